package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

/**
 * GetQuotationFullPackageMtrlCostByTypeTask is to get the Full Package Material Summary for the Costing objects.
 */
public class GetQuotationFullPackageMtrlCostByTypeTask extends AbstractGetQuotationCostByTypeSummary {

    /**
     * Constructor.
     * @param programMap
     */
    public GetQuotationFullPackageMtrlCostByTypeTask(ProgramMap programMap) {
        // The summary covers full package material costs connected by their own relationship and
        // type.
        super(programMap, RFQConstants.REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST,
                RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST);
    }

    /**
     * This method returns the expression of the full package material type attribute.
     * @return expression of cost by group name.
     */
    @Override
    protected String getCostByGroupAttributeName() {
        // Costs are grouped by full package material type.
        return new ExpressionBuilder().attribute(RFQConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE).toString();
    }

    /**
     * This method returns attribute name of Total Cost.
     * @return expression of total cost.
     */
    @Override
    protected String getTotalCostAttributeName() {
        return new ExpressionBuilder().attribute(RFQConstants.ATTR_TOTAL_FABRIC_COST).toString();
    }
}
