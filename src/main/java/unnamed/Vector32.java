/*
 * Three-element float vector exposed through the FixedSizeMatrix interface as a 3-row, 1-column
 * matrix. Access by row and column maps both the column and the row shape onto the x, y and z
 * fields, and get and setElement delegate to getValue and setValue so all four follow the same
 * index rule. The vector can be filled from a row or column matrix, an array or three floats. An
 * optional label changes how print formats it.
 */
package unnamed;

/**
 * Simple implementation of a FixedSizeMatrix for vectors of size 3.
 */
public class Vector32 implements FixedSizeMatrix {

    public Vector32() {
    }

    public Vector32(Vector32 src) {
        x = src.x;
        y = src.y;
        z = src.z;
    }

    public Vector32(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public int getNumCols() {
        return 1;
    }

    @Override
    public void setElement(int row, int col, float val) {
        setValue(row, col, val);
    }

    @Override
    public void zero() {
        x = 0;
        y = 0;
        z = 0;
    }

    @Override
    public <T extends Matrix> T createLike() {
        return (T) new Vector32();
    }

    @Override
    public float get(int row, int col) {
        return getValue(row, col);
    }

    @Override
    public int getNumElements() {
        return 3;
    }

    /**
     * Accepts a 3x1 or a 1x3 source and throws for any other shape. The source must be a Grid2 or
     * the cast fails with ClassCastException.
     */
    @Override
    public void setFromMatrix(Matrix source) {
        Grid2 src = (Grid2) source;
        if (src.getNumCols() == 1 && src.getNumRows() == 3) {
            x = src.get(0, 0);
            y = src.get(1, 0);
            z = src.get(2, 0);
        } else if (src.getNumRows() == 1 && src.getNumCols() == 3) {
            x = src.get(0, 0);
            y = src.get(0, 1);
            z = src.get(0, 2);
        } else {
            throw new IllegalArgumentException("Incompatible shape");
        }
    }

    public void set(float x0, float y0, float z0) {
        x = x0;
        y = y0;
        z = z0;
    }

    /**
     * Reads three consecutive values starting at offset, so elements needs at least offset + 3
     * entries.
     */
    public void setFromArray(int offset, float[] elements) {
        x = elements[offset + 0];
        y = elements[offset + 1];
        z = elements[offset + 2];
    }

    @Override
    public <T extends Matrix> T copy() {
        // Copies only x, y and z; the label is not carried over.
        return (T) new Vector32(this);
    }

    @Override
    public MatrixType getType() {
        return MatrixType.UNSPECIFIED;
    }

    /**
     * Either row or col may select the element as long as the other is zero. The index is the
     * larger of the two, so (2,0) and (0,2) both return z, while (1,1) is rejected.
     */
    @Override
    public float getValue(int row, int col) {
        if (row != 0 && col != 0) {
            throw new IllegalArgumentException("Row or column must be zero since this is a vector");
        }
        int idx = Math.max(row, col);
        if (idx == 0) {
            return x;
        } else if (idx == 1) {
            return y;
        } else if (idx == 2) {
            return z;
        } else {
            throw new IllegalArgumentException("Out of range. " + idx);
        }
    }

    @Override
    public void print() {
        if (label != null) printWithLabel(label);
        else MatrixPrinter.print(System.out, this, 11);
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getNumRows() {
        return 3;
    }

    @Override
    public void printWithLabel(String label) {
        MatrixPrinter.printWithLabel(System.out, this, label);
    }

    @Override
    public void setValue(int row, int col, float val) {
        if (row != 0 && col != 0) {
            throw new IllegalArgumentException("Row or column must be zero since this is a vector");
        }
        int idx = Math.max(row, col);
        if (idx == 0) {
            this.x = val;
        } else if (idx == 1) {
            this.y = val;
        } else if (idx == 2) {
            this.z = val;
        } else {
            throw new IllegalArgumentException("Out of range. " + idx);
        }
    }

    // Fields
    public float x, y, z;

    private String label;
}
