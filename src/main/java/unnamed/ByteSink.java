/*
 * Declares a destination that accepts a block of bytes and may fail with StorageCryptoException.
 */
package unnamed;

public interface ByteSink {
    void write(byte[] data) throws StorageCryptoException;
}
