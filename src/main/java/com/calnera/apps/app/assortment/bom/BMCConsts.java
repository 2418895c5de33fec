/*
 * Holds the names that BMC code uses for its type, attributes, relationships, policies and states.
 * Each name comes in two forms: a SYMBOLIC_ string that is a fixed key, and a matching constant
 * resolved from that key through PropertyUtil.getSchemaProperty. All resolved constants are
 * computed once, when the class is first initialized, and are never recomputed. State names are
 * the exception and stay symbolic only, because BMCStates resolves each one together with a
 * policy. PACKAGE_NAME is read at runtime from this class's own package.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * All constants used from within BMC application.
 */

public final class 
BMCConsts 
{
    /**
     * Private constructor to preclude class instantiation.
     */

    private BMCConsts()
    {
    }
    
    /* Package constants. */

    public static final String PACKAGE_NAME = 
        BMCConsts.class.getPackage().getName();

    /* Symbolic name of type */

    public static final String SYMBOLIC_TYPE_ASSORTMENT_BMC_DETAIL = "type_AssortmentBMCDetail";

   	/* Schema name of type, translated
       using {@link PropertyUtil#getSchemaProperty(String)}. */

    public static final String TYPE_ASSORTMENT_BMC_DETAIL = 
    	PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_BMC_DETAIL);
	
    // attribute
    public static final String SYMBOLIC_ATTR_ACDATE = "attribute_ACDate";
    /**
     * Each ATTR_, REL_ and POLICY_ value in this class is looked up once, during class
     * initialization, from its SYMBOLIC_ partner. Whatever PropertyUtil returns at that moment
     * stays fixed for the rest of the run, including the result for a key the property mapping
     * does not know.
     */
    public static final String ATTR_ACDATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ACDATE);
    public static final String SYMBOLIC_ATTR_LAST_ASSORTMENT_STATUS = "attribute_LastAssortmentStatus";
    public static final String ATTR_LAST_ASSORTMENT_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LAST_ASSORTMENT_STATUS);
    /**
     * This pair is spelled ATTRIBUTE_ rather than ATTR_ like its neighbours, so callers must use
     * the names exactly as declared.
     */
    public static final String SYMBOLIC_ATTRIBUTE_COMPONENT_CHANGE_TYPE = "attribute_ComponentChangeType";
    public static final String ATTRIBUTE_COMPONENT_CHANGE_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_COMPONENT_CHANGE_TYPE);
    public static final String SYMBOLIC_ATTR_COLOR_COMMIT_DUE_DATE = "attribute_ColorCommitDueDate";
    public static final String ATTR_COLOR_COMMIT_DUE_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COLOR_COMMIT_DUE_DATE);
    public static final String SYMBOLIC_ATTR_GREIGE_COMMIT_DUE_DATE = "attribute_GreigeCommitDueDate";
    public static final String ATTR_GREIGE_COMMIT_DUE_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_GREIGE_COMMIT_DUE_DATE);
    public static final String SYMBOLIC_ATTR_MATERIAL_ARRIVAL_DATE = "attribute_MaterialArrivalDate";
    public static final String ATTR_MATERIAL_ARRIVAL_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_ARRIVAL_DATE);
    public static final String SYMBOLIC_ATTR_MATERIAL_FOB_COST = "attribute_MaterialFOBCost";
    public static final String ATTR_MATERIAL_FOB_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_FOB_COST);
    public static final String SYMBOLIC_ATTR_MATERIAL_LADING_PORT = "attribute_MaterialLadingPort";
    public static final String ATTR_MATERIAL_LADING_PORT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_LADING_PORT);
    public static final String SYMBOLIC_ATTR_MATERIAL_RECEIVING_PORT = "attribute_MaterialReceivingPort";
    public static final String ATTR_MATERIAL_RECEIVING_PORT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_RECEIVING_PORT);
    public static final String SYMBOLIC_ATTR_QUANTITY = "attribute_Quantity";
    public static final String ATTR_QUANTITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUANTITY);
    public static final String SYMBOLIC_ATTR_REMOVED_ITEM = "attribute_RemovedItem";
    public static final String ATTR_REMOVED_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_REMOVED_ITEM);
    public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
    public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE);

    // relationship
    public static final String SYMBOLIC_REL_ACCCREATED_FROM = "relationship_ACCCreatedFrom";
    /**
     * Relationship names follow the same pairing as the attributes: a fixed symbolic key and a
     * schema name resolved from it at class initialization.
     */
    public static final String REL_ACCCREATED_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ACCCREATED_FROM);
    public static final String SYMBOLIC_REL_AGENDA_ITEM = "relationship_AgendaItem";
    public static final String REL_AGENDA_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_AGENDA_ITEM);
    public static final String SYMBOLIC_REL_ASSORTMENT_BMC_COMPONENT = "relationship_AssortmentBMCComponent";
    public static final String REL_ASSORTMENT_BMC_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_BMC_COMPONENT);
    /**
     * The type, relationship and policy for the BMC detail share the same stem but are looked up
     * with different keys. Each therefore resolves independently and may map to a different schema
     * name.
     */
    public static final String SYMBOLIC_REL_ASSORTMENT_BMC_DETAIL = "relationship_AssortmentBMCDetail";
    public static final String REL_ASSORTMENT_BMC_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_BMC_DETAIL);
    public static final String SYMBOLIC_REL_ASSORTMENT_BMC_CLONE = "relationship_AssortmentBMCClone";
    public static final String REL_ASSORTMENT_BMC_CLONE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_BMC_CLONE);
    public static final String SYMBOLIC_REL_BMC_ASSORTMENT_LINE = "relationship_BMCAssortmentLine";
    public static final String REL_BMC_ASSORTMENT_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_ASSORTMENT_LINE);
    public static final String SYMBOLIC_REL_COOWNED = "relationship_CoOwned";
    public static final String REL_COOWNED = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COOWNED);
    public static final String SYMBOLIC_REL_CUSTOMER_DESIGN = "relationship_CustomerDesign";
    public static final String REL_CUSTOMER_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CUSTOMER_DESIGN);
    public static final String SYMBOLIC_REL_DECISION_APPLIES_TO = "relationship_DecisionAppliesTo";
    public static final String REL_DECISION_APPLIES_TO = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DECISION_APPLIES_TO);
    public static final String SYMBOLIC_REL_EFFORT = "relationship_Effort";
    public static final String REL_EFFORT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_EFFORT);
    public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
    public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);
    public static final String SYMBOLIC_REL_INTERNAL_DESIGN = "relationship_InternalDesign";
    public static final String REL_INTERNAL_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_INTERNAL_DESIGN);
    public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
    public static final String REL_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY);
    public static final String SYMBOLIC_REL_MARKUP = "relationship_Markup";
    public static final String REL_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MARKUP);
    public static final String SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE = "relationship_MaterialProductionOffice";
    public static final String REL_MATERIAL_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE);
    public static final String SYMBOLIC_REL_MEETING_CONTEXT = "relationship_MeetingContext";
    public static final String REL_MEETING_CONTEXT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MEETING_CONTEXT);
    public static final String SYMBOLIC_REL_PENDING_JOB = "relationship_PendingJob";
    public static final String REL_PENDING_JOB = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PENDING_JOB);
    public static final String SYMBOLIC_REL_PUBLISH_SUBSCRIBE = "relationship_PublishSubscribe";
    public static final String REL_PUBLISH_SUBSCRIBE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PUBLISH_SUBSCRIBE);
    public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT = "relationship_ReferenceDocument";
    public static final String REL_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFERENCE_DOCUMENT);
    public static final String SYMBOLIC_REL_SUBSCRIBED_ITEM = "relationship_SubscribedItem";
    public static final String REL_SUBSCRIBED_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBSCRIBED_ITEM);
    public static final String SYMBOLIC_REL_TECHNICAL_PACKAGE = "relationship_TechnicalPackage";
    public static final String REL_TECHNICAL_PACKAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TECHNICAL_PACKAGE);
    public static final String SYMBOLIC_REL_THREAD = "relationship_Thread";

    
    public static final String REL_THREAD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_THREAD);
    public static final String SYMBOLIC_POLICY_ASSORTMENT_BMC_DETAIL = "policy_AssortmentBMCDetail";
    
    /**
     * Policy that BMCStates pairs with its Preliminary, Review and Approve states.
     */
    public static final String POLICY_ASSORTMENT_BMC_DETAIL =  PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ASSORTMENT_BMC_DETAIL);
    public static final String SYMBOLIC_POLICY_CANCELLED_ASSORTMENT_BMC_DETAIL = "policy_CancelledAssortmentBMCDetail";
    /**
     * Policy that BMCStates uses only for its Cancel state, so a cancelled detail's state name is
     * looked up against this policy instead of the one above.
     */
    public static final String POLICY_CANCELLED_ASSORTMENT_BMC_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_CANCELLED_ASSORTMENT_BMC_DETAIL);


    /**
     * These state keys have no resolved counterpart here. BMCStates.getState resolves each one
     * against its policy through FrameworkUtil.lookupStateName the first time it is asked.
     */
    public static final String SYMBOLIC_STATE_APPROVE = "state_Approve";
    public static final String SYMBOLIC_STATE_CANCEL = "state_Cancel";
    public static final String SYMBOLIC_STATE_PRELIMINARY = "state_Preliminary";
    public static final String SYMBOLIC_STATE_REVIEW = "state_Review";

    
    
}
