package app.analytics2;

import prefs.StoredDocumentsSetting;

/**
 * Builds the print_out_setting text as delete mode and printable state joined by "-", e.g.
 * "Enable(Delete)-Active".
 */
class AccountingStatus {
    private final StoredDocumentsSetting setting;
    private final boolean active;

    public AccountingStatus(StoredDocumentsSetting setting, boolean active) {
        this.setting = setting;
        this.active = active;
    }

    private String describeDeleteMode(StoredDocumentsSetting setting) {
        switch (setting) {
            case EnableAndDeleteDocuments:
                return "Enable(Delete)";
            case EnableAndHoldDocuments:
                return "Enable(NotDelete)";
            case Disable:
                return "None";
            // A StoredDocumentsSetting constant not listed here throws instead of logging, so any new
            // constant needs a case. A null setting fails in the switch.
            default:
                throw new IllegalStateException("Unknown parameter:" + this.setting);
        }
    }

    private String describeActive(boolean active) {
        return active ? "Active" : "None";
    }

    public String toStatusText() {
        return describeDeleteMode(setting) + "-" + describeActive(active);
    }
}
