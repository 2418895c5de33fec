/*
 * Static helpers that read and change data in the Matrix database. They find the first connected
 * object, copy all attributes into a map, resolve an id from type, name and revision through MQL,
 * check an attribute's range operators, locate the company above an organization or person, and
 * add persons to or remove them from user groups. The public group methods build group names of
 * the form '<name of fromId object>_<suffix>' and pass them to two private helpers, which issue
 * one MQL command per group. The license methods forward to FrameworkLicenseUtil, and localized
 * messages come from ComponentsUIUtil. An object passed in is opened only if it was closed, and it
 * is closed again only in that case.
 */
package com.calnera.apps.common.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.AttributeItr;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * This is a class defined for Util Methods for JSPs specifically
 */

public class ComponentsUtil implements DomainConstants
{

    /**
     * This method returns the business object related to the original busDetails object
     *
     * @param context matrix context object
     * @param busDetails business object object
     * @param strRelPattern relationship pattern for the query
     * @param strTypePattern type pattern for the query
     * @param to expand in the to direction
     * @param from expand in the from direction
     * @exception MatrixException indicates that the query failed
     * @return the first connected business object, or null
     */
    static public BusinessObject getConnectedObject(
            Context context,
            BusinessObject busDetails,
            String strRelPattern,
            String strTypePattern,
            boolean to,
            boolean from)
    throws MatrixException
    {

        BusinessObject targetBus = null;

        // The object is opened only when it arrives closed, and nBusOpenFlag records this so that
        // it is closed again only in that case; an object the caller already opened stays open.
        int nBusOpenFlag = 0;
        if(!busDetails.isOpen()) {
            nBusOpenFlag = 1;
            busDetails.open(context);
        }

        // Only the target id is selected, which is all that is needed to build the returned
        // BusinessObject.
        SelectList selObjSelectList = new SelectList();
        selObjSelectList.addId();
        ExpansionIterator expItr = null;

        try {
            // The expansion runs inside a transaction started here. Any exception from the
            // expansion, the iteration or the commit is caught, aborts the transaction and does
            // not propagate. A failure before a match therefore returns null, the same as finding
            // no connected object.
            ContextUtil.startTransaction(context, false);

            // The expansion is one level deep, in the requested directions, limited by the
            // relationship and type patterns, with no where clause.
            expItr = busDetails.
            getExpansionIterator(context,
                    strRelPattern, // relationship pattern
                    strTypePattern, // object pattern
                    selObjSelectList, // object selects
                    new SelectList(), // relationship selects
                    to, // to direction
                    from, // from direction
                    (short) 1, // recursion level
                    null, // where clause
                    null,
                    (short) 1,
                    false,
                    false, (short)100, false);

            try
            {
                // Only the first expanded row is used and any further connected objects are
                // ignored; which object comes first depends on the expansion order.
                if (expItr.hasNext()) {
                    String targetId = expItr.next().getTargetSelectData("id");
                    targetBus = new BusinessObject(targetId);
                }
            }
            finally
            {
                // The iterator is closed in finally, so it is released before the commit or abort
                // even when reading the first row throws.
                expItr.close();
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
        }
        // This runs after the try/catch, so an object opened here is closed on both the success
        // and the failure path. An exception from open itself propagates as MatrixException before
        // any transaction starts.
        if(nBusOpenFlag != 0){
            busDetails.close(context);
        }

        return targetBus;
    }

    /**
     * This method returns a Hashmap containing the names and values of all attributes
     *
     * @param context matrix context object
     * @param busDetails object business object object
     * @return Hashmap containing the names and values of all attributes
     * @exception FrameworkException
     */
    public static final HashMap getAttributesIntoHashMap(Context context,BusinessObject busDetails) throws FrameworkException{
        // The result maps each attribute name to its value as read from the object's attribute
        // list; a repeated name keeps the last value.
        HashMap busAttributes = new HashMap();

        try{
            int nBusOpenFlag = 0;
            // Same open-only-if-closed rule as getConnectedObject.
            if(!busDetails.isOpen()) {
                nBusOpenFlag = 1;
                busDetails.open(context);
            }
            AttributeItr attrItr = new AttributeItr(busDetails.getAttributes(context).getAttributes());
            while(attrItr.next())
            {
                busAttributes.put(attrItr.obj().getName(),attrItr.obj().getValue());
            }
            if(nBusOpenFlag != 0){
                busDetails.close(context);
            }
        }catch (Exception e){
            // Every failure, including one from open or close, is wrapped in FrameworkException.
            throw new FrameworkException(e);
        }
        return busAttributes;
    }

    /**
     * This method uses the MQL print command to grab the business object's id
     *
     * @param context matrix context object
     * @param strType business object type
     * @param strName business object name
     * @param strRev business object revision
     * @exception FrameworkException
     */
    public static String getBusIdForTNR(Context ctx, String strType, String strName, String strRev)
    throws FrameworkException
    {
        MQLCommand cmd = new MQLCommand();
        String tokenTK = "";
        String tokenIDNO = "";
        // Type, name and revision are each wrapped in double quotes, so values with spaces stay
        // single arguments. For type Part, name P1 and revision A the command is print bus "Part"
        // "P1" "A" select id ;
        String strCmd = "print bus "+"\""+strType+"\" "+"\""+strName+"\""+" "+"\""+strRev+"\""+" select id ;";
        try {
            cmd.executeCommand(ctx,strCmd);
            } catch (MatrixException Me) {
            throw new FrameworkException(Me);
        }

        // An empty result means no such object exists, and the localized ObjectOfType message,
        // filled with type, name and revision, is thrown as FrameworkException. If building that
        // message fails with another exception, the trace is printed and control falls through to
        // tokenizing the empty result, where nextToken throws NoSuchElementException.
        String result = cmd.getResult().trim();
        if ( result.length() == 0 ){
            try{
                String strErrMsg = ComponentsUIUtil.getI18NString(ctx,"emxComponents.Components.ObjectOfType",new String[]{strType,strName,strRev});
                throw new FrameworkException (strErrMsg);
            }catch(FrameworkException fe){
                throw fe;
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // The output is split on '=' and the text between the first and second '=' is kept.
        // substring(1) drops the single space after the '=', so output ending in 'id = X' yields
        // 'X'.
        StringTokenizer s = new StringTokenizer(result,"=",false);
        tokenTK = s.nextToken();
        tokenIDNO = s.nextToken();
        return tokenIDNO.substring(1);
    }

    /**
     * This method returns an international string
     *
     * @param strKey the i18n PID string
     * @return international string
     */
    public static String i18nStringNow
    (
            String strKey,
            String strLocale
    )
    {
        // A new i18nNow is created on each call, and strKey is looked up for a locale given as a
        // string, so no Context is needed.
        i18nNow loc = new i18nNow();
        return loc.GetString("emxComponentsStringResource ", strLocale, strKey);
    }

    /**
     * This method return true if the attiribute sent as parament as a Range value or true/false field attribute otherwise return false
     *
     * @param ctx
     * @param strAttributeName Attribute name
     * @return boolean depending on the value
     * @exception throws FrameworkException if the query fails
     */
    public static boolean attributeHasChoicesOnly
    (
            Context ctx,
            String strAttributeName

    )
    throws FrameworkException
    {
        boolean  hasRange    = false;
        String EQUALS   = "=";
        String USES     = "uses";
        MQLCommand cmd = new MQLCommand();
        // The attribute name is wrapped in single quotes, and 'dump ~' makes the range entries
        // come back separated by '~'.
        String strCmd = "print attribute " + "\'"+strAttributeName+"\'" + " select range dump ~";
        try {
            cmd.executeCommand(ctx,strCmd);
            } catch (MatrixException Me) {
            throw new FrameworkException(Me);
        }

        StringList rangeList=new StringList();
        // Output with no tokens means the attribute has no ranges, and the method then returns
        // false.
        StringTokenizer s = new StringTokenizer(cmd.getResult(),"~");
        if (s != null && s.hasMoreTokens()) {
            hasRange = true;
        }
        // Each range entry must start with '=' or 'uses'. The first entry with any other operator
        // sets hasRange to false and ends the loop. For '= Yes~= No' the result is true; for '=
        // 1~> 5' it is false. An entry with no tokens is skipped.
        while( s.hasMoreTokens() && hasRange ){
            StringTokenizer strTok = new StringTokenizer(s.nextToken()," ");
            if( strTok.hasMoreTokens() )
            {
                String strToken = strTok.nextToken();
                if (strToken != null && !strToken.equals(EQUALS)
                  && !USES.equals(strToken)) {
                    hasRange = false;
                }
            }
        }
        return hasRange;
    }

    /**
     * This method return company object ID for a given Child objects Id else
     * it returns null
     *
     * @param oContext The ematrix context of the request.
     * @param strChildId, string holding Child Object id
     * @return String object Id if it exists else null string.
     */

    public static String getCompanyIdForChildObjectId(
            Context oContext,
            String strChildId
    )
    {
        MapList mlCompanyObjects 	= null;
        Map mpObjectInfo 			= null;
        Iterator itr 				= null;
        String strCompanyId 		= null;
        String strType 				= TYPE_COMPANY;
        DomainObject dmObject 		= null;
        DomainObject dmCompanyObject = null;
        StringList slSelectList = new StringList();
        slSelectList.add(SELECT_ID);
        slSelectList.add(SELECT_TYPE);
        boolean getTo = true;
        boolean getFrom = false;
        short level = 1;
        String relationshipPattern = DomainConstants.RELATIONSHIP_DIVISION + "," + DomainConstants.RELATIONSHIP_ORGANIZATION_REGION + "," + DomainConstants.RELATIONSHIP_SUB_REGION;
        String objectPattern = "*";
        String businessWhere = null;
        String relationshipWhere = null;
        mlCompanyObjects = null;
        try
        {
            dmObject = DomainObject.newInstance(oContext);
            dmObject.setId(strChildId);
            // The type of the given id selects the search. Business Unit follows Division links in
            // the to direction and Region follows Organization Region and Sub Region links, both
            // with recursion argument 0. Company sets no list, so nothing assigns strCompanyId and
            // null is returned. Any other type looks one level in the to direction over any
            // relationship for objects of the Company type pattern.
            String strTypeOfGivenId = dmObject.getInfo(oContext, SELECT_TYPE);
            if( TYPE_BUSINESS_UNIT.equals(strTypeOfGivenId))
            {
                //If Business unit get its company
                mlCompanyObjects = dmObject.getRelatedObjects(oContext, RELATIONSHIP_DIVISION, TYPE_COMPANY + "," + TYPE_BUSINESS_UNIT, slSelectList, null, getTo, getFrom, (short)0, null, null);
            }
            else if( TYPE_REGION.equals(strTypeOfGivenId) )
            {
                //If region return company connected by organization region or sub region relationship
                mlCompanyObjects = dmObject.getRelatedObjects(oContext, RELATIONSHIP_ORGANIZATION_REGION+","+RELATIONSHIP_SUB_REGION, TYPE_COMPANY+","+TYPE_REGION, slSelectList, null, getTo, getFrom, (short)0, null, null);

            }
            else if( TYPE_COMPANY.equals(strTypeOfGivenId) )
            {
                //If company keep same company returned
                mlCompanyObjects = null;
            }
            else
            {
                //If anything else try to see if it is connected to any company obj objects
                mlCompanyObjects = dmObject.getRelatedObjects(oContext, objectPattern, TYPE_COMPANY, slSelectList, null, getTo, getFrom, level, businessWhere, relationshipWhere);
                // fall back to the first related object if none has exactly the company type
                if( mlCompanyObjects != null && mlCompanyObjects.size() > 0 )
                {
                    // If the scan below finds no row whose type is exactly Company, this first
                    // row's id is what gets returned.
                    strCompanyId = (String) ((Map) mlCompanyObjects.get(0)).get(SELECT_ID);
                }
            }
            // The scan takes the first row whose type equals Company exactly and stops there;
            // Business Unit or Region rows picked up along the way are skipped.
            if( mlCompanyObjects != null )
            {
                itr = mlCompanyObjects.iterator();
                while( itr.hasNext() )
                {
                    mpObjectInfo = (Map) itr.next();
                    if( TYPE_COMPANY.equals(mpObjectInfo.get(SELECT_TYPE)) )
                    {
                        strCompanyId = (String) mpObjectInfo.get(SELECT_ID);
                        break;
                    }
                }
            }
        }
        catch (Exception sdfException)
        {
            //For now do nothing
        }
        // Any exception, such as an unknown id, is swallowed. The method then returns null, or the
        // first-row id if it had already been set.
        return strCompanyId;
    }

    /**
     * This method return company object ID for a given Personal Objects Id else
     * it returns the given id
     *
     * @param oContext The ematrix context of the request.
     * @param strChildId, string holding Child Object id
     * @return String company object Id if it exists else the given id.
     */

    public static String getCompanyIdFromPersonObjectId(
            Context oContext,
            String strChildId
    )
    {
        MapList mlCompanyObjects 	= null;
        Map mpObjectInfo 			= null;
        Iterator itr 				= null;
        // The result starts as the given id. A non-Person id, a Person with no Employee link, or
        // any exception therefore returns the input id unchanged.
        String strCompanyId 		= strChildId;
        String strType 				= TYPE_COMPANY;
        String strPattern 			= "*";
        String strRelationship 		= DomainConstants.RELATIONSHIP_EMPLOYEE;
        short recursionLevel 		= 1;
        DomainObject dmObject 		= null;
        StringList slObjectSelect 	= null;
        boolean to 					= true;
        boolean from 				= false;
        String bussWhere 			= null;
        String relWhere 			= null;
        slObjectSelect = new StringList();
        slObjectSelect.add(SELECT_ID);

        try
        {
            dmObject = DomainObject.newInstance(oContext);
            dmObject.setId(strChildId);
            String strTypeOfGivenId = dmObject.getInfo(oContext, SELECT_TYPE);
            // For a Person, the Employee relationship is followed one level in the to direction to
            // Company objects, and the first row's id is returned. With several employers, which
            // one comes first depends on the query order.
            if( TYPE_PERSON.equals(strTypeOfGivenId))
            {
                //If person get its employer company
                mlCompanyObjects = dmObject.getRelatedObjects	(
                        oContext,
                        strRelationship,
                        strType,
                        slObjectSelect,
                        null,
                        to,
                        from,
                        recursionLevel,
                        bussWhere,
                        relWhere
                );
                if( mlCompanyObjects != null && mlCompanyObjects.size() > 0 )
                {
                    mpObjectInfo = (Map) mlCompanyObjects.get(0);
                    strCompanyId = (String) mpObjectInfo.get(SELECT_ID);
                }
            }
        }
        catch (Exception sdfException)
        {
            //For now do nothing
        }
        return strCompanyId;
    }

    /**
     * This method adds the fromName to the List of assigned groups from the fromId.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromId the fromId of the suffix requester.
     * @param fromName the fromName of the suffix requester.
     * @param groups the List of group suffixes to be assigned.
     * @exception Exception if the operation fails.
     **/
    public static void assignPersonToGroups(Context context, String fromId,
            String fromName, StringList groups)
    throws FrameworkException
    {
        try
        {
            // One person, many groups: each suffix becomes '<name of fromId object>_<suffix>'. A
            // fromId named Acme with suffixes Buyer and Seller gives Acme_Buyer and Acme_Seller,
            // and fromName is assigned to each.
            StringList tmpNames = new StringList(1);
            tmpNames.add(fromName);
            StringList tmpGroups = new StringList(groups.size());
            DomainObject dObj = DomainObject.newInstance(context, fromId);
            String fromIdName = dObj.getInfo(context, "name");
            String grp;
            for (Iterator itrGrp = groups.iterator(); itrGrp.hasNext();)
            {
                grp = (String) itrGrp.next();
                tmpGroups.add(fromIdName + "_" + grp);
            }
            assignGroupsToPersons(context, tmpGroups, tmpNames);

        }
        catch (Exception e)
        {
            // Errors are printed and then rethrown wrapped in FrameworkException, the same as in
            // the other group methods.
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * This method adds the toName to the List of assigned groups from the fromId.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromId the fromId of the suffix requester.
     * @param group the group suffix.
     * @param toNames the List of names to which groups needs to be assigned.
     * @exception Exception if the operation fails.
     **/
    public static void assignGroupToPersons(Context context, String fromId,
            String group, StringList toNames)
    throws FrameworkException
    {
        try
        {
            // One group, many persons: the single name '<name of fromId object>_<group>' is
            // assigned to every entry in toNames.
            StringList tmpGroups = new StringList(1);
            DomainObject dObj = DomainObject.newInstance(context, fromId);
            String fromIdName = dObj.getInfo(context, "name");
            tmpGroups.add(fromIdName + "_" + group);
            assignGroupsToPersons(context, tmpGroups, toNames);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * This method adds the List of assigned groups from the fromId to the
     * List of toNames.
     *
     * @param oContext the eMatrix <code>Context</code> object
     * @param groups List of groups to be assigned.
     * @param persons the List of names to which groups needs to be assigned.
     * @exception Exception if the operation fails.
     **/
    private static void assignGroupsToPersons(Context oContext,
            StringList groups, StringList persons)
    throws FrameworkException {
        try
        {
            boolean bFirst = true;
            String grp = "";
            String person = "";
            for (Iterator itrGrp = groups.iterator(); itrGrp.hasNext();)
            {
                grp = (String) itrGrp.next();
                // list group returns the group name when the group exists. A result equal to grp
                // selects a modify; anything else creates the group as hidden, with its own name
                // as the description.
                String strResult = MqlUtil.mqlCommand(oContext,
                        "list group $1", grp);
                bFirst = true;
                String mql = "";
                ArrayList args = new ArrayList();
                if (grp.equals(strResult))
                {
                    args.add(grp);
                    mql += "mod group $1 ";
                }
                else
                {
                    args.add(grp);
                    args.add(grp);
                    mql += "add group $1 description $2 hidden ";
                }
                // Each person is passed as a positional argument numbered by the list size right
                // after it is added. For a new group G and persons P1 and P2 the command is 'add
                // group $1 description $2 hidden assign person $3 assign person $4' with arguments
                // G, G, P1, P2. An existing group uses $1 for G and $2, $3 for the persons.
                for (Iterator itrPerson = persons.iterator(); itrPerson
                        .hasNext();)
                {
                    person = (String) itrPerson.next();
                    args.add(person);
                    mql += " assign person $" + args.size() + " ";
                }
                // One MQL command is issued per group. A failure on any group ends the loop, and
                // groups handled before it stay changed.
                MqlUtil.mqlCommand(oContext, mql, true,
                        (String[]) args.toArray(new String[args.size()]));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * This method removes the fromName from the List of groups from the fromId.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromId the fromId of the suffix requester.
     * @param fromName the fromName of the suffix requester.
     * @param groups the List of group suffixes to be removed.
     * @exception Exception if the operation fails.
     **/
    public static void removePersonFromGroups(Context context, String fromId,
            String fromName, StringList groups)
    throws FrameworkException
    {
        try
        {
            // Mirror of assignPersonToGroups: the same group names are built, and fromName is
            // removed from each of them.
            StringList tmpNames = new StringList(1);
            tmpNames.add(fromName);
            StringList tmpGroups = new StringList(groups.size());
            DomainObject dObj = DomainObject.newInstance(context, fromId);
            String fromIdName = dObj.getInfo(context, "name");
            String grp;
            for (Iterator itrGrp = groups.iterator(); itrGrp.hasNext();)
            {
                grp = (String) itrGrp.next();
                tmpGroups.add(fromIdName + "_" + grp);
            }
            removeGroupsFromPersons(context, tmpGroups, tmpNames);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * This method removes the toName from the List of assigned groups from the fromId.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromId the fromId of the suffix requester.
     * @param group the group name
     * @param toNames the List of names to which groups needs to be removed.
     * @exception Exception if the operation fails.
     **/
    public static void removeGroupFromPersons(Context context, String fromId,
            String group, StringList toNames)
    throws FrameworkException
    {
        try
        {
            // Mirror of assignGroupToPersons: every name in toNames is removed from the single
            // group.
            StringList tmpGroups = new StringList(1);
            DomainObject dObj = DomainObject.newInstance(context, fromId);
            String fromIdName = dObj.getInfo(context, "name");
            tmpGroups.add(fromIdName + "_" + group);
            removeGroupsFromPersons(context, tmpGroups, toNames);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * This method removes the List of assigned groups to the
     * List of toNames.
     *
     * @param oContext the eMatrix <code>Context</code> object
     * @param groups List of groups to be assigned.
     * @param persons the List of names to which groups needs to be removed.
     * @exception Exception if the operation fails.
     **/
    private static void removeGroupsFromPersons(Context oContext,
            StringList groups, StringList persons)
    throws FrameworkException
    {
        try
        {
            boolean bFirst = true;
            String grp = "";
            String mql = "";
            String person = "";
            for (Iterator itrGrp = groups.iterator(); itrGrp.hasNext();)
            {
                grp = (String) itrGrp.next();
                String strResult = MqlUtil.mqlCommand(oContext,
                        "list group $1", grp);
                bFirst = true;
                mql = "";
                // Groups that do not exist are skipped without an error; removal never creates a
                // group.
                if (grp.equals(strResult))
                {
                    ArrayList args = new ArrayList();
                    args.add(grp);
                    mql += "mod group $1 ";
                    // Arguments are numbered as in assignGroupsToPersons. For an existing group G
                    // and persons P1 and P2 the command is 'mod group $1 remove assign person $2
                    // remove assign person $3'.
                    for (Iterator itrPerson = persons.iterator(); itrPerson
                    .hasNext();)
                    {
                        person = (String) itrPerson.next();
                        args.add(person);
                        mql += " remove assign person $" + args.size() + " ";
                    }
                    MqlUtil.mqlCommand(oContext, mql, true,
                            (String[]) args.toArray(new String[args.size()]));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     *
     * This method calls the static method that checks for a license
     */
    static public void checkLicenseReserved(
            Context ctx,
            String strProduct
    )
    throws MatrixException
    {
        // The two-argument forms pass an empty external authentication profile; all four overloads
        // forward to FrameworkLicenseUtil, and its MatrixException propagates.
        FrameworkLicenseUtil.checkLicenseReserved(ctx, strProduct, "");
    }

    /**
     *
     * This method calls the static method that checks for a license
     */
    static public void checkLicenseReserved(
            Context ctx,
            String strProduct,
            String strExternalAuthenticationProfile
    )
    throws MatrixException
    {
        FrameworkLicenseUtil.checkLicenseReserved(ctx, strProduct, strExternalAuthenticationProfile);
    }


    /**
     *
     * This method calls the static method that checks for a license
     */
    static public void checkLicenseReserved(
            Context ctx,
            String[] strProduct
    )
    throws MatrixException
    {
        // Array form, with the same empty-profile default.
        FrameworkLicenseUtil.checkLicenseReserved(ctx, strProduct, "");
    }

    /**
     *
     * This method calls the static method that checks for a license
     */
    static public void checkLicenseReserved(
            Context ctx,
            String[] strProduct,
            String strExternalAuthenticationProfile
    )
    throws MatrixException
    {
        FrameworkLicenseUtil.checkLicenseReserved(ctx, strProduct, strExternalAuthenticationProfile);
    }

    /**
     * This method returns a two element String array. Element 0 contains a single string
     * of 'name' attributes of person objects whose id's are sent as parameters. Element 1
     * contains a single String whose elements are separated by "| " and contain
     * the full names of corresponding person objects.
     *
     * @param ctx
     * @param strPersonIds a string array holding list of person object ids.
     * @return    java.lang.String[] an array of length two. Element 0 contains
     * comma separated 'name' attributes of person objects.
     * @exception Exception
     */
    public static    String []    getPersonNameAndFullName
    (
            Context                     ctx,
            String []                   strPersonIds
    )
    throws FrameworkException
    {
        StringList slPersonSel = new StringList(1);
        slPersonSel.add(SELECT_NAME);
        // Row i of the query result is read as the person for strPersonIds[i], so the rows are
        // paired with the ids by position.
        MapList slPersonObjects = DomainObject.getInfo(ctx, strPersonIds, slPersonSel);

        String []    strResultArray = new String []{"",""};
        String  []    strNames = new String [strPersonIds.length];
        String  []    strFullName = new String [strPersonIds.length];
        // Each login name is turned into a full name by a separate PersonUtil call.
        for (int i = 0 ; i < strFullName.length ; i++) {
            strNames[i] = (String) ((Map) slPersonObjects.get(i)).get(SELECT_NAME);
            strFullName[i] = PersonUtil.getFullName(ctx, strNames[i]);
        }
        // Names are joined with ',' and full names with '| '. Persons named p1 and p2 give 'p1,p2'
        // in element 0 and their two full names separated by '| ' in element 1.
        strResultArray[0] = ComponentsUIUtil.arrayToString(strNames, ",");
        strResultArray[1] = ComponentsUIUtil.arrayToString(strFullName, "| ");
        return    strResultArray;
    }

    /**
     * This method Takes in a collection of license products and a collection of person ids.
     * Checks for the availability of licenses for the list of person ids against the list of licenses.
     * Assigns the person to the available license if any license is available for the person.
     */
    public static void assignLicenses(Context ctx, String[] strPersonIdArray, String[] strLicenseCodeArray)
    throws FrameworkException
    {
        // Forwards unchanged to FrameworkLicenseUtil.assignLicenses.
        FrameworkLicenseUtil.assignLicenses(ctx, strPersonIdArray, strLicenseCodeArray);
    }

    /**
     * This method removes the given license from the given persons.
     */
    public static void removeLicenses(Context ctx, String[] strPersonIdArray, String strLicenseCode)
    throws FrameworkException
    {
        // Forwards unchanged to FrameworkLicenseUtil.removeLicenses.
        FrameworkLicenseUtil.removeLicenses(ctx, strPersonIdArray, strLicenseCode);
    }

}
