package unnamed;

/**
 * Exception that carries a context object.
 */
public class ContextException extends BaseException {

    private static final long serialVersionUID = 1687879213433302315L;

    /**
     * Transient, so after deserialization getContext returns null.
     */
    private transient ErrorContext context;

    /**
     * Creates a new instance of this class with the given context and no message.
     * 
     * @param co
     *            The context for this exception.
     */
    public ContextException(final ErrorContext co) {
        // The message is left null, and only the context describes the error.
        this(co, null);
    }

    /**
     * Creates a new instance of this class with the given context and message.
     * 
     * @param ct
     *            The context for this exception.
     * @param pms
     *            The detail message.
     */
    public ContextException(final ErrorContext ct, final String pms) {
        super(pms);
        context = ct;
    }

    /**
     * Gets the context for this exception.
     * 
     * @return The context or <code>null</code> if none.
     */
    public ErrorContext getContext() {
        return context;
    }

}
