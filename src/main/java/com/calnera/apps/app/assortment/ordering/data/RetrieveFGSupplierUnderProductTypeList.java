/*
 * Builds the search filter for active companies that have a capability named "FG Supplier". When
 * the assortment order given by objectId reaches a finished good production office, the filter is
 * also limited to companies whose REL_COMPANY_AGENT relationship reaches that office.
 * buildCondition reads the order's data through CurrentAssortmentOrder and then chains
 * FilterConditions. objectId must therefore be set before the condition is built. Exceptions are
 * logged, and the conditions added before the failure are still returned as a string.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.supplier.SupplierConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RetrieveFGSupplierUnderProductTypeList extends RetrieveQuery {

    /**
     * Id of the assortment order whose data drives the office filter; null until setObjectId is
     * called.
     */
    private String objectId = null;

    public String getObjectId() {

        return objectId;
    }

    public void setObjectId(String objectId) {

        this.objectId = objectId;
    }

    /**
     * The search runs over company objects.
     */
    public String getType() {

        return SupplierConstants.TYPE_COMPANY;
    }

    protected String buildCondition() {

        String exp_CSV_Allocation_id = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(
                AAConsts.REL_ASSORTMENT_ALLOCATION).to().type().toString();
        // Follows REL_ASSORTMENT_ORDER, then REL_FINISHED_GOOD_PRODUCTION_OFFICE, and reads the id
        // of the office at its far end.
        String exp_FGSO_id = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(
                AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id().toString();

        // Created outside the try so that an exception still leaves a condition to return at the
        // end.
        FilterCondition fc = new FilterCondition();
        try {

            CurrentAssortmentOrder csvOrder = new CurrentAssortmentOrder(objectId);

            List<String> keys = new ArrayList<String>();
            keys.add(exp_CSV_Allocation_id);
            keys.add(exp_FGSO_id);
            // Both expressions are fetched in one call; the returned map is keyed by the
            // expression strings.
            Map<?, ?> map = csvOrder.getData(keys);

            String FGSO_id = (String) map.get(exp_FGSO_id);

            ExpressionBuilder expBuilder = new ExpressionBuilder();
            expBuilder.from(AOConstants.REL_CAPABILITY).to().name();

            // The first condition starts the chain with LogicalOperator.NONE, and every later one
            // joins it with AND.
            FilterCondition fil_fg = new FilterCondition(expBuilder.toString(), ConditionOperator.EQUAL, "FG Supplier");
            fc.addCondition(LogicalOperator.NONE, fil_fg);

            ExpressionBuilder expStatusBuilder = new ExpressionBuilder();
            expStatusBuilder.current();
            // Matches only objects whose current state equals "Active".
            FilterCondition fil_status = new FilterCondition(expStatusBuilder.toString(), ConditionOperator.EQUAL, "Active");
            fc.addCondition(LogicalOperator.AND, fil_status);

            if (FGSO_id != null) { // restrict to the order's finished good production office

                ExpressionBuilder fgBuilder = new ExpressionBuilder();
                // Matches companies whose REL_COMPANY_AGENT relationship reaches the object with
                // id FGSO_id.
                fgBuilder.from(AOConstants.REL_COMPANY_AGENT).to().id();

                FilterCondition fil_fgId = new FilterCondition(fgBuilder.toString(), ConditionOperator.EQUAL, FGSO_id);
                fc.addCondition(LogicalOperator.AND, fil_fgId);

            }

        }

        catch (RuntimeException re) {

            // Runtime failures are logged and the method goes on to return the conditions built so
            // far.
            LogUtil.error(AOConstants.PACKAGE_NAME, re.toString(), re);
        } catch (Exception e) {

            // Checked exceptions are handled the same way as runtime ones.
            LogUtil.error(AOConstants.PACKAGE_NAME, e.toString(), e);
        }

        return fc.toString();
    }
}
