package unnamed;

/**
 * Callback of a scan
 */
public interface ScanCallback {

	/**
	 * Called during scanning with coordinates and a point
	 *
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @param z the z coordinate
	 * @param p the point
	 */
	void accept(double x, double y, double z, DoublePoint2D p);

	/**
	 * @return the inverse callback
	 */
	ScanCallback inverse();
}
