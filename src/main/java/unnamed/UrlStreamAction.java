package unnamed;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

/**
 * Privileged action that opens the stream of a URL.
 */
class UrlStreamAction implements PrivilegedExceptionAction {

    //constructor
    UrlStreamAction(URL url) throws IOException {
        this.url = url;
    }
    private final URL url;

    @Override
    public Object run() throws IOException {
        return (Object) url.openStream();
    }
}
