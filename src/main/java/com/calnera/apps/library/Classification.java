/*
 * Wraps a classification business object and passes most work to server programs: the operations
 * pack their inputs into a map with JPO.packArgs and call emxClassification,
 * emxLibraryCentralFindObjects or emxLibraryCentralClassificationAttributes by name. The
 * REST-style methods take packed args, unpack them, check the class and end item ids, and then
 * connect or swap classified items. replaceByContentUsingREST depends on getCAvalues to carry
 * attribute values from each removed item to its replacement. validateObjectMaturityBR runs the
 * "ClassifyDeclassifyCheck" business rule on an object, and it needs
 * convertIDsInLWCKweKernelObjectWrappers to turn physical ids into rule-engine instances. Failures
 * are mostly wrapped in FrameworkException or rethrown as a plain Exception carrying the original
 * text.
 */
package com.calnera.apps.library;

import com.lanvebex.i3dx.lwc.LWCKweKernelObjectWrapper;
import com.lanvebex.knowledge_itfs.IKweBRServices;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.ClientTask;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

public class Classification extends LibraryCentralCommon
{

    /**
     * Name of the server program called by addClassifiedItems, createAndConnectPart, addEndItems
     * and addClassifiedItemsUsingREST, and returned by getJpoClassName.
     */
    public static final String CLASSIFICATION_JPO = "emxClassification";

    public static final String FINDOBJECTS_JPO = "emxLibraryCentralFindObjects";

    /**
     * Prefix that getEventString puts in front of event names other than the three folder and
     * content events.
     */
    public static final String CLASSIFICATION_EVENT_TYPE_NAME = "Classification";

    public Classification() throws Exception
    {

    }

    public Classification(BusinessObject busObj) throws Exception
    {
        super(busObj);
    }

    public Classification(String clasisificationId) throws Exception
    {
        super(clasisificationId);
    }

    /**
     * Only the OID part of the decorated id reaches the superclass constructor.
     */
    public Classification(DecoratedOid decoratedOid) throws Exception
    {
        super(decoratedOid.getOID());
    }

    @Override
    public String getJpoClassName()
    {
        return CLASSIFICATION_JPO;
    }

    public String getEventTypeName()
    {
        return CLASSIFICATION_EVENT_TYPE_NAME;
    }

    /**
     * The three folder and content event names pass through unchanged; any other name is appended
     * to "Classification" with no separator, so callers supply the leading space, e.g. " Approved"
     * becomes "Classification Approved".
     */
    public String getEventString(String eventName)
    {
        String eventString = null;
        if ("Folder Content Added".equals(eventName) || "Content Modified".equals(eventName) || "Folder Content Removed".equals(eventName)) {
            eventString = eventName;
        } else
            eventString = this.getEventTypeName() + eventName;

        return eventString;
    }

    /**
     * Reads this object's own id and sends it with the child ids to the "addChildren" method. Only
     * a usage of exactly "Standard" selects the standard classified item relationship. A null
     * usage makes usage.equals throw inside the try, so it reaches the caller as a
     * FrameworkException.
     */
    public void addClassifiedItems(Context context, String[] objectIds, String usage) throws FrameworkException
    {
        try {
            String objectId = getInfo(context, SELECT_ID);
            String relationship = LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM;
            if (usage.equals("Standard"))
                relationship = LibraryCentralConstants.RELATIONSHIP_STANDARD_CLASSIFIED_ITEM;

            HashMap inputs = new HashMap();
            inputs.put("objectId", objectId);
            inputs.put("relationship", relationship);
            inputs.put("childIds", objectIds);
            String[] args = JPO.packArgs(inputs);

            // The constructor argument array holds a single null, so the parent comes only from
            // the packed "objectId" entry.
            JPO.invoke(context, CLASSIFICATION_JPO, new String[] {null}, "addChildren", args);

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * The caller's params are nested under "paramMap" before packing, and the result is cast to
     * MapList. Any failure, including a failed cast, comes back as a FrameworkException.
     */
    public static MapList findObjects(Context context, Map params) throws FrameworkException
    {
        MapList mlObjects = new MapList();
        try {
            HashMap<Object, Object> inputs = new HashMap<>();
            inputs.put("paramMap", params);
            String[] args = JPO.packArgs(inputs);
            mlObjects = (MapList) JPO.invoke(context, "emxLibraryCentralFindObjects", new String[] {null}, "findObjects", args, MapList.class);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return mlObjects;
    }

    /**
     * Returns six entries: three built by getEventString and three folder and content names added
     * verbatim. The Context overload below returns the same list and never uses its context.
     */
    public StringList getSubscribableEvents()
    {
        StringList strList = new StringList();

        strList.addElement(getEventString(" Approved"));
        strList.addElement(getEventString(" Modified"));
        strList.addElement(getEventString(" Deleted"));

        strList.addElement("Folder Content Added");
        strList.addElement("Content Modified");
        strList.addElement("Folder Content Removed");
        return strList;
    }

    public StringList getSubscribableEvents(Context context)

    {
        StringList strList = new StringList();

        strList.addElement(getEventString(" Approved"));
        strList.addElement(getEventString(" Modified"));
        strList.addElement(getEventString(" Deleted"));

        strList.addElement("Folder Content Added");
        strList.addElement("Content Modified");
        strList.addElement("Folder Content Removed");
        return strList;
    }

    /**
     * The parameters are packed under keys that repeat their own parameter names, so the
     * "createAndConnectPart" method must read those exact keys. The license check runs first, so
     * if it fails the server program is never called.
     */
    public static Map createAndConnectPart(Context context, String strPartId, String strparentObjId, String strPartType, String strName,
            String strPartRevision, String strPartPolicy, String strDescription) throws FrameworkException
    {
        Map<String, String> mpPartDet = new HashMap<>();
        mpPartDet.put("strPartId", strPartId);
        mpPartDet.put("strparentObjId", strparentObjId);
        mpPartDet.put("strPartType", strPartType);
        mpPartDet.put("strName", strName);
        mpPartDet.put("strPartRevision", strPartRevision);
        mpPartDet.put("strPartPolicy", strPartPolicy);
        mpPartDet.put("strDescription", strDescription);

        Map output = new HashMap();
        try {
            ComponentsUtil.checkLicenseReserved(context, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);

            String[] args = JPO.packArgs(mpPartDet);
            output = (Map) JPO.invoke(context, CLASSIFICATION_JPO, null, "createAndConnectPart", args, Map.class);

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return output;
    }

    /**
     * Sends the class id as "parentId" with the end item ids and returns the String reply of the
     * "addEndItems" method.
     */
    public static String addEndItems(Context context, String strClassId, String[] strEndItems) throws FrameworkException
    {
        Map mpInputs = new HashMap();
        mpInputs.put("parentId", strClassId);
        mpInputs.put("childIds", strEndItems);

        String strResp = null;
        try {
            String[] args = JPO.packArgs(mpInputs);
            strResp = (String) JPO.invoke(context, CLASSIFICATION_JPO, null, "addEndItems", args, String.class);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return strResp;
    }

    /**
     * Expects packed args holding "classId" and an "endItemIds" array. The class type's admin
     * alias selects a comma-separated list of allowed types, whose entries are turned into schema
     * names. Every end item must be a kind of at least one of those types before "addEndItems" is
     * called, so a single item that fails blocks the whole batch. Returns the reply string.
     */
    public String addClassifiedItemsUsingREST(Context context, String[] args) throws Exception
    {
        String strEndItemsCount = null;
        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            String strClassId = (String) programMap.get("classId");
            String[] strEndItems = (String[]) programMap.get("endItemIds");

            if (strClassId == null || strEndItems == null || strClassId.isEmpty() || strEndItems.length <= 0) {
                throw new FrameworkException("Either of the specified Class or End Item Id(s) is Null/Empty");
            }

            String strUsage = "";
            if (!UIUtil.isNullOrEmpty(strClassId))
                strUsage = FrameworkUtil.getAliasForAdmin(context, "type", new DomainObject(strClassId).getInfo(context, "type"), true);
            HashMap getAllowedTypes_Map = (HashMap) getAllowedEndItemsMap(context);
            // An alias with no entry in the map leaves this null, and the split below then fails
            // into the catch block.
            String strAllowedTypes = (String) getAllowedTypes_Map.get(strUsage);
            // The pattern also drops spaces around commas, e.g. "a , b" gives ["a", "b"].
            List<String> allowedTypes_List = Arrays.asList(strAllowedTypes.split("\\s*,\\s*"));
            List<String> allowedTypes_internal = new ArrayList<>();

            for (String tempType : allowedTypes_List) {
                tempType = PropertyUtil.getSchemaProperty(context, tempType);
                allowedTypes_internal.add(tempType);
            }

            for (String endItemId : strEndItems) {
                DomainObject doInstance = new DomainObject(endItemId);
                // The flag starts true and is cleared when a matching type is found, so a value
                // still true after the loop means the item matched no allowed type.
                Boolean isEndItemDerivedFromAllowedTypes = true;

                for (String typevalue : allowedTypes_internal) {
                    if (doInstance.isKindOf(context, typevalue)) {
                        isEndItemDerivedFromAllowedTypes = false;
                        break;
                    }
                }

                if (isEndItemDerivedFromAllowedTypes) {
                    String strErrorMessage = "Given End Item " + doInstance.getObjectId() + "is not among the Allowed Types for the specified Class/Family";
                    throw new FrameworkException(strErrorMessage);
                }
            }

            HashMap addEndItems_Map = new HashMap();
            addEndItems_Map.put("parentId", strClassId);
            addEndItems_Map.put("childIds", strEndItems);             

            strEndItemsCount = (String) JPO.invoke(context, CLASSIFICATION_JPO, 
                    null, "addEndItems", JPO.packArgs(addEndItems_Map), String.class);
        } catch (Exception e) {
            // On failure, each client task whose data is non-empty is split on "#FSMP#". The part
            // after the separator is parsed as JSON and its data.message is prefixed with
            // "BL_ERROR :". A later task overwrites an earlier one, so the last such message is
            // the one thrown. If no task gives a message, the original exception text is thrown.
            ClientTaskList activeTaskList = context.getClientTasks();
            String strErrMsg = null;
            for (Iterator iterator = activeTaskList.iterator(); iterator.hasNext();) {
                ClientTask clientTask1 = (ClientTask) iterator.next();
                String taskData = clientTask1.getTaskData();
                if (UIUtil.isNotNullAndNotEmpty(taskData)) {
                    String[] splitMsg = taskData.split("#FSMP#");
                    JSONObject jsonObject = new JSONObject(splitMsg[1]);
                    strErrMsg = "BL_ERROR :" + jsonObject.getJSONObject("data").getString("message");
                }
            }

            if (UIUtil.isNotNullAndNotEmpty(strErrMsg))
                throw new Exception(strErrMsg);
            else
                throw new Exception(e.toString());
        }

        return strEndItemsCount;
    }

    /**
     * Expects "classId" and two parallel arrays, "splitObjectIdsRemoved" and
     * "splitObjectIdsAdded", paired by index. For each pair it disconnects the removed item and
     * connects the added one using the relationship chosen by the class's ClassUsage. For a class
     * that isn't "Standard", attribute values read from the removed item are written onto the
     * added one. Each pair commits in its own transaction, so a failure rolls back only the
     * current pair and earlier swaps stay committed.
     */
    public void replaceByContentUsingREST(Context context, String[] args) throws Exception
    {
        boolean ctxPushed = false;
        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            String strClassId = (String) programMap.get("classId");
            String[] listOfStrEndItemIdsRemoved = (String[]) programMap.get("splitObjectIdsRemoved");
            String[] listOfStrEndItemIdsAdded = (String[]) programMap.get("splitObjectIdsAdded");
            RelationshipType relClassifiedItem = new RelationshipType();
            DomainObject classInstance = new DomainObject(strClassId);	

            Boolean isStandard = false;

            // The usage is read before the checks below, so a null class id fails here and is
            // reported through the catch block instead.
            if ("Standard"
                    .equals(classInstance.getInfo(context, "attribute[" + LibraryCentralConstants.ATTRIBUTE_ClassUsage + "]"))) {
                isStandard = true;
                relClassifiedItem.setName(LibraryCentralConstants.RELATIONSHIP_STANDARD_CLASSIFIED_ITEM);
            } else
                relClassifiedItem.setName(LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM);

            // The two arrays must be the same length, e.g. two removed ids with three added ids is
            // rejected. A null added array fails on its length and lands in the catch block.
            if (strClassId == null || listOfStrEndItemIdsRemoved == null || listOfStrEndItemIdsRemoved.length != listOfStrEndItemIdsAdded.length) {
                throw new FrameworkException("Either of the specified Class or End Item Id(s) is Null/Empty");
            }

            for (int i = 0; i < listOfStrEndItemIdsRemoved.length; i++) {
                // ctxPushed records that a transaction is open, so the catch block aborts only
                // when one is still open.
                ContextUtil.startTransaction(context, true);
                ctxPushed = true;

                Map<String, StringList> attributeValuesMap = new HashMap<>();
                if (!isStandard) {
                    // The values must be read before the disconnect on the next line, while the
                    // removed item is still classified under this class.
                    attributeValuesMap = getCAvalues(context, strClassId, listOfStrEndItemIdsRemoved[i]);
                }
                classInstance.disconnect(context, relClassifiedItem, true, new DomainObject(listOfStrEndItemIdsRemoved[i]));

                DomainObject addedObject = new DomainObject(listOfStrEndItemIdsAdded[i]);
                String childId[] = { listOfStrEndItemIdsAdded[i] };
                DomainRelationship.connect(context, classInstance, relClassifiedItem, true, childId);

                if (!attributeValuesMap.isEmpty()) {
                    addedObject.setAttributeValues(context, attributeValuesMap);
                }
                ContextUtil.commitTransaction(context);
                ctxPushed = false;
            }

        } catch (Exception e) {
            if (ctxPushed) {
                ContextUtil.abortTransaction(context);
            }
            e.printStackTrace();
            throw new Exception(e.toString());
        }

    }

    /**
     * Gets the class's attribute definitions (name, range, valuetype) from a server program and
     * reads each attribute from the end item as a multi-value select, giving a StringList for
     * each. The result is keyed by attribute name. An attribute is left out only when its single
     * value is blank, its valuetype is "multival" and it has a range. For example, a ranged
     * multival attribute holding [""] is skipped, so the added object keeps its own initial value,
     * while a blank single-valued attribute is still copied.
     */
    private Map<String, StringList> getCAvalues(Context context, String classItf, String endItemId) throws Exception
    {
        Map<String, StringList> attributeValuesMap = new HashMap<String, StringList>();
        Map params = new HashMap();
        try {
            DomainObject objEndItem = new DomainObject(endItemId);
            StringList selectData = new StringList();
            selectData.add("range");
            selectData.add("valuetype");
            params.put("classItf", classItf);
            params.put("selectData", selectData);
            MapList attributesInfoList = (MapList) JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null,
                    "getAttributeDetailsOfClassItf", JPO.packArgs(params), MapList.class);
            StringList attrListToGetValues = new StringList();

            for (int i = 0; i < attributesInfoList.size(); i++) {
                attrListToGetValues.add("attribute[" + (String) ((HashMap) attributesInfoList.get(i)).get("name") + "].value");
            }

            Map endItemAttributeInfos = objEndItem.getInfo(context, attrListToGetValues, attrListToGetValues);

            for (int i = 0; i < attributesInfoList.size(); i++) {
                HashMap<?, ?> attrTemplate = (HashMap<?, ?>) attributesInfoList.get(i);
                String attrName = (String) attrTemplate.get("name");
                StringList strListCaValue = (StringList) endItemAttributeInfos.get("attribute[" + attrName + "].value");

                if (strListCaValue.size() == 1) {
                    if (strListCaValue.get(0) != null && ((String) strListCaValue.get(0)).trim().isEmpty()) {
                        String valueType = (String) attrTemplate.get("valuetype");
                        MapList rangeMap = (MapList) attrTemplate.get("range");

                        if ("multival".equals(valueType) && rangeMap != null) {
                            System.out.println("Initial Empty values to be untouched !!");
                        } else
                            attributeValuesMap.put(attrName, strListCaValue);
                    } else
                        attributeValuesMap.put(attrName, strListCaValue);
                } else
                    attributeValuesMap.put(attrName, strListCaValue);
            }

            return attributeValuesMap;

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.toString());
        }
    }

    /**
     * Returns null for null or empty input and otherwise splits on commas without trimming, e.g.
     * "a, b" gives ["a", " b"].
     */
    public static String[] splitIds(String strInpText)
    {

        String[] strValues = null;
        if (strInpText != null && !strInpText.isEmpty()) {
            strValues = strInpText.split(",");
            for (int i = 0; i < strValues.length; i++) {

                String strPartId = strValues[i];
            }

        } else

            return null;
        return strValues;

    }

    /**
     * Looks up the object's physical id and type, wraps it as a rule-engine instance, and builds a
     * "ClassifyDeclassifyCheck" context for the current user and role. With no opening for the
     * type it passes at once. Otherwise it sets ParentClassName and runs validation: codes 0 and 1
     * pass, -2 and -3 pass with a note added to errorMsg, and any other code fails with the rule's
     * "Message". Any exception is replaced by "MQL command failed".
     */
    public static boolean validateObjectMaturityBR(Context context, String objectId, int executionMode, String parentObjectId, StringBuilder errorMsg)
            throws Exception
    {
        boolean passed = true;
        String strUserId = context.getUser();
        String strRole = context.getRole();

        IKweBRServices brService = KweInterfacesServices.getBRServicesWithCacheForCtx(context);
        IKweValueFactory valueFactory = KweInterfacesServices.getKweValueFactory();
        IKweDictionary currentDico = KweInterfacesServices.getKweDictionary();

        try {
            String strOfStrDelim = "|";
            String mcNodeInfo = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4", true,
                    new String[] { objectId, "physicalid", "type", strOfStrDelim });
            // split takes a regex, so the pipe must be escaped. A bare "|" would match the empty
            // string and split between every character.
            String[] mcNodeInfoArray = mcNodeInfo.split("\\|");
            String mcNodeId = mcNodeInfoArray[0];
            String mcNodeType = mcNodeInfoArray[1];

            List<String> physicalIDS = new ArrayList<>();
            physicalIDS.add(mcNodeId);

            List<IKweInstance> lWCKweKernelObjectsInTransaction = convertIDsInLWCKweKernelObjectWrappers(context, physicalIDS);

            IKweInstance BREntityContext = brService.generateContext(context, mcNodeType, "ClassifyDeclassifyCheck",
                    strUserId, strRole, "", "");
            IKweType kweType = currentDico.findType(context, mcNodeType);
            int errorCode = 0;
            errorCode = brService.hasOpening(context, "ClassifyDeclassifyCheck", kweType, BREntityContext);
            // A negative code from hasOpening returns the initial true without running any
            // validation.
            if (errorCode < 0)
                return passed;

            // parentType receives the parent's name, which is the only value selected here, and
            // that name is what goes into ParentClassName.
            String parentNodeInfo = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", true, new String[] { parentObjectId, "name", strOfStrDelim });
            String[] parentNodeInfoArray = parentNodeInfo.split("\\|");
            String parentType = parentNodeInfoArray[0];

            BREntityContext.setValue(context, "ParentClassName", valueFactory.createString(context, parentType));

            errorCode = brService.executeValidationService(context, "ClassifyDeclassifyCheck",
                    lWCKweKernelObjectsInTransaction.get(0), BREntityContext);

            if (errorCode != 0 && errorCode != 1) {
                if (errorCode == -3 || errorCode == -2) {
                    errorMsg.append("There is no BL script or opening present hence allowing to classify/declassify");
                    return true;
                }

                passed = false;
                IKweValue value = BREntityContext.getValue(context, "Message");
                String strMessage = value.stringValue();

                // The rule message is added only when errorMsg is still empty, so text the caller
                // already put there is kept.
                if (errorMsg.toString().equalsIgnoreCase("")) {
                    errorMsg.append(strMessage);

                }
            }
        } catch (Exception e) {
            throw new Exception("MQL command failed");
        }
        return passed;
    }

    /**
     * Fetches a fixed set of selectables for all ids in one call and wraps each returned row in an
     * LWCKweKernelObjectWrapper, in the order the rows come back.
     */
    public static List<IKweInstance> convertIDsInLWCKweKernelObjectWrappers(Context context, List<String> physicalIds) throws Exception
    {
        List<IKweInstance> outputList = new ArrayList<IKweInstance>();
        int physicalIDListSize = physicalIds.size();
        String[] matrixIds = new String[physicalIDListSize];
        for (int i = 0; i < physicalIDListSize; i++) {
            matrixIds[i] = physicalIds.get(i);
        }
        StringList patternSelectList = new StringList();
        patternSelectList.add("physicalid");
        patternSelectList.add("logicalid");
        patternSelectList.add("majorid");
        patternSelectList.add("type");
        patternSelectList.add("name");
        patternSelectList.add("interface");
        patternSelectList.add("owner");
        patternSelectList.add("organization");
        patternSelectList.add("project");
        patternSelectList.add("originated");
        patternSelectList.add("modified");
        patternSelectList.add("reserved");
        patternSelectList.add("reservedby");
        patternSelectList.add("current");
        patternSelectList.add("policy");
        patternSelectList.add("description");
        patternSelectList.add("majorrevision");
        patternSelectList.add("locker");
        patternSelectList.add("ispublished");
        patternSelectList.add("isbestsofar");
        patternSelectList.add("locked");
        patternSelectList.add("policy");
        patternSelectList.add("minorrevision");
        patternSelectList.add("revision");
        patternSelectList.add("revindex");
        patternSelectList.add("cestamp");
        patternSelectList.add("updatestamp");
        patternSelectList.add("versionid");

        BusinessObjectWithSelectList selectedObjectList = null;

        try {
            selectedObjectList = BusinessObject.getSelectBusinessObjectData(context, matrixIds, patternSelectList);

            // A row count that differs from the input count fails the call, e.g. one id that
            // matches no object returns zero rows and throws.
            if (selectedObjectList.size() != physicalIDListSize) {
                throw new Exception("No of physical id not equal to objects returned");
            }

            for (int i = 0; i < selectedObjectList.size(); i++) {
                BusinessObjectWithSelect selectedObject = selectedObjectList.get(i);

                outputList.add((IKweInstance) (new LWCKweKernelObjectWrapper(context, selectedObject)));
            }

        } catch (Exception e) {
            throw e;
        }
        return outputList;
    }

}
