package unnamed;

/**
 * Finds the destination indexes that no associated pair uses.
 */
public class IndexBuilder {

	private final IntList unused = new IntList();

	private boolean[] used = new boolean[0];

	/**
	 * @param pairs the associated pairs
	 * @param count number of destination features
	 * @return the destination indexes in 0..count-1 that are in no pair, in increasing order
	 */
	public IntList build(ObjectPool<Slot> pairs, int count) {
		if (used.length < count)
			used = new boolean[count];
		java.util.Arrays.fill(used, 0, count, false);
		for (int i = 0; i < pairs.size; i++)
			used[pairs.get(i).destination] = true;
		unused.reset();
		for (int i = 0; i < count; i++) {
			if (!used[i])
				unused.add(i);
		}
		return unused;
	}
}
