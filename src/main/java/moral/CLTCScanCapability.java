/*
 * Builds the capability lists of a scanner from the ModelInfo the device reported, and hands each
 * one to the inherited setters. Model flags decide which color modes, input devices, plexes and
 * resolutions are offered. Scan sizes and directions come from a fixed minimum and the model's
 * maximum scan area, both in milli-inches. When an ADF exists, its own limits narrow that maximum.
 * Each size and direction pair is also registered through addScanSizeSettable.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

import ltcscan.ModelInfo;

class CLTCScanCapability extends CScanToOneselfCapability {
	
	private final double INCH_TO_MM_CONVERT = 25.4d;
	
	/**
	 * Truncates toward zero after scaling, so 8.5 becomes 8500 and 0.5905511811023623 becomes 590.
	 */
	private int getMilliInch(final double aInchSize) {
		return (int)(aInchSize * 1000.0d);
	}
	
	CLTCScanCapability(final ModelInfo aMIB) {

		// image modes
		final List<String> imageModes = new ArrayList<String>();
		imageModes.add("DeviceDefault");
		setImageModes(imageModes);

		// file formats
		setFileFormats();

		// color modes
		final List<String> colorModes = new ArrayList<String>();
		// Either list may end up empty when the model sets neither flag, and setColorModes then
		// gets an empty list.
		if (aMIB.grayscaleSupported) {
			colorModes.add("Grayscale");
		}

		if (aMIB.fullColorSupported) {
			colorModes.add("FullColor");
        }

		setColorModes(colorModes);

		// input devices
		boolean isAdfSupported = false;
		isAdfSupported = aMIB.adfSupported;

		final List<String> inputDevices = new ArrayList<String>();
		// ADF is placed before Platen when supported, and Platen is always offered, so the list
		// never ends up empty.
		if (isAdfSupported) {
			inputDevices.add("ADF");
		}
		inputDevices.add("Platen");
		setInputDevices(inputDevices);

		// plexes
		final List<String> plexes = new ArrayList<String>();
		// Simplex is always offered, and Duplex only when the model reports duplex support.
		if (aMIB.duplexSupported) {
			plexes.add("Duplex");
		}
		plexes.add("Simplex");
		setPlexes(plexes);

		// resolutions
		final List<String> resolutions = new ArrayList<String>();
		// Only the two listed resolutions can appear, and the list is empty if the model sets
		// neither flag.
		if (aMIB.resolution200Supported) {
			resolutions.add("200x200/dpi");
		}
		if (aMIB.resolution300Supported) {
			resolutions.add("300x300/dpi");
		}
		setResolutions(resolutions);

		// scan sizes
		final List<String> scanSizes = new ArrayList<String>();
		final int[] minWidths = new int[2];
		final int[] minHeights = new int[2];
		// Both array entries hold the same value, so the minimum width and height below come out
		// as 590 milli-inches.
		minWidths[0] = minWidths[1] = getMilliInch(0.5905511811023623d);
		minHeights[0] = minHeights[1] = getMilliInch(0.5905511811023623d);

		int maxWidth = aMIB.maxScanWidth;
		int maxHeight = aMIB.maxScanHeight;
		final int minWidth = maximumInt(minWidths);
		final int minHeight = maximumInt(minHeights);
		// A platen-only model keeps the maximum from maxScanWidth and maxScanHeight, and its ADF
		// fields are never read.
		if (isAdfSupported) {
			// the ADF limits the maximum size as well
			maxWidth = minimumInt(new int[] { maxWidth, aMIB.maxAdfScanWidth });
			maxHeight = minimumInt(new int[] { maxHeight, aMIB.maxAdfScanHeight });
		}

		// The same four bounds feed the size list, the direction list and the pair loop below, so
		// the three stay consistent.
		scanSizes.addAll(CMediumSizeAndDirections.availableSizesFromMilliInch(minWidth, minHeight, maxWidth, maxHeight));
		setScanSizes(scanSizes);

		// scan directions
		final List<String> scanDirections = new ArrayList<String>(CMediumSizeAndDirections.availableDirectionsFromMilliInch(minWidth, minHeight, maxWidth, maxHeight));
		setScanDirections(scanDirections);

		// scan size, scan direction pairs; notify them to MORAL.
		for (final CMediumSizeAndDirections mediumSizeAndDirections : CMediumSizeAndDirections.availableSizeAndDirectionsFromMilliInch(minWidth, minHeight, maxWidth, maxHeight)) {
			addScanSizeSettable(mediumSizeAndDirections.mediumSize(), mediumSizeAndDirections.mediumDirection());
		}
		
	}

	/**
	 * JFIF is always listed. PDF is added only when CLTCPlugin found the image processing class at
	 * load time. DocuWorks is added on top of that only for own-brand plugins.
	 */
	private void setFileFormats() {
		final List<String> fileFormats = new ArrayList<String>();
		fileFormats.add("JFIF");

		if (CLTCPlugin.withImageProcessing()) {
			fileFormats.add("PDF");
			
			if (CLTCPlugin.isOwnBrand()) {
				fileFormats.add("DocuWorks");
			}
		}

		setFileFormats(fileFormats);
	}
	
}
