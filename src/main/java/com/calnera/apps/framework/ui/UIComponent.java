/*
 * Treats a UI component as a Map of string entries ("label", "alt", "href", "icon", "name",
 * "input") plus nested "settings" and "properties" maps, and gives static and instance helpers
 * that read, rewrite and render those entries. getHRef extends a JSP link with suite, request and
 * row parameters and substitutes the object id; translateAndEncode walks a whole MapList,
 * translating labels and encoding links and chosen settings in place. explodeMap and
 * explodeSortMap turn a map into an XML element of "setting" children, recursing through XMLNode
 * for nested maps, lists and arrays. Other helpers check access, read attribute properties through
 * MQL, collect JavaScript validation file paths from properties, insert no-access markers and
 * format numbers for display or export. The only shared state is the timestamp seed, guarded by a
 * static lock.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringItr;
import matrix.util.StringList;

// Represents a node with information on how to render
// component in the user interface.

public class UIComponent implements Serializable {

    protected static final String IMAGE_MANAGER_METHOD = "getImageURLs";
    protected static final String IMAGE_MANAGER_JPO = "emxImageManager";
    public static final String FALSE = "false";
    public static final String TRUE = "true";
    public static final String IMAGE_MANAGER_GENERATE_HTML_FLAG = "generateHTML";
    public static final String IMAGE_MANAGER_POPUP_SIZE = "Large";
    public static final String IMAGE_MANAGER_IMAGE_SIZE = "ImageSize";
    public static final String IMAGE_MANAGER_IMAGE_URL = "ImageURL";
    public static final String IMAGE_MANAGER_FILE_NAME = "FileName";
    public static final String IMAGE_MANAGER_URL = "URL";
	public static final String IMAGE_MANAGER_3D_IMAGE_ICON = "3dImageIcon";
	public static final String IMAGE_MANAGER_IS3D_IMAGE = "is3dImage";
    /**
     * Key read straight from the field map, not from its settings, by isRichTextEnabled; a value
     * of "true" in any case turns the editor on without checking settings.
     */
    public static final String ISRTEFIELD = "isRTEField";

    public static final String RTE_EXPRESSION = "RTE Expression";

    // settings names [part 1]
    protected static final String SETTING_POPUP_SIZE_SMALL = "Small";
    protected static final String SETTING_POPUP_SIZE_MEDIUM = "Medium";
    protected static final String SETTING_POPUP_SIZE_LARGE = "Large";
    protected static final String SETTING_POPUP_SIZE_SMALL_TALL = "SmallTall";
    protected static final String SETTING_POPUP_SIZE_MEDIUM_TALL = "MediumTall";
    protected static final String EDIT_ROOT_NODE = "editRootNode";


    // settings names [part 2]

    public static final String SETTING_TARGET_LOCATION = "Target Location";

    public static final String SETTING_POPUP_MODAL = "Popup Modal";
    protected static final String SETTING_IMAGE = "Image";
    protected static final String SETTING_POPUP_SIZE = "Popup Size";



    // various component attributes
    static final String EMPTY_STRING = "";

    // parameter names
    static final String PARAM_OBJECT_ID = "objectId";
    static final String PARAM_PARENT_OID = "parentOID";
    static final String PARAM_PORTAL_MODE = "portalMode";
    static final String PARAM_REL_ID = "relId";

    protected static final String FIELD_ATTRIBUTE_SORTTYPE = "Attribute Sort Type";
    protected static final String FIELD_ATTRIBUTE_DATATYPE = "Attribute Data Type";

    /**
     * Last timestamp handed out; -1 means not yet seeded from the clock. Read and written only
     * inside the synchronized block on _lock.
     */
    protected static long _seedValue = -1;
    protected static final Object _lock = new Object();

    // Access value returned
    public static final String NO_ACCESS = "#DENIED!";

    /**
     * Attribute property read by isCustomerAttribute and isVisibleCustomerAttribute; its
     * recognised values are the three constants below, compared case-sensitively.
     */
    public static final String CustoUserAccessPropName = "IPML.CustoUserAccess";
    public static final String RW = "ReadWrite";
    public static final String RO = "ReadOnly";
    public static final String None = "None";

    /**
     * getTimeStamp
     * @returns String
     */

    public static String getTimeStamp() {
        //implementation changed to be thread-safe
        //this implementation is precise up to millisecond

        String timeStamp = null;
        // The lock makes seeding and incrementing one step, so concurrent callers never get the
        // same value. Example: a first call at clock 1000 seeds 1000 and returns "1001"; a second
        // call in the same millisecond returns "1002", so results can run ahead of the clock.
        synchronized(_lock) {
            if(_seedValue < 0){
                _seedValue = System.currentTimeMillis();
            }
            _seedValue++;
            timeStamp = (_seedValue +"");
        }

        return timeStamp;
    }


    /**
     * Parses a query-like string such as "a=1&b=2" and returns the trimmed value of the first
     * entry whose name matches exactly, or "" if none. A null input makes StringTokenizer throw
     * NullPointerException.
     */
    public static String getInputArgParameterValue(String inputArguments, String paramName)
    {
        String value = EMPTY_STRING;
        String parmName = EMPTY_STRING;


        StringTokenizer inputArgs = new StringTokenizer(inputArguments, "&");

        while (inputArgs.hasMoreTokens())
        {
            String argument = inputArgs.nextToken().trim();

            int indexOfSeparator = argument.indexOf('=');
            // The scan stops at the first token without a name before '=': for "a=1&flag&b=2",
            // asking for "b" returns "" because "flag" ends the loop. Names are matched untrimmed,
            // so "b =2" does not match "b".
            if (indexOfSeparator > 0)
            {
                parmName = argument.substring(0, indexOfSeparator);
                if (parmName.equals(paramName))
                {
                    value = argument.substring(indexOfSeparator + 1).trim();
                    break;
                }
            }
            else
                break;
        }

        return value;
    }

    /**
     * getInputArguments
     * @params HashMap of DOM attributes.
     * @return String input arguments
     */

    public String getInputArguments (Map UIComponent) {
        // Reads the raw "input" entry, for example "name1=value1&name2=value2";
        // exposeInputArguments splits it.
        return getValue(UIComponent, "input");
    }

    /**
     * getLabel
     * @params HashMap of DOM attributes.
     * @return String label
     */

    public static String getLabel (Map UIComponent) {
        return getValue(UIComponent, "label");
    }

    public static String getActionLabel (Map UIComponent) {
        // The "Action Label" setting, HTML-encoded; "" when there is no settings map or no such
        // setting.
        return UINavigatorUtil.htmlEncode(getSetting(UIComponent, "Action Label"));
    }

    /**
     * Overwrites the label in place; translateAndEncode uses it to store the translated text.
     */
    static void setLabel (Map UIComponent, String label) {
        UIComponent.put("label", label);
    }

    /**
     * setAlt
     * @param HashMap attributes.
     * @param String label
     * @return void
     */

    static void setAlt (Map UIComponent, String label) {
        UIComponent.put("alt", label);
    }

    /**
     * getHRef
     * @params HashMap of DOM attributes.
     * @return String href
     */

    public static String getHRef (Map UIComponent) {
        return getValue(UIComponent, "href");
    }

    /**
     * getHRef, the same as without the context.
     */
    public static String getHRef (Context context, Map UIComponent, Map requestMap, StringList registeredSuiteList) throws FrameworkException
    {
        return getHRef(UIComponent, requestMap, registeredSuiteList);
    }

    /**
     * getHRef
     * @params HashMap of DOM attributes.
     * @returns String href
     * @throws FrameworkException
     */
    public static String getHRef (Map UIComponent, Map requestMap, StringList registeredSuiteList) throws FrameworkException
    {
        // Starts from the stored href, already trimmed by getValue. Only links that do not start
        // with "javascript:" and contain ".jsp" after position 0 get parameters; any other href
        // comes back exactly as stored.
        StringBuffer retValue = new StringBuffer(50);
        // the href we have
        retValue.append(getHRef(UIComponent));

        //check if it is a JPO call or not
        if (!retValue.toString().startsWith("javascript:") && retValue.toString().indexOf(".jsp") > 0)
        {
            StringBuffer paramString = new StringBuffer(1024);
            String suiteDir = null;
            String strSuiteKey = null;
            String stringresourcefileid = null;

            // The "Registered Suite" setting picks the suite directory and string resource id;
            // without it "suiteKey=" is still written, with an empty value, and the other two
            // parameters are left out.
            String registeredSuite = getSetting(UIComponent, "Registered Suite");

            // the href could come with a suite key
            if (registeredSuite.length() > 0)
            {
                suiteDir = UINavigatorUtil.getRegisteredDirectory(registeredSuite);
                stringresourcefileid = UINavigatorUtil.getStringResourceFileId(registeredSuite);
                strSuiteKey = registeredSuite;
            }
            else
            {
                suiteDir = "";
                stringresourcefileid = "";
                strSuiteKey = "";
            }

            // Example: href "emxTree.jsp", suite S with directory D and resource id R gives
            // "emxTree.jsp?suiteKey=S&StringResourceFileId=R&SuiteDirectory=D". Blank directory or
            // id values are skipped by the checks that follow.
            paramString.append("suiteKey=").append(strSuiteKey);

            if (stringresourcefileid != null && stringresourcefileid.trim().length() > 0)
                paramString.append("&StringResourceFileId=").append(stringresourcefileid);

            if (suiteDir != null && suiteDir.trim().length() > 0)
                paramString.append("&SuiteDirectory=").append(suiteDir);


            //append the request parameters named in the list
            if (registeredSuiteList != null && registeredSuiteList.size() > 0 && requestMap != null && requestMap.size() > 0)
            {
        	StringItr strItr = new StringItr(registeredSuiteList);

        	while (strItr.next())
        	{
        	    String strKey = strItr.obj();
            	    String paramValue = (String)requestMap.get(strKey);

            	    if (paramValue != null && paramValue.trim().length() > 0)
            	    {
            		paramString.append('&').append(strKey);
            		paramString.append('=').append(XSSUtil.encodeForURL(paramValue));
            	    }
        	}
            }

            //getting isRMB value from requestMap
            String isRMB = requestMap != null ? (String)requestMap.get("isRMB") : null;

            // Right-mouse-button requests (isRMB "true" in any case) also carry isFromRMB=true and
            // the encoded table row id.
            if("true".equalsIgnoreCase(isRMB))
            {
            	String rmbTableRowId = (String)requestMap.get("rmbTableRowId");
            	paramString.append("&isFromRMB=true&emxTableRowId=" + (rmbTableRowId != null ? XSSUtil.encodeForURL(rmbTableRowId) : rmbTableRowId));
            }

            //now append the params onto retValue
            if (retValue.toString().indexOf("?") > 0)
                retValue.append("&");
            else
                retValue.append("?");

            retValue.append(paramString.toString());

            // Replace the encoded ${ID} placeholder with the objectId from the request
			if(requestMap != null && requestMap.size()>0)
			{
				// Only a non-empty objectId triggers substitution. The search is for the
				// URL-encoded form of ${ID}, so a literal unencoded ${ID} in the href is left as
				// it is; every encoded occurrence is replaced, one per pass, by the encoded id.
				String id = (String)requestMap.get(PARAM_OBJECT_ID);
				if (id != null && !"".equals(id)) {                               	
					id = XSSUtil.encodeForURL(id);
					String tempStr = XSSUtil.encodeForURL("${ID}");
		       	    while (  retValue.toString().indexOf(tempStr)>=0  ) {
		        	int i = retValue.toString().indexOf(tempStr);                	
		        	int ip = i + tempStr.length();
		        	String s = retValue.substring( 0, i );
		        	String e = retValue.substring( ip, retValue.length() );
		        	retValue = new StringBuffer( s + id + e);        
				}
			}
		}
	       }

        return retValue.toString();
    }

    /**
     * setHRef
     * @params HashMap of DOM attributes.
     * @params String href
     * @return void
     */

    static void setHRef (Map UIComponent, String href) {
        UIComponent.put("href", href);
    }


    /**
     * getAlt
     * @params HashMap of DOM attributes.
     * @return String alt
     */

    public static String getAlt (HashMap UIComponent) {
        return getValue(UIComponent, "alt");
    }

    /**
     * getIcon
     * @params HashMap of DOM attributes.
     * @return String icon value
     */

    public static String getIcon (Map UIComponent) {
        return getValue(UIComponent, "icon");
    }

    /**
     * exposeInputArguments
     * @params HashMap of DOM attributes.
     * @return void
     * @throws FrameworkException
     */

    protected void exposeInputArguments (Map UIComponent)
    throws FrameworkException {

        // Splits on both '=' and '&', so tokens are taken in name/value pairs and stored as
        // top-level entries of the component map. Example: "a=&b=2" yields tokens "a", "b", "2":
        // "a" maps to "b", then the missing fourth token throws NoSuchElementException, which is
        // wrapped in FrameworkException after the first pair has been stored.
        String input = getInputArguments(UIComponent);
        // e.g. "name1=value1&name2=value2"
        StringTokenizer inputTokenizer = new StringTokenizer (input, "=&");
        try {
            while (inputTokenizer.hasMoreTokens()) {
                UIComponent.put(inputTokenizer.nextToken(), inputTokenizer.nextToken());
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * getProperties
     * @params HashMap of DOM attributes.
     * @return HashMap
     */

    public HashMap getProperties (HashMap UIComponent) {
        // The "properties" entry cast to HashMap; null when absent.
        return (HashMap)UIComponent.get("properties");
    }

    /**
     * getProperty
     * @params HashMap of DOM attributes.
     * @params String name
     * @return
     */

    public String getProperty (HashMap UIComponent, String name) {
        // Returns "" when the component has no properties map, otherwise the trimmed property or
        // "".
        HashMap properties = getProperties(UIComponent);
        String property = EMPTY_STRING;
        if (properties != null) {
            property = getValue(properties, name);
        }
        return property;
    }

    /**
     * Runs "print attribute <name> select property[<propertyName>] dump |" and keeps the trimmed
     * text that starts six characters after the first "value" in the result, skipping that word
     * and one separator. Any exception is printed to standard output and "" is returned, so
     * callers cannot tell a failure from a missing property.
     */
    protected String getPropertyValue(matrix.db.Context context, String attrName, String propertyName )
    {
	String strReturn = EMPTY_STRING;

	try
	{
	    String command     = "print attribute $1 select $2 dump $3";
	    String attribute[] = { attrName, "property[" + propertyName + "]", "|"};
	    String result      = MqlUtil.mqlCommand( context, command, attribute );
	    int valuePosition  = result.indexOf("value");
	    if( valuePosition != -1 )
	    {
		strReturn = result.substring( valuePosition+6,
					      result.length() ).trim();
	    }
	}
	catch( Exception e )
	{
	    System.out.println("Exception in getPropertyValue "+e );
	}

	return strReturn;
    }

    /**
     * True only when the property equals "ReadWrite", "ReadOnly" or "None" exactly; any other or
     * empty value gives false.
     */
    protected boolean isCustomerAttribute(matrix.db.Context context, String attrName ){
	boolean flag = false;
	String CustAccess = getPropertyValue(context, attrName, CustoUserAccessPropName);
	if( (UIUtil.isNotNullAndNotEmpty(CustAccess)) && ( (CustAccess.compareTo(RW) == 0) || (CustAccess.compareTo(RO) == 0) || (CustAccess.compareTo(None) == 0) ) ){
	   flag = true;
	}

	return flag;
    }

    /**
     * Unlike isCustomerAttribute, "None" does not count here: only "ReadWrite" or "ReadOnly" make
     * the attribute visible.
     */
    protected boolean isVisibleCustomerAttribute(matrix.db.Context context, String attrName ){
	boolean flag = false;
	String CustAccess = getPropertyValue(context, attrName, CustoUserAccessPropName);
	if( (UIUtil.isNotNullAndNotEmpty(CustAccess)) && ( (RW.equals(CustAccess)) || (RO.equals(CustAccess)) ) ){
	   flag = true;
	}

	return flag;
    }

    /** Protection levels of an attribute (its "Protection" property). */
    public enum Protection { Public, Private, Internal, InternalRO }

    /**
     * A field is shown unless its attribute's Protection property is Internal, InternalRO or
     * Private, in any case. Fields with no name, no Protection property or another value are shown.
     */
    protected boolean isVisibleField(matrix.db.Context context, String attrName) {
	// An empty or null attribute name skips the MQL lookup and falls through to the visible
	// result.
	String protection = UIUtil.isNotNullAndNotEmpty(attrName) ? getPropertyValue(context, attrName, "Protection") : EMPTY_STRING;
	if (UIUtil.isNotNullAndNotEmpty(protection)) {
	    Protection value = Protection.Public;
	    // Case-insensitive match against the enum names, so "internalro" selects InternalRO; a
	    // value matching none of them stays Public.
	    for (Protection p : Protection.values()) {
		if (p.name().equalsIgnoreCase(protection))
		    value = p;
	    }
	    return !(value == Protection.Internal || value == Protection.InternalRO || value == Protection.Private);
	}
	return true;
    }


    /**
     * getSettings
     * @params HashMap of DOM attributes.
     * @return HashMap
     */

    public static HashMap getSettings (HashMap UIComponent) {
        // Both overloads cast the "settings" entry to HashMap; the HashMap overload is chosen at
        // compile time for HashMap arguments, and a null return means no settings.
        return (HashMap)UIComponent.get("settings");
    }

    public static HashMap getSettings (Map UIComponent) {
        return (HashMap)UIComponent.get("settings");
    }

    /**
     * setSettings
     * @params HashMap of DOM attributes.
     * @params Map settings

     */

    public static void setSettings (Map UIComponent, Map settings) {
        // Stores any Map, but getSettings casts to HashMap, so storing another Map type makes
        // later getSettings and getSetting calls throw ClassCastException.
        UIComponent.put("settings", settings);
    }

    /**
     * getSetting
     * @params HashMap of DOM attributes.
     * @params Setting name
     * @return String
     */

    public static String getSetting (HashMap UIComponent, String name) {
        // The cast to Map selects the Map overload; without it this call would resolve to itself
        // and recurse forever.
        return getSetting((Map)UIComponent, name);
    }

    /**
     * getSetting
     * @params : Map
     * @params : String
     * @return : String
     */

    public static String getSetting (Map UIComponent, String name) {
        // Never returns null: "" when the settings map or the entry is missing, otherwise the
        // trimmed value.
        HashMap settings = getSettings(UIComponent);
        String nodeValue = EMPTY_STRING;
        if (settings != null) {
            nodeValue = getValue(settings, name);
        }
        return nodeValue;
    }

    /**
     * modifySetting
     * @params : Map
     * @params : String
     * @return : void
     */
    public static void modifySetting(Map UIComponent, String name, String value){
        // Creates the settings map when missing, so the setting always ends up stored; an existing
        // map is changed in place and shared with every holder of it.
        HashMap settings = getSettings(UIComponent);
        if(settings != null){
            settings.put(name, value);
        } else {
            HashMap newSettings = new HashMap();
            newSettings.put(name, value);
            UIComponent.put("settings", newSettings);
        }
    }

    /**
     * getName
     * @params HashMap of DOM attributes.
     * @return String name
     */

    public static String getName (HashMap UIComponent) {
        return getValue(UIComponent, "name");
    }

    public static String getName (Map UIComponent) {
        return getValue(UIComponent, "name");
    }

    /**
     * getDescription
     * @params HashMap of DOM attributes.
     * @return String description
     */

    public static String getDescription (HashMap UIComponent) {
        return getValue(UIComponent, "description");
    }

    /**
     * getValue
     * @param Map.
     * @return String
     */

    public static String getValue (Map UIComponent, String name) {
        // Base of all getters here: a missing or null entry becomes "", other values are trimmed,
        // and a non-String value throws ClassCastException.
        String nodeValue = (String)UIComponent.get(name);
        return (nodeValue == null) ? EMPTY_STRING : nodeValue.trim();
    }

    /**
     * hasAccess: builds the business object only if the Person schema exists, otherwise checks access without an object
     * @param : Context
     * @param : String objectId
     * @param : HashMap accessInfo
     * @param : HashMap settingsMap
     */

    public static boolean hasAccess (Context context,
            String objectId,
            HashMap accessInfo,
            HashMap settingsMap)
    throws FrameworkException {
        // settingsMap is a component map: its "settings" entry, not the map itself, is handed to
        // the access check. The business object is built from the id only when the Person schema
        // exists; otherwise the check runs with a null object. Any exception is wrapped in
        // FrameworkException.
        try {
	    BusinessObject busObj = null;


       	    //Check if the suite knows about Person
       	    if(PersonUtil.isPersonObjectSchemaExist(context))
       	    	busObj = new BusinessObject(objectId);
       	    else
           	busObj = null;

       	    return UINavigatorUtil.checkAccessForSettings(context, busObj, accessInfo, getSettings(settingsMap));
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }


    /**
     * hasAccess
     * @param : Context
     * @param : BusinessObject
     * @param : HashMap accessInfo
     * @param : HashMap settingsMap
     */

    public static boolean hasAccess (Context context,
            BusinessObject busObj,
            HashMap accessInfo,
            HashMap settingsMap)
    throws FrameworkException {
        try {
            // Same check with a caller-built object; as above, settings come from the map's
            // "settings" entry.
            return UINavigatorUtil.checkAccessForSettings(context, busObj, accessInfo, getSettings(settingsMap));
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * clone
     * @params HashMap
     * @return HashMap
     */

    public static HashMap clone (HashMap UIComponent) {
        // Copying is delegated to UICache.clone; how deep it copies is decided there.
        return UICache.clone(UIComponent);
    }

    /**
     * translateAndEncode
     * @param Context
     * @param MapList
     * @param StringList urlSettingList
     * @param StringList translateSettingList
     * @param String lang
     * @return MapList
     * @throws FrameworkException
     */

    public static MapList translateAndEncode (Context context,
            MapList objectList,
            StringList urlSettingList,
            StringList translateSettingList,
            String lang)

    throws FrameworkException {
        // Modifies each map in place and returns the same list. The string resource id is looked
        // up again only when the suite key differs from the previous entry's; a map without a
        // suite key uses the default resource. Example: suites A, A, empty, A cause lookups for A,
        // then the default, then A again.
        try {

            // default string file resource
            String strFileStringResourceId = "emxFrameworkStringResource";

            String registeredSuite = null;
            String suiteKey = null;

            registeredSuite = null;
            for (int iIndex = 0; iIndex < objectList.size(); iIndex++) {
                HashMap UIComponent = (HashMap)objectList.get(iIndex);
                suiteKey = getSetting(UIComponent, "Registered Suite");

                if ( (registeredSuite == null) || (registeredSuite.equals(suiteKey) == false)) {
                    // get the string file resource
                    if (suiteKey.length() > 0) {

                        strFileStringResourceId = UINavigatorUtil.getStringResourceFileId(suiteKey);
                        registeredSuite = suiteKey;
                    }
                    else {
                        strFileStringResourceId = "emxFrameworkStringResource";
                        registeredSuite = null;
                    }
                }

                // Label
                setLabel(UIComponent, UINavigatorUtil.getI18nString(UINavigatorUtil.htmlEncode(getLabel(UIComponent)), strFileStringResourceId, lang));
                // Label and alt text are HTML-encoded before lookup, so the encoded text is the
                // key passed to getI18nString and what comes back when no translation applies.
                setAlt(UIComponent, UINavigatorUtil.getI18nString(UINavigatorUtil.htmlEncode(getAlt(UIComponent)), strFileStringResourceId, lang));

                // URL
                String strURL = getHRef(UIComponent);
                // Empty hrefs are left alone. "javascript:" links are only parsed against the
                // suite key, while other links are parsed and then URL-encoded.
                if (strURL.length() > 0) {
                    if (strURL.startsWith("javascript:")) {
                        setHRef(UIComponent, UINavigatorUtil.parseHREF(strURL.trim(), suiteKey));
                    } else {
                        setHRef(UIComponent, UINavigatorUtil.encodeURL(context, UINavigatorUtil.parseHREF(strURL.trim(), suiteKey)));
                    }
                }

                // URL's settings
                if (urlSettingList != null) {
                    // urlSettingList names settings that hold links; each non-empty one is parsed
                    // and encoded like an href and written back through modifySetting.
                    StringItr strItr = new StringItr(urlSettingList);

                    while (strItr.next()) {
                        // Get the setting
                        String strSetting = getSetting(UIComponent, strItr.obj());

                        if (strSetting.length() > 0) {
                            // Safe encode
                            strSetting = UINavigatorUtil.encodeURL(context, UINavigatorUtil.parseHREF(strSetting, suiteKey));

                            // Modify the setting
                            modifySetting(UIComponent, strItr.obj(), strSetting);
                        }
                    }
                }

                // Setting to be translated
                if (translateSettingList != null) {
                    // translateSettingList names settings whose non-empty values are translated
                    // with the same resource file as the label.
                    StringItr strItr = new StringItr(translateSettingList);
                    while (strItr.next()) {
                        // Get the setting
                        String strSetting = getSetting(UIComponent, strItr.obj());
                        if (strSetting.length() > 0) {
                            // Get the translation
                            strSetting = UINavigatorUtil.getI18nString(strSetting, strFileStringResourceId, lang);

                            // Modify the setting
                            modifySetting(UIComponent, strItr.obj(), strSetting);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // The first failure is wrapped and thrown; maps already processed keep their changes.
            throw new FrameworkException(ex);
        }
        return objectList;
    }

    public Element explodeMap(String nodeName, Map map) {
        // Same output without a namespace on the root or on the setting children.
        return explodeMap(nodeName, map, null);
    }

    /**
     * explodeSortMap
     * @param Map
     * @return Element
     */
    public Element explodeSortMap(String nodeName, Map map, String sortKey, String sortOrder)
    {

	// Delegates without a namespace.
	return explodeSortMap(nodeName, map, sortKey, sortOrder, null);
    }

    public Element explodeSortMap(String nodeName, Map map, String sortKey, String sortOrder, Namespace namespace)
    {

	// Settings are emitted in sorted key order. A value that is not a String fails the cast in the
	// try below and is nested as XML instead.
	MapList tempList = doMapSort(map, sortKey, sortOrder);
	Iterator tempItr = tempList.iterator();
	Element attribute = null;
	String nodeKey, nodeValue;

	Element doc = null;

	// The namespace, when given, goes on the root and on each setting child; elements built by
	// XMLNode for nested values carry none.
	if( namespace != null )
	{
	    doc = new Element(nodeName, namespace);
	}
	else
	{
	    doc = new Element(nodeName);
	}

	while(tempItr.hasNext())
	{
	    Map tempMap = (Map)tempItr.next();
	    nodeKey = (String)tempMap.get("option");

	    try {
		// The sorted entries hold the original values, so a non-String value raises
		// ClassCastException here and the catch rebuilds it from the original map as nested XML.
		nodeValue = (String)tempMap.get("value");
		attribute = createSetting(nodeKey, nodeValue, namespace);
	    }catch(Exception ex){
		attribute = createSetting(nodeKey, EMPTY_STRING, namespace);
		attribute.addContent(XMLNode(map.get(nodeKey)));
	    }

	    doc.addContent(attribute);
	}

	return doc;
    }
    /**
     * explodeMap
     * @param Map
     * @return Element
     */

    public Element explodeMap(String nodeName, Map map, Namespace namespace) {

        // Children follow the map's iteration order, which for a HashMap is unspecified; use
        // explodeSortMap for a fixed order. A non-String key throws ClassCastException outside the
        // try, so it is not caught.
        Iterator keyIterator = map.keySet().iterator();
        Element attribute = null;
        String nodeKey, nodeValue;
        Element doc = null;
        if( namespace != null )
        {
            doc = new Element(nodeName, namespace);
        }
        else
        {
            doc = new Element(nodeName);
        }
        while(keyIterator.hasNext()) {
            nodeKey = (String)keyIterator.next();
            try {
                // A non-String value fails the cast and is rendered by XMLNode inside an empty
                // setting; a null value passes the cast and goes to createSetting as null.
                attribute = createSetting(nodeKey, (String)map.get(nodeKey), namespace);
            } catch(Exception ex) {
                attribute = createSetting(nodeKey, EMPTY_STRING, namespace);
                attribute.addContent(XMLNode(map.get(nodeKey)));
            }
            doc.addContent(attribute);
        }
        return doc;
    }

    public Element createSetting(String nodeKey, String nodeValue) {
	// Delegates without a namespace.
	return createSetting(nodeKey, nodeValue, null);
    }

    /**
     * Produces <setting name="key">value</setting>, in the given namespace when one is passed.
     */
    public Element createSetting(String nodeKey, String nodeValue, Namespace namespace) {

        Element attribute = null;

        if( namespace != null )
        {
        attribute = new Element("setting", namespace);
        }
        else
        {
            attribute = new Element("setting");
        }

        attribute.setAttribute("name", nodeKey);
        attribute.addContent(nodeValue);
        return attribute;
    }

    /**
     * Checks run in order: Map first, then object arrays, then any List (Vector implements List,
     * so Vectors match the List check), and anything else becomes a value element built from
     * toString.
     */
    public Element XMLNode(Object value){
        if(value instanceof Map){
            return(addMap((Map)value));
        }
        else if(value instanceof Object[]){
            return(addArray((Object[])value));
        }
        else if(value instanceof List){
            return(addList((List)value));
        }
        else if(value instanceof Vector){
            return(addVector((Vector)value));
        }
        else {
            return(addObject(value));
        }
    }

    public String getClsName(Object obj) {
        // Returns the class name after the last dot, lower-cased: java.util.HashMap gives
        // "hashmap", and a nested class keeps its "$" part, as in "abstractmap$simpleentry".
        String clsName = obj.getClass().getName();
        int index = clsName.lastIndexOf(".");
        if (index > 0) {
            clsName = clsName.substring(index + 1);
        }

        return clsName.toLowerCase();
    }

    public Element addMap(Map map) {
        // Builds <items> with one <item name="key"> per entry, recursing into each value; keys
        // must be Strings or the cast throws.
        Iterator keyIterator = map.keySet().iterator();
        String nodeKey;
        Element item = null;
        Element doc = new Element("items");
        while( keyIterator.hasNext() ) {
           nodeKey = (String)keyIterator.next();
           item = new Element("item");
           item.setAttribute("name", nodeKey);
           item.addContent(XMLNode(map.get(nodeKey)));
           doc.addContent(item);
        }
        return doc;
    }


    public Element addList(List list) {
	// Same as addMap but items carry no name attribute; order follows the list index.
	Element item = null;
	Element doc = new Element("items");
	for (int i=0;i<list.size();i++) {
	    item = new Element("item");
	    item.addContent(XMLNode(list.get(i)));
	    doc.addContent(item);
	}
	return doc;
    }

    public Element addVector(Vector vector) {
        Element item = null;
        Element doc = new Element("items");
        for (int i=0;i<vector.size();i++) {
            item = new Element("item");
            item.addContent(XMLNode(vector.get(i)));
            doc.addContent(item);
        }
        return doc;
    }

    public Element addArray(Object[] array) {
        // Unlike lists, array elements are added directly under <items> without <item> wrappers.
        Element doc = new Element("items");
        for (int i=0;i<array.length;i++) {
            doc.addContent(XMLNode(array[i]));
        }
        return doc;
    }

    public Element addObject(Object value) {
        Element item = new Element("value");
        // A null value reaches toString and throws NullPointerException, so null entries inside
        // nested maps, lists or arrays end the conversion.
        item.addContent(value.toString());
        return item;
    }


    /**
     * getJSValidationFileList
     * @param Context
     * @param String app
     * @throws FrameworkException
     * @returns StringList
     */
    public static StringList getJSValidationFileList(Context context, String app, String propName)
    throws FrameworkException {
        // Property keys are tried in order: the two framework keys, then, for a non-empty app,
        // "<app>.<propName>.ValidationFile" and the same key prefixed with "eServiceSuite".
        // Example: app "Foo", propName "UIForm" gives "Foo.UIForm.ValidationFile" and
        // "eServiceSuiteFoo.UIForm.ValidationFile".
        StringBuffer strBuf = new StringBuffer(1024);
        StringList retList = new StringList();
        String registered_dir = null;
        StringList keyList = new StringList();
        keyList.add("emxFramework.UIForm.ValidationFile");
        keyList.add("eServiceSuiteFramework.UIForm.ValidationFile");

        StringBuffer keyName = new StringBuffer(32);

        if (app != null && app.length() > 0) {
            keyName.append(app).append(".").append(propName).append(".ValidationFile");
            keyList.add(keyName.toString());
            keyName.insert(0, "eServiceSuite");
            keyList.add(keyName.toString());
        }

        StringItr strItr = new StringItr(keyList);

        while (strItr.next()) {
            // keyName is reused as scratch space; the keys were already copied into keyList as
            // Strings, so clearing it here loses nothing.
            keyName.setLength(0);
            keyName.append(strItr.obj());
            StringTokenizer st = new StringTokenizer("");
            try {
                // Each property holds a comma-separated list of file names. A missing property or
                // any other exception is swallowed, so that key simply adds nothing; duplicates
                // across keys are kept.
                st = new StringTokenizer(FrameworkProperties.getProperty(context, keyName.toString()), ",");
                String name;
                String currentApp = app;
                while (st.hasMoreTokens()) {
                    name = st.nextToken().trim();

                    if(name != null && name.trim().length()>0)
                    {
                        if(  keyName.toString().startsWith( "emxFramework" )
                                || keyName.toString().startsWith( "eServiceSuiteFramework" )
                          )
                        {
                            // Framework keys resolve files against the "Framework" registered
                            // directory; other keys use the app's own directory.
                            currentApp = "Framework";
                        }
                        registered_dir = UINavigatorUtil.getRegisteredDirectory(currentApp);
                        // Names already starting with "../" are kept; others become
                        // "../<registered directory>/<name>", for example "x.js" under directory D
                        // becomes "../D/x.js".
                        if( !name.startsWith("../") )
                        {
                            name = "../" + registered_dir + "/" + name;
                        }
                        retList.add( name );
                    }
                } // end of while <<name>>
            } // end of try
            catch (Exception e) { /* do nothing */
            }
        }

        return retList;
    }

    /**
     * getCreateJSValidationFileList
     * @param Context
     * @param String app
     * @throws FrameworkException
     * @returns StringList
     */
    public static StringList getCreateJSValidationFileList(Context context, String app )
    throws FrameworkException {
        StringList retList = new StringList();
        String registered_dir = null;
        StringList keyList = new StringList();
        keyList.add("emxFramework.UIForm.ValidationFile");
        keyList.add("eServiceSuiteFramework.UIForm.ValidationFile");

        StringBuffer keyName = new StringBuffer(32);

        if (app != null && app.length() > 0) {
            // The create variant adds only "emx<app>.UIForm.Create.ValidationFile", for example
            // "emxFoo.UIForm.Create.ValidationFile" for app "Foo", with no "eServiceSuite" form.
            keyName.append("emx").append(app).append(".UIForm.Create.ValidationFile");
            keyList.add(keyName.toString());
        }

        StringItr strItr = new StringItr(keyList);

        while (strItr.next()) {
            keyName.setLength(0);
            keyName.append(strItr.obj());
            StringTokenizer st = new StringTokenizer("");

            try {
                st = new StringTokenizer(FrameworkProperties.getProperty(context, keyName.toString()), ",");
                String name;
                String currentApp = app;
                while (st.hasMoreTokens()) {
                    name = st.nextToken().trim();

                    if(name != null && name.trim().length()>0  )
                    {
                        if(  keyName.toString().startsWith( "emxFramework" )
                                || keyName.toString().startsWith( "eServiceSuiteFramework" )
                          )
                        {
                            currentApp = "Framework";
                        }

                        // Paths are resolved exactly as in getJSValidationFileList: framework keys
                        // use the "Framework" directory, and names without "../" are prefixed.
                        registered_dir = UINavigatorUtil.getRegisteredDirectory(currentApp);
                        if( !name.startsWith("../") )
                        {
                            name = "../" + registered_dir + "/" + name;
                        }

                        retList.add(name);
                    }
                } // end of while <<name>>
            } // end of try
            catch (Exception e) { /* do nothing */
            }
        }
        return retList;
    }


    private MapList doMapSort(Map map, String sortKey, String sortType)
    {
	// Turns each entry into a small map {option: key, value: value} so MapList can sort by key; a
	// null map yields an empty list.
	if(map == null) return new MapList();
	MapList retList = new MapList(map.size());
	Iterator tempItr = map.keySet().iterator();
	Map tempMap = null;
	String tempKey;
	Object tempValue;

	while(tempItr.hasNext())
	{
	    tempMap = new HashMap();
	    tempKey = (String)tempItr.next();
	    tempValue = map.get(tempKey);

	    tempMap.put("option", tempKey);
	    tempMap.put("value", tempValue);
	    retList.add(tempMap);
	}

	if( sortType == null || "".equals(sortType) )
	{
	    // An empty or null sort type defaults to ascending; sortKey is passed through unchanged as
	    // the third argument of MapList.sort.
	    sortType = "ascending"; //default
	}

	retList.sort("option", sortType, sortKey);
	return retList;
    }

    /**
     * isRichTextEnabled
     * @param Context
     * @param HashMap fieldMap - Configured component fields
     * @throws FrameworkException
     * @returns boolean - if Rich Text Editor enabled
     */
    public static boolean isRichTextEnabled(Context context, HashMap fieldMap)
    throws FrameworkException
    {
        // determine if rich-text editor enabled
        boolean enableRTE = false;
        // The top-level isRTEField flag wins. Otherwise all three settings are needed, each
        // compared case-insensitively: Field Type "program", Input Type "textarea" and Rich Text
        // Editor "true".
        if(TRUE.equalsIgnoreCase((String)fieldMap.get(ISRTEFIELD))){
            enableRTE = true;
        } else {
            String fieldType = UIComponent.getSetting(fieldMap, "Field Type");
            if(fieldType!=null && "program".equalsIgnoreCase(fieldType)){
                String inputType = UIComponent.getSetting(fieldMap, "Input Type");
                if( inputType != null && "textarea".equalsIgnoreCase(inputType)){
                    String rteEnabled = UIComponent.getSetting(fieldMap, "Rich Text Editor");
                    if(rteEnabled != null && TRUE.equalsIgnoreCase(rteEnabled)){
                        enableRTE = true;
                    }
                }
            }
        }

        return enableRTE;
    }

    /**
     * Returns select string for truncated names of the specified RTE attribute
     * @param context
     * @param sSelect the select string, e.g. attribute[Title]
     * @return select string, e.g. attribute[Title_RTE]
     */
    public String getRTESelect(Context context, String sSelect) {
        String sNewSelect = "";

        try {
	    // Any exception in this block leaves the result as "". Example: for "attribute[Title]"
	    // with "Title" as the extracted name, the result is "attribute[Title_RTE]".
	    String sAttributeName = UOMUtil.getAttrNameFromSelect(sSelect);
            // Add "_RTE" suffix, in case attribute name has been truncated
            int idxAttrName = sSelect.indexOf("attribute[");
            // 10 is the length of "attribute[", so the prefix keeps everything up to and including
            // the bracket; the tail from the matching "]" onward is then appended after the
            // suffixed name.
            sNewSelect = sSelect.substring(0, idxAttrName+10);
            sNewSelect = sNewSelect + sAttributeName + "_RTE";
            int idxClose = sSelect.indexOf("]",idxAttrName+10);
            sNewSelect = sNewSelect + sSelect.substring(idxClose);
        } catch(Exception exp) {
        }

        return sNewSelect;
    }

    public static String getI18nNoAccessStringValue (Context context, String value, String language) {
        // The translation is looked up on every call but returned only when the value equals the
        // marker exactly; any other value is returned unchanged.
        String result = UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess", "emxFrameworkStringResource", language);

        if (NO_ACCESS.equals(value))
            return result;
        else
            return value;
    }

    public static String getI18nNoAccessString (Context context, String language) {
        return UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess", "emxFrameworkStringResource", language);
    }

    /**
     * listIndex holds positions in the final list, applied in order, so they must be ascending.
     * Example: list [a, b] with indexes [0, 2, 5] gives [X, a, b], then [X, a, X, b], then 5 is
     * past the end, so X is appended: [X, a, X, b, X]. A null list, index list or language does
     * nothing.
     */
    public static void insertNoAccessString(Context context, List list, ArrayList listIndex, String language, boolean isI18nNoAccess) {
        if (list == null || listIndex == null || language == null)
            return;

        String noAccessString = NO_ACCESS;
        if (isI18nNoAccess)
            noAccessString = UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess", "emxFrameworkStringResource", language);

        Iterator itr = listIndex.iterator();
        while(itr.hasNext()) {
            int index = ((Integer)itr.next()).intValue();
            // Once one index reaches past the end, it and every remaining index each append one
            // marker at the end, whatever their values, and the method returns.
            if (index >= list.size()) {
                list.add(noAccessString);
                while (itr.hasNext()) {
                    ((Integer)itr.next()).intValue();
                    list.add(noAccessString);
                }
                return;
            }
            else {
                list.add(index, noAccessString);
            }
        }
    }

    /**
     *  Identify whether to perform 'show Access symbols' for Tables.
     * @param context
     * @return boolean true - display 'Show Access Symbols' tree menu item
     *                   false - do not display.
     */
    public static boolean isShowAccessEnabled(Context context ) throws FrameworkException
    {

        boolean isShowAccessEnabled = false;
        String sShowAccess = "" ;
        try{
            // Only the property value "true", in any case, enables the check.
            sShowAccess = FrameworkProperties.getProperty(context, "emxFramework.EnableShowAccessCheck");
            if( UIUtil.isNotNullAndNotEmpty( sShowAccess ) && "true".equalsIgnoreCase(sShowAccess) ){
                isShowAccessEnabled = true;
            }
        }catch (FrameworkException fe)
        {
            // A FrameworkException whose text contains "Missing resource for key" means the
            // property is absent and counts as disabled; any other FrameworkException is rethrown.
            if(fe!=null && fe.toString().indexOf("Missing resource for key") >=0 ){
                isShowAccessEnabled = false;
            } else {
                throw fe;
            }
        } // end of catch

        return isShowAccessEnabled;
    } // end of method isShowAccessEnabled()

	/**
     * isNumberFormatEnabled
     * @param Context
     * @param Map fieldMap - Configured component fields
     * @return boolean - if Number Format is enabled
     */
    public boolean isNumberFormatEnabled(Context context, Map fieldMap )
    {
	// Numeric by either the "format" or "Data Type" setting, Number Format "true", and a Column
	// Type other than Image, File or checkbox; all comparisons ignore case.
	boolean isNumber=( ("numeric".equalsIgnoreCase(getSetting(fieldMap, "format")))
			|| "numeric".equalsIgnoreCase(getSetting(fieldMap, "Data Type"))
			);
	boolean isNumberFormat=("true".equalsIgnoreCase(getSetting(fieldMap, "Number Format")));
	boolean isImage=("Image".equalsIgnoreCase(getSetting(fieldMap, "Column Type")) ||
		"File".equalsIgnoreCase(getSetting(fieldMap, "Column Type")));

    boolean isCheckbox= ("checkbox".equalsIgnoreCase(getSetting(fieldMap, "Column Type")));
    //check if Content Tries to Number, If yes then check if it needs Number format or not
	return (isNumber && isNumberFormat && !isImage && !isCheckbox);
    }

    /**
     * isPercentageFormatEnabled: a numeric field whose "Percentage Format" setting is true is shown
     * with a percent sign.
     */
    public boolean isPercentageFormatEnabled(Context context, Map fieldMap)
    {
	// Numeric by "format" or "Data Type", plus "Percentage Format" set to "true"; unlike number
	// format, column type is not checked.
	boolean isNumber = "numeric".equalsIgnoreCase(getSetting(fieldMap, "format"))
			|| "numeric".equalsIgnoreCase(getSetting(fieldMap, "Data Type"));
	return isNumber && "true".equalsIgnoreCase(getSetting(fieldMap, "Percentage Format"));
    }

    /**
     * True when the framework runs in automation test mode (emxFramework.Automation.Test).
     */
    public boolean getUIAutomationStatus(Context context)
    {
	try {
	    // Any failure reading the property, such as a missing key, reads as false.
	    return "true".equalsIgnoreCase(FrameworkProperties.getProperty(context, "emxFramework.Automation.Test"));
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * A number formatted for display in the context's locale; text that is not a number is
     * returned unchanged.
     */
    public String getFormattedNumber(Context context, String num)
    {
	try {
	    // Formats in the context's locale, keeping at most as many fraction digits as the raw text
	    // has after its first '.'. Example: "1234.50" allows 2 digits and, in a US English locale,
	    // prints "1,234.5" because trailing zeros are dropped; "1234" prints "1,234". Text that
	    // Double.parseDouble rejects, which expects '.', comes back unchanged.
	    NumberFormat format = DecimalFormat.getNumberInstance(context.getLocale());
	    int point = num.indexOf('.');
	    // The digit count uses the untrimmed text, so trailing spaces after the point count as
	    // fraction digits.
	    format.setMaximumFractionDigits(point < 0 ? 0 : num.length() - point - 1);
	    return format.format(Double.parseDouble(num.trim()));
	} catch (Exception e) {
	    return num;
	}
    }

    /**
     * The numbers of a multi-value field, each formatted for display, joined by ", ".
     */
    public String getFormattedNumber(Context context, StringList numbers)
    {
	StringBuilder sb = new StringBuilder();
	// Each entry is formatted on its own, so a non-number entry appears unchanged in the joined
	// string.
	for (int i = 0; i < numbers.size(); i++) {
	    if (i > 0) {
		sb.append(", ");
	    }
	    sb.append(getFormattedNumber(context, (String) numbers.get(i)));
	}
	return sb.toString();
    }

	//Function to read decimalSeperator from the default locale.
	private char decimalSeperator()
	{
		// Uses the JVM's default locale, not the context locale, so the separator looked for here
		// can differ from the one used to format.
		DecimalFormatSymbols defaultSymbols = new DecimalFormatSymbols();
		return defaultSymbols.getDecimalSeparator();
	}

	//Function to format the number String for Export/Save As.
		private String NumberFormatedValuesForExport(Context context,  double dValue, String value)
		{
			NumberFormat format=null ;
			// Fraction digits equal the number of characters after the first default-locale
			// separator. Example: "3.14159" with a '.' separator allows 5 digits, and grouping is
			// turned off, so no thousands separators appear in the export.
			int fractionDigit = value.substring(value.indexOf(decimalSeperator())+1).length();
			format = DecimalFormat.getNumberInstance(context.getLocale());
			format.setMaximumFractionDigits( fractionDigit );
			format.setGroupingUsed(false);
			return format.format(dValue);
		}

		/**
		 * Only text containing the default-locale decimal separator is reformatted; whole numbers
		 * pass through as is. Parsing uses Double.parseDouble, which expects '.', so with a ','
		 * default separator "1,5" fails to parse and is returned unchanged. A null input throws
		 * NullPointerException, since only NumberFormatException is caught.
		 */
		public String getFormattedNumberForExport(Context context, String num )
		{
			String strNumber= "";
			try
					{
						 //check if Number contains decimalSeparator so to change its format for Export, else leave it like that.
						if(num.indexOf(decimalSeperator())!=-1)
						{
                    		double dNum =Double.parseDouble( num );
                    		strNumber = NumberFormatedValuesForExport(context, dNum, num);
                    }
                    else
                    {
                    	strNumber = num;
                    }
			   } catch( NumberFormatException nfex ) {
			   					//If not a Number then just leave.
			   					strNumber = num;
			   				} //end Try/Catch

			return strNumber;
		}

		/**
		 * Same per-entry rule as getFormattedNumberForExport, but nothing is caught: an entry
		 * containing the separator that is not a number throws NumberFormatException out of the
		 * method. The result is a new list in the same order as the input.
		 */
		public StringList getFormattedNumberForMVA(Context context, StringList numberList)
		{

			StringList strNumberList = new StringList();
			String strNumber= "";
                for( int iCounter = 0;
                     iCounter < numberList.size();
                     iCounter++
                   )
                {
                   String num = (String) numberList.get(iCounter);
                    //check if Number contains decimalSeparator so to change its format for Export, else leave it like that.
                    if(num.indexOf(decimalSeperator())!=-1)
                    {
			           double dNum =Double.parseDouble( num );
			           strNumber = NumberFormatedValuesForExport(context, dNum, num);
			           strNumberList.addElement(strNumber);
                    }
                    else
			        {
			           	strNumberList.addElement(num);
    	            }
   			     } //end FOR
			     return strNumberList;
		}


}
