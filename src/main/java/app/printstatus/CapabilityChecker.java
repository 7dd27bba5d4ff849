/*
 * Turns a printer's PrintCapability into per-feature tri-state values once, in the constructor,
 * and then tests print job settings against them. The constructor fills the color, duplex,
 * media-size, stapler and punch states through the private converters. checkJobFull and
 * checkJobPartial each reset and refill result, message and flags, and getMessage and getFlags
 * report those afterwards. The getters should therefore be read after a check call, and each check
 * call overwrites what the previous one left. A null capability leaves passed false, and every
 * check then returns true.
 */
package app.printstatus;

import android.content.Context;

import com.elsadex.fb.printlib.PrintCapability;
import com.elsadex.fb.printutility.qb.parameter.DuplexMode;
import com.elsadex.fb.printutility.qb.parameter.MediaSize;
import com.elsadex.fb.printutility.qb.parameter.PunchType;
import com.elsadex.fb.printutility.qb.parameter.StapleType;
import com.elsadex.fb.prt.PrintUtility.R;

import app.prefs.PrinterInfo2;
import app.util.PrintJob2;

import java.util.List;
import java.util.Set;

// ジョブの実行可能性を確認する
public class CapabilityChecker {
    /**
     * True only when a capability was given. While it is false, both check methods skip all
     * feature tests.
     */
    private boolean passed = false;
    /**
     * Outcome of the latest check. getMessage uses it to decide between null and the error text.
     */
    private boolean result = false;

    private PrinterInfo2.SupportState pdfDirect;
    private PrinterInfo2.SupportState xdwDirect;

    private CapabilityLoader.TriState colorSupport;
    private CapabilityLoader.TriState duplexSupport;
    private CapabilityLoader.TriState staplerSupport;
    private CapabilityLoader.TriState punchSupport;
    private CapabilityLoader.TriState mediaSizeSupport;

    private Context context;
    private StringBuilder message;
    /**
     * Bit set of the settings blocked by the latest check: 0x01 duplex, 0x04 staple, 0x08 media
     * size. A refused punch setting adds a message line but no bit. For example, an A3 duplex job
     * on a printer whose media and duplex states are False ends with 0x09.
     */
    private int flags;

    // 使用できない設定のフラグを返す
    public int getFlags() {
        return flags;
    }

    // エラーメッセージを返す
    public String getMessage() {
        // While result is true there is nothing to report, so null comes back. Otherwise the
        // resource prefix is followed by the lines that each failed test appended, each one a
        // newline and then label:setting.
        if (!result) {
            return context.getString(R.string.dlg_cardif_msg_cant_use_settings) + message.toString();
        }
        return null;
    }

    public CapabilityChecker(PrintCapability capability, Context context) {
        pdfDirect = xdwDirect = PrinterInfo2.SupportState.Unknown;
        // With a null capability these defaults stand, so every state stays Unknown.
        colorSupport = duplexSupport = staplerSupport = punchSupport = mediaSizeSupport = CapabilityLoader.TriState.Unknown;

        this.context = context;

        if (capability != null) {
            passed = true;

            pdfDirect = PrinterInfo2.SupportState.fromCapability(capability.pdfDirect);
            xdwDirect = PrinterInfo2.SupportState.fromCapability(capability.xdwDirect);

            colorSupport = toTriState(capability.color);
            duplexSupport = checkDuplex(capability.duplex);

            mediaSizeSupport = checkMediaSizes(capability.maxMediaSizes);
            staplerSupport = checkStapler(capability.finisher);
            punchSupport = checkPunch(capability.finisher);
        }
    }

    // PrintCapabilityのサポートフラグをCheckerの3値論理に変換
    private CapabilityLoader.TriState toTriState(PrintCapability.Support support) {
        // SUPPORTED maps to True, UNSUPPORTED to False, and every other value to Unknown.
        switch (support) {
            case SUPPORTED:
                return CapabilityLoader.TriState.True;
            case UNSUPPORTED:
                return CapabilityLoader.TriState.False;
            default:
                return CapabilityLoader.TriState.Unknown;
        }
    }

    // 両面印刷可否
    private CapabilityLoader.TriState checkDuplex(Set<PrintCapability.DuplexType> duplex) {
        // An empty set means nothing was reported, which gives Unknown. A non-empty set containing
        // neither long-edge nor short-edge duplex gives False, for example a set holding only
        // other duplex types.
        if (duplex.isEmpty()) {
            return CapabilityLoader.TriState.Unknown;
        }
        else {
            for (PrintCapability.DuplexType c: duplex) {
                if (c == PrintCapability.DuplexType.DUPLEX_LONGEDGE) {
                    return CapabilityLoader.TriState.True;
                }
                else if (c == PrintCapability.DuplexType.DUPLEX_SHORTEDGE) {
                    return CapabilityLoader.TriState.True;
                }
            }
            return CapabilityLoader.TriState.False;
        }
    }

    // 最大用紙サイズ
    private CapabilityLoader.TriState checkMediaSizes(List<Float[]> mediaSizes) {
        // Each entry is read as two numbers, and only indexes 0 and 1 are used. Either orientation
        // counts: {420, 297} fails the first test but passes the second, while {297, 210} fails
        // both and gives False if no other entry passes.
        if (mediaSizes.isEmpty()) {
            return CapabilityLoader.TriState.Unknown;
        }
        else {
            for (Float[] s: mediaSizes) {
                // 297x420以上（縦横どちらの向きでも）
                if (s[0] >= 297f && s[1] >= 420f) {
                    return CapabilityLoader.TriState.True;
                }
                else if (s[0] >= 420f && s[1] >= 297f) {
                    return CapabilityLoader.TriState.True;
                }
            }
            return CapabilityLoader.TriState.False;
        }
    }

    // パンチ
    private CapabilityLoader.TriState checkPunch(Set<PrintCapability.FinisherType> finishers) {
        // An empty finisher set gives Unknown, and a non-empty set without PUNCHER gives False.
        if (finishers.isEmpty()) {
            return CapabilityLoader.TriState.Unknown;
        }
        else {
            for (PrintCapability.FinisherType f: finishers) {
                if (f == PrintCapability.FinisherType.PUNCHER) {
                    return CapabilityLoader.TriState.True;
                }
            }
            return CapabilityLoader.TriState.False;
        }
    }

    // ステープラ
    private CapabilityLoader.TriState checkStapler(Set<PrintCapability.FinisherType> finishers) {
        // Same shape as checkPunch, but it looks for STITCHER instead of PUNCHER.
        if (finishers.isEmpty()) {
            return CapabilityLoader.TriState.Unknown;
        }
        else {
            for (PrintCapability.FinisherType f: finishers) {
                if (f == PrintCapability.FinisherType.STITCHER) {
                    return CapabilityLoader.TriState.True;
                }
            }
            return CapabilityLoader.TriState.False;
        }
    }

    // ジョブ設定が、実行可能かすべてのプリンター機能をチェックする
    public boolean checkJobFull(PrintJob2 job) {
        // All three outputs are reset first so that an earlier call's result, text or bits never
        // carry into this one.
        result = true;
        message = new StringBuilder();
        flags = 0;

        // Media and duplex settings are refused only on a definite False, so Unknown lets them
        // through. Staple and punch settings are refused unless support is definitely True, so
        // Unknown blocks them.
        if (passed) {
            // 機能チェック
            if ((job.getOutputSizeSetting() == MediaSize._A3 || job.getOutputSizeSetting() == MediaSize._B4 || job.getOutputSizeSetting() == MediaSize._Tabloid) &&
                    mediaSizeSupport == CapabilityLoader.TriState.False) {
                // Reached only for A3, B4 or Tabloid output. Every other size passes this test
                // whatever the printer reports.
                result = false;
                flags |= 0x08;
                message.append("\n").append(context.getString(R.string.media_type)).append(":").append(context.getString(job.getOutputSizeSetting().getLabelResId()));
            }

            // Any duplex mode other than Simplex needs duplex support.
            if (job.getDuplexSetting() != DuplexMode.Simplex && duplexSupport == CapabilityLoader.TriState.False) {
                result = false;
                flags |= 0x01;
                message.append("\n").append(context.getString(R.string.duplex_simplex)).append(":").append(context.getString(job.getDuplexSetting().getLabelResId()));
            }

            if (job.getStapleType() != StapleType._none && staplerSupport != CapabilityLoader.TriState.True) {
                result = false;
                flags |= 0x04;
                message.append("\n").append(context.getString(R.string.staple_type)).append(":").append(context.getString(job.getStapleType().getLabelResId()));
            }

            if (job.getPunchType() != PunchType._none && punchSupport != CapabilityLoader.TriState.True) {
                result = false;
                message.append("\n").append(context.getString(R.string.punch_type)).append(":").append(context.getString(job.getPunchType().getLabelResId()));
            }
        }
        return result;
    }

    // ジョブ設定が実行可能か、用紙サイズと両面のみチェックする
    public boolean checkJobPartial(PrintJob2 job) {
        // Performs the same reset and the same media and duplex tests as checkJobFull, without the
        // staple and punch tests. A job that asks for stapling therefore passes here even when the
        // stapler state is False.
        result = true;
        message = new StringBuilder();
        flags = 0;

        if (passed) {
            // 機能チェック
            if ((job.getOutputSizeSetting() == MediaSize._A3 || job.getOutputSizeSetting() == MediaSize._B4 || job.getOutputSizeSetting() == MediaSize._Tabloid) &&
                    mediaSizeSupport == CapabilityLoader.TriState.False) {
                result = false;
                flags |= 0x08;
                message.append("\n").append(context.getString(R.string.media_type)).append(":").append(context.getString(job.getOutputSizeSetting().getLabelResId()));
            }

            if (job.getDuplexSetting() != DuplexMode.Simplex && duplexSupport == CapabilityLoader.TriState.False) {
                result = false;
                flags |= 0x01;
                message.append("\n").append(context.getString(R.string.duplex_simplex)).append(":").append(context.getString(job.getDuplexSetting().getLabelResId()));
            }
        }
        return result;
    }
}
