package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.engineering.Part;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster
{
    /**
     * This method gets the authorized substitute parts of the EBOM children of a part
     * @param context the eMatrix Context object
     * @param ptId  part Id
     * @param plantId plant Id
     * @param mcoIn MCO In value
     * @param sequence MBOM sequence
     * @param refDesignator reference designator of the EBOM connection
     * @param findNumber find number of the EBOM connection
     * @return a MapList with the substitute parts; when none is found it holds one
     *        map with the primary part info
     * @throws Exception
     */
    public MapList getSubstitutes(Context context, String ptId, String plantId, String mcoIn, String sequence, String refDesignator, String findNumber) throws Exception {
		final int pgV3Const_IntOne  = 1;
		Part p1 = null;
		MapList possibleAlternates = null;
		MapList authAlternates = new MapList();
		MapList limitedAuthAlternates = null;
		StringList selectStmts = new StringList();
		StringList selectRelStmts = new StringList();
		String lastID = "";
		// where clause on reference designator and find number
		String findNumberAndReferenceDesignatorWhereExpression = "";

		try
		{

			p1     = new Part(ptId);

			selectStmts.addElement(p1.SELECT_ID);
			selectStmts.addElement(p1.SELECT_TYPE);
			selectStmts.addElement(p1.SELECT_NAME);
			selectStmts.addElement(p1.SELECT_REVISION);
			selectStmts.addElement(p1.SELECT_DESCRIPTION);
			selectStmts.addElement(p1.SELECT_CURRENT);
			selectStmts.addElement(p1.SELECT_POLICY);
			selectStmts.addElement(p1.SELECT_OWNER);
			selectStmts.addElement("to.fromrel.from." + p1.SELECT_NAME);	

			selectRelStmts.addElement("id[connection]");
			selectRelStmts.addElement(p1.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
			selectRelStmts.addElement(p1.SELECT_ATTRIBUTE_QUANTITY);
			selectRelStmts.addElement(p1.SELECT_ATTRIBUTE_FIND_NUMBER);
			selectRelStmts.addElement(p1.SELECT_ATTRIBUTE_COMPONENT_LOCATION);
			selectRelStmts.addElement(p1.SELECT_ATTRIBUTE_USAGE);
			selectRelStmts.addElement("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].id");
			selectRelStmts.addElement("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].to.id");
			selectRelStmts.addElement("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].tomid[" + MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY + "].id");
			
			// build the reference designator and find number where clause
			String substitute_id = "'" + 
			MBOMConstants.SELECT_REFERENCE_DESIGNATOR + "'" + " == " + "'" + refDesignator + "' ";
			findNumberAndReferenceDesignatorWhereExpression = findNumberAndReferenceDesignatorWhereExpression + substitute_id;
			
			substitute_id = "'" + 
			MBOMConstants.SELECT_FIND_NUMBER + "'" + " == " + "'" + findNumber + "' ";
			findNumberAndReferenceDesignatorWhereExpression = findNumberAndReferenceDesignatorWhereExpression + "&& " + substitute_id;
			
			// Query to get connected EBOMS
			possibleAlternates  =  p1.getRelatedObjects(context,
			/*relationship pattern */
			p1.RELATIONSHIP_EBOM,
			/*object pattern       */
			p1.TYPE_PART,
			/*object selects       */
			selectStmts,
			/*relationship selects */
			selectRelStmts,
			/*to direction         */
			false,
			/*from direction       */
			true,
			/*recursion level      */
			(short) pgV3Const_IntOne,
			/*object where clause */
			null,
				/*rel where clause     */
			findNumberAndReferenceDesignatorWhereExpression);


			Iterator itr = possibleAlternates.iterator();
			while(itr.hasNext()){
			  Map mopMid = (Map) itr.next();
		      
			  String currentAltPart = (String)mopMid.get("name");
			  lastID = (String)mopMid.get("id");
			  StringList AlternateId = new StringList();
			  StringList connId = new StringList();
			  StringList autStatus = new StringList();
			  Object substitute = (Object)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].to.id");
			  if(substitute == null ){
				continue;
			  }

			  StringList altPart = new StringList();
			  StringList connIds = new StringList();

			  if (substitute instanceof String){
				  altPart.add((String)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].to.id"));
				  connIds.add((String)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].id"));
			  }
			  else
			  {
				  altPart = (StringList)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].to.id");
				  connIds = (StringList)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].id");
			  
			  }

			  // keep the substitutes that are responsible in the given plant
			  for (int i=0; i< altPart.size(); i++){
				String connId1 = (String)connIds.get(i);
				String result = MqlUtil.mqlCommand(context, "print connection $1 select $2  dump $3",connId1,
	            "tomid.fromrel.from."+MBOMConstants.SELECT_PLANT_ID,"|");
			    StringList listPlantId = FrameworkUtil.split(result,"|");
				for(int k=0; k< listPlantId.size(); k++){
					String plant = (String)listPlantId.get(k);
					if(plant.equals(plantId))
					{
						AlternateId.add((String)altPart.get(i));
						connId.add(connId1);
					} 
				}
			  }
			  Object authstatus = (Object)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].tomid[" + MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY + "].id");
			  if (authstatus != null) {
				if (authstatus instanceof StringList){
				autStatus = (StringList)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].tomid[" + MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY + "].id");
			  }
			  else{
				authstatus = (String)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].tomid[" + MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY + "].id");
				autStatus.add((String)authstatus);
			    }
			  }
			   
			   
			  limitedAuthAlternates = getAuthSubstituteParts(context,
				AlternateId,
				connId,
				autStatus,
				plantId,
				mcoIn,
				sequence,
				ptId,
				currentAltPart,
				lastID,
				findNumber,
				refDesignator);

			      Iterator aaItr = limitedAuthAlternates.iterator();
				  while(aaItr.hasNext()){
					Map aaMid = (Map) aaItr.next();
					authAlternates.add(aaMid);
				  }

			}
		  
			possibleAlternates.clear();
			possibleAlternates.addAll(authAlternates);
			if (possibleAlternates.size() == 0 || possibleAlternates == null){
				Map md = new HashMap();
				md.put("PrimaryID",lastID);
				md.put("PrimaryRD",refDesignator);
				md.put("PrimaryFN",findNumber);
				possibleAlternates.add(md);
				

   	        }
		}
		catch(FrameworkException e)
		{
	   }
	   return possibleAlternates;
    }


public MapList getAuthSubstituteParts(Context context, StringList idlist,StringList connId, StringList subList, String plantId, String mcoIn, String sequence, String partId, String primaryName, String primaryId, String primaryFN, String primaryRD)
			throws Exception
	{
        MapList objectList = new MapList();
		StringList selectStmts = new StringList(6);
		DomainObject dmoSubEBOM = null;


		String substituteId = "";


		selectStmts.add(Part.SELECT_ID);
		selectStmts.add(Part.SELECT_TYPE);
		selectStmts.add(Part.SELECT_NAME);
		selectStmts.add(Part.SELECT_REVISION);
		selectStmts.add(Part.SELECT_DESCRIPTION);
		selectStmts.add(Part.SELECT_CURRENT);
		selectStmts.add(Part.SELECT_OWNER);
		selectStmts.add("to.fromrel.to."+Part.SELECT_NAME);
		StringList relSelectList = new StringList(7);
		relSelectList.add("id[connection]");
		relSelectList.add(Part.SELECT_ATTRIBUTE_USAGE);
		relSelectList.add(Part.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
		relSelectList.add(Part.SELECT_ATTRIBUTE_QUANTITY);
		relSelectList.add(Part.SELECT_ATTRIBUTE_FIND_NUMBER);
		relSelectList.add(Part.SELECT_ATTRIBUTE_COMPONENT_LOCATION);
		 relSelectList.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
		 relSelectList.add(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS);
		 relSelectList.add(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK);
		 relSelectList.add(MBOMConstants.SELECT_ATTRIBUTE_STYPE);
		 relSelectList.add(MBOMConstants.SELECT_ATTRIBUTE_STARTDATE);
		 relSelectList.add(MBOMConstants.SELECT_ATTRIBUTE_ENDDATE);
		


		String connId2 = "";
		String Auth = "";
		String SubID = "";
		String rank = "";
		String subfor = "";
		String compLoc = "";
		String usage = "";
		String refDesig = "";
		String quantity = "";
		String findNum = "";
		String stype = "";
		String startd = "";
		String endd = "";
	
	
			dmoSubEBOM = new DomainObject(partId);


		    String selectable = "'" + MBOMConstants.SELECT_PLANT_ID + "'" + " == " + "'" + plantId + "' ";
			selectable = selectable + "&& " + "'" + MBOMConstants.SELECT_MCO_IN + "'" + " == " + "'" + mcoIn + "' ";
			selectable = selectable + "&& " + "'" + MBOMConstants.SELECT_REFERENCE_DESIGNATOR + "'" + " == " + "'" + primaryRD + "' ";
			selectable = selectable + "&& " + "'" + MBOMConstants.SELECT_FIND_NUMBER + "'" + " == " + "'" + primaryFN + "' ";
			selectable = selectable + "&& " + "'" + MBOMConstants.SELECT_SEQUENCE + "'" + " == " + "'" + sequence + "' ";
			
		    MapList mbomHistoryRel = dmoSubEBOM.getRelatedObjects(context,
															  MBOMConstants.RELATIONSHIP_MBOM_HISTORY,
                                       						  MBOMConstants.TYPE_PART,
                                       						  selectStmts,
                                       						  relSelectList,
                                       						  false,
                                       						  true,
                                       						  (short)1,
                                       						  "",
		                              						  selectable);
			Map mp1 = null;

			Iterator itr = mbomHistoryRel.iterator();
			while(itr.hasNext()) {
				mp1 = (Map)itr.next(); 
				connId2 = (String)mp1.get("id[connection]");
				String name = (String)mp1.get("name");

				//Drop the incoming substitutes whose part name is already in the MBOM history
				for (int a=0; a<idlist.size(); a++) {
					String apparentDuplicate = (String)idlist.get(a);
                    String connOfApparentDuplicate = (String)connId.get(a);
					String mbomHistNameOfAltToCompareWith = new DomainObject(apparentDuplicate).getInfo(context, "name");   
					if (name.equals(mbomHistNameOfAltToCompareWith)) {
						//alternate part found in the MBOM history - remove it from both lists, relId & objectId
						idlist.remove(apparentDuplicate);
						connId.remove(connOfApparentDuplicate);
					} 
				}

				SubID = (String)mp1.get("id");
				compLoc = (String)mp1.get(Part.SELECT_ATTRIBUTE_COMPONENT_LOCATION);  
				usage = (String)mp1.get(Part.SELECT_ATTRIBUTE_USAGE);
				refDesig = (String)mp1.get(Part.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);    
				quantity = (String)mp1.get(Part.SELECT_ATTRIBUTE_QUANTITY); 
				findNum = (String)mp1.get(Part.SELECT_ATTRIBUTE_FIND_NUMBER);       
				Auth = (String)mp1.get(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS);   
				rank = (String)mp1.get(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK); 
                subfor = (String)mp1.get(MBOMConstants.SELECT_SUBSTITUTE_FOR); 
		      	stype = (String)mp1.get(MBOMConstants.SELECT_ATTRIBUTE_STYPE);
		       	startd = (String)mp1.get(MBOMConstants.SELECT_ATTRIBUTE_STARTDATE);
		       	endd = (String)mp1.get(MBOMConstants.SELECT_ATTRIBUTE_ENDDATE);
				DomainObject domOg= new DomainObject(SubID);
				String selectable1 = "'" + MBOMConstants.SELECT_PLANT_ID + "'" + " == " + "'" + plantId + "' ";
		       	selectable1 = selectable1 + "&& " + "'" + MBOMConstants.SELECT_MCO_IN + "'" + " == " + "'" + mcoIn + "' ";
		       	MapList mlog = domOg.getRelatedObjects(context,
														MBOMConstants.RELATIONSHIP_PART_REVISION,
														MBOMConstants.TYPE_PART,
														selectStmts,
														null,
														false,
														true,
														(short)1,
														null,
														selectable1);

				
				Map mo2 = null;
				Iterator itrs = mlog.iterator();
				while(itrs.hasNext()) {
					mo2 = (Map)itrs.next(); 
					mo2.put("relationship",MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
					mo2.put("Primary",primaryName);
					mo2.put("PrimaryID",primaryId);
					mo2.put("PrimaryFN",primaryFN);
					mo2.put("PrimaryRD",primaryRD);
					if (subfor.equals("")) {
						mo2.put("AltPart","Primary");
					}
					mo2.put(Part.SELECT_ATTRIBUTE_COMPONENT_LOCATION, compLoc);
 					mo2.put(Part.SELECT_ATTRIBUTE_USAGE, usage);
					mo2.put(Part.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR, refDesig);
					mo2.put(Part.SELECT_ATTRIBUTE_QUANTITY, quantity);
					mo2.put(Part.SELECT_ATTRIBUTE_FIND_NUMBER, findNum);
					mo2.put(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS, Auth);
					mo2.put(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK, rank);
					mo2.put(MBOMConstants.SELECT_ATTRIBUTE_STYPE, stype);
		         	mo2.put(MBOMConstants.SELECT_ATTRIBUTE_STARTDATE, startd);
		         	mo2.put(MBOMConstants.SELECT_ATTRIBUTE_ENDDATE, endd);
					
					
					mo2.put("SubstituteId",connId2);
					mo2.put(MBOMConstants.SELECT_SUBSTITUTE_FOR,subfor);
					
					// only authorized substitutes and primary parts are kept
					if (Auth.equals("A") || subfor.equals("")) {
						objectList.add(mo2);
					}
				} 
			}

		try{
				for (int i=0; i<idlist.size(); i++) {
               			
   					//relId, objectId - paired indexes of 2 related arrays...
     				substituteId = (String)idlist.get(i);
					connId2 = (String)connId.get(i);
					DomainObject domO = new DomainObject(substituteId);
					String selectable1 = "'" + MBOMConstants.SELECT_PLANT_ID + "'" + " == " + "'" + plantId + "' ";
				    selectable1 = selectable1 + "&& " + "'" + MBOMConstants.SELECT_MCO_IN + "'" + " == " + "'" + mcoIn + "' ";
				    MapList mbomRel = domO.getRelatedObjects(context,
															 MBOMConstants.RELATIONSHIP_PART_REVISION,
		                                       				 MBOMConstants.TYPE_PART,
		                                      				 null,
		                                       				 null,
		                                      				 true,
		                                       				 false,
		                                       				 (short)1,
		                                       				 null,
		                                       				 selectable1);
				if (connId2 != null && mbomRel.size() > 0) {
                 
						for (int j=0; j<subList.size(); j++) {
							SubID = (String)subList.get(j);
							String testList = MqlUtil.mqlCommand(context, "print connection $1 select $2 $3 $4 $5 $6 $7 $8 dump $9",SubID,MBOMConstants.SELECT_ATTRIBUTE_STYPE+".value",MBOMConstants.SELECT_ATTRIBUTE_STARTDATE+".value",MBOMConstants.SELECT_ATTRIBUTE_ENDDATE+".value",MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS+".value",MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK+".value","fromrel.from."+MBOMConstants.SELECT_PLANT_ID+".value","torel.id","|");
            				StringList listTest = FrameworkUtil.split(testList,"|");
							stype = (String)listTest.get(0);
	         				startd = (String)listTest.get(1);
	         				endd = (String)listTest.get(2); 
							Auth = (String)listTest.get(3);   
							rank = (String)listTest.get(4);
							String altConnId = (String)listTest.get(6); 
							String newPlantId = (String)listTest.get(5); 

							//Keep the entry of this substitute connection in the given plant
							if (connId2.equals(altConnId) && newPlantId.equals(plantId)){
								Map mp2 = domO.getInfo(context, selectStmts);
								mp2.put("relationship",MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE);
								DomainRelationship relID = new DomainRelationship(connId2);
								String cmpLoc = relID.getAttributeValue(context,DomainConstants.ATTRIBUTE_COMPONENT_LOCATION);
								String usgVal = relID.getAttributeValue(context,DomainConstants.ATTRIBUTE_USAGE);
								String refDesignatorVal = relID.getAttributeValue(context,DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
								String qty = relID.getAttributeValue(context,DomainConstants.ATTRIBUTE_QUANTITY);
								String fNumber = relID.getAttributeValue(context,DomainConstants.ATTRIBUTE_FIND_NUMBER); 
								mp2.put(DomainConstants.SELECT_ATTRIBUTE_COMPONENT_LOCATION, cmpLoc);
								mp2.put(DomainConstants.SELECT_ATTRIBUTE_USAGE, usgVal);	
								mp2.put(DomainConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR, refDesignatorVal);	
								mp2.put(DomainConstants.SELECT_ATTRIBUTE_QUANTITY, qty);
								mp2.put(DomainConstants.SELECT_ATTRIBUTE_FIND_NUMBER, fNumber);	
								String altFor = relID.getAttributeValue(context,MBOMConstants.SELECT_SUBSTITUTE_FOR);	 
								if (altFor == null || altFor.equals("null") || altFor.equals("")) {
									altFor = "";
								} 
							
								mp2.put(MBOMConstants.SELECT_SUBSTITUTE_FOR,altFor);
								//Alternate grouping info of the primary part
								mp2.put("Primary",primaryName);
								mp2.put("PrimaryID",primaryId);
								mp2.put("PrimaryFN",primaryFN);
								mp2.put("PrimaryRD",primaryRD);
								mp2.put(MBOMConstants.SELECT_ATTRIBUTE_STYPE, stype);
		     					mp2.put(MBOMConstants.SELECT_ATTRIBUTE_STARTDATE, startd);
		     					mp2.put(MBOMConstants.SELECT_ATTRIBUTE_ENDDATE, endd);
								mp2.put(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS, Auth);
								mp2.put(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK, rank);
								mp2.put("SubstituteId", connId2);
								mp2.put("level","1");
								if (Auth.equals("A")){
									objectList.add(mp2);
								}	
							}
						} 
						
                }	
		}
				  			   	
	}
     	catch(Exception e1){ 
     } 
      	return objectList;
	}

    public static MapList getCompareReportBOMs(Context context , String className, String methodName, HashMap paramMap ) throws Exception
    {

    	return (MapList) JPO.invoke(context, className, new String[]{} , methodName, JPO.packArgs(paramMap), MapList.class);
    }

	/**
	* This Method returns the WIP MBOM's for a Part for current Plant
	* @param context Enovia Context Object
	* @param containerId id of the Part
	* @param plantId plant Id
	* @param keywordOption keyword option
	* @param WhereClause additional relationship where clause
	* @return MapList of WIP MBOM Objects
	* @throws Exception
	*/

	 public MapList getWIPMBOM(Context context, String containerId,String plantId,String keywordOption, String WhereClause) throws Exception {

		StringList selectList = null;
		StringList relSelectList = null;
		MapList markupResult = null;
		
		try{
			if(containerId != null && containerId.length() > 0){

				selectList = new StringList();
				relSelectList = new StringList();

				selectList.add(DomainObject.SELECT_ID);
				selectList.add(DomainObject.SELECT_NAME);
				selectList.add(MBOMConstants.SELECT_ERP_REF);

				relSelectList.add("id[connection]");
				relSelectList.add(DomainObject.SELECT_FIND_NUMBER);
				relSelectList.add(MBOMConstants.SELECT_SEQUENCE);
				relSelectList.add(MBOMConstants.SELECT_START_DATE);
				relSelectList.add(MBOMConstants.SELECT_END_DATE);
				relSelectList.add(MBOMConstants.SELECT_QUANTITY);
				relSelectList.add(MBOMConstants.SELECT_MANUFACTURING_USAGE_CODE);
				relSelectList.add(MBOMConstants.SELECT_MANUFACTURING_DESCRIPTION);
				relSelectList.add(MBOMConstants.SELECT_MCO_IN);
				relSelectList.add(MBOMConstants.SELECT_MCO_OUT);
				relSelectList.add(MBOMConstants.SELECT_PLANT_ID);
				relSelectList.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
				relSelectList.add(MBOMConstants.SELECT_MBOM_STATUS);
				relSelectList.add(MBOMConstants.SELECT_SUBSTITUTED);
				relSelectList.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
				relSelectList.add(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);
				relSelectList.add("attribute["+MBOMConstants.ATTRIBUTE_IS_WIPMBOM+"]");

				/*PlantId*/
				StringBuffer tmpWhere = new StringBuffer();
				tmpWhere.append(MBOMConstants.SELECT_PLANT_ID+"=='"+plantId+"' ");

				if(WhereClause !=null && WhereClause.length() > 0){
					if(tmpWhere != null && tmpWhere.length() > 0){
						tmpWhere.append(" && ");
					}
					tmpWhere.append(WhereClause);
				}

				DomainObject domainObject = (DomainObject) DomainObject.newInstance(context);
				domainObject.setId(containerId);

				markupResult = (MapList) domainObject.getRelatedObjects(
				context,
				MBOMConstants.RELATIONSHIP_MBOM_PENDING,
				MBOMConstants.TYPE_PART,
				selectList,
				relSelectList,
				false,
				true,
				(short)1,
				"",
				tmpWhere.toString());
			}
		}catch (FrameworkException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw ex;
		}
		return markupResult;
	}

	public boolean isPartWipMBOMExistInPlant(Context context,String plantID,String PartID) throws Exception {

		StringBuilder sb = null;
		StringList objSelects = null;
		StringList relSelects = null;
		DomainObject domObj = null;
		MapList wpMBOMList = null;

		boolean isWPMBOMExistsInCOContext = false;
		try{
			 sb = new StringBuilder();
			 // Condition to check Is Wip MBOM is YES
			sb.append("'attribute["+MBOMConstants.ATTRIBUTE_IS_WIPMBOM+"]' == 'Yes' ");
			// Condition to check Plant Id 
			sb.append(" && ");
			sb.append(" '"+MBOMConstants.SELECT_PLANT_ID+"' == '"+plantID+"' ");
		    domObj = new DomainObject();
			if(PartID != null && PartID.length() > 0)
			{
				domObj.setId(PartID);
				objSelects = new StringList(1);
				objSelects.add(DomainConstants.SELECT_ID);
				relSelects = new StringList(1);
				relSelects.add("id[connection]");
				relSelects.add(MBOMConstants.SELECT_PLANT_ID);
				//to get related pending WPMBOM for Part
				wpMBOMList = (MapList) domObj.getRelatedObjects(
						context,
						MBOMConstants.RELATIONSHIP_MBOM_PENDING,
						MBOMConstants.TYPE_PART,
						objSelects,
						relSelects,
						false,
						true,
						(short)1,
						"",
						sb.toString(),
						null,
						null,
						null);
			}
			if((wpMBOMList != null && wpMBOMList.size()>0))
			{
				isWPMBOMExistsInCOContext = true;
			}
		}catch (Exception ex) {
			isWPMBOMExistsInCOContext = true;
		}
		return isWPMBOMExistsInCOContext;
	}

}
