/*
 * Contract for a stack of floats, with single and bulk push, pop, peek, clear, size and array
 * export.
 */
package unnamed;

public interface FloatStack {
    void pushAll(float[] float_array);
    float capacity();
    void push(float float_value);
    void clear();
    float peek();
    float pop();
    int size();
    float[] toArray();
}
