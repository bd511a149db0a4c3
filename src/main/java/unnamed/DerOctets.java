package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * An OCTET STRING (tag 4).
 */
public class DerOctets extends Primitive implements KeyBlock {
    private final byte[] octets;

    public DerOctets(byte[] octets) {
        if (octets == null) {
            throw new NullPointerException("octets");
        }
        this.octets = octets;
    }

    @Override
    public byte[] getOctets() {
        return octets;
    }

    @Override
    boolean equalsPrimitive(Primitive other) {
        return other instanceof DerOctets && Arrays.equals(octets, ((DerOctets) other).octets);
    }

    @Override
    int encodedLength() {
        return 1 + DerLength.sizeOf(octets.length) + octets.length;
    }

    @Override
    void encode(Output output) throws IOException {
        output.writeEncoded(4, octets);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(octets);
    }
}
