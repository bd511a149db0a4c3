package unnamed;

import java.util.ArrayList;

/**
 * An encrypted key file: opened by {@link #initialize()}, its records written, read back and
 * re-keyed.
 */
public interface FileHandle {

    /** Opens (or creates) the file. */
    void initialize() throws CryptoException3;

    boolean isOpen();

    boolean isSupported() throws CryptoException3;

    /** Appends a record. */
    void write(byte[] input) throws CryptoException3;

    /** The record stored under this header, or null. */
    byte[] read(byte[] input) throws CryptoException3;

    ArrayList<byte[]> readAll() throws CryptoException3;

    void invokeCompat(byte[] header, byte[] input, int statusCode, int length) throws CryptoException3;

    /** Re-encrypts the records from the old key to the new one. */
    void update(byte[] oldKey, byte[] newKey) throws CryptoException3;

    void delete() throws CryptoException3;

    void close();
}
