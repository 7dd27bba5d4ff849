package moral;

/**
 * The body of the server's response to a start job request.
 */
public class CAWAStartJobResponseBody {
    /**
     * The id the server gives the new job.
     */
    int jobId;

    public CAWAStartJobResponseBody(int jobId) {
        this.jobId = jobId;
    }
}
