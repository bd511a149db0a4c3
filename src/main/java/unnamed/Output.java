package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASN.1 objects in DER: tag, definite length, content.
 */
public class Output {
    private final OutputStream out;

    public Output(OutputStream out) {
        this.out = out;
    }

    public void write(int b) throws IOException {
        out.write(b);
    }

    void write(byte[] bytes) throws IOException {
        out.write(bytes, 0, bytes.length);
    }

    /** Writes a definite length: short form below 128, else the count of length bytes then the bytes. */
    void writeLength(int length) throws IOException {
        if (length < 128) {
            write(length);
            return;
        }
        int size = DerLength.sizeOf(length) - 1;
        write(0x80 | size);
        for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
            write(length >> shift);
        }
    }

    /** Tag, length and content. */
    void write(int tag, byte[] content) throws IOException {
        writeEncoded(tag, content);
    }

    void writeEncoded(int tag, byte[] content) throws IOException {
        write(tag);
        writeLength(content.length);
        write(content);
    }

    /** Tag class/constructed flags with a tag number (high-tag form from 31 on), then length and content. */
    void writeEncoded(int flags, int tagNo, byte[] content) throws IOException {
        if (tagNo < 31) {
            write(flags | tagNo);
        } else {
            write(flags | 0x1f);
            byte[] stack = new byte[5];
            int pos = stack.length;
            stack[--pos] = (byte) (tagNo & 0x7f);
            while (tagNo > 127) {
                tagNo >>>= 7;
                stack[--pos] = (byte) (tagNo & 0x7f | 0x80);
            }
            out.write(stack, pos, stack.length - pos);
        }
        writeLength(content.length);
        write(content);
    }

    public void writeObject(Encodable object) throws IOException {
        if (object == null) {
            throw new IOException("null object");
        }
        object.toPrimitive().encode(this);
    }

    /** The stream that nested elements are written to; DER elements go out as they are. */
    Output derSubStream() {
        return this;
    }
}
