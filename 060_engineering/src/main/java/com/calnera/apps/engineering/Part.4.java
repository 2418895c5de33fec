package com.calnera.apps.engineering;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.common.util.SubscriptionUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Both list fields are overwritten by getSpareParts and getObjects, so they hold the result of the
 * last such call on this instance.
 */
public class Part extends DomainObject implements DocumentHolder, IOtbParameter {
    private MapList _sparePartList = null;
    private MapList _ECRList = null;

    /**
     * Get the unique EBOM parts of this part whose name and revision match
     * the given patterns and whose type is the given type or derived from it.
     * @param type - the type the parts must be of or derive from
     * @param name - name pattern
     * @param rev - revision pattern
     * @param pList - a list of attributes to retrieve from database
     * @param displayExtColumns - whether extended columns are returned
     * @return MapList containing the matching parts.
     * @exception FrameworkException if operation fails.
     */
    public MapList getSparePartChoices(Context context,
                                   String type,
                                   String name,
                                   String rev,
                                   StringList pList,
                                   boolean displayExtColumns)
        throws FrameworkException {
        MapList modifiedList = null;
        try {
            // Opened with false here, unlike the methods below that write, which pass true.
            ContextUtil.startTransaction(context, false);
            boolean type_Found=false;
            boolean name_Found=false;
            boolean rev_Found=false;

            // The filter below reads type, name and revision from each map, so these selects are
            // added when absent. A caller's non-null list is extended in place and keeps the added
            // entries.
            if ( pList != null ) {
                Enumeration es = pList.elements();
                while ( es.hasMoreElements() ) {
                    String value = (String )es.nextElement();
                    if ( value == null )
                        continue;
                    if ( SELECT_TYPE.equals(value) )
                        type_Found = true;
                    else if ( SELECT_NAME.equals(value) )
                        name_Found = true;
                    else if ( "rev".equals(value) )
                        rev_Found = true;
                }
            } else {
                pList = new StringList(3);
            }

            if ( type_Found == false )
                pList.addElement( SELECT_TYPE );
            if ( name_Found == false )
                pList.addElement( SELECT_NAME );
            if ( rev_Found == false )
                pList.addElement( "rev" );

            StringList busSelects = new StringList();

            MapList objectList = null;
            try {
                objectList = getEBOMs( context,
                                    pList,
                                    busSelects,
                                    false,
                                    (short)0,
                                    displayExtColumns );
            } catch (Exception se) {
                throw new FrameworkException(se);
            }

            // A null expansion commits and returns null rather than an empty list. Callers must
            // handle both.
            if ( objectList == null ) {
                ContextUtil.commitTransaction(context);
                return null;
            }

            Pattern namePattern = new Pattern(name);
            Pattern revPattern = new Pattern(rev);
            Hashtable uniqueHash = new Hashtable();
            String query = "";
            // Get the derivative types
            Vector derivedTypes = new Vector();
            // The requested type is listed first, so exact matches pass even when the type has no
            // derivatives.
            derivedTypes.addElement(type);
            // The type print runs only when there are parts to filter. With an empty expansion,
            // the result is an empty list.
            if ( objectList.size() > 0 ) {
                try {
                   query = MqlUtil.mqlCommand(context,
                                           "Print type $1 select $2 dump $3",
                                           new String[] {
                       type,
                       "derivative",
                       "|"
                   });
                } catch (MatrixException me) {
                   throw new FrameworkException(me);
                }

                // The dump output is split on "|" and each name is trimmed before matching. Empty
                // output adds nothing.
                StringTokenizer derivatives = new StringTokenizer(query,"|");
                while ( derivatives.hasMoreTokens() ) {
                    String dType = derivatives.nextToken();
                    derivedTypes.addElement( dType.trim() );
                }
            }

            for (int i = 0; i < objectList.size(); i++) {
                Map temp = (Map)objectList.get(i);

                String tobjType = (String)temp.get(SELECT_TYPE);
                String tobjPart = (String)temp.get(SELECT_NAME);
                String tobjRev = (String)temp.get(SELECT_REVISION);

                if ( namePattern.match(tobjPart) &&
                     revPattern.match(tobjRev) ) {

                    // Check that type is equal to or derived from this type
                    if ( derivedTypes.contains(tobjType) ) {
                        // The key joins type, name and revision with "_", e.g. "Part", "P-100",
                        // "A" gives "Part_P-100_A". The first map seen for a key is kept, so a
                        // part reached at several EBOM depths appears once.
                        String key = tobjType + "_" + tobjPart + "_" + tobjRev;
                        if ( uniqueHash.get(key) == null ) {
                            // The depth entry is dropped from the kept map because the same part
                            // may have been reached at several depths.
                            temp.remove("level");
                            uniqueHash.put(key, temp);
                        }
                    }
                }
            }

            // Result order follows Hashtable enumeration, not the order of the EBOM expansion.
            modifiedList = new MapList(uniqueHash.size());
            for (Enumeration e = uniqueHash.elements(); e.hasMoreElements();) {
                modifiedList.add((Map)e.nextElement());
            }
            ContextUtil.commitTransaction(context);
            return modifiedList;
        } catch (Exception exp) {
           // Every failure, including a FrameworkException raised above, aborts the transaction
           // and is wrapped again.
           ContextUtil.abortTransaction(context);
           throw new FrameworkException(exp);
        }
    }

    /**
     * Returns the list of spare parts connected to this part.
     * @param pList - A list of attributes to retrieve from the database.
     * @param lList - A list of relationship selects.
     * @param displayExtColumns a boolean which return extended columns
     * @throws FrameworkException if operation fails.
     */
    public MapList getSpareParts(Context context,
                                 StringList pList,
                                 StringList lList,
                                 boolean displayExtColumns) throws FrameworkException {

        String relName = RELATIONSHIP_SPARE_PART;
        // "*" places no restriction on the spare part's type.
        String objType = "*";
        ContextUtil.startTransaction(context, true);
        try {
            // The result is stored in the instance field and returned from it.
            _sparePartList =
                FrameworkUtil.toMapList(getExpansionIterator( context,
                                                              relName,
                                                              objType,
                                                              pList,
                                                              lList,
                                                              false,
                                                              true,
                                                              (short)1,
                                                              null,
                                                              null,
                                                              (short)0,
                                                              false,
                                                              false,
                                                              (short)0,
                                                              displayExtColumns),
                                        (short)0, null,
                                        null, null, null);
        } catch (FrameworkException fe) {
            // Errors are printed, not thrown. The method then goes on to commit and returns the
            // field's previous value, which is null on the first call.
            ContextUtil.abortTransaction(context);
            fe.printStackTrace();
        } catch (MatrixException me) {
            ContextUtil.abortTransaction(context);
            me.printStackTrace();
        }

        ContextUtil.commitTransaction(context);
        return _sparePartList;

    }

    /**
     * Allows the addition of a single spare part
     * @param childId Identifies the spare part to be added.
     * @param quantity Quantity to assign the new spare part
     * @param strStartEffectivityDate Start effectivity date for spare part
     * @param strEndEffectivityDate End effectivity date for spare part
     * @throws FrameworkException if operation fails
     * @throws Exception if operation fails
     */
    public void addSparePart(Context context,
                             String childId,
                             String quantity,
                             String strStartEffectivityDate,
                             String strEndEffectivityDate)
        throws FrameworkException, Exception {

        RelationshipType sparePartType = null;
        Relationship newSparePartRel = null;
        BusinessObject childObject = null;
        AttributeList finalAttributeList=null;

        try {
            ContextUtil.startTransaction(context, true);
            childObject = new BusinessObject(childId);

            // open this part and its child
            this.open(context);

            childObject.open(context);

            // do the relationship
            sparePartType = new RelationshipType(RELATIONSHIP_SPARE_PART);
            newSparePartRel = connect(context, sparePartType, true, childObject);

            // open the relationship
            newSparePartRel.open(context);

            finalAttributeList = new AttributeList();

            // get the attributes of the new relationship
            AttributeList newAttributeList = newSparePartRel.getAttributes(context);
            AttributeItr newAttributeItr = new AttributeItr(newAttributeList);

            // set up names for symbolic name access later
            String quantityAttributeName = ATTRIBUTE_QUANTITY;
            String startEffAttributeName = ATTRIBUTE_START_EFFECTIVITY;
            String endEffAttributeName = ATTRIBUTE_END_EFFECTIVITY;

            // Every attribute of the new relationship goes into the list, changed or not. The
            // three matching ones take the given values as passed.
            while (newAttributeItr.next()) {
                Attribute thisAttr = newAttributeItr.obj();
                if (thisAttr.getName().equals(quantityAttributeName)) {
                    thisAttr.setValue(quantity);
                }
                if (thisAttr.getName().equals(startEffAttributeName)) {
                    thisAttr.setValue(strStartEffectivityDate);
                }
                if (thisAttr.getName().equals(endEffAttributeName)) {
                    thisAttr.setValue(strEndEffectivityDate);
                }
                finalAttributeList.addElement(thisAttr);
            }

            // set all the attributes
            newSparePartRel.setAttributes(context, finalAttributeList);

            // commit the changes
            newSparePartRel.update(context);

            // close relationship type
            sparePartType.close(context);

            // close this part and child
            this.close(context);
            childObject.close(context);

            ContextUtil.commitTransaction(context);

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);

        } finally {
            // After a normal run the child is already closed, so this block only runs when a
            // failure left it open.
            if ((childObject != null) && childObject.isOpen()) {
                sparePartType.close(context);
                // be sure to close this part and child
                this.close(context);
                childObject.close(context);
            }
        }
    }

    /**
     * Allows editing of a single spare part's attribute values
     * @param strRelID The relationship ID of the spare part.
     * @param strQuantity Quantity to assign the spare part
     * @param strStartEffectivityDate Start effectivity date for child
     * @param strEndEffectivityDate End effectivity date for child
     * @throws FrameworkException if operation fails
     * @throws Exception if operation fails
     */
    public void editSparePart(Context context,
                              String strRelID,
                              String strQuantity,
                              String strStartEffectivityDate,
                              String strEndEffectivityDate)
        throws FrameworkException, Exception {

        Relationship sparePartRel = null;

        try {
            ContextUtil.startTransaction(context, true);

            sparePartRel = new Relationship(strRelID);
            sparePartRel.open(context);

            // Only the attributes with a non-null value are updated

            AttributeList specifiedAttributeList = new AttributeList();
            AttributeList relAttributeList = sparePartRel.getAttributes(context);
            AttributeItr relAttributeItr = new AttributeItr(relAttributeList);

            // set up names for symbolic name access later
            String quantityAttributeName = ATTRIBUTE_QUANTITY;
            String startEffAttributeName = ATTRIBUTE_START_EFFECTIVITY;
            String endEffAttributeName = ATTRIBUTE_END_EFFECTIVITY;

            // Only non-null arguments are written, so null keeps the stored value. An empty string
            // is still written.
            while (relAttributeItr.next()) {
                Attribute thisAttr = relAttributeItr.obj();
                if (strQuantity != null && thisAttr.getName().equals(quantityAttributeName)) {
                    thisAttr.setValue(strQuantity);
                    specifiedAttributeList.addElement(thisAttr);
                }
                if (strStartEffectivityDate != null && thisAttr.getName().equals(startEffAttributeName)) {
                    thisAttr.setValue(strStartEffectivityDate);
                    specifiedAttributeList.addElement(thisAttr);
                }
                if (strEndEffectivityDate != null && thisAttr.getName().equals(endEffAttributeName)) {
                    thisAttr.setValue(strEndEffectivityDate);
                    specifiedAttributeList.addElement(thisAttr);
                }
            }

            // set all the attributes
            sparePartRel.setAttributes(context, specifiedAttributeList);

            // commit the changes
            sparePartRel.update(context);

            sparePartRel.close(context);

            ContextUtil.commitTransaction(context);

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);

        } finally {
            // be sure to close this relationship
            if ((sparePartRel != null) && sparePartRel.isOpen()) {
                sparePartRel.close(context);
            }
        }
    }

    /**
     * Revises this part into the given policy, revision and vault, carrying
     * over its subscriptions to the new revision.
     */
    public String triggerPolicyDevelopmentPartStateReviewPromoteAction(Context context,
                                                                       String policyName,
                                                                       String revision,
                                                                       String targetVault)
        throws FrameworkException {
        DomainObject newObj = null;

        try {
        	
            ContextUtil.startTransaction(context, true);
            // A null or empty vault falls back to the default vault.
            if (targetVault == null || targetVault.equals("")) {
                targetVault = getDefaultVault(context, null);
            }
            // Make sure there is a policy to target
            if (policyName == null || policyName.equals("")) {
                // If a policy is not specified, default to Production
                policyName = POLICY_PRODUCTION;
            }
            // Next, make sure there is a revision
            if (revision == null || revision.equals("")) {
                // A policy with no sequence leaves the revision as it was passed, null or empty,
                // when revisePart is called.
                Policy policy = new Policy(policyName);
                policy.open(context);
                if (policy.hasSequence()) {
                    revision = policy.getFirstInSequence();
                }
            }

            // The id is read before revising, so the subscriptions copied below come from this
            // revision.
            String id = getId(context);
            // The license check runs before the revise, so a failed check aborts before any new
            // revision exists.
            ComponentsUtil.checkLicenseReserved(context,new String[] {"ENO_PRT_TP"});

            // Seems like everything is good; revise the part
            newObj = revisePart(context, revision, targetVault);

            String newId = newObj.getId(context);

            // Role Based Subscriptions
            StringList roleBasedSubscriptionEntries =
                SubscriptionUtil.getSubscribersListByObject(context,
                                                            id,
                                                            "Part moved to Production",
                                                            false,
                                                            "object");
            int idx1 =  roleBasedSubscriptionEntries.size();
            String subIds[] = null;
            if (roleBasedSubscriptionEntries != null && idx1 > 0) {
                subIds = new String[idx1];
                for (int i=0;i<idx1;i++) {
                    String subEntry = (((String)roleBasedSubscriptionEntries.get(i))).toString();
                    // Each entry is cut at its first '|', and the text before it is used as a
                    // person name. An entry without '|' throws, and the whole revise is aborted.
                    subEntry = subEntry.substring(0,subEntry.indexOf('|'));
                    // The person is looked up with revision "-" in the vault named by this
                    // symbolic property.
                    subIds[i] = new BusinessObject(DomainConstants.TYPE_PERSON, subEntry,
                                                   "-", PropertyUtil.getSchemaProperty(context,"vault_eServiceProduction")).
                        getObjectId(context);
                }
                String subEvent = "Part moved to Production";
                // Subscribers found on the old revision are pushed onto the new revision for the
                // same event.
                SubscriptionUtil.createPushSubscription(context,
                                                        newId,
                                                        subEvent,
                                                        subIds,
                                                        "");
            }

            // User Based Subscriptions
            String subEvent2      = "Part moved to Production";

            MapList userBasedSubscriptionEntries = SubscriptionUtil.getPushSubscribersListByObject(context,
                                                                                                   id,
                                                                                                   subEvent2);
            int idx =  userBasedSubscriptionEntries.size();
            String userSubIds[] = null;
            if (userBasedSubscriptionEntries != null && idx > 0) {
                userSubIds = new String[idx];
                for (int i=0;i<idx;i++) {
                    // Each entry's "id" value is taken as the subscriber id for the push
                    // subscription.
                    userSubIds[i] = ((Map)userBasedSubscriptionEntries.get(i)).get("id").toString();
                }
                String subEvent1 = "Part moved to Production";
                SubscriptionUtil.createPushSubscription(context,
                                                        newId,
                                                        subEvent1,
                                                        userSubIds,
                                                        "");
            }

            // The policy is set only after the revise and the subscription copies. Any failure
            // before commit rolls back all of them.
            newObj.setPolicy(context, policyName);

            ContextUtil.commitTransaction(context);
            return newId;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns a boolean indicating whether an ECR can be attached to this part:
     * either it is the last revision and in the release state, or it is the
     * highest revision found by the release state check.
     * @param context the eMatrix Context object
     * @return boolean
     * @throws FrameworkException if operation fails
     */
   public boolean canAttachECR(Context context) throws FrameworkException {
        boolean canAttachECRFlag = false;
        try {

            String revisions = "";
            DomainObject lastRevision = getLastRevision(context);
            String lastRev = lastRevision.getObjectId();
            Policy policy = getPolicy(context);
            String policyName = policy.toString();
            String releaseState = EngineeringUtil.getReleaseState(context,policyName);

            // The where expression runs a program with the release state of this part's policy. It
            // keeps only the revisions for which the program returns true.
            String expression = "program[emxServiceUtils -method checkRevisions ${OBJECTID} "+ releaseState.trim() + " HIGHEST_REVISION] == true";
            SelectList selectStmts = getObjectSelectList(6);
            selectStmts.addElement(SELECT_ID);
            selectStmts.addElement(SELECT_TYPE);
            selectStmts.addElement(SELECT_NAME);
            selectStmts.addElement(SELECT_REVISION);

            // Searches every revision and vault of objects with this part's type and name.
            MapList revList = DomainObject.findObjects( context, getType(context), getName(context),"*", "*", "*", expression, true, selectStmts);

            String curObjId = getId();

            String highestRevId = "";
            if (revList.size() > 0) {
                // The first found object is taken as the highest revision. If nothing is found,
                // the id stays empty, and a part that is not the last revision cannot attach an
                // ECR.
                highestRevId = (String) ((Map) revList.get(0)).get(DomainConstants.SELECT_ID);
            }
            // The last revision may attach only when its current state equals the release state.
            // Any other revision must be the one the check returned.
            if (curObjId.equalsIgnoreCase(lastRev)) {
                DomainObject lastRevObj = new DomainObject(lastRev);
                String curState = lastRevObj.getInfo(context,"current");
                if (releaseState.equals(curState))
                    canAttachECRFlag = true;
            } else {
                if (highestRevId.equalsIgnoreCase(curObjId))
                    canAttachECRFlag = true;
            }
            return canAttachECRFlag;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns the objects connected through component substitution whose
     * standard component id is the given base part, each with its id and
     * standard component relationship id.
     * @param basePartId - Base part id.
     * @param pList - List of attributes to return.
     * @param lList - List of relationship selects.
     * @return MapList with "id" and "id[connection]" entries.
     * @throws FrameworkException if operation fails.
     *
     */
    public MapList getStandardComponents(Context context,
                                         String basePartId,
                                         StringList pList,
                                         StringList lList)
        throws FrameworkException, MatrixException {
        MapList standardComponentList = new MapList();
        ContextUtil.startTransaction(context, true);

        try {
            Pattern RelPattern = new Pattern(RELATIONSHIP_COMPONENT_SUBSTITUTION);
            String ObjPattern = "*";

            //set the where condition to filter from and to side of standard components
            String strWhereExp="("+SELECT_STANDARD_COMPONENT_ID+ " == \"" + basePartId + "\")";

            MapList whereUsedTree =
                FrameworkUtil.toMapList(getExpansionIterator(context,
                                                             RelPattern.getPattern(),
                                                             ObjPattern,
                                                             pList,
                                                             lList,
                                                             true,
                                                             true,
                                                             (short)0,
                                                             strWhereExp,
                                                             null,
                                                             (short)0,
                                                             false,
                                                             false,
                                                             (short)0,
                                                             false),
                                        (short)0, null,
                                        null, null, null);
            // create a map and put all the values required in it
            // finally put that Map in MapList to return it
            Map tempMap;
            for (int i = 0; i < whereUsedTree.size(); i++) {
                tempMap = (Map)whereUsedTree.get(i);
                HashMap tMap = new HashMap();
                String objectId = (String)tempMap.get("id");
                tMap.put("id", objectId);
                DomainObject childObj = new DomainObject(objectId);
                // Each row opens its object and issues a separate read, so cost grows with the
                // number of rows.
                childObj.open(context);
                String stdCompId =
                    childObj.getInfo(context, DomainConstants.SELECT_STANDARD_COMPONENT_REL_ID);
                // "id[connection]" holds the standard component relationship id read from the
                // object, not the connection id of the expansion row.
                tMap.put("id[connection]", stdCompId);
                standardComponentList.add(tMap);
            }
        } catch (Exception e) {
            // The commit below runs only on the success path, because this branch rethrows.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);

        }
        ContextUtil.commitTransaction(context);
        return standardComponentList;
    }

    /**
     * Returns where-used information for this part, passing null for the
     * third filter of the general where-used lookup.
     *
     * @param context The context in which to execute the EMxQL statement
     * @throws FrameworkException
     *             if operation fails
     */
    public MapList getWhereUsed(Context context,
                                String pattern,
                                String type,
                                StringList pList,
                                StringList lList,
                                boolean displayExtColumns)

        throws FrameworkException, MatrixException {

        // Delegates to the general where-used lookup with null as the third filter.
        return getWhereUsed(context,
                            pattern,
                            type,
                            null,
                            pList,
                            lList,
                            displayExtColumns);
    }

    /**
     * Runs querySelect with "*" after the object where clause, passing in the list held from the
     * previous call. The returned list replaces the field.
     */
    public MapList getObjects(Context context,
                              String symbolicType,
                              String relPattern,
                              String objectPattern,
                              String objectWhere,
                              String revPattern,
                              boolean recurse,
                              StringList objectSelects,
                              boolean getTo) throws FrameworkException {
        try {

            _ECRList =
                querySelect(context, symbolicType, relPattern, objectPattern,
                            objectWhere, "*", revPattern, recurse, objectSelects,
                            _ECRList, getTo);

        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return _ECRList;
    }
}
