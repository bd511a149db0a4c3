package unnamed;

/**
 * Solves linear systems using an LU decomposition.
 */
public class LowerUpperSolver extends LuSolverBase
{
	private float[] luData;
	private int[] pivots;

	/**
	 * Initializes the decomposition.
	 * 
	 * @param decomp
	 *            Performs the underlying LU factorization.
	 */
	public LowerUpperSolver( LuDecomposer decomp )
	{
		super( decomp );
	}

	@Override
	public boolean decompose( FloatDenseMatrix A )
	{
		boolean ret = super.decompose( A );

		// pivot table and LU data of the decomposition
		pivots = decomposition.getPivots();
		luData = decomposition.getLU().data;

		return ret;
	}

	@Override
	public void solve( FloatDenseMatrix imageBase, FloatDenseMatrix ImageBase )
	{
		Copier.checkShapes( rows, cols, imageBase, ImageBase );

		if ( imageBase == ImageBase )
		{
			throw new IllegalArgumentException( "Current doesn't support using the same matrix instance" );
		}

		// swap rows according to the pivot table
		PivotOps.applyPivots( pivots, imageBase, ImageBase );

		// forward pass
		int _nr = imageBase.numCols;
		float bd[] = ImageBase.data;

		for ( int i = 0; i < cols - 1; i++ )
		{
			int i_index = i * _nr;
			for ( int j = i + 1; j < this.cols; j++ )
			{
				for ( int col = 0; col < _nr; col++ )
				{
					bd[ j * _nr + col ] -= bd[ i_index + col ] * luData[ j * this.cols + i ];
				}
			}
		}

		// backward substitution
		for ( int i = cols - 1; i >= 0; i-- )
		{
			for ( int j = 0; j < _nr; j++ )
			{
				bd[ i * _nr + j ] /= luData[ i * cols + i ];
			}

			for ( int j = 0; j < i; j++ )
			{
				int i_index = i * _nr;
				for ( int col = 0; col < _nr; col++ )
				{
					bd[ j * _nr + col ] -= bd[ i_index + col ] * luData[ j * this.cols + i ];
				}
			}
		}
	}
}
