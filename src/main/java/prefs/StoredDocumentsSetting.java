package prefs;

/**
 * What happens to the documents stored on the device for printing later (AuthActivity's "print
 * all" choice, kept by app.prefs.AfterDeleteSetting).
 */
public enum StoredDocumentsSetting {
    EnableAndDeleteDocuments,
    EnableAndHoldDocuments,
    Disable
}
