package com.fennevio.ia.internal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timeout alarm
 */
public class DLSequence implements TimerCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(DLSequence.class);

    /**
     * Must be set through setListener(listener) before run. A null handler raises
     * NullPointerException, which run catches and prints.
     */
    private TimeoutListener handler;
    private Object value;

    /**
     * Constructor for empty data
     */
    public DLSequence() {
        this(null);
    }

    /**
     * Constructor
     *
     * @param value data
     */
    public DLSequence(final Object value) {
        this.value = value;
    }


    /**
     * Notifies the handler of the timeout
     */
    @Override
    public void run() {
        LOGGER.debug("timeout");
        try {
            handler.onTimeout(this);

        } catch (final Exception e) {
            // Handler exceptions are printed, not rethrown, so they never escape the thread
            // running this alarm.
            System.out.println("Exception thrown by TimeoutHandler.handleTimeout() : " + e.toString());
        }
    }

    /**
     * Returns the value data
     *
     * @return the value
     */
    public final Object getValue() {
        return value;
    }

    /**
     * Set the handler listener
     *
     * @param listener new listener
     */
    public final void setListener(final TimeoutListener listener) {
        this.handler = listener;
    }
}
