package com.lannefen.commons.helper;

import com.lannefen.commons.security.jaas.PSAPrincipal;

import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.security.auth.Subject;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextException;

import org.jboss.security.SecurityAssociation;
import org.jboss.security.SimpleGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase Helper con métodos útiles para acceder a la información de 
 * seguridad de la sesión (JAAS).
 * 
 * 
 */
public class SecurityUtils {

	/** Constante log. */
	private static Logger log = LoggerFactory.getLogger(SecurityUtils.class);
		
	/**
	 * The JACC policy-context key under which the container exposes the caller's Subject.
	 */
	public static final String SUBJECT_CONTEXT_KEY = "javax.security.auth.Subject.container";

	/** Constante PSAPRINCIPAL_INSTANCE_CONTEXT_KEY. */
	public static final String PSAPRINCIPAL_INSTANCE_CONTEXT_KEY = "com.lannefen.commons.security.jaas.PSAPrincipal.INSTANCE";
	
	/** Constante UNAUTHENTICATEDIDENTITY_ROLE. */
	public static final String UNAUTHENTICATEDIDENTITY_ROLE = "UNAUTHENTICATEDIDENTITY";
	
	/**
	 * Instantiates a new seguridad utils.
	 */
	protected SecurityUtils() {
		
	}
	
	/**
	 * Devuelve el <code>Subject</code> asociado a la sesión.
	 * 
	 * @return El <code>Subject</code>
	 */
	public static Subject getSubject() {
		
		try {

			return (Subject) PolicyContext.getContext(SUBJECT_CONTEXT_KEY);

		} catch (PolicyContextException e) {

			// The checked PolicyContextException becomes an unchecked SecurityException, so
			// callers need no throws clause.
			throw new SecurityException(e.getMessage(), e);

		}
	}

	/**
	 * Devuelve el <code>PSAPrincipal</code> ya sea correspondiente al usuario conectado a la 
	 * aplicación a través de un form del jboss o accediendo mediante el certificado. Será 
	 * null si no hay usuario conectado.
	 *
	 * @param subject - El SecurityContext.
	 * @return El <code>Principal</code> o null si no se encuentra.
	 */
	private static PSAPrincipal getPSAPrincipal(Subject subject) {
		
		PSAPrincipal psaPrincipal = null;
		boolean found = false;
		
		// Only the group named "Roles" is scanned. Every member is cast to PSAPrincipal, so a
		// member of another type throws ClassCastException. The first member not named
		// UNAUTHENTICATEDIDENTITY is returned.
		for (SimpleGroup group : subject.getPrincipals(SimpleGroup.class))
			if ("Roles".equals(group.getName())) {
				
				Enumeration e = group.members();
				
				while (e.hasMoreElements()) {

					psaPrincipal = (PSAPrincipal) e.nextElement();
					
					if (!UNAUTHENTICATEDIDENTITY_ROLE.equals(psaPrincipal.getName())) {
						
						found = true;
						break;
					}
				}
				
				if (found) {
					
					return psaPrincipal;
				}
			}
	
		// With no such member no user is logged in, even when the unauthenticated identity is
		// there.
		return null;
	}

	/**
	 * Devuelve el <code>PSAPrincipal</code> ya sea correspondiente al usuario conectado a la 
	 * aplicación a través de un form del jboss o accediendo mediante el certificado. Será 
	 * null si no hay usuario conectado. Hay que tener cuidado porque puede haber más de un
	 * principal dado que puede haber más de un rol asociado al usuario.
	 * 
	 * @return El <code>Principal</code> o null si no se encuentra.
	 */
	public static PSAPrincipal getPSAPrincipal() {
		
		return getPSAPrincipal(getSubject());
	}
	
	/**
	 * getX509Certificate
	 *
	 * @return X509Certificate - X509Certificate.
	 */
	public static X509Certificate getX509Certificate() {
		
		try {

			// The first public credential is taken. An empty set gives null; a credential that is
			// not an X509Certificate throws ClassCastException.
			return (X509Certificate) getSubject().getPublicCredentials().iterator().next();

		} catch (NoSuchElementException e) {

			return null;
		}
	}

	/**
	 * Lee el <code>CertificateRoleID</code> del <code>principal</code>.
	 *
	 * @return El <code>CertificateRoleID</code> del <code>principal</code>, null si no existe
	 */
	public static Long getCertificateRoleID() {
		
		// Throws NullPointerException when no principal is found; getCertificateRoleIDToModel
		// relies on that to fall back.
		Long certificateRoleID = getPSAPrincipal().getCertificateRoleid();
		
		if (log.isDebugEnabled()) {

			log.debug("getCertificateRoleID()--->CertificateRoleID: " + certificateRoleID);

		}
		
		return certificateRoleID;
	}
	
	/**
	 * Lee el <code>UserID</code> del <code>principal</code>.
	 *
	 * @return El <code>UserID</code> del <code>principal</code>, null si no existe
	 */
	public static Long getUserID() {
		
		Long userID = getPSAPrincipal().getUserid();
		
		if (log.isDebugEnabled()) {

			log.debug("getUserID()--->UserID: " + userID);

		}
		
		return userID;
	}
	
	/**
	 * Lee el <code>Nif</code> del <code>principal</code>.
	 *
	 * @return El <code>Nif</code> del <code>principal</code>, null si no existe
	 */
	public static String getNIF() {
		
		String nif = getPSAPrincipal().getNif();
		
		if (log.isDebugEnabled()) {

			log.debug("getNif()--->Nif: " + nif);

		}
		
		return nif;
	}
	
	/**
	 * Recupera el ID del rol sobre el que se actualizará el modelo, que será:
	 * 		<ul>
	 * 			<li>El vinculado en el certificado, si se ha accedido mediante certificado.
	 * 			<li>En el caso de que el acceso sea mediante form, el rol por el que el usuario
	 * se ha conectado.
	 * 		</ul>
	 * 
	 * @return El id del rol por el que ha actuado el usuario, o null si se produce algún error
	 */
	public static Long getCertificateRoleIDToModel() {
		
		Long certificateRoleID = null;
		
		// Any exception here, including the NullPointerException above, switches to the
		// PSAPrincipal that JBoss SecurityAssociation holds under
		// PSAPRINCIPAL_INSTANCE_CONTEXT_KEY.
		try {
			
			// Intentamos recuperar el rol que queremos. Esto sucederá si se ha accedido mediante certificado.
			certificateRoleID = getCertificateRoleID();
			
		} catch (Exception e) {
			
			// No hemos conseguido recuperar el rol porque el acceso se ha realizado mediante form.
			PSAPrincipal principal = (PSAPrincipal) SecurityAssociation
					.getContextInfo(PSAPRINCIPAL_INSTANCE_CONTEXT_KEY);
			
			// Null when neither source yields a principal.
			if (principal != null) {
				
				certificateRoleID = principal.getCertificateRoleid();
			}
		}
		
		return certificateRoleID;
	}
	
	/**
	 * isAuthenticatedIdentity
	 *
	 * @param values - values
	 * @return boolean - boolean.
	 */
	public static boolean isAuthenticatedIdentity(String[] values) {
		
		return isAuthenticatedIdentity(getSubject(), values);
	}

	/**
	 * getUnauthenticatedState
	 *
	 * @return String - String.
	 */
	public static String getUnauthenticatedState() {
		
		return getUnauthenticatedState(getSubject());
	}
	
	/**
	 * isAuthenticatedIdentity
	 *
	 * @param subject - subject
	 * @param values - values
	 * @return boolean - boolean.
	 */
	private static boolean isAuthenticatedIdentity(Subject subject, String[] values) {
		
		// True if any "Roles" member other than UNAUTHENTICATEDIDENTITY has a name equal to an
		// element of values. The break leaves only the loop over values, so scanning continues. A
		// null values array throws as soon as such a member is reached.
		boolean isAuthenticatedIdentity = false;
		Enumeration<Principal> enumera;
		for (SimpleGroup group : subject.getPrincipals(SimpleGroup.class)) {

			if (log.isDebugEnabled()) {

				log.debug("isUnauthenticatedIdentity()--->" + group.getName());

			}

			if ("Roles".equals(group.getName())) {

				enumera = group.members();

				while (enumera.hasMoreElements()) {

					String name = enumera.nextElement().getName();

					if (log.isDebugEnabled()) {

						log.debug("isUnauthenticatedIdentity()---> Name: "
								+ name);
					}

					if (!name.equals(UNAUTHENTICATEDIDENTITY_ROLE)) {

						for (String tmp : values) {
							if (name.equals(tmp)) {

								// Logged without the level check used elsewhere, so the string is
								// built on every match.
								log.debug("isUnauthenticatedIdentity()---> Name: "
										+ name
										+ ", Value: "
										+ tmp);

								isAuthenticatedIdentity = true;
								break;
							}
						}

					}
				}
			}
		}

		return isAuthenticatedIdentity;	
	}

	/**
	 * getUnauthenticatedState
	 *
	 * @param subject - subject
	 * @return String - estado del principal no autenticado, o null.
	 */
	private static String getUnauthenticatedState(Subject subject) {

		String result = null;

		Enumeration<Principal> enumera;
		for (SimpleGroup group : subject.getPrincipals(SimpleGroup.class)) {

			if ("Roles".equals(group.getName())) {

				enumera = group.members();
				while (enumera.hasMoreElements()) {

					Principal principal = enumera.nextElement();
					String name = principal.getName();
					// If several members carry this name, the last one's status wins. The member
					// is cast to PSAPrincipal.
					if (name.equals(UNAUTHENTICATEDIDENTITY_ROLE)) {

						result = ((PSAPrincipal)principal).getStatus();
					}
				}
			}
		}
		
		return result;
	}	
}
