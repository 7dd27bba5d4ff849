/*
 * Sets up the default Firebase app from the given Android context.
 */
package app.update;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseInitializer {

    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }

}
