package com.calnera.apps.mbom;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster
{

    /**
     * Gets relationship id
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param strMCO MCO name
     * @param strPartMasterId Part Master id
     * @return String relationship id on successful retrieval else exception is
     *         thrown
     * @throws Exception
     */
    public String getMBOMChangeRelId(Context context, String strMCO, String strPartMasterId) throws Exception {
        String strRelId = null;
        DomainObject domObj = new DomainObject(strPartMasterId);
        StringList strlObj = domObj.getInfoList(context, "to[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].from.id");
        if (strlObj != null) {
            MapList mlObjs = null;
            DomainObject domMCOObj = null;
            // Object selects
            StringList sObjectSelect = new StringList();
            // Relationship selects
            StringList sRelSelect = new StringList();
            sRelSelect.add("id[connection]");
            for (int j = 0; j < strlObj.size(); j++) {
                String strMCOId = (String) strlObj.get(j);
                domMCOObj = new MCO(strMCOId);
                String strMCOName = domMCOObj.getInfo(context, "name");
                // The name is compared case-insensitively, so "mco-1" matches "MCO-1".
                if (strMCOName.equalsIgnoreCase(strMCO)) {
                    // check for existence of part in MCO
                    String strWhere = "to.id == '" + strPartMasterId + "'";
                    mlObjs = domMCOObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, "*", sObjectSelect, sRelSelect, false, true, (short) 1, "", strWhere);
                    if (mlObjs != null) {
                        // Only the first connection returned is used. When several MCOs share the
                        // name, ignoring case, the last match in the loop sets the result.
                        strRelId = (String) ((Map) mlObjs.get(0)).get("id[connection]");
                    }
                }
            }
        }
        return strRelId;
    }

    /**
     * Method to verify the Message while removing part from all MCO's
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param strRelId the <code>String</code> Relationship Id
     * @return <code>String</code> String .
     * @throws Exception
     */
    public String verifyRemoveFromAllConnections(Context context, String strRelId) throws Exception {
        boolean bIsAdd = false;
        String strReleaseVal;
        String strVeriMsg = "";
        if (strRelId != null && !strRelId.equals("")) {
            DomainRelationship domRel = new DomainRelationship(strRelId);
            // Relationship attribute change type
            String strRelAddVal = domRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD);
            strReleaseVal = domRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MBOMCHANGE_RELEASE);
            if ("TRUE".equalsIgnoreCase(strRelAddVal)) {
                bIsAdd = true;
            }
            // Returns a message key only when the Add attribute is TRUE. A Release value other
            // than TRUE or FALSE, a non-add change, or a null or empty relId all give an empty
            // string.
            if (bIsAdd) {
                if ("FALSE".equalsIgnoreCase(strReleaseVal)) {
                    strVeriMsg = "emxMBOM.Removepart.Verifymessage3";
                }
                else if ("TRUE".equalsIgnoreCase(strReleaseVal)) {
                    strVeriMsg = "emxMBOM.Removepart.Verifymessage4";
                }
            }
        }
        return strVeriMsg;
    }
    
    /**
     * Method removePartRevAndMRespRel
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param strPartMasterId the <code>String</code> Part Master Id
     * @param strMCOId the <code>String</code> MCO Id
     * @return <code>String</code> containing the result.
     * @throws Exception
     */
    	public String removePartRevAndMRespRel(Context context, String strPartMasterId, String strMCOId) throws Exception {
        String mCOName = null;
        boolean isRemovePart = true;
        String strCheckSamePlantWhereClause = null;
        String sMCOError = null;
        // Object selects
        StringList sObjectSelect = new StringList(1);
        // Relationship selects
        StringList sToRelSelect = new StringList(1);
        // add object id select
        sObjectSelect.add("id");
        // add relationship id select
        sToRelSelect.add("id[connection]");
		String strPlantId = null;
		try
		{
		// Instantiating the Part Object.
        	DomainObject partRevDomObj = new DomainObject(strPartMasterId);

        MCO mcoObject = new MCO(strMCOId);

        mCOName = mcoObject.getInfo(context, "name");
        // Matches MBOM or MBOM Pending connections whose MCO In or MCO Out attribute equals this
        // MCO's name. Any such match means the MBOM still refers to this MCO, so the part stays on
        // it.
        strCheckSamePlantWhereClause = MBOMConstants.SELECT_MCO_IN + "== '" + mCOName + "' ||" + MBOMConstants.SELECT_MCO_OUT + "== '" + mCOName + "' ";
        Pattern pattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM);
        pattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
        MapList existsPartList = partRevDomObj.getRelatedObjects(context, pattern.getPattern(), MBOMConstants.TYPE_PART, // object pattern
                sObjectSelect, // object selects
                sToRelSelect, // relationship selects
                false, // to direction
                true, // from direction
                (short) 1, // recursion level
                "", // object where clause
                strCheckSamePlantWhereClause);
        // A single matching connection is enough to skip the disconnect and the removeMCOParts
        // call below. The responsibility cleanup above it still runs either way.
        if (existsPartList != null && existsPartList.size() > 0) {
            isRemovePart = false;
        }
        //  List of Parts
        String[] strRemoveParts = new String[1];
        // adding Part id
        strRemoveParts[0] = strPartMasterId;
        // The plant id is read from this MCO's attributes and compared with each connected MCO's
        // plant id below.
        strPlantId = (String) mcoObject.getAttributeMap(context).get(MBOMConstants.ATTRIBUTE_PLANT_ID);
        String strSourcePlant = "";
        //Create the MapList of MCO Objects connected to this Part through MBOM Change
        StringList strlObjectSelectList = new StringList(1);
        strlObjectSelectList.addElement("id");
        StringList strlRelselectList = new StringList(1);
        strlRelselectList.addElement("id[connection]");
        MapList mlOutMCO = partRevDomObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, // relationship
                // pattern
                MBOMConstants.TYPE_MCO, // object pattern
                strlObjectSelectList, // object selects
                strlRelselectList, // relationship selects
                true, // to direction
                false, // from direction
                (short) 1, // recursion level
                null, // object where clause
                null); // rel where clause
        //Create the MapList of Locations and Plants connected to this Part through Manufacturing Responsibility
        Pattern typePattern = new Pattern(MBOMConstants.TYPE_LOCATION); // type pattern
        typePattern.addPattern(MBOMConstants.TYPE_PLANT);
        MapList mlInMCO = partRevDomObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relationship
                // pattern
                typePattern.getPattern(), // object pattern
                strlObjectSelectList, // object selects
                strlRelselectList, // relationship selects
                true, // to direction
                false, // from direction
                (short) 1, // recursion level
                null, // object where clause
                null); // rel where clause
        int iObjCount = 0;
        Iterator itrObjects = mlOutMCO.iterator();
        while (itrObjects.hasNext()) {
            Map mapMCOObject = (Map) itrObjects.next();
            String strSourceMCODomId = (String) mapMCOObject.get("id");
            DomainObject domSourceMCO = DomainObject.newInstance(context);
            domSourceMCO.setId(strSourceMCODomId);
            Map mapSourcePlantAttr = domSourceMCO.getAttributeMap(context);
            strSourcePlant = (String) mapSourcePlantAttr.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
            if (strPlantId.equals(strSourcePlant)) {
                iObjCount++;
            }
        }
        // The Manufacturing Responsibility cleanup runs only when exactly one MCO linked to this
        // part through MBOM Change carries this MCO's plant id. With zero or two or more such
        // MCOs, every responsibility connection is left in place.
        if (iObjCount == 1) {
            itrObjects = mlInMCO.iterator();
            while (itrObjects.hasNext()) {
                // Disconnect the system-created Manufacturing Responsibility of the MCO's plant
                Map mapMCOObject = (Map) itrObjects.next();
                String strSourceMCORelId = (String) mapMCOObject.get("id[connection]");
                DomainRelationship domMCODelRel = new DomainRelationship(strSourceMCORelId);
                String strSourceDocIn = domMCODelRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN);
                String strSourceMCODomId = (String) mapMCOObject.get("id");
                DomainObject domSourceMCO = DomainObject.newInstance(context);
                domSourceMCO.setId(strSourceMCODomId);
                Map mapSourcePlantAttr = domSourceMCO.getAttributeMap(context);
                strSourcePlant = (String) mapSourcePlantAttr.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
                // Only connections whose Doc In attribute is "System" are disconnected.
                // Connections to a Location or Plant with another plant id, or with any other Doc
                // In value, are kept.
                if (strPlantId.equals(strSourcePlant) && strSourceDocIn.equals("System")) {
                    partRevDomObj.disconnect(context, domMCODelRel);
                }
            }
        }
        // This runs after the responsibility cleanup, so that cleanup happens even when the part
        // is kept on the MCO. When the part is not removed, the method returns null.
        if (isRemovePart) {
            // Removing the part from the MCO
            RelationshipType relTypeObj = new RelationshipType(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
            // The MBOM Change connection is removed before removeMCOParts runs. Its result string
            // is what this method returns.
            partRevDomObj.disconnect(context, relTypeObj, false, new BusinessObject(strMCOId));
            // call to remove method
            sMCOError = mcoObject.removeMCOParts(context, strMCOId, strRemoveParts);
       }
		}
		catch(Exception ex)
		{
		throw ex;
		}
        return sMCOError;
    }
   /**
     * Method to verify the delete action
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param plantId the <code>String</code> Plant Id
     * @param strMBOMRelId the <code>String</code> MBOM Relationship Id
     * @param strPartId the <code>String</code> Part Id
     * @return <code>String</code> String .
     * @throws Exception
     */
    public String verifyRemove(Context context, String plantId, String strMBOMRelId, String strPartId) throws Exception {
        StringBuffer strBuffObjNotAllowed = null;
        String strAddMCOStatus = null;
        try {
            DomainRelationship domRel = new DomainRelationship(strMBOMRelId);
            strBuffObjNotAllowed = new StringBuffer();
            //check if the selected part is a phantom part			
            String strPartType = getType(context, strPartId);
            String sPartPolicy = getPartPolicy(context, strPartId);
            // The checks run in order and only the first failing one adds a message key. An empty
            // result means removal is allowed, and "unreleased" means the MBOM's add MCO is still
            // in the create state.
            if(sPartPolicy == null){
            	strBuffObjNotAllowed.append("emxMBOM.Removepart.NoPartRevision");
            }else if(!(sPartPolicy.equals(MBOMConstants.POLICY_MANUFACTURING_PART) || sPartPolicy.equals(MBOMConstants.POLICY_STANDARD_PART))) {
				strBuffObjNotAllowed.append("emxMBOM.Removepart.Verifymessage1");
        }           
            else if(strPartType.equals(MBOMConstants.TYPE_PHANTOM_PART))
            {
				strBuffObjNotAllowed.append("emxMBOM.MBOM.CheckForNonPhantomPart");
			}
            else if(!isHighestSequenceForFindNumber(context,strMBOMRelId))
            {
                strBuffObjNotAllowed.append("emxMBOM.Removepart.Verifymessage2");
            }
            else
            {
				domRel.open(context);
				StringList strlObjectSelects = new StringList("name");

				Map relMap = domRel.getRelationshipData(context, strlObjectSelects);

				StringList strlRelName = (StringList) relMap.get("name");

				String strRelName = (String) strlRelName.get(0);

                strAddMCOStatus = MBOMUtil.getAddMCOStatus(context, strMBOMRelId);

				domRel.close(context);

				// Only MBOM and MBOM Pending relationships may be removed. Any other relationship
				// name gets the replace-part message instead.
				if(!MBOMConstants.RELATIONSHIP_MBOM_PENDING.equals(strRelName) && !MBOMConstants.RELATIONSHIP_MBOM.equals(strRelName)){
					strBuffObjNotAllowed.append("emxMBOM.Replacepart.Verifymessage4");
				} else if(!strAddMCOStatus.equals(MBOMConstants.STATE_MCO_CREATE)) {
					// Clears any text already in the buffer so the caller gets an empty string.
					// That empty string means the part may be removed.
					strBuffObjNotAllowed.delete(0, strBuffObjNotAllowed.length());						 
				} else {
					strBuffObjNotAllowed.delete(0, strBuffObjNotAllowed.length());
					strBuffObjNotAllowed.append("unreleased");					
				}
            }

      
        } catch (FrameworkException e) {

        } catch (Exception e) {

        }
        return strBuffObjNotAllowed.toString();

    }
    
	/**
	 * Method to find whether Part is the highest sequence for Find Number in its level
	 * 
	 * @param context
	 * @param strMBOMRelId
	 * @return strSeqHighest
	 * @throws Exception
	 */
	public boolean isHighestSequenceForFindNumber(Context context,
			String strMBOMRelId) throws Exception {
		boolean strSeqHighest = false; // true when highest false otherwise
		int iSeqId1 = 0;
		String strPlantId = "";
		String strGenericPartId = "";
		String strPartId = "";
		String strTempPartId = "";
		DomainRelationship domRel = null;
		try {
			iSeqId1 = Integer.parseInt(DomainRelationship.getAttributeValue(context, strMBOMRelId, MBOMConstants.ATTRIBUTE_SEQUENCE));

			domRel = new DomainRelationship(strMBOMRelId);
			domRel.openRelationship(context);
			strPlantId = domRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PLANT_ID);
			strGenericPartId = domRel.getFrom().getObjectId();
			strPartId = domRel.getTo().getObjectId();
			domRel.closeRelationship(context, true);
			String strWhereClause = getMBOMUniqAttrWhereCond(context, (HashMap) DomainRelationship.getAttributeMap(context, strMBOMRelId));
			MapList mlUniqueRelMBOMObjs = getMBOM(context, strGenericPartId, strPlantId, "Current,Pending", strWhereClause);

			if (mlUniqueRelMBOMObjs.size() > 0) {
				// Sorts by sequence as integers in descending order, so the first entry has the
				// largest sequence. With a string sort, "9" would rank above "10".
				mlUniqueRelMBOMObjs.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
				Map mapSequenceObjects = (Map) mlUniqueRelMBOMObjs.get(0);
				strTempPartId = (String) mapSequenceObjects.get("id");
				int tempSequenceValue = Integer.parseInt((String) mapSequenceObjects.get(MBOMConstants.SELECT_SEQUENCE));
				// The relationship counts as highest only if the top entry is the same child part
				// with the same sequence. For example, with sequences 10, 20 and 30, only the
				// relationship at 30 qualifies.
				if (strPartId.equals(strTempPartId) && iSeqId1 == tempSequenceValue)
					strSeqHighest = true;
				else
					strSeqHighest = false;
			}

			// Even the top sequence loses if a phantom child of the same generic part holds,
			// somewhere below it, a matching sequence greater than this one. The phantom's
			// components count toward this level.
			if (strSeqHighest) {
				MapList mlMBOMOld = getMBOM(context, strGenericPartId, strPlantId, "Current,Pending", "");
				int size = 0;
				if (mlMBOMOld == null)
					size = 0;
				else
					size = mlMBOMOld.size();

				for (int k = 0; k < size; k++) {
					String strPhantomPartId = (String) ((Map) mlMBOMOld.get(k)).get("id");
					String strPartType = getType(context, strPhantomPartId);
					if (strPartType != null && strPartType.equalsIgnoreCase(MBOMConstants.TYPE_PHANTOM_PART)) {
						boolean isChildSequence = checkChildPhantom(context, strPhantomPartId,strWhereClause, strPlantId, iSeqId1);
						if (isChildSequence)
							return false;
					}
				}
			}
		}
		catch (FrameworkException e) {
			throw e;
		}

		catch (Exception e) {
			throw e;
		}
		return strSeqHighest;
	}
	/**
	 * Recursive Method to check the sequence id for the phantom down the BOM
	 * 
	 * @param context
	 * @param sPhantomPartId
	 * @param strWhereClause
	 * @param sPlantId
	 * @param iSeqId1
	 * @return strSeqHighest
	 * @throws Exception
	 */
	private boolean checkChildPhantom(Context context, String sPhantomPartId,String strWhereClause, String sPlantId, int iSeqId1) throws Exception {
		boolean strSeqHighest = false; // true when highest false otherwise
		int iSeqId2 = 0;
		String strTempPartId = "";
		try {
			MapList mlPartAltList = getMBOM(context, sPhantomPartId, sPlantId,"Current,Pending", strWhereClause);

			if (mlPartAltList.size() > 0) {
				mlPartAltList.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
				Map mapSequenceObjects = (Map) mlPartAltList.get(0);
				String tempSequenceValue = (String) mapSequenceObjects.get(MBOMConstants.SELECT_SEQUENCE);
				int tempIntSequenceValue = Integer.parseInt(tempSequenceValue);
				// For example, with iSeqId1 = 20 and this phantom's top filtered sequence 30, the
				// result is true. A top sequence of 20 or lower returns false at this level.
				if (tempIntSequenceValue > iSeqId1)
					strSeqHighest = true;
			} else {
				strSeqHighest = false;
			}
			// Descends only when this level found nothing larger. Every phantom child is searched
			// the same way, so the recursion ends when a branch has no phantom children.
			if (!strSeqHighest) {
				MapList mlMBOM = getMBOM(context, sPhantomPartId, sPlantId,"Current,Pending", "");
				String strPartType = "";
				int size = 0;
				if (mlMBOM == null)
					size = 0;
				else
					size = mlMBOM.size();

				for (int l = 0; l < size; l++) {
					Map mapSequenceObjects = (Map) mlMBOM.get(l);
					strTempPartId = (String) mapSequenceObjects.get("id");
					String strSequenceValue = (String) mapSequenceObjects.get(MBOMConstants.SELECT_SEQUENCE);
					iSeqId2 = Integer.parseInt(strSequenceValue);
					strPartType = getType(context, strTempPartId);
					if (strPartType.equalsIgnoreCase(MBOMConstants.TYPE_PHANTOM_PART)) {
						strSeqHighest = checkChildPhantom(context, strTempPartId, strWhereClause, sPlantId, iSeqId1);
						// A deeper hit is returned only if the phantom's own sequence also exceeds
						// iSeqId1. Otherwise the loop goes on, and strSeqHighest keeps the result
						// of the last phantom checked.
						if (strSeqHighest && iSeqId2 > iSeqId1)
							return strSeqHighest;
					}
				}
			}
		}
		catch (FrameworkException e) {
			throw e;
		}

		catch (Exception e) {
			throw e;
		}
		return strSeqHighest;
	}
    
    /**
     * Removes Released Part
     * @param context
     * @param sMCOId - Out MCO ID
     * @param sMPOId - In MPO ID
     * @param sRelId - MBOM Relationship ID
     * @param partId - Part/Generic Part to be removed
     * @throws Exception
     */
    public void removeReleasedPart(Context context, String sMCOId, String sMPOId, String sRelId, String partId) throws Exception {
        
        DomainObject mcoObj = null;

        DomainObject doObj = null;
        DomainObject doj = null;

        try {
            // Setting the end date, setting MCO Out and making both connections form one
            // transaction. Any exception aborts all of it and is rethrown.
            ContextUtil.startTransaction(context, true);

            doObj = new DomainObject();
            doj = new DomainObject();

            doObj.setId(partId);

            String strRevisionStartDate = doObj.getInfo(context, MBOMConstants.SELECT_START_DATE);
            String strPartRevisionName = doObj.getInfo(context, "name");

            HashMap mapAttr = new HashMap();

            // The end date is set only when the part has a start date. An empty start date leaves
            // the MBOM relationship open.
            if (strRevisionStartDate != null && !strRevisionStartDate.equals("")) {

                setEndDate(context, sRelId, strRevisionStartDate);
            }

            //set the part name on the MCO Out attribute and connect the part to MCO and MPO
            mcoObj = DomainObject.newInstance(context);

            mcoObj.setId(sMCOId);
            if (strPartRevisionName != null && !strPartRevisionName.equals("")) {
                mapAttr.put(MBOMConstants.ATTRIBUTE_MCO_OUT, strPartRevisionName);

                DomainRelationship.setAttributeValues(context, sRelId, mapAttr);
            }
            // Connects only when the part is not already attached, so a repeated call does not
            // create a second MBOM Change to the same MCO or MPO.
            if (this.isMCOConnectedPart(context, partId, sMCOId) == false) {
                DomainRelationship.connect(context, doObj, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, mcoObj);
            }
            if (this.isMCOConnectedPart(context, partId, sMPOId) == false) {
                doj.setId(sMPOId);

                DomainRelationship.connect(context, doObj, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, doj);
            }

            ContextUtil.commitTransaction(context);

        } catch (FrameworkException ex) {
            ContextUtil.abortTransaction(context);
            throw ex;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw ex;
        }
    }

    /**
     * Sets the end date on the MBOM relationship from the part's start date and
     * removes the part from the MBOM, running with a pushed context
     * 
     * @param context
     * @param strPartId
     *            the Part Id
     * @param strMBOMRelId
     *            the MBOM Relationship Id
     * @param bUIFlag
     *            not used
     * @throws Exception
     *             for all errors
     */

    public void removeMBOMReleasedPart(Context context, String strPartId, String strMBOMRelId, boolean bUIFlag) throws Exception {
        DomainObject doPartRev = null;
        try {
            // The pushed context is popped in finally, so the caller's context is restored even
            // when setEndDate or doRemove fails.
            ContextUtil.pushContext(context);
            MBOMGenerationUtil objMBOMGeneration = new MBOMGenerationUtil();
            doPartRev = new DomainObject(strPartId);
            String strRevisionStartDate = doPartRev.getInfo(context, MBOMConstants.SELECT_START_DATE);

            if (UIUtil.isNotNullAndNotEmpty(strRevisionStartDate)) {

                setEndDate(context, strMBOMRelId, strRevisionStartDate);
            }

            objMBOMGeneration.doRemove(context, strPartId, strMBOMRelId);
        } catch (Exception e) {
            throw e;
        } finally {
            ContextUtil.popContext(context);
        }
    }
    
    /**
     * This function is used to get Policy of a partRevision
     * 
     * @param context
     * @param partID
     * @return String
     * @throws FrameworkException
     */
	public String getPartPolicy(Context context, String partID) throws FrameworkException {
		String invocation = "revision==last";
            String partRevisionName = "";
            MapList objList = null;
      		StringList slEnterpriseObjSelect = new StringList();
		String sPolicyName = "";
		
		try{
				slEnterpriseObjSelect.add("id");
				slEnterpriseObjSelect.add("policy");
				DomainObject doj = DomainObject.newInstance(context);
				doj.setId(partID);
				partRevisionName = doj.getInfo(context,"name");
           	        String enterpriseObject = ((String) doj.getInfo(context, "type"));
           	 	// Finds objects of the same type and name, restricted to the last revision, in
           	 	// every vault of the user's company. The policy therefore comes from the latest
           	 	// revision, not from partID itself.
           	 	objList = findObjects(context,enterpriseObject,partRevisionName,"*","*",Person.getPerson(context).getCompany(context).getAllVaults(context, true),invocation, false, slEnterpriseObjSelect);

			// Returns an empty string when nothing is found or a FrameworkException occurs.
			if(objList.size() > 0){
                sPolicyName = (String) ((Map) objList.get(0)).get("policy");
           	    }
          }
		  catch(FrameworkException e){
		          }
                return sPolicyName;
	           }
	/**
	 * To check whether the selected part is a Phantom or not. 
	 * Returns true if the first of three "|" separated tokens is an object of type phantom part. 
	 * @param context
	 * @param program
	 * @return
	 * @throws FrameworkException
	 */
	public boolean chkPhantomPart(Context context,String program) throws FrameworkException{
		boolean IsPhantom = false;
		String strPartMaster = "";
		StringTokenizer strTokens = new StringTokenizer(program,"|");
		String strPhantomPart = null;
		// Requires exactly three "|"-separated tokens, and only the first is checked.
		// StringTokenizer skips empty tokens, so "a||b" counts as two tokens and returns false.
		if(strTokens.countTokens()==3){			
				strPartMaster = strTokens.nextToken();
				strPhantomPart = getType(context,strPartMaster);
				if(strPhantomPart!=null && strPhantomPart.equalsIgnoreCase(MBOMConstants.TYPE_PHANTOM_PART))
					IsPhantom=true;
				else
					IsPhantom=false;
         }
		
	       return IsPhantom;
		
	}	
	 /** 
     * Method to get the level BOM Mapping upto endItems
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param paramMap the <code>HashMap</code> holding the Level criteria
     * @param selectMap the <code>HashMap</code> holding MBOM Select criteria
     * @param objectId the object Id
     * @param plantId the plant Id
     * @param resultMap the <code>HashMap</code> to fill
     * @param maxLevel the maximum level
     * @return <code>HashMap</code> holding Level Mapping.
     * @throws Exception
     */
	public HashMap getLevelBOMs1( Context context,
                                 HashMap paramMap,
                                 HashMap selectMap,
                                 String objectId,
                                 String plantId,
                                 HashMap resultMap,
                                 int maxLevel) throws Exception
	{
	
	HashMap tempMap = null;
	

	String level = (String) paramMap.get("Level");
 	// The level-1 lists come from selectMap. Deeper expansions below use paramMap and pass the
 	// child id as the plant id, and the method relies on that.
 	HashMap  tempMapAll = getLevelBOMs(context,selectMap,objectId,plantId,null,1);

	MapList unionResults = new MapList();
	MapList intersectResult = new MapList();

    MapList unionResults1 = (MapList) tempMapAll.get("CommonList");
    MapList unionResults2 = (MapList) tempMapAll.get("UniqueList1");
    MapList unionResults3 = (MapList) tempMapAll.get("UniqueList2");
    MapList intersectResult1 = (MapList) tempMapAll.get("Summary");

	for (int i=0;i<unionResults1.size();i++ ) {

		Map mapRel = (Map) unionResults1.get(i);
		String objId = (String) mapRel.get("id");

		if(level.equals("ALL")){
			HashMap  tempMap2 = getLevelBOMs(context,paramMap,objId,objId,null,2);
			MapList unionResults2a = (MapList) tempMap2.get("UniqueList1");
			MapList unionResults3a = (MapList) tempMap2.get("UniqueList2");
            // addAll extends the UniqueList1 and UniqueList2 lists returned for level 1, so the
            // level-2 entries show up in the lists stored in resultMap.
            unionResults2.addAll(unionResults2a);
			unionResults3.addAll(unionResults3a);
			MapList intersectResult2a = (MapList) tempMap2.get("CommonList");
			unionResults.add(mapRel);
			unionResults.addAll(intersectResult2a);
		}
		if(level.equals("UptoEndItem")  ){
			String strEndItem2 = (String) mapRel.get(MBOMConstants.SELECT_END_ITEM);

		if(strEndItem2.equalsIgnoreCase("Yes") ){
			// An end item with "Yes" appends the whole level-1 list, and it does so again for each
			// such row. Two "Yes" rows add the list twice.
			unionResults.addAll(unionResults1);
		}else if(strEndItem2.equalsIgnoreCase("No")){
			HashMap tempMap2 = getLevelBOMs(context,paramMap,objId,objId,null,2);
			MapList unionResults2b = (MapList) tempMap2.get("UniqueList1");
			MapList unionResults3b = (MapList) tempMap2.get("UniqueList2");
            unionResults2.addAll(unionResults2b);
			unionResults3.addAll(unionResults3b);
			MapList intersectResult2b = (MapList) tempMap2.get("CommonList");
			unionResults.add(mapRel);
			unionResults.addAll(intersectResult2b);
			}
		}
	}
	for (int i=0;i<intersectResult1.size();i++ ) {

		Map mapRel = (Map) intersectResult1.get(i);
		String objId = (String) mapRel.get("id");

		if(level.equals("ALL")){
			tempMap = getLevelBOMs(context,paramMap,objId,objId,null,2);
			MapList intersectResult4a = (MapList) tempMap.get("Summary");

			intersectResult.add(mapRel);
			intersectResult.addAll(intersectResult4a);
		}

		if(level.equals("UptoEndItem")){
			String strEndItem2 = (String) mapRel.get(MBOMConstants.SELECT_END_ITEM);


			if(strEndItem2.equalsIgnoreCase("Yes") ){
				intersectResult.addAll(intersectResult1);
			}else if(strEndItem2.equalsIgnoreCase("No")){
				tempMap = getLevelBOMs(context,paramMap,objId,objId,null,2);
				MapList intersectResult4b = (MapList) tempMap.get("Summary");
				intersectResult.add(mapRel);
				intersectResult.addAll(intersectResult4b);
			}
		}
	}
	// "Single" replaces whatever was built above with the level-1 common and summary lists. Any
	// other Level value leaves both lists empty, apart from the unique lists.
	if(level.equals("Single")){
		unionResults = unionResults1;
		intersectResult = intersectResult1;
	}
	resultMap.put("CommonList", unionResults);
	resultMap.put("Summary", intersectResult);
    resultMap.put("UniqueList1", unionResults2);
	resultMap.put("UniqueList2", unionResults3);
	// maxLevel is stored as given and does not limit the expansion, which never goes deeper than
	// level 2.
	resultMap.put("MaxLevel", new Integer(maxLevel));

    return resultMap;
}
 
}
