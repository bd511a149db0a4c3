package com.dratarel.mobile.hybrid.service;

/**
 * Told by {@link SessionTerminationTimerService} when the session's inactivity time has run out.
 */
public interface SessionTerminationTimerCallbacks {

    /**
     * @param forced true when the expiry was forced rather than reached by the timer
     */
    void onSessionTimerExpired(boolean forced);
}
