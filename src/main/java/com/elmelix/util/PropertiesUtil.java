/*
 * Keeps one static Properties shared by every instance; each loadProperties call adds a file's
 * entries, later files overwriting earlier keys.
 */
package com.elmelix.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class PropertiesUtil {
	
	private static Properties props;
	
	public PropertiesUtil ( ) {
		
	}

	public PropertiesUtil(String propertyFile) {
		loadProperties(propertyFile);
	}

	/** Load Properties and to local variable */
	public static void loadProperties(String strFilePath) {
		try {
			if (props == null) {
				props = new Properties();
			}

			/** Check file exists or not */
			File propFile = new File(strFilePath);
			// A missing file throws into this method's own catch, which only prints it, so props
			// keeps its earlier entries.
			if (!propFile.exists()) {
				throw new Exception("File does not exist: " + strFilePath);
			}
			FileInputStream is = new FileInputStream(propFile);
			props.load(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns "" for absent keys. loadProperties must run first, because props stays null until
	 * then.
	 */
	public static String get(String strKey) {
		String strValue = (String)props.get(strKey);
		if (strValue == null || "".equals(strValue)) {
			strValue = "";
		}
		return strValue;
	}
	public  void put(String key, String value) {
		props.put(key, value);
	}
}
