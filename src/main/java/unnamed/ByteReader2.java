package unnamed;

/**
 * An interface for sources to read into a byte array.
 */
public interface ByteReader2 {
    /**
    * Reads bytes from the source into this array.
    * @param into the array to write into
    * @param offset the offset within the array
    * @param length the number of values to write
    * @return the number of values actually written
    * @throws CompressionException when reading cannot occur
    */
    int readInto(byte[] into, int offset, int length) throws CompressionException;

    int readFully(byte[] into) throws CompressionException;
}
