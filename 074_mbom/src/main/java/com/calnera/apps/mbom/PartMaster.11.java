package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.EngineeringUtil;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.engineering.Part;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster {

	/**
	 * Deletes the existing wip mbom.
	 *
	 * @param context           the current context.
	 * @param partID             the part ID.
	 * @param plantID            the plant ID.
	 * @return String the mco id
	 * @throws Exception the exception.
	 */
	public String deleteExistingWIPMBOM(Context context, String partID,String plantID) throws Exception {

    	// Selects the id of the Manufacturing Responsibility relationship that points to an
    	// object. It is read from the MCO when the MCO's plant link is removed.
    	String SELECT_MANUFACTURING_RESPONSIBILITY = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id";

        /**
         * This method get input of part id and plant id, find out the wip mbom,
         * and delete it.
         */
       
         
        String changeAction                 = null;
        PartMaster partMaster               = null;
        String wipPlantID                   = null;
        int isProductionPolicy              = 0;
        String selectedPolicy               = null;

        StringBuilder wipWhereClause         = new StringBuilder();
        String space                        = " ";
        String singleQuote                  = "'";
        String equalTo                      = " == ";
        
        // Builds a where clause that matches only relationships flagged as WIP MBOM, in the form
        // 'attribute[...]' == 'Yes' followed by a space.
        wipWhereClause.append(singleQuote);
        wipWhereClause.append("attribute["+ MBOMConstants.ATTRIBUTE_IS_WIPMBOM +"]");
        wipWhereClause.append(singleQuote);
        wipWhereClause.append(equalTo);
        wipWhereClause.append(singleQuote);
        wipWhereClause.append("Yes");
        wipWhereClause.append(singleQuote);
        wipWhereClause.append(space);

    	String mCOObjId = null;

    	MCO mco = new MCO();
        
        try
        {
           //Begin of Block for precondition 
		   if (partID == null)
		   {
			   // A null part id fails here, before any query or disconnect.
			   throw new FrameworkException("Part Object is null in deleteExistingWIPMBOM");
		   }
           
           DomainObject.newInstance(context).setId(partID);
           
		   // An empty part id returns null without touching any relationship.
		   if (partID == null || partID.length() == 0)
		   {
		     return mCOObjId;
		   }

		   //End of Block for precondition 

           // Get all the details connected with part master
           MapList detailsList = getWIPMBOM(context,partID ,plantID , "All" , wipWhereClause.toString());
           
           partMaster = new PartMaster(); 
           new MBOMUtil();

           // The WIP plant name comes from the emxMBOM.WIPPlant.Name property. MCO unlinking below
           // only happens for plants other than this one, compared ignoring case.
           wipPlantID = partMaster.getWIPPlantId();
    	   String lastMCOName = "";

    		// Check to see if the wip MBOM is already deleted
    		// but there is still an MCO in place to create it.
    		
    	   Map affectedItemDetails = MBOMUtil.getPartWithHighestMRSeq(context, partID, plantID);
    	   // No WIP MBOM rows remain, but the part still has a highest-sequence Manufacturing
    	   // Responsibility entry. The MCO that was to create the WIP MBOM is unlinked here
    	   // instead of in the loop.
    	   if (detailsList.size() == 0 && null != affectedItemDetails )
    	   {
        		DomainObject partObj = new DomainObject(partID);
    			selectedPolicy     = partObj.getInfo(context, DomainObject.SELECT_POLICY);
            	isProductionPolicy  = 0;
            	String  sPolicyClassification = EngineeringUtil.getPolicyClassification(context,selectedPolicy);
            	// The policy classification match ignores case. Only "Production" parts get MCO
            	// unlinking.
            	if("Production".equalsIgnoreCase(sPolicyClassification))
            	{
            	  isProductionPolicy  = 1;
            	}
        			
                // The MCO found here is also the one the loop uses, because the loop looks it up
                // only while mCOObjId is still null.
                mCOObjId = mco.getMCOInOfMR(context, (String)affectedItemDetails.get("id[connection]"));
        		    	
        		if (UIUtil.isNotNullAndNotEmpty(mCOObjId))
        		{
        			DomainObject mcoObj
        			   = DomainObject.newInstance(context, mCOObjId);
        				
        			if (isProductionPolicy != 0) 
        			{
                        if (!wipPlantID.equalsIgnoreCase(plantID))
                        {
                	        if (mco.isWIPMCO(context, mCOObjId))
                	        {
                    			String relationshipCheckedIn
				    			   = mco.getMCOInRel(context, (String)affectedItemDetails.get("id[connection]"),mCOObjId);
                            				
                    			// The part is detached from the MCO first, then the MCO In
                    			// relationship is removed, then the MCO's own Manufacturing
                    			// Responsibility link.
                    			mco.disconnectMCOPM(context, mCOObjId,partID );
                    			DomainRelationship.disconnect(context, relationshipCheckedIn);
        						
               					DomainObject mcoObject = DomainObject.newInstance(context, mCOObjId);
            					DomainRelationship.disconnect(context
            							  , mcoObject.getInfo(context,SELECT_MANUFACTURING_RESPONSIBILITY));
                	        } 
                        }
                
        		    }
        		}

        	}
    	   
    	   // Each row is one WIP MBOM relationship from the part to a child. Every row is
    	   // disconnected. For production parts outside the WIP plant, each child is also unlinked
    	   // from the MCO.
    	   for (int i=0; i<detailsList.size(); i++)
           {
              Map itemDetails=(Map)detailsList.get(i);     
              String relId=(String)itemDetails.get("id[connection]");
              String childId =(String)itemDetails.get("id");
              changeAction           = (String) itemDetails.get(MBOMConstants.SELECT_MCO_IN);
              
              // The MCO id comes from the first row's MCO In name unless it was already found
              // above. Later rows reuse it.
              if (mCOObjId == null)
                mCOObjId = mco.getMCOObjId(context, changeAction);
              
              // Part-level unlinking runs only once. It still reads the part's own
              // highest-sequence entry, because affectedItemDetails is overwritten with child data
              // only later in the same iteration.
              if (i == 0)
              {

            	DomainObject partObj = new DomainObject(partID);
      			selectedPolicy     = partObj.getInfo(context, DomainObject.SELECT_POLICY);
              	isProductionPolicy  = 0;
            	String  sPolicyClassification = EngineeringUtil.getPolicyClassification(context,selectedPolicy);
            	if( "Production".equalsIgnoreCase(sPolicyClassification))
            	{
            	  isProductionPolicy  = 1;
            	}
          		
      			// isProductionPolicy is set only on the first row and keeps that value for the
      			// rest of the loop.
      			if (isProductionPolicy != 0) 
      			{
                    if (!wipPlantID.equalsIgnoreCase(plantID))
                    {
                    	String relationshipCheckedIn
                    	   = mco.getMCOInRel(context, (String)affectedItemDetails.get("id[connection]"),mCOObjId);
        				
                    	if (UIUtil.isNotNullAndNotEmpty(relationshipCheckedIn))
                            // Disconnect the relationship MCO In
                            DomainRelationship.disconnect(context, relationshipCheckedIn);
        				
                        mco.disconnectMCOPM(context, mCOObjId, partID);
                        
                        String mRSelectable = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id";
                        String mRRelID = DomainObject.newInstance(context, mCOObjId).getInfo(context,mRSelectable);
                        if (UIUtil.isNotNullAndNotEmpty(mRRelID))
                        {
                               DomainRelationship.disconnect(context,mRRelID);
                        }                                           

                    } 
    		    }
              }
              
              // Removes the WIP MBOM relationship to this child whatever the policy.
              DomainRelationship.disconnect(context, relId);
              
      			if (isProductionPolicy != 0) 
      			{
                    if (!wipPlantID.equalsIgnoreCase(plantID))
                    {
                		mco.disconnectMCOPM(context, mCOObjId,  childId);
                    	// affectedItemDetails now holds the child's entry. A child with no entry
                    	// skips the MCO In disconnect.
                    	affectedItemDetails = MBOMUtil.getPartWithHighestMRSeq(context, childId, plantID);
                    	String relationshipCheckedIn1 = "";
                        if (null != affectedItemDetails)
                        	relationshipCheckedIn1
                        	   = mco.getMCOInRel(context, (String)affectedItemDetails.get("id[connection]"),mCOObjId);
						if (UIUtil.isNotNullAndNotEmpty(relationshipCheckedIn1))
                            DomainRelationship.disconnect(context, relationshipCheckedIn1);
        		    }
      			}
           }
        }catch(FrameworkException fe)
        {
        	throw fe;
        }
        catch(Exception e)
        {
            throw e;
        }
        // Returns the MCO id found, or null when neither the part nor any row led to one.
        return mCOObjId;
        
    }
    
    
    /**
     * Gets the wIP plant id.
     *
     * @return String the wIP plant id.
     * @throws Exception the exception.
     */
    public String getWIPPlantId() throws Exception {
    	
    	String wipPlant = FrameworkProperties.getProperty("emxMBOM.WIPPlant.Name");
    	
        return wipPlant;
    }

    /**
     * Gets the mCO infinity date.
     *
     * @return String the mCO infinity date.
     * @throws Exception the exception.
     */
    public String getMCOInfinityDate() throws Exception {
    	
    	String infinityDate = FrameworkProperties.getProperty("emxMBOM.MCO.DefaultEffectivityDate");
    	
        return infinityDate;
    }

      
    /**
     * Deletes the WIP part revisions of the part for the given plant.
     *
     * @param context the current context.
     * @param partID the part ID.
     * @param plantID the plant ID.
     * @throws Exception the exception.
     */
    
    private void deleteWIPPartRev(Context context, String partID, String plantID) throws Exception {
        /**
         * This method Delete WIP part rev
         * 
         */

        DomainObject partMaster = null;
        int numberOfPartRevRev       = 0;

        // Declare String Lists
        StringBuilder wipWhereClause = new StringBuilder();
        String space                        = " ";
        String singleQuote                  = "'";
        String equalTo                      = " == ";

        try {
            
            // This clause also restricts to the given plant: 'attribute[...]' == 'Yes'  && '<plant
            // selectable>' == '<plantID>' . plantID is inserted between single quotes as given.
            wipWhereClause.append(singleQuote);
            wipWhereClause.append("attribute["+ MBOMConstants.ATTRIBUTE_IS_WIPMBOM +"]");
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(equalTo);
            wipWhereClause.append(singleQuote);
            wipWhereClause.append("Yes");
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(space);
            wipWhereClause.append(" && ");
            wipWhereClause.append(space);
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(MBOMConstants.SELECT_PLANT_ID);
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(equalTo);
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(plantID);
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(space);
            
            partMaster= DomainObject.newInstance(context);
            partMaster.setId(partID);
            // Get PartMaster Rev
            MapList mapListPartMaster = getPMRelatedParts(context, partMaster, MBOMConstants.RELATIONSHIP_PART_REVISION, wipWhereClause.toString());
            MapList almostFinalMapList = mapListPartMaster;                
            numberOfPartRevRev = almostFinalMapList.size();
            // The rows are read once up front. deleteMCOPartRev re-queries with the same clause on
            // every call, so a later row may already have been disconnected by an earlier call.
            for (int j=0;j<numberOfPartRevRev ;j++) {
                almostFinalMapList = mapListPartMaster;  
                  
                Map TempMap;
                //get each map from the list of PartMaster obj
                TempMap = (Map)almostFinalMapList.get(j);
                
                // get the "MCO In" from the PartMaster
                String MCOOffMR = (String)TempMap.get(MBOMConstants.SELECT_MCO_IN);
                // Passes the row's MCO In name. Every row of that MCO, and every row with a higher
                // sequence after it, is removed.
                deleteMCOPartRev(context,MCOOffMR,partID,wipWhereClause.toString());
                
            }            

        }catch(FrameworkException fe)
        {
        	throw fe;
        }
        catch(Exception e)
        {
            throw e;
        }

    }


    
    /**
     * Creates the wip mbom.
     *
     * @param context             the current context.
     * @param part the part.
     * @param mcoName             the mco name.
     * @throws Exception the exception.
     */
    public void createWIPMBOM(Context context, Part part,String mcoName) throws Exception {
        /**
         * This method Create WIP MBOM / roster
         * 
         */
        
       	
        // Declare integers
        int numberOfEBOM = 0;
        // Every child is passed sequence 1; it is never incremented.
        int sequence           = 1;          // EBOM starts with 1

        MapList EBOMs;
        MCO mco                = null;
        String wipPlantID       = null;
        
        try
        {
           mco = new MCO();
           
           // The WIP plant name from the properties is used both as the MCO's plant and as the
           // plant id on every new relationship.
           wipPlantID = getWIPPlantId();        
           //Begin of Block for precondition 
			if (part == null)
    		{
				// Checked before the MCO is created, so a null part leaves nothing behind.
				throw new FrameworkException("Part Object is null");
		   }
           //End of Block for precondition 
           // Declare the string list (selectable)
           StringList objectSelects = new StringList();
           objectSelects.add(SELECT_ID);
           objectSelects.add(SELECT_NAME);

           StringList relSelects = new StringList();
           relSelects.add(SELECT_RELATIONSHIP_ID);
           relSelects.add(MBOMConstants.SELECT_COMPONENT_LOCATION);
           relSelects.add(MBOMConstants.SELECT_FIND_NUMBER);
           relSelects.add(MBOMConstants.SELECT_QUANTITY);
           relSelects.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
           relSelects.add(MBOMConstants.SELECT_USAGE);
           
           String plantID = wipPlantID;
           EBOMs = part.getEBOMs(context, objectSelects, relSelects, true);
        
         // Create an MCO for the WIP plant
         String mCOObjId = mco.createMCO(context,mcoName,plantID );

         DomainObject mcoObj
            = DomainObject.newInstance(context);
         
         mcoObj.setId(mCOObjId);

         String workingPartID = part.getInfo(context,SELECT_ID);
         DomainObject workingPart = DomainObject.newInstance(context);
         
         workingPart.setId(workingPartID);
         // The working part's revision is stored on each new relationship as the original part
         // revision.
         String workingPartRevision =workingPart.getInfo(context,SELECT_REVISION);
         
         String partMasterID = setPartMasterForPart(context, workingPartID, mCOObjId);
   
         // Number of EBOMs within the structure
         numberOfEBOM = EBOMs.size();

         DomainObject partRevSimple = DomainObject.newInstance(context);
         

         // Copy the MBOM relationship using EBOM relationship
         for (int i = 0; i< numberOfEBOM; i++){

            Map EBOMPart = (Map) EBOMs.get(i);
            String EBMOChildPartID = (String) EBOMPart.get(SELECT_ID);
            if (EBMOChildPartID!=null && EBMOChildPartID.length()!=0)
            {
      		 partRevSimple.setId(EBMOChildPartID);

                 // Set the MBOM relationship for the child part

               String childPartMasterId = setPartMasterForPart(context, EBMOChildPartID, mCOObjId); 

               // releaseFlag is false, so MCO In and the start date come from the new MCO, not
               // from the EBOM relationship. Parent and child are part master ids here.
               setMBOMPendingRelationship(context, partMasterID, mCOObjId,childPartMasterId ,(String) EBOMPart.get(SELECT_RELATIONSHIP_ID),sequence,false, wipPlantID, workingPartRevision);
 
           }
            else
            {
              throw new Exception("Child part object id is null in createWIPMBOM() in PartMaster.java");
            }
          }                   
                        
     }

     catch(FrameworkException fe)
     {
        throw fe;
     }
     catch(Exception e)
     {
                throw e;
     }

  }


    /**
     *<p>Creates an MCO and generates the WIP MBOM of the part for the given plant.</p>
     *
     *@param context
     *@param part
     *@param mcoName
     *@param plantID
     *@throws Exception
     */
    public void createWIPMBOM(Context context,Part part, String mcoName, String plantID) throws Exception {       

		// No MCO id is passed, so a new MCO is always created and linked to the plant. The
		// returned id is discarded.
		this.createWIPMBOM(context, part, mcoName, plantID, null);

    }


    /**
     * Generates the WIP MBOM of the part for the given plant. An MCO is created
     * and connected to the plant when no MCO id is given.
     *
     * @param context the current context.
     * @param part the part.
     * @param mcoName the mco name.
     * @param plantID the plant ID.
     * @param mCOObjId the MCO object id, or empty to create a new MCO
     * @return String the m c o object id.
     * @throws Exception the exception.
     */
    public String createWIPMBOM(Context context, Part part,String mcoName, String plantID, String mCOObjId) throws Exception {
        
        
        // Declare integers
        int numberOfEBOM = 0;
        int sequence           = 1;          // EBOM starts with 1

        MapList EBOMs;
        MCO mco                = null;
        String wipPlantID       = null;
        // isNewMco stays true when the caller supplies an MCO and becomes false when one is
        // created here.
        boolean isNewMco 		= true;
        try
        {
           mco = new MCO();
           // Unlike the three-argument form, the plant comes from the caller rather than from the
           // WIP plant property.
           wipPlantID = plantID;
           
           //Begin of Block for precondition 
			if (part == null)
			{
				// A null part throws before any MCO is created or changed.
				throw new FrameworkException("");
			}

           // Declare the string list (selectable)
           StringList objectSelects = new StringList();
           objectSelects.add(SELECT_ID);
           objectSelects.add(SELECT_NAME);

           StringList relSelects = new StringList();
           relSelects.add(SELECT_RELATIONSHIP_ID);
           relSelects.add(MBOMConstants.SELECT_COMPONENT_LOCATION);
           relSelects.add(MBOMConstants.SELECT_FIND_NUMBER);
           relSelects.add(MBOMConstants.SELECT_QUANTITY);
           relSelects.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
           relSelects.add("attribute["+MBOMConstants.ATTRIBUTE_USAGE+"]");
           
           String plantID1 = wipPlantID;
           EBOMs = part.getEBOMs(context, objectSelects, relSelects, true);


        new MBOMUtil();
        String todayDate = MBOMUtil.getTodayJavaDateToEmatrixDate(context); 
        // Create a new MCO when none is given
        if(UIUtil.isNullOrEmpty(mCOObjId))
        {
            isNewMco = false;
            mCOObjId = mco.createMCO(context,mcoName,plantID1 );
        }
        DomainObject mcoObj
           = DomainObject.newInstance(context);
        mcoObj.setId(mCOObjId);
		//setting start date of connection = today date with infinity end date
		String effExprString ="@EF_DT("+todayDate+"-^)";
		EffectivityFramework effFmkObj = new EffectivityFramework();
		// Applied whether the MCO was supplied or created here.
		effFmkObj.setEffectivityOnChange(context, mCOObjId, effExprString);
        String workingPartID = part.getInfo(context,SELECT_ID);
        String workingPartRevision =part.getInfo(context,SELECT_REVISION);
        // Number of EBOMs within the structure
        numberOfEBOM = EBOMs.size();
        // The plant name is resolved to the plant object id. The map carries that id as plantId
        // and the name as plantIDAttr.
        String locationId = new MBOMGenerationUtil().getLocationID(context, plantID1);
        DomainObject plantObj = new DomainObject(locationId);

		// Connect the plant to a newly created MCO through Manufacturing Responsibility
        if(!isNewMco)
        {
			// Only an MCO created here is linked to the plant. A supplied MCO is not linked again.
			DomainRelationship.connect(context, plantObj, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, mcoObj);
        }
        // One map is shared by all processMCOAffectedItems calls. The parent call runs before
        // partId is overwritten for each child.
        Map paramMap = new HashMap();
        paramMap.put("mcoId",mCOObjId);
        paramMap.put("plantId",locationId);
        paramMap.put("plantIDAttr",plantID1);
        paramMap.put("partId", workingPartID);
        //Setting the affected items
        processMCOAffectedItems(context,workingPartID,plantObj,paramMap,true);
        for (int i = 0; i< numberOfEBOM; i++)
        {
            Map EBOMPart   = (Map) EBOMs.get(i);
            String EBMOChildPartID = (String) EBOMPart.get(SELECT_ID);
            if (EBMOChildPartID!=null && EBMOChildPartID.length()!=0)
            {
				// Replaces the parent's id. The parent call passes true and each child call passes
				// false.
				paramMap.put("partId", EBMOChildPartID);
				processMCOAffectedItems(context,workingPartID,plantObj,paramMap,false);
                // Set the WIP MBOM relationship for the child part

              setWIPMBOMPendingRelationship(context, workingPartID, mCOObjId,EBMOChildPartID ,(String) EBOMPart.get(SELECT_RELATIONSHIP_ID),sequence,false, wipPlantID, workingPartRevision);
 
           }
            else
            {
              // Thrown after the MCO and the earlier children have already been changed.
              throw new Exception("Child part object id is null in createWIPMBOM() in PartMaster.java");
            }
          }                   
        
     }

     catch(FrameworkException fe)
     {
        throw fe;
     }
     catch(Exception e)
     {
                throw e;
     }

        // Returns the supplied MCO id or the newly created one.
        return mCOObjId;
         
      
  }

    
        
    /**
     * Sets the mBOM pending relationship.
     *
     * @param context the current context.
     * @param parentPartMasterId the parent part master id.
     * @param mCOLongId the m c o long id.
     * @param childPartMasterId the child part master id.
     * @param relationshipID the relationshipID.
     * @param sequence the sequence.
     * @param releaseFlag the release flag.
     * @param plantID the plant ID.
     * @param originalPartRevision the original part revision.
     * @throws Exception the exception.
     */
    public void setMBOMPendingRelationship(Context context, 
    								 String parentPartMasterId,
                                     String mCOLongId,
                                     String childPartMasterId,
                                     String relationshipID,
                                     int sequence,
                                     boolean releaseFlag,
                                     String plantID, 
                                     String originalPartRevision
                                     ) throws Exception 
    {
        
		HashMap map = new HashMap();
		DomainObject parentMasterObj= null;
		DomainObject mCOObj= null;
		DomainObject childMasterObj= null;
		DomainRelationship objDomainRel = null;
        try
        {
			mCOObj = DomainObject.newInstance(context);
			mCOObj.setId(mCOLongId);
			parentMasterObj = DomainObject.newInstance(context);
			parentMasterObj.setId (parentPartMasterId);
			childMasterObj = DomainObject.newInstance(context);
			childMasterObj.setId(childPartMasterId);
			objDomainRel = new DomainRelationship(relationshipID);
			objDomainRel.open(context); // open
			
			// Only non-MBOM source relationships are copied. Passing an MBOM relationship id does
			// nothing.
			if (!objDomainRel.getTypeName().equals(MBOMConstants.RELATIONSHIP_MBOM))
			{
				// Load the ATTRIBUTE from EBOM Rev 
				Map mapTemp = objDomainRel.getAttributeMap(context);
				
				// Load the pre-defined ATTRIBUTEs for MBOM Rev
				String smbomAttribute = FrameworkProperties.getProperty(context,"emxMBOM.MBOM.EBOMAttributesToCopy");
				// The property lists symbolic attribute names separated by "|". Each is resolved
				// to its schema name and copied, so "a|b" yields two entries. A name missing on
				// the source relationship is copied as null.
				StringTokenizer token = new StringTokenizer(smbomAttribute, "|");
				while (token.hasMoreTokens()) {
					String tempStr = token.nextToken();
					map.put(PropertyUtil.getSchemaProperty(context,tempStr), (String) mapTemp.get(PropertyUtil.getSchemaProperty(context,tempStr)));
				}
				// Stored as text, so 1 becomes "1".
				map.put(MBOMConstants.ATTRIBUTE_SEQUENCE,(sequence + ""));
				String mCOIn;
				// With false, MCO In is the MCO's name and the start date is the MCO's start date.
				// With true, both are carried over from the source relationship.
				if (releaseFlag == false)
				{
				   mCOIn = mCOObj.getInfo(context,SELECT_NAME);
				}
				else
				{
				   mCOIn = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_MCO_IN);
				}
				map.put(MBOMConstants.ATTRIBUTE_MCO_IN, mCOIn);
				
				// Infinity date is read from the properties
				String infinityDate     = FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
				// The end date is the configured infinity date, so the relationship stays
				// open-ended.
				map.put(MBOMConstants.ATTRIBUTE_END_DATE, infinityDate);

				String effectivityDate;
				if (releaseFlag == false)
				{
				  effectivityDate = mCOObj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);
				}
				else
				{
				  effectivityDate = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_START_DATE);
				}
				map.put(MBOMConstants.ATTRIBUTE_START_DATE, effectivityDate);
				map.put(MBOMConstants.ATTRIBUTE_PLANT_ID, plantID);                                               
				
				String substituteValue = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE);
				// Skips null, the literal text "null" and empty values, so absent data is not
				// written.
				if (substituteValue != null && !substituteValue.equals("null") && !substituteValue.equals(""))
					map.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, substituteValue);

				if (originalPartRevision != null && !originalPartRevision.equals("null") && !originalPartRevision.equals(""))
					map.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, originalPartRevision);
				
				// The relationship returned here is not used.
				addNewSeqMBOMRev(context, parentPartMasterId, childPartMasterId,  mCOLongId, map);

				 
			}

        }
        catch(FrameworkException fe)
        {
        // Prints the stack trace, then rethrows unchanged.
        fe.printStackTrace();
        throw fe;
        }
        catch(Exception e)
        {
           e.printStackTrace();
        throw e;
        }
    }





    /**
     * Sets the WIP mBOM pending relationship.
     *
     * @param context the current context.
     * @param parentPartMasterId the parent part master id.
     * @param mCOLongId the m c o long id.
     * @param childPartMasterId the child part master id.
     * @param relationshipID the relationshipID.
     * @param sequence the sequence.
     * @param releaseFlag the release flag.
     * @param plantID the plant ID.
     * @param originalPartRevision the original part revision.
     * @throws Exception the exception.
     */
    public void setWIPMBOMPendingRelationship(Context context, 
    								 String parentPartMasterId,
                                     String mCOLongId,
                                     String childPartMasterId,
                                     String relationshipID,
                                     int sequence,
                                     boolean releaseFlag,
                                     String plantID, 
                                     String originalPartRevision
                                     ) throws Exception 
    {
        
		HashMap map = new HashMap();
		DomainObject parentMasterObj= null;
		DomainObject mCOObj= null;
		DomainObject childMasterObj= null;
		DomainRelationship objDomainRel = null;
		DomainRelationship objDomainRel1 = null;		
		
        try
        {
			mCOObj = DomainObject.newInstance(context);
			mCOObj.setId(mCOLongId);
			parentMasterObj = DomainObject.newInstance(context);
			parentMasterObj.setId (parentPartMasterId);
			childMasterObj = DomainObject.newInstance(context);
			childMasterObj.setId(childPartMasterId);
			objDomainRel = new DomainRelationship(relationshipID);
			objDomainRel.open(context); // open
			 
			// Skips MBOM Pending source relationships. setMBOMPendingRelationship skips MBOM
			// relationships instead.
			if (!objDomainRel.getTypeName().equals(MBOMConstants.RELATIONSHIP_MBOM_PENDING))
			{
				
				// Load the ATTRIBUTE from EBOM Rev 
				Map mapTemp = objDomainRel.getAttributeMap(context);
				
				// Load the pre-defined ATTRIBUTEs for MBOM Rev
                // Read from properties
				
				String smbomAttribute = FrameworkProperties.getProperty(context,"emxMBOM.MBOM.EBOMAttributesToCopy");
				StringTokenizer token = new StringTokenizer(smbomAttribute, "|");
				while (token.hasMoreTokens()) {
					String tempStr = token.nextToken();
					map.put(PropertyUtil.getSchemaProperty(context,tempStr), (String) mapTemp.get(PropertyUtil.getSchemaProperty(context,tempStr)));
				}

				map.put(MBOMConstants.ATTRIBUTE_SEQUENCE,(sequence + ""));
				String mCOIn;
				if (releaseFlag == false)
				{
				   mCOIn = mCOObj.getInfo(context,SELECT_NAME);
				}
				else
				{
				   mCOIn = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_MCO_IN);
				}
				map.put(MBOMConstants.ATTRIBUTE_MCO_IN, mCOIn);


				//EndDate of WIP MBOM is Today 
				String currentDate     = new MBOMUtil().getTodayJavaDateToEmatrixDate(context);
				map.put(MBOMConstants.ATTRIBUTE_END_DATE, currentDate);

				String effectivityDate;
				if (releaseFlag == false)
				{
				  effectivityDate = mCOObj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);
				}
				else
				{
				  effectivityDate = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_START_DATE);
				}
				map.put(MBOMConstants.ATTRIBUTE_START_DATE, effectivityDate);
				map.put(MBOMConstants.ATTRIBUTE_PLANT_ID, plantID);                                               

				String substituteValue = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE);
				if (substituteValue != null && !substituteValue.equals("null") && !substituteValue.equals(""))
					map.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, substituteValue);

				if (originalPartRevision != null && !originalPartRevision.equals("null") && !originalPartRevision.equals(""))
					map.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, originalPartRevision);
                
                //Set the WIP MBOM flag
				map.put(MBOMConstants.ATTRIBUTE_IS_WIPMBOM, "Yes");
				
				objDomainRel1 = addNewSeqMBOMRev(context, parentPartMasterId, childPartMasterId,  mCOLongId, map);
				EffectivityFramework effFmkObj = new EffectivityFramework();
				// Adds the new relationship to the MCO's proposed effectivity expression. Its
				// toString() is used as the relationship id.
				effFmkObj.updateRelProposedExpression(context, objDomainRel1.toString(), mCOLongId, "add");
			}

        }
        catch(FrameworkException fe)
        {
        fe.printStackTrace();
        throw fe;
        }
        catch(Exception e)
        {         
            e.printStackTrace();
            throw e;
        }
    }

   
   
   /**
    * Disconnects the part revision relationship that belongs to the given MCO,
    * together with all relationships of a higher sequence.
    *
    * @param context the current context.
    * @param mCOName the m c o name.
    * @param partID the part ID.
    * @param wipWhereClause the wip where clause.
    *
    * @throws Exception the exception.
    */
   public void deleteMCOPartRev(Context context, String mCOName,String partID, String wipWhereClause) throws Exception {

       // Declare integers
       int sequence         = 0;
       int mCOSequence      = 0;
       
       boolean afterMCOPartRevOnSameSeq = false;
               
       DomainObject partMaster = null;
       
       try
       {

           partMaster= DomainObject.newInstance(context);
           partMaster.setId(partID);
           // Get PartMaster Rev
           MapList mPRParts = getPMRelatedParts(context, partMaster, MBOMConstants.RELATIONSHIP_PART_REVISION, wipWhereClause);
           if (mPRParts != null && mPRParts.size() > 0)
           {
               // Sort mPRParts based on sequence
               mPRParts.sort((String)MBOMConstants.SELECT_SEQUENCE, "ascending", "integer");
               int items = mPRParts.size();
               for(int i = 0; i < items; i++)
               {
                   Map map = (Map)mPRParts.get(i);
                   // get the "MCO In" from the PartMaster
                   String mCOTemp = (String)map.get(MBOMConstants.SELECT_MCO_IN);
                   // A missing or non-numeric sequence throws NumberFormatException.
                   sequence = Integer.parseInt((String) map.get(MBOMConstants.SELECT_SEQUENCE));
                   
                   // MCO names are compared ignoring case.
                   if(mCOTemp.equalsIgnoreCase(mCOName))
                   {
                       mCOSequence = sequence;
                       // delink the part rev with part master
                       String mbomRevID = (String) map.get("id[connection]");
                       DomainRelationship.disconnect(context, mbomRevID);
                       // After a match, later rows are disconnected only if their sequence is
                       // strictly higher than the last matched one. Another MCO's row at the same
                       // sequence stays. Example: rows 1, 2 (this MCO), 2 (another MCO), 3 lose
                       // the first 2 and the 3.
                       afterMCOPartRevOnSameSeq = true;
                   }
                   else if (afterMCOPartRevOnSameSeq == true && mCOSequence <sequence)
                   {
                       String mbomRevID = (String) map.get("id[connection]");
                       DomainRelationship.disconnect(context, mbomRevID);
                   }
               }
           }

       }catch(FrameworkException fe)
       {
       	throw fe;
       }
       catch(Exception e)
       {
           throw e;
       }

   }

   
   /**
    * This method use to delete unreleased MBOM from WIP MBOM or delete from MBOM Policy controlled state.
    * If the sequence of MBOM of its PartRev is greater than 1,
    * it needs to get the another MBOM revision, modify
    * its attribute "Mco Out" to empty and reset its end date to the infinity date.

    * @param context the current context.
    * @param sourceID the relationship id.
    *
    * @throws Exception the exception.
    */
   public void removeUnreleasedMBOMPart(Context context, String sourceID) throws Exception {
       
       // Declare integers
       int sequence  = 0;
       String plantID = "";

       try
       {
         
           
           // A missing or non-numeric sequence throws NumberFormatException before anything
           // changes.
           sequence = Integer.parseInt(DomainRelationship.getAttributeValue(context, sourceID, MBOMConstants.ATTRIBUTE_SEQUENCE));
           plantID = DomainRelationship.getAttributeValue(context, sourceID, MBOMConstants.ATTRIBUTE_PLANT_ID);
           
           // A sequence of 1 has no earlier revision to reopen; only the relationship is removed.
           if (sequence > 1) {
        	   
        	   Map seqMBOMRev = getMBOMRevBySeq(context,sourceID,false, plantID);
        	   if (seqMBOMRev != null)
        	   {
                   String mbomRevId = (String) seqMBOMRev.get("id[connection]");
                   if (mbomRevId != null && mbomRevId.length() > 0)
                   {
                	   // Clearing MCO Out and restoring the infinity end date makes the other
                	   // revision open-ended again.
                	   DomainRelationship.setAttributeValue(context, mbomRevId, MBOMConstants.ATTRIBUTE_MCO_OUT, "");
				       //Reset the End date to the infinity date.
				       DomainRelationship.setAttributeValue(context, mbomRevId, MBOMConstants.ATTRIBUTE_END_DATE, getMCOInfinityDate());
                   }
        	   }
           }
           
           // Remove the given relationship
           DomainRelationship.disconnect(context, sourceID);
           
       }catch(FrameworkException fe)
       {
       	throw fe;
       }
       catch(Exception e)
       {
           throw e;
       }

   }
  
}
