package com.fennevio.ia.internal;

import com.nimbusds.oauth2.sdk.ErrorObject;

import java.net.URI;

import unnamed.JsonMap;

/**
 * Specific authorisation error object. Enables JSON details to be
 * specified.
 */
public final class DERExternalParser extends ErrorObject {
	/**
	 * The JSON object key.
	 */
	private final String jsonKey;

	/**
	 * The optional details.
	 */
	private final JsonMap details;

	/**
	 * Creates a new authorisation error object with the specified code,
	 * description, HTTP status code and URI.
	 *
	 * @param code           The error code, {@code null} if not specified.
	 * @param description    The error description, {@code null} if not
	 *                       specified.
	 * @param httpStatusCode The HTTP status code.
	 * @param uri            The error website URI, {@code null} if not
	 *                       specified.
	 * @param jsonKey        The key for the optional details,
	 *                       {@code null} for "hid_error".
	 * @param details        The optional details, {@code null} if not
	 *                       specified.
	 */
	public DERExternalParser(final String code, final String description, final int httpStatusCode, final URI uri, final String jsonKey, final JsonMap details) {

		super(code, description, httpStatusCode, uri);

		this.jsonKey = jsonKey;
		this.details = details;
	}

	/**
	 * Returns a new instance of this class so the key and details are kept; this object is
	 * unchanged.
	 */
	@Override
	public final ErrorObject appendDescription(final String appendedDescription) {
		// A null description yields only the appended text, not the word "null" in front of it.
		final String desc = getDescription() != null ? getDescription() + appendedDescription : appendedDescription;
		return new DERExternalParser(getCode(), desc, getHTTPStatusCode(), getURI(), jsonKey, details);
	}

	@Override
	public final ErrorObject setDescription(final String description) {
		return new DERExternalParser(getCode(), description, getHTTPStatusCode(), getURI(), jsonKey, details);
	}

	@Override
	public final ErrorObject setHTTPStatusCode(final int httpStatusCode) {
		return new DERExternalParser(getCode(), getDescription(), httpStatusCode, getURI(), jsonKey, details);
	}

	@Override
	public final JsonMap toJSONObject() {
		// Details are added only when present, under jsonKey or "hid_error" when the key is null.
		// For example, jsonKey null with details {a:1} adds "hid_error": {a:1}.
		JsonMap json = new JsonMap(super.toJSONObject());
		if (details != null) {
			json.put(jsonKey != null ? jsonKey : "hid_error", details);
		}
		return json;
	}
}
