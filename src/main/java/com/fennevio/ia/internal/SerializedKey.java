package com.fennevio.ia.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;

/**
 * A key in its serialized form, the bytes a protector encrypts when it wraps a key and decrypts
 * when it unwraps one. The key object is written as a whole, so its algorithm, format and class
 * come back with it.
 */
final class SerializedKey {
	private final byte[] bytes;

	SerializedKey(Key key) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ObjectOutputStream stream = new ObjectOutputStream(out)) {
			stream.writeObject(key);
		}
		this.bytes = out.toByteArray();
	}

	SerializedKey(byte[] bytes) {
		this.bytes = bytes;
	}

	byte[] toBytes() {
		return bytes;
	}

	Key toKey() throws IOException, ClassNotFoundException {
		try (ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return (Key) stream.readObject();
		}
	}
}
