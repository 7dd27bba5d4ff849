/*
 * Holds the outcome of a start-job request: the HTTP status code and message wrapped in a
 * CHTTPResponse, the returned job ID, and an error response.
 */
package moral;

/**
 * The server's response to a start job request.
 */
public class CAWAStartJobResponse {
    CHTTPResponse mHTTPResponse;

    final CAWAErrorResponse errorResponse;

    int jobId;

    public CAWAStartJobResponse(int responseCode, String responseMessage, int jobId, CAWAErrorResponse errorResponse) {
        mHTTPResponse = new CHTTPResponse(responseCode, responseMessage);
        this.jobId = jobId;
        this.errorResponse = errorResponse;
    }

}
