package unnamed;

/**
 * A square convolution kernel of size x size weights; border is the index of its centre row and column (size / 2
 * unless given).
 */
public abstract class BaseMatrix {
    public int size;
    public int border;

    protected BaseMatrix() {
    }

    protected BaseMatrix(int size) {
        this(size, size / 2);
    }

    protected BaseMatrix(int size, int border) {
        this.size = size;
        this.border = border;
    }

    /** True when the kernel holds only some of its weights. */
    public abstract boolean isSparse();

    public abstract double getValue(int row, int col);

    public abstract BaseMatrix copy();
}
