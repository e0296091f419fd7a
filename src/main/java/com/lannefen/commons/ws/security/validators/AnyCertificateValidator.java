/*
 * Checks an X.509 certificate against the platform's default trust managers and reports whether it
 * is trusted as a client certificate, for use as a certificate-validation callback in web-service
 * security.
 */
package com.lannefen.commons.ws.security.validators;

import com.sun.xml.wss.impl.callback.CertificateValidationCallback;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnyCertificateValidator implements CertificateValidationCallback.CertificateValidator {

	private static Logger log = LoggerFactory.getLogger(AnyCertificateValidator.class);

	public AnyCertificateValidator() {
		super();

		if (log.isDebugEnabled()) {
			log.debug("AnyCertificateValidator()--->Default Constructor");
		}
	}

	/**
	 * @see com.sun.xml.wss.impl.callback.CertificateValidationCallback.CertificateValidator#validate(java.security.cert.X509Certificate)
	 */
	public boolean validate(X509Certificate certificate)
			throws CertificateValidationCallback.CertificateValidationException {
		if (log.isDebugEnabled()) {
			log.debug("validate()--->X509Certificate: " + certificate);
		}

		try {
			// A null KeyStore makes the factory use the platform's default trust store.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					((X509TrustManager) tm).checkClientTrusted(new X509Certificate[] { certificate },
							certificate.getPublicKey().getAlgorithm());
					// Only the first X509TrustManager is consulted: reaching here means
					// checkClientTrusted threw nothing for the one-element chain.
					return true;
				}
			}
		} catch (GeneralSecurityException e) {
			// A rejection from checkClientTrusted is a GeneralSecurityException, so it surfaces
			// here as a validation exception rather than a false result.
			throw new CertificateValidationCallback.CertificateValidationException(e.getMessage(), e);
		}

		// Reached only when no X509TrustManager was offered.
		return false;
	}

}
