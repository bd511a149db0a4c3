package unnamed;

/**
 * Minimal stack abstraction for working with byte buffers.
 */
public interface ByteStack {

    void pushArray(byte[] array);

    byte takeFirst();

    /**
     * Pushes a single byte onto the stack.
     *
     * @param value element to store
     */
    void push(byte value);

    /**
     * Removes all data from the stack.
     */
    void clear();

    /**
     * @return the element that would be returned by {@link #pop()} without
     * removing it
     */
    byte peek();

    /**
     * Removes and returns the top element.
     *
     * @return top of stack value
     */
    byte pop();

    /**
     * @return number of bytes currently stored on the stack
     */
    int size();

    /**
     * @return the stack contents as an array
     */
    byte[] toArray();
}
