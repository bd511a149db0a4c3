package unnamed;

/**
 * A Source that is read one byte per call to next.
 */
public interface ByteSource extends Source {
	/** Returns the next byte. */
	public byte next();
}
