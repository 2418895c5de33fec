/*
 * Switches a part's MBOM connection under an assembly between its primary part and an alternate or
 * manufacturing substitute within one plant, and lists the released alternates that apply to a
 * plant. switchPartToAlternate reads the connection's Selected attribute and hands the request to
 * switchToAlternate or switchToPrimary. Both build a work list from getReplaceAllMapList, either
 * one entry per parent assembly or just the caller's map, and change every entry inside a single
 * transaction. Unreleased connections are rewired in place. Released ones are cut through the
 * pending MCO, and a new MBOM Pending connection plus MCO change links are added.
 * checkAndCreatePartRevision and connectLoctoPM then make sure the incoming part exists in the
 * plant.
 */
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Switches MBOM connections between primary parts and their alternates or
 * manufacturing substitutes.
 */
public class MBOMAlternatePart extends DomainObject {

	public MBOMAlternatePart() {
        super();
    }

    /**
     * Returns released Part rows of assemblyObjectId reached through the Alternate relationship,
     * keeping only those whose alternate manufacturing-responsibility connection belongs to the
     * same plant as connection relID and whose auth status is "A". Each kept row map is enriched
     * in place with fnd, rd, the "Alternate" marker, the primary part name and five attributes
     * read from that plant connection. Returns an empty list when there are no alternates, and
     * null when any step throws.
     */
    public MapList getAlternateParts(Context context, String relID, StringList objectSelects,
	        StringList relationshipSelects, String assemblyObjectId, String fnd, String rd) throws Exception {
        // A recursion level of 1 expands only the direct Alternate connections of the assembly,
        // never alternates of alternates.
        short    recurseLevel   = 1;
		String    relPattern = null;
		String    objectPattern = null ;
		String    objectWhere = null;
		// An empty relationship where clause applies no filter on the Alternate connections
		// themselves.
		String    relationshipWhere = "";
		MapList resultList = new MapList();
		StringBuffer alternateEndDateWhereClause = new StringBuffer(100);
		DomainObject fromObjectId = null;
		HashMap connectionHash = null;
		try {
            PartMaster objPartMaster = new PartMaster();
            // The relationship has to be opened before getFrom can be read, and it is closed
            // straight after so no open handle is kept while the query runs.
            DomainRelationship dmoRel = new DomainRelationship(relID);
			String strAltPart = "Alternate";
			dmoRel.openRelationship(context);
			String strFromObjectId = dmoRel.getFrom().getObjectId();
			dmoRel.closeRelationship(context, true);
			// The plant id stored on the selected connection is the key that later picks, for each
			// alternate, the plant connection belonging to that same plant.
			connectionHash  = (HashMap) DomainRelationship.getAttributeMap(context, relID);
			String strEUI_PlantId = (String)connectionHash.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
			alternateEndDateWhereClause.append(DomainConstants.SELECT_CURRENT);
			alternateEndDateWhereClause.append("== '");
			alternateEndDateWhereClause.append(PropertyUtil.getSchemaProperty(context, "policy", DomainConstants.POLICY_EC_PART, "state_Release"));
			alternateEndDateWhereClause.append("'");

			// Get the latest revision of the part on the "from" side
			String strMasterPart = getPMHighestPartRevId(context, strFromObjectId);
			fromObjectId = DomainObject.newInstance(context);
			fromObjectId.setId(strMasterPart);
			String strPolicy = fromObjectId.getInfo(context, DomainObject.SELECT_TYPE);
			// strPolicy holds the object type, not the policy. For a phantom part, the first
			// where-used parent in the plant (any state) replaces the from part, and its latest
			// revision is taken. When there is no parent, the phantom's own latest revision stays.
			if(strPolicy.equals(MBOMConstants.TYPE_PHANTOM_PART)) {
				MapList mlParentParts = objPartMaster.getWhereUsed(context, strFromObjectId, strEUI_PlantId, "All", "", "");
				if(mlParentParts != null && mlParentParts.size()>0)
				{
					strMasterPart = (String) (((Map)mlParentParts.get(0)).get(SELECT_ID));
					strMasterPart = getPMHighestPartRevId(context, strMasterPart);
					fromObjectId.setId(strMasterPart);
				}
			}
			objectSelects = new StringList();
			relationshipSelects = new StringList();

			objectSelects.addElement(DomainObject.SELECT_ID);
			objectSelects.addElement(DomainObject.SELECT_TYPE);
			objectSelects.addElement(DomainObject.SELECT_NAME);
			objectSelects.addElement(DomainObject.SELECT_REVISION);
			objectSelects.addElement(DomainObject.SELECT_DESCRIPTION);
			objectSelects.addElement(DomainConstants.SELECT_CURRENT);
			objectSelects.addElement(DomainObject.SELECT_POLICY);
			objectSelects.addElement(DomainObject.SELECT_OWNER);
			objectSelects.addElement("to.fromrel.from.name");

			relationshipSelects.addElement(DomainConstants.SELECT_RELATIONSHIP_ID);
			relationshipSelects.addElement(MBOMConstants.SELECT_SUBSTITUTE_FOR);
			relationshipSelects.addElement(DomainObject.SELECT_FROM_NAME);
			// These two tomid selects return, per Alternate connection, the ids of the alternate
			// manufacturing-responsibility connections attached to it and the plant id on the from
			// side of each. The two results line up by index and are read in step below.
			relationshipSelects.addElement("tomid["+MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY+"].id");
			relationshipSelects.addElement("tomid["+MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY+"].fromrel.from."+MBOMConstants.SELECT_PLANT_ID);
			relPattern = DomainConstants.RELATIONSHIP_ALTERNATE;
			objectPattern = DomainConstants.TYPE_PART;

			// Only Part objects in the release state come back; unreleased alternates are never
			// offered.
			objectWhere = "'current' == '" + DomainConstants.STATE_PART_RELEASE + "' ";
			MapList relatedAltList = new DomainObject(assemblyObjectId).getRelatedObjects(context,
					relPattern,
					objectPattern,
					objectSelects,
					relationshipSelects,
					false,
					true,
					recurseLevel,
					objectWhere,
					relationshipWhere);

			if(relatedAltList != null && relatedAltList.size()>0) {
				// Each row is one Alternate connection. Its plant connections are normalised into
				// two parallel lists before any filtering.
				for(int i = 0; i<relatedAltList.size(); i++) {
					String strPlantRelId = "";
					Map tasks = (Map)relatedAltList.get(i);
	        		Object obj = tasks.get("tomid["+MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY+"].id");
	        		StringList slAltRel = new StringList();
	        		StringList slAltPlantId = new StringList();
	        		// A single connection comes back as a String, several as a StringList
	        		if(obj instanceof String)
	        		{
	        			strPlantRelId = (String) tasks.get("tomid["+MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY+"].id");
	        			String strAltPlant = (String) tasks.get("tomid["+MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY+"].fromrel.from."+MBOMConstants.SELECT_PLANT_ID);
	        			slAltRel.add(strPlantRelId);
	        			slAltPlantId.add(strAltPlant);
	        		}
	        		else
	        		{
	        			slAltRel = (StringList)tasks.get("tomid["+MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY+"].id");
	        			slAltPlantId = (StringList)tasks.get("tomid["+MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY+"].fromrel.from."+MBOMConstants.SELECT_PLANT_ID);
	        		}
	        		// Index j of slAltRel and index j of slAltPlantId describe the same plant
	        		// connection, so both lists must keep the same order and length.
	        		for(int j=0; j<slAltRel.size(); j++)
	        		{
	        			strPlantRelId = (String) slAltRel.get(j);
	        			String strAltPlant = (String) slAltPlantId.get(j);
	        			String altSubUsage = "";
	        			// Only a plant connection of the requesting connection's plant is used. A
	        			// row with no plant id or no connection id is passed over without being
	        			// added.
	        			if(strAltPlant != null && strPlantRelId != null && strAltPlant.equals(strEUI_PlantId))
	        			{
	        				// The placeholders $1 to $7 are filled from the array in order. The
	        				// "|" dump separator makes the output a single line of five values in
	        				// select order: stype, start date, end date, auth status and
	        				// preference rank.
	        				String cmd = "print connection $1 select $2 $3 $4 $5 $6 dump $7";
							StringList slAlternateParameters = null;

							cmd = MqlUtil.mqlCommand(context, cmd, new String[]{strPlantRelId, MBOMConstants.SELECT_ATTRIBUTE_STYPE+".value",MBOMConstants.SELECT_ATTRIBUTE_STARTDATE+".value",MBOMConstants.SELECT_ATTRIBUTE_ENDDATE+".value", MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS+".value", MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK+".value", "|"});
							// Split example: an output of "S|d1|d2|A|1" gives index 3 = "A" and
							// index 4 = "1". The gets below therefore rely on exactly five fields
							// in that order.
							slAlternateParameters = FrameworkUtil.split(cmd, "|");
							String strStype = (String)slAlternateParameters.get(0);
							String strStrtDate = (String)slAlternateParameters.get(1);
							String strEndDate= (String)slAlternateParameters.get(2);
							String strAuthStatus= (String)slAlternateParameters.get(3);
							String strPrefRank= (String)slAlternateParameters.get(4);
							// The primary part name is read under the literal key from.name of the
							// row, i.e. the from side of the Alternate connection.
							String strPrimaryPart =(String)tasks.get("from.name");

							// Any auth status other than "A", including an empty one, keeps the
							// alternate out of the result.
							if(strAuthStatus.equals("A"))
							{
								tasks.put("AltPart",strAltPart);
								tasks.put(MBOMConstants.SELECT_FIND_NUMBER,fnd);
								tasks.put(MBOMConstants.SELECT_REFERENCE_DESIGNATOR,rd);
								tasks.put(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS, strAuthStatus);
								tasks.put(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK, strPrefRank);
								tasks.put(MBOMConstants.SELECT_ATTRIBUTE_STYPE,strStype);
								tasks.put(MBOMConstants.SELECT_ATTRIBUTE_STARTDATE,strStrtDate);
								tasks.put(MBOMConstants.SELECT_ATTRIBUTE_ENDDATE,strEndDate);
								tasks.put("Primary",strPrimaryPart);
								// The row map itself is mutated and added. If two plant
								// connections of the same plant match, the same map instance is
								// added twice, holding the values written last.
								resultList.add(tasks);
							}

	        			}
	        		}


				}
			}
			else
			{
				// A fresh empty list, not null, tells callers that the query ran but found
				// nothing. Null is reserved for the error path below.
				resultList = new MapList();
			}
		} catch (Exception ex) {
			// Errors are printed and swallowed here, so callers must treat a null return as
			// failure.
			System.out.println(" exception in getAlternateParts " + ex);
            ex.printStackTrace();
			resultList = null;

        }
        return resultList;
    }
    /**
     * Dispatches on the Selected value of the MBOMId connection. The request goes to
     * switchToAlternate when SwitchToPrimary is "Alternate" or Selected is Primary or Unassigned.
     * It goes to switchToPrimary when Selected is Alternate or Manufacturing Substitute. Example:
     * Selected "Alternate" with SwitchToPrimary "Substitute" fails the first test and goes to
     * switchToPrimary. An unknown Selected value does nothing.
     */
    public void switchPartToAlternate(Context context,HashMap inputParametersMap) throws Exception
    {
    	String connectionID = null;
        try
        {
         	connectionID = DomainRelationship.getAttributeValue(context, (String)inputParametersMap.get("MBOMId"), MBOMConstants.ATTRIBUTE_SELECTED);
         	// The current selection is stored in the caller's map as sSelectedValue.
         	// switchToPrimary copies it onto the cut released row when it switches back.
         	inputParametersMap.put("sSelectedValue",connectionID);
         	String strSwitchValue = (String)inputParametersMap.get("SwitchToPrimary");
         	// The first test is checked first, so SwitchToPrimary "Alternate" wins even when the
         	// connection is already an alternate.
         	if ((connectionID != null) && (strSwitchValue.equalsIgnoreCase("Alternate") || connectionID.equalsIgnoreCase("Primary") || connectionID.equalsIgnoreCase("Unassigned")))
         	{
         		switchToAlternate(context,inputParametersMap);
         	}else if ((connectionID != null) && (connectionID.equalsIgnoreCase("Alternate") || connectionID.equalsIgnoreCase("Manufacturing Substitute")))
         	{
         		 switchToPrimary(context,inputParametersMap);
         	}

        }catch(Exception ex)
        {
        	System.out.println(" exception in switchPartToAlternate " + ex);
			ex.printStackTrace();
			// The exception is logged and rethrown, so the callee's transaction abort is not
			// hidden from the caller.
			throw ex;
        }
    }

    	/**
	     * get the mapList with Highest Sequence
	     * For Replace All this method will called
	     * @param context
	     * @param strChildPartMasterId -  childPartId
	     * @param strPlantId - plantId
	     * @throws Exception
	     * return : MapList
	     */

    public MapList getReplaceAllMapList(Context context,String strChildPartMasterId,String strPlantId)throws Exception
    {
		PartMaster objPartMaster = new PartMaster();
		MapList mlreplaceAllMapList = new MapList();
		String strMultipleReplace = null;

		try {
			MapList mlTempMapList = new MapList();
			//Get the Multiple Replace property
			strMultipleReplace = FrameworkProperties.getProperty(context, "emxMBOM.AlternatePart.AllowMultipleReplace");

			// Anything other than a case-insensitive "true", including a missing property, turns
			// replace-all off. The method then returns an empty list, and callers process only
			// their own connection.
			if (strMultipleReplace != null && strMultipleReplace.equalsIgnoreCase("true")) {
				strMultipleReplace = "true";
			} else {
				strMultipleReplace = "false";
			}

			//if strMultipleReplace is true then only if condition will executed
			if (strMultipleReplace.equalsIgnoreCase("true")) {

				// Where-used rows of the child part in the plant, limited to the Current and
				// Pending states. One parent can appear several times, once per sequence.
				mlTempMapList = objPartMaster.getWhereUsed(context, strChildPartMasterId, strPlantId, "Current,Pending", "", "");

				if (mlTempMapList != null && mlTempMapList.size() > 0) {

					// For each distinct parent id, the row with the highest sequence is kept, in
					// order of first appearance. Example: rows (P1, 1), (P2, 2), (P1, 3) give [P1
					// row with 3, P2 row with 2].
					int iSize = mlTempMapList.size();
					// List To get unique Parts
					ArrayList arryList = new ArrayList(iSize);

					for (int i = 0; i < iSize; i++) {
						String strPartId = (String) ((Map) mlTempMapList.get(i)).get(SELECT_ID);
						// imaxSeq starts at 0, so only a row whose sequence is above 0 can be
						// picked for a parent.
						int imaxSeq = 0;

						// Added to get the uniques parts
						if (arryList.indexOf(strPartId) < 0) {
							// calculation for higher sequence value and its map
							Map hMap = null;
							for (int j = 0; j < iSize; j++) {
								Map hM = (Map) mlTempMapList.get(j);
								String strId = (String) hM.get(SELECT_ID);
								// Sequences are parsed as int. A missing or non-numeric value
								// throws, and the catch below logs and rethrows it.
								int iTempSeq = Integer.parseInt((String) hM.get(MBOMConstants.SELECT_SEQUENCE));
								if (strPartId.equalsIgnoreCase(strId) && iTempSeq > imaxSeq) {
									imaxSeq = iTempSeq;
									hMap = hM;
								}
							}

							// To add unique parts in List
							arryList.add(strPartId);
							mlreplaceAllMapList.add(hMap);
						}
					}
				}

			}
			return mlreplaceAllMapList;
		} catch (Exception ex) {
			System.out.println("Exception in getReplaceAllMapList= " + ex);
			ex.printStackTrace();
			throw ex;
		}
    }


    /**
     * Runs under a transaction and a pushed context, which the finally pops. For each work entry,
     * the first "|" token of SubstituteId is the incoming part. An unreleased connection is
     * rewired to it directly. A released one is cut under the pending MCO, and a new MBOM Pending
     * connection to the incoming part is added. Afterwards the plant is linked to the incoming
     * part unless the end-item rules below forbid it.
     */
    public void switchToAlternate(Context context,HashMap inputParametersMap) throws Exception
    {

        try
        {
			MBOMGenerationUtil MBOMGenUtil = new MBOMGenerationUtil();
			MapList mlAssemblyList = null;
			MapList newMapList = new MapList();
			EffectivityFramework objEffectvityFramework = new EffectivityFramework();
            PartMaster objPartMaster = new PartMaster();
			String strMakeMBOM = null;
			StringList strList = null;
			String strCon = null;
			MCO objMCO = new MCO();
			String strMasterPartId = null;
			Map map = null;
			int isize = 0;

			// The transaction is started before the context push. On failure it is aborted in the
			// catch, and only then does the finally pop the context.
			ContextUtil.startTransaction(context, true);
			ContextUtil.pushContext(context);
			// This default effectivity date becomes the end date of every new pending connection
			// created below.
			String strEndDate = FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate");

			mlAssemblyList = getReplaceAllMapList(context,(String) inputParametersMap.get("ChildPartId"),(String) inputParametersMap.get("PlantId"));
			if(mlAssemblyList != null && mlAssemblyList.size()>0) {
				int size = mlAssemblyList.size();
				HashMap inputMap = new HashMap();
				for(int i = 0; i<size; i++)
				{
				Map mlMap = (Map)mlAssemblyList.get(i);
				inputMap = new HashMap();
				// In a where-used row, "id[connection]" is that parent's MBOM connection and "id"
				// is the parent assembly. Each work entry is retargeted to these two.
				String strMBOMId = (String) mlMap.get("id[connection]");
				inputMap.put("MCOIn", (String)inputParametersMap.get("MCOIn"));
				inputMap.put("SubstituteId", (String)inputParametersMap.get("SubstituteId"));
				inputMap.put("ChildPartId", (String)inputParametersMap.get("ChildPartId"));
				inputMap.put("MBOMId", (String)inputParametersMap.get("MBOMId"));
	            inputMap.put("MBOMEUI", (String) inputParametersMap.get("MBOMEUI"));
	            inputMap.put("AssemblyId", (String)inputParametersMap.get("AssemblyId"));
	            inputMap.put("initSource", (String)inputParametersMap.get("initSource"));
	            inputMap.put("jsTreeID", (String)inputParametersMap.get("jsTreeID"));
	            inputMap.put("suiteKey", (String)inputParametersMap.get("suiteKey"));
	            inputMap.put("PlantId", (String)inputParametersMap.get("PlantId"));
	            inputMap.put("Multiple",(String)inputParametersMap.get("Multiple"));
	            inputMap.put("OriginalAssemblyRevision",(String)inputParametersMap.get("OriginalAssemblyRevision"));
	            inputMap.put("SwitchToPrimary",(String)inputParametersMap.get("SwitchToPrimary"));
	            // These puts overwrite the AssemblyId and OriginalAssemblyRevision copied just
	            // above, so each entry carries its own assembly and the original revision stored
	            // on its own connection.
	            inputMap.put("AssemblyId",(String)mlMap.get("id"));
	            inputMap.put("OriginalAssemblyRevision",DomainRelationship.getAttributeValue(context, strMBOMId, MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION));

				// For a released connection the caller's MCO drives the change. Otherwise the MCO
				// In already on that connection is reused and resolved to its object id.
				if(objPartMaster.isMBOMReleased(context,strMBOMId))
				{
					inputMap.put("MCOIn", (String)inputParametersMap.get("MCOIn"));
					inputMap.put("MCOInObjId", (String)inputParametersMap.get("MCOInObjId"));
				}
				else
				{
					String strMCOIn = DomainRelationship.getAttributeValue(context, strMBOMId, MBOMConstants.ATTRIBUTE_MCO_IN);
					inputMap.put("MCOIn", strMCOIn);
					inputMap.put("MCOInObjId", objMCO.getMCOObjId(context, strMCOIn));
				}


				inputMap.put("MBOMId",strMBOMId);
				newMapList.add(inputMap);
				}
			}else
			{
				// Without replace-all, the caller's map is processed as is. It must then carry
				// MBOMId, AssemblyId, PlantId and SubstituteId, plus MCOIn and MCOInObjId when the
				// connection is released.
				newMapList.add(inputParametersMap);
			}

			isize = newMapList.size();
			DomainObject objAssemblySwitch = DomainObject.newInstance(context);
			String strAlternateForValue = "Alternate";
			String MBOMId = null;
			// hmRelAttributes is shared by all entries. Each pass overwrites the same keys before
			// they are written to its new connection.
			HashMap hmRelAttributes = new HashMap();
			String sEndItem = null;
            String sEndItemOverride = null;
            DomainObject dmoEndItemParent = DomainObject.newInstance(context);
            String sAllLevelMBOMGenerated = null;

			for(int index = 0; index <isize; index++) {
				HashMap hmPendingMCOConnectionAttr     = new HashMap();
				map = (HashMap) newMapList.get(index);
				MBOMId = (String)map.get("MBOMId");
				// SwitchToPrimary "Substitute" writes Selected "Manufacturing Substitute" on the
				// new connection. Any other value writes "Alternate".
				if("Substitute".equals((String)map.get("SwitchToPrimary")))
				{
					strAlternateForValue = "Manufacturing Substitute";
				}
				else {
					strAlternateForValue = "Alternate";
				}

				strMakeMBOM = FrameworkProperties.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeMake");
				String strReqAssemblyId = (String)map.get("AssemblyId");
				String strPlantId = (String)map.get("PlantId");
				// The connection is opened only to read its to-side part, the part being replaced.
				// The assembly's end-item and all-level flags are read before it is closed.
				DomainRelationship objDomainRelationship = new DomainRelationship(MBOMId);
				objDomainRelationship.openRelationship(context);
				strMasterPartId = objDomainRelationship.getTo().getObjectId();
				objAssemblySwitch.setId(strReqAssemblyId);

				 sEndItem = objAssemblySwitch.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM);
				 sEndItemOverride = objAssemblySwitch.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED);
				 sAllLevelMBOMGenerated = objAssemblySwitch.getAttributeValue(context, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED);

				objDomainRelationship.closeRelationship(context, true);

			     // The Substitute For value is read before the connection is retyped or removed,
			     // because it is copied back at the EUI step below.
			     String strMBOMSubstituteForEUI  =  DomainRelationship.getAttributeValue(context, MBOMId, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
				DomainObject dmoMBOMPM  = DomainObject.newInstance(context);
				DomainObject  dmoMBOMMCO  = DomainObject.newInstance(context);
				DomainObject  dmoReleaseMBOMMCO  = DomainObject.newInstance(context);
				// Example: SubstituteId "id1|x" gives "id1". An empty first token skips the whole
				// entry, including the plant link.
				strList = FrameworkUtil.split((String)map.get("SubstituteId"),"|");
				strCon = (String)strList.get(0);
				if (strCon != null && !strCon.equals(""))
				{
					dmoMBOMPM.setId(strCon);
					if (objPartMaster.isMBOMReleased(context, MBOMId) == false)
					{
						objPartMaster.getMBOMRevBySeq(context,MBOMId,false,strPlantId);
						// The current connection's attributes are copied and overlaid with
						// AuthStatus, PrefRank, Stype, SD, ED, MBOMEUI, PrimaryFN and PrimaryRD
						// from the entry, plus the new Selected value. This map becomes the new
						// connection's attributes, so its MCO In carries over.
						Map mpAttributes = DomainRelationship.getAttributeMap(context, MBOMId);
						mpAttributes.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, (String)map.get("AuthStatus"));
						mpAttributes.put(MBOMConstants.ATTRIBUTE_PREF_RANK, (String) map.get("PrefRank"));
						mpAttributes.put(MBOMConstants.ATTRIBUTE_STYPE, (String) map.get("Stype"));
						mpAttributes.put(MBOMConstants.ATTRIBUTE_STARTDATE, (String) map.get("SD"));
						mpAttributes.put(MBOMConstants.ATTRIBUTE_ENDDATE,(String) map.get("ED"));
						mpAttributes.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, (String) map.get("MBOMEUI"));
						mpAttributes.put(MBOMConstants.ATTRIBUTE_SELECTED, strAlternateForValue);
						mpAttributes.put(MBOMConstants.ATTRIBUTE_FIND_NUMBER, (String) map.get("PrimaryFN"));
						mpAttributes.put(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, (String) map.get("PrimaryRD"));

						DomainObject AssemblyTypeObject = new DomainObject(strReqAssemblyId);

						// When the connection is not already an alternate, it is retyped to MBOM
						// History, which keeps the primary's row. When it is an alternate, it is
						// deleted below instead. In both cases a new MBOM connection to the
						// incoming part replaces it.
						String strselectedConnectionValue = DomainRelationship.getAttributeValue(context, MBOMId, MBOMConstants.ATTRIBUTE_SELECTED);
						if(!strselectedConnectionValue.equals("Alternate")){
						DomainRelationship.setType(context, MBOMId, MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
						}

						// Set multiple substitute value in switched primary
						if(strMBOMSubstituteForEUI != null &&  strMBOMSubstituteForEUI.length() >0)
						{
							// The "~"-separated Substitute For value is split into EUI attributes
							// and written onto the retyped connection.
							HashMap hmEUIAttributes = (HashMap) objPartMaster.setEUIAttrInMap(context,new HashMap(), MBOMUtil.splitString(strMBOMSubstituteForEUI, "~"));
							DomainRelationship.setAttributeValues(context, MBOMId,hmEUIAttributes);
						}

						DomainRelationship.getAttributeValue(context, MBOMId, MBOMConstants.ATTRIBUTE_MCO_IN);
						if(strselectedConnectionValue.equals("Alternate")){
						DomainRelationship.disconnect(context, MBOMId);
						}
						// The new MBOM connection runs from the assembly to the incoming part.
						// Attributes are set right after, so the MCO In read next comes from the
						// copied map.
						DomainRelationship rel = DomainRelationship.connect(context,AssemblyTypeObject,MBOMConstants.RELATIONSHIP_MBOM,dmoMBOMPM);
						rel.setAttributeValues(context, mpAttributes);
						// get the MCO In value for the value and add Relationship between MCO and PM
						String strMCOInId = rel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_IN);
						// With an MCO In present, the MCO is connected to the incoming part and
						// disconnected from the replaced part.
						if (strMCOInId != null && !strMCOInId.equals(""))
						{
							String strMCOObjId = objMCO.getMCOObjId(context, strMCOInId);
							dmoMBOMMCO.setId(strMCOObjId);
							MCO objMCONew = new MCO(strMCOObjId);
							objPartMaster.connectMCO(context, objMCONew, strCon);

							//Remove the FROM relationship over here for Primary Part
							objMCO.disconnectMCOPM(context, strMCOObjId,strMasterPartId);

						}
						// Ensures the incoming part has a sequence in the plant when the
						// assembly's all-level MBOM is generated.
						checkAndCreatePartRevision(context, strCon, strPlantId, strReqAssemblyId, strMCOInId);
						hmPendingMCOConnectionAttr.put(MBOMConstants.ATTRIBUTE_MCO_IN,strMCOInId);
						hmPendingMCOConnectionAttr.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS, MBOMConstants.STATE_MCO_CREATE );
						hmPendingMCOConnectionAttr.put(MBOMConstants.ATTRIBUTE_PLANT_ID,strPlantId);
						// Make Buy attribute
						hmPendingMCOConnectionAttr.put(MBOMConstants.ATTRIBUTE_MAKE_BUY,strMakeMBOM);

						// work for End Date Attribute
						String strStartDate = dmoMBOMMCO.getInfo(context, MBOMConstants.SELECT_START_DATE);
						hmPendingMCOConnectionAttr.put(MBOMConstants.ATTRIBUTE_START_DATE,strStartDate);
						hmPendingMCOConnectionAttr.put(MBOMConstants.ATTRIBUTE_END_DATE,FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate"));
					}
					else
					{
						 // Released branch: the released row is cut through the pending MCO rather
						 // than edited, and a pending connection to the incoming part is added.
						 String pendingMCO = (String)map.get("MCOIn");
						 String pendingMCOId = (String)map.get("MCOInObjId");

						 //Create underpending
						 StringBuffer sbWhereCls = new StringBuffer();
						 dmoReleaseMBOMMCO.setId(pendingMCOId);

						 // The find number and reference designator narrow the MBOM rows to this
						 // position. Example: FN 10 and RD R1 give "FN select == '10' && RD select
						 // == 'R1'". When both are empty the clause is empty and every row of the
						 // assembly in the plant comes back.
						 String sFindNumber = DomainRelationship.getAttributeValue(context,MBOMId,DomainObject.ATTRIBUTE_FIND_NUMBER);
						 String sReferenceDesignator      = DomainRelationship.getAttributeValue(context, MBOMId,MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);

						 if (sFindNumber!=null && !sFindNumber.equals("")){
							 sbWhereCls.append(MBOMConstants.SELECT_FIND_NUMBER);
							 sbWhereCls.append(" == '");
							 sbWhereCls.append(sFindNumber);
							 sbWhereCls.append("'");
						 }
						 if (sReferenceDesignator!=null && !sReferenceDesignator.equals("")){
							 if (sbWhereCls.length()>0) sbWhereCls.append(" && ");
							 sbWhereCls.append(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
							 sbWhereCls.append(" == '");
							 sbWhereCls.append(sReferenceDesignator);
							 sbWhereCls.append("'");
						 }

						 MapList mlReleaseBOMOfEUIList = getMBOMForSelPartEui(context,strReqAssemblyId,strPlantId, sbWhereCls.toString(),"Current,Pending");
						 if(mlReleaseBOMOfEUIList != null && mlReleaseBOMOfEUIList.size()>0)
						 {
							 // The rows are ordered by sequence as integers, so that position 1
							 // and position 2 below mean the second and third lowest sequences.
							 mlReleaseBOMOfEUIList.sort(MBOMConstants.SELECT_SEQUENCE,"ascending","integer");
							 Map mapReleasedBOM = null;
							 // With two or more rows the second-lowest sequence is cut; with one
							 // row that row is cut.
							 if(mlReleaseBOMOfEUIList.size() > 1){
								 mapReleasedBOM = (Map)mlReleaseBOMOfEUIList.get(1);
							 }else{
								mapReleasedBOM = (Map)mlReleaseBOMOfEUIList.get(0);
							 }
							 String strSequence = (String)mapReleasedBOM.get(MBOMConstants.SELECT_SEQUENCE);
							 int iSequence = (Integer.parseInt(strSequence));

							 String strsNewRelId = (String)mapReleasedBOM.get(SELECT_RELATIONSHIP_ID);

							 //Mark the cut MBOM as Primary
							 DomainRelationship.setAttributeValue(context, strsNewRelId, MBOMConstants.ATTRIBUTE_SELECTED, "Primary");

							 //Make the MCO Out of the Cut MBOM to the Pending MCO i.e. 'MCO1'
							 DomainRelationship.setAttributeValue(context, strsNewRelId, MBOMConstants.ATTRIBUTE_MCO_OUT, pendingMCO);
							 //Mark the Cut MBOM as substituted
							 DomainRelationship.setAttributeValue(context, strsNewRelId, MBOMConstants.ATTRIBUTE_SUBSTITUTED, "TRUE");

							 //Modify proposed for 'Cut' from released MBOM to pending MCO
							 objEffectvityFramework.updateRelProposedExpression(context, strsNewRelId, pendingMCOId, "cut");
							 // Records the cut row as a "Remove" change of the pending MCO. The
							 // cut row's end date becomes the pending MCO's start date.
							 MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, pendingMCOId, strsNewRelId, "Remove");
							 //Update Enddate in MBOM pending, if it has End date
							 objPartMaster.setEndDate(context, strsNewRelId, dmoReleaseMBOMMCO.getInfo(context, MBOMConstants.SELECT_START_DATE));


							 DomainObject objAssemblyTypeObj = new DomainObject(strReqAssemblyId);
							 DomainRelationship objNewRelationship = DomainRelationship.connect(context,objAssemblyTypeObj,MBOMConstants.RELATIONSHIP_MBOM_PENDING,new DomainObject(strCon));

							 hmRelAttributes.put(DomainObject.ATTRIBUTE_FIND_NUMBER, sFindNumber);
							 hmRelAttributes.put(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sReferenceDesignator);
							 // The new connection takes the cut row's sequence plus one. Example:
							 // a cut row at 2 gives the new connection 3.
							 hmRelAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE,""+(iSequence+1));
							 hmRelAttributes.put(MBOMConstants.ATTRIBUTE_PLANT_ID,strPlantId);
							 hmRelAttributes.put(MBOMConstants.ATTRIBUTE_SELECTED,strAlternateForValue);
							 hmRelAttributes.put(MBOMConstants.ATTRIBUTE_MCO_IN,pendingMCO);
							 hmRelAttributes.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS, MBOMConstants.STATE_MCO_CREATE );
							 // work for End Date Attribute
							 String strStartDate = dmoReleaseMBOMMCO.getInfo(context, MBOMConstants.SELECT_START_DATE);
							 hmRelAttributes.put(MBOMConstants.ATTRIBUTE_START_DATE,strStartDate);
							 hmRelAttributes.put(MBOMConstants.ATTRIBUTE_END_DATE,strEndDate);
							 hmRelAttributes.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS,"A");
							 hmRelAttributes.put(MBOMConstants.ATTRIBUTE_PREF_RANK,"3");

							 objNewRelationship.setAttributeValues(context,hmRelAttributes);

							 //Add proposed for 'add' for pending MBOM
							 objEffectvityFramework.updateRelProposedExpression(context, objNewRelationship.toString(), pendingMCOId, "add");
							 MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, pendingMCOId, objNewRelationship.toString(),"Add");
							 objPartMaster.connectMCO(context,new MCO(pendingMCOId),strReqAssemblyId);

							 // When a third row exists, the new connection ends where that row
							 // begins. Its end date becomes that row's start date, its MCO Out
							 // becomes that row's MCO In, and that MCO proposes its cut.
							 if (mlReleaseBOMOfEUIList.size() > 2)
							 {
								 Map relMap = (Map)mlReleaseBOMOfEUIList.get(2);
								 String sPM1StartDate = (String)relMap.get(MBOMConstants.SELECT_START_DATE);
								 String sNewRelId = objNewRelationship.toString();

								 objPartMaster.setEndDate(context, sNewRelId, sPM1StartDate);

								 objNewRelationship.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, (String)relMap.get(MBOMConstants.SELECT_MCO_IN));

								 //Modify proposed for 'cut' for pending MBOM
								 String pendingMCO1 = (String)relMap.get(MBOMConstants.SELECT_MCO_IN);
								 String sPendingMCOId1  = objMCO.getMCOObjId(context,pendingMCO1);

								 objEffectvityFramework.updateRelProposedExpression(context, sNewRelId, sPendingMCOId1, "cut");
								 MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, sPendingMCOId1, sNewRelId,"Remove");

							 }

							 int isize1 = mlReleaseBOMOfEUIList.size();
							 // Every row from index 1 on is raised by one, using sequences read
							 // before any change. Example: 1, 2, 3 become 1, 3, 4.
							 for (int i = 1; i < isize1; i++)
							 {
								 Map relMap   = (Map)mlReleaseBOMOfEUIList.get(i);
								 String strTempRelId      = (String)relMap.get(SELECT_RELATIONSHIP_ID);
								 String strTempSequence  = (String)relMap.get(MBOMConstants.SELECT_SEQUENCE);
								 int TempiSequence  = (Integer.parseInt(strTempSequence));

								 DomainRelationship.setAttributeValue(context, strTempRelId, MBOMConstants.ATTRIBUTE_SEQUENCE, ""+(TempiSequence+1));
							 }
						 }
					}

			          boolean createPart      = true;

			        	// No plant link is made when the assembly is an end item (End Item Yes or
			        	// override No) and its all-level MBOM is not generated.
			        	if((sEndItem.equalsIgnoreCase("Yes") || sEndItemOverride.equalsIgnoreCase("No")) && sAllLevelMBOMGenerated.equalsIgnoreCase("false")){
			        		createPart = false;
			        	}

			        	if(createPart)
			        	{
			        		createPart = true;
			        		// For an end-item assembly, the incoming part is also checked. If it
			        		// too is an end item, the plant link is skipped.
			        		if((sEndItem.equalsIgnoreCase("Yes") || sEndItemOverride.equalsIgnoreCase("No"))){
			        			dmoEndItemParent.setId(strCon);
			        			String strEUIEndItem = dmoEndItemParent.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM);
			        			String strEUIEndItemOverrideEnabled = dmoEndItemParent.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED);
			        			if(strEUIEndItem.equalsIgnoreCase("Yes") || strEUIEndItemOverrideEnabled.equalsIgnoreCase("No")){
			        				createPart = false;
			        			}
			        		}
			        		if(createPart)
			        		{
				 				// Connect the plant to the substitute part master
				    			connectLoctoPM(context,strCon,strPlantId);
			        		}
			        	}

				}
			}
			// Reached only when every entry succeeded. All connection changes become visible
			// together.
			ContextUtil.commitTransaction(context);

        }catch(FrameworkException ex)
        {
        	System.out.println("Exception in switchToAlternate()=" +ex);
			ex.printStackTrace();
			ContextUtil.abortTransaction(context);
		   	throw ex;
        }catch(Exception ex)
        {
        	System.out.println("Exception in switchToAlternate()=" +ex);
			ex.printStackTrace();
			ContextUtil.abortTransaction(context);
		   	throw ex;
        }
        finally {
        	ContextUtil.popContext(context);
        }
    }


    /**
     * Reverses switchToAlternate for each work entry. For an unreleased alternate connection, a
     * cut row marked by switchToAlternate is restored if found. Otherwise the alternate connection
     * is pointed back at the primary, or the matching history connection is revived. For a
     * released connection, the alternate row is cut under the pending MCO, and a pending
     * connection to the primary is added. Everything runs in one transaction, aborted and rethrown
     * on failure.
     */
    public void switchToPrimary(Context context,HashMap inputParametersMap) throws Exception
    {

        try
        {
			MapList mlAssemblyList = null;
			MapList newMapList = new MapList();
            PartMaster objPartMaster = new PartMaster();
			MCO objMCO = new MCO();
			String strRel = null;
			String strsNewRelId = null;
			String strMasterPartId = null;
			String strAssemblyId      = null;
			boolean isExist = false;
			String strPrimaryRelEndDate = null;
			HashMap hmRelAttributes = new HashMap();
			int iSize = 0;
			int iSize2 = 0;
			String strsNewRelId1 = null;
			String strpendingMCO = null;

			ContextUtil.startTransaction(context, true);
			String strEndDate = FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate");

			// The primary part is the first "|" token of SubstituteId. It is read once, so every
			// assembly in the work list is switched to the same primary.
			String strsRelatedPartPrimaryId = (String) FrameworkUtil.split((String) inputParametersMap.get("SubstituteId"), "|").get(0);

			//Get the AlternatePart List
			mlAssemblyList = getReplaceAllMapList(context,(String) inputParametersMap.get("ChildPartId"),(String) inputParametersMap.get("PlantId"));
			if(mlAssemblyList != null && mlAssemblyList.size()>0) {
				int size = mlAssemblyList.size();
				HashMap inputMap = new HashMap();
				for(int i = 0; i<size; i++)
				{
				Map mlMap = (Map)mlAssemblyList.get(i);
				inputMap = new HashMap();
				String strMBOMId = (String) mlMap.get("id[connection]");
				inputMap.put("ChildPartId", (String)inputParametersMap.get("ChildPartId"));
				inputMap.put("MCOIn", (String)inputParametersMap.get("MCOIn"));
				inputMap.put("SubstituteId", (String)inputParametersMap.get("SubstituteId"));
				inputMap.put("MBOMId", (String)inputParametersMap.get("MBOMId"));
	            inputMap.put("MBOMEUI", (String) inputParametersMap.get("MBOMEUI"));
	            inputMap.put("initSource", (String)inputParametersMap.get("initSource"));
	            inputMap.put("jsTreeID", (String)inputParametersMap.get("jsTreeID"));
	            inputMap.put("suiteKey", (String)inputParametersMap.get("suiteKey"));
	            inputMap.put("PlantId", (String)inputParametersMap.get("PlantId"));
	            inputMap.put("Multiple",(String)inputParametersMap.get("Multiple"));
	            inputMap.put("OriginalAssemblyRevision",(String)inputParametersMap.get("OriginalAssemblyRevision"));
	            inputMap.put("SwitchToPrimary",(String)inputParametersMap.get("SwitchToPrimary"));
	            inputMap.put("AssemblyId",(String)mlMap.get("id"));
	            inputMap.put("OriginalAssemblyRevision",DomainRelationship.getAttributeValue(context, strMBOMId, MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION));

				if(objPartMaster.isMBOMReleased(context,strMBOMId))
				{
					String strMCOIn = (String)inputParametersMap.get("MCOIn");
					inputMap.put("MCOIn", strMCOIn);
					// Unlike switchToAlternate, a missing MCOInObjId is resolved from the caller's
					// MCOIn name.
					if(inputParametersMap.get("MCOInObjId") == null)
						inputMap.put("MCOInObjId",objMCO.getMCOObjId(context,strMCOIn));
					else
						inputMap.put("MCOInObjId", (String)inputParametersMap.get("MCOInObjId"));
				}
				else
				{
					String strMCOIn = DomainRelationship.getAttributeValue(context, strMBOMId, MBOMConstants.ATTRIBUTE_MCO_IN);
					inputMap.put("MCOIn", strMCOIn);
					inputMap.put("MCOInObjId", objMCO.getMCOObjId(context, strMCOIn));
				}


				inputMap.put("MBOMId",strMBOMId);
				newMapList.add(inputMap);
				}
			}else
			{
				newMapList.add(inputParametersMap);
			}
			iSize2 = newMapList.size();
			// Never changed here, so the pending connection created for the primary is also marked
			// "Alternate".
			String strAlternateForValue = "Alternate";
			// The caller's plant applies to every entry, including those found by replace-all.
			String strPlantId = (String)inputParametersMap.get("PlantId");

			for (int index = 0; index < iSize2; index++)
			{
				Map MbomEntry = (Map)newMapList.get(index);
				String objMBOMId1 = (String)MbomEntry.get("MBOMId");
				strAssemblyId = (String)MbomEntry.get("AssemblyId");

				DomainRelationship  relationship = new DomainRelationship(objMBOMId1);
				relationship.openRelationship(context);
				strMasterPartId = relationship.getTo().getObjectId();
				relationship.closeRelationship(context, true);

				DomainObject partObject1                         =   DomainObject.newInstance(context);
				DomainObject newMCOobject       =       DomainObject.newInstance(context);
                DomainObject newMCOReleaseobject       =       DomainObject.newInstance(context);

				if (strsRelatedPartPrimaryId!=null && !strsRelatedPartPrimaryId.equals(""))
				{
					partObject1.setId(strsRelatedPartPrimaryId);
					StringBuffer sbWhereCls = new StringBuffer();
					String  sFindNumber         =   DomainRelationship.getAttributeValue(context, objMBOMId1, DomainObject.ATTRIBUTE_FIND_NUMBER);
					String  sReferenceDesignator  =DomainRelationship.getAttributeValue(context, objMBOMId1, MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
					// The alternate's MCO In identifies the matching cut row, and its MCO Out is
					// handed back to the restored row.
					String strPrimaryMCOIn = DomainRelationship.getAttributeValue(context, objMBOMId1, MBOMConstants.ATTRIBUTE_MCO_IN);
					String strPrimaryMCOOut = DomainRelationship.getAttributeValue(context, objMBOMId1, MBOMConstants.ATTRIBUTE_MCO_OUT);

					if (sFindNumber!=null && !sFindNumber.equals(""))
					{
						sbWhereCls.append(MBOMConstants.SELECT_FIND_NUMBER);
						sbWhereCls.append(" == '");
						sbWhereCls.append(sFindNumber);
						sbWhereCls.append("'");
					}
					if (sReferenceDesignator!=null && !sReferenceDesignator.equals(""))
					{
						 if (sbWhereCls.length()>0)
							 sbWhereCls.append(" && ");
						 sbWhereCls.append(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
						 sbWhereCls.append(" == '");
						 sbWhereCls.append(sReferenceDesignator);
						 sbWhereCls.append("'");
					}

					MapList mlMBOMList = getMBOMForSelPartEui(context,strAssemblyId,strPlantId, sbWhereCls.toString(),"Current,Pending");

					if(mlMBOMList!= null && mlMBOMList.size()>0)
					{
						mlMBOMList.sort(MBOMConstants.SELECT_SEQUENCE,"ascending","integer");
					}
					if (!objPartMaster.isMBOMReleased(context, objMBOMId1))
					{
						isExist = false;
						int iFoundIndex = 0;
						iSize = mlMBOMList.size();
						for(int i = 0; i< iSize; i++)
						 {
							Map mBomEntryMap = (Map)mlMBOMList.get(i);
							strsNewRelId = (String)mBomEntryMap.get(SELECT_RELATIONSHIP_ID);
							strpendingMCO = (String)mBomEntryMap.get(MBOMConstants.SELECT_MCO_OUT);
							String strSubstitutedValue = DomainRelationship.getAttributeValue(context, strsNewRelId, MBOMConstants.ATTRIBUTE_SUBSTITUTED);
							String strReturnValue = DomainRelationship.getAttributeValue(context, strsNewRelId, MBOMConstants.ATTRIBUTE_SELECTED);
							// Only a row marked Primary, Substituted TRUE and whose MCO Out equals
							// this alternate's MCO In counts. These are the values
							// switchToAlternate's released branch writes. The first such row in
							// sequence order wins.
							if (strReturnValue.equalsIgnoreCase("Primary") && strSubstitutedValue.equalsIgnoreCase("TRUE") && strpendingMCO.equals(strPrimaryMCOIn))
								{
								isExist = true;
								iFoundIndex = i;
								break;
								}
						 }
						if (isExist)
						{
						    Map mBomEntryMap = (Map)mlMBOMList.get(iFoundIndex);
							strsNewRelId1 = (String)mBomEntryMap.get(SELECT_RELATIONSHIP_ID);

							// The cut row becomes live again. Selected becomes Unassigned, it
							// inherits the alternate's MCO Out and it is no longer substituted.
							DomainRelationship.setAttributeValue(context, strsNewRelId1, MBOMConstants.ATTRIBUTE_SELECTED, "Unassigned");
							DomainRelationship.setAttributeValue(context, strsNewRelId1, MBOMConstants.ATTRIBUTE_MCO_OUT, strPrimaryMCOOut);
							DomainRelationship.setAttributeValue(context, strsNewRelId1, MBOMConstants.ATTRIBUTE_SUBSTITUTED, "FALSE");

							strPrimaryRelEndDate = DomainRelationship.getAttributeValue(context, objMBOMId1, MBOMConstants.ATTRIBUTE_END_DATE);
							if (strPrimaryRelEndDate != null && !strPrimaryRelEndDate.equals("")) {
								DomainRelationship.setAttributeValue(context, strsNewRelId1, MBOMConstants.ATTRIBUTE_END_DATE, strPrimaryRelEndDate);
							} else {
								DomainRelationship.setAttributeValue(context, strsNewRelId1, MBOMConstants.ATTRIBUTE_END_DATE, strEndDate);
							}

							DomainRelationship.setAttributeValue(context, strsNewRelId1, MBOMConstants.ATTRIBUTE_END_DATE, DomainRelationship.getAttributeValue(context, objMBOMId1, MBOMConstants.ATTRIBUTE_END_DATE));

							// Rows from index 2 on are lowered by one, using the sequences read
							// before the changes. Example: a row at 4 becomes 3.
							for (int i=2; i < mlMBOMList.size(); i++)
							{
								 Map relMap = (Map)mlMBOMList.get(i);
								 strRel = (String)relMap.get(SELECT_RELATIONSHIP_ID);
								 String strTempSequence  = (String)relMap.get(MBOMConstants.SELECT_SEQUENCE);
								 int TempiSequence  = (Integer.parseInt(strTempSequence));

								 DomainRelationship.setAttributeValue(context, strRel, MBOMConstants.ATTRIBUTE_SEQUENCE, ""+(TempiSequence-1));
							}

							// The alternate connection is deleted, and its MCO is detached from
							// the assembly.
							DomainRelationship.disconnect(context, objMBOMId1);

							// Remove MCO Authrization Id
							if (strPrimaryMCOIn != null && !strPrimaryMCOIn.equals(""))
							{
								objMCO.disconnectMCOPM(context,objMCO.getMCOObjId(context, strPrimaryMCOIn),strAssemblyId);
							}

							String strReturnValueFirst = DomainRelationship.getAttributeValue(context, strsNewRelId1, MBOMConstants.ATTRIBUTE_MCO_OUT);
							 // A restored row without an MCO Out is left open-ended with the
							 // default effectivity date.
							 if (strReturnValueFirst == null || strReturnValueFirst.trim().length() == 0){
								DomainRelationship.setAttributeValue(context, strsNewRelId1, MBOMConstants.ATTRIBUTE_END_DATE, strEndDate);
							}

						}
						else
						{
							// No cut row exists, so the alternate connection itself is reused. It
							// is marked Unassigned, and its MCO is moved from the replaced part to
							// the primary.
							DomainRelationship.setAttributeValue(context, objMBOMId1, MBOMConstants.ATTRIBUTE_SELECTED,"Unassigned");
							String strPrimaryMCOId = DomainRelationship.getAttributeValue(context, objMBOMId1, MBOMConstants.ATTRIBUTE_MCO_IN);
							DomainRelationship.getAttributeValue(context, objMBOMId1, MBOMConstants.ATTRIBUTE_MCO_OUT);
							if (strPrimaryMCOId != null && !strPrimaryMCOId.equals(""))
							{
								String strMCOObjId = objMCO.getMCOObjId(context, strPrimaryMCOId);
								newMCOobject.setId(strMCOObjId);
								MCO objMCONew = new MCO(strMCOObjId);
								objPartMaster.connectMCO(context, objMCONew, strsRelatedPartPrimaryId);

								//Remove the FROM relationship over here for Primary Part
								objMCO.disconnectMCOPM(context, strMCOObjId,strMasterPartId);
							}

							Map mpAttributesList = DomainRelationship.getAttributeMap(context, objMBOMId1);
							String strFindNumberVlaue =	(String)mpAttributesList.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
							String strRefernceDesignatorValue = (String)mpAttributesList.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
							String strSequenceValue = (String)mpAttributesList.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
							String strMCOInValue = (String)mpAttributesList.get(MBOMConstants.ATTRIBUTE_MCO_IN);
							String strPlantId1	=	(String)mpAttributesList.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
							DomainObject newPMAssemblyType                   =       new DomainObject(strAssemblyId);
							StringList objectSelects = new StringList();
							StringList relationshipSelects = new StringList();
							objectSelects.add(SELECT_ID);

							relationshipSelects.add(SELECT_RELATIONSHIP_ID);
							// Look for the MBOM History connection of the primary part with the same attributes
							String strRelationshipPattern = MBOMConstants.RELATIONSHIP_MBOM_HISTORY;
							// The MBOM History connection to revive must match the alternate's
							// plant, sequence, find number, reference designator and MCO In, and
							// lead to the primary. The values are inserted verbatim between
							// quotes.
							String strRelationshipWhere = "'"+MBOMConstants.SELECT_PLANT_ID+"' == '"+strPlantId1+"' ";
							strRelationshipWhere = strRelationshipWhere + "&& '"+MBOMConstants.SELECT_SEQUENCE+"' == '"+strSequenceValue+"' ";
							strRelationshipWhere = strRelationshipWhere + "&& '"+MBOMConstants.SELECT_FIND_NUMBER+"' == '"+strFindNumberVlaue+"' ";
							strRelationshipWhere = strRelationshipWhere + "&& '"+MBOMConstants.SELECT_REFERENCE_DESIGNATOR+"' == '"+strRefernceDesignatorValue+"' ";
							strRelationshipWhere = strRelationshipWhere + "&& '"+MBOMConstants.SELECT_MCO_IN+"' == '"+strMCOInValue+"' ";
							String strObjectWhere = "'id' == '"+strsRelatedPartPrimaryId+"' ";

							MapList mlHistoryMBOMList = newPMAssemblyType.getRelatedObjects(context,
														strRelationshipPattern,
														MBOMConstants.TYPE_PART_MASTER,
														objectSelects,
														relationshipSelects,
														false,
														true,
														(short)1,
														strObjectWhere,
														strRelationshipWhere);

							if(mlHistoryMBOMList == null || mlHistoryMBOMList.size() ==0 || mlHistoryMBOMList.equals("null"))
							{
								// Without such history, the alternate connection's to side is
								// moved to the primary, keeping all its attributes.
								DomainRelationship.setToObject(context, objMBOMId1, partObject1);
							}
							else
							{
								// With history present, the first match is retyped back to MBOM
								// under a pushed context and marked Unassigned, and the alternate
								// connection is removed. This undoes the retype done in
								// switchToAlternate.
								Map mpAttrVales = (Map)mlHistoryMBOMList.get(0);
								String strRelationshipksId = (String)mpAttrVales.get(SELECT_RELATIONSHIP_ID);
								ContextUtil.pushContext(context);
								DomainRelationship.setType(context, strRelationshipksId, MBOMConstants.RELATIONSHIP_MBOM);
								ContextUtil.popContext(context);
								DomainRelationship.setAttributeValue(context, strRelationshipksId, MBOMConstants.ATTRIBUTE_SELECTED,"Unassigned");
								DomainRelationship.disconnect(context,objMBOMId1);
							}

							// Ensures the primary has a sequence in the plant under the
							// alternate's MCO.
							checkAndCreatePartRevision(context, strsRelatedPartPrimaryId, strPlantId, strAssemblyId, strPrimaryMCOId);
						}
					}
					else
					{
                        // Mirrors the released branch of switchToAlternate with the primary as
                        // target.
                        EffectivityFramework objectEffectivityFrameWork = new EffectivityFramework();
                        MBOMGenerationUtil MBOMGenUtil = new MBOMGenerationUtil();
						String strTempRelId     = "";
						String strPendingMCO    = (String)MbomEntry.get("MCOIn");
						String strPendingMCOId  = (String)MbomEntry.get("MCOInObjId");

			              //Create underpending
			              StringBuffer sbWhereClause = new StringBuffer();
			              newMCOReleaseobject.setId(strPendingMCOId);

			              String sFindNumber1      =       DomainRelationship.getAttributeValue(context, objMBOMId1, DomainObject.ATTRIBUTE_FIND_NUMBER);
			              String sReferenceDesignator1      =       DomainRelationship.getAttributeValue(context, objMBOMId1, MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);

			              if (sFindNumber1!=null && !sFindNumber1.equals(""))
			              {
			                  sbWhereClause.append(MBOMConstants.SELECT_FIND_NUMBER);
			                  sbWhereClause.append(" == '");
			                  sbWhereClause.append(sFindNumber1);
			                  sbWhereClause.append("'");
			              }
			              if (sReferenceDesignator1!=null && !sReferenceDesignator1.equals(""))
			              {
			                   if (sbWhereClause.length()>0) sbWhereClause.append(" && ");
			                  sbWhereClause.append(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
			                  sbWhereClause.append(" == '");
			                  sbWhereClause.append(sReferenceDesignator1);
			                  sbWhereClause.append("'");
			              }

			              MapList mlReleaseBOMOfEUIList  = getMBOMForSelPartEui(context,strAssemblyId,strPlantId, sbWhereClause.toString(),"Current,Pending");

			              if((mlReleaseBOMOfEUIList!= null && mlReleaseBOMOfEUIList.size()>0)){
			                  mlReleaseBOMOfEUIList.sort(MBOMConstants.SELECT_SEQUENCE,"ascending","integer");
			                  Map mapPM1 = null;
			                  // As in switchToAlternate, the second-lowest sequence is cut when
			                  // there are two or more rows.
			                  if(mlReleaseBOMOfEUIList.size() > 1){
			                      mapPM1 = (Map)mlReleaseBOMOfEUIList.get(1);
			                  }
			                  else{
			                     mapPM1 = (Map)mlReleaseBOMOfEUIList.get(0);
			                  }

			                  String strsPM1Sequence                         = (String)mapPM1.get(MBOMConstants.SELECT_SEQUENCE);
			                  int iPM1Sequence  = (Integer.parseInt(strsPM1Sequence));
			                  strsNewRelId                                            = (String)mapPM1.get(SELECT_RELATIONSHIP_ID);

			                  //Make Substituted Value for Cut MBOM
                            DomainRelationship objNewRelationship = null;
                            // These edits run under a pushed context. The finally restores it even
                            // when a step throws, before the outer catch aborts.
                            ContextUtil.pushContext(context);
                            try {
			                  // The cut row keeps the selection recorded by switchPartToAlternate
			                  // instead of Primary. Without replace-all that is the caller's own
			                  // value.
			                  DomainRelationship.setAttributeValue(context, strsNewRelId, MBOMConstants.ATTRIBUTE_SELECTED, (String)MbomEntry.get("sSelectedValue"));
			                  DomainRelationship.setAttributeValue(context, strsNewRelId, MBOMConstants.ATTRIBUTE_MCO_OUT, strPendingMCO);
			                  DomainRelationship.setAttributeValue(context, strsNewRelId, MBOMConstants.ATTRIBUTE_SUBSTITUTED, "TRUE");

                            //Modify proposed for 'Cut' from released to pending MCO
                            objectEffectivityFrameWork.updateRelProposedExpression(context, strsNewRelId, strPendingMCOId, "cut");
                            MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, strPendingMCOId, strsNewRelId,"Remove");
                            objPartMaster.setEndDate(context, strsNewRelId, newMCOReleaseobject.getInfo(context, MBOMConstants.SELECT_START_DATE));

                            // Connect the assembly to the primary part under pending MBOM
                            DomainObject objAssemblyTypeObj = new DomainObject(strAssemblyId);
                            objNewRelationship = DomainRelationship.connect(context,objAssemblyTypeObj,MBOMConstants.RELATIONSHIP_MBOM_PENDING,new DomainObject(strsRelatedPartPrimaryId));

                            hmRelAttributes.put(DomainObject.ATTRIBUTE_FIND_NUMBER, sFindNumber1);
                            hmRelAttributes.put(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sReferenceDesignator1);
                            // The new connection takes the cut row's sequence plus one, and the
                            // shift loop below raises the rows from index 1 on by one.
                            hmRelAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE,""+(iPM1Sequence+1));
                            hmRelAttributes.put(MBOMConstants.ATTRIBUTE_PLANT_ID,strPlantId);
                            hmRelAttributes.put(MBOMConstants.ATTRIBUTE_SELECTED,strAlternateForValue);
                            hmRelAttributes.put(MBOMConstants.ATTRIBUTE_MCO_IN,strPendingMCO);
                            hmRelAttributes.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS, MBOMConstants.STATE_MCO_CREATE );
                             // work for Start Date Attribute
                            String strStartDate = newMCOReleaseobject.getInfo(context, MBOMConstants.SELECT_START_DATE);
                            hmRelAttributes.put(MBOMConstants.ATTRIBUTE_START_DATE,strStartDate);
                            hmRelAttributes.put(MBOMConstants.ATTRIBUTE_END_DATE,strEndDate);
                            hmRelAttributes.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS,"A");
                            hmRelAttributes.put(MBOMConstants.ATTRIBUTE_PREF_RANK,"3");

                            objNewRelationship.setAttributeValues(context,hmRelAttributes);

                            //Make Proposed For 'Add' from Assembly to pending MBOM
                            objectEffectivityFrameWork.updateRelProposedExpression(context, objNewRelationship.toString(), strPendingMCOId, "add");
                            MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, strPendingMCOId, objNewRelationship.toString(),"Add");
			                objPartMaster.connectMCO(context,new MCO(strPendingMCOId),strAssemblyId);

                            } finally {
                            ContextUtil.popContext(context);
                            }

			                // As in switchToAlternate, a third row bounds the new connection. Its
			                // end date, MCO Out and proposed cut come from that row.
			                if (mlReleaseBOMOfEUIList.size() > 2)
			                {
			                    Map relMap = (Map)mlReleaseBOMOfEUIList.get(2);
			                    String sPM1StartDate = (String)relMap.get(MBOMConstants.SELECT_START_DATE);
			                    String sNewRelId = objNewRelationship.toString();

			                    objPartMaster.setEndDate(context, sNewRelId, sPM1StartDate);


			                    objNewRelationship.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, (String)relMap.get(MBOMConstants.SELECT_MCO_IN));

			                    //Modify proposed for 'cut' for pending MBOM

			                    String pendingMCO1 = (String)relMap.get(MBOMConstants.SELECT_MCO_IN);
                            String sPendingMCOId1  = objMCO.getMCOObjId(context,pendingMCO1);

			                    objectEffectivityFrameWork.updateRelProposedExpression(context, sNewRelId, sPendingMCOId1, "cut");
                            MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, sPendingMCOId1, sNewRelId,"Remove");

			                }

			                int iSize3 = mlReleaseBOMOfEUIList.size();
			                for (int i = 1; i < iSize3; i++){
			                    Map relMap   = (Map)mlReleaseBOMOfEUIList.get(i);
			                    strTempRelId      = (String)relMap.get(SELECT_RELATIONSHIP_ID);
			                    String strTempSequence  = (String)relMap.get(MBOMConstants.SELECT_SEQUENCE);
			                    int TempiSequence  = (Integer.parseInt(strTempSequence));

			                    DomainRelationship.setAttributeValue(context, strTempRelId, MBOMConstants.ATTRIBUTE_SEQUENCE, ""+(TempiSequence+1));

			                }
					 	}
					}
				}
			}
			// Commits all entries together. Any exception before this point aborts the whole
			// switch.
			ContextUtil.commitTransaction(context);

        }catch(FrameworkException ex)
        {
        	System.out.println("Exception in switchToPrimary()=" +ex);
		    ex.printStackTrace();
		    ContextUtil.abortTransaction(context);
		    throw ex;
        }catch(Exception ex)
    	{
    		System.out.println("Exception in switchToPrimary()=" +ex);
		    ex.printStackTrace();
		    ContextUtil.abortTransaction(context);
		    throw ex;
    	}

    }


    /**
     * Adds a new sequence for part createStringId in plant newPlantId under MCO pMCO, but only
     * when its part master is not yet in that plant and the assembly's all-level MBOM flag is
     * "true". Otherwise nothing happens. Start date comes from the MCO's start-date attribute, end
     * date from the default effectivity property, and status is "Create".
     */
    public void checkAndCreatePartRevision(Context context, String createStringId, String newPlantId, String createAssemblyId, String pMCO) throws Exception{
        try
        {
			MCO mco = new MCO();
			PartMaster objPartMaster = new PartMaster();

			DomainObject assemblyObject      = DomainObject.newInstance(context);
			assemblyObject.setId(createAssemblyId);

			String allLevelMBOMGenerated = assemblyObject.getAttributeValue(context, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED);

	   	    HashMap hmManufacturingInfo = new HashMap();
	   	    // Both conditions must hold. With the flag "false", or the part already in the plant,
	   	    // no sequence is created.
	   	    if(!objPartMaster.isPartExistInPlant(context,newPlantId,objPartMaster.getPartMaster(context, createStringId)) && allLevelMBOMGenerated.equalsIgnoreCase("true"))
	   	    {
		   	    boolean createPart      = true;

		    	DomainObject objEndItem = DomainObject.newInstance(context);
		    	objEndItem.setId(createStringId);
		    	String strEndItem = objEndItem.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM);
		    	String strEndItemOverrideEnabled = objEndItem.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED);
		    	// End items are always bought
		    	if((strEndItem.equalsIgnoreCase("Yes") || strEndItemOverrideEnabled.equalsIgnoreCase("No"))){
		    		createPart = false;
		    		hmManufacturingInfo.put(DomainConstants.ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE, "Buy");
		    	}
		    	// A part that is not an end item gets the make/buy code that MBOMUtil computes for
		    	// it.
		    	if(createPart)
		    		hmManufacturingInfo.put(DomainConstants.ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE, MBOMUtil.getMakeBuyCodeForPart(context, createStringId));

		    	// pMCO is an MCO name. Its object id is looked up, and objPhysicalProduct holds
		    	// that MCO object for the start-date read.
		    	String  strMcoObjId     =   mco.getMCOObjId(context, pMCO);
		        DomainObject    objPhysicalProduct       =       DomainObject.newInstance(context);
		        objPhysicalProduct.setId(strMcoObjId);
		        String EffectivityDate = objPhysicalProduct.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);

				hmManufacturingInfo.put(MBOMConstants.ATTRIBUTE_MCO_IN,pMCO);
				hmManufacturingInfo.put(MBOMConstants.ATTRIBUTE_PLANT_ID,newPlantId);
				hmManufacturingInfo.put(MBOMConstants.ATTRIBUTE_END_DATE,FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate"));
				hmManufacturingInfo.put(MBOMConstants.ATTRIBUTE_START_DATE,EffectivityDate);
				hmManufacturingInfo.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS,"Create");
				// create new sequence with updated part master
				objPartMaster.addNewSeqPartRev(context, createStringId, hmManufacturingInfo, strMcoObjId);
			}
        }catch(FrameworkException ex)
        {
    		System.out.println("Exception in checkAndCreatePartRevision()=" +ex);
   			ex.printStackTrace();
   		    throw ex;
        }catch(Exception ex)
    	{
			System.out.println("Exception in checkAndCreatePartRevision()=" +ex);
   			ex.printStackTrace();
   		    throw ex;
    	}
    }

	/**
	 * Returns the part master of the part whose id is argsOfParams[0]. An empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getPartMaster(Context context, String[] argsOfParams) throws Exception
	{
		PartMaster objPartMaster = new PartMaster();

        String strId =null;

        strId  = objPartMaster.getPartMaster(context, argsOfParams[0]);

        return strId ;
	}


    /**
     * Returns the MBOM rows of part strSelPartEUIObjId in the plant for the given comma-separated
     * states, filtered by strWhereClause. Since sbWhereExp starts empty, the clause passes through
     * unchanged. Any exception, including a null clause, is logged and yields null.
     */
    public MapList getMBOMForSelPartEui(Context context, String strSelPartEUIObjId,String strPlantId, String strWhereClause,String strState) throws Exception
    {
		PartMaster objPartMaster = new PartMaster();
        MapList resultMapList = null;
        try
        {
            StringBuffer sbWhereExp = new StringBuffer();
            if (strWhereClause.length()>0)
            {
                if (sbWhereExp.length()>0)
                    sbWhereExp.append(" && " + strWhereClause);
                else
                    sbWhereExp.append(strWhereClause);
            }
            resultMapList = objPartMaster.getMBOM(context, strSelPartEUIObjId,strPlantId,strState,sbWhereExp.toString());
        }
        catch (Exception ex) {
            System.out.println(" exception in getMBOMForEUI " + ex);
            ex.printStackTrace();
            resultMapList = null;
        }
        return resultMapList;
    }

     /**
      * Connects the plant whose plant-id attribute equals strPlantId to part strPRptrNumber
      * through Manufacturing Responsibility, unless such a plant is already connected. The new
      * connection gets Doc In from the system ECO name property, Status "Current" and ERP Status
      * "Active".
      */
     public void connectLoctoPM(Context context,String strPRptrNumber,String strPlantId)throws Exception
     {
        DomainObject doObject1 = null;
	    StringList selectStmts = new StringList();
		DomainRelationship doregrel1 = null;
		String strPlantIdParent = null;
		DomainObject doPlantParent = null;
        try
        {
	        doObject1 = DomainObject.newInstance(context);
			doObject1.setId(strPRptrNumber);

	        // Example: plant id P1 gives "plant-id select=='P1'". The same clause filters both the
	        // existing links and the plant search.
	        String whereClause = MBOMConstants.SELECT_PLANT_ID + "==" + "'" +strPlantId+"'";
			MapList ParentList =  doObject1.getRelatedObjects(context,
				MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
				MBOMConstants.TYPE_PLANT,
				null,
				null,
				true,
				false,
				(short)1,
				whereClause,
				"");

			// Connect the plant only if the part is not yet connected to it
			if(ParentList == null || ParentList.size() == 0) {

				selectStmts.add("id");
		 		// Searches every Plant by plant id with wildcard name, revision, owner and vault.
		 		// The first hit is used when several match.
		 		MapList mlObjectList = DomainObject.findObjects(context,
		 						MBOMConstants.TYPE_PLANT,
								"*",
								"*",
								"*",
								"*",
								 whereClause,
								 false,
								 selectStmts);

				if(mlObjectList != null && mlObjectList.size()>0)
					 strPlantIdParent = (String)((Map)mlObjectList.get(0)).get("id");
				doPlantParent = DomainObject.newInstance(context);
				doPlantParent.setId(strPlantIdParent);
				String strDocumentTitle = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.SystemECOName");

				doregrel1 = DomainRelationship.connect(context,
		 								   doPlantParent,
		                                   MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
		                                   doObject1);
				doregrel1.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN,strDocumentTitle);
				doregrel1.setAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS,"Current");
				doregrel1.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ERP_STATUS,"Active");
			}
        }
        catch(Exception ex)
        {
            System.out.println("Exception in connectLoctoPM" + ex);
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Returns the id of the Part with the same name, in the same vault, whose revision is the last
     * one, taken from the first row found. Returns null when nothing matches or when a
     * FrameworkException is raised, which is only printed.
     */
    public String getPMHighestPartRevId(Context context, String strPRptrNumber)throws FrameworkException
    {
        DomainObject partObject = null;
        MapList resultObjectList = null;
        StringList objectSelects = null;
        String returnId = null;

        try
        {
            partObject = DomainObject.newInstance(context);
            partObject.setId(strPRptrNumber);
            objectSelects = new StringList();
            objectSelects.add(DomainObject.SELECT_ID);
            objectSelects.add(DomainObject.SELECT_POLICY);
            // "revision==last" keeps only the latest revision of each matching name, so normally
            // one row comes back.
            String strWhereClause  = "revision==last";

			partObject.getInfo(context, "revision");
			String name        = partObject.getName(context);
			String vaultvalue     = partObject.getInfo(context,"vault");
			resultObjectList = DomainObject.findObjects(context, DomainObject.TYPE_PART, name, "*", "*", vaultvalue, strWhereClause, false, objectSelects);

            if (resultObjectList.size() > 0)
	        {
				 Map mapHighestRevisionPartObject = (Map)resultObjectList.get(0);
				 returnId = (String)mapHighestRevisionPartObject.get(DomainObject.SELECT_ID);
	        }
        }

        catch(FrameworkException ex)
        {
	        System.out.println("Exception in getPartPolicy=" +ex);
        }
        return returnId;
    }
}
