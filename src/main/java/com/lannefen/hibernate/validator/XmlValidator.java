package com.lannefen.hibernate.validator;

import org.hibernate.mapping.Property;
import org.hibernate.validator.PropertyConstraint;
import org.hibernate.validator.Validator;

/**
 * Bound to XmlFile through its ValidatorClass annotation. apply leaves the Hibernate mapping
 * unchanged.
 */
public class XmlValidator implements Validator<XmlFile>, PropertyConstraint {

    byte[] xmlDocument;
    byte[] schema;

    /**
     * @see org.hibernate.validator.Validator#initialize(java.lang.annotation.Annotation)
     */
    public void initialize(XmlFile parameters) {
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

}
