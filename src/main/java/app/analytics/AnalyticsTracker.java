package app.analytics;

import android.os.Bundle;

/**
 * Implementations may drop or alter input that does not meet the naming rules.
 */
public interface AnalyticsTracker {

    /**
     * Sets a user property to the given value.
     *
     * Property names must be 24 or fewer characters, can include letters, digits and underscores,
     * and must start with a letter. The prefixes firebase_, google_ and ga_ are not allowed.
     *
     * @param name the property name
     * @param value the property value
     */
    void setUserProperty(String name, String value);

    /**
     * Logs an event with the given name and params.
     *
     * Event names must be 40 or fewer characters, can include letters, digits and underscores,
     * and must start with a letter. String parameter values are cut to 100 characters.
     *
     * @param name of event
     * @param params of event
     */
    void logEvent(String name, Bundle params);

    /**
     * Registers a key-value parameter that is sent along with every logged event.
     *
     * @param key param key name
     * @param value param value
     */
    void setDefaultEventParameters(String key, String value);

    /**
     * Enables or disables analytics data collection.
     *
     * @param enabled true to enable, false otherwise
     */
    void setAnalyticsCollectionEnabled(boolean enabled);

    /**
     * Logs a screen view with the given screen name as name and class.
     *
     * @param screenName name of the current screen
     */
    void setScreenName(final String screenName);
}
