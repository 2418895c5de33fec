/*
 * Refreshes the material receiving port on an assortment order's committed BMC details when the
 * relationship named is the FG facility one. The object id and relationship name arrive through
 * the setters, and doAction does nothing for any other relationship name. For the FG facility
 * relationship it loads related Assortment BMC Detail objects whose BMC type is Early Commit or
 * Regular Commit, using the where-clause from buildCondition. It then calls
 * setMaterialReceivingPort on each one. It always returns a new Response, whether or not anything
 * was updated.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.UpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TriggerAOConnectAction extends UpdateBusinessProcessAction {
    private String objectId = "";
    private String relationshipName = "";

    public Response doAction() {

        List objectSelectables = new ArrayList();

        // Only the id is needed to build each AssortmentBMCDetail.
        objectSelectables.add("id");

        if(AOConsts.REL_FG_FACILITY.equals(relationshipName)) {

            SurrogateObject assortmentOrder = new SurrogateObject(objectId);
            List assortmentBMC = assortmentOrder.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
                    BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL,
                    false, true, 1,
                    objectSelectables,
                    null,
                    buildCondition(),
                    "",
                    "", "", null);

            // A null or empty list skips the update loop.
            if(assortmentBMC != null && assortmentBMC.size() > 0) {

                for(Iterator iterator = assortmentBMC.iterator(); iterator.hasNext(); ) {
                    Map bmcMap = (Map) iterator.next();
                    String bmcId = (String) bmcMap.get("id");

                    // Details are updated one at a time; an exception from one ends the loop and
                    // leaves the rest untouched.
                    new AssortmentBMCDetail(bmcId).setMaterialReceivingPort();
                }
            }
        }

        return new Response();
    }

    /**
     * Example result: the BMC type attribute equal to Early Commit OR equal to Regular Commit;
     * details of any other type are left out of the query.
     */
    private String buildCondition() {
        String bmcTypeExpr = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

        FilterCondition commitCondition = new FilterCondition(bmcTypeExpr,
                ConditionOperator.EQUAL, "Early Commit");
        FilterCondition commitCondition2 = new FilterCondition(bmcTypeExpr,
                ConditionOperator.EQUAL, "Regular Commit");

        FilterCondition filterCondition = new FilterCondition();

        filterCondition.addCondition(LogicalOperator.NONE, commitCondition);
        filterCondition.addCondition(LogicalOperator.OR, commitCondition2);

        return filterCondition.toString();
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

}
