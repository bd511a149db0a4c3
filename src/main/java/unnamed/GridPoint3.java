package unnamed;

/**
 * A point on a 3D integer grid, e.g. a voxel's index.
 */
public class GridPoint3 {

	public int x;

	public int y;

	public int z;
}
