package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>PartMaster</code> class represents object in the MBOM Domain.
 */
public class PartMaster extends DomainObject implements IPartMaster
{

	public static final String TYPE_PLANT = PropertyUtil
			.getSchemaProperty("type_Plant");


	/**
	 * @param context
	 * this method will create plant MBOM for substitute
	 * @param paramMap
	 *            it will hold ids of assembly and substitute line
	 *
	 * @throws Exception
	 */
	public void checkAndcreateMBOMForSubstitute (Context context , HashMap paramMap) throws Exception{
		String sMakeCodeforSubsPart = null;
		MCO mco = new MCO();
		Map tempMap = new HashMap();
		boolean startCreation = false;
		StringList objectSelects = new StringList();
		StringList relSelects = new StringList();


		// get EndItem of parent
		try{
			String sParentPartId = (String) paramMap.get("AssemblyId");
			DomainObject dmMBOM = DomainObject.newInstance(context);
			dmMBOM.setId(sParentPartId);
			String sAllMBOM = dmMBOM.getAttributeValue(context, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED);
			String sEndItem = dmMBOM.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM);
			String sEndItemFlag = dmMBOM.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED);
			if ((sEndItem.equalsIgnoreCase("Yes") || sEndItemFlag.equalsIgnoreCase("No") )&& sAllMBOM.equalsIgnoreCase("false")){
				startCreation = false;
			}else {
				startCreation = true;
			}
			if (startCreation){
				int sequence =MBOMUtil.getSequenceAttrDefValue(context);

				MBOMUtil.splitString((String)paramMap.get("SubstituteId"),"|");
				String substituteObjId = (String)paramMap.get("SubstituteId");
				DomainObject dmPart = DomainObject.newInstance(context);
				dmPart.setId(substituteObjId);

				// get EndItem of sub part
				sEndItem = dmPart.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM);
				sEndItemFlag = dmPart.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED);
				boolean alwaysMakePlantRel = true;
				// an end item substitute is bought and gets no plant responsibility
				if (!sEndItem.equalsIgnoreCase("Yes") && !sEndItemFlag.equalsIgnoreCase("No")){
					sMakeCodeforSubsPart = MBOMUtil.getMakeBuyCodeForPart(context,substituteObjId);
				}else{
					sMakeCodeforSubsPart = "Buy";
					alwaysMakePlantRel = false;
				}
				tempMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, sMakeCodeforSubsPart);
				final String sPartId = substituteObjId;

				dmPart = DomainObject.newInstance(context);
				dmPart.setId(sPartId);

				if(alwaysMakePlantRel){
					final String sSubsPart = substituteObjId;
					String sPlantId = (String) paramMap
							.get("PlantId");

					// select list
					objectSelects.add(DomainObject.SELECT_ID);
					relSelects.add("id[connection]");
					relSelects.add(MBOMConstants.SELECT_STATUS);
					StringBuffer sbWhereClause = new StringBuffer();
					sbWhereClause.append(MBOMConstants.SELECT_PLANT_ID + " == '" + sPlantId
							+ "'");
					StringBuffer sbCurrentWhereClause = new StringBuffer();

					MapList mlReturn = dmPart.getRelatedObjects(context,
							DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
							TYPE_PLANT, objectSelects, relSelects, true, false,
							(short) 1, sbWhereClause.toString(),
							sbCurrentWhereClause.toString());

					// look for a current responsibility for the plant
					boolean bCheckForCurrent = false;
					if (mlReturn.size() > 0) {
						for(int i = 0;i<mlReturn.size(); i++){
							String status = (String)((Map) mlReturn.get(i)).get(MBOMConstants.SELECT_STATUS);
							if(status.equalsIgnoreCase("Current")){
								bCheckForCurrent = true;
								break;
							}
						}
					}

					// check if there is any related plant
					if (mlReturn == null || mlReturn.size() == 0 || !bCheckForCurrent) {

						// Get Location object
						String sLocationId = getLocation(context, sPlantId);
						DomainObject dLocationObj = DomainObject.newInstance(context);
						dLocationObj.setId(sLocationId);

						// get relationship attribute map
						Map mAttMap = new HashMap();
						mAttMap.put(MBOMConstants.ATTRIBUTE_DOC_IN, FrameworkProperties.getProperty(context,"emxMBOM.MBOM.SystemECOName"));


						// Get objects related to substitute
						sbWhereClause = new StringBuffer();
						sbWhereClause.append(MBOMConstants.SELECT_PLANT_ID + " == '" + sPlantId
								+ "'");
						StringBuffer sbPendingWhereClause = new StringBuffer();
						sbPendingWhereClause.append(MBOMConstants.SELECT_STATUS);
						sbPendingWhereClause.append("== '");
						sbPendingWhereClause.append("Pending");
						sbPendingWhereClause.append("'");

						MapList mPlantLeadMapList = dmPart.getRelatedObjects(context,
								DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
								TYPE_PLANT, objectSelects, relSelects, true, false,
								(short) 1, sbWhereClause.toString(),
								sbPendingWhereClause.toString());

						// check if there is a pending responsibility for the plant
						if (mPlantLeadMapList != null && mPlantLeadMapList.size() > 0) {

							// set seq on relationship
							mAttMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE,
									"" + (sequence+1));
						} else {

							// set seq on relationship
							mAttMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE,
									"" + sequence);
						}

						// set plant relationship attributes
						mAttMap.put(MBOMConstants.ATTRIBUTE_LEAD_PLANT, "FALSE");
						mAttMap.put(MBOMConstants.ATTRIBUTE_ERP_STATUS, "Active");
						mAttMap.put(MBOMConstants.ATTRIBUTE_STATUS, "Current");

						// connect location to substitute
						DomainRelationship.connect(context, dLocationObj,
								new RelationshipType(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY),
								dmPart).setAttributeValues(context, mAttMap);


					}

					String strMCOIn = (String) paramMap.get("MCOIn");
					String strMCOObjId = mco.getMCOObjId(context, strMCOIn);
					// Get MCO object
					DomainObject dMCOObj = DomainObject.newInstance(context);
					dMCOObj.setId(strMCOObjId);

					// attributes for the new sequence of the substitute
					Map mMCOMap = new HashMap();
					String sDefaultEffectivityDate = FrameworkProperties
							.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate");
					mMCOMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, ""+(sequence));
					mMCOMap.put(MBOMConstants.ATTRIBUTE_MCO_IN, strMCOIn);
					mMCOMap.put(MBOMConstants.ATTRIBUTE_START_DATE, dMCOObj.getAttributeValue(context,MBOMConstants.ATTRIBUTE_START_DATE));
					mMCOMap.put(MBOMConstants.ATTRIBUTE_END_DATE,
							sDefaultEffectivityDate);
					mMCOMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, sPlantId);
					mMCOMap.put(MBOMConstants.ATTRIBUTE_END_ITEM, dmPart.getInfo(context,MBOMConstants.SELECT_END_ITEM));
					Boolean ifExists = isPartExistInPlant(context, sPlantId, sSubsPart);
					// if substitute is not there in current plant then add it
					if(!ifExists.booleanValue()){
						addNewSeqPartRev(context, sPartId, mMCOMap, strMCOObjId);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public boolean checkItForMultipleSubstitute(Map mSubstituteInfo) throws Exception
	{
		boolean multiSubs = false;
		String substituteID = (String) mSubstituteInfo.get("SubstituteId");
		StringList relDetails =  MBOMUtil.splitString(substituteID, "|");
		StringList multipleParts = new StringList();
		if(relDetails != null && relDetails.size() > 2){
			multipleParts =  MBOMUtil.splitString(substituteID, ";");
			if(multipleParts != null && multipleParts.size() > 1)
				multiSubs = true;
		}
		return multiSubs;
	}
	/**
	 * This method is used to switch to primary part from substitute part
	 *
	 * @param context
	 * @param mSwitchPrimaryInfo
	 *            holds ids of the MBOM relationship, assembly, plant and primary part
	 * @throws Exception
	 */
	public void switchToPrimary(Context context, HashMap mSwitchPrimaryInfo) throws Exception {
		String mboID = null;
		String mcoIn = null;

		int sequence = 0;

		try {
			ContextUtil.startTransaction(context, true);
			Map relMapData = new HashMap();
			String assyID = (String) mSwitchPrimaryInfo.get("AssemblyId");
			String strPlantID = (String) mSwitchPrimaryInfo.get("PlantId");
			mboID = (String) mSwitchPrimaryInfo.get("MBOMId");

			relMapData = DomainRelationship.getAttributeMap(context,mboID);

			String relSequence =  (String)relMapData.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
			sequence = Integer.parseInt(relSequence);

			StringList objectSelects = new StringList();
			StringList relSelects = new StringList();

			objectSelects.add(SELECT_ID);
			objectSelects.add(DomainConstants.SELECT_NAME);
			objectSelects.add(MBOMConstants.SELECT_ERP_REF);

			relSelects.add("id[connection]");
			relSelects.add(DomainObject.SELECT_FIND_NUMBER);
			relSelects.add(MBOMConstants.SELECT_SEQUENCE);
			relSelects.add(MBOMConstants.SELECT_START_DATE);
			relSelects.add(MBOMConstants.SELECT_END_DATE);
			relSelects.add(MBOMConstants.SELECT_QUANTITY);
			relSelects.add(MBOMConstants.SELECT_MANUFACTURING_USAGE_CODE);
			relSelects.add(MBOMConstants.SELECT_MANUFACTURING_DESCRIPTION);
			relSelects.add(MBOMConstants.SELECT_MCO_IN);
			relSelects.add(MBOMConstants.SELECT_MCO_OUT);
			relSelects.add(MBOMConstants.SELECT_PLANT_ID);
			relSelects.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
			relSelects.add(MBOMConstants.SELECT_MBOM_STATUS);
			relSelects.add(MBOMConstants.SELECT_SUBSTITUTED);
			relSelects.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
			relSelects.add(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);


			DomainObject dlcParentPart = new DomainObject(assyID);
			// Check the substitute record for the Part Master
			String sPrimary = DomainRelationship.getAttributeValue(context, mboID, MBOMConstants.ATTRIBUTE_SELECTED);

			String historyRelType = MBOMConstants.RELATIONSHIP_MBOM_HISTORY;

			String primaryID = (String) mSwitchPrimaryInfo.get("PrimaryID");
			String primaryFN = (String) mSwitchPrimaryInfo.get("PrimaryFN");
			String primaryRD = (String) mSwitchPrimaryInfo.get("PrimaryRD");
			String objectId = primaryID; 
			mcoIn = (String)mSwitchPrimaryInfo.get("MCOIn");

			DomainObject dSubstitutePart = DomainObject.newInstance(context);
			dSubstitutePart.setId(objectId);
			String businessWhereClause = "'" + MBOMConstants.SELECT_PLANT_ID + "' == '"
			+ strPlantID + "' ";
			businessWhereClause += "&& '" + MBOMConstants.SELECT_SUBSTITUTE_FOR + "' == '"
			+ "" + "' ";
			businessWhereClause += "&& '" + MBOMConstants.SELECT_SEQUENCE + "' == '"
			+ sequence + "' ";
			businessWhereClause += "&& '" + MBOMConstants.SELECT_MCO_IN + "' == '"
			+ mcoIn + "' ";

			businessWhereClause += "&& '" + MBOMConstants.SELECT_FIND_NUMBER + "' == '"
			+ primaryFN + "' ";
			businessWhereClause += "&& '" + MBOMConstants.SELECT_REFERENCE_DESIGNATOR + "' == '"
			+ primaryRD + "' ";

			String sObjectWhere = "";

			if (objectId != null && !objectId.equals("null")) {
				sObjectWhere += "'id' == '" + objectId + "' ";
			}

			MapList mlReturn = dlcParentPart.getRelatedObjects(context,
					historyRelType,
					MBOMConstants.TYPE_PART_MASTER,
					objectSelects,
					relSelects,
					false, true,
					(short) 1,
					sObjectWhere,
					businessWhereClause);


			if (mlReturn != null && mlReturn.size() > 0){

				String sMBOMRelId = (String)((Map)mlReturn.get(0)).get("id[connection]");
				DomainRelationship domRelationship = new DomainRelationship(sMBOMRelId);
	
				// switch relationship type
				ContextUtil.pushContext(context);
				DomainRelationship.setType(context,sMBOMRelId,MBOMConstants.RELATIONSHIP_MBOM);
				ContextUtil.popContext(context);
				
				String	mcoOut	= (String) relMapData.get(MBOMConstants.ATTRIBUTE_MCO_OUT);
				String	startDate	= (String) relMapData.get(MBOMConstants.ATTRIBUTE_START_DATE);
				String	endDate	= (String) relMapData.get(MBOMConstants.ATTRIBUTE_END_DATE);
				domRelationship.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MCO_OUT,mcoOut);
				domRelationship.setAttributeValue(context,MBOMConstants.ATTRIBUTE_START_DATE,startDate);
				domRelationship.setAttributeValue(context,MBOMConstants.ATTRIBUTE_END_DATE,endDate);

				if(sPrimary.equals("Alternate")){
					DomainRelationship.disconnect(context,mboID);
				}else {	
					//switch relationship type
					ContextUtil.pushContext(context);
					DomainRelationship.setType(context,mboID,MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
					ContextUtil.popContext(context);
				}
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}



	/**
	 * This method will set attribute values on relationship
	 * @param context
	 * @param mAttrValues
	 * @param slAttribValues
	 * @param sRelationshipID
	 * @throws Exception
	 */
	public void setEUIAttrInMap(Context context, Map mAttrValues,
			StringList slAttribValues, String sRelationshipID)
	throws Exception {
		try {

			// get uniqueness attributes
			StringList slUniquenessAttrs = getUniquenessAttributes(context);
			int iCount = 0;
			if (slUniquenessAttrs != null && slUniquenessAttrs.size() > 0) {
				iCount = slUniquenessAttrs.size();
			}

			// iterate through uniqueness attrs
			for (int i = 0; i < iCount; i++) {

				// get attribute symbol name
				String sAttr = PropertyUtil.getSchemaProperty(context,
						(String) slUniquenessAttrs.get(i));
				String sAttrVal = "";

				// get value if it is present in list
				if (i < slAttribValues.size()) {
					sAttrVal = (String) slAttribValues.get(i);
				}

				// set value on relationship
				if (sAttrVal != null) {
					DomainRelationship.setAttributeValue(context,
							sRelationshipID, sAttr, sAttrVal);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}


	/**
	 * This method will set uniqueness attributes on map
	 * @param context
	 * @param mAttrValues
	 * @param slAttribValues
	 * @return
	 * @throws Exception
	 */
	public Map setEUIAttrInMap(Context context, Map mAttrValues,
			StringList slAttribValues) throws Exception {
		try {

			// get uniqueness attributes
			StringList slUniquenessAttrs = getUniquenessAttributes(context);
			int iCount = 0;
			if (slUniquenessAttrs != null && slUniquenessAttrs.size() > 0) {
				iCount = slUniquenessAttrs.size();
			}

			// iterate through each uniqueness attributes
			for (int i = 0; i < iCount; i++) {

				// get eui attribute
				String sAttr = PropertyUtil.getSchemaProperty(context,
						(String) slUniquenessAttrs.get(i));
				String sAttrVal = "";

				// get value if it is present in list
				if (i < slAttribValues.size()) {
					sAttrVal = (String) slAttribValues.get(i);
				}

				// put attribute value
				if (sAttrVal != null) {
					mAttrValues.put(sAttr, sAttrVal);
				}
			}

			// return map obtained
			return mAttrValues;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * @param context
	 * this method will switch to sub with multiple value
	 * @param mSwitchSubstituteInfo
	 *            it will hold ids of assembly and substitute line
	 *
	 * @throws Exception
	 */
	public void switchMultipleToSubstitute (Context context , HashMap mSwitchSubstituteInfo)throws Exception{
		MCO mco = new MCO();
		try{
			ContextUtil.startTransaction(context, true);
			checkAndcreateMBOMForSubstitute(context, mSwitchSubstituteInfo);
			StringList sSubstituteInfo = MBOMUtil.splitString((String)mSwitchSubstituteInfo.get("SubstituteId"),"|");
			StringList slUpdatedSubstituteAttribs = new StringList();
			String sSubstituteObjId = (String) sSubstituteInfo.get(1);
			StringList slMultipleSubValues = MBOMUtil.splitString((String) sSubstituteInfo.get(2),";");
			String sRelId = (String)mSwitchSubstituteInfo.get("MBOMId");
			String strMCOIn = (String)mSwitchSubstituteInfo.get("MCOIn");
			String sAssyPartId = (String)mSwitchSubstituteInfo.get("AssemblyId");
			Map mAttributes = DomainRelationship.getAttributeMap(context, sRelId);
			String sOriginalPartRevision = (String) mAttributes.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
			String sPlantId = (String) mAttributes.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
			String sPartId = getPartMaster(context, sAssyPartId);

			StringList slUniquenessAttrs = getUniquenessAttributes(context);
			int iCount = slUniquenessAttrs.size();
			if (slUniquenessAttrs != null && slUniquenessAttrs.size() > 0) {
				iCount = slUniquenessAttrs.size();
			}
			for (int iLoop = 0; iLoop < slMultipleSubValues.size(); iLoop++) {
				StringList slValues = MBOMUtil.splitString((String) slMultipleSubValues.get(iLoop),":");
				StringBuffer sbWhereClause = new StringBuffer();
				sbWhereClause.append(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);
				sbWhereClause.append("=='");
				sbWhereClause.append(sOriginalPartRevision);
				sbWhereClause.append("' ");

				for (int i = 0; i < iCount; i++) {
					String sAttrValue = PropertyUtil.getSchemaProperty(context, (String) slUniquenessAttrs.get(i));

					sbWhereClause.append(" && attribute[");
					sbWhereClause.append(sAttrValue);
					sbWhereClause.append("] == '");
					if (i < slValues.size()) {
						sbWhereClause.append((String) slValues.get(i));
					} else {
						sbWhereClause.append("");
					}
					sbWhereClause.append("'");
				}
				MapList mMBOMExist = getMBOM(context, sPartId, sPlantId, "Current,Pending", sbWhereClause.toString());
				int iMaxSequence = 0;
				String sCurrentRelId = null;
				//Find the Relationship with max Sequence
				for (int iLoc = 0; iLoc < mMBOMExist.size(); iLoc++) {
					Map mapPlantMBOM = (Map) mMBOMExist.get(iLoc);
					int seq= Integer.parseInt((String)mapPlantMBOM.get(MBOMConstants.SELECT_SEQUENCE));
					if (seq > iMaxSequence) {
						iMaxSequence = seq;
						sCurrentRelId = (String) mapPlantMBOM.get("id[connection]");
					}
				}

				// a not released MBOM is disconnected and its pending revision gets the MCO Out,
				// a released one is effected out through the MCO
				if(sCurrentRelId != null && !isMBOMReleased(context,sCurrentRelId)){
					//Represents MBOM is not in released state
					Map mAttrMap = getMBOMRevBySeq(context,sCurrentRelId,false,sPlantId);
					DomainRelationship.disconnect(context, sCurrentRelId);
					if (mAttrMap != null) {
						//update pending old part with MCO_OUT attribute
						DomainRelationship.setAttributeValue(context,(String)mAttrMap.get("id[connection]"),MBOMConstants.ATTRIBUTE_MCO_OUT,strMCOIn);
					}
				}else if (sCurrentRelId != null){
					//Represents MBOM is currently in released state
					effectOutExistingRelationship(context, sCurrentRelId, mco.getMCOObjId(context,strMCOIn));
				}
			}
			Map mSubstituteAttributes = DomainRelationship.getAttributeMap(context, (String)sSubstituteInfo.get(0));
			String sSubstituteFor = (String) mSubstituteAttributes.get(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
			StringBuffer sbUniquessAttribute = new StringBuffer();
			for (int i = 0; i < iCount; i++) {

				String sAttrValue = PropertyUtil.getSchemaProperty(context, (String) slUniquenessAttrs.get(i));
				if (sbUniquessAttribute.length() > 0) {
					sbUniquessAttribute.append("~");
				}
				sbUniquessAttribute.append((String) mSubstituteAttributes.get(sAttrValue));

				mAttributes.put(sAttrValue, (String) mSubstituteAttributes.get(sAttrValue));
			}
			mAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE, getNextSequenceNumber(context, sAssyPartId, sPlantId, sbUniquessAttribute.toString())+"");
			mAttributes.put(MBOMConstants.ATTRIBUTE_MCO_IN, strMCOIn);
			mAttributes.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, sSubstituteFor);
			mAttributes.put(DomainConstants.ATTRIBUTE_QUANTITY, (String) mSubstituteAttributes.get(DomainConstants.ATTRIBUTE_QUANTITY));
			mAttributes.put(DomainConstants.ATTRIBUTE_COMPONENT_LOCATION, (String) mSubstituteAttributes.get(DomainConstants.ATTRIBUTE_COMPONENT_LOCATION));
			DomainRelationship relMBOM = DomainRelationship.connect(context, new DomainObject(sPartId), MBOMConstants.RELATIONSHIP_MBOM,
					new DomainObject(getPartMaster(context, sSubstituteObjId)));

			// set value attributes based on MBOM map
			relMBOM.setAttributeValues(context, mAttributes);
			// set attributes copied from the substitute relationship
			relMBOM.setAttributeValues(context, getEBOMCopyAttributeMap(context, mSubstituteAttributes));


			ContextUtil.commitTransaction(context);
		}catch(Exception e){
			ContextUtil.abortTransaction(context);
		}
	}


	/**
	 * @param context
	 * @param mSwitchSubstituteInfo
	 *            it will hold ids of assembly and substitute line
	 * @param strMCOObjId
	 *
	 * @throws Exception
	 */
	 public void switchToSubstitute (Context context , HashMap mSwitchSubstituteInfo,String strMCOObjId)throws Exception{
		 try{
			 ContextUtil.startTransaction(context, true);
			 String sSubstituteId = (String)mSwitchSubstituteInfo.get("SubstituteId");
			 String sParentId = (String)mSwitchSubstituteInfo.get("MBOMId");
			 String sWithinEBOMId = (String)mSwitchSubstituteInfo.get("EBOMId");
			 String sParentEUI = (String)mSwitchSubstituteInfo.get("MBOMEUI");
			 String sSwitchToPrimary = (String)mSwitchSubstituteInfo.get("switchToPrimary");
			 checkAndcreateMBOMForSubstitute(context, mSwitchSubstituteInfo);
			 switchToSubstitutesInMBOM(context, mSwitchSubstituteInfo, sParentId, sSubstituteId, sParentEUI, sWithinEBOMId, strMCOObjId);		 
			 ContextUtil.commitTransaction(context);
		 }catch(Exception e){
			 ContextUtil.abortTransaction(context);
			 throw e;
		 }
	 }

}
