package unnamed;

public interface MatrixOperator<MatrixType extends Matrix> extends MatrixSource2<MatrixType> {
    MatrixType transform(@Nullable MatrixType matrix, boolean complement);

    MatrixType invert(@Nullable MatrixType resultHint);

    /** The diagonal and the subdiagonal of the tridiagonal factor. */
    void getDiagonals(float[] diag, float[] sub);
}
