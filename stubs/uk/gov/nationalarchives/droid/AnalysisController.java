/*
 * Stand-in for the DROID 3 API (uk.gov.nationalarchives.droid), which no registry we reach serves.
 * A thin layer over the served droid-core 6, which parses the PRONOM signature file and runs the
 * identification. Only the members this project calls.
 */
package uk.gov.nationalarchives.droid;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import uk.gov.nationalarchives.droid.core.SignatureFileParser;
import uk.gov.nationalarchives.droid.core.signature.droid6.FFSignatureFile;

public class AnalysisController {

    private FFSignatureFile sigFile;

    /**
     * Reads and prepares the signature file at the URL. droid-core parses a file path, so the
     * content is copied to a temporary file first.
     */
    public void readSigFile(URL signatureFileURL) throws Exception {
        Path copy = Files.createTempFile("droid-signatures", ".xml");
        try (InputStream in = signatureFileURL.openStream()) {
            Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
            FFSignatureFile parsed = new SignatureFileParser().parseSigFile(copy);
            parsed.prepareForUse();
            sigFile = parsed;
        } finally {
            Files.delete(copy);
        }
    }

    public FFSignatureFile getSigFile() {
        return sigFile;
    }
}
