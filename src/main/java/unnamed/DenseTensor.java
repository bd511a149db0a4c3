package unnamed;

import java.util.Arrays;

/**
 * A tensor of floats, row-major: the values of shape[0] x shape[1] x ... start at data[offset].
 */
public class DenseTensor {
    public float[] data = new float[0];
    public int offset;
    public int[] shape = new int[0];

    public DenseTensor(int... shape) {
        reshape(shape);
    }

    /** Number of values: the product of the shape's lengths. */
    public int size() {
        int n = 1;
        for (int length : shape) {
            n *= length;
        }
        return n;
    }

    /** Number of values: same as size(). */
    public int length() {
        return size();
    }

    /** Length of the given axis. */
    public int length(int axis) {
        return shape[axis];
    }

    public int getDimension() {
        return shape.length;
    }

    public void reshape(int... shape) {
        this.shape = shape.clone();
        int n = size();
        if (data.length < offset + n) {
            data = new float[offset + n];
        }
    }

    public void zero() {
        Arrays.fill(data, offset, offset + size(), 0f);
    }

    public void setTo(DenseTensor other) {
        offset = 0;
        reshape(other.shape);
        System.arraycopy(other.data, other.offset, data, 0, other.size());
    }
}
