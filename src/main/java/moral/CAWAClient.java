package moral;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import okhttp3.HttpUrl;

/**
 * The client of a device's web API (service configs, start job, job status) over HTTPS on the
 * port that the services pass. Every request goes to the device's root, to which CWebAPIService
 * adds its relative paths.
 */
class CAWAClient extends CAWAHTTPClient {

    private final HttpUrl mBaseUrl;

    CAWAClient(final String hostName,
               final int port,
               final int timeout,
               final TrustManager trustManager,
               final HostnameVerifier hostnameVerifier) {
        super(hostName, port, timeout, trustManager, hostnameVerifier);
        mBaseUrl = new HttpUrl.Builder().scheme("https").host(hostName).port(port).build();
    }

    /**
     * Returns null when the device could not be reached; a refused job has a negative job ID.
     */
    CAWAStartJobResponse startJob(final String json) {
        return post(mBaseUrl, json);
    }

    /**
     * Waits while the job is processing; returns null when the device could not be reached.
     */
    CAWAGetJobStatusResponse getJobStatus(final int jobID) {
        return get(mBaseUrl, jobID);
    }

    /**
     * Returns null and appends the reason to failureReason unless the device sent its configs.
     */
    CGetServiceConfigResponse getServiceConfig(final StringBuffer failureReason) {
        final CGetServiceConfigResponse response = get(mBaseUrl);
        if (response == null) {
            failureReason.append(CFailureReason.CANNOT_CONNECT_TO_SERVER);
            return null;
        }
        if (response.body == null || response.body.serviceConfigs == null) {
            failureReason.append(getFailureReason(response.mHTTPResponse, response.errorResponse));
            return null;
        }
        return response;
    }

    /**
     * Maps the HTTP status of a failed request to a failure text; the device's own error body is
     * only logged.
     */
    String getFailureReason(final CHTTPResponse httpResponse, final CAWAErrorResponse errorResponse) {
        if (errorResponse != null) {
            CLog.e("error code : " + errorResponse.errorcode + ", message : " + errorResponse.message);
        }
        switch (httpResponse.statusCode()) {
            case HttpURLConnection.HTTP_FORBIDDEN:
                return CFailureReason.UNAUTHORIZED_USER;
            case HttpURLConnection.HTTP_BAD_METHOD:
                return CFailureReason.METHOD_NOT_ALLOWED;
            default:
                // 400, 401, 404, 500, 501 and 503 have their own texts; any other gives OTHERS.
                final String reason = httpResponse.failureReason();
                return (reason != null) ? reason : CFailureReason.OTHERS;
        }
    }
}
