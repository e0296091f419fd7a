package com.lannefen.commons.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannefen.commons.report.spi.JasperReportService;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintText;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JasperReportServiceTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static String jasper;
    private static final List<Person> PEOPLE = Arrays.asList(new Person("Ana Garcia"), new Person("Luis Perez"));

    public static class Person {
        private final String name;

        Person(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @BeforeClass
    public static void compile() throws Exception {
        jasper = new File(dir.getRoot(), "people.jasper").getPath();
        JasperCompileManager.compileReportToFile(
                new File(JasperReportServiceTest.class.getResource("/reports/people.jrxml").toURI()).getPath(), jasper);
    }

    private static Map<String, Object> title() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("title", "Signers");
        return parameters;
    }

    private static String pdfText(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        try {
            return new PdfTextExtractor(reader).getTextFromPage(1);
        } finally {
            reader.close();
        }
    }

    @Test
    public void fillsAndExportsThePdf() throws Exception {
        JasperReportService service = new JasperReportService();
        JasperPrint print = service.fillReport(jasper, title(), PEOPLE);
        assertEquals("Ana Garcia", ((JRPrintText) print.getPages().get(0).getElements().get(1)).getText());

        String fromPrint = new File(dir.getRoot(), "print.pdf").getPath();
        service.exportPdf(print, fromPrint);
        String fromPath = new File(dir.getRoot(), "path.pdf").getPath();
        service.exportPdf(jasper, title(), PEOPLE, fromPath);
        String fromFile = new File(dir.getRoot(), "file.pdf").getPath();
        service.exportPdf(new File(jasper), title(), PEOPLE, fromFile);
        String fromStream = new File(dir.getRoot(), "stream.pdf").getPath();
        try (InputStream in = new FileInputStream(jasper)) {
            service.exportPdf(in, title(), PEOPLE, fromStream);
        }
        for (String pdf : new String[] { fromPrint, fromPath, fromFile, fromStream }) {
            String text = pdfText(pdf);
            assertTrue(text, text.contains("Signers") && text.contains("Ana Garcia") && text.contains("Luis Perez"));
        }
    }
}
