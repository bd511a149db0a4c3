package unnamed;

public interface Shape {
    int[] getIndices();

    int getSize(int dimension);

    int getDimension();

    int[] getExtents();

    /**
     * Varargs, so an int array can be passed directly.
     */
    boolean containsAll(int... indices);

    Class getElementType();
}
