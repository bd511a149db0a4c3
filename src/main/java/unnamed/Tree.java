/*
 * Holds a binary tree of Node2 entries and a count given at construction. Each node carries a
 * value, an offset and a slot, and a slot of -1 marks the node as empty.
 */
package unnamed;

public class Tree {
	@Nullable2
	public Node2 root;
	public int count;

	public Tree() { }

	public Tree(int count) {
		this.count = count;
	}

	public static class Node2 {
		@Nullable2
		public Node2 left;
		@Nullable2
		public Node2 right;
		public int slot;
		public Object value;
		public int offset;

		public Node2() {
			this.slot = -1;
		}

		public Node2(double[] value) {
			this.slot = -1;
			this.value = value;
			this.offset = -1;
		}

		public Node2(double[] value, int offset) {
			this.slot = -1;
			this.value = value;
			this.offset = offset;
		}

		/**
		 * The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
		 * the value.
		 */
		public <T> T getValue() {
			return (T) this.value;
		}

		public boolean isEmpty() {
			return this.slot == -1;
		}
	}
}
