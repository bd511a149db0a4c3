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
			DenseMatrix2 srcPoints, DenseMatrix2 dstPoints) {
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
}
