package unnamed;

/** A token record of the native store, read field by field (see PointerReader). */
public interface ConfigSource2 {
    byte readFirstByte() throws StorageException1, SecurityException1, ParseException2, CryptoException2;

    int[] readInts() throws StorageException1, SecurityException1, ParseException2, CryptoException2;

    int readIntValue() throws ParseException2, SecurityException1, StorageException1, CryptoException2;

    int readIntChecked() throws StorageException1, SecurityException1, ParseException2, CryptoException2;

    byte[] readTriple() throws StorageException1, SecurityException1, ParseException2, CryptoException2;

    int readCount() throws ParseException2, SecurityException1, StorageException1, CryptoException2;

    boolean isFlagSet() throws ParseException2, SecurityException1, StorageException1, CryptoException2;

    int readLength() throws StorageException1, SecurityException1, ParseException2, CryptoException2;

    int readStatus() throws StorageException1, SecurityException1, ParseException2, CryptoException2;

    byte readKind() throws StorageException1, SecurityException1, ParseException2, CryptoException2;

    int readSize() throws StorageException1, SecurityException1, ParseException2, CryptoException2;
}
