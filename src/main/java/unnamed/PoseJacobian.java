package unnamed;

import java.util.List;

/**
 * The Jacobian of the reprojection residuals of observations ({@link Edge}: a 3D point and where it
 * is seen in normalized image coordinates) under a rigid motion given by the six parameters of
 * {@link ParameterSpaceCodec}. Row pair i holds the derivatives of observation i's residual
 * (x/z - u, y/z - v), where (x, y, z) = R X + T.
 */
public class PoseJacobian implements JacobianEvaluator<DoubleDenseMatrix> {

	private final RodriguesJacobians rodrigues = new RodriguesJacobians();
	private final ParameterSpaceCodec codec = new ParameterSpaceCodec();
	private final Candidate motion = new Candidate();
	private final DoublePoint3D seen = new DoublePoint3D();
	private List<Edge> edges;

	/** The observations whose residuals are differentiated. */
	public void setEdges(List<Edge> edges) {
		this.edges = edges;
	}

	@Override
	public int getInputCount() {
		return 6;
	}

	@Override
	public int getOutputCount() {
		return edges.size() * 2;
	}

	@Override
	public DoubleDenseMatrix createMatrix() {
		return new DoubleDenseMatrix(getOutputCount(), getInputCount());
	}

	@Override
	public void process(double[] params, DoubleDenseMatrix out) {
		codec.decode(params, motion);
		rodrigues.fillRotationDerivatives(params[0], params[1], params[2]);
		DoubleDenseMatrix[] dR = {rodrigues.jacobianX, rodrigues.jacobianY, rodrigues.jacobianZ};
		out.reshape(getOutputCount(), 6);
		double[] d = out.data;
		for (int i = 0; i < edges.size(); i++) {
			DoublePoint3D X = edges.get(i).target;
			Blender.transform(motion, X, seen);
			double iz = 1.0 / seen.z;
			double u = seen.x * iz, v = seen.y * iz;
			int rowU = i * 2 * 6, rowV = rowU + 6;
			// rotation: d(x, y, z) = dR/dr_k X
			for (int k = 0; k < 3; k++) {
				double[] r = dR[k].data;
				double dx = r[0] * X.x + r[1] * X.y + r[2] * X.z;
				double dy = r[3] * X.x + r[4] * X.y + r[5] * X.z;
				double dz = r[6] * X.x + r[7] * X.y + r[8] * X.z;
				d[rowU + k] = (dx - u * dz) * iz;
				d[rowV + k] = (dy - v * dz) * iz;
			}
			// translation: d(x, y, z) = the unit vectors
			d[rowU + 3] = iz;
			d[rowU + 4] = 0;
			d[rowU + 5] = -u * iz;
			d[rowV + 3] = 0;
			d[rowV + 4] = iz;
			d[rowV + 5] = -v * iz;
		}
	}
}
