/*
 * Holds the shared names used by the PLBOM code: schema names for relationships, attributes,
 * policies, types and a policy state, each resolved once at class load through
 * PropertyUtil.getSchemaProperty from a symbolic key, plus select expressions and fixed literal
 * values built from them. Static fields initialise in the order they are written, so each SELECT_
 * and FROMMID_ expression must stay below the schema constants it concatenates, and
 * STATE_MECO_RELEASE must stay below POLICY_MECO, which it passes as the policy argument.
 */
package com.calnera.apps.mbom;

import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.EngineeringConstants;

/**
 * Has only static final fields and no methods, so loading it runs every schema lookup below in
 * sequence.
 */
public class PLBOMConstants
{
   /**
    * The symbolic name of the associated string resource bundle.
    */
   public static final String PLBOM_STRING_RES    = "emxPLBOMStringResource";

   /**
    * The symbolic name of the associated Property file.
    */
   public static final String PLBOM_PROP = "emxPLBOM";
   /**
    * Constant to hold the relationship PLBOM.
    */
   public static final String REL_PLBOM = PropertyUtil
           .getSchemaProperty("relationship_PLBOM");

   /**
    * Constant to hold the relationship PLBOM pending
    */
   public static final String REL_PLBOM_PENDING = PropertyUtil
           .getSchemaProperty("relationship_PLBOMPending");

   /**
    * Resolved the same way as the other relationship constants; several FROMMID_ select
    * expressions below reuse it.
    */
   public static final String REL_FROM_ENGINEERING = PropertyUtil
           .getSchemaProperty("relationship_FromEngineering");

   /**
    * Base relationship for the three FROMMID_PLBOM_SWITCH select expressions below.
    */
   public static final String REL_PLBOM_SWITCH = PropertyUtil
           .getSchemaProperty("relationship_PLBOMSwitch");

   /**
    * Resolved from its symbolic key like the relationships above it.
    */
   public static final String REL_BOM_LINK = PropertyUtil
           .getSchemaProperty("relationship_BOMLink");

   /**
    * Constant to hold the relationship PLBOMChange
    */
   public static final String REL_PLBOM_CHANGE = PropertyUtil
           .getSchemaProperty("relationship_PLBOMChange");
    /**
     * Constant to hold the relationship PLBOMReplace
     */
    public static final String REL_PLBOM_REPLACE = PropertyUtil
            .getSchemaProperty("relationship_PLBOMReplace");
	/**
     * Constant to hold the relationship PLBOMNEULink
     */
    public static final String REL_PLBOM_NEU_LINK = PropertyUtil.getSchemaProperty(
    		                                        "relationship_PLBOMNEULink");

   /**
    * Constant to hold the attribute available quantity.
    */
   public static final String ATTRIBUTE_AVAILABLE_QUANTITY = PropertyUtil
           .getSchemaProperty("attribute_AvailableQuantity");

   /**
    * Feeds SELECT_ATTRIBUTE_TOTAL_QUANTITY, so it must stay above that field.
    */
   public static final String ATTRIBUTE_TOTAL_QUANTITY = PropertyUtil
           .getSchemaProperty("attribute_TotalQuantity");

   /**
    * Feeds SELECT_ATTRIBUTE_FROM_ENGINEERING_PATH and, through it, the nested frommid expression
    * further down.
    */
   public static final String ATTRIBUTE_FROM_ENGINEERING_PATH = PropertyUtil
           .getSchemaProperty("attribute_FromEngineeringPath");

   /**
    * Resolved schema name that SELECT_ATTRIBUTE_START_DATE wraps.
    */
   public static final String ATTRIBUTE_START_DATE = PropertyUtil
           .getSchemaProperty("attribute_StartDate");

   /**
    * Resolved schema name that SELECT_PRODUCTION_MAKE_BUY_CODE wraps.
    */
   public static final String ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE = PropertyUtil
           .getSchemaProperty("attribute_ProductionMakeBuyCode");
   /**
    * Resolved schema name that SELECT_ATTRIBUTE_NOTES wraps.
    */
   public static final String ATTRIBUTE_NOTES = PropertyUtil
           .getSchemaProperty("attribute_Notes");

   /**
    * Select expression for the attribute available quantity.
    */
   public static final String SELECT_ATTRIBUTE_AVAILABLE_QUANTITY = new StringBuilder(
           50).append("attribute[").append(ATTRIBUTE_AVAILABLE_QUANTITY)
           .append(']').toString();

   /**
    * Same form as the available quantity expression: for a resolved name T the value is
    * "attribute[T]"; if this field moved above ATTRIBUTE_TOTAL_QUANTITY, append would see null and
    * produce "attribute[null]".
    */
   public static final String SELECT_ATTRIBUTE_TOTAL_QUANTITY = new StringBuilder(
           50).append("attribute[").append(ATTRIBUTE_TOTAL_QUANTITY)
           .append(']').toString();

   /**
    * Gives "attribute[P]" for the resolved path attribute P and is itself reused inside the nested
    * frommid expression.
    */
   public static final String SELECT_ATTRIBUTE_FROM_ENGINEERING_PATH = new StringBuilder(
           50).append("attribute[").append(ATTRIBUTE_FROM_ENGINEERING_PATH)
           .append(']').toString();

   /**
    * Wraps the start date attribute name as "attribute[S]".
    */
   public static final String SELECT_ATTRIBUTE_START_DATE = new StringBuilder(
           50).append("attribute[").append(ATTRIBUTE_START_DATE)
           .append(']').toString();

/**
 * The class-name qualifier reads the same static field an unqualified name would, so the result is
 * the plain "attribute[M]" form.
 */
public static final String SELECT_PRODUCTION_MAKE_BUY_CODE = new StringBuilder(
           50).append("attribute[")
		   .append(PLBOMConstants.ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE)
           .append(']').toString();
/**
 * Built with concatenation rather than a builder, but yields the same "attribute[N]" shape.
 */
public static final String SELECT_ATTRIBUTE_NOTES = "attribute[" + PLBOMConstants.ATTRIBUTE_NOTES +
                                                 "]";
   /**
    * For a resolved relationship name R this is "frommid[R]"; the two fields after it add ".to.id"
    * and ".to.name" to that prefix.
    */
   public static final String FROMMID_FROM_ENGINEERING = "frommid["
           + REL_FROM_ENGINEERING + "]";

   /**
    * Same prefix as above with ".to.id" appended.
    */
   public static final String FROMMID_FROM_ENGINEERING_TO_ID = "frommid["
           + REL_FROM_ENGINEERING + "].to.id";

   /**
    * Same prefix with ".to.name" appended.
    */
   public static final String FROMMID_FROM_ENGINEERING_TO_NAME = "frommid["
           + REL_FROM_ENGINEERING + "].to.name";

   /**
    * Gives "frommid[W]" for the resolved switch relationship W, the prefix of the next two fields.
    */
   public static final String FROMMID_PLBOM_SWITCH = "frommid["
           + REL_PLBOM_SWITCH + "]";

   /**
    * Same prefix with ".to.id" appended.
    */
   public static final String FROMMID_PLBOM_SWITCH_TO_ID = "frommid["
           + REL_PLBOM_SWITCH + "].to.id";

   /**
    * Same prefix with ".to.name" appended.
    */
   public static final String FROMMID_PLBOM_SWITCH_TO_NAME = "frommid["
           + REL_PLBOM_SWITCH + "].to.name";

   /**
    * Nests one expression inside another: with relationship R and path attribute P the result is
    * "frommid[R].attribute[P]", so both REL_FROM_ENGINEERING and
    * SELECT_ATTRIBUTE_FROM_ENGINEERING_PATH must be initialised first.
    */
   public static final String FROMMID_FROM_ENGINEERING_ATTRIBUTE_FROM_ENGINEERING_PATH = new StringBuilder(
           65).append("frommid[").append(REL_FROM_ENGINEERING).append("].")
           .append(SELECT_ATTRIBUTE_FROM_ENGINEERING_PATH).toString();

/**
 * Constant to hold the policy MECO.
 */
    public static final String POLICY_MECO = PropertyUtil
            .getSchemaProperty("policy_MECO");

    /**
     * Constant to hold the MECO policy state Release.
     */
    public static final String STATE_MECO_RELEASE = PropertyUtil
            .getSchemaProperty(null, "policy", POLICY_MECO, "state_Release");

    /**
     * Constant to hold the policy  ManufacturingPart policy.
     */
    public static final String POLICY_MANUFACTURING_PART = PropertyUtil
            .getSchemaProperty("policy_ManufacturingPart");

    /**
     * Constant to hold the policy  Configured Manufacturing Part policy.
     */
    public static final String POLICY_CONFIGURED_MANUFACTURING_PART = PropertyUtil
            .getSchemaProperty("policy_ConfiguredManufacturingPart");

    /**
     * Constant to hold the TYPE MECO.
     */
    public static final String TYPE_MECO = PropertyUtil
            .getSchemaProperty("type_MECO");
    /**
    * Constant to hold the TYPE PUEMECO.
    */
   public static final String TYPE_PUEMECO = PropertyUtil
           .getSchemaProperty("type_PUEMECO");
    /**
     * Constant to hold the Manufacturing Part.
     */
    public static final String TYPE_MFG_PART = PropertyUtil
            .getSchemaProperty("type_ManufacturingPart");

   /**
    * Constants values for ATTRIBUTE_BOM_OPERATION_RANGE Attribute
    */

   public static final String ATTRIBUTE_BOM_OPERATION_RANGE_ADD = "Add";
   /**
    * Literal range value paired with the "Add" value above; like it, it is not resolved through
    * PropertyUtil.
    */
   public static final String ATTRIBUTE_BOM_OPERATION_RANGE_REMOVE = "Remove";

   /**
    * Plain string key, not a schema name, so no lookup applies.
    */
   public static final String KEY_CONSUMPTION_STATUS = "consumptionStatus";
   /**
    * Another plain string key, also used without any schema lookup.
    */
   public static final String KEY_FROM_ENG_REL_PATH = "fromEngineeringRelPath";

   /**
    * Constants values for Attribute End Item
    */
   public static final String SELECT_ATTRIBUTE_END_ITEM = "attribute[" +
           EngineeringConstants.ATTRIBUTE_END_ITEM + "]";
   /**
    * Fixed literal paired with "No" below, both range values of the attribute wrapped by
    * SELECT_ATTRIBUTE_END_ITEM.
    */
   public static final String ATTRIBUTE_END_ITEM_RANGE_YES = "Yes";
   /**
    * Literal counterpart of "Yes", also not resolved through PropertyUtil.
    */
   public static final String ATTRIBUTE_END_ITEM_RANGE_NO = "No";


}
