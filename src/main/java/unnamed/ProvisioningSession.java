package unnamed;

import java.net.URL;
import java.security.PublicKey;

/** What a provisioning exchange needs: the server, its key, the protocol and the registration code. */
public interface ProvisioningSession {
    int getProtocolVersion();

    ClientOptions getSpec();

    String getUserAgent();

    Fraction getSecret();

    PublicKey getPublicKey();

    URL getUrl();

    String getRealm();
}
