/*
 * Abstract base with empty enter, visit and exit callbacks, so a subclass overrides only the ones
 * it needs.
 */
package unnamed;

public abstract class NoOpListener implements TransportListener {
    @Override
    public void onExit(EventTask task) {
    }

    @Override
    public void onVisit(EventTask task) {
    }

    @Override
    public void onEnter(EventTask task) {
    }
}
