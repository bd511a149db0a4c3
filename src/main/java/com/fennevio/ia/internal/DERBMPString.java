package com.fennevio.ia.internal;

import com.nimbusds.jose.JWEHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import unnamed.JsonArray;
import unnamed.JsonMap;
import unnamed.JsonParser2;
import unnamed.ParseException3;

/**
 * Holds the parts of an encrypted object, together with JSON parsing and
 * compression helpers.
 */
public final class DERBMPString {
	/**
	 * The header.
	 */
	private JWEHeader header;

	/**
	 * The salt; null when built by the empty constructor.
	 */
	private DERBitString salt;

	/**
	 * The initialisation vector.
	 */
	private DERBitString iv;

	/**
	 * The cipher text.
	 */
	private DERBitString cipherText;

	/**
	 * The authentication tag.
	 */
	private DERBitString mac;

	/**
	 * Creates an empty instance.
	 */
	public DERBMPString() {}

	/**
	 * Creates a new instance from the given parts.
	 *
	 * @param header     The header.
	 * @param salt       The salt.
	 * @param iv         The initialisation vector.
	 * @param cipherText The cipher text. Must not be {@code null}.
	 * @param mac        The authentication tag.
	 */
	public DERBMPString(JWEHeader header, DERBitString salt, DERBitString iv, DERBitString cipherText, DERBitString mac) {
		this.header = header;

		this.salt = salt;

		this.iv = iv;

		// Only the cipher text is checked; header, iv and mac may be null.
		if (cipherText == null) {
			throw new IllegalArgumentException("The cipher text must not be null");
		}
		this.cipherText = cipherText;

		this.mac = mac;
	}

	public final JWEHeader getHeader() {
		return this.header;
	}

	public final DERBitString getMac() {
		return this.mac;
	}

	public final DERBitString getSalt() {
		return this.salt;
	}

	public final DERBitString getIv() {
		return this.iv;
	}

	public final DERBitString getCipherText() {
		return this.cipherText;
	}

	/**
	 * Helper method to parse URI object.
	 *
	 * @param jsonObject JSON object to parse.
	 * @param key        Key name for the JSON object member.
	 * @return The URI object parsed from JSON.
	 * @throws ParseException If URI parsing failed.
	 */
	public static URI toUri(final JsonMap jsonObject, final String key) throws ParseException {
		try {
			// getMember rejects a missing, null or non-string member before the URI is parsed.
			return new URI(getMember(jsonObject, key, String.class));
		} catch (final URISyntaxException e) {
			// The position inside the URI is not kept; the offset is always 0.
			throw new ParseException(e.getMessage(), 0);
		}
	}

	/**
	 * Concatenates all of the given arrays, skipping {@code null}
	 * ones.
	 */
	public static byte[] concat(final byte[]... arrays) {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] a;
			// Every array is read in order. For example, concat(a, null) returns a copy of a.
			for (int i = 0; i < arrays.length; i++) {
				a = arrays[i];
				if (a != null) {
					out.write(a);
				}
			}
			return out.toByteArray();
		} catch (final IOException e) {
			// Satisfies the checked signature inherited from OutputStream; ByteArrayOutputStream
			// does not throw here.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Parses a JSON object from the specified string.
	 *
	 * @param s The string to parse. Must not be {@code null}
	 * @return The parsed JSON object.
	 * @throws ParseException If parsing failed.
	 */
	public static JsonMap parseObject(final String s) throws ParseException {
		Object parsed;
		try {
			final JsonParser2 parser = new JsonParser2(0x280);
			parsed = parser.parse(s);
		} catch (final ParseException3 e) {
			// Parser errors become java.text.ParseException with offset 0, so callers handle one
			// exception type.
			throw new ParseException("Invalid JSON: " + e.getMessage(), 0);
		}

		// A top-level array, string, number or JSON null is rejected; instanceof is false for
		// null.
		if (!(parsed instanceof JsonMap)) {
			throw new ParseException("JSON entity is not an object", 0);
		}

		return (JsonMap) parsed;
	}

	/**
	 * Decompression expansion.
	 *
	 * @param bytesCompressed The compressed bytes.
	 * @return Inflated content.
	 * @throws IOException If inflating failed.
	 */
	public static byte[] inflate(final byte[] bytesCompressed) throws IOException {
		// Inflater(false) expects the zlib header and checksum, matching the Deflater(8, false)
		// used by deflate.
		final InputStream instream = new InflaterInputStream(new ByteArrayInputStream(bytesCompressed), new Inflater(false));
		final ByteArrayOutputStream outstr = new ByteArrayOutputStream();

		byte[] tmp = new byte[0x400];
		// read returns -1 at end of stream, which ends the loop.
		for (int l; (l = instream.read(tmp)) > 0; ) {
			outstr.write(tmp, 0, l);
		}

		// Closing a ByteArrayOutputStream has no effect, so toByteArray still works afterwards.
		instream.close();
		outstr.close();

		return outstr.toByteArray();
	}

	/**
	 * Copies len bytes starting at start; copyRange(b, 2, 3) returns b[2], b[3], b[4]. A range
	 * past the end throws IndexOutOfBoundsException.
	 */
	public static byte[] copyRange(final byte[] source, final int start, final int len) {
		final byte[] copy = new byte[len];
		System.arraycopy(source, start, copy, 0, len);
		return copy;
	}

	public static String[] getStringArray(final JsonMap jsonObject, final String key) throws ParseException {
		final JsonArray jsonArray = getMember(jsonObject, key, JsonArray.class);
		try {
			// toArray throws ArrayStoreException when an element is not a String; it is turned
			// into a ParseException.
			return jsonArray.toArray(new String[0]);
		} catch (final ArrayStoreException e) {
			throw new ParseException("JSON object member with key \"" + key + "\" is not an array of strings", 0);
		}
	}

	/**
	 * Helper method to parse a JSON object member with specified key and
	 * value type.
	 *
	 * @param jsonObject JSON object to parse.
	 * @param key        Key name for the JSON object member.
	 * @return The JSON object member.
	 * @throws ParseException If parsing failed.
	 */
	public static JsonMap getObject(final JsonMap jsonObject, final String key) throws ParseException {
		return getMember(jsonObject, key, JsonMap.class);
	}

	/**
	 * Helper method to parse a JSON object member with specified key and
	 * value type.
	 *
	 * @param jsonObject JSON object to parse.
	 * @param key        Key name for the JSON object member.
	 * @return The JSON object member.
	 * @throws ParseException If parsing failed.
	 */
	public static JsonArray getArray(final JsonMap jsonObject, final String key) throws ParseException {
		return getMember(jsonObject, key, JsonArray.class);
	}

	/**
	 * Helper method to parse a JSON object member with specified key and
	 * value type.
	 *
	 * @param jsonObject JSON object to parse.
	 * @param key        Key name for the JSON object member.
	 * @return The JSON object member.
	 * @throws ParseException If parsing failed.
	 */
	public static int getInt(final JsonMap jsonObject, final String key) throws ParseException {
		// Any Number is accepted and narrowed with intValue, so 3.7 gives 3 and out-of-range longs
		// wrap.
		return getMember(jsonObject, key, Number.class).intValue();
	}

	/**
	 * Helper method to parse a JSON object member with specified key and
	 * value type.
	 *
	 * @param jsonObject JSON object to parse.
	 * @param key        Key name for the JSON object member.
	 * @return The JSON object member.
	 * @throws ParseException If parsing failed.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Object> T getMember(final JsonMap jsonObject, final String key, final Class<T> type) throws ParseException {
		// Missing and null are checked separately so the message says which case occurred.
		if (!jsonObject.containsKey(key)) {
			throw new ParseException("Missing JSON object member with key \"" + key + "\"", 0);
		}

		if (jsonObject.get(key) == null) {
			throw new ParseException("JSON object member with key \"" + key + "\" has null value", 0);
		}
		final Object member = jsonObject.get(key);
		// isAssignableFrom lets subclasses match, such as Long or Double for Number.
		if (!type.isAssignableFrom(member.getClass())) {
			throw new ParseException("Unexpected type of JSON object member with key \"" + key + "\"", 0);
		}
		// The check above guarantees the member is an instance of type.
		return (T) member;
	}

	/**
	 * Helper method to parse a JSON object member with specified key and
	 * value type.
	 *
	 * @param jsonObject JSON object to parse.
	 * @param key        Key name for the JSON object member.
	 * @return The JSON object member.
	 * @throws ParseException If parsing failed.
	 */
	public static String getString(final JsonMap jsonObject, final String key) throws ParseException {
		return getMember(jsonObject, key, String.class);
	}

	/**
	 * Parses an X.509 certificate chain.
	 *
	 * @param jsonArray The JSON array. Must not be {@code null}.
	 * @return The X.509 certificate chain.
	 * @throws ParseException If one of the entries is {@code null} or not a
	 *                        string.
	 */
	public static List<DERApplicationSpecific> parseCertificates(final JsonArray jsonArray) throws ParseException {
		// Entries keep the array order; an empty array yields an empty list.
		List<DERApplicationSpecific> certs = new LinkedList<DERApplicationSpecific>();
		String pem;
		int i = 0;
		while (i < jsonArray.size()) {
			final Object object = jsonArray.get(i);
			if (object == null) {
				throw new ParseException("The X.509 certificate at position " + i + " must not be null", 0);
			} else if (object instanceof String) {
				pem = (String) object;
			} else {
				throw new ParseException("The X.509 certificate at position " + i +
						" must be encoded as a Base64 string", 0);
			}
			// Each entry is passed on as the raw string.
			certs.add(new DERApplicationSpecific(pem));
			i++;
		}
		return certs;
	}

	/**
	 * Converts an int value to a big-endian byte array.
	 *
	 * @param i The int value.
	 * @return The byte array.
	 */
	public static byte[] toBytes(final int i) {
		// Most significant byte first: 0x01020304 gives {1, 2, 3, 4}.
		return new byte[]{
				(byte) (i >>> 24),
				(byte) (i >>> 16),
				(byte) (i >>> 8),
				(byte) i};
	}

	public static byte[] deflate(final byte[] bytes) throws IOException {
		final ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		// Level 8 with nowrap false produces zlib format, which inflate reads back.
		final OutputStream outstream = new DeflaterOutputStream(outstr, new Deflater(8, false));
		outstream.write(bytes);
		// close finishes the deflater; reading the buffer before it gives truncated output.
		outstream.close();
		return outstr.toByteArray();
	}
}
