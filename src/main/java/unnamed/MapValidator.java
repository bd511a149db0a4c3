/*
 * Checks a map of string keys to Fraction values and throws IllegalArgumentException when a key
 * equals a keyword, ignoring case, or when a key or value's text contains a forbidden substring.
 * The keywords, the substrings and both error messages are produced at class load by decodeString.
 * It XORs slices of a shared char table with a numeric mask. The static block sets that table and
 * mask through initKeys before the keyword and suffix arrays are filled.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class MapValidator {
	
	/**
	 * Read only by decodeString, together with keyChars, and set only by initKeys.
	 */
	private static long keyMask;
	private static char[] keyChars;
	static {
		// This block comes before the array initializers in the source, so it runs first. Placed
		// after them, decodeString would read a null table.
		initKeys();
	}

	/**
	 * Rejects entries whose key equals a keyword (ignoring case) or whose key or value contains a suffix
	 * @param entriesToValidate
	 */
	public static final void validateEntries(Map<String, Fraction> entriesToValidate){
		// For each entry, every keyword is tested first and then every suffix, and the first match
		// throws. A null value throws NullPointerException when the suffix loop calls toString on
		// it.
		for(Map.Entry<String, Fraction> entry : entriesToValidate.entrySet()) {
			for(String cleanKeyword : getKeywords()) {
				if(cleanKeyword.equalsIgnoreCase(entry.getKey()))
					throw new IllegalArgumentException(decodeString(24, '\u85e8', 0).intern());
			}
			for(String suffixString : getSuffixes()) {
				if(entry.getKey().contains(suffixString) || entry.getValue().toString().contains(suffixString))
					throw new IllegalArgumentException(decodeString(13, '\0', 24).intern());
			}
		}
	}

	private static final String[] keywords = new String[] {
		decodeString(6, '\u4f81', 37).intern(),decodeString(14, '\0', 43).intern(), decodeString(15, '\uf344', 57).intern(),
		decodeString(15, '\0', 72).intern(),decodeString(15, '\0', 87).intern(), decodeString(13, '{', 102).intern(),
		decodeString(10, '\u339c', 115).intern(),decodeString(14, '\ud46e', 125).intern(), decodeString(12, '\u5b78', 139).intern(),
		decodeString(4, '\ub1b3', 151).intern(),decodeString(6, '\0', 155).intern(), decodeString(4, '\0', 161).intern(),
		decodeString(4, '\0', 165).intern(),decodeString(8, '\u65df', 169).intern(),decodeString(17, '\uf30b', 177).intern(),
		decodeString(13, '\udebc', 194).intern(),decodeString(8, '\u0a8f', 207).intern(),decodeString(19, '\0', 215).intern(),
		decodeString(12, '\u4c30', 234).intern(),decodeString(6, '\ue85b', 246).intern(), decodeString(6, '\ube3a', 252).intern(),
		decodeString(5, '\ud3fc', 258).intern(),decodeString(7, '\u35d5', 263).intern(),decodeString(2, '\0', 270).intern(),
		decodeString(7, '\udbba', 272).intern(),decodeString(3, '\0', 279).intern(),decodeString(7, '\0', 282).intern()
	};

	/**
	 * Returns the keywords that no entry key may equal, ignoring case
	 * @return The keywords
	 */
	public static final List<String> getKeywords(){
		// Arrays.asList returns a fixed-size view backed by the array, so calling set on the
		// returned list changes the keywords that validateEntries checks.
		return Arrays.asList(keywords);
	}	

	private static final String[] suffixes = new String[] {
			decodeString(1, '\0', 289).intern(), decodeString(1, '\0', 290).intern(), decodeString(1, '\u8dbe', 291).intern()
	};

	/**
	 * Returns the suffixes that may not appear in any entry key or value
	 * @return The suffixes
	 */
	public static final List<String> getSuffixes(){
		return Arrays.asList(suffixes);
	}

	static void initKeys() {
		keyMask = 16737610725051174L;
		keyChars = new char[] {};
	}

	/**
	 * Output char i is keyChars[offset + i] XOR (i * keyMask, truncated to a char) XOR k. At i = 0
	 * the mask term is zero, so the first char is just keyChars[offset] ^ k. The offset and length
	 * pairs pick consecutive slices, so each slice must lie within keyChars.
	 */
	private static String decodeString(int length, char k, int offset) {
		int i=0;
		char cs[] = new char[length];
		while (i<length) { cs[i] = (char)(keyChars[offset+i] ^ i*keyMask ^ k); i++; }
		return new String(cs);
	}	
}
