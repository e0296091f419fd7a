/*
 * Authenticates a caller by X.509 client certificate within the JAAS login sequence and reads the
 * caller's roles from a database reached through a JNDI data source. initialize reads the SQL
 * statements and names from the options map and may load a certificate verifier. login gets an
 * alias and certificate, from shared state or through the callback handler, and builds the
 * identity principal. commit adds that identity, a "Roles" group and the certificate to the
 * Subject. Roles are looked up by issuer DN and hex serial number; a certificate with no rows is
 * registered by two inserts and then queried again. The fields set in login are read in commit, so
 * login must run first on the same instance.
 */
package com.lannefen.commons.security.jaas.spi;

import com.lannefen.commons.helper.X509Utils;
import com.lannefen.commons.jee.locator.ServiceLocator;
import com.lannefen.commons.security.jaas.PSAPrincipal;
import com.lannefen.commons.security.jaas.certs.LoginModuleCertificateVerifier;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.Principal;
import java.security.acl.Group;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.transaction.Transaction;

import org.jboss.security.SecurityAssociation;
import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.jboss.security.auth.callback.ObjectCallback;
import org.jboss.tm.TransactionDemarcationSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Customization of the JBoss LoginModule to customize the role obtention via database.
 * This LoginModule relies on the CallbackHandler to supply the alias and certificate
 * used for authentication.
 * See xml configuration to see available options for this login module
 * 
 */

public class PSAJBossLoginModule implements LoginModule {

	private static Logger log = LoggerFactory.getLogger(PSAJBossLoginModule.class);

	/**
	 * Name of the single group that commit adds to the Subject's principals to carry the role
	 * principals.
	 */
	public static final String ROLES_GROUPNAME = "Roles";

	public static final int HEX_RADIX = 0x10;
	
    public static final String OPTION_DSJNDINAME = "dsJndiName";

    public static final String OPTION_ROLENAME = "roleName";
    
    public static final String OPTION_ROLENAME_DEFAULT = "roleNameDefault";
    
    /**
     * When this option equals useFirstPass, ignoring case, login first tries the shared-state
     * entries and later stores its alias and certificate there for the next modules.
     */
    public static final String OPTION_PASSWORD_STACKING = "password-stacking";

    public static final String OPTION_ROLES_QUERY = "rolesQuery";
    
    public static final String OPTION_SUSPENDRESUME = "suspendResume";
    
    public static final String OPTION_SELECT_USER = "selectUser";
    
    public static final String OPTION_INSERT_USER = "insertUser";
    
    public static final String OPTION_INSERT_USERROLE = "insertUserRole";
    
    public static final String OPTION_X509_VERIFIER = "verifier";
    
    public static final String USE_FIRST_PASSWORD     = "useFirstPass";
    
    /**
     * Shared-state keys used by login; the password key holds an X509Certificate object here
     * rather than a password.
     */
    public static final String LOGIN_NAME = "javax.security.auth.login.name";
    public static final String LOGIN_PASSWORD = "javax.security.auth.login.password";
    
    protected Subject subject;
    protected CallbackHandler callbackHandler;
    protected Map sharedState;
    protected Map options;
    /**
     * Set by login and read by commit; commit adds nothing to the Subject while it is false.
     */
    protected boolean loginOk;
    /**
     * When null, createIdentity builds a SimplePrincipal; otherwise it must name a class with a
     * public constructor taking one String.
     */
    protected String principalClassName;
    protected Principal unauthenticatedIdentity;
    protected boolean useFirstPass;

    /** Flag indicating if the current transaction is suspended while the roles are read */
    protected boolean suspendResume = true;
    
    /** The role name given to a newly registered user */
    private String roleNameDefault = "SIGNER";
    
    /** The role name option */
    private String  roleName;
    
    /** The name of the data sources jndi name to use */
    private String  dsJndiName;

    /** The QUERY to obtain the roles to a certificate */
    private String  rolesQuery;
    
    /** The QUERY to obtain the User */
    private String  selectUser;

    /** The statement to insert the User of a certificate */
    private String  insertUser;
    
    /** The statement to insert the Role of a new User */
    private String  insertUserRole;
    
    /** Role name for superuser to handle administration tasks */
    private String roleWizard = "SUPERUSER";
    
    /** Role name for signers */
    private String roleSigner = "SIGNER";
    
    /** Role name for administrators */
    private String roleAdmin = "ADMIN";
    
    /** The validated identity */
    private Principal identity;
    
    /** The credential to install into the subject public credentials */
    private X509Certificate credential;
    
    /** X509 Certificate verifier interface implementation instance */
    private LoginModuleCertificateVerifier verifier;

    /**
     * Creates a new PSAJBossLoginModule instance
     */
    public PSAJBossLoginModule() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.security.auth.spi.LoginModule#initialize(javax.security.auth.Subject,
     *      javax.security.auth.callback.CallbackHandler,
     *      java.util.Map, java.util.Map)
     */
    
    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
        if (log.isDebugEnabled()) {
            log.debug("initialize()--->Begin");
        }
        // Any other value, or no value, leaves useFirstPass false, so shared state is neither read
        // nor written.
        String passwordStacking = (String) options.get(OPTION_PASSWORD_STACKING);
        if (passwordStacking != null && passwordStacking.equalsIgnoreCase(USE_FIRST_PASSWORD)) {
            useFirstPass = true;
        }
        // The seven options read from here to insertUserRole are required; a missing one throws
        // IllegalArgumentException before subject, handler and maps are stored on the instance.
        dsJndiName = (String) options.get(OPTION_DSJNDINAME);
        if (dsJndiName == null) {
            throw new IllegalArgumentException(
                "Inexistent " + OPTION_DSJNDINAME + " option: ");
        }
        // getRoleSets binds the issuer DN as parameter 1 and the hex serial number as parameter 2,
        // then reads user id, NIF, user role id and role name from columns 1 to 4.
        rolesQuery = (String) options.get(OPTION_ROLES_QUERY);
        if (rolesQuery == null) {
            throw new IllegalArgumentException(
                "Inexistent roles Query option: ");
        }
        // Replaces the field's built-in default, so the configured value is the one used for newly
        // registered users.
        roleNameDefault = (String) options.get(OPTION_ROLENAME_DEFAULT);
        if (roleNameDefault == null) {
            throw new IllegalArgumentException(
                "Inexistent " + OPTION_ROLENAME_DEFAULT + " option: ");
        }
        roleName = (String) options.get(OPTION_ROLENAME);
        if (roleName == null) {
            throw new IllegalArgumentException(
                "Inexistent " + OPTION_ROLENAME + " option: ");
        }
        selectUser = (String) options.get(OPTION_SELECT_USER);
        if (selectUser == null) {
            throw new IllegalArgumentException(
                "Inexistent select User name option: ");
        }
        insertUser = (String) options.get(OPTION_INSERT_USER);
        if (insertUser == null) {
            throw new IllegalArgumentException(
                "Inexistent " + OPTION_INSERT_USER + " option: ");
        }
        insertUserRole = (String) options.get(OPTION_INSERT_USERROLE);
        if (insertUserRole == null) {
            throw new IllegalArgumentException(
                "Inexistent " + OPTION_INSERT_USERROLE + " option: ");
        }
        // Optional: the class is loaded through the thread context class loader and needs a public
        // no-argument constructor; any failure, including a wrong type at the cast, is wrapped in
        // IllegalArgumentException.
        String verifierClassName = (String) options.get(OPTION_X509_VERIFIER);
        if (verifierClassName != null) {
            try {
                verifier = (LoginModuleCertificateVerifier) Thread.currentThread().getContextClassLoader()
                    .loadClass(verifierClassName).newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid " + OPTION_X509_VERIFIER + " option: " + verifierClassName, e);
            }
        }
        // The value is read through toString, so only text equal to "true" ignoring case keeps
        // suspension on; "false", "no" or "1" all turn it off.
        Object tmp = options.get(OPTION_SUSPENDRESUME);
        if (tmp != null) {
            suspendResume = Boolean.valueOf(tmp.toString()).booleanValue();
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

    /*
     * (non-Javadoc)
     * 
     * @see javax.security.auth.spi.LoginModule#login()
     */
    
    public boolean login() throws LoginException {
        if (log.isDebugEnabled())
            log.debug("login()--->");
        // Reset so that a login that throws leaves commit with nothing to add.
        loginOk = false;
        if (useFirstPass) {
            // A ClassCastException on the certificate or a failure in createIdentity is only
            // logged, and login falls through to the callback handler.
            try {
                Object identity = sharedState.get(LOGIN_NAME);
                Object credential = sharedState.get(LOGIN_PASSWORD);
                if(identity != null && credential != null) {
                    this.credential = (X509Certificate) credential;
                    this.identity = createIdentity(identity.toString());
                    loginOk = true;
                    return true;
                }
            } catch(Exception e) {
            	log.warn("login()--->login failed. {}", e.getMessage());
            }
        }
        
        // Obtain the alias and certificate from the callback handler
        log.debug("login()--->AliasAndCert");
        // Element 0 is the alias String and element 1 the X509Certificate, either of which may be
        // null.
        Object[] info = getAliasAndCert();
        String alias = (String) info[0];
        credential = (X509Certificate) info[1];
        // The verifier receives the whole options map, so it can read its own settings; a false
        // result aborts login with LoginException.
        if (verifier != null && !verifier.verify(credential, options)) {
            throw new LoginException("Certificate refused by the verifier: " + alias);
        }

        // Only when the handler gave neither alias nor certificate does the identity fall back to
        // unauthenticatedIdentity.
        if (alias == null && credential == null) {
            identity = unauthenticatedIdentity;
        }
        
        // identity is not cleared at the start of login, so a value already held by this instance
        // is kept; a creation failure is only logged and login still succeeds.
        if (identity == null) {
            try {
                identity = createIdentity(alias);
            } catch (Exception e) {
                log.debug("Failed to create identity for alias: "
                        + alias + ". " + e.getMessage());
            }
        }
        
        // Published so that later modules stacked with useFirstPass can reuse the same alias and
        // certificate.
        if (useFirstPass) {
            sharedState.put(LOGIN_NAME, alias);
            sharedState.put(LOGIN_PASSWORD, credential);
        }
        log.debug("login()--->OK");
        loginOk = true;
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.security.auth.spi.LoginModule#logout()
     */
    
    public boolean logout() throws LoginException {
    	if (log.isDebugEnabled()) {
			log.debug("logout()--->Begin");
    	}
        // Remove the user identity
        Principal identity = getIdentity();
        // Only the identity principal is removed; the Roles group and the public credential added
        // by commit stay in the Subject.
        Set<Principal> principals = subject.getPrincipals();
        principals.remove(identity);

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.security.auth.spi.LoginModule#abort()
     */
    
    public boolean abort() throws LoginException {
        if (log.isDebugEnabled())
            log.debug("abort()--->");
        // Returns true without clearing identity, credential or loginOk.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.security.auth.spi.LoginModule#commit()
     */
    
    public boolean commit() throws LoginException {
        if (log.isDebugEnabled())
            log.debug("commit()--->Begin. loginOk=" + loginOk);
        if (loginOk == false) {
            return false;
        }

        Set<Principal> principals = subject.getPrincipals();
        Principal identity = getIdentity();
        principals.add(identity);
        
        // getRoleSets returns null on a JNDI or SQL failure; commit then returns false, though the
        // identity principal added just above stays in the Subject.
        Group[] roleSets = getRoleSets();
        
        if (roleSets == null) {
            loginOk = false;
            return false;
        }

        // With the current getRoleSets the array holds exactly one group, the Roles group.
        for (int g = 0; g < roleSets.length; g++) {
        	if (log.isDebugEnabled()) {
        		log.debug("commit()--->Group: " + g);
        	}
            Group group = roleSets[g];
            principals.add(group);
        }

        // ok is never changed after this, so commit returns true whenever role loading succeeded.
        boolean ok = true;
        if (log.isDebugEnabled()) {
            log.debug("commit()--->OK? " + ok);
        }
        
        if (ok == true) {
            log.debug("commit()--->OK is true " + ok);
            
            // Add the credential to the subject public credentials
            if(credential != null) {
            	if (log.isDebugEnabled()) {
                	log.debug("commit()--->add Credential" + credential);
            	}
                // The certificate becomes a public credential so later code can read it back from
                // the Subject.
                subject.getPublicCredentials().add(credential);
            } else {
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
    
    /**
     * Returns null when login could not build an identity.
     */
    protected String getUsername() {
        String username = null;
        if (getIdentity() != null) {
            username = getIdentity().getName();
        }
        return username;
    }

    /**
     * Returns the alias and certificate. The CallbackHandler is called with a
     * NameCallback and ObjectCallback with prompt values of "Alias" and
     * "Certificate". When no certificate is supplied, the principal and
     * certificate of the current security association are used.
     * 
     * @return Object[], String alias y X509Certificate cert.
     * @exception LoginException
     *                thrown if alias/certificate cannot be acquired
     */
	protected Object[] getAliasAndCert() throws LoginException {

		if (log.isDebugEnabled()) {
			log.debug("getAliasAndCert()--->");
		}
		Object[] info = { null, null };
		// Without a handler there is no other source for the alias, so login fails at once.
		if (callbackHandler == null) {
			throw new LoginException(
					"Error: no CallbackHandler available to collect authentication information");
		}

		// The prompts are only labels for the handler; the values come back in nc and oc after
		// handle returns.
		NameCallback nc = new NameCallback("Alias: ");
		ObjectCallback oc = new ObjectCallback("Certificate: ");
		Callback[] callbacks = { nc, oc };

		String alias = null;
		X509Certificate cert = null;
		try {

			callbackHandler.handle(callbacks);
			alias = nc.getName();
			Object tmpCert = oc.getCredential();

			// A single certificate is used as is; for a chain only element 0 is used, and an empty
			// chain leaves cert null; any other type aborts login.
			if (tmpCert != null) {
				if (tmpCert instanceof X509Certificate) {
					cert = (X509Certificate) tmpCert;
					if (log.isDebugEnabled()) {
						logDebugCert("getAliasAndCert()--->CLIENT-CERT. Found Cert: ", cert);
					}
				} else if (tmpCert instanceof X509Certificate[]) {
					X509Certificate certChain[] = (X509Certificate[]) tmpCert;
					if (certChain.length > 0) {
						cert = certChain[0];
					}
					if (log.isDebugEnabled()) {
						logDebugCert("getAliasAndCert()--->CLIENT-CERT. Found Chain Certs: ", cert);
					}
				} else {
					StringBuffer sb = new StringBuffer(
							"Don't know how to obtain X509Certificate from: ");
					sb.append(tmpCert.getClass());
					if (log.isWarnEnabled()) {
						log.warn(sb.toString());
					}
					throw new LoginException(sb.toString());
				}
			} else {
				if (log.isDebugEnabled()) {
					log.debug("getAliasAndCert()--->Credential is null. Login WebService");
				}
				// With no certificate from the handler, the alias from NameCallback is replaced by
				// the name of the principal in the current security association, and the
				// certificate is the first public credential of that association's Subject.
				Principal prip = SecurityAssociation.getPrincipal();
				alias = prip.getName();
				cert = (X509Certificate) SecurityAssociation.getSubject()
						.getPublicCredentials().iterator().next();
				if (log.isDebugEnabled()) {
					log.debug("getAliasAndCert()--->Credential is null. Principal: " + prip);
					log.debug("getAliasAndCert()--->Credential is null. Alias: " + alias);
					logDebugCert("getAliasAndCert()--->Found Cert: ", cert);
				}
			}

		} catch (IOException e) {
			// Both handler failures become LoginException so the caller sees a single failure
			// type.
			log.warn("Failed to invoke callback. " + e.getMessage());
			throw new LoginException("Failed to invoke callback: " + e.toString());
		} catch (UnsupportedCallbackException uce) {
			throw new LoginException(
					"CallbackHandler does not support: "
							+ uce.getCallback());
		}

		info[0] = alias;
		info[1] = cert;
		return info;
	}
    
    /**
     * Create a Principal based off the username and this module's
     * principalClassName field.
     * 
     * @param username
     * @return the Principal implementation.
     * @exception Exception
     *                thrown if the principal instance cannot be created.
     */
    @SuppressWarnings("unchecked")
    protected Principal createIdentity(String username) throws Exception {
        if (log.isDebugEnabled()) {
        	log.debug("createIdentity()--->" + username);
        }
        Object o;
        // A null principalClassName gives a SimplePrincipal; otherwise the class is loaded by
        // reflection and its String constructor is called with the username.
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
	 * Returns the role sets associated with the certificate of the validated
	 * user, read from the database. If the certificate has no roles yet, its
	 * user is registered with the default role. Returns null if errors occur.
	 * 
	 * @return array of role groups.
	 */
    @SuppressWarnings("unchecked")
    protected Group[] getRoleSets() {
		// Connection, statement and result sets are declared here so the finally block can close
		// whichever were opened.
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		SimpleGroup rolesGroup = new SimpleGroup(ROLES_GROUPNAME);
		List <Group> groups = new ArrayList <Group>();
		Transaction tx = null;

		// The lookup and any inserts run outside the caller's transaction; the suspended
		// transaction is resumed in finally on every path.
		if (suspendResume) {
			tx = TransactionDemarcationSupport.suspendAnyTransaction();
			if (log.isDebugEnabled()) {
				log.debug("getRoleSets()--->suspendAnyTransaction");
			}
		}
		try {
			// Issuer DN and hex serial number form the lookup key bound as parameters 1 and 2 of
			// every statement below.
			String issuerDN = X509Utils.getIssuer(credential);
			String serialNumber = X509Utils.getSerialAsHexString(credential);
			String nifFromCert = X509Utils.getNIFFromCert(credential);
			
			// java.sql.Date values are built from the validity period's milliseconds for the
			// insertUser statement.
			Date issueDate = new Date(credential.getNotBefore().getTime());
			Date expirationDate = new Date(credential.getNotAfter().getTime());
			String certificateCN = X509Utils.getCNFromSubjectDN(credential);
			// Fixed values bound as parameters 8 and 9 of insertUser.
			String type = "CER";
			String state = "GOOD";
			String dn = X509Utils.getSubject(credential);
			
			if (log.isDebugEnabled()) {
				log.debug("getRoleSets()--->Before getConnection");
			}
			// A new connection is taken from the named data source on each call and closed in
			// finally.
			conn = ServiceLocator.__().getDataSource(dsJndiName).getConnection();
			if (log.isDebugEnabled()) {
				log.debug("getRoleSets()--->After getConnection");
			}
			ps = conn.prepareStatement(rolesQuery);
			ps.setString(1, issuerDN);
			ps.setString(2, serialNumber);
			if (log.isDebugEnabled()) {
				logDebugCert("getRoleSets()--->", credential);
			}
			rs = ps.executeQuery();
			Long userid;
			String nif;
			String groupName;
			Long userroleid;
			int result;
			
			// No row for this certificate means it is unknown, so it is registered before roles
			// are read.
			if ( !rs.next() ) {
				// Closing here and again in finally is harmless, since closing a closed JDBC
				// ResultSet has no effect.
				rs.close();
				if (log.isDebugEnabled()) {
					log.debug("getRoleSets()--->No Roles to this certificate.");
				}
				
				//INSERT USER OF THIS NEW CERT
				ps.close();
				// insertUser takes nine parameters in this order: issuer, serial, subject DN, NIF,
				// issue date, expiry date, CN, type and state.
				ps = conn.prepareStatement(insertUser);
				ps.setString(1, issuerDN);
				ps.setString(2, serialNumber);
				ps.setString(3, dn);
				ps.setString(4, nifFromCert);
				ps.setDate(5, issueDate);
				ps.setDate(6, expirationDate);
				ps.setString(7, certificateCN);
				ps.setString(8, type);
				ps.setString(9, state);
				
				result = ps.executeUpdate();
				if (log.isDebugEnabled()) {
					log.debug("getRoleSets()--->New User: " + result);
				}
				
				//ASSIGN THIS USER A ROLE
				ps.close();
				// Only issuer and serial are bound; which role the new user gets is decided by the
				// configured statement itself.
				ps = conn.prepareStatement(insertUserRole);
				ps.setString(1, issuerDN);
				ps.setString(2, serialNumber);
				
				result = ps.executeUpdate();
				if (log.isDebugEnabled()) {
					log.debug("getRoleSets()--->New UserRole: " + result);
				}
				
				ps.close();
				
				// The roles query is run again so the ids created by the inserts can be read back.
				ps = conn.prepareStatement(rolesQuery);
				ps.setString(1, issuerDN);
				ps.setString(2, serialNumber);
				rs2 = ps.executeQuery();
				
				if ( !rs2.next() ) {
					log.warn("getRoleSets()--->No se ha hallado el usuario Signer: ");
				} 
				
				userid = rs2.getLong(1);
				nif = rs2.getString(2);
				userroleid = rs2.getLong(3);
				groupName = rs2.getString(4);
				if (log.isDebugEnabled()) {
					log.debug("getRoleSets()--->UserID: " + userid
							+ ", NIF: " + nif
							+ ", UserRoleID: " + userroleid
							+ ", Role: " + groupName);
				}
				// The principal is named roleNameDefault rather than the role column, and only the
				// first row of rs2 is used.
				PSAPrincipal psaPrincipal = new PSAPrincipal(roleNameDefault, userid, userroleid, nif);
				rolesGroup.addMember(psaPrincipal);
				
				
				
			} else {
				// do-while because the rs.next call above already moved to the first row; each row
				// adds one PSAPrincipal, so rows ADMIN and SIGNER give a Roles group with two
				// members.
				do {
					userid = rs.getLong(1);
					nif = rs.getString(2);
					userroleid = rs.getLong(3);
					groupName = rs.getString(4);
					if (log.isDebugEnabled()) {
						log.debug("getRoleSets()--->UserID: " + userid
								+ ", NIF: " + nif
								+ ", UserRoleID: " + userroleid
								+ ", Role: " + groupName);
					}
					PSAPrincipal psaPrincipal = new PSAPrincipal(groupName, userid, userroleid, nif);
					rolesGroup.addMember(psaPrincipal);
				} while (rs.next());
			}
			
		} catch (NamingException ex) {
			// Only naming and SQL failures return null; other exceptions propagate after the
			// finally block has run.
			log.warn("getRoleSets()---> {}", ex.getMessage());
			return null;
		} catch (SQLException ex) {
			log.warn("getRoleSets()---> {}", ex.getMessage());
			return null;
		} finally {
			// Resources are closed in reverse order of opening, each in its own try, so a failing
			// close still lets the rest close.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.warn("getRoleSets()--->Warn: " + e.getMessage());
				}
			}
			if (rs2 != null) {
				try {
					rs2.close();
				} catch (SQLException e) {
					log.warn("getRoleSets()--->Warn: " + e.getMessage());
				}
			}			
			if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
						log.warn("getRoleSets()--->Warn: " + e.getMessage());
					}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
					log.warn("getRoleSets()--->Warn: " + ex.getMessage());
				}
			}

			// Resumes whatever suspendAnyTransaction returned, on success and failure paths alike.
			if (suspendResume) {
				TransactionDemarcationSupport.resumeAnyTransaction(tx);
				log.debug("getRoleSets()--->resumeAnyTransaction");
			}

		}

		// groups is still empty here, so the array has length 0; toArray then allocates a new
		// array of length 1 holding rolesGroup, which is what is returned.
		Group roleSets[] = new Group[groups.size()];
		groups.add(rolesGroup);
		roleSets = groups.toArray(roleSets);
		if (log.isDebugEnabled()) {
			log.debug("getRoleSets()--->" + rolesGroup);
		}
		return roleSets;

	}
    
    /**
     * Adds SimpleGroups for the signer, superuser and admin role names to the given group, appends
     * it to the list and returns the list as an array.
     */
    private Group [] getRoleSetsSuperUserToTest(Group rolesGroup, List <Group> groups) {
		if (log.isDebugEnabled()) {
				log.debug("getRoleSetsSuperUser()--->RoleWizard: " + roleWizard);
		}
		rolesGroup.addMember(new SimpleGroup(roleSigner));
		rolesGroup.addMember(new SimpleGroup(roleWizard));
		rolesGroup.addMember(new SimpleGroup(roleAdmin));
		groups.add(rolesGroup);
		Group roleSets[] = new Group[groups.size()];
		roleSets = groups.toArray(roleSets);
		return roleSets;
    }
    
    /**
     * Only some of the settings are logged; the insert and select statements are not.
     */
    private void logOptions() {
	    log.debug("logOptions()--->PSALoginModule, dsJndiName=" + dsJndiName);
	    log.debug("logOptions()--->PSALoginModule, roleSigner=" + roleSigner);
	    log.debug("logOptions()--->PSALoginModule, roleWizard=" + roleWizard);
	    log.debug("logOptions()--->PSALoginModule, roleAdmin=" + roleAdmin);
	    log.debug("logOptions()--->PSALoginModule, rolesQuery=" + rolesQuery);
	    log.debug("logOptions()--->PSALoginModule, suspendResume=" + suspendResume);
    }
	
    /**
     * Builds one debug line with the certificate's hex serial number, subject and issuer after the
     * given prefix.
     */
    private void logDebugCert(String comment, X509Certificate cert) {
		StringBuffer sb = new StringBuffer();
		sb.append(comment);
		sb.append(", SerialNumber HEX:");
		sb.append(X509Utils.getSerialAsHexString(cert));
		sb.append(", SubjectX500:");
		sb.append(X509Utils.getSubject(cert));
		sb.append(", IssuerX500:");
		sb.append(X509Utils.getIssuer(cert));
        log.debug(sb.toString());
	}
}
