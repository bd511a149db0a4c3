package unnamed;

import java.util.ArrayList;

/**
 * An encrypted key file: opened by {@link #initialize()}, its records written, read back and
 * re-keyed.
 */
public interface FileHandle {

    /** Opens (or creates) the file. */
    void initialize() throws StorageCryptoException;

    boolean isOpen();

    boolean isSupported() throws StorageCryptoException;

    /** Appends a record. */
    void write(byte[] input) throws StorageCryptoException;

    /** The record stored under this header, or null. */
    byte[] read(byte[] input) throws StorageCryptoException;

    ArrayList<byte[]> readAll() throws StorageCryptoException;

    void invokeCompat(byte[] header, byte[] input, int statusCode, int length) throws StorageCryptoException;

    /** Re-encrypts the records from the old key to the new one. */
    void update(byte[] oldKey, byte[] newKey) throws StorageCryptoException;

    void delete() throws StorageCryptoException;

    void close();
}
