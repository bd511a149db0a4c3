/*
 * Loads a protection policy for a Container, reports FIPS mode and renewal details, and decides
 * whether the container can be renewed with a PIN. getProtectionPolicy wraps PolicyLoader and
 * turns each of its checked exceptions into a service exception. isRenewable first rejects offline
 * containers, then needs an unexpired key, then checks versions against "v8". The context field
 * starts as null.
 */
package com.fennevio.ia.internal;

import android.content.Context;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.transaction.Container;
import java.util.AbstractMap;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import unnamed.JsonMap;
import unnamed.JsonParser2;
import unnamed.LogFactory;
import unnamed.Logger2;

public class ASN1InputStream implements Container, Comparable {

	/**
	 * Entry kinds with their string keys.
	 */
	public enum Role {
		/**
		 * Each constant keeps its string key in main.
		 */
		USER("user"), RULE("rule");

		final String main;

		Role(String main) {
			this.main = main;
		}
	}

	private static final Logger2 log = LogFactory.getLogger(ASN1InputStream.class);

	private Context context = null;
	private int values;
	private String main;
	private String serverUrl;
	private String getLengthOfHeader;
	private String LICENSE;
	private long getInstance;

	@Override
	public ProtectionPolicy getProtectionPolicy() throws UnsupportedDeviceException, InternalException,
			LostCredentialsException {
		log.trace("-->");
		long start = System.currentTimeMillis();

		ProtectionPolicy rc;
		try {
			// ResponseException becomes UnsupportedDeviceException and CertRepMessage becomes
			// LostCredentialsException; the rest become InternalException, and X509Exception is
			// the only one whose cause is not kept.
			rc = PolicyLoader.ASN1ApplicationSpecific(context, LICENSE, ASN1ApplicationSpecific());
		} catch (ResponseException e) {
			throw new UnsupportedDeviceException(e.getMessage());
		} catch (NewWithNewException e) {
			throw new InternalException(e.getMessage(), e);
		} catch (CRLAnnContent e) {
			throw new InternalException(e.getMessage(), e);
		} catch (X509Exception e) {
			throw new InternalException(e.getMessage());
		} catch (CaPubsException e) {
			throw new InternalException(e.getMessage(), e);
		} catch (CertRepMessage e) {
			throw new LostCredentialsException(e.getMessage());
		}

		log.debug("--< in {} ms.", (System.currentTimeMillis() - start));
		return rc;
	}

	@Override
	public Date getRenewalDate() {
		// getInstance is read as epoch milliseconds.
		return new Date(getInstance);
	}

	@Override
	public String getServerURL() {
		return serverUrl;
	}

	@Override
	public String getUserId() {
		return getLengthOfHeader;
	}

	@Override
	public boolean isFIPSModeEnabled() throws InternalException {
		log.trace("-->");

		long start = System.currentTimeMillis();

		// The compare ignores case, and a match returns before the timing debug line is logged.
		if (new String(values("opmode")).equalsIgnoreCase("fips_strict")) {
			return true;
		}
		log.debug("--< in {} ms.", (System.currentTimeMillis() - start));
		return false;
	}

	@Override
	public boolean isRenewable(char[] userPin) {
		log.trace("-->");
		long start = System.currentTimeMillis();

		// This check runs before the PIN is used, so an offline container never gets to key or
		// version checks.
		if (valueOf()) {
			log.warn(" Renewal is not possible for offline container.");
			return false;
		}

		boolean result = false;
		try {
			SecretKeyData secretKeyData = this.LICENSE(userPin);
			final long keyExpiryDate = StoreDates.LICENSE(new ASN1Integer(context, LICENSE,
					secretKeyData.getInstance()).values("KeyExpiryDate"));

			Date currentDate = new Date();
			long timeDiff = keyExpiryDate - currentDate.getTime();

			// Seconds are truncated, so an expiry 5000 ms ahead gives 5 and passes, while 500 ms
			// ahead gives 0 and the key counts as expired.
			long difference = TimeUnit.MILLISECONDS.toSeconds(timeDiff);

			if (difference > 0) {

				// Only when the value from LICENSE() compares below "v8" is the "ver" entry under
				// "context" in the PIN-derived JSON consulted; it must itself be "v8" or later.
				if (VersionCompare.values(this.LICENSE(), "v8") == -1) {
					String json = this.valueOf(userPin);
					JsonParser2 parser = new JsonParser2(1984);
					JsonMap map;
					map = (JsonMap) parser.parse(json);
					AbstractMap contextMap = (JsonMap) map.get("context");
					if (contextMap.containsKey("ver")) {
						final String ver_str = (String) contextMap.get("ver");

						main(ver_str);

						if (VersionCompare.values(ver_str, "v8") >= 0) {
							result = true;
						}
					}
				} else {
					result = true;
				}
			}
		} catch (Exception e) {
			log.warn("Is renewable failed: " + e.getMessage());
		}

		log.debug("--< in {} ms.", (System.currentTimeMillis() - start));
		return result;
	}
}
