package unnamed;

/** A key that is loaded from and installed into the key store by file name. */
public interface Loadable {
    void load(String filename) throws ClientException;

    boolean isAvailable(String filename) throws ClientException;

    void ensureLoaded(String filename) throws ClientException;

    void install(String filename, Value value) throws ClientException;
}
