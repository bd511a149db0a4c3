/*
 * Adds to the Countable contract an accessor that returns an int count.
 */
package unnamed;

public interface Counted extends Countable {
	public int getCount();
}
