/*
 * Works on one assortment allocation line. It checks the line's allocation quantity against its
 * quantity-by-size total, copies connections and per-size quantities from a source line, and links
 * sizes taken from a product or a measurement chart, keeping only a variant's sizes when the line
 * is a variant allocation. Both cost-type methods use one query for sibling current allocation
 * lines under the same allocation and project space. One checks the released siblings for a
 * matching type; the other pushes the type onto preliminary and in-process siblings and drops
 * planned unit costs of another type. Size connection reads isVariantAllocation and getVariantId
 * before any size is linked.
 */
package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.assortment.QtyBySize;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.product.BOMVariant;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class AssortmentAllocation extends AbstractAssortmentAllocation implements Serializable {

    private static final long serialVersionUID = 20081204L;
    /**
     * Prefix and suffix wrapped around a relationship name to form a select for the far object's
     * id, e.g. FROM + rel + TO_ID gives from[rel].to.id; used below to read this line's allocation
     * and project space targets.
     */
    public static final String FROM                = "from[";
    public static final String TO_ID               = "].to.id";
    
    public AssortmentAllocation() {
    }
    
    public AssortmentAllocation(String iObjectId) {
        super(iObjectId);
    }
    
    /**
     * Only the id is taken from the surrogate, so srgObj must not be null.
     */
    public AssortmentAllocation(SurrogateObject srgObj) {
        super(srgObj.getObjectId());
    }
    
    
    /**
     * Validation when the quantity of an Assortment Quantity by Size object is updated
     * @return True if the allocation quantity is not less than the total quantity by size
     */
    public boolean checkPostEditQtyBySize() {
        // An empty attribute counts as 0 below, and a non-numeric value makes parseInt throw
        // NumberFormatException. Example: an allocation of 100 with sizes summing to 100 passes,
        // while sizes summing to 120 fail.
        String strAllocationQty = this.getAttributeValue(AAConsts.ATTR_ALLOCATION_QTY);

        int nAllocationQty      = Integer.parseInt(strAllocationQty.length() == 0 ? "0" : strAllocationQty);
        int nTotalQtyBySize     = this.getSubTotalQtyBySize();
        
        return (nAllocationQty >= nTotalQtyBySize) ? true : false;
    }
    
    /**
     * 
     * @return Total Quantity by Size
     */
    public int getSubTotalQtyBySize() {
        // Builds a QtyBySize over this object's own id on every call and returns the total it
        // computes.
        QtyBySize qtyBySizeObj  = new QtyBySize(this.getObjectId());
        
        return qtyBySizeObj.getTotalQtyBySize();
    }
    
    
    /**
     * Connect relevant data with the Assortment Allocation object.
     * @param srcAssortmentAllocationObj The original Assortment Allocation object.
     */
    public void bringConnectionFromOriginalAA(AssortmentAllocation srcAssortmentAllocationObj) {
        // The index comments mark positions in this list. lRelToIdAtt and lRelIdAtt below are
        // filled in the same order, so index i in all three lists refers to the same relationship.
        List<String> lRels = new ArrayList<String>();
        lRels.add(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST);          // 0
        lRels.add(AAConsts.REL_PLANNED_LANDED_UNIT_COST);            // 1
        lRels.add(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE);     // 2
        lRels.add(AAConsts.REL_SELECTED_ALLOCATION_OFFICE);          // 3
        lRels.add(AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT);    // 4
        lRels.add(AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT);    // 5
        lRels.add(AAConsts.REL_SELECTED_FINAL_DESTINATION);                                   // 6
        lRels.add(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE);                          // 7
        lRels.add(AAConsts.REL_ASSORTMENT_ALLOCATION);                                        // 8
        lRels.add(AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART);                                 // 9
        lRels.add(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE);                                   // 10
        lRels.add(AAConsts.REL_ALLOCATION_CHANNEL);                                           // 11
        lRels.add(AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY);                                  // 12
        lRels.add(AAConsts.REL_ALLOCATION_DROP_DATE);                                         // 13
        lRels.add(AAConstants.REL_EARLY_TNA_ASSORTMENT_ALLOCATION);                                    // 14
        lRels.add(AAConstants.REL_VARIANT_ASSORTMENT);                                                 // 15 Variant Allocation
        
        int  nCnt = lRels.size();
        List<String> lCol = new ArrayList<String>();
        List<String> lRelToIdAtt    = new ArrayList<String>();
        List<String> lRelIdAtt      = new ArrayList<String>();
        
        String strToIdAtt;
        String strIdAtt;
        
        // Set the query statement attributes.
        for (int i = 0; i < nCnt; i++) {
            strToIdAtt = new ExpressionBuilder().from(lRels.get(i)).to().id().toString();
            strIdAtt   = new ExpressionBuilder().from(lRels.get(i)).id().toString();
            
            lCol.add(strToIdAtt);
            lCol.add(strIdAtt);
            
            lRelToIdAtt.add(strToIdAtt);
            lRelIdAtt.add(strIdAtt);
        }

        // One read per object fetches every relationship at once; the loop below treats a null
        // value and an empty value alike as no connection.
        Map<String, String> omSrc = srcAssortmentAllocationObj.getData(lCol); 
        Map<String, String> omDes = this.getData(lCol);
        
        String strSrcToId = "";
        String strDesToId = "";
        String strDesRelId = "";
        
        // Create new relationship with the object
        for (int i1 = 0; i1 < nCnt; i1++) {
            strSrcToId = omSrc.get(lRelToIdAtt.get(i1));
            strDesToId = omDes.get(lRelToIdAtt.get(i1));
            boolean bDesToIdExists;
            // A destination connection counts only when its target id is non-empty.
            bDesToIdExists = (strDesToId != null && strDesToId.length() > 0);
            
            // Reconnect only when the destination is missing or differs from the source
            if (bDesToIdExists == false || !strDesToId.equals(strSrcToId)) {
                // Clean up destination relationship
                if (bDesToIdExists) {
                    strDesRelId = omDes.get(lRelIdAtt.get(i1));
                    SurrogateRelationship.disconnect(new String[] {strDesRelId});
                }
                
                // Skip if the id is empty
                if (strSrcToId == null || strSrcToId.length() <= 0) {
                    continue;
                }
    
                // Connects this object to the same far object the source points at, e.g. source to
                // X and destination to Y ends with destination to X.
                SurrogateObject connectObject = new SurrogateObject(strSrcToId);
                this.connectTo(lRels.get(i1), connectObject);
            }
        }
    }

    
    /**
     * Copy the quantity data by size
     * @param srcAssortmentAllocationObj
     */
    public void bringSizeDataFromOriginalAA(AssortmentAllocation srcAssortmentAllocationObj) {
        // The object select reads each size object's id, and the two relationship selects read the
        // per-connection quantity attribute and the connection id. The same pair is passed for
        // source and destination, so both result maps share keys.
        List<String> lSrcCol    = new ArrayList<String>();
        lSrcCol.add("id");
        
        String strQuantityBySize = "attribute[" + AAConstants.ATTR_QTY_BY_SIZE + "]";
        List<String> lDesCol    = new ArrayList<String>();
        lDesCol.add(strQuantityBySize);
        lDesCol.add("id[connection]");
        
        List<Map> lSrcQtyBySize;
        List<Map> lDesQtyBySize;
        
        // Fixed at true, so every destination quantity-by-size connection is removed first and
        // each source row with an id is reconnected below.
        boolean bClear = true;
        
        lDesQtyBySize = this.getAssortmentQuantityBySize(lSrcCol, lDesCol);
        lSrcQtyBySize = srcAssortmentAllocationObj.getAssortmentQuantityBySize(lSrcCol, lDesCol);
        
        // Clearing every existing destination size connection keeps the copy from leaving behind
        // sizes the source lacks.
        if(bClear == true && lDesQtyBySize != null && lDesQtyBySize.size() > 0) {
            for(Map oMap : lDesQtyBySize) {
                String strRelId = (String)oMap.get("id[connection]");
                if (strRelId != null && strRelId.length() > 0) {
                    SurrogateRelationship.disconnect(new String[] {strRelId});
                }
            }
        }
        
        String strSrcId;
        String strQty;
        String strDesId;
        String strDesQty;
        boolean bQtyBySizeExists;
        String strRelId;
        
        for(Map oSrcMap : lSrcQtyBySize) {
            strSrcId = (String)oSrcMap.get("id");
            strQty = (String)oSrcMap.get(strQuantityBySize);
            bQtyBySizeExists = false;
            
            // Connects this object to the same size object as the source row and copies the
            // quantity onto the new connection, e.g. source size M with 20 gives a new connection
            // to M carrying 20.
            if(bClear == true && strSrcId != null && strSrcId.length() > 0) {
                bQtyBySizeExists = false;
                
                SurrogateObject QtyBySizeObject = new SurrogateObject(strSrcId);
                SurrogateRelationship rel = this.connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, QtyBySizeObject);
                rel.setAttributeValue(AAConstants.ATTR_QTY_BY_SIZE, strQty);
                
                bQtyBySizeExists = true;
            }
            
            // Reached only when the block above did not connect; with bClear at true, that means
            // the source row had no usable id.
            if(bQtyBySizeExists == false) {
                SurrogateRelationship changeToObj;
                
                // Finds the destination row for the same size id and rewrites its quantity only
                // when it differs, stopping at the first match.
                for(Map oDesMap : lDesQtyBySize) {
                    strDesId = (String)oDesMap.get("id");
                    strDesQty = (String)oDesMap.get(strQuantityBySize);
                    
                    if(strSrcId.equals(strDesId)) {
                        if(!strQty.equals(strDesQty)) {
                            strRelId = (String)oDesMap.get("id[connection]");
                            changeToObj = new SurrogateRelationship(strRelId);
                            changeToObj.setAttributeValue(AAConstants.ATTR_QTY_BY_SIZE, strQty);
                        }
                        
                        break;
                    }
                }
            }
        }
        
    }
    
    /**
     * Connect all the sizes to the node, this is the core part of connect Assortment Allocation related to sizes
     * @param rootObj
     */
    public void connectAllSizes(SurrogateObject rootObj) {
        List<String> lCol = new ArrayList<String>();
        lCol.add("id");
        
        // Products are checked first, so a root that is a kind of both types takes the product
        // path; a root of any other type connects nothing.
        if(rootObj.isKindOf(AAConstants.TYPE_PRODUCTS)) {
            this.connectSizes(rootObj.getObjectId());
        }else if(rootObj.isKindOf(AAConstants.TYPE_MEASUREMENT_CHART)) {
            // The chart itself is connected before its selected sizes are read from its
            // current-sizes attribute.
            this.connectAssortmentMeasurementChart(rootObj);
            this.connectCurrentSelectSizes(rootObj);
        }
    }
    
    /**
     * Get Assortment Quantity by Size
     */
    @Override
    public List<Map> getAssortmentQuantityBySize(List<String> objectSelects, List<String> relSelects) {
        // Delegates unchanged to the parent. As used in this class, object selects are read per
        // size object and relationship selects per connection.
        return super.getAssortmentQuantityBySize(objectSelects, relSelects);
    }

    /**
     * Get the Current Assortment Allocation objects related to the same Assortment Allocation in the same project space.
     */
    private List<Map> getAALineWithSameProductandSeasonalPlan() {
        // This select text must equal the key read in changableOfAALineCostType, which builds the
        // same string.
        String strCostTypeAtt       = "attribute[" + AAConsts.ATTR_COSTING_COST_TYPE + "]";

        // These two selects read the cost type of the object at the end of each planned unit cost
        // connection; updateRelatedAALineCostType builds the same text to read them back.
        ExpressionBuilder ebSupplierCostType = new ExpressionBuilder();
        ebSupplierCostType.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
        ExpressionBuilder ebLandedCostType = new ExpressionBuilder();
        ebLandedCostType.from(AAConsts.REL_PLANNED_LANDED_UNIT_COST).to().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
        
        // Ids of the objects this line points to through the allocation and project space
        // relationships; both feed the filter below.
        String strAARelId           = this.getData(FROM + AAConsts.REL_ASSORTMENT_ALLOCATION + TO_ID);
        String strProjectSpaceId    = this.getData(FROM + AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE + TO_ID);
        
        SurrogateObject currentAAObj;
        // Expansion starts from the parent allocation object, not from this line.
        currentAAObj = new SurrogateObject(strAARelId);
        
        List objectSelects = new ArrayList();
        List relSelects = new ArrayList();
        objectSelects.add(strCostTypeAtt);
        objectSelects.add("id");
        objectSelects.add("current");
        objectSelects.add(ebSupplierCostType.toString());
        objectSelects.add(ebLandedCostType.toString());
        
        // Keeps only current allocation lines whose own allocation target and project space target
        // both equal this line's. For example, a line under the same allocation but in another
        // project space is dropped.
        FilterCondition fc = new FilterCondition();
        ExpressionBuilder ebID = new ExpressionBuilder();
        ebID.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
        FilterCondition firstFC = new FilterCondition(ebID.toString(), ConditionOperator.EQUAL, strAARelId);
        fc.addCondition(LogicalOperator.NONE, firstFC);

        ExpressionBuilder ebAllocation = new ExpressionBuilder();
        ebAllocation.from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id();
        FilterCondition thirdFC = new FilterCondition(ebAllocation.toString(), ConditionOperator.EQUAL, strProjectSpaceId);
        fc.addCondition(LogicalOperator.AND, thirdFC);
        
        // Expands in both directions over the allocation relationship, returning one map per
        // matching line with its id, state, cost type and the two linked cost types; no
        // relationship data is selected.
        return currentAAObj.getRelatedObjects(AAConsts.REL_ASSORTMENT_ALLOCATION, 
                                     AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION, 
                                     true, 
                                     true,
                                     0,
                                     objectSelects,
                                     relSelects,
                                     fc.toString(),
                                     "","","",null);
    }
    
    
    /**
     * Check that all released related Assortment Allocation lines have the given cost type.
     */
    public boolean changableOfAALineCostType(String strCostType) {
        // Attributes
        String strCostTypeAtt = "attribute[" + AAConsts.ATTR_COSTING_COST_TYPE + "]";

        List<Map> lRelatedObject;
        lRelatedObject = this.getAALineWithSameProductandSeasonalPlan();
    
        // Only lines in the Released state are checked; lines in any other state are skipped.
        String strCurState = AAStates.RELEASED.getState();
        
        boolean bCostChangable;
        bCostChangable = true;
        
        // Stops at the first released line with an empty cost type, an empty requested type or a
        // different type. Example: requested A with released lines A and A gives true; a released
        // line with B gives false; no released lines at all gives true.
        for (Map oRelatedObj : lRelatedObject) {
            if (!((String)oRelatedObj.get("current")).equals(strCurState)) {
                continue;
            }
            
            String strLineCostType = (String)oRelatedObj.get(strCostTypeAtt);
            
            if(strLineCostType == null || strLineCostType.length() <= 0) {
                bCostChangable = false;
                break;
            }
            
            if(strCostType == null || strCostType.length() <= 0) {
                bCostChangable = false;
                break;
            }
            
            if(!strLineCostType.equals(strCostType)) {
                bCostChangable = false;
                break;
            }
        }

        return bCostChangable;
    }
    
    /**
     * Runs the check on parent rather than on this object; nothing of this instance is read.
     */
    public boolean changableOfAALineCostType(AssortmentAllocation parent,String strCostType) {
    	return parent.changableOfAALineCostType(strCostType);
    }

    /**
     * Only related lines in the Preliminary or In Process state are changed; lines in other
     * states, such as Released, keep their cost type and cost connections.
     */
    public void updateRelatedAALineCostType(String strCostType) {
        List<Map> lRelatedObject;
        lRelatedObject = this.getAALineWithSameProductandSeasonalPlan();
        
        ExpressionBuilder ebSupplierCostType = new ExpressionBuilder();
        ebSupplierCostType.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
        ExpressionBuilder ebLandedCostType = new ExpressionBuilder();
        ebLandedCostType.from(AAConsts.REL_PLANNED_LANDED_UNIT_COST).to().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
        
        String strId                = "id";
        String strCurrent           = "current";
        String strAssortAllocPrelim = AAStates.PRELIMINARY.getState();
        String strAssortAllocInProc = AAStates.IN_PROCESS.getState();
        
        String strObjectId;
        String strSupplierCostTypeVal;
        String strLandedCostTypeVal;
        String strCurrentVal;
        
        for(Map oMap : lRelatedObject) {
            strObjectId             = (String)oMap.get(strId);
            strSupplierCostTypeVal  = (String)oMap.get(ebSupplierCostType.toString());
            strLandedCostTypeVal    = (String)oMap.get(ebLandedCostType.toString());
            strCurrentVal           = (String)oMap.get(strCurrent);
            
            CurrentAssortmentAllocation lineAAObj;
            lineAAObj = new CurrentAssortmentAllocation(strObjectId);
            
            // With a non-empty type, the type is set on the line and each planned unit cost whose
            // own cost type is set and differs is disconnected. Example: for new type B, a
            // supplier cost of type A is disconnected and a landed cost of type B is kept.
            if((strAssortAllocPrelim.equals(strCurrentVal) || strAssortAllocInProc.equals(strCurrentVal)) && strCostType != null && strCostType.length() > 0) {
                lineAAObj.setAttributeValue(AAConsts.ATTR_COSTING_COST_TYPE, strCostType);
                
                if(strSupplierCostTypeVal != null && strSupplierCostTypeVal.length() > 0 && !strSupplierCostTypeVal.equals(strCostType)) {
                    lineAAObj.disconnectPlannedSupplierUnitCost();
                }
                
                if(strLandedCostTypeVal != null && strLandedCostTypeVal.length() > 0 && !strLandedCostTypeVal.equals(strCostType)) {
                    lineAAObj.disconnectPlannedLandedUnitCost();
                }
            }else if((strAssortAllocPrelim.equals(strCurrentVal) || strAssortAllocInProc.equals(strCurrentVal)) && (strCostType == null || strCostType.length() == 0)) {
                // With an empty type, the attribute is cleared and every planned unit cost that
                // carries a cost type is disconnected, since none can match.
                lineAAObj.setAttributeValue(AAConsts.ATTR_COSTING_COST_TYPE, "");
                
                if(strSupplierCostTypeVal != null && strSupplierCostTypeVal.length() > 0) {
                    lineAAObj.disconnectPlannedSupplierUnitCost();
                }
                
                if(strLandedCostTypeVal != null && strLandedCostTypeVal.length() > 0) {
                    lineAAObj.disconnectPlannedLandedUnitCost();
                }
            }
        }
    }
    
    /**
     * Applies the update through parent; this instance is not used.
     */
    public void updateRelatedAALineCostType(AssortmentAllocation parent,String strCostType) {
     parent.updateRelatedAALineCostType(strCostType);
    }
    

    /**
     * Connect to all the selected sizes from the measurement chart
     * @param rootObj The measurement chart which was connected to this allocation line.
     */
    public void connectCurrentSelectSizes(SurrogateObject rootObj) {
        String strCurrentSize = rootObj.getAttributeValue(AAConstants.ATTR_CURRENT_SIZES);
        
        if(strCurrentSize != null && strCurrentSize.length() > 0) {
            // Both | and comma act as separators. A value made only of separators, such as "|",
            // splits to an empty array and connects nothing.
            String[] strSizeNames = strCurrentSize.replace("|", ",").split(",");
            
            if(strSizeNames != null && strSizeNames.length > 0) {
                // Builds one OR'ed condition over all names, e.g. S|M gives "(" + the S name test
                // + "||" + the M name test + ")".
                StringBuffer sbCondition = new StringBuffer("");
                sbCondition.append("(");
                
                FilterCondition fc = null;
                
                int nCnt = strSizeNames.length;
                
                for (int i = 0; i < nCnt; i++) {
                    String strName = strSizeNames[i];
                    
                    fc = new FilterCondition("name", ConditionOperator.EQUAL, strName);
                    sbCondition.append(fc.toString());
                    
                    if(i < nCnt-1) {
                        sbCondition.append("||");
                    }
                }
                
                sbCondition.append(")");
                
                // Searches all Size objects by name alone, in any vault and any revision,
                // returning name and id.
                FindObject findObj = new FindObject();
                findObj.setType(AAConstants.TYPE_SIZE);
                findObj.setName("*");
                findObj.setVault("*");
                findObj.setRevision("*");
                findObj.setWhereCondition(sbCondition.toString());
                String [] selectables = {"name","id"};
                findObj.setSelectableItems(selectables);
                
                List<Map> lSizeInfo = findObj.getSelectableResults();
                boolean isVariantallocation = false;
                
                Context context = RunningState.getContext();
                List variantSizeList = null;
                // If the variant check throws, the flag stays false and every size found is
                // connected; the exception is only printed.
                try{
                    isVariantallocation = this.isVariantAllocation(context);                    
                    if(isVariantallocation){
                        String strvariantId = this.getVariantId(context);
                        BOMVariant variant = new BOMVariant(strvariantId);
                        Map variantinfoMap = variant.getVariantInfoMap(context);
                        variantSizeList = (List)variantinfoMap.get("sizeList");
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                
                if(lSizeInfo != null) {                    
                    for(Map map : lSizeInfo){
                        String strSizeId = (String)map.get("id");
                        // For a variant allocation, only sizes whose id appears in the variant's
                        // sizeList are connected.
                        if(isVariantallocation){
                            if(variantSizeList.contains(strSizeId)){
                                SurrogateObject sizeObj = new SurrogateObject(strSizeId);
                                this.connectAssortmentQuantityBySize(sizeObj);
                            }
                        }else{
                            SurrogateObject sizeObj = new SurrogateObject(strSizeId);
                            this.connectAssortmentQuantityBySize(sizeObj);
                        }                                                
                    }
                }
            }
        }
    }
    
    /**
     * Connect to all of the available sizes.
     * @param strProductId Product object ID.
     */
    public void connectSizes(String strProductId) {
        // Unlike connectCurrentSelectSizes, a failure in the variant lookup here is caught at the
        // end, so no size is connected.
        try {
            StringList objectSelects = new StringList();
            objectSelects.add("id");
            
            DomainObject productObj = new DomainObject(strProductId);
            String strRelName = ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES + "," + ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES;
            String strTypeName = ApparelDomainConstants.TYPE_SIZE_SCALE + "," + ApparelDomainConstants.TYPE_SIZE;

            // Expands outward from the product up to two levels over both relationship names and
            // both types; each result row is read only for its id.
            List<Map> lSizeInfo = productObj.getRelatedObjects(RunningState.getContext(),
                                                                                strRelName,
                                                                                strTypeName,
                                                                                false,
                                                                                true,
                                                                                2,
                                                                                objectSelects, 
                                                                                null,
                                                                                "","",0,null, ApparelDomainConstants.TYPE_SIZE, null);
            boolean isVariantallocation = false;
            Context context = RunningState.getContext();
            List variantSizeList = null;
            
            isVariantallocation = this.isVariantAllocation(context);
            
            if(isVariantallocation){
                String strvariantId = this.getVariantId(context);
                BOMVariant variant = new BOMVariant(strvariantId);
                Map variantinfoMap = variant.getVariantInfoMap(context);
                variantSizeList = (List)variantinfoMap.get("sizeList"); 
            }
            
            if(lSizeInfo != null) {
                for(Map oMap : lSizeInfo) {
                    String strSizeId = (String)oMap.get("id");
                    // Same variant filter as connectCurrentSelectSizes: with a variant, only ids
                    // listed in its sizeList get a quantity-by-size connection.
                    if(isVariantallocation){
                        if(variantSizeList.contains(strSizeId)){
                            SurrogateObject sizeObj = new SurrogateObject(strSizeId);
                            this.connectAssortmentQuantityBySize(sizeObj);
                        }
                    }else{
                        SurrogateObject sizeObj = new SurrogateObject(strSizeId);
                        this.connectAssortmentQuantityBySize(sizeObj);
                    }                                       
                }
            }
        }catch(FrameworkException frameworkException) {
            frameworkException.printStackTrace();
        }catch(Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Retrieve all the BMC objects which are copied from the relationships by the Build option in project space .
     * @param objectSelects set of object selectables
     * @param relSelects set of relationship selectables
     * @return The list of the BMC objects which are copied from the relationships by the Build option in program/project space 
     */
    public List<Map> getAssortmentBMCDetail(List<String> objectSelects, List<String> relSelects, String strWhereCondition)
    {
        // A single-level outward expansion from this object to its BMC detail objects, narrowed by
        // the caller's where condition.
        List<Map> lSelectedBMC = this.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, 
                                                        BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, 
                                                        false,  //To
                                                        true,   //From
                                                        1,   //Level
                                                        objectSelects, 
                                                        relSelects, 
                                                        strWhereCondition,
                                                        "","","",null);
        
        return lSelectedBMC;
    }
    
    /**
     * See if the allocation is Variant Allocation
     * @param context
     * @throws Exception
     */
    public boolean isVariantAllocation(Context context) throws Exception {
        
        String expression = new ExpressionBuilder().from(AAConstants.REL_VARIANT_ASSORTMENT).toString();
                
        String isVariantAllocation = new DomainObject(this.getObjectId()).getInfo(context, expression);
        
        // Any result other than "True", in any letter case, gives false, including null or empty.
        return "True".equalsIgnoreCase(isVariantAllocation);
    }
    
    /**
     * If the allocation is a variant allocation, get the variant id
     * @param context
     * @throws Exception
     */
    public String getVariantId(Context context) throws Exception {
        
        // Reads the id of the object at the end of the variant assortment connection; both
        // size-connecting methods call this only after isVariantAllocation returns true.
        String expression = new ExpressionBuilder().from(AAConstants.REL_VARIANT_ASSORTMENT).to().id().toString();
                
        String variantId = new DomainObject(this.getObjectId()).getInfo(context, expression);
        
        return variantId;
    }
    
    /**
     * If the allocation is a variant allocation, get the variant name.  
     * @param context
     * @throws Exception
     */
    public String getVariantName(Context context) throws Exception {
        
        // Same lookup as getVariantId, but reads the name instead of the id.
        String expression = new ExpressionBuilder().from(AAConstants.REL_VARIANT_ASSORTMENT).to().name().toString();
                
        String variantName = new DomainObject(this.getObjectId()).getInfo(context, expression);
        
        return variantName;
    }
}
