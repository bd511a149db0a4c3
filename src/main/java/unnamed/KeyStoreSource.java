package unnamed;

import java.io.IOException;
import java.util.Set;

/**
 * A key store file that keys are loaded from, protected by a secret.
 */
public interface KeyStoreSource {

    void setSecret(Fraction secret);

    boolean fileExists() throws IOException;

    void createKeyStore() throws IOException, CryptoException2;

    Set<String> getAliases() throws IOException;

    byte[] loadKey(String alias) throws IOException;

    void deleteKey() throws IOException;
}
