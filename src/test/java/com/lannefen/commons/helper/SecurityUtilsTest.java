/*
 * Tests the caller helpers through a JACC policy context whose handler returns the static Subject
 * field, so each test sets that field to control what the helpers see. One test logs a certificate
 * user in through the login module backed by a test database. One leaves the Subject empty, so the
 * role id comes from the JBoss security association. One holds only an unauthenticated role that
 * carries a state.
 */
package com.lannefen.commons.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lannefen.commons.security.Jaas;
import com.lannefen.commons.security.TestCertificates;
import com.lannefen.commons.security.TestDatabase;
import com.lannefen.commons.security.jaas.PSAPrincipal;
import com.lannefen.commons.security.jaas.spi.PSAJBossLoginModule;

import java.security.cert.X509Certificate;

import javax.security.auth.Subject;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextHandler;

import org.jboss.security.SecurityAssociation;
import org.jboss.security.SimpleGroup;
import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityUtilsTest {

    /** The Subject that the container would hand out for the current caller. */
    private static volatile Subject current;

    @BeforeClass
    public static void containerHandler() throws Exception {
        // The handler is registered once for the class with replace set to true; it reads current
        // at call time, so later assignments take effect without registering again.
        PolicyContext.registerHandler(SecurityUtils.SUBJECT_CONTEXT_KEY, new PolicyContextHandler() {
            public boolean supports(String key) {
                return SecurityUtils.SUBJECT_CONTEXT_KEY.equals(key);
            }

            public String[] getKeys() {
                return new String[] { SecurityUtils.SUBJECT_CONTEXT_KEY };
            }

            public Object getContext(String key, Object data) {
                return current;
            }
        }, true);
    }

    @Test
    public void readsTheLoggedInCaller() throws Exception {
        TestDatabase.start();
        X509Certificate cert = TestCertificates.user("Ana Garcia", "12345678Z", 0x44);
        current = new Subject();
        // Logging in fills current with the principals and credentials that the assertions below
        // read.
        Jaas.login(current, "ana", cert, Jaas.module(PSAJBossLoginModule.class, TestDatabase.loginModuleOptions()));

        PSAPrincipal principal = SecurityUtils.getPSAPrincipal();
        // The principal's name is the role, SIGNER here, not the user's name.
        assertEquals("SIGNER", principal.getName());
        assertEquals(principal.getUserid(), SecurityUtils.getUserID());
        assertEquals("12345678Z", SecurityUtils.getNIF());
        assertEquals(principal.getCertificateRoleid(), SecurityUtils.getCertificateRoleID());
        assertEquals(principal.getCertificateRoleid(), SecurityUtils.getCertificateRoleIDToModel());
        // The check is expected to pass when one of the listed roles is the caller's role, and to
        // fail when none is.
        assertTrue(SecurityUtils.isAuthenticatedIdentity(new String[] { "ADMIN", "SIGNER" }));
        assertFalse(SecurityUtils.isAuthenticatedIdentity(new String[] { "ADMIN" }));
        // The very certificate object given at login must come back.
        assertSame(cert, SecurityUtils.getX509Certificate());
        assertNull(SecurityUtils.getUnauthenticatedState());
    }

    @Test
    public void formLoginFallsBackToTheSecurityAssociation() {
        current = new Subject();
        // An empty Subject holds no certificate and no role id.
        assertNull(SecurityUtils.getX509Certificate());
        assertNull(SecurityUtils.getCertificateRoleIDToModel());
        // The principal is put into the security association, the source used after a form login,
        // and it is cleared in finally so later tests do not see it.
        SecurityAssociation.setContextInfo(SecurityUtils.PSAPRINCIPAL_INSTANCE_CONTEXT_KEY,
                new PSAPrincipal("ADMIN", 3L, 33L, "12345678Z"));
        try {
            assertEquals(Long.valueOf(33L), SecurityUtils.getCertificateRoleIDToModel());
        } finally {
            SecurityAssociation.setContextInfo(SecurityUtils.PSAPRINCIPAL_INSTANCE_CONTEXT_KEY, null);
        }
    }

    @Test
    public void unauthenticatedIdentityCarriesItsState() {
        SimpleGroup roles = new SimpleGroup("Roles");
        roles.addMember(new PSAPrincipal(SecurityUtils.UNAUTHENTICATEDIDENTITY_ROLE, null, null, null, "PENDING"));
        current = new Subject();
        // The principal sits inside a Roles group, the form from which the helpers read the
        // unauthenticated state.
        current.getPrincipals().add(roles);
        assertEquals("PENDING", SecurityUtils.getUnauthenticatedState());
        assertNull("no user is logged in", SecurityUtils.getPSAPrincipal());
        // The unauthenticated role does not count as an authenticated identity, even when the list
        // names it.
        assertFalse(SecurityUtils.isAuthenticatedIdentity(new String[] { SecurityUtils.UNAUTHENTICATEDIDENTITY_ROLE }));
    }
}
