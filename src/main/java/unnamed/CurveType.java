package unnamed;

/**
 * Constants of the float geometry: the convergence tolerance of its iterative methods and the angular
 * spans of latitude and longitude.
 */
public class CurveType {

	/** Convergence tolerance of the float iterative methods */
	public static final float CUBIC = 1e-6f;

	/** Span of latitude, -pi/2 to pi/2 */
	public static final float LATITUDE_SPAN = (float) Math.PI;

	/** Span of longitude, -pi to pi */
	public static final float LONGITUDE_SPAN = (float) (2 * Math.PI);

	/** Convergence tolerance of the double iterative methods */
	public static final double defaultTolerance = 1e-8;
}
