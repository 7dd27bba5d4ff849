/*
 * Marks print intents so that their result is forwarded to the starting activity's caller.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

import app.container.IntentActions;

public class IntentFlags {

    public static void setFlagIfAllowed(final Context context, final Intent intent) {
        if (IntentActions.isPrintIntent(context, intent)) {
            // setFlags replaces any flags already set on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
    }
}
