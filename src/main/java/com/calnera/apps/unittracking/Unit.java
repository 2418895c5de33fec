package com.calnera.apps.unittracking;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PolicyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.productline.Build;
import com.calnera.apps.productline.ProductLineCommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Units hang under a parent build through UnitBOM, with the parent on the from side and the unit
 * on the to side. Each unit's As-Built Status and date attributes sit on that UnitBOM connection,
 * not on the unit.
 */
public class Unit extends Build {

	private static final long serialVersionUID = 8658070869647793908L;

	/**
	 * Upper bound on how many lots one createMultipleLots request yields, counting the object
	 * already created by the form. Larger requests are cut down to this value.
	 */
	public static final short MAX_NoOf_Units = 100;

	public Unit() throws Exception {
	}

	public Unit(String objectId) throws Exception {
		super(objectId);
	}

	public Unit(BusinessObject bo) throws Exception {
		super(bo);
	}

	/**
	 * Builds -> Build UnitBOM Add multiple units to a build
	 * 
	 * @param context
	 * @param unitIdList
	 *            ids of the units to connect with the UnitBOM relationship
	 * @returns true of successfully added multiple units to build
	 * @throws Exception
	 *             if the operation fails
	 */

	public boolean connectUnitsToUnit(Context context, StringList unitIdList) throws Exception {
		try {
			String messagePageValue = null;
			String messageAttributesPageValue = null;

			// Build Select List
			String unitBomAnyColumn = "to[" + UnitTrackingConstants.RELATIONSHIP_UNITBOM + "]";
			// "to[...]" selects read the relationships pointing at the unit, so they return the
			// unit's current parent link and its status.
			String unitBomAsBuiltSelect = unitBomAnyColumn + ".attribute["
			        + UnitTrackingConstants.ATTRIBUTE_ASBUILT_STATUS + "].value";
			String unitBomIdSelect = unitBomAnyColumn + ".id";
			String intendedProdSelect = "to[" + UnitTrackingConstants.RELATIONSHIP_INTENDED_PRODUCT_UNIT + "].id";
			String getColumnFromObject = getInfo(context, unitBomAsBuiltSelect);
			StringList fieldList = new StringList();
			fieldList.addElement(unitBomIdSelect);
			fieldList.addElement(unitBomAsBuiltSelect);
			fieldList.addElement(intendedProdSelect);

			Map map1 = null;
			String str = null;
			String bomStatus = null;
			DomainObject dom = null;
			Map objectDetails = null;
			String connId = null;
			String intendedProdRelId = null;
			// Units are handled one at a time with no transaction here. If one unit fails, units
			// already connected stay connected unless the caller's transaction is aborted, as
			// replaceBy does.
			for (int i = 0; i < unitIdList.size(); i++) {
				// Reset so an id left over from the previous unit is never reused.
				connId = null;
				str = (String) unitIdList.get(i);
				dom = new DomainObject(str);
				objectDetails = dom.getInfo(context, fieldList);
				connId = (String) objectDetails.get(unitBomIdSelect);
				bomStatus = (String) objectDetails.get(unitBomAsBuiltSelect);
				intendedProdRelId = (String) objectDetails.get(intendedProdSelect);

				if (connId != null && connId.length() > 0) {
					// Only an Uninstalled link may be replaced; the check ignores case. A null
					// status also counts as not uninstalled and rejects the unit.
					if (!"Uninstalled".equalsIgnoreCase(bomStatus)) {
						messagePageValue = EnoviaResourceBundle.getProperty(context,
						        "emxUnitTrackingStringResource", context.getLocale(),
						        "emxUnitTracking.Alert.AddExisiting.UnitBOMExists");
						// The unit name is joined directly to the resource text with no separator.
						messageAttributesPageValue = new StringBuffer(dom.getName()).append(messagePageValue).toString();

						throw new FrameworkException(messageAttributesPageValue);
					} else {
						// The old Uninstalled link is removed so the unit has a single UnitBOM
						// parent after the new connection.
						DomainRelationship.disconnect(context, connId);
					}
				}
				// Any Intended Product Unit link is dropped as well, whatever its state.
				if (intendedProdRelId != null && intendedProdRelId.length() > 0) {
					DomainRelationship.disconnect(context, intendedProdRelId);
				}
				// connect UNIT with UNIT with UNITBOM relationship.
				Object connectedPart = addToObject(context,
				        new RelationshipType(UnitTrackingConstants.RELATIONSHIP_UNITBOM), str);

				String unitConnIds = connectedPart.toString();
				if (unitConnIds != null && !"".equals(unitConnIds)) {
					addInterfaceUnitDataToRelationship(context, unitConnIds);
					// As-built status comes from the emxUnitTracking.AllocateOrInstall property
					setAsBuiltStatus(context, unitConnIds, FrameworkProperties.getProperty(context,"emxUnitTracking.AllocateOrInstall"));
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Units -> Add Existing -> UNIT BOM Associate a single unit to a build
	 * 
	 * @param context
	 * @param unitId
	 *            id of the unit to connect
	 * @returns true of successfully added units to build
	 * @throws Exception
	 *             if the operation fails
	 */
	public boolean connectUnitToUnit(Context context, String unitId) throws Exception {
		try {
			// Returns true only when the one-element list is connected without an exception.
			StringList contxtIds = new StringList(unitId);
			connectUnitsToUnit(context, contxtIds);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return true;

	}

	/**
	 * This method adds Interface UnitData to the relationship
	 * 
	 * @param context
	 * @param connectionId
	 *            - RelationshipID on which interface will be added
	 * @throws FrameworkException
	 */
	private static void addInterfaceUnitDataToRelationship(Context context, String connectionId)
	        throws FrameworkException {
		// A null or empty connection id is a no-op.
		if (connectionId != null && !"".equals(connectionId)) {
			String[] methodargs = new String[2];
			methodargs[0] = connectionId;
			methodargs[1] = UnitTrackingConstants.INTERFACE_UNIT_DATA;
			// $1 and $2 are filled from methodargs in order, so the id and interface name never
			// need quoting.
			MqlUtil.mqlCommand(context, "modify connection $1 add interface $2", methodargs);
		}
	}

	/**
	 * checks to see if Build State is Plan or Build and Lot State is Create
	 * 
	 * @param context
	 * @returns true if Build State is Plan or Build and Lot State is Create
	 * @throws Exception
	 *             if the operation fails
	 */
	private boolean canAddChildren(Context context) throws Exception {
		// Never returns false: either true or an exception.
		boolean result = false;
		String failureMessage = "";
		boolean isBuildPlan = PolicyUtil.checkState(context, getObjectId(context),
		        UnitTrackingConstants.STATE_BUILD_STATE_BUILD, 3);
		boolean isLotCreate = PolicyUtil.checkState(context, getObjectId(context),
		        UnitTrackingConstants.STATE_LOT_STATE_CREATE, 2);
		// Objects that are not a kind of TYPE_BUILDS are rejected whatever their state.
		if (!this.isKindOf(context, UnitTrackingConstants.TYPE_BUILDS)) {
			failureMessage = EnoviaResourceBundle.getProperty(context,"emxUnitTrackingStringResource",
	        context.getLocale(),"emxUnitTracking.Alert.UnitsCanBeAddedToBuildsOnly");
			throw new Exception(failureMessage);
		} else if (isBuildPlan || isLotCreate) { // plan, build or create state
			result = true;
		} else {
			failureMessage =  EnoviaResourceBundle.getProperty(context,"emxUnitTrackingStringResource",
		        context.getLocale(), "emxUnitTracking.Alert.UnitsCanBeAddedInPlanBuildStates");
			throw new Exception(failureMessage);
		}
		return result;
	}

	/**
	 * Units -> Replace By: 1) releases this unit from its parent build
	 * (disconnects it when Allocated or InstallAfterShip, sets ASBuiltStatus =
	 * Uninstalled when Installed), 2) connects the new unit to the parent build
	 * with the old status, 3) connects the ReplacedBy relationship.
	 * 
	 * @param context
	 * @param newUnitId
	 *            id of the replacing unit
	 * @returns true when the operation completes
	 * @throws Exception
	 *             if the operation fails
	 */
	public boolean replaceBy(Context context, String newUnitId) throws Exception {
		String oldPts = this.getObjectId(context);
		try {
			// One transaction covers the release, reconnect and ReplacedBy steps, so a failure in
			// any of them undoes all of them.
			ContextUtil.startTransaction(context, true);
			// With either id empty, nothing changes and the method still returns true.
			if(oldPts!=null && !"".equals(oldPts) && newUnitId!=null && !"".equals(newUnitId)){
				String planType = "to[" + UnitTrackingConstants.RELATIONSHIP_UNITBOM + "].from.id";
				String planId = "to[" + UnitTrackingConstants.RELATIONSHIP_UNITBOM + "].id";
				String asBuiltStatus = "to[" + UnitTrackingConstants.RELATIONSHIP_UNITBOM
				        + "].attribute[" + UnitTrackingConstants.ATTRIBUTE_ASBUILT_STATUS + "].value";
	
				String replaceById = "to[" + UnitTrackingConstants.RELATIONSHIP_REPLACEDBY + "].id";
	
				StringList infoSelects = new StringList();
				infoSelects.addElement("type");
				infoSelects.addElement(planId);
				infoSelects.addElement(planType);
				infoSelects.addElement(asBuiltStatus);
				infoSelects.addElement(replaceById);
	
				Map unitInfo = this.getInfo(context, infoSelects);
				String oldPartType = (String) unitInfo.get("type");
				String planObjId = (String) unitInfo.get(planType);
				String planRelId = (String) unitInfo.get(planId);
				String statusValue = (String) unitInfo.get(asBuiltStatus);
				String replaceValue = (String) unitInfo.get(replaceById);
	
				// A unit with no UnitBOM parent is left as is, and the call still reports true.
				if (planObjId != null && !"".equals(planObjId)) {
					if (planRelId != null && !"".equals(planRelId)) {
						Unit planObj = new Unit(planObjId);
						if (planObj.canAddChildren(context)) {
							Unit newUnit = new Unit(newUnitId);
	
							// The new unit must have the old unit's type or a subtype of it.
							if (!newUnit.isKindOf(context, oldPartType)) {
								throw new Exception(EnoviaResourceBundle.getProperty(context,"emxUnitTrackingStringResource",
						        context.getLocale(), "emxUnitTracking.Alert.ValidateMatchOption"));
							}
	
							// These comparisons are case-sensitive, unlike setAsBuiltStatus.
							// Allocated and InstallAfterShip links are deleted. Installed links
							// are kept and marked Uninstalled so the old placement stays on
							// record. Any other status is refused.
							if (statusValue.equals("Allocated")
							        || statusValue.equals("InstallAfterShip")) {
								if (replaceValue != null && !"".equals(replaceValue)) {
									DomainRelationship.disconnect(context, replaceValue);
								}
								DomainRelationship.disconnect(context, planRelId);
							} else if (statusValue.equals("Installed")) {
								this.setAsBuiltStatus(context, "Uninstalled");
							} else {
								throw new Exception(EnoviaResourceBundle.getProperty(context,"emxUnitTrackingStringResource",
	                    context.getLocale(), "emxUnitTracking.Alert.ReplaceUninstalledBuilds"));
							}
							// The new unit is connected first because the status below is written
							// on its new UnitBOM link. A new unit that already has an active
							// UnitBOM makes this throw, which aborts the whole replace.
							if (planObj.connectUnitToUnit(context, newUnitId)) {
								// Overwrites the status taken from the property with the old
								// unit's status; for example, Installed stays Installed, stamped
								// with the current time.
								newUnit.setAsBuiltStatus(context, statusValue);
								// Connect ReplacedBy unit
								connectWithReplacedBy(context, newUnitId);
							}
						}
					}
				}
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}
		return true;
	}

	/**
	 * this method creates ReplacedBy relationship connection between new Unit
	 * and old Unit.
	 * 
	 * @param context
	 * @param newUnitId
	 *            id of the replacing unit
	 * @throws Exception
	 *             if the operation fails
	 */
	private void connectWithReplacedBy(Context context, String newUnitId) throws Exception {
		String uninstalledStatus = "";
		String planBOMUninstalledId = "";
		String replaceById = "";
		try {
			// Skipped when no status is found or when the status is Allocated.
			String unitStatus = getAsBuiltStatus(context);
			if (unitStatus != null && !"Allocated".equals(unitStatus)) {
				StringBuffer buffer = new StringBuffer();
				// Existing ReplacedBy links on the old unit and then on the new unit are removed,
				// so the pair ends up joined by only the link made below.
				buffer.append("relationship[").append(UnitTrackingConstants.RELATIONSHIP_REPLACEDBY).append("].id");
				replaceById = getInfo(context, buffer.toString());
				if (replaceById != null) {
					DomainRelationship.disconnect(context, replaceById);
				}
				DomainObject newUnitObject = new DomainObject(newUnitId);
				buffer = new StringBuffer();
				buffer.append("relationship[").append(UnitTrackingConstants.RELATIONSHIP_REPLACEDBY).append("].id");
				replaceById = newUnitObject.getInfo(context, buffer.toString());
				if (replaceById != null) {
					DomainRelationship.disconnect(context, replaceById);
				}
				// The new unit is the from side of ReplacedBy, and this old unit is the to side.
				DomainRelationship.connect(context, newUnitObject, UnitTrackingConstants.RELATIONSHIP_REPLACEDBY, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return;
	}

	/**
	 * get Units -> AsBuilt Status associated to Units
	 * 
	 * @param context
	 * @returns AsBuilt Status
	 * @throws Exception
	 *             if the operation fails
	 */
	private String getAsBuiltStatus(Context context) throws Exception {
		String asBuiltStatus = "to[" + UnitTrackingConstants.RELATIONSHIP_UNITBOM + "].attribute["
		        + UnitTrackingConstants.ATTRIBUTE_ASBUILT_STATUS + "].value";
		return getInfo(context, asBuiltStatus);
	}

	/**
	 * set Units -> AsBuilt Status attribute for a relationship
	 * 
	 * @param context
	 * @param relId
	 *            relationship id with As-Built Status attribute
	 * @param status
	 *            Allocated, Installed, InstallAfterShip or Uninstalled
	 * @returns none
	 * @throws Exception
	 *             if the operation fails
	 */
	public void setAsBuiltStatus(Context context, String relId, String status) throws Exception {
		DomainRelationship connection = null;
		// Locale.US keeps the formatted date independent of the server locale.
		SimpleDateFormat formatter = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
		Date theNow = new Date();
		String inputDate = formatter.format(theNow);
		String attrName = "";
		Map attributeMap = new HashMap();
		// Each accepted status writes its canonical value plus one matching date attribute. The
		// short forms Install, Allocate and Uninstall are accepted here, and case is ignored.
		if ("Installed".equalsIgnoreCase(status)
		        || "Install".equalsIgnoreCase(status)) {
			attrName = UnitTrackingConstants.ATTRIBUTE_INSTALLED_DATE;
			attributeMap.put(UnitTrackingConstants.ATTRIBUTE_ASBUILT_STATUS, "Installed");
		} else if ("InstallAfterShip".equalsIgnoreCase(status)) {
			attributeMap.put(UnitTrackingConstants.ATTRIBUTE_ASBUILT_STATUS,
			        "InstallAfterShip");
			attrName = UnitTrackingConstants.ATTRIBUTE_INSTALLAFTERSHIP_DATE;
		} else if ("Allocated".equalsIgnoreCase(status)
		        || "Allocate".equalsIgnoreCase(status)) {
			attrName = UnitTrackingConstants.ATTRIBUTE_ALLOCATED_DATE;
			attributeMap.put(UnitTrackingConstants.ATTRIBUTE_ASBUILT_STATUS, "Allocated");
		} else if ("Uninstalled".equalsIgnoreCase(status)
		        || "Uninstall".equalsIgnoreCase(status)) {
			attrName = UnitTrackingConstants.ATTRIBUTE_UNINSTALLED_DATE;
			attributeMap.put(UnitTrackingConstants.ATTRIBUTE_ASBUILT_STATUS, "Uninstalled");
		} else if (UIUtil.isNullOrEmpty(status)) {
			attrName = UnitTrackingConstants.ATTRIBUTE_UNINSTALLED_DATE;
			attributeMap.put(UnitTrackingConstants.ATTRIBUTE_ASBUILT_STATUS, "Allocated");
		} else {
			// An unknown status throws before anything is written.
			throw new Exception("Invalid Status");
		}
		// The status and its date are written together in one setAttributeValues call.
		attributeMap.put(attrName, inputDate);

		connection = new DomainRelationship(relId);
		connection.setAttributeValues(context, attributeMap);

	}

	/**
	 * set Units -> AsBuilt Status attribute for a relationship
	 * 
	 * @param context
	 * @param status
	 *            Allocated, Installed, or Uninstalled
	 * @returns none
	 * @throws Exception
	 *             if the operation fails
	 */
	private void setAsBuiltStatus(Context context, String status) throws Exception {
		try {
			// The target is this unit's incoming UnitBOM connection.
			setAsBuiltStatus(context,
			        getInfo(context, "to[" + UnitTrackingConstants.RELATIONSHIP_UNITBOM + "].id"), status);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * create multiple Lots
	 * 
	 * @param context
	 * @param keysMap
	 *            HashMap with key value pairs from UI layer
	 * @returns StringList[1] = lot Id StringList[2-N] = new Lots
	 * @throws Exception
	 *             if the operation fails
	 */
	private static StringList createMultipleLots(Context context, HashMap keysMap) throws Exception {
		// Defaults to one lot when the form gives no count. parseShort throws on non-numeric text
		// or values above 32767.
		short noOfLots = 1;
		String noOfLotsString = (String) keysMap
		        .get("Number Of Lots");

		if (noOfLotsString != null && !"".equals(noOfLotsString)) {
			noOfLots = Short.parseShort(noOfLotsString);
		}
		String newLotObjId = "";
		try {
			// Uses its own transaction, so the new lots and all their connections commit or abort
			// together.
			ContextUtil.startTransaction(context, true);
			newLotObjId = (String) keysMap.get("newObjectId");
			String multiLotRequest = (String) keysMap.get("multiLotCreation");

			// Example: 250 requested becomes 100, meaning the object in newObjectId plus 99 new
			// lots.
			noOfLots = noOfLots > MAX_NoOf_Units ? MAX_NoOf_Units : noOfLots;

			StringList lotList = new StringList((int) noOfLots - 1);

			// Extra lots are made only when multiLotCreation is "true" and more than one lot is
			// wanted. Otherwise the result holds just newObjectId.
			if ("true".equalsIgnoreCase(multiLotRequest) && noOfLots > 1) {
				String vault = (String) keysMap.get("Vault");
				String policy = (String) keysMap.get("Policy");
				String description = (String) keysMap.get("Description");
				String mode = (String) keysMap.get("createMode");
				String urlSoid = (String) keysMap.get("CustomerOID");
				String lotId = "";
				HashMap attrValueMap = new HashMap();
				if (noOfLotsString == null || "".equals(noOfLotsString)) {
					noOfLotsString = "1";
				}
				int noOfToolingLots = noOfLots;
				String defaultType = (String) keysMap.get("TypeActual");
				// typeActual
				ProductLineCommon objPLC = new ProductLineCommon();

				// The form has already created the first lot, so only noOfLots - 1 are created
				// here; for example, 5 requested gives 4 new lots.
				String[] lotIds = new String[noOfToolingLots - 1];
				for (int i = 0; i < noOfToolingLots - 1; i++) {
					String newLotId = objPLC.create(context, defaultType, "", lotId, description, policy, vault,
					        attrValueMap, "", "", "", false);
					lotList.addElement(newLotId);
					lotIds[i] = newLotId;
				}
				// The part is connected to every new lot in one call, then the UnitData interface
				// is added to each connection id returned in the map.
				if ("connectToPart".equalsIgnoreCase(mode)) {
					String newtoolingPartOid = (String) keysMap.get("objectId");
					DomainObject newPartObj = new DomainObject(newtoolingPartOid);
					Map retMap = DomainRelationship.connect(context, newPartObj,
					        UnitTrackingConstants.RELATIONSHIP_ASSIGNED_PART, false, lotIds);
					Set set = retMap.keySet();
					String relId = null;
					Iterator iter = set.iterator();
					String key = null;
					while (iter.hasNext()) {
						key = (String) iter.next();
						relId = (String) retMap.get(key);
						addInterfaceUnitDataToRelationship(context, relId);
					}

				}
				// Only the lots created here are connected to the customer; the lot in newObjectId
				// is not.
				if (urlSoid != null && !"".equals(urlSoid)) {
					DomainRelationship.connect(context, new DomainObject(urlSoid),
					        UnitTrackingConstants.RELATIONSHIP_CUSTOMER_UNIT, true, lotIds);
				}
			}
			// Result order: newObjectId first, then the new lots in creation order.
			StringList returnList = new StringList((int) noOfLots);
			returnList.add(newLotObjId);
			returnList.addAll(lotList);
			ContextUtil.commitTransaction(context);
			return returnList;
		} catch (Exception e) {
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}

	/**
	 * create multiple Lots or Builds, depending on the requested type
	 * 
	 * @param context
	 * @param keysMap
	 *            HashMap with key value pairs from UI layer
	 * @returns StringList[1] = Unit Id StringList[2-N] = new Units
	 * @throws Exception
	 *             if the operation fails
	 */
	public static StringList createMultipleUnits(Context context, HashMap keysMap) throws Exception {
		// A type that is neither a kind of TYPE_LOTS nor of TYPE_BUILDS gets an empty list.
		StringList multipleUnits = new StringList();
		String objectType = (String) keysMap.get("TypeActual");
		if (mxType.isOfParentType(context, objectType, UnitTrackingConstants.TYPE_LOTS)) {
			multipleUnits = Unit.createMultipleLots(context, keysMap);
		} else if (mxType.isOfParentType(context, objectType, UnitTrackingConstants.TYPE_BUILDS)) {
			multipleUnits = Unit.createMultipleBuilds(context, keysMap);
		}
		return multipleUnits;
	}

}
