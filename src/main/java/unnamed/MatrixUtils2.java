package unnamed;

import java.util.Random;

public class MatrixUtils2 {

  /**
   * Copies the data contained in 'src' into 'dst'.  Both matrices must have the same
   * number of rows and columns.
   */
  public static void copy(Matrix4 src, Matrix4 dst) {
    // Dimensions come from src only; dst's size is never compared.
    int cols = src.getNumCols();
    int rows = src.getNumRows();

    for (int row = 0; row < rows; row++) {
      for (int col = 0; col < cols; col++) {
        dst.set(row, col, src.get(row, col));
      }
    }
  }

  public static boolean isEqual(Matrix4 a, Matrix4 b, double tol) {
    if (a.getNumRows() != b.getNumRows() || a.getNumCols() != b.getNumCols()) {
      return false;
    }

    for (int row = 0; row < a.getNumRows(); row++) {
      for (int col = 0; col < a.getNumCols(); col++) {
        // A difference equal to tol still counts as equal. A NaN difference does not pass, because
        // the comparison is false.
        if (!(Math.abs(a.get(row, col) - b.get(row, col)) <= tol)) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * @param upper if true upper triangular, false if lower triangular
   */
  public static boolean isTriangularEqual(boolean upper, Matrix4 a, Matrix4 b, double tol) {
    if (a.getNumRows() != b.getNumRows() || a.getNumCols() != b.getNumCols())
      return false;

    if (upper) {
      for (int row = 0; row < a.getNumRows(); row++) {
        // The upper case checks col >= row and the lower case checks row >= col, so the diagonal
        // is compared either way.
        for (int col = row; col < a.getNumCols(); col++) {
          if (!(Math.abs(a.get(row, col) - b.get(row, col)) <= tol)) {
            return false;
          }
        }
      }
    } else {
      for (int col = 0; col < a.getNumCols(); col++) {
        for (int row = col; row < a.getNumRows(); row++) {
          if (!(Math.abs(a.get(row, col) - b.get(row, col)) <= tol)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Checks to see if the provided matrix is an identity matrix to within tolerance.
   */
  public static boolean isIdentity(Matrix4 mat, double error) {
    // The matrix need not be square; only the main diagonal must be ones.
    for (int row = 0; row < mat.getNumRows(); row++) {
      for (int col = 0; col < mat.getNumCols(); col++) {
        double val = mat.get(row, col);

        if (row == col) {
          if (Math.abs(val - 1.0) > error)
            return false;
        } else {
          if (Math.abs(val) > error)
            return false;
        }
      }
    }
    return true;
  }

  /**
   * Fills the matrix with uniform random values from min to max.
   *
   * @param m   Matrix which is to be filled.  Modified.
   * @param min Lowest value an element can be
   * @param max Highest value an element can be
   */
  public static void fillRandom(Matrix4 m, double min, double max, Random rand) {
    for (int row = 0; row < m.getNumRows(); row++) {
      for (int col = 0; col < m.getNumCols(); col++) {
        // nextDouble lies in [0, 1), so values fall in [min, max). For example, min -1 and max 1
        // give values from -1 up to but excluding 1.
        m.set(row, col, rand.nextDouble() * (max - min) + min);
      }
    }
  }

}
