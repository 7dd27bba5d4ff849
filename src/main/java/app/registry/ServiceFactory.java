/*
 * Declares creation of a ServiceHandle from an Android Context.
 */
package app.registry;

import android.content.Context;

public interface ServiceFactory {
    ServiceHandle create(Context context);
}
