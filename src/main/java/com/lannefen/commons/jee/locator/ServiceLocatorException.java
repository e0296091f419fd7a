package com.lannefen.commons.jee.locator;

import com.lannefen.commons.AbstractRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excepción genérica de {@code Locator}.
 */
public class ServiceLocatorException extends AbstractRuntimeException {

    /**
     * Serial Version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Logger.
     */
    private static Logger log = LoggerFactory.getLogger(ServiceLocatorException.class);

    /**
     * Constante para el {@code bundle}.
     */
    public static final String RESOURCE_BUNDLE_BASENAME = "i18n.locator.messages";

    /**
     * Consructor por defecto.
     */
    public ServiceLocatorException() {
        // Every constructor only passes its arguments on to AbstractRuntimeException; this class
        // adds nothing but the bundle name.
        super();
    }

    /**
     * Constructor.
     *
     * @param code Código del mensaje
     */
    public ServiceLocatorException(String code) {
        super(code);
    }

    /**
     * Constructor.
     *
     * @param code Código del mensaje
     * @param message Mensaje extra sin internacionalización.
     */
    public ServiceLocatorException(String code, String message) {
        // A call with two Strings binds here, not to the varargs constructor, because Java matches
        // overloads without varargs before those with them.
        super(code, message);
    }

    /**
     * Constructor.
     * @param code Código del mensaje
     * @param exception Throwable a envolver
     */
    public ServiceLocatorException(String code, Throwable exception) {
        // A (String, Throwable) call binds here for the same reason. ServiceLocator uses this form
        // with the cause's message as the code.
        super(code, exception);
    }

    /**
     * Constructor.
     * @param code Código del mensaje
     * @param args Argumentos del mensaje
     */
    public ServiceLocatorException(String code, Object... args) {
        super(code, args);
    }

    /**
     * Constructor.
     *
     * @param code Código del mensaje.
     * @param message Mensaje extra sin internacionalización.
     * @param exception Exception a envolver.
     */
    public ServiceLocatorException(String code, String message, Throwable exception) {
        super(code, message, exception);
    }

    /**
     * Constructor.
     * @param code Código del mensaje
     * @param exception Throwable a envolver
     * @param args Argumentos del mensaje
     */
    public ServiceLocatorException(String code, Throwable exception, Object... args) {
        super(code, exception, args);
    }

    /**
     * Constructor.
     *
     * @param code Código del mensaje
     * @param message Mensaje extra sin internacionalización.
     * @param exception Exception a envolver.
     *
     * @param args Argumentos del mensaje
     */
    public ServiceLocatorException(String code, String message, Throwable exception, Object... args) {
        // With a message, a throwable and args, this is the only matching overload.
        super(code, message, exception, args);
    }

    /*
     * (non-Javadoc)
     * @see com.lannefen.commons.AbstractRuntimeException#getResourceBundle()
     */
    @Override
    public String getResourceBundle() {

        if (log.isDebugEnabled()) {
            log.debug("getResourceBundle()--->ResourceBundlebasename: " + RESOURCE_BUNDLE_BASENAME);
        }
        // Constant for every instance, so every code in this exception is looked up in
        // i18n.locator.messages.
        return RESOURCE_BUNDLE_BASENAME;
    }
}
