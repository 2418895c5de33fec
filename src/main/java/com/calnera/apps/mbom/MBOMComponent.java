/*
 * Builds the parts that may be switched in for one MBOM component under a given assembly and
 * plant, drawing on substitutes of the matching EBOM connection and on alternates of the part. The
 * component id given to the constructor is the shared state from which every query starts. Each
 * gathering method returns a MapList of plain maps keyed by name, revision, type, find number,
 * reference designator, quantity, plant, rank and status. The public list methods join two such
 * MapLists and pass each map through SwitchComponent, returning its switchItemMap. Database errors
 * in the substitute and per-plant alternate queries are rethrown as FrameworkException carrying
 * only the message.
 */
package com.calnera.apps.mbom;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class MBOMComponent extends DomainObject{
	
	/**
	 * Id of the MBOM component this instance describes. Every query below starts from it, and
	 * getAllSubstitutes calls equalsIgnoreCase on it, so it must not be null there.
	 */
	String mobomComObjId = null;
	/**
	 * Stores the id only; no database access happens here.
	 */
	public MBOMComponent(String objId) throws Exception{
		this.mobomComObjId = objId;
	}

	
	/**
	 * Substitute rows come first, then alternate rows, each in the order its query returned them.
	 * Nothing is de-duplicated, so a part reached both ways appears twice.
	 */
	public List<SwitchComponent> getAvilableSwitchItemsWithPrefernrces(Context context,String objectID,String plantId) throws FrameworkException {
		
		MapList finalSwitchItemList = new MapList();
		List switchListForBean = new LinkedList();
			
		// get all substitutes
		MapList substituteList = getAllSubstitutes(context,objectID,plantId);
		
		// get all alternates 
		MapList alternateList = getAllAlternates(context,plantId);
		
		// add all to final list
		finalSwitchItemList.addAll(substituteList);
		finalSwitchItemList.addAll(alternateList);
		
		// iterate map and frame switch object
		SwitchComponent switchComponent = null;
		for(int i=0; i < finalSwitchItemList.size();i++)
		{
			Map switchMap = (Map)finalSwitchItemList.get(i);
			 switchComponent = new SwitchComponent(switchMap);
			 switchListForBean.add(switchComponent.switchItemMap);
				
		}
	return switchListForBean;	
	}
	
	/**
	 * Finds the MBOM or MBOM Pending connection from assembly objId to this component for the
	 * plant and maps it to its EBOM connection through MBOMUtil. Each EBOM Substitute connection
	 * starting from that EBOM connection then becomes one row. Any failure, including one in a
	 * per-substitute read, discards the whole list.
	 */
	public MapList getAllSubstitutes(Context context,String objId,String plantId) throws FrameworkException
	{
		MapList fianlMapList  = new MapList();
		try {
			//get MBOM relationship id
			String mboMRel = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3", new String[] {mobomComObjId,"to[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING + "," +MBOMConstants.RELATIONSHIP_MBOM +"|from.id==" +objId+ " && " +MBOMConstants.SELECT_PLANT_ID + "=='"+plantId+"'].id","|"});
			// The select keeps only connections whose from side is objId and whose plant id equals
			// plantId, and dump joins several matches with "|".
			if (mboMRel.indexOf("|") != -1)
			{
				// Keeps the text after the first separator: "r1|r2" becomes "r2", and "r1|r2|r3"
				// becomes "r2|r3".
				mboMRel = mboMRel.substring(mboMRel.indexOf("|")+1);
			}
			MBOMUtil mbomUtil = new MBOMUtil();
			String eBOMRelId = mbomUtil.getEBOMRelIdForMBOMRelId(context,objId,mobomComObjId,mboMRel,plantId);
			
			//get all substitute rel
			String allSubstitute= MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",new String[] {eBOMRelId,"frommid["+MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE+"].id","|"});
			// MCO In is read once from the MBOM connection and copied unchanged into every row.
			String alterNate = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",new String[] {mboMRel,"attribute["+MBOMConstants.ATTRIBUTE_MCO_IN+"].value","|"});
			// The EBOM connection's to side is the part being replaced; its name later fills
			// "Replaces".
			String replaceSub = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",new String[] {eBOMRelId,"to.id","|"});
			Map substituteMap = null;
			String switchTo = "";
			String info= "";
			StringList substituteList = FrameworkUtil.split(allSubstitute, "|");
			String prefRank = "";
			for(int i=0; i<substituteList.size(); i++) {

				String substituteId =(String) substituteList.get(i);
				//get substitute manufacturing responsibility rel for the plant
				String subManuResp = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",new String[] {substituteId,"tomid["+MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY+"| fromrel.from.attribute[" + MBOMConstants.ATTRIBUTE_PLANT_ID + "] == '"+plantId+"'].id"
						,"|"});
				
				String subId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",new String[] {substituteId,"to.id","|"});
				// Quantity comes from the substitute connection, so each row shows the
				// substitute's own quantity.
				String subQty = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump",new String[] {substituteId,MBOMConstants.SELECT_ATTRIBUTE_QUANTITY});
				substituteMap = new HashMap();
				DomainRelationship relation = new DomainRelationship(subManuResp);
				String authStatus=relation.getAttributeValue(context, MBOMConstants.ATTRIBUTE_AUTH_STATUS);
				
				// Compared ignoring case, so a substitute that points back at this component is
				// never offered as a switch for itself.
				if(!mobomComObjId.equalsIgnoreCase(subId))
				{
					
					substituteMap.put(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS, authStatus);
					substituteMap.put(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK, relation.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PREF_RANK));
					substituteMap.put(MBOMConstants.SELECT_ATTRIBUTE_STYPE, relation.getAttributeValue(context, MBOMConstants.ATTRIBUTE_STYPE));
					
					DomainObject substitute = new DomainObject(subId);
					substituteMap.put(DomainConstants.SELECT_NAME,substitute.getInfo(context,DomainConstants.SELECT_NAME));
					substituteMap.put(DomainConstants.SELECT_REVISION,substitute.getInfo(context,DomainConstants.SELECT_REVISION));
					substituteMap.put(DomainConstants.SELECT_TYPE,substitute.getInfo(context,DomainConstants.SELECT_TYPE));
					// Find number and reference designator come from the original EBOM connection,
					// so every substitute row of one line shares them.
					DomainRelationship eBomRel = new DomainRelationship(eBOMRelId);
					substituteMap.put(MBOMConstants.SELECT_FIND_NUMBER, eBomRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_FIND_NUMBER));
					substituteMap.put(MBOMConstants.SELECT_REFERENCE_DESIGNATOR, eBomRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR));
					
					substituteMap.put(MBOMConstants.SELECT_ATTRIBUTE_USAGE, "Substitute");
					substituteMap.put(MBOMConstants.SELECT_PLANT_ID, plantId);
					substituteMap.put(MBOMConstants.SELECT_MCO_IN, alterNate);
					substituteMap.put(DomainConstants.SELECT_CURRENT, "current");
					substituteMap.put(MBOMConstants.SELECT_ATTRIBUTE_QUANTITY, subQty);
					// Each row costs one more object read to resolve the replaced part's name.
					substituteMap.put("Replaces", new DomainObject(replaceSub).getInfo(context,DomainConstants.SELECT_NAME));
					substituteMap.put("id", subId);
					substituteMap.put("AssemblyPartID", objId);
					substituteMap.put("switchTo", "Substitute");
					substituteMap.put("EBOMId", eBOMRelId);
					
					
					
					fianlMapList.add(substituteMap);
				}
			}
		
		}
catch (

Exception exe) {
	// Only the message is carried over; the original exception is not attached as the cause.
	throw new FrameworkException(exe.getMessage());
}
		
		
		return fianlMapList;
	}

	// get all alternate
		public MapList getAllAlternates(Context context,String plantId)
		{
			MapList mapList = null;
			StringList objectSelects = new StringList();
			StringList relSelects = new StringList();
			objectSelects.add(DomainObject.SELECT_ID);
			objectSelects.add(DomainObject.SELECT_TYPE);
			// Adds each row's connection id to the relationship selects.
			relSelects.add("id[connection]");
			relSelects.add("attribute[" + MBOMConstants.ATTRIBUTE_USAGE + "]");
			relSelects.add("attribute[" + MBOMConstants.ATTRIBUTE_QUANTITY + "]");
			relSelects.add("attribute[" + MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR + "]");
			relSelects.add("attribute[" + MBOMConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
			relSelects.add("attribute[" + MBOMConstants.ATTRIBUTE_FIND_NUMBER + "]");
			try {	
				DomainObject comObj = new DomainObject(mobomComObjId);
				// One level, following Alternate connections out of this component, with the base
				// relationship selects only.
				mapList = comObj.getRelatedObjects(context,
						MBOMConstants.RELATIONSHIP_ALTERNATE, // relationship pattern
						DomainConstants.TYPE_PART, // object pattern
						objectSelects, // object selects
						relSelects, // relationship selects
						false, // to direction
						true, // from direction
						(short) 1, // recursion level
						"", // object where clause
						"", 0);
				
				// Left empty, so the EBOM query asks for no object fields, only relationship
				// selects.
				StringList busSelects = new StringList();
				// relSelects is extended only after the Alternate query has run, so these
				// plant-specific selects reach the EBOM query alone. When plantId is null or
				// empty, values for all plants are selected instead.
				if (UIUtil.isNotNullAndNotEmpty(plantId))
				{
					// get end date of manufacturing responsibility
					relSelects.add("tomid[" + MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY+ "|fromrel.from.attribute["+MBOMConstants.ATTRIBUTE_PLANT_ID+"]=='"+plantId+"'].attribute["+MBOMConstants.ATTRIBUTE_END_DATE+"]");	
					// get switch of manufacturing responsibility
					relSelects.add("tomid[" + MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY+ "|fromrel.from.attribute["+MBOMConstants.ATTRIBUTE_PLANT_ID+"]=='"+plantId+"'].attribute["+MBOMConstants.ATTRIBUTE_SWITCH+"]");
					// get start date of manufacturing responsibility
					relSelects.add("tomid[" + MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY+ "|fromrel.from.attribute["+MBOMConstants.ATTRIBUTE_PLANT_ID+"]=='"+plantId+"'].attribute["+MBOMConstants.ATTRIBUTE_START_DATE+"]");
					// get stype of manufacturing responsibility
					relSelects.add("tomid[" + MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY+ "|fromrel.from.attribute["+MBOMConstants.ATTRIBUTE_PLANT_ID+"]=='"+plantId+"'].attribute["+MBOMConstants.ATTRIBUTE_STYPE+"]");
					
					// Walks from the EBOM connection to its Substitute connections and then to
					// their Substitute Manufacturing Responsibility for this plant, reading auth
					// status here and preference rank on the next line.
					relSelects.add("frommid["+MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE+"].tomid["+MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY+"|fromrel.from.attribute["+MBOMConstants.ATTRIBUTE_PLANT_ID+"]=='"+plantId+"'].attribute["+MBOMConstants.ATTRIBUTE_AUTH_STATUS+"]");
					relSelects.add("frommid["+MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE+"].tomid["+MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY+"|fromrel.from.attribute["+MBOMConstants.ATTRIBUTE_PLANT_ID+"]=='"+plantId+"'].attribute["+MBOMConstants.ATTRIBUTE_PREF_RANK+"]");
				}
				else
				{
					// get end date of manufacturing responsibility
					relSelects.add("tomid[" + MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY+ "].attribute["+MBOMConstants.ATTRIBUTE_END_DATE+"]");
					// get switch of manufacturing responsibility
					relSelects.add("tomid[" + MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY+ "].attribute["+MBOMConstants.ATTRIBUTE_SWITCH+"]");
					// get start date of manufacturing responsibility
					relSelects.add("tomid[" + MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY+ "].attribute["+MBOMConstants.ATTRIBUTE_START_DATE+"]");
					// get stype of manufacturing responsibility
					relSelects.add("tomid[" + MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY+ "].attribute["+MBOMConstants.ATTRIBUTE_STYPE+"]");
					
					// Without a plant, only auth status is selected for substitutes, not
					// preference rank.
					relSelects.add("frommid["+MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE+"].tomid["+MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY+"].attribute["+MBOMConstants.ATTRIBUTE_AUTH_STATUS+"]");
				}
				
				// The to direction finds parents that hold this component as an EBOM child, one
				// level up.
				MapList eBomList = comObj.getRelatedObjects(context,
						MBOMConstants.RELATIONSHIP_EBOM, // relationship pattern
						DomainConstants.TYPE_PART, // object pattern
						busSelects, // object selects
						relSelects, // relationship selects
						true, // to direction
						false, // from direction
						(short) 1, // recursion level
						"", // object where clause
						"", 0);
				
				mapList.addAll(eBomList);
				
				
			} catch (Exception exe) {
				exe.printStackTrace();
			}
			return mapList;
		}
		
		
		// method to get all switch items for Modified assembly only.
		public List<SwitchComponent> getModifiedAlternates(Context context,String objectID,String ecoId,String mcoId,String plantId) throws FrameworkException {
			
			MapList finalSwitchItemList = new MapList();
			List switchListForBean = new LinkedList();
				
			// get all alternates for the first component
			MapList substituteList = getAllAlternatesForPlant(context,objectID,ecoId,plantId);
			
			// get all alternates for the second component
			MapList alternateList = getAllAlternatesForPlant(context,objectID,mcoId,plantId);
			
			// add all to final list
			finalSwitchItemList.addAll(substituteList);
			finalSwitchItemList.addAll(alternateList);
			
			// iterate map and frame switch object
			SwitchComponent switchComponent = null;
			for(int i=0; i < finalSwitchItemList.size();i++)
			{
				Map switchMap = (Map)finalSwitchItemList.get(i);
				 switchComponent = new SwitchComponent(switchMap);
				 switchListForBean.add(switchComponent.switchItemMap);
					
			}
		return switchListForBean;	
		}

		
		// method to get all switch items for Modified assembly only.
		public List<SwitchComponent> getModifiedSubstitutes(Context context,String ecoId,String mcoId,String plantId) throws FrameworkException {
			
			MapList finalSwitchItemList = new MapList();
			List switchListForBean = new LinkedList();
				
			// get all substitutes inside ECO
			MapList subListInECO = getAllSubstitutes(context,ecoId,plantId);
			
			// get all substitutes inside MCO 
			MapList substituteList = getAllSubstitutes(context,mcoId,plantId);
			
			// add all to final list
			finalSwitchItemList.addAll(subListInECO);
			finalSwitchItemList.addAll(substituteList);
			
			// iterate map and frame switch object
			SwitchComponent switchComponent = null;
			for(int i=0; i < finalSwitchItemList.size();i++)
			{
				Map switchMap = (Map)finalSwitchItemList.get(i);
				 switchComponent = new SwitchComponent(switchMap);
				 switchListForBean.add(switchComponent.switchItemMap);
					
			}
		return switchListForBean;	
		}

	
	// get all alternate
	public MapList getAllAlternatesForPlant(Context context,String objectID,String objId,String plantId) throws FrameworkException
	{
		
		MapList finalMapList = new MapList();
		try{
		//get MBOM relationship id
		String mboMRel = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3", new String[] {mobomComObjId,"to[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING + "," +MBOMConstants.RELATIONSHIP_MBOM +"|from.id==" +objectID+ " && " +MBOMConstants.SELECT_PLANT_ID + "=='"+plantId+"'].id","|"});
		if (mboMRel.indexOf("|") != -1)
		{
			mboMRel = mboMRel.substring(mboMRel.indexOf("|")+1);
		}
		MBOMUtil mbomUtil = new MBOMUtil();
		String eBOMRelId = mbomUtil.getEBOMRelIdForMBOMRelId(context,objectID,objId,mboMRel,plantId);
		String mcoIn = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",new String[] {mboMRel,"attribute["+MBOMConstants.ATTRIBUTE_MCO_IN+"].value","|"});
		String replaceSub = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",new String[] {eBOMRelId,"to.id","|"});
		// Alternates are read from the replaced part object itself, not from a connection.
		String allAlternateId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3",new String[] {replaceSub,"from["+MBOMConstants.RELATIONSHIP_ALTERNATE + "].id","|"});
		String switchTo = "";
		String info = "";
		
		//get all alternate rel
		StringList alternateList = FrameworkUtil.split(allAlternateId, "|");
		Map alterNateMap = null;
		String prefRank = "";
		for(int i=0; i<alternateList.size(); i++) {
			String alternateId =(String) alternateList.get(i);
			// The Alternate Manufacturing Responsibility connection for this plant supplies auth
			// status, preference rank and stype.
			String altManuResp = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",new String[] {alternateId,"tomid["+MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY+"|fromrel.from.attribute[" + MBOMConstants.ATTRIBUTE_PLANT_ID + "] == '"+plantId+"'].id"
					,"|"});
			
			String altComId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",new String[] {alternateId,"to.id","|"});
			// Quantity is read from the EBOM connection, so every alternate row shows the original
			// line's quantity, whereas substitute rows carry their own.
			String subQty = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",new String[] {eBOMRelId,MBOMConstants.SELECT_ATTRIBUTE_QUANTITY,"|"});
			alterNateMap = new HashMap();
			DomainRelationship relation = new DomainRelationship(altManuResp);
			String authStatus=relation.getAttributeValue(context, MBOMConstants.ATTRIBUTE_AUTH_STATUS);
			
			if(!objId.equalsIgnoreCase(altComId))
			{
				
				alterNateMap.put(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS, relation.getAttributeValue(context, MBOMConstants.ATTRIBUTE_AUTH_STATUS));
				alterNateMap.put(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK, relation.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PREF_RANK));
				alterNateMap.put(MBOMConstants.SELECT_ATTRIBUTE_STYPE, relation.getAttributeValue(context, MBOMConstants.ATTRIBUTE_STYPE));
				
				DomainObject alternate = new DomainObject(altComId);
				alterNateMap.put(DomainConstants.SELECT_NAME,alternate.getInfo(context,DomainConstants.SELECT_NAME));
				alterNateMap.put(DomainConstants.SELECT_REVISION,alternate.getInfo(context,DomainConstants.SELECT_REVISION));
				alterNateMap.put(DomainConstants.SELECT_TYPE,alternate.getInfo(context,DomainConstants.SELECT_TYPE));
				DomainRelationship eBomRel = new DomainRelationship(eBOMRelId);
				alterNateMap.put(MBOMConstants.SELECT_FIND_NUMBER, eBomRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_FIND_NUMBER));
				alterNateMap.put(MBOMConstants.SELECT_REFERENCE_DESIGNATOR, eBomRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR));
				alterNateMap.put(MBOMConstants.SELECT_ATTRIBUTE_USAGE, "Alternate");
				alterNateMap.put(MBOMConstants.SELECT_ATTRIBUTE_QUANTITY,subQty );
				
				alterNateMap.put(MBOMConstants.SELECT_PLANT_ID, plantId);
				alterNateMap.put(MBOMConstants.SELECT_MCO_IN, mcoIn);
				alterNateMap.put(DomainConstants.SELECT_CURRENT, "current");
				alterNateMap.put("id", altComId);
				alterNateMap.put("Replaces", new DomainObject(replaceSub).getInfo(context,DomainConstants.SELECT_NAME));
				alterNateMap.put("AssemblyPartID", objectID);
				alterNateMap.put("switchTo", "Substitute");
				alterNateMap.put("EBOMId", eBOMRelId);
						
				
				finalMapList.add(alterNateMap);
			}
		}
		
		}
		catch (
				Exception exe) {
			throw new FrameworkException(exe.getMessage());
		}
				
		
		return finalMapList;
	}
}
