/*
 * Adapts a ResizableDialogFragment to Session by forwarding each call to one fragment method: hide
 * to ensureSupported, close to pauseContent, release to clearContent and setStyle to
 * setOrientation2.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;

class FragmentHolder implements Session {

    private final ResizableDialogFragment host;


    FragmentHolder(ResizableDialogFragment host) {
        this.host = host;
    }

    @Override
    public void hide() {
        host.ensureSupported();
    }

    @Override
    public DialogFragment getFragment() {
        return host;
    }

    @Override
    public void close() {
        host.pauseContent();
    }

    @Override
    public void release() {
        host.clearContent();
    }

    @Override
    public void setStyle(int orientation) {
        host.setOrientation2(orientation);
    }
}
