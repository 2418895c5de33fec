/*
 * When a Bulk Material Commit has Issued as its target state, promotes each approved Demand Line
 * whose due date falls in the issue period. It then refreshes the demand line summaries of the
 * affected color levels and deletes delivery color levels and summaries with no committed
 * quantity. Next it revises the commit, cancels or completes the revision when the revision allows
 * that, and alerts the supplier representative. getDemandLineWithinIssuePeriod chooses which lines
 * to promote for each color level, and removeObsoletedShipmentTracking does the cleanup on objBMC,
 * the triggered object.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMCDeliverySummary;
import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.bmm.util.BMCReviseUtil;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The <code>TriggerStatePromoteToIssueAction</code> class performs the action triggered when promoted to Issued
 */
public class TriggerStatePromoteToIssueAction 
       extends AbstractSuperUserUpdateBusinessProcessAction{
    
    protected BulkMaterialCommit objBMC;

    public Response doAction() {
        objBMC = (BulkMaterialCommit) this.object;
        // Any other target state ends the action with success and changes nothing.
        if (!BMMStates.ISSUED.getState().equals(
                objBMC.getAttributeValue(BMMConsts.ATTR_TARGET_STATE))) {
            return Response.SUCCESS;
        }
        
        List selectable = new ArrayList();
        selectable.add("id");
        // Path from a color level to the current state of its connected demand lines, so the
        // filter below selects color levels by the states of their lines.
        String curStateExpr = new ExpressionBuilder()
                .from(BMMConsts.REL_BMC_DEMAND_LINE)
                .to().current()
                .toString();

        // Builds the condition Cancel Approved OR Greige Approved OR Color Approved; the same
        // three states are applied again to each line in getDemandLineWithinIssuePeriod.
        FilterCondition fc = new FilterCondition(curStateExpr, ConditionOperator.EQUAL,
                DemandLineStates.CANCEL_APPROVED.getState());
        fc.addCondition(LogicalOperator.OR,
                new FilterCondition(curStateExpr, ConditionOperator.EQUAL,
                    DemandLineStates.GREIGE_APPROVED.getState()));
        fc.addCondition(LogicalOperator.OR,
                new FilterCondition(curStateExpr, ConditionOperator.EQUAL,
                    DemandLineStates.COLOR_APPROVED.getState()));
        
        // Kept as a set, so a color level found both by the loop and by the greige lookup has its
        // summary updated only once.
        Set colorLevelIds = new HashSet();   
        
        List colorLevels = objBMC.getBMCColorLevel(selectable, null, fc.toString());
        for(Iterator iter = colorLevels.iterator(); iter.hasNext();) {
            Map mapColorLevel = (Map) iter.next();
            String objectId = (String) mapColorLevel.get("id");
            BMCColorLevel colorLevel = new BMCColorLevel(objectId);
            // check whether due date is idle
            List demandLines = this.getDemandLineWithinIssuePeriod(colorLevel);
            // A color level is marked for a summary update only when at least one of its lines was
            // promoted.
            if (demandLines!=null && demandLines.size() > 0){
                for(Iterator iter2 = demandLines.iterator(); iter2.hasNext();) {
                    BMCDemandLine objDemandLine = (BMCDemandLine)iter2.next();
                    objDemandLine.promote();                 
                }
                colorLevelIds.add(objectId);
            }
        }
        
        // The greige color level, when present, is always refreshed, whether or not any of its
        // lines were promoted.
        Map colorLevel = objBMC.getGregieColorLevel(selectable);
        if(colorLevel != null) {
            colorLevelIds.add((String) colorLevel.get("id"));
        }        
        
        for(Iterator iter2 = colorLevelIds.iterator(); iter2.hasNext();) {
            BMCColorLevel objColorLevel = new BMCColorLevel((String)iter2.next());
            objColorLevel.updateDemandLineSummaryAttributes();                   
        }
        
        // Cleanup runs on the commit before it is revised below.
        removeObsoletedShipmentTracking();
     
        // The revised record, not objBMC, is the one that is cancelled or completed and the one
        // the alert names. Cancel is checked first, so a revision that allows both is cancelled.
        BulkMaterialCommit objRevisedBMC = new BMCReviseUtil(objBMC).reviseRecord();
        if(objRevisedBMC.canPromoteToCancelled()){
            objRevisedBMC.cancel();
        } else if (objRevisedBMC.canPromoteToCompleted()){
            objRevisedBMC.complete();
        }
    
        // The revised commit's name fills both parameter 0 and parameter 1 of the issued message.
        String subject = new Message(
                "emxSourcingAccelerator.BMM.BMCIssuedSubject").toString();
        Message message = new Message("emxSourcingAccelerator.BMM.BMCIssuedMessage");
        String code = objRevisedBMC.getName();
        message.setParameter(0, code);
        message.setParameter(1, code);
        objRevisedBMC.sendAlertToSupplierRepresentative(subject, message.toString());
        
        return Response.SUCCESS;
    }
    
    /*
     * remove summary, color level where all demand line has zero committed Qty
     */
    protected void removeObsoletedShipmentTracking() {
        // Reloads objBMC from the triggered object. The rest of the method works only from the
        // lists fetched here.
        objBMC = (BulkMaterialCommit) this.object;
        String committedQtyExpr = new ExpressionBuilder()
                .attribute(BMMConsts.ATTR_COMMITTED_QTY);
        
        List selectable = new ArrayList();
        selectable.add("id");
        List deliverySummarys = objBMC.getBMCDeliverySummary(selectable, null);
        
        List selectableDemandship = new ArrayList();
        selectableDemandship.add("id");
        selectableDemandship.add(committedQtyExpr);
        
        // Both loops walk backwards, so remove(i) and remove(j) only shift entries that have
        // already been visited.
        for(int i = deliverySummarys.size()-1; i >= 0 ; i--){
            Map map = (Map)deliverySummarys.get(i);
            String objectId = (String)map.get("id");
            BMCDeliverySummary objSummary = new BMCDeliverySummary(objectId);
            
            List deliveryColorLevels = objSummary.getBMCDeliveryColorLevel(selectable, null);
            for(int j = deliveryColorLevels.size()-1; j >= 0; j--){
                map = (Map) deliveryColorLevels.get(j);
                objectId = (String) map.get("id");
                BMCDeliveryColorLevel objColorLevel = new BMCDeliveryColorLevel(objectId);
                
                boolean blnRemoveColorLevel = false;
                
                List delivery_demandLines = objColorLevel.getBMCDeliveryDemandLine(selectableDemandship, null);
                // A color level is removed when its delivery demand line list is null or when no
                // line has a committed quantity above zero. An empty list also leads to removal,
                // because the loop never clears the flag. For example, committed quantities 0 and
                // 0.00 remove it, while 0 and 5 keep it.
                if (delivery_demandLines != null) {
                    blnRemoveColorLevel = true;
                    for(Iterator iter2 = delivery_demandLines.iterator(); iter2.hasNext();){
                        Map mapDemandLine = (Map)iter2.next();
                        String committedQtyStr = (String) mapDemandLine.get(committedQtyExpr);
                        // new BigDecimal throws NumberFormatException if the committed quantity
                        // string is empty or not numeric, and NullPointerException if it is null.
                        BigDecimal committedQty = new BigDecimal(committedQtyStr);
                        if ((committedQty.compareTo(BigDecimal.ZERO)) > 0) {
                            blnRemoveColorLevel = false;
                            break;
                        }
                    }
                }
                else{
                    //no Delivery Demand Line, that means no committed Qty in color summary
                    blnRemoveColorLevel = true;
                }
                if (blnRemoveColorLevel) {
                    objColorLevel.deleteInstance();
                    // Dropping the deleted entry keeps the list in step, so the summary check
                    // below counts only the color levels that remain.
                    deliveryColorLevels.remove(j);
                }                               
            }

            //no color Level, then remove summary
            if (deliveryColorLevels.size() == 0){
                objSummary.delete();
                deliverySummarys.remove(i);
            }
        }
    }

    /**
     * Returns BMCDemandLine objects for the color level's lines in the three approved states that
     * should be promoted now. Surplus lines are always returned. Other lines are returned when the
     * commit type is Greige or Color/Finish and the matching due date passes
     * isDueDateWithinIssuePeriod, or when the commit type is anything else, including null. The
     * result is never null, only a list that may be empty.
     */
    protected List<BMCDemandLine> getDemandLineWithinIssuePeriod(BMCColorLevel objColorLevel){
        String greigeDueDateExpr = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE)
            .toString();
        
        String colorDueDateExpr = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE)
            .toString();
        
        String commitTypeExpr = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_NEXT_COMMIT_TYPE)
            .toString();
        
        List selectables = new ArrayList();
        selectables.add("id");
        selectables.add("type");
        selectables.add("current");
        selectables.add(greigeDueDateExpr);
        selectables.add(colorDueDateExpr);
        selectables.add(commitTypeExpr);

        // Uses the same three states as doAction, but on the line's own current attribute, because
        // getBMCDemandLine selects the lines directly.
        FilterCondition fc = new FilterCondition("current", ConditionOperator.EQUAL,
                DemandLineStates.CANCEL_APPROVED.getState());
        fc.addCondition(LogicalOperator.OR,
            new FilterCondition("current", ConditionOperator.EQUAL,
                DemandLineStates.GREIGE_APPROVED.getState()));
        fc.addCondition(LogicalOperator.OR,
            new FilterCondition("current", ConditionOperator.EQUAL,
                DemandLineStates.COLOR_APPROVED.getState()));
        
        
        List demandLineMapList = objColorLevel.getBMCDemandLine(selectables, null, fc.toString());

        List demandLines = new ArrayList();
        if (demandLineMapList != null && demandLineMapList.size() > 0){
            for(Iterator iter = demandLineMapList.iterator(); iter.hasNext();){
                Map map = (Map) iter.next();
                String objectId = (String) map.get("id");
                BMCDemandLine objDemandLine = (BMCDemandLine) SurrogateObjectFactory.getInstance().newInstance(objectId);
                String type = (String) map.get("type");
                if (BMMConsts.TYPE_BMC_SURPLUS_LINE.equals(type)) {
                    demandLines.add(objDemandLine);
                }
                else {
                    String commitType = (String) map.get(commitTypeExpr);
                    // For example, a Greige line whose greige due date is outside the issue period
                    // is skipped, and its color finish due date is ignored.
                    if ("Greige".equals(commitType)) {
                        String idleDate = (String) map.get(greigeDueDateExpr);
                        if (objDemandLine.isDueDateWithinIssuePeriod(idleDate, commitType)){
                            demandLines.add(objDemandLine);    
                        }                
                    }
                    else if ("Color/Finish".equals(commitType)) {
                        String idleDate = (String) map.get(colorDueDateExpr);
                        if (objDemandLine.isDueDateWithinIssuePeriod(idleDate, commitType)){
                            demandLines.add(objDemandLine);
                        }
                    }
                    else {
                        demandLines.add(objDemandLine);
                    }
                }
            }
        }
        return demandLines;   
    }      
}
