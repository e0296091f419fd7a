package com.lannefen.commons.message;

import java.io.Serializable;

/**
 * Mensaje para la capa de presentación o visualización de la información.
 * Esta clase incorpora el paso de argumentos al resumen y al detalle.
 *
 */
public class Message implements Serializable {

    /**
     * Serial Version.
     */
    private static final long serialVersionUID = 1L;

    /** Bundle correspondiete al mensaje a recuperar.**/
    private String resourceBundleBaseName = null;

    /**
     * Mensaje detallado a mostrar por defecto
     * sin ser i18n correspondiente.
     */
    private String detail = null;

    /**
     * Severidad del mensaje a mostrar,
     * INFO por defecto.
     */
    private Severity severity = Severity.INFO;

    /**
     * Resumen del mensaje a mostrar por defecto
     * sin ser i18n correspondiente.
     */
    private String summary = null;

    /**
     * En caso de querer internacionalizar
     * argumentos a pasar al summary.
     */
    private Object[] summaryArgs = null;

    /**
     * En caso de querer internacionalizar
     * argumentos a pasar al detalle.
     */
    private Object[] detailArgs = null;

    /**
     * Constructor por defecto.
     */
    public Message() {
        // All constructors end in the three-argument one, so summary and detail stay null unless
        // given. No constructor sets the bundle name or the argument arrays.
        this(Severity.INFO, null, null);
    }

    /**
     * Constructor para un mensaje de nivel INFO.
     * @param summary Mensaje a mostrar por defecto
     */
    public Message(String summary) {
        this(Severity.INFO, summary, null);
    }

    /**
     * Constructor para un mensaje que sea posible especificar
     * la severidad. Es útil para mostrar mensajes INFO, WARN, ERROR, FATAL.
     *
     * @param severity Severidad del mensaje.
     * @param summary Mensaje a mostrar por defecto
     */
    public Message(Severity severity, String summary) {
        this(severity, summary, null);
    }

    /**
     * Constructor para un mensaje de nivel INFO.
     * @param summary Mensaje resumido
     * @param detail Mensaje detallado a mostrar por defecto
     */
    public Message(String summary, String detail) {
        this(Severity.INFO, summary, detail);
    }

    /**
     * Constructor para un mensaje que sea posible especificar
     * la severidad. Es útil para mostrar mensajes INFO, WARN, ERROR, FATAL.
     *
     * @param severity Severidad del mensaje.
     * @param summary Mensaje resumido
     * @param detail Mensaje detallado a mostrar por defecto
     */
    public Message(Severity severity, String summary, String detail) {
        super();
        // Stored as passed, and there is no setter. A null severity is accepted here and stays for
        // the life of the object.
        this.severity = severity;
        this.summary = summary;
        this.detail = detail;
    }

    /**
     * Obtiene el mensaje resumido.
     * @return Mensaje resumido
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Establece un mensaje resumido.
     * @param summary Mensaje resumido
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Obtiene el mensaje detallado.
     * @return Mensaje detallado
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Establece un mensaje detallado.
     * @param detail Mensaje detallado
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Obtiene el nivel de severidad del mensaje.
     * @return Severidad del mensaje
     */
    public Severity getSeverity() {
        return severity;
    }

    /**
     * Obtiene el nivel de severidad del mensaje en formato int.
     * @return Severidad del mensaje en formato int.
     */
    public int getOrdinal() {
        // This depends on the declaration order in Severity: DEBUG 0, INFO 1, WARN 2, ERROR 3,
        // FATAL 4. Reordering the enum changes these numbers. A null severity makes this throw
        // NullPointerException.
        return this.severity.ordinal();
    }

    /**
     * Obtiene los argumentos a pasar al mensaje
     * en caso de que el mensaje resumido contenga argumentos.
     * @return Argumentos del mensaje
     */
    public Object[] getSummaryArgs() {
        // Returns the stored array itself, so changes made by the caller show up in this message.
        return summaryArgs;
    }

    /**
     * Establece los argumentos del mensaje.
     * @param summaryArgs Argumentos del mensaje
     */
    public void setSummaryArgs(Object[] summaryArgs) {
        // The reference is kept as is. For the message to be serialised, the arguments must
        // themselves be serializable.
        this.summaryArgs = summaryArgs;
    }

    /**
     * Obtiene los argumentos a pasar al mensaje
     * en caso de que el mensaje detallado contenga argumentos.
     * @return Argumentos del mensaje
     */
    public Object[] getDetailArgs() {
        return detailArgs;
    }

    /**
     * Establece los argumentos del mensaje.
     * @param detailArgs Argumentos del mensaje
     */
    public void setDetailArgs(Object[] detailArgs) {
        this.detailArgs = detailArgs;
    }

    /**
     * Proveerá del bundle donde conseguir los dos mensajes
     * detail y summary.
     * @return Bundle del mensaje
     */
    public String getResourceBundleBaseName() {
        // Null unless set; no constructor assigns it.
        return resourceBundleBaseName;
    }

    /**
     * Establece el bundle del mensaje a utilizar IE: i18n.errors.exception_messages
     * @param resourceBundleBaseName Bundle del mensaje
     */
    public void setResourceBundleBaseName(String resourceBundleBaseName) {
        this.resourceBundleBaseName = resourceBundleBaseName;
    }


}
