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
}
