package com.calnera.apps.domain.util;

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
import com.calnera.jsystem.util.StringUtils;
import com.calnera.servlet.Framework;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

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
import matrix.db.Group;
import matrix.db.GroupItr;
import matrix.db.GroupList;
import matrix.db.JPOSupport;
import matrix.db.MQLCommand;
import matrix.db.Person;
import matrix.db.PersonItr;
import matrix.db.PersonList;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.db.Role;
import matrix.db.RoleItr;
import matrix.db.RoleList;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.Store;
import matrix.db.User;
import matrix.db.UserList;
import matrix.db.Vault;
import matrix.db.VaultItr;
import matrix.db.VaultList;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>FrameworkUtil</code> class contains all the utility methods for the framework utility class.
 */
public final class FrameworkUtil extends StringUtil implements DomainConstants
{

    private static StringList _nonHiddenAttributeNames = null;
    /**
     * Guards building of the non-hidden attribute and vault name caches.
     */
    private static final Object _lock = new Object();
    /**
     * Maps a type name to its base type; filled by getBaseType.
     */
    private static final Hashtable BASE_TYPES = new Hashtable();
    private static StringList _vaultNames = null;
    private static StringList _personNames = null;
    private static StringList _groupNames = null;
    private static StringList _topLevelGroupNames = null;
    private static StringList _roleNames = null;
    private static StringList _topLevelRoleNames = null;
    /**
     * Maps a lower-cased bundle name to a map of "tag:name" to class name. Set once by
     * buildClassNameCache.
     */
    private static HashMap _classCache;
    private static final Object _classLock = new Object();
    private static StringList _beanMappingOverRide;
    private static StringList _beanMappingApplications;
    /**
     * The constant value.
     */
    private final static int maxfractionDigits = 5;
    /**
     * Line length used by encodeBase64 when chunking. Each line is followed by CHUNK_SEPARATOR.
     */
    static final int         CHUNK_SIZE                = 76;
    static final byte[]      CHUNK_SEPARATOR           = "\r\n".getBytes();
    static final int         BASELENGTH                = 255;
    static final int         LOOKUPLENGTH              = 64;
    /**
     * Bit sizes used to size the output. Each 24-bit input group becomes FOURBYTE output
     * characters.
     */
    static final int         EIGHTBIT                  = 8;
    static final int         SIXTEENBIT                = 16;
    static final int         TWENTYFOURBITGROUP        = 24;
    static final int         FOURBYTE                  = 4;
    /**
     * Used as a byte mask, this selects the high (sign) bit, 0x80.
     */
    static final int         SIGN                      = -128;
    static final byte        PAD                       = (byte) '=';
    private static     final byte[]      base64Alphabet            = new byte[BASELENGTH];
    private static     final byte[]      lookUpBase64Alphabet      = new byte[LOOKUPLENGTH];

    static
    {
        // Decode table. Every byte value outside the Base64 alphabet maps to -1, and the indices
        // run 0..254.
        for (int i = 0; i < BASELENGTH; i++) {
            base64Alphabet[i] = -1;
        }
        // 'A'..'Z' map to 0..25, 'a'..'z' to 26..51 and '0'..'9' to 52..61. '+' is 62 and '/' is
        // 63.
        for (int i = 'Z'; i >= 'A'; i--) {
            base64Alphabet[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            base64Alphabet[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            base64Alphabet[i] = (byte) (i - '0' + 52);
        }

        base64Alphabet['+'] = 62;
        base64Alphabet['/'] = 63;


        // Encode table, the inverse of base64Alphabet: index 0..63 gives the output character.
        for (int i = 0; i <= 25; i++) {
            lookUpBase64Alphabet[i] = (byte) ('A' + i);
        }


        for (int i = 26, j = 0; i <= 51; i++, j++) {
            lookUpBase64Alphabet[i] = (byte) ('a' + j);
        }


        for (int i = 52, j = 0; i <= 61; i++, j++) {
            lookUpBase64Alphabet[i] = (byte) ('0' + j);
        }
        lookUpBase64Alphabet[62] = (byte) '+';
        lookUpBase64Alphabet[63] = (byte) '/';

    }


    private static  StringList _MX_INSTALLED_USERS = null;
    private static final String CREATOR                = "creator";
    private static final String GUEST                  = "guest";
    private static final String USER_AGENT             = "User Agent";
    private static final String CORPORATE              = "Corporate";
    private static final String TEST_EVERYTHING        = "Test Everything";
    private static StringList _MX_INSTALLERS = null;
    private static final String MXENG          = "MatrixOneEngineering";
    private static final String MXINTENG       = "MatrixOneIntegrationEngineering";
    private static final String STRING_SPACE = " ";

    /**
     * Names accepted by validateMethodBeforeInvoke, each tied to one callable annotation. They are
     * matched against the upper-cased annotation name.
     */
    private enum AnnotationParam {
        PROGRAM, POSTPROCESS, PREPROCESS, CANCELPROCESS, CREATEPROCESS, LOOKUPJPO,CONNECTIONPROGRAM,EXCLUDEOIDPROGRAM,INCLUDEOIDPROGRAM,ROWJPO,COLJPO,CELLRANGEJPO,CELLUPDATEJPO ;
    }

    /**
     * To get a String-List from an input property non persistently
     *
     * @param context  The ematrix Context Object necessary to retrieve property values
     * @param property the property from which you want to extract data
     * @return A non persitently String-List
     */


    private static final StringList splitProperty(Context context, String property)
    {
        String value = null;
        StringList list = null;
        try {
            // Any failure, including a missing property, gives an empty modifiable list instead of
            // an exception. A found value is split on ',' and made unmodifiable.
            value = EnoviaResourceBundle.getProperty(context, property, false);
            list = split(value, ",");
            list = list.unmodifiableCopy();
        } catch (Exception e) {
            list = new StringList();
        }
        return list;
    }

    /**
     * This method retrieves a valid "admin" name for a given type and name.
     *
     * @param context - eMatrix Context object
     * @param type    - valid type
     * @param name    - valid name
     * @return String Valid "admin" name for an input type and name.
     * @throws FrameworkException
     */
    public static String getAliasForAdmin(Context context, String type, String name, boolean useCache) throws FrameworkException{
        return PropertyUtil.getAliasForAdmin(context, type, name, useCache);
    }


    /**
     * This method will force the retrieval of a valid "admin" name for a given type and name.
     *
     * @param context - eMatrix Context object
     * @param type    - valid type
     * @param name    - valid name
     * @return String Valid "admin" name for an input type and name.
     * @throws FrameworkException
     */
    protected static String refreshAliasForAdmin(Context context, String type, String name,boolean useCache) throws FrameworkException
    {
        return PropertyUtil.refreshAliasForAdmin(context, type, name, useCache);
    }


    /**
     * This method retrieves a list of all non hidden attributes in the system.
     *
     * @param context  - eMatrix Context object
     * @param useCache if true, retrive the list from the cache
     * @return StringList - A StringList object.
     * @throws FrameworkException Catches all exceptions.
     */
    public static StringList getNonHiddenAttributeNames(Context context, boolean useCache) throws FrameworkException {
        try {
            // Double-checked under _lock, so with useCache true only the first caller builds the
            // list. useCache false rebuilds it and replaces the shared copy for all callers.
            if (useCache == false || _nonHiddenAttributeNames == null) {
                synchronized (_lock) {
                    if (useCache == false || _nonHiddenAttributeNames == null) {
                        AttributeTypeList attributeTypeList = AttributeType.getAttributeTypes(context, false);
                        _nonHiddenAttributeNames = new StringList(attributeTypeList.size());
                        AttributeTypeItr attributeTypeItr = new AttributeTypeItr(attributeTypeList);
                        while (attributeTypeItr.next()) {
                            // Each type is opened to read its name and closed again.
                            attributeTypeItr.obj().open(context);
                            _nonHiddenAttributeNames.add(attributeTypeItr.obj().getName());
                            attributeTypeItr.obj().close(context);
                        }
                    }
                    // Callers get an unmodifiable copy, so the shared list cannot be changed
                    // through the result.
                    _nonHiddenAttributeNames = _nonHiddenAttributeNames.unmodifiableCopy();
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return _nonHiddenAttributeNames;
    }

    /**
     * Converts a BusinessObjectWithSelect to a Map.
     *
     * @param bows a BusinessObjectWithSelect to be mapped.
     * @return     a Map containing the data of the object.
     */
    public static Map toMap(BusinessObjectWithSelect bows)
    {
        return toMap(bows, MULTI_VALUE_LIST);
    }

    /**
     * Converts a BusinessObjectWithSelectList to a MapList.
     *
     * @param bowsl
     *            a BusinessObjectWithSelectList to be mapped.
     * @param multiValueNames
     *            a collection of the names specifying which select data should be
     *            mapped to a StringList.
     * @return a MapList containing the data of the objects in the list.
     */
    public static MapList toMapList(BusinessObjectWithSelectList bowsl, Collection multiValueNames)
    {
        MapList out = new MapList(bowsl.size());

        for (BusinessObjectWithSelectItr bowsi = new BusinessObjectWithSelectItr(bowsl); bowsi.next();) {
            Map objectMap = toMap(bowsi.obj(), multiValueNames);
            if (objectMap != null) {
                out.add(objectMap);
            }
        }

        return out;
    }

    /**
     * Converts a BusinessObjectWithSelect to a Map.
     *
     * @param bows
     *            a BusinessObjectWithSelect to be mapped.
     * @param multiValueNames
     *            a collection of the names specifying which select data should be
     *            mapped to a StringList.
     * @return a Map containing the data of the object.
     */
    public static Map toMap(BusinessObjectWithSelect bows, Collection multiValueNames)
    {
        // Selects named in multiValueNames keep all their values as a StringList; the others give
        // a single String. multiValueNames must not be null.
        Map out = new HashMap (((Hashtable) bows.getHashtable()).size());

        for (String key : (Set<String>) ((Hashtable) bows.getHashtable()).keySet())
        {
            if (multiValueNames.contains(key)) {
                out.put(key, bows.getSelectDataList(key));
            } else {
                out.put(key, bows.getSelectData(key));
            }
        }

        return out;
    }



    /**
     * Converts a BusinessObjectWithSelectList to a MapList. The multi-valued
     * Selectables for which to return StringLists (as opposed to Strings) are
     * those listed in MULTI_VALUE_LIST.
     * @see     #toMapList(BusinessObjectWithSelectList,Collection)
     * @param   bowsl a BusinessObjectWithSelectList to be mapped.
     * @return  a MapList containing the data of the objects in the list.
     * @see     #MULTI_VALUE_LIST
     */
    public static MapList toMapList(BusinessObjectWithSelectList bowsl)
    {
        return toMapList(bowsl, MULTI_VALUE_LIST);
    }

    /**
     * Converts a RelationshipWithSelectList to a MapList.
     */
    public static MapList toMapList(RelationshipWithSelectList rwsl)
    {
        return toMapList(rwsl, null, null, null);
    }

    /**
     * Converts a RelationshipWithSelectList to a MapList. Only items matching
     * the various patterns specified will be returned. The assumption is made
     * that all values of <code>filterMap</code> match the keys.
     */
    public static MapList toMapList(RelationshipWithSelectList rwsl, Pattern typePattern, Pattern relPattern, Map filterMap)
    {
        MapList out = new MapList(rwsl.size());


        Set filterKeys = filterMap == null ? null : filterMap.keySet();
        Pattern filterPattern = filterMap == null ? null : new Pattern("");

        for (RelationshipWithSelectItr rwsitr = new RelationshipWithSelectItr(rwsl); rwsitr.next();) {
           // The relationship type filter runs before the target data is read.
           if (relPattern != null && !relPattern.match(((RelationshipWithSelect)rwsitr.obj()).getTypeName())) {
               continue;
           }
            Hashtable info = ((RelationshipWithSelect) rwsitr.obj()).getTargetData();
            // A row with no target data still yields an entry built from the relationship data.
            if (info == null) {
                info = new Hashtable();
            }

            if (typePattern != null && !typePattern.match((String) info.get("type"))) {
                continue;
            }

            Map relData = ((RelationshipWithSelect) rwsitr.obj()).getRelationshipData();

            if(relData == null){
                relData = new Hashtable();
            }
            // The direction key is rewritten before the merge, so the merged row holds "from" or
            // "to" instead of an id.
            String toIdDirection = (String)relData.get("to.id[direction]");
            if(toIdDirection != null){
                String direction = (toIdDirection.equals(info.get("id"))) ? "from" : "to" ;
                relData.put("to.id[direction]" , direction);
            }

            // This merge is unprefixed: relationship keys overwrite target keys of the same name.
            info.putAll(relData);


            info.put("level", Integer.toString(((RelationshipWithSelect) rwsitr.obj()).getLevel()));

            try {
                info.put("relationship", ((RelationshipWithSelect) rwsitr.obj()).getTypeName());
            }
            catch (Exception ex) {
                // ignore
            }

            if (filterKeys != null) {
                boolean skip = false;
                for (Iterator k = filterKeys.iterator(); k.hasNext();) {
                    String key = (String) k.next();
                    // Filter values are patterns matched upper-cased against upper-cased row
                    // values. Every filter key must be present in every row.
                    filterPattern.setPattern(((String) filterMap.get(key)).toUpperCase());
                    if (!filterPattern.match(((String) info.get(key)).toUpperCase())) {
                        skip = true;
                        break;
                    }
                }
                if (skip) {
                    continue;
                }
            }
            out.add(info);
        }

        return out;
    }

    public static MapList toMapList(RelationshipWithSelectList rwsl, Pattern typePattern, Pattern relPattern, Map filterMap,
                                    String relAtrrPrependString)
        {
            MapList out = new MapList(rwsl.size());

            Set filterKeys = filterMap == null ? null : filterMap.keySet();
                    Pattern filterPattern = filterMap == null ? null : new Pattern("");

            // The literal string "null" is treated like no prefix.
            if (relAtrrPrependString == null || "null".equals(relAtrrPrependString)) {
                relAtrrPrependString = "";
            }

            for (RelationshipWithSelectItr rwsitr = new RelationshipWithSelectItr(rwsl); rwsitr.next();) {
                if (relPattern != null && !relPattern.match(((RelationshipWithSelect)rwsitr.obj()).getTypeName())) {
                    continue;
                }
                Hashtable info = ((RelationshipWithSelect) rwsitr.obj()).getTargetData();

                if (typePattern != null && !typePattern.match((String) info.get("type"))) {
                    continue;
                }

                Map relData = ((RelationshipWithSelect) rwsitr.obj()).getRelationshipData();

                for(Enumeration e = ((Hashtable) relData).keys(); e.hasMoreElements();) {
                      String key =(String)e.nextElement();
                      // The prefix keeps relationship keys apart from the target object's keys.
                      info.put(relAtrrPrependString + key, relData.get(key));
                }

                info.put("level", Integer.toString(((RelationshipWithSelect) rwsitr.obj()).getLevel()));

                info.put("relationship", ((RelationshipWithSelect) rwsitr.obj()).getTypeName());

                if (filterKeys != null) {
                    boolean skip = false;
                    for (Iterator k = filterKeys.iterator(); k.hasNext();) {
                        String key = (String) k.next();
                        filterPattern.setPattern(((String) filterMap.get(key)).toUpperCase());
                        if (!filterPattern.match(((String) info.get(key)).toUpperCase())) {
                            skip = true;
                            break;
                        }
                    }
                    if (skip) {
                        continue;
                    }
                }
                out.add(info);
            }

            return out;
        }

    public static MapList toMapList(ExpansionWithSelect expansion) {
        return toMapList(expansion, null, null, null);
    }

    public static MapList toMapList(ExpansionWithSelect expansion , String relAtrrPrependString) {
        return toMapList(expansion, null, null, null , relAtrrPrependString);
    }

    public static MapList toMapList(ExpansionWithSelect expansion, Pattern typePattern, Pattern relPattern, Map filterMap) {
        // Works on the relationships of the expansion, with the same filters.
        return toMapList(expansion.getRelationships(), typePattern, relPattern, filterMap);
    }

    public static MapList toMapList(ExpansionWithSelect expansion, Pattern typePattern, Pattern relPattern, Map filterMap,
                                    String relAtrrPrependString) {
        return toMapList(expansion.getRelationships(), typePattern, relPattern, filterMap , relAtrrPrependString);
    }


    /**
     * @param  al an AttributeList to be mapped
     * @return a Map containing the data for the AttributeList
     */
    public static Map toMap(AttributeList al)
    {
        // One inner map per attribute, keyed by attribute name. A repeated name keeps the last
        // one.
        Map out = new HashMap(al.size());

        java.util.Map m = null;
        for (AttributeItr ai = new AttributeItr(al); ai.next();) {
            m = new HashMap(5);
            Attribute a = ai.obj();
            m.put("name", a.getName());
            m.put("choices", a.getChoices());
            m.put("multiline", String.valueOf(a.isMultiLine()));
            m.put("value", a.getValue());
            out.put(a.getName(), m);
        }

        return out;
    }

    /**
     * @param context the eMatrix Context Object necessary to retrieve property values
     * @param  al an AttributeList to be mapped
     * @return a Map containing the data for the AttributeList
     * @exception FrameworkException
     */
    public static Map toMap(Context context, AttributeList al) throws FrameworkException
    {
        Map out = new HashMap(al.size());
        try {
            java.util.Map m = null;
            for (AttributeItr ai = new AttributeItr(al); ai.next();) {
                m = new HashMap(5);
                Attribute a = ai.obj();
                // The numeric type code is turned into a name by getAttributeDataType.
                String attrDataType = getAttributeDataType(context,a.getType());
                StringList slChoices = a.getChoices();
                m.put("type", attrDataType);
                m.put("name", a.getName());
                m.put("choices", slChoices);
                m.put("multiline", String.valueOf(a.isMultiLine()));
                m.put("value", a.getValue());
                out.put(a.getName(), m);
            }
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
        return out;
    }

    /**
     * @param  al an AttributeTypeList to be mapped
     * @return a Map containing the data for the AttributeTypeList
     */
    public static Map toMap(Context context, AttributeTypeList al) throws FrameworkException
    {
        Map out = new HashMap(al.size());

        try {
            for (AttributeTypeItr ai = new AttributeTypeItr(al); ai.next();) {
                java.util.Map m = new HashMap(5);
                AttributeType a = ai.obj();
                // The type is opened to read its data type, choices and default, then closed
                // before moving on.
                a.open(context);
                m.put("name", a.getName());
                m.put("type", a.getDataType());
                m.put("choices", a.getChoices(context));
                m.put("value", a.getDefaultValue());
                a.close(context);
                out.put(a.getName(), m);
            }
        } catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        return out;
    }

    public static AttributeList toAttributeList(Map m)
    {
        AttributeList out = new AttributeList(m.size());
        for (Iterator i = m.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            // Every value must be a String. Each entry becomes an attribute named after its key.
            out.addElement(new Attribute(new AttributeType(key), (String) m.get(key)));
        }
        return out;
    }

    /**
   * This method returns a valid business type with the given actual object.
   *
   * @param context - eMatrix Context object
   * @param object  - BusinessObject object.
   * @return String - A String value with valid business type.
   * @throws FrameworkException Catches all exceptions.
   */
  public static String getType(Context context, BusinessObject object) throws FrameworkException {
    boolean openObj = false;
    try {
      // Opens the object only when needed, and closes it only if it was opened here.
      if (object.isOpen() == false) {
            object.open(context);
            openObj = true;
        }
        return object.getBusinessType(context).getName();
    } catch (Exception e) {
      throw new FrameworkException(e);
    } finally {
      try {
            if (openObj) {
                object.close(context);
            }
            } catch (MatrixException ex) {
            // ignore
            }
    }
  }



    /**
   * This method retrieves a list of valid vault names in the system.
   *
   * @param context  - eMatrix Context object.
   * @param useCache if true, retrive the list from the cache
   * @return StringList - A StringList object.
   * @throws FrameworkException Catches all exceptions.
   */
  public static StringList getVaultNames(Context context, boolean includeRemote, boolean useCache) throws FrameworkException {
    try {
      // The cache is not keyed by includeRemote. Once built, the list is returned for either value
      // until a call with useCache false.
      if (useCache == false || _vaultNames == null) {
        synchronized (_lock) {
          if (useCache == false || _vaultNames == null) {
            VaultList vaultList = Vault.getVaults(context, includeRemote);
            _vaultNames = new StringList(vaultList.size());
            VaultItr vaultItr = new VaultItr(vaultList);
            while (vaultItr.next()) {
              _vaultNames.add(vaultItr.obj().getName());
            }
          }
        }
      }
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }
    return _vaultNames;
  }

  /**
   * This method retrieves a list of valid person names in the system.
   *
   * @param context  - eMatrix Context object.
   * @param useCache if true, retrive the list from the cache
   * @return StringList - A StringList object.
   * @throws FrameworkException Catches all exceptions.
   */
  public static StringList getPersonNames(Context context, boolean includeRemote, boolean useCache) throws FrameworkException {
    try {
      // Cached like the vault names, not keyed by includeRemote, and returned as an unmodifiable
      // copy.
      if (useCache == false || _personNames == null) {
        PersonList personList = Person.getPersons(context, includeRemote);
        _personNames = new StringList(personList.size());
        PersonItr personItr = new PersonItr(personList);
        while (personItr.next()) {
          _personNames.add(personItr.obj().getName());
        }
        _personNames = _personNames.unmodifiableCopy();
      }
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }
    return _personNames;
  }

  /**
   * This method retrieves a list of valid group names in the system.
   *
   * @param context  - eMatrix Context object.
   * @param useCache if true, retrive the list from the cache
   * @return StringList - A StringList object.
   * @throws FrameworkException Catches all exceptions.
   */
  public static StringList getGroupNames(Context context, boolean includeRemote, boolean useCache) throws FrameworkException {
    try {
      // Cached like the person names, not keyed by includeRemote, and returned as an unmodifiable
      // copy.
      if (useCache == false || _groupNames == null) {
        GroupList groupList = Group.getGroups(context, includeRemote);
        _groupNames = new StringList(groupList.size());
        GroupItr groupItr = new GroupItr(groupList);
        while (groupItr.next()) {
          _groupNames.add(groupItr.obj().getName());
        }
        _groupNames = _groupNames.unmodifiableCopy();
      }
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }
    return _groupNames;
  }

    /**
   * This method retrieves a list of valid top level group names in the system.
   *
   * @param context  - eMatrix Context object.
   * @param useCache if true, retrive the list from the cache
   * @return StringList - A StringList object.
   * @throws FrameworkException Catches all exceptions.
   */
  public static StringList getTopLevelGroupNames(Context context, boolean includeRemote, boolean useCache) throws FrameworkException {
    try {
      // Cached separately from getGroupNames, not keyed by includeRemote.
      if (useCache == false || _topLevelGroupNames == null) {
        GroupList groupList = Group.getTopLevelGroups(context, includeRemote);
        _topLevelGroupNames = new StringList(groupList.size());
        GroupItr groupItr = new GroupItr(groupList);
        while (groupItr.next()) {
          _topLevelGroupNames.add(groupItr.obj().getName());
        }
        _topLevelGroupNames = _topLevelGroupNames.unmodifiableCopy();
      }
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }
    return _topLevelGroupNames;
  }

  /**
   * This method retrieves a list of valid role names in the system.
   *
   * @param context  - eMatrix Context object.
   * @param useCache if true, retrive the list from the cache
   * @return StringList - A StringList object.
   * @throws FrameworkException Catches all exceptions.
   */
  public static StringList getRoleNames(Context context, boolean includeRemote, boolean useCache) throws FrameworkException {
    try {
      // Cached like the group names, not keyed by includeRemote, and returned as an unmodifiable
      // copy.
      if (useCache == false || _roleNames == null) {
        RoleList roleList = Role.getRoles(context, includeRemote);
        _roleNames = new StringList(roleList.size());
        RoleItr roleItr = new RoleItr(roleList);
        while (roleItr.next()) {
          _roleNames.add(roleItr.obj().getName());
        }
        _roleNames = _roleNames.unmodifiableCopy();
      }
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }
    return _roleNames;
  }


    /**
   * This method retrieves a list of valid top level role names in the system.
   *
   * @param context  - eMatrix Context object.
   * @param useCache if true, retrive the list from the cache
   * @return StringList - A StringList object.
   * @throws FrameworkException Catches all exceptions.
   */
  public static StringList getTopLevelRoleNames(Context context, boolean includeRemote, boolean useCache) throws FrameworkException {
    try {
      // Cached separately from getRoleNames, not keyed by includeRemote.
      if (useCache == false || _topLevelRoleNames == null) {
        RoleList roleList = Role.getTopLevelRoles(context, includeRemote);
        _topLevelRoleNames = new StringList(roleList.size());
        RoleItr roleItr = new RoleItr(roleList);
        while (roleItr.next()) {
          _topLevelRoleNames.add(roleItr.obj().getName());
        }
        _topLevelRoleNames = _topLevelRoleNames.unmodifiableCopy();
      }
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }
    return _topLevelRoleNames;
  }

  /**
   * This method retrieves a boolean value indicating whether the passed in attribute is hidden or not in the system.
   *
   * @param context       - eMatrix Context object.
   * @param attributeName - A String object that contains the attribute name.
   * @return boolean - A boolean value which indicates whether the attribute is hidden.
   */
  public static boolean isAttributeHidden(Context context, String attributeName) {
        String results = "";
        try {
      // Any failure leaves results empty, which reads as not hidden.
      results =
                MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump $3",
                                            new String[] {attributeName, "hidden", "|"});
    } catch (Exception ex) {
    }
        return results.trim().equalsIgnoreCase("TRUE");
    }

  /**
   * This method retrieves a boolean value indicating whether the passed in attribute is present on the given type.
   *
   * @param context       - eMatrix Context object.
   * @param objName       - String representation of the type name.
   * @param attributeName - A String object that contains the attribute name.
   * @return boolean - A boolean value which indicates whether the attribute is present.
   * @throws FrameworkException Catches all exceptions.
   */
  public static boolean isAttributeOnType(Context context, String objName, String attributeName) throws FrameworkException {
    try {
            String results =
                    MqlUtil.mqlCommand(context, "Print type $1 select $2 dump $3",
                                                new String[] {objName, "attribute", "|"});
            if (!UIUtil.isNullOrEmpty(results)) {
                // Attribute names are compared exactly, after trimming each '|'-separated item.
                StringTokenizer st = new StringTokenizer(results, "|");
                while (st.hasMoreTokens()) {
                    if (st.nextToken().trim().equals(attributeName)) {
                        return true;
                    }
                }
            }
            else {
                return false;
            }
            } catch (MatrixException matrixException) {
                throw new FrameworkException(matrixException);
            }
            return false;
        }

  /**
   * This method retrieves a business object's first revision identifier for a given object identifier.
   *
   * @param context  - eMatrix Context object.
   * @param objectId - A String object that contains the object identifier.
   * @return String - A String object which contains business object's first revision identifier for a given object identifier.
   * @throws FrameworkException Catches all exceptions.
   */
  public static String getFirstRevision(Context context, String objectId) throws FrameworkException {
    String rev = "";
    try {
      // Index 0 of the revision list is taken as the first revision.
      BusinessObjectList b = new BusinessObject(objectId).getRevisions(context);
      BusinessObject b1 = b.getElement(0);
      rev = b1.getObjectId();
    } catch (MatrixException ex) {
      throw new FrameworkException(ex);
    }
    return rev;
  }

  /**
   * This method retrieves a business object's last revision identifier for a given object identifier.
   *
   * @param context  - eMatrix Context object.
   * @param objectId - A String object that contains the object identifier.
   * @return String - A String object which contains business object's last revision identifier for a given object identifier.
   * @throws FrameworkException Catches all exceptions.
   */
  public static String getLastRevision(Context context, String objectId) throws FrameworkException {
    String rev = "";
    try {
      BusinessObjectList b = new BusinessObject(objectId).getRevisions(context);
      int size = b.size();
      BusinessObject b1 = null;
      // The loop leaves b1 on the last element of the list.
      for (int i = 0; i < size; i++) {
         b1 = b.getElement(i);
      }
      rev = b1.getObjectId();
    } catch (MatrixException ex) {
      throw new FrameworkException(ex);
    }
    return rev;
  }

    /** @deprecated */
  @Deprecated
  public static String reviseLastRevision(Context context, String objectId, String autoNameType) throws FrameworkException {
    String lastRevision = FrameworkUtil.getLastRevision(context, objectId);
    String reviseBusId = "";
    try {
      BusinessObject bobj = new BusinessObject(lastRevision);
      // Revises the last revision, using its next sequence and passing autoNameType through to
      // revise.
      BusinessObject b = bobj.revise(context, bobj.getNextSequence(context), autoNameType);
      reviseBusId = b.getObjectId();
    } catch (MatrixException ex) {
      throw new FrameworkException(ex);
    }
    return reviseBusId;
  }

  /**
   * This method retrieves the range values for a given attribute name.
   *
   * @param context       - eMatrix Context object.
   * @param attributeName - A String object.
   * @return StringList - A StringList object.
   * @throws FrameworkException Catches all exceptions.
   */
  public static StringList getRanges(Context context, String attributeName) throws FrameworkException {
    AttributeType attType = new AttributeType(attributeName);
    StringList choicesList = null;
    try {
      // The type is opened only to read its choices.
      attType.open(context);
      choicesList = attType.getChoices();
      attType.close(context);
    } catch (MatrixException ex) {
      throw new FrameworkException(ex);
    }
    return choicesList;
  }

  /**
   * This method helps you to compare/filter the list of Business objects based on given/passed string pattern.
   *
   * @param pattern - A given/passed string pattern
   * @param input   - The string to be checked against the pattern
   * @return boolean - This returns true, if the pattern exists and meets the criteria or returns false.
   */
  public static boolean comparePattern(String pattern, String input) {

    /** To filter input string */
    String temp = input;

    /** To check if the string contains any '*' pattern */
    if (pattern.indexOf("*") == -1) {
      // Only '*' is a wildcard; it matches any run of characters, including none. Without '*' the
      // match is exact and case-sensitive.
      return input.equals(pattern);
    }

    /**
     * To check if the string starts with the string before the first occurring '*' or it starts with '*' string or it does not match the criteria,
     * return false
     */
    if (pattern.startsWith("*") || input.startsWith(pattern.substring(0, pattern.indexOf("*")))) {
      // do nothing
    }
    else {
      // The literal text before the first '*' must start the input, so "ab*" rejects "xab".
      return false;
    }

    /**
     * To check if the string ends with the string after the last occurring '*' or it ends with '*' string or it does not match the criteria, return
     * false
     */
    if (pattern.endsWith("*") || input.endsWith(pattern.substring(pattern.lastIndexOf("*") + 1, pattern.length()))) {
      // do nothing
    }
    else {
      // Likewise, the literal text after the last '*' must end the input.
      return false;
    }

    temp = input;

    /** To start token count having the list of string objects to filter */
    StringTokenizer st = new StringTokenizer(pattern, "*", false);
    // The literal pieces must then appear in the input in pattern order. Example: "a*c*e" against
    // "abcde" finds "a", then "c", then "e", so it matches.
    while (st.hasMoreTokens()) {
      /** To check if the string matches the pattern */
      int i = temp.indexOf(st.nextToken());
      if (i == -1) {
        return false;
      }
      // The search resumes one character after where the piece began, not after its end, so pieces
      // may overlap in the input.
      temp = temp.substring(i + 1, temp.length());
    }

    return true;
  }

    /**
     * To lookup for state name for a state value
     *
     * @param context Context
     * @param policyName String
     * @param symbStateProp String
     * @return String
     * @throws FrameworkException Catches all exceptions
     */
    public static String lookupStateName(Context context, String policyName, String symbStateProp)
            throws FrameworkException {
        String stateName = null;
        try {
            //To extract state
            if (policyName == null || "".equals(policyName) || symbStateProp == null || "".equals(symbStateProp))
               return stateName;

                    // Null or empty arguments return null. The state is the text after " value "
                    // in the printed property, e.g. "state_Active value Active" gives "Active".
                    String results =  MqlUtil.mqlCommand(context, "print policy $1 select $2 dump $3",
                                new String[]{policyName, "property[" + symbStateProp + "]", "|"});

              if (results != null && results.length() > 0) {
                    results = results.trim();
                    int length = " value ".length();
                    int index = results.indexOf(" value ");
                    if (index != -1 && results.length() > index + length) {
                      stateName = results.substring(index + length);
                    }
              }
        } catch (MatrixException matrixException) {
            throw new FrameworkException(matrixException);
        }
        return stateName;
    }

    /**
     * To reverse lookup for symbolic name for a state value
     *
     * @param context Context
     * @param policyName String
     * @param stateValue String
     * @return String
     * @throws FrameworkException Catches all exceptions
     */
    public static String reverseLookupStateName(Context context, String policyName, String stateValue)
            throws FrameworkException {
        String symbStateProp = null;
        try {

                  if (policyName == null || stateValue == null) {
                    return symbStateProp;
                  }

                  String results = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump $3",
                                new String[]{policyName, "property", "|"});
                  // Each '|'-separated property reads "<name> value <value>". The name runs up to
                  // the first space and must be followed by " value " and at least one more
                  // character.
                  StringTokenizer st = new StringTokenizer(results, "|");
                  while (st.hasMoreTokens()) {
                    String value = st.nextToken().trim();
                    int index = value.indexOf(' ');

                    String name = "";
                    String val = "";
                    int length = " value ".length();

                    if (index != -1 && value.length() > index + length) {
                      name = value.substring(0, index);
                      val = value.substring(index + length);
                    }

                    // The first property whose value equals stateValue exactly wins.
                    if (val != null && val.equals(stateValue)) {
                      symbStateProp = name;
                      break;
                    }
                  }
                  // A state that the policy does not hold gives null, which callers store as "Ad Hoc".
                  if (symbStateProp == null || symbStateProp.length() == 0) {
                    return null;
                  }
        } catch (MatrixException matrixException) {
            throw new FrameworkException(matrixException);
        }
        return symbStateProp;
    }

    /**
     * This method retrieves an organization for a given object and relationship pattern.
     *
     * @param context            - eMatrix Context object.
     * @param object             - BusinessObject for which organization is to be retrieved.
     * @param relationshipPattern - A String with relationship pattern.
     * @return BusinessObject - A Business object representing an organization for a given relationship pattern.
     * @throws FrameworkException Catches all exceptions
     */
  public static BusinessObject getOrganization(Context context, BusinessObject object, String relationshipPattern) throws FrameworkException {
    // Selects the id of the object at the from end of a matching relationship that points to this
    // object.
    String selReln = "to[" + relationshipPattern + "].from.id";
    BusinessObject bo = null;
    try {
      SelectList sel = new SelectList();
      sel.addElement(selReln);
      BusinessObjectWithSelect bosPerson = object.select(context, sel);
      String busId = bosPerson.getSelectData(selReln);
      bo = new BusinessObject(busId);
      bo.open(context);
      bo.close(context);
    } catch (MatrixException matrixException) {
      throw new FrameworkException(matrixException);
    }
    return bo;
  }

  /**
   * This method retrieves a state for a given object. It depicts the current state of the BusinessObject.
   *
   * @param context - eMatrix Context object.
   * @param object  - A BusinessObject.
   * @return State - A State object representing a state of the object.
   * @throws FrameworkException Catches all exceptions
   */
  public static State getCurrentState(Context context, BusinessObject object) throws FrameworkException {
    StateItr stateItr = null;
    try {
      // Stops at the state flagged as current.
      stateItr = new StateItr(object.getStates(context));
      while (stateItr.next()) {
        if (stateItr.obj().isCurrent()) {
          break;
        }
      }
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
    return stateItr.obj();
  }

  /**
   * This method returns the current state name of the object.
   *
   * @param context  - eMatrix Context object.
   * @param objectId - A String representing a unique Business Object Id.
   * @return String - A String representing the name of the current state of the given object.
   * @throws FrameworkException Catches all conditions.
   */
  public static String getCurrentStateName(Context context, String objectId) throws FrameworkException {
      String curState= "";
      try {
         // A null or empty id skips the query, so it ends in the "no results" error below rather
         // than returning "".
         if (!UIUtil.isNullOrEmpty(objectId)) {
             curState = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { objectId, "current" }).trim();
         }
          if (curState.length() == 0) {
          String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                      "emxFramework.Error.NoResultsFound");
          throw new MatrixException(str);
        }
            } catch (MatrixException matrixException) {
              throw new FrameworkException(matrixException);
            }
    return curState;
  }

  /**
   * This method retrieves an attribute value for a given object and attribute.
   *
   * @param context       - eMatrix Context object.
   * @param object        - BusinessObject for which attribute value is required.
   * @param attributeName - A String with valid attribute name.
   * @return String - A value of the provided attribute name.
   * @throws FrameworkException Catches all exceptions.
   */
  public static String getAttribute(Context context, BusinessObject object, String attributeName) throws FrameworkException {
        StringList selects = new StringList(1);
        selects.addElement("attribute[" + attributeName + "]");

        BusinessObjectWithSelect objWithSel = null;
        try {
            // If the select fails, it is retried once after opening the object, which is then
            // closed again.
            objWithSel = object.select(context, selects);
        } catch (MatrixException ex1) {
            try {
                object.open(context);
                objWithSel = object.select(context, selects);
                object.close(context);
            } catch (MatrixException ex2) {
        throw new FrameworkException(ex2);
            }
        }
        return objWithSel.getSelectData("attribute[" + attributeName + "]");
    }

    /**
     * This method retrieves relationship attribute value for a given relationship and relationship attribute name.
     *
     * @param context          - eMatrix Context object.
     * @param relationship     - Relationship for which relationship attribute value is required.
     * @param relAttributeName - A String with valid relationship attribute name.
     * @return String - A String value of the given relationship attribute.
     * @throws FrameworkException Catches all exceptions.
     */
  public static String getRelAttribute(Context context, Relationship relationship, String relAttributeName) throws FrameworkException {
        AttributeList relAttributes = null;
        String attributeValue = "";
        try {
            try{
                relAttributes = relationship.getAttributes(context);
            }catch (MatrixException ex1) {
                try{
                    relationship.open(context);
                    relAttributes = relationship.getAttributes(context);
                    relationship.close(context);
                } catch(MatrixException ex2) {
                    throw new FrameworkException(ex2);
                }
            }
        } finally {
            // Matches by exact attribute name. Returns "" when the relationship has no such
            // attribute.
            for (AttributeItr attItr = new AttributeItr(relAttributes); attItr.next();) {
                if (attItr.obj().getName().equals(relAttributeName)) {
                    attributeValue = attItr.obj().getValue();
                    break;
                }
            }
        }
        return attributeValue;
    }

    /**
     * This method gets a new number for the given type and policy.
     *
     * @param context Context
     * @param objectType String representing the object type
     * @param policyName String representing the name of the policy
     * @return String representing the new number
     * @throws FrameworkException Catches all exceptions.
     */
  public static String autoName(Context context, String objectType, String policyName) throws FrameworkException {
    // A null revision, vault and name are passed on to the 6-argument form, which turns them into
    // empty strings.
    return autoName(context, objectType, null, policyName, null, null);
  }

    /**
     * This method gets a new number for the given type and policy.
     *
     * @param context
     *            Context
     * @param objectType
     *            String representing the object type
     * @param policyName
     *            String representing the policy name
     * @param useSequence
     *            if false, the plain number generator is used
     * @return String representing the new number
     * @throws FrameworkException
     *             Catches all exceptions.
     */
  public static String autoName(Context context, String objectType, String policyName,
      boolean useSequence) throws FrameworkException {
    // With useSequence false, this ends in the plain number generator.
    return autoName(context, objectType, null, policyName, null, null, useSequence);
  }

  /**
   * This method gets a new number for the given type, revision and policy.
   *
   * @param context - eMatrix Context object
   * @param objectType String representing the object type
   * @param revision String representing the revision
   * @param policyName String representing the name of the policy
   * @return String representing the new number
   * @throws FrameworkException Catches all exceptions.
   */
  public static String autoName(Context context, String objectType, String revision, String policyName) throws FrameworkException {
    if (revision == null) revision = "";
    return autoName(context, objectType, revision, policyName, null, null);
  }

    /**
     * This method gets a new number for the given type, revision and policy.
     *
     * @param context
     *            Context
     * @param objectType
     *            String representing the object type
     * @param revision
     *            String representing the revision
     * @param policyName
     *            String representing the policy name
     * @param useSequence
     *            if false, the plain number generator is used
     * @return String representing the new number
     * @throws FrameworkException
     *             Catches all exceptions.
     */
  public static String autoName(Context context, String objectType, String revision, String policyName,
      boolean useSequence) throws FrameworkException {
    if (revision == null) revision = "";
    return autoName(context, objectType, revision, policyName, null, null, useSequence);
  }

  /**
   * This method gets a new number for the given type, revision, policy and vault.
   *
   * @param context - eMatrix Context object
   * @param objectType String representing the object type
   * @param revision String representing the revision
   * @param policyName String representing the name of the policy
   * @param vaultName String representing the name of the vault name
   * @return String representing the new number
   * @throws FrameworkException Catches all exceptions.
   */
  public static String autoName(Context context, String objectType, String revision, String policyName, String vaultName) throws FrameworkException {
    if (revision == null) revision = "";
    if (vaultName == null) vaultName = "";
    return autoName(context, objectType, revision, policyName, vaultName, null);
  }

  /**
   * This method gets a new number for the given type, revision, policy and vault.
   *
   * @param context - eMatrix Context object
   * @param objectType String representing the object type
   * @param revision String representing the revision
   * @param policyName String representing the name of the policy
   * @param vaultName String representing the name of the vault name
   * @param useSequence if false, the plain number generator is used
   * @return String representing the new number
   * @throws FrameworkException Catches all exceptions.
   */
  public static String autoName(Context context, String objectType, String revision, String policyName, String vaultName,
      boolean useSequence) throws FrameworkException {
    if (revision == null) revision = "";
    if (vaultName == null) vaultName = "";
    return autoName(context, objectType, revision, policyName, vaultName, null, useSequence);
  }

  /**
   * This method gets a new number for the given type,policy,vault and name,
   *
   * @param context Context
   * @param objectType String representing the object type
   * @param revision String representing the revision
   * @param policyName String representing the name of the policy
   * @param vaultName String representing the name of the vault name
   * @param name String representing the name of the object name
   * @return String representing the new number
   * @throws FrameworkException Catches all exceptions.
   */
  public static String autoName(Context context, String objectType, String revision, String policyName,
      String vaultName, String name) throws FrameworkException {
    if (revision == null) revision = "";
    if (vaultName == null) vaultName = "";
    if (name == null) name = "";
    String errorCode = "";
    StringTokenizer strStrTkn = null;

    try {
      // The generator prints "<code>|<value>". Code "1" is a failure; otherwise the second field
      // is the new name, so "0|N1" returns "N1". Empty output is also an error.
      errorCode = MqlUtil.mqlCommand(context,
          "execute program eServicecommonNumberGenerator.tcl $1 $2 $3 $4 $5 $6",
          new String[] {objectType, revision, policyName, "Null", vaultName, name}).trim();
      Locale locale = context.getLocale();

      if (errorCode.length() == 0) {
        String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
            "emxFramework.Error.NoResultsFound");
        throw new MatrixException(str);
      }
      strStrTkn = new StringTokenizer(errorCode, "|", false);
      if (strStrTkn.nextToken().trim().equals("1")) {
        String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
            "emxFramework.Error.CreatingObjectType");
        throw new MatrixException(str + objectType);
      }
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
    return strStrTkn.nextToken().trim();
  }

    /**
     * This method gets a new number for the given type, revision, policy, vault and
     * name. It also provides option for caching and sequence usage.
     *
     * @param context
     *            Context
     * @param objectType
     *            String representing the object type
     * @param revision
     *            String representing the revision
     * @param policyName
     *            String representing the policy name
     * @param vaultName
     *            String representing the vault name
     * @param name
     *            String representing the object name
     * @param useCache
     *            passed to the generator program
     * @param useSequence
     *            passed to the generator program
     * @return String representing the new number
     * @throws FrameworkException
     *             Catches all exceptions.
     */
  public static String autoName(Context context, String objectType, String revision, String policyName,
      String vaultName, String name, boolean useCache, boolean useSequence) throws FrameworkException {

    if (revision == null) revision = "";
    if (name == null) name = "";
    if (policyName == null) policyName = "";
    if (vaultName == null) vaultName = "";
    // The generator configured for the type decides which program runs and how the flags are
    // spelled.
    String objectGenerator = UICache.getObjectGenerator(context, objectType, revision);

    String command;
    String[] args;

    if ("Name Generator".equals(objectGenerator)) {
      // The name generator takes "TRUE"/"FALSE" flags, while the number generator below takes
      // "Yes"/"No".
      String useCacheStr = "FALSE";
      if (useCache) {
        useCacheStr = "TRUE";
      }
      String useSequenceStr = "FALSE";
      if (useSequence) {
        useSequenceStr = "TRUE";
      }
      command = "execute program eServicecommonNameGenerator.tcl $1 $2 $3 $4 $5 $6 $7 $8 $9";
      // Unused positions are passed as empty strings so the two flags land in the 8th and 9th
      // arguments.
      args = new String[] {objectType, name, policyName, vaultName, "", "", "", useCacheStr, useSequenceStr};
    }
    else {
      String useCacheStr = "No";
      if (useCache) {
        useCacheStr = "Yes";
      }
      String useSequenceStr = "No";
      if (useSequence) {
        useSequenceStr = "Yes";
      }
      command = "execute program eServicecommonNumberGenerator.tcl $1 $2 $3 $4 $5 $6 $7 $8 $9";
      // For the number generator, the first argument is the generator itself and the type moves to
      // the 7th position.
      args = new String[] {objectGenerator, revision, policyName, "Null", vaultName, name, objectType,
          useCacheStr, useSequenceStr};
    }

    StringTokenizer strStrTkn = null;

    try {
      String errorCode = MqlUtil.mqlCommand(context, command, args).trim();
      Locale locale = context.getLocale();
      if (errorCode.length() == 0) {
        String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
            "emxFramework.Error.NoResultsFound");
        throw new MatrixException(str);
      }
      strStrTkn = new StringTokenizer(errorCode, "|", false);
      if (strStrTkn.nextToken().trim().equals("1")) {
        String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
            "emxFramework.Error.CreatingObjectType");
        throw new MatrixException(str + objectType);
      }
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
    return strStrTkn.nextToken().trim();
  }

    /**
     * This method gets a new number for the given type, revision, policy, vault and
     * name.
     *
     * @param context
     *            Context
     * @param objectType
     *            String representing the object type
     * @param revision
     *            String representing the revision
     * @param policyName
     *            String representing the policy name
     * @param vaultName
     *            String representing the vault name
     * @param name
     *            String representing the object name
     * @param useSequence
     *            if false, the plain number generator is used; if true, the object
     *            generator configured for the type is used
     * @return String representing the new number
     * @throws FrameworkException
     *             Catches all exceptions.
     */
  public static String autoName(Context context, String objectType, String revision, String policyName,
      String vaultName, String name, boolean useSequence) throws FrameworkException {

    if (revision == null) revision = "";
    if (name == null) name = "";
    if (vaultName == null) vaultName = "";
    // Without sequence use, the plain 6-argument form runs and UICache is not consulted.
    if (!useSequence) {
      return autoName(context, objectType, revision, policyName, vaultName, name);
    }

    String objectGenerator = UICache.getObjectGenerator(context, objectType, revision);

    String command;
    String[] args;

    if ("Name Generator".equals(objectGenerator)) {
      command = "execute program eServicecommonNameGenerator.tcl $1 $2 $3 $4";
      args = new String[] {objectType, name, policyName, vaultName};
    }
    else {
      command = "execute program eServicecommonNumberGenerator.tcl $1 $2 $3 $4 $5 $6 $7";
      args = new String[] {objectGenerator, revision, policyName, "Null", vaultName, name, objectType};
    }

    StringTokenizer strStrTkn = null;

    try {
      String errorCode = MqlUtil.mqlCommand(context, command, args).trim();
      Locale locale = context.getLocale();
      if (errorCode.length() == 0) {
        String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
            "emxFramework.Error.NoResultsFound");
        throw new MatrixException(str);
      }
      strStrTkn = new StringTokenizer(errorCode, "|", false);
      if (strStrTkn.nextToken().trim().equals("1")) {
        String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
            "emxFramework.Error.CreatingObjectType");
        throw new MatrixException(str + objectType);
      }
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
    return strStrTkn.nextToken().trim();
  }

  /**
   * This method gets the autorevisioning number (value) for the attribute assigned for revisioning using Tcl Program
   *
   * @param context    - eMatrix Context object
   * @param objectType String representing the object type
   * @param policyName String representing the name of the policy
   * @param vaultName  String representing the name of the vault name
   * @return String representing the value of the attribute
   * @throws FrameworkException Catches all exceptions.
   */
  public static String autoRevision(Context context, String objectType, String policyName, String vaultName) throws FrameworkException {
    StringTokenizer strStrTkn = null;
    try {
      // Same "<code>|<value>" reply as autoName; the value is the new revision.
      String errorCode = MqlUtil.mqlCommand(context,
          "execute program eServicecommonRevisionGenerator.tcl $1 $2 $3",
          new String[] {objectType, policyName, vaultName}).trim();
      Locale locale = context.getLocale();
      if (errorCode.length() == 0) {
        String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
            "emxFramework.Error.NoResultsFound");
        throw new MatrixException(str);
      }
      strStrTkn = new StringTokenizer(errorCode, "|", false);
      if (strStrTkn.nextToken().trim().equals("1")) {
        String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
            "emxFramework.Error.CreatingObjectType");
        throw new MatrixException(str + objectType);
      }
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
    return strStrTkn.nextToken().trim();
  }

  /**
   * This method gets the autorevisioning number (value) for the attribute assigned for revisioning using Tcl Program
   *
   * @param context    - eMatrix Context object
   * @param objectType String representing the object type
   * @param policyName String representing the name of the policy
   * @param vaultName  String representing the name of the vault name
   * @param objectName String representing the name of the object
   * @return String representing the value of the attribute
   * @throws FrameworkException Catches all exceptions.
   */
  public static String autoRevision(Context context, String objectType, String policyName, String vaultName,
      String objectName) throws FrameworkException {
    StringTokenizer strStrTkn = null;
    try {
      // Same reply and checks as the 3-argument form, with the object name passed as a fourth
      // argument.
      String errorCode = MqlUtil.mqlCommand(context,
          "execute program eServicecommonRevisionGenerator.tcl $1 $2 $3 $4",
          new String[] {objectType, policyName, vaultName, objectName}).trim();
      Locale locale = context.getLocale();
      if (errorCode.length() == 0) {
        String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
            "emxFramework.Error.NoResultsFound");
        throw new MatrixException(str);
      }
      strStrTkn = new StringTokenizer(errorCode, "|", false);
      if (strStrTkn.nextToken().trim().equals("1")) {
        String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
            "emxFramework.Error.CreatingObjectType");
        throw new MatrixException(str + objectType);
      }
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
    return strStrTkn.nextToken().trim();
  }

  /**
   * This method creates a new revision of an object if the new revision does not yet exist
   *
   * @param context - eMatrix Context object
   * @param object  - BusinessObject Whose next revision is to be found/created.
   * @param revision - the revision to use for a newly created revision
   * @return String result of
   *         "New|objectId" if the new revision did not exist and was created
   *         "Exists|objectId" if the new revision already existed
   * @throws FrameworkException Catches all exceptions.
   */
  public static String createNextRevision(Context context, BusinessObject object, String revision) throws FrameworkException
  {
    String result = null;
    try {
            BusinessObject nextRevision = object.getNextRevision(context);
            // An empty name on the next revision means none exists yet, so one is revised from
            // this object with the next sequence.
            if (nextRevision.getName().equals("")) {
                BusinessObject nextRev =
                        object.revise(context, object.getNextSequence(context), revision);
                nextRev.open(context);
                String id = nextRev.getObjectId();
                nextRev.close(context);
                // Callers split the result on '|' to tell a new revision from an existing one.
                result = "New|" + id;
            }
            else {
                nextRevision.open(context);
                String id = nextRevision.getObjectId();
                nextRevision.close(context);
                result = "Exists|" + id;
            }
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
    return result;
  }

  /**
   * This method retrieves a list of business objects.
   *
   * @param context     - eMatrix Context object
   * @param rootType    - String representing the type pattern to query for.
   * @param rootName    - String representing the name pattern to query for.
   * @param vault       - String representing the vault pattern to query in.
   * @param objectLimit - String containing the maximum number of objects to return.
   * @return BusinessObjectItr - An instance of BusinessObjectItr formed out of the BusinessObjectList,
   *         or null if the query evaluation fails.
   * @throws FrameworkException Catches all exceptions
   */
  public static BusinessObjectItr getAllBusinessObjects(Context context,
                                                        String rootType,
                                                        String rootName,
                                                        String vault,
                                                        String objectLimit)
   throws FrameworkException {
    String rootOwnerPattern = "None";
    String rootRevPattern = "*";
    String vaultPattern = vault;
    String ownerPattern = "*";
    String whereExpression = "";
    BusinessObjectItr bos = null;
    try {
      Query query = new Query("");
      query.open(context);
      query.setBusinessObjectType(rootType);
      query.setBusinessObjectName(rootName);
      query.setBusinessObjectRevision(rootRevPattern);
      query.setVaultPattern(vaultPattern);
      query.setOwnerPattern(ownerPattern);
      query.setWhereExpression(whereExpression);
      // Objects of types derived from rootType are included.
      query.setExpandType(true);
      // objectLimit must parse as a short, so at most 32767. A non-number throws
      // NumberFormatException, which is not wrapped.
      query.setObjectLimit(Short.parseShort(objectLimit));
      try {
        // A failed evaluation is not reported, and the method then returns null.
        bos = new BusinessObjectItr(query.evaluate(context));
      } catch (MatrixException e) {
        String t = "Query evaluate failed: " + e;
      }
      query.close(context);
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
    return bos;
  }


  /**
   * This method gets the current State Of BusObj.
   *
   * @param context - eMatrix Context object
   * @param busNewObj  - Instance of BusinessObject
   * @return int - A Current state value of a business object
   * @throws FrameworkException Catches all exceptions
   */
  public static int getCurrentStateOfBusObj(Context context, BusinessObject busNewObj) throws FrameworkException{

    String results = "";
    int i = 0;
        try {
            results =
                    MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3",
                                                new String[] {busNewObj.getObjectId(), "state.current", "|"});
             // Empty output is treated as a failure rather than as state 0.
             if (results.length() == 0) {
          String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                  "emxFramework.Error.NoResultsFound");
          throw new MatrixException(str);
             }
        // The output has one TRUE/FALSE per state in policy order. The result is the 1-based
        // position of the first TRUE, so "FALSE|TRUE|FALSE" gives 2. With no TRUE the result is
        // the number of states.
        StringTokenizer st = new StringTokenizer(results, "|");
        do {
          if (!st.hasMoreTokens()) break;
            i++;
        } while (!st.nextToken().trim().equals("TRUE"));
      } catch (MatrixException matrixException) {
        throw new FrameworkException(matrixException);
      }
       return i;
  }

  /**
   * This method retrieves a list of business object revisions.
   *
   * @param context        - eMatrix Context object
   * @param rootType       - String representing the type pattern to query for.
   * @param rootName       - String representing the name pattern to query for.
   * @param criteria       - String passed to the revision check program.
   * @param rootRev        - Revision pattern, or HIGHEST_REVISION, HIGHEST_AND_PRESTATE_REVS or ALL_REVISIONS.
   * @param vaultPattern   - String representing vault (pattern) to check for.
   * @param objectLimit    - String containing the maximum number of objects to return.
   * @return BusinessObjectList - An instance of BusinessObjectList corresponding to the query.
   * @throws FrameworkException
   *             Catches all exceptions
   */
  public static BusinessObjectList getBusinessObjectRevisions( Context context
                                                             , String  rootType
                                                             , String  rootName
                                                             , String  criteria
                                                             , String  rootRev
                                                             , String  vaultPattern
                                                             , String  objectLimit)
    throws FrameworkException{
    try {
            Query query = new Query("");
            query.setBusinessObjectType(rootType);
            query.setBusinessObjectName(rootName);
            query.setVaultPattern(vaultPattern);
            query.setOwnerPattern("*");
            query.setExpandType(true);
            query.setWhereExpression("");

            // A limit that does not parse as a short is ignored, which leaves the query without a
            // limit.
            if (objectLimit != null) {
                try {
                    query.setObjectLimit(Short.parseShort(objectLimit));
                } catch (Exception e) {
                }
            }

            // rootRev must not be null. The keywords are matched ignoring case.
            rootRev = rootRev.trim();
            if (rootRev.equalsIgnoreCase("HIGHEST_REVISION")
                    || rootRev.equalsIgnoreCase("HIGHEST_AND_PRESTATE_REVS")) {
                query.setBusinessObjectRevision("*");
                // For the highest-revision keywords, every revision is queried and a program
                // filters them. The program gets criteria and the keyword as arguments.
                query.setWhereExpression("program[emxServiceUtils -method checkRevisions ${OBJECTID} "
                        + criteria + " " + rootRev + "] == true");
            }
            else if (rootRev.equalsIgnoreCase("ALL_REVISIONS")) {
                query.setBusinessObjectRevision("*");
            }
            else {
                query.setBusinessObjectRevision(rootRev);
            }
    return query.evaluate(context);
        } catch (MatrixException matrixException) {
            throw new FrameworkException(matrixException);
        }
     }


  /**
   * This method retrieves a list of business object revisions in all vaults.
   *
   * @param context        - eMatrix Context object
   * @param rootType       - String representing the type pattern to query for.
   * @param rootName       - String representing the name pattern to query for.
   * @param criteria       - String passed to the revision check program.
   * @param rootRev        - Revision pattern, or HIGHEST_REVISION, HIGHEST_AND_PRESTATE_REVS or ALL_REVISIONS.
   * @param objectLimit    - String containing the maximum number of objects to return.
   * @return BusinessObjectList - An instance of BusinessObjectList corresponding to the query.
   * @throws FrameworkException
   *             Catches all exceptions
   */
  public static BusinessObjectList getBusinessObjectRevisions( Context context
                                                             , String  rootType
                                                             , String  rootName
                                                             , String  criteria
                                                             , String  rootRev
                                                             , String  objectLimit)
    throws FrameworkException{
       // The same query, across all vaults.
       return  getBusinessObjectRevisions(context, rootType, rootName
                  ,criteria, rootRev, "*" , objectLimit);
     }
    /**
     * This method retrieves a list of connections to or from an expandable.
     * The returned list if of objects connected to the one specified by id.
     *
     * @param context-
     *            the eMatrix Context object
     * @param object-
     *            BusinessObject for which connections needs to be retreived.
     * @param relPattern-
     *            String containing the relationship pattern, e.g., "*"
     * @param typePattern-
     *            String containing the type pattern, e.g., "*"
     * @param getTo-
     *            Filters the result objects to return only those objects that the role is connected TO.
     * @param getFrom-
     *            Filters the result objects to return only those objects that the role is connected FROM.
     * @param recurseToLevel-
     *            Level of how many objects down it will go, e.g., 10
     * @return Vector[] -A Vector of arrays in which each index of the array is a column.
     *         the order of the columns is as follows:
     *         0 - objectId,
     *         1 - objectType,
     *         2 - objectName,
     *         3 - objectRev,
     *         4 - id of the target object,
     *         5 - name of the target object,
     *         6 - object2Id,
     *         7 - object2Type,
     *         8 - object2Name,
     *         9 - object2Rev
     * @throws FrameworkException Catches all exceptions
     */
    public static Vector[] getConnectionsFromObj(Context context,
                                           BusinessObject object,
                                           String relPattern,
                                           String typePattern,
                                           boolean getTo,
                                           boolean getFrom,
                                           short recurseToLevel) throws FrameworkException {
            // Ten parallel columns. One connection adds one element to each, so the same index
            // across all columns is one row.
            Vector vCon[] = new Vector[10];
            int cnt_objectId = 0,
            cnt_objectType = 1,
            cnt_objectName = 2,
            cnt_objectRev = 3,
            cnt_property = 4,
            cnt_toproperty =5,
            cnt_object2Id = 6,
            cnt_object2Type = 7,
            cnt_object2Name = 8,
            cnt_object2Rev = 9;
            vCon[cnt_objectId] = new Vector(3,1);
            vCon[cnt_objectType] = new Vector(3,1);
            vCon[cnt_objectName] = new Vector(3,1);
            vCon[cnt_objectRev] = new Vector(3,1);
            vCon[cnt_property] = new Vector(3,1);
            vCon[cnt_toproperty] = new Vector(3,1);
            vCon[cnt_object2Id] = new Vector(3,1);
            vCon[cnt_object2Type] = new Vector(3,1);
            vCon[cnt_object2Name] = new Vector(3,1);
            vCon[cnt_object2Rev] = new Vector(3,1);
            StringList relSelects = new StringList(2);
            relSelects.addElement("id");
            relSelects.addElement("name");
            StringList objSelects = new StringList(4);
            objSelects.addElement("id");
            objSelects.addElement("name");
            // relSelectItr walks relSelects ("id", then "name") and is reset after each row.
            StringItr relSelectItr = new StringItr(relSelects);
            String sProperty;
            String sObject2Id;
            try {
                // The expansion runs in a read transaction. It is committed on success and aborted
                // on MatrixException.
                ContextUtil.startTransaction(context, false);

                      ExpansionIterator prdItr = object.getExpansionIterator(context,
                          relPattern,
                          typePattern,
                          objSelects,
                          relSelects,
                          getTo,
                          getFrom,
                          recurseToLevel,
                          null,
                          null,
                          (short) 1,
                          false,
                          false,
                          (short) 10,
                          false);

                      try {
                          while (prdItr.hasNext()) {
                            RelationshipWithSelect obj = prdItr.next();
                            if (obj != null) {
                              relSelectItr.next();
                              // Columns 4 and 5 get the "id" and "name" selects, read from the
                              // target data.
                              sProperty = obj.getTargetSelectData(relSelectItr.obj());
                              relSelectItr.next();
                              sObject2Id = obj.getTargetSelectData(relSelectItr.obj());
                              BusinessObject busFrom = obj.getFrom();
                              // Both ends are opened to read type, name and revision, and closed
                              // after the row is stored.
                              busFrom.open(context);
                              String busFromName = busFrom.getName();
                              String busFromId = busFrom.getObjectId();
                              String busFromObjectType = busFrom.getTypeName();
                              String busFromRev = busFrom.getRevision();
                              BusinessObject busTo = obj.getTo();
                              busTo.open(context);
                              String busToName = busTo.getName();
                              String busToId = busTo.getObjectId();
                              String busToObjectType = busTo.getTypeName();
                              String busToRev = busTo.getRevision();
                              vCon[cnt_objectId].addElement(busFromId);
                              vCon[cnt_objectType].addElement(busFromObjectType);
                              vCon[cnt_objectName].addElement(busFromName);
                              vCon[cnt_objectRev].addElement(busFromRev);
                              vCon[cnt_property].addElement(sProperty);
                              vCon[cnt_toproperty].addElement(sObject2Id);
                              vCon[cnt_object2Id].addElement(busToId);
                              vCon[cnt_object2Type].addElement(busToObjectType);
                              vCon[cnt_object2Name].addElement(busToName);
                              vCon[cnt_object2Rev].addElement(busToRev);
                              busFrom.close(context);
                              busTo.close(context);
                            }
                            relSelectItr.reset();
                          }
                      } finally {
                          // The iterator is closed before the transaction ends, also when reading
                          // fails.
                          prdItr.close();
                      }
                ContextUtil.commitTransaction(context);
                return vCon;
            } catch (MatrixException ex) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex);
            }
    }

  /**
   * This method retrieves specific business access.
   *
   * @param context - eMatrix Context object
   * @param object  - BusinessObject for which access needs to be retreived.
   * @param id      - Object id of the object to modify
   * @param roleSet - Hashmap of the roles that have specific access rights to object
   * @return boolean - value to indicate if access is allowed.
   * @throws FrameworkException Catches all exceptions
   */
  public static boolean isAuthorized(Context context, BusinessObject object, String id, HashMap roleSet) throws FrameworkException {
    try {
      BusinessObject newObj = new BusinessObject(id);
      newObj.open(context);

      StringList selects = new StringList(1);
      selects.addElement("current");

      // roleSet maps a state name to the user names allowed in that state. The list used is the
      // one for the current state of the object with id.
      StringList list = (StringList) roleSet.get(newObj.select(context, selects).getSelectData("current"));
      object.open(context);

      // The name of object is used as a person name.
      Person person = new Person(object.getName());

      object.close(context);
      person.open(context);
      UserList userList = person.getAssignments(context);

      person.close(context);

      /** Access to user account to change state. */
      Object aObj = null;
      boolean access = false;

      // Access is granted when any assignment of that person is in the list. No list for the state
      // means no access.
      if (list != null && userList != null) {
        for (int x = 0; x < userList.size(); x++) {
          User user = (User) userList.elementAt(x);

          user.open(context);
          aObj = user.getName();

          if (list.contains(aObj)) {
            access = true;
            user.close(context);
            break;
          }

          user.close(context);
        }
      }

      return access;
    } catch (MatrixException ex) {
      throw new FrameworkException(ex);
    }
  }

  /**
   * This method retrieves a state for a given business object and state name.
   *
   * @param context   - eMatrix Context object
   * @param object    - BusinessObject instance.
   * @param stateName - String representing the name of the state to get from the BusinessObject
   * @return State - A State object representing the asked for state.
   * @throws FrameworkException Catches all exceptions.
   */
  public static State getSpecificState(Context context, BusinessObject object, String stateName) throws FrameworkException {
    StateItr stateItr = null;
    try {
      // Retry after opening the object if the states cannot be read directly.
      try {
        stateItr = new StateItr(object.getStates(context));
      } catch (MatrixException e1) {
        object.open(context);
        stateItr = new StateItr(object.getStates(context));
        object.close(context);
      }
      // Stops at the first state with exactly that name.
      while (stateItr.next()) {
        if (stateItr.obj().getName().equals(stateName)) {
          break;
        }
      }
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
    return stateItr.obj();
  }

  /**
   * This method gets the Access for Object
   *
   * @param context    - eMatrix Context object
   * @param object     - BusinessObject for which the specific access is checked from the context
   * @param accessName - String representing the name of the access to get from the BusinessObject
   * @return boolean - True or false of the given access name for given business object
   * @throws FrameworkException Catches all exceptions.
   */
  public static boolean hasAccess(Context context, BusinessObject object, String accessName) throws FrameworkException {
    String sCmd = "";
    // The access name is lower-cased inside the select, so "Read" becomes "current.access[read]".
    String sSelect = "current.access[" + accessName.toLowerCase() + "]";
    String result = "";
    try {
      result = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {object.getObjectId(), sSelect});
    } catch (MatrixException e1) {
      try {
        object.open(context);
        result = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {object.getObjectId(), sSelect});
        object.close(context);
      } catch (MatrixException e2) {
        throw new FrameworkException(e2);
      }
    }
    // Anything but TRUE, ignoring case and surrounding space, means no access.
    return (result.trim().equalsIgnoreCase("TRUE"));
  }

  /**
   * This method gets the Access for Object
   *
   * @param context     - eMatrix Context object
   * @param object      - BusinessObject for which the specific access is checked from the context
   * @param accessNames - StringList representing the names of the access to get from the BusinessObject
   * @return boolean - True or false of the given access name for given business object
   * @throws FrameworkException Catches all exceptions.
   */
  public static boolean hasAccess(Context context, BusinessObject object, StringList accessNames) throws FrameworkException {
    String sCmd = "";
    // Names are joined with commas, so ["Read", "Modify"] gives "current.access[read,modify]".
    String sSelect = "current.access[" + StringUtil.join(accessNames, ",").toLowerCase() + "]";
    String result = "";
    try {
      result = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {object.getObjectId(), sSelect});
    } catch (MatrixException e1) {
      try {
        object.open(context);
        result = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {object.getObjectId(), sSelect});
        object.close(context);
      } catch (MatrixException e2) {
        throw new FrameworkException(e2);
      }
    }
    return (result.trim().equalsIgnoreCase("TRUE"));
  }

  /**
   * This method gets the Access for the BusinessObject specified by context for the State provided
   *
   * @param context    - eMatrix Context object
   * @param object     - BusinessObject on which the access need to be checked
   * @param stateName  - State name on which the access need to be checked
   * @param accessName - String representing the name of the access to get from the BusinessObject
   * @return boolean - True or false of the given access name for given business object
   * @throws FrameworkException Catches all exceptions.
   */
  public static boolean hasAccessForStateName(Context context, BusinessObject object, String stateName, String accessName) throws FrameworkException {
    boolean result = false;

    StringBuffer sbAccess = new StringBuffer();
    sbAccess.append("state[");
    sbAccess.append(stateName);
    sbAccess.append("].access");

    StringList selects = new StringList();
    String select = sbAccess.toString();
    selects.addElement(select.trim());

    BusinessObjectWithSelect objectWithSelect = null;
    try {
      objectWithSelect = object.select(context, selects);
    } catch (MatrixException e1) {
      try {
        object.open(context);
        objectWithSelect = object.select(context, selects);
        object.close(context);
      } catch (MatrixException e2) {
        throw new FrameworkException(e2);
      }
    }

    // All select values are concatenated, then split on ',', '[' and ']' so that each access name
    // becomes a token.
    Enumeration enunObjectWithSelect = ((Hashtable) objectWithSelect.getHashtable()).elements();
    StringBuffer sbAccessData = new StringBuffer(300);
    while (enunObjectWithSelect.hasMoreElements()) {
      sbAccessData = sbAccessData.append(enunObjectWithSelect.nextElement());
    }

    StringTokenizer stSelectData = new StringTokenizer(sbAccessData.toString(), ",[]");
    while (stSelectData.hasMoreTokens()) {
      String token = stSelectData.nextToken();
      // A token "All" grants every access.
      if (token.equalsIgnoreCase("All")) {
        result = true;
        break;
      }
      // Access names are compared ignoring case.
      if (accessName.equalsIgnoreCase(token)) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * This method gets the Access for the BusinessObject specified by context for the State provided
   *
   * @param context    - eMatrix Context object
   * @param object     - BusinessObject on which the access need to be checked
   * @param state      - State on which the access need to be checked
   * @param accessName - String representing the name of the access to get from the BusinessObject
   * @return boolean - True or false of the given access name for given business object
   * @throws FrameworkException Catches all exceptions.
   */
  public static boolean hasAccessForState(Context context, BusinessObject object, State state, String accessName) throws FrameworkException {
    boolean result = false;

    StringBuffer sbAccess = new StringBuffer(300);
    sbAccess.append("state[");
    // Same check as hasAccessForStateName, with the name taken from state.
    sbAccess.append(state.getName());
    sbAccess.append("].access");

    StringList selects = new StringList();
    String select = sbAccess.toString();
    selects.addElement(select);

    BusinessObjectWithSelect objectWithSelect = null;
    try {
      objectWithSelect = object.select(context, selects);
    } catch (MatrixException e1) {
      try {
        object.open(context);
        objectWithSelect = object.select(context, selects);
        object.close(context);
      } catch (MatrixException e2) {
        throw new FrameworkException(e2);
      }
    }

    Enumeration enunObjectWithSelect = ((Hashtable) objectWithSelect.getHashtable()).elements();
    StringBuffer sbAccessData = new StringBuffer(300);
    while (enunObjectWithSelect.hasMoreElements()) {
      sbAccessData = sbAccessData.append(enunObjectWithSelect.nextElement());
    }

    StringTokenizer stSelectData = new StringTokenizer(sbAccessData.toString(), ",[]");
    while (stSelectData.hasMoreTokens()) {
      String token = stSelectData.nextToken();
      if (token.equalsIgnoreCase("All")) {
        result = true;
        break;
      }
      if (accessName.equalsIgnoreCase(token)) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * This method gets the object is new (An object that has no previous revision)
   *
   * @param context        - eMatrix Context object
   * @param objBus         - BusinessObject for which boolean value is required to check whether the object is new or not.
   * @return boolean - True or false whether the object is new or not
   * @throws FrameworkException Catches all exceptions.
   */
  public static boolean isNewBusObj(Context context, BusinessObject objBus) throws FrameworkException {
    boolean isNew = true;
    boolean pushedContext = false;
    boolean openObj = false;
    try {
      // A previous revision with an empty type name means there is none. If the query fails, it is
      // retried after opening the object.
      isNew =
        objBus.getPreviousRevision(context).getTypeName().equals("");
    } catch (MatrixException e2) {
      try {
        objBus.open(context);
        isNew =
          objBus.getPreviousRevision(context).getTypeName().equals("");
        objBus.close(context);
      } catch (MatrixException e) {
        throw new FrameworkException (e);
      }
    }
    return isNew;
  }


  private static String undecorateOid(String oid)
  {
      // Everything from the first ':' on is removed. A string without ':' is returned as it is.
      int idx = oid.indexOf(":");

      if(idx > -1) {
          return oid.substring(0, idx);
      }

      return oid;

  }

  /**
   * This method is used to check if a String object is object id or not.
   *
   * @param context - eMatrix Context object
   * @param data    - string representing object id
   * @return boolean - True or false whether string is object id or not.
   * @throws FrameworkException Catches all exceptions.
   */
  public static boolean isObjectId(Context context, String data) throws FrameworkException
  {
      try {

          StringList splitData = split(undecorateOid(data) , ".");

          Iterator itr = splitData.iterator();
          String compareData = null;

          while(itr.hasNext())
          {

              compareData = (String)itr.next();

              try  {
                  // A part that parses as an int is accepted and the next part is checked.
                  new java.lang.Integer(compareData);
              } catch (java.lang.NumberFormatException nfe) {

                  // The first part that is not an int decides the result alone: it is true only if
                  // that part is all hex digits and at least 32 characters long. Later parts are
                  // not examined.
                  MxMatcher matcher = MxPattern.compile("\\p{XDigit}*").matcher(compareData);

                  if (matcher.matches() && matcher.end() >= 32) {
                      return true;
                  } else {
                      return false;
                  }

              }
          }
          // Reached only when every part parsed as an int, e.g. "12345.678.9012.3456".
          return true;
     } catch (Exception e) {
         throw new FrameworkException(e);
     }
 }


  /**
   * This method gets the object is revised (An object that has a previous revision)
   *
   * @param context        - eMatrix Context object
   * @param objBus         - BusinessObject for which boolean value is required to check whether the object is revised or not.
   * @return boolean - True or false whether the object is revised or not
   * @throws FrameworkException Catches all exceptions.
   */
  public static boolean isRevisedBusObj(Context context, BusinessObject objBus) throws FrameworkException {
    boolean isRevised = true;
    boolean pushedContext = false;
    boolean openObj = false;
    try {
        // The inverse of isNewBusObj: true when the previous revision has a non-empty type name.
        isRevised = !(objBus.getPreviousRevision(context)).getTypeName().
                equals("");
    } catch (MatrixException ex1) {
      try {
          objBus.open(context);
          isRevised = !(objBus.getPreviousRevision(context)).getTypeName().
                    equals("");
          objBus.close(context);
      } catch (MatrixException ex) {
          throw new FrameworkException (ex);
      }
    }
      return isRevised;
  }

  /**
   * This method gets the Base Type for the given input type
   *
   * @param context        - eMatrix Context object
   * @param busType          - The business type for which we are gettting the base type
   * @param vaultClient      - The vault passed from UI
   * @return String representing the base type
   * @throws FrameworkException Catches all exceptions.
   */
  public static String getBaseType(Context context, String busType, Vault vaultClient) throws FrameworkException {
    // The whole lookup runs under the BASE_TYPES lock, so concurrent callers wait for each other's
    // MQL query.
    synchronized (BASE_TYPES) {
      String baseType = (String) BASE_TYPES.get(busType);
      // The cache key is the type name alone, whatever vaultClient is.
      if (baseType == null) {
        try {
          if (busType != null && busType.length() > 0) {
            baseType = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[] {busType, "kindof"});
            BASE_TYPES.put(busType, baseType);
          }
          else {
            // A null or empty type gives "" and is not cached.
            baseType = "";
          }
        } catch (MatrixException e) {
          throw new FrameworkException(e);
        }
      }
      return baseType;
    }
  }

  /**
   * This method gets a list of business types that are to or from of a specific relationshipName.
   *
   * @param context            - eMatrix Context object
   * @param relationshipName   - String representing the name of the relationship to be queried for its to or from obj types
   * @param getFromTypes       - boolean which specifies that from types be returned
   * @param getToTypes         - boolean which specifies that to types be returned
   * @param vaultClient        - The vault passed from UI
   * @return BusinessTypeList representing the the list of type(s) the relationship can connect between
   * @throws FrameworkException Catches all exceptions.
   */
  public static BusinessTypeList getRelationshipBaseTypes(Context context, String relationshipName, boolean getFromTypes, boolean getToTypes, Vault vaultClient) throws FrameworkException {

    BusinessTypeList baseTypes = new BusinessTypeList();
        String select_fromtype = "";
        String select_totype = "";
        // A flag left false passes an empty select in its place.
        if (getFromTypes) {
            select_fromtype = "fromtype";
        }
        if (getToTypes) {
            select_totype = "totype";
        }

    try {
            String results =
                    MqlUtil.mqlCommand(context, "print relationship $1 select $2 $3 dump $4", true,
                                                       new String[] {relationshipName, select_fromtype,
                                                                                       select_totype, "|"});
      StringTokenizer st = null;
      // From types and to types come back in one '|'-separated list.
      st = new StringTokenizer(results, "|");
      while (st.hasMoreTokens()) {
        String s = st.nextToken();
        BusinessType busType = new BusinessType(s, vaultClient);
        // A type that is both a from type and a to type is added once.
        if (baseTypes.indexOf(busType) < 0) baseTypes.addElement(busType);
      }
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
    return baseTypes;
  }

  /**
   * Looks up the symbolic "type_" name registered for a given type name.
   * The lookup table is built once from eServiceListSchemaNames.tcl and
   * kept in the servlet context.
   *
   *@param context the eMatrix <code>Context</code> object
   * for the transaction
   *@param typeName the type name for which to look up the symbolic name.
   *@param sc the servlet context holding the lookup table
   *@return the symbolic name of the type, or null if there is no such type
   * or the lookup fails.
  */
  public static String getTypeRegistrationName(Context context, String typeName, ServletContext sc) {

    HashMap symbolicNames = null;
    String symbolicName = null;

      // Retrieve this hashtable from the servletcontext
      symbolicNames = (HashMap) sc.getAttribute("TypeLookup");

      // The table is built once per servlet context and then shared. A failure while building
      // returns null and leaves the table unset, so a later call tries again.
      if (symbolicNames == null) {
        try {
            MQLCommand mqlCmd = new MQLCommand();
            mqlCmd.executeCommand(context, "execute program 'eServiceListSchemaNames.tcl'");
            StringTokenizer tk = null;
            tk = new StringTokenizer(mqlCmd.getResult(), "|");
            symbolicNames = new HashMap();
            boolean isSymb = true;
            String symbName = null;
            // The output alternates symbolic name and registered name. Only "type_" entries are
            // kept, keyed by registered name.
            while (tk.hasMoreTokens()) {
                if (isSymb) {
                    symbName = tk.nextToken();
                    isSymb = false;
                } else {
                    String regName = tk.nextToken();
                    if (symbName != null && symbName.startsWith("type_")) {
                        symbolicNames.put(regName, symbName);
                    }
                    isSymb = true;
                }
            }
          sc.setAttribute("TypeLookup", symbolicNames);
        } catch (Exception ex) {
            return null;
        }
      }

      if (symbolicNames != null) {
        symbolicName = (String) symbolicNames.get(typeName);
      }

      // Unknown names and empty entries both return null.
      if (symbolicName == null || symbolicName.equals("")) {
        return null;
      }
      else {
        return symbolicName;
      }

  }

  /**
   * Looks up the symbolic name registered for a given admin name within an
   * application prefix. This uses a hashmap of hashmaps: the key of the
   * outer map is the prefix of the symbolic name, the entry is a map of
   * registered name -> symbolic name. The table is built once from
   * eServiceListSchemaNames.tcl and kept in the servlet context.
   *
   *@param context the eMatrix <code>Context</code> object
   * for the transaction
   *@param typeName the admin name for which to look up the symbolic name.
   *@param sc the servlet context holding the lookup table
   *@param app the prefix of the symbolic name, e.g. "type"
   *@return the symbolic name, or null if there is no such name
   * or the lookup fails.
  */
  public static String getTypeRegistrationName(Context context, String typeName, ServletContext sc, String app) {

    HashMap appNameLookup = null;
    HashMap symbolicNames = null;
    String symbolicName = null;

      // Retrieve this hashtable from the servletcontext
      appNameLookup = (HashMap) sc.getAttribute("SymbolicNameLookup");

      // Built and shared once per servlet context, like "TypeLookup", but holding every prefix.
      if (appNameLookup == null) {

        try {

            MQLCommand mqlCmd = new MQLCommand();

            mqlCmd.executeCommand(context, "execute program 'eServiceListSchemaNames.tcl'");

            StringTokenizer tk = new StringTokenizer(mqlCmd.getResult(), "|");
            appNameLookup = new HashMap();
            boolean isSymb = true;
            String symbName = null;

            while (tk.hasMoreTokens()) {
                if (isSymb) {
                    symbName = tk.nextToken();
                    // Entries are grouped by the text before the first '_'. For example,
                    // "type_Foo" goes into the "type" map under its registered name.
                    int idx = symbName.indexOf("_");
                    if (idx == -1) {
                        isSymb = true;
                        continue;
                    }
                    isSymb = false;
                } else {
                    String regName = tk.nextToken();
                    if (symbName != null) {
                        int idx = symbName.indexOf("_");
                        if (idx == -1) {
                            isSymb = true;
                            continue;
                        }
                        String sub = symbName.substring(0, idx);
                        symbolicNames = (HashMap) appNameLookup.get(sub);
                        if (symbolicNames == null) {
                            symbolicNames = new HashMap();
                            appNameLookup.put(sub, symbolicNames);
                            symbolicNames.put(regName, symbName);
                        } else {
                            symbolicNames.put(regName, symbName);
                        }
                    }
                    isSymb = true;
                }
            }
          sc.setAttribute("SymbolicNameLookup", appNameLookup);

        } catch (Exception ex) {
            return null;
        }
      }

      if (appNameLookup != null) {
        // A prefix missing from the table gives null.
        symbolicNames = (HashMap) appNameLookup.get(app);
        symbolicName = (symbolicNames == null) ? null : (String) symbolicNames.get(typeName);
      }

      if (symbolicName == null || symbolicName.equals("")) {
        return null;
      }
      else {
        return symbolicName;
      }

  }

  /**
   * This method returns the applications available to a user.
   *@param context the eMatrix <code>Context</code> object
   * for the transaction
   *@param userName  The name of the user for which to get applications
   *@return a StringList of String[2] pairs, or null if there are none
   *@exception FrameworkException if there is a failure
   * @deprecated
  */
  @Deprecated
  public static StringList getAbsUserApplications(Context context, String userName) throws FrameworkException {
    String message = null;
    try {
      String result = MqlUtil.mqlCommand(context,
                                  "execute program 'eServiceGetUserAbsApps.tcl' $1",
                                  new String[] {userName});
      // The program reply starts with a status digit. "1|message" is an error and "0" alone means
      // none; otherwise the data starts after the status and its separator.
      if (result.substring(0, 1).equals("1")) {
        message =
            result.substring(result.indexOf("|") + 1);
        throw new MatrixException(message);
      } else {
        if (result.substring(0, 1).equals("0")) {
          if (result.length() == 1) {
            return null;
          }
        }
        // Tokens alternate name and value, and each pair becomes one String[2].
        StringTokenizer tk = new StringTokenizer(result.substring(2), "|");
        StringList ret = new StringList();
        boolean isName = true;
        String[] list = new String[2];
        while (tk.hasMoreTokens()) {
          String tmp = (String) tk.nextElement();
          if (isName) {
            list[0] = tmp.trim();
            isName = false;
          } else {
            list[1] = tmp.trim();
            ret.addElement(list);
            list = new String[2];
            isName = true;
          }
        }
        return ret;
      }
    } catch (Exception ex) {
      throw new FrameworkException(ex.toString());
    }
  }

    /**
   * This method provides a StringList of String[] for the given suite
   * and application.
   *@param context the eMatrix <code>Context</code> object
   * for the transaction
   *@param suite the suite name for features that the user is
   * looking for.
   *@param appName the application name
   *@return a StringList of String[3] entries, or null if there are none
   *@exception FrameworkException if there is a failure
   * @deprecated
  */
    @Deprecated
    public static StringList getAbsUserFeatures(Context context, String suite, String appName) throws FrameworkException {
    String message = null;
    try {
      String result = MqlUtil.mqlCommand(context,
                                  "execute program 'eServiceGetUserAbsFeatures.tcl' $1 $2",
                                  new String[] {suite, appName});
      if (result.substring(0, 1).equals("1")) {
        message =
            result.substring(result.indexOf("|") + 1);
        throw new FrameworkException(message);
      } else {
        if (result.substring(0, 1).equals("0")) {
          if (result.length() == 1) {
            return null;
          }
        }
        // Tokens come in threes, and each triple becomes one String[3].
        StringTokenizer tk = new StringTokenizer(result.substring(2), "|");
        StringList ret = new StringList();
        boolean isName = true;
        boolean isAccess = false;
        String[] list = new String[3];
        while (tk.hasMoreTokens()) {
          String tmp = (String) tk.nextElement();
          if (isName) {
            list[0] = tmp.trim();
            isName = false;
          } else if (isAccess) {
            list[2] = tmp.trim();
            ret.addElement(list);
            list = new String[3];
            isAccess = false;
            isName = true;
          } else {
            list[1] = tmp.trim();
            isAccess = true;
          }
        }
        return ret;
      }
    } catch (Exception ex) {
      throw new FrameworkException(ex.toString());
    }
  }

  /**
   * A helper utility method which checks an input attribute name to validate
   * whether it has only choice values associated. This is done based on
   * the value "=" or "uses" at the start of each range item.
   *
   *@param context the eMatrix <code>Context</code> object
   * for the transaction
   *@param attributeQueried the attribute name for which the search has to
   * to be made.
   *@return true if the input attribute has only choice values
   *@exception FrameworkException if the operation fails
  */
  public static boolean attributeHasChoicesOnly(Context context, String attributeQueried) throws FrameworkException {
    boolean allMatches = false;

    //Following are placed to help search in the tokens of attribute values.
    final String equal = "=";
    final String uses = "uses";

    StringTokenizer attrToken = null;
    StringTokenizer itemToken = null;

    String attributeValues = "";

    try {
            attributeValues =
                    MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump $3",
                                                new String[] {attributeQueried, "range", "~"});
    } catch (MatrixException exp) {
      throw new FrameworkException(exp);
    }

    //The range items are separated by ~.
    attrToken = new StringTokenizer(attributeValues, "~");

    //Without any range item the attribute has no choices.
    if (attrToken.hasMoreTokens()) {
      // At least one range item is needed before the attribute can count as choice-only.
      allMatches = true;
    }

    //Go on checking for choices list tokens till you reach the end or false.
    while (attrToken.hasMoreTokens() && allMatches) {
      String attrRangeItem = attrToken.nextToken();
      itemToken = new StringTokenizer(attrRangeItem, " ");

      //Only the first word (the range operator) of the item is checked.
      while (itemToken.hasMoreTokens()) {
        String rangeValue = itemToken.nextToken();

        // Only the first word of each item counts, and every item must start with "=" or "uses".
        // Example: "= A~= B" gives true and "= A~> 5" gives false.
        if (rangeValue != null && !rangeValue.equals(equal) && !uses.equals(rangeValue)) {
          allMatches = false;
        }

        // The break leaves the inner loop after that first word.
        break;
      }
    }

    return allMatches;
  }

  /**
   * This method gets a policy classification value
   *
   * @param context    - eMatrix Context object
   * @param policyName - String representing the name of the policy to get the policy classification value
   * @return policy clasiification value
   * @throws FrameworkException Catches all exceptions.
   */
  public static String getPolicyClassification(Context context, String policyName) throws FrameworkException {
        MQLCommand mqlCmd = new MQLCommand();
        String name = policyName;
        String errorCode = "";
        try {
            errorCode =
                    MqlUtil.mqlCommand(context, "print policy $1 select $2 dump",
                                                new String[] {name, "property[PolicyClassification].value"});
        } catch (MatrixException me) {
            throw new FrameworkException(me);
        }
        errorCode = errorCode.trim();
        // An empty value is an error that names the policy.
        if (errorCode.length() == 0) {
      String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.FrameworkUtil.Error_GetPolicy");
            throw new FrameworkException(str + " '" + name + "'.");
        }
        return errorCode;
    }

  /**
   * This utility method returns an intersection of the passed vectors, that is, the common elements common to both vectors.
   *
   * @param v1- first vector.
   * @param v2- second vector.
   * @return Vector - a new Vector that represents likely intersection of vector1 and vector2.
   */
  public static Vector getIntersection(Vector v1, Vector v2) {
    Vector intersection = new Vector();
    // checks if the contents of one larger than other.
    Vector larger;
    Vector smaller;
    // When the sizes are equal, v2 is the one iterated.
    if (v1.size() > v2.size()) {
      larger = v1;
      smaller = v2;
    }
    else {
      larger = v2;
      smaller = v1;
    }
    // The result keeps the order of the larger vector and its duplicates, so [a, b, b] and [b]
    // give [b, b].
    for (int i = 0; i < larger.size(); i++) {
      Object obj = larger.elementAt(i);
      if (smaller.contains(obj)) {
        intersection.addElement(obj);
      }
    }
    return intersection;
  }

  /**
   * This method retrieves a relationship class name for a given symbolic name name.
   *
   * @param context            - eMatrix Context object
   * @param symbolicName       - String representing a symbolic name. which represents valid relationship name.
   * @return String - Name of the relationship for a given symbolic name.
   * @throws FrameworkException Catches all exceptions.
   */
    public static String lookupDomainRelationshipClassName(Context context, String symbolicName) throws FrameworkException {
        return FrameworkUtil.lookupDomainRelationshipClassName(context, symbolicName, null);
    }

    /**
     * This method retrieves a relationship class name for a given symbolic name name.
     *
     * @param context            - eMatrix Context object
     * @param symbolicName       - String representing a symbolic name. which represents valid relationship name.
     * @param applicationPrefix  - String representing application prefix. which represents an application.
     * @return String - Name of the relationship for a given symbolic name.
     * @throws FrameworkException Catches all exceptions.
     */
    public static String lookupDomainRelationshipClassName(Context context, String symbolicName, String applicationPrefix) throws FrameworkException {
      return lookupClassName(context, "relationship", symbolicName, applicationPrefix);
    }

  /**
   * This method retrieves an object class name for a given symbolic name.
   *
   * @param context            - eMatrix Context object
   * @param symbolicName       - String representing a symbolic name which represents valid business type.
   * @return String - Name of the object for a given symbolic name.
   * @throws FrameworkException Catches all exceptions
   */
  public static String lookupDomainObjectClassName(Context context, String symbolicName) throws FrameworkException {
      return FrameworkUtil.lookupDomainObjectClassName(context, symbolicName, null);
    }
    /**
     * This method retrieves an object class name for a given symbolic name.
     *
     * @param context
     *            - eMatrix Context object
     * @param symbolicName
     *            - String representing a symbolic name which represents valid business type.
     * @param applicationPrefix
     *            - String representing application prefix. which represents an application.
     * @return String - Name of the object for a given symbolic name.
     * @throws FrameworkException
     *             Catches all exceptions
     */
    public static String lookupDomainObjectClassName(Context context, String symbolicName,
            String applicationPrefix) throws FrameworkException {
        return lookupClassName(context, "type", symbolicName, applicationPrefix);
    }


  /**
   * This method retrieves a class name for a given tag and name.
   *
   * @param context            - eMatrix Context object
   * @param tag                - "type" or "relationship"
   * @param symbolicName       - String representing the name to look up.
   * @return String - Name of the class for a given name.
   * @throws FrameworkException Catches all exceptions
   * @deprecated
   */
    @Deprecated
    protected static String lookupClassName(Context context, String tag, String symbolicName) throws FrameworkException {
        return FrameworkUtil.lookupClassName(context, tag, symbolicName, null);
    }

  /**
   * This method retrieves a class name for a given tag and name from the bean mapping files.
   * For types, the parent types are searched as well. Defaults to DomainRelationship or DomainObject.
   *
   * @param context            - eMatrix Context object
   * @param tag                - "type" or "relationship"
   * @param symbolicName       - String representing the name to look up.
   * @param applicationPrefix  - String representing application prefix. which represents an application.
   * @return String - Name of the class for a given name.
   * @throws FrameworkException Catches all exceptions
   */
    protected static String lookupClassName(Context context, String tag, String symbolicName, String applicationPrefix) throws FrameworkException {
        String packageName = null;
        StringList beanAppMap = new StringList();
        HashMap hm = null;
        Iterator itr = null;
        if (symbolicName != null) {
            // Builds the mapping cache on first use.
            buildClassNameCache(context);
            try {
                // Search order: the preliminary search files, then the application's mapping file
                // if applicationPrefix is given, then the common one. The first file with a match
                // wins.
                beanAppMap.addAll((List) _beanMappingOverRide);

                if (applicationPrefix != null) {
                    beanAppMap.add("emx" + applicationPrefix + "MappingFile");
                }
                beanAppMap.add("emxCommonMappingFile");
                itr = beanAppMap.iterator();
                while (packageName == null && itr.hasNext()) {
                    String currentHash = (((String)itr.next()).trim());
                    hm = (HashMap)_classCache.get(currentHash.toLowerCase());
                    if( hm != null && symbolicName != null){
                        // Keys read "type:<name>" or "relationship:<name>", as built in
                        // buildClassNameCache.
                        packageName = (String) hm.get(tag + ":" + symbolicName);
                        if (tag.equals("type") && packageName == null) {
                            // For types, the parent chain is walked within the same file before
                            // the next file is tried.
                            String parentType =
                                    new BusinessType(symbolicName, context.getVault()).getParent(context);
                            while(packageName == null && parentType != null && parentType.length() > 0){
                                packageName = (String) hm.get(tag + ":" + parentType);
                                if(packageName == null){
                                    parentType = new BusinessType(parentType, context.getVault()).getParent(context);
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                // fall back to the default classes below
            }
        }

        // With no mapping, the generic domain class for the tag is used.
        if (packageName == null && "relationship".equals(tag)) {
          packageName = "com.calnera.apps.domain.DomainRelationship";
        } else if (packageName == null) {
          packageName = "com.calnera.apps.domain.DomainObject";
        }
        return packageName;
    }

    /**
     * Loads the bean mapping files of the configured applications and the
     * preliminary search files into the class name cache, once.
     */
    private static synchronized void buildClassNameCache(Context context) throws FrameworkException {
        // Built once under the class lock, so later property changes are not picked up.
        if (_classCache == null) {
            try {
                _classCache = new HashMap();
                setBeanMapping(context);
                StringList bundleNames = new StringList();
                // Bundle names are "emx" + application + "MappingFile" for each listed
                // application, followed by the preliminary search files.
                for (int i = 0; i < _beanMappingApplications.size(); i++) {
                    String appName = (String) _beanMappingApplications.get(i);
                    bundleNames.add("emx" + appName.trim() + "MappingFile");
                }
                for (int i = 0; i < _beanMappingOverRide.size(); i++) {
                    bundleNames.add(((String) _beanMappingOverRide.get(i)).trim());
                }
                Iterator itr = bundleNames.iterator();
                while (itr.hasNext()) {
                    String bundleName = ((String) itr.next()).trim();
                    ResourceBundle tempBundle;
                    try {
                        tempBundle = ResourceBundle.getBundle(bundleName);
                    } catch (Exception e) {
                        String appName;
                        try {
                            String lowerName = bundleName.toLowerCase();
                            // Fallback location: "emxFooMappingFile" is retried as
                            // "com.calnera.apps.foo.emxFooMappingFile".
                            appName = lowerName.substring(lowerName.indexOf("emx") + 3, lowerName.indexOf("mappingfile"));
                        } catch (Exception e1) {
                            DebugUtil.debug("Warning: Can't load Application Bundle for " + bundleName);
                            continue;
                        }
                        try {
                            tempBundle = ResourceBundle.getBundle("com.calnera.apps." + appName.toLowerCase() + "." + bundleName);
                        } catch (Exception e1) {
                            DebugUtil.debug("Warning: Can't load Application Bundle for " + appName + " application");
                            continue;
                        }
                    }
                    HashMap map = new HashMap();
                    Enumeration keys = tempBundle.getKeys();
                    while (keys.hasMoreElements()) {
                        String tempKey = (String) keys.nextElement();
                        String mappingName = tempBundle.getString(tempKey);
                        // Keys are symbolic names, each resolved to its real schema name. Keys
                        // that do not resolve are skipped.
                        String mappedRegPropName = PropertyUtil.getSchemaProperty(context, tempKey);
                        if (mappedRegPropName != null && mappedRegPropName.length() != 0) {
                            // The symbolic prefix picks the tag: "type_", "interface_", and
                            // anything else is a relationship.
                            if (tempKey.startsWith("type_")) {
                                map.put("type:" + mappedRegPropName, mappingName);
                            } else if (tempKey.startsWith("interface_")) {
                                map.put("interface:" + mappedRegPropName, mappingName);
                            } else {
                                map.put("relationship:" + mappedRegPropName, mappingName);
                            }
                        } else {
                            DebugUtil.debug("Warning: the " + tempKey + " symbolic name can not be mapped in the Schema");
                        }
                    }
                    // Stored under the lower-cased bundle name, matching the lower-cased lookup in
                    // lookupClassName.
                    _classCache.put(bundleName.toLowerCase(), map);
                }
            } catch (Exception e) {
                throw new FrameworkException(e);
            }
        }
    }

  /**
   * This method retrieves an class object for a given symbolic name and class object.
   *
   * @param context            - eMatrix Context object
   * @param symbolicName       - String representing a symbolic name which represents valid class[type/reltaionship].
   * @param domainClass        - Class object of class [type/reltaionship] to be retrieved.
   * @return Class - Class object for a given symbolic name and class name.
   * @throws FrameworkException Catches all exceptions
   */
   public static Class lookupObject(Context context, String tag, String symbolicName, Class domainClass) throws FrameworkException {
      return lookupObject(context, tag, symbolicName, domainClass, null);
   }

   /**
    * This method retrieves an class object for a given symbolic name and class object.
    *
    * @param context
    *            - eMatrix Context object
    * @param symbolicName
    *            - String representing a symbolic name which represents valid class[type/reltaionship].
    * @param domainClass
    *            - Class object of class [type/reltaionship] to be retrieved.
    * @param applicationPrefix
    *            - String representing application prefix. which represents an application.
    * @return Class - Class object for a given symbolic name and class name.
    * @throws FrameworkException
    *             Catches all exceptions
    */
   public static Class lookupObject(Context context, String tag, String symbolicName,
         Class domainClass, String applicationPrefix) throws FrameworkException {
      Class classObject = null;
      try {

         classObject = Class.forName(lookupClassName(context, tag, symbolicName, applicationPrefix));
         // The mapped class must be domainClass or a subclass of it. Otherwise a
         // ClassCastException is thrown and wrapped in a FrameworkException.
         if (!domainClass.isAssignableFrom(classObject)) {
            String str = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                  "emxFramework.FrameworkUtil.Error_NotSubClass");
            throw new ClassCastException(classObject + str + domainClass);
         }
      } catch (FrameworkException e) {
         // FrameworkExceptions pass through unwrapped.
         throw e;
      } catch (Exception e) {
         throw new FrameworkException(e);
      }
      return classObject;
   }

  /**
   * This method encodes the parameter values (and, for several parameters, the names) of the given URL.
   *
   * @param url - A URL String.
   * @return String - The URL with encoded parameters.
   */
  public static String encodeURLParamValues(String url) {
      int faceInd = url.indexOf("?");
      if (faceInd == -1) {
         // A URL without '?' is returned unchanged.
         return url;
      }
      int urlLength = url.length();
      String urlFacePart = url.substring(0, faceInd);
      String urlParamsPart = url.substring(faceInd + 1, urlLength);
      String endURL = "", encodedParamName = "", str = "", encodedParamValue = "";

    // Only a '&' after the first character splits the query into parameters.
    if (urlParamsPart.indexOf("&") > 0) {
      StringTokenizer strTokens = new StringTokenizer(urlParamsPart, "&");
      int ind = 0;
      while (strTokens.hasMoreTokens()) {
        str = strTokens.nextToken();
        encodedParamValue = "";
        encodedParamName = "";
        // Parameters with '=' after the first character get both name and value encoded. Others
        // are copied as they are.
        if (str.indexOf("=") > 0) {
          encodedParamName = encodeURL(str.substring(0, (str.indexOf("="))));
          encodedParamValue = encodeURL(str.substring((str.indexOf("=") + 1), str.length()));
          str = encodedParamName + "=" + encodedParamValue;
        }
        if (ind == 0) {
          endURL = endURL + str;
        }else {
          endURL = endURL + "&" + str;
        }
        ind ++;
      }
    }else if (urlParamsPart.indexOf("=") > 0) {
      // With a single parameter, only the value is encoded and the name is kept.
      encodedParamValue = encodeURL(urlParamsPart.substring((urlParamsPart.indexOf("=") + 1), urlParamsPart.length()));
      endURL = urlParamsPart.substring(0, (urlParamsPart.indexOf("="))) + "=" + encodedParamValue;
    }else {
      endURL = urlParamsPart;
    }
    return urlFacePart + "?" + endURL;
  }

    /**
   * This method encodes the input string for use in a URL.
   *
   * @param url - A URL String.
   * @return String - The encoded string.
   */
  public static String encodeURL(String url) {
      return XSSUtil.encodeForURL(url);
  }

  /**
   * This method returns boolean value signifying whether user has registered the suite or not.
   *
   * @param context - eMatrix Context object
   * @param session - Session of user
   * @param suiteName - Name of suite
   * @return boolean - true if suite is registered, false otherwise
   * @throws MatrixException if the operation fails
   */
  public static boolean isThisSuiteRegistered(Context context, HttpSession session, String suiteName)
  throws MatrixException{
    Hashtable suiteList = new Hashtable();
    String sAttributeName = "_userSuitesHash";
    // The suite set is cached in the session under "_userSuitesHash", so it is read once per
    // session.
    suiteList = (Hashtable) session.getAttribute(sAttributeName);
    if (suiteList == null) {
      suiteList = new Hashtable();
      StringList userSuitesList = getAbsUserSuites(context);
      for (int i=0; i < userSuitesList.size(); i++) {
        suiteList.put((String)userSuitesList.get(i),"");
      }
      session.setAttribute(sAttributeName, suiteList);
    }
    boolean suiteRegistered = false;
    if(suiteList.containsKey(suiteName)){
      suiteRegistered = true;
    }
    return suiteRegistered;
  }

  /**
   * This method returns a list of the installed suites available within this server
   *
   * @param context
   * the eMatrix <code>Context</code> object
   * @return StringList -  list of names of suites installed
   * @throws MatrixException if the operation fails
   */
  public static StringList getAbsUserSuites(Context context)
  throws MatrixException{
    String message = null;
    try {
      MQLCommand mqlCmd = new MQLCommand();
      mqlCmd.executeCommand(context, "execute program 'eServiceHelpAbout.tcl'");
      String result = mqlCmd.getResult();

      // Same status-digit reply as getAbsUserApplications. Only every other token, the suite name,
      // is kept, with an "eServiceSuite" prefix.
      if (result.substring(0,1).equals("1")) {
        message = result.substring(result.indexOf("|")+1);
        throw new MatrixException(message);
      }
      else{
        if (result.substring(0,1).equals("0")) {
          if (result.length() == 1) {
            return null;
          }
        }
        StringTokenizer tk = new StringTokenizer(result.substring(2),"|");
        StringList ret = new StringList();
        boolean isName = true;

        while (tk.hasMoreTokens()) {
          String tmp = (String) tk.nextElement();
          if (isName) {
            ret.addElement("eServiceSuite" +  tmp.trim());
            isName = false;
          }
          else{
            isName = true;
          }
        }
        return ret;
      }
    } catch (Exception ex) {
      throw new MatrixException(ex.toString());

    }
  }
  /**
   * This method returns a String containing the external version for the given
   * installed system component.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param applicationPrefix prefix, required like "APPS", "BusinessProcessServices" etc.,
   * @return externalVersionString a String describing the external version for
   * the given application prefix
   * @throws FrameworkException if the operation fails
   */
  public static String getApplicationVersion(Context context,String applicationPrefix)
  	throws FrameworkException
  {
	  String externalVersionString = null;
	  String key = "appVersion"+applicationPrefix;
	  String version = null;
	  String featureVersionSystemInformation = PropertyUtil.getAdminProperty(context,"program","eServiceSystemInformation.tcl","featureVersion"+applicationPrefix);
	  String appVersionSystemInformation = PropertyUtil.getAdminProperty(context,"program","eServiceSystemInformation.tcl",key);
	  String versionSystemInformation = PropertyUtil.getAdminProperty(context,"program","eServiceSystemInformation.tcl","version");
	  MessageFormat mf = new MessageFormat("{0}.{1}");
	  try{
		  // featureVersion takes precedence over appVersion. With neither, the application is
		  // reported as missing.
		  if(featureVersionSystemInformation != null && !"".equalsIgnoreCase(featureVersionSystemInformation)){
			  version = featureVersionSystemInformation;
		  }else if(appVersionSystemInformation != null && !"".equalsIgnoreCase(appVersionSystemInformation)){
			  version = appVersionSystemInformation;
		  }else{
			  String strTemp = "Application with name "+applicationPrefix +" is not present on the system";
			  throw new FrameworkException(strTemp);
		  }
		  try{
			  // Only the part before the first '.' is kept, so "12.3" gives "12". With no '.', the
			  // parse fails and the whole value is used.
			  version = (String)mf.parse(version)[0];
		  }catch(ParseException pe){
			  //ignore the parse exception
		  }
		  externalVersionString = EnoviaResourceBundle.getProperty(context,"emxFramework.HelpAbout.Version."+version);
		  if(externalVersionString == null || "".equalsIgnoreCase(externalVersionString)){
			  // No external version defined; fall back to the main version
			  try{
				  // Falls back to the main version property, shortened the same way.
				  version = (String)mf.parse(versionSystemInformation)[0];
			  }catch(ParseException pe){
				  //ignore the parse exception
			  }
			  externalVersionString = EnoviaResourceBundle.getProperty(context,"emxFramework.HelpAbout.Version."+version);
		  }		  
		  if(externalVersionString == null || "".equalsIgnoreCase(externalVersionString) ){
			  String strTemp = "External version string is not defined by the administrator";
			  throw new FrameworkException(strTemp);   
		  }

	  }catch(Exception e){
		  // Every failure, including the ones raised above, is rethrown with only its message.
		  throw new FrameworkException(e.getMessage());
	  }

	  return externalVersionString;
  }
  /**
   * This method returns boolean value signifying whether or not suite is registered
   *
   * @param context Context
   * @param suiteName - Name of suite
   * @param updateEnv - whether or not to update Environment Variable
   * @param trueEnvVal - if suite is registered, what new environment variable value should be set
   * @param falseEnvVal - if suite is not registered, what new environment variable value should be set
   * @return boolean - true if suite is registered, false otherwise
   */
  public static boolean isSuiteRegistered(Context context, String suiteName, boolean updateEnv, String trueEnvVal, String falseEnvVal)
  {
    boolean suiteRegistered = false;
    String result = "";
    try
    {
      // suiteName is expected to contain "appVersion". The matching featureVersion property is
      // checked first.
      String query2 = FrameworkUtil.findAndReplace(suiteName, "appVersion", "featureVersion");
      String result2 = MqlUtil.mqlCommand(context, "print program $1 select $2 dump",
                                                   new String[] {"eServiceSystemInformation.tcl",
                                                                 "property[" + query2 + "].value"});
      if (result2 != null && result2.length() != 0)
            {
        suiteRegistered = true;
            }
            else
            {
        String query = suiteName;
                result =
                        MqlUtil.mqlCommand(context, "print program $1 select $2 dump",
                                                    new String[] {"eServiceSystemInformation.tcl",
                                                                  "property[" + query + "].value"});
        if (result != null && result.trim().length() != 0)
          suiteRegistered = true;
      }
      if (updateEnv)
      {
              String envValue;
        if (suiteRegistered)
                {
          envValue = trueEnvVal;
        }
              else
              {
          envValue = falseEnvVal;
        }
        // Sets the global MX_TREE_MENU environment value to trueEnvVal or falseEnvVal.
        MqlUtil.mqlCommand(context, "set env global MX_TREE_MENU $1", new String[] {envValue});
      }
    }
    catch(Exception e)
    {
    }

    // Any failure is swallowed and reads as not registered.
    return suiteRegistered;
  }

  /**
   * This method replaces all occurrences of "find" string within the "source" string with "replace" string.
   *
   * @param source
   *            A String object with source string.
   * @param find
   *            A String object with the string to be replaced
   * @param replace
   *            A String object with the string to be replaced with.
   * @return A String object with all occurrances of find replaced with the replace string.
   */
  public static String findAndReplace(String source, String find, String replace) {
    StringBuffer buffer = new StringBuffer(source.length());

    int i = 0;
    int j = 0;
    int ss = 0;

    // Matches do not overlap, because the search resumes after each replaced occurrence. Replacing
    // "aa" in "aaa" with "b" gives "ba".
    while ((i = source.indexOf(find, j)) != -1) {
      buffer.append(source.substring(j, i));
      buffer.append(replace);
      j = i + find.length();
    }

    buffer.append(source.substring(j));
    return buffer.toString();
  }

  /**
   * This method replaces all occurrences of "find" string within the "source" string with "replace" string with ignoring the case sensitivs.
   *
   * @param source
   *            A String object with source string.
   * @param find
   *            A String object with the string to be replaced
   * @param replace
   *            A String object with the string to be replaced with.
   * @return A String object with all occurrances of find replaced with the replace string.
   */
  public static String findAndReplaceWithIgnoreCase(String source, String find, String replace) {
    StringBuffer buffer = new StringBuffer(source.length());

    int i = 0;
    int j = 0;
    int ss = 0;

    // Positions found in the lower-cased source are applied to the original source.
    while ((i = source.toLowerCase().indexOf(find.toLowerCase(), j)) != -1) {
      buffer.append(source.substring(j, i));
      buffer.append(replace);
      j = i + find.length();
    }

    buffer.append(source.substring(j));
    return buffer.toString();
  }

  /**
   * This method encodes HREF String based on User-Agent (Browser)
   *
   * @param request of servlet request
   * @param theURL of servlet request as String
   * @return String encoded Href
   */
  public static String encodeHref(HttpServletRequest request, String theURL) {
    String encodedURL = encodeURLParamValues(theURL);

    // Browsers flagged as IE, and any agent whose User-Agent lacks "Mozilla/4" (including a
    // missing header), get the parameters encoded a second time.
    String anHeader = request.getHeader("User-Agent");
    if (anHeader == null)
      anHeader = "";

    // IE and non "Mozilla/4" agents get the parameters encoded a second time
    if (EnoviaBrowserUtility.is(request, EnoviaBrowserUtility.Browsers.IE)) {
      encodedURL = encodeURLParamValues(encodedURL);
    }else if (anHeader.indexOf("Mozilla/4") == -1) {
      encodedURL = encodeURLParamValues(encodedURL);
    }
    return encodedURL;
  }

  /**
   *
   * This method returns sum of Dataelements in datList  having numeric value
   * @param datList StringList Object it contains the list of Elements in String
   * @return String Sum Value from the elements in datList
   */


  public static String getSum(Context context,
                              Locale locale,
                              StringList datList)
      throws FrameworkException {

      // A null list sums to "0".
      BigDecimal sumValue = new BigDecimal("0");
      try
      {
          if (datList != null) {
              BigDecimal tempValue = new BigDecimal("0.0");
              for (int i = 0; i < datList.size(); i++) {
                  try {
                      // Entries that are not numbers count as 0, so ["1.5", "x", "2"] sums to
                      // "3.5". The sum is exact BigDecimal arithmetic.
                      tempValue = new BigDecimal((String)datList.get(i))
                              ;
                  } catch (Exception e) {
                      tempValue = new BigDecimal("0");
                  }
                  sumValue = sumValue.add(tempValue);
              }
          }
      } catch (Exception e) {
          throw
                  new FrameworkException("FrameworkUtil:getSum : " +
                                         e.toString());
      }
      return sumValue.toString();
  }

  /**
   * This method returns average of elements in the datList  having Numeric values
   * @param strList StringList Object it contains the list of Elements in String
   * @return String average Value of the  elements in datList
   */

  public static String getAverage(Context context,
                                  Locale locale, StringList strList)
      throws FrameworkException {
      //get the property to determine if precision is set in emxFramework.Properties
      int iPrecision = 5;
      // The precision property overrides the default of 5 digits. A missing or non-integer value
      // keeps 5.
      try {
          iPrecision = Integer.parseInt(EnoviaResourceBundle.getProperty(context,
                  "emxFramework.TableCalculations.DecimalPrecision"));
      } catch (Exception e) {
          //do nothing Default value assigned to it.
      }
      return getAverage(context, locale, strList, iPrecision);
  }

  /**
   * This method returns average of elements in the datList  having Numeric values
   * @param strList StringList Object it contains the list of Elements in String
   * @return String average Value of the  elements in datList
   */

  public static String getAverage(Context context,
                                  Locale locale, StringList strList,int decimalPrecision)
      throws FrameworkException {

      BigDecimal sumValue = null;

      try
      {
          // The sum is exact, but the division below goes through double. Example: ["1", "2", "4"]
          // gives 7 / 3, which is "2.33333" at precision 5.
          sumValue = new BigDecimal(getSum(context, null, strList));
          // Entries that are not numbers still count in the divisor. A null or empty list returns
          // the sum, "0", formatted.
          if (strList != null && (strList.size()) > 0) {
              sumValue = new BigDecimal((sumValue.doubleValue()) /
                                        strList.size());
          }
      } catch (Exception e) {
          throw
                  new FrameworkException("FrameworkUtil:getAverage : " +
                                         e.toString());
      }

      return getFormatedNumber(context, sumValue.toString(),
                                          decimalPrecision);
  }


  /**
   * This method returns maximum of elements in the datList  having Numeric values
   * @param strList StringList Object it contains the list of Elements in String
   * @return String maximum Value of the  elements in datList
   */

  public static String getMaximum(Context context,
                                  Locale locale, StringList strList)
      throws FrameworkException
  {
      // A null or empty list gives "0.0".
      BigDecimal maxValue = new BigDecimal("0.0");
      try {
          if (strList != null && strList.size() > 0) {
              // Unparseable entries are skipped. If none parse, the result is an empty string.
              maxValue = null;
              BigDecimal tempValue = null;

              for (int i = 0; i < strList.size(); i++) {

                  try {
                      tempValue = new BigDecimal((String)strList.get(i))
                              ;
                      if (i == 0 || maxValue == null || maxValue.compareTo(tempValue) < 0)
                          maxValue = tempValue;

                  } catch (Exception excep) {
                  }

              }
          }
      } catch (Exception e) {
          throw
                  new FrameworkException("FrameworkUtil:getMaximum : " +
                                         e.toString());
      }

      String max = "";
      if (maxValue != null) {
          max = maxValue.toString();
      }
      return max;
  }

  /**
   * This method returns minimum of elements in the datList  having Numeric values
   * @param strList StringList Object it contains the list of Elements in String
   * @return String minumum Value of the elements in datList
   */

  public static String getMinimum(Context context,
                                  Locale locale, StringList strList)
      throws FrameworkException
  {
      BigDecimal minValue;
      // A null or empty list gives "0.0". Unparseable entries are skipped, and if none parse the
      // result is an empty string.
      minValue = new BigDecimal("0.0");
      String min;
      try {
          if (strList != null && strList.size() > 0) {
              minValue = null;
              BigDecimal tempValue = null;

              for (int i = 0; i < strList.size(); i++) {
                  try {
                      tempValue = new BigDecimal((String)strList.get(i))
                              ;
                      if (i == 0 || minValue == null ||
                          minValue.compareTo(tempValue) > 0)
                          minValue = tempValue;
                  } catch (Exception excep) { }
              }
          }
      } catch (Exception e) {
          throw
                  new FrameworkException("FrameworkUtil:getMinimum : " +
                                         e.toString());
      }
      min = "";
      if (minValue != null) {
          min = minValue.toString();
      }
      return min;
  }

  /**
   * This method returns median of elements in the datList  having Numeric values
   * @param strList StringList Object it contains the list of Elements in String
   * @return String median Value of the  elements in datList
   */

  public static String getMedian(Context context,
                                 Locale locale, StringList strList)
      throws FrameworkException
  {

      //get the property to determine if precision is set in emxFramework.Properties
      int iPrecision = 5;
      try {
          iPrecision = Integer.parseInt(EnoviaResourceBundle.getProperty(context,
                  "emxFramework.TableCalculations.DecimalPrecision"));
      } catch (Exception e) {
          //do nothing
      }

      return getMedian(context, locale, strList, iPrecision);
  }

  /**
   * This method returns median of elements in the datList  having Numeric values
   * @param strList StringList Object it contains the list of Elements in String
   * @return String median Value of the  elements in datList
   */

  public static String getMedian(Context context,
                                 Locale locale, StringList strList, int decimalPrecision)
      throws FrameworkException
  {

      BigDecimal median;

      // A null list gives "0.0".
      median = new BigDecimal("0.0");
      try {
          if (strList != null) {
              int listSize = strList.size();

              switch (listSize) {
              // A single value is returned as it is, or 0.0 if it is not a number.
              case 1: try {
                      median = new BigDecimal((String)strList.get(0))
                              ;
                  } catch (Exception ex) {
                      median = new BigDecimal("0.0");
                  }
                  break;
              // Two values give their plain average, rounded to decimalPrecision.
              case 2:
                  median = new
                          BigDecimal(getAverage(context, null, strList, decimalPrecision));
                  break;
              default:
                  // Three or more values are sorted as doubles, with unparseable entries as 0.
                  // Example: ["5", "1", "3", "2"] sorts to 1, 2, 3, 5, and the middle pair 2 and 3
                  // averages to 2.5.
                  double[] dSorted = getSortedList(context, strList);
                  int iDiv2 = listSize / 2;
                  if (listSize % 2 == 1) {
                      try {
                          // An odd count takes the middle element, index 3 / 2 = 1 for three
                          // values. This value is not rounded to decimalPrecision.
                          median = new BigDecimal(String.valueOf(dSorted[iDiv2]));
                      } catch (Exception ex) {
                          median = new BigDecimal("0.0");
                      }
                  } else {
                      StringList median_Strlist = new StringList();
                      median_Strlist.add(String.valueOf(dSorted[iDiv2 -
                              1]));
                      median_Strlist.add(String.valueOf(dSorted[iDiv2]));
                      median = new BigDecimal(getAverage(context, null,
                              median_Strlist, decimalPrecision));
                  }
              }
          }
      } catch (Exception e) {
          throw
                  new
                          FrameworkException("FrameworkUtil:getMedian : " +
                                             e.toString());
      }
      return median.toString();
  }

  /**
   * This method returns Standard Deviation of elements in the datList  having Numeric values
   * @param strList StringList Object it contains the list of Elements in String
   * @return String Standard Deviation Value of the  elements in datList
   */

  public static String getStandardDeviation(Context context,
      Locale locale, StringList strList) throws FrameworkException
  {
  //get the property to determine if precision is set in emxFramework.Properties
  int iPrecision = 5;
  try {
      iPrecision = Integer.parseInt(EnoviaResourceBundle.getProperty(context,
              "emxFramework.TableCalculations.DecimalPrecision"));
  } catch (Exception e) {
      //do nothing
  }
  return getStandardDeviation(context, locale, strList, iPrecision);
  }

  /**
   * This method returns Standard Deviation of elements in the datList  having Numeric values
   * @param strList StringList Object it contains the list of Elements in String
   * @return String Standard Deviation Value of the  elements in datList
   */

  public static String getStandardDeviation(Context context,
      Locale locale, StringList strList, int decimalPrecision) throws FrameworkException
  {
      BigDecimal stanDev;

      stanDev = new BigDecimal("0.0");
      BigDecimal meanValue = null;
      try {
          // Fewer than two values give "0.0". The sample formula divides by n - 1.
          if (strList != null && strList.size() > 1) {
              // Precision -1 keeps the mean unrounded, so rounding happens only once, at the end.
              meanValue = new BigDecimal(getAverage(context, null, strList, -1));
              BigDecimal tempValue = null;

              for (int i = 0; i < strList.size(); i++) {
                  try {
                      tempValue = new BigDecimal((String)strList.get(i));
                  } catch (Exception ex) {
                      tempValue = new BigDecimal("0.0");
                  }
                  tempValue = tempValue.subtract(meanValue);
                  stanDev = stanDev.add(tempValue.multiply(tempValue));
              }
              // Example: ["2", "4"] has mean 3 and squared deviations 1 + 1 = 2. Divided by 2 - 1
              // this is 2, and the square root is about 1.41421 at precision 5.
              stanDev = new BigDecimal(stanDev.doubleValue() /
                                       (strList.size() - 1));
              stanDev = new BigDecimal(Math.sqrt(stanDev.doubleValue()));
          }
      } catch (Exception e) {
          throw
                  new
                          FrameworkException("FrameworkUtil:getStandardDeviation : " +
                                             e.toString());
      }
      return getFormatedNumber(context, stanDev.toString(), decimalPrecision);
  }

  /**
   * This method returns sorted elements in the list of Elements in String
   * @param strList StringList Object it contains the list of Elements in String
   * @return Sorted list of Elements
   */

  public static double[] getSortedList(Context context, StringList strList) throws FrameworkException {
      double[] results = null;
      try {
          // Returns null for a null or empty list. Entries that are not numbers sort as 0.0.
          if (strList != null && strList.size() > 0) {
              double val = 0.0;
              results = new double[strList.size()];
              for (int i = 0; i < strList.size(); i++) {
                  try {
                      val = Double.parseDouble((String)strList.get(i));
                      results[i] = val;
                  } catch (Exception excep) {
                      results[i] = 0.0;
                  }
              }
              Arrays.sort(results);
          }
      } catch (Exception e) {
          throw
                  new FrameworkException("FrameworkUtil:getSortedList : " +
                                         e.toString());
      }
      return results;
  }

  /**
   * This method returns the number rounded to the given precision; a negative
   * precision leaves the number unchanged.
   * @param value String Object Value
   * @return String formated Number
   */
  public static String getFormatedNumber(Context context, String value, int decimalPrecision) throws FrameworkException {

      String number = value;

      try {
          // A negative precision returns value untouched, without even checking that it is a
          // number.
          if (decimalPrecision > -1) {
              BigDecimal bd = new BigDecimal(value);
              // Rounding is half up and only ever shortens. "2.34567" at precision 2 gives "2.35",
              // while "2.5" at precision 3 stays "2.5" rather than "2.500".
              if (decimalPrecision < bd.scale()) { //only round when the number has more decimals than the precision
                  number = bd.setScale(decimalPrecision,
                                       BigDecimal.ROUND_HALF_UP).toString();
              } else {
                  number = bd.toString();
              }
          }
      } catch (Exception e) {
          throw
                  new
                          FrameworkException("FrameworkUtil:getFormatedNumber : " +
                                             e.toString());
      }

      return number;
  }

  /**
   * This method will look into the configuration items on the system and prepares a hashtable containing the key - value pairs
   * for given sections
   *
   * @param context
   *            - eMatrix Context object
   * @return Hashtable - key - value pairs for the given sections
   * @throws FrameworkException
   *             Catches all exceptions.
   */
  public static Hashtable getSystemData(Context context) throws FrameworkException {

      Hashtable systemData = new Hashtable();
      try {
          String sCommand = "print config !full";
          String administrationTables = "Administration tables";
          String vaultsAndStores = "Tables for vaults and stores";

          Person pPerson = new Person(context.getUser());
          pPerson.open(context);
          // Whether the table listings are collected depends on the user being a system
          // administrator.
          boolean bIsSystemAdmin = pPerson.isSystemAdmin();
          pPerson.close(context);

          String results = MqlUtil.mqlCommand(context, sCommand, false);

          int indexOfEquals = 0;
          StringTokenizer st = null;
          String sKey = "";
          String sValue = "";
          String sections = "";
          // The output is line based. A line "****Name****" opens a section, and the lines up to
          // the next such line fill that section's table.
          st = new StringTokenizer(results, "\n");

          String token = st.nextToken();

          while (st.hasMoreTokens()) {
              if (token.startsWith("****")) {
                  // Example: "****Network****" gives the section name "Network".
                  sections = token.substring(4, token.lastIndexOf("****"));
                  Hashtable pkgData = new Hashtable();
                  while (st.hasMoreTokens()) {
                      token = st.nextToken();
                      if (token.startsWith("****")) {
                          break;
                      }
                      // A leading '=' is dropped before looking for the key separator.
                      token = token.startsWith("=") ? token.substring(1, token.length()) : token;
                      // Lines containing '=' become key=value entries of the section.
                      indexOfEquals = token.indexOf("=");
                      if (indexOfEquals != -1) {
                          sKey = token.substring(0, indexOfEquals);
                          sValue = token.substring(indexOfEquals + 1, token.length());
                      }
                      else if (bIsSystemAdmin) {
                          if (token.equals(administrationTables)) {
                              sKey = token;
                              sValue = "";
                          }
                          else if (token.equals(vaultsAndStores)) {
                              sKey = token;
                              sValue = "";
                          }

                          if (sKey.equals(administrationTables) && !token.equals(administrationTables)) {
                              sValue += token + "~";
                              pkgData.put(sKey, sValue);
                              continue;
                          }
                          else if (sKey.equals(vaultsAndStores) && !token.equals(vaultsAndStores)) {
                              sValue += token + "~";
                              pkgData.put(sKey, sValue);
                              continue;
                          }
                          else if (token.equals(administrationTables) || token.equals(vaultsAndStores)) {
                              // do nothing;
                          }
                          else {
                              sKey = sections;
                              sValue = token;
                          }
                      }
                      else {
                          // Otherwise the line is stored under the section name, so only the last
                          // such line survives.
                          sKey = sections;
                          sValue = token;
                      }
                      pkgData.put(sKey, sValue);
                  }
                  systemData.put(sections, pkgData);
              }
          }
      } catch (Exception e) {
          // Parse errors are only logged, and whatever was collected is still returned.
          DebugUtil.debug("Issue in parsing data returned by MQL command :" + e.toString());
      }

      return systemData;
  }


  /**
   * Returns <code>a String converting from application/x-www-form-urlencoded</code> format.
   * <p>
   *
   * The '%' char is used to indicate an encoded character, followed by two hex digits.
   * '+' is transformed to a blank.
   *
   * @param encodedString Encoded character string.
   * @param encodingFormat the character encoding of the decoded bytes.
   * @return decodedString Decoded string, or null if nothing was decoded.
   */
  public static String decodeURL(String encodedString, String encodingFormat) throws FrameworkException {
      int hexChar1, hexChar2;
      String decodedString = null;
      // A null input decodes to nothing and yields null, the same as an empty one.
      int length = (encodedString != null) ? encodedString.length() : 0;
      // Each output byte consumes at least one input character, so the input length bounds the
      // decoded size.
      byte[] buf = new byte[length];
      int dst = 0;
      int srcPointer = 0;

      try {
          /*
           * The decoded string (byte array) is never longer than the URL
           * encoded length.
           */
          for (int i = 0; i < length; i++) {
              buf[i] = 0x0;
          }

          if(encodedString != null){
              while (srcPointer < length) {
                  switch (encodedString.charAt(srcPointer)) {
                  case '%':
                      /* Process encoded characters. */

                      if ((srcPointer + 2) < length) {
                          /*
                           * Encoded character: use the next two characters, which must be hex
                           * digits.
                           */

                          hexChar1 = Character.digit(encodedString.charAt(srcPointer + 1),
                                                     16);
                          hexChar2 = Character.digit(encodedString.charAt(srcPointer + 2),
                                                     16);
                          // Only a pair of valid hex digits yields a byte. An invalid pair such as
                          // "%zz" drops all three characters, because the pointer moves past them
                          // either way.
                          if ((hexChar1 != -1) && (hexChar2 != -1)) {

                              /*
                               * Valid encoded character.  Add to buffer.
                               */
                              buf[dst++] = (byte) ((hexChar1 << 4) + hexChar2);
                          }

                          /*
                          *  increment SrcPointer to account for either valid or
                          *  invalid 3-character sequence
                          */
                          srcPointer += 2;
                      } else {
                          // A '%' with fewer than two characters after it is copied literally, so
                          // "a%4" decodes to "a%4".
                          buf[dst++] = (byte) encodedString.charAt(srcPointer);
                      }
                      break;
                  case '+':
                      // '+' stands for a space in form encoding.
                      buf[dst++] = 0x20;
                      break;
                  default:
                      // Other characters are stored as their low 8 bits. All bytes are then
                      // decoded together with encodingFormat, so "%C3%A9" read as UTF-8 gives one
                      // character.
                      buf[dst++] = (byte) encodedString.charAt(srcPointer);
                      break;
                  }

                  srcPointer++;
              }
          }

          if (dst > 0) {
              // When dst is 0, decodedString stays null. An unknown encodingFormat is caught below
              // and also yields null.
              decodedString = new String(buf, 0, dst, encodingFormat);
          }
      }
      catch (Exception e) {
          DebugUtil.debug("Decoding encoded string error:" + e.toString());
      }
      return decodedString;
  } // decodeURL

  /**
   * Converts a string to a format that can be used in a URL. Letters, digits and
   * common URL characters are kept, everything else is percent-encoded.
   */
  public static String encodeURL(String str, String encoding) {
       StringBuffer sb = new StringBuffer(200);
     

     if(str!=null){
        
        int strLength = str.length();
        
        for (int i = 0; i < strLength; i++) {
            char c_i = str.charAt(i);
    
            // Characters that already carry meaning in a URL ('/', '?', '&', '=' and the like) are
            // kept. A whole URL can be passed in and only the other characters are escaped.
            if( (c_i >= 'a' && c_i <= 'z') ||
                (c_i >= 'A' && c_i <= 'Z') ||
                (c_i >= '0' && c_i <= '9') ||
                c_i == '/' || c_i == '?' ||
                c_i == '&' || c_i == '=' ||
                c_i == ':' || c_i == '.' ||
                c_i == ';' || c_i == '@' ||
                c_i == '$' || c_i == ',' ||
                c_i == '+' || c_i == '-' ||
                c_i == '_' || c_i == '*'
            ) {
                sb.append(str.charAt(i));
            } else {
                sb.append(encodeChar(c_i, encoding));
            }
        }
     }

    // Null or empty input yields null rather than an empty string.
    return (sb.length()==0)?null:sb.toString();
  }

     /**
     * Encodes a byte array into Base64 format.
     * If isChunked is true, a line separator is inserted after every 76 characters
     * and at the end.
     *
     * @param in an array containing the data bits to be encoded
     * @param isChunked whether to split the output into lines
     * @return A byte array containing the Base64 encoded data.
     */
     public static byte[] encodeBase64(byte[] in , boolean isChunked) {
        int iLengthDataBits = in.length * EIGHTBIT;
        // Bits left over after the whole 3-byte groups: 0, 8 or 16. This picks the padding tail
        // below. Example: 5 input bytes give 40 bits, so 40 % 24 = 16 remain and 40 / 24 = 1 full
        // group.
        int iBit24GroupCount = iLengthDataBits % TWENTYFOURBITGROUP;
        int iLoopCount = iLengthDataBits / TWENTYFOURBITGROUP;
        byte encodedData[] = null;
        int iEncodeSize = 0;
        int iNumOfChunks = 0;

        // A partial group still yields four output characters, so 5 bytes encode to (1 + 1) * 4 =
        // 8 characters. An empty input gives an empty array.
        if (iBit24GroupCount != 0) {
            //Round up to nearest multiple
            iEncodeSize = (iLoopCount + 1) * 4;
        } else
            iEncodeSize = iLoopCount * 4;
            
        if (isChunked) {
            if (CHUNK_SEPARATOR.length == 0) {
                iNumOfChunks = 0;
                }
            else {
                // One separator is counted per started 76-character line. Example: 8 characters
                // give ceil(8 / 76) = 1 chunk, so the chunked array is 8 + 1 * 2 = 10 bytes long.
                iNumOfChunks = (int) Math.ceil((float) iEncodeSize / CHUNK_SIZE);
            }
            iEncodeSize += iNumOfChunks * CHUNK_SEPARATOR.length;
        }

        encodedData = new byte[iEncodeSize];

        byte b1 = 0;
        byte b2 = 0;
        byte b3 = 0;
        byte bit2 = 0;
        byte bit9 = 0;
        byte val1 = 0;
        byte val2 = 0;
        byte val3 = 0;
        int iDataIndex = 0;
        int iOctedIndex = 0;
        int iFullChunkBoundary = CHUNK_SIZE;
        int iChunksSoFar = 0;

        //Encode into 6 bit groups
        int i;
        for (i = 0; i < iLoopCount; i++) {

            iDataIndex = i * 3;

            //get the three bytes
            b1 = in[iDataIndex];
            b2 = in[iDataIndex + 1];
            b3 = in[iDataIndex + 2];

            // low four bits of the 2nd byte
            bit2 = (byte) (b2 & 0x0f);
            // low two bits of the 1st byte
            bit9 = (byte) (b1 & 0x03);

            // Java bytes are signed and >> keeps the sign, so a negative byte shifts in high
            // one-bits. XOR with 0xc0 clears those within the low byte, which keeps the index in
            // 0..63. Example: byte 0xFF gives 0x3F = 63, and 0x80 gives 0x20 = 32.
            val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
            val2 = (b2 & SIGN) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);
            val3 = (b3 & SIGN) == 0 ? (byte) (b3 >> 6) : (byte) (b3 >> 6 ^ 0xfc);

            encodedData[iOctedIndex] = lookUpBase64Alphabet[val1];
            // The second character takes the low two bits of the first byte as its top bits, plus
            // the high four bits of the second byte.
            encodedData[iOctedIndex + 1] = lookUpBase64Alphabet[val2 | (bit9 << 4)];
            encodedData[iOctedIndex + 2] = lookUpBase64Alphabet[(bit2 << 2) | val3];
            // The mask alone is enough here because the low six bits never depend on the sign.
            encodedData[iOctedIndex + 3] = lookUpBase64Alphabet[b3 & 0x3f];

            iOctedIndex += 4;

            //Add a chunk separator after every 76 characters
            if (isChunked && iOctedIndex == iFullChunkBoundary) {
                System.arraycopy(CHUNK_SEPARATOR, 0, encodedData, iOctedIndex,
                                                  CHUNK_SEPARATOR.length);
                iChunksSoFar++;
                // The next boundary counts the separators already written. After the first line it
                // is 76 * 2 + 1 * 2 = 154.
                iFullChunkBoundary = (CHUNK_SIZE * (iChunksSoFar + 1)) +
                                     (iChunksSoFar * CHUNK_SEPARATOR.length);
                iOctedIndex += CHUNK_SEPARATOR.length;
            }
        }

        // i equals iLoopCount here, so this indexes the first leftover byte.
        iDataIndex = i * 3;

        // With one leftover byte, its 8 bits fill one character and 2 bits of the next, followed
        // by two '=' pads.
        if (iBit24GroupCount == EIGHTBIT) {
            //just one byte left, pad the rest
            b1 = in[iDataIndex];
            bit9 = (byte) (b1 & 0x03);
            val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
            encodedData[iOctedIndex] = lookUpBase64Alphabet[val1];
            encodedData[iOctedIndex + 1] = lookUpBase64Alphabet[bit9 << 4];
            encodedData[iOctedIndex + 2] = PAD;
            encodedData[iOctedIndex + 3] = PAD;
        } else if (iBit24GroupCount == SIXTEENBIT) {
            //just two bytes left, pad the rest
            b1 = in[iDataIndex];
            // With two leftover bytes, 16 bits fill two characters and 4 bits of a third, followed
            // by one '=' pad.
            b2 = in[iDataIndex + 1];
            bit2 = (byte) (b2 & 0x0f);
            bit9 = (byte) (b1 & 0x03);
            val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
            val2 = (b2 & SIGN) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);
            encodedData[iOctedIndex] = lookUpBase64Alphabet[val1];
            encodedData[iOctedIndex + 1] = lookUpBase64Alphabet[val2 | (bit9 << 4)];
            encodedData[iOctedIndex + 2] = lookUpBase64Alphabet[bit2 << 2];
            encodedData[iOctedIndex + 3] = PAD;
        }
        //Add chunk separator at the end if the loop did not append it
        if (isChunked && iChunksSoFar < iNumOfChunks) {
            // The final separator is added only when the last line was shorter than 76 characters,
            // since a full line got its separator inside the loop. It always takes the last bytes
            // of the array. Example: 56 input bytes give 72 + 4 = 76 characters and then "\r\n" at
            // the end.
            System.arraycopy(CHUNK_SEPARATOR, 0, encodedData, iEncodeSize - CHUNK_SEPARATOR.length,
                                              CHUNK_SEPARATOR.length);
        }
        return encodedData;
    }

  /**
   * Collects the figures for the database analysis page. The result holds "Keys", LCD, Adaplet,
   * FCS, Replication and ADK each with a "Found" flag, the core user counts, "AppData", "IEF
   * Users" and "Installed Integrations". All labels come from the framework string resource in the
   * given language.
   */
  public static Hashtable getAnalyzeDBData(Context context,String language) throws FrameworkException{
      Hashtable result = new Hashtable();
      try {

          // Built-in accounts that are left out of the user counts.
          if (_MX_INSTALLED_USERS == null) {
              _MX_INSTALLED_USERS = new StringList(5);
              _MX_INSTALLED_USERS.add(CREATOR);
              _MX_INSTALLED_USERS.add(GUEST);
              _MX_INSTALLED_USERS.add(USER_AGENT);
              _MX_INSTALLED_USERS.add(CORPORATE);
              _MX_INSTALLED_USERS.add(TEST_EVERYTHING);
          }

          // Programs whose installer property names one of these are not counted.
          if (_MX_INSTALLERS == null) {
              _MX_INSTALLERS = new StringList(2);
              _MX_INSTALLERS.add(MXENG);
              _MX_INSTALLERS.add(MXINTENG);
          }

          StringList keyList = new StringList(4);
          Locale locale = new Locale(language);
          keyList.add(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.SystemInformation",locale));
          keyList.add(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.CoreUserInformation",locale));
          keyList.add(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.AEFRegisteredUsers",locale));
          keyList.add(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.IntegrationsInformation",locale));

          result.put("Keys", keyList);

          String no = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NotDetected",locale);
          String detected = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.Detected",locale);
          String suspected = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.Suspected",locale);
          String noLCD = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoRemote",locale);
          String noAdaplet = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoForeign",locale);
          String noFCS = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoSite",locale);
          String connect = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.Connect",locale);
          String server = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.Server",locale);
          String noJPOs = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoJPO",locale);
          String jpo = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.JPO",locale);
          String noTotal = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoRoles",locale);
          String noRegisteredIntegrations = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.AnalyzeDB.NoIntegrations",locale);
          String tempStr = "";
          String tempStr2 = "";
          StringList vaults = null;

          /**
           * PART 1
           * to store LCD, Adaplet and FCS information
           */
          MQLCommand mqlCmd = new MQLCommand();
          String temp = "";
          String temp2 = "";
          // Reads a fresh list including remote vaults, which also replaces the shared vault
          // cache.
          vaults = getVaultNames(context, true, false);
          String serverVaults = "";
          String appVaults="";
          String fcsStores = "";

          for (Iterator iter = vaults.iterator(); iter.hasNext();) {
              temp = (String)iter.next();
              // A vault with a server is listed as remote. Otherwise, a vault with an interface is
              // listed as foreign.
              temp2 = MqlUtil.mqlCommand(context, "print vault $1 select $2 dump", new String[] {temp, "server"}).trim();
              if(!"".equals(temp2)){
                  if(!"".equals(serverVaults)){
                      serverVaults += ",";
                  }
                  serverVaults += temp;
              }else{
                  temp2 = MqlUtil.mqlCommand(context, "print vault $1 select $2 dump", new String[] {temp, "interface"}).trim();
                  if(!"".equals(temp2)){
                      if(!"".equals(appVaults)){
                          appVaults += ",";
                      }
                      appVaults += temp;
                  }
              }
          }

          if(!"".equals(serverVaults)){
              result.put("LCD",serverVaults);
              result.put("LCDFound",detected);
          }else{
              result.put("LCD",noLCD);
              result.put("LCDFound",no);
          }

          if(!"".equals(appVaults)){
              result.put("Adaplet",appVaults);
              result.put("AdapletFound",detected);
          }else{
              result.put("Adaplet",noAdaplet);
              result.put("AdapletFound",no);
          }

          Iterator storeItr = Store.getStores(context,true).iterator();
          String storeName="";
          Store tempStore = null;
          while (storeItr.hasNext()){
              tempStore = (Store)storeItr.next();
              storeName = tempStore.getName();
              temp2 = MqlUtil.mqlCommand(context, "print store $1", new String[] {storeName}).trim();
              // Stores, and below them locations, whose printed description contains "fcs url" are
              // listed as FCS.
              if(temp2.indexOf("fcs url")>=0){
                  if(!"".equals(fcsStores)){
                      fcsStores += ",";
                  }
                  fcsStores += storeName;
              }
          }

          mqlCmd.executeCommand(context, "list location");
          temp = mqlCmd.getResult().trim();

          StringTokenizer stVaults = new StringTokenizer(temp,"\n");
          String newTemp="";
          temp2 = "";

          while (stVaults.hasMoreTokens()){
              newTemp = stVaults.nextToken();
              temp2 = MqlUtil.mqlCommand(context, "print location $1", new String[] {newTemp}).trim();
              if(temp2.indexOf("fcs url")>=0){
                  if(!"".equals(fcsStores)){
                      fcsStores += ",";
                  }
                  fcsStores+=newTemp;
              }
          }

          if(!"".equals(fcsStores)){
              result.put("FCS",fcsStores);
              result.put("FCSFound",detected);
          }else{
              result.put("FCS",noFCS);
              result.put("FCSFound",no);
          }

          /**
           * PART 2
           * to store replication information
           */
          //Querying only information from servers that are set to connect to
          temp = "";
          int connectCount = 0;
          temp = "list server";
          mqlCmd.executeCommand(context, temp);
          temp2 = mqlCmd.getResult().trim();

          StringTokenizer serverNames = new StringTokenizer(temp2, "\n");

          while (serverNames.hasMoreTokens()) {
              temp = serverNames.nextToken();
              // Only servers with a connect setting count toward replication.
              temp2 = MqlUtil.mqlCommand(context, "print server $1 select $2 dump", new String[] {temp, "connect"}).trim();
              if (!"".equals(temp2)) {
                  connectCount++;
              }
          }

          String rtemp = "";
          rtemp = connectCount + " " + connect + " " + connectCount + " " +
                  server;

          if (connectCount == 0) {
              result.put("Replication", rtemp);
              result.put("ReplicationFound", no);

          }
          else {
              result.put("Replication", rtemp);
              result.put("ReplicationFound", detected);
          }

          /**
           * PART 3
           * Java programs not installed by the standard installers
           */
          int install_program_count = 0;

          temp = "list program * select isjavaprogram property[installer].value dump |";
          mqlCmd.executeCommand(context, temp);
          temp2 = mqlCmd.getResult().trim();
          StringTokenizer strstokens = new StringTokenizer(temp2,"\n");
          String line ="";
          while(strstokens.hasMoreTokens()){
              line = strstokens.nextToken();
              StringTokenizer fields = new StringTokenizer(line,"|");
              // Each line reads "isjavaprogram|installer". Non-Java programs and programs from the
              // standard installers are skipped.
              String isjavaProgramStr = fields.nextToken();

              if("FALSE".equals(isjavaProgramStr)){
                  continue;
              }

              String installerName  ="";
              if(fields.hasMoreTokens()){
                  installerName = fields.nextToken().trim();
              }
              if(_MX_INSTALLERS.contains(installerName)){
                  continue;
              }
              install_program_count++;
          }

          if (install_program_count > 0) {
              result.put("ADK", install_program_count + " " + jpo);
              result.put("ADKFound", suspected);
          }
          else {
              result.put("ADK", noJPOs);
              result.put("ADKFound", no);
          }

          /**
           * PART 4   Information about users is stored
           */
          temp = "list person";
          mqlCmd.executeCommand(context, temp);
          temp2 = mqlCmd.getResult().trim();

          StringTokenizer persons = new StringTokenizer(temp2, "\n");
          String person = "";
          // total starts at all persons and drops built-in and inactive ones, which leaves the
          // active users. count holds the inactive ones.
          int total = persons.countTokens();
          int count = 0;
          MapList personInfo = new MapList(persons.countTokens());
          while(persons.hasMoreTokens()){
              person = persons.nextToken();
              if(_MX_INSTALLED_USERS.contains(person)){
                  total--;
                  continue;
              }
              temp2 = MqlUtil.mqlCommand(context, "print person $1 select $2 dump", new String[] {person, "inactive"}).trim();
              HashMap temp_hash = new HashMap(2);
              temp_hash.put("name",person);
              if("TRUE".equalsIgnoreCase(temp2)){
                  total--;
                  count++;
                  temp_hash.put("active","false");
              }else{
                  temp_hash.put("active","true");
              }

              personInfo.add(temp_hash);
          }

          result.put("CoreActiveUsers",String.valueOf(total));
          result.put("CoreInactiveUsers",String.valueOf(count));

          /**
           * PART 5   Information about AEF Suites is stored
           */

          StringList appNames = new StringList();
          String strippedName = "";
          mqlCmd.executeCommand(context, "print program eServiceSystemInformation.tcl select property dump |");
          temp2 = mqlCmd.getResult().trim();
          StringTokenizer apps = new StringTokenizer(temp2, "|");
          while (apps.hasMoreTokens()) {
              newTemp = apps.nextToken();

              if (!newTemp.startsWith("appVersion")) {
                  continue;
              }
              // Skips the 10 characters of "appVersion" and stops at the first space, so
              // "appVersionFoo value 1" gives "Foo".
              String subStrData = newTemp.substring(10, newTemp.indexOf(" "));
              if (subStrData.equals("CommonComponents")) {
                  continue;
              }
              if (subStrData.equals("Framework")) {
                  subStrData = "Application Exchange Framework";
              }
              appNames.add(subStrData);
          }

          MapList aefSuites = new MapList();
          for (Iterator iter = appNames.iterator(); iter.hasNext();) {
              HashMap appValues = new HashMap(appNames.size());
              String appName = (String) iter.next();

              appValues.put("name", appName);

              // The framework itself has no registered roles, so it reuses the core user counts.
              if (appName.equals("Application Exchange Framework")) {
                  //there are no roles for AEF we set it to active/inactive core users
                  appValues.put("active", String.valueOf(total));
                  appValues.put("inactive", String.valueOf(count));
                  aefSuites.add(appValues);
                  continue;
              }
              String temp1 = "eServiceSuite" + appName + ".Roles";
              temp2 = "";
              boolean noregRoles = false;
              StringList regRoles = null;

              // A missing roles property means the application has no registered roles.
              try {
                  //comma separated list of the symbolic names of the roles registered for the application
                  temp2 = EnoviaResourceBundle.getProperty(context, temp1);
              }
              catch (Exception exception) {
                  temp2 = "";
              }
              regRoles = new StringList();
              if (temp2 == null || "".equals(temp2)) {
                  noregRoles = true;
              }
              else {
                  StringTokenizer st = new StringTokenizer(temp2, ",");
                  while (st.hasMoreTokens()) {
                      regRoles.add(PropertyUtil.getSchemaProperty(context, st.nextToken()));
                  }
              }
              int tempActiveCount = 0;
              int tempInActiveCount = 0;
              // A person counts once per application, at the first assignment to one of its roles.
              for(Iterator activeCounter = personInfo.iterator();activeCounter.hasNext();){
                  HashMap temp_hash = (HashMap)activeCounter.next();
                  person  = (String)temp_hash.get("name");
                  temp2 = MqlUtil.mqlCommand(context, "print person $1 select $2 dump $3", new String[] {person, "assignment", "|"}).trim();
                  StringTokenizer assignments = new StringTokenizer(temp2, "|");
                  while (assignments.hasMoreTokens()) {
                      String string = (String) assignments.nextToken();
                      if (regRoles.contains(string)) {
                          if ("true".equals((String)temp_hash.get("active"))) {
                              tempActiveCount++;
                          }
                          else {
                              tempInActiveCount++;
                          }
                          break;
                      }
                  }
              }
              // When no roles are registered, the noTotal label replaces the count.
              if (noregRoles) {
                  appValues.put("active", noTotal);
                  appValues.put("inactive", "");
              }
              else {
                  appValues.put("active", String.valueOf(tempActiveCount));
                  appValues.put("inactive", String.valueOf(tempInActiveCount));
              }

              aefSuites.add(appValues);
          }
          result.put("AppData", aefSuites);

          HashMap aefUsers = new HashMap(1);
          String temp1 = "eServiceSuiteIntegrationFramework.Roles";
          temp2 = "";
          StringList regRoles = null;

          try {
              temp2 = EnoviaResourceBundle.getProperty(context, temp1);
          }
          catch (Exception exception) {
              temp2 = "";
          }
          regRoles = new StringList();
          if (temp2 != null && !"".equals(temp2)) {
              StringTokenizer st = new StringTokenizer(temp2, ",");
              while (st.hasMoreTokens()) {
                  regRoles.add(PropertyUtil.getSchemaProperty(context, st.nextToken()));
              }
          }
          int tempActiveCount = 0;
          int tempInActiveCount = 0;
          for (Iterator activeCounter = personInfo.iterator();
                       activeCounter.hasNext(); ) {
              HashMap temp_hash = (HashMap) activeCounter.next();
              person = (String) temp_hash.get("name");
              temp2 = MqlUtil.mqlCommand(context, "print person $1 select $2 dump $3",
                                         new String[] {person, "assignment", "|"}).
                      trim();
              StringTokenizer assignments = new StringTokenizer(temp2, "|");
              while (assignments.hasMoreTokens()) {
                  String string = (String) assignments.nextToken();
                  if (regRoles.contains(string)) {
                      if ("true".equals((String)temp_hash.get("active"))) {
                          tempActiveCount++;
                      }
                      else {
                          tempInActiveCount++;
                      }
                      break;
                  }
              }
          }
          // Same counting for the integration roles; total is active plus inactive.
          aefUsers.put("total", String.valueOf(tempActiveCount+tempInActiveCount));
          aefUsers.put("active", String.valueOf(tempActiveCount));
          aefUsers.put("inactive", String.valueOf(tempInActiveCount));

          result.put("IEF Users",aefUsers);

          /**
           * PART 6   Installed integrations
           */
          StringList registeredIntegrations = new StringList();
          String integrationFound = "false";
          String realRegisteredIntegrationsType = PropertyUtil.getSchemaProperty(context, "type_MCADInteg-GlobalConfig");
          temp2 = "";
          String temp2Name="";
          String busNewObjStr = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 where $4 select $5 dump $6",
                                                   new String[] {realRegisteredIntegrationsType, "*", "*",
                                                                 "revision == last", "id", "|"});
          StringTokenizer integrations = new StringTokenizer("");
          if (!UIUtil.isNullOrEmpty(busNewObjStr)) {
              integrations = new StringTokenizer(busNewObjStr, "\n");
          }

          while (integrations.hasMoreTokens()) {
              newTemp = integrations.nextToken();

              StringTokenizer strRev = new StringTokenizer(newTemp, "|");
              // The second field of each result line is collected.
              temp2 = strRev.nextToken();
              temp2Name = strRev.nextToken();

              registeredIntegrations.add(temp2Name);
              integrationFound = "true";
          }

          // With no match, the list holds only the "no integrations" label.
          if (!"true".equals(integrationFound)) {
              registeredIntegrations.add(noRegisteredIntegrations);
          }

          result.put("Installed Integrations", registeredIntegrations);
      }
      catch (Exception e) {
          throw new FrameworkException(e);
      }
      return result;
  }

  public static String getAttributeDataType(Context context, short attrAnatomy)
  {
      String attrDataType = "";
      switch (attrAnatomy){
         case 0: attrDataType = "undefined"; break;
         case 1: attrDataType = "string"; break;
         case 2: attrDataType = "integer"; break;
         case 3: attrDataType = "real"; break;
         case 4: attrDataType = "timestamp"; break;
         case 5: attrDataType = "boolean"; break;
         default: break;
       }

    return attrDataType;

  }

  private static String encodeChar(char ch, String encoding){
    StringBuffer sb = new StringBuffer(200);

    String prerequisite = new Character(ch).toString();
    byte[] buf = null;
    try {
      // Each byte of the character in the given encoding becomes %hh with lower-case hex digits.
      // Example: 'é' in UTF-8 gives "%c3%a9".
      buf = prerequisite.getBytes(encoding);
    } catch(UnsupportedEncodingException ex){
      // An unsupported encoding yields no bytes, so nothing is appended for the character.
      buf = new byte[0];
    }

    for (int i = 0; i < buf.length; i++) {
      // Casting a negative byte to char sign-extends it, but only the low 8 bits are read through
      // the two 4-bit masks.
      char ch2 = (char) buf[i];
      sb.append('%');
      int digit = (ch2 >> 4) & 0xf;
      int digit2 = ch2 & 0xf;
      sb.append(Integer.toHexString(digit));
      sb.append(Integer.toHexString(digit2));
    }

    return (sb.length()==0)?null:sb.toString();
  }

  public static String encodeNonAlphaNumeric(String str, String encoding) {
    StringBuffer sb = new StringBuffer(200);

   if(str!=null){

       int strLength = str.length();

       for (int i = 0; i < strLength; i++) {
           char c_i = str.charAt(i);

           // Only ASCII letters and digits pass through. Everything else, including spaces and URL
           // punctuation, is escaped. Null or empty input yields null.
           if ((c_i >= 'a' && c_i <= 'z') || (c_i >= 'A' && c_i <= 'Z') || (c_i >= '0' && c_i <= '9')) {
               sb.append(str.charAt(i));
           } else {
               sb.append(encodeChar(c_i, encoding));
           }
       }
   }

    return (sb.length()==0)?null:sb.toString();
  }

  public static Hashtable getAdvancedHelpInfo(Context context) throws Exception {
        Hashtable helpInfo = new Hashtable();
        TreeMap  treeMap = null;
        String result = "";
        String sCommand = "";
        String frameworkVersion = "";
        HashMap schemaMap = new HashMap(); //appSchema
        HashMap hfMap = new HashMap(); //Hot Fixes Installed
        
        sCommand =
                "print program eServiceSystemInformation.tcl select property dump |";
        MQLCommand mql = new MQLCommand();
        // Conversions are kept in a map ordered by AppVersionUtil for the Framework application.
        treeMap = new TreeMap(new AppVersionUtil(context, "Framework"));


        // A failure to read the properties is ignored, and the maps are then returned empty.
        try {
            mql.open(context);
            mql.executeCommand(context, sCommand);
            result = mql.getResult();

            mql.close(context);
        } catch (Exception e) {

        }
        StringTokenizer sT = new StringTokenizer(result, "|");
        while (sT.hasMoreElements()) {
            String key = "";

            // Each property entry is split on whitespace. The key is the words before the word
            // "value", and the value is the last word. Example: "appSchemaFoo value 3" gives key
            // "appSchemaFoo" and value "3".
            String[] keyValPair = StringUtils.split(sT.nextToken(),"\\s");
            
            key = "";
            String value = keyValPair[keyValPair.length - 1];
            for (int index=0;index<keyValPair.length;index++) {

                if (!keyValPair[index].equalsIgnoreCase("value")) {   
                    
                    if(index == 0){
                        key = keyValPair[index];
                        continue;
                    }
                    key = key + " " + keyValPair[index];

                } else
                    break;
            }
            
            if (key.startsWith("appSchema")){
                // The key is stored without the "appSchema" prefix, e.g. "Foo".
                schemaMap.put(key.substring("appSchema".length()), value);
            }

            if (key.startsWith("appVersion") &&
                    key.substring("appVersion".length()).equalsIgnoreCase("Framework")){
                frameworkVersion = value;
            }
            
            if (key.startsWith("appHF")){               
                // Example: key "appHFFoo_HF2" with value "installed" records "HF2" under "Foo".
                // Several hot fixes for one key are joined with commas.
                String str = key.substring("appHF".length());
                int indexVal = str.indexOf('_');
                String hotFixVal = "";
                if(value!=null && (value.equalsIgnoreCase("installed"))){
                    hotFixVal = str.substring(indexVal+1);
                }else if((value!=null) && value.equalsIgnoreCase("Superceded")){
                    hotFixVal = str.substring(indexVal+1)+" (Superceded)";
                }
                String hfKey = str.substring(0,indexVal);
                if(!hfMap.containsKey(hfKey)){
                    hfMap.put(hfKey,hotFixVal);
                }else{
                    String tempHotFixVal = (String)hfMap.get(hfKey);
                    tempHotFixVal = tempHotFixVal+","+hotFixVal;
                    hfMap.remove(hfKey);
                    hfMap.put(hfKey,tempHotFixVal);
                }
            }
            
            
            if(value!=null && value.equalsIgnoreCase("Executed") ) {
                String convKey = key;
                String conVal = "";
                String conName = "";
                int index;
                // For Conversion keys, the name runs up to the last digit and the rest is the
                // value. Example: "ConversionAb12Cd" gives name "Ab12" and value "Cd".
                if(key.startsWith("Conversion")){
                    String convKeyStr = key.substring("Conversion".length());
                    // the name ends with the last digit
                    for(index=convKeyStr.length()-1;index>=0;index--){
                        char c = convKeyStr.charAt(index);  
                        if(c >= '0' && c <= '9'){
                            break;
                        }
                    }
                    conName = convKeyStr.substring(0,index+1);
                    conVal = convKeyStr.substring(conName.length());
                }else{
                    // the value ends before the first digit
                    for(index=0;index<convKey.length();index++){
                        char c = convKey.charAt(index);  
                        if(c >= '0' && c <= '9'){
                            break;
                        }
                    }
                    // For other keys, the value is the text before the first digit and the name is
                    // the rest. Example: "Ab12Cd" gives value "Ab" and name "12Cd".
                    conVal = convKey.substring(0,index);
                    conName = convKey.substring(conVal.length());
                }
                
                if(!treeMap.containsKey(conName)){
                    treeMap.put(conName,conVal);
                }else{
                    // Repeated names collect their values, separated by commas.
                    conVal = (String)treeMap.get(conName)+ "," +conVal;
                    treeMap.put(conName,conVal);
                }               
            }
        }

        helpInfo.put("Schema",schemaMap);
        helpInfo.put("HotFixesInstalled",hfMap);
        helpInfo.put("ConversionsRun",treeMap);
        
     return helpInfo;
  }

    public static Hashtable getSelectData(Context context,
                                          String objectID,
                                          StringList selectables,boolean isConnection) throws Exception
    {
        Hashtable resultMap = new Hashtable();
        String delimiter = "|MXDELIM|";

        //To remove a duplicates we are adding values in set.
        Set selectableSet = new HashSet();
        // A set drops duplicate selects and does not keep their order.
        selectableSet.addAll(selectables);

        //mql command to be used.
        String strCommand = "bus ";

        if(isConnection){
            strCommand = "connection ";
        }

        String busId = objectID;
        String strResult = "";
        StringList sL = new StringList();
        //querying each value separately since dump calls create lots of problems

        //actual mql execution
        for (Iterator iter = selectableSet.iterator(); iter.hasNext();) {
            String select = (String) iter.next();
            StringList selectValues = new StringList();
            // One MQL call per select. "print connection" is used when the id is a relationship
            // id.
            strResult = MqlUtil.mqlCommand(context, "print " + strCommand + "$1 select $2 dump $3",
                    new String[] {busId, select, delimiter}).trim();

            // Multiple values are split on "|MXDELIM|" into the StringList stored for that select.
            sL = splitString(strResult,delimiter);
            if (sL != null) {
                for (int i = 0; i < sL.size(); i++) {
                    selectValues.add(sL.get(i).toString());
                }
            }
            resultMap.put(select, selectValues);
        }
        return resultMap;
    }

    private static String generateMQLStatement(String objectId, Set selectables,boolean isConnection) {
        StringBuffer sbMQL = new StringBuffer(100);

        // Builds, for example, "print bus <id> select  a b dump tcl;". generateStatement puts a
        // space before each select.
        sbMQL.append("print");
        sbMQL.append(" ");
        if(isConnection){
            sbMQL.append("connection");
        } else{
            sbMQL.append("bus");
        }
        sbMQL.append(" ");
        sbMQL.append(objectId);
        sbMQL.append(" ");
        sbMQL.append("select");
        sbMQL.append(" ");
        sbMQL.append(generateStatement(selectables));
        sbMQL.append(" ");
        sbMQL.append("dump tcl;");

        return sbMQL.toString();
    }

    private static String generateStatement(Set selectables) {
        StringBuffer sbSelects = new StringBuffer(100);

        if (selectables != null && selectables.size() > 0) {
            Iterator itrSelects = selectables.iterator();
            while (itrSelects.hasNext()) {
                sbSelects.append(" ");
                sbSelects.append((String) itrSelects.next());
            }
        }

        return sbSelects.toString();
    }

  /**
   * This method helps you get object name and revision of the given particular object ID
   * <br>
   *
   * @param context- eMatrix <code>Context</code>object for the transaction
   * @param objectID - Object ID of the object we are looking for
   * @return objectNameWithRevision
   */
  public static String getObjectNameWithRevision( Context context
                                                  , String objectID) throws FrameworkException {
    String objectNameWithRevision = null;
    String language = context.getSession().getLanguage();
    // The display format comes from "emxFramework.Form.Value.NRDisplay" in the session language,
    // and its macros are filled from objectID.
    try{
        objectNameWithRevision = UINavigatorUtil.getParsedHeaderWithMacros(
            context, language, EnoviaResourceBundle.getFrameworkStringResourceProperty(context, 
                                                                                       "emxFramework.Form.Value.NRDisplay",
                                                                                        new Locale(language)), 
                                                                                        objectID);
    }catch(Exception exp){
      exp.printStackTrace(System.out);
      throw new FrameworkException(exp);
    }
    return objectNameWithRevision;

  }

  /**
   * This method helps you get object name of the given particular object ID
   * <br>
   *
   * @param context- eMatrix <code>Context</code>object for the transaction
   * @param objectID - Object ID of the object we are looking for
   * @return objectName
   */
  public static String getObjectName( Context context
                                                  , String objectID) throws FrameworkException {
    String objectNameWithRevision = null;
    try{
        DomainObject domObj = new DomainObject();
        domObj.setId(objectID);
        objectNameWithRevision = domObj.getInfo(context, "name");
    }catch(Exception exp){
      exp.printStackTrace(System.out);
      throw new FrameworkException(exp);
    }
    return objectNameWithRevision;

  }

  /**
   * This method removes whitespace from incoming stringlist and returns resulting StringList
   * <br>
   *
   * @param inputList list of incoming list which might have whitespace
   * @return  StringList list after removing whitespace
   * @exception    FrameworkException  If an error occurs
   */
     public static StringList trimAll(StringList inputList) throws FrameworkException
    {
      StringList formatedList = new StringList(inputList.size());
      for ( int i = 0; i < inputList.size(); i++ )
      {
         // Every element must be a String.
         formatedList.add(((String)inputList.get(i)).trim());
      }
      return formatedList;
    }

    public static MapList toMapList(ExpansionIterator iterator, short levels,
                                    Pattern typePattern, Pattern relPattern,
                                    Map filterMap, String relAtrrPrependString) throws
           FrameworkException {

           MapList mpList = null;
           // levels only sizes the initial list; 0 gives room for 10000.
           if (levels == 0)
             levels = 10000;
           mpList = new MapList(levels);
           try {

               java.util.Set filterKeys = filterMap == null ? null : filterMap.keySet();
               Pattern filterPattern = filterMap == null ? null : new Pattern("");

               if (relAtrrPrependString == null || "null".equals(relAtrrPrependString)) {
                   relAtrrPrependString = "";
               }

               while (iterator.hasNext()) {
                   RelationshipWithSelect rws = iterator.next();

                   if (relPattern != null && !relPattern.match(rws.getTypeName()))
                         continue;

                   Map info = rws.getTargetData();

                   rws.getSelectKeys();
                   rws.getSelectValues();

                   if (typePattern != null && !typePattern.match((String) info.get("type")))
                     continue;

                   Map relData = rws.getRelationshipData();

                   // Relationship keys are prefixed so they do not overwrite the target object's
                   // keys of the same name.
                   for (Enumeration e = ((Hashtable) relData).keys(); e.hasMoreElements(); ) {
                     String key = (String) e.nextElement();
                     info.put(relAtrrPrependString + key, relData.get(key));
                   }
                    // direction is "from" when the relationship's to end is this row's object, and
                    // "to" otherwise. It replaces the raw id.
                    String toIdDirection = (String)relData.get("to.id[direction]");
                    if(toIdDirection != null){
                        String direction = (toIdDirection.equals(info.get("id"))) ? "from" : "to" ;
                        info.put("to.id[direction]" , direction);
                    }


                   info.put("level", Integer.toString(rws.getLevel()));
                   info.put("relationship", rws.getTypeName());

                   // Every filter key must match, ignoring case, with the filterMap values as
                   // patterns. Each row must have every filter key.
                   if (filterKeys != null) {
                     boolean skip = false;
                     for (Iterator k = filterKeys.iterator(); k.hasNext(); ) {
                         String key = (String) k.next();
                         filterPattern.setPattern(((String) filterMap.get(key)).toUpperCase());
                         if (!filterPattern.match(((String) info.get(key)).toUpperCase())) {
                             skip = true;
                             break;
                         }
                     }
                     if (skip) {
                         continue;
                     }
                   }
                    mpList.add(info);
               }

           } catch (MatrixException exp) {
               exp.printStackTrace();
               throw new FrameworkException(exp.getMessage());
           }
           finally {
            // The iterator is closed even on failure, so callers must not reuse it.
            iterator.close();

        }

           return mpList;

    }


  /**
   * Converts a QueryIterator to a MapList. The multi-valued Selectables for
   * which to return StringLists (as opposed to Strings) are those listed in
   * MULTI_VALUE_LIST.
   *@param iterator the QueryIterator to be mapped.
   *@return a MapList containing the data of the objects in the list.
   *@exception FrameworkException if the operation fails
   *@see #MULTI_VALUE_LIST
   */
  @Deprecated
  public static MapList toMapList(QueryIterator iterator) throws FrameworkException {
    return toMapList(iterator, MULTI_VALUE_LIST);
  }

  /**
   * Converts a QueryIterator to a MapList.
   *@param iterator the QueryIterator to be mapped.
   *@param multiValueNames a collection of the names of the select data items
   * that should be returned as a StringList. All other data items will be
   * returned as Strings.
   *@return a MapList containing the data of the objects in the list.
   *@exception FrameworkException if the operation fails
   */
  public static MapList toMapList(QueryIterator iterator, Collection multiValueNames) throws FrameworkException {

    MapList out = null;

    try {
      // The iterator is always closed, even on failure.
      out = new MapList(1000);
      while (iterator.hasNext()) {
        BusinessObjectWithSelect bows = (BusinessObjectWithSelect) iterator.
                next();
        HashMap info = new HashMap(((Hashtable) bows.getHashtable()).size());
        for (String key : (Set<String>) ((Hashtable) bows.getHashtable()).keySet()) {
          if (multiValueNames.contains(key)) {
            info.put(key, bows.getSelectDataList(key));
          } else {
            info.put(key, bows.getSelectData(key));
          }
        }
        out.add(info);
      }
    } catch (MatrixException exp) {
      exp.printStackTrace();

      throw new FrameworkException(exp.getMessage());
    } finally {

      iterator.close();

    }

    return out;
  }

  /**
   * This method returns a Unique Identifier for a server.
   * <br>
   *
   * @param context
   * @return String - Unique Identifier
   * @exception    Exception  If an error occurs
   */
  public static String getServerUniqueIdentifier(Context context)throws Exception {
    String propertyName = EnoviaResourceBundle.getProperty(context,
    "emxFramework.BackgroundProcess.ServerUniqueIdentifier");
    // Without the property, the system property "ServerUniqueIdentifier" is read. The result is
    // null when it is not set.
    if(UIUtil.isNullOrEmpty(propertyName)){
        propertyName = "ServerUniqueIdentifier";
    }
    String serverUniqueIdentifier = "";
    try{
        serverUniqueIdentifier = System.getProperty(propertyName);
    }catch(Exception e){
        e.printStackTrace();
    }
    return serverUniqueIdentifier;
  }
  
  /**
   * This method checks whether the application name is registered or not.
   *
   * @param context
   *            the ematrix <code>Context<code> object
   * @param applicationName - name of application whose Licence name is reserved
   */
       public static void checkLicenseReserved(Context context, String applicationName)
             throws MatrixException {
             try {
                   String language = context.getLocale().getLanguage();

                   if (applicationName == null || "".equals(applicationName)) {
                         String KEY_ERROR_APPLICATION_EMPTY_NAME = new i18nNow().GetString("emxComponentsStringResource ", language, "emxComponents.Common.License.ApplicationNameEmpty");
                         MatrixException exp = new MatrixException(KEY_ERROR_APPLICATION_EMPTY_NAME);
                         throw new MatrixException(exp);
                   }

                   StringBuffer command = new StringBuffer();
                   // Space-separated application names become one parameter each. Example: "A B"
                   // builds "check product license $1 $2 dump $3" with arguments {"A", "B", "|"}.
                   StringList applicationNames = split(applicationName,STRING_SPACE);
                   String args [] = new String [applicationNames.size() + 1];
                   int i = 0;
                   int j = 0;
                  //mql command build like this- check product license  $1 $2 dump $3
                   command.append("check product license ");
                   for (int k=0 ; k < applicationNames.size() ; k++) {

                         command.append("$").append((k+1)).append(" ");

                         args[j++] = (String)applicationNames.get(k);
                         i++;

                   }
                  //assigns the last element of the command and args
                   command .append("dump ").append("$").append(i+1);

                   args[j] = "|";

               String result = MqlUtil.mqlCommand(context, command.toString(), false, args);

                   // An empty, null or "false" reply means the license is not reserved. It is
                   // reported as an error naming the applications.
                   if ( result == null || "".equals(result) || result.equalsIgnoreCase("false") ) {
                         //no data found
                           String KEY_ERROR_APPLICATION_NOT_FOUND = new i18nNow().GetString("emxComponentsStringResource ", language, "emxComponents.Common.License.ApplicationError");
                           MatrixException exp = new MatrixException(KEY_ERROR_APPLICATION_NOT_FOUND + applicationName);
                           throw new MatrixException(exp);
                 }

             }
             catch (Exception e) {
                   // Every failure, including those raised above, surfaces as a MatrixException.
                   throw new MatrixException(e);
             }
       }

  /**
    * This method gets the name of Application for which the type of the object name is reserved.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param typeName - name of the type whose application is to be found
    * @return String - name of application
    * @throws FrameworkException if operation fails
   */
   public static String getTypeApplicationName(Context context,
                                              String typeName)
         throws FrameworkException {

         String applicationName = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String [] {typeName, "property[OWNING_APPLICATION].value", "|"});
         // Without an owning application on the type, the parent types are searched upward. The
         // top of the chain gives "".
         if ("".equals(applicationName) || "null".equals(applicationName)) {
               String parentTypeName = UICache.getParentTypeName(context, typeName);
               if(parentTypeName!=null){
                     applicationName = getTypeApplicationName(context, parentTypeName);
               }else{
                     applicationName = "";
               }
         }
         return applicationName;
   }


  /**
   * This method retrieves the value of key with current ibnstance of i18nNow.
   * @param  key key whose value is to be retreived frommost recent value of file.
   * @param  language locale to fetch appropriate value for tha locale.
   */
   public static String i18nStringNow(String key, String language) throws MatrixException{
       String value = key;
       i18nNow  myi18nNow = new i18nNow();
       try{
           String tempValue = myi18nNow.GetString("emxFrameworkStringResource ", language, key);
            // The key itself is returned when no value is found or the lookup fails.
            if(!"".equals(tempValue) && tempValue != null){
               value = tempValue;
           }
       }catch(Exception exp){
       }
       return value;
   }


  /**
   * This method checks if digit separator should be used or not.
   * @param  context context object
   * @return   a  Boolean to inidicate if digit separator should be used or not.
   */
  public static Boolean hasDigitSeparator(Context context) throws FrameworkException{
     // True only when the property is "true", ignoring case. A missing property gives false.
     return Boolean.valueOf(EnoviaResourceBundle.getProperty(context, "emxFramework.DigitSeparator"));
   }


   /**
    * Loads the application list and the preliminary bean mapping files from the properties.
   * @param   context  context object
   */
   private static void setBeanMapping(Context context){
      _beanMappingApplications = splitProperty(context, "emxFramework.ApplicationList");

      _beanMappingOverRide     = splitProperty(context, "emxFramework.BeanMapping.PreliminarySearchFiles");

   }

    /**
     * This api decides if the Cloud setup exists or not.
     *
     * @param context the eMatrix <code>Context</code> object.
     *
     * @return This boolean value decides if the Cloud exists or on-premise.
     * @throws FrameworkException
     *             if operation fails.
     */
    public static boolean isOnPremise(Context context)
            throws FrameworkException {

        String podDef = PropertyUtil.getEnvironmentProperty(context, "PodDefinitionName");
        // A non-empty PodDefinitionName environment property marks a cloud setup.
        if (podDef != null && !podDef.equals("")) {
            return false;
        }
        return true;
    }
    /**
     * This api gets the MY APPS full URL. On premise it is built
     * from the request, hence HttpServletRequest and HttpServletResponse
     * are required.
     *
     * @param context the eMatrix <code>Context</code> object.
     *
     * @return Full MyApps URL.
     */
    public static String getMyAppsURL(Context context,
                                       HttpServletRequest request, HttpServletResponse response)
    throws FrameworkException{
        String myApps = "";
        if(isOnPremise(context)){
            try {
                // On premise the URL is derived from the request. If that fails, it stays empty.
                myApps = Framework.getFullClientSideURL(request, response, "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            myApps = PropertyUtil.getEnvironmentProperty(context,"MYAPPS_URL");
        }
        return myApps;
    }

    /**
     * This api is called to extract object ids from table row ids.
     *
     * @param tableRowIds - List of rowids.
     * @return objectIds - Extracted list of ObjectId.
     * @throws FrameworkException
     */
    public static String[] getSplitTableRowIds(String[] tableRowIds) throws FrameworkException{
        String objectId = "";
        // Null or empty input gives an empty array, never null.
        if (tableRowIds == null || tableRowIds.length == 0) {
            return new String[0];
        }

        String[] objectIds = new String[tableRowIds.length];
        // Extracts the object ids from rel id and ob id concatenated elements.
        for (int i = 0; i < tableRowIds.length; i++)
        {
            // Where the object id sits depends on the number of '|' fields. "a|b" gives "b",
            // "a|b|c" gives "a", "a|b|c|d" gives "b", and any other count returns the row id
            // whole.
            StringList ids = split(tableRowIds[i], "|");
            int size = ids.size();

            if (size == 3) {
                objectId = (String) ids.get(0);
            }else if (size == 4) {
                objectId = (String) ids.get(1);
            }else if (size == 2) {
                objectId = (String) ids.get(1);
            }else{
                objectId = tableRowIds[i];
            }

            objectIds[i] = objectId;
        }

        return objectIds;
    }

    /**
     * This api is called to validate a method before invoking it.
     * It checks if annotation exists for a particular method that requires
     * security check to be done.
     *
     * @param context - the eMatrix <code>Context</code> object.
     * @param className - Name of class.
     * @param methodName - Name of method.
     * @param annotationName - Name of annotation.
     * @throws FrameworkException
     */
    public static void validateMethodBeforeInvoke(Context context, String className, String methodName, String annotationName) throws FrameworkException {
    //Helper method to invoke validation
     try{
       // annotationName must match an AnnotationParam constant, ignoring case. An unknown name
       // throws IllegalArgumentException, which is reported as a FrameworkException.
       AnnotationParam annotationParam = AnnotationParam.valueOf(annotationName.toUpperCase());

       switch (annotationParam) {
       case PROGRAM:
         validateMethodBeforeInvoke(context, className, methodName,ProgramCallable.class);
         break;
       case POSTPROCESS:
         validateMethodBeforeInvoke(context, className, methodName,PostProcessCallable.class);
         break;
       case PREPROCESS:
         validateMethodBeforeInvoke(context, className, methodName,PreProcessCallable.class);
         break;
       case CANCELPROCESS:
         validateMethodBeforeInvoke(context, className, methodName,CancelProcessCallable.class);
         break;
       case CREATEPROCESS:
         validateMethodBeforeInvoke(context, className, methodName,CreateProcessCallable.class);
         break;
       case LOOKUPJPO:
           validateMethodBeforeInvoke(context, className, methodName,LookUpCallable.class);
           break;
       case CONNECTIONPROGRAM:
           validateMethodBeforeInvoke(context, className, methodName,ConnectionProgramCallable.class);
           break;
       case EXCLUDEOIDPROGRAM:
           validateMethodBeforeInvoke(context, className, methodName,ExcludeOIDProgramCallable.class);
           break;
       case INCLUDEOIDPROGRAM:
           validateMethodBeforeInvoke(context, className, methodName,IncludeOIDProgramCallable.class);
           break;
       case ROWJPO:
           validateMethodBeforeInvoke(context, className, methodName,RowJPOCallable.class);
           break;
       case COLJPO:
           validateMethodBeforeInvoke(context, className, methodName,ColJPOCallable.class);
           break;
       case CELLRANGEJPO:
           validateMethodBeforeInvoke(context, className, methodName,CellRangeJPOCallable.class);
           break;
       case CELLUPDATEJPO:
           validateMethodBeforeInvoke(context, className, methodName,CellUpdateJPOCallable.class);
           break;
       default:
         break;
       }
     }catch (Exception e) {
         throw new FrameworkException(e.toString());
     }
 }

    /**
     * This api is called to validate a method before invoking it.
     * It checks if annotation exists for a particular method that requires
     * security check to be done.
     *
     * @param context - the eMatrix <code>Context</code> object.
     * @param className - Name of class.
     * @param methodName - Name of method.
     * @param annotationClass - Class of annotation.
     * @throws FrameworkException
     */
    @SuppressWarnings("unchecked")
    public static void validateMethodBeforeInvoke(Context context, String className, String methodName, Class annotationClass) throws FrameworkException {
    try {
        // Checks run only when "emxFramework.securityMode" is exactly "true". Otherwise every
        // method is allowed.
        Boolean secModeEnabled = "true".equals(EnoviaResourceBundle.getProperty(context, "emxFramework.securityMode"))?true:false;
        if(secModeEnabled){
           Boolean programAnnotated = false;
            String errorCode = "" ;
            Class classObj = null;

            try {
                // The class is first resolved as a JPO. If that fails, it is loaded by its plain
                // class name.
                classObj = JPOSupport.newClass(context, JPOSupport.getClassName(context,className), 0);
            } catch (Exception e) {
                classObj = Class.forName(className);
            }

            // The method must have the JPO signature (Context, String[]). A missing method
            // surfaces as a FrameworkException.
            programAnnotated = classObj.getMethod(methodName,new Class[] { Context.class, String[].class }).isAnnotationPresent(annotationClass);

            // Methods without the annotation are refused with the localized security message.
            if(programAnnotated == false && secModeEnabled) {
                String language = context.getSession().getLanguage();
                String errMsg = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.Security.Exception_MSG");
                throw new FrameworkException(errMsg);
            }


        }
    }catch (Exception e) {
        throw new FrameworkException(e.toString());
    }
}

}
