package com.elsadex.fb.printutility.settings;

import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.core.common.parameter.FileFormat;
import com.elsadex.fb.printutility.pb.c.settings.Resolution;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

import java.io.Serializable;

import scan.api.ScanService2;

/**
 * Singleton implementing ScanService2 by positional field mapping, e.g. getScanner returns scale.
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
	private com.elsadex.fb.printutility.core.common.parameter.ColorMode2 paperType;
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

	public void setPaperType(com.elsadex.fb.printutility.core.common.parameter.ColorMode2 paperType) {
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
	public FileFormat getScanner() { return scale; }

	@Override
	public ScanSizeDirection getScanConfig() { return layout; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ImageMode2 getScanStatus() { return orientation; }

	/**
	 * Always throws; callers must handle the exception.
	 */
	@Override
	public String getSerialNumber() throws Exception { throw new Exception(); }

	@Override
	public DuplexDocumentFeed getScanSettings() { return source; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 getScanResult() { return quality; }

	/**
	 * Reports the borderless flag.
	 */
	@Override
	public boolean isScanning() { return borderless; }

	/**
	 * Returns paperType, set through setPaperType.
	 */
	@Override
	public com.elsadex.fb.printutility.core.common.parameter.ColorMode2 getScanError() { return paperType; }

	/**
	 * Always throws, like getSerialNumber.
	 */
	@Override
	public String getModelName() throws Exception { throw new Exception(); }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ImageModeSize getScanSource() { return tray; }

	/**
	 * Returns profile, set through setProfile.
	 */
	@Override
	public String getFirmwareVersion() { return profile; }

	/**
	 * Reports the collate flag.
	 */
	@Override
	public boolean isReady() { return collate; }

	/**
	 * Returns finishing, set through setFinishing.
	 */
	@Override
	public Resolution getScanOptions() { return finishing; }
}
