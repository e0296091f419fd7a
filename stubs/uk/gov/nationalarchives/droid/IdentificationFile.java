/*
 * Stand-in for the DROID 3 API (uk.gov.nationalarchives.droid), which no registry we reach serves:
 * the file under identification, known by its path. Only the members this project calls.
 */
package uk.gov.nationalarchives.droid;

public class IdentificationFile {

    private final String filePath;

    public IdentificationFile(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
