package unnamed;

import boofcv.struct.feature.MatchScoreType;
import org.ddogleg.struct.FastAccess;

/**
 * Associates 2D features by their locations and descriptions, each source feature with at most one destination
 * feature: after {@link #clear}, {@link #getCounts} gives each source index its destination index (negative when it
 * has none) and {@link #getValues} the pair's score.
 *
 * @param <D> type of description
 */
public interface Accumulation<D> {

	/** The score of two descriptions. */
	Scoring<D> getDescriptors();

	/** Size of the image the features are in. */
	void resize(int width, int height);

	/** The source features. */
	void emitChunks(FastAccess<DoublePoint2D> locations, FastAccess<D> descriptions);

	/** The destination features. */
	void emitHeaders(FastAccess<DoublePoint2D> locations, FastAccess<D> descriptions);

	/** Largest score a pair may have. */
	void setScale(double scale);

	/** Associates the source features with the destination features. */
	void clear();

	/** For each source index, its destination index, or a negative value when it has none. */
	IntList getCounts();

	/** For each source index, the score of its pair. */
	GrowableDoubleArray getValues();

	/** Whether each destination index is in at most one pair (the pairs are checked backwards too). */
	boolean isDone();

	/** Scores two descriptions. */
	interface Scoring<D> {
		MatchScoreType getDescriptor();

		Class<D> getDataClass();
	}
}
