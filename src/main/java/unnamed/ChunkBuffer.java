package unnamed;

/**
 * A list of elements of one fixed size (vectors, points) packed into one primitive array. get hands out a shared
 * element that the next read overwrites; getInto copies an element out.
 *
 * @param <T> element type
 */
public interface ChunkBuffer<T> {

    /** Empties the list; the storage is kept. */
    void reset();

    /** Makes room for count elements. */
    void truncate(int count);

    /** Adds a copy of element at the end. */
    void append(T element);

    /** Element index, in an element the list shares with its caller. */
    T get(int index);

    /** Copies element index into output. */
    void getInto(int index, T output);

    /** Copies src into dst. */
    void copy(T src, T dst);

    int size();

    Class<T> getElementClass();

    /** Hands the elements start (included) to end (excluded) to visitor, each with its index. */
    void visitRange(int start, int end, ChunkVisitor<T> visitor);

    interface ChunkVisitor<T> {
        void visit(int index, T element);
    }
}
