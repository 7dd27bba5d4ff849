/*
 * Builds the scan capability from what the device's ScanCapability reports, passing lists of image
 * modes, file formats, color modes, input devices, plexes, resolutions and scan sizes to the
 * parent class's setters. Scan sizes and directions come from the CMediumSizeAndDirections table,
 * filtered by a milli-inch range whose upper bound depends on the reported letter dimensions and,
 * with ADF, the legal dimensions. The file formats offered depend on whether COPSPlugin found the
 * image processing module.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

import scan.core.ScanCapability;

class COPSScanCapability extends CScanToOneselfCapability {

    /**
     * Constructor.
     */
    COPSScanCapability(ScanCapability capabilities) {
        final List<String> imageModes = new ArrayList<String>();
        imageModes.add("DeviceDefault");
        setImageModes(imageModes);

        // File format.
        setFileFormats();

        // Color mode.
        final List<String> colorModes = new ArrayList<String>();
        colorModes.add("Grayscale");
        colorModes.add("FullColor");
        setColorModes(colorModes);

        // Input device.
        final List<String> inputDevices = new ArrayList<String>();
        // ADF is listed before Platen only when supported, and the same flag is reused below to
        // narrow the maximum scan size.
        final boolean isADFSupport = capabilities.isAdfSupported();
        if (isADFSupport) {
            inputDevices.add("ADF");
        }
        inputDevices.add("Platen");
        setInputDevices(inputDevices);

        // Plex.
        final List<String> plexes = new ArrayList<String>();

        // Resolution.
        final List<String> resolutions = new ArrayList<String>();
        final List<Integer> resolutionList = new ArrayList<>();
        final List<Integer> defResolutions = new ArrayList<>();

        if (capabilities.isDuplexSupported()) {
            plexes.add("Duplex");
            // Supported resolutions join the list only on duplex-capable devices; otherwise only
            // the defaults are considered.
            resolutionList.addAll(capabilities.getSupportedResolutions());
        }
        plexes.add("Simplex");

        defResolutions.addAll(capabilities.getDefaultResolutions());
        // Removing and then appending the defaults moves them to the end without duplicates; e.g.
        // supported [300, 200, 600] with defaults [200] gives [300, 600, 200], and since only 200
        // and 300 are mapped this yields "300x300/dpi" then "200x200/dpi".
        resolutionList.removeAll(defResolutions);
        resolutionList.addAll(defResolutions);
        for (Integer res : resolutionList) {
            if (res == 200) {
                resolutions.add("200x200/dpi");
            }
            if (res == 300) {
                resolutions.add("300x300/dpi");
            }
        }
        setPlexes(plexes);
        setResolutions(resolutions);

        // Scan size.
        final List<String> scanSizes = new ArrayList<String>();
        // (int) (0.5905511811023623 * 1000) truncates to 590, so both minimum sides are 590
        // milli-inch.
        final int minWidth = getMilliInch(0.5905511811023623);
        final int minHeight = getMilliInch(0.5905511811023623);
        int maxWidth = getMilliInch(capabilities.getLetterHeight());
        int maxHeight = getMilliInch(capabilities.getLetterWidth());
        final int maxWidth_Adf = getMilliInch(capabilities.getLegalHeight());
        final int maxHeight_Adf = getMilliInch(capabilities.getLegalWidth());

        // Minimum scan size.
        final int minPixelWidth = maximumInt(new int[] { minWidth, minHeight });
        final int minPixelHeight = maximumInt(new int[] { minHeight, minWidth });

        // With an ADF, each maximum is the smaller of the letter-based and legal-based value, so a
        // size must fit both limits.
        if (isADFSupport) {
            maxWidth = minimumInt(new int[] { maxWidth, maxWidth_Adf });
            maxHeight = minimumInt(new int[] { maxHeight, maxHeight_Adf });
        }

        scanSizes.addAll(CMediumSizeAndDirections.availableSizesFromMilliInch(minPixelWidth, minPixelHeight, maxWidth, maxHeight));
        setScanSizes(scanSizes);
        final List<String> scanDirections = new ArrayList<String>(
                CMediumSizeAndDirections.availableDirectionsFromMilliInch(minPixelWidth, minPixelHeight, maxWidth, maxHeight));
        setScanDirections(scanDirections);

        // Scan size settable.
        final List<CMediumSizeAndDirections> sizeDirectionList = CMediumSizeAndDirections.availableSizeAndDirectionsFromMilliInch(minPixelWidth,
                minPixelHeight, maxWidth, maxHeight);
        // Each matching table entry registers its size together with its direction, so a size that
        // fits in both SEF and LEF is added twice, once per direction.
        for (final CMediumSizeAndDirections sizeAndDirections : sizeDirectionList) {
            addScanSizeSettable(sizeAndDirections.mediumSize(), sizeAndDirections.mediumDirection());
        }
    }

    /**
     * Return milli-inch value.
     * @param inch : inch value.
     * @return milli-inch value.
     */
    private int getMilliInch(final double inch) {
        // The cast truncates toward zero, so 8.2699 inch gives 8269 rather than 8270.
        return (int) (inch * 1000.0D);
    }

    /**
     * Set file format.
     */
    private void setFileFormats() {
        final List<String> fileFormats = new ArrayList<String>();
        fileFormats.add("JFIF");

        // PDF, and DocuWorks when own brand, are offered only when the image processing module was
        // detected; otherwise JFIF is the only format.
        if (COPSPlugin.withImageProcessing()) {
            fileFormats.add("PDF");

            if (COPSPlugin.isOwnBrand()) {
                fileFormats.add("DocuWorks");
            }
        }

        setFileFormats(fileFormats);
    }
}
