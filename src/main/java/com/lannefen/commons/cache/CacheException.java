/*
 * Cache-layer exception whose localized messages are looked up by code in the i18n.cache bundle
 * instead of the base bundle, because getResourceBundle is overridden.
 */
package com.lannefen.commons.cache;

import com.lannefen.commons.AbstractRuntimeException;

public class CacheException extends AbstractRuntimeException {
    
    public static final String RESOURCE_BUNDLE = "i18n.cache";
	
	private static final long serialVersionUID = 1L;

	public CacheException() {
		super();
	}
	
	public CacheException(String code) {
		super(code);
	}
	
	public CacheException(String code, String message) {
		super(code, message);
	}
	
	public CacheException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}
	
	/**
	 * The args become the format arguments that getArguments() returns and that
	 * getLocalizedMessage(Locale) fills into the message.
	 */
	public CacheException(String code, Throwable cause, Object... args) {
		super(code, cause, args);
	}
	
	public CacheException(String code, String message, Throwable cause, Object... args) {
		super(code, message, cause, args);
	}
	
	public String getResourceBundle() {
		return RESOURCE_BUNDLE;
	}

}
