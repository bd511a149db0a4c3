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

	/**
	 * Copies row y of the image (clamped to the image) into out from offset, with before extra pixels in front and
	 * after extra pixels behind; a pixel outside the image takes the value of the nearest edge pixel.
	 */
	public void fill(int y, int before, int after, A out, int offset) {
		Object data = ((Copyable<?>) image).pixelArray();
		int row = image.startIndex + Math.max(0, Math.min(image.height - 1, y)) * image.stride;
		for (int i = 0; i < before; i++)
			System.arraycopy(data, row, out, offset + i, 1);
		System.arraycopy(data, row, out, offset + before, image.width);
		int end = offset + before + image.width;
		for (int i = 0; i < after; i++)
			System.arraycopy(data, row + image.width - 1, out, end + i, 1);
	}
}
