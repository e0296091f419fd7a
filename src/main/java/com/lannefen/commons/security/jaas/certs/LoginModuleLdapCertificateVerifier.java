/*
 * Decides whether a client X.509 certificate is accepted by looking it up in an LDAP directory
 * through JNDI. verify builds the connection environment from the login-module options and stores
 * the lookup settings in instance fields. It then opens the context and classifies the certificate
 * by its first certificate-policy identifier. For user certificates it searches the user cache by
 * the holder's NIF and compares the stored certificates with the presented one. The helpers read
 * fields that verify writes first. Application certificates, certificates of unknown type and any
 * naming failure all give false.
 */
package com.lannefen.commons.security.jaas.certs;

import com.lannefen.commons.helper.X509Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A LoginModuleCertVerifier that generate an ldap query to determine if the
 * certificate is in a ldap list.
 * 
 */
public class LoginModuleLdapCertificateVerifier implements LoginModuleCertificateVerifier {
	private static Logger log = LoggerFactory.getLogger(LoginModuleLdapCertificateVerifier.class);
	private static final String DEFAULT_SECURITY_AUTHENTICATION = "simple";
	private static final String DEFAULT_FACTORY_NAME = "com.sun.jndi.ldap.LdapCtxFactory";
	private static final String DEFAULT_USER_CACHE_DN = "ou=psaUsers,o=psa,o=ExampleOrg,c=es";
	private static final String DEFAULT_APPLICATION_CACHE_DN = "cn=cacheCA,o=psa,o=ExampleOrg,c=es";
	private static final String DEFAULT_APPLICATION_OID = "";
	private static final String DEFAULT_USER_SEARCHFILTER = "(2.5.4.5=$0)";
	private static final String DEFAULT_CERT_NIF_OID = "2.5.4.5";
	private static final String USER_CACHE_DN_OPT = "userCacheDNEntry";
	private static final String APPLICATION_CACHE_DN_OPT = "applicationCacheDNEntry";
	private static final String APPLICATION_OID_OPT = "applicationOID";
	private static final String USER_SEARCHFILTER_OPT = "userSearchFilter";
	private static final String CERT_NIF_OID_OPT = "userNifOID";
	private static final String ATTRIBUTE_USERCERTIFICATE = "usercertificate";

	/**
	 * Result of the policy-identifier check in resolveCertificateType.
	 */
	enum CertificateType {
		USER_CERTIFICATE, APPLICATION_CERTIFICATE
	}

	/**
	 * Lookup settings, each read from its option or set to its default anew on every verify call.
	 */
	String userCacheDN;
	String applicationCacheDN;
	String applicationOID;
	String certNifOID;
	String userSearchFilter;

	public boolean verify(X509Certificate clientCertificate, Map<String, ?> options) {
		boolean isValid = false;

		Properties ldapEnv = new Properties();
		// All options, including the lookup options that JNDI does not use, are copied into the
		// environment first; the keys set below then override their copies.
		Iterator iter = options.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
			ldapEnv.put(entry.getKey(), entry.getValue());
		}

		// Factory and authentication type have defaults; the provider URL, principal and
		// credentials that follow have none.
		String factoryName = (String) options.get(Context.INITIAL_CONTEXT_FACTORY);
		if (factoryName == null)
			factoryName = DEFAULT_FACTORY_NAME;
		ldapEnv.setProperty(Context.INITIAL_CONTEXT_FACTORY, factoryName);

		String authType = (String) options.get(Context.SECURITY_AUTHENTICATION);
		if (authType == null)
			authType = DEFAULT_SECURITY_AUTHENTICATION;

		ldapEnv.setProperty(Context.SECURITY_AUTHENTICATION, authType);

		String providerURL = (String) options.get(Context.PROVIDER_URL);
		ldapEnv.setProperty(Context.PROVIDER_URL, providerURL);

		String ldapUser = (String) options.get(Context.SECURITY_PRINCIPAL);
		ldapEnv.setProperty(Context.SECURITY_PRINCIPAL, ldapUser);

		String ldapUserCredentials = (String) options.get(Context.SECURITY_CREDENTIALS);
		ldapEnv.setProperty(Context.SECURITY_CREDENTIALS, ldapUserCredentials);

		InitialLdapContext ldapContext = null;
		try {
			userCacheDN = (String) options.get(USER_CACHE_DN_OPT);
			if (userCacheDN == null)
				userCacheDN = DEFAULT_USER_CACHE_DN;

			applicationCacheDN = (String) options.get(APPLICATION_CACHE_DN_OPT);
			if (applicationCacheDN == null)
				applicationCacheDN = DEFAULT_APPLICATION_CACHE_DN;

			applicationOID = (String) options.get(APPLICATION_OID_OPT);
			if (applicationOID == null)
				applicationOID = DEFAULT_APPLICATION_OID;

			userSearchFilter = (String) options.get(USER_SEARCHFILTER_OPT);
			if (userSearchFilter == null)
				userSearchFilter = DEFAULT_USER_SEARCHFILTER;

			certNifOID = (String) options.get(CERT_NIF_OID_OPT);
			if (certNifOID == null)
				certNifOID = DEFAULT_CERT_NIF_OID;

			// Creating the context connects to the server and binds with the environment, so bad
			// credentials or an unreachable server surface as a NamingException caught below, and
			// isValid stays false.
			ldapContext = new InitialLdapContext(ldapEnv, null);
			if (ldapContext != null) {
				if (log.isDebugEnabled())
					log.debug("Logged into LDAP server, " + ldapContext);

				CertificateType certificateType = resolveCertificateType(clientCertificate);
				// An undeterminable certificate type is not valid
				if (certificateType != null) {
					// Only user certificates get a directory lookup; application certificates get
					// false without a query.
					switch (certificateType) {
					case USER_CERTIFICATE:
						isValid = verifyUserCertificate(clientCertificate, ldapContext);
						break;
					case APPLICATION_CERTIFICATE:
						isValid = false;
						break;
					}
				}

			}
		} catch (NamingException e) {
			if (log.isWarnEnabled())
				log.warn("Verification Problem trying to log into LDAP due to " + e.getMessage());

		} finally {
			// Closing the context releases its connection, whatever the outcome.
			if (ldapContext != null) {
				try {
					ldapContext.close();
				} catch (NamingException e) {
					log.debug(e.getMessage());
				}
			}
		}
		return isValid;
	}

	/*
	 * Determines the certificate type from the first policy identifier of
	 * the certificate policies extension.
	 * 
	 * return CertificateType, or null if it cannot be determined
	 */
	private CertificateType resolveCertificateType(X509Certificate clientCertificate) {
		// getExtensionValue returns the extension as a DER OCTET STRING, so two parses are needed:
		// one unwraps the octet string, the next reads the policy sequence inside it.
		byte[] bytDER = clientCertificate.getExtensionValue(X509Extensions.CertificatePolicies.getId());
		if (bytDER == null) {
			if (log.isDebugEnabled())
				log.debug("Imposible to determinate the Type of the Certificate");
			return null;
		}
		try {
			DEROctetString oct = ((DEROctetString) new ASN1InputStream(new ByteArrayInputStream(bytDER)).readObject());
			ASN1Sequence seq = (ASN1Sequence) new ASN1InputStream(new ByteArrayInputStream(oct.getOctets()))
					.readObject();
			// Only the first policy is examined. Its identifier equal to applicationOID marks an
			// application certificate; any other identifier marks a user certificate.
			PolicyInformation pol = new PolicyInformation((ASN1Sequence) seq.getObjectAt(0));
			String id = pol.getPolicyIdentifier().getId();
			if (id.equals(applicationOID))
				return CertificateType.APPLICATION_CERTIFICATE;
			return CertificateType.USER_CERTIFICATE;
		} catch (IOException e) {
			if (log.isDebugEnabled())
				log.debug(e.getMessage());
			return null;
		}
	}

	private boolean verifyUserCertificate(X509Certificate userCertificate, InitialLdapContext ldapContext) {
		if (log.isDebugEnabled())
			log.debug("Verifying User Certificate ... ");
		try {
			// Buscar certificado en cache de certificados usados por Usuarios
			// finales
			NamingEnumeration<SearchResult> searchResults = ldapContext.search(userCacheDN,
					userSearchFilter.replace("$0", escapeLdapFilterValue(X509Utils.getNIFFromCert(userCertificate))), null);
			if (searchResults == null) {
				if (log.isDebugEnabled())
					log.debug("No serch Result... ");
				return false;
			}
			if (log.isDebugEnabled())
				log.debug("Results found ");
			// Every usercertificate value of every matching entry is checked; serial numbers are
			// compared before the full equals test.
			while (searchResults.hasMoreElements()) {
				SearchResult searchResult = searchResults.next();
				Attribute attributes = searchResult.getAttributes().get(ATTRIBUTE_USERCERTIFICATE);
				if (attributes != null)
					for (int i = 0; i < attributes.size(); i++) {
						// Each attribute value is cast to byte[], so the directory must return the
						// certificate attribute as binary.
						X509Certificate certTemp = X509Utils
								.getX509CertificateFromBytes((byte[]) attributes.get(i));
						if (certTemp.getSerialNumber().compareTo(userCertificate.getSerialNumber()) == 0 && certTemp.equals(userCertificate)) {
							if (log.isDebugEnabled())
								log.debug("Found Certificate :: "
										+ X509Utils.getSubject(userCertificate));
							// An open enumeration keeps the connection in use after the context
							// is closed.
							searchResults.close();
							return true;
						}
					}
			}
			// No entry matched the NIF, or no stored certificate matched the presented one.
			return false;
		} catch (NamingException e) {
			if (log.isDebugEnabled())
				log.debug(e.getMessage());
			return false;
		}
	}

	/*
	 * Escapes the LDAP filter special characters (RFC 4515) of a value taken
	 * from the certificate.
	 */
	private static String escapeLdapFilterValue(String value) {
		if (value == null)
			return null;
		// Each special character becomes a backslash and two hex digits, and all other characters
		// are copied, so x*y becomes x\2ay. The backslash is escaped too, so escapes already in
		// the value stay literal.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
