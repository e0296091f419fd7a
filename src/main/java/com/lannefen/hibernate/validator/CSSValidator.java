/*
 * Hibernate Validator constraint that parses a byte array as a CSS style sheet with the W3C CSS
 * parser. The value passes only when the parse and conflict check yield no errors and no warnings.
 * initialize must run before isValid so that validationLevel is set.
 */
package com.lannefen.hibernate.validator;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.hibernate.mapping.Property;
import org.hibernate.validator.PropertyConstraint;
import org.hibernate.validator.Validator;
import org.w3c.css.css.StyleSheet;
import org.w3c.css.css.StyleSheetParser;
import org.w3c.css.util.ApplContext;

public class CSSValidator implements Validator<CSSFile>, PropertyConstraint {

    /**
     * Holds the last value passed to isValid, replaced on every call, so one instance should not
     * check values from several threads at once.
     */
    byte[] streamFile;
	CssLevel validationLevel;

    /**
     * @see org.hibernate.validator.Validator#initialize(java.lang.annotation.Annotation)
     */
	public void initialize(CSSFile parameters) {
		validationLevel = parameters.validationLevel();
    }

    /**
     * @see org.hibernate.validator.Validator#isValid(java.lang.Object)
     */
    public boolean isValid(Object value) {
        // Null and any non-byte[] value fail without parsing.
        if (!(value instanceof byte[]))
            return false;
        streamFile = (byte[]) value;
        try {
            // W3C CSS validator: the level's ordinal is its warning level, so HIGH counts the most
            // warnings.
            ApplContext ac = new ApplContext("en");
            StyleSheetParser parser = new StyleSheetParser();
            parser.setWarningLevel(validationLevel.ordinal());
            // The bytes are parsed from memory; the fixed URL only gives the sheet a location.
            parser.parseStyleElement(ac, new ByteArrayInputStream(streamFile), null, null, new URL("file:/style.css"), 0);
            StyleSheet styleSheet = parser.getStyleSheet();
            styleSheet.setWarningLevel(validationLevel.ordinal());
            styleSheet.findConflicts(ac);
            // A single warning at the chosen level fails the value, so LOW (ordinal 0) is the most
            // lenient setting.
            return styleSheet.getErrors().getErrorCount() == 0 && styleSheet.getWarnings().getWarningCount() == 0;
        } catch (MalformedURLException e) {
            // Only a failure to build the fixed URL lands here, and it counts as invalid.
            return false;
        }
    }

    /**
     * @see org.hibernate.validator.PropertyConstraint#apply(org.hibernate.mapping.Property)
     */
    public void apply(Property property) {

    }

    public byte[] getStreamFile() {
        return streamFile;
    }

    public void setStreamFile(byte[] streamFile) {
        this.streamFile = streamFile;
    }

    /**
     * Sets the level directly, without an annotation; initialize overwrites it.
     */
    public void setValidationLevel(CssLevel validationLevel) {
        this.validationLevel = validationLevel;
    }

}
