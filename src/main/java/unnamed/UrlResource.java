/*
 * Exposes a URL as a stream resource. Input comes from a fresh url.openStream() on each call.
 * getContentType opens and caches a URLConnection on first use, while getOutputStream opens a new
 * connection every time and replaces the cached one.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlResource implements StreamResource {
	
	private URL url;
	private URLConnection urlConn = null;

    public UrlResource(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    @Override
    public String getContentType() {
        // A failure to open the connection is swallowed, which leaves urlConn null so the default
        // type below is returned.
        try {
            if (urlConn == null) {
                urlConn = url.openConnection();
            }
        } catch (IOException e) {
            // ignore...
        }
        String contentType = null;
        if (urlConn != null) {
            contentType = urlConn.getContentType();
        }
        // Falls back to application/octet-stream when the server or protocol reports no type.
        return (contentType == null)? "application/octet-stream": contentType;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return url.openStream();
    }

    @Override
    public String getName() {
        // URL.getFile returns the path together with any query string, not just the last path
        // segment.
        return url.getFile();
    }
    
    @Override
    public OutputStream getOutputStream() throws IOException {
        urlConn = url.openConnection();
        if (urlConn != null) {
            // Output must be enabled before getOutputStream, or URLConnection refuses to provide
            // the stream.
            urlConn.setDoOutput(true);
            return urlConn.getOutputStream();
        }
        return null;
    }
}
