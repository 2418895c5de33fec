/*
 * Loads comparator settings for a module from an XML resource, caches them, and returns the
 * comparator factories for a given type and name. The first request for a module finds the file,
 * parses it with JAXB into a ComparatorConfigurator and stores it in a concurrent map, and later
 * requests reuse that object. Lookups use the key "type.name", and a missing entry raises
 * ConfigurationException.
 */
package com.calnera.apps.app.core.compare.config;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.config.ConfigurationException;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.xml.sax.InputSource;

public final class ComparatorConfigFactory {
	private static final String						DEFAULT_PROPERTIES_FILE	= "emxSourcingAccelerator";
	/**
	 * Filled in with the module name: module "Quote" gives
	 * "emxSourcingAccelerator.Quote.XMLDirectory", whose value names the resource directory.
	 */
	private static final String						MODULE_PROPERTIES_KEY	= "emxSourcingAccelerator.%1$s.XMLDirectory";
	private static final String						RESOURCE_SEPARATOR		= "/";
	/**
	 * Joins type and name with a dot: type "Part" and name "Price" give "Part.Price".
	 */
	private static final String						COMPARATOR_KEY			= "%1$s.%2$s";
	private static ComparatorConfigFactory			factory					= null;
	static
	{
		factory = new ComparatorConfigFactory();
	}
	private ConcurrentHashMap<String, ComparatorConfigurator>	configurations	= null;
	private ComparatorConfigFactory() {
		configurations = new ConcurrentHashMap<String, ComparatorConfigurator>();
	}
	public static ComparatorConfigFactory getInstance() {
		return factory;
	}
	public Map<String, ComparatorFactory> getObject(final String configKey, final String type, final String name) {
		ComparatorConfigurator configurator = this.configurations.get(configKey);
		// Several threads making the first call at once may each parse the file. putIfAbsent keeps
		// whichever copy was stored first, while each caller goes on with the copy it parsed.
		if (configurator == null) {
			try {
				final InputSource operationFileInputSource = this.getOperationFileInputSource(configKey);
				final JAXBContext jaxbContext = JAXBContext.newInstance(ComparatorConfigurator.class);
				final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
				configurator = (ComparatorConfigurator) unmarshaller.unmarshal(operationFileInputSource);
			} catch (IOException e) {
				throw new FrameworkException(e);
			} catch (JAXBException e) {
				throw new FrameworkException(e);
			}
			this.configurations.putIfAbsent(configKey, configurator);
		}
		final String comparatorKey = String.format(COMPARATOR_KEY, type, name);
		final Map<String, ComparatorFactory> comparatorFactories = configurator.getComparatorFactories(comparatorKey);
		if (comparatorFactories == null) {
			throw new ConfigurationException("Unable to find dynamic columns settings for comparator: " + comparatorKey);
		}
		return comparatorFactories;
	}
	/**
	 * Tries "<directory>/<module>-compare.xml" when the module's directory property is set, then
	 * the bare file name at the class loader root, and throws IOException if neither resource
	 * exists.
	 */
	private InputSource getOperationFileInputSource(final String moduleName) throws IOException {
		String directory = null;
		// If the property lookup fails, directory stays null, so only the bare file name is tried.
		try {
			directory = EnoviaResourceBundle.getProperty(ContextUtil.getAnonymousContext(), String.format(MODULE_PROPERTIES_KEY, moduleName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String operationFileName = getOperationFileName(moduleName);
		final String fileName = operationFileName;
		String path = null;
		if (directory != null && directory.length() > 0) {
			// Prevents a doubled separator: both "config/" and "config" give
			// "config/quote-compare.xml".
			if (directory.endsWith(RESOURCE_SEPARATOR)) {
				path = directory + operationFileName;
			}
			else {
				path = directory + RESOURCE_SEPARATOR + operationFileName;
			}
		}
		InputStream stream = null;
		final ClassLoader classLoader = getClass().getClassLoader();
		if (path != null) {
			stream = classLoader.getResourceAsStream(path);
		}
		if (stream == null) {
			stream = classLoader.getResourceAsStream(fileName);
			if (stream == null) {
				throw new IOException("Unable to load the file:" + operationFileName);
			}
		}
		return new InputSource(stream);
	}
	private String getOperationFileName(final String moduleName) {
		// Lower-cases the module name, so "Quote" maps to "quote-compare.xml".
		return String.format("%s-compare.xml", moduleName.toLowerCase());
	}
}
