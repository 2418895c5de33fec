/*
 * Decides whether the current user may reach an object under export control and keeps the verdicts
 * in a per-person cache. hasEXCAccess is the entry point. It reads the cache stored in the
 * "EXCAccess" person property, where each entry is an object id or class id mapped to [status,
 * time stamp in ms]. If there is no fresh verdict, it gathers the object's active classification
 * classes through the interface lookups, grouped by access group. It then checks each class
 * against security rules, the person's exceptions and the login location. Class information per
 * interface is kept in a static map shared by every instance; cached verdicts are kept per person.
 */
package com.calnera.apps.exportcontrol;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.BackgroundProcess;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.exportcontrol.util.ExportControlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// class provides methods to perform export control checks

public class EXCObjectAccess {
	private static final Logger _LOG = LoggerFactory.getLogger("jpoEXC");
	/**
	 * Receives one debug line per denied check in hasEXCAccess, written only when debug is enabled
	 * for this logger and _writeToLog4j is not "false".
	 */
	private static final Logger _LOG_Fail = LoggerFactory.getLogger("AccessCheck");
	/**
	 * Checks run as this user because the context is pushed to it, and hasEXCAccess returns "true"
	 * at once when the caller is this user.
	 */
	private static final String _superUser = PropertyUtil.getSchemaProperty("person_UserAgent");
	protected HashMap _licensedOrgs = new HashMap();
	protected HashMap _disallowedNames = new HashMap();
	protected HashMap _disallowedRules = new HashMap();
	protected StringList _includedPersons = new StringList();
	protected HashMap _mapRelatedRuleIds = new HashMap();
	protected HashMap _if2clsInfo = new HashMap();
	protected HashMap _clsif2ags = new HashMap();
	protected HashMap _clsifAllowed = new HashMap();
	// cache timeout in seconds, read from the export control properties
	public static String _strDefaultCheckTime = null;
	/**
	 * Cache lifetime in seconds. Every age is computed as a millisecond difference divided by 1000
	 * and compared with this value, so 60 means an entry older than 60000 ms is stale.
	 */
	protected static float _fltDefaultCheckTime = 60;
	// cache sizes before and after cleaning and number of timeout cycles between cleanings, read from the export control properties
	private static int _MAX_CLEAN_SIZE = 1000;
	/**
	 * A cleaning runs once the cache holds more entries than this, even if the cleaning interval
	 * has not passed.
	 */
	private static int _MAX_CACHE_SIZE = 20000;
	private static int _CYCLES_BEFORE_CLEAN = 5;	
	/**
	 * Static, so one map serves every instance and every user. It maps an interface name to its
	 * classification row or to the "NOT EXPORT CONTROL TYPE" marker, and only
	 * clearInterfaceToClassOIDs empties it.
	 */
	private static ConcurrentHashMap<String,StringList> InterfaceToClassOIDs = new ConcurrentHashMap<String,StringList>();

	/**
	 * These three switches are compared with "false" ignoring case, so any other value, including
	 * one read from an empty property, turns the logging or reporting on.
	 */
	private static String _writeToLog4j = "false"; 
	private static String _reportDenialEvents = "false";
	private static String _reportGrantedEvents = "false";
	
	public static final String TYPE_IP_EXPORT_CLASS_DOC = PropertyUtil.getSchemaProperty("type_IPExportClassificationDocuments");

	/**
	 * A comma-joined list of three classification types, passed as the type pattern of the temp
	 * query in getClassificationSelectsForInterface.
	 */
	public static final String TYPE_IP_EXPORT_CLASS = ExportControlUtil.strAppend(ExportControlConstants.TYPE_IP_CONTROL_CLASS,",",ExportControlConstants.TYPE_SECURITY_CONTROL_CLASS, ",", ExportControlConstants.TYPE_EXPORT_CONTROL_CLASS );
	
	protected static final String OR = "OR";
	protected static final String NOT = "NOT";
	protected static final String AND = "AND";
	public static final String STR_COMMA = ",";
	public static final String SYMB_SPACE = " ";
	protected static final String DOUBLE_QUOTE = "\"";
	protected static final String OPEN_ROUND_BRACE = "(";
	protected static final String CLOSE_ROUND_BRACE = ")";
	public static final String STR_OBJECT_ID = "objectId";
	public static final String STR_OBJECT_LIST = "objectList";
	/**
	 * A where clause shared by the rule, exception and person-exception queries, which limits them
	 * to objects in the "Active" state.
	 */
	private static final String WHERE_CURRENT_ACTIVE = "current == \"Active\"";	
	
	public static final String ATTRIBUTE_EXC_CLASS_GROUP = PropertyUtil.getSchemaProperty("attribute_EXCClassGroup");
	public static final String ATTRIBUTE_INCLUDE_OR_EXCLUDE = PropertyUtil.getSchemaProperty("attribute_IncludeorExclude");
	public static final String INTERFACE_GROUPED_OPTIONAL_CLASSES = PropertyUtil.getSchemaProperty("interface_GroupedOptionalClasses");
	public static final String ATTRIBUTE_EXC_GROUP_ENABLE_OR_DISABLE = PropertyUtil.getSchemaProperty("attribute_EXCGroupEnableOrDisable");
	/**
	 * Holds "Inactive" until the constructor replaces it with the state name from the
	 * classification policy. Classes in this state are dropped by getActiveClassificationOIDList.
	 */
	private static String _strStateInactive = "Inactive";

	/** Loads the cache and logging settings on first use **/
	public EXCObjectAccess(Context context) throws Exception {
		try {
			// The settings are static, so only the first instance whose load sets
			// _strDefaultCheckTime reads them; later instances skip the block.
			if( _strDefaultCheckTime == null ) {
				_strDefaultCheckTime = EnoviaResourceBundle.getProperty(context, "emxExportControl.DefaultTimeCheck.ObjectPolicyLicense");
				// _strDefaultCheckTime keeps the text form because the callers also test it
				// against null and "0" before they trust the float.
				_fltDefaultCheckTime = new Float(_strDefaultCheckTime);
				_MAX_CLEAN_SIZE = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxExportControl.MaxSizeAfterCleaning.ObjectPolicyLicense"));
				_MAX_CACHE_SIZE = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxExportControl.MaxSizeBeforeCleaning.ObjectPolicyLicense"));
				_CYCLES_BEFORE_CLEAN = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxExportControl.CyclesBetweenCleanings.ObjectPolicyLicense"));

				_writeToLog4j = EnoviaResourceBundle.getProperty(context, "EmxExportControl.LogConfig.CreateLog4jLog");

				_reportDenialEvents = EnoviaResourceBundle.getProperty(context, "EmxExportControl.LogConfig.RecordDenials");
	
				_reportGrantedEvents = EnoviaResourceBundle.getProperty(context, "EmxExportControl.LogConfig.RecordApprovals");	
				_strStateInactive = PropertyUtil.getSchemaProperty(context, "policy", ExportControlConstants.POLICY_EXC_CLASSIFICATION, "state_Inactive");
			}			
		} catch ( MatrixException e ) {
			e.printStackTrace();
			// Only a MatrixException leads to these defaults; the logging switches keep whatever
			// value they already had.
			_strDefaultCheckTime = "60";
			_fltDefaultCheckTime =  new Float( 60);
			_MAX_CLEAN_SIZE = 1000;
			_MAX_CACHE_SIZE = 20000;
			_CYCLES_BEFORE_CLEAN = 5;
		}
 	}

	/*	PUBLIC METHODS */

	/** Determines whether the context user has export control access to the object; results are cached per object and classification **/
	public String hasEXCAccess(Context context, String strObjId, String requestLog) throws Exception{
		long startCheckTime = System.currentTimeMillis();
		// The verdict is kept as the string "true" or "false" because the same text is stored in
		// the cache and returned to the caller.
		String hasAccess = "false";
		boolean contextPushed = false;
		String strUser = "";
		String strLocation = "NO_LOCATION_DEFINED";

		try{
			//allow the Super user in all cases
			if (context.getUser().equals(_superUser)) {
				// The super user is never cached or logged, because the method returns before any
				// property is read.
				return "true";
			}
			
			String strLoggedInPersonId = ExportControlUtil.getContextPersonId(context);
			
			// EXC Licensee Check
			boolean blnCheckProduct = true;
			try
			{
				// A missing or unreadable property makes the lookup throw, and the catch then
				// stores "true" so that the license is reserved on the next real check.
				blnCheckProduct = Boolean.parseBoolean((String)PersonUtil.getPersonProperty(context,"EXCCheckLicense"));
			}
			catch(Exception e)
			{
				PersonUtil.setPersonProperty(context,"EXCCheckLicense","true");
			}
			//END: EXC Licensee Check
			
			// cache entries map an object or class id to [status, time stamp]
			boolean blnCheck = true;
			// The whole cache is this person property; a new map written back at the end of a
			// check becomes the cache for later calls.
			Map mapAccess = (ConcurrentHashMap) PersonUtil.getPersonProperty(context,"EXCAccess"); //get the data from the person's property
			// Lists class ids whose cached verdicts cleanCacheMap must not remove, because they
			// are reused across many objects.
			StringList cachedClasses = (StringList) PersonUtil.getPersonProperty(context,"EXCCachedClasses");
			
			if( mapAccess != null )
			{	
				long cleaningTime = 0;	
				
				try
				{
					Object objCleaningTime = PersonUtil.getPersonProperty(context,"EXCCleaningTime");
					
					// A missing or non-numeric time stamp leaves cleaningTime at 0, so the elapsed
					// time below is very large and a cleaning runs on this call.
					cleaningTime = Long.valueOf((String)objCleaningTime);
				}
				catch(Exception e)
				{
					PersonUtil.setPersonProperty(context,"EXCCleaningTime",""+cleaningTime);
				}
				
				long cleanedTime = System.currentTimeMillis();
				float cleanCheckTime = (cleanedTime - cleaningTime) / 1000.0F;
				
				// With a lifetime of 60 s and 5 cycles, a cleaning runs at most every 300 s. It
				// also runs when the map passes _MAX_CACHE_SIZE entries.
				if(cleanCheckTime > (_fltDefaultCheckTime * _CYCLES_BEFORE_CLEAN) || mapAccess.size() > _MAX_CACHE_SIZE)
				{
					PersonUtil.setPersonProperty(context,"EXCCleaningTime",""+cleanedTime);
					cleanCacheMap(context, mapAccess);
				}

				// check for cached access
				StringList lstAccess = (StringList) mapAccess.get(strObjId);
				try
				{
					if( lstAccess != null )
					{
						// The status is "true", "false" or "processing"; "processing" marks an
						// entry another request created and has not yet finished.
						String mapStatus = (String) lstAccess.get(0);  // Status
						
						// wait while another request is still checking this object
						while( mapStatus == null || mapStatus.equals("processing") ) {
							// The person property is read again on each pass, so a verdict written
							// by a concurrent request ends the wait. An entry older than the
							// lifetime is treated as "false" so that the loop stops.
							Map mapLatestAccess = (ConcurrentHashMap) PersonUtil.getPersonProperty(context,"EXCAccess");
							long currentTime = System.currentTimeMillis();
							lstAccess = (StringList) mapLatestAccess.get(strObjId);
							if( lstAccess != null ) {
								mapStatus = (String) lstAccess.get(0);
								float numTimeInterval = (currentTime - Long.valueOf((String)lstAccess.get(1))) / 1000.0F;

								if( _strDefaultCheckTime != null  && !_strDefaultCheckTime.equals("0") )  // stop waiting once the entry is older than _strDefaultCheckTime
	                            {
									try
									{
										if( numTimeInterval > _fltDefaultCheckTime ) {
											mapStatus = "false";
											blnCheck = false;
										}
									}
									catch( NumberFormatException e )
									{
										e.printStackTrace();
										mapStatus = "false";
										blnCheck = false;
									}
								}
								else {
									// A lifetime of "0" or none turns caching off, so the wait
									// gives up at once.
									mapStatus = "false";
									blnCheck = false;
								}
							}
							else {
								// The entry vanished during the wait, so this request claims the
								// object with its own processing marker and goes on to a full
								// check.
								lstAccess = new StringList(2);
								lstAccess.addElement("processing");
								lstAccess.addElement(String.valueOf(System.currentTimeMillis()));
								mapAccess.put(strObjId,lstAccess);
								break;
							}
						}

						// The age is measured from the start of this call. For example, with a
						// lifetime of 60 s, an entry stamped 45000 ms earlier has an age of 45 s,
						// so its status is reused and no check runs.
						float numTimeInterval = (startCheckTime - Long.valueOf((String)lstAccess.get(1))) / 1000.0F;

						if( _strDefaultCheckTime != null && !_strDefaultCheckTime.equals("0") )  // re-check if more than _strDefaultCheckTime from last 
                        {
							try
							{
								// An entry still marked "processing", or one older than the
								// lifetime, forces a full check.
								if( numTimeInterval < _fltDefaultCheckTime  && !mapStatus.equals("processing") ) // no check
								{
									hasAccess = mapStatus;
									blnCheck = false;
								}
								else { // check again
									blnCheck = true;
								}
							}
							catch( NumberFormatException e )
							{
								e.printStackTrace();
								blnCheck = true;
							}
						}
						else {
							blnCheck = true;
						}
					}
					else { // no lstAccess
						// On a cache miss a marker is written before checking, so concurrent
						// requests for the same object wait in the loop above instead of checking
						// twice.
						lstAccess = new StringList(2);
						lstAccess.addElement("processing");
						lstAccess.addElement(String.valueOf(System.currentTimeMillis()));
						mapAccess.put(strObjId,lstAccess);
						blnCheck = true;
					}
				}
				catch( NullPointerException e )
				{
					// A malformed entry, for example one with a null element, is replaced with a
					// fresh processing marker and checked again.
					lstAccess = new StringList(2);
					lstAccess.addElement("processing");
					lstAccess.addElement(String.valueOf(System.currentTimeMillis()));
					mapAccess.put(strObjId,lstAccess);
					blnCheck = true;
				}
				
				// The license is reserved unless the property is exactly "false"; after a
				// successful reservation below the property is set to "false", so later calls skip
				// it.
				String blnCheckLicense = (String)PersonUtil.getPersonProperty(context,"EXCCheckLicense");
				if(UIUtil.isNullOrEmpty(blnCheckLicense)||!blnCheckLicense.equals("false"))
				{
					blnCheckProduct = true;
				}else{
					blnCheckProduct = false;
				}
			}
			else {  // No caching
				// create the cache with one entry <objId,[processing,time-stamp]>
				mapAccess = new ConcurrentHashMap(1);
				// The first call for a person creates the cache with this object already marked as
				// processing and stores it in the person property.
				StringList lstAccess = new StringList(2);
				lstAccess.addElement("processing");
				lstAccess.addElement(String.valueOf(System.currentTimeMillis()));
				mapAccess.put(strObjId,lstAccess);
				PersonUtil.setPersonProperty(context,"EXCAccess",mapAccess);
				blnCheck = true;
			}

			if (blnCheck)
			{ //Check for Export Control
				StringList finalEXCExceptions;
				// The stored value is the person's exception list joined with "|", whose first
				// element is the time it was built. Only an empty value triggers a rebuild.
				String strEXCExceptions = (String) PersonUtil.getPersonProperty(context,"EXCExceptions");

				if( UIUtil.isNullOrEmpty(strEXCExceptions) ) {
					finalEXCExceptions = setAndGetPersonEXCExceptions(context, strLoggedInPersonId);
				}else{
					finalEXCExceptions = FrameworkUtil.split(strEXCExceptions,"|");
				}
				
				// the location should only be controllable by the application and 
				// not by the user 				
				strLocation = EXCPersonUtil.getLoginLocationfromMap(context);

				// The rule, exception and classification queries run as the super user. The pop
				// happens after the cache update below, or in the finally block if a call throws.
				ContextUtil.pushContext(context,_superUser,"","");
				contextPushed = true;
				// active classification objects of the object, keyed by access group ("EMPTY" for ungrouped classes)
				Map mapClsifByAccessGroup = getActiveClassificationOIDList(context,strObjId);
				// if no classification items associated, then set "access" to true
				if( mapClsifByAccessGroup == null || mapClsifByAccessGroup.size() == 0 ) {
					// An object with no active classification class is open to everyone.
					hasAccess = "true";
				}
				else{ // there are classified items associated
					if(blnCheckProduct )
					{ 
						// The license is reserved only when the object has classified items, so
						// unclassified objects never consume one.
						ComponentsUtil.checkLicenseReserved(context,"ENO_EXC_TP"); 
						PersonUtil.setPersonProperty(context,"EXCCheckLicense","false");
					} 
					// access is granted only if every access group grants it
					Object [] interfaceKeys = mapClsifByAccessGroup.keySet().toArray();
					// Groups are combined with AND. For example, {"EMPTY":[A,B], "G1":[C,D]}
					// grants access only if A and B both grant and at least one of C or D grants.
					Object current_Interf_key = null; // holds key for the current access group being studied
					boolean outer_mapCheckResult = false;

					for (int m = 0; m < interfaceKeys.length; m++) {
						current_Interf_key = interfaceKeys[m];
						StringList lstAccessGroupIds = (StringList) mapClsifByAccessGroup.get(current_Interf_key);
						// in a named group of several classes one granting class is enough; otherwise every class must grant
						boolean blnAllOf = false;
						// blnAllOf is true only for a named group with two or more classes. A
						// named group with a single class follows the same every-class rule as
						// "EMPTY".
						if(UIUtil.isNotNullAndNotEmpty((String)current_Interf_key) && !"EMPTY".equals((String)current_Interf_key) && lstAccessGroupIds.size() > 1)
							blnAllOf = true;
						boolean mapCheckResult = false;
						for( int j = 0; j < lstAccessGroupIds.size(); j++ ) {
							String strTempClassOid = (String) lstAccessGroupIds.get(j);
							boolean bln_TargetClass_AccessCheck_WasUpdated_InCachedList = true;
							
							// Class verdicts are cached under the class id, in the same map as
							// object verdicts, so one class decision serves every object carrying
							// that class.
							StringList lstCachedAccess = (StringList) mapAccess.get(strTempClassOid);
							if( lstCachedAccess != null  ) {  //class entry in map.. use cached status or re-check
								String mapStatus = (String) lstCachedAccess.get(0);
								// The same lifetime rule as for objects applies. A fresh class
								// status is copied into hasAccess and the flag is cleared, which
								// skips the rule evaluation below.
								float numTimeInterval = (startCheckTime - Long.valueOf((String)lstCachedAccess.get(1))) / 1000.0F;
								if( UIUtil.isNotNullAndNotEmpty(_strDefaultCheckTime) && !_strDefaultCheckTime.equals("0") ) {
									try{
										if( numTimeInterval < _fltDefaultCheckTime  && !mapStatus.equals("processing") )
										{
											hasAccess = mapStatus;  // latest cached class-status
											bln_TargetClass_AccessCheck_WasUpdated_InCachedList = false;
										}
										else {
											bln_TargetClass_AccessCheck_WasUpdated_InCachedList = true;
										}
									}
									catch( NumberFormatException e ) {
										e.printStackTrace();
										bln_TargetClass_AccessCheck_WasUpdated_InCachedList = true;
									}
								}
								else { // no default time means no cache
									bln_TargetClass_AccessCheck_WasUpdated_InCachedList = true;
								}
							}

							if (bln_TargetClass_AccessCheck_WasUpdated_InCachedList) {
								// Starts from denial, so a class with rules stays denied unless an
								// exception, security license or location grants access.
								hasAccess = "false";
								if(Boolean.parseBoolean(hasActiveRuleInClass(context, strTempClassOid).toString()))
								{
									// The result has the form "X|Y": index 0 tells whether a
									// matching exception grants access, and index 2 whether that
									// exception covers all items rather than named governed ones.
									String strLicenseArray = hasClassExceptionLicensed(context, strObjId, strTempClassOid, strLoggedInPersonId, finalEXCExceptions);
									if(strLicenseArray.charAt(0) == 'T')
									{
										hasAccess = "true";
										// Only a grant that does not depend on this object is
										// cached under the class id. A "T|F" grant comes from the
										// exception governing this object, and caching it would
										// open the class for other objects.
										if(strLicenseArray.charAt(2) == 'T')
										{
											StringList lstTemp = new StringList(2);
											lstTemp.addElement(hasAccess);
											lstTemp.addElement(String.valueOf(System.currentTimeMillis()));
											mapAccess.put(strTempClassOid,lstTemp);
											if(null!=cachedClasses && !cachedClasses.contains(strTempClassOid)){
												cachedClasses.addElement(strTempClassOid);}
										}
									}
									
									if (hasAccess.equals("false")) {
										// If no exception grants access, the person's licensing
										// against the class's security rules decides next.
										boolean hasSecurityRulesLicensed = Boolean.parseBoolean(EXCClass.hasClassRuleLicensed(context, strTempClassOid, strLoggedInPersonId).toString());
										// a class with only location rules is still decided by the location check
										if (!hasSecurityRulesLicensed)
										{
											// hasAccess stays "false" here. If all active rules
											// are "Physical Location" rules, the location check
											// below still decides instead of denying outright.
											hasSecurityRulesLicensed = Boolean.parseBoolean(hasOnlyLocationRulesInClass(context, strTempClassOid).toString());
											hasAccess = "false";
										}
										if (hasSecurityRulesLicensed) {
											// The location was already read before the push. It is
											// read again only if it is still unset, for example
											// after an exception earlier in the call.
											if (UIUtil.isNullOrEmpty(strLocation) || "NO_LOCATION_DEFINED".equals(strLocation)) {
												strLocation = EXCPersonUtil.getLoginLocationfromMap(context);
											}
											// The location check gives the final word whenever it
											// runs, so it can grant or deny regardless of the
											// earlier steps.
											boolean hasLocationLicensed = Boolean.parseBoolean(EXCClass.hasLocationLicensed(context, strTempClassOid, strLocation).toString());
											hasAccess = (!hasLocationLicensed) ? "false" : "true";
										}
										// A verdict reached through rules and location does not
										// depend on the object, so it is always cached for the
										// class and protected from cleaning.
										StringList lstTemp = new StringList(2);
										lstTemp.addElement(hasAccess);
										lstTemp.addElement(String.valueOf(System.currentTimeMillis()));
										mapAccess.put(strTempClassOid,lstTemp);
										if (cachedClasses == null) {
											cachedClasses = new StringList(1);}
										if (!cachedClasses.contains(strTempClassOid)) {
											cachedClasses.addElement(strTempClassOid);}
									}
								} else if(Boolean.parseBoolean(hasActiveExceptionsInClass(context, strTempClassOid).toString())) {
									// A class with active exceptions but no active rules is open
									// only through an exception; otherwise hasAccess stays
									// "false".
									String strLicenseArray = hasClassExceptionLicensed(context, strObjId, strTempClassOid, strLoggedInPersonId, finalEXCExceptions);
									if(strLicenseArray.charAt(0) == 'T') {
										hasAccess = "true";
										if(strLicenseArray.charAt(2) == 'T') {
											StringList lstTemp = new StringList(2);
											lstTemp.addElement(hasAccess);
											lstTemp.addElement(String.valueOf(System.currentTimeMillis()));
											mapAccess.put(strTempClassOid,lstTemp);
											if(cachedClasses == null) {
												cachedClasses = new StringList(1); 
											}
											if(!cachedClasses.contains(strTempClassOid)){
												cachedClasses.addElement(strTempClassOid);
											}
										}
									}
								} else {
									// A class with neither active rules nor active exceptions
									// places no limit.
									hasAccess = "true";
								}
							}
							else { // cached status is used; an exception may still grant access
								// A cached denial can still be overturned by an exception, because
								// exception grants tied to one object are never cached under the
								// class.
								if(!hasAccess.equals("true") && Boolean.parseBoolean(hasActiveExceptionsInClass(context, strTempClassOid).toString())) {
									String strLicenseArray = hasClassExceptionLicensed(context, strObjId, strTempClassOid, strLoggedInPersonId, finalEXCExceptions);
									if(strLicenseArray.charAt(0) == 'T') {
										hasAccess = "true";
										if(strLicenseArray.charAt(2) == 'T') {
											StringList lstTemp = new StringList(2);
											lstTemp.addElement(hasAccess);
											lstTemp.addElement(String.valueOf(System.currentTimeMillis()));
											mapAccess.put(strTempClassOid,lstTemp);
											if(cachedClasses == null) {
												cachedClasses	= new StringList(1);
											}
											if(!cachedClasses.contains(strTempClassOid)){
												cachedClasses.addElement(strTempClassOid);
											}
										}
									}
								}
							}

							// combine the class result into the group result
							boolean blnClassResult = !hasAccess.equals("false");
							// Any status other than "false", including "processing" copied from a
							// cached class entry, counts as a grant here.
							if (blnClassResult) {
								if (blnAllOf) {
									mapCheckResult = true;
									break;
								}
								// For an every-class group the result stays true only while each
								// class grants; the first denial breaks out with false through the
								// other branch.
								mapCheckResult = (j == 0) ? blnClassResult : (mapCheckResult && blnClassResult);
							} else {
								if (!blnAllOf) {
									mapCheckResult = false;
									break;
								}
								// In a one-of group a denial keeps the result false until a
								// granting class breaks out with true.
								mapCheckResult = (j == 0) ? blnClassResult : (mapCheckResult || blnClassResult);
							}
						} // END INNER j-LOOP
						// The first group sets the result. Each later group is ANDed in, and the
						// loop stops at the first denying group.
						outer_mapCheckResult = (m == 0) ? mapCheckResult : (outer_mapCheckResult && mapCheckResult);
						hasAccess = outer_mapCheckResult ? "true" : "false";
						if (!outer_mapCheckResult) {
							break;
						}
					} // END OUTER for loop
				}
				
				// The object verdict replaces the processing marker, so waiting requests pick it
				// up with a fresh time stamp.
				StringList lstTemp = new StringList(2); // replace old mapAccess with newest information
				lstTemp.addElement(hasAccess);
				lstTemp.addElement(String.valueOf(System.currentTimeMillis()));
				mapAccess.put(strObjId,lstTemp);

				if(contextPushed){
					// The pop comes before writing the person properties, so they are stored under
					// the caller's own context.
					ContextUtil.popContext(context);
					contextPushed = false;
				}
				
				// cachedClasses is written back even when it is null.
				PersonUtil.setPersonProperty(context,"EXCAccess",mapAccess);
				PersonUtil.setPersonProperty(context,"EXCCachedClasses",cachedClasses);			
				
			} // END-IF-BLOCK@blnCheck

		}catch(FrameworkException e)
		{
			// Framework and Matrix errors deny access instead of propagating. Exceptions of other
			// types reach the caller with the context already popped in the finally block.
			_LOG.error("hasEXCAccess FrameworkException: " + e);
			e.printStackTrace();
			hasAccess = "false";
		}catch(MatrixException e)
		{
			_LOG.error("hasEXCAccess MatrixException: " + e);
			e.printStackTrace();
			hasAccess = "false";
			// The Matrix error message is also posted to the caller as an MQL notice.
			String strError = e.getMessage();
			MqlUtil.mqlCommand(context,"notice $1",new String[]{strError});
		}finally{
			if(contextPushed){
				ContextUtil.popContext(context);
			}
		}
		
		// When the context carries custom data "ODT_ENV" equal to "true", no events are logged or
		// reported.
		if(!"true".equalsIgnoreCase(context.getCustomData("ODT_ENV")) )
		{
			try {
				if(hasAccess.equals("false")) {
					strUser = context.getUser();
					String strAccessdMssg = "Access Failed";
					if("NO_LOCATION_DEFINED".equals(strLocation)){
						strLocation = EXCPersonUtil.getLoginLocationfromMap(context);
					}
					// The debug line and the background record are controlled separately, by the
					// logger level and _writeToLog4j, and by _reportDenialEvents.
					if(_LOG_Fail.isDebugEnabled() && !_writeToLog4j.equalsIgnoreCase("false")) {
						_LOG_Fail.debug("User :: "+strUser
								+" :: " + "Location :: "+strLocation
								+" :: "+strObjId+" :: "+strAccessdMssg);
					}

					if (!_reportDenialEvents.equalsIgnoreCase("false")) {
						try
						{
							// record the denial in a background job
							SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
							String todaysDate = sdf.format(Calendar.getInstance().getTime());
							BackgroundProcess process = new BackgroundProcess();
							String BusObject = strObjId;
							String AccessType = "Access Denied";
							String timinginfor= Long.toString(startCheckTime);
							// The job receives, in this order, the event type, object id,
							// formatted date, location, user name and the call's start time in
							// milliseconds.
							String[] arg ={AccessType,BusObject,todaysDate,strLocation,strUser,timinginfor};
							process.submitJob(context.getFrameContext("EXCObjectPolicyLicenseCheck"), "EXCObjectPolicyLicenseCheck", "createDenialExportLogEntryAsBackground", arg, (String) null);
						} catch(Exception ex) {
							throw new FrameworkException(ex);
						}
					}
				} else {
					// Grants are reported only when the caller also passes requestLog "true".
					// requestLog must not be null when a grant is reported, or the call fails with
					// a FrameworkException.
					if(!_reportGrantedEvents.equalsIgnoreCase("false") && requestLog.equalsIgnoreCase("true")) {
						if("NO_LOCATION_DEFINED".equals(strLocation)){
							strLocation = EXCPersonUtil.getLoginLocationfromMap(context);
						}
						try
						{
							// record the grant in a background job
							SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
							String todaysDate = sdf.format(Calendar.getInstance().getTime());
							BackgroundProcess process = new BackgroundProcess();
							String BusObject = strObjId;
							String AccessType = "Access Granted";
							String timinginfor= Long.toString(startCheckTime);
							String[] arg ={AccessType,BusObject,todaysDate,strLocation,context.getUser(),timinginfor};
							process.submitJob(context.getFrameContext("EXCObjectPolicyLicenseCheck"), "EXCObjectPolicyLicenseCheck", "createGrantExportLogEntryAsBackground", arg, (String) null);
						} catch(Exception ex) {
							throw new FrameworkException(ex);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				throw new FrameworkException(e);
			}

		}
		
		return hasAccess;
	} // END HASEXCACCESS

	// removes expired or surplus entries from the access cache, keeping cached classes
	private void cleanCacheMap(Context context, Map mapAccess) throws FrameworkException, Exception {
		// Counts the entries marked for removal, which is compared with removeCount to force the
		// cache below its cleaning target.
		int iCount = 0;
		int mapCount = mapAccess.size();
		int removeCount = 0;
		long currentTime = System.currentTimeMillis();
		String strCheckTime =  _strDefaultCheckTime;
		
		// A lifetime of 0 or less makes the scan below remove nothing.
		float fltCheckTime = new Float(strCheckTime).floatValue();
		
		// Class verdicts listed in this property are never removed, because they are shared across
		// objects.
		Object objCachedClasses = PersonUtil.getPersonProperty(context,"EXCCachedClasses");
		StringList cachedClasses = (StringList) objCachedClasses;
		if( cachedClasses == null ) {
			cachedClasses = new StringList(1);
		}
		StringList removeClassesList = new StringList();
		
		if(mapCount > _MAX_CLEAN_SIZE)
		{
			// For example, 20500 entries with a target of 1000 gives removeCount 19500, so up to
			// 19500 entries are removed even if they are still fresh.
			removeCount = mapCount - _MAX_CLEAN_SIZE;
		}
		// CYCLE THROUGH THE mapAccess KEYS
		synchronized(mapAccess) {
			// The keys are copied to an array and removed only after the scan, so the map is not
			// changed while it is being read.
			Object[] objMapKeys = mapAccess.keySet().toArray();
			for( int j = 0; j < objMapKeys.length; j++ )
			{
				Object objKeys = objMapKeys[j];
				StringList lstTemp = new StringList();
				Object objMapValue = mapAccess.get(objKeys);
			
				if( objMapValue instanceof StringList )
				{
					lstTemp = (StringList) objMapValue;
					
					// Entries whose value is not a StringList are skipped, and so are never
					// removed.
					long mapCheckingTime = Long.valueOf((String)lstTemp.get(1));
					float numTimeInterval = (currentTime - mapCheckingTime) / 1000.0F;
					if( fltCheckTime > 0.0F )
					{
						try
						{
							// An entry goes if it has expired or the removal quota is not yet
							// filled, unless it is a protected class verdict.
							if((numTimeInterval > fltCheckTime || iCount < removeCount)&&(!cachedClasses.contains(objKeys)))
							{
								removeClassesList.add((String) objKeys); // collect keys first, remove after the scan
								iCount++;
							}
							else {
								// The scan stops at the first entry that is kept, so entries after
								// it in key order are not examined.
								break;
							}
						}
						catch(NumberFormatException e)
						{
							e.printStackTrace();
						}
					} // END-IF-BLOCK for the timeout checker
				}
			} // END for loop
			// NOW PERFORM MAP KEY REMOVALS	
			for (int j=0; j < removeClassesList.size(); j++ ) {
				Object objKeys = removeClassesList.get(j);
				mapAccess.remove(objKeys);
			}
		} // END SYNCHRONIZED BLOCK
  }

	/**	
	Reads the EXC exceptions of the context person and stores them as a person property.
	@param context
	@return A StringList whose first element is the time in milliseconds at which the list content was
	  assembled, followed by the ids of the person's active EXC exceptions
	**/
	public StringList setAndGetPersonEXCExceptions(Context context) throws Exception{
		// On a FrameworkException the error is printed and an empty list is returned.
		String strPersonId = null;
		StringList finalEXCExceptions = new StringList();
		
		try
		{
			// Resolves the context user's Person object id and hands it to the two-argument form,
			// which also stores the result.
			strPersonId = Person.getPerson(context).getInfo(context, DomainConstants.SELECT_ID);
			finalEXCExceptions  = setAndGetPersonEXCExceptions(context, strPersonId);
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
		}
		
		return finalEXCExceptions;	
	}

	// @strPersonId = the Person in question		
	// @return A StringList whose first element is the time in milliseconds at which the list content was
	//   assembled, followed by the ids of the person's active EXC exceptions at the login location;
	//   empty for the super user

	public StringList setAndGetPersonEXCExceptions(Context context,String strPersonId) throws Exception{
		// For the super user the list stays empty and the stored property is the join of an empty
		// list.
		StringList finalEXCExceptions = new StringList();
		boolean contextPushed = false;
		
		try{
			EXCPersonUtil personUtil = new EXCPersonUtil(context);
			if(!context.getUser().equals(_superUser)){
				// The login location is read before the push, while the context still belongs to
				// the user.
				String strEXCAttrLocation = EXCPersonUtil.getLoginLocationfromMap(context);

				// The person's exceptions are read as the super user, limited to those active for
				// the login location.
				ContextUtil.pushContext(context,_superUser,"","");
				contextPushed = true;
				finalEXCExceptions = personUtil.getPersonExceptions(context, strPersonId, 
					strEXCAttrLocation, WHERE_CURRENT_ACTIVE);
				if(contextPushed){						
					ContextUtil.popContext(context); 
					contextPushed = false;
				}

				// The time stamp keeps the joined property non-empty even with no exceptions, so
				// hasEXCAccess does not rebuild it on every check.
				long currentTime = System.currentTimeMillis();
				
				// first element is the setting time in milliseconds
				finalEXCExceptions.add(0,String.valueOf(currentTime));
			}
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
		}
		finally {
			if(contextPushed){
				ContextUtil.popContext(context);
			}
		}
		// Written even after a FrameworkException, in which case only the entries gathered so far
		// are stored.
		PersonUtil.setPersonProperty(context,"EXCExceptions",FrameworkUtil.join(finalEXCExceptions,"|"));
		
		
		return finalEXCExceptions;	
	}

	// returns the non-inactive classification ids of the object, keyed by access group ("EMPTY" for ungrouped classes)
	private Map<String,StringList> getActiveClassificationOIDList(Context context,String strObjId) throws Exception{
		// Keys are group names or "EMPTY", and values are class object ids. An empty map means the
		// object has no active classification.
		Map<String,StringList> retActiveClassificationList = new ConcurrentHashMap<String,StringList>();
		// Each interface on the object may be linked to a classification class;
		// getClassificationSelectsForInterface resolves it through the static cache.
		StringList lstInterfaces = getClassificationInterfaces(context, strObjId);
		if(lstInterfaces != null && lstInterfaces.size() != 0) {
			//For each interface
			Iterator itrInterfaces = lstInterfaces.iterator();
			String strInterface = "";
			long currentTime = System.currentTimeMillis();
			while(itrInterfaces.hasNext())
			{
				strInterface = (String)itrInterfaces.next();
				// cached entry: [time stamp, type, name, revision, id, current, grouped interface, group, enabled]
				StringList lstTemp = getClassificationSelectsForInterface(context,strInterface);
				// Element 0 is either a time stamp or the "NOT EXPORT CONTROL TYPE" marker. The
				// marker must be tested first because it cannot be parsed as a number.
				String strTime = (String)lstTemp.get(0);
				//If no classified items
				if("NOT EXPORT CONTROL TYPE".equals(strTime))
				{
					// Interfaces that belong to no classification class are skipped.
					continue;
				}

				String strClassOID = (String)lstTemp.get(4);
				String strState = (String)lstTemp.get(5);
				String strOptionalIf = (String)lstTemp.get(6);
				String strGroup = (String)lstTemp.get(7);
				String strEnabled = (String)lstTemp.get(8);
				
				// refresh state and group settings once the cached entry has expired
				if((currentTime - Long.valueOf(strTime)) / 1000.0F > _fltDefaultCheckTime) {
					// Only the changing fields are queried again. For example, an entry stamped
					// 90000 ms ago is 90 s old against a 60 s lifetime, so it is refreshed.
					String strMQLCommand = "print bus $1 select $2 $3 $4 $5 dump $6";
					// The query reads state, grouped-interface flag, group name and enable flag,
					// in that order, into indexes 0 to 3.
					StringList queryResult = FrameworkUtil.split(MqlUtil.mqlCommand(context,strMQLCommand,true,
						new String []{strClassOID,DomainConstants.SELECT_CURRENT,"interface["+INTERFACE_GROUPED_OPTIONAL_CLASSES+"]","attribute["+ATTRIBUTE_EXC_CLASS_GROUP+"]","attribute["+ATTRIBUTE_EXC_GROUP_ENABLE_OR_DISABLE+"]",STR_COMMA}),STR_COMMA);
					// sequence is important
					strState = (String)queryResult.get(0);
					// Group and enable are taken only when the grouped-interface flag is "true";
					// otherwise the values from the cached entry remain in use for this call.
					strOptionalIf = (String)queryResult.get(1);
					if("true".equalsIgnoreCase(strOptionalIf)) {
						strGroup = (String)queryResult.get(2);
						strEnabled = (String)queryResult.get(3);
					}
					// The stored entry keeps type, name, revision and id from the old entry and
					// gets the new time stamp and the four queried fields, so positions 5 to 8
					// match the original layout.
					StringList lstRefreshed = new StringList(8);
					lstRefreshed.addElement(Long.toString(currentTime));
					lstRefreshed.addElement((String)lstTemp.get(1));
					lstRefreshed.addElement((String)lstTemp.get(2));
					lstRefreshed.addElement((String)lstTemp.get(3));
					lstRefreshed.addElement((String)lstTemp.get(4));
					lstRefreshed.addAll((List) queryResult);
	
					// The refreshed entry is visible to every user, because the map is static.
					putInterfaceToClassOids(strInterface, lstRefreshed);
				}
				//If inactive, then just ignore the class OID
				if(!_strStateInactive.equals(strState))
				{
					// A class joins a named group only if it carries the grouped interface, its
					// group is enabled and the group name is non-empty; otherwise it falls into
					// "EMPTY".
					if("true".equalsIgnoreCase(strOptionalIf) && UIUtil.isNotNullAndNotEmpty(strEnabled) && "true".equalsIgnoreCase(strEnabled) && UIUtil.isNotNullAndNotEmpty(strGroup))
					{
						//Optional Interface with Value as group name
						if(retActiveClassificationList.containsKey(strGroup))
							retActiveClassificationList.get(strGroup).addElement(strClassOID);
						else
							retActiveClassificationList.put(strGroup, new StringList(strClassOID));
					}
					else
					{
						if(retActiveClassificationList.containsKey("EMPTY"))
							retActiveClassificationList.get("EMPTY").addElement(strClassOID);
						else
							retActiveClassificationList.put("EMPTY", new StringList(strClassOID));
					}
				}
			}
		}
		return retActiveClassificationList;
	}

	/**
	 * Returns the cached class row for the interface, or queries it once. The row is a time stamp
	 * followed by the comma-split dump of type, name, revision, id, state, grouped flag, group and
	 * enable. A lookup with no results gives the single marker "NOT EXPORT CONTROL TYPE", which is
	 * also cached, so the query is not repeated. If the query throws a FrameworkException, null is
	 * returned and nothing is cached.
	 */
	private StringList getClassificationSelectsForInterface(Context context,String strInterface) throws Exception{
		// ACCEPTS THE NAME OF A CLASSIFICATION INTERFACE AND RETURNS A STRING LIST OF INFORMATION 
		//   ON OBJECTS OF TYPE CLASSIFICATION LINKED TO THE INTERFACE GIVEN
		StringList strLClassOIDs = getInterfaceToClassOids( strInterface );
		boolean contextPushed = false;
		if( strLClassOIDs == null )
		{	
			String strMQLCommand = "";
			try{
				// No push is needed when the caller already is the super user.
				if(!context.getUser().equals(_superUser)){
					ContextUtil.pushContext(context,_superUser,"","");
					contextPushed = true;
				}
				strMQLCommand = "temp query bus $1 $2 $3 where $4 select $5 $6 $7 $8 $9 dump $10";
				String arguments[] = new String[10];
				arguments[0] = TYPE_IP_EXPORT_CLASS;
				arguments[1] = "*"; //dont care about name
				arguments[2] = "*"; //dont care about revision
				// Classification classes record the name of their interface in the mxsys interface
				// attribute, so this clause finds the class behind one interface.
				arguments[3] = "attribute["+ExportControlConstants.ATTRIBUTE_MXSYS_INTERFACE+"] == \""+strInterface+"\"";
				arguments[4] = DomainConstants.SELECT_ID;
				arguments[5] = DomainConstants.SELECT_CURRENT;
				arguments[6] = "interface["+INTERFACE_GROUPED_OPTIONAL_CLASSES+"]";
				arguments[7] = "attribute["+ATTRIBUTE_EXC_CLASS_GROUP+"]";
				arguments[8] = "attribute["+ATTRIBUTE_EXC_GROUP_ENABLE_OR_DISABLE+"]";
				arguments[9] = STR_COMMA;
				String strClassOIDs = MqlUtil.mqlCommand(context,strMQLCommand, arguments);
				if(strClassOIDs == null || strClassOIDs.equals(""))
				{
					strLClassOIDs = new StringList(0);
					strLClassOIDs.addElement("NOT EXPORT CONTROL TYPE"); // no classified items for the interface
				}
				else {
					//Split the result by commas and form the StringList
					strLClassOIDs = new StringList(8);
					// Element 0 holds the time stamp, which getActiveClassificationOIDList uses to
					// decide when the state and group fields need a refresh.
					strLClassOIDs.add(Long.toString(System.currentTimeMillis())); // first element is current time
					strLClassOIDs.addAll((List) FrameworkUtil.split(strClassOIDs,STR_COMMA));
				}
				putInterfaceToClassOids( strInterface, strLClassOIDs );
			} catch (FrameworkException e) {
				e.printStackTrace();
			} finally {
				if(contextPushed){
					ContextUtil.popContext(context);
					contextPushed = false;
				}
			}
		}
		return strLClassOIDs;
	}
	/**
	 * Both accessors are synchronized on the instance; the map they share is static.
	 */
	private synchronized void putInterfaceToClassOids(String strInterface, StringList strLClassOIDs ) {
		InterfaceToClassOIDs.put(strInterface, strLClassOIDs);
	}
	private synchronized StringList getInterfaceToClassOids(String strInterface ) {
		StringList strLClassOIDs = InterfaceToClassOIDs.get(strInterface);
		return strLClassOIDs;
	}

	/**
	 * Splits the "|" dump of the object's interface names into a list, one element per interface.
	 */
	public static StringList getClassificationInterfaces(Context context, String strObjId) throws Exception {
		//get the list of interfaces of the object
		String strResult = "";
		StringList lstInterfaces = new StringList();
		
		strResult = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3",new String[]{strObjId,"interface","|"});
		lstInterfaces = FrameworkUtil.split(strResult,"|");
		return lstInterfaces;
	}
	/**
	 * Same lookup as the overload above, with the id taken from the DomainObject.
	 */
	public static StringList getClassificationInterfaces(Context context,DomainObject domObject) throws Exception{
		//get the list of interfaces of the object
		String strResult = "";
		StringList lstInterfaces = new StringList();
		strResult = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3",new String[]{domObject.getObjectId(context),"interface","|"});
		lstInterfaces = FrameworkUtil.split(strResult,"|");
		return lstInterfaces;
	}
	/**
	 * Returns TRUE when the class is linked to at least one active security rule. A count that is
	 * not numeric makes parseInt throw a NumberFormatException.
	 */
	public static Boolean hasActiveRuleInClass(Context context,String strObjId) throws FrameworkException{
		Boolean checkRuleExists = Boolean.FALSE;
		int intRuleExists = 0;
		String strRuleExists = MqlUtil.mqlCommand(context, "eval expression $1 on expand bus $2 from relationship $3 type $4 select bus where $5",true
				,new String[]{"count TRUE",strObjId,ExportControlConstants.REL_SECURITY_RULE,ExportControlConstants.TYPE_SECURITY_RULE
				,"current == \"Active\""});
		intRuleExists = Integer.parseInt(strRuleExists);
		if(intRuleExists > 0 )
		{
			checkRuleExists = Boolean.TRUE;
		}
		return checkRuleExists;
	}
	// Returns "F|F", "T|F" or "T|T": the first flag tells whether a matching exception grants access,
	// the second whether that exception is not limited to governed items
	public static String hasClassExceptionLicensed(Context context,String strObjId,String strTempClassOid,String strLoggedInPersonId,StringList finalEXCExceptions) throws Exception{
		String returnValue = "F|F";
		StringList tempElem = new StringList();
		StringList activeMatchingExcs = new StringList();
		try{
			String strExpIds = "";
			String strNames = "";
			int intCountElem = 0;
			// Lists the active exception documents linked from the class, one "|"-separated line
			// per document.
			strExpIds = MqlUtil.mqlCommand(context, "expand bus $1 $2 relationship $3 type $4 select bus where $5 dump $6 terse",true
					,new String[]{strTempClassOid,"from",ExportControlConstants.REL_EXC_CLASSIFICATION_LICENSE,TYPE_IP_EXPORT_CLASS_DOC
					,"current == \"Active\"","|"});
			StringTokenizer sttr = new StringTokenizer(strExpIds,"\n");
			while (sttr.hasMoreTokens()) {
				tempElem = FrameworkUtil.split(sttr.nextToken(),"|");
				// The fourth field of each line is compared with the person's exception ids; the
				// time stamp at the head of that list never matches it.
				strNames = (String)tempElem.get(3);
				if(finalEXCExceptions.contains(strNames)) {															
					activeMatchingExcs.addElement(strNames);
				}
			}
			intCountElem = activeMatchingExcs.size();
			if(intCountElem > 0) {
				String strResult = "";
				for(int i = 0; i < intCountElem; i++) {				
					strResult = "";
					strNames = (String)activeMatchingExcs.get(i);
					// the exception governs this object
					strResult = MqlUtil.mqlCommand(context, "eval expression $1 on expand bus $2 $3 relationship $4 select bus where $5",true
							,new String[]{"count TRUE",strObjId,"to",ExportControlConstants.REL_EXC_LICENSE_GOVERNED_ITEM,"id == \""+strNames+"\""});
					// A count of exactly 1 means this exception is linked to the object as a
					// governed item, which grants access for this object only.
					if(Integer.parseInt(strResult) == 1){					
						returnValue = "T|F";
						return returnValue;
					}
					// the exception governs no specific items
					strResult = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",
							new String []{strNames,"relationship["+ExportControlConstants.REL_EXC_LICENSE_GOVERNED_ITEM+"]","|"});
					// "False" means the exception has no governed-item links at all, so it covers
					// every object of the class. That allows the class-level caching in
					// hasEXCAccess.
					if(strResult.equals("False")){
						returnValue = "T|T";
						return returnValue;				
					}	
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		// "F|F" is returned when no exception of the person matches, or when each matching one
		// governs other items but not this object.
		return returnValue;
	}

	/**
	 * Returns TRUE only if the class has active security rules and every one is classified
	 * "Physical Location". For example, 3 active rules with 3 location rules gives TRUE, 3 with 2
	 * gives FALSE, and 0 rules gives FALSE.
	 */
	public static Boolean hasOnlyLocationRulesInClass(Context context,String strObjId) throws FrameworkException{
		Boolean checkRuleExists = Boolean.FALSE;
		int intRuleExists = 0;
		String strRuleExists = MqlUtil.mqlCommand(context, "eval expression $1 on expand bus $2 from relationship $3 type $4 select bus where $5",true
				,new String[]{"count TRUE",strObjId,ExportControlConstants.REL_SECURITY_RULE,ExportControlConstants.TYPE_SECURITY_RULE
				,WHERE_CURRENT_ACTIVE});

		intRuleExists = Integer.parseInt(strRuleExists);
		if(intRuleExists > 0 )
		{
			// The second count uses the same relation and type with the extra attribute test, so
			// it can never exceed the first.
			String strWhereClause = "current == \"Active\" && attribute["+ExportControlConstants.ATTRIBUTE_SEC_RULE_CLASSIFICATION+"] == \"Physical Location\"";
			strRuleExists = MqlUtil.mqlCommand(context, "eval expression $1 on expand bus $2 from relationship $3 type $4 select bus where $5",true
					,new String[]{"count TRUE",strObjId,ExportControlConstants.REL_SECURITY_RULE,ExportControlConstants.TYPE_SECURITY_RULE
					,strWhereClause});
			int intPhysicalLoc = Integer.parseInt(strRuleExists);
			if(intRuleExists == intPhysicalLoc)
			{
				checkRuleExists = Boolean.TRUE;
			}
		}
		return checkRuleExists;
	}

	/**
	 * Returns TRUE when the class is linked to at least one active exception document, regardless
	 * of who holds it.
	 */
	public static Boolean hasActiveExceptionsInClass(Context context, String strObjId) throws FrameworkException{
		Boolean checkExceptionsExists = Boolean.FALSE;
		int intExceptionsExists = 0;
		String strExceptionsExists = MqlUtil.mqlCommand(context, "eval expression $1 on expand bus $2 from relationship $3 type $4 select bus where $5",true
				,new String[]{"count TRUE",strObjId,ExportControlConstants.REL_EXC_CLASSIFICATION_LICENSE,TYPE_IP_EXPORT_CLASS_DOC
				,WHERE_CURRENT_ACTIVE});
		intExceptionsExists = Integer.parseInt(strExceptionsExists);
		if(intExceptionsExists > 0 )
		{
			checkExceptionsExists = Boolean.TRUE;
		}
		return checkExceptionsExists;
	}

	public static void clearInterfaceToClassOIDs() throws Exception{
		// A new empty map replaces the shared one, so every interface is queried again on its next
		// lookup.
		InterfaceToClassOIDs = new ConcurrentHashMap<String,StringList>();
	}
}
