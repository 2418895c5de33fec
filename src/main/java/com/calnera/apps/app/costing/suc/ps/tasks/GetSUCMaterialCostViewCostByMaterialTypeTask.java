/*
 * Lists the material cost attribute groups of a CMT SUC, full package SUC or SUC sub product, one
 * row per distinct material type, each carrying the summed total fabric cost of that type. Related
 * sub products and attribute groups are fetched up to two levels deep, and the derived material
 * type of each is then fetched in bulk. The first attribute group seen for a type becomes that
 * type's row and receives the total and the type under the two key constants. getTypeTotal rescans
 * the full related list and refetches fabric costs to compute each total. Any other parent type
 * yields an empty list.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSUCMaterialCostViewCostByMaterialTypeTask extends GetViewCostByOneTableColumnTask implements Task<MapList>
{
	/**
	 * Key under which the type's summed fabric cost is stored in the representative row map.
	 */
	public static final String TOTALDATAPARAMNAME ="thisTotalData";
	/**
	 * Key under which the material type itself is stored in the representative row map.
	 */
	public static final String TOTADATAPARAMNAME ="thisCostType";
	
	/**
	 * Constructor.
	 * @param programMap
	 */
	public GetSUCMaterialCostViewCostByMaterialTypeTask(ProgramMap programMap) {
		super(programMap);
	}

	@Override
	public MapList execute() {
		String objectId = getProgramMap().getObjectId();
		MapList Finalret =new MapList();
		
		try{
			SurrogateObject so=new SurrogateObject(objectId);
			String sParentType = so.getData("type");
			
			// An exact type match is required; for any other type the method returns an empty
			// list.
			boolean bParentObjType = SUCConstants.TYPE_CMT_SUC.equals(sParentType) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(sParentType) || SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(sParentType);
			
			if(bParentObjType){
				//Requested information can be returned in a list of hashmaps
				
				// We need to distinct material cost attribute group based on "Material Type" & display total value of it 
				
				ArrayList selectables = new ArrayList();
				ArrayList rels = new ArrayList();
				StringBuilder seletableStr = new StringBuilder();
				ExpressionBuilder eb = null;
				
				eb = new ExpressionBuilder();
				// The select path takes the type at the far end of the selected-material
				// relationship and appends ".derived"; the same string keys the bulk fetch below.
				seletableStr.append(eb.from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().type().toString());
				seletableStr.append(".");
				seletableStr.append("derived");
				String derivedSelectedMaterial = seletableStr.toString(); 
				selectables.add("id");
				selectables.add(derivedSelectedMaterial);
				selectables.add("type"); //We need Object Type
				
				String sRel = SUCConstants.REL_SUC_SUB_PRODUCT + "," + SUCConstants.REL_SUC_MATERIAL_COST;
				String sType = SUCConstants.TYPE_SUC_SUB_PRODUCT + "," + SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP;
				
				// Both relationships and both types are passed as comma-separated lists, with a
				// depth of 2, so that groups under sub products are included.
				List arrRelatedObjects = so.getRelatedObjects(sRel, sType, true, true, 2, selectables, rels, "", "", "", "", null);
				ArrayList alAttrGroup = new ArrayList();
				// listType has one slot per related object and is indexed by row, so iTypeCount
				// cannot exceed its bounds.
				String[] listType = new String[arrRelatedObjects.size()];
				int iTypeCount = 0;
				
				String[] strObjId = new String[arrRelatedObjects.size()];
				for(int row=0; row < arrRelatedObjects.size(); row++){
					Map tempMap = (Map)arrRelatedObjects.get(row);
					strObjId[row] = tempMap.get("id").toString();
				}
								
				ObjectInfoRetriever obRemo = new ObjectInfoRetriever(strObjId);
				// The results are read by the same row index as arrRelatedObjects, which relies on
				// the retriever returning them in the order of strObjId.
				List objectMatRelated = obRemo.getData(new String[] {derivedSelectedMaterial});
				
				for(int row=0; row < arrRelatedObjects.size(); row++){
					Map relPropMap = (Map)arrRelatedObjects.get(row);
					Map objectRelateMap = (Map)objectMatRelated.get(row);
					String id = relPropMap.get("id").toString();
					SurrogateObject soObj = new SurrogateObject(id);
					if(soObj != null){
						String thisCostType = (String)objectRelateMap.get(derivedSelectedMaterial);
						String mytype = soObj.getTypeName();
                    	if(mytype != null && mytype.equals(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP)){
                    		String thisTotalData = "";
							// A type is added only when typeExit reports it is not already in
							// listType, so later groups of the same material type are skipped;
							// their cost is still counted by getTypeTotal.
							if(!typeExit(listType, thisCostType)){ 
								listType[iTypeCount] = thisCostType;
								alAttrGroup.add(relPropMap);
								// Each new type triggers a full rescan and a fresh fetch, so the
								// cost grows with distinct types times related objects.
								thisTotalData = getTypeTotal(arrRelatedObjects, thisCostType);
								
								relPropMap.put(TOTALDATAPARAMNAME, thisTotalData);
								relPropMap.put(TOTADATAPARAMNAME, thisCostType);
							}
                    	}
						// the type list is indexed by row
						iTypeCount ++;
					}
					
				}
								
				if(arrRelatedObjects != null && arrRelatedObjects.size() > 0 ){
					Finalret.addAll(alAttrGroup);
				}
			}
		}catch (Exception e){
			// The rows are added only after the loop, so any failure before that point returns an
			// empty list.
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		return Finalret;
	}

	/**
	 * Compute the total fabric cost of the material cost attribute groups of one material type.
	 * @param arrRelatedObjects The list of objects to break down (attribute groups are picked from it)
	 * @param thisCostType - the material type to sum up
	 * @return the total as plain string
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected String getTypeTotal(List<Map> arrRelatedObjects, String thisCostType) {
		// The method ignores the order of arrRelatedObjects and sums over every attribute group
		// whose fetched material type equals thisCostType.
		Map map = null;
		BigDecimal thisTotalCost = BigDecimal.ZERO;
		//Add Attribute Group Attribute To Expression
		StringBuilder seletableStr = new StringBuilder();
		ExpressionBuilder eb = new ExpressionBuilder();
		seletableStr.append(eb.from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().type().toString());
		seletableStr.append(".");
		seletableStr.append("derived");
		String sDerivedAttribute = seletableStr.toString();
		ExpressionBuilder expBuild = new ExpressionBuilder();
		String sFabricCost = expBuild.attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
		//end expression for orig attribute
		int iTotalAttrGroupObjects = arrRelatedObjects.size();
		ArrayList alLUCSOids = new ArrayList();
		String sType = "";
		for(int row=0; row < iTotalAttrGroupObjects; row++){
			map = arrRelatedObjects.get(row);
			sType = (String)map.get("type");
			// Only plain material cost attribute groups are summed; full-package groups and sub
			// products are ignored.
			if(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP.equals(sType)){
				alLUCSOids.add(map.get("id").toString());
			}
		}
		if(alLUCSOids == null || alLUCSOids.size() == 0  ){
			// With no attribute groups the result is "0", without the four-place scale used below.
			return thisTotalCost.toPlainString();
		}else{

			String[] arrChangeNeedTypeModifyoid = (String[])alLUCSOids.toArray(new String[alLUCSOids.size()]);
			ObjectInfoRetriever obRemo = new ObjectInfoRetriever(arrChangeNeedTypeModifyoid);
			List matCostinfoarr = obRemo.getData(new String[] {sDerivedAttribute, sFabricCost});
			
			java.util.Iterator iter = matCostinfoarr.iterator();
			
			while(iter.hasNext()){
				Map matCostObject = (Map)iter.next();
				String matType =  (String)matCostObject.get(sDerivedAttribute);
               String sCost =  (String)matCostObject.get(sFabricCost);
               
				
				// Objects.equals lets a null material type match a null thisCostType instead of
				// throwing.
				if(java.util.Objects.equals(matType, thisCostType)){
					// Empty or missing costs count as zero; a non-numeric cost throws
					// NumberFormatException, which is logged by execute.
					if(sCost == null || sCost.length() == 0){
						sCost = "0";
					}
					thisTotalCost = thisTotalCost.add(new BigDecimal(sCost));
				}
			}
			// For example, 1.5 plus 2.25 gives 3.75, which becomes "3.7500"; when no group
			// matches, the result is "0.0000".
			thisTotalCost = thisTotalCost.setScale(4, RoundingMode.HALF_UP);
		}
		return thisTotalCost.toPlainString();
	}
		
}
