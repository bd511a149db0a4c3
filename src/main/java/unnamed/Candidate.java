package unnamed;

/**
 * A rigid motion in 3D: a rotation matrix (3x3) followed by a translation. A point p moves to R p + T.
 */
public class Candidate {

	public DenseMatrix2 rotation = new DenseMatrix2(3, 3);

	public Force translation = new Force();

	/** The identity motion. */
	public Candidate() {
		reset();
	}

	public DenseMatrix2 getRotation() {
		return rotation;
	}

	public DenseMatrix2 getMatrix() {
		return rotation;
	}

	public Force getVector() {
		return translation;
	}

	/** Copies the other motion into this one. */
	public void setTo(Candidate other) {
		rotation.setTo(other.rotation);
		translation.setFrom(other.translation);
	}

	/** Sets this to the identity motion. */
	public void reset() {
		rotation.zero();
		rotation.set(0, 0, 1);
		rotation.set(1, 1, 1);
		rotation.set(2, 2, 1);
		translation.reset();
	}
}
