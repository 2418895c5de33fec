package com.calnera.apps.document.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
*  <code>MxSettings</code> class serves as the configuration settings
*  access object.  This class provides access to the resource settings
*  (or "configuration") of a Matrix application.  This class encapsulates
*  the manner in which the settings are held to make configuration
*  contents available to the Matrix application developer.
*/
public class MxSettings {

    // represents a properties object for host application
    protected static Properties config_ = null;

    
	public MxSettings() {
		super();
	}
	
	/**
	 * This initializes the capabilities of this class and sets up the appliation
	 * specific "resource data" for the application as is extracted from the 
	 * basename of the specified bundle name.
	 * 
	 * @param  bundleName String that is the file base name to represent the bundle source file
	 */	
	public static void init(String bundleName) throws Exception
	{
	    ResourceBundle bundle = null;
	    // getBundle throws when the bundle cannot be found. The exception reaches the caller and
	    // nothing is loaded.
	    bundle = ResourceBundle.getBundle(bundleName);
	    
	    updateSettings(bundle);
	}

	/**
	 * The comparison ignores case. A missing key makes getValue return null, and the resulting
	 * exception yields false, so a missing option is neither true nor false.
	 */
	public static boolean isConfigOptionTrue(String settingStr) {
		boolean retFlg = false;
		
		try {
			String trueStr = "TRUE";
			if (getValue(settingStr).equalsIgnoreCase(trueStr)) {
				retFlg = true;
			}
		} catch (Exception excp) {
			
		}
		
		return retFlg;
	}

	public static boolean isConfigOptionFalse(String settingStr) {
		boolean retFlg = false;
		
		try {
			if (getValue(settingStr).equalsIgnoreCase("FALSE")) {
				retFlg = true;
			}
		} catch (Exception excp) {
			
		}
		
		return retFlg;
	}
	
	/**
	 * An empty value still counts as present.
	 */
	public static boolean isConfigOptionPresent(String settingStr) {
		boolean retFlg = false;
		
		try {
			
			if (getValue(settingStr) != null) {
				retFlg = true;
			}
		} catch (Exception excp) {
			
		}
		
		return retFlg;
	}
	
	/**
	 *  Gets the value represented by <code>configSettingsIdStr</code>.
	 *
	 * @param  configSettingsIdStr the resource key
	 * @param  defaultVal default value for this resource (if possible)
	 * @return the value for this resourceKey
	 */
	public static String getValue (String configSettingsIdStr, String defaultVal) {
		// Before any init, config_ is null and the default is returned unchanged.
		String retVal = defaultVal;
		if (config_ != null) {
			retVal = config_.getProperty(configSettingsIdStr, defaultVal);
		}
		return retVal;
	}
	
	/**
	 *  Gets the value represented by <code>configSettingsIdStr</code> for
	 *  an instance of <code>MxSettings</code>.
	 *  
	 * @param  configSettingsIdStr the resource key
	 * @return the value for this configSettingsIdStr (null when resource is 
	 *         not available)
	 */
	public static String getValue (String configSettingsIdStr) {
		String retStr = null;
		if (config_ != null) {
			retStr = config_.getProperty(configSettingsIdStr);
		}
		return retStr;
	}

	
	
	/**
	 *  Updates the settings from the given resource bundle.  Changes to
	 *  settings only are caught at the frequency that this method is
	 *  invoked.
	 *
	 * @param resourceBundle the bundle from which the settings are extracted
	 */
	protected static synchronized void updateSettings(ResourceBundle resourceBundle) {
		
	    // Settings are merged: keys from a later bundle overwrite earlier values, and all other
	    // keys stay. A failure part way through is only printed, and the keys already copied are
	    // kept.
	    try {
		    if (config_ == null)
		    	config_ = new Properties();

			// get each key and it's itemValue in "enumerated loop"
		    for (Enumeration settingKeys = resourceBundle.getKeys() ;
				 settingKeys.hasMoreElements() ;) {

				// normalize to "key = value" format for this group of
				// properties.
			    String keyStr = (String)settingKeys.nextElement();

			    String itemValue = resourceBundle.getString(keyStr);

			    config_.put(keyStr, itemValue);
		    }  // "exhausted" the properties available

		} catch ( Exception resourceException ) {
			resourceException.printStackTrace() ;
		} // something went wrong laoding information ...
 	}
		
	
	
	/**
	 * Loads a bundle named after this class and prints its debug level. If the bundle is missing,
	 * the error is printed and the level shows as null.
	 */
	public static void main(String[] argv) {
		
		try {
			MxSettings testIt = new MxSettings();
			String bundleName = testIt.getClass().getName();
			init(bundleName);
		} catch (Exception excp) {
			excp.printStackTrace();
		}
		String debugLevelStr = getValue(MxDebug.DBG_LVL_KEY);
		System.out.println("Debug level:  " + debugLevelStr);
		
	}
	
}
