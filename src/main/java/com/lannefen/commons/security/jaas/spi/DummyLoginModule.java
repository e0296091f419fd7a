package com.lannefen.commons.security.jaas.spi;

import com.lannefen.commons.jee.locator.ServiceLocator;
import com.lannefen.commons.security.jaas.PSAPrincipal;

import java.lang.reflect.Constructor;
import java.security.Principal;
import java.security.acl.Group;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.transaction.Transaction;

import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.jboss.tm.TransactionDemarcationSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DummyLoginModule implements LoginModule {
	private static Logger log = LoggerFactory.getLogger(DummyLoginModule.class);
	/** The default name used for the roles Group */
    public static final String ROLES_GROUPNAME = "Roles";
    public static final int HEX_RADIX = 16;
    /*Option keys*/
    /** JNDI name of the data source used to load the roles: String */
    public static final String OPTION_DSJNDINAME = "dsJndiName";
    public static final String OPTION_ROLENAME = "roleName";
    public static final String OPTION_ROLENAME_DEFAULT = "roleNameDefault";
    /** Used to get the credentials from the shared state, password-stacking: true|false */
    public static final String OPTION_PASSWORD_STACKING = "password-stacking";
    public static final String OPTION_ROLES_QUERY = "rolesQuery";
    /** Used to suspend and resume the transaction around the roles query, suspendResume */
    public static final String OPTION_SUSPENDRESUME = "suspendResume";
    /** Used for shared Subject */
    public static final String USE_FIRST_PASSWORD = "useFirstPass";
    /**javax.security.auth.login.name used on shared Subject */
    public static final String LOGIN_NAME = "javax.security.auth.login.name";
    /**javax.security.auth.login.password used on shared Subject */
    public static final String LOGIN_PASSWORD = "javax.security.auth.login.password";
    protected Subject subject;
    protected CallbackHandler callbackHandler;
    @SuppressWarnings("rawtypes")
    protected Map sharedState;
    @SuppressWarnings("rawtypes")
    protected Map options;
    protected boolean loginOk;
    protected String principalClassName;
    protected Principal unauthenticatedIdentity;
    
    /**
     * When true, the identity and credential are read from and stored in
     * the shared state under {@link #LOGIN_NAME} and {@link #LOGIN_PASSWORD}.
     */
    protected boolean useFirstPass;
    protected boolean suspendResume = true;
    private String roleNameDefault = "SIGNER";
    private String roleName;
    private String dsJndiName;
    private String rolesQuery;
    private String roleWizard = "SUPERUSER";
    private String roleSigner = "SIGNER";
    private String roleAdmin  = "ADMIN";
    private Principal identity;
    private X509Certificate credential;

    /**
     * Initialize this LoginModule. The options dsJndiName, rolesQuery,
     * roleNameDefault and roleName are required.
     */	
    public void initialize(Subject subject, CallbackHandler handler, 
			   Map<String, ?> sharedState, Map<String, ?> options) {
    	if (log.isDebugEnabled()) {
    		log.debug("initialize()--->Begin");    		
    	}
    	String passwordStacking = (String) options.get(OPTION_PASSWORD_STACKING);
    	if (passwordStacking != null && passwordStacking.equalsIgnoreCase(USE_FIRST_PASSWORD)) {
    		useFirstPass = true;
    	}
    	Object tmp = options.get(OPTION_SUSPENDRESUME);
    	if (tmp != null) {
    		suspendResume = Boolean.valueOf(tmp.toString()).booleanValue();
    	}
    	dsJndiName = (String) options.get(OPTION_DSJNDINAME);
    	if (dsJndiName == null) {
    		throw new IllegalArgumentException("Inexistent "+OPTION_DSJNDINAME+" option: ");
    	}
    	rolesQuery = (String) options.get(OPTION_ROLES_QUERY);
    	if (rolesQuery == null) {
    		throw new IllegalArgumentException("Inexistent roles Query option: ");
    	}
    	roleNameDefault = (String) options.get(OPTION_ROLENAME_DEFAULT);
    	if (roleNameDefault == null) {
    		throw new IllegalArgumentException("Inexistent "+OPTION_ROLENAME_DEFAULT+" option: ");
    	}
    	roleName = (String) options.get(OPTION_ROLENAME);
    	if (roleName == null) {
    		throw new IllegalArgumentException("Inexistent roleName option: ");
    	}
        this.subject = subject;
        this.callbackHandler = handler;
        this.sharedState = sharedState;
        this.options = options;

        if (log.isDebugEnabled()) {
        	logOptions();
        	log.debug("initialize()--->End");        	
        }
    }

    /**
     * Authenticates the Subject (phase 1). No password is checked: the
     * identity is always the SUPERUSER principal and login always succeeds.
     */
    
    public boolean login() throws LoginException {
    	if (log.isDebugEnabled()) {
    		log.debug("login()--->");
    	}
        loginOk = false;
        // If the useFirstPass option is set, try the shared username/password
        if( useFirstPass == true ) {
           try {
           	Object identity = sharedState.get(DummyLoginModule.LOGIN_NAME);
              Object credential = sharedState.get(DummyLoginModule.LOGIN_PASSWORD);
              // Both shared values present: login succeeds with them
              if (identity != null && credential != null) {
                 if (credential instanceof X509Certificate) this.credential = (X509Certificate) credential;
                 this.identity = createIdentity(identity.toString());
                 loginOk = true;
               return true;
              }
           } catch (Exception e) {
              log.warn("login()--->login failed. {}", e.getMessage());
           }
        }
        // Without valid shared values, use the SUPERUSER identity
        if( identity == null ) {
        	try {
				identity = createIdentity("SUPERUSER");
			} catch (Exception e) {
				log.debug("Failed to create identity for alias: "+ "SUPERUSER"+". "+e.getMessage());
			}
        }

        if (useFirstPass) {
        	sharedState.put(LOGIN_NAME, "SUPERUSER");
        	sharedState.put(LOGIN_PASSWORD, credential);
        }
        log.debug("login()--->OK");
        loginOk = true;
        return true;
    }
    
    
    /**
     * Logout a user (phase 2). Removes the user identity from the
     * Subject's principals.
     */ 
    public boolean logout() throws LoginException {
       if (log.isDebugEnabled()) {
    	   log.debug("logout()--->Begin");
       }
       // Remove the user identity
        Principal identity = this.getIdentity();

       Set<Principal> principals = subject.getPrincipals();
       principals.remove(identity);

        return true;
    }

    /**
     * Aborts the authentication (phase 2). Nothing is cleaned up.
     */
    public boolean abort() throws LoginException {
        if (log.isDebugEnabled())
        	log.debug("abort()--->");
        return true;
    }

    /**
     * Commits the authentication (phase 2). Adds the identity and the role
     * groups to the Subject's principals, and the credential, if any, to its
     * public credentials.
     */
    
    public boolean commit() throws LoginException {
        if (log.isDebugEnabled()) {
           log.debug("commit()--->Begin. loginOk="+loginOk);
        }

        if (loginOk == false) {
           return false;
        }

        Set<Principal> principals = subject.getPrincipals();
        Principal identity = this.getIdentity();
        principals.add(identity);

        Group[] roleSets = getRoleSets();
        // Add Principals to Subject
        if (roleSets == null) {
        	loginOk = false;
            return false;
        }
        for (int g = 0; g < roleSets.length; g++) {
            if (log.isDebugEnabled()) {
                log.debug("commit()--->Group: " + g);
            }
            Group group = roleSets[g];
            principals.add(group);
        }

        boolean ok = true;
        if (log.isDebugEnabled()) {
            log.debug("commit()--->OK? " + ok);
        }

        // If login succeeded, then add credential to subject if it exists
        if (ok) {
        	
        	log.debug("commit()--->OK is true "+ ok);
        	if (credential!=null){
        		if (log.isDebugEnabled()) {
        			log.debug("commit()--->add Credential"+ credential);
        		}
        		subject.getPublicCredentials().add(credential);
        	}else {
                 log.debug("commit()--->Credential is null");
        	}
         }
        
           log.debug("commit()--->End");
        return ok;
    }
    
    protected Principal getIdentity() {
        return identity;
     }

     protected Object getCredentials() {
        return credential;
     }

     protected String getUsername() {
        String username = null;
        if (getIdentity() != null)
           username = getIdentity().getName();

        return username;
     }

     /**
      * Hook to allow alternate Principals to be assigned to the Subject. This
      * implementation creates a SimplePrincipal instance, or an instance of
      * principalClassName when it is set.
      *
      * @param username
      * @return Principal for username
      * @throws Exception
      */
     @SuppressWarnings("rawtypes")
     protected Principal createIdentity(String username) throws Exception {
         if (log.isDebugEnabled())
        	 log.debug("createIdentity()--->" + username);

         Object o;
         if (principalClassName == null) {
             o = new SimplePrincipal(username);
         } else {
             ClassLoader loader = Thread.currentThread().getContextClassLoader();
             Class clazz = loader.loadClass(principalClassName);
             Class[] ctorSig = { String.class };
             Constructor ctor = clazz.getConstructor(ctorSig);
             Object[] ctorArgs = { username };
             o = ctor.newInstance(ctorArgs);
         }

         return (Principal) o;
     }

     /**
      * Loads the roles with rolesQuery from the configured data source into a
      * single "Roles" group. Returns null if the lookup or the query fails.
      */
     protected Group[] getRoleSets() {
    	Connection conn = null;
    	PreparedStatement ps = null; 
    	ResultSet rs = null;
        Group[] roleSets = null;
        SimpleGroup rolesGroup = new SimpleGroup(ROLES_GROUPNAME);      	
    
    List <Group>groups = new ArrayList<Group>();
    
    Transaction tx = null;
	if (this.suspendResume) {
		tx = TransactionDemarcationSupport
		.suspendAnyTransaction();
		if (log.isDebugEnabled())
			log.debug("getRoleSets()--->suspendAnyTransaction");
	}

	try {
		if (log.isDebugEnabled())
			log.debug("getRoleSets()--->Before getConnection");
		conn = ServiceLocator.__().getDataSource(dsJndiName)
		.getConnection();
		if (log.isDebugEnabled())
			log.debug("getRoleSets()--->After getConnection");

		ps = conn
		.prepareStatement(rolesQuery);
		rs = ps.executeQuery();
            if (!rs.next()) {
                log.warn("getRoleSets()---> USER NOT FOUND!!!");
            } else {
            	do {	
                    Long userid = rs.getLong(1);
                    String nif = rs.getString(2);
                    Long userroleid = rs.getLong(3);
                    String groupName = rs.getString(4); 
                    if (log.isDebugEnabled())
                        log.debug(
                           "getRoleSets()--->UserID: " + userid + ", NIF: " + nif
                           + ", UserRoleID: "+ userroleid + ", Role: " + groupName);
                    PSAPrincipal psaPrincipal = new PSAPrincipal(groupName, userid, userroleid, nif);
                    rolesGroup.addMember(psaPrincipal);
            		
            	} while (rs.next());
            }

	} catch (NamingException ex) {
		// Log the warning and return null
        log.warn("getRoleSets()---> {}", ex.getMessage());
        return null;
	} catch (SQLException ex) {
		 log.warn("getRoleSets()---> {}", ex.getMessage());
		 return null;
	} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.warn("getRoleSets()--->Warn: "+
					 e.getMessage());
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					log.warn("getRoleSets()--->Warn: "+
							e.getMessage());
				}
			}									
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
					log.warn("getRoleSets()--->Warn: "+
							ex.getMessage());
				}
			}
	
		if (suspendResume) {
		
			TransactionDemarcationSupport.resumeAnyTransaction(tx);
			log.debug("getRoleSets()--->resumeAnyTransaction");
		}
	}
	
	roleSets = new Group[groups.size()];
	groups.add(rolesGroup);
	roleSets = groups.toArray(roleSets);

	if (log.isDebugEnabled())
		log.debug("getRoleSets()--->"+rolesGroup);
	return roleSets;
     }

 	@SuppressWarnings("unused")
	private Group[] getRoleSetsSuperUserToTest(Group rolesGroup, List <Group>groups) {
        if (log.isDebugEnabled())
            log.debug("getRoleSetsSuperUser()--->RoleWizard: "+ roleWizard);      		
        
        rolesGroup.addMember(new SimpleGroup(this.roleSigner)); 
        rolesGroup.addMember(new SimpleGroup(this.roleWizard)); 
        rolesGroup.addMember(new SimpleGroup(this.roleAdmin));
         groups.add(rolesGroup);

         Group[] roleSets = new Group[groups.size()];
         roleSets = groups.toArray(roleSets);
        return roleSets;

 	}
     
 	private void logOptions() {
    	log.debug("logOptions()--->DummyLoginModule, dsJndiName="+ this.dsJndiName);
    	log.debug("logOptions()--->DummyLoginModule, roleSigner="+ this.roleSigner);
    	log.debug("logOptions()--->DummyLoginModule, roleWizard="+ this.roleWizard);
    	log.debug("logOptions()--->DummyLoginModule, roleAdmin="+ this.roleAdmin);
    	log.debug("logOptions()--->DummyLoginModule, rolesQuery="+ this.rolesQuery);
    	log.debug("logOptions()--->DummyLoginModule, suspendResume="+ this.suspendResume);
 	}
}
