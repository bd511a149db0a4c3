/*
 * package unnamed; Holds coordinate arrays and bounding values for a shape; nothing here computes
 * the min and max fields from the arrays, so they stay 0.0 until set from outside.
 */
package unnamed;

public class Envelope {
    public double[] xValues;
    public double[] yValues;
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;

    public Envelope(int exteriorRingSize) {
        xValues = new double[exteriorRingSize];
        // yValues gets twice the slots of xValues, so a ring size of 4 gives 4 x slots and 8 y
        // slots.
        yValues = new double[exteriorRingSize * 2];
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMinY() {
        return minY;
    }

    public double getMinX() {
        return minX;
    }
}
