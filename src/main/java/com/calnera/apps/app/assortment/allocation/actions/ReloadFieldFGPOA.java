/*
 * Builds the option list for a reloaded form field from Agent and Production Office objects that
 * match every filter. Each object must have a capability of the agent process type named "Finish
 * Goods Production Office/Agent" and be in the Active state. When the AllocationOffice field holds
 * a value, the object must also reach that office id over the allocating production office
 * relationship. The ANDed conditions go to a wildcard FindObject search selecting name and id. Its
 * results become parallel value and display lists, and the returned map also clears the selected
 * value and display value.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.actions.data.ReloadFieldRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.poa.POAConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * This class is called ,upon selection of Allocating Office. (,upon selection of
 * Current Assortment Allocation /Released Assortment Allocation). This method
 * activates/executes a dynamic query to display the list of 'Agent' objects
 * that have 'Finish Goods Production Office/Agent' role.
 */
public class ReloadFieldFGPOA extends ReloadFieldRange {

    /**
     * Form field key read through getFieldValue; its value is the office id compared in the
     * optional relationship filter below.
     */
    private static final String ALLOCATION_OFFICE = "AllocationOffice";

    @Override
    public Serializable execute() {

        String allocationOffice = getFieldValue(ALLOCATION_OFFICE);

        FilterCondition filterCondition = null;

        /**
         * Get Where condition for 'Agent' that have 'Finish Goods Production
         * Office/Agent' role.
         */
        {
            /**
             * Role filter condition.
             */
            ExpressionBuilder caseRole = new ExpressionBuilder();
            // Selects the type of the object reached over the capability relationship; the
            // condition requires it to equal the agent process type.
            caseRole.from(AAConstants.REL_CAPABILITY).to().type();
            FilterCondition caseC1 = new FilterCondition(caseRole.toString(),
                                                         ConditionOperator.EQUAL,
                                                         AAConstants.TYPE_AGENT_PROCESS);

            /**
             * Name filter condition.
             */
            ExpressionBuilder caseName = new ExpressionBuilder();
            // Selects the name of the object reached over the same capability relationship, so a
            // matching capability must carry this exact name.
            caseName.from(AAConstants.REL_CAPABILITY).to().name();
            FilterCondition caseC2 = new FilterCondition(caseName.toString(),
                                                         ConditionOperator.EQUAL,
                                                         "Finish Goods Production Office/Agent");

            /**
             * State filter condition : Agent-> State should be 'Active'.
             */
            ExpressionBuilder agentCurrent = new ExpressionBuilder();
            // current is the lifecycle state of the candidate object itself, not of its
            // capability.
            agentCurrent.current();
            FilterCondition caseC3 = new FilterCondition(agentCurrent.toString(),
                                                         ConditionOperator.EQUAL,
                                                         "Active");

            /**
             * consolidate all above filter conditions, in 'AND' format
             */
            filterCondition = new FilterCondition();
            // The first condition takes LogicalOperator.NONE because nothing precedes it; the next
            // two are appended with AND, so all three must hold at once.
            filterCondition.addCondition(LogicalOperator.NONE, caseC1);
            filterCondition.addCondition(LogicalOperator.AND, caseC2);
            filterCondition.addCondition(LogicalOperator.AND, caseC3);
        }

        /**
         * If Allocation office is specified then query activated to display the
         * list of 'Finish Goods Production Office/Agent'.
         * 
         */
        if (allocationOffice != null && allocationOffice.length() > 0) {

            // Compares the id at the far end of the allocating production office relationship with
            // the field value; a null or empty field skips this step, so all active objects with
            // the capability are listed instead.
            ExpressionBuilder allocatingProductionOffice = new ExpressionBuilder();
            allocatingProductionOffice.from(AAConstants.REL_ALLOCATING_PRODUCTION_OFFICE).to().id();
            FilterCondition allocatingProductionOfficeC = new FilterCondition(allocatingProductionOffice.toString(),
                                                                              ConditionOperator.EQUAL,
                                                                              allocationOffice);

            filterCondition.addCondition(LogicalOperator.AND, allocatingProductionOfficeC);
        }

        // A comma-separated type list lets a single search cover both the agent and the production
        // office types.
        String type = POAConstants.TYPE_AGENT + "," + POAConstants.TYPE_PRODUCTION_OFFICE;

        FindObject findObject = new FindObject();
        findObject.setType(type);
        // Wildcards for name, vault and revision leave the where clause as the only restriction on
        // the search.
        findObject.setName("*");
        findObject.setVault("*");
        findObject.setRevision("*");
        findObject.setWhereCondition(filterCondition.toString());

        // Only name and id are selected, and the loop below reads exactly these two keys from each
        // result map.
        findObject.setSelectableItems(new String[] { "name",
                "id" });
        List<Map> fgPOAList = findObject.getSelectableResults();

        HashMap<String, Serializable> dynamicParams = new HashMap<String, Serializable>();

        StringList rangeValues = new StringList();
        StringList rangeDisplayValues = new StringList();
        // A leading empty entry in both lists gives the field a blank first choice and keeps the
        // lists aligned by index; for example, two search results give three entries in each list.
        rangeValues.add("");// XSS_OK
        rangeDisplayValues.add("");// XSS_OK

        // A null result list leaves only the blank option in both lists.
        if (fgPOAList != null)
            for (Map poaMap : fgPOAList) {
                rangeValues.add(poaMap.get("id"));
                rangeDisplayValues.add(poaMap.get("name"));
            }

        // The range lists are returned under these keys, and both selected entries are set to
        // empty strings, clearing any earlier selection.
        dynamicParams.put("RangeValues", rangeValues);
        dynamicParams.put("RangeDisplayValues", rangeDisplayValues);
        dynamicParams.put("SelectedValues", "");// XSS_OK
        dynamicParams.put("SelectedDisplayValues", "");// XSS_OK

        return dynamicParams;
    }
}
