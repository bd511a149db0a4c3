package unnamed;

/**
 * A rigid motion as six parameters: its rotation vector (the axis scaled by the angle, Rodrigues)
 * followed by its translation.
 */
public class ParameterSpaceCodec implements ArrayCodec<Candidate> {

	private final AxisAngle2 rotation = new AxisAngle2();

	@Override
	public int getParameterCount() {
		return 6;
	}

	@Override
	public void decode(double[] params, Candidate model) {
		double x = params[0], y = params[1], z = params[2];
		double theta = Math.sqrt(x * x + y * y + z * z);
		if (theta == 0) {
			rotation.axis.set(1, 0, 0);
		} else {
			rotation.axis.set(x / theta, y / theta, z / theta);
		}
		rotation.theta = theta;
		VectorOps.toMatrix(rotation, model.getRotation());
		model.getVector().set(params[3], params[4], params[5]);
	}

	@Override
	public void encode(Candidate model, double[] params) {
		VectorOps.fromMatrix(model.getRotation(), rotation);
		params[0] = rotation.axis.x * rotation.theta;
		params[1] = rotation.axis.y * rotation.theta;
		params[2] = rotation.axis.z * rotation.theta;
		Force t = model.getVector();
		params[3] = t.x;
		params[4] = t.y;
		params[5] = t.z;
	}
}
