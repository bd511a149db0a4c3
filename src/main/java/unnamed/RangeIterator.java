/*
 * Iterates list elements from index start up to, but excluding, end, and can be rewound or given a
 * new range.
 */
package unnamed;

import java.util.List;

public class RangeIterator<T> implements ResettableIterator<T> {

    public RangeIterator(List<T> list, int start, int end) {
        this.list = list;
        this.start = start;
        this.end = end;
        cursor = start;
    }

    List<T> list;
    int start;
    int end;
    int cursor;

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
        cursor = start;
    }

    @Override
    public boolean hasNext() {
        return cursor < end;
    }

    @Override
    public T next() {
        // Does not check hasNext itself. With start 2 and end 5 it yields indices 2, 3 and 4.
        return list.get(cursor++);
    }

    @Override
    public void reset() {
        cursor = start;
    }
}
