/*
 * Exposes web-service operations that let an external capture client create and link requirement
 * objects, read their attributes, and check in files. Most operations first call
 * setSecurityContext to reset the context role, then query or change the database and hand the
 * result back through a holder argument instead of a return value. Results are strings or string
 * arrays, mostly pipe-delimited "value|label" entries whose labels come from string resource
 * properties. Nearly every failure is caught and turned into a string starting with "ERROR:"
 * rather than thrown. File check-in is two calls in order: checkinStart creates or revises the
 * document version and returns the upload ticket data, then checkinEnd completes it.
 */
package com.calnera.apps.requirements.webservices;

import com.lanvebex.requirements.ReqSchemaUtil;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineUtil;
import com.calnera.apps.requirements.RequirementsCommon;
import com.calnera.fcs.mcs.CheckinEnd;
import com.calnera.fcs.mcs.CheckinStart;
import com.calnera.jsystem.ws.ErrorType;
import com.calnera.jsystem.ws.IXmlFault;
import com.calnera.jsystem.ws.holders.StringHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.TicketWrapper;
import matrix.db.Vault;
import matrix.util.ErrorMessage;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class RequirementCaptureService {

    /**
     * Second step of a file check-in, called after checkinStart for the same document id. The
     * holder receives "Success", or "ERROR:" plus the exception message.
     */
    public void checkinEnd(Context context, String securityContext, String documentID, StringHolder returnVal) throws ErrorType {
        String output = "Success";
        try {
            setSecurityContext(context, securityContext);
            // Any exception here, including one from setSecurityContext, is caught below, so the
            // client always receives a string and never a fault from this step.
            CheckinEnd.doIt(context, documentID);
        } catch (Exception e) {
            output = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method checkinEnd

    /**
     * First step of a file check-in. On success output[0] holds the action URL and output[1] the
     * export string from the check-in ticket. On failure output[0] holds the error text and
     * output[1] stays null.
     */
    public void checkinStart(Context context, String securityContext, String documentID, String dragAndDropParamFileName, String hostServiceParams,
            ListOfStringHolder returnVal) throws ErrorType {
        String[] output = new String[2];
        try {
            setSecurityContext(context, securityContext);
            String resultString = "";
            // Passed empty to both version calls, so neither receives extra creation input.
            Map docCreationInput = new HashMap();
            CommonDocument domDocument = (CommonDocument) CommonDocument.newInstance(context, documentID);
            StringList selectable = new StringList();
            selectable.add(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
            StringList selectedActiveFileList;
            // Reads the file names on the document's active versions to decide whether this upload
            // replaces an existing file or adds a new one.
            selectedActiveFileList = (StringList) domDocument.getInfo(context, selectable).get(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
            // An existing name is revised in place. For example, if "spec.xlsx" is already active,
            // its version is revised; any other name gets a new version.
            if (selectedActiveFileList != null && selectedActiveFileList.contains(dragAndDropParamFileName)) {
                domDocument.reviseVersion(context, dragAndDropParamFileName, dragAndDropParamFileName, docCreationInput);
            } else {
                domDocument.createVersion(context, "", dragAndDropParamFileName, docCreationInput);
            }
            BusinessObject dragAndDropObject = new BusinessObject(documentID);
            dragAndDropObject.open(context);

            ArrayList list2 = new ArrayList();
            // Builds one proxy in the "generic" format for the dropped file name; CheckinStart
            // turns it into the ticket the client uses to upload the file.
            list2.add(new BusinessObjectProxy(documentID, "generic", dragAndDropParamFileName, true, false));
            TicketWrapper tw = CheckinStart.doIt(context, hostServiceParams, list2);
            output[0] = tw.getActionURL();
            output[1] = tw.getExportString();
        } catch (Exception e) {
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method checkinStart

    /**
     * Does not touch the security context and only reports whether the context is connected. Any
     * exception from the check leaves the answer "FAILURE".
     */
    public void checkLoginDetails(Context context, StringHolder returnVal) throws ErrorType {
        String output = "FAILURE";
        try {
            if (context.isConnected()) {
                output = "SUCCESS";
            }
        } catch (Exception e) {

        }
        returnVal.setValue(output);

    }// end method checkLoginDetails

    /**
     * Plain creation with no parent: delegates to the shared overload with an empty parent id, an
     * empty relationship name and no relationship attributes.
     */
    public void createObject(Context context, String securityContext, String objectType, String objectName, NameValue[] attributeValues,
            StringHolder returnVal) throws ErrorType {
        String output = createObject(context, securityContext, objectType, objectName, attributeValues, "", "", null);
        returnVal.setValue(output);
    }// end method createObject

    /**
     * Shared creation path behind the three public create operations. It returns whatever
     * RequirementsCommon.createObject produces, or "ERROR:" plus e.toString(), which includes the
     * exception class name, unlike the getMessage text used by most other operations.
     */
    public String createObject(Context context, String securityContext, String objectType, String objectName, NameValue[] attributeValues,
            String parentObjectId, String parentRelationshipName, NameValue[] relationshipAttributeValues) {
        String output = "";
        try {
            setSecurityContext(context, securityContext);

            // Attempt to reserve a license slot for this particular webservice operation
            ComponentsUtil.checkLicenseReserved(context, "ENO_RMF_TP");

            // Null arrays become empty arrays, so the copy loops below and the callee always
            // receive arrays; a null input then simply means no attributes.
            if (attributeValues == null)
                attributeValues = new NameValue[] {};
            if (relationshipAttributeValues == null)
                relationshipAttributeValues = new NameValue[] {};

            // Copies each NameValue pair into an Attribute at the same index, so the order given
            // by the client is kept.
            Attribute[] newAttributeValues = new Attribute[attributeValues.length];
            Attribute currentValues;
            for (int i = 0; i < attributeValues.length; i++) {
                currentValues = new Attribute();
                currentValues.name = attributeValues[i].getName();
                currentValues.value = attributeValues[i].getValue();
                newAttributeValues[i] = currentValues;
            }
            // The relationship attributes are copied the same way; for a call without a parent
            // this array is empty.
            Attribute[] newRelationshipAttributeValues = new Attribute[relationshipAttributeValues.length];
            for (int i = 0; i < relationshipAttributeValues.length; i++) {
                currentValues = new Attribute();
                currentValues.name = relationshipAttributeValues[i].getName();
                currentValues.value = relationshipAttributeValues[i].getValue();
                newRelationshipAttributeValues[i] = currentValues;
            }

            String newObjectValues = RequirementsCommon.createObject(context, objectType, objectName, newAttributeValues, parentObjectId,
                    parentRelationshipName, newRelationshipAttributeValues);
            output = newObjectValues;
        } catch (Exception e) {
            output = "ERROR:" + e.toString();
        }
        return (output);
    }// end method createObject

    /**
     * Same as plain creation, but the new object is connected to parentId through
     * parentRelationshipName, with no relationship attributes.
     */
    public void createObjectWithParent(Context context, String securityContext, String objectType, String objectName, NameValue[] attributeValues,
            String parentId, String parentRelationshipName, StringHolder returnVal) throws ErrorType {
        String output = createObject(context, securityContext, objectType, objectName, attributeValues, parentId, parentRelationshipName, null);
        returnVal.setValue(output);
    }// end method createObjectWithParent

    /**
     * Full form of creation: parent connection plus attribute values set on the connecting
     * relationship.
     */
    public void createObjectWithParentAdvanced(Context context, String securityContext, String objectType, String objectName,
            NameValue[] attributeValues, String parentId, String parentRelationshipName, NameValue[] relationshipAttributeValues,
            StringHolder returnVal) throws ErrorType {
        String output = createObject(context, securityContext, objectType, objectName, attributeValues, parentId, parentRelationshipName,
                relationshipAttributeValues);
        returnVal.setValue(output);

    }// end method createObjectWithParentAdvanced

    /**
     * Removes the spec-structure connections found from objectId and reports the connection ids it
     * passed for removal. On failure the holder receives a single "ERROR:" entry instead.
     */
    public void disconnectSelectedObject(Context context, String securityContext, String objectId, ListOfStringHolder returnVal) throws ErrorType {
        StringList relToDelete = new StringList();
        String[] output = new String[1];
        try {
            setSecurityContext(context, securityContext);
            DomainObject domReqDocument = new DomainObject(objectId);
            StringList loadAttrs = new StringList();
            loadAttrs.add(DomainConstants.SELECT_ID);
            loadAttrs.add(DomainConstants.SELECT_NAME);

            StringList loadRels = new StringList();
            // The connection id selectable is what the loop below reads; each returned map carries
            // it under the key "id[connection]".
            loadRels.add("id[connection]");
            loadRels.add("name[connection]");

            // Only relationship selectables are requested, because only the connection ids are
            // needed for the removal.
            MapList selectedReqsList = domReqDocument.getRelatedObjects(context, ReqSchemaUtil.getSpecStructureRelationship(context), //
                    "*", // type pattern: all types
                    null, // business object selectables to return:
                    loadRels, // relationship selectables to return:
                    true, // get to-side objects
                    false, // get from-side objects
                    (short) 0, // expand recursion level
                    "", // object where clause: none
                    "", // rel where clause: none
                    0); // limit of number of objects returned: unlimited

            Map currentReqMap;
            String currentReqRelId;
            int listLength = selectedReqsList.size();
            for (int i = 0; i < listLength; i++) {
                currentReqMap = (Map) selectedReqsList.get(i);
                // Gathers one connection id per related object, in the order getRelatedObjects
                // returned them.
                currentReqRelId = (String) currentReqMap.get("id[connection]");
                relToDelete.addElement(currentReqRelId);
            }
            // The same array is both handed to removeObjects and sent back to the client. With no
            // related objects it is empty and nothing is removed.
            output = new String[relToDelete.size()];
            relToDelete.toArray(output);
            RequirementsCommon reqCommon = new RequirementsCommon(domReqDocument);
            reqCommon.removeObjects(context, output);
        } catch (Exception e) {
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method disconnectSelectedObject

    /**
     * Lists the extra attributes configured for a type as "name|label" or "name|label|range". The
     * list comes from the property "emxRequirements.<Type>.Attributes", split on "|".
     */
    public void getAdditionalAttributes(Context context, String securityContext, String language, String objectType, ListOfStringHolder returnVal)
            throws ErrorType {
        String[] output;
        try {
            setSecurityContext(context, securityContext);

            // Property keys use underscores for spaces, so "Test Case" is looked up as
            // "emxRequirements.Test_Case.Attributes".
            String key = objectType.replace(" ", "_");
            String attributeList = "";

            // read in list of attributes that can be edited for this object type
            String attributesKey = "emxRequirements." + key + ".Attributes";
            // A missing list property becomes an empty string. Splitting it still yields one empty
            // name, so output then has a single entry.
            try {
                attributeList = EnoviaResourceBundle.getProperty(context, attributesKey);
            } catch (FrameworkException e) {
                attributeList = "";
            }
            // The pipe is escaped because split takes a regular expression; an unescaped "|" would
            // split between every character.
            String[] attributes = attributeList.split("\\|");
            output = new String[attributes.length];
            for (int i = 0; i < attributes.length; i++) {
                String attributeName = attributes[i];
                String attributeRange = "";
                // retrieve a particular attributes range
                String attributeRangeKey = "emxRequirements." + key + "." + attributeName.replace(" ", "_") + ".Range";
                // The range property is optional; any failure leaves it empty, and the third field
                // is then left off.
                try {
                    attributeRange = EnoviaResourceBundle.getProperty(context, attributeRangeKey);
                } catch (Exception e) {
                    // do nothing
                }
                // store the attribute and range
                String completeAttribute = attributeName + "|"
                        + (EnoviaResourceBundle.getProperty(context, "emxRequirementsStringResource", context.getLocale(),
                                "emxRequirements.Attribute." + attributeName.replace(" ", "_")));
                // For example "Priority" with range "High,Low" gives "Priority|<label>|High,Low";
                // without a range it is just "Priority|<label>".
                if (!attributeRange.isEmpty()) {
                    completeAttribute += "|" + attributeRange;
                }
                output[i] = completeAttribute;
            }
        } catch (Exception e) {
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getAdditionalAttributes

    /**
     * Lists the attributes a capture client may fill for a type. Four basic fields come first,
     * then each type attribute not in the excluded list as "name|label" followed by one "|value"
     * per range value.
     */
    public void getAttributes(Context context, String securityContext, String language, String objectType, ListOfStringHolder returnVal) throws ErrorType {
        String[] output;
        try {
            setSecurityContext(context, securityContext);

            // collect unallowed attributes
            Vector unallowedAttributes = new Vector();
            // The excluded names form a comma-separated property. Each entry is trimmed, and the
            // later check is an exact, case-sensitive match on the attribute name.
            String unallowedAttributesProp = EnoviaResourceBundle.getProperty(context, "emxRequirements.ExcelCapture.UnallowedAttributes");
            String[] unallowedAttributesPropArray = unallowedAttributesProp.split(",");
            for (int i = 0; i < unallowedAttributesPropArray.length; i++) {
                unallowedAttributes.add(unallowedAttributesPropArray[i].trim());
            }

            // store attributes
            Vector attributeVector = new Vector();

            // Each element is a map whose "name" entry is the attribute name used below.
            List objectTypeAttributes = mxType.getAttributes(context, objectType);

            // Name, Description, Owner and Revision are always the first four entries, whatever
            // the type, each labelled from the framework string resource.
            attributeVector.add("Name|"
                    + (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Basic.Name")));
            attributeVector.add("Description|"
                    + (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Basic.Description")));
            attributeVector.add("Owner|"
                    + (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Basic.Owner")));
            attributeVector.add("Revision|"
                    + (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Basic.Revision")));

            Map currentMap = new HashMap();
            String currentAttributeName = "";
            for (int i = 0; i < objectTypeAttributes.size(); i++) {
                currentMap = (Map) objectTypeAttributes.get(i);
                currentAttributeName = (String) currentMap.get("name");
                // filter out the unallowed
                if (!unallowedAttributes.contains(currentAttributeName)) {

                    // collect the attribute range
                    StringList attributeRange = new StringList();
                    // May return null, which is handled below by leaving the entry as just name
                    // and label.
                    attributeRange = RequirementsCommon.getAttributeRange(context, currentAttributeName);
                    // set the return value (range should not exist if not used)
                    String completeAttribute = currentAttributeName + "|"
                            + (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                                    "emxFramework.Attribute." + currentAttributeName.replace(" ", "_")));
                    // Each range value adds its own field. For example, ranges High and Low give
                    // "Priority|<label>|High|Low".
                    if (attributeRange != null) {
                        for (Iterator it = attributeRange.iterator(); it.hasNext();) {
                            String currentRange = (String) it.next();
                            completeAttribute += ("|" + currentRange);
                        }
                    }
                    attributeVector.add(completeAttribute);
                }
            }
            // convert from a Vector to Array
            output = new String[attributeVector.size()];
            for (int i = 0; i < attributeVector.size(); i++) {
                output[i] = (String) attributeVector.elementAt(i);
            }
        } catch (Exception e) {
            // report any problems as the return value
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getAttributes

    /**
     * Returns one "name|value" entry per requested name, at the same index as in attributeNames.
     * An exception on any name replaces the whole result with a single "ERROR:" entry.
     */
    public void getAttributeValues(Context context, String securityContext, String language, String objectId, String[] attributeNames,
            ListOfStringHolder returnVal) throws ErrorType {
        String[] output;
        String attributeValue = "";
        try {
            setSecurityContext(context, securityContext);

            DomainObject currentObject = DomainObject.newInstance(context, objectId);
            output = new String[attributeNames.length];
            for (int i = 0; i < attributeNames.length; i++) {
                attributeValue = "";
                String attrName = attributeNames[i];
                // Six basic names (Type, Name, Revision, Policy, Description, Owner) are matched
                // exactly and case-sensitively and read with their own getters. Any other name is
                // read as an attribute.
                if (attributeNames[i].equals("Type")) {
                    attributeValue = currentObject.getType(context);
                } else if (attributeNames[i].equals("Name")) {
                    attributeValue = currentObject.getName(context);
                } else if (attributeNames[i].equals("Revision")) {
                    attributeValue = currentObject.getRevision(context);
                } else if (attributeNames[i].equals("Policy")) {
                    // Policy and owner come back as objects, so their toString form is what the
                    // client receives.
                    attributeValue = currentObject.getPolicy(context).toString();
                } else if (attributeNames[i].equals("Description")) {
                    attributeValue = currentObject.getDescription(context);
                } else if (attributeNames[i].equals("Owner")) {
                    attributeValue = currentObject.getOwner(context).toString();
                } else {
                    attributeValue = currentObject.getAttributeValue(context, attributeNames[i]);
                }
                output[i] = attributeNames[i] + "|" + attributeValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getAttributeValues

    /**
     * Builds the type list for the capture client. For each type named in the comma-separated
     * AvailableTypes property, it adds "type|label" and then every descendant from getChildTypes,
     * depth first, so children follow their parent.
     */
    public void getAvailableCaptureTypes(Context context, String securityContext, String rootType, ListOfStringHolder returnVal) throws ErrorType {
        String[] output;
        try {
            setSecurityContext(context, securityContext);

            String localeString = context.getSession().getLanguage();

            Vector availableTypesVector = new Vector();
            String availableTypesProperty = EnoviaResourceBundle.getProperty(context, "emxRequirements.ExcelCapture.AvailableTypes");
            String[] availableTypesPropertyArray = availableTypesProperty.split(",");
            for (int i = 0; i < availableTypesPropertyArray.length; i++) {
                // Entries are trimmed before use; the label key replaces spaces with underscores,
                // e.g. "emxFramework.Type.Test_Case".
                String currentType = availableTypesPropertyArray[i].trim();
                String currentTypeVal = (currentType + "|"
                        + (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                                "emxFramework.Type." + currentType.replace(" ", "_"))));
                availableTypesVector.add(currentTypeVal);
                // now get the children types
                Vector childTypesVector = getChildTypes(context, currentType, "", rootType);
                for (int c = 0; c < childTypesVector.size(); c++) {
                    availableTypesVector.add(childTypesVector.elementAt(c));
                }
            }
            output = new String[availableTypesVector.size()];
            for (int i = 0; i < availableTypesVector.size(); i++) {
                output[i] = (String) availableTypesVector.elementAt(i);
            }
        } catch (Exception e) {
            // report any problems as the return value
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getAvailableCaptureTypes

    /**
     * Finds which parent types and relationships a type may be captured under, from properties
     * named "emxRequirements.ExcelCapture.<Type>.Parent<N>.Type", ".Relationship" and
     * ".FileCheckinEnabled".
     */
    public void getAvailableParentTypes(Context context, String securityContext, String language, String objectType, ListOfStringHolder returnVal)
            throws ErrorType {
        // Output is a String array with three values
        String[] output = new String[3]; // output[0] = parentType (pipe delimited), output[1] = relationshipType (pipe delimited), output[2] = fileCheckinStatus (pipe delimited)
        // All three slots start empty, so a type with no configured parent anywhere up its
        // hierarchy, or any failure, returns three empty strings.
        output[0] = "";
        output[1] = "";
        output[2] = "";

        try {
            setSecurityContext(context, securityContext);
            // prepare to search for an existing ExcelCapture parent
            Boolean stillChecking = true;
            String keyToCheck = objectType;
            // Walks up the type hierarchy until some ancestor has a complete Parent1 entry, or the
            // top is reached.
            while (stillChecking) {

                // values to return
                String parentType = "";
                String relationship = "";
                String fileCheckinEnabled = "";

                String parentTypeKey = "emxRequirements.ExcelCapture." + keyToCheck.replace(' ', '_') + ".Parent1.Type";
                String relationshipKey = "emxRequirements.ExcelCapture." + keyToCheck.replace(' ', '_') + ".Parent1.Relationship";
                String fileCheckinEnabledKey = "emxRequirements.ExcelCapture." + keyToCheck.replace(' ', '_') + ".Parent1.FileCheckinEnabled";

                // Each lookup is guarded on its own, so a missing property just leaves its value
                // empty.
                try {
                    parentType = EnoviaResourceBundle.getProperty(context, parentTypeKey);
                } catch (Exception e) {

                }

                try {
                    relationship = EnoviaResourceBundle.getProperty(context, relationshipKey);
                } catch (Exception e) {

                }

                try {
                    fileCheckinEnabled = EnoviaResourceBundle.getProperty(context, fileCheckinEnabledKey);
                } catch (Exception e) {

                }

                // A Parent1 entry counts only if all three values are non-empty and none equals
                // its own key string; a value equal to the key is treated as missing.
                if (parentType.equals("") || relationship.equals("") || fileCheckinEnabled.equals("") || parentType.equals(parentTypeKey)
                        || relationship.equals(relationshipKey) || fileCheckinEnabled.equals(fileCheckinEnabledKey)) {
                    // we didn't find one, so keep trying with up the type hierarchy
                    BusinessType parentToCheck = new BusinessType(keyToCheck, new Vault("eService Administration"));
                    keyToCheck = parentToCheck.getParent(context);
                    // An empty parent name means the top of the hierarchy was reached without a
                    // match, and the output stays empty.
                    if (keyToCheck.equals("")) {
                        stillChecking = false;
                    }

                } else {
                    // The three values found are stored in parallel slots, so index k of each
                    // pipe-separated list describes the same parent option.
                    output[0] = parentType;
                    output[1] = relationship;
                    output[2] = fileCheckinEnabled;
                    stillChecking = false;

                    // check for additional parents
                    Boolean additionalParentsExistCheck = true;
                    // Further options are numbered from 2 and read in order; the search stops at
                    // the first index where any of the three values is missing, so a gap ends the
                    // list.
                    int additionalParentIndex = 2;
                    while (additionalParentsExistCheck) {
                        // values to check for
                        String parentTypeKeyN = "emxRequirements.ExcelCapture." + keyToCheck.replace(' ', '_') + ".Parent" + additionalParentIndex
                                + ".Type";
                        String relationshipKeyN = "emxRequirements.ExcelCapture." + keyToCheck.replace(' ', '_') + ".Parent" + additionalParentIndex
                                + ".Relationship";
                        String fileCheckinEnabledKeyN = "emxRequirements.ExcelCapture." + keyToCheck.replace(' ', '_') + ".Parent" + additionalParentIndex
                                + ".FileCheckinEnabled";

                        // These lookups have no guard of their own. An exception here goes to the
                        // outer catch, and the values already collected are still returned.
                        String parentTypeN = EnoviaResourceBundle.getProperty(context, parentTypeKeyN);
                        String relationshipN = EnoviaResourceBundle.getProperty(context, relationshipKeyN);
                        String fileCheckinEnabledN = EnoviaResourceBundle.getProperty(context, fileCheckinEnabledKeyN);

                        if (parentTypeN.equals("") || relationshipN.equals("") || fileCheckinEnabledN.equals("") || parentTypeN.equals(parentTypeKeyN)
                                || relationshipN.equals(relationshipKeyN) || fileCheckinEnabledN.equals(fileCheckinEnabledKeyN)) {
                            additionalParentsExistCheck = false;
                            break;
                        } else {
                            // found an additional parent, so append the values in delimited format
                            output[0] = output[0] + "|" + parentTypeN;
                            output[1] = output[1] + "|" + relationshipN;
                            output[2] = output[2] + "|" + fileCheckinEnabledN;

                            // increment the parent index
                            additionalParentIndex = additionalParentIndex + 1;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // fail silently when retrieval of parents is not successful
        }
        returnVal.setValue(output);

    }// end method getAvailableParentTypes

    /**
     * Returns the custom subtypes configured for a type, from "emxRequirements.<Type>.CustoTypes"
     * split on "|".
     */
    public void getCustoSubTypes(Context context, String securityContext, String language, String objectType, ListOfStringHolder returnVal)
            throws ErrorType {
        String[] output;
        try {
            setSecurityContext(context, securityContext);
            // read in list of custom sub types for this object type

            String custoTypeList = "";
            String rootType = objectType;
            // Unlike most lookups here, the type name is used as given, with spaces not replaced
            // by underscores.
            String custoTypeKey = "emxRequirements." + rootType + ".CustoTypes";
            try {
                custoTypeList = EnoviaResourceBundle.getProperty(context, custoTypeKey);
            } catch (FrameworkException e) {
                // A missing property gives an empty string, which splits into one empty entry
                // rather than an empty array.
                custoTypeList = "";
            }
            String[] customTypes = custoTypeList.split("\\|");
            output = customTypes;
        } catch (Exception e) {
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getCustoSubTypes

    /**
     * Looks up the latest revision of an object by exact type and name. The holder receives
     * "id|name" only when exactly one object matches; zero or several matches leave an empty
     * string.
     */
    public void getExistingObject(Context context, String securityContext, String type, String name, StringHolder returnVal) throws ErrorType {
        String output = "";
        try {
            setSecurityContext(context, securityContext);

            // Builds a where clause "(<revision selectable> == X)". X is the latest-major-revision
            // expression when the requirement specification policy has a major sequence, otherwise
            // "last".
            StringBuffer objectWhere = new StringBuffer(50);
            objectWhere.append("(");
            objectWhere.append(DomainObject.SELECT_REVISION);
            objectWhere.append(" == ");
            // The requirement specification policy decides the form of the clause whatever type is
            // being searched.
            objectWhere.append((new Policy(ReqSchemaUtil.getRequirementSpecificationPolicy(context)).hasMajorSequence(context)) ? "majorid.lastmajorid.bestsofar.majorrevision"
                    : "last");
            objectWhere.append(")");
            StringList objectSelectables = new StringList(1);
            objectSelectables.addElement(DomainObject.SELECT_ID);

            StringList typePatterns = null;

            // Type expansion is off, so subtypes of the given type are not matched; only object
            // ids are selected.
            MapList foundObjects = DomainObject.findObjects(context, // matrix context
                    type, // object types
                    name, // object names
                    "*", // revisions
                    "*", // owners
                    "*", // vaults
                    objectWhere.toString(), // where clause
                    false, // expand types?
                    objectSelectables); // select attributes
            // Requiring exactly one result keeps an ambiguous name from being resolved to an
            // arbitrary object.
            if (foundObjects.size() == 1) {
                Map currentMap = (Map) foundObjects.get(0);
                String foundId = (String) currentMap.get(DomainObject.SELECT_ID);
                output = foundId + "|" + name;
                returnVal.setValue(output);
            }
        } catch (Exception e) {
            output = "ERROR:" + e.toString();
        }
        returnVal.setValue(output);

    }// end method getExistingObject

    /**
     * Returns the names of the latest revisions of all objects of queryType, using the same
     * revision clause as getExistingObject and keeping the query's result order.
     */
    public void getExistingObjects(Context context, String securityContext, String queryType, ListOfStringHolder returnVal) throws ErrorType {
        String[] output;
        try {
            setSecurityContext(context, securityContext);

            StringBuffer objectWhere = new StringBuffer(50);
            objectWhere.append("(");
            objectWhere.append(DomainObject.SELECT_REVISION);
            objectWhere.append(" == ");
            objectWhere.append((new Policy(ReqSchemaUtil.getRequirementSpecificationPolicy(context)).hasMajorSequence(context)) ? "majorid.lastmajorid.bestsofar.majorrevision"
                    : "last");
            objectWhere.append(")");
            StringList objectSelectables = new StringList(1);
            objectSelectables.addElement(DomainObject.SELECT_NAME);

            StringList typePatterns = null;

            MapList foundObjects = DomainObject.findObjects(context, // matrix context
                    queryType, // object types
                    "*", // object names
                    "*", // revisions
                    "*", // owners
                    "*", // vaults
                    objectWhere.toString(), // where clause
                    false, // expand types?
                    objectSelectables); // select attributes
            // Sized to the result count, so no matches give an empty array rather than an error.
            output = new String[foundObjects.size()];

            for (int i = 0; i < foundObjects.size(); i++) {

                Map currentMap = (Map) foundObjects.get(i);
                output[i] = (String) currentMap.get(DomainObject.SELECT_NAME);

            }

        } catch (Exception e) {
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getExistingObjects

    /**
     * Reports "attribute|readWrite" for each editable attribute of a type. Base attributes come
     * first, and custom types also get their own attributes appended.
     */
    public void getMaskStatus(Context context, String securityContext, String language, String objectType, ListOfStringHolder returnVal) throws ErrorType {
        String[] output;
        try {
            setSecurityContext(context, securityContext);
            // overriding object type
            String key = objectType.replace(" ", "_");

            // read in list of attributes that can be edited for this object type
            String unmaskAttributesList = "";
            String maskKey = "";
            String attributesKey = "";

            // The underscore count separates base types from custom ones. "Requirement" has one
            // part and uses its own list. "Custom_Requirement" has two and falls back to the base
            // whose name it contains, tried in the order Requirement, Chapter, Comment.
            String[] arr = key.split("_");
            if (1 == arr.length) {
                attributesKey = "emxRequirements." + key + ".Attributes";
                maskKey = key;
            } else if (1 < arr.length) {
                // custo type so need to get the root for general attributes
                if (key.contains("Requirement")) {
                    attributesKey = "emxRequirements.Requirement.Attributes";
                    maskKey = "Requirement";
                } else if (key.contains("Chapter")) {
                    attributesKey = "emxRequirements.Chapter.Attributes";
                    maskKey = "Chapter";
                } else if (key.contains("Comment")) {
                    attributesKey = "emxRequirements.Comment.Attributes";
                    maskKey = "Comment";
                }
            }

            // Without a try of its own, a missing list property sends control to the outer catch
            // and a single "ERROR:" entry.
            unmaskAttributesList = EnoviaResourceBundle.getProperty(context, attributesKey);
            output = new String[unmaskAttributesList.split("\\|").length];
            String[] attributes = unmaskAttributesList.split("\\|");
            for (int i = 0; i < attributes.length; i++) {
                String attributeName = attributes[i];
                // retrieve a particular attributes read/write mode
                String attributeReadWriteKey = "emxRequirements.Mask." + maskKey + "." + attributeName + ".ReadWrite";
                String readWriteString = EnoviaResourceBundle.getProperty(context, attributeReadWriteKey);
                // store the attribute and read/write
                output[i] = attributeName + "|" + readWriteString;
            }

            // if this is a custo type, then get those custo attributes
            if (1 < arr.length) {
                // Custom attributes are read from the full underscored key, e.g.
                // "emxRequirements.Custom_Requirement.Attributes".
                String custoAttributesList = EnoviaResourceBundle.getProperty(context, ("emxRequirements." + key + ".Attributes"));
                String[] custoAttributes = custoAttributesList.split("\\|");
                // Tests the string, not the split array, because an empty string still splits into
                // one empty element; an empty list therefore adds nothing.
                if (custoAttributesList.length() > 0) {
                    // Merges into a larger array: base entries keep their indexes and custom
                    // entries follow. With 3 base and 2 custom attributes, the custom ones land at
                    // indexes 3 and 4.
                    String[] tempOutput = new String[(output.length + custoAttributes.length)];
                    // copy general attributes
                    for (int m = 0; m < output.length; m++) {
                        tempOutput[m] = output[m];
                    }
                    // append custo attributes
                    for (int j = 0; j < custoAttributes.length; j++) {
                        // Custom read/write flags are keyed by the full custom type, not by the
                        // base mask key.
                        String customAttributeReadWriteKey = "emxRequirements.Mask." + key + "." + custoAttributes[j] + ".ReadWrite";
                        String customAttributeReadWriteValue = EnoviaResourceBundle.getProperty(context, customAttributeReadWriteKey);
                        tempOutput[(output.length + j)] = custoAttributes[j] + "|" + customAttributeReadWriteValue;
                    }
                    output = new String[tempOutput.length];
                    for (int z = 0; z < tempOutput.length; z++) {
                        output[z] = tempOutput[z];
                    }
                }
            }
        } catch (Exception e) {
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);
        return;
    }

    /**
     * Lists the policies of a type as "name|label", labelled from keys like
     * "emxFramework.Policy.<Policy_Name>".
     */
    public void getPolicies(Context context, String securityContext, String language, String objectType, ListOfStringHolder returnVal) throws ErrorType {
        String[] output;
        try {
            setSecurityContext(context, securityContext);
            MapList foundPolicies = mxType.getPolicies(context, objectType, false);
            output = new String[foundPolicies.size()];
            for (int i = 0; i < foundPolicies.size(); i++) {
                Map currentMap = (Map) foundPolicies.get(i);
                String currentPolicy = (String) currentMap.get("name");
                output[i] = currentPolicy + "|"
                        + (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                                "emxFramework.Policy." + currentPolicy.replace(" ", "_")));
            }
        } catch (Exception e) {
            output = new String[1];
            // Unlike most operations, errors here go through translateExceptionMessage, so login
            // failures arrive as a localized message.
            output[0] = "ERROR:" + translateExceptionMessage(context, e, language);
        }
        returnVal.setValue(output);

    }// end method getPolicies

    /**
     * Lists the range values of an attribute as "value|label". Both the attribute and the value
     * have spaces replaced in the label key: "Priority Level" and "Very High" give
     * "emxFramework.Range.Priority_Level.Very_High".
     */
    public void getRange(Context context, String securityContext, String language, String attributeName, ListOfStringHolder returnVal) throws ErrorType {
        String[] output;
        try {
            setSecurityContext(context, securityContext);

            StringList attributeRangeValues = FrameworkUtil.getRanges(context, attributeName);
            output = new String[attributeRangeValues.size()];
            for (int i = 0; i < attributeRangeValues.size(); i++) {
                String currentRangeVal = (String) attributeRangeValues.get(i);
                output[i] = currentRangeVal + "|"
                        + (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                                "emxFramework.Range." + attributeName.replace(" ", "_") + "." + currentRangeVal.replace(" ", "_")));
            }
        } catch (Exception e) {
            // report any problems as the return value
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getRange

    /**
     * Lists the current person's security context assignments. The securityContext argument is not
     * applied here.
     */
    public void getSecurityContexts(Context context, String securityContext, ListOfStringHolder returnVal) throws ErrorType {
        String[] output;
        try {
            String[] secCtxArr = null;
            String defaultSecCtx = null;
            Vector secContexts = PersonUtil.getSecurityContextAssignments(context);

            // With no assignments, the result is one entry holding null.
            if (secContexts == null || secContexts.size() == 0) {
                secCtxArr = new String[1];
                secCtxArr[0] = defaultSecCtx;
            } else if (secContexts.size() == 1) {
                secCtxArr = new String[1];
                defaultSecCtx = (String) secContexts.get(0);
                // With exactly one assignment, it is also stored as the person's default before
                // being returned.
                PersonUtil.setDefaultSecurityContext(context, defaultSecCtx);
                secCtxArr[0] = defaultSecCtx;
            } else if (secContexts.size() > 1) {
                // With several assignments, all are returned in the order PersonUtil gave them.
                secCtxArr = new String[secContexts.size()];
                defaultSecCtx = PersonUtil.getDefaultSecurityContext(context);
                for (int i = 0; i < secContexts.size(); i++) {
                    secCtxArr[i] = (String) secContexts.get(i);
                } // end for
            }

            output = new String[secCtxArr.length];
            for (int i = 0; i < secCtxArr.length; i++) {
                output[i] = secCtxArr[i];
            }
        } catch (Exception e) {
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getSecurityContexts

    /**
     * Lists the objects connected to the root through the spec-structure relationship, followed
     * from the from-side, as "id|type|name" entries. This is the opposite direction from the
     * expansion in disconnectSelectedObject.
     */
    public void getSpecChildren(Context context, String securityContext, String rootObjectId, ListOfStringHolder returnVal) throws ErrorType {
        StringList relToDelete = new StringList();
        String[] output;
        try {
            setSecurityContext(context, securityContext);
            DomainObject currentDocumentObject = new DomainObject(rootObjectId);

            StringList loadAttrs = new StringList();
            loadAttrs.add(DomainConstants.SELECT_ID);
            loadAttrs.add(DomainConstants.SELECT_TYPE);
            loadAttrs.add(DomainConstants.SELECT_NAME);

            MapList selectedObjectsList = currentDocumentObject.getRelatedObjects(context, ReqSchemaUtil.getSpecStructureRelationship(context), //
                    "*", // type pattern: all types
                    loadAttrs, // bus selectables to return:
                    null, // rel selectables to return:
                    false, // get to-side objects
                    true, // get from-side objects
                    (short) 0, // expand recursion level
                    "", // object where clause: none
                    "", // rel where clause: none
                    0); // limit of number of objects returned: unlimited

            Map currentObjectMap;
            String currentObjectName;
            String currentObjectId;
            String currentObjectType;
            int listLength = selectedObjectsList.size();
            for (int i = 0; i < listLength; i++) {
                currentObjectMap = (Map) selectedObjectsList.get(i);
                currentObjectName = (String) currentObjectMap.get(DomainConstants.SELECT_NAME);
                currentObjectId = (String) currentObjectMap.get(DomainConstants.SELECT_ID);
                currentObjectType = (String) currentObjectMap.get(DomainConstants.SELECT_TYPE);
                // Combines the three selected values into one pipe-delimited entry per object, in
                // the order getRelatedObjects returned them.
                relToDelete.addElement(currentObjectId + "|" + currentObjectType + "|" + currentObjectName);
            }
            output = new String[relToDelete.size()];
            relToDelete.toArray(output);
        } catch (Exception e) {
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getSpecChildren

    /**
     * Like getAvailableCaptureTypes but for a single given type: first "type|label" for
     * objectType, then all its descendants with indented labels.
     */
    public void getTypes(Context context, String securityContext, String rootType, String objectType, ListOfStringHolder returnVal) throws ErrorType {
        String[] output;
        try {
            setSecurityContext(context, securityContext);
            Vector availableTypesVector = new Vector();

            String currentTypeVal = (objectType + "|"
                    + (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                            "emxFramework.Type." + objectType.replace(" ", "_"))));
            availableTypesVector.add(currentTypeVal);
            Vector childTypesVector = getChildTypes(context, objectType, "", rootType);
            for (int c = 0; c < childTypesVector.size(); c++) {
                availableTypesVector.add(childTypesVector.elementAt(c));
            }

            output = new String[availableTypesVector.size()];
            for (int i = 0; i < availableTypesVector.size(); i++) {
                output[i] = (String) availableTypesVector.elementAt(i);
            }
        } catch (Exception e) {
            // report any problems as the return value
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getTypes

    /**
     * Lists vaults as "name|label", where the label is read from the requirements string resource
     * under an "emxFramework.Vault.<Name>" key.
     */
    public void getVaultNames(Context context, String securityContext, String language, ListOfStringHolder returnVal) throws ErrorType {
        String[] output;
        try {
            setSecurityContext(context, securityContext);
            StringList foundVaults = FrameworkUtil.getVaultNames(context, false, true);
            output = new String[foundVaults.size()];
            for (int i = 0; i < foundVaults.size(); i++) {
                String currentVault = (String) foundVaults.get(i);

                String currentVaultKey = "emxFramework.Vault." + currentVault.replace(' ', '_');
                String currentVaultName = EnoviaResourceBundle.getProperty(context, "emxRequirementsStringResource", context.getLocale(), currentVaultKey);

                // When the lookup is empty or returns its own key, the raw vault name is used as
                // the label, so every entry has a readable second field.
                if (currentVaultName.equals("") || currentVaultName.equals(currentVaultKey)) {
                    currentVaultName = currentVault;
                }
                output[i] = currentVault + "|" + currentVaultName;
            }
        } catch (Exception e) {
            output = new String[1];
            output[0] = "ERROR:" + e.getMessage();
        }
        returnVal.setValue(output);

    }// end method getVaultNames

    /**
     * Resets the role of the Matrix Context to the given security context.
     */
    public void setSecurityContext(Context context, String securityContext, String language) throws ErrorType {
        setSecurityContext(context, securityContext);
    }// end method setSecurityContext

    /**
     * A null or blank securityContext leaves the current role unchanged. Otherwise the value is
     * trimmed and given the "ctx::" prefix if it lacks it, so "Role.Org.Project" becomes
     * "ctx::Role.Org.Project". A MatrixException from resetRole becomes an ErrorType with the
     * client fault code and error number 9000.
     */
    private void setSecurityContext(Context context, String securityContext) throws ErrorType {
        try {
            if (securityContext == null)
                return;
            securityContext = securityContext.trim();
            if ("".equals(securityContext))
                return;
            String tempRole = securityContext;
            if (!tempRole.startsWith("ctx::"))
                tempRole = "ctx::" + tempRole;
            context.resetRole(tempRole);
        } // end try
        catch (MatrixException ex) {
            throw new ErrorType(IXmlFault.SoapCode.CLIENT, 9000, ex.getMessage());
        }
    }// end method setSecurityContext

    /**
     * Returns a localized message for invalid login errors, otherwise the exception text.
     */
    public String translateExceptionMessage(Context context, Exception ex, String language) {
        String errorMessage = "";
        // Only a MatrixException is examined, and only the error code of its first message counts.
        // Two codes map to the localized invalid user/password text.
        if (ex instanceof MatrixException) {
            List errorMessages = ((MatrixException) ex).getMessages();
            if (errorMessages.size() > 0) {
                try {
                    int errorCode = ((ErrorMessage) errorMessages.get(0)).getErrorCode();
                    switch (errorCode) {
                    case 1500037:
                    case 1500178:
                        errorMessage = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                                "emxFramework.Login.InvalidUserPassword");
                        return errorMessage;
                    default:
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
            // For a MatrixException with no matching code, the exception's string form is
            // returned; any other exception yields its getMessage text.
            return ex + "";
        }
        return ex.getMessage();
    }// end method translateExceptionMessage

    /**
     * Recursively collects all descendant types of objectType, parent before children, as
     * "type|<indent>label". Each level adds two spaces to the indent: a child appears as "A|
     * labelA" and its own child as "B|    labelB". Recursion stops at types with no children.
     */
    @SuppressWarnings("unused")
    private Vector getChildTypes(Context context, String objectType, String childIndicator, String rootType) {

        String newIndicator = childIndicator + "  ";
        Vector returnVal = new Vector();
        try {

            // Only first-level children come back from this call; the recursive call below reaches
            // deeper levels.
            List childrenTypes = ProductLineUtil.getChildrenTypesToFirstLevel(context, objectType);

            for (int i = 0; i < childrenTypes.size(); i++) {

                String currentChildType = (String) childrenTypes.get(i);
                String currentTypeVal = (currentChildType + "|"
                        + newIndicator
                        + (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                                "emxFramework.Type." + currentChildType.replace(" ", "_"))));
                returnVal.addElement(currentTypeVal);
                // Inserts the subtree right after its parent, so the flat list reads as a tree in
                // the client.
                Vector childrenVector = getChildTypes(context, currentChildType, newIndicator, rootType);
                for (int c = 0; c < childrenVector.size(); c++) {
                    returnVal.addElement(childrenVector.elementAt(c));
                }
            }
        } catch (Exception e) {

        }

        return returnVal;
    }

}// end class RequirementCaptureService
