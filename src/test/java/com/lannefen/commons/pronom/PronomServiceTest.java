/*
 * Tests the PRONOM format service on small PDF, PNG, zip, ODT and DOCX files written once per
 * class to a temporary folder. One broad service, built directly, allows the document, image, zip
 * and XML values. Narrower services come from the factory or the constructor to check that
 * validation follows the allowed ids and MIME types each one was given. The tests also cover
 * identifying from paths, files, streams and bytes, telling PDF, ODF and OOXML apart, batch
 * lookups, a localized error for a missing file, and loading allowed values from a properties
 * file.
 */
package com.lannefen.commons.pronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannefen.commons.pronom.api.IPronomService;
import com.lannefen.commons.pronom.api.PronomException;
import com.lannefen.commons.pronom.spi.LoadFormats;
import com.lannefen.commons.pronom.spi.PronomService;
import com.lannefen.commons.pronom.spi.PronomServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PronomServiceTest {

    /**
     * A class rule gives one folder that all tests share, matching the files written once in the
     * BeforeClass method.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static IPronomService all;
    private static File pdf, png, zip, odt, docx;

    @BeforeClass
    public static void files() throws Exception {
        List<String> ids = new ArrayList<String>();
        Collections.addAll(ids, MagicNamesPronom.PDF_ALLOWED_PRONOMIDS);
        Collections.addAll(ids, MagicNamesPronom.ODF_ALLOWED_PRONOMIDS);
        Collections.addAll(ids, MagicNamesPronom.IMAGE_ALLOWED_PRONOMIDS);
        // No OOXML id is added here; the DOCX validation below relies on the ZIP id together with
        // the allowed OOXML MIME types.
        ids.add(MagicNamesPronom.ZIP);
        List<String> mimes = new ArrayList<String>();
        Collections.addAll(mimes, MagicNamesPronom.ODF_ALLOWED_MIMETYPES);
        Collections.addAll(mimes, MagicNamesPronom.OOXML_ALLOWED_MIMETYPES);
        Collections.addAll(mimes, MagicNamesPronom.IMAGE_ALLOWED_MIMETYPES);
        Collections.addAll(mimes, MagicNamesPronom.PDF_MIMETYPE, MagicNamesPronom.APPLICATION_XML_MIMETYPE);
        all = new PronomService(mimes, ids);

        File root = dir.getRoot();
        // TestFiles builds the sample contents, the PDF with version 1.4, and writes each one
        // under the shared folder.
        pdf = TestFiles.write(root, "doc.pdf", TestFiles.pdf("1.4"));
        png = TestFiles.write(root, "image.png", TestFiles.png());
        zip = TestFiles.write(root, "plain.zip", TestFiles.zip());
        odt = TestFiles.write(root, "text.odt", TestFiles.odf(MagicNamesPronom.ODT_OTT_MIMETYPE));
        docx = TestFiles.write(root, "text.docx", TestFiles.docx());
    }

    @Test
    public void pdfIsIdentifiedAndAllowed() {
        IPronomService service = PronomServiceFactory.instance().getPronomService(
                Arrays.asList(MagicNamesPronom.PDF_MIMETYPE), Arrays.asList(MagicNamesPronom.PDF_ALLOWED_PRONOMIDS));
        // Identification returns a list of ids, here with one entry.
        assertEquals(Arrays.asList("fmt/18"), service.getPronomId(pdf));
        assertEquals("application/pdf", service.getMimetype(pdf.getPath()));
        assertTrue(service.validate(pdf));
        assertTrue(service.validate(pdf.getPath()));
    }

    @Test
    public void servicesFromTheFactoryKeepTheirOwnFormats() {
        IPronomService forPdf = PronomServiceFactory.instance().getPronomService(
                Arrays.asList(MagicNamesPronom.PDF_MIMETYPE), Arrays.asList(MagicNamesPronom.PDF_ALLOWED_PRONOMIDS));
        // Two factory services with different allowed lists must not share state, and each one
        // rejects the other's format.
        IPronomService forPng = PronomServiceFactory.instance().getPronomService(
                Arrays.asList(MagicNamesPronom.IMAGE_ALLOWED_MIMETYPES), Arrays.asList(MagicNamesPronom.IMAGE_ALLOWED_PRONOMIDS));
        assertTrue(forPdf.validate(pdf));
        assertFalse(forPdf.validate(png));
        assertTrue(forPng.validate(png));
        assertFalse(forPng.validate(pdf));
    }

    @Test
    public void imagesZipsAndOpenDocumentsAreIdentified() throws Exception {
        assertEquals(Arrays.asList("fmt/11"), all.getPronomId(png.getPath()));
        assertEquals("image/png", all.getMimetype(png));
        // A stream is accepted as input, just as paths and files are.
        assertEquals(Arrays.asList("x-fmt/263"), all.getPronomId(new ByteArrayInputStream(Files.readAllBytes(zip.toPath()))));
        // A plain zip gets the ZIP MIME type, while the ODT below gets its own type even though
        // its ids include the zip id.
        assertEquals(MagicNamesPronom.ZIP_MIMETYPE, all.getMimetype(zip));
        // droid-core reports every matching signature: an OpenDocument file is a zip too.
        assertEquals(Arrays.asList("x-fmt/263", "fmt/136"), all.getPronomId(odt));
        assertEquals(MagicNamesPronom.ODT_OTT_MIMETYPE, all.getMimetype(odt));
        // Bytes alone are identified too: a GIF header and an XML declaration are enough for a
        // match.
        assertEquals(Arrays.asList("fmt/4"), all.getPronomId("GIF89a\1\0\1\0".getBytes("ISO-8859-1")));
        assertEquals(Arrays.asList("fmt/101"), all.getPronomId("<?xml version=\"1.0\"?><a/>".getBytes("UTF-8")));
    }

    @Test
    public void validateFollowsTheAllowedIdsAndMimeTypes() throws Exception {
        PronomService onlyPdf = new PronomService(Arrays.asList(MagicNamesPronom.PDF_MIMETYPE),
                Arrays.asList(MagicNamesPronom.PDF_ALLOWED_PRONOMIDS));
        // A PNG is rejected by a service whose lists hold only PDF values.
        assertFalse(onlyPdf.validate(png));
        // A zip passes only when its mimetype or [Content_Types].xml names an allowed type.
        assertTrue(all.validate(Files.readAllBytes(docx.toPath())));
        // The plain zip names no allowed type inside the archive, so it fails even though ZIP is
        // an allowed id.
        assertFalse(all.validate(new ByteArrayInputStream(Files.readAllBytes(zip.toPath()))));
        PronomService zipsButNoOoxml = new PronomService(Arrays.asList(MagicNamesPronom.ODF_ALLOWED_MIMETYPES),
                Arrays.asList(MagicNamesPronom.ZIP));
        // The DOCX fails here because this service's MIME list holds only OpenDocument types, even
        // though ZIP is an allowed id.
        assertFalse(zipsButNoOoxml.validate(docx));
        // Bytes of no known format have no mimetype, which is not allowed.
        assertFalse(all.isMimeTypeAllowed(all.getMimetype("plain text".getBytes("UTF-8"))));
    }

    @Test
    public void familiesAreToldApart() {
        assertTrue(all.isPDF(pdf.getPath()));
        assertFalse(all.isPDF(odt.getPath()));
        assertTrue(all.isODF(odt.getPath()));
        // A DOCX is a zip as well, yet isODF tells it apart from an OpenDocument file.
        assertFalse(all.isODF(docx.getPath()));
        assertTrue(all.isOOXML(docx.getPath()));
        // getMimetype names the DOCX type instead of a generic zip type.
        assertEquals(MagicNamesPronom.DOCX_MIMETYPE, all.getMimetype(docx));
        assertFalse(all.isOOXML(odt.getPath()));
    }

    @Test
    public void severalFilesAtOnce() {
        // Batch lookups keep the input order and give one id list per file.
        assertEquals(Arrays.asList(Arrays.asList("fmt/18"), Arrays.asList("fmt/11")),
                all.getPronomIds(new String[] { pdf.getPath(), png.getPath() }));
        assertEquals(Arrays.asList(Arrays.asList("fmt/11")), all.getPronomIds(new File[] { png }));
        assertEquals(Arrays.asList("application/pdf", "image/png"), all.getMimetypes(new File[] { pdf, png }));
        assertEquals(Arrays.asList(MagicNamesPronom.ODT_OTT_MIMETYPE),
                all.getMimetypes(new String[] { odt.getPath() }));
    }

    @Test
    public void missingFileGivesLocalizedPronomException() {
        // The missing file is expected to come out as PronomException, carrying a code and an
        // English message, instead of an I/O exception.
        try {
            all.getPronomId(new File(dir.getRoot(), "missing.pdf"));
            fail("expected PronomException");
        } catch (PronomException e) {
            assertEquals(MagicNamesPronom.PRO0002_FILE_NOT_FOUND, e.getCode());
            assertEquals("The file to identify was not found.", e.getLocalizedMessage(Locale.ENGLISH));
        }
    }

    @Test
    public void allowedValuesLoadFromAPropertiesFile() throws Exception {
        File props = TestFiles.write(dir.getRoot(), "formats.properties",
                "pdf=application/pdf\npng=image/png\n".getBytes("ISO-8859-1"));
        // fileToList is expected to return the property values in the order they were written,
        // without the keys.
        assertEquals(Arrays.asList("application/pdf", "image/png"), new LoadFormats().fileToList(props.getPath()));
    }
}
