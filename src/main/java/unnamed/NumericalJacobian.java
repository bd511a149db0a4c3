package unnamed;

/**
 * The Jacobian of a {@link Problem}'s outputs with respect to its inputs, by forward differences: column i is
 * (f(x + h_i e_i) - f(x)) / h_i with h_i = h |x_i|, or h where x_i is 0.
 */
public class NumericalJacobian implements JacobianEvaluator<DoubleDenseMatrix> {
	private final Problem function;
	private final double stepSize;
	private double[] base = new double[0];
	private double[] moved = new double[0];

	public NumericalJacobian(Problem function) {
		this.function = function;
		this.stepSize = Math.sqrt(Copier.epsilon);
	}

	@Override
	public int getInputCount() {
		return function.getNumInputs();
	}

	@Override
	public int getOutputCount() {
		return function.getNumOutputs();
	}

	@Override
	public DoubleDenseMatrix createMatrix() {
		return new DoubleDenseMatrix(getOutputCount(), getInputCount());
	}

	@Override
	public void process(double[] params, DoubleDenseMatrix out) {
		int n = getInputCount(), m = getOutputCount();
		if (base.length != m) {
			base = new double[m];
			moved = new double[m];
		}
		out.reshape(m, n);
		function.process(params, base);
		for (int i = 0; i < n; i++) {
			double orig = params[i];
			double h = orig == 0 ? stepSize : stepSize * Math.abs(orig);
			params[i] = orig + h;
			// the step actually taken, as the sum rounds
			h = params[i] - orig;
			function.process(params, moved);
			params[i] = orig;
			for (int j = 0; j < m; j++)
				out.set(j, i, (moved[j] - base[j]) / h);
		}
	}
}
