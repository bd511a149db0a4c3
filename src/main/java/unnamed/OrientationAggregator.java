package unnamed;

public class OrientationAggregator extends HistogramBase<IntPixelBuffer> {
    public OrientationAggregator(double ridgeScale, int kernelSize, boolean normalize) {
        super(ridgeScale, kernelSize, normalize);
    }

    @Override
    public Class<IntPixelBuffer> getImageClass() {
        return IntPixelBuffer.class;
    }

    @Override
    public Blendable copy() {
        HistogramBase<IntPixelBuffer> aggregator = new OrientationAggregator(this.range, this.numBins, this.wrap);
        aggregator.initialize(this.range);
        return aggregator;
    }

    /**
     * Adds each gradient in the region to the bin of its angle: x-gradients are summed into sumX and
     * y-gradients into sumY.
     */
    @Override
    protected void computeUnweighted() {
        for (int y = this.region.y0; y < this.region.y1; ++y) {
            // Flat index of (region.x0, y) in each buffer. Both indexes then advance by one per
            // pixel along the row.
            int i = ((IntPixelBuffer) this.inputX).startIndex + y * ((IntPixelBuffer) this.inputX).stride + this.region.x0;
            int j = ((IntPixelBuffer) this.inputY).startIndex + y * ((IntPixelBuffer) this.inputY).stride + this.region.x0;

            for (int x = this.region.x0; x < this.region.x1; ++j) {
                int numerator = ((IntPixelBuffer) this.inputX).data[i];
                double denominator = ((IntPixelBuffer) this.inputY).data[j];
                // The angle plus angleOffset, divided by binWidth, picks the bin. The modulo folds
                // indexes of numBins or more back into range.
                int sector = (int) ((Math.atan2(denominator, numerator) + this.angleOffset) / this.binWidth) % this.numBins;
                this.sumX[sector] = this.sumX[sector] + ((double) numerator);
                this.sumY[sector] = this.sumY[sector] + denominator;
                ++x;
                ++i;
            }
        }

    }

    @Override
    protected void computeWeighted(int xOffset, int yOffset) {
        for (int y = this.region.y0; y < this.region.y1; ++y) {
            int i = ((IntPixelBuffer) this.inputX).startIndex + y * ((IntPixelBuffer) this.inputX).stride + this.region.x0;
            int j = ((IntPixelBuffer) this.inputY).startIndex + y * ((IntPixelBuffer) this.inputY).stride + this.region.x0;
            // Kernel row is radius + y - yOffset, so y == yOffset lands on row radius. The column
            // starts at region.x0 - xOffset + radius in the same way.
            int padding = this.radius + y - yOffset;
            int kernelIndex = padding * this.kernel.width + (this.region.x0 - xOffset) + this.radius;

            for (int x = this.region.x0; x < this.region.x1; ++j) {
                float weight = this.kernel.data[kernelIndex];
                int classification = ((IntPixelBuffer) this.inputX).data[i];
                int adjustment = ((IntPixelBuffer) this.inputY).data[j];
                int sector = (int) ((Math.atan2(adjustment, classification) + this.angleOffset) / this.binWidth) % this.numBins;
                // The weighting is done in float and then widened to double for the sum.
                this.sumX[sector] = this.sumX[sector] + (double) (weight * (float) classification);
                this.sumY[sector] = this.sumY[sector] + (double) (weight * (float) adjustment);
                ++x;
                ++kernelIndex;
                ++i;
            }
        }

    }
}
