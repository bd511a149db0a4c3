package unnamed;

import java.util.EventObject;
import java.util.Vector;

/**
 * A mail service (a transport or a store) of a session at a URL: opened before use, closed after,
 * and telling its listeners of what happens.
 */
public abstract class BaseTransport {
    protected final MailSession session;
    protected final UrlName url;
    private boolean connected;

    protected BaseTransport(MailSession session, UrlName url) {
        this.session = session;
        this.url = url;
    }

    public synchronized void open() throws DeliveryException {
        if (connected) {
            throw new StateException("already connected");
        }
        connected = true;
    }

    public synchronized void close() throws DeliveryException {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public UrlName getUrl() {
        return url;
    }

    /**
     * Hands event to each listener of a copy of listeners, in order. The event is a FolderEvent,
     * StatusEvent or EventTask; each picks the listener method for its type.
     */
    protected void postEvent(EventObject event, Vector listeners) {
        Object[] targets = ((Vector<?>) listeners.clone()).toArray();
        for (Object listener : targets) {
            if (event instanceof FolderEvent) {
                ((FolderEvent) event).dispatch(listener);
            } else if (event instanceof StatusEvent) {
                ((StatusEvent) event).dispatch(listener);
            } else if (event instanceof EventTask) {
                ((EventTask) event).dispatch(listener);
            }
        }
    }
}
