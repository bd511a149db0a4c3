package unnamed;

/** The default settings of a signature engine (ProviderFactory.createSecretKeyParams). */
public class KeyBuilder implements SecretKeyParams2 {
}
