package com.calnera.apps.mbom;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster {

	/**
	 * Connects the part master of sPartId to the assembly, fills the new connection's attributes,
	 * flags the old connection as substituted and effects it out. Exceptions are printed and not
	 * rethrown.
	 */
	public void switchReleasedMBOM(Context context,String sPartId,
			String sPlantId,String sMBOMId,String sAssemblyId,String sOrignalId,
			String sNewAssemblyRevision, HashMap substituteMap,
			String currentContextObj, Map pSourceAttribute) throws Exception
	{
		String strDefaultEffectivityDate = FrameworkProperties.getProperty(
				context, "emxMBOM.MCO.DefaultEffectivityDate");

		try {

			// Get the changed attributes from map.
			String strSubstituteForValue = (String) pSourceAttribute.get(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
			
			String strMCO = (String) substituteMap.get(MBOMConstants.ATTRIBUTE_MCO_IN);

			// Get the MCO object
			
			MCO mcoObj = new MCO();
			String strMCOObjId = mcoObj.getMCOObjId(context, strMCO);
			
			// Without a matching MCO, Start Date keeps whatever substituteMap already held.
			if(strMCOObjId != null && strMCOObjId.length() > 0 ) {
				mcoObj.setId(strMCOObjId);
				//Start Date of the MCO
				String strMCOstartDate = mcoObj.getInfo(context, MBOMConstants.SELECT_START_DATE);
				substituteMap.put(MBOMConstants.ATTRIBUTE_START_DATE, strMCOstartDate);
			}
		
			// Create Relationship
			DomainObject doEbom = DomainObject.newInstance(context);
			DomainObject doePartMaster = DomainObject.newInstance(context);
			doEbom.setId(sAssemblyId);

			// Get the partMaster id for the part which is substituted
			String strPartMaster = getPartMaster(context, sPartId);
			doePartMaster.setId(strPartMaster);

			DomainRelationship mbomRelID = DomainRelationship.connect(context,
					doePartMaster, MBOMConstants.RELATIONSHIP_MBOM, doEbom);

			//Connect the MCO
			connectMCO(context, mcoObj, strPartMaster);
			
			// Update Changed Attributes On newly created MBOM
			//     Original Part Revision
			// 		PlantId
			
			
			String strOriginalPartRev = DomainRelationship.getAttributeValue(context, sMBOMId, MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
			String strmcoOut = DomainRelationship.getAttributeValue(context, sMBOMId, MBOMConstants.ATTRIBUTE_MCO_OUT);
			
			substituteMap.put(MBOMConstants.ATTRIBUTE_END_DATE, strDefaultEffectivityDate);
			substituteMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, sPlantId);
			substituteMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, strSubstituteForValue);
			substituteMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
			
			if (sOrignalId.equals(sNewAssemblyRevision)) {
				String strCurrentSequence = DomainRelationship.getAttributeValue(context, sMBOMId, MBOMConstants.ATTRIBUTE_SEQUENCE);
				// Same revision: the new connection takes the old sequence plus one, so 5 becomes
				// 6. parseInt throws on an empty sequence, and that lands in the catch below.
				int iNewSameSequence = Integer.parseInt(strCurrentSequence) + 1 ; 
				setSequence(context, sPartId, sPlantId, iNewSameSequence, sNewAssemblyRevision, "GE");
				substituteMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, "" + iNewSameSequence);
				substituteMap.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, strOriginalPartRev);
				substituteMap.put(MBOMConstants.ATTRIBUTE_MCO_OUT, strmcoOut);
				
				// Copy attributes are written second, so any key present in both maps ends with
				// the EBOM copy value.
				mbomRelID.setAttributeValues(context, substituteMap);
				mbomRelID.setAttributeValues(context, getEBOMCopyAttributeMap(context, pSourceAttribute));
			} 
			
			else {
				// Different revision: work out the sequence from the original part revision
				String strMajorRevisionSequence = getSequenceAndArrange(context, strOriginalPartRev, sPartId, sPlantId, sNewAssemblyRevision);
				substituteMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, strMajorRevisionSequence);
				substituteMap.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, strOriginalPartRev);
				mbomRelID.setAttributeValues(context, substituteMap);
				mbomRelID.setAttributeValues(context, getEBOMCopyAttributeMap(context, pSourceAttribute));
			}
			// Set last so no status carried in the maps above can override it.
			mbomRelID.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MBOM_STATUS,MBOMConstants.STATE_MCO_CREATE);
			
			DomainRelationship.setAttributeValue(context, sMBOMId, MBOMConstants.ATTRIBUTE_SUBSTITUTED, "TRUE");
			
			//effectOutExisting Relationship
			effectOutExistingRelationship(context, sMBOMId, strMCOObjId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "1" if an exception occurs before the nominal value is read. Otherwise it returns
	 * the nominal sequence or the one found for the previous part revision.
	 */
	private String getSequenceAndArrange(Context context,
			String strOriginalPartRev, String strPartRelId,String strPlantId,String strNewRev) throws Exception
	{
		int iNom_Seq = 0;
		String strSequence = "1";
		try {

			//1. Get the Nom sequence
			iNom_Seq = MBOMUtil.getSequenceAttrDefValue(context);
			// 2. for the new mbom get the next Sequence number
			int iNextSequence = getNextSequenceNumber(context, strPartRelId,
					strPlantId, strNewRev, strOriginalPartRev);

			strSequence = iNom_Seq + "";

			// Rearranges only when the next sequence does not exceed the nominal one: nominal 1
			// means only a next sequence below 2.
			if(iNextSequence < 2+ (iNom_Seq -1)) {
				//3.get the previous revision number of part which is present in org part rev field
				String strPreviousRevisionPartRev =  getPreviousPartRevision(context, strPartRelId, strOriginalPartRev);
				
				if(strPreviousRevisionPartRev == null || strPreviousRevisionPartRev.length() == 0) {
					strSequence = iNom_Seq + "";
				} else {
					
					  int iSquence = getNextSequenceNumber(context, strPartRelId, strPlantId, strNewRev, strPreviousRevisionPartRev);	
					  
					  strSequence = iSquence+""  ;
					  setSequence(context, strPartRelId, strPlantId, iSquence, strNewRev, "GE");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strSequence;
	}

	
	/**
	 * Returns 2 for zero or one connection, 1 when MCO Out differs, 3 when any connection is
	 * released, 4 when MCO In is the same on all, and 5 when MCO In varies.
	 */
	public int checkSwitchMultipleCond(Context context,ArrayList partConnSelectedList) throws Exception {
		
		int iMBOMState = 0;
		try {
			int iNumConn = partConnSelectedList.size();
			String strMCOOut = "";
			String strMCOin  = "";
			boolean bMCOOutVary = false;
			boolean bMCOInVary = false;
			boolean bMCOinCome = false;
			
			if(iNumConn <=1) {
				return 2;
			}
			
			for (int j = 0; j < iNumConn; j++) {

				String sConnID = (String) partConnSelectedList.get(j);
				String strMCOoutval= DomainRelationship.getAttributeValue(context, sConnID, MBOMConstants.SELECT_MCO_OUT);
				String strMCOInval= DomainRelationship.getAttributeValue(context, sConnID, MBOMConstants.SELECT_MCO_IN);
				strMCOoutval.trim();

				if(j ==0) {
					//store the first relationship
					strMCOOut = strMCOoutval ;
					strMCOin = strMCOInval;
				} else {
					// The loop stops at the first MCO Out mismatch, so later connections are not
					// checked for MCO In or release state, and the result is 1 either way.
					if(!strMCOOut.equalsIgnoreCase(strMCOoutval)) {
						bMCOOutVary = true;
						break;
					}
				}
				if(!strMCOin.equalsIgnoreCase(strMCOInval)){
					bMCOInVary = true;
				}
								
				// Remember whether any of the connections is already released
				if(!bMCOinCome) {
					boolean bMCOReleased = isMBOMReleased(context, sConnID);
					if(bMCOReleased) {
						bMCOinCome = true ;
					}
				}
				
			}
		
			
				if (bMCOOutVary) {
					
					iMBOMState = 1 ;
					
				} else {
					//Checking whether The MCO In or MCO out comes
					if(bMCOinCome) {
						
						iMBOMState = 3 ;
						
					} else if(!bMCOinCome && !bMCOInVary) {
					    //If MCO In does not come and not Varied.
						iMBOMState = 4 ;
					}
					else if(!bMCOinCome && bMCOInVary) {
					    //If MCO In does not come and Varied.
						iMBOMState = 5 ;
						
					}
				}
			   
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other methods, this rethrows after printing.
			throw e;
		}
		
		return iMBOMState;
	}
 
	public ArrayList getALLMBOMConnForSwitchMultiple(Context context,HashMap substutideParameters) throws Exception {
		ArrayList alMBOMId = new ArrayList();
				
		int iMaxSequence = 0  ;
		
		try {
			
			String strSubstituteInfo = (String) substutideParameters.get("SubstituteId");
			StringList strInfos = MBOMUtil.splitString(strSubstituteInfo, "|");
		    String pSourceAttribute = null;
			StringList strParmetersVector = MBOMUtil.splitString((String) strInfos.get(2),
					";");

			String sMBOMId = (String) substutideParameters.get("MBOMId");
			String objectId = (String) substutideParameters.get("AssemblyId");
			
		
			Map mbomRelAttributeMap = DomainRelationship.getAttributeMap(context, sMBOMId);
			String strRelPartsPartRevision = (String) mbomRelAttributeMap.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
			String strRelPartsPlantId = (String) mbomRelAttributeMap.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
			
			String strPartmaster = getPartMaster(context, objectId);
			
			StringBuffer sbTemp = new StringBuffer();
			StringList strSpplitedAttributesList = getUniquenessAttributes(context);
			int iTemp = 0;
			int iSize = strSpplitedAttributesList.size();
			if (strSpplitedAttributesList != null
					&& strSpplitedAttributesList.size() > 0) {
				iSize = strSpplitedAttributesList.size();
			}
			
			Map sourceObjectMap = null;
			String strSubstituted = "";
			
			MapList mlMBOM = new MapList();
			String strMBOMId = "";
			String strSubstitutedfor = "";
			
					
			// Each ";" entry holds ":"-separated uniqueness values in attribute order. Attributes
			// A and B with entry "x:y" give "plant == '...' && attribute[A] == 'x' && attribute[B]
			// == 'y'". A missing value is matched against ''.
			for (int k = 0; k < strParmetersVector.size(); k++) {
				strInfos = MBOMUtil.splitString((String) strParmetersVector
						.get(k), ":");
				sbTemp = new StringBuffer();
				sbTemp.append(MBOMConstants.SELECT_PLANT_ID + "== '" + strRelPartsPlantId + "'");
				for (iTemp = 0; iTemp < iSize; iTemp++) {
					// match each uniqueness attribute against the given value

					sbTemp.append(" && attribute[");
					pSourceAttribute = PropertyUtil.getSchemaProperty(context,(String) strSpplitedAttributesList.get(iTemp));
					sbTemp.append(pSourceAttribute);
					sbTemp.append("] == '");

					if (iTemp < strInfos.size())
						sbTemp.append(((String) strInfos.get(iTemp)).trim());
					else
						sbTemp.append("");

					sbTemp.append("'");
				}
				
				DomainObject  selectdPartMaster = DomainObject.newInstance(context);
				selectdPartMaster.setId(strPartmaster);

				StringList busSelects = new StringList();
				busSelects.add("id");
				StringList relSelects = new StringList();
				relSelects.add("id[connection]");
				relSelects.add(MBOMConstants.SELECT_SUBSTITUTED);
				relSelects.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
				relSelects.add(MBOMConstants.SELECT_SEQUENCE);
				relSelects.add(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);
				relSelects.add(MBOMConstants.SELECT_MCO_IN);
				
				// One level only, following MBOM connections out of the part master and filtered
				// by plant and uniqueness values.
				MapList relBusObjPageList = selectdPartMaster.getRelatedObjects(context,    
		                 MBOMConstants.RELATIONSHIP_MBOM,             //pattern to match relationships
		                 MBOMConstants.TYPE_PART_MASTER,              //pattern to match types
		                 busSelects,					//the eMatrix StringList object that holds the list of select statements for business objects
		                 relSelects,		//the eMatrix StringList object that holds the list of select statements for relationships
		                 false,					//get To relationships
		                 true,                       //get From relationships
		                 (short) 1,                 //the number of levels to expand, 0 equals expand all.
		                 "",                        //where clause to apply to objects, can be empty ""
		                 sbTemp.toString() ); 
				
				strMBOMId = null;
				iMaxSequence = 0  ;
				strSubstituted = null;
				strSubstitutedfor = "";
				
				mlMBOM = new MapList();
				for (int i = 0; i < relBusObjPageList.size(); i++) {
					Map tempMapRelBusId = (Map) relBusObjPageList.get(i);
					
					String strRelPartsPartRev= (String) tempMapRelBusId.get(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);
					// Only rows for the same original part revision, ignoring case, are
					// considered.
					if(strRelPartsPartRev.equalsIgnoreCase(strRelPartsPartRevision)) {
						mlMBOM.add(tempMapRelBusId);
					}
					
				}
				
				sourceObjectMap = null;
				for (int j = 0; j < mlMBOM.size();j++) {
					sourceObjectMap = (Map) mlMBOM.get(j);
					
					int iSequence = Integer.parseInt((String) sourceObjectMap.get(MBOMConstants.SELECT_SEQUENCE));
					
					String strMBOMid = (String) sourceObjectMap.get("id[connection]");
					String strTempmcoInObj = (String) sourceObjectMap.get(MBOMConstants.SELECT_MCO_IN);
					if(strTempmcoInObj == null || strTempmcoInObj.trim().length() ==0) {
						strTempmcoInObj = "";
					}
					
					// keep the connection with the highest sequence that has an MCO In
					if(iSequence>iMaxSequence) {
						if(strTempmcoInObj.length() > 0 ) {
							iMaxSequence = iSequence;
							strMBOMId = strMBOMid;
							strSubstituted = (String) sourceObjectMap.get(MBOMConstants.SELECT_SUBSTITUTED);
							strSubstitutedfor = (String) sourceObjectMap.get(MBOMConstants.SELECT_SUBSTITUTE_FOR);
						}
					}
					
				}
				
				// At most one connection id is added per entry, and only if that connection is not
				// Substituted and has no Substitute For.
				if(strSubstituted != null && strSubstituted.equalsIgnoreCase("FALSE")){
					if(strSubstitutedfor.trim().length() == 0 ){
						alMBOMId.add(strMBOMId);
					}
					
				}
			}
			
		} catch (Exception e) {
		throw e;
		}
		return alMBOMId;

	}
	/**
	 * Runs in a single transaction. SubstituteId holds the substitute connection id first and the
	 * parent id second. Any exception aborts the transaction and is not rethrown.
	 */
	public void switchMultipleToSubstitutePending(Context context,
			HashMap substitutideRedAttributes, ArrayList alTempConnId,int iNumConn) throws Exception {
		MCO mcoId = new MCO();
		try{
			ContextUtil.startTransaction(context, true);
			checkAndcreateMBOMForSubstitute(context, substitutideRedAttributes);
			
			String strSubstituteInfo = (String) substitutideRedAttributes
					.get("SubstituteId");
			StringList strInfos = MBOMUtil.splitString(strSubstituteInfo, "|");

			String strConnParentId =  (String) strInfos.get(1);
		
			String strCurrentConnID = (String) substitutideRedAttributes.get("MBOMId");
			String strConnEUI  		= (String) substitutideRedAttributes.get("MBOMEUI");
			String strMCOValue 		= (String) substitutideRedAttributes.get("MCOIn");
			String strConnDestinationId	= (String) substitutideRedAttributes.get("AssemblyId");
			String strRelPartsPlantId 	= (String) substitutideRedAttributes.get("PlantId");

			Map ebomAttributes = DomainRelationship.getAttributeMap(context, strCurrentConnID);
			String strRelPartsPartRevision  = (String) ebomAttributes.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
			
			String strPartmaster 	= getPartMaster(context, strConnDestinationId);
			
			// attributes of the connection of the selected substitute
			Map substituteAttributes = DomainRelationship.getAttributeMap(context, (String) strInfos.get(0));
			String strSubstitutePending = (String) substituteAttributes.get(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
			
			StringBuffer sbTempPartInfo = new StringBuffer();
			StringList strSpplitedAttributesList = getUniquenessAttributes(context);
			int iSize = 0;
			if (strSpplitedAttributesList != null
					&& strSpplitedAttributesList.size() > 0) {
				iSize = strSpplitedAttributesList.size();
			}

			boolean bSwitchPart = false;
		
			String pSourceAttribute = "";
			
			int iTempMBOM = 0;
			
			// Build the EUI of the substitute and copy its uniqueness attributes
			for(iTempMBOM = 0; iTempMBOM < iSize; iTempMBOM++) {
				
				pSourceAttribute = PropertyUtil.getSchemaProperty(context,(String) strSpplitedAttributesList.get(iTempMBOM));
				if(iTempMBOM >0) {
					sbTempPartInfo.append("~");
				}
				
				sbTempPartInfo.append((String)substituteAttributes.get(pSourceAttribute));
				ebomAttributes.put(pSourceAttribute, (String)substituteAttributes.get(pSourceAttribute));
			}
			
			// Values written onto connections that become substitutes: MCO and dates cleared,
			// status Substituted.
			Map emxSubsituteMap = new HashMap();
			
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_MCO_IN,"");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_MCO_OUT,"");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_START_DATE,"");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_END_DATE,"");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS,"Substituted");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTED,"TRUE");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
			
			
			String strIterator = null;
			String strPartId_Rev = null;
			boolean bMBOMSubsAndMovedUP = false;
			
			// Remove connections that are already substitutes and restore the parts they stood for
			for (int i = 0; i < alTempConnId.size(); i++) {
				 strIterator = (String) alTempConnId.get(i);
				
				strPartId_Rev = DomainRelationship.getAttributeValue(context, strIterator, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
				
				StringBuffer sbSubstituteToWhat = new StringBuffer();
				
				if(strPartId_Rev != null && strPartId_Rev.length() > 0 ){
					
					sbSubstituteToWhat.append(MBOMConstants.SELECT_ORIGINAL_PART_REVISION + " == '" + strRelPartsPartRevision + "'") ;
					sbSubstituteToWhat.append(" && ");
					sbSubstituteToWhat.append(MBOMConstants.SELECT_SUBSTITUTED + " == 'TRUE'");
					
					//Get Substitute to item
					StringList lstSubstitutedPart =  MBOMUtil.splitString(strPartId_Rev, "|");
					
					for(int iSub = 0; iSub<lstSubstitutedPart.size();iSub++) {
						
						StringList vecSubstitutedToPart =  MBOMUtil.splitString((String) lstSubstitutedPart.get(iSub), "~");
						
						MapList SubsToPart =  getMBOMForEUI(context, strConnDestinationId, strRelPartsPlantId, vecSubstitutedToPart, sbSubstituteToWhat.toString(), "All");
						
						
						if(SubsToPart!= null && SubsToPart.size() > 0 ) {
							SubsToPart.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
						} else {
							
							MapList mlEBOM =  getEBOMForEUI(context, getOriginalAssemblyPart(context, strConnDestinationId, strRelPartsPlantId, strRelPartsPartRevision), vecSubstitutedToPart);
							Map mSubPartMap = (Map) mlEBOM.get(0);
							String strSub_TO_Part = (String) mSubPartMap.get("id");
							String strEBOMRawCnId = (String) mSubPartMap.get("id[connection]");
							
							DomainObject objMBOMPartMaster = new DomainObject(strPartmaster);
							DomainObject objEBOMPartMaster = new DomainObject(getPartMaster(context, strSub_TO_Part));
							DomainRelationship drConnectSubPart = DomainRelationship.connect(context,objMBOMPartMaster, MBOMConstants.RELATIONSHIP_MBOM, objEBOMPartMaster);
							
							drConnectSubPart.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, "");
							
							Map eBOMATTR =  setEUIAttrInMap(context, new HashMap(), vecSubstitutedToPart);
							eBOMATTR.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, "");
							eBOMATTR.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, strRelPartsPartRevision);
							eBOMATTR.put(MBOMConstants.ATTRIBUTE_PLANT_ID, strRelPartsPlantId);
							
							
							drConnectSubPart.setAttributeValues(context, eBOMATTR);
							drConnectSubPart.setAttributeValues(context,getEBOMCopyAttributeMap(context, DomainRelationship.getAttributeMap(context, strEBOMRawCnId)));//Attribute hard copy
							drConnectSubPart.setAttributeValues(context,emxSubsituteMap);
							
						}
						
					}
					
					DomainRelationship.disconnect(context, strIterator);
					
					if(strCurrentConnID.equalsIgnoreCase(strIterator)) {
						bSwitchPart = true;
					}
					
				}
				
			}
			
			// Every listed connection gets the cleared substitute values. The exception is the
			// current one when its EUI equals the substitute's and it was not disconnected; that
			// one is marked as moved up instead.
			for (int i = 0; i < alTempConnId.size(); i++) {
				
				//If one of the connection is moved up
				if(strConnEUI.equalsIgnoreCase(sbTempPartInfo.toString()) && strCurrentConnID.equalsIgnoreCase((String) alTempConnId.get(i)) && !bSwitchPart){
					bMBOMSubsAndMovedUP = true;
					
				} else if ((strCurrentConnID.equalsIgnoreCase((String) alTempConnId.get(i)) && !bSwitchPart)|| (!strCurrentConnID.equalsIgnoreCase((String) alTempConnId.get(i)))) {
					DomainRelationship.setAttributeValues(context, (String) alTempConnId.get(i), emxSubsituteMap);
				}
			}
			
			//MovedUP and if only one connection
			if(!bMBOMSubsAndMovedUP && alTempConnId.size() == 0){
				if(strConnEUI.equalsIgnoreCase(sbTempPartInfo.toString())) {
					bMBOMSubsAndMovedUP = true;
				}
				else {
					bMBOMSubsAndMovedUP = false;
					DomainRelationship.disconnect(context, strCurrentConnID);	
					bSwitchPart = true;
				}
			}
			
			if(!bSwitchPart){
				strPartId_Rev = DomainRelationship.getAttributeValue(context, strCurrentConnID,	MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
				
				if(strPartId_Rev != null && strPartId_Rev.trim().length() > 0 ){
					DomainRelationship.disconnect(context, strCurrentConnID);
					bSwitchPart = true;
				}
			}
				
			
			//Set Sequence
			ebomAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE, getSequenceAndArrange(context, strRelPartsPartRevision, strConnDestinationId, strRelPartsPlantId, sbTempPartInfo.toString()));
			
			String strMCOObjId1 = mcoId.getMCOObjId(context, strMCOValue);
			
			mcoId.setId(strMCOObjId1);
			String mcostartDate = mcoId.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);		
			ebomAttributes.put(MBOMConstants.ATTRIBUTE_MCO_IN,strMCOValue);
			ebomAttributes.put(MBOMConstants.ATTRIBUTE_START_DATE, mcostartDate);

		
			connectMCO(context, mcoId, strPartmaster);

			// The old MCO Out is effected out only while the current connection still exists and
			// more than one connection was selected.
			if(!bSwitchPart && alTempConnId.size() > 1) {
				String strMCOOld = DomainRelationship.getAttributeValue(context,strCurrentConnID, MBOMConstants.SELECT_MCO_OUT);
				if(strMCOOld != null && strMCOOld.length() > 0) {
					effectOutExistingRelationship(context, strCurrentConnID, mcoId.getMCOObjId(context, strMCOOld));
				}
			}
			
			ebomAttributes.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, strSubstitutePending);
			
			// Not moved up: a new MBOM connection is made to the part master of the parent from
			// SubstituteId. Moved up and still present: the existing connection is reused by
			// changing its To end. Moved up and already disconnected: nothing is connected.
			if(!bMBOMSubsAndMovedUP){
				//Connect the substitute part
				DomainRelationship mbomRelID = DomainRelationship.connect(context,new DomainObject(strPartmaster), MBOMConstants.RELATIONSHIP_MBOM, new DomainObject(getPartMaster(context, strConnParentId)));				
				// The substitute's copy attributes are written after ebomAttributes and win on
				// shared keys.
				mbomRelID.setAttributeValues(context, ebomAttributes);
				mbomRelID.setAttributeValues(context, getEBOMCopyAttributeMap(context, substituteAttributes));
			} else if(!bSwitchPart) {
				//Switch the Relationship
				DomainRelationship.setToObject(context, strCurrentConnID, new DomainObject(getPartMaster(context, strConnParentId)));
				DomainRelationship.setAttributeValues(context, strCurrentConnID, ebomAttributes);
				DomainRelationship.setAttributeValues(context, strCurrentConnID, getEBOMCopyAttributeMap(context, substituteAttributes));
			} 
			
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			// Any earlier connect or disconnect is rolled back together.
			ContextUtil.abortTransaction(context);
		}
	}
	
		
}
