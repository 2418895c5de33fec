/*
 * Holds the schema names used by the vendor certification code as pairs of public static final
 * strings. Each pair is a SYMBOLIC_ key and a value produced by passing that key to
 * PropertyUtil.getSchemaProperty. The pairs are grouped by kind: types, attributes, relationships
 * and policies, and each key carries the matching prefix type_, attribute_, relationship_, policy_
 * or state_. The keys are literal compile-time constants, while the other values are computed
 * once, in declaration order, when the class is first initialized. The state names at the end are
 * kept only as keys. No instance is ever created, so every field is read through the class itself.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * <p>Description: Constants specific to PSS Vendor Certification</p>
 */

public final class VCConsts
{

    /**
     * The private constructor, together with the final modifier on the class, stops code outside
     * this class from creating an instance or declaring a subclass, so the fields are only reached
     * as VCConsts.NAME.
     */
    private VCConsts()
    {
    }

    /**
     * This is read from the class itself, so it follows the class if it moves, giving
     * "com.calnera.apps.app.vc" here.
     */
    public static final String PACKAGE_NAME = VCConsts.class.getPackage().getName();

    /**
     * Each SYMBOLIC_ field is initialized from a string literal, which makes it a compile-time
     * constant. The compiler copies its text into every class that reads it, so reading it does
     * not trigger initialization of VCConsts. A change to the text only reaches those other
     * classes after they are recompiled.
     */
    public static final String SYMBOLIC_TYPE_COMPLIANCE_AUDIT = "type_ComplianceAudit";
    /**
     * Each field without the SYMBOLIC_ prefix is filled by calling PropertyUtil.getSchemaProperty
     * with its key while the class initializes, so the lookup runs once and later reads return the
     * stored result. If any such call throws, initialization of VCConsts fails with
     * ExceptionInInitializerError and every later use of the class fails with
     * NoClassDefFoundError, not just the one field.
     */
    public static final String TYPE_COMPLIANCE_AUDIT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COMPLIANCE_AUDIT);

    /**
     * These looked-up fields are not compile-time constants. So the first read of any one of them,
     * unlike a read of a SYMBOLIC_ key, runs the whole static initializer, and with it every
     * getSchemaProperty call in this class.
     */
    public static final String SYMBOLIC_TYPE_FACTORY_SHIPPING_INFORMATION_ATTRIBUTE_GROUP = "type_FactoryShippingInformationAttributeGroup";
    public static final String TYPE_FACTORY_SHIPPING_INFORMATION_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_FACTORY_SHIPPING_INFORMATION_ATTRIBUTE_GROUP);

    public static final String SYMBOLIC_TYPE_MACHINERY_ATTRIBUTE_GROUP = "type_MachineryAttributeGroup";
    public static final String TYPE_MACHINERY_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MACHINERY_ATTRIBUTE_GROUP);

    public static final String SYMBOLIC_TYPE_QUALIFICATION_ATTRIBUTE_GROUP = "type_QualificationAttributeGroup";
    public static final String TYPE_QUALIFICATION_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_QUALIFICATION_ATTRIBUTE_GROUP);

    public static final String SYMBOLIC_TYPE_VENDOR_CERTIFICATION_ATTRIBUTE_GROUP = "type_VendorCertificationAttributeGroup";
    public static final String TYPE_VENDOR_CERTIFICATION_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_VENDOR_CERTIFICATION_ATTRIBUTE_GROUP);

    /**
     * Each looked-up field depends only on its own key. Moving a pair within or between groups
     * does not change its value, but it does change the order in which the lookups run during
     * initialization.
     */
    public static final String SYMBOLIC_TYPE_VIOLATION_DETAIL = "type_ViolationDetail";
    public static final String TYPE_VIOLATION_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_VIOLATION_DETAIL);

    public static final String SYMBOLIC_TYPE_VIOLATION_GROUP = "type_ViolationGroup";
    public static final String TYPE_VIOLATION_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_VIOLATION_GROUP);

    /**
     * Attribute keys start here. Each is paired with an ATTR_ field resolved the same way as the
     * type entries above, with the attribute_ prefix on the key.
     */
    public static final String SYMBOLIC_ATTR_ATTRIBUTE_FILTER = "attribute_AttributeFilter";
    public static final String ATTR_ATTRIBUTE_FILTER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ATTRIBUTE_FILTER);

    public static final String SYMBOLIC_ATTR_AUDIT_DATE = "attribute_AuditDate";
    public static final String ATTR_AUDIT_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_AUDIT_DATE);

    public static final String SYMBOLIC_ATTR_AUDIT_RESULT = "attribute_AuditResult";
    public static final String ATTR_AUDIT_RESULT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_AUDIT_RESULT);

    public static final String SYMBOLIC_ATTR_AUDIT_SCORE = "attribute_AuditScore";
    public static final String ATTR_AUDIT_SCORE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_AUDIT_SCORE);

    public static final String SYMBOLIC_ATTR_AUDIT_TYPE = "attribute_AuditType";
    public static final String ATTR_AUDIT_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_AUDIT_TYPE);

    /**
     * The key is passed to the lookup exactly as written, including its case. The field name is
     * only the Java handle, so renaming a field leaves the lookup untouched, while editing the
     * string changes which schema item is resolved.
     */
    public static final String SYMBOLIC_ATTR_AVERAGE_LEAD_TIME = "attribute_AverageLeadTime";
    public static final String ATTR_AVERAGE_LEAD_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_AVERAGE_LEAD_TIME);

    public static final String SYMBOLIC_ATTR_CERTIFICATION_NAME = "attribute_CertificationName";
    public static final String ATTR_CERTIFICATION_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CERTIFICATION_NAME);

    public static final String SYMBOLIC_ATTR_COMMENT = "attribute_Comment";
    public static final String ATTR_COMMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COMMENT);

    public static final String SYMBOLIC_ATTR_CONFIRMED_DATE = "attribute_ConfirmedDate";
    public static final String ATTR_CONFIRMED_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CONFIRMED_DATE);

    public static final String SYMBOLIC_ATTR_CORRECTIVE_ACTION_PLAN = "attribute_CorrectiveActionPlan";
    public static final String ATTR_CORRECTIVE_ACTION_PLAN = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CORRECTIVE_ACTION_PLAN);

    public static final String SYMBOLIC_ATTR_DISPLAY_NAME = "attribute_DisplayName";
    public static final String ATTR_DISPLAY_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DISPLAY_NAME);

    public static final String SYMBOLIC_ATTR_MACHINE_NAME = "attribute_MachineName";
    public static final String ATTR_MACHINE_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MACHINE_NAME);

    public static final String SYMBOLIC_ATTR_MACHINE_TYPE = "attribute_MachineType";
    public static final String ATTR_MACHINE_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MACHINE_TYPE);

    public static final String SYMBOLIC_ATTR_MODEL = "attribute_Model";
    public static final String ATTR_MODEL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MODEL);

    public static final String SYMBOLIC_ATTR_MONTHLY_ALLOTTED_CAPACITY = "attribute_MonthlyAllottedCapacity";
    public static final String ATTR_MONTHLY_ALLOTTED_CAPACITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MONTHLY_ALLOTTED_CAPACITY);

    /**
     * Within each group the pairs are listed mostly alphabetically, and this pair sits after
     * MONTHLY_ALLOTTED_CAPACITY. Position carries no meaning here, because the lookup reads only
     * the key string.
     */
    public static final String SYMBOLIC_ATTR_MAX_MONTHLY_CAPACITY = "attribute_MaxMonthlyCapacity";
    public static final String ATTR_MAX_MONTHLY_CAPACITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MAX_MONTHLY_CAPACITY);

    public static final String SYMBOLIC_ATTR_NEXT_AUDIT_DATE = "attribute_NextAuditDate";
    public static final String ATTR_NEXT_AUDIT_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_NEXT_AUDIT_DATE);

    /**
     * The key text is attribute_NumofMachines, while the Java names split it as NUM_OF. Only the
     * string reaches getSchemaProperty, so the field names can be changed without touching the
     * lookup, but the key must stay exactly as the lookup expects it.
     */
    public static final String SYMBOLIC_ATTR_NUM_OF_MACHINES = "attribute_NumofMachines";
    public static final String ATTR_NUM_OF_MACHINES = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_NUM_OF_MACHINES);

    public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
    public static final String ATTR_ORIGINATOR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ORIGINATOR);

    /**
     * As with NumofMachines, the key keeps a lowercase "of" that the field names do not show.
     * Searching the code for the key text therefore needs the string as written, not the
     * constant's name.
     */
    public static final String SYMBOLIC_ATTR_POINT_OF_SHIPMENT = "attribute_PointofShipment";
    public static final String ATTR_POINT_OF_SHIPMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_POINT_OF_SHIPMENT);

    public static final String SYMBOLIC_ATTR_PRIMARY_KEY = "attribute_PrimaryKey";
    public static final String ATTR_PRIMARY_KEY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PRIMARY_KEY);

    public static final String SYMBOLIC_ATTR_QUALIFICATION_PRODUCT_TYPE = "attribute_QualificationProductType";
    public static final String ATTR_QUALIFICATION_PRODUCT_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUALIFICATION_PRODUCT_TYPE);

    public static final String SYMBOLIC_ATTR_QUALIFICATION_TYPE = "attribute_QualificationType";
    public static final String ATTR_QUALIFICATION_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUALIFICATION_TYPE);

    public static final String SYMBOLIC_ATTR_QUALIFYING_DATE = "attribute_QualifyingDate";
    public static final String ATTR_QUALIFYING_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUALIFYING_DATE);

    public static final String SYMBOLIC_ATTR_QUALIFYING_STATUS = "attribute_QualifyingStatus";
    public static final String ATTR_QUALIFYING_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUALIFYING_STATUS);

    public static final String SYMBOLIC_ATTR_RECEIVING_LADING = "attribute_ReceivingLading";
    public static final String ATTR_RECEIVING_LADING = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_RECEIVING_LADING);

    public static final String SYMBOLIC_ATTR_REMARKS = "attribute_Remarks";
    public static final String ATTR_REMARKS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_REMARKS);

    public static final String SYMBOLIC_ATTR_REQUESTED_DATE = "attribute_RequestedDate";
    public static final String ATTR_REQUESTED_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_REQUESTED_DATE);

    /**
     * SECONDARY_KEYS and PRIMARY_KEY are separate keys with separate lookups. Nothing in this
     * class ties one value to the other.
     */
    public static final String SYMBOLIC_ATTR_SECONDARY_KEYS = "attribute_SecondaryKeys";
    public static final String ATTR_SECONDARY_KEYS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SECONDARY_KEYS);

    public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
    public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE);

    /**
     * Relationship keys start here. They follow the same pattern with the relationship_ prefix,
     * and each is paired with a REL_ field.
     */
    public static final String SYMBOLIC_REL_ACCCREATED_FROM = "relationship_ACCCreatedFrom";
    public static final String REL_ACCCREATED_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ACCCREATED_FROM);

    public static final String SYMBOLIC_REL_AGENDA_ITEM = "relationship_AgendaItem";
    public static final String REL_AGENDA_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_AGENDA_ITEM);

    public static final String SYMBOLIC_REL_ATTRIBUTE_GROUP = "relationship_AttributeGroup";
    public static final String REL_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ATTRIBUTE_GROUP);

    public static final String SYMBOLIC_REL_ATTRIBUTE_GROUP_SUPPLIER = "relationship_AttributeGroupSupplier";
    public static final String REL_ATTRIBUTE_GROUP_SUPPLIER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ATTRIBUTE_GROUP_SUPPLIER);

    public static final String SYMBOLIC_REL_ATTRIBUTE_GROUP_TEMPLATE = "relationship_AttributeGroupTemplate";
    public static final String REL_ATTRIBUTE_GROUP_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ATTRIBUTE_GROUP_TEMPLATE);

    public static final String SYMBOLIC_REL_AUDITING_COMPANY = "relationship_AuditingCompany";
    /**
     * The space inside the argument list has no effect. This call is the same lookup as in every
     * other pair.
     */
    public static final String REL_AUDITING_COMPANY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_AUDITING_COMPANY );

    public static final String SYMBOLIC_REL_COOWNED = "relationship_CoOwned";
    public static final String REL_COOWNED = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COOWNED);

    public static final String SYMBOLIC_REL_CUSTOMER_DESIGN = "relationship_CustomerDesign";
    public static final String REL_CUSTOMER_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CUSTOMER_DESIGN);

    public static final String SYMBOLIC_REL_DECISION_APPLIES_TO = "relationship_DecisionAppliesTo";
    public static final String REL_DECISION_APPLIES_TO = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DECISION_APPLIES_TO);

    public static final String SYMBOLIC_REL_EFFORT = "relationship_Effort";
    public static final String REL_EFFORT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_EFFORT);

    public static final String SYMBOLIC_REL_FACTORY_SHIPPING_INFORMATION = "relationship_FactoryShippingInformation";
    public static final String REL_FACTORY_SHIPPING_INFORMATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FACTORY_SHIPPING_INFORMATION);

    public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
    public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);

    public static final String SYMBOLIC_REL_INTERNAL_DESIGN = "relationship_InternalDesign";
    public static final String REL_INTERNAL_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_INTERNAL_DESIGN);

    public static final String SYMBOLIC_REL_MARKUP = "relationship_Markup";
    public static final String REL_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MARKUP);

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

    /**
     * REL_VENDOR_CERTIFICATION and TYPE_VENDOR_CERTIFICATION_ATTRIBUTE_GROUP come from different
     * keys, so they are resolved independently even though their names overlap. Code that needs
     * the relationship must use the REL_ field.
     */
    public static final String SYMBOLIC_REL_VENDOR_CERTIFICATION = "relationship_VendorCertification";
    public static final String REL_VENDOR_CERTIFICATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VENDOR_CERTIFICATION);

    public static final String SYMBOLIC_REL_VENDOR_COMPLIANCE_AUDIT = "relationship_VendorComplianceAudit";
    public static final String REL_VENDOR_COMPLIANCE_AUDIT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VENDOR_COMPLIANCE_AUDIT);

    public static final String SYMBOLIC_REL_VENDOR_MACHINERY = "relationship_VendorMachinery";
    public static final String REL_VENDOR_MACHINERY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VENDOR_MACHINERY);

    public static final String SYMBOLIC_REL_VENDOR_QUALIFICATION = "relationship_VendorQualification";
    public static final String REL_VENDOR_QUALIFICATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VENDOR_QUALIFICATION);

    public static final String SYMBOLIC_REL_VENDOR_SHIPPING_INFORMATION = "relationship_VendorShippingInformation";
    public static final String REL_VENDOR_SHIPPING_INFORMATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VENDOR_SHIPPING_INFORMATION);

    public static final String SYMBOLIC_REL_VIOLATION = "relationship_Violation";
    public static final String REL_VIOLATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VIOLATION);

    /**
     * REL_VIOLATION_DETAIL and TYPE_VIOLATION_DETAIL likewise share a suffix but differ in prefix.
     * Each key is looked up on its own, so the two values can differ even if the names read alike.
     */
    public static final String SYMBOLIC_REL_VIOLATION_DETAIL = "relationship_ViolationDetail";
    public static final String REL_VIOLATION_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VIOLATION_DETAIL);

    /**
     * Policy keys start here. Each is resolved into a POLICY_ field by the same lookup and is
     * subject to the same initialization rules as the fields above.
     */
    public static final String SYMBOLIC_POLICY_ATTRIBUTE_GROUP = "policy_AttributeGroup";
    public static final String POLICY_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ATTRIBUTE_GROUP);

    public static final String SYMBOLIC_POLICY_CANCEL_COMPLIANCE_AUDIT = "policy_CancelComplianceAudit";
    public static final String POLICY_CANCEL_COMPLIANCE_AUDIT = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_CANCEL_COMPLIANCE_AUDIT);

    public static final String SYMBOLIC_POLICY_COMPLIANCE_AUDIT = "policy_ComplianceAudit";
    public static final String POLICY_COMPLIANCE_AUDIT = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_COMPLIANCE_AUDIT);

    public static final String SYMBOLIC_POLICY_VIOLATION_DETAIL = "policy_ViolationDetail";
    public static final String POLICY_VIOLATION_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_VIOLATION_DETAIL);

    public static final String SYMBOLIC_POLICY_VIOLATION_GROUP = "policy_ViolationGroup";
    public static final String POLICY_VIOLATION_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_VIOLATION_GROUP);

    /**
     * From here on only keys are declared. No getSchemaProperty call is made for any state, so
     * none of these names is resolved when the class initializes, and this class offers no
     * resolved form of them. Because they are plain literals, reading them never triggers the
     * lookups above.
     */
    public static final String SYMBOLIC_STATE_CANCELLED = "state_Cancelled";
    public static final String SYMBOLIC_STATE_COMPLETED = "state_Completed";
    public static final String SYMBOLIC_STATE_EXISTS = "state_Exists";
    public static final String SYMBOLIC_STATE_PRELIMINARY = "state_Preliminary";
    public static final String SYMBOLIC_STATE_REQUESTED = "state_Requested";
    public static final String SYMBOLIC_STATE_REVIEW = "state_Review";
    public static final String SYMBOLIC_STATE_SCHEDULED = "state_Scheduled";



} /* class VCConsts */
