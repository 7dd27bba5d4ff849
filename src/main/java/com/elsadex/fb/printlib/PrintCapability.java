package com.elsadex.fb.printlib;

import java.util.List;
import java.util.Set;

/**
 * What a printer can do, as read over SNMP by OutputTargetNetworkPrinter.
 *
 */
public class PrintCapability {

    /** Whether a function is offered; UNKNOWN when the printer did not tell. */
    public static enum Support {
        SUPPORTED,
        UNSUPPORTED,
        UNKNOWN,
    }

    /** Media path types of the Printer MIB (prtMediaPathType). */
    public static enum DuplexType {
        SIMPLEX,
        DUPLEX_LONGEDGE,
        DUPLEX_SHORTEDGE,
        OTHER,
    }

    /** Finisher device types of the Finisher MIB (finDeviceType). */
    public static enum FinisherType {
        UNKNOWN,
        OTHER,
        STITCHER,
        FOLDER,
        BINDER,
        TRIMMER,
        DIE_CUTTER,
        PUNCHER,
        PERFORATER,
        SLITTER,
        SEPARATION_CUTTER,
        IMPRINTER,
        WRAPPER,
        BANDER,
        MAKE_ENVELOPE,
        STACKER,
        SHEET_ROTATOR,
        INSERTER,
    }

    /** Color printing */
    public final Support color;

    /** PDF direct printing */
    public final Support pdfDirect;

    /** XDW direct printing */
    public final Support xdwDirect;

    /** Duplex modes of the media paths */
    public final Set<DuplexType> duplex;

    /** Attached finishers */
    public final Set<FinisherType> finisher;

    /** Largest media of each input, as {feed direction, cross-feed direction} in millimetres */
    public final List<Float[]> maxMediaSizes;

    public PrintCapability(Support color, Support pdfDirect, Support xdwDirect, Set<DuplexType> duplex,
            Set<FinisherType> finisher, List<Float[]> maxMediaSizes) {
        this.color = color;
        this.pdfDirect = pdfDirect;
        this.xdwDirect = xdwDirect;
        this.duplex = duplex;
        this.finisher = finisher;
        this.maxMediaSizes = maxMediaSizes;
    }
}
