/*
 * Wraps another hostname verifier so that each TLS hostname check also records, on this object,
 * the peer's subject distinguished name and the encoded first certificate of its chain, which
 * callers read back through the getters. The accept or reject decision always comes from the
 * delegate, or from the platform default verifier when the delegate is null.
 */
package com.fennevio.ia.internal;

import java.security.cert.Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class CertificateHostnameVerifier implements HostnameVerifier {
	private static final Logger2 LOG = LoggerFactory.getLogger(CertificateHostnameVerifier.class);

	private byte[] certificate = null;

	private String subjectDn;

	private HostnameVerifier delegate;

	public CertificateHostnameVerifier(HostnameVerifier delegate) {
		this.delegate = delegate;
	}

	public final void setCertificate(byte cer[]) {
		this.certificate = cer;
	}

	public final void setSubjectDn(String subjectDn) {
		this.subjectDn = subjectDn;
	}

	public final byte[] getCertificate() {
		return this.certificate;
	}

	public final String getSubjectDn() {
		return this.subjectDn;
	}

	@Override
	public boolean verify(String hostName, SSLSession session) {
		try {
			String sPeerPrincipal = session.getPeerPrincipal().getName();
			// Re-parsing the principal name through X500Principal stores the subject DN in that
			// class's RFC 2253 form, whatever format the session reported.
			X500Principal subjectPrincipal = new X500Principal(sPeerPrincipal);
			this.subjectDn = subjectPrincipal.getName();
			// A certificate already held, whether from the setter or an earlier verify, is kept,
			// so later handshakes do not replace it.
			if (this.certificate == null) {
				try {
					byte[] cer;
					Certificate[] certArray = session.getPeerCertificates();
					CertificateEncoder encoder = CertificateEncoder.getInstance();
					cer = encoder.encode(certArray[0]);
					this.certificate = cer;
				} catch (SSLPeerUnverifiedException ex) {
					this.certificate = null;
				}
			}
		} catch (Throwable ex) {
			// Any failure while reading the peer is only logged and does not change the result
			// returned below.
			LOG.error("Cannot read Subject DN", ex);
		}
		if (delegate != null) {
			return delegate.verify(hostName, session);
		} else {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
		}
	}
}
