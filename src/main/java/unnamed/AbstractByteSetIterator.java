/*
 * Walks a hash structure's slots from the highest index down, visiting those with state byte 1,
 * and fails fast when the source's size changes.
 */
package unnamed;

import gnu.trove.iterator.TIterator;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

public abstract class AbstractByteSetIterator implements TIterator {
  protected final HashBase2 source;
  protected int expectedSize;
  protected int cursor;

  public AbstractByteSetIterator(final HashBase2 source) {
    this.source = source;
    this.expectedSize = source.size();
    this.cursor = source.capacity();
  }

  @Override
  public boolean hasNext() {
    return this.nextIndex() >= 0;
  }

  protected final void advance() {
    cursor = nextIndex();
    if (cursor < 0) throw new NoSuchElementException();
  }

  // walks down from the cursor to the next slot whose state is 1
  protected final int nextIndex() {
    if (expectedSize != source.size()) throw new ConcurrentModificationException();
    final byte[] used = source._states;
    int pos = cursor;
    // pos is tested before being lowered, so a cursor of 0 exits with -1, which hasNext and
    // advance read as exhausted.
    while (pos-- > 0 && used[pos] != 1) {
    }
    return pos;
  }

  @Override
  public void remove() {
    if (expectedSize != source.size()) throw new ConcurrentModificationException();
    try {
      source.tempDisableAutoCompaction();
      source.removeAt(cursor);
    }
    finally {
      source.reenableAutoCompaction(false);
    }
    // Counts this iterator's own removal so the next size check passes.
    expectedSize--;
  }
}
