package com.lannefen.commons.pronom;

/**
 * Class described all constants for this library.
 */
public class MagicNamesPronom {
	/**
	 * Protected, so only this package and subclasses can create it, while subclasses can still
	 * inherit the constants. The class holds only static constants and has no state of its own.
	 * PRONOM IDs come with either the "fmt/" or "x-fmt/" prefix, so always compare the whole
	 * string. The numbers also don't follow version order: PDFE_1A_2001_ID is "fmt/157" while
	 * PDFE_1A_2003_ID is "fmt/146". So the allowed-ID arrays only work as value sets, not as
	 * ranges or ordered lists. IMAGE_MIMETYPE is the prefix "image/", which matches any image
	 * subtype, not only the four in IMAGE_ALLOWED_MIMETYPES. UNKNOWN_MIMETYPE has no
	 * "type/subtype" slash, so it can't equal any of the MIME constants here. The PRO000x values
	 * are lookup keys, not message text.
	 */
	protected MagicNamesPronom() {
		super();
	}

	/** Default Digital Reference File */
	public static final String SIGNATURE_FILE = "DROID_SignatureFile_V16.xml";
	/**
	 * Internal OpenOffice/OpenDocument marker (this must be the first entry in a file)
	 */
	public static final String MIMETYPE = "mimetype";

	/** Each minedata file has this marker */
	public static final String CONTENT_TYPE = "[Content_Types].xml";

	/** Pronom Id to test ZIP file */
	public static final String ZIP = "x-fmt/263";

	/** IMAGE_MIMETYPE. */
	public static final String IMAGE_MIMETYPE = "image/";
	/** DEFAULT JPG EXIF RAW . */
	public static final String JPG_RAW_ID = "fmt/41";
	/** DEFAULT JPG EXIF 1.0.0. */
	public static final String JPG_1_0_0_ID = "fmt/42";
	/** DEFAULT JPG EXIF 2.0. */
	public static final String JPG_2_0_ID = "x-fmt/398";
	/** DEFAULT JPG EXIF 2.1. */
	public static final String JPG_2_1_ID = "x-fmt/390";
	/** DEFAULT JPG EXIF 2.2. */
	public static final String JPG_2_2_ID = "x-fmt/391";
	/** DEFAULT JPG JTIP. */
	public static final String JPG_JTIP_ID = "fmt/149";
	/** DEFAULT JPG JFIF 1.0.1. */
	public static final String JPG_1_0_1_ID = "fmt/43";
	/** DEFAULT JPG JFIF 1.0.2. */
	public static final String JPG_1_0_2_ID = "fmt/44";
	/** DEFAULT JPG 1.0. */
	public static final String JPG_1_0_ID = "fmt/112";
	/** DEFAULT XML 1.0. */
	public static final String XML_PRONOM_ID = "fmt/101";
	/** DEFAULT GIF 1987. */
	public static final String GIF_1987_ID = "fmt/3";
	/** DEFAULT GIF 1989. */
	public static final String GIF_1989_ID = "fmt/4";
	/** DEFAULT PNG 1.0. */
	public static final String PNG_1_0_ID = "fmt/11";
	/** DEFAULT PNG 1.1. */
	public static final String PNG_1_1_ID = "fmt/12";
	/** DEFAULT PNG 1.2. */
	public static final String PNG_1_2_ID = "fmt/13";
	/** DEFAULT TIFF 3. */
	public static final String TIFF_3_ID = "fmt/7";
	/** DEFAULT TIFF 4. */
	public static final String TIFF_4_ID = "fmt/8";
	/** DEFAULT TIFF 5. */
	public static final String TIFF_5_ID = "fmt/9";
	/** DEFAULT TIFF 6. */
	public static final String TIFF_6_ID = "fmt/10";
	/** DEFAULT DNG 1.1. */
	public static final String DNG_1_1_ID = "fmt/152";
	/** DEFAULT TIFF IT. */
	public static final String TIFF_IT_ID = "fmt/153";
	/** DEFAULT TIFF EP. */
	public static final String TIFF_EP_ID = "fmt/154";
	/** DEFAULT TIFF GEO. */
	public static final String TIFF_GEO_ID = "fmt/155";
	/** DEFAULT TIFF FX. */
	public static final String TIFF_FX_ID = "fmt/156";
	/** DEFAULT IFF 2.0. */
	public static final String EIFF_2_0_ID = "x-fmt/399";
	/** DEFAULT IFF 2.1. */
	public static final String EIFF_2_1_ID = "x-fmt/388";
	/** DEFAULT IFF 2.2. */
	public static final String EIFF_2_2_ID = "x-fmt/387";
	/** DEFAULT PD 1.0. */
	public static final String PDF_1_0_ID = "fmt/14";
	/** DEFAULT PD 1.1. */
	public static final String PDF_1_1_ID = "fmt/15";
	/** DEFAULT PD 1.2. */
	public static final String PDF_1_2_ID = "fmt/16";
	/** DEFAULT PD 1.3. */
	public static final String PDF_1_3_ID = "fmt/17";
	/** DEFAULT PD 1.4. */
	public static final String PDF_1_4_ID = "fmt/18";
	/** DEFAULT PD 1.5. */
	public static final String PDF_1_5_ID = "fmt/19";
	/** DEFAULT PD 1.6. */
	public static final String PDF_1_6_ID = "fmt/20";
	/** DEFAULT PDFE 1 1999. */
	public static final String PDFE_1_1999_ID = "fmt/144";
	/** DEFAULT PDFE 1 2001. */
	public static final String PDFE_1_2001_ID = "fmt/145";
	/** DEFAULT PDFE 1A 2001. */
	public static final String PDFE_1A_2001_ID = "fmt/157";
	/** DEFAULT PDFE 1A 2003. */
	public static final String PDFE_1A_2003_ID = "fmt/146";
	/** DEFAULT PDFE 2 2003. */
	public static final String PDFE_2_2003_ID = "fmt/147";
	/** DEFAULT PDFE 3 2002. */
	public static final String PDFE_3_2002_ID = "fmt/158";
	/** DEFAULT PDFE 3 2003. */
	public static final String PDFE_3_2003_ID = "fmt/148";
	/** DEFAULT ODT OTT. */
	public static final String ODT_OTT_ID = "fmt/136";
	/** DEFAULT ODS OTS. */
	public static final String ODS_OTS_ID = "fmt/137";
	/** DEFAULT ODP OTP. */
	public static final String ODP_OTP_ID = "fmt/138";

	/**
	 * Array of allowed pronom images formats
	 */
	public static final String[] IMAGE_ALLOWED_PRONOMIDS = { JPG_RAW_ID, JPG_1_0_0_ID, JPG_2_0_ID, JPG_2_1_ID, JPG_2_2_ID, JPG_2_2_ID, JPG_JTIP_ID,
			JPG_1_0_1_ID, JPG_1_0_2_ID, JPG_1_0_ID, GIF_1987_ID, GIF_1989_ID, PNG_1_0_ID, PNG_1_1_ID, PNG_1_2_ID, TIFF_3_ID, TIFF_4_ID, TIFF_5_ID, TIFF_6_ID,
			DNG_1_1_ID, TIFF_IT_ID, TIFF_EP_ID, TIFF_GEO_ID, TIFF_FX_ID, EIFF_2_0_ID, EIFF_2_1_ID, EIFF_2_2_ID };

	/**
	 * Array of allowed pronom pdf formats
	 */
	public static final String[] PDF_ALLOWED_PRONOMIDS = { PDF_1_0_ID, PDF_1_1_ID, PDF_1_2_ID, PDF_1_3_ID, PDF_1_4_ID, PDF_1_5_ID, PDF_1_6_ID, PDFE_1_1999_ID,
			PDFE_1_2001_ID, PDFE_1A_2001_ID, PDFE_1A_2003_ID, PDFE_2_2003_ID, PDFE_3_2002_ID, PDFE_3_2003_ID };

	/**
	 * Array of allowed pronom odf formats
	 */
	public static final String[] ODF_ALLOWED_PRONOMIDS = { ODT_OTT_ID, ODS_OTS_ID, ODP_OTP_ID };

	/** MimeType. */
	public static final String JPG_MIMETYPE = "image/jpeg";
	/** MimeType. */
	public static final String GIF_MIMETYPE = "image/gif";
	/** MimeType. */
	public static final String PNG_MIMETYPE = "image/png";
	/** MimeType. */
	public static final String TIFF_MIMETYPE = "image/tiff";
	/** MimeType. */
	public static final String PDF_MIMETYPE = "application/pdf";

	/** MimeType. */
	public static final String ZIP_MIMETYPE = "application/zip";
	/** MimeType. */
	public static final String APPLICATION_XML_MIMETYPE = "application/xml";

	/** MimeType. */
	public static final String ODT_OTT_MIMETYPE = "application/vnd.oasis.opendocument.text";
	/** MimeType. */
	public static final String ODS_OTS_MIMETYPE = "application/vnd.oasis.opendocument.spreadsheet";
	/** MimeType. */
	public static final String ODP_OTP_MIMETYPE = "application/vnd.oasis.opendocument.presentation";
	/** MimeType. */
	public static final String STW_SXW_MIMETYPE = "application/vnd.sun.xml.writer";

	/** MimeType. */
	public static final String DOCX_MIMETYPE = "application/vnd.openxmlformats-officedocument.wordprocessingml";
	/** MimeType. */
	public static final String XLSX_MIMETYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml";
	/** MimeType. */
	public static final String PPTX_MIMETYPE = "application/vnd.openxmlformats-officedocument.presentationml";

	/** MimeType. */
	public static final String UNKNOWN_MIMETYPE = "Desconegut";

	/**
	 * Array of allowed mimetypes for images
	 */
	public static final String[] IMAGE_ALLOWED_MIMETYPES = { JPG_MIMETYPE, GIF_MIMETYPE, PNG_MIMETYPE, TIFF_MIMETYPE };

	/**
	 * Array of allowed mimetypes for odf
	 */
	public static final String[] ODF_ALLOWED_MIMETYPES = { ODT_OTT_MIMETYPE, ODS_OTS_MIMETYPE, ODP_OTP_MIMETYPE, STW_SXW_MIMETYPE };

	/**
	 * Array of allowed mimetypes for ooxml
	 */
	public static final String[] OOXML_ALLOWED_MIMETYPES = { DOCX_MIMETYPE, XLSX_MIMETYPE, PPTX_MIMETYPE };

	/* Resources */
	/** PRO0001_INVALID_SIGNATURE_FILE. */
	public static final String PRO0001_INVALID_SIGNATURE_FILE = "pro0001.invalid.signature.file";
	/** PRO0002_FILE_NOT_FOUND. */
	public static final String PRO0002_FILE_NOT_FOUND = "pro0002.file.not.found";
	/** PRO0003_IO_ERROR. */
	public static final String PRO0003_IO_ERROR = "pro0003.io.error";
}
