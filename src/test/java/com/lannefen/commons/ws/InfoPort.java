package com.lannefen.commons.ws;

import javax.jws.WebService;

/** The test service: it reports what the JBoss SecurityAssociation holds while it runs. */
@WebService(name = "InfoPort", targetNamespace = InfoPort.NAMESPACE)
public interface InfoPort {

    String NAMESPACE = "urn:lannefen:test";

    String whoAmI();
}
