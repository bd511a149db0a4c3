package com.fennevio.ia.internal;

import java.nio.charset.Charset;

/**
 * Charset constants.
 */
public final class DERExternal {

	/**
	 * UTF-8 character set.
	 */
	public static final Charset UTF8 = Charset.forName("UTF-8");

}
