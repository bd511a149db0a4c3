package unnamed;

import org.ddogleg.struct.DogArray_B;
import java.util.List;

/**
 * The rules a polygon detector asks about the shapes it looks for: how to fit a contour's polyline,
 * which contours to try and which fitted polygons to keep.
 */
public interface ShapeRule {

	/**
	 * Whether a fitted polygon is kept.
	 *
	 * @param maxPts the polygon before lens distortion was removed
	 * @param polyCounts the polygon in the image
	 * @param contextIt per side of the polygon, whether it touches the image border
	 * @param isOpen whether the contour touches the image border
	 */
	boolean matches(Attribute3 maxPts, Attribute3 polyCounts, DogArray_B contextIt, boolean isOpen);

	/** Whether a contour is fitted at all. */
	boolean accepts(List<GridPoint> maxPoints, boolean isOpen, boolean isStatic);

	/** Sets up the polyline fit for a contour that does or does not touch the image border. */
	void apply(ShapeSettings context, boolean isOpen);

	/** Sets the range (least and most) the rule works with. */
	void setRange(int min, int max);
}
