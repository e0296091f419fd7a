/*
 * Certificate login module that grants each user one role, named by the required role option,
 * through a single Roles group.
 */
package com.lannefen.commons.security.jaas.certs;

import java.security.acl.Group;
import java.util.ArrayList;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.jboss.security.SimpleGroup;
import org.jboss.security.auth.spi.BaseCertLoginModule;

public class UniqueRoleCertLoginModule extends BaseCertLoginModule{
	
	private String suRole;
	private static final String SU_ROLE_OPT = "role";

	@Override
	@SuppressWarnings("unchecked")
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options){
		super.initialize(subject, callbackHandler, sharedState, options);
		// A missing role option stops initialization, since getRoleSets would have no role to
		// grant.
		String tmp = (String)options.get(SU_ROLE_OPT);
		if( tmp == null){
			throw new IllegalArgumentException("Inexistent role option: ");
		}
		suRole = tmp;
	}
	
	/**
	 * Always returns a one-element array. The group stays empty when no user name is known, or
	 * when creating the role identity fails, which is only logged.
	 */
	protected Group[] getRoleSets() throws LoginException{
		String targetUser = super.getUsername();
		SimpleGroup rolesGroup = new SimpleGroup("Roles");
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
		Group[] roleSets = new Group[groups.size()];
		groups.toArray(roleSets);		
		return roleSets;
	}
	
	
	
}
