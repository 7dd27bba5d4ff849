/*
 * Reads colors from a context's current theme, giving an empty Optional when the theme does not
 * define the attribute.
 */
package app.container;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.util.Optional;

public class ThemeColors {
    private static Optional<Integer> resolveThemeColor(Context context, int attribute) {
        Integer color = null;
        TypedValue typedValue = new TypedValue();
        Theme theme = context.getTheme();
        // Only when the attribute resolves is the color read, through the resource id it points
        // to.
        if (theme.resolveAttribute(attribute, typedValue, true)) {
            color = ContextCompat.getColor(context, typedValue.resourceId);
        }
        return Optional.ofNullable(color);
    }

    public static Optional<Integer> getTextColor(Context context) {
        return resolveThemeColor(context, android.R.attr.textColor);
    }

    public static Optional<Integer> getWindowBackgroundColor(Context context) {
        return resolveThemeColor(context, android.R.attr.windowBackground);
    }
}
