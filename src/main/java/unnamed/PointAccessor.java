package unnamed;

/**
 * Reads the pixel coordinates of a point of type T, and the raster's value there.
 *
 * @param <T> point type
 */
public interface PointAccessor<T> {

	int getX(T point);

	int getY(T point);

	/** The raster's value at the point (index is the point's position in its list). */
	float getValue(@Nullable2 FloatRaster raster, int index, T point);
}
