package unnamed;

/**
 * Checked failure of a block transform, e.g. on data that does not decrypt.
 */
public class SecurityFault extends CryptoException {
    public SecurityFault(String message) {
        super(message);
    }
}
