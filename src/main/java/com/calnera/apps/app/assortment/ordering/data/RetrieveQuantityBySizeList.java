/*
 * Builds the rows of a table of assortment orders for the allocation linked to the order in
 * objectId. execute resolves that allocation and fetches its orders filtered by buildCondition,
 * with their connection id and sort sequence. It sorts them numerically and marks orders that are
 * released or lack modify access as read-only. It then wraps the list with a leading allocation
 * row and a trailing custom-type row. setObjectId must be called before execute.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description Table showing Attributes and relations
 * 
 */
public class RetrieveQuantityBySizeList extends RetrieveQuery {

    private String objectId = null;
    /**
     * Type value given to the trailing row that execute appends after the order rows.
     */
    public static final String CUSTOM_TYPE = "customType";
    
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    
    /**
     * The filter does not use objectId. It rejects orders whose FG supplier relationship test is
     * False while their FG facility test is True, through a negated composite. It keeps orders in
     * Preliminary, In Process or Released state that are not Cancelled.
     */
    protected String buildCondition() {
        FilterCondition notFGSupplierFacilityGroup = new FilterCondition();
        
        ExpressionBuilder buildFgSupplier = new ExpressionBuilder();
        buildFgSupplier.relationship(AOConsts.REL_FG_SUPPLIER);
        FilterCondition fgSupplierCond = new FilterCondition(buildFgSupplier.toString(), ConditionOperator.EQUAL, "False");
        
        ExpressionBuilder buildFgFacility = new ExpressionBuilder();
        buildFgFacility.relationship(AOConsts.REL_FG_FACILITY);
        FilterCondition fgFacilityCond = new FilterCondition(buildFgFacility.toString(), ConditionOperator.EQUAL, "True");
        
        notFGSupplierFacilityGroup.addCondition(LogicalOperator.NONE, fgSupplierCond);
        notFGSupplierFacilityGroup.addCondition(LogicalOperator.AND, fgFacilityCond);
        notFGSupplierFacilityGroup.setComposite(true);
        notFGSupplierFacilityGroup.setNegate(true);
        
        FilterCondition categoryCondition = new FilterCondition();
        categoryCondition.addCondition(LogicalOperator.NONE, notFGSupplierFacilityGroup);
        categoryCondition.setComposite(true);
        
        FilterCondition stateCategoryCondition = new FilterCondition();
        FilterCondition stateCondition = new FilterCondition();

        // 1. Preliminary
        ExpressionBuilder buildExp1 = new ExpressionBuilder();
        buildExp1.current();
        FilterCondition fc1 =
                new FilterCondition(buildExp1.toString(), ConditionOperator.EQUAL,
                        AOStates.PRELIMINARY.getState());
        // 2. In-Process
        ExpressionBuilder buildExp2 = new ExpressionBuilder();
        buildExp2.current();
        FilterCondition fc2 =
                new FilterCondition(buildExp2.toString(), ConditionOperator.EQUAL,
                        AOStates.IN_PROCESS.getState());
        
        // 3. Released
        ExpressionBuilder releasedStateBuild = new ExpressionBuilder();
        releasedStateBuild.current();
        FilterCondition fc3 =
                new FilterCondition(releasedStateBuild.toString(), ConditionOperator.EQUAL, AOStates.RELEASED.getState());
        // 4. Cancelled
        ExpressionBuilder cancelledStateBuild = new ExpressionBuilder();
        cancelledStateBuild.current();
        FilterCondition fc4 =
                new FilterCondition(cancelledStateBuild.toString(), ConditionOperator.NOT_EQUAL, AOStates.CANCELLED.getState());
        
        stateCondition.addCondition(LogicalOperator.NONE, fc1);
        stateCondition.addCondition(LogicalOperator.OR, fc2);
        stateCondition.addCondition(LogicalOperator.OR, fc3);
        // The three state tests are grouped so their OR binds before the AND with the
        // not-Cancelled test.
        stateCondition.setComposite(true);
        
        stateCategoryCondition.addCondition(LogicalOperator.NONE, stateCondition);
        stateCategoryCondition.addCondition(LogicalOperator.AND, fc4);
        stateCategoryCondition.setComposite(true);
        
        FilterCondition finalCondition = new FilterCondition();
        finalCondition.addCondition(LogicalOperator.NONE, categoryCondition);
        finalCondition.addCondition(LogicalOperator.AND, stateCategoryCondition);
        
        String appCondition = finalCondition.toString();
        return appCondition;
    }
    
    @Override
    public Serializable execute() {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
        result = new ArrayList<Map<String, String>>();
        List<Map<String, String>> finalResult;
        try {
            CurrentAssortmentOrder currentOrderObj = new CurrentAssortmentOrder(getObjectId());
            
            ExpressionBuilder assortmentAllocationBuild =
                    new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().id();
            // The allocation id, read through the assortment-order relationship, selects the
            // released allocation and is also the id of both extra rows.
            String allocationId = currentOrderObj.getData(assortmentAllocationBuild.toString());
            ReleasedAssortmentAllocation releasedAllocObj = new ReleasedAssortmentAllocation(allocationId);
            
            List<String> selectStatementList = new ArrayList<String>();
            selectStatementList.add("id");
            selectStatementList.add("current");
            selectStatementList.add("current.access[modify]");
            
            List<String> relSelectStatementList = new ArrayList<String>();
            
            String sortAttribute = new ExpressionBuilder().attribute(AOConstants.ATTR_SORT_SEQUENCE).toString();
            relSelectStatementList.add("id[connection]");
            // Relationship selects are the connection id and the sort sequence attribute. That
            // attribute's expression string is reused below as the sort and translation key.
            relSelectStatementList.add(sortAttribute);

            String condition = buildCondition();
            result = (List)releasedAllocObj.getAssortmentOrder(selectStatementList, relSelectStatementList, condition);
            
            // Numeric sort on the sort sequence.
            fieldInfo.addColumns(int.class, new String[] { sortAttribute });
            List<Map<String, Object>> stringMapList = Collections.toTranslatedMapList(result, fieldInfo);
            Collections.sort(stringMapList, true, new String[] { sortAttribute });
            result = Collections.toStringMapList(stringMapList);
            
            // Logic for: if a order is in Released state or not modifiable then ordering lines associated with
            // that order won't be editable.
            int resultCtr = result.size();
            // A row whose state is Released, in any letter case, or whose modify access is not
            // true gets RowEditable set to readonly. Other rows get no RowEditable key.
            for (int rCtr = 0; rCtr < resultCtr; rCtr++) {
                Map<String, String> orderObjMap = result.get(rCtr);
                String currentState = orderObjMap.get("current");
                if (currentState.equalsIgnoreCase(AOStates.RELEASED.getState())
                    || !Boolean.parseBoolean(orderObjMap.get("current.access[modify]"))) {

                    orderObjMap.put("RowEditable", "readonly");
                }
            }
            
            /*
             * First row holds the allocation itself, whether or not an Assortment Order is available. This row is non-editable.
             */
            Map<String, String> objMap1 = new HashMap<String, String>();
            // Inserted at index 0 after sorting, so it stays first. It carries the allocation's
            // type name.
            objMap1.put("id", allocationId);
            objMap1.put("type", releasedAllocObj.getTypeName());
            objMap1.put("RowEditable", "readonly");
            result.add(0, objMap1);
            /*
             * Last row is an empty row of the custom type.
             */
            Map<String, String> objMap2 = new HashMap<String, String>();
            // Appended last with the same allocation id, so n order rows become n plus 2 rows.
            objMap2.put("id", allocationId);
            objMap2.put("type", CUSTOM_TYPE);
            objMap2.put("RowEditable", "readonly");
            result.add(result.size(), objMap2);

        } catch (RuntimeException e) {
            // Runtime exceptions are logged and rethrown unchanged. Checked exceptions are logged
            // and wrapped in FrameworkException.
            LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
        //cleanup
        finalResult = result;
        result = null;
        return (Serializable) finalResult;
    }

    /**
     * Returns null, whereas RetrieveOrderingLinesForApply returns its type field.
     */
    public String getType() {
        return null;
    }
}
