package unnamed;

/**
 * An OATH engine over a token (EncryptedChannel): computes an OTP (encrypt), reads one back
 * (decrypt), computes an OCRA challenge response (seal) and hashes an extra input (digest).
 */
public interface Verifier {
    /** Seconds the last time-based result stays valid; Integer.MAX_VALUE when none is timed. */
    int getRemainingSeconds();

    Fraction decrypt(Value pin) throws CodeException;

    Fraction encrypt(Value pin) throws CodeException;

    Fraction seal(Value pin, Content challenge, Content secondChallenge, Content password, Content session) throws CodeException;

    Fraction digest(Fraction content);
}
