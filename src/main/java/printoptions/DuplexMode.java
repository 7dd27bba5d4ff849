/*
 * Single-sided printing and two-sided printing on the long or short edge, each labelled by a
 * string resource.
 */
package printoptions;

import com.elsadex.fb.prt.PrintUtility.R;

public enum DuplexMode implements printoptions.LabeledOption {
    Simplex, Duplex_LongEdge, Duplex_ShortEdge;

    @Override
    public int getLabelResId() {
        switch (this) {
            case Simplex:
                return R.string.Print_Parameter_Duplex_Simplex;
            case Duplex_LongEdge:
                return R.string.Print_Parameter_Duplex_LongEdge;
            case Duplex_ShortEdge:
                return R.string.Print_Parameter_Duplex_ShortEdge;
            // All three constants have a case, so 0 comes back only for a constant added without
            // one.
            default:
                return 0;
        }
    }
}
