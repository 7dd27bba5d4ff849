/*
 * Sorts the device's NFC into three states using the default NfcAdapter. Each boolean helper calls
 * getNfcSupport again and compares the result with one state, so exactly one of them is true for a
 * given query.
 */
package app.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

public final class NfcSupport {
    public enum NfcSupportState {
        NFC_SUPPORT_UNSUPPORTED,
        NFC_SUPPORT_ENABLE,
        NFC_SUPPORT_DISABLE,
    }

    public static boolean isNfcDisabled(Context context) {
        return getNfcSupport(context) == NfcSupportState.NFC_SUPPORT_DISABLE;
    }

    public static boolean isNfcEnabled(Context context) {
        return getNfcSupport(context) == NfcSupportState.NFC_SUPPORT_ENABLE;
    }

    /**
     * A null default adapter means the device has no NFC and gives UNSUPPORTED. Otherwise the
     * adapter's current isEnabled result picks ENABLE or DISABLE.
     */
    public static NfcSupportState getNfcSupport(Context context) {
        NfcSupportState nfcSupportState = NfcSupportState.NFC_SUPPORT_UNSUPPORTED;
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter != null) {
            return nfcAdapter.isEnabled() ?
                    NfcSupportState.NFC_SUPPORT_ENABLE :
                    NfcSupportState.NFC_SUPPORT_DISABLE;
        }
        return nfcSupportState;
    }

    public static boolean isNfcUnsupported(Context context) {
        return getNfcSupport(context) == NfcSupportState.NFC_SUPPORT_UNSUPPORTED;
    }
}
