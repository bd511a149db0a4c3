package unnamed;

/**
 * A feature descriptor of unsigned bytes.
 */
public class ByteVector2 implements DoubleVector<ByteVector2> {
    public byte[] data;

    public ByteVector2(int size) {
        data = new byte[size];
    }

    @Override
    public double getDouble(int i) {
        return data[i] & 0xFF;
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public ByteVector2 newInstance() {
        return new ByteVector2(data.length);
    }

    @Override
    public void assignFrom(ByteVector2 other) {
        System.arraycopy(other.data, 0, data, 0, data.length);
    }
}
