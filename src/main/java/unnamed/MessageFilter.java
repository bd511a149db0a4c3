package unnamed;

import java.io.Serializable;

/**
 * A test that picks messages.
 */
public abstract class MessageFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract boolean matches(Message2 message);
}
