package unnamed;

/**
 * A rigid motion in 3D: a rotation matrix (3x3) followed by a translation. A point p moves to R p + T.
 */
public class Candidate {

	public DoubleDenseMatrix rotation = new DoubleDenseMatrix(3, 3);

	public Force translation = new Force();

	/** The identity motion. */
	public Candidate() {
		reset();
	}

	public DoubleDenseMatrix getRotation() {
		return rotation;
	}

	public DoubleDenseMatrix getMatrix() {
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

	/**
	 * The motion of this one followed by {@code second}, into {@code result} (which may be neither): R = R2 R1,
	 * T = R2 T1 + T2.
	 */
	public void combineInto(Candidate second, Candidate result) {
		double[] a = rotation.data, b = second.rotation.data, c = result.rotation.data;
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				c[i * 3 + j] = b[i * 3] * a[j] + b[i * 3 + 1] * a[3 + j] + b[i * 3 + 2] * a[6 + j];
		Blender.transform(second, translation, result.translation);
	}
}
