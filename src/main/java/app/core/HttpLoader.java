/*
 * Fetches a URL with HttpURLConnection and returns the whole response body as bytes. The short
 * overload delegates with no body. The long one sets method, timeouts and headers, streams a body
 * when one is given, checks the status, reads the body to its end and disconnects in every case.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Loads a URL over HTTP and returns the response body. A status outside 2xx is an IOException.
 */
public final class HttpLoader {
    private HttpLoader() {
    }

    /**
     * The same request without a request body.
     */
    public static byte[] load(String url, HttpMethod method, Map<String, String> headers, int timeoutSeconds) throws IOException {
        return load(url, method, headers, null, timeoutSeconds);
    }

    /**
     * Sends body, when given, as the request body. The timeout applies to connecting and to reading.
     */
    public static byte[] load(String url, HttpMethod method, Map<String, String> headers, byte[] body, int timeoutSeconds) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            // Seconds become milliseconds, e.g. 15 gives 15000; 0 means no timeout for
            // HttpURLConnection.
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Fixed-length mode sends a Content-Length and streams the body instead of
                // buffering it, so exactly body.length bytes must be written.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Reading the status sends the request if it hasn't gone yet. A status outside 200–299
            // throws before any body is read, so error bodies are never returned.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    data.write(buffer, 0, n);
                }
                return data.toByteArray();
            }
        } finally {
            // Also runs when the status check or a read throws, releasing the connection.
            connection.disconnect();
        }
    }
}
