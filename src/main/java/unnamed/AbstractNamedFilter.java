/*
 * Abstract base for logback-style filters that judge one logging call, given its marker, logger,
 * level, message, arguments and throwable, and answer with a FilterReply. It also carries a
 * settable name and a started flag that start and stop switch.
 */
package unnamed;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import org.slf4j.Marker;
import ch.qos.logback.core.spi.ContextAwareBase;
import ch.qos.logback.core.spi.FilterReply;
import ch.qos.logback.core.spi.LifeCycle;

public abstract class AbstractNamedFilter extends ContextAwareBase implements LifeCycle {
    private String filterName;
    boolean started = false;

    public AbstractNamedFilter() {
    }

    public abstract FilterReply decide(Marker origin, Logger logger, Level level, String message, Object[] arguments, Throwable throwable);

    public String getName() {
        return this.filterName;
    }

    @Override
    public boolean isStarted() {
        return this.started;
    }

    public void setName(String name) {
        this.filterName = name;
    }

    @Override
    public void start() {
        this.started = true;
    }

    @Override
    public void stop() {
        this.started = false;
    }
}
