package unnamed;

import java.io.IOException;
import java.math.BigInteger;

/**
 * An INTEGER (tag 2), held as its two's-complement bytes.
 */
public class IntegerValue extends Primitive {
    private final BigInteger value;

    public IntegerValue(long value) {
        this(BigInteger.valueOf(value));
    }

    public IntegerValue(BigInteger value) {
        this.value = value;
    }

    public BigInteger getValue() {
        return value;
    }

    @Override
    boolean equalsPrimitive(Primitive other) {
        return other instanceof IntegerValue && value.equals(((IntegerValue) other).value);
    }

    @Override
    int encodedLength() {
        int length = value.toByteArray().length;
        return 1 + DerLength.sizeOf(length) + length;
    }

    @Override
    void encode(Output output) throws IOException {
        output.writeEncoded(2, value.toByteArray());
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
