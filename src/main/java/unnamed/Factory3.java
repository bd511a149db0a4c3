/*
 * Builds a typed Sequence from a source string, index, remaining frames and input type.
 */
package unnamed;

public interface Factory3
{
    <T extends lg3<T>> Sequence<T> create(String source, int index, int remainingFrames, InputType<T> type);
}
