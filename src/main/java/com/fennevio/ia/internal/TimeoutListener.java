package com.fennevio.ia.internal;

/**
 * Classes implementing this interface are notified when
 * an {@link AliasTimer} is expiring.
 */
public interface TimeoutListener {
    /**
     * The callback method for this listener.
     */
    void onTimeout(DLSequence timer);

}
