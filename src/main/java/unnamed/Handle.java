package unnamed;

/**
 * A secret-protected store: created with a secret, opened with it, and its secret changed.
 */
public interface Handle {

    boolean isSupported() throws StoreException;

    boolean isStored() throws StoreException;

    boolean isKeySet() throws StoreException;

    void create(Fraction secret) throws StoreException;

    void createDefault() throws StoreException;

    void apply(Fraction secret) throws StoreException;

    void put(Fraction secret) throws StoreException;

    void updateSecret(Fraction oldSecret, Fraction newSecret) throws StoreException;

    void rewrap(Fraction oldSecret, Fraction newSecret) throws StoreException;

    boolean reset() throws StoreException;

    void destroy() throws StoreException;
}
