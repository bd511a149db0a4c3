package unnamed;

/**
 * Fixes the free scale and sign of a homography found up to scale: afterwards its middle singular value is one and
 * it maps the first point of a pair in front of the second, (x2, y2, 1)<sup>T</sup> H (x1, y1, 1) &gt; 0.
 */
public class PlaneLineFitter {

	/** Scales H in place, using {@code pair} for the sign. */
	public void fit(DoubleDenseMatrix H, Candidate2 pair) {
		double[] h = H.data;
		// S = H^T H, whose eigenvalues are the squared singular values of H
		double[] s = new double[9];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				s[i * 3 + j] = h[i] * h[j] + h[3 + i] * h[3 + j] + h[6 + i] * h[6 + j];

		double scale = 1.0 / Math.sqrt(middleEigenvalue(s));

		double x1 = pair.p1.x, y1 = pair.p1.y;
		double hx = h[0] * x1 + h[1] * y1 + h[2];
		double hy = h[3] * x1 + h[4] * y1 + h[5];
		double hz = h[6] * x1 + h[7] * y1 + h[8];
		if (pair.p2.x * hx + pair.p2.y * hy + hz < 0)
			scale = -scale;

		LinearAlgebra.scale(scale, H);
	}

	/** The middle eigenvalue of a symmetric 3x3 matrix, in closed form from its characteristic cubic. */
	private static double middleEigenvalue(double[] a) {
		double q = (a[0] + a[4] + a[8]) / 3;
		double offDiagonal = a[1] * a[1] + a[2] * a[2] + a[5] * a[5];
		double p2 = (a[0] - q) * (a[0] - q) + (a[4] - q) * (a[4] - q) + (a[8] - q) * (a[8] - q) + 2 * offDiagonal;
		if (p2 == 0)
			return q;
		double p = Math.sqrt(p2 / 6);
		// B = (A - q I) / p, r = det(B) / 2
		double b00 = (a[0] - q) / p, b11 = (a[4] - q) / p, b22 = (a[8] - q) / p;
		double b01 = a[1] / p, b02 = a[2] / p, b12 = a[5] / p;
		double r = (b00 * (b11 * b22 - b12 * b12) - b01 * (b01 * b22 - b12 * b02) + b02 * (b01 * b12 - b11 * b02)) / 2;
		double phi = Math.acos(Math.max(-1, Math.min(1, r))) / 3;
		double largest = q + 2 * p * Math.cos(phi);
		double smallest = q + 2 * p * Math.cos(phi + 2 * Math.PI / 3);
		return 3 * q - largest - smallest;
	}
}
