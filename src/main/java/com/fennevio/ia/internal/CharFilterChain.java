/*
 * Passes text through a list of InputFilter objects, each receiving the same ignored-character
 * array, and then trims both ends using Character.isWhitespace. The list starts with a
 * PassThroughFilter, and process is the only public entry point.
 */
package com.fennevio.ia.internal;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each filter runs in insertion order on the previous step's output. Leading and trailing
 * whitespace is then trimmed.
 */
public class CharFilterChain implements TextProcessor {
	private static final Logger LOG = LoggerFactory.getLogger(CharFilterChain.class);

	private Vector<InputFilter> filters = new Vector<>();
    /**
     * Starts empty and nothing in this class replaces it, so every filter receives a zero-length
     * ignore list.
     */
    private char[] ignoredChars = new char[]{};

	public CharFilterChain() {
		LOG.debug("-->");
		filters.add(new PassThroughFilter());
		LOG.debug("--<");
	}

	private CharSequence applyFilters(final CharSequence input, final char[] ignoredChars) throws TextProcessingException {
		CharSequence reference = input;
		final boolean debug = LOG.isDebugEnabled();
		
		if (debug) {
			LOG.debug("--> input      = " + ((input != null) ? input.length() : -1) + " chars");
			LOG.debug("--> ignorelist = " + ((ignoredChars != null) ? ignoredChars.length : -1) + " chars");
		}
		
		for (int i = 0; i < filters.size(); i++) {
			// A null input is handed to the first filter as it is; what comes out depends on the
			// filters.
			reference = filters.get(i).filter(reference, ignoredChars);
		}

		LOG.debug("<-- returned output " + ((reference != null) ? reference.length() : -1) + " chars");
		return reference;
	}

	@Override
	public final CharSequence process(final CharSequence input) throws TextProcessingException {

		final boolean debug = LOG.isDebugEnabled();
		if (debug) {
			LOG.debug("--> input = " + ((input != null) ? input.length() : -1) + " chars");
			LOG.debug("--> strict = true");
		}

		
		final CharSequence output = applyFilters(input, ignoredChars);
		

		// Both scans return -1 for null, empty or all-whitespace output, and the branch below
		// turns that case into "".
		int firstIdx = indexOfNonWhitespace(output, false); 
		int lastIdx = indexOfNonWhitespace(output, true);
		
		CharSequence result;
		
		if (lastIdx >= firstIdx && lastIdx != -1) {
			// For "  ab " firstIdx is 2 and lastIdx is 3, so subSequence(2, 4) yields "ab".
			result = output.subSequence(firstIdx, lastIdx + 1);
		} else if (lastIdx == firstIdx && firstIdx == -1) {
			result = "";
		} else {
			result = output;
		}

		LOG.debug("<-- returned output " + ((result != null) ? result.length() : -1) + " chars");
		return result;
	}
	
	/**
	 * Scans from the front, or from the back when reverse is true, and returns the first index
	 * that holds a non-whitespace character.
	 */
	private static int indexOfNonWhitespace (CharSequence cs, boolean reverse) {
		if (cs == null || cs.length() == 0)
			return -1;
		
		int begin = 0;
		int end = cs.length();
		int dir = 1;
		
		if (reverse) {
			begin = cs.length() - 1;
			end = -1;
			dir = -1;
		}
		
		int i = begin;
		for (; i != end; i+= dir) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return i;
			}
		}
		
		//Whitespace until the end of cs
		return -1;
	}

}
