package com.lannefen.commons.security;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Self-signed certificates made in the tests, with the NIF in the subject's SERIALNUMBER and a
 * certificatePolicies extension.
 */
public final class TestCertificates {

    public static final String USER_POLICY = "1.3.6.1.4.1.99999.1.1";
    public static final String APPLICATION_POLICY = "1.3.6.1.4.1.99999.1.2";

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    private TestCertificates() {}

    public static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    public static X509Certificate user(String cn, String nif, long serial) throws Exception {
        return certificate(keyPair(), "CN=" + cn + ",SERIALNUMBER=" + nif + ",O=Lannefen,C=ES", serial, USER_POLICY);
    }

    public static X509Certificate certificate(KeyPair keys, String subject, long serial, String policy) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(serial));
        generator.setIssuerDN(new X500Principal("CN=Test CA,O=Lannefen,C=ES"));
        generator.setSubjectDN(new X500Principal(subject));
        generator.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 365));
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256WithRSAEncryption");
        generator.addExtension(X509Extensions.CertificatePolicies, false,
                new DERSequence(new PolicyInformation(new DERObjectIdentifier(policy))));
        return generator.generate(keys.getPrivate(), "BC");
    }
}
