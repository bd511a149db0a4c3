package unnamed;

/**
 * Applies a rigid 2D motion ({@link Pose2D}: rotation, then translation) to points.
 */
public class PoseIntegrator implements Integrator<Pose2D> {

	private float cos = 1, sin, tx, ty;

	@Override
	public void setModel(Pose2D model) {
		cos = (float) model.cos;
		sin = (float) model.sin;
		tx = (float) model.translation.x;
		ty = (float) model.translation.y;
	}

	@Override
	public void compute(float x, float y, FloatPoint2D out) {
		out.x = cos * x - sin * y + tx;
		out.y = sin * x + cos * y + ty;
	}

	@Override
	public PoseIntegrator copy() {
		return new PoseIntegrator();
	}

	@Override
	public Pose2D createModel() {
		return new Pose2D();
	}
}
