package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts a provisioning request to the server and hands back the body of its answer. */
public class HttpClient {
    private final ClientOptions options;

    public HttpClient(ClientOptions options) {
        this.options = options;
    }

    public EncodedText send(URL url, byte[] body) throws FetchException {
        return post(url, body, "application/octet-stream");
    }

    public EncodedText sendEncoded(URL url, String body) throws FetchException {
        return post(url, body.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
    }

    private EncodedText post(URL url, byte[] body, String contentType) throws FetchException {
        if (!"https".equalsIgnoreCase(url.getProtocol())
                && !options.getConnectionFlags().contains(ClientOptions.ConnectionFlag.INSECURE_CONNECTIONS)) {
            throw new FetchException("Insecure connection refused: " + url, null);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new FetchException("Provisioning server answered " + status, null);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
                return new EncodedText(data.toByteArray(), true);
            }
        } catch (IOException e) {
            throw new FetchException("Provisioning server not reached", e);
        }
    }
}
