package com.calnera.apps.requirements.convertor.engine.majix.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/** Static configuration holder.
 */
public class Configuration {
    static Properties _properties;
    static HashMap<String, Properties> _propertylists;
    static String _filename;

    /**
     * Init configuration service.
     * Example : init("appli") will have configuration file called "appli.conf" and located at "appli.dir" JVM parameter.
     * @param configurationName a descriptive name to help in getting information or defaults
     * @param reuse true to reload the configuration, false to start with empty properties
     */
    public static void init(String configurationName, boolean reuse) {
	_filename = getConfigurationFileName(configurationName);
	if (reuse)
	    reload();
	else {
	    _properties = new Properties();
	    _propertylists = new HashMap<String, Properties>();
	}
    }

    public static String getConfigurationFileName(String configurationName) {
	String dirSeparator = System.getProperty("file.separator");
	String userDir = System.getProperty("user.dir");
	String configurationDir = System.getProperty(configurationName + ".dir", userDir);
	String configurationFileName = System.getProperty(configurationName + ".conf", configurationName + ".conf");
	return configurationDir + dirSeparator + configurationFileName;
    }

    /**
     * Reload configuration from the main configuration file.
     */
    public static void reload() {
	Configuration configuration = new Configuration();
	configuration.LoadProperties(_filename);
    }

    public static void save() {
	SaveProperties(_filename);
    }

    /**
     * Return a property from the default configuration file.
     * @return the property
     */
    public static String getProperty(String propertyName) {
	String propval = _properties.getProperty(propertyName);
	if (propval == null) {
	    return "";
	}
	return propval;
    }

    /**
     * Return a property from the default configuration file.
     * @param propertyName name of the property to get
     * @param defaultValue value to use when the property is not set
     * @return the property
     */
    public static String getProperty(String propertyName, String defaultValue) {
	String str = _properties.getProperty(propertyName);
	return ((str == null) ? defaultValue : str);
    }

    /**
     * Get the default configuration (main file).
     * @return default configuration
     */
    public static Properties getProperties() {
	return _properties;
    }

    public static Properties getProperties(String propertylistName) {
	if ((propertylistName == null) || (propertylistName.equals("")))
	    return _properties;
	return _propertylists.get(propertylistName);
    }

    public static void setProperty(String propertyName, String value) {
	_properties.remove(propertyName);
	_properties.put(propertyName, value);
    }

    private void LoadProperties(String propertiesFileName) {
	// starts with empty properties; nothing is read from the file
	_properties = new Properties();
	_propertylists = new HashMap<String, Properties>();
    }

    private static void SaveProperties(String propertiesFileName) {
    }

    /**
     * Set the default locale from the args parameters.
     * @param args parameters used to start the application.
     */
    public static void setDefaultLocale(String[] args) {
	String tmpArg=null;
	Locale tmpLoc = Locale.getDefault();
	String tmpLanguage = tmpLoc.getLanguage();
	String tmpCountry = tmpLoc.getCountry();
	boolean language_country_specified=false;
	if(!getProperty("language").equals("")) {
	    tmpLanguage = getProperty("language");
	    language_country_specified=true;
	}
	if(!getProperty("country").equals("")) {
	    tmpCountry = getProperty("country");
	    language_country_specified=true;
	}
	for (int i=0; i < args.length; i++) {
	    if (tmpArg != null) {
		if (tmpArg.equals("lang")) {
		    tmpLanguage = args[i];
		    tmpArg=null;
		    language_country_specified=true; }
		else if (tmpArg.equals("country")) {
		    tmpCountry = args[i];
		    tmpArg=null;
		    language_country_specified=true;
		}
	    } else if (args[i].equals("-language"))
		tmpArg = "lang";
	    else if (args[i].equals("-country"))
		tmpArg = "country";
	} if(language_country_specified) Locale.setDefault(new Locale(tmpLanguage, tmpCountry)); }

    /**
     * Get the number of ressources found in the configuration.
     * @return number of found resources
     */
    public static int getTemplateCount() {
	return Integer.parseInt(_properties.getProperty("majix.templates.count", "0"));
    }

    private static String getTemplatePropertyValue(int index, String propertyName) {
	StringBuffer buffer = new StringBuffer("majix.templates.");
	buffer.append(index);
	Properties props = _propertylists.get(buffer.toString());
	if (props != null)
	    return props.getProperty(propertyName);
	return null;
    }

    static public String getTemplateName(int index) {
	return getTemplatePropertyValue(index, "name");
    }

    static public String getTemplatePath(int index) {
	return getTemplatePropertyValue(index, "path");
    }

    static public String getTemplatePath(String name) {
	for (int i=0, templateCount = getTemplateCount(); i < templateCount; i++) {
	    StringBuffer templatename = new StringBuffer("majix.templates.");
	    templatename.append(i);
	    Properties props = _propertylists.get(templatename.toString());
	    if (props.getProperty("name").equals(name))
		return props.getProperty("path");
	}
	return "";
    }

    public static void clearTemplates() {
	for (int i = 0, templateCount = getTemplateCount(); i < templateCount; i++) {
	    StringBuffer templatename = new StringBuffer("majix.templates.");
	    templatename.append(i);
	    _propertylists.remove(templatename.toString());
	}
	_properties.put("majix.templates.count", "0");
    }

    public static void addTemplate(String name, String path) {
	Properties props = new Properties();
	props.put("name", name);
	props.put("path", path);
	StringBuffer buffer = new StringBuffer("majix.templates.");
	buffer.append(getTemplateCount());
	_propertylists.put(buffer.toString(), props);
	_properties.put("majix.templates.count", String.valueOf(getTemplateCount() + 1));
    }
}
