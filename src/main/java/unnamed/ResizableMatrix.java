package unnamed;

/**
 * A matrix whose shape can be changed after it is made.
 */
public interface ResizableMatrix extends Matrix {

	void resize(int rowCount, int columnCount);

	/** Sets element (row, col). */
	void mark(int row, int col);
}
