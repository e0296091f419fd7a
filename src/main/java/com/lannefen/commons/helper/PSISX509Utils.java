package com.lannefen.commons.helper;

import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.util.encoders.Hex;

/**
 * Clase Helper que se encarga de ajustar el formato del SubjectDN y del 
 * IssuerDN
 * 
 */
public class PSISX509Utils {

	/** Constante EMPTY. */
	private static final String EMPTY = "";
	
	/** Constante COMMA_SPACE_SIGN. */
	private static final String COMMA_SPACE_SIGN = ", ";
	
	/** Constante EQUAL_SIGN. */
	private static final String EQUAL_SIGN = "=";
	
	/** Constante COMMA_SIGN. */
	private static final String COMMA_SIGN = ",";
	
	/** Constante POUND_SIGN. */
	private static final String POUND_SIGN = "#";
	
	/** Constante DOUBLE_QUOTE_SIGN. */
	private static final String DOUBLE_QUOTE_SIGN = "\"";
	
	/** Constante NIF_ID. */
	private static final String NIF_ID = "2.5.4.5";
	
	/** Constante OID_2_5_4_5. */
	private static final String OID_2_5_4_5 = "OID.2.5.4.5";
	
	/** Constante digits. */
	private static char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	/**
	 * getIssuer
	 *
	 * @param cert - cert
	 * @return String - String.
	 */
	public static String getIssuer(X509Certificate cert) {
		
		// RFC1779 output separates attributes with ", " and may quote values. This joins them with
		// a bare comma and removes every double quote, e.g. CN="Ana", O=X becomes CN=Ana,O=X.
		String issuer = cert.getIssuerX500Principal().getName(
				X500Principal.RFC1779);
		
		issuer = issuer.replace(COMMA_SPACE_SIGN, COMMA_SIGN);
		return issuer.replace(DOUBLE_QUOTE_SIGN, EMPTY);

	}

	/**
	 * getSubject
	 *
	 * @param cert - cert
	 * @return String - String.
	 */
	public static String getSubject(X509Certificate cert) {
		
		String subject = cert.getSubjectX500Principal().getName(
				X500Principal.RFC1779);
		
		// Splits on ", " rather than ",", so the result comes back joined with bare commas, like
		// getIssuer's.
		String[] subjectSplit = subject.split(COMMA_SPACE_SIGN);
		String newSubject = EMPTY;
		
		for (String attr : subjectSplit) {

			if (attr.startsWith(OID_2_5_4_5)) {

				attr = obtainParam(attr, OID_2_5_4_5);

				attr = NIF_ID + EQUAL_SIGN + POUND_SIGN
						+ new String(encodeHex(attr.getBytes()));

			}

			newSubject = newSubject + attr + COMMA_SIGN;
		}
		
		// Drops the trailing comma left by the loop; an empty subject yields "".
		return newSubject.substring(0, newSubject.length()
				- COMMA_SIGN.length());
	}

	/**
	 * getNIFFromDN
	 * 
	 * @param dn
	 * @return el NIF decodificado o null si no se encuentra
	 */
	public static String getNIFFromDN(String dn) {

		String nif = obtainParam(dn, NIF_ID);

		// The not-found case returns the EMPTY constant itself, so the reference comparison
		// catches it. Only values that start with '#' are decoded.
		if (nif != EMPTY && nif.startsWith(POUND_SIGN)) {

			// Reverses the encoding done in getSubject, e.g. "#4142" gives "AB" in the platform
			// charset.
			return new String(Hex.decode(nif.substring(POUND_SIGN.length())));

		} else {

			return null;

		}
	}
	
	/**
	 * obtainParam
	 * 
	 * @param text
	 * @param param
	 * @return param
	 */
	private static String obtainParam(String text, String param) {
		
		// Separo sujetoDN por comas
		String[] dn = text.split(COMMA_SIGN);
		for (String s : dn) {
			
			String tmp = s.trim();
			if (tmp.startsWith(param)) {

				// Skips the attribute name and the '='. The first trimmed part starting with param
				// wins, and a part containing no '=' after the name throws.
				return tmp.substring(param.length() + EQUAL_SIGN.length());
			}

		}
		
		return EMPTY;
	}

	/**
	 * encodeHex
	 *
	 * @param data - data
	 * @return char[] - char.
	 */
	private static char[] encodeHex(byte[] data) {

		int l = data.length;

		// Two hex digits per byte. The masks keep the byte's sign bit out of the index, e.g. byte
		// 0xAB gives 'a','b'.
		char[] out = new char[l << 1];

		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			out[j++] = digits[(0xF0 & data[i]) >>> 4];
			out[j++] = digits[0x0F & data[i]];
		}

		return out;
	}
}
