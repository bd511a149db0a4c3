package unnamed;

import java.util.List;

/** Tests on contours of a binary image. */
public class Segments {

	/**
	 * Whether the contour runs along the image's border (a pixel in the first or last row or column): such a contour
	 * is cut off by the image and is not the whole outline of its shape.
	 */
	public static boolean isCollinear(List<GridPoint> contour, int width, int height) {
		for (int i = 0; i < contour.size(); i++) {
			GridPoint p = contour.get(i);
			if (p.x == 0 || p.y == 0 || p.x == width - 1 || p.y == height - 1)
				return true;
		}
		return false;
	}
}
