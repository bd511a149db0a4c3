package unnamed;

import ch.qos.logback.core.net.AbstractSSLSocketAppender;
import ch.qos.logback.core.spi.PreSerializationTransformer;

import java.net.InetAddress;

public class LoggingSocketAppender extends AbstractSSLSocketAppender<LogEvent> {

    private boolean flushOnAppend;
    private final PreSerializationTransformer<LogEvent> transformer = new EventSerializer();

    public LoggingSocketAppender() {
    }

    @Deprecated
    public LoggingSocketAppender(String remoteHost, int port) {
        super(remoteHost, port);
    }

    @Deprecated
    public LoggingSocketAppender(InetAddress address, int port) {
        super(address.getHostAddress(), port);
    }

    @Override
    protected void s3(LogEvent event) {
        if (flushOnAppend) {
            event.prepare();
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
    public PreSerializationTransformer<LogEvent> getPST() {
        return transformer;
    }
}
