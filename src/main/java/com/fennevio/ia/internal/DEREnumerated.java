/*
 * Holds one shared error object with code "hid_error", description "Exception occured", HTTP
 * status 400 and details key "hid_error", created once when the class is loaded.
 */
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
		new DERExternalParser(OAuth2Error.INVALID_GRANT.getCode(), OAuth2Error.INVALID_GRANT.getDescription(),
				OAuth2Error.INVALID_GRANT.getHTTPStatusCode(), OAuth2Error.INVALID_GRANT.getURI(), "hid_failure", null);
		HID_SPECIFIC = new DERExternalParser("hid_error", "Exception occured", 400, null, "hid_error", null);
	}
}
