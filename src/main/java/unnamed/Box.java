package unnamed;

/**
 * An axis-aligned box on a 3D integer grid: the cells from {@code min} (inclusive) to {@code max}
 * (exclusive) along each axis.
 */
public class Box {

	public GridPoint3 min = new GridPoint3();

	public GridPoint3 max = new GridPoint3();
}
