package unnamed;

/**
 * Receives the outcome of a biometric-prompt authentication of a token.
 */
public interface BiometricCallback {

    void onAuthenticationStarted();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationFailed();

    void onAuthenticationError(int errorCode, CharSequence errString);

    /** The prompt accepted the user; the accessor unlocks the token's key. */
    void onAuthenticationSucceeded(KeyAccessor keyAccessor);

    void onError(CodedException2 error);
}
