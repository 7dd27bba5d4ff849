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
	 * Created eagerly; the class has the implicit public constructor, so other instances can still
	 * be made.
	 */
	private static final LayoutSettings INSTANCE = new LayoutSettings();

	private String profile;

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

	public void setBorderless(boolean borderless) {
		this.borderless = borderless;
	}

	public void setCollate(boolean collate) {
		this.collate = collate;
	}

	public void setPaperType(com.elsadex.fb.printutility.pb.c.settings.ColorMode2 paperType) {
		this.paperType = paperType;
	}

	public void setSource(DuplexDocumentFeed source) {
		this.source = source;
	}

	public void setScale(FileFormat scale) {
		this.scale = scale;
	}

	public void setQuality(com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 quality) {
		this.quality = quality;
	}

	public void setOrientation(com.elsadex.fb.printutility.pb.c.settings.ImageMode2 orientation) {
		this.orientation = orientation;
	}

	public void setTray(com.elsadex.fb.printutility.pb.c.settings.ImageModeSize tray) {
		this.tray = tray;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public void setFinishing(Resolution finishing) {
		this.finishing = finishing;
	}

	public void setLayout(ScanSizeDirection layout) {
		this.layout = layout;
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
	 * Always throws; callers must handle the exception.
	 */
	@Override
	public String getMBPwd() throws Exception { throw new Exception(); }

	@Override
	public DuplexDocumentFeed getDuplexDocumentFeed() { return source; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 getHeadPosition() { return quality; }

	/**
	 * Reports the borderless flag.
	 */
	@Override
	public boolean getBackgroundRemove() { return borderless; }

	/**
	 * Returns paperType, set through setPaperType.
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
	 * Returns profile, set through setProfile.
	 */
	@Override
	public String getMailTo() { return profile; }

	/**
	 * Reports the collate flag.
	 */
	@Override
	public boolean getBlankImageSkip() { return collate; }

	/**
	 * Returns finishing, set through setFinishing.
	 */
	@Override
	public Resolution getResolution() { return finishing; }

	/////////////////////////////////////////////
	/// Accessors under the names the scan-to-email screen, its rows and dialog use
	/////////////////////////////////////////////

	public String getProfile() { return profile; }
	public com.elsadex.fb.printutility.pb.c.settings.ColorMode2 getPaperType() { return paperType; }
	public void setColorMode(com.elsadex.fb.printutility.pb.c.settings.ColorMode2 colorMode) { this.paperType = colorMode; }
	public FileFormat getScale() { return scale; }
	public void setFileFormat(FileFormat fileFormat) { this.scale = fileFormat; }
	public ScanSizeDirection getScanSzDir() { return layout; }
	public ScanSizeDirection getLayout() { return layout; }
	public void setScanSize(ScanSizeDirection scanSize) { this.layout = scanSize; }
	public com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 getQuality() { return quality; }
	public void setHeadPosition(com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 headPosition) { this.quality = headPosition; }
	public DuplexDocumentFeed getDuplex() { return source; }
	public DuplexDocumentFeed getSource() { return source; }
	public void setDuplex(DuplexDocumentFeed duplex) { this.source = duplex; }
	public com.elsadex.fb.printutility.pb.c.settings.ImageMode2 getOrientation() { return orientation; }
	public void setImageMode(com.elsadex.fb.printutility.pb.c.settings.ImageMode2 imageMode) { this.orientation = imageMode; }
	public Resolution getFinishing() { return finishing; }
	public void setResolution(Resolution resolution) { this.finishing = resolution; }
	public com.elsadex.fb.printutility.pb.c.settings.ImageModeSize getTray() { return tray; }
	public void setImageModeSize(com.elsadex.fb.printutility.pb.c.settings.ImageModeSize imageModeSize) { this.tray = imageModeSize; }
	public boolean getCollate() { return collate; }
	public void setBlankImageSkip(boolean blankImageSkip) { this.collate = blankImageSkip; }
	public boolean getBorderless() { return borderless; }
	public void setBackgroundRemove(boolean backgroundRemove) { this.borderless = backgroundRemove; }
}
