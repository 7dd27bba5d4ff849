/*
 * Sends one IPP request over HTTPS and returns the decoded reply. sendData turns an ipps URI into
 * https and sets up TLS on the connection through initSSLContext. It then streams the encoded
 * packet and any attached document as a chunked POST, and reads the whole reply into memory before
 * jipp decodes it. Both the upload and the download go through copy, which checks the shared
 * Progress on every chunk, so setProgress must be called before sendData.
 */
package com.elsadex.fb.printlib;

import android.util.Log;

import com.hp.jipp.encoding.IppInputStream;
import com.hp.jipp.trans.IppPacketData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

class HttpsClientTransport {

    /**
     * Read on every chunk in copy; it stays null until setProgress is called, and copy would then
     * fail with a NullPointerException.
     */
    private Progress progress;

    /**
     * Moves bytes in 8 KiB chunks until end of stream. A cancel seen after a read ends the copy
     * quietly, drops that chunk, and leaves dst with only the earlier chunks; the caller is not
     * told.
     */
    private void copy(InputStream src, OutputStream dst) throws IOException {
        final byte[] buffer = new byte[8 * 1024];
        int bytesRead = src.read(buffer);
        while (bytesRead != -1) {
            if (progress.isCancelled()) {
                break;
            }
            dst.write(buffer, 0, bytesRead);
            bytesRead = src.read(buffer);
        }
    }

    private void initSSLContext(HttpsURLConnection connection) throws NoSuchAlgorithmException, KeyManagementException {

        connection.setHostnameVerifier((hostname, session) -> {
            return true;
        });

        final X509TrustManager[] trustAllCerts = {
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
                        // Unused
                    }

                    @Override
                    public void checkServerTrusted(final X509Certificate[] chain, final String authType)
                            throws CertificateException {
                        if (chain == null || chain.length == 0) {
                            throw new IllegalArgumentException("X509Certificate is null or empty");
                        }
                        if (authType == null || authType.length() == 0) {
                            throw new IllegalArgumentException("authType is null or empty");
                        }

                        // validate each certificate
                        try {
                            for (final X509Certificate cert : chain) {
                                cert.checkValidity();
                            }
                        } catch (Exception e) {
                            throw new CertificateException("invalid certificate");
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };
        SSLContext context = SSLContext.getInstance("SSL");
        context.init(null, trustAllCerts, null);
        connection.setSSLSocketFactory(context.getSocketFactory());
    }

    public IppPacketData sendData(URI uri, IppPacketData request) throws IOException {
        // ipps -> https
        URL url = new URL(uri.toString().replaceAll("^ipps", "https"));
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        try {
            // If building the context fails, the error is only printed and the request goes on
            // with the connection's existing socket factory.
            initSSLContext(connection);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Only the connect phase is limited, to 3000 ms; no read timeout is set here.
        connection.setConnectTimeout(3000);
        connection.setRequestMethod("POST");
        connection.addRequestProperty("Content-type", "application/ipp");
        // Chunk length 0 selects the default chunk size, so the body length need not be known
        // before the attached stream is read.
        connection.setChunkedStreamingMode(0);
        connection.setDoOutput(true);
        // Identity encoding keeps the reply body as raw IPP bytes that IppInputStream can parse
        // directly.
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("Accept", "*/*");
        try (OutputStream os = connection.getOutputStream()) {
            // DataOutputStream adds no buffering, so the packet bytes reach os before the document
            // bytes copied next.
            DataOutputStream outputStream = new DataOutputStream(os);
            request.getPacket().write(outputStream);
            InputStream stream = request.getData();
            if (stream != null) {
                // The caller's data stream is closed here after copying, also after a cancel, but
                // not if writing throws.
                copy(stream, os);
                stream.close();
            }
        }
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try (
                InputStream is = connection.getInputStream()) {
            copy(is, response);
        } catch (FileNotFoundException e) {
            try (
                    InputStream is = connection.getErrorStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is != null ? is : new ByteArrayInputStream(new byte[0]), StandardCharsets.UTF_8))
            ) {
                StringBuilder errorResponse = new StringBuilder();
                int r = reader.read();
                while (r != -1) {
                    errorResponse.append(reader.readLine());
                    r = reader.read();
                }
                Log.e("StatusCode", String.valueOf(connection.getResponseCode()));
                Log.e("ErrorMessage", errorResponse.toString());
            }
        }
        // The parsed packet is returned together with the same stream, so any bytes after the IPP
        // packet stay readable from the result.
        IppInputStream ippResponse = new IppInputStream(new ByteArrayInputStream(response.toByteArray()));
        return new IppPacketData(ippResponse.readPacket(), ippResponse);
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
