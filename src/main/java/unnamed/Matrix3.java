/*
 * Declares a matrix contract whose operations mostly return the implementing type T, so chained
 * calls keep the concrete type, while arguments take any Matrix3<?> so different implementations
 * can be combined. Only three members have default bodies, and each delegates to other members:
 * zeroed to setZero, size to rows and cols, and valueAt to cell.
 */
package unnamed;

import java.io.IOException;

/**
 * The bound T extends Matrix3<T> makes T the implementing type itself, which lets every method
 * that returns T hand back that concrete type.
 */
public interface Matrix3<T extends Matrix3<T>> {
    T rowView(int i);
    double[][] toArray();
    int cols();
    T transpose();
    Complex asColumn();
    T add(Matrix3<?> other);
    T negated();
    void save(String path) throws IOException;
    T addScaled(double alpha, Matrix3<?> other);
    T normalize();
    T fillRange(double start, double end);
    T applyFunction(MatrixFunctions.UnaryElementFunction fn);
    T sqrtAll();
    int nonZeroCount();
    T absAll();
    T sumAll(Matrix3<?>... others);
    T squared();
    T exp();
    double elementAt(int row, int col);
    T log();
    /**
     * Returns whatever setZero returns.
     */
    default T zeroed() { return setZero() ; }
    Complex asRow();
    void setColumn(int col, int colIdx, Complex value);
    T multiply(Matrix3<?> other);
    T rowOf(int i);
    double sum();
    T subtract(Matrix3<?> other);
    double max();
    double min();
    T divide(Matrix3<?> other);
    Complex asVector();
    /**
     * Uses int multiplication, so 3 rows by 4 columns gives 12, and a product past
     * Integer.MAX_VALUE wraps around.
     */
    default int size() {
        return rows() * cols();
    }
    boolean hasValueAt(int row, int col);
    T multiplyElements(Matrix3<?> other);
    T sign();
    T pow(Matrix3<?> exp);
    T append(Matrix3<?> below);
    T scale(double scalar);
    T copy();
    T applyFunction2(MatrixFunctions.BinaryElementFunction fn);
    T multiplyAll(Matrix3<?>... matrices);
    double norm();
    T clip(double min, double max);
    double get(int i);
    MatrixType getType();
    boolean isSquare();
    T elementwiseMin(Matrix3<?> other);
    T invert();
    T powScalar(double exp);
    /**
     * Passes the indices to cell in the same (row, column) order.
     */
    default double valueAt(int i, int j) { return cell(i, j); }
    MatrixView view(boolean copy, int rStart, int cStart, int rEnd, int cEnd);
    T setZero();
    void clear();
    void dump(String path) throws IOException;
    int rows();
    T addScalar(double scalar);
    double valueOfCell(int index, int row);
    T setBlock(int row, int col, Matrix3<?> sub);
    T subMatrix(int rStart, int cStart, int rEnd, int cEnd);
    T column(int j, int col);
    double mean();
    T negate();
    T subtractScalar(double scalar);
    T affine(double min, double max);
    boolean isEmpty();
    double variance();
    void print(String name);
    T diagonalize(boolean soft, int idx);
    int indexOf(int rowOffset, int colOffset);
    T copyRow();
    double trace();
    double dot(Matrix3<?> other);
    T withoutRow(int row, int row1);
    double frobenius();
    double cell(int row, int col);
    T divideScalar(double scalar);
    double sumAbs();
    boolean allClose(Matrix3<?> other, double colTolerance);
}
