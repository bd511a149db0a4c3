/*
 * Declares a session contract around a BitBuffer and a cached int value, plus an inner Table that
 * reads a code from a BitBuffer and checks it against a map of entries. Table.writeTo gets the
 * code from head.countSetBits(count, limit), stores it, then calls requireKey in key mode, so a
 * code with no entry raises CodedException with error 2. The code is already stored when that
 * check fails. getCode returns -1 until writeTo or setCode stores a code, and again after reset.
 */
package unnamed;

import java.util.Hashtable;

abstract class AbstractSession {
	/**
	 * Starts at -1 and is returned unchanged by getValue until a subclass assigns it.
	 */
	protected int value = -1;
	public abstract BitBuffer write(BitBuffer bitBuffer) throws CodedException;
	public abstract int indexOf(String string);
	protected abstract int computeValue();
	public abstract void flush(BitBuffer cb, boolean force) throws CodedException;
	protected abstract void setMode(int mode) throws CodedException;

	public int getValue() {
		return value;
	}

	public class Table {
		private static long cipherKey = -7069159167179213818L;
		private static char[] cipherChars = {};
		/**
		 * Keys are the positions 0..n-1 of the constructor's array and values are that array's
		 * elements.
		 */
		protected Hashtable<Integer, Integer> entries;
		protected int count;
		protected int limit;
		private int code = -1;
		protected String label;
		private int flags;

		// decodes a string from the character table
		private static String decode(int length, char key, int offset) {
			char[] chars = new char[length];
			for (int i = 0; i < length; i++) {
				chars[i] = (char) (cipherChars[offset + i] ^ i * cipherKey ^ key);
			}
			return new String(chars);
		}

		void reportState() {
			DebugLog.log(false, getClass(), label + decode(5, '\0', 0).intern() + getCount() + decode(6, '\u2c6d', 5).intern() + limit + decode(5, '\0', 11).intern() + code);
		}

		public int getFlags() {
			return flags;
		}

		/**
		 * With listmode true, index is checked against the stored values, since Hashtable.contains
		 * tests values; otherwise it is checked against the keys. Example: entries {7, 9} accept 7
		 * or 9 in list mode but 0 or 1 in key mode.
		 */
		public void requireKey(int index, boolean listmode) throws CodedException {
			if (listmode) {
				if (!entries.contains(index)) {
					throw new CodedException(2, decode(15, '\ufaa5', 16).intern() + index + decode(49, '\0', 31).intern() + label);
				}
			}
			else {
				if (!entries.containsKey(index)) {
					throw new CodedException(2, decode(48, '\ue096', 80).intern() + label);
				}
			}
		}

		/**
		 * The result is unboxed, so an index with no key throws NullPointerException; checking
		 * with requireKey(index, false) first avoids that.
		 */
		protected int lookup(int index) {
			return entries.get(index);
		}

		public Table(int count, int limit, String label, int flags, int[] entries) {
			this.count = count;
			this.limit = limit;
			this.label = label;
			this.flags = flags;
			this.entries = new Hashtable<Integer, Integer>();
			// A null array leaves the map empty, so every later requireKey call throws.
			if (entries != null) {
				for (int i = 0; i < entries.length; i++) {
					this.entries.put(i, entries[i]);
				}
			}
		}

		public int getCount() {
			return count;
		}

		public void setCode(int code) {
			this.code = code;
		}

		/** Forgets the code last read. */
		public void reset() {
			code = -1;
		}

		public int getCode() {
			return code;
		}

		public void writeTo(BitBuffer head) throws CodedException {
			// first we get our code
			code = head.countSetBits(count, limit);
			// then we validate the code
			requireKey(code, false);
		}

		public String getLabel() {
			return label;
		}
	}
}
