package unnamed;

import boofcv.struct.border.BorderIndex1D;

/**
 * A lookup of an image's pixels by a column rule and a row rule, each mapping a coordinate outside the image to one
 * inside. (estimation-sfm's LookupTable is another class.)
 */
public interface LookupTable2 {
    /** The rule for x (columns). */
    BorderIndex1D getRight();

    /** The rule for y (rows). */
    BorderIndex1D getLeft();

    /** A table with copies of both rules, not yet on an image. */
    LookupTable2 copy();
}
