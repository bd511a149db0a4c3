package unnamed;

import java.util.EventObject;

/**
 * Tells a StateListener that its source changed state, and to which.
 */
public class StateEvent extends EventObject {
    private final int state;

    public StateEvent(Object source, int state) {
        super(source);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
