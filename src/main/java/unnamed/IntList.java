package unnamed;

import java.util.Arrays;

/**
 * Growable array of ints: the first {@code size} entries of {@code data} are in use.
 */
public class IntList {

	public int[] data;

	public int size;

	public IntList() {
		this(10);
	}

	public IntList(int reserve) {
		data = new int[reserve];
	}

	public IntList copy() {
		IntList out = new IntList(data.length);
		System.arraycopy(data, 0, out.data, 0, size);
		out.size = size;
		return out;
	}

	public IntList reset() {
		size = 0;
		return this;
	}

	public int get(int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("index = " + index + "  size = " + size);
		return data[index];
	}

	public void add(int value) {
		if (size == data.length)
			data = Arrays.copyOf(data, Math.max(10, size * 2));
		data[size++] = value;
	}

	/** Changes the number of entries in use, growing the array when needed; new entries keep their old values. */
	public void resize(int size) {
		if (data.length < size)
			data = Arrays.copyOf(data, size);
		this.size = size;
	}

	/** Changes the number of entries in use as {@link #resize(int)} does, then sets every entry to value. */
	public void resize(int size, int value) {
		resize(size);
		Arrays.fill(data, 0, size, value);
	}

	public void set(int index, int value) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("index = " + index + "  size = " + size);
		data[index] = value;
	}

	/** Appends the other list's entries. */
	public void addAll(IntList other) {
		for (int i = 0; i < other.size; i++)
			add(other.data[i]);
	}

	/** Holds the other list's entries. */
	public void copyFrom(IntList other) {
		setTo(other.data, 0, other.size);
	}

	/** Holds the entries {@code from} up to (not including) {@code to} of {@code src}. */
	public void setTo(int[] src, int from, int to) {
		size = 0;
		resize(to - from);
		System.arraycopy(src, from, data, 0, to - from);
	}

	public int size() {
		return size;
	}

	/** The index of the first entry equal to {@code value}, or -1. */
	public int indexOf(int value) {
		for (int i = 0; i < size; i++)
			if (data[i] == value)
				return i;
		return -1;
	}

	/** Removes the entry at {@code index}; those after it move down by one. */
	public void removeAt(int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("index = " + index + "  size = " + size);
		System.arraycopy(data, index + 1, data, index, size - index - 1);
		size--;
	}
}
