/*
 * Builds a binary descriptor around an image point. update converts each frame into the internal
 * input image through the sampler and hands it to the evaluator; fillMask then rotates by theta
 * and scales the pattern's sample points around (x, y), reads a value at each, and sets bit i of
 * the mask when the first point of compare pair i reads lower than the second. update must run
 * before fillMask, because both the inside test and the sampling use the converted image.
 */
package unnamed;

import java.util.Arrays;

public class PatternSampler <T extends Copyable<T>> {
    protected ImageSource pattern;
    protected ImageSpec<T> sampler;
    protected BorderPolicy<T> evaluator;
    protected T input;
    float[] values;

    public PatternSampler( ImageSource pattern , ImageSpec<T> sampler , BorderPolicy<T> evaluator ) {
        this.pattern = pattern;
        this.sampler = sampler;
        this.evaluator = evaluator;
        // A 1x1 placeholder of the sampler's input type; update reshapes it to each frame's size.
        this.input = (T) ArrayFactory.create(sampler.getInputType().getDataClass(), 1, 1);

        values = new float[ pattern.samplePoints.length ];
    }

    public BitArray createMaskBuffer() {
        return new BitArray(pattern.getLength());
    }

    public double getRadius() {
        // Diameter in pixels, e.g. radius 5 gives 11.
        return pattern.radius*2+1;
    }

    public ImageSource getPattern() {
        return pattern;
    }

    public void fillMask(float x, float y, float theta, float scale, BitArray mask ) {
        scale /= 2.0;
        // When the whole scaled circle lies inside the image, getFast is used without a per-point
        // bounds test.
        boolean down = Assertions.isCircleInside(input, x, y, pattern.radius*scale);
        float c = (float)Math.cos(theta);
        float s = (float)Math.sin(theta);

        // Cleared first because the compare loop only ORs bits in.
        Arrays.fill(mask.array,0);
        // sample values inside the image
        if( down ) {
            for( int i = 0; i < pattern.samplePoints.length; i++ ) {
                GridPoint p = pattern.samplePoints[i];
                float px = p.x;
                float py = p.y;
                float rx = c*px - s*py;
                float ry = s*px + c*py;
                values[ i ] = evaluator.getFast(rx*scale + x, ry*scale + y);
            }
        } else {
            // sample values around the edge
            for( int i = 0; i < pattern.samplePoints.length; i++ ) {
                GridPoint p = pattern.samplePoints[i];
                float px = p.x;
                float py = p.y;
                float rx = (c*px - s*py)*scale + x;
                float ry = (s*px + c*py)*scale + y;

                if( Assertions.isPointInside(input, rx, ry)) {
                    values[ i ] = evaluator.sample(rx,ry);
                }
            }
        }

        for (int i = 0; i < pattern.comparePairs.length; i++) {
            GridPoint p = pattern.comparePairs[i];

            if( values[p.x] < values[p.y]) {
                // Bit i lives in word i/32 at position i%32, e.g. pair 37 sets bit 5 of word 1.
                mask.array[i/32] |= 1<<(i%32);
            }
        }

    }

    public void update( T frame ) {
        input.reshape(frame.width, frame.height);
        sampler.process(frame, input);
        evaluator.setCurrent(input);
    }
}
