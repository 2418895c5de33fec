/*
 * Supplies choice lists of active agents and production offices that have a "Finish Goods
 * Production Office/Agent" capability. When a default production office can be found, the list is
 * narrowed to entries allocated to it. execute runs a FindObject query using the condition built
 * by buildCondition. It returns parallel lists of ids and names that serve as field values and
 * display labels. setRequestMap must be called first, because the default office lookup reads that
 * map.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.actions.GetDefaultValueForChangeAllocOfficePOASupplierFGPOA;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.poa.POAConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * This action gets the POA range with the default production office applied.
 *
 */
public class GetPOARangeWithDefaultValues implements DataAction {

    protected static final String FIELD_CHOICES = "field_choices";

    protected static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    private Map requestMap = null;

    /**
     * The type pattern is the two types joined by a comma, so one query covers both agents and
     * production offices.
     */
    public String getType() {
        return POAConstants.TYPE_AGENT + "," + POAConstants.TYPE_PRODUCTION_OFFICE;
    }

    private String name = "*";

    private String revision = "*";

    /**
     * get Name
     * 
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * set Name
     * 
     * @param name
     *            String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get Revision
     * 
     * @return String
     */
    public String getRevision() {
        return revision;
    }

    /**
     * set Revision
     * 
     * @param revision
     *            String
     */
    public void setRevision(String revision) {
        this.revision = revision;
    }

    /**
     * All the conditions are joined with AND: the capability's target is of the agent process
     * type, the capability has the fixed name, and the object is in the Active state.
     */
    public String buildCondition() {

        FilterCondition filterCondition = new FilterCondition();
        FilterCondition selectedCondition = null;

        ExpressionBuilder expressBuilder = null;

        expressBuilder = new ExpressionBuilder();
        expressBuilder.from(AAConstants.REL_CAPABILITY).to().type();
        FilterCondition typeCondition = new FilterCondition(expressBuilder.toString(), ConditionOperator.EQUAL, AAConstants.TYPE_AGENT_PROCESS);

        expressBuilder = new ExpressionBuilder();
        expressBuilder.from(AAConstants.REL_CAPABILITY).to().name();
        FilterCondition nameCondition = new FilterCondition(expressBuilder.toString(), ConditionOperator.EQUAL, "Finish Goods Production Office/Agent");

        expressBuilder = new ExpressionBuilder();
        expressBuilder.current();
        selectedCondition = new FilterCondition(expressBuilder.toString(), ConditionOperator.EQUAL, "Active");

        filterCondition.addCondition(LogicalOperator.NONE, typeCondition);
        filterCondition.addCondition(LogicalOperator.AND, nameCondition);
        filterCondition.addCondition(LogicalOperator.AND, selectedCondition);

        // Add Default Production Office
        GetDefaultValueForChangeAllocOfficePOASupplierFGPOA getDefaultValueForChangeAllocOfficePOASupplierFGPOA = new GetDefaultValueForChangeAllocOfficePOASupplierFGPOA();
        getDefaultValueForChangeAllocOfficePOASupplierFGPOA.setRequestMap(this.requestMap);
        getDefaultValueForChangeAllocOfficePOASupplierFGPOA.setRelationshipName(AAConsts.REL_SELECTED_ALLOCATION_OFFICE);
        getDefaultValueForChangeAllocOfficePOASupplierFGPOA.execute();
        String defaultProductionOfficeId = getDefaultValueForChangeAllocOfficePOASupplierFGPOA.getDefaultId();

        // With no default id, the office filter is left out and the list includes every matching
        // agent or office.
        if (defaultProductionOfficeId != null && defaultProductionOfficeId.length() > 0) {

            expressBuilder = new ExpressionBuilder();
            expressBuilder.from(AAConstants.REL_ALLOCATING_PRODUCTION_OFFICE).to().id();
            selectedCondition = new FilterCondition(expressBuilder.toString(), ConditionOperator.EQUAL, defaultProductionOfficeId);

            filterCondition.addCondition(LogicalOperator.AND, selectedCondition);
        }

        return filterCondition.toString();
    }

    /**
     * execute the operation
     * 
     * @return Serializable; data for that action
     */
    public java.io.Serializable execute() {

        FindObject findObject = new FindObject();

        findObject.setType(this.getType());
        findObject.setName(this.getName());
        findObject.setVault(Vaults.E_SERVICE_PRODUCTION);
        findObject.setRevision("*");
        findObject.setWhereCondition(this.buildCondition());
        // Only name and id are selected, and these are the two keys the loop below reads.
        findObject.setSelectableItems(new String[] { "name", "id" });
        List list = findObject.getSelectableResults();

        Map retMap = new HashMap();

        StringList valueList = new StringList();
        StringList displayList = new StringList();

        Map map = null;
        // The two lists are filled in the same loop, so index i of valueList and displayList
        // describe the same object. For example, two results give [id1, id2] and [name1, name2].
        for (Iterator it = list.iterator(); it.hasNext();) {
            map = (Map) it.next();
            valueList.add(map.get("id"));
            displayList.add(map.get("name"));
        }

        // The keys are field_choices and field_display_choices, and the caller reads the result
        // under these names.
        retMap.put(FIELD_CHOICES, valueList);
        retMap.put(FIELD_DISPLAY_CHOICES, displayList);

        return (Serializable) retMap;
    }

    /**
     * gets the requestMap to be used by this command.
     * 
     * @return the requestMap.
     */
    public Map getRequestMap() {
        return requestMap;
    }

    /**
     * sets the requestMap to be used by this command.
     * 
     */
    public void setRequestMap(Map requestMap) {
        this.requestMap = requestMap;
    }
}
