/*
 * Keeps a per-pixel float model in flowBuffer, compares new frames with it and blends frames into
 * it, on top of LearningOptimizer. Float.MAX_VALUE marks a value never learned; flowBuffer starts
 * as a 1x1 raster until configure reshapes it to the frame size. prepare calls Updater.computeMask
 * to write one byte per pixel into dest, and updateRegion calls Updater.accumulate to fold source
 * samples into flowBuffer. Both go through the one Updater acquired in the constructor, whose
 * tmpPoint and buffers are reused on every call.
 */
package unnamed;

public class DenseFlowTracker<T extends Copyable<T>,Motion extends Algebra<Motion>>
        extends LearningOptimizer<Consumer<T>,Motion> {
    
    public DenseFlowTracker(float learnRate, float momentum,
                            Integrator<Motion> sampler, InterpolationMethod interpolation,
                            InputType<Consumer<T>> source) {
        super(learnRate, momentum, sampler, source);

        // sourceTransform interpolates the source image and flowWeights interpolates flowBuffer,
        // both with EXTENDED borders; flowWeights is bound to flowBuffer through addPoint.
        sourceTransform = Registry2.createInterpolator(0,255,interpolation,
                BorderMode.EXTENDED,source);
        flowBuffer = new Consumer<>(FloatRaster.class,
                1, 1, source.bandCount);

        flowWeights = Registry2.createInterpolator(0,255,interpolation,
                BorderMode.EXTENDED,
                InputType.withBands(source.bandCount,FloatRaster.class));
        flowWeights.addPoint(flowBuffer);

        flowAccumulator = ImageAccessors.accessorFor(InputType.withBands(source.bandCount,FloatRaster.class));
        flowAccumulator.setTile(flowBuffer);
        sourceAccumulator = ImageAccessors.accessorFor(source);

        // The pool builds Updaters sized by the source band count; one is acquired here and used
        // by both prepare and updateRegion.
        updaterSupplier = new ObjectPool2<>(() -> new Updater(source.bandCount));
        updater = updaterSupplier.acquire();
    }

    /**
     * Marks every flowBuffer value unlearned again without changing its shape, so the next
     * accumulate seeds the model afresh.
     */
    @Override
    public void reset() {
        ArrayUtils.fill(flowBuffer, Float.MAX_VALUE);
    }

    /**
     * Holds the objects returned by transform.copy(), sourceTransform.copy() and
     * flowWeights.copy() plus scratch buffers reused for every pixel.
     */
    private class Updater {
        private final float[] sampleBuffer;
        private final FloatPoint2D tmpPoint = new FloatPoint2D();
        private final float[] accumBuffer;

        private final Integrator<Motion> motionSampler;
        private final MutableTransform<Consumer<T>> sourceCopy;
        private final MutableTransform<Consumer<FloatRaster>> flowCopy;

        public Updater(int sampleBufferSize) {
            sampleBuffer = new float[sampleBufferSize];
            // accumBuffer holds twice the band count; only the first numCh entries are compared or
            // blended below.
            accumBuffer = new float[sampleBufferSize*2];
            motionSampler = (Integrator<Motion>) transform.copy();
            sourceCopy = sourceTransform.copy();
            flowCopy = flowWeights.copy();
            flowCopy.addPoint(flowBuffer);
        }

        /**
         * For each pixel in rows startY to endY-1, maps (x, y) through motion, samples flowBuffer
         * there into accumBuffer and compares it with the source pixel in sampleBuffer. A point
         * outside flowBuffer, or any band still at Float.MAX_VALUE, gets outsideValue; otherwise 0
         * if the summed squared difference is at most numCh*momentum^2, else 1.
         */
        protected void computeMask(int startY, int endY, Motion motion,
                                   Consumer<T> source, ByteImage dest) {
            int numCh = flowBuffer.getNumBands();
            // With 3 bands and momentum 10 the limit is 300: band differences 10, 10, 10 (ssd 300)
            // give 0, while 10, 10, 11 (ssd 321) give 1.
            float mom = numCh*momentum*momentum;
            motionSampler.setModel(motion);
            for (int y = startY; y<endY; y++) {
                // inIdx and outIdx start at the row's first pixel and advance together with x, so
                // dest is indexed over the same x range as source.
                int inIdx = source.startIndex+y*source.stride;
                int outIdx = dest.startIndex+y*dest.stride;
                for (int x = 0; x<source.width; x++) {
                    motionSampler.compute(x,y,tmpPoint);
                    boolean outsideBounds = !(tmpPoint.x >= 0 && tmpPoint.x < flowBuffer.width
                            && tmpPoint.y >= 0 && tmpPoint.y < flowBuffer.height);
                    if (outsideBounds) {
                        dest.data[outIdx] = outsideValue;
                    } else {
                        flowCopy.inverseTransformPoint(
                                tmpPoint.x,tmpPoint.y,accumBuffer);
                        sourceAccumulator.setRow(inIdx, sampleBuffer);

                        double ssd = 0;
                        boolean hasBounds = false;
                        for (int k = 0; k<numCh; k++) {
                            // A band still at Float.MAX_VALUE has never been learned, so the pixel
                            // is marked outsideValue instead of counting the marker as a
                            // difference.
                            if (accumBuffer[k] == Float.MAX_VALUE) {
                                hasBounds = true;
                                break;
                            }
                            float d = accumBuffer[k] - sampleBuffer[k];
                            d *= d;
                            ssd += d;
                        }

                        if (hasBounds) {
                            dest.data[outIdx] = outsideValue;
                        } else {
                            dest.data[outIdx] = (byte) (ssd<=mom ? 0 : 1);
                        }
                    }
                    inIdx++;
                    outIdx++;
                }
            }
        }

        /**
         * Blends source into flowBuffer over the box [minX, maxX) by [minY, maxY): each flowBuffer
         * pixel is mapped through currentMotion and, if it lands inside source, the interpolated
         * source sample is mixed into the stored value.
         */
        public void accumulate(int minX, int minY, int maxX, int maxY,
                Consumer<T> source) {
            // antiMom is 1 - learnRate, giving an exponential moving average: learnRate 0.1,
            // stored 100 and new 200 give 0.1*200 + 0.9*100 = 110.
            final float antiMom = 1.f-DenseFlowTracker.this.learnRate;
            final float learnRate = DenseFlowTracker.this.learnRate;
            // Binds sourceCopy to this call's source before any sampling from it.
            sourceCopy.addPoint(source);
            int numCh = source.getNumBands();
            motionSampler.setModel(currentMotion);

            for (int y = minY ; y<maxY; y++) {
                int outIdx = flowBuffer.startIndex+y*flowBuffer.stride+minX;
                for (int x = minX ; x<maxX; x++) {
                    motionSampler.compute(x,y,tmpPoint);
                    boolean outsideBounds = !(tmpPoint.x >= 0 && tmpPoint.x < source.width
                            && tmpPoint.y >= 0 && tmpPoint.y < source.height);
                    if (!outsideBounds) {
                        sourceCopy.inverseTransformPoint(
                                tmpPoint.x,tmpPoint.y,sampleBuffer);
                        // setRow at outIdx fills accumBuffer with the stored values, and getPixels
                        // below hands the blended values back for the same pixel.
                        flowAccumulator.setRow(outIdx,accumBuffer);

                        for (int k = 0; k<numCh; k++) {
                            float inVal = sampleBuffer[k];
                            float preVal = accumBuffer[k];
                            // A band still at Float.MAX_VALUE takes the new sample as is, so the
                            // first frame seeds the model.
                            if (preVal == Float.MAX_VALUE) {
                                accumBuffer[k] = inVal;
                            } else {
                                accumBuffer[k] = learnRate*inVal+antiMom*preVal;
                            }
                        }
                        flowAccumulator.getPixels(outIdx,accumBuffer);
                    }
                    outIdx++;
                }
            }
        }
    }

    protected MutableTransform<Consumer<T>> sourceTransform;
    Consumer<FloatRaster> flowBuffer;
    protected MutableTransform<Consumer<FloatRaster>> flowWeights;
    protected ImageAccessor flowAccumulator;
    protected ImageAccessor sourceAccumulator;

    protected ObjectPool2<Updater> updaterSupplier;
    protected Updater updater;

    /**
     * Reshapes flowBuffer to width by height keeping its band count, marks every value unlearned,
     * and records the image size.
     */
    @Override
    public void configure(int width, int height, Motion motion) {
        flowBuffer.setShape(width,height,flowBuffer.getNumBands());
        ArrayUtils.fill(flowBuffer,Float.MAX_VALUE);

        worldMotion.set(motion);
        // worldMotion takes a copy of motion's value and its inverse goes into stateTemp.
        worldMotion.invert(stateTemp);

        imageWidth = width;
        imageHeight = height;
    }

    /**
     * Points sourceAccumulator at the new frame first, since computeMask reads source pixels
     * through it, then covers every row of source.
     */
    @Override
    protected void prepare(Motion motion, Consumer<T> source,
                               ByteImage dest) {
        sourceAccumulator.setTile(source);
        updater.computeMask(0,source.height,motion,source,dest);
    }

    public Consumer<FloatRaster> getFlowField() {
        return flowBuffer;
    }

    @Override
    protected void updateRegion(int x0, int y0, int x1, int y1,
                                    Consumer<T> source) {
        updater.accumulate(x0,y0,x1,y1,source);
    }
}
