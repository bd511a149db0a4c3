/*
 * Builds a patch descriptor by sampling a rotated, scaled square grid of 2D values around a center
 * point, then pooling them cell by cell. The constructor makes two Gaussian kernels, rescales each
 * by a value read from itself, and allocates work arrays sized to the sampled grid including its
 * margin. computeDescriptor fills pointsX and pointsY in its first pass and reads them in the
 * second, so the arrays are per-instance scratch state and one instance should not run two
 * computations at once. copy() builds a fresh instance with its own kernels and arrays.
 */
package unnamed;

public class GaussianPatchDescriptor<II extends Copyable<II>> extends ImagePipeline<II> {
    double sigmaX;
    double sigmaY;
    private final double[] pointsX;
    private final double[] pointsY;
    private final int margin;
    private final DoubleVector kernelX;
    private final DoubleVector kernelY;

    public GaussianPatchDescriptor(int lensX, int lensY, double sigma, int margin, double sigmaX, double sigmaY, boolean lensZ, Class<II> ii) {
        super(lensX, lensY, sigma, 1.0, lensZ, ii);
        this.sigmaX = sigmaX;
        this.sigmaY = sigmaY;
        this.margin = margin;
        this.kernelX = Kernels.gaussian(sigmaX, lensX);
        // The Y kernel spans a cell plus a margin on both sides; it weights the window each cell
        // pools over.
        this.kernelY = Kernels.gaussian(sigmaY, lensY + margin * 2);
        double normX = kernelX.at(kernelX.norm(), kernelX.norm());

        int i;
        for (i = 0; i < this.kernelX.data.length; ++i) {
            this.kernelX.data[i] /= normX;
        }

        double normY = this.kernelY.at(this.kernelY.norm(), this.kernelY.norm());

        for (i = 0; i < this.kernelY.data.length; ++i) {
            this.kernelY.data[i] /= normY;
        }

        // One slot per grid sample: the grid side is lensX*lensY + 2*margin. With the defaults (4,
        // 5, margin 2) that is 24 per side, 576 entries.
        this.pointsX = new double[(lensX * lensY + 2 * margin) * (lensX * lensY + 2 * margin)];
        this.pointsY = new double[(lensX * lensY + 2 * margin) * (lensX * lensY + 2 * margin)];
        // Half the core grid plus the margin; 12 with the defaults.
        this.offset = lensX * lensY / 2 + margin;
    }

    public GaussianPatchDescriptor(Class<II> classOfII) {
        // Defaults: 4 by 5 cells, sigma 3, margin 2, both kernel sigmas 2.5, not normalized.
        this(4, 5, 3.0, 2, 2.5, 2.5, false, classOfII);
    }

    @Override
    public ImagePipeline<II> copy() {
        return new GaussianPatchDescriptor<>(this.width, this.height, this.sigma, this.margin, this.sigmaX, this.sigmaY, this.normalized, this.type);
    }

    @Override
    public void computeDescriptor(double centerX, double centerY, double cosTheta, double sinTheta, double scale, Kernel3 kernel, double[] output) {
        // With width 4, height 5 and margin 2: cells 20, radius 10, size 10, stride 24, window
        // side 9.
        int cells = this.width * this.height;
        int kernelSize = this.height + this.margin * 2;
        int radius = cells / 2;
        int size = cells - radius;
        int stride = cells + this.margin * 2;
        // Adding 0.5 before the int casts rounds non-negative coordinates to the nearest pixel
        // instead of truncating them.
        double x0 = centerX + 0.5;
        double y0 = centerY + 0.5;
        int index = 0;

        int yp;
        int xp;
        // The loops run from -12 to 11 with the defaults, 24 steps each, so index ends exactly at
        // the pointsX length.
        for (yp = -radius - this.margin; yp < size + this.margin; ++yp) {
            double yRelative = (double) yp * scale;
            for (xp = -radius - this.margin; xp < size + this.margin; ++xp) {
                double xRelative = (double) xp * scale;
                // Rotates the scaled grid offset by theta and adds it to the center, so the
                // sampled grid follows the patch orientation.
                Point2D point = kernel.sample((int) (x0 + cosTheta * xRelative - sinTheta * yRelative), (int) (xRelative * sinTheta + y0 + cosTheta * yRelative));
                this.pointsX[index] = point.getX();
                this.pointsY[index] = point.getY();
                ++index;
            }
        }

        index = 0;
        int cell = 0;

        // Cells start every height samples: -10, -5, 0, 5 with the defaults, giving 4 by 4 cells
        // and 64 outputs.
        for (int i = -radius; i < size; i += this.height) {
            for (int cellX = -radius; cellX < size; cellX += this.height) {
                double hxx = 0.0;
                double hxy = 0.0;
                double hyx = 0.0;
                double hyy = 0.0;

                for (int cellY = 0; cellY < kernelSize; ++cellY) {
                    // The window starts at the cell's corner inside the padded grid. For the last
                    // cell the row and column both reach 15 + 8 = 23, the last valid index of a
                    // 24-wide grid.
                    int pointIndex = (i + radius + cellY) * stride + cellX + radius;

                    for (int kx = 0; kx < kernelSize; ++pointIndex) {
                        double w = this.kernelY.at(kx, cellY);
                        double dx = this.pointsX[pointIndex] * w;
                        double dy = w * this.pointsY[pointIndex];
                        // Rotates each weighted sample by -theta into the patch frame, so the sums
                        // do not depend on the patch orientation.
                        double dxx = cosTheta * dx + sinTheta * dy;
                        double dxy = -sinTheta * dx + dy * cosTheta;
                        hxx += dxx;
                        // The absolute sums keep magnitude that cancels out in the signed sums.
                        hxy += Math.abs(dxx);
                        hyx += dxy;
                        hyy += Math.abs(dxy);
                        ++kx;
                    }
                }

                // Each cell's four sums share one X-kernel weight picked by cell order.
                double weight = this.kernelX.data[cell];
                output[index++] = hxx * weight;
                output[index++] = hxy * weight;
                output[index++] = hyx * weight;
                output[index++] = weight * hyy;
                ++cell;
            }
        }

    }

    @Override
    public int getSize() {
        // Adds the margin on both sides to the base size.
        return super.getSize() + this.margin * 2;
    }
}
