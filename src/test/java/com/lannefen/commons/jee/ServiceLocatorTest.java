/*
 * Tests the service locator singleton against a naming context that is prepared before the tests
 * run. It looks up data sources from the test database, JMS destinations, local and remote beans
 * named by prefix, and entity manager factories. Lookups are expected to be cached, so rebinding a
 * name later does not change what the locator returns, while an unbound factory name gives
 * ServiceLocatorException.
 */
package com.lannefen.commons.jee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.lannefen.commons.jee.locator.ServiceLocator;
import com.lannefen.commons.jee.locator.ServiceLocatorException;
import com.lannefen.commons.security.TestDatabase;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

import javax.jms.Destination;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.persistence.EntityManagerFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceLocatorTest {

    private static InitialContext naming;

    @BeforeClass
    public static void bind() throws Exception {
        TestDatabase.start();
        naming = new InitialContext();
        // Subcontexts must exist before names can be bound under them; one that is already bound
        // is left as it is, so the setup can run more than once in the same JVM.
        for (String context : new String[] { "jms", "app", "app/Signer", "other", "other/Signer", "persistence" }) {
            try {
                naming.createSubcontext(context);
            } catch (NameAlreadyBoundException e) {
                // already there
            }
        }
    }

    /**
     * Builds a dynamic proxy of an interface that answers toString with proxy and any other call
     * with null, which is enough to bind the object and compare it by identity.
     */
    private static Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                return "toString".equals(method.getName()) ? "proxy" : null;
            }
        });
    }

    @Test
    public void findsDataSourcesDestinationsAndBeans() throws Exception {
        ServiceLocator locator = ServiceLocator.__();
        // The product name confirms that the data source reaches the H2 test database, and
        // try-with-resources closes the connection.
        try (Connection connection = locator.getDataSource(TestDatabase.DS_JNDI_NAME).getConnection()) {
            assertEquals("H2", connection.getMetaData().getDatabaseProductName());
        }

        Destination queue = (Destination) proxy(Destination.class);
        naming.rebind("jms/signatures", queue);
        assertSame(queue, locator.getDestination("jms/signatures"));
        // Rebinding to a new proxy and still getting the first one shows that the destination was
        // cached at the first lookup.
        naming.rebind("jms/signatures", proxy(Destination.class));
        assertSame("destinations are cached", queue, locator.getDestination("jms/signatures"));

        // A bean's name is the prefix, then the bean name, then /local or /remote.
        naming.rebind("app/Signer/local", "local bean");
        naming.rebind("app/Signer/remote", "remote bean");
        assertEquals("local bean", locator.getLocal("app/", "Signer"));
        assertEquals("remote bean", locator.getRemote("app/", "Signer"));
        naming.rebind("app/Signer/local", "another bean");
        // The local bean is cached too, so the rebind above is not seen.
        assertEquals("local bean", locator.getLocal("app/", "Signer"));
        // Another prefix is another name, looked up and cached on its own.
        naming.rebind("other/Signer/local", "other local bean");
        naming.rebind("other/Signer/remote", "other remote bean");
        assertEquals("other local bean", locator.getLocal("other/", "Signer"));
        assertEquals("other remote bean", locator.getRemote("other/", "Signer"));

        EntityManagerFactory factory = (EntityManagerFactory) proxy(EntityManagerFactory.class);
        naming.rebind("persistence/psa", factory);
        // The bound factory itself must come back.
        assertSame(factory, locator.createEntityManagerFactory("persistence/psa"));
    }

    @Test
    public void unboundEntityManagerFactoryGivesServiceLocatorException() {
        try {
            ServiceLocator.__().createEntityManagerFactory("persistence/unbound");
            fail("expected ServiceLocatorException");
        } catch (ServiceLocatorException expected) {
        }
    }
}
