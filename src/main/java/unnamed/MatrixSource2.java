package unnamed;

/**
 * Takes matrices one at a time.
 */
public interface MatrixSource2<T> {

	/** Handles the next matrix; false if it was not taken. */
	boolean process(T matrix);

	/** True once no more matrices are wanted. */
	boolean isDone();
}
