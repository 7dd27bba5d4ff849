/*
 * Translates mailbox-destination scan settings from a ScanService2 into an IScanParameters object.
 * convert applies the box number and password first, then inherited converters, the head position,
 * and the elimination and input-device steps. Unlike the email path, it sets no file format and no
 * transmission method. Parse and format problems throw IllegalArgumentException, while
 * out-of-range box numbers, overlong passwords and device rejections throw PrinterException. Head
 * position here accepts only TOP and LEFT, and no auto-upright flag is written.
 */
package app.scan.convert;

import com.elsadex.fb.printutility.pb.c.settings.HeadPosition2;

import java.util.regex.Pattern;

import moral.IParameters;
import moral.IScanParameters;

import printer.error.PrinterException;

import scan.api.ScanService2;

public class MailboxDestConverter extends ScanParameterConverter {

    /**
     * Accepts one or more ASCII digits 0-9 and nothing else; null and empty strings return false.
     * The pattern is compiled on each call.
     */
    private static boolean isDigits( final String val) {
        if ((val == null) || val.isEmpty()) {
            return false;
        }
        return (Pattern.compile("^[0-9]+$").matcher(val).matches());
    }

    /**
     * Uses the same result-to-exception mapping as the email converter, but without the length
     * distinction and with SCANMB_DEST function codes.
     */
    protected static void throwMailboxError( final IParameters.ESettingResult result,
            final PrinterException.ParameterName parama) throws PrinterException{
        switch( result ){
            case INVALID_VALUE:
                logError("INVALID_VALUE:パラメータ値が値域外または不正な文字列。");
                throw new PrinterException(PrinterException.ErrorCode.INVALID_STRING, parama, null, "");
            case CONFLICTED_VALUE:
                logError("CONFLICTED_VALUE:パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。");
                throw new PrinterException(PrinterException.ErrorCode.INVALID_PARAMETER,
                        null, null,
                        PrinterException.FunctionCode.SCANMB_DEST_RESULT_CONFLICTED_VALUE
                                .getCode()
                );
            case INVALID_PARAMETER:
                logError("INVALID_PARAMETER:パラメータがサポート外または指定した型が不正。");
                throw new PrinterException(PrinterException.ErrorCode.INVALID_PARAMETER,
                        null, null,
                        PrinterException.FunctionCode.SCANMB_DEST_RESULT_INVALID_PARAMETER
                                .getCode()
                );
            // Reached by OK or by any unlisted result; applyMailboxDestination calls this only
            // with a non-OK result.
            default:
                logError("OTHER_ERROR");
                throw new RuntimeException("never!");
        }
    }

    /**
     * Validates the box number and then the password, in that order, and sets both in one
     * setMailbox call.
     */
    private static void applyMailboxDestination(
            final ScanService2 vnmParameters,
            final IScanParameters moralParameters) throws PrinterException {

        String val = null;
        int boxnum = 0;
        IParameters.ESettingResult moralResult = null;
        // Map property : MailboxNumber
        try{
            val = vnmParameters.getMBNumber();
        }catch(Exception e){
            throw new IllegalArgumentException("Invalid BoxNumber value.");
        }
        if ((val == null)  || val.isEmpty()) {
            throw new IllegalArgumentException("Invalid BoxNumber value. null or empty string." );
        }
        try {
            // Integer.parseInt accepts leading zeros and a sign, so "0012" gives 12 and "-5" gives
            // -5. A value too large for int, such as "99999999999", fails parsing and becomes an
            // IllegalArgumentException.
            boxnum = Integer.parseInt(val);
        } catch (NumberFormatException nfe) {
            throw new IllegalArgumentException("Invalid BoxNumber value. not a number." );
        }

        // Example: "10000" parses but exceeds 9999, and "-5" is below 1. Both end as a
        // PrinterException on SCAN_DEST_BOX_NUM rather than an IllegalArgumentException.
        if ((boxnum < 1 ) ||  ( 9999 < boxnum) ) {
            logError("Invalid BoxNumber value. overflow or underflow. val=" + boxnum );
            throw new PrinterException(PrinterException.ErrorCode.INVALID_STRING, PrinterException.ParameterName.SCAN_DEST_BOX_NUM, null, "");
        }
        // Map property : Password
        String val2 = null;
        try{
            val2 = vnmParameters.getMBPwd();
        }catch(Exception e){
            throw new IllegalArgumentException("Invalid BoxPassword value.");
        }

        if ((val2 == null) || val2.isEmpty() ) {
            throw new IllegalArgumentException("Invalid BoxPassword value. null or empty string." );
        }
        // Length is checked before digits. A 25-character non-numeric password therefore gets a
        // PrinterException on SCAN_DEST_BOX_PASS, while a 6-character one containing a letter gets
        // an IllegalArgumentException.
        if (20 < val2.length()) {
            logError("Invalid BoxPassword value. too much long string." );
            throw new PrinterException(PrinterException.ErrorCode.INVALID_STRING, PrinterException.ParameterName.SCAN_DEST_BOX_PASS, null, "");
        }

        if( !isDigits(val2)){
            throw new IllegalArgumentException("Invalid BoxPassword value. not numerical string. val=" + val2 );
        }

        // Unlike the email path, a NullPointerException from setMailbox is not caught here. Both
        // caught exception types report SCAN_DEST_BOX_NUM_OR_PASS, because the single call covers
        // both values.
        try {
            moralResult = moralParameters.setMailbox( boxnum, val2 );
        } catch (IllegalArgumentException exception) {
            logError("IScanParameters.setMailbox is failed." + " boxNum:"+ boxnum );
            logError(exception.toString());
            throw new PrinterException(PrinterException.ErrorCode.INVALID_PARAMETER,
                    PrinterException.ParameterName.SCAN_DEST_BOX_NUM_OR_PASS, null,
                    PrinterException.FunctionCode.SCANMB_DEST_ILLEGAL_EXCPT.getCode());
        } catch(UnsupportedOperationException exception){
            logError("IScanParameters.setMailbox is failed." + " boxNum:"+ boxnum );
            logError(exception.toString());
            throw new PrinterException(PrinterException.ErrorCode.INVALID_PARAMETER,
                    PrinterException.ParameterName.SCAN_DEST_BOX_NUM_OR_PASS, null,
                    PrinterException.FunctionCode.SCANMB_DEST_UNSUPPORT_EXCPT.getCode());
        }

        logMessage("convertEMailAddress : " + "MBNumber=" + boxnum);
        if (moralResult != IParameters.ESettingResult.OK) {
            logError("IScanParameters.setMailbox is failed.");
            throwMailboxError(moralResult, PrinterException.ParameterName.SCAN_DEST_BOX_NUM_OR_PASS);
        }

    }

    /**
     * Mailbox variant: it accepts TOP and LEFT only. AUTO falls into the default branch and throws
     * IllegalArgumentException, and no auto-upright setting is written.
     */
    protected static void applyHeadPosition(final ScanService2 vnmParameters,
            final IScanParameters moralParameters) throws PrinterException {

        String headPositionValue;
        HeadPosition2 headPosition = vnmParameters.getHeadPosition();
        PrinterException.ParameterName parama = PrinterException.ParameterName.SCAN_HEAD_POSITION;
        PrinterException.ParameterValue parame = null;
        switch (headPosition) {
            case TOP:
                parame = PrinterException.ParameterValue.SCAN_HEAD_POSITION_TOP;
                headPositionValue = "Top";
                logMessage("convertHeadPosition : vnmParams=TOP > moralParams=TOP ");
                break;

            case LEFT:
                parame = PrinterException.ParameterValue.SCAN_HEAD_POSITION_LEFT;
                headPositionValue = "Left";
                logMessage("convertHeadPosition : vnmParams=LEFT > moralParams=LEFT ");
                break;

            default:
                logError("convertHeadPosition : vnmHeadPosition is invalid. ");
                throw new IllegalArgumentException("Invalid HeadPosition value.");

        }

        // Map property : HeadPosition
        IParameters.ESettingResult moralResult = null;
        try {
            moralResult = moralParameters.setHeadPosition(headPositionValue);
        } catch (IllegalArgumentException exception) {
            logError("IScanParameters.setHeadPosition is failed.");
            logError(exception.toString());
            throw new PrinterException(PrinterException.ErrorCode.PARAMETER_UNAVAILABLE,
                    parama, parame, ""
            );
        }
        if (moralResult != IParameters.ESettingResult.OK) {
            logError("IScanParameters.setHeadPosition is failed.");
            throwSettingError(moralResult, parama, parame);
        }

    }

    /**
     * Each step writes into moralParameters in turn, and the first failure stops the rest. The
     * mailbox number and password are therefore validated and applied before any other setting.
     */
    public static void convert( final ScanService2 vnmParameters, final IScanParameters moralParameters)
            throws PrinterException {
        applyMailboxDestination(vnmParameters, moralParameters);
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
    }

}
