package com.lannefen.hibernate.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.hibernate.validator.ValidatorClass;

/**
 * Anotación para propiedades de tipo <code>byte[]</code>. Esta se encarga de determinar los posibles MimeTypes.
 */
@ValidatorClass(PronomValidator.class)
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Pronom {
    String message() default "{validator.pronom.incorrect}";

    // Required, with no default. It is handed to PronomService.init as a list together with
    // allowedIds.
    String[] allowedMimeTypes();

    // Also required, so every use must list ids, even if the array is empty.
    String[] allowedIds();
}
