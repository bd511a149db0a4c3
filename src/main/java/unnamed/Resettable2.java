package unnamed;

/**
 * A matrix that can take another shape, copy another matrix of its kind and make a new one like itself.
 */
public interface Resettable2 {

    /** Gives the matrix this shape; its values are then undefined. */
    void reshape(int numRows, int numCols);

    /** Copies the other matrix, shape and values, into this one. */
    void setTo(Resettable2 other);

    /** A new matrix of the same kind and shape. */
    <T extends Resettable2> T createLike();
}
