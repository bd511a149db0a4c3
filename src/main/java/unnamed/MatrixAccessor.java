package unnamed;

/**
 * Describes the interface for accessing {@link Matrix} data.
 *
 * @param <MatrixType> The {@link Matrix} type accessed.
 *
 */
public interface MatrixAccessor<MatrixType extends Matrix>
        extends MatrixSource<MatrixType> {

    /**
     * Gets a {@link Vertex} object for a row in this matrix.
     *
     * @param i The index of the row to return.
     *
     * @return A {@link Vertex} for the row.
     */
    public abstract Vertex getRow(final int i);
}
