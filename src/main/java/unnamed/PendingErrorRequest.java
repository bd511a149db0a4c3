package unnamed;

/** A provisioning request that already failed while it was built; the error is raised when it is used. */
public interface PendingErrorRequest {
    CryptoException2 getPendingError();
}
