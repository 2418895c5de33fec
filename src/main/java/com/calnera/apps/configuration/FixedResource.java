/*
 * Models a fixed resource rule: a quantity with a minimum, a maximum and a starting value that
 * selected features add to or take from, and a conflict when the running total leaves those
 * bounds. populateRuleExpressions reads the rule's incoming resource-usage relationships with one
 * MQL print and fills a map from relationship id to a signed per-unit amount. evaluate starts from
 * the initial quantity, walks the configured features, adds each matching amount times the ordered
 * quantity, and stops at the first feature that breaks a bound. execute makes a similar check over
 * ResourceUsage entries keyed by feature list id and keeps a localized message that
 * getCompleteRuleExpression returns. Static helpers create a rule under a context object, and
 * disconnect or delete rule connections, refusing both when any connection is marked inherited.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.AccessMask;
import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class FixedResource extends ProductLineCommon implements Rule {
    /**
     * Value returned by getRuleType; no code here changes it.
     */
    private String strRuleType = "FixedResourceRule";

    /**
     * Only the Map constructor assigns this field, and populateRuleExpressions, getExpressionIds,
     * getRuleId and equals all read it.
     */
    private String strRuleId = null;

    private String strRuleName = null;

    private String strOwner;

    /**
     * The three bounds stay 0.0 when the Map constructor finds no usable attribute text, so with
     * every default a total other than zero falls outside the range.
     */
    private double minimumQuantity = 0.0;

    private double maximumQuantity = 0.0;

    private double initialQuantity = 0.0;

    /**
     * Running total left by the last evaluate call; getErrorMessage compares it with the bounds,
     * so it is meaningful only after evaluate has run.
     */
    private double _currentUsage = 0.0;

    /**
     * ResourceUsage entries that execute sums and toString prints.
     */
    private List resourceUsage = new ArrayList();

    private List lstRuleEvaluationMembers;

    private String strErrorMessage = "";

    /**
     * Relationship id to signed per-unit usage, positive for "Increment" and negated for any other
     * operation; populateRuleExpressions fills it and evaluate reads it.
     */
    Map _resourceUsage = new HashMap();

    /**
     * The same application name is passed to the license check in createFixedResourceRule.
     */
    public String[] getLicenseReservedAPPS() {
        String[] strAppName = {"ENO_FTR_TP"};
        return strAppName;
    }

    /**
     * Relationship ids added and removed through the conflicting-option methods; evaluate hands
     * this list back under "Remove Conflict" when every feature passes.
     */
    private List _conflictingOptionsList = new StringList();

    public void setRuleOwner(String owner) {
        strOwner = owner;
    }

    @Override
    public String getRuleOwner() {
        return strOwner;
    }

    @Override
    public String getRuleType() {
        return strRuleType;
    }

    /**
     * Result of the last execute call; execute sets it back to true before checking.
     */
    private boolean bIsValid = true;

    public FixedResource() throws Exception {
        lstRuleEvaluationMembers = new ArrayList();
    }

    public FixedResource(String strRuleId) throws Exception {
        super(strRuleId);
        lstRuleEvaluationMembers = new ArrayList();

    }

    public FixedResource(BusinessObject businessObject) throws Exception {
        super(businessObject);
        lstRuleEvaluationMembers = new ArrayList();
    }

    public FixedResource(DecoratedOid decoratedOid) throws Exception {
        super(decoratedOid.getOID());
        lstRuleEvaluationMembers = new ArrayList();
    }

    /**
     * Reads "id", "name" and the three attribute selectables from a row of query results; text
     * that is null, empty or the literal "null" keeps the 0.0 default, and non-numeric text throws
     * NumberFormatException, so "10" becomes 10.0.
     */
    public FixedResource(Map infoMap) throws Exception {
        lstRuleEvaluationMembers = new ArrayList();
        strRuleId = (String) infoMap.get("id");
        strRuleName = (String) infoMap.get("name");
        String strMinimumQuantity = (String) infoMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_RESOURCE_MINIMUM + "]");
        String strMaximumQuantity = (String) infoMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_RESOURCE_MAXIMUM + "]");
        String strInitialQuantity = (String) infoMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_INITIAL_RESOURCE + "]");

        if (strMinimumQuantity != null && !strMinimumQuantity.equals("")
                && !strMinimumQuantity.equals("null")) {
            minimumQuantity = Double.parseDouble(strMinimumQuantity);
        }
        if (strMaximumQuantity != null && !strMaximumQuantity.equals("")
                && !strMaximumQuantity.equals("null")) {
            maximumQuantity = Double.parseDouble(strMaximumQuantity);
        }
        if (strInitialQuantity != null && !strInitialQuantity.equals("")
                && !strInitialQuantity.equals("null")) {
            initialQuantity = Double.parseDouble(strInitialQuantity);
        }

    }

    public List getRuleEvaluationMembersList() {
        return lstRuleEvaluationMembers;
    }

    /**
     * Uses _currentUsage from the last evaluate, testing the maximum before the minimum and
     * putting the usage and the broken bound in place of "num1" and "num2"; usage 12.0 with
     * maximum 10.0 gives "12.0" and "10.0". When the usage is within bounds it returns "" and also
     * stores "" as the message.
     */
    @Override
    public String getErrorMessage(Context context) throws FrameworkException {
        String strError = "";
        String locale = context.getSession().getLanguage();
        if (_currentUsage > maximumQuantity) {
            strError = EnoviaResourceBundle.getProperty(context, "Configuration",
                    "emxProduct.Message.PrdCfgConflictFixedresourceMaxErrorMessage", locale);
            strError = strError.replace("num1", Double.toString(_currentUsage));
            strError = strError.replace("num2", Double.toString(maximumQuantity));
        } else if (_currentUsage < minimumQuantity) {
            strError = EnoviaResourceBundle.getProperty(context, "Configuration",
                    "emxProduct.Message.PrdCfgConflictFixedresourceMinErrorMessage", locale);
            strError = strError.replace("num1", Double.toString(_currentUsage));
            strError = strError.replace("num2", Double.toString(minimumQuantity));

        }
        strErrorMessage = strError;
        return strError;
    }

    @Override
    public boolean isValid() {
        return bIsValid;
    }

    /**
     * selectionMap maps feature list ids to Double quantities. A value of another type throws
     * ClassCastException outside the try block.
     */
    public boolean execute(Context context, Map selectionMap) throws FrameworkException {
        // Each call starts valid, so a failure from an earlier call does not carry over.
        bIsValid = true;
        double resourceMonitor = 0.0;
        // Quantity used by the resource has to be added to the value of this
        // property -- resourceMonitor
        int psize = resourceUsage.size();
        // The sum starts at the initial quantity, not at zero.
        resourceMonitor = initialQuantity;
        for (int i = 0; i < psize; i++) {
            ResourceUsage processParam = (ResourceUsage) resourceUsage.get(i);
            // Entries whose feature list id is missing from the selection add nothing and are
            // marked unselected.
            if (selectionMap.containsKey(processParam.getFeatureListId())) {
                double qtyUsed = ((Double) selectionMap.get(processParam.getFeatureListId())).doubleValue();

                try {
                    // Whatever processResource returns for the selected quantity is added to the
                    // total; any exception it throws is rethrown as a FrameworkException.
                    resourceMonitor += processParam.processResource(qtyUsed);
                } catch (Exception err) {
                    err.printStackTrace();
                    throw new FrameworkException(err);
                }
            } else {
                processParam.setResourceSelected(false);
            }

        } // end of for
        try {
            // Both bounds are inclusive, so a total equal to the minimum or the maximum passes;
            // initial 5.0 plus contributions 3.0 and 4.0 gives 12.0, which fails against a maximum
            // of 10.0.
            if (resourceMonitor > maximumQuantity || resourceMonitor < minimumQuantity) {
                bIsValid = false;

                String strError = "";
                // The minimum message takes priority, and the two values passed fill the message's
                // arguments: the computed total first, then the bound it broke.
                if (resourceMonitor < minimumQuantity) {
                    String[] strArgs = new String[] { String.valueOf(resourceMonitor), String.valueOf(minimumQuantity) };
                    strError = MessageUtil.getMessage(context, null, "emxProduct.Error.ResourceMinLimitViolation", strArgs, null,
                            context.getLocale(), "emxConfigurationStringResource");
                } else if (resourceMonitor > maximumQuantity) {
                    String[] strArgs = new String[] { String.valueOf(resourceMonitor), String.valueOf(maximumQuantity) };
                    strError = MessageUtil.getMessage(context, null, "emxProduct.Error.ResourceMaxLimitViolation", strArgs, null,
                            context.getLocale(), "emxConfigurationStringResource");

                }
                // Kept for getCompleteRuleExpression and toString; this assignment happens only
                // when the total is out of bounds.
                strErrorMessage = strError;
            }            
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return bIsValid;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump of the bounds, the last validity flag and message, and every
        // ResourceUsage entry's own toString.
        StringBuffer fBuf = new StringBuffer();
        fBuf.append("\n-----------Fixed Resource--------------");
        fBuf.append("\n" + "minimumQuantity" + "-" + minimumQuantity);
        fBuf.append("\n" + "maximumQuantity" + "-" + maximumQuantity);
        fBuf.append("\n" + "initialQuantity" + "-" + initialQuantity);
        fBuf.append("\n" + "bIsValid" + bIsValid);
        fBuf.append("\n" + "strErrorMessage" + strErrorMessage);
        fBuf.append("\n\t" + "-----Resource Usage" + "---------");

        for (int cnt = 0; cnt < resourceUsage.size(); cnt++) {
            fBuf.append("\n\t" + ((ResourceUsage) resourceUsage.get(cnt)).toString());

        }
        fBuf.append("\n\t" + "-----Resource Usage" + "---------");
        fBuf.append("\n-----------Fixed Resource--------------");
        return fBuf.toString();
    }

    @Override
    public void populateRuleExpressions(Context context) throws Exception {

            // The rule object is opened from strRuleId, so this field must already be set.
            DomainObject ruleObj = new DomainObject(strRuleId);

            // The owner is read from the database on every call and replaces any value given to
            // setRuleOwner.
            strOwner = ruleObj.getInfo(context, "owner");
            setRuleOwner(strOwner);

            // One print with a dump separator returns all selected values on a single line joined
            // by "|", which the tokenizer below splits apart.
            String getToInfo = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 $4 dump $5", new String[] {
                strRuleId,
                "to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].fromrel.id",
                "to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].attribute["
                         + ConfigurationConstants.ATTRIBUTE_RESOURCE_OPERATION + "]",
                "to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].attribute["
                         + ConfigurationConstants.ATTRIBUTE_RESOURCE_USAGE + "]", "|" });

            StringTokenizer strTokenizer = new StringTokenizer(getToInfo, "|");

            // The dump lists all relationship ids, then all operations, then all usage values
            int tokenVal = strTokenizer.countTokens();
            int cnt = 0;
            Vector v1 = new Vector();
            Vector v2 = new Vector();
            Vector v3 = new Vector();
            while (strTokenizer.hasMoreTokens()) {
                String strTemp = strTokenizer.nextToken();
                // Tokens are split into three equal parts by position, which assumes the count
                // divides by three; with 6 tokens, tokens 0 and 1 are ids, 2 and 3 operations, 4
                // and 5 usage values.
                if (cnt < tokenVal / 3)
                    v1.add(strTemp);
                else if (cnt < 2 * tokenVal / 3)
                    v2.add(strTemp);
                else
                    v3.add(strTemp);
                cnt++;
            }

            // The id list sets the loop length, and the operation and value at the same index
            // belong to that id.
            for (int i = 0; i < v1.size(); i++) {
                String usageId = (String) v1.elementAt(i);
                String usageOperation = (String) v2.elementAt(i);
                // A usage value that is not numeric throws NumberFormatException out of this
                // method.
                double usageValue = Double.parseDouble((String) v3.elementAt(i));
                // The comparison is exact and case-sensitive; any other operation text is treated
                // as consumption, so usage 2 with "Decrement" is stored as -2.0.
                if (usageOperation.equals("Increment")) {
                    _resourceUsage.put(usageId, usageValue);
                } else {
                    _resourceUsage.put(usageId, -1 * usageValue);
                }

            }

    }

    @Override
    public Vector getExpressionIds(Context context) throws FrameworkException {

        // Same MQL print as populateRuleExpressions but selecting only the relationship ids; an
        // empty result gives an empty Vector.
        String getToInfo = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] {
                strRuleId,
                "to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].fromrel.id",
                "|" });

        StringTokenizer strTokenizer = new StringTokenizer(getToInfo, "|");
        Vector lstExpressionIds = new Vector();
        while (strTokenizer.hasMoreTokens()) {
            lstExpressionIds.add(strTokenizer.nextToken());
        }
        return lstExpressionIds;
    }

    @Override
    public String getRuleName() {
        return strRuleName;
    }

    @Override
    public Map evaluate(Context context, Vector vFeatures, ProductConfiguration prodCfg) throws MatrixException {
        Map vResult = new HashMap();

        // The total restarts at the initial quantity on every call instead of building on the last
        // evaluation.
        _currentUsage = initialQuantity;

        for (int i = 0; i < vFeatures.size(); i++) {
            IProductConfigurationFeature obj = (IProductConfigurationFeature) vFeatures.elementAt(i);
            Double dValue = new Double(0);
            if (obj != null) {

                // Looked up by the feature's relationship id; features with no entry in the usage
                // map, and null entries in the vector, add nothing.
                dValue = (Double) _resourceUsage.get(obj.getRelId());
                if (dValue != null) {

                    // Per-unit usage is scaled by the ordered quantity: initial 10.0, usage -2.0
                    // and quantity 3 give 4.0.
                    _currentUsage = _currentUsage + dValue.doubleValue() * obj.getOrderedQuantity();

                    // Bounds are checked after every feature, so a total that leaves the range
                    // partway through fails even if later features would bring it back.
                    if (minimumQuantity > _currentUsage || _currentUsage > maximumQuantity) {
                        StringList sList = new StringList();
                        sList.add(obj.getRelId());
                        // The conflict names only the feature whose addition broke a bound, and
                        // the method returns at once without looking at the rest.
                        vResult.put("Conflict", sList);

                        vResult.put("IsValid", false);
                        return vResult;
                    }

                }
            }
        }

        // Reaching here means every step stayed within the bounds.
        vResult.put("Remove Conflict", _conflictingOptionsList);
        vResult.put("IsValid", true);
        return vResult;

    }

    @Override
    public void addConflictingOption(String relId) {
        _conflictingOptionsList.add(relId);
    }

    @Override
    public void removeConflictingOption(String relId) {
        // List.remove removes only the first matching entry if the same id was added more than
        // once.
        _conflictingOptionsList.remove(relId);
    }

    @Override
    public String getRuleId() {
        return strRuleId;
    }

    /***************************************************************************
     * This method create new Fixed Resource Rule.
     * 
     * @param context
     *            : User's context
     * @param requestMap
     *            : values for context id, resource limits and comments
     * @returns String id of the new rule
     * @throws FrameworkException
     */
    public String createFixedResourceRule(Context context, String strName, String strRev, String strPolicy, String strVault,
            String strType, String strDescription, String objectId, Map requestMap) throws FrameworkException {

        /*
         * Check For the License
         */
        try {
            // The license is checked before any transaction starts, so a missing license leaves
            // nothing to roll back.
            FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_FTR_TP" });
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        try {
            // Getting the values from Request Map
            String strPartId = (String) requestMap.get("strContextId");
            // Limits are stored as the request's strings without parsing; the Map constructor
            // parses them when the rule is loaded again.
            String strMinimumResource = (String) requestMap.get("strMinimumResource");
            String strMaximumResource = (String) requestMap.get("strMaximumResource");
            String strInitialResource = (String) requestMap.get("strInitialResource");
            String strComment = (String) requestMap.get("strComments");

            // Adding Attributes
            HashMap attributesMap = new HashMap(4);
            attributesMap.put(ConfigurationConstants.ATTRIBUTE_RESOURCE_MINIMUM, strMinimumResource);
            attributesMap.put(ConfigurationConstants.ATTRIBUTE_RESOURCE_MAXIMUM, strMaximumResource);
            attributesMap.put(ConfigurationConstants.ATTRIBUTE_INITIAL_RESOURCE, strInitialResource);
            attributesMap.put(ConfigurationConstants.ATTRIBUTE_COMMENT, strComment);

            // Starting the Transaction.
            ContextUtil.startTransaction(context, true);
            // Calling ProductLineCommon#create to create Fixed Resource Rule.
            String strObjectId = this.create(context, strName, strRev, strPolicy, objectId, strVault, strType, attributesMap,
                    strDescription, strPartId, ConfigurationConstants.RELATIONSHIP_RESOURCE_LIMIT, true);
            // Commit follows a successful create; any failure in the try block, including reading
            // the request map, lands in the abort below.
            ContextUtil.commitTransaction(context);
            return strObjectId;
        } catch (Exception e) {
            // Rolls back the transaction before the cause is rethrown wrapped.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /***************************************************************************
     * This method disconnects Fixed Resource Rules and clears the inherited
     * flag on the copies of the rules connected below the context object.
     * 
     * @param context
     *            : User's context
     * @param strResourceId
     *            : id of the context object
     * @param connIds
     *            : connection ids of the rules
     * @returns true when the rules are disconnected
     * @throws FrameworkException
     */
    public static boolean disconnect(Context context, String strResourceId, StringList connIds) throws FrameworkException {
        try {
            // Every connection is checked before anything is changed, so a single inherited
            // connection blocks the whole call; that exception is caught below and wrapped again.
            boolean isIheritedRule = isInheritedRule(context, connIds);

            // The to side of each resource-limit connection is the rule object, used later to find
            // copies of the same rule under child objects.
            MapList mlToId = DomainRelationship.getInfo(context, (String[]) connIds.toArray(new String[connIds.size()]),
                    new StringList("to.id"));

            if (isIheritedRule) {
                String strMsg = EnoviaResourceBundle.getProperty(context, "Configuration",
                        "emxProduct.Alert.InhertitedRule_Removed", context.getSession().getLanguage());
                throw new FrameworkException(strMsg);
            } else {
                for (int i = 0; i < mlToId.size(); i++) {
                    StringList slPairs = new StringList(10);

                    String relName = ConfigurationConstants.RELATIONSHIP_RESOURCE_LIMIT;
                    String objectType = ConfigurationConstants.TYPE_FIXED_RESOURCE;
                    String strToId = ((Map) mlToId.get(i)).get("to.id").toString();
                    // The context object and its type are looked up again on each pass; they do
                    // not depend on i.
                    DomainObject domObj = new DomainObject(strResourceId);
                    String type = domObj.getInfo(context, "type");

                    BusinessType bustype = new BusinessType(type, new Vault(""));
                    // Climbs to the top of the type tree, always taking the first parent: type C
                    // under B under A, where A has no parents, leaves strRootParent as A.
                    String strRootParent = bustype.getParent(context);

                    StringList sParentTypes = bustype.getParents(context);
                    while (sParentTypes.size() != 0) {
                        strRootParent = (String) sParentTypes.get(0);
                        bustype = new BusinessType(strRootParent, new Vault(""));
                        sParentTypes = bustype.getParents(context);
                    }

                    String typePattern = "";
                    String relPattern = "";

                    // Picks the child type and relationship to search below the context object:
                    // product lines look at models and sub product lines, models at products, and
                    // types whose root is Products at product versions; other types add no pairs
                    // and nothing is cleared.
                    if (type.equals(ConfigurationConstants.TYPE_PRODUCT_LINE)) {
                        slPairs.addElement(ConfigurationConstants.TYPE_MODEL + ","
                                           + ConfigurationConstants.RELATIONSHIP_PRODUCTLINE_MODELS);
                        slPairs.addElement(ConfigurationConstants.TYPE_PRODUCT_LINE + ","
                                           + ConfigurationConstants.RELATIONSHIP_SUB_PRODUCT_LINES);
                    } else if (type.equals(ConfigurationConstants.TYPE_MODEL)) {
                        slPairs.addElement(ConfigurationConstants.TYPE_PRODUCTS + ","
                                           + ConfigurationConstants.RELATIONSHIP_PRODUCTS);
                    } else if (strRootParent.equals(ConfigurationConstants.TYPE_PRODUCTS)) {
                        slPairs.addElement(ConfigurationConstants.TYPE_PRODUCTS + ","
                                           + ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
                    }

                    StringList objSelect = new StringList("id");
                    StringList relSelect = new StringList("id[connection]");

                    for (int j = 0; j < slPairs.size(); j++) {
                        String sTemp = (String) slPairs.get(j);
                        // Each pair is "type,relationship", split on the comma and trimmed.
                        StringTokenizer stN = new StringTokenizer(sTemp, ",");

                        String next = stN.nextToken().trim();
                        String nexttype = next;
                        next = stN.nextToken().trim();

                        short recLevel = (short) 1;
                        // Searches one level in the from direction, returning each child's id and
                        // the connecting relationship's id.
                        MapList relatedObjList = domObj.getRelatedObjects(context, next, // relationship
                                                                                                // pattern
                                nexttype, // object pattern
                                objSelect, // object selectables
                                relSelect, // relationship selectables
                                false, // to direction
                                true, // from direction
                                recLevel, // recursion level
                                "", // object where clause
                                "", // relationship where clause
                                0); // limit set 0 for all objects

                        for (int inner = 0; inner < relatedObjList.size(); inner++) {
                            Hashtable objHashList = (Hashtable) relatedObjList.get(inner);
                            String strContextId = (String) objHashList.get("id");

                            DomainObject partObj = new DomainObject(strContextId);

                            // Looks for fixed resource rules connected by resource limit from each
                            // child, filtered to the same rule object as the connection being
                            // removed.
                            MapList relatedObjList1 = partObj.getRelatedObjects(context, relName, // relationship
                                    objectType, // object pattern
                                    objSelect, // object selectables
                                    relSelect, // relationship selectables
                                    false, // to direction
                                    true, // from direction
                                    recLevel, // recursion level
                                    "relationship[" + relName + "].to.id" + "==\"" + strToId + "\"", // object
                                                                                                     // where
                                    // clause
                                    "", // relationship where clause
                                    0); // limit set 0 for all objects

                            for (int innerFlag = 0; innerFlag < relatedObjList1.size(); innerFlag++) {
                                Hashtable objHashList1 = (Hashtable) relatedObjList1.get(innerFlag);
                                String strrelId = (String) objHashList1.get("id[connection]");

                                // The Inherited attribute on that child's connection is set to
                                // "False" and the relationship is closed with its changes kept.
                                DomainRelationship relObj = new DomainRelationship(strrelId);
                                relObj.openRelationship(context);
                                relObj.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_INHERITED,
                                        "False");
                                relObj.closeRelationship(context, true);

                            }
                        }
                    }
                }
                // All given connections are disconnected in one call, after the inherited flags
                // below have been cleared.
                DomainRelationship.disconnect(context, (String[]) connIds.toArray(new String[connIds.size()]));
            }
            return true;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    public static boolean delete(Context context, StringList connIds) throws FrameworkException {
        try {
            // As in disconnect, one inherited connection refuses the whole request before anything
            // is deleted.
            boolean isInheritedRule = isInheritedRule(context, connIds);

            ProductLineCommon plc = new ProductLineCommon();

            String[] connids = new String[connIds.size()];
            String[] tids = new String[connIds.size()];

            MapList mlTids = DomainRelationship.getInfo(context, (String[]) connIds.toArray(connids), new StringList("to.id"));

            if (isInheritedRule) {
                String strMsg = EnoviaResourceBundle.getProperty(context, "Configuration",
                        "emxProduct.Alert.InhertitedRule_Delete", context.getSession().getLanguage());
                throw new FrameworkException(strMsg);
            } else {
                // tids is filled in the order getInfo returns its rows, one rule object id per
                // connection.
                for (int i = 0; i < mlTids.size(); i++) {
                    tids[i] = (((Map) mlTids.get(i)).get("to.id")).toString();

                }

                // Delete access is checked for every rule object before any deletion, so one
                // object without access stops the call with nothing deleted.
                for (int i = 0; i < tids.length; i++) {
                    DomainObject domObj = new DomainObject(tids[i]);
                    AccessMask accessMask = domObj.getAccessMask(context);
                    if (!accessMask.hasDeleteAccess()) {
                        String strMsg = EnoviaResourceBundle.getProperty(context, "Configuration",
                                "emxProduct.Alert.InvalidDeleteRule", context.getSession().getLanguage());
                        throw new FrameworkException(strMsg);
                    }
                }

                // Removes the rule objects themselves, not just their connections, and returns the
                // result of deleteObjects.
                boolean result = plc.deleteObjects(context, tids, true);
                return result;
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns true at the first connection whose Inherited attribute is exactly "True"; an empty
     * list returns false.
     */
    private static boolean isInheritedRule(Context context, StringList connIds) throws FrameworkException {
        boolean isIheritedRule = false;
        for (int i = 0; i < connIds.size(); i++) {

            DomainRelationship domRel = new DomainRelationship(connIds.get(i).toString());
            String strInherit = domRel.getAttributeValue(context, ConfigurationConstants.ATTRIBUTE_INHERITED);

            if (strInherit.equals("True")) {
                isIheritedRule = true;
                break;
            }
        }
        return isIheritedRule;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.configuration.Rule#getCompleteRuleExpression(Context)
     */
    @Override
    public String getCompleteRuleExpression(Context ctx) throws FrameworkException {

        // Gives back the message last stored by execute or getErrorMessage, or "" if neither has
        // stored one.
        return strErrorMessage;
    }

    @Override
    public boolean isExclusionRule(Context context) throws FrameworkException {
        // A fixed resource rule is never treated as an exclusion rule, and the expression getters
        // below all return "".
        return false;
    }

    @Override
    public String getAutoSelectionMessage(Context context) {
        return "";
    }

    @Override
    public String getLeftExpression() throws FrameworkException {
        return "";
    }

    @Override
    public String getRightExpression() throws FrameworkException {
        return "";
    }

    @Override
    public String getOperator() throws FrameworkException {
        return "";
    }

    @Override
    public boolean equals(Object object) {
        // Any Rule implementation with the same rule id counts as equal, whatever its class.
        if (object == null || !(object instanceof Rule)) {
            return false;
        }
        return this.getRuleId().equals(((Rule) object).getRuleId());
    }

}
