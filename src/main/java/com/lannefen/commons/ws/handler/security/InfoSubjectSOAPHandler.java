package com.lannefen.commons.ws.handler.security;

import java.util.Set;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.jboss.security.SecurityAssociation;
import org.jboss.security.SimpleGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For inbound messages, copies the Subject from the message context into JBoss SecurityAssociation
 * under a WS-Client group principal. Outbound messages pass through unchanged.
 */
public class InfoSubjectSOAPHandler implements SOAPHandler<SOAPMessageContext> {

	/**
	 * Nombre para el Grupo Simple para el Security Association del JBoss.
	 */
	private static final String GROUP_NAME_WS = "WS-Client";

	private static Logger log = LoggerFactory.getLogger(InfoSubjectSOAPHandler.class);

	public InfoSubjectSOAPHandler() {
		super();

		if (log.isDebugEnabled()) {
			log.debug("InfoSubjectSOAPHandler()-->Default Constructor");
		}
	}

	/**
	 * @see javax.xml.ws.handler.Handler#close(javax.xml.ws.handler.MessageContext)
	 */
	public void close(MessageContext messagecontext) {
		// Ends the exchange: pops the subject context that the inbound message pushed and the one
		// that setSubject opened before it, so that neither stays on the worker thread.
		SecurityAssociation.popSubjectContext();
		SecurityAssociation.popSubjectContext();
	}

	/**
	 * @see javax.xml.ws.handler.soap.SOAPHandler#getHeaders()
	 */
	public Set<QName> getHeaders() {
		// Returning null declares no SOAP headers for this handler.
		return null;
	}

	/**
	 * @see javax.xml.ws.handler.Handler#handleFault(javax.xml.ws.handler.MessageContext)
	 */
	public boolean handleFault(SOAPMessageContext smc) {
		// Returning false stops fault processing by later handlers in the chain.
		return false;
	}

	/**
	 * @see javax.xml.ws.handler.Handler#handleMessage(javax.xml.ws.handler.MessageContext)
	 */
	public boolean handleMessage(SOAPMessageContext smc) {
		boolean resp = true;

		// The flag is unboxed on the next line, so the context must carry it.
		Boolean outbound = (Boolean) smc.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		if (outbound) {
			resp = handlerMessageOutBound(smc);
		} else {
			resp = handlerMessageInBound(smc);
		}

		return resp;
	}

	protected boolean handlerMessageInBound(SOAPMessageContext smc) {
		if (log.isDebugEnabled()) {
			log.debug("handlerMessageInBound()--->SOAPMessageContext: " + smc);
		}

		// Read under the Subject class name; the value is null if nothing was stored there.
		Subject subject = (Subject) smc.get("javax.security.auth.Subject");
		infoSubject(subject);

		return true;
	}

	protected boolean handlerMessageOutBound(SOAPMessageContext smc) {
		if (log.isDebugEnabled()) {
			log.debug("handlerMessageOutBound()--->SOAPMessageContext: " + smc);
		}

		return true;
	}

	/**
	 * Informar el Subject del Security Association del JBoss.
	 * 
	 * @param subject
	 */
	private void infoSubject(Subject subject) {
		SimpleGroup principal = new SimpleGroup(GROUP_NAME_WS);

		SecurityAssociation.setSubject(subject);
		SecurityAssociation.setPrincipal(principal);
		// Only the first credential from the set's iterator is pushed; with no Subject or no
		// credential, the context is pushed without one.
		Object credential = subject == null || subject.getPublicCredentials().isEmpty() ? null
				: subject.getPublicCredentials().iterator().next();
		SecurityAssociation.pushSubjectContext(subject, principal, credential);
	}

}
