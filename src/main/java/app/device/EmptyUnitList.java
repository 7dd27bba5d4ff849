package app.device;

import fax.FaxMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An empty list of fax units.
 */
public final class EmptyUnitList {
    /**
     * An empty list of fax modes.
     */
    public static final List<FaxMode> emptyUnits = Collections.unmodifiableList(
            Arrays.<FaxMode>asList()
    );
}
