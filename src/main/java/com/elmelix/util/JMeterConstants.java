package com.elmelix.util;

/** This interface contains the definitions of all the keys.
 */
public interface JMeterConstants {
	// Property keys
	/** Key for accessing value of the server url attribute configured on the server. */
	public static final String KEY_SERVERURL = "ServerURL";
	/** Key for accessing value of protocol configured on the server. */
	public static final String KEY_PROTOCOL = "protocol";
	/** Key for accessing value of the host name configured on the server. */
	public static final String KEY_HOST = "site";
	/** Key for accessing value of port number on which server is listening on. */
	public static final String KEY_PORT = "port";
	/** Key for accessing value of application/component name configured on the server. */
	public static final String KEY_APPLICATION_NAME = "application_name";
	/**
	 * Property keys for the master user account: override flag, login name, password and security
	 * context.
	 */
	public static final String KEY_MASTER_USER_OVERRIDE = "MasterUser.Override";
	public static final String KEY_MASTER_USER_LOGIN_NAME = "MasterUser.LoginName";
	public static final String KEY_MASTER_USER_LOGIN_PASSWORD = "MasterUser.Password";
	public static final String KEY_MASTER_USER_SECURITY_CONTEXT = "MasterUser.SecurityContext";
	/** Key for accessing value of username configured from property. */
	public static final String KEY_USERNAME = "username";
	/** Key for accessing value of password configured from property. */
	public static final String KEY_PASSWORD = "password";
	/** Key for accessing user persona configured from property. */
	public static final String KEY_SECURITY_CONTEXT = "securityContext";
	/** Key for accessing value of cookie count configured from property. */
	public static final String KEY_COOKIE_COUNT = "cookieCount";
	/** Key for accessing values to be used as input for test case execution. */
	public static final String KEY_INPUT = "input";
	/** Key for accessing values to be used for parsing web page response for validation. */
	public static final String KEY_VALIDATION = "validation";
	/** Key for accessing date format used to read values from input but to keep it precise here also specifying date format explicitly. */
	public static final String KEY_DATE_FORMAT = "dd/mm/yyyy";
	/** Default date format which is used to read values from input sheet. */
	public static final String DATE_FORMAT = "dd/mm/yyyy";
	public static final String KEY_FAILURE = "FAILURE";
	/** Key for error message. */
	public static final String KEY_FAILURE_MESSAGE = "FAILURE_MESSAGE";
	public static final String SKIP_FAILURE_MESSAGE = "Object Find Limit";
	/**
	 * Key selecting the result target; RANGE_TARGET_DATABASE and RANGE_TARGET_FILE are its
	 * expected values.
	 */
	public static final String KEY_RESULT_TARGET = "Result.Target";
	public static final String RANGE_TARGET_DATABASE = "Database";
	public static final String RANGE_TARGET_FILE = "File";
	/** Key for test case id. */
	public static final String Test_Case_ID = "Test Case ID";
	/** Key for check if error. */
	public static final String CHECK_IF_ERROR = "Check If Error";
	/** Key for check if error. */
	public static final String CHECK_IF_ERROR_YES = "YES";
	/** Key for check if error. */
	public static final String CHECK_IF_ERROR_NO = "NO";
	/** Key for accessing database driver class configured from property. */
	public static final String KEY_DB_DRIVER = "database.driverClass";
	/** Key for accessing database driver connection string configured from property. */
	public static final String KEY_DB_CONNECTION = "database.ConnectionString";
	/** Key for accessing database user name configured from property. */
	public static final String KEY_DB_USERNAME = "database.username";
	/** Key for accessing database password configured from property. */
	public static final String KEY_DB_PASSWORD = "database.password";
	/** Key for accessing database table name configured from property. */
	public static final String KEY_DB_TABLENAME = "database.tableName";
	// CONSTANTS
	/** Constant representing properties file. */
	public static final String FILE_PROPERTIES = "properties";
	/** Constant representing xlsx file. */
	public static final String FILE_XLSX = "xlsx";
	/** Constant representing xls file. */
	public static final String FILE_XLS = "xls";
	/** Key for specifying process flag to handle single/multiple input. */
	public static final String MULTIPLE_INPUT_PROCESS = "MultipleInput";
	/** Key for specifying number of input set to be executed. */
	public static final String MULTIPLE_INPUT_COUNT = "MultipleInputCount";
	/** Map which would store each input i.e. to trigger an action for each input row set. */
	public static final String MULTIPLE_INPUT_MAP = "MultipleInputMap";
	/**
	 * String forms of boolean property values, in upper case.
	 */
	public static final String RANGE_TRUE = "TRUE";
	public static final String RANGE_FALSE = "FALSE";
	// PASS DATA ACROSS TEST
	public static final String KEY_PERSON_ROUTE = "PERSON_ROUTE";
	public static final String KEY_GROUP_ROUTE = "GROUP_ROUTE";
	public static final String KEY_ROLE_ROUTE = "ROLE_ROUTE";
	/**
	 * The stored key is MEMBER_ROLE_ROUTE, not MEMBERLISTID_ROUTE; lookups by literal string must
	 * use the stored form.
	 */
	public static final String KEY_MEMBERLISTID_ROUTE = "MEMBER_ROLE_ROUTE";
	/**
	 * This marker contains the KEY_MQLRESULT_SPLIT character twice.
	 */
	public static final String KEY_MQL_COMMAND = "MQLResult$@@$";
	/**
	 * Separator for MQL results. As a regular expression, $ matches the end of input, so splitting
	 * with String.split needs it quoted.
	 */
	public static final String KEY_MQLRESULT_SPLIT = "$";
	public static final String KEY_DEBUG = "debug";
}
