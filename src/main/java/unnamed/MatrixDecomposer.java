/*
 * Factors a square block matrix one block column at a time. BlockFactorizer factors each diagonal
 * block, then BlockUpdater and BlockSolver process the strip beside or below it and the trailing
 * corner, and the result is finally marked triangular. decompose picks the upper or lower path
 * from the constructor flag and keeps a reference to the input, which getMatrix and getTransform
 * later read. The three SubMatrix views and the returned Vertex are reused across calls.
 */
package unnamed;

/**
 * Blocked decomposition of a square matrix into an upper or lower triangular
 * factor, chosen by the constructor flag.
 */
public class MatrixDecomposer implements MatrixProvider<FloatBlockMatrix>
{
    private FloatBlockMatrix matrix;
    private final SubMatrix tempA = new SubMatrix();
    private final SubMatrix tempB = new SubMatrix();
    private final SubMatrix tempC = new SubMatrix();
    private final Vertex tempD = new Vertex();

    /**
     * Fixed at construction; it selects the decomposition path and is the value isValid reports.
     */
    private final boolean upper;


    public MatrixDecomposer( boolean upper ) {
        this.upper = upper;
    }

    private boolean decomposeUpper() {

        FloatBlockMatrix mat = this.matrix;
        int blockWidth = mat.blockLength;

        tempA.wrap(this.matrix);
        tempB.wrap(this.matrix);
        tempC.wrap(this.matrix);

        // Example: with 10 rows and blockLength 4, the loop visits i = 0, 4 and 8 with heights 4,
        // 4 and 2.
        for( int i = 0; i < mat.numRows; i += blockWidth) {
            int blockHeight = Math.min(blockWidth, mat.numRows-i);

            // diagonal block
            tempA.row0 = i;
            tempA.row1 = i + blockHeight;
            tempA.col0 = i;
            tempA.col1 = i + blockHeight;

            // A failed diagonal block ends decomposition with false. Blocks before it have already
            // been processed, and the triangular marking is skipped.
            if( !BlockFactorizer.factorUpper(tempA))
                return false;

            // block to the right of the diagonal block
            tempB.row0 = i;
            tempB.row1 = i+blockHeight;
            tempB.col0 = i+blockHeight;
            tempB.col1 = mat.numCols;

            // remaining lower right part
            tempC.row0 = i+blockHeight;
            tempC.row1 = mat.numCols;
            tempC.col0 = i+blockHeight;
            tempC.col1 = mat.numCols;

            // Only full-height blocks update the strip and the corner. In the 10-row example, the
            // last 2x2 block at i = 8 is factored alone, and its strip spans columns 10 to 10, so
            // it is empty.
            if( blockHeight == blockWidth ) {
                BlockUpdater.update(blockHeight, false, tempA, tempB, false, true);
                BlockSolver.solveUpper(blockHeight, tempC, tempB);
            }
        }

        MatrixUtils.setTriangular(true, mat);

        return true;
    }

    private boolean decomposeLower() {

        FloatBlockMatrix mat = this.matrix;
        int blockWidth = mat.blockLength;

        tempA.wrap(this.matrix);
        tempB.wrap(this.matrix);
        tempC.wrap(this.matrix);

        for( int i = 0; i < mat.numRows; i += blockWidth) {
            int blockHeight = Math.min(blockWidth, mat.numRows-i);

            // diagonal block
            tempA.row0 = i;
            tempA.row1 = i + blockHeight;
            tempA.col0 = i;
            tempA.col1 = i + blockHeight;

            if( !BlockFactorizer.factorLower(tempA))
                return false;

            // block below the diagonal block
            tempB.row0 = i+blockHeight;
            tempB.row1 = mat.numRows;
            tempB.col0 = i;
            tempB.col1 = i+blockHeight;

            // remaining lower right part
            tempC.row0 = i+blockHeight;
            tempC.row1 = mat.numRows;
            tempC.col0 = i+blockHeight;
            tempC.col1 = mat.numRows;

            // Same full-block rule as the upper path, with the strip taken below the diagonal
            // block instead of to its right.
            if( blockHeight == blockWidth ) {
                BlockUpdater.update(blockHeight, true, tempA, tempB, true, false);
                BlockSolver.solveLower(blockHeight, tempC, tempB);
            }
        }

        MatrixUtils.setTriangular(false, mat);

        return true;
    }

    @Override
    public boolean decompose( FloatBlockMatrix m ) {

        // Non-square input is rejected before the reference is stored, so the previous matrix
        // stays in place.
        if( m.numRows != m.numCols ) {
            throw new IllegalArgumentException("A must be square");
        }

        this.matrix = m;

        if( upper ) {

            return decomposeUpper();
        } else {

            return decomposeLower();
        }
    }

    @Override
    public FloatBlockMatrix getMatrix( @Nullable2 FloatBlockMatrix storage ) {
        // With null storage, the decomposed matrix itself is returned, so the caller's changes
        // show up in this object. Otherwise storage is filled through set.
        if( storage == null )
            return this.matrix;
        storage.set(matrix);
        return storage;
    }

    @Override
    public Vertex getTransform() {

        // square of the product of the diagonal elements of the factor
        FloatBlockMatrix mat = matrix;
        int blockWidth = mat.blockLength;

        float diag = 1;
        for( int i = 0; i < mat.numRows; i += blockWidth) {
            int blockHeight = Math.min(blockWidth, mat.numRows-i);

            // numRows*i skips i full rows and i*blockHeight skips i columns of blockHeight-tall
            // blocks. The step of blockHeight+1 then moves one row down and one column right
            // inside a block with blockHeight entries per row. Example: with 10 rows, blockLength
            // 4 and i = 4, the walk starts at 56 and visits 56, 61, 66 and 71.
            int indexDiag = matrix.numRows*i+i*blockHeight;
            for( int j = 0; j < blockHeight; j++ ) {
                diag *= matrix.data[indexDiag];
                indexDiag += blockHeight+1;
            }
        }
        // Squares the product of the diagonal entries. The same Vertex instance is returned by
        // every call and overwritten each time, and getTransform needs a prior decompose to have
        // stored a matrix.
        tempD.real = diag*diag;
        tempD.imag = 0;
        return tempD;
    }

    @Override
    public boolean isSymmetric() {
        return true;
    }

    @Override
    public boolean isValid() {
        // Reports the constructor flag, so only an upper-path decomposer reports true.
        return upper;
    }
}
