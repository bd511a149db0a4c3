package unnamed;

/** One provisioning exchange with the server; executing it yields the provisioned key material. */
public interface Session3 {
    CipherResult execute() throws FetchException, AlreadyLoadedException, CryptoException2;
}
