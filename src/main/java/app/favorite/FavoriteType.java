/*
 * Maps source file kinds and favorite categories to Android string resource ids and fixed
 * type-name strings. fromSourceKind turns a FileType into a constant. The instance methods then
 * pick text for that constant: getTypeName gives a fixed identifier, while getDefaultNameResId and
 * getTitleResId give resource ids and fall back to the shared defaultResId for constants they do
 * not list.
 */
package app.favorite;

import com.elsadex.fb.prt.PrintUtility.R;

import source.FileType;

/**
 * お気に入り種別
 */
public enum FavoriteType {

	/** 未選択 */
	NONE,
	/** 文書 */
	PRINT_DOCUMENT,
	/** フォト */
	PRINT_IMAGE,
	/** カメラ */
	PRINT_CAMERA,
	/** 非サーバー型印刷 */
	PRIVATE_CHARGE_PRINT,
	/** XY CLOUD PRINT （廃止） */
	@Deprecated
	PRINT_CLOUD,
	/** スキャン to モバイル */
	SCAN_TO_MOBILE,
	/** コピー */
	COPY,
	/** スキャン to メール */
	SCAN_TO_MAIL,
	/** スキャン to マイボックス */
	SCAN_TO_MB,
	/** ファクス */
	FAX;

	/**
	 * Fallback id returned by both resource methods for constants they do not list; it is a
	 * mutable static, so changing it affects every constant at once.
	 */
	public static int defaultResId = 0;

	/**
	 * 指定した種別からお気に入りの種別へ変換
	 */
	public static FavoriteType fromSourceKind(FileType fileType) {
		// File kinds not listed below stay NONE; a null fileType throws NullPointerException at
		// the switch.
		FavoriteType favoriteType = NONE;
		switch (fileType) {
		// QRCODEとImageは同じ種別
		case QRCode:
		// For example, QRCode falls through to here and yields PRINT_IMAGE, for which getTypeName
		// then gives "PhtPrint".
		case Image:
			favoriteType = PRINT_IMAGE;
			break;
		case Camera:
			favoriteType = PRINT_CAMERA;
			break;
		case PDF:
		case XDW:
		case XBD:
		case Word:
		case Excel:
		case PowerPoint:
		case RTF:
		case TIFF:
			favoriteType = PRINT_DOCUMENT;
			break;
		default:
			break;
		}
		return favoriteType;
	}

	/**
	 * お気に入り名のデフォルト値
	 */
	public int getDefaultNameResId() {
		// NONE, PRIVATE_CHARGE_PRINT and PRINT_CLOUD have no case and return defaultResId; the
		// three print kinds share one default name.
		int defaultNameId = defaultResId;
		switch (this) {
		case PRINT_IMAGE:
		case PRINT_CAMERA:
		case PRINT_DOCUMENT:
			defaultNameId = R.string.print_favorite_defaultname;
			break;

		case SCAN_TO_MOBILE:
			defaultNameId = R.string.scan_favorite_defaultname;
			break;

		case COPY:
			defaultNameId = R.string.copy_favorite_defaultname;
			break;

		case SCAN_TO_MB:
			defaultNameId = R.string.mailbox_favorite_defaultname;
			break;

		case FAX:
			defaultNameId = R.string.fax_favorite_defaultname;
			break;

		case SCAN_TO_MAIL:
			defaultNameId = R.string.mail_favorite_defaultname;
			break;

		default:
			break;
		}
		return defaultNameId;
	}

	/**
	 * お気に入りの種別名
	 */
	public String getTypeName() {
		// Every constant has its own case, so each one returns a distinct non-empty identifier.
		String typeName = "";
		switch (this) {
		case PRINT_IMAGE:
			typeName = "PhtPrint";
			break;
		case PRINT_CAMERA:
			typeName = "CameraPrint";
			break;
		case PRINT_DOCUMENT:
			typeName = "DocPrint";
			break;
		case SCAN_TO_MOBILE:
			typeName = "Scan";
			break;
		case COPY:
			typeName = "Copy";
			break;
		case SCAN_TO_MB:
			typeName = "SendBox";
			break;
		case FAX:
			typeName = "Fax";
			break;
		case SCAN_TO_MAIL:
			typeName = "SendMail";
			break;
		case PRINT_CLOUD:
			typeName = "CloudPrint";
			break;
		case PRIVATE_CHARGE_PRINT:
			typeName = "PrintOut";
			break;
		case NONE:
			typeName = "None";
			break;
		default:
			break;
		}
		return typeName;
	}
	
	
	/**
	 * お気に入り種別表示名
	 */
	public int getTitleResId() {
		// NONE and PRIVATE_CHARGE_PRINT fall through to defaultResId.
		int resId = defaultResId;
		switch (this) {
		case PRINT_IMAGE:
			resId = R.string.print_menu_photo;
			break;
		case PRINT_CAMERA:
			resId = R.string.print_menu_camera;
			break;
		case PRINT_DOCUMENT:
			resId = R.string.print_menu_document;
			break;
		case SCAN_TO_MOBILE:
			resId = R.string.menu_title_scan;
			break;
		case COPY:
			resId = R.string.Str_Type_Copy;
			break;
		case SCAN_TO_MB:
			resId = R.string.Str_Type_ScanToMB;
			break;
		case FAX:
			resId = R.string.Str_Type_Fax;
			break;
		case SCAN_TO_MAIL:
			resId = R.string.Str_Type_ScanToMail;
			break;
		case PRINT_CLOUD:
			// The deprecated cloud kind gets the unavailable status message instead of a menu
			// title.
			resId = R.string.act_status_msg_unavailable;
			break;
		default:
			break;
		}
		return resId;
	}
}
