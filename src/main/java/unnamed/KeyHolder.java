package unnamed;

import java.security.SecureRandom;

/** The settings a signer engine (ProtocolBuilder) is made with: the signature length and the nonces of its handlers. */
public class KeyHolder implements ParamSpec {
    private final SecureRandom random = new SecureRandom();
    private int digits = 6;

    @Override
    public void setLength(int length) {
        this.digits = length;
    }

    public int getDigits() {
        return digits;
    }

    /** A fresh nonce for the next handler record. */
    public long nextValue() {
        return random.nextLong();
    }
}
