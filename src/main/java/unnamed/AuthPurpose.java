package unnamed;

/** What a fingerprint/biometric authentication is asked for; it picks the prompt's texts. */
public enum AuthPurpose {
    LOGIN,
    SIGNATURE,
    SIGNATURE_PLUS
}
