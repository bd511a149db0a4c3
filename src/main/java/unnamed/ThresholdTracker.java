package unnamed;

/**
 * <p>
 * Base class that keeps a scale, a threshold and the last value and delta seen.
 * </p>
 */
public abstract class ThresholdTracker<T extends ImageBase<T>, Motion extends Algebra<Motion>>
		extends AbstractSolidBody<T, Motion> implements FloatThresholds {

	// last value seen, starts at Float.MIN_VALUE
	protected float lastValue = Float.MIN_VALUE;

	protected float lastDelta = 0;

	// scale factor
	protected float scale;
	// threshold
	protected float threshold;

	/**
	 * @param scale     Scale factor.
	 * @param threshold Threshold, must not be negative.
	 */
	protected ThresholdTracker(float scale, float threshold, Integrator<Motion> background , InputType<T> inputType) {
		super(background,inputType);
		if (threshold < 0)
			throw new IllegalArgumentException("Threshold must be more than 0");
		this.scale = scale;
		this.threshold = threshold;
	}


	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public float getLastValue() {
		return lastValue;
	}

	@Override
	public void setLastValue(float lastValue) {
		this.lastValue = lastValue;
	}

	@Override
	public float getLastDelta() {
		return lastDelta;
	}

	@Override
	public void setLastDelta(float lastDelta) {
		this.lastDelta = lastDelta;
	}

	@Override
	public float getThreshold() {
		return threshold;
	}

	@Override
	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}


}
