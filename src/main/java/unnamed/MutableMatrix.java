/*
 * Interface extending ResizableMatrix with operations to clear, mark and query cells, set rows,
 * normalize and swap.
 */
package unnamed;

public interface MutableMatrix extends ResizableMatrix {

    void clearAll();

    @Override
    public void setIdentity();

    public void setRow(int src, int dest, int memOffset);

    public void normalize();

    boolean isSet(int row, int col);

    @Override
    void mark(int row, int col);

    int size();

    void swap(int i, int j);
}
