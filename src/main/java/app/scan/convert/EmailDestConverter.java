/*
 * Translates the scan-to-email settings held in a ScanService2 into an IScanParameters object, and
 * stops at the first setting that cannot be applied. convert drives it: it applies the destination
 * address first, then a fixed run of inherited converters, then the head position, and last the
 * transmission method, all writing into the same moralParameters instance. Problems found before
 * the device is asked (an empty, overlong or malformed address, or an unknown head position)
 * surface as IllegalArgumentException. Rejections from IScanParameters become PrinterException,
 * carrying a parameter name, a value or a function code.
 */
package app.scan.convert;

import android.util.Patterns;

import com.elsadex.fb.printutility.pb.c.settings.HeadPosition2;

import device.FunctionIds;

import moral.IParameters;
import moral.IScanParameters;

import printer.error.PrinterException;

import scan.api.ScanService2;

public class EmailDestConverter extends ScanParameterConverter {

    /**
     * The value is always "DeviceDefault"; nothing is read from the scan service. A thrown
     * IllegalArgumentException and a failing result are both reported with the
     * SCAN_EMAIL_TRANS_METHOD function code.
     */
    private static void applyTransmissionMethod(final IScanParameters moralParameters) throws PrinterException {
        IParameters.ESettingResult moralResult;
        try {
            moralResult = moralParameters.setEMailTransmissionMethod("DeviceDefault");
        } catch (IllegalArgumentException exception) {
            logError("IScanParameters.setEMailTransmissionMethod is failed.");
            logError(exception.toString());
 throwInvalidParameter(PrinterException.FunctionCode.SCAN_EMAIL_TRANS_METHOD);
            return;
        }
 logMessage("setEMailTransmissionMethod : vnmParams=NonValue > moralParams=DEVICE_DEFAULT ");

        if (isSettingFailure(moralResult)) {
            logError("IScanParameters.setScanSzDir is failed.");
 throwInvalidParameter(PrinterException.FunctionCode.SCAN_EMAIL_TRANS_METHOD);
        }
    }

    /**
     * Email variant of head position. AUTO maps to head position "DeviceDefault" with auto-upright
     * on, while TOP and LEFT map to "Top" and "Left" with auto-upright off, so the two device
     * settings are written together.
     */
    protected static void applyHeadPosition(
            final ScanService2 vnmParameters,
            final IScanParameters moralParameters) throws PrinterException {

        // Holds the auto-upright flag; only AUTO sets it true.
        boolean headPositionDeviceDefault;
        HeadPosition2 headPosition = vnmParameters.getHeadPosition();
        // parama and parame go into every PrinterException below, so the error names which head
        // position choice failed.
        PrinterException.ParameterName parama = PrinterException.ParameterName.SCAN_HEAD_POSITION;
        PrinterException.ParameterValue parame = null;
        String headPositionStr;
        switch (headPosition) {
            case AUTO:
                parame = PrinterException.ParameterValue.SCAN_HEAD_POSITION_AUTO;
                headPositionDeviceDefault = true;
                headPositionStr = "DeviceDefault";
                logMessage("convertHeadPosition : vnmParams=AUTO > moralParams HeadPosition=DEVICE_DEFAULT, AutoUpright=true ");
                break;

            case TOP:
                parame = PrinterException.ParameterValue.SCAN_HEAD_POSITION_TOP;
                headPositionDeviceDefault = false;
                headPositionStr = "Top";
                logMessage("convertHeadPosition : vnmParams=TOP > moralParams HeadPosition=TOP, AutoUpright=false ");
                break;

            case LEFT:
                parame = PrinterException.ParameterValue.SCAN_HEAD_POSITION_LEFT;
                headPositionDeviceDefault = false;
                headPositionStr = "Left";
                logMessage("convertHeadPosition : vnmParams=LEFT > moralParams HeadPosition=LEFT, AutoUpright=false ");
                break;

            // Any other HeadPosition2 constant is refused before anything is written to
            // moralParameters.
            default:
                logError("convertHeadPosition : vnmHeadPosition is invalid. ");
                throw new IllegalArgumentException("Invalid HeadPosition value.");

        }
        // Map property : HeadPosition
        IParameters.ESettingResult moralResult = null;
        try {
            moralResult = moralParameters.setHeadPosition(headPositionStr);
        } catch (IllegalArgumentException exception) {
            logError("IScanParameters.setHeadPosition is failed.");
            logError(exception.toString());
            throw new PrinterException(PrinterException.ErrorCode.PARAMETER_UNAVAILABLE,
                    parama, parame, "");
        }
        // A non-OK result goes to the inherited throwSettingError with the same name and value
        // pair used on the exception path.
        if (moralResult != IParameters.ESettingResult.OK) {
            logError("IScanParameters.setHeadPosition is failed.");
            throwSettingError(moralResult, parama, parame);
        }
        // Map property : AutoUpright
        try {
            // This is set after the head position, so a rejected head position stops the method
            // before auto-upright is touched.
            moralResult = moralParameters.setAutoUpright(headPositionDeviceDefault);
        } catch (IllegalArgumentException exception) {
            logError("IScanParameters.setAutoUpright is failed.");
            logError(exception.toString());
            throw new PrinterException(PrinterException.ErrorCode.PARAMETER_UNAVAILABLE,
                    parama, parame, ""
            );
        }
        if (moralResult != IParameters.ESettingResult.OK) {
            logError("IScanParameters.setAutoUpright is failed.");
            throwSettingError(moralResult, parama, parame);
        }

    }

    /**
     * The first failing step throws and leaves every later setting unapplied. The destination
     * comes first, so a bad address fails before any other setting is written.
     */
    public static void convert(
 final String functionId, final ScanService2 vnmParameters, final IScanParameters moralParameters)
            throws PrinterException {
        applyEmailDestination(functionId, vnmParameters, moralParameters);
        convertFileFormat(vnmParameters, moralParameters);
        convertColorMode(vnmParameters, moralParameters);
        convertPlex(vnmParameters, moralParameters);
        convertScanSizeDirection(vnmParameters, moralParameters);
        convertResolution(vnmParameters, moralParameters);
        convertCompressionLevel(vnmParameters, moralParameters);
        convertImageMode(vnmParameters, moralParameters);
        applyHeadPosition(vnmParameters, moralParameters);
        convertBlankImageElimination(vnmParameters, moralParameters);
        convertBackgroundElimination(vnmParameters, moralParameters);
        convertInputDevice(moralParameters);
        applyTransmissionMethod(moralParameters);
    }

    /**
     * Null or empty strings are rejected up front. Otherwise the whole string must match Android's
     * Patterns.EMAIL_ADDRESS, not just contain an address.
     */
    private static boolean isValidEmail( final String target) {
        if ((target == null) || target.isEmpty()) {
            return false;
        }
        return (Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Maps a non-OK addEMailAddress result to a PrinterException. For INVALID_VALUE on a
     * scan-to-email function, it also tells long addresses apart from short ones.
     */
    protected static void throwEmailError( final String functionId, final String val,
            final IParameters.ESettingResult result, final PrinterException.ParameterName parama)
            throws PrinterException{

        switch( result ){
            case INVALID_VALUE:
                logError("INVALID_VALUE:パラメータ値が値域外または不正な文字列。");
                if(FunctionIds.isScanToEmailFunction(functionId)) {
                    // Example: a 70-character address passes the 128-character limit and the
                    // syntax check in applyEmailDestination. If the device then answers
                    // INVALID_VALUE for a scan-to-email function, the error carries
                    // SCAN_DEST_MAIL_GREATER_THAN_64, while a 40-character address gets a null
                    // parameter value.
                    if(val.length() > 64) {
                        throw new PrinterException(PrinterException.ErrorCode.INVALID_STRING, parama, PrinterException.ParameterValue.SCAN_DEST_MAIL_GREATER_THAN_64, "");
                    }else{
                        throw new PrinterException (PrinterException.ErrorCode.INVALID_STRING, parama, null, "");
                    }

                } else{
                    throw new PrinterException(PrinterException.ErrorCode.INVALID_STRING, parama, null, "");
                }

            // Conflict and unsupported-parameter results carry no parameter name, only a function
            // code string.
            case CONFLICTED_VALUE:
                logError("CONFLICTED_VALUE:パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。");
                throw new PrinterException(PrinterException.ErrorCode.INVALID_PARAMETER,
                        null, null,
                        PrinterException.FunctionCode.SCANML_DEST_RESULT_CONFLICTED_VALUE
                                .getCode()
                );
            case INVALID_PARAMETER:
                logError("INVALID_PARAMETER:パラメータがサポート外または指定した型が不正。");
                throw new PrinterException(PrinterException.ErrorCode.INVALID_PARAMETER,
                        null,
                        null,
                        PrinterException.FunctionCode.SCANML_DEST_RESULT_INVALID_PARAMETER
                                .getCode()
                );
            // Reached by OK or by any unlisted result; applyEmailDestination calls this only with
            // a non-OK result.
            default:
                logError("OTHER_ERROR");
                throw new RuntimeException("never!");
        }
    }

    private static void applyEmailDestination(
            final String functionId, final ScanService2 vnmParameters,
            final IScanParameters moralParameters) throws PrinterException {


        String val = null;
        IParameters.ESettingResult moralResult = null;
        PrinterException.ParameterName param = PrinterException.ParameterName.SCAN_DEST_MAIL;
        // Map property : MailAddress
        try{
            // Any exception from getMailTo is replaced by an IllegalArgumentException that does
            // not keep the original cause.
            val = vnmParameters.getMailTo();
        }catch(Exception e){
            throw new IllegalArgumentException("Invalid MailAddress value.");
        }
        // Addresses of 1 to 128 characters pass; 129 or more are refused here, before the syntax
        // check runs.
        if (((val == null) || val.isEmpty()) || (128 < val.length()) ) {
            logError("Mailaddress is invalid.");
            throw new IllegalArgumentException("Invalid MailAddress value." + "val=" + val );
        }
        if (!isValidEmail(val)) {
            logError("Mailaddress syntax error." + "val=" + val );
            throw new IllegalArgumentException("Invalid MailAddress value. Syntax error!" );
        }

            try
            {
 // The address is added as the "EmailAddressTo" entry. Each exception type thrown by
 // addEMailAddress maps to its own SCANML_DEST function code, so callers can tell the three cases
 // apart.
 moralResult = moralParameters.addEMailAddress("EmailAddressTo", val);
            } catch (IllegalArgumentException exception) {
            logError("IScanParameters.addEMailAddress is failed.");
            logError(exception.toString());
            throw new PrinterException(PrinterException.ErrorCode.INVALID_PARAMETER,
                                           param, null, PrinterException.FunctionCode.SCANML_DEST_ILLEGAL_EXCPT.getCode());
        } catch(NullPointerException exception){
            logError("IScanParameters.addEMailAddress is failed.");
            logError(exception.toString());
            throw new PrinterException(PrinterException.ErrorCode.INVALID_PARAMETER, param, null, PrinterException.FunctionCode.SCANML_DEST_NULLPOINT_EXCPT.getCode());
        } catch(UnsupportedOperationException exception){
            logError("IScanParameters.addEMailAddress is failed.");
            logError(exception.toString());
            throw new PrinterException(PrinterException.ErrorCode.INVALID_PARAMETER, param, null, PrinterException.FunctionCode.SCANML_DEST_UNSUPPORT_EXCPT.getCode());
        }

        logMessage("convertEMailAddress : " + val);
        // A non-OK result is translated by throwEmailError, which also needs functionId and the
        // address to pick the error value.
        if (moralResult != IParameters.ESettingResult.OK) {
            logError("IScanParameters.addEMailAddress is failed.");
            throwEmailError(functionId, val, moralResult, param);
        }

    }
}
