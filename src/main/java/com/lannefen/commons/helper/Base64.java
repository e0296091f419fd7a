package com.lannefen.commons.helper;

/**
 * Base64 class.
 * 
 */

public class Base64 {

	public Base64() {}

	/**
	 * Encode bytes.
	 *
	 * @param bytes bytes.
	 * @return encoded bytes.
	 */
	public static String encode(String bytes){
		// getBytes() uses the platform default charset, so non-ASCII text can encode differently
		// across JVMs.
		return encode(bytes.getBytes());
	}
	
	/**
	 * Encode bytes
	 *
	 * @param bytes bytes
	 * @return encoded bytes
	 */
	public static String encode(byte[] bytes){
		byte[] byteArray = org.apache.commons.codec.binary.Base64.encodeBase64(bytes);
		// Base64 output is pure ASCII, so any ASCII-compatible default charset keeps it intact.
		return new String(byteArray);
	}
	
	/**
	 * Encode bytes
	 *
	 * @param bytes bytes
	 * @return encoded bytes
	 */
	public static String encodeChunked(byte[] bytes) {
		// Chunked output breaks lines every 76 characters, using CRLF.
		byte[] encodeBase64Chunked = org.apache.commons.codec.binary.Base64.encodeBase64Chunked(bytes);
		return new String(encodeBase64Chunked);
	}

	/**
	 * Decode bytes.
	 *
	 * @param bytes bytes.
	 * @return decoded bytes.
	 */
	public static byte[] decode(String bytes){
		return decode(bytes.getBytes());
	}
	
	/**
	 * Decode bytes.
	 *
	 * @param bytes bytes.
	 * @return decoded bytes.
	 */
	public static byte[] decode(byte[] bytes){
		return org.apache.commons.codec.binary.Base64.decodeBase64(bytes);
	}
	
	/**
	 * Verify if bytes contain only base 64 characters.
	 *
	 * @param bytes bytes.
	 * @return <tt>true</tt> if all bytes are valid base 64 characters.
	 */
	public static boolean isBase64(String bytes){
		// Unlike the byte[] overload, a null string throws a NullPointerException here.
		return org.apache.commons.codec.binary.Base64.isArrayByteBase64(bytes.getBytes());
	}
	
	/**
	 * Verify if bytes contain only base 64 characters.
	 *
	 * @param bytes bytes.
	 * @return <tt>true</tt> if all bytes are valid base 64 characters.
	 */
	public static boolean isBase64(byte[] bytes){
		// Any RuntimeException from the codec, for example on null input, is reported as false.
		try {
			return org.apache.commons.codec.binary.Base64.isArrayByteBase64(bytes);
		} catch (RuntimeException rte) {
			return false;
		}
	}

}
