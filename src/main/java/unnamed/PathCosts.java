package unnamed;

/**
 * How many disparities a pixel of an image row can take, for a row of length pixels and disparities from minDisparity
 * over a range of rangeD: a left pixel x matches right pixels x - minDisparity - d, a right pixel x left pixels
 * x + minDisparity + d, and both must lie in the row.
 */
public class PathCosts {
    private int length;
    private int minDisparity;
    private int rangeD;

    public void configure(int length, int minDisparity, int rangeD) {
        this.length = length;
        this.minDisparity = minDisparity;
        this.rangeD = rangeD;
    }

    /** Number of disparities of left pixel x. */
    public int getRange(int x) {
        return Math.min(rangeD, x - minDisparity + 1);
    }

    /** Number of disparities of right pixel x. */
    public int getReverseRange(int x) {
        return Math.min(rangeD, length - minDisparity - x);
    }
}
