package unnamed;

/**
 * Convenience base class for {@link Listener} implementations that only need to
 * override some of its callbacks.
 * <p>
 * All callback methods are intentionally empty so that subclasses can selectively
 * implement the {@link #onStart(Event2)}, {@link #onPause(Event2)}, and
 * {@link #onStop(Event2)} hooks.
 */
public abstract class AbstractListener implements Listener {
    /**
     * Ignore the start notification by default.
     */
    @Override
    public void onStart(Event2 event) { }

    /**
     * Ignore the stop notification by default.
     */
    @Override
    public void onStop(Event2 event) { }

    /**
     * Ignore the pause notification by default.
     */
    @Override
    public void onPause(Event2 event) { }
}
