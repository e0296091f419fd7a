package com.lannefen.hibernate.validator;

import com.lannefen.commons.pronom.spi.PronomService;

import java.util.Arrays;

import org.hibernate.mapping.Property;
import org.hibernate.validator.PropertyConstraint;
import org.hibernate.validator.Validator;

/**
 * Valida si un flujo de bytes determinado es acorde a los parametros de la anotacion {@link Pronom}.
 */
public class PronomValidator implements Validator<Pronom>, PropertyConstraint {

    /**
     * One PronomService per validator instance, configured once in initialize.
     */
    private PronomService pronomService = new PronomService();

    public void initialize(Pronom annotation) {
        pronomService.init(Arrays.asList(annotation.allowedMimeTypes()), Arrays.asList(annotation.allowedIds()));
    }

    public boolean isValid(Object value) {
        // Null and non-byte[] values are reported as invalid, so a null property fails this
        // constraint.
        if (value instanceof byte[])
            return pronomService.validate((byte[]) value);
        else
            return false;

    }

    public void apply(Property property) {

    }
}
