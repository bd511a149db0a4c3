package unnamed;

import java.util.EventObject;

/**
 * How a message went: delivered (1), not delivered (2) or partly delivered (3), with the addresses
 * it was sent to, those valid but not sent to, and those found invalid.
 */
public class EventTask extends EventObject {
    public static final int DELIVERED = 1;
    public static final int NOT_DELIVERED = 2;
    public static final int PARTIALLY_DELIVERED = 3;

    private final int type;
    private final AbstractValue[] validSent;
    private final AbstractValue[] validUnsent;
    private final AbstractValue[] invalid;
    private final Message2 message;

    public EventTask(Object source, int type, AbstractValue[] validSent, AbstractValue[] validUnsent,
            AbstractValue[] invalid, Message2 message) {
        super(source);
        this.type = type;
        this.validSent = validSent;
        this.validUnsent = validUnsent;
        this.invalid = invalid;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public AbstractValue[] getValidSent() {
        return validSent;
    }

    public AbstractValue[] getValidUnsent() {
        return validUnsent;
    }

    public AbstractValue[] getInvalid() {
        return invalid;
    }

    public Message2 getMessage() {
        return message;
    }

    void dispatch(Object listener) {
        TransportListener target = (TransportListener) listener;
        if (type == DELIVERED) {
            target.onExit(this);
        } else if (type == NOT_DELIVERED) {
            target.onVisit(this);
        } else if (type == PARTIALLY_DELIVERED) {
            target.onEnter(this);
        }
    }
}
