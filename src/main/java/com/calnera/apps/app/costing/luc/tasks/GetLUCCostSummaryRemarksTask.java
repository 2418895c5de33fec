/*
 * Produces the remarks column of the LUC cost summary table, one string per row of the
 * ProgramMap's object list, decoded from row ids of the form "objectId~rowType~columnCode". Row
 * type 0 with code 13 shows the duty rate and with code 14 the freight unit cost. Row type 1 with
 * code 15 shows the organization cost rate and with code 16 the stored remarks. Any other row gets
 * an empty string, so the column stays aligned with the rows.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetLUCCostSummaryRemarksTask implements Task<Vector<String>>{

	/**
	 * Select expressions for the duty rate on the object at the end of the LUC duty relationship
	 * and the freight unit cost on the LUC freight object; they are built once, unlike the quota
	 * category expression built per row below.
	 */
	private static final String SELECT_DUTY_RATE_KEY = new ExpressionBuilder().from(LUCConstants.REL_LUC_DUTY).to().attribute(LUCConstants.ATTR_DUTY_RATE);
    private static final String SELECT_FREIGHT_UNIT_COST_KEY = new ExpressionBuilder().from(LUCConstants.REL_LUC_FREIGHT).to().attribute(LUCConstants.ATTR_FREIGHT_UNIT_COST);
	
	private ProgramMap programMap;
	
	public GetLUCCostSummaryRemarksTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	@Override
	public Vector<String> execute(){
		Vector<String> remarkValues = new Vector<String>();

        List objectList = this.programMap.getObjectList();
        int size = objectList.size();
        
        for (int i = 0; i < size; i++) {
            Map objectMap = (Map) objectList.get(i);
            String objectId = (String) objectMap.get("id");
            String[] idArr = objectId.split("~");
            String realObjectId = idArr[0];
            int rowType = Integer.valueOf(idArr[1]);
            // As in the cost-modify indicator, the second segment is the row type and the last
            // segment is the column code; an id without "~" or with non-numeric parts throws.
            int fieldColType = Integer.valueOf(idArr[idArr.length - 1]);
            
            StringBuilder sb = new StringBuilder();
            if(rowType == 0 && fieldColType == 13){
            	SurrogateObject obj = new SurrogateObject(realObjectId);
            	
            	// The duty rate is shown only when no sub product has a quota category
            	boolean isSelectQuotaCate = false;
            	String sQuotaCate = new ExpressionBuilder().from(LUCConstants.REL_LUC_DUTY).to().attribute(LUCConstants.ATTR_QUOTA_CATEGORY);
            	List<String> lDutySelects = new ArrayList();
            	lDutySelects.add("id");
            	lDutySelects.add(sQuotaCate);
            	// Each related LUC sub product is read with the quota category of its duty object;
            	// the loop stops at the first non-empty category found.
            	List mlLUCSubProduct = obj.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT, LUCConstants.TYPE_LUC_SUB_PRODUCT, false, true, 1, lDutySelects, null, "", "", "", "", null);
            	Iterator iterTemp = null;
        		for(Object objtempLUCSubProd: mlLUCSubProduct){
            		Map mTempLUCSubProd = (Map)objtempLUCSubProd;
            		String sQuotaCateName = (String)mTempLUCSubProd.get(sQuotaCate);
            		if(sQuotaCateName != null && sQuotaCateName.length() > 0){
            			isSelectQuotaCate = true;
            			break;
            		}
            	}
        		// With no quota category, a rate of 12 gives "<Duty Rate label> : 12%", and an
        		// empty rate leaves just the label and separator; with any category the cell is an
        		// empty string.
        		if(!isSelectQuotaCate){
                    sb.append(new Message("emxFramework.Attribute.DutyRate").toString()).append(" : ");
        			String dutyRate = obj.getData(SELECT_DUTY_RATE_KEY);
        	        if (dutyRate != null && dutyRate.length() > 0) {
        	            sb.append(dutyRate);
        	            sb.append("%");
        	        }
        		}
        		else{
        			sb.append("");
        		}
                remarkValues.add(sb.toString());
            }else if(rowType == 0 && fieldColType == 14){
                // The label is always written, and the freight unit cost is appended without a
                // unit, so an empty cost leaves "<label> : ".
                sb.append(new Message("emxFramework.Attribute.FreightUnitCost").toString()).append(" : ");
                SurrogateObject obj = new SurrogateObject(realObjectId);
                String freightUnitCost = obj.getData(SELECT_FREIGHT_UNIT_COST_KEY);
                if (freightUnitCost != null && freightUnitCost.length() > 0) {
                    sb.append(freightUnitCost);
                }
                remarkValues.add(sb.toString());
            }else if(rowType == 1 && fieldColType == 15){
            	SurrogateObject sCostModel = new SurrogateObject(realObjectId);
                 Map objectAttrMap = sCostModel.getAttributeValues(new String[]{LUCConstants.ATTR_ORG_COST_RATE, LUCConstants.ATTR_ORG_COST_BY});
                 String orgCostRate = (String)objectAttrMap.get(LUCConstants.ATTR_ORG_COST_RATE);
                 String orgCostBy = (String)objectAttrMap.get(LUCConstants.ATTR_ORG_COST_BY);
                 // orgCostBy is compared before any null check, so that attribute must come back
                 // non-null; only a "%" basis with a rate shows a value such as "5%", and anything
                 // else is blank.
                 if(orgCostBy.equals("%") && orgCostRate != null && orgCostRate.length() > 0){
                	 sb.append(orgCostRate).append("%");
                	 remarkValues.add(sb.toString());
                 }else{
                	 remarkValues.add("");
                 }
            }else if(rowType == 1 && fieldColType == 16){
            	SurrogateObject sCostModel = new SurrogateObject(realObjectId);
                String remarks = sCostModel.getAttributeValue(LUCConstants.ATTR_REMARKS);
                // The remarks attribute is added as returned, with no null or empty handling.
                remarkValues.add(remarks);
            }else{
                remarkValues.add("");
            }
        }
        return remarkValues;
	}
}
