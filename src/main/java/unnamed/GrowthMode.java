/*
 * Enum declaring three growth policies in a fixed order.
 */
package unnamed;

public enum GrowthMode {
	FIXED,
	GROW_FIRST,
	GROW;
}
