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
}
