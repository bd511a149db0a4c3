package unnamed;

import java.util.List;

/**
 * Turns one element into its segments. T must be Copyable over itself.
 */
public interface PathProvider<T extends Copyable<T>> {
	/**
	 * Converts the object into a list of segments.
	 * @param element the object to get the segments from
	 * @return the segments
	 */
	List<Segment> toSegments (T element);
}
