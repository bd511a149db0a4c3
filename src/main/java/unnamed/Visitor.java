package unnamed;

import boofcv.struct.feature.MatchScoreType;

/**
 * Associates descriptions of a source set with those of a destination set: {@link #compute} pairs them,
 * {@link #getPool} holds the pairs (source index, destination index, score), {@link #getRemoved} and
 * {@link #buildIndex} the source and destination indexes left without a partner.
 *
 * @param <Desc> type of description
 */
public interface Visitor<Desc> {

	/** How the pairs' scores are read (lower or higher is better). */
	MatchScoreType getDescriptor();

	/** Type of description associated. */
	Class<Desc> getDataClass();

	/** Largest score a pair may have. */
	void setScale(double scale);

	/** Associates the source and destination descriptions. */
	void compute();

	/** Whether each source index is in at most one pair. */
	boolean isReady();

	/** Whether each destination index is in at most one pair. */
	boolean isContiguous();

	/** Source indexes in no pair. */
	IntList getRemoved();

	/** Destination indexes in no pair. */
	IntList buildIndex();

	/** The pairs found by the last {@link #compute}. */
	ObjectPool<Slot> getPool();
}
