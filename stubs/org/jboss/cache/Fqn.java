/*
 * Stand-in for JBoss Cache 3 (org.jboss.cache), which no registry we reach serves: a fully
 * qualified name, the path of a node in the cache tree. Only the members this project calls.
 */
package org.jboss.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Fqn<E> {

    public static final String SEPARATOR = "/";

    private final List<E> elements;

    private Fqn(List<E> elements) {
        this.elements = Collections.unmodifiableList(elements);
    }

    /**
     * Parses "a/b/c" into the three-element path a, b, c; empty parts are skipped, so "/" is the
     * root.
     */
    public static Fqn<String> fromString(String stringRepresentation) {
        List<String> parts = new ArrayList<String>();
        for (String part : stringRepresentation.split(SEPARATOR)) {
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        return new Fqn<String>(parts);
    }

    public List<E> peekElements() {
        return elements;
    }
}
