/*
 * JBoss certificate login module that, like its parent, grants the configured role, but reuses a
 * Roles group already in the subject. initialize requires a role option and throws
 * IllegalArgumentException without one. getRoleSets adds that role to the first SimpleGroup named
 * Roles among the subject's principals, or builds a fresh Roles group when there is none.
 */
package com.lannefen.commons.security.jaas.certs;

import java.security.Principal;
import java.security.acl.Group;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.jboss.security.SimpleGroup;

public class SignerLoginModule extends UniqueRoleCertLoginModule{
	
	private String suRole;
	private static final String SU_ROLE_OPT = "role";

	private static final String GROUP_ROLES = "Roles";
	@Override
	@SuppressWarnings("unchecked")
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options){
		super.initialize(subject, callbackHandler, sharedState, options);
		String tmp = (String)options.get(SU_ROLE_OPT);
		if( tmp == null){
			throw new IllegalArgumentException("Inexistent role option: ");
		}
		suRole = tmp;
	}
	
	/**
	 * Returns a one-element array that can be handed out directly as the role sets, or null when
	 * the subject has no such group, which makes getRoleSets build its own.
	 */
	private Group[] getExistingRolesFromSubject(){
		Iterator<Principal> iter=subject.getPrincipals().iterator();
		while (iter.hasNext()){
			Principal p = iter.next();
			if( p instanceof SimpleGroup){
				SimpleGroup sg = (SimpleGroup) p;
				if (GROUP_ROLES.equals(sg.getName())){
					return new Group[] {sg};
				}
			}
		}
		return null;
	}
	
	@Override
	protected Group[] getRoleSets() throws LoginException{
		// When an existing Roles group is found, the configured role is added to it and that group
		// is returned.
		Group[] roleSets = getExistingRolesFromSubject();
		if (roleSets==null){
			String targetUser = super.getUsername();
			SimpleGroup rolesGroup = new SimpleGroup(GROUP_ROLES);
			ArrayList<Group> groups = new ArrayList<Group>();
			groups.add(rolesGroup);
			// If there is a user, add the configured role to the Roles group
			if( targetUser != null ){
				try{
					rolesGroup.addMember(createIdentity(suRole));
				}catch(Exception e){
					log.warn("getRoleSets()---> "+e.getMessage());
				}
			}		
			roleSets = new Group[groups.size()];
			groups.toArray(roleSets);	
		} else if (super.getUsername() != null){
			try{
				// The role is added only when a user name is known. A failure creating the role
				// identity is logged, and the existing group is returned unchanged.
				roleSets[0].addMember(createIdentity(suRole));
			}catch(Exception e){
				log.warn("getRoleSets()---> "+e.getMessage());
			}
		}
		return roleSets;
	}
		
}
