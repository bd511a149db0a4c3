package unnamed;

/**
 * A mail message: its senders (symbols), recipients, size and the session it belongs to.
 */
public abstract class Message2 {
    /** The session of the message, or null: MailTransport then makes one from the system properties. */
    protected MailSession session;

    protected Message2() {
    }

    protected Message2(MailSession session) {
        this.session = session;
    }

    /** The senders. */
    public abstract AbstractValue[] getSymbols() throws DeliveryException;

    /** All recipients. */
    public abstract AbstractValue[] getRecipients() throws DeliveryException;

    /** The size of the content in bytes, or -1 when it is not known. */
    public abstract int getSize() throws DeliveryException;

    /** Brings the message's headers in line with its content before it is sent. */
    public abstract void prepare() throws DeliveryException;
}
