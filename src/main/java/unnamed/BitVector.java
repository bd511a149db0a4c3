package unnamed;

import java.util.Arrays;

/**
 * Growable array of booleans: the first {@code size} entries of {@code data} are in use.
 */
public class BitVector {

	public boolean[] data;

	public int size;

	public BitVector() {
		this(10);
	}

	public BitVector(int reserve) {
		data = new boolean[reserve];
	}

	public boolean get(int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("index = " + index + "  size = " + size);
		return data[index];
	}

	/** Empties the array; returns it for chaining. */
	public BitVector reset() {
		size = 0;
		return this;
	}

	/** Changes the number of entries in use, growing the array when needed; new entries keep their old values. */
	public void resize(int size) {
		if (data.length < size)
			data = Arrays.copyOf(data, size);
		this.size = size;
	}

	/** Resizes and sets every entry in use to {@code value}. */
	public void resizeAndFill(int size, boolean value) {
		resize(size);
		fill(value);
	}

	/** Sets every entry in use to {@code value}. */
	public void fill(boolean value) {
		Arrays.fill(data, 0, size, value);
	}
}
