/*
 * Server-side helpers, called with packed JPO arguments, for agent and production-office pages.
 * They render form-field HTML, compute list-view column values, run object queries with an
 * optional state filter, and create or reconnect related objects. The capability checkboxes built
 * by setSearchProcessType are named processName0, processName1 and so on, and
 * addProductionOfficeCapability reads those same names back, so the two must agree on the naming
 * and on the limit of four. Methods that write data open a transaction, commit once every step
 * succeeds, and abort then rethrow on any exception. Most of the others unpack a program map and
 * read the paramMap, requestMap, fieldMap or objectList entries that the calling page supplies.
 */
package com.calnera.apps.app.poa;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.a;
import org.apache.ecs.xhtml.input;

/**
 * The <code>POAHelper</code> class contains methods to support the Agent process.
 * 
 */
public final class POAHelper
{
	/** Symbolic name of Vault used for production data. */
	private static final String SYMBOLIC_VAULT_ESERVICE_PRODUCTION = "vault_eServiceProduction";
	/** Count of fixed production office capability. */
	private static final int PRODUCTION_OFFICE_CAPABILITY_COUNT = 4;
	/** A constant representing number 3. */
	private static final int INDEX_THREE = 3;
	
    /**
     * Private constructor. All methods are static, so don't need to instantiate
     * the class.
     */
    private POAHelper()
    {
    }

    /**
     * Method to build the check boxes of the processes not yet connected.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            Holds the packed HashMap with the requestMap holding the
     *            POA object Id.
     * @return String
     * @exception Exception
     */
    public static String setSearchProcessType(Context context, String[] args)
            throws Exception
    {
        // Any failure while reading properties, querying or parsing is logged under the package
        // name and rethrown unchanged, so the caller still sees the original exception.
        try
        {
            // The three process names that are always offered come from the resource bundle. The
            // allocation process name read next comes from framework properties instead, and it
            // joins the query only when the object is not an Agent.
            String mpoaName = EnoviaResourceBundle.getProperty(context,
                    "emxSourcingAccelerator.AgentProcess.MPOA");
            String fgpoaName = EnoviaResourceBundle.getProperty(context,
                    "emxSourcingAccelerator.AgentProcess.FGPOA");
            String qcpoaName = EnoviaResourceBundle.getProperty(context,
                    "emxSourcingAccelerator.AgentProcess.QCPOA");
            String poaRate =
                FrameworkProperties.getProperty(context,
                    "emxSourcingAccelerator.AgentProcess.AllocationPOA");
            // The objectId in requestMap names the object whose capabilities are being edited. It
            // supplies that object's type and also excludes processes already connected to it.
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            HashMap requestMap = (HashMap) programMap.get("requestMap");
            String objectId = (String) requestMap.get("objectId");
            String type = DomainObject.newInstance(context, objectId)
                    .getInfo(context, DomainObject.SELECT_TYPE);
            StringBuffer query = new StringBuffer();
            StringBuffer outputResult = new StringBuffer();
            StringBuffer queryType = new StringBuffer();
            // The command template uses positional placeholders that match the order of arrParam.
            // $1 is the type pattern, $2 the where clause, $3 the selectable, $4 the dump
            // separator, and $5 and $6 the name and revision patterns, both '*'.
            queryType.append("temp query bus '");
            queryType.append("$1");
            queryType.append("' $5 $6 where ");
            queryType.append(" $2 ");
            queryType.append(" select $3 dump $4");
            // The where clause keeps process objects whose name is one of the configured names,
            // and drops any already connected to this object through the capability relationship.
            // A checkbox therefore appears only for processes not yet added. For example, with one
            // process object per name, an Agent already linked to one of its three processes gets
            // two checkboxes.
            query.append("\"(((name=='").append(mpoaName).append("') || (name=='")
                    .append(fgpoaName).append("' )");
            query.append("||(name=='").append(qcpoaName).append("')");
            query.append((type.equalsIgnoreCase(POAConstants.TYPE_AGENT)) ? ""
                    : "||(name=='" + poaRate + "')");
            query.append(")&&(!(to[").append(POAConstants.REL_CAPABILITY)
                    .append("].from.id=='").append(objectId);
            query.append("')))\" ");
            StringBuffer selectables = new StringBuffer();
            selectables.append(DomainObject.SELECT_ID);
            String [] arrParam  = new String[6];
            arrParam[0] = POAConstants.TYPE_AGENTPROCESS;
            arrParam[1] = query.toString();
            arrParam[2] = selectables.toString();
            arrParam[3] = "|";
            arrParam[4] = "*";
            arrParam[5] = "*";
            // The parsing below expects each row as type, name and revision followed by the
            // selected id, all separated by the '|' dump character.
            String result = MqlUtil.mqlCommand(context, queryType.toString(), arrParam);
            if (result != null && result.length() > 0)
            {
                // Each newline-separated row becomes one checkbox, and the loop index gives its
                // field name, processName0, processName1 and so on. addProductionOfficeCapability
                // reads those names back and looks only at the first four.
                String[] row = result.split("\n");
                String value;
                String processId;
                String processName;
                int begin, end;
                for (int i = 0; i < row.length; i++)
                {
                    value = row[i];
                    // process id
                    begin = POAHelper.indexValue(INDEX_THREE, 0, value) + 1;
                    processId = value.substring(begin);
                    // process name
                    begin = POAHelper.indexValue(1, 0, value) + 1;
                    end = POAHelper.indexValue(2, 0, value);
                    processName = value.substring(begin, end);
                    // Each checkbox carries the process id as its value and is followed by the
                    // name as its label and a line break. An empty query result leaves the
                    // returned string empty.
                    outputResult.append("<input type=\"checkbox\" name=\"processName"
                            + i
                            + "\" value=\""
                            + processId
                            + "\"/>"
                            + processName + "<br>");
                }
            }
            return outputResult.toString();
        } catch (Exception e)
        {
            LogUtil.error(POAConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Get the substring index value after the certain numbers.
     * 
     * @param count
     *            a <code>int</code> value holds the count of characters after
     *            which the index is taken.
     * @param start
     *            the integer representing where to begin the search.
     * @param param
     *            a string representing the complet ID.
     * @return the index value.
     */
    public static int indexValue(int count, int start, String param)
    {
        // Each pass jumps to just past the next '|' at or after begin. After count passes, begin
        // sits one past the count-th separator, and the method returns that separator's index.
        // Example: for a|b|c with count 2 and start 0, the passes give 2 then 4, so the result is
        // 3. With count 0 the result is start - 1.
        int begin = start;
        for (int i = 1; i <= count; i++)
        {
            // If no further '|' exists, indexOf gives -1 and begin resets to 0, so a later pass
            // searches again from the start of the string. When the final pass misses, the method
            // returns -1.
            begin = param.indexOf("|", begin) + 1;
        }
        return begin - 1;
    }

    /**
     * Encodes a plain text value for output in HTML content or attributes.
     * 
     * @param value
     *            the text to encode.
     * @return the encoded text, or null if the value is null.
     */
    private static String encodeHtml(String value)
    {
        // A null value stays null. A caller that appends the result to a StringBuffer therefore
        // writes the text null.
        if (value == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // The ampersand is replaced along with the other characters, so text that already
            // looks like an entity is escaped too. Both quote kinds are covered, which lets the
            // result go into element text or into a double- or single-quoted attribute value.
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Get the substring index value after the certain numbers, counted from
     * the given start.
     * 
     * @param count
     *            a <code>int</code> value holds the count of characters after
     *            which the index is taken.
     * @param start
     *            the integer representing where to begin the search.
     * @param param
     *            a string representing the complet ID.
     * @return the index value.
     */
    private static int indexValueFrom(int count, int start, String param)
    {
        // Computes exactly what indexValue computes: the index of the count-th '|' found from
        // start onward, with the same -1 result when the last search misses.
        int begin = start;
        for (int i = 1; i <= count; i++)
        {
            begin = param.indexOf("|", begin) + 1;
        }
        return begin - 1;
    }

    /**
     * Add more production office capability.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: String [] args: The
     *            packed object.
     * @exception Exception
     */
    public static void addProductionOfficeCapability(Context context,
            String[] args) throws Exception
    {
        String processId;
        // The checked boxes arrive in requestMap under processName0 to processName3. Unchecked
        // boxes are not submitted, so their lookups return null and are skipped.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("requestMap");
        // The transaction starts before any connection is made, so all capabilities chosen in one
        // submit are committed together or not at all.
        ContextUtil.startTransaction(context, true);
        try
        {
            DomainObject officeObj = DomainObject.newInstance(context,
                    ArgsExtractHelper.getObjectId(programMap));
            // Checkbox names with an index of four or more are never looked up.
            for (int i = 0; i < PRODUCTION_OFFICE_CAPABILITY_COUNT; i++)
            {
                processId = (String) paramMap.get("processName" + i);
                if (processId != null && processId.length() > 0)
                {
                    // Each selected process id is connected through the capability relationship.
                    // setSearchProcessType uses the same relationship to hide processes already
                    // connected, so after this commit those processes drop out of the checkbox
                    // list.
                    officeObj.addToObject(context, new RelationshipType(
                            POAConstants.REL_CAPABILITY), processId);
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e)
        {
            // Aborting first undoes any connections this loop has already made. The error is then
            // logged and rethrown.
            ContextUtil.abortTransaction(context);
            LogUtil.error(POAConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }

    }

    /**
     * Method to prevent creation of duplicate POA Rates.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: HashMap args: The packed
     *            object.
     * @return java.util.HashMap Hashmap containing action and message.
     * @exception Exception
     */
    public static HashMap postAgentMerchDeptAtt(Context context, String[] args)
            throws Exception
    {
        // The map stays empty unless a duplicate is found; only then does it receive the Action
        // and Message keys.
        HashMap result = new HashMap(2);
        String action = "Stop";
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        // objCount gives the number of submitted rows. A missing value, or one not above zero,
        // skips all checks. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String objCount = (String) paramMap.get("objCount");
        if (objCount != null && Integer.parseInt(objCount) > 0)
        {
            int count = Integer.parseInt(objCount);
            String objectId = null;
            HashMap hupdateEbomMap = new HashMap();
            // Rows are grouped by object id into a comma-separated list of their indexes, newest
            // index first. For rows objectId0=A, objectId1=B, objectId2=A, the map holds A -> 2,0
            // and B -> 1. Rows with no objectId are grouped under the null key.
            for (int i = 0; i < count; i++)
            {
                objectId = (String) paramMap.get("objectId" + i);
                if (hupdateEbomMap.containsKey(objectId))
                {
                    hupdateEbomMap.put(objectId, Integer.toString(i) + ","
                            + (String) hupdateEbomMap.get(objectId));
                } else
                {
                    hupdateEbomMap.put(objectId, Integer.toString(i));
                }
            }
            String indexArray;
            String[] indexs;
            String index, valueName, value;
            for (Iterator itr = hupdateEbomMap.keySet().iterator(); itr
                    .hasNext();)
            {
                objectId = (String) itr.next();
                indexArray = (String) hupdateEbomMap.get(objectId);
                // Only ids that occur in more than one row can hold a duplicate, which the comma
                // in the index list shows. Ids with a single row are not checked.
                if (indexArray.indexOf(",") > -1)
                {
                    indexs = indexArray.split(",");
                    // A fresh season map for each object id means the same season on two different
                    // objects is allowed. Only a repeat within one object's rows stops the submit.
                    HashMap seasonMap = new HashMap();
                    for (int j = 0; j < indexs.length; j++)
                    {
                        index = indexs[j];
                        // The season for row index n is read from the parameter named by the
                        // season attribute constant followed by n.
                        valueName = ApparelSourcingDomainConstants.ATTR_SEASON + index;
                        value = (String) paramMap.get(valueName);
                        // Blank seasons are skipped, so they never count as duplicates of each
                        // other.
                        if (value == null || value.equals(""))
                        {
                            continue;
                        }
                        // containsValue scans the seasons seen so far for this object. In the A
                        // example, if rows 2 and 0 carry the same season, reaching row 0 triggers
                        // the stop.
                        if (seasonMap.containsValue(value))
                        {
                            // The alert text is looked up in the components string resource. If
                            // the lookup yields nothing, the message stays empty but Action is
                            // still set to Stop.
                            MessageBuffer buffer = new MessageBuffer();
                            String message = "";
                            buffer.append(context, "emxComponentsStringResource",
                                "emxComponents.POARate.AlreadyPOARateAlert");
                            if (buffer != null && buffer.size() > 0)
                            {
                                message = buffer.toString();
                            }
                            result.put("Action", action);
                            result.put("Message", message);
                            // Returning on the first duplicate means at most one alert is
                            // reported, even when several objects repeat a season.
                            return result;
                        } else
                        {
                            seasonMap.put(valueName, value);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Method is to check object is already connected to employee or not.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: HashMap args: The packed
     *            object.
     * @return java.util.Vector Contains the value to be displayed in list view.
     * @exception Exception
     */
    public static Vector getIfEmployee(Context context, String[] args)
            throws Exception
    {

        // objectList holds one map per table row with its id, and paramList carries the id of the
        // object the page is showing. Each row gets Yes or No depending on whether that object is
        // the from end of the row's employee relationship.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectMapList = (MapList) programMap.get("objectList");
        HashMap paramList = (HashMap) programMap.get("paramList");
        String objectId = (String) paramList.get("objectId");
        DomainObject domainObject = DomainObject.newInstance(context, objectId);
        // The object is opened to read its type name and closed right after. The type name is then
        // turned into its symbolic alias for the comparison below.
        domainObject.open(context);
        String strConfigDefaultType = FrameworkUtil.getAliasForAdmin(context,
                DomainObject.SELECT_TYPE, domainObject.getTypeName(), true);
        domainObject.close(context);
        int listSize = objectMapList.size();
        Vector resultVector = new Vector(listSize);
        String[] oidArray = new String[listSize];
        StringList objSelects = new StringList();
        Map objectValues;
        for (int k = 0; k < listSize; k++)
        {
            objectValues = (Map) objectMapList.get(k);
            oidArray[k] = (String) objectValues.get(DomainObject.SELECT_ID);
        }
        String SELECT_CONNECTED_EMPLOYEE = "to["
                + POAConstants.REL_PRODUCTION_OFFICE_EMPLOYEE + "].from.id";
        // The comparison is against the symbolic alias, so TYPE_PRODUCTION_OFFICE must be held in
        // that form to match. For any other type the vector is returned empty, with no entry per
        // row.
        if (POAConstants.TYPE_PRODUCTION_OFFICE.equals(strConfigDefaultType))
        {
            objSelects.add(SELECT_CONNECTED_EMPLOYEE);
            try
            {
                // One batched fetch reads the connected employee id for every row, instead of one
                // query per object.
                BusinessObjectWithSelectList objectWithSelectList = DomainObject
                        .getSelectBusinessObjectData(context, oidArray,
                                objSelects);
                String connectedObjectId;
                BusinessObjectWithSelect bows;
                // The localized Yes and No are fetched once, before the loop. If a lookup gives
                // nothing, the matching entries are empty strings.
                String emerchDefaultYes = "";
                String emerchDefaultNo = "";
                MessageBuffer buffer = new MessageBuffer();
                buffer.append(context, "emxComponentsStringResource",
                    "emxComponents.Common.Yes");
                if (buffer != null && buffer.size() > 0)
                {
                    emerchDefaultYes = buffer.toString();
                }
                buffer = new MessageBuffer();
                buffer.append(context, "emxComponentsStringResource",
                    "emxComponents.Common.No");
                if (buffer != null && buffer.size() > 0)
                {
                    emerchDefaultNo = buffer.toString();
                }
                int bowsSize = objectWithSelectList.size();
                for (int i = 0; i < bowsSize; i++)
                {
                    bows = (BusinessObjectWithSelect) objectWithSelectList
                            .getElement(i);
                    connectedObjectId = (String) bows
                            .getSelectData(SELECT_CONNECTED_EMPLOYEE);
                    // objectId is the receiver of equals, so a row with nothing connected, whose
                    // select value is null, simply compares unequal and shows No.
                    if (objectId.equals(connectedObjectId))
                    {
                        resultVector.add(emerchDefaultYes);
                    } else
                    {
                        resultVector.add(emerchDefaultNo);
                    }
                }
            } catch (FrameworkException e)
            {
                throw e;
            }
        }
        return resultVector;
    }

    /**
     * Method to display roles separated by comma.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: HashMap args: The packed
     *            object.
     * @return java.util.Vector Contains the value to be displayed in list view.
     * @exception Exception
     */
    public static Vector getProductionOfficeRoles(Context context, String[] args)
            throws Exception
    {

        // Each row's value comes from the project role attribute on the row's connection, found
        // through its id[connection] entry, so the rows must carry that entry.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectMapList = (MapList) programMap.get("objectList");
        HashMap paramList = (HashMap) programMap.get("paramList");
        String language = (String) paramList.get(
                "languageStr");
        Vector resultVector = new Vector();
        String strTemp, connectionId;
        strTemp = "";
        DomainRelationship domRelationship;
        String role;
        try
        {
            // Several roles are stored in one attribute value, separated by '~'. Each one is
            // mapped from its symbolic name through the schema and then translated into the page
            // language taken from languageStr.
            String token = "~";
            int listSize = objectMapList.size();
            for (int k = 0; k < listSize; k++)
            {
                Map groupMap = (Map) objectMapList.get(k);
                connectionId = (String) groupMap.get("id[connection]");
                domRelationship = new DomainRelationship(connectionId);
                role = domRelationship.getAttributeValue(context, POAConstants.ATTR_PROJECT_ROLE);
                if (role != null && role.trim().length() > 0)
                {
                    // A '~' at position 0 does not count as a separator, so such a value goes
                    // through the single-role branch as a whole.
                    if (role.indexOf(token) > 0)
                    {
                        String[] roleArray = role.split(token);
                        String roleValue = "";
                        StringBuffer roleBuffer = new StringBuffer();
                        // Each translated role is followed by a comma and a space. A value with
                        // two roles therefore leaves the buffer as 'First, Second, ', with a
                        // trailing separator that the trim below removes.
                        for (String Role : roleArray)
                        {
                            // translate each separated role
                            roleValue = i18nNow.getAdminI18NString("Role", PropertyUtil
                                    .getSchemaProperty(context, Role).trim(),
                                    language);

                            roleBuffer.append(roleValue).append(", ");
                        }

                        strTemp = roleBuffer.toString();
                    } else
                    {
                        role = PropertyUtil.getSchemaProperty(context, role);
                        role = role.trim();
                        strTemp = i18nNow.getAdminI18NString("Role", role,
                                language);
                    }
                }
                // Whenever the text contains a comma, the last two characters are cut, which
                // removes the trailing ', ' left by the join. 'First, Second, ' becomes 'First,
                // Second'.
                if (!strTemp.equals("") && strTemp.indexOf(",") > -1)
                {
                    strTemp = strTemp.substring(0, strTemp.length() - 2);
                }
                resultVector.add(strTemp);
                // Resetting for each row stops a row with no role from inheriting the previous
                // row's text. Such a row gets an empty string, so the vector always has one entry
                // per row.
                strTemp = "";
            }
        } catch (Exception ex)
        {
            throw ex;
        }
        return resultVector;
    }

    /**
     * Post processing method is to retrieve POA type on search page and POA ID
     * as hidden field.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: HashMap args: The packed
     *            object.
     * @return java.lang.String Returns the POA type and the corresponding hidden
     *         POA ID.
     * @exception Exception
     */
    public static String getSearchTypeAndPostPOAId(Context context,
            String[] args) throws Exception
    {
        try
        {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            Map paramMap = (Map) programMap.get("paramMap");
            String objectId = (String) paramMap.get("objectId");
            Map requestMap = (Map) programMap.get("requestMap");
            String sSearchType = (String) requestMap.get("searchType");
            String sSearchDisplayType = (String) requestMap
                    .get("searchDisplayType");
            // searchType is a comma list of symbolic type names. Each is resolved to its schema
            // name and the list is rejoined with commas, keeping the order. A missing searchType
            // makes split throw a NullPointerException.
            String[] sSearchTypes = sSearchType.split(",");
            StringBuffer sbSearchTypes = new StringBuffer();
            for (int i = 0; i < sSearchTypes.length; i++)
            {
                if (i > 0)
                {
                    sbSearchTypes.append(",");
                }
                sbSearchTypes.append(PropertyUtil.getSchemaProperty(context,
                        sSearchTypes[i]));
            }
            sSearchType = sbSearchTypes.toString();
            // When no display text is supplied, the resolved type list doubles as the visible
            // label.
            if (sSearchDisplayType == null || sSearchDisplayType.length() == 0)
            {
                sSearchDisplayType = sSearchType;
            }
            StringBuffer returnString = new StringBuffer();
            // Every value is HTML-encoded before it goes into element text or a double-quoted
            // attribute. The two hidden fields post back the resolved types as Type and the object
            // id as objectId.
            returnString.append(encodeHtml(sSearchDisplayType));
            returnString.append("<input type=\"hidden\" name=\"Type\" value=\"");
            returnString.append(encodeHtml(sSearchType));
            returnString.append("\"/>");
            returnString
                    .append("<input type=\"hidden\" name=\"objectId\" value=\"");
            returnString.append(encodeHtml(objectId));
            returnString.append("\"/>");
            return returnString.toString();
        } catch (Exception e)
        {
            LogUtil.error(POAConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Post processing method is to retrieve brand type on search page and POA ID
     * as hidden field.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: HashMap args: The packed
     *            object.
     * @return java.lang.String Returns the POA type and the corresponding hidden
     *         POA ID.
     * @exception Exception
     */
    public static String getAndPostCompanyIdForBrand(Context context,
            String[] args) throws Exception
    {
        try
        {
            // Builds the same markup as getSearchTypeAndPostPOAId from the same parameters: the
            // display text, then hidden Type and objectId fields. The symbolic search types are
            // resolved first, and every value is HTML-encoded.
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            Map paramMap = (Map) programMap.get("paramMap");
            String objectId = (String) paramMap.get("objectId");
            Map requestMap = (Map) programMap.get("requestMap");
            String sSearchType = (String) requestMap.get("searchType");
            String sSearchDisplayType = (String) requestMap
                    .get("searchDisplayType");
            String[] sSearchTypes = sSearchType.split(",");
            StringBuffer sbSearchTypes = new StringBuffer();
            for (int i = 0; i < sSearchTypes.length; i++)
            {
                if (i > 0)
                {
                    sbSearchTypes.append(",");
                }
                sbSearchTypes.append(PropertyUtil.getSchemaProperty(context,
                        sSearchTypes[i]));
            }
            sSearchType = sbSearchTypes.toString();
            if (sSearchDisplayType == null || sSearchDisplayType.length() == 0)
            {
                sSearchDisplayType = sSearchType;
            }
            StringBuffer returnString = new StringBuffer();
            returnString.append(encodeHtml(sSearchDisplayType));
            returnString.append("<input type=\"hidden\" name=\"Type\" value=\"");
            returnString.append(encodeHtml(sSearchType));
            returnString.append("\"/>");
            returnString
                    .append("<input type=\"hidden\" name=\"objectId\" value=\"");
            returnString.append(encodeHtml(objectId));
            returnString.append("\"/>");
            return returnString.toString();
        } catch (Exception e)
        {
            LogUtil.error(POAConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Method to get the divisions of the host company and of its subsidiaries.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: String args[0]: Holds the
     *            packed HashMap object.
     * @return MapList.
     * @exception Exception
     */
    public static MapList getSearchDivisionResultForPOARate(Context context,
            String[] args) throws Exception
    {
        MapList subsidiaryList;
        MapList divResult = new MapList();
        try
        {
            // Divisions are gathered from the host company first, then from each subsidiary
            // returned by getSubsidiaries, in that list's order. Only the id is selected.
            String hostCompanyId = Company.getHostCompany(context);
            StringList companyObjectSelects = new StringList(1);
            companyObjectSelects.add(DomainObject.SELECT_ID);
            Company company = new Company(hostCompanyId);
            subsidiaryList = company.getSubsidiaries(
                    context, companyObjectSelects);
            MapList divisionList = company.getDivisions(
                    context, companyObjectSelects);
            divResult.addAll(divisionList);
            Company subsidiaryCompany;
            int listSize = subsidiaryList.size();
            Map tempMap;
            // A new Company is built for each subsidiary id, so that its own divisions can be read
            // and appended to the same result.
            for (int i = 0; i < listSize; i++)
            {
                tempMap = (Map) subsidiaryList.get(i);
                String subsidiaryId = (String) tempMap
                        .get(DomainObject.SELECT_ID);
                subsidiaryCompany = new Company(
                        subsidiaryId);
                divisionList = subsidiaryCompany.getDivisions(
                        context, companyObjectSelects);
                divResult.addAll(divisionList);
            }
        } catch (Exception e)
        {
            // The exception is logged and not rethrown. A failure partway therefore returns the
            // divisions collected before it, possibly an empty list.
            LogUtil.error(POAConstants.PACKAGE_NAME, e.toString(), e);
        }
        return divResult;
    }

    /**
     * Method to add sourcing division.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments.
     * @return int zero for success and non zero for failure.
     * @exception Exception
     *                if the operation fails.
     */
    public static int addSourcingDivision(Context context, String[] args)
            throws Exception
    {
        // Creates a TYPE_BUYER_DESK object and, because isReversed is false, connects it to the
        // parent through REL_BUYS_FOR with addToObject.
        return addSourcingDivisionOrDepartment(context, args,
            POAConstants.TYPE_BUYER_DESK, POAConstants.POLICY_BUYER_DESK,
            POAConstants.REL_BUYS_FOR, false);
    }

    /**
     * Method to add sourcing department.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments.
     * @return int zero for success and non zero for failure.
     * @exception Exception
     *                if the operation fails.
     */
    public static int addSourcingDepartment(Context context, String[] args)
            throws Exception
    {
        // Creates a TYPE_PURCHASE_CLASS object and passes isReversed true, so it is connected to
        // the parent through REL_ASSIGNED_TO_BUYER_DESK with addFromObject instead.
        return addSourcingDivisionOrDepartment(context, args,
            POAConstants.TYPE_PURCHASE_CLASS,
            POAConstants.POLICY_PURCHASE_CLASS,
            POAConstants.REL_ASSIGNED_TO_BUYER_DESK, true);
    }

    /**
     * Method to add sourcing division and department.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments.
     * @param type
     *            the type of the object id.
     * @param policy
     *            the policy for object id.
     * @param relationship
     *            relationship between Company and POA.
     * @param isReversed
     *            to indicate the from object to the object Id.
     * @return int zero for success and non zero for failure.
     * @exception Exception
     *                if the operation fails.
     */
    public static int addSourcingDivisionOrDepartment(Context context,
            String[] args, String type, String policy, String relationship,
            boolean isReversed) throws Exception
    {
        // The parent id comes from the packed arguments, and the Name and description come from
        // the request. All three are read through ArgsExtractHelper.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String newId;
        ContextUtil.startTransaction(context, true);
        try
        {
            String superId = ArgsExtractHelper.getObjectId(programMap);
            String name = ArgsExtractHelper.getRequestValue(programMap,
                    "Name");
            String description = ArgsExtractHelper.getRequestValue(programMap,
                    ApparelSourcingDomainConstants.ATTR_DESCRIPTION);
            DomainObject sourcingDivision = DomainObject.newInstance(context);
            sourcingDivision.createObject(context, type, name, DomainObject
                    .getAutoGeneratedName(context, FrameworkUtil
                            .getAliasForAdmin(context,"type", type, true), ""),
                    policy, PropertyUtil.getSchemaProperty(context,
                            SYMBOLIC_VAULT_ESERVICE_PRODUCTION));
            newId = sourcingDivision.getObjectId();
            // If no id comes back, nothing is described or connected, yet the transaction is still
            // committed and 0 returned.
            if (newId != null)
            {
                sourcingDivision.setId(newId);
                sourcingDivision.setDescription(context, description);
                // isReversed picks the connection call: addFromObject with the parent id for
                // departments, addToObject for divisions. The relationship name passed in is used
                // either way.
                if (isReversed)
                {
                    sourcingDivision.addFromObject(context,
                            new RelationshipType(relationship), superId);
                } else
                {
                    sourcingDivision.addToObject(context, new RelationshipType(
                            relationship), superId);
                }
            }
            // Creation, description and connection commit together. Any exception aborts all three
            // and is logged and rethrown, so 0 is returned only when every step succeeded.
            ContextUtil.commitTransaction(context);
            return 0;
        } catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            LogUtil.error(POAConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Method displays the person search button for the primary contact.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: String args[0]: Holds the
     *            packed HashMap object.
     * @return java.lang.String.
     * @exception Exception
     */
    public static String getSearchPrimaryContactButton(Context context,
            String[] args) throws Exception
    {
        String sResult = "";
        try
        {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            Map paramMap = (Map) programMap.get("paramMap");
            Map fieldMap = (Map) programMap.get("fieldMap");
            String fieldName = (String) fieldMap.get("name");
            String objectId = (String) paramMap.get("objectId");
            DomainObject folder = DomainObject.newInstance(context, objectId);
            // The current primary contact's name is read from the far end of the primary contact
            // relationship and fills the read-only display box. If no one is connected, the box
            // starts empty.
            String relatedPerson = folder.getInfo(context, "from["
                    + POAConstants.REL_PRIMARY_CONTACT + "].to.name");
            // The chooser opens on the host company, with its name in defaultCompany and its id in
            // objectId. The company is shown as a label, and selection is limited to one person.
            String hostCompanyId = Company.getHostCompany(context);
            String defaultCompanyName = DomainObject.newInstance(context,
                    hostCompanyId).getInfo(context,
                    DomainObject.SELECT_NAME);
            StringBuffer sbURL = new StringBuffer();
            sbURL
                    .append("../components/emxComponentsPersonSearchFS.jsp?defaultCompany=");
            sbURL.append(defaultCompanyName);
            sbURL
                    .append("&showCompanyAsLabel=true&objectId=")
                    .append(hostCompanyId)
                    .append("&selection=single&formName=editDataForm&frameName=formEditDisplay&");
            // fieldNameActual and fieldNameDisplay tell the chooser which form fields to fill.
            // They are the plain field name and the field name with Display appended, matching the
            // inputs rendered below.
            sbURL.append("fieldNameActual=").append(fieldName).append(
                    "&fieldNameDisplay=").append(fieldName).append("Display");
            sbURL
                    .append("&fromChooser=true&submitURL=../components/emxPersonSearchProcess.jsp");
            StringBuffer sbResult = new StringBuffer();
            sbResult.append("<input type=\"textbox\" name=\"");
            sbResult.append(fieldName);
            sbResult.append("Display\" cols=\"25\" rows=\"5\" value=\"");
            sbResult.append(relatedPerson == null ? "" : relatedPerson);
            sbResult.append("\" readonly=\"readonly\"/>");
            sbResult
                    .append("<input type=\"button\" name=\"\" id=\"\"value=\"...\" onClick=\"javascript:showChooser('");
            sbResult.append(sbURL.toString());
            sbResult.append("','600','500')\" />");
            sbResult.append("&nbsp;<a href=\"javascript:basicClear('");
            sbResult.append(fieldName).append("')\">Clear</a>");
            // The hidden field under the plain field name starts empty. Unless the chooser fills
            // it, the submitted New Value is blank, and updatePOAPrimaryContact then leaves the
            // connection untouched.
            sbResult.append("&nbsp;&nbsp;<input type=\"hidden\" name=\"");
            sbResult.append(fieldName).append("\" value=\"\" />");
            sResult = sbResult.toString();
        } catch (Exception e)
        {
            // Any failure is rethrown as a FrameworkException that carries only the original
            // exception's text.
            throw new FrameworkException(e.toString());
        }
        return sResult;
    }

    /**
     * Method display the search button to select a Company as Brand.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: String args[0]: Holds the
     *            packed HashMap object.
     * @return java.lang.String.
     * @exception Exception
     */
    public static String getSearchBrandHTMLForOrganizationExpenseForm(
            Context context, String[] args) throws Exception
    {
        HashMap map = (HashMap) JPO.unpackArgs(args);
        Map paramMap = (Map) map.get("paramMap");
        Map fieldMap = (Map) map.get("fieldMap");
        String objectId = (String) paramMap.get("objectId");
        String fieldName = (String) fieldMap.get("name");
        // Three form fields are derived from the field name: the Display field shows the choice,
        // the plain name holds the submitted value, and the OID field holds the object id. The
        // chooser URL and the Clear link both refer to the fields by these names.
        String fieldDisplay = fieldName + "Display";
        String fieldNameOID = fieldName + "OID";
        String fieldNameActual = fieldName;

        // url to search Brands
        String url = String
                .format("../common/emxTable.jsp?formName=editDataForm&frameName=formEditDisplay&searchmode=chooser&suiteKey=SourcingAccelerator&searchmenu=zymSearchAddExistingChooserMenu&program=zymPOA:getSearchBrandResultForPOARate&searchType=type_Company&searchState=Active&table=zymBasicSearchResultList&SubmitURL=../components/zymCommonSelectObject.jsp&CancelButton=true&selection=single&header=emxSourcingAccelerator.Common.Select&fieldNameActual=%s&fieldNameDisplay=%s&objectId=%s&fieldNameOID=%s&relId=null&suiteKey=SourcingAccelerator",
                        fieldNameActual, fieldDisplay, objectId, fieldNameOID);

        // Elements are added to the container in display order: the read-only text box, the two
        // hidden fields, the chooser button, two non-breaking spaces and the Clear link. toString
        // renders them as one HTML string.
        ElementContainer result = (ElementContainer) new HTMLSnippet().getContainedElement();

        input brandDisplay = new input("text", fieldDisplay, "");
        brandDisplay.setReadOnly(true);
        input hValue = new input("hidden", fieldNameActual, "");
        input hFieldNameOID = new input("hidden", fieldNameOID, "");
        input image = new input("button", ("btn" + fieldName), "...");
        // The URL goes through escapeJSQuote before it is placed inside the single-quoted
        // showChooser argument. The popup opens at 600 by 500.
        image.setOnClick("javascript:"
                + String.format("showChooser('%s','600','500')", HTMLSnippet
                        .escapeJSQuote(url)));
        a aAnchor = new a();
        // Clear calls basicClear on the display, OID and actual fields, so no stale id remains
        // after the visible text is removed.
        aAnchor
                .setHref(String
                        .format(
                                "javascript:basicClear('%s');basicClear('%s');basicClear('%s');",
                                fieldDisplay, fieldNameOID, fieldNameActual));
        aAnchor.setTagText("Clear");
        result.addElement(brandDisplay);
        result.addElement(hValue);
        result.addElement(hFieldNameOID);
        result.addElement(image);
        result.addElement("&nbsp;");
        result.addElement("&nbsp;");
        result.addElement(aAnchor);
        return result.toString();
    }

    /**
     * Updates the primary contact of the POA with the given person.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: String args[0]: Holds the
     *            packed HashMap object.
     * @return int zero for success and non zero for failure.
     * @exception Exception
     */
    public static int updatePOAPrimaryContact(Context context, String[] args)
            throws Exception
    {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String objectId = "";
        ContextUtil.startTransaction(context, true);
        try
        {
            objectId = ArgsExtractHelper.getObjectId(programMap);
            HashMap paramMap = (HashMap) programMap.get("paramMap");
            // New Value holds the chosen person's name, not an id. It is resolved to that person's
            // object id before connecting.
            String value = (String) paramMap.get("New Value");
            
            // A null or blank value changes nothing, but the empty transaction is still committed
            // and 0 returned.
            if (value != null && value.trim().length() > 0)
            {
                String personId = Person.getPerson(context,value).
                													getObjectId(context);
                boolean fromSide = true;
                // The symbolic relationship name and fromSide true are passed to
                // ConnectionHelper.updateConnection together with the POA id and the person id.
                ConnectionHelper.updateConnection(context, objectId,
                    "relationship_PrimaryContact", personId,
                    fromSide);
            }
            ContextUtil.commitTransaction(context);
            return 0;
        } catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            LogUtil.error(POAConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Updates the allocating production office of the POA.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: String args[0]: Holds the
     *            packed HashMap object.
     * @return int zero for success and non zero for failure.
     * @exception Exception
     */
    public static int updatePOAAllocationPOA(Context context, String[] args)
            throws Exception
    {
        // Unlike the primary contact update, the New Value here is passed on directly as the
        // connected object's id, and no transaction is opened around it.
        return POAHelper.createOrUpdateRelationship(context, args,
            "relationship_AllocatingProductionOffice", true);
    }

    /**
     * Method sets/changes a relationship connection between two objects
     * (typically <b>FROM</b> side).
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments.
     * @param relationship
     *            name of relationship symbolic name.
     * @param fromSide
     *            to indicate the from object to the object Id.
     * @return int zero for success non zero for failure.
     * @exception Exception
     *                if the operation fails.
     */
    public static int createOrUpdateRelationship(Context context,
            String[] args, String relationship, boolean fromSide)
            throws Exception
    {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        // Both the object id and New Value come from paramMap. Only a null value is skipped, so an
        // empty string is still passed to ConnectionHelper.updateConnection.
        String objectId = (String) paramMap.get("objectId");
        String value = (String) paramMap.get("New Value");
        if (value != null)
        {
            ConnectionHelper.updateConnection(context, objectId, relationship,
                value, fromSide);
        }
        // 0 is returned whether or not a connection was updated; failures surface only as
        // exceptions.
        return 0;
    }

    /**
     * Method to get a list of objects related to the given object.
     * 
     * @param context
     *            the ematrix context object.
     * @param type
     *            the <code>String</code>, holds the type of object to search.
     * @param state
     *            the <code>String</code>, holds the current state of an object.
     * @param whereClause
     *            the <code>String</code>, holds the where expression.
     * @param args
     *            Holds the following input arguments.
     * @return java.util.MapList.
     * @exception Exception
     *                if the operation fails.
     */
    public static MapList getList(Context context, String type, String state,
            String whereClause, String[] args) throws Exception
    {
        // Only id and name are selected for each match.
        String currentStateExp = "";
        StringList busSelects = new StringList(2);
        busSelects.add(DomainObject.SELECT_ID);
        busSelects.add(DomainObject.SELECT_NAME);
        // A null or empty state leaves the where clause unchanged. All adds a condition that
        // matches every object with a non-empty current state. Any other value must equal the
        // current state exactly.
        if (state != null && !state.equals(""))
        {
            if (state.equals("All"))
            {
                currentStateExp = "current!=\"\"";
            } else
            {
                // The state is placed inside a double-quoted expression. A value holding a double
                // quote or backslash is therefore refused with FrameworkException before the query
                // is built.
                if (state.indexOf('"') >= 0 || state.indexOf('\\') >= 0)
                {
                    throw new FrameworkException("Invalid state filter");
                }
                currentStateExp = "current == \"" + state + "\"";
            }
            // For whereClause X and state Active, the final clause is (X) && (current ==
            // "Active"). The parentheses keep an || inside X, as in getProductList's clause, from
            // binding to the state condition.
            whereClause = "(" + whereClause + ") && (" + currentStateExp + ")";
        }
        // The name pattern '*' matches every name, so only the type, the where clause and the
        // state restrict the result.
        return DomainObject.findObjects(context, type, "*", whereClause,
                busSelects);
    }

    /**
     * Method to get list of MSRs related to MPOA.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments.
     * @return java.util.MapList.
     * @exception Exception
     *                if the operation fails.
     */
    public static MapList getSMRList(Context context, String[] args)
            throws Exception
    {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        // objectId and the state filter are read straight from the top-level program map, not from
        // a paramMap. The zymAgentSMRStateFilter value goes through getList's state handling.
        String objectId = (String) programMap.get("objectId");
        // Matches requests whose REL_MATERIAL_PRODUCTION_OFFICE relationship points to this
        // object.
        String whereClause = " from["
                + POAConstants.REL_MATERIAL_PRODUCTION_OFFICE + "].to.id=='"
                + objectId + "'";
        String state = (String) programMap.get("zymAgentSMRStateFilter");
        return getList(context, POAConstants.TYPE_SAMPLE_YARDAGE_REQUEST,
            state, whereClause, args);
    }

    /**
     * Method to get list of states of Sample Yardage Request.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments.
     * @return java.lang.Object.
     * @exception Exception
     *                if the operation fails.
     */
    public static Object getSMRStates(Context context, String[] args)
            throws Exception
    {
        // Both the sample yardage request policy and its cancelled policy are passed, so the
        // filter can offer states from either. The other arguments match those in
        // getProductsStates.
        return UtilHelper.getPolicyStates(
            context,
            new String[] { POAConstants.POLICY_SAMPLE_YARDAGE_REQUEST,
                POAConstants.POLICY_SAMPLE_YARDAGE_REQUEST_CANCELLED },
            true, new String[] {}, ArgsExtractHelper
                    .getLanguageStr(context), null);
    }

    /**
     * Method to get list of states of Products.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments.
     * @return java.lang.Object.
     * @exception Exception
     *                if the operation fails.
     */
    public static Object getProductsStates(Context context, String[] args)
            throws Exception
    {
        // Lists the states of POLICY_PRODUCTS alone, using the language read through
        // ArgsExtractHelper.getLanguageStr.
        return UtilHelper.getPolicyStates(
            context,
            new String[] { POAConstants.POLICY_PRODUCTS },
            true, new String[] {}, ArgsExtractHelper
                    .getLanguageStr(context), null);
    }

    /**
     * Method to get the list of products related to FGPOA/MPOA.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments.
     * @return MapList contains all FGPOA and MPOA.
     * @exception Exception
     *                if the operation fails.
     */
    public static MapList getProductList(Context context, String[] args)
            throws Exception
    {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String objectId = (String) programMap.get("objectId");
        // A product matches through any of three paths. First, a direct
        // REL_FINISH_GOOD_PRODUCTION_OFFICE connection to this object. Second, its supplier unit
        // cost end is the to end of a REL_LANDED_UNIT_COST connection whose from end links to this
        // object by REL_FINISHED_GOOD_PRODUCTION_OFFICE. Third, its supplier unit cost end itself
        // links to this object by REL_FINISHED_GOOD_PRODUCTION_OFFICE.
        String whereClause = " from["
                + POAConstants.REL_FINISH_GOOD_PRODUCTION_OFFICE + "].to.id=='"
                + objectId + "' ||" + " from["
                + SupplierConstants.REL_PRODUCT_SUPPLIER_UNIT_COST
                + "].to.to[" + POAConstants.REL_LANDED_UNIT_COST + "].from."
                + "from[" + POAConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE
                + "].to.id=='" + objectId + "' ||" + " from["
                + SupplierConstants.REL_PRODUCT_SUPPLIER_UNIT_COST + "].to."
                + "from[" + POAConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE
                + "].to.id=='" + objectId + "'";
        String state = (String) programMap.get("zymAgentProductsStateFilter");
        // getList runs between pushContext and popContext. The finally block makes popContext run
        // even when the query throws, so the two calls stay paired.
        SecurityHelper.pushContext(context);
        try
        {
            return getList(context,
                POAConstants.TYPE_PRODUCTS, state, whereClause, args);
        } finally
        {
            SecurityHelper.popContext(context);
        }
    }

    /**
     * Method displays the text field for the Company selected as Brand.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: String args[0]: Holds the
     *            packed HashMap object.
     * @return java.lang.String.
     * @exception Exception
     */
    public static String getSearchBrandHTMLForPOARateForm(Context context,
            String[] args) throws Exception
    {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap fieldMap = (HashMap) programMap.get("fieldMap");
        String fieldName = (String) fieldMap.get("name");
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        String brandDisplay = "";
        // When additionalSearchParam is present, it is a company id whose name is shown. An absent
        // or empty value leaves the field editable, with '*' as its starting value.
        Object companyId = requestMap.get("additionalSearchParam");
        if (companyId != null && companyId.toString().length() > 0)
        {
            DomainObject companyObj = DomainObject.newInstance(context,
                    companyId.toString());
            brandDisplay = companyObj.getInfo(context, DomainObject.SELECT_NAME);
        }
        input brandDispInput = new input("text", fieldName, "*");
        // Once a company is found, the text box is filled with its name and made read-only.
        if (brandDisplay.length() > 0)
        {
            brandDispInput.setValue(brandDisplay);
            brandDispInput.setReadOnly(true);
        }
        return brandDispInput.toString();
    }

    /**
     * Gets the sourcing department for display in list view.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments.
     * @return java.util.Vector contains a list of divisions to be displayed in
     *         the column.
     * @exception Exception
     *                if the operation fails.
     */
    public static Vector getSourcingDepartment(Context context, String[] args)
            throws Exception
    {
        boolean getTo = false; // do not get the related objects where agent is
        // from
        boolean getFrom = true; // get the related objects where agent is to
        short recurseToLevel = 1; // directly related objects only
        String objectWhere = "";
        String relationshipPattern = "";
        // Each row of objectList is a division id. For each one, the departments connected through
        // REL_ASSIGNED_TO_BUYER_DESK, the relationship addSourcingDepartment uses, are collected
        // one level deep.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectMapList = (MapList) programMap.get("objectList");
        Vector resultVector = new Vector();
        Map tempMap;
        String buyerDeskId;
        DomainObject sourcingDivision;
        String departmentName;
        try
        {
            int listSize = objectMapList.size();
            for (int k = 0; k < listSize; k++)
            {
                tempMap = (Map) objectMapList.get(k);
                buyerDeskId = (String) tempMap.get(DomainObject.SELECT_ID);
                sourcingDivision = DomainObject.newInstance(context,
                        buyerDeskId);
                StringList busSelects = new StringList(2);
                busSelects.addElement(DomainObject.SELECT_ID);
                busSelects.addElement(DomainObject.SELECT_NAME);
                // Only TYPE_PURCHASE_CLASS objects are returned, selecting id and name, with empty
                // object and relationship filters.
                MapList departmentList = sourcingDivision.getRelatedObjects(
                		context, POAConstants.REL_ASSIGNED_TO_BUYER_DESK,
                        POAConstants.TYPE_PURCHASE_CLASS, busSelects, null,
                        getTo, getFrom, recurseToLevel, objectWhere,
                        relationshipPattern, 0);
                // Names are joined with newlines and no trailing separator. A division with three
                // departments gives A\nB\nC and one with none gives an empty string, so the vector
                // keeps one entry per row.
                StringBuffer consolidatedDepartment = new StringBuffer();
                int departmentSize = departmentList.size();
                String lineSeparator = "\n";
                for (int i = 0; i < departmentSize; i++)
                {
                    tempMap = (Map) departmentList.get(i);
                    departmentName = (String) tempMap.get(DomainObject.SELECT_NAME);
                    if (i != 0)
                    {
                        consolidatedDepartment.append(lineSeparator);
                    }
                    consolidatedDepartment.append(departmentName);
                }

                resultVector.add(consolidatedDepartment.toString());
            }
        } catch (Exception e)
        {
            throw e;
        }

        return resultVector;
    }

    /**
     * Override hook for modifying the attribute; does nothing.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: HashMap args: The packed
     *            object.
     * @return int zero value
     * @exception Exception
     */
    public static int overrideAgentMerchDeptOnModifyAttribute(Context context,
            String[] args) throws Exception
    {
        return 0;
    }

    /**
     * Method to get all members(employees) under the Division.
     * 
     * @param context
     *            the ematrix context object.
     * @param args
     *            Holds the following input arguments: String args[0]: Holds the
     *            packed HashMap object.
     * @return MapList.
     * @exception Exception
     */
    public static MapList getEmployeeMembers(Context context, String[] args)
            throws Exception
    {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        // objectId is read from the top-level program map and names the division whose members are
        // listed.
        String divisionId = (String) programMap.get("objectId");
        MapList employeeList = new MapList();
        try
        {
            // The person type, the member relationship and the project role attribute are resolved
            // from their symbolic names before the expansion; the role attribute becomes the
            // relationship selectable.
            String SYMBOLIC_person = PropertyUtil.getSchemaProperty(context,
                    "type_Person");
            String SYMBOLIC_relationship_member = PropertyUtil
                    .getSchemaProperty(context, "relationship_Member");
            StringList objectsSelectable = new StringList(1);
            objectsSelectable.addElement(DomainObject.SELECT_ID);
            StringList relationshipSelectables = new StringList(1);
            relationshipSelectables.add("attribute["
                    + PropertyUtil.getSchemaProperty(context,
                            "attribute_ProjectRole") + "]");
            DomainObject sourcingDivision = DomainObject.newInstance(context,
                    divisionId);
            // Both direction flags are true, so persons linked by the member relationship in
            // either direction, one level deep, are returned. Each comes with its id and the role
            // attribute of its connection.
            MapList relatedEmployees = null;
            // get all employees under the Sourcing division object
            relatedEmployees = sourcingDivision.getRelatedObjects(context,
                    SYMBOLIC_relationship_member, SYMBOLIC_person,
                    objectsSelectable, relationshipSelectables, true, true,
                    (short) 1, "", "", 0);
            Map eachMemberMap;
            // Each returned map is copied into a new list, so a null or empty expansion yields an
            // empty list rather than null.
            if (relatedEmployees != null && relatedEmployees.size() > 0)
            {
                int employeeListSize = relatedEmployees.size();
                for (int i = 0; i < employeeListSize; i++)
                {
                    eachMemberMap = (Map) relatedEmployees.get(i);
                    employeeList.add(eachMemberMap);
                }
            }
        } catch (FrameworkException e)
        {
            throw e;
        }
        return employeeList;
    }
}
