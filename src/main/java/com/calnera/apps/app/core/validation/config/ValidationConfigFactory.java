package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.config.ConfigurationException;
import com.calnera.apps.app.core.validation.RuleExecutor;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The <code>ValidationConfigFactory</code> is the entry point for accessing all
 * the validations.
 * 
 * 
 */
public final class ValidationConfigFactory {

    /**
     * For example, module "Product" gives the key "emxSourcingAccelerator.Product.XMLDirectory".
     */
    private static final String MODULE_PROPERTIES_KEY = "emxSourcingAccelerator.%1$s.XMLDirectory";
    private static final String DEFAULT_PROPERTIES_FILE = "emxSourcingAccelerator";
    private static final String RESOURCE_SEPARATOR = "/";
    private static ValidationConfigFactory factory = null;
    static {
        // The single instance is created when the class loads.
        factory = new ValidationConfigFactory();
    }

    /**
     * One configurator per module name, cached for the life of the process.
     */
    private ConcurrentHashMap<String, ValidationConfigurator> configurations = null;

    /**
     * Factory Constructor.
     */
    private ValidationConfigFactory() {
        this.configurations = new ConcurrentHashMap<>();
    }

    /**
     * Returns an instance to this factory.
     * 
     * @return An instance to this factory.
     */
    public static ValidationConfigFactory getInstance() {
        return factory;
    }

    /**
     * Return the collection of rules for the given module and validation names.
     * A module can have many validations, each validation will contain the
     * rules associated with that module.
     * 
     * @param module
     *            The validation's module name (e.g.: "Product", "Item").
     * @param validation
     *            The validation name (e.g., "commit", "release", "onCreate").
     * @return The collection of rule executors for the validation.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String module, String validation) {

        // Get the rules based on the module name, this will the set of all
        // rules in a XML file (e.g., product-validation.xml).
        ValidationConfigurator configurator = configurations.get(module);

        // Build the rules for this module.
        if (configurator == null) {
            // Two threads can both miss the cache and parse the same file. Each uses its own
            // configurator for this call, and only the first one is stored.
            configurator = new ValidationConfigurator(module);

            try {
                // Determine the location of the XML file
                InputSource input = getOperationFileInputSource(module);

                // Parse it using the configurator.
                XMLReader reader = XMLReaderFactory.createXMLReader();
                try {
                    // With external entity resolution off, the parser does not load external
                    // resources named in the file.
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    // The parser does not support these features
                }
                reader.setContentHandler(configurator);
                // Element events drive the handler tree rooted at the configurator.
                reader.parse(input);
            } catch (SAXException e) {
                // Parse errors are reported and the configurator is not stored
                throw new ConfigurationException("Unable to parse validation file for module: " + module + ": " + e.getMessage());
            } catch (IOException e) {
                // A missing or unreadable file is reported and the configurator is not stored
                throw new ConfigurationException("Unable to read validation file for module: " + module + ": " + e.getMessage());
            }

            // Stored only when parsing succeeded.
            configurations.putIfAbsent(module, configurator);
        }

        // Now get all the rules for a specific validation name like "commit" or
        // "release" or "onCreate" from the rules generated above
        // e.g., from the product-validation.xml.
        Collection<RuleExecutor> rules = configurator.getRules(validation);

        // A validation name absent from the file raises ConfigurationException.
        if (rules == null) {
            throw new ConfigurationException("Unable to find rules for validation: " + validation);
        }

        // Unchecked cast. The caller's target type decides T.
        return (T) rules;
    }

    /**
     * Returns an input source for the operation file.
     * 
     * @param module
     *            The module name.
     * @return The input source for the operation file.
     * @throws IOException
     *             If the operation file cannot be loaded.
     */
    private InputSource getOperationFileInputSource(String module) throws IOException {

        String dirPath = null;
        try {
            // A failed lookup is printed and treated as having no custom directory.
            dirPath = EnoviaResourceBundle.getProperty(RunningState.getContext(), String.format(
                    MODULE_PROPERTIES_KEY, module));
        } catch (FrameworkException e) {
            e.printStackTrace();
        }

        // Get the name of the module specific operationFile
        // e.g., product-validation.xml.
        String moduleFile = getOperationFileName(module);

        // The plain file name is the fallback location.
        String defaultFile = moduleFile;
        // Full path of the module file in the custom directory, if any.
        moduleFile = null;

        // Determine the full name of the module file if there is a custom
        // directory
        // in the properties file.
        if (dirPath != null && dirPath.length() > 0) {
            // For example, "cfg" or "cfg/" with module "Product" both give
            // "cfg/product-validation.xml".
            if (dirPath.endsWith(RESOURCE_SEPARATOR)) {
                moduleFile = dirPath + getOperationFileName(module);
            } else {
                moduleFile = dirPath + RESOURCE_SEPARATOR + getOperationFileName(module);
            }
        }

        InputStream in = null;
        // Try to load the resource from a custom path
        ClassLoader classLoader = this.getClass().getClassLoader();
        // The custom directory is tried first. Class loader resource names use '/' separators.
        if (moduleFile != null) {
            in = classLoader.getResourceAsStream(moduleFile);
        }

        // If the input stream is null, that means the file was not found in the
        // custom path. Load default file.
        if (in == null) {
            in = classLoader.getResourceAsStream(defaultFile);
            // An IOException is thrown only when neither the custom nor the default file is found.
            if (in == null) {
                throw new IOException("Unable to load the file:" + defaultFile);
            }
        }

        // The stream is handed to the parser and not closed here.
        return new InputSource(in);
    }

    /**
     * Returns the name of the operation file name (e.g.,
     * product-validation.xml).
     * 
     * @param tokenizedModuleName
     *            The module name.
     * @return The name of the operation file name (e.g.,
     *         product-validation.xml).
     */
    private String getOperationFileName(String tokenizedModuleName) {
        // For example, "Product" gives "product-validation.xml".
        return String.format("%s-validation.xml", tokenizedModuleName.toLowerCase());
    }

}
