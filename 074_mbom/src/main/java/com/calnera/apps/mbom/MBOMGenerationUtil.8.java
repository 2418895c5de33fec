package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>MBOMGenerationUtil</code> class contains various methods which are
 * used in MBOM generation.
 */
public class MBOMGenerationUtil {
	protected static final String SELECT_MR_PLANT_ID = "to["
			+ MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY
			+ "].from.id";
	protected static final String SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID = "to["
			+ MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY
			+ "].from.attribute[" + MBOMConstants.ATTRIBUTE_PLANT_ID + "]";
	protected static final String SELECT_MR_REL_ID = "to["
			+ MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id";
	/**
	 * Keyed by the plant's Plant ID attribute value; read when a modified usage is re-added.
	 */
	Map CONTEXT_PLANT_SEQUENCE = new HashMap();
	/**
	 * Maps a plant's Plant ID attribute value to the change order created for it.
	 */
	Map<String, String> cache_MCO = new HashMap<String, String>();
	protected String CHANGE_ID = "";
	
	private String RELATIONSHIP_SOURCE_BOM = null;
	private String SELECT_BOM_FROM = null;
	
	/**
	 * Set per plant in updateMBOMForMEP from that plant's manufacturing plan.
	 */
	private String COMPILED_BINARY = null;
	private String PLANT_SPECIFIC_MP = null;
	

	private void updateMBOM(Context context, String mrPlantId,
			String attributePlantId, String parentId, String editMode, boolean generatePlantSpecificEBOM,
			String changeId, String personId, Pattern statePattern,
			String personName, List<BOMUsage> usages)
			throws Exception, FrameworkException, MatrixException {

		ListIterator itrUsages = usages.listIterator();
		BOMUsage bomUsage = null;

		String bomFrom = null;
		StringList slObjectSelects=null;

		boolean endItem = false;

		slObjectSelects = new StringList(3);
		slObjectSelects.addElement(DomainConstants.SELECT_ID);
		slObjectSelects.addElement(MBOMConstants.SELECT_END_ITEM);
		slObjectSelects.addElement(DomainConstants.SELECT_NAME);
    	// Get the Consideration Part for only for the selected Plants.
    	slObjectSelects.addElement(SELECT_BOM_FROM);

		while (itrUsages.hasNext()) {
			bomUsage = (BOMUsage) itrUsages.next();

			String uniqPlantId = bomUsage.getUniqPlantId();

			// If the plant is not selected in Update dialog the plant is not
			// proceed in further steps
			if (null == uniqPlantId || uniqPlantId.equals(attributePlantId)) {
				String action = bomUsage.getAction();
				String usedId = bomUsage.getUsageChildId();
				// keeps the original child id, usedId may be replaced below
				String hmsObjectId = usedId;
				String structureUpdated = "false";
				String currRelId=bomUsage.getUsageRelId();
				if (null != usedId && !"".equals(usedId)) {
					DomainObject dObj = new DomainObject(usedId);
					Map mapPart = dObj.getInfo(context,(StringList)slObjectSelects);
					String strEndItem = (String) mapPart.get(MBOMConstants.SELECT_END_ITEM);
					bomFrom = (String) mapPart.get(SELECT_BOM_FROM);
					endItem = isEndItem(strEndItem);
					// Update only non end items which are already compiled.
					if (UIUtil.isNullOrEmpty(personName)) {
						String commandStatement = "to["
								+ MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY
								+ "|from.id==" + mrPlantId + " " + " AND "
								+ MBOMConstants.SELECT_STATUS + " "
								+ "== const Current] ";

						// checks whether the object has a current responsibility for this plant
						structureUpdated = MqlUtil.mqlCommand(context,
								"print bus $1 select $2 $3", new String[] {
								hmsObjectId, commandStatement, "dump" });

					}
				}
				Map attributesMap = new HashMap();
					
				String phantomId=null;
				
				if(UIUtil.isNotNullAndNotEmpty(currRelId)){
					String ebomRelId = getEBOMRelFromPLBOM( context,currRelId);
					String fromRel = MqlUtil.mqlCommand(context,"print connection $1 select $2 dump $3",new String[]{ebomRelId,"to.id","|"});
					String isPhantom = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{fromRel,"to[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING+","+MBOMConstants.RELATIONSHIP_MBOM+"].from.type"  ,"|"});
					// The match is exact, so it only holds when the child has a single MBOM or
					// MBOM Pending parent; several parents come back joined by "|" and never equal
					// the type name.
					if(MBOMConstants.TYPE_PHANTOM_PART.equals(isPhantom)){
						phantomId = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{fromRel,"to[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING+","+MBOMConstants.RELATIONSHIP_MBOM+"].from.id" ,"|"});
						// From here on, the add targets the EBOM relationship's to-side object
						// under the phantom instead of the usage child.
						usedId=  fromRel;
					}
					
					HashMap hmpPartHasSubstituteorAlternate=isPartHasSubstituteorAlternate(context, ebomRelId, attributePlantId);
					if(hmpPartHasSubstituteorAlternate.size()>0){
							
						attributesMap= getMBOMAttributeValuesMap(context,
								ebomRelId, hmpPartHasSubstituteorAlternate,
								attributePlantId);
						String prmSubAltPartId = (String)hmpPartHasSubstituteorAlternate.get("PrmSubAltPartId");
						// The literal text "null" counts as no substitute, just like null or an
						// empty string.
						if(null!=prmSubAltPartId && !prmSubAltPartId.equals("null") &&  !prmSubAltPartId.equals(""))
						usedId=prmSubAltPartId;
					}
				}
		
				// Attributes listed in this property are removed from the map, so they are not
				// copied onto the new connection. The listed names are symbolic and are resolved
				// to schema names first.
				StringList attributesToCopyList=FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.EBOMAttributesToCopy"), "|");
				for (int i = 0; i < attributesToCopyList.size(); i++) {
					attributesMap.remove(PropertyUtil.getSchemaProperty(context,(String) attributesToCopyList.get(i)));

				}

				if ("add".equalsIgnoreCase(action)) {

					String restructuredConsumptionRel = bomUsage.getRestructuredParentId();
					// The consumption is effected out at one place only. The phantom parent wins
					// over a restructured parent, and either wins over parentId.
					if(UIUtil.isNotNullAndNotEmpty(phantomId)){
						effectoutPrimary(context, phantomId, changeId, attributePlantId, bomUsage);
					}
					else if(UIUtil.isNotNullAndNotEmpty(restructuredConsumptionRel) ){
						effectoutPrimary(context, restructuredConsumptionRel, changeId, attributePlantId, bomUsage);
					}
					else{
						effectoutPrimary(context, parentId, changeId, attributePlantId, bomUsage);
					}
					effectoutFullyConsumedParent(context,parentId,changeId,attributePlantId,bomUsage);
					String mrRelId = null;
					if (UIUtil.isNullOrEmpty(restructuredConsumptionRel))
					{
						mrRelId = doAdd(context, parentId, usedId, currRelId, mrPlantId, attributePlantId,changeId,CHANGE_ID);
					}
				    else
					{
				              mrRelId = doAdd(context, restructuredConsumptionRel, usedId, currRelId, mrPlantId, attributePlantId,changeId,CHANGE_ID);
					}
										
					// Set attributes obtained from the EBOM Relationship to the
					// new connection.
					if(attributesMap.size()>0){
						DomainRelationship dRel = new DomainRelationship(mrRelId);
						dRel.setAttributeValues(context, attributesMap);
					}

					
				} else if ("cut".equalsIgnoreCase(action)) {
					// Only an EBOM source removes the usage outright; any other source is effected
					// out.
					if(RELATIONSHIP_SOURCE_BOM.equals(MBOMConstants.RELATIONSHIP_EBOM)){
						doRemove(context, parentId, changeId, attributePlantId, bomUsage);
					}
					else{
						effectoutPrimary(context, parentId, changeId, attributePlantId, bomUsage);
					}
				} else if ("mod".equalsIgnoreCase(bomUsage.getAction())
						|| "ALT SUB cut".equalsIgnoreCase(action)
						) {
					Map updateAttrMap = new HashMap();

					// Get the old Result from previous Revision.
					String sRelIdofPrevRrevMasterParent = bomUsage.getPreviousRevSourceRelId();

					// When a previous revision's source relationship exists, the old usage is
					// removed; otherwise it is only effected out. In both cases a fresh connection
					// is added next.
					if (null != sRelIdofPrevRrevMasterParent
							&& sRelIdofPrevRrevMasterParent.length() > 0) {
						doRemove(context,parentId,changeId,attributePlantId,bomUsage);
					} else {
						effectoutPrimary(context, parentId, changeId, attributePlantId, bomUsage);
					}

					String mrRelId = doAdd(context,parentId, usedId, currRelId, mrPlantId, attributePlantId, changeId,CHANGE_ID);
					// The sequence comes from CONTEXT_PLANT_SEQUENCE for this plant. Any value for
					// the same attribute in attributesMap is written afterwards and wins.
					updateAttrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE,(String) CONTEXT_PLANT_SEQUENCE.get(attributePlantId));						
					DomainRelationship.setAttributeValues(context, mrRelId, updateAttrMap);						
					if(attributesMap.size()>0){
						DomainRelationship dRel = new DomainRelationship(mrRelId);
						dRel.setAttributeValues(context, attributesMap);
					}
		}
				String parentEndItemId=null;
				// The plant-specific structure is generated for the original child id, not for
				// usedId, which the phantom or substitute/alternate steps may have replaced.
				parentEndItemId = hmsObjectId;
				//Update Plant Specific EBOM for the selected MR Plants for the item(Non Endtem).
				if(generatePlantSpecificEBOM && !endItem && !"true".equalsIgnoreCase(structureUpdated) && "true".equalsIgnoreCase(bomFrom))
					generatePlantSpecificMBOM(context, mrPlantId, attributePlantId,parentEndItemId, editMode);
				// bomFrom is declared outside the loop, so it is reset here; otherwise a later
				// usage with an empty child id would reuse this usage's value.
				bomFrom = "false";
				structureUpdated = "false";
			}
	}
	}

	/**
	 * Retrieves Top Level Parent Consumption Id
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param connectionId
	 *            - string holding Consumption connection Id
	 * @return The Top Level Parent Consumption Id
	 * @throws Exception
	 *             if the operation fails
	 */
	private String getTopLevelParentConsumptionId(Context context,
			String connectionId) throws Exception {
		PathUtil pu = new PathUtil();
		MBOMUtil ml = new MBOMUtil();
		StringList paths = new StringList();
		String toplevelParentConsumptionId = "";

		paths = pu.getPathOwner(context, "PLBOMUsage", "containing",
				"eService Production", ml.getPhysicalIdFromConnection(context,
						connectionId));

		if (paths.size() != 0) {
			Map mPathInfo = pu.getPathData(context, (String) paths.get(0));
			StringList pathLabels = pu.getPhysicalIdListFromElems((Vector) mPathInfo.get("plbom parent usage data"));
			// The last element of the parent usage data is taken as the top-level consumption.
			// Only the first path is read, and "" is returned when there is none.
			toplevelParentConsumptionId = pu.getIdFromPhysicalConnectionId(context, (String)pathLabels.get(pathLabels.size()-1));
		}

		return toplevelParentConsumptionId;
	}

	/**
	 * Removes the consumed state of Part if its fully consumed in any other
	 * path and updates the pathstatus
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param parentId
	 *            - String holding Parent Part ID
	 * @param changeId
	 *            - string holding changeId
	 * @param plantId
	 *            - string holding MR Plant Id
	 * @param bomUsage
	 *            - BomUsage instance
	 * @throws Exception
	 *             if the operation fails
	 */
	private void effectoutFullyConsumedParent(Context context,
			String parentId, String changeId, String plantId, BOMUsage bomUsage)
			throws Exception {
		
		DomainObject dmParentBusObj = DomainObject.newInstance(context); 
		dmParentBusObj.setId(parentId);
		
		// Only Synthetic Part parents are handled. The first immediate parent end item is used,
		// and at least one must exist, since get(0) throws on an empty list.
		if(dmParentBusObj.isKindOf(context, MBOMConstants.TYPE_SYNTHETIC_PART)){


			Map mGrandParentEndItem = (Map) getImmediateParentEndItems(context,
					parentId, MBOMConstants.RELATIONSHIP_PLBOM).get(0);
			String grandParentId = (String) mGrandParentEndItem.get(DomainConstants.SELECT_ID);

			dmParentBusObj.setId(grandParentId);

			Pattern p = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
			p.addPattern(MBOMConstants.RELATIONSHIP_MBOM);

			StringList slBusSelectStmts = new StringList();
			slBusSelectStmts.addElement(DomainConstants.SELECT_ID);

			StringList slRelSelectStmts = new StringList();
			slRelSelectStmts.addElement("id[connection]");

			short sRecursionLevel = 1;
			String strBusWhere = "";
			String strRelWhere = "";

			boolean bGetFrom = false;
			boolean bGetTo = true;

			strBusWhere = "";
			strRelWhere = "to.policy=='" + MBOMConstants.POLICY_EC_PART + "'";

			MapList mlGrandParents = dmParentBusObj.getRelatedObjects(context,
					p.getPattern(), MBOMConstants.TYPE_PART, slBusSelectStmts,
					slRelSelectStmts, bGetFrom, bGetTo, sRecursionLevel,
					strBusWhere, strRelWhere, 0);
			
			if(!mlGrandParents.isEmpty()){
				// The consumption lookup runs only when the grandparent has an MBOM or MBOM
				// Pending parent of the EC Part policy.
				String strConsumptionId=getTopLevelParentConsumptionId(context, bomUsage.getUsageRelId());
				if(strConsumptionId!=null && !"".equals(strConsumptionId)){
					DomainRelationship dr =new DomainRelationship(strConsumptionId);
					Map toplevelparentRelationshipInfo =dr.getAttributeMap(context);
					String sFindNumber=(String)toplevelparentRelationshipInfo.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
					String sRefDesignator=(String)toplevelparentRelationshipInfo.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
					

					StringBuffer sb = new StringBuffer();
					sb.append(MBOMConstants.SELECT_FIND_NUMBER);
					sb.append("=='");
					sb.append(sFindNumber);
					sb.append("' && ");
					
					sb.append(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
					sb.append("=='");
					sb.append(sRefDesignator);
					sb.append("' && ");
					
					sb.append(MBOMConstants.SELECT_PLANT_ID);
					sb.append("=='");
					sb.append(plantId);
					sb.append("'");
					
					
					sb.append(" && to.");
					sb.append("policy");
					sb.append("=='");
					sb.append(MBOMConstants.POLICY_EC_PART);
					
					sb.append("'");
					
					// Only the grandparent consumption whose Find Number, Reference Designator and
					// plant all match the top-level consumption, under the EC Part policy, is
					// effected out.
					effectoutPrimary(context, grandParentId,changeId,plantId, bomUsage, "", sb.toString());
				}
			} 
		}
	}
	
	public String getEBOMRelFromPLBOM(Context context, String sPlbomRelId) throws FrameworkException,
		Exception, MatrixException {
		// Output EBOM Relationship Id
		String ebomRelId = sPlbomRelId;
		try{
			String mqlPlbomCommand = "print connection $1 select $2 $3 $4 dump $5";
			String sPlbomDetails = MqlUtil.mqlCommand(context,
					mqlPlbomCommand, new String[] { sPlbomRelId, "name", "from.id","to.id", "|" });
			// The dump yields name|from.id|to.id, so indexes 0, 1 and 2 map to these three values.
			StringList sPlbomDetailList = FrameworkUtil.split(sPlbomDetails, "|");
			// Rel Name
			String sRelName = (String) sPlbomDetailList.get(0);
			// From Id
			String sFromId = (String) sPlbomDetailList.get(1);
			StringList typeSelects = new StringList();
			typeSelects.add("type");
			typeSelects.add("policy");
			// From Type
			String sFromType = (String) new DomainObject(sFromId).getInfo(context,typeSelects).get("type");
			
			// To Id
			String sToId = (String) sPlbomDetailList.get(2);
			// To Type
			String sToType = (String) new DomainObject(sToId).getInfo(context,typeSelects).get("type");

			// If a Plbom is passed
			String commandString = "print connection $1 select $2 $3";
			if (sRelName.contains(MBOMConstants.RELATIONSHIP_PLBOM)
						&& !(PathUtil.getManufacturingTypes(context).contains(sToType))) {

					// If a Plbom is passed forwards or backwards, get the Ebom
					// Rel Id from it
					// using a different query than the one above
					// If the From of the Plbom is a Manufacturing Item, the
					// passed Plbom may be forwards or backwards
					if (PathUtil.getManufacturingTypes(context).contains(sFromType)) {

						String plbomPhysicalId = MqlUtil.mqlCommand(context,
								commandString, new String[] { sPlbomRelId,"physicalid", "dump" });

						PathUtil pu = new PathUtil();
						StringList paths = pu.getPathOwner(context, "PLBOMUsage","containing", "eService Production", plbomPhysicalId);

						String absPhysicalId = "";

						if (paths.size() > 0) {
							Map mPathInfo = pu.getPathData(context,(String) paths.get(0));

							// Get all the EBOM Physical Ids in this path
							StringList pathLabels = pu.getPhysicalIdListFromElems((Vector) mPathInfo.get("ebom end item data"));

							if (pathLabels != null && pathLabels.size() > 0) {
								// The first EBOM end item entry of the first path is used, and
								// what it stores is a physical id.
								absPhysicalId = (String) pathLabels.get(0);
								ebomRelId = absPhysicalId;
							}
						} else {
							// the BOM Link will be retrieved using MQL and
							// covering the case where PLBOM is forwards OR
							// backwards
							ebomRelId = MqlUtil
									.mqlCommand(context, commandString, new String[] { sPlbomRelId, "tomid["+ MBOMConstants.RELATIONSHIP_BOM_LINK+ "].fromrel.id", "dump" });
						}
					} else {
						ebomRelId = MqlUtil.mqlCommand(context, commandString,
								new String[] { sPlbomRelId, "tomid["+ MBOMConstants.RELATIONSHIP_BOM_LINK+ "].fromrel.id", "dump" });

					}

					if(UIUtil.isNullOrEmpty(ebomRelId)){
						ebomRelId  = sPlbomRelId;
					}

				}
			}
			catch(Exception e){
				// Any failure is rethrown as a FrameworkException carrying only the message.
				throw new FrameworkException(e.getMessage());
			}
			return ebomRelId;
	}
	
	
	/*******************************************************************
	 * Retrieves PLBOM Relationships from the Ebom Relationship passed in argument and the
	 * plant specific Manufacturing Plan.
	 * It checks for EBOM-MFGPlan MP Effectivity in the PLBOMUsage path. If a path exists with same Plant, 
	 * retrieves the PLBOM Relationship in the that path. If the path does not exists, means that the Ebom Relationship 
	 *  is End Item or plant specific EBOM is available
	 * 
	 * Since an Ebom can have 1 Plbom Relationship, the returned Plbom List can 
	 * only have 1 PLBOM Relationship Physical Id
	 * Which points to - Ebom Id of this function
	 * @param context
	 * @param sEbomRelId
	 * @return StringList
	 * @throws FrameworkException
	 * @throws Exception
	 * @throws MatrixException
	 ******************************************************************/
	public StringList getPLBOMRelsFromEBOM(Context context,
			String sEbomRelId) throws FrameworkException, Exception, MatrixException {

		StringList results = new StringList();
		PathUtil pu = new PathUtil();
		
		String queryPrintRelId="print connection $1 select $2 dump";
		String fromMidEbomRelId="frommid[BOM Link].torel.id";
		StringList EbomRelIdList=FrameworkUtil.split(MqlUtil.mqlCommand(context,queryPrintRelId,sEbomRelId,fromMidEbomRelId),",");
		// PLANT_SPECIFIC_MP must already be set. updateMBOMForMEP sets it for each plant before
		// this can be reached through updateEBOMEqualantPLBOMConsumptionData.
		String physicalMPId = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",PLANT_SPECIFIC_MP,"physicalid");
		
		PLBOMEffectivity pe = new PLBOMEffectivity();
		String ebomRelPhysId =null;
		for(int i=0; i<EbomRelIdList.size();i++){
			String ebomRelId = (String)EbomRelIdList.get(i);
			// The first BOM Link target whose manufacturing plans include the plant-specific plan
			// is taken. If none matches, ebomRelPhysId stays null.
			if (pe.getMFGPlanIds(context, ebomRelId).contains(physicalMPId)) {
				ebomRelPhysId = pu.getPhysicalIdFromConnection(context,ebomRelId);
				break;
			}
		}

		// The plant specific EBOM path 
		StringList pathOwners = pu.getPathOwner(context, "PLBOMUsage", "containing","eService Production", ebomRelPhysId);
		
		String PLBOMRelPhysicalId = "";
		Vector vPLBOMUsageData = null;
		StringList physicalIdList = null;
		
		if(pathOwners.size() > 0){
			// We have path, means that there is plant specific EBOM in DB, its Plbom relationship Ids will be fetched
			for (int i = 0; i < pathOwners.size(); i++) {
				Map<String, Object> mPathData = pu.getPathData(context, (String) pathOwners.get(i));
				
				vPLBOMUsageData = (Vector) mPathData.get("plbom usage data");//output plbom relationships

				// Get allowed plants in this path
				Vector vContextPlanData = (Vector) mPathData.get("context plan data");//context plans list in this path
				physicalIdList = pu.getPhysicalIdListFromElems((Vector) vContextPlanData);//get physical ids
				if (physicalIdList.contains(physicalMPId)) {
					// We expect only one Plbom Relationship in this allowed path
					physicalIdList = pu.getPhysicalIdListFromElems(vPLBOMUsageData);//get physical ids

					for (int j = 0; j < physicalIdList.size(); j++) {
						PLBOMRelPhysicalId = (String) physicalIdList.get(j);
						DomainRelationship plbomRel = new DomainRelationship(PLBOMRelPhysicalId);
						String name=MqlUtil.mqlCommand(context,queryPrintRelId,PLBOMRelPhysicalId,"name[connection]");
						// Only PLBOM connections are kept, and each physical id is added once.
						if (MBOMConstants.RELATIONSHIP_PLBOM.equals(name) && !results.contains(PLBOMRelPhysicalId)) {
							results.addElement(PLBOMRelPhysicalId);
						}
					}
				}
			}
		}
		 else {
		// There is no PLBOM Path for the passed Ebom Relationship, which means that it is an End Item
		// But this function needs to return a plbom relatioship 
		// So the found EBOM relationship is returned instead
				// Check if Ebom relationship is in End Item Path
				// If it is, it means that this is the Ebom End Item relationship
			
			pathOwners = pu.getPathOwner(context, "EndItemPath", "containing","eService Production", pu.getPhysicalIdFromConnection(context, sEbomRelId));
			// The EBOM relationship is returned only when it is not in an End Item path; otherwise
			// the result is empty.
			if (pathOwners.size() <= 0) {
				results.addElement(ebomRelPhysId);
			}

		}
		
		return results;
	}
	public String updateMBOMForMEP(Context context,String HMSObjId,String strConnID,String plantId) throws Exception
	{
		
		String  sChangeOrderId =  "";
		String strSequence = "";
		String strModelList = "";
		String strOccurence = "";

		
		try {
			UpdateEBOMMRAttributeSelected(context,strConnID);
			StringList strMRRelId = new StringList();
			DomainObject dObj = new DomainObject(HMSObjId);

			//POPULATE THE SELECT STATEMENTS TO GET ONLY NEEDED PART 
			StringList objectSelects = new StringList();
			
			objectSelects.add(DomainConstants.SELECT_REVISION);
			objectSelects.add(SELECT_MR_PLANT_ID);
			objectSelects.add(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID);
			objectSelects.add(SELECT_MR_REL_ID);						
			Pattern statePattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
			statePattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
			statePattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
			
			Map mapPartInfo = new HashMap();
		
			mapPartInfo = (Map) dObj.getInfo(context, objectSelects);


			String sBomCode = "";

				//get Revision
				String revision = (String) mapPartInfo.get(DomainConstants.SELECT_REVISION);

				String hmsObjectId = "";//varaible used to store the Part/Revison ID in which HMS Prev and new Perent is connected
					
				//get the MR plants and their plant ids
				String sManufacturingPlantId = (String) mapPartInfo.get(SELECT_MR_PLANT_ID);
				String sNmberOfMRs = (String) mapPartInfo.get(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID);

				// The two lists are read by the same index, so this relies on both selects listing
				// the MR connections in the same order.
				StringList slMarufacturingPlantIds = FrameworkUtil.split(sManufacturingPlantId, ",");
				StringList slMarufacturingAttrPlantIds = FrameworkUtil.split(sNmberOfMRs, ",");
				
				DomainRelationship dREbomRel = new DomainRelationship(strConnID);		
				
				BOMUsage bomusage = null;       //get some Rel Attributes
				
				Map data = new HashMap();
				data.put("id[connection]",strConnID);
				data.put(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER, dREbomRel.getAttributeValue(context,DomainConstants.ATTRIBUTE_FIND_NUMBER));
				data.put(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR, dREbomRel.getAttributeValue(context,DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR));

				bomusage = new BOMUsage(data,"ALT SUB cut");
				
				
					//POPULATE THE BOMUsage Object
					List usageInfo = new LinkedList();
					List consumptionwithditto = new LinkedList();
					usageInfo.add(bomusage);
					
					// Check Controlled
				    String planningRequired = dObj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PLANNING_REQUIRED);
					
					String typePart = dObj.getInfo(context,DomainConstants.SELECT_TYPE);
				  ContextUtil.pushContext(context);
				  String isMCOExecuted = "";
					for(int i=0;i<slMarufacturingPlantIds.size();i++){
						String sPlantID = (String) slMarufacturingPlantIds.get(i);
						String sPlantAttributeId=(String) slMarufacturingAttrPlantIds.get(i);
						// One change order is created per plant attribute id and reused by later
						// calls on this instance.
						if (cache_MCO.containsKey(sPlantAttributeId))
							sChangeOrderId = (String) cache_MCO.get(sPlantAttributeId);
						else 
						{
							sChangeOrderId = createPlantSpecificMCO(context, sPlantAttributeId);
							cache_MCO.put(sPlantAttributeId, sChangeOrderId);
						}
						
						//Check Controlled
					    if(planningRequired.equalsIgnoreCase("yes") || MBOMConstants.TYPE_SYNTHETIC_PART.equals(typePart))
					    {
					    	PLANT_SPECIFIC_MP = MBOMUtil.getPlantSpecificManufacturingPlan(context, sPlantID, HMSObjId);
					    	// Get plant specific mp binary
					    	
					    	COMPILED_BINARY = MBOMUtil.getPlantSpecificManufacturingPlanBinary(context, PLANT_SPECIFIC_MP);
					    	consumptionwithditto = updateEBOMEqualantPLBOMConsumptionData(context,usageInfo);
					    }
						
						// When no PLBOM-equivalent data is found, the plain usage is passed on.
						// The variable keeps its value across plants, so a later plant can reuse
						// an earlier plant's data.
						if(consumptionwithditto.isEmpty())
							consumptionwithditto =usageInfo;						
						
						//Perform Update for the selected Plant-Plant Specific MBOM
						updateMBOM(context, sPlantID, sPlantAttributeId, HMSObjId, "For Update", false,sChangeOrderId, "", statePattern, "", consumptionwithditto);
					
					}
					// This runs once after the loop with the last plant's change order; with no MR
					// plants it gets "".
					if(!isMBOMChangeWithMCOExists(context,HMSObjId,sChangeOrderId))
					{
					    connectMCOToPartAsMBOMChange(context,sChangeOrderId,HMSObjId);
					}
					

		} catch (Exception ex) {
			// Failures are printed and not rethrown, so the caller gets whatever change order id
			// was set before the failure.
			ex.printStackTrace();
		}finally{

			// This balances the pushContext above, including on failure.
			ContextUtil.popContext(context);

		}
	
		return sChangeOrderId;
	
	}
	 public void UpdateEBOMMRAttributeSelected(Context context,String strEItemRelId)throws Exception {
     	try
		{
     		String sMRRelId = "";
    		sMRRelId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", strEItemRelId, "tomid["+ MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY + "].id", ",");
    		if(UIUtil.isNullOrEmpty(sMRRelId)){
    			// An edge without EBOM manufacturing responsibilities needs no update.
    			return;
    		}
			else{
				StringList slMRRelIds = FrameworkUtil.split(sMRRelId, ",");
				for (int i = 0; i < slMRRelIds.size(); i++) {
					sMRRelId = (String)slMRRelIds.get(i);
					DomainRelationship domainRelationship = new DomainRelationship(sMRRelId);
					String sAttrValue = domainRelationship.getAttributeValue(context, MBOMConstants.ATTRIBUTE_SWITCH);
					// Only a "no" (any case) is switched to "Yes"; other values are left as they
					// are. The write runs under a pushed context, which is popped right after.
					if(sAttrValue.equalsIgnoreCase("no")){
						ContextUtil.pushContext(context);
						domainRelationship.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SWITCH, "Yes");
						ContextUtil.popContext(context);
					}
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
     	
     }
	
}
