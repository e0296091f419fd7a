/*
 * Constants for sending mail: the default protocol name and port, header names, multipart subtype
 * names, configuration keys for SMTP credentials, and Catalan texts for notices about certificates
 * and signature policies. Each notice has a subject, an introduction and a title, for items that
 * have expired or been revoked and for items that will expire soon.
 */
package com.lannefen.commons.helper;

/**
 * Common magic names
 */
public class MagicNamesMail {

    protected MagicNamesMail() {}

    public static final String DEFAULT_PROTOCOL = "smtp";
    /**
     * 25 is the standard SMTP port and goes with DEFAULT_PROTOCOL.
     */
    public static final int DEFAULT_PORT        = 25;

    public static final String HEADER_MESSAGE_ID = "Message-ID";
    /**
     * Content-ID lets one part of a related multipart refer to another, inline part.
     */
    public static final String HEADER_CONTENT_ID = "Content-ID";
    
    // MIME Types
    public static final String MIME_MULTIPART_SIGNED    = "signed";
    /**
     * These are bare subtype names, without the multipart/ prefix.
     */
    public static final String MIME_MULTIPART_RELATED   = "related";
    public static final String MIME_MULTIPART_MIXED     = "mixed";
    
    // Mail config
    public static final String KEY_MAIL_SMTP_USER       = "mail.smtp.user";
    /**
     * This names the configuration key only and holds no password value.
     */
    public static final String KEY_MAIL_SMTP_PASSWORD   = "mail.smtp.password";
    
    // Message templates Certificates
    public static final String SUBJECT_CERTS_EXPIRED_OR_REVOKED  = "Caducitat o revocació de certificats a PSA";
    /**
     * The introduction comes before a list of the affected certificates.
     */
    public static final String CERTS_EXPIRED_OR_REVOKED_INTRO_TEXT = "A continuació es mostra la nova llista de certificats caducats o revocats: ";
    public static final String CERTS_EXPIRED_OR_REVOKED_TITLE     = "Atenció! Hi ha certificats al sistema PSA que han caducat o han estat revocats.";

    public static final String SUBJECT_CERTS_ABOUT_EXPIRE  = "Caducitat de certificats a PSA";
    public static final String CERTS_ABOUT_EXPIRE_INTRO_TEXT = "A continuació es mostra la llista de certificats que caducaran pròximament: ";
    public static final String CERTS_ABOUT_EXPIRE_TITLE     = "Atenció! Hi ha certificats al sistema PSA que caducaran pròximament.";

    // Message templates Instance Certificate
    public static final String SUBJECT_INSTANCE_CERT_EXPIRED_OR_REVOKED      = "Caducitat o revocació del certificat d'Instància de PSA";
    /**
     * Unlike the list notices, this introduction comes before the details of a single certificate.
     */
    public static final String INSTANCE_CERT_EXPIRED_OR_REVOKED_INTRO_TEXT   = "El certificat d'Instància de PSA ja no és vàlid. La informació del certificat es la següent:";
    public static final String INSTANCE_CERT_EXPIRED_OR_REVOKED_EXPIRE_TITLE = "Atenció! El certificat d'Instància de PSA ja no és válid.";

    public static final String SUBJECT_INSTANCE_CERT_ABOUT_EXPIRED = "Caducitat del certificat d'Instància de PSA";
    public static final String INSTANCE_CERT_ABOUT_EXPIRE_INTRO_TEXT = "El certificat d'Instància de PSA caducarà pròximament. La informació del certificat es la següent:";
    public static final String INSTANCE_CERT_ABOUT_EXPIRE_TITLE = "Atenció! El certificat d'Instància de PSA caducarà pròximament.";

    // Message templates Policies
    public static final String SUBJECT_POLICIES_EXPIRED          = "Caducitat de polítiques de signatura a PSA";
    public static final String POLICIES_EXPIRED_INTRO_TEXT       = "A continuació es mostra la nova llista de polítiques de signatura caducades: ";
    public static final String POLICIES_EXPIRED_TITLE            = "Atenció! Hi ha polítiques de signatura al sistema PSA que han caducat.";

    /**
     * Same subject text as SUBJECT_POLICIES_EXPIRED, so both policy notices share one subject
     * line.
     */
    public static final String SUBJECT_POLICIES_ABOUT_EXPIRE     = "Caducitat de polítiques de signatura a PSA";
    public static final String POLICIES_ABOUT_EXPIRE_INTRO_TEXT  = "A continuació es mostra la llista de polítiques de signatura que caducaran pròximament: ";
    public static final String POLICIES_ABOUT_EXPIRE_TITLE       = "Atenció! Hi ha polítiques de signatura al sistema PSA que caducaran pròximament.";

}
