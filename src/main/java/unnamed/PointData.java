package unnamed;

/**
 * Lens distortion of a pinhole camera (Brown model), in float: radial coefficients k1, k2, ... and the two
 * tangential coefficients.
 */
public class PointData {

	public float[] coefficients;

	public float tangential1;

	public float tangential2;

	/** @param coefficients radial coefficients; null for none */
	public PointData(@Nullable2 double[] coefficients, double tangential1, double tangential2) {
		int n = coefficients == null ? 0 : coefficients.length;
		this.coefficients = new float[n];
		for (int i = 0; i < n; i++)
			this.coefficients[i] = (float) coefficients[i];
		this.tangential1 = (float) tangential1;
		this.tangential2 = (float) tangential2;
	}

	public PointData(PointData original) {
		this.coefficients = original.coefficients.clone();
		this.tangential1 = original.tangential1;
		this.tangential2 = original.tangential2;
	}
}
