package unnamed;

/**
 * A message filter that tests one of the message's addresses.
 */
public abstract class Expression extends MessageFilter {
    private static final long serialVersionUID = 1L;
}
