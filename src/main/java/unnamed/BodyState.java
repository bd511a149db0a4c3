package unnamed;

/**
 * The background of a single-band image as a mixture of up to {@code dim} Gaussians per pixel (adaptive mixture model):
 * each Gaussian is three values in the pixel's slot of a row of {@code grid}, weight, variance and mean; a variance of
 * zero or less ends the list of Gaussians in use.
 * <ul>
 * <li>{@code inverseDensity}: the learning rate, one over the learning period (in frames) given to the constructor;</li>
 * <li>{@code drag}: the decay that every weight loses with each update, so unused Gaussians die out;</li>
 * <li>{@code mass}: the variance a new Gaussian starts with;</li>
 * <li>{@code damping}: the smallest weight of a Gaussian that is background;</li>
 * <li>{@code maxDistance}: the squared distance, in variances, within which a value belongs to a Gaussian.</li>
 * </ul>
 */
public class BodyState<T extends Copyable<T>> {

	public float inverseDensity;
	public float drag;
	public float mass = 100;
	public float damping;
	public float maxDistance = 3 * 3;
	/** Number of Gaussians a pixel can hold. */
	public final int dim;
	/** Values per pixel in a row of grid: dim Gaussians of weight, variance and mean. */
	public final int stride;

	/** The mixtures, one row per background row. */
	public final Rows grid = new Rows();
	/** Reads the input image. */
	public final BorderPolicy<T> sampler;
	/** Returned for a pixel whose mixture is empty. */
	public int background = 0;

	public BodyState(float period, float drag, int dim, InputType<T> inputType) {
		if (period <= 0)
			throw new IllegalArgumentException("The learning period must be more than zero");
		if (dim <= 0 || dim >= 256)
			throw new IllegalArgumentException("A pixel holds 1 to 255 Gaussians");
		this.inverseDensity = 1.0f / period;
		this.drag = drag;
		this.dim = dim;
		this.stride = dim * 3;
		this.damping = Math.min(0.2f, 100 * inverseDensity);
		this.sampler = Registry2.create(inputType.getDataClass(), BorderMode.EXTENDED);
	}

	/**
	 * Whether value belongs to the background of the pixel whose mixture starts at row[index]: 0 if the nearest
	 * Gaussian within maxDistance is heavy enough, 1 if not, background if the pixel has no Gaussian yet.
	 */
	public int lookup(float value, float[] row, int index) {
		float nearest = maxDistance;
		float weight = 0;
		int used = 0;
		for (int i = index; used < dim && row[i + 1] > 0; used++, i += 3) {
			float delta = value - row[i + 2];
			float distance = delta * delta / row[i + 1];
			if (distance < nearest) {
				nearest = distance;
				weight = row[i];
			}
		}
		if (used == 0)
			return background;
		return weight >= damping ? 0 : 1;
	}

	/**
	 * Learns value into the pixel's mixture: the nearest Gaussian within maxDistance moves toward it and gains weight;
	 * with none near, a new Gaussian is started if there is room. Returns whether the value was background as
	 * lookup tells it (background for a pixel that had no Gaussian).
	 */
	public int store(float value, float[] row, int index) {
		float nearest = maxDistance;
		int best = -1;
		int used = 0;
		for (int i = index; used < dim && row[i + 1] > 0; used++, i += 3) {
			float delta = value - row[i + 2];
			float distance = delta * delta / row[i + 1];
			if (distance < nearest) {
				nearest = distance;
				best = i;
			}
		}

		if (best != -1) {
			float weight = row[best] + inverseDensity * (1 - row[best]);
			float delta = value - row[best + 2];
			float gain = inverseDensity / weight;
			row[best + 1] += gain * (delta * delta - row[best + 1]);
			row[best + 2] += gain * delta;
			decay(row, index, used, best, weight);
			return weight >= damping ? 0 : 1;
		}
		if (used == dim)
			return 1;

		int added = index + used * 3;
		row[added] = 1;
		row[added + 1] = mass;
		row[added + 2] = value;
		if (used == 0)
			return background;
		decay(row, index, used + 1, added, inverseDensity);
		return 1;
	}

	/**
	 * Every weight but the chosen one's decays; a Gaussian whose weight is gone is replaced by the last one in use.
	 * The chosen one takes chosenWeight, and the weights are scaled to sum to one.
	 */
	private void decay(float[] row, int index, int used, int chosen, float chosenWeight) {
		float total = 0;
		int i = index;
		for (int n = 0; n < used; ) {
			float weight = i == chosen ? chosenWeight : row[i] - inverseDensity * (row[i] + drag);
			if (weight <= 0) {
				int last = index + (used - 1) * 3;
				System.arraycopy(row, last, row, i, 3);
				if (last == chosen)
					chosen = i;
				row[last + 1] = 0;
				used--;
			} else {
				row[i] = weight;
				total += weight;
				i += 3;
				n++;
			}
		}
		for (int n = 0, j = index; n < used; n++, j += 3)
			row[j] /= total;
	}

	/** Rows of floats of one length. */
	public static class Rows {
		public float[][] rows = new float[0][0];

		/** Makes it count rows of length floats; the values are then undefined. */
		public void reshape(int count, int length) {
			if (rows.length != count || (count > 0 && rows[0].length != length))
				rows = new float[count][length];
		}

		/** Sets every value to zero: every mixture empty. */
		public void reset() {
			for (float[] row : rows)
				java.util.Arrays.fill(row, 0);
		}
	}
}
