package unnamed;

import boofcv.abst.filter.binary.BinaryContourInterface;
import boofcv.abst.filter.binary.BinaryLabelContourFinderChang2004;
import boofcv.alg.filter.binary.ContourPacked;
import boofcv.struct.ConfigLength;
import boofcv.struct.ConnectRule;
import boofcv.struct.image.GrayS32;
import boofcv.struct.image.GrayU8;
import georegression.struct.point.Point2D_I32;
import org.ddogleg.struct.DogArray;

import java.util.List;

/**
 * Contour tracer that also labels the shapes of a binary image: outer contours and holes of each shape, the shapes'
 * labels written into a label image. The tracing is BoofCV's linear-time contour labelling (Chang 2004,
 * {@link BinaryLabelContourFinderChang2004}); this class hands it the image and reads its contours back.
 */
public class Cache implements Renderer {

	protected final BinaryContourInterface finder;
	protected final GrayU8 binary = new GrayU8(1, 1);
	private final GrayS32 labels = new GrayS32(1, 1);
	private final DogArray<Point2D_I32> contour = new DogArray<>(Point2D_I32::new);
	private final ObjectPool<MatchState> found = new ObjectPool<>(MatchState::new);

	public Cache() {
		this(new BinaryLabelContourFinderChang2004());
	}

	protected Cache(BinaryContourInterface finder) {
		this.finder = finder;
	}

	public void setConnectivity(Connectivity connectivity) {
		finder.setConnectRule(connectivity == Connectivity.EIGHT ? ConnectRule.EIGHT : ConnectRule.FOUR);
	}

	/** Traces the shapes (non-zero pixels) of image and writes each pixel's shape label (0 background) into labels. */
	public void process(ByteImage image, IntPixelBuffer output) {
		toBinary(image);
		labels.reshape(image.width, image.height);
		((BinaryLabelContourFinderChang2004) finder).process(binary, labels);
		output.reshape(image.width, image.height);
		for (int y = 0; y < image.height; y++)
			for (int x = 0; x < image.width; x++)
				output.setValue(x, y, labels.get(x, y));
	}

	protected void toBinary(ByteImage image) {
		binary.reshape(image.width, image.height);
		for (int y = 0; y < image.height; y++)
			for (int x = 0; x < image.width; x++)
				binary.set(x, y, image.get(x, y) != 0 ? 1 : 0);
	}

	@Override
	public void setUpperBound(OptionCode length) {
		finder.setMaxContour(new ConfigLength(length.length, length.fraction));
	}

	@Override
	public void setLowerBound(OptionCode length) {
		finder.setMinContour(new ConfigLength(length.length, length.fraction));
	}

	@Override
	public List<MatchState> components() {
		List<ContourPacked> contours = finder.getContours();
		found.reset();
		for (int i = 0; i < contours.size(); i++) {
			ContourPacked c = contours.get(i);
			MatchState m = found.grow();
			m.startIndex = c.id;
			m.endIndex = c.externalIndex;
			m.scratch.reset();
			for (int j = 0; j < c.internalIndexes.size; j++)
				m.scratch.add(c.internalIndexes.get(j));
		}
		return found.toList();
	}

	@Override
	public void collect(int index, ObjectPool<GridPoint> points) {
		finder.loadContour(index, contour);
		points.reset();
		for (int i = 0; i < contour.size; i++) {
			Point2D_I32 p = contour.get(i);
			GridPoint g = points.grow();
			g.x = p.x;
			g.y = p.y;
		}
	}
}
