package unnamed;

/**
 * Data that breaks the protocol: a negative reason code and a message.
 */
public class ProtocolException2 extends Exception {
    private final int reason;

    public ProtocolException2(int reason, String message) {
        super(message);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
