/*
 * Shared constants for character encodings, content types and text separators. The protected
 * constructor means instances can only be created within the package or by subclasses.
 */
package com.lannefen.commons.helper;

/**
 * Common magic names
 */
public class MagicNamesEncodings {

    protected MagicNamesEncodings() {}
    
    public static final String ENCODING_UTF_8 = "UTF-8";
    public static final String ENCODING_ISO_8859_1 = "ISO-8859-1";
    
    public static final String CONTENT_TYPE_IMAGE_GIF   = "image/gif";
    public static final String CONTENT_TYPE_TEXT_PLAIN  = "text/plain";
    public static final String CONTENT_TYPE_HTML        = "text/html";
    
    public static final String UNDERSCORE               = "_";
    public static final String CARRY_RETURN             = "\r";
    public static final String LINE_FEED                = "\n";
    public static final String VOID_STRING              = "";
    /**
     * Same empty value as VOID_STRING, under a second name.
     */
    public static final String EMPTY_STRING              = "";
    
    public static final char PDF_END_CHAR               = '\0';
    
    
    public static final String SIGN_MINUS = "-";
}
