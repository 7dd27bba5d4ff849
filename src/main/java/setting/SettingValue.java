package setting;

/** One choice of a print or scan setting: its label, and the title of the setting it belongs to. */
public interface SettingValue {
    int getLabelResId();

    int getTitleResId();
}
