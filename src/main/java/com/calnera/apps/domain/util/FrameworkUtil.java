package com.calnera.apps.domain.util;

import com.lanvebex.i3dx.pno.group.GroupProxyService;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.CancelProcessCallable;
import com.calnera.apps.framework.ui.CellRangeJPOCallable;
import com.calnera.apps.framework.ui.CellUpdateJPOCallable;
import com.calnera.apps.framework.ui.ColJPOCallable;
import com.calnera.apps.framework.ui.ConnectionProgramCallable;
import com.calnera.apps.framework.ui.CreateProcessCallable;
import com.calnera.apps.framework.ui.ExcludeOIDProgramCallable;
import com.calnera.apps.framework.ui.IncludeOIDProgramCallable;
import com.calnera.apps.framework.ui.LookUpCallable;
import com.calnera.apps.framework.ui.PostProcessCallable;
import com.calnera.apps.framework.ui.PreProcessCallable;
import com.calnera.apps.framework.ui.ProgramCallable;
import com.calnera.apps.framework.ui.RowJPOCallable;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.AttributeTypeItr;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.ExpansionWithSelect;
import matrix.db.JPOSupport;
import matrix.db.MQLCommand;
import matrix.db.Person;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.Store;
import matrix.db.User;
import matrix.db.UserList;
import matrix.db.Vault;
import matrix.db.VaultItr;
import matrix.db.VaultList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>FrameworkUtil</code> class contains static utility methods for the Matrix
 * Business Objects Java API.
 */

public final class FrameworkUtil extends StringUtil implements DomainConstants 

{

    /** A cache that holds non-hidden Attribute Names */
    private static StringList _nonHiddenAttributeNames = null;

    /** To lock threads */
    private static final Object _lock = new Object();



    /**
     * Used to cache base type names so multiple metaql calls are not needed.
     */
    private static final Hashtable BASE_TYPES = new Hashtable();
    
    /** A cache of vault names. */
    private static StringList _vaultNames = null;

    /** A cache of person names. */
    private static StringList _personNames = null;

    /** A cache of group names. */
    private static StringList _groupNames = null;

    /** A cache of top level group names. */
    private static StringList _topLevelGroupNames = null;

    /** A cache of role names. */
    private static StringList _roleNames = null;

    /** A cache of top level role names. */
    private static StringList _topLevelRoleNames = null;

    /** A cache of class name mappings per mapping file. */
    private static HashMap _classCache;

    /** To lock threads */
    private static final Object _classLock = new Object();

    /** Mapping files searched before the application mapping files */
    private static StringList _beanMappingOverRide;

    /** Applications whose mapping files are loaded */
    private static StringList _beanMappingApplications;


    // A constant for maximum Fraction digits supported by Number formatter
    private static final int maxfractionDigits = 5;

    /**
     * This is the line length of chunked Base64 output. It must stay a multiple of 4, because
     * separators are only checked after whole 4-character groups.
     */
    static final int CHUNK_SIZE = 76;

    static final byte[] CHUNK_SEPARATOR = "\r\n".getBytes();

    static final int BASELENGTH = 255;

    static final int LOOKUPLENGTH = 64;

    static final int EIGHTBIT = 8;

    static final int SIXTEENBIT = 16;

    static final int TWENTYFOURBITGROUP = 24;

    static final int FOURBYTE = 4;

    /**
     * As a byte mask this is 0x80, the sign bit. The encoder uses it to find bytes whose right
     * shift would sign-extend.
     */
    static final int SIGN = -128;

    static final byte PAD = (byte)'=';

    private final static byte[] base64Alphabet = new byte[BASELENGTH];

    private final static byte[] lookUpBase64Alphabet = new byte[LOOKUPLENGTH];
    /**
	* Property CacheName Expression used in list expression
	*/
    public static final String TaskAbstain_EXPRESSION = "ENXTaskAbstain";


    /**
	* Constant for Task Abstain
	*/
	public static final String Task_Abstain = "Abstain";

    /** Users installed with the system, not counted as core users */
    private static StringList _MX_INSTALLED_USERS;

    private static final String CREATOR = "creator";

    private static final String GUEST = "guest";

    private static final String USER_AGENT = "User Agent";

    private static final String CORPORATE = "Corporate";

    private static final String TEST_EVERYTHING = "Test Everything";

    /** Installers of programs that are not reported as custom JPOs */
    private static StringList _MX_INSTALLERS;

    private static final String MXENG = "MatrixOneEngineering";

    private static final String MXINTENG = "MatrixOneIntegrationEngineering";


    static
    {

        // Every byte starts out as -1, so anything outside the Base64 alphabet reads as invalid in
        // this reverse table.
        for (int i = 0; i < BASELENGTH; i++)
        {
            base64Alphabet[i] = -1;
        }
        // Reverse table: upper-case letters map to 0–25, lower-case letters to 26–51, digits to
        // 52–61, and '+' and '/' to 62 and 63, as in standard Base64.
        for (int i = 90; i >= 65; i--)
        {
            base64Alphabet[i] = (byte)(i - 65);
        }
        for (int i = 122; i >= 97; i--)
        {
            base64Alphabet[i] = (byte)(i - 97 + 26);
        }

        for (int i = 57; i >= 48; i--)
        {
            base64Alphabet[i] = (byte)(i - 48 + 52);
        }

        base64Alphabet[43] = 62;
        base64Alphabet[47] = 63;

        // Forward table: index 0–63 maps to its Base64 character, in the same order as the reverse
        // table above.
        for (int i = 0; i <= 25; i++)
        {
            lookUpBase64Alphabet[i] = (byte)('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++)
        {
            lookUpBase64Alphabet[i] = (byte)('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++)
        {
            lookUpBase64Alphabet[i] = (byte)('0' + j);
        }
        lookUpBase64Alphabet[62] = (byte)'+';
        lookUpBase64Alphabet[63] = (byte)'/';

        // These two lists feed getAnalyzeDBData. Installed users are left out of the core user
        // count, and programs from these installers are not counted as custom JPOs.
        _MX_INSTALLED_USERS = new StringList(5);
        _MX_INSTALLERS = new StringList(2);
        _MX_INSTALLED_USERS.add(CREATOR);
        _MX_INSTALLED_USERS.add(GUEST);
        _MX_INSTALLED_USERS.add(USER_AGENT);
        _MX_INSTALLED_USERS.add(CORPORATE);
        _MX_INSTALLED_USERS.add(TEST_EVERYTHING);
        _MX_INSTALLERS.add(MXENG);
        _MX_INSTALLERS.add(MXINTENG);
    }

    /** Annotations accepted by validateMethodBeforeInvoke */
    private enum AnnotationParam {
        /**
         * Constant names must equal the upper-cased annotation argument accepted by
         * validateMethodBeforeInvoke.
         */
        PROGRAM,
        POSTPROCESS,
        PREPROCESS,
        CANCELPROCESS,
        CREATEPROCESS,
        LOOKUPJPO,
        CONNECTIONPROGRAM,
        EXCLUDEOIDPROGRAM,
        INCLUDEOIDPROGRAM,
        ROWJPO,
        COLJPO,
        CELLRANGEJPO,
        CELLUPDATEJPO
    }

    /**
     * @param context the eMatrix <code>Context</code> object
     * @param attributeType a string containing the property name.
     * @return splits the list of strings contained in the property
     */
    private static final StringList splitProperty(Context context,String attributeType) {
        // Any failure, a missing property included, gives an empty list instead of an error.
        String value = null;
        try {
            value = EnoviaResourceBundle.getProperty(context, attributeType, false);
            StringList list = split(value, ",");
            return list.unmodifiableCopy();
        } catch (Exception ignore) {
            return new StringList();
        }
    }

    /**
     * This method is responsible for getting the alias name for the specified Admin Object.
    */
    public static String getAliasForAdmin(Context context, String type, String name, boolean convertToAlias) throws FrameworkException
      {
      return PropertyUtil.getAliasForAdmin(context,type,name,convertToAlias);
      }

    /**
     * This method is responsible for getting the non-hidden AttributesNames.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param refresh
     *            if true returns the cached List of non-hidden Attribute Names,
     *            building it only when there is none; if false rebuilds it.
     * @returns StringList of non-hidden Attribute Names
     * @throws FrameworkException
     */

    public static StringList getNonHiddenAttributeNames(Context context, boolean refresh) throws FrameworkException  {

        try {
            // Double-checked under _lock so that concurrent callers do not build the list at the
            // same time.
            if (!refresh || _nonHiddenAttributeNames == null) {
                synchronized (_lock) {
                    if (!refresh || _nonHiddenAttributeNames == null) {
                        AttributeTypeList nonHiddenAttrList = AttributeType.getAttributeTypes(context,
                                false);

                        _nonHiddenAttributeNames = new StringList(nonHiddenAttrList
                                .size());
                        AttributeTypeItr atrributeTypeItr = new AttributeTypeItr(nonHiddenAttrList);
                        while (atrributeTypeItr.next()) {
                            // Each attribute type is opened only long enough to read its name.
                            atrributeTypeItr.obj().open(context);
                            _nonHiddenAttributeNames.add(atrributeTypeItr.obj().getName());
                            atrributeTypeItr.obj().close(context);
                        }
                    }

                    // Callers always receive the unmodifiableCopy of the shared list.
                    _nonHiddenAttributeNames = _nonHiddenAttributeNames.unmodifiableCopy();
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return _nonHiddenAttributeNames;
    }

    /**
     * A convenience method for converting
     * a <code>BusinessObjectWithSelect</code> object to its
     * <code>Map</code> equivalent.
     * 
     * @param objWithSelect a <code>BusinessObjectWithSelect</code> object to
     *         be converted.
     * @return a <code>Map</code>, representing the supplied <code>BusinessObjectWithSelect</code>.
     */
    public static Map toMap(BusinessObjectWithSelect objWithSelect)
    {
        // pass NEW_MULTI_VALUE_LIST so multi-value selects are returned as lists
        return toMap(objWithSelect, NEW_MULTI_VALUE_LIST);
    }

    /**
     * A convenience method for converting
     * a <code>BusinessObjectWithSelectList</code> object to its
     * <code>MapList</code> equivalent.
     * 
     * @param objList a <code>BusinessObjectWithSelectList</code> object to
     *         be converted.
     * @param multiSelectList Collection of String objects representing keys
     *         whose value should be converted from <code>String</code> to <code>StringList</code>.
     * @return a <code>MapList</code>, representing the supplied <code>BusinessObjectWithSelectList</code>.
     */
    public static MapList toMapList(BusinessObjectWithSelectList objList ,Collection multiSelectList)
    {
        MapList ml = new MapList(objList.size());
        List multiValList = null;
        // The caller's collection is copied so that adding NEW_MULTI_VALUE_LIST keys does not
        // change it.
        if (multiSelectList != null) {
            multiValList = new ArrayList(multiSelectList);
        }
        BusinessObjectWithSelectItr objItr = new BusinessObjectWithSelectItr(objList);
        // Add the new multi-value items.
        if(multiValList != null) {
            // NEW_MULTI_VALUE_LIST is merged only when the caller passed a list. A null list reads
            // every select as a single value.
            for(String item:new ArrayList<String>(NEW_MULTI_VALUE_LIST)) {
                if(!multiValList.contains(item)) {
                    multiValList.add(item);
                }
            }
        }
        while(objItr.next()){
            HashMap objMap = (HashMap) toMap(objItr.obj(),multiValList);
            if(objMap != null) {
                ml.add(objMap);
            }
        }
        return ml;
    }

    /**
     * A convenience method for converting
     * a <code>BusinessObjectWithSelect</code> object to its
     * <code>Map</code> equivalent.
     * 
     * @param objWithSelect a <code>BusinessObjectWithSelect</code> object to
     *         be converted.
     * @param multiValList Collection of String objects representing keys
     *         whose value should be converted from <code>String</code> to <code>StringList</code>.
     * @return a <code>Map</code>, representing the supplied <code>BusinessObjectWithSelect</code>.
     */
    public static Map toMap(BusinessObjectWithSelect objWithSelect ,Collection multiValList)
    {
        // Keys come from the object's select table. Those in multiList are read as value lists,
        // and the rest as single values.
        HashMap objMap = new HashMap(objWithSelect.getHashtable().size());

        Iterator itr = objWithSelect.getHashtable().keySet().iterator();
        List multiList = null;
        // The merge works on a copy, so the caller's collection and NEW_MULTI_VALUE_LIST are never
        // changed.
        if(multiValList != null) {
            multiList = new ArrayList(multiValList);
        }
        // Add the new multi-value items.
        if(multiList != null) {
            for(String item:new ArrayList<String>(NEW_MULTI_VALUE_LIST)) {
                if(!multiList.contains(item)) {
                    multiList.add(item);
                }
            }
        }
        while (itr.hasNext())
        {
            String key  = (String) itr.next();

            if(multiList != null && multiList.contains(key))
            {
                objMap.put(key, objWithSelect.getSelectDataList(key));
            } else {
                objMap.put(key, objWithSelect.getSelectData(key));
            }
        }
        return objMap;
    }

    /**
     * A convenience method for converting
     * a <code>BusinessObjectWithSelectList</code> object to its
     * <code>MapList</code> equivalent.
     * 
     * @param objList a <code>BusinessObjectWithSelectList</code> object to
     *         be converted.
     * @return a <code>MapList</code>, representing the supplied <code>BusinessObjectWithSelectList</code>.
     */
    public static MapList toMapList(BusinessObjectWithSelectList objList)
    {
        MapList ml = new MapList(objList.size());

        BusinessObjectWithSelectItr objItr = new BusinessObjectWithSelectItr(objList);

        while(objItr.next())
            ml.add((HashMap)toMap(objItr.obj()));
        return ml;
    }


    /**
     * A convenience method for converting
     * a <code>RelationshipWithSelectList</code> object to its
     * <code>MapList</code> equivalent.
     * 
     * @param relList a <code>RelationshipWithSelectList</code> object to
     *         be converted.
     * @return a <code>MapList</code>, representing the supplied <code>RelationshipWithSelectList</code>.
     */
    public static MapList toMapList(RelationshipWithSelectList relList)
    {
        return FrameworkUtil.toMapList(relList,
                (Pattern) null, (Pattern) null, (Map) null);
    }


    /**
     * A convenience method for converting
     * a <code>RelationshipWithSelectList</code> object to its
     * <code>MapList</code> equivalent, with added optional filters
     * for the to-object type and relationship type and options for
     * recurse and exclude level.
     * 
     * @param relList a <code>RelationshipWithSelectList</code> object to
     *         be converted.
     * @param toObjectTypeFilter an optional object type filter to be applied.
     *         Use <code>null</code> if not required.
     * @param relationshipTypeFilter an optional relationship type filter to be applied.
     *         Use <code>null</code> if not required.
     * @return a <code>MapList</code>, representing the supplied <code>RelationshipWithSelectList</code>.
     */
    public static MapList toMapList(RelationshipWithSelectList relList,
            Pattern toObjectTypeFilter,
            Pattern relationshipTypeFilter,
            Map levelAndOrRecurseFilter)
    {
        // levelAndOrRecurseFilter maps a row key to a pattern. One Pattern object is reused, with
        // its pattern reset for each key.
        MapList ml = new MapList(relList.size());
        Set levelAndOrRecurseFilterKeys = (levelAndOrRecurseFilter == null) ?  null : levelAndOrRecurseFilter.keySet();
        Pattern levelAndOrRecurseFilterPattern = (levelAndOrRecurseFilter == null) ? null :  new Pattern("") ;

        RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(relList);

        Map relMap = null;
        Map targetMap = null;

        while(relItr.next())
        {
            RelationshipWithSelect relWithSelect = (RelationshipWithSelect) relItr.obj();

            if (relationshipTypeFilter != null)
            {
                if ( !relationshipTypeFilter.match(relWithSelect.getTypeName()) )
                    continue;
            }


            targetMap = relWithSelect.getTargetData();

            // Target data may be null; use an empty map instead.
            if (targetMap == null) {
                targetMap = new Hashtable();
            }

            String toType = (String) targetMap.get("type");

            if ( toObjectTypeFilter != null)
            {
                if ( !toObjectTypeFilter.match(toType))
                    continue;
            }

            relMap = relWithSelect.getRelationshipData();

            // Relationship data may be null; use an empty map instead.
            if (relMap == null) {
                relMap = new Hashtable();
            }

            // Replace the to.id[direction] w/ value "from" or "to"
            // flag to determine direction of the connection.
            //
            String direction = (String) relMap.get("to.id[direction]");
            // The raw id becomes "from" when it equals the target's own id and "to" otherwise.
            if (direction != null) {
                String value = null;
                if (direction.equals(targetMap.get("id"))) {
                    value = "from";
                }
                else {
                    value = "to";
                }
                relMap.put("to.id[direction]", value);
            }
            // Relationship data is merged over the target data, so a relationship select
            // overwrites an object select with the same key.
            targetMap.putAll(relMap);

            // level and relationship are written after the merge, so they win over any select of
            // the same name.
            targetMap.put("level",Integer.toString(relWithSelect.getLevel()));

            try{
                targetMap.put("relationship",relWithSelect.getTypeName());
            } catch(Exception mfe) {
                // ignore
            }
            if (levelAndOrRecurseFilterKeys != null)
            {
                boolean toAdd=false;

                for(Iterator elementItr = levelAndOrRecurseFilterKeys.iterator();elementItr.hasNext();)
                {
                    String key  = (String) elementItr.next();

                    String pattern = (String)levelAndOrRecurseFilter.get(key);
                    // Both pattern and value are upper-cased, so the match ignores case. Every
                    // filter key must be present in each row.
                    levelAndOrRecurseFilterPattern.setPattern(pattern.toUpperCase());

                    /*
                    If pattern contains "*" (asterisk) treat as basic wildcard
                    Else, treat as constant string.
                     */
                    if ( !levelAndOrRecurseFilterPattern.match(((String)targetMap.get(key)).toUpperCase()))
                    {
                        toAdd=true;
                        break;
                    }
                }

                // A row is dropped as soon as one filter key does not match.
                if (toAdd) continue;
            }

            ml.add(targetMap);
        }

        return ml;


    }

    /**
     * A convenience method for converting
     * a <code>RelationshipWithSelectList</code> object to its
     * <code>MapList</code> equivalent, with added optional filters
     * for the to-object type, relationship type and options for
     * recurse and exclude level and an option to append names with
     * prefix to the relationship selectables.
     * 
     * @param relList a <code>RelationshipWithSelectList</code> object to
     *         be converted.
     * @param toObjectTypeFilter an optional object type filter to be applied.
     *         Use <code>null</code> if not required.
     * @param relationshipTypeFilter an optional relationship type filter to be applied.
     *         Use <code>null</code> if not required.
     * @param prefix - pass in prefix between the select fields 
     * @return a <code>MapList</code>, representing the supplied <code>RelationshipWithSelectList</code>.
     */
    public static MapList toMapList(RelationshipWithSelectList relList,
			Pattern toObjectTypeFilter,
			Pattern relationshipTypeFilter,
			Map levelAndOrRecurseFilter,
			String prefix)
	{
		// This variant does not rewrite to.id[direction], and target data must not be null here.
		MapList ml = new MapList(relList.size());
		Set levelAndOrRecurseFilterKeys = (levelAndOrRecurseFilter == null) ?  null : levelAndOrRecurseFilter.keySet();
		Pattern levelAndOrRecurseFilterPattern = (levelAndOrRecurseFilter == null) ? null :  new Pattern("") ;
		
		// A null prefix, or the literal text "null", means no prefix.
		if( prefix == null || "null".equals(prefix)){
			prefix = "";
		}
		RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(relList);
		
		Map relMap = null;
		Map targetMap = null;
		
		while(relItr.next())
		{
			RelationshipWithSelect relWithSelect = (RelationshipWithSelect) relItr.obj();

			if (relationshipTypeFilter != null)
			{
				if ( !relationshipTypeFilter.match(relWithSelect.getTypeName()) )
					continue;
			}
			
			targetMap = relWithSelect.getTargetData();
			
			String toType = (String) targetMap.get("type");
			
			if ( toObjectTypeFilter != null)
			{
				if ( !toObjectTypeFilter.match(toType))
					continue;
			}
			
			relMap = relWithSelect.getRelationshipData();
	        // iterate over all the fields of relationship and translate names
	        // with prefix + relationship fieldName
	         for (Enumeration e = ((Hashtable) relMap).keys(); e.hasMoreElements();) {
	        	 
	             String fieldName = (String) e.nextElement();
	             // Relationship fields are stored under prefix + name. With an empty prefix they
	             // overwrite target selects of the same name.
	             targetMap.put(prefix + fieldName, relMap.get(fieldName));
	         }
	         
			// level and relationship stay unprefixed whatever the prefix.
			targetMap.put("level",Integer.toString(relWithSelect.getLevel()));
			targetMap.put("relationship",relWithSelect.getTypeName());
			
			if (levelAndOrRecurseFilterKeys != null)
			{
				boolean toAdd=false;
				
				for(Iterator elementItr = levelAndOrRecurseFilterKeys.iterator();elementItr.hasNext();)
				{
					String key  = (String) elementItr.next();
					
					String pattern = (String)levelAndOrRecurseFilter.get(key);
					levelAndOrRecurseFilterPattern.setPattern(pattern.toUpperCase());
					
					/*
					 If pattern contains "*" (asterisk) treat as basic wildcard
					 Else, treat as constant string.
					 */
					if ( !levelAndOrRecurseFilterPattern.match(((String)targetMap.get(key)).toUpperCase()))
					{
						toAdd=true;
						break;
					}
				}
				
				if (toAdd) continue;
			}
			
			ml.add(targetMap);
			
		}
		
		return ml;
	}

    /**
     * A convenience method for converting
     * a <code>ExpansionWithSelect</code> object to its
     * <code>MapList</code> equivalent.
     * 
     * @param expansion a <code>ExpansionWithSelect</code> object to
     *         be converted.
     * @return a <code>MapList</code>, representing the supplied <code>ExpansionWithSelect</code>.
     */
    public static MapList toMapList(ExpansionWithSelect expansion)
    {
        return  FrameworkUtil.toMapList(expansion,
                (Pattern) null, (Pattern) null, (Map) null);

    }

    public static MapList toMapList(ExpansionWithSelect expansion, String prefix)
    {
        /**
         * A convenience method for converting
         * a <code>ExpansionWithSelect</code> object to its
         * <code>MapList</code> equivalent, with an option to append prefix to the relationship selectable name.
         * 
         * @param expansion a <code>ExpansionWithSelect</code> object to
         *         be converted.
         * @param prefix - pass in prefix between the select fields
         * @return a <code>MapList</code>, representing the supplied <code>ExpansionWithSelect</code>.
         */
        	return  FrameworkUtil.toMapList(expansion,
                    (Pattern) null, (Pattern) null, (Map) null,prefix);
        	
        }
    /**
     * A convenience method for converting
     * a <code>ExpansionWithSelect</code> object to its
     * <code>MapList</code> equivalent, with added optional filters
     * for the to-object type and relationship type and options for
     * recurse and exclude level.
     * 
     * @param expansion a <code>ExpansionWithSelect</code> object to
     *         be converted.
     * @param toObjectTypeFilter an optional object type filter to be applied.
     *         Use <code>null</code> if not required.
     * @param relationshipTypeFilter an optional relationship type filter to be applied.
     *         Use <code>null</code> if not required.
     * @return a <code>MapList</code>, representing the supplied <code>RelationshipWithSelectList</code>.
     */
    public static MapList toMapList(ExpansionWithSelect expansion,
            Pattern toObjectTypeFilter,
            Pattern relationshipTypeFilter,
            Map levelAndOrRecurseFilter)
    {
        return FrameworkUtil.toMapList(expansion.getRelationships(),
                toObjectTypeFilter,
                relationshipTypeFilter,
                levelAndOrRecurseFilter);
    }

    /**
     * A convenience method for converting
     * a <code>ExpansionWithSelect</code> object to its
     * <code>MapList</code> equivalent, with added optional filters
     * for the to-object type, relationship type and options for
     * recurse and exclude level and an option to append names with
     * prefix to the relationship selectables.
     * 
     * @param expansion a <code>ExpansionWithSelect</code> object to
     *         be converted.
     * @param toObjectTypeFilter an optional object type filter to be applied.
     *         Use <code>null</code> if not required.
     * @param relationshipTypeFilter an optional relationship type filter to be applied.
     *         Use <code>null</code> if not required.
     * @return a <code>MapList</code>, representing the supplied <code>RelationshipWithSelectList</code>.
     * @param prefix - pass in prefix between the select fields 
     */
    public static MapList toMapList(ExpansionWithSelect expansion,
                                    Pattern toObjectTypeFilter,
                                    Pattern relationshipTypeFilter,
                                    Map levelAndOrRecurseFilter,String prefix)
                                    {
                                        return FrameworkUtil.toMapList(expansion.getRelationships(),
                                                                 toObjectTypeFilter,
                                                                 relationshipTypeFilter,
                                                                 levelAndOrRecurseFilter,prefix);
                                    }
    /**
     * A convenience method for converting
     * a <code>AttributeList</code> object to its
     * <code>Map</code> equivalent.
     * 
     * NOTE: MULTI ROW VALUES ARE NOT SUPPORTED!!!
     * 
     * @param atrbList a <code>AttributeList</code> object to
     *         be converted.
     * @return a <code>Map</code>, representing the supplied <code>AttributeList</code>.
     */
    public static Map toMap(AttributeList atrbList)
    {
        // Attributes are keyed by name, so a repeated name keeps only the last one.
        HashMap map = new HashMap(atrbList.size());

        AttributeItr itr = new AttributeItr(atrbList);

        while(itr.next())
        {
            Map attrbMap = new HashMap(5);

            Attribute attr = itr.obj();

            attrbMap.put("name", attr.getName());
            attrbMap.put("choices", attr.getChoices());
            // multiline is stored as the string "true" or "false".
            attrbMap.put("multiline", String.valueOf(attr.isMultiLine()));
            attrbMap.put("value", attr.getValue());

            map.put(attr.getName(), attrbMap);
        }

        return map;
    }
    /**
     * A convenience method for converting
     * a <code>AttributeList</code> object to its
     * <code>Map</code> equivalent.
     * 
     * NOTE: MULTI ROW VALUES ARE NOT SUPPORTED!!!
     * 
     * @param context the <code>Context</code> object
     * @param atrbList a <code>AttributeList</code> object to
     *         be converted.
     * @return a <code>Map</code>, representing the supplied <code>AttributeList</code>.
     */
    public static Map toMap(Context context, AttributeList atrbList) throws FrameworkException
    {
        HashMap map = new HashMap(atrbList.size());

        try{
            AttributeItr itr = new AttributeItr(atrbList);
            while(itr.next())
            {
                Map attrbMap = new HashMap(5);

                Attribute attr = itr.obj();

                // Unknown type codes give an empty type string.
                String dataType = getAttributeDataType(context, attr.getType());

                StringList choices = attr.getChoices();

                attrbMap.put("type", dataType);
                attrbMap.put("name", attr.getName());
                attrbMap.put("choices", choices);
                attrbMap.put("multiline", String.valueOf(attr.isMultiLine()));
                attrbMap.put("value", attr.getValue());

                map.put(attr.getName(), attrbMap);
            }
        } catch(Exception e) {

            throw new FrameworkException(e);
        }

        return map;
    }

    public static Map toMap(Context context, AttributeTypeList attributeTypeList) throws FrameworkException
    {
        HashMap map = new HashMap(attributeTypeList.size());

        try{
            AttributeTypeItr attributeTypeItr = new AttributeTypeItr(attributeTypeList);
            while(attributeTypeItr.next())
            {
                Map attrbMap = new HashMap(5);

                AttributeType attributeType = attributeTypeItr.obj();
                attributeType.open(context);

                attrbMap.put("name", attributeType.getName());
                attrbMap.put("type", attributeType.getDataType());
                attrbMap.put("choices", attributeType.getChoices(context));
                // The default value of the type goes under "value".
                attrbMap.put("value", attributeType.getDefaultValue());
                attributeType.close(context);
                map.put(attributeType.getName(), attrbMap);
            }
        } catch(Exception e) {
            throw new FrameworkException(e);
        }

        return map;
    }


    /**
     * A convenience method for converting
     * a <code>Map</code> object to its
     * <code>AttributeList</code> equivalent.
     * 
     * NOTE: ONLY SUPPORTS <code>Map</code> OF <code>String</code>
     * AND <code>StringList</code> VALUES!!!
     * 
     * @param map a <code>Map</code> object to be converted.
     * @return a <code>AttributeList</code>, representing the supplied <code>Map</code>.
     */
    public static AttributeList toAttributeList(Map atrbMap)
    {
        AttributeList atrbList = new AttributeList(atrbMap.size());

        Iterator itr = atrbMap.keySet().iterator();
        while (itr.hasNext())
        {
            String name = (String)itr.next();

            Object obj = atrbMap.get(name);

            // Values that are neither String nor StringList are dropped without an error.
            if (obj instanceof String)
                atrbList.addElement(new Attribute(new AttributeType(name), (String)atrbMap.get(name)));
            else if (obj instanceof StringList)
                atrbList.addElement(new Attribute(new AttributeType(name), (StringList)atrbMap.get(name)));
        }
        return atrbList;
    }

    /**
     * This method is responsible for getting the type name for the specified business object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param busObj
     *            a <code>BusinessObject</code> object
     * @return A String with object type name
     * @throws FrameworkException
     */
    public static String getType(Context context, BusinessObject busObj) throws FrameworkException
    {
        // This is true only when this method opened the object, so an object the caller opened is
        // left open.
        boolean isClosedHere = false;

        try
        {
            if (!busObj.isOpen())
            {
                busObj.open(context);
                isClosedHere = true;
            }
            return busObj.getBusinessType(context).getName();
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            if(isClosedHere)
            {
                try
                {
                    // A failure to close is ignored so that it does not replace the result or the
                    // original error.
                    busObj.close(context);
                }
                catch(MatrixException mx)
                {
                    // ignore
                }
            }
        }
    }




    /**
     * This method is responsible for getting the vaults present in the system.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param activeOnly
     *            if true only vaults that support a life cycle are returned.
     * @param refresh
     *            if true and cached information already exists return the
     *            cached <code>List</code> of vaults; otherwise fetch
     *            information from MX.
     * @returns StringList of valid vaults
     * @throws FrameworkException
     */
    public static StringList getVaultNames(Context context, boolean activeOnly, boolean refresh) throws FrameworkException
    {
        try
        {
            if (refresh == false || _vaultNames == null)
            {
                synchronized (_lock)
                {

                    if (refresh == false || _vaultNames == null)
                    {

                        // The cached list holds the vaults for the activeOnly value of its last
                        // build.
                        VaultList vaultList = Vault.getVaults(context, activeOnly);

                        _vaultNames = new StringList(vaultList.size());

                        VaultItr vaultItr = new VaultItr(vaultList);

                        while(vaultItr.next())

                            _vaultNames.add(vaultItr.obj().getName());
                    }
                }
            }
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
        return _vaultNames;
    }



    /**
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param attributeName -
     *            the Symbolic or Real name of the Attribute
     * @returns true if the Attribute is Hidden; false otherwise
     */
    public static boolean isAttributeHidden(Context context, String attrName)
    {
        boolean hidden = false;
        String hiddenAttributeStr = "";
        try
        {
            hiddenAttributeStr = MqlUtil.mqlCommand(context,"print attribute $1 select $2 dump $3", new String[]{attrName,"hidden","|"});
        }
        catch(Exception e)
        {
            hiddenAttributeStr = "";
        }

        // Any MQL error counts as not hidden.
        hidden = hiddenAttributeStr.trim().equalsIgnoreCase("TRUE");

        return hidden;
    }

    /**
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param typeName
     *            the Symbolic or Real name of the Type
     * @param attributeName
     *            the Symbolic or Real name of the Attribute
     * @returns true if the Attribute is on the Type
     */
    public static boolean isAttributeOnType(Context context, String typeName, String attributeName) throws FrameworkException
    {
        try
        {
            boolean found = false;
            String attribStr = MqlUtil.mqlCommand(context,"Print type $1 select $2 dump $3", new String[]{typeName, "attribute", "|"});
            if(!UIUtil.isNullOrEmpty(attribStr))
            {
                StringTokenizer tokenizer = new StringTokenizer(attribStr, "|");
                while(tokenizer.hasMoreTokens())
                {
                    // Names are compared with what MQL prints, exactly and case-sensitively.
                    if(tokenizer.nextToken().trim().equals(attributeName))
                    {
                        found = true;
                        break;
                    }

                }
            }
            return found;
        }
        catch(MatrixException e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method is responsible for getting the last business object revision for the specified business object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objId
     *            a String with business object id.
     * @return A String with last business object revision id.
     * @throws FrameworkException
     */
    public static String getLastRevision(Context context, String objId) throws FrameworkException
    {
        String newObjectId = "";

        try
        {
            BusinessObject busObj = new BusinessObject(objId);
            BusinessObjectList busRevObjList  = busObj.getRevisions(context);

            int sz = busRevObjList.size();
            BusinessObject lastRev = null;
            // Only the last entry of the revision list is kept, so the list must not be empty.
            for(int i = 0; i < sz; i++){
                lastRev = (BusinessObject) busRevObjList.getElement(i);
            }
            newObjectId = lastRev.getObjectId();
        }
        catch(MatrixException e )
        {
            throw new FrameworkException(e);
        }

        return newObjectId;
    }

    /**
     * This method is responsible for getting the ranges for the specified Attribute.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param attributeName
     *            a String with ATTRIBUTE name.
     * @return A StringList with attribute ranges
     * @throws FrameworkException
     */
    public static StringList getRanges(Context context, String attrName) throws FrameworkException
    {
        AttributeType attributeType = new AttributeType(attrName);
        StringList rangeList = null;

        try
        {
            attributeType.open(context);
            rangeList = attributeType.getChoices();
            attributeType.close(context);
        }
        catch(MatrixException e )
        {
            throw new FrameworkException(e);
        }

        return rangeList;
    }

    /**
     * Compares the value with the pattern string (Wildcard (*)).
     * Returns a boolean indicating whether the value supplied matches the pattern supplied or not.
     * 
     * @param pattern
     *            a string with the pattern to be compared with.
     * @param value
     *            a string with the value to be checked.
     * @return boolean value indicating whether the value agrees with pattern or not.
     */
    public static boolean comparePattern(String pattern, String value)
    {
        boolean agrees = false;
        String stringToCheck = value;

        // Without '*' the match is exact and case-sensitive. A null pattern or value throws.
        if (pattern.indexOf("*")== -1)
            agrees =  value.equals(pattern);
        else
        {
            // With '*', the text before the first '*' must be a prefix of value and the text after
            // the last '*' must be a suffix.
            if(pattern.startsWith("*")  || value.startsWith(pattern.substring(0,pattern.indexOf("*"))))
            {
                if(pattern.endsWith("*") || value.endsWith(pattern.substring(pattern.lastIndexOf("*")+1,pattern.length())))
                {
                    // Create a StringTokenizer object with the tokenizer string pattern and the delimiters.
                    StringTokenizer tokenizer = new StringTokenizer(pattern, "*", false);
                    int indexAt = 0;

                    // Each literal piece between stars must then be found again in what is left
                    // after the previous find. Example: "ab*cd" matches "abcd", because the '*'
                    // may stand for nothing.
                    while(tokenizer.hasMoreTokens())
                    {
                        String str = tokenizer.nextToken();
                        indexAt = stringToCheck.indexOf(str);

                        if(indexAt == -1)
                            break;
                        stringToCheck = stringToCheck.substring(indexAt+1, stringToCheck.length());
                    }
                    if(indexAt != -1)
                        agrees = true;
                }
            }
        }
        return agrees;
    }

    /**
     * This method is used to lookup the state name based on the attribute reference.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param policy
     *            String with Symbolic name or Policy name.
     * @param attrRef
     *            String with Symbolic name of the Attribute, prefixed with 'state_'.
     * @return the state name.
     * @throws FrameworkException
     * 
     */
    public static String lookupStateName(Context context, String policy, String attrRef) throws FrameworkException
    {

        String stateName = null;
        try
        {
            if(policy != null && !("".equals(policy)) && attrRef != null && !("".equals(attrRef)))
            {
                String state = MqlUtil.mqlCommand(context,"print policy $1 select $2 dump $3",new String[]{policy,"property["+attrRef+"]", "|"});

                if(state != null && state.length() > 0){
                    state = state.trim();
                    // The state name is the text after " value " (7 characters). Example:
                    // "state_Draft value Draft" gives "Draft". An empty policy or attrRef gives
                    // null.
                    int i = state.indexOf(" value ");
                    if(i != -1 && (state.length() > i + 7)){
                        stateName = state.substring(i+7);
                    }
                }
            }
        }
        catch(MatrixException e)
        {
            throw new FrameworkException(e);
        }

        return(stateName);
    }


    /**
     * This method is used to get the symbolic state name of a policy state based on the state name.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param policy
     *            the Policy name.
     * @param attrRef
     *            the state name for which the symbolic name is required.
     * @return the symbolic name of the state.
     * @throws FrameworkException
     * 
     */
    public static String reverseLookupStateName(Context context, String policy, String attrRef) throws FrameworkException
    {
        String retStateName = null;
        try
        {
            if(policy != null && attrRef != null)
            {
                String attribute = MqlUtil.mqlCommand(context,"print policy $1 select $2 dump $3",new String[]{policy, "property", "|"});
                
                StringTokenizer firstToken = new StringTokenizer(attribute, "|");
                while(firstToken.hasMoreTokens())
                {
                    String valToCheck = firstToken.nextToken().trim();
                    int i = valToCheck.indexOf(' ');
                    String name  = "";
                    String value = "";
                    // Name is the first word, and the value starts 7 characters further on, after
                    // " value ".
                    if(i != -1 && (valToCheck.length() > i + 7) )
                    {
                        name  = valToCheck.substring(0, i);
                        value = valToCheck.substring(i+7);
                    }
                    if ( value != null && value.equals(attrRef) )
                    {
                        // Skip baseline mapped properties.
                        if (name != null && name.indexOf("BaselineMapped") > -1)
                            continue;

                        retStateName =  name;
                        break;
                    }
                }
                // A state that the policy does not hold gives null, which callers store as "Ad Hoc".
                if( retStateName == null || retStateName.length() == 0)
                {
                    return null;
                }

            }
        }
        catch(MatrixException e)
        {
            throw new FrameworkException(e);
        }
        return retStateName;
    }

    /**
     * This method is used to get the Organization connected to the business object through the given relationship.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param busObj
     *            the business object.
     * @param relName
     *            the relationship name.
     * @return the Organization business object.
     * @throws FrameworkException
     * 
     */

    public static BusinessObject getOrganization(Context context, BusinessObject busObj, String relName) throws FrameworkException
    {
        // This select follows relName to its from-end object and reads that object's id.
        String sellObjOrg = "to[" + relName + "].from.id";
        BusinessObject organization = null;

        try
        {
            SelectList selectList = new SelectList();
            selectList.addElement(sellObjOrg);
            BusinessObjectWithSelect busSelect = busObj.select(context, selectList);

            sellObjOrg = busSelect.getSelectData(sellObjOrg);
            organization = new BusinessObject(sellObjOrg);
            organization.open(context);
            organization.close(context);
        }
        catch (MatrixException ce)
        {
            throw new FrameworkException(ce);
        }

        return (organization);
    }

    /**
     * This method is used to get the current state of the object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param busObj
     *            the BusinessObject for which the current state is required.
     * @return the current state of the BusinessObject
     * @throws FrameworkException
     */
    public static State getCurrentState(Context context, BusinessObject busObj) throws FrameworkException
    {
        StateItr stateItr             = null;

        try
        {
            stateItr         = new StateItr(busObj.getStates(context));

            // The loop stops on the current state so that obj() below returns it.
            while (stateItr.next())
            {
                if( ((State) stateItr.obj()).isCurrent())
                {
                    break;
                }
            }
        } catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }

        return (State) stateItr.obj();

    }

    /**
     * This method is used to get the current state of the BusinessObject.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param busId
     *            String with id of the BusinessObject for which the current state is required.
     * @return the current state of the BusinessObject
     * @throws FrameworkException
     */

    public static String getCurrentStateName(Context context, String busId) throws FrameworkException
    {
        String currentState = "";

        try
        {
            if(!UIUtil.isNullOrEmpty(busId))
            {
                currentState = MqlUtil.mqlCommand(context,
                                                  "print bus $1 select $2 dump",
                                                  new String[] {busId, "current"}).trim();
            }
            // An empty id and an empty result both raise the "no results" error.
            if(currentState.length() == 0)
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                               context.getLocale(),
                                                               "emxFramework.Error.NoResultsFound"
                                                               );
                throw new MatrixException(errorStr);
            }
        }
        catch(MatrixException e)
        {
            throw new FrameworkException(e);
        }

        return(currentState);
    }

    /**
     * This method is responsible for getting the attribute value for the specified attribute.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param attrRef
     *            a String with ATTRIBUTE name.
     * @return A String with value for the specified attribute.
     * @throws FrameworkException
     */
    public static String getAttribute(Context context, BusinessObject busObj, String attrRef) throws FrameworkException
    {
        StringList objectSelects = new StringList(1);
        objectSelects.addElement("attribute["+attrRef+"]");
        BusinessObjectWithSelect busSelect = null;
        try
        {
            busSelect = busObj.select(context, objectSelects);
        }
        catch(MatrixException ce)
        {
            // If busObj is not open.Do the opening, selection , closing here itself.
            try
            {
                busObj.open(context);
                busSelect = busObj.select(context, objectSelects);
                busObj.close(context) ;
            }
            catch(MatrixException e)
            {
                throw new FrameworkException(e);
            }
        }


        // The value is read from whichever select succeeded, either the direct one or the one
        // after opening.
        return busSelect.getSelectData("attribute["+ attrRef + "]");
    }


    /**
     * This method is responsible for getting the value of the specified attribute of the relationship object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relobj
     *            a Object with Relationship.
     * @param attrName
     *            a String with ATTRIBUTE name.
     * @return A String with value for the specified attribute of the relationship object.
     * @throws FrameworkException
     */
    public static String getRelAttribute(Context context, Relationship relobj,
            String attrName) throws FrameworkException  {
        AttributeList atrbList = null;
        String attrValue = "";

        try  {
            atrbList = relobj.getAttributes(context);
        } catch (MatrixException ce) {
            // If relobj is not open.Do the opening, selection , closing here
            // itself.
            try {
                relobj.open(context);
                atrbList = relobj.getAttributes(context);
                relobj.close(context);
            } catch (MatrixException e) {
                throw new FrameworkException(e);
            }
        } finally {
            // "" is returned when no attribute with exactly that name exists.
            AttributeItr atrIter = new AttributeItr(atrbList);
            while (atrIter.next()) {
                if (atrIter.obj().getName().equals(attrName)) {
                    attrValue = atrIter.obj().getValue();
                    break;
                }
            }
        }

        return attrValue;
    }

    /**
     * Establishes the unique name of an object. WARNING: If there aren't any number generators defined for 'type'  & 'vault' combination, then the object type defined
     * generator will be used.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of object that needs to be named
     * @param policy
     *            the policy of the object that needs to be named
     * @return the next available unique name
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String autoName(Context context, String objType,String policyName,boolean isPolicyAutoName) throws FrameworkException
    {
        return autoName(context, objType, null, policyName,null, null,isPolicyAutoName);
    }

    /**
     * Establishes the unique name of an object. WARNING: If there aren't any number generators defined for 'type'  & 'vault' combination, then the object type defined
     * generator will be used.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of object that needs to be named
     * @param policy
     *            the policy of the object that needs to be named
     * @return the next available unique name
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String autoName(Context context, String objType,String policyName) throws FrameworkException
    {
        return autoName(context, objType, null, policyName,null, null);
    }

    /**
     * Establishes the unique name of an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of object that needs to be named
     * @param vault
     *            the vault of object that needs to be named
     * @param policy
     *            the policy of the object that needs to be named
     * @return the next available unique name
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String autoName(Context context, String objType, String vaultName,String policyName) throws FrameworkException
    {
        if(vaultName == null)
            vaultName = "";
        return autoName(context, objType, vaultName, policyName,null, null);
    }

    /**
     * Establishes the unique name of an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of object that needs to be named
     * @param vault
     *            the vault of object that needs to be named
     * @param policy
     *            the policy of the object that needs to be named
     * @param isPolicyAutoName
     *            is auto generation of name is enabled for the given par policy.
     * 
     * @return the next available unique name
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String autoName(Context context, String objType,String vaultName,String policyName,boolean isPolicyAutoName) throws FrameworkException
    {
       if(vaultName == null)
           vaultName = "";

       return autoName(context, objType, vaultName, policyName,null, null,isPolicyAutoName);
    }

     /**
     * Establishes the unique name of an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of object that needs to be named
     * @param vault
     *            the vault of object that needs to be named
     * @param policy
     *            the policy of the object that needs to be named
     * @param suffix
     *            will be appended onto the name
     * @return the next available unique name
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String autoName(Context context, String objType, String vaultName,String policyName, String suffix)  throws FrameworkException
    {
        if(vaultName == null)
            vaultName = "";

        if(suffix == null)
            suffix = "";

        return autoName(context, objType, vaultName ,policyName, suffix,null);
    }

    /**
     * Establishes the unique name of an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of object that needs to be named
     * @param vault
     *            the vault of object that needs to be named
     * @param policy
     *            the policy of the object that needs to be named
     * @param suffix
     *            will be appended onto the name
     * @param isPolicyAutoName
     *            is auto generation of name is enabled for the given par policy.
     * 
     * @return the next available unique name
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String autoName(Context context, String objType, String vaultName,String policyName, String suffix,boolean isPolicyAutoName)
    throws FrameworkException
    {
        if(vaultName == null)
            vaultName = "";

        if(suffix == null)
            suffix = "";

        return autoName(context, objType, vaultName,policyName, suffix,null,isPolicyAutoName);
    }

    /**
     * Establishes the unique name of an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of object that needs to be named
     * @param vault
     *            the vault of object that needs to be named
     * @param policy
     *            the policy of the object that needs to be named
     * @param suffix
     *            will be appended onto the name
     * @param prefix
     *            will be prepended to the name
     * @return the next available unique name
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String autoName(Context context, String objType, String vaultName,String policyName, String suffix, String prefix) throws FrameworkException
    {
        if(vaultName == null)
            vaultName = "";

        if(suffix == null)
            suffix = "";

        if(prefix == null)
            prefix = "";

        StringTokenizer tokenizer;
        String inputString;

        try
        {
            // The number generator program prints "status|value". A status of "1" means failure.
            // Example: "0|N-0001" returns "N-0001".
            MQLCommand mql = new MQLCommand();
            mql.open(context);
            StringBuffer mqlBuffer = new StringBuffer(250);
            mqlBuffer.append("execute program $1 ");
            mqlBuffer.append("$2");
            mqlBuffer.append(" ");
            mqlBuffer.append("$3");
            mqlBuffer.append(" ");
            mqlBuffer.append("$4");
            mqlBuffer.append(" $5 ");
            mqlBuffer.append("$6");
            mqlBuffer.append(" ");
            mqlBuffer.append("$7");
            String expr = mqlBuffer.toString();
            // The arguments are passed positionally. "Null" is sent as a literal string in the
            // fourth program argument.
            mql.executeCommand(context,expr
                    ,new String[] {"eServicecommonNumberGenerator.tcl",objType ,vaultName ,policyName ,"Null" ,suffix ,prefix});

            inputString = (mql.getResult()).trim();

            Locale locale = context.getLocale();

            mql.close(context);

            // validate the result string
            if(inputString.length() == 0)
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                                locale,
                                                                "emxFramework.Error.NoResultsFound"
                                                                );
                throw new MatrixException(errorStr);
            }

            // An empty result is an error. Only the first two '|' fields are read.
            tokenizer = new StringTokenizer(inputString,"|",false);
            if ((tokenizer.nextToken().trim()).equals("1"))
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                                locale,
                                                                "emxFramework.Error.CreatingObjectType"
                                                                );
                throw new MatrixException(errorStr + objType) ;

            }
        }
        catch(MatrixException me)
        {
            throw new FrameworkException(me);
        }

        return(tokenizer.nextToken().trim());
    }

    /**
     * Establishes the unique name of an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objType
     *            the type of object that needs to be named
     * @param vaultName
     *            the vault of object that needs to be named
     * @param policyName
     *            the policy of the object that needs to be named
     * @param suffix
     *            will be appended onto the name
     * @param prefix
     *            will be prepended to the name
     * @param isPolicyAutoName
     *            is auto generation of name is enabled for the given par type.
     * @param isPolicyUniqueName
     *            is unique name generation is enabled for the given type.
     * @return the next available unique name
     * @throws FrameworkException
     *             If the operation fails
     */
    public static String autoName(Context context, String objType, String vaultName,String policyName, String suffix, String prefix,boolean isPolicyAutoName, boolean isPolicyUniqueName) throws FrameworkException
    {
    	if(vaultName == null)
            vaultName = "";
    	
    	if(policyName == null)
    		policyName = "";

    	if(suffix == null){
    		suffix = "";
        }

        if(prefix == null)
        	prefix = "";

        String ret = "";
        String mqlResultStr      = "";
        // The object generator configured for the type and vault decides which program runs and
        // the order of its arguments.
        String generationUsedField = UICache.getObjectGenerator(context, objType, vaultName);
        new StringBuffer(250);
        // The name generator takes the flags as TRUE/FALSE and fills three positions with "".
        if ( "Name Generator".equals(generationUsedField) )
        {
            String sIsPolicyAutoName = "FALSE";
            if(isPolicyAutoName){
                sIsPolicyAutoName = "TRUE";
            }

            String sIsPolicyUniqueName = "FALSE";
            if(isPolicyUniqueName){
                sIsPolicyUniqueName = "TRUE";
            }

            mqlResultStr = MqlUtil.mqlCommand(context,
                                              "execute program $1 $2 $3 $4 $5 $6 $7 $8 $9 $10",
                                              new String[] {"eServicecommonNameGenerator.tcl", objType, prefix, policyName, suffix, "", "", "", sIsPolicyAutoName, sIsPolicyUniqueName});
        }
        else
        {
            // The number generator takes the same flags as Yes/No, after the fields it shares with
            // the other autoName forms.
            String sIsPolicyAutoName = "No";
            if(isPolicyAutoName){
                sIsPolicyAutoName = "Yes";
            }

            String sIsPolicyUniqueName = "No";
            if(isPolicyUniqueName){
                sIsPolicyUniqueName = "Yes";
            }

            mqlResultStr = MqlUtil.mqlCommand(context,
                                              "execute program $1 $2 $3 $4 $5 $6 $7 $8 $9 $10",
                                              new String[] {"eServicecommonNumberGenerator.tcl", generationUsedField, vaultName, policyName, "Null", suffix, prefix, objType, sIsPolicyAutoName, sIsPolicyUniqueName});
        }

        StringTokenizer tokenizer = null;
        try
        {
            ret                      = mqlResultStr.trim();
            Locale locale = context.getLocale();

            // validate the result string
            if (ret.length() == 0)
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",locale, "emxFramework.Error.NoResultsFound");
                throw new MatrixException(errorStr);
            }

            // The result is read the same way as above: a "1" status throws, otherwise the second
            // field is returned.
            tokenizer = new StringTokenizer(ret,"|",false);
            if (tokenizer.nextToken().trim().equals("1"))
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,"emxFramework.Error.CreatingObjectType");
                throw new MatrixException(errorStr + objType) ;
            }
        }
        catch(MatrixException me)
        {
            throw new FrameworkException(me);
        }

        return(tokenizer.nextToken().trim());
    }



    /**
     * Establishes the unique name of an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of object that needs to be named
     * @param vault
     *            the vault of object that needs to be named
     * @param policy
     *            the policy of the object that needs to be named
     * @param suffix
     *            will be appended onto the name
     * @param prefix
     *            will be prepended to the name
     * @param isPolicyAutoName
     *            is auto generation of name is enabled for the given par type.
     * 
     * @return the next available unique name
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String autoName(Context context, String objType, String vaultName,String policyName, String suffix, String prefix,boolean isPolicyAutoName) throws FrameworkException
    {
        if(vaultName == null)
            vaultName = "";

        if(suffix == null)
            suffix = "";

        if(prefix == null)
            prefix = "";

        // Without policy auto-naming the six-argument form runs, ignoring the generator choice.
        if(!isPolicyAutoName)
            return autoName(context,objType,vaultName,policyName,suffix,prefix);
        else
        {
            String inputString;
            StringTokenizer tokenizer;

            // The program and argument order are chosen by the configured generator, as in the
            // eight-argument form.
            String generationUsedField = UICache.getObjectGenerator(context, objType, vaultName);
            StringBuffer mqlBuffer = new StringBuffer(250);
            inputString = "";
            if("Name Generator".equals(generationUsedField))
            {
                inputString = MqlUtil.mqlCommand(context,"execute program $1 $2 $3 $4 $5", new String[] {"eServicecommonNameGenerator.tcl",objType ,prefix ,policyName ,suffix });
            }
            else
            {
                inputString = MqlUtil.mqlCommand(context,"execute program $1 $2 $3 $4 $5 $6 $7 $8",
                        new String[] {"eServicecommonNumberGenerator.tcl",generationUsedField ,vaultName ,policyName ,"Null", suffix, prefix, objType});
            }

            try
            {
                Locale locale = context.getLocale();

                // validate the result string
                if(inputString.length() == 0)
                {
                    String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                            locale,
                            "emxFramework.Error.NoResultsFound"
                    );
                    throw new MatrixException(errorStr) ;
                }

                tokenizer = new StringTokenizer(inputString,"|",false);
                if ((tokenizer.nextToken().trim()).equals("1"))
                {
                    String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                            locale,
                            "emxFramework.Error.CreatingObjectType"
                    );
                    throw new MatrixException(errorStr + objType) ;
                }
            }
            catch(MatrixException me)
            {
                throw new FrameworkException(me);
            }

            return(tokenizer.nextToken().trim());
        }
    }

    /**
     * Establishes the next available revision for an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of pbject that needs to have a revision established
     * @param policy
     *            the policy of the object needing a revision
     * @param vault
     *            the vault of the object needing a revision
     * @return The next available unique revision in sequence
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String autoRevision(Context context, String type, String policy, String vault) throws FrameworkException
    {
        StringTokenizer tokenizer;
        String inputString;
        try
        {
            inputString = MqlUtil.mqlCommand(context,"execute program $1 $2 $3 $4",new String[] {"eServicecommonRevisionGenerator.tcl",type,policy,vault });

            Locale locale = context.getLocale();

            // validate the result string
            if(inputString.length() == 0)
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                        locale,
                        "emxFramework.Error.NoResultsFound"
                );
                throw new MatrixException(errorStr);
            }

            tokenizer = new StringTokenizer(inputString,"|",false);
            // On failure, the second field, if present, is added to the error message on a new
            // line.
            if ((tokenizer.nextToken().trim()).equals("1"))
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                        locale,
                        "emxFramework.Error.CreatingObjectType"
                );
                String strTemp = "";
                if(tokenizer.hasMoreTokens()){
                    strTemp = tokenizer.nextToken();
                }
                throw new MatrixException(errorStr + type + "\n" + strTemp);
            }
        }
        catch(MatrixException me)
        {
            throw new FrameworkException(me);
        }
        return(tokenizer.nextToken().trim());
    }


    /**
     * Establishes the next available revision for an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of pbject that needs to have a revision established
     * @param policy
     *            the policy of the object needing a revision
     * @param vault
     *            the vault of the object needing a revision
     * @param sRule, sequence rule
     * @return The next available unique revision in sequence
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String autoRevision(Context context, String type, String policy, String vault, String sRule) throws FrameworkException
    {
        StringTokenizer tokenizer;
        String inputString;
        try
        {
            // sRule is passed to the revision generator as a fifth argument. The output protocol
            // is the same as in the four-argument form.
            inputString = MqlUtil.mqlCommand(context,"execute program $1 $2 $3 $4 $5",new String[] {"eServicecommonRevisionGenerator.tcl",type,policy,vault,sRule });

            Locale locale = context.getLocale();

            // validate the result string
            if(inputString.length() == 0)
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                        locale,
                        "emxFramework.Error.NoResultsFound"
                );
                throw new MatrixException(errorStr);
            }

            tokenizer = new StringTokenizer(inputString,"|",false);
            if ((tokenizer.nextToken().trim()).equals("1"))
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                        locale,
                        "emxFramework.Error.CreatingObjectType"
                );
                String strTemp = "";
                if(tokenizer.hasMoreTokens()){
                    strTemp = tokenizer.nextToken();
                }
                throw new MatrixException(errorStr + type + "\n" + strTemp);
            }
        }
        catch(MatrixException me)
        {
            throw new FrameworkException(me);
        }
        return(tokenizer.nextToken().trim());
    }

    /**
     * Gets the business objects of the given 'type', 'name', and 'vaults'
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the pattern of the business object type to search for
     * @param name
     *            the pattern of the business object name to search for
     * @param vault
     *            the vault pattern of the business object(s) needing to be returned
     * @param ObjectLimitString
     *            a string that limits the number of objects returned
     * @return iterator of the objects that meet the search criteria
     * @throws FrameworkException
     *             if the operation fails
     */
    public static BusinessObjectItr getAllBusinessObjects(Context context, String type, String name, String vault, String ObjectLimitString) throws FrameworkException
    {
        String revision = "*";
        String owner = "*";
        String whereClause = "";
        Query query  = null;
        BusinessObjectItr AllBusObjItr = null;
        try
        {
            query = new Query("");
            query.open(context);
            query.setBusinessObjectType(type);
            query.setBusinessObjectName(name);
            query.setBusinessObjectRevision(revision);
            query.setVaultPattern(vault);
            query.setOwnerPattern(owner);
            query.setWhereExpression(whereClause);
            query.setExpandType(true);
            // ObjectLimitString must parse as a short (at most 32767). A parse error is a
            // NumberFormatException and is not wrapped.
            query.setObjectLimit(Short.parseShort(ObjectLimitString));

            BusinessObjectList allBusObjList  = null;
            try
            {
                // A failing evaluate leaves the iterator null, so callers can receive null rather
                // than an exception.
                allBusObjList = query.evaluate(context);
                AllBusObjItr  = new BusinessObjectItr(allBusObjList);
            } catch(MatrixException ex)
            {
                String exceptionMessage = "Query evaluate failed: "+ ex;
            }

            query.close(context);
        }
        catch(MatrixException e)
        {
            throw new FrameworkException(e);
        }


        return(AllBusObjItr);
    }

    /**
     * This method is responsible for retrieving the index of the current state of an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param busObj
     *            a BusinessObject.
     * @return Index of the Current State
     * @throws FrameworkException
     */

    public static int getCurrentStateOfBusObj(Context context, BusinessObject sObj) throws FrameworkException
    {
        int stateNo = 0;


        try
        {
            String select = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{sObj.getObjectId(),"state.current","|"});
            if(select.length() == 0)
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                                context.getLocale(),
                                                                "emxFramework.Error.NoResultsFound"
                                                                );
                throw new MatrixException(errorStr);
            }



            // The position of the first "TRUE" in the state.current list is the 1-based state
            // index. Example: "FALSE|TRUE|FALSE" gives 2. With no TRUE, it is the number of
            // states.
            StringTokenizer firstToken = new StringTokenizer(select, "|");
            while (firstToken.hasMoreTokens())
            {
                stateNo++;
                String valToCheck = firstToken.nextToken().trim();
                if(valToCheck.equals("TRUE")){
                    break;
                }
            }
        }
        catch(MatrixException e)
        {
            throw new FrameworkException(e);
        }
        return stateNo;
    }



    /**
     * This method is responsible for returning the <code>List</code>
     * of <code>BusinessObjects</code> that corresponds to the specified object
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            a string with type of which objects are to be returned
     * @param name
     *            a string with name of business object
     * @param revision
     *            String with business object revision
     * @param revisionMode
     *            as to which object's to return, all, set of states, or A relative to B
     * @param ObjectLimitString
     *            result limit
     * @return BusinessObjectList with objects
     * @throws FrameworkException
     */
    public static BusinessObjectList getBusinessObjectRevisions(Context context, String type, String name,
            String revision, String revisionMode,
            String vault, String ObjectLimitString) throws FrameworkException
    {
        BusinessObjectList allBusObjList = null;

        try {
            Query query  = new Query("");

            query.setBusinessObjectType(type);
            query.setBusinessObjectName(name);
            query.setVaultPattern(vault);
            query.setOwnerPattern("*");
            query.setExpandType(true);
            query.setWhereExpression("");
            // A limit that does not parse as a short is ignored and the query keeps its own limit.
            if(ObjectLimitString != null){
                try{
                    query.setObjectLimit(Short.parseShort(ObjectLimitString));
                }catch(Exception ignore){
                }
            }

            // revisionMode must not be null.
            revisionMode = revisionMode.trim();
            // Both highest-revision modes query every revision and leave the filtering to a
            // program in the where clause, which receives revision and the mode.
            if (revisionMode.equalsIgnoreCase("HIGHEST_REVISION") ||
                    revisionMode.equalsIgnoreCase("HIGHEST_AND_PRESTATE_REVS"))
            {
                query.setBusinessObjectRevision("*");
                StringBuffer whereExp = new StringBuffer(100);
                whereExp.append("program[emxServiceUtils -method checkRevisions ${OBJECTID} ");
                whereExp.append(revision);
                whereExp.append(" ");
                whereExp.append(revisionMode);
                whereExp.append("] == true");
                query.setWhereExpression(whereExp.toString());
            }
            else if (revisionMode.equalsIgnoreCase("ALL_REVISIONS"))
            {
                query.setBusinessObjectRevision("*");
            }
            else{
                // Any other mode is used directly as the revision pattern, and revision is not
                // used at all.
                query.setBusinessObjectRevision(revisionMode);
            }
            allBusObjList = query.evaluate(context);
        }
        catch(MatrixException evaluateEx)
        {
            throw new FrameworkException(evaluateEx);
        }

        return allBusObjList;

    }

    public static BusinessObjectList getBusinessObjectRevisions(Context context, String type, String name,
            String revision, String revisionMode, String ObjectLimitString) throws FrameworkException
    {
        return getBusinessObjectRevisions(context, type, name, revision, revisionMode,"*",ObjectLimitString);
    }

    /**
     * This method is responsible for returning the list result after the from-relation and
     * to-relation expansion of the given object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param busObj
     *            a business object which will be used to expand relations
     * @param relnList
     *            a relationship pattern to match relationships (for the expansion)
     * @param typeList
     *            a type pattern to match business objects (for the expansion)
     * @param getTo
     *            true to expand to relation
     * @param getFrom
     *            true to expand from relation
     * @param recurseLevel
     *            no. of levels to expand
     * @return array of Vectors which holds the relationship and business object information.
     *         10 vectors are returned in all. The following lists the data available at each position:
     *         0: From business object id
     *         1: From business object type
     *         2: From business object name
     *         3: From business object revision
     *         4: Target object id
     *         5: Target object name
     *         6: To business object id
     *         7: To business object type
     *         8: To business object name
     *         9: To business object revision
     * @throws FrameworkException
     */
    public static java.util.Vector[] getConnectionsFromObj(Context context, BusinessObject busObj, String relnList, String typeList,
            boolean getTo, boolean getFrom, short recurseLevel)
    throws FrameworkException
    {
        // The ten vectors are filled in step, so the same index refers to the same connection in
        // each one.
        Vector[] idVector = new Vector[10];


        idVector[0] = new Vector(3,1);
        idVector[1] = new Vector(3,1);
        idVector[2] = new Vector(3,1);
        idVector[3] = new Vector(3,1);
        idVector[4] = new Vector(3,1);
        idVector[5] = new Vector(3,1);
        idVector[6] = new Vector(3,1);
        idVector[7] = new Vector(3,1);
        idVector[8] = new Vector(3,1);
        idVector[9] = new Vector(3,1);

        StringList sBusSelectsForBuiltInFields = new StringList(2);
        sBusSelectsForBuiltInFields.addElement(SELECT_ID);
        sBusSelectsForBuiltInFields.addElement(SELECT_NAME);


        StringList sRelSelectsForBuiltInFields   = new StringList(4);


        sRelSelectsForBuiltInFields.addElement(SELECT_ID);
        sRelSelectsForBuiltInFields.addElement(SELECT_NAME);

        // strItr walks the two bus selects: the first next() yields the id select and the second
        // the name select.
        StringItr strItr = new StringItr(sBusSelectsForBuiltInFields);

        try
        {
            // The expansion and all opens run in one transaction, which is committed after the
            // iterator is closed.
            ContextUtil.startTransaction(context,false);

            ExpansionIterator epi = busObj.getExpansionIterator(context,
                    relnList, typeList, sRelSelectsForBuiltInFields,
                    sBusSelectsForBuiltInFields, getTo, getFrom,
                    recurseLevel, null, null, (short)1,
                    false,false, (short) 10, false);

            try
            {
                while(epi.hasNext())
                {
                    RelationshipWithSelect rws = (RelationshipWithSelect) (Object) epi.next();

                    if (rws != null)
                    {
                        strItr.next();
                        String strTargetId = rws.getTargetSelectData((String)strItr.obj());

                        strItr.next();
                        String strTargetName = rws.getTargetSelectData((String)strItr.obj());

                        BusinessObject fromObj = rws.getFrom();
                        fromObj.open(context);

                        String fromObjName = fromObj.getName();
                        String fromObjId = fromObj.getObjectId();
                        String fromObjType = fromObj.getTypeName();
                        String fromObjRevision = fromObj.getRevision();

                        BusinessObject toObj = rws.getTo();
                        toObj.open(context);

                        String toObjName = toObj.getName();
                        String toObjId = toObj.getObjectId();
                        String toObjType = toObj.getTypeName();
                        String toObjRevision = toObj.getRevision();

                        idVector[0].addElement(fromObjId);
                        idVector[1].addElement(fromObjType);
                        idVector[2].addElement(fromObjName);
                        idVector[3].addElement(fromObjRevision);
                        idVector[4].addElement(strTargetId);
                        idVector[5].addElement(strTargetName);
                        idVector[6].addElement(toObjId);
                        idVector[7].addElement(toObjType);
                        idVector[8].addElement(toObjName);
                        idVector[9].addElement(toObjRevision);

                        fromObj.close(context);
                        toObj.close(context);
                    }
                    // The iterator is reset after every row so the next row again reads id before
                    // name.
                    strItr.reset();
                }
            } finally {
                // The expansion iterator is closed even when a row fails, before the transaction
                // is committed or aborted.
                epi.close();
            }

            ContextUtil.commitTransaction(context);
        }
        catch(MatrixException e)
        {
            // On a MatrixException the transaction is aborted before the exception is wrapped.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

        return idVector;
    }



    /**
     * This method is responsible for determining whether user can access the complete business object or not
     * depending upon the hashtable. The check for access is done on the 'current' state.
     * 
     * @param context
     *            the eMatrix <code> Context </code> object
     * @param busObj
     *            a person object.
     * @param busId1
     *            a business object ID which needs to be accessed.
     * @param accessMap
     *            a map containing state and list of users who can access it.
     * @return returns true if user can access business object otherwise false.
     * @throws FrameworkException
     */
    public static boolean isAuthorized(Context context, BusinessObject busObj, String busId1, HashMap accessMap) throws FrameworkException
    {
        try
        {
            boolean accessAllowed = false;
            UserList personAssignedRole = null;
            BusinessObject busObj1 = null;
            String state = null;

            busObj1 = new BusinessObject(busId1);
            busObj1.open(context);
            StringList busSelects = new StringList(1);
            busSelects.addElement(SELECT_CURRENT);
            BusinessObjectWithSelect busSelect1 = busObj1.select(context,busSelects);
            state = busSelect1.getSelectData(SELECT_CURRENT);
            // accessMap maps a state name to the StringList of user names allowed in that state. A
            // state missing from the map denies access.
            StringList userList = (StringList)accessMap.get(state);
            busObj.open(context);
            // busObj is read only for its name, which is used as the Person name.
            Person person1 = new Person(busObj.getName());
            busObj.close(context);
            person1.open(context);
            personAssignedRole = person1.getAssignments(context);
            person1.close(context);
            User user = null;

            // Access is granted when any of the person's assignments appears in the list for the
            // current state.
            if (userList != null && personAssignedRole != null)
            {

                int sz = personAssignedRole.size();
                for(int i=0; i < sz; i++) {
                    user = (User)personAssignedRole.elementAt(i);
                    user.open(context);
                    if(userList.contains(user.getName())) {
                        accessAllowed = true;
                        user.close(context);
                        break;
                    }
                    user.close(context);

                }
            }
            return accessAllowed;
        }
        catch(MatrixException e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method is responsible for determining whether user can access the complete business object or not
     * depending upon the access specified.
     * 
     * @param context
     *            the eMatrix <code> Context </code> object
     * @param busObj
     *            a business object
     * @param accessToCheck
     *            a Access to be checked for specified business object.
     * @return returns true if user can access business object otherwise false.
     * @throws FrameworkException
     */
    public static boolean hasAccess(Context context, BusinessObject busObj, String accessToCheck) throws FrameworkException
    {
        String accessStr = "";
        // The access name is lower-cased into the select, and the answer counts as granted only
        // for "TRUE", in any case.
        String selStr = "current.access[" + accessToCheck.toLowerCase() + "]";

        try
        {
            accessStr = (MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[]{busObj.getObjectId(),selStr }));
        }
        catch(MatrixException ce)
        {
            // On failure the object is opened, the same print is repeated once, and the object is
            // closed again.
            try{
                //  Opening busObj for checking to work properly.
                busObj.open(context);
                accessStr = (MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[]{busObj.getObjectId(),selStr }));
                busObj.close(context);
            }catch(MatrixException me)
            {
                throw new FrameworkException(me);
            }
        }

        return(accessStr.trim().equalsIgnoreCase("TRUE"));
    }

    /**
     * This method is responsible for determining whether user can access the complete business object or not
     * depending upon the access specified.
     * 
     * @param context
     *            the eMatrix <code> Context </code> object
     * @param busObj
     *            a business object
     * @param accessToCheck
     *            a Access to be checked for specified business object.
     * @return returns true if user can access business object otherwise false.
     * @throws FrameworkException
     */


    public static boolean hasAccess(Context context, BusinessObject busObj, StringList accessToCheck) throws FrameworkException
    {
        String accessStr = "";
        // The list is joined into one select. Example: ["Read", "Modify"] gives
        // "current.access[read,modify]".
        String selStr = "current.access[" + StringUtil.join(accessToCheck, ",").toLowerCase() + "]";

        try
        {
            accessStr = (MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[]{busObj.getObjectId(),selStr }));
        }
        catch(MatrixException ce)
        {
            try{
                //  Opening busObj for checking to work properly.
                busObj.open(context);
                accessStr = (MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[]{busObj.getObjectId(),selStr }));
                busObj.close(context);
            }catch(MatrixException me)
            {
                throw new FrameworkException(me);
            }
        }

        return(accessStr.trim().equalsIgnoreCase("TRUE"));
    }


    /**
     * This method is responsible for determining whether user can access the business object
     * for the state name passed as argument.
     * 
     * @param context
     *            the eMatrix <code> Context </code> object
     * @param busObj
     *            a business object
     * @param stateName
     *            String with State name, whose access is checked
     * @param accessToCheck
     *            String with Access name
     * @return boolean based on the result of the state.access[xyz] evaluation
     * @throws FrameworkException
     */
    public static boolean hasAccessForStateName(Context context, BusinessObject busObj, String stateName, String accessToCheck) throws FrameworkException
    {
        boolean hasAcess                 = false;
        String  stateAccessForSelectStr  = "state[" + stateName + "].access";
        BusinessObjectWithSelect busSelect = null;

        StringList objectSelects = new StringList();
        objectSelects.addElement(stateAccessForSelectStr.trim());

        try
        {
            busSelect = busObj.select(context, objectSelects);
        }
        catch(MatrixException ce)
        {
            // If busObj is not open.Do the opening, selection , closing here itself.
            try{
                busObj.open(context);
                busSelect = busObj.select(context, objectSelects);
                busObj.close(context);
            }catch(MatrixException e)
            {
                throw new FrameworkException(e);
            }
        }




        // All select values are joined and split on ',', '[' and ']'. An "All" token grants every
        // access, and other tokens are compared ignoring case.
        Enumeration enumera = busSelect.getHashtable().elements();
        StringBuffer sBuf = new StringBuffer(300);

        while(enumera.hasMoreElements())
        {
            sBuf = sBuf.append(enumera.nextElement());
        }

        StringTokenizer stockenizer = new StringTokenizer(sBuf.toString(),",[]");

        while(stockenizer.hasMoreTokens())
        {
            String valToCheck = stockenizer.nextToken();

            if(valToCheck.equalsIgnoreCase("All") || accessToCheck.equalsIgnoreCase(valToCheck))
            {
                hasAcess = true;
                break;
            }
        }
        return(hasAcess);
    }


    /**
     * This method is responsible for determining whether a given object is New or not.
     * 
     * @param context
     *            the eMatrix <code> Context </code> object
     * @param busObj
     *            a business object.
     * @return returns true if Business Object is New, otherwise false.
     * @throws FrameworkException
     */
    public static boolean isNewBusObj(Context context, BusinessObject busObj) throws FrameworkException
    {
        boolean isNewObject = false;
        try
        {
            // A previous revision with an empty type name means there is none, so the object is
            // new.
            String prevRev = busObj.getPreviousRevision(context).getTypeName();

            if(prevRev.equals("")){
                isNewObject = true;
            }

        }
        catch(MatrixException ce)
        {
            // If busObj is not open, open and close it here.
            try{
                busObj.open(context);
                String prevRev = busObj.getPreviousRevision(context).getTypeName();
                if(prevRev.equals("")){
                    isNewObject = true;
                }
                busObj.close(context);

            }catch(MatrixException me)
            {
                throw new FrameworkException(me);
            }

        }
        return isNewObject;
    }

    /**
     * Check whether ObjectId is Physical ID Or Real ID
     * @param context the eMatrix <code>Context</code> object.
     * @param String objectId which is Real ID.
     * @return boolean.
     * @throws FrameworkException
     */
    public static boolean isObjectId(Context context, String objectId) throws FrameworkException
    {
        try
        {
            // Any text from the first ':' onward is dropped before the check.
            objectId = undecorateOid(objectId);
            StringList tokens = split(objectId, ".");
            Iterator itr = tokens.iterator();
            while (itr.hasNext())
            {
                String token = (String)itr.next();
                try
                {
                    Long.valueOf(Long.parseLong(token));
                }
                catch (NumberFormatException nfex)
                {
                    // The first non-numeric part decides at once: at least 32 hex digits is
                    // accepted, and anything else is rejected.
                    MxMatcher matcherObj = MxPattern.compile("\\p{XDigit}*").matcher(token);
                    if(matcherObj.matches() && (matcherObj.end() >= 32))
                        return true;
                    return false;
                }
            }
            int retVal = tokens.size();
            if(retVal==4)
            {
                return true;
            }
            return false;
            
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Check whether ObjectId contains a '.' after its first character.
     * @param context the eMatrix <code>Context</code> object.
     * @param String objectId which is Real ID.
     * @return boolean.
     * @throws FrameworkException
     */
    public static boolean isObjectIdOnly(Context context, String objectId) throws FrameworkException
    {
        try
        {
            objectId = undecorateOid(objectId);
            // This is true only when a '.' appears after the first character, so ".123" is false.
            if(objectId.indexOf(".")<=0){
            return false;
            }
			else
			{
				return true;
			}
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

      // Removing the sub-string from Object Id
      private static String undecorateOid(String oid){
          String temp = "";
          int indexOfColon = oid.indexOf(":");
      if(indexOfColon > -1)
            temp = oid.substring(0,indexOfColon);
        else
            temp = oid;
        return temp;
    }

    /**
     * Method to get OID from PID.
     *
     * @param context
     *      Context used for this request
     * @param PID
     *      PID String
     * @return
     *      String OID
     */
    public static String getOIDfromPIDifExist(Context context, String PID) throws FrameworkException
    {
        String oid = null;
        try
        {
            oid = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump", new String[]{PID, "id"});
        } catch (Exception e){
            // Any failure returns the input unchanged, so callers get either an object id or the
            // original text.
            oid = PID;
        }
        return oid;
    }

    public static String getOIDfromPID(Context context, String PID) throws FrameworkException
    {
        String oid = null;
        try
        {
            oid = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump", new String[]{PID, "id"});
        } catch (Exception e){
            throw new FrameworkException(e);
        }
        return oid;
    }

    /**
     * Method to get relationship OID from PID.
     *
     * @param context
     *      Context used for this request
     * @param PID
     *      PID String
     * @return
     *      String Relationship OID
     */
    public static String getRelIDfromPID(Context context, String PID) throws FrameworkException
    {
        String oid = null;
        try
        {
            oid = MqlUtil.mqlCommand(context,"print connection $1 select $2 dump", new String[]{PID, "id"});
        } catch (Exception e){
            throw new FrameworkException(e);
        }
        return oid;
    }

    /**
     * Method to get PID from OID.
     *
     * @param context
     *      Context used for this request
     * @param OID
     *      OID String
     * @return
     *      String PID
     */
    public static String getPIDfromOID(Context context, String OID) throws FrameworkException
    {
        String pid = null;
        try
        {
            pid = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump", new String[]{OID, "physicalid"});
        } catch (Exception e){
            throw new FrameworkException(e);
        }
        return pid;
    }

    /**
     * @param context
     *            the eMatrix <code> Context </code> object
     * @param busObj
     *            a business object.
     * @return returns true if revision is there, false if not.
     * @throws FrameworkException
     */
    public static boolean isRevisedBusObj(Context context, BusinessObject busObj) throws FrameworkException
    {
        boolean isRevised = false;
        try
        {
            // A non-empty type name on the previous revision means the object has been revised.
            String prevRev = busObj.getPreviousRevision(context).getTypeName();

            if(!prevRev.equals("")){
                isRevised = true;
            }

        }
        catch(MatrixException ce)
        {
            try{
                busObj.open(context);
                String prevRev = busObj.getPreviousRevision(context).getTypeName();
                if(!prevRev.equals("")){
                    isRevised = true;
                }
                busObj.close(context);
            }catch(MatrixException me)
            {
                throw new FrameworkException(me);
            }

        }
        return isRevised;

    }


    /**
     * Gets the base type of the given 'type'
     * If 'type' is passed as empty string "", then an empty string is returned for the base type.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strType
     *            The type for which base type should be returned
     * @param strVaultName
     *            The vault name (ignored)
     * @return String the base type
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String getBaseType(Context context, String strType, Vault strVaultName) throws FrameworkException
    {
        // The cache is shared by all callers and is never cleared. It is locked for the whole
        // lookup, MQL call included.
        synchronized (BASE_TYPES)
        {
            String baseType = (String) BASE_TYPES.get(strType);
            if (baseType == null)
            {
                try
                {
                    // An empty type name gives "" and is not cached.
                    if (strType != null && strType.length() > 0)
                    {
                        baseType = MqlUtil.mqlCommand(context,"print type $1 select $2 dump",new String[]{strType, "kindof" });
                        BASE_TYPES.put(strType,baseType);
                    }
                    else
                    {
                        baseType = "";
                    }
                }
                catch (MatrixException e)
                {
                    throw new FrameworkException(e);
                }
            }
            return baseType;
        }
    }

    /**
     * This method is responsible for getting the Registration Name From symbolic Name.
     * @param context eMatrix <CODE>context</CODE> required for database connection.
     * @param symbolicName name using which we will get type Registration Name.
     * @param servletContext object instance of <CODE>ServletContext</CODE>.
     */
    public static String getTypeRegistrationName(Context context, String symbolicName,
            ServletContext servletContext)
    {
        try{
            CacheManager cacheManager = CacheManager.getInstance();
            return (String) cacheManager.getValue(context,CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES,new String[] {"type",symbolicName});
        }catch (FrameworkException fe)
        {

        }
        // Lookup failures give null instead of an exception.
        return null;
    }

    /**
     * For a given attributename , the method will return the boolean if the attribute is in 'chooser' mode or not.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param attrName
     *            Symbolic or Real name of the attribute to check for
     * @return boolean
     * @throws FrameworkException
     *             if the operation fails
     */
    public static boolean attributeHasChoicesOnly( Context context,String attrName) throws FrameworkException
    {
        boolean returnVal = false;
        returnVal = false;
        String choicesString = "";

        StringTokenizer stockenizer = null;
        String compareStr = "";
        String valSeparator = "~";
        String equalsStr1 = "=";
        String usesStr =  "uses";

        try
        {
            // Range entries are separated by '~', and the first word of each entry is its
            // operator.
            choicesString = MqlUtil.mqlCommand(context,"print attribute $1 select $2 dump $3", new String[]{attrName,"range",valSeparator});
        }
        catch(MatrixException e)
        {
            throw new FrameworkException(e);
        }
        stockenizer = new StringTokenizer(choicesString,valSeparator);
        // An attribute without any range entry is not chooser-only.
        if(stockenizer.hasMoreTokens()){
            // Atleast one choice/opererator found.
            returnVal = true;
        }

        while(stockenizer.hasMoreTokens() && returnVal)
        {
            String substr = stockenizer.nextToken();
            StringTokenizer sToken = new StringTokenizer(substr, " ");
            if(sToken.hasMoreTokens())
            {
                String oper = sToken.nextToken();
                if (oper != null)
                {
                    // Every entry must use "=" or "uses". Example: "= A~= B" is chooser-only,
                    // while "< 10" is not.
                    if (!oper.equals(equalsStr1) && !usesStr.equals(oper))
                    {
                        returnVal = false;
                        break;
                    }
                }
            }
        }
        return returnVal;
    }

    /**
     * This method returns the policy classification of the given policy.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param policyName
     *            a String with Symbolic/Real name of the Policy
     * @return String with Policy classification.
     */
    public static String getPolicyClassification(Context context, String policyName) throws FrameworkException
    {
        MQLCommand policyMql = new MQLCommand();
        String policy        = policyName;
        String policyClass   = "";

        try
        {
            policyClass = MqlUtil.mqlCommand(context,"print policy $1 select $2 dump", new String[]{policy, "property[PolicyClassification].value"});
        }
        catch(MatrixException e)
        {
            throw new FrameworkException(e);
        }

        policyClass = policyClass.trim();
        // An empty classification is an error that names the policy.
        if(policyClass.length() == 0)
        {
            String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                            context.getLocale(),
                                                            "emxFramework.FrameworkUtil.Error_GetPolicy"
                                                            );
            throw new FrameworkException(errorStr + " '" + policy + "'.");
        }

        return(policyClass);
    }


    /**
     * This method will return a list of objects which are found in Array list Array 1 as well as Array list Array 2.
     * 
     * @param array1
     *            a Vector
     * @param array2
     *            a second Vector
     * @return Vector containing the intersection of both vectors
     */
    public static Vector  getIntersection(Vector array1, Vector array2)
    {
        Vector returnArray    = new Vector();
        Vector largerArray    = null;
        Vector smallerArray   = null;


        // The result follows the order of the larger vector. With equal sizes, array2 counts as
        // the larger one. Duplicates in it are kept.
        if(array1.size() > array2.size())
        {
            largerArray  = array1;
            smallerArray = array2;
        }
        else
        {
            smallerArray = array1;
            largerArray  = array2;
        }

        for(int i = 0; i < largerArray.size(); i++)
        {
            Object objToCheck = largerArray.elementAt(i);
            if(smallerArray.contains(objToCheck))
            {
                //valid object to put
                returnArray.addElement(objToCheck);
            }
        }

        return(returnArray);
    }


    /**
     * @deprecated
     * Pass the ApplicationName of the Type to lookupClassName
     * This methods that returns a fully qualified class name that maps to the specified symbolic name. The format of 'symbolicName' is expected to be:
     * <object_type>:<symbolicType>
     * eg. type:Housing
     * interface:LungCancer
     * relationship:HatchCover
     * ...etc.
     * For all of the above examples, a Fully qualified java class name will be returned.
     * 
     * @param context
     *            Context required to make any database connection
     * @param symbolicType
     *            the kind of admin object ("type", "interface" or "relationship")
     * @param symbolicName
     *            the name to be resolved
     * @return The Fully qualified class name of object that needs to be instantiated
     * @throws FrameworkException
     *             Throws a FrameworkException if not able to resolve or operation fails
     */

    @Deprecated
        protected static String lookupClassName(Context context, String symbolicType, String symbolicName) throws FrameworkException
        {
        return (lookupClassName(context, symbolicType, symbolicName, null));
        }

    /**
     * This methods that returns a fully qualified class name that maps to the specified symbolic name. The format of 'symbolicName' is expected to be:
     * <object_type>:<symbolicType>
     * eg. type:Housing
     * interface:LungCancer
     * relationship:HatchCover
     * ...etc.
     * For all of the above examples, a Fully qualified java class name will be returned.
     * 
     * @param context
     *            Context required to make any database connection
     * @param symbolicType
     *            the kind of admin object ("type", "interface" or "relationship")
     * @param symbolicName
     *            the name to be resolved
     * @param KEY
     *            application name used to pick the mapping file
     * @return The Fully qualified class name of object that needs to be instantiated
     * @throws FrameworkException
     *             Throws a FrameworkException if not able to resolve or operation fails
     */
    @SuppressWarnings("unchecked")
        protected static String lookupClassName(Context context, String symbolicType, String symbolicName, String KEY) throws FrameworkException
        {
        String className = null;
        Iterator bundleNames = null;
        StringList searchList = new StringList();
        ResourceBundle mappingFile = null;
        HashMap classMap = null;

        // Load the application = to object type mapping file
        if (symbolicName != null)
        {
            // Build the cache of class names
            buildClassNameCache(context);

            try
            {
                // Get the cached bundle of application names
                searchList.addAll((matrix.util.List) _beanMappingOverRide);


                // Add each application's bundle file name
                if (KEY != null)
                {
                    // Search order: preliminary override files, then the application file for KEY,
                    // then emxCommonMappingFile. The first hit wins.
                    searchList.add("emx" + KEY + "MappingFile");
                }

                // Add Framework mapping as the default
                searchList.add("emxCommonMappingFile");


                // Get an iterator for the search list
                bundleNames = searchList.iterator();

                // Attempt to get the specified symbolic name, and then fall
                // all of the way back
                // to using Framework's symbolic name (emxCommonMappingFile)
                while (className == null && bundleNames.hasNext())
                {
                    // Get the next bundle name
                    String bundleName = ((String)bundleNames.next()).trim();

                    // See if the bundle name can be contained in the cached
                    // bundle classes
                    classMap = (HashMap)_classCache.get(bundleName.toLowerCase());

                    // Only bundles that buildClassNameCache loaded are searched. The lookup key is
                    // the lower-cased bundle name.
                    if (classMap != null && symbolicName != null)
                    {
                        // Attempt to get the specified symbolic type and name
                        // pair from the bundle
                        className = (String)classMap.get(symbolicType + ":" + symbolicName);

                        // If the symbolic class name was not found and it is a
                        // type then we should
                        // attempt to find the parent class name
                        if (symbolicType.equals("type") && className == null)
                        {
                            // Get the specified business type
                            BusinessType busType = new BusinessType(symbolicName, context.getVault());

                            // Attempt to get the parent class, which will cause
                            // the search
                            // to go up the object hierarchy
                            String parentType = busType.getParent(context);

                            // While the class name was not found, and there is
                            // still an parent
                            // object traverse up the hierarchy looking for a
                            // class name
                            while (className == null && parentType != null && parentType.length() > 0)
                            {
                                // Attempt to get the specified parent class
                                // from the mapping file
                                className = (String)classMap.get(symbolicType + ":" + parentType);

                                // If the class name has not yet been found
                                if (className == null)
                                {
                                    // Attempt to get the next higher parent
                                    // class
                                    parentType = new BusinessType(parentType, context.getVault()).getParent(context);
                                }
                            }
                        }
                    }
                }
            }
            // If an exception occurs simply set class found to null
            catch (Exception e)
            {
                // Any failure, including a bad type name during the parent walk, falls back to the
                // default class below.
                className = null;
            }
        }

        // Only if className was not found set it to the default class
        if (className == null && "relationship".equals(symbolicType))
        {
            // Relationships default to DomainRelationship and everything else to DomainObject. A
            // null symbolicName always gets a default.
            className = "com.calnera.apps.domain.DomainRelationship";
        }
        else if (className == null)
        {
            className = "com.calnera.apps.domain.DomainObject";
        }

        // Return the symbolic class name
        return className;
        }

    /**
     * This functions roughly parses the Bundle objects to build the JPO name and types cache
     * 
     * @param context
     * @throws FrameworkException
     */
    @SuppressWarnings("unchecked")
        private static synchronized void buildClassNameCache(Context context) throws FrameworkException
        {
        // If the cache if not built, then attempt to build it
        if (_classCache == null )
        {
            // The cache is built once per JVM. The method is synchronized so concurrent first
            // calls do not load the bundles twice.
            try
            {
                // Create the bean cache
                _classCache = new HashMap();

                // Load the external application properties
                setBeanMapping(context);

                // Will hold list of properties files
                StringList beanNameList = new StringList();
                Iterator appNames = null;

                // Add each application name
                for (int i = 0; i < _beanMappingApplications.size(); i++)
                {
                    // Application bundles are named "emx" + application + "MappingFile". Override
                    // names from the property are used as they are.
                    beanNameList.add("emx" + ((String) _beanMappingApplications.get(i)).trim() + "MappingFile");
                }

                for (int i = 0; i < _beanMappingOverRide.size(); i++)
                {
                    beanNameList.add(((String) _beanMappingOverRide.get(i)).trim());
                }

                appNames = beanNameList.iterator();

                // While there is another application name
                while (appNames.hasNext())
                {
                    ResourceBundle mappingFile = null;
                    // Get the next application name
                    String appName = ((String)appNames.next()).trim();

                    try
                    {
                        // Load the application mapping file
                        mappingFile = ResourceBundle.getBundle(appName);
                    }
                    catch (Exception e)
                    {
                        // Bundle not found in current classpath, get the app bundle name

                        String appName1 = "";
                        try
                        {
                            appName1 = appName.toLowerCase();
                            // The application name is the text between "emx" and "mappingfile" in
                            // the lower-cased bundle name. Example: "emxFooMappingFile" gives
                            // "foo".
                            appName1 = appName1.substring(appName1.indexOf("emx") + 3, appName1.indexOf("mappingfile"));
                        }
                        catch (Exception Ex)
                        {
                            DebugUtil.debug("Warning: Can't load Application Bundle for " + appName);
                            continue;
                        }
                        // Try to load the mapping file from the application package

                        try
                        {
                            // Load the application mapping file
                            mappingFile = ResourceBundle.getBundle("com.calnera.apps."+appName1.toLowerCase() + "." + appName);
                        }
                        catch (Exception e2)
                        {
                            // Do nothing, not able to locate a mapping file
                            DebugUtil.debug("Warning: Can't load Application Bundle for " + appName1 + " application");
                            continue;
                        }
                    }

                    // If the mapping file was loaded
                    if (mappingFile != null)
                    {
                        // Maps symbolic names to class names
                        HashMap classMap = new HashMap();

                        // Parse the mapping file and add the types and class
                        // names to the map
                        Enumeration keys = mappingFile.getKeys();
                        while (keys.hasMoreElements())
                        {
                            // Get a next symbolic name key from the mapping file
                            String key = (String)keys.nextElement();
                            // Get the class name associated with this symbolic
                            // name
                            String className = mappingFile.getString(key);

                            // Attempt to resolve the symbolic name into the
                            // object's real name
                            String san = PropertyUtil.getSchemaProperty(context, key) ;

                            // Keys whose symbolic name does not resolve in the schema are only
                            // logged and left out of the map.
                            if(san==null || (san !=null && san.length()==0)){
                                DebugUtil.debug("Warning: the "+ key +" symbolic name can not be mapped in the Schema");
                            }
                            else
                            {
                                // If this is a type, add the symbolic name to
                                // the class name map as a type
                                if (key.startsWith("type_"))
                                {
                                    classMap.put("type:" + san, className);
                                }
                                // Else if this is an I/Face, add the symbolic
                                // name to the class
                                // name map as a I/Face
                                else if (key.startsWith("interface_"))
                                {
                                    classMap.put("interface:" + san, className);
                                }
                                // Else this relationship, add the symbolic name
                                // to the class
                                // name map as a relationship
                                else
                                {
                                    // Any key that starts with neither "type_" nor "interface_" is
                                    // stored as a relationship.
                                    classMap.put("relationship:" + san, className);
                                }
                            }
                        }
                        // Add the class map to the cache
                        _classCache.put(appName.toLowerCase(), classMap);
                    }
                }
            }
            // If an exception occurs then throw a new framework exception
            catch (Exception e)
            {
                throw new FrameworkException(e);
            }
        }

        }



    /**
     * Returns the class mapped to the specified symbolic name, using the Framework mapping files.
     * 
     * @param context
     *            Context required to make any database connection
     * @param symbolicType
     *            the kind of admin object ("type", "interface" or "relationship")
     * @param symbolicName
     *            the name to be resolved
     * @param requiredClass
     *            The class that the resulting class should be type compatible with
     * @return The class that is compatible with the required class
     * @throws FrameworkException
     *             Throws a FrameworkException if not able to resolve or operation fails
     */
        public static Class lookupObject(Context context, String symbolicType, String symbolicName, Class requiredClass) throws FrameworkException
        {
        return (lookupObject(context,symbolicType,symbolicName,requiredClass,null));
        }




    /**
     * Returns the class mapped to the specified symbolic name. The mapping file of the application
     * given by KEY is searched before the Framework mapping file.
     * 
     * @param context
     *            Context required to make any database connection
     * @param symbolicType
     *            the kind of admin object ("type", "interface" or "relationship")
     * @param symbolicName
     *            the name to be resolved
     * @param requiredClass
     *            The class that the resulting class should be type compatible with
     * @param KEY
     *            application name used to pick the mapping file
     * @return The class that is compatible with the required class
     * @throws FrameworkException
     *             Throws a FrameworkException if not able to resolve or operation fails
     */

    public static Class lookupObject(Context context, String symbolicType, String symbolicName, Class requiredClass, String KEY) throws FrameworkException
    {
        try
        {
            Class classObj = Class.forName(lookupClassName(context, symbolicType, symbolicName, KEY));

            // The mapped class must be assignable to requiredClass. Otherwise a ClassCastException
            // is raised and wrapped.
            if (!requiredClass.isAssignableFrom(classObj))
            {
                String errorStr = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                               context.getLocale(),
                                                               "emxFramework.FrameworkUtil.Error_NotSubClass"
                                                               );
                throw new ClassCastException(classObj + errorStr + requiredClass);
            }
            return classObj;
        }
        catch (FrameworkException e)
        {
            // Just rethrow the exception
            throw e;
        }
        catch (Exception e)
        {
            // Convert the exception into a framework exception
            throw new FrameworkException(e);
        }
    }
    /**
     * Encodes the parameter values of the query string of the given URL.
     */
    public static String encodeURLParamValues(String url)
    {
        int queryPos = url.indexOf("?");
        // A URL without '?' is returned unchanged, and the part before '?' is never encoded.
        if (queryPos == -1)
        {
            return url;
        }

        int len = url.length();

        String URLPart = url.substring(0, queryPos);
        String queryString = url.substring(queryPos + 1, len);

        String retVal = "";
        String encodedQueryString = "";
        String paramName = "";
        String paramVal = "";
        String param = "";
        // Several parameters are only recognised when '&' appears after the first character of the
        // query string.
        if (queryString.indexOf("&") > 0)
        {
            StringTokenizer paramTokens = new StringTokenizer(queryString, "&");
            for (int i = 0; paramTokens.hasMoreTokens(); i++)
            {
                param = paramTokens.nextToken();
                paramName = "";
                paramVal = "";
                // The name and value are encoded separately. A token without '=' after its first
                // character is kept as it is. Empty tokens between "&&" are dropped.
                if (param.indexOf("=") > 0)
                {
                    paramName = param.substring(0, param.indexOf("="));
                    paramVal = param.substring(param.indexOf("=") + 1, param.length());

                    param = XSSUtil.encodeForURL(paramName) + "=" + XSSUtil.encodeForURL(paramVal);
                }

                if (i == 0){
                    encodedQueryString += param;
                }else{
                    encodedQueryString += "&" + param;
                }
            }
        }
        else if (queryString.indexOf("=") > 0)
        {
            // With a single parameter only the value is encoded, not the name.
            String paramValNew = queryString.substring(queryString.indexOf("=") + 1, queryString.length());
            paramValNew = XSSUtil.encodeForURL(paramValNew);

            encodedQueryString = queryString.substring(0, queryString.indexOf("=")) + "=" + paramValNew;
        }
        else
            encodedQueryString = queryString;

        retVal = URLPart + "?" + encodedQueryString;

        return retVal;

    }

    /**
     * Encodes the given string using XSSUtil.encodeForURL.
     */
    public static String encodeURL(String urlStr)
    {
        return XSSUtil.encodeForURL(urlStr);
    }

    /**
     * Function that checks if the specified suite is registered or not.
     * Only the Suites that are installed on the system are fetched; the result is cached in the session.
     * Suite Application pass the string of format "eServiceSuiteXXX",where XXX is the Suite Application Name
     * @param context Context required
     * @param session HttpSession required
     * @param suiteName suite Application Name
     * @return boolean
     *
     */
    public static boolean isThisSuiteRegistered(Context context, HttpSession session, String suiteName) throws MatrixException
    {
        boolean isRegistered = false;
        StringList suiteList= new StringList();
        Hashtable suiteHashTable = new Hashtable();
        // The suite set is built once per HTTP session and reused. Suites registered later are not
        // seen until a new session.
        suiteHashTable = (Hashtable)session.getAttribute("_userSuitesHash");
        if(suiteHashTable == null) {
            suiteHashTable = new Hashtable();
            suiteList = getAbsUserSuites(context);
            for(int i=0; suiteList != null && i<suiteList.size(); i++) {
                suiteHashTable.put((String)suiteList.get(i),"");
            }
            session.setAttribute("_userSuitesHash", suiteHashTable);
        }
        // suiteName must carry the "eServiceSuite" prefix to match the stored keys.
        if( suiteHashTable.containsKey(suiteName) ) {
            isRegistered = true;
        }
        return isRegistered;
    }
    private static StringList getAbsUserSuites(Context context) throws MatrixException
    {
        Object args[] = null;

        try
        {
                MQLCommand mql = new MQLCommand();
                mql.executeCommand(context, "execute program $1",
                                    new String[] {"eServiceHelpAbout.tcl"});

                String result = mql.getResult();

                // The generator output starts with a status character. "1|message" is an error,
                // and a lone "0" means no suites.
                String checkResult = result.substring(0,1);
                if (checkResult.equals("1")){
                            int index = result.indexOf("|");
                            String error = result.substring(index+1);
                            throw new MatrixException(error);
                }
                else if (checkResult.equals("0") && result.length() == 1){

                            return null;
                }

                // After the two status characters, the output alternates name|version. Only names
                // are kept, each with "eServiceSuite" put in front. Example: "0|Foo|1|Bar|2" gives
                // eServiceSuiteFoo and eServiceSuiteBar.
                StringTokenizer st = new StringTokenizer(result.substring(2), "|");
                StringList versionList = new StringList();
                boolean arrayIndex = true;
                while(st.hasMoreTokens()) {
                    String nextToken = (String) st.nextElement();
                    if (arrayIndex)
                    {
                        versionList.addElement("eServiceSuite" + nextToken.trim());
                        arrayIndex = false;
                    }
                    else
                        arrayIndex = true;
                }
                return versionList;
        } catch(Exception e){
            throw new MatrixException(e.toString());
        }
    }


/**
     * The method returns the external version of the application.
     * External Application version should be defined atleast for the Application which Invokes
     * or Administrator has enabled the Feature
     * @param Context context - the eMatrix <code>Context</code> object
     * @param String applicationName - Name of the Application
     * @returns external version based on the user defined properties
     * @throws FrameworkException
     */
    public static String getApplicationVersion(Context context, String appName) throws FrameworkException
    {
        String result = null;
        String appNameList = null;
        String appVersion = "appVersion"+appName;
        String forFeatureVersion = "featureVersion"+appName;

        String featureVersion =  PropertyUtil.getAdminProperty(context,"program","eServiceSystemInformation.tcl",forFeatureVersion);

        appNameList =  PropertyUtil.getAdminProperty(context,"program","eServiceSystemInformation.tcl",appVersion);
        String defProductBuild =  PropertyUtil.getAdminProperty(context,"program","eServiceSystemInformation.tcl","version");
        String propString = null;

       MessageFormat format = new MessageFormat("{0}.{1}");
       Object[] objs = null;

       try{

           // A featureVersion property takes precedence over appVersion. Without either, the
           // application is reported as absent.
           if ((featureVersion !=null) && !("".equalsIgnoreCase(featureVersion)))
           {
               appNameList = featureVersion;
        }else if( (appNameList == null) || "".equalsIgnoreCase(appNameList) ) {
               String error = "Application with name " +appName+ " is not present on the system";
               throw new FrameworkException(error);
        }

           try
              {
                   // MessageFormat "{0}.{1}" keeps the text before the first dot, so "A.B.C" gives
                   // "A". A value without a dot fails to parse and is used whole.
                   objs = format.parse(appNameList);
                   appNameList = (String)objs[0];
              }
              catch (ParseException e)
              {
                  // appNameList is already set
              }
            propString =EnoviaResourceBundle.getProperty(context,"emxFramework.HelpAbout.Version."+appNameList);
            // When no version string exists for the application, the general "version" property is
            // used, cut at its first dot in the same way.
            if ( (propString == null) || "".equalsIgnoreCase(propString) )
            {
                 try
                  {
                       objs = format.parse(defProductBuild);
                       defProductBuild = (String)objs[0];
                  }
                  catch (ParseException e)
                  {
                       // defProductBuild is already set
                 }
                 propString =EnoviaResourceBundle.getProperty(context,"emxFramework.HelpAbout.Version."+defProductBuild);
            }

           if ( (propString == null) || "".equalsIgnoreCase(propString) )
           {
                      throw new FrameworkException("External version string is not defined by the administrator");
                    }
        result = propString;
        }catch(Exception e) {
                  // Every failure is rethrown with only its message, so the original cause is not
                  // kept.
                  throw new FrameworkException(e.getMessage());
           }
        return result;
    }

    /**
     * The method checks if specified suite is registered or not.
     * Optionally sets the global MX_TREE_MENU environment variable depending on the result.
     * @param Context context - the eMatrix <code>Context</code> object
     * @param suite the appVersion property name of the suite
     * @returns true or false depending upon if suite is registered or not.
     * @throws none
     *
     */
    public static boolean isSuiteRegistered(Context context, String suite, boolean setEnvFlag, String treeMenuUnRegConst, String treeMenukRegConst){

        boolean isRegistered = false;
    String excep = "";
    try{
        // The featureVersion form of the name is checked first, and the given name only when that
        // is empty.
        String appVersion = findAndReplace(suite, "appVersion", "featureVersion");

        String resultAppVersion = MqlUtil.mqlCommand(context,"print program $1 select $2 dump",new String[]{"eServiceSystemInformation.tcl", "property["+appVersion+"].value"});

        String resultSuite      = "";

        if(resultAppVersion!=null && resultAppVersion.length()!=0){
            isRegistered = true;
        } else{
          resultSuite = MqlUtil.mqlCommand(context,"print program $1 select $2 dump",new String[]{"eServiceSystemInformation.tcl", "property["+suite+"].value"});

          if ((resultSuite!=null) && (resultSuite.trim().length()!=0)){
                isRegistered = true;
          }
        }

        if (setEnvFlag){
            String sql = "set env global MX_TREE_MENU $1";
            String treeMenu;
            if (isRegistered){
                treeMenu = treeMenukRegConst;
            } else{
                treeMenu = treeMenuUnRegConst;
            }
            MQLCommand mql = new MQLCommand();
            mql.open(context);
            mql.executeCommand(context, sql, new String[]{treeMenu});
            mql.close(context);

        }
        } catch(Exception ce){
    }
    // Any failure, including MQL errors, returns false.
    return isRegistered;
    }
    /**
     * The method returns the string, where occurence of find string is replaced with replace string
     * @param String orig - the String passed for operation.
     * @param find The string to find
     * @param replace The string to be replaced
     * @returns string with find string replaced
     * @throws none
     *
     */

  public static String findAndReplace( String orig, String find, String replace ) {


     int start = 0;
     int get = 0;
     StringBuffer out= new StringBuffer(orig.length());
     // find must not be empty. indexOf("") returns start, and start would never advance.
     while( (get=orig.indexOf(find,start)) != -1 ) {
        out.append(orig.substring(start,get));
        out.append(replace);
        start = get + find.length();
     }
     out.append(orig.substring(start));
     return out.toString( );
  }


  /**
   * The method returns the string, where occurence of find string is replaced with replace string
   * This method also does the find and replace for difference in case also.
   *
   * @param String orig - the String passed for operation.
   * @param find The string to find
   * @param replace The string to be replaced
   * @returns string with find string replaced
   * @throws none
   *
   */

   public static String findAndReplaceWithIgnoreCase( String orig, String find, String replace ) {
     int start = 0;
     int get = 0;


     StringBuffer out= new StringBuffer(orig.length());
     // Matching ignores case only when lower-casing keeps the length unchanged. Otherwise
     // positions found in the lower-cased copy would not line up with orig, so the match falls
     // back to exact case.
     int origLen = orig.toLowerCase().length();
     int origLen1 = orig.length();
     boolean lenFlag = false;
     if(origLen == origLen1){
         lenFlag = true;
     }

     while( true ) {
        if(lenFlag){
            get=orig.toLowerCase().indexOf(find.toLowerCase(),start);
        }else{
            get=orig.indexOf(find,start);
        }
        if(get == -1)
            break;
        out.append(orig.substring(start,get));
        out.append(replace);
        start = get + find.length();
     }
     out.append(orig.substring(start));
     return out.toString( );
  }



    /**
         * Encoding  HREF tags inside a JSP code.
         *
         * @param String urlStr - the URL string that you intend to place inside a JSP page in an anchor tag.
         * @return String. Encoded URL String
         * @throws           none
         */
        public static String encodeHref(HttpServletRequest request, String urlStr) {
    String userAgent = request.getHeader("User-Agent");
    if(userAgent == null)
		userAgent = "";
    if(EnoviaBrowserUtility.is(request, EnoviaBrowserUtility.Browsers.IE))
        {
                        urlStr = encodeURLParamValues(urlStr);
                } else {
                    if(userAgent.indexOf("Mozilla/4") == -1){
		                urlStr = encodeURLParamValues(urlStr);
		            }
		        }
    return urlStr;
        }

        /**
         * This method is responsible for getting the sum of the mumerical values in a string list
         *
         * @param strarray the string array
         * @return the sum of all values as a String.
         */

        public static String getSum(Context context, Locale locale, StringList strarray) throws FrameworkException {
            // Assigning a default to avoid a null value

            BigDecimal total = new BigDecimal("0");

            // Non-numeric entries count as zero, and a null list sums to "0". Example: ["1.5",
            // "x", "2"] gives "3.5".
            try {
                if (strarray != null) {

                    BigDecimal value = new BigDecimal("0.0");

                    for (int i = 0; i < strarray.size(); i++) {

                        String strValue = (String) strarray.get(i);

                        try {
                            value = new BigDecimal(strValue);
                        }
                        catch (Exception ignore) {
                            // non-numeric values count as zero
                            value = new BigDecimal("0");
                        }

                        total = total.add(value);
                    }
                }
            }
            catch (Exception exp) {
                throw new FrameworkException("FrameworkUtil:getSum : "+exp.toString());
            }
            return total.toString();
        }



        /**
         * This method is responsible for calculating the average of the mumerical values in a string array
         * Default the number of digits after decimal take to the value of the property
         * emxFramework.TableCalculations.DecimalPrecision
         * @param context the eMatrix <code>Context</code> object
         * @param locale object representing the locale
         * @param strarray the string array
         * @return the average of all the numerical values as a String.
         */
        public static String getAverage(Context context, Locale locale, StringList strarray) throws FrameworkException {
          // The default of 5 decimal places applies when the property is missing or not an
          // integer.
          int limit = 5;
          try {
            String value = EnoviaResourceBundle.getProperty(context, "emxFramework.TableCalculations.DecimalPrecision");
            limit = Integer.parseInt(value);
          }
          catch (Exception ignore) {
            // if no/invalid limit is set, use the default value
          }
          return getAverage(context, locale, strarray, limit);
        }



        /**
         * This method is responsible for calculating the average of the mumerical values in a string list
         *
         * @param strarray the string array
         * @param limit the number of digits after decimal to take
         * @return the average of all the numerical values as a String.
         */
        public static String getAverage(Context context, Locale locale, StringList strarray, int limit) throws FrameworkException {
            // The sum is divided as a double and then rounded to limit places; -1 keeps every
            // digit. An empty or null list gives "0". Example: ["1", "2", "2"] with limit 2 gives
            // "1.67".
            BigDecimal avg = null;


            try {
                // Get the total as BigDecimal
                avg = new BigDecimal(getSum(context, null, strarray));

                //Calculate the average only if strarray has an element, otherwise set average as zero
                if (strarray != null && strarray.size() > 0) {

                    //Calculate the Average and it as BigDecimal
                    avg = new BigDecimal(avg.doubleValue() / strarray.size());
                }
            }
            catch (Exception exp) {
                throw new FrameworkException("FrameworkUtil:getAverage : "+exp.toString());
            }

            //Format the average value to defined max digits.
            return getFormatedNumber(context, avg.toString(), limit);
        }



        /**
         * This method is responsible for getting the Maximum value from a String list
         *
         * @param strarray the string array
         * @return the maximum value as a String.
         */
        public static String getMaximum(Context context, Locale locale, StringList strarray) throws FrameworkException {
            // A null or empty list gives "0.0". Entries that are not numbers are skipped.
            BigDecimal highest = new BigDecimal("0.0");

            try {
                // Assigning a default value to avoid a null value

                if (strarray != null) {

                    if (strarray.size() > 0) {

                        BigDecimal value = null;

                        highest = null;


                        for (int i = 0; i < strarray.size(); i++) {

                            try {
                                value = new BigDecimal((String) strarray.get(i));

                                if (i == 0 || highest == null) {

                                    highest = value;

                                }
                                else {
                                    if (highest.compareTo(value) < 0) {
                                        highest = value;
                                    }
                                }
                            }
                            // Eating up the exception to display a blank value instead of throwing it to UI
                            catch (Exception exp) {
                            }
                        }
                    }
                }

            }
            catch (Exception exp) {
                throw new FrameworkException("FrameworkUtil:getMaximum : "+exp.toString());
            }
            // When no entry parses, highest stays null and "" is returned.
            String output = "";
            if (highest != null) {
                output = highest.toString();
            }
            return output;
        }


        /**
         * This method is responsible for getting the Minimum value from a String list
         *
         * @param strarray the string array
         * @return the minimum value as a String.
         */
        public static String getMinimum(Context context, Locale locale, StringList strarray) throws FrameworkException {
            // A null or empty list gives "0.0". Entries that are not numbers are skipped, and when
            // none parses, "" is returned.
            BigDecimal lowest = new BigDecimal("0.0");

            try {

                // Assigning a default value to avoid a null value

                if (strarray != null) {

                    if (strarray.size() > 0) {

                        BigDecimal value = null;

                        lowest = null;


                        for (int i = 0; i < strarray.size(); i++) {

                            try {
                                value = new BigDecimal((String) strarray.get(i));
                                if (i == 0 || lowest == null) {
                                    lowest = value;
                                }
                                else {
                                    if (lowest.compareTo(value) > 0) {
                                        lowest = value;
                                    }
                                }

                            }
                            // Eating up the exception to display a blank value instead of throwing it to UI
                            catch (Exception exp) {
                            }


                        }

                    }

                }

            }
            catch (Exception exp) {
                throw new FrameworkException("FrameworkUtil:getMinimum : "+exp.toString());
            }

            String output = "";
            if (lowest != null) {
                output = lowest.toString();
            }
            return output;
        }



        /**
         * This method is responsible for calculating the median of the mumerical values in a string list
         * Default the number of digits after decimal take to the value of the property
         * emxFramework.TableCalculations.DecimalPrecision
         * @param strarray the string array
         * @return the median of all the numerical values as a String.
         */
        public static String getMedian(Context context, Locale locale, StringList strarray) throws FrameworkException {
          int limit = 5;
          try {
            String value = EnoviaResourceBundle.getProperty(context, "emxFramework.TableCalculations.DecimalPrecision");
            limit = Integer.parseInt(value);
          }
          catch (Exception ignore) {
            // if no/invalid limit is set, use the default value
          }
          return getMedian(context, locale, strarray, limit);
        }


        /**
         * This method is responsible for calculating the median of the mumerical values in a string list
         *
         * @param strarray the string array
         * @param context the eMatrix <code>Context</code> object
         * @param limit the number of digits after decimal to take
         * @return the median of all the numerical values as a String.
         */
        public static String getMedian(Context context, Locale locale, StringList strarray, int limit) throws FrameworkException {

            // For an odd count the middle value is taken, for example ["3", "1", "2"] gives 2.0.
            // For an even count the two middle values are averaged, for example ["4", "1", "3",
            // "2"] gives 2.5.
            BigDecimal median = new BigDecimal("0.0");


            try {
                if (strarray != null) {

                    int size = strarray.size();
                    double dArrSorted[];

                    // One value is its own median (0.0 if not numeric), and two values give their
                    // average. Larger lists are sorted as doubles, with non-numbers counting as
                    // 0.0.
                    switch (size) {

                        //If the number of elements in the array is ONE, then this is the median value.
                        case 1:
                            //Assigning the only value in array
                            try { //check if value is numeric
                                median = new BigDecimal((String) strarray.get(0));
                            }
                            catch (Exception nfe) {
                                median = new BigDecimal("0.0");
                            }
                            break;

                            //If there is 2 elements, its always assumed to be the average/mean value
                        case 2:
                            median = new BigDecimal(getAverage(context, null, strarray, limit));
                            break;

                            //If the number of elements is more than 2, get the median value
                        default:

                            //Get the sorted list
                            dArrSorted = getSortedList(context, strarray);

                            //Get the middle most index
                            int indexToFetch = size / 2;


                            //  If the size is odd, fetch the value at index
                            if (size % 2 == 1) {
                                try {
                                    median = new BigDecimal(String.valueOf(dArrSorted[indexToFetch]));

                                }
                                catch (Exception nfe) {
                                    median = new BigDecimal("0.0");
                                }
                            }
                            else {

                                // If the size is even, fetch the average of the value at index and (index - 1) values
                                StringList chunk = new StringList();

                                //Adding the element present at index - 1
                                chunk.add(String.valueOf(dArrSorted[indexToFetch - 1]));

                                //Adding the element present at index
                                chunk.add(String.valueOf(dArrSorted[indexToFetch]));

                                //Calculating average of these 2 values to return its "Double Value"
                                median = new BigDecimal(getAverage(context, null, chunk, limit));

                            }
                    }
                }
            }
            catch (Exception exp) {
                throw new FrameworkException("FrameworkUtil:getMedian : "+exp.toString());
            }


            return median.toString();
        }


        /**
         * This method is responsible for calculating the std deviation of the mumerical values in a string list
         * Default the number of digits after decimal take to the value of the property
         * emxFramework.TableCalculations.DecimalPrecision
         * @param strarray the string array
         * @return the standard deviation of all the numerical values as a String.
         * @throws FrameworkException
         */
        public static String getStandardDeviation(Context context, Locale locale, StringList strarray) throws FrameworkException {
          int limit = 5;
          try {
            String value = EnoviaResourceBundle.getProperty(context, "emxFramework.TableCalculations.DecimalPrecision");
            limit = Integer.parseInt(value);
          }
          catch (Exception ignore) {
            // if no/invalid limit is set, use the default value
          }
          return getStandardDeviation(context, locale, strarray, limit);
        }



        /**
         * This method is responsible for calculating the std deviation of the mumerical values in a string list
         *
         * @param strarray the string array
         * @param context the eMatrix <code>Context</code> object
         * @param limit the number of digits after decimal to take
         * @return the standard deviation of all the numerical values as a String.
         * @throws FrameworkException
         */
        public static String getStandardDeviation(Context context, Locale locale, StringList strarray, int limit) throws FrameworkException {
            // This is the sample deviation: squared differences from the mean are divided by n -
            // 1. Fewer than two values give 0.0.
            BigDecimal stdDeviation = new BigDecimal("0.0");
            BigDecimal val = null;
            BigDecimal average = null;

            try {
                //If array is Valid or has a "Unit Element", return value = 0
                if (strarray != null && strarray.size() > 1) {

                    // get the "Average of the values in the array"
                    average = new BigDecimal(getAverage(context, null, strarray, -1));

                    //Variance = Sum of ((each_value - average) ^ 2) / (Size of array - 1)
                    for (int i = 0; i < strarray.size(); i++) {

                        // Values that are not numbers count as 0 here, just as they do in the
                        // average.
                        String strValue = (String) strarray.get(i);

                        try {
                            //Check if the current value is numeric or not
                            val = new BigDecimal(strValue);

                        }
                        catch (Exception nfe) {
                            //If this is not a nummeric value, do not take into account
                            val = new BigDecimal("0.0");
                        }



                        //Compute the difference between the value and the average
                        BigDecimal diff = (val.subtract(average));

                        //SQUARE THE DIFFERENCE
                        diff = diff.multiply(diff);

                        // Adding to the total value
                        stdDeviation = stdDeviation.add(diff);

                    }

                    // Standard Deviation = square root of Variance
                    average = new BigDecimal((stdDeviation.doubleValue() / (strarray.size() - 1)));
                    // Example: 2, 4, 4, 4, 5, 5, 7, 9 has mean 5 and squared differences summing
                    // to 32. 32 / 7 = 4.571…, and its square root is about 2.138.
                    stdDeviation = new BigDecimal(Math.sqrt(average.doubleValue()));

                }
            }
            catch (Exception exp) {
                throw new FrameworkException("FrameworkUtil:getStandardDeviation : "+exp.toString());
            }

            return getFormatedNumber(context, stdDeviation.toString(), limit);
        }


        /**
         * This method is responsible for sorting the list of values
         *
         * @param context the eMatrix <code>Context</code> object
         * @param strarray the string array
         * @return the sorted double array.
         */
        public static double[] getSortedList(Context context, StringList strarray) throws FrameworkException {

            // A null or empty list gives null. Unparseable entries become 0.0 before sorting.
            double dArrSorted[] = null;

            try {
                double value = 0.0;
                //Converting the vector into a double[] array
                if (strarray != null) {
                    if (strarray.size() > 0) {
                        dArrSorted = new double[strarray.size()];
                        for (int i = 0; i < strarray.size(); i++) {
                            //Typecasting from String to double

                            try {
                                value = Double.parseDouble((String) strarray.get(i));
                                //Setting the double value into the array
                                dArrSorted[i] = value;
                            }
                            catch (Exception nfe) {
                                dArrSorted[i] = 0.0;

                            }

                        }
                        //sorting the array
                        Arrays.sort(dArrSorted, 0, dArrSorted.length);
                    }
                }
            }
            catch (Exception exp) {
                throw new FrameworkException("FrameworkUtil:getSortedList : "+exp.toString());
            }


            return dArrSorted;



        }


        /**
         * This method is responsible for rounding input number to the 'limit' number of digits after decimal.
         *
         * @param context the eMatrix <code>Context</code> object
         * @param inputNo the input number to be formatted
         * @param limit the number of decimal digits after decimal
         * @return the formatted number as a String.
         */
        public static String getFormatedNumber(Context context, String inputNo, int limit) throws FrameworkException {
            // Rounding is HALF_UP and only happens when the value has more decimals than limit.
            // Shorter values are not padded. Example: limit 2 turns "2.345" into "2.35" and leaves
            // "2.5" as it is.
            String formatedVal = inputNo;

            try {

                // A negative limit returns the input untouched, without parsing it.
                if (limit > -1) {

                    //Convert the String to BigDecimal
                    BigDecimal value = new BigDecimal(inputNo);

                    //Check if the scale is greater than the 'limit'
                    if (limit < value.scale()) {
                        //Round the given value to the values numbder of digits after decimal
                        value = value.setScale(limit, BigDecimal.ROUND_HALF_UP);
                        formatedVal = value.toString();
                    }
                    else {
                        formatedVal = value.toString();
                    }

                }
            }
            catch (Exception exp) {
                throw new FrameworkException("FrameworkUtil:getFormatedNumber : "+exp.toString());
            }
            //Send the formatted value
            return formatedVal;
        }

    /**
     * This method fetches data from the MQL command print config !full and returns the data in Hashtable.
     * The return hasttable contains keys as the various section headers from MQL command print config !full,
     * such as
     * 		Properties and Environment variables,
     * 		System Settings,
     * 		Enumerator Limits,
     * 		Tables for BusinessObjectType,
     * 		etc and each one of them with have there corresponding collection of keys and their corresponding value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return Returns a hash table that has data output for MQL command "print config !full"
     * @throws FrameworkException
     */
    public static Hashtable getSystemData(Context context) throws FrameworkException		{

    	Hashtable configData = new Hashtable();

    	try{
    		// initialize variables to be used for MQL command
    		String mql = "print config !full";

    		// the following is to determine if hide sections fields or not
    		String sAdminTablesHeading = "Administration tables";
    		String sVaultTablesHeading = "Tables for vaults and stores";

    		// check Current Loggedin User role
    		Person me = new Person(context.getUser());
    		me.open(context);
    		// The two administration table headings are only broken out for a system
    		// administrator. For other users, those lines are parsed like any other line.
    		boolean bIsOwnerContext = me.isSystemAdmin();
    		me.close(context);

    		// Execute MQL print config !full
    		String mqlRes = MqlUtil.mqlCommand(context, mql, false);

    		// look through results to build up hashtable
    		int u=0;
    		StringTokenizer titledata = null;
    		String key = "";
    		String value = "";
    		StringTokenizer items = new StringTokenizer(mqlRes, "\n");

    		String temp = items.nextToken();
    		// begin parsing section of data
    		while(items.hasMoreTokens()){
    			// A section header has the form "****Title****", and the title between the markers
    			// becomes the key. Example: "****System Settings****" gives "System Settings".
    			if(temp.startsWith("****")){
    				// new section - create new hashtable for entry into returned hashtable
    				Hashtable hashTable = new Hashtable();
    				// get the title and use as key
    				String strKey = temp.substring(4, temp.lastIndexOf("****"));
    				// while more tokens
    				while(items.hasMoreTokens()){
    					temp = items.nextToken();

    					// The inner loop stops at the next header and leaves it in temp, so the
    					// outer loop starts the next section from it without reading another line.
    					if (temp.startsWith("****")){
    						// end of section
    						break;
    					}
    					// paramentized keys and values that start with '=' to leave out '=' sign
    					temp = (temp.startsWith("=")? temp.substring(1, temp.length()): temp);

    					// A "key=value" line is stored under its own key. A leading '=' is
    					// stripped first so that it does not produce an empty key.
    					int iStartValue = temp.indexOf("=");
    					if ( iStartValue != -1) {
    						key = temp.substring(0, iStartValue);
    						value = temp.substring(iStartValue + 1, temp.length());
    					}
    					else if(bIsOwnerContext){
    						// key doesnt contain '=' sign
    						// initialize key with our heading to keep track of data
    						if (temp.equals(sAdminTablesHeading)){
    							// Each table heading starts a group. Following lines without '='
    							// are appended to the heading's value, each followed by '~'.
    							key = temp;
    							value = "";
    						}
    						else if (temp.equals(sVaultTablesHeading)){
    							key = temp;
    							value = "";
    						}
    						// lines following a heading are collected into the heading value
    						if (key.equals(sAdminTablesHeading) && !temp.equals(sAdminTablesHeading)){
    							value +=temp + "~";
    							hashTable.put(key,value);
    							continue;
    						}
    						if (key.equals(sVaultTablesHeading) && !temp.equals(sVaultTablesHeading)){
    							value +=temp + "~";
    							hashTable.put(key,value);
    							continue;
    						}
    						if(!temp.equals(sAdminTablesHeading) && !temp.equals(sVaultTablesHeading)){
    							// normal section parsing
    							key = strKey;
    							// A line without '=' outside a heading is stored under the section
    							// title, so only the last such line in a section remains.
    							value = temp;
    						}
    					}
    					else{
    						// normal section parsing
    						key = strKey;
    						value = temp;
    					}
    					// including into hashtable
    					hashTable.put(key,value);
    				}
    				configData.put(strKey,hashTable);
    			}
    		}//while token has elements
    	}
    	catch(Exception ex){
    		// Parse errors are only logged. Whatever sections were built so far are returned.
    		DebugUtil.debug("Issue in parsing data returned by MQL command :"+ex.toString());
    	}
    	return configData;
    }

    /**
     * Decodes the URL encoded string using the given encoding.
     *
     * @param urlstr
     * @param enc
     * @return the decoded string, or null if nothing was decoded
     * @throws FrameworkException
     */
    public static String decodeURL(String urlstr, String enc)
            throws FrameworkException {

        // Null or empty input gives null, and so does any decoding failure, because the exception
        // is only logged.
        int len = (urlstr != null) ? urlstr.length() : 0;

        byte obuf[] = new byte[len];
        String ostr = null;
        try  {

            for (int i = 0; i < len; i++) {
                obuf[i] = 0;
            }

            int opos = 0;

            if (urlstr != null) {
                for (int j = 0; j < len; j++) {
                    // "%" needs two more characters to be treated as an escape. A '%' within the
                    // last two positions is copied literally.
                    if (urlstr.charAt(j) == '%' && j + 2 < len) {
                        int i1 = Character.digit(urlstr.charAt(j + 1), 16);
                        int i2 = Character.digit(urlstr.charAt(j + 2), 16);

                        // When either character is not a hex digit, both are skipped and nothing
                        // is written for the escape.
                        if (i1 != -1 && i2 != -1) {
                            obuf[opos++] = (byte) ((i1 << 4) + i2);
                        }
                        j += 2;
                    }
                    else if (urlstr.charAt(j) == '+') {
                        // '+' decodes to a space, so "a%20b+c" becomes "a b c".
                        obuf[opos++] = 32;
                    }
                    else {
                        // Other characters are cast to a byte, so only chars up to 0xFF pass
                        // through unchanged.
                        obuf[opos++] = (byte) urlstr.charAt(j);
                    }
                }
            }

            if (opos > 0) {
                ostr = new String(obuf, 0, opos, enc);
            }

        } catch (Exception ex) {
            DebugUtil.debug("Decoding encoded string error:"+ex.toString());
        }
        return ostr;
    }
    /**
     * This method encodes the string using the given encoding format and returns
     * the modified string
     */
    public static String encodeURL(String urlstr, String enc) {

        StringBuffer buffer = new StringBuffer(200);
        String outTempStr;

        if (urlstr != null) {
            int len = urlstr.length();
            char ch;
            for (int i = 0; i < len; i++) {
                ch = urlstr.charAt(i);
                // These characters pass through unchanged, '+' included. A space therefore becomes
                // %20, not '+'. Example: "a b" gives "a%20b".
                if ((ch >= 'a' && ch <= 'z') ||
                        (ch >= 'A' && ch <= 'Z') ||
                        (ch >= '0' && ch <= '9') ||
                        ch == '/' || ch == '?' ||
                        ch == '&' || ch == '=' ||
                        ch == ':' || ch == '.' ||
                        ch == ';' || ch == '@' ||
                        ch == '$' || ch == ',' ||
                        ch == '+' || ch == '-' ||
                        ch == '_' || ch == '*') {
                    buffer.append(urlstr.charAt(i));
                }
                else {
                    buffer.append( encodeChar( ch, enc));
                }
            }
        }
        // Null or empty input gives null, not "".
        return buffer.length() == 0 ? null : buffer.toString();
    }

    private static String encodeChar( char ch, String enc) {

        StringBuffer buffer = new StringBuffer(200);

        String outTempStr = null;
        outTempStr = new Character(ch).toString();

        try {
            // Each byte of the character in encoding enc becomes a '%' and two lower-case hex
            // digits. Example: 'é' in UTF-8 gives "%c3%a9".
            byte[] tmp = outTempStr.getBytes(enc);

            for (int j = 0; j < tmp.length; j++) {
                int tmpInt = (int) tmp[j];
                buffer.append('%');

                // Masking with 0xf keeps the sign bits of a negative byte out of the two hex
                // digits.
                int ch1 = (tmpInt >> 4) & 0xf;
                int ch2 = tmpInt & 0xf;
                buffer.append(Integer.toHexString(ch1));
                buffer.append(Integer.toHexString(ch2));
            }
        } catch(UnsupportedEncodingException uee) {
        }
        return buffer.length() == 0 ? null : buffer.toString();
    }
    /**
     * Encode bytes into base64 format.
     *
     * @param binaryData
     * @param isChunked is this chunks string
     * @return base64 alphabets
     */
    public static byte[] encodeBase64(byte[] binaryData, boolean isChunked)

    {
        Object bitWorkArea;
        // The output size is 4 characters per full 3-byte group, plus 4 more for a partial group.
        // Example: 5 bytes is 40 bits, which is one triplet plus 16 leftover bits, giving 8
        // characters.
        int lengthDataBits = binaryData.length * EIGHTBIT;
        int fewerThan24bits = lengthDataBits % TWENTYFOURBITGROUP;
        int numberTriplets = lengthDataBits / TWENTYFOURBITGROUP;
        byte finalOutput[] = null;
        int encodedDataLength = 0;
        int nbrChunks = 0;

        if (fewerThan24bits != 0)
        {
            encodedDataLength = (numberTriplets + 1) * 4;
        }
        else
        {
            encodedDataLength = numberTriplets * 4;
        }

        // If the output is to be "chunked" into 76 character sections,
        // ensure that the required length is available.
        if (isChunked) {

            // One separator is reserved for each started 76-character line, the last line
            // included. Example: 100 bytes give 136 characters, ceil(136 / 76) = 2 separators, 140
            // bytes in all.
            if (CHUNK_SEPARATOR.length == 0)
                nbrChunks = 0;
            else
                nbrChunks = (int) Math.ceil((float) encodedDataLength / CHUNK_SIZE);
            encodedDataLength += nbrChunks * CHUNK_SEPARATOR.length;
        }
        finalOutput = new byte[encodedDataLength];
        int encodedIndex = 0;
        int dataIndex = 0;
        int i = 0;
        // The first separator goes right after the 76th character. Each later boundary also counts
        // the separator bytes already written.
        int nextSeparatorIndex = CHUNK_SIZE;
        int chunksSoFar = 0;

        byte byte1;
        byte byte2;
        byte byte3;
        byte byte4;
        byte byte5;
        byte byte6;
        byte byte7;
        byte byte8;

        for (i = 0; i < numberTriplets; i++)
        {

            dataIndex = i * 3;
            byte1 = binaryData[dataIndex];
            byte2 = binaryData[dataIndex + 1];
            byte3 = binaryData[dataIndex + 2];
            byte5 = (byte) (byte2 & 0x0F);
            byte4 = (byte) (byte1 & 0x03);
            // For a negative byte, Java's >> shifts the sign bit in from the left; SIGN (0x80 as a
            // byte) selects those bytes. XOR with 0xc0 clears the two bits shifted in, so the
            // index stays within 0–63. Example: byte -1 gives 0x3F, which is 63.
            if ((byte1 & SIGN) == 0)
            {
                byte6 = (byte) (byte1 >> 2);
            }
            else
            {
                byte6 = (byte) (byte1 >> 2 ^ 0xc0);
            }

            if ((byte2 & SIGN) == 0)
            {
                byte7 = (byte) (byte2 >> 4);

            }
            else
            {
                // A shift by 4 brings in four sign bits, and XOR with 0xf0 clears them, so the
                // high nibble of byte2 stays within 0–15.
                byte7 = (byte) (byte2 >> 4 ^ 0xf0);
            }

            if ((byte3 & SIGN) == 0)
            {
                byte8 = (byte) (byte3 >> 6);
            }
            else
            {
                // A shift by 6 brings in six sign bits, and XOR with 0xfc clears them, so the top
                // two bits of byte3 stay within 0–3.
                byte8 = (byte) (byte3 >> 6 ^ 0xfc);
            }
            finalOutput[encodedIndex++] = lookUpBase64Alphabet[byte6];
            // The second character is the low 2 bits of byte1 placed above the high 4 bits of
            // byte2. The third is the low 4 bits of byte2 placed above the top 2 bits of byte3.
            // The fourth is the low 6 bits of byte3.
            finalOutput[encodedIndex++] = lookUpBase64Alphabet[byte7 | (byte4 << 4)];
            finalOutput[encodedIndex++] = lookUpBase64Alphabet[(byte5 << 2) | byte8];
            finalOutput[encodedIndex++] = lookUpBase64Alphabet[byte3 & 0x3F];

            // If we are chunking, let's put a chunk separator down.
            if (isChunked) {
                // this assumes that CHUNK_SIZE % 4 == 0 !
                if (encodedIndex == nextSeparatorIndex) {
                    System.arraycopy(CHUNK_SEPARATOR, 0, finalOutput, encodedIndex, CHUNK_SEPARATOR.length);
                    chunksSoFar++;
                    // The next boundary is 76 characters further on, measured in output bytes that
                    // include the separators written so far. Example: after one separator it is 76
                    // * 2 + 1 * 2 = 154.
                    nextSeparatorIndex = (CHUNK_SIZE * (chunksSoFar + 1)) + (chunksSoFar * CHUNK_SEPARATOR.length);
                    encodedIndex += CHUNK_SEPARATOR.length;
                }
            }
        }

        // form integral number of 6-bit groups
        dataIndex = i * 3;
        // 8 leftover bits give two characters followed by "==".
        if (fewerThan24bits == EIGHTBIT)
        {
            byte1 = binaryData[dataIndex];
            byte4 = (byte) (byte1 & 0x03);
            if ((byte1 & SIGN) == 0)
            {
                byte6 = (byte) (byte1 >> 2);
            }
            else
            {
                byte6 = (byte) ((byte1 >> 2) ^ 0xc0);
            }
            finalOutput[encodedIndex++] = lookUpBase64Alphabet[byte6];
            finalOutput[encodedIndex++] = lookUpBase64Alphabet[byte4 << 4];
            finalOutput[encodedIndex++] = PAD;
            finalOutput[encodedIndex++] = PAD;
        }
        else if (fewerThan24bits == SIXTEENBIT)
        {
            // 16 leftover bits give three characters followed by a single "=".
            byte1 = binaryData[dataIndex];
            byte2 = binaryData[dataIndex + 1];
            byte5 = (byte) (byte2 & 0x0F);
            byte4 = (byte) (byte1 & 0x03);
            if ((byte1 & SIGN) == 0)
            {
                byte6 = (byte) (byte1 >> 2);
            }
            else
            {
                byte6 = (byte) ((byte1 >> 2) ^ 0xc0);
            }
            if ((byte2 & SIGN) == 0)
            {
                byte7 = (byte) (byte2 >> 4);
            }
            else
            {
                byte7 = (byte) ((byte2 >> 4) ^ 0xf0);
            }
            finalOutput[encodedIndex++] = lookUpBase64Alphabet[byte6];
            finalOutput[encodedIndex++] = lookUpBase64Alphabet[byte7 | (byte4 << 4)];
            finalOutput[encodedIndex++] = lookUpBase64Alphabet[byte5 << 2];
            finalOutput[encodedIndex++] = PAD;

        }
        // Finally, add the chunk separator to the end as well.
        if (isChunked) {
            // When the last line ends short of 76 characters, the loop wrote no separator for it.
            // It goes into the final two slots reserved by the length calculation.
            if (chunksSoFar < nbrChunks) {
                System.arraycopy(CHUNK_SEPARATOR, 0, finalOutput, encodedDataLength - CHUNK_SEPARATOR.length,
                                 CHUNK_SEPARATOR.length);
            }
        }

        return finalOutput;
    }
    /**
     * This method collect required data for the method analyzeDB
     * @param language
     */
    public static Hashtable getAnalyzeDBData(Context context, String language)
    throws FrameworkException {
      try {
         Hashtable data = new Hashtable();

         // Add Keys
         StringList keys = new StringList(4);
         Locale lc = null;
         // The language code picks the locale for every label in the report.
         lc = new Locale(language);
         keys.add(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.SystemInformation",lc));
         keys.add(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.CoreUserInformation",lc));
         keys.add(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.AEFRegisteredUsers",lc));
         keys.add(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.IntegrationsInformation",lc));

         // Store keys
         data.put("Keys", keys);

         // Retrieve Internationalized strings
         String notdetected = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NotDetected",lc);
         String detected = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.Detected",lc);
         String suspected = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.Suspected",lc);
         String noremote = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoRemote",lc);
         String noforeign = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoForeign",lc);
         String nosite = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoSite",lc);
         String connect = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.Connect",lc);
         String server = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.Server",lc);
         String nojpo = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoJPO",lc);
         String jpo = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.JPO",lc);
         String noroles = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoRoles",lc);
         String nointegrations = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoIntegrations",lc);

         String record = "";

         String propsTCL = "eServiceSystemInformation.tcl";

         MQLCommand mql = new MQLCommand();

         /////////////////////////////// LCD //////////////////////////////

         // Get a list of all vaults
         StringList vaults = getVaultNames(context, true, false);

         // Initialize empty strings
         String server_lcd = "";
         String interface_lcd = "";
         String sMyServer = "";
         String sMyInterface = "";

         // For each vault check for server or interface attribute
         Iterator i = vaults.iterator();
         // A vault with a server value is listed only under LCD and is not also checked for an
         // interface.
         while(i.hasNext()){
            String vaultName = (String)i.next();
            // Obtain value of server attribute for the current vault
            sMyServer = MqlUtil.mqlCommand(context,"print vault $1 select $2 dump",new String[]{vaultName,"server"}).trim();

            if (!"".equals(sMyServer)){
               if (!"".equals(server_lcd))
               {
                   server_lcd+=",";
               }
               server_lcd+=vaultName;
               continue;
            }
            // Obtain value of interface attribute for the current vault
            sMyInterface = MqlUtil.mqlCommand(context,"print vault $1 select $2 dump",new String[]{vaultName,"interface"}).trim();
            if (!"".equals(sMyInterface)) {
               if (!"".equals(interface_lcd)) {
                   interface_lcd+=",";
               }
               interface_lcd+=vaultName;
            }
         }

         // Do we have any vaults with a server attribute
         if ("".equals(server_lcd)) {
            data.put("LCD", noremote);
            data.put("LCDFound", notdetected);
         } else {
            data.put("LCD", server_lcd);
            data.put("LCDFound", detected);
         }

         // Do we have any vaults with a interface attribute
         if ("".equals(interface_lcd)) {
            data.put("Adaplet", noforeign);
            data.put("AdapletFound", notdetected);
         } else {
            data.put("Adaplet", interface_lcd);
            data.put("AdapletFound", detected);
         }

        ////////////////////////////////// RDO //////////////////////////////////

        // Initialize remote site declaration
        String remotesites = "";
        Store store = null;

        // Get a list of all stores
        Iterator ii = Store.getStores(context, true).iterator();
        while (ii.hasNext()) {
            store = (Store) ii.next();
            // Get store name
            String temp = store.getName();

            // Get the description of this store
            String remotesite = MqlUtil.mqlCommand(context,"print store $1",new String[]{temp}).trim();

            // Do we have an FCS site
            if (remotesite.indexOf("fcs url") >= 0) {
               // Stores and locations count as FCS sites when their printout contains "fcs url".
               if (!"".equals(remotesites)) {
                   remotesites+=",";
               }
               remotesites+=temp;
            }
         }

         // Obtain all Locations
         mql.executeCommand(context, "list location");
         String results = (mql.getResult()).trim();
         StringTokenizer sRecords = new StringTokenizer(results, "\n");
         while(sRecords.hasMoreTokens()) {
            String location = sRecords.nextToken();
            // Get the description of this location
            String remotesite = MqlUtil.mqlCommand(context,"print location $1",new String[]{location}).trim();
            // Do we have an FCS site
            if (remotesite.indexOf("fcs url") >= 0) {
               if (!"".equals(remotesites)) {
                   remotesites+=",";
               }
               remotesites+=location;
            }
         }

         // Do we have any remote sites
         if ("".equals(remotesites)) {
            data.put("FCS", nosite);
            data.put("FCSFound", notdetected);
         } else {
            data.put("FCS", remotesites);
            data.put("FCSFound", detected);
         }

        /////////////////////////// MRM ///////////////////////////

        // Initialize record count
        int totalConnected = 0;

        // Obtain all Servers
        mql.executeCommand(context,"list server");
        results = (mql.getResult()).trim();
        sRecords = new StringTokenizer(results, "\n");
        while (sRecords.hasMoreTokens()) {
            String sServer = sRecords.nextToken();
            // Obtain value of connect attribute for the current server
            String m = MqlUtil.mqlCommand(context,"print server $1 select $2 dump",new String[]{sServer,"connect"}).trim();

            // A server counts when its connect value is not empty.
            if (!"".equals(m)) {
               totalConnected++;
            }
        }

        StringBuffer replStr = new StringBuffer(64);
        replStr.append(totalConnected);
        replStr.append(" ");
        replStr.append(connect);
        replStr.append(" ");
        replStr.append(totalConnected);
        replStr.append(" ");
        replStr.append(server);

         if (totalConnected == 0) {
            data.put("Replication", replStr.toString());
            data.put("ReplicationFound", notdetected);
         } else {
            data.put("Replication", replStr.toString());
            data.put("ReplicationFound", detected);
         }

        ////////////////////////////////// JPO ///////////////////////////////

        // Obtain all programs
        mql.executeCommand(context,"list program * select isjavaprogram property[installer].value dump |");
        String sADKRecords = (mql.getResult()).trim();

        StringTokenizer sADKRecordsTokens = new StringTokenizer(sADKRecords, "\n");

        // Initialize record count, no records intially
        int adkCount = 0;
        while(sADKRecordsTokens.hasMoreTokens()) {
            String sADKRecord = sADKRecordsTokens.nextToken();

            StringTokenizer tokens = new StringTokenizer(sADKRecord, "|");
            // Only Java programs count. Any first field other than "FALSE" is taken as a Java
            // program.
            boolean bIsJava = "FALSE".equals(tokens.nextToken())?false:true;

            // only java programs are reported
            if (!bIsJava) continue;

            // Get installer prop
            String sInstaller = "";
            if(tokens.hasMoreTokens()){
                sInstaller = tokens.nextToken().trim();
            }

            // A program with no installer property, or one not in _MX_INSTALLERS, is counted as a
            // custom JPO.
            if (!_MX_INSTALLERS.contains(sInstaller))    {
                // if installer property does not exist or not respresented then its a JPO that we
                // need to report.
                adkCount++;
            }
        }

         if (adkCount > 0) {
            data.put("ADK", adkCount + " " + jpo);
            data.put("ADKFound", suspected);
         } else {
            data.put("ADK", nojpo);
            data.put("ADKFound", notdetected);
         }

        ///////////////////////// Core Users /////////////////////////

        mql.executeCommand(context,"list person");
        results = (mql.getResult()).trim();
        sRecords = new StringTokenizer(results, "\n");

        // The count starts from all persons, minus installed users and inactive ones. Installed
        // users are also left out of the persons list.
        int coreUsers = sRecords.countTokens();
        int inactive = 0;
        MapList persons = new MapList(sRecords.countTokens());
        String uname = "";
        while(sRecords.hasMoreTokens()) {
            // Get name of user
            uname = sRecords.nextToken();
            // Installed users are not counted in core users
            if (_MX_INSTALLED_USERS.contains(uname)){
                coreUsers--;
                continue;
              }
            String m = MqlUtil.mqlCommand(context,"print person $1 select $2 dump",new String[]{uname,"inactive"}).trim();

            HashMap map = new HashMap(2);
            map.put("name",uname);
            if ("TRUE".equalsIgnoreCase(m))    {
                    coreUsers--;
                    inactive++;
                    map.put("active","false");
            } else {
                    map.put("active","true");
            }
            persons.add(map);
        }
        data.put("CoreActiveUsers", String.valueOf(coreUsers));
        data.put("CoreInactiveUsers", String.valueOf(inactive));

        ////////////////////////////////// Registered Application Users //////////////////////////////////

        // Initialize string to contain list of registered applications.
        StringList registeredSuites = new StringList();
        String currentSuite = "";

        // Obtain list of registered applications
        mql.executeCommand(context, "print program $1 select property dump $2",new String[]{"eServiceSystemInformation.tcl","|"});
        String sPropertyRecords = (mql.getResult()).trim();

        // Obtain the list of props attached to program.
        StringTokenizer sPropsRecords = new StringTokenizer(sPropertyRecords, "|");
        while(sPropsRecords.hasMoreTokens()) {
            // Obtain next prop
            String sPropRecord = sPropsRecords.nextToken();
            // Determine if prop is an application.
            if (!sPropRecord.startsWith("appVersion"))
            {
                continue;
            }
            // obtain the application name
            currentSuite = sPropRecord.substring(10,sPropRecord.indexOf(" "));
            // The suite name is the text between "appVersion" (10 characters) and the first space.
            // Example: "appVersionFoo value 1" gives "Foo".
            if (currentSuite.equals("CommonComponents")) continue;
            if (currentSuite.equals("Framework")){
                registeredSuites.add("Application Exchange Framework");
            } else {
                registeredSuites.add(currentSuite);
            }
        }

        MapList appname = new MapList();

        i = registeredSuites.iterator();
        while(i.hasNext()){
            HashMap map = new HashMap(registeredSuites.size());

            currentSuite = (String) i.next();

            map.put("name",currentSuite);

            // General filtering of the roles
            if (currentSuite.equals("Application Exchange Framework")) {
               // Framework reuses the core user totals instead of counting by roles.
               map.put("active",String.valueOf(coreUsers));
               map.put("inactive",String.valueOf(inactive));
               appname.add(map);
            } else {

            String mqlRet      = "";
            // Obtain value of suite roles preference
            String roles = "eServiceSuite" + currentSuite + ".Roles";
            // A suite without a Roles property is reported with the "no roles" label and an empty
            // inactive count.
            try{
                mqlRet = EnoviaResourceBundle.getProperty(context,roles);
            }catch(Exception ex){
                mqlRet ="";
            }
            boolean found=false;
            StringList listroles = new StringList();
            if (mqlRet != null && !("".equals(mqlRet)))
            {
                found=true;
                StringTokenizer sRolesRecord = new StringTokenizer(mqlRet, ",");
                while(sRolesRecord.hasMoreTokens()) {
                    listroles.add(PropertyUtil.getSchemaProperty(context,sRolesRecord.nextToken()));
                }
            }

            Iterator h = persons.iterator();
            int count1=0, count2=0;
            // Count the active and inactive users assigned to the suite roles
            while(h.hasNext()) {
               HashMap person = (HashMap) h.next();

               mqlRet = "";
               uname=(String)person.get("name");
               mqlRet = MqlUtil.mqlCommand(context,"print person $1 select $2 dump $3",new String[]{uname, "assignment","|"}).trim();
               sPropsRecords = new StringTokenizer(mqlRet, "|");
               while(sPropsRecords.hasMoreTokens()) {
                  String role = sPropsRecords.nextToken();
                  // A person is counted at most once per suite, as active or inactive, on the
                  // first matching role.
                  if (listroles.contains(role)){
                     if ("true".equals((String)person.get("active"))) {
                         count1++;
                     break;
                     }
                     else {
                        count2++;
                     break;
                     }
                  }
               }
            }
            if (found==false){
               map.put("active", noroles);
               map.put("inactive","");
            } else {
               map.put("active",String.valueOf(count1));
               map.put("inactive",String.valueOf(count2));
             }
             appname.add(map);
          }
        }
         data.put("AppData",appname);

        ////////////////////////////////// Registered IEF Users //////////////////////////////////

        HashMap usercount= new HashMap(1);

        currentSuite = "IntegrationFramework";
        // Obtain list of registered IEF users
        String roles = "";
        String mqlRet="";
        roles = "eServiceSuite" + currentSuite + ".Roles";
        try{
            mqlRet= EnoviaResourceBundle.getProperty(context,roles);
        }catch(Exception ex){
            mqlRet ="";
        }

        StringList mqlrole = new StringList();
        // Store roles in manageable array
        if (mqlRet!=null && !("".equals(mqlRet))) {
            StringTokenizer sRolesRecord = new StringTokenizer(mqlRet, ",");
            while(sRolesRecord.hasMoreTokens()) {
                mqlrole.add(PropertyUtil.getSchemaProperty(context,sRolesRecord.nextToken()));
            }
        }

        // IEF users are counted the same way as the suite users, against the IntegrationFramework
        // roles.
        Iterator h = persons.iterator();
        int count1=0, count2=0;
        // Count the active and inactive users assigned to the IEF roles
        while(h.hasNext()) {
            HashMap person = (HashMap) h.next();
            mqlRet = "";
            uname=(String)person.get("name");
            mqlRet = MqlUtil.mqlCommand(context,"print person $1 select $2 dump $3",new String[]{uname,"assignment","|"}).trim();
            sPropsRecords = new StringTokenizer(mqlRet, "|");
            while(sPropsRecords.hasMoreTokens()) {
               String role = sPropsRecords.nextToken();
               if (mqlrole.contains(role)){
                  if ("true".equals((String)person.get("active"))) {
                          count1++;
                  break;
                  }
                  else {
                     count2++;
                  break;
                  }
               }
            }
         }
         usercount.put("total",String.valueOf(count1+count2));
         usercount.put("active",String.valueOf(count1));
         usercount.put("inactive",String.valueOf(count2));

        data.put("IEF Users", usercount);

        /////////////////////////////////// Installed Integrations ///////////////////////////////////

        // append data in this array
        StringList integrations = new StringList();

        boolean found = false;

        // Obtain list of all current Global Config Objects
        String m = MqlUtil.mqlCommand(context,
                                  "temp query bus $1 $2 $3 where $4 select $5 dump $6",
                                  new String[]{(PropertyUtil.getSchemaProperty(context,"type_MCADInteg-GlobalConfig")),"*", "*","revision == last","id" ,"|"});
        if (!UIUtil.isNullOrEmpty(m)) {
            sRecords = new StringTokenizer(m, "\n");
            while(sRecords.hasMoreTokens()) {
                String strCurrent = (sRecords.nextToken());
                StringTokenizer token = new StringTokenizer(strCurrent, "|");
                // The second '|' field of each line is listed as an integration.
                token.nextToken();
                integrations.add(token.nextToken());
                found = true;
            }
        }

        // With no global config objects, the list holds only the "no integrations" label.
        if (!found){
            integrations.add(nointegrations);
        }

        data.put("Installed Integrations", integrations);
        return data;
      }
      catch (Exception ex) {
         throw new FrameworkException (ex);
      }
    }
    /**
     * This method return corresposing data type for the attribute like integer,string,real,timestamp,boolean
     * 
     * @param context
     * @param type
     * @return
     */
    public static String getAttributeDataType(Context context, short type)
        {
            // inquire the data type of the listed attributes
            String sDataType = "";
            // Codes outside 0–5 give an empty string.
            switch (type) {
                case 0:
                    sDataType = "undefined";
                break;
                case 1:
                    sDataType = "string";
                break;
                case 2:
                    sDataType = "integer";
                break;
                case 3:
                    sDataType = "real";
                break;
                case 4:
                    sDataType = "timestamp";
                break;
                case 5:
                    sDataType = "boolean";
                break;
            }
            return sDataType;
        }




    /**
     * This method encodes every character that is not a letter or a digit using the given encoding format
     * and returns the modified string
     */
    public static String encodeNonAlphaNumeric(String urlstr, String enc) {

        StringBuffer buffer = new StringBuffer(200);
        String outTempStr;

        if (urlstr != null) {
            int len = urlstr.length();
            char ch;
            for (int i = 0; i < len; i++) {
                ch = urlstr.charAt(i);
                // Only ASCII letters and digits are kept. Everything else is percent-encoded, for
                // example "a-b" gives "a%2db".
                if ((ch >= 'a' && ch <= 'z') ||
                        (ch >= 'A' && ch <= 'Z') ||
                        (ch >= '0' && ch <= '9')) {
                    buffer.append(urlstr.charAt(i));
                }
                else {
                    buffer.append( encodeChar( ch, enc));
                }
            }
        }
        return buffer.length() == 0 ? null : buffer.toString();
    }
    
    /**
     * Returns the schema versions, installed hot fixes and conversions run, read from the system information program.
     * @param context
     * @return
     * @throws Exception
     */
    public static Hashtable getAdvancedHelpInfo(Context context ) throws Exception {
            
        String sRecords  = "";
        String mql       = "print program $1 select property dump $2";
        MQLCommand mqlc  = new MQLCommand();
        TreeMap conversionMap = new TreeMap(new AppVersionUtil(context, "Framework"));
        HashMap schemaMap = new HashMap();
        HashMap hotFixMap = new HashMap();
        String frameworkVersion = "";
        Hashtable data = new Hashtable();
        
            // MQL failures are ignored here, so an error gives three empty maps instead of an
            // exception.
            try{
            mqlc.open(context);
            mqlc.executeCommand(context, mql, new String[]{"eServiceSystemInformation.tcl","|"});
            sRecords = mqlc.getResult();
            mqlc.close(context);
            }
            catch(Exception ignore){
            }
            
            StringTokenizer token = new StringTokenizer(sRecords, "|");
            while(token.hasMoreElements()){
                String key = "";
                String value = "";
                String sVal = token.nextToken();
            String sValue= "";
			// Each property record is split on whitespace. The last word is the value, and the
			// words before the word "value" form the key. Example: "appSchemaFoo value 3" gives
			// key "appSchemaFoo" and value "3".
			String strArrayPropVal[] = sVal.split("\\s");
			int noOfTokens = strArrayPropVal.length;
			sValue = strArrayPropVal[noOfTokens-1];
			
			// to incldude key values with spaces
			for(int i=0;i<noOfTokens; i++){
			    if(strArrayPropVal[i].equalsIgnoreCase("value")){
			    	break;
			    }
			    if(i==0){
			    	key=strArrayPropVal[i];
			    }else{
			    	key=key+" "+strArrayPropVal[i];
			    }
			    
			}
            // Schema entries are stored under the key without its "appSchema" prefix.
            if (key.startsWith("appSchema")){
               schemaMap.put(key.substring("appSchema".length()),sValue);
            }
            if (key.startsWith("appVersion")){
            String tmpStr = key.substring("appVersion".length());
            if(tmpStr.equalsIgnoreCase("Framework"))
            frameworkVersion = sValue;
            }
            if (key.startsWith("appHF")){
            String hfKey = key.substring("appHF".length());
            // A hot fix key has the form <id>_<rest>. The text after the first '_' is recorded: as
            // is when the status is "installed", with " (Superceded)" added when "Superceded", and
            // as "" for any other status.
            int indexOfSep = hfKey.indexOf('_');
            value = "";
            // to include the value as per the status of HF
            if(sValue != null && sValue.equalsIgnoreCase("installed"))
            	value = hfKey.substring(indexOfSep + 1);
            else if(sValue != null && sValue.equalsIgnoreCase("Superceded"))
            	value = hfKey.substring(indexOfSep + 1) +" (Superceded)";
            hfKey = hfKey.substring(0,indexOfSep);
            // Several hot fixes with the same id are joined with commas in the order they are
            // read.
            if(!hotFixMap.containsKey(hfKey)){
                hotFixMap.put(hfKey, value);
            }else{
            value = (String)hotFixMap.get(hfKey)+","+value;
            hotFixMap.remove(hfKey);
            hotFixMap.put(hfKey, value);
            }
            }
            // Only properties whose value is "Executed" are counted as conversions.
            if(sValue !=null && sValue.equalsIgnoreCase("Executed")){
            String convName = key;
            key="";
            value = "";
             // For names starting with "Conversion", the key runs up to and including the last
             // digit and the value is the rest. Example: "ConversionFoo12Bar" gives key "Foo12"
             // and value "Bar".
             if (convName.startsWith("Conversion")){
             convName = convName.substring("Conversion".length());
             char ch;
             int len = convName.length()-1;

               for(;len >= 0; len--) {
                  ch = convName.charAt(len);
                  if((ch >= '0' && ch <= '9')) {
                    break;
                  }
               }
               key = convName.substring(0,len+1);
               value = convName.substring(key.length());
          }
            else{

            // Other names split at the first digit: the leading non-digits become the value and
            // the remainder the key. Example: "Abc123" gives value "Abc" and key "123".
            char ch;
            int i=0;
             for (; i < convName.length(); i++) {
                ch = convName.charAt(i);

                if (ch >= '0' && ch <= '9') {
                    break;
                    }

                 }
               value = convName.substring(0,i);
               key =  convName.substring(value.length());
              }
            // Repeated conversion keys are joined with commas. The TreeMap keeps keys in the order
            // given by AppVersionUtil.
            if(!conversionMap.containsKey(key)){
                    conversionMap.put(key, value);
                }else{
                    value = (String)conversionMap.get(key)+","+value;
                    conversionMap.remove(key);
                    conversionMap.put(key, value);
                }
            }

        }
        data.put("Schema",schemaMap);
        data.put("HotFixesInstalled",hotFixMap);
        data.put("ConversionsRun",conversionMap);

        return data;
    }

    /**
     * Returns the values of each select for the given object or connection.
     *
     * @param context
     * @param objectId
     * @param selectList
     * @param isRelationship
     * @return map of select to its list of values
     * @throws Exception
     */
    public static Hashtable getSelectData(Context context, String objectId, StringList selectList, boolean isRelationship) throws Exception {

            Hashtable dataMap               = new Hashtable();
            String delimiter                = "|MXDELIM|";
            // Duplicate selects are removed through the set. The order of the MQL calls therefore
            // does not follow selectList.
            Set resultValueSet              = new HashSet();
            StringList results              = null;
            Iterator selectsItr             = null;
            String type                     = "bus";

            // This set object to handle duplicate selects
            resultValueSet.addAll(selectList);

            if (isRelationship)   {
               type = "connection";
            }
            String oid        = objectId;
            String expr       = "";
            results           = new StringList();

            selectsItr  = resultValueSet.iterator();

            while(selectsItr.hasNext()) {

               StringList list    = new StringList();
               expr = (String) selectsItr.next();

               // One print runs for each distinct select. Multiple values are split on "|MXDELIM|"
               // into the list stored under that select.
               String returnString= MqlUtil.mqlCommand(context,"print $1 $2 select $3 dump $4", new String[]{type, oid, expr,delimiter });
               results    = splitString(returnString, delimiter);

               if(results != null)  {
                  for (int x = 0; x < results.size(); x++)  {
                     list.add(results.get(x).toString());
                  }
               }
               dataMap.put(expr,list);
            }

            return dataMap;
         }


    /**
     * This method is used to get the object name with revision
     * @param context Context required to make any database connection
     * @param objectId Object Id
     * @return The name of Object
     * @throws FrameworkException
     */
    public static String getObjectNameWithRevision(Context context, String objectId)throws FrameworkException
    {
    	String sLang = null;
    	String sObjectName = null;
    	sLang = context.getSession().getLanguage();
    	String sValueFormat = null;
    	try{
    	// The display format comes from emxFramework.Form.Value.NRDisplay, and its macros are
    	// expanded for the object.
    	sValueFormat = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.Form.Value.NRDisplay",new Locale(sLang));
    	sObjectName = UINavigatorUtil.getParsedHeaderWithMacros(context,sLang,sValueFormat,objectId);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace(System.out);
    		throw new FrameworkException (ex);
    	}
    	return sObjectName;
    }

    /**
     * This method is used to get the object name
     * @param context Context required to make any database connection
     * @param objectId Object Id
     * @return The name of Object
     * @throws FrameworkException
     */
    public static String getObjectName(Context context, String objectId)throws FrameworkException
    {
    	String objectName = null;
    	try{
    		DomainObject dom = new DomainObject();
    		dom.setId(objectId);
    		objectName = dom.getInfo(context,"name");
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace(System.out);
    		throw new FrameworkException (ex);
    	}
    	return objectName;
    }

   /**
    * This method is used to trim all the values in StringList passed
    * @param strList StringList
    * @return The Trimmed String List
    * @throws FrameworkException
    */

    public static StringList trimAll(StringList strList) throws FrameworkException
    {
    	StringList trimmedStrList = new StringList(strList.size());
    	// Every element must be a non-null String.
    	for(int j=0; j<strList.size(); j++){
    		trimmedStrList.add(((String)strList.get(j)).trim());
    	}

    	return trimmedStrList;
    }

    /**
     * Converts the expansion iterator to a MapList, applying the optional filters; the iterator is closed afterwards.
     */
    public static MapList toMapList(ExpansionIterator itr,
                                    short recurseLimit,
                                    Pattern toObjectTypeFilter,
                                    Pattern relationshipTypeFilter,
                                    Map levelAndOrRecurseFilter,String prefix)  throws FrameworkException {

        RelationshipWithSelect relWithSelect    = null;
    	MapList relInfoList              		= null;

    	// recurseLimit only sets the initial size of the result list. 0 becomes 10000.
    	if (recurseLimit == 0)      {
    		recurseLimit = 10000;
    	}

       	relInfoList     = new MapList(recurseLimit);

       	Map relMap                = null;
    	Map targetMap             = null;
    	boolean skip                    = false;
    	Set levelAndOrRecurseFilterKeys = null;
    	Pattern levelAndOrRecurseFilterPattern = null;


    	try {
            levelAndOrRecurseFilterKeys = (levelAndOrRecurseFilter == null) ?  null : levelAndOrRecurseFilter.keySet();
            levelAndOrRecurseFilterPattern = (levelAndOrRecurseFilter == null) ?  null :  new Pattern("") ;
			// A null prefix, or the literal text "null", means no prefix.
			if( prefix == null || "null".equals(prefix)){
				prefix = "";
			}

       		while(itr.hasNext())       {
       			skip = false;

      			relWithSelect = (RelationshipWithSelect) (Object) itr.next();

       			if (relationshipTypeFilter != null)    {
       					if ( !relationshipTypeFilter.match(relWithSelect.getTypeName()) )        {
       						continue;
       			}
       			}
      			targetMap = relWithSelect.getTargetData();
				relWithSelect.getSelectKeys();
				relWithSelect.getSelectValues();
				if (toObjectTypeFilter != null)        {
					String toType = (String) targetMap.get("type");
					if ( !toObjectTypeFilter.match(toType))     {
						continue;
					}
				}
            	relMap = relWithSelect.getRelationshipData();
	            // appending names with prefix
	            Enumeration e = ((Hashtable) relMap).keys(); 
	            // Relationship fields are copied under prefix + name. With an empty prefix they
	            // overwrite target selects of the same name.
	            while(e.hasMoreElements()){
	               String fieldName =  (String) e.nextElement();
	               targetMap.put(prefix + fieldName,relMap.get(fieldName));
	            }
            	// Replace the to.id[direction] w/ value "from" or "to" 
				// flag to determine direction of the connection.
				//
				String direction = (String) relMap.get("to.id[direction]");
				if (direction != null) {
					String value = null;
					if (direction.equals(targetMap.get("id"))) {
						value = "from";
					}
					else {
						value = "to";
					}
					// The direction flag is written under the unprefixed key. With a prefix, the
					// raw id also remains under the prefixed key.
					targetMap.put("to.id[direction]", value);
				}
				targetMap.put("level",Integer.toString(relWithSelect.getLevel()));
				targetMap.put("relationship",relWithSelect.getTypeName());
				if (levelAndOrRecurseFilterKeys != null)    {
						skip=false;

						for(Iterator elementItr = levelAndOrRecurseFilterKeys.iterator(); elementItr.hasNext();)        {
							String key  = (String) elementItr.next();

							String pattern = (String) levelAndOrRecurseFilter.get(key);
							levelAndOrRecurseFilterPattern.setPattern(pattern.toUpperCase());

							/*
							If pattern contains "*" (asterisk) treat as basic wildcard
							Else, treat as constant string.
							*/
							if ( !levelAndOrRecurseFilterPattern.match(((String)targetMap.get(key)).toUpperCase()))             {
									skip=true;
									break;
							}
						}
				}
				if (skip) continue;

				relInfoList.add(targetMap);
	      	}
    	}
    	catch(MatrixException me){
    		me.printStackTrace();
    		throw new FrameworkException(me.getMessage());
    	}
    	finally   {
    		// The iterator is always closed, even when a row fails.
    		itr.close();
    	}
    	return relInfoList;
    }

    /**
    * This method converts the QueryIterator object to the MapList
    * it's being deprecated!
    **/
    @Deprecated
    public static MapList toMapList(QueryIterator query)  throws FrameworkException {
    	return toMapList(query,NEW_MULTI_VALUE_LIST);
    }

    /**
    * A convenience method for converting
    * a <code>QueryIterator</code> object to its
    * <code>MapList</code> equivalent.
    * 
    * @param query a <code>QueryIterator</code> object to
    *         be converted.
    * @return a <code>MapList</code>, representing the supplied <code>QueryIterator</code>.
    */
    public static MapList toMapList(QueryIterator query, Collection target)  throws FrameworkException  {
    	BusinessObjectWithSelect bows   			      	= null;
    	MapList objList    		 		= null;

    	try   {
    		// 1000 is only the initial size of the list.
    		objList     = new MapList(1000);
    		// Changed to check into multi value list
            List multiValList = null;
            // A null target reads every select as a single value. Otherwise the
            // NEW_MULTI_VALUE_LIST keys are added to a copy of target.
            if(target != null){
                multiValList = new ArrayList(target);
            }

    		while (query.hasNext()){
    			bows = (BusinessObjectWithSelect) (Object) query.next();
    			Map objMap       		= new HashMap(bows.getHashtable().size());

    			for(Iterator elementItr = bows.getHashtable().keySet().iterator();elementItr.hasNext();){
    				String key  = (String)elementItr.next();
    				// Add the new multi-value items.
    				if(multiValList != null) {
    				    for(String item:new ArrayList<String>(NEW_MULTI_VALUE_LIST)) {
                            if(!multiValList.contains(item)) {
                                multiValList.add(item);
                            }
                        }
    				}

    				if(multiValList != null && multiValList.contains(key)){
    					objMap.put(key, bows.getSelectDataList(key));
    				} else {
    					// Meanwhile all other value will be bypassed through this condition.
    					objMap.put(key, bows.getSelectData(key));
    				}
    			}
    			objList.add(objMap);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		throw new FrameworkException(e.getMessage());
    	}
    	finally
    	{
    		// The query iterator is always closed, even on failure.
    		query.close();
    	}
    	return objList;
    }

   /**
    * This method is used to get the server unique identifier
    * @param context Context required to make any database connection
    * @return The value of the system property named by 'emxFramework.BackgroundProcess.ServerUniqueIdentifier'
    * @throws FrameworkException
    */
    public static String getServerUniqueIdentifier(Context context) throws Exception {

        String serverUniqueIdentifier = "ServerUniqueIdentifier";

        // The property holds the name of a JVM system property, which defaults to
        // "ServerUniqueIdentifier". The result is null when that system property is not set.
        String appProp = EnoviaResourceBundle.getProperty(context, "emxFramework.BackgroundProcess.ServerUniqueIdentifier");
    		
        if(!UIUtil.isNullOrEmpty(appProp)) {
        	serverUniqueIdentifier = appProp;
        }

        String mxServer = "";

        try{
            mxServer = System.getProperty(serverUniqueIdentifier);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return mxServer;
    }
    
    /**
     * This method checks that a product license is available for the given application.
     * @param context
     * @param application
     * @throws MatrixException
     */
    public static void checkLicenseReserved(Context context,String application) throws MatrixException
    {
        String limitdTo = null;

        try{
                String language = context.getLocale().getLanguage();
                if(application == null || "".equals(application))
                {
                    limitdTo = new i18nNow().GetString("emxComponentsStringResource " ,language,"emxComponents.Common.License.ApplicationNameEmpty" );
                    MatrixException me = new MatrixException(limitdTo);
                    throw new MatrixException(me);
                }

                StringBuffer sbQuery = new StringBuffer();
                // Each space-separated word becomes its own parameter, followed by the dump
                // separator. Example: "A B" gives "check product license $1 $2 dump $3".
                StringList licSuite = split(application, " ");
                String args[] = new String[licSuite.size()+1];
                sbQuery.append("check product license ");
                int  index = 0 ;
                int  arrayIndex = 0;
                for (int i = 0; i < licSuite.size(); i++){
                    sbQuery.append("$").append(i+1).append(" ");
                    args[i] = (String) licSuite.get(i);
                    index++ ;
                    arrayIndex++;
                }
                sbQuery.append("dump ").append("$").append(index+1);
                args[arrayIndex]  = "|";
                String ret = MqlUtil.mqlCommand(context, sbQuery.toString(), false, args);
                // An empty result or "false" means no license, and the error names the
                // application.
                if (ret == null || "".equals(ret) || ret.equalsIgnoreCase("false"))
                {
                    limitdTo = new i18nNow().GetString("emxComponentsStringResource ",language,"emxComponents.Common.License.ApplicationError" );
                    MatrixException me = new MatrixException(limitdTo + application);
                    throw new MatrixException(me);

                }
            }
        catch(Exception ex)
        {
                    throw new MatrixException(ex);
        }


    }
    
    /**
     * The method is use to Get Type "OWNING_APPLICATION" Property Value
     *
     * @param context,TypeName
     * @return Keyvalue.
     * @throws Exception
     */
    
    public static String getTypeApplicationName(Context context, String type) throws FrameworkException
    {
		String sProperty = "";
		sProperty = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[] { type, "property[OWNING_APPLICATION].value" ,"|"});
		// An empty or literal "null" property moves the search to the parent type. A type without
		// a parent gives "".
		if("".equals(sProperty) || "null".equals(sProperty))//No property define look into its parent recursively
		{
			String sType = UICache.getParentTypeName(context,type); //Get the parent type
			if(sType != null)
				sProperty = getTypeApplicationName(context,sType);
			else
				sProperty = "";
		}
		return sProperty;

    }
    /**
     * The method passes String i.e key For which i18n String needs to be fetched.
     *
     * @param key , Language
     * @return StringValue for respective key.
     * @throws Exception
     */
    public static String i18nStringNow(String key, String language)throws MatrixException

    {
      i18nNow loc = new i18nNow ();

      // The key itself is returned when the lookup fails or gives nothing.
      String retString = key;

      try{

  		String newString = loc.GetString("emxFrameworkStringResource ",language,key );

   		if( !"".equals(newString) && newString!= null)

   		  retString = newString;

   		 }

   		 catch(Exception ee){

   		// We will be returning the KEY itself.

   			}

   		 return retString;
    }
      
    /**
     * The method return the digitSeparatorsValue based on the emxFramework.DigitSeparator property.
     * If set to TRUE then  CSV exports will be  applied with digit separators and in the case of XLS exports will be followed as per display.
     *
     * @param context
     * @return DigitSeparator value .true or false
     * @throws Exception
     */
    
    public static Boolean hasDigitSeparator(Context context) throws FrameworkException {
    	String returnValue = EnoviaResourceBundle.getProperty(context,"emxFramework.DigitSeparator");
    	// Only "true", in any case, gives TRUE. A missing property gives FALSE.
    	return Boolean.valueOf(returnValue);
    }
    private static void setBeanMapping(Context context) {
        _beanMappingApplications = splitProperty(context,"emxFramework.ApplicationList");
        _beanMappingOverRide = splitProperty(context,"emxFramework.BeanMapping.PreliminarySearchFiles");
    }
    /*
    Check on-premise
    */
    public static boolean isOnPremise(Context context) throws FrameworkException {
            // PodDefinitionName should be empty on premise.
            String pdn = PropertyUtil.getEnvironmentProperty(context, "PodDefinitionName");
            if (pdn != null && !pdn.equals(""))
                return false;
            
            return true;
    }
    
    public static String getMyAppsURL(Context context, HttpServletRequest req, HttpServletResponse res)
		    throws FrameworkException {
        String requestUrl = "";
        return PropertyUtil.getRegistryClientService(context, "3DCOMPASS");
    }
    
    /**
     * To split the table selected row ids in case of expandable table.
     * this will check for both the case : like relId|objectId for flat and connid|relid|objectid for structure row ids.
     *
     * @param rowIds
     * @return
     * @throws FrameworkException
     */
    public static String[] getSplitTableRowIds(String[] rowIds) throws FrameworkException {
    	String[] objIds = null;
        // A null or empty input gives an empty array.
        if(rowIds == null || rowIds.length == 0) {
            objIds = new String[0];
            return objIds;
        }
        objIds = new String[rowIds.length];
        for(int i = 0; i < rowIds.length; i++) {
            // Three parts give the first part and four parts the second. Two parts give the
            // second, for example "r1|o1" gives "o1". Any other count keeps the whole row id.
            StringList sl = FrameworkUtil.split(rowIds[i], "|");
            int iSize = sl.size();
            if(iSize == 3) { //for connectionId|relid|objectId row ids
                objIds[i] = (String)sl.get(0);
            } else if(iSize == 4) { //for expandable table in the case of structure row ids.
                objIds[i] = (String)sl.get(1);
            } else if (iSize == 2) { //for relId|objectId row ids.
                objIds[i] = (String)sl.get(1);
            } else {
                objIds[i] = rowIds[i];
            }

        }
        return objIds;
    }

    /**
     * To validate class.methodname when
     * its invoked from HTML/JSP.
     *
     * Below method Validate program specified in "program" parameter of util command & job.
     *
     * @param context
     * @param className
     * @param methodName
     * @throws FrameworkException
     */
    public static void validateMethodBeforeInvoke(Context context, String className, String methodName) throws FrameworkException {
    	validateMethodBeforeInvoke(context,className,methodName,(Class)null);
    }

    /**
     * To validate class.methodname when
     * its invoked from HTML/JSP.
     *
     * Below method Validate methods mapped to annotation as un-used.
     *
     * @param context
     * @param className
     * @param methodName
     * @param annotation
     * @throws FrameworkException
     */
    public static void validateMethodBeforeInvoke(Context context, String className, String methodName, String annotation) throws FrameworkException {
        try{

        	//Parse for annotation(s) created in AnnotationParam.
        	AnnotationParam param = AnnotationParam.valueOf(annotation.toUpperCase());
            // The annotation name is upper-cased and must match an AnnotationParam constant. An
            // unknown or null name is wrapped in a FrameworkException.
            switch (param) {

            case PROGRAM:
            	validateMethodBeforeInvoke(context,className,methodName,ProgramCallable.class);
            	break;

            case POSTPROCESS:
            	validateMethodBeforeInvoke(context,className,methodName,PostProcessCallable.class);
            	break;

            case PREPROCESS:
            	validateMethodBeforeInvoke(context,className,methodName,PreProcessCallable.class);
            	break;

            case CANCELPROCESS:
            	validateMethodBeforeInvoke(context,className,methodName,CancelProcessCallable.class);
            	break;

            case CREATEPROCESS:
            	validateMethodBeforeInvoke(context,className,methodName,CreateProcessCallable.class);
            	break;

            case LOOKUPJPO:
            	validateMethodBeforeInvoke(context,className,methodName,LookUpCallable.class);
            	break;

            case CONNECTIONPROGRAM:
            	validateMethodBeforeInvoke(context,className,methodName,ConnectionProgramCallable.class);
            	break;

            case EXCLUDEOIDPROGRAM:
            	validateMethodBeforeInvoke(context,className,methodName,ExcludeOIDProgramCallable.class);
            	break;

            case INCLUDEOIDPROGRAM:
            	validateMethodBeforeInvoke(context,className,methodName,IncludeOIDProgramCallable.class);
            	break;

            case ROWJPO:
            	validateMethodBeforeInvoke(context,className,methodName,RowJPOCallable.class);
            	break;

            case COLJPO:
            	validateMethodBeforeInvoke(context,className,methodName,ColJPOCallable.class);
            	break;

            case CELLRANGEJPO:
            	validateMethodBeforeInvoke(context,className,methodName,CellRangeJPOCallable.class);
            	break;

            case CELLUPDATEJPO:
            	validateMethodBeforeInvoke(context,className,methodName,CellUpdateJPOCallable.class);
            	break;

            default:
                break;
            }
        } catch(Exception e){
            throw new FrameworkException(e.toString());
        }
    }

    public static void validateMethodBeforeInvoke(Context context, String className, String methodName, Class annotation) throws FrameworkException {

    	try {
    		String value = EnoviaResourceBundle.getProperty(context, "emxFramework.securityMode");
    		Boolean securityMode = "true".equals(value);
    		Method methodObj = null;
    		Class classObj = null;
    		// No check at all runs unless emxFramework.securityMode is exactly "true".
    		if (securityMode){
    			Boolean isAnnotationFound = false;
    			String message = "";
    			try {
    				// The class is looked up as a JPO first, then by plain class name.
    				classObj= JPOSupport.newClass(context,JPOSupport.getClassName(context,className),0);
    			} catch (Exception e) {
    				classObj= Class.forName(className);
    			}
    			// The method must exist with parameters (Context, String[]). Otherwise it fails
    			// even when no annotation is required.
    			methodObj = classObj.getMethod(methodName,new Class[]{Context.class, String[].class});

    			// A missing annotation raises the localized security message.
    			if(annotation != null && !methodObj.isAnnotationPresent(annotation) && securityMode){
    				String language = context.getSession().getLanguage();
    				message =EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", new Locale(language), "emxFramework.Security.Exception_MSG");
    				throw new FrameworkException(message);
    			}
    		}
    	} catch(Exception e) {
    		throw new FrameworkException(e.toString());
    	}
    }

    /**
     * To get relid from table row id.
     * this will check for both the case : like relId|objectId for flat and connid|relid|objectid for structure row ids.
     *
     * @param rowId
     * @return
     * @throws FrameworkException
     */
    public static String getTableRowRelId(String rowId) throws FrameworkException {

        String relId = rowId;
        StringList sl = FrameworkUtil.split(rowId, "|");
        int iSize = sl.size();
        // Four or two parts give the first part. Three parts, or any other count, return the row
        // id as it is.
        if(iSize == 4) { //for expandable table in the case of structure row ids.
            relId = (String)sl.get(0);
        } else if (iSize == 2) { //for relId|objectId row ids.
            relId = (String)sl.get(0);
        }
        
        return relId;
    }
    
    /**
     * check 3DPassport enablement .
     *
     * @param context
     * @return
     * @throws FrameworkException
     */
    public static boolean is3DPassportServerInUse(Context context) throws FrameworkException {

    	String requestUrl = "";
    	requestUrl = PropertyUtil.getRegistryClientService(context, "3DPASSPORT");
    	if (requestUrl == null || requestUrl.length() <= 0)
    		return false;
    	else
    		return true;
    }
    
    /**
     * Checks if an object is in 'Archive' state in a workspace
     * @param context
     * @param object
     * @return true if the workspace is archived, false otherwise
     */
    public static boolean isWsInArchiveState(Context context, DomainObject object) throws Exception {
    	boolean isArchived = false;
    	String relationshipPattern = RELATIONSHIP_PROJECT_VAULTS+","+RELATIONSHIP_SUB_VAULTS;
    	String typePattern = TYPE_WORKSPACE+","+TYPE_WORKSPACE_VAULT;
    	StringList selectList = new StringList(SELECT_TYPE);
    	selectList.add(SELECT_CURRENT);
    	MapList relatedObjList = object.getRelatedObjects(context,
    			relationshipPattern, typePattern,selectList, null, true, false, (short) 0, null,
    			null, 0);
    	// Only the last related row is checked. It must be a Workspace in the archive state.
    	if(!relatedObjList.isEmpty()){
    	Map map = (Map)relatedObjList.get(relatedObjList.size()-1);
    	String type = (String) map.get(SELECT_TYPE);
    	String state = (String) map.get(SELECT_CURRENT);
    	if(TYPE_WORKSPACE.equals(type) && STATE_WORKSPACE_ARCHIVE.equals(state)) {
    		isArchived=true;
    	}
    	}
    	return isArchived;
    }
    
    public static HashMap getCookieMap(Context context,HttpServletRequest request) throws MatrixException {
    	HashMap cookieMap = new HashMap();
    	Cookie[] cookies = request.getCookies();
    	if (cookies != null) {
    	for(int i=0;i<cookies.length;i++) {
    		Cookie cookie  = cookies[i];
    		// When several cookies share a name, the last one wins.
    		cookieMap.put(cookie.getName(),cookie.getValue());
    	}
    	}
    	return cookieMap;
    
    }
    
    /**
     * This method is responsible for calling the method dynamically.
     * it requires the fully qualified class name
     * the name of the method to be invoked and
     * the arguments depending upon the parameters for that method
     * and creates an instance of the class
     * This instance is maintained at its actual datatype i.e. it returns an object
     * 
     * @param className
     * @param methodName
     * @param constructorArgs [we can pass null means constructor with no arguments]
     * @param methodArgs
     * @return
     */
    @SuppressWarnings("unchecked")
	public static Map<String, Object> invokeMethodInClass(String className, Object[] constructorArgs, String methodName, Object[] methodArgs) throws Exception {
    	Map<String, Object> returnObjectMap = null;
		if(UIUtil.isNotNullAndNotEmpty(className) && UIUtil.isNotNullAndNotEmpty(methodName)) {
			Class tObjectClass = null;
			Object tClassObjectWithUpdatedDataType = null;
			try{
				tObjectClass = Class.forName(className);
			} catch (ClassNotFoundException ce) {
				System.out.println("Exception thrown from FrameworkUtil.invokeMethodInClass -\n"+ce);
				throw ce;
			}
			// Without constructor arguments the no-argument constructor is used.
			if (constructorArgs == null || constructorArgs.length == 0) {
				tClassObjectWithUpdatedDataType = tObjectClass.newInstance();
			} else {
				// The constructor is looked up from the runtime classes of the arguments
				Class[] tObjectOfClass = new Class[constructorArgs.length];
				for (int i=0;i<constructorArgs.length;i++) {
					// Constructor arguments must be non-null, and the constructor's parameter
					// types must equal their runtime classes exactly.
					tObjectOfClass[i]=(constructorArgs[i].getClass());
				}
				tClassObjectWithUpdatedDataType = tObjectClass.getConstructor(tObjectOfClass).newInstance(constructorArgs);
			}

			// Only methods declared on the class itself are searched, not inherited ones.
			Method methodList[] = tObjectClass.getDeclaredMethods();
			for (Method method : methodList) {
				// The first declared method whose name starts with methodName is invoked. The
				// order of getDeclaredMethods is unspecified, so names sharing a prefix are
				// ambiguous.
				if(method.getName().startsWith(methodName)) {
					Object returnObject = method.invoke(tClassObjectWithUpdatedDataType, methodArgs);
					// Now, we have both, Object Instance and return type of method
					returnObjectMap = new HashMap<String, Object>();
					returnObjectMap.put("actualObjInstance", tClassObjectWithUpdatedDataType);
					returnObjectMap.put("retObjFromMethod", returnObject);
					break;
				}
			}
		} else {
			// The result map holds the instance under "actualObjInstance" and the return value
			// under "retObjFromMethod". It is null when no method matched.
			throw new Exception("Either the className or methodName is empty");
		}
    	return returnObjectMap;
    }

    /**
     * This method invokes the specified method through introspection mechanism on the provided object
     * @param containerObject the object on which the method needs to be invoked
     * @param methodName the method which needs to be invoked
     * @param methodArgs the methods arguments
     * @return Object the object returned from invoking the method
     * @throws Exception
     */
    public static Object invokeMethodInObject(Object containerObject, String methodName, Object[] methodArgs) throws Exception {
    	Object returnObject = null;
		if(containerObject != null && UIUtil.isNotNullAndNotEmpty(methodName)) {
			// Only methods declared on the object's own class are searched, matched by name prefix
			// as above. No match returns null.
			Method methodList[] = containerObject.getClass().getDeclaredMethods();
			for (Method method : methodList) {
				if(method.getName().startsWith(methodName)) {
					returnObject = method.invoke(containerObject, methodArgs);
					break;
				}
			}
		} else {
			throw new Exception("Either the actual object instance is null or methodName is empty");
		}
    	return returnObject;
    }
    
    // jsonB Start
    
    public static JsonObjectBuilder getBuilderObjectClone(JsonObject tJSONObject) {
        
        JsonObjectBuilder builder = Json.createObjectBuilder() ;

        if (null != tJSONObject ){
            tJSONObject.entrySet().forEach(x -> {
                if ( null == x.getValue() ) {
                    builder.addNull(x.getKey()) ;
                }else {                 
                    builder.add(x.getKey(), x.getValue()) ;
                }
            });
        }

        return builder ;
    }
    
    public static JsonObjectBuilder getBuilderObjectClone(JsonObjectBuilder tJSONObjectB) {
        
        JsonObjectBuilder builder = Json.createObjectBuilder() ;

        JsonObjectBuilder tTempB = tJSONObjectB;

        if (null != tTempB ){
            tTempB.build().entrySet().forEach( x -> {
                if ( null == x.getValue() ) {
                    builder.addNull(x.getKey()) ;
                }else {
                    builder.add(x.getKey(), x.getValue()) ;
                }
            });
        }

        return builder ;
    }
    

    public static JsonObjectBuilder remove( String proprty, JsonObjectBuilder tJSONObjectB){
        JsonObjectBuilder builder = Json.createObjectBuilder() ;
        // Keys are compared ignoring case, so every key that differs from proprty only in case is
        // dropped. An empty name or null builder gives an empty builder, not a copy.
        if ( UIUtil.isNotNullAndNotEmpty(proprty) && null != tJSONObjectB ){        	
            tJSONObjectB.build().entrySet()
                .stream()
                .filter(e -> !e.getKey().equalsIgnoreCase(proprty))
                .forEach(f -> {
                    if(null == f.getValue()) {
                        builder.addNull(f.getKey()) ;
                    }else {
                        builder.add(f.getKey(), f.getValue()) ;
                    }
                });

        }
        return builder ;
    }
    
    public static JsonArrayBuilder getBuilderArrayClone(JsonArray tJSONArray) {
        
        JsonArrayBuilder builder = Json.createArrayBuilder() ;
        
        if (null != tJSONArray ){
            tJSONArray.forEach( x ->{
                if ( null == x ) {
                    builder.addNull() ;
                }else{                  
                    builder.add(x) ;
                }
            } );
        }

        return builder ;
        
    }

    public static JsonObjectBuilder getJsonObjectFromMap(Map<String, Object> map){
        JsonObjectBuilder builder = Json.createObjectBuilder() ;
        
        for (Map.Entry<String, Object> mapKey : map.entrySet()) {
            String key = mapKey.getKey();
            Object val = mapKey.getValue() ;
            // Only null, String, Double and Boolean values are supported. Any other type, Integer
            // included, throws a RuntimeException.
            if(val == null){
                builder.addNull(key) ;
            }
			else if (val instanceof String) {
				builder.add(key, (String)val) ;
            }else if (val instanceof Double) {
                builder.add(key, ((Double)val).doubleValue()) ;
            }else if (val instanceof Boolean) {
                builder.add(key, ((Boolean)val).booleanValue()) ;
            }else {
                throw new RuntimeException("Unsupported type "+val.getClass().getName() + " in Json conversion");
            }
            
		}        
        return builder;          
    }

    public static JsonObject toJsonObject(String pJSONObject) {
        // Malformed text, or text that is not an object, makes readObject throw.
        JsonReader reader = Json.createReader(new StringReader(pJSONObject));
		JsonObject jsonObject = reader.readObject();
		reader.close();
        return jsonObject ;
    }
    
    public static JsonArray toJsonArray(String pJSONArray) {
        JsonReader reader = Json.createReader(new StringReader(pJSONArray));
		JsonArray jsonArray = reader.readArray();
		reader.close();
        return jsonArray ;
    }
    
    public static String getTypesList(BusinessTypeList tTypes) {
        StringBuffer sBuff = new StringBuffer(150) ;
        String ID = "" ;
        String typeRel = "" ;
        for(Iterator i = tTypes.iterator(); i.hasNext();){
            BusinessType bt= (BusinessType) i.next();
            ID = "";
            typeRel = "";
            sBuff.append(bt.toString()).append(",");
        }
        ID = "";
        typeRel = "";
        /*get rid of last comma*/
        String sBuffTrim = sBuff.toString();
        // The last comma is cut off, so the list must not be empty. Example: two types give "A,B".
        sBuffTrim = sBuffTrim.substring(0, sBuffTrim.length() -1);
        return sBuffTrim ;
    }

    // jsonB End

    /**
	 * This method is responsible for check pass in relationship id is Connection Id
	 * @param context
	 * @param busSymbolicName
	 * @param Id
	 * @return
	 */
    public static boolean isRelId(Context context, String busSymbolicName, String id)throws FrameworkException
	{
    	boolean isRel = false;

    	try
    	{
    		// An empty type pattern searches all types.
    		if(UIUtil.isNullOrEmpty(busSymbolicName))
			{
				busSymbolicName = "*";
			}
    		// an id that is not made of id characters matches no business object
    		if(UIUtil.isNullOrEmpty(id) || !id.matches("[0-9A-Fa-f.]+"))
			{
				isRel = true;
				return isRel;
			}
    		// Only hex digits and dots reach the query. Anything else, or an empty id, counts as a
    		// connection id without a query.
    		String strRelID = MqlUtil.mqlCommand(context,"temp query bus $1 $2 $3 where $4 select $5 dump",new String[]{busSymbolicName,"*","*","id =="+ id ,"name"});
    		if(UIUtil.isNullOrEmpty(strRelID))
			{
				isRel = true;
				return isRel;
			}
    	}
    	catch(Exception e)
        {
    		// Any failure also counts as a connection id.
    		isRel = true;
			return isRel;
        }

    	return isRel;
	}
    
    /**
	 * This method is responsible to get truncated string respecting UTF-8 byte length
	 * @param String value, int maxByteLength
	 * @return String
	 */    
	public static String getUtf8TruncatedString(String value, int maxByteLength) 
	{
		StringBuffer result = new StringBuffer(maxByteLength);
		int currentByteLength = 0;
		int charByteLength = 0;
		
		// Determine byte length of each character and concatenate it on total string as length is being less than maxByteLength
		for (int index = 0; index < value.length(); index++) 
		{
			char c = value.charAt(index);
			charByteLength = 0;
			// Each char is counted at its UTF-8 length. A high surrogate counts as 4 bytes for the
			// whole pair and the following low surrogate as 0, so a pair is never split.
			if (c <= 0x7F) 
			{
				charByteLength = 1;
			} 
			else if (c <= 0x07FF) 
			{
				charByteLength = 2;
			} 
			else if (c <= 0xD7FF) 
			{
				charByteLength = 3;
			} 
			else if (c <= 0xDBFF) 
			{
				charByteLength = 4;
			} 
			else if (c <= 0xDFFF) 
			{
				charByteLength = 0;
			} 
			else if (c <= 0xFFFF) 
			{
				charByteLength = 3;
			}
		
			// The loop stops at the first character that would pass the limit, so the result never
			// exceeds maxByteLength bytes. Example: "aé€" with a limit of 5 counts 1 + 2 = 3, and
			// the euro sign would make 6, so "aé" is returned.
			if(currentByteLength + charByteLength > maxByteLength)
				break;
			else        
			{
				result.append(c);            
				currentByteLength += charByteLength;
			}
		}
		return result.toString();
	}
	
	// value: String - to be stripped
	// len:   int - length to be stripped
	// strippingType:   StripStringType - either char or word strip
	public static enum StripStringType   {
		CHAR_STRIP,
		WORD_STRIP
	}
	
	/**
	 * This method is responsible for doing strip for a given string on basis of given parameters
	 * @param value String to be stripped
	 * @param len length to be stripped
	 * @param toBeStripType StripStringType - either char or word strip
	 * @return String
	 */
	public static String stripString(String value, int len, StripStringType toBeStripType){
		String toStripString = "";
		
		if(UIUtil.isNotNullAndNotEmpty(value)){
	        // Null or empty input gives "". A value no longer than len is returned unchanged.
	        if ((value.length()) <= len) {
	            toStripString = value;
	        } else{
				if(StripStringType.CHAR_STRIP.equals(toBeStripType)){ // char strip
		            // Exactly len characters are kept, followed by "...".
		            toStripString = value.substring(0, len);
		            if (toStripString.length() < value.length()) {
		            	toStripString = toStripString + "...";
		            }
				} else if (StripStringType.WORD_STRIP.equals(toBeStripType)){ // word strip
					// The cut is moved forward to the next space after len. Example: "hello world
					// foo" with len 7 gives "hello world...".
					toStripString = value.substring(0, len + value.substring(len).indexOf(" "));
					if (toStripString.length() < value.length()) {
						toStripString = toStripString + "...";
					}
				}
	        }
		}
		return toStripString;
	}
	
	/**
	 * 
	 * This Method is resposible to Process the where expression to generate Where Expression for default
	 * search criteria on basis of Autonomy Preference being set. This will have 2 cases 
	 * 1) If where expression will have value
	 * 2) If where expression will be null
	 * 
	 * @param context
	 * @param whereExpression
	 * @param sAutonomyPreferenceName
	 * @return
	 */
	public static String getWhereExpressionForMql(Context context,String whereExpression, String sAutonomyPreferenceName)
	{
		StringBuffer processedWhereExp = new StringBuffer(100);
		try{
			List policyNames = getPolicyNames(context,sAutonomyPreferenceName);
			// The policy clause is joined to an existing expression with &&. Example: "x" with
			// policies A and B gives "x && ( policy == 'A' || policy == 'B' )".
			if(UIUtil.isNotNullAndNotEmpty(whereExpression)){
				processedWhereExp.append(whereExpression);
				processedWhereExp.append(" && (");
			}else{
				processedWhereExp.append(" (");    		 
			}
			for(ListIterator strItr = policyNames.listIterator(); strItr.hasNext();)
			{
				String tempName = (String)strItr.next();
				if(UIUtil.isNotNullAndNotEmpty(tempName))
					processedWhereExp.append(" policy == '"+tempName+"'");
				if (strItr.hasNext())
					processedWhereExp.append(" ||");
			}
			processedWhereExp.append(" )");
		}catch(FrameworkException fe){
			fe.printStackTrace();
		}
		// When the policy lookup fails, only the stack trace is printed and an empty expression is
		// returned.
		return processedWhereExp.toString(); 
	}

	public static List getPolicyNames(Context context,String sAutonomySearchType) throws FrameworkException {
		List strList = new ArrayList();
		try {
			CacheManager cacheManager = CacheManager.getInstance();
			strList = (List) cacheManager.getValue(context,CacheManager._entityNames.TYPE_POLICY,new String[] { sAutonomySearchType });
		} catch (Exception e) {
			throw new FrameworkException("Unable to get the Policy Names : " + e.toString());
		}
		return strList;
	}
	
	/**
	 * This method will return true if the passed name is the name of a group proxy object else false.
	 * @param context
	 * @param strObjId
	 * @return
	 * @throws FrameworkException
	 */
	public static boolean isUserGroupObject(Context context, String strObjId) throws FrameworkException {

		boolean blnIsUserGroupObjectProxy = false;
		String strProjectGroupType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
		String strObjVal = "";
		if (UIUtil.isNotNullAndNotEmpty(strObjId)) {
			// strObjId is matched as the name of a Group Proxy with revision "-".
			strObjVal = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump", new String[] {
					strProjectGroupType, strObjId, "-",SELECT_ID });
			if (UIUtil.isNotNullAndNotEmpty(strObjVal))
				blnIsUserGroupObjectProxy = true;
		}
		return blnIsUserGroupObjectProxy;
	}
	
	/**
	 * This method is to get Swym URL for fetching Person image.
	 * @param context
	 * @return  Swym URL in String.
	 * @throws FrameworkException
	 */
		public static String getSwymURLForPersonImage(Context context) throws FrameworkException
	    {
	        // The tenant must be set. It is lower-cased and placed in front of SWYM_URL.
	        String sLoggedinUserTenant = context.getTenant().toLowerCase();
	        String SWYM_REST_URL_TOKEN = "api/user/getpicture/format/normal/login/";
	        
	    	String sPSWYMURL = "";
	        String tempSWYMURL = "";
	        String returnURL = "";
	        try{
	    		tempSWYMURL = PropertyUtil.getEnvironmentProperty(context, "SWYM_URL");
	    	}catch(FrameworkException e)
	    	{
	    		throw new FrameworkException("Unable to get the PSWYM URL : " + e.toString());
	    	}
	        if(UIUtil.isNotNullAndNotEmpty(tempSWYMURL))
	        {
		        sPSWYMURL = sLoggedinUserTenant + tempSWYMURL;
		        if(!sPSWYMURL.startsWith("https://"))
		        	sPSWYMURL = "https://" + sPSWYMURL;
		        if(!sPSWYMURL.endsWith("/"))
		            sPSWYMURL = sPSWYMURL + "/";
		        
		        sPSWYMURL = sPSWYMURL + SWYM_REST_URL_TOKEN;
		        returnURL = sPSWYMURL;
	        }
	        return returnURL;
	    }

		/**
		 * This method will return group members
		 * @param context
		 * @param strObjId
		 * @return
		 * @throws FrameworkException
		 */
		public static MapList getProjectGroupAssignees(Context context, String strObjId) throws FrameworkException {

			MapList mlAssignedPersons = new MapList();
			StringList strlObjSelectable = new StringList();
			strlObjSelectable.add(SELECT_NAME);
			strlObjSelectable.add(SELECT_ID);
			String strId = strObjId;
			// When the input is not an object id, it is taken as a Group Proxy name, and the id is
			// the fourth '|' field of the query result.
			if(!isObjectId(context, strObjId)) {
				String strObj = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5",
						new String[] { "Group Proxy", strObjId, "*", "id", "|" });
				if(UIUtil.isNotNullAndNotEmpty(strObj)){
					StringList strlTempData = split(strObj, "|");  
					strId = (String) strlTempData.get(3);
				}
			}			
			new DomainObject();
			try {
				// Expanding the group object on Group Member relationship having
				// Person as type and Level = 1.
				DomainObject dobProjectGroup = new DomainObject(strId);
				// Any failure while expanding gives an empty list.
				mlAssignedPersons = dobProjectGroup.getRelatedObjects(context, "Group Member",
						TYPE_PERSON, strlObjSelectable, null, false, true, (short) 1, null, null);
			} catch (Exception e) {
								
			}
			return mlAssignedPersons;
		}
		
		/**
		 * This method will return the names of the group members, separated by commas
		 * @param context
		 * @param strObjId
		 * @return
		 * @throws FrameworkException
		 */
		public static String getPersonsMailListFromUserGroup(Context context, String strObjId) throws FrameworkException {
			
			MapList mlAssigneePersonsMap =  getProjectGroupAssignees(context,strObjId);
			Map assigneeMap = null;
			
			StringBuffer strbufAssignees = new StringBuffer(100);
			String strPersonsWithMailAdd = "";
			if(mlAssigneePersonsMap.size() > 0){
				for(Iterator itr1 = mlAssigneePersonsMap.iterator();itr1.hasNext();) {
				assigneeMap = (Map) itr1.next();
				strbufAssignees.append((String) assigneeMap.get(SELECT_NAME)).append(',');
			}
				// Names are joined with commas and the trailing comma is removed. No members gives
				// "".
				strPersonsWithMailAdd = strbufAssignees.substring(0, strbufAssignees.length()-1);	
			}
			return strPersonsWithMailAdd;
		}
		
		/**
		 * Function get UUID and return the Physical ID of the group proxy, or its object ID if there is none
		 * @param uuid  
		 */
		public static String getPhysicalIdfromUUId(Context context,String uuid){
			String strRetVal = "";
			String id = "";	
			StringList objectSelects = new StringList();
			objectSelects.add(SELECT_ID);
			objectSelects.add("physicalid");
			try {
				
				BusinessObjectWithSelect bows = GroupProxyService.getGroupByURI(context,uuid,objectSelects);
				id = (String) bows.getSelectData(SELECT_ID);
				strRetVal = (String) bows.getSelectData("physicalid");
	
				System.out.println("BPSUtilResource : getUserGroupProxyObjectPhyIds : id : "+id);
				System.out.println("BPSUtilResource : getUserGroupProxyObjectPhyIds : physicalid : "+strRetVal);
				// The physical id is preferred and the object id is the fallback. Any failure
				// gives "".
				strRetVal = UIUtil.isNotNullAndNotEmpty(strRetVal) ? strRetVal : id;
			}catch(Exception e) {
				System.out.println("Error: getting ids from uuid: " + strRetVal);
			}
		
			return strRetVal;
		}
		
		/**
		 * The method is use to Get the value of the task abstain list expression
		 *
		 * @param context
		 * @return "false" if the expression is "NO", otherwise "true".
		 * @throws Exception
		 */

		public static String getshowAbstainOptionValue(Context context) throws Exception {
		String showOption = CacheUtil.getCacheString(context, TaskAbstain_EXPRESSION);
		// A cached value is returned without querying.
		if(UIUtil.isNotNullAndNotEmpty(showOption)){
		return showOption;
		}
		else{
		showOption = MqlUtil.mqlCommand(context, "list expression $1 select value dump", new String[] { TaskAbstain_EXPRESSION });
		// "NO", in any case, gives "false". Anything else, an empty or missing expression
		// included, gives "true", and the result is cached.
		if("NO".equalsIgnoreCase(showOption)){
		showOption = "false";
		}
		else{
		showOption = "true";
		}
		CacheUtil.setCacheObject(context, TaskAbstain_EXPRESSION, showOption);
		}
		return showOption;
		}
		
		
		public static MapList toMapList(RelationshipWithSelectList relList , List<String> multiSelectList)
			    {
			        MapList ml = new MapList(relList.size());
			        List multiValList = null;
			        if (multiSelectList != null) {
			            multiValList = new ArrayList(multiSelectList);
			        }
			        RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(relList);
			        // NEW_MULTI_VALUE_LIST keys are added to a copy, and only when the caller
			        // passed a list. A null list reads every select as a single value.
			        if(multiValList != null) {
			            for(String item:new ArrayList<String>(NEW_MULTI_VALUE_LIST)) {
			                if(!multiValList.contains(item)) {
			                    multiValList.add(item);
			                }
			            }
			        }
			        while(relItr.next()){
			            HashMap objMap = toMap((RelationshipWithSelect) relItr.obj(),(List<String>)multiValList);
			            if(objMap != null) {
			                ml.add(objMap);
			            }
			        }
		       return ml;
			    }
		
		private static HashMap toMap(RelationshipWithSelect objWithSelect ,List<String> multiValList){
		        HashMap objMap = new HashMap(objWithSelect.getHashtable().size());

		        Iterator itr = objWithSelect.getHashtable().keySet().iterator();
		        List multiList = null;
		        if(multiValList != null) {
		            multiList = new ArrayList(multiValList);
		        }
		        if(multiList != null) {
		            for(String item:new ArrayList<String>(NEW_MULTI_VALUE_LIST)) {
		                if(!multiList.contains(item)) {
		                    multiList.add(item);
		                }
		            }
		        }
		        while (itr.hasNext())
		        {
		            String key  = (String) itr.next();
		            // Keys in multiList are read as value lists and all other keys as single
		            // values.
		            if(multiList != null && multiList.contains(key))
		            {
		                objMap.put(key, objWithSelect.getSelectDataList(key));
		            } else {
		                objMap.put(key, objWithSelect.getSelectData(key));
		            }
		        }
		       return objMap;
		    }
}
