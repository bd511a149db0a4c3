package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

/**
 * A LoadedObject pairs a parameter with a description.
 */
public final class LoadedObject extends ParameterEntry {

	/**
	 * Creates a new empty LoadedObject.
	 */
	public LoadedObject() {
	}

	/**
	 * Creates a new LoadedObject for the given parameter.
	 * 
	 * @param attr
	 *            the parameter
	 * @param description
	 *            the description
	 */
	public LoadedObject(Parameter attr, String description) {
		// All state lives in ParameterEntry. This class adds no fields or behaviour.
		super(attr, description);
	}
}
