/*
 * Declares the operations shared by Serializable matrix types: copying, assigning, sized creation,
 * transposing, identity, size queries, labeling and printing.
 */
package unnamed;

import java.io.Serializable;

/**
 * Interface for all matrix classes.
 */
public interface Matrix extends Serializable {

	<T extends Matrix> T copy();

	void assign(Matrix a);

	MatrixType getType();

	void setIdentity();

	void print();

	<T extends Matrix> T create( int rows , int cols );

	int getColumnCount();

	int getRowCount();

	void setLabel(String label);

	<T extends Matrix> T transpose();
}
