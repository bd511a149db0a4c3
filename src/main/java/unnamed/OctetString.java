package unnamed;

import java.io.IOException;

/**
 * String primitive stored as encoded bytes and written with tag 12.
 */
public class OctetString
		extends Primitive {
	private final byte[] bytes;

	/**
	 * Create from a string.
	 */
	public OctetString(String value) {
		this.bytes = KeyEncoder.toBytes(value);
	}

	/**
	 * Create from a byte[]
	 */
	OctetString(byte[] bytes) {
		this.bytes = bytes; // TBD should I clone it ?
	}

	@Override
	boolean isConstructed() { return false; }

	@Override
	int encodedLength() throws IOException { return DerLength.sizeOf(bytes.length) + 1 + bytes.length; }

	@Override
	public int hashCode() {
		// Hash and equality use the byte contents, so instances with equal bytes are equal.
		return ArrayFill.hash(bytes);
	}

	@Override
	boolean equalsPrimitive(Primitive other) {
		if( !(other instanceof OctetString) ) return false;

		OctetString octetString = (OctetString) other;

		return ArrayFill.areEqual(bytes, octetString.bytes);
	}

	@Override
	void encode(Output p) throws IOException {
		p.writeEncoded(12, bytes);
	}

	/**
	 * Decodes the stored bytes into a string
	 *
	 * @return The string
	 */
	public String asString() { return KeyEncoder.fromBytes(bytes); }

	@Override
	public String toString() { return asString(); }
}
