package com.fennevio.ia.internal;

import java.io.Serializable;
import java.nio.charset.Charset;

import unnamed.JsonSerializable;
import unnamed.JsonUtils2;

/**
 * A Base64-encoded string value.
 */
public class DERApplicationSpecific
	implements Serializable, JsonSerializable {

	/**
	 * The UTF-8 charset.
	 */
	public static final Charset UTF8 = Charset.forName("UTF-8");


	/**
	 * Base64 string value.
	 */
	private final String value;


	/**
	 * Creates a new instance with a base64-encoded value.
	 *
	 * @param value The Base64-encoded value. Not {@code null}.
	 */
	public DERApplicationSpecific(final String value) {
		if (value == null) {
			throw new IllegalArgumentException("The Base64 value must not be null");
		}
		this.value = value;
	}


	/**
	 * Returns {@code true} if the two objects represent the same base64
	 * encoding.
	 *
	 * @return {@code true} if the two objects represent the same base64
	 * encoding.
	 */
	@Override
	public boolean equals(final Object object) {
		return object != null &&
				object instanceof DERApplicationSpecific &&
				this.toString().equals(object.toString());
	}


	/**
	 * Returns the hash code of the string value.
	 *
	 * @return The hash code of the string value.
	 */
	@Override
	public int hashCode() {

		return value.hashCode();
	}


	@Override
	public String toJSONString() {

		return "\"" + JsonUtils2.escapeDefault(value) + "\"";
	}


	/**
	 * Returns the string value.
	 *
	 * @return The string value. Will be also the argument passed to the
	 * constructor.
	 */
	@Override
	public String toString() {

		return value;
	}


	/**
	 * Returns the bytes decoded from the Base64 value.
	 *
	 * @return The decoded bytes.
	 */
	public final byte[] toBytes() {

		return Base64Util.decode(value);
	}
}
