package unnamed;

/**
 * A pyramid whose levels are the input smoothed by a Gaussian of sigmas[i] and then sampled at the level's scale.
 */
public class AsymmetricKernel<T extends Copyable<T>> extends InputHolder<T> {
	final double[] sigmas;

	public AsymmetricKernel(BorderPolicy<T> sampler, double[] scales, double[] sigmas, Class<T> type) {
		super(sampler, scales, type);
		this.sigmas = sigmas;
	}
}
