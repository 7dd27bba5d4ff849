package com.elsadex.fb.printutility.settings;

import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.FileFormat;
import com.elsadex.fb.printutility.pb.c.settings.Resolution;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

import java.io.Serializable;

import scan.api.ScanService2;

/**
 * Singleton implementing ScanService2; differs from LayoutSettings in which getters throw or
 * return null.
 */
public class MediaSettings extends JobRecord implements ScanService2, Serializable {

	private static final long serialVersionUID = 6863136605287689279L;

	private static final MediaSettings INSTANCE = new MediaSettings();

	/**
	 * label and name2 back getMBPwd and getMBNumber.
	 */
	private String label;
	private String name2;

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

	public void setQuality(com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 quality) {
		this.quality = quality;
	}

	public void setOrientation(com.elsadex.fb.printutility.pb.c.settings.ImageMode2 orientation) {
		this.orientation = orientation;
	}

	public void setTray(com.elsadex.fb.printutility.pb.c.settings.ImageModeSize tray) {
		this.tray = tray;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setFinishing(Resolution finishing) { this.finishing = finishing; }

	public void setLayout(ScanSizeDirection layout) {
		this.layout = layout;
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

	@Override
	public String getMBPwd() { return label; }

	@Override
	public DuplexDocumentFeed getDuplexDocumentFeed() { return source; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 getHeadPosition() { return quality; }

	/**
	 * Reports the borderless flag.
	 */
	@Override
	public boolean getBackgroundRemove() { return borderless; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ColorMode2 getColorMode() { return paperType; }

	@Override
	public String getMBNumber() { return name2; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ImageModeSize getImageModeSize() { return tray; }

	/**
	 * Always throws; LayoutSettings instead returns its profile field here.
	 */
	@Override
	public String getMailTo() throws Exception { throw new Exception(); }

	/**
	 * Reports the collate flag.
	 */
	@Override
	public boolean getBlankImageSkip() { return collate; }

	@Override
	public Resolution getResolution() { return finishing; }

	/////////////////////////////////////////////
	/// Accessors under the names the scan-to-mailbox rows, dialog and log use
	/////////////////////////////////////////////

	public void setImageModeSize(com.elsadex.fb.printutility.pb.c.settings.ImageModeSize imageModeSize) { this.tray = imageModeSize; }
	public com.elsadex.fb.printutility.pb.c.settings.ColorMode2 getPaperType() { return paperType; }
	public ScanSizeDirection getLayout() { return layout; }
	public DuplexDocumentFeed getSource() { return source; }
	public Resolution getFinishing() { return finishing; }
	public com.elsadex.fb.printutility.pb.c.settings.ImageModeSize getTray() { return tray; }
	public com.elsadex.fb.printutility.pb.c.settings.ImageMode2 getOrientation() { return orientation; }
	public com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 getQuality() { return quality; }
	public boolean getCollate() { return collate; }
	public boolean isCollate() { return collate; }
	public boolean getBorderless() { return borderless; }
	public boolean isBorderless() { return borderless; }
}
