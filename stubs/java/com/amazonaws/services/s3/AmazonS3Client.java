// Stand-in for the CTyun OOS variant of the AWS SDK (not served): stores a file with one blocking
// HTTP PUT of its bytes to <endpoint>/<bucket>/<key> (path-style, "http://" added when the endpoint
// has no scheme), signed in the V2 manner ("Authorization: AWS <key id>:<HMAC-SHA1>"), and tells
// the request's listener COMPLETED (4) or FAILED (8).
package com.amazonaws.services.s3;

import android.util.Base64;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AmazonS3Client implements AmazonS3 {

    private final AWSCredentials credentials;
    private final ClientConfiguration configuration;
    private String endpoint = "http://localhost";
    private S3ClientOptions clientOptions = new S3ClientOptions();

    public AmazonS3Client(AWSCredentials credentials, ClientConfiguration configuration) {
        this.credentials = credentials;
        this.configuration = configuration == null ? new ClientConfiguration() : configuration;
    }

    @Override
    public void setEndpoint(String endpoint) {
        String value = endpoint.trim();
        if (!value.contains("://")) {
            value = "http://" + value;
        }
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        this.endpoint = value;
    }

    @Override
    public void setS3ClientOptions(S3ClientOptions clientOptions) {
        // The options are kept but never read here, so payload signing changes nothing in the
        // requests.
        this.clientOptions = clientOptions;
    }

    @Override
    public URL getUrl(String bucketName, String key) {
        try {
            return new URL(endpoint + resourcePath(bucketName, key));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Blocks until the server has answered. A failure is reported to the listener only (no
     * exception), and the result is then null.
     */
    @Override
    public PutObjectResult putObject(PutObjectRequest request) {
        // The AWS SDK throws AmazonClientException or AmazonServiceException when a put fails,
        // where this stub returns null.
        HttpURLConnection conn = null;
        try {
            String resource = resourcePath(request.getBucketName(), request.getKey());
            String contentType = URLConnection.guessContentTypeFromName(request.getFile().getName());
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            String date = httpDate();
            String acl = request.getCannedAcl() == null ? null : request.getCannedAcl().toString();

            conn = (HttpURLConnection) new URL(endpoint + resource).openConnection();
            conn.setConnectTimeout(configuration.getConnectionTimeout());
            conn.setReadTimeout(configuration.getSocketTimeout());
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(request.getFile().length());
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Date", date);
            if (acl != null) {
                conn.setRequestProperty("x-amz-acl", acl);
            }
            String toSign = "PUT\n\n" + contentType + "\n" + date + "\n"
                    + (acl != null ? "x-amz-acl:" + acl + "\n" : "") + resource;
            conn.setRequestProperty("Authorization",
                    "AWS " + credentials.getAWSAccessKeyId() + ":" + sign(toSign));

            try (InputStream in = new FileInputStream(request.getFile());
                 OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                publish(request, ProgressEvent.FAILED_EVENT_CODE);
                return null;
            }
            PutObjectResult result = new PutObjectResult();
            result.setETag(conn.getHeaderField("ETag"));
            publish(request, ProgressEvent.COMPLETED_EVENT_CODE);
            return result;
        } catch (IOException | GeneralSecurityException e) {
            publish(request, ProgressEvent.FAILED_EVENT_CODE);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Only COMPLETED or FAILED is ever published here; the AWS SDK also reports the start of a
     * transfer and the bytes moved.
     */
    private static void publish(PutObjectRequest request, int eventCode) {
        ProgressListener listener = request.getGeneralProgressListener();
        if (listener != null) {
            listener.progressChanged(new ProgressEvent(eventCode));
        }
    }

    /** "/bucket/key" with each key segment percent-encoded and the slashes kept. */
    private static String resourcePath(String bucketName, String key) {
        StringBuilder path = new StringBuilder("/").append(encode(bucketName)).append('/');
        String[] segments = key.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                path.append('/');
            }
            path.append(encode(segments[i]));
        }
        return path.toString();
    }

    private static String encode(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private String sign(String toSign) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(credentials.getAWSSecretKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
