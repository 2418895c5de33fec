/*
 * Maps the symbolic schema names used by SMR code (attribute, type, relationship and policy keys
 * such as "attribute_Reason") to names resolved through PropertyUtil.getSchemaProperty, and also
 * keeps the symbolic keys themselves as plain literals. The resolved ATTR_, TYPE_, REL_ and
 * POLICY_ fields are filled once, in textual order, when the class is first initialized; the
 * SYMBOLIC_ fields are compile-time constants. Each resolved field passes the same key text that
 * its SYMBOLIC_ twin holds, but the two are written out separately, so a key must be edited in
 * both places. State keys and a comma delimiter are kept only as literals.
 */
package com.calnera.apps.app.smr;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * This holds constants used through out SMR
 * 
 * 
 */
public final class SMRConstants {
   
    /**
     * The private constructor, together with the final class, means the class cannot be
     * instantiated or subclassed, so it is used only through its static fields.
     */
    private SMRConstants() {
    }
    
    /**
     * Taken from the class itself when it is loaded, so it follows the class if it moves; here it
     * yields "com.calnera.apps.app.smr".
     */
    public static final String PACKAGE_NAME = SMRConstants.class.getPackage().getName();
    /**
    Attributes
    */
    public static final String ATTR_REASON                                   = PropertyUtil.getSchemaProperty("attribute_Reason");
    /**
     * Each resolved attribute name comes from a getSchemaProperty call run during static
     * initialization, so the first touch of any non-constant field here triggers every lookup in
     * the class. If a lookup throws an unchecked exception, class initialization fails with
     * ExceptionInInitializerError, and later uses of the class get NoClassDefFoundError. Because
     * these fields are not compile-time constants, callers read the current values at run time
     * rather than inlining them.
     */
    public static final String ATTR_SAMPLE_YARDAGE_DUE_DATE                  = PropertyUtil.getSchemaProperty("attribute_SampleYardageDueDate");
    public static final String ATTR_MATERIAL_TESTING_REQUIRED                = PropertyUtil.getSchemaProperty("attribute_MaterialTestingRequired");
    public static final String ATTR_MATERIAL_QTY_UOM                         = PropertyUtil.getSchemaProperty("attribute_MaterialQtyUOM");
    public static final String ATTR_QTY                                      = PropertyUtil.getSchemaProperty("attribute_Qty");
    /**
     * This key contains spaces ("attribute_Yards Per Color"), unlike the others in this list. It
     * matches SYMBOLIC_ATTR_YARDS_PER_COLOR character for character, so both must keep the same
     * spacing.
     */
    public static final String ATTR_YARDS_PER_COLOR                          = PropertyUtil.getSchemaProperty("attribute_Yards Per Color");
    public static final String ATTR_COLOR                                    = PropertyUtil.getSchemaProperty("attribute_Color");
    public static final String ATTR_TRIM_SIZE                                = PropertyUtil.getSchemaProperty("attribute_TrimSize");
    public static final String ATTR_SEASON                                   = PropertyUtil.getSchemaProperty("attribute_Season");
    public static final String ATTR_ARTICLE_NUMBER                           = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
    public static final String ATTR_IS_ISSUED                                = PropertyUtil.getSchemaProperty("attribute_IsIssued");
    public static final String ATTR_COUNTRY_OF_ORIGIN                        = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");
    public static final String ATTR_PURCHASE_COST_UOM                        = PropertyUtil.getSchemaProperty("attribute_PurchaseCostUnitofMeasure");
    public static final String ATTR_QTY_UOM                                  = PropertyUtil.getSchemaProperty("attribute_QtyUOM");
    public static final String ATTR_ALLOW_ALTERNATE_SOURCE                   = PropertyUtil.getSchemaProperty("attribute_AllowAlternateSource");
    public static final String ATTR_PAYMENT_TERM                             = PropertyUtil.getSchemaProperty("attribute_PaymentTerm");
    public static final String ATTR_PAYMENT_METHOD                           = PropertyUtil.getSchemaProperty("attribute_PaymentMethod");
    public static final String ATTR_SHIPPING_TERMS                           = PropertyUtil.getSchemaProperty("attribute_ShippingTerms");
    public static final String ATTR_POINT_OF_SHIPMENT                        = PropertyUtil.getSchemaProperty("attribute_PointofShipment");
    public static final String ATTR_ORDER_DATE                               = PropertyUtil.getSchemaProperty("attribute_OrderDate");
    public static final String ATTR_REMARKS                                  = PropertyUtil.getSchemaProperty("attribute_Remarks");
    public static final String ATTR_SHIP_MODE                                = PropertyUtil.getSchemaProperty("attribute_ShipMode");
    public static final String ATTR_QUOTE_DATE                               = PropertyUtil.getSchemaProperty("attribute_QuoteDate");
    public static final String ATTR_CURRENCY                                 = PropertyUtil.getSchemaProperty("attribute_Currency");
    public static final String ATTR_EXPIRATION_DATE                          = PropertyUtil.getSchemaProperty("attribute_ExpirationDate");
    public static final String ATTR_DUE_DATE                                 = PropertyUtil.getSchemaProperty("attribute_DueDate");
    public static final String ATTR_REQUEST_DUE_DATE                         = PropertyUtil.getSchemaProperty("attribute_RequestDueDate");
    public static final String ATTR_COST_TYPE                                = PropertyUtil.getSchemaProperty("attribute_CostType");
    public static final String ATTR_PURCHASE_COST                            = PropertyUtil.getSchemaProperty("attribute_PurchaseCost");
    public static final String ATTR_LINE_STATUS                              = PropertyUtil.getSchemaProperty("attribute_LineStatus");
    /**
    Types
    */
    public static final String TYPE_COLOR                                 = PropertyUtil.getSchemaProperty("type_Color");
    /**
     * The resolved types cover Color, TrimSize, Fabric, TrimYardageRequested,
     * SampleYardageRequest, Print and Location. SampleYardageRequest is resolved only once here,
     * even though two symbolic names below point to that key.
     */
    public static final String TYPE_TRIM_SIZE                             = PropertyUtil.getSchemaProperty("type_TrimSize");
    public static final String TYPE_FABRIC                                = PropertyUtil.getSchemaProperty("type_Fabric");
    public static final String TYPE_TRIM_YARDAGE_REQUESTED                = PropertyUtil.getSchemaProperty("type_TrimYardageRequested");
    /**
     * Both SYMBOLIC_TYPE_SAMPLE_MATERIAL_REQUEST and SYMBOLIC_TYPE_SAMPLE_YARDAGE_REQUEST hold
     * "type_SampleYardageRequest", so this one resolved value serves either symbolic name.
     */
    public static final String TYPE_SAMPLE_YARDAGE_REQUEST                = PropertyUtil.getSchemaProperty("type_SampleYardageRequest");
    public static final String TYPE_PRINT                                 = PropertyUtil.getSchemaProperty("type_Print");
    public static final String TYPE_LOCATION                              = PropertyUtil.getSchemaProperty("type_Location");
    /**
    Relationships
    */
    public static final String REL_MATERIAL_YARDAGE_REQUESTED                = PropertyUtil.getSchemaProperty("relationship_MaterialYardageRequested");
    /**
     * Each relationship field here resolves the same key text as its SYMBOLIC_REL_ twin further
     * down, e.g. REL_BILL_TO and SYMBOLIC_REL_BILL_TO both use "relationship_BillTo".
     */
    public static final String REL_MATERIAL_PRODUCTION_OFFICE                = PropertyUtil.getSchemaProperty("relationship_MaterialProductionOffice");
    public static final String REL_MANUFACTURING_RESPONSIBILITY              = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
    public static final String REL_COLOR_YARDAGE_REQUESTED                   = PropertyUtil.getSchemaProperty("relationship_ColorYardageRequested");
    public static final String REL_SIZE_YARDAGE_REQUESTED                    = PropertyUtil.getSchemaProperty("relationship_SizeYardageRequested");
    public static final String REL_SIZE_RECORD                               = PropertyUtil.getSchemaProperty("relationship_SizeRecord");
    public static final String REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM           = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderLineItem");
    /**
     * The key passed here is "relationship_OrderdSampleMaterialRequest", spelled exactly as in
     * SYMBOLIC_REL_ORDRERED_SAMPLE_MATERIAL_REQUEST. A lookup by either spelling must use this
     * exact text.
     */
    public static final String REL_ORDRERED_SAMPLE_MATERIAL_REQUEST          = PropertyUtil.getSchemaProperty("relationship_OrderdSampleMaterialRequest");
    public static final String REL_TRIM_SIZE_RECORD                          = PropertyUtil.getSchemaProperty("relationship_TrimSizeRecord");
    public static final String REL_TRIM_YARDAGE_REQUEST_COLOR                = PropertyUtil.getSchemaProperty("relationship_TrimYardageRequestColor");
    public static final String REL_MEMBER                                    = PropertyUtil.getSchemaProperty("relationship_Member");
    public static final String REL_TRIM_YARDAGE_REQUEST                      = PropertyUtil.getSchemaProperty("relationship_TrimYardageRequest");
    public static final String REL_RESPONSIBLE_DEPARTMENT                    = PropertyUtil.getSchemaProperty("relationship_ResponsibleDepartment");
    public static final String REL_APPROVED_COLORS                           = PropertyUtil.getSchemaProperty("relationship_ApprovedColors");
    public static final String REL_ORDERED_SAMPLE_MATERIAL                  = PropertyUtil.getSchemaProperty("relationship_OrderedSampleMaterial");
    public static final String REL_BILL_TO                                   = PropertyUtil.getSchemaProperty("relationship_BillTo");
    public static final String REL_ALTERNATIVE_SOURCE_MATERIAL               = PropertyUtil.getSchemaProperty("relationship_AlternativeSourceMaterial");
    /**
     * This passes the same key as REL_ORDERED_SAMPLE_MATERIAL
     * ("relationship_OrderedSampleMaterial"), so the two fields hold equal values and either can
     * be used.
     */
    public static final String REL_ORDRERED_SAMPLE_MATERIAL                  = PropertyUtil.getSchemaProperty("relationship_OrderedSampleMaterial");
    public static final String REL_SOURCING_MEMBER                           = PropertyUtil.getSchemaProperty("relationship_SourcingMember");
    public static final String REL_SAMPLE_MATERIAL_ORDER_CHOICE              = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderChoice");
    public static final String REL_SAMPLE_MATERIAL_ORDER_DETAIL              = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderDetail");
    public static final String REL_TRIM_SIZE_COST                            = PropertyUtil.getSchemaProperty("relationship_TrimSizeCost");
    public static final String REL_SAMPLE_MATERIAL_ORDER_CHOICE_FOR_TRIM     = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderChoiceForTrim");
    public static final String REL_MATERIAL_COLOR_COST                       = PropertyUtil.getSchemaProperty("relationship_MaterialColorCost");
    /**
    Policies
    */
    public static final String POLICY_SAMPLE_MATERIAL_REQUEST                = PropertyUtil.getSchemaProperty("policy_SampleYardageRequest");
    /**
     * POLICY_SAMPLE_MATERIAL_REQUEST, the unnumbered field just above, and
     * POLICY_SAMPLE_YARDAGE_REQUEST on the next line but one both resolve
     * "policy_SampleYardageRequest". The cancelled variant resolved here is a separate key.
     */
    public static final String POLICY_CANCELLED_SAMPLE_MATERIAL_REQUEST      = PropertyUtil.getSchemaProperty("policy_CancelledSampleYardageRequest");
    public static final String POLICY_CANCELLED_MPO_PURCHASE_LINE_DETAIL     = PropertyUtil.getSchemaProperty("policy_CancelledMPOPurchaseLineDetail");
    public static final String POLICY_SAMPLE_YARDAGE_REQUEST                 = PropertyUtil.getSchemaProperty("policy_SampleYardageRequest");
    /**
     * The field name says MPO_PURCHASE_LINE_DETAIL, but the key it resolves is
     * "policy_MaterialOrderPurchaseDetail". Lookups and comparisons depend on that key text, not
     * on the field name.
     */
    public static final String POLICY_MPO_PURCHASE_LINE_DETAIL               = PropertyUtil.getSchemaProperty("policy_MaterialOrderPurchaseDetail");
    
    
    /**
     * From here on the values are string literals in static final fields, so the compiler inlines
     * them into every class that reads them. Changing one of these literals takes effect in those
     * callers only after they are recompiled.
     */
    public static final String SYMBOLIC_POLICY_SAMPLE_MATERIAL_REQUEST                = "policy_SampleYardageRequest";
    public static final String SYMBOLIC_POLICY_CANCELLED_SAMPLE_MATERIAL_REQUEST      = "policy_CancelledSampleYardageRequest";
    /**
     * Unlike the other policy keys in this group, this one has no resolved POLICY_ field in this
     * class, so code referring to it gets only the symbolic key.
     */
    public static final String SYMBOLIC_POLICY_TRIM_YARDAGE_REQUESTED                 = "policy_TrimYardageRequested";
    public static final String SYMBOLIC_POLICY_CANCELLED_MPO_PURCHASE_LINE_DETAIL     = "policy_CancelledMPOPurchaseLineDetail";
    /**
     * Holds the same literal as SYMBOLIC_POLICY_SAMPLE_MATERIAL_REQUEST, so the two compare equal
     * with equals().
     */
    public static final String SYMBOLIC_POLICY_SAMPLE_YARDAGE_REQUEST                 = "policy_SampleYardageRequest";
    public static final String SYMBOLIC_POLICY_MPO_PURCHASE_LINE_DETAIL               = "policy_MaterialOrderPurchaseDetail";
    
    /**
     * The state constant names differ from the state keys they hold. For example, DRAFT holds
     * "state_Preliminary". Code that compares states matches on the literal value, so the constant
     * name is only a label.
     */
    public static final String SYMBOLIC_STATE_DRAFT                                   = "state_Preliminary";
    /**
     * ALLOCATED holds "state_SubmittedtoAgent" and ISSUED on the next line holds
     * "state_SubmittedtoMill". A change to either literal changes which state the constant refers
     * to, whatever its name suggests.
     */
    public static final String SYMBOLIC_STATE_ALLOCATED                               = "state_SubmittedtoAgent";
    public static final String SYMBOLIC_STATE_ISSUED                                  = "state_SubmittedtoMill";
    /**
     * Cancelled and Completed are the only two states in this group whose constant names match
     * their keys.
     */
    public static final String SYMBOLIC_STATE_CANCELLED                               = "state_Cancelled";
    public static final String SYMBOLIC_STATE_COMPLETED                               = "state_Completed";
    /**
     * A single comma is the delimiter. A comma has no special meaning in a Java regular
     * expression, so this value gives the same split whether it is passed to String.split or used
     * as a plain separator.
     */
    public static final String STRING_SPLIT = ",";
    
    /**
     * Each literal in this group is the same text that the matching ATTR_ field passes to
     * getSchemaProperty. The two are not linked in code, so renaming a schema key means editing
     * both lines to keep them in step.
     */
    public static final String SYMBOLIC_ATTR_REASON                                   = "attribute_Reason";
    public static final String SYMBOLIC_ATTR_SAMPLE_YARDAGE_DUE_DATE                  = "attribute_SampleYardageDueDate";
    public static final String SYMBOLIC_ATTR_MATERIAL_TESTING_REQUIRED                = "attribute_MaterialTestingRequired";
    public static final String SYMBOLIC_ATTR_MATERIAL_QTY_UOM                         = "attribute_MaterialQtyUOM";
    public static final String SYMBOLIC_ATTR_QTY                                      = "attribute_Qty";
    /**
     * The spaces are part of the key and must stay identical to the text in ATTR_YARDS_PER_COLOR's
     * lookup.
     */
    public static final String SYMBOLIC_ATTR_YARDS_PER_COLOR                          = "attribute_Yards Per Color";
    public static final String SYMBOLIC_ATTR_COLOR                                    = "attribute_Color";
    public static final String SYMBOLIC_ATTR_TRIM_SIZE                                = "attribute_TrimSize";
    public static final String SYMBOLIC_ATTR_SEASON                                   = "attribute_Season";
    public static final String SYMBOLIC_ATTR_ARTICLE_NUMBER                           = "attribute_ArticleNumber";
    public static final String SYMBOLIC_ATTR_IS_ISSUED                                = "attribute_IsIssued";
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN                        = "attribute_CountryofOrigin";
    public static final String SYMBOLIC_ATTR_PURCHASE_COST_UOM                        = "attribute_PurchaseCostUnitofMeasure";
    public static final String SYMBOLIC_ATTR_QTY_UOM                                  = "attribute_QtyUOM";
    public static final String SYMBOLIC_ATTR_ALLOW_ALTERNATE_SOURCE                   = "attribute_AllowAlternateSource";
    public static final String SYMBOLIC_ATTR_PAYMENT_TERM                             = "attribute_PaymentTerm";
    public static final String SYMBOLIC_ATTR_PAYMENT_METHOD                           = "attribute_PaymentMethod";
    public static final String SYMBOLIC_ATTR_SHIPPING_TERMS                           = "attribute_ShippingTerms";
    public static final String SYMBOLIC_ATTR_POINT_OF_SHIPMENT                        = "attribute_PointofShipment";
    public static final String SYMBOLIC_ATTR_ORDER_DATE                               = "attribute_OrderDate";
    public static final String SYMBOLIC_ATTR_LINE_STATUS                              = "attribute_LineStatus";
    public static final String SYMBOLIC_ATTR_REMARKS                                  = "attribute_Remarks";
    public static final String SYMBOLIC_ATTR_SHIP_MODE                                = "attribute_ShipMode";
    public static final String SYMBOLIC_ATTR_QUOTE_DATE                               = "attribute_QuoteDate";
    public static final String SYMBOLIC_ATTR_DUE_DATE                                 = "attribute_DueDate";
    public static final String SYMBOLIC_ATTR_REQUEST_DUE_DATE                         = "attribute_RequestDueDate";
    public static final String SYMBOLIC_ATTR_CURRENCY                                 = "attribute_Currency";
    public static final String SYMBOLIC_ATTR_EXPIRATION_DATE                          = "attribute_ExpirationDate";
    public static final String SYMBOLIC_ATTR_COST_TYPE                                = "attribute_CostType";
    public static final String SYMBOLIC_ATTR_PURCHASE_COST                            = "attribute_PurchaseCost";
    
    //** Types */
    public static final String SYMBOLIC_TYPE_FABRIC                   = "type_Fabric";
    /**
     * Fabric is listed first in this group, while the resolved TYPE_ fields list it third. Order
     * has no effect, because each field is read by name.
     */
    public static final String SYMBOLIC_TYPE_COLOR                    = "type_Color";
    public static final String SYMBOLIC_TYPE_TRIM_SIZE                = "type_TrimSize";
    public static final String SYMBOLIC_TYPE_TRIM_YARDAGE_REQUESTED   = "type_TrimYardageRequested";
    public static final String SYMBOLIC_TYPE_SAMPLE_MATERIAL_REQUEST  = "type_SampleYardageRequest";
    /**
     * Same literal as SYMBOLIC_TYPE_SAMPLE_MATERIAL_REQUEST on the line before, so the two names
     * can be used interchangeably.
     */
    public static final String SYMBOLIC_TYPE_SAMPLE_YARDAGE_REQUEST   = "type_SampleYardageRequest";
    public static final String SYMBOLIC_TYPE_PRINT                                          = "type_Print";
    public static final String SYMBOLIC_TYPE_LOCATION                                       = "type_Location";

    //** Relationships */
    public static final String SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED                      = "relationship_MaterialYardageRequested";
    /**
     * Each literal in this group matches the key passed by the REL_ field of the same suffix. For
     * example, SYMBOLIC_REL_MEMBER and REL_MEMBER both use "relationship_Member".
     */
    public static final String SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE                       = "relationship_MaterialProductionOffice";
    public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY                      = "relationship_ManufacturingResponsibility";
    public static final String SYMBOLIC_REL_COLOR_YARDAGE_REQUESTED                          = "relationship_ColorYardageRequested";
    public static final String SYMBOLIC_REL_SIZE_YARDAGE_REQUESTED                            = "relationship_SizeYardageRequested";
    public static final String SYMBOLIC_REL_SIZE_RECORD                                      = "relationship_SizeRecord";
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM                 = "relationship_SampleMaterialOrderLineItem";
    /**
     * Keeps the "relationship_OrderdSampleMaterialRequest" spelling so it matches the key used for
     * REL_ORDRERED_SAMPLE_MATERIAL_REQUEST.
     */
    public static final String SYMBOLIC_REL_ORDRERED_SAMPLE_MATERIAL_REQUEST                 = "relationship_OrderdSampleMaterialRequest";
    public static final String SYMBOLIC_REL_TRIM_YARDAGE_REQUEST_COLOR             = "relationship_TrimYardageRequestColor";
    public static final String SYMBOLIC_REL_TRIM_SIZE_RECORD             = "relationship_TrimSizeRecord";
    public static final String SYMBOLIC_REL_MEMBER             = "relationship_Member";
    public static final String SYMBOLIC_REL_TRIM_YARDAGE_REQUEST             = "relationship_TrimYardageRequest";
    public static final String SYMBOLIC_REL_RESPONSIBLE_DEPARTMENT             = "relationship_ResponsibleDepartment";
    public static final String SYMBOLIC_REL_APPROVED_COLORS             = "relationship_ApprovedColors";
    public static final String SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL             = "relationship_OrderedSampleMaterial";
    public static final String SYMBOLIC_REL_BILL_TO             = "relationship_BillTo";
    public static final String SYMBOLIC_REL_ALTERNATIVE_SOURCE_MATERIAL             = "relationship_AlternativeSourceMaterial";
    /**
     * Same literal as SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL, so both names hold one key and compare
     * equal.
     */
    public static final String SYMBOLIC_REL_ORDRERED_SAMPLE_MATERIAL             = "relationship_OrderedSampleMaterial";
    public static final String SYMBOLIC_REL_SOURCING_MEMBER             = "relationship_SourcingMember";
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_CHOICE             = "relationship_SampleMaterialOrderChoice";
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_DETAIL             = "relationship_SampleMaterialOrderDetail";
    public static final String SYMBOLIC_REL_TRIM_SIZE_COST             = "relationship_TrimSizeCost";
    /**
     * The ForTrim key is a separate relationship from the plain SampleMaterialOrderChoice key
     * above it. The two literals differ only by that suffix, so an edit to one does not carry over
     * to the other.
     */
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_CHOICE_FOR_TRIM             = "relationship_SampleMaterialOrderChoiceForTrim";
    /**
     * The last symbolic relationship pairs with REL_MATERIAL_COLOR_COST, which resolves the same
     * "relationship_MaterialColorCost" text at class initialization.
     */
    public static final String SYMBOLIC_REL_MATERIAL_COLOR_COST             = "relationship_MaterialColorCost";
    
}
