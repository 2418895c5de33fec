/*
 * Builds Service instances by name from resource-bundle properties under
 * emxSourcingAccelerator.Services.<name>. When a .config property gives a resource path, the
 * service is unmarshalled with JAXB from that classpath resource, using the .packages property as
 * the context path. Otherwise the class named by .class is instantiated through its no-argument
 * constructor. Any failure is logged and yields null.
 */
package com.calnera.apps.app.core.service.config;

import com.calnera.apps.app.core.Constants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.service.Service;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;

public final class ServiceFactory {
	private static ServiceFactory factory = new ServiceFactory();
	private static final String CONFIG_PREFIX = "emxSourcingAccelerator.Services.";
	private static final String CONFIG_XML_SUFFIX = ".config";
	private static final String CONFIG_CLASS_SUFFIX = ".class";
	private static final String CONFIG_PACKAGE_SUFFIX = ".packages";
	
	public static ServiceFactory getInstance() {
		return factory;
	}
	private ServiceFactory() {}
	
	/**
	 * For name "Audit" the keys read are emxSourcingAccelerator.Services.Audit.config, then either
	 * ...Audit.packages or ...Audit.class; callers must handle a null result.
	 */
	public Service getObject(String name) {
		String prefix = CONFIG_PREFIX + name;
		String configKey = prefix + CONFIG_XML_SUFFIX;
    	String classKey = prefix + CONFIG_CLASS_SUFFIX;
		try {
			String configPath = EnoviaResourceBundle.getProperty(RunningState.getContext(), configKey);
			if ( configPath != null && configPath.length() > 0) {
				String packages = EnoviaResourceBundle.getProperty(RunningState.getContext(), prefix + CONFIG_PACKAGE_SUFFIX); 
				InputStream is = this.getClass().getClassLoader().getResourceAsStream(configPath);
				return (Service)JAXBContext.newInstance(packages).createUnmarshaller().unmarshal(is);
			} else {
				Object obj = null;
				String className = null;
				try {
					className = EnoviaResourceBundle.getProperty(RunningState.getContext(), classKey);
				} catch (FrameworkException e) {
					// The outer handler below catches this RuntimeException, so a failed
					// class-property lookup also ends in a logged error and null.
					throw new RuntimeException(e);
				}
                obj = Class.forName(className).newInstance();
                return ((Service)obj);
			}
		} catch (Exception e) {
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
			return null;
		}
	}
}
