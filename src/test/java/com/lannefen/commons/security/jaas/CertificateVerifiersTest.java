package com.lannefen.commons.security.jaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannefen.commons.security.LdapDirectory;
import com.lannefen.commons.security.TestCertificates;
import com.lannefen.commons.security.jaas.certs.AnyCertificateVerifier;
import com.lannefen.commons.security.jaas.certs.LoginModuleLdapCertificateVerifier;

import java.security.cert.X509Certificate;
import java.util.Collections;

import org.junit.Test;

public class CertificateVerifiersTest {

    @Test
    public void anyCertificateVerifierAcceptsEverything() throws Exception {
        assertTrue(new AnyCertificateVerifier().verify(TestCertificates.user("Ana", "12345678Z", 1),
                Collections.<String, Object>emptyMap()));
    }

    @Test
    public void ldapVerifierRefusesApplicationAndUnlistedCertificates() throws Exception {
        X509Certificate listed = TestCertificates.user("Ana", "12345678Z", 1);
        X509Certificate sameNifOtherKey = TestCertificates.user("Ana", "12345678Z", 2);
        X509Certificate application = TestCertificates.certificate(TestCertificates.keyPair(),
                "CN=Signing service,SERIALNUMBER=B12345678,O=Lannefen,C=ES", 3, TestCertificates.APPLICATION_POLICY);
        LdapDirectory ldap = new LdapDirectory();
        try {
            ldap.addUser("Ana", "12345678Z", listed);
            ldap.addUser("Signing service", "B12345678", application);
            LoginModuleLdapCertificateVerifier verifier = new LoginModuleLdapCertificateVerifier();

            assertTrue(verifier.verify(listed, ldap.verifierOptions()));
            assertFalse(verifier.verify(sameNifOtherKey, ldap.verifierOptions()));
            // Its first policy is the application OID: refused although the directory holds it.
            assertFalse(verifier.verify(application, ldap.verifierOptions()));
            // Each call closes the connection it opened.
            assertEquals(0, ldap.openConnections());
        } finally {
            ldap.stop();
        }
    }
}
