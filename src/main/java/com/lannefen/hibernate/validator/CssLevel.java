package com.lannefen.hibernate.validator;

/**
 * CSS  Validation levels
 */
public enum CssLevel {

    /**
     * Declared from lowest to highest, so ordinal order ranks the levels.
     */
    LOW,
    MEDIUM,
    HIGH

}
