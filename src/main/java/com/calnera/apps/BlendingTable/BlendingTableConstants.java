/*
 * Holds the names shared by the blending table and blending rule code: schema names resolved once
 * from symbolic keys when the class is initialized, literal names that skip that lookup, and
 * select expressions built from the resolved relationship names. Callers such as
 * BlendingRuleObject read attributes by the literal names and hand the symbolic keys to
 * BlendingTableServices.connect. The select expressions depend on the relationship fields above
 * them, so declaration order matters.
 */
package com.calnera.apps.BlendingTable;

import com.calnera.apps.domain.util.PropertyUtil;

public class BlendingTableConstants {
    
    /**
     * Each value comes from PropertyUtil.getSchemaProperty when the class loads, so a key missing
     * from the properties affects every select expression built from that field.
     */
    static final public   String RELATIONSHIP_DELBT_IsConsumedBy             = PropertyUtil.getSchemaProperty("relationship_DELBT_IsConsumedBy");
    static final public   String RELATIONSHIP_DELBT_IsSuppliedBy             = PropertyUtil.getSchemaProperty("relationship_DELBT_IsSuppliedBy");
    static final public   String RELATIONSHIP_DELBT_IsComposedOf             = PropertyUtil.getSchemaProperty("relationship_DELBT_IsComposedOf");
    static final public   String RELATIONSHIP_DELBT_IsBlending               = PropertyUtil.getSchemaProperty("relationship_DELBT_IsBlending");
    static final public   String RELATIONSHIP_DELBR_IsCombinating            = PropertyUtil.getSchemaProperty("relationship_DELBR_IsCombinating");
    /**
     * The key contains an '@' and is passed exactly as written; unlike the other keys it does not
     * start with "relationship_DELBT" or "relationship_DELBR".
     */
    public static final   String RELATIONSHIP_VPLMrel_DELLmiProductionPlugInstanceCusto   = PropertyUtil.getSchemaProperty("relationship_VPLMrel@DELLmiProductionPlugInstanceCusto");
    
    static final public   String ATTRIBUTE_DELBT_ApplicabilityDate           = PropertyUtil.getSchemaProperty("attribute_DELBT_ApplicabilityDate");
    static final public   String ATTRIBUTE_DELBT_Mode                        = PropertyUtil.getSchemaProperty("attribute_DELBT_Mode");
    static final public   String ATTRIBUTE_DELBR_StartDate                   = PropertyUtil.getSchemaProperty("attribute_DELBR_StartDate");
    static final public   String ATTRIBUTE_DELBR_EndDate                     = PropertyUtil.getSchemaProperty("attribute_DELBR_EndDate");
    
    /**
     * These literal attribute names bypass the schema lookup; BlendingRuleObject passes them
     * directly to getAttributeValue and setAttributeValue for the rule's start and end dates.
     */
    static final public   String ATTRIBUTE_DELBR_StartDate_Name              = "DELBR_StartDate";
    static final public   String ATTRIBUTE_DELBR_EndDate_Name                = "DELBR_EndDate";
    
    static final public   String ATTRIBUTE_DELIC_MaxRate                     = PropertyUtil.getSchemaProperty("attribute_DELIC_MaxRate");
    static final public   String ATTRIBUTE_DELIC_MinRate                     = PropertyUtil.getSchemaProperty("attribute_DELIC_MinRate");
    
    /**
     * Literal counterparts of the two rate attributes resolved just above.
     */
    static final public   String ATTRIBUTE_DELIC_MaxRate_Name                = "DELIC_MaxRate";
    static final public   String ATTRIBUTE_DELIC_MinRate_Name                = "DELIC_MinRate";
    
    static final public   String  POLICY_Default_BT_Policy                    = PropertyUtil.getSchemaProperty("policy_DELBT_DefaultPolicy");

    /**
     * These are not compile-time constants, so Java runs these initializers in textual order after
     * the relationship fields above; moving a relationship field below this block would build
     * "from[null].to.id". For a relationship resolved to R, the value is "from[R].to.id", the ids
     * of objects on the far end of outgoing R connections.
     */
    static final public   String SELECT_RLEATIONSHIP_ISSUPPLIEDBY_TO_ID                = "from[" + BlendingTableConstants.RELATIONSHIP_DELBT_IsSuppliedBy +"].to.id";
    static final public   String SELECT_RLEATIONSHIP_ISCONSUMEDBY_TO_ID                = "from[" + BlendingTableConstants.RELATIONSHIP_DELBT_IsConsumedBy +"].to.id";
    static final public   String SELECT_RLEATIONSHIP_IsBlending_TO_ID                   = "from[" + BlendingTableConstants.RELATIONSHIP_DELBT_IsBlending +"].to.id";
    static final public   String SELECT_RLEATIONSHIP_IsComposedOf_TO_ID                 = "from[" + BlendingTableConstants.RELATIONSHIP_DELBT_IsComposedOf +"].to.id";
    static final public   String SELECT_RELATIONSHIP_DELBR_IsCombinating_TO_ID          = "from[" + BlendingTableConstants.RELATIONSHIP_DELBR_IsCombinating +"].to.id";
    static final public   String SELECT_RELATIONSHIP_VPLMrel_DELLmiProductionPlugInstanceCusto_TO_ID = "from[" + BlendingTableConstants.RELATIONSHIP_VPLMrel_DELLmiProductionPlugInstanceCusto +"].to.id";
    
    /**
     * The "to[...].from.id" form walks the same relationships in reverse, giving the ids of
     * objects that point at this one.
     */
    static final public   String SELECT_RLEATIONSHIP_ISSUPPLIEDBY_FROM_ID              = "to[" + BlendingTableConstants.RELATIONSHIP_DELBT_IsSuppliedBy +"].from.id";
    static final public   String SELECT_RLEATIONSHIP_ISCONSUMEDBY_FROM_ID              = "to[" + BlendingTableConstants.RELATIONSHIP_DELBT_IsConsumedBy +"].from.id";
    static final public   String SELECT_RLEATIONSHIP_IsBlending_FROM_ID                 = "to[" + BlendingTableConstants.RELATIONSHIP_DELBT_IsBlending +"].from.id";
    /**
     * Same outgoing walk as the supplier id select above, but it returns the target's type or name
     * instead of its id.
     */
    static final public   String SELECT_RLEATIONSHIP_ISSUPPLIEDBY_TO_Type               = "from[" + BlendingTableConstants.RELATIONSHIP_DELBT_IsSuppliedBy +"].to.type";
    static final public   String SELECT_RLEATIONSHIP_ISSUPPLIEDBY_TO_Name               = "from[" + BlendingTableConstants.RELATIONSHIP_DELBT_IsSuppliedBy +"].to.name";
    

    static final public   String TYPE_VPLMTyp_PrdPlugReference                          = PropertyUtil.getSchemaProperty("type_VPLMtyp@DELLmiProductionPlugReference");
    
    /**
     * Unresolved symbolic keys, for APIs that resolve the name themselves;
     * ConnectToSupplierOrMaterial passes the IsCombinating key to BlendingTableServices.connect.
     */
    static final public   String RELATIONSHIP_DELBT_IsBlending_SymbName      = "relationship_DELBT_IsBlending";
    static final public   String RELATIONSHIP_SymbName_DELBT_IsConsumedBy    = "relationship_DELBT_IsConsumedBy";
    static final public   String RELATIONSHIP_SymbName_DELBT_IsSuppliedBy    = "relationship_DELBT_IsSuppliedBy";
    static final public   String RELATIONSHIP_SymbName_DELBT_IsComposedOf    = "relationship_DELBT_IsComposedOf";
    static final public   String RELATIONSHIP_SymbName_DELBR_IsCombinating   = "relationship_DELBR_IsCombinating";
    
    /**
     * Literal relationship name paired with its symbolic key; the key on the next line is the same
     * string as RELATIONSHIP_SymbName_DELBR_IsCombinating.
     */
    static final public   String RELATIONSHIP_DELBR_IsCombinating_Name                      = "DELBR_IsCombinating";
    static final public   String RELATIONSHIP_DELBR_IsCombinating_SymbName                  = "relationship_DELBR_IsCombinating";
    
    /**
     * Type names that include the "VPLMtyp/" prefix; the block after this one holds the same names
     * without the prefix, for code that matches either form.
     */
    static final public   String Type_VPLMtyp_DELFmiProcessReferenceSample_Name             = "VPLMtyp/DELFmiProcessReferenceSample";
    static final public   String Type_VPLMtyp_DELFmiFunctionReference_Name                  = "VPLMtyp/DELFmiFunctionReference";
    static final public   String Type_VPLMtyp_DELLmiProductionPlugReferenceCusto_Name       = "VPLMtyp/DELLmiProductionPlugReferenceCusto";
    static final public   String Type_VPLMtyp_VPMReference_Name                              = "VPLMtyp/VPMReference";
    static final public   String Type_VPLMtyp_DELLmiGeneralSystemReferenceCusto_Name        = "VPLMtyp/DELLmiGeneralSystemReferenceCusto";
    static final public   String Type_VPLMtyp_PLMProductDS_Name                              = "VPLMtyp/PLMProductDS";
    
    static final public   String Type_DELFmiProcessReferenceSample_Name             = "DELFmiProcessReferenceSample";
    static final public   String Type_DELFmiFunctionReference_Name                  = "DELFmiFunctionReference";
    static final public   String Type_DELLmiProductionPlugReferenceCusto_Name       = "DELLmiProductionPlugReferenceCusto";
    static final public   String Type_VPMReference_Name                              = "VPMReference";
    static final public   String Type_DELLmiGeneralSystemReferenceCusto_Name        = "DELLmiGeneralSystemReferenceCusto";
    static final public   String Type_PLMProductDS_Name                              = "PLMProductDS";
    
    /**
     * Object types for blending tables and blending rules, resolved through the same schema lookup
     * as the relationships.
     */
    static final public   String TYPE_BlendingTable = PropertyUtil.getSchemaProperty("type_DEL_BlendingTable");
    static final public   String TYPE_BlendingRule  = PropertyUtil.getSchemaProperty("type_DEL_BlendingRule");

    /**
     * The three modes a blending table can be set to; the enum holds only the names and has no
     * link to the ATTRIBUTE_DELBT_Mode value in this class.
     */
    public enum BlendingTableMode
    {
        ByMaterial,
        BySupplier,
        Mixed
    };
}
