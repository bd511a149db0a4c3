package unnamed;

/**
 * A vector in 3D with float components.
 */
public class Vector5 extends Vector3<Vector5> {

	public Vector5() {
	}

	public Vector5(float x, float y, float z) {
		set(x, y, z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector5 src) {
		set(src.x, src.y, src.z);
	}

	public void setFrom(Vector5 src) {
		set(src);
	}

	/** A new vector with the same components. */
	public Vector5 copy() {
		return new Vector5(x, y, z);
	}

	/** Multiplies each component by the factor. */
	public void scale(float factor) {
		set(x * factor, y * factor, z * factor);
	}

	public void reset() {
		set(0, 0, 0);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Vector5))
			return false;
		Vector5 that = (Vector5) obj;
		return Float.compare(x, that.x) == 0 && Float.compare(y, that.y) == 0 && Float.compare(z, that.z) == 0;
	}

	@Override
	public int hashCode() {
		return (Float.hashCode(x) * 31 + Float.hashCode(y)) * 31 + Float.hashCode(z);
	}

	@Override
	public String toString() {
		return "Vector5(" + x + ", " + y + ", " + z + ")";
	}
}
