/*
 * Collects 2D points and estimates an angle from their spread. computeAngle first computes the
 * mean and sample covariance of the pooled points. It then takes the square root of the
 * covariance's smaller eigenvalue and measures the angle between atan2(1, scale * (meanX - root))
 * and atan2(1, scale * (meanX + root)). Points are stored divided by the caller's scaler, and
 * clear resets the pool for reuse.
 */
package unnamed;

public class Stats2 {
	ObjectPool<FloatPoint2D> samples;
	Covariance covariance;
	float scale;
	float meanX;
	float meanY;
	double angle;

	public Stats2() {
		this.covariance = new Covariance();
		this.samples = new ObjectPool<>(FloatPoint2D::new);
		this.scale = 3F;
	}

	private void computeStats() {

		meanX = 0;
		meanY = 0;
		for (int i = 0; i < samples.size; i++) {
			FloatPoint2D point = samples.get(i);
			meanX += point.x;
			meanY += point.y;
		}
		// With no samples these float divisions give NaN, which then flows into the covariance and
		// the angle.
		meanX /= samples.size;
		meanY /= samples.size;

		// get the covariance matrix
		covariance.a22 = 0;
		covariance.a12 = 0;
		covariance.a11 = 0;
		for (int i = 0; i < samples.size; i++) {
			FloatPoint2D o = samples.get(i);
			float dx = (o.x - meanX);
			float dy = (o.y - meanY);

			covariance.a11 += dx * dx;
			covariance.a12 += dx * dy;
			covariance.a22 += dy * dy;
		}
		// The sums are divided by samples.size - 1, giving the sample covariance rather than the
		// population one.
		Eigen.divide(covariance, samples.size - 1);
	}

	private float smallerEigenvalue() {
		float a = covariance.a11;
		float d = covariance.a22;
		// The eigenvalues of [[a, b], [b, d]] are (a + d) / 2 plus or minus sqrt(((a - d) / 2)^2 +
		// b^2). For example, a = 4, d = 1, b = 0 gives 2.5 - 1.5 = 1.
		float half = (a - d) * 0.5F;
		float b = covariance.a12;

		// smaller eigenvalue of the symmetric 2x2 covariance matrix
		return (a + d) * 0.5F - (float) Math.sqrt(half * half + b * b);
	}

	public void addPoint(float x, float y, float scaler) {
		FloatPoint2D point = samples.grow();
		point.set(x / scaler, y / scaler);
	}

	public double getAngle() {
		return angle;
	}

	public void computeAngle() {
		computeStats();

		double smallEigenValue = Math.sqrt(smallerEigenvalue()); // square root of the smaller eigenvalue
		double angle1 = (Math.atan2(1, scale * (meanX - smallEigenValue)));
		double angle2 = (Math.atan2(1, scale * (meanX + smallEigenValue)));
		angle = (Math.abs(angle1 - angle2));
	}

	/**
	 * Resets all the samples
	 */
	public void clear() {
		samples.reset();
	}
}
