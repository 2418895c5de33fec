package com.calnera.apps.mbom;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster
{

    /**
     * Resolved from the symbolic name once, when the class is loaded.
     */
    public static final String TYPE_PLANT            = PropertyUtil.getSchemaProperty("type_Plant");

    /**
     * Replaces multiple parts by the current revision of a substitute part in the MBOM,
     * within one transaction.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param slParamsMap :  
     * 						   request    : "SubstituteId"     :   substitute relationship Id | substitute part current revision id
     *                         request    : "MBOMId"           :   MBOM ID which need to be substitute
     *                         request    : "MCOIn"            :   MCO Name
     *                         request    : "AssemblyId"       :   MBOM Parent Part Id
     *                         request    : "PlantId"          :   Parent Part Plant id
     *                         
     * @param sAlternateIdArray : MBOM relationship ids of the parts being substituted
     * @param iTo : not used
     * 
     * @exception Exception if operation fails
     */
    public void  switchMultipleToSubstituteCurrent(Context context,HashMap slParamsMap,
    												ArrayList sAlternateIdArray,int iTo)throws Exception{
    	MCO mcoObject            = new MCO();
		try {		
			// Started with update rights; if any step before the commit fails, the catch rolls
			// back all of them.
			ContextUtil.startTransaction(context, true);
		    checkAndcreateMBOMForSubstitute(context,slParamsMap);
		    // SubstituteId holds two "|"-separated ids: index 0 is the substitute relationship and
		    // index 1 the current revision of the substitute part. "r1|p2" gives relationship "r1"
		    // and part "p2"; a value with fewer entries makes get(1) throw, which rolls everything
		    // back.
		    StringList relatedStuff       = MBOMUtil.splitString((String)slParamsMap.get("SubstituteId"),"|");
			String toPartCurrent          = (String)relatedStuff.get(1);
			String orginalMBOMRel         = (String)slParamsMap.get("MBOMId");
			String mcoInName              = (String)slParamsMap.get("MCOIn");
			String assemblyId             = (String)slParamsMap.get("AssemblyId");
			String plantId                = (String)slParamsMap.get("PlantId");
						
		    // This map starts as the original MBOM relationship's attributes and is written onto
		    // the new relationship further down. The new connection therefore keeps every original
		    // attribute that is not overwritten.
		    Map mapRelAttributes          = DomainRelationship.getAttributeMap(context, orginalMBOMRel);			
			String originalPartRev        = (String)mapRelAttributes.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
			
			String strAssemblyIdPart      = getPartMaster(context,assemblyId);	
			
			Map mapSubMBOMAttrs           = DomainRelationship.getAttributeMap(context, (String)relatedStuff.get(0));
			String strSub                = (String)mapSubMBOMAttrs.get(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
			
			StringBuffer sbUniqueAttr                  = new StringBuffer();
			
			
			StringList  slUniquenessAttributes = getUniquenessAttributes(context);
			int iAttrSize   = 0;
			if(slUniquenessAttributes!=null && slUniquenessAttributes.size()>0)
			{
				iAttrSize = slUniquenessAttributes.size();
			}
			
			String strMCOId =  mcoObject.getMCOObjId(context, mcoInName);
			mcoObject.setId(strMCOId);
			// The MCO's start date becomes the start date of the new relationship.
			String strMCOState =  mcoObject.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);
						
			connectMCO(context,mcoObject,strAssemblyIdPart);	
		
			// Builds the uniqueness key by joining the substitute's values with "~" in list order;
			// values "10" and "R1" give "10~R1". Each value is also copied into the new
			// relationship's attributes, so it takes the substitute's uniqueness values rather
			// than the original's.
			for(int counter = 0 ; counter<iAttrSize;counter++){
				String strSymName    = PropertyUtil.getSchemaProperty(context,(String)slUniquenessAttributes.get(counter));
				if(counter>0){
					sbUniqueAttr.append("~");
				}
				sbUniqueAttr.append((String)mapSubMBOMAttrs.get(strSymName));
				mapRelAttributes.put(strSymName,(String)mapSubMBOMAttrs.get(strSymName));
			}
			
			Map mapSubstitutedAttrs = new HashMap();
			mapSubstitutedAttrs.put(MBOMConstants.ATTRIBUTE_SUBSTITUTED, "TRUE");
		
			// Each replaced relationship is flagged Substituted and effected out against the MCO
			// before the new connection is made.
			for(int counter = 0 ; counter<sAlternateIdArray.size();counter++){
				DomainRelationship.setAttributeValues(context,(String)sAlternateIdArray.get(counter), mapSubstitutedAttrs);
				effectOutExistingRelationship(context,(String)sAlternateIdArray.get(counter),strMCOId);
			}
			
			DomainRelationship relObject    = DomainRelationship.connect(context,
		            new DomainObject(strAssemblyIdPart), 
		            MBOMConstants.RELATIONSHIP_MBOM, 
		            new DomainObject(getPartMaster(context,toPartCurrent)));	
		             
		    // The sequence comes from the original part revision, the assembly, the plant and the
		    // uniqueness key, so the key must be complete before this call.
		    String strSequence = getSequenceAndArrange(context,originalPartRev,assemblyId,plantId,sbUniqueAttr.toString());		   
		    mapRelAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE,strSequence);
		    mapRelAttributes.put(MBOMConstants.ATTRIBUTE_MCO_IN,mcoInName);
		    mapRelAttributes.put(MBOMConstants.ATTRIBUTE_START_DATE,strMCOState);
			mapRelAttributes.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR,strSub);		 	
		    
	        // Effect out the original MBOM relationship if it already has an MCO Out
	        String strMCOOut = DomainRelationship.getAttributeValue(context, orginalMBOMRel, MBOMConstants.SELECT_MCO_OUT );
	        // Only an original relationship that already carries an MCO Out is effected out, and
	        // against that MCO rather than the MCO In.
	        if (strMCOOut != null && strMCOOut.length()>0 ){
	        	String strMCOObjectId = mcoObject.getMCOObjId(context, strMCOOut);
	        	effectOutExistingRelationship(context,orginalMBOMRel,strMCOObjectId);
	        }
	        
		    // This is an alias, not a copy: a put through mapAttrMap also changes
		    // mapRelAttributes.
		    Map mapAttrMap      = mapRelAttributes;
		         
		    // setting the copied attributes of the substitute relationship
		    relObject.setAttributeValues(context,getEBOMCopyAttributeMap(context, mapSubMBOMAttrs));
		    
		    // setting the MBOM specific attributes value 
		    
		    mapAttrMap.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS, MBOMConstants.STATE_MCO_CREATE);
		    
		    relObject.setAttributeValues(context,mapAttrMap);	
		
			ContextUtil.commitTransaction(context);
		}
		
		catch(Exception e){
			// Every connection and attribute change since the transaction started is undone; the
			// rethrown exception carries only the cause's message.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e.getMessage());
		}
	}
    
    /** This method will get the ECO id by name.
	 *
	 * @param context - User context
	 * @param ecoName - ECO name.
	 * @param ecoType - ECO type.
	 * @return the String Object, ECO Id, or the given name if it is the system ECO name or the search fails
	 * @throws Exception
	 */
	public String getECOIdByName(Context context, String ecoName, String ecoType)throws Exception
	{
		String strECOId = "";
		String systemECOName = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.SystemECOName");

		try
		{
		// If it is business ECO name, then find it's id.
		if (!ecoName.equalsIgnoreCase(systemECOName)){

			final String ECO_SELECT_ID = "id";
			StringList slObjSelect = new StringList();
			slObjSelect.add (ECO_SELECT_ID);

			// Setting the where clause
			String ecoWhereCondn = "";

			// Search the ECO object whose name is matching given name and
			// type is ECO or MECO.
			MapList mlECOList = DomainObject.findObjects(context, DomainObject.TYPE_ECO + "," + MBOMConstants.TYPE_MECO, ecoName, "*", "*", "*", ecoWhereCondn, true, slObjSelect);

			// Get the ECO ID.
			// As of we do not want to check for unique name constraint.
			// Get the first object from the list.
			strECOId = (String) ((Map) mlECOList.get(0)).get( ECO_SELECT_ID );
		} else
			strECOId = ecoName;
		}
		catch (Exception e)
		{
			// Every failure, including no match (get(0) on an empty list), returns the given name.
			// Callers get back either an id or the name and cannot tell which from the value
			// alone.
			strECOId = ecoName;
		}

		// return the ECO Id.
		return strECOId;
	}

	/**
	 * Updates the Substitute For attribute of the Manufacturing Substitute relationships
	 * from the given part: entries equal to the uniqueness key built from mapUniAttr are
	 * replaced by the uniqueness key built from the attributes of the given relationship.
	 * @param context the eMatrix <code>Context</code> object
	 * @param strFromId id of the part the substitutes are connected from
	 * @param strRelId relationship id whose attributes give the replacement key
	 * @param mapUniAttr uniqueness attribute values of the key to replace
	 *
	 * @throws Exception if operation fails
	 */
	
	public void updateSubForInSubstitutePart(Context context,String strFromId,String strRelId,Map mapUniAttr)throws Exception{
		MapList		mlRelatedSub					= null;
		DomainRelationship  domRel                  = null;
		StringBuffer    sbWhereClauseBuffer         = null;
		StringBuffer    sbPreValue                  = null;
		StringBuffer    sbNewValue                  = null;
		StringList 		slRelSelectable 	  		= null;
		try
		{
			StringList	objectListIdColl            = new StringList();		
			StringList  slUniquenessAttributes      = getUniquenessAttributes(context);
			domRel                                  = DomainRelationship.newInstance(context,strRelId);
			
			Map mapRelAttributes                    = domRel.getAttributeMap(context);
					
			sbPreValue                              = new StringBuffer();
			sbNewValue                              = new StringBuffer();
			
			
			for(int counter=0 ; counter<slUniquenessAttributes.size();counter++)
			{
				String strSymName  = PropertyUtil.getSchemaProperty(context,(String)slUniquenessAttributes.get(counter));
				
				
				// Values from mapUniAttr form the key searched for, and values from the
				// relationship form the replacement key. A missing value is appended as the text
				// "null".
				String strNewValue = (String)mapUniAttr.get(strSymName);
				
				// A separator is added only once the buffer has content, so an empty first value
				// adds none: "" and "R1" give "R1".
				if(sbNewValue.length()>0)
					sbNewValue.append("~");
				
				sbNewValue.append(strNewValue);
				
				if(sbPreValue.length()>0)
					sbPreValue.append("~");
				
				sbPreValue.append((String)mapRelAttributes.get(strSymName));
				
			}
			
			sbWhereClauseBuffer = new StringBuffer("");
			sbWhereClauseBuffer.append(MBOMConstants.SELECT_SUBSTITUTE_FOR);
			sbWhereClauseBuffer.append(" ~~ ");			
			// The pattern only narrows the search; the exact, case-insensitive match per entry is
			// made below. Key "10~R1" yields Substitute For ~~ '*10~R1*'.
			sbWhereClauseBuffer.append("'*").append(sbNewValue.toString()).append("*'");
			
			
			DomainObject domObj   = DomainObject.newInstance(context);	
			domObj.setId(strFromId);
			objectListIdColl.add("id");
			slRelSelectable       = new StringList();
		    slRelSelectable.add("id[connection]");
		    slRelSelectable.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
			// Only direct (level 1) Manufacturing Substitute connections from strFromId to Part
			// objects are read.
			mlRelatedSub          = domObj.getRelatedObjects(context,				// Context type object
		    										   MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE,					// string type Relationship pattern
		    										   MBOMConstants.TYPE_PART,					// string type object pattern
		    										   objectListIdColl,		// stringlist of selectet object
		    										   slRelSelectable,					// stringlist of selectable relationship
		    										   false,									// boolean to get to relationship
		    										   true,									// boolean to get from relationship
		    										   (short)1,								// Recursion Level
		    										   null,									// Object where clause
		    										   (String)sbWhereClauseBuffer.toString());		// relationship where clause
		    
		    int iIteaction =  mlRelatedSub.size();

			for(int iCount= 0 ; iCount<iIteaction ; iCount++)
			{
				String strRelSub 				   = "";
				StringBuffer sbSub                 = new StringBuffer();
				Map mapRealtedSub                  = (Map)mlRelatedSub.get(iCount);
				// Substitute For holds "|"-separated keys. With searched key "10~R1" and
				// replacement "30~R3", "10~R1|20~R2" becomes "30~R3|20~R2".
				StringList slForElementArray       = MBOMUtil.splitString((String)mapRealtedSub.get(MBOMConstants.SELECT_SUBSTITUTE_FOR),"|");
				for(int iUni = 0 ; iUni<slForElementArray.size();iUni++)
				{
					String strNotUni                   = (String)slForElementArray.get(iUni);
					if(sbSub.length()>0)
						sbSub.append("|");
					
					if(strNotUni.equalsIgnoreCase(sbNewValue.toString()))
						sbSub.append(sbPreValue.toString());
					else
						sbSub.append(strNotUni);
				}
				
				strRelSub = (String)mapRealtedSub.get("id[connection]");
				
				// Every matched relationship is rewritten, even when none of its entries changed.
				DomainRelationship.setAttributeValue(context,strRelSub,(String)MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR,sbSub.toString());			
			}
		
		}
		catch(Exception e)
		{
            throw e;		
		}
		
	}
	
    /**
     * Keeps rows whose select value equals strValue exactly, with case. A null list or null value
     * yields an empty list, never null, so a null filter value in a caller leaves nothing to
     * match.
     */
    private static MapList filterBySelectValue(MapList mlObjects, String strSelect, String strValue)
    {
    	MapList mlResult = new MapList();
    	if (mlObjects == null || strValue == null)
    		return mlResult;
    	for (int counter = 0; counter < mlObjects.size(); counter++) {
    		Map mapObject = (Map) mlObjects.get(counter);
    		if (strValue.equals(mapObject.get(strSelect)))
    			mlResult.add(mapObject);
    	}
    	return mlResult;
    }

    /**
     * Keeps rows whose original part revision equals strOldRev, ignoring case. A null list is
     * returned as null, not as an empty list, and a row without the revision throws.
     */
    private MapList getListOnOrginalRev(MapList mlRealtedMBOM,String strOldRev)throws Exception{
    	Map         mapTempMBOM             = null;
    	MapList		mlMBOMResult            = null;
    	try{
			mlMBOMResult              = new MapList();
			if(mlRealtedMBOM==null)
				return mlRealtedMBOM;
				
			for(int counter=0 ; counter<mlRealtedMBOM.size() ; counter++){
				
				mapTempMBOM              = (Map)mlRealtedMBOM.get(counter);
				if(((String)mapTempMBOM.get(MBOMConstants.SELECT_ORIGINAL_PART_REVISION)).equalsIgnoreCase(strOldRev))
				   mlMBOMResult.add(mapTempMBOM);
			}	
    	return mlMBOMResult;
    	}
    	catch(Exception e)
    	{
    		throw e;
    	}
    
    }  
    
	/**
	 * Checks whether the given MBOM part has a child part master named partName, connected
	 *     by MBOM in the given plant with the given MCO In.
	 * @param context
	 * @param mcoId
	 * @param plantId
	 * @param mboMId
	 * @param partName
	 * @return true if such a child exists or the search fails, false otherwise
	 * @exception Exception
	 */
	public boolean isMBOMExistForGivenMCO(Context context, String mcoId, String plantId, String mboMId, String partName) throws Exception
	{
	    DomainObject        dObj            = null;
	    MapList             mlRelatedBOMs   = null;
	    StringList          slBusSelects    = null;
	    StringList          slRelSelects    = null;
	    String              strMBOMName     = null;
	    boolean isMBOMExists                = false;
	    try
	    {                                                
	    	dObj               = new DomainObject();
	        // Without an MBOM id nothing is queried and the result is false.
	        if(mboMId != null && mboMId.length() > 0) 
            {
	        	dObj.setId(mboMId);
                slBusSelects        = new StringList();
                slRelSelects        = new StringList();
                slBusSelects.add("id");
                slBusSelects.add("name");
                slRelSelects.add("id[connection]");
                slRelSelects.add(MBOMConstants.SELECT_PLANT_ID);
                
                slRelSelects.add(MBOMConstants.SELECT_MCO_IN);

                mlRelatedBOMs       = dObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM,
                                                             MBOMConstants.TYPE_PART_MASTER,
                                                             slBusSelects, slRelSelects, false, true, (short)1, 
                                                             "", "", null,null,null);
                // Plant and MCO In must both match exactly. A null plantId or mcoId filters out
                // every row, and the answer is false.
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_PLANT_ID, plantId);
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_MCO_IN, mcoId);
            }        	 
           
            strMBOMName         = "";
            
            if(mlRelatedBOMs != null && mlRelatedBOMs.size()>0)
            {
	            for(int counter=0 ; counter<mlRelatedBOMs.size() ; counter++)
	            {
	                Map mapRelatedMBOMs  = (Map)mlRelatedBOMs.get(counter); 
	                strMBOMName          = (String)mapRelatedMBOMs.get("name");
	                // Names compare exactly and with case; a null or empty partName never matches.
	                if(strMBOMName != null && !strMBOMName.equals("") && strMBOMName.equals(partName))
	                {
	                	isMBOMExists = true;
	                	break;
	                }
	            }
            }
            
	    }
	    catch(Exception e)
        {
		     // Any failure reports an existing MBOM, not a missing one.
		     isMBOMExists = true;
	    }
	    return isMBOMExists;
	}
	
	/**
	 * Checks whether the given MBOM part has a child part named partName, connected
	 *     by MBOM or MBOM Pending in the given plant with the given MCO In, find number
	 *     and reference designator.
	 * @param context
	 * @param mcoId
	 * @param plantId
	 * @param mboMId
	 * @param partName
	 * @param strFindNumber
	 * @param strRefDesig
	 * @return - true if such a child exists or the search fails, false otherwise
	 * @exception -Exception
	 */
	public boolean isMBOMExistForGivenMCO(Context context, String mcoId, String plantId, String mboMId, String partName, String strFindNumber, String strRefDesig) throws Exception
	{

		DomainObject        dObj            = null;
	    MapList             mlRelatedBOMs   = null;
	    StringList          slBusSelects    = null;
	    StringList          slRelSelects    = null;
	    String              strMBOMName     = null;
	    boolean isMBOMExists                = false;
	    try
	    {                                                
	    	dObj               = new DomainObject();
	        if(mboMId != null && mboMId.length() > 0) 
            {
	        	dObj.setId(mboMId);
                slBusSelects        = new StringList();
                slRelSelects        = new StringList();
                slBusSelects.add("id");
                slBusSelects.add("name");
                slRelSelects.add("id[connection]");
                slRelSelects.add(MBOMConstants.SELECT_PLANT_ID);
                
                slRelSelects.add(MBOMConstants.SELECT_MCO_IN);
                slRelSelects.add(MBOMConstants.SELECT_FIND_NUMBER);
                slRelSelects.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
                
                // Unlike the overload, this one follows both MBOM and MBOM Pending relationships
                // and matches Part rather than Part Master objects.
                Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM);
                relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
                
                mlRelatedBOMs       = dObj.getRelatedObjects(context, relPattern.getPattern(),
                                                             MBOMConstants.TYPE_PART,
                                                             slBusSelects, slRelSelects, false, true, (short)1, 
                                                             "", "", null,null,null);
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_PLANT_ID, plantId);
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_MCO_IN, mcoId);
                // Find number and reference designator must also be equal; null for either gives
                // false.
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_FIND_NUMBER, strFindNumber);
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_REFERENCE_DESIGNATOR, strRefDesig);
            }        	 
           
            strMBOMName         = "";
            
            if(mlRelatedBOMs != null && mlRelatedBOMs.size()>0)
            {
	            for(int counter=0 ; counter<mlRelatedBOMs.size() ; counter++)
	            {
	                Map mapRelatedMBOMs  = (Map)mlRelatedBOMs.get(counter); 
	                strMBOMName          = (String)mapRelatedMBOMs.get("name");
	                if(strMBOMName != null && !strMBOMName.equals("") && strMBOMName.equals(partName))
	                {
	                	isMBOMExists = true;
	                	break;
	                }
	            }
            }
            
	    }
	    catch(Exception e)
        {
		     // As in the overload, any failure reports true.
		     isMBOMExists = true;
	    }
	    return isMBOMExists;
	}

	/**
	 *  Checks whether the part master has a lead plant Manufacturing Responsibility to a plant
	 *  other than the plant of the object given by the second half of strRelId.
	 */
	public boolean checkForLeadPlant(Context context, String strPartId, String strRelId)throws Exception	
	{		
		try {
		DomainObject        partObject  = DomainObject.newInstance(context);
		DomainObject        rootPartObject  = DomainObject.newInstance(context);
		MCO mcoObject = new MCO();
		StringList selectStmts = new StringList();
		StringList selectRel = new StringList();
		MapList mlManfRes = new MapList();
		MapList mlPlants	=	new MapList();
		String strTrue 		= "TRUE";
		String strPending	= "Pending";
		StringBuffer sbAttr = new StringBuffer();
		StringBuffer sbPAttr = new StringBuffer();
		StringBuffer sbAttr1 = new StringBuffer();
		
		// Half 1 of strRelId is the object whose plant id is excluded.
		rootPartObject.setId(mcoObject.getHalf(strRelId, 1));
		String strRootPlantId = rootPartObject.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
		
    	partObject.setId(getPartMaster(context,strPartId));		
        
        sbPAttr.append(MBOMConstants.SELECT_LEAD_PLANT + "=='" + strTrue + "'");
        sbPAttr.append( " && " + MBOMConstants.SELECT_STATUS + " == '" + strPending + "'");
        
		// This query only decides the filter below. Its select lists are still empty here and are
		// filled only for the second query.
		mlManfRes	=	partObject.getRelatedObjects(context,
				MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
				TYPE_PLANT,
				selectStmts,
				selectRel,
				true,
				false,
				(short)1,
				"",
				sbPAttr.toString());
		
		sbAttr1.append( MBOMConstants.SELECT_LEAD_PLANT + "=='" + strTrue + "'");
		
		// If any pending lead plant exists, only pending lead plants count in the second query;
		// otherwise any lead plant does.
		if(mlManfRes!=null && mlManfRes.size()>0)
        	  sbAttr1.append( " && " + MBOMConstants.SELECT_STATUS + " == '" + strPending + "'");
		
		// The object where clause keeps only plants other than the root object's plant.
		sbAttr.append(MBOMConstants.SELECT_PLANT_ID + " != '" + strRootPlantId +"'");
		
		selectStmts.add("id");
		selectStmts.add("name");
		selectRel.add("id[connection]");
		
		mlPlants	=	partObject.getRelatedObjects(context,
				MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
				TYPE_PLANT,
				selectStmts,
				selectRel,
				true,
				false,
				(short)1,
				sbAttr.toString(),
				sbAttr1.toString());
		
		if(mlPlants!=null && mlPlants.size()>0)
			   	return true;
		else
			   	return false;
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	  /**
	   *  Checks whether a dependent manufacturing responsibility is set on the relationship
	   *  given by the first half of sSelectedME: it is not a lead plant and has an action taken.
	   *  @param context the eMatrix <code>Context</code> object
	   *  @param sSelectedPart not used
	   *  @param sSelectedME value whose first half is the manufacturing responsibility relationship id
	   *  @return true if a dependent manufacturing responsibility is set, false otherwise or on error
	   */

		public static boolean checkForDependentMR(Context context,String sSelectedPart,String sSelectedME)throws Exception	
		{
			
			int iRESPONSIBILITY_TABLE_INDEX = 0;
			
			MCO mcoObj		= new MCO();
			String nList = "";
			
			String strFalse = "FALSE";
			boolean isDependencyExists = false;
			try {
				// Half 0 of sSelectedME is the manufacturing responsibility relationship id.
				String strOldDepart	= mcoObj.getHalf(sSelectedME, iRESPONSIBILITY_TABLE_INDEX);
				String strDepOrdMR	= (String)DomainRelationship.getAttributeValue(context,strOldDepart, MBOMConstants.ATTRIBUTE_ACTION_TAKEN);				
				String strNewLeadPlant = DomainRelationship.getAttributeValue(context, strOldDepart, MBOMConstants.ATTRIBUTE_LEAD_PLANT);
				// Dependent means Lead Plant is "FALSE" in any case and Action Taken is non-empty;
				// a missing attribute counts as not dependent.
				if(strNewLeadPlant !=null && strNewLeadPlant.equalsIgnoreCase(strFalse) && strDepOrdMR!=null && !strDepOrdMR.equals(nList)){
					isDependencyExists	=true;
				}
				
			}
			catch(Exception e){
				// Errors inside the check are reported as no dependency rather than thrown.
				isDependencyExists = false;
			}
			//returning the boolean if dependent mr is present or not
			return isDependencyExists;
		}
		
		
		/**
		 * Same test as checkForDependentMR, but sSelectedME is the relationship id itself, not a
		 * value to split. sSelectedPart is not used, and errors give false.
		 */
		public static boolean checkForDependentMRinSetLP(Context context,String sSelectedPart,String sSelectedME)throws Exception	
		{
			String strFalse = "FALSE";
			String nList = "";
			boolean isDependencyExists = false;
			try {
				String strDepOrdMR	= (String)DomainRelationship.getAttributeValue(context,sSelectedME, MBOMConstants.ATTRIBUTE_ACTION_TAKEN);				
				String strNewLeadPlant = DomainRelationship.getAttributeValue(context, sSelectedME, MBOMConstants.ATTRIBUTE_LEAD_PLANT);
				if(strNewLeadPlant !=null && strNewLeadPlant.equalsIgnoreCase(strFalse) && strDepOrdMR!=null && !strDepOrdMR.equals(nList)){
					isDependencyExists	=true;
				}
				
			}
			catch(Exception e){
				isDependencyExists = false;
			}
			//returning the boolean if dependent mr is present or not
			return isDependencyExists;
		}
		
      /**
       * To disconnect the previous mco out from MCO-MBOM relationship and update end date of connection.
       *
       * @param context - User's context
       * @param strNewMBOMRel - not used
       * @param strDomConId - The id of MBOM relationship where to update the mco out attribute
       * @param hmArgumentMap - holds the previous MCO out name under "oldMCOOut"
       * @throws Exception
       */ 
  	  public static void disconnectMCOOut(Context context,String strNewMBOMRel, String strDomConId, Map hmArgumentMap) throws Exception {
  		  DomainObject attachedMco = DomainObject.newInstance(context);
  		  DomainObject childPartMaster = DomainObject.newInstance(context);
  		  StringList mcoSelect = new StringList(3);
  		  StringList mcoRelSelect = new StringList(3);

  		  StringList partSelects = new StringList(3);
  		  StringList partRelSelects = new StringList(3);


  		  try {
  			  String strOldMCOOut = (String) hmArgumentMap.get("oldMCOOut");       
  			  String strCodeRevise = "";
  			  // With no relationship id nothing is read or changed.
  			  if (strDomConId != null && !strDomConId.equals("")) {
  				  DomainRelationship newPartMBOM = new DomainRelationship(strDomConId);
  				  String startDate = (String) FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
  				  // The relationship is opened only to read its end ids and is closed before any
  				  // change is made.
  				  newPartMBOM.openRelationship(context);
  				  String strFrom = newPartMBOM.getFrom().getObjectId();
  				  String strTo = newPartMBOM.getTo().getObjectId();
  				  newPartMBOM.closeRelationship(context, true);

  				  if (strTo != null && !strTo.equals("")) {
					  attachedMco.setId(strTo);
					  strCodeRevise = "";

					  mcoSelect.add("id");
					  mcoSelect.add("name");
					  mcoRelSelect.add("id[connection]");

					  MapList mcoList = attachedMco.getRelatedObjects(context,
							  MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
							  MBOMConstants.TYPE_MCO,
							  mcoSelect,
							  mcoRelSelect,
							  true,
							  false,
							  (short) 1,
							  strCodeRevise,
							  "");
					  // Only MBOM Change connections from an MCO whose name equals the old MCO Out
					  // are touched, and only the first of them is disconnected. A null old MCO
					  // Out matches none.
					  mcoList = filterBySelectValue(mcoList, "name", strOldMCOOut);
					  if (mcoList != null && mcoList.size()>0) {
						  Map mcoMap = (Map) mcoList.get(0);
						  DomainRelationship.disconnect(context, (String) mcoMap.get("id[connection]"));
					  }
				  }
				  
				  if (strFrom != null && !strFrom.equals("")) {
					  childPartMaster.setId(strFrom);
					  strCodeRevise = "";

					  partSelects.add("id");
					  partRelSelects.add("id[connection]");
					  partRelSelects.add(MBOMConstants.SELECT_MCO_IN);
					  partRelSelects.add(MBOMConstants.SELECT_MCO_OUT);

					  MapList mbomList = childPartMaster.getRelatedObjects(context,
							  MBOMConstants.RELATIONSHIP_MBOM,
							  MBOMConstants.TYPE_PART_MASTER,
							  partSelects,
							  partRelSelects,
							  false,
							  true,
							  (short) 1,
							  "",
							  strCodeRevise);

					  // The MCO Out is cleared and the End Date set to the default effectivity
					  // date property before the old MCO connections are checked.
					  DomainRelationship.setAttributeValue(context, strDomConId, MBOMConstants.ATTRIBUTE_MCO_OUT, "");
					  DomainRelationship.setAttributeValue(context, strDomConId, MBOMConstants.ATTRIBUTE_END_DATE, startDate);

					  boolean isMCOInUse = false;
					  for (int i = 0; mbomList != null && i < mbomList.size(); i++) {
						  Map mbomMap = (Map) mbomList.get(i);
						  if (strOldMCOOut != null
								  && (strOldMCOOut.equals(mbomMap.get(MBOMConstants.SELECT_MCO_IN)) || strOldMCOOut.equals(mbomMap.get(MBOMConstants.SELECT_MCO_OUT)))
								  && !strDomConId.equals(mbomMap.get("id[connection]"))) {
							  isMCOInUse = true;
							  break;
						  }
					  }

					  // Disconnect the old MCO when no other MBOM relationship of the part still uses it
					  if (!isMCOInUse) {
						  strCodeRevise = "";

						  MapList mcoList = childPartMaster.getRelatedObjects(context,
								  MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
								  MBOMConstants.TYPE_MCO,
								  mcoSelect,
								  mcoRelSelect,
								  true,
								  false,
								  (short) 1,
								  strCodeRevise,
								  "");
						  mcoList = filterBySelectValue(mcoList, "name", strOldMCOOut);
						  if (mcoList != null && mcoList.size()>0) {
							  Map mcoMap = (Map) mcoList.get(0);
							  DomainRelationship.disconnect(context, (String) mcoMap.get("id[connection]"));
						  }
					  }
				  }
  			  }
  		  } catch(Exception ex) {
			  ex.printStackTrace();
  			  throw ex;
  		  }
  	  }
      
      /**
       * Getting the latest MCO start date set on MBOM relationship's of substitutes.
       *
       * @param context the eMatrix <code>Context</code> object
       * @param strId , "#" separated entries, each "|" separated, holding the part id at
       *                index 1 and the relationship id at index 2
       * 
       * @return String
       * @throws Exception if the operation fails
       */
   	public String getLatestMCOStartDateForCreatePhantom(Context context,String strId)throws Exception	
	{			
		String strMCOStartDate = null;
		try {
			
			DomainObject dObj           = DomainObject.newInstance(context);
			
			// For "a|p1|r1#a|p2|r2" there are two entries, each read with part id at index 1 and
			// relationship id at index 2; index 0 is not used.
			StringList slActivePartSeq	= FrameworkUtil.split(strId, "#");
		    
			int sPartSize	= slActivePartSeq.size();
		    StringList slActivePart = null;
		    HashMap mStrSeqId			= null;
		    String strMBOMId    = null;
	    	String strMCOStartDatePrev = null;
	    	for(int iCount=0;iCount<sPartSize;iCount++){
			
	    		slActivePart = FrameworkUtil.split((String)slActivePartSeq.get(iCount), "|");
	    		dObj.setId((String)slActivePart.get(1));   		
	    		
	    		// The attributes of the given relationship choose which MBOM relationship the
	    		// start date is read from.
	    		mStrSeqId=(HashMap)DomainRelationship.getAttributeMap(context,(String)slActivePart.get(2));	    		
	    		strMBOMId = getMBOMHighestSequenceRel(context,dObj,mStrSeqId);
	    		if(iCount==0){
    				// If the first entry has no matching relationship, the date stays null.
    				if(strMBOMId!=null && strMBOMId.length()>0)
    					strMCOStartDate = DomainRelationship.getAttributeValue(context, strMBOMId,MBOMConstants.ATTRIBUTE_START_DATE);  
	    					
	    			strMCOStartDatePrev = strMCOStartDate;
	    		}
	    		else
	    		{
    				// An entry with no matching relationship leaves the current result unchanged.
    				if(strMBOMId!=null && strMBOMId.length()>0){
    					strMCOStartDate = DomainRelationship.getAttributeValue(context, strMBOMId,MBOMConstants.ATTRIBUTE_START_DATE);  		    				
	    				if(compareDates(strMCOStartDatePrev,strMCOStartDate,"GT"))
	    					strMCOStartDate = strMCOStartDatePrev;	    				
    				}
	    		}
	    	}	    	
		}
		catch(Exception e)
		{
			throw e;
		}
		return strMCOStartDate;
	}
   	
   	/**
	   * Gets the MBOM relationship with the highest sequence from the given part that matches
	   * the uniqueness attributes and the plant id of the given attribute map.
	   *
	   * @param context the eMatrix <code>Context</code> object
	   * @param partObj the part to expand from
	   * @param mMBOMAttr the MBOM attribute map to match
	   * @return strLatestMBOMRel.
	   * @throws Exception if the operation fails
	   */
	   public String getMBOMHighestSequenceRel(Context context,DomainObject partObj,HashMap mMBOMAttr)throws Exception
	   {

		   
		   String strLatestMBOMRel	= null;
		   MapList mlRealtedMBOMs   	  	= null;
		   String strPlantId      			=null;
		   
		   StringBuffer sMBOMWhereClauseBuffer  = new StringBuffer();
		   
		   StringList ListIdColl		  		= null;
		   StringList slRelSelectable 	  		= null;  
		   int		   iUniqCount       		= 0;
		   
		   try {		
			   ListIdColl              = new StringList();
			   ListIdColl.add("id");
			   slRelSelectable       = new StringList();
			   slRelSelectable.add("id[connection]");
			   
			   StringBuffer sbRelType  = new StringBuffer();
			   sbRelType.append(MBOMConstants.RELATIONSHIP_MBOM);


			   String sMBOMUniqAttr = getMBOMUniqAttrWhereCond(context,mMBOMAttr);
			   sMBOMWhereClauseBuffer.append(sMBOMUniqAttr); 
			   strPlantId = (String)mMBOMAttr.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
			   // The plant filter is added only when the map carries a non-empty Plant ID and is
			   // joined to the uniqueness condition with "&&". Without either, the relationship
			   // where clause is empty.
			   if(strPlantId != null && strPlantId.length()>0){
				   if(sMBOMWhereClauseBuffer.length()>0)
					   sMBOMWhereClauseBuffer.append(" && ");
				   sMBOMWhereClauseBuffer.append(MBOMConstants.SELECT_PLANT_ID + " == '" + strPlantId + "'");
			   }
			   
			   // Only direct MBOM connections from partObj to Part Master objects are read.
			   mlRealtedMBOMs          = partObj.getRelatedObjects(context,				// Context type object
					   sbRelType.toString(),	// string type Relationship pattern
					   MBOMConstants.TYPE_PART_MASTER,					// string type object pattern
					   ListIdColl,		// stringlist of selectet object
					   slRelSelectable,					// stringlist of selectable relationship
					   false,									// boolean to get to relationship
					   true,									// boolean to get from relationship
					   (short)1,								// Recursion Level
					   "",									// Object where clause
					   sMBOMWhereClauseBuffer.toString());		// relationship where clause    

			   // With no match the result stays null.
			   iUniqCount	= (mlRealtedMBOMs == null) ? 0 : mlRealtedMBOMs.size();
			   if(iUniqCount>0)
			   {
				   mlRealtedMBOMs.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");			  
				   strLatestMBOMRel = (String)((Map)mlRealtedMBOMs.get(0)).get("id[connection]");			  
			   }
			   
		   }
		   catch(Exception e)
		   {			
			   throw e;
		   }
		   
		   return strLatestMBOMRel;
	   }
	
}
