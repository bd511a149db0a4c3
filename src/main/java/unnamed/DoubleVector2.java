package unnamed;

/**
 * A feature descriptor of doubles.
 */
public class DoubleVector2 implements DoubleVector<DoubleVector2> {
    public double[] data;

    public DoubleVector2(int size) {
        data = new double[size];
    }

    @Override
    public double getDouble(int i) {
        return data[i];
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public DoubleVector2 newInstance() {
        return new DoubleVector2(data.length);
    }

    @Override
    public void assignFrom(DoubleVector2 other) {
        System.arraycopy(other.data, 0, data, 0, data.length);
    }
}
