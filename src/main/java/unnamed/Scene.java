package unnamed;

import org.ddogleg.struct.DogArray;

/**
 * A projective scene for bundle adjustment: its points and, for each view, the 3x4 camera matrix that projects
 * the world into it.
 */
public class Scene extends Point3 {

	public final DogArray<ModelElement> views = new DogArray<>(ModelElement::new);

	public Scene(boolean homogenous) {
		super(homogenous);
	}

	/** Holds {@code viewCount} views and {@code pointCount} points, all unset. */
	public void initialize(int viewCount, int pointCount) {
		views.reset();
		views.resize(viewCount);
		points.reset();
		points.resize(pointCount);
	}

	/** Sets view {@code index}: whether it is fixed, its camera matrix and its image size. */
	public void setView(int index, boolean fixed, DoubleDenseMatrix transform, int width, int height) {
		ModelElement view = views.get(index);
		view.fixed = fixed;
		view.transform.setTo(transform);
		view.width = width;
		view.height = height;
	}

	/** A view of the scene */
	public static class ModelElement {
		/** A fixed view is not changed by the optimizer */
		public boolean fixed;
		/** The 3x4 camera matrix from world to image */
		public final DoubleDenseMatrix transform = new DoubleDenseMatrix(3, 4);
		public int width;
		public int height;
		/** Marks a view (e.g. -2 for one to be removed) */
		public int status;
	}
}
