package unnamed;

public enum ArchiveHostOs {

	/**
	 * The declaration order does not follow the codes, so store getCode() rather than ordinal().
	 */
	SPECIFICATION_VERSION((byte) 51), WINDOWS((byte) 0), UNIX((byte) 3);

	/**
	 * The code that corresponds to this archive host OS.
	 */
	private final byte code;
	
	/**
	 * Creates this enumeration object with its assigned value of a byte.
	 * 
	 * @param code The code that corresponds to this archive host OS.
	 */
	private ArchiveHostOs(byte code) {
		this.code = code;
	}
	
	/**
	 * 
	 * @return The code that corresponds to this archive host OS.
	 */
	public byte getCode() {
		return code;
	}
}
