/*
 * Reads and writes the proposed and named effectivity expressions of business objects or
 * connections tied to a change, and keeps the named-effectivity usage connections in step. The
 * static batch methods take rows holding new expressions, re-read the stored values in one getInfo
 * call, and build one instance per row. Each instance validates the expression, updates its usage
 * links and writes the attribute only when the value differs. Writing named effectivity also
 * refreshes binary values and recomputes proposed effectivity for dependent connections.
 * createInitialNamedEffectivity copies current values into a new Named Effectivity inside one
 * transaction.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

/**
 ** This class handles proposed and named effectivity expressions
 ** of objects and relationships related to a Change.
 */
class ChangeConfiguredEntity extends ConfiguredEntity {

    /**
     * Id of the change whose Named Effectivity this entity is linked to; a null, empty or literal
     * "null" value makes updateNEUsage return without doing anything.
     */
    private String _changeId;
    
    /**
     ** Constructor
     ** @param  changeId :  Change Id
     ** @param  isObject :  true if it's object, false otherwise
     ** @param id :  object id or connection id
     */
    ChangeConfiguredEntity(Context context, String id, String changeId, boolean isObject) {
        super(context, id, isObject);
        _changeId = changeId;
    }

    
    /* *****************************************
     **
     ** PROPOSED EFFECTIVITY RELATED ATTRIBUTES
     **
     ** ***************************************/

    public static final String ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION =
        PropertyUtil.getSchemaProperty("attribute_EffectivityProposedExpression");
    /**
     * Serves both as the key of the requested value in caller rows and as the key of the stored
     * value in getInfo results, so both sides must use this same select.
     */
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION =
        "attribute[" + ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION + "]";

    /* *****************************************
     **
     ** NAMED EFFECTIVITY RELATED ATTRIBUTES
     **
     ** ***************************************/
    public static String RELATIONSHIP_NAMED_EFFECTIVITY =
        PropertyUtil.getSchemaProperty("relationship_NamedEffectivity");
    public static String SELECT_NAMED_EFFECTIVITY = "from[" + RELATIONSHIP_NAMED_EFFECTIVITY + "]";
    public static String RELATIONSHIP_NAMED_EFFECTIVITY_USAGE =
        PropertyUtil.getSchemaProperty("relationship_NamedEffectivityUsage");

    /**
     * Goes from a change through its Named Effectivity connection to that object's physical id;
     * updateNEUsage compares this id with the targets of existing usages.
     */
    public static String SELECT_NAMED_EFFECTIVITY_PHY_ID =
        "from[" + RELATIONSHIP_NAMED_EFFECTIVITY + "].to." + "physicalid";
    /**
     * Goes from a Named Effectivity object back to the id of the change connected to it;
     * setNamedEffectivity passes this id on for the refresh.
     */
    public static String SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY =
        "to[" + RELATIONSHIP_NAMED_EFFECTIVITY + "].from.id";
    /**
     * Ids of the connections whose usage relationships point to this object; it can hold several
     * values and is read back as a StringList.
     */
    public static String SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS =
        "to[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].fromrel.id"; 

    public static String TYPE_NAMED_EFFECTIVITY =
        PropertyUtil.getSchemaProperty("type_NamedEffectivity");
    public static String POLICY_NAMED_EFFECTIVITY =
        PropertyUtil.getSchemaProperty("policy_NamedEffectivity");


    /**
     ** Static method to get Proposed Effectivity according to whether it's
     ** object or not
     ** @param isObject : true if it's object, false otherwise
     ** @return StringList containing Proposed Effectivity for all
     */
    static StringList getProposedEffectivity(Context context, MapList objectList, boolean isObject)
        throws Exception {
        // Delegates to the shared getEffectivity reader, passing the proposed-expression select as
        // the attribute to read.
        return getEffectivity(context, objectList, isObject,
                              SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION);
    }


        
    /**
     ** Static method for setting Proposed Effectivity to objects
     ** @param objectList    : Object List
     ** @param changeId      : Change Id
     ** @param isObject      : true if it's object, false otherwise
     */
    static void setProposedEffectivity(Context context, MapList objectList, String changeId, boolean isObject)
        throws FrameworkException {
        String tmpId = "";
        String currentExpression = "";
        String proposedExpr = "";
        String objectSelect = "";
	// One slot per input row. The ids array and objectMap are filled in the same pass, so each
	// id's requested expression can be found again after the re-read; when an id appears twice,
	// only the last row's expression is kept.
	String[] ids = new String[objectList.size()];
        Iterator objectListItr = objectList.iterator();
        Map objectMap = new HashMap();
        String value = "";
        Map map = null;
        int i = 0;
        String currentID = "";
        String proposedExprSelect = "";

        proposedExprSelect =  SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION; 
        try {
            while (objectListItr.hasNext()) {
                map = (Map) objectListItr.next();
                if (isObject) {
                    currentID = (String) map.get("id");
                } else {
                    // Connections are keyed by id[connection] instead of id, and the same key is
                    // used as the select when re-reading below.
                    currentID = (String) map.get("id[connection]");
                }
                objectMap.put(currentID, (String) map.get(proposedExprSelect));
                ids[i++] = currentID;
            }
                
            StringList objectSelectStmts = new StringList(2);
            objectSelectStmts.addElement(proposedExprSelect);
            map = null;

            MapList objectInform = null;
            if (isObject) {
                objectSelectStmts.addElement("id");
                objectSelect = "id";
                // Re-reads the stored proposed expression for all ids in one call; each result is
                // matched back to its requested value by id, not by position.
                objectInform = DomainObject.getInfo(context, ids, objectSelectStmts);
            } else {
                objectSelectStmts.addElement("id[connection]");
                objectSelect = "id[connection]";
                objectInform = DomainRelationship.getInfo(context, ids, objectSelectStmts);
            }
                
            Iterator itr = objectInform.iterator();
            map = null;
                
            while (itr.hasNext()) {
                map = (Map) itr.next();

                tmpId = (String) map.get(objectSelect);
                currentExpression =
                    (String) map.get(proposedExprSelect);
                proposedExpr = (String)objectMap.get(tmpId);
                // A row is skipped only when both the stored and the requested expressions are
                // empty strings, so an entity that has and keeps no proposed effectivity gets no
                // usage link; a null on either side does not skip.
                if ((currentExpression != null && currentExpression.equals("")) && 
                        (proposedExpr != null && proposedExpr.equals("")))
                    continue;
		
                // Each row gets its own instance carrying the change id, so updateNEUsage links
                // that entity to the change's Named Effectivity.
                ChangeConfiguredEntity changeCE = new ChangeConfiguredEntity(context, tmpId, changeId, isObject);
                EffectivityExpression expr = new EffectivityExpression(context, proposedExpr);
                changeCE.setProposedEffectivity(context, expr, currentExpression);
            }
        } catch (Exception e) {
            // Any failure stops the batch and keeps only the message; no transaction is started
            // here, so rows handled earlier keep their writes.
            throw new FrameworkException(e.getMessage()); 
        }
    }


    /**
     ** set Proposed Effectivity Expression to object or relationship
     ** depending on whether this entity is an object or a relationship
     ** @param expr  :  Proposed Effectivity expression
     */
    private void setProposedEffectivity(Context context, EffectivityExpression expr, Object currentExpr)
        throws Exception {

        
        String i18NstringKey = "";
        // *****************************************************************
        //  -- VALIDATION RULE --
        // The effectivity types must match the expression.
	// *****************************************************************
        if (validateEffectivityTypes(context, expr) == false) {
            i18NstringKey = "Effectivity." +  "Error.MismatchEffectivityTypesAndExpression_bus";
            String address =i18nNow.getI18nString(i18NstringKey,
                                                  "EffectivityStringResource",
                                                  context.getSession().getLanguage());
            String OrgErrorMessage = address.toString();
            throw new FrameworkException(OrgErrorMessage);
        }



        String actualExpr = expr.getActualExpr(context);

        // The usage link is ensured even when the expression is unchanged, so an entity
        // resubmitted with the same value still gets connected to the change's Named Effectivity.
        updateNEUsage(context);


        // currentExpr is the value re-read from the database, so a null stored value never equals
        // the new string and is always overwritten.
        if (!actualExpr.equals(currentExpr)) {
            if (_isObject) {
                DomainObject obj = DomainObject.newInstance(context, _Id);
                obj.setAttributeValue(context,
                                      ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION,
                                      actualExpr);
            } else {
                DomainRelationship.setAttributeValue(context,
                                                     _Id,
                                                     ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION,
                                                     actualExpr);
            }
        }
    }

	
	
    /**
     ** Connects this entity to the Named Effectivity of the change,
     ** unless that usage already exists.
     */
    protected void updateNEUsage(Context context) throws FrameworkException {

	// Entities built without a change, as in setNamedEffectivity and
	// createInitialNamedEffectivity, have nothing to link to, so the method returns before any
	// query.
	if (_changeId == null || "null".equalsIgnoreCase(_changeId) ||
        "".equalsIgnoreCase(_changeId)) {
	    return;
	}
        
        String changeIdPhysicalId = "";
        // check whether usage relationships between change and NE exists or not.
        DomainObject chObj = DomainObject.newInstance(context, _changeId);
        // The physical id of the change's Named Effectivity is compared below with existing usage
        // targets and becomes the target of a new usage.
        changeIdPhysicalId = chObj.getInfo(context, SELECT_NAMED_EFFECTIVITY_PHY_ID);

        StringBuffer cmd = new StringBuffer(75);
        cmd.append("print connection ");
        cmd.append(" '");
        cmd.append(_Id);
        cmd.append("'");
        // Prints, for this connection, the physical ids of the usage targets followed by their
        // usage indexes, all on one line joined by '|'.
        cmd.append(" select frommid[").append(RELATIONSHIP_NAMED_EFFECTIVITY_USAGE).append(
            "].to.").append("physicalid");
        cmd.append(" frommid[").append(RELATIONSHIP_NAMED_EFFECTIVITY_USAGE).append(
            "].attribute[").append(ATTRIBUTE_EFFECTIVITY_USAGE_INDEX).append("] dump |");
        String str = MqlUtil.mqlCommand(context, cmd.toString());


        int index = -1;
        if (str != null && str.length() > 0) {
            StringTokenizer idTokenizer = new StringTokenizer(str, "|");
            int total = idTokenizer.countTokens();
            int i = 0;

            while(idTokenizer.hasMoreTokens()) {
                // The selects are dumped in order, so n usages give 2n tokens: first the n ids,
                // then the n indexes. For example, "A|B|0|3" gives a total of 4, so A and B are
                // compared with the change's id and then 0 and 3 leave index at 3.
                if (i < total / 2) { 
                    // the first half of the tokens are physical ids, the second half are indexes
                    String tmpStr = idTokenizer.nextToken(); 
                    i++;
                    if (changeIdPhysicalId.trim().equals(tmpStr.trim())) {
                        // A usage to this Named Effectivity already exists, so nothing is added;
                        // the comparison uses trimmed values on both sides.
                        return;
                    }
                }

                else {
                    String tmpIdx = idTokenizer.nextToken();
                    int iIdx = Integer.parseInt(tmpIdx.trim());
                    // Tracks the highest existing index, which stays -1 when the connection has no
                    // usages.
                    if (index < iIdx) {
                        index = iIdx;
                    }
                }
            }
        }

        // The new usage gets the next index: 0 when there were no usages, or 4 after the example
        // above.
        connectNamedEffectivityUsage(context, _Id, changeIdPhysicalId, index + 1);
    }


    /**
     ** Static method to set Named Effectivity of multiple ChangeActions
     */
    static void setNamedEffectivity(Context context, MapList changeActionList) throws FrameworkException {

        try {
            String neObj = "";
            int ind = 1;
            String tmpId = "";
            String namedEffExpr = "";
            String namedEffSelect = "";
            String objectSelect = "";
	    // Rows are change actions, always treated as business objects and keyed by id, and each
	    // carries its new named expression under the effectivity-expression select.
	    String[] ids = new String[changeActionList.size()];
            Iterator changeActionListItr = changeActionList.iterator();
            Map objectMap = new HashMap();
            String value = "";
            int i = 0;
            String currentID = "";
            Map map = null;
            namedEffExpr = SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;
     
            while (changeActionListItr.hasNext()) {
                map = (Map) changeActionListItr.next();
                currentID = (String) map.get("id");
                objectMap.put(currentID, (String) map.get(namedEffExpr));
                ids[i++] = currentID;
            }

            StringList objectSelectStmts = new StringList(4);
            objectSelectStmts.addElement(namedEffExpr);
            map = null;
            objectSelectStmts.addElement("id");
            // Also reads the owning change's id and the connections that use this object, so these
            // dependents can be refreshed after the write.
            objectSelectStmts.add(SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY);
            objectSelectStmts.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
            // Registers the usage select as multi-valued so getInfo returns it as a StringList,
            // which the cast further down relies on.
            DomainObject.MULTI_VALUE_LIST.add(ChangeConfiguredEntity.SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS); 
            objectSelect = "id";
            MapList objectInform = DomainObject.getInfo(context, ids, objectSelectStmts);
                
            Iterator itr = objectInform.iterator();
            map = null;
                
            while (itr.hasNext()) {
                map = (Map) itr.next();

                tmpId = (String) map.get(objectSelect);
                String proposedExpr = (String)objectMap.get(tmpId);

                // Built with a null change id, so updateNEUsage makes no link for the change
                // action itself.
                ChangeConfiguredEntity changeCE = new ChangeConfiguredEntity(context, tmpId, null, true);
                String currentExpression = "";

                currentExpression = (String) map.get(namedEffExpr);
		EffectivityExpression expr = new EffectivityExpression(context, proposedExpr);

                changeCE.setNamedEffectivity(context, expr, currentExpression);

            MapList relMapList = new MapList();
            // Reads from the map of the current row, so that change action's usage
            // connections are refreshed.
            StringList relIds = (StringList) map.get(ChangeConfiguredEntity.SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
            // Turns each dependent connection into a row keyed by id[connection], the same shape
            // of connection input that setProposedEffectivity reads.
            for (i = 0; relIds != null && i < relIds.size(); i++) {
                Map relMap = new HashMap();
                relMap.put("id[connection]", (String) relIds.get(i));
                relMapList.add(relMap);
            }

            // Proposed effectivity is recomputed only when dependents exist, and the change id
            // from the same row is set on the framework before the refresh.
            if (relMapList.size() > 0) {
                EffectivityFramework effFW = new EffectivityFramework();
                // The change id comes from the same row and is passed on to
                // refreshProposedEffectivity.
                String changeId = (String) map.get(SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY);
                effFW.setChangeId(changeId);
                effFW.refreshProposedEffectivity(context, relMapList);
            }
            }
        } catch (Exception e) {
            // Wraps any failure and keeps only its message; change actions handled before the
            // failure keep their new values.
            throw new FrameworkException(e.getMessage()); 
        }
    }


    /**
     **
     ** Set Named Effectivity Expression to object or relationship
     ** depending on whether this entity is an object or a relationship
     ** @param expr    :  Effectivity expression
     ** @param context :  Context
     */
    private void setNamedEffectivity(Context context, EffectivityExpression expr, Object currentExpr) 
	throws FrameworkException {


        String str = "";

        // Update usage relationship with NE
        str = updateUsage(context, expr);

        
        if (!str.equals(currentExpr)) {
            
            if (_isObject) {
                DomainObject obj = DomainObject.newInstance(context, _Id);
                obj.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_EXPRESSION, str);
            } else {
                DomainRelationship.setAttributeValue(context, _Id,
                                                     ATTRIBUTE_EFFECTIVITY_EXPRESSION, str);
            }

            // Binary values are recomputed only when the expression string changed, which keeps
            // them in step with the stored expression.
            setBinaryEffectivityValues(context, expr);
        }
    }


        

    /**
     **
     ** Connects a relationship to a Named Effectivity with a usage relationship,
     ** as the user agent.
     ** @param fromRelId          : connection id the usage starts from
     ** @param namedEffectivityId : Named Effectivity the usage goes to
     ** @param index              : usage index
     ** @throws FrameworkException
     */
    static void connectNamedEffectivityUsage(Context context, String fromRelId, String namedEffectivityId, int index)
        throws FrameworkException {


        StringBuffer createRelStr = new StringBuffer(75);
        // The usage is created as the user agent, and popContext in the finally block restores the
        // caller's context even when the command fails.
        ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),  "","");
        try {

        // usage
        createRelStr.delete(0, createRelStr.length());
        // Builds an add-connection command that starts the usage from a connection (fromrel), ends
        // it at the Named Effectivity and stores the given index in the usage-index attribute.
        createRelStr.append("add connection '").append(RELATIONSHIP_NAMED_EFFECTIVITY_USAGE);
        createRelStr.append("' fromrel '");
        createRelStr.append(fromRelId);
        createRelStr.append("' to ");
        createRelStr.append(namedEffectivityId);
        createRelStr.append(" '");
        createRelStr.append(ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
        createRelStr.append("' '");
        createRelStr.append(index);
        createRelStr.append("'");
        MqlUtil.mqlCommand(context, createRelStr.toString());
        } finally {
        ContextUtil.popContext(context);
        }
    }


    /**
     ** Create initial Named Effectivity
     */
    String createInitialNamedEffectivity(Context context) throws Exception {
        String namedEffResourceId = "";

        try {
            
            // All reads, the object creation, the attribute writes and the usage links run in one
            // transaction, and any exception aborts it so that no partial Named Effectivity
            // remains.
            ContextUtil.startTransaction(context, true);

            String relId = "";

            try {

                // **************************
                // read current effectivity values
                // *************************
		StringList objectSelectList = new StringList(4);


                objectSelectList.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
                objectSelectList.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
                objectSelectList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
		objectSelectList.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
		String ids[] = new String[1];
		// A one-element id array lets the same batch getInfo call serve either an object or a
		// connection; the values are then read from the first and only row.
		ids[0] = _Id;
                MapList valueList = null;
                if (_isObject) {
                    valueList = DomainObject.getInfo(context, ids, objectSelectList);
                } else {
                    valueList = DomainRelationship.getInfo(context, ids, objectSelectList);
                }

                String effExpr =
                    (String) ((Map) valueList.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);

		String binaryExpr =
                    (String) ((Map) valueList.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);

		String orderedCriteria =
                    (String) ((Map) valueList.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
		String varIndexes =
                    (String) ((Map) valueList.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);


                // ****************************
                // Create the Named Effectivity object
                // ****************************

                DomainObject namedEffResoObj = DomainObject.newInstance(context);
                // Name and revision are passed as null, and the new object is placed in the
                // session's vault.
                namedEffResoObj.createObject(context, TYPE_NAMED_EFFECTIVITY, 
                                             null,
			             	     null, 
                                             POLICY_NAMED_EFFECTIVITY, 
                                             context.getVault().getName());
                namedEffResourceId = namedEffResoObj.getObjectId(context);

		Map effMap = new HashMap();
		effMap.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION, effExpr);
                effMap.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, binaryExpr);
                effMap.put(ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, varIndexes);

                // Copies the expression, its binary form and the variable indexes; the ordered
                // criteria are not copied as an attribute but turned into usage relationships
                // below.
                namedEffResoObj.setAttributeValues(context, effMap);
		
		HashMap fakeAttrMapHolder = new HashMap();
                StringList orderedCriteriaIds = new StringList();
		// Ordered criteria are a comma-separated list of ids; an empty value gives an empty list,
		// while a null value throws, which aborts the transaction.
		StringTokenizer orderedCriteriaIdsTokenizer = new StringTokenizer(orderedCriteria, ",");
		while (orderedCriteriaIdsTokenizer.hasMoreTokens()) {
		    orderedCriteriaIds.add(orderedCriteriaIdsTokenizer.nextToken());
		}
		ChangeConfiguredEntity ce =
		    new ChangeConfiguredEntity(context, namedEffResourceId, null, true);
		// A second instance, bound to the new Named Effectivity, creates that object's usage
		// relationships to each criterion, and the attribute map it receives is empty.
		ce.createUsageRelationships(context, 
					       orderedCriteriaIds,
					       fakeAttrMapHolder);

                // ****************************
                // Connect this entity to the new Named Effectivity
                // ****************************

                connectNamedEffectivityUsage(context, _Id, namedEffResourceId, 0);

            } catch (Exception e) {
                throw e;
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            // The transaction is aborted and the error is rethrown to the caller.
            ContextUtil.abortTransaction(context);
            throw e;
        }
        // The new object's id is returned only after the commit succeeds.
        return namedEffResourceId;
    }
}
