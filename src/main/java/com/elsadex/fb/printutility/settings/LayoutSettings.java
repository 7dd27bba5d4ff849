/*
 * Holds scan-to-email options in one shared object and exposes them through ScanService2. Each
 * setter writes one field and a matching getter reads it back. The field names differ from the
 * option names, so only the setter and getter pair shows what a field holds. getMBPwd and
 * getMBNumber always throw, so callers reading through ScanService2 must handle that.
 * Serialization, cloning and date stamping come from JobRecord.
 */
package com.elsadex.fb.printutility.settings;

import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.FileFormat;
import com.elsadex.fb.printutility.pb.c.settings.Resolution;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

import java.io.Serializable;

import scan.api.ScanService2;

/**
 * Singleton implementing ScanService2 by positional field mapping, e.g. getFileFormat returns scale.
 */
public class LayoutSettings extends JobRecord implements ScanService2, Serializable {

	private static final long serialVersionUID = -4706675447140466055L;

	/**
	 * Created when the class loads. getInstance hands out this same object, so a setter call from
	 * any screen changes what every other reader sees.
	 */
	private static final LayoutSettings INSTANCE = new LayoutSettings();

	private String profile;

	/**
	 * Field map, by setter: layout is the scan size, orientation the image mode, source the duplex
	 * feed, quality the head position, borderless the background removal, collate the blank-image
	 * skip, and tray the image-mode size.
	 */
	private ScanSizeDirection layout;
	private com.elsadex.fb.printutility.pb.c.settings.ImageMode2 orientation;
	private DuplexDocumentFeed source;
	private com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 quality;
	private boolean borderless;
	private boolean collate;
	private com.elsadex.fb.printutility.pb.c.settings.ColorMode2 paperType;
	private FileFormat scale;
	private com.elsadex.fb.printutility.pb.c.settings.ImageModeSize tray;
	private Resolution finishing;

	public static LayoutSettings getInstance() {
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

	/**
	 * This is the only writer of source, which is read back under two names: getDuplexDocumentFeed
	 * and getDuplex.
	 */
	public void setDuplex(DuplexDocumentFeed duplex) {
		this.source = duplex;
	}

	public void setFileFormat(FileFormat fileFormat) {
		this.scale = fileFormat;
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

	public void setMailTo(String mailTo) {
		this.profile = mailTo;
	}

	public void setResolution(Resolution resolution) {
		this.finishing = resolution;
	}

	/**
	 * layout is read back by both getScanSize and getScanSzDir, so both names see this value.
	 */
	public void setScanSize(ScanSizeDirection scanSize) {
		this.layout = scanSize;
	}



	/////////////////////////////////////////////
	/// Implementation of ScanService2
	/////////////////////////////////////////////

	@Override
	public FileFormat getFileFormat() { return scale; }

	@Override
	public ScanSizeDirection getScanSize() { return layout; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ImageMode2 getImageMode() { return orientation; }

	/**
	 * No password is kept here, and every call throws a bare Exception.
	 */
	@Override
	public String getMBPwd() throws Exception { throw new Exception(); }

	@Override
	public DuplexDocumentFeed getDuplexDocumentFeed() { return source; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 getHeadPosition() { return quality; }

	@Override
	public boolean getBackgroundRemove() { return borderless; }

	/**
	 * Returns paperType, set through setColorMode.
	 */
	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ColorMode2 getColorMode() { return paperType; }

	/**
	 * Always throws, like getMBPwd.
	 */
	@Override
	public String getMBNumber() throws Exception { throw new Exception(); }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ImageModeSize getImageModeSize() { return tray; }

	/**
	 * Returns profile, set through setMailTo.
	 */
	@Override
	public String getMailTo() { return profile; }

	@Override
	public boolean getBlankImageSkip() { return collate; }

	/**
	 * Returns finishing, set through setResolution.
	 */
	@Override
	public Resolution getResolution() { return finishing; }

	/////////////////////////////////////////////
	/// Accessors under the names the scan-to-email screen, its rows and dialog use
	/////////////////////////////////////////////

	public ScanSizeDirection getScanSzDir() { return layout; }
	public DuplexDocumentFeed getDuplex() { return source; }
}
