/*
 * Fetches the compliance audits linked to one vendor object, filtered by audit state. Callers set
 * objectId and filterStatus before execute, because execute reads both: objectId picks the vendor
 * to expand from, and filterStatus shapes the where clause that buildCondition returns. Each
 * result row selects the audit's id, its type, the from-side of the violation detail relationship
 * and its corrective action plan attribute.
 */
package com.calnera.apps.app.vc.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.vc.VCConstants;
import com.calnera.apps.app.vc.VCConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves the Vendor Audit List assigned to VC Vendor.
 *
 */
public class RetrieveVCVendorAuditList extends RetrieveQuery {


    /**
     * VCVendorAuditList data object structure variables
     *
     */
    private String objectId = null;

    /**
     * vcVendorAuditList filter data variables
     *
     */
    private String filterStatus = null;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(final String objectId) {
        this.objectId = objectId;
    }


    public String getFilterStatus() {
        return filterStatus;
    }

    public void setFilterStatus(final String filterStatus) {
        this.filterStatus = filterStatus;
    }

    /**
     * Builds the where clause on the audit's current state. A filterStatus of "All" in any letter
     * case keeps every audit whose state is not "Preliminary". Any other value, including null,
     * takes the first branch and matches that exact state, so "Closed" keeps only closed audits.
     */
    protected String buildCondition() {
        // Constructing the Where expression.
        final String expr1 = new ExpressionBuilder().current().toString();
        FilterCondition filterCond = null;
        if (!"All".equalsIgnoreCase(filterStatus)) {
            filterCond = new FilterCondition(new FilterColumn(expr1), ConditionOperator.EQUAL, filterStatus);
        }
        else {
            filterCond = new FilterCondition(new FilterColumn(expr1), ConditionOperator.NOT_EQUAL, "Preliminary");
        }
        return filterCond.toString();
    }

    public String getType() {
        return VCConstants.TYPE_COMPLIANCE_AUDIT;
    }

    /**
     * Expands the vendor one level over the auditing company relationship, in the to direction
     * only, to compliance audit objects that pass buildCondition. No relationship selects are
     * requested, and the related-object result is cast to Serializable.
     */
    public Serializable execute() {
        // Vendor object whose audits are expanded.
        final String strvendorId = getObjectId();
        final SurrogateObject soVendor = new SurrogateObject(strvendorId);
        // Selects, for each audit, the from-end of its violation detail relationship.
        final String sType = new ExpressionBuilder().from(VCConsts.REL_VIOLATION_DETAIL).toString();
        final String vcPlan = new ExpressionBuilder().attribute(VCConsts.ATTR_CORRECTIVE_ACTION_PLAN);
        // Object selects.
        final List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        objectSelects.add("type");
        objectSelects.add(sType);
        objectSelects.add(vcPlan);
        return (Serializable) soVendor.getRelatedObjects(VCConsts.REL_AUDITING_COMPANY, // relationship
                // pattern
                VCConsts.TYPE_COMPLIANCE_AUDIT, // object
                // pattern
                true, // to direction
                false,// from direction
                1, // recursion level
                objectSelects, // object selects
                null, // relationship selects
                buildCondition(), // object where clause
                null);
    }

}
