package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog shown for the SDK: its fragment, hidden, restyled, closed and released by the SDK.
 */
public interface Session {
    void hide();

    DialogFragment getFragment();

    void close();

    void release();

    void setStyle(int orientation);
}
