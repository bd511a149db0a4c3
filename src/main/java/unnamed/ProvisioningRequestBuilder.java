package unnamed;

import java.math.BigInteger;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * Builds the request that provisions a token online: the registration code, the provisioning
 * server, the protocol version and the server's RSA key (id, public exponent, modulus).
 */
public class ProvisioningRequestBuilder {
    private final Fraction registrationCode;
    private final URL url;
    private final ProtocolVersion2 version;
    private final String keyId;
    private final byte[] exponent;
    private final byte[] modulus;
    private ClientOptions options = new ClientOptions();

    public ProvisioningRequestBuilder(Fraction registrationCode, URL url, ProtocolVersion2 version, String keyId, byte[] exponent, byte[] modulus) {
        this.registrationCode = registrationCode;
        this.url = url;
        this.version = version;
        this.keyId = keyId;
        this.exponent = exponent.clone();
        this.modulus = modulus.clone();
    }

    public ProvisioningRequestBuilder withOptions(ClientOptions options) {
        this.options = options;
        return this;
    }

    public CountedAction build() {
        return new Request(this);
    }

    /** The built request: it opens a session that posts to the provisioning server. */
    static final class Request extends BaseRequest implements ProvisioningSession {
        private final ProvisioningRequestBuilder spec;

        Request(ProvisioningRequestBuilder spec) {
            super(spec.version.getVersion());
            this.spec = spec;
        }

        @Override
        public Session3 createSession(String tokenName) {
            return new SecureHttpFetcher(this, new HttpClient(spec.options), new RandomSource(), tokenName);
        }

        @Override
        public ClientOptions getSpec() {
            return spec.options;
        }

        @Override
        public String getUserAgent() {
            return System.getProperty("http.agent", "");
        }

        @Override
        public Fraction getSecret() {
            return spec.registrationCode;
        }

        @Override
        public PublicKey getPublicKey() {
            try {
                return KeyFactory.getInstance("RSA").generatePublic(
                        new RSAPublicKeySpec(new BigInteger(1, spec.modulus), new BigInteger(1, spec.exponent)));
            } catch (GeneralSecurityException e) {
                throw new IllegalArgumentException("Provisioning server key is not an RSA key", e);
            }
        }

        @Override
        public URL getUrl() {
            return spec.url;
        }

        @Override
        public String getRealm() {
            return spec.keyId;
        }
    }
}
