package unnamed;

/**
 * Reads a float image at any integer pixel: a pixel outside the image reads as the border value.
 */
public class Fn {
    private final FloatRaster image;
    private final float borderValue;

    Fn(FloatRaster image, float borderValue) {
        this.image = image;
        this.borderValue = borderValue;
    }

    public float get(int x, int y) {
        if (x < 0 || y < 0 || x >= image.width || y >= image.height) {
            return borderValue;
        }
        return image.get(x, y);
    }
}
