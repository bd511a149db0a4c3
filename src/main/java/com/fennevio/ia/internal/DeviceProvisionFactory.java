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
	private ServiceConnection connection;

	/**
	 * Creates a new device provision factory for the specified service.
	 *
	 * @param baseUrl          The base URL of the SCIM API.
	 * @param accessToken      The access token.
	 * @param idConnectKey     The ID Connect Key.
	 * @param hostnameVerifier The optional host name verifier for HTTPS server
	 *                         connections. May be {@code null}.
	 * @param sslSocketFactory The optional SSL socket factory for HTTPS server
	 *                         connections. May be {@code null}.
	 * @param connectTimeout   The connect timeout, in milliseconds.
	 * @param readTimeout      The read timeout, in milliseconds.
	 * @throws MalformedURLException If the base URL is invalid.
	 */
	public DeviceProvisionFactory(final URL baseUrl, final String accessToken, final String idConnectKey, final HostnameVerifier hostnameVerifier, final SSLSocketFactory sslSocketFactory,
			final long connectTimeout, final long readTimeout) throws MalformedURLException {
		// Built once; every manager from createManager shares this connection. Timeouts are in
		// milliseconds, and the verifier and socket factory may be null.
		connection = new ServiceConnection(baseUrl, accessToken, idConnectKey, hostnameVerifier, sslSocketFactory, connectTimeout, readTimeout);
	}

	/**
	 * Creates a new device provision manager.
	 */
	public final DeviceProvisionManager createManager() {

		// Each call returns a new manager over the same connection object, so managers share its
		// URL, token, key and timeouts.
		return new DERNull(connection);
	}
}
