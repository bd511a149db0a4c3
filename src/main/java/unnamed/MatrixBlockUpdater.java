/*
 * Decomposes each matrix with the given Decomposition, copies out a rows x rows left factor into
 * lhs and a rows x cols factor into output, and then solves column by column. Each column is
 * multiplied by lhs transposed and solved against output. Buffers are reallocated only when a
 * matrix exceeds the largest size seen. solve needs a successful update first, because it reads
 * the buffers and factors that update fills.
 */
package unnamed;

public class MatrixBlockUpdater extends MatrixHolder
{

	protected FloatDenseMatrix lhs;
	protected FloatDenseMatrix output;
	private FloatDenseMatrix columnBuffer;
	private FloatDenseMatrix tempBuffer;
	/**
	 * Starting at -1 makes the first update always allocate.
	 */
	protected int maxRows = -1, maxCols = -1;
	private Decomposition source;

	public MatrixBlockUpdater(Decomposition source)
	{
		this.source = source;
	}

	@Override
	public double getNorm()
	{
		return MatrixOps.norm(output);
	}

	@Override
	public boolean isConverged()
	{
		return source.isConverged();
	}

	@Override
	public boolean isStationary()
	{
		return false;
	}

	public Decomposition getStore()
	{
		return source;
	}

	@Override
	public Collection2<FloatDenseMatrix> getResult()
	{
		return source;
	}

	public FloatDenseMatrix getLeft()
	{
		return lhs;
	}

	public FloatDenseMatrix getRight()
	{
		return output;
	}

	@Override
	public boolean update(FloatDenseMatrix matrix)
	{
		// Smaller matrices reuse the existing buffers through reshape, without reallocating.
		if (matrix.numRows > maxRows || matrix.numCols > maxCols)
		{
			allocate(matrix.numRows, matrix.numCols);
		}
		setMatrix(matrix);
		if (!source.decompose(matrix))
		{
			return false;
		}
		// Reshaped without keeping contents, since the factors overwrite them next.
		lhs.reshape(rows, rows, false);
		output.reshape(rows, cols, false);
		source.addLeft(lhs, false);
		source.getFactor(output, false);
		return true;
	}

	public void allocate(int rows, int cols)
	{
		maxRows = rows;
		maxCols = cols;
		lhs = new FloatDenseMatrix(rows, rows);
		output = new FloatDenseMatrix(rows, cols);
		columnBuffer = new FloatDenseMatrix(rows, 1);
		tempBuffer = new FloatDenseMatrix(rows, 1);
	}

	@Override
	public void solve(FloatDenseMatrix left, FloatDenseMatrix result)
	{
		Copier.checkShapes(rows, cols, left, result);
		int width = left.numCols;
		columnBuffer.reshape(rows, 1, false);
		tempBuffer.reshape(rows, 1, false);
		for (int column = 0; column < width; column++)
		{
			for (int i = 0; i < rows; i++)
			{
				// Copies one column of the right-hand side into a contiguous vector.
				columnBuffer.data[i] = left.get(i, column);
			}
			FloatMatrixOps.multiplyTransposeA(lhs, columnBuffer, tempBuffer);
			// tempBuffer holds lhs transposed times the column, and the solve reads the first cols
			// entries of output's data. Only those first cols entries are copied into the result
			// column.
			TriangularSolver.solve(output.data, tempBuffer.data, cols);
			for (int j = 0; j < cols; j++)
			{
				result.set(j, column, tempBuffer.data[j]);
			}
		}
	}

}
