package unnamed;

/**
 * A feature descriptor of floats.
 */
public class FloatVector implements DoubleVector<FloatVector> {
    public float[] values;

    public FloatVector(int size) {
        values = new float[size];
    }

    @Override
    public double getDouble(int i) {
        return values[i];
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public FloatVector newInstance() {
        return new FloatVector(values.length);
    }

    @Override
    public void assignFrom(FloatVector other) {
        System.arraycopy(other.values, 0, values, 0, values.length);
    }
}
