/*
 * Holds one print job's settings, fixed at construction to one SourceType. The constructor picks
 * document-style or photo-style defaults from that type, and the type later decides which
 * cross-checks run and which items getSettingItems offers. Each validated setter stores the
 * candidate value first, runs its checks, and puts the old value back when any check fails; when a
 * Context is present the failing check also shows an alert. toJson and fromJson move the settings
 * through a flat JSON object, and fromJson replays the values through the same validated setters.
 * setByKey and setIntByKey take the settingID strings that getSettingItems hands out.
 */
package com.elsadex.fb.printutility.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.elsadex.fb.printutility.qb.parameter.CollateMode;
import com.elsadex.fb.printutility.qb.parameter.ColorMode2;
import com.elsadex.fb.printutility.qb.parameter.DuplexMode;
import com.elsadex.fb.printutility.qb.parameter.ImageSize;
import com.elsadex.fb.printutility.qb.parameter.MediaSize;
import com.elsadex.fb.printutility.qb.parameter.NupLayout;
import com.elsadex.fb.printutility.qb.parameter.PageOrientation;
import com.elsadex.fb.printutility.qb.parameter.PageScaling;
import com.elsadex.fb.printutility.qb.parameter.PaperTray;
import com.elsadex.fb.printutility.qb.parameter.PaperType;
import com.elsadex.fb.printutility.qb.parameter.PrintRange;
import com.elsadex.fb.printutility.qb.parameter.PunchPosition;
import com.elsadex.fb.printutility.qb.parameter.PunchType;
import com.elsadex.fb.printutility.qb.parameter.StapleType;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import setting.SettingValue;
import app.util.PrintJob2;
import app.util.PrintUtil;

/**
 * 印刷設定
 *
 */
public class PrintSettings3 extends JobRecord implements Cloneable {

	private static final long serialVersionUID = 3799671023417096651L;

	/**
	 * Final, so a record never changes between document rules and photo rules; Kitkat and Document
	 * share defaults, and Web and Image share defaults.
	 */
	private final SourceType		printDefaultType;

	/**
	 * Transient, so it is lost on Java serialization. While it is null every check still accepts
	 * or rejects, but no alert is shown and describeSetting is never reached.
	 */
	private transient Context		context;

	/*
	 *  設定値
	 *  	追加時は toJson()
	 *  	追加時は setIntByKey(), setByKey()
	 */
	// 枚数
	private int						copies2;
	// メディアタイプ
	private MediaSize				outputPaperSize;
	// カラー
	private ColorMode2				colorSpaceType;
	// 両面/片面
	private DuplexMode				duplexSimplex;
	// 面付
	private NupLayout				nup;
	// 給紙トレイ
	private PaperTray				printTray;
	// 画像の大きさ(写真)
	private ImageSize				imageSize;
	// 画像の向き(写真)
	private PageOrientation 		imageOrientation;
	// 用紙タイプ(写真)
	private PaperType				printPaperType;
	// 印刷範囲
	private PrintRange				printRange;
	// 特定ページ開始
	private int						printRangeStart;
	// 特定ページ終了
	private int						printRangeEnd;
	// ソート
	private CollateMode				collate;
	// ステープルタイプ
	private StapleType				staple;
	// Punchタイプ
	private PunchType				punch;
	// Punch位置
	private PunchPosition			punchPosition;
	// ページサイズ
	private PageScaling				pageSize;

	/**
	 * Types other than the four named ones fall to default and leave every setting at null or 0,
	 * including outputPaperSize.
	 */
	public PrintSettings3(SourceType type, Context context) {
		super();
		this.printDefaultType = type;
		this.context = context;
		// Web uses the same defaults as Image.
		switch (type) {
		case Kitkat:
			initDocumentDefaults();
			break;
		case Document:
			initDocumentDefaults();
			break;

		case Web:
			initImageDefaults();
			break;
		case Image:
			initImageDefaults();
			break;
		default:
			break;
		}
	}

	public boolean isKitkat() {
		return this.printDefaultType == SourceType.Kitkat;
	}

	// パラメータチェック
	private boolean isValidCopies(String input) {
		boolean ret = false;
		if (printDefaultType == SourceType.Kitkat) {
			return true;
		}

		try {
			if (input.length() == 0 || Integer.valueOf(input) < 1 || Integer.valueOf(input) > 99) {
				if (context != null) {
					String msg = String.format(
							context.getString(R.string.err_did_invalid),
							context.getString(R.string.page_copies));
				    PrintUtil.showSimpleAlertDialog(context, context.getString(R.string.err_title), msg, "err_did_invalid", true, null, null);
				}
			} else {
				ret = true;
			}
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	/**
	 * Only zero is rejected, so -3 passes. The callers build input with String.valueOf(int), so in
	 * their use the parse cannot fail.
	 */
	private boolean isValidRange(String input, int itemNameId) {
		boolean ret = false;

		try {
			if (Integer.valueOf(input) == 0) {
				if (context != null) {
					String msg = String.format(
							context.getString(R.string.err_did_invalid),
							context.getString(itemNameId));
					PrintUtil.showSimpleAlertDialog(context, context.getString(R.string.err_title), msg, "err_did_invalid", true, null, null);
				}
			} else {
				ret = true;
			}
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	/**
	 * Returns null when the JSON cannot be parsed or lacks PrintDefaultType. Values go through the
	 * validated setters rather than the fields, so a stored value that fails a cross-check leaves
	 * the type's default in place, and setCopies rejects a copy count outside 1..99.
	 */
	public static PrintSettings3 fromJson(String json, Context context) {
		PrintSettings3 ret = null;
		try {
			JSONObject jobj = new JSONObject(json);
			if (jobj.has("PrintDefaultType")) {
				SourceType type = SourceType.valueOf(jobj.getString("PrintDefaultType"));
				ret = new PrintSettings3(type, context);
				if (jobj.has("Copy")) {
					ret.setCopies(String.valueOf((jobj.getInt("Copy"))));
				}
				// Paper size is applied before duplex, tray, N-up and page size, so the later
				// checks compare against the loaded paper rather than the default.
				if (jobj.has("OutputPaperSize")) {
					ret.setOutputPaperSize(MediaSize.valueOf((jobj.getString("OutputPaperSize"))));
				}
				if (jobj.has("ColorSpaceType")) {
					ret.setColorSpaceType(ColorMode2.valueOf((jobj.getString("ColorSpaceType"))));
				}
				if (jobj.has("DuplexSimplex")) {
					ret.setDuplexSimplex(DuplexMode.valueOf((jobj.getString("DuplexSimplex"))));
				}
				if (jobj.has("Nup")) {
					ret.setNup(NupLayout.valueOf((jobj.getString("Nup"))));
				}
				if (jobj.has("PrintTray")) {
					ret.setPrintTray(PaperTray.valueOf((jobj.getString("PrintTray"))));
				}
				if (jobj.has("ImageSize")) {
					ret.setImageSize(ImageSize.valueOf((jobj.getString("ImageSize"))));
				}
				if (jobj.has("ImageOrientation")) {
					ret.setImageOrientation(PageOrientation.valueOf((jobj.getString("ImageOrientation"))));
				}
				if (jobj.has("PrintPaperType")) {
					ret.setPrintPaperType(PaperType.valueOf((jobj.getString("PrintPaperType"))));
				}
				if (jobj.has("PrintRange")) {
					ret.setPrintRange(PrintRange.valueOf((jobj.getString("PrintRange"))));
				}
				if (jobj.has("PrintRangeStart")) {
					ret.setPrintRangeStart(jobj.getInt("PrintRangeStart"));
				}
				if (jobj.has("PrintRangeEnd")) {
					ret.setPrintRangeEnd(jobj.getInt("PrintRangeEnd"));
				}
				if (jobj.has("Collate")) {
					ret.setCollate(CollateMode.valueOf((jobj.getString("Collate"))));
				}
				if (jobj.has("Staple")) {
					ret.setStaple(StapleType.valueOf((jobj.getString("Staple"))));
				}
				if (jobj.has("Punch")) {
					ret.setPunch(PunchType.valueOf((jobj.getString("Punch"))));
				}
				if (jobj.has("PunchPosition")) {
					ret.setPunchPosition(PunchPosition.valueOf((jobj.getString("PunchPosition"))));
				}
				if (jobj.has("PageSize")) {
					ret.setPageSize(PageScaling.valueOf(jobj.getString("PageSize")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * One row for the settings list. itemValues is left out for Copy and the page range rows,
	 * which have no fixed choices; settingID is the same key that setByKey and setIntByKey accept.
	 */
	private HashMap<String, Object> createItem(String id, int imageRes, int captionRes, Object value,
			SettingValue[] values) {
		HashMap<String, Object>	item = new	HashMap<String, Object>();

		item.put("settingID", id);
		item.put("itemImage", imageRes);
		item.put("itemTitle", captionRes);
		item.put("itemValue", value);
		if (values != null) {
			item.put("itemValues", values);
		}

		return item;
	}

	/**
	 * Builds "title:label" from the setting's two resource ids. It needs context, so callers use
	 * it only inside their context != null branches.
	 */
	private String describeSetting(SettingValue value) {
		return context.getString(value.getTitleResId()) + ":" + context.getString(value.getLabelResId());
	}

	// 相関チェック（両面、４＊６・２Ｌ・はがき）
	private boolean validateDuplexPaperSize(SettingValue target) {
		boolean ret = true;
		int useTarget = 0;
		MediaSize tempPaper = this.getOutputPaperSize();
		DuplexMode tempDuplex = this.getDuplexSimplex();
		if (target instanceof MediaSize) {
			useTarget = 1;
			tempPaper = (MediaSize) target;
		} else if (target instanceof DuplexMode) {
			useTarget = 2;
			tempDuplex = (DuplexMode) target;
		}
		// useTarget stays 0 for a target of any other type, and then this check passes.
		if (useTarget != 0 &&
				tempDuplex == DuplexMode.Duplex &&
				(tempPaper == MediaSize._4_6inch ||
				tempPaper == MediaSize._2L ||
				tempPaper == MediaSize._Hagaki)) {
			ret = false;
			if (context != null) {
				String title = context.getString(R.string.err_title);
				String current1 = null, current2 = null;
				switch (useTarget) {
				case 1:
					current1 = describeSetting(tempDuplex);
					current2 = describeSetting(tempPaper);
					break;
				case 2:
					current1 = describeSetting(tempPaper);
					current2 = describeSetting(tempDuplex);
					break;
				}
				String message = String.format(context.getString(R.string.err_valid_noChange),
						current1, current2);
				PrintUtil.showSimpleAlertDialog(context, title, message, "err_valid_noChange", true, null, null);
			}
		}
		return ret;
	}

	// 相関チェック（給紙トレイ自動について）（４＊６・２Ｌ・はがき）
	private boolean validateAutoTrayPaperSize(SettingValue target) {
		boolean ret = true;
		if (printDefaultType == SourceType.Document || printDefaultType == SourceType.Kitkat) {
			return true;
		}
		int useTarget = 0;
		MediaSize tempPaper = this.getOutputPaperSize();
		PaperTray tempTray = this.getPrintTray();
		if (target instanceof MediaSize) {
			useTarget = 1;
			tempPaper = (MediaSize) target;
		} else if (target instanceof PaperTray) {
			useTarget = 2;
			tempTray = (PaperTray) target;
		}
		if (useTarget != 0 &&
				tempTray == PaperTray.Auto &&
				(tempPaper == MediaSize._4_6inch ||
						tempPaper == MediaSize._2L ||
						tempPaper == MediaSize._Hagaki)) {
			ret = false;
			if (context != null) {
				String title = context.getString(R.string.err_title);
				String current1 = null, current2 = null;

				switch (useTarget) {
				case 1:
					current1 = describeSetting(tempTray);
					current2 = describeSetting(tempPaper);
					break;
				case 2:
					current1 = describeSetting(tempPaper);
					current2 = describeSetting(tempTray);
					break;
				}

				String message = String.format(context.getString(R.string.err_valid_noChange),
						current1, current2);
				PrintUtil.showSimpleAlertDialog(context, title, message, "err_valid_noChange", true, null, null);
			}
		}
		return ret;
	}

	// 相関チェック（メディアタイプ・画像の大きさ・面付）
	private boolean validateMediaType(SettingValue target) {
		boolean ret = true;
		if (printDefaultType != SourceType.Image) {
			return true;	// 写真以外なら不要
		}
		int useTarget = 0;
		MediaSize tempOutput = this.getOutputPaperSize();
		ImageSize tempImage = this.getImageSize();
		NupLayout tempNup = this.getNup();

		if (target instanceof MediaSize) {
			useTarget = 1;
			tempOutput = (MediaSize) target;
		} else if (target instanceof ImageSize) {
			useTarget = 2;
			tempImage = (ImageSize) target;
		} else if (target instanceof NupLayout) {
			useTarget = 3;
			tempNup = (NupLayout) target;
		}

		if (useTarget != 0 &&
				!PrintJob2.isSinglePageAuto(this)) {
			ret = false;
			if (context != null) {
				String title = context.getString(R.string.err_title);
				String current1 = null, current2 = null, current3 = null;

				// The changed setting always goes last; N-up is shown by its label alone, without
				// a title.
				switch (useTarget) {
				case 1:
					current1 = context.getString(tempNup.getLabelResId());
					current2 = describeSetting(tempImage);
					current3 = describeSetting(tempOutput);
					break;
				case 2:
					current1 = describeSetting(tempOutput);
					current2 = context.getString(tempNup.getLabelResId());
					current3 = describeSetting(tempImage);
					break;
				case 3:
					current1 = describeSetting(tempOutput);
					current2 = describeSetting(tempImage);
					current3 = context.getString(tempNup.getLabelResId());
					break;
				}
				String message = String.format(context.getString(R.string.err_valid_with_media_type),
						current1, current2, current3);
				// The button only dismisses the alert. The setter has already rolled the value
				// back by the time the user sees it.
				PrintUtil.showSimpleAlertDialog(context, title, message, "err_valid_with_media_type", true, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();		// 注意するだけ
					}
				}, null);
			}
		}
		return ret;
	}

	// 相関チェック（両面、はがき）
	private boolean validateDuplexHagaki(SettingValue target) {
		boolean ret = true;
		if (printDefaultType == SourceType.Image) {
			return true;	// 写真なら不要
		}
		int useTarget = 0;
		MediaSize tempPaper = this.getOutputPaperSize();
		DuplexMode tempDuplex = this.getDuplexSimplex();
		if (target instanceof MediaSize) {
			useTarget = 1;
			tempPaper = MediaSize.valueOf(target.toString());
		} else if (target instanceof DuplexMode) {
			useTarget = 2;
			tempDuplex = DuplexMode.valueOf(target.toString());
		}
		// There is no useTarget guard here: the pair is tested whatever the target. Its two
		// callers only pass MediaSize or DuplexMode.
		if (tempPaper == MediaSize._Hagaki &&
				(tempDuplex == DuplexMode.Duplex_LongEdge ||
				tempDuplex == DuplexMode.Duplex_ShortEdge)) {
			ret = false;
			if (context != null) {
				String title = context.getString(R.string.err_title);
				String current1 = null, current2 = null;
				switch (useTarget) {
				case 1:
					current1 = context.getString(tempDuplex.getLabelResId());
					current2 = context.getString(tempPaper.getLabelResId());
					break;
				case 2:
					current1 = context.getString(tempPaper.getLabelResId());
					current2 = context.getString(tempDuplex.getLabelResId());
					break;
				}
				String message = String.format(context.getString(R.string.err_valid_noChange), current1, current2);
				PrintUtil.showSimpleAlertDialog(context, title, message, "err_valid_noChange", true, null, null);
			}
		}
		return ret;
	}

	// 相関チェック（給紙トレイ自動）（はがき）
	private boolean validateAutoTrayHagaki(SettingValue target) {
		boolean ret = true;
		if (printDefaultType == SourceType.Image) {
			return true;	// 写真なら不要
		}
		int useTarget = 0;
		MediaSize tempPaper = this.getOutputPaperSize();
		PaperTray tempTray = this.getPrintTray();
		if (target instanceof MediaSize) {
			useTarget = 1;
			tempPaper = MediaSize.valueOf(target.toString());
		} else if (target instanceof PaperTray) {
			useTarget = 2;
			tempTray = PaperTray.valueOf(target.toString());
		}
		if (tempPaper == MediaSize._Hagaki &&
				tempTray == PaperTray.Auto) {
			ret = false;
			if (context != null) {
				String title = context.getString(R.string.err_title);
				String current1 = null, current2 = null;
				switch (useTarget) {
				case 1:
					current1 = describeSetting(tempTray);
					current2 = context.getString(tempPaper.getLabelResId());
					break;
				case 2:
					current1 = context.getString(tempPaper.getLabelResId());
					current2 = describeSetting(tempTray);
					break;
				}
				String message = String.format(context.getString(R.string.err_valid_noChange), current1, current2);
				PrintUtil.showSimpleAlertDialog(context, title, message, "err_valid_noChange", true, null, null);
			}
		}
		return ret;
	}

	// 相関チェック（ページサイズとＮｕＰ）
	private boolean validateNoScaling(SettingValue target) {
		boolean ret = true;
		if (printDefaultType == SourceType.Image) {
			return true;	// 写真なら不要
		}
		int useTarget = 0;
		PageScaling tempScaling = this.getPageSize();
		NupLayout tempNup = this.getNup();
		if (target instanceof PageScaling) {
			useTarget = 1;
			tempScaling = PageScaling.valueOf(target.toString());
		} else if (target instanceof NupLayout) {
			useTarget = 2;
			tempNup = NupLayout.valueOf(target.toString());
		}
		if (tempScaling == PageScaling.No_Scaling &&
				tempNup != NupLayout._1UP) {
			ret = false;
			if (context != null) {
				String title = context.getString(R.string.err_title);
				String target1 = null, target2 = null;
				switch (useTarget) {
				case 1:
					target1 = describeSetting(tempNup);
					target2 = describeSetting(tempScaling);
					break;
				case 2:
					target1 = describeSetting(tempScaling);
					target2 = describeSetting(tempNup);
					break;
				}
				String message = String.format(context.getString(R.string.err_valid_noChange), target1, target2);
				PrintUtil.showSimpleAlertDialog(context, title, message, "err_valid_noChange", true, null, null);
			}
		}

		return ret;
	}

	/**
	 * 設定（アイテム）の初期化
	 */
	private void resetDefaults() {
		copies2 = 1;
		colorSpaceType = ColorMode2.Color;
		duplexSimplex = DuplexMode.Simplex;
		nup = NupLayout._1UP;
		printTray = PaperTray.Auto;
		imageSize = ImageSize._Auto;
		imageOrientation = PageOrientation.Portrait;
		printPaperType = PaperType.Plain;
		printRange = PrintRange._All;
		printRangeStart = 1;
		printRangeEnd = 1;
		collate = CollateMode.On;
		staple = StapleType._none;
		punch = PunchType._none;
		punchPosition = PunchPosition._Left;
		pageSize = PageScaling.Fit_to_Paper_Size;
	}


	/**
	 * 枚数のゲッター
	 * @return 枚数
	 */
	public int getCopies() {
		return copies2;
	}

	/**
	 * The five checks are joined with &&, so the first failure stops the rest and at most one
	 * alert appears. Example: Web with the Auto tray and Simplex, choosing _Hagaki:
	 * validateDuplexHagaki passes, validateAutoTrayHagaki fails, and the old paper size is
	 * restored.
	 */
	public boolean setOutputPaperSize(MediaSize setBy) {
		boolean ret = true;
		MediaSize former = getOutputPaperSize();
		// Stored before validating because validateMediaType reads the object itself, not the
		// argument.
		outputPaperSize = setBy;
		if (validateDuplexHagaki(setBy)
				&& validateAutoTrayHagaki(setBy)
				&& validateMediaType(setBy)
				&& validateAutoTrayPaperSize(setBy)
				&& validateDuplexPaperSize(setBy)) {
			ret = true;
		} else {
			outputPaperSize = former;
			ret = false;
		}
		return ret;
	}

	/**
	 * Only the No_Scaling versus N-up rule applies to page size.
	 */
	public boolean setPageSize(PageScaling setBy) {
		boolean ret = true;
		PageScaling former = this.getPageSize();
		pageSize = setBy;
		if (validateNoScaling(setBy)) {
			ret = true;
		} else {
			pageSize = former;
			ret = false;
		}
		return ret;
	}

	/**
	 * Unknown keys return false. The two range setters report nothing back, so those cases return
	 * true whether or not the value was stored.
	 */
	public boolean setIntByKey(int rval, String key) {
		boolean ret = false;
		switch (key) {
		case "Copy":
			ret = setCopies(String.valueOf(rval));
			break;
		case "PrintRangeStart":
			setPrintRangeStart(rval);
			ret = true;
			break;
		case "PrintRangeEnd":
			setPrintRangeEnd(rval);
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * rval is cast to the type that the key implies, so the key and the value must come from the
	 * same row of getSettingItems. Settings without cross-checks always return true, and unknown
	 * keys return false.
	 */
	public boolean setByKey(SettingValue rval, String key) {
		boolean ret = false;

		switch (key) {
		case "OutputPaperSize":
			ret = setOutputPaperSize((MediaSize) rval);
			break;
		case "ColorSpaceType":
			setColorSpaceType((ColorMode2) rval);
			ret = true;
			break;
		case "DuplexSimplex":
			ret = setDuplexSimplex((DuplexMode) rval);
			break;
		case "Nup":
			ret = setNup((NupLayout) rval);
			break;
		case "PrintTray":
			ret = setPrintTray((PaperTray) rval);
			break;
		case "ImageSize":
			ret = setImageSize((ImageSize) rval);
			break;
		case "ImageOrientation":
			setImageOrientation((PageOrientation) rval);
			ret = true;
			break;
		case "PrintPaperType":
			setPrintPaperType((PaperType) rval);
			ret = true;
			break;
		case "PrintRange":
			setPrintRange((PrintRange) rval);
			ret = true;
			break;
		case "Collate":
			setCollate((CollateMode) rval);
			ret = true;
			break;
		case "Staple":
			setStaple((StapleType) rval);
			ret = true;
			break;
		case "Punch":
			setPunch((PunchType) rval);
			ret = true;
			break;
		case "PunchPosition":
			setPunchPosition((PunchPosition) rval);
			ret = true;
			break;
		case "PageSize":
			ret = setPageSize((PageScaling) rval);
			break;
		default:
			break;
		}
		return ret;
	}

	public void setPrintPaperType(PaperType value) {
		printPaperType = value;
	}

	public void setPrintRange(PrintRange value) {
		printRange = value;
	}

	/**
	 * A rejected value (only zero) leaves the old end in place. Start and end are not compared
	 * with each other here.
	 */
	public void setPrintRangeEnd(int value) {
		if (isValidRange(String.valueOf(value), R.string.print_range_end)) {
			this.printRangeEnd = value;
		}
	}

	public void setPrintRangeStart(int value) {
		if (isValidRange(String.valueOf(value), R.string.print_range_start)) {
			this.printRangeStart = value;
		}
	}

	/**
	 * Both tray rules run; for Web and Hagaki only the first can fail, as noted at
	 * validateAutoTrayHagaki.
	 */
	public boolean setPrintTray(PaperTray value) {
		boolean ret = true;
		PaperTray former = getPrintTray();
		printTray = value;
		if (validateAutoTrayHagaki(value) && validateAutoTrayPaperSize(value)) {
			ret = true;
		} else {
			printTray = former;
			ret = false;
		}
		return ret;
	}

	public void setPunch(PunchType value) {
		punch = value;
	}

	public void setPunchPosition(PunchPosition value) {
		punchPosition = value;
	}

	public void setStaple(StapleType value) {
		this.staple = value;
	}

	public CollateMode getCollate() {
		return collate;
	}

	/**
	 * 色空間タイプ
	 * @return 色空間タイプ
	 */
	public ColorMode2 getColorSpaceType() {
		return colorSpaceType;
	}

	/**
	 * コンテキストのゲッター
	 * @return コンテキスト
	 */
	public Context getContext() {
		return this.context;
	}

	/**
	 * 両面/片面のゲッター
	 * @return 両面/片面
	 */
	public DuplexMode getDuplexSimplex() {
		return duplexSimplex;
	}

	/**
	 * 画像の向きのゲッター
	 * @return 画像の向き
	 */
	public PageOrientation getImageOrientation() {
		return imageOrientation;
	}

	/**
	 * 画像の大きさのゲッター
	 * @return 画像の大きさ
	 */
	public ImageSize getImageSize() {
		return imageSize;
	}

	/**
	 * Every setting is written by its field, bypassing the getters. fromJson reads each back with
	 * valueOf on the stored string, so a round trip works only while each value's string form is
	 * the name valueOf accepts. A new setting needs a key here and the matching branch in
	 * fromJson. Returns null on JSONException.
	 */
	public String toJson() {
		String ret = null;
		JSONObject jo  = new JSONObject();
		try {
			jo.put("PrintDefaultType", printDefaultType);
			jo.put("Copy", copies2);
			jo.put("OutputPaperSize", outputPaperSize);
			jo.put("ColorSpaceType", colorSpaceType);
			jo.put("DuplexSimplex", duplexSimplex);
			jo.put("Nup", nup);
			jo.put("PrintTray", printTray);
			jo.put("ImageSize", imageSize);
			jo.put("ImageOrientation", imageOrientation);
			jo.put("PrintPaperType", printPaperType);
			jo.put("PrintRange", printRange);
			jo.put("PrintRangeStart", printRangeStart);
			jo.put("PrintRangeEnd", printRangeEnd);
			jo.put("Collate", collate);
			jo.put("Staple", staple);
			jo.put("Punch", punch);
			jo.put("PunchPosition", punchPosition);
			jo.put("PageSize", pageSize);
			ret = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	public NupLayout getNup() {
		return nup;
	}

	public MediaSize getOutputPaperSize() {
		return outputPaperSize;
	}

	public PageScaling getPageSize() {
		return pageSize;
	}

	/**
	 * Rebuilt from the current state on each call, so rows that depend on other values appear only
	 * after a fresh call. The page range rows appear when the range is _SpecifyPages, and the
	 * punch position row when punch is not _none. Example: a default Kitkat record yields 7 rows:
	 * OutputPaperSize, PageSize, Collate, Nup, Staple, Punch and PrintTray.
	 */
	public ArrayList<HashMap<String, Object>> getSettingItems() {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

		// 印刷範囲
		if (this.printDefaultType == SourceType.Document) {
			items.add(createItem("PrintRange", R.drawable.bookpages, R.string.print_range_type, printRange, PrintRange.values()));
			if (printRange == PrintRange._SpecifyPages) {
				items.add(createItem("PrintRangeStart", R.drawable.brank, R.string.print_range_start, printRangeStart, null));
				items.add(createItem("PrintRangeEnd", R.drawable.brank, R.string.print_range_end, printRangeEnd, null));
			}
		}

		// 枚数
		if (this.printDefaultType != SourceType.Kitkat) {
			items.add(createItem("Copy", R.drawable.icon_copies, R.string.page_copies, copies2, null));
		}

		// メディアタイプ
		items.add(createItem("OutputPaperSize", R.drawable.icon_outputpapersize, R.string.media_type, outputPaperSize, MediaSize.getOptionsFor(this.printDefaultType)));

		// ページサイズ（文書・Kitkatで使用）
		if (this.printDefaultType == SourceType.Document || this.printDefaultType == SourceType.Kitkat) {
			items.add(createItem("PageSize", R.drawable.icon_imagesize, R.string.page_size_type, pageSize, PageScaling.values()));
		}

		// Kitkat and Document get Collate. Image and Web get orientation instead, and only Image
		// also gets ImageSize.
		if (this.printDefaultType != SourceType.Image && this.printDefaultType != SourceType.Web) {
			items.add(createItem("Collate", R.drawable.sort, R.string.collate_title, collate, CollateMode.values()));
		} else {
			if (this.printDefaultType == SourceType.Image) {
				items.add(createItem("ImageSize", R.drawable.icon_imagesize, R.string.size_type, imageSize, ImageSize.values()));
			}
			items.add(createItem("ImageOrientation", R.drawable.icon_headposition, R.string.page_orientation, imageOrientation, PageOrientation.values()));
		}

		if (this.printDefaultType != SourceType.Kitkat) {
			items.add(createItem("ColorSpaceType", R.drawable.icon_colormode, R.string.colorspace_type, colorSpaceType, ColorMode2.values()));
		}

		if (this.printDefaultType != SourceType.Kitkat) {
			items.add(createItem("DuplexSimplex", R.drawable.icon_duplex, R.string.duplex_simplex, duplexSimplex, DuplexMode.getOptionsFor(this.printDefaultType)));
		}

		items.add(createItem("Nup", R.drawable.icon_nup, R.string.nup_type, nup, NupLayout.getOptionsFor(this.printDefaultType)));

		if (this.printDefaultType == SourceType.Document || this.printDefaultType == SourceType.Kitkat) {
			items.add(createItem("Staple", R.drawable.icon_staple, R.string.staple_type, staple, StapleType.values()));
			items.add(createItem("Punch", R.drawable.punch, R.string.punch_type, punch, PunchType.values()));
			if (punch != PunchType._none) {
				items.add(createItem("PunchPosition", R.drawable.brank, R.string.punch_position, punchPosition, PunchPosition.values()));
			}
		}

		items.add(createItem("PrintTray", R.drawable.icon_papersize, R.string.tray_type, printTray, PaperTray.values()));

		if (this.printDefaultType == SourceType.Image || this.printDefaultType == SourceType.Web) {
			items.add(createItem("PrintPaperType", R.drawable.icon_imagemode, R.string.paper_type, printPaperType, PaperType.values()));
		}
		return items;
	}

	/**
	 * 用紙タイプのゲッター
	 * @return 用紙タイプ
	 */
	public PaperType getPrintPaperType() {
		return printPaperType;
	}


	/**
	 * 印刷範囲のゲッター
	 * @return 印刷範囲
	 */
	public PrintRange getPrintRange() {
		return printRange;
	}

	public int getPrintRangeEnd() {
		return printRangeEnd;
	}

	public int getPrintRangeStart() {
		return printRangeStart;
	}

	public PaperTray getPrintTray() {
		return printTray;
	}

	public PunchType getPunch() {
		return punch;
	}

	public PunchPosition getPunchPosition() {
		return punchPosition;
	}

	public StapleType getStaple() {
		return staple;
	}

	/**
	 * Used for Kitkat and Document.
	 */
	public void initDocumentDefaults() {
		resetDefaults();

		// メディアタイプは用紙サイズと同じ
		outputPaperSize = MediaSize._SameAsPaperSize;
	}

	/**
	 * Used for Web and Image; none of the defaults breaks a cross-check, since the paper is not
	 * one of the small sizes and N-up is _1UP.
	 */
	public void initImageDefaults() {
		resetDefaults();
		// メディアタイプとしてA4
		outputPaperSize = MediaSize._A4;
	}

	// 各メンバをセット
	/**
	 * ソートのセッター
	 * @param value ソート
	 */
	public void setCollate(CollateMode value) {
		this.collate = value;
	}

	/**
	 * 色空間タイプのセッター
	 * @param value 色空間タイプ
	 */
	public void setColorSpaceType(ColorMode2 value) {
		this.colorSpaceType = value;
	}

	/**
	 * コンテキストのセッター
	 * <p>コンテキストは json 化しないので【重要】コンストラクタ以外でにセットしておくことが必要です</p>
	 * <p>このメソッドは注意して使用してください</p>
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 枚数のセッター
	 * @param input 枚数
	 */
	public boolean setCopies(String input) {
		boolean ret = false;
		if (isValidCopies(input)) {
			copies2 = Integer.valueOf(input);
			ret = true;
		}
		return ret;
	}

	/**
	 * 両面/片面のセッター
	 * @param value 両面/片面
	 */
	public boolean setDuplexSimplex(DuplexMode value) {
		boolean ret = true;
		DuplexMode former = getDuplexSimplex();
		duplexSimplex = value;
		if (validateDuplexHagaki(value) && validateDuplexPaperSize(value)) {
			ret = true;
		} else {
			duplexSimplex = former;
			ret = false;
		}
		return ret;
	}

	/**
	 * 画像の向きのセッター
	 * @param value 画像の向き
	 */
	public void setImageOrientation(PageOrientation value) {
		imageOrientation = value;
	}

	/**
	 * 画像の大きさのセッター
	 * @param value 画像の大きさ
	 */
	public boolean setImageSize(ImageSize value) {
		boolean ret = true;
		ImageSize former = getImageSize();
		imageSize = value;
		if (validateMediaType(value)) {
			ret = true;
		} else {
			imageSize = former;
			ret = false;
		}
		return ret;
	}

	/**
	 * 面付のセッター
	 * @param value 面付
	 */
	public boolean setNup(NupLayout value) {
		boolean ret = true;
		NupLayout former = getNup();
		nup = value;
		if (validateNoScaling(value) && validateMediaType(value)) {
			ret = true;
		} else {
			nup = former;
			ret = false;
		}
		return ret;
	}
}
