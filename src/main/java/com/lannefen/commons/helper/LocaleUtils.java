package com.lannefen.commons.helper;

import java.util.Locale;

/**
 * Locale utilities
 * */
public class LocaleUtils {

    /**
     * Separador para el código de idioma y código del país.
     */
    public static final String SEPARATOR_LANGUAGE_COUNTRY = "_";

    /**
     * Parsea una cadena con el código de idioma y/o el código del país.
     * @param localeStr la cadena con los códigos.
     * @return una instacia de una {@code Locale}
     */
	public static Locale parseLocale(String localeStr) {
		// Falls back to the JVM default locale as it stands at call time.
		return parseLocale(localeStr, Locale.getDefault());
	}

    /**
     * Parsea una cadena con el código de idioma y/o el código del país.
     * @param localeStr la cadena con los códigos.
     * @param defaultlocale Locale por defecto
     * @return una instacia de una {@code Locale}
     */
    public static Locale parseLocale(String localeStr, Locale defaultlocale) {
        // Null or one-character input returns the default, so "e" gives defaultlocale.
        if(null == localeStr || localeStr.length() < 2) {
            return defaultlocale;
        }

        int index1 = localeStr.indexOf(LocaleUtils.SEPARATOR_LANGUAGE_COUNTRY);
        String language = null;

        if(index1 != -1) {
            // The language is everything before the first underscore and may be empty: "_ES" gives
            // language "" and country "ES".
            language = localeStr.substring(0, index1);
            int index2 = localeStr.indexOf(LocaleUtils.SEPARATOR_LANGUAGE_COUNTRY, index1+1);
            String country = null;
            if(index2 != -1) {
                country = localeStr.substring(index1+1, index2);
                // The variant keeps any further underscores: "es_ES_a_b" gives variant "a_b".
                String variant = localeStr.substring(index2+1);
                return new Locale(language, country, variant);
            } else {
                country = localeStr.substring(index1 + 1);
                return new Locale(language, country);
            }
        } else {
            // With no underscore, the whole string is the language, e.g. "en".
            return new Locale(localeStr);
        }
    }

    /**
     * Accepts a Locale or a String to parse; any other type, including null, yields null.
     */
    public Locale getAsLocale(Object alocale) {
        Locale locale = null;
        if (alocale instanceof Locale) {
            locale = (Locale) alocale;
        } else if (alocale instanceof String) {
            locale = parseLocale((String) alocale);
        }
        return locale;
    }
}
