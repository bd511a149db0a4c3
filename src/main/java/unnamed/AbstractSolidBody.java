package unnamed;

/**
 * A background model for a moving camera. The background is an image of its own (the "world", imageWidth x
 * imageHeight) into which the first ("home") frame is placed by the motion given to {@code configure}. Each frame
 * comes with its motion from the home frame: {@code learn} finds the part of the world the frame covers and updates
 * it there; {@code apply} marks the frame's pixels that do not fit the background (1 = moving, 0 = background,
 * {@code outsideValue} where the background is not known).
 *
 * @param <T> the image type
 * @param <Motion> the motion model
 */
public abstract class AbstractSolidBody<T extends ImageBase<T>, Motion extends Algebra<Motion>> {

	/** Applies a motion to points. */
	protected final Integrator<Motion> transform;
	protected final InputType<T> inputType;

	/** Home frame to world, and back. */
	protected Motion worldMotion;
	protected Motion stateTemp;
	/** World to the current frame (what updateRegion moves background pixels by), and back. */
	protected Motion currentMotion;
	protected Motion currentToWorld;

	/** Size of the background (world) image: set by configure. */
	protected int imageWidth;
	protected int imageHeight;

	/** Output value of pixels whose background is not known. */
	protected byte outsideValue = 0;

	private final FloatPoint2D[] corners = new FloatPoint2D[4];

	protected AbstractSolidBody(Integrator<Motion> transform, InputType<T> inputType) {
		this.transform = transform;
		this.inputType = inputType;
		this.worldMotion = transform.createModel();
		this.stateTemp = transform.createModel();
		this.currentMotion = transform.createModel();
		this.currentToWorld = transform.createModel();
		for (int i = 0; i < corners.length; i++) {
			corners[i] = new FloatPoint2D();
		}
	}

	/** Forgets the background. */
	public abstract void reset();

	/** Sizes the background to width x height and places the home frame in it by homeToWorld. */
	public abstract void configure(int width, int height, Motion homeToWorld);

	/** Marks in output the pixels of frame that do not fit the background; currentToWorld moves frame pixels into it. */
	protected abstract void prepare(Motion currentToWorld, T frame, ByteImage output);

	/** Updates the background inside [x0, x1) x [y0, y1) with frame (currentMotion moves world pixels into it). */
	protected abstract void updateRegion(int x0, int y0, int x1, int y1, T frame);

	/** Updates the background with frame, whose motion from the home frame is homeToCurrent. */
	public void learn(Motion homeToCurrent, T frame) {
		toWorld(homeToCurrent);

		// the area of the world that the frame covers: the bounding box of its corners
		transform.setModel(currentToWorld);
		transform.compute(0, 0, corners[0]);
		transform.compute(frame.width - 1, 0, corners[1]);
		transform.compute(frame.width - 1, frame.height - 1, corners[2]);
		transform.compute(0, frame.height - 1, corners[3]);

		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE;
		int x1 = -Integer.MAX_VALUE, y1 = -Integer.MAX_VALUE;
		for (FloatPoint2D p : corners) {
			int x = (int) p.x;
			int y = (int) p.y;
			x0 = Math.min(x0, x);
			y0 = Math.min(y0, y);
			x1 = Math.max(x1, x);
			y1 = Math.max(y1, y);
		}
		x1++;
		y1++;

		x0 = Math.max(x0, 0);
		y0 = Math.max(y0, 0);
		x1 = Math.min(x1, imageWidth);
		y1 = Math.min(y1, imageHeight);

		updateRegion(x0, y0, x1, y1, frame);
	}

	/** Marks the pixels of frame that are not background; frame's motion from the home frame is homeToCurrent. */
	public void apply(Motion homeToCurrent, T frame, ByteImage output) {
		if (frame.width != output.width || frame.height != output.height)
			throw new IllegalArgumentException("The frame and the output must have the same shape");
		toWorld(homeToCurrent);
		prepare(currentToWorld, frame, output);
	}

	// world to current frame: world to home, then home to current; and its inverse
	private void toWorld(Motion homeToCurrent) {
		stateTemp.compose(homeToCurrent, currentMotion);
		currentMotion.invert(currentToWorld);
	}

}
