/*
 * Names each setting with a fixed string label that is set once by the constructor. The copy
 * parameters share the "CopyParameter_" prefix, while VERSION, JOBTYPE and DEVICETYPE use bare
 * labels.
 */
package printsettings;

public enum SettingKey {
	VERSION("Version"),
	JOBTYPE("JobType"),
	DEVICETYPE("DeviceType"),
	COPIES("CopyParameter_Copies"),
	COLORMODE("CopyParameter_ColorMode"),
	PAPERSIZE("CopyParameter_PaperSize"),
	SCANSZDIR("CopyParameter_ScanSize"),
	MAGNIFICATION("CopyParameter_Magnification"),
	DARKNESS("CopyParameter_Darkness"),
	IMAGEMODE("CopyParameter_ImageMode"),
	PLEX("CopyParameter_Plex"),
	NUP("CopyParameter_Nup"),
	FINISHING("CopyParameter_Finishing"),
	HEADPOSITION("CopyParameter_HeadPosition"),
	NEGPOSREVERSAL("CopyParameter_NegPosReversal"),
	BACKGROUNDREMOVE("CopyParameter_BackgroundRemove");

	private String label;

	private SettingKey(String lbl) {
		label = lbl;
	}
}
