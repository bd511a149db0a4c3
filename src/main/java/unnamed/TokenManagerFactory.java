package unnamed;

/** Makes, for an OTP module, the token manager and the factory of its OATH and signer engines. */
public final class TokenManagerFactory {
    private final Config3 module;
    private final KeyProvisioner tokenManager = new KeyProvisioner();
    private final ProviderFactory oathFactory = new ProviderFactory();

    private TokenManagerFactory(Config3 module) {
        this.module = module;
    }

    public static TokenManagerFactory create(Config3 module) {
        return new TokenManagerFactory(module);
    }

    public ProvisionerApi getTokenManager() {
        return tokenManager;
    }

    public ProviderFactory getOathFactory() {
        return oathFactory;
    }
}
