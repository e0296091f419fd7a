/*
 * Unchecked exception base that carries a message code and its format arguments next to the usual
 * message and cause. It builds localized text by passing the locale, bundle base name, code and
 * arguments to LocalizationMessages. Subclasses pick their bundle by overriding getResourceBundle.
 */
package com.lannefen.commons;

import com.lannefen.commons.i18n.LocalizationMessages;

import java.util.Locale;

public abstract class AbstractRuntimeException extends RuntimeException {

	private String code 	= null;
	private Object[] args 	= null;

	public AbstractRuntimeException() {
		super();
	}
	
	public AbstractRuntimeException(String code) {
		super();
		this.code = code;
	}
	
	public AbstractRuntimeException(String code, Object... args) {
		super();
		this.code = code;
		this.args = args;
	}
	
	public AbstractRuntimeException(String code, String message, Object... args) {
		super(message);
		this.code = code;
		this.args = args;
	}
	
	public AbstractRuntimeException(String code, Throwable cause, Object... args) {
		super(cause);
		this.code = code;
		this.args = args;
	}
	
	public AbstractRuntimeException(String code, String message, Throwable cause, Object... args) {
		super(message, cause);
		this.code = code;
		this.args = args;
	}
	
	private static final String RESOURCE_BUNDLE_BASENAME = "i18n.messages";

	/**
	 * Returns the stored array itself, null when no arguments were given.
	 */
	public Object[] getArguments() {
		return this.args;
	}

	public String getCode() {
		return this.code;
	}

	/**
	 * This overload takes a Locale and does not override Throwable.getLocalizedMessage(). The
	 * bundle comes from the overridable getResourceBundle().
	 */
	public String getLocalizedMessage(Locale locale) {
		return LocalizationMessages.getMessage(locale,
			getResourceBundle(),
			this.code,
			this.args
		);
	}

	public String getResourceBundle() {
		return RESOURCE_BUNDLE_BASENAME;
	}
}
