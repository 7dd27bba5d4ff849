/*
 * Fills in a copy job template for a device. createJobTemplate takes a fresh copy template from
 * the factory, then fills the header, the scanner section and the local print section, in that
 * order, from the held CCopyParameters. Missing string parameters are replaced by default names
 * before fromParameter helpers map them to template values. The device's SJFI version decides
 * which input tray element is written. When the Tokiwa form is used, the injected callback
 * receives that version while the local print section is built.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.jobtemplate.AutoRotationType;
import com.elsadex.fb._2021._04.ssm.jobtemplate.InputTray;
import com.elsadex.fb._2021._04.ssm.jobtemplate.LocalPrint;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Magnification;
import com.elsadex.fb._2021._04.ssm.jobtemplate.OutputMediumSize;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Plex;
import com.elsadex.fb._2021._04.ssm.jobtemplate.PlexValues;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Reversal;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScannerTypeI;

import java.util.function.Consumer;
import java.util.function.Function;

import soap.SoapEnvelope;

class CSSMCopyJobExecutor extends CSSMJobExecutor {
    /**
     * Source of every scan and print value written into the scanner and local print sections.
     */
    private final CCopyParameters mParameters;
    private final CSSMVersion mMFPSJFIVersion;
    /**
     * Maps a tray name to a device tray number; a null result means no tray number element is
     * written.
     */
    private final Function<String, Integer> mGetInputTrayNumber;
    /**
     * Called with SJFI_TOKIWA, and only when the Tokiwa tray element is about to be written.
     */
    private final Consumer<CSSMVersion> mSetJobTemplateSJFIVersion;

    public CSSMCopyJobExecutor(
            final CSSMClient client,
            final CSSMAuthentication authentication,
            final CSSMVersion supportedVersion,
            final CSSMVersion fallbackVersion,
            final CCopyParameters parameters,
            final CSSMVersion mfpSJFIVersion,
            final Function<String, Integer> getInputTrayNumber,
            final Consumer<CSSMVersion> setJobTemplateSJFIVersion) {

        super(client, authentication, supportedVersion, fallbackVersion);
        mParameters = parameters;
        mMFPSJFIVersion = mfpSJFIVersion;
        mGetInputTrayNumber = getInputTrayNumber;
        mSetJobTemplateSJFIVersion = setJobTemplateSJFIVersion;
    }

    /**
     * Writes the rotation mode, defaulting to "DeviceDefault". For "Off" the base side is left
     * unset; otherwise the direction also defaults to "DeviceDefault".
     */
    private void buildAutoRotation(final LocalPrint.AutoRotation autoRotation) {
        String value = mParameters.autoRotation();
        if (value == null) {
            value = "DeviceDefault";
        }
        autoRotation.setValue(AutoRotationType.fromParameter(value));
        // The check runs on the defaulted value, so a null rotation never skips the base side.
        if (value.equals("Off")) {
            return;
        }
        String autoRotationDirectionName = mParameters.autoRotationDirection();
        if (autoRotationDirectionName == null) {
            autoRotationDirectionName = "DeviceDefault";
        }
        autoRotation.setBaseSide(LocalPrint.AutoRotation.BaseSide.fromParameter(autoRotationDirectionName));
    }

    /**
     * A count of 0 is treated as unset and written as 1, so 0 becomes 1 and 3 stays 3; negative
     * values pass through unchanged.
     */
    private void buildCopies(final CPrintParameters parameters, final CSimpleElement copies) {
        int value = parameters.copies();
        if (value == 0) {
            value = 1;
        }
        copies.setValue(value);
    }

    /**
     * A null collation becomes "Auto" and is written as the AUTO type; any other string is
     * converted by booleanFromParameter.
     */
    private void buildEnableCollation(
            final CPrintParameters parameters,
            final LocalPrint.EnableCollation enableCollation) {

        String value = parameters.collation();
        if (value == null) {
            value = "Auto";
        }
        if (value.equals("Auto")) {
            enableCollation.setValue(LocalPrint.EnableCollation.Type.AUTO);
        } else {
            enableCollation.setValue(LocalPrint.EnableCollation.booleanFromParameter(value));
        }
    }

    private void buildFinishing(final CPrintParameters parameters, final LocalPrint.Finishing finishing) {
        // The staple element is created only for a set, non-"Off" value; the same string then
        // yields both the position and the number of staples.
        if (parameters.staple() == null || parameters.staple().equals("Off")) {
            return;
        }
        final LocalPrint.Finishing.Staple staple = finishing.createStaple();
        staple.setPosition(LocalPrint.Finishing.Staple.PositionAttr.fromParameter(parameters.staple()));
        staple.setNumberOfStaples(LocalPrint.Finishing.Staple.fromParameterToNumberOfStaples(parameters.staple()));
    }

    private void buildInputTray(final CPrintParameters parameters, final LocalPrint.InputTray inputTray) {
        String value = parameters.inputTray();
        if (value == null) {
            value = "Auto";
        }
        inputTray.setValue(InputTray.fromParameter(value));
    }

    /**
     * A null or "Auto" tray writes only tray type "Auto". Any other name writes type "TRAY" and,
     * when the lookup returns a number, that tray number.
     */
    private void buildInputTrayTokiwa(
            final CPrintParameters parameters,
            final LocalPrint.InputTrayTokiwa inputTrayTokiwa) {

        String inputTrayName = parameters.inputTray();
        if (inputTrayName == null) {
            inputTrayName = "Auto";
        }
        if (inputTrayName.equals("Auto")) {
            inputTrayTokiwa.createTrayType().setValue("Auto");
        } else {
            inputTrayTokiwa.createTrayType().setValue("TRAY");
            final Integer inputTray = mGetInputTrayNumber.apply(inputTrayName);
            // An unknown name leaves the "TRAY" type in place with no tray number.
            if (inputTray == null) {
                return;
            }
            inputTrayTokiwa.createTrayNumber().setValue(inputTray.intValue());
        }
    }

    private void buildLocalPrintForCopy(final LocalPrint localPrint) {
        final CPrintParameters parameters = mParameters.printParameters();

        buildCopies(parameters, localPrint.getCopies());
        buildEnableCollation(parameters, localPrint.getEnableCollation());
        buildPageSetFullPage(parameters, localPrint.getPageSet());
        buildPlex(parameters, localPrint.getPlex());
        buildPageSetNup(parameters, localPrint.getPageSet().getNup());
        buildFinishing(parameters, localPrint.getFinishing());
        buildAutoRotation(localPrint.getAutoRotation());
        // Exactly one tray element is created. Devices at or above SJFI_TOKIWA get the Tokiwa
        // form, with the callback run before it is filled; older devices get the plain InputTray.
        if (mMFPSJFIVersion.isGreaterThanOrEqualTo(CSSMDevice.SJFI_TOKIWA)) {
            mSetJobTemplateSJFIVersion.accept(CSSMDevice.SJFI_TOKIWA);
            buildInputTrayTokiwa(parameters, localPrint.createInputTrayTokiwa());
        } else {
            buildInputTray(parameters, localPrint.createInputTray());
        }
    }

    /**
     * Anamorphic scaling is used only when both FS and SS are nonzero, with each divided by 10.
     * For example, 1000 and 500 become 100.0 and 50.0. If either is zero, isotropic scaling is
     * used: 100 for a null or "Auto" tray, AUTO for a named tray.
     */
    private void buildMagnification(final ScannerTypeI.Magnification magnification) {
        if (mParameters.scanParameters().magnificationFS() != 0 &&
                mParameters.scanParameters().magnificationSS() != 0) {

            magnification.createAnamorphic().setValue(
                    mParameters.scanParameters().magnificationFS() / 10f,
                    mParameters.scanParameters().magnificationSS() / 10f);
        } else {
            if (mParameters.printParameters().inputTray() == null ||
                    mParameters.printParameters().inputTray().equals("Auto")) {

                magnification.createIsotropic().setValue((short)100);
            } else {
                magnification.createIsotropic().setValue(Magnification.Isotropic.Type.AUTO);
            }
        }
    }

    private void buildOutputMediumSize(final ScannerTypeI.OutputMediumSize outputMediumSize) {
        OutputMediumSize.StandardMediumSize.Type value = OutputMediumSize.StandardMediumSize.Type.NOT_SPECIFIED;
        // Uses the same tray test as buildMagnification: only a named, non-"Auto" tray gives
        // INPUT_TRAY; otherwise the value stays NOT_SPECIFIED.
        if (mParameters.printParameters().inputTray() != null && 
                !mParameters.printParameters().inputTray().equals("Auto")) {
            value = OutputMediumSize.StandardMediumSize.Type.INPUT_TRAY;
        }

        final OutputMediumSize.StandardMediumSize standardMediumSize = outputMediumSize.getStandardMediumSize();
        standardMediumSize.setValue(value);
    }

    private void buildPageSetFullPage(final CPrintParameters parameters, final LocalPrint.PageSet pageSet) {
        // A true reduction flag writes REDUCTION; otherwise full page is written as false.
        if (parameters.reduction()) {
            pageSet.setFullPage(LocalPrint.PageSet.FullPage.REDUCTION);
        } else {
            pageSet.setFullPage(false);
        }
    }

    /**
     * Faces default to "Up1", and for "Up1" no order is written. Otherwise the start position
     * defaults to "TopLeft" and the order to "Horizontal", and the two are combined into one Order
     * value.
     */
    private void buildPageSetNup(final CPrintParameters parameters, final LocalPrint.PageSet.Nup nup) {
        String numberUpFaces = parameters.numberUpFaces();
        if (numberUpFaces == null) {
            numberUpFaces = "Up1";
        }
        nup.getFaces().setValue(LocalPrint.PageSet.Nup.fromParameterToFaces(numberUpFaces));
        if (numberUpFaces.equals("Up1")) {
            return;
        }
        String numberUpStartPosition = parameters.numberUpStartPosition();
        if (numberUpStartPosition == null) {
            numberUpStartPosition = "TopLeft";
        }
        String numberUpOrder = parameters.numberUpOrder();
        if (numberUpOrder == null) {
            numberUpOrder = "Horizontal";
        }
        nup.setOrder(LocalPrint.PageSet.Nup.Order.fromParameters(numberUpStartPosition, numberUpOrder));
    }

    private void buildPlex(final CPrintParameters parameters, final Plex plex) {
        String value = parameters.plex();
        // A null plex is written as "Simplex".
        if (value == null) {
            value = "Simplex";
        }
        plex.setValue(PlexValues.fromParameter(value));
    }

    private void buildReversal(final ScannerTypeI.Reversal reversal) {
        final boolean inverted = mParameters.reversal();
        // The boolean reversal flag selects INVERTED when true and NONE when false.
        reversal.getType().setValue(inverted
                ? Reversal.Type.ReversalType.INVERTED
                : Reversal.Type.ReversalType.NONE);
    }

    private void buildScannerForCopy(final ScannerTypeI scanner) {
        // The shared scanner settings and background elimination come from the base class, fed
        // with the same scan parameters; the copy-specific parts follow.
        buildScannerCommon(mParameters.scanParameters(), scanner);
        buildEnableBackgroundElimination(mParameters.scanParameters(), scanner.getEnableBackgroundElimination());
        buildMagnification(scanner.getMagnification());
        buildOutputMediumSize(scanner.getOutputMediumSize());
        buildReversal(scanner.getReversal());
    }

    @Override
    protected SoapEnvelope createJobTemplate() {
        final SoapEnvelope jobTemplate = CSSMJobTemplateFactory.createJobTemplateForCopy();

        buildHeaderJobTemplate(jobTemplate.getHeader().getJobTemplate());
        // Scanner and local print read the same parameters, but only the local print step runs the
        // version callback.
        buildScannerForCopy(jobTemplate.getBody().getProcessRequest().getDocumentProcess().getCopy().getScanner());
        buildLocalPrintForCopy(jobTemplate.getBody().getProcessRequest().getDocumentProcess().getCopy().getLocalPrint());

        return jobTemplate;
    }
}
