/*
 * Turns DER-encoded PKCS#8 bytes into a PrivateKey through the JDK's sun.security classes,
 * returning null when decoding throws an IOException.
 */
package com.lannefen.commons.helper;

import java.io.IOException;
import java.security.PrivateKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.security.pkcs.PKCS8Key;
import sun.security.util.DerValue;

public class PrivateKeyUtils {
	private static Logger log = LoggerFactory.getLogger(PrivateKeyUtils.class);
	
	public static PrivateKey getPrivateKeyFromPKCS8Bytes(byte[] source) {
		PrivateKey result = null;
		try {
			DerValue derValue = new DerValue(source);
			result = PKCS8Key.parseKey(derValue);
		} catch (IOException e) {
			if(log.isDebugEnabled()){
				log.debug("PrivateKeyUtils().getPrivateKeyFromBytes( ) --> " + e.getMessage());
			}
		}
		// A decode failure is logged only at debug level, so callers get just null and must check
		// for it.
		return result;
	}
}
