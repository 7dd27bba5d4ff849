/*
 * Holds five scan options that are edited by ID, with defaults set by reset. getItems turns them
 * into one map per option, holding its ID, icon, title, current value and choices. applyValue
 * writes a chosen value back by that ID, and toJson sends the current values out as a JSON object.
 * Unlike the other settings classes here, it is built with new rather than shared through
 * getInstance.
 */
package com.elsadex.fb.printutility.settings;

import com.elsadex.fb.printutility.scan.option.ColorMode2;
import com.elsadex.fb.printutility.scan.option.FileFormat;
import com.elsadex.fb.printutility.scan.option.PaperSize;
import com.elsadex.fb.printutility.scan.option.ScanResolution;
import com.elsadex.fb.printutility.scan.option.ScanSource;
import com.elsadex.fb.prt.PrintUtility.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import setting.SettingValue;

public class ScanSettings extends JobRecord implements Serializable {

	private static final long serialVersionUID = -3711063604824187914L;

	private FileFormat fileType;
	private ScanSource source;
	private ColorMode2 colorMode;
	private PaperSize size;
	private ScanResolution resolution;

	private String summary;

	/**
	 * Calls reset so a new object starts with defaults rather than null options, which toJson
	 * would fail on.
	 */
	public ScanSettings()
	{
		reset();
	}

	/**
	 * itemValues is left out when values is null. Every call in getItems passes an enum's values()
	 * array, so the key is always present there.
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

	private FileFormat[] getFileTypeValues()
	{
		return FileFormat.values();
	}

	public ColorMode2 getColorMode() {
		return colorMode;
	}

	public FileFormat getFileType() {
		return fileType;
	}

	/**
	 * Builds a fresh list on each call, in the fixed order file type, source, colour, size,
	 * resolution. After reset, the first map holds the ID ScanFileType with JPEG as its value.
	 */
	public ArrayList<HashMap<String, Object>> getItems()
	{
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

		items.add(createItem(SETTING_ID_FILE_TYPE, R.drawable.icon_fileformat, R.string.scan_Format_Title, fileType, getFileTypeValues()));
		items.add(createItem(SETTING_ID_SCAN_SOURCE, R.drawable.scan_method, R.string.scan_Source_Title, source, ScanSource.values()));
		items.add(createItem(SETTING_ID_COLOR_SPACE_TYPE, R.drawable.icon_colormode, R.string.scan_ColorSpaceType_Title, colorMode, ColorMode2.values()));
		items.add(createItem(SETTING_ID_SCAN_SIZE, R.drawable.icon_imagesize, R.string.scan_ScanSize_Title, size, PaperSize.values()));
		items.add(createItem(SETTING_ID_SCAN_RESOLUTION, R.drawable.icon_resolution, R.string.scan_Resolution_Title, resolution, ScanResolution.values()));

		return items;
	}

	/**
	 * Returns an empty string in place of null, so setSummary(null) reads back as empty.
	 */
	public String getSummary() { return summary != null ? summary : ""; }

	public ScanResolution getResolution() {
			return resolution;
	}

	public PaperSize getSize() { return size; }

	public ScanSource getSource() { return source; }

	/**
	 * Leaves JobRecord fields such as date and name untouched. Only the five options and the
	 * summary return to their defaults.
	 */
	public void reset()
	{
		source					= ScanSource.Platen;
		size					= PaperSize.A4;
		resolution				= ScanResolution._300dpi;
		colorMode				= ColorMode2.Color;
		fileType				= FileFormat.JPEG;

		summary				= "";
	}

	/**
	 * Matches settingID against the IDs that getItems hands out and casts value to that option's
	 * type. A value of another type throws ClassCastException, and a null ID throws
	 * NullPointerException. An unknown ID changes nothing and returns false.
	 */
	public boolean applyValue(SettingValue value, String settingID)
	{
		switch(settingID)
		{
			case SETTING_ID_SCAN_SOURCE:				setSource((ScanSource)value);				return true;
			case SETTING_ID_SCAN_RESOLUTION:				setResolution((ScanResolution)value);			return true;
			case SETTING_ID_COLOR_SPACE_TYPE:				setColorMode((ColorMode2)value);			return true;
			case SETTING_ID_SCAN_SIZE:				setSize((PaperSize)value);			return true;
			case SETTING_ID_FILE_TYPE:				setFileType((FileFormat)value);			return true;
		}
		return false;
	}

	public void setColorMode(ColorMode2 colorMode) {
		this.colorMode = colorMode;
	}

	public void setFileType(FileFormat fileType) {
		this.fileType = fileType;
	}

	public void setSummary(String summary) { this.summary = summary; }

	public void setResolution(ScanResolution resolution) {
		this.resolution = resolution;
	}

	public void setSize(PaperSize size) {
		this.size = size;
	}

	public void setSource(ScanSource source) { this.source = source; }

	/**
	 * Each option is written through its getValue, so an option set to null throws
	 * NullPointerException here.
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

	/**
	 * These IDs are final and set from literals, which makes them constants; that is what lets
	 * applyValue use them as case labels, so they must stay that way.
	 */
	private final String SETTING_ID_SCAN_SOURCE = "ScanSource";
	private final String SETTING_ID_COLOR_SPACE_TYPE = "ScanColorMode";
	private final String SETTING_ID_SCAN_SIZE = "ScanSize";
	private final String SETTING_ID_SCAN_RESOLUTION = "ScanResolution";
}
