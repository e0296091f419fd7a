/*
 * Captures a fixed set of JVM system properties as public static final strings, each read once
 * when the class is initialized, so later System.setProperty calls are not reflected. Any property
 * that is unset yields null, since the one-argument System.getProperty returns null for a missing
 * key. The protected constructor is empty; all use goes through the static fields.
 */
package com.lannefen.commons.jee;

/**
 * Configuración de propiedades del sistema java que nos puede interesar
 * a la hora de de hacer un debug o aplicación software.
 * 
 */
public class JavaConfig {

    /**
     * Protegemos el constructor por defecto.
     */
    protected JavaConfig() {
        
    }
    
    /**
     * Identificador del proveedor de la implementación.
     */
    public static final String IMPL_VENDORID =  System.getProperty("implementation.vendor.id");

    /**
     * Título de la especificación.
     */
    public static final String SPEC_TITLE = System.getProperty("specification.title");

    /**
     * Versión de la especificación.
     */
    public static final String SPEC_VERSION = System.getProperty("specification.version");

    /**
     * Compañía que implementa la especificación.
     */
    public static final String SPEC_VENDOR = System.getProperty("specification.vendor");

    /**
     * Título de la implementación.
     */
    public static final String IMPL_TITLE = System.getProperty("implementation.title");

    /**
     * Dirección URL de la implementación.
     */
    public static final String IMPL_URL = System.getProperty("implementation.url");

    /**
     * Read the same way as the documented fields above: a snapshot taken at class initialization,
     * null when the property is absent.
     */
    public static final String IMPL_VERSION = System.getProperty("implementation.version");
    public static final String IMPL_VENDOR = System.getProperty("implementation.vendor");
    public static final String USER_NAME = System.getProperty("user.name");
    /**
     * host.name is not among the standard JVM properties, so this stays null unless the launch
     * command or the container sets it.
     */
    public static final String HOST_NAME = System.getProperty("host.name");
    /**
     * Standard property, for example "/" on Unix-like systems and "\" on Windows.
     */
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    public static final String JNDI_BIND_NAME = System.getProperty("jndi.bind.name");
    public static final String JAVA_VERSION = System.getProperty("java.version");
    public static final String JAVA_VENDOR = System.getProperty("java.vendor");
    public static final String JAVA_IO_TMPDIR = System.getProperty("java.io.tmpdir");
    public static final String JAVA_CLASSPATH = System.getProperty("java.class.path");
    public static final String JAVA_RMI_SERVER_CODEBASE = System.getProperty("java.rmi.server.codebase");
    public static final String JAVA_PROTOCOL_HANDLER_PKGS = System.getProperty("java.protocol.handler.pkgs");
    public static final String JAVA_SECURITY_AUTH_LOGIN_CONFIG = System.getProperty("java.security.auth.login.config");
    public static final String JAVAX_SECURITY_JACC_POLICYCONFIGURATIONFACTORY_PROVIDER = System.getProperty("javax.security.jacc.PolicyConfigurationFactory.provider");
    public static final String JAVA_XML_PARSERS_DOCUMENTBUILDERFACTORY = System.getProperty("javax.xml.parsers.DocumentBuilderFactory");
    /**
     * Kept as the raw string; turning it into a flag is left to callers, and null means the
     * property was not given.
     */
    public static final String FORCE_JVM_EXIT = System.getProperty("force.jvm.exit");
    public static final String JAVA_RMI_SERVER_HOSTNAME = System.getProperty("java.rmi.server.hostname");
    public static final String BASEDIR = System.getProperty("basedir");
    public static final String USER_DIR = System.getProperty("user.dir");
}
