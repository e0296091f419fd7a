package com.lannefen.commons.jee.locator;

import com.lannefen.commons.helper.NIOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.jms.Destination;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servicio que ejecuta la lógica de devolver el NamingContext correcto.
 */
public class ServiceLocator {

    /**
     * Logger.
     */
    private static Logger log = LoggerFactory.getLogger(ServiceLocator.class);

    /**
     * Archivo de propiedades del {@code InitialContext} para ir contra el EnterpriseBean apropiadamente.
     */
    private static final String SERVICE_RESOURCE = "jndi.properties";

    /** Sufijo imprescindible para obtener una interfaz local de un EJB. */
    private static final String SUFFIX_EJB_LOCAL = "/local";
    /** Sufijo imprescindible para obtener una interfaz remota de un EJB. */
    private static final String SUFFIX_EJB_REMOTE = "/remote";

    /**
     * Objeto de InitialContext
     */
    private InitialContext ic;

    /**
     * Mapa con los elementos de acceso a cache.
     */
    private Map<String, Object> cache;

    /**
     * Mapa con los elementos de acceso a cache LOCAL.
     */
    private Map<String, Object> cacheLocal;

    /**
     * Mapa con los elementos de acceso a cache REMOTO.
     */
    private Map<String, Object> cacheRemote;

    /**
     * Instancia de ServiceLocator.
     */
    private static ServiceLocator me;

    static {
        // A failure here escapes the static initialiser as an ExceptionInInitializerError, and the
        // class cannot be used afterwards. The cause's message is used as the exception code.
        try {
            me = new ServiceLocator();
        } catch (NamingException e) {
            log.error("ServiceLocator()--->Error de inicialización ServiceLocator: " + e.getMessage(), e);
            throw new ServiceLocatorException(e.getMessage(), e);
        } catch (IOException e) {
            log.error("ServiceLocator()--->Parece que no se ha encontrado el fichero de propiedades: " + SERVICE_RESOURCE + ". " + e.getMessage(), e);
            throw new ServiceLocatorException(e.getMessage(), e);
        }
    }

    /**
     * Constructor para el patrón Singleton.
     *
     * @throws NamingException Error al obtener el contexto inicial;
     * @throws IOException Error al obtener el fichero de propiedades.
     */
    private ServiceLocator() throws NamingException, IOException {
        ic = this.getContextPartition();
        // Each map is synchronised per call only. When several threads make the first request for
        // a name at the same moment, each may do its own lookup, and the last put is kept.
        cache = Collections.synchronizedMap(new HashMap<String, Object>());
        cacheLocal = Collections.synchronizedMap(new HashMap<String, Object>());
        cacheRemote = Collections.synchronizedMap(new HashMap<String, Object>());
    }

    /**
     * Singleton correspondiente al ServiceLocator.
     *
     * @return Instancia única del ServiceLocator
     */
    public static ServiceLocator __() {
        // This is always the instance built in the static block. If that block failed, this class
        // cannot be reached at all.
        return me;
    }

    /**
     * Obtiene un contexto que será una <b>nueva partición</b>, esto se hace con el fichero de resource {@link #SERVICE_RESOURCE} debemos configurar
     * las propiedades de nuestro servicio, esto se conoce como ServiceLocator, debemos tener bien juntos en memoria el {@code namespace} que se configura
     * en el {@code jndi.properties} con el {@code jndi-name} configurado en el Servicio que gestiona {@link #getContextPartition()}.
     *
     * @return InitialContext
     *
     * @throws NamingException Error al obtener el contexto inicial;
     * @throws IOException Error al obtener el fichero de propiedades.
     */
    public InitialContext getContextPartition() throws NamingException, IOException {
        // Every call reads jndi.properties again and returns a new context. It does not return the
        // shared context this instance uses.
        Properties p = new Properties();

        InputStream input = NIOUtils.resourceAsStream(SERVICE_RESOURCE);

        try {
            p.load(input);
        } finally {
            input.close();
        }

        return new InitialContext(p);
    }

    /**
     * Obtiene una Datasource pasada la cadena de búsqueda.
     * Consultar el sistema de nombres del servidor para ver los DS disponibles.
     * En JBoss AS endPoint: java:/jdbc/TestDS
     *
     * @param dsJndiName Ruta del DS.
     * @return Objeto DataSource
     * @throws NamingException Error al obtener la Datasource.
     */
    public DataSource getDataSource(String dsJndiName) throws NamingException {
        // Not cached; each call does a new lookup. A ClassCastException is thrown if the bound
        // object is not a DataSource.
        return (DataSource) ic.lookup(dsJndiName);
    }

    /**
     * Obtenemos {@code javax.jms.Destination}, excelente para usarse con {@code javax.jms.Queue}
     * o {@code javax.jms.Topic} de igual forma con {@code javax.jms.Queue}
     * <br></br>
     * <b>Interfaz</b>:{@code javax.jms.Destination}
     *
     * @param jndiDestinationName Nombre del destino
     * @return Objeto destination
     * @throws NamingException Error al buscar el recurso.
     */
    public Destination getDestination(String jndiDestinationName)throws NamingException {
        Destination destination = null;
        // Destinations share the general cache, keyed by the full JNDI name.
        if (cache.containsKey(jndiDestinationName)) {
            destination = (Destination) cache.get(jndiDestinationName);
        } else {
            destination = (Destination) ic.lookup(jndiDestinationName);
            cache.put(jndiDestinationName, destination);
        }
        return destination;
    }

    /**
     * Si estamos trabajando con un NamingContext local debemos usar este método.
     * <br></br>
     * <b>Interfaz</b>:{@code ejb3.0}
     *
     * @param localPrefix Prefijo del nombre jndi
     * @param jndiHomeName Nombre jndi home
     * @return Objeto home
     * @throws NamingException Error al buscar el recurso.
     */
    public Object getLocal(String localPrefix, String jndiHomeName) throws NamingException {

        Object home = null;
        // The cache key is the prefix and the name, so each prefix gets its own entry. Example:
        // prefix "app/" and name "Foo" look up "app/Foo/local".
        if (cacheLocal.containsKey(localPrefix + jndiHomeName)) {
            home = cacheLocal.get(localPrefix + jndiHomeName);
        } else {
            StringBuffer sb = new StringBuffer(localPrefix);
            sb.append(jndiHomeName);
            sb.append(SUFFIX_EJB_LOCAL);

            home = ic.lookup(sb.toString());
            cacheLocal.put(localPrefix + jndiHomeName, home);
        }
        return home;
    }

    /**
     * Si estamos trabajando con un NamingContext remoto debemos usar este método.
     * <br></br>
     * <b>Interfaz</b>:{@code ejb3.0}
     *
     * @param localPrefix Prefijo del nombre jndi
     * @param jndiHomeName Nombre jndi home
     * @return Objeto home
     * @throws NamingException Error al buscar el recurso.
     */
    public Object getRemote(String localPrefix, String jndiHomeName) throws NamingException {

        Object home = null;
        // Remote entries use their own map, so the same name can be cached once as local and once
        // as remote.
        if (cacheRemote.containsKey(localPrefix + jndiHomeName)) {
            home = cacheRemote.get(localPrefix + jndiHomeName);
        } else {
            StringBuffer sb = new StringBuffer(localPrefix);
            sb.append(jndiHomeName);
            sb.append(SUFFIX_EJB_REMOTE);

            home = ic.lookup(sb.toString());
            cacheRemote.put(localPrefix + jndiHomeName, home);
        }
        return home;
    }

    /**
     * Método para obtener una {@code javax.persistence.EntityManagerFactory} para un persistence.xml determinado.
     * <br></br>
     * <b>Interfaz</b>:{@code javax.persistence.EntityManagerFactory}
     *
     * @param jndiEMF Nombre del jndi Entity Manager Factory
     * @return instancia entiyManagerFactory
     */
    public EntityManagerFactory createEntityManagerFactory(String jndiEMF) {
        // The factory is looked up each time, not built here and not cached. A NamingException
        // becomes an unchecked ServiceLocatorException.
        EntityManagerFactory et = null;
        try {
            et = (EntityManagerFactory) ic.lookup(jndiEMF);
        } catch (NamingException e) {
            log.warn("createEntityManagerFactory()---> " + e.getMessage());
            throw new ServiceLocatorException(e.getMessage(), e);
        }
        return et;
    }
}
