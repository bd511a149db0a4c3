/*
 * Keeps a two-band model per grid cell: band 0 holds an expected value and band 1 a variance, and
 * a negative variance marks a cell that was never filled. prepare maps each frame pixel through
 * the given motion into grid coordinates and interpolates the model there. It then writes 0 or 1
 * to the output, or outsideValue where the point falls off the grid or the cell is empty.
 * updateRegion blends frame samples into the model as running averages through currentMotion. All
 * per-pixel work goes through one Worker built from copy() of the tracker's transform, sampler and
 * interpolator.
 */
package unnamed;

/**
 * Background model that keeps an expected value and a variance for each grid cell.
 */
public class GridFieldTracker<T extends Copyable<T>, Motion extends Algebra<Motion>>
        extends ThresholdTracker<T, Motion> {

    // per-cell mean and variance
    protected final PlanarU8 gridSpec = new PlanarU8(1, 1, 2);

    // samples the input image
    protected final BorderPolicy<T> fieldSampler;
    protected final MutableTransform<PlanarU8> fieldSamplerCopy;

    // used to compute the metric
    protected final ImageAccessor distanceMetric;

    // workspace for each thread
    protected final ObjectPool2<Worker> workerFactory;
    /**
     * Taken once at construction; prepare and updateRegion both use this one instance and its
     * buffers.
     */
    protected final Worker worker;

    public GridFieldTracker(
            float threshold, float scale, Integrator<Motion> transformer,
            InterpolationMethod interpType,
            Class<T> imageType)
    {
        super(threshold, scale, transformer, InputType.of(imageType));

        this.fieldSampler = Registry2.create(imageType, BorderMode.EXTENDED);

        fieldSamplerCopy = Registry2.createInterpolator(0.0, 255.0, interpType, BorderMode.EXTENDED,
                InputType.ofBands(2, PlanarU8.class));
        fieldSamplerCopy.addPoint(gridSpec);

        // Reads input values by flat index; prepare points it at the current frame before
        // scanning.
        this.distanceMetric = ImageAccessors.accessorFor(InputType.of(imageType));

        workerFactory = new ObjectPool2<>(this::createWorker);
        worker = workerFactory.acquire();
    }

    private Worker createWorker() {
        return new Worker();
    }

    /**
     * Marks every cell empty with -1 and keeps the current size; the next blend seeds each cell
     * from its first sample.
     */
    @Override
    public void reset() {
        // erase the model
        ArrayUtils.fill(gridSpec, -1.0f);
    }

    /**
     * Reshaping and filling discard any stored model, so every cell starts empty again at the new
     * width and height.
     */
    @Override
    public void configure(int width, int height, Motion state) {
        gridSpec.reshapeBands(width, height, gridSpec.numBands);
        ArrayUtils.fill(gridSpec, -1.0);

        worldMotion.set(state);
        worldMotion.invert(stateTemp);

        this.imageWidth = width;
        this.imageHeight = height;
    }

    @Override
    protected void prepare(Motion state, T frame, ByteImage output) {
        distanceMetric.setTile(frame);

        worker.scanRows(0, frame.height, state, frame, output);
    }

    /**
     * Blends the input into the background model.
     */
    @Override
    protected void updateRegion(int x0, int y0, int x1, int y1, T image) {
        worker.blendRows(x0, y0, x1, y1, image);
    }

    private class Worker {
        private final FloatPoint2D tracker = new FloatPoint2D();
        private final float[] sampleBuffer = new float[2];
        private final Integrator<Motion> motionState;
        private final BorderPolicy<T> samplerCopy;
        private final MutableTransform<PlanarU8> gridCopy;

        public Worker() {
            motionState = (Integrator<Motion>) transform.copy();
            samplerCopy = fieldSampler.copy();
            gridCopy = fieldSamplerCopy.copy();
            gridCopy.addPoint(gridSpec);
        }

        protected void scanRows(int y0, int y1, Motion state, T frame, ByteImage output) {
            // Squared so it compares directly with diff2 without a square root; lastDelta 5 gives
            // t 25.
            final float t = lastDelta * lastDelta;
            motionState.setModel(state);

            for (int y = y0; y < y1; y++) {
                int indexFrame = frame.startIndex + frame.stride * y;

                int indexOut = output.startIndex + output.stride * y;

                for (int x = 0; x < frame.width; x++, indexFrame++, indexOut++) {
                    motionState.compute(x, y, tracker);

                    if (!(tracker.x >= 0 && tracker.x < gridSpec.width && tracker.y >= 0
                            && tracker.y < gridSpec.height)) {
                        output.data[indexOut] = outsideValue;
                        continue;
                    }

                    // lookup the model at this point
                    gridCopy.inverseTransformPoint(tracker.x, tracker.y, sampleBuffer);


                    // get the input pixel value
                    float value = distanceMetric.getFloat(indexFrame);
                    float expected = sampleBuffer[0];
                    float variance = sampleBuffer[1];

                    if (variance < 0) {
                        // not initialized yet
                        output.data[indexOut] = outsideValue;
                        continue;
                    }

                    final float diff = expected - value;
                    float diff2 = diff * diff;

                    // Example: expected 100, value 110 and variance 25 give diff2 100 and quality
                    // 4, so with threshold 3 the pixel goes on to the next test. A zero variance
                    // gives infinity, or NaN when diff is also 0, and NaN fails the test below.
                    float quality = diff2 / variance;

                    if (quality <= threshold) {
                        // its definitely the background
                        output.data[indexOut] = 0;
                        continue;
                    }

                    // Continuing the example, t is 25 and 100 > 25, so 1 is written; a pixel that
                    // is far from the model in variance terms but within lastDelta still gets 0.
                    output.data[indexOut] = diff2 > t ? (byte) 1 : (byte) 0;
                }
            }
        }

        public void blendRows(int x0, int y0, int x1, int y1, T frame) {
            samplerCopy.setCurrent(frame);

            // Weight kept from the old model, while scale is the weight given to the new sample.
            float a = 1.0f - scale;
            motionState.setModel(currentMotion);

            for (int y = y0; y < y1; y++) {
                // Flat index of cell (x0, y); the x step of 2 matches the two bands stored side by
                // side.
                int ti = gridSpec.startIndex +
                        gridSpec.stride * y +
                        gridSpec.numBands * x0;

                for (int x = x0; x < x1; x++, ti += 2) {
                    motionState.compute(x, y, tracker);

                    if (!(tracker.x >= 0 && tracker.x < frame.width && tracker.y >= 0
                            && tracker.y < frame.height)) {
                        continue;
                    }

                    float value = samplerCopy.sample(tracker.x, tracker.y);

                    float expValue = gridSpec.data[ti];
                    float varValue = gridSpec.data[ti+1];

                    // First sample for this cell: it becomes the mean and the variance starts at
                    // lastValue.
                    if (varValue < 0) {
                        gridSpec.data[ti] = value;
                        gridSpec.data[ti+1] = lastValue;
                        continue;
                    }

                    // diff uses the old mean before it is overwritten. Example: scale 0.1, mean
                    // 100, variance 20 and sample 110 give mean 0.9*100+0.1*110 = 101 and variance
                    // 0.9*20+0.1*100 = 28.
                    float diff = expValue - value;
                    gridSpec.data[ti] = a * expValue + scale * value;
                    gridSpec.data[ti+1] = a * varValue + scale * diff * diff;
                }
            }
        }
    }
}
