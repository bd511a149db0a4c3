package unnamed;

import java.util.List;

/**
 * Normalization of 2D points along each axis: a point becomes ((x - offsetX) / scaleX, (y - offsetY) / scaleY).
 * Estimators normalize their points to zero mean and unit spread before solving, then undo it on the result.
 */
public class MatrixBuilder {

	public double offsetX, scaleX = 1;

	public double offsetY, scaleY = 1;

	/**
	 * Sets each side's normalization from the mean and standard deviation of its points: {@code p1} of each pair
	 * into {@code src}, {@code p2} into {@code dst}.
	 */
	public static void computeNormalization(List<Candidate2> pairs, MatrixBuilder src, MatrixBuilder dst) {
		double meanX1 = 0, meanY1 = 0, meanX2 = 0, meanY2 = 0;
		for (Candidate2 pair : pairs) {
			meanX1 += pair.p1.x;
			meanY1 += pair.p1.y;
			meanX2 += pair.p2.x;
			meanY2 += pair.p2.y;
		}
		final int n = pairs.size();
		meanX1 /= n;
		meanY1 /= n;
		meanX2 /= n;
		meanY2 /= n;

		double varX1 = 0, varY1 = 0, varX2 = 0, varY2 = 0;
		for (Candidate2 pair : pairs) {
			varX1 += (pair.p1.x - meanX1) * (pair.p1.x - meanX1);
			varY1 += (pair.p1.y - meanY1) * (pair.p1.y - meanY1);
			varX2 += (pair.p2.x - meanX2) * (pair.p2.x - meanX2);
			varY2 += (pair.p2.y - meanY2) * (pair.p2.y - meanY2);
		}
		src.offsetX = meanX1;
		src.scaleX = Math.sqrt(varX1 / n);
		src.offsetY = meanY1;
		src.scaleY = Math.sqrt(varY1 / n);
		dst.offsetX = meanX2;
		dst.scaleX = Math.sqrt(varX2 / n);
		dst.offsetY = meanY2;
		dst.scaleY = Math.sqrt(varY2 / n);
	}

	/**
	 * Writes the normalized points into {@code srcPoints} ({@code p1}) and {@code dstPoints} ({@code p2}), one point
	 * per row, x then y.
	 */
	public static void applyNormalization(List<Candidate2> pairs, MatrixBuilder src, MatrixBuilder dst,
			DoubleDenseMatrix srcPoints, DoubleDenseMatrix dstPoints) {
		final int n = pairs.size();
		srcPoints.reshape(n, 2);
		dstPoints.reshape(n, 2);
		for (int i = 0, index = 0; i < n; i++, index += 2) {
			Candidate2 pair = pairs.get(i);
			srcPoints.data[index] = (pair.p1.x - src.offsetX) / src.scaleX;
			srcPoints.data[index + 1] = (pair.p1.y - src.offsetY) / src.scaleY;
			dstPoints.data[index] = (pair.p2.x - dst.offsetX) / dst.scaleX;
			dstPoints.data[index + 1] = (pair.p2.y - dst.offsetY) / dst.scaleY;
		}
	}

	/** Sets each view's normalization from the mean and standard deviation of its points. */
	public static void normalize(List<Correspondence> triples, MatrixBuilder first, MatrixBuilder second,
			MatrixBuilder third) {
		final int n = triples.size();
		DoublePoint2D[] points = new DoublePoint2D[n];
		for (int view = 0; view < 3; view++) {
			for (int i = 0; i < n; i++) {
				Correspondence triple = triples.get(i);
				points[i] = view == 0 ? triple.first : view == 1 ? triple.second : triple.third;
			}
			(view == 0 ? first : view == 1 ? second : third).fit(points);
		}
	}

	private void fit(DoublePoint2D[] points) {
		double meanX = 0, meanY = 0;
		for (DoublePoint2D p : points) {
			meanX += p.x;
			meanY += p.y;
		}
		meanX /= points.length;
		meanY /= points.length;
		double varX = 0, varY = 0;
		for (DoublePoint2D p : points) {
			varX += (p.x - meanX) * (p.x - meanX);
			varY += (p.y - meanY) * (p.y - meanY);
		}
		offsetX = meanX;
		scaleX = Math.sqrt(varX / points.length);
		offsetY = meanY;
		scaleY = Math.sqrt(varY / points.length);
	}

	/** Writes the normalized point into {@code out}; out may be p. */
	public void load(Point23 p, Point23 out) {
		out.set((p.x - offsetX) / scaleX, (p.y - offsetY) / scaleY);
	}

	/** The 3x3 matrix that undoes the normalization, into m (created when null). */
	public DoubleDenseMatrix build(@Nullable2 DoubleDenseMatrix m) {
		m = m == null ? new DoubleDenseMatrix(3, 3) : m;
		m.reshape(3, 3);
		m.zero();
		m.set(0, 0, scaleX);
		m.set(0, 2, offsetX);
		m.set(1, 1, scaleY);
		m.set(1, 2, offsetY);
		m.set(2, 2, 1);
		return m;
	}

	/** The 3x3 matrix of the normalization itself (the inverse of {@link #build}'s), into m (created when null). */
	public DoubleDenseMatrix invert(@Nullable2 DoubleDenseMatrix m) {
		m = m == null ? new DoubleDenseMatrix(3, 3) : m;
		m.reshape(3, 3);
		m.zero();
		m.set(0, 0, 1 / scaleX);
		m.set(0, 2, -offsetX / scaleX);
		m.set(1, 1, 1 / scaleY);
		m.set(1, 2, -offsetY / scaleY);
		m.set(2, 2, 1);
		return m;
	}

	/** Sets the normalization: x' = (x - offsetX) / scaleX, y' = (y - offsetY) / scaleY. */
	public void set(double offsetX, double scaleX, double offsetY, double scaleY) {
		this.offsetX = offsetX;
		this.scaleX = scaleX;
		this.offsetY = offsetY;
		this.scaleY = scaleY;
	}

	/** out = N P: the camera matrix P made to give normalized pixels; out may be P. */
	public void normalize(DoubleDenseMatrix P, DoubleDenseMatrix out) {
		DoubleDenseMatrix product = new DoubleDenseMatrix(3, P.numCols);
		LinearAlgebra.mult(invert(null), P, product);
		out.setTo(product);
	}

	/** out = N<sup>-1</sup> P: the camera matrix P of normalized pixels made to give pixels again; out may be P. */
	public void denormalize(DoubleDenseMatrix P, DoubleDenseMatrix out) {
		DoubleDenseMatrix product = new DoubleDenseMatrix(3, P.numCols);
		LinearAlgebra.mult(build(null), P, product);
		out.setTo(product);
	}
}
