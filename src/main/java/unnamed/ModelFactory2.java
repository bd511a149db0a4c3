/*
 * Fits model coefficients with a shared ModelCore and packages them as FittedTarget draw targets,
 * optionally carrying a fixed weight.
 */
package unnamed;

import java.util.List;

public class ModelFactory2 implements ModelFactory {
	private final ModelCore core;
	boolean symmetric, normalized;
	public boolean weighted;
	double weight;

	public ModelFactory2(boolean symmetric, boolean normalized, int size) {
		this.symmetric = symmetric;
		this.normalized = normalized;
		this.weighted = false;
		this.core = new ModelCore(size);
	}

	/**
	 * Marks the factory as weighted and stores the weight that every target it creates receives.
	 */
	public ModelFactory2(boolean symmetric, boolean normalized, int size, double weight) {
		this(symmetric, normalized, size);
		this.weighted = true;
		this.weight = weight;
	}

	/**
	 * Runs the core fit on the inputs, then copies the resulting coefficients into the new
	 * target's coefficients array.
	 */
	public DrawTarget createTarget(DoubleDenseMatrix input, List<DoubleDenseMatrix> outputList, List<Chain> categories) {
		core.compute(input, outputList, categories);
		double[] g = core.getCoefficients();

		FittedTarget target = new FittedTarget(this.symmetric, g.length, this.normalized, this.weighted);
		System.arraycopy(g, 0, target.coefficients, 0, g.length);
		target.setInput(input);

		// Unweighted factories give weight 0. Offset and error start at 0 on every new target.
		if(this.weighted) target.weight = weight;
		else target.weight = 0;
		target.offset = 0;
		target.error = 0;
		return target;
	}
	public RawModel toRaw(DrawTarget t) {
		// Only FittedTarget instances are accepted; any other DrawTarget fails this cast with a
		// ClassCastException.
		FittedTarget target = (FittedTarget) t;
		DenseRawModel raw = new DenseRawModel(target.coefficients.length);
		target.copyTo(raw);
		return raw;
	}
	public void setClassifiedPoints(List<List<DoublePoint2D>> classifiedPoints) {
		core.setClassifiedPoints(classifiedPoints);
	}
}
