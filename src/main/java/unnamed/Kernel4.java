package unnamed;

/**
 * The matching score of one image row of a block matcher, for every column and disparity: {@link WindowedFilter} sums
 * the rows of a window from it. T is the image type, S the score array, A the type of the row arrays read by
 * {@link Field2#fill}.
 */
public interface Kernel4<T extends ImageBase<T>, S, A> {

	/**
	 * Scores row y: left and right hold the row with regionWidth / 2 extra pixels on both sides; for each column and
	 * each disparity from minDisparity up to maxDisparity the sum over the window's width goes into scores (elementScore
	 * is scratch of one score per pixel).
	 */
	void apply(int y, A left, A right, S scores, int minDisparity, int maxDisparity, int regionWidth, S elementScore);

	/** True when the window sums still need applyWindow before the disparity is picked. */
	boolean needsExtra();

	/** Turns the window sums of the output row y into the scores the disparity is picked from (into out). */
	void applyWindow(int y, S sums, int minDisparity, int maxDisparity, int regionWidth, int regionHeight, S out);

	/** The two images that the next rows are read from. */
	void prepare(T left, T right);

	/** The image type scored. */
	InputType<T> getSpace();

	/** Bands per pixel. */
	int getDimension();

	/** The pixel reader used outside the images. */
	void attachListener(ImageListener<T> listener);
}
