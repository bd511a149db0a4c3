package unnamed;

/**
 * The shape of a matrix: its rows, columns and number of elements.
 */
public interface MatrixView {

	int numRows();

	int numColumns();

	int numElements();
}
