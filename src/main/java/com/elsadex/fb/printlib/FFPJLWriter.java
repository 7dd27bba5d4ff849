/*
 * Builds the PJL job header for a print job on top of PJLWriter's output stream. It writes
 * authentication attributes, a BEGIN…END block of job-information comment lines, page-info strings
 * and many per-setting SET and JOBATTR commands. Most attributes go through putSET_JOBATTR, and
 * several keys get a companion key built by Util.getHashedDirective. Settings arrive as PrintJob
 * values or PrintSettings enums and are mapped to fixed keyword strings. The job-information lines
 * all share the prefix fetched once in the constructor. The caller chooses which public methods to
 * call and in what order; putAuthInfo can stop part way and return false.
 */
package com.elsadex.fb.printlib;

import android.os.Build;
import android.util.Log;

import com.elsadex.fb.printlib.pdl.ePrintLanguageType;
import com.elsadex.fb.printlib.pjl.JobClientId;
import com.elsadex.fb.printlib.pjl.PJLEncrypt;
import com.elsadex.fb.printlib.pjl.PJLEncryptFactory;

import java.io.OutputStream;
import java.util.Calendar;

/**
 * PJLを書き込むクラス
 */
class FFPJLWriter extends PJLWriter {
	/**
	 * Log tag, used only when truncate fails to encode.
	 */
	private static final String TAG = FFPJLWriter.class.getName();
	/**
	 * Shared empty array, written as the value when a field is absent so that the attribute line
	 * is still emitted.
	 */
	private static final byte bytes_null[] = new byte[0];
	/**
	 * Prefix for every job-information comment line written by putDPDLTYPE and putOutputInfo.
	 */
	private final String pjlPrintJobInfo;

	/**
	 * Pulls every credential from the job and picks the password encryption from the job's
	 * configured method, then delegates to the private overload.
	 */
	public boolean putAuthInfo(PrintJob printJob) {
		return putAuthInfo(printJob.getUserID(), printJob.getPassword(), printJob.getDomain(),
				printJob.getAccountID(), printJob.getAuthID(), printJob.getAuthPassword(),
				PJLEncryptFactory.create(printJob.getPjlEncryptMethod()));
	}

	/**
	 * Writes attributes in a fixed order: user, password, domain, account, then auth ID. Returning
	 * false on an encoding failure does not undo anything: the lines already written stay in the
	 * stream.
	 */
	private boolean putAuthInfo(String userID, String password, String domain, String accountID,
								String authID, String authPassword, PJLEncrypt encrypt) {
		byte[] buffer_userID = null;
		// A null or empty ID, or one that EncodingUtil cannot encode, is sent as "UnknownUser", so
		// @JOAU is always written.
		if (userID != null && userID.length() > 0) {
			buffer_userID = EncodingUtil.getUserIDBytes(userID);
			if (buffer_userID == null) {
				buffer_userID = "UnknownUser".getBytes();
			}
		} else {
			buffer_userID = "UnknownUser".getBytes();
		}
		putSET_JOBATTR("@JOAU", buffer_userID);
		// The hashed companion is built from the raw userID, not from the fallback bytes written
		// above.
		putSET_JOBATTR("@UJAU", Util.getHashedDirective(userID, userID));

		//パスワード
		byte[] buffer_Password = bytes_null;
		// The password is encrypted only when a user ID is also present; otherwise @JOEP is
		// written with an empty value.
		if (userID != null && userID.length() > 0 && password != null && password.length() > 0) {
			buffer_Password = encrypt.encryptPassword(password);
		}
		putSET_JOBATTR("@JOEP", buffer_Password);

		//ドメイン
		byte[] buffer_domain;
		// An empty domain omits @JOAD entirely, unlike the account and password keys, which are
		// written empty.
		if (domain != null && domain.length() > 0) {
			buffer_domain = EncodingUtil.getDomainBytes(domain);
			if (buffer_domain == null)
				return false;
			putSET_JOBATTR("@JOAD", buffer_domain);
		}

		//アカウントID
		byte[] buffer_AccountID = bytes_null;
		if (accountID != null && accountID.length() > 0) {
			buffer_AccountID = EncodingUtil.getAccountIDBytes(accountID);
			// An account ID that cannot be encoded aborts the whole call after the user and
			// password lines are out.
			if (buffer_AccountID == null)
				return false;
		}
		putSET_JOBATTR("@DAID", buffer_AccountID);

		//認証ID
		if (authID != null && authID.length() > 0) {
			byte[] buffer_AuthID = EncodingUtil.getAuthIDBytes(authID);
			putSET_JOBATTR("@ACID", buffer_AuthID);
			putSET_JOBATTR("@UACI", Util.getHashedDirective(authID, authID));
			//認証パスワード
			byte[] buffer_AuthPassword = bytes_null;
			if (authPassword != null && authPassword.length() > 0) {
				buffer_AuthPassword = encrypt.encryptAuthPassword(authPassword);
				// A null result from the encryptor is treated as failure and returns false.
				if (buffer_AuthPassword == null)
					return false;
			}
			putSET_JOBATTR("@ACEP", buffer_AuthPassword);
		}

		return true;
	}


	public FFPJLWriter(OutputStream out) {
		super(out);
		// Fetched once here so that every comment line of this writer uses the same prefix.
		pjlPrintJobInfo = PjlCommand.getPjlPrintJobInfo();
	}

	/**
	 * Compared with == rather than switch, so a null or any other type yields "" and the result
	 * reads MODE[].
	 */
	private String getColorModeForPageInfo(PrintSettings.ColorType colorType) {
		if (colorType == PrintSettings.ColorType.COLOR)
			return "COLOR";
		else if (colorType == PrintSettings.ColorType.MONO) {
			return "MONOCHROME";
		} else {
			return "";
		}
	}

	/**
	 * Long edge maps to DUPLEX and short edge to TUMBLE; anything else, null included, is reported
	 * as SIMPLEX.
	 */
	private String getDuplexType(PrintJob printJob) {
		if (printJob.getDuplexSimplex() == PrintSettings.DuplexType.DUPLEX_LONGEDGE) {
			return "DUPLEX";
		} else if (printJob.getDuplexSimplex() == PrintSettings.DuplexType.DUPLEX_SHORTEDGE) {
			return "TUMBLE";
		}

		return "SIMPLEX";
	}

	private String getIntrayForPageInfo(PrintSettings.PaperSource source) {
		// A switch on a null enum throws NullPointerException. Sources not listed give "",
		// producing INTRAY[].
		switch (source) {
			case AUTO:
				return "0";
			case BYPASS_TRAY:
				return "5";
			default:
				return "";
		}
	}

	/**
	 * Returns a fixed WIDTHXHEIGHT string per size; sizes not listed fall out of the switch to an
	 * empty string.
	 */
	private String getPaperSizeForPageInfo(PrintSettings.OutputSize paperSize) {
		switch (paperSize) {
			case A3:
				return "297.0X420.0";
			case A4:
				return "210.0X297.0";
			case A5:
				return "148.0X210.0";
			case B4:
				return "257.0X364.0";
			case B5:
				return "182.0X257.0";
			case LETTER:
				return "215.9X279.4";
			case LEGAL:
				return "215.9X355.6";
			case TABLOID:
				return "279.4X431.8";
			case PHOTO_4x6:
				return "101.6X152.4";
			case PHOTO_2L:
				return "127.0X177.8";
			case POSTCARD:
				return "100.0X148.0";
		}
		return "";
	}

	/**
	 * Builds the device name from Build.MODEL; for example, model "X1" gives "Android X1", and a
	 * null or empty model gives just "Android".
	 */
	public static String getUserID() {
		String userId = null;

		String model = Build.MODEL;
		if (model != null && !model.equals("")) {
			userId = "Android" + " " + model;
		} else {
			userId = "Android";
		}
		return userId;
	}

	/**
	 * Cuts to the first 64 bytes of the Shift-JIS encoding and decodes them back. Strings of 64
	 * bytes or fewer, or any exception (logged), return the input unchanged.
	 */
	private String truncate(String buf) {
		try {
			byte[] data = buf.getBytes("Shift-JIS");
			if (data.length > 64) {
				byte[] dst = new byte[64];
				System.arraycopy(data, 0, dst, 0, dst.length);
				return new String(dst, "Shift-JIS");
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}
		return buf;
	}

	/**
	 * Limits to 64 UTF-16 chars, not bytes, so its result can differ from truncate for the same
	 * input.
	 */
	private String truncateUTF8(String buf) {
		if (buf.length() > 64) {
			return buf.substring(0, 64);
		}
		return buf;
	}

	/**
	 * Same layout as createPageInfo but with MODE fixed to EMPTY.
	 */
	public String createEmptyPageInfo(PrintJob printJob) {
		StringBuffer pageInfo = new StringBuffer();
		if (!printJob.shouldPaperSizeInfoHidden()) {
			pageInfo.append("SIZE[");
			pageInfo.append(getPaperSizeForPageInfo(printJob.getMediaType()) + "]:");
		}
		pageInfo.append("MODE[EMPTY]").append(":COLORS[0]")
				.append(":INTRAY[" + getIntrayForPageInfo(printJob.getPrintTrayType()) + "]")
				.append(":DUPLEX[" + getDuplexType(printJob) + "]");

		return pageInfo.toString();
	}

	/**
	 * For example, an A4 colour job from the AUTO source, long-edge duplex, with size shown, gives
	 * "SIZE[210.0X297.0]:MODE[COLOR]:COLORS[0]:INTRAY[0]:DUPLEX[DUPLEX]". When the size is hidden,
	 * the string starts at MODE.
	 */
	public String createPageInfo(PrintJob printJob) {
		StringBuffer pageInfo = new StringBuffer();
		if (!printJob.shouldPaperSizeInfoHidden()) {
			pageInfo.append("SIZE[");
			pageInfo.append(getPaperSizeForPageInfo(printJob.getMediaType()) + "]:");
		}
		pageInfo.append("MODE[").append(getColorModeForPageInfo(printJob.getColorSpaceType()) + "]").append(":COLORS[0]")
				.append(":INTRAY[" + getIntrayForPageInfo(printJob.getPrintTrayType()) + "]")
				.append(":DUPLEX[" + getDuplexType(printJob) + "]");

		return pageInfo.toString();
	}

	public void putACNA(String arg) {
		putSET_JOBATTR("@ACNA", truncate(arg));
		putSET_JOBATTR("@UACN", Util.getHashedDirective(truncateUTF8(arg), truncate(arg)));
	}

	public void putCPRInfo(String ch, int val) {
		putSET_JOBATTR("@" + ch + "CPR", val);
	}

	public void putColorAdjustmentInfo(PrintSettings.ColorAdjustment colorAdjustment, boolean isFinePixRed) {
		int[][] matchingTable = {{11, 11, 12}, {15, 15, 16}, {13, 13, 14}, {17, 17, 18}, {19, 19, 20}};
		int[] dftTable = {1, 0};
		int[] matchingInfo;
		// Any adjustment other than PHOTO or WEB returns before anything is written.
		switch (colorAdjustment) {
			case PHOTO:
				matchingInfo = matchingTable[2];
				break;
			case WEB:
				matchingInfo = matchingTable[isFinePixRed ? 3 : 4];
				break;
			default:
				//なにもしない
				return;
		}

		putSET_JOBATTR("@PMOD", "STANDARD");
		putSET("RET", "ON");

		putColorMatchingInfo("T", matchingInfo[0]);
		putColorMatchingInfo("G", matchingInfo[1]);
		putColorMatchingInfo("I", matchingInfo[2]);

		int dft = dftTable[isFinePixRed ? 1 : 0];
		putDFTInfo("T", dft);
		putDFTInfo("G", dft);
		putDFTInfo("I", dft);

		putSET("RESOLUTION", "600");   //解像度 (dpi)
		putSET("BITSPERPIXEL", "1");    //色深度
		putSET_JOBATTR("@DRDM", "RASTER");
	}

	public void putColorMatchingInfo(String ch, int val) {
		putCPRInfo(ch, val);
		putUCRInfo(ch, val);
		putTRCInfo(ch, val);
		putSCRInfo(ch, val);
	}

	public void putComputerName() {
		String userId = null;
		String model = Build.MODEL;
		if (model != null && !model.equals("")) {
			userId = "Android" + " " + model;
		} else {
			userId = "Android";
		}

		putSET_JOBATTR("@CNAM", userId);
		putSET_JOBATTR("@UCNA", Util.getHashedDirective(userId, userId));
	}

	public void putDATE() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added; the output has the form MM/DD/YYYY.
		putCOMMENT(String.format("DATE=%02d/%02d/%04d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.YEAR)));
	}

	public void putDFTInfo(String ch, int val) {
		putSET_JOBATTR("@" + ch + "DFT", val);
	}

	/**
	 * A null or empty name is replaced by the fixed text "Print from Android".
	 */
	public void putDNAME(String doc_name) {
		putCOMMENT(
				"DNAME=" +
						(doc_name == null || doc_name.isEmpty() ? "Print from Android" : doc_name)
		);
	}

	/**
	 * 送信するデータのフォーマットをプリンターに伝えるためのPJLコマンドを出力する。
	 *
	 * @param pdlType この文字列はプリンターに通知される文字列なので英数字のみにする
	 * @param version PDLのバージョン
	 */
	public void putDPDLTYPE(String pdlType, String version) {
		putCOMMENT(pjlPrintJobInfo + " PDLTYPE=PDL[" + pdlType + "]:VERSION[" + version + "]");
	}

	public void putJobClientId(PrintJob printJob) {
		JobClientId id = printJob.getJobClientId();
		// Without a client ID, nothing is written.
		if(id!=null){
			String value = id.toString();
			putSET_JOBATTR("@JCID", value);
		}
	}

	public void putNUpInfo(PrintSettings.Nup nUp) {
		String nup = "";

		// NONE maps to "1" without the N prefix; values not listed leave "" and still write @NLPP.
		// A null argument throws in the switch.
		switch (nUp) {
			case NONE:
				nup = "1";
				break;
			case _2up:
				nup = "N2";
				break;
			case _4up:
				nup = "N4";
				break;
			case _8up:
				nup = "N8";
				break;
			case _16up:
				nup = "N16";
				break;
			case _32up:
				nup = "N32";
				break;
		}

		putSET_JOBATTR("@NLPP", nup);
	}

	public void putOutputInfo(PrintJob printJob) {
		//バージョン
		putCOMMENT(pjlPrintJobInfo + " VERSION=1.3.0");
		//開始
		putCOMMENT(pjlPrintJobInfo + " BEGIN");

		//PDL
		String pdl = "";
		String version = "";
		ePrintLanguageType lang = printJob.getPrintJobLanguageType();
		// Any language other than PDF, XDW or XBD, PCL included, is declared as PCLXL 1.0.0.
		if (lang == ePrintLanguageType.PDF) {
			pdl = "PDF";
			version = "0";
		} else if (lang == ePrintLanguageType.XDW || lang == ePrintLanguageType.XBD) {
			pdl = "XDW";
			version = "0";
		} else {
			pdl = "PCLXL";
			version = "1.0.0";
		}
		putCOMMENT(pjlPrintJobInfo +
				" PDLTYPE=PDL[" + pdl + "]" +
				":VERSION[" + version + "]"
		);
		//目的 (PCLのみ出力)
		if (lang == ePrintLanguageType.PCL) {
			putCOMMENT(pjlPrintJobInfo + " JOBTYPE=PRINT");
		}
		//カラー
		if (printJob.getColorSpaceType() == PrintSettings.ColorType.COLOR) {
			putCOMMENT(pjlPrintJobInfo + " COLORMODE=COLOR");
		} else {
			putCOMMENT(pjlPrintJobInfo + " COLORMODE=GRAYSCALE");
		}
		//N-up
		PrintSettings.Nup nup = printJob.getNUpType();
		// Values not listed fall back to NUP=1.
		if (nup == PrintSettings.Nup.NONE)
			putCOMMENT(pjlPrintJobInfo + " NUP=1");
		else if (nup == PrintSettings.Nup._2up)
			putCOMMENT(pjlPrintJobInfo + " NUP=2");
		else if (nup == PrintSettings.Nup._4up)
			putCOMMENT(pjlPrintJobInfo + " NUP=4");
		else if (nup == PrintSettings.Nup._8up)
			putCOMMENT(pjlPrintJobInfo + " NUP=8");
		else if (nup == PrintSettings.Nup._16up)
			putCOMMENT(pjlPrintJobInfo + " NUP=16");
		else if (nup == PrintSettings.Nup._32up)
			putCOMMENT(pjlPrintJobInfo + " NUP=32");
		else
			putCOMMENT(pjlPrintJobInfo + " NUP=1");

		//COPY
		int pageCopies = printJob.getPageCopies();
		// For PDF, XDW and XBD, collation moves the count into JOBCOPIES; for example, 3 collated
		// copies give JOBCOPIES=3 and PAGECOPIES=1. Other languages report 1 for both when
		// collated.
		if (lang == ePrintLanguageType.XDW || lang == ePrintLanguageType.XBD || lang == ePrintLanguageType.PDF) {
			if (printJob.isCollateOn()) {
				putCOMMENT(pjlPrintJobInfo + " JOBCOPIES=" + pageCopies);
				putCOMMENT(pjlPrintJobInfo + " PAGECOPIES=1");
			} else {
				putCOMMENT(pjlPrintJobInfo + " JOBCOPIES=1");
				putCOMMENT(pjlPrintJobInfo + " PAGECOPIES=" + pageCopies);
			}
		} else {
			if (printJob.isCollateOn()) {
				putCOMMENT(pjlPrintJobInfo + " JOBCOPIES=1");
				putCOMMENT(pjlPrintJobInfo + " PAGECOPIES=1");
			} else {
				putCOMMENT(pjlPrintJobInfo + " JOBCOPIES=1");
				putCOMMENT(pjlPrintJobInfo + " PAGECOPIES=" + pageCopies);
			}
		}
		//Duplex
		putCOMMENT(pjlPrintJobInfo + " DUPLEXTYPE=" + getDuplexType(printJob));
		//パススルー
		putCOMMENT(pjlPrintJobInfo + " PASSTHROUGH=OFF");
		//ページ数とページ情報 (PCLのみ)
		if (lang == ePrintLanguageType.PCL) {
			//PHYSICALPAGES 印刷される実際のページ数
			putCOMMENT(pjlPrintJobInfo + " PHYSICALPAGES=" + printJob.getPhysicalPageCountForJobInfo());

			//LOGICALPAGES 印刷される論理ページ数
			putCOMMENT(pjlPrintJobInfo + " LOGICALPAGES=" + printJob.getLogicalPageCountForJobInfo());

			//ESTIMATEDSHEETS 印刷される紙の合計数
			putCOMMENT(pjlPrintJobInfo + " ESTIMATEDSHEETS=" + printJob.getSheetCount());

			//ページ情報
			putCOMMENT(pjlPrintJobInfo + " PAGEINFOBEGIN");
			// Writes one PAGEINFO line per string, in the order the job returns them.
			for (String pageInfo : printJob.getPageInfo()) {
				putCOMMENT(pjlPrintJobInfo + " PAGEINFO=" + pageInfo);
			}
			putCOMMENT(pjlPrintJobInfo + " PAGEINFOEND");
		}

		//終了
		putCOMMENT(pjlPrintJobInfo + " END");
	}

	/**
	 * For example, 3 copies collated write QTY=3 only; uncollated, they write QTY=1 then COPIES=3.
	 */
	public void putPageCopies(PrintJob printJob) {
		int copies = printJob.getPageCopies();

		boolean collateable = printJob.isCollateOn();

		if (collateable) {
			//丁合ありの場合は
			//QTYに部数を設定
			putSET("QTY", copies);
		} else {
			//それ以外は
			//QTYには１
			//COPIESに部数を設定
			putSET("QTY", 1);
			putSET("COPIES", copies);
		}
	}

	public void putPaperInfo(PrintSettings.PaperType paperType, boolean isMediaType) {
		String paper = "";
		// Paper types not listed leave an empty value, which is still written. The flag only
		// chooses between @MSIP and @APSP.
		switch (paperType) {
			case PLAIN:
				paper = "NORMAL";
				break;
			case LIGHT_CARD:
				paper = "THICK";
				break;
			case LIGHT_CARD_S2:
				paper = "THICKSIDE2";
				break;
		}
		if (isMediaType) {
			putSET_JOBATTR("@MSIP", paper);
		} else {
			putSET_JOBATTR("@APSP", paper);
		}
	}

	public void putRenderMode(PrintSettings.ColorType color) {
		// Only COLOR gives COLOR; every other value, null included, gives GRAYSCALE.
		boolean rendermode = color == PrintSettings.ColorType.COLOR;
		putSET("RENDERMODE", rendermode ? "COLOR" : "GRAYSCALE");
	}

	public void putSCRInfo(String ch, int val) {
		putSET_JOBATTR("@" + ch + "SCR", val);
	}

	/**
	 * After the SET JOBATTR prefix, emits "key=value" in double quotes and then CRLF. Because
	 * value is typed Object, put(Object) is the overload chosen, for byte arrays and boxed ints
	 * alike.
	 */
	public void putSET_JOBATTR(String key, Object value) {
		putSET("JOBATTR");
		put((int) '"');
		put(key);
		put((int) '=');
		put(value);
		put((int) '"');
		put("\r\n");
	}

	public void putTIME() {
		Calendar calendar = Calendar.getInstance();
		// Uses HOUR_OF_DAY, so the time is 24-hour HH:MM:SS.
		putCOMMENT(String.format("TIME=%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
	}

	public void putTRCInfo(String ch, int val) {
		putSET_JOBATTR("@" + ch + "TRC", val);
	}

	public void putTonnerDencityInfo(String ch, int val) {
		putSET_JOBATTR("@AJ" + ch + "L", val);
		putSET_JOBATTR("@AJ" + ch + "M", val);
		putSET_JOBATTR("@AJ" + ch + "H", val);
	}

	public void putUCRInfo(String ch, int val) {
		putSET_JOBATTR("@" + ch + "UCR", val);
	}

	public void putUserID() {
		putSET_JOBATTR("@JOAU", getUserID());
	}
}
