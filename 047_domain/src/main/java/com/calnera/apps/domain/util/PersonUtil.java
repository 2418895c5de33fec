package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.servlet.Framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Person;
import matrix.db.Query;
import matrix.db.UserItr;
import matrix.db.UserList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class PersonUtil implements DomainConstants {
  private static Map _persons = Collections.synchronizedMap(new HashMap());

  private static Object _lock = new Object();

  private static Boolean _personSchemaDefined = null;

  private static Map _companyMap = Collections.synchronizedMap(new HashMap());

  public static final String personAdminType = "person";

  public static String SELECT_USER_COMPANY_ID = null;

  public final static String PREFERENCE_CURRENCY = "preference_Currency";

  public final static String PREFERENCE_UNIT_OF_MEASURE = "preference_UnitOfMeasure";

  public final static String PREFERENCE_DATE_FORMAT = "preference_DateFormat";

  public final static String PREFERENCE_TIME_DISPLAY = "preference_TimeDisplay";

  public final static String PREFERENCE_ICON_MAIL_LANGUAGE = "IconMailLanguagePreference";

  public final static String PREFERENCE_EXPORT_FORMAT = "preference_ExportFormat";

  public final static String PREFERENCE_FIELD_SEPATATOR = "preference_FieldSeparator";

  public final static String PREFERENCE_RECORD_SEPATATOR = "preference_RecordSeparator";

  public final static String PREFERENCE_REMOVE_CARRIAGE_RETURNS = "preference_RemoveCarriageReturns";

  public final static String PREFERENCE_MENU = "preference_Menu";

  public final static String PREFERENCE_COMMAND = "preference_Command";

  public final static String PREFERENCE_DECIMAL_SYMBOL = "MX_DECIMAL_SYMBOL";

  public final static String PREFERENCE_PAGINATION_RANGE = "preference_PaginationRange";

  public final static String PREFERENCE_PAGINATION_ON = "preference_PaginationOn";

  public final static String PREFERENCE_TIME_ZONE = "preference_TimeZone";

  public final static String PREFERENCE_DAYLIGHT_SAVING = "preference_DaylightSaving";

  private static final String CHOICES_CURRENCY = "emxFramework.Preferences.Currency.Choices";

  private static final String CHOICES_UNIT_OF_MEASURE = "emxFramework.Preferences.UnitOfMeasure.Choices";

  private static final String CHOICES_SHORT_DATE_FORMAT = "emxFramework.Preferences.ShortDateFormat.Choices";

  private static final String CHOICES_LONG_DATE_FORMAT = "emxFramework.Preferences.LongDateFormat.Choices";

  private static final String CHOICES_ICON_MAIL_LANGUAGE = "emxFramework.Preferences.Language.Choices";

  private static final String CHOICES_EXPORT_FORMAT = "emxFramework.Preferences.ExportFormat.Choices";

  private static final String CHOICES_FIELD_SEPARATOR = "emxFramework.Preferences.FieldSeparator.Choices";

  private static final String CHOICES_REMOVE_CARRIAGE_RETURNS = "emxFramework.Preferences.RemoveCarriageReturns.Choices";

  private static final String DEFAULT_CURRENCY = "emxFramework.Preferences.Currency.Default";

  private static final String DEFAULT_UNIT_OF_MEASURE = "emxFramework.Preferences.UnitOfMeasure.Default";

  private static final String DEFAULT_SHORT_DATE_FORMAT = "emxFramework.Preferences.ShortDateFormat.Default";

  private static final String DEFAULT_LONG_DATE_FORMAT = "emxFramework.Preferences.LongDateFormat.Default";

  private static final String DEFAULT_ICON_MAIL_LANGUAGE = "emxFramework.Preferences.Language.Default";

  private static final String DEFAULT_EXPORT_FORMAT = "emxFramework.Preferences.ExportFormat.Default";

  private static final String DEFAULT_FIELD_SEPARATOR = "emxFramework.Preferences.FieldSeparator.Default";

  private static final String DEFAULT_REMOVE_CARRIAGE_RETURNS = "emxFramework.Preferences.RemoveCarriageReturns.Default";

  private static final String DEFAULT_HOME_PAGE = "emxNavigator.Home.ContentPage";

  public static final String PROPERTY_ASSIGNMENT = "assignment";

  public static final String PROPERTY_ID = "id";

  public static final String PROPERTY_FULL_NAME = "full name";

  public static final String PROPERTY_EMAIL = "Email";

  public static final String PROPERTY_LAST_QUERY = "lastQuery";

  public static final String PROPERTY_QUERY_TYPE = "QueryType";

  public static final String PROPERTY_QUERY_NAME = "QueryName";

  public static final String PROPERTY_QUERY_REVISION = "QueryRevision";

  public static final String PROPERTY_QUERY_OWNER = "QueryOwner";

  public static final String PROPERTY_QUERY_VAULT = "QueryVault";

  public static final String PROPERTY_QUERY_WHERE = "QueryWhere";

  public static final String PROPERTY_QUERY_STEXT = "QuerySText";

  public static final String PROPERTY_QUERY_SFORMAT = "QuerySFormat";

  public static final String PROPERTY_QUERY_EXPAND = "QueryExpand";

  public static final String PROPERTY_QUERY_LIMIT = "QueryLimit";

  public static final String PROPERTY_QUERY_TRIGGER = "QueryTrigger";

  public static final String ALL = "all";

  public static final String GROUP = "group";

  public static final String ROLE = "role";

  public static final String SEARCH_DEFAULT_VAULTS = "property_SearchDefaultVaults";

  public static final String SEARCH_ALL_VAULTS = "ALL_VAULTS";

  public static final String SEARCH_DEFAULT_VAULT = "DEFAULT_VAULT";

  public static final String SEARCH_LOCAL_VAULTS = "LOCAL_VAULTS";

  public static final String SEARCH_SELECTED_VAULTS = "SELECTED_VAULTS";

  /**
   * @param context the eMatrix Context object
   * @return DomainObject the opened person business object of the context user
   * @throws FrameworkException
   */
  public static DomainObject getPersonObject(Context context) throws FrameworkException {

    String personName = null;
    DomainObject personObj = null;
    String name = context.getUser();
    synchronized (_lock) {
      try {
        String personId = new String();
        HashMap hm = (HashMap) _persons.get(name);
        if (hm == null) {
          hm = new HashMap();
        }

        personId = (String) hm.get(PROPERTY_ID);
        if (personId == null || personId.trim().length() == 0) {
          String typePerson = PropertyUtil.getSchemaProperty(context, "type_Person");
          String mqlQuery = MqlUtil.mqlCommand(context, "temp query bus \"" + typePerson + "\" \"" + name + "\" * limit 1 select id dump |");
          Vector ids = FrameworkUtil.split(mqlQuery, "|");
          int size = ids.size();
          if (size == 0) {
            throw new Exception("Error: No person business object found.");
          }
          personId = (String) ids.get(size - 1);
          hm.put(PROPERTY_ID, personId);
          _persons.put(name, hm);
        }
        personObj = new DomainObject(personId);
        personObj.open(context);
      } catch (Exception ex) {
        throw new FrameworkException("Error: No person business object found.");
      }
    }

    return personObj;
  }

  /**
   * This method gets the Person Object ID from the Context/Session Object
   *
   * @param context the eMatrix Context object
   * @return String - Person Object ID
   * @throws FrameworkException
   */
  public static String getPersonObjectID(Context context) throws FrameworkException {
    String name = context.getUser();
    String personId = new String();
    if (name != null && (name.length() > 0)) {
      personId = getPersonObjectID(context, name);
    }
    return personId;
  }

  /**
   * This methog gets the Person Object ID from the database.
   *
   * @param context the eMatrix Context object
   * @param name user name
   * @return String - Person Object ID
   * @throws FrameworkException
   */
  public static String getPersonObjectID(Context context, String name) throws FrameworkException {
    String personId = new String();
    synchronized (_lock) {
      try {
        HashMap hm = (HashMap) _persons.get(name);
        if (hm == null) {
          hm = new HashMap();
        }

        personId = (String) hm.get(PROPERTY_ID);
        if (personId == null || personId.trim().length() == 0) {
          String mqlQuery = MqlUtil.mqlCommand(context, "temp query bus \"" + TYPE_PERSON + "\" \"" + name
              + "\" * limit 1 select id dump |");
          Vector ids = FrameworkUtil.split(mqlQuery, "|");
          int size = ids.size();
          if (size == 0) {
            throw new Exception("Error: No person business object found.");
          }
          personId = (String) ids.get(size - 1);
          hm.put(PROPERTY_ID, personId);
          _persons.put(name, hm);
        }

      } catch (Exception ex) {
        throw new FrameworkException("Error: No person business object found.");
      }
    }
    return personId;
  }

  /**
   * @param context the eMatrix Context object
   * @return String the id of the company the context user is employed by
   * @throws FrameworkException
   */
  public static String getUserCompanyId(Context context) throws FrameworkException {
    try {
      DomainObject dom = getPersonObject(context);
      if (SELECT_USER_COMPANY_ID == null) {
        SELECT_USER_COMPANY_ID = "to[" + PropertyUtil.getSchemaProperty(context, "relationship_Employee") + "].from.id";
      }
      return dom.getInfo(context, SELECT_USER_COMPANY_ID);
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * This method checks for the availability of Person, Company Business Object Schema and relationship Employee.
   * If any of this TYNPE/RELATIONSHIP is not defined return back false.
   *
   * @param context the eMatrix Context object
   * @return boolean
   * @throws FrameworkException
   */
  public static boolean isPersonObjectSchemaExist(Context context) throws FrameworkException {
    boolean personType = false;
    boolean companyType = false;
    boolean employeeRel = false;
    String name = context.getUser();
    synchronized (_lock) {
      try {
        if (_personSchemaDefined == null) {
          String typePerson = PropertyUtil.getSchemaProperty(context, "type_Person");
          if (typePerson != null && (typePerson.trim().length() > 0)) {
            personType = true;
          }
          String typeCompany = PropertyUtil.getSchemaProperty(context, "type_Company");
          if (typeCompany != null && (typeCompany.trim().length() > 0)) {
            companyType = true;
          }
          String relEmployee = PropertyUtil.getSchemaProperty(context, "relationship_Employee");
          if (relEmployee != null && (relEmployee.trim().length() > 0)) {
            employeeRel = true;
          }
          if (personType && companyType && employeeRel) {
            _personSchemaDefined = new Boolean(true);
          } else {
            _personSchemaDefined = new Boolean(false);
          }
        }
      } catch (Exception ex) {
        throw new FrameworkException("Error: Could not verify Businss Object Schema.");
      }
    }
    return _personSchemaDefined.booleanValue();
  }

  /**
   * @param context the eMatrix Context object
   * @return String the person's fullname property
   * @throws FrameworkException
   */
  public static String getFullName(Context context) throws FrameworkException {
    String name = context.getUser();
    String personFullName = new String();
    if (name != null && (name.length() > 0)) {
      personFullName = getFullName(context, name);
    }
    return personFullName;
  }

  /**
   * @param context the eMatrix Context object
   * @return String the person's fullname property
   * @throws FrameworkException
   */
  public static String getFullName(Context context, String name) throws FrameworkException {
    String personFullName = new String();
    synchronized (_lock) {
      try {
        HashMap hm = (HashMap) _persons.get(name);
        if (hm == null) {
          hm = new HashMap();
        }
        personFullName = (String) hm.get(PROPERTY_FULL_NAME);
        if (personFullName == null || personFullName.trim().length() == 0) {
          personFullName = MqlUtil.mqlCommand(context, "print Person \"" + name + "\" select fullname dump");
          if (personFullName == null || personFullName.trim().length() == 0) {
            personFullName = name;
          }

          hm.put(PROPERTY_FULL_NAME, personFullName);
          _persons.put(name, hm);
        }
      } catch (Exception ex) {
        throw new FrameworkException("Error: Unable to get Person Full Name.");
      }
    }
    return personFullName;
  }

  /**
   * @param context the eMatrix Context object
   * @return Vector the person's assignments
   * @throws FrameworkException
   */
  public static Vector getAssignments(Context context) throws FrameworkException {
    return getAssignments(context, context.getUser());
  }

  private static Vector getAssignments(Context context, String name) throws FrameworkException {
    Vector assignments = new Vector();
    synchronized (_lock) {
      try {
        HashMap hm = (HashMap) _persons.get(name);
        if (hm == null) {
          hm = new HashMap();
        }
        assignments = (Vector) hm.get(PROPERTY_ASSIGNMENT);
        if (assignments == null || assignments.size() == 0) {
          assignments = getUserRoles(context, name);
          hm.put(PROPERTY_ASSIGNMENT, assignments);
          _persons.put(name, hm);
        }
      } catch (Exception ex) {
        throw new FrameworkException("Error: Unable to get Person assignments.");
      }
    }
    return assignments;
  }

  /**
   * This method gets the person java.util.HashMap from memory. If the
   * HashMap does not exist one will be created and returned.
   *
   * @param context the eMatrix Context object
   * @param name user name
   * @return HashMap: The person properties are the keys to the map.
   * @throws FrameworkException
   */
  public static HashMap getPersonMap(Context context, String name) throws FrameworkException {
    HashMap hm = new HashMap();
    if (name != null) {
      synchronized (_lock) {
        try {
          hm = (HashMap) _persons.get(name);
          if (hm == null || hm.size() == 0) {
            getAssignments(context, name);
            getFullName(context, name);
            hm = (HashMap) _persons.get(name);
          }
        } catch (Exception ex) {
          throw new FrameworkException("Error: Unable to get Person Map.");
        }
      }
    }
    return hm;
  }

  /**
   * This method gets the person java.util.HashMap from memory. If the
   * HashMap does not exist one will be created and returned.
   *
   * @param context the eMatrix Context object
   * @return HashMap: The person properties are the keys to the map.
   * @throws FrameworkException
   */
  public static HashMap getPersonMap(Context context) throws FrameworkException {
    return getPersonMap(context, context.getUser());
  }

  /**
   * This method retrieves the value stored in the HashMap for the given key.
   *
   * @param context the eMatrix Context object
   * @param name user name
   * @param property the key of the property to get.
   * @return Object: Can not get at the value without casting it first.
   * @throws FrameworkException
   */
  public static Object getPersonProperty(Context context, String name, String property) throws FrameworkException {
    Object value = null;
    if (name != null && property != null) {
      synchronized (_lock) {
        try {
          HashMap hm = (HashMap) _persons.get(name);
          if (hm != null) {
            value = hm.get(property);
          }
        } catch (Exception ex) {
          throw new FrameworkException("Error: Unable to get Person property.");
        }
      }
    }
    return value;
  }

  /**
   * This method retrieves the value stored in the HashMap for the given key.
   *
   * @param context the eMatrix Context object
   * @param property the key of the property to get.
   * @return Objet: Can not get at the value without casting it first.
   * @throws FrameworkException
   */
  public static Object getPersonProperty(Context context, String property) throws FrameworkException {
    return getPersonProperty(context, context.getUser(), property);
  }

  /**
   * This method sets the value stored in the HashMap for the given key.
   *
   * @param context the eMatrix Context object
   * @param name user name
   * @param property the key of the property to set.
   * @param value the value associated with the key to set.
   * @throws FrameworkException
   */
  public static void setPersonProperty(Context context, String name, String property, Object value) throws FrameworkException {
    if (name != null && property != null && value != null) {
      synchronized (_lock) {
        try {
          HashMap hm = (HashMap) _persons.get(name);
          if (hm == null) {
            hm = new HashMap();
          }
          hm.put(property, value);
          _persons.put(name, hm);
        } catch (Exception ex) {
          throw new FrameworkException("Error: Unable to set Person property.");
        }
      }
    }
  }

  /**
   * This method sets the value stored in the HashMap for the given key.
   *
   * @param context the eMatrix Context object
   * @param property the key of the property to set.
   * @param value the value associated with the key to set.
   * @throws FrameworkException
   */
  public static void setPersonProperty(Context context, String property, Object value) throws FrameworkException {
    setPersonProperty(context, context.getUser(), property, value);
  }

  /**
   * This method sets the assignment Vector in the person HashMap.
   *
   * @param context the eMatrix Context object
   * @param assignments
   * @throws FrameworkException
   */
  public static void setAssignments(Context context, Vector assignments) throws FrameworkException {
    String name = context.getUser();
    synchronized (_lock) {
      try {
        HashMap hm = (HashMap) _persons.get(name);

        if (hm != null) {
          hm.put(PROPERTY_ASSIGNMENT, assignments);
          _persons.put(name, hm);
        }

      } catch (Exception ex) {
        throw new FrameworkException("Error: Unable to set Person assignments.");
      }
    }
  }

  /**
   * This method sets the FullName property of the database person object
   * and the memory HashMap
   *
   * @param context the eMatrix Context object
   * @param fullname The person's fullname to set.
   * @throws FrameworkException
   */
  public static void setFullName(Context context, String fullname) throws FrameworkException {
    String name = context.getUser();
    if (name != null && (name.length() > 0)) {
      setFullName(context, name, fullname);
    }
  }

  /**
   * This method sets the FullName property of the database person object
   * and the memory HashMap
   *
   * @param context The Context object used to connect to the database
   * @param name The name of the person to set fullname
   * @param fullname The fullname to set to the person
   * @throws FrameworkException
   */
  public static void setFullName(Context context, String name, String fullname) throws FrameworkException {
    synchronized (_lock) {
      try {
        MqlUtil.mqlCommand(context, "modify person $1 fullname $2", true, name, fullname);

        HashMap hm = (HashMap) _persons.get(name);
        if (hm != null) {
          hm.put(PROPERTY_FULL_NAME, fullname);
          _persons.put(name, hm);
        }
      } catch (Exception ex) {
        throw new FrameworkException("Error: Unable to set Person full name.");
      }
    }
  }

  /**
   * Clears the whole person cache.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   */
  public static void clearCache(Context context) throws FrameworkException {

    synchronized (_lock) {
      try {
        if (_persons != null) {
          _persons.clear();
        }
      } catch (Exception ex) {
        throw new FrameworkException("Error: Unable to reset Person cache.");
      }
    }
  }

  /**
   * Removes the property from the property cache of every person.
   *
   * @param context the eMatrix Context object
   * @param property property name
   * @throws FrameworkException
   */
  public static void clearCacheProperty(Context context, String property) throws FrameworkException {

    synchronized (_lock) {
      try {
        if (_persons != null) {
          for (Iterator iter = _persons.values().iterator(); iter.hasNext();) {
            HashMap hm = (HashMap) iter.next();
            if (hm.get(property) != null)
              hm.remove(property);
          }
        }
      } catch (Exception ex) {
        throw new FrameworkException("Error: Unable to reset Person cache Property.");
      }
    }
  }

  /**
   * Removes the property from the person's property cache.
   *
   * @param context the eMatrix Context object
   * @param name the name of this person
   * @param property the name of this property, e.g Person.LOCALE
   * @throws FrameworkException
   */
  public static void clearUserCacheProperty(Context context, String name, String property) throws FrameworkException {

    synchronized (_lock) {
      try {
        if (_persons != null) {
          HashMap hm = (HashMap) _persons.get(name);
          if (hm != null && hm.get(property) != null)
            hm.remove(property);
        }
      } catch (Exception ex) {
        throw new FrameworkException("Error: Unable to reset Person cache Property.");
      }
    }
  }

  /**
   * Get the Company name form the Company ID
   *
   * @param context the eMatrix Context object
   * @param companyId the company id
   * @return String, company name
   * @throws FrameworkException
   */
  public static String getCompanyNameFromCompanyID(Context context, String companyId) throws FrameworkException {
    try {
      String companyName = (String) _companyMap.get(companyId);

      if (companyName == null) {
        StringList objectSelect = new StringList(1);
        objectSelect.addElement("name");

        String strWhereClauseForCompany = "attribute[Company ID] ==" + companyId;
        ArrayList ALCompanies = (ArrayList) DomainObject.findObjects(context, TYPE_COMPANY, "*", "-", "*", "*", strWhereClauseForCompany,
            false, objectSelect);
        if (ALCompanies.size() == 1) {
          Map mapCompany = (Map) ALCompanies.get(0);
          companyName = (String) mapCompany.get("name");
          _companyMap.put(companyId, companyName);
        } else {
          throw new FrameworkException("Many companies with same CompanyID " + companyId);
        }
      }
      return companyName;
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Get the choices from properties file
   *
   * @param ctx the ServletContext object
   * @param choices key to the properties file.
   * @return ArrayList of choices
   */
  public static ArrayList getChoices(ServletContext ctx, String choices) {
    ArrayList defaultList = new ArrayList();
    Properties properties = (Properties) ctx.getAttribute("eMatrixProperties");
    String value = properties.getProperty(choices);
    if (value == null || value.trim().length() == 0) {
      return defaultList;
    }
    StringTokenizer st = new StringTokenizer(value, ",");
    while (st.hasMoreTokens()) {
      defaultList.add(st.nextToken().trim());
    }
    return defaultList;
  }

  /**
   * Get the default from the properties file
   *
   * @param ctx the ServletContext object
   * @param dflt key to the properties file
   * @return String value from the properties file.
   */
  public static String getDefault(ServletContext ctx, String dflt) {
    String defaultString = "";
    Properties properties = (Properties) ctx.getAttribute("eMatrixProperties");
    String value = properties.getProperty(dflt);
    if (value == null || value.trim().length() == 0) {
      return defaultString;
    }
    defaultString = value;
    return defaultString;
  }

  /**
   * Modify the Person with the preference_Currency in the administration tab.
   *
   * @param context the eMatrix Context object
   * @param strPreference used to populate PREFERENCE_CURRENCY
   * @throws FrameworkException
   */
  public static void setCurrency(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CURRENCY, strPreference);
  }

  /**
   * Get the preference_Currency from the administration tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_CURRENCY
   */
  public static String getCurrency(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CURRENCY);
  }

  /**
   * Get the preference_Currency from the administration tab or from the properties file.
   *
   * @param context the eMatrix Context object
   * @param ctx the ServletContext object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_CURRENCY
   */
  public static String getCurrency(Context context, ServletContext ctx) throws FrameworkException {
    String currencyType = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CURRENCY);
    if (currencyType.length() == 0) {
      currencyType = PersonUtil.getCurrencyDefault(ctx);
    }
    return currencyType;
  }

  /**
   * Modify the Person with the preference_UnitOfMeasure in the administration tab.
   *
   * @param context the eMatrix Context object
   * @param strPreference used to populate PREFERENCE_UNIT_OF_MEASURE
   * @throws FrameworkException
   */
  public static void setUnitOfMeasure(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_UNIT_OF_MEASURE, strPreference);
  }

  /**
   * Get the preference_UnitOfMeasure from the administration tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_UNIT_OF_MEASURE
   */
  public static String getUnitOfMeasure(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_UNIT_OF_MEASURE);
  }

  /**
   * Get the preference_UnitOfMeasure from the administration tab or from the properties file.
   *
   * @param context the eMatrix Context object
   * @param ctx the ServletContext object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_UNIT_OF_MEASURE
   */
  public static String getUnitOfMeasure(Context context, ServletContext ctx) throws FrameworkException {
    String unitOfMeasureType = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_UNIT_OF_MEASURE);
    if (unitOfMeasureType.length() == 0) {
      unitOfMeasureType = PersonUtil.getUnitOfMeasureDefault(ctx);
    }
    return unitOfMeasureType;
  }

  /**
   * Modify the Person with the preference_DateFormat in the administration tab.
   *
   * @param strPreference used to populate PREFERENCE_DATE_FORMAT
   * @param context the eMatrix Context object
   * @throws FrameworkException
   */
  public static void setDateFormat(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DATE_FORMAT, strPreference);
  }

  /**
   * Get the PREFERENCE_DATE_FORMAT from the administration tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return int the eMatrix date format number of PREFERENCE_DATE_FORMAT
   */
  public static int getDateFormat(Context context) throws FrameworkException {
    return eMatrixDateFormat.convertToEMatrixDateFormatNumber(PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(),
        PREFERENCE_DATE_FORMAT));
  }

  /**
   * Modify the Person with the preference_TimeDisplay in the administration tab.
   *
   * @param strPreference used to populate PREFERENCE_TIME_DISPLAY
   * @param context the eMatrix Context object
   * @throws FrameworkException
   */
  public static void setTimeDisplay(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_DISPLAY, strPreference);
  }

  /**
   * Get the TimeDisplay from the administration tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_TIME_DISPLAY
   */
  public static String getTimeDisplay(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_DISPLAY);
  }

  /**
   * @param context the eMatrix Context object
   * @return int
   * @throws FrameworkException
   *             gets the current users date format preference.
   */
  public static int getPreferenceDateFormatValue(Context context) throws FrameworkException {
    int format = -1;
    try {
      format = getDateFormat(context);

      if (((Integer) format) == null) {
        format = eMatrixDateFormat.getEMatrixDisplayDateFormat();
      } else {
        if ((format < 0) || (3 < format)) {
          format = eMatrixDateFormat.getEMatrixDisplayDateFormat();
        }
      } // end if-else
    } // end try

    catch (Exception ex) {
      System.out.println("eMatrixDateFormat:getPreferenceDisplayTime - " + ex.toString());
      throw new FrameworkException("eMatrixDateFormat:getPreferenceDisplayTime : " + ex.toString());
    } // end catch
    return format;
  }

  /**
   * @param context the eMatrix Context object
   * @return String
   * @throws FrameworkException
   *             gets the current users date format preference.
   */
  public static String getPreferenceDateFormatString(Context context) throws FrameworkException {
    return new Integer(getPreferenceDateFormatValue(context)).toString();
  }

  /**
   * @param context the eMatrix Context object
   * @return String
   * @throws FrameworkException
   *             gets the current users time preference.
   */
  public static String getPreferenceDisplayTime(Context context) throws FrameworkException {
    String displayTime = "false";
    try {
      String timePref = getTimeDisplay(context);
      if (timePref != null && timePref.equals("on")) {
        displayTime = "true";
      } else if (eMatrixDateFormat.isTimeDisplay()) {
        displayTime = "true";
      } else {
        displayTime = "false";
      }
    } // try
    catch (Exception ex) {
      System.out.println("PersonUtil:getPreferenceDisplayTime - " + ex.toString());
      throw new FrameworkException("PersonUtil:getPreferenceDisplayTime : " + ex.toString());
    } // catch
    return displayTime;
  }

  /**
   * @param context the eMatrix Context object
   * @return boolen
   * @throws FrameworkException
   *             gets the current users time preference.
   */
  public static boolean getPreferenceDisplayTimeValue(Context context) throws FrameworkException {
    String displayTime = getPreferenceDisplayTime(context);
    boolean a = false;
    if (displayTime != null) {
      if (displayTime.equalsIgnoreCase("on") || displayTime.equalsIgnoreCase("true")) {
        a = true;
      }
    }
    return a;
  }

  /**
   * Modify the Person with the ICON_MAIL_LANGUAGE in the administration
   * tab.
   *
   * @param strPreference used to populate PREFERENCE_ICON_MAIL_LANGUAGE
   * @param context the eMatrix Context object
   * @throws FrameworkException
   */
  public static void setLanguage(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_ICON_MAIL_LANGUAGE, strPreference);
  }

  /**
   * Get the ICON_MAIL_LANGUAGE from the administration tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_ICON_MAIL_LANGUAGE
   */
  public static String getLanguage(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_ICON_MAIL_LANGUAGE);
  }

  /**
   * Get the preference_IconMailLanguage from the administration tab or from the properties file.
   *
   * @param context the eMatrix Context object
   * @param ctx the ServletContext object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_ICON_MAIL_LANGUAGE
   */
  public static String getLanguage(Context context, ServletContext ctx) throws FrameworkException {
    String language = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_ICON_MAIL_LANGUAGE);
    if (language.length() == 0) {
      language = PersonUtil.getLanguageDefault(ctx);
    }
    return language;
  }

  /**
   * Modify the Person with the preference_ExportFormat in the
   * administration tab.
   *
   * @param strPreference used to populate PREFERENCE_EXPORT_FORMAT
   * @param context the eMatrix Context object
   * @throws FrameworkException
   */
  public static void setExportFormat(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EXPORT_FORMAT, strPreference);
  }

  /**
   * Get the preference_ExportFormat from the administration tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_EXPORT_FORMAT
   */
  public static String getExportFormat(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EXPORT_FORMAT);
  }

  /**
   * Get the preference_ExportFormat from the administration tab or from the properties file.
   *
   * @param context the eMatrix Context object
   * @param ctx the ServletContext object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_EXPORT_FORMAT
   */
  public static String getExportFormat(Context context, ServletContext ctx) throws FrameworkException {
    String exportFormat = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EXPORT_FORMAT);
    if (exportFormat.length() == 0) {
      exportFormat = PersonUtil.getExportFormatDefault(ctx);
    }
    return exportFormat;
  }

  /**
   * Modify the Person with the preference_FieldSeparator in the
   * administration tab.
   *
   * @param strPreference used to populate PREFERENCE_FIELD_SEPATATOR
   * @param context the eMatrix Context object
   * @throws FrameworkException
   */
  public static void setFieldSeparator(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FIELD_SEPATATOR, strPreference);
  }

  /**
   * Get the preference_FieldSeparator from the administration tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_FIELD_SEPATATOR
   */
  public static String getFieldSeparator(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FIELD_SEPATATOR);
  }

  /**
   * Get the preference_FieldSeparator from the administration tab or from the properties file.
   *
   * @param context the eMatrix Context object
   * @param ctx the ServletContext object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_FIELD_SEPATATOR
   */
  public static String getFieldSeparator(Context context, ServletContext ctx) throws FrameworkException {
    String fieldSeparator = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FIELD_SEPATATOR);
    if (fieldSeparator.length() == 0) {
      fieldSeparator = PersonUtil.getFieldSeparatorDefault(ctx);
    }
    return fieldSeparator;
  }

  /**
   * Modify the Person with the preference_RemoveCarriageReturns in
   * the administration tab.
   *
   * @param strPreference used to populate PREFERENCE_REMOVE_CARRIAGE_RETURNS
   * @param context the eMatrix Context object
   * @throws FrameworkException
   */
  public static void setRemoveCarriageReturns(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_REMOVE_CARRIAGE_RETURNS, strPreference);
  }

  /**
   * Get the preference_RemoveCarriageReturns from the administration
   * tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_REMOVE_CARRIAGE_RETURNS
   */
  public static String getRemoveCarriageReturns(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_REMOVE_CARRIAGE_RETURNS);
  }

  /**
   * Get the preference_RemoveCarriageReturns from the administration tab or from the properties file.
   *
   * @param context the eMatrix Context object
   * @param ctx the ServletContext object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_REMOVE_CARRIAGE_RETURNS
   */
  public static String getRemoveCarriageReturns(Context context, ServletContext ctx) throws FrameworkException {
    String removeReturns = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_REMOVE_CARRIAGE_RETURNS);
    if (removeReturns.length() == 0) {
      removeReturns = PersonUtil.getRemoveCarriageReturnsDefault(ctx);
    }
    return removeReturns;
  }

  /**
   * Modify the Person with the preference_RecordSeparator in the
   * administration tab.
   *
   * @param strPreference used to populate PREFERENCE_RECORD_SEPATATOR
   * @param context the eMatrix Context object
   * @throws FrameworkException
   */
  public static void setRecordSeparator(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RECORD_SEPATATOR, strPreference);
  }

  /**
   * Get the preference_RecordSeparator from the administration tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_RECORD_SEPATATOR
   */
  public static String getRecordSeparator(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RECORD_SEPATATOR);
  }

  /**
   * Modify the Person with the preference_Menu in the administration tab.
   *
   * @param strPreference used to populate PREFERENCE_MENU
   * @param context the eMatrix Context object
   * @throws FrameworkException
   */
  public static void setMenu(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_MENU, strPreference);
  }

  /**
   * Get the preference_Menu from the administration tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_MENU
   */
  public static String getMenu(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_MENU);
  }

  /**
   * Modify the Person with the preference_Command in the administration tab.
   *
   * @param context the eMatrix Context object
   * @param strPreference used to populate PREFERENCE_COMMAND
   * @throws FrameworkException
   */
  public static void setCommand(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_COMMAND, strPreference);
  }

  /**
   * Get the preference_Command from the administration tab.
   *
   * @param context the eMatrix Context object
   * @throws FrameworkException
   * @return String used to populate PREFERENCE_COMMAND
   */
  public static String getCommand(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_COMMAND);
  }

  /**
   * This method is used to get href from preferense menu/command
   *
   * @param context the eMatrix Context object
   * @param paramMap request parameters, including "languageStr"
   * @return HashMap
   * @throws FrameworkException
   */
  public static HashMap getHomePageURL(Context context, HashMap paramMap) throws FrameworkException {
    UIMenu uiMenu = new UIMenu();
    HashMap homePage = new HashMap();
    boolean have_access = false;
    try {
      HashMap item_children = new HashMap();
      String language = (String) paramMap.get("languageStr");
      String msg = UINavigatorUtil.getI18nString("emxFramework.Common.NoAccessToPreferenceMsg", "emxFrameworkStringResource", language);

      String default_HomePage = FrameworkProperties.getProperty(DEFAULT_HOME_PAGE);
      if (default_HomePage.length() == 0) {
        default_HomePage = "emxNavigatorDefaultContentPage.jsp";
      }

      String menu = getMenu(context);
      if (menu.length() == 0 || menu.equals("default")) {
        homePage.put("homepage", default_HomePage);
        homePage.put("access", "true");
        homePage.put("errorMessage", "");
        return homePage;
      }

      if (menu.equals("AEFPowerViewHome")) {
        homePage.put("homepage", UIMenu.getHRef(UIMenu.getCommand(context, menu)));
        homePage.put("access", "true");
        homePage.put("errorMessage", "");
        return homePage;

      }

      String command = getCommand(context);
      Vector userRoles = getAssignments(context);
      String strHREF = "";
      String strSuiteKey = "";
      ArrayList al = uiMenu.getOnlyCommands(context, menu, userRoles);
      for (int j = 0; j < al.size(); ++j) {
        item_children = (HashMap) al.get(j);
        String itemName = uiMenu.getName(item_children);
        if (itemName != null && itemName.equals(command)) {  //find the user command name in the menu.
          HashMap item_children_settings = (HashMap) uiMenu.getSettings(item_children);
          boolean hasAccessFlag = false;
          BusinessObject businessObject = new BusinessObject();
          //try to access person object
          try {
            businessObject = getPersonObject(context);
            businessObject.open(context);

            hasAccessFlag = UINavigatorUtil.checkAccessForSettings(context, businessObject, paramMap, item_children_settings);
            if (hasAccessFlag) {
              strHREF = uiMenu.getHRef(item_children);
              strSuiteKey = uiMenu.getSetting(item_children, "Registered Suite");
              have_access = true;
              break;
            }
          } catch (Exception e) {
            have_access = false;
          }
        }
      }
      if (have_access) {
        if (strHREF != null && strSuiteKey != null) {
          String args = "";
          if(strHREF.indexOf("?")>0){
            args = strHREF + "&suiteKey=" + strSuiteKey;
          }else{
            args = strHREF + "?suiteKey=" + strSuiteKey;
          }
          strHREF = args.trim();
          strHREF = UINavigatorUtil.parseHREF(strHREF, strSuiteKey);
          homePage.put("homepage", strHREF);
          homePage.put("access", "true");
          homePage.put("errorMessage", "");
        }
      } else {
        homePage.put("homepage", default_HomePage);
        homePage.put("access", "false");
        homePage.put("errorMessage", msg);
      }

    } catch (Exception ex) {
    }
    return homePage;
  }

  /**
   * Returns the currency choices from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return ArrayList of choices
   */
  public static ArrayList getCurrencyChoices(ServletContext ctx) {
    return getChoices(ctx, CHOICES_CURRENCY);
  }

  /**
   * Returns the unit of measure choices from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return ArrayList of choices
   */
  public static ArrayList getUnitOfMeasureChoices(ServletContext ctx) {
    return getChoices(ctx, CHOICES_UNIT_OF_MEASURE);
  }

  /**
   * Returns the short date format choices from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return ArrayList of choices
   */
  public static ArrayList getShortDateFormatChoices(ServletContext ctx) {
    return getChoices(ctx, CHOICES_SHORT_DATE_FORMAT);
  }

  /**
   * Returns the long date format choices from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return ArrayList of choices
   */
  public static ArrayList getLongDateFormatChoices(ServletContext ctx) {
    return getChoices(ctx, CHOICES_LONG_DATE_FORMAT);
  }

  /**
   * Returns the language choices from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return ArrayList of choices
   */
  public static ArrayList getLanguageChoices(ServletContext ctx) {
    return getChoices(ctx, CHOICES_ICON_MAIL_LANGUAGE);
  }

  /**
   * Returns the export format choices from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return ArrayList of choices
   */
  public static ArrayList getExportFormatChoices(ServletContext ctx) {
    return getChoices(ctx, CHOICES_EXPORT_FORMAT);
  }

  /**
   * Returns the field separator choices from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return ArrayList of choices
   */
  public static ArrayList getFieldSeparatorChoices(ServletContext ctx) {
    return getChoices(ctx, CHOICES_FIELD_SEPARATOR);
  }

  /**
   * Returns the remove carriage returns choices from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return ArrayList of choices
   */
  public static ArrayList getRemoveCarriageReturnChoices(ServletContext ctx) {
    return getChoices(ctx, CHOICES_REMOVE_CARRIAGE_RETURNS);
  }

  /**
   * Gets the menus under the My Desk menu, each mapped to its commands,
   * for the roles of the session.
   *
   * @param session the HttpSession object
   * @return HashMap of menu to its list of commands
   */
  public static HashMap getHomePageChoices(HttpSession session) {
    HashMap map = new HashMap();
    try {
      Context ctx = Framework.getFrameContext(session);
      String menu = Framework.getPropertyValue(session, "menu_MyDesk");
      Vector userRoles = (Vector) session.getAttribute("emxRoleList");
      ArrayList al = UIMenu.getOnlyMenus(ctx, menu, userRoles);
      for (int i = 0; i < al.size(); ++i) {
        HashMap item = (HashMap) al.get(i);
        map.put(item, UIMenu.getOnlyCommands(ctx, UIComponent.getName(item), userRoles));
      }
      return map;
    } catch (Exception ex) {
    }
    return map;
  }

  //
  // Methods for getting the Default.
  //

  /**
   * Returns the default currency from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return String used to populate PREFERENCE_CURRENCY
   */
  public static String getCurrencyDefault(ServletContext ctx) {
    return getDefault(ctx, DEFAULT_CURRENCY);
  }

  /**
   * Returns the default unit of measure from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return String used to populate PREFERENCE_UNIT_OF_MEASURE
   */
  public static String getUnitOfMeasureDefault(ServletContext ctx) {
    return getDefault(ctx, DEFAULT_UNIT_OF_MEASURE);
  }

  /**
   * Returns the default short date format from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return String used to populate PREFERENCE_DATE_FORMAT
   */
  public static String getShortDateFormatDefault(ServletContext ctx) {
    return getDefault(ctx, DEFAULT_SHORT_DATE_FORMAT);
  }

  /**
   * Returns the default long date format from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return String used to populate PREFERENCE_DATE_FORMAT
   */
  public static String getLongDateFormatDefault(ServletContext ctx) {
    return getDefault(ctx, DEFAULT_LONG_DATE_FORMAT);
  }

  /**
   * Returns the default language from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return String used to populate PREFERENCE_ICON_MAIL_LANGUAGE
   */
  public static String getLanguageDefault(ServletContext ctx) {
    return getDefault(ctx, DEFAULT_ICON_MAIL_LANGUAGE);
  }

  /**
   * Returns the default field separator from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return String used to populate PREFERENCE_FIELD_SEPATATOR
   */
  public static String getFieldSeparatorDefault(ServletContext ctx) {
    return getDefault(ctx, DEFAULT_FIELD_SEPARATOR);
  }

  /**
   * Returns the default remove carriage returns value from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return String used to populate PREFERENCE_REMOVE_CARRIAGE_RETURNS
   */
  public static String getRemoveCarriageReturnsDefault(ServletContext ctx) {
    return getDefault(ctx, DEFAULT_REMOVE_CARRIAGE_RETURNS);
  }

  /**
   * Returns the default export format from the eMatrixProperties.
   *
   * @param ctx the ServletContext object
   * @return String used to populate PREFERENCE_EXPORT_FORMAT
   */
  public static String getExportFormatDefault(ServletContext ctx) {
    return getDefault(ctx, DEFAULT_EXPORT_FORMAT);
  }

  /**
   * This method gets the decimal symbol (char) from the administration
   * tab.
   *
   * @param context the ematrix Context object
   * @throws FrameworkException
   * @return char the decimal symbol setting ie. '.', ',', ''
   */
  public static char getDecimalSymbol(Context context) throws FrameworkException {
    try {
      String symbol = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DECIMAL_SYMBOL);
      if (symbol == null || symbol.trim().length() == 0)
        symbol = FrameworkProperties.getProperty("emxFramework.DecimalSymbol");

      // default when no symbol is set
      char ADecimal = '.';
      char Cdecimal = 34;

      if (symbol != null && symbol.trim().length() != 0) {
        char[] decimalArray = symbol.trim().toCharArray();
        return decimalArray[0];
      } else
        return ADecimal;

    } // end try
    catch (Exception e) {
      throw new FrameworkException(e);
    } // end catch
  }

  /**
   * Recursively collects the child roles or groups of the given role or group.
   *
   * @param context the eMatrix Context object
   * @param pattern the role or group name
   * @return StringList of the child user names
   */
  public static StringList getChildrenUser(Context context, String pattern) {
    String isARole = null;
    StringList indirectRole = new StringList();

    if (!ALL.equalsIgnoreCase(pattern)) {
      try {
        MQLCommand mqlCommand = new MQLCommand();
        mqlCommand.executeCommand(context, "print user  '" + pattern + "' select isarole dump");
        String result = mqlCommand.getResult();
        if (result != null && result.startsWith("TRUE")) {
          isARole = ROLE;
        } else {
          mqlCommand.executeCommand(context, "print user  '" + pattern + "' select isagroup dump");
          result = mqlCommand.getResult();
          if (result != null && result.startsWith("TRUE")) {
            isARole = GROUP;
          }
        }

        if (ROLE.equals(isARole)) {
          mqlCommand.executeCommand(context, "print role  '" + pattern + "' select child dump |");
          result = mqlCommand.getResult();

          if (result != null && result.trim().length() > 0) {
            StringTokenizer stToken = new StringTokenizer(result, "|");
            while (stToken.hasMoreTokens()) {
              String childName = stToken.nextToken().trim();
              indirectRole.addElement(childName);

              StringList childElem = (StringList) getChildrenUser(context, childName);
              if (childElem != null) {
                indirectRole.addAll(childElem);
              }
            }

            return indirectRole;
          }
        } else if (GROUP.equals(isARole)) {
          mqlCommand.executeCommand(context, "print group  '" + pattern + "' select child dump |");
          result = mqlCommand.getResult();
          if (result != null && result.trim().length() > 0) {
            StringTokenizer stToken = new StringTokenizer(result, "|");
            while (stToken.hasMoreTokens()) {
              String childName = stToken.nextToken().trim();
              indirectRole.addElement(childName);

              StringList childElem = (StringList) getChildrenUser(context, childName);
              if (childElem != null) {
                indirectRole.addAll(childElem);
              }
            }

            return indirectRole;
          }
        }
      } catch (Exception e) {
        System.out.println("Error in method UICache.getChildrenUser() " + "- getting Children roles/groups : " + e.toString());
      }
    }

    return indirectRole;
  }

  /**
   * This method checks if currentUser has the assignment passed.
   *
   * @param context the Matrix context
   * @param userAssign user assignment to check.
   * @throws FrameworkException if operation fails
   * @return true if assignment is there else false
   */
  public static boolean hasAssignment(Context context, String userAssign) throws FrameworkException {
    Vector userAssignments = getAssignments(context);
    if (userAssignments.contains(userAssign)) {
      return true;
    }
    boolean hasRole = false;
    StringList indirectRoles = getChildrenUser(context, userAssign);
    for (Iterator itrIndirectRoles = indirectRoles.iterator(); itrIndirectRoles.hasNext();) {
      String role = (String) itrIndirectRoles.next();
      if (userAssignments.contains(role)) {
        hasRole = true;
        break;
      }
    }
    return hasRole;
  }

  /**
   * Get the ROLES for the current user from Context.
   *
   * @param context the eMatrix Context object
   * @return Vector
   * @throws MatrixException
   */
  public static Vector getUserRoles(Context context) throws MatrixException {
    return getUserRoles(context, context.getUser());
  }

  private static Vector getUserRoles(Context context, String name) throws MatrixException {
    Person person = null;
    person = new Person(name);
    person.open(context);
    UserList userList = person.getAssignments(context);
    Vector personRoles = new Vector();
    for (UserItr userItrMain = new UserItr(userList); userItrMain.next();) {
      // Update the Vector with the roles information
      personRoles.addElement(userItrMain.obj().getName());
    }
    personRoles.addElement(person.getName());
    person.close(context);
    return personRoles;
  }

  public static void setLastQueryProperty(Context context, String property, Query query) throws FrameworkException {
    if (property != null && query != null) {
      synchronized (_lock) {
        try {
          String name = context.getUser();
          HashMap hm = (HashMap) _persons.get(name);
          if (hm == null) {
            hm = new HashMap();
          }
          HashMap hmQuery = new HashMap();
          hmQuery.put(PROPERTY_QUERY_TYPE, query.getBusinessObjectType());
          hmQuery.put(PROPERTY_QUERY_NAME, query.getBusinessObjectName());
          hmQuery.put(PROPERTY_QUERY_REVISION, query.getBusinessObjectRevision());
          hmQuery.put(PROPERTY_QUERY_OWNER, query.getOwnerPattern());
          hmQuery.put(PROPERTY_QUERY_VAULT, query.getVaultPattern());
          hmQuery.put(PROPERTY_QUERY_WHERE, query.getWhereExpression());
          hmQuery.put(PROPERTY_QUERY_STEXT, query.getSearchText());
          hmQuery.put(PROPERTY_QUERY_SFORMAT, query.getSearchFormat());
          if (query.getExpandTypes())
            hmQuery.put(PROPERTY_QUERY_EXPAND, "true");
          else
            hmQuery.put(PROPERTY_QUERY_EXPAND, "false");

          hmQuery.put(PROPERTY_QUERY_LIMIT, new Integer(query.getObjectLimit()).toString());

          if (query.getQueryTrigger())
            hmQuery.put(PROPERTY_QUERY_TRIGGER, "true");
          else
            hmQuery.put(PROPERTY_QUERY_TRIGGER, "false");

          hm.put(property, hmQuery);
          _persons.put(name, hm);
        } catch (Exception ex) {
          throw new FrameworkException("Error: Unable to set Person Query property.");
        }
      }
    }
  }

  public static HashMap getLastQuery(Context context) throws FrameworkException {
    HashMap query = new HashMap();

    String name = context.getUser();
    synchronized (_lock) {
      try {
        HashMap hm = (HashMap) _persons.get(name);
        if (hm == null) {
          return query;
        }
        query = (HashMap) hm.get(PROPERTY_LAST_QUERY);
        return query;
      } catch (Exception ex) {
        throw new FrameworkException("Error: No person business object found.");
      }
    }
  }

  public static void setLastQuery(Context context, Query query) throws FrameworkException {
    if (query.getVaultPattern().length() > 255) {
      query.setVaultPattern("*");
    }
    setLastQueryProperty(context, PROPERTY_LAST_QUERY, query);
  }

  /**
   * @param context the eMatrix Context object
   * @return String the person's E-mail property
   * @throws FrameworkException
   */
  public static String getEmail(Context context) throws FrameworkException {
    String name = context.getUser();
    String personEmail = new String();
    if (name != null && (name.length() > 0)) {
      personEmail = getEmail(context, name);
    }
    return personEmail;
  }

  /**
   * @param context the eMatrix Context object
   * @return String the person's E-mail property
   * @throws FrameworkException
   */
  public static String getEmail(Context context, String name) throws FrameworkException {
    String personEmail = new String();
    synchronized (_lock) {
      try {
        HashMap hm = (HashMap) _persons.get(name);
        if (hm == null) {
          hm = new HashMap();
        }
        personEmail = (String) hm.get(PROPERTY_EMAIL);
        if (personEmail == null || personEmail.trim().length() == 0) {
          personEmail = MqlUtil.mqlCommand(context, "print Person \"" + name + "\" select email dump");
          if (personEmail == null) {
            personEmail = "";
          }

          hm.put(PROPERTY_EMAIL, personEmail);
          _persons.put(name, hm);
        }
      } catch (Exception ex) {
        throw new FrameworkException("Error: Unable to get Person Full Name.");
      }
    }
    return personEmail;
  }

  public static void setPaginationPreference(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_ON, strPreference);
  }

  public static void setTimeZonePreference(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_ZONE, strPreference);
  }

  public static void setDaylightSavingPreference(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DAYLIGHT_SAVING, strPreference);
  }

  public static String getPaginationPreference(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_ON);
  }

  public static String getTimeZonePreference(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_ZONE);
  }

  public static String getDaylightSavingPreference(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DAYLIGHT_SAVING);
  }

  public static String getActualTimeZonePreference(Context context) throws FrameworkException {
    String result = getTimeZonePreference(context);
    String dls = getDaylightSavingPreference(context);
    if (result != null && dls != null && dls.equals("No")) {
      if (result.equals("US/Alaska"))
        result = "Etc/GMT+9";
      else if (result.equals("America/Tijuana"))
        result = "Etc/GMT+8";
      else if (result.equals("US/Mountain"))
        result = "Etc/GMT+7";
      else if (result.equals("US/Central") || result.equals("America/Mexico_City"))
        result = "Etc/GMT+6";
      else if (result.equals("US/Eastern"))
        result = "Etc/GMT+5";
      else if ((result.equals("Canada/Atlantic")) || (result.equals("America/Santiago")))
        result = "Etc/GMT+4";
      else if ((result.equals("Canada/Newfoundland")) || (result.equals("Brazil/East")) || (result.equals("America/Godthab")))
        result = "Etc/GMT+3";
      else if (result.equals("Atlantic/Azores"))
        result = "Etc/GMT+1";
      else if (result.equals("Europe/London"))
        result = "Etc/GMT+0";
      else if (result.equals("Europe/Amsterdam") || result.equals("Europe/Belgrade") || result.equals("Europe/Brussels")
          || result.equals("Europe/Sarajevo"))
        result = "Etc/GMT-1";
      else if (result.equals("Europe/Athens") || result.equals("Europe/Bucharest") || result.equals("Africa/Cairo")
          || result.equals("Europe/Helsinki"))
        result = "Etc/GMT-2";
      else if (result.equals("Asia/Baghdad") || result.equals("Europe/Moscow"))
        result = "Etc/GMT-3";
      else if (result.equals("Asia/Baku"))
        result = "Etc/GMT-4";
      else if (result.equals("Asia/Yekaterinburg"))
        result = "Etc/GMT-5";
      else if (result.equals("Asia/Almaty"))
        result = "Etc/GMT-6";
      else if (result.equals("Asia/Krasnoyarsk"))
        result = "Etc/GMT-7";
      else if (result.equals("Asia/Irkutsk"))
        result = "Etc/GMT-8";
      else if (result.equals("Asia/Yakutsk"))
        result = "Etc/GMT-9";
      else if (result.equals("Australia/Canberra") || result.equals("Asia/Vladivostok") || result.equals("Australia/Hobart"))
        result = "Etc/GMT-10";
      else if (result.equals("Pacific/Auckland"))
        result = "Etc/GMT-12";

    }
    return result;
  }

  public static void setPaginationRangePreference(Context context, String strPreference) throws FrameworkException {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_RANGE, strPreference);
  }

  public static String getPaginationRangePreference(Context context) throws FrameworkException {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_RANGE);
  }

  /**
   * @param context the eMatrix Context object
   * @param strPreference one of the vault keywords, or vault names separated by commas
   * @throws FrameworkException
   */

  public static void setSearchDefaultVaults(Context context, String strPreference) throws FrameworkException {

    try {
      if (strPreference.equals(SEARCH_ALL_VAULTS) || strPreference.equals(SEARCH_LOCAL_VAULTS) || strPreference.equals(SEARCH_DEFAULT_VAULT))
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS, strPreference);
      else {
        Vector vlist = FrameworkUtil.split(strPreference, ",");
        Iterator itr = vlist.iterator();
        String vname = "";

        while (itr.hasNext()) {
          if (vname.equals("")) {
            vname = FrameworkUtil.getAliasForAdmin(context, "vault", (String) itr.next(), true);
          } else {
            vname += "~" + FrameworkUtil.getAliasForAdmin(context, "vault", (String) itr.next(), true);
          }

        }
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS, vname);
      }

    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  public static String getSearchDefaultVaults(Context context) throws FrameworkException {
    try {

      String vaultNames = "";
      String vExpr = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS);
      String compId = getUserCompanyId(context);
      DomainObject compObj = DomainObject.newInstance(context, compId);
      if (vExpr == null || "".equals(vExpr)) {
        vExpr = FrameworkProperties.getProperty("emxFramework.DefaultSearchVaults", compObj.getInfo(context, "name"));
        if ("".equals(vExpr))
          vExpr = SEARCH_DEFAULT_VAULT;
      }

      if (vExpr.equals(SEARCH_ALL_VAULTS))
        vaultNames = OrganizationUtil.getAllVaults(context, compId, true);
      else if (vExpr.equals(SEARCH_LOCAL_VAULTS))
        vaultNames = OrganizationUtil.getLocalVaults(context, compId);
      else if (vExpr.equals(SEARCH_DEFAULT_VAULT))
        vaultNames = context.getVault().getName();
      else {
        Vector vlist = FrameworkUtil.split(vExpr, null);

        Iterator itr = vlist.iterator();
        String vname = "";

        while (itr.hasNext()) {
          if (vname.equals("")) {
            vname = DomainObject.getSchemaProperty((String) itr.next());
          } else {
            vname += "," + DomainObject.getSchemaProperty((String) itr.next());
          }

        }
        vaultNames = vname;
      }

      return vaultNames;
    } catch (Exception e) {
      throw new FrameworkException(e);
    }

  }

}
