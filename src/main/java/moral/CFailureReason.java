package moral;

/**
 * Copy Service failure reason strings.
 */
public class CFailureReason {

    /**
     * Holds constants only and cannot be instantiated.
     */
    private CFailureReason() {
    }

    /**
     * Job was canceled.
     */
    public static final String JOB_CANCELED = "The job has been canceled.";

    /**
     * Request specified invalid parameters.
     */
    public static final String BAD_REQUEST = "Some invalid parameters were specified.";

    /**
     * Authorization failed.
     */
    public static final String UNAUTHORIZED = "The authorization failed.";

    /**
     * Request requested a method that is not allowed.
     */
    public static final String METHOD_NOT_ALLOWED = "The method is not allowed.";

    /**
     * Target component was not found.
     */
    public static final String NOT_FOUND = "The target component is not found.";

    /**
     * Operation is not supported on the device.
     */
    public static final String NOT_IMPLEMENTED = "The operation is not supported on the device.";

    /**
     * An internal server error occurred.
     */
    public static final String INTERNAL_SERVER_ERROR = "An internal server error occurred.";

    /**
     * Operation is temporarily not available.
     */
    public static final String SERVICE_UNAVAILABLE = "The operation is not available temporarily.";

    /**
     * Connection was lost after the job started.
     */
    public static final String DISCONNECTED_AFTER_STARTED = "Disconnected after the job started";

    /**
     * Authorization failed because the user does not have permission to execute the job.
     */
    public static final String UNAUTHORIZED_USER = "The authorization failed, because the user does not have permission to execute job.";

    /**
     * Authorization failed because the user is already logged in.
     */
    public static final String UNAUTHORIZED_ALREADY_LOGIN = "The authorization failed, because already logged in.";

    /**
     * Could not connect to the device.
     */
    public static final String CANNOT_CONNECT_TO_SERVER = "Could not connect to the device.";

    /**
     * The certificate is invalid.
     */
    public static final String INVALID_CERTIFICATE = "The certificate is invalid.";

    /**
     * The connection timed out.
     */
    public static final String TIMED_OUT = "The connection timed out.";

    /**
     * The file could not be stored.
     */
    public static final String CANNOT_STORE_FILE = "Could not store the file.";

    /**
     * The file format could not be converted.
     */
    public static final String CANNOT_CONVERT_FILE_FORMAT = "Could not convert file format.";

    /**
     * There is no content on the device.
     */
    public static final String NO_CONTENT = "There is no content on the device.";

    /**
     * An accessory error occurred.
     */
    public static final String ACCESSORY_ERROR = "An accessory error occurred.";

    /**
     * The service is restricted.
     */
    public static final String SERVICE_RESTRICTED = "The service is restricted.";

    /**
     * Request failed for an unexpected reason.
     */
    public static final String OTHERS = "The operation failed by an unexpected reason.";
}
