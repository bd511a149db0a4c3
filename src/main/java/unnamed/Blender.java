package unnamed;

/**
 * Applies rigid motions ({@link Candidate}) to 3D points.
 */
public class Blender {

	/** out = R p + T for the motion's rotation R and translation T; out may be p. */
	public static void transform(Candidate motion, Vector3D<?> p, Vector3D<?> out) {
		double[] r = motion.getRotation().data;
		Force t = motion.getVector();
		double x = p.x, y = p.y, z = p.z;
		out.set(r[0] * x + r[1] * y + r[2] * z + t.x,
				r[3] * x + r[4] * y + r[5] * z + t.y,
				r[6] * x + r[7] * y + r[8] * z + t.z);
	}
}
