/*
 * Prints what a file's bytes are. It builds one PRONOM service from the PDF, OpenDocument, image,
 * zip and XML ids and the PDF, zip, XML, image, OpenDocument and OOXML MIME types, then reads the
 * whole named file into memory. It asks the service for the file's ids and MIME type, and when the
 * bytes are recognised as an X.509 certificate it also prints the subject, issuer, hex serial and
 * NIF.
 */
package com.lannefen.example;

import com.lannefen.commons.helper.NIOUtils;
import com.lannefen.commons.helper.X509Utils;
import com.lannefen.commons.pronom.MagicNamesPronom;
import com.lannefen.commons.pronom.api.IPronomService;
import com.lannefen.commons.pronom.spi.PronomServiceFactory;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Example: prints the PRONOM ids and MIME type of the file given as the argument and, when it is
 * an X.509 certificate, its subject, issuer, serial and NIF.
 */
public class IdentifyFile {

    public static void main(String[] args) throws Exception {
        // Exactly one argument is expected; otherwise the usage line goes to stderr and the
        // process exits with status 2, so args[0] below is never read out of range.
        if (args.length != 1) {
            System.err.println("usage: IdentifyFile FILE");
            System.exit(2);
        }
        // The ids and MIME types are gathered into two lists before the service is made, because
        // the factory takes both together.
        List<String> ids = new ArrayList<String>();
        Collections.addAll(ids, MagicNamesPronom.PDF_ALLOWED_PRONOMIDS);
        Collections.addAll(ids, MagicNamesPronom.ODF_ALLOWED_PRONOMIDS);
        Collections.addAll(ids, MagicNamesPronom.IMAGE_ALLOWED_PRONOMIDS);
        // ZIP and XML are single ids, added one by one instead of as whole arrays.
        Collections.addAll(ids, MagicNamesPronom.ZIP, MagicNamesPronom.XML_PRONOM_ID);
        List<String> mimes = new ArrayList<String>();
        Collections.addAll(mimes, MagicNamesPronom.PDF_MIMETYPE, MagicNamesPronom.ZIP_MIMETYPE,
                MagicNamesPronom.APPLICATION_XML_MIMETYPE);
        Collections.addAll(mimes, MagicNamesPronom.IMAGE_ALLOWED_MIMETYPES);
        Collections.addAll(mimes, MagicNamesPronom.ODF_ALLOWED_MIMETYPES);
        Collections.addAll(mimes, MagicNamesPronom.OOXML_ALLOWED_MIMETYPES);
        // The factory takes the MIME types first and the ids second.
        IPronomService pronom = PronomServiceFactory.instance().getPronomService(mimes, ids);

        // The file is read once into a byte array, and that same array feeds both identification
        // and the certificate check.
        byte[] content = NIOUtils.getBytes(args[0]);
        System.out.println("PRONOM ids: " + pronom.getPronomId(content));
        System.out.println("MIME type: " + pronom.getMimetype(content));
        // Certificate fields are read only when the bytes are recognised as X.509, so other files
        // print just the two identification lines.
        if (X509Utils.isCertificateX509(content)) {
            X509Certificate certificate = X509Utils.getX509CertificateFromBytes(content);
            System.out.println("Subject: " + X509Utils.getSubject(certificate));
            System.out.println("Issuer: " + X509Utils.getIssuer(certificate));
            System.out.println("Serial: " + X509Utils.getSerialAsHexString(certificate));
            System.out.println("NIF: " + X509Utils.getNIFFromCert(certificate));
        }
    }
}
