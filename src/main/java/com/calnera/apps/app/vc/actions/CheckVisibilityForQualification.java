/*
 * Decides whether the business object has at least one related Process object, reached through the
 * Capability relationship, whose name equals one of the configured capability names. execute turns
 * the capabilities array into a single name filter, runs one related-object query one level deep,
 * and returns true when any row comes back. Both setBusinessObject and setCapabilities must be
 * called before execute, because the loop and the query read both fields.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.util.ArrayList;
import java.util.List;

public class CheckVisibilityForQualification implements SecurityCheckAction
{
	private SurrogateObject businessObject = null;
    private String[] capabilities;

	/**
	 * @return the businessObject
	 */
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	/**
	 * @param businessObject the businessObject to set
	 */
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	/**
	 * @return the capabilities
	 */
	public String[] getCapabilities() {
		return capabilities;
	}

	/**
	 * @param capabilities the capabilities to set
	 */
	public void setCapabilities(String[] capabilities) {
		this.capabilities = capabilities;
	}

    public Boolean execute()
    {
        List fields = new ArrayList();

        fields.add("name");
        FilterCondition objectWhere = new FilterCondition();


        // A null capabilities array fails here. An empty array adds no terms, so the object where
        // string stays empty.
        for (String capability : this.capabilities) {
			// The first term is joined with NONE because the filter string is still empty; every
			// later term is joined with OR. Example: {"Mill", "Dye"} gives name == Mill OR name ==
			// Dye.
			objectWhere.addCondition(objectWhere.toString().length() > 0 ? LogicalOperator.OR : LogicalOperator.NONE,
					new FilterCondition(new FilterColumn("name"), ConditionOperator.EQUAL, capability));
		}

        List existingProcess = businessObject.getRelatedObjects(
        		"Capability",
        		"Process",
                false,
                true,
                1,
                fields, // select
                null,
                objectWhere.toString(), // obj where
                null);

        // Any single match is enough. The selected name column is returned but not inspected.
        if (existingProcess.size() > 0)
        {
            return true;
        }

        return false;
    }
}
