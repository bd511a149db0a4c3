package unnamed;

import org.ddogleg.struct.DogArray_F32;

/**
 * Picks, for each pixel of a row, a disparity from the row's matching scores (one per disparity and column) and writes
 * it into a disparity image of type DI; the subclass holds which score is best and the checks that reject a match.
 * A pixel without a valid disparity gets maxRange (the number of disparities). The score of each pixel's choice is
 * kept in costFunction, by the pixel's index in the disparity image.
 *
 * @param <Array> array type of the scores
 * @param <DI> disparity image type
 */
public abstract class AbstractDisparityMatcher<Array, DI extends Copyable<DI>> implements BufferWriter<Array, DI> {
    protected DI image;
    protected final Class<DI> imageClass;

    protected int minDisparity;
    protected int maxDisparity;
    protected int disparityRange;
    /** The value written for "no disparity". */
    protected int maxRange;
    /** Number of disparities tested at the current column. */
    protected int offset;

    /** Largest difference allowed by the left-right check; negative turns the check off. */
    protected int sizeLimit;
    /** Largest matching error allowed; negative turns the check off. */
    protected int errorLimit;

    protected final DogArray_F32 costFunction = new DogArray_F32();

    /**
     * @param errorLimit largest matching error allowed, negative for none
     * @param sizeLimit largest difference allowed by the left-right check, negative for none
     * @param threshold how much better than the others the best score must be (see setTolerance)
     */
    protected AbstractDisparityMatcher(int errorLimit, int sizeLimit, double threshold, Class<DI> imageClass) {
        this.errorLimit = errorLimit;
        this.sizeLimit = sizeLimit;
        this.imageClass = imageClass;
        setTolerance(threshold);
    }

    /** Sets how much better than the others the best score must be; 0 accepts any best score. */
    public abstract void setTolerance(double threshold);

    /** Writes disparity value and its score for the pixel at index pos. */
    protected abstract void addCost(int pos, int value, float cost);

    /** Marks the pixel at index pos as having no disparity. */
    protected abstract void finishRow(int pos);

    @Override
    public Class<DI> getComponentType() {
        return imageClass;
    }

    /**
     * Sets the disparity image that rows are written into and the disparities searched, minDisparity to maxDisparity
     * (both included).
     */
    @Override
    public void fill(DI image, @Nullable2 FloatRaster mask, int minDisparity, int maxDisparity, int radius) {
        this.image = image;
        this.minDisparity = minDisparity;
        this.maxDisparity = maxDisparity;
        this.disparityRange = maxDisparity - minDisparity + 1;
        this.maxRange = disparityRange;
        costFunction.resize(image.startIndex + image.stride * image.height);
    }

    /** The largest disparity column x can have: the matching pixel must lie inside the other image. */
    protected int clampDisparity(int x) {
        return Math.min(x, maxDisparity);
    }
}
