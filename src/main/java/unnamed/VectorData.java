package unnamed;

import java.util.Arrays;

/**
 * A tensor of doubles, row-major: the values of shape[0] x shape[1] x ... start at data[startIndex].
 */
public class VectorData implements Element2<VectorData> {
    public double[] data = new double[0];
    public int startIndex;
    public int[] shape = new int[0];

    public VectorData(int... shape) {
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

    /** Length of the given axis. */
    public int shape(int axis) {
        return shape[axis];
    }

    public void reshape(int... shape) {
        this.shape = shape.clone();
        int n = size();
        if (data.length < startIndex + n) {
            data = Arrays.copyOf(data, startIndex + n);
        }
    }

    public void setTo(VectorData other) {
        startIndex = 0;
        reshape(other.shape);
        System.arraycopy(other.data, other.startIndex, data, 0, other.size());
    }
}
