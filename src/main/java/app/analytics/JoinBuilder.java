/*
 * Collects strings in insertion order and joins them with a fixed separator through
 * TextUtils.join. add returns the builder for chaining, and an empty builder joins to the empty
 * string.
 */
package app.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinBuilder {
    private final String separator;
    private final List<String> items = new ArrayList<>();

    public JoinBuilder(String separator) {
        this.separator = separator;
    }

    public JoinBuilder add(final String item) {
        items.add(item);
        return this;
    }

    public String join() {
        return TextUtils.join(separator, items);
    }
}
