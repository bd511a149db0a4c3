package com.talratia.tas;

/**
 * The input and output of a behaviour scoring, in the engine's memory.
 */
public class TAS_BEHAVE_SCORE {

	private transient long handle;

	protected static long getPointer(TAS_BEHAVE_SCORE obj) {
		return (obj == null) ? 0 : obj.handle;
	}
}
