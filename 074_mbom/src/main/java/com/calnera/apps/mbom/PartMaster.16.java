package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Switches MBOM connections from a part to its substitutes and keeps the Sequence attribute of
 * MBOM connections ordered per plant and per find-number/reference-designator key.
 */
public class PartMaster extends DomainObject implements IPartMaster {

	/**
	 * Switches an MBOM connection to a substitute part. Depending on the MBOM
	 * status of the connection, the unreleased or the released MBOM is
	 * switched.
	 * 
	 * @param context
	 * @param connnInfo
	 * @param relID
	 * @param selectedPlants
	 * @param part
	 * @param eBomRel
	 * @param Type
	 * @throws Exception
	 */
	public void switchToSubstitutesInMBOM(Context context, HashMap connnInfo, String relID, String selectedPlants,
			String part, String eBomRel, String Type) throws Exception {
		String strSubId = null;// substitute id
		String partId = null;
		String sType = null;
		StringBuffer sb = new StringBuffer();

		try {

			String strAssemblyId = (String) connnInfo.get("AssemblyId");

			MBOMUtil.splitString(selectedPlants, "|");

			strSubId = (String) connnInfo.get("SubstituteId");
			partId = (String) connnInfo.get("ChildPartId");
			Map moSubRelAttrValMap = DomainRelationship.getAttributeMap(context, (String) connnInfo.get("MRrelId"));

			String sPlantIdMbom = DomainRelationship.getAttributeValue(context, relID,
					MBOMConstants.ATTRIBUTE_PLANT_ID);
			String mbomState = DomainRelationship.getAttributeValue(context, relID,
					MBOMConstants.ATTRIBUTE_MBOM_STATUS);

			// The hash key joins the uniqueness attribute values of the substitute connection with
			// "~". For example, "10" and "R1" give "10~R1". An empty list gives an empty key, and
			// a null value is appended as the text "null".
			StringList busSelectList = getUniquenessAttributes(context);
			int iNumOfAttribute = 0;
			if (busSelectList != null && busSelectList.size() > 0) {
				iNumOfAttribute = busSelectList.size();
			}
			HashMap attrMap = new HashMap();

			for (int i = 0; i < iNumOfAttribute; i++) {// forEBOM - MBOM
				// Each uniqueness entry is resolved to its schema attribute name before it is
				// looked up in the connection's attributes.
				String attrEbom = PropertyUtil.getSchemaProperty(context, (String) busSelectList.get(i));
				attrMap.put(attrEbom, (String) moSubRelAttrValMap.get(attrEbom));

				if (sb.length() > 0) {
					sb.append("~");
				}
				sb.append((String) moSubRelAttrValMap.get(attrEbom));

			}

			String strHashKey = sb.toString();

			String strMco = (String) connnInfo.get("MCOIn");

			String strAuth = (String) connnInfo.get("AuthStatus");

			String strPref = (String) connnInfo.get("PrefRank");

			String strStart = (String) connnInfo.get("SD");
			String strEnd = (String) connnInfo.get("ED");
			String primaryFN = (String) connnInfo.get("PrimaryFN");
			String primaryRD = (String) connnInfo.get("PrimaryRD");
			sType = (String) connnInfo.get("Stype");

			String sSequence = DomainRelationship.getAttributeValue(context, relID, MBOMConstants.ATTRIBUTE_SEQUENCE);
			attrMap.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, strAuth);
			attrMap.put(MBOMConstants.ATTRIBUTE_PREF_RANK, strPref);
			attrMap.put(MBOMConstants.ATTRIBUTE_STYPE, sType);
			attrMap.put(MBOMConstants.ATTRIBUTE_STARTDATE, strStart);
			attrMap.put(MBOMConstants.ATTRIBUTE_ENDDATE, strEnd);
			attrMap.put(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, primaryRD);
			attrMap.put(MBOMConstants.ATTRIBUTE_FIND_NUMBER, primaryFN);
			attrMap.put(MBOMConstants.ATTRIBUTE_MCO_IN, primaryFN);
			attrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
			attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sSequence);

			// A non-empty MCOIn entry replaces the MCO In value set above.
			if (strMco != null && strMco.length() > 0) {
				attrMap.put(MBOMConstants.ATTRIBUTE_MCO_IN, strMco);
			}

			// The MBOM Status of relID selects the path. MCO create goes to the unreleased switch,
			// and review, release or implemented go to the released switch. Any other status
			// changes nothing. The status comparison ignores case.
			if (mbomState.equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE)) {// SWITCH
				switchUnreleasedMBOM(context, strAssemblyId, sPlantIdMbom, relID, strSubId, part, strHashKey,
						attrMap, partId, moSubRelAttrValMap, eBomRel, Type);
			} else if (mbomState.equalsIgnoreCase(MBOMConstants.STATE_MCO_REVIEW)
					|| mbomState.equalsIgnoreCase(MBOMConstants.STATE_MCO_RELEASE)
					|| mbomState.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED)) {
				switchReleasedMBOM(context, strAssemblyId, sPlantIdMbom, relID, strSubId, part, strHashKey,
						attrMap, partId, moSubRelAttrValMap);

			}

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Switches an unreleased MBOM connection to the substitute part and links
	 * the new MBOM connection to the given EBOM relationship.
	 * 
	 * @param context
	 * @param strPartId
	 * @param plantid
	 * @param strSubRelId
	 * @param strSubId
	 * @param strSubstitute
	 * @param strHashKey
	 * @param attrMap
	 * @param partId
	 * @param moSubRelAttrValMap
	 * @param eBomRel
	 * @param Type
	 * @throws Exception
	 */
	public void switchUnreleasedMBOM(Context context, String strPartId, String plantid, String strSubRelId,
			String strSubId, String strSubstitute, String strHashKey, HashMap attrMap, String partId,
			Map moSubRelAttrValMap, String eBomRel, String Type) throws Exception {
		String loc = null;
		String mbomRel = null;
		String strWhere = null;

		try {

			loc = getLocation(context, plantid);
			DomainObject doSubPart = DomainObject.newInstance(context);
			doSubPart.setId(strSubId);

			Map mapLatestSubAttrMap = DomainRelationship.getAttributeMap(context, strSubRelId);
			StringList objectSelect, relSelect;

			DomainObject pPart = DomainObject.newInstance(context);
			pPart.setId(strPartId);
			String orPartLevelSub = (String) moSubRelAttrValMap.get(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);

			String strMCOIn = (String) attrMap.get(MBOMConstants.ATTRIBUTE_MCO_IN);
			// This MCO id records every new pending connection as an "Add" change.
			String mcoId = new MCO().getMCOObjId(context, strMCOIn);

			// For a primary part, Selected = "Alternate" only removes the connection. Any other
			// value also moves the pending MBOM connections of the primary part for this plant
			// over to the substitute part.
			if (isPrimaryPart(context, strSubRelId)) {
				String selectedAttr = DomainRelationship.getAttributeValue(context, strSubRelId,
						MBOMConstants.ATTRIBUTE_SELECTED);
				if (selectedAttr.equals("Alternate")) {

					DomainRelationship.disconnect(context, strSubRelId);

				} else {
					objectSelect = new StringList();
					objectSelect.add("to.id");
					String primaryPartId = (String) ((Map) DomainRelationship
							.getInfo(context, new String[] { strSubRelId }, objectSelect).iterator().next())
							.get("to.id");
					DomainObject domPartId = DomainObject.newInstance(context, primaryPartId);
					objectSelect = new StringList();// sub stitute query for
													// finding already existing
													// id's on primary part
					relSelect = new StringList();
					objectSelect.add("id");
					objectSelect.add("name");
					relSelect.add("id[connection]");
					strWhere = "attribute[Plant Id] ==" + plantid;
					MapList mlSubsutituteTo = domPartId.getRelatedObjects(context,
							MBOMConstants.RELATIONSHIP_MBOM_PENDING, MBOMConstants.TYPE_PART, objectSelect, relSelect,
							false, true, (short) 1, strWhere, null);

					if ((mlSubsutituteTo != null || mlSubsutituteTo.size() != 0)) {

						for (Iterator iterator = mlSubsutituteTo.iterator(); iterator.hasNext();) {
							Map moSub = (Map) iterator.next();
							String sRelid = (String) moSub.get("id[connection]");
							String sSubId = (String) moSub.get("id");

							DomainObject dSubID = newInstance(context, sSubId);
							String strEBOMRel = new MBOMUtil().getEBOMRelIdForMBOMRelId(context, primaryPartId, sSubId,
									sRelid, loc);
							// The attributes and the EBOM relationship id must be read before the
							// disconnect, because the connection is gone afterwards.
							Map ChinfoSub = DomainRelationship.getAttributeMap(context, sRelid);

							ContextUtil.pushContext(context);
							DomainRelationship.disconnect(context, sRelid);
							DomainRelationship drNewAlternate = DomainRelationship.connect(context, doSubPart,
									MBOMConstants.RELATIONSHIP_MBOM_PENDING, dSubID);

							if (drNewAlternate != null) {
								MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, mcoId,
										drNewAlternate.toString(), "Add");
							}
							// The new connection from the substitute part takes over the
							// attributes of the removed one. The BOM link is then re-created from
							// the same EBOM relationship.
							drNewAlternate.setAttributeValues(context, ChinfoSub);
							ContextUtil.popContext(context);

							String str = "add connection $1 fromrel $2 torel $3";
							MqlUtil.mqlCommand(context, str, MBOMConstants.RELATIONSHIP_BOM_LINK, strEBOMRel,
									drNewAlternate.toString());

						}
					}
					// The original connection is removed only after the pending connections found
					// on its target part have been moved to the substitute.
					ContextUtil.pushContext(context);
					DomainRelationship.disconnect(context, strSubRelId);
					ContextUtil.popContext(context);

				}

			} else { // code for finding the value of substitute for and
						// selected subscribe

				String sAttrSubsuteFor = DomainRelationship.getAttributeValue(context, strSubRelId,
						MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
				// A connection with a blank Substitute For is left in place.
				if (sAttrSubsuteFor != null && sAttrSubsuteFor.trim().length() > 0) {
					String selectedAttr = DomainRelationship.getAttributeValue(context, strSubRelId,
							MBOMConstants.ATTRIBUTE_SELECTED);
					DomainRelationship drChildAlternate = new DomainRelationship(strSubRelId);
					ContextUtil.pushContext(context);
					if (selectedAttr.equals("Alternate")) {
						DomainRelationship.disconnect(context, strSubRelId);
					} else {
						DomainRelationship.disconnect(context, strSubRelId);
					}
					ContextUtil.popContext(context);
				}
			}

			attrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");

			// objectSelect list declared
			StringList slBus = new StringList();
			StringList relSelectList = new StringList();
			slBus.add("id");
			slBus.add("name");
			slBus.add(MBOMConstants.SELECT_ERP_REF);
			relSelectList.add("id[connection]");

			String strFind = (String) attrMap.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
			String strRefDes = (String) attrMap.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
			String sSequence = (String) attrMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
			String sRel = MBOMConstants.RELATIONSHIP_MBOM_HISTORY;
			// if history realtion does not exist then check for mbom and create
			// new connect

			String sHashKey = strFind + "~" + strRefDes;

			// A history connection is reused only if it matches the plant, the sequence and the
			// MCO In; strWhere below also limits it to the substitute object itself.
			String relWhere = "'" + MBOMConstants.SELECT_PLANT_ID + "' == '" + plantid + "' ";
			relWhere += "&& '" + MBOMConstants.SELECT_SEQUENCE + "' == '" + sSequence + "' ";
			relWhere += "&& '" + MBOMConstants.SELECT_MCO_IN + "' == '" + strMCOIn + "' ";

			// to check if alternate exists on mbom-history
			strWhere = "'id' == '" + strSubId + "' ";
			
			DomainRelationship domMBOMRel = null;
			
			// If no history connection matches, a new pending connection is created and recorded
			// on the MCO as "Add". Otherwise the first match is turned back into an MBOM
			// connection.
			MapList mlConnectedSubBusObj = pPart.getRelatedObjects(context, sRel,
					MBOMConstants.TYPE_PART, slBus, relSelectList, false, true, (short) 1,
					strWhere, relWhere);

			// If alternate exists on mbom-history then get the mbomRelID and
			// set it to MBOM
			if (mlConnectedSubBusObj == null || mlConnectedSubBusObj.size() == 0 || mlConnectedSubBusObj.equals("null")) {
				// Set sub part to pending
				domMBOMRel = DomainRelationship.connect(context, pPart, MBOMConstants.RELATIONSHIP_MBOM_PENDING,
						doSubPart);

				MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, mcoId, domMBOMRel.toString(), "Add");

				// Attribute Sequence calculation
				String orPart = (String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
				String sSequence1 = getSequenceAndArrange(context, orPart, strPartId, plantid, strHashKey);
				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sSequence1);

				// A missing, empty or "null" Substitute For falls back to Find Number~Reference
				// Designator, for example "10~R1".
				if (orPartLevelSub == null || orPartLevelSub.equals("") || orPartLevelSub.equals("null")) {
					orPartLevelSub = sHashKey;
				}
				attrMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, orPartLevelSub);
				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sSequence1);

				attrMap.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_MBOM_STATUS));
				attrMap.put(MBOMConstants.ATTRIBUTE_START_DATE,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_START_DATE));
				attrMap.put(MBOMConstants.ATTRIBUTE_END_DATE,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_END_DATE));
				attrMap.put(MBOMConstants.ATTRIBUTE_MCO_OUT,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_MCO_OUT));
				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE));
				attrMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_PLANT_ID));
				attrMap.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, orPart);
				// Order matters here: EBOM copy attributes go on first, then the replaced
				// connection's latest attributes, then attrMap, so attrMap wins wherever the three
				// maps share an attribute.
				ContextUtil.pushContext(context);
				domMBOMRel.setAttributeValues(context, getEBOMCopyAttributeMap(context, moSubRelAttrValMap));
				domMBOMRel.setAttributeValues(context, mapLatestSubAttrMap);
				domMBOMRel.setAttributeValues(context, attrMap);
				// Substituted is set to TRUE only for the types "Substitute" and "Alternate". The
				// comparison ignores case, and Type must not be null.
				if (Type.equalsIgnoreCase("Substitute") || Type.equalsIgnoreCase("Alternate")) {
					ContextUtil.pushContext(context);
					domMBOMRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTED, "TRUE");
					ContextUtil.popContext(context);
				}

			} else {
				// Set the existing history connection back to MBOM
				mbomRel = (String) ((Map) mlConnectedSubBusObj.get(0)).get("id[connection]");
				domMBOMRel = new DomainRelationship(mbomRel);

				ContextUtil.pushContext(context);
				// Changing the type in place keeps the relationship id, so the BOM link made below
				// attaches to the reused connection.
				DomainRelationship.setType(context, mbomRel, MBOMConstants.RELATIONSHIP_MBOM);
				ContextUtil.popContext(context);
			}

			// link the EBOM relationship to the MBOM relationship
			String str = "add connection $1 fromrel $2 torel $3";
			// Both paths end by linking the given EBOM relationship to the MBOM connection in use.
			MqlUtil.mqlCommand(context, str, MBOMConstants.RELATIONSHIP_BOM_LINK, eBomRel, domMBOMRel.toString());
			ContextUtil.popContext(context);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Connects the part master of strPartId to the substitute with an MBOM relationship, then
	 * effects out strSubRelId under the MCO named by MCO In. Errors are printed and not rethrown.
	 */
	public void switchHighestReleasedMBOM(Context context, String strPartId, String plantid, String strSubRelId,
			String strSubId, String strSubstitute, String strHashKey, HashMap attrMap, String partId)
			throws Exception {
		String strRel = MBOMConstants.RELATIONSHIP_MBOM;
		String partid = null;
		try {

			MCO mco=new MCO();	
			DomainObject doAsIsId = DomainObject.newInstance(context);
			DomainObject domRelObjSub = DomainObject.newInstance(context);
			domRelObjSub.setId(strSubId);
			partid = getPartMaster(context, strPartId);
			doAsIsId.setId(partid);
			// Create new connection between main object and substitute using
			// default relationship mbom.

			DomainRelationship domRel = DomainRelationship.connect(context, doAsIsId, strRel, domRelObjSub);
			// Get Max Sequence Number+1 to set sequence number.

			String sSequence = DomainRelationship.getAttributeValue(context, strSubRelId,
					MBOMConstants.ATTRIBUTE_SEQUENCE);
			int intSequence1 = Integer.parseInt(sSequence) + 1;

			// When the substitute key equals the hash key, the new sequence is the old one plus 1
			// (4 becomes 5). Otherwise it is one past the highest sequence for the hash key.
			if (strSubstitute.equals(strHashKey)) {

				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, "" + intSequence1);
				domRel.setAttributeValues(context, attrMap);

			} else {

				String strNewMaxSeq = "" + getNextSequenceNumber(context, strPartId, plantid, strHashKey);
				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, strNewMaxSeq);
				domRel.setAttributeValues(context, attrMap);

			}

			effectOutExistingRelationship(context, strSubRelId, mco.getMCOObjId(context, (String)attrMap.get(MBOMConstants.ATTRIBUTE_MCO_IN)));
			
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Same as the method above, except that when the keys match it first shifts the existing
	 * sequences up to make room.
	 */
	public void switchReleasedHighestMBOM(Context context, String strPartId, String plantid, String strSubRelId,
			String strSubId, String strSubstitute, String strHashKey, HashMap attrMap, String partId)
			throws Exception {
		String strRel = MBOMConstants.RELATIONSHIP_MBOM;

		String partid = null;
		try {

			MCO mco=new MCO();			
			DomainObject doAsIsId = DomainObject.newInstance(context);
			DomainObject domRelObjSub = DomainObject.newInstance(context);
			domRelObjSub.setId(strSubId);
			partid = getPartMaster(context, strPartId);
			doAsIsId.setId(partid);
			// Create new connection between main object and substitute using
			// default relationship mbom.

			DomainRelationship domRel = DomainRelationship.connect(context, doAsIsId, strRel, domRelObjSub);
			// Get Max Sequence Number+1 to set sequence number.

			String sSequence = DomainRelationship.getAttributeValue(context, strSubRelId,
					MBOMConstants.ATTRIBUTE_SEQUENCE);
			int intSequence1 = Integer.parseInt(sSequence) + 1;

			if (strSubstitute.equals(strHashKey)) {

				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, "" + intSequence1);

				// Every connection at or above the new sequence moves up by one. For a new value
				// of 5, existing values 5 and 6 become 6 and 7, so 5 is held only by the new
				// connection.
				setSequence(context, strPartId, plantid, intSequence1, strSubstitute, "GE");

				domRel.setAttributeValues(context, attrMap);

			} else {

				String strNewMaxSeq = "" + getNextSequenceNumber(context, strPartId, plantid, strHashKey);
				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, strNewMaxSeq);
				domRel.setAttributeValues(context, attrMap);

			}

			effectOutExistingRelationship(context, strSubRelId, mco.getMCOObjId(context, (String)attrMap.get(MBOMConstants.ATTRIBUTE_MCO_IN)));

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds 1 to the Sequence of the MBOM connections under objId for this plant and key whose
	 * sequence meets strCondition against iMaxSeq. "GE" means at least, "LE" at most, "L" below
	 * and "G" above. "L" and "G" only touch connections whose Substituted value is FALSE. Any
	 * other condition changes nothing. Errors are printed and not rethrown.
	 */
	public void setSequence(Context context, String objId, String plantId, int iMaxSeq, String strHashKey,
			String strCondition) throws Exception {
		try {
			MapList mlAllConnectedMBOM = null;
			StringList strArrFNRD = null;

			// strHashKey is split on "~" into its find-number and reference-designator parts.
			strArrFNRD = MBOMUtil.splitString(strHashKey, "~");

			mlAllConnectedMBOM = getMBOMForEUI(context, objId, plantId, strArrFNRD, "", "All");

			int iSize = 0;

			if (mlAllConnectedMBOM != null && mlAllConnectedMBOM.size() > 0) {
				iSize = mlAllConnectedMBOM.size();

			}

			// shift the sequence of the connections matching the condition
			for (int i = 0; i < iSize; i++) {
				// sequence of each connection on changed part.
				int iSeq = Integer.parseInt((String) ((Map) mlAllConnectedMBOM.get(i))
						.get(MBOMConstants.SELECT_SEQUENCE));

				// With "GE" and iMaxSeq 3, sequences 2, 3 and 4 become 2, 4 and 5.
				if (strCondition.equals("GE")) {

					if (iSeq >= iMaxSeq) {
						String sRelId = (String) ((Map) mlAllConnectedMBOM.get(i))
								.get("id[connection]");
						DomainRelationship.setAttributeValue(context, sRelId,
								MBOMConstants.ATTRIBUTE_SEQUENCE, (iSeq + 1) + "");

					}
				} else if (strCondition.equals("LE")) {

					if (iSeq <= iMaxSeq) {
						String sRelId = (String) ((Map) mlAllConnectedMBOM.get(i))
								.get("id[connection]");
						DomainRelationship.setAttributeValue(context, sRelId,
								MBOMConstants.ATTRIBUTE_SEQUENCE, (iSeq + 1) + "");

					}
				}
				else if (strCondition.equals("L")) {

					if (iMaxSeq > iSeq) {
						String sRelId = (String) ((Map) mlAllConnectedMBOM.get(i))
								.get("id[connection]");
						String sType = (String) ((Map) mlAllConnectedMBOM.get(i)).get(MBOMConstants.SELECT_SUBSTITUTED);
						if (sType.equalsIgnoreCase("FALSE")) {
							DomainRelationship.setAttributeValue(context, sRelId,
									MBOMConstants.ATTRIBUTE_SEQUENCE, (iSeq + 1) + "");
						}

					}
				}
				else if (strCondition.equals("G")) {

					if (iSeq > iMaxSeq) {
						String sRelId = (String) ((Map) mlAllConnectedMBOM.get(i))
								.get("id[connection]");
						String sType = (String) ((Map) mlAllConnectedMBOM.get(i)).get(MBOMConstants.SELECT_SUBSTITUTED);
						if (sType.equalsIgnoreCase("FALSE")) {
							DomainRelationship.setAttributeValue(context, sRelId,
									MBOMConstants.ATTRIBUTE_SEQUENCE, (iSeq + 1) + "");
						}

					}
				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Returns the highest Sequence among the plant's MBOM connections for this key, plus 1. For
	 * sequences 3, 7 and 5 it returns 8. With no connections it returns 1. A failure before the
	 * increment returns the value reached so far, which is 0 if the lookup itself fails.
	 */
	public int getNextSequenceNumber(Context context, String strPartId, String plantid, String strFindRef)
			throws Exception {
		String strMaxSeq = null;
		int iMaxSeq = 0;
		StringList strArrFNRD = null;
		MapList mapEBOM = null;

		try {

			strArrFNRD = MBOMUtil.splitString(strFindRef, "~");
			mapEBOM = getMBOMForEUI(context, strPartId, plantid, strArrFNRD, "", "All");

			if (mapEBOM != null && mapEBOM.size() > 0) {
				mapEBOM.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
				strMaxSeq = (String) ((Map) mapEBOM.get(0)).get(MBOMConstants.SELECT_SEQUENCE);
				iMaxSeq = Integer.parseInt(strMaxSeq);

			}
			iMaxSeq = iMaxSeq + 1;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return iMaxSeq;
	}

	/**
	 * Classifies strRel among the pending connections for its plant and key. 1 means it is not
	 * released. 2 means it is released and has the highest sequence. 3 means it is released but
	 * not first in the full list. If strRel is not found, the method returns 0.
	 */
	public int getCasesInSubstitution(Context context, String strPartId, String strRel, String strFindRef)
			throws Exception {
		StringList arrFindRef = null;
		int Flag = 0;

		int count = 0;
		MapList mapEBOM = null;
		MapList mapEBOMTemp = new MapList();
		int flag = 0;

		try {
			// get list of all pending MBOM records based on the find refs
			String plantid = DomainRelationship.getAttributeValue(context, strRel, MBOMConstants.ATTRIBUTE_PLANT_ID);
			arrFindRef = MBOMUtil.splitString(strFindRef, "~");
			mapEBOM = getMBOMForEUI(context, strPartId, plantid, arrFindRef, "", "Pending");

			if (mapEBOM != null && mapEBOM.size() > 0) {
				count = mapEBOM.size();
				// After the descending sort, index 0 holds the highest sequence.
				mapEBOM.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");

			}

			for (int i = 0; i < count; i++) {
				String sRelId = (String) ((Map) mapEBOM.get(i)).get("id[connection]");
				if (sRelId.equals(strRel)) {
					// first check if connection is pending or not .
					boolean isReleased = isMBOMReleased(context, strRel);
					if (!isReleased) {
						// pending.
						flag = 1;
						Flag = 1;
						break;
					} else {
						// if first element is te connection we are processing
						// then it is substitution otherwise it is alternate.
						if (i == 0) {
							Flag = 2;
							flag = 1;
							break;
						} else {
							mapEBOMTemp.add((Map) mapEBOM.get(i));
						}
					}

				}

			} // for loop ends
			// Reaching here means strRel was released but not first, or was never found.
			if (flag == 0) {
				mapEBOMTemp.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");

				String sRelId = (String) ((Map) mapEBOMTemp.get(0)).get("id[connection]");
				if (sRelId.equals(strRel)) {

					Flag = 3;
					flag = 1;

				}

			}

			if (flag == 0 && mapEBOMTemp != null && mapEBOMTemp.size() > 0) {

				int iCount = mapEBOMTemp.size();
				for (int i = 0; i < iCount; i++) {
					String sRelId = (String) ((Map) mapEBOMTemp.get(i)).get("id[connection]");
					if (sRelId.equals(strRel)) {
						Flag = 4;
						break;

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return Flag;
	}
	
}
