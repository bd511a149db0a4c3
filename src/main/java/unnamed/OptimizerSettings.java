/*
 * Public optimizer tuning values with defaults. The no-argument constructor sets scale to 0.075,
 * the float constructor takes scale from the caller, and copyFrom copies all seven fields and
 * returns this for chaining.
 */
package unnamed;

public class OptimizerSettings implements Validatable2 {
	public double tolerance = 1 / 16d;
	public double gain = 0.2;
	public double threshold = 0.01;
	public double scale;
	public double maxValue = 255;
	public double weight = 1;
	public int iterations = 64;

	public OptimizerSettings() {
		scale = 0.075;
	}

	public OptimizerSettings(float scale) {
		this.scale = scale;
	}

	public OptimizerSettings copyFrom(OptimizerSettings other) {
		this.tolerance = other.tolerance;
		this.gain = other.gain;
		this.threshold = other.threshold;
		this.scale = other.scale;

		this.maxValue = other.maxValue;
		this.weight = other.weight;
		this.iterations = other.iterations;
		return this;
	}

	@Override
	public void checkValidity() {
		
	}
}
