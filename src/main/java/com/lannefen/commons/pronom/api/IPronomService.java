/*
 * Declares a file-format identification service: init sets the allowed mime types and PRONOM ids,
 * the validate methods check content against those lists, and the getPronomId and getMimetype
 * methods report the formats that content matches.
 */
package com.lannefen.commons.pronom.api;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Interface with the features needed to identify and validate files using
 * the PRONOM information of each kind of file.
 * 
 */
public interface IPronomService {

	/**
	 * Mime types come first, then ids. PronomService reads its signature file only here, so call
	 * init before any identify or validate call.
	 */
	void init(List<String> allowedMimetypes, List<String> allowedIds)
			throws PronomException;

	void setAllowedIds(List<String> list);

	List<String> getAllowedIds();

	void setAllowedMimeTypes(List<String> list);

	List<String> getAllowedMimeTypes();

	/**
	 * In PronomService, a ZIP match passes only when its first entry names an allowed mime type.
	 * Any other match passes when its mime type contains an allowed entry.
	 */
	boolean validate(String fileName);

	boolean validate(File file);

	boolean validate(byte[] value);

	boolean validate(InputStream is);

	List<String> getPronomId(String fileName);

	List<String> getPronomId(File file);

	List<String> getPronomId(byte[] value);

	List<String> getPronomId(InputStream is);

	String getMimetype(String fileName);

	String getMimetype(File file);

	String getMimetype(byte[] value);

	/**
	 * Returns one id list for each array element, in array order.
	 */
	List<List<String>> getPronomIds(String[] fileNames);

	List<List<String>> getPronomIds(File[] files);

	List<String> getMimetypes(String[] fileNames);

	List<String> getMimetypes(File[] files);

	boolean isPronomAllowed(String pronomid);

	/**
	 * Passes when the mime contains any allowed entry as a substring, while isPronomAllowed needs
	 * an exact id.
	 */
	boolean isMimeTypeAllowed(String mime);

	boolean isPDF(String path);

	boolean isODF(String path);

	boolean isOOXML(String path);

}
