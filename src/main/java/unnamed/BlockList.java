package unnamed;

public interface BlockList {
	void forEachBlock(int i, ObjectPool<Settings2> pool);

	int size();
}
