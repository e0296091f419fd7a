/*
 * Security identity that is both a named principal and a group of other principals, carrying a
 * user id, a certificate-role id, a NIF and a status alongside the name. Members live in one map
 * keyed and valued by the same principal, which addMember, removeMember, isMember and members all
 * work from. Equality and hashing use only the name, user id, certificate-role id and NIF, so two
 * instances that differ only in status or members compare equal.
 */
package com.lannefen.commons.security.jaas;

import java.security.Principal;
import java.security.acl.Group;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PSAPrincipal implements Principal, Group {
	private static final long serialVersionUID = 1L;
	private static final int MEMBERS_INITIAL_CAPACITY = 3;
	public static final String ROLES_GROUPNAME = "Roles";
	private static Logger log = LoggerFactory.getLogger(PSAPrincipal.class);

	private String name;
	private Long userid;
	private Long certificateroleid;
	private String nif;
	private String status;
	/**
	 * Each member maps to itself: the key set gives set semantics and the values back the
	 * enumeration returned by members().
	 */
	private Map<Principal, Principal> members;

	public PSAPrincipal(String name) {
		this.name = name;
		members = new HashMap<Principal, Principal>(MEMBERS_INITIAL_CAPACITY);
	}
	public PSAPrincipal(String name,Long userid,Long certificateroleid, String nif) {
		this.name = name;
		this.userid=userid;
		this.certificateroleid=certificateroleid;
		this.nif=nif;
		members = new HashMap<Principal, Principal>(MEMBERS_INITIAL_CAPACITY);
	}
	public PSAPrincipal(String name,Long userid,Long certificateroleid, String nif, String status) {
		this.name = name;
		this.userid=userid;
		this.certificateroleid=certificateroleid;
		this.nif=nif;
		this.status=status;
		members = new HashMap<Principal, Principal>(MEMBERS_INITIAL_CAPACITY);
	}	

	/**
	 * Implementation of the equals() method. Two PSAPrincipal objects are equal
	 * if they have the same username, userid, certificateRoleid and nif.
	 */
	@Override
	public boolean equals(Object another) {
		// The instanceof test also rejects null, so equals(null) returns false.
		if (!(another instanceof PSAPrincipal))
			return false;

		PSAPrincipal anotherPrincipal = (PSAPrincipal) another;
		String anotherName = anotherPrincipal.getName();
		Long anotherUserid=anotherPrincipal.getUserid();
		Long anotherCertificateRoleid=anotherPrincipal.getCertificateRoleid();
		String anotherNif=anotherPrincipal.getNif();
		return 
				 equalsValue(anotherName, this.getName()) &&
				 equalsValue(anotherUserid, this.userid) &&
				 equalsValue(anotherCertificateRoleid, this.certificateroleid) &&
				 equalsValue(anotherNif, this.getNif());
	}

	/**
	 * Null-tolerant comparison: two nulls are equal, and a null never equals a non-null.
	 */
	private boolean equalsValue(Object arg0,Object arg1){
		if (arg0==null)
			return arg1==null;
		return arg0.equals(arg1);
	}
	/**
	 * Implementation of the hashCode() method. Sums the hashCodes of the
	 * username, userid, certificateRoleid and nif.
	 */
	@Override
	public int hashCode() {
		return multiVariableHash(getName(), getUserid(), getCertificateRoleid(), getNif());
	}

	/**
	 * Plain sum of the non-null hash codes, with nulls counting as zero and int overflow wrapping
	 * silently. The sum ignores order, so swapping the user id and certificate-role id values
	 * gives the same hash. It agrees with equals because both use the same four fields.
	 */
	private int multiVariableHash(Object... vars) {
		int hash = 0;
		for (Object obj : vars) {
			if (obj != null)
				hash += obj.hashCode();
		}
		return hash;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Name: ");
		sb.append(name);
		sb.append(", NIF: ");
		sb.append(nif);
		sb.append(", UserID: ");
		sb.append(userid);
		sb.append(", CertificateRoleID: ");
		sb.append(certificateroleid);
		sb.append(", (members:");
		Iterator<Principal> iter = members.keySet().iterator();
		while (iter.hasNext()) {
			sb.append(iter.next());
			sb.append(',');
		}
		// Overwrites the trailing separator. With members A and B this gives "(members:A,B)"; with
		// no members the colon itself is replaced, giving "(members)".
		sb.setCharAt(sb.length() - 1, ')');
		return sb.toString();
	}
	
	public Long getUserid(){return this.userid;}
	
	public void setUserid(Long userid){this.userid=userid;}
	
	public Long getCertificateRoleid(){return this.certificateroleid;}
	
	public void setCertificateroleid(Long certificateroleid){
		this.certificateroleid=certificateroleid;
	}
	
	public String getName() {
		return name;
	}

	public String getNif() {
		return nif;
	}

	public void setNif(String nif) {
		this.nif = nif;
	}
	

	// Group interface
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	public boolean addMember(Principal user) {
		// Returns true only for a new member; a principal already present by equals leaves the map
		// unchanged and returns false.
		boolean isMember = members.containsKey(user);
		if (isMember == false)
			members.put(user, user);

		// Return true if this is a new member
		return !isMember;
	}

	/**
	 * True for a principal added through addMember, or one that carries this principal's own name,
	 * as when a Roles group that holds this principal is asked for the role. A null member, or one
	 * with a null name, throws NullPointerException.
	 */
	public boolean isMember(Principal member) {
		return members.containsKey(member) || member.getName().equals(name);
	}

	public Enumeration<? extends Principal> members() {
		return Collections.enumeration(members.values());
	}

	public boolean removeMember(Principal user) {
		// The stored value is the member itself, so a non-null previous value means it was
		// present.
		Object prev = members.remove(user);
		return prev != null;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
