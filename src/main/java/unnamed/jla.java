package unnamed;

/**
 * An asymmetric key's parameters, public or private.
 */
public class jla implements CipherParameters3 {
    private final boolean privateKey;

    public jla(boolean privateKey) {
        this.privateKey = privateKey;
    }

    public boolean isPrivate() {
        return privateKey;
    }
}
