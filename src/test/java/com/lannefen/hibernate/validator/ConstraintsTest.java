/*
 * Runs Hibernate Validator's ClassValidator over a bean whose getters all return the same bytes,
 * each under a different constraint. Each test feeds in one sample and reads only the message for
 * the property it targets, since the other constraints may fail on that sample. A property with no
 * entry in the map passed validation.
 */
package com.lannefen.hibernate.validator;

import static org.junit.Assert.assertEquals;

import com.lannefen.commons.pronom.TestFiles;
import com.lannefen.commons.security.TestCertificates;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidValue;
import org.junit.Test;

public class ConstraintsTest {

    /**
     * A single sample for both CSS properties: it must pass at the default level and fail at HIGH.
     */
    private static final String STYLE = "p { color: red; }";

    /**
     * All five getters share one byte array, so a single validation checks every constraint
     * against the same content.
     */
    public static class Upload {
        private final byte[] content;

        Upload(byte[] content) {
            this.content = content;
        }

        @DerCertificate
        public byte[] getCertificate() {
            return content;
        }

        /**
         * A PDF 1.4 sample must pass and a PNG must fail.
         */
        @Pronom(allowedMimeTypes = { "application/pdf" }, allowedIds = { "fmt/18" })
        public byte[] getDocument() {
            return content;
        }

        /**
         * The schema is resolved by this path. A note with both to and body passes, and one
         * without to fails.
         */
        @XmlFile(schema = "schemas/note.xsd")
        public byte[] getNote() {
            return content;
        }

        @CSSFile
        public byte[] getStyle() {
            return content;
        }

        @CSSFile(validationLevel = CssLevel.HIGH)
        public byte[] getStrictStyle() {
            return content;
        }
    }

    /** The message of each property that the bean's content breaks. */
    private static Map<String, String> invalid(byte[] content) {
        Map<String, String> messages = new HashMap<String, String>();
        // Property names drop "get" and lower the first letter, so getStrictStyle is reported as
        // "strictStyle". Each property carries one constraint, so no message is overwritten in the
        // map.
        for (InvalidValue value : new ClassValidator<Upload>(Upload.class).getInvalidValues(new Upload(content))) {
            messages.put(value.getPropertyName(), value.getMessage());
        }
        return messages;
    }

    @Test
    public void derCertificate() throws Exception {
        // The certificate's DER encoding passes, while a PDF's bytes fail to parse as a
        // certificate.
        assertEquals(null, invalid(TestCertificates.user("Ana", "12345678Z", 1).getEncoded()).get("certificate"));
        assertEquals("is not a valid X.509 certificate", invalid(TestFiles.pdf("1.4")).get("certificate"));
    }

    @Test
    public void pronom() throws Exception {
        assertEquals(null, invalid(TestFiles.pdf("1.4")).get("document"));
        assertEquals("is not a file of an allowed format", invalid(TestFiles.png()).get("document"));
    }

    @Test
    public void xmlFile() throws Exception {
        assertEquals(null, invalid("<note><to>Ana</to><body>Hi</body></note>".getBytes("UTF-8")).get("note"));
        assertEquals("is not an XML document valid against its schema",
                invalid("<note><body>Hi</body></note>".getBytes("UTF-8")).get("note"));
    }

    @Test
    public void cssFileFollowsTheLevel() throws Exception {
        Map<String, String> messages = invalid(STYLE.getBytes("UTF-8"));
        assertEquals(null, messages.get("style"));
        // The missing background-color is a level-2 warning, counted at HIGH only.
        assertEquals("is not a valid CSS style sheet", messages.get("strictStyle"));
        // A misspelt property name breaks even the default level.
        assertEquals("is not a valid CSS style sheet", invalid("p { colr: red; }".getBytes("UTF-8")).get("style"));
    }
}
