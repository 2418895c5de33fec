/*
 * Finds other current assortment orders that the ordering lines of the order in objectId may be
 * applied to, choosing matching rules by the digits 0 to 3 found in filterCriteria. The nested
 * SuperData calls buildCondition and finds the matching order ids. buildCondition reads the source
 * order's linked allocation, office, cost, destination, channel and supplier data and turns them
 * into that filter. execute then re-finds those ids in batches of 500 with fuller selects. With 0
 * or 1 set it drops released product orders whose sub-product FG suppliers clash with the
 * source's, and it always keeps only rows whose modify access is true. setObjectId and
 * setFilterCriteria must be called before execute.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description Retrieve all ordering lines
 * 
 */
public class RetrieveOrderingLinesForApply extends RetrieveQuery {
    /*
     * 0 -> Apply ordering lines from the Assortment Order with same Sourcing Rules and non-released allocations.
     * 1 -> Apply ordering lines from the Assortment Order with same Cost Type and Ship mode Only and non-released allocations.
     * 2 -> Apply ordering lines from the Assortment Order having same FG Supplier / Facility and non-released allocations.
     * 3 -> Apply ordering lines from released Assortment Order having same FG Supplier/ Facility and allocations is released.
     */
    
    public String objectId = "";
    /**
     * Read as a set of characters: any occurrence of 0, 1, 2 or 3 switches on that rule, so "02"
     * enables both 0 and 2 and any other characters are ignored. The empty default makes
     * buildCondition return its id==-1 condition.
     */
    public String filterCriteria = "";

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    
    /**
     * Reported by getType only; it has no setter, and both finds in this class search the current
     * assortment order type instead.
     */
    private String type = AOConsts.TYPE_ASSORTMENT_ORDER;
    
    public String getType() {
        return this.type;
    }
    
    public String getFilterCriteria() {
        return filterCriteria;
    }

    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }
    
    /**
     * Builds the filter that SuperData uses to select candidate orders. Every nonempty result
     * carries the state, project, identity, allocation and office tests. The cost and ship group
     * is added for 0 or 1, and the release and supplier group is added only when neither 0 nor 1
     * is present.
     */
    protected String buildCondition() {
        String condition = "id==-1";
        // A criteria string holding none of the four digits returns id==-1 at once, before any
        // data of objectId is read.
        if ( !getFilterCriteria().contains("0") && !getFilterCriteria().contains("1") &&
             !getFilterCriteria().contains("2") && !getFilterCriteria().contains("3") ) {
            return condition;
        }
        // The source order is read through a SurrogateObject built on objectId, so objectId must
        // be set before the condition is built.
        SurrogateObject data_surrogate = new SurrogateObject(getObjectId());
        
        List<String> attribute_list = new ArrayList<String>();
        FilterCondition fc = new FilterCondition();
        
        ExpressionBuilder build1 = new ExpressionBuilder();
        // The first seven paths step from the order across its assortment-order relationship and
        // read the project space, allocation, production office, cost type, ship mode, final
        // destination and channel found there.
        build1.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id();
        ExpressionBuilder build2 = new ExpressionBuilder();
        build2.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
        ExpressionBuilder build3 = new ExpressionBuilder();
        build3.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id();
        ExpressionBuilder build4 = new ExpressionBuilder();
        build4.from(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
        ExpressionBuilder build5 = new ExpressionBuilder();
        build5.from(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_SHIP_MODE);
        ExpressionBuilder build6 = new ExpressionBuilder();
        build6.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_SELECTED_FINAL_DESTINATION).to().id();
        ExpressionBuilder build7 = new ExpressionBuilder();
        build7.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_CHANNEL).to().id();
        ExpressionBuilder build8 = new ExpressionBuilder();
        // Builders 8 to 14 stay on the order itself. Those ending in id read the connected
        // production supplier unit cost, FG supplier and FG facility, while the bare relationship
        // forms are only compared with the string False later on.
        build8.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id();
        ExpressionBuilder build9 = new ExpressionBuilder();
        build9.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST);
        ExpressionBuilder build10 = new ExpressionBuilder();
        build10.from(AOConsts.REL_FG_SUPPLIER).to().id();
        ExpressionBuilder build11 = new ExpressionBuilder();
        build11.from(AOConsts.REL_FG_SUPPLIER);
        ExpressionBuilder build12 = new ExpressionBuilder();
        build12.from(AOConsts.REL_FG_FACILITY).to().id();
        ExpressionBuilder build13 = new ExpressionBuilder();
        build13.from(AOConsts.REL_FG_FACILITY);
        ExpressionBuilder build14 = new ExpressionBuilder();
        build14.from(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST);
        
        attribute_list.add(build1.toString());
        attribute_list.add(build2.toString());
        attribute_list.add(build3.toString());
        attribute_list.add(build4.toString());
        attribute_list.add(build5.toString());
        attribute_list.add(build6.toString());
        attribute_list.add(build7.toString());
        attribute_list.add(build8.toString());
        attribute_list.add(build9.toString());
        attribute_list.add(build10.toString());
        attribute_list.add(build11.toString());
        attribute_list.add(build12.toString());
        attribute_list.add(build13.toString());
        attribute_list.add(build14.toString());
        
        // All fourteen expressions are fetched in one getData call, and each value is looked up
        // with the same expression string it was requested by. The builders therefore double as
        // map keys.
        Map data = data_surrogate.getData(attribute_list);
        String projectSapceId = (String) data.get(build1.toString());
        String allocationId = (String) data.get(build2.toString());
        String productionOfficeId = (String) data.get(build3.toString());
        String costingCostType = (String) data.get(build4.toString());
        String shipMode = (String) data.get(build5.toString());
        String finalDestinationId = (String) data.get(build6.toString());
        String channelId = (String) data.get(build7.toString());
        String productionUnitId = (String) data.get(build8.toString());
        // build9, build11, build13 and build14 are not read back, because they serve only as tests
        // inside the filter.
        String fgSupplierId = (String) data.get(build10.toString());
        String fgFacilityId = (String) data.get(build12.toString());
        
        // Start input will be 0(sourcing rules) or 2 (FG supplier / Facility) or 0 & 2 OR 1 (Cost Type & ShipMode) or 3 (Released FG supplier / Facility)
        FilterCondition stateSet = new FilterCondition();
        ExpressionBuilder currentStateBuild = new ExpressionBuilder();
        currentStateBuild.current();
        // Candidates must be in Preliminary or In Process state. The two tests are wrapped in a
        // composite so that their OR stays grouped apart from the ANDs that follow.
        FilterCondition preliminaryState =
                new FilterCondition(currentStateBuild.toString(), ConditionOperator.EQUAL, AOStates.PRELIMINARY.getState());
        FilterCondition inProcessState =
                new FilterCondition(currentStateBuild.toString(), ConditionOperator.EQUAL, AOStates.IN_PROCESS.getState());
        stateSet.addCondition(LogicalOperator.NONE, preliminaryState);
        stateSet.addCondition(LogicalOperator.OR, inProcessState);
        stateSet.setComposite(true);
        fc.addCondition(LogicalOperator.NONE, stateSet);
        
        FilterCondition fcProject =
                new FilterCondition(build1.toString(), ConditionOperator.EQUAL, projectSapceId);
        // Candidates must share the source's project space.
        fc.addCondition(LogicalOperator.AND, fcProject);
        
        //Exclude source object
        ExpressionBuilder sourceIdBuild = new ExpressionBuilder();
        sourceIdBuild.id();
        // The source order meets every other condition itself, so it is excluded by its id.
        FilterCondition excludeSourceFC = new FilterCondition(sourceIdBuild.toString(), ConditionOperator.NOT_EQUAL, objectId);
        fc.addCondition(LogicalOperator.AND, excludeSourceFC);
        
        // Need to have same allocation
        FilterCondition fc1 =
                new FilterCondition(new FilterColumn(build2.toString()), ConditionOperator.EQUAL, allocationId);
        // Candidates must also share the source's allocation and production office, whatever the
        // criteria.
        fc.addCondition(LogicalOperator.AND, fc1);
        // Need to have same production office
        FilterCondition fc2 =
                new FilterCondition(new FilterColumn(build3.toString()), ConditionOperator.EQUAL, productionOfficeId);
        fc.addCondition(LogicalOperator.AND, fc2);
        
        // 3. Need to have same Cost type and Ship mode Only;
        FilterCondition fc3 = new FilterCondition(new FilterColumn(build4.toString()), ConditionOperator.EQUAL, costingCostType);
        FilterCondition fc4 =
                new FilterCondition(new FilterColumn(build5.toString()), ConditionOperator.EQUAL, shipMode);
        
        // 4. Need to have same final destination
        FilterCondition fc5 =
                new FilterCondition(new FilterColumn(build6.toString()), ConditionOperator.EQUAL, finalDestinationId);
        
        // 5. Need to have same channel
        FilterCondition fc6 =
                new FilterCondition(new FilterColumn(build7.toString()), ConditionOperator.EQUAL, channelId);
        
        // 6. Need to have same production supplier unit
        FilterCondition fc7 =
                new FilterCondition(new FilterColumn(build8.toString()), ConditionOperator.EQUAL, productionUnitId);
        FilterCondition nonProdFc7 =
                new FilterCondition(new FilterColumn(build9.toString()), ConditionOperator.EQUAL, "False");
        FilterCondition globalFc = new FilterCondition();
        // If the source has a production supplier unit cost, a candidate passes when its
        // relationship test is False or it has the same one. If the source has none, only the
        // False test is kept. Example: source unit U accepts candidates with U or with no unit,
        // but not with V.
        if (productionUnitId != null && productionUnitId.length() > 0) {
            globalFc.addCondition(LogicalOperator.NONE, nonProdFc7);
            globalFc.addCondition(LogicalOperator.OR, fc7);
            globalFc.setComposite(true);
        } else {
            globalFc.addCondition(LogicalOperator.NONE, nonProdFc7);
        }
        
        // 7. Need to have same FG supplier
        FilterCondition fcFgSupplier =
                new FilterCondition(new FilterColumn(build10.toString()), ConditionOperator.EQUAL, fgSupplierId);
        FilterCondition fcFgSupplier1 =
                new FilterCondition(new FilterColumn(build11.toString()), ConditionOperator.EQUAL, "False");
        FilterCondition globalFc1 = new FilterCondition();
        // The FG supplier group follows the same pattern: the candidate's supplier relationship
        // test is False, or, when the source has a supplier, the candidate has that same supplier.
        if (fgSupplierId != null && fgSupplierId.length() > 0) {
            globalFc1.addCondition(LogicalOperator.NONE, fcFgSupplier1);
            globalFc1.addCondition(LogicalOperator.OR, fcFgSupplier);
            globalFc1.setComposite(true);
        } else {
            globalFc1.addCondition(LogicalOperator.NONE, fcFgSupplier1);
        }
        
        // 8. Need to have same FG Facility
        FilterCondition fcFgFacility =
                new FilterCondition(new FilterColumn(build12.toString()), ConditionOperator.EQUAL, fgFacilityId);
        
        FilterCondition fcFgFacility1 =
                new FilterCondition(new FilterColumn(build13.toString()), ConditionOperator.EQUAL, "False");
        FilterCondition globalFc2 = new FilterCondition();
        // The FG facility group is built the same way from the source's facility id.
        if (fgFacilityId != null && fgFacilityId.length() > 0) {
            globalFc2.addCondition(LogicalOperator.NONE, fcFgFacility1);
            globalFc2.addCondition(LogicalOperator.OR, fcFgFacility);
            globalFc2.setComposite(true);
        } else {
            globalFc2.addCondition(LogicalOperator.NONE, fcFgFacility1);
        }
        
        // 9. Landed Unit Statement
        FilterCondition landedUnit =
                new FilterCondition(new FilterColumn(build14.toString()), ConditionOperator.EQUAL, "False");
        
        // Criteria 0 and 1 share cost type, ship mode and the FG supplier and FG facility groups.
        // A string with 0 but no 1 adds only the False test on production supplier unit cost.
        FilterCondition fc1_4 = new FilterCondition();
        if (getFilterCriteria().contains("0") || getFilterCriteria().contains("1")) {
            fc1_4.addCondition(LogicalOperator.NONE, fc3);
            fc1_4.addCondition(LogicalOperator.AND, fc4);
            fc1_4.addCondition(LogicalOperator.AND, globalFc1);
            fc1_4.addCondition(LogicalOperator.AND, globalFc2);
            if( getFilterCriteria().contains("0") && !getFilterCriteria().contains("1") ) {
                fc1_4.addCondition(LogicalOperator.AND, nonProdFc7);
            }
            // This test holds whenever the string contains 1. It adds same final destination, same
            // channel, the production-unit group and the False test on landed unit cost. Example:
            // for "01" this branch applies and the 0-only test above does not.
            if( (getFilterCriteria().contains("0") && getFilterCriteria().contains("1") )
                || (!getFilterCriteria().contains("0") && getFilterCriteria().contains("1") ) ) {
                fc1_4.addCondition(LogicalOperator.AND, fc5);
                fc1_4.addCondition(LogicalOperator.AND, fc6);
                fc1_4.addCondition(LogicalOperator.AND, globalFc);
                fc1_4.addCondition(LogicalOperator.AND, landedUnit);
            }
            fc.addCondition(LogicalOperator.AND, fc1_4);
        }
        
        ExpressionBuilder buildRelStatus = new ExpressionBuilder();
        buildRelStatus.from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER);
        // Criteria 2 and 3 start from the released assortment order relationship test equalling
        // False.
        FilterCondition fcRelStatus =
                new FilterCondition(buildRelStatus.toString(), ConditionOperator.EQUAL, "False");
        
        FilterCondition fgFc = new FilterCondition(new FilterColumn(build12.toString()), ConditionOperator.EQUAL, fgFacilityId);
        FilterCondition fcFgFc = new FilterCondition(new FilterColumn(build13.toString()), ConditionOperator.EQUAL, "False");
        FilterCondition globalFc22 = new FilterCondition();
        if (fgFacilityId != null && fgFacilityId.length() > 0) {
            globalFc22.addCondition(LogicalOperator.NONE, fcFgFc);
            globalFc22.addCondition(LogicalOperator.OR, fgFc);
            globalFc22.setComposite(true);
        } else {
            globalFc22.addCondition(LogicalOperator.NONE, fcFgFc);
        }
        
        FilterCondition fc2_3 = new FilterCondition();
        if (getFilterCriteria().contains("2") || getFilterCriteria().contains("3")) {
            // Released Status check
            fc2_3.addCondition(LogicalOperator.NONE, fcRelStatus);
            
            // With 2 and no 3, the candidate's FG supplier test must be False, whatever supplier
            // the source has.
            if(getFilterCriteria().contains("2") && !getFilterCriteria().contains("3") ) {
                // FG Supplier
                fc2_3.addCondition(LogicalOperator.AND, fcFgSupplier1);
            }
            // FG Supplier / FG Facility
            if( (getFilterCriteria().contains("2") && getFilterCriteria().contains("3") )
                || (!getFilterCriteria().contains("2") && getFilterCriteria().contains("3") ) ) {
                // Any string with 3 uses the FG supplier group and requires the candidate's FG
                // facility test to be False.
                fc2_3.addCondition(LogicalOperator.AND, globalFc1);
                fc2_3.addCondition(LogicalOperator.AND, fcFgFc);
            }
            // The 2 and 3 group is attached only when neither 0 nor 1 appears. So "02" or "13"
            // builds the same filter as "0" or "1" alone.
            if( !getFilterCriteria().contains("0") && !getFilterCriteria().contains("1") ) {
                fc.addCondition(LogicalOperator.AND, fc2_3);
            }
        }
        
        String appCondition = fc.toString();
        return appCondition;
    }
    
    @Override
    public Serializable execute() {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        List<Map<String, String>> dataCol = new ArrayList<Map<String, String>>();
        
        SuperData superData = new SuperData();
        final String ID = "id";
        final String NAME = "name";
        final String REV = "revision";
        // INTERFACE_PRODUCT, REL_RELEASED and CURRENT_MODIFY_ACCESS are both select expressions
        // and keys into the returned maps, so each must match the string used when reading rows
        // below.
        final String INTERFACE_PRODUCT = new ExpressionBuilder().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_SET);
        final String REL_RELEASED = new ExpressionBuilder().from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).to().id().toString();
        final String CURRENT_MODIFY_ACCESS = "current.access[modify]";
        
        String[] selectStatement = { ID, NAME, REV, INTERFACE_PRODUCT, REL_RELEASED, CURRENT_MODIFY_ACCESS };
        String[] select = new String[] { ID };
        
        // SuperData selects only id. The fuller selectStatement is applied in the batched finds
        // below.
        superData.setSelectableItems(select);
        superData.execute();
        List<Map<String, String>> superDataCol = superData.getData();
        if (superDataCol.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            int offset = 0;
            int total = superDataCol.size();
            int ctr = 0;
            // Ids are OR-ed into one condition per batch of at most 500. offset counts within a
            // batch and ctr counts across all rows, so the last partial batch is flushed too.
            // Example: with 1200 ids, finds run after the 500th, 1000th and 1200th id.
            int limit = 500;
            for (Map<String, String> e : superDataCol) {
                String id = e.get(ID);
                sb.append("(").append("id").append(" == '").append(id).append("')").append(" || ");
                offset++;
                ctr++;
                
                if (offset == limit || ctr == total) {
                    int tlen = sb.length();
                    // Removes the "|| " left after the last id, then closes the outer parenthesis.
                    // Two ids give ((id == 'a') || (id == 'b') ).
                    sb = sb.replace(tlen - 3, tlen, "");
                    sb.append(")");
                    
                    // Wildcards fill the same two positions where SuperData passes name and
                    // revision.
                    String sPageSize = "*";
                    String sCurrentPage = "*";
                    
                    Map<String, String> aaIdList = new HashMap<String, String>();
                    // An empty map sits under aaIdMapList in the running-state container only
                    // while each batch find runs. The finally block removes it even when the find
                    // throws.
                    RunningState.getContainer().put("aaIdMapList", aaIdList);
                    try {
                        FindObject findObject =
                                new FindObject(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER, sPageSize, sCurrentPage,
                                        Vaults.E_SERVICE_PRODUCTION, sb.toString(), selectStatement);
                        List<Map<String, String>> tempList = findObject.getSelectableResults();
                        // A batch that returns null adds nothing.
                        if (tempList != null) {
                            result.addAll(tempList);
                        }
                    } finally {
                        RunningState.getContainer().remove("aaIdMapList");
                    }
                    
                    // Re-set:
                    offset = 0;
                    // Restarts the builder for the next batch. ctr is left alone so the check
                    // against total still fires on the final row.
                    sb.setLength(0);
                    sb.append("(");
                }
            }
            
            // Sourcing-rule check for criteria 0 or 1. The source order's sub-products are read
            // once, with product and FG supplier ids, and compared with each released product
            // candidate.
            if( getFilterCriteria().contains("0") || getFilterCriteria().contains("1") ) {
                // Sourcing Rules check for Cost Type and Ship Mode.
                CurrentAssortmentOrder cao = new CurrentAssortmentOrder(objectId);
                
                // Select connected FG Supplier
                String FG_SUPPLIER_ID = new ExpressionBuilder().from(AOConsts.REL_FG_SUPPLIER).to().id().toString();
                String PRODUCT = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id().toString();
                List<String> selectStatementList = new ArrayList<String>();
                selectStatementList.add("id");
                selectStatementList.add(FG_SUPPLIER_ID);
                selectStatementList.add(PRODUCT);
                
                List<Map<String, String>> subProductList = (List)cao.getAssortmentSubProduct(selectStatementList, null);
                for (Map<String, String> orderMap : result) {
                    // Only rows of the assortment set interface kind that also have a
                    // released-order connection id are checked. All other rows are kept without
                    // checking.
                    boolean isProduct = Boolean.parseBoolean(orderMap.get(INTERFACE_PRODUCT));
                    String relStatus = orderMap.get(REL_RELEASED);
                    if (isProduct && relStatus != null && relStatus.length() > 0) {
                        CurrentAssortmentOrder objTemp = new CurrentAssortmentOrder(orderMap.get(ID));
                        List<Map<String, String>> slFinalList = (List)objTemp.getAssortmentSubProduct(selectStatementList, null);
                        boolean isQualified = true;

                        // For each candidate sub-product, the first source entry with the same
                        // product and a non-null supplier decides. The same supplier moves on to
                        // the next sub-product, and a different supplier disqualifies the whole
                        // order. A product missing from the source passes. Example: candidate
                        // (P1,S1),(P2,S3) against source (P1,S1),(P2,S2) fails on P2.
                        for (Map<String, String> obj : slFinalList) {
                            String productId = obj.get(PRODUCT);
                            String fgSupplierId = obj.get(FG_SUPPLIER_ID);

                            for (Map<String, String> model_obj : subProductList) {
                                String s_productId = model_obj.get(PRODUCT);
                                String s_fgSupplierId = model_obj.get(FG_SUPPLIER_ID);
                                if (s_productId != null && s_productId.equals(productId)) {
                                    if (s_fgSupplierId != null && s_fgSupplierId.equals(fgSupplierId)) {
                                        break;
                                    } else if (s_fgSupplierId != null && !s_fgSupplierId.equals(fgSupplierId)) {
                                        isQualified = false;
                                        break;
                                    }
                                }
                            }

                            if (!isQualified) {
                                break;
                            }
                        }
                        
                        // Add to list.
                        if (isQualified) {
                            dataCol.add(orderMap);
                        }
                    } else {
                        dataCol.add(orderMap);
                    }
                }
            } else {
                // Without 0 or 1, every batch row goes straight to the access filter.
                dataCol = result;
            }
            // Check for modify access.
            if (dataCol.size() > 0) {
                // Keeps only rows whose current.access[modify] value parses as true. A missing
                // value or any other text drops the row.
                List<Map<String, String>> filterResult = new ArrayList<Map<String, String>>();
                for (Map<String, String> objMap : dataCol) {
                    String access = objMap.get(CURRENT_MODIFY_ACCESS);
                    if (Boolean.parseBoolean(access)) {
                        filterResult.add(objMap);
                    }
                }
                dataCol = filterResult;
                // Clean-up
                filterResult = null;
            }
        }
        
        // The locals are set to null only after finalResult holds the list, so the returned list
        // is unaffected.
        List<Map<String, String>> finalResult = dataCol;
        
        // cleanup
        selectStatement = null;
        select = null;
        superData = null;
        superDataCol = null;
        dataCol = null;
        
        return (Serializable) finalResult;
    }
    
    // Data for super user
    private class SuperData extends AbstractSuperUserOperation {
        /**
         * Stays null until doAction stores the find result. getData turns null into an empty list.
         */
        public List<Map<String, String>> data;
        
        /**
         * Must be set before execute, because doAction passes it as the select list.
         */
        public String[] selectableItems = null;
        
        public SuperData() {
            super();
            data = null;
        }
        
        public String[] getSelectableItems() {
            return selectableItems;
        }
        
        public void setSelectableItems(String[] selectableItems) {
            this.selectableItems = selectableItems;
        }
        
        public List<Map<String, String>> getData() {
            if (data == null) {
                return new ArrayList<Map<String, String>>();
            }
            return data;
        }
        
        /**
         * Being an inner class, SuperData builds its condition from the enclosing instance's
         * objectId and filterCriteria. It finds current assortment orders in the production vault,
         * with any name and revision, that meet that condition.
         */
        public Object doAction() {
            final String sObjectType = AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER;
            final String sObjectName = "*";
            final String sObjectRevision = "*";
            final String sVault = Vaults.E_SERVICE_PRODUCTION;
            final String sCondition = buildCondition();
            
            FindObject findObject = new FindObject(sObjectType, sObjectName, sObjectRevision, sVault, sCondition, selectableItems);
            data = findObject.getSelectableResults();
            return data;
        }
    }
}
