package unnamed;

/**
 * What one authentication of the user hands to the token: either the PIN typed in, or the value a
 * fingerprint/biometric scan unlocked (a KeyAccessor, LegacyEventSource or a
 * BiometricPrompt.AuthenticationResult). The application keeps the one of the last login.
 */
public class AppConfig {

    public enum Kind { PIN, FINGERPRINT }

    /** The same two ways, under the name the login screen reads. */
    public interface AuthMethod {
        Kind PIN = Kind.PIN;
        Kind FINGERPRINT = Kind.FINGERPRINT;
    }

    public final Kind kind;
    public final Kind mode;
    public final Kind authMethod;
    /** The PIN typed in; null after a fingerprint. */
    public final String pin;
    public final String pinValue;
    public final String loginId;
    private final Object authValue;

    public AppConfig(String pin) {
        this(Kind.PIN, pin, pin);
    }

    public AppConfig(Object authValue) {
        this(Kind.FINGERPRINT, null, authValue);
    }

    private AppConfig(Kind kind, String pin, Object authValue) {
        this.kind = kind;
        this.mode = kind;
        this.authMethod = kind;
        this.pin = pin;
        this.pinValue = pin;
        this.loginId = pin;
        this.authValue = authValue;
    }

    /** The PIN, or the value the fingerprint scan handed on. */
    public Object getAuthValue() {
        return authValue;
    }
}
