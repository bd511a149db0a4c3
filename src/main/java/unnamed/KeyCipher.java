package unnamed;

/**
 * Receives the parts of a key: its head and tail bytes and its key blocks (each implementer keeps a copy).
 */
public interface KeyCipher {

    void writeByte(byte b);

    void writeBytes(byte[] bytes);

    void writeFully(byte[] bytes);

    void writeRaw(byte[] bytes);

    void writeEncoded(byte[] bytes);

    void writeFlag(byte b);
}
