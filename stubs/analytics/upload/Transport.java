package analytics.upload;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the analytics SDK's sender (the SDK is served by no registry). It POSTs the bytes
 * over HTTP to the address named by the Java system property {@value #URL_PROPERTY} (for example
 * -Danalytics.upload.url=http://127.0.0.1:8080/upload) and returns the body of the reply. It
 * returns null when the property is not set, the send fails or the server answers other than 200.
 * No server address is built in.
 */
public class Transport {
    public static final String URL_PROPERTY = "analytics.upload.url";
    private static final int TIMEOUT_MS = 10000;
    /** Kept for the caller; LogReporter itself calls onUploadDone, the transport calls nothing. */
    private UploadListener listener;

    public Transport(Context context) {
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public byte[] send(byte[] data) {
        String address = System.getProperty(URL_PROPERTY);
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(data.length);
            out = connection.getOutputStream();
            out.write(data);
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            return IoUtil.readBytes(in);
        } catch (IOException e) {
            LogUtil.debug("send failed: " + e);
            return null;
        } finally {
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
