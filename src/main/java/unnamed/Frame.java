package unnamed;

/**
 * A point followed by a tracker from image to image: where it is in the current image, and what
 * the tracker's user attached to it.
 */
public class Frame {

	/** The point's pixel in the current image. */
	public DoublePoint2D location = new DoublePoint2D();

	/** What the tracker's user attached to the point, or null. */
	public Object data;

	public Object getData() {
		return data;
	}
}
