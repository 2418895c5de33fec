package com.calnera.apps.mbom;
import com.calnera.apps.common.Location;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.RelToRelUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/* 
 * Class for MBOM Generation 
 */

public class MBOMGenerationUtil {

	protected static final String SELECT_MR_PLANT_ID = "to["
			+ MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.id";

	protected static final String SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID = "to["
			+ MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.attribute["
			+ MBOMConstants.ATTRIBUTE_PLANT_ID + "]";

	protected static final String SELECT_MR_ID = "to["
			+ MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id";

	protected static final String SELECT_MR_PLANT_ATTRIBUTE_SEQUENCE = "to["
			+ MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.attribute["
			+ MBOMConstants.ATTRIBUTE_SEQUENCE + "]";

	protected static final String SELECT_MR_PLANT_ATTRIBUTE_STATUS = "to["
			+ MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.attribute["
			+ MBOMConstants.ATTRIBUTE_STATUS + "]";


	MapList mlFinalParentEndItem = new MapList();

	/**
	 * This method is all about copying the BOM structure of one of the Parent end item to another MBOM.
	 * The children of the parent end item are connected under the given part together with their
	 * relationship attributes and their rel-to-rel connections of the given parent relationship.
	 * @param context
	 * @param sPartId var contains string type id of the object under which the children get connected
	 * @param relPartExistingRelId var contains string type id of the parent end item whose structure is copied
	 * @param sPlantId var containing string type varbile which contains plan id to which generation need to be done
	 * @param plannedRel relationship pattern used to get the children
	 * @param parentRel relationship type of the rel-to-rel connections to replicate
	 * @throws Exception when operation fails
	 */
	public void replicateBOMStructure(Context context, String sPartId, String relPartExistingRelId,
			String sPlantId, String plannedRel, String parentRel) throws Exception {

		try {

			RelToRelUtil  boRelToRelUtil = new RelToRelUtil();

			StringList objectSelects = new StringList(4);
			objectSelects.addElement(DomainConstants.SELECT_ID);

			StringList relSelects = new StringList(4);
			relSelects.addElement("type[connection]");
			relSelects.addElement("id[connection]");
			relSelects.addElement("id[connection]");
			
			MapList childObjects = new MapList();
			
			DomainObject  ObjParentEndItem = new DomainObject(relPartExistingRelId);

			DomainObject ObjectPart = new DomainObject(sPartId);

			// Only direct children reached in the from direction are returned. The relationship
			// where clause keeps only connections whose plant id equals sPlantId.
			childObjects = ObjParentEndItem.getRelatedObjects(context,
					plannedRel, // relationship pattern
					MBOMConstants.TYPE_PART, // object pattern
					objectSelects, // object selects
					relSelects, // relationship selects
					false, // to direction
					true, // from direction
					(short) 1, // recursion level
					
					"", // where
					MBOMConstants.SELECT_PLANT_ID + "=='" + sPlantId + "'", 0);
			
			Iterator childObjectsItr = childObjects.iterator();

			java.util.Map tempMap = null;
			String sRelationshipId = null;
			String sConnectionType = null;
			String sChildId = null;
			String sRelype = null;
			String RSele = null;
			String plannedConnectedRelid = null;
			DomainObject ChildRelObj = null;
			MapList relmapList = null;

			while (childObjectsItr.hasNext()) {

				tempMap = (Map) childObjectsItr.next();
				sRelationshipId = (String) tempMap.get("id[connection]");
				DomainRelationship  DomRel=new DomainRelationship(sRelationshipId);
				Map plannedRelAttrMap =  DomRel.getAttributeMap(context);
				
				sChildId = (String) tempMap.get(DomainConstants.SELECT_ID);
				ChildRelObj = new DomainObject(sChildId);
				String sChildRelType = (String) tempMap.get("type[connection]");
				// These rel-to-rel connections of the child's existing connection are checked
				// below for replication.
				StringList sConnection = boRelToRelUtil.getTomids(context, sRelationshipId);

				// The new connection has the same type as the original child connection and gets
				// all its attributes.
				DomainRelationship domrelId = DomainRelationship.connect(context, ObjectPart, sChildRelType,
						ChildRelObj);
				String plannedConnRelId = domrelId.getName();
				domrelId.setAttributeValues(context, plannedRelAttrMap);
				boRelToRelUtil.setName(sRelationshipId);

				for (int sRelcount = 0; sRelcount < sConnection.size(); sRelcount++) 
				{
					sRelype = (String) sConnection.get(sRelcount);

					DomainRelationship existingRelObj = new DomainRelationship(sRelype);

					Map existingRelAttrMap =  existingRelObj.getAttributeMap(context);

					final String 		busSelects[]   = {sRelype};
					MapList  tolist		= 	DomainRelationship.getInfo(context, busSelects, relSelects);
					Map tomap =(Map) tolist.get(0);
					// sConnectionType keeps the type of the last rel-to-rel connection read. The
					// checks after this loop use that value.
					sConnectionType = (String)tomap.get("type[connection]");
					// The match is by substring. Only matching connections are recreated, from the
					// same from-end to the new connection, with their attributes copied.
					if(sConnectionType.contains(parentRel)){
						boRelToRelUtil.setName(sRelype);

						StringList BusSelltem =    new StringList(1);
						BusSelltem.addElement("from.id[connection]");

						Map reltolist				= (Map)DomainRelationship.getInfo(context, busSelects, BusSelltem).get(0);
						// RSele keeps the from id of the last matching connection. That id is used
						// for the effectivity update below.
						RSele          					= (String)reltolist.get("from.id[connection]");
						plannedConnectedRelid			= boRelToRelUtil.connect(context, parentRel,
								RSele, plannedConnRelId, true,false);

						DomainRelationship.setAttributeValues(context, plannedConnectedRelid, existingRelAttrMap);
					}

				}
				
				// Children whose last connection type contains MBOM change history or DCR MBOM get
				// no proposed effectivity.
				if (sConnectionType.contains(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY)
						|| sConnectionType.contains(MBOMConstants.RELATIONSHIP_DCR_MBOM))
					continue;
			     EffectivityFramework planEffFW = new EffectivityFramework();
				
				// for MBOM change history connections the parent is demoted with
				// triggers and history off while the effectivity is updated
				if (sConnectionType.contains(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY)) {
					try {
						// Triggers and history are off only for the demote. The finally block
						// turns them back on even if the demote fails.
						MqlUtil.mqlCommand(context, "trigg off;history off");
						MqlUtil.mqlCommand(context, "demote bus $1", new String[] { RSele });
					} finally {
						MqlUtil.mqlCommand(context, "trigg on;history on");
					}
				}

				try {
					planEffFW.updateRelProposedExpression(context, domrelId.toString(),
							RSele, "add");
				} catch (Exception e) {
					// If the effectivity update fails, the demote is undone by a promote before
					// the exception is rethrown.
					if (sConnectionType.contains(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY)) {
						try {
							MqlUtil.mqlCommand(context, "trigg off;history off");
							MqlUtil.mqlCommand(context, "promote bus $1", new String[] { RSele });
						} finally {
							MqlUtil.mqlCommand(context, "trigg on;history on");
						}
					}
					throw e;
				}

				if (sConnectionType.contains(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY)) {
					try {
						MqlUtil.mqlCommand(context, "trigg off;history off");
						MqlUtil.mqlCommand(context, "promote bus $1", new String[] { RSele });
					} finally {
						MqlUtil.mqlCommand(context, "trigg on;history on");
					}
					// validateRelEffectivity takes a MapList of maps keyed "id[connection]", here
					// holding only the new connection.
					tempMap = new HashMap();
					tempMap.put("id[connection]", domrelId.toString());
					relmapList = new MapList();
					relmapList.add(tempMap);
					planEffFW.validateRelEffectivity(context, RSele,
							relmapList);
				}

			}	
		} catch (FrameworkException fe) {
			// A FrameworkException is rethrown unchanged, and other exceptions propagate as well.
			throw fe;
		}
	}


	/**
	 * Results gather in the shared field mlFinalParentEndItem, and the returned MapList is that
	 * field itself. A later call clears it, so callers copy the result out before calling again.
	 * One instance serves one lookup at a time.
	 */
	public MapList getImmediateParentEndItems(Context context, String relPartId, String partRel) {
		mlFinalParentEndItem.clear();
		MapList lstObjParEndItem = recurseImmediateParentEndItems(context, relPartId, partRel);
		return lstObjParEndItem;
	}

	private MapList recurseImmediateParentEndItems(Context context, String relPartId, String partRel){
		try {

			DomainObject relPartIdDomObj = new DomainObject(relPartId);
			MapList mapListParEndItem = null;
			Map hmTemp = null;

			StringList objectSels = new StringList();
			StringList relSels = new StringList();

			objectSels.add(DomainConstants.SELECT_ID);
			objectSels.add(SELECT_MR_PLANT_ID);
			objectSels.add(DomainConstants.SELECT_NAME);
			objectSels.add(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID);
			objectSels.add(SELECT_MR_ID);
			objectSels.add(SELECT_MR_PLANT_ATTRIBUTE_SEQUENCE);
			objectSels.add(SELECT_MR_PLANT_ATTRIBUTE_STATUS);
			objectSels.add(MBOMConstants.SELECT_END_ITEM);

			StringBuffer validate =new StringBuffer();

			StringList alRelPartRel = FrameworkUtil.split(partRel, ",");

			int alval = alRelPartRel.size();

			// An empty relationship pattern gives an empty list with no query.
			if(alval<=0)
				return new MapList();

			// For partRel "A,B" and id X, the clause is "from[A].to.id == X || from[B].to.id ==
			// X".
			validate.append("from[" + alRelPartRel.get(0) + "].to.id == "+relPartId);
			for(int index=1;index<alval;index++)
			{
				validate.append(" || from["+alRelPartRel.get(index) + "].to.id == "+relPartId);
			}

			mapListParEndItem = relPartIdDomObj.getRelatedObjects(	context,
					partRel,         	 	// relationship pattern
					MBOMConstants.TYPE_PART,         	// object pattern
					objectSels,          	// object selects
					relSels,             	// relationship selects
					true,                  	// to direction
					true,                	// from direction
					(short) 1,           	// recursion level
					validate.toString().trim(),    	// object where clause
					"",
					0,
					null,
					null,
					null);

			Iterator itrObjParEndItem = mapListParEndItem.iterator();
			while (itrObjParEndItem.hasNext()) {
				hmTemp = (Map) itrObjParEndItem.next();
				// A parent whose End Item value is "Yes" (case and spaces ignored) is kept. Any
				// other parent is searched further up.
				if(hmTemp.get(MBOMConstants.SELECT_END_ITEM).toString().trim().equalsIgnoreCase("Yes")) {
					mlFinalParentEndItem.add(hmTemp);

				} else {
					
					getImmediateParentEndItems(context, hmTemp.get(DomainConstants.SELECT_ID).toString()
							.trim(),partRel);
				}
			}

		} catch (Exception e) {
			// Errors are only printed, and whatever was gathered so far is returned.
			System.out.println(":::::::: error in getting parent enditem list" + e);
		}
		return this.mlFinalParentEndItem;
	}
	
	/*
	 * This method all about make a list of all common Manufacturing sites to which
	 * all Parent end item are connected.
	 * The plants of the parent end items found through MBOM are collected first; plants of
	 * the parent end items found through EBOM are added when not already in the list.
	 * @param partRevisionId var contains string type part revision id
	 * @return Map containing List of Manufacturing site ids which are connected to all
	 * other Parent endItems.
	 */
	public Map getEndItemParentsMRList(Context context,String partRevisionId) throws Exception {
		MapList maplistPar    = new MapList();
		MapList EBOMAllParent = new MapList();
		StringList slPlantAttIdList    = new StringList();
		StringList slPlantIdList       = new StringList();
		StringList slPlantMRIdList 	   = new StringList();


		// addAll copies the results here because the next call clears the shared list.
		EBOMAllParent.addAll(getImmediateParentEndItems(context, partRevisionId, MBOMConstants.RELATIONSHIP_EBOM+","+MBOMConstants.RELATIONSHIP_EBOM_HISTORY));
		maplistPar.addAll(getImmediateParentEndItems(context, partRevisionId, MBOMConstants.RELATIONSHIP_MBOM+","+MBOMConstants.RELATIONSHIP_MBOM_HISTORY));

		StringList slMbomPlantRelList=new StringList();
		StringList slMbomPlantIdList=new StringList();
		StringList slMbomPlantAttIdList=new StringList();
		StringList slMbomPlantSeqList=new StringList();
		StringList slMbomPlantMRIdList=new StringList();
		//all plants of all parent end item list
		for (int inc=0;inc<maplistPar.size();inc++) {
			Map map = (Map) maplistPar.get(inc);
			if(!slMbomPlantRelList.contains("id")){
				slMbomPlantRelList.add(map.get(DomainConstants.SELECT_ID));
				StringList slMbomPlantId = MBOMUtil.getStringList(map.get(SELECT_MR_PLANT_ID));
				StringList slMbomPlantIdAtt = MBOMUtil.getStringList(map.get(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID));
				StringList slMbomPlantSeq = MBOMUtil.getStringList(map.get(SELECT_MR_PLANT_ATTRIBUTE_SEQUENCE));
				StringList slMbomPlantMRId = MBOMUtil.getStringList(map.get(SELECT_MR_ID));
				for(int i=0;i<slMbomPlantId.size();i++){
					Boolean bInStringList =slMbomPlantIdList.contains(slMbomPlantId.get(i));
					if(bInStringList && slMbomPlantMRId.get(i).toString().trim().equalsIgnoreCase("History"))
					{
						if(bInStringList){
							int iPlantId =slMbomPlantIdList.indexOf(slMbomPlantId.get(i));
							if(slMbomPlantMRId.get(i).toString().trim().equalsIgnoreCase("Current")){
								slMbomPlantIdList.remove(i);
								slMbomPlantAttIdList.remove(i);
								slMbomPlantSeqList.remove(i);
								slMbomPlantMRIdList.remove(i);
								slMbomPlantIdList.add(slMbomPlantId.get(iPlantId));
								slMbomPlantAttIdList.add(slMbomPlantIdAtt.get(iPlantId));
								slMbomPlantSeqList.add(slMbomPlantSeq.get(iPlantId));
								slMbomPlantMRIdList.add(slMbomPlantMRId.get(iPlantId));
							}
						}
					}
					else{
						slMbomPlantIdList.add(slMbomPlantId.get(i));
						slMbomPlantAttIdList.add(slMbomPlantIdAtt.get(i));
						slMbomPlantSeqList.add(slMbomPlantSeq.get(i));
						slMbomPlantMRIdList.add(slMbomPlantMRId.get(i));
					}		
				}

			}

			slPlantIdList.addAll(slMbomPlantIdList);
			slPlantAttIdList.addAll(slMbomPlantAttIdList);
			slPlantMRIdList.addAll(slMbomPlantMRIdList);
			slMbomPlantIdList.clear();
			slMbomPlantAttIdList.clear();
		}

		// EBOM parent plants are added only when their plant id is not already listed. The plant,
		// plant-id attribute and Manufacturing Responsibility lists grow together so their indexes
		// stay aligned.
		for (int inc1=0;inc1<EBOMAllParent.size();inc1++) {
			Map mapInEBOM = (Map) EBOMAllParent.get(inc1);
			if(!slMbomPlantRelList.contains("id")){

				StringList slPlantId = MBOMUtil.getStringList(mapInEBOM.get(SELECT_MR_PLANT_ID));
				StringList slPlantIdAtt=MBOMUtil.getStringList(mapInEBOM.get(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID));
				MBOMUtil.getStringList(mapInEBOM.get(SELECT_MR_PLANT_ATTRIBUTE_SEQUENCE));
				StringList slPlantMRIdAtt=MBOMUtil.getStringList(mapInEBOM.get(SELECT_MR_ID));
				for(int i=0;i<slPlantId.size();i++){
					if(!slPlantIdList.contains(slPlantId.get(i))){
					slPlantIdList.add(slPlantId.get(i));
					slPlantAttIdList.add(slPlantIdAtt.get(i));
					slPlantMRIdList.add(slPlantMRIdAtt.get(i));
					}
				}

			}
		}


		// Callers read the lists back by exactly these three keys.
		HashMap hashMapPlantIdInfo = new HashMap();
		hashMapPlantIdInfo.put("slPlantIdList", slPlantIdList);
		hashMapPlantIdInfo.put("slPlantAttIdList", slPlantAttIdList);
		hashMapPlantIdInfo.put("slPlantMRIdList", slPlantMRIdList);


		return hashMapPlantIdInfo;
	}

	/**
	 * This method all about get Manufacturing Plant list for part which is non EndItem type
	 * List get the added to Table
	 * @param context the eMatrix Context object
	 * @param partId id of the part
	 * @return returns MapList containing List Manufacturing site.
	 * @throws Exception when operation fails.
	 */

	public MapList viewManuSitesFromAllParentEndItem (Context context,String partId) throws Exception {

		DomainRelationship boRel       = null;
		DomainObject obj               = null;
		StringList objectSels          = null;
		Map tempMap                    = null;
		MapList maplistManuSiteList    = new MapList();

		try{
			String strPartId= getLatestReleasedPartRevision(context, partId);

			Map sites = getEndItemParentsMRList(context,strPartId);

			Object tObjrelAtt =   sites.get("slPlantAttIdList");
			Object tObjsitename =   sites.get("slPlantIdList");
			Object tObjMRids =   sites.get("slPlantMRIdList");
			if(tObjsitename instanceof StringList){
				// Each list's text loses its first and last character and is then split on commas.
				// Entries are trimmed where they are used, and index j must pair a plant id with
				// its Manufacturing Responsibility id.
				tObjrelAtt =tObjrelAtt.toString().substring(1, tObjrelAtt.toString().length()-1);
				tObjsitename = tObjsitename.toString().substring(1, tObjsitename.toString().length()-1); 
				tObjMRids = tObjMRids.toString().substring(1, tObjMRids.toString().length()-1);
			}
			FrameworkUtil.split(tObjrelAtt.toString(),",");
			StringList sitename = FrameworkUtil.split(tObjsitename.toString(),",");
			StringList sMrIds   = FrameworkUtil.split(tObjMRids.toString(), ",");

			for (int j=0;j < sitename.size(); j++){			
				HashMap tempHashMap = new HashMap();
				boRel = DomainRelationship.newInstance(context);
				obj = new DomainObject(sitename.get(j).toString().trim());
				boRel = new DomainRelationship(sMrIds.get(j).toString().trim());
				objectSels = new StringList();

				objectSels.add(Location.SELECT_CITY);
				objectSels.add(Location.SELECT_POSTAL_CODE);
				tempHashMap.put("id[connection]", sMrIds.get(j).toString().trim());
				objectSels.add(Location.SELECT_COUNTRY);

				tempHashMap.put("relationship",MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
				objectSels.add(Location.SELECT_STATE_REGION);
				objectSels.add(DomainConstants.SELECT_NAME);
				objectSels.add(MBOMConstants.SELECT_PLANT_ID);
				tempMap = obj.getInfo((Context) context, objectSels);

				tempHashMap.putAll(tempMap);

				tempMap.clear();
				
				Map attrMap = boRel.getAttributeMap(context);
				tempHashMap.put(MBOMConstants.SELECT_STATUS, attrMap.get("Status"));
				tempHashMap.put(MBOMConstants.SELECT_SEQUENCE, attrMap.get("Sequence"));
				tempHashMap.put(MBOMConstants.SELECT_MAKE_BUY, attrMap.get("Production Make Buy Code"));
				tempHashMap.put(MBOMConstants.SELECT_LEAD_PLANT, attrMap.get("Lead Plant"));
				tempHashMap.put(MBOMConstants.SELECT_DOC_IN, attrMap.get("Doc-In"));
				
				// RoHS falls back to "No" when it is null, the text "null" or empty.
				String rohsValue = (String) attrMap.get("RoHS");
				if(rohsValue!=null && !rohsValue.equalsIgnoreCase("null") && !rohsValue.equalsIgnoreCase("")){
					tempHashMap.put("attribute["+ MBOMConstants.ATTRIBUTE_ROHS+"]", attrMap.get("RoHS"));
				}
				else{
					tempHashMap.put("attribute["+ MBOMConstants.ATTRIBUTE_ROHS+"]", "No");
				}
				tempHashMap.put(DomainConstants.SELECT_ID, sitename.get(j).toString().trim());
				
				String status=boRel.getAttributeValue((Context) context,DomainRelationship.ATTRIBUTE_STATUS);
				// Rows in History (case ignored) or Current (exact case) cannot be selected. All
				// other rows allow multiple selection.
				if(status.equalsIgnoreCase("History")|| status.equals("Current"))
					tempHashMap.put("selection", "none");
				else
					tempHashMap.put("selection", "multiple");
				tempHashMap.put("PMObjId", strPartId);
				maplistManuSiteList.add(tempHashMap);
			}
		}
		catch (Exception e)
		{
			// Errors are only printed, and the rows built so far are returned.
			System.out.println("error in MBOMGenerationUtil:getAllManuSitesForNonEndItem" + e);
		}

		return maplistManuSiteList;

	}

	/**
	 * This method used to connect the Manufacturing plants of the parent end items
	 * to the part as Manufacturing Responsibility.
	 * @param context the eMatrix Context object
	 * @param partRevId id of the part revision whose parent end items are used
	 * @param strPartId id of the part
	 * @param docType type of the Doc-In object
	 * @throws Exception when operation fails.
	 */

	public void commitAllManuSitesForNonEndItem (Context context,String partRevId,String strPartId,String docType) throws Exception {
		commitAllManuSitesForNonEndItem(context, partRevId, strPartId,docType,false);
	}

	public StringList commitAllManuSitesForNonEndItem (Context context,String partRevId,String strPartId,String docType,Boolean bReturnList) throws Exception {

		DomainRelationship objRel        = null;
		StringList slConnectedMR         = new StringList();
		
		// An empty or null docType falls back to the ECO type.
		if(docType == null || docType.equalsIgnoreCase("")){
			docType = DomainConstants.TYPE_ECO;
		}

		// Without a revision id, the latest released revision of strPartId is used.
		if(partRevId==null || partRevId.equalsIgnoreCase(""))
			partRevId= getLatestReleasedPartRevision(context, strPartId);

		Map sites = getEndItemParentsMRList(context,partRevId);

		Object tObjrelAtt = sites.get("slPlantAttIdList");
		Object tObjsitename = sites.get("slPlantIdList");
		Object tObjMRids =   sites.get("slPlantMRIdList");
		if(tObjsitename instanceof StringList){
			tObjrelAtt =tObjrelAtt.toString().substring(1, tObjrelAtt.toString().length()-1);
			tObjsitename = tObjsitename.toString().substring(1, tObjsitename.toString().length()-1); 
			tObjMRids = tObjMRids.toString().substring(1, tObjMRids.toString().length()-1);
		}
		FrameworkUtil.split(tObjrelAtt.toString(),",");
		StringList sitename = FrameworkUtil.split(tObjsitename.toString(),",");
		StringList sMrIds   = FrameworkUtil.split(tObjMRids.toString(), ",");

		String sBusReturn = null;
		for (int j=0;j < sitename.size(); j++)
		{			
			String sMrId = sMrIds.get(j).toString().trim();
			objRel = new DomainRelationship(sMrId);
			
			//Get DOC- IN and MCOIN ids from selected MR
			String sEcoid = MqlUtil.mqlCommand(context, "print connection $1 select $2 $3 dump",
					new String[]{sMrId, "attribute[Doc-In]", "tomid["+ MBOMConstants.RELATIONSHIP_MCOIN+"].from.id"});
			
			// A Manufacturing Responsibility whose dump is empty gets no new connection and adds
			// nothing to the returned list.
			if(sEcoid!=null && !sEcoid.equalsIgnoreCase("")){
				if(sEcoid.contains(",")){
					sBusReturn=sEcoid.substring(sEcoid.indexOf(",")+1,sEcoid.length());
					sEcoid=sEcoid.substring(0, sEcoid.indexOf(","));
				}

				// The Doc-In object is looked up by docType, the Doc-In name and revision "-".
				String objectId = MqlUtil.mqlCommand(context,"print bus $1 $2 $3 select $4 dump $5", new String[]{docType,sEcoid,"-","id","|"});

				Map mapForSite = objRel.getAttributeMap(context,false);


				// The new Manufacturing Responsibility on strPartId takes the attribute map of the
				// parent end item's connection.
				objRel =  new PartMaster().addMR( context,sitename.get(j).toString(),strPartId,objectId,mapForSite);
				
				if(UIUtil.isNotNullAndNotEmpty(sBusReturn)){
					connectMCOToMRAsMCOIN(context, sBusReturn, objRel.getName(), null);
				}
				
				slConnectedMR.addElement(objRel);
			}
		}
			
		// The list is returned only on request; the four-argument overload always gets null.
		if(bReturnList){
		return slConnectedMR;
		}else{
		return null;
		}
	}
	
	
	/**
	 * This method used to get latest released part revison id
	 * @param context the eMatrix Context object
	 * @param strPartId id of the part revision
	 * @return id of the latest released part revision
	 */
	public String getLatestReleasedPartRevision(Context context,String strPartId){

		StringList totalPartRevisions  = new StringList();
		String strLatestReleasedPartRevId = null;

		try{


			DomainObject domObjPartRev = new DomainObject(strPartId);

			String strPartName    	   = domObjPartRev.getInfo(context,"name");
			String strPartRevision 	   = domObjPartRev.getInfo(context,"revision");
			String strCurrent 		   = domObjPartRev.getInfo(context,"current");
			// A first revision, or a revision already in Release, is returned unchanged without
			// any query.
			if(strPartRevision.equalsIgnoreCase("1") || strCurrent.equalsIgnoreCase("Release")){
				strLatestReleasedPartRevId=strPartId;
			}
			else{
				// This runs only when the part is past revision "1" and not in the Release state.
				// It lists every released revision of the same part name.
				String strReturnedList = MqlUtil.mqlCommand(context,"temp query bus $1 $2 $3 where $4 select $5 dump recordsep $6",new String[]{"Part",strPartName,"*","current=='Release'","id",","});

				// The query uses a comma both between fields and as the record separator, so each
				// record is four entries: type, name, revision and id. For example,
				// "Part,P1,2,id2,Part,P1,3,id3" gives revisions 2 and 3, and id3 is returned.
				totalPartRevisions  = FrameworkUtil.split(strReturnedList, ","); // each record holds type, name, revision and id
				if(totalPartRevisions.size()<=0){
					strLatestReleasedPartRevId = MqlUtil.mqlCommand(context,"print bus $1 $2 $3 select $4 dump $5",new String[]{MBOMConstants.TYPE_PART,strPartName,strPartRevision,"id","|"}).trim();
				}
				String strLatestRevision      = "1";
				for(int i=0 ; i<totalPartRevisions.size() ; i=i+4){
					// Revisions must parse as integers, or the exception is caught below and null
					// is returned. Because the test is >=, a later record with an equal revision
					// replaces an earlier one.
					if(Integer.parseInt(totalPartRevisions.get(i+2).toString().trim()) >= Integer.parseInt(strLatestRevision)){
						strLatestRevision  = totalPartRevisions.get(i+2).toString().trim();
						
						strLatestReleasedPartRevId = totalPartRevisions.get(i+3).toString();
					}
				}
			}
		}catch(Exception e)
		{
			// Errors are only printed, so callers get null, or the id found before the failure.
			System.out.println("Error in getting Latest Released revision" + e);
		}

		return strLatestReleasedPartRevId;
	}
	
	/**
	 * This method will check each revison of MOM and will check is MBOM generated for provided plant for that revison
	 * @param matrix.db.Context context
	 * @param String plantId,String - mbomId
	 * @return String - mbomId
	 * @throws Exception, FrameException if operation fails.
	 */
	public String checkMBOMForPrevRev(matrix.db.Context context, String sPlantId , String sMbomId)throws Exception, FrameworkException
	{
		if(UIUtil.isNotNullAndNotEmpty(sMbomId))
		{
			DomainObject doMbom = DomainObject.newInstance(context, sMbomId);
			String sCurRevision = doMbom.getInfo(context, DomainObject.SELECT_REVISION);
			// When a revision has an MBOM for the plant, that revision's id is returned.
			boolean isMBOMGenerated = isMBOMGeneratedForPlant(context, sMbomId, sPlantId);
			
			if(isMBOMGenerated)
				return sMbomId;
			else if(!isMBOMGenerated && "1".equals(sCurRevision))
				return null;
			
			// Otherwise the search moves to the previous revision. When there is none, the empty
			// previous.id value is returned.
			sMbomId =  doMbom.getInfo(context,"previous.id");
			
			if(UIUtil.isNotNullAndNotEmpty(sMbomId))
			{
				return checkMBOMForPrevRev(context, sPlantId, sMbomId);
				
			}
		}
		return sMbomId;
	}

} //MBOMGenerationUtil
