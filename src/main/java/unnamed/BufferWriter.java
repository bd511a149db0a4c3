/*
 * Writes Copyable elements into an array-backed buffer by index, fill or slice.
 */
package unnamed;

public interface BufferWriter<Array, T extends Copyable> {
	BufferWriter<Array, T> slice();

	Class<T> getComponentType();

	void fill(T value, @Nullable2 FloatRaster mask, int offset, int limit, int step);

	void writeAt(int index, Array elements);
}
