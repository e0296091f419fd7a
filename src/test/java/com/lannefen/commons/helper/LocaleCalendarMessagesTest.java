/*
 * Tests locale parsing, the default calendar service and localized message lookup. Locale strings
 * split on underscores into a language, a country and a variant that keeps any further
 * underscores. Messages format their arguments, and an unknown key or bundle yields a placeholder
 * that shows the key and the arguments.
 */
package com.lannefen.commons.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannefen.commons.calendar.DefaultCalendarService;
import com.lannefen.commons.i18n.LocalizationMessages;

import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class LocaleCalendarMessagesTest {

    @Test
    public void parsesLocales() {
        assertEquals(new Locale("es", "ES"), LocaleUtils.parseLocale("es_ES"));
        // Everything after the country, underscores included, becomes the variant.
        assertEquals(new Locale("es", "ES", "a_b"), LocaleUtils.parseLocale("es_ES_a_b"));
        assertEquals(new Locale("en"), LocaleUtils.parseLocale("en"));
        // A one-letter string is expected to fall back to the given default locale.
        assertEquals(Locale.FRENCH, LocaleUtils.parseLocale("e", Locale.FRENCH));
        assertEquals(Locale.FRENCH, new LocaleUtils().getAsLocale(Locale.FRENCH));
        assertEquals(new Locale("ca", "ES"), new LocaleUtils().getAsLocale("ca_ES"));
        // An Integer is neither a Locale nor a String, and it is expected to give null.
        assertNull(new LocaleUtils().getAsLocale(42));
    }

    @Test
    public void calendarGivesTheCurrentMoment() {
        long before = System.currentTimeMillis();
        Date now = DefaultCalendarService.__().getDate(Locale.ENGLISH);
        // The returned moment must fall between the two clock readings taken around the call.
        assertTrue(now.getTime() >= before && now.getTime() <= System.currentTimeMillis());
        assertTrue(DefaultCalendarService.__().getCalendar().getTimeInMillis() >= before);
        assertTrue(DefaultCalendarService.__().getDate().getTime() >= before);
    }

    @Test
    public void messagesResolveOrShowThePlaceholder() {
        assertEquals("Hola Ana, tienes 3 documentos",
                LocalizationMessages.getMessage(Locale.ENGLISH, "i18n.test", "greeting", "Ana", 3));
        // With null arguments the pattern comes back unformatted, placeholders included.
        assertEquals("Hola {0}, tienes {1} documentos",
                LocalizationMessages.getMessage(Locale.ENGLISH, "i18n.test", "greeting", (Object[]) null));
        assertEquals("???missing, args[a,1,]???",
                LocalizationMessages.getMessage(Locale.ENGLISH, "i18n.test", "missing", "a", 1));
        // An unknown bundle gives the same placeholder form as an unknown key, here with an empty
        // argument list.
        assertEquals("???greeting, args[]???", LocalizationMessages.getMessage(Locale.ENGLISH, "i18n.none", "greeting"));
    }
}
