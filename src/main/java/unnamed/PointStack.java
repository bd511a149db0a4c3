package unnamed;

import java.util.Arrays;

/**
 * The points of a series of contours, stored one contour after another. Points are added to the contour started
 * last; the last contour can be dropped again.
 */
public class PointStack {
    private int[] coords = new int[64];
    private int pointCount;
    // index of the first point of each contour
    private int[] starts = new int[8];
    private int contourCount;

    /** Starts a new, empty contour. */
    public void startContour() {
        if (contourCount == starts.length)
            starts = Arrays.copyOf(starts, contourCount * 2);
        starts[contourCount++] = pointCount;
    }

    /** Adds a point to the current contour. */
    public void push(int x, int y) {
        if (2 * pointCount + 2 > coords.length)
            coords = Arrays.copyOf(coords, coords.length * 2);
        coords[2 * pointCount] = x;
        coords[2 * pointCount + 1] = y;
        pointCount++;
    }

    /** Drops the current contour and its points. */
    public void pop() {
        if (contourCount == 0)
            return;
        pointCount = starts[--contourCount];
    }

    /** The number of points in the current contour (0 when there is none). */
    public int size() {
        return contourCount == 0 ? 0 : pointCount - starts[contourCount - 1];
    }

    /** Drops all contours. */
    public void clear() {
        pointCount = 0;
        contourCount = 0;
    }
}
