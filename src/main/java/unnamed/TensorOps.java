package unnamed;

/**
 * Shape helpers for tensors.
 */
public final class TensorOps {
    private TensorOps() {
    }

    /** Number of values in a tensor of the given shape. */
    public static int tensorLength(int... shape) {
        return tensorLength(shape, 0);
    }

    /** Number of values spanned by the axes of shape from startAxis on. */
    public static int tensorLength(int[] shape, int startAxis) {
        int length = 1;
        for (int i = startAxis; i < shape.length; i++) {
            length *= shape[i];
        }
        return length;
    }

    /** The shape with one more axis of the given length at its end: one set of parameters per value. */
    public static int[] parameterShape(int[] shape, int length) {
        int[] out = new int[shape.length + 1];
        System.arraycopy(shape, 0, out, 0, shape.length);
        out[shape.length] = length;
        return out;
    }

    /** A double tensor of count inputs of the given shape: the shape with the mini-batch axis in front. */
    public static VectorData create(int count, int[] shape) {
        int[] out = new int[shape.length + 1];
        out[0] = count;
        System.arraycopy(shape, 0, out, 1, shape.length);
        return new VectorData(out);
    }

    /** Element-wise product of a and b written into out (which may be a or b); all have a's size. */
    public static void multiplyInPlace(VectorData a, VectorData b, VectorData out) {
        int n = a.size();
        for (int i = 0; i < n; i++) {
            out.data[out.startIndex + i] = a.data[a.startIndex + i] * b.data[b.startIndex + i];
        }
    }

    /** Sum of the tensor's values. */
    public static double sum(VectorData a) {
        double total = 0;
        int end = a.startIndex + a.size();
        for (int i = a.startIndex; i < end; i++) {
            total += a.data[i];
        }
        return total;
    }
}
