/*
 * Describes a fixed set of print options. Each option is stored in the CCapability base under a
 * string key and read back through the IPrintCapability getters. The constructor fills the
 * defaults, and each setter and getter pair must use the same key.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

// The print capabilities to be read
class CPrintCapability extends CCapability implements IPrintCapability {
    /**
     * The defaults allow exactly one copy and a single choice each for collation, input tray,
     * plex, number-up faces and staples. Number-up order and start position are not set here.
     */
    CPrintCapability() {
        // Set the copies
        setCopies(1, 1);

        // Set the collation
        List<String> oCollationList = new ArrayList<>();
        oCollationList.add("Auto");
        setCollation(oCollationList);

        // Set the reduction
        setReduction(false, true);

        // Set the input trays
        List<String> oInputTrays = new ArrayList<>();
        oInputTrays.add("Auto");
        setInputTrays(oInputTrays);

        // Set the plex
        List<String> oPlexList = new ArrayList<>();
        oPlexList.add("Simplex");
        setPlexes(oPlexList);

        // Set the number up faces
        List<String> oNumberUpFacesList = new ArrayList<>();
        oNumberUpFacesList.add("Up1");
        setNumberUpFaces(oNumberUpFacesList);

        // Set the staples
        List<String> oStapleList = new ArrayList<>();
        oStapleList.add("Off");
        setStaples(oStapleList);
    }

    @Override
    public ISettableValues collation() {
        return settableValues("Collation");
    }

    @Override
    public ISettableValues copies() {
        return settableValues("Copies");
    }

    @Override
    public ISettableValues inputTrays() {
        // The key is the singular InputTray, matching setInputTrays.
        return settableValues("InputTray");
    }

    @Override
    public ISettableValues numberUpFaces() {
        return settableValues("NumberUpFaces");
    }

    @Override
    public ISettableValues numberUpOrders() {
        // Only setNumberUpOrders fills this key; the constructor leaves it unset.
        return settableValues("NumberUpOrder");
    }

    @Override
    public ISettableValues numberUpStartPositions() {
        return settableValues("NumberUpStartPosition");
    }

    @Override
    public ISettableValues plexes() {
        return settableValues("Plex");
    }

    @Override
    public ISettableValues reduction() {
        return settableValues("Reduction");
    }

    void setCollation(List<String> oCollationList) {
        addSettableValues("Collation", oCollationList);
    }

    /**
     * Stored as a range. The constructor passes 1 and 1, which allows only a single copy.
     */
    void setCopies(int iMin, int iMax) {
        addSettableValues("Copies", iMin, iMax);
    }

    void setInputTrays(List<String> oInputTrays) {
        addSettableValues("InputTray", oInputTrays);
    }

    void setNumberUpFaces(List<String> oNumberUpFaces) {
        addSettableValues("NumberUpFaces", oNumberUpFaces);
    }

    void setNumberUpOrders(List<String> oNumberUpOrders) {
        addSettableValues("NumberUpOrder", oNumberUpOrders);
    }

    void setNumberUpStartPositions(List<String> oNumberUpStartPositions) {
        addSettableValues("NumberUpStartPosition", oNumberUpStartPositions);
    }

    void setPlexes(List<String> oPlexList) {
        addSettableValues("Plex", oPlexList);
    }

    /**
     * Stored as two flags in the order enlarging, then shrinking. The constructor passes false,
     * then true.
     */
    void setReduction(boolean bReductionFromEnlarging, boolean bReductionFromShrinking) {
        addSettableValues("Reduction", bReductionFromEnlarging, bReductionFromShrinking);
    }

    void setStaples(List<String> oStapleList) {
        addSettableValues("Staple", oStapleList);
    }

    @Override
    public ISettableValues staples() {
        return settableValues("Staple");
    }
}
