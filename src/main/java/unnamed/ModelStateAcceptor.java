package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the 2D affine transform that carries the first point of each pair to the second, by least squares
 * ({@link AffineEstimator}); three pairs determine it.
 */
public class ModelStateAcceptor implements Acceptor<ModelState, Candidate2> {

	private final AffineEstimator estimator = new AffineEstimator();
	private final List<DoublePoint2D> from = new ArrayList<>();
	private final List<DoublePoint2D> to = new ArrayList<>();

	@Override
	public int getMinimumPoints() {
		return estimator.getModelSize();
	}

	@Override
	public boolean generate(List<Candidate2> pairs, ModelState output) {
		from.clear();
		to.clear();
		for (Candidate2 pair : pairs) {
			from.add(pair.p1);
			to.add(pair.p2);
		}
		if (!estimator.estimate(from, to))
			return false;
		output.setTo(estimator.getTransform());
		return true;
	}
}
