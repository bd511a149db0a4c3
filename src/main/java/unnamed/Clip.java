package unnamed;

/**
 * A camera's lens model for narrow fields of view: it hands out the mapping that adds the lens
 * distortion to an undistorted point.
 */
public interface Clip {

	/**
	 * The mapping from undistorted to distorted image coordinates.
	 *
	 * @param pixelIn true if the input is in pixels, false if in normalized image coordinates
	 * @param pixelOut true if the output is in pixels, false if in normalized image coordinates
	 */
	Path2 createTransform(boolean pixelIn, boolean pixelOut);

	/**
	 * The mapping from distorted to undistorted image coordinates, the inverse of {@link #createTransform}.
	 *
	 * @param pixelIn true if the input is in pixels, false if in normalized image coordinates
	 * @param pixelOut true if the output is in pixels, false if in normalized image coordinates
	 */
	Path2 createForward(boolean pixelIn, boolean pixelOut);
}
