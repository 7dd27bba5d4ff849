/*
 * Queries a printer over SNMP through the inherited snmpWalk and snmpGet, and turns the returned
 * variable bindings into capability sets, support states, counters, port numbers, media sizes and
 * toner records. Most public getters clear the cancel flag, walk one or more OID columns, and pass
 * the rows to private helpers. Those helpers filter rows by value syntax or key them by the last
 * OID component, which is the row index. Multi-column getters such as getTonerList and
 * getMaxMediaSize join several walks on that index and check the flag after each walk, returning
 * null once cancelSnmp has been called. Missing data usually yields -1, an empty string, an empty
 * collection or Support.UNKNOWN.
 */
package com.elsadex.fb.printlib.snmp;

import com.elsadex.fb.printlib.PrintCapability.DuplexType;
import com.elsadex.fb.printlib.PrintCapability.FinisherType;
import com.elsadex.fb.printlib.PrintCapability.Support;
import com.elsadex.fb.printlib.Toner;
import com.elsadex.fb.printlib.exception.PrintLibSnmpException;
import com.elsadex.fb.printlib.measure.Units;
import com.elsadex.fb.printlib.printer.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP通信部品を提供するクラスです。
 * 
 * <p>
 * {@link #cancelSnmp()} は非同期的に下位通信を中断します。よってこのメソッドは別スレッドから呼び出すことができます。
 * </p>
 */
public class SnmpManager extends MibTreePicker implements ISnmpManager {
    /** OID: Marker Process Colorants */
    public static final String OID_PRT_MARKER_PROCESS_COLORANTS = "1.3.6.1.2.1.43.10.2.1.6";
    /** OID: Marker Life Count */
    public static final String OID_PRT_MARKER_LIFE_COUNT = "1.3.6.1.2.1.43.10.2.1.4";
    /** OID: Media Path Type */
    public static final String OID_PRT_MEDIA_PATH_TYPE = "1.3.6.1.2.1.43.13.4.1.9";
    /** OID: HR Device Type */
    public static final String OID_HR_DEVICE_TYPE = "1.3.6.1.2.1.25.3.2.1.2";
    /** OID: HR Device Status */
    public static final String OID_HR_DEVICE_STATUS = "1.3.6.1.2.1.25.3.2.1.5";
    /** OID: HR Printer Detected Error State */
    public static final String OID_HR_PRINTER_DETECTED_ERROR_STATE = "1.3.6.1.2.1.25.3.5.1.2";
    /** OID: HR Printer Status */
    public static final String OID_HR_PRINTER_STATUS = "1.3.6.1.2.1.25.3.5.1.1";
    /** OID: System Description */
    public static final String OID_SYS_DESC = "1.3.6.1.2.1.1.1";
    /** OID: System Object ID */
    public static final String OID_SYS_OID = "1.3.6.1.2.1.1.2";
    /** OID: Finisher Device Type */
    public static final String OID_FIN_DEVICE_TYPE = "1.3.6.1.2.1.43.30.1.1.2";
    /** OID: Max Media Size Feed Dir */
    public static final String OID_MAX_MEDIA_SIZE_FEED_DIR = "1.3.6.1.2.1.43.13.4.1.5";
    /** OID: Max Media Size X Feed Dir */
    public static final String OID_MAX_MEDIA_SIZE_X_FEED_DIR = "1.3.6.1.2.1.43.13.4.1.6";
    /** OID: Media Size Unit */
    public static final String OID_MEDIA_SIZE_UNIT = "1.3.6.1.2.1.43.13.4.1.3";
    /** OID: Port Protocol Type */
    public static final String OID_PORT_PROTOCOL_TYPE = "1.3.6.1.4.1.2699.1.2.1.3.1.1.5";
    /** OID: Port Target */
    public static final String OID_PORT_TARGET = "1.3.6.1.4.1.2699.1.2.1.3.1.1.6";
    /** OID: Printer Interpreter Language Family */
    public static final String OID_PRT_INTERPRETER_LANGFAMILY = "1.3.6.1.2.1.43.15.1.1.2";
    /** OID: Printer Interpreter Description */
    public static final String OID_PRT_INTERPRETER_DESCRIPTION = "1.3.6.1.2.1.43.15.1.1.5";

    /** OID: Marker Supplies Type */
    public static final String OID_PRT_MARKER_SUPPLIES_TYPE = "1.3.6.1.2.1.43.11.1.1.5";

    /** OID: Colorant index of a supply */
    public static final String OID_PRT_MARKER_SUPPLIES_COLORANT_INDEX = "1.3.6.1.2.1.43.11.1.1.3";

    /** OID: Capacity of supply in suitable units */
    public static final String OID_PRT_MARKER_SUPPLIES_MAX_CAPABILITY = "1.3.6.1.2.1.43.11.1.1.8";

    /** OID: current supply level */
    public static final String OID_PRT_MARKER_SUPPLIES_LEVEL = "1.3.6.1.2.1.43.11.1.1.9";

    /**
     * OID: Marker Supplies Colorant Value
     */
    public static final String OID_PRT_MARKER_SUPPLIES_COLORANT_VALUE = "1.3.6.1.2.1.43.12.1.1.4";

    /** Hr Device: Printer Type */
    private static final String HR_DEVICE_PRINTER = "1.3.6.1.2.1.25.3.1.5";
    /** Unknown type for Finisher/Marker. */
    private static final int UNKNOWN = 2;
    /** Other */
    private static final int OTHER = 1;
    /** Support type of Finisher: Stitcher */
    private static final int STITCHER = 3;
    /** Support type of Finisher: Folder */
    private static final int FOLDER = 4;
    /** Support type of Finisher: Binder */
    private static final int BINDER = 5;
    /** Support type of Finisher: Trimmer */
    private static final int TRIMMER = 6;
    /** Support type of Finisher: Die Cutter */
    private static final int DIE_CUTTER = 7;
    /** Support type of Finisher: Puncher */
    private static final int PUNCHER = 8;
    /** Support type of Finisher: Perforater */
    private static final int PERFORATER = 9;
    /** Support type of Finisher: Slitter */
    private static final int SLITTER = 10;
    /** Support type of Finisher: Separation Cutter */
    private static final int SEPARATION_CUTTER = 11;
    /** Support type of Finisher: Imprinter */
    private static final int IMPRINTER = 12;
    /** Support type of Finisher: Wrapper */
    private static final int WRAPPER = 13;
    /** Support type of Finisher: Bander */
    private static final int BANDER = 14;
    /** Support type of Finisher: Make Envelope */
    private static final int MAKE_ENVELOPE = 15;
    /** Support type of Finisher: Stacker */
    private static final int STACKER = 16;
    /** Support type of Finisher: Sheet Rotator */
    private static final int SHEET_ROTATOR = 17;
    /** Support type of Finisher: Inserter */
    private static final int INSERTER = 18;

    /** Marker Supplies Type: Toner */
    public static final int MARKER_SUPPLIES_TYPE_TONER = 3;

    /**
     * Marker Supplies Type: Toner Cartridge
     */
    public static final int MARKER_SUPPLIES_TYPE_TONER_CARTRIDGE = 21;

    /** Protocol Type: LPR */
    private static final int PROTOCOL_TYPE_LPR = 8;

    /** Duplex Type Value: 裏面印刷なし */
    private static final int SIMPLEX = 5;
    /** Duplex Type Value: 長辺とじ */
    private static final int LONG_EDGE_BINDING_DUPLEX = 3;
    /** Duplex Type Value: 短辺とじ */
    private static final int SHORT_EDGE_BINDING_DUPLEX = 4;

    /** 10万分の1インチ */
    private static final int DIM_UNIT_TEN_THOUSANDTHS_OF_INCHES = 3;
    /** マイクロメートル */
    private static final int DIM_UNIT_MICRO_METERS = 4;

    /** PDF interpreter language family OIDの値 */
    public static final String INTERPRETER_LANGFAMILY_PDF = "54";

    /** DocuWorks interpreter description OIDの値 */
    public static final String INTERPRETER_DESCRIPTION_XDW = "DocuWorks";

    /** DocuWorks interpreter index */
    public static final int INTERPRETER_INDEX_XDW = 20;

    /**
     * Colorant names from the colorant value column; toTonerColorType compares them ignoring case,
     * so "Black" or "BLACK" also map to the black type.
     */
    public static final String COLORANT_VALUE_BLACK = "black";
    public static final String COLORANT_VALUE_YELLOW = "yellow";
    public static final String COLORANT_VALUE_MAGENTA = "magenta";
    public static final String COLORANT_VALUE_CYAN = "cyan";

    /**
     * Carries the status code and fill ratio computed by toTonerStatusAndLevel so both can go to
     * the Toner constructor; status is 1, 0, -3 or -2 as chosen there.
     */
    private static final class TonerStatus {
        public int status;
        public float level;
    }

    /**
     * Raised by cancelSnmp and cleared at the start of most public getters, so it reflects only a
     * cancellation during the current query; multi-walk getters read it between walks to stop
     * early.
     */
    private boolean mIsCancelled = false;

    /**
     * コンストラクタ
     * 
     * @param host
     * @param userName
     * @param authProtocol
     * @param authPass
     * @param privProtocol
     * @param privPass
     */
    public SnmpManager(String host, String userName, SnmpV3AuthenticationProtocol authProtocol, String authPass,
        SnmpV3PrivacyProtocol privProtocol, String privPass) {
        super(host, userName, authProtocol, authPass, privProtocol, privPass);
    }

    /**
     * コンストラクタ
     * 
     * @param host
     * @param userName
     */
    public SnmpManager(String host, String userName) {
        super(host, userName);
    }

    /**
     * SyntaxがOCTET_STRINGのOidValue変数の先頭2バイトをデコードします。
     * 
     * @param value
     *            変数
     * @return ビット配列
     */
    private static boolean[] decodeByte(String value) {
        // Input is the colon-separated hex from OctetString.toHexString, for example "c0:01"; a
        // value without a colon is a single byte, so "00" is supplied as the second byte. Only the
        // first two bytes are decoded even when more follow.
        String[] str = (value.matches(".*:.*")) ? value.split(":") : new String[] { value, "00" };
        boolean[] result = new boolean[16];
        for (int index = 0; index < 2; index++) {
            // Prefixing "0x" makes Integer.decode read the pair as hexadecimal.
            int num = Integer.decode("0x" + str[index]);
            for (int i = 0; i < 8; i++) {
                // Bits are stored most significant first: for "c0:01", 0xc0 sets result[0] and
                // result[1], and 0x01 sets result[15].
                result[index * 8 + i] = ((num & (1 << 7 - i)) != 0);
            }
        }
        return result;
    }

    /**
     * 指定された OID に対して整数値の配列を取得します。
     * 
     * @param baseOid
     *            OID
     * @return 整数値の配列
     */
    private ArrayList<Integer> getIntArray(String baseOid) {
        ArrayList<Integer> result = new ArrayList<Integer>();

        // クエリ送信
        ArrayList<VariableBinding> vbs = snmpWalk(baseOid);

        for (int i = 0; i < vbs.size(); i++) {
            VariableBinding vb = vbs.get(i);
            // Only the four numeric syntaxes are kept; other rows are skipped silently, so the
            // list can be shorter than the walk and keeps the walk's order.
            if (vb.getSyntax() == SMIConstants.SYNTAX_COUNTER32 || vb.getSyntax() == SMIConstants.SYNTAX_INTEGER
                || vb.getSyntax() == SMIConstants.SYNTAX_INTEGER32 || vb.getSyntax() == SMIConstants.SYNTAX_GAUGE32) {
                result.add(vb.getVariable().toInt());
            }
        }
        return result;
    }

    /**
     * Walks the whole column and returns the first numeric row whose last OID component equals
     * index, or -1 when no numeric row has that index.
     */
    private int getIntByIndex(String baseOid, int index) {
        ArrayList<VariableBinding> vbs = snmpWalk(baseOid);
        if (vbs.size() > 0) {
            for (VariableBinding vb : vbs) {
                if (index == getLastMibIndex(vb)) {
                    if (vb.getSyntax() == SMIConstants.SYNTAX_COUNTER32
                        || vb.getSyntax() == SMIConstants.SYNTAX_INTEGER
                        || vb.getSyntax() == SMIConstants.SYNTAX_INTEGER32
                        || vb.getSyntax() == SMIConstants.SYNTAX_GAUGE32) {
                        return vb.getVariable().toInt();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the final dotted component of the row OID, which is the table row index; for
     * 1.3.6.1.2.1.25.3.2.1.2.1 the result is 1.
     */
    private static int getLastMibIndex(VariableBinding vb) {
        String[] tmp = vb.getOid().toString().split("\\.");
        if (tmp.length > 0) {
            return Integer.valueOf(tmp[tmp.length - 1]).intValue();
        }
        return -1;
    }

    /**
     * Collects the text of octet-string and object-identifier rows in walk order and skips numeric
     * rows, which lets getSysOid read an OID value as a string.
     */
    private ArrayList<String> getStrArray(String baseOid) {
        ArrayList<String> result = new ArrayList<String>();

        ArrayList<VariableBinding> vbs = snmpWalk(baseOid);

        for (int i = 0; i < vbs.size(); i++) {
            VariableBinding vb = vbs.get(i);
            if (vb.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING
                || vb.getSyntax() == SMIConstants.SYNTAX_OBJECT_IDENTIFIER) {
                result.add(vb.getVariable().toString());
            }
        }
        return result;
    }

    /**
     * getPdfDirectCapability のパーサ部分です。
     * 
     * @param vbs
     * @return サポート状態
     */
    private static Support parsePdfDirectCap(ArrayList<VariableBinding> vbs) {
        Support cap = null;

        // An empty walk means the device gave no interpreter rows, reported as UNKNOWN rather than
        // UNSUPPORTED.
        if (vbs.size() == 0) {
            cap = Support.UNKNOWN;
        } else {
            for (int i = 0; i < vbs.size(); i++) {
                // Any row whose value text equals INTERPRETER_LANGFAMILY_PDF is enough; the loop
                // does not stop early, but later rows cannot undo SUPPORTED.
                if (vbs.get(i).getVariable().toString().equals(INTERPRETER_LANGFAMILY_PDF)) {
                    cap = Support.SUPPORTED;
                }
            }

            // Still null here means rows came back but none matched, so the capability counts as
            // absent.
            if (cap == null) {
                cap = Support.UNSUPPORTED;
            }
        }

        return cap;
    }

    /**
     * XDWダイレクトサポート判定のロジックです。
     * 
     * @param vbs
     * @return サポート状態
     */
    private static Support parseXdwDirectCap(ArrayList<VariableBinding> vbs) {
        Support cap = null;

        if (vbs.size() == 0) {
            cap = Support.UNKNOWN;
        } else {
            for (int i = 0; i < vbs.size(); i++) {
                VariableBinding vb = vbs.get(i);

                // Only the row at interpreter index INTERPRETER_INDEX_XDW (20) is examined; the
                // same description at another index is ignored, and the text comparison ignores
                // case.
                if (getLastMibIndex(vb) == INTERPRETER_INDEX_XDW) {
                    String desc = vb.getVariable().toString();

                    if (desc.equalsIgnoreCase(INTERPRETER_DESCRIPTION_XDW)) {
                        cap = Support.SUPPORTED;
                    }
                }
            }

            if (cap == null) {
                cap = Support.UNSUPPORTED;
            }
        }

        return cap;
    }

    /**
     * Protocol TypeとPort Targetの情報をもとにLPRのポート番号を決定します。 より具体的には、protocolTypesの値が8であるindexを求めて、
     * そのindexと同じindexを持つportTargetsの値を返します。
     * 
     * @param protocolTypes
     * @param portTargets
     * @return LPRポート番号
     */
    private int specifyLPRPort(ArrayList<VariableBinding> protocolTypes, ArrayList<VariableBinding> portTargets) {

        // -1 marks that no LPR row was found; row indices parsed from OIDs are not negative, so
        // the second loop then finds no match and -1 is returned.
        int index = -1;

        // protocolTypesからPDL LPRのindexを特定する。
        for (int i = 0; i < protocolTypes.size(); i++) {
            VariableBinding vb = protocolTypes.get(i);
            // Only INTEGER-syntax rows are read; if several rows carry PROTOCOL_TYPE_LPR, the last
            // one in walk order wins. Example: a row ending in .3 with value 8 gives index 3.
            if (vb.getSyntax() == SMIConstants.SYNTAX_INTEGER) {
                int type = vb.getVariable().toInt();
                if (type == PROTOCOL_TYPE_LPR) {
                    index = getLastMibIndex(vb);
                }
            }
        }

        // portTarget を走査しindexが等しいもののvalueを返す。
        for (int i = 0; i < portTargets.size(); i++) {
            VariableBinding vb = portTargets.get(i);
            // The port column is joined on the same row index; with index 3 and a port row ending
            // in .3 holding 515, the result is 515.
            if (index == getLastMibIndex(vb)) {
                return vb.getVariable().toInt();
            }
        }

        return -1;
    }

    private Toner.ColorType toTonerColorType(String color) {
        if (color.equalsIgnoreCase(COLORANT_VALUE_BLACK)) {
            return Toner.ColorType.BLACK;
        } else if (color.equalsIgnoreCase(COLORANT_VALUE_YELLOW)) {
            return Toner.ColorType.YELLOW;
        } else if (color.equalsIgnoreCase(COLORANT_VALUE_MAGENTA)) {
            return Toner.ColorType.MAGENTA;
        } else if (color.equalsIgnoreCase(COLORANT_VALUE_CYAN)) {
            return Toner.ColorType.CYAN;
        } else {
            return Toner.ColorType.UNKNOWN;
        }

    }

    private TonerStatus toTonerStatusAndLevel(Integer level, Integer capacity) {
        TonerStatus retval = new TonerStatus();

        // The default of -2 is used when the level or capacity is a negative code and the level
        // is not -3.
        retval.status = -2;
        retval.level = 0;

        // A positive level or capacity, with neither negative, counts as reporting. Example: level
        // 300 and capacity 1200 give level 0.25.
        if (level.intValue() >= 0 && capacity.intValue() >= 0
            && (level.intValue() > 0 || capacity.intValue() > 0)) {
            retval.status = 1;

            // A positive level with capacity 0 still counts as reporting, but the ratio stays 0
            // instead of dividing by zero; level 50 and capacity 0 give status 1, level 0.
            if (capacity.intValue() != 0) {
                retval.level = (float) level.intValue() / capacity.intValue();
            }
        } else if (level.intValue() == 0) {
            // Reached when level is 0 and capacity is 0 or negative; level 0 with capacity 0, or
            // with capacity -2, gives status 0.
            retval.status = 0;
        } else if (level.intValue() == -3) {
            // Level -3 gives status -3 whatever the capacity, since the first branch rejects any
            // negative level.
            retval.status = -3;
        }

        return retval;
    }

    /**
     * タイムアウトなどによるSNMPの通信を中断します。
     */
    public void cancelSnmp() {
        // The flag is raised before the walk is interrupted, so a getter that checks it after the
        // interrupted walk returns already sees it set.
        mIsCancelled = true;
        cancelSnmpWalk();
    }

    /**
     * {@inheritDoc}
     */
    public Support getColorantCapability() {
        // Clearing first keeps a cancellation from an earlier call from making this query look
        // cancelled.
        mIsCancelled = false;

        ArrayList<Integer> values = getIntArray(OID_PRT_MARKER_PROCESS_COLORANTS);
        if (values.size() > 0) {
            // Only the first row is read: 1 colorant gives UNSUPPORTED, more than 1 gives
            // SUPPORTED, and 0, a negative value or an empty walk fall through to UNKNOWN.
            int value = values.get(0).intValue();

            if (value == 1) {
                return Support.UNSUPPORTED;
            } else if (value > 1) {
                return Support.SUPPORTED;
            }
        }
        return Support.UNKNOWN;
    }

    /**
     * {@inheritDoc}
     */
    public Set<DuplexType> getDuplexCapability() {
        mIsCancelled = false;

        ArrayList<Integer> values = getIntArray(OID_PRT_MEDIA_PATH_TYPE);
        // TreeSet orders entries by enum order and collapses repeats, so several paths of one type
        // appear once; an empty walk gives an empty set, not null.
        Set<DuplexType> result = new TreeSet<DuplexType>();
        if (values.size() > 0) {
            for (Integer value : values) {
                switch (value) {
                case SIMPLEX:
                    result.add(DuplexType.SIMPLEX);
                    break;
                case LONG_EDGE_BINDING_DUPLEX:
                    result.add(DuplexType.DUPLEX_LONGEDGE);
                    break;
                case SHORT_EDGE_BINDING_DUPLEX:
                    result.add(DuplexType.DUPLEX_SHORTEDGE);
                    break;
                // Any path type code other than the three listed becomes OTHER.
                default:
                    result.add(DuplexType.OTHER);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public Set<FinisherType> getFinisherCapability() {
        mIsCancelled = false;

        ArrayList<Integer> types = getIntArray(OID_FIN_DEVICE_TYPE);
        // As with duplex, repeated finisher codes collapse into one entry and an empty walk gives
        // an empty set.
        Set<FinisherType> capability = new TreeSet<FinisherType>();

        if (types.size() > 0) {
            for (int type : types) {
                switch (type) {
                // Both code 2 and any code outside 1 to 18 map to FinisherType.UNKNOWN.
                case UNKNOWN:
                    capability.add(FinisherType.UNKNOWN);
                    break;
                case OTHER:
                    capability.add(FinisherType.OTHER);
                    break;
                case STITCHER:
                    capability.add(FinisherType.STITCHER);
                    break;
                case FOLDER:
                    capability.add(FinisherType.FOLDER);
                    break;
                case BINDER:
                    capability.add(FinisherType.BINDER);
                    break;
                case TRIMMER:
                    capability.add(FinisherType.TRIMMER);
                    break;
                case DIE_CUTTER:
                    capability.add(FinisherType.DIE_CUTTER);
                    break;
                case PUNCHER:
                    capability.add(FinisherType.PUNCHER);
                    break;
                case PERFORATER:
                    capability.add(FinisherType.PERFORATER);
                    break;
                case SLITTER:
                    capability.add(FinisherType.SLITTER);
                    break;
                case SEPARATION_CUTTER:
                    capability.add(FinisherType.SEPARATION_CUTTER);
                    break;
                case IMPRINTER:
                    capability.add(FinisherType.IMPRINTER);
                    break;
                case WRAPPER:
                    capability.add(FinisherType.WRAPPER);
                    break;
                case BANDER:
                    capability.add(FinisherType.BANDER);
                    break;
                case MAKE_ENVELOPE:
                    capability.add(FinisherType.MAKE_ENVELOPE);
                    break;
                case STACKER:
                    capability.add(FinisherType.STACKER);
                    break;
                case SHEET_ROTATOR:
                    capability.add(FinisherType.SHEET_ROTATOR);
                    break;
                case INSERTER:
                    capability.add(FinisherType.INSERTER);
                    break;
                default:
                    capability.add(FinisherType.UNKNOWN);
                    break;
                }
            }
        }
        return capability;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public int getHrDevicePrinterIndex() {
        mIsCancelled = false;

        ArrayList<VariableBinding> vbs = snmpWalk(OID_HR_DEVICE_TYPE);

        if (vbs.size() > 0) {
            for (VariableBinding vb : vbs) {
                // The first OID-valued row whose value equals HR_DEVICE_PRINTER supplies its row
                // index, the same kind of index getHrDeviceStatus and getHrPrinterStatus match
                // against the last OID component; -1 when no printer row exists.
                if (vb.getSyntax() == SMIConstants.SYNTAX_OBJECT_IDENTIFIER) {
                    if (vb.getVariable().toString().equals(HR_DEVICE_PRINTER)) {
                        return getLastMibIndex(vb);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public int getHrDeviceStatus(int index) {
        mIsCancelled = false;

        // Each call walks the whole status column and filters by index; -1 when index has no
        // numeric row.
        return getIntByIndex(OID_HR_DEVICE_STATUS, index);
    }

    /**
     * 
     * {@inheritDoc}
     */
    public boolean[] getHrPrinterDetectedErrorState() {
        mIsCancelled = false;

        ArrayList<VariableBinding> vbs = snmpWalk(OID_HR_PRINTER_DETECTED_ERROR_STATE);
        // Only the first octet-string row is decoded into 16 flags; null when the walk has no such
        // row.
        for (VariableBinding vb : vbs) {
            if (vb.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING) {
                OctetString hexMsg = (OctetString) vb.getVariable();
                return decodeByte(hexMsg.toHexString());
            }
        }
        return null;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public int getHrPrinterStatus(int index) {
        mIsCancelled = false;

        return getIntByIndex(OID_HR_PRINTER_STATUS, index);
    }

    /**
     * 各OIDのvalueをインデックスと対にしたMapを返す。
     * 
     * @param oid
     * @return 各OIDのvalueをインデックスと対にしたMap
     */
    public HashMap<Integer, Integer> getIndexAndIntValue(String oid) {
        // Unlike the capability getters, this neither resets nor checks mIsCancelled;
        // getMaxMediaSize and getTonerList reset it themselves and check it after each call.
        HashMap<Integer, Integer> intValue = new HashMap<Integer, Integer>();

        // クエリ送信
        ArrayList<VariableBinding> vbs = snmpWalk(oid);

        for (Integer i = 0; i < vbs.size(); i++) {
            VariableBinding vb = vbs.get(i);
            if (vb.getSyntax() == SMIConstants.SYNTAX_COUNTER32 || vb.getSyntax() == SMIConstants.SYNTAX_INTEGER
                || vb.getSyntax() == SMIConstants.SYNTAX_INTEGER32 || vb.getSyntax() == SMIConstants.SYNTAX_GAUGE32) {
                // Keyed by row index; if two rows end in the same component, the later one
                // replaces the earlier.
                intValue.put(getLastMibIndex(vb), vb.getVariable().toInt());
            }
        }
        return intValue;
    }

    /**
     * String counterpart of getIndexAndIntValue: keeps octet-string and object-identifier rows
     * keyed by row index, and also leaves the cancel flag alone.
     */
    public HashMap<Integer, String> getIndexAndStringValue(String oid) {
        HashMap<Integer, String> stringValue = new HashMap<Integer, String>();

        // クエリ送信
        ArrayList<VariableBinding> vbs = snmpWalk(oid);

        for (Integer i = 0; i < vbs.size(); i++) {
            VariableBinding vb = vbs.get(i);
            if (vb.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING
                || vb.getSyntax() == SMIConstants.SYNTAX_OBJECT_IDENTIFIER) {
                stringValue.put(getLastMibIndex(vb), vb.getVariable().toString());
            }
        }
        return stringValue;
    }

    /**
     * {@inheritDoc}
     */
    public int getLPRPort() {
        mIsCancelled = false;

        ArrayList<VariableBinding> protocolTypes = snmpWalk(OID_PORT_PROTOCOL_TYPE);

        // Checked between the two walks so a cancelled call skips the port walk.
        if (mIsCancelled) {
            return -1;
        }

        // ポート情報いっぺんに取得
        ArrayList<VariableBinding> portTargets = snmpWalk(OID_PORT_TARGET);

        // With either column empty no row can be joined, so -1 is returned before specifyLPRPort
        // runs.
        if (protocolTypes.isEmpty() || portTargets.isEmpty()) {
            return -1;
        }

        return specifyLPRPort(protocolTypes, portTargets);
    }

    /**
     * {@inheritDoc}
     */
    public ArrayList<Float[]> getMaxMediaSize() {
        mIsCancelled = false;

        HashMap<Integer, Integer> mediasizeFeedDir = getIndexAndIntValue(OID_MAX_MEDIA_SIZE_FEED_DIR);
        if (mIsCancelled) {
            return null;
        }
        HashMap<Integer, Integer> mediasizeXfeedDir = getIndexAndIntValue(OID_MAX_MEDIA_SIZE_X_FEED_DIR);
        if (mIsCancelled) {
            return null;
        }
        HashMap<Integer, Integer> units = getIndexAndIntValue(OID_MEDIA_SIZE_UNIT);
        if (mIsCancelled) {
            return null;
        }

        // index を取り出す
        Integer[] array = units.keySet().toArray(new Integer[units.size()]);
        Arrays.sort(array);

        ArrayList<Float[]> mediasizes = new ArrayList<Float[]>();

        for (int i = 0; i < array.length; i++) {
            Integer id = array[i];
            int index = id.intValue();
            Integer fd = mediasizeFeedDir.get(index);
            Integer xdv = mediasizeXfeedDir.get(index);
            Integer u = units.get(index);
            if (fd == null || xdv == null) {
                // A row missing either dimension is dropped, so the result can be shorter than the
                // unit column.
                continue;
            }

            float unit = 1.0f;
            // Only DIM_UNIT_TEN_THOUSANDTHS_OF_INCHES selects the inch conversion; every other
            // code, including DIM_UNIT_MICRO_METERS, is treated as micrometres, and the raw counts
            // below are scaled by the factor Units returns for one unit.
            if (u.intValue() == DIM_UNIT_TEN_THOUSANDTHS_OF_INCHES) {
                unit = Units.ten_thousandths_of_inches_to_mm(1.0);
            } else {
                unit = Units.micro_meter_to_mm(1.0);
            }

            // XXX: 座標軸の取り方を間違えている
            float y = unit * fd.intValue();
            float x = unit * xdv.intValue();

            // Each entry holds the feed-direction size first and the cross-feed size second.
            Float[] size = { y, x };
            mediasizes.add(size);
        }
        return mediasizes;
    }

    /**
     * {@inheritDoc}
     */
    public String getModelName() {
        mIsCancelled = false;

        ArrayList<String> values = getStrArray(OID_SYS_DESC);
        if (values.size() > 0) {
            // Only the first system description row is used, passed to DeviceManager.getModelName;
            // an empty walk gives an empty string.
            return DeviceManager.getModelName(values.get(0));
        }
        return "";
    }

    /**
     * {@inheritDoc}
     */
    public Support getPdfDirectCapability() {
        mIsCancelled = false;
        return parsePdfDirectCap(snmpWalk(OID_PRT_INTERPRETER_LANGFAMILY));
    }

    /**
     * {@inheritDoc}
     */
    public int getPrintCounter() {
        mIsCancelled = false;

        ArrayList<Integer> values = getIntArray(OID_PRT_MARKER_LIFE_COUNT);
        if (values.size() > 0) {
            // First row only; -1 when no numeric row came back.
            return values.get(0).intValue();
        }
        return -1;
    }

    /**
     * sysObjectId を取得します。
     * <p>
     * SNMPから取得されたOIDを {@link ISysObjectId} インタフェースを実装した {@link SysObjectId}
     * クラスで包含して返します。
     * </p>
     * 
     * @return sysObjectId
     * @throws PrintLibSnmpException
     *             SNMP通信（メッセージリクエスト）に問題が発生したときにスローされます。
     */
    @Override
    public ISysObjectId getSysObjectId() throws PrintLibSnmpException {
        // A single snmpGet on SnmpConstants.sysObjectID rather than a walk, and mIsCancelled is
        // left untouched.
        VariableBinding vb = snmpGet(SnmpConstants.sysObjectID);
        return new SysObjectId(vb.getVariable().toSubIndex(true));
    }

    /**
     * {@inheritDoc}
     */
    public String getSysOid() {
        mIsCancelled = false;

        // Text of the first row; an empty string when nothing came back.
        ArrayList<String> values = getStrArray(OID_SYS_OID);
        if (values.size() > 0) {
            return values.get(0);
        }
        return "";
    }

    /**
     * 
     * {@inheritDoc}
     */
    public List<Toner> getTonerList() {

        mIsCancelled = false;

        // 各Toner paramatersを取得する。
        Map<Integer, Integer> indexes = getIndexAndIntValue(OID_PRT_MARKER_SUPPLIES_COLORANT_INDEX);
        if (mIsCancelled) {
            return null;
        }

        Map<Integer, Integer> tonerTypes = getIndexAndIntValue(OID_PRT_MARKER_SUPPLIES_TYPE);
        if (mIsCancelled) {
            return null;
        }

        Map<Integer, Integer> maxes = getIndexAndIntValue(OID_PRT_MARKER_SUPPLIES_MAX_CAPABILITY);
        if (mIsCancelled) {
            return null;
        }

        Map<Integer, Integer> levels = getIndexAndIntValue(OID_PRT_MARKER_SUPPLIES_LEVEL);
        if (mIsCancelled) {
            return null;
        }

        Map<Integer, String> tonerColors = getIndexAndStringValue(OID_PRT_MARKER_SUPPLIES_COLORANT_VALUE);
        if (mIsCancelled) {
            return null;
        }

        List<Toner> toners = new ArrayList<Toner>();

        // Supplies are driven by the type column and visited in HashMap order, so the list is not
        // sorted by supply index.
        for (Map.Entry<Integer, Integer> e : tonerTypes.entrySet()) {
            Integer i = e.getKey();
            int index = i.intValue();

            int ttinteger = e.getValue();

            // ここではトナー（カートリッジ簡易型を含む）だけを見るのでそれ以外は無視する
            if (ttinteger != MARKER_SUPPLIES_TYPE_TONER && ttinteger != MARKER_SUPPLIES_TYPE_TONER_CARTRIDGE) {
                continue;
            }

            // A supply also needs colorant index, capacity and level rows; any missing one drops
            // that supply without error.
            if (!indexes.containsKey(i)) {
                continue;
            }

            if (!maxes.containsKey(i)) {
                continue;
            }

            if (!levels.containsKey(i)) {
                continue;
            }

            Integer max = maxes.get(i);
            if (max == null) {
                continue;
            }

            Integer level = levels.get(i);
            if (level == null) {
                continue;
            }

            // The colorant index points into the colorant table, so tonerColors is keyed by that
            // value, not by the supply index; supply 1 with colorant index 2 takes its color from
            // colorant row 2.
            Integer colorIdx = indexes.get(i);
            if (colorIdx == null) {
                continue;
            }

            if (!tonerColors.containsKey(colorIdx)) {
                continue;
            }

            String color = tonerColors.get(colorIdx);
            if (color == null) {
                continue;
            }

            // Example: type 21, capacity 1000, level 250 and colorant "cyan" give a CYAN toner
            // with status 1 and level 0.25.
            TonerStatus ts = toTonerStatusAndLevel(level, max);
            Toner.ColorType type = toTonerColorType(color);

            Toner toner = new Toner(type, ts.status, ts.level);
            toners.add(toner);
        }

        return toners;
    }

    /**
     * {@inheritDoc}
     */
    public Support getXdwDirectCapability() {
        mIsCancelled = false;
        return parseXdwDirectCap(snmpWalk(OID_PRT_INTERPRETER_DESCRIPTION));
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCancelled() {
        // True from a cancelSnmp call until the next getter that clears the flag starts.
        return mIsCancelled;
    }
}
