package unnamed;

/**
 * A feature descriptor of bytes scaled into 0..255 (stored as signed Java bytes).
 */
public class ByteVector implements DoubleVector<ByteVector> {
    public byte[] values;

    public ByteVector(int size) {
        values = new byte[size];
    }

    @Override
    public double getDouble(int i) {
        return values[i] & 0xFF;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public ByteVector newInstance() {
        return new ByteVector(values.length);
    }

    @Override
    public void assignFrom(ByteVector other) {
        System.arraycopy(other.values, 0, values, 0, values.length);
    }
}
