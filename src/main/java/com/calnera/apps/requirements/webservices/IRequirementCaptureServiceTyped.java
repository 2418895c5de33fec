/*
 * Declares the same 23 service operations as IRequirementCaptureService, but with explicit Java
 * parameters in place of a single IMethodData. Every method takes a matrix.db Context first,
 * followed by operation-specific strings, often starting with a login result string. Because each
 * method returns void, results come back through holder arguments placed last: a StringHolder
 * carries one string and a ListOfStringHolder carries a string array. Failures are signalled by
 * throwing ErrorType.
 */
package com.calnera.apps.requirements.webservices;

import com.calnera.jsystem.ws.ErrorType;
import com.calnera.jsystem.ws.holders.StringHolder;

import matrix.db.Context;

public interface IRequirementCaptureServiceTyped
{
    public void checkLoginDetails(Context ctx, StringHolder getCheckLoginDetailsResult) throws ErrorType;
    public void getSecurityContexts(Context ctx, String loginRes, ListOfStringHolder getSecurityContextsResult) throws ErrorType;
    /**
     * Only operation here with no holder parameter, so it passes nothing back to the caller except
     * by throwing ErrorType.
     */
    public void setSecurityContext(Context ctx, String loginRes, String roleName) throws ErrorType;
    /**
     * Searches under a parent by a search string and returns a list, whereas getExistingObject
     * below picks one object by name and revision and returns a single string.
     */
    public void getExistingObjects(Context ctx, String parentId, String searchString, ListOfStringHolder getExistingObjectsResult) throws ErrorType;
    public void getExistingObject(Context ctx, String parentId, String name, String revision, StringHolder getExistingObjectResult) throws ErrorType;
    public void getSpecChildren(Context ctx, String parentId, String restrictType, ListOfStringHolder getSpecChildrenResult) throws ErrorType;
    /**
     * checkinStart returns a string list, while checkinEnd takes delCheckinCache as a string
     * rather than a boolean and returns one string.
     */
    public void checkinStart(Context ctx, String userName, String filePath, String objectId, String format, ListOfStringHolder checkinStartResult) throws ErrorType;
    public void checkinEnd(Context ctx, String userName, String delCheckinCache, StringHolder checkinEndResult) throws ErrorType;
    public void getPolicies(Context ctx, String loginRes, String objectType, String attrFlag, ListOfStringHolder getPoliciesResult) throws ErrorType;
    public void getTypes(Context ctx, String loginRes, String name, String subTypeFlag, ListOfStringHolder getTypesResult) throws ErrorType;
    public void getAvailableCaptureTypes(Context ctx, String loginRes, String relationshipId, ListOfStringHolder getAvailableCaptureTypesResult) throws ErrorType;
    public void getAvailableParentTypes(Context ctx, String loginRes, String objectId, String relID, ListOfStringHolder getAvailableParentTypesResult) throws ErrorType;
    public void getRange(Context ctx, String loginRes, String fromRange, String toRange, ListOfStringHolder getRangeResult) throws ErrorType;
    public void getCustoSubTypes(Context ctx, String loginRes, String fromRange, String type, ListOfStringHolder getCustoSubTypesResult) throws ErrorType;
    public void getAttributes(Context ctx, String strLoginResult, String strReqType, String strCompTypes, ListOfStringHolder getAttributesResult) throws ErrorType;
    public void getAdditionalAttributes(Context ctx, String strLoginResult, String strReqType, String strCompTypes, ListOfStringHolder getAdditionalAttributesResult) throws ErrorType;
    /**
     * The only method taking a String array input, xMLStatements, alongside the attribute name and
     * its type details.
     */
    public void getAttributeValues(Context ctx, String strLoginResult, String attrName, String attrTypeDetails, String[] xMLStatements, ListOfStringHolder getAttributeValuesResult) throws ErrorType;
    public void getMaskStatus(Context ctx, String strLoginResult, String strReqType, String strCompTypes, ListOfStringHolder getMaskStatusResult) throws ErrorType;
    public void getVaultNames(Context ctx, String strLoginResult, String strTypeNames, ListOfStringHolder getVaultNamesResult) throws ErrorType;
    /**
     * Relationship attribute pairs arrive as a NameValue array together with a direction string,
     * and the outcome is delivered in the StringHolder named result.
     */
    public void createObjectWithParent(Context ctx, String strLoginResult, String strInput, String strParentRelID, NameValue[] objRelAttrNameValuePairs, String strDirection, String createObjectWithParentResult, StringHolder result) throws ErrorType;
    /**
     * Unlike createObjectWithParent, this variant takes a parent id, NameValue selectable pairs
     * for that parent, a multi-level expansion string and partial spec paths.
     */
    public void createObjectWithParentAdvanced(Context ctx, String strLoginResult, String strInput, String strParentId, NameValue[] parentIdSelectableKeyValue, String strMultiLevelExpansion, String partialSpecPaths, NameValue[] objRelAttrNameValuePairs, StringHolder result) throws ErrorType;
    /**
     * Creates from a type string, a vaults string and NameValue pairs, returning one string in
     * result.
     */
    public void createObject(Context ctx, String strLoginResult, String strType, String strVaults, NameValue[] nameValuePairs, StringHolder result) throws ErrorType;
    public void disconnectSelectedObject(Context ctx, String strInput, String strJPOName, ListOfStringHolder disconnectSelectedObjectResult) throws ErrorType;
}
