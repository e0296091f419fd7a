/*
 * Stand-in for the DROID 3 API (uk.gov.nationalarchives.droid), which no registry we reach serves.
 * The base of the byte readers that droid-core 6 identifies: it keeps the hits and the
 * classification, and leaves the bytes to the subclass. Only the members this project calls,
 * and those that droid-core's reader interface requires.
 */
package uk.gov.nationalarchives.droid.binFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.byteseek.io.reader.ByteArrayReader;
import net.byteseek.io.reader.WindowReader;
import uk.gov.nationalarchives.droid.IdentificationFile;
import uk.gov.nationalarchives.droid.core.signature.ByteReader;
import uk.gov.nationalarchives.droid.core.signature.FileFormatHit;

public abstract class AbstractByteReader implements ByteReader {

    public static final int NO_IDENT = 0;
    public static final int POSITIVE_IDENT = 1;
    public static final int TENTATIVE_IDENT = 2;
    public static final int ERROR_IDENT = 3;

    protected IdentificationFile myIDFile;

    private final List<FileFormatHit> hits = new ArrayList<FileFormatHit>();
    private int classification = NO_IDENT;
    private boolean classified;
    private String identificationWarning;

    protected AbstractByteReader(IdentificationFile theIDFile) {
        this.myIDFile = theIDFile;
    }

    public void setPositiveIdent() {
        classify(POSITIVE_IDENT);
    }

    public void setTentativeIdent() {
        classify(TENTATIVE_IDENT);
    }

    public void setNoIdent() {
        classify(NO_IDENT);
    }

    public void setErrorIdent() {
        classify(ERROR_IDENT);
    }

    private void classify(int value) {
        classification = value;
        classified = true;
    }

    public boolean isClassified() {
        return classified;
    }

    public int getClassification() {
        return classification;
    }

    public void setIdentificationWarning(String warning) {
        identificationWarning = warning;
    }

    public String getIdentificationWarning() {
        return identificationWarning;
    }

    public void addHit(FileFormatHit hit) {
        hits.add(hit);
    }

    public void removeHit(int index) {
        hits.remove(index);
    }

    public int getNumHits() {
        return hits.size();
    }

    public FileFormatHit getHit(int index) {
        return hits.get(index);
    }

    public String getFilePath() {
        return myIDFile.getFilePath();
    }

    public String getFileName() {
        return new File(myIDFile.getFilePath()).getName();
    }

    /** droid-core matches its signatures through a window reader over the bytes. */
    public WindowReader getWindowReader() {
        return new ByteArrayReader(getbuffer());
    }

    public void close() {
    }
}
