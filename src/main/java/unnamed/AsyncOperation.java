package unnamed;

import android.os.CancellationSignal;

/**
 * A fingerprint authentication of a stored token: run by {@link #execute}, whose outcome reaches the
 * callback. Callers start it through {@link #authenticate}.
 */
public abstract class AsyncOperation {

    public abstract void execute(EntryStore store, CancellationSignal signal, FingerprintCallback callback);

    /** Starts the authentication (the name the callers use for {@link #execute}). */
    public void authenticate(EntryStore store, CancellationSignal signal, FingerprintCallback callback) {
        execute(store, signal, callback);
    }
}
