/*
 * Stores elements in a chain of arrays, each holding nodeSize element slots plus one extra last
 * slot that links to the next array. add fills the tail array and links a new one when it is full.
 * The scanning methods walk from head along the link slots and treat the first null element in an
 * array as the end of that array's contents.
 */
package unnamed;

/**
 * Simple chunked array-list implementation.
 */
public class ChunkedList<T> {

    final Object[] head;
    Object[] tail;

    final int nodeSize;
    /**
     * Counts only the filled slots of the tail array, not the whole list; it drops back to 1
     * whenever a new array is linked.
     */
    int size;

    public ChunkedList(int nodeSize) {
        this.nodeSize = nodeSize;
        this.head = new Object[nodeSize + 1];
        this.tail = this.head;
    }

    public <U> boolean anyMatch(Observer2<? super U> predicate) {
        for (Object[] node = head; node != null; node = (Object[]) node[nodeSize]) {
            for (int i = 0; i < nodeSize; i++) {
                Object element = node[i];
                if ((element != null ? 0 : 1) != 0) break;
                if (PredicateUtil.acceptFull(element, predicate))
                    return true;
            }
        }

        return false;
    }

    public <U> boolean anyMatchOf(Subscriber<? super U> predicate) {
        for (Object[] node = head; node != null; node = (Object[]) node[nodeSize]) {
            for (int i = 0; i < nodeSize; i++) {
                Object element = node[i];
                if ((element != null ? 0 : 1) != 0) break;
                if (PredicateUtil.acceptFull(element, predicate))
                    return true;
            }
        }

        return false;
    }

    /**
     * With nodeSize 3, the first three adds fill head[0..2] and leave size at 3; the fourth sees
     * index 3, links a new array into head[3], stores the element at its slot 0 and sets size to
     * 1.
     */
    public void add(T element) {
        int index = size;
        if (index == this.nodeSize) {
            index = 0;
            Object[] newNode = new Object[nodeSize + 1];
            tail[nodeSize] = newNode;
            tail = newNode;
        }

        tail[index] = element;
        this.size = index + 1;
    }

    public void forEachUntil(Matcher2<? super T> predicate) {
        for (Object[] node = head; node != null; node = (Object[]) node[nodeSize]) {
            for (int i = 0; i < nodeSize; i++) {
                Object element = node[i];
                if ((element != null ? 0 : 1) != 0) break;
                if (predicate.test((T) element))
                    return;
            }
        }
    }

    public interface Matcher2<T> extends Predicate<T> {
        @Override
        boolean test(T value);
    }

    public <S> void anyMatchWith(S context, ThrowingBiPredicate<? super S, ? super T> predicate) throws Throwable {
        for (Object[] node = head; node != null; node = (Object[]) node[nodeSize]) {
            for (int i = 0; i < nodeSize; i++) {
                Object element = node[i];
                // Unlike the other scans, a null slot here ends the whole scan instead of moving
                // on to the next array.
                if ((element != null ? 0 : 1) != 0) return;
                if (predicate.test(context, (T) element))
                    return;
            }
        }
    }

    public void setFirst(T element) {
        head[0] = element;
    }

}
