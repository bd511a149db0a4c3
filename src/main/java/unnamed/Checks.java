package unnamed;

/**
 * Argument checks.
 */
public class Checks {

    /** Throws IllegalArgumentException unless both images have the same width and height. */
    public static void checkSameShape(ImageBase<?> a, ImageBase<?> b) {
        if (a.width != b.width || a.height != b.height)
            throw new IllegalArgumentException("Images have different shapes: " + a.width + "x" + a.height
                    + " and " + b.width + "x" + b.height);
    }

    /** Throws IllegalArgumentException unless all images have the width and height of the first. */
    public static void sameShape(ImageBase<?> first, ImageBase<?>... others) {
        for (ImageBase<?> other : others)
            checkSameShape(first, other);
    }

    /**
     * The image to write a result of input into: a new image of the given class and input's size when output is null,
     * else output reshaped to input's size.
     */
    public static <T extends Copyable<T>> T resolve(ImageBase<?> input, T output, Class<T> type) {
        if (output == null)
            return ArrayFactory.create(type, input.width, input.height);
        output.reshape(input.width, input.height);
        return output;
    }
}
