/*
 * Constraint annotation that routes a field or getter to DerCertificateValidator, which checks
 * that its bytes hold an X.509 certificate.
 */
package com.lannefen.hibernate.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.hibernate.validator.ValidatorClass;

/**
 * Certificado PKI DER.
 */

@ValidatorClass(DerCertificateValidator.class)
@Target( { ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DerCertificate {
    String message() default "{validator.dercertificate.incorrect}";
}
