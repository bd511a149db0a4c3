package unnamed;

/**
 * Lets an object report whether it is currently switched on.
 */
public interface Enabled {
	boolean isEnabled();
}
