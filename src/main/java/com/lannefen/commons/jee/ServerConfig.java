/*
 * Groups two kinds of application server constants: plain key names, which callers pass to
 * System.getProperty themselves to get the current value, and values already read from system
 * properties once at class initialization. Snapshot fields are null when their property is unset,
 * except the bind address variant, which has a default.
 */
package com.lannefen.commons.jee;

/**
 * Configuración de propiedades específicas del servidor de aplicaciones.
 */
public class ServerConfig {

    /**
     * Partition Property.
     */
    public static final String PARTITION_NAME_PROPERTY = "jboss.partition.name";

    /**
     * Key names only, not values; they do not change however the server is started.
     */
    public static final String SERVER_TYPE = "jboss.server.type";
    public static final String HOME_DIR = "jboss.home.dir";
    public static final String SERVER_HOME_DIR = "jboss.server.home.dir";
    public static final String SERVER_NAME = "jboss.server.name";
    public static final String HOME_URL = "jboss.home.url";
    public static final String DEPLOY_DIR = "jboss.deploy.dir";
    public static final String LOG_DIR = "jboss.server.log.dir";
    public static final String TEMP_DIR = "jboss.server.temp.dir";
    public static final String LIBRARY_URL = "jboss.lib.url";

    /**
     * Protegemos el constructor por defecto.
     */
    protected ServerConfig() {
    }

    /**
     * Unlike the keys above, these hold the property values as read at class initialization.
     */
    public static final String JBOSS_HOME_DIR = System.getProperty("jboss.home.dir");
    public static final String JBOSS_SERVER_HOME_DIR = System.getProperty("jboss.server.home.dir");
    public static final String JBOSS_SERVER_NAME = System.getProperty("jboss.server.name");
    public static final String JBOSS_DEPLOY_DIR = System.getProperty("jboss.deploy.dir");
    public static final String JBOSS_SERVER_LOG_DIR = System.getProperty("jboss.server.log.dir");
    public static final String JBOSS_SERVER_TEMP_DIR = System.getProperty("jboss.server.temp.dir");

    public static final String CATALINA_BASE = System.getProperty("catalina.base");

    public static final String JBOSS_SERVER_DATA_DIR = System.getProperty("jboss.server.data.dir");
    /**
     * Falls back to "localhost" when jboss.bind.address is unset, while the next field stays null
     * in that case, letting callers tell whether the address was set explicitly.
     */
    public static final String JBOSS_BIND_ADDRESS_LOCALHOST = System.getProperty("jboss.bind.address", "localhost");
    public static final String JBOSS_BIND_ADDRESS = System.getProperty("jboss.bind.address");

    public static final String JBOSS_LOGGING_LOGGER_PLUGINCLASS = System.getProperty("org.jboss.logging.Logger.pluginClass");
    public static final String JBOSS_MQ_IL_HTTP_TIMEOUT = System.getProperty("org.jboss.mq.il.http.timeout");
    public static final String JBOSS_MQ_IL_HTTP_RESTINTERVAL = System.getProperty("org.jboss.mq.il.http.restinterval");
    public static final String JBOSS_MQ_IL_HTTP_URL = System.getProperty("org.jboss.mq.il.http.url");
}
