/*
 * Shared constants for property keys, run-mode names, list markers, license values and filesystem
 * paths, exposed as interface fields. ROOT_DIR is computed once when the interface is initialised,
 * from the user.dir system property, and ends with a separator.
 */
package com.elmelix.util;

import java.io.File;

public interface DLContansts {
	
	public static final String KEY_PACKAGE_NAME = "package_name";
	public static final String KEY_TEST_CASES = "test_cases";
	public static final String KEY_PROCESS_INPUT = "ProcessInput";
	public static final String KEY_PRE_PROCESS_INPUT = "PreProcessInput";
	public static final String KEY_FS_TO_MQL = "FSToMQL";
	
	public static final String RUN_LOADER = "Loader";
	public static final String RUN_MASTER = "Master";
	public static final String RUN_CLIENT = "Client";
	
	public static final String EMPTY_LIST = "empty_list";
	public static final String FILE_SEPARATOR = File.separator;
	/**
	 * Because ROOT_DIR already ends with a separator, names can be appended directly, as
	 * LICENSE_FILE does to give the license folder's license.xml.
	 */
	public static final String ROOT_DIR = System.getProperty("user.dir") + FILE_SEPARATOR;
	
	public static final String LICENSE_FILE = ROOT_DIR+"license"+FILE_SEPARATOR+"license.xml";
	
	public static final String PRODUCT_TYPE = "3DX Data Loader Tool";	
	public static final String LICENSE_VALID = "LICENSE_VALID";	
	public static final String LICENSE_INVALID = "Invalid License. Please contact admin.";	

	public static final String KEY_DATA_LOAD = "Dataload";
	

}
