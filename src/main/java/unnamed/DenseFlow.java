package unnamed;

/**
 * Dense optical flow: for each pixel of the first image, how far it moved in the second.
 *
 * @param <T> the image type
 */
public interface DenseFlow<T extends ImageBase<T>> {

	/** Writes into out the motion of each pixel of input1 to input2 (first = along x, second = along y). */
	void process(T input1, T input2, Raster out);

	InputType<T> getInputType();
}
