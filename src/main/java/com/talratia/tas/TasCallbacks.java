package com.talratia.tas;

import java.util.Map;

/**
 * The callbacks the application registers with the engine, by key (1 = the exception callback).
 */
public class TasCallbacks {

	/**
	 * The application's exception callback, registered under key 1.
	 */
	public interface ExceptionCallbackInterface {
	}

	private static Map<Integer, Object> callbacks;

	public static synchronized void setCallbacks(Map<Integer, Object> map) {
		callbacks = map;
	}

}
