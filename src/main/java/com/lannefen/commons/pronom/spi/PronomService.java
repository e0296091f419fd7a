package com.lannefen.commons.pronom.spi;

import com.lannefen.commons.helper.NIOUtils;
import com.lannefen.commons.pronom.MagicNamesPronom;
import com.lannefen.commons.pronom.api.IPronomService;
import com.lannefen.commons.pronom.api.PronomException;
import com.lannefen.commons.pronom.extensions.droid.StreamFileByteReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.gov.nationalarchives.droid.AnalysisController;
import uk.gov.nationalarchives.droid.IdentificationFile;

/**
 * <p>
 * An implementation of the {@link IPronomService} interface that identifies
 * files formats using the PRONOM signature files. It has methods for identify a
 * file using the PRONOMId, its MimeType and you are able to identify the
 * family.
 * <p>
 * To use this you need to call the init method before using the service.
 * </p>
 * 
 */
public class PronomService implements IPronomService {

  private static Logger log = LoggerFactory.getLogger(PronomService.class);

  /**
   * Identifier list of pronoms that are allowed to be uploaded
   */
  private List<String> allowedIds;

  /**
   * Identifier list of mimeTypes that are allowed to be uploaded
   */
  private List<String> allowedMimeTypes;

  /**
   * Pronom analysisController used to interact with the PRONOM signature
   */

  private AnalysisController analysisControl = new AnalysisController();

  /**
   * Constructor of the class
   */
  public PronomService() {
    log.debug("PronomService()-->Default Constructor");
  }

  /**
   * Constructor of the class that load the lists of allowedMimetypes and
   * allowedIds
   * 
   * @param allowedMimetypes
   *          {List<String>} The list of allowed mime types
   * @param allowedIds
   *          {List<String>} The list of allowed pronom ids
   */
  public PronomService(List<String> allowedMimetypes, List<String> allowedIds) {
    log.debug("PronomService()-->");
    init(allowedMimetypes, allowedIds);
  }

  /**
   * Method that initialize using the Pronom signature file version 16
   * 
   * @param allowedMimetypes
   *          {List<String>} allowedMimetypes The list of allowed mime types to
   *          sets
   * @param allowedIds
   *          {List<String>} allowedIds The list of PronomIds to set
   */
  public void init(List<String> allowedMimetypes, List<String> allowedIds) {
    if (log.isDebugEnabled()) {
      log.debug("initilizate");
    }
    setAllowedIds(allowedIds);
    setAllowedMimeTypes(allowedMimetypes);
    log.debug("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7 fileUpload: "
        + NIOUtils.resourceAsURL(MagicNamesPronom.SIGNATURE_FILE));

    try {
      analysisControl.readSigFile(NIOUtils
          .resourceAsURL(MagicNamesPronom.SIGNATURE_FILE));
    }
    catch (Exception e) {
      throw new PronomException(MagicNamesPronom.PRO0001_INVALID_SIGNATURE_FILE, e,
          new Object[] {});
    }
  }

  /**
   * Method that setAllowedIds of the IPronomService interface
   * 
   * @param list
   *          List of PrononId to set
   */
  public void setAllowedIds(List<String> list) {
    if (log.isDebugEnabled()) {
      log.debug("setAllowedIds--> " + list);
    }
    this.allowedIds = list;
  }

  /**
   * Method that getAllowedIds of the IPronomService interface
   * 
   * @return allowedIds {List<String>} The well known PRONOM ids selected in the
   *         service to be complied with
   */
  public List<String> getAllowedIds() {
    if (log.isDebugEnabled()) {
      log.debug("getAllowedIds--> ");
    }
    return this.allowedIds;
  }

  /**
   * Method that setAllowedMimeTypes of the IPronomService interface
   * 
   * @param list
   *          List of MimeTypes to set
   */
  public void setAllowedMimeTypes(List<String> list) {
    if (log.isDebugEnabled()) {
      log.debug("setAllowedMimeTypes--> " + list);
    }
    this.allowedMimeTypes = list;
  }

  /**
   * Method that getAllowedMimeTypes of the IPronomService interface
   * 
   * @return allowedMimeTypes {List<String>} The mimetypes selected in the
   *         service to validate
   */
  public List<String> getAllowedMimeTypes() {
    if (log.isDebugEnabled()) {
      log.debug("getAllowedMimeTypes--> ");
    }
    return this.allowedMimeTypes;
  }

  /**
   * Method that validate of the IPronomService interface
   * 
   * @param fileName
   *          :String The name of the file to be validated
   * @return true The document is valid false The document is not valid
   */
  public boolean validate(String fileName) {
    if (log.isDebugEnabled()) {
      log.debug("validate --> fileName: " + fileName);
    }
    try {
      return validate(NIOUtils.getBytes(fileName));
    }
    catch (FileNotFoundException e) {
      throw new PronomException(MagicNamesPronom.PRO0002_FILE_NOT_FOUND, e, new Object[] {});
    }

  }

  /**
   * Method that validate of the IPronomService interface
   * 
   * @param File
   *          file
   * @return true The document is valid false The document is not valid
   */
  public boolean validate(File file) {
    if (log.isDebugEnabled()) {
      log.debug("validate --> file");
    }
    try {
      return validate(NIOUtils.getBytes(file));
    }
    catch (FileNotFoundException e) {
      throw new PronomException(MagicNamesPronom.PRO0002_FILE_NOT_FOUND, e, new Object[] {});
    }
  }

  /**
   * Method that validate of the IPronomService interface
   * 
   * @param byte[]
   *          bytes
   * @return true The document is valid false The document is not valid
   */
  public boolean validate(byte[] value) {
    if (log.isDebugEnabled()) {
      log.debug("validate --> byte[]");
    }
    return this.isValidDocument(value);
  }

  /**
   * Method that validate of the IPronomService interface
   * 
   * @param {InputStream}
   *          file
   * @return true The document is valid false The document is not valid
   */
  public boolean validate(InputStream is) {
    return this.isValidDocument(NIOUtils.getBytes(is));
  }

  /**
   * Method that implements validate for Byte[] validation this is the method to
   * implement to validate using the pronomId list and format list specified
   * 
   * @param value
   *          The stream of the file to validate
   * @return true if is valid false if is not valid
   */
  private boolean isValidDocument(byte[] value) {
    if (log.isDebugEnabled()) {
      log.debug("isValidDocument--> value: " + value);
    }
    List<String> pronoms = this.getPronomId(value);
    boolean bAllowed = false;
    log.debug("pronoms--> " + pronoms);
    for (String pronom : pronoms) {
      if (isPronomAllowed(pronom)) {
        bAllowed = false;

        if (pronom.equals(MagicNamesPronom.ZIP)) {
          try {
            // Zip detected. Let's see if it's an OpenOffice relate file
            ByteArrayInputStream inStream = new ByteArrayInputStream(value);
            ZipInputStream in = new ZipInputStream(inStream);
            ZipEntry entry = in.getNextEntry();
            log.debug("entry: " + entry.getName());
            // mimetype or [Content_Types].xml
            if (entry.getName().equals(MagicNamesPronom.MIMETYPE)
                || entry.getName().equals(MagicNamesPronom.CONTENT_TYPE)) {
              if (this.isValidMimeType(in)) {
                bAllowed = true;
              }
            }
            in.close();
            return bAllowed;
          }
          catch (Exception e) {
            return false;
          }
        }
        else {
          // other than zip pronom id
          String mimetype = getMimetype(value);
          return this.isMimeTypeAllowed(mimetype);
        }
      }

    }
    return bAllowed;
  }

  private boolean isValidMimeType(ZipInputStream in) {
    // Read mimetype / [Content_Types].xml that identifies OpenOffice.org OXML
    return this.getMimeType(in) != null;
  }

  private String getMimeType(ZipInputStream in) {
    String result = null;
    try {
      int len = 0;
      byte[] buf = new byte[1024];
      StringBuffer buffer = new StringBuffer();
      while ((len = in.read(buf)) > 0) {
        buffer.append(new String(buf, 0, len));
      }
      String mimetype = buffer.toString().trim();
      log.debug("\t\t\t\t MIME: " + mimetype);
      // [Content_Types].xml names the type among other text: keep the most specific allowed
      // type that it names, not the whole text.
      for (String mimeType : allowedMimeTypes) {
        if (mimetype.indexOf(mimeType) != -1
            && (result == null || mimeType.length() > result.length())) {
          result = mimeType;
        }
      }
    }
    catch (Exception e) {
      log.warn("isValidMimeType()--->Ocurrio un error. {}", e.getMessage());
    }
    return result;
  }

  /**
   * Method that getPronomId of the IPronomService interface this method is to
   * get the pronomId of the specified file.
   * 
   * @param fileName
   *          Full path of the file to validate
   * @return {List<String>} list With the pronomIds of the file
   */
  public List<String> getPronomId(String fileName) {
    if (log.isDebugEnabled()) {
      log.debug("getPronomId --> fileName: " + fileName);
    }
    File file = new File(fileName);
    return this.getPronomId(file);
  }

  /**
   * Method that {@link IPronomService} interface this method is to get the
   * pronomId of the specified file.
   * 
   * @param file
   *          {File} the file to validate
   * @return {List<String>} list With the pronomIds of the file
   */
  public List<String> getPronomId(File file) {
    if (log.isDebugEnabled()) {
      log.debug("getPronomId --> file");
    }

    try {
      return this.getPronomId(NIOUtils.getBytes(file));
    }
    catch (FileNotFoundException e) {
      throw new PronomException(MagicNamesPronom.PRO0002_FILE_NOT_FOUND, e, new Object[] {});
    }
  }

  /**
   * Override for the {@link IPronomService} interface getPronomId(byte[])
   */
  public List<String> getPronomId(byte[] value) {
    log.debug("getPronomId -->");
    log.debug("value: " + value);
    log.debug("this.allowedIds: " + this.allowedIds);
    log.debug("this.allowedMimeTypes: " + this.allowedMimeTypes);
    IdentificationFile identificationFile = new IdentificationFile("");
    StreamFileByteReader byteReader = new StreamFileByteReader(
        identificationFile, value);

    log.debug("this.analysisControl --> " + this.analysisControl);
    log.debug("byteReader --> " + byteReader);
    this.analysisControl.getSigFile().runFileIdentification(byteReader);
    List<String> list = new ArrayList<String>();
    log.debug("getPronomId()---> byteReader.getNumHits(): "
        + byteReader.getNumHits());
    for (int ih = 0; ih < byteReader.getNumHits(); ih++) {

      log.debug("\t\t\t\tPUID: "
              + byteReader.getHit(ih).getFileFormat().getPUID()
              + " -> MIME: "
              + byteReader.getHit(ih).getFileFormat().getMimeType()
              + " -> FORMAT: "
              + byteReader.getHit(ih).getFileFormat().getName()
              + " -> VERSION: "
              + byteReader.getHit(ih).getFileFormat().getVersion()
              + " -> STATUS: " + byteReader.getHit(ih).getHitTypeVerbose()
              + " -> WARN: " + byteReader.getHit(ih).getHitWarning());

      list.add(byteReader.getHit(ih).getFileFormat().getPUID());
    }
    return list;
  }

  /**
   * Override for the {@link IPronomService} interface getPronomId(InputStream)
   */
  public List<String> getPronomId(InputStream is) {
    return getPronomId(NIOUtils.getBytes(is));
  }

  /**
   * Method for get the pronomId of an array of files this is te multiple
   * version of the getPronomId(String) method.
   * 
   * @param fileNames
   *          String[] with the full path names of each file
   * @return A List<List<String>> with the ids for each file
   */
  public List<List<String>> getPronomIds(String[] fileNames) {
    if (log.isDebugEnabled()) {
      log.debug("getPronomIds --> fileNames");
    }
    List<List<String>> list = new ArrayList<List<String>>();
    for (String fileName : fileNames) {
      list.add(this.getPronomId(fileName));
    }
    return list;
  }

  /**
   * Method for get the pronomId of an array of files this is te multiple
   * version of the getPronomId(File) method.
   * 
   * @param files
   *          File[] with the files
   * @return A List<List<String>> with the ids for each file
   */
  public List<List<String>> getPronomIds(File[] files) {
    if (log.isDebugEnabled()) {
      log.debug("getPronomIds --> files");
    }
    List<List<String>> list = new ArrayList<List<String>>();
    for (File file : files) {
      list.add(this.getPronomId(file));
    }
    return list;
  }

  /**
   * Method for identify if a PRONOM Id is allowed inside the list of allowedIds
   * 
   * @param pronomid
   *          The PRONOM id to validate
   * @return true if The Pronom id is inside the list of allowed pronom ids
   */
  public boolean isPronomAllowed(String pronomid) {
    if (log.isDebugEnabled()) {
      log.debug("isPronomAllowed --> pronomId: " + pronomid);
    }
    return this.allowedIds.contains(pronomid);
  }

  /**
   * Method that getMimetype of the {@link IPronomService} interface, this
   * method receive a full filename and return its mimetype
   * 
   * @param fileName
   *          String - Representation of the filename including its full name
   * @return mimetype for the file
   */
  public String getMimetype(String fileName) {
    File file = new File(fileName);
    return this.getMimetype(file);
  }

  /**
   * Method that getMimetype of the IPronomService interface, this method
   * receive a File and return its mimetype
   * 
   * @param file
   * @return mimetype for the file
   */
  public String getMimetype(File file) {
    if (log.isDebugEnabled()) {
      log.debug("getMimetype --> file");
    }
    try {
      return this.getMimetype(NIOUtils.getBytes(file));
    }
    catch (FileNotFoundException e) {
      throw new PronomException(MagicNamesPronom.PRO0002_FILE_NOT_FOUND, e, new Object[] {});
    }
  }

  public String getMimetype(byte[] value) {
    if (log.isDebugEnabled()) {
      log.debug("getMimetype --> byte[]");
    }
    IdentificationFile identificationFile = new IdentificationFile("");
    StreamFileByteReader byteReader = new StreamFileByteReader(
        identificationFile, value);
    this.analysisControl.getSigFile().runFileIdentification(byteReader);
    String result = null;
    for (int ih = 0; ih < byteReader.getNumHits(); ih++) {
      log.debug("\t\t\t\tPUID: "
              + byteReader.getHit(ih).getFileFormat().getPUID()
              + " -> MIME: "
              + byteReader.getHit(ih).getFileFormat().getMimeType()
              + " -> FORMAT: "
              + byteReader.getHit(ih).getFileFormat().getName()
              + " -> VERSION: "
              + byteReader.getHit(ih).getFileFormat().getVersion()
              + " -> STATUS: " + byteReader.getHit(ih).getHitTypeVerbose()
              + " -> WARN: " + byteReader.getHit(ih).getHitWarning());
      result = byteReader.getHit(ih).getFileFormat().getMimeType();

      if (result.equals(MagicNamesPronom.ZIP_MIMETYPE)) {
        try {
          // Zip detected. Let's see if it's an OpenOffice relate file
          ByteArrayInputStream inStream = new ByteArrayInputStream(value);
          ZipInputStream in = new ZipInputStream(inStream);
          ZipEntry entry = in.getNextEntry();
          log.debug("entry: " + entry.getName());
          // mimetype or [Content_Types].xml
          if (entry.getName().equals(MagicNamesPronom.MIMETYPE)
              || entry.getName().equals(MagicNamesPronom.CONTENT_TYPE)) {

            result = this.getMimeType(in);
          }
          in.close();
        }
        catch (Exception e) {
          result = null;
        }

      }
    }
    return result;
  }

  /**
   * Returns the mimetype of each of the given files
   * 
   * @param fileNames
   *          String[] with the full path names
   * @return A List<String> with the mimetype for each file
   */
  public List<String> getMimetypes(String[] fileNames) {
    List<String> list = new ArrayList<String>();
    for (String fileName : fileNames) {
      list.add(this.getMimetype(fileName));
    }
    return list;
  }

  /**
   * Method that getMimetypes for the {@link IPronomService} interface that
   * return the MimeType of the specified array of files
   * 
   * @param files
   * @return A List<String> with the mimetype for each file
   */
  public List<String> getMimetypes(File[] files) {
    List<String> list = new ArrayList<String>();
    for (File file : files) {
      list.add(this.getMimetype(file));
    }
    return list;
  }

  /**
   * Method that isMimeTypeAllowed for the {@link IPronomService} interface, it
   * is to identify if a Mime type for a file is allowed to be uploaded
   * 
   * @param mime a mimetype in STRING format
   */
  public boolean isMimeTypeAllowed(String mime) {
    if (log.isDebugEnabled()) {
      log.debug("isMimeTypeAllowed --> mime: " + mime);
    }
    boolean isAllowed = false;
    for (String mimeType : allowedMimeTypes) {
      log.debug("isMimeTypeAllowed --> mimeType: " + mimeType);
      if (mime != null && mime.indexOf(mimeType) != -1) {
        isAllowed = true;
        log.debug("isMimeTypeAllowed --> contains: " + mimeType);
        break;
      }
    }
    return isAllowed;
  }

  public boolean isPDF(String path) {
    List<String> pronomIds = this.getPronomId(path);
    String mime = this.getMimetype(path);
    boolean isPdf = false;
    for (String tmp : MagicNamesPronom.PDF_ALLOWED_PRONOMIDS) {
      if (pronomIds.contains(tmp) && MagicNamesPronom.PDF_MIMETYPE.equals(mime))
        isPdf = true;
    }
    return isPdf;
  }

  public boolean isODF(String path) {
    List<String> pronomIds = this.getPronomId(path);
    boolean isOdf = false;
    for (String tmp : MagicNamesPronom.ODF_ALLOWED_PRONOMIDS) {
      if (pronomIds.contains(tmp))
        isOdf = true;
    }
    if (!isOdf) {
      String mime = this.getMimetype(path);
      for (String tmp : MagicNamesPronom.ODF_ALLOWED_MIMETYPES) {
        if (tmp.equals(mime))
          isOdf = true;
      }
    }

    return isOdf;
  }

  public boolean isOOXML(String path) {
    String mime = this.getMimetype(path);
    boolean isOoXml = false;
    for (String tmp : MagicNamesPronom.OOXML_ALLOWED_MIMETYPES) {
      if (tmp.equals(mime))
        isOoXml = true;
    }
    return isOoXml;
  }

}
