/*
 * Adds to Projector a size and a setter that places a camera at index cameraNo.
 */
package unnamed;

public interface Projectable<Model, Point, Camera> extends Projector<Model, Point> {
	int size();

	void setCamera(int cameraNo, Camera camera);
}
