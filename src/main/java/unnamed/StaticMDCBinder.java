package unnamed;

/**
 * Binds the MDC adapter implementation.
 */
public class StaticMDCBinder {

    /**
     * The unique instance of this class.
     */
    public static final StaticMDCBinder a = new StaticMDCBinder();

    /**
     * Prevent instantiation from other classes
     */
    private StaticMDCBinder() {
    }

    /**
     * Currently this method always returns an instance of {@link MDCAdapterImpl}.
     */
    public MDCAdapter a() {
        // Each call builds a new adapter, so a caller needing one shared adapter must keep the
        // result.
        return new MDCAdapterImpl();
    }

    public String b() {
        return MDCAdapterImpl.class.getName();
    }
}
