/*
 * Wraps OkHttp and Retrofit calls to a device web API at one address: reading service
 * configurations, starting a job by posting JSON, and polling a job's status until it leaves
 * processing. All request methods are synchronized on the instance. They share one OkHttpClient,
 * built lazily with the instance's timeouts, trust manager and optional hostname verifier. When a
 * call throws an I/O or runtime exception, the method logs it, drops the shared client so the next
 * call builds a fresh one, and returns null. Otherwise it returns a response object carrying the
 * code, message, body data and any parsed error body.
 */
package moral;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

class CAWAHTTPClient {
    private final String mAddress;
    private final int mPort;
    private final int mTimeout;
    private final TrustManager mAppTrustManager;
    private HostnameVerifier mHostnameVerifierWrapper;
    private String mUserName;
    private String mPassword;

    //レスポンスのJobStatus情報を返すメソッド. 失敗したら呼び出し元でnull判定する
    synchronized CAWAGetJobStatusResponse get(HttpUrl baseUrl, int jobId) {
        OkHttpClient okHttpClient = getOkHttpClient();
        Call<CAWAJobStatusResponseBody> retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CWebAPIService.class)
                .getJobStatus(jobId);
        try {
            Response<CAWAJobStatusResponseBody> response = retrofit.execute();
            // The error body is parsed before the body check, so every returned response carries
            // it when the device sent one.
            CAWAErrorResponse errorResponse = convertErrorResponse(response.errorBody());
            if (response.body() == null) {
                return new CAWAGetJobStatusResponse(response.code(), response.message(), null, null, errorResponse);
            }
            if (response.isSuccessful()) {
                int status = -1;
                CLog.d("CAWAHTTPClient Job - " + response.body().jobInfo.status);
                switch (response.body().jobInfo.status) {
                    case "processing":
                        status = 0;
                        break;
                    case "paused":
                        status = 1;
                        break;
                    case "aborted":
                        status = 2;
                        break;
                    case "completed":
                        status = 3;
                        break;
                    case "failed":
                        status = 4;
                        break;
                    default:
                        break;
                }

                switch (status) {
                    case 0:
                        // 実行中の場合は待機してから再取得する
                        // 頻繁なリトライを回避するため1500msはwaitする
                        try {
                            // wait releases this instance's lock for up to 1500 ms, so other
                            // synchronized calls can run in the meantime. An interrupt is logged
                            // and polling continues.
                            wait(1500);
                        } catch (InterruptedException e) {
                            CLog.e(e.getMessage(), e);
                        }
                        // Each retry is a nested call, so a job that stays in processing adds a
                        // stack frame per poll until its state changes.
                        return get(baseUrl, jobId);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // 終了通知の場合は各ステータスを返す
                        return new CAWAGetJobStatusResponse(response.code(), response.message(),
                                response.body().jobInfo.status, response.body().jobInfo.error, errorResponse);
                    default:
                        // それ以外の場合は、
                        // ステータスにnullをセットして返す
                        return new CAWAGetJobStatusResponse(response.code(), response.message(), null, null, errorResponse);
                }
            } else {
                return new CAWAGetJobStatusResponse(response.code(), response.message(), null, null, errorResponse);
            }
        } catch (IOException | RuntimeException e) {
            CLog.e(e.getMessage(), e);
            // Drops the shared client so the next request rebuilds it with the same settings.
            mClient = null;
        }
        return null;
    }

    synchronized CGetServiceConfigResponse get(HttpUrl baseUrl) {
        OkHttpClient okHttpClient = getOkHttpClient();
        Call<CAWAServiceConfigsResponse> retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CWebAPIService.class)
                .getServiceConfig();
        try {
            Response<CAWAServiceConfigsResponse> response = retrofit.execute();
            CAWAErrorResponse errorResponse = convertErrorResponse(response.errorBody());
            // Retrofit gives a null body for non-2xx codes, so that case returns only the code,
            // message and error info.
            if (response.body() == null) {
                return new CGetServiceConfigResponse(response.code(), response.message(), null, errorResponse);
            }
            return new CGetServiceConfigResponse(response.code(), response.message(), response.body(), errorResponse);
        } catch (IOException | RuntimeException e) {
            CLog.e(e.getMessage(), e);
            mClient = null;
        }
        return null;
    }

    CAWAHTTPClient(final String address,
                   final int port,
                   final int timeout,
                   final TrustManager appTrustManager,
                   final HostnameVerifier appHostnameVerifier) {
        mAddress = address;
        mPort = port;
        mTimeout = timeout;
        mAppTrustManager = appTrustManager;
        // Without an app verifier, no wrapper is installed and OkHttp's default hostname check
        // applies.
        if (appHostnameVerifier != null) {
            mHostnameVerifierWrapper = new CHostnameVerifierWrapper(appHostnameVerifier);
        }
    }

    /**
     * Returns null for a missing error body or for one that is not valid JSON; the parse error is
     * only logged.
     */
    private CAWAErrorResponse convertErrorResponse(ResponseBody errorBody) {
        if (errorBody == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(errorBody.charStream(), CAWAErrorResponse.class);
        } catch (JsonSyntaxException exp) {
            CLog.e(exp.getMessage(), exp);
        }
        return null;
    }

    /**
     * Per instance, so each client uses its own timeouts and TLS settings.
     */
    private OkHttpClient mClient;

    /**
     * Lazy creation; callers hold this instance's lock, and each instance builds its own client.
     */
    private OkHttpClient getOkHttpClient( ) {
        // Built once per instance and reused until a failing call clears it. For example, mTimeout
        // 30 gives 30 seconds each for connect, read and write.
        if (mClient == null) {
            OkHttpClient.Builder builder = getSelfCertificationOkHttpClient();

            HttpLoggingInterceptor logger = newHttpLoggingInterceptor();
            mClient = builder
                    .connectTimeout(mTimeout, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(mTimeout, java.util.concurrent.TimeUnit.SECONDS)
                    .writeTimeout(mTimeout, java.util.concurrent.TimeUnit.SECONDS)
                    .addInterceptor(logger)
                    .build();
        }
        return mClient;
    }

    private OkHttpClient.Builder getSelfCertificationOkHttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The TLS context trusts only through the app's trust manager, which must also be an
            // X509TrustManager for the cast below. A ClassCastException from that cast is not
            // caught here.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{mAppTrustManager}, null);
            builder.sslSocketFactory(context.getSocketFactory(), (X509TrustManager) mAppTrustManager);
            if (mHostnameVerifierWrapper != null) {
                builder.hostnameVerifier(mHostnameVerifierWrapper);
            }
            return builder;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            CLog.e(e.getMessage(), e);
        }
        // If the TLS context cannot be set up, a plain builder with OkHttp's default TLS settings
        // and hostname check is used.
        return new OkHttpClient.Builder();
    }

    private HttpLoggingInterceptor newHttpLoggingInterceptor() {
        // Logs request and response lines only, without headers or bodies, at verbose level.
        return new HttpLoggingInterceptor(CLog::v).setLevel(HttpLoggingInterceptor.Level.BASIC);
    }

    synchronized String address() {
        return mAddress;
    }

    synchronized boolean hasAuthSet() {
        // Auth counts as set only for a non-empty user name; the password is not checked.
        return mUserName != null && !mUserName.isEmpty();
    }

    synchronized int port() {
        return mPort;
    }

    synchronized CAWAStartJobResponse post(HttpUrl baseUrl, final String pjob) {
        OkHttpClient okHttpClient = getOkHttpClient();

        String mediaType = "application/json; charset=utf-8";
        MediaType type = MediaType.get(mediaType);
        RequestBody body = RequestBody.create(type, pjob);
        CWebAPIService service =
                new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build().create(
                        CWebAPIService.class);
        Call<CAWAStartJobResponseBody> retrofit;
        // With auth set, the job start request carries a Basic Authorization header built from the
        // stored name and password.
        if (hasAuthSet()) {
            retrofit = service.startJobWithAuthorization(Credentials.basic(mUserName, mPassword), body);
        } else {
            retrofit = service.startJob(body);
        }
        try {
            Response<CAWAStartJobResponseBody> response = retrofit.execute();
            CAWAErrorResponse errorResponse = convertErrorResponse(response.errorBody());
            if (response.body() == null) {
                // A jobId of -1 marks a response with no body or a non-2xx code.
                return new CAWAStartJobResponse(response.code(), response.message(), -1, errorResponse);
            }
            if (response.isSuccessful()) {
                return new CAWAStartJobResponse(response.code(), response.message(), response.body().jobId, errorResponse);
            } else {
                return new CAWAStartJobResponse(response.code(), response.message(), -1, errorResponse);
            }
        } catch (IOException | RuntimeException e) {
            CLog.e(e.getMessage(), e);
            mClient = null;
        }
        return null;
    }

    synchronized void setAuth(final String userName, final String password) {
        mUserName = userName;
        // A null password is stored as an empty string, so Credentials.basic always receives a
        // non-null value.
        mPassword = password == null ? "" : password;
    }

    synchronized String userName() {
        return mUserName;
    }

    /**
     * Lets the app accept a host name only after the platform's default HttpsURLConnection
     * verifier has rejected it.
     */
    private static class CHostnameVerifierWrapper implements HostnameVerifier {
        private final HostnameVerifier mAppHostnameVerifier;

        CHostnameVerifierWrapper(final HostnameVerifier appHostnameVerifier) {
            mAppHostnameVerifier = appHostnameVerifier;
        }

        @Override
        public boolean verify(final String hostname, final SSLSession session) {
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // The default verifier decides first. The app verifier is consulted only on a
            // rejection, and its answer is final.
            if (defaultVerifier.verify(hostname, session)) {
                return true;
            }
            CLog.w("default HostnameVerifier returned false.");
            CLog.i("app is verifying host name : " + hostname);
            return mAppHostnameVerifier.verify(hostname, session);
        }
    }
}
