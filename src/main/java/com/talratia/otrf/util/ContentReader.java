package com.talratia.otrf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Reads and checks collected content: a stream as text or as a digest, bytes as hex, values against their allowed form.
 */
public final class ContentReader {

	/** A value: one or more printable ASCII characters. */
	private static final Pattern VALUE = Pattern.compile("[\\x20-\\x7E]+");

	/** An input name: letters, digits, '.', '_' and '-'. */
	private static final Pattern INPUT = Pattern.compile("[A-Za-z0-9._-]+");

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private ContentReader() {}

	public static boolean checkValue(String value) {
		return VALUE.matcher(value).matches();
	}

	public static boolean checkInput(String value) {
		return INPUT.matcher(value).matches();
	}

	/**
	 * The digest of the stream's bytes by the given algorithm, as hex; "" when the algorithm or the stream fails.
	 */
	public static String hash(InputStream in, String algorithm) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				digest.update(buffer, 0, count);
			}
			return toHex(digest.digest());
		} catch (NoSuchAlgorithmException | IOException e) {
			return "";
		}
	}

	/**
	 * The stream's text in the given code page.
	 */
	public static String read(InputStream in, String codePage) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		return out.toString(codePage);
	}

	public static String toHex(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			chars[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
			chars[2 * i + 1] = HEX[bytes[i] & 0xF];
		}
		return new String(chars);
	}
}
