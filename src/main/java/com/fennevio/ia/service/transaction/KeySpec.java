package com.fennevio.ia.service.transaction;

/**
 * Container to define specification of a key to be added to container
 */
public class KeySpec {

	private String algorithm; 
	private String format;
	private byte[] keyEncoded;
	private String label;
	private String usage;

	/**
	 * Constructor to create a new Key Specification to be added to container
	 * @param keyEncoded
	 * @param format
	 */
	public KeySpec(byte[] keyEncoded, String format) {
		// The array is kept by reference, not copied, so later changes to the caller's array
		// change this spec, and getKeyEncoded returns that same array.
		this.keyEncoded = keyEncoded;
		this.format = format;
	}

	public String getAlgorithm() {
		return this.algorithm;
	}

	public String getFormat() {
		return this.format;
	}

	public byte[] getKeyEncoded() {
		return this.keyEncoded;
	}

	public String getLabel() {
		return this.label;
	}

	public String getUsage() {
		return this.usage;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

}
