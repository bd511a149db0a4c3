package unnamed;

/**
 * Operations on whole images.
 */
public class ImageOps {

    /** Sets every pixel within borderWidth pixels of the image's edge to value. */
    public static void setBorder(ByteImage image, int value, int borderWidth) {
        for (int y = 0; y < image.height; y++) {
            boolean borderRow = y < borderWidth || y >= image.height - borderWidth;
            for (int x = 0; x < image.width; x++) {
                if (borderRow || x < borderWidth || x >= image.width - borderWidth)
                    image.set(x, y, value);
            }
        }
    }
}
