package unnamed;

import org.ddogleg.struct.DogArray;

/**
 * The part of a scene that bundle adjustment shares between its kinds: the points, 3D or homogeneous, with the
 * views that see each of them, and the camera models.
 */
public abstract class Point3 {

	/** The points; each has 3 coordinates, or 4 when the scene is homogeneous */
	public final DogArray<Node2> points;

	/** The camera models */
	public final DogArray<Binding> bindings = new DogArray<>(Binding::new);

	/** Whether the points are homogeneous (x, y, z, w) */
	public final boolean homogenous;

	protected Point3(boolean homogenous) {
		this.homogenous = homogenous;
		int dof = homogenous ? 4 : 3;
		points = new DogArray<>(() -> new Node2(dof), Node2::reset);
	}

	public boolean isHomogeneous() {
		return homogenous;
	}

	/**
	 * Removes the points at the given indexes, which must be in increasing order. The views keep their indexes.
	 */
	public void removePoints(IntList indexes) {
		points.remove(indexes.data, 0, indexes.size, null);
	}

	/** A point of the scene and the indexes of the views that see it */
	public static class Node2 {
		public final double[] coordinates;
		public final IntList views = new IntList();

		public Node2(int dof) {
			coordinates = new double[dof];
		}

		public void reset() {
			views.reset();
		}

		/** Forgets that the view sees this point; it must be one of the point's views. */
		public void removeView(int view) {
			int index = views.indexOf(view);
			if (index < 0)
				throw new IllegalArgumentException("Point is not seen by view " + view);
			views.removeAt(index);
		}

		/** Sets the homogeneous point (x, y, z, w). */
		public void set(double x, double y, double z, double w) {
			coordinates[0] = x;
			coordinates[1] = y;
			coordinates[2] = z;
			coordinates[3] = w;
		}

		/** Squared distance of the 3D point from p. */
		public double distanceSquared(Vector3D<?> p) {
			double dx = coordinates[0] - p.x, dy = coordinates[1] - p.y, dz = coordinates[2] - p.z;
			return dx * dx + dy * dy + dz * dz;
		}

		public void getPoint(DoublePoint3D out) {
			out.set(coordinates[0], coordinates[1], coordinates[2]);
		}

		/** The point as (x, y, z, w); a 3D point has w = 1. */
		public void getHomogeneous(Quaternion2 out) {
			out.x = coordinates[0];
			out.y = coordinates[1];
			out.z = coordinates[2];
			out.w = coordinates.length == 4 ? coordinates[3] : 1;
		}
	}

	/** A camera model, fixed or one whose parameters are optimized */
	public static class Binding {
		public boolean fixed;
		public CameraModel model;
	}

	/** A camera model as the parameters an optimizer changes */
	public interface CameraModel {
		/** Sets the parameters from {@code array}, starting at {@code offset}. */
		void setParameters(double[] array, int offset);

		/** Writes the parameters into {@code array}, starting at {@code offset}. */
		void getParameters(double[] array, int offset);

		int getParameterCount();
	}
}
