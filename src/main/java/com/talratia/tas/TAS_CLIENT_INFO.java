package com.talratia.tas;

/**
 * The client's credentials for initialization: vendor id, client id, client key and a comment.
 */
public class TAS_CLIENT_INFO {

	private String vendorId;
	private String clientId;
	private String clientKey;
	private String comment;

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientKey() {
		return clientKey;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
