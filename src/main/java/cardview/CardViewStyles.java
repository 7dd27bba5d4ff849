/*
 * Fixed integer resource ids for the base, light and dark card view styles.
 */
package cardview;

/**
 * Application Resource Mapping
 */
public final class CardViewStyles {

    public static final int CardView = 2131886308;
    public static final int CardView_Light = 2131886310;
    public static final int CardView_Dark = 2131886309;
    public static final int Base_CardView = 2131886095;
}
