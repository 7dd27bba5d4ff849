package app.startup;

import android.content.Context;

import app.container.LogExporter;

/**
 * The last step of the application's start. Job-log saving (turned on from the support screen)
 * lasts one day: when the app starts after that day it is turned off, as a finished print does.
 */
public class StartupInitializer {

    public static void initialize(Context context) {
        if (LogExporter.isSendLogEnabled(context) && LogExporter.isSaveJobExpired(context)) {
            LogExporter.setSendLogEnabled(context, false);
        }
    }
}
