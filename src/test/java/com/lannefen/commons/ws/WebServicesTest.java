/*
 * Publishes InfoEndpoint over HTTP on a free local port, once for the whole class, and stops it
 * after the last test. In the handler chain, CallerSubjectHandler plays the container and
 * InfoSubjectSOAPHandler is expected to carry the caller's Subject into the JBoss
 * SecurityAssociation. A client built on AbstractClient then reads back what the endpoint saw.
 * Other tests drive the handler directly through a proxied message context, check that the
 * client's MTOM setting reaches the binding, and check AnyCertificateValidator against the JDK
 * trust store and a self-signed certificate.
 */
package com.lannefen.commons.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannefen.commons.security.TestCertificates;
import com.lannefen.commons.ws.client.AbstractClient;
import com.lannefen.commons.ws.handler.security.InfoSubjectSOAPHandler;
import com.lannefen.commons.ws.security.validators.AnyCertificateValidator;
import com.sun.xml.wss.impl.callback.CertificateValidationCallback.CertificateValidationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.ws.soap.SOAPBinding;

import org.jboss.security.SecurityAssociation;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebServicesTest {

    /**
     * Matches the endpoint's serviceName and namespace. InfoClient passes it to AbstractClient,
     * and getPort looks the service up in the WSDL with getQname().
     */
    private static final QName SERVICE = new QName(InfoPort.NAMESPACE, "InfoService");

    /**
     * Shared by every test: set in publish and released in stop.
     */
    private static Endpoint endpoint;
    private static String address;

    /** Stands for the container: it puts the caller's Subject, with one credential, in the context. */
    public static class CallerSubjectHandler implements SOAPHandler<SOAPMessageContext> {
        public boolean handleMessage(SOAPMessageContext context) {
            // Only inbound requests get a Subject. Its single public credential is the value the
            // endpoint later reports twice.
            if (!(Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
                Subject subject = new Subject();
                subject.getPublicCredentials().add("caller-certificate");
                // Uses the same key that inbound() fills, which is where the library handler is
                // expected to look.
                context.put("javax.security.auth.Subject", subject);
            }
            return true;
        }

        public boolean handleFault(SOAPMessageContext context) {
            return true;
        }

        public void close(MessageContext context) {
        }

        public Set<QName> getHeaders() {
            return null;
        }
    }

    /** The library's client template, as a product's client subclasses it. */
    static class InfoClient extends AbstractClient<InfoPort> {
        InfoClient(String url) {
            super(SERVICE);
            // The URL must be set before getPort runs, since the WSDL address is built from it.
            setURLService(url);
        }

        @Override
        public InfoPort getPort() {
            try {
                // Fetches the WSDL at "<address>?wsdl", then lets configureBindingProvider apply
                // the client's settings, such as MTOM, before the port is handed out. getPort
                // declares no checked exception, so failures are wrapped.
                InfoPort port = Service.create(new URL(getURLService() + "?wsdl"), getQname()).getPort(InfoPort.class);
                configureBindingProvider((BindingProvider) port);
                return port;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @BeforeClass
    public static void publish() throws Exception {
        int port;
        // Port 0 makes the system pick a free port. The socket is closed at once so that publish
        // can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        address = "http://127.0.0.1:" + port + "/info";
        // The endpoint is created and published in separate steps so that the handler chain is in
        // place before it takes any request.
        endpoint = Endpoint.create(new InfoEndpoint());
        // Inbound handlers run in reverse order: the caller's Subject is in place before the
        // library's handler reads it.
        List<Handler> chain = Arrays.<Handler>asList(new InfoSubjectSOAPHandler(), new CallerSubjectHandler());
        endpoint.getBinding().setHandlerChain(chain);
        endpoint.publish(address);
    }

    @AfterClass
    public static void stop() {
        endpoint.stop();
    }

    @Test
    public void endpointSeesTheCallerSubjectThroughTheSecurityAssociation() {
        InfoClient client = new InfoClient(address);
        // getService is expected to keep and return the same port. With default client settings,
        // MTOM is on.
        InfoPort port = client.getService();
        assertSame(port, client.getService());
        assertTrue(((SOAPBinding) ((BindingProvider) port).getBinding()).isMTOMEnabled());
        // The principal is expected to be named WS-Client, and the credential to equal the
        // Subject's first public credential.
        assertEquals("WS-Client caller-certificate caller-certificate", port.whoAmI());
    }

    /** An inbound message context, as the runtime hands it to the handler. */
    private static SOAPMessageContext inbound(Subject subject) {
        // Every call on the proxy is replayed on the HashMap by reflection. Map methods such as
        // get and put work. Methods proper to SOAPMessageContext, such as getMessage, fail with
        // IllegalArgumentException, so the handler under test may use only the map.
        final Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(MessageContext.MESSAGE_OUTBOUND_PROPERTY, Boolean.FALSE);
        properties.put("javax.security.auth.Subject", subject);
        return (SOAPMessageContext) Proxy.newProxyInstance(WebServicesTest.class.getClassLoader(),
                new Class<?>[] { SOAPMessageContext.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        return method.invoke(properties, args);
                    }
                });
    }

    @Test
    public void handlerTakesMessagesWithoutSubjectAndReleasesTheThreadAtClose() {
        InfoSubjectSOAPHandler handler = new InfoSubjectSOAPHandler();
        Subject caller = new Subject();
        caller.getPublicCredentials().add("caller-certificate");
        // Three cases: a Subject with one credential, an empty Subject, and no Subject at all
        // (null stored as the value).
        for (Subject subject : new Subject[] { caller, new Subject(), null }) {
            SOAPMessageContext context = inbound(subject);
            assertTrue(handler.handleMessage(context));
            // Only the Subject with a credential yields one. An empty Subject or a missing Subject
            // must leave the credential null without failing.
            assertEquals(subject == caller ? "caller-certificate" : null, SecurityAssociation.getCredential());
            // close must undo all that handleMessage put on the thread, so each pass of the loop
            // starts clean.
            handler.close(context);
            assertNull("the caller's credential must not stay on the thread", SecurityAssociation.getCredential());
            assertNull("the caller's Subject must not stay on the thread", SecurityAssociation.getSubject());
            assertNull("no subject context may stay on the thread", SecurityAssociation.peekSubjectContext());
        }
    }

    @Test
    public void mtomFollowsTheClientSetting() {
        InfoClient client = new InfoClient(address);
        // The setting is changed before the first getService call, so the port is built with MTOM
        // off.
        client.setMtomEnabled(false);
        assertFalse(((SOAPBinding) ((BindingProvider) client.getService()).getBinding()).isMTOMEnabled());
    }

    @Test
    public void certificateValidatorTrustsTheDefaultTrustStoreOnly() throws Exception {
        KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
            // A null password loads the store without checking its integrity.
            cacerts.load(in, null);
        }
        X509Certificate trusted = null;
        for (String alias : Collections.list(cacerts.aliases())) {
            Certificate candidate = cacerts.getCertificate(alias);
            // Takes the first X.509 certificate that has not expired. If there is none, trusted
            // stays null and is passed to validate as null.
            if (candidate instanceof X509Certificate && ((X509Certificate) candidate).getNotAfter().after(new Date())) {
                trusted = (X509Certificate) candidate;
                break;
            }
        }
        AnyCertificateValidator validator = new AnyCertificateValidator();
        assertTrue(validator.validate(trusted));
        try {
            // The validator must reject this certificate by throwing
            // CertificateValidationException, not by returning false.
            validator.validate(TestCertificates.user("Ana", "12345678Z", 9));
            fail("a self-signed certificate is not trusted");
        } catch (CertificateValidationException expected) {
        }
    }
}
