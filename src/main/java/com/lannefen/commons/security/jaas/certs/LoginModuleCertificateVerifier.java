package com.lannefen.commons.security.jaas.certs;

import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * Decides whether a client certificate is accepted. Implementations receive the whole option map
 * and read their own keys from it.
 */
public interface LoginModuleCertificateVerifier {
	/**
	 * Implement this method and return true if the given certificate is
	 * authorized.
	 * 
	 * @param options
	 *            the options supplied to this LoginModule
	 * @param clientCertificate
	 *            the certificate supplied by the client via a SSL callback
	 * @return true if authorized, false otherwise.
	 */
	public boolean verify(X509Certificate clientCertificate, Map<String, ?> options);
}
