/*
 * Validates a change of an allocation's target cost object, given by id in newValue, and then
 * hands the change to UpdateTargetSUCLUCProcess through an UpdateExecutor. When newValue is set,
 * the new object's cost type and whether it is of the TYPE_SUPPLIER_UNIT_COST kind are read first.
 * Three checks can then stop the change with an ABORT response that carries one error message. The
 * role check and the cost-type changeability check run only when the allocation has no cost type
 * yet. The third check compares the cost type against records matching the same allocation and
 * project space that are not cancelled or pending cancel. With an empty newValue no check runs.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.allocation.data.UpdateTargetSUCLUCProcess;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateAATargetSUCLUC implements BusinessProcessAction {
    private String objectId = "";
    private String newValue = "";
    private boolean updateSUC = true;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    @Override
    public Response execute() {
        final CurrentAssortmentAllocation AA = new CurrentAssortmentAllocation(this.objectId);

        // A null or empty result means no cost type has been set yet. That is the only case in
        // which the role and changeability checks below run.
        final String aaCostType = AA.getAttributeValue(AAConsts.ATTR_COSTING_COST_TYPE);

        final ArrayList<String> selectablesList = new ArrayList<String>();
        final String costTypeSelect = new ExpressionBuilder().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
        // Builds the select string type.kindof[T], where T is the TYPE_SUPPLIER_UNIT_COST type.
        // The result is parsed with Boolean.parseBoolean, so anything other than "true" (case
        // ignored), including null, counts as false.
        final String isSUCSelect = new StringBuilder().append("type.kindof[").append(AAConsts.TYPE_SUPPLIER_UNIT_COST).append("]").toString();
        selectablesList.add(costTypeSelect);
        selectablesList.add(isSUCSelect);

        String newCostType;
        boolean isSUC;
        // newCostType and isSUC are assigned and used only inside this branch.
        if (this.newValue != null && this.newValue.length() > 0) {
            SurrogateObject object = new SurrogateObject(this.newValue);
            Map<String, String> sucTypeMap = object.getData(selectablesList);
            newCostType = sucTypeMap.get(costTypeSelect);
            isSUC = Boolean.parseBoolean(sucTypeMap.get(isSUCSelect));

            if (aaCostType == null || aaCostType.length() == 0) {
                UserProfile userProfile = new UserProfile();
                // Aborts with E0138 for a user without ROLE_SAM who holds ROLE_AAM or ROLE_SAAM. A
                // ROLE_SAM holder passes whatever other roles they have, and so does a user with
                // none of the three roles.
                if ((!userProfile.hasRole(AAConstants.ROLE_SAM)) && ((userProfile.hasRole(AAConstants.ROLE_AAM)) || (userProfile.hasRole(AAConstants.ROLE_SAAM)))) {
                    final List<Message> messages = new ArrayList<Message>();
                    final Message message = new Message("E0138", Message.MessageType.ERROR);
                    message.setParameter(0, new Message("emxSourcingAccelerator.Common.AAMCostType").toString());
                    messages.add(message);

                    return new Response(Response.Status.ABORT, messages);
                }
                // Asks the allocation whether its lines may take newCostType. On false the change
                // aborts with E0044, whose parameters are the cost type label twice and the
                // allocation label.
                if (!AA.changableOfAALineCostType(newCostType)) {
                    final List<Message> messages = new ArrayList<Message>();
                    final Message message = new Message("E0044", Message.MessageType.ERROR);
                    final Message costTypeMsg = new Message("emxSourcingAccelerator.Common.CostType");
                    final Message allocMgmt = new Message("emxSourcingAccelerator.AssortmentAllocation.Allocation");

                    message.setParameter(0, costTypeMsg.toString());
                    message.setParameter(1, costTypeMsg.toString());
                    message.setParameter(2, allocMgmt.toString());
                    messages.add(message);

                    return new Response(Response.Status.ABORT, messages);
                }
            }

            // Marketing name of the object across REL_ASSORTMENT_ALLOCATION. It is used only as
            // the last parameter of the E0106 message.
            final String aaName = AA.getData(new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().attribute(AAConstants.ATTR_MARKETING_NAME).toString());

            final String currentStateSelect = "current";
            // The two not-equal state conditions are joined with AND and the pair is marked
            // composite, so records in either the cancelled or the pending-cancel state are
            // excluded.
            final FilterCondition cancelledState = new FilterCondition(currentStateSelect, ConditionOperator.NOT_EQUAL, AAStates.CANCELLED.getState());
            final FilterCondition pendingCancelState = new FilterCondition(currentStateSelect, ConditionOperator.NOT_EQUAL, AAStates.PENDING_CANCEL.getState());
            pendingCancelState.addCondition(LogicalOperator.AND, cancelledState);
            pendingCancelState.setComposite(true);

            final String allocationSelect = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
            final String projectSpaceSelect = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id().toString();

            ArrayList<String> selectables = new ArrayList<String>();
            selectables.add(allocationSelect);
            selectables.add(projectSpaceSelect);
            // Reads the allocation id and the project space id in one call. They become the
            // equality filters that restrict the comparison below to records sharing both.
            final Map allocAndProjSpaceMap = AA.getData(selectables);
            final String allocationId = (String) allocAndProjSpaceMap.get(allocationSelect);
            final String projectSpaceId = (String) allocAndProjSpaceMap.get(projectSpaceSelect);

            final FilterCondition allocationFilter = new FilterCondition(allocationSelect, ConditionOperator.EQUAL, allocationId);
            final FilterCondition projectSpaceFilter = new FilterCondition(projectSpaceSelect, ConditionOperator.EQUAL, projectSpaceId);
            allocationFilter.addCondition(LogicalOperator.AND, projectSpaceFilter);
            // The filter now requires both state conditions and both equality conditions together.
            pendingCancelState.addCondition(LogicalOperator.AND, allocationFilter);

            final String businessType = AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION;
            final List<String> tempObjItems = new ArrayList<String>();
            tempObjItems.add(costTypeSelect);
            String whereExp = "*";
            // The lookup starts from the object at allocationId, not from objectId. It selects
            // only the cost type and passes the combined filter as its where expression.
            SurrogateObject assortmentLine = new SurrogateObject(allocationId);
            GetSuperReleasedDiffCostType getSuperReleasedDiffCostType = new GetSuperReleasedDiffCostType();
            getSuperReleasedDiffCostType.setBusinessObject(assortmentLine);
            getSuperReleasedDiffCostType.setTempObjItems(tempObjItems);
            getSuperReleasedDiffCostType.setWhereExp(pendingCancelState.toString());
            final List<Map> releaseAllocations = getSuperReleasedDiffCostType.execute();
            for (Map<String, String> allocationMap : releaseAllocations) {
                final String currencyCostType = allocationMap.get(costTypeSelect);
                // Aborts on the first record whose cost type is set and differs from newCostType;
                // records with no cost type are ignored. For example, with new type A and records
                // [A, empty, B], A and the empty record pass and the change aborts at B.
                if (currencyCostType != null && currencyCostType.length() > 0 && !newCostType.equals(currencyCostType)) {
                    final List<Message> messages = new ArrayList<Message>();
                    final Message message = new Message("E0106", Message.MessageType.ERROR);

                    final Message costTypeMsg = new Message("emxSourcingAccelerator.Attribute.CostType");
                    Message allocationType = new Message("emxSourcingAccelerator.Common.TargetLUC");
                    // The second message parameter names TargetSUC when the new object is of the
                    // TYPE_SUPPLIER_UNIT_COST kind, and TargetLUC otherwise.
                    if (isSUC) {
                        allocationType = new Message("emxSourcingAccelerator.Common.TargetSUC");
                    }

                    final Message allocationName = new Message("emxSourcingAccelerator.Common.AssortmentAllocation");

                    message.setParameter(0, costTypeMsg);
                    message.setParameter(1, allocationType);
                    message.setParameter(2, allocationName);
                    message.setParameter(3, aaName);

                    messages.add(message);

                    return new Response(Response.Status.ABORT, messages);
                }
            }
        }

        // Reached both for an empty newValue and for one that passed every check. The process
        // receives the raw newValue, the allocation and the updateSUC flag.
        final UpdateTargetSUCLUCProcess updateTargetSUCLUCProcess = new UpdateTargetSUCLUCProcess(this.newValue, AA, isUpdateSUC());
        new UpdateExecutor().execute(updateTargetSUCLUCProcess);
        return new Response(Response.Status.CONTINUE);
    }

    public boolean isUpdateSUC() {
        return updateSUC;
    }

    public void setUpdateSUC(boolean updateSUC) {
        this.updateSUC = updateSUC;
    }

    /**
     * Runnable that loads assortment orders selecting only id. run fills data, and getData returns
     * an empty list while data is null.
     */
    private static final class SuperDataGetAOList implements Runnable {
        public List<Map> data = null;
        public List<String> selectableItems = null;
        public String whereCondition = null;
        public ReleasedAssortmentAllocation raa = null;

        public SuperDataGetAOList(final ReleasedAssortmentAllocation ra, final String whereCondition) {
            this.whereCondition = whereCondition;
            this.raa = ra;
        }

        public List<String> getSelectableItems() {
            selectableItems = new ArrayList<String>();
            selectableItems.add("id");
            return this.selectableItems;
        }

        @Override
        public void run() {
            data = raa.getAssortmentOrder(getSelectableItems(), null, whereCondition);
        }

        public List<Map> getData() {
            return (null == data) ? new ArrayList<Map>() : data;
        }
    }

}
