package unnamed;

/** Configuration of the token core: what happens to tokens on a device found rooted. */
public final class IdpConfig {
    /** IGNORE keeps going, FAIL refuses to work, REMOVE_TOKEN/REMOVE_ALL_TOKENS delete tokens. */
    public enum PolicyMode { IGNORE, FAIL, REMOVE_TOKEN, REMOVE_ALL_TOKENS }

    private final PolicyMode policy;

    private IdpConfig(PolicyMode policy) {
        this.policy = policy;
    }

    public PolicyMode getPolicy() {
        return policy;
    }

    public static final class IdpConfigBuilder {
        private PolicyMode policy = PolicyMode.FAIL;

        public IdpConfigBuilder setPolicy(PolicyMode policy) {
            this.policy = policy;
            return this;
        }

        public IdpConfig build() {
            return new IdpConfig(policy);
        }
    }
}
