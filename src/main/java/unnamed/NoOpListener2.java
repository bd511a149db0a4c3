/*
 * Gives onStart and onStop empty bodies, so subclasses override only the listener events they
 * handle.
 */
package unnamed;

public abstract class NoOpListener2 implements Listener {
    @Override
    public void onStart(FolderEvent event) {

    }

    @Override
    public void onStop(FolderEvent event) {

    }
}
