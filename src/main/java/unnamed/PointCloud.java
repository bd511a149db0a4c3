package unnamed;

/**
 * A list of points in 3D read by index.
 */
public interface PointCloud {

	int size();

	/** Writes point {@code index} into {@code out}. */
	void getPoint(int index, DoublePoint3D out);
}
