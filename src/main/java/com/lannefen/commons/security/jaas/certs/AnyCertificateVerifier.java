package com.lannefen.commons.security.jaas.certs;

import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * A LoginModuleCertVerifier that allows any certificate to pass authentication.
 * 
 */
public class AnyCertificateVerifier implements LoginModuleCertificateVerifier  {
	/**
	 * @param clientCertificate the certificate supplied by the client via a SSL callback
	 * @param options the options supplied to this LoginModule
	 * @return true always.
	 */
	public boolean verify(X509Certificate clientCertificate, Map<String, ?> options) {
		// Neither the certificate nor the options are read, so every input gives the same result,
		// null included.
		return true;
	}	
}
