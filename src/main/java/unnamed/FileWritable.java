package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * An image that can write itself to a file and report its input type.
 */
public interface FileWritable<T extends ImageBase<T>> {
	void writeTo (File file) throws IOException;
	/** Yields the type of this image. */
	InputType<T> getInputType ();
}
