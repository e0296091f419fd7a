/*
 * Builds engines from the shared VelocityEngineFactory instance given by __() and merges a model
 * map into templates through VelocityEngineUtils. The first test reads templates from the class
 * path under the default configuration location. The second swaps in a file loader through
 * setVelocityProperties, and resets it because the factory's properties outlive the test.
 */
package com.lannefen.commons.velocity;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.app.VelocityEngine;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VelocityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void templatesFromTheClassPathMergeWithAModel() throws Exception {
        // No location was set, so the factory is expected to report CONFIG_LOCATION_DEFAULT.
        VelocityEngine engine = VelocityEngineFactory.__().createVelocityEngine();
        assertEquals(VelocityEngineFactory.CONFIG_LOCATION_DEFAULT, VelocityEngineFactory.__().getConfigLocation());
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("name", "Ana");
        // The Integer 42 is rendered by the template as the text "42".
        model.put("order", 42);

        assertEquals("Hola Ana, tu pedido es el 42.\n",
                VelocityEngineUtils.mergeTemplateIntoString(engine, "templates/greeting.vm", model));
        // The default encoding reads the template as ISO-8859-1.
        assertEquals("Adi\u00f3s Ana\n",
                VelocityEngineUtils.mergeTemplateIntoString(engine, "templates/farewell-latin1.vm", model));
        StringWriter writer = new StringWriter();
        // This overload takes an explicit encoding and writes into a caller's writer. The
        // ASCII-only greeting comes out the same under UTF-8.
        VelocityEngineUtils.mergeTemplate(engine, "templates/greeting.vm", "UTF-8", model, writer);
        assertEquals("Hola Ana, tu pedido es el 42.\n", writer.toString());
    }

    @Test
    public void setPropertiesOverrideTheFile() throws Exception {
        File templates = dir.newFolder("templates");
        // The template exists only in a fresh temporary folder, so the class-path loader cannot
        // find it and only the file loader set below can.
        Files.write(new File(templates, "local.vm").toPath(), "local $name".getBytes(StandardCharsets.UTF_8));
        Properties local = new Properties();
        local.setProperty("resource.loader", "file");
        local.setProperty("file.resource.loader.path", templates.getPath());
        VelocityEngineFactory factory = VelocityEngineFactory.__();
        factory.setVelocityProperties(local);
        try {
            Map<String, Object> model = new HashMap<String, Object>();
            model.put("name", "Ana");
            assertEquals("local Ana",
                    VelocityEngineUtils.mergeTemplateIntoString(factory.createVelocityEngine(), "local.vm", "UTF-8", model));
        } finally {
            // The factory is shared: put the class-path loader back for later engines.
            local.setProperty("resource.loader", "class");
            factory.setVelocityProperties(local);
        }
    }
}
