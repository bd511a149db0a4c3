/*
 * Extends SearchParams2 with an index, which defaults to -1, and a SamplerOptions; the
 * constructors forward the search settings to the parent constructors.
 */
package unnamed;

public class FitOptions extends SearchParams2 {

	public int index = -1;
	public SamplerOptions options = SamplerOptions.defaults();

	public FitOptions() { super(); }

	public FitOptions(int newIndex, int newMaxIterations, float newVisitLimit) {
		super(newMaxIterations, newVisitLimit);
		index = newIndex;
	}

	public FitOptions(int newIndex, int newMaxIterations, float newVisitLimit, int newBorder, boolean newSkipObserved) {
		super(newMaxIterations, newVisitLimit, newBorder, newSkipObserved);
		index = newIndex;
	}

	public FitOptions(int newIndex, int newMaxIterations, float newVisitLimit, int newBorder, boolean newSkipObserved, boolean newPrioritizeFeatures, boolean newForceCompletion) {
		super(newMaxIterations, newVisitLimit, newBorder, newSkipObserved, newPrioritizeFeatures, newForceCompletion);
		index = newIndex;
	}

	/**
	 * With null existingOptions only index is set, the parent fields keep their defaults and
	 * options stays SamplerOptions.defaults().
	 */
	public FitOptions(int newIndex, SearchParams2 existingOptions) {
		index = newIndex;
		if(existingOptions != null) { super.copyFrom(existingOptions); }
	}

	public FitOptions(FitOptions existingOptions) {
		copyFrom(existingOptions);
	}

	public FitOptions copy() {
		return new FitOptions().copyFrom(this);
	}

	/**
	 * Copies into this object's own options instead of sharing other's, and returns this so copy
	 * can chain it.
	 */
	public FitOptions copyFrom(FitOptions other) {
		super.copyFrom(other);
		this.index = other.index;
		this.options.copyFrom(other.options);
		return this;
	}

}
