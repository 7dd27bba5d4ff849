/*
 * Holds print options in one shared object and exposes them through the
 * printsettings.PrintSettings2 interface. Each setter writes one field and one getter returns it.
 * Setter parameters carry the field names, which differ from the option names. The private
 * constructor leaves getInstance as the way to obtain an instance. The copy count is kept apart
 * from the copies field inherited from JobRecord.
 */
package com.elsadex.fb.printutility.settings;

import com.elsadex.fb.printutility.pb.c.settings.Finishing;
import com.elsadex.fb.printutility.pb.c.settings.PaperSize;
import com.elsadex.fb.printutility.pb.c.settings.Plex2;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

import java.io.Serializable;

/**
 * The interface is written with its package because its simple name is the same as this class's.
 */
public class PrintSettings2 extends JobRecord implements printsettings.PrintSettings2, Serializable {

	private static final long serialVersionUID = 2251733391791147824L;

	/**
	 * Built at class load; every caller of getInstance shares this object and its state.
	 */
	private static final PrintSettings2 INSTANCE = new PrintSettings2();

	/**
	 * Field map, by setter: jobType from setImageMode, mediaType from setColorMode, colorMode from
	 * setNup, finish from setPaperSize, sides from setPlex, output from setFinishing, tray from
	 * setMagnification, collate from setNegPosReversal, and layout from setScanSizeDirection.
	 */
	private com.elsadex.fb.printutility.pb.c.settings.ImageMode2 jobType;

	private com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 quality;
	private com.elsadex.fb.printutility.pb.c.settings.ColorMode2 mediaType;
	private boolean borderless;
	private com.elsadex.fb.printutility.pb.c.settings.Nup colorMode;

	private com.elsadex.fb.printutility.pb.c.settings.Darkness2 margin;

	private PaperSize finish;
	private boolean collate;
	private Plex2 sides;
	private Finishing output;

	private com.elsadex.fb.printutility.pb.c.settings.MagnificationSetting tray;

	private ScanSizeDirection layout;

	/**
	 * Starts at 0, unlike the inherited copies field, which starts at 1. setCopyCount stores any
	 * int, including zero or a negative value, and getCopyCount returns it unchanged.
	 */
	private int copyCount;

	public static PrintSettings2 getInstance() {
		return INSTANCE;
	}

	/**
	 * Because this is private, code outside the class gets the object through getInstance. clone
	 * and deserialization still produce separate objects.
	 */
	private PrintSettings2() {
	}

	@Override
	public int getCopyCount() { return copyCount; }
	@Override
	public Finishing getFinishing() {
		return output;
	}

	public void setBackgroundRemove(boolean borderless) {
		this.borderless = borderless;
	}

	public void setColorMode(com.elsadex.fb.printutility.pb.c.settings.ColorMode2 mediaType) {
		this.mediaType = mediaType;
	}

	public void setCopyCount(int copyCount) {
		this.copyCount = copyCount;
	}

	public void setDarkness(com.elsadex.fb.printutility.pb.c.settings.Darkness2 margin) {
		this.margin = margin;
	}

	public void setFinishing(Finishing output) {
		this.output = output;
	}

	public void setHeadPosition(com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 quality) {
		this.quality = quality;
	}

	public void setImageMode(com.elsadex.fb.printutility.pb.c.settings.ImageMode2 jobType) {
		this.jobType = jobType;
	}

	public void setMagnification(com.elsadex.fb.printutility.pb.c.settings.MagnificationSetting tray) {
		this.tray = tray;
	}

	public void setNegPosReversal(boolean collate) {
		this.collate = collate;
	}

	public void setNup(com.elsadex.fb.printutility.pb.c.settings.Nup colorMode) {
		this.colorMode = colorMode;
	}

	public void setPaperSize(PaperSize finish) {
		this.finish = finish;
	}

	public void setPlex(Plex2 sides) {
		this.sides = sides;
	}

	public void setScanSizeDirection(ScanSizeDirection layout) {
		this.layout = layout;
	}



	/////////////////////////////////////////////
	/// Implementation of PrintSettingsProvider
	/////////////////////////////////////////////

	@Override
	public ScanSizeDirection getScanSizeDirection() { return layout; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ImageMode2 getImageMode() { return jobType; }

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.HeadPosition2 getHeadPosition() { return quality; }

	@Override
	public boolean getBackgroundRemove() { return borderless; }

	/**
	 * Returns margin, set through setDarkness.
	 */
	@Override
	public com.elsadex.fb.printutility.pb.c.settings.Darkness2 getDarkness() {
		return margin;
	}

	/**
	 * Returns mediaType, set through setColorMode.
	 */
	@Override
	public com.elsadex.fb.printutility.pb.c.settings.ColorMode2 getColorMode() {
		return mediaType;
	}

	@Override
	public PaperSize getPaperSize() {
		return finish;
	}

	/**
	 * Reports the collate flag, set through setNegPosReversal.
	 */
	@Override
	public boolean getNegPosReversal() {
		return collate;
	}

	/**
	 * Returns sides, set through setPlex.
	 */
	@Override
	public Plex2 getPlex() {
		return sides;
	}

	@Override
	public com.elsadex.fb.printutility.pb.c.settings.Nup getNup() {
		return colorMode;
	}

	/**
	 * Returns tray, set through setMagnification.
	 */
	@Override
	public com.elsadex.fb.printutility.pb.c.settings.MagnificationSetting getMagnification() {
		return tray;
	}

}
