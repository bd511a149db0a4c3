package unnamed;

/** A token kept by the token manager. */
public interface Message3 {
    /** The kind of secret a token holds. */
    enum KeyType { OTP, DUAL_SEED }

    String getName();

    boolean isReady();
}
