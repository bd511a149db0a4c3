package unnamed;

/**
 * Smooths an image with a 1-D kernel along rows (horizontal) or columns (vertical). At the image border only the
 * taps inside the image count, and the result is divided by their weight sum (rounded to the nearest integer).
 */
public class Blur {

    public static void horizontal(SamplerF kernel, IntPixelBuffer src, IntPixelBuffer dst) {
        convolve(kernel, src, dst, 1, 0);
    }

    public static void vertical(SamplerF kernel, IntPixelBuffer src, IntPixelBuffer dst) {
        convolve(kernel, src, dst, 0, 1);
    }

    private static void convolve(SamplerF kernel, IntPixelBuffer src, IntPixelBuffer dst, int dx, int dy) {
        dst.reshape(src.width, src.height);
        int r = kernel.radius;
        for (int y = 0; y < src.height; y++) {
            for (int x = 0; x < src.width; x++) {
                long total = 0, weights = 0;
                for (int k = -r; k <= r; k++) {
                    int sx = x + k * dx, sy = y + k * dy;
                    if (sx < 0 || sy < 0 || sx >= src.width || sy >= src.height)
                        continue;
                    int w = kernel.weights[k + r];
                    total += (long) w * src.data[src.index(sx, sy)];
                    weights += w;
                }
                dst.data[dst.index(x, y)] = (int) Math.round((double) total / weights);
            }
        }
    }
}
