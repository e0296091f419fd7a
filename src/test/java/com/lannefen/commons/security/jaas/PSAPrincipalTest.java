/*
 * Checks PSAPrincipal in two roles. As a principal, its equality and hash code ignore the fifth
 * constructor argument but depend on the third and fourth. As a group, it keeps members by
 * equality and also counts a principal with its own name.
 */
package com.lannefen.commons.security.jaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.security.Principal;
import java.util.Collections;

import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.junit.Test;

public class PSAPrincipalTest {

    @Test
    public void equalityRestsOnNameUseridRoleAndNif() {
        // The next two comparisons leave out the fifth argument, so it must play no part in equals
        // or hashCode.
        PSAPrincipal signer = new PSAPrincipal("SIGNER", 1L, 10L, "12345678Z", "ACTIVE");
        assertEquals(signer, new PSAPrincipal("SIGNER", 1L, 10L, "12345678Z"));
        assertEquals(signer.hashCode(), new PSAPrincipal("SIGNER", 1L, 10L, "12345678Z").hashCode());
        // Only the third argument differs here (10 against 11). A null fourth argument must also
        // break equality, and must do so without throwing.
        assertNotEquals(signer, new PSAPrincipal("SIGNER", 1L, 11L, "12345678Z"));
        assertNotEquals(signer, new PSAPrincipal("SIGNER", 1L, 10L, null));
        // A plain SimplePrincipal with the same name stays unequal, so equality is not by name
        // alone.
        assertNotEquals(signer, new SimplePrincipal("SIGNER"));
    }

    @Test
    public void groupMembers() {
        PSAPrincipal group = new PSAPrincipal("Roles");
        Principal admin = new SimplePrincipal("ADMIN");
        assertTrue(group.addMember(admin));
        // A distinct but equal ADMIN is refused as a duplicate, so membership goes by equals.
        // members() still yields the first instance.
        assertFalse(group.addMember(new SimplePrincipal("ADMIN")));
        assertEquals(Collections.singletonList(admin), Collections.list(group.members()));
        assertTrue(group.isMember(new SimplePrincipal("ADMIN")));
        assertTrue(group.removeMember(admin));
        // A second removal returns false, and the enumeration is empty afterwards.
        assertFalse(group.removeMember(admin));
        assertFalse(group.members().hasMoreElements());
        assertFalse(group.isMember(admin));
        // A principal with the group's own name is a member too: a Roles group that holds a
        // PSAPrincipal answers a role check by that role's name.
        assertTrue(group.isMember(new SimplePrincipal("Roles")));
        SimpleGroup roles = new SimpleGroup("Roles");
        roles.addMember(new PSAPrincipal("ADMIN", 1L, 10L, "12345678Z"));
        assertTrue(roles.isMember(new SimplePrincipal("ADMIN")));
    }
}
