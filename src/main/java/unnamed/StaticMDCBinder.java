package unnamed;

import ch.qos.logback.classic.util.LogbackMDCAdapter;
import org.slf4j.spi.MDCAdapter;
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
     * Currently this method always returns an instance of {@link LogbackMDCAdapter}.
     */
    public MDCAdapter a() {
        // Each call builds a new adapter, so a caller needing one shared adapter must keep the
        // result.
        return new LogbackMDCAdapter();
    }

    public String b() {
        return LogbackMDCAdapter.class.getName();
    }
}
