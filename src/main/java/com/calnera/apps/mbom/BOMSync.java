/*
 * Computes the BOM usage changes of one part and wraps each in a BOMUsage that carries the
 * uniqueness attribute values, the connection id and the child part id, labelled "add", "cut",
 * "mod" or "ALT SUB cut". getBOMSyncData expands the part and its previous revision one level deep
 * and strips ids from each connection map. It then matches entries by their uniqueness values to
 * find added and removed usages, and reads configured attributes to find modified ones. Other
 * entry points read applied plant BOM markup XML, PLBOM change and history connections, or report
 * every current usage under one label. All of them depend on the static uniqueness criteria list,
 * which each public method fills once from properties before it builds selects or compares
 * entries.
 */
package com.calnera.apps.mbom;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.EngineeringConstants;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Collects the BOM usage changes (add, cut, mod) of a part that are needed to
 * synchronize its BOM.
 */

public class BOMSync {
	/**
	 * Schema names are resolved once when the class loads; appliedState is the Applied state of
	 * the part markup policy and is used in the markup where clause.
	 */
	private static final String POLICY_PARTMARKUP = PropertyUtil.getSchemaProperty("policy_PartMarkup");
	private static final String sRelAppliedMarkup = PropertyUtil.getSchemaProperty("relationship_AppliedMarkup");
	private static final String sTypePBMK = PropertyUtil.getSchemaProperty("type_PlantBOMMarkup");
	private static final String sRelAppliedPartMarkup = PropertyUtil.getSchemaProperty("relationship_AppliedPartMarkup");
	private static final String appliedState = PropertyUtil.getSchemaProperty("policy", POLICY_PARTMARKUP, "state_Applied");
	private static final String APPLY_TO_ALL_PLANTS = "All";
	private final String partId;
	private final String relType;
	/**
	 * Shared by every instance and filled lazily by setBOMUniqueness with selectables such as
	 * "attribute[...]". Its order fixes the order of terms in getUniqueWhereClause, so every
	 * comparison key is built from the same sequence. While it is empty, keys are empty strings
	 * and all entries compare equal, which is why each entry point fills it first.
	 */
	private static final StringList slBOMUniquenessCriteria = new StringList();

	private DomainObject doPart;
	/**
	 * Holds the applied markup list per markup object id. Nothing in this class clears it, so a
	 * repeated call with the same id on this instance reuses the first result.
	 */
	private Map mapChangeCache = new HashMap();
	/**
	 * Keyed only by partId, so every getBOMSyncData call after the first on this instance reuses
	 * the first expansion, whatever relationshipName it passes.
	 */
	private Map BOMCache = new HashMap();
	/**
	 * When this is null, the text "null" or empty, getBOMSyncData uses the shorter
	 * getRelatedObjects overload; otherwise it is passed as the last argument of the long
	 * overload.
	 */
	private String strCompiledBinaryCode;
	/**
	 * A non-empty value replaces the part's stored previous revision as the baseline for
	 * comparison in getBOMSyncData.
	 */
	private String previousRevisionPartId = "";
	/**
	 * Gates the plant-specific calcEBOMDelta step for EBOM; the five-argument getBOMSyncData sets
	 * it for one call and then restores it to true.
	 */
	private boolean isCalcEBOMDeltaForPlantSpecificChanges = true;

	/**
	 * @return the previousRevisionPartId
	 */
	public String getPreviousRevisionPartId() {
		return previousRevisionPartId;
	}

	/**
	 * @param previousRevisionPartId the previousRevisionPartId to set
	 */
	public void setPreviousRevisionPartId(String previousRevisionPartId) {
		this.previousRevisionPartId = previousRevisionPartId;
	}

	public String getPartId() {
		return partId;
	}

	/**
	 * Constructor.
	 *
	 * @param partId
	 *            The toplevelpart id which need to be synced.
	 * @param relType
	 *            The bomRelationship which needs to be traversed.
	 * @throws Exception
	 *             e
	 */
	public BOMSync(String partId, String relType) throws Exception {
		this.partId = partId;
		this.relType = relType;
		// Every expansion of the top-level part goes through this one DomainObject.
		this.doPart = new DomainObject(partId);
	}

	/**
	 * @param strCompiledBinaryCode
	 *            the compiled binary code to set
	 */
	public void setCompiledBinaryCode(String strCompiledBinaryCode) {
		this.strCompiledBinaryCode = strCompiledBinaryCode;

	}

	public String getCompiledBinaryCode() {
		return strCompiledBinaryCode;
	}

	/**
	 * Returns the shared static list itself, so a caller that changes it changes the criteria for
	 * all instances.
	 */
	public StringList getBOMUniquenessCriteria(Context context) throws FrameworkException {
		if (slBOMUniquenessCriteria.size() <= 0) {
			setBOMUniqueness(context);
		}
		return slBOMUniquenessCriteria;
	}

	/**
	 * Collects the BOM usage changes of the part for the given relationship,
	 * compared to the previous revision of the part.
	 *
	 * @param context
	 *            The eMatrix context.
	 * @param relationshipName
	 *            The BOM relationship to expand.
	 * @param plantId
	 *            Not used.
	 * @param noPreviousRevisionCompare
	 *            True to skip the comparison and report all usages as added.
	 * @return the BOM usages with their change type
	 * @throws Exception
	 */
	public Collection<BOMUsage> getBOMSyncData(Context context, String relationshipName, String plantId, boolean noPreviousRevisionCompare)
			throws FrameworkException, Exception {
		// Turn off trigger add/cut/modify
		MqlUtil.mqlCommand(context, "verb off");
		// Results are appended in this order: adds, cuts, mods, then plant-specific mods.
		LinkedList usages = new LinkedList();
		String sType = DomainObject.TYPE_PART;
		// The criteria must be loaded here because they are added to relSelects below and drive
		// every later comparison.
		if (slBOMUniquenessCriteria.size() <= 0) {
			setBOMUniqueness(context);
		}
		DomainObject toPart = null;

		StringList objSelects = new StringList(); // Select list
		objSelects.add(DomainObject.SELECT_ID);

		StringList relSelects = new StringList(); // Select list
		// The connection id travels under this key; removeSelects strips it again so that maps can
		// be compared by value.
		relSelects.add("id[connection]");
		relSelects.addAll(slBOMUniquenessCriteria); 

		MapList boms;
		// The cache stores a copy, and a cache hit also returns a copy, because getUpdateListADD
		// later removes matched entries from boms and would otherwise shrink the cached list.
		if (!BOMCache.containsKey(partId)) {
			if (null != strCompiledBinaryCode && !strCompiledBinaryCode.equals("null") && strCompiledBinaryCode.length() > 0) {

				boms = doPart.getRelatedObjects(context, relationshipName, // relationship
						// pattern
						sType, // object pattern
						objSelects, // object selects
						relSelects, // relationship selects
						false, // to direction
						true, // from direction
						(short) 1, // recursion level
						null, // object where clause
						"", (short) 0, false, false, (short) 0, null, null, null, null, strCompiledBinaryCode);
			} else {
				boms = doPart.getRelatedObjects(context, relationshipName, // relationship
						// pattern
						sType, // object pattern
						objSelects, // object selects
						relSelects, // relationship selects
						false, // to direction
						true, // from direction
						(short) 1, // recursion level
						"", "", 0);
			}

			MapList localBomTemp = new MapList();
			localBomTemp.addAll(boms);
			BOMCache.put(partId, localBomTemp);
		} else {
			boms = new MapList();
			boms.addAll((MapList) BOMCache.get(partId));
		}
		// Get EBOM from Current Revision in Map List
		MapList currentObjects = new MapList();
		// After the ids are stripped, a current map equals a previous-revision map when their
		// remaining selected values match. For example, both revisions holding find number 10 give
		// equal maps.
		removeSelects(boms, currentObjects);

		MapList currentCopy = new MapList();
		MapList removedCandidates = new MapList();
		// currentCopy keeps the full stripped current list, because currentObjects is reduced to
		// just the additions below.
		currentCopy.addAll(currentObjects);

		if (!noPreviousRevisionCompare) {
			// The flag is set true here and reset to false only when the previous-revision
			// comparison completes. If there is no previous revision, or it has no connection of
			// relType, the add-all branch further down runs instead.
			noPreviousRevisionCompare =true;
			String nextId = "";
			BusinessObject lastPartRevision = null;

			// Use the explicitly set previous revision part if there is one
			if(UIUtil.isNotNullAndNotEmpty(this.previousRevisionPartId)){
				nextId = getPreviousRevisionPartId();
				lastPartRevision = new BusinessObject(nextId);
			}else{
				nextId = doPart.getInfo(context, "previous.id");
				lastPartRevision = doPart.getPreviousRevision(context);
			}
			// An empty id means the part has no previous revision, so the comparison is skipped.
			if (UIUtil.isNotNullAndNotEmpty(nextId)) {
				DomainObject lastPart = new DomainObject(lastPartRevision);
				String lastPartId = lastPart.getObjectId();
				// Checks whether the previous revision has any outgoing connection of the
				// constructor's relType, not of relationshipName; the dump prints True or False.
				String previousRevisionRelatedToTheRelType = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",
						new String[] { lastPartId, "from["+this.relType +"]"});
					
				if (previousRevisionRelatedToTheRelType.equalsIgnoreCase("True")) {

					MapList lastBoms;
					// Only PLBOM uses the long overload with the compiled binary code for the
					// previous revision; every other relationship uses the short one.
					if (relationshipName.equals(MBOMConstants.RELATIONSHIP_PLBOM)) {
	
						lastBoms = lastPart.getRelatedObjects(context, relationshipName, // relationship
								// pattern
								sType, // object pattern
								objSelects, // object selects
								relSelects, // relationship selects
								false, // to direction
								true, // from direction
								(short) 1, // recursion level
								null, // object where clause
								"", (short) 0, false, false, (short) 0, null, null, null, null, strCompiledBinaryCode);
					} else {
						lastBoms = lastPart.getRelatedObjects(context, relationshipName, // relationship
								// pattern
								sType, // object pattern
								objSelects, // object selects
								relSelects, // relationship selects
								false, // to direction
								true, // from direction
								(short) 1, // recursion level
								"", "", 0);
	
					}
					// Get EBOM from Last Revision in Map List
					MapList lastObjects = new MapList();
					removeSelects(lastBoms, lastObjects);
					removedCandidates.addAll(lastObjects);
					// currentObjects now holds only usages with no equal map in the last revision.
					// For example, current find numbers 10, 20, 30 against last 10, 20, 40 leave
					// {30}.
					currentObjects.removeAll(lastObjects);
	
					// Send ADD processing to all nodes _not_ existing in revision
					// Last
					for (Object bomEntry : getUpdateListADD(currentObjects, boms)) {
						addToBOMusageList(usages, bomEntry, "add");
					}
	
					// Last minus current leaves the cuts, {40} in the example. These stripped maps
					// have no ids, so cut usages carry only uniqueness values.
					removedCandidates.removeAll(currentCopy);
	
					for (Object bomEntry : removedCandidates) {
						addToBOMusageList(usages, bomEntry, "cut");
					}
	
					// Only usages present in both revisions ({10, 20} in the example) can be
					// modifications.
					currentCopy.retainAll(lastObjects);
	
					// Get the list for process
					// Add all uniqueness keys to select list
					StringList sel = new StringList();
					sel.addAll(slBOMUniquenessCriteria);
	
					// Remaining CurrentCopy elements have the potential for containing MODs for inspection in Data Dictionary
					String attributeNameList = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.EBOMAttributesToCopy");
					StringTokenizer attributeToken = new StringTokenizer(attributeNameList, "|");
	
					while (attributeToken.hasMoreTokens()) {
						String attributeName = attributeToken.nextToken();
						attributeName = PropertyUtil.getSchemaProperty(context, attributeName);
						sel.add("attribute[" + attributeName + "]");
					}
					// Selecting the child id makes a different child part under the same
					// uniqueness values count as a modification too.
					sel.add("to.id[connection]");
	
					MapList differenceBetweenMapLists = new MapList();
					MapList lastDifference = new MapList();
					// Each call fetches the selected values of the connection that matches each
					// common usage, first in the current revision and then in the previous one.
					updateList(context, currentCopy, sel, boms, differenceBetweenMapLists);
					updateList(context, currentCopy, sel, lastBoms, lastDifference);
					// Keeps the previous-revision rows that are identical to current rows, then
					// removes them from the current rows. For example, quantity 2 in both
					// revisions drops out, while 3 against 4 stays as a mod.
					lastDifference.retainAll(differenceBetweenMapLists);
					differenceBetweenMapLists.removeAll(lastDifference);
					// The rows from DomainRelationship.getInfo lack id[connection], so the current
					// connection id is copied into each remaining row by matching uniqueness
					// values.
					updateListMOD(differenceBetweenMapLists, boms);
					for (Object bomEntry : differenceBetweenMapLists) {
						addToBOMusageList(usages, bomEntry, "mod");
					}
	
					 //Call the calcEBOMDelta API to find Plant specific changes between previous and current revision of part for EBOM
			        if(relationshipName.equalsIgnoreCase(MBOMConstants.RELATIONSHIP_EBOM) && isCalcEBOMDeltaForPlantSpecificChanges){
			        	 String[] calcEBOMDeltaArgs = new String[2];
	                     calcEBOMDeltaArgs[0] = partId;
	                     calcEBOMDeltaArgs[1] = nextId;
	                     
	                     // Each returned string is used as a where clause by getUniqMap, which
	                     // parses terms of the form criterion=='value' and an optional plant id
	                     // term.
	                     ArrayList<String> plantIds = (ArrayList<String>) JPO.invoke(context, "emxMBOMGenerateBase", null, "calcEBOMDelta", calcEBOMDeltaArgs, ArrayList.class);
	
	                     for (String plantId2 : plantIds) {
							MapList plantSpecificEBOMIds = getUniqMap(context, partId, plantId2);
							for(int i=0; i< plantSpecificEBOMIds.size(); i++){
								 // updateToBOMusageList skips an entry whose uniqueness values
								 // match a usage already listed without a plant id.
								 updateToBOMusageList(usages, (Map) plantSpecificEBOMIds.get(i), "mod");
							}
	                     }
			        }
	
					// Attaches to each usage, cuts included, the previous-revision connection id
					// whose uniqueness values match.
					updateListMODWithPrevRev(usages, lastBoms);
					noPreviousRevisionCompare =false;
				}
			}
		}
		if (noPreviousRevisionCompare) {
			// Send all ADD processing to nodes
			for (Object bomEntry : getUpdateListADD(currentObjects, boms)) {
				addToBOMusageList(usages, bomEntry, "add");
			}
		}
		return usages;
	}

	/**
	 * Lists the applied plant BOM markups connected from the given markup object for the plant,
	 * then parses the markup whose part is this instance's part. If several markups belong to the
	 * part, only the last one's usages are returned, because each match replaces BOMUsages.
	 */
	public Collection<BOMUsage> getBOMSyncDataForMBOMUpdate(Context context, String partMarkupId, String MBOMPartId, String sPlantId)
			throws FrameworkException, Exception {
		DomainObject plantDo = null;
		String plantId = null;
		if (slBOMUniquenessCriteria.size() <= 0) {
			setBOMUniqueness(context);
		}
		java.util.List BOMUsages = new LinkedList();
		MapList boms = null;
		DomainObject plantBOMMarkup = new DomainObject(partMarkupId);
		plantDo = new DomainObject(sPlantId);
		// The plant id attribute filters the markups, while the plant object id sPlantId is passed
		// on and compared with the plantId recorded in the markup XML.
		plantId = plantDo.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
		DomainObject toPart = null;
		if (mapChangeCache.containsKey(partMarkupId)) {
			boms = (MapList) mapChangeCache.get(partMarkupId);
		} else {
			// Select list
			StringList objSelects = new StringList();
			objSelects.add(DomainObject.SELECT_ID);
			objSelects.add("to[" + sRelAppliedPartMarkup + "].from.id");

			// Matches markups in the Applied state whose plant id attribute equals plantId, quoted
			// as a string.
			String sObjectwhere = "current==" + appliedState + " && " + MBOMConstants.SELECT_PLANT_ID + " == '" + plantId + "'";

			String sRelationship = sRelAppliedMarkup;
			String sType = sTypePBMK;
			boms = plantBOMMarkup.getRelatedObjects(context, sRelationship, // relationship
					// pattern
					sType, // object pattern
					objSelects, // object selects
					null, // relationship selects
					false, // to direction
					true, // from direction
					(short) 1, // recursion level
					sObjectwhere, // object where clause
					"", 0);

			mapChangeCache.put(partMarkupId, boms);

		}

		for (int i = 0; i < boms.size(); i++) {
			Map bom = (Map) boms.get(i);
			// The part the markup applies to is reached through the from side of its applied part
			// markup connection.
			String currentPartId = (String) bom.get("to[" + sRelAppliedPartMarkup + "].from.id");

			if (currentPartId.equals(partId))
				BOMUsages = (java.util.List) getPlantBOMMarkupChanges(context, (String) bom.get("id"), sPlantId);
		}
		return BOMUsages;

	}

	/**
	 * History connections are reported as cuts and PLBOM connections as adds, with the cuts listed
	 * first. Both sets are limited to connections whose PLBOM change link comes from plantId.
	 */
	public Collection<BOMUsage> getPLBOMSyncDataForMBOMUpdate(Context context, String plantId) throws FrameworkException, Exception {
		if (slBOMUniquenessCriteria.size() <= 0) {
			setBOMUniqueness(context);
		}
		java.util.List BOMUsages = new LinkedList();
		StringList relSelects = new StringList();
		relSelects.add("id[connection]");
		relSelects.addAll(slBOMUniquenessCriteria);
		// Despite its name, this string is a relationship where clause and fills the where
		// position in updatePLBOMList; plantId is not quoted here.
		String relPattern = "tomid[" + MBOMConstants.RELATIONSHIP_PLBOM_CHANGE + "].from.id == " + plantId;
		updatePLBOMList(context, BOMUsages, MBOMConstants.RELATIONSHIP_PLBOM_HISTORY, relSelects, relPattern, "cut");
		updatePLBOMList(context, BOMUsages, MBOMConstants.RELATIONSHIP_PLBOM, relSelects, relPattern, "add");
		return BOMUsages;

	}

	/**
	 * Expands the part one level over relpattern, filtered by the relationship where clause
	 * relpattern2. Each connection with a connection id becomes a usage carrying that id, the
	 * child id as its to side id and the uniqueness values.
	 */
	private void updatePLBOMList(Context context, java.util.List BOMUsages, String relpattern, StringList relSelects, String relpattern2,
			String BOMMOdType) throws FrameworkException {
		MqlUtil.mqlCommand(context, "verb off");
		MapList boms = doPart.getRelatedObjects(context, relpattern, // relationship
				// pattern
				DomainConstants.TYPE_PART, // object pattern
				new StringList("id"), // object selects
				relSelects, // relationship selects
				false, // to direction
				true, // from direction
				(short) 1, // recursion level
				null, // object where clause
				relpattern2, (short) 0, false, false, (short) 0, null, null, null, null, strCompiledBinaryCode);

		Map map = null;
		for (int i = 0; i < boms.size(); i++) {
			map = (Map) boms.get(i);
			Map uniqy = new HashMap();
			String id = (String) map.get("id[connection]");
			if (!"".equals(id) && null != id) {
				uniqy.put("id[connection]",id);
				uniqy.put("to.id[connection]", (String) map.get("id"));
				for (int j = 0; j < slBOMUniquenessCriteria.size(); ++j) {
					String token = (String) slBOMUniquenessCriteria.get(j);
					uniqy.put(token, (String) map.get(token));
				}

				addToBOMusageList(BOMUsages, uniqy, BOMMOdType);
			}
		}
	}

	/**
	 * Opens the markup object and checks out its XML file, named after the object, into a
	 * temporary workspace. It then walks the change records for sPlantId and builds each usage
	 * from the connection's current attribute values, skipping repeated value combinations;
	 * deleteWorkspace at the end removes the workspace.
	 */
	public Collection<BOMUsage> getPlantBOMMarkupChanges(Context context, String markupId, String sPlantId) throws Exception {
		String format = PropertyUtil.getSchemaProperty(context, "format_XML");

		if (slBOMUniquenessCriteria.size() <= 0) {
			setBOMUniqueness(context);
		}
		BusinessObject bo = new BusinessObject(markupId);
		String fileName = null;
		File xmlFile = null;
		try {
			// The object must be open before getName and checkoutFile; failures are printed and
			// then rethrown to the caller.
			bo.open(context);
		} catch (MatrixException ex) {
			ex.printStackTrace();
			throw ex;
		}
		fileName = bo.getName();
		// Create Temporary workspace
		String tempWSPath = context.createWorkspace();
		File f = new File(tempWSPath);
		try {
			bo.checkoutFile(context, false, format, fileName + ".xml", f.toString());

		} catch (MatrixException ex) {
			ex.printStackTrace();
			throw ex;
		}
		xmlFile = new File(f, fileName + ".xml");

		Element xmlRootElement = null;
		try {
			SAXBuilder sax = new SAXBuilder();
			// The parser rejects DOCTYPE declarations and does not resolve external general or
			// parameter entities.
			sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlRootElement = sax.build(xmlFile).getRootElement();

		} catch (Exception e) {
			throw e;
		}

		// The XML is expected to have root, then businessObject, then fromRelationshipList, whose
		// children are the change records.
		Iterator chngItr = (xmlRootElement.getChild("businessObject").getChild("fromRelationshipList")).getChildren().iterator();
		java.util.List BOMUsages = new LinkedList();
		Element changeRecord = null;
		// The markup's business object id is used below to find the EBOM connection behind an
		// alternate connection.
		String boId = xmlRootElement.getChild("businessObject").getAttributeValue("id");
		String chngType = "";

		String sMRLRelName = PropertyUtil.getSchemaProperty(context, "relationship_EBOMSubstitute");

		// Uniqueness keys of the usages already added, to skip duplicates
		StringList plantConnIds = new StringList();

		while (chngItr.hasNext()) {
			Map uniqueCriteria = new HashMap();
			changeRecord = (Element) chngItr.next();
			// Code D becomes "ALT SUB cut". Code A becomes "add" but resolves a connection only
			// for alternate or substitute records, so other A records are skipped. Code C becomes
			// "add"; for alternates it resolves the parent EBOM connection by MQL, for substitutes
			// the fromRel id, and otherwise the record's own relId. Any other code leaves the name
			// empty and is skipped.
			chngType = changeRecord.getAttributeValue("chgtype");

			String relationshipDefName = changeRecord.getChild("relationshipDefRef").getText();
			// get the plant id the change was made for
			String plid = changeRecord.getChild("attributeList").getAttributeValue("plantId");

			// Records made for other plants are ignored.
			if (sPlantId.equals(plid)) {
				String relId = (changeRecord.getChild("relationshipDefRef")).getAttributeValue("relId");
				String relationshipName = "";

				if ("D".equals(chngType)) {
					chngType = "ALT SUB cut";
					relationshipName = changeRecord.getChild("fromRel").getAttributeValue("relId");
				} else if ("A".equals(chngType)) {
					Map uniqy = new HashMap();
					chngType = "add";
					if (DomainConstants.RELATIONSHIP_ALTERNATE.equals(relationshipDefName.trim())) {
						uniqy.put(MBOMConstants.ATTRIBUTE_SELECTED, MBOMConstants.RELATIONSHIP_ALTERNATE);
						relationshipName = changeRecord.getChild("fromRel").getAttributeValue("relId");
					} else if (sMRLRelName.equals(relationshipDefName.trim())) {
						uniqy.put(MBOMConstants.ATTRIBUTE_SELECTED, MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE);

						relationshipName = changeRecord.getChild("fromRel").getAttributeValue("relId");
					}
				} else if ("C".equals(chngType)) {
					chngType = "add";

					if (DomainConstants.RELATIONSHIP_ALTERNATE.equals(relationshipDefName.trim())) {
						// gets the EBOM relationship id of the modified connection
						String cmdStr = "print connection $1 select $2 dump";

						String command[] = { relId, "from.to[" + EngineeringConstants.RELATIONSHIP_EBOM + "|from.id==" + boId + "].id" };
						relationshipName = MqlUtil.mqlCommand(context, cmdStr, command);

					} else if (sMRLRelName.equals(relationshipDefName.trim())) {
						relationshipName = changeRecord.getChild("fromRel").getAttributeValue("relId");
					} else {
						relationshipName = relId;
					}
				}

				// Records that did not resolve to a connection id produce no usage.
				if ("".equals(relationshipName) || null == relationshipName) {
					continue;
				} else {	
					uniqueCriteria.put("id[connection]", relationshipName);
					// An empty entry stops addToBOMusageList from falling back to an "id" key for
					// the child id.
					uniqueCriteria.put("to.id[connection]", "");
					DomainRelationship doConnection = new DomainRelationship(relationshipName);

					String str = "";
					StringList UniquenessCriteria = new StringList();
					UniquenessCriteria.addAll(slBOMUniquenessCriteria);

					for (int j = 0; j < UniquenessCriteria.size(); ++j) {
						String token = (String) UniquenessCriteria.get(j);
						// Takes the text inside the brackets, so "attribute[X]" reads the
						// attribute "X".
						String modToken = token.substring(token.indexOf("[") + 1, token.indexOf("]"));
						// Values come from the connection as it is now, not from the XML.
						String modifiedValue = doConnection.getAttributeValue(context, modToken);
						uniqueCriteria.put(token, modifiedValue);
						str = str + "~" + modifiedValue;
					}

					// The first record with a given value combination wins; later ones with the
					// same values are dropped.
					if (!plantConnIds.contains(str)) {
						addToBOMusageList(BOMUsages, uniqueCriteria, chngType);
						plantConnIds.add(str);
					}
				}
			}
		}

		context.deleteWorkspace();
		return BOMUsages;
	}

	/**
	 * Copies every uniqueness criterion (missing keys give null), the connection id if present,
	 * and the child id from "to.id[connection]" or else from "id", then appends the result with
	 * the change type.
	 */
	private void addToBOMusageList(java.util.List operationsList, Object obj, String strChangeType) {
		Map objMap = (Map) obj;
		Map objPlantMap = new HashMap();
		for (int j = 0; j < slBOMUniquenessCriteria.size(); ++j) {
			String token = (String) slBOMUniquenessCriteria.get(j);
			objPlantMap.put(token, (String) objMap.get(token));
		}
		if (objMap.containsKey("id[connection]")) {
			objPlantMap.put("id[connection]", (String) objMap.get("id[connection]"));
		}
		if (objMap.containsKey("to.id[connection]")) {
			objPlantMap.put("to.id[connection]", (String) objMap.get("to.id[connection]"));
		} else if (objMap.containsKey("id")) { // fall back to the object id
												// as the to side id
			objPlantMap.put("to.id[connection]", (String) objMap.get("id"));
		}
		operationsList.add(new BOMUsage(objPlantMap, strChangeType));
	}

	// Adds the usage unless one with the same uniqueness and no plant id is already listed
	private void updateToBOMusageList(java.util.List operationsList, Object obj, String strChangeType) throws Exception{
        Map objMap = (Map) obj;
        Map objPlantMap = new HashMap();
        for (int j = 0; j < slBOMUniquenessCriteria.size(); ++j) {
            String token = (String) slBOMUniquenessCriteria.get(j);
            objPlantMap.put(token, (String) objMap.get(token));
        }
        Iterator iterator = operationsList.iterator();
        while (iterator.hasNext()) {
          BOMUsage usage = (BOMUsage) iterator.next();
          Map uniqueMap = usage.getBOMUsageUniqueness();
          String plantID = usage.getUniqPlantId();
          if(uniqueMap.equals(objPlantMap)&& null == plantID){
              return;
          }
        }
        if (objMap.containsKey("id[connection]")) {
          objPlantMap.put("id[connection]", (String) objMap.get("id[connection]"));
        }
        if (objMap.containsKey("to.id[connection]")) {
          objPlantMap.put("to.id[connection]", (String) objMap.get("to.id[connection]"));
        } else if (objMap.containsKey("id")) { // fall back to the object id
                                               // as the to side id
          objPlantMap.put("to.id[connection]", (String) objMap.get("id"));
        }
        BOMUsage usage = new BOMUsage(objPlantMap,strChangeType);
        operationsList.add(usage);
        if (objMap.containsKey(MBOMConstants.ATTRIBUTE_PLANT_ID)) {
          usage.setUniqPlantId((String)objMap.get(MBOMConstants.ATTRIBUTE_PLANT_ID));
        }
    }

	/**
	 * The copies differ from the originals only by the connection id and child id, so revisions
	 * can be compared with equals and removeAll; the input maps are left unchanged.
	 */
	private void removeSelects(MapList currentObjects, MapList outputData) {
		// Copy each map without the connection id and the to part id
		Iterator objectIterator = currentObjects.iterator();
		Map objectMap = null;

		while (objectIterator.hasNext()) {
			objectMap = new HashMap((Map) objectIterator.next());
			objectMap.remove("id[connection]"); // Remove connection
			if (objectMap.containsKey("id"))
				objectMap.remove("id"); // Remove TO part id
			outputData.add(objectMap);
		}
	}

	/**
	 * For each entry it takes the first map in modifiedObjects with the same uniqueness key and
	 * appends the values of selectables read from that connection. Entries with no match, or whose
	 * connection id is empty or "null", add nothing; when several connections share a key, only
	 * the first is used.
	 */
	private void updateList(Context context, MapList currentObjects, StringList selectables, MapList modifiedObjects, MapList MapListMOD)
			throws FrameworkException {
		Iterator bomIterator = currentObjects.iterator();
		Iterator iterator = null;
		Map curBOMMap = null;
		String curWhereCrit = "", connId = "";
		Map chngBOMMap = null;

		while (bomIterator.hasNext()) {
			curBOMMap = (Map) bomIterator.next();
			curWhereCrit = getUniqueWhereClause(curBOMMap);
			connId = "";

			iterator = modifiedObjects.iterator();
			while (iterator.hasNext()) {
				chngBOMMap = (Map) iterator.next();

				if (curWhereCrit.equals(getUniqueWhereClause(chngBOMMap))) {
					connId = (String) chngBOMMap.get("id[connection]");
					break;
				}
			}
			if (connId != null && !connId.equals("") && !connId.equals("null")) {
				MapListMOD.add((Map) DomainRelationship.getInfo(context, new String[] { connId }, selectables).get(0));
			}
		}
	}

	/**
	 * Pairs each stripped entry with the first full map that has the same key and removes that map
	 * from currentObjects, so duplicate keys pair with distinct connections. If nothing matched,
	 * the input list of stripped maps is returned instead, so an empty input returns itself.
	 */
	private MapList getUpdateListADD(MapList modifiedObjects, MapList currentObjects) {
		MapList newCurrentObjects = new MapList();
		Iterator bomIterator = modifiedObjects.iterator();
		Iterator iterator = null;
		Map curBOMMap = null;
		Map chngBOMMap = null;
		String curWhereCrit = "";

		while (bomIterator.hasNext()) {
			curBOMMap = (Map) bomIterator.next();
			curWhereCrit = getUniqueWhereClause(curBOMMap);

			iterator = currentObjects.iterator();
			while (iterator.hasNext()) {
				chngBOMMap = (Map) iterator.next();
				if (curWhereCrit.equals(getUniqueWhereClause(chngBOMMap))) {
					newCurrentObjects.add(chngBOMMap);
					currentObjects.remove(chngBOMMap); // Remove from current
														// list
					break;
				}
			}
		}
		if (newCurrentObjects.size() == 0)
			newCurrentObjects = modifiedObjects;
		return newCurrentObjects;
	}

	/**
	 * Writes, in place, the connection id of the first full map with the same key into each
	 * modified row.
	 */
	private void updateListMOD(MapList modifiedObjects, MapList currentObjects) {
		// Select the connections so can save off these to make modifications
		Iterator bomIterator = modifiedObjects.iterator();
		Iterator iterator = null;
		Map curBOMMap = null;
		String curWhereCrit = "", connId = "";
		Map chngBOMMap = null;

		while (bomIterator.hasNext()) {
			curBOMMap = (Map) bomIterator.next();
			curWhereCrit = getUniqueWhereClause(curBOMMap);

			iterator = currentObjects.iterator();
			while (iterator.hasNext()) {
				chngBOMMap = (Map) iterator.next();

				if (curWhereCrit.equals(getUniqueWhereClause(chngBOMMap))) {
					connId = (String) chngBOMMap.get("id[connection]");
					curBOMMap.put("id[connection]", connId);
					break;
				}
			}
		}
	}

	/**
	 * Looks up each usage's key among the previous-revision maps and records the connection id of
	 * the first match as its previous revision source connection; usages with no match are left
	 * unchanged.
	 */
	private void updateListMODWithPrevRev(java.util.List BOMUsages, MapList lastObjects) {
		// Select the connections so can save off these to make modifications

		Iterator bomIterator = BOMUsages.iterator();
		Iterator iterator = null;
		BOMUsage curBOMMap = null;
		String curWhereCrit = "", lastRevConnId = "";
		Map chngBOMMap = null;

		while (bomIterator.hasNext()) {
			curBOMMap = (BOMUsage) bomIterator.next();
			curWhereCrit = getUniqueWhereClause(curBOMMap.getBOMUsageUniqueness());

			for (iterator = lastObjects.iterator(); iterator.hasNext();) {
				chngBOMMap = (Map) iterator.next();

				if (curWhereCrit.equals(getUniqueWhereClause(chngBOMMap))) {
					lastRevConnId = (String) chngBOMMap.get("id[connection]");
					curBOMMap.setPreviousRevSourceRelId(lastRevConnId);
					break;
				}
			}
		}
	}

	/**
	 * Builds a key such as "attribute[X]=='10' && attribute[Y]=='A'" and strips the trailing four
	 * characters " && ". A missing value shows up as 'null', and an empty criteria list gives "".
	 */
	private String getUniqueWhereClause(Map objMap) {
		String temp = "";
		String token = "";
		for (int j = 0; j < slBOMUniquenessCriteria.size(); ++j) {
			token = (String) slBOMUniquenessCriteria.get(j);
			temp += token + "=='" + objMap.get(token) + "' && ";
		}
		if (temp.length() > 4) {
			temp = temp.substring(0, temp.length() - 4);
		}
		return temp;
	}

	/**
	 * The property lists symbolic attribute names separated by "|". Names that do not resolve are
	 * dropped, and an absent or empty property leaves the find number as the only criterion.
	 */
	private void setBOMUniqueness(Context context) throws FrameworkException {
		if (slBOMUniquenessCriteria.size() <= 0) {
			String strEBOMUniqueness = FrameworkProperties.getProperty(context, "emxEngineeringCentral.EBOMUniqueness");
			if (null == strEBOMUniqueness || strEBOMUniqueness.length() == 0) {
				// default to the find number
				slBOMUniquenessCriteria.add(DomainConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
			} else {
				StringTokenizer strTokenzierEBOMUniqueness = new StringTokenizer(strEBOMUniqueness, "|");
				String sAttribute = "";
				// convert the symbolic names from the properties to attribute names
				while (strTokenzierEBOMUniqueness.hasMoreTokens()) {

					sAttribute = PropertyUtil.getSchemaProperty(context, strTokenzierEBOMUniqueness.nextToken());

					if ((null != sAttribute && !"".equals(sAttribute))) {

						sAttribute = "attribute[" + sAttribute + "]";
						slBOMUniquenessCriteria.add(sAttribute);
					}
				}
			}
		}
	}

	/**
	 * method to get uniq mapList for a where clause and a part id
	 * 
	 * @param context
	 * @param masterPart
	 * @param sWhereClause
	 * @return uniqList
	 * @throws Exception
	 */
	private MapList getUniqMap(Context context, String masterPart, String sWhereClause) throws Exception {
		// Parses a where clause into a uniqueness map. For each criterion it takes the text
		// between "criterion=='" and the next quote, or "" when the term is missing. A plant id
		// term, if present, is read up to the end of the clause and then cut off.
		DomainObject doPart_local = new DomainObject(masterPart);
		MapList uniqList = new MapList();

		Map uniqueyMap = new HashMap();

		String token = "";
		String value = "";
		String temp = "";
		int delimiter = 0;

		// Create the Map for PLANT
		for (int j = 0; j < slBOMUniquenessCriteria.size(); ++j) {
			token = (String) slBOMUniquenessCriteria.get(j);
			value = "";
			temp = token + "=='";
			delimiter = sWhereClause.indexOf(temp);
			if (delimiter != -1) {
				value = sWhereClause.substring(delimiter + temp.length(), sWhereClause.length());
				delimiter = value.indexOf("'");
				value = value.substring(0, delimiter);
			}
			uniqueyMap.put(token, value);
		}

		String attrPlant = MBOMConstants.ATTRIBUTE_PLANT_ID;
		String searchWhere = sWhereClause;
		if (sWhereClause.indexOf(attrPlant) != -1) {
			value = "";
			temp = attrPlant + "==";
			delimiter = sWhereClause.indexOf(temp);
			if (delimiter != -1)
				value = sWhereClause.substring(delimiter + temp.length(), sWhereClause.length());
			uniqueyMap.put(attrPlant, value);
			// Cutting three characters before the plant term removes "&& " and leaves the
			// remaining terms as the relationship where clause for the expansion.
			searchWhere = sWhereClause.substring(0, delimiter - 3);
		}

		// Select list
		StringList objSelects = new StringList();
		objSelects.add(DomainObject.SELECT_ID);
		StringList relSelects = new StringList();
		relSelects.add("id[connection]");
		// The expansion is filtered only by the relationship where clause built from the
		// uniqueness terms.
		MapList ConnectsMap = doPart_local.getRelatedObjects(context, DomainConstants.RELATIONSHIP_EBOM, // relationship
				// pattern
				DomainObject.TYPE_PART, // object pattern
				objSelects, // object selects
				relSelects, // relationship selects
				false, // to direction
				true, // from direction
				(short) 1, // recursion level
				"", searchWhere, 0);

		Map partMap = null;
		for (int i = 0; i < ConnectsMap.size(); i++) {
			partMap = (Map) ConnectsMap.get(0);
			String partId = (String) partMap.get("id");
			uniqueyMap.put("id", (String) partMap.get("id"));
			uniqueyMap.put("id[connection]", (String) partMap.get("id[connection]"));
			uniqList.add(uniqueyMap);
		}
		return uniqList;
	}

	/**
	 * Reports every current one-level usage of the part under a single change type, with no
	 * previous-revision comparison and no use of BOMCache. The full maps supply both the
	 * connection id and the child id.
	 */
	public Collection<BOMUsage> getBOMSyncDataForInactive(Context context, String relationshipName, boolean isCut) throws FrameworkException, Exception {
		LinkedList usages = new LinkedList();
		String sType = DomainObject.TYPE_PART;
		if (slBOMUniquenessCriteria.size() <= 0) {
			setBOMUniqueness(context);
		}
		DomainObject toPart = null;

		StringList objSelects = new StringList(); // Select list
		objSelects.add(DomainObject.SELECT_ID);

		StringList relSelects = new StringList(); // Select list
		relSelects.add("id[connection]");
		relSelects.addAll(slBOMUniquenessCriteria); 

		MapList boms = doPart.getRelatedObjects(context, relationshipName, // relationship
				// pattern
				sType, // object pattern
				objSelects, // object selects
				relSelects, // relationship selects
				false, // to direction
				true, // from direction
				(short) 1, // recursion level
				"", "", 0);
		String chngType = "add";
		if (isCut) {
			chngType = "cut";
		}
		for (Object bomEntry : boms) {

			addToBOMusageList(usages, bomEntry, chngType);
		}
		return usages;

	}

	/**
	 * Collects the BOM usage changes of the part, optionally without the
	 * plant specific EBOM changes.
	 *
	 * @param context
	 *            The eMatrix context.
	 * @param relationshipName
	 *            The BOM relationship to expand.
	 * @param plantId
	 *            Not used.
	 * @param noPreviousRevisionCompare
	 *            True to skip the comparison and report all usages as added.
	 * @param isCalcEBOMDeltaForPlantSpecificChanges
	 *            Whether to look up the plant specific EBOM changes.
	 * @return the BOM usages with their change type
	 * @throws Exception
	 */
	public Collection<BOMUsage> getBOMSyncData(Context context, String relationshipName, String plantId, boolean noPreviousRevisionCompare,
			boolean isCalcEBOMDeltaForPlantSpecificChanges) throws FrameworkException, Exception {
		// The flag lasts only for this call; it is set back to true afterwards so that later
		// four-argument calls look up plant changes again.
		this.isCalcEBOMDeltaForPlantSpecificChanges = isCalcEBOMDeltaForPlantSpecificChanges;
		Collection usageData = getBOMSyncData(context, relationshipName, plantId, noPreviousRevisionCompare);
		if (!isCalcEBOMDeltaForPlantSpecificChanges)
			this.isCalcEBOMDeltaForPlantSpecificChanges = true;
		return usageData;
	}
}
