/*
 * Central table of schema names for the message box package. Each entry pairs a symbolic key with
 * the name PropertyUtil.getSchemaProperty returns for it, and every translated value is computed
 * once, when this class is first initialized, so the schema properties must be readable by then.
 * Types, attributes, relationships and policies each follow a naming rule stated below, and
 * classes such as AbstractPersistedText pass the symbolic keys when creating objects and the
 * translated names when querying or linking.
 */
package com.calnera.apps.app.core.msgbox;

import com.calnera.apps.domain.util.PropertyUtil;

public final class MsgBoxConsts
{
  /**
   * Private so the class is used only through its static fields and never instantiated.
   */
  private MsgBoxConsts()
  {
    // Nothing to do here.
  }

  /** Fully qualified name of this package. */
  public static final String PACKAGE_NAME = MsgBoxConsts.class.getPackage().getName();
  // Each symbolic name is followed by its translated version, alpha-ordered by symbolic name.
  // Translated name MUST be symbolic name prefixed with "TYPE_" (including case).
  public static final String SYMBOLIC_TYPE_ZYMMETRY_ADMIN_OBJECT_NAME = "type_ZymmetryAdminObjectName";
  /**
   * Because each symbolic key is a compile-time constant string, the lookup sees the literal value
   * whatever order the fields are declared in.
   */
  public static final String TYPE_ZYMMETRY_ADMIN_OBJECT_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ZYMMETRY_ADMIN_OBJECT_NAME);
  public static final String SYMBOLIC_TYPE_ZYMMETRY_MESSAGE = "type_ZymmetryMessage";
  public static final String TYPE_ZYMMETRY_MESSAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ZYMMETRY_MESSAGE);
  public static final String SYMBOLIC_TYPE_ZYMMETRY_MESSAGE_BOX = "type_ZymmetryMessageBox";
  public static final String TYPE_ZYMMETRY_MESSAGE_BOX = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ZYMMETRY_MESSAGE_BOX);
  public static final String SYMBOLIC_TYPE_ZYMMETRY_TEXT = "type_ZymmetryText";
  /**
   * AbstractPersistedText returns this pair from getSymbolicTypeName and getTypeName.
   */
  public static final String TYPE_ZYMMETRY_TEXT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ZYMMETRY_TEXT);
  // Translated name MUST be symbolic name prefixed with "ATTR_" (including case).
  public static final String SYMBOLIC_ATTR_ZYMMETRY_ADMIN_TYPE = "attribute_ZymmetryAdminType";
  public static final String ATTR_ZYMMETRY_ADMIN_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ZYMMETRY_ADMIN_TYPE);
  public static final String SYMBOLIC_ATTR_ZYMMETRY_MESSAGE_BODY = "attribute_ZymmetryMessageBody";
  public static final String ATTR_ZYMMETRY_MESSAGE_BODY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ZYMMETRY_MESSAGE_BODY);
  public static final String SYMBOLIC_ATTR_ZYMMETRY_SUITE_KEY = "attribute_ZymmetrySuiteKey";
  /**
   * Attribute keys resolve the same way as type keys, each into its ATTR_ counterpart.
   */
  public static final String ATTR_ZYMMETRY_SUITE_KEY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ZYMMETRY_SUITE_KEY);
  // Translated name MUST be symbolic name prefixed with "REL_" (including case).
  public static final String SYMBOLIC_REL_ACCCREATED_FROM = "relationship_ACCCreatedFrom";
  /**
   * Relationship entries keep the alphabetical order of their symbolic keys, so a new one goes in
   * that order with its REL_ partner right after it.
   */
  public static final String REL_ACCCREATED_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ACCCREATED_FROM);
  public static final String SYMBOLIC_REL_AGENDA_ITEM = "relationship_AgendaItem";
  /**
   * Used by AbstractPersistedText for its AgendaItem lookups, links and removals.
   */
  public static final String REL_AGENDA_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_AGENDA_ITEM);
  public static final String SYMBOLIC_REL_COOWNED = "relationship_CoOwned";
  public static final String REL_COOWNED = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COOWNED);
  public static final String SYMBOLIC_REL_CUSTOMER_DESIGN = "relationship_CustomerDesign";
  public static final String REL_CUSTOMER_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CUSTOMER_DESIGN);
  public static final String SYMBOLIC_REL_DECISION_APPLIES_TO = "relationship_DecisionAppliesTo";
  /**
   * Used by AbstractPersistedText for DecisionAppliesTo lookups, links and removals.
   */
  public static final String REL_DECISION_APPLIES_TO = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DECISION_APPLIES_TO);
  public static final String SYMBOLIC_REL_EFFORT = "relationship_Effort";
  public static final String REL_EFFORT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_EFFORT);
  public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
  public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);
  public static final String SYMBOLIC_REL_INTERNAL_DESIGN = "relationship_InternalDesign";
  public static final String REL_INTERNAL_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_INTERNAL_DESIGN);
  public static final String SYMBOLIC_REL_MARKUP = "relationship_Markup";
  public static final String REL_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MARKUP);
  public static final String SYMBOLIC_REL_MEETING_CONTEXT = "relationship_MeetingContext";
  public static final String REL_MEETING_CONTEXT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MEETING_CONTEXT);
  public static final String SYMBOLIC_REL_PENDING_JOB = "relationship_PendingJob";
  /**
   * Used by AbstractPersistedText for PendingJob, the one relationship it links through connectTo.
   */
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
  public static final String SYMBOLIC_REL_ZYMMETRY_INBOX_MESSAGE = "relationship_ZymmetryInboxMessage";
  public static final String REL_ZYMMETRY_INBOX_MESSAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ZYMMETRY_INBOX_MESSAGE);
  public static final String SYMBOLIC_REL_ZYMMETRY_MESSAGE_PARAMETER = "relationship_ZymmetryMessageParameter";
  /**
   * Shared by the message parameter methods of AbstractPersistedText and
   * PersistedMessage.getMessageParameters.
   */
  public static final String REL_ZYMMETRY_MESSAGE_PARAMETER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ZYMMETRY_MESSAGE_PARAMETER);
  public static final String SYMBOLIC_REL_ZYMMETRY_OBJECT_MESSAGES = "relationship_ZymmetryObjectMessages";
  /**
   * Used by AbstractPersistedText for its single-object ZymmetryObjectMessages lookup, link and
   * removals.
   */
  public static final String REL_ZYMMETRY_OBJECT_MESSAGES = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ZYMMETRY_OBJECT_MESSAGES);
  // Translated name MUST be symbolic name prefixed with "POLICY_" (including case).
  public static final String SYMBOLIC_POLICY_ZYMMETRY_MESSAGE_BOX = "policy_ZymmetryMessageBox";
  public static final String POLICY_ZYMMETRY_MESSAGE_BOX = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ZYMMETRY_MESSAGE_BOX);
  public static final String SYMBOLIC_POLICY_ZYMMETRY_TEXT = "policy_ZymmetryText";
  /**
   * Default policy of the text type, returned by AbstractPersistedText through
   * getSymbolicDefaultPolicyName and getDefaultPolicyName.
   */
  public static final String POLICY_ZYMMETRY_TEXT = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ZYMMETRY_TEXT);
  // Symbolic state names.
  public static final String SYMBOLIC_STATE_ACTIVE = "state_Active";
  /**
   * Unlike the other symbolic names, the two state keys have no translated partner here; this
   * class offers only the raw keys.
   */
  public static final String SYMBOLIC_STATE_INACTIVE = "state_Inactive";
}
