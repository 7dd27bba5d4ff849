/*
 * Declares the HTTP endpoints for Retrofit to build a client from, resolved against its base URL:
 * fetch service configs, start a job, and poll a job's status by integer ID. Both start methods
 * post to the same jobs path; one also sends an Authorization header.
 */
package moral;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CWebAPIService {
    @GET("service-configs")
    Call<CAWAServiceConfigsResponse> getServiceConfig();

    @POST("jobs")
    Call<CAWAStartJobResponseBody> startJob(
            @Body RequestBody body
            );

    @GET("jobs/{jobId}")
    Call<CAWAJobStatusResponseBody> getJobStatus(
            @Path("jobId") int jobId
    );

    @POST("jobs")
    Call<CAWAStartJobResponseBody> startJobWithAuthorization(
            @Header("Authorization") String token,
            @Body RequestBody body
            );
}
