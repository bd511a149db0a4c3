package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PoseEstimator2 {

	protected Path2 projector;
	protected Path2 inverseProjector;
	private double lastError;

	public static final double SCALE_FACTOR = 1 / 2.d;

	private final SearchStep<Candidate, Edge> checker;

	public static final double DEFAULT_FOV = 60;
	private final PoseSolver ransacSolver = ListUtil.createPoseSolver(PnpSolverType.EPNP, 50, 0);

	protected List<Edge> poses = new ArrayList<>();
	protected List<DoublePoint2D> imagePoints = new ArrayList<>();
	private final List<Edge> candidates = new ArrayList<>();
	private final ObjectPool<Candidate> solutions = new ObjectPool<>(Candidate::new);
	private final Candidate workspace = new Candidate();
	private final Candidate scratch = new Candidate();
	private final DoublePoint3D matrix = new DoublePoint3D();
	private final DoublePoint2D tmpPoint = new DoublePoint2D();
	private final MultiPoseSolver pnpSolver;
	protected double bestError;
	protected Candidate bestPose = new Candidate();
	/**
	 * Quads used while estimating a pose
	 **/
	Quadrilateral quadA = new Quadrilateral();
	Quadrilateral quadB = new Quadrilateral();
	DoublePoint2D tmpPt = new DoublePoint2D();
	Line3D transform = new Line3D();

	public PoseEstimator2(double screenFov, int numResultsRansac) {
		this(ListUtil.createPnpSolver(PnpSolverType.P3P_GRUNERT, -1), ListUtil.createRefiner(screenFov, numResultsRansac));
	}

	public PoseEstimator2(MultiPoseSolver pnpSolver, SearchStep<Candidate, Edge> checker) {
		this.pnpSolver = pnpSolver;
		this.checker = checker;

		for (int i = 0; i < 4; i++) {
			poses.add(new Edge());
		}
	}

	private double reprojectError(Candidate pose, DoublePoint3D reference, DoublePoint2D imagePlane) {
		// Apply the pose to the reference point
		Blender.transform(pose, reference, this.matrix);
		// Convert from homogeneous coordinates to screen coordinates
		this.inverseProjector.compute(matrix.x / matrix.z, matrix.y / matrix.z, tmpPoint);
		// Compute the error
		return tmpPoint.distance(imagePlane);
	}

	/**
	 * Largest reprojection error of the four corners under the given pose.
	 */
	protected double poseError(Candidate pose) {
		// If the z-component is negative, mark the error as
		// infinite to trigger discarding this result.
		if (pose.translation.z < 0) return Double.MAX_VALUE;

		// Otherwise, compute the reprojection errors and return the max
		double result = 0;
		for (int i = 0; i < 4; i++) {
			double error = reprojectError(pose, poses.get(i).target, imagePoints.get(i));
			result = Math.max(result, error);
		}
		return result;
	}

	/**
	 * Returns copies of the four corner correspondences.
	 */
	public List<Edge> getPoses() {
		List<Edge> updatedPoses = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			updatedPoses.add(poses.get(i).copy());
		}
		return updatedPoses;
	}

	/**
	 * Scales the corners of the quad about its center.
	 */
	protected void expandQuad(Quadrilateral pose, double scale) {
		ShapeBounds.center(pose, tmpPt);
		lerpPoint(tmpPt, pose.a, scale);
		lerpPoint(tmpPt, pose.b, scale);
		lerpPoint(tmpPt, pose.c, scale);
		lerpPoint(tmpPt, pose.d, scale);
	}

	protected boolean estimatePose(Quadrilateral imagePose, Quadrilateral objectPose, Candidate estimate) {
		// Initialize the model points and corresponding image points
		imagePoints.clear();
		imagePoints.add(imagePose.a);
		imagePoints.add(imagePose.b);
		imagePoints.add(imagePose.c);
		imagePoints.add(imagePose.d);

		poses.get(0).point.setTo(objectPose.a);
		poses.get(1).point.setTo(objectPose.b);
		poses.get(2).point.setTo(objectPose.c);
		poses.get(3).point.setTo(objectPose.d);

		// Compute the candidate poses, each leaving out one corner
		bestError = Double.MAX_VALUE;
		solveExcluding(0);
		solveExcluding(1);
		solveExcluding(2);
		solveExcluding(3);

		// If all of the candidate poses failed, return an invalid result
		if (bestError == Double.MAX_VALUE) return false;

		// If we do not have a good initial estimate, try
		// solving again with all four corners.
		candidates.clear();
		for (int i = 0; i < 4; i++) {
			candidates.add(poses.get(i));
		}

		if (bestError > 2.0 && ransacSolver.process(candidates, scratch)) {
			if (scratch.translation.z > 0 && poseError(scratch) < bestError) {
				bestPose.setTo(scratch);
			}
		}

		// Refine the pose; fall back to the best candidate
		if (!checker.step(candidates, bestPose, estimate)) estimate.setTo(bestPose);

		return true;
	}

	protected void solveExcluding(int excluded) {
		candidates.clear();
		for (int i = 0; i < 4; i++) {
			if (i == excluded) continue;
			candidates.add(poses.get(i));
		}

		solutions.reset();
		if (!pnpSolver.process(candidates, solutions)) return;

		for (int i = 0; i < solutions.size; i++) {
			double error = poseError(solutions.get(i));
			if (error < bestError) {
				bestError = error;
				bestPose.setTo(solutions.get(i));
			}
		}
	}

	protected void lerpPoint(DoublePoint2D anchor, DoublePoint2D p, double magnitude) {
		p.x = anchor.x + (p.x - anchor.x) * magnitude;
		p.y = anchor.y + (p.y - anchor.y) * magnitude;
	}

	public double getError() { return lastError; }

	public Candidate getWorkspace() { return workspace; }

	public void unproject(double x, double y, DoublePoint2D result) {
		double z = 1;

		// Project through the camera onto the z = 1 projection plane
		projector.compute(x, y, result);

		matrix.set(result.x, result.y, z);
		HomogeneousMath.multiply(workspace.rotation, matrix, transform.direction);
		Candidate w = this.workspace;
		HomogeneousMath.multiply(w.rotation, w.translation, transform.point);
		transform.point.scaleInPlace(-1);
		// Intersect the line with the z = 0 plane
		double factor = -transform.point.z / transform.direction.z;
		result.x = transform.point.x + factor * transform.direction.x;
		result.y = transform.point.y + factor * transform.direction.y;
	}

	public boolean estimate(Quadrilateral pose, boolean invert) {
		if (invert) {
			quadA.setTo(pose);
			projector.compute(pose.a.x, pose.a.y, quadB.a);
			projector.compute(pose.b.x, pose.b.y, quadB.b);
			projector.compute(pose.c.x, pose.c.y, quadB.c);
			projector.compute(pose.d.x, pose.d.y, quadB.d);
		} else {
			quadB.setTo(pose);

			inverseProjector.compute(pose.a.x, pose.a.y, quadA.a);
			inverseProjector.compute(pose.b.x, pose.b.y, quadA.b);
			inverseProjector.compute(pose.c.x, pose.c.y, quadA.c);
			inverseProjector.compute(pose.d.x, pose.d.y, quadA.d);
		}

		if (!estimatePose(quadA, quadB, workspace)) return false;
		lastError = poseError(workspace);
		return true;
	}

	public void setCorners(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3) {
		poses.get(0).target.set(x0, y0, 0);
		poses.get(1).target.set(x1, y1, 0);
		poses.get(2).target.set(x2, y2, 0);
		poses.get(3).target.set(x3, y3, 0);
	}

	public void setCameras(Clip camera) {
		projector = camera.createForward(true, false);
		inverseProjector = camera.createTransform(false, true);
	}
}
