package unnamed;

public interface FixedSizeMatrix extends Grid2
{
	@Override
	default <T extends Matrix> T create(int rows , int cols) {
		if( rows != getRowCount() || cols != getColumnCount())
			throw new RuntimeException("Fixed sized matrices can't be used to create matrices of arbitrary shape");

		return createLike();
	}
}
