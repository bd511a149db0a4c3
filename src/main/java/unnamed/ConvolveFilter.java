/*
 * Samples a rectangle of a single-channel float raster at a fractional offset using bilinear
 * interpolation, producing one output value per destination cell. setSource caches the source's
 * data array and stride, and sampleBilinear reads those cached values, so a source must be set
 * before sampling; the no-argument constructor and copy leave it unset. The main loop blends four
 * neighbours per pixel. When the region reaches the right or bottom border, filterEdges fills the
 * last column or row using only the neighbours that exist.
 */
package unnamed;

public class ConvolveFilter implements RegionInterpolator<FloatRaster> {
    private FloatRaster source;
    /**
     * Cached in setSource along with stride; every index adds source.startIndex plus row times
     * stride.
     */
    private float[] pixels;
    private int stride;

    public ConvolveFilter () {
    }

    public ConvolveFilter (FloatRaster source) {
        setSource(source);
    }

    @Override
    public PixelFormat<FloatRaster> getFormat () {
        return PixelFormat.FLOAT_GRAY;
    }

    @Override
    public RegionInterpolator<FloatRaster> getFilter () {
        return this;
    }

    @Override
    public RegionInterpolator<FloatRaster> copy () {
        // The copy starts with no source, so setSource must be called before it can sample.
        return new ConvolveFilter();
    }

    @Override
    public void sampleBilinear (float fx, float fy, FloatRaster dest) {
        // Example: fx 2.25 with dest.width 7 and source.width 10 passes (9.25 <= 10), but
        // dest.width 8 throws (10.25 > 10).
        if (fx < 0 || fy < 0 || (dest.width + fx > source.width) || (dest.height + fy > source.height))
            throw new IllegalArgumentException("Region is outside of the image");

        int ix = (int)fx;
        int iy = (int)fy;
        float p1 = 0;
        float p2 = 0;
        float p3 = 0;
        float p4 = 0;

        float dx = fx - ix;
        float dy = fy - iy;
        float dx1 = 1.0f - dx;
        float dy1 = 1.0f - dy;

        // Weights for the top-left, top-right, bottom-right and bottom-left neighbours; they
        // always sum to 1. Example: dx 0.25 and dy 0.5 give 0.375, 0.125, 0.125 and 0.375.
        float w1 = dx1 * dy1;
        float w2 = dx * dy1;
        float w3 = dx * dy;
        float w4 = dx1 * dy;

        int xs = dest.width;
        int ys = dest.height;

        int width = source.width;
        int height = source.height;

        float[] outPixels = dest.data;

        boolean horEdge = false;
        boolean verEdge = false;

        // The check above needs dest.width + fx <= width, so ix + xs can equal width only when dx
        // is 0. Taking the last column out of the main loop and filling it by vertical blending
        // therefore loses nothing, and rows work the same way.
        if (ix + xs >= width || iy + ys >= height) {
            if (ix + xs > width || iy + ys > height)
                throw new IllegalArgumentException("requested region is out of bounds");

            if (ix + xs == width) {
                xs--;
                horEdge = true;
            }

            if (iy + ys == height) {
                ys--;
                verEdge = true;
            }
        }

        for (int y = 0; y < ys; y++) {
            // p1 and p3 hold the left column; each step loads the right column into p2 and p4 and
            // then shifts it left, so each output reads only two new pixels.
            int p = source.startIndex + (iy + y) * stride + ix;
            int q = dest.startIndex + dest.stride * y;
            p1 = pixels[p];
            p3 = pixels[p + stride];

            for (int e = p + xs; p < e; p++) {
                p2 = pixels[p + 1];
                p4 = pixels[p + stride + 1];

                outPixels[q++] = w1 * p1 + w2 * p2 + w3 * p4 + w4 * p3;

                p1 = p2;
                p3 = p4;
            }
        }

        // filterEdges receives the reduced xs and ys and uses them as the index of the border
        // column and row.
        if (horEdge || verEdge)
            filterEdges(dest, ix, iy, dx, dy, dx1, dy1, xs, ys, outPixels, horEdge, verEdge);
    }

    private void filterEdges (
        FloatRaster dest,
        int ix,
        int iy,
        float dx,
        float dy,
        float dx1,
        float dy1,
        int xs,
        int ys,
        float[] outPixels,
        boolean xEdge,
        boolean yEdge
    ) {
        float p1;
        float p2;
        float p3;

        if (xEdge) {
            for (int y = 0; y < ys; y++) {
                int p = source.startIndex + (iy + y) * stride + ix + xs;
                int q = dest.startIndex + dest.stride * y + xs;
                // Blended vertically only, because dx is 0 on this edge.
                p1 = pixels[p];
                p3 = pixels[p + stride];
                outPixels[q] = dy1 * p1 + p3 * dy;
            }

            FloatRaster raster = source;
            // When both edges apply, dx and dy are both 0 at the corner, so the source pixel is
            // copied unchanged.
            if (yEdge)
                dest.set(xs, ys, raster.get(ix + xs, iy + ys));
            else
                dest.set(xs, ys - 1, raster.get(ix + xs, iy + ys - 1) * dy1 + source.get(ix + xs, iy + ys) * dy);
        }

        if (yEdge) {
            for (int x = 0; x < xs; x++) {
                int p = source.startIndex + (iy + ys) * stride + ix + x;
                int q = dest.startIndex + dest.stride * ys + x;
                p1 = pixels[p];
                p2 = pixels[p + 1];
                // Blended horizontally only, because dy is 0 on this row.
                outPixels[q] = dx1 * p1 + p2 * dx;
            }

            if (!xEdge)
                dest.set(xs - 1, ys, source.get(ix + xs - 1, iy + ys) * dx1 + source.get(ix + xs, iy + ys) * dx);
        }
    }

    @Override
    public FloatRaster getSource () {
        return source;
    }

    @Override
    public void setSource (FloatRaster source) {
        this.source = source;

        // The array and stride are captured here, while startIndex is still read from source on
        // each call.
        pixels = source.data;
        stride = source.getStride();
    }
}
