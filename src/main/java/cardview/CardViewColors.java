/*
 * Fixed integer resource ids for the card view background colors and shadow colors.
 */
package cardview;

/**
 * Application Resource Mapping
 */
public final class CardViewColors {

    public static final int cardview_light_background = 2131099874;
    public static final int cardview_dark_background = 2131099873;
    public static final int cardview_shadow_end_color = 2131099875;
    public static final int cardview_shadow_start_color = 2131099876;
}
