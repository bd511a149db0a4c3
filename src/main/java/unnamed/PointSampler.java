package unnamed;

import org.ddogleg.struct.FastAccess;
import org.ddogleg.struct.FastArray;

/**
 * Picks at most a given number of points out of those found in an image, spread over it.
 *
 * @param <Point> point type
 */
public interface PointSampler<Point> {

    /**
     * Writes into output up to sampleK of the points, for an image of the given width and height; points in mask
     * (e.g. those already tracked, may be null) keep new points away from their part of the image.
     */
    void sample(int width, int height, FastAccess<Point> mask, FastAccess<Point> points, int sampleK, FastArray<Point> output);
}
