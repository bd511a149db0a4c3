package unnamed;

/**
 * Operations on whole images.
 */
public class RasterOps {
    /** Sets every pixel of the image to the value. */
    public static void fill(IntPixelBuffer image, int value) {
        for (int y = 0; y < image.height; y++) {
            int start = image.startIndex + y * image.stride;
            java.util.Arrays.fill(image.data, start, start + image.width, value);
        }
    }
}
