package com.fennevio.ia.internal;

/**
 * A Base64 encoded value.
 */
public final class DERBitString extends DERApplicationSpecific {

	/**
	 * Creates a new value, padding the given text with {@code '='} to a
	 * multiple of four characters.
	 *
	 * @param caBundle The encoded text. Must not be {@code null}.
	 */
	public DERBitString(final String caBundle) {

		// Rounds length up to a multiple of four with at most two '='. Six characters become eight
		// ("abcdef=="), seven become eight, eight stay unchanged.
		super((caBundle + "==").substring(0, ((caBundle.length() + 2) / 4) << 2));

	}

	/**
	 * Encodes the given bytes.
	 *
	 * @param b The bytes to encode.
	 * @return The encoded value.
	 */
	public static DERBitString encode(final byte[] b) {
		return new DERBitString(Base64Util.encode(b));
	}

	/**
	 * Encodes the bytes of the given string.
	 *
	 * @param b The string to encode.
	 * @return The encoded value.
	 */
	public static DERBitString encodeString(final String b) {
		return new DERBitString(Base64Util.encode(b.getBytes(DERApplicationSpecific.UTF8)));
	}

	@Override
	public final boolean equals(final Object obj) {
		// Two values are equal only when their padded text is identical.
		if (obj == null || !(obj instanceof DERBitString)) {
			return false;
		}
		return toString().equals(obj.toString());
	}
}
