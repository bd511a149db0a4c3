package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Reads DER values from bytes: SET, OCTET STRING, UTF8String, BIT STRING, INTEGER and explicitly
 * tagged values.
 */
public class Asn1Reader {
    private final InputStream in;

    public Asn1Reader(byte[] encoded) {
        this(new ByteArrayInputStream(encoded));
    }

    public Asn1Reader(InputStream in) {
        this.in = in;
    }

    /** The next value, or null at the end of the input. */
    public Encodable readObject() throws IOException {
        int tag = in.read();
        if (tag < 0) {
            return null;
        }
        int tagNo = tag & 0x1f;
        if (tagNo == 0x1f) {
            tagNo = 0;
            int b;
            do {
                b = in.read();
                if (b < 0) {
                    throw new EOFException("truncated tag");
                }
                tagNo = (tagNo << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
        }
        int length = readLength();
        if (tagNo == 3 && (tag & 0xc0) == 0) {
            return BitString.readBitString(length, in);
        }
        byte[] content = new byte[length];
        if (StreamUtils.readFully(in, content) != length) {
            throw new EOFException("truncated value");
        }
        if ((tag & 0xc0) == 0x80) {
            if ((tag & 0x20) == 0) {
                throw new IOException("implicitly tagged value [" + tagNo + "] cannot be read without its type");
            }
            return new TaggedObject(true, tagNo, new Asn1Reader(content).readObject());
        }
        switch (tag) {
            case 0x31: {
                ElementList list = new ElementList();
                Asn1Reader inner = new Asn1Reader(content);
                for (Encodable e = inner.readObject(); e != null; e = inner.readObject()) {
                    list.add(e);
                }
                return new DerSequence(list, false);
            }
            case 0x04:
                return new DerOctets(content);
            case 0x0c:
                return new OctetString(content);
            case 0x02:
                return new IntegerValue(new BigInteger(content));
            default:
                throw new IOException("unknown tag " + tag);
        }
    }

    private int readLength() throws IOException {
        int length = in.read();
        if (length < 0) {
            throw new EOFException("missing length");
        }
        if (length > 127) {
            int size = length & 0x7f;
            if (size > 4) {
                throw new IOException("length too long: " + size);
            }
            length = 0;
            for (int i = 0; i < size; i++) {
                int b = in.read();
                if (b < 0) {
                    throw new EOFException("truncated length");
                }
                length = (length << 8) | b;
            }
            if (length < 0) {
                throw new IOException("negative length");
            }
        }
        return length;
    }

    public void close() throws IOException {
        in.close();
    }
}
