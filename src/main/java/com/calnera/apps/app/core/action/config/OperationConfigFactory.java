/*
 * Loads the operation definitions for a module and OperationPoint from an XML resource on the
 * classpath and parses them into an OperationConfigurator through a SAX reader. The file is first
 * looked up under a directory read from a resource-bundle property, then by its bare name. Lookup
 * and parse failures are logged and whatever configurator was built is returned. A
 * FrameworkException from the property lookup propagates to the caller.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.config.Constants;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Operation factory.
 */
@Deprecated
public final class OperationConfigFactory {
	private static final String MODULE_PROPERTIES_KEY = "emxSourcingAccelerator.%1$s.XMLDirectory";
	private static final String RESOURCE_SEPARATOR = "/";
	private static final String DEFAULT_PROPERTIES_FILE = "emxSourcingAccelerator";

	private static OperationConfigFactory factory = null;

	static {
		// Created eagerly in the static initializer, so getInstance always returns the same
		// instance.
		factory = new OperationConfigFactory();
	}

	private OperationConfigFactory() {
	}

	public static OperationConfigFactory getInstance() {

		return factory;
	}

	public OperationConfigurator getObject(String module, OperationPoint point)
			throws FrameworkException {

		// Returned as is, with no operations, when the file cannot be found.
		OperationConfigurator oc = new OperationConfigurator();

		try {
			InputSource is = this.getOperationFileInputSource(module, point);
			oc = this.getObject(is);
		} catch (IOException e) {
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
		}

		return oc;
	}

	public OperationConfigurator getObject(InputSource is) {

		XMLReader reader = null;
		OperationConfigurator oc = new OperationConfigurator();
		try {
			// A parse error part way through still returns the configurator with the operations
			// read before it.
			reader = XMLReaderFactory.createXMLReader();
			// operation files never need external entities
			disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
			disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");
			reader.setContentHandler(oc);
			reader.parse(is);
		} catch (SAXException se) {
			LogUtil.error(Constants.PACKAGE_NAME, se.toString(), se);
			is = null;
		} catch (IOException ie) {
			LogUtil.error(Constants.PACKAGE_NAME, ie.toString(), ie);
			is = null;
		}

		return oc;
	}

	/**
	 * Parsers that do not recognise or support a feature throw a SAXException subclass; that is
	 * ignored here so parsing can go on.
	 */
	private static void disableFeature(XMLReader reader, String feature) {
		try {
			reader.setFeature(feature, false);
		} catch (SAXException e) {
			// the parser does not support this feature; keep its default
		}
	}

	private InputSource getOperationFileInputSource(String moduleName,
			OperationPoint point) throws IOException, FrameworkException {

		// The module name fills the %1$s placeholder of the property key.
		String resourceDirProperty = String.format(MODULE_PROPERTIES_KEY,
				moduleName);
		String resourceDirectory = EnoviaResourceBundle.getProperty(
				RunningState.getContext(), resourceDirProperty);

		String operationFileName = this.getOperationFileName(moduleName, point);

		String configFileResource = operationFileName;
		String fullName = null;

		if (resourceDirectory != null && resourceDirectory.length() > 0) {
			// A trailing separator is not doubled, so dir/ and dir both give dir/name.xml.
			if (resourceDirectory.endsWith(RESOURCE_SEPARATOR))
				fullName = resourceDirectory + operationFileName;
			else
				fullName = resourceDirectory + RESOURCE_SEPARATOR
						+ operationFileName;
		}

		InputStream is = null;
		ClassLoader loader = this.getClass().getClassLoader();
		if (fullName != null)
			is = loader.getResourceAsStream(fullName);

		if (is == null) {
			is = loader.getResourceAsStream(configFileResource);
			if (is == null)
				throw new IOException("Unable to load the file:"
						+ operationFileName);
		}

		return new InputSource(is);
	}

	private String getOperationFileName(String moduleName,
			OperationPoint point) {

		// Both parts are lower-cased; for example, module Quote with a point printing as Submit
		// gives quote-submit.xml.
		return String.format("%s-%s.xml", moduleName.toLowerCase(), point
				.toString().toLowerCase());
	}
}
