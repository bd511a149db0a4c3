package unnamed;

import java.util.Arrays;

/**
 * Growable array of doubles: the first {@code size} entries of {@code data} are in use.
 */
public class GrowableDoubleArray {

	public double[] data;

	public int size;

	public GrowableDoubleArray() {
		this(10);
	}

	public GrowableDoubleArray(int reserve) {
		data = new double[reserve];
	}

	public void reset() {
		size = 0;
	}

	public int size() {
		return size;
	}

	public double get(int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("index = " + index + "  size = " + size);
		return data[index];
	}

	public void add(double value) {
		if (size == data.length)
			data = Arrays.copyOf(data, Math.max(10, size * 2));
		data[size++] = value;
	}

	/** Adds the values array[start] ... array[start + length - 1] at the end. */
	public void append(double[] array, int start, int length) {
		reserve(size + length);
		System.arraycopy(array, start, data, size, length);
		size += length;
	}

	/** Grows the array, keeping its values, so that it holds at least capacity entries. */
	public void reserve(int capacity) {
		if (data.length < capacity)
			data = Arrays.copyOf(data, capacity);
	}

	/** Changes the number of entries in use, growing the array when needed. */
	public void resize(int size) {
		if (data.length < size)
			data = Arrays.copyOf(data, size);
		this.size = size;
	}

	/** Gives a new value for the value at an index. */
	public interface Transformer {
		double apply(int index, double value);
	}

	/** Is handed each value in turn. */
	public interface Visitor {
		void accept(double value);
	}

	/** Is handed each value with its index. */
	public interface Storer {
		void store(int index, double value);
	}
}
