package unnamed;

import java.util.List;

/**
 * The signed distance of each point from the surface of a cylinder, as the residuals that {@link SampleFitter}
 * minimizes: |(q - p) x s| / |s| - r for the cylinder's axis through p along s and its radius r, the seven
 * parameters laid out as {@link RigidStateCodec} writes a {@link RigidState} (p, s, r). Positive outside.
 */
public class CylinderDistance implements Problem {

	private List<DoublePoint3D> points;

	/** The points whose distances are the residuals. */
	public void accumulate(List<DoublePoint3D> points) {
		this.points = points;
	}

	@Override
	public int getNumInputs() {
		return 7;
	}

	@Override
	public int getNumOutputs() {
		return points.size();
	}

	@Override
	public void process(double[] input, double[] output) {
		double sx = input[3], sy = input[4], sz = input[5];
		double slope = Math.sqrt(sx * sx + sy * sy + sz * sz);
		for (int i = 0; i < points.size(); i++) {
			DoublePoint3D q = points.get(i);
			double wx = q.x - input[0], wy = q.y - input[1], wz = q.z - input[2];
			double cx = wy * sz - wz * sy, cy = wz * sx - wx * sz, cz = wx * sy - wy * sx;
			output[i] = Math.sqrt(cx * cx + cy * cy + cz * cz) / slope - input[6];
		}
	}
}
