/*
 * Tests the XML helper singleton. It covers parsing from a stream and from a string, building an
 * empty document, applying an XSLT stylesheet, and validating bytes against a schema resource.
 * Validation is expected to return false, not throw, for content that breaks the schema or is not
 * XML at all.
 */
package com.lannefen.commons.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.w3c.dom.Document;

public class XMLUtilsTest {

    /**
     * A small note document that the schema resource accepts and the stylesheet reads.
     */
    private static final String NOTE = "<note><to>Ana</to><body>Hola</body></note>";

    @Test
    public void parsesBuildsAndTransforms() throws Exception {
        XMLUtils xml = XMLUtils.instance();
        Document doc = xml.parser(new ByteArrayInputStream(NOTE.getBytes(StandardCharsets.UTF_8)));
        assertEquals("Ana", doc.getElementsByTagName("to").item(0).getTextContent());
        assertEquals("Hola", xml.parser(NOTE).getElementsByTagName("body").item(0).getTextContent());

        Document created = xml.getNewDocument();
        created.appendChild(created.createElementNS("urn:psa", "psa:root"));
        assertEquals("urn:psa", created.getDocumentElement().getNamespaceURI());

        String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:output method=\"text\"/><xsl:template match=\"/note\">To: <xsl:value-of select=\"to\"/>"
                + "</xsl:template></xsl:stylesheet>";
        StringWriter out = new StringWriter();
        // transform takes the stylesheet first, then the input, then the result; the text output
        // method yields just the template's text, with no XML declaration.
        xml.transform(new StreamSource(new StringReader(xsl)), new StreamSource(new StringReader(NOTE)), new StreamResult(out));
        assertEquals("To: Ana", out.toString());
    }

    @Test
    public void validatesAgainstASchema() throws Exception {
        byte[] schema = NIOUtils.resourceAsBytes("schemas/note.xsd");
        assertTrue(XMLUtils.instance().validateSchema(schema, NOTE.getBytes(StandardCharsets.UTF_8)));
        // This note lacks its body element, and that alone makes the schema reject it.
        assertFalse(XMLUtils.instance().validateSchema(schema, "<note><to>Ana</to></note>".getBytes(StandardCharsets.UTF_8)));
        // Bytes that are not XML give false as well, not a parse exception.
        assertFalse(XMLUtils.instance().validateSchema(schema, "not xml".getBytes(StandardCharsets.UTF_8)));
    }
}
