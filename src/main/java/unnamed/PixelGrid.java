package unnamed;

/**
 * Utility functions for converting between different image grid coordinates systems.
 */
public class PixelGrid {

	// the size of the image
	int width,height;

	// work space
	LatLon work = new LatLon();

	public void setSize( int width , int height ) {
		this.width = width;
		this.height = height;
	}

	public void toNormalized( float x , float y , LatLon normalized ) {
		// Longitude divides by width, latitude by height-1. With height 181, y=0 gives -0.5 and
		// y=180 gives +0.5 of LATITUDE_SPAN. height must be at least 2.
		normalized. lon = ((x/width)-0.5f)* CurveType.LONGITUDE_SPAN;
		normalized. lat = ((y/(height-1))-0.5f)* CurveType.LATITUDE_SPAN;
	}

	public void toNormalizedFlipped( float x , float y , LatLon normalized ) {
		normalized. lon = ((x/width)-0.5f)* CurveType.LONGITUDE_SPAN;
		// Row y is read as height-1-y, so y=0 maps to the upper latitude end.
		normalized. lat = (((height -y -1)/(height -1))-0.5f)* CurveType.LATITUDE_SPAN;
	}

	/**
	 * <p>Computes the reverse of the project method using a unit sphere.
	 *
	 * @param x X-coordinate
	 * @param y Y-coordinate
	 * @param ray Unit vector on sphere.
	 */
	public void rayThrough( float x , float y , Point2 ray ) {
		// Uses the shared work field, so calls on one instance must not run concurrently.
		toNormalized(x,y, work);

		Spherical.fromAngles( work.lat, work.lon, ray);
	}

	/**
	 * Same as {@link #rayThrough} but the vertical axis is flipped.
	 */
	public void rayThroughFlipped( float x , float y , Point2 ray ) {
		toNormalizedFlipped(x,y, work);

		Spherical.fromAngles( work.lat, work.lon, ray);
	}

	/**
	 * Image height in pixels
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Image width in pixels
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * <p>
	 * Equirectangular projection from a unit sphere into (x,y).
	 * </p>
	 * 
	 * @param latitude latitude or pitch
	 * @param longitude longitude or yaw
	 * @param r result in image coordinate system.
	 */
	public void toPixelPoint(float latitude, float longitude, FloatPoint2D r){
		// Inverse of toNormalized: columns scale by width and rows by height-1. The fraction
		// helpers keep out-of-range angles inside the image.
		r.x = width *MathUtil.wrapFraction((longitude/ CurveType.LONGITUDE_SPAN)+0.5f);
		r.y = (height -1)*MathUtil.clampFraction((latitude/ CurveType.LATITUDE_SPAN)+0.5f);
	}

	/**
	 * Same as {@link #toPixelPoint} but the vertical axis is flipped.
	 */
	public void toPixelPointFlipped(float latitude, float longitude, FloatPoint2D r){
		r.x = width *MathUtil.wrapFraction((longitude/ CurveType.LONGITUDE_SPAN)+0.5f);
		// The flipped row is height-1 minus the unflipped row.
		r.y = height - (MathUtil.clampFraction((latitude/ CurveType.LATITUDE_SPAN)+0.5f)*(height -1)) - 1;
	}

	/**
	 * <p>
	 * Equirectangular projection from a unit sphere into (x,y).
	 * </p>
	 * 
	 * @param latitude latitude or pitch
	 * @param longitude longitude or yaw
	 * @param radius distance the point is from the center of the sphere.
	 * @param r result in image coordinate system.
	 */
	public void toPolarPoint(float latitude, float longitude, float radius,
							 FloatPoint2D r)  {

		//magnitude of the point
		double pointDistance = Math.sqrt(latitude*latitude+longitude*longitude);

		//angle of the point
		double offset = Math.atan2(longitude,latitude);

		float angle = (float)MathUtil.angleOf(-radius,pointDistance);

		// The angleOf result is passed as latitude and the atan2 angle as longitude.
		toPixelPoint(angle, (float)offset,r);
	}

	/**
	 * Same as {@link #toPolarPoint} but the vertical axis is flipped.
	 */
	public void toPolarPointFlipped(float latitude, float longitude, float radius,
									FloatPoint2D r)  {

		//magnitude of the point
		double pointDistance = Math.sqrt(latitude*latitude+longitude*longitude);

		//angle of the point
		double offset = Math.atan2(longitude,latitude);

		float angle = (float)MathUtil.angleOf(-radius,pointDistance);

		toPixelPointFlipped(angle, (float)offset,r);
	}
}
