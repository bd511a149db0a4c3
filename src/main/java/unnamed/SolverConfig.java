/*
 * Groups the range, integrator and tuning options and validates them together. The instance
 * initializer runs after the field initializers, so it overrides defaults inside the newly created
 * integrator and tuning objects. Its casts throw ClassCastException if the detector's shape is not
 * a ShapeConfig. copyFrom copies into the existing objects through setTo, whereas the setters
 * replace them.
 */
package unnamed;

public class SolverConfig implements Validatable2 {
	public OptionCode range = OptionCode.create(0.01, 8.0);
	public RankingOptionsBase integrator = new RankingOptions(OptionCode.create(0.05, 10.0), 10.0);
	public TuningConfig tuning = new TuningConfig();

	{
		integrator.ratio = 0.85;
		((ShapeConfig) tuning.detector.shape).tolerance = 0.2;
		((ShapeConfig) tuning.detector.shape).count = 2;
		((ShapeConfig) tuning.detector.shape).offset = 0.0;
		((ShapeConfig) tuning.detector.shape).range = OptionCode.create(0.5, 4.0);
		tuning.detector.scale = 2.5;
		tuning.detector.length = OptionCode.fromValue(10.0);
		tuning.detector.enabled = true;
		tuning.refine.weight = 1.0;
		tuning.refine.minIterations = 3;
		tuning.refine.maxIterations = 15;
		tuning.refine.tolerance = 0.2;
		tuning.refine.steps = 5;
	}

	public OptionCode getRange () {
		return range;
	}

	public TuningConfig getTuning () {
		return tuning;
	}

	public RankingOptionsBase getIntegrator () {
		return integrator;
	}

	@Override
	public void checkValidity () {
		range.checkValidity();
		integrator.checkValidity();
		tuning.checkValidity();
	}

	public void setRange (OptionCode range) {
		this.range = range;
	}

	public void setTuning (TuningConfig tuning) {
		this.tuning = tuning;
	}

	public void setIntegrator (RankingOptionsBase integrator) {
		this.integrator = integrator;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public SolverConfig copyFrom (SolverConfig other) {
		range.setTo(other.range);
		integrator.setTo(other.integrator);
		tuning.setTo(other.tuning);
		return this;
	}
}
