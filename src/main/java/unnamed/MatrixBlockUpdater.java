package unnamed;

public class MatrixBlockUpdater extends MatrixHolder
{

	protected Matrix32 lhs;
	protected Matrix32 output;
	private Matrix32 columnBuffer;
	private Matrix32 tempBuffer;
	protected int maxRows = -1, maxCols = -1;
	private Collection2<Matrix32> source;

	public MatrixBlockUpdater(Collection2<Matrix32> source)
	{
		this.source = source;
	}

	@Override
	public double computeValue()
	{
		return Norms.norm(output);
	}

	@Override
	public boolean isDone()
	{
		return source.isEmpty();
	}

	@Override
	public boolean isReversible()
	{
		return false;
	}

	public Collection2<Matrix32> getStore()
	{
		return source;
	}

	@Override
	public Collection2<Matrix32> getDataSource()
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
	public boolean processRow(Matrix32 matrix)
	{
		if (matrix.rows > maxRows || matrix.cols > maxCols)
		{
			allocate(matrix.rows, matrix.cols);
		}
		setMatrix(matrix);
		if (!source.add(matrix))
		{
			return false;
		}
		lhs.reshape(rows, rows, false);
		output.reshape(rows, cols, false);
		source.addLeft(lhs, false);
		source.addRight(output, false);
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
	public void computeBlock(Matrix32 left, Matrix32 result)
	{
		Copier.copy(rows, cols, left, result);
		int width = left.cols;
		columnBuffer.reshape(rows, 1, false);
		tempBuffer.reshape(rows, 1, false);
		for (int column = 0; column < width; column++)
		{
			for (int i = 0; i < rows; i++)
			{
				columnBuffer.data[i] = left.get(i, column);
			}
			MatrixOps4.multiply(lhs, columnBuffer, tempBuffer);
			ArrayUtil.copy(output.data, tempBuffer.data, cols);
			for (int j = 0; j < cols; j++)
			{
				result.set(j, column, tempBuffer.data[j]);
			}
		}
	}

}
