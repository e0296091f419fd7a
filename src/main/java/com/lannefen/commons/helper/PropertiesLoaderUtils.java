package com.lannefen.commons.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads properties files from the class path.
 */
public class PropertiesLoaderUtils {

    protected PropertiesLoaderUtils() {}

    /**
     * Loads the class-path resource at location, through the context class loader, into props.
     *
     * @throws IOException if the resource is not found or cannot be read
     */
    public static void fillProperties(Properties props, String location) throws IOException {
        InputStream is = NIOUtils.resourceAsStream(location);
        if (is == null) {
            throw new IOException("Resource not found in the class path: " + location);
        }
        try {
            props.load(is);
        } finally {
            is.close();
        }
    }
}
