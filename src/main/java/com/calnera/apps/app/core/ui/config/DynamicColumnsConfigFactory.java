/*
 * Finds, parses and caches per-object dynamic column XML files, and returns the ColumnSettings
 * lists for a named table. One instance, built when the class loads, keeps a
 * DynamicColumnsConfigurator per object name in a concurrent map. On a miss, getObject locates the
 * file through getOperationFileInputSource, unmarshals it with JAXB and caches it. Cached entries
 * are never replaced, so later edits to a file are not seen.
 */
package com.calnera.apps.app.core.ui.config;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.config.ConfigurationException;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.xml.sax.InputSource;

public final class DynamicColumnsConfigFactory {

	private static final String DEFAULT_PROPERTIES_FILE = "emxSourcingAccelerator";
	/**
	 * For object Supplier the key is emxSourcingAccelerator.Supplier.XMLDirectory, with the
	 * object's case left unchanged.
	 */
	private static final String MODULE_PROPERTIES_KEY = DEFAULT_PROPERTIES_FILE + ".%1$s.XMLDirectory";
	private static final String RESOURCE_SEPARATOR = "/";
	private static DynamicColumnsConfigFactory factory;
	static {
		factory = new DynamicColumnsConfigFactory();
	}

	private ConcurrentHashMap<String, DynamicColumnsConfigurator> configurations = null;
	
	private DynamicColumnsConfigFactory() {
		super();
		this.configurations = new ConcurrentHashMap<String, DynamicColumnsConfigurator>();
	}
	
	public static DynamicColumnsConfigFactory getInstance() {
		return factory;
	}

	public List<ColumnSettings> getObject(String object, String table) {
		DynamicColumnsConfigurator configurator = configurations.get(object);
		if (configurator == null) {
			try {
				InputSource is = getOperationFileInputSource(object);
				JAXBContext c = JAXBContext.newInstance(DynamicColumnsConfigurator.class);
				Unmarshaller unmarshaller = c.createUnmarshaller();
				configurator = (DynamicColumnsConfigurator)unmarshaller.unmarshal(is);
				
			} catch (IOException e) {
				throw new FrameworkException(e);
			} catch (JAXBException e) {
				throw new FrameworkException(e);
			}
			// Two threads that miss together may both parse the file; putIfAbsent keeps the first
			// result, but each thread answers from its own copy.
			configurations.putIfAbsent(object, configurator);
		}
		List<ColumnSettings> columnsSettings = configurator.getColumnsSettings(table);
		// A missing table becomes ConfigurationException. Like FrameworkException, it must be
		// unchecked, because this method declares no exceptions.
		if(columnsSettings == null) {
			throw new ConfigurationException("Unable to find dynamic columns settings for table: " + table);
		}
		return columnsSettings;
	}
	
	private InputSource getOperationFileInputSource(final String object) throws IOException {
		
		/*
		 * File name have to follow this convention to be found here: [object name in lower case]-columns.xml
		 */
		
		// Path from properties
		String path = null;
		try {
			// Any failure reading the property is printed and ignored, which leaves only the bare
			// file name to try.
			path = EnoviaResourceBundle.getProperty(RunningState.getContext(), String.format(MODULE_PROPERTIES_KEY, object));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		String fileName = getOperationFileName(object);
		
		String concat = null;
		// Example: a path of config or config/ with object Supplier gives
		// config/supplier-columns.xml in both cases.
		if (path != null && path.length() > 0) {
			if (path.endsWith(RESOURCE_SEPARATOR)) {
				concat = path + fileName;
			} else {
				concat = path + RESOURCE_SEPARATOR + fileName;
			}
		}
		
		InputStream is = null;
		ClassLoader classloader = getClass().getClassLoader();
		
		// Is concat (path+fileName) exists in classpath ?
		if (concat != null) {
			is = classloader.getResourceAsStream(concat);
		}
		
		// Else, is fileName (simple fileName) exists in classpath ?
		if (is == null) {
			is = classloader.getResourceAsStream(fileName);
			if (is == null) {
				throw new IOException("Unable to load the file:" + fileName);
			}
		}
		return new InputSource(is);
	}
	
	private String getOperationFileName(final String object) {
		// Only the file name is lowercased, so Part and part share a file name but hold separate
		// cache entries.
		return String.format("%s-columns.xml", object.toLowerCase());
	}
}
