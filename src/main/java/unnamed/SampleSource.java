package unnamed;

/**
 * Estimates the motion of a camera from its frames: each frame handed to {@link #sampleInto} updates the
 * transform from the first (reference) frame to the current one.
 *
 * @param <T> type of image
 * @param <IT> type of motion
 */
public interface SampleSource<T extends ImageBase<T>, IT extends Algebra<IT>> {

	/**
	 * Processes the next frame.
	 *
	 * @return true if the motion was estimated, false if it failed for this frame
	 */
	boolean sampleInto(T frame);

	/** Number of the last frame processed, counting from 0. */
	long getTotal();

	/** Type of the motion. */
	Class<IT> getElementType();

	/** The motion from the first frame to the current one. */
	IT getCurrent();

	/** Makes the current frame the first (reference) frame. */
	void flush();

	/** Back to the state before the first frame. */
	void reset();
}
