package unnamed;

public abstract class MatrixHolder implements  Applier<Matrix32>
{

	@Nullable2
	protected Matrix32 matrix;
	protected int rows;
	protected int cols;

	protected void setMatrix( Matrix32 newMatrix )
	{
		this.matrix = newMatrix;
		this.rows = newMatrix.numRows;
		this.cols = newMatrix.numCols;
	}

	@Nullable2
	public Matrix32 getMatrix()
	{
		return matrix;
	}

	@Override
	public void apply( Matrix32 ImageBase )
	{
		if ( matrix == null )
		{
			throw new RuntimeException( "Must call setA() first" );
		}

		SolverHelper.apply( this, matrix, ImageBase );
	}

}
