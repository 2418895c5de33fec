package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>PartMaster</code> class handles part masters and the
 * manufacturing responsibilities of their parts.
 *
 */
public class PartMaster extends DomainObject implements IPartMaster
{
    public static final String TYPE_PLANT = PropertyUtil.getSchemaProperty("type_Plant");
    public static final String TYPE_CHANGE = PropertyUtil.getSchemaProperty("type_Change"); 
    
    /*
     * Method returns the PLant Name based on the Id passed to it
     * 
     */
    public String getPlantName(Context context, String plantID) throws Exception
    {
        String portioffEngineeringId = null;
        try {
        final StringList busStructureSelects = new StringList(DomainConstants.SELECT_ID);
        busStructureSelects.add(DomainConstants.SELECT_NAME);
        busStructureSelects.add(MBOMConstants.SELECT_PLANT_ID);
        // All plants are fetched and compared in memory by their plant ID attribute. The first
        // match wins.
        MapList result = DomainObject.findObjects(context, MBOMConstants.TYPE_PLANT, "*", "", busStructureSelects);
        for (Iterator itr = result.iterator(); itr.hasNext();) {
            Map  structure = (Map) itr.next();
            Object plantIdValue = structure.get(MBOMConstants.SELECT_PLANT_ID);
            if (plantID != null && plantID.equals(plantIdValue)) {
                portioffEngineeringId = (String) structure.get(DomainConstants.SELECT_NAME);
                break;
            }
        }
         }catch(Exception e){
            // No plant name when the plant cannot be found
            portioffEngineeringId = null;
         }
		
		// Null when plantID is null, when no plant matches, or when the lookup throws.
		return portioffEngineeringId;
    }
    
    /*
     * Method removes the Manufacturing Responsibilities to the Part and Mark-Up  
     */
    
    public HashMap removeManufacturingResponsibility(Context  context,
                                             String           partObjId,
                                             String[]         PlantConnectionIds ) throws Exception {
        // Removes the responsibilities in PlantConnectionIds from the part, and returns a map with
        // "message" and "action".
        boolean isContextPushed = false;
        HashMap hashMap = new HashMap();
        String action = null;
        String plantIdsArray = "";
		String languageStr   = context.getSession().getLanguage();        
         // Only the first language tag is used for the message locale. For example, "en,fr"
         // becomes "en".
         if (languageStr.contains(","))
         languageStr = languageStr.substring(0,languageStr.indexOf(","));         
		try{
        	
		    // One transaction covers every connection id. Any exception aborts it, so a bad id
		    // later in the array also undoes removals already done for earlier ids.
		    ContextUtil.startTransaction(context, true);
		    DomainObject tempDomIsBOject = DomainObject.newInstance(context);//For plantId 
		    DomainObject tempPartBOject = DomainObject.newInstance(context);//For the part
        	DomainRelationship domRelForPart = null;
        	DomainRelationship domRelForChange = null;       		        	
			String assyId = null;
			String mfgReponseTypeTo = null;
			DomainRelationship realForMarkup = null;
			DomainRelationship realForPlantAsso = null;
			DomainRelationship relForAssociatedPlants = null;
			
				int length = PlantConnectionIds.length;
		    	Map MRPlantMap = null;
		    	String plantId = null;
		    	String strRelId = null;
		    	String strName = null;
		    	String message = null;
		    	String MRStatus = "";
		    	String DocIn = "";
		    	String Sequence = "";
		    	String actionToBeTaken = ""; //This is the variable which holds the action which is selected
		    	StringBuffer mBuffer = new StringBuffer();
		    	MCO mco = new MCO();
		        StringList busSelects= new StringList(); 
		        StringList relSelects= new StringList();            
		        MapList objectList = new MapList();
		        MapList relitionShipList = null;
		        MapList MRConnectionList  = new MapList();
		        Map changeMap = null;
		        Map plnatMap = null;
		        MapList relPlantList = null;
		        MapList relPlantAssociationList = null;
		        MapList plantAssociationList = new MapList();
		        String mrEcoSubState = "false";
				for(int currConnID=0;currConnID<length;currConnID++){
					StringBuffer mBufferPlant = new StringBuffer();
					// Part 1 of each entry is used as the plant id and part 0 as the relationship
					// id.
					plantId = mco.getHalf(PlantConnectionIds[currConnID],1);
					String plantRelationShipId =  mco.getHalf(PlantConnectionIds[currConnID],0);
		          
					tempDomIsBOject.setId(plantId);				
					tempPartBOject.setId(partObjId);	
					String pendingStatus = "Pending";
					String EnableEco = context.getCustomData("BOM_GO_TO_PRODUCTION");
					String propValue = "emxPlanningMBOM.Error.deleteMRPlant.ChoosePlant";

		            String errorMSG = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", new Locale(languageStr), propValue);
					// An empty plant id, or an object that is not a Plant, raises the ChoosePlant
					// message and aborts the whole call.
					if ( plantId == null || "".equals(plantId)) {
						FrameworkException fe = new FrameworkException(errorMSG);
						throw fe;
					}
		                                       
		        	String tempPlantType = tempDomIsBOject.getInfo(context, DomainConstants.SELECT_TYPE);					
		            if (!MBOMConstants.TYPE_PLANT.equals(tempPlantType)){		                             
		                  FrameworkException fe = new FrameworkException(errorMSG);
						  throw fe;
		            }				  
					  
				  DocIn = DomainRelationship.getAttributeValue(context, plantRelationShipId, MBOMConstants.ATTRIBUTE_DOC_IN);
				  MRStatus = DomainRelationship.getAttributeValue(context, plantRelationShipId, DomainConstants.ATTRIBUTE_STATUS);
				  actionToBeTaken = DomainRelationship.getAttributeValue(context, plantRelationShipId, MBOMConstants.ATTRIBUTE_ACTION_TAKEN);
				  Sequence = DomainRelationship.getAttributeValue(context, plantRelationShipId, MBOMConstants.ATTRIBUTE_SEQUENCE);
				  
				 boolean isWarningMessageShown = false;
				// Only a Pending responsibility that has a Doc In is removed. Any other connection
				// adds the CheckRelationship warning and is left in place.
				if((pendingStatus.equalsIgnoreCase(MRStatus)  && UIUtil.isNotNullAndNotEmpty(DocIn )) ){
                   mBufferPlant.append("name=='"+ DocIn +"'");                                    
                   busSelects.add(DomainConstants.SELECT_ID);
                   busSelects.add(DomainConstants.SELECT_NAME);
                   relSelects.add("id[connection]");
                   relSelects.add(MBOMConstants.SELECT_ACTION_TAKEN);
                   relSelects.add(MBOMConstants.SELECT_STATUS);
                   MapList RelationShipChangeList = tempPartBOject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,TYPE_CHANGE, busSelects, relSelects, true, false,(short)1, mBufferPlant.toString(), "");
      			  if(RelationShipChangeList.size() > 0){
      				   changeMap = (Map) RelationShipChangeList.get(0);
					   strRelId = (String) changeMap.get("id[connection]");
					   strName = (String) changeMap.get(DomainConstants.SELECT_NAME);
                   // When Action Taken is set, another Pending responsibility whose Action Taken
                   // names this plant blocks the removal and produces a warning instead.
                   if (!"".equals(actionToBeTaken)) {//Case when an action is set on the connection
									   
                	  String plantName = tempDomIsBOject.getInfo(context, DomainConstants.SELECT_NAME);
                	  mBuffer = new StringBuffer();
					  mBuffer.append(MBOMConstants.SELECT_ACTION_TAKEN +"=='"+plantName+"'");    
					  relPlantList = new MapList();							
					   relPlantList = tempPartBOject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,TYPE_PLANT,busSelects,relSelects,true,false,(short)1,"",mBuffer.toString(),0);	
                    if(relPlantList.size() > 0){
	                   for(int plantcount = 0; plantcount<relPlantList.size();plantcount++){
                            plnatMap = (Map) relPlantList.get(plantcount);
                            String strRelIdPlant = (String) plnatMap.get(DomainConstants.SELECT_NAME);
                            String strRelIdPlantStatus = (String) plnatMap.get(MBOMConstants.SELECT_STATUS);
		               if(((String) plnatMap.get(MBOMConstants.SELECT_ACTION_TAKEN)).equals(plantName) && ( strRelIdPlantStatus.equalsIgnoreCase("Pending") )){
		            	   // Warnings for several connections are joined with "; ".
		            	   String messagePrefix = (message == null ? "" : message + "; ");
		            	   String ina[] = new String[8];
	                     	ina[0] = "emxMBOM.RemoveMR.Warningmessage";
	                     	ina[1] = "2";
	                     	ina[2] = "Location";
	                     	ina[3] = strRelIdPlant;
	                     	ina[4] = "ActionTaken";
	                     	ina[5] = strRelIdPlant;
	                     	ina[6] = "";
	                     	ina[7] = "emxMBOMStringResource";
		            	   
							message =  messagePrefix + (String) JPO.invoke(context,
						                "emxMailUtil",
						                new String[] {},
						                "getMessage",
						                ina,
						                String.class);
							isWarningMessageShown = true;
		                     break;
			               }
                    	  }   
                    	}
                        else{
                        	// When no plant blocks the removal, Action Taken values that hold this
                        	// plant's id are cleared on the part's responsibilities.
                        	String plantID = tempDomIsBOject.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
                      	  	mBuffer = new StringBuffer();
                      	  	mBuffer.append(MBOMConstants.SELECT_ACTION_TAKEN +"=='"+plantID+"'"); 
                      	  	relPlantAssociationList =  tempPartBOject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,TYPE_PLANT,busSelects,relSelects,true,false,(short)1,"",mBuffer.toString());
                      	  	if(relPlantAssociationList.size() > 0){
                      	  		for(int checkCount = 0; checkCount<relPlantAssociationList.size();checkCount++){
                      	  			String strRelIdAssociation = (String) ((Map) relPlantAssociationList.get(checkCount)).get("id[connection]");
                      	  			DomainRelationship.setAttributeValue(context, strRelIdAssociation, MBOMConstants.ATTRIBUTE_ACTION_TAKEN, "");
                      	  		}
                      	  }
                      }
                    }
                 }
				 if(!isWarningMessageShown){
					 String partMasterIdIdS = tempDomIsBOject.getInfo(context, DomainConstants.SELECT_ID);
					  relSelects.add(MBOMConstants.SELECT_DOC_IN);
					  relSelects.add("tomid["+MBOMConstants.RELATIONSHIP_MCOIN+"].from.id");
					  relSelects.add("tomid["+MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS+"].from.id");
        				 // Restricts the lookup to responsibility connections from this plant.
        				 String whereExpPart = "id == "+partMasterIdIdS;
        				 objectList = tempPartBOject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
        						 TYPE_PLANT,busSelects,relSelects,true,false,(short)1,whereExpPart,null,0,null,null,null);
        				 String associatedPlantsId = null;
        				 int relPlantCnt=objectList.size();
        				if(relPlantCnt>0) {
        				  associatedPlantsId=(String)((Map)objectList.get(0)).get("tomid["+MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS+"].from.id");					   
                            
        				}  					   
					   removeMR(context, partObjId,partMasterIdIdS,strName);
					   // Sub-assemblies are cleaned up only when the BOM_GO_TO_PRODUCTION custom
					   // data is not TRUE.
					   if(!"TRUE".equalsIgnoreCase(EnableEco))
						removeMRFromSubAssembly( context, partMasterIdIdS, tempPartBOject, strRelId,strName);
					   // With at most one connection to this plant, the Current responsibility
					   // from the previous revision is re-created on this part. Its attributes,
					   // MCO IN and Associated Plants link are copied with it.
					   if(relPlantCnt <= 1){
						   BusinessObject bObj = tempPartBOject.getPreviousRevision(context);
						   String revObjId = "";
						   if(bObj != null){
							   revObjId = bObj.getObjectId();
							 }
    				   	 	if(UIUtil.isNotNullAndNotEmpty(revObjId)){
    				   	 				DomainObject busRevObj = newInstance(context);			  	  		
											busRevObj.setId(revObjId);
   				                        relitionShipList = new MapList();	
    				   	 				relitionShipList = busRevObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,TYPE_PLANT,busSelects,relSelects,true,false,(short)1,whereExpPart,MBOMConstants.SELECT_STATUS+" == "+"const Current",0,null,null,null);
    				   	 		 			   if(relitionShipList.size() > 0){
							  							   				   	 				  
    				   		   			    String orginalDocIn = "";
    				   		   				Map prevRevDetailsMap = (Map)relitionShipList.get(0);
    				   	 					String ccid = (String)prevRevDetailsMap.get("id[connection]");
												DomainRelationship domPlantRel = new DomainRelationship(ccid);
    				   		   		   		orginalDocIn =(String)prevRevDetailsMap.get(MBOMConstants.SELECT_DOC_IN);
    				   		   				String currentPartVaults = busRevObj.getInfo(context, "vault");
    				   		   				String docInObjId = orginalDocIn;
    				   		   				Map mcoInObjMap = null;
												Map mapAttrMap = null; 
    				   		   		   		if(UIUtil.isNotNullAndNotEmpty(orginalDocIn)){
    				   		   		   		  // When the old connection had a Doc In, the object
    				   		   		   		  // for the new connection is looked up by strName in
    				   		   		   		  // the previous revision's vault.
    				   		   		   		  docInObjId = getECOIdByName(context, strName,currentPartVaults);
    				   		   		  		}
    				   		   				com.calnera.apps.mbom.PartMaster pMaster = new com.calnera.apps.mbom.PartMaster();
												mapAttrMap = domPlantRel.getAttributeMap(context, false);
												DomainRelationship domRelPart = pMaster.addMR(context,partMasterIdIdS,tempPartBOject.getId(context),docInObjId,mapAttrMap);
    				   		   				    String MCOIdForDomRelPart = prevRevDetailsMap.get("tomid["+MBOMConstants.RELATIONSHIP_MCOIN+"].from.id")!=null?(String)prevRevDetailsMap.get("tomid["+MBOMConstants.RELATIONSHIP_MCOIN+"].from.id"):"";
    				                            if(UIUtil.isNotNullAndNotEmpty(MCOIdForDomRelPart)){
    				                            		 MBOMGenerationUtil.connectMCOToMRAsMCOIN(context, MCOIdForDomRelPart,domRelPart.getName(), null);
    				                            }
												if(UIUtil.isNotNullAndNotEmpty(associatedPlantsId)){
    				                                // Associated Plants is connected to the new
    				                                // relationship itself (torel), not to an object.
    				                                MqlUtil.mqlCommand(context,
    				                                       "add connection $1 from $2 torel $3",
    				                                       true,
    				                                       new String[]{
    				                                    		   							MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS,
    				                                    		   							associatedPlantsId,
    				                                    		   							domRelPart.toString().trim()
    				                                        						});
    				                            }     				                           				                                
    				   	 		 				
    				   	 		 			   		}
    				   	 	    			 }  
    				   	 	}
					   action = "refresh"; 
					   }
					   }
					            else{
					            	String  warningMessage = EnoviaResourceBundle.getProperty(context,"emxMBOMStringResource", context.getLocale(),"emxMBOM.RemoveParts.CheckRelationship");
					                message = (message==null?"":message+"; ");
					                message = message+warningMessage;
					            }
					 }
			                        
						ContextUtil.commitTransaction(context); 
						// The result always holds both keys. action is "refresh" once any removal
						// ran and null otherwise.
						if(message != null){
				        	hashMap.put("message", message);

			    			hashMap.put("action", action);
    			  	     }
    			  	     else{
    			  	    	 hashMap.put("message", null);

			    			hashMap.put("action", action);
    			  	     }

            }catch(FrameworkException e){
	            e.printStackTrace();
	            ContextUtil.abortTransaction(context);
	            // isContextPushed is never set to true here, so every caught exception is rethrown
	            // after the abort.
	            if( !isContextPushed ){
	                throw e;
	            }
	        }

	        catch(Exception e){
	            e.printStackTrace();
	            ContextUtil.abortTransaction(context);
	            if( !isContextPushed ){
	                throw e;
	            }
	        }
		return hashMap;

   }
  
	/**
	 * Removes a sequence relationship, carrying its MCO IN over as MCO Out where matching sequence
	 * rows exist.
	 */
	public void deletePartRevSeq(Context context, String strRelID,String additionSequence, String newSequenceValue) throws Exception 
	{
		String firstConnectionId = "";
		String mcoInToCopy = "";
		// The revision-number list supplies the connection and the MCO IN to carry over. The
		// sequence-value list supplies the connections that receive that MCO IN as MCO Out.
		MapList sequenceRevNumberList= getPartRevBySeq(context,strRelID,true,additionSequence);
		MapList sequenceValueList= getPartRevBySeq(context,strRelID,false,additionSequence); 
	    // With both lists empty, the relationship is disconnected directly. When only the
	    // revision-number list has entries, nothing is disconnected.
	    if(sequenceRevNumberList.size() <= 0 && sequenceValueList.size() <= 0 )
	    {
	    	DomainRelationship.disconnect(context, strRelID);
	    }
	    else
	    {	
	    	// Only the last row survives this loop, so firstConnectionId and mcoInToCopy come from
	    	// the final entry.
	    	Iterator itrRevNumber = sequenceRevNumberList.iterator();
	    	while(itrRevNumber.hasNext())
	    	{
	    		Map tempMap = (Map) itrRevNumber.next();
	    		firstConnectionId = (String) tempMap.get("id[connection]");
	    		mcoInToCopy =  (String) tempMap.get(MBOMConstants.SELECT_MCO_IN);
	    	}  	

	    	Iterator itrSequenceValue = sequenceValueList.iterator();
			while(itrSequenceValue.hasNext())
			{
    	  		Map tempMap = (Map) itrSequenceValue.next();
    	  		String strRelId = (String) tempMap.get("id[connection]");
    	  		
    	  		
    	  		DomainRelationship domRel = new DomainRelationship(strRelId);
    	  		
					domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, mcoInToCopy);
    	  		//Deleting the given relationship
		        DomainRelationship.disconnect(context, strRelID);
		        
		        // The carried-over connection gets newSequenceValue only when an MCO IN was found.
		        if(!mcoInToCopy.equals("") && mcoInToCopy!= null)
		        {
		        	DomainRelationship domRelPart = new DomainRelationship(firstConnectionId);
		        	domRelPart.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, newSequenceValue);
		        }
	        }
	    }	
	}

	public void deleteMBOMRevSeq(Context context, String strRelID,String additionSequence, String newSequenceValue) throws Exception 
	{
		String firstConnectionId = "";
		String mcoInToCopy = "";
		Map sequenceRevNumberList= getMBOMRevBySeq(context,strRelID,true,additionSequence);
		Map sequenceValueList= getMBOMRevBySeq(context,strRelID,false,additionSequence); 
	    // A null result means no match. When both are null, the relationship is disconnected
	    // directly.
	    if(sequenceRevNumberList == null && sequenceValueList == null )
	    {
	    	DomainRelationship.disconnect(context, strRelID);
	    }
	    else
	    {	
	    	// Same carry-over as deletePartRevSeq, but each lookup yields at most one row.
	    	if(sequenceRevNumberList != null )
	    	{
	    			firstConnectionId = (String) sequenceRevNumberList.get("id[connection]");
	    			mcoInToCopy =  (String) sequenceRevNumberList.get(MBOMConstants.SELECT_MCO_IN);
	    	}  	

	    	if(sequenceValueList != null )
	    	{
    	  		String strRelId = (String) sequenceValueList.get("id[connection]");
    	  		
    	  		
    	  		DomainRelationship domRel = new DomainRelationship(strRelId);
    	  		
					domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, mcoInToCopy);
    	  		//Deleting the given relationship
		        DomainRelationship.disconnect(context, strRelID);
		        
		        if(!mcoInToCopy.equals("") && mcoInToCopy!= null)
		        {
		        	DomainRelationship domRelPart = new DomainRelationship(firstConnectionId);
		        	domRelPart.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, newSequenceValue);
		        }
	    	}
	    }	
	}

	/*
	 * Removes the manufacturing responsibility from the sub assemblies
	 * that have end item override enabled.
	 */

	private void removeMRFromSubAssembly(Context context,
			                                  String           partId,
			                                  DomainObject     tempBObject,
			                                  String           DomRelId,
			                                  String           command) throws Exception{
		String objectIdForBoolean ="";
		MapList subdomainList = new MapList();
		StringList partObjSelects = new StringList(DomainConstants.SELECT_ID); 
		partObjSelects.add("from["+DomainConstants.RELATIONSHIP_EBOM+"|to.attribute["+MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED+"]==Yes]");
 	   // Descends only when the part has at least one EBOM child with End Item Override Enabled
 	   // set to Yes. The print returns the string True in that case.
 	   if(MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[]{tempBObject.getInfo(context,DomainConstants.SELECT_ID),"from["+"EBOM"+"|to.attribute["+MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED+"]==\"Yes\"]"}).equals("True"))
	  {
		 
		   subdomainList = tempBObject.getRelatedObjects(context,
                                                   DomainConstants.RELATIONSHIP_EBOM,
                                                   DomainConstants.TYPE_PART,
                                                   partObjSelects,
                                                   null,
                                                   false,
                                                   true,
                                                   (short) 1,
                                                   "attribute["+MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED+"] == Yes",
                                                   "");
		   
		   
		   removeMRFromSubAssembly(context, subdomainList,  partId,  DomRelId,command,partObjSelects);
	  }
		
		  
		
	}


private String getPartForPartMaster(Context context, DomainObject bObj ) throws Exception{
            String  pID = "";
            String ID = bObj.getInfo(context,  "from["+MBOMConstants.RELATIONSHIP_PART_REVISION +"].to.id");
		    // Follows Part Revision to its target and returns the id of that object's last
		    // revision.
		    return MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[]{ID,"last.id"});
                            
}


//Calls removeMR on each part of the EBOM structure for the given plant


public void removeMRFromSubAssembly( Context context,  MapList subdomainList,String partId, 
			                              String DomRelId, String command,StringList partObjSelects)
			throws Exception
{
		DomainRelationship domRelForPart = null;
        DomainObject tempPartBOject = null;
       String  strRelId = "";
       DomainObject tempBOForSubAsslBo = null;
       MapList subdomainListTemp = new MapList();
        Map subdoMap = null;
        // removeMR runs on each child before that child's own children are visited. Every call
        // passes the same plant id and change name received from the top level.
        for (Iterator iter = subdomainList.iterator(); iter.hasNext();) {
        	    subdoMap = (Map) iter.next();
        	    String subPartId = (String) subdoMap.get(DomainConstants.SELECT_ID);
        	    removeMR(context,subPartId,partId,command);   
                    // A deeper level is fetched only when the map holds the from[EBOM] key. Each
                    // level again keeps only children with End Item Override Enabled set to Yes.
                    if(subdoMap.containsKey("from["+DomainConstants.RELATIONSHIP_EBOM+"]")){
                        tempBOForSubAsslBo = new DomainObject(subPartId);
                        subdomainListTemp = tempBOForSubAsslBo.getRelatedObjects(context,
                                DomainConstants.RELATIONSHIP_EBOM,
                                DomainConstants.TYPE_PART,
                                partObjSelects,
                                null,
                                false,
                                true,
                                (short) 1,
                                "attribute["+MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED+"] == Yes",
                                "",0);
                                removeMRFromSubAssembly(context, subdomainListTemp, partId,
                                                        DomRelId,
						        command,partObjSelects) ;
        }
        }
			 
	}

	/*
	 * Removes the pending manufacturing responsibility of the given plant from the part,
	 * its substitute and alternate parts and their part masters.
	 */
	private void removeMR(Context context,
	        String partId, String plantId,String command ) throws Exception ,FrameworkException{
	    // Collects the part, its substitutes, its alternates and their part masters, then removes
	    // this plant's responsibility from each.
	    Map idList = null;


	    DomainObject tempPartBO = new DomainObject(partId);
	    String plantObjectID = null;


	    MapList relPlantList=null;

	    HashMap programMap = new HashMap();
	    programMap.put("objectId",partId);

	    // Get substitute/alternate parts of the selected part.
	    MapList partList = new MapList();
	    partList = (MapList) JPO.invoke(context, "emxPart",null, "getSubstitutePart",
	            JPO.packArgs(programMap), MapList.class);
	    Map subMap;
	    StringList objectIdList = new StringList();
	    for (Iterator iterator = partList.iterator(); iterator.hasNext();) {
	        subMap = (Map) iterator.next();
	        String objectid = (String) subMap.get(DomainConstants.SELECT_ID);
	        // Each substitute adds its part master first and then itself.
	        objectIdList.add(getPartMaster(context,objectid));
	        objectIdList.add(objectid);
	    }

	    StringList strSelects = new StringList();
		strSelects.add(DomainConstants.SELECT_ID);
	    MapList alternatePartList = new MapList();
	    
	    alternatePartList = tempPartBO.getRelatedObjects(context,
	            DomainConstants.RELATIONSHIP_ALTERNATE,
	            DomainConstants.TYPE_PART,
	            strSelects,
	            null,
	            false,
	            true,
	            (short)1,
	            "", null,0);
	    for (Iterator iterator = alternatePartList.iterator(); iterator.hasNext();) {
	        Map alternateMap = (Map) iterator.next();
	        String objectid = (String) alternateMap.get(DomainConstants.SELECT_ID);
	        objectIdList.add(getPartMaster(context,objectid));
	        objectIdList.add(objectid);
	    }

	    // The part itself is processed last, after every substitute, every alternate and their
	    // part masters.
	    objectIdList.add(partId);
	        for (int count = 0; count < objectIdList.size(); count++) {
        	    String partIdForInput = (String) objectIdList.get(count);
        	    // Pending and Unknown responsibilities from this plant both match. When several
        	    // connections match, their ids come back joined with "|".
        	    String relId = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{partIdForInput,"to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"|from.id == "+plantId+" AND ("+MBOMConstants.SELECT_STATUS+"=="+"Pending"+" || "+MBOMConstants.SELECT_STATUS+"==Unknown)].id","|"});
        	    if(!"".equals(relId) ){
        	        // The disconnect runs with the pushed context, and the context is popped right
        	        // after it.
        	        ContextUtil.pushContext(context);
        	            DomainRelationship.disconnect(context, relId);
        	        ContextUtil.popContext(context);
        	        
        	        // Markups are always checked against partId, the part passed in, not against
        	        // the substitute, alternate or part master of this iteration.
        	        deletePIMK(context,partId,plantId);
        	    }
        	    String relIdWithWh = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{partIdForInput,"to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"|"+MBOMConstants.SELECT_DOC_IN+" == '"+command+"']","|"});	
        	    // The dump prints "False" when no Manufacturing Responsibility connection has this
        	    // Doc In. Only in that case is the Manufacturing Responsibility Change connection
        	    // to the change named by command removed.
        	    if(relIdWithWh.equals("False")){
        	    	relIdWithWh = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{partIdForInput,"to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE+"|from.name == '"+command+"'].id","|"});	
        	    	if(!relIdWithWh.equals("")){
        	    	                ContextUtil.pushContext(context);
        	            		        DomainRelationship.disconnect(context, relIdWithWh);
        	            		    ContextUtil.popContext(context);
        	    	}
        	    }

	}

	}

	
	/**
	 * Deletes Plant Item Markup objects linked to the part through EBOM Markup.
	 */
	private void deletePIMK(Context context, String partId,String plantId) throws Exception {
		DomainRelationship	domRelPart = null;

	    MapList busPIMKList = new MapList();
	    DomainObject partASObj = new DomainObject(partId);
	    StringList plantIdSelect = new StringList();
	    plantIdSelect.add(DomainConstants.SELECT_ID);
	    
	    busPIMKList = partASObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_EBOM_MARKUP, 
	    			MBOMConstants.TYPE_PLANT_ITEM_MARKUP,plantIdSelect, new StringList(), false, true, (short) 1, null, null,0);
	    
	    if(busPIMKList.size()>0){
	    	String partMasterId = getPartMaster(context,partId);
    		DomainObject bObjForPartMaster = new DomainObject(partMasterId);
    		MapList relForActAsPlant = bObjForPartMaster.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT,
    			    null,null,
    			    true,
    			    false,
    			    (short) 1,
    			    "",
    			    MBOMConstants.SELECT_STATUS + " == " + "Pending", 0);
    		for(int i=0; i<busPIMKList.size(); i++){
    				String busPIMKId = (String) ((Map)busPIMKList.get(i)).get(DomainConstants.SELECT_ID);
    				// When the part master has no Pending responsibility left with any plant,
    				// every markup of the part is deleted whatever plant it names.
    				if(relForActAsPlant.size()==0){
    					DomainObject domObj = new DomainObject(busPIMKId);
    					ContextUtil.pushContext(context);
    					    domObj.deleteObject(context);
    					ContextUtil.popContext(context);
    					}
    				else{
    					Element partXMLRoot = checkoutXML(context,busPIMKId);
    					List xmlList = partXMLRoot.getChildren();
    					// Otherwise a markup is deleted only if its XML root has exactly one
    					// child, and that child's plant element carries this plant id. A root
    					// whose single child holds a plant element with id X is deleted for
    					// plantId X. Markups with two or more children are kept.
    					if(xmlList.size()==1){
    						Element plantIdElement = ((Element)((Element)xmlList.get(0)).getChild("plant"));
    				    	String strPlantId = plantIdElement.getAttributeValue("id");						
    						if(null != strPlantId && strPlantId.equals(plantId)){
    							DomainObject domObj = new DomainObject(busPIMKId);
    							ContextUtil.pushContext(context);
    							    domObj.deleteObject(context);
    							ContextUtil.popContext(context);
    						}
    					}
    				}
    			}
	    }
		
	}

/**
 * Returns the root element of the markup's checked-out XML file. Any failure is rethrown to the
 * caller.
 */
public Element checkoutXML(Context context,String busPIMKId) throws Exception {
	
    //Variable Declarations
    SAXBuilder parser = null;
    Element rootElement = null;
    try {
	DomainObject domPimkObject = new DomainObject(busPIMKId);
        //Get the XML format
	    String xmlFormat=PropertyUtil.getSchemaProperty(context, "format_XML");
    	
		String busName = domPimkObject.getInfo(context,DomainConstants.SELECT_NAME);
	    
        //Check out the file into the workspace of the context session
	    String name =  context.createWorkspace();
	    File tempDir =  new File(name);
	    domPimkObject.checkoutFile(context,false,xmlFormat,busName+".xml",tempDir.toString());
	    name = busName+".xml";
	    File xmlLocalFile = new File(tempDir,name);
        
	    // Parsing the root element
		parser = new SAXBuilder();
		// The parser rejects any DOCTYPE declaration and resolves no external general or parameter
		// entities, so the checked-out file cannot pull in outside content.
		parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		com.calnera.jdom.Document domDoc = parser.build(xmlLocalFile);
		rootElement = domDoc.getRootElement();
    }
    catch( Exception e ) {
        throw e;
    }
    return rootElement;
}
}
