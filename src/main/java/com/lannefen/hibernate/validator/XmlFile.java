/*
 * Constraint annotation that routes a getter to XmlValidator, which checks XML bytes against a
 * schema.
 */
package com.lannefen.hibernate.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.hibernate.validator.ValidatorClass;

/**
 * XML File.
 */
@ValidatorClass(XmlValidator.class)
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface XmlFile {

    String message() default "{validator.xmlfile.incorrect}";

    // Read as a resource by XmlValidator.initialize through NIOUtils.resourceAsBytes.
    String schema();
}
