/*
 * Builds the detail_error_code event directly as a Trackable. The error code is stored under
 * cause_of_failure, and the error text is spread over up to five item_category keys in the Bundle
 * that getParams returns.
 */
package app.analytics2;

import android.os.Bundle;

import app.analytics.Trackable;

public class ErrorDetailParams implements Trackable {
    private static final String[] ITEM_CATEGORY_SUFFIXES = new String[]{"", "2", "3", "4", "5"};
    private final Bundle params = new Bundle();

    public ErrorDetailParams(String errorCode, String errorContent) {
        params.putString("cause_of_failure", errorCode);

        // Split the content over up to five item_category keys, 100 characters each
        for(String key : ITEM_CATEGORY_SUFFIXES) {
            key = "item_category" + key;
            // Empty content adds no item_category key; null content throws at length().
            if (errorContent.length() == 0) {
                break;
            } else if (errorContent.length() < 100) {
                params.putString(key, errorContent);
                break;
            } else {
                params.putString(key, errorContent.substring(0, 100));
                errorContent = errorContent.substring(100);
            }
        }
    }

    @Override
    public String getEventName() {
        return "detail_error_code";
    }

    @Override
    public Bundle getParams() {
        return this.params;
    }
}
