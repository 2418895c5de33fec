/*
 * Static helpers that tables, forms and triggers call as program methods. Most of them unpack JPO
 * arguments (objectList, fieldMap or columnMap, paramMap or paramList, requestMap), read attribute
 * or select-expression values from business objects or connections, and return one Vector<String>
 * cell per row or one HTML string for a form field. Other groups do the following: list names of
 * active organizations and units through MQL; convert amounts through rate periods connected to
 * the host company; evaluate cost formula expressions and write rounded results back; and delete
 * selected rows while emitting status notices. Symbolic names are always resolved with
 * PropertyUtil.getSchemaProperty before use. The custom search builders all end in
 * getCustomSearchButtonHTML, and every currency display path goes through getExchangeRate.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.FieldMap;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.app.util.html.CellDisplaySnippet;
import com.calnera.apps.app.util.html.CustomSearchSnippet;
import com.calnera.apps.app.util.html.FormLinkSnippet;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.app.util.html.InputWithOldValueSnippet;
import com.calnera.apps.app.util.html.TableLinkSnippet;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.MultipleOwner;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxAttr;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Unit;
import matrix.db.UnitList;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.apache.ecs.xhtml.img;
import org.apache.ecs.xhtml.input;
import org.apache.ecs.xhtml.select;

/**
 * Static helper methods used by tables, forms and triggers.
 */
public final class UtilHelper {

    /**
     * HTML entity forms of the Cost By symbols, used for combobox options and read-only text.
     * Stored attribute values use the plain VALUE_PERCENTAGE_SIGN and VALUE_DOLLAR_SIGN, so each
     * entity must stay paired with its plain symbol.
     */
    private static final String HTML_PERCENTAGE_SIGN = "&#37;";
    private static final String HTML_DOLLAR_SIGN = "&#36;";
    private static final String VALUE_PERCENTAGE_SIGN = "%";
    private static final String VALUE_DOLLAR_SIGN = "$";

    /**
     * Settings key read by getCustomSearchButtonHTML. A non-empty value becomes the change handler
     * of each search field it renders.
     */
    private static final String SETTING_ON_CHANGE_HANDLER = "On Change Handler";

    /**
     * Link prefix used by getColumnLinkHTMLString. The row or alternate object id is appended
     * directly, so the constant must keep ending with "objectId=".
     */
    public final static String HREF_OBJECT_TREE = "../common/emxTree.jsp?jsTreeID=root&amp;objectId=";

    /**
     * Positions in a search program's String[] arguments.
     * searchTariffCodeSearchResultWithQuotaCategory reads the same positions (2, 3, 4, 5, 7 and 8)
     * as literal indexes.
     */
    public final static int INDEX_OBJECT_ID = 0;
    public final static int INDEX_TYPE = 1;
    public final static int INDEX_NAME = 2;
    public final static int INDEX_VAULT = 3;
    public final static int INDEX_WHERE = 4;
    public final static int INDEX_FILTER_EXPRESSION = 5;
    public final static int INDEX_SEARCH_PARAM = 6;
    public final static int INDEX_ADDITIONAL_SEARCH_PARAM = 7;
    public final static int INDEX_QUERY_LIMIT = 8;
    
    /**
     * Settings keys for getConcatenatedDisplayVector. IncludedAttribute gets a numeric suffix 0,
     * 1, 2 …, and a Separator value equal to SPACE stands for a single blank.
     */
    public static final String INCLUDED_ATTRIBUTE = "IncludedAttribute";
    public static final String SEPARATOR = "Separator";
    public static final String SPACE = "space";
    
    /**
     * Resource file and key for the localized "All" label in getPolicyStates. The same file backs
     * both getI18nFrameworkStringResource overloads and the root-delete error message.
     */
    public static final String FRAMEWORK_STRING_RESOURCE = "emxFrameworkStringResource";
    public static final String FILTER_ALL_STRING_RESOURCE_KEY = "emxFramework.Filter.All";
    public static final String FILTER_NON_COMPLETED_STRING_RESOURCE_KEY = "emxFramework.Filter.Non_Competed";
    /**
     * State names compared with each row's current state in getPOAItemsForPerson and
     * getPOAItemsAll. A match marks the row RowEditable=readonly.
     */
    public static final String COMPLETED = "Completed";
    public static final String CANCEL = "Cancelled";
    
    /**
     * On change handler of Edit Table fields.
     */
    public static final String SETTING_ON_CHANGE_EVENT = "onChangeEvent";
    
    public static final String SYMB_COMMA = ",";
    public static final String SYMB_PIPE = "|";
    
    /**
     * Name and revision pattern that getSystemTableDocumentHolderId passes to findObjects to
     * locate the holder object.
     */
    private static final String NAME_SYSTEM_TABLE_DOCUMENT_HOLDER = "System Table Documents";
    private static final String REVISION_SYSTEM_TABLE_DOCUMENT_HOLDER = "";
    
  /**
   * Get a String list of names for all active Companies, ordering unknown.
   * 
   * @param context
   *          the current Session information
   * @return a String list of names of companies.
   **/
	public static StringList getAllActiveCompany(Context context, String[] fieldMap) throws Exception {
		// The active state name comes from the organization policy and is used as an equality test
		// on "current" in the where clause.
		String sActiveState = FrameworkUtil.lookupStateName(context, DomainConstants.POLICY_ORGANIZATION, "state_Active");
		StringList objSelects = new StringList(2);
		objSelects.addElement(DomainConstants.SELECT_ID);
		objSelects.addElement(DomainConstants.SELECT_NAME);
		// Company.getCompanies returns one map per company with id and name. Only the names are
		// copied, in the order returned, and duplicates are kept.
		MapList companies = Company.getCompanies(context, "*", objSelects, "current == " + sActiveState);
		int count = companies.size();
		StringList nameList = new StringList(count);
		// The loop reads only SELECT_NAME, so the id select is fetched but has no effect on the
		// result.
		for (int i = 0; i < count; ++i) {
		  nameList.add((String)((Map)companies.get(i)).get(DomainConstants.SELECT_NAME));
		}

		return nameList;
	}
	
	/**
	* Get a String list of names for all active Departments, ordering unknown.
	* @param context the current Session information
	* @return a String list of names of Departments.
	**/

	public static StringList getAllActiveDepartment(Context context, String[] args) throws Exception {
	  // Departments use the organization policy's active state, the same lookup as companies.
	  String sActiveState = FrameworkUtil.lookupStateName( context, DomainConstants.POLICY_ORGANIZATION, "state_Active" );
	  StringList nameList = null;
	  try {
	    MQLCommand mqlResult = new MQLCommand();
	    // "revision == last" keeps one row per department. With "|" as the dump separator, each
	    // output line ends with the selected name after its last "|".
	    mqlResult.executeCommand(context, "temp query bus \"$1\" $2 $3 where $4 select $5 dump $6",
	            new String[] { PropertyUtil.getSchemaProperty(context, "type_Department"), "*", "*", "revision == last and current == " + sActiveState, 
	              DomainConstants.SELECT_NAME, "|" });
	    
	    String sResult = mqlResult.getResult();
	    String[] results = sResult.split("\n");
	    // An empty first entry is placed ahead of the names, for example as a blank choice, so the
	    // list holds one more element than there are lines. For output
	    // "Department|D1|A|D1\nDepartment|D2|A|D2" the result is ["", "D1", "D2"].
	    nameList = new StringList(results.length + 1);
	    nameList.add("");
	    for (int i = 0; i < results.length; i++) {
	      // Only the text after the last "|" is kept. An empty query result splits into one empty
	      // line and so adds a second "" entry.
	      String sName = results[i].substring(results[i].lastIndexOf("|") + 1);
	      nameList.add(sName);
	    }
	  } catch (Exception e) {
	    LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
	  }
	    return nameList;
	}

	/**
	 * Get a String list of names for all active Locations, ordering unknown.
	 * @param context the current Session information
	 * @return a String list of names of Locations.
	 **/

	public static StringList getAllActiveLocation(Context context, String[] args) throws Exception {
	  // Locations use their own location policy for the active state, unlike departments and
	  // companies.
	  String sActiveState = FrameworkUtil.lookupStateName( context, DomainConstants.POLICY_LOCATION, "state_Active" );
	  StringList nameList = null;
	  try {
	    MQLCommand mqlResult = new MQLCommand();
	    // Same query shape as getAllActiveDepartment, limited to the last revision of each
	    // Location in the active state.
	    mqlResult.executeCommand(context, "temp query bus \"$1\" $2 $3 where $4 select $5 dump $6",
        new String[] { PropertyUtil.getSchemaProperty(context, "type_Location"), "*", "*", "revision == last and current == " + sActiveState,
      	DomainConstants.SELECT_NAME, "|" });
	    
	    String sResult = mqlResult.getResult();
	    String[] results = sResult.split("\n");
	    // As with departments, a leading "" entry is inserted before the parsed names.
	    nameList = new StringList(results.length + 1);
	    nameList.add("");
	    for (int i = 0; i < results.length; i++) {
	      String sName = results[i].substring(results[i].lastIndexOf("|") + 1);
	      nameList.add(sName);
	    }
	  } catch (Exception e) {
	    // Failures are logged and null is returned; callers must handle a null list.
	    LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
	   }
	    return nameList;
	  }	

    /**
     * Get a String list of names for all active Persons, ordering unknown.
     * 
     * @param context
     *          the current Session information
     * @return a String list of names of Persons
     **/
    public static StringList getAllActivePerson(Context context, String[] args) throws Exception {
      // Persons are filtered only by the active state of the person policy. There is no "revision
      // == last" condition, so every active revision is listed.
      String sActiveState = FrameworkUtil.lookupStateName( context, DomainConstants.POLICY_PERSON, "state_Active" );
      StringList nameList = null;
      try {
        MQLCommand mqlResult = new MQLCommand();
    
        // Each dump line ends with the person name after the last "|", which the loop below
        // extracts.
        mqlResult.executeCommand(context, "temp query bus \"$1\" $2 $3 where $4 select $5 dump $6",
              new String[] { PropertyUtil.getSchemaProperty(context, "type_Person"), "*", "*", "current == " + sActiveState,
                    DomainConstants.SELECT_NAME, "|" });
	    
        String sResult = mqlResult.getResult();
        String[] results = sResult.split("\n");
        // Unlike departments and locations, no leading "" entry is added; the list size equals the
        // number of output lines.
        nameList = new StringList(results.length);
        for (int i = 0; i < results.length; i++) {
          String sName = results[i].substring(results[i].lastIndexOf("|") + 1);
          nameList.add(sName);
        }
      } catch (Exception e) {
        // Errors are logged and the still-null list is returned.
        LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
      }
      return nameList;
    }
    

    /**
     * Get a String list of names for all active Colors, ordering unknown.
     * 
     * @param context
     *          the current Session information
     * @return a String list of names of Colors
     **/
    public static StringList getAllActiveColor(Context context, String[] args) throws Exception {
      try {
        MQLCommand mqlResult = new MQLCommand();
        // Colors are not filtered by state, only to the last revision, so inactive colors are
        // included.
        mqlResult.executeCommand( context, "temp query bus \"$1\" $2 $3 where $4 select $5 dump $6",
              new String[] { PropertyUtil.getSchemaProperty( context, "type_Color" ), "*", "*", "revision == last",
                    DomainConstants.SELECT_NAME, "|" } );
        String sResult = mqlResult.getResult();
        String[] results = sResult.split( "\n" );
        // One name per output line. An empty result still yields a single "" entry, because
        // splitting "" gives one element.
        StringList nameList = new StringList( results.length );
        for ( int i = 0 ; i < results.length ; i++ ) {
          nameList.add( results[i].substring( results[i].lastIndexOf( "|" ) + 1 ) );
        }
        return nameList;
      } catch ( Exception e ) {
        // On failure the error is logged and null is returned, the same contract as the other
        // getAllActive methods.
        LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
        return null;
      }
    }
    
    /**
     * Get a String list of names for all active Materials, ordering unknown.
     * 
     * @param context
     *          the current Session information
     * @return a String list of names of Materials
     **/
    public static StringList getAllActiveMaterial( Context context, String[] fieldMap ) throws Exception {
      try {
        MQLCommand mqlResult = new MQLCommand();
         // Raw materials are listed by last revision only, with no state condition.
         mqlResult.executeCommand(context,
                 "temp query bus \"$1\" $2 $3 where $4 select $5 dump $6",
                new String[] {PropertyUtil.getSchemaProperty(context, "type_RawMaterial"), "*", "*",
                        "revision == last", DomainConstants.SELECT_NAME, "|" });
        
        String sResult = mqlResult.getResult();
        String[] results = sResult.split("\n");
        // The name after the last "|" of each dump line is collected in query order.
        StringList nameList = new StringList(results.length);
        for (int i = 0; i < results.length; i++) {
          nameList.add( results[i].substring( results[i].lastIndexOf( "|" ) + 1 ) );
        }
        return nameList;
      } catch ( Exception e ) {
        // Failures return null after logging.
        LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
        return null;
      }
    }
    
   /**
    * Get the exchange rate between the two specified currencies.
    * @param context
    *            the current Session information
    * @param companyId
    *            the id of the company object
    * @param fromCurrency
    *            the currency to convert from
    * @param toCurrency
    *            the currency to convert to
    * @return The exchange rate between the two specified currencies.
    * @exception Exception
    *                if the operation fails
    */
    public static String getExchangeRate( Context context, String companyId, String fromCurrency, String toCurrency ) throws Exception {

        // the rate is read from the latest rate period of the currency conversion
        // object connected to the company's currency conversion holder.

        String rate = "1";
        String registeredSuiteDirectory = "emxSourcingAccelerator";
        // Resource key whose localized value is the "Unassigned" currency label. Either currency
        // equal to that label is treated as missing.
        String valUnassigned = registeredSuiteDirectory + ".Currency.value.Unassigned";
        // Both selects are read from the Rate Period connections below, not from objects. The
        // start effectivity select also drives the where clause and the sort.
        String prgRate = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_Rate") + "]";
        String prgStartEffectiveDate = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_StartEffectivity") + "]";
        // The label is localized with the context locale, so it matches only currency values
        // stored in the same language.
        String valUnassignedProp = EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", context.getLocale(), valUnassigned);

        // if either currency is Unassigned or "", use default currency.
        if (fromCurrency == null || fromCurrency.length() == 0 || fromCurrency.equals(valUnassignedProp)) {
          // Null, empty or "Unassigned" falls back to the system default currency. For example,
          // from "" to "EUR" becomes default to EUR, and both empty become default to default,
          // which yields "1".
          fromCurrency = getDefaultCurrency(context);
        }
        if (toCurrency == null || toCurrency.length() == 0 || toCurrency.equals(valUnassignedProp)) {
          toCurrency = getDefaultCurrency(context);
        }

        // if both are the same, the rate is 1.
        if (fromCurrency.equals(toCurrency))
          return rate;

        // Reached only when the two codes differ after defaulting. Equal codes have already
        // returned "1" without touching the database.
        String relationshipId = "";
        StringList objectSelects = new StringList(1);
        objectSelects.add(DomainConstants.SELECT_ID);
        // The rate, the start date and the connection id are selected per rate period. Only the
        // first two are read afterwards.
        StringList relSelects = new StringList(3);
        relSelects.add(prgRate);
        relSelects.add(prgStartEffectiveDate);
        relSelects.add("id[connection]");

     // The lookups run in a pushed context, and the finally block always pops it, including on the
     // early return of a found rate.
     SecurityHelper.pushContext(context);
     try {
        // get the currency conversion holder of the company
        DomainObject domObject = null;
        // Follows the currency conversion holder relationship from the company and returns one map
        // with the holder id. It may be null or empty when the company has no holder.
        Map currencyHolder = DomainObject.newInstance(context, companyId).getRelatedObject(context,
        		DomainConstants.RELATIONSHIP_CURRENCY_CONVERSION_HOLDER, true, objectSelects, null);
        if ( currencyHolder != null && currencyHolder.size() > 0 ) {
          domObject = DomainObject.newInstance( context, ( String ) currencyHolder.get( DomainConstants.SELECT_ID ) );
          // This variable holds the holder object's id, not a connection id; a non-empty value
          // only signals that a holder was found.
          relationshipId = domObject.getId();
        }
        if ( relationshipId != null && !relationshipId.equals( "" ) ) {
          // get the conversion object for the currency pair
          String sRelWhere = "name ~~ \"*" + fromCurrency + "*\" && revision == \"" + toCurrency + "\"";
          // Conversion objects are matched by name containing the from code and by revision equal
          // to the to code. For USD to EUR, an object named like "*USD*" with revision "EUR"
          // qualifies. Only the first match is used.
          MapList sRelConnectionsWildCards = domObject.getRelatedObjects(
    				context,
    				DomainConstants.RELATIONSHIP_COMPANY_CURRENCY_CONVERSION,//relationship pattern
    				"*",//Object Pattern
    				false, true,
    				1, objectSelects, null,
    				sRelWhere, null, null, null, null );
          // No match leaves the rate unresolved, and control falls through to the exception after
          // the finally block.
          if ( sRelConnectionsWildCards != null && sRelConnectionsWildCards.size() > 0 ) {

            // The conversion object is reopened by id so its Rate Period connections can be
            // traversed.
            DomainObject domRelConnection = DomainObject.newInstance(  context, ( String )  ( ( Map ) sRelConnectionsWildCards.get( 0 ) ).get( DomainConstants.SELECT_ID ) );
            // get the rate periods that already started
            String where = prgStartEffectiveDate + " <= MX_CURRENT_TIME";
            // Only periods whose start effectivity is at or before the server's current time
            // qualify, so future rates are ignored until they start.
            MapList ratePeriods = domRelConnection.getRelatedObjects(context, DomainConstants.RELATIONSHIP_RATE_PERIOD,// relationship  pattern
						"*",	// object pattern
    				false, true,
    				1, objectSelects, relSelects, null, where, null, null, null );
            // The list is sorted by start date, descending, so the period that started most
            // recently comes first. With past starts two and five months ago, the two-month-old
            // rate wins.
            if ( ratePeriods.size() > 0 ) {
              // sort to find the latest
              ratePeriods.sort( prgStartEffectiveDate, "descending", "date" );

              // The returned rate is the stored attribute text. Callers wrap it in BigDecimal, so
              // the stored value must be numeric.
              Map ratePeriod = ( Map ) ratePeriods.get( 0 );
              rate = ( String ) ratePeriod.get( prgRate );
              return rate;
            }
          }
        }
      }
      finally {
        // Runs on both the return path and the exception path, so the pushed context never leaks.
        SecurityHelper.popContext(context);
      }

       // no rate period found for the currency pair
       String strError = EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", context.getLocale(), 
							"emxSourcingAccelerator.Common.MissingCurrencyConversion")
							.replace("<<FromCurrency>>", fromCurrency == null ? "Null" : fromCurrency)
							.replace("<<ToCurrency>>", toCurrency == null ? "Null" : toCurrency);
       // convertFieldValueToCurrency rethrows this and stops the whole column, while the
       // program-based overload logs it and keeps going.
       throw new MatrixException( strError );
    }

    /**
     * Get the default currency.
     * @param context
     *            the current Session information
     * @return the default currency
     * @exception Exception
     *                if the operation fails
     */
    public static String getDefaultCurrency(Context context) throws Exception {
      // The default currency is a system property, not a per-user value; getUserPreferenceCurrency
      // reads the user's choice.
      String propertyName = "emxSourcingAccelerator.Currency.Default";
      return EnoviaResourceBundle.getProperty(context, propertyName);
    }

    /**
     * Replaces the comma separated symbolic names found between square brackets with their schema names
     * and removes all '$', '<' and '>' characters.
     * 
     * @param context
     *            the current Session information
     * @param expression
     *            the string expression with occurrences of symbolic names
     * @return the string with the symbolic names replaced
     * @exception Exception
     *                if the operation fails
     */
    public static String substituteSymbolicNames(Context context, String expression) throws Exception {
      // Empty or null input returns "" at once, before any symbolic lookup.
      String expr = null;
      if (expression == null || expression.length() == 0) {
        return "";
      }
      try {
        // The result is built piecewise. Literal text outside brackets is copied as is, and the
        // content of each bracketed group is replaced by its schema names.
        StringBuffer sb = new StringBuffer();
        int strlen = expression.length();
        int start = 0;
        int end = 0;
        int count = 0;
        int lastEnd = 0;
        int In;
        do {
          // Searches for the next "[" from start, which is always one past the previous "]". This
          // way nested or repeated groups are handled left to right.
          In = expression.indexOf("[", start);
          if (In != -1) {
            // lastEnd remembers the last "]" position so the tail after the final group can be
            // copied once no further "[" exists.
            end = expression.indexOf("]", In); // find the next "]"
            if (end != -1) {
              lastEnd = end;
              // Comma-separated symbolic names inside one pair of brackets are each resolved. For
              // example, "[type_A,type_B]" becomes "[A,B]" when those are the schema names.
              String expre = expression.substring(In + 1, end); // string between "[]"
              String expreResult = "";
              String[] tokens = expre.split(",");
              for (String token : tokens) {
                String value = PropertyUtil.getSchemaProperty(context, token);
                expreResult = expreResult + (expreResult.length() == 0 ? "" : ",") + value;
              }

              // For the first group the copy starts at 0. For later groups it starts at start - 1,
              // which is the previous "]", so the closing bracket of the prior group is copied
              // with the literal text between groups.
              int last = 0;
              if (count != 0)
                last = start - 1;

              int next = In + 1;
              if (In == strlen)
                next = In - 1;
              // Copies from last up to and including the "[". Trace for "a[x]b[y]c": the first
              // pass appends "a[" then X, and the second appends "]b[" then Y.
              sb.append(expression.substring(last, next));
              sb.append(expreResult);
              // The next search resumes after this group's "]".
              start = end + 1;
            }
            count++;
          } else {
            // No more "[" remains, so the text from the last "]" to the end is appended. In the
            // trace above this adds "]c", giving "a[X]b[Y]c".
            sb.append(expression.substring(lastEnd, strlen));
          }
        } while (In != -1 && end != -1);
        expr = sb.toString();
        // After substitution every "$", "<" and ">" is stripped from the whole string. Literal
        // markers such as "<<" therefore never survive into the evaluated expression.
        expr = removeChar(expr, '$');
        expr = removeChar(expr, '<');
        expr = removeChar(expr, '>');

      } catch (Exception e) {
        // Errors are logged and rethrown unchanged.
        LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
        throw e;
      }
      return expr;
    }

    /**
     * Removes all occurrences of a character.
     */
    private static String removeChar(String s, char c) {
      // Copies every character except c. An input without c produces an equal string.
      StringBuffer r = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
        char ch = s.charAt(i);
        if (c != ch) {
          r.append(ch);
        }
      }
      return r.toString();
    }

    /**
     * Executes the cost formula(s) found for the input group of objects.
     * 
     * @param context
     *            the current Session information
     * @param objectIds
     *            ids of the objects to calculate
     * @param costItemsSymbName
     *            name filter of the cost formula objects
     * @param functionName
     *            revision filter of the cost formula objects
     * @exception Exception
     *                if the operation fails
     */
    public static void executeCostFormula(Context context, StringList objectIds, String costItemsSymbName, String functionName) throws Exception {
      // Delegates with no formatting, which makes the five-argument overload round with
      // MathHelper.round and an empty format.
      executeCostFormula(context, objectIds, costItemsSymbName, functionName, null);
    }

    /**
     * Executes the cost formula(s) found for the input group of objects.
     * 
     * @param context
     *            the current Session information
     * @param objectIds
     *            ids of the objects to calculate
     * @param costItemsSymbName
     *            name filter of the cost formula objects
     * @param functionName
     *            revision filter of the cost formula objects
     * @param formatting
     *            string that specifies the desired decimal format for the results
     * @exception Exception
     *                if the operation fails
     */
    public static void executeCostFormula(Context context, StringList objectIds, String costItemsSymbName, String functionName, String formatting) throws Exception {
      // Every exception below, including a missing expression or a non-numeric evaluation result,
      // is logged and rethrown as a FrameworkException.
      try {
        // Formulas are sorted by sequence number. A later formula is evaluated after earlier ones
        // have written their attributes, so it can read their results on the same objects.
        MapList formulas = getCostFormula(context, costItemsSymbName, functionName);

        String rev = "";
        String where = "";
        String formula = "";

        // loop through the formulas found
        for (int i = 0, cnt = formulas.size(); i < cnt; i++) {
          // Each formula map carries its revision and its Cost Formula and Decimal Format
          // attributes. Only the expression and the revision are used here.
          Map formulaInfo = ((Map) formulas.get(i));
          // The expression is stored in the formula object's Cost Formula attribute, still in
          // symbolic form.
          formula = ((String) formulaInfo.get("attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_CostFormula") + "]"));
          // The revision of the formula object is the symbolic name of the attribute that receives
          // the result.
          rev = ((String) formulaInfo.get(DomainConstants.SELECT_REVISION));

          // An empty expression aborts the run at this formula. Attributes written for earlier
          // formulas are not reverted by this method.
          if (formula == null || "".equals(formula))
            throw new Exception("Missing expression for cost formula " + costItemsSymbName + ":" + rev);

          // Substitute symbolic names in the expression.
          where = substituteSymbolicNames(context, formula);

          // the revision holds the symbolic name of the attribute receiving the result
          String symbFieldName = PropertyUtil.getSchemaProperty(context, rev);
          // Every object in objectIds is evaluated and written for the current formula before the
          // next formula starts.
          String infoResult = "";
          for (int j = 0, cntj = objectIds.size(); j < cntj; j++) {

            DomainObject obj = DomainObject.newInstance(context, (String) objectIds.get(j));
            String[] args = new String[2];
            args[0] = where;
            args[1] = (String) objectIds.get(j);
            // "eval expr" evaluates the substituted expression on the object. An empty result
            // counts as "0", so BigDecimal parsing below does not fail on it.
            infoResult = MqlUtil.mqlCommand(context,"eval expr $1 on bus $2" , args);
            // Any other non-numeric result makes new BigDecimal throw, which the outer catch
            // reports as a FrameworkException.
            if(infoResult==null || "".equals(infoResult)){
              infoResult = "0";
            }
            // round the value based on the decimal format requested.
            String roundedVal = "";
            // Without formatting, MathHelper applies its "" rule. toPlainString keeps scientific
            // notation such as 1E+3 out of the stored attribute.
            if (formatting == null || formatting.length() <= 0) {
              roundedVal = MathHelper.round("", new BigDecimal(infoResult)).toPlainString();
            } else {
              roundedVal = MathHelper.round(formatting, new BigDecimal(infoResult)).toPlainString();
            }
            // The value is written on every object, even when it equals the current value.
            obj.setAttributeValue(context, symbFieldName, roundedVal);
          }
        }
      } catch (Exception e) {
    	  // The original exception is both logged and wrapped, so callers see a FrameworkException
    	  // whatever went wrong.
    	  LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
    	  throw new FrameworkException(e);
      }
    }

    /**
     * Query for the Cost Formula objects to execute, sorted by sequence number.
     * 
     * @param context
     *            the current Session information
     * @param costItemsSymbName
     *            name filter of the cost formula objects
     * @param functionName
     *            revision filter of the cost formula objects, "*" if empty
     * @exception Exception
     *                if the operation fails
     */
    public static MapList getCostFormula(Context context, String costItemsSymbName, String functionName) throws Exception {
      // Returns every Cost Formula named costItemsSymbName in the administration vault, with its
      // revision, expression, decimal format and sequence number.
      MapList formulas = null;

      StringList objectSelects = new StringList();
      objectSelects.add(DomainConstants.SELECT_REVISION);
      objectSelects.add("attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_CostFormula") + "]");
      objectSelects.add("attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_DecimalFormat") + "]");
      // The sequence number select is kept in a variable because it is used both as a select and
      // as the sort key.
      String eServiceSequenceNumber = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_eServiceSequenceNumber") + "]";
      objectSelects.add(eServiceSequenceNumber);
      // An empty revision filter becomes the wildcard, so every formula with that name is
      // returned.
      if (functionName == null || functionName.length() == 0)
        functionName = DomainConstants.QUERY_WILDCARD;
      // Searched in the eService Administration vault with subtypes included. The list is then
      // sorted by sequence number as Strings, so "10" sorts before "9" and numbers need equal
      // width to run in numeric order.
      formulas = DomainObject.findObjects(context, PropertyUtil.getSchemaProperty(context, "type_CostFormula"), costItemsSymbName, functionName, "*", PropertyUtil
					.getSchemaProperty(context, "vault_eServiceAdministration"), "", true, objectSelects);

      // sort according to the sequence number.
      formulas.sort(eServiceSequenceNumber, "ascending", "String");

      // The caller iterates this list in order, so the sort decides the evaluation order in
      // executeCostFormula.
      return formulas;
    }
    
    /**
     * Returns the factor between two units of one dimension as toMultiplier divided by
     * fromMultiplier. An empty or null unit, or equal units, give 1 without a lookup. For units
     * with multipliers 1 and 1000, from the first to the second, the result is 1000. Either unit
     * missing from the dimension throws a localized MatrixException.
     */
    public static BigDecimal getDimensionConversionRate( Context context, String unitOfMeasureType, String fromUOM, 
			  																																					String toUOM ) throws Exception {
		// A missing unit on either side is treated as "no conversion", not as an error.
		if( fromUOM == null || fromUOM.length() == 0 ||
				toUOM == null || toUOM.length() == 0 ) {
			return new BigDecimal( 1 );
		}

		// if both are the same, the rate is 1.
		if ( fromUOM.equals( toUOM ) )
			return new BigDecimal( 1 );
		
		//get the full list from the dimension
	    Dimension d = new Dimension(unitOfMeasureType, null);
	    // All units of the named dimension are loaded once and searched twice, once for each unit.
	    UnitList unitList = d.getUnits(context);

	    // Both multipliers default to 1, but the found flags below guarantee that both were read
	    // before the division.
	    BigDecimal fromBD = new BigDecimal( 1 );
	    BigDecimal toBD = new BigDecimal( 1 );

	    boolean bFoundFrom = false;
	    // Linear search by exact, case-sensitive unit name; the first unit with that name wins.
	    for ( int j = 0, upj = unitList.size(); j < upj; j++ ) {
	    	Unit objUOM = ( Unit ) unitList.get( j );
			if( objUOM.getName().equals( fromUOM ) ) {
	    		bFoundFrom = true;
	    		// The multiplier is taken from Unit.getMultiplier; dividing with MathHelper's
	    		// MathContext rounds results like 1/3 instead of throwing.
	    		fromBD = new BigDecimal( objUOM.getMultiplier() );
	    		break;
	    	}
	    }
	    
	    // Same search for the target unit.
	    boolean bFoundTo = false;
	    for ( int j = 0, upj = unitList.size(); j < upj; j++ ) {
	    	Unit objUOM = ( Unit ) unitList.get( j );
			if( objUOM.getName().equals( toUOM ) ) {
	    		bFoundTo = true;
	    		toBD = new BigDecimal( objUOM.getMultiplier() );
	    		break;
	    	}
	    }

	    // check if rate info are found
		if ( !bFoundFrom || !bFoundTo ) {
		    // Both unit names are put into the localized message so the caller can tell which unit
		    // is unknown.
		    String strError = EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", context.getLocale(), 
															  "emxSourcingAccelerator.Common.MissingDimensionConversion")
															  .replace("<<FromUnit>>", fromUOM == null ? "Null" : fromUOM)
															  .replace("<<ToUnit>>", toUOM == null ? "Null" : toUOM);
		    throw new MatrixException( strError );		
		}
	    
	    // using the multipler, figure out the conversion rate
		return toBD.divide(fromBD, MathHelper.getContext());
    }

    /**
     * Get a Dimension and return a String list of its Units 
     * @param context the current Session information
     * @param unitOfMeasureType Dimension for which the units are required
     * @return a String list of unit names.
     **/
    public static StringList getDimensionUnitRange( Context context, String unitOfMeasureType ) throws Exception {
        // The dimension is named by its actual name; callers resolve a symbolic name first.
        Dimension d = new Dimension(unitOfMeasureType, null);
        UnitList unitList = d.getUnits(context);
        
        // Unit names are listed in the order the dimension returns them.
        StringList unitRange = new StringList();
        for( int i = 0, cnt = unitList.size(); i < cnt; i++ ) {
            unitRange.add( (( Unit )unitList.get( i )).getName() );
        }
        return unitRange;
    }

    
    
    /**
     * Retrieves the HTML output for editable dimension fields in table.
     * 
     * @param context
     *            the current Session information
     * @param args
     *            arguments expected are <BR> objectList and fieldMap
     * @return Vector of HTML strings
     * @exception Exception
     *                if the operation fails
     */
    public static Vector< String > getTableDimensionUOMProgramHTMLOutput(Context context, String[] args) throws Exception {
      // Expects a packed map with objectList; paramList, fieldMap or columnMap are optional.
      Map argsMap = (Map) JPO.unpackArgs(args);
      MapList objectList = (MapList) argsMap.get("objectList");

      // One entry per row is added below, so the vector stays aligned with objectList.
      Vector retVector = new Vector(objectList.size());
      boolean bTreeMode = false;

      Map mpColumn = null;
      Map params = null;

      // editTableMode "true" (any case) means the table is being edited. Only then is a dropdown
      // built; otherwise each row shows its raw value.
      if (argsMap.containsKey("paramList")) {
        params = (Map) argsMap.get("paramList");
        bTreeMode = Boolean.parseBoolean((String) params.get("editTableMode"));
      }

      // fieldMap comes from newer UI callers and columnMap from older ones. Without either, or
      // without settings, an empty vector is returned.
      if (argsMap.containsKey("fieldMap")) {
        mpColumn = (Map) argsMap.get("fieldMap"); // newer UI
      } else if (argsMap.containsKey("columnMap")) {
        mpColumn = (Map) argsMap.get("columnMap"); // older UI
      } else
        return retVector;

      Map settings = null;

      if (mpColumn.containsKey("settings"))
        settings = (Map) mpColumn.get("settings");
      else
        return retVector;

      // The column expression selects the stored unit. It is evaluated per row only when FieldMap
      // accepts it as valid.
      String objectExpr = (String) mpColumn.get("expression_businessobject");
      String strFieldName =( String ) mpColumn.get( "name" );
      String strAlternateUom = "";
      StringList displayChoices = null;
      int iLen = 0;

      // Units are loaded once for all rows, and only in edit mode.
      if ( bTreeMode ) {
      	// "Dimension Name" holds a symbolic name, resolved to the actual dimension name before
      	// loading its units.
      	if( settings.containsKey( "Dimension Name" ) ) {
      	  String strDimension = (String)settings.get( "Dimension Name" );
      	  if(strDimension != null && strDimension.length() > 0) {
      		  strDimension = PropertyUtil.getSchemaProperty(context, strDimension);

      		  displayChoices = UtilHelper.getDimensionUnitRange(context, strDimension);
      		  iLen = displayChoices.size();
      	  }
      	}
      	// "Alternate UOM Expression" is a select evaluated on each row. It offers one extra unit
      	// that may lie outside the dimension.
      	if( settings.containsKey( "Alternate UOM Expression" ) ) {
      		strAlternateUom = (String)settings.get( "Alternate UOM Expression" );
      	}
      }

      // Rows are read by SELECT_ID, so every row map must carry an id.
      for (int i = 0, cnt = objectList.size(); i < cnt; i++) {
        String objectId = (String) ((Map) objectList.get(i)).get(DomainConstants.SELECT_ID);
        DomainObject dobj = DomainObject.newInstance(context, objectId);
        // An invalid or missing expression yields "" rather than a failing select.
        String info = FieldMap.isValidExpression(objectExpr) ? dobj.getInfo(context, objectExpr) : "";
        String strAlternateUomAttr = "";
   		// The alternate unit is read only when the setting is present.
   		if( strAlternateUom != null && strAlternateUom.length() != 0)
   		{
  			strAlternateUomAttr = dobj.getInfo(context, strAlternateUom);
  		}

        // Nulls are normalized so the string comparisons below cannot fail.
        if (info == null) {
          info = "";
        }
        if (strAlternateUomAttr == null) {
        	strAlternateUomAttr = "";
        }

        if (bTreeMode) {
  		  // The select is named from the field name plus the row index, e.g. "UOM3" for row 3,
  		  // with id "UOM3Id", so each row posts its own value.
  		  StringBuilder sbRangeHTML = new StringBuilder(" <select id=\""+strFieldName+Integer.toString(i)+"Id\" name=\""+strFieldName+Integer.toString(i)+"\">");

  		  // Fallback case: no units loaded, or an alternate unit outside the dimension. For
  		  // example, with current "m" and alternate "yd" against units [cm, m], the options are m
  		  // (selected) and yd. The iLen test comes first, so displayChoices is read only when
  		  // units were loaded.
  		  if(iLen == 0 || ( strAlternateUomAttr != null && strAlternateUomAttr.length() > 0 && !displayChoices.contains(strAlternateUomAttr) ))
  		  {
  			  // no dimension units usable: offer the current value and the alternate UOM only
  			  sbRangeHTML.append("<option value=\"");
  			  sbRangeHTML.append(info);
  			  sbRangeHTML.append("\"");
  			  sbRangeHTML.append(" selected = \"\"");
  			  sbRangeHTML.append(">");
  			  sbRangeHTML.append(info);
  			  sbRangeHTML.append("</option>");

  			  // The alternate option is added only when it differs from the current value, so no
  			  // option appears twice.
  			  if( strAlternateUomAttr != null && !strAlternateUomAttr.equals(info) )
  			  {
  					sbRangeHTML.append("<option value=\"");
  					sbRangeHTML.append(strAlternateUomAttr);
  					sbRangeHTML.append("\"");
  					sbRangeHTML.append(">");
  					sbRangeHTML.append(strAlternateUomAttr);
  					sbRangeHTML.append("</option>");
  			  }
  		  }
  		  else
  		  {
	  		  // Process the units of the dimension to fill in the dropdown
	  		  for (int j = 0; j < iLen; j++) {

	  			    // Normal case: one option per unit of the dimension, in dimension order.
	  			    String strRange = displayChoices.get(j).toString();
	  			    sbRangeHTML.append("<option value=\"");
	  			    sbRangeHTML.append(strRange);
	  			    sbRangeHTML.append("\"");

	  			    // The unit equal to the stored value is marked selected; exact, case-sensitive
	  			    // match.
	  			    if (strRange.equals(info)) {
	  			        sbRangeHTML.append(" selected = \"\"");
	  			    }

	  			    sbRangeHTML.append(">");
	  			    sbRangeHTML.append(strRange);
	  			    sbRangeHTML.append("</option>");
	  			  }
	  		  // keep the current value selectable when it is not a unit of the dimension
	  		  if (info != null && info.length() > 0 && !displayChoices.contains(info)) {
	  			    // A stored value that is not one of the dimension's units is appended and
	  			    // selected, so saving the row keeps it instead of switching to the first unit.
	  			    sbRangeHTML.append("<option value=\"");
	  			    sbRangeHTML.append(info);
	  			    sbRangeHTML.append("\"");
	  			    sbRangeHTML.append(" selected = \"\"");
	  			    sbRangeHTML.append(">");
	  			    sbRangeHTML.append(info);
	  			    sbRangeHTML.append("</option>");
	  		  }
	  		}

  		  // The select is closed and added once per row, keeping the row alignment.
  		  retVector.add( sbRangeHTML.append( "</select>" ).toString() );
        } else {
          // View mode returns the stored unit text as is.
          retVector.add(info);
        }
      }
      return retVector;
    }

    /**
     * Finds a Freight Cost object whose ship mode, pack method, point of final shipment and
     * distribution center attributes match the arguments with the "~~" operator. It returns the
     * full attribute map of the first object found, or null when none matches. Null arguments
     * become "" inside the quoted where values.
     */
    public static Map getFreightCostDetail(Context context, String shipMode, String packMethod, String pointOfFinalShipment,
            String distributionCenter) throws Exception {
        String selAttrShipMode = PropertyUtil.getSchemaProperty(context, "attribute_ShipMode");
        String selAttrPackMethod = PropertyUtil.getSchemaProperty(context, "attribute_PackMethod");
        String selAttrPointofFinalShipment = PropertyUtil.getSchemaProperty(context, "attribute_PointofShipment");
        String selAttrDistributionCenter = PropertyUtil.getSchemaProperty(context, "attribute_DistributionCenter");
        // All four conditions must hold together. The values are placed between double quotes
        // without escaping, so they must not contain quotes.
        String where = "("+ "attribute[" + selAttrShipMode + "]" + "~~ \"" + (shipMode==null?"":shipMode) + "\" && "
                + "attribute[" + selAttrPackMethod + "]" + "~~ \"" + (packMethod==null?"":packMethod) + "\" && "
                + "attribute[" + selAttrPointofFinalShipment + "]" + "~~ \"" + (pointOfFinalShipment==null?"":pointOfFinalShipment) + "\" && "
                + "attribute[" + selAttrDistributionCenter + "]" + " ~~ \"" + (distributionCenter==null?"":distributionCenter) + "\")";
        String type = PropertyUtil.getSchemaProperty(context, "type_FreightCost");
        // The wildcards and false disable subtype expansion; only the object id is selected.
        MapList list = DomainObject.findObjects(context, type, "*", "*", "*", "*", where,
                false, SelectsStringListHelper.getOIDObjectSelectList());
        // With several matches, only the first returned object is used.
        if(list.size() > 0) {
            DomainObject dmo = DomainObject.newInstance(context, SelectsStringListHelper.getOID((Map)list.get(0)));
            return dmo.getAttributeMap(context);
        }
        return null;
    }

    /**
     * Looks up a Freight Cost By Average Volume object by product type and transport mode with
     * "~~" matches. It returns the first match's attribute map, or null.
     */
    public static Map getFreightCostAvgVolumnDetail(Context context, String freightProductType, String modeOfTransportation) throws Exception {
        String selAttrFreightProductType = PropertyUtil.getSchemaProperty(context, "attribute_FreightProductType");
        String selAttrModeOfTransportation = PropertyUtil.getSchemaProperty(context, "attribute_PackMethod");
        // Null arguments become "" inside the quoted where values.
        String where = "("+ "attribute[" + selAttrModeOfTransportation + "]" + "~~ \"" + (modeOfTransportation==null?"":modeOfTransportation) + "\" && "
                + "attribute[" + selAttrFreightProductType + "]" + "~~ \"" + (freightProductType==null?"":freightProductType) + "\")";
        String type = PropertyUtil.getSchemaProperty(context, "type_FreightCostByAverageVolume");
        MapList list = DomainObject.findObjects(context, type, "*", "*", "*", "*", where,
                false, SelectsStringListHelper.getOIDObjectSelectList());
        // Only the first match is considered.
        if(list.size() > 0) {
            DomainObject dmo = DomainObject.newInstance(context, SelectsStringListHelper.getOID((Map)list.get(0)));
            return dmo.getAttributeMap(context);
        }
        return null;
    }

    /**
     * Finds a duty rate whose country of origin, country and tariff code match and whose start and
     * end dates enclose extDate. It returns that object's attribute map plus its description under
     * "Remarks", or an empty map (never null) when none is found. extDate must be in a form the
     * query accepts for date comparison.
     */
    public static Map getDutyCostDetail(Context context, String countryOfOrigin, String country, String extDate, String tariffCode) throws Exception {
        String selAttrCountryOfOrigin = PropertyUtil.getSchemaProperty(context, "attribute_CountryofOrigin");
        String selAttrTariffCode = PropertyUtil.getSchemaProperty(context, "attribute_TariffCode");
        String selAttrCountry = PropertyUtil.getSchemaProperty(context, "attribute_Country");
        String selAttrStartDate = PropertyUtil.getSchemaProperty(context, "attribute_StartDate");
        String selAttrEndDate = PropertyUtil.getSchemaProperty(context, "attribute_EndDate");
        // Start date <= extDate and end date >= extDate, so a rate is valid on both boundary days.
        String where = "("+ "attribute[" + selAttrCountryOfOrigin + "]" + "~~ \"" + (countryOfOrigin==null?"":countryOfOrigin) + "\" && "
                + "attribute[" + selAttrCountry + "]" + "~~ \"" + (country==null?"":country) + "\" && "
                + "attribute[" + selAttrTariffCode + "]" + "~~ \"" + (tariffCode==null?"":tariffCode) + "\" && "
                + "attribute[" + selAttrStartDate + "]" + " <= \"" + (extDate==null?"":extDate) + "\" && "
                + "attribute[" + selAttrEndDate + "]" + " >= \"" + (extDate==null?"":extDate) + "\")";
        String type = PropertyUtil.getSchemaProperty(context, "type_DutyRate");
        // The description is selected in the query, so it needs no second read.
        StringList selects = SelectsStringListHelper.getOIDObjectSelectList();
        selects.add("description");
        MapList list = DomainObject.findObjects(context, type, "*", "*", "*", "*", where, false, selects);
        if(list.size() > 0) {
            DomainObject dmo = DomainObject.newInstance(context, SelectsStringListHelper.getOID((Map)list.get(0)));
            Map returnMap = dmo.getAttributeMap(context);
            // "Remarks" is added to the attribute map, so an attribute with that name would be
            // overwritten in the result.
            returnMap.put("Remarks",(String)((Map)list.get(0)).get("description"));
            return returnMap;
        }
        // An empty map signals "not found" here, unlike getInitialDutyCostDetail, which returns
        // null.
        return new HashMap();
    }

    /**
     * Looks up the actual state name of a policy
     * @param context the eMatrix <code>Context</code> object
     * @param policySymbName symbolic name of the policy.
     * @param stateName symbolic name of the state
     * @return String the state name
     * @throws Exception if the operation fails
     */
    public static String getStateName(Context context, String policySymbName, String stateName) throws Exception {
        // Both arguments are symbolic; only the policy is resolved here, and the state symbol is
        // resolved by FrameworkUtil.
        String policyName = PropertyUtil.getSchemaProperty(context, policySymbName);
        return FrameworkUtil.lookupStateName(context, policyName, stateName);
    }

    /**
     * This trigger sets a boolean attribute ("Is Issued" by default) to "TRUE"
     * if it is not set yet.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param bus_ObjectId id of the object
     * @param attr_Symb symbolic name of the attribute, "attribute_IsIssued" if empty
     * @return Returns 0 on success.
     * @throws Exception if the operation fails.
     */
    public static int triggerSetBooleanAttributeOnPromotion(Context context, String bus_ObjectId, String attr_Symb)
            throws Exception {

        // Returns 0 to the trigger on success; any failure is rethrown after the transaction is
        // aborted.
        try {
            // startTransaction(context, true) opens an update transaction, so the read and the
            // conditional write commit or abort together.
            ContextUtil.startTransaction(context, true);

            String attrName = null;

            // An empty attribute argument defaults to the symbolic name attribute_IsIssued.
            if( attr_Symb==null || attr_Symb.length() == 0 )
            	attrName = PropertyUtil.getSchemaProperty(context, "attribute_IsIssued");
            else
            	attrName = PropertyUtil.getSchemaProperty(context, attr_Symb);

            DomainObject dobj = DomainObject.newInstance(context, bus_ObjectId);
            // The stored value is read first, so an already set flag is not rewritten.
            String isIssued = dobj.getAttributeValue(context, attrName);

            // Boolean.parseBoolean is true only for "true" in any case. "", "FALSE" and "Yes" are
            // therefore all replaced by "TRUE", while "true" or "TRUE" is left alone.
            if (!Boolean.parseBoolean(isIssued)) {
                isIssued = "TRUE";
                dobj.setAttributeValue(context, attrName, isIssued);

            }

            // The commit runs even when nothing was written, closing the transaction opened above.
            ContextUtil.commitTransaction(context);

        } catch (Exception e) {
            // if we started a tx, we have to abort it so the mods are undone.
            if (context.isTransactionActive())
              ContextUtil.abortTransaction(context);

            // The original exception propagates, which makes the promotion fail.
            throw e;
        }
        return 0;
    }

	/**
	    * Retrieve the user preference currency of the current user.
	    * 
	    * @param context
	    *            the current Session information
	    * @return String the currency of interest to this user.
        * @throws Exception
	    *         if operation fails
	*/
    public static String getUserPreferenceCurrency(Context context) throws Exception {
    	// Reads the user's preferred currency through PersonUtil; the value may be the "As
    	// Entered" label, which the converters treat as no conversion.
    	String sUserPreference = PersonUtil.getCurrency(context);
    	return sUserPreference;
    }
    
    /**
     * Retrieve the values for the field specified in the column map with
     * the currency conversion applied when the request asks to convert
     * to the user's preference currency.
     * @param context the eMatrix <code>Context</code> object.
     * @param args packed program map with the request values, the object list
     * and the column map.
     * @return Vector of the amounts converted into the new currency
     * @throws Exception if the operation fails.
     */
    public static Vector convertFieldValuesToCurrency(Context context, String[] args ) throws Exception {
      // Entry point for table columns; the request values, the object list and the column map are
      // all unpacked from args.
      Map programMap = (Map)JPO.unpackArgs( args );
      Map requestMap = null;
      Vector valuesVector = null;

    	// The request map is taken from RequestValuesMap, then paramList, then requestMap; the
    	// first key present wins.
    	if ( programMap.containsKey("RequestValuesMap") ) {
    		requestMap = (Map)programMap.get("RequestValuesMap");
    	} else if ( programMap.containsKey("paramList") ) {
    		requestMap = (Map)programMap.get("paramList");
    	} else {
    		requestMap = (Map)programMap.get("requestMap");
      }
    	
    	// Rows come either directly from objectList or from tableData.objectList.
    	MapList objectList = null;
    	if ( programMap.containsKey("objectList") ) {
    		objectList = ( MapList )programMap.get("objectList");
    	} else if ( programMap.containsKey("tableData") ) {
        HashMap tableData = (HashMap)programMap.get("tableData");
        objectList = (MapList)tableData.get("objectList");
      }

      // convertCurrency is read from the request, not from the column settings.
      String sOption = (String)requestMap.get("convertCurrency");

      String sDestinationCurrency = "";

      // Only "true" (any case) enables conversion. Otherwise the destination stays "" and the
      // callees pass values through unconverted.
      boolean bConvert = Boolean.parseBoolean(sOption);

      // The destination is the user's preferred currency.
      if( bConvert ) {
    	  sDestinationCurrency = UtilHelper.getUserPreferenceCurrency(context);
      }
      // convert the currency only if one is not the symbol of "As Entered"
      String registeredSuiteDirectory = "emxSourcingAccelerator";
      String strAsEnteredCurrency = EnoviaResourceBundle.getProperty(
         context,"emxSourcingAcceleratorStringResource",context.getLocale(), registeredSuiteDirectory+".Currency.value.AsEntered");         	      
      // A preferred currency equal to the localized "As Entered" label turns conversion off by
      // clearing the destination.
      if(sDestinationCurrency.length() >0 && sDestinationCurrency.equals(strAsEnteredCurrency))
      {
    	  sDestinationCurrency ="";
      }

      // Both the column map and its settings are extracted from the same program map.
      Map columnMap = ArgsExtractHelper.getColumnMap(programMap);
      Map settingsMap = ArgsExtractHelper.getSettingMap(programMap);
      // Display Type "program" means the amounts come from the display programs named in the
      // settings. Any other type reads the column expression directly.
      Object obj = settingsMap.get("Display Type");
      if( obj != null && obj.toString().equalsIgnoreCase( "program" ) )
      {
        // The program variant receives the original packed args, so the display and currency
        // programs see the same input as this method.
        valuesVector = convertFieldValuesToCurrency(context, args, settingsMap, sDestinationCurrency );
      }
      else
      {
      	// The expression variant reads all rows in one batch select.
      	valuesVector = convertFieldValueToCurrency( context, objectList, columnMap, sDestinationCurrency );
      }    

      return valuesVector;
    }


    /**
     * Retrieve the value for the field specified in the column map with
     * the currency conversion applied when the request asks to convert
     * to the user's preference currency.
     * @param context the eMatrix <code>Context</code> object.
     * @param args packed program map with the request values (objectId,
     * relationshipId, convertCurrency) and the column map.
     * @return the amount converted into the new currency
     * @throws Exception if the operation fails.
     */
    public static String convertFieldValueToCurrency(Context context, String[] args ) throws Exception {
        // Used for a single form field, so objectId and relationshipId come from the request
        // values.
        Map programMap = (Map)JPO.unpackArgs( args );
        Map requestMap = null;
    	
        if ( programMap.containsKey("RequestValuesMap") ) {
          requestMap = (Map)programMap.get("RequestValuesMap");
          } else if ( programMap.containsKey("paramList") ) {
      		requestMap = (Map)programMap.get("paramList");
          } else {
        	  requestMap = (Map)programMap.get("requestMap");
        }

      // A one-row list is built from the request's ids so the list-based overload can be reused;
      // its first result is the field value.
      MapList objectList = new MapList();
      Map objectMap = new HashMap();
      // Both ids are put in, because the overload chooses the object or the connection depending
      // on which expression the column has.
      objectMap.put(DomainConstants.SELECT_ID, requestMap.get("objectId") );
      objectMap.put(DomainConstants.SELECT_RELATIONSHIP_ID, requestMap.get("relationshipId") );
      objectList.add( objectMap );
      
      // Column settings must include "Currency Expression" for conversion to happen.
      Map columnMap = ArgsExtractHelper.getColumnMap(programMap);
      String option = (String)requestMap.get("convertCurrency");
      String sentityId = "";
      boolean bConvert = Boolean.parseBoolean(option);

      // Conversion targets the user's preferred currency only when convertCurrency is "true".
      if( bConvert ) {
    	  sentityId = UtilHelper.getUserPreferenceCurrency(context);
      }
      
      // convert the currency only if one is not the symbol of "As Entered"
      String registeredSuiteDirectory = "emxSourcingAccelerator";
      String strAsEnteredCurrency = EnoviaResourceBundle.getProperty(
         context,"emxSourcingAcceleratorStringResource",context.getLocale(), registeredSuiteDirectory+".Currency.value.AsEntered");         	      
      // An "As Entered" preference clears the destination, which means no conversion.
      if(sentityId.length() >0 && sentityId.equals(strAsEnteredCurrency))
      {
    	  sentityId ="";
      }
      
      // The vector holds exactly one entry for the one-row list.
      String strValue = convertFieldValueToCurrency( context, objectList, columnMap, sentityId ).get(0);    	  

      return strValue;
    }

    /**
     * Retrieve the values for the field specified in the column map with the currency conversion applied.
	 *
	 * @param context
	 * the current Session information
	 * @param objectList
     *            objects or connections whose values are converted
	 * @param columnMap
     *            the column settings of the field we're converting
	 * @param destinationCurrency
     *            the currency we want to convert to
	 * @return a Vector of converted currency values
	 *
	 */
	public static Vector< String > convertFieldValueToCurrency( Context context, MapList objectList, Map columnMap, String destinationCurrency ) throws Exception {
	    // Null input returns null rather than an empty vector, so callers must allow for a null
	    // result.
	    if(objectList==null || columnMap==null)
	    {
	    	return null;
	    }

	    // The result is filled in row order, one entry per object or connection.
	    int iLen = objectList.size();
	    Vector< String > retValue = new Vector< String >(iLen);
	    // The same rounding context is used for every multiplication in this call.
	    MathContext rndContext = MathHelper.getContext();
	        
	    // The host company supplies the currency conversion holder that getExchangeRate searches.
	    String sentity = Company.getHostCompany(context);
	    
	    boolean bObject = true;

	    // obtain the expression that is used for the field data.
	    String propExpression = "";
	    // A business object expression takes precedence. Only when it is absent is the
	    // relationship expression used, and the ids are then connection ids.
	    if( columnMap.containsKey( "expression_businessobject" ) ) {
	    	propExpression = (String)columnMap.get( "expression_businessobject" );    	  
	    }
	    else {
	    	propExpression = (String)columnMap.get( "expression_relationship" );    	  
	    	bObject = false;
	    }

	    String currencyExpression = "";
	    // "Currency Expression" is a select, evaluated on the same object or connection, that
	    // yields the amount's original currency code.
	    Map settingsMap = (Map)columnMap.get("settings");

	    // obtain the expression of the currency from the table settings
	    currencyExpression = (String)settingsMap.get("Currency Expression");

	    // without a destination currency or currency expression, the values are passed through as they are.
	    boolean bConvert = true;
	    // Without a destination or a currency expression, every value is returned as read, without
	    // rounding.
	    if( destinationCurrency == null || destinationCurrency.length() == 0 || currencyExpression == null || currencyExpression.length() == 0 ) {
	      bConvert = false;
	    }

	    // Filled by one batched getInfo call for all rows.
	    MapList infoList = null;
	    StringList objectSelects = new StringList();
	    // The amount select is always read; the currency select only when converting.
	    objectSelects.add(propExpression);
	    if( bConvert ) {
	      objectSelects.add( currencyExpression );
	    }
	    // The id array is ordered like objectList, and the loop below reads infoList by the same
	    // index.
	    String idList[] = new String[ iLen ];
	    for( int i = 0; i < iLen; i++ ) {
	    	// Row maps must carry SELECT_ID or SELECT_RELATIONSHIP_ID, depending on the expression
	    	// type.
	    	if( bObject )
	    		idList[i] = (String) (( Map ) objectList.get( i ) ).get( DomainConstants.SELECT_ID );
	    	else
	    		idList[i] = (String) (( Map ) objectList.get( i ) ).get( DomainConstants.SELECT_RELATIONSHIP_ID );
	    }
	    // get the info for the object list.
	    if( bObject )
	    	infoList = DomainObject.getInfo( context, idList, objectSelects );
	    else
	    	infoList = DomainRelationship.getInfo( context, idList, objectSelects );

	    // One result per row. The loop expects infoList to have as many entries as idList, in the
	    // same order.
	    for( int j = 0; j< iLen; j++ ) {
	    	Map data = (Map)infoList.get(j);

	    	// obtain the value of the amount.
	    	String sValue = (String) data.get( propExpression );
	    	// Without conversion the original currency is "", so every row takes the pass-through
	    	// branch below.
	    	String sOriginalCurrency = bConvert ? (String) data.get( currencyExpression ) : "";

		    // without an original currency, display amount as is
		    if( sOriginalCurrency == null || sOriginalCurrency.length() == 0 ) {
		    	// A row with no stored currency is shown as read, unconverted and unrounded.
		    	retValue.add( sValue );
		    	continue;
		   	}

	    	// Overwritten below; it stays "1" only if getExchangeRate returns it for equal
	    	// currencies.
	    	String sConversionRate = "1";	    	  

					// A rate is looked up separately for each row, so n rows mean up to n lookups.
					try {
						sConversionRate = getExchangeRate( context, sentity, sOriginalCurrency, destinationCurrency );
					} catch ( MatrixException mexc ) {
						// A missing rate aborts the whole column. Only the localized message is
						// kept in the new exception.
						throw new MatrixException( mexc.getLocalizedMessage() );
					} 
					
	    	// The display value starts as the raw amount and is replaced only for non-zero
	    	// amounts.
	    	String sDisplayValue = sValue;
	    	// An exact "0.0" skips the multiplication. Another amount, for example "100" at rate
	    	// "0.9", becomes MathHelper.round("", 90.0) in plain notation.
	    	if ( !sValue.equalsIgnoreCase("0.0") ) {
	    		BigDecimal bigDecimalValue = new BigDecimal(sValue);
	    		// The product is computed with MathHelper's MathContext before rounding, so long
	    		// rates do not give unbounded scale.
	    		sDisplayValue = MathHelper.round("",bigDecimalValue.multiply(new BigDecimal(sConversionRate),rndContext)).toPlainString();
	       	}

	    	// A result without a decimal point gets ".0", e.g. "90" becomes "90.0", so converted
	    	// amounts always show a fraction part.
	    	if( sDisplayValue.indexOf( '.' ) < 0 )
	    		sDisplayValue += ".0";

	    	retValue.add( sDisplayValue );
	     }
	    return retValue;
	}
    
    
    /**
     * Retrieve list the value for a Field with the currency conversion
     * applied. This will be called when a program specifies the data
     * display.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            the packed arguments passed to the display and currency programs.
     * @param settingMap
     *            the field settings naming the display and currency programs.
     * @param destinationCurrency
     *            the currency we want to convert to
     * @return Vector of the amounts converted into the new currency
     * @throws Exception
     *             if the operation fails.
     */

    public static Vector< String > convertFieldValuesToCurrency( Context context, String[] args, Map settingMap, String destinationCurrency ) throws Exception {
      // One entry is added per amount returned by the display program.
      Vector< String > vResult = new Vector< String >();
      
      // The host company supplies the rates for every row.
      String sentity = Company.getHostCompany(context);
      
      // The display program and function return the amounts as a Vector of strings.
      String currencyProgramName = (String) settingMap.get( "Display Program" );
      String currencyFunctionName = (String) settingMap.get( "Display Function" );

      // The currency program and function return the currency codes, matched to amounts by row
      // index.
      String currencyExpressionProgram = (String) settingMap.get( "Currency Program" );
      String currencyExpressionFunction = (String) settingMap.get( "Currency Function" );
      
      String sFailureReason = "";
      
      MathContext rndContext = MathHelper.getContext();
      
      // Conversion needs a destination and both currency program settings; otherwise the currency
      // program is not invoked at all.
      boolean bConvert = true;
	    if( destinationCurrency == null || destinationCurrency.length() == 0 || currencyExpressionProgram == null || currencyExpressionProgram.length() == 0 || 
	    		currencyExpressionFunction == null || currencyExpressionFunction.length() == 0 ) {
	      bConvert = false;
	    }

			// invoke the programs to get the amounts and their currencies.
			Vector vAmountVec = (Vector) JPO.invoke(context, currencyProgramName, null, currencyFunctionName, args, Vector.class );
			// Stays null when not converting, which sends every row down the pass-through branch.
			Vector vCurrencyVec = null;

			if( bConvert ) {
				vCurrencyVec = (Vector) JPO.invoke(context, currencyExpressionProgram, null, currencyExpressionFunction, args, Vector.class);
			}

			// The amount vector decides the row count; the currency vector may be shorter.
			int iSize = vAmountVec.size();
			// Set when any row's rate lookup fails. The failure is reported once, after all rows
			// are built.
			boolean bException = false; 
			
			// Each row is handled independently, so one bad currency does not block the other
			// rows.
			for( int i = 0; i < iSize; i++ ) {
				String sCurrencyValue = null;
				String sDisplayAmount = ( String ) vAmountVec.get( i );	            
				// Rows beyond the currency vector's size count as having no currency.
				if( vCurrencyVec != null && i < vCurrencyVec.size() ) {
					sCurrencyValue = ( String ) vCurrencyVec.get( i );
				}

				// without currency or amount, display amount as is
				if( sCurrencyValue == null || sCurrencyValue.length() == 0 || sDisplayAmount == null || sDisplayAmount.length() == 0 ) {
				    // A missing currency or amount leaves the value exactly as the display program
				    // returned it.
				    vResult.add( sDisplayAmount );
				    continue;
				}

				// Remains "1" when the lookup fails, so that row is shown in its original amount,
				// rounded.
				String sConversionRate = "1"; 
				// Unlike the expression variant, a rate failure does not stop processing; it only
				// records the message.
				try {
					sConversionRate = getExchangeRate( context, sentity, sCurrencyValue, destinationCurrency );
				} catch ( Exception e ) {
					// Only the last failure's text is kept when several rows fail.
					bException = true;
					sFailureReason = e.toString( );
				} 

		    // The amount must be numeric here; a non-numeric value throws NumberFormatException.
		    BigDecimal bigDecimalValue = new BigDecimal(sDisplayAmount);

		    // The amount is multiplied with the rate in the shared MathContext, then rounded with
		    // the default MathHelper rule.
		    String sDisplayValue = MathHelper.round("",bigDecimalValue.multiply(new BigDecimal(sConversionRate),rndContext)).toPlainString();
		    
		    // The exact text "0.0000" is shown as "0.0"; other zero forms are left to the decimal
		    // point rule below.
		    if( sDisplayValue.equalsIgnoreCase("0.0000") ){
		    	sDisplayValue = "0.0";
		       	}

		    // A value with no decimal point gets ".0", e.g. "15" becomes "15.0".
		    if( sDisplayValue != null && sDisplayValue.indexOf( '.' ) < 0 )
		    	sDisplayValue += ".0";

				vResult.add( sDisplayValue );
			}
	    
	     // After all rows are built, MqlHelper.mqlError receives the last recorded failure text.
	     if(bException)
	     	MqlHelper.mqlError(context, sFailureReason);
	     
	    return vResult;
	}
   
/**
     * This program updates the Attribute field when its value is changed
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            holds the following input arguments: paramMap and the column settings
     * @throws Exception
     *             if operation fails
     */
    public static int updateAttributeValue(Context context, String[] args) throws Exception {
        // Edit callback: paramMap carries the object id and the old and new values; the column
        // settings name the attribute.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String id = (String) paramMap.get("objectId");
        // The key names differ in case ("Old value", "New Value") and must match exactly.
        String oldValue = (String) paramMap.get("Old value");
        String value = (String) paramMap.get("New Value");
        // The attribute is written only when a non-null new value differs from the old one, so
        // unchanged cells cause no update.
        if (value != null && !value.equals(oldValue)) {
            Map settings = ArgsExtractHelper.getSettingMap(programMap);
            // The "Admin Type" setting holds the attribute's symbolic name.
            String attributeSymb = (String) settings.get("Admin Type");
            String attributeSymbolicName = PropertyUtil.getSchemaProperty(context, attributeSymb);
            DomainObject domObj = DomainObject.newInstance(context, id);
            domObj.setAttributeValue(context, attributeSymbolicName, value);
        }
        // Returns 0 to signal success to the edit framework.
        return 0;
    }

    /**
     * This program updates the Checkbox for Attribute field when its value is checked/unchecked
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            holds the following input arguments: paramMap and the column settings
     * @throws Exception
     *             if operation fails
     */
    public static int updateCheckboxBooleanAttributeValue(Context context, String[] args) throws Exception {
        // Same inputs as updateAttributeValue, but the posted value is translated into the
        // attribute's own true/false spelling.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String id = (String) paramMap.get("objectId");
        String oldValue = (String) paramMap.get("Old value");
        String value = (String) paramMap.get("New Value");
        if (value != null && !value.equals(oldValue)) {
            Map settings = ArgsExtractHelper.getSettingMap(programMap);
            String attributeSymb = (String) settings.get("Admin Type");
            // The attribute range decides the spelling: TRUE/FALSE, 1/0 or Yes/No, checked in that
            // order.
            StringList choices = AttributeHelper.getAttributeRange(context, PropertyUtil.getSchemaProperty(context, attributeSymb));
            // An empty value maps to the false value of the first pair found in the range. For
            // example, "" with range [Yes, No] becomes "No".
            if (value.length() == 0) {
                if (choices.contains("TRUE")) {
                    value = "FALSE";
                } else if (choices.contains("1")) {
                    value = "0";
                } else if (choices.contains("Yes")) {
                    value = "No";
                }
            } else {
                // A non-empty value outside the range maps to the true value of the first pair
                // found; "on" with range [1, 0] becomes "1". A value already in the range is kept
                // as posted.
                if (!choices.contains(value)) {
                    if (choices.contains("TRUE")) {
                        value = "TRUE";
                    } else if (choices.contains("1")) {
                        value = "1";
                    } else if (choices.contains("Yes")) {
                        value = "Yes";
                    }
                }
            }
            // The attribute is written after translation; if no pair matches, the posted value is
            // written unchanged.
            String attributeSymbolicName = PropertyUtil.getSchemaProperty(context, attributeSymb);
            DomainObject domObj = DomainObject.newInstance(context, id);
            domObj.setAttributeValue(context, attributeSymbolicName, value);
        }
        return 0;
    }

    /**
     * Get server current time.
     * 
     * @return the current time in eMatrix date format
     */
    public static String getServerCurrentTime() {
      // Formatted with the eMatrix pattern, US locale and the server's default time zone, so
      // parseDateTime can read it back.
      SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
      Calendar cal = Calendar.getInstance();
      // Calendar.getInstance gives the current time down to the second of the pattern.
      String sCurTime = sdf.format(cal.getTime());
      return sCurTime;
    }
    
	/**
	 * Check if a timestamp plus a duration is before another one.
	 * 
	 * @param sDateTime1
	 * @param sDateTime2
	 * @param lngDuration duration in milliseconds added to the first timestamp
	 * @return true if the first timestamp plus the duration is before the second one
	 */
    public static boolean isDateTimeBefore(String sDateTime1, String sDateTime2, long lngDuration) throws Exception {
      // Both timestamps must use the eMatrix pattern; otherwise parsing throws ParseException.
      Date dtDateTime1 = parseDateTime(sDateTime1);
      Date dtDateTime2 = parseDateTime(sDateTime2);
      // Strictly before: with 10:00 and 10:30 and a duration of 1,800,000 ms (30 minutes), 10:30 <
      // 10:30 is false.
      return ((dtDateTime1.getTime() + lngDuration) < dtDateTime2.getTime());
    }

	
    
    /**
     * Get server current date (Time Set to 00:00:00).
     * 
     * @return the current date in eMatrix date format
     */
    public static String getServerCurrentDate() throws Exception {
      // Same pattern as getServerCurrentTime, but the time part is midnight of the current day.
      SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
      String sCurTime = sdf.format(getCurrentDate());
      return sCurTime;
    }
    /**
	 * Format a date value returned by framework for display.
	 * 
	 * @param sDate
	 *          - MQL/OOTB java return value.
	 * @param dbl
	 *          - Timezone offset value. ( Value may be zero if not known )
	 * @param locale
	 *          - user locale.
	 * @return - formatted string date.
	 * @throws Exception
	 *           - Exceptions.
       */
    public static String getDateFormattedDisplayValue(String sDate, double dbl, Locale locale) throws Exception {
   	  // Thin wrapper: the offset and the locale are passed straight to eMatrixDateFormat.
   	  return eMatrixDateFormat.getFormattedDisplayDateTime(sDate,false,dbl,locale);
    }
    
    /**
	 * Format a date value returned by framework for display using the locale of the context.
	 * 
	 * @param context
	 *            - user context.
	 * @param sDate
	 *            - date string.
	 * @return - formatted string date.
	 * @throws Exception
	 *             - Exceptions.
	 */
    public static String getDateFormattedDisplayValue(Context context, String sDate) throws Exception {
	   // The context's locale decides the display format.
	   Locale locale = context.getLocale();
	   // An offset of 0.0 is passed; the parameter description above calls that the "not known"
	   // value.
	   return getDateFormattedDisplayValue(sDate,0.0,locale);
    }

    /**
	 * Format a date value returned by framework for display using the locale of the context.
	 * 
	 * @param context
	 *            - user context.
	 * @param dbl
	 *            - Timezone offset value.
	 * @param sDate
	 *            - date string.
	 * @return - formatted string date.
	 * @throws Exception
	 *             - Exceptions.
	 */
    public static String getDateFormattedDisplayValue(Context context, double dbl,  String sDate) throws Exception {
	   // Same as the two-argument overload, but with an explicit time zone offset.
	   Locale locale = context.getLocale();
	   return getDateFormattedDisplayValue(sDate,dbl,locale);
    }

	/**
	 * Get a pure date.
	 * 
	 * @return Date representing the given date with time 00:00:00.
	 */
    public static Date getDate(String sDateTime) throws Exception {
	  // Parses with the eMatrix pattern, then clears the time fields in the server's default time
	  // zone.
	  Date dt = parseDateTime(sDateTime);
	  // For example, a value at 23:45 becomes 00:00:00.000 on the same calendar day.
	  Calendar cal = Calendar.getInstance();
	  cal.setTime(dt);
	  // HOUR_OF_DAY rather than HOUR, so afternoon times are also reset to midnight.
	  cal.set(Calendar.HOUR_OF_DAY, 0);
	  cal.set(Calendar.MINUTE, 0);
	  cal.set(Calendar.SECOND, 0);
	  cal.set(Calendar.MILLISECOND, 0);
	  return cal.getTime();
	}

	/**
	 * Get a pure date.
	 * 
	 * @return Date representing the given date with time 00:00:00.
	 */
    public static Date getDate(Date dtTime) throws Exception {
		  // Same truncation as the String overload, applied to an existing Date.
		  Calendar cal = Calendar.getInstance();
		  cal.setTime(dtTime);
		  cal.set(Calendar.HOUR_OF_DAY, 0);
		  cal.set(Calendar.MINUTE, 0);
		  cal.set(Calendar.SECOND, 0);
		  cal.set(Calendar.MILLISECOND, 0);
		  return cal.getTime();
	} 

    /**
     * Parses a framework Java date string through eMatrixDateFormat and truncates it to midnight
     * with getDate(Date).
     */
    public static Date getJavaDate(String strJavaDate) throws Exception {
	  return getDate(eMatrixDateFormat.getJavaDate(strJavaDate));
	} 
	
	/**
	 * Parses a date string in the eMatrix pattern; any other form throws ParseException.
	 */
	public static Date parseDateTime(String sDateTime) throws Exception {
	  // A new formatter is created per call, since SimpleDateFormat instances keep mutable state
	  // and cannot be shared across threads.
	  SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
	  return sdf.parse(sDateTime);
	}
	
	/**
	 * Get a pure date.
	 * 
	 * @return Date representing current date with time 00:00:00.
	 */
	public static Date getCurrentDate() throws Exception {
	  // Midnight of today in the server's default time zone, to the millisecond.
	  Calendar cal = Calendar.getInstance();
	  cal.set(Calendar.HOUR_OF_DAY, 0);
	  cal.set(Calendar.MINUTE, 0);
	  cal.set(Calendar.SECOND, 0);
	  cal.set(Calendar.MILLISECOND, 0);
	  return cal.getTime();
	}
 
	/**
	 * Returns the choices of the attribute named by the "Admin Type" setting: TRUE/FALSE for a
	 * boolean attribute, otherwise its range values sorted. Returns null when the field map, the
	 * settings or the setting is missing.
	 */
	public static StringList getAttributeRange(Context context, String[] args) throws Exception {
		// The symbolic name comes from fieldMap or columnMap settings via
		// getSymbolicAttributeName.
		String symbolicAttributeName = getSymbolicAttributeName(context, args);
		if(symbolicAttributeName!=null && symbolicAttributeName.length()>0)
		{
			// The symbolic name is resolved to the actual attribute name before the type is
			// opened.
			String attribute = PropertyUtil.getSchemaProperty(context, symbolicAttributeName);
		    // The attribute type is opened only to read its data type and exact name, then closed.
		    AttributeType attributeType = new AttributeType(attribute);
		    attributeType.open(context);
		    String dataType = attributeType.getDataType();
		    attribute = attributeType.getName();
		    attributeType.close(context);

		    // Boolean attributes always give TRUE then FALSE, in that order, regardless of their
		    // stored range.
		    if("boolean".equals(dataType)){
		    	StringList range = new StringList("TRUE");
		    	range.add("FALSE");
		    	return range;
		    }else{
		    	// Other attributes use their defined ranges, sorted as strings.
		    	StringList range = FrameworkUtil.getRanges(context, attribute);
		    	range.sort();
		    	return range;
		    }
		}
		// null signals "no attribute configured", not an empty range.
		return null;
	}
	
	/**
	 * Get the range of the attribute specified by the "Admin Type" setting for type instances.
	 * 
	 * @param context
	 *            the current Session information
	 * @param args
	 *            arguments expected are : <BR>
	 *            <li>fieldMap or columnMap -- with the settings</li>
	 * @return A list of the attribute range
	 * @throws Exception
	 *             if errors
	 */
	public static StringList getAttributeRangeForTypeInstance( Context context, String[] args ) throws Exception {
		// Reuses the settings lookup of getAttributeRange.
		String symbolicAttributeName = getSymbolicAttributeName(context, args);
		if(symbolicAttributeName!=null && symbolicAttributeName.length()>0)
		{
			// Type and instance filters are passed empty; AttributeHelper computes the range.
			return AttributeHelper.getAttributeRangeForTypeInstance(context, symbolicAttributeName, "", "" );
		}
	    return null;
	}

	/**
	 * Retrieves a combobox per table row containing the range of the attribute of the "Admin Type" setting.
	 * The selected entry is the "Default Selected Value" setting, or the default value of the attribute.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds the following input arguments: objectList and fieldMap or columnMap
	 * @return HTML strings to display a table combobox with default choice on
	 * @throws Exception
	 *             if operation fails
	 */
	public static Vector< String > getTableAttributeComboboxHTMLWithDefaultValueSelected( Context context, String[] args ) throws Exception {
	    // Expects objectList and fieldMap or columnMap in the packed args.
	    Map programMap = (Map)JPO.unpackArgs( args );   
		MapList objectList = (MapList )programMap.get("objectList");
		// Every row gets a select, so the vector size equals the row count.
		int iLen = objectList.size();
		Vector< String > retValue = new Vector< String >(iLen);
		
		// Taken from fieldMap (newer UI) or columnMap (older UI).
		Map fieldMap = null;
	    
	    //field map is available in web, table and create UI
      if (programMap.containsKey("fieldMap"))
      {
        fieldMap = (Map) programMap.get("fieldMap");      //newer UI
      }
      else if (programMap.containsKey("columnMap")) 
      {
        fieldMap = (Map) programMap.get("columnMap");     //older UI
      }
      else
      {
          // Without a field map, the empty vector shows no cells.
          return retValue;
      }		
		
		String sAttrSymbName = "";

		Map settings = null;
	    // Without settings, nothing can be rendered.
	    if (fieldMap.containsKey("settings"))
	      settings = (Map)fieldMap.get("settings");
	    else 
	      return retValue;
			    
		StringList rangeList = null;
		String sSelectedValue = null;
		// "Admin Type" is required. "Default Selected Value", when present, decides the selected
		// option instead of the attribute default.
		if (settings.containsKey("Admin Type"))
	    {
			sAttrSymbName = (String)settings.get("Admin Type");
			if(settings.containsKey("Default Selected Value"))
			{
				sSelectedValue = (String)settings.get("Default Selected Value");
			}
	    } 
	    else 
	    	return retValue;
			
			// Starts empty, so an empty Admin Type produces selects with no options.
			rangeList = new StringList();
			// The attribute type is opened to read its default, its data type and its real name.
			if(sAttrSymbName!=null && sAttrSymbName.length()>0)
			{
				String attribute = PropertyUtil.getSchemaProperty(context,sAttrSymbName);
			    AttributeType attributeType = new AttributeType(attribute);
			    attributeType.open(context);
			    if(sSelectedValue==null)
			    {
			    	// Used only when no "Default Selected Value" setting was given.
			    	sSelectedValue = attributeType.getDefaultValue();
			    }
			    String dataType = attributeType.getDataType();
			    attribute = attributeType.getName();
			    attributeType.close(context);
	
			    if("boolean".equals(dataType)){
			    	StringList range = new StringList("TRUE");
			    	range.add("FALSE");
			    }
			    // Range values are fetched by the actual attribute name.
			    rangeList = FrameworkUtil.getRanges(context, attribute);
			}
		// Each row's select is named from this field name plus its row index.
		String fieldName = (String)fieldMap.get("name");   

		// The size is taken before sorting; sorting does not change it.
		int intRangeSize = rangeList.size();

		// to sort the attribute list
		rangeList.sort();
		
		// Process the names and values to fill in the dropdown
		StringBuffer optionsHTML = new StringBuffer();
		// Options are compared to the selected value by exact string equality.
		for (int i = 0; i < intRangeSize; i++) {
			String strRange = rangeList.get(i).toString();
			optionsHTML.append("<option value=\"");
			optionsHTML.append(strRange);
			optionsHTML.append("\"");

			// At most the matching option is marked selected; a default outside the range leaves
			// none selected.
			if (strRange.equals(sSelectedValue)) {
				optionsHTML.append(" selected = \"selected\"");
			}

			optionsHTML.append(">");
			optionsHTML.append(strRange);
			optionsHTML.append("</option>");
		}
		

		// The option HTML is built once and shared by every row, so all rows start with the same
		// selection regardless of their stored values.
		String sCommonHTML = optionsHTML.toString();
		// One select per row, e.g. "Color0", "Color1", so the posted values stay row-specific.
		for(int j=0; j<iLen; j++)
		{
			StringBuffer sbRangeHTML = new StringBuffer();
			// The field name is inserted unescaped into the name attribute.
			sbRangeHTML.append("<select name=\"" + fieldName + Integer.toString(j) +"\" >");
			sbRangeHTML.append(sCommonHTML);
			sbRangeHTML.append("</select>");
		
			retValue.add(sbRangeHTML.toString());
		}
	  	return retValue;
	}

	/**
	 * Retrieves a form combobox containing the localized range of the attribute of the "Admin Type" setting.
	 * The selected entry is the "Default Selected Value" setting, or the default value of the attribute.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds the following input arguments: fieldMap or columnMap
	 * @return HTML string to display a form combobox with default choice on
	 * @throws Exception
	 *             if operation fails
	 */
	public static String getFormAttributeComboboxHTMLWithDefaultValueSelected( Context context, String[] args ) throws Exception {
	    // Form variant: a single select without a row index, with localized option labels.
	    Map programMap = (Map)JPO.unpackArgs( args );   

		Map fieldMap = null;
	    
	    //field map is available in web, table and create UI
      if (programMap.containsKey("fieldMap"))
      {
        fieldMap = (Map) programMap.get("fieldMap");      //newer UI
      }
      else if (programMap.containsKey("columnMap")) 
      {
        fieldMap = (Map) programMap.get("columnMap");     //older UI
      }
      else
      {
          // Returns "" when there is no field map, so the form shows nothing.
          return "";
      }		
		
		String sAttrSymbName = "";

		Map settings = null;
	    if (fieldMap.containsKey("settings"))
	      settings = (Map)fieldMap.get("settings");
	    else 
	      return "";
			    
		StringList rangeList = null;
		String sSelectedValue = null;
		String strLanguage = "";
		String strRange = "";
		String attributeName = "";
		
		// "Admin Type" is required; "Default Selected Value" overrides the attribute's default.
		if(settings.containsKey("Admin Type"))
	    {
			sAttrSymbName = (String)settings.get("Admin Type");
			if(settings.containsKey("Default Selected Value"))
			{
				sSelectedValue = (String)settings.get("Default Selected Value");
			}
	    } 
	    else 
		return "";
			
			// Remains empty when Admin Type is blank, giving an empty select.
			rangeList = new StringList();
			if(sAttrSymbName!=null && sAttrSymbName.length()>0)
			{
				String attribute = PropertyUtil.getSchemaProperty(context,sAttrSymbName);
			    AttributeType attributeType = new AttributeType(attribute);
			    attributeType.open(context);
			    if(sSelectedValue==null)
			    {
			    	sSelectedValue = attributeType.getDefaultValue();
			    }
			    String dataType = attributeType.getDataType();
			    attributeName = attributeType.getName();
			    attributeType.close(context);
	
			    if("boolean".equals(dataType)){
			    	StringList range = new StringList("TRUE");
			    	range.add("FALSE");
			    }
			    // Range values are fetched by the attribute's actual name read from the opened
			    // type.
			    rangeList = FrameworkUtil.getRanges(context, attributeName);
			}
			  
		// The language comes from the arguments helper, falling back to the session language.
		strLanguage = ArgsExtractHelper.getLanguageStr(context);				
		// Falls back when the helper returns nothing.
		if(strLanguage==null||strLanguage.length()==0)
		{
			strLanguage = context.getSession().getLanguage();
		}
		String fieldName = (String)fieldMap.get("name");   

		int intRangeSize = rangeList.size();

		// to sort the attribute list
		rangeList.sort();
		
		// Process the names and values to fill in the dropdown
		StringBuffer optionsHTML = new StringBuffer();
		// Option values stay as stored; only the visible labels are localized.
		for (int i = 0; i < intRangeSize; i++) {
			strRange = rangeList.get(i).toString();
			optionsHTML.append("<option value=\"");
			optionsHTML.append(strRange);
			optionsHTML.append("\"");

			if (strRange.equals(sSelectedValue)) {
				optionsHTML.append(" selected = \"selected\"");
			}

			optionsHTML.append(">");
			
			// Labels are localized by attribute and range value in the chosen language. Without an
			// attribute name, the raw value is shown.
			if(attributeName != null && attributeName.length()>0){
			optionsHTML.append(getI18nRangeValueStringResource(attributeName, strRange, strLanguage));
			} else {
				optionsHTML.append(strRange);
			}
			optionsHTML.append("</option>");
		}
		

		// The same option HTML is used for the single select below.
		String sCommonHTML = optionsHTML.toString();
		
			StringBuffer sbRangeHTML = new StringBuffer();
			// Named by the field name only, since a form field has no rows.
			sbRangeHTML.append("<select name=\"" + fieldName +"\" >");
			sbRangeHTML.append(sCommonHTML);
			sbRangeHTML.append("</select>");
		
	  	return sbRangeHTML.toString();
	}

	
	/**
	 * Returns the raw "Admin Type" setting from fieldMap or columnMap. Returns null when the map,
	 * its settings or the setting is missing; callers resolve it with getSchemaProperty.
	 */
	private static String getSymbolicAttributeName( Context context, String[] args ) throws Exception
	{
	    // Each caller packs its own args, so this unpacks them again independently.
	    Map programMap = (Map)JPO.unpackArgs( args );   

		Map fieldMap = null;
	    
	  //field map is available in web, table and create UI
      if (programMap.containsKey("fieldMap"))
      {
        // fieldMap is preferred over columnMap when both are present.
        fieldMap = (Map) programMap.get("fieldMap");      //newer UI
      }
      else if (programMap.containsKey("columnMap")) 
      {
        fieldMap = (Map) programMap.get("columnMap");     //older UI
      }
      else
      {
          // null tells callers there is no column definition at all.
          return null;
      }		
		
		String sAttrSymbName = "";

		Map settings = null;
	    // Both settings and Admin Type must exist for a non-null result.
	    if (fieldMap.containsKey("settings"))
	    {
	    	settings = (Map)fieldMap.get("settings");
		    // An empty Admin Type is returned as "", which callers treat like null.
		    if(settings.containsKey("Admin Type"))
		    {
				sAttrSymbName = (String)settings.get("Admin Type");
				return sAttrSymbName;
		    } 
	    }
		// Reached when settings or Admin Type is missing.
		return null;
	}

	/**
	 * Creates a link per table row for the value of the column expression.
	 * The href of the column map enables the link; no link is created
	 * in edit mode or for CSV export.
	 * 
	 * @param context
	 * @param args
	 * @return the column values
	 * @throws Exception
	 */
	public static Vector<String> getTableColumnLinkHTML(Context context,String[] args) throws Exception {
		// Returns one value or link per row, built by getColumnLinkHTMLString.
		Map programMap = (Map) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap.get("objectList");
		// Sized to the row count; one entry is added per row.
		Vector< String > retValue = new Vector< String >(objectList.size());
		boolean bTreeMode = false;
		boolean bCSVFormat = false;

		Map settings = null;

		// paramList supplies the edit flag and the report format.
		if (programMap.containsKey("paramList")) {
			Map paramList = (Map) programMap.get("paramList");
			bTreeMode = Boolean.parseBoolean((String) paramList.get("editTableMode"));
			// CSV export clears the href below, so exported cells hold plain text.
			String reportFormat = (String) paramList.get("reportFormat");
			if (reportFormat != null && reportFormat.equals("CSV")) {
				bCSVFormat = true;
			}
		}

		// From fieldMap (newer UI) or columnMap (older UI).
		Map fieldMap = null;

		// field map is available in web, table and create UI
		if (programMap.containsKey("fieldMap")) {
			fieldMap = (Map) programMap.get("fieldMap"); // newer UI
		} else if (programMap.containsKey("columnMap")) {
			fieldMap = (Map) programMap.get("columnMap"); // older UI
		} else {
			return retValue;
		}

		// Without settings the vector stays empty.
		if (fieldMap.containsKey("settings"))
			settings = (Map) fieldMap.get("settings");
		else
			return retValue;

		// Get Expression for Column Link
		String columnExpression = (String) fieldMap
				.get("expression_businessobject");

		// When set, this select gives the id of the linked object instead of the row object, e.g.
		// a related object.
		String altOIDExpression = "";
		if (settings.containsKey("Alternate OID expression")) {
			altOIDExpression = (String) settings.get("Alternate OID expression");
		}

		// Stays null for CSV, which makes every cell plain text.
		String strHref = null;
		if (!bCSVFormat) {
			strHref = (String) fieldMap.get("href");
		}

		// Read and parsed per row; getColumnLinkHTMLString receives it as showAltIcon.
		String showAlternateIcon = (String) settings.get("Show Alternate Icon");

		DomainObject domObj = null;
		int intObjectListSize = objectList.size();
		for (int i = 0; i < intObjectListSize; i++) {
			// Rows are read by the literal key "id".
			String strObjectId = (String) (((Map) objectList.get(i))
					.get("id"));

			// A new DomainObject per row; every select runs separately, one per row.
			domObj = DomainObject.newInstance(context, strObjectId);

			// The table edit flag is passed as bEditMode, so tables being edited show plain
			// values.
			String strLinkHTML = getColumnLinkHTMLString(context, domObj,
					columnExpression, bTreeMode, altOIDExpression, strHref, false,
					Boolean.parseBoolean(showAlternateIcon));
			retValue.add(strLinkHTML);
		}
		return retValue;
	}
	
	/**
	 * Get the value of the column expression, as a link to the object tree when
	 * not editing and an href is given.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param dom the object of the row
	 * @param columnExpression expression of the displayed value
	 * @param bEditMode if true, the plain value is returned
	 * @param altOIDExpression expression of the id of the linked object; the object itself if empty
	 * @param strHref href of the column; no link if empty
	 * @param bFormLink if true, a form link with the object's image is created instead of a table link
	 * @param showAltIcon not used
	 * @return String, the value or its HTML link
	 * @throws Exception
	 */
	public static String getColumnLinkHTMLString(Context context,
			DomainObject dom, String columnExpression, boolean bEditMode,
			String altOIDExpression, String strHref, boolean bFormLink, boolean showAltIcon) throws Exception 
	{
	    // Invalid expressions give "" without a select, and the empty check below then returns "".
	    String strInfo = FieldMap.isValidExpression(columnExpression) ? dom.getInfo(context,  columnExpression) : "" ;

	    // An empty value never becomes a link, even with an href.
	    if(strInfo == null || strInfo.length() == 0)
	    	return "";

	    // Edit mode or a missing href returns plain text. Only the href's presence matters; the
	    // link target is always HREF_OBJECT_TREE plus the id.
	    if(bEditMode || strHref == null || strHref.length() == 0)
	    	return strInfo;

	    // The id of the object the link opens.
	    String strObjectOID;
	    // The alternate expression lets a cell show the row's value but open a related object.
	    if(altOIDExpression != null && altOIDExpression.length()>0)
	    {
			strObjectOID = dom.getInfo(context, altOIDExpression);
	    }
	    else
	    {
	    	strObjectOID = dom.getObjectId();
	    }

		// Forms get a form link; tables get a table link.
		if(bFormLink)
		{
	    	// Text link to the object tree, with the value as both label and title.
	    	FormLinkSnippet fls = new FormLinkSnippet(HREF_OBJECT_TREE+strObjectOID, strInfo, strInfo);
	    	// When the object has an image, an image link is shown next to the text link inside
	    	// one cell snippet.
	    	img image = ImageHelper.getHTMLImage(context, strObjectOID);
	    	if( image != null )
	    	{
	    		FormLinkSnippet fls2 = new FormLinkSnippet(HREF_OBJECT_TREE+strObjectOID, image, strInfo);
	        	CellDisplaySnippet cds = new CellDisplaySnippet(fls2, fls);
	        	return cds.toString();
	    	}
	    	return fls.toString();
		}

		// Tables never show the image; only the text link is returned.
		TableLinkSnippet tls = new TableLinkSnippet(HREF_OBJECT_TREE+strObjectOID, strInfo, strInfo);
		return tls.toString();
	}

	/**
	 * Get the value of the column expression, as a link to the object tree when
	 * not editing and an href is given.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param dom the object of the row
	 * @param columnExpression expression of the displayed value
	 * @param bEditMode if true, the plain value is returned
	 * @param altOIDExpression expression of the id of the linked object; the object itself if empty
	 * @param strHref href of the column; no link if empty
	 * @param bFormLink if true, a form link with the object's image is created instead of a table link
	 * @return String, the value or its HTML link
	 * @throws Exception
	 */
	public static String getColumnLinkHTMLString(Context context,
			DomainObject dom, String columnExpression, boolean bEditMode,
			String altOIDExpression, String strHref, boolean bFormLink) throws Exception 
      {
   	 	// Delegates with showAltIcon false.
   	 	return getColumnLinkHTMLString(context, dom, columnExpression, bEditMode, altOIDExpression, strHref, bFormLink, false);
      }



		/**
		 * Construct the link of a form field.
		 * 
		 * @param context
		 *      the eMatrix <code>Context</code> object.
		 * @param args
		 *      Holds the following input arguments:
     *          paramMap - will have objectId so that we know which object to operate on
     *          columnMap - with setting specified and column expression
     *          requestMap - will identify whether it is for CSV export case or not 
		 * @return String - the value or its link
		 * @throws Exception
		 *      if operation fails
		 */
		public static String getFormColumnLinkHTML(Context context, String[] args) throws Exception 
		{
			// Form variant: one object from paramMap, and the column definition from the arguments
			// helper.
			Map programMap = (Map) JPO.unpackArgs(args);
			Map paramMap = (Map) programMap.get("paramMap");  
			// The arguments helper locates the column or field map.
			Map columnMap = ArgsExtractHelper.getColumnMap(programMap);

			Map settings = null;
			// Without settings the field renders empty.
			if (columnMap.containsKey("settings"))
				settings = (Map) columnMap.get("settings");
			else
				return "";

			// Get Expression for Column Link
			String columnExpression = (String) columnMap
					.get("expression_businessobject");

			// Optional select for the id of the object the link should open.
			String altOIDExpression = "";
			if (settings.containsKey("Alternate OID expression")) {
				altOIDExpression = (String) settings
						.get("Alternate OID expression");
			}

			// The href is read as is; forms have no CSV-driven clearing here, because CSV returns
			// earlier below.
			String strHref = (String) columnMap.get("href");
			String showAlternateIcon = (String) settings.get("Show Alternate Icon");

		    // Edit mode shows the plain value instead of a link.
		    boolean isEditMode = AccessProgramHelper.isEditingForm(context, args);
				       
				// The form's object supplies all selects.
				DomainObject dom = DomainObject
		             .newInstance(context, (String)paramMap.get("objectId"));

		      // requestMap must be present, because its reportFormat is read unconditionally.
		      Map requestMap = (Map) programMap.get("requestMap");
		      // CSV export returns the plain value, skipping link creation.
		      String reportFormat = (String) requestMap.get("reportFormat");
		      if("CSV".equals(reportFormat))
		      {
		    	  // Same validity guard as the link builder.
		    	  String strInfo = FieldMap.isValidExpression(columnExpression) ? dom.getInfo(context,  columnExpression) : "";	    
		          return strInfo;
		      }

				//create Link
				return getColumnLinkHTMLString(context, dom, columnExpression, isEditMode, 
										altOIDExpression, strHref, true, Boolean.parseBoolean(showAlternateIcon));        	
		}


	/**
	 * Retrieves a form field with a 'Browse' button; the value comes from
	 * programs when the "Display Type" setting is "program", from the column expression otherwise.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds the following input arguments: paramMap, requestMap, fieldMap
	 * @return HTML string
	 * @throws Exception
	 *             if operation fails
	 */
	public static String getFormCustomSearchButtonProgramHTMLOutput(
											Context context, String[] args)
											throws Exception {
		// Dispatches a form search field by Display Type: "program" uses display programs,
		// anything else the column expression.
		Map argsMap = (Map) JPO.unpackArgs(args);
		Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);
		Map settingMap = (Map) columnMap.get("settings");
		
		// The setting is compared case-insensitively.
		Object tempObj = settingMap.get("Display Type");

		// A missing Display Type falls to the expression variant.
		if ( tempObj != null && tempObj.toString().equalsIgnoreCase( "program" ) )
		{
			return getFormCustomSearchButtonProgramHTMLOutputForProgram(context, args);
		}
		else
		{
			return getFormCustomSearchButtonProgramHTMLOutputForExpression(context, args);
		}
	}
	
	/**
	 * Program-driven form search field. The display program gives the visible value and, in edit
	 * mode outside CSV export, the Get OID program gives the selected id. The result is rendered
	 * as a common-search Browse field; otherwise only the display value is returned.
	 */
	public static String getFormCustomSearchButtonProgramHTMLOutputForProgram(
			Context context, String[] args) throws Exception{
		// The edit state is computed from the original args before unpacking.
		boolean isEditMode = AccessProgramHelper.isEditingForm(context,args);
		
		Map argsMap = (Map) JPO.unpackArgs(args);
		// paramMap is used as the request map here: it supplies objectId, relId and reportFormat.
		Map requestMap = (Map) argsMap.get("paramMap");
		
		Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);

		Map settingMap = (Map) columnMap.get("settings");		

		// The display program is always invoked, so its value is available in both modes.
		String typeDisplayProgram = (String)settingMap.get("Display Program");
		String typeDisplayFunction = (String)settingMap.get("Display Function");
		
		// The Get OID program is invoked only in edit mode.
		String dispProgram = (String)settingMap.get("Get OID Program");
		String dispFunction = (String)settingMap.get("Get OID Function");

		// Both programs receive the same packed args as this method.
		String strValue = (String)JPO.invoke(context, typeDisplayProgram, null, typeDisplayFunction, args, 
			 		    		    		 String.class );

		// CSV export keeps the plain value even in edit mode.
		String strReportFormat = (String) requestMap.get("reportFormat");

		// Only editing outside export builds the search widget.
		if (isEditMode && !"CSV".equals(strReportFormat))
		{
			String strObjectId = (String) requestMap.get("objectId");
			// Returns the id of the currently selected object for the hidden field.
			String strId = (String)JPO.invoke(context, dispProgram, null, dispFunction, args, 
		    		  		    		 String.class );
			String strRelId = (String)requestMap.get("relId");
			
			// Both null and the literal text "null" are normalized to "", so the widget never
			// shows "null".
			if(strValue==null || strValue.equals("null"))
			{
				strValue = "";
			}
			if(strId==null||strId.equals("null"))
			{
				strId = "";
			}
			if(strRelId==null||strRelId.equals("null"))
			{
				strRelId = "";
			}
			
			// One-element arrays reuse the table builder. true opens the common search form, and
			// false keeps the row index out of the field name.
			return getCustomSearchButtonHTML(context, columnMap, settingMap, new String[]{strValue}, new String[]{strObjectId},  new String[]{strId},new String[]{strRelId}, true, false).get(0);
		}
		// View mode or export returns the display value unchanged, possibly null.
		return strValue;
	}
	
	/**
	 * Retrieves a form field with a 'Browse' button, valued by the column expression.
	 * Outside edit mode the field is shown as a link.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds the following input arguments: paramMap and fieldMap
	 * @return HTML string
	 * @throws Exception
	 *             if operation fails
	 */

	public static String getFormCustomSearchButtonProgramHTMLOutputForExpression(Context context, String[] args) throws Exception {
		// Outside edit mode the field behaves like a link field.
		if(!AccessProgramHelper.isEditingForm(context, args) ){
			return getFormColumnLinkHTML(context, args);
		}
				
		// paramMap holds the form's objectId.
		Map argsMap = (Map) JPO.unpackArgs(args);
		Map requestMap = (Map) argsMap.get("paramMap");
		Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);
		Map settings = (Map) columnMap.get("settings");
		
		// Get Expression for Column Link
		String columnExpression = (String) columnMap.get("expression_businessobject");		
				    
		// the id is selected on the object holding the displayed value
		String editIdExpression = null;
		// The id select is derived by replacing the last segment with "id". For example,
		// "from[Vendor].to.name" becomes "from[Vendor].to.id", so the hidden id names the object
		// whose name is displayed.
		if (columnExpression != null && columnExpression.lastIndexOf(".") > 0) {
		// The substring keeps the final "." and appends "id".
		editIdExpression = columnExpression.substring(0, columnExpression.lastIndexOf(".") + 1) + "id"; 
		} else {
			editIdExpression = columnExpression;
		}
					
		// The form object is required here, unlike the create-form variants.
		String strObjectId = (String) requestMap.get("objectId");							
		DomainObject dom = DomainObject.newInstance(context, strObjectId);
		
		//Column Expression, Name and Id
		String strName = FieldMap.isValidExpression(columnExpression) ? dom
				.getInfo(context, columnExpression) : "";
		// An empty id select falls back to the form object's own id.
		String strId = editIdExpression == null || editIdExpression.length() == 0 ? dom
				.getObjectId() : getDomainObjectInfo(dom, context, editIdExpression);

		// null and "null" become "" for display.
		if(strName==null || strName.equals("null"))
		{
			strName = "";
		}
		if(strId==null || strId.equals("null"))
		{
			strId = "";
		}
		
		// Common search form (true), no row index (false).
		String strOutput =  getCustomSearchButtonHTML(context, columnMap, settings, new String[]{strName}, new String[]{strObjectId}, new String []{strId}, new String[]{""}, true, false).get(0);
			
		return strOutput;
	}
	
	
	
	
	/**
	 * Retrieves a form field with a 'Browse' button opening a search result table
	 * instead of the common search form.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds the following input arguments: paramMap, requestMap, fieldMap
	 * @return HTML string
	 * @throws Exception
	 *             if operation fails
	 */
	public static String getFormCustomSearchButtonWithoutSearchFormProgramHTMLOutput(
												Context context, String[] args)
												throws Exception {
		// Dispatches like getFormCustomSearchButtonProgramHTMLOutput, but the Browse button opens
		// a result table instead of the search form.
		Map argsMap = (Map) JPO.unpackArgs(args);
		Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);
		Map settingMap = (Map) columnMap.get("settings");
		
		Object tempObj = settingMap.get("Display Type");

		if ( tempObj != null && tempObj.toString().equalsIgnoreCase( "program" ) )
		{
			return getFormCustomSearchButtonWithoutSearchFormProgramHTMLOutputForProgram(context, args);
		}
		else
		{
			return getFormCustomSearchButtonWithoutSearchFormProgramHTMLOutputForExpression(context, args);
		}
	}
	
	/**
	 * Program-driven variant whose Browse button opens a search result table. The report format
	 * comes from requestMap, not paramMap.
	 */
	public static String getFormCustomSearchButtonWithoutSearchFormProgramHTMLOutputForProgram(
			Context context, String[] args) throws Exception{
		// Edit state from the original arguments.
		boolean isEditMode = AccessProgramHelper.isEditingForm(context, args);
		Map argsMap = (Map) JPO.unpackArgs(args);
		Map requestMap = (Map) argsMap.get("paramMap");
		
		Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);

		Map settingMap = (Map) columnMap.get("settings");		

		// requestMap must be a HashMap, because it is cast before reading reportFormat.
		HashMap programMap = (HashMap) argsMap.get("requestMap");
		String strReportFormat = (String) programMap.get("reportFormat");

		String typeDisplayProgram = (String)settingMap.get("Display Program");
		String typeDisplayFunction = (String)settingMap.get("Display Function");
		
		String dispProgram = (String)settingMap.get("Get OID Program");
		String dispFunction = (String)settingMap.get("Get OID Function");

		// The display value is computed first, for both modes.
		String strValue = (String)JPO.invoke(context, typeDisplayProgram, null, typeDisplayFunction, args, 
			 		    		    		 String.class );

		// Editing outside export builds the widget; otherwise the raw display value is returned.
		if (isEditMode && !"CSV".equals(strReportFormat))
		{
			String strObjectId = (String) requestMap.get("objectId");
			String strId = (String)JPO.invoke(context, dispProgram, null, dispFunction, args, 
		    		  		    		 String.class );
			
			String strRelId = (String)requestMap.get("relId");
			
			if(strValue==null || strValue.equals("null"))
			{
				strValue = "";
			}
			if(strId==null || strId.equals("null"))
			{
				strId = "";
			}
			if(strRelId==null || strRelId.equals("null"))
			{
				strRelId = "";
			}
			
			// false selects the result-table URL in getCustomSearchButtonHTML.
			return getCustomSearchButtonHTML(context, columnMap, settingMap, new String[]{strValue}, new String[]{strObjectId}, new String[]{strId}, new String[]{strRelId}, false, false).get(0);
		}
		// View or export returns the program's value as is.
		return strValue;		
	}
	
	/**
	 * Expression-driven variant of the result-table search field. Unlike the common-search
	 * variant, it allows a missing objectId.
	 */
	public static String getFormCustomSearchButtonWithoutSearchFormProgramHTMLOutputForExpression(
			Context context, String[] args) throws Exception {
		
		// View mode shows a link, as in the other form variants.
		if( !AccessProgramHelper.isEditingForm(context, args) ){
			return getFormColumnLinkHTML(context, args);
		}
				
		Map argsMap = (Map) JPO.unpackArgs(args);
		Map requestMap = (Map) argsMap.get("paramMap");
		Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);
		Map settingMap = (Map) columnMap.get("settings");
		
		// Get Expression for Column Link
		String columnExpression = (String) columnMap.get("expression_businessobject");		
				    
		String editIdExpression = null;
		// Derives the id select from the display select by replacing its last segment with "id".
		if (columnExpression != null && columnExpression.lastIndexOf(".") > 0) {
			editIdExpression = columnExpression.substring(0, columnExpression.lastIndexOf(".") + 1) + "id"; 
			} else {
				editIdExpression = columnExpression;
			}	
		
		// A missing objectId becomes "", as on create forms.
		String strObjectId = (String) requestMap.get("objectId");
		if(strObjectId == null)
		{
			strObjectId = "";
		}
		// No object means no selects: the name and the id both stay "".
		DomainObject dom = strObjectId.length() == 0 ? null : DomainObject.newInstance(context, strObjectId);
		
		//Column Expression, Name and Id
		String strName = FieldMap.isValidExpression(columnExpression) && dom != null ? dom
				.getInfo(context, columnExpression) : "";
		// The id select runs only when an object and a derived select exist.
		String strId = (strObjectId.length() == 0 || editIdExpression == null || editIdExpression.length() == 0) ? "" : getDomainObjectInfo(dom, context, editIdExpression);
		if(strName==null || strName.equals("null"))
		{
			strName = "";
		}
		if(strId==null || strId.equals("null"))
		{
			strId = "";
		}
		
		// Result-table search without a row index.
		String strOutput =  getCustomSearchButtonHTML(context, columnMap, settingMap, new String[]{strName}, new String[]{strObjectId}, new String[]{strId}, new String []{""}, false, false).get(0);
			
		return strOutput;
      }

	/**
	 * Create-form search field with a result-table Browse button. The edit mode is not checked, so
	 * the widget is always rendered. The value and id come from programs when Display Type is
	 * "program", otherwise from the expression.
	 */
	public static String getCreateFormCustomSearchButtonWithoutSearchFormProgramHTMLOutput(
			Context context, String[] args) throws Exception {
      // The objectId comes from paramMap, then requestMap, then "".
      Map argsMap = (Map) JPO.unpackArgs(args);
      Map paramMap = (Map) argsMap.get("paramMap");
      
      Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);
      Map settingMap = (Map) columnMap.get("settings");
     
      // Get Expression for Column Link
          String sExpr = (String) columnMap.get("expression_businessobject");		
  	    
      String sPlainSummaryExpr = null;
      
      // Unlike the edit-form variants, an expression without "." yields no id select at all,
      // instead of reusing the expression.
      if (sExpr != null && sExpr.lastIndexOf(".") > 0) {
    	  sPlainSummaryExpr = sExpr.substring(0, sExpr.lastIndexOf(".") + 1) + "id";
  	} else {
  		// An empty id select leaves the id "" in the expression branch.
  		sPlainSummaryExpr = "";
  	}
   
      //get object id from the paramMap, or from the requestMap
      String strObjId = paramMap != null ? (String) paramMap.get("objectId") : null;
      // requestMap may be absent; it is only read when paramMap gave no id.
      Map requestMap = (Map) argsMap.get("requestMap");
	  
	  // Create forms often have no objectId in paramMap, so requestMap is the fallback.
	  if ( strObjId == null && requestMap != null ) {
		  strObjId = (String) requestMap.get("objectId");
	  }  
	  
	  // A still-missing id means no object context.
	  if ( strObjId == null ) {
		  strObjId = "";
	  }
      
      // dom is null when there is no id; the expression branch guards every use.
      DomainObject dom = strObjId.length() == 0 ? null : DomainObject.newInstance(context, strObjId);
      
    String sExprName = "";
    String sExprId = "";
    
    //Display Type
    Object obj = settingMap.get("Display Type");
     
      // "program" (any case) switches both the value and the id to program calls.
      if( obj != null && obj.toString().equalsIgnoreCase( "program" ) )
      {
            String dispProgram = (String)settingMap.get("Display Program");
            String dispFunction = (String)settingMap.get("Display Function");
            
            String outputProgram = (String)settingMap.get("Get OID Program");
            String outputFunction = (String)settingMap.get("Get OID Function");
            
            // The display program returns the visible text.
            sExprName = (String)JPO.invoke(context, dispProgram, null, dispFunction, args, 
                String.class );
            
            // The Get OID program returns the id for the hidden field.
            sExprId = (String)JPO.invoke(context, outputProgram, null, outputFunction, args, 
                String.class );
            
      }
      else
      {	
    	  // The expression branch reads the value only with a valid expression and an object.
    	  sExprName = FieldMap.isValidExpression(sExpr) && dom != null ? dom.getInfo(context, sExpr) : "";

		  // The id needs both an object id and a derived id select.
		  sExprId = strObjId.length() != 0 && sPlainSummaryExpr != null && sPlainSummaryExpr.length() != 0
				  ? dom.getInfo(context, sPlainSummaryExpr) : "";
      }
      
      // Program and select results of null or "null" are normalized to "".
      if(sExprName==null || sExprName.equals("null"))
      {
    	  sExprName = "";
      }
      if(sExprId==null || sExprId.equals("null"))
      {
    	  sExprId = "";
      }
      
      // Result table (false) and no row index (false).
      String strOutput =  getCustomSearchButtonHTML(context, columnMap, settingMap, new String[]{sExprName}, new String[]{strObjId}, new String[]{sExprId}, new String []{""},false, false).get(0);

      return strOutput;
      
	}

	/**
	 * Create-form search field with the common search form. The value and id always come from the
	 * column expression and its derived id select; Display Type is not consulted. paramMap must be
	 * present.
	 */
	public static String getCreateFormCustomSearchButtonProgramHTMLOutput(Context context, String[] args) throws Exception {

		    // paramMap and requestMap are both unpacked; requestMap is only a fallback for the id.
		    Map programMap = (Map) JPO.unpackArgs(args);
		    Map paramMap = (Map) programMap.get("paramMap");
		    Map requestMap = (Map) programMap.get("requestMap");

			//Column Map
			Map columnMap = ArgsExtractHelper.getColumnMap(programMap);

			//Table Settings
			Map settingMap = (Map) columnMap.get("settings");	 		
	    	    
			// Get Expression for Column Link
				String sExpr = (String) columnMap.get("expression_businessobject");		
			    
				String fieldId = null;
			    // An expression without "." yields no id select.
			    if (sExpr != null && sExpr.lastIndexOf(".") > 0) {
			      fieldId = sExpr.substring(0, sExpr.lastIndexOf(".") + 1) + "id";
			    } else {
			      fieldId = "";
			    }
			    
          // paramMap must exist, because it is read without a null check.
          String strObjId = (String) paramMap.get("objectId");
		  
		  if ( strObjId == null && requestMap != null ) {
			  strObjId = (String) requestMap.get("objectId");
		  }  
		  
		  if ( strObjId == null ) {
			  strObjId = "";
		  }

          // No id means no object, so the value and id stay "".
          DomainObject dom = strObjId.length() == 0 ? null : DomainObject.newInstance(context, strObjId);

		  // The displayed value comes from the column expression on the object.
		  String descValue = FieldMap.isValidExpression(sExpr) && dom != null ? dom.getInfo(context, sExpr) : "";
		  // The id comes from the derived select, e.g. "...to.id".
		  String value = strObjId.length() != 0 && fieldId != null && fieldId.length() != 0 ? dom.getInfo(context, fieldId) : "";
		  
		  // Normalizes null and "null" to "".
		  if(descValue==null || descValue.equals("null"))
		  {
			  descValue = "";
		  }
		  if(value==null || value.equals("null"))
		  {
			  value = "";
		  }
		  
		  //The search result for edit cell
		  String strOutput = getCustomSearchButtonHTML(context, columnMap, settingMap, new String[]{descValue}, new String[]{strObjId}, new String[]{value}, new String []{""},true,false).get(0);
	    
		  return strOutput;
	  }

	/**
	 * Retrieves the HTML output for editable columns in table, with
	 * Browse button
	 * 
	 * @param context
	 *            the current Session information
	 * @param args
	 *            arguments expected are <BR>
	 *            objectList, paramList and columnMap
	 * @return Vector of HTML strings
	 * @exception Exception
	 *                if the operation fails
	 */
	public static Vector<String> getTableCustomSearchButtonProgramHTMLOutput(Context context, String[] args) throws Exception {
		// Edit state from the table access helper, possibly overridden below for structure
		// browsers.
		boolean isEditMode = AccessProgramHelper.isEditingTable(context, args);

		Map argsMap = (Map) JPO.unpackArgs(args);

		// paramList must be present, because it is read without a null check.
		HashMap paramList = (HashMap) argsMap.get("paramList");  
        // For uiType structureBrowser, the mode parameter decides: "edit" edits, anything else
        // views, overriding isEditingTable.
        boolean isStructureBrowser =    "structureBrowser".equalsIgnoreCase((String)paramList.get("uiType")) ;
        boolean isEditStructureBrowser = "edit".equalsIgnoreCase((String)paramList.get("mode"));
        
        // in a structure browser the edit mode is given by the mode parameter
        if(isStructureBrowser)
            if(isEditStructureBrowser)
                isEditMode = true;
            else
                isEditMode = false;

		// View mode renders link cells instead of search fields.
		if( !isEditMode ){
            return getTableColumnLinkHTML(context, args);
		}

		Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);
		Map settingMap = (Map) columnMap.get("settings");
		
		// Get Expression for Column Link
		String columnExpression = (String) columnMap.get("expression_businessobject");		
				    
		String editIdExpression = null;
		// Derives the id select from the display select; an expression without "." is reused as
		// is.
		if (columnExpression != null && columnExpression.lastIndexOf(".") > 0) {
		editIdExpression = columnExpression.substring(0, columnExpression.lastIndexOf(".") + 1) + "id"; 
		} else {
			editIdExpression = columnExpression;
		}
	   
	    // One search widget per row in objectList.
	    MapList objectList = (MapList) argsMap.get("objectList"); 
	    
	    int intObjectListSize = objectList.size();
	    DomainObject dom = null;	
	    String strName = "";
	    String strId = "";
	    // Maps each row's object id to "readonly" or "show", for getCustomSearchButtonHTML.
	    HashMap rdOnlyMap = new HashMap();
	    
	    String[] sarrayName = new String[intObjectListSize];
	    String[] sarrayObjId = new String[intObjectListSize];
	    String[] sarrayId = new String[intObjectListSize];
	    String[] sarrayRid = new String[intObjectListSize];
	    
	    // The arrays are indexed like the rows, so widget i belongs to row i.
	    for (int i = 0; i < intObjectListSize; i++) {
	    	sarrayObjId[i] = SelectsStringListHelper.getOID((Map) objectList.get(i));
	      dom = DomainObject.newInstance(context, sarrayObjId[i]);
	      
	      // A RowEditable value other than "show" (any case) makes the row read-only. The map is
	      // keyed by object id, so rows sharing an object take the last row's flag.
	      String rowEditable = (String) ((Map) objectList.get(i)).get(
				"RowEditable");
		  // A row without RowEditable is editable.
		  if (rowEditable != null
				&& !rowEditable.equalsIgnoreCase("show")) {
			rdOnlyMap.put(sarrayObjId[i], "readonly");
		  } else {
		  	rdOnlyMap.put(sarrayObjId[i], "show");
		  }
	      
	      // Selects run per row on a new DomainObject.
	      strName  = FieldMap.isValidExpression(columnExpression) ? dom
	              .getInfo(context, columnExpression) : "";	    
	      	      
	      // An empty id select uses the row object's own id.
	      strId = (editIdExpression == null || editIdExpression.length() == 0) ? dom
							    	              .getObjectId() : getDomainObjectInfo(dom, context, editIdExpression);
	      
	      // null and "null" become "".
	      if(strName==null || strName.equals("null"))
	      {
	    	  strName = "";
	      }
	      if(strId==null || strId.equals("null"))
		  {
	    	  strId = "";
		  }
	      sarrayName[i] = strName;	    	 
	      sarrayId[i] = strId;
	      // No connection ids are passed for the common search variant.
	      sarrayRid[i] = "";
	    }
	    
	    // The read-only map reaches getCustomSearchButtonHTML inside the column map, under
	    // CustomReadOnlyMap.
	    columnMap.put("CustomReadOnlyMap", rdOnlyMap);
		// Common search (true) with row indexes in the field names (true).
		Vector<String> vOutput =  getCustomSearchButtonHTML(context, columnMap, settingMap, sarrayName, sarrayObjId, sarrayId, sarrayRid, true, true);
			
		return vOutput;
	  }

	/**
	 * Evaluates a select only when FieldMap accepts it, otherwise returns "".
	 */
	public static String getDomainObjectInfo(DomainObject dom, Context context, String expression) throws Exception {
		// null dom throws here, so callers check for a missing object first.
		return FieldMap.isValidExpression(expression) ? dom.getInfo(context, expression) : "";
	}

	/**
	 * Retrieves the HTML output for editable columns in table, with
	 * Browse button opening a search result table instead of the common search form.
	 * 
	 * @param context
	 *            the current Session information
	 * @param args
	 *            arguments expected are <BR>
	 *            objectList, paramList and columnMap
	 * @return Vector of HTML strings
	 * @exception Exception
	 *                if the operation fails
	 */
	public static Vector<String> getTableCustomSearchButtonWithoutSearchFormProgramHTMLOutput(Context context, String[] args) throws Exception {
		// Same as getTableCustomSearchButtonProgramHTMLOutput, but with a result-table Browse
		// button and the rows' connection ids.
		boolean isEditMode = AccessProgramHelper.isEditingTable(context, args);

		Map argsMap = (Map) JPO.unpackArgs(args);

		HashMap paramList = (HashMap) argsMap.get("paramList");  
        boolean isStructureBrowser =    "structureBrowser".equalsIgnoreCase((String)paramList.get("uiType")) ;
        boolean isEditStructureBrowser = "edit".equalsIgnoreCase((String)paramList.get("mode"));
        
        // in a structure browser the edit mode is given by the mode parameter
        if(isStructureBrowser)
            if(isEditStructureBrowser)
                isEditMode = true;
            else
                isEditMode = false;

		// View mode shows link cells.
		if( !isEditMode ){
            return getTableColumnLinkHTML(context, args);
		}

		Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);
		Map settingMap = (Map) columnMap.get("settings");
		
		// Get Expression for Column Link
		String columnExpression = (String) columnMap.get("expression_businessobject");		
				    
		String editIdExpression = null;
		if (columnExpression != null && columnExpression.lastIndexOf(".") > 0) {
		editIdExpression = columnExpression.substring(0, columnExpression.lastIndexOf(".") + 1) + "id"; 
		} else {
			editIdExpression = columnExpression;
		}
	   
	    MapList objectList = (MapList) argsMap.get("objectList"); 
	    
	    int intObjectListSize = objectList.size();
	    DomainObject dom = null;	
	    String strName = "";
	    String strId = "";
	    HashMap rdOnlyMap = new HashMap();
	    
	    String[] sarrayName = new String[intObjectListSize];
	    String[] sarrayObjId = new String[intObjectListSize];
	    String[] sarrayId = new String[intObjectListSize];
	    String[] sarrayRid = new String[intObjectListSize];
	    
	    // Row object ids come from the select helper, not the literal "id" key.
	    for (int i = 0; i < intObjectListSize; i++) {
	    	sarrayObjId[i] = SelectsStringListHelper.getOID((Map) objectList.get(i));
	      
	      // RowEditable other than "show" marks the row read-only.
	      String rowEditable = (String) ((Map) objectList.get(i)).get(
				"RowEditable");
		  if (rowEditable != null
				&& !rowEditable.equalsIgnoreCase("show")) {
			rdOnlyMap.put(sarrayObjId[i], "readonly");
		  } else {
		  	rdOnlyMap.put(sarrayObjId[i], "show");
		  }

	      // Selects are evaluated on each row's object.
	      dom = DomainObject.newInstance(context, sarrayObjId[i]);
	      
	      strName  = FieldMap.isValidExpression(columnExpression) ? dom
	              .getInfo(context, columnExpression) : "";	    
	      	      
	      strId = (editIdExpression == null || editIdExpression.length() == 0) ? dom
							    	              .getObjectId() : getDomainObjectInfo(dom, context, editIdExpression);
	      
	      if(strName==null || strName.equals("null"))
	      {
	    	  strName = "";
	      }
	      if(strId==null || strId.equals("null"))
		  {
	    	  strId = "";
		  }
	      sarrayName[i] = strName;	    	 
	      sarrayId[i] = strId;
	      // Each row's connection id is passed to its widget.
	      sarrayRid[i] = SelectsStringListHelper.getRID((Map) objectList.get(i));
	    }
	    
	    // The read-only map travels inside the column map.
	    columnMap.put("CustomReadOnlyMap", rdOnlyMap);
		// Result table (false) with row indexes (true).
		Vector<String> vOutput =  getCustomSearchButtonHTML(context, columnMap, settingMap, sarrayName, sarrayObjId, sarrayId, sarrayRid, false, true);
			
		return vOutput;
	  }

 
	/**
	 * Retrieves the HTML of search fields with a 'Browse' button
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param colMap
	 *            the column map
	 * @param settingMap
	 *            the column settings
	 * @param sfieldValues
	 *            displayed values
	 * @param oids
	 *            ids of the row objects
	 * @param sfieldIds
	 *            ids of the selected objects
	 * @param sRelIds
	 *            ids of the row connections
	 * @param isUsingCommonSearch
	 *            if true, the common search form is opened, otherwise a search result table
	 * @param isUsingIndex
	 *            if true, the row index is appended to the field name
	 * @return HTML strings
	 * @throws Exception
	 *             if operation fails
	 */	
	public static Vector<String> getCustomSearchButtonHTML(Context context, Map colMap, Map settingMap, 
			String[] sfieldValues, String[] oids, String[] sfieldIds, String[] sRelIds, boolean isUsingCommonSearch, 
			 boolean isUsingIndex) throws Exception {    
		// Builds one Browse search widget per value. Read-only rows get plain text plus a hidden
		// id instead. All arrays are indexed alike.
		Vector<String> retValue = new Vector<String>();
	    // The field name becomes the input name, with the row index appended when isUsingIndex is
	    // true.
	    String fieldName = (String) colMap.get("name");
	    
	    //Registered Suite
	    String registeredSuite = (String) settingMap.get("Registered Suite");	   
	    HashMap rdOnlyMap = null;	    
		// When present, the map must hold an entry for every oid, or the lookup below fails.
		if(colMap.containsKey("CustomReadOnlyMap"))
			rdOnlyMap =(HashMap)colMap.get("CustomReadOnlyMap");

	    // Defaults: result table zymBasicSearchResultList, submit page zymCommonSelectObject.jsp
	    // and search command zymSearchGenericCommand.
	    String table = (String) settingMap.get("table");
        if(table == null || table.length() == 0)
            table = "zymBasicSearchResultList";

	    // An optional header, added only for the result-table URL.
	    String header = (String) settingMap.get("header");	    
	    
	    // The registered suite is passed as suiteKey.
	    String suiteKey = registeredSuite;
		    
	    // The page the chosen object is submitted to.
	    String submitURL = (String) settingMap.get("SubmitURL");
	    if(submitURL == null || submitURL.length() == 0)
	    	submitURL = "../components/zymCommonSelectObject.jsp";
	    
		// Used by the result-table URL: inquiry beats program, and program beats the default
		// search program.
		String inquiry = (String) settingMap.get("inquiry");
		
	    // "sProgram" names the program that lists results when no inquiry is set.
	    String program = (String) settingMap.get("sProgram");
	    
	    String formName = (String) settingMap.get("formName");
	    String frameName = (String) settingMap.get("frameName");
	    String searchPage = (String) settingMap.get("searchPage");
	    String searchResourceFile = (String) settingMap.get("searchResourceFile");	    	    

	    String searchType = (String) settingMap.get("searchType");	    	    
	    String searchDisplayType = (String) settingMap.get("searchDisplayType");	    	    
	    String searchState = (String) settingMap.get("searchState");	    	    
	    String searchProgram = (String) settingMap.get("searchProgram");	    	    	    
	    String searchParam = (String) settingMap.get("searchParam");	    	    	    	    
	    String searchCommand = (String) settingMap.get("searchcommand");	
		String subHeader = (String) settingMap.get("subHeader");
	    // A generic search command is used when none is configured.
	    if(searchCommand == null || searchCommand.length() == 0)
	    	searchCommand = "zymSearchGenericCommand";//Generic one for search	    		    
	    
	    String searchCondition = (String) settingMap.get("searchCondition");	    	    	    	    	    	    
	    // Optional flags copied into the URL only when non-empty.
	    String allowDuplicateConnection = (String) settingMap.get("allowDuplicateConnection");
	    String selection = (String) settingMap.get("selection"); 
       // "true" (any case) adds a clear link to each widget.
       String showClearButtonStr = (String) settingMap.get("Show Clear Button");
       String sortBy = (String) settingMap.get("sortBy");
       String sortDirection = (String) settingMap.get("sortDirection");
       String generalFunctionConfig = (String) settingMap.get("generalFunctionConfig");
	    
	   // Extra parameters taken from a resource file, computed once for all rows.
	   String additionalSearchParam = "";
	   // Needs both searchPage and searchResourceFile; it reads the key
	   // "<searchPage>.additionalSearchParam".
	   if(searchPage!=null && searchPage.length() > 0 && searchResourceFile != null && searchResourceFile.length() > 0 )
	   {
	      	additionalSearchParam = EnoviaResourceBundle.getProperty(context, searchResourceFile, context.getLocale(), searchPage +".additionalSearchParam");	      	
	   }	   	   
	   // One output per value; sfieldValues decides the count.
	   for(int i=0; i<sfieldValues.length; i++){
		   // Rows flagged "readonly" show the HTML-escaped value and a hidden input with the
		   // selected id.
		   if( rdOnlyMap!=null && ((String)rdOnlyMap.get(oids[i])).equalsIgnoreCase("readonly") )
		   {
			   // The id is not escaped; only the visible value is.
			   retValue.add(EscapeChars.forHTML(sfieldValues[i])+"<input type=\"hidden\" name=\"" + fieldName + (isUsingIndex ? Integer.toString(i) : "" ) + "\" value=\"" + sfieldIds[i] + "\" />");
		   } else {
		    
		    // The URL is rebuilt for each row, since the row index may be part of it.
		    StringBuilder strURLBuffer = new StringBuilder();
	    	// Common search opens emxCommonSearch.jsp with formName as its first parameter.
	    	if (isUsingCommonSearch) {
				strURLBuffer.append("../components/emxCommonSearch.jsp?formName=");
			} else {
			    // Otherwise a table page lists the search results, with mass promote/demote off
			    // and a cancel button.
			    strURLBuffer.append("../common/emxTable.jsp?massPromoteDemote=false&CancelButton=true");
		          // The CustomerChoices field gets a "Done" submit label instead of the default.
		          if(fieldName!=null && fieldName.length()>0 && fieldName.equals("CustomerChoices")) 
		          {
		        	strURLBuffer.append("&SubmitLabel=");
		        	strURLBuffer.append("emxCommonButton.Done"); 
		          }
				// The result table name, defaulted above.
				strURLBuffer.append("&table=");
	            strURLBuffer.append(table);
	            // Sorting is added only when both the column and the direction are set.
	            if(sortBy != null && sortBy.length() > 0 && sortDirection != null && sortDirection.length() > 0)
	            {
					strURLBuffer.append("&sortColumnName=");
					strURLBuffer.append(sortBy);
					strURLBuffer.append("&sortDirection=");
					strURLBuffer.append(sortDirection);
	            }
	            // Result source: inquiry first, then program, then the default search program.
	            if (inquiry != null && inquiry.length() > 0)
	            {
	              strURLBuffer.append("&inquiry=");
	              strURLBuffer.append(inquiry);
	            }
	            else if (program != null && program.length() > 0)
	            {
	              strURLBuffer.append("&program=");
	              strURLBuffer.append(program);
	            }         
		      else
		      {
		          // Used when neither an inquiry nor a program is configured.
		          strURLBuffer.append("&program=zymSearch:getSearchResult");
		      }
				
			    // Optional header and sub-header for the result page.
			    if(header != null && header.length() > 0){
					strURLBuffer.append("&header=");
					strURLBuffer.append(header);
			    }
				
			    if(subHeader != null && subHeader.length() > 0){
					strURLBuffer.append("&subHeader=");
					strURLBuffer.append(subHeader);
			    }

				// Both branches end in a formName parameter, so the shared tail appends the form
				// name right after it.
				strURLBuffer.append("&formName=");
			}
	    	
			// Values are appended as they are; an unset setting such as frameName appends the text
			// "null".
			strURLBuffer.append(formName);

			strURLBuffer.append("&frameName=");
			strURLBuffer.append(frameName);

			// Chooser mode tells the search page that an object is being picked, not browsed.
			strURLBuffer.append("&searchmode=chooser&suiteKey=");

			strURLBuffer.append(suiteKey);

			// Fixed chooser menu for every widget.
			strURLBuffer.append("&searchmenu=zymSearchAddExistingChooserMenu");

			// The configured or default search command.
			strURLBuffer.append("&searchcommand=");
			strURLBuffer.append(searchCommand);

			// The searchType setting is always appended, even when unset.
			strURLBuffer.append("&searchType=");
			strURLBuffer.append(searchType);	    				    	    

			// The following parameters are appended only when set.
			if(searchDisplayType != null && searchDisplayType.length() > 0){
				strURLBuffer.append("&searchDisplayType=");
				strURLBuffer.append(searchDisplayType);
			}

			if(searchState != null && searchState.length() > 0){
				strURLBuffer.append("&searchState=");
				strURLBuffer.append(searchState);			    	    	
			}

			if(searchProgram != null && searchProgram.length() > 0){
				strURLBuffer.append("&searchProgram=");
				strURLBuffer.append(searchProgram);					    	    	
			}
			
		    if(searchParam != null && searchParam.length() > 0){
		    	strURLBuffer.append("&searchParam=");
		    	strURLBuffer.append(searchParam);												
			}	    
		    
			if(searchCondition != null && searchCondition.length() > 0){
				strURLBuffer.append("&searchCondition=");
				strURLBuffer.append(searchCondition);															
			}	    

			if(allowDuplicateConnection != null && allowDuplicateConnection.length() > 0){
				strURLBuffer.append("&allowDuplicateConnection=");
				strURLBuffer.append(allowDuplicateConnection);						
			}	    	
			
			// Appended raw, so the setting must carry its own leading "&".
			if(generalFunctionConfig != null && generalFunctionConfig.length() > 0){
				strURLBuffer.append(generalFunctionConfig);						
			}
			// Default single selection.
			if(selection != null && selection.length() > 0){
				strURLBuffer.append("&selection=");
				strURLBuffer.append(selection);						
			} else{
				// Single selection is the default when "selection" is unset.
				strURLBuffer.append("&selection=single");			
			}
			
			// Target page for the chosen object.
			strURLBuffer.append("&SubmitURL=");
			strURLBuffer.append(submitURL);					
			    	
			strURLBuffer.append("&searchPage=");
			strURLBuffer.append(searchPage);						
			    	
			strURLBuffer.append("&searchResourceFile=");
			strURLBuffer.append(searchResourceFile);									
			// The row index lets the selection land in the right row's field.
			if(isUsingIndex){
				strURLBuffer.append("&searchRowIndex=");
				strURLBuffer.append(i);		    	    				    	    
			}
			
			// The snippet renders the text field, the hidden id, the Browse button and the
			// optional clear link.
			CustomSearchSnippet clSearch= new CustomSearchSnippet();
			
			// The indexed name matches the "fieldName" + i names used elsewhere in the table.
			if (isUsingIndex) {
				clSearch.setName(fieldName+Integer.toString(i));
			} else {
				clSearch.setName(fieldName);
			}
			// Visible value, selected id, row object id and row connection id for this widget.
			clSearch.setValue(sfieldValues[i]);
			clSearch.setOID(sfieldIds[i]);
			clSearch.setObjectID(oids[i]);
			clSearch.setRelID(sRelIds[i]);
			
			// The "On Change Handler" setting, when present, is wired to the widget.
			String onChange = (String) settingMap.get(SETTING_ON_CHANGE_HANDLER);
			if(onChange!=null && onChange.length()>0)
			{
				clSearch.setOnChange(onChange);
			}

			// additionalSearchParam may be a format string.
			if(additionalSearchParam != null && additionalSearchParam.length() > 0){
				String additionalparfieldAts;
				if(isUsingIndex){
					// With row indexes it is formatted with the row number; e.g. "ref%d" becomes
					// "ref2" for row 2.
					additionalparfieldAts = String.format(additionalSearchParam, Integer.valueOf(i));
				} else {
					additionalparfieldAts = additionalSearchParam;
				}		
				// The form name and parameter string are handed to the snippet as a reference
				// column.
				clSearch.setReferenceColName(formName, additionalparfieldAts);
			}

			// The fully built URL is set last, after all parameters.
			clSearch.setUrl(strURLBuffer.toString());
			
			// Adds a clear link only for "true".
			if (Boolean.parseBoolean(showClearButtonStr)) {
				clSearch.setShowClearLink(true);
			}
			// The snippet's HTML is the cell or field output.
			retValue.add(clSearch.toString());
		    }
	   }
	  
	  // Same order as the input arrays.
	  return retValue;
	}

	/**
 	 * Retrieves a checkbox per table row for an attribute with the values 1/0
 	 * @param context
 	 * @param args
 	 * @return HTML strings
 	 * @throws Exception
 	 */
	public static Vector<String> getAttributeCheckboxForOneZeroBooleanHTML(Context context, String[] args) throws Exception {

	    // Expects objectList, optional paramList, and fieldMap or columnMap.
	    Map programMap = (Map)JPO.unpackArgs( args );
		MapList objectList = (MapList )programMap.get("objectList");

	    // One checkbox per row.
	    int iLen = objectList.size();

	    Vector<String> retValue = new Vector<String>(iLen);
	    boolean bTreeMode = false;
	    
    	Map fieldMap = null;
    	// editTableMode "true" enables the checkboxes; otherwise they are rendered disabled.
    	if (programMap.containsKey("paramList")) 
    	{
    		Map paramList   = (Map)programMap.get("paramList");  
    		String tableMode = (String)paramList.get("editTableMode");
    		bTreeMode = Boolean.parseBoolean(tableMode);
    	}

    	// fieldMap is preferred; without either map, the vector is empty.
    	if (programMap.containsKey("fieldMap"))
          fieldMap = (Map) programMap.get("fieldMap");
        else if (programMap.containsKey("columnMap"))        
          fieldMap = (Map) programMap.get("columnMap");
        else
          return retValue;
        
    	// Failures in the row loop are logged and rethrown with only the message kept.
    	try{
    		String sAttrSymbName = "";
    		String sAttrName = "";
    		
    		Map settings = null;
    		if (fieldMap.containsKey("settings"))
    			settings = (Map)fieldMap.get("settings");
    		else 
    			return retValue;

    		// "Admin Type" names the attribute holding 1 or 0.
    		if(settings.containsKey("Admin Type"))
    		{
    			sAttrSymbName = (String)settings.get("Admin Type");
    			sAttrName = PropertyUtil.getSchemaProperty(context,sAttrSymbName);
    		}

    		String sAttributeValue = "";
    		// One read per row via getAttributeValue.
    		for(int i=0; i<iLen; i++){
    			String sObjectId = (String)((Map)objectList.get(i)).get( DomainConstants.SELECT_ID);
    			DomainObject dObject = DomainObject.newInstance(context,sObjectId);
    			// Rows must carry SELECT_ID.
    			sAttributeValue = dObject.getAttributeValue(context,sAttrName);

    			// An empty stored value counts as "0".
    			if(sAttributeValue.length()==0)
    			{	sAttributeValue = "0";	}

    			// Checkbox named with the field name plus the row index, with value "1". The
    			// snippet also receives the stored value.
    			InputWithOldValueSnippet ireSnippet = new InputWithOldValueSnippet<>(
    					"checkbox", (String) fieldMap.get("name")+Integer.toString(i), "1", sAttributeValue, false);
    			// The raw input element is adjusted after the snippet is built.
    			input inp = (input)ireSnippet.getInput();
    			// Checked only for exactly "1".
    			inp.setChecked("1".equals(sAttributeValue));
    			// Disabled outside edit mode, so view mode shows the state without allowing
    			// changes.
    			inp.setDisabled(!bTreeMode);

    			retValue.add(ireSnippet.toString());
    		}
    	}
        catch (Exception e) 
        {
          // The original stack trace survives only in the log, because the rethrown Exception
          // carries only the message.
          LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
          
          throw new Exception(e.getMessage());
        }
    	return retValue;
    }
	
    
	/**
 	 * Retrieves a Yes/No combobox per table row for an attribute with the values 1/0
 	 * @param context
 	 * @param args
 	 * @return HTML strings, or Yes/No outside edit mode
 	 * @throws Exception
 	 */
	public static Vector<String> getAttributeComboboxForOneZeroBooleanHTML(Context context, String[] args)throws Exception {

	    // Same inputs as the checkbox variant.
	    Map programMap = (Map)JPO.unpackArgs( args );
		MapList objectList = (MapList )programMap.get("objectList");

	    int iLen = objectList.size();
	    Vector<String> retValue = new Vector<String>(iLen);
	    boolean bTreeMode = false;
	    
    	Map fieldMap = null;
    	// editTableMode "true" switches from text to selects.
    	if (programMap.containsKey("paramList")) 
    	{
    		Map paramList   = (Map)programMap.get("paramList");  
    		String tableMode = (String)paramList.get("editTableMode");
    		bTreeMode = Boolean.parseBoolean(tableMode);
    	}

    	if (programMap.containsKey("fieldMap"))
          fieldMap = (Map) programMap.get("fieldMap");
        else if (programMap.containsKey("columnMap"))        
          fieldMap = (Map) programMap.get("columnMap");
        else
          return retValue;
        
    	try{
    		String sAttrSymbName = "";
    		String sAttrName = "";
    		
    		Map settings = null;
    		if (fieldMap.containsKey("settings"))
    			settings = (Map)fieldMap.get("settings");
    		else 
    			return retValue;

    		if(settings.containsKey("Admin Type"))
    		{
    			sAttrSymbName = (String)settings.get("Admin Type");
    			sAttrName = PropertyUtil.getSchemaProperty(context,sAttrSymbName);
    		}

    		String sAttributeValue = "";
    		
    		String sObjectId = "", sName ="", language = "";
    		boolean isEqualToOne = false;    

    		// Edit mode renders one Yes/No select per row.
    		if (bTreeMode) {
    			for(int i=0; i<iLen; i++){
    				// Rows are read by the literal key "id".
    				sObjectId = (String) (((Map) objectList.get(i)).get("id"));
    				DomainObject dObject = DomainObject.newInstance(context,sObjectId);
    				sAttributeValue = dObject.getAttributeValue(context,sAttrName);

    				// Empty counts as "0".
    				if(sAttributeValue.length()==0)
    				{	sAttributeValue = "0";	}
    				sName = (String) fieldMap.get("name");    	

    				// "1" (any case) is Yes; anything else is No.
    				isEqualToOne = sAttributeValue.equalsIgnoreCase("1");

    				// The select's name is built by HTMLSnippet from the field name and the row
    				// index.
    				select select = HTMLSnippet.createSelectTag(sName, i);

    				// The session language is passed but, as the resource helper is implemented,
    				// the running context's locale decides the labels.
    				language = (context.getSession().getLanguage());
    				// Options post "1" and "0" while showing localized labels; exactly one is
    				// selected.
    				select.addElement(HTMLSnippet.createOptionTag("1", getI18nFrameworkStringResource("emxFramework.Range.Regression.Yes",language), isEqualToOne));
    				select.addElement(HTMLSnippet.createOptionTag("0", getI18nFrameworkStringResource("emxFramework.Range.Regression.No",language) , !isEqualToOne));

    				HTMLSnippet ireSnippet = new HTMLSnippet(select);  

    				retValue.add(ireSnippet.toString());
    			}
    		}
    		else{
    			// View mode shows unlocalized "Yes" or "No".
    			for(int i=0; i<iLen; i++){
    				sObjectId = (String) (((Map) objectList.get(i)).get("id"));
    				DomainObject dObject = DomainObject.newInstance(context,sObjectId);
    				sAttributeValue = dObject.getAttributeValue(context,sAttrName);

    				if(sAttributeValue.length()==0)
    				{	sAttributeValue = "0";	}

    				// Same "1" test as the edit branch.
    				isEqualToOne = sAttributeValue.equalsIgnoreCase("1");
    				// Literal English text, unlike the localized options above.
    				retValue.add(isEqualToOne ? "Yes" : "No");
    			}
    		}
    	}
        catch (Exception e) 
        {
          LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
          
          throw new Exception(e.getMessage());
        }
    	return retValue;
    }

    /**
     * Updates the connection named by the column expression of a field
     * to the object chosen as new value.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            arguments passed in to the JPO by the Edit widget.
     * @throws Exception
     *            if the operation fails.
     */
	public static void updateBusinessObjectConnection(Context context, String[] args) throws Exception {
		// Edit callback that reconnects the form object to the newly chosen object.
		Map argsMap = (Map) JPO.unpackArgs(args);
		Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);
		Map paramList = (Map) argsMap.get("paramMap");

		/* column expression */
		String strExpression = (String) columnMap.get("expression_businessobject");
		// A relationship expression is used when the column has no business object expression.
		if (strExpression==null) {
			strExpression = (String) columnMap.get("expression_relationship");
		}

		// A missing or empty expression changes nothing.
		if (strExpression != null && strExpression.length() > 0) {
			/* fetching relationship name, from square brackets */
			int indexOfStartingBracket = strExpression.indexOf("[");
			// The relationship name is the text between the first "[" and the first "]".
			int indexOfEndingBracket = strExpression.indexOf("]");
			// For example, "from[Supplier].to.name" gives "Supplier", and the ".to" right after
			// "]" sets toSide true.
			String symRel = strExpression.substring(indexOfStartingBracket + 1, indexOfEndingBracket);
			/* TRUE if the expression selects the 'to' side */
			boolean toSide = strExpression.substring(indexOfEndingBracket + 1).startsWith(".to");

			// The object to reconnect and the id of the chosen object.
			String objectId = (String) paramList.get("objectId");
			String newValue = (String) paramList.get("New Value");
			// The bracket content is mapped to its admin alias before the connection is updated.
			String alias = FrameworkUtil.getAliasForAdmin(
					context, "relationship", symRel, true);
			// ConnectionHelper receives the side flag so it knows which end of the connection
			// changes.
			ConnectionHelper.updateConnection(context, objectId, alias, newValue, toSide);
		}
	}
	
    /**
     * Notifies the owners of the objects related to the source object.
     * 
     * @param context the eMatrix <code>Context</code> object.
     * @param vc the source object
     * @param strRelPattern - symbolic name of the relationship to the related objects
     * @param strTypePattern - symbolic name of the type of the related objects
     * @param bGetChild - if true, the related objects are on the from side
     * @param strNotificationType - type of the notification
     * @param notifyAttrNames - names of the notification attributes
     * @param notifyAttrValues - values of the notification attributes
     * @param template - message; &lt;SOURCE_NAME&gt; and &lt;TARGET_NAME&gt; are replaced by the object names
     * @param notifyMessageAttrName - names of the message arguments
     * @param notifyMessageAttrValue - values of the message arguments
     * @throws Exception
     */    
    public static void notifyRelatedRecordOwner(Context context,
            DomainObject vc,
            String strRelPattern, 
            String strTypePattern,
            boolean bGetChild,
            String strNotificationType,
            String[] notifyAttrNames,
            String[] notifyAttrValues,
            String template,
            String[] notifyMessageAttrName,
            String[] notifyMessageAttrValue) throws Exception {

		// The sender company is the current person's company, resolved once for all notifications.
		String strVCOwnerCompany = Person.getPerson(context).getCompany(context).getName();

		// <SOURCE_NAME> is replaced once here; <TARGET_NAME> is left for the per-target overload
		// to fill.
		String strSourceMessage = template.replace("<SOURCE_NAME>", vc.getInfo(context, "name"));

        // bGetChild true follows connections from the source (getFrom); false follows connections
        // to it. Only direct neighbours are visited.
        MapList ml = vc.getRelatedObjects(context,
        		PropertyUtil.getSchemaProperty(context, strRelPattern),
                PropertyUtil.getSchemaProperty(context, strTypePattern),
                SelectsStringListHelper.getOIDObjectSelectList(),
                SelectsStringListHelper.getEmptySelectList(), //Connection selects
                !bGetChild, //getTo
                bGetChild, //getFrom
                (short)1, //recurse level
                "", //object WHERE
                "", //Relationship WHERE
                0
                );

        // Each related object is notified separately, one owner lookup per target.
        int cnt = ml.size();
        for(int i=0;i<cnt; i++){
	        // The partly filled message goes to every target.
	        notifyRelatedRecordOwner(context,
	                (String) ((Map) ml.get(i)).get("id"),
	                strNotificationType,
			        notifyAttrNames,
			        notifyAttrValues,
					strSourceMessage,
	                notifyMessageAttrName,
	                notifyMessageAttrValue,
	                strVCOwnerCompany);
        }
    }

    /**
     * Unwraps the wrapper's domain object and delegates with all arguments unchanged.
     */
    public static void notifyRelatedRecordOwner(Context context,
    										    AbstractWrapperObject awo,
									            String strRelPattern, 
									            String strTypePattern,
									            boolean bGetChild,
									            String strNotificationType,
									            String[] notifyAttrNames,
									            String[] notifyAttrValues,
									            String template,
									            String[] notifyMessageAttrName,
									            String[] notifyMessageAttrValue) throws Exception {

        // The wrapper must hold a domain object, or the delegate fails.
        notifyRelatedRecordOwner(context, awo.getDomainObject(), strRelPattern, strTypePattern, bGetChild, strNotificationType, notifyAttrNames, notifyAttrValues, template, notifyMessageAttrName, notifyMessageAttrValue);
   	
    }


    /**
     * Notifies the owners of a target object.
     * 
     * @param context the eMatrix <code>Context</code> object.
     * @param strTargetObjectId - id of the target object
     * @param strNotificationType - type of the notification
     * @param notifyAttrNames - names of the notification attributes
     * @param notifyAttrValues - values of the notification attributes
     * @param template - message; &lt;TARGET_NAME&gt; is replaced by the target name
     * @param notifyMessageAttrName - names of the message arguments
     * @param notifyMessageAttrValue - values of the message arguments
     * @param strVCOwnerCompany - company of the sender
     * @throws Exception
     */
    public static void notifyRelatedRecordOwner(Context context, String strTargetObjectId,  
            String strNotificationType,
            String[] notifyAttrNames,
            String[] notifyAttrValues,
            String template,
            String[] notifyMessageAttrName,
            String[] notifyMessageAttrValue,
            String strVCOwnerCompany) throws Exception
    {
    	
    	// Target of one notification; its owner data decides the recipients.
    	DomainObject domTarget = DomainObject.newInstance(context, strTargetObjectId);
    	// remember if the object is open.
    	boolean bTargetOpen = domTarget.openObject(context);
    	
    	//Send notification to Owner and CoOwner
        Map targetData = domTarget.getInfo(context, getNotifySelects());
    	String strTargetMessage = template.replace("<TARGET_NAME>", domTarget.getInfo(context, "name"));
        // Owner, co-owners, the owner's kind (person, role or group) and the supplier response are
        // read in one select call.
        String strVCOwner = (String)targetData.get("owner");
        String strVCCoOwners = (String)targetData.get(UtilConstants.SELECT_CO_OWNER);
        String strOwnerIsPerson = (String)targetData.get("owner.isaperson");
        String strOwnerIsRole = (String)targetData.get("owner.isarole");
        String strOwnerIsGroup = (String)targetData.get("owner.isagroup");
        String strSupplier = (String)targetData.get(UtilConstants.SELECT_SUPPLIER_RESPONSE);

        // MultipleOwner receives all recipient data and sends the notification.
        MultipleOwner objMulipleOwner = new MultipleOwner(domTarget);
        // The sender company, the owner data and the message argument pairs are passed through
        // unchanged.
        objMulipleOwner.notifyOwners(context, strNotificationType, notifyAttrNames, 
        		notifyAttrValues, strTargetMessage, notifyMessageAttrName, notifyMessageAttrValue, 
        		strVCOwnerCompany, strVCOwner, strVCCoOwners, strOwnerIsPerson, strOwnerIsRole, strOwnerIsGroup, strSupplier);
        
    	// close target if we opened it.
    	domTarget.closeObject(context, bTargetOpen);    
    }    
    
    /**
     * get the object selects used to get the target's properties.
     * @return an unmodifiable list of selects
     */
     private synchronized static StringList getNotifySelects() {
                // A fresh list on each call; an unmodifiable copy is returned so callers cannot
                // alter it.
                StringList objectSelects = new StringList();
                objectSelects.add( "name" );
                objectSelects.add( "owner" );
                objectSelects.add( UtilConstants.SELECT_CO_OWNER );
                objectSelects.add( "owner.isaperson" );
                objectSelects.add( "owner.isagroup" );
                objectSelects.add( "owner.isarole" );
                objectSelects.add( UtilConstants.SELECT_SUPPLIER_RESPONSE);

    	 // The seven selects match the keys read in notifyRelatedRecordOwner.
    	 return objectSelects.unmodifiableCopy();
      }

    /**
     * No instances; every member is static.
     */
    private UtilHelper() {
      // Hide the constructor
    }

	/**
	 * Retrieves a checkbox for the attribute named by the field expression, checked
	 * when the "default" setting is "1" or "TRUE".
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds the following input arguments: fieldMap
	 * @return HTML input element(type checkbox)
	 * @throws Exception
	 *             if operation fails
	 */
	public static String getAttributeCheckboxBooleanHTML( Context context, String args[] ) throws Exception {
		// Builds a single checkbox from the field's attribute expression and its "default"
		// setting.
		try{
	      // Only fieldMap is read, so this serves newer form UIs.
	      HashMap mpColumn = (HashMap) ((HashMap)JPO.unpackArgs( args )).get("fieldMap");
	      HashMap settings = (HashMap)mpColumn.get("settings");
	  	  // The setting must be present; an empty value means unchecked.
	  	  String sDefaultValue = (String)settings.get("default");  
		  // The expression must have the exact form attribute[...].
		  String strObjectExpr = (String) mpColumn.get("expression_businessobject");	 
		  // strip "attribute[" and "]"
		  String sAttrSymbName = strObjectExpr.substring( Integer.parseInt("10"), strObjectExpr.length() - 1 );
		  // An empty default becomes "0".
		  if(sDefaultValue.length()==0)
		  {		 
			  sDefaultValue = "0";	
		  }
		  // The checkbox is named by the attribute text from the expression and posts "1" when
		  // checked.
		  InputWithOldValueSnippet ireSnippet = new InputWithOldValueSnippet<>(
				    "checkbox", sAttrSymbName, "1", sDefaultValue, false);
				input inp = (input)ireSnippet.getInput();
				// Checked for "1", or for "true" in any case.
				inp.setChecked(sDefaultValue.equals("1") || Boolean.parseBoolean(sDefaultValue));

				return ireSnippet.toString();
	
		}
		 catch (Exception e) 
        {
          // Errors are logged and rethrown as a new Exception carrying only the message.
          LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
          
          throw new Exception(e.getMessage());
        }
	}

	/**
	 * Retrieves a checkbox for a boolean attribute when editing an editable field,
	 * otherwise the value in the "Display Format" setting (TRUE_FALSE, Yes_No or 1_0).
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds the following input arguments: paramMap and the field map
	 * @return HTML string checkbox or display value
	 * @throws Exception
	 *             if operation fails
	 */
	public static String getDisplayStringBooleanCheckboxHTMLOutput(Context context, String[] args) throws Exception {

		// paramMap supplies the object id.
		Map programMap = (Map) JPO.unpackArgs(args);
		Map requestMap = (Map) programMap.get("paramMap");
		// The settings come from the field or column map.
		Map settingsMap = ArgsExtractHelper.getSettingMap(programMap);
		String sAttrSymbName = (String) settingsMap.get("Admin Type");
		// "Admin Type" names the boolean attribute.
		String sAttrName = PropertyUtil.getSchemaProperty(context, sAttrSymbName);

		String attrValue = "";
		
		// The form's object is read once.
		DomainObject domain = DomainObject.newInstance(context, (String) requestMap.get("objectId"));
		// The attribute map shows whether the object carries the attribute itself.
		Map attsMap = domain.getAttributeMap(context);
		Map columnMap = ArgsExtractHelper.getColumnMap(programMap);
		String exprAttrName = "";
		
		if (attsMap.containsKey(sAttrName)){
			
		       // The attribute is read directly when the object has it.
		       attrValue = domain.getAttributeValue(context, sAttrName);
		}else{

			// Otherwise the column's expression is used, e.g. an attribute reached through a
			// relationship.
			if(columnMap.containsKey("expression_businessobject"))
			exprAttrName = (String)columnMap.get("expression_businessobject");
		    else if(columnMap.containsKey("expression_relationship"))
			exprAttrName = (String)columnMap.get("expression_relationship");

		       // An empty expression leads to getInfo with "".
		       attrValue = domain.getInfo(context, exprAttrName);
		}

		// Default display format when the setting is absent.
		String display_format = "TRUE_FALSE";
		if(settingsMap.containsKey("Display Format")) display_format = (String)settingsMap.get("Display Format");
		
		// The checkbox appears only while the form is being edited.
		boolean isEdit = AccessProgramHelper.isEditingForm(context, args);
		// Only "true" (any case) counts as checked, so "1" or "Yes" show as false.
		boolean bValue = Boolean.parseBoolean(attrValue);
		
       	// The field's own "Editable" setting must also be "true".
       	String isTableChecked = (String)settingsMap.get("Editable");
       	boolean isTableEditable = Boolean.parseBoolean(isTableChecked);
       	
		// Both conditions must hold; otherwise the display text is returned.
		if (isEdit && isTableEditable) {
			// Posts "TRUE" when checked.
			InputWithOldValueSnippet ireSnippet = new InputWithOldValueSnippet<>(
					"checkbox", (String) columnMap.get("name"), "TRUE", attrValue, false);

			input inp = (input) ireSnippet.getInput();
			inp.setChecked(bValue);
			return ireSnippet.toString();

		} 
		else {

			// An unknown Display Format returns "".
			String str = "";
			
			// Format names are compared case-insensitively.
			if (display_format.equalsIgnoreCase("TRUE_FALSE")) {

				str = bValue ? "TRUE" : "FALSE";
				
			} else if (display_format.equalsIgnoreCase("Yes_No")) {

				// Yes/No labels are localized through the resource manager.
				str = ResourceManager.getI18nString(context, (bValue ? "emxSourcingAccelerator.Common.Yes" : "emxSourcingAccelerator.Common.No"));

			} else if (display_format.equalsIgnoreCase("1_0")) {

				// 1/0 form, derived from the boolean test above.
				str = bValue ? "1" : "0";
			}
			
			return str;

		}

	}
	
	/**
	 * Updates the value of the boolean attribute of a DisplayStringBooleanCheckbox field;
	 * an empty value is saved as FALSE.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds the following input arguments: paramMap and the field map
	 * @return 0
	 * @throws Exception
	 *             if operation fails
	 */
	public static int updateDisplayStringBooleanCheckbox(Context context, String[] args) throws Exception {
		// Save callback for getDisplayStringBooleanCheckboxHTMLOutput fields.
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramMap = (HashMap) programMap.get("paramMap");

		String objectId = (String)paramMap.get("objectId");
		String value = (String)paramMap.get("New Value");
		
		// An empty or null value is saved as "FALSE"; "TRUE" stays as it is.
		if(value==null || value.length()==0)
		{			
			value ="FALSE";
		}

		// The attribute comes from "Admin Type".
		Map settingsMap = ArgsExtractHelper.getSettingMap(programMap);
		String sAttrSymbName = (String) settingsMap.get("Admin Type");
		
		String attrName = PropertyUtil.getSchemaProperty(context, sAttrSymbName);

		DomainObject dobj = DomainObject.newInstance(context,objectId);
		// The current value is read to skip needless writes.
		String attrValue = dobj.getAttributeValue(context, attrName);
		
		// Prevent the unnecessary edit		
		if(!attrValue.equalsIgnoreCase(value)){
			// The comparison ignores case, so "true" against a stored "TRUE" writes nothing.
			dobj.setAttributeValue(context, attrName, value);
		}
		
		return 0;
	}

    /**
     * Searches Tariff Code objects, optionally filtered by quota category.
     * @param context the current Session information
     * @param args search arguments: name at index 2, vault at 3, where expressions at 4 and 5,
     *          quota category at 7 and query limit at 8
     * @return the ids of the objects found
     * @throws Exception if the operation fails
     */

	public static MapList searchTariffCodeSearchResultWithQuotaCategory(
			Context context, String[] args) throws Exception {
		// Tariff Code objects, searched with subtypes.
		String objectType = PropertyUtil.getSchemaProperty(context,
				"type_TariffCode");

		// Positions follow the INDEX_* constants: name 2, vault 3, base where 4, extra where 5,
		// quota category 7, limit 8.
		String objectName = args[2];
		String vault = args[3];
		String whereExprFoundation = args[4];
		String whereExprExtra = args[5];
		// The optional quota category filters by the name of the connected quota category object.
		String quotaCategory = args[7];
		String queryLimit = args[8];

		MapList mlResults = new MapList();
		String where = "";
		// The quota condition is built only for a non-empty category.
		if (quotaCategory != null && quotaCategory.length() != 0)
			where = "relationship[Tariff Code Quota Category].to.name == \""
					+ quotaCategory + "\"";
		// Parts are joined with "&&". For example, base "A", quota "Q" and extra "B" give: A &&
		// (relationship[Tariff Code Quota Category].to.name == "Q") && (B). The base part is not
		// parenthesized.
		StringBuilder sbWhere = new StringBuilder();
		if (whereExprFoundation != null && whereExprFoundation.length() > 0)
			sbWhere.append(whereExprFoundation);
		// "&&" is added only when something precedes it.
		if (where != null && where.length() != 0) {
			if (sbWhere.length() > 0)
				sbWhere.append(" && ");
			sbWhere.append("(").append(where).append(")");
		}
		// The extra where is parenthesized like the quota condition.
		if (whereExprExtra != null && whereExprExtra.length() > 0) {
			if (sbWhere.length() > 0)
				sbWhere.append(" && ");
			sbWhere.append("(").append(whereExprExtra).append(")");
		}

		// Only ids are returned.
		StringList slSelects = new StringList();
		slSelects.addElement(DomainConstants.SELECT_ID);
		// The limit must parse as a short (at most 32767), otherwise NumberFormatException is
		// thrown.
		short sQueryLimit = Short.parseShort(queryLimit);

		// Revision and owner are wildcards, subtypes are expanded, and the result is capped at the
		// limit.
		mlResults = DomainObject.findObjects(context, objectType, objectName,
				"*", "*", vault, sbWhere.toString(), "", true, slSelects,
				sQueryLimit);
		return mlResults;
	}
	
	/**
	 * Get the value of a target field of an object, following the relationships of the field expression.
	 * @param context the current Session information
	 * @param domObj - the object the field expression starts from
	 * @param obs - field definition: at index 1 the expression (or a literal value between "&lt;&lt;" and "&gt;&gt;"),
	 *          at index 2 the default value, from index 3 pairs of object and relationship where expressions
	 * @param bfromField - if true, the relationships of the expression are followed
	 * @return the field value, or the default value when none is found
	 * @throws Exception if the operation fails
	 */

		public static String getSelectedDomainObjectTargetFieldValue(Context context, DomainObject domObj, String[] obs, boolean bfromField) throws Exception {	
			
			// Starts empty, so an absent expression falls through to the default value.
			String fieldValue = "";

			// obs[1] holds the expression or a literal; obs[2] the default value; obs[3] onwards
			// object/relationship where pairs, one pair per hop.
			if (obs.length >= 2 && obs[1] != null && obs[1].length() > 0){
			        // A value wrapped in "<<" and ">>" is a literal. "<<N/A>>" yields "N/A"
			        // without any select.
			        if (obs[1].startsWith("<<") && obs[1].endsWith(">>")){
			        	// Strips two characters from each end.
			        	fieldValue = obs[1].substring(2, obs[1].length()-2);
			        } 
			        else
			        {
			        // The relationship hops are detected on the original symbolic expression by
			        // the "relationship_" prefix.
			        int index = obs[1].indexOf("relationship_");
			        // Symbolic names are replaced before the hops are walked, so relationship
			        // names in fieldName are actual names.
			        String fieldName = substituteSymbolicNames(context,obs[1]);
			        // Hops are walked only when bfromField is true; otherwise the whole expression
			        // is selected directly.
			        if (index >= 0 && bfromField)//if relationship is detected, loop it until reaching the last part 
			        {
			        	// The where pair for the first hop starts at obs[3] and advances by two
			        	// per hop.
			        	int i = 3;
			        	do
			        	{
			        		// Each hop reads the first bracketed name of the remaining expression
			        		// as the relationship.
			        		String relationship = fieldName.substring(fieldName.indexOf("[")+1, fieldName.indexOf("]"));
			        		// The direction word follows the first "." after the brackets.
			        		int nPos = fieldName.indexOf(".");
			        		// For "from[A].to.from[B].to.attribute[X]" the direction text starts
			        		// with "to".
			        		String direction = fieldName.substring(nPos+1);
	
					        // "to" makes getRelatedObjects follow the connection from this object;
					        // "from" follows it towards this object.
					        boolean bTo = direction.startsWith("to");
					        boolean bFrom = direction.startsWith("from");
	
					        // Anything else stops walking, and the remaining text is selected on
					        // the current object.
					        if( !bTo && !bFrom ){
						    	break;
						    }

					        // The next "." ends the direction word.
					        int nPos2 = fieldName.indexOf( ".", nPos+1 );
					        // Drops "from[A].to." so the next pass sees "from[B].to.attribute[X]".
					        fieldName = fieldName.substring(nPos2 + 1);
	
					        String objectWhere = "";
					        String relationshipWhere = "";
			
					        // Missing where entries mean no filter for this hop.
					        if(obs.length > i)
					        {
					        	objectWhere = substituteSymbolicNames(context, obs[i]);
					        }
	
					        // The relationship where for this hop sits just after its object
					        // where.
					        if(obs.length > (i+1))
					        {
					            relationshipWhere = substituteSymbolicNames(context,obs[i+1]);
					        }
	
					        // bFrom goes to getTo and bTo to getFrom, so ".to" walks from this
					        // object to its to-side neighbour.
					        MapList items = domObj.getRelatedObjects(context, 
					               relationship, 	// relationship pattern
					               "*", 			// object pattern
					               SelectsStringListHelper.getOIDObjectSelectList(), 		// object selects
					               null, 			// relationship selects
					               bFrom,
					               bTo,
					               (short)1, 	// recursion level
					               objectWhere, relationshipWhere ,0);
	
					        // Exactly one neighbour is required; zero or several stop the walk and
					        // give no value.
					        if(items.size() != 1){
									domObj = null;
					        }
					        else{
									domObj = DomainObject.newInstance(context, (String)((Map)items.get(0)).get(DomainConstants.SELECT_ID));
					        }
	
					        // Moves to the next where pair.
					        i +=2;
					        //find the end of the current relationship
					        int endIndex = obs[1].indexOf("]", (index + "relationship_".length()));
					        //check if there is one more relationship
					        index = obs[1].indexOf("relationship_", endIndex+1);
						} while (domObj != null && index >= 0);
			            
					    // After the last hop, the remaining select is evaluated on the object
					    // reached, e.g. "attribute[X]".
					    fieldValue = domObj == null ? null : domObj.getInfo(context,fieldName);
				    } else {
					    // Without hops, the whole substituted expression is selected on the
					    // starting object.
					    fieldValue = domObj.getInfo(context,fieldName); 
				    }
	            }
			}

			// null, "", or the text "null" is replaced by obs[2], or by "" when there is no
			// default.
			if (fieldValue == null || fieldValue.length() == 0 || fieldValue.equals("null"))
			{
				fieldValue = (obs.length > 2) ? obs[2] : "";				    	
			}

	    return fieldValue;
	}
    
	
    
	/**
	 * Retrieves the HTML output of the Cost By field (% or $) in table, which is an attribute
	 * of the object or of the connection.
	 * 
	 * @param context
	 *            the current Session information
	 * @param args
	 *            arguments expected are <BR>
	 *            objectList, paramList and columnMap
	 * @return Vector of HTML strings
	 * @exception Exception
	 *                if the operation fails
	 */
	public static Vector getGenericCostByHTMLOutput( Context context, String args[] ) throws Exception
    {
		// Cost By column: editable %/$ selects in edit mode, raw symbols otherwise.
		Map programMap = (Map)JPO.unpackArgs(args);
		Map paramList = (Map)programMap.get("paramList");			
		MapList objectList = (MapList)programMap.get("objectList");
		
        // Edit mode decides between widgets and plain text.
        boolean bTreeMode = Boolean.parseBoolean((String)paramList.get("editTableMode"));
        Vector<String> vReturn = new Vector<String>(objectList.size());
        
        // Only columnMap is read here, not fieldMap.
        Map columnMap = (Map)programMap.get("columnMap");
      
        Map settings = (Map)columnMap.get("settings");
	    // All four settings are required; the percentage and amount column names are passed to the
	    // combobox builder.
	    if( !(settings.containsKey("CostBySymbolicName") && settings.containsKey("CostByColumnName") && 
	    		 							settings.containsKey("CostPercentageColumnName") && settings.containsKey("CostAmountColumnName")) ){
	    	
	    	// Fails fast with a FrameworkException naming this method.
	    	throw new FrameworkException("missing column config setting in getGenericCostByHTMLOutput.");
	    }
	    
	    // A business object expression means the Cost By attribute is on the row object; otherwise
	    // it is on the row's connection.
	    boolean booleanBO = columnMap.containsKey("expression_businessobject");
	    
	    String strCostBySymbName = (String)settings.get("CostBySymbolicName");
	    String strCostByColumnName = (String)settings.get("CostByColumnName");
	    String strPercentageColumnName = (String)settings.get("CostPercentageColumnName");
	    String strAmountColumnName = (String)settings.get("CostAmountColumnName");
	    
	    // The symbolic Cost By attribute is resolved once for all rows.
	    String strCostByAttrName = PropertyUtil.getSchemaProperty(context, strCostBySymbName);
	    String strCostByFieldName = strCostByColumnName;     
	    
        // Edit mode builds a widget per row, depending on revision and access.
        if(bTreeMode){
		    Map objMap = null;

		    for(int i=0; i<objectList.size(); i++){
		    	objMap = (Map)objectList.get(i);
		    	// Rows need SELECT_ID even in connection mode, for the revision and access checks.
		    	DomainObject domObj = DomainObject.newInstance(context, (String)objMap.get(DomainConstants.SELECT_ID));
		    	String symbol = "";
		    	
		    	// Reads the symbol from the object or from the connection given by
		    	// "id[connection]".
		    	if(booleanBO)
		    		symbol = domObj.getAttributeValue(context, strCostByAttrName); 		 
		    	else{
		            DomainRelationship domRel = DomainRelationship.newInstance(context, (String)objMap.get("id[connection]"));
		            symbol = domRel.getAttributeValue(context, strCostByAttrName);
		        }   
		        
		    	String sSymbol ="";
                // "%" and "$" map to HTML entities; any other stored value shows an empty
                // read-only field.
                if (symbol.equals(VALUE_PERCENTAGE_SIGN)) {
                	sSymbol = HTML_PERCENTAGE_SIGN;
                } else if (symbol.equals(VALUE_DOLLAR_SIGN)) {
                	sSymbol = HTML_DOLLAR_SIGN;
                }
			    
    			// Read-only text input named from the Cost By column name plus the row index.
    			input text = new input("text", strCostByFieldName+i, sSymbol);
    			text.setReadOnly(true);  

    	        // Fallback output for rows that cannot be edited.
    	        HTMLSnippet textField = new HTMLSnippet(text);
          	
        	// Non-latest revisions and users without modify access get the read-only text. Only
        	// the latest revision with modify access gets the %/$ combobox.
        	if (!domObj.isLastRevision(context))	//if it is not last version then return readonly access
    			vReturn.add(textField.toString());
        	else if (domObj.getAccessMask(context).hasModifyAccess())	//if has modify access, end user can pick value through the combobox
        		vReturn.add( getChargeByComboBoxHTMLOutput(strCostByFieldName, i, symbol, strPercentageColumnName, strAmountColumnName) );
        	else
        		vReturn.add(textField.toString());
		} 
		    
        }
        else{
		    Map objMap = null;

		    // View mode returns the raw stored symbol per row.
		    for(int i=0; i<objectList.size(); i++){
		    	objMap = (Map)objectList.get(i);
		    	String symbol = "";
		    	
		    	// Same object-or-connection choice as edit mode.
		    	if(booleanBO)
		    		symbol = DomainObject.newInstance(context, (String)objMap.get(DomainObject.SELECT_ID)).getAttributeValue(context, strCostByAttrName); 		 
		    	else{
		            DomainRelationship domRel = DomainRelationship.newInstance(context, (String)objMap.get("id[connection]"));
		            symbol = domRel.getAttributeValue(context, strCostByAttrName);
		        }    
		    	
		    	// The plain symbol, not the HTML entity.
		    	vReturn.add( symbol );   
		} 
        }
	    return vReturn;
    }
    
	/**
	 * Updates the Cost By attribute of the object or connection when updated from the Table
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object. 
	 * @param args
	 *            holds the following input arguments: paramMap and columnMap or fieldMap
	 *            
	 * @return 0
	 * @throws Exception
	 *             if operation fails
	 */
	public static int setGenericCostBy( Context context, String args[] ) throws Exception {
		  // Save callback for Cost By cells; failures are logged and wrapped.
		  try {
		    HashMap programMap = (HashMap) JPO.unpackArgs(args);

		    HashMap paramMap = (HashMap) programMap.get("paramMap");

		    // The object id, the new value and the old value come from paramMap.
		    String sCostByTargetId    = (String) paramMap.get("objectId");
		    String sCostByTargetNewValue  = (String) paramMap.get("New Value");
		    String sCostByTargetOldValue  = (String) paramMap.get("Old value");
		    // columnMap is preferred over fieldMap, the reverse of most readers in this class.
		    HashMap columnMap = null;
			//field map is available in web, table and create UI
			if (programMap.containsKey("columnMap"))
				columnMap = (HashMap<String,String>)programMap.get("columnMap");     //older UI
			else
				columnMap = (HashMap<String,String>)programMap.get("fieldMap");

			// Object expression present means the object is written; otherwise the connection is.
			boolean booleanBO = columnMap.containsKey("expression_businessobject");
		    
			HashMap settings = (HashMap)columnMap.get("settings");
			// "CostBySymbolicName" is required.
			if( settings == null || !settings.containsKey("CostBySymbolicName") ){
				throw new Exception("missing column config in setGenericCostBy");
		    }
		    
		    String strCostBySymbName = (String)settings.get("CostBySymbolicName");			
		    String strCostByAttrName = PropertyUtil.getSchemaProperty(context, strCostBySymbName);
		    
			// Unchanged values are not written.
			if (!sCostByTargetNewValue.equals(sCostByTargetOldValue)) {
				
				// The object is written with the new symbol as posted.
				if (booleanBO){

					DomainObject partsDom = DomainObject.newInstance(context, sCostByTargetId);
					partsDom.setAttributeValue(context, strCostByAttrName, sCostByTargetNewValue);				 
				} 
				else{	

					// In connection mode, paramMap must carry "relId".
					DomainRelationship domRel = DomainRelationship.newInstance(context, (String) paramMap.get("relId"));
					domRel.setAttributeValue(context, strCostByAttrName, sCostByTargetNewValue);

				}

			}
		    
		  } catch (Exception exp) {
		    // Wrapped in FrameworkException after logging.
		    LogUtil.error(UtilConstants.PACKAGE_NAME, exp.toString(), exp);
		    throw new FrameworkException(exp);
		  }
		  return 0;
		}

	
   /**
	 * Updates a numeric attribute of the object or connection when updated from the Table
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object. 
	 * @param args
	 *            holds the following input arguments: paramMap and columnMap or fieldMap
	 *            
	 * @return 0
	 * @throws Exception
	 *             if operation fails
	 */
  public static int setGenericNumericField( Context context, String args[] ) throws Exception {
	  // Save callback for numeric cells; the value is written as posted, with no parsing here.
	  try {
	    HashMap programMap = (HashMap) JPO.unpackArgs(args);

	    HashMap paramMap = (HashMap) programMap.get("paramMap");

	    String sCostByTargetId    = (String) paramMap.get("objectId");
	    String sCostByTargetNewValue  = (String) paramMap.get("New Value");
	    String sCostByTargetOldValue  = (String) paramMap.get("Old value");  
	    
	    // columnMap is preferred over fieldMap.
	    HashMap columnMap = null;
		//field map is available in web, table and create UI
		if (programMap.containsKey("columnMap"))
			columnMap = (HashMap<String,String>)programMap.get("columnMap");     //older UI
		else
			columnMap = (HashMap<String,String>)programMap.get("fieldMap");
		
		boolean booleanBO = columnMap.containsKey("expression_businessobject");
		
	    HashMap settings = (HashMap)columnMap.get("settings");	    
	    // "NumericSymbolicName" is required.
	    if( !(settings != null && settings.containsKey("NumericSymbolicName")) ) {
	      throw new Exception("missing column config in setGenericNumericField");
	    }
	    
	    String strCostAttrSymName = (String)settings.get("NumericSymbolicName");			
	    String strCostAttrName = PropertyUtil.getSchemaProperty(context, strCostAttrSymName);
	    
	    // Writes only changed values.
	    if (!sCostByTargetNewValue.equals(sCostByTargetOldValue)) {
	    	
			if (booleanBO) {

				DomainObject partsDom = DomainObject.newInstance(context, sCostByTargetId);
				partsDom.setAttributeValue(context, strCostAttrName, sCostByTargetNewValue);

			} 
			else{	

				// Connection mode writes to the connection from "relId".
				DomainRelationship domRel = DomainRelationship.newInstance(context, (String) paramMap.get("relId"));
				domRel.setAttributeValue(context, strCostAttrName, sCostByTargetNewValue);

			}

		}   
	    
	  } catch (Exception exp) {
	    // Failures are wrapped after logging.
	    LogUtil.error(UtilConstants.PACKAGE_NAME, exp.toString(), exp);
	    throw new FrameworkException(exp);
	  }
	  return 0;
	}

	/**
	 * Retrieves the HTML output of the percentage field in table, which is an attribute of the
	 * object or of the connection. The field is editable only when the Cost By value is "%".
	 * 
	 * @param context
	 *            the current Session information
	 * @param args
	 *            arguments expected are <BR>
	 *            objectList, paramList and columnMap
	 * @return Vector of HTML strings
	 * @exception Exception
	 *                if the operation fails
	 */
	public static Vector getGenericPercentageHTMLOutput( Context context, String args[] ) throws Exception {
		// Percentage column; editable only when the row's Cost By symbol is "%".
		Map programMap = (Map)JPO.unpackArgs(args);
		Map paramList = (Map)programMap.get("paramList");			
		MapList objectList = (MapList)programMap.get("objectList");	     
        // Edit mode decides between input widgets and plain values.
        boolean bTreeMode = Boolean.parseBoolean((String)paramList.get("editTableMode"));        
        Vector<String> vReturn = new Vector<String>(objectList.size()); 
        
        Map columnMap = (Map)programMap.get("columnMap");
      
        Map settings = (Map)columnMap.get("settings");
	    // Three settings are required.
	    if( !(settings.containsKey("CostBySymbolicName") && settings.containsKey("CostPercentageSymbolicName") && settings.containsKey("CostPercentageColumnName")) )
	    	throw new FrameworkException("missing column config setting in getGenericPercentageHTMLOutput.");
		
		 // Object or connection source, as in the Cost By column.
		 boolean booleanBO = columnMap.containsKey("expression_businessobject");
	    
	    String strCostBySymbName = (String)settings.get("CostBySymbolicName");
	    String strPercentageSymbName = (String)settings.get("CostPercentageSymbolicName");
	    String strPercentageColumnName = (String)settings.get("CostPercentageColumnName");
	  	   
	    String strCostByAttrName = PropertyUtil.getSchemaProperty(context, strCostBySymbName);
	    // Percentage and Cost By attributes are both resolved once.
	    String strPercentageAttrName = PropertyUtil.getSchemaProperty(context, strPercentageSymbName);
	    String strFieldName = strPercentageColumnName;      
	    	    
        // Edit mode builds inputs per row.
        if(bTreeMode){
		    Map objMap = null;
		    for(int i=0; i<objectList.size(); i++){
		    	objMap = (Map)objectList.get(i);
		    	DomainObject domObj = DomainObject.newInstance(context, (String)objMap.get(DomainObject.SELECT_ID));
		    	
		    	String percentage = "";
		    	String symbol = "";
		    	
		    	// The percentage and the symbol are read from the same source.
		    	if(booleanBO) {
		    		percentage = domObj.getAttributeValue(context, strPercentageAttrName); 
		    		symbol = domObj.getAttributeValue(context, strCostByAttrName); 
		    	}
		    	else{
		            // The row's "id[connection]" locates the connection.
		            DomainRelationship domRel = DomainRelationship.newInstance(context, (String)objMap.get("id[connection]"));
		            percentage = domRel.getAttributeValue(context, strPercentageAttrName);             
		            symbol = domRel.getAttributeValue(context, strCostByAttrName);
		        }   
		    	
			    // A disabled, read-only input is the default output.
			    String sReturn = getPercentageOrAmountHTMLOutput(strFieldName+i, percentage, "", false);
                
	        	// Non-latest revisions stay read-only regardless of access.
	        	if (!domObj.isLastRevision(context))	//if it is not last version then return readonly access
		    		vReturn.add(sReturn);
	        	else if (domObj.getAccessMask(context).hasModifyAccess())
	        	{
	        		//editable only when charged by percentage
	        		boolean bPercentage = symbol.equalsIgnoreCase(VALUE_PERCENTAGE_SIGN);
	        		// The input is named from the column name plus the row index.
	        		vReturn.add(getPercentageOrAmountHTMLOutput(strFieldName+i, percentage, "", bPercentage));
	        	}
	        	else
	        		vReturn.add(sReturn);
			} 
		    
        }
        else{
		    Map objMap = null;

		    for(int i=0; i<objectList.size(); i++){
		    	objMap = (Map)objectList.get(i);

		    	String symbol = "";
		    	
		    	// View mode returns the stored percentage.
		    	if(booleanBO) 
		    		symbol = DomainObject.newInstance(context, (String)objMap.get(DomainObject.SELECT_ID)).getAttributeValue(context, strPercentageAttrName); 		 
		    	else{
		            DomainRelationship domRel = DomainRelationship.newInstance(context, (String)objMap.get("id[connection]"));
		            symbol = domRel.getAttributeValue(context, strPercentageAttrName); 
		        }    
			    
		    // One plain value per row.
		    vReturn.add( symbol );
		} 
        }
	    return vReturn;
    }

    /**
     * Retrieves the HTML output of the amount field in table, which is an attribute of the
     * object or of the connection. The field is editable only when the Cost By value is "$".
     * 
     * @param context
     *            the current Session information
     * @param args
     *            arguments expected are <BR>
     *            objectList, paramList and columnMap
     * @return Vector of HTML strings
     * @exception Exception
     *                if the operation fails
     */
  public static Vector getGenericAmountHTMLOutput( Context context, String args[] ) throws Exception {
      // Amount column; editable only when the row's Cost By symbol is "$".
      Map programMap = (Map)JPO.unpackArgs(args);
      Map paramList = (Map)programMap.get("paramList");			
      MapList objectList = (MapList)programMap.get("objectList");
      boolean bTreeMode = Boolean.parseBoolean((String)paramList.get("editTableMode"));
      Vector<String> vReturn = new Vector<String>(objectList.size());
     
      Map columnMap = (Map)programMap.get("columnMap");
    
      Map settings = (Map)columnMap.get("settings");
	   // Three settings are required.
	   if( !(settings.containsKey("CostBySymbolicName") && settings.containsKey("CostAmountSymbolicName") && settings.containsKey("CostAmountColumnName")) )
	    	throw new FrameworkException("missing column config setting in getGenericAmountHTMLOutput.");
      // Object or connection source.
      boolean booleanBO = columnMap.containsKey("expression_businessobject");
	    
	    String strCostBySymbName = (String)settings.get("CostBySymbolicName");
	    String strAmountSymbName = (String)settings.get("CostAmountSymbolicName");
	    String strAmountColumnName = (String)settings.get("CostAmountColumnName");
	  	   
	    String strCostByAttrName = PropertyUtil.getSchemaProperty(context, strCostBySymbName);
	    String strAmountAttrName = PropertyUtil.getSchemaProperty(context, strAmountSymbName);
	    String strFieldName = strAmountColumnName;      
	    
     // Edit mode: the same revision and access rules as the percentage column.
     if(bTreeMode){
		    Map objMap = null;
		    for(int i=0; i<objectList.size(); i++){
		    	objMap = (Map)objectList.get(i);
		    	DomainObject domObj = DomainObject.newInstance(context, (String)objMap.get(DomainObject.SELECT_ID));
		    
		    	String Amount = "";
		    	String symbol = "";
        	
		    	if(booleanBO) {
		    		Amount = domObj.getAttributeValue(context, strAmountAttrName); 
		    		symbol = domObj.getAttributeValue(context, strCostByAttrName); 
		    	}
		    	else{
		            DomainRelationship domRel = DomainRelationship.newInstance(context, (String)objMap.get("id[connection]"));
		            Amount = domRel.getAttributeValue(context, strAmountAttrName);             
		            symbol = domRel.getAttributeValue(context, strCostByAttrName);
		    	}   
		    	
			    // Read-only input as the default.
			    String sReturn = getPercentageOrAmountHTMLOutput(strFieldName+i, Amount, "", false);
                
	        	if (!domObj.isLastRevision(context))	//if it is not last version then return readonly access
		    		vReturn.add(sReturn);
	        	else if (domObj.getAccessMask(context).hasModifyAccess())
	        	{
	        		//editable only when charged by amount
	        		boolean bDollar = symbol.equalsIgnoreCase(VALUE_DOLLAR_SIGN);
	        		vReturn.add(getPercentageOrAmountHTMLOutput(strFieldName+i, Amount, "", bDollar));
	        	}
	        	else
	        		vReturn.add(sReturn);
			} 
		    
      }
        else{
		    Map objMap = null;

		    for(int i=0; i<objectList.size(); i++){
		    	objMap = (Map)objectList.get(i);

		    	String symbol = "";
		    	
		    	// View mode shows the stored amount.
		    	if(booleanBO) 
		    		symbol = DomainObject.newInstance(context, (String)objMap.get(DomainObject.SELECT_ID)).getAttributeValue(context, strAmountAttrName); 		 
		    	else{
		            DomainRelationship domRel = DomainRelationship.newInstance(context, (String)objMap.get("id[connection]"));
		            symbol = domRel.getAttributeValue(context, strAmountAttrName); 
		        }    
			    
		    vReturn.add( symbol );
		} 
        }
	    return vReturn;
	  }
  
    /**
     * Retrieves the HTML text input of a percentage or amount field.
     * 
     * @param strName
     *            name of the input
     * @param strValue
     *            value of the input
     * @param strID
     *            id of the input
     * @param bDecimal
     *            if false, the input is disabled and read only
     * @return String 
     * @exception Exception
     *                if the operation fails
	 */
	private static String getPercentageOrAmountHTMLOutput(String strName, String strValue, String strID, boolean bDecimal)throws Exception{
		// Text input with the given name and value.
		input text = new input("text", strName, strValue);
		
		// Every input gets the saveFieldObj change handler, even when disabled.
		text.setOnChange("javascript:saveFieldObj(this);");
    	
		// bDecimal false makes the input both disabled and read-only.
		text.setDisabled(!bDecimal);
		text.setReadOnly(!bDecimal);
		// The id is set as given.
		text.setID(strID);	
		
		return new HTMLSnippet(text).toString();
	}
  
    /**
     * Retrieves the HTML of the Cost By combobox (% or $) with a hidden input holding the selected value.
     * 
     * @param strName
     *            name of the Cost By field
     * @param i
     *            row index
     * @param value1
     *            current Cost By value
     * @param strTxtFieldName1
     *            name of the percentage field
     * @param str1FieldName
     *            name of the amount field
     * @return String 
     * @exception Exception
     *                if the operation fails
	 */
	private static String getChargeByComboBoxHTMLOutput(String strName, int i, String value1, String strTxtFieldName1, String str1FieldName)throws Exception{
	     // Cost By select plus a hidden input holding the chosen symbol.
	     boolean blnPercentageSelected = false;
	     boolean blnDollarSelected = false;
	     String strDecimalSelected = "";
	     // "%" selects the first option; "$" the second. Any other value selects neither, and the
	     // hidden input stays empty.
	     if (value1.equals(VALUE_PERCENTAGE_SIGN)) {
	    	 blnPercentageSelected = true;
	    	 strDecimalSelected = VALUE_PERCENTAGE_SIGN;
	     }
	     // Exact comparison with the plain symbols.
	     if (value1.equals(VALUE_DOLLAR_SIGN)) {
	    	 blnDollarSelected = true;
	    	 strDecimalSelected = VALUE_DOLLAR_SIGN;
	     }
    	 		
	// The change handler gets the chosen option's value, the Cost By field name and the row index.
	String OnChangeValue = "javascript:zymSUCCostByOnChangeHandler(this.options[this.selectedIndex].value,'"+strName+"','"+i+"');";
	// The select's name is built by HTMLSnippet from "costBy" and the row index; the hidden input
	// carries the field name.
	select select = HTMLSnippet.createSelectTag("costBy", i);
    select.setOnChange(OnChangeValue);
    // Options carry the HTML entities as both value and label.
    select.addElement(HTMLSnippet.createOptionTag(HTML_PERCENTAGE_SIGN,HTML_PERCENTAGE_SIGN, blnPercentageSelected));
    select.addElement(HTMLSnippet.createOptionTag(HTML_DOLLAR_SIGN,HTML_DOLLAR_SIGN, blnDollarSelected));
    
    // The hidden input named strName + i holds the plain symbol to save.
    input inp = new input("hidden", strName+i, strDecimalSelected);

        HTMLSnippet txt = new HTMLSnippet(inp);        
        HTMLSnippet ele = new HTMLSnippet(select);  
        
        // The select comes first, then the hidden input.
        StringBuilder sb = new StringBuilder();
        sb.append(ele.toString());
        sb.append(txt.toString());
    	
    	return sb.toString() ;   
	}

	/**
	 * Finds the objects of the current person (member through the given relationships, or owner)
	 * matching the filter value of the given row.
	 * 
	 * @param context
     *            The eMatrix <code>Context</code> object
	 * @param args
     *            packed map with filter, filterValue, typePattern and relPattern
	 * @param iRow
     *            index of the filter value
     * @return MapList of the objects; completed or cancelled ones are read only
     * @exception Exception
     *                if the operation fails
	 */
  public static Object getPOAItemsForPerson(Context context, String[] args,int iRow) throws Exception{
         
    // Expects filter, filterValue, typePattern and relPattern in the packed map.
    Map objectMap = (Map) JPO.unpackArgs(args); 
    String filter      = (String) objectMap.get("filter");
    
    String filterValue = (String) objectMap.get("filterValue");
    // filterValue is comma-separated and iRow picks one entry; "A,B,C" with iRow 1 gives "B". An
    // index past the end throws.
    StringList filterValueList = FrameworkUtil.split(filterValue, ",");
    // Only the selected entry is used below.
    filterValue = (String) filterValueList.get(iRow);

    // Both values go inside double quotes in the where clause, so they are checked before being
    // inserted.
    checkQuotedWhereValue(filter);
    checkQuotedWhereValue(filterValue);
    // For filter "attribute[Status]" and value "Open" this gives ("attribute[Status]" == "Open").
    filter = "(\"" + filter + "\" == \"" + filterValue +"\")";
    
    // Comma-separated symbolic type names.
    String typePattern = (String) objectMap.get("typePattern");
    
    StringTokenizer tokens;
    String token;
    
    // Each symbolic name is resolved and the list is joined again with commas.
    if (typePattern!=null && !typePattern.equals("")) {
    	tokens = new StringTokenizer(typePattern, ",");
    	String temp = "";
    	while (tokens.hasMoreTokens()) {
    		token=tokens.nextToken();
    		temp = temp + PropertyUtil.getSchemaProperty(context,token) + ",";
    	}
    	// Drops the trailing comma added in the loop.
    	temp = temp.substring(0, temp.length()-1);
    	typePattern = temp;
    } else {
    	// No types means every type.
    	typePattern = DomainConstants.QUERY_WILDCARD;
    }
    
    String relPattern = (String) objectMap.get("relPattern");
    // The same resolution for relationships; empty becomes "".
    if (relPattern!=null && !relPattern.equals("")) {
    	tokens = new StringTokenizer(relPattern, ",");
    	String temp = "";
    	while (tokens.hasMoreTokens()) {
    		token=tokens.nextToken();
    		temp = temp + PropertyUtil.getSchemaProperty(context,token) + ",";
    	}
    	temp = temp.substring(0, temp.length()-1);
    	relPattern = temp;
    } else {
    	// An empty pattern still goes into from[...] below.
    	relPattern = "";
    }
    
    // The current user's person object supplies the id and name.
    Person person    = Person.getPerson(context);
    String personId  = person.getObjectId(context);
    String personName = person.getInfo(context, DomainConstants.SELECT_NAME);
    
    // Objects qualify when they reach the person through relPattern then the member relationship,
    // or when the person owns them.
    String where = filter +" && ((from["+relPattern+"].to.from["+UtilConstants.REL_MEMBER+"].to.id==\""+personId+"\") || (Owner==\""+personName+"\"))";
    // Id, name and current state are selected.
    StringList selectList = new StringList(2);
    selectList.add(DomainConstants.SELECT_ID);
    selectList.add(DomainConstants.SELECT_NAME);
    selectList.add(DomainConstants.SELECT_CURRENT);
    // The name pattern is the wildcard; type and where do the filtering.
    MapList mlReturn = DomainObject.findObjects(context, typePattern, DomainConstants.QUERY_WILDCARD, where, selectList);   
	// Rows in Completed or Cancelled state are flagged read-only for the table widgets.
	for (Iterator iterator = mlReturn.iterator(); iterator.hasNext();) {
		Map mObjectDetails = (Map) iterator.next();
		String currentDetails = (String)mObjectDetails.get(DomainConstants.SELECT_CURRENT);
			// Matches the COMPLETED and CANCEL constants exactly.
			if(COMPLETED.equals(currentDetails) || CANCEL.equals(currentDetails))
				mObjectDetails.put("RowEditable","readonly");
	}
        return mlReturn;
  }
  
	/**
	 * Checks that a value placed between double quotes in a where expression
	 * cannot end the quoted string.
	 */
	private static void checkQuotedWhereValue(String value) throws FrameworkException {
		// null passes. A value containing a double quote or a backslash throws before any query is
		// built.
		if (value != null && (value.indexOf('"') != -1 || value.indexOf('\\') != -1)) {
			throw new FrameworkException("Invalid filter value: " + value);
		}
	}

	/**
	 * Builds the list of selected rows from the selected object and connection ids.
	 * 
	 * @param context
     *            The eMatrix <code>Context</code> object
	 * @param args
     *            packed map with RequestValuesMap holding selectedObjects and selectedRelIds,
     *            each a single "|" separated string
     * @return MapList with id and id[connection] per row, or null when nothing is selected
     * @exception Exception
     *                if the operation fails
	 */
	public static MapList getSelectedConnectedTableRowsForEditList(Context context, String[] args) throws Exception {
  	
  	// Expects RequestValuesMap with selectedObjects and selectedRelIds.
  	HashMap paramMap = (HashMap) JPO.unpackArgs(args);
  	Map requestMap = (Map) paramMap.get("RequestValuesMap");  	
  	// Each is an array whose first element joins all selected ids with "|".
  	String[] emxTableRowId = (String[]) requestMap.get("selectedObjects");
  	String[] emxTableRowIdRMB = (String[]) requestMap.get("selectedRelIds");
  	
  	// Missing or empty selections return null, not an empty list.
  	if (emxTableRowId == null || emxTableRowId.length == 0
  			|| emxTableRowIdRMB == null || emxTableRowIdRMB.length == 0) {
          return null;
      }

      // Only the first array entry is used.
      String strTableRowIds = emxTableRowId[0];
      String strTableRowIdRMB = emxTableRowIdRMB[0];

      // split("[|]") uses a character class, so "|" is taken literally.
      String objectIds[]  = strTableRowIds.split("[|]");
      String relationshipIds[] = strTableRowIdRMB.split("[|]");
      
      // The object ids decide the row count.
      int intObjectIdsSize = objectIds.length;
      
      MapList mlSelection = new MapList();
  	    // Pairs by position. For ["o1|o2"] and ["r1|r2"] this gives {id:o1, id[connection]:r1} and
  	    // {id:o2, id[connection]:r2}. A shorter relationship list throws
  	    // ArrayIndexOutOfBoundsException.
  	    for (int i = 0; i < intObjectIdsSize; i++) {
      	    HashMap returnMap = new HashMap();  
      	    returnMap.put( "id" , objectIds[i]);
           // The key "id[connection]" matches what the cost table readers expect.
           returnMap.put("id[connection]", relationshipIds[i]);
           mlSelection.add(returnMap);
      }
      
      return mlSelection;
  }
	
	/**
	 * Retrieves the HTML output for an editable combobox field in table, with
	 * values obtained from the attribute range
	 * 
	 * @param context
	 *            the current Session information
	 * @param args
	 *            arguments expected are <BR>
	 *            objectList and fieldMap
	 * @return Vector of HTML strings
	 * @exception Exception
	 *                if the operation fails
	 */
	public static Vector< String > getTableAttributeComboboxHTMLWithSelectedValue( Context context, String[] args ) throws Exception {

      	// Per-row attribute select with the row's own value selected.
      	Map programMap = (Map)JPO.unpackArgs(args); 
		MapList objectList = (MapList )programMap.get("objectList");
		
		int iLen = objectList.size();
		Vector< String > retValue = new Vector< String >(iLen);
		
		// A missing column map returns an empty vector.
		Map columnMap = ArgsExtractHelper.getColumnMap(programMap);
		if(columnMap == null)
			return retValue;
		
		// A missing settings map returns an empty vector.
		Map settings = ArgsExtractHelper.getSettingMap(programMap);
		if(settings == null)
			return retValue;
		
		// "whereAttributeDefined" says whether the attribute is on the row object
		// ("businessobject") or its connection ("relationship").
		String field_Source = "businessobject";
		
		if(settings.containsKey("whereAttributeDefined"))
			field_Source = (String)settings.get("whereAttributeDefined");
 		
		//get the symbolic name from settings
		String sAttrSymName = getSymbolicAttributeName(context, args);
		// Returns empty when there is no Admin Type.
		if(sAttrSymName == null || sAttrSymName.length()==0)
			return retValue; //nothing here.
		
		// The actual attribute name, for the value reads.
		String sAttrName = PropertyUtil.getSchemaProperty(context, sAttrSymName);

        //get the values from the range of the attribute
		StringList fieldRangeValues = getAttributeRange(context, args);
		
		// Edit state from the table access helper.
		boolean bEditMode = AccessProgramHelper.isEditingTable(context, args);
		
		// Selects are named from this field name plus the row index.
		String fieldName = (String)columnMap.get("name");		
		String fieldValue = "";		
		
		// Reused across rows and reset after each row.
		StringBuffer sbRangeHTML = new StringBuffer();
		
		for(int i=0; i<iLen; i++)
		{
		    // Reset per row; an unknown source leaves it "".
		    fieldValue = "";

		    // Object mode reads the row object's attribute.
		    if( field_Source.equals("businessobject") ) {
			    String id = SelectsStringListHelper.getOID((Map)objectList.get(i));
			    fieldValue = DomainObject.newInstance(context,id).getAttributeValue(context, sAttrName);
		    }
		    else if( field_Source.equals("relationship") ) {
				// Connection mode reads from the row's connection id.
				String id = SelectsStringListHelper.getRID((Map)objectList.get(i));
				fieldValue = DomainRelationship.newInstance(context,id).getAttributeValue(context, sAttrName);
		    }

		    // View mode shows the stored value.
		    if( !bEditMode )
		    	retValue.add( fieldValue );
		    else {

		    	// The range list is shared by all rows. A stored value outside the range is added
		    	// permanently, so later rows list it too.
		    	if( !fieldRangeValues.contains(fieldValue) )
		    	{
				   fieldRangeValues.add( fieldValue );
				 }
		    	
		    	// The size is taken after the possible addition.
		    	int pRLen = fieldRangeValues.size();

				// to sort the attribute list
				fieldRangeValues.sort();
				
				// One option per range value; the row's value is selected.
				for(int j=0; j<pRLen; j++)
				{
					String strRange = fieldRangeValues.get(j).toString();
					sbRangeHTML.append("<option value=\"");
					sbRangeHTML.append(strRange);
					sbRangeHTML.append("\"");

					if (strRange.equals(fieldValue)) {
						sbRangeHTML.append(" selected = \"selected\"");
					}

					sbRangeHTML.append(">");
					sbRangeHTML.append(strRange);
					sbRangeHTML.append("</option>");
				}

				// The select is assembled around this row's options.
				String sCommonHTML = sbRangeHTML.toString();
				
				StringBuffer sbObjRangeHTML = new StringBuffer();
				// Named field name plus row index.
				sbObjRangeHTML.append("<select name=\"" + fieldName + Integer.toString(i) + "\" >");
				sbObjRangeHTML.append(sCommonHTML);
				sbObjRangeHTML.append("</select>");
				
				// Cleared so the next row starts with no options.
				sbRangeHTML = new StringBuffer();
				
				retValue.add( sbObjRangeHTML.toString() );
		    }
		}

		return retValue;
	}	
	
	/**
	 * Updates an attribute of a connection when updated from the Table
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object. 
	 * @param args
	 *            holds the following input arguments: paramMap with relId and New Value, and the field map
	 *            
	 * @return 0
	 * @throws Exception
	 *             if operation fails
	 */
	public static int updateAttributeValueOnRelationship(Context context, String[] args) throws Exception {
	    // Save callback for a connection attribute named by "Admin Type".
	    HashMap programMap = (HashMap) JPO.unpackArgs(args);
	      
	    HashMap paramMap = (HashMap) programMap.get("paramMap");

	    // The connection id comes from paramMap "relId".
	    String sRelId = (String)paramMap.get("relId");
	    // The symbolic name from the settings; resolved on the next line.
	    String attrName = getSymbolicAttributeName(context, args);
	    String attrSymbolicName = PropertyUtil.getSchemaProperty(context, attrName);
	    DomainRelationship domRel = DomainRelationship.newInstance(context, sRelId);
	    // Reads the current value to avoid a needless write.
	    String sOldValue = domRel.getAttributeValue(context, attrSymbolicName);
		
	    String value = (String)paramMap.get("New Value");
	    // Writes only when the new value differs.
	    if( !value.equals(sOldValue) )
	    {
	    	domRel.setAttributeValue(context, attrSymbolicName, value);		    
	    }
	    
	    return 0;
	}

	/**
	 * Retrieves the display value of a custom search field with a hidden input holding the id
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds the following input arguments: objectId and the settings
	 *            Hidden Field OID expression, Hidden Field Name expression and Hidden Field Name
	 * @return the HTML, empty if no id is found
	 * @throws Exception
	 *             if operation fails
	 */
	public static String getHiddenInputFieldHTMLForCustomSearch(Context context, String[] args) throws Exception {	 	  
	 // Settings and object id come from the arguments helper.
	 Map programMap = (Map) JPO.unpackArgs(args);
	 Map settings = ArgsExtractHelper.getSettingMap(programMap);
	 String objectId = ArgsExtractHelper.getObjectId(programMap);
	 // Selects for the hidden id, for the visible text, and the hidden input's name.
	 String expression_hiddenInput_oid = (String) settings.get("Hidden Field OID expression");
	 String expression_hiddenInput_key = (String) settings.get("Hidden Field Name expression");
	 String vBuffer = (String) settings.get("Hidden Field Name");
	 // The form's object supplies both selects.
	 DomainObject domObj = DomainObject.newInstance(context, objectId);
	 String infoId = domObj.getInfo(context,expression_hiddenInput_oid);
	 String infoName = domObj.getInfo(context,expression_hiddenInput_key);
	 // A blank id (after trimming) returns "", hiding the field.
	 if (infoId != null && infoId.trim().length() > 0)
	 {
		 // For text "N1", id "1.2" and name "supplierOID": N1<input type="hidden"
		 // name="supplierOID" value="1.2" />. Values are not escaped.
		 return infoName+"<input type=\"hidden\" name=\""+vBuffer+"\""+" value=\""+infoId+"\""+" />";
	 }
	 return "";
	}
	
	/**
	 * Does nothing; used where a program is required but no action is needed.
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            not used
	 * @throws Exception
	 *             if operation fails
	 */
	public static void doNothing(Context context, String args[]) throws Exception {	 
		// Do nothing.
	}

	/**
	 * Provides the TRUE/FALSE range with localized Yes/No display values.
	 * 
	 * @param ctx
	 * @param args
	 * @return HashMap with field_choices and field_display_choices
	 * @throws Exception
	 */
	public static HashMap getYesNoAttributeRange(Context ctx, String args[]) throws Exception {

		// Fixed TRUE/FALSE values with localized Yes/No labels.
		StringList field_range = new StringList();
		StringList field_display_range = new StringList();

	    // Stored values, in this order.
	    field_range.add("TRUE");
	    field_range.add("FALSE");
	    
	    field_display_range.add("Yes");
	    field_display_range.add("No");    

	    // field_choices and field_display_choices are the keys the range consumers read.
	    HashMap returnValue = new HashMap();
	    returnValue.put("field_choices", field_range);

	    // Passed on, but the label lookup uses the running context's locale.
	    String strLanguage = ctx.getSession().getLanguage();

		StringList newFielddisplayRange = new StringList();
		
	    String attribute = "";
	    
		// Keys are "emxFramework.Range.Allow_Alternative_Material." plus "Yes" or "No".
		for(int i=0; i<field_display_range.size(); i++){
			attribute = "emxFramework.Range.Allow_Alternative_Material."+field_display_range.get(i).toString();
			// Needs RunningState to hold a context, because the resource helper reads it.
			String i18VersionAttribute = getI18nFrameworkStringResource(attribute, strLanguage);
			newFielddisplayRange.add(i18VersionAttribute);
		}
			 
	    // The labels line up with the values by index.
	    returnValue.put("field_display_choices", newFielddisplayRange);
	    return(returnValue); 

	}

    /**
     * Shows the volume value together with its unit of measure.
     * 
     * @param context
     *            the current Session information
     * @param args
     *            arguments expected are : paramMap, requestMap and the field map
     * @return String with volume value and uom
     * @exception Exception
     *                if the operation fails
     */
	public static String getFormVolumeDisplayString( Context context, String args[] ) throws Exception
    {
		// Shows a volume value with its unit, e.g. "12 <cubic label> m".
		Map programMap = (Map)JPO.unpackArgs(args);
		Map paramMap = (Map)programMap.get("paramMap");
		HashMap requestMap = (HashMap)programMap.get("requestMap");
		// requestMap must be present.
		String strMode = (String)requestMap.get("mode");
		
		Map columnMap = ArgsExtractHelper.getColumnMap(programMap);
		
		// Without settings the field is "".
		if (columnMap.containsKey("settings"))
        {
			String objectExpr = (String) columnMap.get("expression_businessobject");
			
			Map settings = (Map)columnMap.get("settings");
			// "Volume UOM Expression" selects the unit; "" when unset.
			String volumeUOMExpr = "";
	        if(settings.containsKey("Volume UOM Expression"))
	        	volumeUOMExpr = (String) settings.get("Volume UOM Expression");
	        
			DomainObject domObj = DomainObject.newInstance(context,(String)paramMap.get("objectId"));
			
			// Both selects run on the form's object.
			String volumeValue = domObj.getInfo(context,objectExpr);
			String uomValue = domObj.getInfo(context,volumeUOMExpr);
        	
			// Both present gives value, localized cubic label and unit. Otherwise the bare value,
			// possibly null or "".
			if( volumeValue != null && volumeValue.length() > 0 && uomValue != null && uomValue.length() > 0 )
			{
		    	 String strReturn = volumeValue + " " 
		    			 				+ ResourceManager.getI18nString( context, "emxSourcingAccelerator.Common.VolumeUOMCubic" )
		    			 				+ " " + uomValue;
		     
		    	 return strReturn;
			}
			else
				return volumeValue;
        }
        
		// Reached only without settings.
		return "";
    }

	/**
     * Shows the volume unit of measure, as a dropdown when editing an editable field.
     * 
     * @param context
     *            the current Session information
     * @param args
     *            arguments expected are : paramMap and the field map
     * @return String with volume uom or its pull down
     * @exception Exception
     *                if the operation fails
     */
	public static String getFormVolumeUOMDropDownProgramHTMLOutput( Context context, String[] args ) throws Exception
    {
		// Returned only when the column has no settings.
		String strReturn = "";
	   Map programMap = (Map)JPO.unpackArgs(args);
	   
		Map paramMap = (Map)programMap.get("paramMap");
	
		Map columnMap = ArgsExtractHelper.getColumnMap(programMap);
		String strCurrent = "";
		
		// All work needs settings.
		if (columnMap.containsKey("settings"))
         {
			 String fieldName = (String) columnMap.get("name");
			 String strColumnExpression = (String) columnMap.get("expression_businessobject");
			
			 String strAdminProperty = "";
			 boolean bIsEditable = false;
			 String strOnChange = "";
			 Map settings = (Map)columnMap.get("settings");
			 // "Admin Type" also enables reading "Editable" and "onChangeEvent"; without it the
			 // field is not editable.
			 if(settings.containsKey("Admin Type")){
			    strAdminProperty = (String) settings.get("Admin Type");
			    bIsEditable = Boolean.parseBoolean((String)settings.get("Editable"));
				strOnChange = (String)settings.get("onChangeEvent");
			 }
		 
			 // The form's object supplies the current unit.
			 DomainObject domObj = DomainObject.newInstance(context,(String)paramMap.get("objectId"));
			 // The current value comes from the column expression.
			 strCurrent = domObj.getInfo(context,strColumnExpression);
			
			 // The attribute whose range forms the dropdown.
			 String strAttributeName = PropertyUtil.getSchemaProperty(context,strAdminProperty);
			
			 // Editing and the Editable setting together decide between dropdown and text.
			 boolean isEdit = AccessProgramHelper.isEditingForm(context, args);
			
			 // Use default value only when in edit mode.
			if( bIsEditable && isEdit && (strCurrent == null || strCurrent.length() == 0 ) )
			{
				// An empty current value in edit mode takes the attribute's default, so a unit is
				// preselected.
				AttributeType att = new AttributeType(strAttributeName);
				att.open(context);
				String sDefaultValue = att.getDefaultValue();
				att.close(context);
				strCurrent = sDefaultValue;
			}
			
    	 // The localized title is shown before the dropdown or the text.
    	 String strTitle = ResourceManager.getI18nString( context, "emxSourcingAccelerator.Common.VolumeUOMDropdownCubic" );
		
		 // Both flags are needed for the dropdown.
		 if( bIsEditable && isEdit  )
		 {
			// The choices are sorted, then localized in the same order, so label i belongs to
			// value i.
			StringList strCurrList = mxAttr.getChoices(context,strAttributeName);
    	    strCurrList.sort();
    	    // Localized with the session language.
    	    StringList strDisplayList =
        			UINavigatorUtil.getAttrRangeI18NStringList(strAttributeName, strCurrList,context.getSession().getLanguage());

    	    StringBuilder sbRangeHTML = new StringBuilder();
    	    
            // The handler name gets "()" appended; "refreshVolume" becomes
            // onChange="refreshVolume()".
            if(strOnChange != null && strOnChange.length() > 0){
				strOnChange = strOnChange + "()";
        	    sbRangeHTML.append(strTitle + " <select id=\""+fieldName+"Id\" name=\""+fieldName+"\" onChange=\""+strOnChange+"\">");
			} else {
        	    sbRangeHTML.append(strTitle + " <select id=\""+fieldName+"Id\" name=\""+fieldName+"\">");
			}
			// One option per choice; the current unit is selected by exact match.
			int iLen = strCurrList.size();
			for(int i=0; i<iLen; i++)
			{
			   sbRangeHTML.append("<option ");
			   // An empty current value leaves no option selected.
			   if(strCurrent != null && strCurrent.length() > 0 && strCurrent.equals((String) strCurrList.get(i)) )
				  sbRangeHTML.append("selected=\"\" " );
			   sbRangeHTML.append( "value=\"" + (String) strCurrList.get(i) +"\">" + (String) strDisplayList.get(i) + "</option>" );
			}
			sbRangeHTML.append("</select>");
			return sbRangeHTML.toString();
		 }
		 else
		 {
			// View mode: title plus value, or "" when empty.
			if( strCurrent != null && strCurrent.length() > 0 )
				return strTitle +" "+ strCurrent;
			else
				return "";
		 }	  
         }
		return strReturn;
	 }

	/**
     * Shows the volume value together with its unit of measure in a table.
     * 
     * @param context
     *            the current Session information
     * @param args
     *            arguments expected are <BR>
     *            objectList and fieldMap
     * @return Vector of strings
     * @exception Exception
     *                if the operation fails
     */
	public static Vector<String> getTableVolumeDisplayString( Context context, String[] args ) throws Exception {
		// Table form of getFormVolumeDisplayString.
		Map programMap = (Map)JPO.unpackArgs( args );
		
		MapList objectList     = (MapList )programMap.get( "objectList" );
		
		int iLen = objectList.size( );
		
		Vector<String> retValue = new Vector<String>( iLen );
		
		// From fieldMap or columnMap.
		Map mpColumn = null;
		
		//field map is available in web, table and create UI
		if (programMap.containsKey("fieldMap"))
		  mpColumn = (Map) programMap.get("fieldMap");
		else if (programMap.containsKey("columnMap"))
		  mpColumn = (Map) programMap.get("columnMap");
		else
		  return retValue;
		
		// Without settings, the vector stays empty.
		if (mpColumn.containsKey("settings"))
		{
		String strExpression = (String) mpColumn.get( "expression_businessobject" );
		
  		Map settings =(Map) mpColumn.get("settings");
  		String strVolumeUOMExpression = "";
  		if(settings.containsKey("Volume UOM Expression"))
  			strVolumeUOMExpression = (String) settings.get("Volume UOM Expression");
  		
  		DomainObject domObj = null;
  		
  		// Each row is read separately.
  		for( int i = 0; i < iLen; i++ ) {
  			domObj = DomainObject.newInstance( context, ( String ) ( ( Map ) objectList.get( i ) ).get( DomainObject.SELECT_ID ) );
  
  			// Value and unit selects run per row.
  			String volumeValue = domObj.getInfo(context,strExpression);
    		String uomValue = domObj.getInfo(context,strVolumeUOMExpression);
            	
  			// Both present gives value, cubic label and unit; otherwise the bare value.
  			if( volumeValue != null && volumeValue.length() > 0 && uomValue != null && uomValue.length() > 0 )
  			{
  		    	 String strReturn = volumeValue + " " 
  		    			 				+ ResourceManager.getI18nString( context, "emxSourcingAccelerator.Common.VolumeUOMCubic" )
  		    			 				+ " " + uomValue;
  		    	 
  		    	 retValue.add( strReturn );
  			}
  			else
  				retValue.add( volumeValue );			
  		}
		}
		return retValue;
	}


	/**
	 * Determines the state names of all specified policies, with an optional "All" value,
	 * without the excluded states and with additional values inserted at given indexes.
	 * Display values are localized.
	 * 
	 * @param context		the current context
	 * @param policies 		array of business policies
	 * @param withAll		if true, "All" state will be included in the list.
	 * @param excludeList	list of states which will not be used.
	 * @param language		language of the state names, the session language if empty
	 * @param addValues		values to insert, per index a map of string resource key to value
	 * 
	 * @return return HashMap with two elements "field_choices" and "field_display_choices"
	 * @throws Exception if the operation fails
	 */
	public static Object getPolicyStates(	Context context, 
											String policies[], 
											boolean withAll, 
											String excludeList[],
											String language,
											Map<String, Map> addValues) throws Exception {

		// An empty language falls back to the session language.
		if(language == null || language.length() == 0){
			language = context.getSession().getLanguage();
		}
		// Values and labels are kept in parallel lists.
		HashMap returnMap = new HashMap();
		StringList choices = new StringList();
		StringList displayChoices = new StringList();  

		String stateLabel;

		int polLen = policies.length;
		
		//Resource Bundle
		String stringResourceFile = FRAMEWORK_STRING_RESOURCE;

		stateLabel = "";
		
		// "All" comes first, with a localized label from the framework resource.
		if (withAll) {
			stateLabel = EnoviaResourceBundle.getProperty(context, stringResourceFile, context.getLocale(), FILTER_ALL_STRING_RESOURCE_KEY);
			choices.add("All");
			displayChoices.add(stateLabel);
		}

		//loop thru the policies
		for (int pol = 0; pol < polLen; pol++){
			// Each policy's states come back in policy order, e.g. "Create,Review,Release".
			String[] states = MqlUtil.mqlCommand(context, "list policy $1 select $2 dump $3", new String[] {policies[pol], "state", ","}).split(",");

			//find all states
			for (int s = 0; s < states.length; s++){
				String state = states[s];
				//check if exclusion list exist
				if (excludeList != null && excludeList.length > 0){
					// Exact, case-sensitive exclusion.
					boolean excluded = false;
					//loop thru the state exclusion list
					for (int i = 0; i < excludeList.length; i++){
						if (state.equals(excludeList[i])){
							excluded = true;
							break;
						}
					}
					
					if (excluded){
						continue;
					}
				}
				
				// Labels are localized per policy and state.
				stateLabel = getI18nPolicyStateStringResource(policies[pol], state, language);
			
				// add state as choice
				choices.add(state);
				displayChoices.add(stateLabel);
			}
		}

		//Insert the additional values at their indexes
		if(addValues != null){
			// addValues maps an index given as a string, e.g. "0", to pairs of resource key and
			// value.
			Iterator entries = addValues.entrySet().iterator();
			while(entries.hasNext()){
				Map.Entry entry = (Map.Entry)entries.next();
				// The key must be numeric; the index is applied to the list as built so far.
				int index = Integer.parseInt((String)entry.getKey());
				Map valuesMap = (Map)entry.getValue();
				// Null entries are skipped.
				if(valuesMap != null){
					Iterator value_entries = valuesMap.entrySet().iterator();
					while(value_entries.hasNext()){
						Map.Entry value_entry = (Map.Entry)value_entries.next();
						String key = (String)value_entry.getKey();
						String value = (String)value_entry.getValue();
						// The resource key gives the label; the map value is the choice value.
						String i18nStateString = EnoviaResourceBundle.getProperty(context, FRAMEWORK_STRING_RESOURCE, context.getLocale(), key);
						// Both lists shift by one at the index. A pair inserted later at the same
						// index lands before earlier ones, so map iteration order decides their
						// order.
						choices.insertElementAt(value,index);
						displayChoices.insertElementAt(i18nStateString,index);
					}
				}
			}
		}

		// The keys match the other range providers.
		returnMap.put("field_choices", choices);
		returnMap.put("field_display_choices", displayChoices);
		
		return returnMap;
	}

	/**
	 * Determines the state names of all specified policies, with an optional "All" value
	 * and without the excluded states. Display values are localized.
	 * 
	 * @param context		the current context
	 * @param policies 		array of business policies
	 * @param withAll		if true, "All" state will be included in the list.
	 * @param excludeList	list of states which will not be used.
	 * 
	 * @return return HashMap with two elements "field_choices" and "field_display_choices"
	 * @throws Exception if the operation fails
	 */
	public static Object getPolicyStates(	Context context, 
											String policies[], 
											boolean withAll, 
											String excludeList[]) throws Exception {

		// No language and no added values.
		return getPolicyStates(context, policies, withAll, excludeList, null, null);
	}
	
	
	/**
	 * Returns an empty value per row, for columns that display nothing.
	 * 
	 * @param context
	 *            the user <code>Context</code> object
	 * @param args
	 *            holds the packed program map with the objectList
	 *            
	 * @return a vector which contains the blank values
	 * @throws Exception
	 *             if the operation fails
	 */
	
	public static Vector< String > getEmptyVector(Context context, String args[])
	    throws Exception 
	{
		// Expects an optional objectList.
		Map programMap    = (HashMap) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap.get("objectList");

		Vector< String > retValue = new Vector< String >();

		try{
				
			// One "" per row keeps the column aligned; no objectList gives an empty vector.
			if(objectList!=null)	{
			   int iLen = objectList.size();		
	           for(int i=0; i<iLen; i++){
	        	   retValue.add("");
	           }
			}	
		}
		catch(Exception e)
		{
			// A failure aborts the active transaction before rethrowing.
			ContextUtil.abortTransaction(context);
			LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
			throw e;
		}
		return retValue;
	}
	
	 /**
		 * Finds the objects of the current person (member through the given relationships, or owner).
		 * 
		 * @param context
	     *            The eMatrix <code>Context</code> object
		 * @param args
	     *            packed map with typePattern and relPattern
	     * @return MapList of the objects; completed or cancelled ones are read only
	     * @exception Exception
	     *                if the operation fails
		 */
	  public static Object getPOAItemsAll(Context context, String[] args) throws Exception{
	         
	    // Like getPOAItemsForPerson without the filter condition.
	    Map objectMap = (Map) JPO.unpackArgs(args); 
	    
	    String typePattern = (String) objectMap.get("typePattern");
	    
	    StringTokenizer tokens;
	    String token;
	    
	    // Symbolic type names are resolved and rejoined.
	    if (typePattern!=null && !typePattern.equals("")) {
	    	tokens = new StringTokenizer(typePattern, ",");
	    	String temp = "";
	    	while (tokens.hasMoreTokens()) {
	    		token=tokens.nextToken();
	    		temp = temp + PropertyUtil.getSchemaProperty(context,token) + ",";
	    	}
	    	temp = temp.substring(0, temp.length()-1);
	    	typePattern = temp;
	    } else {
	    	typePattern = DomainConstants.QUERY_WILDCARD;
	    }
	    
	    String relPattern = (String) objectMap.get("relPattern");
	    // Symbolic relationship names, or "".
	    if (relPattern!=null && !relPattern.equals("")) {
	    	tokens = new StringTokenizer(relPattern, ",");
	    	String temp = "";
	    	while (tokens.hasMoreTokens()) {
	    		token=tokens.nextToken();
	    		temp = temp + PropertyUtil.getSchemaProperty(context,token) + ",";
	    	}
	    	temp = temp.substring(0, temp.length()-1);
	    	relPattern = temp;
	    } else {
	    	relPattern = "";
	    }
	    
	    // The current user decides membership and ownership.
	    Person person    = Person.getPerson(context);
	    String personId  = person.getObjectId(context);
	    String personName = person.getInfo(context, DomainConstants.SELECT_NAME);
	    
	    // Member through relPattern, or owner.
	    String where = " ((from["+relPattern+"].to.from["+UtilConstants.REL_MEMBER+"].to.id==\""+personId+"\") || (Owner==\""+personName+"\"))";
	    StringList selectList = new StringList(2);
	    selectList.add(DomainConstants.SELECT_ID);
	    selectList.add(DomainConstants.SELECT_NAME);
	    selectList.add(DomainConstants.SELECT_CURRENT);
	    // Wildcard name, filtered by the where clause.
	    MapList mlReturn = DomainObject.findObjects(context, typePattern, DomainConstants.QUERY_WILDCARD, where, selectList);   

		// Completed or Cancelled rows are read-only.
		for (Iterator iterator = mlReturn.iterator(); iterator.hasNext();) {
			Map mObjectDetails = (Map) iterator.next();
			String currentDetails = (String)mObjectDetails.get(DomainConstants.SELECT_CURRENT);
				if(COMPLETED.equals(currentDetails) || CANCEL.equals(currentDetails))
					mObjectDetails.put("RowEditable","readonly");
		}
	        return mlReturn;
	  }
	  
	  /**
	   * Returns formatted java script code for the custom link on 
	   * indented table.
	   * 
	   * @param jsFunction			java script method.
	   * @param objectId			Row object id.
	   * @param rowId			Row Id.
	   * @param toolTip			Tool tip of custom link.
	   * @param fileName			Corresponding file name
	   * 
	   * @return A <code>String</code> formatted java script code.
	   */
	  public static String getIndentedCustomLink(
									  String jsFunction, 
									  String objectId, 
									  String rowId,
									  String toolTip, 
									  String fileName) {
		  
		  // Values go into single-quoted JavaScript arguments as they are, so they must not
		  // contain a single quote.
		  return "javaScript:zymIndentedCustomLink('" + 
		  							jsFunction + "','" + 
		  							objectId + "','" +
		  							rowId + "','" +
		  							toolTip + "','" +
		  							fileName + "')";
	  }
	  

    /**
     * Deletes the selected objects.
     * 
     * @param context
     *            eMatrix <code>Context</code> object.
     * @param args
     *            contains a packed HashMap
     * @return map with the response of the table or structure browser and the errors
     * @throws Exception
     *             if the operation fails
     */
    @SuppressWarnings("unchecked")
    public static Map deleteSelectedObjects(Context context, String[] args) throws Exception {
 	   
 	   // Expects RequestValuesMap with emxTableRowId, plus optional objectId, fromRMB,
 	   // emxTableRowIdRMB, uiType, useSuperuser and the table data.
 	   HashMap programMap = (HashMap) JPO.unpackArgs(args);
 	   final String OBJECT_ID = "objectId";
 	   final String structureBrowser = "StructureBrowser";
 	   final String emxTableWebTableRowPrefix = "emxTableRowId";
 	   // Selected row ids in the table's "|" format.
 	   String[] RowIds =  (String[])((HashMap)programMap.get("RequestValuesMap")).get(emxTableWebTableRowPrefix);
 	   // The page's root object, protected below in structure browsers.
 	   String strObjectId = (String) programMap.get(OBJECT_ID);
 	   String strLanguage = (String) programMap.get("language");
 	   String fromRMB = (String)programMap.get("fromRMB");
 	   // The clicked row's id for a right-click delete.
 	   String rmbRowId= (String)programMap.get("emxTableRowIdRMB");
 	   final String EMXFRAMEWORK_DELETE_ROOTERROR_NLS_KEY = "emxFramework.GenericDelete.RootError";
 	   // Localized message used when the root is selected.
 	   final String EMXFRAMEWORK_DELETE_ROOTERROR_MESSAGE = EnoviaResourceBundle.getProperty(context, FRAMEWORK_STRING_RESOURCE,
 	       context.getLocale(), EMXFRAMEWORK_DELETE_ROOTERROR_NLS_KEY);
 	   String strType = (String)programMap.get("uiType");
 	   String strRootId = ""; 
 	   boolean isError = false;
 	   final String PIPE = "|";
 	   HashMap returnMap         = new HashMap();   
       StringList objectIds = new StringList();
       // "true" deletes with a pushed context.
       boolean useSuperuser = false;
       String superuser = (String) programMap.get("useSuperuser");
       if(superuser != null && superuser.length() > 0) {
    	   useSuperuser = Boolean.parseBoolean(superuser);
       }

       // A right-click delete removes only the clicked row's id; otherwise all selected rows are
       // parsed.
       if (fromRMB != null && "true".equalsIgnoreCase(fromRMB))  {

           objectIds.add(rmbRowId);
 	   } else {
 		  // Extracts object ids from the row id strings.
 		  objectIds = getObjectIds(context, RowIds);
 	   }

 	  // The set drops duplicates, so an object selected in two rows is deleted once.
 	  Set objectIdsSet = new HashSet(objectIds);
          
 	  // errorIds holds "id|message" entries; deletedIds collects ids that were not deleted.
 	  StringList errorIds = new StringList();
 	  StringList deletedIds = new StringList();
      // the root object of a structure browser is not deleted
      if(objectIdsSet != null && !objectIdsSet.isEmpty() && strObjectId != null && objectIdsSet.contains(strObjectId)){
 	      // In a structure browser the root object is skipped and reported as an error.
 	      if(strType != null && structureBrowser.equalsIgnoreCase(strType)){
 	       
 	        // The root leaves the set so it is not deleted.
 	        objectIdsSet.remove(strObjectId); 
 	        // Reported as "<root id>|<message>".
 	        strRootId = strObjectId + PIPE + EMXFRAMEWORK_DELETE_ROOTERROR_MESSAGE;                	 
 	        deletedIds.add(strObjectId);
 	        errorIds.add(strRootId);                	 
 	        isError = true;
 	    }
      }
 	   
    // Objects are deleted one by one, each in its own transaction.
    if(objectIdsSet != null && !objectIdsSet.isEmpty()) {
 		   for (Iterator it = objectIdsSet.iterator();it.hasNext();) {
 	    		String strObjectIdIter = (String)it.next();
 	    		
 				String strError = "";
 				// Existence is checked before deleting.
 				DomainObject domObj = new DomainObject(strObjectIdIter);
 				// A missing object is skipped and later treated as deleted.
 				if(domObj.exists(context)){
 					strError = deleteObject(context, strObjectIdIter, useSuperuser);
 				}
                // A non-empty message means failure; the id is recorded so the client keeps the
                // row.
                if (strError != null && !"".equals(strError)) {
                	isError = true;
                    strError = strObjectIdIter + PIPE + strError;
                    deletedIds.add(strObjectIdIter);
                    errorIds.add(strError);
               } 
 	    	}
 	    } 
    
    // What remains are the ids actually deleted or already gone; these drive the client update.
    objectIdsSet.removeAll(new HashSet(deletedIds));
 	  
    // Structure browsers get remove XML by level id; tables get the object list without deleted
    // rows.
    if(strType!=null && structureBrowser.equalsIgnoreCase(strType))
 	  	returnMap.put("responseXML",getResponseXML(context, getdeletedLevelId(context, objectIdsSet, (TreeMap)programMap.get("IndexedObjectList"))));
 	  else if(strType!=null && "table".equalsIgnoreCase(strType))
 		  returnMap.put("ObjectList", filteredObjectList(context, (MapList)programMap.get("ObjectList"), objectIdsSet));
 	   // The keys "errorOccured" and "erroredList" are read as spelled.
 	   returnMap.put("errorOccured", new Boolean(isError)); 
 	  returnMap.put("erroredList", errorIds); 
 	  return returnMap;
 	   
    }
    
/**
  * This is a helper method which returns the StringList of object id's to be deleted.
  * A row id of three "|" separated parts holds the object id first,
  * otherwise the object id is the second part.
  *
  * @param context
  *            the user <code>Context</code> object
  * @param args
  *            an array of strings with tokenized object id's
  * @returns StringList
  * @throws Exception if any
  */
    
   private static StringList getObjectIds(Context context, String[]args) throws Exception {
	   // Converts table row ids to object ids.
	   StringList returnList = new StringList();
	   StringList slTemp = null;
	   final String PIPE = "|";
	   
      // Null or empty input gives an empty list.
      if(args != null && args.length > 0){
   		    for(int i = 0; i < args.length; i++){
  		    String strId;
  		    // With "|": three parts take the first, otherwise the second. "a|b|c" gives "a";
  		    // "r|o|p|0,1" gives "o".
  		    if (args[i].indexOf(PIPE) != -1){
    				slTemp = FrameworkUtil.split(args[i], PIPE);
						if(slTemp.size() == 3){
						   strId = (String)slTemp.get(0);
						} else{
						   strId = (String)slTemp.get(1);
						}
				} else {
						// A plain id is used as is.
						strId = args[i];
				}
 	    	  returnList.add(strId);
 	      }
    }
    return returnList;
   }
   
    
/**
  * This is a helper method which returns the level ids of the indexed object list
  * holding the given object ids.
  *
  * @param context
  *            the user <code>Context</code> object
  * @param objectIdsSet Set, set of Object Id's
  * @param indexedObjectList Treemap of Indexed Object Id's 
  * @returns StringList
  * @throws Exception if any
  */
	private static StringList getdeletedLevelId(Context context,Set objectIdsSet,TreeMap indexedObjectList)throws Exception {
			// Finds the structure browser level ids of the deleted objects.
			StringList returnList = new StringList();
			// Each deleted id is matched against every indexed row, so an object shown in several
			// places yields several level ids.
			for (Iterator iterator = objectIdsSet.iterator(); iterator.hasNext();) {
			   String fscId =  (String)iterator.next();
			    Map treeMap =null;
					for (Iterator itr = indexedObjectList.keySet().iterator(); itr.hasNext();) {
					   String elementId = (String)itr.next();
			        treeMap = (Map)indexedObjectList.get(elementId);
			      	// The match ignores case.
			      	if(fscId.equalsIgnoreCase((String)treeMap.get("id"))){
			        	returnList.add(elementId);
			      	}
			   	}
			 }
		return returnList;
	}
   
/**
  * This is a helper method which deletes an object. 
  *
  * @param context
  *            the user <code>Context</code> object
  * @param objectId String   
  * @param useSuperuser boolean
  * @returns the error message, empty on success
  * @throws Exception if any
  */

   private static String deleteObject(Context context, String objectId, boolean useSuperuser) throws Exception {
	   // Returns "" on success, or a trimmed error message.
	   String errorMsg = "";
	   boolean pushed = false;
 	   try {
 		   
 	   	// Each object gets its own transaction, so one failure does not undo others.
 	   	ContextUtil.startTransaction(context, true);
 	   	
 		 // The notices wrap each deletion in an <object> element with a CDATA section, closed by a
 		 // status element after the attempt.
 		 MqlUtil.mqlCommand(context,"notice $1", new String[] {"<object id=\""+objectId+"\"><![CDATA["});
 	 	  context.getUser();
		  context.getPassword();
		    
		  // With useSuperuser, the delete runs in a pushed context; popped in finally only when
		  // pushed.
		  if(useSuperuser) {
	  		    SecurityHelper.pushContext(context);
	  		    pushed = true;
		 	 	 context.getUser();
				 context.getPassword();
		   }
		  
        // The delete runs through a parameterized MQL command.
        MQLCommand mqlCommand = new MQLCommand();
        StringBuilder sbCommand = new StringBuilder(Integer.parseInt("250"));
        
           // A null id leaves the command empty.
           if(null != objectId){
               sbCommand.append("delete bus ");
               sbCommand.append("$1");
               sbCommand.append(";");
             }

           // false means the delete failed; getError holds the reason.
           boolean mqlCommandPassFlag = mqlCommand.executeCommand(context, sbCommand.toString(), new String[] {objectId });
           if(!mqlCommandPassFlag){
               // The last character of the error text is dropped before it becomes the message.
               String message = mqlCommand.getError();
               int length = message.length();
               if (length > 0)
               {
                   length--;
                   message = message.substring(0,length);
               }
               // Closes the notice with deleted="false" before throwing.
               MqlUtil.mqlCommand(context,"notice $1", new String[] {"]]><status deleted=\"false\"/></object>"});
               throw new FrameworkException(message);
             }
             // Closes the notice with deleted="true".
             MqlUtil.mqlCommand(context,"notice $1", new String[] {"]]><status deleted=\"true\"/></object>"});

             // Commits only after a successful delete.
             ContextUtil.commitTransaction(context);	
 	 }
 	 catch(Exception ex){
 		// Aborts, then trims the message.
 		ContextUtil.abortTransaction(context);
		errorMsg = ex.getMessage();
		// Keeps the text after the last ":"; "Error: delete failed due to trigger" becomes "
		// delete failed due to trigger".
		if(errorMsg.lastIndexOf(":") != -1){
		  errorMsg = errorMsg.substring(errorMsg.lastIndexOf(":") + 1);
		}
		// Cuts before the first "to", giving " delete failed due ".
		if(errorMsg.indexOf("to") != -1){
		  errorMsg = errorMsg.substring(0,errorMsg.indexOf("to"));
 	 	}
      }
 	 finally {
 		// Restores the context only if it was pushed.
 		if(pushed) {
 			SecurityHelper.popContext(context);
 		}
 	 }
 	 // "" signals success.
 	 return errorMsg;
 	}
    
/**
  * This is a helper method which returns the RemoveAction ResponseXML to be sent to the client page.
  *
  * @param context
  *            the user <code>Context</code> object
  * @param removeLevels StringList, set of Indexed Object Id's to be removed from the client table
  * @returns String
  * @throws Exception if any
 */
    
 private static String getResponseXML(Context context, StringList removeLevels) throws Exception {
	      // Remove-action XML for the structure browser.
	      StringBuffer responseBuffer= new StringBuffer();
	      responseBuffer.append("<mxRoot>");
	      responseBuffer.append("<action>remove</action>");
				// Levels ["L1", "L2"] give <mxRoot><action>remove</action><item id='L1'/><item
				// id='L2'/></mxRoot>.
				if(removeLevels != null && !removeLevels.isEmpty()){
			      for(int i=0; i < removeLevels.size(); i++){
			    	 String id = (String) removeLevels.get(i);
			    	 responseBuffer.append("<item id='"+id+"'/>");
			      }
			 	}
	    
	      // An empty level list gives a remove action with no items.
	      responseBuffer.append("</mxRoot>");
	      return responseBuffer.toString();
 }
    
/**
  * This is a helper method which returns the MapList which excludes the deleted objects.
  *
  * @param context
  *            the user <code>Context</code> object
  * @param originalList MapList, objectList sent to the client
  * @param deletedObjList Set, list of deleted object Id's
  * @returns MapList
  * @throws Exception if any
 */
    
    private static MapList filteredObjectList(Context context, MapList originalList, Set deletedObjList) throws Exception {
	      // Works on a copy, so the original list is unchanged.
	      MapList removedObjectList = new MapList(originalList);
	 
	      // Rows whose "id" matches a deleted id, ignoring case.
	      MapList matchedObjects = new MapList();
	         // Scans every row for every deleted id.
	         for (Iterator iterator = deletedObjList.iterator(); iterator.hasNext();) {
					   String objectId =  (String)iterator.next();
	         Map objMap =null;
	         for (Iterator itr = originalList.iterator(); itr.hasNext();) {
						  objMap = (Map)itr.next();
	     	      if(objectId.equalsIgnoreCase((String)objMap.get("id"))){
	     	    	 matchedObjects.add(objMap);
	     	      }
	     		}
	    }
	         // Removes the matched maps from the copy.
	         removedObjectList.removeAll(matchedObjects);
	  
	    return removedObjectList;
	 }

    /**
     * Finds the objects of the given type matching the where expression and the state filter.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type type pattern
     * @param filter state name, or "All" for all the given states
     * @param where where expression
     * @param states states used by the "All" filter
     * @param args not used
     * @return MapList with id and name
     * @throws Exception if the operation fails
     */
    public static MapList getFilteredList(Context context, String type, String filter, String where, StringList states, String[] args)
            throws Exception {
        // Adds a state filter to where and finds id and name.
        String stateWhere = "";
        StringList selects = new StringList(2);
        selects.add(DomainConstants.SELECT_ID);
        selects.add(DomainConstants.SELECT_NAME);
        // No filter means no state condition.
        if (filter != null && !filter.equals("")) {
            String filterWhere;
            // "All" expands to an OR over the given states.
            if (filter.equals("All")) {
                // "All" is removed from the caller's list, which stays modified.
                states.removeElement("All");
                int size = states.size();
                for (int i = 0; i < size; i++) {
                    stateWhere = stateWhere + "current == \"" + states.get(i) + "\" or ";
                }
                // For [Open, Closed] this gives: current == "Open" or current == "Closed" (the
                // trailing "or" removed).
                filterWhere = stateWhere.trim().substring(0, stateWhere.lastIndexOf("or"));
            } else {
                // A single state gives current == "Open".
                filterWhere = "current == \"" + filter + "\"";
            }
            where = where + "&& (" + filterWhere + ")";
        }
        // The where becomes where + "&& (" + filter + ")", with no space before "&&".
        return DomainObject.findObjects(context, type, "*", where, selects);
    }

    /**
     * Determines if the values are converted to the user preference currency.
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param args contains a map with the programs arguments
     * @return the value of the convertCurrency argument
     * @throws Exception if the operation fails
     */
	 public static boolean allowShowUserPreferenceCurrency(Context context, String args[]) throws Exception 
	 {
		// true only for convertCurrency "true" (any case).
		Map programMap = (Map) JPO.unpackArgs(args);
		boolean bConvert = Boolean.parseBoolean((String)programMap.get("convertCurrency"));
        return bConvert;
	}
	
	 /**
	  * Determines if the record currency is shown, i.e. the values are not converted.
	  * 
	  * @param context The eMatrix <code>Context</code> object
      * @param args contains a map with the programs arguments
      * @return the negated value of the convertCurrency argument
	  */
	 public static boolean allowShowRecordCurrency(Context context, String args[]) throws Exception {
		 // The negation of the convertCurrency flag.
		 return !UtilHelper.allowShowUserPreferenceCurrency(context, args);
	 }
	 
	    /**
	     * Returns the field value that is the concatenation of the attributes listed in the
	     * settings IncludedAttribute0, IncludedAttribute1, ..., joined by the Separator setting.
	     * 
	     * @param context The eMatrix <code>Context</code> object
	     * @param args contains a map with the objectList and the column settings
	     * @return a vector with the concatenated values
	     * @throws Exception if the operation fails
	     */
	    public static Vector< String > getConcatenatedDisplayVector(Context context, String args[])  throws Exception 
	    {
	      // Concatenates attribute values per row.
	      HashMap programMap = (HashMap) JPO.unpackArgs(args);
	      MapList objectList = (MapList) programMap.get("objectList"); 
	      Map settings = ArgsExtractHelper.getSettingMap(programMap);
	      int iObjectListSize = objectList.size();
	      Vector< String > retValue = new Vector< String >(iObjectListSize);
	      // An unset separator is "".
	      String sSeparator = (String)settings.get(SEPARATOR); 
	      if(sSeparator == null){
	    	  sSeparator = "";
	      }
	      // "space" stands for one blank.
	      if(sSeparator.equals(SPACE)){
	    	  sSeparator = " ";
	      }
	      
	      for(int i = 0; i < iObjectListSize; i++ ) {
	        // Non-map rows give an empty id.
	        String objectID = objectList.get(i) instanceof Map ? (String)((Map)objectList.get(i)).get("id") : "";	        
	        DomainObject domObj = DomainObject.newInstance(context, objectID);
	        StringBuffer value = new StringBuffer();
	        // Attributes are read in order from IncludedAttribute0 until the first missing index.
	        int j = 0;
	        String attr = INCLUDED_ATTRIBUTE+ j;
	        // IncludedAttribute0=attribute_A, IncludedAttribute1=attribute_B and Separator=space
	        // give "valA valB".
	        while (settings.containsKey(attr)){
	        	value.append(domObj.getAttributeValue(context, PropertyUtil.getSchemaProperty(context,(String)settings.get(attr))));
		        value.append(sSeparator);
		        j++;
		        attr = INCLUDED_ATTRIBUTE+ j;
		    }
	        // The trailing separator is removed by length.
	        retValue.add(value.toString().substring(0, value.length() - sSeparator.length()));
	      }
	     
	      return retValue;
	    }

	    /**
	     * True when values are not converted, same as allowShowRecordCurrency.
	     */
	    public static boolean noShowSUCCostSheet(Context context, String[] args) throws Exception
	    {
	        return !allowShowUserPreferenceCurrency(context, args);
	    }


	/**
	 * Table link to the object's tree page with the given text.
	 */
	public static String getOpenObjectHTML(Context i_context, String i_objectID, String htmlDisplay)
	{
	    // The id is appended without encoding.
	    String strHref = "../common/emxTree.jsp?objectId=" + i_objectID;
	    TableLinkSnippet generalLink =
	        new TableLinkSnippet(strHref, htmlDisplay, null, "");

	    return generalLink.toString();
	}

	/**
	 * The display text is the object's name.
	 */
	public static String getOpenObjectHTML(Context i_context, String i_objectID) throws Exception
	{
		return getOpenObjectHTML(i_context, i_objectID, DomainObject.newInstance(i_context, i_objectID).getName());
	}

	/**
	 * Maps each item through fieldDisplayChoiceMap, keeping unmapped items. [A, B] with {A: Alpha}
	 * gives [Alpha, B].
	 */
	public static ArrayList replaceStringListWithDisplayName(ArrayList list, HashMap fieldDisplayChoiceMap) {
		ArrayList displayNameList = new ArrayList();
		for( Iterator itr = list.iterator(); itr.hasNext() ; )
		{
		    Object item = itr.next();
		    // Items are matched by map key equality.
		    if(fieldDisplayChoiceMap.containsKey(item)) 
		    {
		         displayNameList.add(fieldDisplayChoiceMap.get(item));
		    } 
		    else 
		    {
		    	displayNameList.add(item);
		    }
		}

		return displayNameList;
	}
	/**
	 * Retrieves a value from the framework string resource for a given key using the locale of the running context
	 * @param key
	 * @param language not used
	 * @return the value
	 * @throws Exception
	 */
	public static String getI18nFrameworkStringResource(String key, String language) throws Exception
	{
	  // Needs RunningState to hold a context; uses its locale and trims the value.
	  String s =  EnoviaResourceBundle.getProperty(RunningState.getContext(), FRAMEWORK_STRING_RESOURCE, RunningState.getContext().getLocale(), key).trim();
	  return s;
	}
		
	/**
	 * Retrieves the localized name of a policy state
	 * @param policyName
	 * @param state
	 * @param language
	 * @return the localized state name
	 * @throws Exception
	 */
	public static String getI18nPolicyStateStringResource(String policyName, String state, String language) throws Exception
	{
		// Localized state name, trimmed.
		String st = i18nNow.getStateI18NString(policyName, state, language).trim();
		return st;
	}
	
	/**
	 * Localized type name, trimmed.
	 */
	public static String getI18nTypeStringResource(String type, String language) throws Exception
	{
		String st = i18nNow.getTypeI18NString(type, language).trim();
		return st;
	}	

	/**
	 * Localized attribute name, trimmed.
	 */
	public static String getI18nAttributeStringResource(String attribute, String language) throws Exception
	{
		String st = i18nNow.getAttributeI18NString(attribute, language).trim();
		return st;
	}

	/**
	 * Localized dimension text, trimmed.
	 */
	public static String getI18nDimensionRangeStringResource(String dimension, String range) throws Exception
	{
		String st = i18nNow.getDimensionI18NString(dimension, range).trim();
		return st;
	}
	
	
	/**
	 * Localized range value of an attribute, trimmed.
	 */
	public static String getI18nRangeValueStringResource(String field_value, String rangeValue, String strLanguage) throws Exception 
	{
		String LocalizedRange = i18nNow.getRangeI18NString(field_value, rangeValue, strLanguage).trim();
		return LocalizedRange;
	}
	

	/**
	 * Finds a Java Locale for the session language.
	 */
	public static Locale getLocaleFromContext( Context ctx ) throws Exception 
	{
		Locale ret = null;
		// Searches all JVM locales.
		Locale langList[] = Locale.getAvailableLocales();
		String rawLang = ctx.getSession().getLanguage();
		// A header like "en-US,en;q=0.9" gives "en-US".
		String lang = rawLang.split("[,;]")[0];
		// "en-US" becomes "en_US", the Locale.toString form.
		lang = lang.replace("-", "_");
		
		for( Locale l : langList )
		{
			String szL = l.toString();
			// The match ignores case.
			if( szL.equalsIgnoreCase(lang))
			{
				ret = l;
				break;
			}
		}
		// No match falls back to the context locale.
		if( ret != null )
			return ret;
		else
			return ctx.getLocale();

	}
	
	
	/**
	 * A range map with null choices.
	 */
	public static HashMap getEmptyRangeValue(Context ctx, String args[]) throws Exception {
		HashMap returnValue = new HashMap();
		returnValue.put("field_choices", null);
	
		return returnValue;
	} 

	
	/**
	 * Reads a property from an MQL page object.
	 */
	public static StringList getPageProperty(Context context,
			String pageSymbolicPrefix, String pageName, String propertyName)
			throws Exception {
		// The page content is printed and loaded as a properties file.
		final String MQL_PRINT_PAGE_CMD = "print page \"$1\" select $2 dump";
		final String PROPERTY_NAME_PREFIX_FORMAT = "%s.%s";
		// The page content is fetched as one string.
		String content = MqlUtil.mqlCommand(context, MQL_PRINT_PAGE_CMD, true,
				new String[] { pageName, "content" });
		ByteArrayInputStream inputStream = new ByteArrayInputStream(content
				.getBytes());
		Properties env = new Properties();
		// Parses key=value lines.
		env.load(inputStream);

		// The key is "<prefix>.<propertyName>", e.g. "app.types".
		propertyName = String.format(PROPERTY_NAME_PREFIX_FORMAT,
				pageSymbolicPrefix, propertyName);

		// A missing key gives null.
		String property = env.getProperty(propertyName);
		StringList propertyList = new StringList();

		// "A,B" gives [A, B]; missing or empty gives an empty list.
		if (property != null && !"".equals(property)) {
			String[] result = (String[]) FrameworkUtil.split(property, ",")
					.toArray(new String[0]);
			for (int i = 0; i < result.length; i++) {
				propertyList.add(result[i]);
			}
		}
		return propertyList;
	}
	
	/**
	 * Checks that an exchange rate exists for the currencies.
	 * @return the error message, empty if the rate exists
	 */
	public static String checkExChangeCurrency(Context context,String companyId, String fromCurrency, String toCurrency) throws Exception
	{
		// "" when a rate exists, including equal currencies; otherwise the error message.
		String errorMessage = "";
		try 
	    {
			// Called only to see whether it throws.
			getExchangeRate(context,companyId,fromCurrency,toCurrency);
		}
		catch (Exception e) 
	    {
			LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
			// Returns the localized missing-conversion text.
			errorMessage = e.getMessage();
	   	}		
		return errorMessage;
	}
	
    /**
     * args[0] is the select and args[1] the object id.
     */
    public static String formatCompareDisplayTime(Context context, String[] args) throws Exception
    {
		// The select is used as given.
		String timeAttribute = args[0];
		
        DomainObject destObj = DomainObject.newInstance(context,args[1]);

        // The value is read from the object.
        String inputTime = destObj.getInfo(context, timeAttribute);
        String outputTime = "";	
        // An empty value stays "".
        if (inputTime != null && inputTime.length() > 0) 
        {
        	outputTime = getDateFormattedDisplayValue(context,inputTime);
        }
        return outputTime;
    }
    
    /**
     * look for a dutyrate object which countryOfOrigin = countryOfOrigin, country = country, quotaCategory = quotaCategory, tariffCode = "", startDate = "", endDate = ""
     * @param context
     * @param countryOfOrigin
     * @param country
     * @param quotaCategory
     * @return the attributes of the duty rate with its description as "Remarks", or null
     * @throws Exception
     */
    public static Map getInitialDutyCostDetail(Context context, String countryOfOrigin, String country, String quotaCategory) throws Exception {
    	// Duty rate whose countries and quota category match, with blank tariff code and dates.
    	String selAttrCountryOfOrigin = PropertyUtil.getSchemaProperty(context, "attribute_CountryofOrigin");
    	String selAttrTariffCode = PropertyUtil.getSchemaProperty(context, "attribute_TariffCode");
    	String selAttrCountry = PropertyUtil.getSchemaProperty(context, "attribute_Country");
    	String selAttrStartDate = PropertyUtil.getSchemaProperty(context, "attribute_StartDate");
    	String selAttrEndDate = PropertyUtil.getSchemaProperty(context, "attribute_EndDate");
    	String selAttrQuotaCategory = PropertyUtil.getSchemaProperty(context, "attribute_QuotaCategory");
    	// Countries and quota category use "~~"; the tariff code and both dates must be blank.
    	String where = "("+ "attribute[" + selAttrCountryOfOrigin + "]" + "~~ \"" + (countryOfOrigin==null?"":countryOfOrigin) + "\" && "
    	+ "attribute[" + selAttrCountry + "]" + "~~ \"" + (country==null?"":country) + "\" && "
    	+ new ExpressionBuilder().attribute(selAttrQuotaCategory) + "~~ \"" + (quotaCategory==null?"":quotaCategory) + "\" && "
    	+ "attribute[" + selAttrTariffCode + "]" + "== \"" + "" + "\" && "
    	+ "attribute[" + selAttrStartDate + "]" + " ==  \"" + "" + "\" && "
    	+ "attribute[" + selAttrEndDate + "]" + " == \"" + "" + "\")";
    	String type = PropertyUtil.getSchemaProperty(context, "type_DutyRate");
    	StringList selects = SelectsStringListHelper.getOIDObjectSelectList();
    	selects.add("description");
    	// No subtype expansion; selects id and description.
    	MapList list = DomainObject.findObjects(context, type, "*", "*", "*", "*", where, false, selects);
    	// The first match wins.
    	if(list.size() > 0) {
    		DomainObject dmo = DomainObject.newInstance(context, SelectsStringListHelper.getOID((Map)list.get(0)));
    		Map returnMap = dmo.getAttributeMap(context);
    		returnMap.put("Remarks",(String)((Map)list.get(0)).get("description"));
    		return returnMap;
    	}
    	// null when none is found, unlike getDutyCostDetail.
    	return null;
    }
    
    /**
     * Id of the system table document holder, or "".
     */
    public static String getSystemTableDocumentHolderId(Context context) {
    	String sSystemTableDocumentHolderId = "";
    	 try {
        StringList slSelects = new StringList(1);
        slSelects.add(DomainConstants.SELECT_ID);
        // Looked up by fixed name and revision.
        MapList systemDocuments = DomainObject.findObjects(context, 
        		PropertyUtil.getSchemaProperty(context, "type_SystemTableDocumentHolder"), 
        		NAME_SYSTEM_TABLE_DOCUMENT_HOLDER, 
        		REVISION_SYSTEM_TABLE_DOCUMENT_HOLDER, 
        		DomainConstants.QUERY_WILDCARD, 
        		DomainConstants.QUERY_WILDCARD, 
        		"", 
        		false, 
        		slSelects);
        // The first match wins.
        if(systemDocuments.size() > 0) {
        	sSystemTableDocumentHolderId = (String)((Map)systemDocuments.get(0)).get(DomainConstants.SELECT_ID); 
        }
		 }
		 	catch(Exception e) {
		 		// Failures are printed, and "" is returned.
		 		e.printStackTrace();
		 	}
        return sSystemTableDocumentHolderId;        
    }
    
    /**
     * Reformats timestamp attribute values for display.
     */
    public static String trimDate(Context context, String expression, String dateValue) throws Exception {
    	// The attribute name is taken from the expression.
    	String theAttrSymName = SelectExpression.getAttributeFromExpression(expression);
	    if(theAttrSymName!=null && theAttrSymName.length()>0)
	    {
	    	AttributeType at = new AttributeType(theAttrSymName);
	    	at.open(context);
	    	// Only the data type matters.
	    	String dataType = at.getDataType();
	    	at.getName();  
	    	at.close( context );
	    	    	
	    	// Empty values return unchanged.
	    	if( (dateValue != null) && (dateValue.length() > 0))
	    	{
	    		// Only timestamps are reformatted.
	    		if( "timestamp".equals(dataType) )
	    		{
	    			Locale locale = Locale.US;
	    			try
	    			{
	    				// begin and end bracket the session time zone read; end runs in finally.
	    				RunningState.begin(context);
	    				double dblTZ = RunningState.getSessionTimeZone().doubleValue();
	    				return UtilHelper.getDateFormattedDisplayValue(dateValue, dblTZ, locale);
	    			} finally {
	    				RunningState.end();
	    			}
	    		}
	    	}
	    }
	    
	    return dateValue;
    }

    /**
     * Get the first object connected to a relationship through a relationship to relationship.
     * @param context the eMatrix <code>Context</code> object.
     * @param relationshipId start relationship Id
     * @param interimRelationshipSymblicName interim relationship symbolic name
     * @param mandatoryRelationshipSymblicName  mandatory relationship symbolic name
     * @return A <code>Map</code> with id and id[connection], or null.
     */
    public static Map getRelatedObjectFromRelToRel(Context context,  
    		String relationshipId, 
    		String interimRelationshipSymblicName, 
    		String mandatoryRelationshipSymblicName) throws Exception{
    	// First related object, or null.
    	Map returnCostTableRow = null;
    		MapList returnCostTableList = null;

    		// Shares the lookup with the list variant.
    		returnCostTableList = UtilHelper.getRelatedObjectsFromRelToRel(context, relationshipId, interimRelationshipSymblicName, mandatoryRelationshipSymblicName);
    		// An empty list gives null.
    		if(returnCostTableList.size() > 0)
    		{
    			returnCostTableRow = (Map) returnCostTableList.get(0);
    		}  

    	return returnCostTableRow;
    }
    /**
     * Get the objects connected to a relationship through a relationship to relationship.
     * @param context
     * @param relationshipId
     * @param interimRelationshipSymblicName
     * @param mandatoryRelationshipSymblicName
     * @return MapList with id and id[connection]
     * @throws Exception
     */
    public static MapList getRelatedObjectsFromRelToRel(Context context,  
    		String relationshipId, 
    		String interimRelationshipSymblicName, 
    		String mandatoryRelationshipSymblicName) throws Exception
   		{

      	// Both names are symbolic and are resolved.
      	String relationshipName = mandatoryRelationshipSymblicName;
    	relationshipName = PropertyUtil.getSchemaProperty(context,relationshipName);
    	String interimRelationshipName = interimRelationshipSymblicName;
    	interimRelationshipName = PropertyUtil.getSchemaProperty(context,interimRelationshipName);

        StringList selectStmts = new StringList();

        // frommid selects objects connected through relationships that start from the given
        // connection.
        String fromMidId = "frommid[" + interimRelationshipName + "].to.id";
        String connectionId = "frommid[" + interimRelationshipName + "].id";
        selectStmts.add(fromMidId);
        selectStmts.add(connectionId);
    	MapList returnMapList = new MapList();   
    	// One getInfo call for the connection.
    	MapList relatedObjects = DomainRelationship.getInfo(context, new String[]{relationshipId}, selectStmts);
    	
    	// No result gives an empty list.
    	if(relatedObjects.size() > 0)
    	{
    		Map relObj = (Map)relatedObjects.get(0);
    		Object tempObj = relObj.get(fromMidId);
    		if(tempObj != null)
    		{
    			// Several hits come back as a StringList, one hit as a String; both are handled.
    			if(tempObj instanceof StringList)
    			{
    				StringList toObjects = (StringList) relObj.get(fromMidId);
    				StringList toRelationship = (StringList) relObj.get(connectionId);
    				
    				for(int i = 0, size = toObjects.size(); i < size; i++)
    				{
    					Map map = new HashMap();
    					map.put(DomainConstants.SELECT_ID,(String)toObjects.get(i) );
    					map.put(DomainConstants.SELECT_RELATIONSHIP_ID,(String)toRelationship.get(i));
    					returnMapList.add(map);
    				}							
    			}
    			else
    			{
   					// Single hit.
   					Map map = new HashMap();
   					map.put(DomainConstants.SELECT_ID, (String)relObj.get(fromMidId));
   					map.put(DomainConstants.SELECT_RELATIONSHIP_ID, (String)relObj.get(connectionId));
   					returnMapList.add(map);
    			}
    		}
    	}
    	
      	return returnMapList;
    }


      /** Get connection id
        * @param context The eMatrix <code>Context</code> object.
        * @param fromObject id of the from object
        * @param toObject id of the to object
        * @param relationshipSymb relationship symbolic name
        * @return the connection id, empty if none
        * @throws Exception
     */
	
    public static String getRelationshipID(Context context, String fromObject, String toObject, String relationshipSymb) throws Exception {
    	// Connection id between two objects.
    	String relationshipName = relationshipSymb;
    	relationshipName = PropertyUtil.getSchemaProperty(context,relationshipName);
    	StringBuffer query = new StringBuffer();
    	query.append("query connection from ");
    	query.append(" $1 ");
    	query.append(" to ");
    	query.append(" $2 ");
    	query.append(" relationship \"");
    	query.append("$3");
    	query.append("\" select $4 dump $5");

    	// Queries connections from → to of the relationship.
    	String result = MqlUtil.mqlCommand(context, query.toString(), true, new String[]	{fromObject, toObject, relationshipName, "id","|"});
    	String connectionId = "";
		// Keeps the text after the last "|", i.e. the last listed connection's id.
		if(result.length()>0)connectionId = result.substring(result.lastIndexOf("|") + 1);
		return connectionId;
    }


    
  /**
   * String gives a one-element list, StringList the same instance, anything else null.
   */
  public static StringList getValueInStringList(Object obj) throws Exception {
    	StringList slList = new StringList();
    	if(obj instanceof String ) {
    		slList.add((String) obj);
    		return slList;
    	} else if(obj instanceof StringList) {
    		return (StringList)obj;
    	}
    	return null;
    }
    

    /**
     * Comma-delimited.
     */
    public static String getStringListAsString(Object obj) throws Exception {
    	return getStringListAsString(obj, ",");
    }
    
    
  /**
   * null gives ""; [a, b] with ";" gives "a;b".
   */
  public static String getStringListAsString(Object obj, String delimeter) throws Exception {
    	StringBuilder sb = new StringBuilder();
    	// Other types give "".
    	if(obj == null)
    		return sb.toString();
    	if(obj instanceof String ) {
    		sb.append((String) obj);
    	} else if(obj instanceof StringList) {
    		StringList  slList = (StringList)obj;
    		// Delimiter between elements only.
    		for(int i=0; i < slList.size(); i++)
    		{
    			if(i > 0) {
    				sb.append(delimeter);
    			}

        		sb.append (((String)slList.get(i)));
    		}
    	}
    	return sb.toString();
    }

    /**
     * Always returns a list, never null.
     */
    public static StringList getStringAsStringList(Object obj) throws Exception {
    	StringList slList = new StringList();
    	if(obj == null)
    		return slList;
    	if(obj instanceof String ) {
    		slList.add ((String) obj);
    	} else if(obj instanceof StringList) {
    		// Copies, so the caller's list is unchanged.
    		slList.addAll (((StringList)obj));
    	}
    	return slList;
    }
    
  
    /**
     * String array of the same size and order.
     */
    public static String[] getValuesinStringArray(StringList slValues) throws Exception {
        String[] returnedStringArray = new String[slValues.size()];
    	for(int i=0; i < slValues.size(); i++)
        {
    		returnedStringArray[i] = slValues.get(i).toString();
        }
        return returnedStringArray;
    }

    
    /**
     * First element of a StringList, or the String itself.
     */
    public static String getValue(Object obj) {
    	String value = "";
    	if(obj != null)
    	{
    		if( obj instanceof StringList)
    		{
    			StringList slValues = (StringList)obj;
    	  		// Empty list gives "".
    	  		if(slValues.size()>0){
    	  			return (String)slValues.get(0);
    	  		}
    		}
    		else
    		{
    			// Non-list values must be Strings.
    			value = (String)obj;
    		}
    	}
    	return value;
    }
   
   /**
    * Uses RunningState's context.
    */
   public static String getRawMaterialId(String sRowElementObjectId) throws Exception
   {
	   String sRawMatElementId = sRowElementObjectId; 
	   DomainObject doTempObj = new DomainObject(sRowElementObjectId);
	   // The object's type kind.
	   String sParentType = doTempObj.getInfo(RunningState.getContext(),"type.kindof");
	   // Product or document kinds are mapped through the product EBOM relationship.
	   if(!UIUtil.isNullOrEmpty(sParentType) && (sParentType.equalsIgnoreCase(ApparelDomainConstants.TYPE_PRODUCTS) || sParentType.equalsIgnoreCase(ApparelDomainConstants.TYPE_DOCUMENTS)))
	   {
		   // The id at the to side of that relationship.
		   sRawMatElementId = doTempObj.getInfo(RunningState.getContext(),new ExpressionBuilder().from(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).to().id().toString());
	   }
	  return sRawMatElementId;
   }
   
   
   
   /**
    * True when the object's policy equals the style-specific component policy.
    */
   public static boolean isStyleComponent(String sObjectID)
   {
	   boolean isStyleComponent = false;
	   try
	   {
		    // null id gives false.
		    if (sObjectID != null){
		    	DomainObject doObject = new DomainObject(sObjectID);
				String sObjectPolicy = doObject.getInfo(RunningState.getContext(), "policy");	
				// Policy compared ignoring case.
				isStyleComponent = !UIUtil.isNullOrEmpty(sObjectPolicy) && sObjectPolicy.equalsIgnoreCase(ApparelDomainConstants.POLICY_STYLE_SPECIFIC_COMPONENT);
			}
	   }catch(FrameworkException e){
		   // Both exception kinds are wrapped in the application's FrameworkException.
		   throw  new com.calnera.apps.app.core.FrameworkException(e);
	   }catch (Exception e) {
		   throw  new com.calnera.apps.app.core.FrameworkException(e);
	   }
	   return isStyleComponent;
   }
   
	/**
	 * Trim size of an object given as type|name|revision.
	 */
	public static String getTrimSizename(Context context, String sRowElementObjectId){
		   String sTrimSize = ""; 
		   try{
				   // Empty or null gives "".
				   if(!"".equals(sRowElementObjectId) && !UIUtil.isNullOrEmpty(sRowElementObjectId)) {
					   // the value holds type|name|revision of the object
					   StringList componentValues = FrameworkUtil.split(sRowElementObjectId,"|");
					   // Exactly three parts are required.
					   if (componentValues != null && componentValues.size() == 3){
						      StringList slObjSelects = new StringList();
						      slObjSelects.addElement(ApparelDomainConstants.SELECT_TRIM_SIZE);
						      // Opened by type, name and revision.
						      DomainObject rmpItem = DomainObject.newInstance(context, new BusinessObject((String)componentValues.get(0), (String)componentValues.get(1), (String)componentValues.get(2), ""));
						      Map mpSelectables = rmpItem.getInfo(context, slObjSelects);
						      sTrimSize = (String)mpSelectables.get(ApparelDomainConstants.SELECT_TRIM_SIZE);
						 }
				   }
			   }catch(FrameworkException e){
				   // Wrapped in the application's FrameworkException.
				   throw  new com.calnera.apps.app.core.FrameworkException(e);
			   }catch (Exception e) {
				   throw  new com.calnera.apps.app.core.FrameworkException(e);
			   }
		   return sTrimSize;
		   }
	
	/**
	 * Context-based variant: the given context's locale, trimmed.
	 */
	public static Object getI18nFrameworkStringResource(Context context, String key, String language)
	{
	  String s =  EnoviaResourceBundle.getProperty(context, FRAMEWORK_STRING_RESOURCE, context.getLocale(), key).trim();
	  return s;
	}
}
