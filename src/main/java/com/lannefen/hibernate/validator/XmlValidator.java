/*
 * Hibernate Validator constraint that validates a byte-array XML document against the schema named
 * in its XmlFile annotation. initialize loads the schema bytes once, and every later isValid call
 * reuses them.
 */
package com.lannefen.hibernate.validator;

import com.lannefen.commons.helper.NIOUtils;
import com.lannefen.commons.helper.XMLUtils;

import org.hibernate.mapping.Property;
import org.hibernate.validator.PropertyConstraint;
import org.hibernate.validator.Validator;

public class XmlValidator implements Validator<XmlFile>, PropertyConstraint {

    byte[] xmlDocument;
    byte[] schema;

    /**
     * @see org.hibernate.validator.Validator#initialize(java.lang.annotation.Annotation)
     */
    public void initialize(XmlFile parameters) {
        schema = NIOUtils.resourceAsBytes(parameters.schema());
    }

    /**
     * @see org.hibernate.validator.Validator#isValid(java.lang.Object)
     */
    public boolean isValid(Object value) {
        // Null and any non-byte[] value fail without reaching the schema check.
        if (!(value instanceof byte[]))
            return false;
        // Keeps the last document checked; each call replaces it.
        xmlDocument = (byte[]) value;
        return XMLUtils.instance().validateSchema(schema, xmlDocument);
    }

    /**
     * @see org.hibernate.validator.PropertyConstraint#apply(org.hibernate.mapping.Property)
     */
    public void apply(Property property) {
    }

}
