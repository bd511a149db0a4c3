package com.fennevio.ia.service.transaction;

/**
 * Data necessary to renew a Container's credentials.
 */
public class ContainerRenewal extends ContainerConfiguration {

	/**
	 * The password of the container's protection policy; asked for through the event listener when null.
	 */
	public char[] password;
}
