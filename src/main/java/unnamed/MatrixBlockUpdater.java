package unnamed;

public class MatrixBlockUpdater extends MatrixHolder
{

	protected Matrix32 lhs;
	protected Matrix32 output;
	private Matrix32 columnBuffer;
	private Matrix32 tempBuffer;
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
	public Collection2<Matrix32> getResult()
	{
		return source;
	}

	public Matrix32 getLeft()
	{
		return lhs;
	}

	public Matrix32 getRight()
	{
		return output;
	}

	@Override
	public boolean update(Matrix32 matrix)
	{
		if (matrix.numRows > maxRows || matrix.numCols > maxCols)
		{
			allocate(matrix.numRows, matrix.numCols);
		}
		setMatrix(matrix);
		if (!source.decompose(matrix))
		{
			return false;
		}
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
		lhs = new Matrix32(rows, rows);
		output = new Matrix32(rows, cols);
		columnBuffer = new Matrix32(rows, 1);
		tempBuffer = new Matrix32(rows, 1);
	}

	@Override
	public void solve(Matrix32 left, Matrix32 result)
	{
		Copier.checkShapes(rows, cols, left, result);
		int width = left.numCols;
		columnBuffer.reshape(rows, 1, false);
		tempBuffer.reshape(rows, 1, false);
		for (int column = 0; column < width; column++)
		{
			for (int i = 0; i < rows; i++)
			{
				columnBuffer.data[i] = left.get(i, column);
			}
			FloatMatrixOps.multiplyTransposeA(lhs, columnBuffer, tempBuffer);
			TriangularSolver.solve(output.data, tempBuffer.data, cols);
			for (int j = 0; j < cols; j++)
			{
				result.set(j, column, tempBuffer.data[j]);
			}
		}
	}

}
