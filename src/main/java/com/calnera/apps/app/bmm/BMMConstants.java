/*
 * Holds the shared string values the BMM code reads: resource keys for display text and
 * notifications, map keys, filter and state names, relative image paths, and names of schema
 * types, relationships, attributes, roles, interfaces and formats. Fields set from plain literals
 * are fixed when the code is built, while every field set through PropertyUtil.getSchemaProperty,
 * Message or ExpressionBuilder is computed once, in source order, when the class first
 * initializes. Each getSchemaProperty call takes a SYMBOLIC_ partner field as its input. Several
 * values are copied from ApparelSourcingDomainConstants, ApparelDomainConstants and BMMConsts, so
 * those values must be ready when this class initializes.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Final with a private constructor, so it is never instantiated or extended; every member is a
 * static value read as BMMConstants.NAME.
 */
public final class BMMConstants
{
    /**
     * Left empty on purpose: its only job is to stop other classes from creating instances.
     */
    private BMMConstants()
    {

    }

    /**
     * Taken from the class at runtime, so it follows the class if it moves package. It currently
     * gives "com.calnera.apps.app.bmm".
     */
    public static final String PACKAGE_NAME = BMMConstants.class.getPackage().getName();
    /**
     * The demand key is the base key with ".Demand" appended, so lookups by the two keys are
     * distinct even though they share the same prefix.
     */
    public static final String DECIMAL_CONTEXT_KEY = "emxSourcingAccelerator.BMM";
    public static final String DEMAND_DECIMAL_CONTEXT_KEY = "emxSourcingAccelerator.BMM.Demand";

    /**
     * Each DISPLAY_ text is produced by Message.toString() once, during class initialization, and
     * then stays fixed for as long as the class is loaded; these keys use a BMC segment, unlike
     * the BMM notification keys further down.
     */
    public static final String DISPLAY_DTM = new Message("emxSourcingAccelerator.BMC.DTM").toString();
    public static final String DISPLAY_GREIGE = new Message("emxSourcingAccelerator.BMC.Greige").toString();
    public static final String DISPLAY_OTHER = new Message("emxSourcingAccelerator.BMC.Other").toString();
    public static final String DISPLAY_NOSIZE = new Message("emxSourcingAccelerator.BMC.NoSize").toString();
    public static final String DISPLAY_SURPLUS = new Message("emxSourcingAccelerator.BMC.Surplus").toString();
    public static final String DISPLAY_SETTLED_DETAILS = new Message("emxSourcingAccelerator.BMC.SettledDetails").toString();
    public static final String DISPLAY_DELIVERY_INFORMATION = new Message("emxSourcingAccelerator.BMC.DeliveryInformation").toString();
    public static final String DISPLAY_COMMITTED_QTY = new Message("emxSourcingAccelerator.BMC.CommittedQty").toString();
    public static final String DISPLAY_MULTI_BRAND = new Message("emxSourcingAccelerator.BMC.MultiBrand").toString();

    /**
     * The total row gets the single-letter id "z", while its label is taken from
     * ApparelSourcingDomainConstants.ATTR_TOTAL rather than written here, so the label follows
     * that class.
     */
    public static final String TOTAL_ROW_DUMMY_ID = "z";
    public static final String TOTAL_ROW_TEXT = ApparelSourcingDomainConstants.ATTR_TOTAL;
    public static final String ATTR_COO_UNASSIGNED_VALUE = "Unassigned";
    /**
     * JS_BREAK is an HTML line-break tag, and JS_TAB is two spaces rather than a tab character, so
     * each use indents by two spaces.
     */
    public static final String JS_BREAK = "<BR/>";
    public static final String JS_TAB = "  ";
    /**
     * The image paths are relative and begin with "../", so they resolve against the location of
     * the page that uses them; the change indicator comes from a different folder than the other
     * three.
     */
    public static final String CHANGE_INDICATOR = "../zym/images/iconSmallAlertReference.gif";
    public static final String NEW_LINE_INDICATOR = "../common/images/iconStatusAdded.gif";
    public static final String SETTLED_DETAIL_INDICATOR = "../common/images/iconSmallECO.gif";
    public static final String COST_DETAIL_INDICATOR = "../common/images/iconSmallFiles.gif";
    /**
     * The next-commit type values are exact text, including the slash in "Color/Finish" and the
     * space in "Pending Cancel", so equality checks must match them character for character.
     */
    public static final String NEXT_COMMIT_TYPE_GREIGE = "Greige";
    public static final String NEXT_COMMIT_TYPE_COLOR = "Color/Finish";
    public static final String NEXT_COMMIT_TYPE_CANCEL = "Pending Cancel";
    /**
     * Only the potential liability type is a literal here; the committed liability type and both
     * FINANCED_BY_ values are taken from the domain constants classes and change along with them.
     */
    public static final String LIABILITY_TYPE_POTENTIAL = "Potential";
    public static final String LIABILITY_TYPE_COMMITTED = ApparelSourcingDomainConstants.ATTR_COMMITTED;
    public static final String FINANCED_BY_SUPPLIER = ApparelSourcingDomainConstants.ROLE_SUPPLIER;
    /**
     * This comes from ApparelDomainConstants.TYPE_COMPANY, a different field from this class's own
     * TYPE_COMPANY, which is resolved from "type_Company" further down; nothing ties the two
     * values together.
     */
    public static final String FINANCED_BY_COMPANY = ApparelDomainConstants.TYPE_COMPANY;
    public static final String KEY_RETRIEVE_TIMESTAMP = "RetrieveTimestamp";
    public static final String KEY_COLOR_LEVEL_MATERIAL_COLOR = "ColorLevelMaterialColor";
    public static final String KEY_NEXT_COMMIT_DUE_DATE = "NextCommitDueDate";
    /**
     * "ChildRowMap" is a different key from CHILDREN_KEY ("children") further down, so a map
     * filled under one of them is not found under the other.
     */
    public static final String KEY_CHILD_ROW_MAP = "ChildRowMap";

    // Notifications
    public static final String SUC_UPDATED_SUBJECT = "emxSourcingAccelerator.BMM.SUCUpdatedSubject";
    /**
     * Each notification event has a subject key and a message key that differ only in their last
     * word, Subject or Message; keep both of them when adding or renaming an event.
     */
    public static final String SUC_UPDATED_MESSAGE = "emxSourcingAccelerator.BMM.SUCUpdatedMessage";
    public static final String MATERIAL_POA_CHANGED_SUBJECT = "emxSourcingAccelerator.BMM.MaterialPOAChangedSubject";
    public static final String MATERIAL_POA_CHANGED_MESSAGE = "emxSourcingAccelerator.BMM.MaterialPOAChangedMessage";
    /**
     * The key text reads NewDemandLineAdded while the field names say NEW_LINE_ADDED, so searching
     * resource files needs the key's longer form.
     */
    public static final String NEW_LINE_ADDED_SUBJECT = "emxSourcingAccelerator.BMM.NewDemandLineAddedSubject";
    public static final String NEW_LINE_ADDED_MESSAGE = "emxSourcingAccelerator.BMM.NewDemandLineAddedMessage";
    public static final String ASSORTMENT_REINSTATED_SUBJECT = "emxSourcingAccelerator.BMM.AssortmentReinstatedSubject";
    public static final String ASSORTMENT_REINSTATED_MESSAGE = "emxSourcingAccelerator.BMM.AssortmentReinstatedMessage";
    public static final String ASSORTMENT_CANCELLED_SUBJECT = "emxSourcingAccelerator.BMM.AssortmentCancelledSubject";
    public static final String ASSORTMENT_CANCELLED_MESSAGE = "emxSourcingAccelerator.BMM.AssortmentCancelledMessage";
    public static final String ASSORTMENT_ALLOCATION_UPDATE_SUBJECT = "emxSourcingAccelerator.BMM.AssortmentAllocationUpdateSubject";
    public static final String ASSORTMENT_ALLOCATION_UPDATE_MESSAGE = "emxSourcingAccelerator.BMM.AssortmentAllocationUpdateMessage";
    public static final String ASSORTMENT_ORDER_UPDATE_SUBJECT = "emxSourcingAccelerator.BMM.AssortmentOrderUpdateSubject";
    public static final String ASSORTMENT_ORDER_UPDATE_MESSAGE = "emxSourcingAccelerator.BMM.AssortmentOrderUpdateMessage";

    /**
     * Both keys carry a BMC segment (BMCInvoiceCostUpdate, BMCIssued) even though the second
     * field's name starts with BMM.
     */
    public static final String INVOICE_COST_UPDATE_SUBJECT = "emxSourcingAccelerator.BMM.BMCInvoiceCostUpdateSubject";
    public static final String INVOICE_COST_UPDATE_MESSAGE = "emxSourcingAccelerator.BMM.BMCInvoiceCostUpdateMessage";
    public static final String BMM_ISSUED_SUBJECT = "emxSourcingAccelerator.BMM.BMCIssuedSubject";
    public static final String BMM_ISSUED_MESSAGE = "emxSourcingAccelerator.BMM.BMCIssuedMessage";

    /**
     * Each symbolic name below is passed to PropertyUtil.getSchemaProperty during class
     * initialization, and the result is stored in the field that follows it; an exception thrown
     * there surfaces as ExceptionInInitializerError, and the whole class becomes unusable, not
     * just that one field.
     */
    public static final String SYMBOLIC_FORMAT_BMC_ASSORTMENT_MARKUP_XML = "format_BMCAssortmentMarkup";
    public static final String FORMAT_BMC_ASSORTMENT_MARKUP_XML = PropertyUtil.getSchemaProperty(SYMBOLIC_FORMAT_BMC_ASSORTMENT_MARKUP_XML);

    public static final String SYMBOLIC_TYPE_BMC_ASSORTMENT_MARKUP = "type_BMCAssortmentMarkup";
    public static final String TYPE_BMC_ASSORTMENT_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_ASSORTMENT_MARKUP);

    public static final String SYMBOLIC_REL_BMC_ASSORTMENT_MARKUP = "relationship_BMCAssortmentMarkup";
    public static final String REL_BMC_ASSORTMENT_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_ASSORTMENT_MARKUP);

    public static final String SYMBOLIC_POLICY_BMC_ASSORTMENT_MARKUP = "policy_BMCAssortmentMarkup";
    public static final String POLICY_BMC_ASSORTMENT_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BMC_ASSORTMENT_MARKUP);

    public static final String SYMBOLIC_TYPE_BMC_ASSORTMENT_MARKUP_POTENTIAL = "type_BMCAssortmentMarkupPotential";
    public static final String TYPE_BMC_ASSORTMENT_MARKUP_POTENTIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_ASSORTMENT_MARKUP_POTENTIAL);

    public static final String SYMBOLIC_FORMAT_BMC_ASSORTMENT_MARKUP_POTENTIAL_XML = "format_BMCAssortmentMarkupPotentialXML";
    public static final String FORMAT_BMC_ASSORTMENT_MARKUP_POTENTIAL_XML = PropertyUtil.getSchemaProperty(SYMBOLIC_FORMAT_BMC_ASSORTMENT_MARKUP_POTENTIAL_XML);

    public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT = "relationship_ReferenceDocument";
    public static final String REL_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFERENCE_DOCUMENT);

    public static final String SYMBOLIC_REL_THREAD = "relationship_Thread";
    public static final String REL_THREAD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_THREAD);

    public static final String SYMBOLIC_ATTR_ARTICLE_NUMBER = "attribute_ArticleNumber";
    public static final String ATTR_ARTICLE_NUMBER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ARTICLE_NUMBER);

    public static final String SYMBOLIC_ATTR_MATERIAL_COLOR = "attribute_MaterialColor";
    public static final String ATTR_MATERIAL_COLOR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_COLOR);

    public static final String SYMBOLIC_ATTR_IS_GREIGE = "attribute_IsGreige";
    public static final String ATTR_IS_GREIGE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_GREIGE);

    /**
     * Only this symbolic name and the one for IsColorIssued are private, so code outside this
     * class can read just their resolved values.
     */
    private static final String SYMBOLIC_ATTR_BMM_REFRESH_TIMESTAMP = "attribute_BMMRefreshTimestamp";
    public static final String ATTR_BMM_REFRESH_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BMM_REFRESH_TIMESTAMP);

    private static final String SYMBOLIC_ATTR_IS_COLOR_ISSUED = "attribute_IsColorIssued";
    public static final String ATTR_IS_COLOR_ISSUED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_COLOR_ISSUED);

    public static final String SYMBOLIC_ATTR_BMM_ATTRIBUTES_UPDATED = "attribute_BMMAttributesUpdated";
    public static final String ATTR_BMM_ATTRIBUTES_UPDATED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BMM_ATTRIBUTES_UPDATED);

    public static final String SYMBOLIC_ATTR_IS_SUBMITTED = "attribute_IsSubmitted";
    public static final String ATTR_IS_SUBMITTED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_SUBMITTED);

    public static final String SYMBOLIC_TYPE_TRIM = "type_Trim";
    public static final String TYPE_TRIM = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TRIM);

    /**
     * The modifier order final static means the same as static final; the pairing works like the
     * others.
     */
    public final static String SYMBOLIC_TYPE_COLOR = "type_Color";
    public final static String TYPE_COLOR = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COLOR);

    public static final String SYMBOLIC_TYPE_PRINT = "type_Print";
    public static final String TYPE_PRINT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRINT);

    public static final String SYMBOLIC_TYPE_FABRIC = "type_Fabric";
    public static final String TYPE_FABRIC = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_FABRIC);

    public static final String SYMBOLIC_TYPE_BUSINESS_UNIT = "type_BusinessUnit";
    public static final String TYPE_BUSINESS_UNIT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BUSINESS_UNIT);

    public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";
    /**
     * This schema-resolved company type is separate from FINANCED_BY_COMPANY above, which copies
     * ApparelDomainConstants.TYPE_COMPANY.
     */
    public static final String TYPE_COMPANY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COMPANY);

    public static final String SYMBOLIC_TYPE_RAW_MATERIAL = "type_RawMaterial";
    public static final String TYPE_RAW_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RAW_MATERIAL);

    public static final String SYMBOLIC_REL_COMPANY_PROJECT = "relationship_CompanyProject";
    public static final String REL_COMPANY_PROJECT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPANY_PROJECT);

    public static final String SYMBOLIC_REL_BUSINESS_UNIT_PROJECT = "relationship_BusinessUnitProject";
    public static final String REL_BUSINESS_UNIT_PROJECT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BUSINESS_UNIT_PROJECT);

    public static final String SYMBOLIC_REL_SIZE_RECORD = "relationship_SizeRecord";
    public static final String REL_SIZE_RECORD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SIZE_RECORD);

    /**
     * The trim size-record relationship is resolved separately from the plain size-record one, so
     * each can map to its own schema name.
     */
    public static final String SYMBOLIC_REL_TRIM_SIZE_RECORD = "relationship_TrimSizeRecord";
    public static final String REL_TRIM_SIZE_RECORD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TRIM_SIZE_RECORD);

    public static final String SYMBOLIC_REL_APPROVED_COLORS = "relationship_ApprovedColors";
    public static final String REL_APPROVED_COLORS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_APPROVED_COLORS);

    public static final String SYMBOLIC_REL_BMC_ASSORTMENT_MARKUP_POTENTIAL = "relationship_BMCAssortmentMarkupPotential";
    public static final String REL_BMC_ASSORTMENT_MARKUP_POTENTIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_ASSORTMENT_MARKUP_POTENTIAL);

    /**
     * The four role names are resolved the same way; each one is a separate lookup with no
     * fallback to another role.
     */
    public static final String SYMBOLIC_ROLE_MATERIAL_SOURCING_MANAGER = "role_MaterialSourcingManager";
    public static final String ROLE_MATERIAL_SOURCING_MANAGER = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_MATERIAL_SOURCING_MANAGER);

    public static final String SYMBOLIC_ROLE_MATERIAL_SOURCING_AGENT = "role_MaterialSourcingAgent";
    public static final String ROLE_MATERIAL_SOURCING_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_MATERIAL_SOURCING_AGENT);

    public static final String SYMBOLIC_ROLE_SENIOR_MATERIAL_SOURCING_MANAGER = "role_SeniorMaterialSourcingManager";
    public static final String ROLE_SENIOR_MATERIAL_SOURCING_MANAGER = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_SENIOR_MATERIAL_SOURCING_MANAGER);

    public static final String SYMBOLIC_ROLE_SUPPLIER_REPRESENTATIVE = "role_SupplierRepresentative";
    public static final String ROLE_SUPPLIER_REPRESENTATIVE = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_SUPPLIER_REPRESENTATIVE);

    public static final String EXPAND_MULTI_LEVELS_JPO = "expandMultiLevelsJPO";

    /**
     * TRUE_KEY and FALSE_KEY further down are capitalized, so a case-sensitive equals matches only
     * "True" and "False", not "true" or "false".
     */
    public static final String TRUE_KEY = "True";
    /**
     * FILTER_ALL and PLAN_FOR_LEVEL_ALL both hold "All", which is also the name() of
     * BMMPlanForLevel.All; they are separate fields, so editing one leaves the others unchanged.
     */
    public static final String FILTER_ALL = "All";
    public static final String STATE_FILTER_NON_COMPLETE = "Non-Complete";

    public static final String BMC_DELIVERY_COLOR_LEVEL_COMMITTED_QTY = "DeliveryColorLevelCommittedQty";
    public static final String BMC_DELIVERY_COLOR_LEVEL_DELIVERY_QTY = "DeliveryColorLevelDeliveryQty";
    /**
     * These select keys are built once by ExpressionBuilder from relationship values held in
     * BMMConsts; the first chain ends in id() and the other two in name().
     */
    public static final String BMC_SELECTED_COLOR_LEVEL_SELECT_KEY = new ExpressionBuilder().from(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL).to().id().toString();
    public static final String SELECT_FG_SUPPLIER_NAME_KEY = new ExpressionBuilder().from(BMMConsts.REL_FG_SUPPLIER).to().name().toString();
    public static final String SELECT_FG_FACILITY_NAME_KEY = new ExpressionBuilder().from(BMMConsts.REL_FG_FACILITY).to().name().toString();

    /**
     * The division and brand levels take their text from ApparelSourcingDomainConstants, while the
     * all level is the literal "All".
     */
    public static final String PLAN_FOR_LEVEL_DIVISON = ApparelSourcingDomainConstants.ATTR_DIVISION;
    public static final String PLAN_FOR_LEVEL_BRAND = ApparelSourcingDomainConstants.ATTR_BRAND;
    public static final String PLAN_FOR_LEVEL_ALL = "All";

    /**
     * The transaction attributes are resolved one by one like the schema names above; quantity, id
     * and date-time are independent lookups.
     */
    public static final String SYMBOLIC_ATTR_TRANSACTION_QTY = "attribute_TransactionQty";
    public static final String ATTR_TRANSACTION_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRANSACTION_QTY);

    public static final String SYMBOLIC_ATTR_TRANSACTION_ID = "attribute_TransactionID";
    public static final String ATTR_TRANSACTION_ID = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRANSACTION_ID);

    public static final String SYMBOLIC_ATTR_TRANSACTION_DATE_TIME = "attribute_TransactionDateTime";
    public static final String ATTR_TRANSACTION_DATE_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRANSACTION_DATE_TIME);

    public static final String SYMBOLIC_ATTR_IS_ISSUED = "attribute_IsIssued";
    public static final String ATTR_IS_ISSUED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_ISSUED);
    public static final String FALSE_KEY = "False";

    /**
     * "Reconciled" is a third liability type alongside "Potential" and the committed value
     * borrowed above.
     */
    public static final String LIABILITY_TYPE_RECONCILE = "Reconciled";

    public static final String SYMBOLIC_TYPE_ASSORTMENT_BMC_DETAIL = "type_AssortmentBMCDetail";
    public static final String TYPE_ASSORTMENT_BMC_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_BMC_DETAIL);

    public static final String SYMBOLIC_ATTR_INVENTORY_QTY = "attribute_InventoryQty";
    public static final String ATTR_INVENTORY_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_INVENTORY_QTY);

    /**
     * This name is resolved further down, after VALID; the lookup there works because this literal
     * field is declared first.
     */
    public static final String SYMBOLIC_ATTR_SUBMITTED_TRANSACTION_QTY = "attribute_SubmittedTransactionQty";

    /**
     * Promote targets and material-commit filter states share texts such as "Review", "Submitted"
     * and "Issued" but are separate fields, so a filter value compares equal to the promote target
     * with the same text.
     */
    public static final String BMC_PROMOTE_TARGET_STATE_REVIEW = "Review";
    public static final String BMC_PROMOTE_TARGET_STATE_SUBMIT = "Submitted";
    public static final String BMC_PROMOTE_TARGET_STATE_RETURN = "Returned";
    public static final String BMC_PROMOTE_TARGET_STATE_ISSUE = "Issued";

    /**
     * "NonCancelled" has no space or hyphen, unlike "Non-Complete" in STATE_FILTER_NON_COMPLETE,
     * so the two filter values follow different spelling patterns.
     */
    public static final String BMC_MATERIAL_COMMIT_FILTER_STATE_PRELIMINARY = "Preliminary";
    public static final String BMC_MATERIAL_COMMIT_FILTER_STATE_SUBMITTED = "Submitted";
    public static final String BMC_MATERIAL_COMMIT_FILTER_STATE_REVIEW = "Review";
    public static final String BMC_MATERIAL_COMMIT_FILTER_STATE_APPROVED = "Approved";
    public static final String BMC_MATERIAL_COMMIT_FILTER_STATE_ISSUED = "Issued";
    public static final String BMC_MATERIAL_COMMIT_FILTER_STATE_NONCANCELLED = "NonCancelled";


    /**
     * "Invalid" and "Valid" differ only in their leading "In", so a check such as
     * endsWith("Valid") would match both; use equals.
     */
    public static final String INVALID = "Invalid";
    public static final String VALID = "Valid";
    public static final String ATTR_SUBMITTED_TRANSACTION_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SUBMITTED_TRANSACTION_QTY);

    /**
     * "last" is distinct from LATEST ("latest") further down; the two keys are not
     * interchangeable.
     */
    public static final String LAST_KEY = "last";

    /**
     * The four interfaces come in pairs, one name with a BMC prefix and one without, for inventory
     * and for inventory transactions.
     */
    public static final String SYMBOLIC_INTERFACE_BMC_INVENTORY = "interface_BMCInventory";
    public static final String INTERFACE_BMC_INVENTORY = PropertyUtil.getSchemaProperty(SYMBOLIC_INTERFACE_BMC_INVENTORY);

    public static final String SYMBOLIC_INTERFACE_INVENTORY = "interface_Inventory";
    public static final String INTERFACE_INVENTORY = PropertyUtil.getSchemaProperty(SYMBOLIC_INTERFACE_INVENTORY);

    public static final String SYMBOLIC_INTERFACE_BMC_INVENTORY_TRANSACTION = "interface_BMCInventoryTransaction";
    public static final String INTERFACE_BMC_INVENTORY_TRANSACTION = PropertyUtil.getSchemaProperty(SYMBOLIC_INTERFACE_BMC_INVENTORY_TRANSACTION);

    public static final String SYMBOLIC_INTERFACE_INVENTORY_TRANSACTION = "interface_InventoryTransaction";
    public static final String INTERFACE_INVENTORY_TRANSACTION = PropertyUtil.getSchemaProperty(SYMBOLIC_INTERFACE_INVENTORY_TRANSACTION);

    /**
     * The last three field names say BMM, but all four command values begin with
     * zymBMCMaterialCommit; match on the values, not the names.
     */
    public static final String COMMAND_BMC_MATERIAL_COMMIT_STATE_FILTER = "zymBMCMaterialCommitStateFilter";
    public static final String COMMAND_BMM_MATERIAL_COMMIT_PRODUCT_FILTER = "zymBMCMaterialCommitFilterProduct";
    public static final String COMMAND_BMM_COMMIT_DUE_DATE_FROM_FILTER = "zymBMCMaterialCommitFilterCommitDueFrom";
    public static final String COMMAND_BMM_COMMIT_DUE_DATE_TO_FILTER = "zymBMCMaterialCommitFilterCommitDueTo";

    public static final String COST_TYPE_BULK = "Bulk";

    /**
     * PARENT_KEY holds the bracketed text "id[parent]" as a key name, not an id, and LEVEL is the
     * plain word "level".
     */
    public static final String CHILDREN_KEY = "children";
    public static final String PARENT_KEY = "id[parent]";
    public static final String LEVEL = "level";

    /**
     * The demand-line targets reuse "Review", "Submitted" and "Approved" from the BMC state sets
     * and add "ResubmitRequired", written as one word.
     */
    public static final String DEMAND_LINE_PROMOTE_DEMOTE_TARGET_STATE_REVIEW = "Review";
    public static final String DEMAND_LINE_PROMOTE_DEMOTE_TARGET_STATE_SUBMITTED = "Submitted";
    public static final String DEMAND_LINE_PROMOTE_DEMOTE_TARGET_STATE_APPROVED = "Approved";
    public static final String DEMAND_LINE_PROMOTE_DEMOTE_TARGET_STATE_RESUBMIT_REQUIRED = "ResubmitRequired";

    /**
     * A one-character string rather than a char, so it can be joined with + or passed anywhere a
     * String is required.
     */
    public static final String SINGLE_QUOTE = "'";

    // BMC Level
    public static final String SELECT_MATERIAL_PRODUCTION_OFFICE_ID = new ExpressionBuilder().from(BMMConsts.REL_MATERIAL_PRODUCTION_OFFICE).to().id().toString();

    // BEGIN Demand Line
    public static final String SELECT_IS_KIND_OF_DEMAND_LINE_EXPR = "type.kindof[" + BMMConsts.TYPE_BMC_DEMAND_LINE + "]";
    // END Demand Line

    // BEGIN Color Level
    public static final String SELECT_IS_KIND_OF_BMC_COLOR_LEVEL_EXPR = "type.kindof[" + BMMConsts.TYPE_BMC_COLOR_LEVEL + "]";
    // END Color Level

    // BEGIN Material Commit
    public static final String SELECT_IS_KIND_OF_BULK_MATERIAL_COMMIT_EXPR = "type.kindof[" + BMMConsts.TYPE_BULK_MATERIAL_COMMIT + "]";
    // END Material Commit

    public static final String LATEST = "latest";

    /**
     * A seven-character prefix: prefixing "Matte" gives "finish_Matte", and substring(7) on such a
     * value gives back "Matte".
     */
    public static final String TRIM_FINISH_PREFIX = "finish_";
    
    /**
     * Copied from ApparelSourcingDomainConstants.ATTR_VALUE, so it follows any change made there.
     */
    public static final String VALUE_KEY = ApparelSourcingDomainConstants.ATTR_VALUE;
    /**
     * A String.format pattern with a single %s slot; String.format(EVALUATE_EXPRESSION, "x")
     * returns "evaluate[x]", and any extra arguments are ignored.
     */
    public static final String EVALUATE_EXPRESSION = "evaluate[%s]";
}
