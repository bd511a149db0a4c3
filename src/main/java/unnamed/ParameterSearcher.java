/*
 * Refines a candidate pose against a list of edges using a least-squares solver. The previous
 * candidate is encoded into the weights array, the solver iterates up to a fixed count, and
 * accepted parameters are decoded into current. getScore reports the solver's function value from
 * the most recent step.
 */
package unnamed;

import java.util.List;

public class ParameterSearcher implements SearchStep<Candidate, Edge> {
	ArrayCodec<Candidate> parameterSpace;
	LeastSquaresOptimizer<DoubleDenseMatrix> solver;
	PoseJacobian statistics;
	Tracker<Candidate, Edge> tracker;
	double[] weights;
	int iterations;
	double scale;

	public ParameterSearcher(double scale, int iterations) {
		this.parameterSpace = new ParameterSpaceCodec();
		this.statistics = new PoseJacobian();
		this.iterations = iterations;
		this.scale = scale;
		solver = Factory.leastSquares(null, false);
		this.tracker = new Tracker(parameterSpace, new ResidualFunction(), new Candidate());
		// Sized once to the parameter count and reused by every step as the encoded starting
		// point.
		weights = new double[parameterSpace.getParameterCount()];
	}

	@Override
	public boolean step(List<Edge> edges, Candidate previous, Candidate current) {
		parameterSpace.encode(previous, weights);
		tracker.setEdges(edges);
		statistics.setEdges(edges);
		solver.setFunction(tracker, statistics);
		// The last argument grows with the edge count: for example, 50 edges at scale 0.1 give
		// 5.0.
		solver.initialize(weights, 0.0, edges.size() * scale);
		boolean any = false;
		for (int i = 0; i < iterations; i++) {
			final boolean didImprove = solver.iterate();
			// Parameters are decoded whenever the solver reports an improvement or an update.
			if (didImprove || solver.isUpdated()) {
				double[] bestParameters = solver.getParameters();
				parameterSpace.decode(bestParameters, current);
				any = true;
			}
			// A false return from iterate keeps the loop running, and the first true return ends
			// it.
			if (!didImprove) {
				continue;
			}
			if (i == 0) {
				// stopped on the first iteration: keep the previous candidate
				current.setTo(previous);
			}
			break;
		}
		// True when at least one iteration decoded parameters into current.
		return any;
	}

	@Override
	public double getScore() {
		return solver.getFunctionValue();
	}

}
