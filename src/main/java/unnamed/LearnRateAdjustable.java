package unnamed;

/**
 * A background model that learns at an adjustable rate, and whose momentum (the largest difference from the model
 * that still counts as background) can be changed.
 */
public interface LearnRateAdjustable {

	float getLearnRate();

	void setLearnRate(float learnRate);

	float getMomentum();

	void setMomentum(float momentum);
}
