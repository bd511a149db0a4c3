package com.fennevio.ia.service.transaction;

/**
 * Data a container is created or renewed with, besides the server's codes.
 */
public class ContainerConfiguration {

	/**
	 * Friendly name of the container; the container's current name when empty.
	 */
	public String containerFriendlyName;

	/**
	 * Friendly name of the device; the device's own name when empty.
	 */
	public String deviceFriendlyName;

	/**
	 * Push notification id of this device; a blank one is sent when empty.
	 */
	public String pushId;
}
