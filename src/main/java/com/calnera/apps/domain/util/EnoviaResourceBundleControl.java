/*
 * Supplies a ResourceBundle.Control that loads only the requested locale in properties format. For
 * base names starting with "Configuration", newBundle builds one bundle by merging several
 * classpath properties files into _mergedProperties. They are read in this order: emxSystem, the
 * custom file named in emxSystem, emxLogin, then each displayed suite's application file. Because
 * putAll overwrites, a key in a later file replaces the same key from an earlier one. The merged
 * set is written out and read back into a PropertyResourceBundle; for any other base name, or when
 * loading fails, newBundle returns null.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UIUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class EnoviaResourceBundleControl extends ResourceBundle.Control {

	private static final String RESOURCE_TYPE_PROPERTIES = "properties";

	/**
	 * Instance state that is cleared at the start of each Configuration load, so one control
	 * instance should not build two bundles at once.
	 */
	public Properties _mergedProperties = new Properties();

	@Override
	public List<String> getFormats(String abaseName)
	{
		if (abaseName == null)
		{
			throw new NullPointerException();
		}

		// Only the "properties" format is supported.
		var ResourceTypeValidatation = ResourceBundle.Control.FORMAT_PROPERTIES;

		return ResourceTypeValidatation;
	}

	@Override
	public List<Locale> getCandidateLocales(String abaseName, Locale alocale)
	{
		// Only the requested locale is a candidate, so no chain of more general parent locales is
		// searched.
		List<Locale> listLocale = new ArrayList<Locale>();
		listLocale.add(alocale);

		return listLocale;

	}

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload) throws IllegalAccessException, InstantiationException, IOException
	{
		if (baseName == null || locale == null || format == null || loader == null)
		{
			throw new NullPointerException();
		}
	    PropertyResourceBundle returnValue = null;
	    String propertyFilename = "";
	    String customPropertyFile = "";
	    Properties props = new Properties();
	    Properties appProperties = new Properties();
	    try
	    {
	    // Base names that do not start with "Configuration" skip all loading, and returnValue
	    // stays null.
	    if (!UIUtil.isNullOrEmpty(baseName) && baseName.startsWith("Configuration")) {
	    	_mergedProperties.clear();
	        // read all the property files and merge them into _mergedProperties
	        // read property files in the order given below
	        // 1) read emxSystem properties - list of all suites and eApplication properties filename are stored in emxSystem
            propertyFilename = "emxSystem";
	        try{

	        	props = getBundleFromClass(propertyFilename, loader,locale, true);

	        }
	        catch (Exception e) {}
	        // If emxSystem cannot be read, props stays empty. Every later lookup in props then
	        // gives null, so the custom and suite files are skipped.
	        if (!props.isEmpty()){
	        	mergePropertiesClass(props);
	        }

	        // 2) read any custom properties files are given in emxSystem.properties (see the key emxFramework.CustomProperties.Filename
	        // in emxSystem.properties)
	        try{
	          customPropertyFile = (String)props.get("emxFramework.CustomProperties.Filename");
	        }
	        catch (MissingResourceException mre){
	          DebugUtil.debug("Warning: Custom property file not defined." );
	        }
	        if (customPropertyFile != null && customPropertyFile.endsWith(".properties")){

	          // The extension is dropped because getBundleFromClass adds ".properties" again;
	          // "custom.properties" becomes "custom".
	          propertyFilename = customPropertyFile.substring(0, customPropertyFile.indexOf(".properties"));
	          if (propertyFilename != null && propertyFilename.trim().length() > 0){
	            try
	            {
	              try{
	            	  appProperties = getBundleFromClass(propertyFilename, loader,locale, true);
	              }
	              catch (Exception e) {}
	              if (!(appProperties == null) && !appProperties.isEmpty()){
	            	  mergePropertiesClass(appProperties);
	            	  appProperties.clear();
	              }
	            }
	            catch (MissingResourceException mre){
	              DebugUtil.debug("Warning: Can't load custom property file "+propertyFilename);
	            }
	          }
	        }

	        // 3) read emxLogin properties from classpath
	        propertyFilename = "emxLogin";
	        try{

	        	appProperties = getBundleFromClass(propertyFilename, loader,locale, true);

	        }
	        catch (Exception e) {}
	        if (!(appProperties == null) && !appProperties.isEmpty()){
	        		mergePropertiesClass(appProperties);
	        	appProperties.clear();
	        }

	        // 4) read suite specific property file
	        String appPropertyFile = "";
	        String suiteName = "";
	        String displayedSuites = (String)props.get("eServiceSuites.DisplayedSuites");
	        // eServiceSuiteFramework is appended so the framework suite is processed last, and its
	        // application file can override keys from the other suites.
	        displayedSuites += ",eServiceSuiteFramework";
	        if (displayedSuites != null){

	          StringTokenizer st = new StringTokenizer(displayedSuites,",");
	          appPropertyFile = "";
	          String suiteDirectory = "";
	          while (st.hasMoreTokens()){
	            suiteName = st.nextToken().trim();
	            try{
	              appPropertyFile = "";
	              suiteDirectory = "";
	              // Each suite name keys two emxSystem entries, "<suite>.ApplicationPropertyFile"
	              // and "<suite>.Directory". The directory is registered under the suite name
	              // minus its "eServiceSuite" prefix, so "eServiceSuiteFramework" gives
	              // "Framework".
	              appPropertyFile = (String)props.get(suiteName+".ApplicationPropertyFile");
	              suiteDirectory = (String)props.get(suiteName+".Directory");
	              if (suiteDirectory != null) {
	            	  FrameworkProperties.populateSuiteKeyCache(suiteDirectory, suiteName.substring("eServiceSuite".length()));
	              }
	              if (appPropertyFile != null && appPropertyFile.endsWith(".properties")){

	                propertyFilename = appPropertyFile.substring(0, appPropertyFile.indexOf(".properties"));
	                if (propertyFilename != null && propertyFilename.trim().length() > 0){
	                    try{

	                    	appProperties = getBundleFromClass(propertyFilename, loader,locale, true);

	                    }
	                    catch (Exception e1) {}
	                    if (!(appProperties == null) && !appProperties.isEmpty()){
	                    	mergePropertiesClass(appProperties);
	                    	appProperties.clear();
	                    }
	                }
	              }
	            }
	            catch (Exception e){
	              DebugUtil.debug("Warning: Can't load property file "+appPropertyFile);
	            }
	          }
	        }

	        // The merged keys are turned into a bundle here. Any exception in the loading steps
	        // goes to the empty catch below, so the method returns null.
	        returnValue = (PropertyResourceBundle) this.createResourceBundleFromProperties();
	    }
	    }
	    catch (Exception e)
	      {

	      }
		return returnValue;

	}

	/**
	 * This method loads properties from a properties file in the classpath
	 * @param propertyFilename - basename for properties. e.g. emxFramework
	 * @return properties object
	 * @throws Exception
	 */
	  private Properties getBundleFromClass(final String propertyFilename, ClassLoader loader,Locale locale, boolean reload) throws Exception {


		 // toResourceName adds the suffix, so "emxSystem" looks up "emxSystem.properties" at the
		 // class loader root.
		 String bundleName = toResourceName(propertyFilename, RESOURCE_TYPE_PROPERTIES);
		 Properties rprop = null;
		 final String bundleName2 = bundleName;
		 InputStream stream = null;
		 try {
		// A missing resource throws, which callers catch so the file is skipped. Caching is turned
		// off on the connection so each load reads the resource afresh.
		URL url = loader.getResource(bundleName2);
		if (url == null) throw new Exception();

	    	URLConnection connection = url.openConnection();
	    	if (connection != null) {
	    	    	connection.setUseCaches(false);
	    	        stream = connection.getInputStream();
	    	}


	        if (stream != null) {
	            rprop = new Properties();
	            // Properties.load(InputStream) reads the bytes as ISO-8859-1. If no stream was
	            // opened, the method returns null, which callers check for.
	            rprop.load(stream);
	            stream.close();
	        }
		}
		catch (Exception exception)
		{
			throw exception;
		}

		finally {
			if (stream != null) {
				stream.close();
			}
		}
		return rprop;

    }


	/**
	 * This method to merge application customised properties to emx properties.
	 * @param aprop
	 */
	private void mergePropertiesClass(Properties aprop){

		// putAll overwrites existing keys, so the order of calls decides which file wins.
		_mergedProperties.putAll(aprop);

	}

	/**
	 * This method is to use to create Resource bundle from master emx properties
	 */
	private ResourceBundle createResourceBundleFromProperties(){

		PropertyResourceBundle returnValue = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(bos);
		int i = 0;
		String b="";
		InputStream is = null;
		try {

			// PropertyResourceBundle can only be built from a stream or reader, so the merged
			// Properties are stored as text. That text is decoded as UTF-8 and read back; the
			// comment and date header lines that store writes are ignored on reading.
			_mergedProperties.store(out,"");
		    is = new ByteArrayInputStream(bos.toByteArray());
		    byte[] barr = new byte[is.available()];
		    i = is.read(barr) ;
		    b = new String(barr,0,i,"UTF-8");
		    StringReader reader = new StringReader(b);
		    returnValue = new PropertyResourceBundle(reader);

		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	out.flush();
	    	out.close();
		}

		// Null if storing or reading failed, in which case newBundle also returns null.
		return returnValue;

	}

}
