/*
 * Loads properties from a stream into the given session's shared properties object, so keys
 * already there are added to or overwritten.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class PropertiesStreamLoader implements StreamLoader {
    private final MailSession config;

    PropertiesStreamLoader(MailSession config) {
        this.config = config;
    }

    @Override
    public void load(InputStream in) throws IOException {
        config.properties.load(in);
    }
}
