package unnamed;

/**
 * The OTP module: the tokens of the native token store. A token stored in the format before
 * Android Q (legacy) is opened once with the app's fingerprint, which gives it the current format.
 */
public final class Config3 {
    private final KeyProvisioner tokens;

    private Config3(KeyProvisioner tokens) {
        this.tokens = tokens;
    }

    public static Config3 create() {
        return new Config3(new KeyProvisioner());
    }

    /** True when the token of this name is in the store in the legacy format. */
    public boolean hasLegacyToken(String name) throws CodedException2 {
        try {
            return tokens.isTokenPresent(name) && tokens.isLegacyFormat(name);
        } catch (CryptoException2 e) {
            throw new CodedException(1010, 0, e, "%s", String.valueOf(e.getMessage()));
        }
    }

    /** Opens the legacy token with fingerprint; a token still in the legacy format afterwards fails. */
    public void migrateLegacyToken(String name, byte[] fingerprint) throws CodedException2 {
        if (!hasLegacyToken(name)) {
            return;
        }
        tokens.fetchWithBytes(name, fingerprint);
        if (hasLegacyToken(name)) {
            throw new CodedException(1010, "Token " + name + " is still in the legacy format");
        }
    }
}
