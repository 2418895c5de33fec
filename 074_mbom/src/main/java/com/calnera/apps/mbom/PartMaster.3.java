package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * This class can be used to put processing logic associated with PartMaster.
 * 
 */
public class PartMaster extends DomainObject implements IPartMaster {

    /**
     * Checks whether the object is connected to the given plant through the Manufacturing Responsibility relationship.
     * Returns true if the check itself fails.
     * 
     * @param context
     * @param sPlantId
     * @param sObjectId
     * @return boolean
     * @throws Exception
     */
    public boolean isPartExistInPlant(Context context, String sPlantId, String sObjectId) throws Exception {

        boolean bConnectedPart = true;

        try {            
            String strMQL  = "print bus $1 select $2 dump";
            
            // Selects the Manufacturing Responsibility connections whose from-side plant id equals
            // the given one. The dump prints TRUE or FALSE, and Boolean.valueOf reads it without
            // regard to case.
            String strBusObjselect = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "|" + "from" + "." +MBOMConstants.SELECT_PLANT_ID + "==" + quotePlantId(sPlantId) + "]" ;
            bConnectedPart = Boolean.valueOf(MqlUtil.mqlCommand(context, strMQL, new String[] {sObjectId, strBusObjselect}));
        } catch (Exception ex) {
            // Any exception, including a plant id rejected by quotePlantId, reports the part as
            // present in the plant.
            bConnectedPart =  true;
        }

        return bConnectedPart;
    }

    /**
     * Returns the plant id enclosed in single quotes for use in a select or where expression.
     * @param sPlantId
     * @return the quoted plant id
     * @throws FrameworkException if the plant id contains a single quote
     */
    private static String quotePlantId(String sPlantId) throws FrameworkException {
        // The id is placed between single quotes in select and where expressions, so an embedded
        // quote would end the literal early. For example, P100 becomes 'P100'.
        if (sPlantId != null && sPlantId.indexOf('\'') >= 0) {
            throw new FrameworkException("Invalid plant id: " + sPlantId);
        }
        return "'" + sPlantId + "'";
    }
    
    /**
     * Creates a new MCO and copies the MBOM of the part from the source plant to the target plant under it.
     * 
     * @param context
     * @param sPlantId ,          source Plant Id
     * @param sTargetPlantId ,    target Plant Id
     * @param sPartId ,           Part Id
     * @return String , created MCO Id
     * @throws Exception
     */
    public String copyMBOM(Context context, String sPlantId, String sTargetPlantId, String sPartId)
            throws Exception {

        String sMCOId = null;
        boolean isMfgPart = false;
        StringList slObjSelectList = new StringList();
        DomainObject doLoc = null;
        Map mapResult = null;
        MCO mcoObject = new MCO();
        new MBOMUtil();
        MBOMUtil.editMFGPostProcess(context);
        try {
            // The context is pushed before the transaction starts. Commit or abort happens inside
            // the pushed context, and the pop in finally runs after either one.
            ContextUtil.pushContext(context);
            ContextUtil.startTransaction(context, true);
            sMCOId = mcoObject.create(context);
            String strDate = FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
            slObjSelectList.add(DomainObject.SELECT_ID);
            slObjSelectList.add(DomainObject.SELECT_NAME);
            DomainObject doItem = DomainObject.newInstance(context);
            doItem.setId(sPartId);
            String sPartType = doItem.getInfo(context, DomainConstants.SELECT_TYPE);
            if (sPartType.equals("Manufacturing Part"))
                isMfgPart = true;
            
            // When the MCO is not created, every copy step is skipped but the empty transaction is
            // still committed.
            if (sMCOId != null && !sMCOId.equals("")) {
                mcoObject.setId(sMCOId);
                HashMap<String, String> attributesMap = new HashMap<>();
                if (sTargetPlantId != null && !sTargetPlantId.equals("")) //if in case its being migrated
            	{
                	attributesMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, sTargetPlantId);
                	System.out.println("sTargetPlantId" + sTargetPlantId);
                    String sLocationId = getLocation(context, sTargetPlantId);
                    System.out.println("sPlantId" + sLocationId);
                    doLoc = DomainObject.newInstance(context);
                    doLoc.setId(sLocationId);
                    System.out.println("doLoc" + doLoc);
                    System.out.println("doMCO" + mcoObject);
                    // Links the target plant's location to the new MCO by Manufacturing
                    // Responsibility. This happens only when a target plant is given.
                    MqlUtil.mqlCommand(context,"add connection $1 from $2 to $3", new String[] {MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, sLocationId, sMCOId});
                }	
                if (strDate != null && !"".equals(strDate)) {
                    attributesMap.put(MBOMConstants.ATTRIBUTE_START_DATE, strDate);
                    EffectivityFramework effRef = new EffectivityFramework();
                    // The effectivity runs from the configured date with no end.
                    effRef.setEffectivityOnChange(context, sMCOId, "@EF_DT(" + strDate + "-^)");
                }
                
                mcoObject.updateDetails(context, sMCOId, attributesMap);
                mapResult = MBOMUtil.getCurrentMRSequence(context,sPartId,sPlantId);
                String detailsMCOInOfMR = (String)mapResult.get("id[connection]");
                String detailsMCO = mcoObject.getMCOInOfMR(context, detailsMCOInOfMR);
                String sSeq = (String)mapResult.get(MBOMConstants.SELECT_SEQUENCE);
                // The sequence must be an integer string; any other value throws here, and the
                // whole transaction is rolled back.
                int iSeq = Integer.parseInt(sSeq);
				iSeq = iSeq-1;

                // walk back through the earlier MR sequences until one with an MCO In is found
                while (UIUtil.isNullOrEmpty(detailsMCO)) {
                    // Starts one below the current sequence and goes down by one each pass. For
                    // example, a current sequence 3 without an MCO In checks sequence 2, then 1,
                    // until an MR carries one. The lookup uses the location of the source plant.
                    detailsMCO = mcoObject.getMCOInOfMR(context, mcoObject.getMRWithThisSeq(context,sPartId,""+iSeq,getLocation(context,sPlantId)));
                    iSeq = iSeq - 1;
                }
                DomainObject doMCO2 = DomainObject.newInstance(context, detailsMCO);

                DomainObject domMCO = new DomainObject(detailsMCO);
                Pattern relationshipPattern = new Pattern(DomainConstants.TYPE_ECO);
                relationshipPattern.addPattern(MBOMConstants.TYPE_MECO);
                // Follows MCO Change Authority one level from the found MCO to its ECO or MECO
                // objects. These objects are linked to the new MCO only when the part is not a
                // Manufacturing Part.
                MapList mlMCOConnectedECO = domMCO.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY, relationshipPattern.getPattern(), slObjSelectList, null, true, false,
                        (short) 1, "", "", 0);
                if (mlMCOConnectedECO.size() != 0) {
                    for (int i = 0; i < mlMCOConnectedECO.size(); i++) {
                        String sECOMCOId = (String) ((Map) mlMCOConnectedECO.get(i)).get(DomainConstants.SELECT_ID);
                        DomainObject doECOMCO = DomainObject.newInstance(context);
                        doECOMCO.setId(sECOMCOId);
                        if (isMfgPart == false && doECOMCO != null) 
                        	DomainRelationship.connect(context, doECOMCO, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY, mcoObject);
                    }
                }
                // The found MCO, not the new one, serves as the source of MBOM change information
                // for the whole structure.
                buildCopyMBOM(context, doMCO2, mcoObject, sPlantId, sTargetPlantId, sPartId);
            }

            ContextUtil.commitTransaction(context);
        }

        catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            sMCOId = null;
            throw ex;
        } finally {
            ContextUtil.popContext(context);
        }

        return sMCOId;
    }
    /**
     * Copies the MBOM structure of a part from the source plant to the target plant under the given MCO
     * @param context
     * @param doMCO2
     * @param mcoObject
     * @param sPlantId
     * @param sTargetPlantId
     * @param sPartId
     * @return true if the part has no MBOM children to copy, otherwise false
     * @throws Exception
     */
    public boolean buildCopyMBOM(Context context, DomainObject doMCO2, MCO mcoObject, String sPlantId, String sTargetPlantId, String sPartId) throws Exception {
        boolean bRemoveMR = true;
        String makeBuy = "";
        new MBOMUtil();
        MCO mcoObj = new MCO();
        
        try {
            MBOMUtil.getSequenceAttrDefValue(context);
            DomainObject doProdPart = DomainObject.newInstance(context, sPartId);
            String sMCOName = mcoObject.getInfo(context, DomainConstants.SELECT_NAME);
            String sMCOId = mcoObject.getInfo(context, DomainConstants.SELECT_ID);
        	Map mapResult = null;
        	Map mapResult2 = null;
            mapResult = MBOMUtil.getCurrentMRSequence(context,sPartId,sPlantId);
            // Without a current MR, the MR with the highest sequence is used instead. If that MR
            // is Pending, the copy stops.
            if(null == mapResult){
            	 mapResult = MBOMUtil.getPartWithHighestMRSeq(context, sPartId,sPlantId);
            	 String sStatus = (String)mapResult.get(MBOMConstants.SELECT_STATUS);
            	 if("Pending".equalsIgnoreCase(sStatus)){
            		 throw new Exception("Copy MCO/MBOM Operation is Failed in buildCopyMBOM");
            	 }
            }
            makeBuy = (String)mapResult.get(MBOMConstants.SELECT_MAKE_BUY);
            String sToMakeBuy = getLocation(context, sTargetPlantId);
            DomainObject sTargetPlantIdObj = DomainObject.newInstance(context);
            sTargetPlantIdObj.setId(sToMakeBuy);
            Map<String, String> attributesMap = new HashMap();
  
            
            // When the part already sits in both plants and is not yet an affected item of the new
            // MCO, the new MR takes the target plant's sequence.
            if(isPartExistInPlant(context, sTargetPlantId, sPartId)
					&& isPartExistInPlant(context, sPlantId, sPartId)){
            	if(!mcoObj.isMCOAffectedItem(context, mcoObject, sPartId))
				{
            		mapResult2 = MBOMUtil.getCurrentMRSequence(context,sPartId,sTargetPlantId);
            	if(null == mapResult2){
               	 mapResult2 = MBOMUtil.getPartWithHighestMRSeq(context, sPartId,sTargetPlantId);
            	}
            	attributesMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, (String)mapResult2.get(MBOMConstants.SELECT_SEQUENCE));
            	String sMRId = (String)mapResult2.get("id[connection]");
            	DomainRelationship doMR = new DomainRelationship(sMRId);
				}
			}
            // A new MR is added only while the part is not an affected item of the new MCO. It is
            // Current, Active in ERP, and carries the source plant's make/buy value.
            if (!mcoObj.isMCOAffectedItem(context, mcoObject, sPartId)) {
	                String strECO = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.SystemECOName");
	                attributesMap.put(MBOMConstants.ATTRIBUTE_DOC_IN, strECO);
	                attributesMap.put(MBOMConstants.ATTRIBUTE_STATUS, "Current");
	                attributesMap.put(MBOMConstants.ATTRIBUTE_ERP_STATUS, "Active");
	                attributesMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, makeBuy);	             
	               // The MR runs from the location returned for the target plant.
	               DomainRelationship relationship = addMR(context,sToMakeBuy,sPartId,null, attributesMap);
	             
	                // The part is linked to the new MCO only when it was an affected item of the
	                // found MCO. The MBOM Change Add value is carried over, and the new MR
	                // receives the new MCO as MCO In.
	                if (mcoObj.isMCOAffectedItem(context, doMCO2, sPartId)) {
	                    Map<String, String> mbomChangeAttributesMap = new HashMap();
						Map mapMBOMChangeInfo = mcoObj.getMBOMChangeInfo(context, sPartId, doMCO2.getObjectId());
	                    mbomChangeAttributesMap.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, (String) mapMBOMChangeInfo.get(MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_ADD));
	                    connectMCO(context, mcoObject, sPartId, mbomChangeAttributesMap);
	                    MBOMGenerationUtil.connectMCOToMRAsMCOIN(context,sMCOId,relationship.toString(),sTargetPlantId);
	                }
	                String sEndItem = doProdPart.getInfo(context, MBOMConstants.SELECT_END_ITEM);
	                String strPlanningRequired = doProdPart.getInfo(context, MBOMConstants.SELECT_PLANNING_REQUIRED);
					// Only a null End Item blocks this; an empty value still passes when Planning
					// Required is Yes.
					if (null != sEndItem && "Yes".equalsIgnoreCase(strPlanningRequired)) {
						String sConnectedMPId = getMPObjectId(context, sPartId, sPlantId);
	                    mcoObj.connectMRwithMP(context, relationship.toString(), sConnectedMPId);
	                }
            }
            // Children in Current or Pending state are reduced to one entry per uniqueness key
            // before copying.
            MapList mlMBOMBOMConnectedTo = getMBOM(context, sPartId, sPlantId, "Current,Pending", "");
            mlMBOMBOMConnectedTo = getHighestSeqSortedMBOM(context, mlMBOMBOMConnectedTo, sPlantId );
            if (mlMBOMBOMConnectedTo != null && mlMBOMBOMConnectedTo.size() > 0) {
                bRemoveMR = false;
                int listSize = mlMBOMBOMConnectedTo.size();
                for (int i = 0; i < listSize; i++) {
                    Map mpartId = (Map) mlMBOMBOMConnectedTo.get(i);
                    String sStatusMCOOutID = (String) mpartId.get(MBOMConstants.SELECT_MCO_OUT);
                    String sFindNumber = (String) mpartId.get(MBOMConstants.SELECT_FIND_NUMBER);
                    String sRefDesignator = (String) mpartId.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);

					// Children with an MCO Out are skipped. Children that have a DCR are skipped
					// as well, with neither a clone nor a recursion.
					if (sStatusMCOOutID == null || sStatusMCOOutID.equals("")) {

                        String sMBOMId = (String) mpartId.get(DomainConstants.SELECT_ID);
                        String sMBOMName = (String) mpartId.get(DomainConstants.SELECT_NAME);

						String isPartSynchronized = getDCRFromMBOM(context, sMBOMId, sPlantId);
						if ((isPartSynchronized == null || isPartSynchronized.equals(""))) {
							// The MBOM connection is cloned only when the target plant has no
							// entry for this MCO with the same name, find number and reference
							// designator. The recursion runs either way.
							if (!isMBOMExistForGivenMCO(context, sMCOName, sTargetPlantId, sPartId, sMBOMName, sFindNumber, sRefDesignator)) {
								cloneMBOMRevision(context, (String) mpartId.get("id[connection]"), mcoObject.getInfo(context, DomainConstants.SELECT_ID), sTargetPlantId);
                            }
                            // Recurses with the same MCOs and plants, so the structure is copied
                            // to its full depth.
                            buildCopyMBOM(context, doMCO2, mcoObject, sPlantId, sTargetPlantId, sMBOMId);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure reaches the caller as a FrameworkException that carries only the
            // original message.
            throw new FrameworkException(e.getMessage());
        }
        // True only when the part has no MBOM children left to copy.
        return bRemoveMR;
    }
    /**
     * Returns the given value as a StringList, wrapping a single String in a new list
     * @param strAttr
     * @return
     */
    private StringList getStringListForString(Object strAttr)
    {
        StringList sListReturn = new StringList();
        if (strAttr instanceof StringList)
        {
            // A StringList argument is returned as is, not copied.
            sListReturn = (StringList) strAttr;
        }
        else
        {
            sListReturn.add((String) strAttr);
        }
        return sListReturn;
    }
    /**
     * Reduces the MBOM list to one entry per set of uniqueness attribute values, keeping the entry with the highest sequence.
     * The processed entries are removed from the given list.
     * @param context
     * @param sourceMBOM
     * @param sPlantId
     * @return
     * @throws Exception
     */
    private MapList getHighestSeqSortedMBOM(Context context, MapList sourceMBOM,String sPlantId) throws Exception {
        // The result holds one entry per uniqueness key, with keys in descending order of the
        // uniqueness values.
        MapList returnMBOM = new MapList();

        MapList mlTransforList = new MapList();
           try {
            Map typeMap = null;
             Map tMap = DomainRelationship.getAttributeTypeMapFromRelType(context, MBOMConstants.RELATIONSHIP_MBOM);
            if (sourceMBOM != null && sourceMBOM.size() > 0) {
                mlTransforList.addAll(sourceMBOM);

                int listSize = mlTransforList.size();
                StringList listAttributes = getUniquenessAttributes(context);
                int uniquenessSize = 0;
                if (listAttributes != null && listAttributes.size() > 0) {
                    uniquenessSize = listAttributes.size();
                }
                while (listSize > 0) {
                    for (int p = 0; p < uniquenessSize; p++) {
                        String attrSymName = PropertyUtil.getSchemaProperty(context, (String) listAttributes.get(p));
                        typeMap = (Map) tMap.get(attrSymName);
                        // Each pass over an attribute sorts the working list by that attribute,
                        // descending, and keeps only the leading run of entries that share the top
                        // value. After all the attributes, the list holds one group of entries
                        // with equal uniqueness values. For example, Find Numbers 20, 20 and 10
                        // leave the two 20 entries.
                        mlTransforList.sort("attribute[" + attrSymName + "]", "descending", (String) typeMap.get("type"));
                        String refAttributeValue = (String) ((Map) mlTransforList.get(0)).get("attribute[" + attrSymName + "]");
                        if (listSize > 1) {
                            int jCounter = 1;
                            for (jCounter = 1; jCounter < listSize; jCounter++) {
                                String tempAttrValue = (String) ((Map) mlTransforList.get(jCounter)).get("attribute[" + attrSymName + "]");
                                // A null value does not end the run, so an entry lacking the
                                // attribute stays in the current group.
                                if (tempAttrValue != null && !tempAttrValue.equals(refAttributeValue)) {
                                    break;
                                }
                            }
                            removeRange(jCounter, listSize, mlTransforList);
                            listSize = mlTransforList.size();
                        }
                    }

                    if (mlTransforList != null && mlTransforList.size() > 0) {
                        // Among the entries of one group, only the one with the highest Sequence
                        // is returned. For example, two Find Number 20 entries with sequences 1
                        // and 2 yield the sequence 2 entry.
                        mlTransforList.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
                        returnMBOM.add((Map) mlTransforList.get(0));
                        for (int j = 0; j < mlTransforList.size(); j++) {
                            // Every entry of the group is removed from the caller's list, so the
                            // caller's list is empty when the loop ends. lastIndexOf matches by
                            // map equality.
                            int k = sourceMBOM.lastIndexOf((Map) mlTransforList.get(j));
                            sourceMBOM.remove(k);

                        }
                        mlTransforList.clear();
                    }
                    listSize = sourceMBOM.size();
                    mlTransforList.addAll(sourceMBOM);
                }
            }
        } catch (Exception exp) {

        }
        return returnMBOM;
    }
    /**
     * Removes the entries from index fromSize up to, but not including, toSize
     * @param fromSize
     * @param toSize
     * @param fromMapList
     * @return
     */
    private MapList removeRange(int fromSize, int toSize, MapList fromMapList) {
        try {
            // Removes from the end backwards so the indices still to be removed do not shift. For
            // example, (2, 5) removes indices 4, 3 and 2.
            for (int i = toSize - 1; i >= fromSize; i--) {
                fromMapList.remove(i);
            }
        } catch (Exception e) {

        }
        return fromMapList;
    }

    /**
     * Returns the symbolic names of the attributes that make an MBOM entry unique, attribute_FindNumber if none are configured
     * @param context
     * @return
     * @throws Exception
     */
    public static StringList getUniquenessAttributes(Context context) throws Exception {

        StringList retStrList = null;
        try {
            String uniquenessAttrs = FrameworkProperties.getProperty(context, "emxEngineeringCentral.EBOMUniqueness");
            if (uniquenessAttrs != null && uniquenessAttrs.length() != 0) {
                // The property is split on "|". For example,
                // "attribute_FindNumber|attribute_ReferenceDesignator" yields two names.
                retStrList = FrameworkUtil.split(uniquenessAttrs, "|");
            } else {
                retStrList = new StringList();
                retStrList.add("attribute_FindNumber");
            }
        } catch (Exception ex) {
            // Any failure while reading the property returns null.
            retStrList = null;
        }
        return retStrList;
    }

    /**
     * Returns the uniqueness attribute values, joined by "|", of the highest sequence MBOM children of the object in the given plant
     * @param context
     * @param sObjectId
     * @param sPlantId
     * @return null if there are no MBOM children
     * @throws Exception
     */
    public StringList getUniquenessAttributeValues(Context context, String sObjectId, String sPlantId) throws Exception {
        StringList slUniqueValues = null;
        StringBuffer sbWhere = new StringBuffer();
        try {
            StringList listAttributes = getUniquenessAttributes(context);
            int uniquenessSize = 0;
            if (listAttributes.size() > 0) {
                uniquenessSize = listAttributes.size();
            }
            StringList relSelects = new StringList();
            for (int p = 0; p < uniquenessSize; p++) {
                relSelects.add("attribute[" + PropertyUtil.getSchemaProperty(context, (String) listAttributes.get(p))
                        + "]");
            }
            DomainObject doObject = DomainObject.newInstance(context);
            doObject.setId(sObjectId);
            // The plant filter is applied only when a plant id is given. Without it, children from
            // every plant are returned.
            if (sPlantId != null && sPlantId.length() > 0) {
                sbWhere.append(MBOMConstants.SELECT_PLANT_ID);
                sbWhere.append("==");
                sbWhere.append(quotePlantId(sPlantId));
            }
            Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
            relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
            // The reduction runs over both MBOM and MBOM Pending children.
            MapList mlMBOM = getHighestSeqSortedMBOM(context,
                    doObject.getRelatedObjects(context, relPattern.getPattern(), MBOMConstants.TYPE_PART, null, relSelects, false,
                    true, (short) 1, "", sbWhere.toString(), 0), "");
            int mbomSize = mlMBOM.size();
            if (mbomSize != 0) {
                slUniqueValues = new StringList(mbomSize);
                Iterator itrMBOM = mlMBOM.iterator();
                StringBuffer sbValue = new StringBuffer();
                while (itrMBOM.hasNext()) {
                    Map mbomMap = (Map) itrMBOM.next();
                    sbValue.delete(0, sbValue.length());
                    for (int p = 0; p < uniquenessSize; p++) {
                        if (p > 0) {
                            sbValue.append("|");
                        }
                        String attrValue = (String) mbomMap.get("attribute["
                                + PropertyUtil.getSchemaProperty(context, (String) listAttributes.get(p)) + "]");
                        if (attrValue != null) {
                            sbValue.append(attrValue);
                        }
                    }
                    // The values are joined in property order. For example, Find Number 10 with
                    // Reference Designator R1 gives "10|R1", and a missing second value gives
                    // "10|".
                    slUniqueValues.add(sbValue.toString());
                }
            }
            return slUniqueValues;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns the uniqueness attribute values, joined by "|", of the MBOM Part Master children of the object
     * that have no MCO Out in the given plant
     * @param context
     * @param sObjectId
     * @param sPlantId
     * @return null if there are no such children
     * @throws Exception
     */
    public StringList getUniquenessAttributeValuesForReplacePart(Context context, String sObjectId, String sPlantId) throws Exception {
        StringList slUniqueValues = null;
        StringBuffer sbWhere = new StringBuffer();
        try {
            StringList listAttributes = getUniquenessAttributes(context);
            int uniquenessSize = 0;
            if (listAttributes.size() > 0) {
                uniquenessSize = listAttributes.size();
            }
            StringList relSelects = new StringList();
            for (int p = 0; p < uniquenessSize; p++) {
                relSelects.add("attribute[" + PropertyUtil.getSchemaProperty(context, (String) listAttributes.get(p))
                        + "]");
            }
            DomainObject doObject = DomainObject.newInstance(context);
            doObject.setId(sObjectId);
            // The MCO Out filter is applied only together with a plant id.
            if (sPlantId != null && sPlantId.length() > 0) {
                sbWhere.append(MBOMConstants.SELECT_PLANT_ID);
                sbWhere.append("==");
                sbWhere.append(quotePlantId(sPlantId));
                sbWhere.append("&&");
                sbWhere.append(MBOMConstants.SELECT_MCO_OUT);
                sbWhere.append("== ''");
            }
            // Unlike the method above, this one follows only MBOM, reads only Part Master children
            // and does no sequence reduction.
            MapList mlMBOM = doObject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM,
                    MBOMConstants.TYPE_PART_MASTER, null, relSelects, false, true, (short) 1, "", sbWhere.toString());
            int mbomSize = mlMBOM.size();
            if (mbomSize != 0) {
                slUniqueValues = new StringList(mbomSize);
                Iterator itrMBOM = mlMBOM.iterator();
                StringBuffer sbValue = new StringBuffer();
                while (itrMBOM.hasNext()) {
                    Map mbomMap = (Map) itrMBOM.next();
                    sbValue.delete(0, sbValue.length());
                    for (int p = 0; p < uniquenessSize; p++) {
                        if (p > 0) {
                            sbValue.append("|");
                        }
                        String attrValue = (String) mbomMap.get("attribute["
                                + PropertyUtil.getSchemaProperty(context, (String) listAttributes.get(p)) + "]");
                        if (attrValue != null) {
                            sbValue.append(attrValue);
                        }
                    }
                    slUniqueValues.add(sbValue.toString());
                }
            }
            return slUniqueValues;
        } catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * Connects the MCO to the Part through MBOM Change, if they are not connected yet
     * 
     * @param context
     * @param mcoObject
     * @param sPartId
     * @throws Exception
     */
    public void connectMCO(Context context, MCO mcoObject, String sPartId) throws Exception {
        connectMCO(context, mcoObject, sPartId, null);
    }


    public DomainRelationship connectMCO(Context context, MCO mcoObject, String sPartId, Map attr) throws Exception {
        DomainRelationship mbomChange = null;
        try {
            // Changes the id of this object to the part.
            setId(sPartId);
            if (!isMCOConnectedPart(context, mcoObject.getObjectId(context), sPartId)) {
                mbomChange = DomainRelationship.connect(context, mcoObject, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, this);
                if (attr != null && attr.size() > 0)
                    mbomChange.setAttributeValues(context, attr); // MbomChangeAdd
            }
        } catch (Exception ex) {
        }

        // Null when the part was already connected to the MCO, or when any step threw.
        return mbomChange;
    }

    /**
     * Returns the id of the DCR connected to the MBOM relationship of the object in the given plant
     * @param context
     * @param objIdStr
     * @param plantId
     * @return
     * @throws Exception
     */
	public String getDCRFromMBOM(Context context, String objIdStr, String plantId) throws Exception {
        String strDCRId = "";
        try {
			String strMQL = "print bus $1 select $2 dump";
			// Goes through the MBOM or MBOM Pending connection into the object for the plant, then
			// to the DCR MBOM connection that points at that relationship, and reads its from-side
			// id. An empty result means no DCR is attached.
			String strBusObjselect = "to[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING + "," 
									+ MBOMConstants.RELATIONSHIP_MBOM + "|" + MBOMConstants.SELECT_PLANT_ID + "==" + quotePlantId(plantId)
									+ "]"
								+ "." + "tomid[" + MBOMConstants.RELATIONSHIP_DCR_MBOM + "]" + "." + "from" + "." + "id";
			strDCRId = MqlUtil.mqlCommand(context, strMQL, new String[] {objIdStr, strBusObjselect});
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        }

        return strDCRId;
    }
    /**
     * Get the default Part Master for Part
     * @param context
     * @param partId
     * @return
     * @throws FrameworkException
     */
	public String getPartMaster(Context context, String partId) throws FrameworkException {
        String str = "";
        String args[] = new String[2];
		args[0] = partId;
        args[1] = "true";
        try {
			// The second argument passed to the program is the literal "true".
			str = (String) JPO.invoke(context, "emxPartMaster", new String[0], "getPartMaster", args, String.class);
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());

        }

        return str;
    }

    /**
     * Creates Part Master for the given Part
     * @param context
     * @param sPartId
     * @return
     * @throws FrameworkException
     */
    public String createPartMaster(Context context, String sPartId) throws FrameworkException {
        DomainObject doPart = null;
        String sPartName = null;
        String sPartMaster = null;
        String sPartType = null;
        BusinessObject masterBOObj = null;
		try {
			doPart = DomainObject.newInstance(context);
			doPart.setId(sPartId);
			sPartName = doPart.getInfo(context, DomainConstants.SELECT_NAME);
			sPartType = doPart.getInfo(context, DomainConstants.SELECT_TYPE);
			// The Part Master is identified by the part's name as its name and the part's type as
			// its revision, in the context's vault. An existing one is reused.
			masterBOObj = new BusinessObject(MBOMConstants.TYPE_PART_MASTER, sPartName, sPartType, context.getVault().getName());
			if (masterBOObj.exists(context)) {
				sPartMaster = masterBOObj.getObjectId(context);
			} else {
				masterBOObj.create(context, MBOMConstants.POLICY_PART_MASTER);
				sPartMaster = masterBOObj.getObjectId(context);
			}
        } catch (FrameworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Errors are printed and the method returns null.
            e.printStackTrace();

        }
        return sPartMaster;
    }    
}
