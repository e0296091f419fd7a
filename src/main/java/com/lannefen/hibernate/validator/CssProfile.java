package com.lannefen.hibernate.validator;

/**
 * CSS profiles.
 */
public enum CssProfile {

    // css perfil
    CSS1,
    /**
     * Ordinal values follow declaration order, so new profiles belong at the end.
     */
    CSS2,
    CSS21,
    CSS3,

    // svg profiles
    SVG,
    SVGBASIC,
    SVGTINY,
    NONE,
    DEFAULTPROFILE;

}
