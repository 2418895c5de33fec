/*
 * Extends the generic connection update so that, after the superclass writes the new office or POA
 * link, a dependent sourcing division/department link is removed when it no longer matches.
 * REL_SELECTED_ALLOCATION_OFFICE selects the office variant, and any other relationship name
 * selects the POA variant. The buyer desk reached from the linked division/department is compared
 * with the new value. The response is always CONTINUE.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.update.UpdateConnection;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.poa.POAConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateAllocationOfficeOrPOA extends UpdateConnection {

    @Override
    public Response execute() {
        // Runs first so the connection change is applied before the dependent link is checked. Its
        // Response is not used.
        super.execute();
        SurrogateObject businessObject = super.getBusinessObject();
        String newValue = super.getNewValue();
        Boolean isOffice = false;
        ExpressionBuilder builder = new ExpressionBuilder();
        String relName = "";
        if(super.getRelationshipName().equals(AAConsts.REL_SELECTED_ALLOCATION_OFFICE)){
            relName = AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT;
            isOffice = true;
        }
        else{
            relName = AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT;
        }
        String divisionExp = builder.relationship(relName).to().id().toString();
        String divisionDepartId = businessObject.getData(divisionExp);
        if(divisionDepartId != null && divisionDepartId.length()>0 ){
            SurrogateObject divisionDepart= new SurrogateObject(divisionDepartId);
            builder = new ExpressionBuilder();
            String buyerDesk = builder.relationship(POAConstants.REL_BUYS_FOR).to().id().toString();
            String oldValue = "";
            // A buyer desk object gives its REL_BUYS_FOR target directly. Otherwise each buyer
            // desk found through REL_ASSIGNED_TO_BUYER_DESK is read, the last one in the list
            // wins, and with none found oldValue stays empty.
            if (divisionDepart.isKindOf(POAConstants.TYPE_BUYER_DESK)) {
                oldValue = divisionDepart.getData(buyerDesk);
            } else {
                List beforeList = new ArrayList();
                beforeList.add("id");
                beforeList.add(buyerDesk);
                List<Map> idlist = (List<Map>) divisionDepart.getRelatedObjects(POAConstants.REL_ASSIGNED_TO_BUYER_DESK, POAConstants.TYPE_BUYER_DESK, true, false, 1, beforeList, null, "", "", null, null, null);
                for (Map mpBefore : idlist) {
                    oldValue = mpBefore.get(buyerDesk).toString();
                }
            }
            // An empty oldValue differs from any non-empty newValue, so the link is disconnected
            // in that case as well.
            if(oldValue != null && !oldValue.equals(newValue)){
                CurrentAssortmentAllocation currentAssortmentAllocation= new CurrentAssortmentAllocation(businessObject.getData("id"));
                if(isOffice){
                    currentAssortmentAllocation.disconnectSelectedAllocationOfficeSourcingDivisionDepartment();
                }
                else{
                    currentAssortmentAllocation.disconnectSelectedPOASourcingDivisionDepartment();
                }
            }
        }
        return new Response(Response.Status.CONTINUE);
   }
}
