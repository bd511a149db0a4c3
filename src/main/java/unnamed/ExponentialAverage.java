/*
 * Keeps an exponentially weighted moving average of doubles, where decay is the weight the old
 * average keeps on each update.
 */
package unnamed;

public class ExponentialAverage {
	double average, decay;
	  /**
	   * True means no sample has arrived since the last reset.
	   */
	  boolean initialized;

	  public ExponentialAverage() {
	    this(0.95d);
	  }

	  public ExponentialAverage(double decay) {
	    this.setDecay(decay);
	    this.decay = decay;
	    reset();
	  }

	  public double getAverage() {
	    return average;
	  }

	  public double getDecay() {
	    return decay;
	  }

	  public boolean isInitialized() {
	    return initialized;
	  }

	  public void reset() {
	    initialized = true;
	    average = 0d;
	  }

	  public void setDecay(final double decay) {
	    if ((decay < 0d) || (decay > 1d)) {
	      throw new IllegalArgumentException("Decay must be from 0 to 1, inclusive");
	    }
	    this.decay = decay;
	  }

	  /**
	   * The first sample after a reset becomes the average, and later samples blend in: decay
	   * 0.95, average 10 and value 20 give 9.5 + 1 = 10.5.
	   */
	  public double update(final double value) {
	    if (initialized) {
	      initialized = false;
	      average = value;
	    } else {
	      average *= decay;
	      average += (1d - decay) * value;
	    }
	    return average;
	  }
}
