package unnamed;

/**
 * An asymmetric key's parameters, public or private.
 */
public class AsymmetricKeyParameters implements CipherParameters3 {
    private final boolean privateKey;

    public AsymmetricKeyParameters(boolean privateKey) {
        this.privateKey = privateKey;
    }

    public boolean isPrivate() {
        return privateKey;
    }
}
