package unnamed;

/**
 * A failure described by the context it happened in.
 */
public class NamedBase extends RuntimeException {
    public NamedBase(String context) {
        super(context);
    }
}
