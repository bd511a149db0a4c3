package unnamed;

/**
 * A pyramid whose levels are the input sampled at each level's scale, with no smoothing first.
 */
public class SymmetricKernel<T extends Copyable<T>> extends InputHolder<T> {
	public SymmetricKernel(BorderPolicy<T> sampler, double[] scales, Class<T> type) {
		super(sampler, scales, type);
	}
}
