/*
 * Holds the schema names the unit-tracking code uses for attributes, relationships, types,
 * policies, states and an interface, each looked up once through PropertyUtil.getSchemaProperty
 * when the class is first loaded. The Unit class builds select expressions such as
 * "to[<UnitBOM>].id" and MQL arguments from these values, so they must match the live schema
 * names. Static fields initialize in textual order, so the state constants rely on the policy
 * constants being declared above them; moving a policy constant below its states would pass null
 * into those lookups. The two session keys are plain literals and need no lookup.
 */
package com.calnera.apps.unittracking;

import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.ProductLineConstants;

/**
 * Inheriting the product-line constants lets callers reach both sets of names through this one
 * class.
 */
public class UnitTrackingConstants extends ProductLineConstants {

	// Attributes for Part Marking
	public static final String ATTRIBUTE_MARKED_BY = PropertyUtil.getSchemaProperty("attribute_MarkedBy");
	public static final String ATTRIBUTE_MARK_PART_NAME = PropertyUtil
	        .getSchemaProperty("attribute_MarkPartName");
	public static final String ATTRIBUTE_MARK_PART_TYPE = PropertyUtil
	        .getSchemaProperty("attribute_MarkPartType");
	public static final String ATTRIBUTE_MARK_PART_REVISION = PropertyUtil
	        .getSchemaProperty("attribute_MarkPartRevision");
	public static final String ATTRIBUTE_MARK_PRODUCT = PropertyUtil
	        .getSchemaProperty("attribute_MarkProduct");
	public static final String ATTRIBUTE_MARK_TOOLING_ID = PropertyUtil
	        .getSchemaProperty("attribute_MarkToolingId");
	public static final String ATTRIBUTE_MARK_DATE = PropertyUtil
	        .getSchemaProperty("attribute_MarkDate");
	public static final String ATTRIBUTE_MARKING_METHOD = PropertyUtil
	        .getSchemaProperty("attribute_MarkingMethod");
	public static final String ATTRIBUTE_OTHER_MARKING_METHOD = PropertyUtil
	        .getSchemaProperty("attribute_OtherMarkingMethod");

	// Attributes for UNIT
	public static final String ATTRIBUTE_ASBUILT_STATUS = PropertyUtil
	        .getSchemaProperty("attribute_AsBuiltStatus");
	/**
	 * Each status that Unit.setAsBuiltStatus writes is paired with one of these date attributes,
	 * which receives the current time in the eMatrix date format; for example "Install" or
	 * "Installed" sets the installed date, while an empty status sets the uninstalled date and
	 * stores Allocated as the status.
	 */
	public static final String ATTRIBUTE_ALLOCATED_DATE = PropertyUtil
	        .getSchemaProperty("attribute_AllocatedDate");
	public static final String ATTRIBUTE_INSTALLED_DATE = PropertyUtil
	        .getSchemaProperty("attribute_InstalledDate");
	public static final String ATTRIBUTE_UNINSTALLED_DATE = PropertyUtil
	        .getSchemaProperty("attribute_UninstalledDate");
	public static final String ATTRIBUTE_INSTALLAFTERSHIP_DATE = PropertyUtil
	        .getSchemaProperty("attribute_InstallAfterShipDate");

	// Relationship
	public static final String RELATIONSHIP_UNITBOM = PropertyUtil
	        .getSchemaProperty("relationship_UnitBOM");
	/**
	 * Unit.connectWithReplacedBy removes any existing ReplacedBy connection on either unit, then
	 * connects this relationship from the new unit to the old one.
	 */
	public static final String RELATIONSHIP_REPLACEDBY = PropertyUtil
	        .getSchemaProperty("relationship_ReplacedBy");
	public static final String RELATIONSHIP_ASSHIPPED = PropertyUtil
	        .getSchemaProperty("relationship_AsShipped");
	public static final String RELATIONSHIP_PART_MARKING = PropertyUtil
	        .getSchemaProperty("relationship_PartMarking");
	public static final String RELATIONSHIP_PART_MARKING_SPECIFICATION = PropertyUtil
	        .getSchemaProperty("relationship_PartMarkingSpecification");
	public static final String RELATIONSHIP_PLANNED_BUILDS = PropertyUtil
	        .getSchemaProperty("relationship_PlannedBuilds");
	public static final String RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLANS = PropertyUtil
	        .getSchemaProperty("relationship_AssociatedManufacturingPlans");
	
	// Types
	public final static String TYPE_LOTS = PropertyUtil.getSchemaProperty("type_Lot");
	public final static String TYPE_PART_MARKING = PropertyUtil.getSchemaProperty("type_PartMarking");
	public final static String TYPE_UNIT = PropertyUtil.getSchemaProperty("type_Unit");
	public static final String TYPE_MANUFACTURING_PLAN = PropertyUtil.getSchemaProperty("type_ManufacturingPlan");

	// Policies
	public static final String POLICY_LOT = PropertyUtil.getSchemaProperty("policy_Lot");
	public static final String POLICY_BUILD = PropertyUtil.getSchemaProperty("policy_Build");

	// States
	public static final String STATE_LOT_STATE_CREATE = PropertyUtil.getSchemaProperty(null,
	        "policy", UnitTrackingConstants.POLICY_LOT, "state_Create");
	public static final String STATE_LOT_STATE_COMPLETE = PropertyUtil.getSchemaProperty(null,
	        "policy", UnitTrackingConstants.POLICY_LOT, "state_Complete");
	public static final String STATE_LOT_STATE_OBSOLETE = PropertyUtil.getSchemaProperty(null,
	        "policy", UnitTrackingConstants.POLICY_LOT, "state_Obsolete");
	public static final String STATE_BUILD_STATE_COMPLETE = PropertyUtil.getSchemaProperty(null,
	        "policy", UnitTrackingConstants.POLICY_BUILD, "state_Complete");
	public static final String STATE_BUILD_STATE_RELEASE = PropertyUtil.getSchemaProperty(null,
	        "policy", UnitTrackingConstants.POLICY_BUILD, "state_Release");
	public static final String STATE_BUILD_STATE_PLAN = PropertyUtil.getSchemaProperty(null,
	        "policy", UnitTrackingConstants.POLICY_BUILD, "state_Plan");
	/**
	 * Unit.canAddChildren accepts a parent whose state check against this value or against the lot
	 * create state passes, and otherwise throws a localized alert.
	 */
	public static final String STATE_BUILD_STATE_BUILD = PropertyUtil.getSchemaProperty(null,
	        "policy", UnitTrackingConstants.POLICY_BUILD, "state_Build");

	// params
	public static final String SESSION_BUILD_IDS = "BuildIds";
	public static final String SESSION_UNIT_CONTEXT = "UnitContext";
    
	/**
	 * Unit adds this interface to each new UnitBOM connection, and to each assigned-part
	 * connection made for extra lots, through the MQL command "modify connection $1 add interface
	 * $2".
	 */
	public static final String INTERFACE_UNIT_DATA = PropertyUtil.getSchemaProperty("interface_UnitData");
}
