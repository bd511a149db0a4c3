/*
 * Builds a default configuration for block-Otsu thresholding together with contour-fitting and
 * image parameters. The constructor adjusts the defaults of the nested option objects in place.
 * checkValidity delegates to the nested options before checking its own field, and createGlobal
 * swaps in global-Otsu block options.
 */
package unnamed;

/**
 * Configuration combining block Otsu threshold options with further image parameters.
 *
 * <p>Implements {@link Validatable2} so the settings can be checked with {@link #checkValidity()}.</p>
 */
public class OtsuSettings implements Validatable2 {
	public ThresholdSettings settings = new ThresholdSettings();

	public boolean enabled = true;
	public int maxOrientationError = 4;
	public RankingOptionsBase blockOptions = RankingOptionsBase.create(BlockStrategy.BLOCK_OTSU, 40);

	public OtsuSettings() {
		// The cast assumes RankingOptionsBase.create returns a BlockOtsuOptions for BLOCK_OTSU;
		// any other type would throw ClassCastException during construction.
		BlockOtsuOptions otsu = (BlockOtsuOptions) blockOptions;
		otsu.adaptive = true;
		otsu.scale = 1;
		otsu.smooth = true;
		otsu.factor = 4;

		ImageParams params = settings.params;
		params.connectivity = Connectivity.EIGHT;

		params.useGamma = false;
		((ContourFitOptions) params.op).sigmaRange = OptionCode.range(0.12, 3);
		((ContourFitOptions) params.op).ratio = 0.4;
		((ContourFitOptions) params.op).passes = 2;
		params.limit = OptionCode.fixed(40);
		settings.params.minSigma = 3;
		settings.scale = 6;
		settings.params.maxSigma = 1.5;
	}

	@Override
	public void checkValidity() {
		blockOptions.checkValidity();
		settings.checkValidity();
		// Nested checks run first, so their exceptions surface before this range check.
		if (maxOrientationError < 0) throw new IllegalArgumentException("maxOrientationError must be >= 0");
	}

	/**
	 * Nested options are copied through their own copyFrom, so this instance keeps its existing
	 * option objects; returns this for chaining.
	 */
	public OtsuSettings copyFrom( OtsuSettings o ) {
		blockOptions.copyFrom(o.blockOptions);
		settings.copyFrom(o.settings);
		enabled = o.enabled;
		maxOrientationError = o.maxOrientationError;
		return this;
	}

	public static OtsuSettings createGlobal() {
		OtsuSettings o = new OtsuSettings();
		// This replaces the block options set up by the constructor, so the block-Otsu tweaks are
		// dropped and only the other defaults remain.
		o.blockOptions = RankingOptionsBase.of(BlockStrategy.GLOBAL_OTSU);
		return o;
	}
}
