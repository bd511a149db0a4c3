package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * The device's fingerprint reader as the token SDK uses it: whether there is one, whether
 * fingerprints are enrolled, the key a token binds fingerprint use to, and the authenticator that
 * runs a fingerprint authentication.
 */
public class FingerprintManager2 {

    private final Context context;

    private FingerprintManager2(Context context) {
        this.context = context;
    }

    public static FingerprintManager2 of(SecurityContext securityContext) {
        return new FingerprintManager2(securityContext.getContext());
    }

    private FingerprintManager manager() {
        return context == null ? null : context.getSystemService(FingerprintManager.class);
    }

    /** Whether the device has a fingerprint reader. */
    public boolean isSupported() {
        FingerprintManager manager = manager();
        return manager != null && manager.isHardwareDetected();
    }

    /** Whether the reader is there and has fingerprints enrolled. */
    public boolean isConfigured() throws FingerprintException {
        try {
            FingerprintManager manager = manager();
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            throw new FingerprintException(4000, 6202, e.getMessage(), e);
        }
    }

    /** The key under which a token keeps its fingerprint authentication. */
    public FingerprintKey getKey() {
        return new LibraryLoader();
    }

    /** Runs fingerprint authentications of tokens with this reader. */
    public AsyncOperation getAuthenticator() {
        return new SignalTask(this);
    }
}
