package com.calnera.apps.app.bmm.xmodule.costing;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses decide whether an update is relevant, which objects to process and the SUC name. The
 * base doAction sends alerts first, then sets the timestamp.
 */
public abstract class TriggerSUCUpdatedEventBase extends AbstractSuperUserUpdateBusinessProcessAction {

    /**
     * Set through setBusinessObject before doAction. Most methods here dereference it without a
     * null check.
     */
    public SurrogateObject            businessObject    = null;

    public String                     attributeName     = "";

    private static final String       EVALUATE_EXPR     = "evaluate[%s]";

    /**
     * Retrieves the Business Object for this Process.
     * 
     * @return the Business Object
     */
    @Override
    public SurrogateObject getBusinessObject() {
        return this.businessObject;
    }

    /**
     * Defines the Business Object for this Process.
     * 
     * @param businessObject
     *            SurrogateObject
     */
    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }

    /**
     * Gets the attribute name for the object which is being updated 
     * 
     * @return the name of the attribute getting modified
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * Sets the attribute name for the object which is being updated 
     * 
     * @param attributeName the name of the attribute getting modified
     */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
    
    /**
     * This method is fired when an SUC is modified.
     * According to use case, the user should be alerted if some attributes belonging to the SUC propagate to the BMM
     * projects. This method implements the check and the alert logic.
     * 
     */
    public Response doAction() {

        // The base version does not clear the BMM attributes-updated flag. Subclasses that need
        // the reset override doAction.
        if(this.hasBMMAttributeUpdated()){
            // Collect the SUCMaterialCostAttributeGroup objects that propagate the attributes change
            String[] sucMtrlCostAttrGrp = getSUCMtrlCostAttrGrp();
            
            // Collect all the Demand Lines impacted by the SUC change.
            String[] demandLinesOids = getBMCFromSUCMaterialCostAttributeGroup(sucMtrlCostAttrGrp); 
    
            // For each demand line, send a notification to the owner of the facility
            sendAlertToBMMUser(demandLinesOids);
            
            // reset "Last Attribute Update" attribute
            updateSUCMaterialCostAttrGroupTimestamp(BMMConstants.ATTR_BMM_REFRESH_TIMESTAMP, sucMtrlCostAttrGrp);
        }

        return Response.SUCCESS;

    }

    /**
     * Checks if an attribute relevant to BMM has been updated
     * 
     * @return true if an attribute relevant to BMM has been updated, otherwise false.
     */
    protected abstract boolean hasBMMAttributeUpdated();

    /**
     * Returns the ids of the SUC Material Cost Attribute Group object(s) to process.
     * 
     * @return the SUC Material Cost Attribute Group object ids 
     */
    protected abstract String[] getSUCMtrlCostAttrGrp();
    
    /**
     * Returns the objects linked to the given SUC Material Cost Attribute Groups through non cancelled,
     * not completed, last revision assortment lines.
     * 
     * @param sucMtrlCostAttrGrp
     *            ids of the SUC Material Cost Attribute Group objects
     * @return the ids of the linked objects
     */
    protected String[] getBMCFromSUCMaterialCostAttributeGroup(String... sucMtrlCostAttrGrp){

        // Walks two relationships backwards from each assortment line and reads the id on the from
        // side of the color level relationship. That id is what is collected and alerted as a
        // demand line.
        String demandLineSelect = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().id().toString();

        List<String> selectList = new ArrayList<String>();
        selectList.add("id");
        selectList.add(demandLineSelect);

        String stateSelect = new ExpressionBuilder().to(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE).from().attribute(BMMConsts.ATTR_IS_COMPLETED);
        FilterCondition completeCondition = new FilterCondition(stateSelect, ConditionOperator.EQUAL, "True");
        completeCondition.setNegate(true);
        // Negated, so a line is dropped when its delivery demand line has IsCompleted equal to
        // "True".
        completeCondition.setComposite(true);

        // Excludes every cancellation-related state. A new cancel state must be added here, or its
        // lines will still be alerted.
        FilterCondition currentCondition = new FilterCondition("current", ConditionOperator.NOT_EQUAL, DemandLineStates.CANCELLED.getState());
        currentCondition.addCondition(LogicalOperator.AND, new FilterCondition("current", ConditionOperator.NOT_EQUAL, DemandLineStates.CANCEL_ISSUED
                .getState()));
        currentCondition.addCondition(LogicalOperator.AND, new FilterCondition("current", ConditionOperator.NOT_EQUAL, DemandLineStates.CANCEL_REVIEW
                .getState()));
        currentCondition.addCondition(LogicalOperator.AND, new FilterCondition("current", ConditionOperator.NOT_EQUAL,
                DemandLineStates.CANCEL_SUBMITTED.getState()));
        currentCondition.addCondition(LogicalOperator.AND, new FilterCondition("current", ConditionOperator.NOT_EQUAL, DemandLineStates.CANCEL_APPROVED
                .getState()));
        currentCondition.addCondition(LogicalOperator.AND, new FilterCondition("current", ConditionOperator.NOT_EQUAL, DemandLineStates.DEMAND_CANCEL
                .getState()));
        currentCondition.setComposite(true);

        // Only the last revision of each assortment line is considered, so older revisions never
        // cause alerts.
        FilterCondition versionCondition = new FilterCondition("revision", ConditionOperator.EQUAL, "last");

        FilterCondition filterCondition = new FilterCondition();
        filterCondition.addCondition(LogicalOperator.NONE, currentCondition);
        filterCondition.addCondition(LogicalOperator.AND, completeCondition);
        filterCondition.addCondition(LogicalOperator.AND, versionCondition);

        // A set, because several assortment lines can share one demand line. Each id is alerted
        // once, in no fixed order.
        Set<String> bmcItemIDs = new HashSet<String>();

        // An empty id array yields an empty result, which sendAlertToBMMUser ignores.
        for(int i=0; i<sucMtrlCostAttrGrp.length; ++i){

            SurrogateObject product = new SurrogateObject(sucMtrlCostAttrGrp[i]);
            List<Map<String, String>> listAsoTVs = (List)product.getRelatedObjects(BMMConsts.REL_BMC_PRODUCTION_SUC, BMMConsts.TYPE_BMC_ASSORTMENT_LINE,
                    true, false, 1, selectList, null, filterCondition.toString(), "", "", "", null);

            // A null result from getRelatedObjects is treated as having no related lines.
            if(listAsoTVs != null){
                for (Map<String, String> asoTV : listAsoTVs) {
                    String demandLineID = asoTV.get(demandLineSelect);
                    bmcItemIDs.add(demandLineID);
                }
            }
        }

        return bmcItemIDs.toArray(new String[0]);

    }

    protected void sendAlertToBMMUser(String[] demandLinesOids){

        if (demandLinesOids == null || demandLinesOids.length == 0) {
            return;
        }

        ObjectInfoRetriever DRObjectInfoRetriever = new ObjectInfoRetriever(demandLinesOids);
        List<Map<String, String>> listMap = DRObjectInfoRetriever.getData(new String[] { "id", "owner",
                "name", BMMConstants.SELECT_MATERIAL_PRODUCTION_OFFICE_ID });

        // The subject and the SUC name are the same for every alert, so they are resolved once
        // outside the loop.
        String subject = new Message("emxSourcingAccelerator.BMM.SUCUpdatedSubject").toString();
        String sucName = this.getSUCName();

        for (Map<String, String> map : listMap) {

            // resolve message per BMC since BMC name is used in the message
            Message messageBMC = new Message("emxSourcingAccelerator.BMM.SUCUpdatedMessage");
            messageBMC.setParameter(0, sucName);
            messageBMC.setParameter(1, map.get("name"));

            BulkMaterialCommit.sendAlertToOwner(map.get("id"), // BMC ID
                    map.get(BMMConstants.SELECT_MATERIAL_PRODUCTION_OFFICE_ID), // MPO ID
                    subject, messageBMC.toString());

        }            
    }
    
    /**
     * get the name of the SUC that has had an update
     */
    protected abstract String getSUCName();

    /**
     * Sets the given timestamp attribute to the current time on each given object
     */
    protected void updateSUCMaterialCostAttrGroupTimestamp(String lastAttributesUpdate, String... sucMtrlCostAttrGrp){

        // Formatted once, so every object in the call receives the same timestamp value.
        String formatCurrentTime = new MatrixDateFormat().formatCurrentTime();

        for (String suc : sucMtrlCostAttrGrp) {
            SurrogateObject so = new SurrogateObject(suc);
            so.setAttributeValue(lastAttributesUpdate, formatCurrentTime);
        }

    }
}
