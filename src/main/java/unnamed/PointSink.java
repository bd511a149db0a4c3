package unnamed;

/**
 * Receives points in 3D, each with its color (RGB packed in an int).
 */
public interface PointSink {

	void add(double x, double y, double z, int rgb);
}
