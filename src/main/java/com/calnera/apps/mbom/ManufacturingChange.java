/*
 * Represents one manufacturing change by its id and reports which MBOM lines of a parent it adds
 * and removes. getMBOMChanges first collects the parent's MBOM, MBOM Pending and MBOM History
 * connections that this change marks with BOM Operation Add. It then reads the connections that
 * this change's MBOM Change or MBOM Change History connections mark Remove. Each removed line is
 * paired with an added line whose BOMSync uniqueness attributes produce the same where-text,
 * giving rows with an "add" key, a "cut" key or both.
 */
package com.calnera.apps.mbom;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

public class ManufacturingChange {
	
	/**
	 * Used in the Add where clause and as the object queried for Remove connections.
	 */
	private final String mcoObjId;
	
	
	DomainObject doMCO = new DomainObject();
	
	public ManufacturingChange(String objectId) throws FrameworkException{
		doMCO.setId(objectId);
		mcoObjId = objectId;
	}
	
	public String getRelatedEngChangeOrder(){
		return "";
	}
	
	public StringList getRelatedMfgChangeOrders(){
		return new StringList();
	}
	
	public String getRMO(){
		return "";
	}
	
	public String getStartDate(){
		return "";
	}
	
	/**
	 * Collects the MBOM lines added ("add") and removed ("cut") by this change.
	 * @param context
	 * @param parentId
	 * @return
	 * @throws Exception
	 */
	public MapList getMBOMChanges(Context context, String parentId) throws Exception {
		// In the Add block, entry i here wraps BOMList entry i; the pairing loop below relies on
		// that alignment.
		MapList BOMProcessTypeMapList = new MapList();
		
		Pattern pat = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
		pat.addPattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY);
		Pattern MBOMRelPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM);
		MBOMRelPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
		MBOMRelPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
		// Index 0 holds the connection id and index 1 the BOM Operation read through tomid,
		// followed by sequence and the uniqueness attributes.
		StringList objSelect = new StringList("id[connection]");
		objSelect.addElement("tomid." + MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION);
		objSelect.addElement(MBOMConstants.SELECT_ATTRIBUTE_SEQUENCE);
		
		// get BOM uniqueness criteria
		BOMSync bomSync = new BOMSync(parentId, DomainRelationship.RELATIONSHIP_EBOM);
		StringList attrNames1 = bomSync.getBOMUniquenessCriteria(context);
		for (int i=0;i<attrNames1.size();i++){
			objSelect.addElement((String)attrNames1.get(i));
		}
		
		DomainObject doConfObj = new DomainObject(parentId);
		
		//operation Add
		String strWhere = "";
		String conOperATTR = "tomid." + MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION;
		// With a change id of 123, this gives "tomid.from.id == 123 && tomid.<BOM Operation
		// select> == Add".
		strWhere = "tomid.from.id == " + mcoObjId + " && " + conOperATTR + " == " + "Add";
				
		MapList BOMList = doConfObj.getRelatedObjects(context, 
				MBOMRelPattern.getPattern(),
    			DomainConstants.TYPE_PART,
    			new StringList(DomainConstants.SELECT_ID),
    			objSelect,
    			false,
    			true,
    			(short)1,
    			null,
    			strWhere,
    			0);
		HashMap data;
		Map MBOMData;
		for(Object obj : BOMList){
			MBOMData = (Map) obj;
			data = new HashMap();
			data.put("add", MBOMData);
			BOMProcessTypeMapList.add(data);
		}
		//get mbom rel_id of operation "Remove"
		String cutBomRelIdStr = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{mcoObjId,"from[" + pat.getPattern()+"|" + MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION + "==Remove].torel.id"});
		StringList cutBomRelIdList = FrameworkUtil.splitString(cutBomRelIdStr, ",");
		
		//get all revision ids of the parent
		String endItem = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{parentId,"revisions.id"});
		StringList endItemList = FrameworkUtil.splitString(endItem, ",");
		
		MapList cutMapList = new MapList();
		System.out.println("\n\n");
		
		// Drops the tomid BOM Operation select at index 1 before the removed connections are read
		// directly.
		objSelect.remove(1);
		
		//verify and remove based on uniqueness
		
		objSelect.addElement("from.id[connection]");
		
		for(Object obj : cutBomRelIdList){
			DomainRelationship domRel = new DomainRelationship((String) obj);
			Hashtable hTable = domRel.getRelationshipData(context, objSelect);
			Map hMap = new HashMap();
			hMap.putAll(hTable);
			String compId = getSelect(hMap, "from.id[connection]");
			
			boolean cutFlag = false;
			
			// Removed and added lines are matched by comparing their where-text as plain strings.
			String whereCondition = getUniqueWhereClause(context, hTable);
			
			for(int i=0;i<BOMList.size();i++){
				Map BOMMap = (Map) BOMList.get(i);
				String whereCondtionAddMCO = getUniqueWhereClause(context, BOMMap);
				if(whereCondtionAddMCO.equals(whereCondition)){
					if(endItemList.contains(compId)){
						// Uses index i of BOMList to reach the matching "add" row, so the first
						// loop must add exactly one row per BOMList entry, in order.
						Map addMap = (Map) BOMProcessTypeMapList.get(i);
						addMap.put("cut", hTable);
						cutFlag = true;
						break;
					}
				}
			}

			// A removed line with no matching add becomes its own "cut" row at the end.
			if(cutFlag == false){
				if(endItemList.contains(compId)){
					Map mapCut = new HashMap();
					mapCut.put("cut", hTable);
					BOMProcessTypeMapList.add(mapCut);
				}
			}
		}
		return BOMProcessTypeMapList;
	}

	/**
	 * Builds "a=='x' && b=='y'" from the uniqueness attribute names and strips the trailing " &&
	 * ", which is four characters. A StringList value uses its first element or '' when empty, and
	 * a missing key is written as 'null'.
	 */
	private String getUniqueWhereClause(Context context, Map hTable) throws Exception{
		BOMSync bomSync = new BOMSync("", DomainRelationship.RELATIONSHIP_EBOM);
		StringList attrNames1 = bomSync.getBOMUniquenessCriteria(context);
		String whereExp = "";
		for(int i=0;i<attrNames1.size();i++){
			String propName = (String) attrNames1.get(i);
			String propValue;
			Object temp = hTable.get(propName);
			if(temp instanceof StringList){
				propValue = "";
				if(((StringList) temp).size() > 0){
					propValue = (String) ((StringList) temp).get(0);
				}
			}else{
				propValue = (String) temp;
			}
			whereExp += propName + "=='" + propValue + "' && ";
		}
		if(whereExp.length() > 4){
			whereExp = whereExp.substring(0, whereExp.length()-4);
		}
		return whereExp;
	}

	/**
	 * Returns the first element of a StringList value, which throws if the list is empty, or
	 * otherwise the value cast to String; a missing key gives null.
	 */
	private String getSelect(Map hTable, String attrName) {
		String value = "";
		Object temp = hTable.get(attrName);
		if(temp instanceof StringList){
			value = (String) ((StringList)temp).get(0);
		}else{
			value = (String) temp;
		}
		return value;
	}
	
}
