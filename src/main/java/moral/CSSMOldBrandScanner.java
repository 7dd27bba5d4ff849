/*
 * Builds the scan capability that the old-brand scan-to-email and scan-to-mailbox scanners
 * advertise, and fills their SOAP scan job templates from the user's CScanParameters. A subclass's
 * setup assigns mCapability and then runs buildCapability on a StatusConfig GetAttribute response,
 * adding its own builders such as buildFileFormats, buildOCRLanguage and buildAutoUpright. The
 * strings put into the capability lists are the same strings the nested CSSMScanJob later maps
 * back through the template types' fromParameter lookups. A job fills the header, then the acquire
 * scanner section, then hands the distribute section to the subclass's job.
 */
package moral;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import androidx.annotation.NonNull;

import moral.ssmoldbrand._2003._12.ssm.jobtemplate.DistributeTypeI;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.Magnification;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.OCR;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.OutputMediumSize;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.PaperSizeValueGroupTypeI;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ScannerTypeI;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.Serialization;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.SerializationFormat;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.SerializationOrientationEnum;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.Attribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttributeResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObject;

import soap.SoapEnvelopeV2;

abstract
class
CSSMOldBrandScanner extends CSSMOldBrandDevice
                    implements IPluginScanner
{
    /**
     * Name of the scanner capability attribute whose value buildFileFormats searches for format
     * names.
     */
    private static final String FILE_FORMAT = "FileFormat";

    /**
     * Lowest device SJFI version for which auto-upright is offered; it also becomes the job
     * template version when auto-upright is enabled.
     */
    private final CSSMVersion SJFI_AUTO_UPRIGHT = new CSSMVersion("3.5.0");

    /**
     * Null until a subclass's setup assigns a concrete capability. Every build method here writes
     * into it, so buildCapability must only run after that assignment.
     */
    CScanCapability mCapability;

    /**
     * Base for one scan job; a subclass supplies the distribute section and the createJobTemplate
     * that calls buildJobTemplateForScan.
     */
    abstract
    class
    CSSMScanJob extends CSSMOldBrandDevice.CSSMJob
    {
        /**
         * The settings chosen for this job, read by every builder below.
         */
        final CScanParameters mParameters;

        CSSMScanJob(@NonNull IPluginScanStatusListener listener, int num, @NonNull CScanParameters params)
        {
            super(listener, num);
            mParameters = params;
        }

        /**
         * A missing compression level becomes "DeviceDefault", the same string
         * buildCompressionLevels lists last, so both paths go through the same fromParameter
         * lookup.
         */
        private void
        buildCompression(@NonNull ScannerTypeI.Compression compression)
        {
            String  lossy_level;
            lossy_level = mParameters.compressionLevel();
            if      (lossy_level == null)   lossy_level = "DeviceDefault";
            compression.getLossyLevel().setValue(
                ScannerTypeI.Compression.LossyLevel.Type.fromParameter(lossy_level)
            );
        }

        /**
         * Picks one of three cases. Both reduction values nonzero gives anamorphic scaling: FS
         * 1000 and SS 500 become 100.0 and 50.0 percent, with the output size set to
         * NOT_SPECIFIED. If either value is zero and an output size and direction are both set,
         * the scale is AUTO and the paper size comes from those two values. Otherwise the scale is
         * a fixed 100.
         */
        private void
        buildMagnificationAndOutputMediumSize(
            @NonNull ScannerTypeI.Magnification      magnification,
            @NonNull ScannerTypeI.OutputMediumSize   output_medium_size
        )
        {
            if        (mParameters.magnificationFS() != 0 && mParameters.magnificationSS() != 0) {
                Magnification.Anamorphic    anamorphic;
                anamorphic = magnification.createAnamorphic();
                // magnification parameters are given in tenths of a percent
                anamorphic.setValue(mParameters.magnificationFS() / 10.0F,
                                    mParameters.magnificationSS() / 10.0F
                );
            }
            else if (mParameters.outputSize() != null && mParameters.outputDirection() != null) {
                Magnification.Isotropic isotropic;
                isotropic = magnification.createIsotropic();
                isotropic.setValue(Magnification.Isotropic.Type.AUTO);
                output_medium_size.getStandardMediumSize().setValue(
                    PaperSizeValueGroupTypeI.fromParameters(
                        mParameters.outputSize(),
                        mParameters.outputDirection()
                    )
                );
                // Returning here keeps the paper size set above from being overwritten with
                // NOT_SPECIFIED below.
                return;
            }
            else {
                Magnification.Isotropic isotropic;
                isotropic = magnification.createIsotropic();
                isotropic.setValue((short) 100);
            }
            // Reached only by the anamorphic case and the fixed 100 percent case.
            output_medium_size.getStandardMediumSize().setValue(OutputMediumSize.StandardMediumSize.Type.NOT_SPECIFIED);
        }

        /**
         * Fills the acquire scanner section: shared scanner fields from the inherited helper
         * first, then background elimination, scaling with output size, and compression.
         */
        private void
        buildScannerForScan(@NonNull ScannerTypeI   scanner)
        {
            buildScannerCommon(mParameters, scanner);
            buildEnableBackgroundElimination(mParameters, scanner.getEnableBackgroundElimination());
            buildMagnificationAndOutputMediumSize(scanner.getMagnification(), scanner.getOutputMediumSize());
            buildCompression(scanner.getCompression());
        }

        protected abstract
        void
        buildDistributeForScan(@NonNull DistributeTypeI distribute);

        /**
         * Final, so every job fills the header, scanner and distribute sections in this order. The
         * envelope must already contain these nodes, as the job template factories' envelopes are
         * used here.
         */
        final
        void
        buildJobTemplateForScan(@NonNull SoapEnvelopeV2 env)
        {
            buildHeaderJobTemplate(env.getHeader().getJobTemplate());
            buildScannerForScan(env.getBody().getProcessRequest().getDocumentProcess().getAcquire().getScanner());
            buildDistributeForScan(env.getBody().getProcessRequest().getDocumentProcess().getDistribute());
        }

        /**
         * Maps the chosen file format string, one of those listed by buildFileFormats, onto the
         * template's serialization format.
         */
        void
        buildSerializationFormat(@NonNull Serialization.Format fmt)
        {
            fmt.setValue(SerializationFormat.fromParameter(mParameters.fileFormat()));
        }

        /**
         * Adds no OCR element when no language is chosen. "Locale" is resolved from the JVM
         * default locale when the job is built; any other name goes through a lookup, and the
         * assert flags a name that maps to nothing.
         */
        void
        buildSerializationOCR(DistributeTypeI.Serialization serialization)
        {
            if (mParameters.ocrLanguage() == null) {
                return;
            }
            String  lang;
            if (mParameters.ocrLanguage().equals("Locale")) {
                lang = OCR.Lang.fromLocale(Locale.getDefault());
            } else {
                lang = OCR.Lang.fromParameter(mParameters.ocrLanguage());
            }
            CAssert.assertNotNull(lang);
            serialization.createOCR().setLang(lang);
        }

        /**
         * The orientation element is only created for auto-upright; otherwise it stays absent from
         * the template.
         */
        void
        buildSerializationOrientation(DistributeTypeI.Serialization serialization)
        {
            if (mParameters.autoUpright()) {
                serialization.createOrientation().setValue(
                    SerializationOrientationEnum.AUTO
                );
            }
        }

    }

    CSSMOldBrandScanner(@NonNull String mmgt_device_addr, int mmgt_device_port, long timeout, TrustManager trust_manager, HostnameVerifier hostname_verifier, boolean is_ssl)
    {
        super(mmgt_device_addr, mmgt_device_port, timeout, trust_manager, hostname_verifier, is_ssl);
    }

    /**
     * Lists color modes in this order: "Auto" only when isACSSupported returns true, "FullColor"
     * only when the ColorMode attribute is exactly "color", then Grayscale and BlackAndWhite
     * always. Example: with both tests passing the list is Auto, FullColor, Grayscale,
     * BlackAndWhite; with neither it is only the last two.
     */
    private
    void
    buildColorModes(@NonNull XmlPullObject scanner_capability)
    {
        Attribute               attr;
        List<String>            color_modes;
        color_modes = new ArrayList<String>();
        if (isACSSupported(scanner_capability)) {
            color_modes.add("Auto");
        }
        {
            attr = scanner_capability.getAttributeByName("ColorMode");
            CAssert.assertNotNull(attr);
            if (attr.getValue().equals("color"))    color_modes.add("FullColor");
        }
        color_modes.add("Grayscale");
        color_modes.add("BlackAndWhite");
        mCapability.setColorModes(color_modes);
    }

    /**
     * A fixed list that does not depend on the device; the order runs from High to Low and then
     * DeviceDefault.
     */
    private
    void
    buildCompressionLevels()
    {
        List<String>    lossy_levels;
        lossy_levels = new ArrayList<String>();
        lossy_levels.add("High");
        lossy_levels.add("MidHigh");
        lossy_levels.add("Normal");
        lossy_levels.add("MidLow");
        lossy_levels.add("Low");
        lossy_levels.add("DeviceDefault");
        mCapability.setCompressionLevels(lossy_levels);
    }

    /**
     * The cases have no break, so each one also adds every lower resolution. Example: "400 DPI"
     * adds 400 and 300, and the line after the switch adds 200. "1200 DPI" adds 600, 400, 300 and
     * 200.
     */
    private
    void
    buildResolutions(@NonNull XmlPullObject scanner_capability)
    {
        Attribute           attr;
        List<String>        resolutions;
        resolutions = new ArrayList<String>();
        {
            attr = scanner_capability.getAttributeByName("Resolution");
            CAssert.assertNotNull(attr);
            switch (attr.getValue())
            {
                // An unknown value is logged and then falls into the 600 DPI branch, so it is
                // treated like a 600 DPI device.
                default:
                    CLog.w("value of StatusConfig scannerCapability.Resolution is unknown");
                case "1200 DPI":
                case "600 DPI":
                    resolutions.add("600x600/dpi");
                case "480 DPI":
                case "400 DPI":
                    resolutions.add("400x400/dpi");
                case "300 DPI":
                    resolutions.add("300x300/dpi");
                    break;
            }
        }
        // Added after the switch, so 200 dpi is in every list.
        resolutions.add("200x200/dpi");
        mCapability.setResolutions(resolutions);
    }

    /**
     * Enables auto-upright only when the device's SJFI version is at least 3.5.0. The job template
     * version is then set to 3.5.0 when unset or not higher, so it only ever rises. Example: 3.2.0
     * becomes 3.5.0, while 4.0.0 stays 4.0.0.
     */
    void
    buildAutoUpright()
    {
        if (mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_AUTO_UPRIGHT)) {
            mCapability.setAutoUpright(true, true);
            if (mJobTemplateSJFIVersion == null || SJFI_AUTO_UPRIGHT.isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)) {
                mJobTemplateSJFIVersion = SJFI_AUTO_UPRIGHT;
            }
        }
    }

    /**
     * Requires the response to hold the scanner capability object, which the assert checks. The
     * DADF object is passed on as getFirstObject returns it. Subclass overrides call this first
     * and then add their own entries.
     */
    void
    buildCapability(@NonNull GetAttributeResponse response)
    {
        XmlPullObject           scanner_capability;
        scanner_capability = response.getFirstObject(SCANNER_CAPABILITY);
        CAssert.assertNotNull(scanner_capability);
        buildMediumSizeAndDirections(
            scanner_capability,
            response.getFirstObject(DADF_CAPABILITY),
            true,
            mCapability
        );
        buildHeadPositions(mCapability);
        buildMagnification(mCapability);
        buildImageModes(mCapability);
        buildInputDevices(mCapability);
        buildPlexes(scanner_capability, mCapability);
        buildColorModes(scanner_capability);
        buildResolutions(scanner_capability);
        buildCompressionLevels();
        buildDarkness(mCapability);
        buildBackgroundEliminations(mCapability);
        buildCenterErase(mCapability);
        buildBlankImageEliminations(mCapability);
    }

    /**
     * Matches substrings of the FileFormat attribute value. Example: "JFIF,TIFF,PDF" gives JFIF,
     * TIFF/Single, TIFF/Multi and PDF. A value containing "PDF/A" also contains "PDF", so it adds
     * both entries.
     */
    void
    buildFileFormats(@NonNull XmlPullObject scanner_capability)
    {
        final String            JFIF = "JFIF";
        final String            TIFF = "TIFF/Single";
        final String            MTIFF = "TIFF/Multi";
        final String            PDF = "PDF";
        final String            DA_PDF = "PDF/A";
        final String            XDW = "DocuWorks";
        final String            XPS = "XPS";
        final String            DOC = "DOC";
        final String            XLS = "XLS";
        ArrayList<String>       file_formats;
        Attribute               attr;
        file_formats = new ArrayList<String>();
        {

            attr = scanner_capability.getAttributeByName(FILE_FORMAT);
            CAssert.assertNotNull(attr);
            if (attr.getValue().contains(JFIF))     file_formats.add(JFIF);
            if (attr.getValue().contains("TIFF")) {
                file_formats.add(TIFF);
                file_formats.add(MTIFF);
            }
            if (attr.getValue().contains(PDF))      file_formats.add(PDF);
            if (attr.getValue().contains(DA_PDF))   file_formats.add(DA_PDF);
            if (attr.getValue().contains("XDW"))    file_formats.add(XDW);
            if (attr.getValue().contains("XPS"))    file_formats.add(XPS);
            // DOC and XLS depend only on these two device options being active, not on the
            // FileFormat attribute.
            if (mOptions.isStatusActive("SCAN_HIGH_COMPRESSION") && mOptions.isStatusActive("SCAN_TO_OFFICE")) {
                file_formats.add(DOC);
                file_formats.add(XLS);
            }
        }
        mCapability.setFileFormats(file_formats);
    }

    /**
     * When SCAN_OCR is not active, no OCR language list is set at all. When isFXIBG() returns
     * true, five more entries are added, including "Locale", which buildSerializationOCR resolves
     * at job time.
     */
    void
    buildOCRLanguage()
    {
        if ( ! mOptions.isStatusActive("SCAN_OCR")) {
            return;
        }
        List<String>    ocr_languages;
        ocr_languages = new java.util.ArrayList<String>();
        ocr_languages.add("DeviceDefault");
        ocr_languages.add("English");
        if (isFXIBG()) {
            ocr_languages.add("Locale");
            ocr_languages.add("Japanese");
            ocr_languages.add("SimplifiedChinese");
            ocr_languages.add("TraditionalChinese");
            ocr_languages.add("Hangul");
        }
        mCapability.setOCRLanguages(ocr_languages);
    }

    @Override
    public
    IScanCapability
    capability()
    {
        // Null if setup failed before assigning the capability.
        return mCapability;
    }

    /**
     * This overload always throws. The subclasses start their jobs through the three-argument scan
     * instead.
     */
    @Override
    public
    boolean
    scan(int                        job_num,
         @NonNull CScanParameters   parameters,
         @NonNull IPluginScanStatusListener statusListener,
         long savePanelTimeout
    )
    {
        throw new java.lang.UnsupportedOperationException("Scan to oneself isn't supported on this version.");
    }

}
