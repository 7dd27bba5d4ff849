package com.elsadex.fb.printutility.settings;

import com.elsadex.fb.printutility.model.scan.option.ScanColorMode;
import com.elsadex.fb.printutility.model.scan.option.ScanFileType;
import com.elsadex.fb.printutility.scan.option.ScanResolution;
import com.elsadex.fb.printutility.model.scan.option.ScanSize;
import com.elsadex.fb.printutility.scan.option.ScanSource;
import com.elsadex.fb.prt.PrintUtility.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import setting.SettingValue;

/**
 * Not a singleton: each instance carries its own scan choices, starting from reset defaults.
 */
public class ScanSettings extends JobRecord implements Serializable {

	private static final long serialVersionUID = -3711063604824187914L;

	private ScanFileType fileType;
	private ScanSource source;
	private ScanColorMode colorMode;
	private ScanSize size;
	private ScanResolution resolution;

	private String summary;

	public ScanSettings()
	{
		// Fields get defaults here, so toJson cannot hit a null unless a setter later stores one.
		reset();
	}

	/**
	 * Map keys here are the ones list consumers look up; "itemValues" is left out when values is
	 * null.
	 */
	private HashMap<String, Object> createItem(String settingID,
											 int itemImage,
											 int itemTitle,
											 Object itemValue,
											 SettingValue[] values)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("settingID", settingID);
		map.put("itemImage", itemImage);
		map.put("itemTitle", itemTitle);
		map.put("itemValue", itemValue);

		if(values != null)
			map.put("itemValues", values);
		return map;
	}

	private ScanFileType[] getFileTypeValues()
	{
		return ScanFileType.values();
	}

	public ScanColorMode getColorMode() {
		return colorMode;
	}

	public ScanFileType getFileType() {
		return fileType;
	}

	/**
	 * Order of the list is the display order: format, source, color, size, resolution.
	 */
	public ArrayList<HashMap<String, Object>> getItems()
	{
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

		items.add(createItem(SETTING_ID_FILE_TYPE, R.drawable.icon_fileformat, R.string.scan_Format_Title, fileType, getFileTypeValues()));
		items.add(createItem(SETTING_ID_SCAN_SOURCE, R.drawable.scan_method, R.string.scan_Source_Title, source, ScanSource.values()));
		items.add(createItem(SETTING_ID_COLOR_SPACE_TYPE, R.drawable.icon_colormode, R.string.scan_ColorSpaceType_Title, colorMode, ScanColorMode.values()));
		items.add(createItem(SETTING_ID_SCAN_SIZE, R.drawable.icon_imagesize, R.string.scan_ScanSize_Title, size, ScanSize.values()));
		items.add(createItem(SETTING_ID_SCAN_RESOLUTION, R.drawable.icon_resolution, R.string.scan_Resolution_Title, resolution, ScanResolution.values()));

		return items;
	}

	/**
	 * Never returns null; a null summary reads as "".
	 */
	public String getSummary() { return summary != null ? summary : ""; }

	public ScanResolution getResolution() {
			return resolution;
	}

	public ScanSize getSize() { return size; }

	public ScanSource getSource() { return source; }

	/**
	 * Restores defaults: platen, A4, 300dpi, color, JPEG, empty summary.
	 */
	public void reset()
	{
		source					= ScanSource.Platen;
		size					= ScanSize.A4;
		resolution				= ScanResolution._300dpi;
		colorMode				= ScanColorMode.Color;
		fileType				= ScanFileType.JPEG;

		summary				= "";
	}

	/**
	 * Returns false for an unknown settingID and leaves state unchanged; a value of the wrong enum
	 * type throws ClassCastException.
	 */
	public boolean applyValue(SettingValue value, String settingID)
	{
		switch(settingID)
		{
			case SETTING_ID_SCAN_SOURCE:				setSource((ScanSource)value);				return true;
			case SETTING_ID_SCAN_RESOLUTION:				setResolution((ScanResolution)value);			return true;
			case SETTING_ID_COLOR_SPACE_TYPE:				setColorMode((ScanColorMode)value);			return true;
			case SETTING_ID_SCAN_SIZE:				setSize((ScanSize)value);			return true;
			case SETTING_ID_FILE_TYPE:				setFileType((ScanFileType)value);			return true;
		}
		return false;
	}

	public void setColorMode(ScanColorMode colorMode) {
		this.colorMode = colorMode;
	}

	public void setFileType(ScanFileType fileType) {
		this.fileType = fileType;
	}

	public void setSummary(String summary) { this.summary = summary; }

	public void setResolution(ScanResolution resolution) {
		this.resolution = resolution;
	}

	public void setSize(ScanSize size) {
		this.size = size;
	}

	public void setSource(ScanSource source) { this.source = source; }

	/**
	 * Each getValue call throws NullPointerException if a setter stored null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("Format", fileType.getValue());

		json.put("Source", source.getValue());

		json.put("Color", colorMode.getValue());

		json.put("Size", size.getValue());

		json.put("Resolution", resolution.getValue());

		return json;
	}

	// available settings
	private final String SETTING_ID_FILE_TYPE = "ScanFileType";

	private final String SETTING_ID_SCAN_SOURCE = "ScanSource";
	private final String SETTING_ID_COLOR_SPACE_TYPE = "ScanColorMode";
	private final String SETTING_ID_SCAN_SIZE = "ScanSize";
	private final String SETTING_ID_SCAN_RESOLUTION = "ScanResolution";
}
