package unnamed;

/**
 * A direction on the unit sphere by its latitude and longitude, in radians.
 */
public class LatLon {

	public float lat;

	public float lon;
}
