package unnamed;

public class MatrixCopy extends GridBuffer
{
	/**
	 * Create an empty matrix
	 *
	 */
	public MatrixCopy()
	{
		super();
	}
	
	/**
	 * Reshapes to width x height and copies the data row by row:
	 * output.set(x, y, data[width*y + x]);
	 */
	@Override
	public void reshape(int width, int height)
	{
		// data is read row-major, so with width 3 the cell (1,2) comes from data[7].
		super.reshape( width, height);
		resizeOutput(width, height);

		for (int i=0,y=0;y<height;y++)
			for (int x=0;x<width;x++,i++)
				output.set(x, y, data[i]);
	}
	
	@Override
	public MatrixCopy copy()
	{
		MatrixCopy copy = new MatrixCopy();
		copy.setTo(this);
		return copy;
	}
	


}
