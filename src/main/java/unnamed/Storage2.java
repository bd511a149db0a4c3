package unnamed;

/**
 * Opens, checks and deletes named key-value stores.
 */
public interface Storage2 {

    KeyValueStore openStore(String name, FingerprintSource source) throws ProviderException;

    KeyValueStore openDefaultStore(String name) throws ProviderException;

    boolean storeExists(String name) throws ProviderException;

    void deleteStore(String name) throws ProviderException;
}
