package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

import java.util.Arrays;

/**
 * An item that carries an array of data octets.
 */
public final class DataItem extends Item {

	/**
	 * Identifier of a data item, made of a numeric ID and the type "DATA".
	 */
	public final static class DataItemId extends PbkdMacIntegrityCheck {

		/**
		 * Creates a DataItemId from the supplied long.
		 * 
		 * @param id
		 *            the ID of the data item
		 */
		public DataItemId(long id) {
			// The numeric ID is stored as decimal text: 42 gives the string "42" with type "DATA".
			super(Long.toString(id), "DATA");
		}

		/**
		 * Returns a description of this DataItemId.
		 * 
		 * @return a String representation of this object
		 */
		@Override
		public final String toString() {
			return new StringBuilder().append("DataItemId ").append(getId())
					.toString();
		}
	}

	private byte[] data;

	/**
	 * Creates a new DataItem.
	 * 
	 * @param id
	 *            the data item ID
	 * @param disp
	 *            the data item's name
	 * @param passwords
	 *            the named passwords of the item
	 * @param listId
	 *            identifier handed to the superclass
	 * @param obj
	 *            the data contained within this data item
	 */
	public DataItem(DataItemId id, String disp, Parameter[] passwords,
			ProtectionPolicy.PolicyId listId, byte[] obj) {
		super(id, disp, passwords, listId);
		// Kept by reference, so clear() also zeroes the caller's array.
		data = obj;
	}

	/**
	 * Returns the data contained within this data item as an array of octets.
	 * 
	 * @return the data octets
	 */
	public final byte[] getData() {
		return data;
	}

	/**
	 * Gets the data item ID.
	 * 
	 * @return ID for this data item
	 */
	public final DataItemId getItemId() {
		return (DataItemId) super.getItemId();
	}

	@Override
	public final void clear() {
		super.clear();
		// Zeroes the array in place. A null array, for example after setData(null), throws
		// NullPointerException here.
		Arrays.fill(data, (byte) 0);
	}

	/**
	 * Sets the data contained within this data item provided as a byte array.
	 * 
	 * @param obj
	 *            the new data octets
	 */
	public final void setData(byte[] obj) {
		// Replaces the reference only. The previous array is not zeroed.
		data = obj;
	}
}
