/*
 * Two trigger checks that decide whether a delete may go ahead: each returns 0 to let it proceed
 * and 1 to stop it. The first passes the Trim Size Cost id and three message keys to a color-cost
 * deletion task and returns the task's result. The second takes a fabric or trim and a finish. For
 * a fabric it looks at the Material Color Cost connections to that finish; for a trim it goes from
 * its sizes to their Size Finish connections and reads the status on the Trim Size Cost
 * relationship linked to them. A "Confirmed" status raises an MQL error and blocks the action.
 */
package com.calnera.apps.app.material.trim;

import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.tasks.CheckOnDeletingMaterialColorCostTask;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class TrimTaskManager {

    /**
     * Trigger method attached to Trim Size Cost Object form to prevent from deletion
     * 
     * @param context
     *            The ematrix context of the request.
     * @return 0 : ok ;
     * @throws Exception
     *             if fails
     */
    public static int triggerCheckOnDeletingTrimSizeCost(Context context, String[] args) throws Exception {
        // args[0] is the only argument read here; it is treated as the id of the Trim Size Cost
        // being deleted.
        String trimSizeCostId = args[0];
        CheckOnDeletingMaterialColorCostTask task = new CheckOnDeletingMaterialColorCostTask(trimSizeCostId);
        // The three message keys are handed to the task in this order; which one is shown depends
        // on the task's own checks.
        task.setErrorMsgKeys("emxSourcingAccelerator.Common.DeleteTrimSizeCostRelatedSUCErrorMessage",
                "emxSourcingAccelerator.Common.DeleteMaterialCostRelatedSMOErrorMessage",
                "emxSourcingAccelerator.Common.TrimDeleteConfirmedTrimSizeCostErrorMessage");
        // The mediator's return value is passed straight back as the trigger result, so the task
        // alone decides between allowing and blocking.
        return FrameworkMediator.executeTask(context, task);
    }

    /**
     * Trigger method attached to Trim Size Connection to prevent the Finish of Trim if it's connected with confirmed Trim Size Cost with status 'Confirmed'.
     * 
     * @param context
     *            The ematrix context of the request.
     * @return 0 : ok ;
     * @throws Exception
     *             if fails
     */

    public static int deleteCheckTriggerOnApprovedColorsRelationship(Context context, String[] args) throws Exception {

        // args[1] is the object the connection starts from (a fabric or a trim) and args[2] is the
        // finish it points to; args[0] is not used by this method.
        String trimId = args[1];
        String finishId = args[2];

        DomainObject dobj = new DomainObject(finishId);

        DomainObject domTrimObj = new DomainObject(trimId);
        // The fabric test comes first, so an object that is a kind of both Fabric and Trim always
        // takes this branch.
        if (domTrimObj.isKindOf(context, MaterialTestingConstants.TYPE_FABRIC)) {

            String filterType = null;
            String errorMsg = null;
			// The repeated fabric test is always true here; if the finish is neither a Color nor a
			// Print, filterType and errorMsg both stay null.
			if(domTrimObj.isKindOf(context, MaterialTestingConstants.TYPE_FABRIC) && dobj.isKindOf(context, FabricConstants.TYPE_COLOR))
			{
				filterType = FabricConstants.TYPE_COLOR;
				errorMsg = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Fabric.Select.Color.Remove_Approved_Color");
			}
			else if(domTrimObj.isKindOf(context, MaterialTestingConstants.TYPE_FABRIC) && dobj.isKindOf(context, FabricConstants.TYPE_PRINT))
			{
				filterType = FabricConstants.TYPE_PRINT;
				errorMsg = ResourceManager.getI18nString(context,"emxSourcingAccelerator.Fabric.Select.Print.Remove_Approved_Color");
			}

            // This object filter matches only the finish's own id, so the query returns just the
            // cost connections between this fabric and this finish.
            FilterCondition typePl = new FilterCondition(DomainConstants.SELECT_ID, ConditionOperator.EQUAL, finishId);

            boolean getTo = false;
            boolean getFrom = true;

            StringList busSelects = new StringList();
            busSelects.add(DomainConstants.SELECT_ID);
            busSelects.add(DomainConstants.SELECT_TYPE);

            String costStatusAttrSelectable = new ExpressionBuilder().attribute(FabricConstants.ATTR_MATERIAL_COLOR_COST_STATUS);
            StringList relatedColorCostSelects = new StringList();
            // select related Color Cost relationship id
            relatedColorCostSelects.add("id[connection]");
            relatedColorCostSelects.add(costStatusAttrSelectable);

            // Follows outgoing Material Color Cost connections from the fabric and returns the
            // connection id and cost status for each match.
            MapList relatedColorsCostInfoList = domTrimObj.getRelatedObjects(context, FabricConstants.REL_MATERIAL_COLOR_COST, filterType, busSelects, relatedColorCostSelects, getTo, getFrom,
                    (short) 0, typePl.toString(), null, 1);

            Iterator relatedColorCostIterator = relatedColorsCostInfoList.iterator();
            while (relatedColorCostIterator.hasNext()) {
                Map relatedCostMap = (Map) relatedColorCostIterator.next();
                // The status check ignores case, and one confirmed connection is enough to block
                // the removal.
                if (((String) relatedCostMap.get(costStatusAttrSelectable)).equalsIgnoreCase("Confirmed"))

                {
                    // The error is raised between RunningState.begin and RunningState.end, and the
                    // method then returns 1 so the trigger stops the operation.
                    RunningState.begin(context);
                    MqlHelper.mqlError(errorMsg);
                    RunningState.end();
                    return 1;
                }
            }
        } else if (domTrimObj.isKindOf(context, MaterialTestingConstants.TYPE_TRIM)) {

            StringList objectSelectList = new StringList();
            objectSelectList.add(DomainConstants.SELECT_ID);
            objectSelectList.add(DomainConstants.SELECT_TYPE);
            // For each trim size, this selects the id of the object reached through its Size
            // Finish connection.
            objectSelectList.add(new ExpressionBuilder().from(ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH).to().id().toString());

            boolean getTo = false;
            boolean getFrom = true;

            String RELATIONSHIP_SIZE_FINISH = new ExpressionBuilder().from(ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH).to().id().toString();
            // Keeps only the trim sizes that have a Size Finish connection to this finish.
            FilterCondition typePl = new FilterCondition(RELATIONSHIP_SIZE_FINISH, ConditionOperator.EQUAL, finishId);

            MapList relatedSizeInfoList = domTrimObj.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD, TrimConstants.TYPE_TRIM_SIZE, objectSelectList, null, getTo,
                    getFrom, (short) 0, typePl.toString(), null, 0);
            Iterator relatedSizeIterator = relatedSizeInfoList.iterator();

            while (relatedSizeIterator.hasNext()) {
                Map relatedSizeMap = (Map) relatedSizeIterator.next();
                // relId is reset for each size, so a value found for an earlier size is not
                // carried over to the next one.
                String relId = "";
                String sizeId = (String) relatedSizeMap.get(DomainObject.SELECT_ID);

                // This relationship filter keeps only Size Finish connections whose Trim Size Cost
                // relationship starts from this same trim.
                String tomfrom = new ExpressionBuilder().tomid(FabricConstants.REL_TRIM_SIZE_COST).from().id().toString();
                FilterCondition typePlSize = new FilterCondition(tomfrom, ConditionOperator.EQUAL, trimId);
                // This object filter limits the far end of the Size Finish connection to the
                // finish being removed.
                FilterCondition fromtype = new FilterCondition(DomainObject.SELECT_ID, ConditionOperator.EQUAL, finishId);

                DomainObject dom = new DomainObject(sizeId);
                StringList objSelects = new StringList();
                objSelects.add(DomainObject.SELECT_ID);
                objSelects.add(DomainObject.SELECT_TYPE);

                StringList relSelects = new StringList();
                String idFinishCostRel = new ExpressionBuilder().tomid(FabricConstants.REL_TRIM_SIZE_COST).id().toString();
                relSelects.add(idFinishCostRel);
                relSelects.add("id[connection]");
                String sizeFinishTypes = TrimConstants.TYPE_COLOR + "," + ApparelDomainConstants.TYPE_TRIM_FINISH;
                MapList relatedFinishInfoList = dom.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH, sizeFinishTypes, objSelects, relSelects, getTo, getFrom, (short) 0,
                        fromtype.toString(), typePlSize.toString(), 2);
                // If this Trim has Finish connected with Size
                for (Object element : relatedFinishInfoList) {
                    Map relatedFinishMap = (Map) element;
                    relId = (String) relatedFinishMap.get(idFinishCostRel);
                }
                // A size with no matching Trim Size Cost relationship has nothing to protect, so
                // the loop moves on to the next size.
                if (relId == null || relId.isEmpty()) {
                    continue;
                }
                DomainRelationship domRel = new DomainRelationship(relId);
                String costStatusAttrSelectable = new ExpressionBuilder().attribute(FabricConstants.ATTR_MATERIAL_COLOR_COST_STATUS);
                StringList attrSelects = new StringList();
                attrSelects.add(costStatusAttrSelectable);
                // The cost status is read directly from the Trim Size Cost relationship rather
                // than from the row data, because only its id was selected.
                Map colorRelInfo = domRel.getRelationshipData(context, attrSelects);
                String costStatus = UtilHelper.getValue(colorRelInfo.get(costStatusAttrSelectable));
                // The first confirmed cost found stops the scan; the message key here is different
                // from the ones used in the fabric branch.
                if (costStatus.equalsIgnoreCase("Confirmed")) {
                    String errorMessage = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Trim.Select.Remove_Approved_Color");
                    RunningState.begin(context);
                    MqlHelper.mqlError(errorMessage);
                    RunningState.end();
                    return 1;
                }
            }
        }

        // This is reached when no confirmed cost was found, or when the object is neither a Fabric
        // nor a Trim, so the removal is allowed.
        return 0;
    }
}
