/*
 * A test endpoint that returns, separated by spaces, the principal's name, the Subject's first
 * public credential and the credential. It reads all three from the calling thread's JBoss
 * SecurityAssociation.
 */
package com.lannefen.commons.ws;

import javax.jws.WebService;

import org.jboss.security.SecurityAssociation;

@WebService(serviceName = "InfoService", portName = "InfoPort", targetNamespace = InfoPort.NAMESPACE,
        endpointInterface = "com.lannefen.commons.ws.InfoPort")
public class InfoEndpoint implements InfoPort {

    public String whoAmI() {
        return SecurityAssociation.getPrincipal().getName() + " "
                + SecurityAssociation.getSubject().getPublicCredentials().iterator().next() + " "
                + SecurityAssociation.getCredential();
    }
}
