package com.elsadex.fb.printutility.settings;

import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.FaxImageMode;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

import java.io.Serializable;

/**
 * Singleton behind PrintSettingsSource; getInstance always returns the one instance built at class
 * load.
 */
public class OutputSettings extends JobRecord implements printsettings2.PrintSettingsSource, Serializable {

	private static final long serialVersionUID = -910104338817681334L;

	private static final OutputSettings INSTANCE = new OutputSettings();

	/**
	 * label is read only through getLabel; it is not part of the interface.
	 */
	private String label;

	private String profile;
	private ScanSizeDirection layout;
	private com.elsadex.fb.printutility.pb.c.settings.ImageMode2 orientation;

	private DuplexDocumentFeed source;

	private com.elsadex.fb.printutility.pb.c.settings.Darkness2 margin;

	private FaxImageMode finishing;

	public static OutputSettings getInstance() {
		return INSTANCE;
	}

	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }

	public void setMargin(com.elsadex.fb.printutility.pb.c.settings.Darkness2 margin) {
		this.margin = margin;
	}

	public void setSource(DuplexDocumentFeed source) {
		this.source = source;
	}

	public void setFinishing(FaxImageMode finishing) {
		this.finishing = finishing;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public void setOrientation(com.elsadex.fb.printutility.pb.c.settings.ImageMode2 orientation) {
		this.orientation = orientation;
	}

	public void setLayout(ScanSizeDirection layout) {
		this.layout = layout;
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
	 * Returns profile, set through setProfile.
	 */
	@Override
	public String getFaxTo() { return profile; }

	/**
	 * Returns finishing, set through setFinishing.
	 */
	@Override
	public FaxImageMode getFaxImageMode() { return finishing; }
}
