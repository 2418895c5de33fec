package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>UISearch</code> class is to perform a Search
 * of an object in a frame.
 */
public class UISearch
{

    public static final String SEARCH_DEFAULT_VAULTS = "property_SearchDefaultVaults";
    public static final String SEARCH_ALL_VAULTS = "ALL_VAULTS";
    public static final String SEARCH_DEFAULT_VAULT = "DEFAULT_VAULT";
    public static final String SEARCH_LOCAL_VAULTS  = "LOCAL_VAULTS";

    public static final String USER_SEARCH_CHOOSER = "../common/emxFullSearch.jsp?field=TYPES=type_Person:CURRENT=policy_Person.state_Active&table=AEFPersonChooserDetails&form=BPSUserSearchForm&selection=multiple&showInitialResults=true";

    /**
     * Saves a search corresponding to the query name provided in the navigator.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param queryName the query name generated in navagitor, corresponding to which
     *        a query needs to be saved in the database.
     * @param description the search criteria description corresponding to a query
     * @throws FrameworkException if operation fails
     */
    public static void saveSearch(Context context, String queryName, String description)
            throws FrameworkException
    {
        try {
            // add the query name and description to the database using MQL.
            if (queryName != null && description != null) {
                MqlUtil.mqlCommand(context, "add query $1 description $2", new String[] {queryName, description});
            }
        } catch (MatrixException e) {
            throw new FrameworkException("Unable to Save Search : " + e.toString());
        }
    }

    /**
     * Delete an existing search where the name matches the query name provided
     * from the navigator.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param queryName the query name corresponding to which a search needs to be deleted from
     *        the database.
     * @throws FrameworkException if operation fails
     */
    public static void deleteSearch(Context context, String queryName)
            throws FrameworkException
    {
        try {
        // delete the query of the given query name
            if (queryName != null) {
                MqlUtil.mqlCommand(context, "delete query $1", new String[] {queryName});
            }
        } catch (MatrixException e) {
            throw new FrameworkException("Unable to Delete Search : " + e.toString());
        }
    }

    /**
     * Updates an existing search corresponding to the query name provided
     * from navigator.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param queryName the query name to be navigator generated, corresponding
     *                  to which a search query needs to be updated.
     * @param description the description of the search criteria, corresponding
     *                  to a query.
     * @throws FrameworkException if operation fails
     */
    public static void updateSearch(Context context, String queryName, String description)
            throws FrameworkException
    {
        try {
            // update the query of the given query name with the given description.
            if (queryName != null &&  description != null) {
                MqlUtil.mqlCommand(context, "modify query $1 description $2", new String[] {queryName, description});
            }
        } catch (MatrixException e) {
            throw new FrameworkException("Unable to Update Search : " + e.toString());
        }
    }

    /**
     * Fetches a search corresponding to the query name provided.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param queryName the query string for a search.
     * @return String
     * @throws FrameworkException if operation fails
     */
    public static String getSearchData(Context context, String queryName)
            throws FrameworkException
    {
        String searchData = "";

        try {
            // get the query string of a given query name.
            if (queryName != null) {
                String result = MqlUtil.mqlCommand(context, "print query $1 select $2 dump", new String[] {queryName, "description"});
                if (result != null && result.length() > 0) {
                    searchData = result;
                }
            }
        } catch (MatrixException e) {
            throw new FrameworkException("Unable to Get Search : " + e.toString());
        }

        return searchData;
    }

    /**
     * Fetches all searches from the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return StringList
     * @throws FrameworkException if operation fails
     */
    public static StringList getSearchObjects(Context context)
            throws FrameworkException
    {
        StringList strlst = new StringList();

        try {
            // list all saved queries in the database, one per line.
            String strResult = MqlUtil.mqlCommand(context, "list query");
            if (strResult != null && strResult.length() > 0) {
                StringReader strReader = new StringReader(strResult);
                BufferedReader bis = new BufferedReader(strReader);
                try {
                    String line;
                    while ((line = bis.readLine()) != null) {
                        String tmp = line.trim();
                        if (tmp != null && tmp.length() > 0) {
                            strlst.add(tmp);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (MatrixException e) {
            throw new FrameworkException("Unable to Get Searches : " + e.toString());
        }

        return strlst;

    }

    /**
     * Parse the form data to return the where clause of an advanced search.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param formData the <code>HashMap</code> containing the FORM DATA
     * @return String - containing a valid Where Clause created from
     *         the Advanced Options.
     * @throws FrameworkException if operation fails
     */
    public static String getAdvanceSearchWhereExpression(Context context, HashMap formData)
            throws FrameworkException
    {
        StringBuffer sbWhereExprBuffer = new StringBuffer(256);

        try {
            // Fetch the attribute list from the form data...
            StringList slAttributeInfo = new StringList();
            String strAttList = "";

            String strTimeZone = "";
            double timeZone = 0.0;
            Locale reqLocale = null;
            String reqLocaleLang ="";
            String reqLocaleCty = "";
            String reqLocaleVar = "";

              strAttList = (String) formData.get("attrList");
              if ( !( strAttList == null || "".equals( strAttList ) ) ){
                  if(strAttList.endsWith(","))
                    strAttList = strAttList.substring(0, strAttList.length() - 1);
                  slAttributeInfo = FrameworkUtil.split(strAttList,",");
                  strTimeZone = (String) formData.get("timeZone");
                  timeZone = new Double(strTimeZone).doubleValue();
                  reqLocaleLang = (String)formData.get("reqLocaleLang");
                  reqLocaleCty =  (String)formData.get("reqLocaleCty");
                  reqLocaleVar =  (String)formData.get("reqLocaleVar");
                  reqLocale = new Locale(reqLocaleLang,reqLocaleCty,reqLocaleVar);
                  }


            String strType = "Type";
            String strName = "Name";
            String strRevision = "Revision";
            String strOwner = "Owner";
            String strVault = "Vault";
            String strDescription = "Description";
            String strCurrent = "Current";
            String strModified = "Modified";
            String strOriginated = "Originated";
            String strGrantor = "Grantor";
            String strGrantee = "Grantee";
            String strPolicy = "Policy";
            String strOROp = "||";
            String strANDOp = " &&";
            String strEQOp = " == const";
            String strNEQOp = " != const";
            String strGTOp = " > const";
            String strLTOp = " < const";
            String strGTEQOp = " >= const";
            String strLTEQOp = " <= const";
            String strTildOp = " ~= const";
            String strDQuote = "\"";
            String strStar = "*";
            String strLBracket = "(";
            String strRBracket = ")";
            String strAttrDef = "attribute";
            String strLRBracket = "[";
            String strRRBracket = "]";


            String Op_Includes = "Includes";
            String Op_IsExactly = "IsExactly";
            String Op_IsNot = "IsNot";
            String Op_Matches = "Matches";
            String Op_BeginsWith = "BeginsWith";
            String Op_EndsWith = "EndsWith";
            String Op_Equals = "Equals";
            String Op_DoesNotEqual = "DoesNotEqual";
            String Op_IsBetween = "IsBetween";
            String Op_IsAtMost = "IsAtMost";
            String Op_IsAtLeast = "IsAtLeast";
            String Op_IsMoreThan = "IsMoreThan";
            String Op_IsLessThan = "IsLessThan";
            String Op_IsOn = "IsOn";
            String Op_IsOnOrBefore = "IsOnOrBefore";
            String Op_IsOnOrAfter = "IsOnOrAfter";


            String strAttrName = "";
            String strOpDescriptor = "";

            String strTxtVal = "";
            String strAttrUnits = "";
            String strComboVal = "";
            String strEntireVal = "";

            Pattern patOpDescriptor = new Pattern("");
            Pattern patOpIsBetween = new Pattern("");
            String strNotWholeWord = (String)formData.get("andOrField");

            // Loop for each Attribute...
            for(int jLoop = 0 ; jLoop < slAttributeInfo.size(); jLoop++)
            {
                strAttrName = "";
                strOpDescriptor = "";
                strTxtVal = ""; // text value for an attribute
                strAttrUnits = ""; // units for txt value of an attr. Ex:200 $
                strComboVal = "";

                strEntireVal = "";

                strAttrName = (String) slAttributeInfo.elementAt(jLoop);
                Pattern patAttrName = new Pattern(strAttrName);

                strOpDescriptor = "comboDescriptor_" + strAttrName;
                patOpDescriptor = new Pattern((String) formData.get(strOpDescriptor));

                // strTxtVal represents sing text field value for range
                // strComboVal represents a single combo selected value
                strTxtVal =  "txt_" + strAttrName;
                strComboVal = strAttrName;

                strTxtVal = (String) formData.get(strTxtVal);
                strComboVal = (String) formData.get(strComboVal);


                if( !(strTxtVal == null || strTxtVal.equals("") || strTxtVal.equals("*"))) {
                    strEntireVal = strTxtVal.trim();
                    //Fetch units field
                    strAttrUnits = "units_"+strAttrName;
                    strAttrUnits = (String) formData.get(strAttrUnits);
                    if (strAttrUnits == null || "".equals(strAttrUnits) ||  patOpDescriptor.match(Op_IsBetween) )
                    {}
                    else
                        strEntireVal = strEntireVal + " " +strAttrUnits;
                } else {
                    if(strComboVal != null) {
                        strEntireVal = strComboVal;
                    }
                }  // end of else block for text fields
                // the value goes inside a double-quoted constant of the where clause
                strEntireVal = strEntireVal.replace("\\", "\\\\").replace("\"", "\\\"");
                if( !(strEntireVal.equals("") || strEntireVal.equals("*"))) {

                    // Check if a clause already exists
                    if(  sbWhereExprBuffer.length()>0 ){
                        if("and".equals(strNotWholeWord))
                          sbWhereExprBuffer.append(strANDOp);
                        else
                          sbWhereExprBuffer.append(strOROp);
                    }

                    sbWhereExprBuffer.append(strLBracket);
                    // Check if AttributesDef depending on the display Name.
                    // self, e.g. 'Current'
                    if( patAttrName.match(strType) ||
                        patAttrName.match(strName) ||
                        patAttrName.match(strRevision) ||
                        patAttrName.match(strOwner) ||
                        patAttrName.match(strVault) ||
                        patAttrName.match(strDescription) ||
                        patAttrName.match(strCurrent) ||
                        patAttrName.match(strModified) ||
                        patAttrName.match(strOriginated) ||
                        patAttrName.match(strGrantor) ||
                        patAttrName.match(strGrantee) ||
                        patAttrName.match(strPolicy) ||
                        (strAttrName.equals("State"))) {
                        sbWhereExprBuffer.append(strAttrName);
                    }
                    else {    // Output would be 'attribute[<attrName>]'
                        if (!UICache.isAttrExists(context, strAttrName))
                            throw new FrameworkException("Unknown attribute: " + strAttrName);
                        // syntax for attribute[attributeName]
                        sbWhereExprBuffer.append(strAttrDef);
                        sbWhereExprBuffer.append(strLRBracket);
                        sbWhereExprBuffer.append(strAttrName);
                        sbWhereExprBuffer.append(strRRBracket);
                    }

                    if( patOpDescriptor.match(Op_Includes) ) { // 'Includes' field
                               sbWhereExprBuffer.append(strTildOp);    // Operator
                               sbWhereExprBuffer.append(strDQuote);  // double quote
                               sbWhereExprBuffer.append(strStar);
                               sbWhereExprBuffer.append(strEntireVal);  // value
                               sbWhereExprBuffer.append(strStar);
                               sbWhereExprBuffer.append(strDQuote); // double quote
                    }
                    else if( patOpDescriptor.match(Op_IsExactly) ) {
                               sbWhereExprBuffer.append(strEQOp);
                               sbWhereExprBuffer.append(strDQuote);
                               sbWhereExprBuffer.append(strEntireVal);
                               sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_IsNot) ) {
                               sbWhereExprBuffer.append(strNEQOp);
                               sbWhereExprBuffer.append(strDQuote);
                               sbWhereExprBuffer.append(strEntireVal);
                               sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_Matches) ) {
                               sbWhereExprBuffer.append(strTildOp);
                               sbWhereExprBuffer.append(strDQuote);
                               sbWhereExprBuffer.append(strEntireVal);
                               sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_BeginsWith) ) {
                               sbWhereExprBuffer.append(strTildOp);
                               sbWhereExprBuffer.append(strDQuote);
                               sbWhereExprBuffer.append(strEntireVal);
                               sbWhereExprBuffer.append(strStar);
                               sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_EndsWith) ) {
                               sbWhereExprBuffer.append(strTildOp);
                               sbWhereExprBuffer.append(strDQuote);
                               sbWhereExprBuffer.append(strStar);
                               sbWhereExprBuffer.append(strEntireVal);
                               sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_Equals) ) {
                               sbWhereExprBuffer.append(strEQOp);
                               sbWhereExprBuffer.append(strDQuote);
                               sbWhereExprBuffer.append(strEntireVal);
                               sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_DoesNotEqual) ) {
                               sbWhereExprBuffer.append(strNEQOp);
                               sbWhereExprBuffer.append(strDQuote);
                               sbWhereExprBuffer.append(strEntireVal);
                               sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_IsBetween) ) {
                        // at this point val can be either
                        // (1) B or (2) B A
                        // where B,A e Strings

                        String strValTrimd = strEntireVal.trim();
                        int indx = strValTrimd.indexOf(" "); // blank space

                        String strB = "";
                        String strA = "";

                        if( indx == -1 ) {
                            // format is (1) B
                            strB = strValTrimd;
                            strA = strValTrimd;
                        }
                        else {   // it must be (2) i.e. B A
                            strB = strValTrimd.substring(0, indx);
                            strA =
                                strValTrimd.substring(strB.length()+1,
                                                      strValTrimd.length());

                            indx=strA.indexOf(" ");
                            if(indx!=-1) {
                                strA = strA.substring(0,indx);
                            }

                        }
                        if( !(strAttrUnits == null || "".equals(strAttrUnits)) ) {
                            strAttrUnits = strAttrUnits.replace("\\", "\\\\").replace("\"", "\\\"");
                            strB = strB+" "+strAttrUnits;
                            strA = strA+" "+strAttrUnits;
                        }
                        sbWhereExprBuffer.append(strGTEQOp);
                        sbWhereExprBuffer.append(strDQuote);
                        sbWhereExprBuffer.append(strB);
                        sbWhereExprBuffer.append(strDQuote);
                        sbWhereExprBuffer.append(strRBracket);
                        sbWhereExprBuffer.append(strANDOp);
                        sbWhereExprBuffer.append(strLBracket);
                        // Check if AttributesDef depending on the display Name.
                        // self, e.g. 'Current'

                        if( patAttrName.match(strType) ||
                                patAttrName.match(strName) ||
                                patAttrName.match(strRevision) ||
                                patAttrName.match(strOwner) ||
                                patAttrName.match(strVault) ||
                                patAttrName.match(strDescription) ||
                                patAttrName.match(strCurrent) ||
                                patAttrName.match(strModified) ||
                                patAttrName.match(strOriginated) ||
                                patAttrName.match(strGrantor) ||
                                patAttrName.match(strGrantee) ||
                                patAttrName.match(strPolicy) ||
                                (strAttrName.equals("State"))) {
                            sbWhereExprBuffer.append(strAttrName);
                        }
                        else {       // Output would be 'attribute[<attrName>]'
                            // syntax for attribute[attributeName]
                            sbWhereExprBuffer.append(strAttrDef);
                            sbWhereExprBuffer.append(strLRBracket);
                            sbWhereExprBuffer.append(strAttrName);
                            sbWhereExprBuffer.append(strRRBracket);
                        }

                        sbWhereExprBuffer.append(strLTEQOp);
                        sbWhereExprBuffer.append(strDQuote);
                        sbWhereExprBuffer.append(strA);
                        sbWhereExprBuffer.append(strDQuote);
                    } // end of else block for Between attributes
                    else if( patOpDescriptor.match(Op_IsAtMost) ) {
                             sbWhereExprBuffer.append(strLTEQOp);
                             sbWhereExprBuffer.append(strDQuote);
                             sbWhereExprBuffer.append(strEntireVal);
                             sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_IsAtLeast) ) {
                             sbWhereExprBuffer.append(strGTEQOp);
                             sbWhereExprBuffer.append(strDQuote);
                             sbWhereExprBuffer.append(strEntireVal);
                             sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_IsMoreThan) ) {
                             sbWhereExprBuffer.append(strGTOp);
                             sbWhereExprBuffer.append(strDQuote);
                             sbWhereExprBuffer.append(strEntireVal);
                             sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_IsLessThan) ) {
                             sbWhereExprBuffer.append(strLTOp);
                             sbWhereExprBuffer.append(strDQuote);
                             sbWhereExprBuffer.append(strEntireVal);
                             sbWhereExprBuffer.append(strDQuote);
                    }
                    else if( patOpDescriptor.match(Op_IsOn) ) {

                           String strCSDateBegin = eMatrixDateFormat.getFormattedInputDateTime(context,strEntireVal,"12:00:00 AM",timeZone,reqLocale);
                           String strCSDateEnd = eMatrixDateFormat.getFormattedInputDateTime(context,strEntireVal,"11:59:59 PM",timeZone,reqLocale);
                           sbWhereExprBuffer.append(strLTEQOp);
                           sbWhereExprBuffer.append(strDQuote);
                           sbWhereExprBuffer.append(strCSDateEnd);
                           sbWhereExprBuffer.append(strDQuote);
                           sbWhereExprBuffer.append(strANDOp+" ");

			  // Check if AttributesDef depending on the display Name.
			  // self, e.g. 'Current'
			  if( patAttrName.match(strType) ||
			      patAttrName.match(strName) ||
			      patAttrName.match(strRevision) ||
			      patAttrName.match(strOwner) ||
			      patAttrName.match(strVault) ||
			      patAttrName.match(strDescription) ||
			      patAttrName.match(strCurrent) ||
			      patAttrName.match(strModified) ||
			      patAttrName.match(strOriginated) ||
			      patAttrName.match(strGrantor) ||
			      patAttrName.match(strGrantee) ||
			      patAttrName.match(strPolicy) ||
			      (strAttrName.equals("State"))) {
              sbWhereExprBuffer.append(strAttrName);
			  }
              else {    // Output would be 'attribute[<attrName>]'
                  // syntax for attribute[attributeName]
                  sbWhereExprBuffer.append(strAttrDef);
                  sbWhereExprBuffer.append(strLRBracket);
                  sbWhereExprBuffer.append(strAttrName);
                  sbWhereExprBuffer.append(strRRBracket);
              }
                           sbWhereExprBuffer.append(strGTEQOp);
                           sbWhereExprBuffer.append(strDQuote);
                           sbWhereExprBuffer.append(strCSDateBegin);
                           sbWhereExprBuffer.append(strDQuote);

                    }
                    else if( patOpDescriptor.match(Op_IsOnOrBefore) ) {
                           String strCSDateEnd = eMatrixDateFormat.getFormattedInputDateTime(context,strEntireVal,"11:59:59 PM",timeZone,reqLocale);
                           sbWhereExprBuffer.append(strLTEQOp);
                           sbWhereExprBuffer.append(strDQuote);
                           sbWhereExprBuffer.append(strCSDateEnd);
                           sbWhereExprBuffer.append(strDQuote);

                    }
                    else if( patOpDescriptor.match(Op_IsOnOrAfter) ) {
                           String strCSDateBegin = eMatrixDateFormat.getFormattedInputDateTime(context,strEntireVal,"12:00:00 AM",timeZone,reqLocale);
                           sbWhereExprBuffer.append(strGTEQOp);
                           sbWhereExprBuffer.append(strDQuote);
                           sbWhereExprBuffer.append(strCSDateBegin);
                           sbWhereExprBuffer.append(strDQuote);

                    }
                    sbWhereExprBuffer.append(strRBracket);


                }  // end of Check if BLANK STRING

            }  // end of For Loop


        } // end of try block
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return sbWhereExprBuffer.toString();

    } // getAdvanceSearchWhereExpression() ends here...

    /** Method getContainedInObjectRelationship will return the ContainedIn
      * relationships configured for the type of the given object, falling back
      * to its parent types.
      * @param context the eMatrix <code>Context</code> object
      * @param objectId the id of the object
      * @return comma separated relationship names
      * @throws FrameworkException
    */
    public static String getContainedInObjectRelationship(Context context, String objectId) throws FrameworkException
    {
        String strType="";
        String strRelTypes = null;
        String strAdminType = "";
        String strSymRel="";
        String strRel="";
        String strRelQDrop="";
        StringBuffer sbComma = new StringBuffer(150);
        try{
            strType = (new DomainObject(objectId)).getInfo(context, "type");
            String strKeyPrefix = "emxFramework.ContextSearch.Relationships.";
            strAdminType = FrameworkUtil.getAliasForAdmin(context, "type", strType, false);
            strRelTypes = EnoviaResourceBundle.getProperty(context,strKeyPrefix+strAdminType);
        }
        catch (Exception e)
        {
            while(strRelTypes == null && strType != null && !"".equals(strType)){
                String strPrevType = strType;
                try{
                    strType = UICache.getParentTypeName(context,strType);
                    strAdminType = FrameworkUtil.getAliasForAdmin(context, "type", strType, true);
                    strRelTypes = EnoviaResourceBundle.getProperty(context,"emxFramework.ContextSearch.Relationships."+strAdminType);
                }
                catch (Exception ex)
                {
                    strRelTypes = null;
                    if (strPrevType.equals(strType)) {
                        break;
                    }
                }
            }
        }

        StringList slRelTypes = FrameworkUtil.split(strRelTypes,",");

        String strrel = "";
        String strrelQDrop = "";
        for (Iterator iRel = slRelTypes.iterator(); iRel.hasNext();)
        {
            strrel = (String)iRel.next();
            strrel = strrel.trim();
            String strRelName = PropertyUtil.getSchemaProperty(context, strrel);//getting admin name for integration
            if(sbComma.length() > 0)
            {
                sbComma.append(",");
                sbComma.append(strRelName);
            }
            else
            {
                sbComma.append(strRelName);
            }
        }
        strSymRel = sbComma.toString();
        return strSymRel;
}

public HashMap getCommandDetails(Context context, String commandName)throws FrameworkException
{
    HashMap cmdDetailsMap = new HashMap();

    try{
        cmdDetailsMap = UICache.getCommand(context, commandName);
    }
    catch(Exception ex)
    {
        throw new FrameworkException(ex);
    }
    return cmdDetailsMap;
}

}
