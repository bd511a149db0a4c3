package unnamed;

/**
 * A 2D affine transform: (x, y) maps to (a x + b y + e, c x + d y + f).
 */
public class ModelState {

	public double a = 1, b, c, d = 1, e, f;

	/** Copies the other transform into this one. */
	public void setTo(ModelState other) {
		a = other.a;
		b = other.b;
		c = other.c;
		d = other.d;
		e = other.e;
		f = other.f;
	}
}
