package unnamed;

public class OrientationAggregator extends OrientationHistogram<IntPixelBuffer> {
    public OrientationAggregator(double ridgeScale, int kernelSize, boolean normalize) {
        super(ridgeScale, kernelSize, normalize);
    }

    @Override
    public Class<IntPixelBuffer> getImageType() {
        return IntPixelBuffer.class;
    }

    @Override
    public Blendable copy() {
        OrientationHistogram<IntPixelBuffer> aggregator = new OrientationAggregator(this.ridgeScale, this.numBins, this.normalize);
        aggregator.setRidgeScale(this.ridgeScale);
        return aggregator;
    }

    /**
     * Adds each gradient in bounds to the bin of its angle: x-gradients are summed into histX and
     * y-gradients into histY.
     */
    @Override
    protected void computeUnweighted() {
        for (int y = this.bounds.y0; y < this.bounds.y1; ++y) {
            // Flat index of (bounds.x0, y) in each buffer. Both indexes then advance by one per
            // pixel along the row.
            int i = ((IntPixelBuffer) this.derivX).startIndex + y * ((IntPixelBuffer) this.derivX).stride + this.bounds.x0;
            int j = ((IntPixelBuffer) this.derivY).startIndex + y * ((IntPixelBuffer) this.derivY).stride + this.bounds.x0;

            for (int x = this.bounds.x0; x < this.bounds.x1; ++j) {
                int numerator = ((IntPixelBuffer) this.derivX).pixels[i];
                double denominator = ((IntPixelBuffer) this.derivY).pixels[j];
                // The angle plus angleOffset, divided by binWidth, picks the bin. The modulo folds
                // indexes of numBins or more back into range.
                int sector = (int) ((Math.atan2(denominator, numerator) + this.angleOffset) / this.binWidth) % this.numBins;
                this.histX[sector] = this.histX[sector] + ((double) numerator);
                this.histY[sector] = this.histY[sector] + denominator;
                ++x;
                ++i;
            }
        }

    }

    @Override
    protected void computeWeighted(int xOffset, int yOffset) {
        for (int y = this.bounds.y0; y < this.bounds.y1; ++y) {
            int i = ((IntPixelBuffer) this.derivX).startIndex + y * ((IntPixelBuffer) this.derivX).stride + this.bounds.x0;
            int j = ((IntPixelBuffer) this.derivY).startIndex + y * ((IntPixelBuffer) this.derivY).stride + this.bounds.x0;
            // Kernel row is radius + y - yOffset, so y == yOffset lands on row radius. The column
            // starts at bounds.x0 - xOffset + radius in the same way.
            int padding = this.radius + y - yOffset;
            int kernelIndex = padding * this.weights.width + (this.bounds.x0 - xOffset) + this.radius;

            for (int x = this.bounds.x0; x < this.bounds.x1; ++j) {
                float weight = this.weights.data[kernelIndex];
                int classification = ((IntPixelBuffer) this.derivX).pixels[i];
                int adjustment = ((IntPixelBuffer) this.derivY).pixels[j];
                int sector = (int) ((Math.atan2(adjustment, classification) + this.angleOffset) / this.binWidth) % this.numBins;
                // The weighting is done in float and then widened to double for the sum.
                this.histX[sector] = this.histX[sector] + (double) (weight * (float) classification);
                this.histY[sector] = this.histY[sector] + (double) (weight * (float) adjustment);
                ++x;
                ++kernelIndex;
                ++i;
            }
        }

    }
}
