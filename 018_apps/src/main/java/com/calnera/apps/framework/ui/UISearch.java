/*
 * Runs MQL commands through MqlUtil to save, modify, delete, print and list saved queries, and
 * builds a where expression for an advanced search from the request parameters in a HashMap. It
 * also turns the comma-separated relationship property for an object's type into schema names,
 * walking up parent types when the first lookup throws. getCommandDetails hands a command lookup
 * to UICache. Each method works only on its arguments and local values, and any MatrixException or
 * other failure reaches the caller as a FrameworkException.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
* The <code>UISearch</code> class provides methods to initiate 
* search on an eMatrix server.
*/
public class UISearch
{   
    // Property holding the default search vaults
    public static final String SEARCH_DEFAULT_VAULTS = "property_SearchDefaultVaults";

    // Supported values for the default search vaults
    public static final String SEARCH_ALL_VAULTS = "ALL_VAULTS";
    /**
     * These two values and SEARCH_ALL_VAULTS are the recognised settings of the
     * SEARCH_DEFAULT_VAULTS property; none of the methods below reads them.
     */
    public static final String SEARCH_DEFAULT_VAULT = "DEFAULT_VAULT";
    public static final String SEARCH_LOCAL_VAULTS = "LOCAL_VAULTS";

    /**
     * Save the Search with the name passed
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param sSearchName, name of the search
     * @param sSearchDescription, description of the search
     * @return void
     * @throws FrameworkException If the operation fails
     */
    public static void saveSearch(matrix.db.Context context, String sSearchName, String sSearchDescription) 
                    throws FrameworkException
    {
        try {
            // A null name or description skips the command silently, so the caller gets no error
            // and no query is created.
            if (sSearchName != null && sSearchDescription != null) {
                String strCmd = "add query $1 description $2";
                // Name and description go to mqlCommand as separate arguments bound to $1 and $2,
                // not concatenated into the command text.
                MqlUtil.mqlCommand(context, strCmd, new String[] {sSearchName, sSearchDescription});
            }
        } catch (MatrixException M) {
            // Only the MatrixException text is kept in the message; its stack trace is not chained
            // into the new exception.
            throw new FrameworkException("Unable to Save Search : " + M.toString());
        }
    }

    /**
     * Delete the search with the name passed
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param sSearchName, name of the object to be deleted
     * @return void
     * @throws FrameworkException If the operation fails
     */
    public static void deleteSearch(matrix.db.Context context, String sSearchName) throws FrameworkException
    {
        try {
            // A null name is a silent no-op, the same as in saveSearch.
            if (sSearchName != null) {
                String strCmd = "delete query $1";
                MqlUtil.mqlCommand(context, strCmd, new String[] {sSearchName});
            }
        } catch (MatrixException M) {
            throw new FrameworkException("Unable to Delete Search : " + M.toString());
        }
    }

    /**
     * Update the search with the name passed
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param sSearchName, name of the search
     * @param sSearchDescription, description of the search
     * @return void
     * @throws FrameworkException If the operation fails
     */
    public static void updateSearch(matrix.db.Context context, String sSearchName, String sSearchDescription) 
                    throws FrameworkException
    {
        try {
            // Both values must be non-null for the description to be changed; otherwise nothing
            // happens and no error is raised.
            if (sSearchName != null && sSearchDescription != null) {
                String strCmd = "modify query $1 description $2";
                MqlUtil.mqlCommand(context, strCmd,  new String[] {sSearchName, sSearchDescription});
            }
        } catch (MatrixException M) {
            throw new FrameworkException("Unable to Update Search : " + M.toString());
        }
    }

    /**
     * Get the search data for the name passed
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param sSearchName, name of the search
     * @return String
     * @throws FrameworkException If the operation fails
     */
    public static String getSearchData(matrix.db.Context context, String sSearchName) throws FrameworkException
    {
        // Starting from "" means a null name returns an empty string instead of null.
        String strResult = "";
        try {
            if (sSearchName != null) {
                // The select term "description" is bound to $2, and dump asks for only the
                // selected value, so the result is the stored description.
                String strCmd = "print query $1 select $2 dump";
                String sSearchDescSelect = "description";
                strResult = MqlUtil.mqlCommand(context, strCmd, new String[] {sSearchName, sSearchDescSelect});
                // A null or empty command result is turned into "", so callers never receive null
                // from this method.
                if (strResult == null || strResult.length() <= 0) {
                    strResult = "";
                }
            }
        } catch (MatrixException M) {
            throw new FrameworkException("Unable to Get Search : " + M.toString());
        }
        return strResult;
    }

    /**
     * Get the search objects
     * 
     * @param context the eMatrix <code>Context</code> object
     * @return StringList of the saved search names
     * @throws FrameworkException If the operation fails
     */
    public static StringList getSearchObjects(matrix.db.Context context) throws FrameworkException
    {
        StringList sList = new StringList();
        try {
            // The output is expected to hold one query name per line.
            String strResult = MqlUtil.mqlCommand(context, "list query");
            if (strResult != null && strResult.length() > 0) {
                // Reading through a BufferedReader splits the output on any line ending the reader
                // accepts.
                BufferedReader reader = new BufferedReader(new StringReader(strResult));
                String strReaderLine = null;
                String strTempLine = null;
                try {
                    while ((strReaderLine = reader.readLine()) != null) {
                        strTempLine = strReaderLine.trim();
                        // Trimmed blank lines are dropped, so padding or trailing newlines in the
                        // output add no empty names.
                        if (strTempLine == null || strTempLine.length() <= 0) {
                            continue;
                        }
                        // Names are added in output order; duplicates are not removed.
                        sList.add(strTempLine);
                    }
                } catch (Exception ex) {}
            }
        } catch (MatrixException M) {
            // Errors while reading lines are swallowed by the inner catch and keep the names
            // gathered so far; only a failure of the command itself reaches this throw.
            throw new FrameworkException("Unable to Get Searches : " + M.toString());
        }
        return sList;
    }
    /**
     * Form AdvanceSearchWhereExpression Based on the Parameters
     * 
     * @param context, context that holds the transaction state of a user
     * @param paramMap, list of parameters passed
     * @return the where expression
     * @throws FrameworkException if the operation fails
     */
    public static String getAdvanceSearchWhereExpression(matrix.db.Context context, HashMap paramMap) throws FrameworkException
    {
        // Holds the whole expression; each search field adds one parenthesised term, joined to the
        // previous one by the chosen combiner.
        StringBuffer strBufResult = new StringBuffer(256);
        try {
            StringList sListAttr = new StringList();
            double timeZone = 0.0;
            Locale reqLocale = null;
            // attrList is a comma-separated list of field names, for example "Name,Weight,"; the
            // trailing comma is removed before splitting, giving ["Name","Weight"].
            String attrList = (String) paramMap.get("attrList");
            if (attrList != null && !"".equals(attrList)) {
                if (attrList.endsWith(",")) {
                    attrList = attrList.substring(0, attrList.length() - 1);
                }
                sListAttr = FrameworkUtil.split(attrList, ",");
                // timeZone and the locale are read only when there is at least one field; a
                // missing or non-numeric timeZone then throws, and the outer catch reports it as a
                // FrameworkException.
                timeZone = new Double((String)paramMap.get("timeZone")).doubleValue();
                reqLocale = new Locale((String)paramMap.get("reqLocaleLang"),(String)paramMap.get("reqLocaleCty"),(String)paramMap.get("reqLocaleVar"));
            }
            // These names are the basic selects written into the expression as they stand; any
            // other field is written as attribute[field].
            String typeSelect = "Type";
            String nameSelect = "Name";
            String revisionSelect = "Revision";
            String ownerSelect = "Owner";
            String vaultSelect = "Vault";
            String descriptionSelect = "Description";
            String currentSelect = "Current";
            String modifiedSelect = "Modified";
            String originatedSelect = "Originated";
            String grantorSelect = "Grantor";
            String granteeSelect = "Grantee";
            String policySelect = "Policy";
            // The combiners carry no spacing of their own beyond " &&", so terms join as ") &&("
            // or ")||(".
            String strAndOr = null;
            String combOr = "||";
            String combAnd = " &&";
            // Each operator ends in "const" with no space, so the quoted value follows directly,
            // as in Name ~= const"ABC*".
            String constEqual = " == const";
            String constNotEqual = " != const";
            String constGreaterThan = " > const";
            String constLessThan = " < const";
            String constGreaterThanEqual = " >= const";
            String constLessThanEqual = " <= const";
            String constLike = " ~= const";
            String quotesDoubleStart = "\"";
            String strWildCard = "*";
            String strOpbrace = "(";
            String strClbrace = ")";
            String attributestr = "attribute";
            String strOpSQBracket = "[";
            String strClSQBracket = "]";
            String strIncludes = "Includes";
            String strIsExactly = "IsExactly";
            String strIsNot = "IsNot";
            String strMatches = "Matches";
            String strBeginsWith = "BeginsWith";
            String strEndsWith = "EndsWith";
            String strEquals = "Equals";
            String strDoesNotEqual = "DoesNotEqual";
            String strIsBetween = "IsBetween";
            String strIsAtMost = "IsAtMost";
            String strIsAtLeast = "IsAtLeast";
            String strIsMoreThan = "IsMoreThan";
            String strIsLessThan = "IsLessThan";
            String strIsOn = "IsOn";
            String strIsOnOrBefore = "IsOnOrBefore";
            String strIsOnOrAfter = "IsOnOrAfter";
            String sOperator = "";
            String sAttValue = "";
            Pattern typeSelectPat = new Pattern("");
            Pattern nameSelectPat = new Pattern("");
            // Any value other than "and", including null, joins the terms with "||".
            strAndOr = (String) paramMap.get("andOrField");
            for (int i = 0; i < sListAttr.size(); i++) {
                sOperator = "";
                String sValue = "";
                String sUnits = "";
                String sTxt_AttValue = "";
                sAttValue = "";
                String attr = (String)sListAttr.elementAt(i);
                // Per field, the operator comes from comboDescriptor_<field>, free text from
                // txt_<field>, and a chosen value from the parameter named exactly <field>.
                typeSelectPat = new Pattern(attr);
                Pattern AttributePat = new Pattern((String)paramMap.get("comboDescriptor_"+ attr));
                sTxt_AttValue = (String) paramMap.get("txt_" + attr);
                sAttValue = (String) paramMap.get(attr);
                // Free text wins over the chosen value unless it is empty or just "*"; for example
                // txt_Name "ABC" is used even if a Name value was also sent.
                if (sTxt_AttValue != null && !sTxt_AttValue.equals("") && !sTxt_AttValue.equals("*")) {
                    sValue = sTxt_AttValue.trim();
                    // Units are appended here, except for a range where each bound gets them
                    sUnits = (String) paramMap.get("units_"+attr);
                    // For IsBetween the units are left off here and added to each bound later;
                    // otherwise "5" with units "kg" becomes "5 kg".
                    if (sUnits != null && !"".equals(sUnits) && (!AttributePat.match(strIsBetween))) {
                        sValue = sValue + " " + sUnits;
                    }
                } else if (sAttValue != null) {
                    // A field with no usable free text falls back to its chosen value, and in that
                    // case no units are applied.
                    sValue = sAttValue;
                }
                // the value goes inside a double-quoted constant of the where clause
                sValue = sValue.replace("\\", "\\\\").replace("\"", "\\\"");
                // Fields left blank or set to "*" add nothing, so they also do not trigger a
                // combiner.
                if (sValue.equals("") || sValue.equals("*")) {
                    continue;
                }
                // The combiner goes before every term except the first, so the result never starts
                // or ends with "&&" or "||".
                if (strBufResult.length() > 0) {
                    if ("and".equals(strAndOr)) {
                        strBufResult.append(combAnd);
                    } else {
                        strBufResult.append(combOr);
                    }
                }
                // Every term opens with "(" here and is closed by the ")" appended after the
                // operator chain.
                strBufResult.append(strOpbrace);
                // Basic selects and "State" are written as they stand; for example "Owner" gives
                // "(Owner".
                if (typeSelectPat.match(typeSelect) || typeSelectPat.match(nameSelect) || typeSelectPat.match(revisionSelect) || typeSelectPat.match(ownerSelect) || typeSelectPat.match(vaultSelect) || typeSelectPat.match(descriptionSelect) || typeSelectPat.match(currentSelect) || typeSelectPat.match(modifiedSelect) || typeSelectPat.match(originatedSelect) || typeSelectPat.match(grantorSelect) || typeSelectPat.match(granteeSelect) || typeSelectPat.match(policySelect) || attr.equals("State")) {
                    strBufResult.append(attr);
                } else {
                    // Any other name must be a known attribute, otherwise the method stops with
                    // "Unknown attribute"; this is checked once per field and trusted again for
                    // the second bound of range and date terms.
                    if (!UICache.isAttrExists(context, attr)) {
                        throw new FrameworkException("Unknown attribute: " + attr);
                    }
                    strBufResult.append(attributestr);
                    strBufResult.append(strOpSQBracket);
                    strBufResult.append(attr);
                    strBufResult.append(strClSQBracket);
                }
                // Includes wraps the value in "*" on both sides, so "ABC" becomes ~= const"*ABC*";
                // BeginsWith and EndsWith below add the star on one side only, and Matches adds
                // none.
                if (AttributePat.match(strIncludes)) {
                    strBufResult.append(constLike);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(strWildCard);
                    strBufResult.append(sValue);
                    strBufResult.append(strWildCard);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strIsExactly)) {
                    strBufResult.append(constEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sValue);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strIsNot)) {
                    strBufResult.append(constNotEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sValue);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strMatches)) {
                    strBufResult.append(constLike);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sValue);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strBeginsWith)) {
                    strBufResult.append(constLike);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sValue);
                    strBufResult.append(strWildCard);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strEndsWith)) {
                    strBufResult.append(constLike);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(strWildCard);
                    strBufResult.append(sValue);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strEquals)) {
                    strBufResult.append(constEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sValue);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strDoesNotEqual)) {
                    strBufResult.append(constNotEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sValue);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strIsBetween)) {
                    // The range takes its first two space-separated tokens; "5 10 extra" gives 5
                    // and 10, the rest is ignored, and a single "7" becomes both bounds.
                    sValue = sValue.trim();
                    int spaceIndex = sValue.indexOf(" ");
                    // Separate start value and end value for comparison
                    String strIsBetweenValue1 = "";
                    String strIsBetweenValue2 = "";
                    if (spaceIndex == -1) {
                        strIsBetweenValue1 = sValue;
                        strIsBetweenValue2 = sValue;
                    } else {
                        strIsBetweenValue1 = sValue.substring(0, spaceIndex);
                        // The second bound starts one character after the first token, skipping
                        // the space found at spaceIndex.
                        strIsBetweenValue2 = sValue.substring(strIsBetweenValue1.length() + 1, sValue.length());
                        spaceIndex = strIsBetweenValue2.indexOf(" ");
                        if (spaceIndex != -1) {
                            strIsBetweenValue2 = strIsBetweenValue2.substring(0, spaceIndex);
                        }
                    }
                    // Units are escaped here because, for IsBetween, they bypassed the escaping
                    // applied to the value; both bounds get them, as in "5 kg" and "10 kg".
                    if (sUnits != null && !"".equals(sUnits)) {
                        sUnits = sUnits.replace("\\", "\\\\").replace("\"", "\\\"");
                        strIsBetweenValue1 = strIsBetweenValue1 + " " + sUnits;
                        strIsBetweenValue2 = strIsBetweenValue2 + " " + sUnits;
                    }
                    // The range closes the lower-bound term and opens a second one, giving
                    // (attribute[Weight] >= const"5 kg") &&(attribute[Weight] <= const"10 kg"),
                    // where the final ")" comes from the common close below.
                    strBufResult.append(constGreaterThanEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(strIsBetweenValue1);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(strClbrace);
                    strBufResult.append(combAnd);
                    strBufResult.append(strOpbrace);
                    // The select is written again because the upper bound is a separate comparison
                    // on the same field.
                    if (typeSelectPat.match(typeSelect) || typeSelectPat.match(nameSelect) || typeSelectPat.match(revisionSelect) || typeSelectPat.match(ownerSelect) || typeSelectPat.match(vaultSelect) || typeSelectPat.match(descriptionSelect) || typeSelectPat.match(currentSelect) || typeSelectPat.match(modifiedSelect) || typeSelectPat.match(originatedSelect) || typeSelectPat.match(grantorSelect) || typeSelectPat.match(granteeSelect) || typeSelectPat.match(policySelect) || attr.equals("State")) {
                        strBufResult.append(attr);
                    } else {
                        strBufResult.append(attributestr);
                        strBufResult.append(strOpSQBracket);
                        strBufResult.append(attr);
                        strBufResult.append(strClSQBracket);
                    }
                    strBufResult.append(constLessThanEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(strIsBetweenValue2);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strIsAtMost)) {
                    strBufResult.append(constLessThanEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sValue);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strIsAtLeast)) {
                    strBufResult.append(constGreaterThanEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sValue);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strIsMoreThan)) {
                    strBufResult.append(constGreaterThan);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sValue);
                    strBufResult.append(quotesDoubleStart);
                }  else if (AttributePat.match(strIsLessThan)) {
                    strBufResult.append(constLessThan);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sValue);
                    strBufResult.append(quotesDoubleStart);

                } else if (AttributePat.match(strIsOn)) {

                    //Start and End times are hard coded
                    String sStartTime = "12:00:00 AM";
                    String sEndTime = "11:59:59 PM";

                    //Modiying date format with locales
                    String sStartDate = eMatrixDateFormat.getFormattedInputDateTime(context, sValue, sStartTime, timeZone, reqLocale);
                    String sEndDate = eMatrixDateFormat.getFormattedInputDateTime(context, sValue, sEndTime, timeZone, reqLocale);
                    // Unlike IsBetween, both date comparisons stay inside one pair of parentheses,
                    // upper bound first, joined by " && ".
                    strBufResult.append(constLessThanEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sEndDate);
                    strBufResult.append(quotesDoubleStart);                
                    strBufResult.append(combAnd + " ");
                    if (typeSelectPat.match(typeSelect) || typeSelectPat.match(nameSelect) || typeSelectPat.match(revisionSelect) || typeSelectPat.match(ownerSelect) || typeSelectPat.match(vaultSelect) || typeSelectPat.match(descriptionSelect) || typeSelectPat.match(currentSelect) || typeSelectPat.match(modifiedSelect) || typeSelectPat.match(originatedSelect) || typeSelectPat.match(grantorSelect) || typeSelectPat.match(granteeSelect) || typeSelectPat.match(policySelect) || attr.equals("State")) {
                        strBufResult.append(attr);
                    } else {
                        strBufResult.append(attributestr);
                        strBufResult.append(strOpSQBracket);
                        strBufResult.append(attr);
                        strBufResult.append(strClSQBracket);
                    }
                    strBufResult.append(constGreaterThanEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sStartDate);
                    strBufResult.append(quotesDoubleStart);

                } else if (AttributePat.match(strIsOnOrBefore)) {

                    //End Time is hard coded
                    String sEndTime = "11:59:59 PM";

                    //Modiying date format with locales
                    String sMaxEndDate = eMatrixDateFormat.getFormattedInputDateTime(context, sValue, sEndTime, timeZone, reqLocale);

                    // IsOnOrBefore keeps any time up to the last second of the given day.
                    strBufResult.append(constLessThanEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sMaxEndDate);
                    strBufResult.append(quotesDoubleStart);
                } else if (AttributePat.match(strIsOnOrAfter)) {

                    // IsOnOrAfter starts at midnight of the given day, so any time on that day
                    // qualifies.
                    String sStartTime = "12:00:00 AM";

                    //Modiying date format with locales
                    String sMinStartDate = eMatrixDateFormat.getFormattedInputDateTime(context, sValue, sStartTime, timeZone, reqLocale);
                    strBufResult.append(constGreaterThanEqual);
                    strBufResult.append(quotesDoubleStart);
                    strBufResult.append(sMinStartDate);
                    strBufResult.append(quotesDoubleStart);
                }
                // Closes the term for this field; if the operator matched none of the names above,
                // the term holds only the select.
                strBufResult.append(strClbrace);
            }
        } catch (Exception ex) {
            // Every failure, including the unknown-attribute error and date formatting problems,
            // is wrapped as a FrameworkException.
            throw new FrameworkException(ex);
        }
        // An empty attrList, or one where every field is blank, returns an empty string.
        return strBufResult.toString();
    }
    /**
     * Get the ContainedInObjectRelationship for the given type
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param objId, id of the given object
     * @return String
     * @throws FrameworkException If the operation fails
     */
    public static String getContainedInObjectRelationship(matrix.db.Context context, String objId)
                    throws FrameworkException
    {
        // type starts as "" so that, if reading the object's type fails, the fallback loop below
        // does not run.
        String type = "";
        String objId1 = "";
        String relProps = null;
        String propertyParam = "";
        String tokens = "";
        StringBuffer sReturnList = new StringBuffer(150);
        try {
            // The object's type is converted to its symbolic alias to build the property key
            // emxFramework.ContextSearch.Relationships.<alias>.
            type = new DomainObject(objId).getInfo(context, "type");
            String aliasType = FrameworkUtil.getAliasForAdmin(context, "type", type, false);
            propertyParam = "emxFramework.ContextSearch.Relationships." + aliasType;
            // The parent-type search below runs only when a step here throws; a lookup that
            // returns without an exception is used as it is.
            relProps = FrameworkProperties.getProperty(context, propertyParam);
        } catch (Exception Ex) {
            // Fall back to the settings of the parent types
            while (relProps == null && type != null && !"".equals(type)) {
                // prevType lets the loop notice when the parent lookup failed without changing
                // type, which would otherwise repeat the same failing call.
                String prevType = type;
                try {
                    // Each pass moves one level up the type hierarchy and tries that type's
                    // property; the loop ends when a value is found or the type becomes null or
                    // empty.
                    type = UICache.getParentTypeName(context, type);
                    String aliasType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
                    propertyParam = "emxFramework.ContextSearch.Relationships." + aliasType;
                    relProps = FrameworkProperties.getProperty(context, propertyParam);
                } catch (Exception ex) {
                    relProps = null;
                    // If only the alias or property lookup failed, type has already moved up, so
                    // the loop keeps climbing; if the parent lookup itself failed, type is
                    // unchanged and the loop stops.
                    if (prevType.equals(type)) {
                        break;
                    }
                }
            }
        }

        // The property holds comma-separated symbolic relationship names; each is trimmed before
        // it is resolved.
        StringList sList = FrameworkUtil.split(relProps, ",");
        for (Iterator itr = sList.iterator(); itr.hasNext() ;) {
            // Resolve the symbolic relationship name
            String relReverseValue = PropertyUtil.getSchemaProperty(context, ((String)itr.next()).trim());
            // The resolved names are joined with "," and no spaces, so "rel_A, rel_B" becomes two
            // real names separated by a single comma.
            if (sReturnList.length() <= 0) {
                sReturnList.append(relReverseValue);
            } else {
                sReturnList.append(",");
                sReturnList.append(relReverseValue);
            }
        }
        // Returns an empty string when the property lists no names.
        return sReturnList.toString();
    }

    /**
     * get command data for the command
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param commandName, command Name
     * @return HashMap
     * @throws FrameworkException if the operation fails
     */
    public HashMap getCommandDetails(matrix.db.Context context, String commandName) throws FrameworkException
    {
        try {
            // Unlike the other methods this is an instance method; it returns the map from UICache
            // as is and wraps any failure as a FrameworkException.
            HashMap returnMap = UICache.getCommand(context, commandName);
            return returnMap;
        } catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

}
