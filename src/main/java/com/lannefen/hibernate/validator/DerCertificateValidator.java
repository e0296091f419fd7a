/*
 * Hibernate Validator constraint that accepts a byte array only when X509Utils.isCertificateX509
 * recognises it as an X.509 certificate.
 */
package com.lannefen.hibernate.validator;

import com.lannefen.commons.helper.X509Utils;

import org.hibernate.mapping.Property;
import org.hibernate.validator.PropertyConstraint;
import org.hibernate.validator.Validator;

public class DerCertificateValidator implements Validator<DerCertificate>, PropertyConstraint {

    /**
     * @see org.hibernate.validator.Validator#initialize(java.lang.annotation.Annotation)
     */
    public void initialize(DerCertificate parameters) {
    }

    /**
     * @see org.hibernate.validator.Validator#isValid(java.lang.Object)
     */
    public boolean isValid(Object object) {
    	// A value that is not a byte[] throws ClassCastException here instead of failing; null
    	// passes the cast and is handed on.
    	byte[] certificate = (byte[])object;
    	if (X509Utils.isCertificateX509(certificate)) {
			return true;
		}
    	
        return false;
    }

    /**
     * @see org.hibernate.validator.PropertyConstraint#apply(org.hibernate.mapping.Property)
     */
    public void apply(Property property) {
    }
}
