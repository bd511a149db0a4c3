/*
 * Journals earlier values so they can be rolled back: each node of a doubly linked chain keeps two
 * stacks of change records, one for cursor start/end pairs and one for int counters.
 * recordPointChange and recordIntChange push the value from before an edit and set dirty. restore
 * pops every record into caller-supplied arrays and empties both stacks, and clearChain resets a
 * run of nodes.
 */
package unnamed;

class UndoJournal {
	UndoState state;
	int stepX;
	int stepY;
	int stepCount;
	boolean dirty;
	UndoJournal prev;
	UndoJournal next;
	private PointChange pointChanges;
	/**
	 * Head of the point record chain; it outlives restore and clearChain, so later recordings
	 * overwrite existing nodes rather than allocating new ones.
	 */
	private PointChange pointPool;
	private IntChange intChanges;
	private IntChange intPool;

	private static class PointChange {
		int field;
		int value;
		int prevValue;
		PointChange next, prev;
	}

	private static class IntChange {
		int field;
		int value;
		IntChange next, prev;
	}

	// restore values to state of the snapshot
	static final void restore(UndoJournal s, BufferCursor[] fields, int[] cnts) {
		// replay points, latest change first
		PointChange p = s.pointChanges;
		// Going from newest to oldest means a field saved twice ends at its oldest value: a start
		// saved as 5, then 7, is written 7 then 5.
		while (p != null) {
			BufferCursor f = fields[p.field];
			f.start = p.value;
			f.end = p.prevValue;
			p = p.prev;
		}
		// replay counts, latest change first
		IntChange i = s.intChanges;
		while (i != null) {
			cnts[i.field] = i.value;
			i = i.prev;
		}
		// clear journal
		s.pointChanges = null;
		s.intChanges = null;
		s.dirty = false;
	}

	// record int value before change
	static final void recordIntChange(UndoJournal steps, int field, int value) {
		steps.dirty = true;
		IntChange parent = steps.intChanges;
		IntChange ch;
		if (parent == null) {
			// use pool for first change
			ch = steps.intPool;
			if (ch == null) {
				ch = new IntChange();
				steps.intChanges = ch;
				steps.intPool = ch;
			}
		}
		else {
			// create new or reuse next node
			ch = parent.next;
			if (ch == null) {
				ch = new IntChange();
				parent.next = ch;
				ch.prev = parent;
			}
		}
		ch.field = field;
		ch.value = value;
		steps.intChanges = ch;
	}

	// record point values before change
	static final void recordPointChange(UndoJournal steps, int field, BufferCursor f) {
		steps.dirty = true;
		PointChange parent = steps.pointChanges;
		PointChange ch;
		if (parent == null) {
			// use pool for first change
			ch = steps.pointPool;
			if (ch == null) {
				ch = new PointChange();
				steps.pointChanges = ch;
				steps.pointPool = ch;
			}
		}
		else {
			// reuse next or create new node
			ch = parent.next;
			if (ch == null) {
				ch = new PointChange();
				parent.next = ch;
				ch.prev = parent;
			}
		}
		ch.field = field;
		ch.value = f.start;
		ch.prevValue = f.end;
		steps.pointChanges = ch;
	}

	/**
	 * clearChain(2) resets this node and the next two, then unlinks whatever follows the third.
	 */
	final void clearChain(int targetSize) {
		state = null;
		this.stepY = this.stepX = this.stepCount = 0;
		dirty = false;
		this.intChanges = null;
		this.pointChanges = null;
		if (next != null) {
			if (targetSize > 0) {
				next.clearChain(targetSize - 1);
			}
			else {
				next.prev = null;
				next = null;
			}
		}
	}
}
