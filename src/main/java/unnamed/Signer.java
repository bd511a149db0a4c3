package unnamed;

/** A signature engine over a token, as ProviderFactory.createSigner makes it. */
public interface Signer {
}
