package com.lannefen.hibernate.validator;

import org.hibernate.mapping.Property;
import org.hibernate.validator.PropertyConstraint;
import org.hibernate.validator.Validator;

/**
 * Keeps the level taken from the annotation. setValidationLevel can replace it after initialize.
 */
public class CSSValidator implements Validator<CSSFile>, PropertyConstraint {

    byte[] streamFile;
	CssLevel validationLevel;

    /**
     * @see org.hibernate.validator.Validator#initialize(java.lang.annotation.Annotation)
     */
	public void initialize(CSSFile parameters) {
		// Called once per annotated property, before isValid.
		validationLevel = parameters.validationLevel();
    }

    /**
     * @see org.hibernate.validator.Validator#isValid(java.lang.Object)
     */
    public boolean isValid(Object value) {
        return true;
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

    public void setValidationLevel(CssLevel validationLevel) {
        this.validationLevel = validationLevel;
    }

}
