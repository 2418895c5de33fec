package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster
{
    protected static final String SELECT_MR_PLANT_ID              = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.id";
    
    public MapList getEBOMForEUI(Context context,String ebomId,StringList selectables) throws Exception
    {
    	MapList childEBOMList = null;
		StringList ebomChildRelSelect = new StringList();
		StringList ebomChildBusSelect = new StringList();
		try
		{
			DomainObject ebomPartMaster   = DomainObject.newInstance(context);
			ebomPartMaster.setId(ebomId);
			ebomChildBusSelect.add("id");
			ebomChildRelSelect.add("id[connection]");    	
			ebomChildRelSelect.add(MBOMConstants.SELECT_HAS_MANUFACTURING_SUBSTITUTE);    	
			StringList uniquenessAttrList = getUniquenessAttributes(context);
			
			int numberOfAttrs = 0;
			
			if( uniquenessAttrList != null && uniquenessAttrList.size() > 0 )
				numberOfAttrs = uniquenessAttrList.size();
			
			StringBuffer relWhereClause = new StringBuffer();
			// Build relWhereClause using selectables
			for( int i = 0; i < numberOfAttrs; i++)
			{
				String strSymbolicAttrName = (String) uniquenessAttrList.get(i);
				String schAttrName = PropertyUtil.getSchemaProperty(context, strSymbolicAttrName);
				String strAttrValue = (i < selectables.size()) ? (String) selectables.get(i) : "";
				strAttrValue = strAttrValue.trim();
				if( strAttrValue != null )
				{
					if(relWhereClause.length() > 0)
						relWhereClause.append(" && ");
					relWhereClause.append("attribute[" + schAttrName + "]");
					relWhereClause.append(" == '" + strAttrValue + "'");
				}
			}    		
			
			childEBOMList = ebomPartMaster.getRelatedObjects(context, 
					DomainObject.RELATIONSHIP_EBOM
                    , MBOMConstants.TYPE_PART, // object pattern
                    ebomChildBusSelect, // object selects
                    ebomChildRelSelect, // relationship selects
                    false, // to direction
                    true, // from direction
                    (short)1, // recursion level
                    null, // object where clause
                    relWhereClause.toString()); // relationship where clause


		}
		catch(Exception e)
		{
			e.printStackTrace();
			childEBOMList = null;
		}
		return childEBOMList;
    }
    public MapList getMBOMForEUI(Context context,String mbomId,String plantId,StringList selectables,String key,String physicalProduct) throws Exception
    {
    	MapList mbomMapList = null;
    	try
    	{
			String partMasterId = getPartMaster(context,mbomId);
			String alternatePartMasterId = null;
			StringList uniquenessAttrList = getUniquenessAttributes(context);
			int numberOfAttrs = 0;
			if( uniquenessAttrList != null && uniquenessAttrList.size() > 0 )
				numberOfAttrs = uniquenessAttrList.size();
			StringBuffer relWhereClause = new StringBuffer();
			// Build relWhereClause using selectables
			for( int i = 0; i < numberOfAttrs; i++){
				String strSymbolicAttrName = (String) uniquenessAttrList.get(i);
				String schAttrName = PropertyUtil.getSchemaProperty(context, strSymbolicAttrName);
				String strAttrValue = (i < selectables.size()) ? (String) selectables.get(i) : "";
				strAttrValue = strAttrValue.trim();
				if( strAttrValue != null )
				{
					if(relWhereClause.length() > 0)
						relWhereClause.append(" && ");
					relWhereClause.append("attribute[" + schAttrName + "]");
					relWhereClause.append(" == '" + strAttrValue + "'");
				}
			}
			if(key.length() >0)
			{
				if(relWhereClause.length()>0)
				{
					relWhereClause.append(" && "+key);
				}
				else
				{
					relWhereClause.append(key);
				}
			}
			
			mbomMapList = getMBOM(context,partMasterId,plantId,physicalProduct,relWhereClause.toString());
		
			if( isPhantom(context,mbomId) == true)
			{
				alternatePartMasterId = getPartMaster(context, getOriginalAssemblyPartMaster(context, mbomId,plantId));
				
				if( mbomMapList == null || mbomMapList.size() <= 0)
				{
					mbomMapList = new MapList();
				}
				
				MapList altMBOMMapList = getMBOM(context,
						alternatePartMasterId,
						plantId,
						physicalProduct,
						relWhereClause.toString());
				
				if( altMBOMMapList != null && altMBOMMapList.size()>0)
					mbomMapList.addAll(altMBOMMapList);
				
			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		mbomMapList = null;
    	}
    	
    	
    	return mbomMapList;
    }
    public boolean isPrimaryPart(Context context,String mbomRelId) throws Exception
    {
            boolean isPrimary = false;
            
                String originalPartId = null;
                
                try{
                    originalPartId = DomainRelationship.getAttributeValue(context, mbomRelId, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
                    if( originalPartId.equals("") )
                            isPrimary = true;
                }
                catch(Exception e){
                    isPrimary = false;
                }
                
           
            return isPrimary;
    }
    public void switchPartInMBOM(Context context,
            								HashMap hmAssembly) throws Exception
    {
    	try
		{
	    	String strIsPrimary = (String)hmAssembly.get("SwitchToPrimary");
	    	
	    	
	    	boolean isMultiplePrimaryCheck =  checkItForMultipleSubstitute(hmAssembly);
	    	
	    	if(isMultiplePrimaryCheck==true && !strIsPrimary.equals("true"))
	    	{
	    		switchMultipleToSubstitute(context,hmAssembly);
	    	}
	    	else if (strIsPrimary.equals("Primary")) {
	    		switchSubToPrimaryPart(context,hmAssembly,strIsPrimary);
	    	}
	    	else if (strIsPrimary.equals("Substitute") || strIsPrimary.equals("Alternate")) {
	    		switchChildToSubstitute(context,hmAssembly,strIsPrimary);
	    	}
    	}
    	catch(Exception e)
    	{
    		throw e;
    	}
    }
    private void switchChildToSubstitute(Context context, HashMap hmAssembly,
			String strIsPrimary) {
		String toBeSubstitutedId        = (String) hmAssembly.get("MBOMId");
		PartMaster partMaster = new PartMaster();
		boolean isMBOMReleased = false;
		try {
			isMBOMReleased = partMaster.isMBOMReleased(context, toBeSubstitutedId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isMBOMReleased) {
			MBOMAlternatePart m = new MBOMAlternatePart();
			try {
				m.switchToAlternate(context, hmAssembly);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
		
		String substituteId             = (String) hmAssembly.get("SubstituteId"); 
		String newPlantId               = (String) hmAssembly.get("PlantId"); 
		String mco 						= (String) hmAssembly.get("MCOIn");
		MBOMGenerationUtil mbomGenerationUtil = new MBOMGenerationUtil();
		MCO mcoObject                   = new MCO();
		new MBOMUtil();
		
		try {
			DomainRelationship.getAttributeMap(context, toBeSubstitutedId);
			String AUTH_STATUS              = (String) hmAssembly.get("AuthStatus"); 
			String PREF_RANK                = (String) hmAssembly.get("PrefRank");
			String ATTRIBUTE_PRIMARY_FN     = (String) hmAssembly.get("PrimaryFN");
			String ATTRIBUTE_PRIMARY_RD     = (String) hmAssembly.get("PrimaryRD");
			
			String key = ATTRIBUTE_PRIMARY_FN+"~"+ATTRIBUTE_PRIMARY_RD;
			DomainObject Mfgobj = newInstance(context, substituteId);
			
			ContextUtil.pushContext(context);
			
			DomainRelationship.setToObject(context,  toBeSubstitutedId, Mfgobj);
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_AUTH_STATUS, AUTH_STATUS);
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_PREF_RANK, PREF_RANK);
			
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR,key);
			
			DomainRelationship domRel = new DomainRelationship(toBeSubstitutedId);
			
			if("Substitute".equalsIgnoreCase(strIsPrimary)) {	
				strIsPrimary = "Unassigned";
			}
			
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SELECTED,strIsPrimary);
			
			mbomGenerationUtil.addMRinMBOM(context, substituteId,mcoObject.getLocationID(context,newPlantId),newPlantId,mcoObject.getMCOObjId(context,mco),"System",Mfgobj.getInfoList(context, SELECT_MR_PLANT_ID), Mfgobj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM));
			ContextUtil.popContext(context);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	}
	private void switchSubToPrimaryPart(Context context, HashMap hmAssembly,
			String strIsPrimary) {
		String toBeSubstitutedId        = (String) hmAssembly.get("MBOMId");
		String substituteId             = (String) hmAssembly.get("SubstituteId"); 
		try {
			DomainObject Mfgobj = newInstance(context, substituteId);
			ContextUtil.pushContext(context);
			DomainRelationship.setToObject(context,  toBeSubstitutedId, Mfgobj);
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_AUTH_STATUS,"A");
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_PREF_RANK, "1");
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR,"");
			DomainRelationship domRel = new DomainRelationship(toBeSubstitutedId);
			
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SELECTED,strIsPrimary);
			
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTED,"TRUE");
			
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE,"TRUE");
			ContextUtil.popContext(context);
		} catch (MatrixException e) {
			e.printStackTrace();
		}
	}
	
	public void switchToPrimaryPart(Context context, HashMap hmAssembly) throws Exception
    {
            
            String mbomRelId            = null;
            String substituteId         = null;
            String mbomEUI              = null;
            String ebomId 				= null;
            try
            {
                ContextUtil.startTransaction(context, true);
                substituteId            = (String) hmAssembly.get("SubstituteId"); 
                mbomRelId               = (String) hmAssembly.get("MBOMId");
                ebomId 			    	= (String) hmAssembly.get("EBOMId");
                mbomEUI                 = (String) hmAssembly.get("MBOMEUI");
                checkAndcreateMBOMForSubstitute(context, hmAssembly);
                switchToPrimaryInMBOM(context, hmAssembly,mbomRelId,substituteId,mbomEUI,ebomId);
                ContextUtil.commitTransaction(context);
            }
            catch(Exception e)
            {
                  ContextUtil.abortTransaction(context);
                  throw e;
            }
            
    }
	public void switchToPrimaryInMBOM(Context context, HashMap hmAssembly,
			String mbomRelId, String substituteIds, String mbomEUI,String ebomId) throws Exception {
		StringBuffer mrKey              = new StringBuffer();
		
		try {
			String assemblyId = (String) hmAssembly.get("AssemblyId");
			MBOMUtil.splitString(substituteIds, "|");
			String substituteId = (String) hmAssembly.get("SubstituteId");
			String primaryId = (String) hmAssembly.get("ChildPartId");
			
			String plantId = "";

			Map mrOriginalAttrMap = DomainRelationship.getAttributeMap(context,
					(String) hmAssembly.get("MRrelId"));
			plantId = DomainRelationship.getAttributeValue(context, mbomRelId,
					MBOMConstants.ATTRIBUTE_PLANT_ID);
			DomainRelationship.getAttributeValue(context, mbomRelId,
					MBOMConstants.ATTRIBUTE_MBOM_STATUS);
			StringList uniquenessAttrList = this.getUniquenessAttributes(context);

			int numberOfAttrs = 0;

			if (uniquenessAttrList != null && uniquenessAttrList.size() > 0)
				numberOfAttrs = uniquenessAttrList.size();
			String strSymbolicAttrName = "";
			String strSchemaAttrName = "";

			String strAttrValue = "";
			HashMap mrAttrs = new HashMap();
			for (int i = 0; i < numberOfAttrs; i++) {
				strSymbolicAttrName = (String) uniquenessAttrList.get(i);
				strSchemaAttrName = PropertyUtil.getSchemaProperty(context, strSymbolicAttrName);

				strAttrValue = (String) mrOriginalAttrMap.get(strSchemaAttrName);
				mrAttrs.put(strSchemaAttrName, strAttrValue);
				if (mrKey.length() > 0)
					mrKey.append("~");
				mrKey.append(strAttrValue);
			}

			String authStatus = (String) hmAssembly.get("AuthStatus");
			String prefRank = (String) hmAssembly.get("PrefRank");
			String selected = (String) hmAssembly.get("Stype");
			String startDate = (String) hmAssembly.get("SD");
			String endDate = (String) hmAssembly.get("ED");
			String referenceDesignator =  (String) hmAssembly.get("PrimaryRD");
			String findNumber =  (String) hmAssembly.get("PrimaryFN");
			String sequence = (String)DomainRelationship.getAttributeValue(context, mbomRelId, MBOMConstants.ATTRIBUTE_SEQUENCE);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, authStatus);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_PREF_RANK, prefRank);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_STYPE, selected);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_STARTDATE, startDate);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_ENDDATE, endDate);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, referenceDesignator);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_FIND_NUMBER, findNumber);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_MCO_IN, findNumber);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
			mrAttrs.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sequence);
			
			String mcoIn = (String) hmAssembly.get("MCOIn");
			
			
			if (mcoIn != null && mcoIn.length() > 0) {
				mrAttrs.put(MBOMConstants.ATTRIBUTE_MCO_IN, mcoIn);
			}
			switchToPrimary(context, assemblyId, plantId, mbomRelId, substituteId, mbomEUI, mrKey.toString(), mrAttrs,primaryId, mrOriginalAttrMap,ebomId);
			
		} catch (Exception e) {
			throw e;
		}
	}
	public void switchToPrimary(Context context, String parentId,
			String plantId, String mbomRelId, String substituteId,
			String mbomEUI, String key, HashMap mrAttrContextMap, String oldPrimaryId, Map mrOriginalAttrMap, String parentBOMRel ) throws Exception
	{
		try	
		{
			DomainObject interChangeableObj = DomainObject.newInstance(context);
			interChangeableObj.setId(substituteId);

			Map dropDownAttrMap = DomainRelationship.getAttributeMap(context, mbomRelId);
			String selectVal = "";

			DomainObject parentObj = DomainObject.newInstance(context);		
			parentObj.setId(parentId);
			
			MCO mcoObject     = new MCO();

			String mbomMCOID = (String)mrAttrContextMap.get(MBOMConstants.ATTRIBUTE_MCO_IN);
			String strMCOID = mcoObject.getMCOObjId(context, mbomMCOID);
			String locationID = getLocation(context, plantId);
			DomainObject primaryPart;
				if(isPrimaryPart(context,mbomRelId))
				{
				selectVal = DomainRelationship.getAttributeValue(context, mbomRelId,MBOMConstants.ATTRIBUTE_SELECTED);
				if(selectVal.equals("Alternate")){
						DomainRelationship.disconnect(context, mbomRelId);
				}
				else
				{
						ContextUtil.pushContext(context);
						DomainRelationship.disconnect(context, mbomRelId);
						ContextUtil.popContext(context);
					
				}
			}
			else
			{
				StringList mrRelSelect = new StringList();
				mrRelSelect.add("to.id");
				
				// Get the Primary Part for the Manufacturing Substitute Part
				String primaryId = (String) ((Map) DomainRelationship.getInfo(context, new String[] {mbomRelId}, mrRelSelect).iterator().next()).get("to.id");
				primaryPart = newInstance(context,primaryId);
				
				//Disconnect existing alternates for (new) manufacturing substitute
				StringList busSelects		= new StringList();
				busSelects.add(SELECT_ID);
				busSelects.add(SELECT_NAME);
				StringList relSelects		= new StringList();
				relSelects.add("id[connection]");
				
				String filter= "attribute[Plant Id] ==" + plantId;
				String whereClause = null;
				MapList mapList = primaryPart.getRelatedObjects(context,		// Context
						                                            MBOMConstants.RELATIONSHIP_MBOM_PENDING,	// Relationship Pattern
						                                            MBOMConstants.TYPE_PART,	// Object Pattern (TYPE)
						                                            busSelects,		// Bus Selects
						                                            relSelects,		// Rel Selects
						                                            false,		// To direction
						                                            true,		// From direction
						                                            (short) 1,	// recursion level
						                                            filter,	// where ( object )
						                                            whereClause);

				if( mapList != null || mapList.size() !=0){	
					
					for (Iterator i=mapList.iterator();i.hasNext() ;)
						{
							Map m1=(Map)i.next();
							String alternateConnectionId = (String)m1.get("id[connection]");
							String alternatePartId = (String)m1.get(SELECT_ID);
							
							DomainObject altEBOMPart = newInstance(context, alternatePartId);
							String partEBOMRelId = new MBOMUtil().getEBOMRelIdForMBOMRelId(context,  primaryId,  alternatePartId,  alternateConnectionId, locationID);
							Map mAlternatePartConnectionMap = DomainRelationship.getAttributeMap(context,alternateConnectionId);
							
							ContextUtil.pushContext(context);
							DomainRelationship.disconnect(context, alternateConnectionId);
							ContextUtil.popContext(context);
												
							//Create each alternate for manufacturing substitute
							DomainRelationship rel = DomainRelationship.connect(
											    context,
											    interChangeableObj,
				                                MBOMConstants.RELATIONSHIP_MBOM_PENDING,
				                                altEBOMPart);
							
							if(rel!=null)
							{
								String relId=rel.toString();
								//Add connection between mco and MBOMPending
								MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, strMCOID, relId, "Add");
							}
							rel.setAttributeValues(context,mAlternatePartConnectionMap);
							MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3", new String[]{MBOMConstants.RELATIONSHIP_BOM_LINK, partEBOMRelId, rel.toString()});
				        }
				      }
					String strSubstitutedFlag = (String)DomainRelationship.getAttributeValue(context, mbomRelId, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR); 
					if(strSubstitutedFlag!=null && strSubstitutedFlag.trim().length() > 0)	{	
						ContextUtil.pushContext(context);
						
						DomainRelationship.disconnect(context, mbomRelId);
						
						ContextUtil.popContext(context);
					}
			}
			
		     mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
		     
		     
		     
		     String ATTRIBUTE_PRIMARY_FN = (String)mrAttrContextMap.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
	    	 String ATTRIBUTE_PRIMARY_RD = (String)mrAttrContextMap.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
	    	 String ATTRIBUTE_SEQUENCE = (String)mrAttrContextMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
			 DomainRelationship domRel = DomainRelationship.connect(
						    context,
						    parentObj,
	                        MBOMConstants.RELATIONSHIP_MBOM_PENDING,
						    interChangeableObj);
		
		MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, strMCOID, domRel.toString(), "Add");
		String primaryPartRevision = (String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
		String sequence  = getSequenceAndArrange(context, primaryPartRevision, parentId,plantId,key);
		
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sequence);
		
				             
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, "");
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sequence);
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS,(String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_MBOM_STATUS));
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_START_DATE,(String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_START_DATE));
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_END_DATE,(String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_END_DATE));
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_MCO_OUT, (String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_MCO_OUT));
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, (String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE));
		
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, (String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_PLANT_ID));
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, primaryPartRevision );		
		ContextUtil.pushContext(context);
		Map ebomAttributesCopyMap = getEBOMCopyAttributeMap(context, mrOriginalAttrMap);
		domRel.setAttributeValues(context,ebomAttributesCopyMap);
		domRel.setAttributeValues(context,dropDownAttrMap);
		domRel.setAttributeValues(context,mrAttrContextMap);
		domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTED,
	       			   "FALSE");
		 MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3", new String[]{MBOMConstants.RELATIONSHIP_BOM_LINK, parentBOMRel, domRel.toString()});
		 
		ContextUtil.popContext(context);
				
}
	catch (Exception e) {
		e.printStackTrace();
		throw e;
	}	
}
}
