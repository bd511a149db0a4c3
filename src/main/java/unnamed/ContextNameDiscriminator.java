/*
 * Supplies the value used to split logback events between separate appenders: the name of the
 * event's logger context, or the configured contextName when that name is null. The key reported
 * to the sifting machinery is always the constant "contextName".
 */
package unnamed;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.sift.AbstractDiscriminator;

public class ContextNameDiscriminator extends AbstractDiscriminator<ILoggingEvent> {

    private static final String KEY = "contextName";
    private String contextName;

    @Override
    public String getDiscriminatingValue(ILoggingEvent event) {
        String name = event.getLoggerContextVO().getName();
        // When both the event's context name and the configured fallback are null, null is
        // returned.
        return name == null ? contextName : name;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    /**
     * A configured key would otherwise silently replace the fixed one, so any attempt fails at
     * configuration time instead.
     */
    public void setKey(String key) {
        //Not supported.
        throw new UnsupportedOperationException("Key cannot be set. Using fixed key " + KEY);
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

}
