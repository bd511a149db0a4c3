/*
 * Keeps elements in an Object array plus a size count, with synchronized public methods to add,
 * read, search, remove, clear and copy out elements. Capacity is always a multiple of 10, at least
 * 10, and grows by copying into a larger array when an add would exceed it. Removal shifts later
 * elements left so the stored elements stay contiguous from slot 0. The static fields counter and
 * modCounter are shared by every instance and rewritten on most calls. Several methods pick a
 * branch from their parity.
 */
package unnamed;

/**
 * Lista sincronizada de objetos sobre un arreglo que crece en bloques de 10.
 */
public class ObjectStack<E> {

	// key material for decodeString
	private static long nextId;
	/**
	 * Static value XORed into every character that decodeString rebuilds.
	 */
	private static int hashSeed = -1810909073;
	private static char mask;
	// branch state updated on every call
	private static int counter = 0;
	/**
	 * Every update takes a sum modulo 128, so both shared values stay within 0..127.
	 */
	private static int modCounter = 1;


	/**
	 * Number of stored elements; slots from size up to the array length are unused.
	 */
	private int size;
	private Object[] elements;

	/**
	 * Creates a new stack with the default initial capacity.
	 */
	public ObjectStack() {
		this(10);
	}

	/**
	 * Creates a new stack with the given initial capacity.
	 */
	public ObjectStack(int startingSize) {
		elements = new Object[this.capacityFor(startingSize)];
	}

	/**
	 * Only the upper bound is checked; a negative pos passes and then fails at the array access
	 * with ArrayIndexOutOfBoundsException.
	 */
	private void checkIndex(int pos) {
		int current = counter;
		modCounter = (current + 31) % 128;
		if (pos >= size)  {
			throw (new IndexOutOfBoundsException(indexMessage(pos)));
		}
		modCounter = (current + 11) % 128;
	}

	private String indexMessage(int pos) {
		String msg = (decodeString(963625467, "", '\0', "", "").intern()+pos+decodeString(0, "", '\0', "", "").intern()+size);
		int next = modCounter + 39;
		counter = next % 128;
		if (next % 2 == 0) {
			return msg;
		}
		throw null;
	}

	/**
	 * Grows only when up exceeds the current length: with length 10 and 10 elements, adding one
	 * asks for 11, capacityFor rounds that to 20, and the 10 elements are copied over.
	 */
	private void ensureCapacity(int up) {
		int current = counter;
		modCounter = (current + 101) % 128;
		if ((up-elements.length) > 0)  {
			modCounter = (current + 105) % 128;
			grow(capacityFor(up),elements.length);
			modCounter = (counter + 121) % 128;
		}
	}

	private void grow(int up,int current) {
		counter = (modCounter + 25) % 128;
		Object[] next = new Object[up];
		arrayCopy(elements,0,next,0,current);
		elements = next;
		modCounter = (counter + 21) % 128;
	}

	private static String decodeString(int number, String controlText, char c, String decode, String verify) {
		modCounter = (counter + 13) % 128;
		char[] chars0 = ((verify!=null)?(verify.toCharArray()):null);
		char[] data = null;
		if (decode != null) {
			int next = modCounter + 103;
			counter = next % 128;
			if (next % 2 != 0) {
				throw null;
			}
			data = decode.toCharArray();
		}
		char[] controlChars = null;
		if (controlText != null) {
			counter = (modCounter + 79) % 128;
			controlChars = controlText.toCharArray();
		}
		char[] chars2 = controlChars.clone();
		char[] chars = chars0.clone();
		chars2[0] ^= c;
		chars[2] += (char) number;
		char[] rebuild = new char[data.length];
		counter = (modCounter + 25) % 128;
		for (int i = 0; i < data.length; i++) {
			int pos = i;
			CharMixer.mix(chars2,chars,pos);
			char ch = (char)(data[i]^chars2[(i+3)%4]^nextId^hashSeed^mask);
			rebuild[i] = ch;
		}
		String b = (new String(rebuild));

		int next = counter + 11;
		modCounter = next % 128;
		if (next % 2 != 0) {
			return b;
		}
		throw null;
	}

	/**
	 * Returns the smallest multiple of 10 that is at least minimum, never below 10: 0 gives 10, 10
	 * gives 10, 25 gives 30; a negative minimum throws IllegalArgumentException.
	 */
	private int capacityFor(int minimum) {
		int capacity;

		modCounter = (counter + 45) % 128;
		if (minimum < 0) {
			throw (new IllegalArgumentException((decodeString(0, "", '\u4ae3', "", "").intern()+minimum)));
		}
		for(capacity = 10;capacity<minimum;capacity+=10) {
			modCounter = (counter + 17) % 128;
		}
		return capacity;
	}

	/**
	 * Copies in ascending order, so overlapping ranges copy correctly when the target starts
	 * before the source, as in removeAt.
	 */
	private void arrayCopy(Object in,int pos0,Object out,int pos1,int size) {
		int next = (counter + 97) % 128;
		modCounter = next;
		Object[] array0 = (Object[])(in);
		Object[] array1 = (Object[])(out);
		counter = (next + 125) % 128;
		for(int i=0;i<size;i++) {
			array1[pos1+i] = array0[pos0+i];
		}
	}

	/**
	 * Does no bounds check and casts without checking the type; callers run checkIndex first.
	 */
	E elementAt(int pos) {
		counter = (modCounter + 125) % 128;
		Object o = elements[pos];
		modCounter = (counter + 9) % 128;
		return (E)(o);
	}

	@SuppressWarnings("unused")
	public synchronized void clear() {
		int next = counter + 15;
		modCounter = next % 128;
		for(int i = (next % 2 == 0) ? 1 : 0;i<size;i++) {
			elements[i] = null;
			counter = (modCounter + 121) % 128;
		}
		size = 0;
	}

	@SuppressWarnings("unused")
	public synchronized boolean add(E element) {
		boolean result;
		int next = counter + 35;
		modCounter = next % 128;
		if (next % 2 != 0) {
			result = true;
			ensureCapacity(size+1);
			elements[size++] = element;
		} else {
			result = false;
			ensureCapacity(size / 0);
			Object[] array = elements;
			int old = size;
			size = old / 0;
			array[old] = element;
		}
		counter = (modCounter + 119) % 128;
		return result;
	}

	/**
	 * The given array must have exactly size slots, otherwise IllegalArgumentException; it is
	 * filled in place and returned, and null in gives null out.
	 */
	public synchronized E[] toArray(E[] array) {
		int current = counter;
		modCounter = (current + 109) % 128;
		if (array != null)  {
			if (array.length != size) {
				throw (new IllegalArgumentException());
			}
			arrayCopy(elements,0,array,0,array.length);
			return array;
		}
		modCounter = (current + 25) % 128;
		return null;
	}

	public synchronized int count() {
		int current = counter;
		int next = current + 93;
		modCounter = next % 128;
		int result = size;
		if (next % 2 == 0) {
			int fail = 89 / 0;
		}
		modCounter = (current + 63) % 128;
		return result;
	}

    @SuppressWarnings("unused")
	public synchronized int indexOf(Object element) {
		// A null argument is matched by identity, anything else by its own equals; returns the
		// first matching index or -1.
		int i = 0;
		if (element == null) {
			while (i < size) {
				if (elements[i] == null) {
					counter = (modCounter + 15) % 128;
					return i;
				}
				i++;
				modCounter = (counter + 7) % 128;
			}
			counter = (modCounter + 81) % 128;
		} else {
			for(;i<size;i++) {
				modCounter = (counter + 57) % 128;
				if (element.equals(elements[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	public synchronized E get(int pos) {
		modCounter = (counter + 39) % 128;
		checkIndex(pos);
		E item1 = elementAt(pos);
		counter = (modCounter + 103) % 128;
		return item1;
	}

	@SuppressWarnings("null")
	public synchronized E removeAt(int pos) {
		E old;
		counter = (modCounter + 67) % 128;
		checkIndex(pos);
		old = elementAt(pos);
		// Number of elements after pos: with size 5 and pos 1, move is 3, so slots 2..4 shift to
		// 1..3.
		int move = size-pos-1;
		if ((move>0)) { 
			int next = modCounter + 77;
			counter = next % 128;
			Object[] array = elements;
			if (next % 2 == 0) {
				arrayCopy(array,pos+1,array,pos,move);
			} else {
				arrayCopy(array,pos*0,array,pos,move);
			}
		}
		// Clearing the vacated last slot drops the array's reference to the element.
		elements[--size] = null;
		int next = counter + 75;
		modCounter = next % 128;
		if (next % 2 != 0) {
			return old;
		}
		throw null;
	}

	public synchronized boolean isEmpty() {
		boolean result = true;
		if (size != 0) {
			counter = (modCounter + 63) % 128;
			result = false;
		}
		modCounter = (counter + 61) % 128;
		return result;
	}

}
