package unnamed;

/**
 * Indexes of a closed sequence, such as the corners of a polygon, that wrap around its end.
 */
public class CircularIndex {

	/** index moved by offset steps (either way) in a sequence of the given size. */
	public static int add(int index, int offset, int size) {
		return ((index + offset) % size + size) % size;
	}
}
