package unnamed;

/**
 * A model generator that works over several views: each view's information (for a projective scene, its image
 * size) is set before the samples are handed in.
 *
 * @param <Camera> what is known of a view
 */
public interface ModelAcceptor<Model, Point, Camera> extends Acceptor<Model, Point> {

	/** Number of views a point is seen in. */
	int size();

	/** Sets what is known of view {@code cameraNo}. */
	void setCamera(int cameraNo, Camera camera);
}
