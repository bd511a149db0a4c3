package com.fennevio.ia.internal;

import com.nimbusds.oauth2.sdk.OAuth2Error;

/**
 * Specific authorisation error codes.
 */
public final class DEREnumerated {
	/**
	 * Generic error.
	 */
	public static final DERExternalParser HID_SPECIFIC;

	static {
		new DERExternalParser(OAuth2Error.i.getCode(), OAuth2Error.i.getDescription(),
				OAuth2Error.i.getHTTPStatusCode(), OAuth2Error.i.getURI(), "hid_failure", null);
		// No details are given, so toJSONObject adds no hid_error member for this error.
		HID_SPECIFIC = new DERExternalParser("hid_error", "Exception occured", 400, null, "hid_error", null);
	}
}
