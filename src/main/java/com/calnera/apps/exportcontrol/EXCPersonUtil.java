/*
 * Works out which export classification documents the current person may reach, and keeps track of
 * the user's login location across sessions. getPersonExceptions runs as the super user and
 * gathers document ids from three sources: licences on the person, licences on member
 * organizations or project spaces, and licences on business skills. It then filters those ids by
 * country/location include and exclude lists, or by the classification's restrict-locations
 * attribute. getLoginLocationfromMap resolves the location from the "EXCLocation" session
 * property, falling back to context custom data and then to a "login_details" property on the
 * person admin object stored as location!date!session. A static cache of restrict-locations values
 * per classification id is shared by all instances and expires after a number of seconds loaded
 * once by the constructor.
 */
package com.calnera.apps.exportcontrol;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.ProgramCallable;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Top level class implementing common Person logic for the (EXC) Module.
 *
 */
public class EXCPersonUtil {
	/**
	 * Separates the three parts of the login_details property; the getters below read part 0 as
	 * the location and part 2 as the session id.
	 */
	public static final String PROP_DELIMITER = new String("!");
	public static final String RELATIONSHIP_EXC_LICENSED_ORGANIZATION = PropertyUtil
			.getSchemaProperty("relationship_EXCLicensedOrganization");
	public static final String RELATIONSHIP_EXC_CLASSIFICATION_LICENSE = PropertyUtil
			.getSchemaProperty("relationship_EXCClassificationLicense");
	public static final String TYPE_IP_EXPORT_CLASS_DOC = PropertyUtil
			.getSchemaProperty("type_IPExportClassificationDocuments");
	public static final String ATTRIBUTE_EVENT_LOG_ACTION = PropertyUtil.getSchemaProperty("attribute_EventLogAction");
	public static final String ATTRIBUTE_EVENT_LOG_ACTION_DETAILS = PropertyUtil
			.getSchemaProperty("attribute_EventLogActionDetails");
	public static final String ATTRIBUTE_EVENT_LOG_DATE = PropertyUtil.getSchemaProperty("attribute_EventLogDate");
	public static final String ATTRIBUTE_EVENT_LOG_USER_LOCATION = PropertyUtil
			.getSchemaProperty("attribute_EventLogUserLocation");
	public static final String ATTRIBUTE_EVENT_LOG_USERNAME = PropertyUtil.getSchemaProperty("attribute_EventLogUsername");
	public static final String ATTRIBUTE_SECURITY_RULE_CLASSIFICATION = PropertyUtil
			.getSchemaProperty("attribute_SecurityRuleClassification");
	public static final String STR_OBJECT_ID = "objectId";
	public static final String STR_OBJECT_LIST = "objectList";
	public static final String STR_COMMA = ",";
	public static final String SYMB_SPACE = " ";
	protected static final String DOUBLE_QUOTE = "\"";
	protected static final String AND = "AND";
	protected static final String OR = "OR";
	protected static final String NOT = "NOT";
	protected static final String OPEN_ROUND_BRACE = "(";
	protected static final String CLOSE_ROUND_BRACE = ")";
	protected HashMap _licensedOrgs = new HashMap();
	protected HashMap _disallowedNames = new HashMap();
	protected HashMap _disallowedRules = new HashMap();
	protected HashMap _mapRelatedRuleIds = new HashMap();
	protected StringList _includedPersons = new StringList();
	protected HashMap _if2clsInfo = new HashMap();
	protected HashMap _clsif2ags = new HashMap();
	public static final String RELATIONSHIP_LICENSED_BUSINESS_SKILL = PropertyUtil
			.getSchemaProperty("relationship_LicensedBusinessSkill");
	public static final String RELATIONSHIP_LICENSED_COUNTRY_LOCATION = PropertyUtil
			.getSchemaProperty("relationship_LicensedCountryLocation");
	public static final String ATTRIBUTE_INCLUDE_OR_EXCLUDE = PropertyUtil.getSchemaProperty("attribute_IncludeorExclude");
	/**
	 * Static and null until the first constructor call loads it, so later instances skip the
	 * property lookup and reuse the shared value.
	 */
	public static String _strDefaultCheckTime = null;
	/**
	 * Cache lifetime in seconds, compared with the elapsed seconds computed in
	 * getRestrictLocationsToClassOids.
	 */
	private static float _fltDefaultCheckTime = 60.0f; // 1 Minute
	/**
	 * Maps a classification object id to a two-element list: the restrict-locations attribute
	 * value, then the fetch time in epoch milliseconds stored as a string.
	 */
	private static ConcurrentHashMap<String,StringList> RestrictLocationsToClassOIDs = new ConcurrentHashMap<String,StringList>();
	private static final String WHERE_CURRENT_ACTIVE = "current == \"Active\"";
	/**
	 * Person whose context is pushed so admin-object reads and writes run with elevated rights.
	 */
	private static final String _superUser = PropertyUtil.getSchemaProperty("person_UserAgent");

	/**
	 * Constructor
	 *
	 * @param ctx the eMatrix <code>Context</code> object
	 * @throws Exception if the operation fails
	 */
	public EXCPersonUtil(Context ctx) throws Exception {
		// Only the first construction reads the property. On MatrixException the lifetime falls
		// back to 60 seconds. A value that does not parse as a float raises an unchecked exception
		// that reaches the caller.
		try {
			if (_strDefaultCheckTime == null) {
				_strDefaultCheckTime = EnoviaResourceBundle.getProperty(ctx,
						"emxExportControl.DefaultTimeCheck.ObjectPolicyLicense");
				_fltDefaultCheckTime = (new Float(_strDefaultCheckTime)).floatValue();
			}
		} catch (MatrixException e) {
			e.printStackTrace();
			_strDefaultCheckTime = "60";
			_fltDefaultCheckTime = 60.0f;
		}
	}

	/**
	 * Get the Login Details (login location, login date and the session of the user)
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @returns String
	 * @throws FrameworkException
	 */
	public static String getLoginDetailsFromPersonAdmin(Context context) throws FrameworkException {
		// Stays empty when the MQL call fails, because the FrameworkException is printed and
		// swallowed; callers then see no stored session or location.
		String loginDetails = "";
		boolean superContext = false;
		try {
			String logedInUser = context.getUser();
			String command = "print person $1 select $2 dump $3";
			// The context is pushed only when the user is not already the super user, so the
			// finally block pops exactly what was pushed.
			if (!logedInUser.equals(_superUser)) {
				ContextUtil.pushContext(context, _superUser, "", "");
				superContext = true;
			}
			// Reads the login_details property value of the logged-in person, in the
			// location!date!session form written by setLoginDetailsOnPersonAdmin.
			loginDetails = MqlUtil.mqlCommand(context, command,
					new String[] { logedInUser, "property[login_details].value", PROP_DELIMITER });
		} catch (FrameworkException exp) {
			exp.printStackTrace();
		} finally {
			if (superContext) {
				ContextUtil.popContext(context);
				superContext = false;
			}
		}
		return loginDetails;
	}

	/**
	 * Get the login session from the Login Details (login location, login date and the session of the user)
	 *
	 * @param loginDetails the login details <code>String</code>
	 * @returns String
	 * @throws Exception
	 */
	public static String getLoginSessionFromLoginDetails(String loginDetails) throws Exception {
		// Expects the three-part form; for example "Paris!<date>!abc123" yields "abc123". Empty or
		// delimiter-free input gives an empty string, which never matches a real session id.
		String sessionId = "";
		if (!UIUtil.isNullOrEmpty(loginDetails) && loginDetails.indexOf(PROP_DELIMITER) > -1) {
			StringList slLoginDetails = FrameworkUtil.split(loginDetails, PROP_DELIMITER);
			sessionId = (String) slLoginDetails.get(2);
		}
		return sessionId;
	}

	/**
	 * Get the login location from the Login Details (login location, login date and the session of the user)
	 *
	 * @param loginDetails the login details <code>String</code>
	 * @returns String
	 * @throws Exception
	 */
	public static String getLoginLocationFromLoginDetails(String loginDetails) throws Exception {
		// Returns the first part, for example "Paris" from "Paris!<date>!abc123". Missing or
		// delimiter-free details give the NO_LOCATION_DEFINED sentinel used throughout this class.
		String location = "NO_LOCATION_DEFINED";
		if (!UIUtil.isNullOrEmpty(loginDetails) && loginDetails.indexOf(PROP_DELIMITER) > -1) {
			StringList slLoginDetails = FrameworkUtil.split(loginDetails, PROP_DELIMITER);
			location = (String) slLoginDetails.get(0);
		}
		return location;
	}

	/**
	 * Set the Login Details (login location, login date and the session of the user)
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param loginLocation the eMatrix <code>String</code> object
	 * @param loginDate the eMatrix <code>String</code> object
	 * @param sessionId the eMatrix <code>String</code> object
	 * @throws FrameworkException
	 */
	public static void setLoginDetailsOnPersonAdmin(Context context, String loginLocation, String loginDate,
			String sessionId) throws FrameworkException {
		String command;
		boolean superContext = false;
		// The sentinel location is never stored, so the admin object keeps the last real location
		// instead of being overwritten with "no location".
		if (!"NO_LOCATION_DEFINED".equals(loginLocation)) {
			try {
				String logedInUser = context.getUser();
				if (!logedInUser.equals(_superUser)) {
					ContextUtil.pushContext(context, _superUser, "", "");
					superContext = true;
				}
				// History is switched off around the property write so the update is not recorded
				// in the person's history, and switched back on afterwards.
				command = "history off";
				MqlUtil.mqlCommand(context, command);

				command = "mod person $1 property $2 value $3";
				// Builds location!date!session in the same order the get...FromLoginDetails
				// methods split it.
				StringBuffer sbLogDetails = new StringBuffer();
				sbLogDetails.append(loginLocation);
				sbLogDetails.append(PROP_DELIMITER);
				sbLogDetails.append(loginDate);
				sbLogDetails.append(PROP_DELIMITER);
				sbLogDetails.append(sessionId);
				MqlUtil.mqlCommand(context, command,
						new String[] { logedInUser, "login_details", sbLogDetails.toString() });
				command = "history on";
				MqlUtil.mqlCommand(context, command);

			} catch (Exception exp) {
				// failures while storing the login details are ignored
			} finally {
				if (superContext) {
					ContextUtil.popContext(context);
					superContext = false;
				}
			}
		}
	}

	/**
	 * @param context the eMatrix <code>Context</code> object
	 * @param objectId the person object ID
	 * @param loginLocation the Login Location of the user
	 * @param whereClause the where clause for the program return list
	 * @return StringList
	 * @throws Exception if the operation fails
	 */
	@ProgramCallable
	public StringList getPersonExceptions(Context context, String objectId, String loginLocation, String whereClause)
			throws Exception {
		// Collects ids without duplicates, in discovery order; the final loop removes entries from
		// it in place.
		StringList accessIds = new StringList();
		String strPersonId = "";
		boolean superContext = false;
		// Without a caller-supplied filter, only classification documents in the Active state
		// count.
		if (UIUtil.isNullOrEmpty(whereClause))
			whereClause = WHERE_CURRENT_ACTIVE;
		try {
			String personName = context.getUser();
			if (!personName.equals(_superUser)) {
				ContextUtil.pushContext(context, _superUser, "", "");
				superContext = true;
			}
			String commandStatement = MqlUtil.mqlCommand(context,
					"expand bus $1 $2 relationship $3 type $4 select bus where $5 dump $6 $7",
					new String[] { objectId, "to", ExportControlConstants.RELATIONSHIP_EXC_LICENSED_PEOPLE,
							TYPE_IP_EXPORT_CLASS_DOC, whereClause, "|", "terse" });
			// Each output line is one connected object; its fourth pipe-separated field is the id
			// that later stages pass back to expand bus.
			StringTokenizer stList = new StringTokenizer(commandStatement, "\n");
			while (stList.hasMoreTokens()) {
				StringList infoList = FrameworkUtil.split(stList.nextToken(), "|");
				// classification documents licensed directly to the person
				String strPersonName = (String) infoList.get(3);
				if (!accessIds.contains(strPersonName)) {
					accessIds.addElement(strPersonName);
				}
			}
			// Second source: organizations and project spaces the person is a Member of, kept only
			// where the licensed-organization relationship condition holds; each one is then
			// expanded for its own licensed classification documents.
			commandStatement = MqlUtil.mqlCommand(context,
					"expand bus $1 $2 relationship $3 type $4 select bus where $5 dump $6 $7", true,
					new String[] { objectId, "to", DomainConstants.RELATIONSHIP_MEMBER,
							DomainConstants.TYPE_ORGANIZATION + "," + DomainConstants.TYPE_PROJECT_SPACE,
							"relationship[" + ExportControlConstants.RELATIONSHIP_EXC_LICENSED_ORGANIZATION
									+ "] == \"True\"",
					"|", "terse" });
			stList = new StringTokenizer(commandStatement, "\n");
			while (stList.hasMoreTokens()) {
				StringList infoList = FrameworkUtil.split(stList.nextToken(), "|");
				String strFirstOrgId = (String) infoList.get(3);
				// get all the classification documents licensed to that org
				commandStatement = MqlUtil.mqlCommand(context,
						"expand bus $1 $2 relationship $3 type $4 select bus where $5 dump $6 $7", true,
						new String[] { strFirstOrgId, "to", ExportControlConstants.RELATIONSHIP_EXC_LICENSED_ORGANIZATION,
								TYPE_IP_EXPORT_CLASS_DOC, whereClause, "|", "terse" });
				StringTokenizer stObj = new StringTokenizer(commandStatement, "\n");
				while (stObj.hasMoreTokens()) {
					StringList objInfolist = FrameworkUtil.split(stObj.nextToken(), "|");
					strPersonId = (String) objInfolist.get(3);
					if (!accessIds.contains(strPersonId)) {
						accessIds.addElement(strPersonId);
					}
				}
			}
			// get the licensed business skills of the person
			commandStatement = MqlUtil.mqlCommand(context,
					"expand bus $1 $2 relationship $3 type $4 select bus where $5 dump $6 $7", true,
					new String[] { objectId, "from", DomainConstants.RELATIONSHIP_HAS_BUSINESS_SKILL,
							DomainConstants.TYPE_BUSINESS_SKILL,
							"relationship[" + RELATIONSHIP_LICENSED_BUSINESS_SKILL + "] == \"True\"", "|", "terse" });
			stList = new StringTokenizer(commandStatement, "\n");
			while (stList.hasMoreTokens()) {
				StringList infoList = FrameworkUtil.split(stList.nextToken(), "|");
				String strFirstOrgId = (String) infoList.get(3);
				// get all the classification documents licensed to that skill
				commandStatement = MqlUtil.mqlCommand(context,
						"expand bus $1 $2 relationship $3 type $4 select bus where $5 dump $6 $7", true,
						new String[] { strFirstOrgId, "to", RELATIONSHIP_LICENSED_BUSINESS_SKILL, TYPE_IP_EXPORT_CLASS_DOC,
								whereClause, "|", "terse" });
				if (!UIUtil.isNullOrEmpty(commandStatement)) {
					StringTokenizer stObj = new StringTokenizer(commandStatement, "\n");
					while (stObj.hasMoreTokens()) {
						StringList objInfolist = FrameworkUtil.split(stObj.nextToken(), "|");
						strPersonId = (String) objInfolist.get(3);
						if (!accessIds.contains(strPersonId)) {
							accessIds.addElement(strPersonId);
						}
					}

				}
			}

			// get the object how connected using Licensed Location relationship to
			// Countries and Locations. IF yes for Included or Excluded list.
			for (int idx = accessIds.size() - 1; idx >= 0; idx--) {
				String strObjectId = (String) accessIds.get(idx);
				commandStatement = MqlUtil.mqlCommand(context,
						"expand bus $1 $2 relationship $3 type $4 select bus where $5 select rel $6 dump $7",
						new String[] { strObjectId, "from", RELATIONSHIP_LICENSED_COUNTRY_LOCATION,
								ExportControlConstants.TYPE_COUNTRY + "," + DomainConstants.TYPE_LOCATION,
								"current == \"Active\"", "attribute[" + ATTRIBUTE_INCLUDE_OR_EXCLUDE + "]", "|" });
				stList = new StringTokenizer(commandStatement, "\n");
				boolean doInclude = false;
				boolean doRemoveExc = false;
				// A document connected to locations is kept when its include entry matches
				// loginLocation, or when it has exclude entries none of which match. For example,
				// {Paris Include, Berlin Exclude} keeps it at Rome and drops it at Berlin, while
				// {Paris Include} alone drops it at Rome.
				if (stList.countTokens() > 0) { // Try include or exclude Lists
					boolean hasExclude = false;
					while (stList.hasMoreTokens()) {
						StringList infoList = FrameworkUtil.split(stList.nextToken(), "|");
						// The fifth field is compared with loginLocation, and the eighth holds the
						// relationship's Include or Exclude value.
						String strFirstOrgId = (String) infoList.get(4);
						String strRelAttVal = (String) infoList.get(7);

						if (strFirstOrgId.equals(loginLocation) && strRelAttVal.equals("Include")) {
							doInclude = true;
						} else if (strFirstOrgId.equals(loginLocation) && strRelAttVal.equals("Exclude")) {
							doRemoveExc = true;
							hasExclude = true;
						} else if (strRelAttVal.equals("Exclude"))
							hasExclude = true;
					}
					if (doRemoveExc) {
						accessIds.remove(idx);
					} else if (!hasExclude && !doInclude) {
						accessIds.remove(idx);
					}

				} else { // no location list: check the restricted locations of the classification
					// Without a location list, the document's classification id is read; when
					// several are connected, only the first is used.
					commandStatement = MqlUtil.mqlCommand(context,
							"print bus $1 select $2 dump $3", true,
							new String[] { strObjectId, "to[" + ExportControlConstants.REL_EXC_CLASSIFICATION_LICENSE
									+ "].from.id", "|" });
					if (commandStatement.contains("|")) {
						StringList listClassifications = FrameworkUtil.split(commandStatement, "|");
						commandStatement = (String) listClassifications.get(0);
					}
					if (UIUtil.isNotNullAndNotEmpty(commandStatement)) {
						// Only a restrict-locations value of exactly "TRUE" triggers the location
						// licence check; any other value keeps the document.
						if ("TRUE".equals(getRestrictLocationsToClassOids(context, commandStatement))) {
							// loginLocation is replaced here, so later iterations reuse the
							// resolved location instead of resolving it again.
							if(UIUtil.isNullOrEmpty(loginLocation)||"NO_LOCATION_DEFINED".equals(loginLocation)){
								loginLocation = getLoginLocationfromMap(context);
							}
							// hasLocationLicensed's result is turned into a boolean through its
							// string form; anything other than "true" (case-insensitive) removes
							// the document.
							if (!Boolean.parseBoolean(
									EXCClass.hasLocationLicensed(context, commandStatement, loginLocation).toString()))
								accessIds.remove(idx);
						}
					} else
						accessIds.remove(idx);
				}
			}

		} catch (FrameworkException exp) {
			// Any FrameworkException empties the whole list, so the caller gets no access ids
			// rather than a partial set; other exceptions propagate after the context is popped.
			exp.printStackTrace();
			accessIds.clear();
		} finally {
			if (superContext) {
				ContextUtil.popContext(context);
				superContext = false;
			}
		}
		return accessIds;
	}

	/**
	 * Returns the cached value while it is younger than _fltDefaultCheckTime seconds. For example,
	 * with a 60-second lifetime, an entry fetched at 1,000,000 ms is reused at 1,030,000 ms (30 s)
	 * and reloaded at 1,061,000 ms (61 s).
	 */
	private String getRestrictLocationsToClassOids(Context context, String strClsOid) throws FrameworkException {
		String strAtt = "FALSE";
		StringList slValues = RestrictLocationsToClassOIDs.get(strClsOid);
		boolean doReload = true;

		long lLstCheck = System.currentTimeMillis();
		if (null != slValues && slValues.size() > 0) {
			strAtt = (String) slValues.get(0);
			long lTmCheck = Long.valueOf((String) slValues.get(1));
			long lDiff = lLstCheck - lTmCheck;
			float fltWTC = ((float) lDiff) / 1000.0f;
			if (_fltDefaultCheckTime > fltWTC)
				doReload = false;
		}
		// A reload queries the attribute directly and stores it with the current time, replacing
		// the whole entry so readers never see a value without its timestamp.
		if (doReload) {
			slValues = new StringList(2);
			strAtt = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3",
					new String[] { strClsOid, "attribute[" + ExportControlConstants.ATTRIBUTE_RESTRICT_LOCATIONS + "]", "|" });
			slValues.addElement(strAtt);
			slValues.addElement(String.valueOf(lLstCheck));
			putRestrictLocationsToClassOids(strClsOid, slValues);
		}
		return strAtt;
	}

	private synchronized void putRestrictLocationsToClassOids(String strClsOid, StringList slValues) {
		RestrictLocationsToClassOIDs.put(strClsOid, slValues);
	}

	/**
	 * Get the Login Location from the Session PersonMap
	 *
	 * @param packedArgs the eMatrix <code>String[]</code> object
	 * @returns String
	 * @throws Exception
	 */
	public String getLoginLocationfromMap(Context context, String[] packedArgs) throws Exception {
		String strCurrUserLocation = "";
		strCurrUserLocation = getLoginLocationfromMap(context);
		return strCurrUserLocation;
	}

	/**
	 * Get the Login Location from the Session PersonMap
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @returns String
	 * @throws Exception
	 */
	public static String getLoginLocationfromMap(Context context) throws Exception {
		// Starts as the sentinel; every branch below either replaces it or returns it unchanged.
		String strCurrUserLocation = "NO_LOCATION_DEFINED";
		String strSessionID;
		Map personMap = null;
		Object object = PersonUtil.getPersonProperty(context, "EXCLocation");
		if (object != null) {
			// A HashMap session value is copied into a ConcurrentHashMap, casting keys and values
			// to String. A ConcurrentHashMap is used as is. Any other type leaves personMap null
			// and is treated as absent.
			if (object instanceof HashMap) {
				personMap = new ConcurrentHashMap(((HashMap) object).size());
				for (Object keyStr : ((HashMap) object).keySet()) {
					Object temp = ((HashMap) object).get(keyStr);
					personMap.put((String) keyStr, (String) temp);
				}
			} else if (object instanceof ConcurrentHashMap) {
				personMap = (ConcurrentHashMap) object;
			}
		} else {
			personMap = (ConcurrentHashMap) object;
		}
		if (personMap != null) { // exists in session MAP
			// When the session map already holds a non-empty location, it is returned directly
			// without touching the session or the admin object.
			strCurrUserLocation = (String) personMap.get("login_location");

			// Fallback order: the context's login_location custom data, then the stored
			// login_details, used only if their session id equals the first ':'-separated part of
			// the current session id.
			if (strCurrUserLocation == null || strCurrUserLocation.equals("")) {// exists in session MAP but without login_location
				strCurrUserLocation = (String) context.getCustomData("login_location");
				strSessionID = (String) FrameworkUtil.split(context.getSession().getSessionId(), ":").get(0);
				boolean logFromMVC = false;
				if (UIUtil.isNullOrEmpty(strCurrUserLocation) || "NO_LOCATION_DEFINED".equals(strCurrUserLocation)) {
					String loginDetails = getLoginDetailsFromPersonAdmin(context);
					// Comparing session ids stops a location stored during a different session
					// from being reused; a mismatch yields the sentinel.
					if (strSessionID.equals(getLoginSessionFromLoginDetails(loginDetails))) {
						strCurrUserLocation = getLoginLocationFromLoginDetails(loginDetails);
						logFromMVC = true;
					} else {
						strCurrUserLocation = "NO_LOCATION_DEFINED";
					}
				}
				// The login date uses the eMatrix date pattern with the US locale, so the stored
				// text does not depend on the server locale.
				String loginDate = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US)
						.format(new Date());
				personMap.put("login_date", loginDate);
				personMap.put("login_session", strSessionID);
				personMap.put("login_location", strCurrUserLocation);
				PersonUtil.setPersonProperty(context, "EXCLocation", personMap);
				// Re-establishing the location also resets EXCAccess to an empty map.
				PersonUtil.setPersonProperty(context, "EXCAccess", new ConcurrentHashMap(1));
				// Details already read from the admin object are not written back; only newly
				// resolved locations are persisted there.
				if (!logFromMVC) {
					setLoginDetailsOnPersonAdmin(context, strCurrUserLocation, loginDate, strSessionID);
				}
			}
		} else {// does not exist in session MAP
			// Same resolution as above, but starting from a fresh map because the session holds no
			// EXCLocation entry yet.
			personMap = new ConcurrentHashMap(2);
			strCurrUserLocation = (String) context.getCustomData("login_location");
			boolean logFromMVC = false;
			strSessionID = (String) FrameworkUtil.split(context.getSession().getSessionId(), ":").get(0);
			if (UIUtil.isNullOrEmpty(strCurrUserLocation) || "NO_LOCATION_DEFINED".equals(strCurrUserLocation)) {
				String loginDetails = getLoginDetailsFromPersonAdmin(context);
				if (strSessionID.equals(getLoginSessionFromLoginDetails(loginDetails))) {
					strCurrUserLocation = getLoginLocationFromLoginDetails(loginDetails);
					logFromMVC = true;
				} else {
					strCurrUserLocation = "NO_LOCATION_DEFINED";
				}
			}
			String loginDate = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US)
					.format(new Date());
			personMap.put("login_date", loginDate);
			personMap.put("login_session", strSessionID);
			personMap.put("login_location", strCurrUserLocation);
			PersonUtil.setPersonProperty(context, "EXCLocation", personMap);
			PersonUtil.setPersonProperty(context, "EXCAccess", new ConcurrentHashMap(1));
			if (!logFromMVC) {
				setLoginDetailsOnPersonAdmin(context, strCurrUserLocation, loginDate, strSessionID);
			}
		}
		return strCurrUserLocation;
	}
}
