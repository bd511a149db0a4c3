/*
 * A Logback appender that sends ILoggingEvent objects over a socket through
 * AbstractSSLSocketAppender. This subclass only controls how each event is prepared before
 * serialization. Every event passes through postProcessEvent, which calls
 * prepareForDeferredProcessing only when flushOnAppend is on. The shared
 * LoggingEventPreSerializationTransformer returned by getPST then turns the event into a
 * serializable form.
 */
package unnamed;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.net.LoggingEventPreSerializationTransformer;
import ch.qos.logback.core.net.AbstractSSLSocketAppender;
import ch.qos.logback.core.spi.PreSerializationTransformer;

import java.net.InetAddress;

public class LoggingSocketAppender extends AbstractSSLSocketAppender<ILoggingEvent> {

    private boolean flushOnAppend;
    /**
     * One transformer instance is created per appender and reused for every event sent.
     */
    private final PreSerializationTransformer<ILoggingEvent> transformer = new LoggingEventPreSerializationTransformer();

    public LoggingSocketAppender() {
    }

    @Deprecated
    public LoggingSocketAppender(String remoteHost, int port) {
        setRemoteHost(remoteHost);
        setPort(port);
    }

    @Deprecated
    public LoggingSocketAppender(InetAddress address, int port) {
        // Only the textual IP address is kept, so the remote host is stored as a literal address,
        // not as the name it was resolved from.
        setRemoteHost(address.getHostAddress());
        setPort(port);
    }

    @Override
    protected void postProcessEvent(ILoggingEvent event) {
        if (flushOnAppend) {
            event.prepareForDeferredProcessing();
        }
    }

    /**
     * When set to <code>true</code>, each event is prepared before it is sent.
     *
     * <p>By default <b>{@link #flushOnAppend}</b> is <code>false</code>.
     */
    public void setFlushOnAppend(boolean flushOnAppend) {
        this.flushOnAppend = flushOnAppend;
    }

    @Override
    public PreSerializationTransformer<ILoggingEvent> getPST() {
        return transformer;
    }
}
