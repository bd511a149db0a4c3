package unnamed;

import java.util.EventObject;

/**
 * A message from a mail store to its users, of a type (1 alert, 2 notice).
 */
public class StatusEvent extends EventObject {
    private final int type;
    private final String message;

    public StatusEvent(Object source, int type, String message) {
        super(source);
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    void dispatch(Object listener) {
        ((StatusListener) listener).onStatus(this);
    }
}
