package unnamed;

/**
 * Receives the outcome of a (legacy) fingerprint authentication of a token.
 */
public interface FingerprintCallback {

    void onAuthenticationStarted();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationFailed();

    void onAuthenticationError(int errorCode, CharSequence errString);

    void onAuthenticationCancelled();

    /** The fingerprint was accepted; the source unlocks the token's key. */
    void onAuthenticationSucceeded(LegacyEventSource eventSource);

    void onError(CodedException2 error);
}
