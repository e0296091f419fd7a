package com.lannefen.commons.velocity;

import com.lannefen.commons.helper.PropertiesLoaderUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one shared factory. Settings made on it apply to engines built afterwards, while a cached
 * engine keeps the settings it was built with.
 */
public class VelocityEngineFactory {

    private static Logger log = LoggerFactory.getLogger(VelocityEngineFactory.class);

    public static final String CONFIG_LOCATION_DEFAULT = "META-INF/velocity.properties";

    private static VelocityEngineFactory _instance = null;
    private VelocityEngine _velocityEngine = null;

    private String configLocation = null;
    /**
     * Insertion-ordered map. Entries accumulate across setter calls, and a repeated key replaces
     * the earlier value.
     */
    private final Map<String, Object> velocityProperties = new LinkedHashMap<String, Object>();

    static {
        // The instance is created when the class loads, so __() never returns null.
        createFactory();
    }

    /**
     * Patter Singleton!
     */
    public static VelocityEngineFactory __() {
        return _instance;
    }

    private static void createFactory() {
        _instance = new VelocityEngineFactory();
    }

    /**
     * Empty constructor. Patter Singleton!
     */
    private VelocityEngineFactory() {
    }

    /**
     * Return a VelocityEngine, configured according to this factory's settings.
     * <p>Useful for pre-initialized Velocity access outside of a web application context,
     * for example, sending an email message.
     *
     * @return the VelocityEngine reference (Singleton)
     * @throws IOException       if the config file wasn't found
     * @throws VelocityException on Velocity initialization failure
     */
    public synchronized VelocityEngine getVelocityEngineSingleton() throws VelocityException, IOException {
        // The engine is built on the first call only; later changes to properties or config
        // location do not reach the cached engine.
        if (_velocityEngine == null) {
            _velocityEngine = createVelocityEngine();
        }
        return _velocityEngine;
    }

    /**
     * Return a new VelocityEngine reference, configured according to this factory's settings.
     * <p>Useful for pre-initialized Velocity access outside of a web application context,
     * for example, sending an email message.
     *
     * @return the new VelocityEngine reference
     * @throws IOException       if the config file wasn't found
     * @throws VelocityException on Velocity initialization failure
     */
    public VelocityEngine createVelocityEngine() throws IOException, VelocityException {
        VelocityEngine velocityEngine = newVelocityEngine();

        Properties props = new Properties();

        // The default is stored back, so getConfigLocation reports it after the first build.
        if (configLocation == null) {
            configLocation = CONFIG_LOCATION_DEFAULT;
        }

        // load config settings
        PropertiesLoaderUtils.fillProperties(props, configLocation);

        // merge local properties
        if (!velocityProperties.isEmpty()) {
            // Local properties override the file, so a key set both in the file and through the
            // setters takes the setter's value.
            props.putAll(velocityProperties);
        }

        // Every entry is applied before init(), because Velocity reads its configuration when it
        // initializes.
        Iterator it = props.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
            velocityEngine.setProperty(entry.getKey(), entry.getValue());
        }

        // set whatever in specific classes
        postProcessVelocityEngine(velocityEngine);

        // initialize Velocity
        try {
            // Any init failure is rethrown as a VelocityException that carries only the cause's
            // text.
            velocityEngine.init();
        } catch (Exception e) {
            log.error("Why does VelocityEngine throw a generic checked exception, after all?", e);
            throw new VelocityException(e.toString());
        }
        return velocityEngine;
    }

    /**
     * Set Velocity properties.
     */
    public void setVelocityProperties(Properties velocityProperties) {
        setVelocityPropertiesMap(velocityProperties);
    }

    /**
     * Set Velocity properties, given in Map form.
     */
    public void setVelocityPropertiesMap(Map velocityPropertiesMap) {
        // A null map is ignored. Entries are merged and never cleared, so a key once set cannot be
        // removed here.
        if (velocityPropertiesMap != null) {
            this.velocityProperties.putAll(velocityPropertiesMap);
        }
    }

    public String getConfigLocation() {
        return configLocation;
    }

    public void setConfigLocation(String configLocation) {
        this.configLocation = configLocation;
    }

    /**
     * Return a new VelocityEngine. To be implemented by subclasses.
     * <p>The default implementation uses the <code>VelocityEngine</code> constructor.
     * Can be overridden in subclasses.
     *
     * @return the new VelocityEngine instance
     * @throws IOException       if a config file wasn't found
     * @throws VelocityException on Velocity initialization failure
     * @see VelocityEngine#VelocityEngine()
     */
    protected VelocityEngine newVelocityEngine() throws IOException, VelocityException {
        return new VelocityEngine();
    }

    /**
     * To be implemented by subclasses that want to to perform custom
     * post-processing of the VelocityEngine after this factory
     * performed its default initialization.
     * <p>The default implementation does nothing.
     *
     * @param velocityEngine the current VelocityEngine
     * @throws IOException
     * @throws VelocityException
     */
    protected void postProcessVelocityEngine(VelocityEngine velocityEngine)
            throws IOException, VelocityException {
    }

}
