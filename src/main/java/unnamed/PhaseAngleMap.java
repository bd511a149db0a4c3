/*
 * Computes an orientation angle for float images at a given position: it weights the region by two
 * kernels, sums each, and takes atan2 of the two sums.
 */
package unnamed;

public class PhaseAngleMap extends OrientationBase<FloatRaster> {

    @Override
    public Class<FloatRaster> getImageType() { return FloatRaster.class; }

    public PhaseAngleMap(double lx, int radius) {
        super(lx, radius);
    }

    @Override
    public double compute(int i, int lx) {

        // Sums of the region weighted by the two kernels
        double sy = 0, sx = 0;
        for (int h = region.y0; h < region.y1; h++) {
            int x0 = image.startIndex + image.stride * h + region.x0;
            // Pixel (j, h) maps to kernel cell (j - i + radius, h - lx + radius), so the kernel
            // center sits on (i, lx); each step right moves one cell in both image and kernel.
            int x1 = (radius + h - lx) * kernelX.width + region.x0 - i + radius;
            for (int j = region.x0; j < region.x1; j++, x0++, x1++) {
                // The image value
                float y0 = image.data[x0];
                float cx = kernelX.data[x1];
                float cy = kernelY.data[x1];
                sx += cx * y0;
                sy += cy * y0;
            }
        }
        return Math.atan2(sy, sx);
    }

    @Override
    public Blendable copy() {
        // The copy keeps the scale, radius and border of this map.
        OrientationBase<FloatRaster> cx = new PhaseAngleMap(scale, radius);
        cx.setBorder(border);
        return cx;
    }
}
