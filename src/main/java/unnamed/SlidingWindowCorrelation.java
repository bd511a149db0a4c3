/*
 * Scores a (2r+1)-square window around each pixel of two equal-size float rasters, using three box
 * sums: left squared, left times right, and right squared. computeRowSums first fills per-row
 * horizontal window sums, each kept at its window's centre column. computeScores then slides the
 * same window vertically over those sums, reuses a width-long column accumulator from the pool,
 * and hands the three totals to the scorer. Both passes update a sum by subtracting the outgoing
 * element and adding the incoming one, so each further pixel costs constant work. Pixels within
 * radius of an edge are not written.
 */
package unnamed;

public class SlidingWindowCorrelation extends StereoMatcher2<FloatRaster, FloatRaster> {
    private ObjectPool2<Buffers> bufferPool;
    private Metric.Scorer scorer;

    public SlidingWindowCorrelation(int r, Metric.Scorer scorer) {
        super(r, FloatRaster.class, FloatRaster.class);
        // Buffers made here have length zero. computeScores needs buffers at least as wide as the
        // sums, and setTargetSize supplies them by replacing this pool.
        this.bufferPool = new ObjectPool2<>(SlidingWindowCorrelation::createZeroBuffer);
        this.scorer = scorer;
    }

    private static Buffers createZeroBuffer() {
        return new Buffers(0);
    }

    private static Buffers createBuffer(int w) {
        return new Buffers(w);
    }

    @Override
    protected void setTargetSize(int targetWidth, int targetHeight) {
        super.setTargetSize(targetWidth, targetHeight);
        bufferPool = new ObjectPool2<>(()->createBuffer(targetWidth));
    }

    @Override
    protected void computeRowSums() {
        float[] imgDataL = left.data;
        float[] imgDataR = right.data;
        float[] sumDataL = squareSumsLeft.data;
        // sumDataR holds left×right sums and sumSqDataL holds right² sums.
        float[] sumDataR = productSums.data;
        float[] sumSqDataL = squareSumsRight.data;

        final int height = left.getHeight();
        final int width = left.getWidth();
        final int windowWidth = radius * 2 + 1;

        for (int r = 0; r < height; r++) {
            // Sums use a compact row layout (r * width), while pixels are addressed through each
            // raster's startIndex and stride.
            int sumsIdx = r * width;
            int rowEndIdx = sumsIdx + windowWidth;
            int lIdx = left.startIndex + left.stride * r;
            int rIdx = right.startIndex + right.stride * r;

            float sumL = 0;
            float sum2 = 0;
            float sumSqL = 0;
            // The first full window needs the row to be at least 2r+1 wide.
            while (sumsIdx < rowEndIdx) {
                float lVal = imgDataL[lIdx];
                float rVal = imgDataR[rIdx];
                sumL += lVal * lVal;
                sum2 += lVal * rVal;
                sumSqL += rVal * rVal;

                lIdx++;
                rIdx++;
                sumsIdx++;
            }

            // After the first window, sumsIdx is the row start + 2r+1, so the sums are stored at
            // column r, the window centre. With r = 1, columns 0..2 are summed into column 1.
            sumDataL[sumsIdx - radius - 1] = sumL;
            sumDataR[sumsIdx - radius - 1] = sum2;
            sumSqDataL[sumsIdx - radius - 1] = sumSqL;

            rowEndIdx = r * width + width;

            // Each step drops the pixel 2r+1 back, adds the new one and stores at column c - r;
            // the last stored column is width-1-r.
            while (sumsIdx < rowEndIdx) {
                float lValOut = imgDataL[lIdx - windowWidth];
                float rValOut = imgDataR[rIdx - windowWidth];
                float lValIn = imgDataL[lIdx];
                float rValIn = imgDataR[rIdx];
                sumL = sumL - lValOut * lValOut + lValIn * lValIn;
                sum2 = sum2 - lValOut * rValOut + lValIn * rValIn;
                sumSqL = sumSqL - rValOut * rValOut + rValIn * rValIn;

                sumDataL[sumsIdx - radius] = sumL;
                sumDataR[sumsIdx - radius] = sum2;
                sumSqDataL[sumsIdx - radius] = sumSqL;

                lIdx++;
                rIdx++;
                sumsIdx++;
            }
        }
    }

    @Override
    protected void computeScores(FloatRaster target) {
        float[] sumData0 = squareSumsLeft.data;
        float[] sumData1 = productSums.data;
        float[] sumSqData = squareSumsRight.data;
        float[] computedData = target.data;

        final int height = squareSumsLeft.getHeight();
        final int width = squareSumsLeft.getWidth();

        final int r = radius;
        final int volumeWidth = width - r;
        final int iterationVolumeSize = (r * 2 + 1) * width;

        Buffers buffers = bufferPool.acquire();
        final int volumeHeight = height - radius;
        float[] corrData0 = buffers.leftSquares;
        float[] corrData1 = buffers.products;
        float[] corrSqData = buffers.rightSquares;

        // Sum the first window of rows for every column.
        for (int x = r; x < volumeWidth; x++) {
            int volumeIterator = x;
            // Scores for the first window land in row radius, the centre of rows 0..2r.
            int originalIdx = width * radius + x;
            int volumeIteratorDepth = volumeIterator + iterationVolumeSize;

            float sum0 = 0;
            float sum1 = 0;
            float sumSq = 0;

            while (volumeIterator < volumeIteratorDepth) {
                sum0 += sumData0[volumeIterator];
                sum1 += sumData1[volumeIterator];
                sumSq += sumSqData[volumeIterator];

                volumeIterator += width;
            }

            corrData0[x] = sum0;
            corrData1[x] = sum1;
            corrSqData[x] = sumSq;

            computedData[originalIdx] = scorer.score(sum0, sum1, sumSq);
        }

        // Slide the window down one row at a time: drop the top row and add the new bottom row.
        for (int y = r + 1; y < volumeHeight; y++) {
            // The new bottom row is y + r, and removedIdx points at row y - r - 1, so the
            // accumulator covers rows y-r..y+r. For r = 1 and y = 2, row 3 is added and row 0 is
            // dropped. The loop stops once the bottom row reaches height-1.
            int volumeIterator = (radius + y) * width + r;
            int computedIdx = y * width + r;

            for (int x = r; x < volumeWidth; x++) {
                int removedIdx = volumeIterator - iterationVolumeSize;
                corrData0[x] = corrData0[x] - sumData0[removedIdx] + sumData0[volumeIterator];
                corrData1[x] = corrData1[x] - sumData1[removedIdx] + sumData1[volumeIterator];
                corrSqData[x] = corrSqData[x] - sumSqData[removedIdx] + sumSqData[volumeIterator];

                computedData[computedIdx] = scorer.score(corrData0[x], corrData1[x], corrSqData[x]);

                volumeIterator++;
                computedIdx++;
            }
        }
    }


    /**
     * Holds per-column vertical sums that are carried from one output row to the next.
     */
    private static class Buffers {
        public final float[] leftSquares;
        public final float[] products;
        public final float[] rightSquares;

        public Buffers(int w) {
            this.leftSquares = new float[w];
            this.products = new float[w];
            this.rightSquares = new float[w];
        }
    }
}
