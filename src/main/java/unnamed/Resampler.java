package unnamed;

import java.util.List;

/**
 * Tests a point cloud against an inverse-depth image: which pixels an existing point already covers.
 */
public class Resampler {

	/**
	 * Marks in {@code mask} (value 1) each pixel of the inverse-depth image that a point of the cloud already
	 * covers: the point, moved into the view by the inverse of {@code viewToWorld} and projected by
	 * {@code normToPixel}, falls on the pixel in front of the view, and its inverse depth differs from the pixel's by
	 * at most {@code tolerance}. Points behind the view, outside the image or on pixels without depth mark nothing.
	 */
	public static void markCovered(List<DoublePoint3D> cloud, FloatRaster inverseDepth, Candidate viewToWorld,
			Path2 normToPixel, double tolerance, ByteImage mask) {
		double[] r = viewToWorld.getRotation().data;
		Force t = viewToWorld.getVector();
		DoublePoint2D pixel = new DoublePoint2D();
		for (int i = 0; i < cloud.size(); i++) {
			DoublePoint3D world = cloud.get(i);
			// view = R^T (world - T)
			double dx = world.x - t.x, dy = world.y - t.y, dz = world.z - t.z;
			double x = r[0] * dx + r[3] * dy + r[6] * dz;
			double y = r[1] * dx + r[4] * dy + r[7] * dz;
			double z = r[2] * dx + r[5] * dy + r[8] * dz;
			if (z <= 0)
				continue;
			normToPixel.compute(x / z, y / z, pixel);
			int px = (int) Math.floor(pixel.x + 0.5);
			int py = (int) Math.floor(pixel.y + 0.5);
			if (px < 0 || py < 0 || px >= inverseDepth.width || py >= inverseDepth.height)
				continue;
			float value = inverseDepth.get(px, py);
			if (value <= 0 || Math.abs(value - 1.0 / z) > tolerance)
				continue;
			mask.set(px, py, 1);
		}
	}
}
