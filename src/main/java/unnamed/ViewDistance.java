package unnamed;

/**
 * Distance of points from a model over several views: each view's information (for a projective scene, its image
 * size) is set before the points are measured.
 *
 * @param <Camera> what is known of a view
 */
public interface ViewDistance<Model, Point, Camera> extends DistanceFunction<Model, Point> {

	/** Number of views a point is seen in. */
	int size();

	/** Sets what is known of view {@code cameraNo}. */
	void setCamera(int cameraNo, Camera camera);
}
