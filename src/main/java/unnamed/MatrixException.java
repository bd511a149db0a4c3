/*
 * Unchecked exception for matrix errors, such as mismatched shapes in copyDataFrom.
 */
package unnamed;

public class MatrixException extends RuntimeException {

  public MatrixException() {
    super();
  }

  public MatrixException(String message) {
    super(message);
  }
}
