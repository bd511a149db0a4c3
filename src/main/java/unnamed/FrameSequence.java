package unnamed;

import java.awt.image.BufferedImage;

/**
 * A sequence of images read one after another, each given both as the original picture and as an image of type T.
 */
public interface FrameSequence<T extends ImageBase<T>> {
	/** The type of the images the sequence gives. */
	InputType<T> getFactory();

	/** When looping, the sequence never ends. */
	void setLooping(boolean looping);

	void close();

	/** The image last given by next. */
	T getCurrent();

	/** Size of the picture last given. */
	int getWidth();

	int getHeight();

	/** Index of the image last given. */
	int getLastIndex();

	/** The picture the current image was made from. */
	BufferedImage getImage();

	boolean hasNext();

	T next();

	/** Back to the first image. */
	void reset();
}
