/*
 * Holds scan options, including the MB password and number, in one shared object and exposes them
 * through ScanService2. Setters and getters pair up over fields whose names differ from the
 * options, so the pair shows what each field holds. There is no file-format or mail-to value:
 * getFileFormat returns null and getMailTo always throws.
 */
package com.elsadex.fb.printutility.settings;

import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.FileFormat;
import com.elsadex.fb.printutility.pb.c.settings.Resolution;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

import java.io.Serializable;

import scan.api.ScanService2;

public class MediaSettings extends JobRecord implements ScanService2, Serializable {

	private static final long serialVersionUID = 6863136605287689279L;

	/**
	 * Built at class load and shared by every getInstance caller. Its options are null or false
	 * until set.
	 */
	private static final MediaSettings INSTANCE = new MediaSettings();

	/**
	 * label and name2 back getMBPwd and getMBNumber.
	 */
	private String label;
	private String name2;

	/**
	 * Field map, by setter: orientation is the image mode, source the duplex feed, layout the scan
	 * size, quality the head position, borderless the background removal, paperType the colour
	 * mode, collate the blank-image skip, finishing the resolution, and tray the image-mode size.
	 */
	private com.elsadex.fb.printutility.pb.c.settings.ImageMode2 orientation;
	private DuplexDocumentFeed source;

	private ScanSizeDirection layout;
	private com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 quality;
	private boolean borderless;
	private com.elsadex.fb.printutility.pb.c.settings.ColorMode2 paperType;
	private boolean collate;
	private Resolution finishing;
	private com.elsadex.fb.printutility.pb.c.settings.ImageModeSize tray;

	public static MediaSettings getInstance() {
		return INSTANCE;
	}

	public void setBackgroundRemove(boolean backgroundRemove) {
		this.borderless = backgroundRemove;
	}

	public void setBlankImageSkip(boolean blankImageSkip) {
		this.collate = blankImageSkip;
	}

	public void setColorMode(com.elsadex.fb.printutility.pb.c.settings.ColorMode2 colorMode) {
		this.paperType = colorMode;
	}

	public void setDuplex(DuplexDocumentFeed duplex) {
		this.source = duplex;
	}

	public void setHeadPosition(com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 headPosition) {
		this.quality = headPosition;
	}

	public void setImageMode(com.elsadex.fb.printutility.pb.c.settings.ImageMode2 imageMode) {
		this.orientation = imageMode;
	}

	public void setImageModeSize(com.elsadex.fb.printutility.pb.c.settings.ImageModeSize imageModeSize) {
		this.tray = imageModeSize;
	}

	public void setMBNumber(String mbNumber) {
		this.name2 = mbNumber;
	}

	public void setMBPwd(String mbPwd) {
		this.label = mbPwd;
	}

	public void setResolution(Resolution resolution) { this.finishing = resolution; }

	public void setScanSize(ScanSizeDirection scanSize) {
		this.layout = scanSize;
	}

	/////////////////////////////////////////////
	/// Implementation of ScanService2
	/////////////////////////////////////////////

	@Override
	public FileFormat getFileFormat() { return null; }

	@Override
	public ScanSizeDirection getScanSize() { return layout; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ImageMode2 getImageMode() { return orientation; }

	/**
	 * Returns label as stored, which is null until setMBPwd runs.
	 */
	@Override
	public String getMBPwd() { return label; }

	@Override
	public DuplexDocumentFeed getDuplexDocumentFeed() { return source; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 getHeadPosition() { return quality; }

	@Override
	public boolean getBackgroundRemove() { return borderless; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ColorMode2 getColorMode() { return paperType; }

	@Override
	public String getMBNumber() { return name2; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ImageModeSize getImageModeSize() { return tray; }

	/**
	 * Always throws a bare Exception, because this class keeps no mail-to value.
	 */
	@Override
	public String getMailTo() throws Exception { throw new Exception(); }

	@Override
	public boolean getBlankImageSkip() { return collate; }

	@Override
	public Resolution getResolution() { return finishing; }
}
