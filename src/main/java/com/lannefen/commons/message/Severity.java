package com.lannefen.commons.message;

/**
 * Enumerado para decidir la severidad de los mensajes que pueden darse
 * durante la existencia de un programa.
 *
 */
public enum Severity {
    /** Mensajes informativos para desarrolladores. */
    DEBUG,
    /** Mensajes informativos genéricos. */
    INFO,
    /** Mensajes de advertencia leves. */
    WARN,
    /** Mensajes de advertencia severos. */
    ERROR,
    /** Mensajes de errores fatales. */
    FATAL;
}
