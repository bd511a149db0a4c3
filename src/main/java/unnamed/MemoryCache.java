package unnamed;

import boofcv.abst.filter.binary.BinaryContourFinderLinearExternal;

/**
 * Contour tracer of the outer contours only (BoofCV's {@link BinaryContourFinderLinearExternal}), with no label image.
 * It traces on a copy with a one-pixel border, made by itself or handed in ({@link #setBuffered}).
 */
public class MemoryCache extends Cache implements Renderer.RendererImpl {

	public MemoryCache() {
		super(new BinaryContourFinderLinearExternal());
	}

	/** Traces the outer contours of the shapes (non-zero pixels) of image. */
	public void process(ByteImage image) {
		toBinary(image);
		((BinaryContourFinderLinearExternal) finder).process(binary);
	}

	@Override
	public void setBuffered(boolean buffered) {
		((BinaryContourFinderLinearExternal) finder).setCreatePaddedCopy(buffered);
	}

	@Override
	public void resize(int x, int y) {
		((BinaryContourFinderLinearExternal) finder).setCoordinateAdjustment(x, y);
	}
}
