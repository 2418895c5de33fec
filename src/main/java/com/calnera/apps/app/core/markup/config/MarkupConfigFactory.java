/*
 * Loads markup configurations from XML on the classpath and caches them per module and config key,
 * behind a single, eagerly created instance. On a cache miss, getConfig finds the file's directory
 * from a module property, falls back to the classpath root, and unmarshals the file with JAXB into
 * a MarkupConfigurator. The cache is a ConcurrentHashMap shared by every caller.
 */
package com.calnera.apps.app.core.markup.config;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.xml.sax.InputSource;

public final class MarkupConfigFactory
{
    /**
     * Declared here but not read by any method of this class.
     */
    private static final String DEFAULT_PROPERTIES_FILE = "emxSourcingAccelerator";
    /**
     * For module rfq this becomes emxSourcingAccelerator.RFQ.XMLDirectory, since the module code
     * is upper-cased.
     */
    private static final String MODULE_PROPERTIES_KEY = "emxSourcingAccelerator.%1$s.XMLDirectory";
    private static final String RESOURCE_SEPARATOR = "/";

    /**
     * Created in the static initializer, so it exists before getInstance is first called.
     */
    private static MarkupConfigFactory factory = null;
    private ConcurrentHashMap<String, MarkupConfigurator> markupConfig = null;

    static {
        factory = new MarkupConfigFactory();
    }

    private MarkupConfigFactory() {
        markupConfig = new ConcurrentHashMap<String, MarkupConfigurator>();
    }

    public static MarkupConfigFactory getInstance() {
        return factory;
    }

    /**
     * @param moduleCode The module code
     * @param configKey The configuration key
     * @return The MarkupConfigurator
     */
    public MarkupConfigurator getConfig(String moduleCode, String configKey) {

        // The cache key keeps the caller's case, so rfq-Main and RFQ-main are cached apart even
        // though both load rfq-markup-main.xml.
        String hashKey = String.format("%1$s-%2$s", moduleCode, configKey);
        MarkupConfigurator mConfig = markupConfig.get(hashKey);
        if (mConfig == null) {
            final InputSource markupFileInputSource = getMarkupFileInputSource(moduleCode, configKey);
            try {
                JAXBContext jaxbContext = JAXBContext.newInstance(MarkupConfigurator.class);
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                // Parse errors, or a file whose root does not bind to MarkupConfigurator, become
                // FrameworkException, and nothing is cached.
                mConfig = (MarkupConfigurator) unmarshaller.unmarshal(markupFileInputSource);
            } catch (final Exception e) {
                throw new FrameworkException(e);
            }

            // If two threads miss at the same time, both parse; the first entry stays in the map,
            // and each caller returns the instance it parsed.
            markupConfig.putIfAbsent(hashKey, mConfig);
        }

        return mConfig;
    }

    private InputSource getMarkupFileInputSource(String moduleCode, String configKey) {
        String fileParentDirectory = null;
        try {
            // A failed property lookup is printed and ignored, and the file is then searched at
            // the classpath root.
            fileParentDirectory = EnoviaResourceBundle.getProperty(RunningState.getContext(),
                    String.format(MODULE_PROPERTIES_KEY, moduleCode.toUpperCase()));
        } catch (final com.calnera.apps.domain.util.FrameworkException e) {
            e.printStackTrace();
        }

        String markupConfigFileName = getMarkupConfigFileName(moduleCode.toLowerCase(), configKey);

        String resourcePath = null;

        if (fileParentDirectory != null && fileParentDirectory.length() > 0) {
            if (fileParentDirectory.endsWith(RESOURCE_SEPARATOR)) {
                resourcePath = fileParentDirectory + markupConfigFileName;
            } else {
                resourcePath = fileParentDirectory + RESOURCE_SEPARATOR + markupConfigFileName;
            }
        }

        InputStream inputStream = null;
        try {
            // Uses this class's own loader to resolve resource paths.
            ClassLoader contextClassLoader = getClass().getClassLoader();
            if (resourcePath != null) {
                inputStream = contextClassLoader.getResourceAsStream(resourcePath);
            }

            // A file that is missing from the configured directory is tried at the classpath root;
            // if it is missing there too, IOException becomes FrameworkException.
            if (inputStream == null) {
                inputStream = contextClassLoader.getResourceAsStream(markupConfigFileName);
                if (inputStream == null) {
                    throw new IOException("Unable to load the file:" + markupConfigFileName);
                }
            }
        } catch (final IOException e) {
            throw new FrameworkException(e);
        }

        return new InputSource(inputStream);
    }

    private String getMarkupConfigFileName(String moduleCode, String configKey) {
        // Module rfq with key Main gives rfq-markup-main.xml, and directory xml/markup then gives
        // xml/markup/rfq-markup-main.xml.
        return String.format("%1$s-markup-%2$s.xml", moduleCode.toLowerCase(), configKey.toLowerCase());
    }

}
