package unnamed;

import java.util.List;

/**
 * Traces the contours of the shapes in a binary image ({@link ValueSource}): each found shape is a
 * {@link MatchState}, its outer contour and holes kept by index, read back as pixel lists.
 */
public interface Renderer {

	/** Contours longer than this are dropped. */
	void setUpperBound(OptionCode length);

	/** Contours shorter than this are dropped. */
	void setLowerBound(OptionCode length);

	/** The shapes found in the last image. */
	List<MatchState> components();

	/** Writes the pixels of the contour with the given index into points. */
	void collect(int contour, ObjectPool<GridPoint> points);

	/** A tracer that {@link CanvasHolder} can hand an image with a one-pixel border. */
	interface RendererImpl extends Renderer {

		/** Whether the tracer makes its own bordered copy of the image (false: it is handed one). */
		void setBuffered(boolean buffered);

		/** {@link CanvasHolder} calls it with 1, 1, the width of the border it adds. */
		void resize(int x, int y);
	}
}
