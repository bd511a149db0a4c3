/*
 * Models the background per pixel as a mean and a variance for each input band and labels each
 * pixel of a frame as background (0) or foreground (1). learn seeds the model on its first call,
 * after reset or on a size change, and blends later frames in by learningRate. apply outputs only
 * background until the model matches the frame size. Both split rows across threads, each thread
 * using a buffer from rowCache.
 */
package unnamed;

public class GaussianBackgroundModel <T extends Copyable<T>> extends AbstractBackgroundModel<Consumer<T>> {
    Consumer<FloatRaster> mixtures;
    protected ImageAccessor mixtureTracker;
    protected ImageAccessor sampleTracker;
    ObjectPool2<float[]> rowCache;

    public GaussianBackgroundModel( float learningRate, float minChange, InputType<Consumer<T>> samples ) {
        super(learningRate, minChange, samples);

        int size = samples.bandCount;

        // Band 2i holds the mean and band 2i+1 the variance of input band i; the size stays zero
        // until the first learn.
        mixtures = new Consumer<>(FloatRaster.class,0,0, size*2);

        mixtureTracker = ImageAccessors.accessorFor(mixtures);
        mixtureTracker.setTile(mixtures);

        sampleTracker = ImageAccessors.accessorFor(samples);

        rowCache = new ObjectPool2<>(() ->
                new float[size]);
    }

    private void classifyRows(Consumer<T> input, ByteImage output, int size, float threshold, float[] rowBuff, int startY, int stopY) {
        for (int y = startY; y < stopY; y++) {
            // The model has no offset or stride, while input and output use their own, so
            // sub-images still line up with the model.
            int indexMix = y * mixtures.width;
            int indexSrc = input.startIndex + y* input.stride;
            int indexDst = output.startIndex + y*output.stride;
            int end = indexSrc + input.width;

            while (indexSrc < end) {
                // rowBuff[i] is then read as band i's sample at this pixel.
                sampleTracker.setRow(indexSrc, rowBuff);

                // see if this pixel can be described by the background model
                float fitAll = 0f;
                for (int i = 0; i < size; i++) {
                    var meanData = mixtures.getBand(i * 2);
                    var sigmaData = mixtures.getBand(i * 2 +1);
                    float mean = meanData.data[indexMix];
                    float sigma = sigmaData.data[indexMix];
                    float dx = mean - rowBuff[i];
                    // Squared distance to the mean over the variance, summed over bands: mean 100,
                    // sample 106 and variance 9 add 4.
                    fitAll +=  (dx*dx)/sigma;
                }

                if( fitAll <= matchThreshold ) {
                    output.data[indexDst] = 0;
                } else {
                    // check to see if this is really a major change and not noise
                    if( minChange == 0 ) {
                        output.data[indexDst] = 1;
                    } else {
                        // see if the change in image intensity meets the specified criteria
                        float diffSum = 0;
                        for (int i = 0; i < size; i++) {
                            float mean = mixtures.getBand(i*2).data[indexMix];
                            diffSum += Math.abs(mean - rowBuff[i]);
                        }
                        // threshold is minChange times the band count: with 3 bands and minChange
                        // 5 it is 15, so differences 4, 6 and 3 (sum 13) give background.
                        output.data[indexDst] = (byte)(diffSum >= threshold ? 1 : 0);
                    }
                }

                indexSrc += 1;
                indexDst += 1;
                indexMix += 1;
            }
        }
    }

    private void updateRows(Consumer<T> input, int size, float keep, float[] rowBuff, int startY, int stopY) {
        for (int y = startY; y < stopY; y++) {
            int indexMix = y * mixtures.width;
            int indexSrc = input.startIndex + y * input.stride;
            int end = indexSrc + input.width;

            while (indexSrc < end) {
                sampleTracker.setRow(indexSrc, rowBuff);

                for (int i = 0; i < size; i++) {
                    var meanData = mixtures.getBand(i * 2);
                    var sigmaData = mixtures.getBand(i * 2 +1);

                    float sample = rowBuff[i];
                    float mean = meanData.data[indexMix];
                    float sigma = sigmaData.data[indexMix];

                    float diffMean = mean - sample;

                    // Running average with keep = 1 - learningRate, with the variance taken from
                    // the old mean: rate 0.1, mean 100, variance 50 and sample 110 give mean 101
                    // and variance 55.
                    meanData.data[indexMix] = keep * mean + learningRate * sample;
                    sigmaData.data[indexMix] = keep * sigma + learningRate * diffMean * diffMean;
                }
                indexSrc += 1;
                indexMix += 1;
            }
        }
    }


    @Override
    public void reset() {
        // Keeps the band count; the zero size makes apply output background and the next learn
        // reseed.
        mixtures.setShape(0,0,mixtures.getNumBands());
    }

    @Override
    public void apply(Consumer<T> input, ByteImage output) {
        output.reshape(input.width, input.height);
        if( mixtures.width != input.width || mixtures.height != input.height) {
            ArrayUtils.fill(output, background);
            return;
        }

        sampleTracker.setTile(input);

        int size = mixtures.getNumBands()/2;

        float threshold = minChange * size;

        Parallel.runWithBuffers(0, input.height, rowCache, (row,y0,y1)->classifyRows(input, output, size, threshold, row, y0, y1));
    }

    @Override
    public void learn(Consumer<T> input) {
        if( mixtures.width != input.width || mixtures.height != input.height) {
            // Means are copied from the frame and variances set to the starting variance, with no
            // blending this time.
            mixtures.setShape(input.width, input.height, mixtures.getNumBands());

            for (int i = 0; i < mixtures.getNumBands(); i += 2) {
                SampleCopier.copy(input.getBand(i/2),mixtures.getBand(i));
                ArrayUtils.fill(mixtures.getBand(i + 1), variance);
            }
            return;
        }

        sampleTracker.setTile(input);

        int size = mixtures.getNumBands()/2;

        float keep = 1.0f-learningRate;
        Parallel.runWithBuffers(0, input.height, rowCache, (row,y0,y1)->updateRows(input, size, keep, row, y0, y1));
    }
}
