package unnamed;

/**
 * Makes the row readers of a block matcher's images.
 */
public class BufferFactory {

	/** A row reader for images of the given type. */
	public static <T extends ImageBase<T>> Field2<T, Object> create(InputType<T> type) {
		return new Field2<>(type);
	}
}
