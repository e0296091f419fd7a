package com.lannefen.commons.security;

import java.net.InetAddress;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

/**
 * An in-memory LDAP directory on 127.0.0.1 holding user certificates under their NIF.
 */
public final class LdapDirectory {

    public static final String USERS_DN = "ou=psaUsers,dc=example,dc=com";

    private final InMemoryDirectoryServer server;

    private final AtomicInteger connections = new AtomicInteger();

    public LdapDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        config.setAccessLogHandler(new Handler() {
            public void publish(LogRecord record) {
                if (record.getMessage().contains("] CONNECT ")) {
                    connections.incrementAndGet();
                } else if (record.getMessage().contains("] DISCONNECT ")) {
                    connections.decrementAndGet();
                }
            }

            public void flush() {}

            public void close() {}
        });
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        server.add("dn: " + USERS_DN, "objectClass: top", "objectClass: organizationalUnit", "ou: psaUsers");
        server.startListening();
    }

    public void addUser(String cn, String nif, X509Certificate certificate) throws Exception {
        server.add(new Entry("cn=" + cn + "," + USERS_DN,
                new Attribute("objectClass", "top", "inetOrgPerson", "extensibleObject"),
                new Attribute("cn", cn), new Attribute("sn", cn), new Attribute("serialNumber", nif),
                new Attribute("userCertificate", certificate.getEncoded())));
    }

    /** The options that LoginModuleLdapCertificateVerifier reads to reach this directory. */
    public Map<String, String> verifierOptions() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("java.naming.provider.url", "ldap://127.0.0.1:" + server.getListenPort());
        options.put("java.naming.security.principal", "cn=Directory Manager");
        options.put("java.naming.security.credentials", "secret");
        options.put("userCacheDNEntry", USERS_DN);
        options.put("applicationOID", TestCertificates.APPLICATION_POLICY);
        return options;
    }

    /** The client connections still open, once those being closed have had two seconds. */
    public int openConnections() throws InterruptedException {
        for (int i = 0; i < 40 && connections.get() > 0; i++) {
            Thread.sleep(50);
        }
        return connections.get();
    }

    public void stop() {
        server.shutDown(true);
    }
}
