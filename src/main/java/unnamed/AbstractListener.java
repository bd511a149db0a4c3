package unnamed;

/**
 * Convenience base class for {@link Listener} implementations that only need to
 * override some of its callbacks.
 * <p>
 * All callback methods are intentionally empty so that subclasses can selectively
 * implement the {@link #onStart(FolderEvent)}, {@link #onPause(FolderEvent)}, and
 * {@link #onStop(FolderEvent)} hooks.
 */
public abstract class AbstractListener implements Listener {
    /**
     * Ignore the start notification by default.
     */
    @Override
    public void onStart(FolderEvent event) { }

    /**
     * Ignore the stop notification by default.
     */
    @Override
    public void onStop(FolderEvent event) { }

    /**
     * Ignore the pause notification by default.
     */
    @Override
    public void onPause(FolderEvent event) { }
}
