package app.registry;

import java.util.Locale;

/**
 * The makers whose printers the app registers: a model or maker name that contains one of them is
 * known.
 */
public class DeviceCatalog {
    private static final String[] MAKERS = {"ELSADEX", "FUJIFILM", "FUJI XEROX"};

    public boolean isKnown(String model) {
        if (model == null) {
            return false;
        }
        String name = model.toUpperCase(Locale.US);
        for (String maker : MAKERS) {
            if (name.contains(maker)) {
                return true;
            }
        }
        return false;
    }
}
