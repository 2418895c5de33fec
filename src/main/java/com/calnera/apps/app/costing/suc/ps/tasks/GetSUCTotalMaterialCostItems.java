/*
 * Loads the material cost rows of a supplier unit cost (SUC) summary and reshapes them for
 * display. The constructor points the inherited retriever at the material cost attribute group,
 * its relationship, and the select that walks back to the owning SUC. execute checks the SUC's
 * type to decide whether it is CMT, sets the cost-type select to match, and then hands over to the
 * inherited execute. rebuildResult relabels or annotates each row by level, and findCostItems
 * fetches the attribute groups through SUCPackSet. rebuildResult reads the isCMT flag that execute
 * sets, so the non-CMT behaviour applies until execute has run on the instance.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class GetSUCTotalMaterialCostItems extends
                                        RetrieverSUCCostSummaryItems {

    /**
     * Select expression that follows the material cost relationship back to its from-side object
     * and takes that object's id.
     */
    private static final String SELECT_SUC_ID = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST).from().id().toString();
    /**
     * Set on each call of execute from the SUC's type; rebuildResult uses it to choose which rows
     * get remarks and whether OTHER rows get a blank remark.
     */
    private boolean isCMT = false;
    
    public GetSUCTotalMaterialCostItems(String sessionID) {
        
        // Passes the total fabric cost and total dutiable cost attribute selects to the base
        // retriever as its two cost attribute selects.
        super(sessionID,new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST),
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST));
        
        this.setType(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);
        this.setSelSUCId(SELECT_SUC_ID);
        this.setRelationshipName(SUCConstants.REL_SUC_MATERIAL_COST);
    }

    @Override
    public List<Map<String,String>> execute() {
        
        List<Map<String,String>> result = new ArrayList<Map<String,String>>();
        // The first ~-separated token of the dummy ids is used as the SUC object id; rebuildResult
        // later indexes the same tokens by level.
        String SUCObjectId = this.getDummyIds().split("~")[0];
        List<String> where4CostType = new ArrayList<String>();
        where4CostType.add("id");
        SurrogateObject sucObj = new SurrogateObject(SUCObjectId);
        String typeName = sucObj.getTypeName();
        // The type name is checked here, before super.execute runs, because CMT SUCs need the
        // component type in the cost-type select.
        this.isCMT = SUCConstants.TYPE_CMT_SUC.equals(typeName);
        ExpressionBuilder costBuilder = new ExpressionBuilder();
        StringBuilder subBuilder = new StringBuilder("");
        
        
        String selType = null;
        String packageType = costBuilder.attribute(SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE);
        if(this.isCMT) {
            // For CMT, the cost-type select becomes this path to the connected component's type
            // with .derived appended, then a comma, then the package material type attribute
            // select.
            selType = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).fromrel().to().type().toString();
            
            subBuilder.append(selType).append(".derived");
            subBuilder.append(",");
            subBuilder.append(packageType);
            this.setSelCostType(subBuilder.toString());
            
        } else {
            // Every non-CMT SUC uses the package material type attribute select on its own.
            this.setSelCostType(packageType);
        }
        
        result = super.execute();
        return result;
    }
    
    protected List<Map<String,String>> rebuildResult(List<Map<String,String>> data) {
        int level = this.getLevel();
        List<Map<String,String>> newData = data;
        String[] materialTitles = this.getDummyIds().split("~");
        // Level 2 rows have their labels rewritten; rows at every other level are annotated with
        // remarks instead.
        boolean bColumnCostType = level == 2;
        
        int sz = newData.size();
        if (sz > 0) {
            Map<String,String> miscCostInfo;
            Map<String,String> otherObj = null;
            int otherObjIdx = 0;
            for (int i=0; i<sz; i++) {
                miscCostInfo = newData.get(i);
                
                String costType = miscCostInfo.get("LabelKey");
                if (bColumnCostType) {
                    String newCostType;
                    if(CostingConstants.OTHER.equals(costType)) {
                        newCostType = "Other Material Cost";
                        // The OTHER row is remembered with its index so it can be taken out before
                        // sorting and put back last.
                        otherObj = miscCostInfo;
                        otherObjIdx = i;
                    } else {
                        // For example, a LabelKey of "Trim" becomes "Trim Cost".
                        newCostType = costType + " Cost";
                    }
                    miscCostInfo.put("LabelKey", newCostType);
                } else {
                    String type = miscCostInfo.get("type");
                    // For a CMT SUC only rows of the material cost attribute group type are
                    // annotated, while for any other SUC every row is; despite its name, skip true
                    // means the row is processed.
                    boolean skip = this.isCMT && SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP.equals(type);
                    if(skip || !this.isCMT) {
                        String costCount = miscCostInfo.get("CostItemCount");
                        String costTypePre = miscCostInfo.get(this.getSelCostType());
                        // A non-CMT row whose cost-type value equals OTHER gets an empty remark.
                        if(!this.isCMT && CostingConstants.OTHER.equals(costTypePre)) {
                            miscCostInfo.put(SEL_REMARKS, "");
                        } else {
                            // Example: dummy ids "A~B", level 1 and CostItemCount 3 give the
                            // remark "A: 3". The dummy ids must hold at least level tokens, or the
                            // index throws ArrayIndexOutOfBoundsException.
                            miscCostInfo.put(SEL_REMARKS, materialTitles[level-1] + ": " + costCount);
                        }
                        
                        // Only rows that received a remark are marked read-only; CMT rows of other
                        // types keep their editability.
                        miscCostInfo.put("RowEditable", "readonly");
                    }
                }
            }
            
            if (otherObj != null) {
            	// The row is removed by the index recorded in the loop, before conversion, so the
            	// sort never places it among the other labels.
            	newData.remove(otherObjIdx);
            }
            // The rows are converted to a translated map list so they can be sorted on LabelKey,
            // then converted back to string maps.
            List mlInfo = Collections.toTranslatedMapList(newData, new TranslationFieldInfo());
            Collections.sort(mlInfo, true, new String[]{"LabelKey"});
            newData = Collections.toStringMapList(mlInfo);
            
            // the "Other" entry is kept at the end, after the sorted items
            if (otherObj != null) {
            	newData.add(otherObj);
            }
        }
        
        return newData;
    }
    
    protected MapList findCostItems(StringList selects, 
                                                        StringList selectRels, String where) {
        MapList result;
        try {
            Context context = RunningState.getContext() ;
            // Rows are read from the SUC returned by getSucId, with the caller's selects,
            // relationship selects and where clause, under the context held by RunningState.
            SUCPackSet pkgSet = new SUCPackSet(this.getSucId());
            result = pkgSet.getSUCMaterialCostAttributeGroup(context, selects, selectRels, where);
        } catch (Exception e) {
            // Any failure is rethrown wrapped in a FrameworkException, so callers see a single
            // exception type.
            throw new FrameworkException(e);
        }
        
        return result;
    }
}
