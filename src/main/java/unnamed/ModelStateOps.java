package unnamed;

/**
 * Operations on the 2D affine transform {@link ModelState}.
 */
public class ModelStateOps {

	/** out = the transform applied to p; out may be p. */
	public static void transform(ModelState m, Point23 p, Point23 out) {
		double x = p.x, y = p.y;
		out.set(m.a * x + m.b * y + m.e, m.c * x + m.d * y + m.f);
	}
}
