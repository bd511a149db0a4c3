/*
 * Finds the scalar that balances a matrix term and a vector term for a candidate. For start and
 * end points p and q, it solves s·sum(qᵀMp) + sum(q·v) = 0. The scratch fields are reused by every
 * call.
 */
package unnamed;

import java.util.List;

public class ScaleEstimator
{
	private final DoubleDenseMatrix transform = new DoubleDenseMatrix(3, 3);
	private final Force firstVector = new Force();
	private final Force secondVector = new Force();

	public double computeRatio(final DoublePoint2D start, final DoublePoint2D end, final Candidate candidate)
	{
		final DoubleDenseMatrix difference = candidate.getMatrix();
		final Force modelError = candidate.getVector();
		HomogeneousMath.pointMatrixProduct(end, difference, transform);
		HomogeneousMath.matrixPointProduct(transform, start, firstVector);
		HomogeneousMath.pointVectorProduct(end, modelError, secondVector);
		return -(secondVector.x + secondVector.y + secondVector.z) / (firstVector.x + firstVector.y + firstVector.z);
	}

	/**
	 * Pools the numerators and denominators over all pairs before dividing, so it gives a ratio of
	 * sums, not a mean of ratios. Point 0 is the start point of every pair. The candidate list
	 * needs at least one fewer entry than the point list.
	 */
	public double computeAverageRatio(final List<DoublePoint2D> points, final List<Candidate> candidates)
	{
		final DoublePoint2D start = points.get(0);
		double numerator = 0.0;
		double denominator = 0.0;
		for (int i = 1; i < points.size(); i++)
		{
			final Candidate candidate = candidates.get(i - 1);
			final DoublePoint2D end = points.get(i);
			HomogeneousMath.pointMatrixProduct(end, candidate.getMatrix(), transform);
			HomogeneousMath.matrixPointProduct(transform, start, firstVector);
			HomogeneousMath.pointVectorProduct(end, candidate.getVector(), secondVector);
			numerator += secondVector.x + secondVector.y + secondVector.z;
			denominator += firstVector.x + firstVector.y + firstVector.z;
		}
		return -numerator / denominator;
	}
}
