/*
 * Configures the inherited SUC cost summary retriever for shipping and import costs. The
 * constructor sets the attribute group type, the net cost and total dutiable cost selects, the
 * description attribute as the cost type, and the relationship back to the SUC. findCostItems then
 * loads the matching attribute groups from SUCPackSet under the RunningState context.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.StringList;

public class GetSUCTotalShippingImportCostItems extends
                                        RetrieverSUCCostSummaryItems {
    /**
     * Walks the shipping/import cost relationship to the id of its from-side object.
     */
    private static final String SELECT_SUC_ID = new ExpressionBuilder().to(SUCConstants.REL_SUC_SHIP_IMPORT_COST).from().id().toString();
    /**
     * The shipping/import description attribute serves as the cost-type value of each row.
     */
    private static final String SELECT_COST_TYPE = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
    
    public GetSUCTotalShippingImportCostItems(String sessionID) {
        
        super(sessionID,new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET),
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST));
        this.setType(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
        this.setSelSUCId(SELECT_SUC_ID);
        this.setSelCostType(SELECT_COST_TYPE);
        this.setRelationshipName(SUCConstants.REL_SUC_SHIP_IMPORT_COST);
    }

    protected MapList findCostItems(StringList selects, 
                                                        StringList selectRels, String where) {
        MapList result;
        try {
            Context context = RunningState.getContext() ;
            SUCPackSet pkgSet = new SUCPackSet(this.getSucId());
            result = pkgSet.getSUCShippingImportCostAttributeGroup(context, selects, selectRels, where);
        } catch (Exception e) {
            // Any failure is rethrown wrapped in a FrameworkException.
            throw new FrameworkException(e);
        }
        
        return result;
    }
}
