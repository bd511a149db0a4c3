/*
 * Holds a grid's row and column counts and a flat float array, and gives raw-index element access
 * plus in-place arithmetic that returns the stored value. Subclasses decide how a (row, column)
 * pair maps to an array slot through indexOf, and how storage is reallocated through
 * resizeInternal. The public resize always discards old values, and copyFrom builds on that by
 * resizing first and then copying. Printing goes to standard output through MatrixPrinter.
 */
package unnamed;

public abstract class AbstractGrid implements ResizableMatrix, Grid2 {
    public int rowCount, columnCount;
    public float[] data = Copier.EMPTY;

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Calls Copier.checkSize before storing the counts, unlike setRowCount and setColumnCount,
     * which assign with no call at all.
     */
    protected void setSize(int rowCount, int columnCount) {
        Copier.checkSize(rowCount, columnCount);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    /**
     * Each *At method works on a raw position in data, not on a row and column. It writes the
     * result back and returns it. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public float divideAt(int index, float value) {
        return (data[index] /= value);
    }

    public float getAt(int index) {
        return data[index];
    }

    public float[] getData() {
        return data;
    }

    public abstract int indexOf(int row, int column);

    @Override
    public void resize(int rowCount, int columnCount) {
        // Passes false, so the grid's previous values are not kept.
        this.resizeInternal(rowCount, columnCount, false);
    }

    public GridView2 createView(boolean isRowMajor, int rowStart, int rowEnd, int colStart, int colEnd) {
        return new GridView2(this, isRowMajor, rowStart, rowEnd, colStart, colEnd);
    }

    public float subtractAt(int index, float value) {
        return (data[index] -= value);
    }

    public float addAt(int index, float value) {
        return (data[index] += value);
    }

    public abstract void resizeInternal(int rowCount, int columnCount, boolean preserveValues);

    public float setAt(int index, float value) {
        return (data[index] = value);
    }

    /**
     * Stores the given reference; rowCount and columnCount are left unchanged.
     */
    public void setData(float[] value) {
        data = value;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public void print() {
        MatrixPrinter.print(System.out, this, 11);
    }

    public void copyFrom(AbstractGrid other) {
        // The resize must come first so that data can hold other.getNumElements() values before
        // arraycopy writes them from index 0.
        resize(other.rowCount, other.columnCount);
        int dataLength = other.getNumElements();
        System.arraycopy(other.data, 0, data, 0, dataLength);
    }

    public float multiplyAt(int index, float value) {
        return (data[index] *= value);
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public void printWithLabel(String label) {
        MatrixPrinter.printWithLabel(System.out, this, label);
    }
}
