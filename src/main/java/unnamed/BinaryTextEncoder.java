package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes bytes to text and decodes text back, writing to a stream; each call returns the number
 * of bytes written.
 */
public interface BinaryTextEncoder {
    int encode(byte[] data, int off, int length, OutputStream out) throws IOException;

    int decode(String data, OutputStream out) throws IOException;

    int decodeBytes(byte[] data, int off, int length, OutputStream out) throws IOException;
}
