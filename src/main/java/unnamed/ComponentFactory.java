package unnamed;

/**
 * Creates {@link Delegate} and {@link ResourceStore} instances.
 */
public class ComponentFactory {

    // The configuration is only checked for null by create.
    private ComponentFactory(Config3 config) {
    }

    public static ComponentFactory create(Config3 config) {
        CipherUtil.requireAllNonNull(config);
        return new ComponentFactory(config);
    }

    private Delegate createDelegate() {
        return new Delegate();
    }

    private ResourceStore createAlternate() {
        return new ProvisioningLoader();
    }

    public Delegate getDelegate() {
        return this.createDelegate();
    }

    public ResourceStore getAlternate() {
        return this.createAlternate();
    }

}
