/*
 * Builds business-object searches from request parameter maps that are unpacked from JPO argument
 * arrays, and connects chosen objects to a parent object. The three search methods share one
 * pattern. Each defaults type and name to the wildcard, joins optional where clauses into a
 * StringBuffer with " && " guarded by a contextFirstRun flag, and then does one of two things: it
 * passes the values by position to a named program method, or it runs DomainObject.findObjects
 * selecting only object ids. getFilteredExpression supplies the clause that hides objects already
 * connected to the parent, and both getSearchResult and getOrganizationSearchResult call it.
 * getSearchDefaultType renders the type label together with a hidden Type input that
 * getSearchResult reads back. The first addExisting resolves the relationship and direction and
 * then calls the second, which connects the selected rows inside a transaction.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>SearchUtil</code> class contains helper methods for
 * implementing search
 */
public final class SearchUtil
{
    
    // ~ Static fields/initializers
    // ---------------------------------------------
    
    /** The SYMB_AND characters required to create
     *  query strings (&&).
     */
    protected static final String SYMB_AND = " && ";
    
    /** The SYMB_OR characters required to create
     *  query strings (||).
     */
    protected static final String SYMB_OR = " || ";
    
    /** The SYMB_WILD characters required to create
     *  query strings (*).
     */
    protected static final String SYMB_WILD = "*";
    
    /** The SYMB_OPEN_PARAN characters required to create
     *  query strings left parenthesis "(".
     */
    protected static final String SYMB_OPEN_PARAN = "(";
    
    /** The SYMB_CLOSE_PARAN characters required to create
     *  queries right parenthesis ")".
     */
    protected static final String SYMB_CLOSE_PARAN = ")";
    
    /** The NUM_0 numeric constant required to create 0. */
    private static final int NUM_0 = 0;
    
    /** The NUM_1 numeric constant required to create 1. */
    private static final int NUM_1 = 1;
    
    /** The NUM_2 numeric constant required to create queries 2. */
    private static final int NUM_2 = 2;
    
    /** The NUM_3 numeric constant required to create 3. */
    private static final int NUM_3 = 3;
    
    /** The NUM_4 numeric constant required to create 4. */
    private static final int NUM_4 = 4;
    
    /** The NUM_5 numeric constant required to create 5. */
    private static final int NUM_5 = 5;
    
    /** The NUM_6 numeric constant required to create 6. */
    private static final int NUM_6 = 6;
    
    /** The NUM_7 numeric constant required to create 7. */
    private static final int NUM_7 = 7;
    
    /** The NUM_8 numeric constant required to create 8.*/
    private static final int NUM_8 = 8;
    
    /** The NUM_9 numeric constant required to create 9.*/
    private static final int NUM_9 = 9;
    
    /** The NUM_10 numeric constant required to create 10.
     */
    private static final int NUM_10 = 10;
    
    // ~ Constructors ------------------------------------------------------

    /**
     * Private constructor
     */
    private SearchUtil()
    {
    }
    
    // ~ Methods
    // -----------------------------------------------------------------
    
    /**
     * Returns the human readable type names for the list of search types,
     * followed by a hidden input holding the actual type names
     * @param context
     *            Context variable to get connection to the Data Base
     * @return String Returns the display type names followed by a hidden
     * input with the type names, separated by a comma.
     * @exception Exception
     */
    public static String getSearchDefaultType(Context context, String[] args)
    throws Exception
    {
        // Any exception is logged and rethrown unchanged, including a NullPointerException when
        // requestMap or searchType is absent.
        try
        {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            Map requestMap = (Map) programMap.get("requestMap");

            // searchType holds comma-separated symbolic type names, each resolved to its schema
            // name below. The hidden input carries the resolved names, while the visible text
            // comes from searchDisplayType or from the translated names.
            String types = (String)requestMap.get("searchType");
            String displayTypes = (String)requestMap.get("searchDisplayType");
            String language = ArgsExtractHelper.getLanguageStr(context);
            
            // String.split keeps inner empty tokens and drops trailing ones, so "a,,b" yields
            // three entries and "a,b," yields two.
            String[] typeArray = types.split(",");
            String typeList = "";
            
            String displayTypeList = "";
            
            // A comma goes before every type except the first, so symbolic names a,b resolving to
            // A and B give typeList "A,B". The translated names are appended to displayTypeList
            // with no separator.
            for (int i=0; i<typeArray.length; i++)
            {
                if (i>0) 
                {
                    typeList += ",";
                }
                String type = PropertyUtil.getSchemaProperty(context, typeArray[i]);
                typeList += type;
                displayTypeList += UtilHelper.getI18nTypeStringResource(type, language);
            }

            // An explicit searchDisplayType wins, and the translated list is used only when it is
            // null or empty.
            if (displayTypes == null || displayTypes.length() == 0) 
            {
                displayTypes = displayTypeList;
            }
            
            StringBuffer returnStr = new StringBuffer();
            // With displayTypes "Style" and typeList "Style" the result is Style<input
            // type="hidden" name="Type" value="Style">. The field name Type is the key
            // getSearchResult reads first.
            returnStr.append(displayTypes + "<input type=\"hidden\" name=\"Type\" value=\"" + typeList + "\">");
            return returnStr.toString();
        }
        catch (Exception ex)
        {
            LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
            throw ex;
        }
    }

    /**
     * Searches objects using the request parameters. If a search program is
     * given, the search is delegated to that program with the objectId,
     * search type, search name, revision, where clause, filter expression,
     * search parameters, query limit and relationship id; otherwise the
     * objects are found directly.
     * 
     * @param context
     *            Context variable to get connection to the Data Base
     * @param args
     *            packed map of the request parameters
     * @return Object returns objects found if no exception
     * @exception Exception
     */
    public static Object getSearchResult(Context context, String[] args)
    throws Exception
    {
        Object result  = null;
        try
        {
            Map params     = (Map )JPO.unpackArgs(args);
            short queryLimit = 0;
            // A queryLimit parameter overrides the emxFramework.Search.QueryLimit property. Either
            // value must parse as an int, or the NumberFormatException is logged and rethrown. The
            // cast to short keeps only the low 16 bits, so 40000 becomes -25536.
            String querylimit = (String)params.get("queryLimit");          
            if (querylimit == null || querylimit.length() == 0)
            {
                queryLimit = (short)Integer.parseInt(
                                 EnoviaResourceBundle.getProperty(context, "emxFramework.Search.QueryLimit"));
            }
            else
            {
                queryLimit = (short)Integer.parseInt(querylimit);
            }
            // Type, as posted by the hidden input of getSearchDefaultType, takes priority.
            // Otherwise the symbolic searchType is resolved, and if that also yields nothing the
            // wildcard is used.
            String type =  (String)params.get("Type");
            if (null == type || type.length() == 0)
            {              
                type = PropertyUtil.getSchemaProperty(context, (String)params.get("searchType"));
            }
            if (null == type || type.length() == 0)
            {
                type = SearchUtil.SYMB_WILD;
            }
            String name=  (String)params.get("Name");
            if (null == name || name.length() == 0)
            {
                name = SearchUtil.SYMB_WILD;
            }
            // Revision is always the wildcard here, and only the object id is selected, so each
            // map in a direct-search result carries just the id.
            String revision = SearchUtil.SYMB_WILD;
            StringList busSelects = new StringList();
            busSelects.addElement(DomainObject.SELECT_ID);
            // contextFirstRun records whether any clause has been written yet. The first clause
            // gets no joiner and every later one is prefixed with " && ". For example, a state
            // Active and a condition X give the SELECT_CURRENT test for Active followed by " &&
            // (X)".
            boolean contextFirstRun = true;
            StringBuffer queryBuffer = new StringBuffer();
            String searchState = (String)params.get("searchState");
            if (null != searchState && !searchState.equals(""))
            {
                if (contextFirstRun)
                {
                    contextFirstRun = false;
                }
                else
                {
                    queryBuffer.append(SearchUtil.SYMB_AND);
                }
                queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                // Matches objects whose SELECT_CURRENT value equals searchState, with spaces
                // around the test inside the parentheses.
                queryBuffer.append(" " + DomainObject.SELECT_CURRENT + " == " + searchState + " ");
                queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
            }
            String searchCondition  = (String)params.get("searchCondition");
            if (null != searchCondition && !searchCondition.equals(""))
            {
                if (contextFirstRun)
                {
                    contextFirstRun = false;
                }
                else
                {
                    queryBuffer.append(SearchUtil.SYMB_AND);
                }
                queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                queryBuffer.append(searchCondition);
                queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
            }

            String searchExpression = null;
            // Only the text "true", in any case, skips the filter, because Boolean.parseBoolean
            // returns false for null and for every other value. A null return from
            // getFilteredExpression also means no filter.
            String allowDuplicateConnection = (String)params.get("allowDuplicateConnection");
            if(null == allowDuplicateConnection || !Boolean.parseBoolean(allowDuplicateConnection))
            {
                searchExpression = SearchUtil.getFilteredExpression(context, params);
            }
            
            String searchProgram    = (String)params.get("searchProgram");
            if (null != searchProgram && !searchProgram.equals(""))
            {
                try
                {
                    // searchProgram has the form program:method and is split at the first colon,
                    // so "P:m" gives program P and method m. Without a colon indexOf returns -1
                    // and substring throws, and the catch below logs and rethrows that exception.
                    int delim = searchProgram.indexOf(":");
                    String programName      = searchProgram.substring(0, delim);
                    String programMethodName = searchProgram.substring(delim+1);
                    String objectWhere   = (String)params.get("searchParam");
                    String additionalWhere = (String)params.get("additionalSearchParam");                 
                    //Added to get the relId
                    Map mRequestValuesMap = (Map)params.get("RequestValuesMap");
                    // relId arrives as a String array inside RequestValuesMap, and only its first
                    // element is passed on. An absent map or an empty array leaves an empty
                    // string.
                    String sRelId = "";
                    if(mRequestValuesMap != null)
                    {
                        String[] tempStr = (String[])mRequestValuesMap.get("relId");
                        if(tempStr != null && tempStr.length > 0)
                        {
                            sRelId = tempStr[0];
                        }
                    }
                    
                    // The called method reads its arguments by position: 0 objectId, 1 type, 2
                    // name, 3 revision, 4 the joined where clause, 5 the filter expression
                    // (possibly null), 6 searchParam, 7 additionalSearchParam, 8 the query limit
                    // as text, 9 the relationship id. Reordering them breaks any program that
                    // reads them.
                    String programArgs[]    = new String[NUM_10];
                    programArgs[0] = (String)params.get("objectId"); 
                    programArgs[NUM_1] = type;
                    programArgs[NUM_2] = name;
                    programArgs[NUM_3] = revision;
                    programArgs[NUM_4] = queryBuffer.toString();
                    programArgs[NUM_5] = searchExpression;
                    programArgs[NUM_6] = objectWhere;
                    programArgs[NUM_7] = additionalWhere;
                    // The limit is passed after the short cast, so the program sees the same
                    // possibly wrapped value that findObjects would have used.
                    programArgs[NUM_8] = java.lang.Short.toString(queryLimit);
                    programArgs[NUM_9] = sRelId;
                    // The invoked method must return a MapList, since MapList.class is given as
                    // the expected return type and the result is cast to it.
                    result = (MapList) JPO.invoke(context, programName, null, programMethodName, programArgs, MapList.class);
                }
                catch (Exception ex)
                {
                    LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
                    throw ex;
                }
                catch (Throwable th)
                {
                    // Throwables that are not Exceptions are logged and wrapped here so the
                    // method's throws Exception clause still covers them. Exceptions are caught by
                    // the earlier clause and rethrown unchanged.
                    LogUtil.error(UtilConstants.PACKAGE_NAME, th.toString(), th);
                    throw new Exception(th);
                }
            }
            else
            {
                // Only the direct search adds the filter expression to the where clause. The
                // program path receives it separately at index 5 and applies it itself.
                if (null != searchExpression)
                {
                    if (contextFirstRun)
                    {
                        contextFirstRun = false;
                    }
                    else
                    {
                        queryBuffer.append(SearchUtil.SYMB_AND);
                    }
                    queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                    queryBuffer.append(searchExpression);
                    queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
                }
                // The pattern arguments after name are all the wildcard and the query name is
                // empty. The where clause is the joined buffer, which is an empty string when no
                // clause was added.
                MapList mlBus = DomainObject.findObjects(context,
                                            type,
                                            name,
                                            SearchUtil.SYMB_WILD,
                                            SearchUtil.SYMB_WILD,
                                            revision,
                                            queryBuffer.toString(),
                                            "",
                                            true,
                                            busSelects,
                                            queryLimit);
                result = mlBus;
            }
        }
        catch (Exception ex)
        {
            LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
            throw ex;
        }
        return result;

    }
    
    /**
     * Searches organization objects using the request parameters, optionally
     * restricted by company, company relationship, state and type. If a
     * search program is given, the search is delegated to that program with
     * the objectId, search type, search name, revision, where clause, filter
     * expression and search parameter; otherwise the objects are found directly.
     * 
     * @param context
     *            Context variable to get connection to the Data Base
     * @param args
     *            packed map of the request parameters
     * @return Object returns objects found if no exception
     * @exception Exception
     */
    public static Object getOrganizationSearchResult(Context context, String[] args)
    throws Exception
    {
        Object result  = null;
        try
        {
            Map params = (Map)JPO.unpackArgs(args);
            // Unlike getSearchResult there is no property fallback here, so a missing or
            // non-numeric queryLimit throws NumberFormatException. Values above 32767 wrap through
            // the short cast.
            short queryLimit = (short)Integer.parseInt(
                        (String) params.get("queryLimit"));
            // Type is not resolved through the schema here. An absent Type becomes the wildcard,
            // so type is never null below and the type clause is always written.
            String type =  (String)params.get("Type");
            if (null == type || type.length() == 0)
            {              
                type = SearchUtil.SYMB_WILD;
            }
            String name=  (String)params.get("Name");
            if (null == name || name.length() == 0)
            {
                name = SearchUtil.SYMB_WILD;
            }
            String revision = SearchUtil.SYMB_WILD;
            StringList busSelects = new StringList(NUM_1);
            busSelects.addElement(DomainObject.SELECT_ID);
            boolean contextFirstRun = true;
            StringBuffer queryBuffer = new StringBuffer();
            // The company filter value is read from the map under the key held in
            // ApparelDomainConstants.TYPE_COMPANY.
            String company          = (String)params.get(ApparelDomainConstants.TYPE_COMPANY);
            String companyRel       = (String)params.get("searchCompanyRel");
            String isCompanyRelFrom= (String)params.get("isCompanyRelFrom");
            String searchState      = (String)params.get("searchState");
            // The resolved relationship name is used for the additionalSearchParam clause; the
            // company clause resolves companyRel again on its own.
            String searchCompanyRel = PropertyUtil.getSchemaProperty(context, companyRel);
            String searchExpression = ""; 
            String additionalWhere = (String)params.get("additionalSearchParam");
            
            // additionalSearchParam is compared as an object id. With a resolved company
            // relationship R and the value 1.2, the clause is (to[R].from.id == "1.2" ).
            if (null != additionalWhere && !additionalWhere.equals(""))
            {
                if (contextFirstRun)
                {
                    contextFirstRun = false;
                }
                else
                {
                    queryBuffer.append(SearchUtil.SYMB_AND);
                }
                String where = "";
                if(searchCompanyRel != null && searchCompanyRel.length() > 0)
                {
                    where = "to["+searchCompanyRel+"].from.id == \""
                    + additionalWhere + "\"";
                }
                queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                queryBuffer.append(where);
                queryBuffer.append(" ");
                queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
            }
            // The company clause needs both a company value that is not empty or the wildcard and
            // a non-empty companyRel. Otherwise no company restriction is added.
            if (null != company && !company.equals("") && !company.equals(SearchUtil.SYMB_WILD))
            {
                if (null != companyRel && !companyRel.equals(""))
                {
                    if (contextFirstRun)
                    {
                        contextFirstRun = false;
                    }
                    else
                    {
                        queryBuffer.append(SearchUtil.SYMB_AND);
                    }
                    queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                    queryBuffer.append(" relationship[");
                    queryBuffer.append(PropertyUtil.getSchemaProperty(context, companyRel));
                    queryBuffer.append("].");
                    // Direction defaults to from. Only a non-empty isCompanyRelFrom that does not
                    // parse as true, such as "false", selects to. With relationship R, "false" and
                    // company C1, the clause is the test relationship[R].to.<name> ~~ 'C1'.
                    if (null != isCompanyRelFrom && !isCompanyRelFrom.equals("") && !Boolean.parseBoolean(isCompanyRelFrom))
                    {
                        queryBuffer.append("to");
                    }
                    else
                    {
                        queryBuffer.append("from");
                    }
                    
                    queryBuffer.append(".");
                    queryBuffer.append(DomainObject.SELECT_NAME);
                    queryBuffer.append(" ~~ '");
                    queryBuffer.append(company);
                    queryBuffer.append("' ");
                    queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
                }
            }

            if (null != searchState && !searchState.equals(""))
            {
                if (contextFirstRun)
                {
                    contextFirstRun = false;
                }
                else
                {
                    queryBuffer.append(SearchUtil.SYMB_AND);
                }
                queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                queryBuffer.append(" " + DomainObject.SELECT_CURRENT + " == " + searchState + " ");
                queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
            }

            if (null != type)
            {
                if (contextFirstRun)
                {
                    contextFirstRun = false;
                }
                else
                {
                    queryBuffer.append(SearchUtil.SYMB_AND);
                }
                queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                // With the default type this writes a type test against the wildcard, in addition
                // to the type pattern already given to the query.
                queryBuffer.append(" " + DomainObject.SELECT_TYPE + " == " + type + " ");
                queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
            }

            String searchCondition  = (String)params.get("searchCondition");
            if (null != searchCondition && !searchCondition.equals(""))
            {
                if (contextFirstRun)
                {
                    contextFirstRun = false;
                }
                else
                {
                    queryBuffer.append(SearchUtil.SYMB_AND);
                }
                queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                queryBuffer.append(searchCondition);
                queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
            }
            
            String allowDuplicateConnection = (String)params.get("allowDuplicateConnection");
            if(null == allowDuplicateConnection || !Boolean.parseBoolean(allowDuplicateConnection))
            {
                // A null return replaces the initial empty string, and in that case nothing is
                // appended to the direct search below.
                searchExpression = SearchUtil.getFilteredExpression(context, params);
            }
             
            String searchProgram    = (String)params.get("searchProgram");
            if (null != searchProgram && !searchProgram.equals(""))
            {
                try
                {
                    int delim = searchProgram.indexOf(":");
                    String programName      = searchProgram.substring(0, delim);
                    String programMethodName = searchProgram.substring(delim+1);
                    String objectWhere  = (String)params.get("searchParam");
                    
                    // These are the same seven positions as the first seven of getSearchResult,
                    // without additionalSearchParam, the limit or the relationship id. Index 4
                    // carries every clause built above.
                    String programArgs[]    = new String[7];
                    programArgs[0] = (String)params.get("objectId");
                    programArgs[NUM_1] = type;
                    programArgs[NUM_2] = name;
                    programArgs[NUM_3] = revision;
                    programArgs[NUM_4] = queryBuffer.toString();
                    programArgs[NUM_5] = searchExpression;
                    programArgs[NUM_6] = objectWhere;
                    
                    result = (MapList) JPO.invoke(context, programName, null, programMethodName, programArgs, MapList.class);
                }
                catch (Exception ex)
                {
                    LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
                    throw ex;
                }
                catch (Throwable th)
                {
                    LogUtil.error(UtilConstants.PACKAGE_NAME, th.toString(), th);
                    throw new Exception(th);
                }
            }
            else
            {
                if (null != searchExpression)
                {
                    if (contextFirstRun)
                    {
                        contextFirstRun = false;
                    }
                    else
                    {
                        queryBuffer.append(SearchUtil.SYMB_AND);
                    }
                    queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                    queryBuffer.append(searchExpression);
                    queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
                }
                // This is the same findObjects call as in getSearchResult; here the where clause
                // always holds at least the type clause.
                MapList mlBus = DomainObject.findObjects(context,
                                            type,
                                            name,
                                            SearchUtil.SYMB_WILD,
                                            SearchUtil.SYMB_WILD,
                                            revision,
                                            queryBuffer.toString(),
                                            "",
                                            true,
                                            busSelects,
                                            queryLimit);
                result = mlBus;
            }
        }
        catch (Exception ex)
        {
            LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
            throw ex;
        }
        return result;
        
    }

    
    /**
     * Builds a where expression which, in "addexisting" or "chooser" mode,
     * excludes the objects already connected to the parent object through
     * the given relationships, combined with the additional query "dq".
     * 
     * @param context The ematrix context of the request.
     * @param params  the parameters passed from JSP page.
     * @return the expression, or null if it is empty
    */
   public static String getFilteredExpression (Context context, Map params) throws Exception
   {
	   // Every input is an optional string from the parameter map. However, searchmode must be
	   // present whenever a parent id and a relationship are both given, because it is compared
	   // with equals without a null check.
	   String addExistingMode = (String)params.get("searchmode");
	   String parentObjectId = (String)params.get("objectId");
	   String srcDestRelName   = (String)params.get("srcDestRelName");
       String isTo    = (String)params.get("isTo");
       String dq        = (String)params.get("dq");
       
       // midDestRelName and srcMidRelName describe a two-step path through a middle object, and
       // srcDestRelName names a direct relationship. Each symbolic name is resolved only when
       // non-empty and otherwise stays null.
       String midDestRelName   = (String)params.get("midDestRelName");
       String srcMidRelName   = (String)params.get("srcMidRelName");
       
       String midDestRel=null;
       if(midDestRelName!=null && !midDestRelName.equals(""))
       {
    	   midDestRel =  PropertyUtil.getSchemaProperty(context,midDestRelName);
       }
       String srcMidRel=null;
       if(srcMidRelName!=null && !srcMidRelName.equals(""))
       {
    	   srcMidRel =  PropertyUtil.getSchemaProperty(context,srcMidRelName);
       }
	   String strRel = null;
	   if(srcDestRelName!=null && !srcDestRelName.equals(""))
	   {
		   strRel =  PropertyUtil.getSchemaProperty(context,srcDestRelName);
	   }
        
		   StringBuffer queryBuffer = new StringBuffer();
		   boolean contextFirstRun = true;
		   // No exclusion clause is built unless there is a parent id and at least one resolved
		   // relationship name.
		   if (parentObjectId!= null && parentObjectId.length() > 0 && (((midDestRel != null && midDestRel.length() != 0) || (srcMidRel != null && srcMidRel.length() != 0) || (strRel != null && strRel.length() != 0))))
		   {
			   
			   // Only the addexisting and chooser modes exclude already connected objects. Other
			   // modes add nothing here, but dq below still applies.
			   if (addExistingMode.equals("addexisting") || addExistingMode.equals("chooser"))
			   {
				   // Setting the flag here makes dq below receive a " && " joiner after the
				   // exclusion clause.
				   contextFirstRun = false;
				   queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
				   
				   // The two-step form is chosen when both srcMidRel and midDestRelName are
				   // present. Otherwise the direct relationship strRel is used.
				   if(srcMidRel!=null && midDestRelName!=null && !midDestRelName.equals(""))
                   {
					   // isTo parsed as true reads the two-step path in the to direction. For
					   // example, relationships M and S with parent 1.2 give
					   // (!'to[M].from.to[S].from.id'==1.2).
					   if (Boolean.parseBoolean(isTo))
					   {
						   queryBuffer.append("!");
						   queryBuffer.append("'");
						   queryBuffer.append("to[");
						   queryBuffer.append(midDestRel);
						   queryBuffer.append("].from.");
						   queryBuffer.append("to[");
						   queryBuffer.append(srcMidRel);
						   queryBuffer.append("].from.");
						   queryBuffer.append("id");
						   queryBuffer.append("'");
						   queryBuffer.append("==");
						   queryBuffer.append(parentObjectId);
					   }
					   else
					   {
						   queryBuffer.append("!");
						   queryBuffer.append("'");
						   queryBuffer.append("from[");
						   queryBuffer.append(midDestRel);
						   queryBuffer.append("].to.");
						   queryBuffer.append("to[");
						   queryBuffer.append(srcMidRel);
						   queryBuffer.append("].from.");
						   queryBuffer.append("id");
						   queryBuffer.append("'");
						   queryBuffer.append("==");
						   queryBuffer.append(parentObjectId);
					   }
                   }
				   else
				   {
				   
					   // In the direct form, isTo true with relationship R and parent 1.2 gives
					   // (!('to[R].from.id'==1.2)). Otherwise the test uses from[R].to.id instead.
					   if (Boolean.parseBoolean(isTo))
	                   {
	                      
	                       queryBuffer.append("!");
	                       queryBuffer.append("(");
	                       queryBuffer.append("'");
	                       queryBuffer.append("to[");
	                       queryBuffer.append(strRel);
	                       queryBuffer.append("].from.");
	                       queryBuffer.append("id");
	                       queryBuffer.append("'");
	                       queryBuffer.append("==");
	                       queryBuffer.append(parentObjectId);
	                       queryBuffer.append(")");
	                   }
	                   else
	                   {
	                       queryBuffer.append("!");
	                       queryBuffer.append("(");
	                       queryBuffer.append("'");
	                   	   queryBuffer.append("from[");
	                       queryBuffer.append(strRel);
	                       queryBuffer.append("].to.");
	                       queryBuffer.append("id");
	                       queryBuffer.append("'");
	                       queryBuffer.append("==");
	                       queryBuffer.append(parentObjectId);
	                       queryBuffer.append(")");
	                   }
				   }
				   queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
				   // The seach is not returning root object in Add Existing if no objects connected to the root object.
				   // Forms search query for root object using "id" keyword if "id" keyword does not exist in search string
				   if(queryBuffer.toString().indexOf("id")== -1 )  // String "id" not found
				   {
					   if (queryBuffer.length() != 0)
	                   {
	                       queryBuffer.append(SearchUtil.SYMB_AND);
	                   }
					   queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
	                   queryBuffer.append("id");  
	                   queryBuffer.append("!='");
	                   queryBuffer.append(parentObjectId);
	                   queryBuffer.append("'");
					   queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
	                   queryBuffer.append(SearchUtil.SYMB_AND);
	                   
	                   queryBuffer.append("!");
	                   queryBuffer.append("(");
	                   queryBuffer.append("'");
	                   queryBuffer.append("from[");
	                   queryBuffer.append(strRel);
	                   queryBuffer.append("].to.");
	                   queryBuffer.append("id");
	                   queryBuffer.append("'");
	                   queryBuffer.append("==");
	                   queryBuffer.append(parentObjectId);
	                 queryBuffer.append(")");
				   }
			   
			   }
		   }
    	   // dq is a caller-supplied clause wrapped in parentheses. It is joined with " && " when
    	   // an exclusion clause was written before it, giving for example (!(...)) && (dq).
    	   if (null!= dq && !dq.equals(""))
    	   {
               if (contextFirstRun)
               {
                   contextFirstRun = false;
               }
               else
               {
                   queryBuffer.append(SearchUtil.SYMB_AND);
               }
               queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
               queryBuffer.append(dq);
               queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
    	   }
    	   // An empty buffer becomes null, which both callers treat as no filter; getSearchResult
    	   // passes that null on to its program at index 5.
    	   String result = null;
    	   String temp = queryBuffer.toString();
    	   if (!temp.equals(""))
    	   {
    		   result = temp;
    	   }
       return result;
   }
   
    /**
     * Reads the relationship name and direction from the request table map
     * and connects the selected objects to the parent object.
     * 
     * @param context the ematrix context of the request.
     * @throws Exception if operation fails
     */
    public static void addExisting (Context context, String[] args) throws Exception
    {

        try
        {
            // reqTableMap values are String arrays, and only the first element of srcDestRelName
            // and of isTo is used.
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            Map reqTableMap = (Map) programMap.get("reqTableMap");
            String srcDestRelName[] = (String[])reqTableMap.get("srcDestRelName");
            String isTo[] = (String[])reqTableMap.get("isTo");
            // Resolve the symbolic relationship name
            srcDestRelName[0] = PropertyUtil.getSchemaProperty(context, srcDestRelName[0]);
            // The resolved name was written back into the array inside the unpacked map before the
            // relationship type is built from it. isTo is parsed with Boolean.parseBoolean, so
            // null or anything other than "true" in any case gives false.
            RelationshipType relType = new RelationshipType(srcDestRelName[0]);
            boolean toRel= Boolean.parseBoolean(isTo[0]);
            // The same args are passed on, so the overload unpacks them again and reads reqMap
            // from its own copy of the program map.
            addExisting(context, args, relType, toRel);
        }
        catch (Exception exp)
        {
            // Failures from the overload are already logged and wrapped there, so they are logged
            // again here and wrapped a second time in FrameworkException.
            LogUtil.error(UtilConstants.PACKAGE_NAME, exp.toString(), exp);
            throw new FrameworkException(exp);
        }

    }
 
    /**
     * Connects the selected table rows to the parent object with the given
     * relationship within a transaction.
     * 
     * @param context the ematrix context of the request.
    */
    public static void addExisting(Context context, String[] args, RelationshipType rel, boolean isTo) throws Exception
    {
        try
        {
            // starting the transaction
            ContextUtil.startTransaction(context, true);
            // Unpacking happens after the transaction starts and inside the try, so a failure
            // while reading the arguments also reaches the abort below.
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            HashMap reqMap = (HashMap) programMap.get("reqMap");
            // emxTableRowId holds the selected row ids, which are passed unchanged as the object
            // ids. Only the first parentOID entry is used as the parent.
            String []sRowIds = (String [])reqMap.get("emxTableRowId");
            String []sParentOids = (String [])reqMap.get("parentOID");
            // Create the connection.
            String sParentOid    = sParentOids[0];
            String objectIds[] = sRowIds;
            ConnectionHelper.addExisting(context,sParentOid,objectIds,rel,isTo);               
            
            // The commit runs only after ConnectionHelper.addExisting returns. An exception before
            // that aborts the transaction, rolling back any connections made in it.
            ContextUtil.commitTransaction(context);
         
        }
        catch (Exception exp)
        {
            // The abort runs for every Exception thrown after the transaction started; the failure
            // is then logged and wrapped in FrameworkException.
            ContextUtil.abortTransaction(context);
            LogUtil.error(UtilConstants.PACKAGE_NAME, exp.toString(), exp);
            throw new FrameworkException(exp);
        }

    }
    
    /**
     * This method is a place holder to be delegated as search program for
     * "Tariff Code Search". The functionality would be to get Tariff Codes from the
     * given Quota Category.
     * 
     * If a search program is given, the objectId, search type, search name,
     * revision, where clause and search parameter are passed to it; otherwise
     * the objects are found directly.
     * 
     * @param context The ematrix context of the request.
     * @param args The holds the parameters passed from JSP page.
     */
    public static Object getTariffCodeSearchResult(Context context, String[] args)
    throws Exception
    {
        Object result  = null;
        try
        {
            Map params     = (Map)JPO.unpackArgs(args);
            // As in getOrganizationSearchResult, queryLimit must be present and numeric, and
            // values above 32767 wrap through the short cast.
            short queryLimit   = (short)Integer.parseInt(
                                    (String) params.get("queryLimit"));
            String type =  (String)params.get("Type");
            if (null == type || type.length() == 0)
            {              
                type = SearchUtil.SYMB_WILD;
            }
            String name=  (String)params.get("Name");
            if (null == name || name.length() == 0)
            {
                name = SearchUtil.SYMB_WILD;
            }
            String revision = SearchUtil.SYMB_WILD;
            StringList busSelects = new StringList(NUM_1);
            busSelects.addElement(DomainObject.SELECT_ID);
            boolean contextFirstRun = true;
            StringBuffer queryBuffer = new StringBuffer();

		    // QuotaCategory keeps objects whose Tariff Code Quota Category relationship leads to
		    // an object with that name. The relationship name is used literally and is not
		    // resolved through PropertyUtil. QuotaCategory Q1 gives (relationship[Tariff Code
		    // Quota Category].to.<name> == "Q1").
		    String quotaCategory = (String)params.get("QuotaCategory");
            if (null != quotaCategory && quotaCategory.length() > 0)
            {
                if (contextFirstRun)
                {
                    contextFirstRun = false;
                }
                else
                {
                    queryBuffer.append(SearchUtil.SYMB_AND);
                }
                queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                queryBuffer.append("relationship[Tariff Code Quota Category].to." + DomainObject.SELECT_NAME + " == \"" + quotaCategory + "\"");
                queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
            }

            String searchExpression = null;
            
            String searchProgram    = (String)params.get("searchProgram");
            if (null != searchProgram && !searchProgram.equals(""))
            {
                try
                {
                    int delim = searchProgram.indexOf(":");
                    String programName      = searchProgram.substring(0, delim);
                    String programMethodName = searchProgram.substring(delim+1);
                    String objectWhere  = (String)params.get("searchParam");
                    
                    // This is the same seven-position layout as getOrganizationSearchResult:
                    // objectId, type, name, revision, the quota clause, the searchExpression value
                    // and searchParam.
                    String programArgs[]    = new String[7];
                    programArgs[0] = (String)params.get("objectId");
                    programArgs[NUM_1] = type;
                    programArgs[NUM_2] = name;
                    programArgs[NUM_3] = revision;
                    programArgs[NUM_4] = queryBuffer.toString();
                    programArgs[NUM_5] = searchExpression;
                    programArgs[NUM_6] = objectWhere;
                    
                    result = (MapList) JPO.invoke(context, programName, null, programMethodName, programArgs, MapList.class);
                }
                catch (Exception ex)
                {
                    LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
                    throw ex;
                }
                catch (Throwable th)
                {
                    LogUtil.error(UtilConstants.PACKAGE_NAME, th.toString(), th);
                    throw new Exception(th);
                }
            }
            else
            {
                if (null != searchExpression)
                {
                    if (contextFirstRun)
                    {
                        contextFirstRun = false;
                    }
                    else
                    {
                        queryBuffer.append(SearchUtil.SYMB_AND);
                    }
                    queryBuffer.append(SearchUtil.SYMB_OPEN_PARAN);
                    queryBuffer.append(searchExpression);
                    queryBuffer.append(SearchUtil.SYMB_CLOSE_PARAN);
                }
                // Without a search program the quota clause alone forms the where clause, which is
                // empty when no QuotaCategory was given.
                MapList mlBus = DomainObject.findObjects(context,
                                            type,
                                            name,
                                            SearchUtil.SYMB_WILD,
                                            SearchUtil.SYMB_WILD,
                                            revision,
                                            queryBuffer.toString(),
                                            "",
                                            true,
                                            busSelects,
                                            queryLimit);
                result = mlBus;
            }
        }
        catch (Exception ex)
        {
            LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
            throw ex;
        }
        return result;

    }
}
