/*
 * Loads a Node<NodeContent> tree for a namespace and object name by reading an XML file from the
 * classpath and unmarshalling it with JAXB into a NodeCopyConfigurator. getObject checks a
 * concurrent cache first. On a miss, getNodeCopyFileInputSource locates the file, the result is
 * parsed, update() is run on it, and the configurator is cached. A single instance is created when
 * the class loads and returned by getInstance.
 */
package com.calnera.apps.app.core.data.copy.config;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.copy.NodeContent;
import com.calnera.apps.app.core.util.Node;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.xml.sax.InputSource;

/**
 * Node Copy Configuration Factory Uses JAXB to create the node copy
 * configuration
 * 
 */
public final class NodeCopyConfigFactory {
	
	/**
	 * Default module configuration properties file 
	 */
	private static final String DEFAULT_PROPERTIES_FILE = "emxSourcingAccelerator";

	/**
	 * Formatted with the namespace, so for namespace Sourcing the key looked up is
	 * emxSourcingAccelerator.Sourcing.XMLDirectory.
	 */
	private static final String MODULE_PROPERTIES_KEY = "emxSourcingAccelerator.%1$s.XMLDirectory";

	/**
	 * Resource separator used to build the path to the configuration file 
	 */
	private static final String RESOURCE_SEPARATOR = "/";

	/**
	 * Instance of the factory 
	 */
	private static NodeCopyConfigFactory factory;

	static {
		factory = new NodeCopyConfigFactory();
	}

	/**
	 * Cache keyed by namespace-objectName in its original case, so Sourcing/Part and sourcing/part
	 * are cached apart even though both read sourcing-part.xml.
	 */
	private ConcurrentHashMap<String, NodeCopyConfigurator> nodeCopyConfig = null;

	private NodeCopyConfigFactory() {
		nodeCopyConfig = new ConcurrentHashMap<String, NodeCopyConfigurator>();
	}

	public static NodeCopyConfigFactory getInstance() {
		return factory;
	}

	public Node<NodeContent> getObject(String namespace, String objectName) {
		String key = String.format("%1$s-%2$s", namespace, objectName);
		NodeCopyConfigurator config;
		config = nodeCopyConfig.get(key);
		if (config == null) {
			InputSource inputSource = getNodeCopyFileInputSource(namespace, objectName);
			try {
				// Create a introspection based on NodeCopyConfigurator
				JAXBContext jaxbContext;
				// A new JAXBContext is built on every cache miss; NodeContent is listed so it is
				// bound alongside the root class.
				jaxbContext = JAXBContext.newInstance(NodeCopyConfigurator.class, NodeContent.class);

				// Convert xml into Java objects
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
				config = (NodeCopyConfigurator) unmarshaller.unmarshal(inputSource);

				// update parent nodes based on data gotten above.
				config.update();
			} catch (JAXBException e) {
				throw new com.calnera.apps.app.core.FrameworkException(e);
			}
			// If two threads miss at once, both parse the file; putIfAbsent keeps the first stored
			// entry, while each thread returns the tree it parsed itself.
			nodeCopyConfig.putIfAbsent(key, config);
		}
		// On a hit the cached Node itself is returned, so any change a caller makes to it is seen
		// by later callers.
		return config.getNode();
	}

	private InputSource getNodeCopyFileInputSource(String namespace, String objectName) {
		String resourceDirectory = null;
		try {
			resourceDirectory = EnoviaResourceBundle.getProperty(RunningState.getContext(),
					String.format(MODULE_PROPERTIES_KEY, namespace));
		} catch (com.calnera.apps.domain.util.FrameworkException e) {
			// A failed property lookup leaves resourceDirectory null, so only the bare file name
			// at the classpath root is tried.
			e.printStackTrace();
		}

		String fileWithoutDirectories = this.getNodeCopyConfigFileName(namespace, objectName);
		
		String file = null;

		// The separator is added only when missing, so a directory of config or config/ both give
		// config/sourcing-part.xml.
		if (resourceDirectory != null && resourceDirectory.length() > 0) {
			if (resourceDirectory.endsWith(RESOURCE_SEPARATOR)) {
				file = resourceDirectory + fileWithoutDirectories;
			} else {
				file = resourceDirectory + RESOURCE_SEPARATOR + fileWithoutDirectories;
			}
		}

		InputStream input = null;

		try {
			ClassLoader classloader = this.getClass().getClassLoader();
			if (file != null) {
				input = classloader.getResourceAsStream(file);
			}
			// Falls back to the classpath root when the directory is unset or holds no such file.
			if (input == null) {
				input = classloader.getResourceAsStream(fileWithoutDirectories);
				if (input == null) {
					// Caught just below and rethrown as the unchecked core FrameworkException.
					throw new IOException("Unable to load the file:" + fileWithoutDirectories);
				}
			}
		} catch (IOException e1) {
			throw new com.calnera.apps.app.core.FrameworkException(e1);
		}

		InputSource inputSource = new InputSource(input);
		return inputSource;
	}

	private String getNodeCopyConfigFileName(String namespace, String objectName) {
		// Both parts are lowercased, so Sourcing and Part give sourcing-part.xml.
		String fileName = String.format("%1$s-%2$s.xml", namespace.toLowerCase(), objectName.toLowerCase());
		return fileName;
	}

}
