package param;

import setting.SettingValue;

/** One choice of a scan setting (source, size, colour, resolution, format), listed like a print setting's choice. */
public interface ScanParam extends SettingValue {

    /** A scan choice's setting title comes with its row of ScanSettings.getItems ("itemTitle"); 0 here. */
    @Override
    default int getTitleResId() {
        return 0;
    }
}
