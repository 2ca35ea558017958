/*
 * Performs an HTTP GET on its own thread once started. run reads the whole body into memory and
 * stores it as a UTF-8 string, or sets error if anything fails. Callers should read hasError and
 * getResponse only after run has ended; until then response is null.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches a URL with an HTTP GET in its own thread and keeps the body it read,
 * or that it failed.
 */
final class NetThread extends Thread {
    private final String url;
    private String response = null;
    private boolean error = false;

    NetThread(String url) {
        this.url = url;
    }

    public void run() {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.GET);
            // Any status other than 200 is thrown into the same catch, so a redirect or 404 ends
            // with error true and response still null.
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            in = conn.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) >= 0) {
                body.write(buf, 0, n);
            }
            response = new String(body.toByteArray(), "UTF-8");
        } catch (Exception e) {
            error = true;
        }
        // Closing happens after success and failure alike, and close errors are swallowed so they
        // cannot change error.
        try {
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
        }
    }

    boolean hasError() {
        return error;
    }

    String getResponse() {
        return response;
    }
}
