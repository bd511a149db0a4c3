package unnamed;

import java.util.List;

/**
 * The Jacobian of {@link CylinderDistance}'s residuals. With w = q - p, c = w x s, n = |c| and L = |s|, the
 * residual n / L - r has the derivatives -(s x c) / (n L) by p, (c x w) / (n L) - n s / L<sup>3</sup> by s and -1
 * by r. A point on the axis (n = 0) has no direction to move: its row is zero but for r.
 */
public class Builder implements JacobianEvaluator<DoubleDenseMatrix> {

	private List<DoublePoint3D> points;

	/** The points whose distances are differentiated. */
	public void append(List<DoublePoint3D> points) {
		this.points = points;
	}

	@Override
	public int getInputCount() {
		return 7;
	}

	@Override
	public int getOutputCount() {
		return points.size();
	}

	@Override
	public DoubleDenseMatrix createMatrix() {
		return new DoubleDenseMatrix(getOutputCount(), getInputCount());
	}

	@Override
	public void process(double[] params, DoubleDenseMatrix out) {
		out.reshape(getOutputCount(), 7);
		double[] d = out.data;
		double sx = params[3], sy = params[4], sz = params[5];
		double slope = Math.sqrt(sx * sx + sy * sy + sz * sz);
		for (int i = 0; i < points.size(); i++) {
			DoublePoint3D q = points.get(i);
			double wx = q.x - params[0], wy = q.y - params[1], wz = q.z - params[2];
			double cx = wy * sz - wz * sy, cy = wz * sx - wx * sz, cz = wx * sy - wy * sx;
			double n = Math.sqrt(cx * cx + cy * cy + cz * cz);
			int row = i * 7;
			if (n == 0) {
				for (int k = 0; k < 6; k++)
					d[row + k] = 0;
			} else {
				double nl = n * slope;
				// by p: -(s x c) / (n L)
				d[row] = -(sy * cz - sz * cy) / nl;
				d[row + 1] = -(sz * cx - sx * cz) / nl;
				d[row + 2] = -(sx * cy - sy * cx) / nl;
				// by s: (c x w) / (n L) - n s / L^3
				double l3 = n / (slope * slope * slope);
				d[row + 3] = (cy * wz - cz * wy) / nl - l3 * sx;
				d[row + 4] = (cz * wx - cx * wz) / nl - l3 * sy;
				d[row + 5] = (cx * wy - cy * wx) / nl - l3 * sz;
			}
			d[row + 6] = -1;
		}
	}
}
