/*
 * Caches a list row's radio button and two text views in its tag.
 */
package paramdialog;

import android.widget.RadioButton;
import android.widget.TextView;

public class ParamItemHolder {
    public RadioButton radioButton;
    public TextView titleView;
    public TextView valueView;
}
