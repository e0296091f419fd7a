package com.lannefen.commons.security.jaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannefen.commons.helper.X509Utils;
import com.lannefen.commons.security.Jaas;
import com.lannefen.commons.security.LdapDirectory;
import com.lannefen.commons.security.TestCertificates;
import com.lannefen.commons.security.TestDatabase;
import com.lannefen.commons.security.jaas.certs.AnyCertificateVerifier;
import com.lannefen.commons.security.jaas.certs.LoginModuleLdapCertificateVerifier;
import com.lannefen.commons.security.jaas.certs.SignerLoginModule;
import com.lannefen.commons.security.jaas.certs.UniqueRoleCertLoginModule;
import com.lannefen.commons.security.jaas.spi.DummyLoginModule;
import com.lannefen.commons.security.jaas.spi.PSAJBossLoginModule;

import java.security.Principal;
import java.security.acl.Group;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.sql.DataSource;

import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.junit.Before;
import org.junit.Test;

public class LoginModulesTest {

    private DataSource db;

    @Before
    public void database() throws Exception {
        db = TestDatabase.start();
    }

    /** The members of the subject's Roles group. */
    static List<Principal> roles(Subject subject) {
        for (Group group : subject.getPrincipals(Group.class)) {
            if ("Roles".equals(group.getName())) {
                return new ArrayList<Principal>(Collections.list(group.members()));
            }
        }
        return null;
    }

    static LoginContext psaLogin(Subject subject, X509Certificate cert, Map<String, Object> options) throws LoginException {
        return Jaas.login(subject, "ana", cert, Jaas.module(PSAJBossLoginModule.class, options));
    }

    @Test
    public void psaLoginReadsRolesAndLogsOut() throws Exception {
        X509Certificate cert = TestCertificates.user("Ana Garcia", "12345678Z", 0x1F);
        TestDatabase.update("INSERT INTO users (id, issuer_dn, serial, nif) VALUES (7, '" + X509Utils.getIssuer(cert)
                + "', '1F', '12345678Z')", db);
        TestDatabase.update("INSERT INTO user_roles (id, user_id, role) VALUES (70, 7, 'ADMIN')", db);
        TestDatabase.update("INSERT INTO user_roles (id, user_id, role) VALUES (71, 7, 'SIGNER')", db);

        Subject subject = new Subject();
        LoginContext context = psaLogin(subject, cert, TestDatabase.loginModuleOptions());

        assertTrue(subject.getPrincipals().contains(new SimplePrincipal("ana")));
        List<Principal> roles = roles(subject);
        assertEquals(2, roles.size());
        assertTrue(roles.contains(new PSAPrincipal("ADMIN", 7L, 70L, "12345678Z")));
        assertTrue(roles.contains(new PSAPrincipal("SIGNER", 7L, 71L, "12345678Z")));
        assertTrue(subject.getPublicCredentials().contains(cert));

        context.logout();
        assertFalse(subject.getPrincipals().contains(new SimplePrincipal("ana")));
    }

    @Test
    public void unknownCertificateIsRegisteredWithTheDefaultRole() throws Exception {
        X509Certificate cert = TestCertificates.user("Luis Perez", "87654321X", 0xABC);
        Subject subject = new Subject();
        psaLogin(subject, cert, TestDatabase.loginModuleOptions());

        List<Principal> roles = roles(subject);
        assertEquals(1, roles.size());
        PSAPrincipal role = (PSAPrincipal) roles.get(0);
        assertEquals("SIGNER", role.getName());
        assertEquals("87654321X", role.getNif());
        try (java.sql.Connection c = db.getConnection();
                java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT id, serial, cn, dn, state FROM users")) {
            assertTrue(rs.next());
            assertEquals(role.getUserid().longValue(), rs.getLong(1));
            assertEquals("ABC", rs.getString(2));
            assertEquals("Luis Perez", rs.getString(3));
            assertEquals(X509Utils.getSubject(cert), rs.getString(4));
            assertEquals("GOOD", rs.getString(5));
            assertFalse(rs.next());
        }
    }

    @Test
    public void missingRequiredOptionFailsInitialize() {
        Map<String, Object> options = TestDatabase.loginModuleOptions();
        options.remove("insertUserRole");
        try {
            new PSAJBossLoginModule().initialize(new Subject(), null, new HashMap<String, Object>(), options);
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("insertUserRole"));
        }
    }

    @Test
    public void passwordStackingReusesTheSharedNameAndCertificate() throws Exception {
        X509Certificate cert = TestCertificates.user("Eva Ruiz", "11111111H", 0x2A);
        Map<String, Object> options = TestDatabase.loginModuleOptions();
        options.put("password-stacking", "useFirstPass");
        Subject subject = new Subject();
        Jaas.callbacks.set(0);
        Jaas.login(subject, "eva", cert, Jaas.module(PSAJBossLoginModule.class, options),
                Jaas.module(PSAJBossLoginModule.class, options));

        // The second module took the alias and certificate that the first shared.
        assertEquals(1, Jaas.callbacks.get());
        assertTrue(subject.getPrincipals().contains(new SimplePrincipal("eva")));
        assertEquals("11111111H", ((PSAPrincipal) roles(subject).get(0)).getNif());

        // DummyLoginModule stacked after it keeps that identity instead of SUPERUSER.
        Subject stacked = new Subject();
        Jaas.login(stacked, "eva", cert, Jaas.module(PSAJBossLoginModule.class, options),
                Jaas.module(DummyLoginModule.class, options));
        assertTrue(stacked.getPrincipals().contains(new SimplePrincipal("eva")));
        assertFalse(stacked.getPrincipals().contains(new SimplePrincipal("SUPERUSER")));
    }

    @Test
    public void verifierOptionDecidesTheLogin() throws Exception {
        X509Certificate cert = TestCertificates.user("Ana Garcia", "12345678Z", 0x3B);
        Map<String, Object> options = TestDatabase.loginModuleOptions();
        options.put("verifier", AnyCertificateVerifier.class.getName());
        psaLogin(new Subject(), cert, options);

        LdapDirectory ldap = new LdapDirectory();
        try {
            options.putAll(ldap.verifierOptions());
            options.put("verifier", LoginModuleLdapCertificateVerifier.class.getName());
            try {
                psaLogin(new Subject(), cert, options);
                fail("a certificate missing from the directory must be refused");
            } catch (LoginException expected) {
            }
            ldap.addUser("Ana Garcia", "12345678Z", cert);
            Subject subject = new Subject();
            psaLogin(subject, cert, options);
            assertEquals("12345678Z", ((PSAPrincipal) roles(subject).get(0)).getNif());
        } finally {
            ldap.stop();
        }
    }

    @Test
    public void dummyLoginIsSuperuserWithTheQueriedRoles() throws Exception {
        TestDatabase.update("INSERT INTO users (id, nif) VALUES (1, '00000000T')", db);
        TestDatabase.update("INSERT INTO user_roles (id, user_id, role) VALUES (10, 1, 'SUPERUSER')", db);
        Map<String, Object> options = TestDatabase.loginModuleOptions();
        options.put("rolesQuery", "SELECT u.id, u.nif, r.id, r.role FROM users u JOIN user_roles r ON r.user_id = u.id");

        Subject subject = new Subject();
        Jaas.login(subject, null, null, Jaas.module(DummyLoginModule.class, options));

        assertTrue(subject.getPrincipals().contains(new SimplePrincipal("SUPERUSER")));
        assertEquals(Collections.singletonList(new PSAPrincipal("SUPERUSER", 1L, 10L, "00000000T")), roles(subject));
    }

    private static Map<String, Object> certModuleOptions() {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("role", "SIGNER");
        options.put("verifier", "org.jboss.security.auth.certs.AnyCertVerifier");
        return options;
    }

    @Test
    public void uniqueRoleModuleGivesTheConfiguredRole() throws Exception {
        Subject subject = new Subject();
        Jaas.login(subject, "ana", TestCertificates.user("Ana", "12345678Z", 5),
                Jaas.module(UniqueRoleCertLoginModule.class, certModuleOptions()));
        assertEquals(Collections.singletonList(new SimplePrincipal("SIGNER")), roles(subject));
    }

    @Test
    public void signerModuleAddsItsRoleToTheRolesAlreadyInTheSubject() throws Exception {
        X509Certificate cert = TestCertificates.user("Ana", "12345678Z", 6);
        Subject fresh = new Subject();
        Jaas.login(fresh, "ana", cert, Jaas.module(SignerLoginModule.class, certModuleOptions()));
        assertEquals(Collections.singletonList(new SimplePrincipal("SIGNER")), roles(fresh));

        Subject subject = new Subject();
        SimpleGroup existing = new SimpleGroup("Roles");
        existing.addMember(new SimplePrincipal("ADMIN"));
        subject.getPrincipals().add(existing);
        Jaas.login(subject, "ana", cert, Jaas.module(SignerLoginModule.class, certModuleOptions()));
        List<Principal> roles = new ArrayList<Principal>(roles(subject));
        assertEquals(2, roles.size());
        assertTrue(roles.contains(new SimplePrincipal("ADMIN")));
        assertTrue(roles.contains(new SimplePrincipal("SIGNER")));
        assertSame(existing, subject.getPrincipals(SimpleGroup.class).iterator().next());
    }
}
