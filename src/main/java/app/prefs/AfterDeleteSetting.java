package app.prefs;

import prefs.StoredDocumentsSetting;

/**
 * The stored-documents setting: whether printing the stored documents is on, and whether they are
 * deleted once printed. Off until the user turns it on.
 */
public class AfterDeleteSetting {
	private static final String KEY_ENABLED = "stored_documents_enabled";
	private static final String KEY_DELETE = "stored_documents_delete";

	public static void set(boolean enabled, boolean delete) {
		AppPreferences.setBoolean(KEY_ENABLED, enabled);
		AppPreferences.setBoolean(KEY_DELETE, delete);
	}

	public static boolean isEnabled() {
		return AppPreferences.getBoolean(KEY_ENABLED, false);
	}

	public static StoredDocumentsSetting getSetting() {
		if (!isEnabled()) {
			return StoredDocumentsSetting.Disable;
		}
		return AppPreferences.getBoolean(KEY_DELETE, false)
				? StoredDocumentsSetting.EnableAndDeleteDocuments : StoredDocumentsSetting.EnableAndHoldDocuments;
	}
}
