package com.fennevio.ia.internal;

import com.fennevio.ia.scim.ftress.device.DeviceProvisionManager;

import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * The device provision factory.
 */
public final class DeviceProvisionFactory {

	/**
	 * The connection configuration.
	 */
	private ScimClient connection;

	/**
	 * Creates a new device provision factory for the specified service.
	 *
	 * @param baseUrl          The base URL of the SCIM API.
	 * @param path             The path under the base URL (the server domain).
	 * @param accessToken      The access token.
	 * @param hostnameVerifier The optional host name verifier for HTTPS server
	 *                         connections. May be {@code null}.
	 * @param sslSocketFactory The optional SSL socket factory for HTTPS server
	 *                         connections. May be {@code null}.
	 * @param connectTimeout   The connect timeout, in milliseconds.
	 * @param retryLimit       The retry limit.
	 * @throws MalformedURLException If the base URL is invalid.
	 */
	public DeviceProvisionFactory(final URL baseUrl, final String path, final String accessToken, final HostnameVerifier hostnameVerifier, final SSLSocketFactory sslSocketFactory,
			final long connectTimeout, final long retryLimit) throws MalformedURLException {
		// Built once; every manager from getDeviceProvisionManager shares this connection. The connect timeout is in
		// milliseconds, and the verifier and socket factory may be null.
		connection = new ScimClient(baseUrl, path, accessToken, hostnameVerifier, sslSocketFactory, connectTimeout, retryLimit);
	}

	/**
	 * Creates a new device provision manager.
	 */
	public final DeviceProvisionManager getDeviceProvisionManager() {

		// Each call returns a new manager over the same connection object, so managers share its
		// URL, token and timeouts.
		return new DeviceProvisionManagerImpl(connection);
	}
}
