package unnamed;

import java.io.IOException;

/**
 * A BIT STRING in DER form: the pad-bit count byte, then the data with its unused bits cleared.
 */
public class ImmutableBitString extends BitString {
    public ImmutableBitString(byte[] data, int padBits) {
        super(data, padBits);
    }

    @Override
    int encodedLength() {
        int contentLength = data.length + 1;
        return 1 + DerLength.sizeOf(contentLength) + contentLength;
    }

    @Override
    void encode(Output output) throws IOException {
        byte[] encoded = new byte[data.length + 1];
        encoded[0] = (byte) getPadBits();
        System.arraycopy(getBytes(), 0, encoded, 1, data.length);
        output.writeEncoded(3, encoded);
    }
}
