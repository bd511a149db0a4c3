package unnamed;

/**
 * A scale-space pyramid of images of type T: level i is the input shrunk by scales[i] (level 0 is the input, scale 1),
 * read between its pixels through the sampler.
 */
public abstract class InputHolder<T extends Copyable<T>> {
	final BorderPolicy<T> sampler;
	final double[] scales;
	final Class<T> type;

	protected InputHolder(BorderPolicy<T> sampler, double[] scales, Class<T> type) {
		this.sampler = sampler;
		this.scales = scales;
		this.type = type;
	}
}
