/*
 * Constraint annotation that routes a field or getter to CSSValidator, which checks CSS bytes at a
 * chosen strictness.
 */
package com.lannefen.hibernate.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.hibernate.validator.ValidatorClass;

/**
 * CSS File.
 */

@ValidatorClass(CSSValidator.class)
@Target( { ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CSSFile {
    String message() default "{validator.cssfile.incorrect}";

    // CSSValidator uses this level's ordinal as the parser's warning level.
    CssLevel validationLevel() default CssLevel.LOW;
}
