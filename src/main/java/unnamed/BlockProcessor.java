package unnamed;

/**
 * Line detection in a grid of square blocks: for each block the subclass gathers the edge samples (the edge pixels of
 * the block with the angle of the image gradient there) into {@link #samples}, for the model fitter (projector) to fit
 * lines to. D is the type of the gradient images.
 */
public abstract class BlockProcessor<D extends GridData<D>> {
	/** Side of a block in pixels */
	protected final int blockSize;
	/** Most lines fitted in one block */
	protected final int maxLines;
	/** Fits a line to a block's samples */
	protected final Projector<LineFit, OrientedPoint> projector;
	/** The edge samples of the current block */
	protected final ObjectPool<OrientedPoint> samples = new ObjectPool<>(OrientedPoint::new);

	protected BlockProcessor(int blockSize, int maxLines, Projector<LineFit, OrientedPoint> projector) {
		this.blockSize = blockSize;
		this.maxLines = maxLines;
		this.projector = projector;
	}

	/**
	 * Gathers the edge samples of the block whose top left pixel is (x, y), startIndex being that pixel's index in
	 * target, the binary edge image; d0 and d1 are the x and y gradients.
	 */
	protected abstract void processBlock(int startIndex, int x, int y, D d0, D d1, ByteImage target);
}
