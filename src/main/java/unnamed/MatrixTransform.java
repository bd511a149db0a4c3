/*
 * Matrix source that writes its transform into an optional output matrix and reports validity.
 */
package unnamed;

public interface MatrixTransform<MatrixType extends Matrix>
    extends MatrixSource2<MatrixType> {
    MatrixType transform( @Nullable2 MatrixType out );

    boolean isValid();
}
