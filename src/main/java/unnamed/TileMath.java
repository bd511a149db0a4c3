package unnamed;

/**
 * The box-filter Hessian response at one pixel, near the image border: each box of a kernel is summed from the
 * integral image with the parts outside the image counting zero.
 */
public class TileMath {
    /** Sum of the integral image's pixels in (x0, x1] x (y0, y1]; the parts outside the image count zero. */
    static float boxSum(FloatRaster integral, int x0, int y0, int x1, int y1) {
        x0 = Math.min(x0, integral.width - 1);
        y0 = Math.min(y0, integral.height - 1);
        x1 = Math.min(x1, integral.width - 1);
        y1 = Math.min(y1, integral.height - 1);
        float sum = 0;
        if (x1 >= 0 && y1 >= 0) sum += integral.get(x1, y1);
        if (x1 >= 0 && y0 >= 0) sum -= integral.get(x1, y0);
        if (x0 >= 0 && y1 >= 0) sum -= integral.get(x0, y1);
        if (x0 >= 0 && y0 >= 0) sum += integral.get(x0, y0);
        return sum;
    }

    static int boxSum(IntPixelBuffer integral, int x0, int y0, int x1, int y1) {
        x0 = Math.min(x0, integral.width - 1);
        y0 = Math.min(y0, integral.height - 1);
        x1 = Math.min(x1, integral.width - 1);
        y1 = Math.min(y1, integral.height - 1);
        int sum = 0;
        if (x1 >= 0 && y1 >= 0) sum += integral.getValue(x1, y1);
        if (x1 >= 0 && y0 >= 0) sum -= integral.getValue(x1, y0);
        if (x0 >= 0 && y1 >= 0) sum -= integral.getValue(x0, y1);
        if (x0 >= 0 && y0 >= 0) sum += integral.getValue(x0, y0);
        return sum;
    }

    /** The kernel's weighted box sums around (x, y) of the integral image. */
    static float convolve(FloatRaster integral, KernelSet kernel, int x, int y) {
        float total = 0;
        for (int i = 0; i < kernel.kernels.length; i++) {
            KernelSet.Box b = kernel.kernels[i];
            total += boxSum(integral, x + b.x0, y + b.y0, x + b.x1, y + b.y1) * kernel.weights[i];
        }
        return total;
    }

    static float convolve(IntPixelBuffer integral, KernelSet kernel, int x, int y) {
        int total = 0;
        for (int i = 0; i < kernel.kernels.length; i++) {
            KernelSet.Box b = kernel.kernels[i];
            total += boxSum(integral, x + b.x0, y + b.y0, x + b.x1, y + b.y1) * kernel.weights[i];
        }
        return total;
    }

    /**
     * Writes into intensity(x, y) the Hessian response Dxx * Dyy - 0.81 * Dxy^2 of the integral image at
     * (ix, iy), each second derivative scaled by scale.
     */
    public static void fillTileR(FloatRaster integral, FloatRaster intensity, KernelSet xx, KernelSet yy,
                                 KernelSet xy, float scale, int y, int iy, int x, int ix) {
        float dxx = convolve(integral, xx, ix, iy) * scale;
        float dyy = convolve(integral, yy, ix, iy) * scale;
        float dxy = convolve(integral, xy, ix, iy) * scale;
        intensity.set(x, y, dxx * dyy - 0.81f * dxy * dxy);
    }

    public static void fillTileZ(IntPixelBuffer integral, FloatRaster intensity, KernelSet xx, KernelSet yy,
                                 KernelSet xy, float scale, int y, int iy, int x, int ix) {
        float dxx = convolve(integral, xx, ix, iy) * scale;
        float dyy = convolve(integral, yy, ix, iy) * scale;
        float dxy = convolve(integral, xy, ix, iy) * scale;
        intensity.set(x, y, dxx * dyy - 0.81f * dxy * dxy);
    }
}
