/*
 * Keeps two listener lists for a transport and turns folder and status changes into events that it
 * hands to postEvent, while subclasses decide how folders are opened. The add and remove methods
 * are synchronized, and each Vector is created on its first add. The fire methods read the
 * volatile fields without locking and return early if no listener was ever added. getDefaults
 * wraps openDefault in a one-element array, and both listing methods return empty arrays unless
 * overridden.
 */
package unnamed;

import java.util.Vector;

public abstract class AbstractCallbackSource extends BaseTransport {

	/**
	 * Stays null until the first addStatusListener, so fireNamed can skip building an event.
	 */
	private volatile Vector statusListeners = null;
	private volatile Vector listeners = null;

	protected AbstractCallbackSource(MailSession session, UrlName url) {
		super(session, url);
	}

	protected void fireIndexed(int type, MailFolder got) {
		if (listeners == null)
			return;

		FolderEvent event = new FolderEvent(this, got, type);
		postEvent(event, listeners);
	}

	protected void fireChanged(MailFolder oldFolder, MailFolder newFolder) {
		if (listeners == null)
			return;
		// Unlike fireIndexed, the caller gives no type here; every change event carries both
		// folders and the fixed type value 3.
		FolderEvent event = new FolderEvent(this, oldFolder, newFolder, 3);
		postEvent(event, listeners);
	}

	protected void fireNamed(int type, String got) {
		if (statusListeners == null)
			return;

		StatusEvent event = new StatusEvent(this, type, got);
		postEvent(event, statusListeners);
	}

	/**
	 * Removing from a list that was never created does nothing. A list is never set back to null,
	 * so once any listener existed the fire methods keep building events even after every listener
	 * has been removed.
	 */
	public synchronized void removeListener(Listener l) {
		if (listeners != null)
			listeners.removeElement(l);
	}

	public synchronized void removeStatusListener(StatusListener l) {
		if (statusListeners != null)
			statusListeners.removeElement(l);
	}

	public synchronized void addListener(Listener l) {
		if (listeners == null)
			listeners = new Vector();
		listeners.addElement(l);
	}

	public synchronized void addStatusListener(StatusListener l) {
		if (statusListeners == null)
			statusListeners = new Vector();
		statusListeners.addElement(l);
	}

	public abstract MailFolder openDefault() throws MailAccessException;
	public abstract MailFolder open(UrlName url) throws MailAccessException;
	public abstract MailFolder openNamed(String url) throws MailAccessException;

	public MailFolder[] getDefaults() throws MailAccessException {
		return new MailFolder[] { openDefault() };
	}

	public MailFolder[] listChildren() throws MailAccessException {
		return new MailFolder[0];
	}

	public MailFolder[] listChildrenOf(String name) throws MailAccessException {
		return new MailFolder[0];
	}
}
