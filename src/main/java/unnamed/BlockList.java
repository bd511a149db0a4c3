/*
 * Declares a sized collection whose blocks are visited by index with a DoublePoint3D pool.
 */
package unnamed;

public interface BlockList {
	void forEachBlock(int i, ObjectPool<DoublePoint3D> pool);

	int size();
}
