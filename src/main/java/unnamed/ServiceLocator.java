package unnamed;

/** The module the core registers its configuration under; token code reads the root policy from it. */
public class ServiceLocator {
    private final IdpConfig config;

    public ServiceLocator(IdpConfig config) {
        this.config = config;
    }

    public IdpConfig.PolicyMode getPolicyMode() {
        return config.getPolicy();
    }
}
