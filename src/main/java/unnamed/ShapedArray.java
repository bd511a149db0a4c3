package unnamed;

/**
 * Wrapper for the shape of most array types (shape means number of elements in each dimension).
 */
public abstract class ShapedArray implements Shape {
    /**
     * Integer array wrapper containing the shape of the array. Initialized to an empty array but
     * subclasses can reassign this as necessary to reflect the shape of the array.
     */
    public int[] dims = new int[0];

    @Override
    public int[] getIndices() {
        return dims;
    }

    /**
     * Returns the size of the specified shape dimension.
     * @param index A valid shape dimension index, or a negative offset to index from {@code length}
     * @return The number of elements in the given shape dimension
     */
    @Override
    public int getSize(int index) {
        return index < 0 ? dims[dims.length + index] : dims[index];
    }

    /**
     * Returns the number of dimensions of the array.
     * @return The number of dimensions
     */
    @Override
    public int getDimension() {
        return dims.length;
    }

    /**
     * Returns a new zero-filled array with one entry per shape dimension.
     * @return The new array
     */
    @Override
    public int[] getExtents() {
        return new int[getDimension()];
    }

    /**
     * Returns whether the shape of the array equals the given sizes.
     * @param shape The sizes to compare with
     * @return Whether the number of dimensions and every size match
     */
    @Override
    public boolean containsAll(int... shape) {
        if (this.dims.length != shape.length) {
            return false; // early exit
        }
        for (int j = 0; j < shape.length; j++) {
            if (this.dims[j] != shape[j]) {
                return false;
            }
        }
        return true;
    }
}
