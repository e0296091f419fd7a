package com.lannefen.commons.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase de utilidad para la internacionalización de mensajes.
 */
public class LocalizationMessages {
    /**
     * Shared by all calls; the class keeps no other state, so every method is static.
     */
    private static Logger log = LoggerFactory.getLogger(LocalizationMessages.class);

    /**
     * Obtiene un código de {@code Locale}, localiza el bundle de esa {@code Locale} y usando las claves del bundle aplica el mensaje con parametros (en caso de que los tenga).
     * @param locale Objeto de Locale
     * @param baseName Nombre base bundle iniciado a partir del classpath. I.E. i18n.server-resources
     * @param key Clave del mensaje
     * @param args Argumentos del mensaje
     * @return Mensaje formateado
     */
    public static String getMessage(Locale locale, String baseName, String key, Object... args) {

        // The guard avoids building the concatenated string when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("getMessage()--->Locale: " + locale + ", Basename: " + baseName + ", Key: " + key + ", args: " + args);
        }

        /* Obtenemos el bundle con la {@code locale} */
        ResourceBundle i18n = getBundle(locale, baseName);

        /* Retorno del mensaje */
        String message = null;

        /* Si existe el bundle.properties formateamos */
        if (i18n != null) {
            try {
                // Only an explicit null array skips MessageFormat and returns the bundle text as
                // written. A call with no trailing arguments passes an empty array, so the text
                // still goes through MessageFormat, which treats single quotes and braces as
                // syntax.
                if (args == null) {
                    message = i18n.getString(key);
                } else {
                    message = MessageFormat.format(i18n.getString(key), args);
                }
            } catch (Exception e) {
                message = missingResource(key, args);
            }
        } else {
            // A bundle that cannot be loaded gives the same placeholder as a missing key.
            message = missingResource(key, args);
        }

        return message;
    }

    /**
     * Obtiene el bundle a partir de unas coordenadas.
     * @param locale Locale del mensaje
     * @param bundleName bundleName i.e. i18n.server-resources
     * @return Resource bundle con la configuración cargada al {@code bundleName}
     */
    public static ResourceBundle getBundle(Locale locale, String bundleName) {
        ResourceBundle bundle = null;

        try {
            // The loader comes from the thread context when there is one, so resources of the
            // running application are searched.
            bundle = ResourceBundle.getBundle(bundleName, locale, getCurrentLoader(new LocalizationMessages()));
        } catch (MissingResourceException ignore) {
            // A missing bundle is only logged, and null is returned; callers must handle null.
            log.warn("LocalizationMessages --> getBundle(). Bundle " + bundleName + " no encontrado");
        }

        return bundle;
    }

    /**
     * Método de utilidad para obtener el ClassLoader.
     *
     * Hay que tener en cuenta que a veces puede ser necesario
     * cambiar el ClassLoader al application ClassLoader
     * de esta manera podremos acceder por primera instancia a los recursos
     * de la aplicación a parte del resto de paths del classpath del servidor.
     *
     * @param fallbackClass Objeto cuya clase aportará el ClassLoader si el del hilo no existe
     * @return ClassLoader a utilizar
     */
    protected static ClassLoader getCurrentLoader(Object fallbackClass) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            // Only reached when the thread has no context loader; fallbackClass must then be
            // non-null.
            loader = fallbackClass.getClass().getClassLoader();
        }
        return loader;
    }

    /**
     * Capturamos un recuso perdido.
     * Este método está separado para facilitar la reutilización
     * en caso de que queramos que la implementación sea distinta.
     *
     * @param key Mensaje perdido.
     * @param args Argumentos
     * @return Mensaje con el formato de recurso perdido formateado.
     */
    private static String missingResource(String key, Object... args) {
        // Example: key "a.b" with args {1, "x"} gives "???a.b, args[1,x,]???". Each argument is
        // followed by a comma, empty args give "args[]", and a null array gives "args[null]".
        StringBuffer sb = new StringBuffer();
        sb.append("???");
        sb.append(key);
        sb.append(", args[");
        if (args != null) {
            for (Object tmp : args) {
                sb.append(tmp);
                sb.append(",");
            }
        } else {
            sb.append("null");
        }
        sb.append("]");
        sb.append("???");
        return sb.toString();
    }
}
