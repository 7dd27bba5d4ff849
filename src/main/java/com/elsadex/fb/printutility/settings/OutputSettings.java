/*
 * Stores fax send options in one shared object and exposes them through
 * printsettings2.PrintSettingsSource. The options are the destination, scan size, image mode,
 * duplex feed, darkness and fax image mode. Each setter fills one field that a getter of that
 * interface returns. The label pair is a plain property outside the interface.
 */
package com.elsadex.fb.printutility.settings;

import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.FaxImageMode;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

import java.io.Serializable;

public class OutputSettings extends JobRecord implements printsettings2.PrintSettingsSource, Serializable {

	private static final long serialVersionUID = -910104338817681334L;

	/**
	 * Every getInstance caller reads and writes this one object, which is created at class load.
	 */
	private static final OutputSettings INSTANCE = new OutputSettings();

	/**
	 * Not part of PrintSettingsSource; only getLabel and setLabel touch it.
	 */
	private String label;

	private String profile;
	/**
	 * layout holds the scan size, orientation the image mode, and source the duplex feed. Each has
	 * a setter and getter of the same option name.
	 */
	private ScanSizeDirection layout;
	private com.elsadex.fb.printutility.pb.c.settings.ImageMode2 orientation;

	private DuplexDocumentFeed source;

	/**
	 * Holds the darkness, written by setDarkness and read by getDarkness.
	 */
	private com.elsadex.fb.printutility.pb.c.settings.Darkness2 margin;

	private FaxImageMode finishing;

	public static OutputSettings getInstance() {
		return INSTANCE;
	}

	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }

	public void setDarkness(com.elsadex.fb.printutility.pb.c.settings.Darkness2 darkness) {
		this.margin = darkness;
	}

	public void setDuplexDocumentFeed(DuplexDocumentFeed duplexDocumentFeed) {
		this.source = duplexDocumentFeed;
	}

	public void setFaxImageMode(FaxImageMode faxImageMode) {
		this.finishing = faxImageMode;
	}

	public void setFaxTo(String faxTo) {
		this.profile = faxTo;
	}

	public void setImageMode(com.elsadex.fb.printutility.pb.c.settings.ImageMode2 imageMode) {
		this.orientation = imageMode;
	}

	public void setScanSize(ScanSizeDirection scanSize) {
		this.layout = scanSize;
	}



	/////////////////////////////////////////////
	/// Implementation of PrintSettingsSource
	/////////////////////////////////////////////

	@Override
	public ScanSizeDirection getScanSize() { return layout; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ImageMode2 getImageMode() { return orientation; }

	@Override
	public DuplexDocumentFeed getDuplexDocumentFeed() { return source; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.Darkness2 getDarkness() { return margin; }

	/**
	 * Returns profile, set through setFaxTo.
	 */
	@Override
	public String getFaxTo() { return profile; }

	/**
	 * Returns finishing, set through setFaxImageMode.
	 */
	@Override
	public FaxImageMode getFaxImageMode() { return finishing; }
}
