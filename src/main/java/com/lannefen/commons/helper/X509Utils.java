package com.lannefen.commons.helper;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase con métodos para facilitar la extracción, lectura y 
 * formateo de datos de certificados X509.
 * 
 */
public class X509Utils {
		
	/** Constante EXT_PKCS12. */
	public static final String EXT_PKCS12 = "PKCS12";
	
	/** Constante PKCS12_KEYSTORE_TYPE. */
	public static final String PKCS12_KEYSTORE_TYPE = "pkcs12";
	
	/** Constante EXT_FILE_PKCS12. */
	public static final String EXT_FILE_PKCS12 = ".p12";
	
	/** Constante JKS_KEYSTORE_TYPE. */
	public static final String JKS_KEYSTORE_TYPE = "JKS";
	
	/** Constante CERT_X509. */
	public static final String CERT_X509 = "X.509";
	
	/** Constante PARAM_DN_CN. */
	public static final String PARAM_DN_CN = "CN";
	
	/** Constante PARAM_DN_G. */
	public static final String PARAM_DN_G = "G";
	
	/** Constante PARAM_DN_SN. */
	public static final String PARAM_DN_SN = "SN";
	
	/** Constante OID_2_5_4_5. */
	public static final String OID_2_5_4_5 = "OID.2.5.4.5";
	
	/** OID del campo C. */
	public static final String OID_2_5_4_6 = "2.5.4.6";
	
	/** Constante HEX_RADIX. */
	public static final int HEX_RADIX = 16;
	
	/** Constante POUND_SIGN. */
	public static final String POUND_SIGN = "#";
	
	/** Separador de campos que se utiliza en el DN */
	public static final String COMMA_SIGN = ",";
	
	/**
	 * El tamaño del prefijo de un atributo del DN.
	 */
	public static final int X520_ATTR_OFFSET = 2;
	
	/**
	 * Tamaño del signo que separa los campos que utiliza 
	 * el DN (por ejemplo "=").
	 */
	public static final int EQUAL_SIGN_OFFSET = 1;
	  
    /** Constante log. */
	private static Logger log = LoggerFactory.getLogger(X509Utils.class);
    
    /**
     * getX509CertificateFromBytes
     *
     * @param source - source
     * @return X509Certificate - X509Certificate.
     */
    public static X509Certificate getX509CertificateFromBytes(byte[] source){
    	
		// Input that Base64.isBase64 accepts is decoded first, so both Base64 text and raw
		// certificate bytes reach the certificate factory.
		if(Base64.isBase64(source)){
			source=Base64.decode(source);
		}
		
		return getX509Certificate(new ByteArrayInputStream(source));
    	
    }
    
    /**
     * Lee y procesa un X509Certificate
     * 
     * @param source
     * @return X509Certificate
     */
    public static X509Certificate getX509Certificate(InputStream source){
    	
      // Returns null for a null stream or an unparseable certificate; the parse error is only
      // logged.
      X509Certificate result = null;
		
      if (source != null) {
			
			try {
				
				CertificateFactory objFactory = CertificateFactory
						.getInstance(CERT_X509);
				
				result = (X509Certificate) objFactory
						.generateCertificate(source);
				
			} catch (CertificateException e) {
				
				if (log.isWarnEnabled()) {

					log.info("getX509Certificate()---> info: "
							+ e.getMessage());
					
				}
							
				result = null;
			}	
				
      }
   
      return result;
    }    
    
    /**
     * getX509CertificatesArrayFromBytesList
     *
     * @param source - source
     * @return List<X509Certificate> - List<X509Certificate>.
     */
    public static List<X509Certificate> getX509CertificatesArrayFromBytesList(List<byte[]> source){
    	
    	// A null list gives null, not an empty list. Entries that fail to parse are added as null,
    	// so the result keeps the input's size and order.
    	List<X509Certificate> result = null;
		
      if (source != null) {
			
			//Creo nueva colección
			result = new ArrayList<X509Certificate>();
		
			for(byte[] cert : source){
				
				//Cargo el certificado en la nueva colección
				result.add(getX509CertificateFromBytes(cert));
			}  	
		
      }
      
      return result;
    }    
    
    /**
     * Comprueba si los bytes corresponden a un certificado X509.
     * 
     * @param certificate
     * @return -
     */
    public static boolean isCertificateX509(byte[] certificate) {

		// Obtenemos el certificado X509
    	X509Certificate x509Certificate = getX509CertificateFromBytes(certificate);

		// Any parse failure counts as not X.509.
		return x509Certificate != null;
    }
    
    /**
     * obtainParamCN
     *
     * @param text - text
     * @return String - String.
     */
    public static String obtainParamCN(String text) {
    	
    	return obtainParam(text,PARAM_DN_CN);    	
    }

    /**
     * obtainParam
     *
     * @param text - text
     * @param param - param
     * @return String - String.
     */
    public static String obtainParam(String text, String param) {
    
       // Separo sujetoDN por comas
       String[] dn=text.split(COMMA_SIGN);
       
       // The first trimmed part whose text starts with param and '=' wins, so "C" does not match
       // "CN=...". Returns "" when nothing matches. Example: ("CN=Ana,O=X", "CN") gives "Ana".
       for(String s:dn){
    	   String tmp=s.trim();
    	   if(tmp.startsWith(param + '=')){
    		   return tmp.substring(param.length()+EQUAL_SIGN_OFFSET);
    	   }
       }

       return ""; 
     }

    /**
     * Devuelve el valor del DNPrefix utilizando el formato del objeto sujeto
     * del certificado.
     * Ejemplo DNPrefix="CN":
     * 	Sujeto=SERIALNUMBER=S2833002E, 
     * 		O=DIRECCION GENERAL DEL CATASTRO, C=ES, 
     * 		CN=ADMINISTRACION GENERAL DEL ESTADO Certif \C3\9CNICO 0001, 
     * 		OU=PERTENECE A LA ENTIDAD PUBLICA S2833002E T-SUBDIR. GEN. 
     * 			DE ADMON. DE RED. Y SERV. TELEMATICOS
	 *  	---> ADMINISTRACION GENERAL DEL ESTADO Certif ÜNICO 0001
     * 
     * @param userCertificate
     * @param DNPrefix
     * @return ---
     */
    public static String getParamFromSubjectDN(X509Certificate userCertificate, String DNPrefix){
		return obtainParam(getSubject(userCertificate), DNPrefix);
    }
    
    /**
     * Devuelve el valor del campo nombre común (Common Name, CN) del certificado.
     * Formato del objeto sujeto, ejemplo:
     * 	Sujeto=SERIALNUMBER=S2833002E,O=DIRECCION GENERAL DEL CATASTRO,
     * 		C=ES, CN=ADMINISTRACION GENERAL DEL ESTADO Certif \C3\9CNICO 0001,
     * 		OU=PERTENECE A LA ENTIDAD PUBLICA S2833002E T-SUBDIR. GEN. DE ADMON. 
     * 			DE RED. Y SERV. TELEMATICOS
     * 	---> ADMINISTRACION GENERAL DEL ESTADO Certif ÜNICO 0001
     * 
     * @param userCertificate
     * @return ---
     */
    public static String getCNFromSubjectDN(X509Certificate userCertificate){
		return obtainParam(getSubject(userCertificate), PARAM_DN_CN);
    }
    	
    /**
     * Devuelve el valor del campo dado(Given Name G) del objeto sujeto del 
     * certificado.
     * 
     * @param subject
     * @return 
     */
    public static String getGFromSubjectDN(String subject){
		return obtainParam(subject, PARAM_DN_G);
    }

    /**
     * Devuelve el valor del campo apellido(Surname, SN) del objeto sujeto del 
     * certificado.
     * 
     * @param subject
     * @return 
     */
    public static String getSNFromSubjectDN(String subject){
		return obtainParam(subject, PARAM_DN_SN);
    }
    
    /**
     * Devuelve el valor del DNPrefix utilizando el formato del objeto emisor
     * del certificado.
     * 
     * @param userCertificate
     * @param DNPrefix
     * @return ---
     */
    public static String getParamFromIssuerDN(X509Certificate userCertificate, String DNPrefix){
		return obtainParam(getIssuer(userCertificate), DNPrefix);
    }
    
    /**
     * Devuelve el valor del Nif o contenido en el objeto sujeto del
     * certificado.
     * 
     * @param userCertificate
     * @return ---
     */
    public static String getNIFFromCert(X509Certificate userCertificate){
    	// Null when the subject has no serial number attribute or its value does not start with
    	// '#'.
    	return getNIFFromDN(getSubject(userCertificate));
    }

    /**
     * Devuelve el valor del Nif contenido en un DN con el atributo
     * codificado en hexadecimal ({@literal} Ejemplo "2.5.4.5=#hhhh...").
     * 
     * @param dn
     * @return ---
     */
    public static String getNIFFromDN(String dn){
    	return PSISX509Utils.getNIFFromDN(dn);
    }

    /**
     * Devuelve el número de serie en formato hexadecimal
     * 
     * @param cert
     * @return -
     */    
    public static String getSerialAsHexString(X509Certificate cert) {
    	
    	return serialNumberToHexString(cert.getSerialNumber());
    }
    
    /**
     * getSerialAsHexBytes
     *
     * @param cert - cert
     * @return byte[] - byte[].
     */
    public static byte[] getSerialAsHexBytes(X509Certificate cert) {
    	
    	// Bytes of the hex text in the platform charset, not the serial's raw bytes, e.g. serial
    	// 255 gives the bytes of "FF".
    	return serialNumberToHexString(cert.getSerialNumber()).getBytes();
    }

    /**
     * serialNumberToHexString
     *
     * @param serial - serial
     * @return String - String.
     */
    public static String serialNumberToHexString(BigInteger serial) {
    	
    	// No leading zeros and a '-' prefix for negative values, e.g. 255 gives "FF" and 4096
    	// gives "1000".
    	return serial.toString(HEX_RADIX).toUpperCase();
    }
    
    /**
     * Apertura almacen de claves pkcs12
     * @param keystore p12
     * @param password
     * @return keystore
     * @throws IOException
     */
	public static KeyStore openKeyStorePKCS12(byte[] keystore, char[] password) throws IOException {
    	
    	// EXT_PKCS12 is passed as the KeyStore type name.
    	return openKeyStore(keystore, password, EXT_PKCS12);
    }
    
	/**
	 * openKeyStorePKCS12
	 *
	 * @param keystore - keystore
	 * @param password - password
	 * @return KeyStore - KeyStore.
	 * @exception IOException - IOException
	 */
	public static KeyStore openKeyStorePKCS12(InputStream keystore, char[] password) throws IOException {
    	
    	return openKeyStore(keystore, password, EXT_PKCS12);
    }
    
    /**
     * Apertura almacen de claves 
     * @param keystore
     * @param password
     * @param type
     * @return keystore
     * @throws IOException
     */
    public static KeyStore openKeyStore(String keystore, char[] password, String type) throws IOException {    	
    	
    	// try-with-resources closes the file after loading, also when loading throws.
    	try (FileInputStream input = new FileInputStream(keystore)) {
    		return openKeyStore(input, password, type);
    	}
    }
    
    /**
     * Apertura almacen de claves
     * @param keystore
     * @param password
     * @param type
     * @return keystore
     * @throws IOException
     */
    public static KeyStore openKeyStore(byte[] keystore, char[] password, String type) throws IOException {
    	
    	return openKeyStore(new ByteArrayInputStream(keystore), password, type);
    }
    
    /**
     * Apertura almacen de claves
     * @param keystore
     * @param password
     * @param type
     * @return keystore
     * @throws IOException
     */
     public static KeyStore openKeyStore(InputStream keystore, char[] password, String type) throws IOException {
    	
    	KeyStore objKeyStore = null;
	
		try {
						
			// IOException, e.g. a wrong password or corrupt data, reaches the caller. Any other
			// failure, such as an unknown type or a bad certificate, returns null without detail.
			objKeyStore = KeyStore.getInstance(type);
				
			objKeyStore.load(keystore, password);
				
		} catch (IOException e) {
			
			throw e;
					
		} catch (Exception e) {
			
			return null;
		}
		
		return objKeyStore; 
    }
    
    /**
     * getIssuer
     *
     * @param cert - cert
     * @return String - String.
     */
    public static String getIssuer(X509Certificate cert){
    	
    	return PSISX509Utils.getIssuer(cert);
    }

    /**
     * getSubject
     *
     * @param cert - cert
     * @return String - String.
     */
    public static String getSubject(X509Certificate cert){
    	
    	return PSISX509Utils.getSubject(cert);
    }    
    
    /**
     * This method extracts from a keystore the X509Certificate of its first key entry
     * @param keyStore
     * @return
     * @throws KeyStoreException
     */
    public static X509Certificate getX509FromKeyStore(KeyStore keyStore) throws KeyStoreException {
    	
    	X509Certificate cert = null;
    	
		Enumeration<String> eAliases = keyStore.aliases();
		
		String strAlias;
		
		// Returns the certificate of the first key entry in alias order, skipping
		// trusted-certificate entries. Returns null when there is no key entry; a non-X.509
		// certificate throws ClassCastException.
		while (eAliases.hasMoreElements()) {
			
			strAlias = eAliases.nextElement();
			
			if (keyStore.isKeyEntry(strAlias)) {
				
				cert = (X509Certificate)keyStore.getCertificate(strAlias);
				break;
			}
		}
    	
    	return cert;
    }    
}
