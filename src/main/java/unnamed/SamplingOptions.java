/*
 * Holds sampling and accumulator settings. merge copies another instance's values into this one's
 * existing objects, and checkValidity rejects a null sampling.
 */
package unnamed;

public class SamplingOptions implements Validatable2
{
	public SamplingRate sampling = new SamplingRate(6.0,6.0);
	public TuningParams accumulator = new TuningParams();

	public SamplingOptions() {}
	public SamplingOptions(SamplingRate sampling) {this.sampling = sampling;}

	public SamplingOptions merge(SamplingOptions input)
	{
		accumulator.copyFrom(input.accumulator);
		sampling.copyFrom(input.sampling);
		return this;
	}
	
	@Override
	public void checkValidity()
	{
		if (sampling == null) throw new IllegalArgumentException("Most specify sampling");
	}
}
