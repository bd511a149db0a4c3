package unnamed;

import ch.qos.logback.core.spi.ContextAwareBase;
import ch.qos.logback.core.spi.LifeCycle;

import javax.net.SocketFactory;

/**
 * A logging component that hands out a socket factory once started; a subclass makes the factory
 * in {@link #doStart()}.
 */
public abstract class AbstractSocketFactoryComponent extends ContextAwareBase implements LifeCycle {

    private boolean started;

    @Override
    public void start() {
        if (!started) {
            started = doStart();
        }
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /** Starts the component; true when it has a socket factory to hand out. */
    protected boolean doStart() {
        return getSocketFactory() != null;
    }

    protected abstract SocketFactory getSocketFactory();
}
