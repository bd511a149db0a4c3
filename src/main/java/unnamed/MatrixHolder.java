/*
 * Holds a matrix and its cached row and column counts, and applies it through SolverHelper;
 * setMatrix must be called before apply.
 */
package unnamed;

public abstract class MatrixHolder implements  Applier<FloatDenseMatrix>
{

	@Nullable2
	protected FloatDenseMatrix matrix;
	protected int rows;
	protected int cols;

	/**
	 * rows and cols are copied here, so they reflect the matrix as it was when set.
	 */
	protected void setMatrix( FloatDenseMatrix newMatrix )
	{
		this.matrix = newMatrix;
		this.rows = newMatrix.numRows;
		this.cols = newMatrix.numCols;
	}

	@Nullable2
	public FloatDenseMatrix getMatrix()
	{
		return matrix;
	}

	@Override
	public void apply( FloatDenseMatrix ImageBase )
	{
		if ( matrix == null )
		{
			throw new RuntimeException( "Must call setA() first" );
		}

		SolverHelper.apply( this, matrix, ImageBase );
	}

}
