package unnamed;

/**
 * Squared reprojection error in pixels of an observation (3D location and normalized image point) under a camera
 * pose (world to camera): the location is moved into the camera, projected, and its offset from the observed
 * point scaled by the camera's focal lengths and skew. A location behind the camera costs
 * {@link Double#MAX_VALUE}.
 */
public class ReprojectionCost implements Callback2<Candidate, Edge> {

	private Candidate pose;
	private double fx, fy, skew;
	private final DoublePoint3D local = new DoublePoint3D();

	@Override
	public void setEdge(int view, Link camera) {
		if (view != 0)
			throw new IllegalArgumentException("One view only");
		fx = camera.fx;
		fy = camera.fy;
		skew = camera.skew;
	}

	@Override
	public void select(Candidate model) {
		pose = model;
	}

	@Override
	public double cost(Edge observation) {
		Blender.transform(pose, observation.target, local);
		if (local.z <= 0)
			return Double.MAX_VALUE;
		double dx = local.x / local.z - observation.point.x;
		double dy = local.y / local.z - observation.point.y;
		double ex = fx * dx + skew * dy;
		double ey = fy * dy;
		return ex * ex + ey * ey;
	}
}
