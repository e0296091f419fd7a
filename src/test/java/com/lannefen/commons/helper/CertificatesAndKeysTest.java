/*
 * Tests the certificate and key helpers on certificates generated at run time. It covers parsing
 * from DER, Base64 and PEM bytes, reading DN fields, the serial and the NIF, opening PKCS#12 key
 * stores from bytes and from streams, restoring PKCS#8 private keys, and Base64 encoding. Bytes
 * that are not a certificate or a key are expected to give null or false instead of an exception,
 * while a wrong key-store password gives IOException.
 */
package com.lannefen.commons.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannefen.commons.security.TestCertificates;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CertificatesAndKeysTest {

    /**
     * The subject carries the NIF in SERIALNUMBER, and getNIFFromCert is expected to read it from
     * there.
     */
    private static final String SUBJECT = "CN=Ana Garcia,SERIALNUMBER=12345678Z,O=Lannefen,C=ES";

    @Test
    public void readsCertificatesAndTheirNames() throws Exception {
        // 0xBEEF is the serial, which getSerialAsHexString is expected to print as BEEF.
        X509Certificate cert = TestCertificates.certificate(TestCertificates.keyPair(), SUBJECT, 0xBEEF,
                TestCertificates.USER_POLICY);
        byte[] der = cert.getEncoded();
        assertEquals(cert, X509Utils.getX509CertificateFromBytes(der));
        // The same certificate must also parse from its Base64 text given as bytes, not just from
        // raw DER.
        assertEquals(cert, X509Utils.getX509CertificateFromBytes(Base64.encode(der).getBytes()));
        // Parsing a list keeps its length and order: an entry that is not a certificate becomes
        // null in its slot instead of failing the whole call.
        List<X509Certificate> list = X509Utils.getX509CertificatesArrayFromBytesList(
                Arrays.asList(der, "no certificate".getBytes()));
        assertEquals(Arrays.asList(cert, null), list);
        assertFalse(X509Utils.isCertificateX509("no certificate".getBytes()));

        // getSubject renders SERIALNUMBER by its numeric attribute type with a hex-encoded value,
        // so the expected string differs from SUBJECT.
        assertEquals("CN=Ana Garcia,2.5.4.5=#31323334353637385a,O=Lannefen,C=ES", X509Utils.getSubject(cert));
        assertEquals("CN=Test CA,O=Lannefen,C=ES", X509Utils.getIssuer(cert));
        assertEquals("Ana Garcia", X509Utils.getCNFromSubjectDN(cert));
        assertEquals("Test CA", X509Utils.getParamFromIssuerDN(cert, "CN"));
        // C is not taken from the CN that comes first.
        assertEquals("ES", X509Utils.getParamFromIssuerDN(cert, "C"));
        assertEquals("12345678Z", X509Utils.getNIFFromCert(cert));
        assertEquals("BEEF", X509Utils.getSerialAsHexString(cert));
        // The G and SN readers take a DN string, here with spaces after the commas, instead of a
        // certificate.
        assertEquals("Ana", X509Utils.getGFromSubjectDN("CN=Ana Garcia, G=Ana, SN=Garcia"));
        assertEquals("Garcia", X509Utils.getSNFromSubjectDN("CN=Ana Garcia, G=Ana, SN=Garcia"));
        // A DN without a SERIALNUMBER is expected to give null from getNIFFromDN.
        assertNull(PSISX509Utils.getNIFFromDN("CN=Ana Garcia,O=Lannefen"));
    }

    @Test
    public void readsPemText() throws Exception {
        X509Certificate cert = TestCertificates.user("Ana Garcia", "12345678Z", 9);
        // The PEM text is built with 64-character Base64 lines between the BEGIN and END markers,
        // the layout a PEM file holds.
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + java.util.Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        assertEquals(X509Utils.getX509CertificateFromBytes(cert.getEncoded()),
                X509Utils.getX509CertificateFromBytes(pem.getBytes("US-ASCII")));
    }

    @Test
    public void opensPkcs12KeyStoresAndPkcs8Keys() throws Exception {
        KeyPair keys = TestCertificates.keyPair();
        X509Certificate cert = TestCertificates.certificate(keys, SUBJECT, 7, TestCertificates.USER_POLICY);
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with a null stream and null password creates an empty PKCS12 store, ready to
        // fill.
        store.load(null, null);
        // A second certificate entry is added next to the key entry, so getX509FromKeyStore must
        // return the key entry's certificate even though the store holds another one.
        store.setCertificateEntry("ca", TestCertificates.user("Other", "87654321X", 8));
        store.setKeyEntry("ana", keys.getPrivate(), "secret".toCharArray(), new Certificate[] { cert });
        ByteArrayOutputStream p12 = new ByteArrayOutputStream();
        store.store(p12, "secret".toCharArray());

        KeyStore opened = X509Utils.openKeyStorePKCS12(p12.toByteArray(), "secret".toCharArray());
        assertEquals(cert, X509Utils.getX509FromKeyStore(opened));
        assertEquals(cert, X509Utils.getX509FromKeyStore(
                X509Utils.openKeyStorePKCS12(new ByteArrayInputStream(p12.toByteArray()), "secret".toCharArray())));
        try {
            X509Utils.openKeyStorePKCS12(p12.toByteArray(), "wrong".toCharArray());
            fail("a wrong password must give IOException");
        } catch (IOException expected) {
        }

        PrivateKey key = PrivateKeyUtils.getPrivateKeyFromPKCS8Bytes(keys.getPrivate().getEncoded());
        assertArrayEquals(keys.getPrivate().getEncoded(), key.getEncoded());
        // Three bytes are not a PKCS#8 structure, and the helper is expected to return null
        // instead of throwing.
        assertNull(PrivateKeyUtils.getPrivateKeyFromPKCS8Bytes(new byte[] { 1, 2, 3 }));
    }

    @Test
    public void base64() {
        assertEquals("SG9sYQ==", Base64.encode("Hola"));
        assertEquals("Hola", new String(Base64.decode("SG9sYQ==")));
        // The chunked encoding is expected to end with CRLF.
        assertTrue(Base64.encodeChunked(new byte[100]).endsWith("\r\n"));
        assertTrue(Base64.isBase64("SG9sYQ=="));
        // 0xFF is not a Base64 alphabet byte, and a null array is also expected to give false
        // instead of an exception.
        assertFalse(Base64.isBase64(new byte[] { (byte) 0xFF }));
        assertFalse(Base64.isBase64((byte[]) null));
    }
}
