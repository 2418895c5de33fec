package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.EngineeringUtil;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.engineering.Part;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * This is a business object wrapper class
 *
 */
public class PartMaster extends DomainObject implements IPartMaster {

	/**
	 * Schema name of the Plant type.
	 */
	public static final String TYPE_PLANT = PropertyUtil.getSchemaProperty("type_Plant");

	/**
	 * Fetches the objects connected to this part
	 *
	 * @param context             the eMatrix <code>Context</code> object
	 * @param strRecurseToLevel   level of expansion; -1 keeps only objects
	 *                            without an EBOM parent
	 * @param strExpansionType    0 = released/complete highest revisions, 2 =
	 *                            last revisions, otherwise all
	 * @param strType             e.g. type_Products or type_GBOM or All
	 * @param strDisplayFields    <code>StringList</code> of object selectables
	 * @param strDisplayRelFields <code>StringList</code> of relationship
	 *                            selectables
	 * @param finalResult         passed on to the expansion
	 * @param strRelType          relationship pattern of the expansion
	 * @return MapList
	 * @throws MatrixException
	 * @throws FrameworkException
	 */

	public MapList getWhereUsed(Context context, String strRecurseToLevel, String strExpansionType, String strType,
			StringList strDisplayFields, StringList strDisplayRelFields, boolean finalResult, String strRelType)
			throws FrameworkException, MatrixException {

		/**
		 * Expands this object along the given relationship pattern, then adds
		 * alternates, spare parts, substitutes and, under ProductCentral, GBOM and
		 * assigned part connections.
		 */

		final String TYPE_SUBSTITUTE = PropertyUtil.getSchemaProperty(context, "type_Substitute");
		final String RELATIONSHIP_GBOM_TO = PropertyUtil.getSchemaProperty(context, "relationship_GBOMTo");
		final String RELATIONSHIP_GBOM_FROM = PropertyUtil.getSchemaProperty(context, "relationship_GBOMFrom");
		final String RELATIONSHIP_ASSIGNED_PART = PropertyUtil.getSchemaProperty(context, "relationship_AssignedPart");
		final String RELATIONSHIP_PRECISEBOM = PropertyUtil.getSchemaProperty(context, "relationship_PreciseBOM");
		final String TYPE_GBOM = PropertyUtil.getSchemaProperty(context, "type_GBOM");
		final String STRING_TYPE_PRODUCTS = PropertyUtil.getSchemaProperty(context, "type_Products");
		final String STRING_TYPE_FEATURES = PropertyUtil.getSchemaProperty(context, "type_Features");
		final String STRING_TYPE_BUILDS = PropertyUtil.getSchemaProperty(context, "type_Builds");
		final String STRING_TYPE_PRODUCT_CONFIGURATION = PropertyUtil.getSchemaProperty(context,
				"type_ProductConfiguration");

		String strEBOMFrom = "to[" + DomainConstants.RELATIONSHIP_EBOM + "].from";

		try {
			short nRecurseToLevel = 0;
			// Null, empty or the text "null" leave level 0. A non-numeric value throws
			// NumberFormatException, which the catch below wraps in a FrameworkException.
			if (!(strRecurseToLevel == null) && !strRecurseToLevel.equalsIgnoreCase("null")
					&& !strRecurseToLevel.equalsIgnoreCase("")) {
				nRecurseToLevel = Short.parseShort(strRecurseToLevel);
			}

			// The same defaults apply here. Type 1 falls to the branch without an object where
			// clause.
			short nExpansionType = (short) 1;
			if (!(strExpansionType == null) && !strExpansionType.equalsIgnoreCase("null")
					&& !strExpansionType.equalsIgnoreCase("")) {
				nExpansionType = Short.parseShort(strExpansionType);
			}

			String strRelName = "*";
			Pattern relationshipPattern = new Pattern(strRelType);
			// Only the to side is followed, so the expansion returns objects that connect to this
			// part, not the ones it connects to.
			boolean getTo = true;
			boolean getFrom = false;
			MapList mlExpformat = null;
			if (nExpansionType == 0) {
				short nReleaseRecurseToLevel = nRecurseToLevel;

				// -1 is not passed on as a level. The expansion runs with level 0, and rows with
				// an EBOM parent are dropped below.
				if (nRecurseToLevel == -1) {
					nReleaseRecurseToLevel = 0;
				}
				String strObjectState = FrameworkUtil.lookupStateName(context, DomainConstants.POLICY_EC_PART,
						"state_Release");
				String strObjectStateApp = FrameworkUtil.lookupStateName(context,
						DomainConstants.POLICY_APPLICATION_PART, "state_Complete");
				String objectId = this.getId();

				BusinessObject businessObject = new BusinessObject(objectId);
				businessObject.open(context);
				String policyClassification = EngineeringUtil.getPolicyClassification(context,
						businessObject.getPolicy().getName());
				String objectWhere;
				// Development-classified policies check against the Complete state of the
				// Application Part policy; all others check against the Release state of the EC
				// Part policy. ${OBJECTID} is filled in for each candidate object.
				if (policyClassification.equalsIgnoreCase("Development")) {
					objectWhere = "program[emxServiceUtils -method checkRevisions ${OBJECTID} "
							+ strObjectStateApp.trim() + " HIGHEST_REVISION] == true";
				} else {
					objectWhere = "program[emxServiceUtils -method checkRevisions ${OBJECTID} "
							+ strObjectState.trim() + " HIGHEST_REVISION] == true";
				}
				businessObject.close(context);

				ExpansionIterator mInterimlResultList = getExpansionIterator(context, relationshipPattern.getPattern(),
						strRelName, strDisplayFields, strDisplayRelFields, getTo, getFrom,
						(short) nReleaseRecurseToLevel, objectWhere, null, (short) 0, false, false, (short) 0,
						finalResult);
				mlExpformat = FrameworkUtil.toMapList(mInterimlResultList, (short) 0, null, null, null, null);
			} else if (nExpansionType == 2) {
				short nReleaseRecurseToLevel = nRecurseToLevel;

				if (nRecurseToLevel == -1) {
					nReleaseRecurseToLevel = 0;
				}
				ExpansionIterator mInterimlResultList = getExpansionIterator(context, relationshipPattern.getPattern(),
						strRelName, strDisplayFields, strDisplayRelFields, getTo, getFrom,
						(short) nReleaseRecurseToLevel, "revision==last", null, (short) 0, false, false, (short) 0,
						finalResult);
				mlExpformat = FrameworkUtil.toMapList(mInterimlResultList, (short) 0, null, null, null, null);
			} else {
				if (nRecurseToLevel == -1) {
					ExpansionIterator mInterimlResultList = getExpansionIterator(context,
							relationshipPattern.getPattern(), strRelName, strDisplayFields, strDisplayRelFields, getTo,
							getFrom, (short) 0, null, null, (short) 0, false, false, (short) 0, finalResult);
					mlExpformat = FrameworkUtil.toMapList(mInterimlResultList, (short) 0, null, null, null, null);
				} else {
					ExpansionIterator mInterimlResultList = getExpansionIterator(context,
							relationshipPattern.getPattern(), strRelName, strDisplayFields, strDisplayRelFields, getTo,
							getFrom, (short) nRecurseToLevel, null, null, (short) 0, false, false, (short) 0,
							finalResult);
					mlExpformat = FrameworkUtil.toMapList(mInterimlResultList, (short) 0, null, null, null, null);
				}
			}

			MapList mlExpansion = null;
			mlExpansion = new MapList(mlExpformat.size());
			// mlExpansion is the same list as mlExpformat, so rows added later also appear in
			// mlExpformat.
			mlExpansion = mlExpformat;

			MapList mlBOM = new MapList(mlExpformat.size());
			if (nRecurseToLevel == -1) {

				// keep only the objects that have no EBOM parent
				for (int j = 0; j < mlExpansion.size(); j++) {
					Map mpExpansion = (Map) mlExpansion.get(j);
					// The key is present only when the caller put the EBOM from selectable into
					// strDisplayFields. Without it, every row counts as having no EBOM parent and
					// is kept.
					Object objEbom = mpExpansion.get(strEBOMFrom);
					boolean createObject = false;

					if (objEbom == null) {
						createObject = true;
					} else if (objEbom instanceof String) {
						String strEbom = (String) mpExpansion.get(strEBOMFrom);
						if (strEbom == null || "null".equalsIgnoreCase(strEbom)) {
							createObject = true;
						}
					} else if (objEbom instanceof StringList) {
						createObject = false;

					}
					if (createObject) {
						mlBOM.add(mpExpansion);
					}
				}
				mlExpansion = mlBOM;
			}

			// Relationships to alternates, spare parts and substitutes.
			Pattern alternateAndSubstitutes = new Pattern(RELATIONSHIP_ALTERNATE);
			alternateAndSubstitutes.addPattern(RELATIONSHIP_SPARE_PART);
			alternateAndSubstitutes.addPattern(RELATIONSHIP_SUBSTITUTED_COMPONENT);

			// add GBOM and AssignedPart relationship for Part under ProductCentral.
			if (FrameworkUtil.isSuiteRegistered(context, "appVersionProductCentral", false, null, null)) {
				// "All" adds GBOM To and Assigned Part. Features, Products or Product
				// Configuration add GBOM To. Builds adds Assigned Part. Any other value, or null,
				// adds neither.
				if (strType != null) {
					if (strType.equalsIgnoreCase("All")) {
						alternateAndSubstitutes.addPattern(RELATIONSHIP_GBOM_TO);
						alternateAndSubstitutes.addPattern(RELATIONSHIP_ASSIGNED_PART);
					} else if (strType.equalsIgnoreCase(STRING_TYPE_FEATURES)
							|| strType.equalsIgnoreCase(STRING_TYPE_PRODUCTS)
							|| strType.equalsIgnoreCase(STRING_TYPE_PRODUCT_CONFIGURATION)) {
						alternateAndSubstitutes.addPattern(RELATIONSHIP_GBOM_TO);
					} else if (strType.equalsIgnoreCase(STRING_TYPE_BUILDS)) {
						alternateAndSubstitutes.addPattern(RELATIONSHIP_ASSIGNED_PART);
					}
				}
			}

			// This expansion always goes one level deep with no where clause, whatever level and
			// expansion type were requested. Its rows are added after the -1 filter, so they are
			// never filtered.
			MapList mlAlternateAndSubstitutesParts = FrameworkUtil.toMapList(
					getExpansionIterator(context, alternateAndSubstitutes.getPattern(), strRelName, strDisplayFields,
							strDisplayRelFields, getTo, getFrom, (short) 1, null, null, (short) 0, false, false,
							(short) 0, finalResult),
					(short) 0, null, null, null, null);

			// resolve Substitute and GBOM objects to the objects behind them
			if (mlAlternateAndSubstitutesParts.size() > 0) {
				Iterator i = mlAlternateAndSubstitutesParts.iterator();
				MapList mlInterimBom = new MapList();
				DomainObject bomDO = new DomainObject();
				Pattern bomRelPattern = new Pattern(RELATIONSHIP_GBOM_FROM);
				bomRelPattern.addPattern(RELATIONSHIP_PRECISEBOM);

				StringList bomRelDispFields = new StringList(2);
				bomRelDispFields.addElement("id[connection]");
				bomRelDispFields.addElement("name[connection]");
				// Rows resolved from Substitute and GBOM objects carry these fixed selectables,
				// not the caller's fields. Their keys can therefore differ from those of the other
				// rows.
				StringList bomPartDispFields = new StringList(6);
				bomPartDispFields.addElement("id");
				bomPartDispFields.addElement("type");
				bomPartDispFields.addElement("name");
				bomPartDispFields.addElement("revision");
				bomPartDispFields.addElement("current");
				bomPartDispFields.addElement("description");
				bomPartDispFields.addElement("policy");
				while (i.hasNext()) {
					Map map = (Map) i.next();
					// Rows must carry the type, so strDisplayFields has to include it.
					String typeName = (String) map.get(DomainConstants.SELECT_TYPE);
					if (typeName.equalsIgnoreCase(TYPE_SUBSTITUTE)) {
						String strSubsitituteId = (String) map.get("id");
						Part partDO = new Part(strSubsitituteId);
						String strFields = RELATIONSHIP_STANDARD_COMPONENT + "," + RELATIONSHIP_COMPONENT_SUBSTITUTION;

						// A Substitute is expanded one level in both directions over Standard
						// Component and Component Substitution, and the Substitute row itself is
						// not kept.
						ExpansionIterator itTemp = partDO.getExpansionIterator(context, strFields,
								DomainConstants.QUERY_WILDCARD, bomPartDispFields, bomRelDispFields, true, true,
								(short) 1, null, null, (short) 0, false, false, (short) 0, false);
						MapList mlTemp = FrameworkUtil.toMapList(itTemp, (short) 0, null, null, null, null);
						mlInterimBom.addAll(mlTemp);
					} else if (typeName.equalsIgnoreCase(TYPE_GBOM)) {
						String strObjIds = null;
						// For "All", the GBOM resolves to Features, Products and Product
						// Configuration objects. Otherwise strType is used as the type pattern.
						if (strType.equals("All")) {
							strObjIds = STRING_TYPE_FEATURES + "," + STRING_TYPE_PRODUCTS + ","
									+ STRING_TYPE_PRODUCT_CONFIGURATION;
						} else {
							strObjIds = strType;
						}
						MapList mlSingleGBOM = new MapList();

						bomDO.setId((String) map.get("id"));
						mlSingleGBOM = bomDO.getRelatedObjects(context, bomRelPattern.getPattern(), strObjIds,
								bomPartDispFields, bomRelDispFields, true, false, (short) 1, "", "");
						mlInterimBom.addAll(mlSingleGBOM);
					} else {
						mlInterimBom.add(map);
					}
				}
				mlExpansion.addAll(mlInterimBom);
			}
			return mlExpansion;
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}

	}

	/**
	 * Returns the names of the plants responsible for the part master of the
	 * given part whose status is Current and whose ERP status is Active.
	 *
	 * @param context   the eMatrix <code>Context</code> object.
	 * @param strPartId the part id.
	 * @returns StringList of plant names, or null if the lookup fails
	 * @throws Exception if the operation fails.
	 */
	public StringList getPartPlantLocations(Context context, String strPartId) throws Exception {

		StringList strlResult = null;
		String strPartMasterId = null;
		String strPlantName = null;
		StringList strlSelectables = new StringList(2);
		StringList strlRelSelectables = new StringList(2);
		PartMaster p = new PartMaster();
		String strRelPattern = null;

		try {
			DomainObject doPart = DomainObject.newInstance(context);
			strlResult = new StringList();
			// Plants are read from the part master, not the part, on the to side and one level
			// deep.
			strPartMasterId = p.getPartMaster(context, strPartId);
			doPart.setId(strPartMasterId);
			strlSelectables.add(DomainConstants.SELECT_ID);
			strlSelectables.add(DomainConstants.SELECT_NAME);
			strlRelSelectables.add(MBOMConstants.SELECT_STATUS);
			strlRelSelectables.add(MBOMConstants.SELECT_ERP_STATUS);
			strRelPattern = MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY;
			MapList mlResult = doPart.getRelatedObjects(context, // Context
					strRelPattern, // Relationship pattern
					TYPE_PLANT, // object pattern
					strlSelectables, // object selectables
					strlRelSelectables, // relationship selectables
					true, // to direction
					false, // from direction
					(short) 1, // recursion level
					"", // object where clause
					"");
			for (int i = 0; i < mlResult.size(); i++) {
				Map mpResults = (Map) mlResult.get(i);
				// Both relationship attributes must match exactly, case included.
				if ("Current".equals((String) mpResults.get(MBOMConstants.SELECT_STATUS))
						&& "Active".equals((String) mpResults.get(MBOMConstants.SELECT_ERP_STATUS))) {
					strPlantName = (String) mpResults.get(DomainConstants.SELECT_NAME);
					strlResult.add(strPlantName);
				}
			}
		} catch (Exception ex) {
			// Null marks a failed lookup; an empty list means no plant passed the filter.
			strlResult = null;
		}

		return strlResult;
	}

	/**
	 * Returns the type of the last revision found with the name and vault of the
	 * given object, or the object's own type if none is found.
	 *
	 * @param context
	 * @param strObjId
	 * @return
	 * @throws FrameworkException
	 */
	public String getType(Context context, String strObjId) throws FrameworkException {

		String strId = "";
		String strType = "";
		String strVault = "";
		MapList mlResult = null;
		StringList strlSelectables = null;
		DomainObject domainObjId = null;

		try {
			strlSelectables = new StringList();
			strlSelectables.add(SELECT_ID);
			strlSelectables.add(SELECT_TYPE);

			domainObjId = DomainObject.newInstance(context);
			domainObjId.setId(strObjId);
			strId = domainObjId.getInfo(context, SELECT_NAME);

			strType = domainObjId.getInfo(context, SELECT_TYPE);

			strVault = domainObjId.getInfo(context, SELECT_VAULT);

			// All revisions with the same type and name in the same vault are searched, and only
			// the last is kept. With no match, the object's own type is returned.
			mlResult = findObjects(context, strType, strId, "*", "*", strVault, "revision==last", false, strlSelectables);
			if (mlResult.size() > 0) {
				Map<String, Object> mpResult = new HashMap<String, Object>();
				mpResult = (Map<String, Object>) mlResult.get(0);
				strType = (String) mpResult.get(DomainConstants.SELECT_TYPE);
			}

		} catch (FrameworkException fe) {
			// A failure is printed, not thrown. The type read so far is returned, which is empty
			// if the type itself could not be read.
			fe.printStackTrace();
		}
		return strType;
	}

	/**
	 * Method to check non phantom part on Insert Action. Every selected row must
	 * be the latest revision, a child of the first row's parent and not a phantom
	 * part, the parent must not be a phantom part, and an MCO on the row's
	 * connection must be in the Create state.
	 *
	 * @params context
	 * @params String[] selected table row ids
	 * @params strPrntID part id returned under "strPartID"; replaced by the
	 *         highest revision of the first row's parent
	 * @params strTemp1 not used
	 * @throws Exception if the first row's connection is marked for removal
	 */
	public Map checkNonPhantomPart(Context context, String[] strInBOMID, String strPrntID, String strTemp1)
			throws Exception {

		String strAlert = null;
		StringBuffer strAppendIds = new StringBuffer();
		Map mapNonPhantomParts = new HashMap();
		PartMaster pm = new PartMaster();
		MCO mco = null;
		String strPlantId = null;
		String strMCOId = null;
		boolean isMBOMOutState = true;
		String strTypePart = null;
		StringList slSelectables = new StringList(3);
		StringList slRelSelectables = new StringList(3);
		MapList mlBOMChildren = null;

		mco = new MCO();

		slSelectables.add(DomainConstants.SELECT_TYPE);
		slSelectables.add(DomainConstants.SELECT_ID);
		slRelSelectables.add(DomainConstants.SELECT_RELATIONSHIP_ID);
		slRelSelectables.add(MBOMConstants.SELECT_PLANT_ID);

		StringList slBOMChildren = new StringList();

		// Each row id splits into part, parent and connection. The first row sets the parent that
		// every row is checked against, and its connection is checked for removal. An empty array
		// fails here with an index error.
		StringList slFirstRow = FrameworkUtil.split(pm.changeTableRowId(context, strInBOMID[0]), "|");
		String strParentId = (String) slFirstRow.get(1); // parent of the selected rows
		String szChangeId = (String) slFirstRow.get(2);

		if (UIUtil.isNotNullAndNotEmpty(szChangeId)) {
			String strRel1 = MBOMConstants.RELATIONSHIP_MBOM_CHANGE;
			String strRel2 = MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY;
			String strObjSelBOMOperation = MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION;
			String strObjWhere = strObjSelBOMOperation + "==" + "Remove";
			String EXP_GET_TOMID = "print connection $1 select $2 dump";
			String ARG_TOMID = "tomid[" + strRel1 + "," + strRel2 + "|" + strObjWhere + "]";

			// The insert is refused when this print returns True, that is, when the connection has
			// an MBOM Change or MBOM Change History relationship whose BOM Operation is Remove.
			String str2 = MqlUtil.mqlCommand(context, EXP_GET_TOMID, new String[] { szChangeId, ARG_TOMID });
			if ("True".equalsIgnoreCase(str2)) {
				String ERROR_CHECK_FOR_HIGHEST_SEQUENCE_MBOM = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForHighestSequenceMBOM");
				throw new Exception(ERROR_CHECK_FOR_HIGHEST_SEQUENCE_MBOM);
			}
		}

		DomainObject doPrnt = new DomainObject(strParentId);
		Pattern strPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
		strPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
		// Children are read once from the parent's side over MBOM and MBOM Pending, one level
		// deep, Part types only.
		mlBOMChildren = doPrnt.getRelatedObjects(context, strPattern.getPattern(), MBOMConstants.TYPE_PART,
				slSelectables, slRelSelectables, false, true, (short) 1, "", "", 0);

		// The first failing check ends the loop, and only its message is returned. The checks run
		// in this order: latest revision, direct child, parent not phantom, row not phantom, MCO
		// in Create.
		for (int i = 0; i < strInBOMID.length; i++) {
			String strEBOMRev = pm.changeTableRowId(context, strInBOMID[i]);

			StringList slTempList = FrameworkUtil.split(strEBOMRev, "|");

			String strPartId = (String) slTempList.get(0);

			// This is checked if the given Selected MBOM Id is the latest Revision.
			if (!getLatestPartRevision(context, strPartId).equals(strPartId)) {
				strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForHighestSequenceMBOM");
				break;
			}

			String strRels = (String) slTempList.get(2);

			DomainRelationship relToGetPlantId = new DomainRelationship(strRels);
			relToGetPlantId.openRelationship(context);
			strPlantId = relToGetPlantId.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PLANT_ID);
			strMCOId = relToGetPlantId.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT);
			// The plant id is overwritten on every row, so the one returned belongs to the last
			// row checked.
			relToGetPlantId.closeRelationship(context, true);

			for (int j = 0; j < mlBOMChildren.size(); j++) {
				Map mapBOMChildren = (Map) mlBOMChildren.get(j);
				slBOMChildren.add((String) mapBOMChildren.get(DomainConstants.SELECT_ID));
			}

			// the selected part has to be a direct child of the common parent
			if (!slBOMChildren.contains(strPartId)) {
				strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForInsertPhantomMutlitlevls");
				break;
			}
			slBOMChildren.clear();

			if (mlBOMChildren != null && mlBOMChildren.size() > 0
					&& (doPrnt.getInfo(context, DomainConstants.SELECT_TYPE)).equals(MBOMConstants.TYPE_PHANTOM_PART)) {
				strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForParentPhantomPart");
				break;
			}

			// Get the highest seq of the parent of the first row.
			if (i == 0) {
				strPrntID = pm.getHighestPartRev(context, (String) slTempList.get(1));
			}

			// check if the Part is already of type PhantomPart
			strTypePart = new DomainObject(strPartId).getInfo(context, DomainConstants.SELECT_TYPE);
			if (strTypePart != null && strTypePart.equalsIgnoreCase(MBOMConstants.TYPE_PHANTOM_PART)) {
				strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForNonPhantomPart");
				break;
			}

			// A row with no MCO out keeps the previous state. That state is still true, since a
			// false state ends the loop.
			if (strMCOId != null && strMCOId.trim().length() > 0) {
				isMBOMOutState = mco.getMCOState(context, strMCOId).equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE);
			}

			if (!isMBOMOutState) {
				strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForMBOMOutInCreate");
				strAlert += " " + strMCOId;
				break;
			}

			// Accepted row ids are joined with "#", e.g. "a|b|c#d|b|e".
			if (strAppendIds.length() == 0) {
				strAppendIds.append(strEBOMRev);
			} else {
				strAppendIds.append("#" + strEBOMRev);
			}
		}

		if (strAlert != null) {
			mapNonPhantomParts.put("flag", "false");
			mapNonPhantomParts.put("alert", strAlert);
			return mapNonPhantomParts;
		} else {

			mapNonPhantomParts.put("flag", "true");
			mapNonPhantomParts.put("UserSelPartsForPhantom", strAppendIds.toString());
			// strPartID is only put on success, and success means row 0 passed. So the value
			// passed in as strPrntID is never returned.
			mapNonPhantomParts.put("strPartID", strPrntID);
			mapNonPhantomParts.put("sPlantId", strPlantId);

		}

		return mapNonPhantomParts;
	}

	/**
	 * getLatestPartRevision method to get the latest revision of the part
	 *
	 * @param contex
	 *            the ematrix <code>context</code> object
	 * @param partID
	 *            the part id
	 * @return String the part id of latest revision of the part.
	 * @throws Exception
	 */
	private String getLatestPartRevision(Context contex, String partID) throws Exception {
		DomainObject dmoPart = new DomainObject(partID);
		// last.id is the id of the latest revision. Equal ids mean the part itself is the latest.
		return dmoPart.getInfo(contex, "last.id");
	}

	/**
	 * this function creates a map with key = left side of each condition of the
	 * where clause and value = a list of the operator and the right side of the
	 * condition. Conditions are separated by "&&".
	 *
	 * @param expression
	 * @return
	 */
	private HashMap getMappedKeyValues(String expression) {

		StringTokenizer t = new StringTokenizer(expression, "&&");
		HashMap mapConditions = new HashMap();
		HashMap listMap = new HashMap();
		// StringTokenizer splits on each '&' character, not on the pair. The count only sizes the
		// array.
		String[] strConditions = new String[t.countTokens()];
		String strKey = "";
		String strValue = "";
		int intIndex = 0;
		String temp = "";
		int len = 0;
		boolean isLine = false;

		// An empty expression enters this branch, skips the loop and returns an empty map.
		if (expression.indexOf("&&") != -1 || expression.equals("")) {
			while (expression.indexOf("&&") != -1 || isLine) {
				strValue = "";
				if (expression.indexOf("&&") != -1) {
					// The character just before "&&" is dropped along with it, so conditions are
					// expected in the form "left op 'value' && ...", with one space on each side
					// of "&&". For example, "a == 'x' && b == 'y'" yields "a == 'x'" and leaves "
					// b == 'y'".
					strConditions[(int) intIndex] = expression.substring(0, expression.indexOf("&&") - 1);
					// Skipping the condition's length plus three removes the space and the "&&".
					// The next condition keeps its leading space, and trim removes it later.
					expression = expression.substring(strConditions[(int) intIndex].length() + 3, expression.length());
				} else {
					strConditions[(int) intIndex] = expression;
					expression = "";
					isLine = false;
				}

				if (strConditions[(int) intIndex].indexOf("==") != -1
						|| strConditions[(int) intIndex].indexOf("!=") != -1
						|| strConditions[(int) intIndex].indexOf("<=") != -1
						|| strConditions[(int) intIndex].indexOf(">=") != -1
						|| strConditions[(int) intIndex].indexOf("<") != -1
						|| strConditions[(int) intIndex].indexOf(">") != -1) {
					len = 4;
					String strCondition = "";

					// Two-character operators are tested before "<" and ">", so "<=" and ">=" are
					// not read as the one-character forms.
					if (strConditions[(int) intIndex].indexOf("==") != -1) {
						strCondition = "==";
					} else if (strConditions[(int) intIndex].indexOf("!=") != -1) {
						strCondition = "!=";
					} else if (strConditions[(int) intIndex].indexOf("<=") != -1) {
						strCondition = "<=";
					} else if (strConditions[(int) intIndex].indexOf(">=") != -1) {
						strCondition = ">=";
					} else if (strConditions[(int) intIndex].indexOf("<") != -1) {
						strCondition = "<";
						len = 3;
					} else if (strConditions[(int) intIndex].indexOf(">") != -1) {
						strCondition = ">";
						len = 3;
					}

					// The key ends one character before the operator, which assumes a space there.
					// A ".value" suffix is cut, so "attribute[Weight].value == '2'" is keyed as
					// "attribute[Weight]".
					temp = strConditions[(int) intIndex].substring(0,
							strConditions[(int) intIndex].indexOf(strCondition) - 1);

					if (temp.indexOf(".value") != -1) {
						temp = temp.substring(0, temp.indexOf(".value"));
					}
					strConditions[(int) intIndex] = strConditions[(int) intIndex].trim();
					// The value starts len characters after the operator and loses its last
					// character. With "==", len 4 skips the operator, one space and the opening
					// quote, so "a == 'x'" gives "x". One-character operators use len 3, so "a <
					// '5'" gives "5".
					strValue = strConditions[(int) intIndex].substring(
							strConditions[(int) intIndex].indexOf(strCondition) + len,
							strConditions[(int) intIndex].length() - 1);

					strKey = temp != null ? temp.trim() : "";
					strValue = strValue != null ? strValue.trim() : "";
					ArrayList list = new ArrayList();
					list.add(strCondition);
					list.add(strValue);
					mapConditions.put(strKey, strCondition + strValue);
					// Each key maps to a list of operator and value. A repeated key keeps only its
					// last condition.
					listMap.put(strKey, list);
					strKey = "";
					strValue = "";
				}
				// When the rest holds an "=" but no "&&", the loop makes one more pass and parses
				// it as the last condition.
				if (expression.indexOf("=") != -1 && expression.indexOf("&&") == -1) {

					isLine = true;
				}
				intIndex++;
			}

			return listMap;
		} else {
			if (expression.indexOf("==") != -1 || expression.indexOf("!=") != -1 || expression.indexOf("<=") != -1
					|| expression.indexOf(">=") != -1 || expression.indexOf("<") != -1 || expression.indexOf(">") != -1) {
				len = 4;
				String strCondition = "";

				if (expression.indexOf("==") != -1) {
					strCondition = "==";
				} else if (expression.indexOf("!=") != -1) {
					strCondition = "!=";
				} else if (expression.indexOf("<=") != -1) {
					strCondition = "<=";
				} else if (expression.indexOf(">=") != -1) {
					strCondition = ">=";
				} else if (expression.indexOf("<") != -1) {
					strCondition = "<";
					len = 3;
				} else if (expression.indexOf(">") != -1) {
					strCondition = ">";
					len = 3;
				}

				temp = expression.substring(0, expression.indexOf(strCondition) - 1);

				if (temp.indexOf(".value") != -1) {
					temp = temp.substring(0, temp.indexOf(".value"));
				}
				expression = expression.trim();
				strValue = expression.substring(expression.indexOf(strCondition) + len, expression.length() - 1);

				strKey = temp != null ? temp.trim() : "";
				strValue = strValue != null ? strValue.trim() : "";
				ArrayList list = new ArrayList();
				list.add(strCondition);
				list.add(strValue);
				mapConditions.put(strKey, strCondition + strValue);
				listMap.put(strKey, list);
				strKey = "";
				strValue = "";
			}

			return listMap;
		}
	}

}
