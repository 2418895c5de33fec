/*
 * Manages manufacturing change orders (MCOs). It creates them, links parts, plants and
 * manufacturing responsibility (MR) relationships to them, moves or copies their parts to another
 * MCO, removes parts, and validates start dates against the plant time zone, a configured hour
 * offset and non-production days. Write operations such as createMCO, processMoveMCOParts,
 * removeMCOParts and connectManuPartsToMCO open a transaction with ContextUtil, make several
 * connections or attribute changes, and commit, or abort and rethrow on failure; connections
 * needing elevated rights are wrapped in pushContext/popContext. A move prepares or reuses a
 * target MCO, retargets MCO In/Out values and dates on part relationships, relinks the part
 * master, then checks the target start date. Validation results come back as 0/1 codes or message
 * strings, and several lookups are delegated by name to the emxMCO, emxMCOBase and emxPartMaster
 * programs through JPO.invoke.
 */
package com.calnera.apps.mbom;

import com.calnera.apps.effectivity.IEffectivityOnChange;
import com.calnera.apps.common.util.ComponentsUtil;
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
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.engineering.IMCO;
import com.calnera.apps.engineering.RelToRelUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>MCO</code> class contains implementation code for MCO.
 *
 */
public class MCO extends DomainObject implements IMCO, IEffectivityOnChange {
	/**
	 * Message from the latest start-date check. Each checkStartDate call resets it to null first.
	 * It is filled when the date is not later than now plus the offset, or when checkOtherRevDate
	 * reports a conflict. Callers read it right after a check returns 1. A return of 1 can still
	 * leave it null, for example when a delegated validation answered ERROR or an exception was
	 * caught.
	 */
	public String strCheckStartDateMsg = null;

	/**
	 * When false, the default, removeMCOFromParts refuses to detach an EC Part that has any MBOM,
	 * MBOM Pending or MBOM History connection and returns a message instead. When true, such parts
	 * are removed like any other. The flag belongs to the instance, so it governs removals made
	 * through this object, including the ones moveMCOParts performs on itself.
	 */
	public boolean moveReleasedENGParts = false;

	public boolean isMoveReleasedENGParts() {
		return moveReleasedENGParts;
	}

	public void setMoveReleasedENGParts(boolean moveReleasedENGParts) {
		this.moveReleasedENGParts = moveReleasedENGParts;
	}

	/**
	 * Constructor
	 */
	public MCO() {
		strCheckStartDateMsg = null;
	}

	/**
	 * Constructor
	 * @param id
	 *            String
	 * @throws Exception
	 *             if the operation fails.
	 */
	public MCO(String id) throws Exception {
		// The id is handed to DomainObject, so this instance addresses that existing object for
		// the inherited getInfo, setId and similar calls.
		super(id);
		strCheckStartDateMsg = null;
	}

	/**
	 * @param context
	 *            ENOVIA Context
	 * @param mcoObj
	 *            DomainObject
	 * @return Part Masters connected to the MCO
	 * @throws Exception
	 */
	public MapList getMCOConnectedPartMasters(Context context, DomainObject mcoObj) throws Exception {
		// Delegated to the emxMCO program's method of the same name, with the MCO's object id as
		// the only argument. checkStartDateInPartRevs walks the returned rows by their id key and
		// validates each one.
		return (MapList) JPO.invoke(context, "emxMCO", MBOMConstants.EMPTY_STRING_ARRAY, "getMCOConnectedPartMasters",
				new String[] { mcoObj.getObjectId(context) }, MapList.class);
	}

	/**
	 * creates MCO Object
	 * @param context
	 *            ENOVIA Context
	 * @param inputMap
	 *            HashMap
	 * @return Id of the newly created MCO
	 * @throws Exception
	 *             if the operation fails
	 */
	public String createMCO(Context context, HashMap inputMap) throws Exception {
		DomainObject mco = null;
		String mcoName = null;
		String mcoDescription = null;
		String sStartDate = null;
		String sPlantID = null;
		String sResponsibleManufacturingEngineer = null;
		String sResponsibleSeniorManufacturingEngineer = null;
		String sReleaseDistributionGroup = null;
		HashMap hmAttributes = new HashMap();
		try {
			// One transaction covers naming, description and attributes. A failure in any step
			// aborts and rethrows, so no half-configured MCO is left behind.
			ContextUtil.startTransaction(context, true);
			mcoDescription = (String) inputMap.get("Description");
			// autoName creates the object in the given Vault under the MCO standard policy. Its
			// result is used directly as the object id for newInstance, and that same value is
			// what the method returns.
			mcoName = FrameworkUtil.autoName(context, "type_MCO", "", "policy_MCOStandard", (String) inputMap.get("Vault"));
			mco = DomainObject.newInstance(context, mcoName);
			mco.setDescription(context, mcoDescription);
			// Set the attributes for the newly created MCO
			sStartDate = (String) inputMap.get("StartDate");
			sPlantID = (String) inputMap.get("PlantID");
			sResponsibleManufacturingEngineer = (String) inputMap.get("ResponsibleManufacturingEngineer");
			sResponsibleSeniorManufacturingEngineer = (String) inputMap.get("ResponsibleSeniorManufacturingEngineer");
			sReleaseDistributionGroup = (String) inputMap.get("ReleaseDistributionGroup");
			// Only non-empty inputs are written. A null or "" value leaves that attribute at the
			// value the new object already has rather than blanking it. If all five inputs are
			// empty, an empty map is passed to setAttributeValues.
			if (sStartDate != null && !sStartDate.equals("")) {
				hmAttributes.put(MBOMConstants.ATTRIBUTE_START_DATE, sStartDate);
			}
			if (sPlantID != null && !sPlantID.equals("")) {
				hmAttributes.put(MBOMConstants.ATTRIBUTE_PLANT_ID, sPlantID);
			}
			if (sResponsibleManufacturingEngineer != null && !sResponsibleManufacturingEngineer.equals("")) {
				hmAttributes.put(MBOMConstants.ATTRIBUTE_RESPONSIBLE_MANUFACTURING_ENGINEER, sResponsibleManufacturingEngineer);
			}
			if (sResponsibleSeniorManufacturingEngineer != null && !sResponsibleSeniorManufacturingEngineer.equals("")) {
				hmAttributes.put(MBOMConstants.ATTRIBUTE_RESPONSIBLE_SENIOR_MANUFACTURING_ENGINEER,
						sResponsibleSeniorManufacturingEngineer);
			}
			if (sReleaseDistributionGroup != null && !sReleaseDistributionGroup.equals("")) {
				hmAttributes.put(MBOMConstants.ATTRIBUTE_RELEASE_DISTRIBUTION_GROUP, sReleaseDistributionGroup);
			}
			mco.setAttributeValues(context, hmAttributes);
			ContextUtil.commitTransaction(context);
			return mcoName;
		} catch (Exception e) {
			System.out.println("Exception in createMCO=" + e);
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}

	/**
	 * Creates an MCO with an auto-generated name.
	 * @param context
	 *            ENOVIA Context
	 * @return Id of the new MCO
	 * @throws Exception
	 *             if the operation fails.
	 */
	public String create(Context context) throws Exception {
		try {
			// Only the named object is generated here: no attributes, description or transaction.
			// Any failure is rethrown as a FrameworkException carrying the original message only.
			return FrameworkUtil.autoName(context, "type_MCO", "policy_MCOStandard");
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Updates the attributes of an object
	 * @param context
	 *            ENOVIA Context
	 * @param sObjectId
	 *            String
	 * @param inputMap
	 *            HashMap
	 * @throws Exception
	 *             if the operation fails
	 */
	public void updateDetails(Context context, String sObjectId, HashMap inputMap) throws Exception {
		DomainObject mco = null;
		try {
			// Keys of inputMap are taken as attribute names and the values are written as given.
			// No transaction is opened here, so rollback depends on the caller's transaction if
			// there is one.
			mco = DomainObject.newInstance(context, sObjectId);
			mco.setAttributeValues(context, inputMap);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Move Parts between one MCO to another MCO
	 * @param context
	 *            ENOVIA Context
	 * @param sCurrentMCOID
	 *            MCO ID
	 * @param sPartIdsCSV
	 *            - Parts in CSV
	 * @param mode
	 *            : New or Existing
	 * @param strTargetMCOId
	 *            - Target MCO Id
	 * @throws Exception
	 *             if the operation fails.
	 */
	public String processMoveMCOParts(Context context, String sCurrentMCOID, String sPartIdsCSV, String mode, String strTargetMCOId)
			throws Exception {
		DomainObject targetMCOObj = null;
		DomainObject currentMCOObj = null;
		// Both schema names are resolved from symbolic names on each call. relResponsibility is
		// the relationship whose from-side object is copied onto a newly created target MCO.
		String relEcDistributionList = PropertyUtil.getSchemaProperty(context, "relationship_ECDistributionList");
		String relResponsibility = PropertyUtil.getSchemaProperty(context, "relationship_ManufacturingResponsibility");
		Map routeMap = null;
		String routeId = null;
		String responsibleId = null;
		boolean createMode = false;
		Map mcoAttributes = null;
		String sCurrentMCOName = "";
		String strTargetMCOName = "";
		String strTargetStartDate = "";
		String strCurrentPlantID = "";
		String strTargetPlantID = "";
		String ecoId = "";
		MBOMUtil.editMFGPostProcess(context);
		try {
			// The mode is compared ignoring case. "New" creates a fresh target MCO; any other
			// value reuses strTargetMCOId as the target.
			if (mode.equalsIgnoreCase("New")) {
				createMode = true;
			}
			ContextUtil.startTransaction(context, true);
			currentMCOObj = DomainObject.newInstance(context, sCurrentMCOID);
			String sDescription = currentMCOObj.getDescription(context);
			sCurrentMCOName = currentMCOObj.getInfo(context, "name");
			// The stored policy name is converted back to its symbolic alias so that autoName can
			// create the new MCO under the same policy as the source.
			String strPolicyName = currentMCOObj.getInfo(context, DomainConstants.SELECT_POLICY);
			strPolicyName = FrameworkUtil.getAliasForAdmin(context, "policy", strPolicyName, true);
			mcoAttributes = currentMCOObj.getAttributeMap(context);
			strCurrentPlantID = currentMCOObj.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
			targetMCOObj = DomainObject.newInstance(context);
			// In New mode strTargetMCOId is overwritten with autoName's result, so the incoming
			// value is not used. The target then receives the source's distribution list, its
			// first approval route template, the object responsible for it, its full attribute map
			// and its description. Each connection is made under pushContext and popped right
			// after.
			if (createMode) {
				strTargetMCOId = FrameworkUtil.autoName(context, "type_MCO", strPolicyName);
				targetMCOObj.setId(strTargetMCOId);
				String distributionListId = currentMCOObj.getInfo(context, "from[" + relEcDistributionList + "].to.id");
				if (null != distributionListId && !"".equals(distributionListId)) {
					DomainObject memberList = new DomainObject(distributionListId);
					ContextUtil.pushContext(context);
					DomainRelationship.connect(context, targetMCOObj, new RelationshipType(relEcDistributionList), memberList);
					ContextUtil.popContext(context);
				}
				StringList objectSelects = new StringList();
				objectSelects.add(DomainObject.SELECT_NAME);
				objectSelects.add(DomainObject.SELECT_ID);
				// Only route templates whose Route Base Purpose attribute equals Approval are
				// fetched, one level deep. Of those, only the first row returned is linked to the
				// target.
				String routeTaskWhere = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_BASE_PURPOSE + "]==Approval";
				MapList routeList = currentMCOObj.getRelatedObjects(context, DomainConstants.RELATIONSHIP_OBJECT_ROUTE,
						DomainConstants.TYPE_ROUTE_TEMPLATE, objectSelects, null, false, true, (short) 1, routeTaskWhere, null, 0);
				if (routeList != null && routeList.size() >= 1) {
					routeMap = (Map) routeList.get(0);
					routeId = (String) routeMap.get(DomainObject.SELECT_ID);
					if (null != routeId && !"".equals(routeId)) {
						DomainObject routeObj = new DomainObject(routeId);
						ContextUtil.pushContext(context);
						DomainRelationship.connect(
								context,
								targetMCOObj,
								new RelationshipType(DomainConstants.RELATIONSHIP_OBJECT_ROUTE),
								routeObj);
						ContextUtil.popContext(context);
					}
				}
				responsibleId = currentMCOObj.getInfo(context, "to[" + relResponsibility + "].from.id");
				if (null != responsibleId && !"".equals(responsibleId)) {
					DomainObject relObj = new DomainObject(responsibleId);
					ContextUtil.pushContext(context);
					DomainRelationship.connect(context, relObj, new RelationshipType(relResponsibility), targetMCOObj);
					ContextUtil.popContext(context);
				}
				// The source's whole attribute map is copied, so a new target starts with the same
				// plant id and start date as the source.
				targetMCOObj.setAttributeValues(context, mcoAttributes);
				if (sDescription != null && !sDescription.equals("")) {
					targetMCOObj.setDescription(context, sDescription);
				}
			} else {
				targetMCOObj.setId(strTargetMCOId);
			}
			// Name, start date and plant are read after any copying, so they are correct for both
			// a reused and a new target. The name and start date become the new MCO In/Out values
			// and dates on every moved relationship.
			strTargetMCOName = targetMCOObj.getInfo(context, "name");
			strTargetStartDate = targetMCOObj.getInfo(context, MBOMConstants.SELECT_START_DATE);
			strTargetPlantID = targetMCOObj.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
			// updateNewMCO only runs for a new target. It brings that target into the source's
			// state.
			if (createMode) {
				updateNewMCO(context, currentMCOObj, targetMCOObj);
			}
			// getRelatedEngineeringChanges always returns exactly one element, which may be null,
			// so get(0) cannot go out of range. The null check alone decides whether an ECO link
			// is added to the target.
			StringList ecoIds = getRelatedEngineeringChanges(context, sCurrentMCOID);
			ecoId = (String) ecoIds.get(0);
			if (ecoId != null) {
				connectECOToMCO(context, ecoId, strTargetMCOId);
			}
			// sPartIdsCSV is a comma-separated list of Part ids. An empty string yields no tokens,
			// so only the ECO link and the date check happen. disconnectMCOPM runs after the
			// part's relationships have been retargeted, so its usage check on the source MCO is
			// made against the moved state.
			StringTokenizer sToken = new StringTokenizer(sPartIdsCSV, ",");
			String sDisconnectRelWhere = getMovePartsRelWhere(context, sCurrentMCOName, strCurrentPlantID);
			String sMoveFromReleaseDate;
			String sPartMasterObj;
			while (sToken.hasMoreTokens()) {
				DomainObject partObj = DomainObject.newInstance(context, sToken.nextToken());
				sPartMasterObj = getPartMasterObj(context, partObj);
				updatePartRels(context, partObj, strTargetMCOName, strTargetStartDate, sCurrentMCOName, sDisconnectRelWhere,
						strCurrentPlantID);
				updatePartMasterMBOMRels(context, sPartMasterObj, strTargetMCOName, strTargetStartDate, sCurrentMCOName,
						sDisconnectRelWhere);
				connNewMCO(context, strTargetMCOId, sPartMasterObj);
				disconnectMCOPM(context, sCurrentMCOID, sPartMasterObj);
			}
			sMoveFromReleaseDate = "";
			// Only an existing target is checked. A new one copied the source's start date. The
			// date is reformatted in the locale's date-time display style and passed to the
			// four-argument checkMCOStartDate. A non-empty message aborts the transaction and is
			// thrown, so parts move only when the target date is acceptable.
			if (!createMode) {
				Locale loc = context.getLocale();
				Date javaDate = eMatrixDateFormat.getJavaDate(strTargetStartDate, loc);
				int dateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
				DateFormat myDateFormat = DateFormat.getDateTimeInstance(dateFormat, dateFormat, loc);
				String inputDateString = myDateFormat.format(javaDate);
				sMoveFromReleaseDate = checkMCOStartDate(context, strTargetPlantID, inputDateString, loc);
			}
			if (!createMode && !sMoveFromReleaseDate.equals("")) {
				ContextUtil.abortTransaction(context);
				FrameworkException fe = new FrameworkException(sMoveFromReleaseDate);
				throw fe;
			}
			ContextUtil.commitTransaction(context);
		} catch (MatrixException e) {
			System.out.println("Exception in processMoveMCOParts=" + e);
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw e;
		} catch (Exception e) {
			System.out.println("Exception in processMoveMCOParts=" + e);
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw e;
		}
		return strTargetMCOId;
	}

	/**
	 * Get Related ECO for MCO
	 * @param context
	 *            ENOVIA Context
	 * @param sCurrentMCOID
	 *            MCO Id
	 * @return list of ECO
	 * @throws Exception
	 *             if the operation fails.
	 */
	public StringList getRelatedEngineeringChanges(Context context, String sCurrentMCOID) throws Exception {
		// The list always holds one entry: the id selected through SELECT_MCO_CHANGE_AUTH_FROM_ID.
		// That entry may be null or empty when no change authority is linked. Both move methods
		// take element 0 and test it for null.
		StringList ecoList = new StringList();
		DomainObject mco = new DomainObject(sCurrentMCOID);
		String ecoId = mco.getInfo(context, MBOMConstants.SELECT_MCO_CHANGE_AUTH_FROM_ID);
		ecoList.addElement(ecoId);
		return ecoList;

	}

	/**
	 * Connect ECO with MCO
	 * @param context
	 *            ENOVIA Context
	 * @param strECOId
	 *            ECO Id
	 * @param strTargetMCOId
	 *            target MCO Id
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void connectECOToMCO(Context context, String strECOId, String strTargetMCOId) throws Exception {
		DomainObject ecoObj = null;
		DomainObject mcoObj = null;
		MapList ecoRelatedObj = null;
		int count = 0;
		Map mcoMap = null;
		StringList objectSelects = null;
		int isECOConnectedWithMCO = 0;
		try {
			ecoObj = DomainObject.newInstance(context, strECOId);
			objectSelects = new StringList();
			objectSelects.add(DomainObject.SELECT_ID);
			// Lists the MCOs already linked to the ECO by MCO Change Authority. The target is
			// connected, under pushContext, only when its id is not among them, so repeated moves
			// into the same target do not create duplicate links.
			ecoRelatedObj = ecoObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY,
					MBOMConstants.TYPE_MCO, objectSelects, null, false, true, (short) 1, "", "", 0);
			if (ecoRelatedObj != null && ecoRelatedObj.size() > 0) {
				count = ecoRelatedObj.size();
			}
			for (int i = 0; i < count; i++) {
				mcoMap = (Map) ecoRelatedObj.get(i);
				String strMCOID = (String) mcoMap.get(DomainObject.SELECT_ID);
				if (strMCOID != null && !strMCOID.equals("")) {
					if (strMCOID.equals(strTargetMCOId)) {
						isECOConnectedWithMCO = 1;
						break;
					}
				}
			}
			if (isECOConnectedWithMCO == 0) {
				mcoObj = DomainObject.newInstance(context, strTargetMCOId);
				ContextUtil.pushContext(context);
				DomainRelationship.connect(context, ecoObj, new RelationshipType(MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY),
						mcoObj);
				ContextUtil.popContext(context);
			}
		} catch (FrameworkException fe) {
			System.out.println("Framework exception in connectECOToMCO()=" + fe);
			fe.printStackTrace();
			throw fe;
		} catch (Exception e) {
			System.out.println("exception in connectECOToMCO()=" + e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Update the Part Revision Relationships for the MCO
	 * @param context
	 *            ENOVIA Context
	 * @param partObj
	 *            Part
	 * @param strTargetMCOName
	 *            strTargetMCOName
	 * @param strTargetStartDate
	 *            strTargetStartDate
	 * @param sCurrentMCOName
	 *            sCurrentMCOName
	 * @param sDisconnectRelWhere
	 *            where clause for relationship
	 * @param strPlantID
	 *            Plant Id
	 * @throws Exception
	 *             if the operation fails.
	 */
	private void updatePartRels(Context context, DomainObject partObj, String strTargetMCOName, String strTargetStartDate,
			String sCurrentMCOName, String sDisconnectRelWhere, String strPlantID) throws Exception {
		DomainObject partMaster = DomainObject.newInstance(context);
		StringList objectSelects = null;
		MapList mbomObjList = null;
		String sPlantWhereClause = "";
		try {
			PartMaster oPartMaster = new PartMaster();
			// With no plant id the relationship filter stays empty, and every Part Revision
			// relationship of the part master is examined.
			if (strPlantID != null && !strPlantID.equals("")) {
				sPlantWhereClause = MBOMConstants.SELECT_PLANT_ID + "=='" + strPlantID + "'";
			}
			// The part's own relationships are not read. Its part master is looked up, and that
			// master's Part Revision relationships to Parts are the ones retargeted.
			partMaster.setId(getPartMasterObj(context, partObj));
			objectSelects = new StringList();
			StringList relSelectable = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);
			relSelectable.add("id[connection]");
			relSelectable.add(MBOMConstants.SELECT_START_DATE);
			relSelectable.add(MBOMConstants.SELECT_END_DATE);
			relSelectable.add(MBOMConstants.SELECT_MCO_IN);
			relSelectable.add(MBOMConstants.SELECT_MCO_OUT);
			mbomObjList = partMaster.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_PART_REVISION, MBOMConstants.TYPE_PART,
					objectSelects, relSelectable, false, true, (short) 1, "", sPlantWhereClause, 0);
			if (mbomObjList != null && mbomObjList.size() != 0) {
				Iterator mbomItr = mbomObjList.iterator();
				while (mbomItr.hasNext()) {
					Map mbomObj = (Map) mbomItr.next();
					String sPreRelId = (String) mbomObj.get("id[connection]");
					String sMoveFromMCOIn = (String) mbomObj.get(MBOMConstants.SELECT_MCO_IN);
					String sMoveFromMCOOut = (String) mbomObj.get(MBOMConstants.SELECT_MCO_OUT);
					// MCO Out is tested before MCO In. A relationship whose Out and In both name
					// the source MCO therefore only has its Out side moved. Out moves set the end
					// date through PartMaster.setEndDate, while In moves write the Start Date
					// attribute directly. Example: with Out "M1" and In "M0", moving M1 to M2 with
					// start S gives Out "M2" and end date S, and In stays "M0".
					if (sMoveFromMCOOut.equalsIgnoreCase(sCurrentMCOName)) {
						DomainRelationship.setAttributeValue(context, sPreRelId, MBOMConstants.ATTRIBUTE_MCO_OUT,
								strTargetMCOName);
						oPartMaster.setEndDate(context, sPreRelId, strTargetStartDate);
					} else if (sMoveFromMCOIn.equalsIgnoreCase(sCurrentMCOName)) {
						DomainRelationship.setAttributeValue(context, sPreRelId, MBOMConstants.ATTRIBUTE_MCO_IN, strTargetMCOName);
						DomainRelationship.setAttributeValue(context, sPreRelId, MBOMConstants.ATTRIBUTE_START_DATE,
								strTargetStartDate);
					}
				}
			} else {
				// Finding no Part Revision relationship at all is an error. The resource text
				// emxMBOM.MCO.1 followed by the source MCO name is thrown, and the caller aborts
				// its transaction.
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
						context.getLocale(), "emxMBOM.MCO.1") + sCurrentMCOName);
			}
		} catch (MatrixException m) {
			System.out.println("Error in updatePartRels()=" + m);
			m.printStackTrace();
			throw m;
		} catch (Exception e) {
			System.out.println("Error in updatePartRels()=" + e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Update the MBOM,MPart Relationship for the MCO
	 * @param context
	 *            ENOVIA Context
	 * @param sPartMasterObj
	 *            Part Master Id
	 * @param sNewMCO
	 *            New MCO
	 * @param sNewStartDate
	 *            New MCO Start date
	 * @param sOldMCO
	 *            Old MCO
	 * @param sDisconnectRelWhere
	 *            Where Condition
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void updatePartMasterMBOMRels(Context context, String sPartMasterObj, String sNewMCO, String sNewStartDate,
			String sOldMCO, String sDisconnectRelWhere) throws Exception {
		DomainObject partMaster = DomainObject.newInstance(context);
		StringList objectSelects = null;
		StringList relSelectable = null;
		MapList mbomObjList = null;
		StringBuffer sBuffer = new StringBuffer();
		try {
			PartMaster oPartMaster = new PartMaster();
			partMaster.setId(sPartMasterObj);
			objectSelects = new StringList();
			relSelectable = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);
			relSelectable.add("id[connection]");
			relSelectable.add(MBOMConstants.SELECT_MCO_IN);
			relSelectable.add(MBOMConstants.SELECT_MCO_OUT);
			// MBOM and MBOM History are searched together, in both directions, one level deep. The
			// relationship where clause limits the rows to those naming the old MCO as In or Out.
			sBuffer.append(MBOMConstants.RELATIONSHIP_MBOM);
			sBuffer.append(",");
			sBuffer.append(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
			mbomObjList = partMaster.getRelatedObjects(context, sBuffer.toString(), MBOMConstants.TYPE_PART_MASTER, objectSelects,
					relSelectable, true, true, (short) 1, "", sDisconnectRelWhere, 0);
			Iterator mbomItr = mbomObjList.iterator();
			while (mbomItr.hasNext()) {
				Map mbomObj = (Map) mbomItr.next();
				String sPreRelId = (String) mbomObj.get("id[connection]");
				String sMoveFromMCOIn = (String) mbomObj.get(MBOMConstants.SELECT_MCO_IN);
				String sMoveFromMCOOut = (String) mbomObj.get(MBOMConstants.SELECT_MCO_OUT);
				// Same Out-before-In rule as updatePartRels. The Out side takes the new MCO and
				// its end date through PartMaster. The In side takes the new MCO and the new start
				// date.
				if (sMoveFromMCOOut.equalsIgnoreCase(sOldMCO)) {
					DomainRelationship.setAttributeValue(context, sPreRelId, MBOMConstants.ATTRIBUTE_MCO_OUT, sNewMCO);
					oPartMaster.setEndDate(context, sPreRelId, sNewStartDate);
				} else if (sMoveFromMCOIn.equalsIgnoreCase(sOldMCO)) {
					DomainRelationship.setAttributeValue(context, sPreRelId, MBOMConstants.ATTRIBUTE_MCO_IN, sNewMCO);
					DomainRelationship.setAttributeValue(context, sPreRelId, MBOMConstants.ATTRIBUTE_START_DATE, sNewStartDate);
				}
			}
		} catch (MatrixException m) {
			System.out.println("Exception in  updatePartMasterMBOMRels()=" + m);
			m.printStackTrace();
			throw m;
		} catch (Exception e) {
			System.out.println("Exception in  updatePartMasterMBOMRels()=" + e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get the where condition for relationship considering IN/OUT for MCO
	 * @param context
	 *            ENOVIA Context
	 * @param sMCO
	 *            MCO Name
	 * @param strCurrentPlantID
	 *            Plant Id
	 * @return where condition for MBOM
	 * @throws Exception
	 *             if the operation fails
	 */
	private String getMovePartsRelWhere(Context context, String sMCO, String strCurrentPlantID) throws Exception {
		StringBuffer sBuffer = null;
		try {
			sBuffer = new StringBuffer();
			// For an MCO named X the clause reads ( <MCO In select>=='X'  || <MCO Out select> ==
			// 'X' ). processMoveMCOParts passes it to updatePartMasterMBOMRels as the relationship
			// filter.
			sBuffer.append("( ");
			sBuffer.append(MBOMConstants.SELECT_MCO_IN);
			sBuffer.append("=='");
			sBuffer.append(sMCO);
			sBuffer.append("' ");
			sBuffer.append(" || ");
			sBuffer.append(MBOMConstants.SELECT_MCO_OUT);
			sBuffer.append(" == '");
			sBuffer.append(sMCO);
			sBuffer.append("' )");
		} catch (Exception e) {
			System.out.println("Exception in getMovePartsRelWhere()=" + e);
			e.printStackTrace();
			throw e;
		}
		return sBuffer.toString();
	}

	/**
	 * Connects Part Master to New MCO
	 * @param context
	 *            ENOVIA Context
	 * @param sTargetMCOId
	 *            Target MCO Id
	 * @param sPartMasterObj
	 *            Part Master
	 * @throws Exception
	 *             if the operation fails.
	 */
	private void connNewMCO(Context context, String sTargetMCOId, String sPartMasterObj) throws Exception {
		PartMaster newPartMaster = null;
		MCO newMCO = null;
		try {
			// A fresh MCO instance pointing at the target is handed to PartMaster.connectMCO
			// together with the part master id. Failures are printed and rethrown.
			newMCO = new MCO();
			newMCO.setId(sTargetMCOId);
			newPartMaster = new PartMaster();
			newPartMaster.setId(sPartMasterObj);
			newPartMaster.connectMCO(context, newMCO, sPartMasterObj);
		} catch (Exception e) {
			System.out.println("exception in connNewMCO()=" + e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Update the New MCO details
	 * @param context
	 *            ENOVIA Context
	 * @param domOldMCO
	 *            Old MCO
	 * @param domNewMCO
	 *            New MCO
	 * @throws Exception
	 *             if the operation fails
	 */
	private void updateNewMCO(Context context, DomainObject domOldMCO, DomainObject domNewMCO) throws Exception {
		String sCurrentState = "";
		try {
			// The target's state follows the source's state. For a released source, setState runs
			// with triggers switched off under pushContext, and triggers are switched back on in
			// finally even if setState fails. For a source in Create or Review, setState runs with
			// triggers active. Any other source state leaves the target in its initial state.
			sCurrentState = domOldMCO.getInfo(context, DomainConstants.SELECT_CURRENT);
			if (sCurrentState.equals(MBOMConstants.STATE_MCO_RELEASE)) {
				ContextUtil.pushContext(context);
				MqlUtil.mqlCommand(context, "trigger off");
				try {
					domNewMCO.setState(context, sCurrentState);
				} finally {
					MqlUtil.mqlCommand(context, "trigger on");
				}
				ContextUtil.popContext(context);
			} else if (sCurrentState.equals(MBOMConstants.STATE_MCO_CREATE)
					|| sCurrentState.equals(MBOMConstants.STATE_MCO_REVIEW)) {
				domNewMCO.setState(context, sCurrentState);
			}
		} catch (MatrixException m) {
			System.out.println("Exception updateNewMCO()=" + m);
			m.printStackTrace();
			throw m;
		} catch (Exception e) {
			System.out.println("Exception updateNewMCO()=" + e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get the Part Master for a Part
	 * @param context
	 *            ENOVIA Context
	 * @param partObj
	 *            Part
	 * @return Part Master Id
	 * @throws Exception
	 *             if the operation fails
	 */
	public String getPartMasterObj(Context context, DomainObject partObj) throws Exception {
		PartMaster oPartMaster = new PartMaster();
		// The part master is found through PartMaster.getPartMaster using the part's object id.
		return oPartMaster.getPartMaster(context, partObj.getObjectId(context));
	}

	/**
	 * Remove the MCO from the Part
	 * @param context
	 *            ENOVIA Context
	 * @param strCurrentMCOID
	 *            Current MCO Id
	 * @param strPartIds
	 *            Entries of the form relationship id|part id
	 * @return message to show or blank
	 * @throws Exception
	 *             if the operation fails
	 */
	public String removeMCOParts(Context context, String strCurrentMCOID, String[] strPartIds) throws Exception {
		String sPartObjId = null;
		String sMBOMRelId = null;
		context.getSession().getLanguage();
		String sRemovePartMessage = "";
		// set when the exception only carries a message to be returned
		boolean isRemoveMessageThrown = false;
		StringBuffer relWhereBuff = new StringBuffer();
		StringList objectSelects = new StringList();
		StringList relSelectable = new StringList();
		try {
			PartMaster oPartMaster = new PartMaster();
			DomainObject mcoObj = DomainObject.newInstance(context, strCurrentMCOID);
			String sMCOName = mcoObj.getInfo(context, DomainConstants.SELECT_NAME);
			String sPlantID = mcoObj.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
			// The MCO name and plant are read before the transaction starts. Everything from here
			// up to the commit is rolled back when any entry is refused, so a list of parts is
			// removed all together or not at all.
			ContextUtil.startTransaction(context, true);
			int i = strPartIds.length;
			for (int j = 0; j < i; j++) {
				// Each entry is "relationshipId|partId". An entry with only one token is taken as
				// a relationship id and handed to removeMCOOutFromPart. That call's result ends
				// this method at once.
				StringTokenizer sToken = new StringTokenizer(strPartIds[j], "|");
				if (sToken.hasMoreElements()) {
					sMBOMRelId = sToken.nextToken();
				}
				if (sToken.hasMoreElements()) {
					sPartObjId = sToken.nextToken();
				}
				if (sPartObjId == null) {
					return removeMCOOutFromPart(context, strCurrentMCOID, sMBOMRelId);
				}
				DomainObject domPart = DomainObject.newInstance(context, sPartObjId);
				String sPartObjName = domPart.getInfo(context, DomainConstants.SELECT_NAME);
				String sPartPolicy = domPart.getInfo(context, DomainConstants.SELECT_POLICY);
				getType(context, sPartObjId);
				boolean isPartRevInScope = false;
				String strPartMasterObjID = oPartMaster.getPartMaster(context, sPartObjId);
				DomainObject domPartMaster = DomainObject.newInstance(context, strPartMasterObjID);
				// For EC Parts, a where clause on MCO In/Out and plant is built, and the part's
				// Part Revision connections to part masters are counted. Two or more matches set
				// isPartRevInScope.
				if (sPartPolicy.equals(DomainConstants.POLICY_EC_PART)) {
					relWhereBuff.setLength(0);
					if (null != sMCOName && !sMCOName.equals("")) {
						relWhereBuff.append("(");
						relWhereBuff.append(MBOMConstants.SELECT_MCO_IN);
						relWhereBuff.append(" == '");
						relWhereBuff.append(sMCOName);
						relWhereBuff.append("' || ");
						relWhereBuff.append(MBOMConstants.SELECT_MCO_OUT);
						relWhereBuff.append(" == '");
						relWhereBuff.append(sMCOName);
						relWhereBuff.append("') && (");
						relWhereBuff.append(MBOMConstants.SELECT_PLANT_ID);
						relWhereBuff.append(" == '");
						relWhereBuff.append(sPlantID);
						relWhereBuff.append("')");
					}
					objectSelects.add(DomainConstants.SELECT_ID);
					relSelectable.add("id[connection]");
					MapList partRevScopeObjList = domPart.getRelatedObjects(context,
							MBOMConstants.RELATIONSHIP_PART_REVISION, MBOMConstants.TYPE_PART_MASTER, objectSelects,
							relSelectable, true, false, (short) 1, "", relWhereBuff.toString(), 0);
					if (partRevScopeObjList != null && partRevScopeObjList.size() >= 2) {
						isPartRevInScope = true;
					}
				}
				// Parts whose policy is none of Manufacturing Part, Standard Part and EC Part are
				// refused with the CheckForPartPolicy message.
				if (!sPartPolicy.equals(MBOMConstants.POLICY_MANUFACTURING_PART)
						&& !sPartPolicy.equals(MBOMConstants.POLICY_STANDARD_PART)
						&& !isPartRevInScope
						&& !sPartPolicy.equals(MBOMConstants.POLICY_EC_PART)) {
					sRemovePartMessage = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
							context.getLocale(), "emxMBOM.RemoveParts.CheckForPartPolicy");
					isRemoveMessageThrown = true;
					throw new FrameworkException(sRemovePartMessage);
				}
				// A relationship id is required. Without one, the else branch refuses the part
				// with CheckRelationship plus the part name.
				if (sMBOMRelId != null && sMBOMRelId.length() != 0) {
					// Only the highest-sequence Part Revision relationship for the MCO's plant may
					// be removed. Any other relationship id is refused with CheckForSequence plus
					// the part name. An empty lookup maps to "", so a real id never matches it.
					Map mTopLevelMap = oPartMaster.getHighestSeqPartRev(context, strPartMasterObjID, sPlantID);
					String strTopLevelObjId;
					if (mTopLevelMap != null && mTopLevelMap.size() > 0) {
						strTopLevelObjId = (String) mTopLevelMap.get("id[connection]");
					} else {
						strTopLevelObjId = "";
					}
					if (sMBOMRelId.equals(strTopLevelObjId)) {
						String sMCOSequenceAttribute = DomainRelationship.getAttributeValue(context, sMBOMRelId,
								MBOMConstants.ATTRIBUTE_SEQUENCE);
						String sSequenceAttrDefValue = "" + MBOMUtil.getSequenceAttrDefValue(context);
						// If the part master is a Phantom Part and this relationship's Sequence
						// still equals MBOMUtil's default value, removal is refused with
						// CheckForFirstSequence.
						if (getType(context, strPartMasterObjID).equals(MBOMConstants.TYPE_PHANTOM_PART)
								&& sMCOSequenceAttribute.equals(sSequenceAttrDefValue)) {
							sRemovePartMessage = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
									context.getLocale(), "emxMBOM.RemoveParts.CheckForFirstSequence");
							isRemoveMessageThrown = true;
							throw new FrameworkException(sRemovePartMessage);
						}
						relWhereBuff.setLength(0);
						if (null != sMCOName && !sMCOName.equals("")) {
							relWhereBuff.append("(");
							relWhereBuff.append(MBOMConstants.SELECT_MCO_IN);
							relWhereBuff.append(" == '");
							relWhereBuff.append(sMCOName);
							relWhereBuff.append("' || ");
							relWhereBuff.append(MBOMConstants.SELECT_MCO_OUT);
							relWhereBuff.append(" == '");
							relWhereBuff.append(sMCOName);
							relWhereBuff.append("') && (");
							relWhereBuff.append(MBOMConstants.SELECT_PLANT_ID);
							relWhereBuff.append(" == '");
							relWhereBuff.append(sPlantID);
							relWhereBuff.append("')");
						}
						objectSelects.add(DomainConstants.SELECT_ID);
						relSelectable.add("id[connection]");
						relSelectable.add(MBOMConstants.SELECT_MBOM_STATUS);
						// MBOM relationships from the part master that name this MCO as In or Out
						// for its plant, filtered to status Current or Pending, block the removal.
						// The refusal carries the part name.
						MapList existingMcoList = domPartMaster.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM,
								MBOMConstants.TYPE_PART_MASTER, objectSelects, relSelectable, false, true, (short) 1,
								"", relWhereBuff.toString(), 0);
						if (existingMcoList != null) {
							existingMcoList = oPartMaster.getObjListOnStatus(context, existingMcoList, "Current,Pending");
						}
						if (existingMcoList != null && existingMcoList.size() != 0) {
							sRemovePartMessage = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
									context.getLocale(), "emxMBOM.RemoveParts.CheckForPendingRelationship");
							sRemovePartMessage = sRemovePartMessage + " Part Name: '" + sPartObjName + "'";
							isRemoveMessageThrown = true;
							throw new FrameworkException(sRemovePartMessage);
						}
						// After the disconnect, the relationship that is now highest in sequence
						// becomes open-ended: its MCO Out is cleared and its End Date set to
						// PartMaster's infinity date. Example: with sequences 1 and 2, removing 2
						// leaves 1 with a blank Out and the infinity end date.
						DomainRelationship.disconnect(context, sMBOMRelId);
						Map mAfterDisconnectMap = oPartMaster.getHighestSeqPartRev(context, strPartMasterObjID, sPlantID);
						if (mAfterDisconnectMap != null) {
							String strReltoUpdateOut = (String) mAfterDisconnectMap.get("id[connection]");
							DomainRelationship.setAttributeValue(context, strReltoUpdateOut,
									MBOMConstants.ATTRIBUTE_MCO_OUT, "");
							DomainRelationship.setAttributeValue(context, strReltoUpdateOut,
									MBOMConstants.ATTRIBUTE_END_DATE, oPartMaster.getMCOInfinityDate());
						}
						// Finally, the MBOM Change link between the MCO and the part master is
						// dropped, unless the MCO is still used in the master's MBOM or Part
						// Revision relationships.
						disconnectMCOPM(context, strCurrentMCOID, strPartMasterObjID);
					} else {
						sRemovePartMessage = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
								context.getLocale(), "emxMBOM.RemoveParts.CheckForSequence");
						sRemovePartMessage = sRemovePartMessage + " \\nPart Name: '" + sPartObjName + "'";
						isRemoveMessageThrown = true;
						throw new FrameworkException(sRemovePartMessage);
					}
				} else {
					isRemoveMessageThrown = true;
					sRemovePartMessage = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
							context.getLocale(), "emxMBOM.RemoveParts.CheckRelationship");
					sRemovePartMessage = sRemovePartMessage + " Part Name: '" + sPartObjName + "'";
					throw new FrameworkException(sRemovePartMessage);
				}
			}
			ContextUtil.commitTransaction(context);
		} catch (FrameworkException fm) {
			System.out.println("Exception in removeMCOParts=" + fm);
			fm.printStackTrace();
			ContextUtil.abortTransaction(context);
			if (!isRemoveMessageThrown) {
				throw fm;
			}
		} catch (Exception e) {
			System.out.println("Exception in removeParts=" + e);
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			if (!isRemoveMessageThrown) {
				throw e;
			}
		}
		return sRemovePartMessage;
	}

	/**
	 * Get the MBOM Change connection of the Part with the MCO
	 * @param context
	 *            ENOVIA Context
	 * @param sMCOId
	 *            MCO Id
	 * @param sPartId
	 *            Part ID
	 * @return details of the MCO connection
	 * @throws Exception
	 *             if the operation fails.
	 */
	public Map getMCOConnectedPartMaster(Context context, String sMCOId, String sPartId) throws Exception {
		MapList connectedPartList = null;
		Map partMap = null;
		int listcount = 0;
		DomainObject partObj = null;
		StringList objectSelects = null;
		partMap = new HashMap();
		StringList relSelectable = null;
		try {
			partObj = new DomainObject();
			partObj.setId(sPartId);
			objectSelects = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);
			relSelectable = new StringList();
			relSelectable.add("id[connection]");
			// Reads the object's MBOM Change connections to MCOs and returns the row whose id
			// equals sMCOId, including id[connection]. A miss returns a new empty map, which
			// disconnectMCOPM relies on to get a null connection id.
			connectedPartList = partObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
					MBOMConstants.TYPE_MCO, objectSelects, relSelectable, true, false, (short) 1, "", "", 0);
			if (connectedPartList != null && connectedPartList.size() > 0) {
				listcount = connectedPartList.size();
			}
			for (int i = 0; i < listcount; i++) {
				partMap = (Map) connectedPartList.get(i);
				String strPartObjId = (String) partMap.get(DomainObject.SELECT_ID);
				if (strPartObjId != null && !strPartObjId.equals("")) {
					if (strPartObjId.equals(sMCOId)) {
						return partMap;
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return new HashMap();
	}

	/**
	 * Connect Parts to MCO
	 * @param context
	 *            ENOVIA Context
	 * @param strCurrentMCOID
	 *            Curent MCO Id
	 * @param strNewParts
	 *            Part List
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void connectPartsToMCO(Context context, String strCurrentMCOID, MapList strNewParts) throws Exception {
		// Each row must be a HashMap with the part id under objectId. The row itself serves as the
		// MR parameters. Every part goes through its own call and therefore its own transaction,
		// and the one-element array is reused for each row.
		String[] partIds = new String[1];
		Map partDetailsMap = null;
		if (null != strNewParts && strNewParts.size() > 0) {
			for (int i = 0; i < strNewParts.size(); i++) {
				partDetailsMap = (HashMap) strNewParts.get(i);
				partIds[0] = (String) partDetailsMap.get("objectId");
				connectPartsToMCO(context, strCurrentMCOID, partIds, (HashMap) partDetailsMap);
			}
		}
	}

	/**
	 * Connect Parts to MCO
	 * @param context
	 *            ENOVIA Context
	 * @param strCurrentMCOID
	 *            Current MCO Id
	 * @param strNewParts
	 *            Parts
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void connectManuPartsToMCO(Context context, String strCurrentMCOID, MapList strNewParts) throws Exception {
		// Same row format as connectPartsToMCO, but every part goes through the MCO In-aware
		// variant with null object parameters, one transaction per row.
		String[] partIds = new String[1];
		Map partDetailsMap = null;
		if (null != strNewParts && strNewParts.size() > 0) {
			for (int i = 0; i < strNewParts.size(); i++) {
				partDetailsMap = (HashMap) strNewParts.get(i);
				partIds[0] = (String) partDetailsMap.get("objectId");
				connectManuPartsToMCO(context, strCurrentMCOID, partIds, (HashMap) partDetailsMap, null);
			}
		}
	}

	/**
	 * Connect Parts to MCO
	 * @param context
	 * @param strCurrentMCOID
	 * @param strNewParts
	 * @throws Exception
	 */
	public void connectManuPartsToMCO(Context context, String strCurrentMCOID, String[] strNewParts, HashMap mPartParams)
			throws Exception {
		connectManuPartsToMCO(context, strCurrentMCOID, strNewParts, mPartParams, null);
	}

	/**
	 * Connect Parts to MCO
	 * @param context
	 *            ENOVIA Context
	 * @param strCurrentMCOID
	 *            Current MCO
	 * @param strNewParts
	 *            Parts
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void connectManuPartsToMCO(Context context, String strCurrentMCOID, String[] strNewParts, HashMap mPartParams,
			HashMap mObjectParams) throws Exception {
		MCO mco = new MCO();
		try {
			// All given parts are connected in one transaction. The first failure aborts
			// everything and rethrows.
			ContextUtil.startTransaction(context, true);
			DomainObject mcoDom = DomainObject.newInstance(context, strCurrentMCOID);
			DomainRelationship domRel = null;
			// The MCO's plant id attribute is turned into the plant object's id. That object is
			// the from side of each new MR and the location used by the sequence lookup.
			String strLocationId = getLocationID(context, mcoDom.getInfo(context, MBOMConstants.SELECT_PLANT_ID));
			int length = strNewParts.length;
			String strMPInMRContext = "";
			for (int i = 0; i < length; i++) {
				// For each part: an MBOM Change link from the MCO; a new Current MR from the
				// plant, after any earlier Current MR for that plant becomes History; and then the
				// new MR is registered as MCO In of this MCO.
				mco.connectMCOToPart(context, new DomainObject(strNewParts[i]), new DomainObject(strCurrentMCOID));
				domRel = mco.connectLocToPart(context, new DomainObject(strLocationId), new DomainObject(strNewParts[i]),
						mPartParams);
				MBOMGenerationUtil.connectMCOToMRAsMCOIN(context, strCurrentMCOID, domRel.toString(), strLocationId);
				String sPartId = strNewParts[i];
				// The dialog's Sequence decides whether earlier work must come first. An empty
				// value means 1. For n greater than 1, the MR with sequence n-1 at the same plant
				// is looked up. Example: "3" finds the sequence 2 MR, and that MR's MCO In becomes
				// a prerequisite of this MCO. A non-numeric value throws and aborts the whole
				// batch.
				String strSequenceInputValInDialog = (String) mPartParams.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
				int iSeqInputValInDialog = UIUtil.isNotNullAndNotEmpty(strSequenceInputValInDialog)
						? Integer.parseInt(strSequenceInputValInDialog) : 1;
				if (1 < iSeqInputValInDialog) {
					iSeqInputValInDialog--;
					String strPrevMRId = getMRWithThisSeq(context, sPartId, String.valueOf(iSeqInputValInDialog), strLocationId);
					String strMCOIn = getMCOInOfMR(context, strPrevMRId);
					DomainObject busObj = new DomainObject(sPartId);
					String sIsEndItem = busObj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM);
					// Only parts whose End Item attribute is Yes, in any case, copy the previous
					// MR's associated plant onto the new MR. Other parts get no associated-plant
					// link.
					if ("Yes".equalsIgnoreCase(sIsEndItem)) {
						strMPInMRContext = getMPInMRContext(context, strPrevMRId);
					} else {
						strMPInMRContext = "";
					}
					if (UIUtil.isNotNullAndNotEmpty(strMPInMRContext)) {
						connectMRwithMP(context, domRel.toString(), strMPInMRContext);
					}
					// The prerequisite is skipped when the previous MR has no MCO In.
					if (UIUtil.isNotNullAndNotEmpty(strMCOIn)) {
						addPrerequisite(context, strCurrentMCOID, strMCOIn);
					}
				}
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			System.out.println("Exception in connectManuPartsToMCO=" + e);
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}

	/**
	 * Sets the Make/Buy attribute on the given relationships.
	 * @param context
	 *            ENOVIA Context
	 * @param strParts
	 *            Entries of the form relationship id|object id
	 * @param strMRmode
	 *            Make/Buy values, one per entry
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void updateManuPartsToMCO(Context context, String strParts[], String strMRmode[]) throws Exception {
		try {
			ContextUtil.startTransaction(context, true);
			DomainObject mrObj = DomainObject.newInstance(context);
			// strParts and strMRmode are parallel arrays. Entry i is "relationshipId|objectId",
			// and that relationship gets Make/Buy strMRmode[i]. If strMRmode is shorter, indexing
			// fails and the transaction aborts.
			int length = strParts.length;
			for (int i = 0; i < length; i++) {
				mrObj.setId(getHalf(strParts[i], 1));
				DomainRelationship.setAttributeValue(context, getHalf(strParts[i], 0), MBOMConstants.ATTRIBUTE_MAKE_BUY,
						strMRmode[i]);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}

	/**
	 * Gets either 1st half or 2nd half from a string
	 * @param string
	 * @param i
	 *            : 0 for 1st half -- 1 for 2nd half
	 * @return
	 * @throws Exception
	 */
	public String getHalf(String string, int i) throws Exception {
		StringList sl = null;
		String strReturn = "";
		try {
			// Splits on "|" and returns the element at index i. Example: "r|p" gives "r" for 0 and
			// "p" for 1. For "r" with i = 1, the index error is caught, printed and turned into
			// "".
			sl = FrameworkUtil.split(string, "|");
			if (sl != null && sl.size() > 0) {
				strReturn = (String) sl.get(i);
			}
		} catch (Exception e) {
			System.out.println(" exceptin on getHalf " + string + " " + e);
			strReturn = "";
			e.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * Get the MCO Id for MCO Name
	 * @param context
	 *            ENOVIA Context
	 * @param sMCO
	 *            MCO Name
	 * @return MCO ID
	 */
	public String getMCOObjId(Context context, String sMCO) {
		BusinessObject businessObject = null;
		String sRet = null;
		try {
			// Looks the MCO up by type and name with empty revision and vault. Returns null when
			// the object does not exist or any error occurs; errors are only printed.
			businessObject = new BusinessObject(MBOMConstants.TYPE_MCO, sMCO, "", "");
			if (businessObject.exists(context)) {
				businessObject.open(context);
				sRet = businessObject.getObjectId(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sRet;
	}

	/**
	 * Check if MCO is Released MCO
	 * @param context
	 *            ENOVIA Context
	 * @param sMCOReg
	 *            MCO Name
	 * @return MCO Released
	 * @throws Exception
	 *             if the operation fails.
	 */
	public boolean isMCOReleased(Context context, String sMCOReg) throws Exception {
		boolean isMCOReleased = false;
		DomainObject mcoObj = null;
		String mcoId = null;
		try {
			mcoId = getMCOObjId(context, sMCOReg);
			mcoObj = DomainObject.newInstance(context, mcoId);
			String strCurrentState = mcoObj.getInfo(context, "current");
			// Any state other than the Create state, compared ignoring case, counts as released,
			// so an MCO in Review also returns true.
			if (!strCurrentState.equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE)) {
				isMCOReleased = true;
			}
		} catch (Exception e) {
			System.out.println("Exception in isMCOReleased=" + e);
			e.printStackTrace();
			throw e;
		}
		return isMCOReleased;
	}

	/**
	 * Verify if passed object is the one connected in MBOM Change
	 * relationship with passed MCO.
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objPart
	 *            the part object
	 * @param strMCOId
	 *            Contains the MCO's object id
	 * @return true if passed MCO is connected in MBOM Change relationship to
	 *         the passed part object else return false
	 * @throws Exception
	 *             if the operation fails
	 */
	public boolean isMCOAffectedItem(Context context, DomainObject objPart, String strMCOId) throws Exception {
		boolean isMCOAffected = false;
		try {
			// True when strMCOId appears among the ids at the far end of the part's outgoing MBOM
			// Change connections. Any failure is rethrown as a FrameworkException with the message
			// only.
			StringList slMCOList = objPart.getInfoList(context, "from[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].to.id");
			if (null != slMCOList && slMCOList.contains(strMCOId)) {
				isMCOAffected = true;
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return isMCOAffected;
	}

	/**
	 * Get MCO Current State
	 * @param context
	 *            ENOVIA Context
	 * @param sMCOReg
	 *            MCO Name
	 * @return MCO Current State
	 * @throws Exception
	 *             if the operation fails.
	 */
	public String getMCOState(Context context, String sMCOReg) throws Exception {
		DomainObject mcoObj = null;
		String mcoId = null;
		String strCurrentState = null;
		try {
			// The name is resolved through getMCOObjId first. Errors are printed and rethrown as
			// FrameworkException.
			mcoId = getMCOObjId(context, sMCOReg);
			mcoObj = DomainObject.newInstance(context, mcoId);
			strCurrentState = mcoObj.getInfo(context, "current");
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e.getMessage());
		}
		return strCurrentState;
	}

	/**
	 * Get the Non Production days from Plant
	 * @param context
	 *            ENOVIA Context
	 * @param strPlantId
	 *            Plant Id
	 * @return List of non Production days
	 * @throws Exception
	 *             if the operation fails.
	 */
	public StringList getNonProductionDays(Context context, String strPlantId) throws Exception {
		DomainObject plantObject = null;
		String nonProductionDates = "";
		StringList slNonProductionDays = null;
		String locationID = "";
		try {
			// The plant id is mapped to the plant object through PartMaster.getLocation. That
			// object's non-production days attribute is then split on commas, and each element is
			// later parsed as a date string by the callers.
			locationID = getLocation(context, strPlantId);
			plantObject = new DomainObject(locationID);
			nonProductionDates = plantObject.getInfo(context, MBOMConstants.SELECT_NON_PRODUCTION_DAYS);
			slNonProductionDays = FrameworkUtil.split(nonProductionDates, ",");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return slNonProductionDays;
	}

	/**
	 * Get the Location Id for Plant
	 * @param context
	 *            ENOVIA Context
	 * @param strPlantId
	 *            Plant Id
	 * @return Location Id for Plant
	 * @throws Exception
	 *             Exception
	 */
	public String getLocation(Context context, String strPlantId) throws Exception {
		return new PartMaster().getLocation(context, strPlantId);
	}

	/**
	 * Check if the selected date is valid
	 * @param context
	 *            ENOVIA Context
	 * @param strPlantId
	 *            Plant Id
	 * @param sStartDate
	 *            Date Selected
	 * @param loc
	 *            Locale
	 * @return If error to be thrown and its messge or blank
	 * @throws Exception
	 */
	public String checkMCOStartDate(Context context, String strPlantId, String sStartDate, Locale loc) throws Exception {
		String sMessage = "";
		context.getSession().getLanguage();
		String locationID = getLocation(context, strPlantId);
		// Parsed with the locale's MEDIUM date style from position 0. If that yields null, the
		// deprecated Date(String) parser is tried, and it throws IllegalArgumentException for text
		// it cannot read.
		Date startDate = DateFormat.getDateInstance(DateFormat.MEDIUM, loc).parse(sStartDate, new ParsePosition(0));
		if (null == startDate) {
			startDate = new Date(sStartDate);
		}
		GregorianCalendar calAlert = new GregorianCalendar();
		calAlert.setTime(startDate);
		long days = calAlert.getTimeInMillis();
		// The one-day length in milliseconds: 24 x 60 x 60 x 1000 = 86,400,000.
		Long milliSecondsPerDay = new Long(24 * 60 * 60 * 1000);
		long oneDay = milliSecondsPerDay;
		// Get The Plant's Time Zone from the MBOM Plant Object
		String timeZoneValue = mxBus.getAttributeValue(context, locationID,
				PropertyUtil.getSchemaProperty(context, "attribute_PlantTimeZone"));
		// TimeZone.getTimeZone falls back to GMT for an unknown id. The offset in effect right now
		// is frozen into a SimpleTimeZone, so the plant calendar uses today's offset without
		// daylight-saving transitions. The plant's current date-time string only appears in the
		// message text.
		TimeZone timeZoneObjTemp = TimeZone.getTimeZone(timeZoneValue);
		int iOffsetActual = timeZoneObjTemp.getOffset(new Date().getTime());
		SimpleTimeZone timeZoneObj = new SimpleTimeZone(iOffsetActual, timeZoneValue);
		GregorianCalendar gcTimeZone = new GregorianCalendar(timeZoneObj);
		Date dNow = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), loc);
		String oplantcurrentDateTime = sdf.format(dNow);
		oplantcurrentDateTime = MBOMUtil.convertToTimeZone(context, oplantcurrentDateTime, iOffsetActual, timeZoneValue, true,
				loc);
		gcTimeZone.setTime(dNow);
		// The configured hour offset is added to the plant's current time, giving the earliest day
		// allowed. strTodayCompareDate is that day written as month/day/year without zero padding.
		String strOffSet = getStartDateOffset(context);
		gcTimeZone.add(GregorianCalendar.HOUR, Integer.parseInt(strOffSet));
		String strTodayCompareDate = ((gcTimeZone.get(GregorianCalendar.MONTH)) + 1) + "/" + gcTimeZone.get(GregorianCalendar.DATE)
				+ "/" + gcTimeZone.get(GregorianCalendar.YEAR);
		// Only calendar fields are compared. An earlier year always fails. Within the same or an
		// earlier year, an earlier day of year fails, and the time of day is ignored. calAlert
		// uses the JVM default zone, while gcTimeZone uses the plant's. Example: with offset 48
		// and plant day 100, the cut-off is day 102, so a start on day 101 fails and day 102 goes
		// on to the holiday check.
		if (calAlert.get(Calendar.YEAR) < gcTimeZone.get(GregorianCalendar.YEAR)) {
			String sDate = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
					"emxMBOM.MCO.PlantDateCheck");
			String sHours = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
					"emxMBOM.MCO.CheckDate.Hours");
			sMessage = sDate + " '" + oplantcurrentDateTime + "'" + " + " + "'" + strOffSet + " " + sHours + " '";
		} else if (calAlert.get(Calendar.DAY_OF_YEAR) < gcTimeZone.get(GregorianCalendar.DAY_OF_YEAR)
				&& calAlert.get(Calendar.YEAR) <= gcTimeZone.get(GregorianCalendar.YEAR)) {
			String sDate = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
					"emxMBOM.MCO.PlantDateCheck");
			String sHours = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
					"emxMBOM.MCO.CheckDate.Hours");
			sMessage = sDate + " '" + oplantcurrentDateTime + "'" + " + " + "'" + strOffSet + " " + sHours + " '";
		} else {
			// The holiday check runs only when the AllowHolidayCheck property is "true" in any
			// case. Each non-production date is parsed for the locale and must equal the start
			// date to the millisecond for the holiday message to be returned.
			String sAllowHolidayCheck = EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.AllowHolidayCheck");
			if (sAllowHolidayCheck != null && sAllowHolidayCheck.equalsIgnoreCase("true")) {
				StringList slNonProductionDates = getNonProductionDays(context, strPlantId);
				for (int i = 0; i < slNonProductionDates.size(); i++) {
					Date oNPDate = eMatrixDateFormat.getJavaDate((String) slNonProductionDates.get(i), loc);
					if (startDate.compareTo(oNPDate) == 0) {
						calAlert.setTimeInMillis(days + oneDay);
						String sDate = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
								"emxMBOM.MCO.PlantHolidayCheck");
						sMessage = sDate + EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
								context.getLocale(), "emxMBOM.MCO.PlantDateCheck") + " \"" + strTodayCompareDate + "\"";
						break;
					}
				}
			}
		}
		return sMessage;
	}

	/**
	 * Get the Start Date for MCO
	 * @param context
	 *            ENOVIA Context
	 * @param strPlantId
	 *            : Plant Id
	 * @return message if the start date is too early, otherwise blank
	 * @throws Exception
	 *             if the operation fails.
	 */
	public String getInitialMCOStartDate(Context context, String strPlantId) throws Exception {
		String startDate = "";
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date());
		// Today in the JVM default zone as M/D/YYYY. It is compared as text with each
		// non-production day after getFormatedDate has reformatted that day the same way.
		String strSDateDisplay = (gc.get(GregorianCalendar.MONTH) + 1) + "/" + gc.get(GregorianCalendar.DATE) + "/"
				+ gc.get(GregorianCalendar.YEAR);
		// add one day if it is holiday
		long days = gc.getTimeInMillis();
		Long milliSecondsPerDay = new Long(24 * 60 * 60 * 1000);
		long oneDay = milliSecondsPerDay;
		StringList slNonProductionDates = null;
		boolean isOnechecked = false;
		String strOnechecked = EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.AllowHolidayCheck");
		slNonProductionDates = new StringList();
		if (strOnechecked != null && strOnechecked.equalsIgnoreCase("true")) {
			isOnechecked = true;
		}
		if (isOnechecked) {
			slNonProductionDates = getNonProductionDays(context, strPlantId);
		}
		for (int i = 0; i < slNonProductionDates.size(); i++) {
			String strSDate = (String) slNonProductionDates.get(i);
			String strNPDate = getFormatedDate(strSDate);
			if (strSDateDisplay.equalsIgnoreCase(strNPDate)) {
				days = days + oneDay;
			}
		}
		// The argument is read directly as a business object id for the Plant Time Zone attribute.
		// getNonProductionDays, by contrast, first maps a plant id to its object.
		String locationID = strPlantId;
		// Get The Plant's Time Zone from the MBOM Plant Object
		String timeZoneValue = mxBus.getAttributeValue(context, locationID,
				PropertyUtil.getSchemaProperty(context, "attribute_PlantTimeZone"));
		TimeZone timeZoneObjTemp = TimeZone.getTimeZone(timeZoneValue);
		Date dateTemp = new Date();
		int iOffsetActual = timeZoneObjTemp.getOffset(dateTemp.getTime());
		SimpleTimeZone timeZoneObj = new SimpleTimeZone(iOffsetActual, timeZoneValue);
		GregorianCalendar gcTimeZone = new GregorianCalendar(timeZoneObj);
		gcTimeZone.setTime(new Date());
		String strOffSet = getStartDateOffset(context);
		gcTimeZone.add(GregorianCalendar.HOUR, Integer.parseInt(strOffSet));
		// Only DAY_OF_YEAR is compared, not the year. A message results when today's day of year
		// is before the plant's day of year after adding the offset. Example: an offset of 24 with
		// no time-zone difference puts the plant day one ahead, so a message is returned;
		// otherwise "".
		if (gc.get(GregorianCalendar.DAY_OF_YEAR) < gcTimeZone.get(GregorianCalendar.DAY_OF_YEAR)) {
			startDate = "MCO Start Date should be greater than \"" + gc + "\"";
		}
		return startDate;
	}

	/**
	 * Check if the Start Date selected falls on a non production day.
	 * @param context
	 *            ENOVIA Context
	 * @param strPlantId
	 *            Plant Id
	 * @param sStartDate
	 *            Start Date
	 * @return Message to show or blank
	 */
	public String checkMCOStartDate(Context context, String strPlantId, String sStartDate) {
		String sHolidays = "";
		StringList slNonProdDates = null;
		boolean isDaysAdded = false;
		String strSDate = "";
		String sHoursFromStartDate;
		try {
			context.getSession().getLanguage();
			// Any failure here or below, such as a non-numeric offset or a failed holiday lookup,
			// ends in the catch, which prints the error and returns the blank default.
			int iStartDateOffset = Integer.parseInt(getStartDateOffset(context));
			String strOnechecked = EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.AllowHolidayCheck");
			slNonProdDates = new StringList();
			if (strOnechecked != null && strOnechecked.equalsIgnoreCase("true")) {
				slNonProdDates = getNonProductionDays(context, strPlantId);
			}
			Calendar origCalendar = Calendar.getInstance();
			GregorianCalendar gcTemp = new GregorianCalendar();
			// sStartDate goes through the deprecated Date(String) parser. strStartDate is its
			// M/D/YYYY form, and only that form is used by the final holiday comparison.
			gcTemp.setTime(new Date(sStartDate));
			origCalendar.set(gcTemp.get(GregorianCalendar.YEAR), gcTemp.get(GregorianCalendar.MONTH), gcTemp.get(GregorianCalendar.DATE));
			String strStartDate = (gcTemp.get(GregorianCalendar.MONTH) + 1) + "/" + gcTemp.get(GregorianCalendar.DATE) + "/"
					+ gcTemp.get(GregorianCalendar.YEAR);
			GregorianCalendar gc = new GregorianCalendar();
			// origCalendar is reset to today's date, keeping the current time of day, and the
			// forward walk starts from there.
			origCalendar.set(gc.get(GregorianCalendar.YEAR), gc.get(GregorianCalendar.MONTH), gc.get(GregorianCalendar.DATE));
			long startDateInMilis = origCalendar.getTime().getTime();
			Long milliSecondsPerDay = new Long(24 * 60 * 60 * 1000);
			long oneDay = milliSecondsPerDay;
			int iNPDays;
			int iCount = slNonProdDates.size();
			// step forward by the offset in days, skipping non production days
			while (iStartDateOffset >= 0) {
				isDaysAdded = false;
				if (iStartDateOffset > 0) {
					startDateInMilis = startDateInMilis + oneDay;
					gc.setTime(new Date(startDateInMilis));
				}
				String strCurrentDate = (gc.get(GregorianCalendar.MONTH) + 1) + "/" + gc.get(GregorianCalendar.DATE) + "/"
						+ gc.get(GregorianCalendar.YEAR);
				for (iNPDays = 0; iNPDays < iCount; iNPDays++) {
					strSDate = (String) slNonProdDates.get(iNPDays);
					sHoursFromStartDate = getFormatedDate(strSDate);
					if (strCurrentDate.equalsIgnoreCase(sHoursFromStartDate)) {
						gc.add(Calendar.DATE, 1);
						startDateInMilis = gc.getTime().getTime();
						isDaysAdded = true;
						break;
					}
				}
				if (!isDaysAdded) {
					iStartDateOffset--;
				}
			}
			// The returned text depends only on whether the given start date itself is a
			// non-production day. The first match returns PlantHolidayCheck; otherwise "". With
			// holiday checking off, the list is empty and the result is always "".
			for (int i = 0; i < iCount; i++) {
				strSDate = (String) slNonProdDates.get(i);
				sHoursFromStartDate = getFormatedDate(strSDate);
				if (strStartDate.equalsIgnoreCase(sHoursFromStartDate)) {
					sHolidays = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
							"emxMBOM.MCO.PlantHolidayCheck");
					break;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception in checkMCOStartDate=" + e);
			e.printStackTrace();
		}
		return sHolidays;
	}

	/**
	 * To check if the start data is correct for the particular MCO.
	 * @param context
	 *            ENOVIA Context
	 * @param strMCOId
	 *            MCO Id
	 * @param strOldStartDate
	 *            : Original MCO Start Date
	 * @param strMCOStartDate
	 *            : MCO Start Date
	 * @return int Check
	 * @throws Exception
	 *             if the operation fails.
	 */
	public int checkStartDate(Context context, String strMCOId, String strOldStartDate, String strMCOStartDate) throws Exception {
		DomainObject mcoObj = null;
		GregorianCalendar gcSysStartDate = null;
		GregorianCalendar gcStartDate = null;
		try {
			// Reset first, so a message from an earlier call is never read as this call's result.
			strCheckStartDateMsg = null;
			// A non-empty old start date skips all checks with 0. A missing MCO id throws, which
			// the FrameworkException handler turns into 1. An object of any other type passes with
			// 0.
			if (strOldStartDate != null && !strOldStartDate.equals("")) {
				return 0;
			}
			if (strMCOId == null || strMCOId.length() == 0) {
				throw new FrameworkException("MCO Object Id is null");
			} else {
				mcoObj = DomainObject.newInstance(context, strMCOId);
				String strObjType = mcoObj.getInfo(context, DomainConstants.SELECT_TYPE);
				if (!strObjType.equals(MBOMConstants.TYPE_MCO)) {
					return 0;
				}
			}
			String language = context.getSession().getLanguage();
			// The cut-off is now plus the offset hours. Both sides of the comparison are built by
			// getDateCalander, so they are constructed the same way.
			gcSysStartDate = getDateCalander(new Date());
			String strStartDateOffset = getStartDateOffset(context);
			int iStartDateOffset = Integer.parseInt(strStartDateOffset);
			// add the offset hours to the current date
			gcSysStartDate.add(GregorianCalendar.HOUR, iStartDateOffset);
			try {
				// An unparseable start date leaves gcStartDate null. The comparison that follows
				// then fails, and the general handler returns 1 with no message set.
				gcStartDate = getDateCalander(new Date(strMCOStartDate));
			} catch (Exception e) {
				System.out.println(" checkStartDate " + e);
				e.printStackTrace();
			}
			// Only a date strictly after the cut-off goes on to the part checks, which return 1 on
			// any conflict. Otherwise the CannotModifyTodayPlusOffset text plus "+<offset> Hrs" is
			// stored and 1 returned. Example: with offset 24, a start date 12 hours ahead is
			// refused.
			if (gcStartDate.after(gcSysStartDate) && !gcStartDate.equals(gcSysStartDate)) {
				int isMCOValid = checkStartDateInPartRevs(context, mcoObj, strMCOStartDate, language);
				if (isMCOValid == 1) {
					return 1;
				} else {
					return 0;
				}
			} else {
				strCheckStartDateMsg = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
						context.getLocale(), "emxMBOM.triggerCheckModifyStartDate.CannotModifyTodayPlusOffset");
				strCheckStartDateMsg = strCheckStartDateMsg + "+" + strStartDateOffset + " Hrs";
				return 1;
			}
		} catch (FrameworkException e) {
			System.out.println("Exception in CheckStartDate()=" + e);
			e.printStackTrace();
			return 1;
		} catch (Exception e) {
			System.out.println("Exception in CheckStartDate()=" + e);
			e.printStackTrace();
			return 1;
		}

	}

	/**
	 * To check if the start data is correct for the particular MCO and Part.
	 * @param context
	 *            ENOVIA Context
	 * @param strMCOId
	 *            MCO Id
	 * @param strOldStartDate
	 *            : Original MCO Start Date
	 * @param strMCOStartDate
	 *            : MCO Start Date
	 * @param partID
	 *            : Part Id
	 * @return int Check
	 * @throws Exception
	 *             if the operation fails.
	 */
	public int checkStartDate(Context context, String strMCOId, String strOldStartDate, String strMCOStartDate, String partID)
			throws Exception {
		DomainObject mcoObj = null;
		GregorianCalendar gcSysStartDate = null;
		GregorianCalendar gcStartDate = null;
		try {
			strCheckStartDateMsg = null;
			if (strOldStartDate != null && !strOldStartDate.equals("")) {
				return 0;
			}
			if (strMCOId == null || strMCOId.length() == 0) {
				throw new FrameworkException("MCO Object Id is null");
			} else {
				// Differs from the four-argument form in three ways: it strips a trailing AM/PM
				// through getJavaDate before parsing, it validates only the given part, and it
				// stores the refusal message without the offset suffix.
				mcoObj = DomainObject.newInstance(context);
				mcoObj.setId(strMCOId);
				String strObjType = mcoObj.getInfo(context, DomainConstants.SELECT_TYPE);
				if (!strObjType.equals(MBOMConstants.TYPE_MCO)) {
					return 0;
				}
			}
			String language = context.getSession().getLanguage();
			gcSysStartDate = getDateCalander(new Date());
			String strStartDateOffset = getStartDateOffset(context);
			int iStartDateOffset = Integer.parseInt(strStartDateOffset);
			// add the offset hours to the current date
			gcSysStartDate.add(GregorianCalendar.HOUR, iStartDateOffset);
			strMCOStartDate = getJavaDate(strMCOStartDate);
			try {
				gcStartDate = getDateCalander(new Date(strMCOStartDate));
			} catch (Exception e) {
				System.out.println(" checkStartDate " + e);
				e.printStackTrace();
			}
			if (gcStartDate.after(gcSysStartDate)) {
				int isMCOValid = checkStartDateInPartRevs(context, mcoObj, strMCOStartDate, language, partID);
				if (isMCOValid == 1) {
					return 1;
				} else {
					return 0;
				}
			} else {
				strCheckStartDateMsg = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
						context.getLocale(), "emxMBOM.triggerCheckModifyStartDate.CannotModifyTodayPlusOffset");
				return 1;
			}
		} catch (FrameworkException e) {
			System.out.println("Exception in CheckStartDate()=" + e);
			e.printStackTrace();
			return 1;
		} catch (Exception e) {
			System.out.println("Exception in CheckStartDate()=" + e);
			e.printStackTrace();
			return 1;
		}
	}

	public String getJavaDate(String sDate) {
		String strJavaDate = null;
		// A value ending in AM or PM, all upper or all lower case only, loses its last three
		// characters, that is the space and the marker. Example: "... 10:15:00 PM" becomes "...
		// 10:15:00". A null input throws NullPointerException.
		if (sDate.endsWith("PM") || sDate.endsWith("pm") || sDate.endsWith("AM") || sDate.endsWith("am")) {
			strJavaDate = sDate.substring(0, (sDate.length() - 3));
		} else {
			strJavaDate = sDate;
		}
		return strJavaDate;
	}

	public GregorianCalendar getDateCalander(Date sDate) {
		// Copies the Date's fields, read with the deprecated getters, into a calendar in the JVM
		// default zone. checkStartDate builds both the cut-off and the requested date here before
		// comparing them.
		return new GregorianCalendar((sDate.getYear()), sDate.getMonth(), sDate.getDate(), sDate.getHours(), sDate.getMinutes(),
				sDate.getSeconds());

	}

	public String getFormatedDate(String sDate) {
		String strDate = null;
		GregorianCalendar gc = null;
		try {
			gc = new GregorianCalendar();
			// Returns M/D/YYYY without zero padding from a Date(String) parse. On a parse failure
			// the input comes back unchanged, so text comparisons against it just do not match.
			gc.setTime(new Date(sDate));
			strDate = (gc.get(GregorianCalendar.MONTH) + 1) + "/" + gc.get(GregorianCalendar.DATE) + "/"
					+ gc.get(GregorianCalendar.YEAR);
		} catch (Exception e) {
			System.out.println("Error in getFormatedDate=" + e);
			e.printStackTrace();
			strDate = sDate;
		}
		return strDate;
	}

	public String getFormatedDateWithLocale(String sDate, Locale loc) throws Exception {
		String strDate = "";
		GregorianCalendar gc = null;
		try {
			gc = new GregorianCalendar();
			// Parses with the locale's MEDIUM date style. An unparseable string gives null to
			// setTime, which throws; the exception is printed and rethrown.
			gc.setTime(DateFormat.getDateInstance(DateFormat.MEDIUM, loc).parse(sDate, new ParsePosition(0)));
			strDate = (gc.get(GregorianCalendar.MONTH) + 1) + "/" + gc.get(GregorianCalendar.DATE) + "/"
					+ gc.get(GregorianCalendar.YEAR);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return strDate;
	}

	/**
	 * Checks whether the start date is valid for the Part Masters connected
	 * to the MCO.
	 * @param context
	 *            Context : User's Context.
	 * @param mcoObj
	 *            DomainObject : the MCO
	 * @param strMCOInput
	 *            String : Start date
	 * @param language
	 *            String : Language
	 * @return 1 if the start date is not valid, otherwise 0
	 */
	private int checkStartDateInPartRevs(Context context, DomainObject mcoObj, String strMCOInput, String language) {
		int iValidMCO = 0;
		StringBuffer whereClause = new StringBuffer();
		DomainObject partObject = null;
		String relationship = null;
		try {
			// For each part master connected to the MCO, the Part Revision check runs first, then
			// the MBOM check. The first result of 1 ends the loop. Any exception also returns 1,
			// so an error counts as an invalid date.
			MapList objectAndRelData = getMCOConnectedPartMasters(context, mcoObj);
			int iNumofConnectedParts = objectAndRelData != null ? objectAndRelData.size() : 0;

			partObject = DomainObject.newInstance(context);
			String strMCOName = mcoObj.getInfo(context, DomainConstants.SELECT_NAME);
			String strMCOPlantId = mcoObj.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
			// Plant filter for the Part Revision check, of the form ( <plant id select> == 'P' )
			// for plant P.
			whereClause.append("(" + MBOMConstants.SELECT_PLANT_ID + " == '" + strMCOPlantId + "' )");
			String sExcludeSeqValidation = "";
			String selMcoId = mcoObj.getInfo(context, DomainObject.SELECT_ID);
			for (int i = 0; i < iNumofConnectedParts; i++) {
				Map mObjectRelation = (Map) objectAndRelData.get(i);
				String objectId = (String) mObjectRelation.get(DomainObject.SELECT_ID);
				partObject.setId(objectId);
				relationship = MBOMConstants.RELATIONSHIP_PART_REVISION;
				iValidMCO = validatePartSeqMCODate(context, partObject, relationship, whereClause.toString(), selMcoId,
						strMCOName, strMCOInput, language);
				if (iValidMCO == 1) {
					return iValidMCO;
				}
				relationship = MBOMConstants.RELATIONSHIP_MBOM;
				// The empty sExcludeSeqValidation fills the where-clause slot of
				// validateMBOMWithMCODate, so the MBOM check runs without an extra filter. The
				// plant id travels as a separate argument.
				iValidMCO = validateMBOMWithMCODate(context, partObject, strMCOPlantId, relationship, sExcludeSeqValidation,
						strMCOName, strMCOInput, language);

				if (iValidMCO == 1) {
					return iValidMCO;
				}

			}
		} catch (FrameworkException e) {
			System.out.println("Exception in CheckStartDate()=" + e);
			e.printStackTrace();
			return 1;
		} catch (Exception e) {
			System.out.println("Exception in CheckStartDate()=" + e);
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	/**
	 * Checks whether the start date is valid for the given Part.
	 * @param context
	 *            Context : User's Context.
	 * @param mcoObj
	 *            DomainObject : the MCO
	 * @param strMCOInput
	 *            String : Start date
	 * @param language
	 *            String : Language
	 * @param partID
	 *            String : Part Id
	 * @return 1 if the start date is not valid, otherwise 0
	 */
	private int checkStartDateInPartRevs(Context context, DomainObject mcoObj, String strMCOInput, String language, String partID) {
		int iValidMCO = 0;
		StringBuffer whereClause = new StringBuffer();
		DomainObject partObject = null;
		String relationship = null;
		try {
			partObject = DomainObject.newInstance(context);
			String strMCOName = mcoObj.getInfo(context, DomainConstants.SELECT_NAME);
			String strMCOPlantId = mcoObj.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
			whereClause.append("(" + MBOMConstants.SELECT_PLANT_ID + " == '" + strMCOPlantId + "' )");
			String sExcludeSeqValidation = "";
			String selMcoId = mcoObj.getInfo(context, DomainObject.SELECT_ID);
			// Same two checks as the four-argument form, but for this one part id instead of every
			// part master connected to the MCO.
			partObject.setId(partID);
			relationship = MBOMConstants.RELATIONSHIP_PART_REVISION;
			iValidMCO = validatePartSeqMCODate(context, partObject, relationship, whereClause.toString(), selMcoId,
					strMCOName, strMCOInput, language);
			if (iValidMCO == 1) {
				return iValidMCO;
			}
			relationship = MBOMConstants.RELATIONSHIP_MBOM;
			iValidMCO = validateMBOMWithMCODate(context, partObject, strMCOPlantId, relationship, sExcludeSeqValidation,
					strMCOName, strMCOInput, language);

			if (iValidMCO == 1) {
				return iValidMCO;
			}
		} catch (FrameworkException e) {
			System.out.println("Exception in CheckStartDate()=" + e);
			e.printStackTrace();
			return 1;
		} catch (Exception e) {
			System.out.println("Exception in CheckStartDate()=" + e);
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	private int validatePartSeqMCODate(Context context, DomainObject partObject, String relationship, String whereClauseString,
			String selectedMCOId, String sCurrentMCOName, String strMCOInput, String strLanguage) throws Exception {
		// Delegated to the emxMCO program's method of the same name. Only the exact return "ERROR"
		// maps to 1; any other string maps to 0. A null return throws at equals.
		String sReturn = (String) JPO.invoke(context, "emxMCO", MBOMConstants.EMPTY_STRING_ARRAY,
				"validatePartSeqMCODate",
				new String[] { partObject.getObjectId(context), relationship, whereClauseString, selectedMCOId, sCurrentMCOName,
						strMCOInput, strLanguage }, String.class);
		int iValidDate = 0;
		if (sReturn.equals("ERROR"))
			iValidDate = 1;
		return iValidDate;
	}

	private int checkOtherRevDate(Context context, Map partObj, String strMCOInput, String operation, String errorString,
			String language) throws Exception {
		StringBuffer report = new StringBuffer();
		String impactOnReleasedMCO = "";
		try {
			impactOnReleasedMCO = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
					"emxMBOM.triggerCheckModifyStartDate.ImpactMsg");
			PartMaster oPartMaster = new PartMaster();
			String otherMCOStartDate = (String) partObj.get(MBOMConstants.SELECT_START_DATE);
			// The report starts with errorString for either "GE" or "LE". compareDates decides; a
			// passing comparison returns 0 and leaves strCheckStartDateMsg untouched. On failure,
			// the other revision's name in < > and the impact text are appended, stored in
			// strCheckStartDateMsg, and 1 is returned.
			if (operation.equalsIgnoreCase("GE")) {
				report.append(errorString);
			} else if (operation.equalsIgnoreCase("LE")) {
				report.append(errorString);
			}
			boolean isDateOK = oPartMaster.compareDates(strMCOInput, otherMCOStartDate, operation);
			if (isDateOK)
				return 0;
			report.append(" < " + partObj.get("name") + ">");
			report.append(" " + impactOnReleasedMCO);
			strCheckStartDateMsg = report.toString();
		} catch (FrameworkException fe) {
			System.out.println("Exception in checkOtherRevDate()=" + fe);
			fe.printStackTrace();
			throw fe;
		} catch (Exception e) {
			System.out.println("Exception in checkOtherRevDate()=" + e);
			e.printStackTrace();
			throw e;
		}
		return 1;
	}

	private int validateMBOMWithMCODate(Context context, DomainObject partObject, String strMCOPlantId, String relationship,
			String whereClauseString, String sCurrentMCOName, String strMCOInput, String strLanguage) throws Exception {
		// The argument array sent to emxMCO puts the where clause before the plant id, the reverse
		// of this method's parameter order. As with the Part Revision check, only "ERROR" maps to
		// 1.
		String sReturn = (String) JPO.invoke(context, "emxMCO", MBOMConstants.EMPTY_STRING_ARRAY,
				"validateMBOMWithMCODate",
				new String[] { partObject.getObjectId(context), relationship, whereClauseString, strMCOPlantId, sCurrentMCOName,
						strMCOInput, strLanguage }, String.class);
		int iValidDate = 0;
		if (sReturn.equals("ERROR"))
			iValidDate = 1;
		return iValidDate;
	}

	private int compareMBOMMapsForSeq(Context context, Map onObjectMap, Map withObjectMap, boolean excludeSeqValidation,
			String objectIds[], String givenDate, String language) {
		Map onObjMapTemp = null;
		onObjMapTemp = onObjectMap;
		Map withObjMapTemp = null;
		withObjMapTemp = withObjectMap;
		int seqGT = 0;
		int seqLT = 0;
		boolean found = true;
		String dateOperand = "";
		int iOtherRev = 0;
		try {
			StringBuffer firstSequence = new StringBuffer();
			// Only adjacent sequences are compared. If on equals with plus 1 and
			// excludeSeqValidation is false, the next-sequence text and GE apply. If on equals
			// with minus 1 and the flag is true, the previous-sequence text and LE apply. Example:
			// 3 against 2 with false gives GE; 2 against 3 with true gives LE; 3 against 1 returns
			// 0.
			seqGT = Integer.parseInt((String) onObjMapTemp.get(MBOMConstants.SELECT_SEQUENCE));
			seqLT = Integer.parseInt((String) withObjMapTemp.get(MBOMConstants.SELECT_SEQUENCE));
			if (seqGT - 1 == seqLT && !excludeSeqValidation) {
				firstSequence.append(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
						"emxMBOM.triggerCheckModifyStartDate.CannotModifyNextSequence.MBOM"));
				dateOperand = "GE";
			} else if (seqGT + 1 == seqLT && excludeSeqValidation) {
				firstSequence.append(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
						"emxMBOM.triggerCheckModifyStartDate.CannotModifyPreviousSequence.MBOM"));
				dateOperand = "LE";
			} else {
				return 0;
			}
			// Every key listed in objectIds must hold equal values, ignoring case, in both maps;
			// otherwise the pair is unrelated and 0 is returned. A key missing from onObjectMap
			// throws and is caught as 1.
			for (int ii = 0; ii < objectIds.length; ii++) {

				String objectID = objectIds[ii];
				if (!((String) onObjMapTemp.get(objectID)).equalsIgnoreCase((String) withObjMapTemp.get(objectID))) {
					found = false;
					break;
				}
			}

			if (!found)
				return 0;
			// checkOtherRevDate's 0 or 1 is returned as is. Exceptions, including a non-numeric
			// Sequence, return 1.
			iOtherRev = checkOtherRevDate(context, withObjMapTemp, givenDate, dateOperand, firstSequence.toString(), language);

			if (iOtherRev == 1) {
				return iOtherRev;
			} else {
				return iOtherRev;
			}
		} catch (FrameworkException fe) {
			System.out.println("Exception in compareMBOMMapsForSeq()=" + fe);
			fe.printStackTrace();
			return 1;
		} catch (Exception e) {
			System.out.println("Exception in compareMBOMMapsForSeq()=" + e);
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * Creates a WIP MCO starting today
	 * @param context
	 *            ENOVIA Context
	 * @param strVault
	 *            Vault
	 * @param strPlantID
	 *            Plant Id
	 * @return Id of the new MCO
	 * @throws Exception
	 *             if the operation fails.
	 */
	public String createMCO(Context context, String strVault, String strPlantID) throws Exception {
		new MBOMUtil();
		// The new WIP MCO starts today, as a platform date string from MBOMUtil, with an empty
		// description. The parameters are packed and the emxMCO program's createWIPMCO creates it;
		// its string result is returned.
		String strTodayDate = MBOMUtil.getTodayJavaDateToEmatrixDate(context);
		HashMap mMCOParams = new HashMap();
		mMCOParams.put("Description", "");
		mMCOParams.put("StartDate", strTodayDate);
		mMCOParams.put("Vault", strVault);
		mMCOParams.put("PlantID", strPlantID);
		String[] args = JPO.packArgs(mMCOParams);
		return (String) JPO.invoke(context, "emxMCO", MBOMConstants.EMPTY_STRING_ARRAY, "createWIPMCO", args,
				String.class);
	}

	/**
	 * Disconnects the Part Master from the MCO unless the MCO is still used
	 * in its MBOM or Part Revision relationships
	 * @param context
	 *            ENOVIA Context
	 * @param strMCOId
	 *            MCO Id
	 * @param strPartMasterId
	 *            Part Master Id
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void disconnectMCOPM(Context context, String strMCOId, String strPartMasterId) throws Exception {
		// The connection id is null when no matching MBOM Change link exists, because
		// getMCOConnectedPartMaster then returns an empty map, and nothing happens. Otherwise the
		// link is removed only when isMCOUsedInMBOMPartRevRels reports the MCO no longer appears
		// in the part master's MBOM or Part Revision relationships.
		String strConnId = (String) getMCOConnectedPartMaster(context, strMCOId, strPartMasterId).get("id[connection]");
		if (strConnId != null && strMCOId != null && !isMCOUsedInMBOMPartRevRels(context, strMCOId, strPartMasterId)) {
			DomainRelationship.disconnect(context, strConnId);
		}
	}

	public boolean isMCOUsedInMBOMPartRevRels(Context context, String strMCOId, String strPartMasterId) throws Exception {
		// Delegated to emxMCO. The Boolean is unboxed on return, so a null result would throw
		// NullPointerException.
		return (Boolean) JPO.invoke(context, "emxMCO", MBOMConstants.EMPTY_STRING_ARRAY, "isMCOUsedInMBOMPartRevRels",
				new String[] { strMCOId, strPartMasterId }, Boolean.class);
	}

	/**
	 * Get the start date offset in hours; negative or missing values give "0"
	 * @param context
	 *            ENOVIA Context
	 * @return offset in hours
	 * @throws Exception
	 *             if the operation fails.
	 */
	public String getStartDateOffset(Context context) throws Exception {
		try {
			String strOffset = EnoviaResourceBundle.getProperty(context, "emxMBOM.Common.StartDateOffset");
			// A blank or missing property maps to "0", and so does any negative number. Example:
			// "-4" becomes "0" and "12" stays "12". A non-numeric value fails parseInt and
			// surfaces as FrameworkException. Callers parse the result again as a number of hours.
			if (strOffset == null || strOffset.length() <= 0) {
				strOffset = "0";
			}
			if (Integer.parseInt(strOffset) < 0) {
				strOffset = "0";
			}
			return strOffset;
		} catch (Exception e) {
			System.out.println(" exception in getStartDateOffset " + e);
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Get the Plant Ids of the Manufacturing Plants connected to the object
	 * @param context
	 *            ENOVIA Context
	 * @param sObjectId
	 *            Object Id
	 * @return list of distinct Plant Ids
	 * @throws Exception
	 *             if the operation fails.
	 */
	public StringList getConnectedManufacturingPlants(Context context, String sObjectId) throws Exception {
		// Collects distinct plant ids in first-seen order from the detailed list, which already
		// excludes the WIP plant.
		MapList mlPlants = getConnectedManufacturingPlantsDetails(context, sObjectId);
		int size = mlPlants.size();
		StringList slPlantIds = new StringList(size);
		for (int i = 0; i < size; i++) {
			String sPlantID = (String) ((Map) mlPlants.get(i)).get(MBOMConstants.SELECT_PLANT_ID);
			if (!slPlantIds.contains(sPlantID)) {
				slPlantIds.add(sPlantID);
			}
		}
		return slPlantIds;
	}

	public HashMap getConnectedManufacturingPlants(Context context, String sMCOId, String sWherestmt) {
		StringBuffer sbWhere = new StringBuffer();
		// Wraps the text for the StringBuffer overload. A null string becomes the literal "null"
		// through append.
		sbWhere.append(sWherestmt);
		return getConnectedManufacturingPlants(context, sMCOId, sbWhere);
	}

	public MapList getConnectedManufacturingPlantsDetails(Context context, String sObjectId) throws Exception {
		return getConnectedManufacturingPlantsDetails(context, sObjectId, "", "");
	}

	/**
	 * Get the Manufacturing Plants connected to the object, excluding the WIP
	 * plant
	 * @param context
	 *            ENOVIA Context
	 * @param sObjectId
	 *            Object Id
	 * @param sObjWhere
	 *            additional object where clause
	 * @param sRelWhere
	 *            relationship where clause
	 * @return list of connected plants
	 * @throws Exception
	 *             if the operation fails.
	 */
	public MapList getConnectedManufacturingPlantsDetails(Context context, String sObjectId, String sObjWhere, String sRelWhere)
			throws Exception {
		MapList mlPlants = new MapList();
		PartMaster oPartMaster = new PartMaster();
		try {
			StringList objectSelects = new StringList();
			StringList relSelectable = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);
			objectSelects.add(DomainConstants.SELECT_NAME);
			objectSelects.add(MBOMConstants.SELECT_PLANT_ID);
			objectSelects.add("revision");
			relSelectable.add("id[connection]");
			// Ids that are null, empty or the text "null" give an empty list.
			if (null != sObjectId && !"null".equals(sObjectId) && !"".equals(sObjectId)) {
				DomainObject obj = DomainObject.newInstance(context, sObjectId);
				String strWIPPlantId = oPartMaster.getWIPPlantId();
				String strObjWhere;
				// A caller clause longer than one character is joined to the WIP exclusion with
				// &&; otherwise only the exclusion is used. Example: "" gives <plant id
				// select>!='<WIP plant id>', so the WIP plant never appears in the result.
				if (sObjWhere.length() > 1) {
					strObjWhere = sObjWhere + " && " + MBOMConstants.SELECT_PLANT_ID + "!='" + strWIPPlantId + "'";
				} else {
					strObjWhere = MBOMConstants.SELECT_PLANT_ID + "!='" + strWIPPlantId + "'";
				}
				mlPlants = obj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
						MBOMConstants.TYPE_PLANT, objectSelects, relSelectable, true, false, (short) 1, strObjWhere, sRelWhere, 0);
			}
			return mlPlants;
		} catch (Exception e) {
			System.out.println("error in getConnectedManufacturingPlantsDetails" + e.toString());
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Get the Connected MFG Plants for MCO Id
	 * @param context
	 *            ENOVIA Context
	 * @param sMCOId
	 *            MCO Id
	 * @param sWherestmt
	 *            Where Condition
	 * @return map of plant id to plant name
	 */
	@Override
	public HashMap getConnectedManufacturingPlants(Context context, String sMCOId, StringBuffer sWherestmt) {
		MapList relatedObjectList = null;
		Map relatedObjectListMap = null;
		String sPlantID = null;
		HashMap hm = new HashMap();
		DomainObject obj = null;
		try {
			StringList objectSelects = new StringList();
			StringList relSelectable = new StringList();
			objectSelects.add(DomainObject.SELECT_ID);
			objectSelects.add(DomainObject.SELECT_NAME);
			objectSelects.add(MBOMConstants.SELECT_PLANT_ID);
			relSelectable.add("id[connection]");
			if (null != sMCOId && !"null".equals(sMCOId) && !"".equals(sMCOId)) {
				obj = DomainObject.newInstance(context, sMCOId);
				// Keyed by plant id; for duplicates the first name seen wins. Any error is printed
				// and the map built so far is returned, possibly empty.
				relatedObjectList = obj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
						MBOMConstants.TYPE_PLANT, objectSelects, relSelectable, true, false, (short) 1,
						sWherestmt.toString(), null, 0);
				int i = relatedObjectList.size();
				for (int j = 0; j < i; j++) {
					relatedObjectListMap = (Map) relatedObjectList.get(j);
					sPlantID = (String) relatedObjectListMap.get(MBOMConstants.SELECT_PLANT_ID);
					String sPlantName = (String) relatedObjectListMap.get(DomainObject.SELECT_NAME);
					if (!hm.containsKey(sPlantID)) {
						hm.put(sPlantID, sPlantName);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("error in getConnectedManufacturingPlants" + e.toString());
		}
		return hm;
	}

	public String getType(Context context, String sObjectId) throws Exception {
		return new DomainObject(sObjectId).getInfo(context, DomainConstants.SELECT_TYPE);
	}

	public String getHighestSequencePartRevisionRelationship(Context context, String strPartMasterId, String strPlantId)
			throws Exception {
		// Delegated to the emxPartMaster program with the part master id and plant id; its string
		// result is returned.
		return (String) JPO.invoke(context, "emxPartMaster", MBOMConstants.EMPTY_STRING_ARRAY,
				"getHighestSequencePartRevisionRelationship", new String[] { strPartMasterId, strPlantId }, String.class);
	}

	/**
	 * Creates an MCO and connects it to the plant, distribution list and
	 * approval list
	 * @param context
	 *            ENOVIA Context
	 * @param mMCOParams
	 *            MCO details
	 * @param strPolicy
	 *            Policy
	 * @param strPlantID
	 *            Plant Id
	 * @param strDistributionListID
	 *            Distribution List Id
	 * @param strApprovalListID
	 *            Approval List Id
	 * @return Id of the new MCO
	 * @throws Exception
	 *             if the operation fails.
	 */
	public String createAndconnectMCO(Context context, HashMap mMCOParams, String strPolicy, String strPlantID,
			String strDistributionListID, String strApprovalListID) throws Exception {
		try {
			// Without the ENO_MFG_TP license reservation the call stops before anything is
			// created, and the failure is wrapped in a FrameworkException.
			ComponentsUtil.checkLicenseReserved(context, "ENO_MFG_TP");
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		String[] initArgs = new String[0];
		// The four values are added to the caller's map under s-prefixed keys, so mMCOParams is
		// changed by this call. The whole map is then packed for emxMCOBase's createAndconnectMCO,
		// whose string result is returned.
		mMCOParams.put("sPolicy", strPolicy);
		mMCOParams.put("sPlantID", strPlantID);
		mMCOParams.put("sDistributionListID", strDistributionListID);
		mMCOParams.put("sApprovalListID", strApprovalListID);
		return (String) JPO.invoke(context, "emxMCOBase", initArgs, "createAndconnectMCO", JPO.packArgs(mMCOParams),
				String.class);
	}

	/**
	 * Removes the MCO Out of the given Part in the MCO context
	 * @param context
	 *            ENOVIA Context
	 * @param strMCOId
	 *            MCO Id
	 * @param strPartId
	 *            Part Id
	 * @return message to show or blank
	 * @throws Exception
	 *             if the operation fails.
	 */
	public String removeMCOOutFromPart(Context context, String strMCOId, String strPartId) throws Exception {
		String sMessage = "";
		context.getSession().getLanguage();
		try {
			DomainObject mcoObj = new DomainObject(strMCOId);
			// Only an MCO in the Create state may lose parts. Otherwise the ChooseMCOinCreateState
			// message is thrown and then returned by the catch instead of propagating.
			if (!mcoObj.getInfo(context, "current").equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE)) {
				sMessage = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
						"emxMBOM.RemoveParts.ChooseMCOinCreateState");
				throw new FrameworkException(sMessage);
			}
			Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY);
			StringList objectSelects = new StringList();
			// Any ECO linked to the MCO by MCO Change Authority blocks the removal with the
			// CheckForConnectedECO message.
			MapList mlECO = mcoObj.getRelatedObjects(context, relPattern.getPattern(), DomainConstants.TYPE_ECO,
					objectSelects, null, true, false, (short) 1, "", "", 0);
			if (mlECO != null && mlECO.size() > 0) {
				sMessage = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
						"emxMBOM.RemoveParts.CheckForConnectedECO");
				throw new FrameworkException(sMessage);
			}
			// slAffectedIds holds the ids selected through the MCO's MBOM Change relationships.
			// slParentIds holds the from ends of the MBOM relationships into the part master.
			StringList slAffectedIds = mcoObj.getInfoList(context,
					"relationship[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].to.id");
			if (slAffectedIds != null) {
				String strPartMasterId = new PartMaster(strPartId).getPartMaster(context, strPartId);
				StringList slParentIds = new DomainObject(strPartMasterId).getInfoList(context,
						"relationship[" + MBOMConstants.RELATIONSHIP_MBOM + "].from.id");
				if (slParentIds != null) {
					int iParentCount = slParentIds.size();
					objectSelects.add(DomainConstants.SELECT_ID);
					Pattern mbomChangePattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
					int iAffectedCount = slAffectedIds.size();
					// A parent counts only when it is itself linked to this MCO by MBOM Change.
					// Only then are this MCO's links to the part master or to that parent undone.
					for (int i = 0; i < iParentCount; i++) {
						boolean isParentInMCO = false;
						String strParentId = (String) slParentIds.get(i);
						MapList mlParentMCOs = new DomainObject(strParentId).getRelatedObjects(context,
								mbomChangePattern.getPattern(), MBOMConstants.TYPE_MCO, objectSelects, null, true, false,
								(short) 0, "", "", 0);
						if (mlParentMCOs != null) {
							Iterator iterator = mlParentMCOs.iterator();
							while (iterator.hasNext()) {
								if (((String) ((Map) iterator.next()).get(DomainConstants.SELECT_ID)).equalsIgnoreCase(strMCOId)) {
									isParentInMCO = true;
									break;
								}
							}
						}
						if (isParentInMCO) {
							for (int j = 0; j < iAffectedCount; j++) {
								String strAffectedId = (String) slAffectedIds.get(j);
								if (strPartMasterId.equals(strAffectedId) || strParentId.equals(strAffectedId)) {
									StringBuffer sbChangeCmd = new StringBuffer(20);
									// The expand dumps fields separated by "|". The text after the
									// last "|" is taken as the relationship id, so with several
									// matching lines only the last line's id is used. Empty output
									// yields "" and nothing is disconnected.
									sbChangeCmd.append("expand bus $1 to relationship $2 select $3 $4 where $5 dump $6 ");
									String strChangeResult = MqlUtil.mqlCommand(context, sbChangeCmd.toString(),
											new String[] { strAffectedId, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, "rel", "id",
													"from.id==" + strMCOId, "|" });
									String strChangeRelId = strChangeResult.substring(strChangeResult.lastIndexOf("|") + 1,
											strChangeResult.length());
									if (strChangeRelId != null && !strChangeRelId.equals("")) {
										DomainRelationship.disconnect(context, strChangeRelId);
									}
									// The MBOM relationship from that parent to the part master
									// then has its MCO Out cleared.
									StringBuffer sbMBOMCmd = new StringBuffer(20);
									sbMBOMCmd.append("expand bus $1 to relationship $2 select $3 $4 where $5 dump $6 ");
									String strMBOMResult = MqlUtil.mqlCommand(context, sbMBOMCmd.toString(),
											new String[] { strPartMasterId, MBOMConstants.RELATIONSHIP_MBOM, "rel", "id",
													"from.id==" + strParentId, "|" });
									String strMBOMRelId = strMBOMResult.substring(strMBOMResult.lastIndexOf("|") + 1,
											strMBOMResult.length());
									if (strMBOMRelId != null && !strMBOMRelId.equals("")) {
										new DomainRelationship(strMBOMRelId).setAttributeValue(context,
												MBOMConstants.ATTRIBUTE_MCO_OUT, "");
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// No transaction is started in this method. On error the caller's transaction is
			// aborted, and a message set here is returned instead of thrown. On success the
			// caller's transaction is committed.
			System.out.println("Exception in removeMCOOutFromPart=" + e);
			ContextUtil.abortTransaction(context);
			if (UIUtil.isNullOrEmpty(sMessage)) {
				throw e;
			}
			return sMessage;
		}
		ContextUtil.commitTransaction(context);
		return sMessage;
	}

	/**
	 * Connects the Plant with the given Plant Id to the object if not yet
	 * connected
	 * @param context
	 *            ENOVIA Context
	 * @param strObjectId
	 *            Object Id
	 * @param strPlantID
	 *            Plant Id
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void connectLoctoPart(Context context, String strObjectId, String strPlantID) throws Exception {
		StringList objectSelects = new StringList();
		String strLocationId = null;
		try {
			DomainObject obj = new DomainObject(strObjectId);
			// Nothing happens if the object already has a Manufacturing Responsibility from a
			// plant with this plant id.
			String strPlantWhere = MBOMConstants.SELECT_PLANT_ID + "=='" + strPlantID + "'";
			MapList mlPlants = obj.getRelatedObjects(context,
					MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT, null, null, true,
					false, (short) 1, strPlantWhere, "", 0);
			if (mlPlants == null || mlPlants.size() == 0) {
				objectSelects.add(DomainConstants.SELECT_ID);
				// Otherwise the first Plant found with that plant id is connected. The link gets
				// Doc In from the SystemECOName property, status Current and ERP status Active.
				MapList mlFoundPlants = DomainObject.findObjects(context, MBOMConstants.TYPE_PLANT, "*", "*", "*", "*",
						strPlantWhere, false, objectSelects);
				if (mlFoundPlants != null && mlFoundPlants.size() > 0) {
					strLocationId = (String) ((Map) mlFoundPlants.get(0)).get(DomainConstants.SELECT_ID);
				}
				DomainObject locationObj = DomainObject.newInstance(context);
				locationObj.setId(strLocationId);
				String strSystemECOName = EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.SystemECOName");
				DomainRelationship domRel = DomainRelationship.connect(context, locationObj,
						MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, obj);
				domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, strSystemECOName);
				domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS, "Current");
				domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ERP_STATUS, "Active");
			}
		} catch (Exception e) {
			System.out.println("Exception in connectLoctoPM" + e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Connect Parts to MCO
	 * @param context
	 *            ENOVIA Context
	 * @param strCurrentMCOID
	 *            Current MCO ID
	 * @param strNewParts
	 *            list of Parts
	 * @param mPartParams
	 *            Manufacturing Responsibility details
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void connectPartsToMCO(Context context, String strCurrentMCOID, String[] strNewParts, HashMap mPartParams)
			throws Exception {
		try {
			ContextUtil.startTransaction(context, true);
			DomainObject mcoDom = new DomainObject(strCurrentMCOID);
			// getMCOPlantID returns the plant object's id. It serves both as the from side of each
			// new MR and as the location in getMRWithThisSeq.
			String strLocationId = getMCOPlantID(context, strCurrentMCOID);
			DomainObject partDomObj = new DomainObject(strLocationId);
			int length = strNewParts.length;
			for (int i = 0; i < length; i++) {
				DomainObject dPart = new DomainObject(strNewParts[i]);
				// Unlike connectManuPartsToMCO, no MCO In is registered on the new MR and no
				// associated-plant link is copied.
				connectMCOToPart(context, dPart, mcoDom);
				connectLocToPart(context, partDomObj, dPart, mPartParams);
				String strSequenceInputValInDialog = (String) mPartParams.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
				int iSeqInputValInDialog = UIUtil.isNotNullAndNotEmpty(strSequenceInputValInDialog)
						? Integer.parseInt(strSequenceInputValInDialog) : 1;
				// For a sequence n greater than 1, the MCO In of the sequence n-1 MR at the same
				// plant becomes a prerequisite of this MCO. Example: "2" looks up the sequence 1
				// MR.
				if (1 < iSeqInputValInDialog) {
					iSeqInputValInDialog--;
					addPrerequisite(context, strCurrentMCOID,
							getMCOInOfMR(context,
									getMRWithThisSeq(context, strNewParts[i], String.valueOf(iSeqInputValInDialog), strLocationId)));
				}
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}

	/**
	 * Connects the Plant to the Part with a new Manufacturing Responsibility
	 * @param context
	 *            ENOVIA Context
	 * @param partDomObj
	 *            Plant
	 * @param dPart
	 *            Part
	 * @param mPartParams
	 *            Manufacturing Responsibility details
	 * @return the new relationship
	 * @throws Exception
	 *             if the operation fails.
	 */
	public DomainRelationship connectLocToPart(Context context, DomainObject partDomObj, DomainObject dPart, HashMap mPartParams)
			throws Exception {
		try {
			// Runs under pushContext, which is popped in finally even when a step fails.
			ContextUtil.pushContext(context);
			// Every existing Current MR for that plant id is set to History before the new Current
			// one is added.
			setExistingCurrentMRToHistory(context, partDomObj, dPart);
			DomainRelationship domRel = DomainRelationship.connect(context, partDomObj,
					DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, dPart);
			// Defaults: ERP status becomes Active when empty or Unassigned, Sequence becomes "1"
			// when empty, and Doc In becomes "System" when empty. Make/Buy is written as given,
			// and Status is always Current. The new relationship is returned so callers can
			// register it as MCO In.
			String strERPStatus = (String) mPartParams.get(MBOMConstants.ATTRIBUTE_ERP_STATUS);
			if (UIUtil.isNullOrEmpty(strERPStatus) || "Unassigned".equalsIgnoreCase(strERPStatus)) {
				strERPStatus = "Active";
			}
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ERP_STATUS, strERPStatus);
			String strMake_Buy = (String) mPartParams.get(MBOMConstants.ATTRIBUTE_MAKE_BUY);
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MAKE_BUY, strMake_Buy);
			String strSequencecMR = (String) mPartParams.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
			if (UIUtil.isNotNullAndNotEmpty(strSequencecMR)) {
				domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, strSequencecMR);
			} else {
				domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, "1");
			}
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS, "Current");
			String strDocumentIn = (String) mPartParams.get(MBOMConstants.ATTRIBUTE_DOC_IN);
			if (!UIUtil.isNullOrEmpty(strDocumentIn)) {
				domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, strDocumentIn);
			} else {
				domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, "System");
			}
			return domRel;
		} catch (FrameworkException fe) {
			throw new FrameworkException(fe.getMessage());
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * This method would ensure that if a MR is in Current state will be made in
	 * History state as a new MR will be connected to the part
	 * @param _context
	 * @param dMCO
	 * @param dPart
	 * @throws FrameworkException
	 */
	public void setExistingCurrentMRToHistory(Context _context, DomainObject dMCO, DomainObject dPart) throws FrameworkException {
		MapList mlExistingCurrentMR = null;
		Map mExistingMR = null;
		String strConnID = "";
		StringList slObjSel = new StringList();
		StringList slRelSel = new StringList();
		slRelSel.add("id[connection]");
		slRelSel.add(MBOMConstants.SELECT_SEQUENCE);
		// The relationship filter keeps MRs whose status is the constant Current. The object
		// filter keeps plants whose plant id equals the attribute read from dMCO; in
		// connectLocToPart that argument is the plant object itself.
		String strMRStatusTypeCurrent = MBOMConstants.SELECT_STATUS + " == " + "const Current";
		String strPlant = dMCO.getAttributeValue(_context, MBOMConstants.ATTRIBUTE_PLANT_ID);
		String oPartMRWhereClause = MBOMConstants.SELECT_PLANT_ID + " == '" + strPlant + "'";
		mlExistingCurrentMR = dPart.getRelatedObjects(_context, // context
				MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relationship
				MBOMConstants.TYPE_PLANT, // object pattern
				slObjSel, // object selects
				slRelSel, // relationship selects
				true, // to direction
				false, // from direction
				(short) 1, // limit
				oPartMRWhereClause, // object where clause
				strMRStatusTypeCurrent); // relationship where clause

		// Each match has Status set to History. No match means no change.
		for (int jIndex = 0; jIndex < mlExistingCurrentMR.size(); jIndex++) {
			mExistingMR = (Map) mlExistingCurrentMR.get(jIndex);
			strConnID = (String) mExistingMR.get("id[connection]");

			DomainRelationship dMRMod = new DomainRelationship(strConnID);
			dMRMod.setAttributeValue(_context, MBOMConstants.ATTRIBUTE_STATUS, "History");
		}
	}

	public void connectMCOToPart(Context context, DomainObject part, DomainObject mco) throws Exception {
		try {
			// The MBOM Change link runs from the MCO to the part. Its MBOMCHANGE_ADD attribute
			// records, upper-cased, whether the part has an incoming EBOM connection.
			// getMBOMChangeRel later filters on "TRUE".
			DomainRelationship rel = DomainRelationship.connect(context, mco, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, part);
			if (MBOMUtil.isNotEmptyString(rel.toString())) {
				String ebom = part.getInfo(context, "to[" + MBOMConstants.RELATIONSHIP_EBOM + "]");
				rel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, ebom.toUpperCase());
			}
		} catch (FrameworkException fe) {
			throw new FrameworkException(fe.getMessage());
		}
	}

	public String getMCOPlantID(Context _context, String id) throws Exception {
		// Returns the plant object's id, not the plant id attribute. getMCOPlantIDAttr returns the
		// attribute itself.
		DomainObject domMCO = new DomainObject(id);
		String strPlantID = domMCO.getInfo(_context, MBOMConstants.SELECT_PLANT_ID);
		return getLocationID(_context, strPlantID);
	}

	public String getMCOPlantIDAttr(Context _context, String id) throws Exception {
		DomainObject domMCO = new DomainObject(id);
		return domMCO.getInfo(_context, MBOMConstants.SELECT_PLANT_ID);
	}

	public String getLocationID(Context _context, String strPlantID) throws Exception {
		String strLocationID = null;
		// Searches all Plants whose plant id equals the value and takes the first id. Returns null
		// when none is found.
		MapList mlPlantMR = DomainObject.findObjects(_context,
				MBOMConstants.TYPE_PLANT,
				"*",
				"*",
				"*",
				"*",
				MBOMConstants.SELECT_PLANT_ID + " == '" + strPlantID + "'",
				false,
				new StringList("id")); // Manufacturing Plants with this Plant ID

		if (mlPlantMR != null && mlPlantMR.size() > 0) {
			Map mPlantMR = (Map) mlPlantMR.get(0);
			strLocationID = (String) mPlantMR.get("id");
		}
		return strLocationID;
	}

	public DomainRelationship addPrerequisite(Context context, String fromObjectId, String toObjectId) throws Exception {
		DomainObject fromObj = null;
		DomainObject toObj = null;
		DomainRelationship domRelPre = null;
		String strPrereqObject = null;
		try {
			fromObj = DomainObject.newInstance(context, fromObjectId);
			toObj = DomainObject.newInstance(context, toObjectId);
			ContextUtil.pushContext(context);
			// The select on from[Prerequisite] reports whether the from object already has any
			// Prerequisite connection. If it does, nothing is connected and null is returned. So
			// an MCO receives at most one prerequisite through this method, whatever the target.
			strPrereqObject = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { fromObjectId,
					"from[" + MBOMConstants.RELATIONSHIP_PREREQUISITE + "]" });

			if (!"TRUE".equalsIgnoreCase(strPrereqObject)) {
				domRelPre = DomainRelationship.connect(context, fromObj, MBOMConstants.RELATIONSHIP_PREREQUISITE, toObj);
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		} finally {
			ContextUtil.popContext(context);
		}
		return domRelPre;
	}

	public String connectMRwithMP(Context context, String strMRId, String strMPId) throws Exception {
		RelToRelUtil relUtil;
		try {
			relUtil = new RelToRelUtil();
			ContextUtil.pushContext(context);
			// Connects the Associated Plants relationship between the object strMPId and the
			// relationship strMRId and returns the new connection id. It runs under pushContext,
			// popped in finally.
			String strRelId = relUtil.connect(context, MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS, strMPId, strMRId, true, false);
			return strRelId;
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		} finally {
			ContextUtil.popContext(context);
		}
	}

	public String getMPInMRContext(Context _context, String strConnectionId) throws Exception {
		String strReturnID = "";
		try {
			// Reads, from the given connection, the from-object id of the Associated Plants link
			// that points at it. The result is empty when there is none.
			strReturnID = MqlUtil.mqlCommand(_context, "print connection $1 select $2 dump", true, new String[] { strConnectionId,
					"tomid[" + MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS + "].from.id" });
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strReturnID;
	}

	/**
	 * This method will remove the MCO instance from the selected part/(s)
	 * @param context
	 *            The ENOVIA <code>Context</code> object.
	 * @param strMCOId
	 *            MCO ID
	 * @param strPartsIdsList
	 *            List of all Part Ids
	 * @param sCheckLatestRel
	 *            "false" to keep the Manufacturing Responsibilities of the
	 *            MCO context
	 * @return Its message or Blank
	 * @throws FrameworkException
	 */
	public String removeMCOFromParts(Context context, String strMCOId, String[] strPartsIdsList, String sCheckLatestRel)
			throws Exception {
		String strPartObjId = "";
		DomainObject dPart = null;
		MCO mco = new MCO();
		new StringList();
		try {
			Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM);
			relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
			relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
			boolean bCheckLatestRel = true;
			// Only the exact text "false" turns off removal of the MCO-context MRs. Null, "null"
			// or any other value keeps it on.
			if (null != sCheckLatestRel && !"null".equals(sCheckLatestRel) && "false".equals(sCheckLatestRel)) {
				bCheckLatestRel = false;
			}

			for (int iPartCount = 0; iPartCount < strPartsIdsList.length; iPartCount++) {

				StringList slSelectedPart = FrameworkUtil.split(strPartsIdsList[iPartCount], "|");

				// Entries may be "relationshipId|partId" or a bare part id. The part id is the
				// second token when there is one.
				if (slSelectedPart.size() > 1) {
					strPartObjId = (String) slSelectedPart.get(1);
				} else {
					strPartObjId = (String) slSelectedPart.get(0);
				}

				dPart = new DomainObject(strPartObjId);

				// An EC Part with any MBOM, MBOM Pending or MBOM History connection stops the
				// whole call with the Verifymessage4 text, unless moveReleasedENGParts is set; a
				// limit of one row is enough to detect it. Entries processed earlier are not
				// undone here, because this method manages no transaction.
				if (dPart.getInfo(context, DomainConstants.SELECT_POLICY).equals(DomainConstants.POLICY_EC_PART)
						&& !isMoveReleasedENGParts()) {

					MapList mlMBOMList = dPart.getRelatedObjects(context, relPattern.getPattern(), MBOMConstants.TYPE_PART,
							new StringList(DomainConstants.SELECT_ID), new StringList("id[connection]"), true, true, (short) 1,
							"", "", 1);

					if (null != mlMBOMList && mlMBOMList.size() > 0) {
						return EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),
								"emxMBOM.Removepart.Verifymessage4");
					}
				}

				// Remove MCO Out
				String connId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { strMCOId,
						"from[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "|torel.to.id==" + strPartObjId + "].id" });
				// That select matched an MBOM Change link whose target is a relationship ending at
				// the part. The next select matches a link ending at the part itself. An empty
				// result leaves nothing to disconnect.
				if (UIUtil.isNotNullAndNotEmpty(connId)) {
					DomainRelationship.disconnect(context, connId);
				}

				// Remove MCO In
				connId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { strMCOId,
						"from[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "|to.id==" + strPartObjId + "].id" });
				if (UIUtil.isNotNullAndNotEmpty(connId)) {
					DomainRelationship.disconnect(context, connId);
				}

				// Remove the Manufacturing Responsibilities of the MCO context
				String strMFGPlantId = mco.getMRInMCOContext(context, strMCOId, strPartObjId);

				// getMRInMCOContext can return several MR ids joined by commas. For each one, its
				// MCO In link is removed before the MR itself.
				if (UIUtil.isNotNullAndNotEmpty(strMFGPlantId) && bCheckLatestRel) {

					for (Iterator iterator = FrameworkUtil.split(strMFGPlantId, ",").iterator(); iterator.hasNext();) {
						String strMFGId = (String) iterator.next();

						// remove the MCO In of MR
						String strMFGtomid = getMCOInRel(context, strMFGId, strMCOId);
						if (UIUtil.isNotNullAndNotEmpty(strMFGtomid))
							DomainRelationship.disconnect(context, strMFGtomid);

						DomainRelationship.disconnect(context, strMFGId);

					}
				}
			}
		} catch (Exception e) {
			// Every failure is rethrown as a FrameworkException with the message only. A return of
			// "" means all entries were processed.
			throw new FrameworkException(e.getMessage());
		}
		return "";
	}

	/**
	 * Get Part from the Plant
	 * @param context
	 *            ENOVIA Context
	 * @param sConnectedPlantId
	 *            Connected Plant Id
	 * @param sPartId
	 *            Part Id
	 * @return Map of Plant
	 */
	private Map getPartConnectedPlant(Context context, String sConnectedPlantId, String sPartId) throws Exception {
		MapList connectedPartList = null;
		Map partMap = null;
		int listcount = 0;
		DomainObject oPartObj = null;
		StringList objectSelects = null;
		StringList relSelectable = null;
		objectSelects = new StringList();
		objectSelects.add(DomainConstants.SELECT_ID);
		relSelectable = new StringList();
		relSelectable.add("id[connection]");
		try {
			oPartObj = new DomainObject(sPartId);
			// Returns the MR row of the plant whose id equals sConnectedPlantId. On a miss it
			// returns the last row examined, or null when there are no rows, so callers must check
			// the id.
			connectedPartList = oPartObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
					MBOMConstants.TYPE_PLANT, objectSelects, relSelectable, true, false, (short) 1, "", "", 0);
			if (connectedPartList != null && connectedPartList.size() > 0) {
				listcount = connectedPartList.size();
			}
			for (int i = 0; i < listcount; i++) {
				partMap = (Map) connectedPartList.get(i);
				String strConPlantId = (String) partMap.get(DomainObject.SELECT_ID);
				if (strConPlantId != null && !strConPlantId.equals("")) {
					if (strConPlantId.equals(sConnectedPlantId)) {
						return partMap;
					}
				}
			}
		} catch (FrameworkException fe) {
			throw new FrameworkException(fe.getMessage());
		}
		return partMap;
	}

	/**
	 * Get the MBOM Change connection of the Part with the MCO
	 * @param context
	 *            ENOVIA Context
	 * @param sMCOId
	 *            MCO Id
	 * @param sPartId
	 *            Part ID
	 * @return details of the MCO connection
	 * @throws Exception
	 *             if the operation fails.
	 */
	public Map getMCOConnectedPart(Context context, String sMCOId, String sPartId) throws Exception {
		MapList connectedPartList = null;
		Map partMap = new HashMap();
		int listcount = 0;
		try {
			DomainObject partObj = new DomainObject(sPartId);
			StringList objectSelects = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);
			StringList relSelectable = new StringList();
			relSelectable.add("id[connection]");
			connectedPartList = partObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
					MBOMConstants.TYPE_MCO, objectSelects, relSelectable, true, false, (short) 1, "", "", 0);
			if (connectedPartList != null && connectedPartList.size() > 0) {
				listcount = connectedPartList.size();
			}
			// Unlike getMCOConnectedPartMaster, a miss returns the last row examined rather than
			// an empty map. Only an empty list yields the empty map, so check the id before use.
			for (int i = 0; i < listcount; i++) {
				partMap = (Map) connectedPartList.get(i);
				String strMCOObjId = (String) partMap.get(DomainObject.SELECT_ID);
				if (strMCOObjId != null && !strMCOObjId.equals("") && strMCOObjId.equals(sMCOId)) {
					return partMap;
				}
			}
			return partMap;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Move MCO Parts when Move By is selected as MCO.
	 * @param context
	 *            ENOVIA Context
	 * @param strSourceMCOId
	 *            Selected MCO Id
	 * @param strSelectedPartIds
	 *            Selected Part Ids CSV
	 * @param strActionType
	 *            Move Action Type
	 * @param strMCOId
	 *            MCO Id
	 * @return String Id
	 */
	public String moveMCOParts(Context context, String strSourceMCOId, String strSelectedPartIds, String strActionType,
			String strMCOId) throws Exception {
		DomainObject targetMCOObj = null;
		DomainObject currentMCOObj = null;
		String relEcDistributionList = PropertyUtil.getSchemaProperty(context, "relationship_ECDistributionList");
		Map routeMap = null;
		String routeId = null;
		String responsibleId = null;
		boolean createMode = false;
		Map mcoAttributes = null;
		String strnewMCOId = "";
		String strTargetStartDate = "";
		String strCurrentPlantID = "";
		String strTargetPlantID = "";
		try {
			// Without the ENO_MFG_TP license reservation the move fails before any change.
			ComponentsUtil.checkLicenseReserved(context, "ENO_MFG_TP");
			if (strActionType.equalsIgnoreCase("New")) {
				createMode = true;
			}
			ContextUtil.startTransaction(context, true);
			currentMCOObj = DomainObject.newInstance(context, strSourceMCOId);
			String sDescription = currentMCOObj.getDescription(context);
			currentMCOObj.getInfo(context, DomainConstants.SELECT_NAME);
			String strPolicyName = currentMCOObj.getInfo(context, DomainConstants.SELECT_POLICY);
			strPolicyName = FrameworkUtil.getAliasForAdmin(context, "policy", strPolicyName, true);
			mcoAttributes = currentMCOObj.getAttributeMap(context);
			strCurrentPlantID = currentMCOObj.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
			targetMCOObj = DomainObject.newInstance(context);
			// New mode builds the target the same way processMoveMCOParts does: same policy alias,
			// distribution list, first approval route template, responsible object, attributes and
			// description.
			if (createMode) {
				strnewMCOId = FrameworkUtil.autoName(context, "type_MCO", strPolicyName);
				targetMCOObj.setId(strnewMCOId);
				String distributionListId = currentMCOObj.getInfo(context, "from[" + relEcDistributionList + "].to.id");
				if (null != distributionListId && !"".equals(distributionListId)) {
					DomainObject memberList = new DomainObject(distributionListId);
					ContextUtil.pushContext(context);
					DomainRelationship.connect(context, targetMCOObj, new RelationshipType(relEcDistributionList), memberList);
					ContextUtil.popContext(context);
				}
				StringList objectSelects = new StringList();
				objectSelects.add(DomainObject.SELECT_NAME);
				objectSelects.add(DomainObject.SELECT_ID);
				String routeTaskWhere = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_BASE_PURPOSE + "]==Approval";
				MapList routeList = currentMCOObj.getRelatedObjects(context, DomainConstants.RELATIONSHIP_OBJECT_ROUTE,
						DomainConstants.TYPE_ROUTE_TEMPLATE, objectSelects, null, false, true, (short) 1, routeTaskWhere, null, 0);
				if (routeList != null && routeList.size() >= 1) {
					routeMap = (Map) routeList.get(0);
					routeId = (String) routeMap.get(DomainObject.SELECT_ID);
					if (null != routeId && !"".equals(routeId)) {
						DomainObject routeObj = new DomainObject(routeId);
						ContextUtil.pushContext(context);
						DomainRelationship.connect(
								context,
								targetMCOObj,
								new RelationshipType(DomainConstants.RELATIONSHIP_OBJECT_ROUTE),
								routeObj);
						ContextUtil.popContext(context);
					}
				}
				responsibleId = currentMCOObj.getInfo(context, "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY
						+ "].from.id");
				if (null != responsibleId && !"".equals(responsibleId)) {
					DomainObject relObj = new DomainObject(responsibleId);
					ContextUtil.pushContext(context);
					DomainRelationship.connect(context, relObj, new RelationshipType(
							MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY), targetMCOObj);
					ContextUtil.popContext(context);
				}
				targetMCOObj.setAttributeValues(context, mcoAttributes);
				if (sDescription != null && !sDescription.equals("")) {
					targetMCOObj.setDescription(context, sDescription);
				}
			} else {
				strnewMCOId = strMCOId;
				targetMCOObj.setId(strMCOId);
			}
			targetMCOObj.getInfo(context, "name");
			strTargetStartDate = targetMCOObj.getInfo(context, MBOMConstants.SELECT_START_DATE);
			strTargetPlantID = targetMCOObj.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
			if (createMode) {
				updateNewMCO(context, currentMCOObj, targetMCOObj);
			}
			String sSourceWipMCO = currentMCOObj.getId(context);
			String sBusSelectStmt = "print bus $1 select $2 dump $3";
			// Selects the source MCO's MBOM Change connections that point at MBOM Pending
			// relationships. Their ids come back joined by "|".
			String sRelSelectStmt = "from[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "|" + "torel.name ==" + "'"
					+ MBOMConstants.RELATIONSHIP_MBOM_PENDING + "'" + "]" + ".id";
			String sRelSelectResult = MqlUtil.mqlCommand(context, sBusSelectStmt, new String[] { sSourceWipMCO, sRelSelectStmt, "|" });
			String sDestWipMCO = targetMCOObj.getId(context);
			RelToRelUtil relToRelUtil = new RelToRelUtil();
			String sDestinationWIPRelation = "";
			StringList dispLayObjSelList = new StringList("torel.id");
			dispLayObjSelList.add("torel.to.id");
			StringList slPartConnectionList = FrameworkUtil.split(sRelSelectResult, "|");
			StringList slSelectedParts = FrameworkUtil.split(strSelectedPartIds, ",");
			// copy the pending MBOM Change connections of the selected parts to the target MCO
			for (int connectionCount = 0; connectionCount < slPartConnectionList.size(); connectionCount++) {
				String strRelationshipId = (String) slPartConnectionList.get(connectionCount);
				MapList mlDispLayParts = DomainRelationship.getInfo(context, new String[] { strRelationshipId }, dispLayObjSelList);
				String strTorelId = (String) ((Map) mlDispLayParts.get(0)).get("torel.id");
				String strToID = (String) ((Map) mlDispLayParts.get(0)).get("torel.to.id");
				// Only connections whose pending relationship ends at a selected part are copied.
				// The new rel-to-rel link from the target gets the original's full attribute map.
				// The source links are removed later by removeMCOFromParts.
				if (UIUtil.isNotNullAndNotEmpty(strTorelId) && UIUtil.isNotNullAndNotEmpty(strToID)
						&& slSelectedParts.contains(strToID)) {
					Map attributeMap = DomainRelationship.getAttributeMap(context, strRelationshipId);
					sDestinationWIPRelation = relToRelUtil.connect(context, MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
							sDestWipMCO, strTorelId, true, false);
					DomainRelationship domNewRel = new DomainRelationship(sDestinationWIPRelation);
					domNewRel.setAttributeValues(context, attributeMap);
				}

			}

			// As in processMoveMCOParts, element 0 always exists, and a null id means no ECO link.
			String strECOId = (String) getRelatedEngineeringChanges(context, strSourceMCOId).get(0);
			if (strECOId != null) {
				connectECOToMCO(context, strECOId, strnewMCOId);
			}
			new PartMaster();
			StringTokenizer sToken = new StringTokenizer(strSelectedPartIds, ",");
			String sMoveFromReleaseDate;
			while (sToken.hasMoreTokens()) {
				String sPartId = sToken.nextToken();
				DomainObject.newInstance(context, sPartId);
				String[] selPart = new String[1];
				selPart[0] = sPartId;
				MapList mlSelectedPartAndMR = new MapList();
				// For each part, the MR details for the source plant are fetched and replayed onto
				// the target through connectManuPartsToMCO, which calls startTransaction again
				// itself. The part is then detached from the source MCO with "false", so the
				// source-context MRs are kept.
				mlSelectedPartAndMR.add(MBOMUtil.getMRDetailsForMFGAndReleasedECPart(context, sPartId, strCurrentPlantID));
				connectManuPartsToMCO(context, sDestWipMCO, mlSelectedPartAndMR);
				getMBOMChangeRel(context, sPartId, strSourceMCOId);
				removeMCOFromParts(context, strSourceMCOId, selPart, "false");
			}
			sMoveFromReleaseDate = "";
			// An existing target's start date is checked as in processMoveMCOParts. A message
			// aborts the move.
			if (!createMode) {
				Locale loc = context.getLocale();
				Date javaDate = eMatrixDateFormat.getJavaDate(strTargetStartDate, loc);
				int dateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
				DateFormat myDateFormat = DateFormat.getDateTimeInstance(dateFormat, dateFormat, loc);
				String inputDateString = myDateFormat.format(javaDate);
				sMoveFromReleaseDate = checkMCOStartDate(context, strTargetPlantID, inputDateString, loc);
			}
			if (!createMode && !sMoveFromReleaseDate.equals("")) {
				ContextUtil.abortTransaction(context);
				FrameworkException fe = new FrameworkException(sMoveFromReleaseDate);
				throw fe;
			}
			ContextUtil.commitTransaction(context);
		} catch (MatrixException e) {
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw e;
		}
		return strnewMCOId;
	}

	/**
	 * To get the MR's connected to the Context of the MCO and Part passed
	 * @param _context
	 * @param strMCOId
	 * @param strPartId
	 * @return List of MR Ids
	 * @throws Exception
	 */
	public String getMRInMCOContext(Context _context, String strMCOId, String strPartId) throws Exception {
		String strMFGPlants = "";
		try {
			DomainObject domMCO = null;
			domMCO = DomainObject.newInstance(_context, strMCOId);
			String strPlantId = domMCO.getAttributeValue(_context, MBOMConstants.ATTRIBUTE_PLANT_ID);

			String strRelOfMCOPart = "print bus $1 select $2 dump";
			// Selects, from the part, the ids of MR connections from a plant whose plant id
			// attribute equals the MCO's and whose MCO In comes from this MCO. removeMCOFromParts
			// splits the result on commas.
			String strRelOfMCOPartPlant = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "|from."
					+ "attribute[" + MBOMConstants.ATTRIBUTE_PLANT_ID + "]" + "=='" + strPlantId + "' && tomid["
					+ MBOMConstants.RELATIONSHIP_MCOIN + "].from.id==" + strMCOId + "].id";
			strMFGPlants = MqlUtil.mqlCommand(_context, strRelOfMCOPart, true, new String[] { strPartId, strRelOfMCOPartPlant });

		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strMFGPlants;
	}

	/**
	 * To get the MCO In connection of the MCO to the MR
	 * @param _context
	 * @param strObjectId
	 * @param strMCOId
	 * @return MCO In connection Id
	 * @throws Exception
	 */
	public String getMCOInRel(Context _context, String strObjectId, String strMCOId) throws Exception {
		String strReturnID = "";
		try {
			String strSelectReturnID = "print bus $1 select $2 dump";
			// Selects the MCO's MCO In connection whose target relationship is strObjectId. The
			// result is empty when there is none.
			String strExpression = "from[" + MBOMConstants.RELATIONSHIP_MCOIN + "|" + "torel.id==" + strObjectId + "]" + ".id";
			strReturnID = MqlUtil.mqlCommand(_context, strSelectReturnID, true, new String[] { strMCOId, strExpression });
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strReturnID;
	}

	/**
	 * Get the MCO of the Current MR for the Plant
	 * @param _context
	 * @param strPartId
	 * @param strPlantID
	 * @throws Exception
	 * @return MCO Id
	 */
	public String getMCOOfCurrentMR(Context _context, String strPartId, String strPlantID) throws Exception {
		String strMCOId = "";
		try {
			String strSelectStmt = "print bus $1 select $2 dump";

			// Follows the part's Current MR from the plant with this plant id to the MCO that is
			// that MR's MCO In.
			String strQuery = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "|"
					+ MBOMConstants.SELECT_STATUS + "==const Current &&" + "from" + "." + MBOMConstants.SELECT_PLANT_ID + "=='"
					+ strPlantID + "'" + "]" + ".tomid[" + MBOMConstants.RELATIONSHIP_MCOIN + "]" + ".from.id";
			strMCOId = MqlUtil.mqlCommand(_context, strSelectStmt, new String[] { strPartId, strQuery });
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strMCOId;
	}

	/**
	 * Method to check if an MCO is a Work in Progress
	 * @param _context
	 * @param strMCOId
	 * @throws Exception
	 * @return true if it is a WIP MCO
	 */
	public Boolean isWIPMCO(Context _context, String strMCOId) throws Exception {
		Boolean bIsWIP = Boolean.FALSE;
		DomainObject domMCO = new DomainObject(strMCOId);
		String strMCOPlant = domMCO.getAttributeValue(_context, MBOMConstants.ATTRIBUTE_PLANT_ID);

		PartMaster oPartMaster = new PartMaster();
		String strWIPPLantName = oPartMaster.getWIPPlantName(_context);
		// An MCO whose plant id attribute equals the WIP plant name is WIP at once.
		if (strWIPPLantName.equals(strMCOPlant)) {
			bIsWIP = Boolean.TRUE;
			return bIsWIP;
		} else {
			domMCO.getInfo(_context, "name");
			// Otherwise the IS_WIPMBOM attribute on the relationships its MBOM Change links point
			// at decides, and only the first value counts. "Yes" means WIP; any other value means
			// not WIP, with no fallback.
			StringList slWIPMCOAttribureVal = domMCO.getInfoList(_context, "from[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "]"
					+ ".torel.attribute[" + MBOMConstants.ATTRIBUTE_IS_WIPMBOM + "]");
			if (null != slWIPMCOAttribureVal && slWIPMCOAttribureVal.size() > 0) {
				String strMCOAttrVal = (String) slWIPMCOAttribureVal.get(0);
				if ("Yes".equalsIgnoreCase(strMCOAttrVal)) {
					bIsWIP = Boolean.TRUE;
					return bIsWIP;
				}
			} else { // to handle if the WIP MBOM attribute is not set
				// When no value comes back at all, the MCO counts as WIP if it has MBOM Change
				// links to Development-policy parts.
				MapList mlWIPMCORel = getMBOMChangeInfoForWIPMCO(_context, strMCOId);
				if (null != mlWIPMCORel && mlWIPMCORel.size() > 0) {
					bIsWIP = Boolean.TRUE;
					return bIsWIP;
				}
			}

		}
		return bIsWIP;
	}

	/**
	 * To get the MBOMChange Relationship between MFG Part
	 * @param _context
	 * @param strPartObjectId
	 * @param strpreMCOId
	 * @return
	 * @throws Exception
	 */
	public String getMBOMChangeRel(Context _context, String strPartObjectId, String strpreMCOId) throws Exception {
		String strRelationshipId = "";
		try {
			StringList slPartConObjectSelectables = new StringList();
			StringList slPartConRelSelectable = new StringList();
			Pattern relPattern1 = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY);
			relPattern1.addPattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
			DomainObject dMCO = new DomainObject(strpreMCOId);
			slPartConObjectSelectables.add(DomainConstants.SELECT_ID);
			slPartConRelSelectable.add("id[connection]");
			// Finds the connection from the MCO to this part, through MBOM Change or MBOM Change
			// History, whose MBOMCHANGE_ADD is "TRUE", the value connectMCOToPart writes for a
			// part with an EBOM parent. Returns the first match, or "".
			MapList mlConnectedParts = dMCO.getRelatedObjects(_context, relPattern1.getPattern(), MBOMConstants.TYPE_PART,
					slPartConObjectSelectables, slPartConRelSelectable, false, true, (short) 1, "id=='" + strPartObjectId + "'",
					MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_ADD + "=='" + "TRUE" + "'");

			Map mPartDetails = null;
			if (null != mlConnectedParts && mlConnectedParts.size() > 0) {
				mPartDetails = (Map) mlConnectedParts.get(0);
				strRelationshipId = (String) mPartDetails.get("id[connection]");
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strRelationshipId;
	}

	/**
	 * To get the MR with a specified Sequence
	 * @param _context
	 * @param strObjectId
	 * @param strPrevSequence
	 * @param strPlantId
	 * @return MR ID for the speified sequence
	 * @throws Exception
	 */
	public String getMRWithThisSeq(Context _context, String strObjectId, String strPrevSequence, String strPlantId) throws Exception {
		String strReturnID = "";
		try {
			String strSelectReturnID = "print bus $1 select $2 dump";
			// Matches MR connections into the object from the plant object with that id and the
			// given Sequence. The plant argument must be the plant's object id.
			String strExpression = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "|"
					+ MBOMConstants.SELECT_SEQUENCE + "=='" + strPrevSequence + "' && from." + "id" + "=='" + strPlantId + "']"
					+ ".id";

			strReturnID = MqlUtil.mqlCommand(_context, strSelectReturnID, true, new String[] { strObjectId, strExpression });
			// it will also check for the released object's MR is having the
			// same sequence for previous object
			if (UIUtil.isNullOrEmpty(strReturnID)) {
				DomainObject dReleasedObj = DomainObject.newInstance(_context, strObjectId);
				// If the object's next revision is Released, the search repeats on it. This
				// recurses along released next revisions until one has the MR or the chain ends.
				String strPartState = dReleasedObj.getInfo(_context, "next.current");
				if (UIUtil.isNotNullAndNotEmpty(strPartState) && MBOMConstants.STATE_PART_RELEASE.equalsIgnoreCase(strPartState)) {
					String strReleasedObjID = dReleasedObj.getInfo(_context, "next.id");
					strReturnID = getMRWithThisSeq(_context, strReleasedObjID, strPrevSequence, strPlantId);
				}
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strReturnID;
	}

	/**
	 * To get the MCOIn connected with the MR
	 * @param _context
	 * @param strPreAssociatedMR
	 * @return
	 * @throws Exception
	 */
	public String getMCOInOfMR(Context _context, String strPreAssociatedMR) throws Exception {
		String strReturnID = "";
		try {
			String strSelectRelReturnID = "print connection $1 select $2 dump";
			// Returns the id of the MCO whose MCO In points at this MR connection, or empty when
			// there is none.
			String strRelExpression = "tomid[" + MBOMConstants.RELATIONSHIP_MCOIN + "].from.id";
			strReturnID = MqlUtil.mqlCommand(_context, strSelectRelReturnID, true, new String[] { strPreAssociatedMR,
					strRelExpression });
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strReturnID;
	}

	/**
	 * Disconnects the MCO In connection of the given relationship
	 * @param _context
	 * @param strMBOMRel
	 * @throws Exception
	 */
	public void disconnectMCOInRelationship(Context _context, String strMBOMRel) throws Exception {
		try {
			String strSelectRelReturnID = "print connection $1 select $2 dump";
			// Finds the MCO In connection that points at this relationship and removes it with an
			// MQL disconnect. Nothing happens when there is none.
			String strRelExpression = "tomid[" + MBOMConstants.RELATIONSHIP_MCOIN + "].id";
			String strReturnID = MqlUtil.mqlCommand(_context, strSelectRelReturnID, true, new String[] { strMBOMRel, strRelExpression });

			if (UIUtil.isNotNullAndNotEmpty(strReturnID)) {
				MqlUtil.mqlCommand(_context, "disconnect connection $1", true, new String[] { strReturnID });
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * To get the MCO In connection of the given relationship
	 * @param _context
	 * @param strRelationShipID
	 * @return The MCO In connection Id
	 * @throws Exception
	 */
	public String getMCOInRelFromMR(Context _context, String strRelationShipID) throws Exception {
		String strReturnID = "";
		try {
			String strSelectRelReturnID = "print connection $1 select $2 dump";
			// Same select as disconnectMCOInRelationship, returning the connection id instead of
			// removing it.
			String strRelExpression = "tomid[" + MBOMConstants.RELATIONSHIP_MCOIN + "].id";
			strReturnID = MqlUtil.mqlCommand(_context, strSelectRelReturnID, true, new String[] { strRelationShipID,
					strRelExpression });
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return strReturnID;
	}

	/**
	 * get the MBOM Change information of the Part
	 * @param _context
	 * @param strPartObjectId
	 * @param strMCOID
	 * @return
	 * @throws Exception
	 */
	public Map getMBOMChangeInfo(Context _context, String strPartObjectId, String strMCOID) throws Exception {
		Map mPartDetails = null;
		try {

			String strNameMCS = "";
			DomainObject dPart = DomainObject.newInstance(_context, strPartObjectId);
			DomainObject dMCOPlant = DomainObject.newInstance(_context, strMCOID);
			// The second argument may be an MCO or another object. For an MCO the filter matches
			// the MCO's name; otherwise it matches an MCO named like the object's plant id
			// attribute. Returns the first MBOM Change row, with name, id, plant id and change
			// attributes, or null.
			String strType = dMCOPlant.getType(_context);
			if (null != strType && MBOMConstants.TYPE_MCO.equalsIgnoreCase(strType)) {
				strNameMCS = "name== '" + dMCOPlant.getName(_context) + "'";
			} else {
				strNameMCS = "name== '" + dMCOPlant.getInfo(_context, MBOMConstants.SELECT_PLANT_ID) + "'";
			}
			StringList slMCOObjectSelectable = new StringList();
			slMCOObjectSelectable.add(DomainConstants.SELECT_NAME);
			slMCOObjectSelectable.add(DomainConstants.SELECT_ID);
			slMCOObjectSelectable.add(MBOMConstants.SELECT_PLANT_ID);
			StringList slMCORelSelectable = new StringList();
			slMCORelSelectable.add("id[connection]");
			slMCORelSelectable.add(MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_ADD);
			slMCORelSelectable.add(MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION);
			slMCORelSelectable.add(MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_RELEASE);

			Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
			MapList mlConnectedMCOForPart = dPart.getRelatedObjects(_context, relPattern.getPattern(), MBOMConstants.TYPE_MCO,
					slMCOObjectSelectable, slMCORelSelectable, true, false, (short) 1, strNameMCS, "", 0);
			if (mlConnectedMCOForPart.size() > 0) {
				mPartDetails = (Map) mlConnectedMCOForPart.get(0);
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return mPartDetails;
	}

	/**
	 * getMBOMChangeRelationship for WIP MBOM parts based on the mbom change attribute
	 * @param _context
	 * @param strMCOId
	 * @return
	 * @throws Exception
	 */
	public MapList getMBOMChangeInfoForWIPMCO(Context _context, String strMCOId) throws Exception {
		MapList mlConnectedParts = new MapList();
		try {
			DomainObject dNextmcoRev = DomainObject.newInstance(_context, strMCOId);
			// Only parts whose policy has the PolicyClassification property Development are
			// returned, with their MBOM Change attributes. isWIPMCO treats a non-empty result as a
			// sign of a WIP MCO.
			String strPartWhereExp = "policy.property[PolicyClassification] =='Development'";
			StringList slPartObjectSelectable = new StringList();
			slPartObjectSelectable.add(DomainConstants.SELECT_NAME);
			slPartObjectSelectable.add(DomainConstants.SELECT_ID);
			StringList slPartRelSelectable = new StringList();
			slPartRelSelectable.add("id[connection]");
			slPartRelSelectable.add(MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_ADD);
			slPartRelSelectable.add(MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION);
			slPartRelSelectable.add(MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_RELEASE);
			Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
			mlConnectedParts = dNextmcoRev.getRelatedObjects(_context, relPattern.getPattern(), MBOMConstants.TYPE_PART,
					slPartObjectSelectable, slPartRelSelectable, false, true, (short) 1, strPartWhereExp, "", 0);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return mlConnectedParts;
	}

	/**
	 * Method to get Governed Effectivity.
	 * @return String.
	 */
	public String getGovernedEffectivity() {
		String strReturn = "";
		try {
			// Reads the effectivity types text in English from the MBOM string resource. Any
			// failure leaves "".
			strReturn = i18nNow.getI18nString("emxMBOM.Effectivity.EffectivityTypes", "emxMBOMStringResource", "en");
		} catch (Exception ex) {
			// do nothing this will return empty String
		}
		return strReturn;
	}

	/*
	 * This method is used to implement IEffectivityOnChange, which returns
	 * true if Effectivity is required
	 * @return boolean
	 */
	public boolean isEffectivityRequired() {
		// Always true for this no-argument form.
		return true;
	}

	/*
	 * This method is used to implement IEffectivityOnChange, returns true
	 * only if the MCO state is Implemented.
	 * @return boolean
	 */
	public boolean isChangeReleased(Context context, String strMCOId, String strState) throws FrameworkException {

		boolean result = false;

		// Decided by the state text alone: only "Implemented", matched case-sensitively, gives
		// true.
		if (strState.equals("Implemented")) {
			result = true;
		}

		return result;
	}

	/**
	 * Copy the MCO from one MCO to another
	 * @param context
	 * @param strMCOObjectId
	 * @param strActionPlant
	 * @param strTargetMCOId
	 * @param strCreateNew
	 * @return name and id of the target MCO, or null if a part already exists
	 *         in the plant
	 * @throws Exception
	 */
	public Map copyMCO(Context context, String strMCOObjectId, String strActionPlant, String strTargetMCOId, String strCreateNew)
			throws Exception {
		Map mTargetMCOInfo = new HashMap();
		try {
			// Without the ENO_MFG_TP license reservation the copy stops before the transaction
			// starts.
			ComponentsUtil.checkLicenseReserved(context, "ENO_MFG_TP");
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		boolean pushedContext = false;
		String strSourceMCO = "";
		String strSrcPlantID = "";
		String strCurrentStartDate = "";
		String strReleaseDistributionGroup = "";
		String strResponsibleMfgEngineer = "";
		String strSeniorMfgEngineer = "";
		String strTargetStartDate = "";
		String sDescription = "";
		String strSrcVault = "";
		String strSrcPolicy = "";
		String strNewTargetMCOId = "";
		String strSrcPlantObjId = "";
		String strDistributionListId = "";
		String strApprovalListId = "";
		StringList busSelect = new StringList();
		StringList relSelect = new StringList();
		MapList mlECOInfo = null;
		MapList partList = null;
		DomainObject ecoObj = null;
		PartMaster oPartMaster = new PartMaster();
		try {
			String sTypeMECO = PropertyUtil.getSchemaProperty(context, "type_MECO");
			PropertyUtil.getSchemaProperty(context, "type_MemberList");
			HashMap mMCOContext = new HashMap();
			DomainObject domMCOPlant = DomainObject.newInstance(context);
			DomainRelationship.newInstance(context);
			MCO mco = new MCO();
			// mco is the target. It is pointed at an existing target id now when one is given, and
			// repointed once a new target is created.
			if (strTargetMCOId != null && !strTargetMCOId.equals("")) {
				mco.setId(strTargetMCOId);
			}
			// The transaction spans reading the source, creating or updating the target, copying
			// the MBOM, and linking change authority and plant.
			ContextUtil.startTransaction(context, true);
			DomainObject sourceMCOObj = DomainObject.newInstance(context);
			busSelect.add(DomainObject.SELECT_ID);
			busSelect.add(DomainObject.SELECT_NAME);
			relSelect.add("id[connection]");
			if (strMCOObjectId != null && !strMCOObjectId.equals("")) {
				sourceMCOObj.setId(strMCOObjectId);
				strSourceMCO = sourceMCOObj.getInfo(context, "name");
				strSrcPlantID = sourceMCOObj.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
				strCurrentStartDate = sourceMCOObj.getInfo(context, MBOMConstants.SELECT_START_DATE);
				strReleaseDistributionGroup = "";
				strResponsibleMfgEngineer = "";
				strSeniorMfgEngineer = "";
				strTargetStartDate = sourceMCOObj.getInfo(context, MBOMConstants.SELECT_ATTRIBUTE_STARTDATE);
				sDescription = sourceMCOObj.getDescription(context);
				strSrcVault = sourceMCOObj.getInfo(context, "vault");
				strSrcPolicy = sourceMCOObj.getInfo(context, "policy");
				partList = sourceMCOObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
						MBOMConstants.TYPE_PART, busSelect, relSelect, false, true, (short) 1, "", "");
				// A source with no parts throws the emxMBOM.PartMaster.2 text. The outer catch
				// aborts and rethrows it as FrameworkException.
				if (partList == null || partList.size() == 0) {
					throw new Exception(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
							context.getLocale(), "emxMBOM.PartMaster.2"));
				}
				// If any source part already exists in the action plant, the transaction is
				// aborted and null is returned instead of a map, so nothing is copied.
				for (int i = 0; i < partList.size(); i++) {
					if (oPartMaster.isPartExistInPlant(context, strActionPlant, (String) ((Map) partList.get(i)).get("id"))) {
						ContextUtil.abortTransaction(context);
						return null;
					}
				}
				// The first ECO or MECO linked to the source by MCO Change Authority is kept, to
				// be linked to a newly created target.
				Pattern typePattern = new Pattern(DomainObject.TYPE_ECO);
				typePattern.addPattern(sTypeMECO);
				mlECOInfo = sourceMCOObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY,
						typePattern.getPattern(), busSelect, relSelect, true, false, (short) 1, "", "");
				if (mlECOInfo != null && mlECOInfo.size() > 0) {
					String strECOId = (String) ((Map) mlECOInfo.get(0)).get("id");
					if (strECOId != null && !strECOId.equals("")) {
						ecoObj = DomainObject.newInstance(context);
						ecoObj.setId(strECOId);
					}
				}
				// The source's first plant is kept. When there is one, the target later gets a
				// plant connection if it has none.
				MapList mlSrcPlants = sourceMCOObj.getRelatedObjects(context,
						MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT, busSelect, relSelect,
						true, false, (short) 1, "", "");
				if (mlSrcPlants != null && mlSrcPlants.size() > 0) {
					strSrcPlantObjId = (String) ((Map) mlSrcPlants.get(0)).get("id");
				}
			}
			String strLocationId = getLocation(context, strActionPlant);
			// strCreateNew "on", in any case, creates a new target through createAndconnectMCO. It
			// uses the source's description, vault, start date and policy, the action plant, and
			// blank engineers, distribution and approval lists. The source is then linked to it by
			// MCO Change Authority under pushContext, popped in finally.
			if (strCreateNew != null && strCreateNew.equalsIgnoreCase("on")) {
				mMCOContext.put("Description", sDescription);
				mMCOContext.put("Vault", strSrcVault);
				mMCOContext.put("StartDate", strCurrentStartDate);
				mMCOContext.put("PlantID", strActionPlant);
				mMCOContext.put("ResponsibleManufacturingEngineer", strResponsibleMfgEngineer);
				mMCOContext.put("ResponsibleSeniorManufacturingEngineer", strSeniorMfgEngineer);
				mMCOContext.put("ReleaseDistributionGroup", strReleaseDistributionGroup);
				mMCOContext.put("SourceMCOId", strMCOObjectId);
				mMCOContext.put("TargetStartDate", strTargetStartDate);
				strNewTargetMCOId = mco.createAndconnectMCO(context, mMCOContext, strSrcPolicy, strLocationId,
						strDistributionListId, strApprovalListId);
				if (strNewTargetMCOId != null && !strNewTargetMCOId.equals("")) {
					mco.setId(strNewTargetMCOId);
				}
				ContextUtil.pushContext(context);
				pushedContext = true;
				DomainRelationship.connect(context, strMCOObjectId, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY,
						strNewTargetMCOId, false);
				if (mlECOInfo != null && mlECOInfo.size() > 0) {
					DomainRelationship.connect(context, ecoObj, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY, mco);
				}
			} else if (strTargetMCOId != null && !strTargetMCOId.equals("")) {
				mco.setId(strTargetMCOId);
				String mcoDescription = mco.getDescription(context);
				if (mcoDescription != null && mcoDescription.length() != 0) {
					mco.setDescription(context, mcoDescription + ". " + sDescription);
				} else {
					mco.setDescription(context, sDescription);
				}
				strNewTargetMCOId = strTargetMCOId;
			}
			getMCOPlantIDAttr(context, strNewTargetMCOId);
			// PartMaster.buildCopyMBOM copies each source part's MBOM from the source plant to the
			// action plant under the target MCO.
			for (int i = 0; i < partList.size(); i++) {
				oPartMaster.buildCopyMBOM(context, sourceMCOObj, mco, strSrcPlantID, strActionPlant,
						(String) ((Map) partList.get(i)).get("id"));
			}
			// Source and target are linked by MCO Change Authority when the target has no such
			// link from an MCO bearing the source's name.
			String strSrcMCO = "name ==  '" + strSourceMCO + "'";
			MapList mlConnectedMCO = mco.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY,
					MBOMConstants.TYPE_MCO, busSelect, relSelect, true, false, (short) 1, strSrcMCO, "");
			if (mlConnectedMCO == null || mlConnectedMCO.size() == 0) {
				DomainRelationship.connect(context, strMCOObjectId, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY, strTargetMCOId,
						false);
			}
			if (strSrcPlantObjId != null && !strSrcPlantObjId.equals("null") && strSrcPlantObjId.length() > 0) {
				mco.setId(strNewTargetMCOId);
				domMCOPlant.setId(strLocationId);
				MapList listPlantRel = mco.getRelatedObjects(context,
						MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT, busSelect, relSelect,
						true, false, (short) 1, "", "");
				if (listPlantRel == null || listPlantRel.size() == 0) {
					DomainRelationship.connect(context, domMCOPlant, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
							mco);
				}
			}
			// The target's name and id are returned under the keys "name" and "id".
			if (null != mco) {
				mTargetMCOInfo.put("name", mco.getInfo(context, DomainConstants.SELECT_NAME));
				mTargetMCOInfo.put("id", mco.getInfo(context, DomainConstants.SELECT_ID));
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e.getMessage());
		} finally {
			if (pushedContext) {
				ContextUtil.popContext(context);
			}
		}
		return mTargetMCOInfo;
	}

	/**
	 * Returns one entry per row of objectList, in order: the Add or Remove date of the MCO linked
	 * to the row's connection, converted to that MCO's plant time zone, or "" when there is no
	 * connection or no date.
	 */
	public static StringList getPlantSpecificAddRemoveDates(Context context, MapList objectList, String typeOfBOMOperation,
			Map programMap) throws Exception {
		StringList result = new StringList(objectList.size());
		Iterator objectListItr = objectList.iterator();
		StringBuffer qry = new StringBuffer();
		String strSeleMrAdd = "";
		String strTime = "Plant Time Zone";
		String strMCOId = "";
		String FROM = "from";
		qry.append("print connection $1 select $2 dump");
		// typeOfBOMOperation selects the MBOM Change or History link whose BOM operation matches,
		// and reads the Start Date of the MCO at its from end.
		strSeleMrAdd = "tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "," + MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY
				+ "|" + MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION + "==" + typeOfBOMOperation + "]." + FROM + ".attribute["
				+ MBOMConstants.ATTRIBUTE_START_DATE + "]";
		strMCOId = "tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "," + MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY + "]."
				+ FROM + ".id";

		while (objectListItr.hasNext()) {
			Map singleObjectMap = (Map) objectListItr.next();
			String connectionId = (String) singleObjectMap.get("id[connection]");
			String timeZone = null;
			if (UIUtil.isNotNullAndNotEmpty(connectionId)) {
				// The time zone comes from the Plant Time Zone attribute of the object with a
				// Manufacturing Responsibility into the MCO. Rows without a connection take the
				// locale's text instead, though their date stays blank.
				String strMCOObjId = MqlUtil.mqlCommand(context, qry.toString(), new String[] { connectionId, strMCOId });
				if (UIUtil.isNotNullAndNotEmpty(strMCOObjId)) {
					timeZone = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { strMCOObjId,
							"to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "]." + FROM + ".attribute[" + strTime
									+ "]" });
				}
			} else {
				timeZone = ((Locale) programMap.get("localeObj")).toString();
			}
			String dateToReturn = "";
			if (UIUtil.isNotNullAndNotEmpty(connectionId)) {
				String strFinishedCon = MqlUtil.mqlCommand(context, qry.toString(), new String[] { connectionId,
						"tomid[" + MBOMConstants.RELATIONSHIP_DCR_MBOM + "]" });

				String dateValue = "";
				// For Remove, when the connection has a DCR MBOM link, the End Date of the Add MCO
				// is used instead of the Remove MCO's Start Date.
				if ("true".equalsIgnoreCase(strFinishedCon) && "Remove".equalsIgnoreCase(typeOfBOMOperation)) {
					dateValue = MqlUtil.mqlCommand(
							context,
							qry.toString(),
							new String[] {
									connectionId,
									"tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + ","
											+ MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY + "|"
											+ MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION + "== Add]." + FROM + ".attribute["
											+ MBOMConstants.ATTRIBUTE_END_DATE + "]" });
				} else {
					dateValue = MqlUtil.mqlCommand(context, qry.toString(), new String[] { connectionId, strSeleMrAdd });
				}

				if (UIUtil.isNotNullAndNotEmpty(dateValue)) {
					// The stored date is parsed, formatted in the display date style with an
					// English locale, then converted to the time zone with offset 0 and the
					// caller's localeObj.
					Date javaDate = eMatrixDateFormat.getJavaDate(dateValue);
					DateFormat myDateFormat = DateFormat.getDateInstance(
							eMatrixDateFormat.getEMatrixDisplayDateFormat(), new Locale("en"));
					String inputDateStringTemp = myDateFormat.format(javaDate);
					dateToReturn = MBOMUtil.convertToTimeZone(context, inputDateStringTemp, 0, timeZone, false,
							(Locale) programMap.get("localeObj"));
				} else {
					dateToReturn = "";
				}
			}
			result.addElement(dateToReturn);
		}
		return result;
	}

	public static StringList getPlantSpecificAddRemoveMCO(Context context, MapList objectList, String typeOfBOMOperation)
			throws Exception {
		StringBuffer qry = new StringBuffer();
		String FROM = "from";
		String strMCOId = "";
		String strMrAdd = "";
		StringList result = new StringList(objectList.size());
		Iterator objectListItr = objectList.iterator();
		qry.append("print connection $1 select $2 dump");
		// For each row, returns the name of the MCO whose MBOM Change or History link to the
		// connection has the given BOM operation, else "". An exception is printed and the entries
		// collected so far are returned.
		strMrAdd = "tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "," + MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY
				+ "|" + MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION + "==" + typeOfBOMOperation + "]." + FROM + ".id";

		try {
			while (objectListItr.hasNext()) {
				Map singleObjectMap = (Map) objectListItr.next();
				String connectionId = (String) singleObjectMap.get("id[connection]");
				if (UIUtil.isNotNullAndNotEmpty(connectionId)) {
					strMCOId = MqlUtil.mqlCommand(context, qry.toString(), new String[] { connectionId, strMrAdd });
					if (strMCOId != null && !"".equals(strMCOId)) {
						DomainObject mcoNameObj = new DomainObject(strMCOId);
						strMCOId = mcoNameObj.getInfo(context, DomainConstants.SELECT_NAME);
						result.add(strMCOId);
					} else {
						result.add("");
					}
				} else {
					result.add("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

    public String getGovernedEffectivity(Context context) {
        // Returns null, unlike the no-argument overload, which reads the resource text.
        String strReturn = null;
        return strReturn;
    }

    /*
     * This method is used to implement IEffectivityOnChange, wherein it returns
     * true if Effectivity is required
     * 
     * @return boolean
     */
    public boolean isEffectivityRequired(Context context) {
        // Always false, unlike the no-argument overload, which always returns true.
        boolean result = false;
        return result;
    }

}
