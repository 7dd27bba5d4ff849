package wifi;

/**
 * Outcome of a Wi-Fi join; RESULT_SUCCESS is the only one that is not a failure or a cancel.
 */
public enum ConnectResult
{
    RESULT_SUCCESS,
    RESULT_INVALID_ARG,
    RESULT_ERROR_WIFI_OFF,
    RESULT_ERROR_NO_LOCATION_PERMISSION,
    RESULT_ERROR_LOCATION_SERVICE_OFF,
    RESULT_ERROR_AP_NOT_FOUND,
    RESULT_ERROR_ADD_NETWORK,
    RESULT_ERROR_UNKNOWN,
    RESULT_CANCELLED
}
