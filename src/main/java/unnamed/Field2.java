package unnamed;

/**
 * The rows of one image of a stereo pair as a block matcher reads them; A is the type of the row arrays. Made for an
 * image type by {@link BufferFactory}; reset sets the image whose rows are read.
 */
public class Field2<T extends ImageBase<T>, A> {
	protected final InputType<T> type;
	protected T image;

	public Field2(InputType<T> type) {
		this.type = type;
	}

	public void reset(T image) {
		this.image = image;
	}
}
