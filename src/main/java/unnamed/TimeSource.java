/*
 * A character-sequence-like source of ticks that can be moved forward.
 */
package unnamed;

public interface TimeSource extends CharSequenceLike
{
	long getTicks();

	long elapse(long delta);

	long value();
}
