package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * All fields here are implicitly public, static and final. Implementing classes inherit them
 * together with those of MultiValueSelects.
 */
public interface DomainConstants extends MultiValueSelects
{
    /**
     * Every field below is resolved once, when the interface is first initialized, through this
     * single anonymous context. An exception from any of these lookups fails initialization of
     * DomainConstants as a whole.
     */
    Context context1 = PropertyUtil.getAnonymousContext();
    String ATTRIBUTE_PERCENT_COMPLETE = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_PercentComplete");
    String ATTRIBUTE_ROUTE_INSTRUCTIONS = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_RouteInstructions");
    String ATTRIBUTE_TASK_ESTIMATED_DURATION = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_TaskEstimatedDuration");
    String ATTRIBUTE_WEEK_ENDING_DATE = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_WeekEndingDate");
    /**
     * Interface fields initialize in textual order, so ATTRIBUTE_WEEK_ENDING_DATE must stay above
     * this line. If it were declared below, the qualified name would still read null here and the
     * result would be "attribute[null].value".
     */
    String SELECT_ATTRIBUTE_END_DATE = "attribute[" + DomainConstants.ATTRIBUTE_WEEK_ENDING_DATE + "].value";
    String ATTRIBUTE_APPROVER_COMMENTS = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_ApproverComments");
    String ATTRIBUTE_APPROVED_EFFORT = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_ApprovedEffort");
    String ATTRIBUTE_USER_COMMENTS = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_UserComments");
    String TYPE_WEEKLY_TIMESHEET = PropertyUtil.getSchemaProperty(DomainConstants.context1, "type_WeeklyTimesheet");
    String RELATIONSHIP_APPROVER_CONTEXT = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "relationship_ApproverContext");
    String RELATIONSHIP_WEEKLY_TIMESHEET = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "relationship_WeeklyTimesheet");
    String POLICY_WEEKLY_TIMESHEET = PropertyUtil.getSchemaProperty(DomainConstants.context1, "policy_WeeklyTimesheet");
    String RELATIONSHIP_HAS_EFFORTS = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "relationship_hasEfforts");
    String RELATIONSHIP_EFFORTS = PropertyUtil.getSchemaProperty(DomainConstants.context1, "relationship_Effort");
    String TYPE_EFFORT = PropertyUtil.getSchemaProperty(DomainConstants.context1, "type_Effort");
    String POLICY_EFFORT = PropertyUtil.getSchemaProperty(DomainConstants.context1, "policy_Effort");
    String POLICY_ISSUES = PropertyUtil.getSchemaProperty(DomainConstants.context1, "policy_Issue");
    /**
     * The state name is looked up inside the policy held in POLICY_ISSUES, so that field must be
     * initialized above these three lines. These calls pass a null context instead of context1.
     */
    String STATE_ISSUE_CLOSE = PropertyUtil.getSchemaProperty(null, "policy", DomainConstants.POLICY_ISSUES,
            "state_Closed");
    String STATE_ISSUE_ACTIVE = PropertyUtil.getSchemaProperty(null, "policy", DomainConstants.POLICY_ISSUES,
            "state_Active");
    String STATE_ISSUE_ASSIGN = PropertyUtil.getSchemaProperty(null, "policy", DomainConstants.POLICY_ISSUES,
            "state_Assign");
    /**
     * The same ordering rule applies here. Each SELECT_ string concatenates a field that must
     * already be initialized above it, or the text "null" ends up inside the brackets.
     */
    String SELECT_ROUTEINSTRUCTIONS = "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_INSTRUCTIONS + "]";
    String SELECT_TASKESTIMATEDDURATION = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION + "]";
    String SELECT_PERCENTCOMPLETE = "attribute[" + DomainConstants.ATTRIBUTE_PERCENT_COMPLETE + "]";
    String ATTRIBUTE_DERIVATION_LEVEL = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_DerivationLevel");
    String ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_ChildNodeAvailableIndex");
    String ATTRIBUTE_NODE_INDEX = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_NodeIndex");
    String ATTRIBUTE_ISSUEOWNEDBY = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_IssueOwnedBy");
    String SELECT_KINDOF_PROJECT_SPACE = "type.kindof[" + DomainObject.TYPE_PROJECT_SPACE + "]";
    String SELECT_KINDOF_PROJECT_CONCEPT = "type.kindof[" + DomainObject.TYPE_PROJECT_CONCEPT + "]";
    String SELECT_KINDOF_WORKSPACE_VAULT = "type.kindof[" + DomainObject.TYPE_WORKSPACE_VAULT + "]";
    /**
     * The attribute name is written literally here rather than resolved through PropertyUtil.
     */
    String SELECT_ATTRIBUTE_PLMCoreRepReference_V_isOnceInstantiable = "attribute[PLMCoreRepReference.V_isOnceInstantiable]";
    /**
     * This lookup, and those for DisplayName, MarketingName and Synopsis, use the single-argument
     * getSchemaProperty without context1.
     */
    String SELECT_KINDOF_PLMENTITY = "type.kindof[" + PropertyUtil.getSchemaProperty("type_PLMEntity") + "]";
    String SELECT_ATTRIBUTE_TITLE = "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";
    String ATTRIBUTE_VNAME = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_V_Name");
    String SELECT_ATTRIBUTE_VNAME = "attribute[" + DomainConstants.ATTRIBUTE_VNAME + "]";
    /**
     * Qualifies the resolved V_Name with the PLMEntity prefix, giving
     * "attribute[PLMEntity.<V_Name>]".
     */
    String SELECT_ATTRIBUTE_PLMEntity_VNAME = "attribute[PLMEntity." + DomainConstants.ATTRIBUTE_VNAME + "]";
    String ATTRIBUTE_DISPLAY_NAME = PropertyUtil.getSchemaProperty("attribute_DisplayName");
    String SELECT_ATTRIBUTE_DISPLAY_NAME = "attribute[" + DomainConstants.ATTRIBUTE_DISPLAY_NAME + "]";
    String ATTRIBUTE_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
    String SELECT_ATTRIBUTE_MARKETING_NAME = "attribute[" + DomainConstants.ATTRIBUTE_MARKETING_NAME + "]";
    /**
     * Prefixes the selectable with "type.", giving "type.attribute[PLMEntity.<V_Name>]".
     * SELECT_ATTRIBUTE_PLMEntity_VNAME must therefore be initialized above.
     */
    String SELECT_ATTRIBUTE_TYPE_PLMEntity_VNAME = "type." + DomainConstants.SELECT_ATTRIBUTE_PLMEntity_VNAME;
    String SELECT_ATTRIBUTE_TYPE_VNAME = "type." + DomainConstants.SELECT_ATTRIBUTE_VNAME;
    /**
     * The type name is written literally rather than resolved through PropertyUtil. The select
     * checks whether the object's type is a kind of Change Action.
     */
    String SELECT_TYPE_CHANGE_ACTION = "type.kindof[Change Action]";
    String ATTRIBUTE_SYNOPSIS = PropertyUtil.getSchemaProperty("attribute_Synopsis");
    String SELECT_ATTRIBUTE_SYNOPSIS = "attribute[" + DomainConstants.ATTRIBUTE_SYNOPSIS + "]";
    String RELATIONSHIP_GROUPMEMBER = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "relationship_GroupMember");
    String ATTRIBUTE_GROUPURI = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_GroupURI");
    String TYPE_GROUP = PropertyUtil.getSchemaProperty(DomainConstants.context1, "type_Group");
    String POLICY_GROUP_PROXY = PropertyUtil.getSchemaProperty(DomainConstants.context1, "policy_GroupProxy");
    String INTERFACE_ROUTE_IDENTIFIER = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "interface_ObjectRouteRelExtension");
    String ATTRIBUTE_MODELER_TYPE = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_ModelerType");

    /**
     * toString yields the lower-case words "ascending" and "descending", while name() still
     * returns the upper-case constant names.
     */
    enum SortDirection {
        ASCENDING{
            public String toString()
            {
                return "ascending";
            }
        },
        DESCENDING{
            public String toString()
            {
                return "descending";
            }
        };

    }

    /**
     * Each constant's toString gives a display form that differs from name(). For example,
     * READ_WRITE.toString() is "Read Write", and valueOf("Read Write") throws
     * IllegalArgumentException. Convert back by comparing toString values, not through valueOf.
     */
    enum DOMAIN_ACCESS_MASK {
        BASIC{
            public String toString()
            {
                return "Basic";
            }
        },
        READ{
            public String toString()
            {
                return "Read";
            }
        },
        READ_WRITE{
            public String toString()
            {
                return "Read Write";
            }
        },
        ADD{
            public String toString()
            {
                return "Add";
            }
        },
        REMOVE{
            public String toString()
            {
                return "Remove";
            }
        },
        ADD_REMOVE{
            public String toString()
            {
                return "Add Remove";
            }
        },
        FULL{
            public String toString()
            {
                return "Full";
            }
        },
        VIEWER{
            public String toString()
            {
                return "Viewer";
            }
        },
        READER{
            public String toString()
            {
                return "Reader";
            }
        },
        AUTHOR{
            public String toString()
            {
                return "Author";
            }
        },
        OWNER{
            public String toString()
            {
                return "Owner";
            }
        };

    }		//end of enum

      // Selectables that can return more than one value
      public static StringList getMulValList()
    {
        // A new list is built on every call, so a caller may add to or remove from the result
        // without affecting later calls.
        StringList mulValList = new StringList();

         // Entries are appended with no duplicate check, and several, such as "grantee", are added
         // more than once. size() therefore counts additions, not distinct selectables.
         mulValList.add("state");
         mulValList.add("format.file.name");
         mulValList.add("format.file.size");
         mulValList.add("format.file.format");
         mulValList.add("grantor");
         mulValList.add("grantee");
         mulValList.add("granteeaccess");
         mulValList.add("format.file.modified");
         // The SELECT_ constants used in this method are not declared in this interface. They are
         // inherited through MultiValueSelects.
         mulValList.add(SELECT_BD_BID_LIST_ASSIGNED_BUYER_NAME);
         mulValList.add(SELECT_ASSIGNEES);
         mulValList.add(SELECT_SUBTASK_IDS);
         mulValList.add(SELECT_SUCCESSOR_IDS);
         mulValList.add(SELECT_SUCCESSOR_CONNECTION_IDS);
         mulValList.add(SELECT_SUCCESSOR_TYPES);
         mulValList.add(SELECT_SUCCESSOR_LAG_TIMES);
         mulValList.add(SELECT_PREDECESSOR_CONNECTION_IDS);
         mulValList.add(SELECT_PREDECESSOR_IDS);
         mulValList.add(SELECT_PREDECESSOR_TYPES);
         mulValList.add(SELECT_PREDECESSOR_LAG_TIMES);
         mulValList.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
         // from[...] and to[...] selectables walk every matching connection and yield one value
         // per connection. That is why such paths belong in this list.
         mulValList.add("from[Dependency].attribute[Lag Time].inputunit");
         mulValList.add("to[Dependency].attribute[Lag Time].inputunit");
         mulValList.add(SELECT_RECIPIENT);
         mulValList.add(SELECT_DAY_DELTA);
         mulValList.add(SELECT_HOURS_DELTA);
         mulValList.add(SELECT_WORKSPACE_VAULTS_FOLDER_ID);
         mulValList.add(SELECT_ROUTE_ID);
         mulValList.add(SELECT_CONTENT_ID);
         mulValList.add(SELECT_CONTENT_RELTYPE);
         mulValList.add(SELECT_CONTENT_HASFILE);
         mulValList.add(SELECT_CONTENT_ID2);
         mulValList.add(SELECT_CONTENT_RELTYPE2);
         mulValList.add(SELECT_CONTENT_HASFILE2);
         mulValList.add(SELECT_HOLDER_ID2);
         mulValList.add(SELECT_HOLDER_GRANTEE2);
         mulValList.add(SELECT_IS_VERSION_OBJECT);
         mulValList.add(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
         mulValList.add(SELECT_SUB_VAULTS_IDS);
         mulValList.add(SELECT_VAULTED_OBJECT_IDS);
         mulValList.add(SELECT_RATE_PERIOD_RATE);
         mulValList.add(SELECT_RATE_PERIOD_START_EFFECTIVITY);
         mulValList.add(SELECT_IMAGE_HOLDER_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_FORMAT_GENERIC);
         mulValList.add(SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_SMALL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_MEDIUM_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_LARGE_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_IMAGE_FILE_NAMES);
         mulValList.add("to[SupplierBuyerLineItem].from.to[Supplier Line Item].from.id");
         mulValList.add("to[Supplier Buyer Line Item].from.to[Supplier Line Item].from.policy");
         mulValList.add("from[Pending Line Item Attribute Group].id");
         mulValList.add("from[Line Item Supplier Exception].id");
         mulValList.add("from[Line Item Supplier Exception].to.id");
         mulValList.add("from[Package RFQ].to.current");
         mulValList.add("from[Package RFQ].to.from[RFQ Quotation].to.current");
         mulValList.add("from[Sourcing Document].to.id");
         mulValList.add("from[Line Item].to.id");
         mulValList.add("from[RFQ Quotation].to.current");
         mulValList.add("from[RFQ Quotation].to.id");
         mulValList.add("from[RFQ Supplier].to.id");
         mulValList.add("from[Package RFQ].to.current");
         mulValList.add("from[Package RFQ].to.id");
         mulValList.add("from[RFQ Quotation].attribute[Percentage]");
         mulValList.add("to[Vaulted Documents].from.name");
         mulValList.add("to[Vaulted Documents].id");
         mulValList.add("from[Line Item].to.from[Attribute Group].to.attribute[attribute_AttributeFilter]");
         mulValList.add("from[Line Item].to.from[Attribute Group].to.attribute[attribute_Company Attributes]");
         mulValList.add("from[Default Line Item UDA Recurring Cost].id");
         mulValList.add("from[Default Line Item UDA Non-recurring Cost].id");
         mulValList.add("from[Default Line Item UDA Miscellaneous].id");
         mulValList.add("from[Supplier Line Item Price Period].id");
         mulValList.add("grantee");
         mulValList.add("to[Line Item Split].from.to[Line Item].from.grantee");
         mulValList.add("to[Line Item].from.grantee");
         mulValList.add("to[Line Item].from.grantee");
         mulValList.add("from[ECR Reference].to.to[Supplier Line Item].from.grantee");
         mulValList.add("from[Supplier Line Item].to.id");
         mulValList.add("from[Supplier Line Item].to.vault");
         mulValList.add("from[Supplier Line Item].id");
         mulValList.add("previous.from[RFQ Supplier].to.id");


         mulValList.add("ownership.project");
         mulValList.add("ownership.organization");
         mulValList.add("ownership.access");
         mulValList.add("ownership.comment");

         // RPN
         mulValList.add("to[Assigned Tasks].from.name");
         mulValList.add("from[Opportunity RPN].attribute[Opportunity RPN Value]");
         mulValList.add("from[Opportunity RPN].attribute[Effective Date]");
         mulValList.add("from[Quality Metric].attribute[Sigma]");
         mulValList.add("from[Quality Metric].attribute[Title]");
         mulValList.add("from[Quality Metric].originated[connection]");
         mulValList.add("from[Risk RPN].attribute[Risk RPN Value]");
         mulValList.add("from[Risk Item].to.id");
         mulValList.add("from[Risk Item].to.name");
         mulValList.add("to[Assigned Risk].from.attribute[First Name]");

         mulValList.add("to[Assigned Risk].from.attribute[Last Name]");

         mulValList.add("to[Subtask].from.state");

         mulValList.add(SELECT_ASSIGNEES);
         mulValList.add(SELECT_SUBTASK_IDS);
         mulValList.add(SELECT_SUCCESSOR_IDS);
         mulValList.add(SELECT_SUCCESSOR_CONNECTION_IDS);
         mulValList.add(SELECT_SUCCESSOR_TYPES);
         mulValList.add(SELECT_SUCCESSOR_LAG_TIMES);
         mulValList.add(SELECT_PREDECESSOR_CONNECTION_IDS);
         mulValList.add(SELECT_PREDECESSOR_IDS);
         mulValList.add(SELECT_PREDECESSOR_TYPES);
         mulValList.add(SELECT_PREDECESSOR_LAG_TIMES);
         mulValList.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
         mulValList.add("from[Dependency].attribute[Lag Time].inputunit");
         mulValList.add("to[Dependency].attribute[Lag Time].inputunit");
         mulValList.add(SELECT_RECIPIENT);
         mulValList.add(SELECT_DAY_DELTA);
         mulValList.add(SELECT_HOURS_DELTA);
         mulValList.add(SELECT_ROUTE_ID);
         mulValList.add(SELECT_CONTENT_ID);
         mulValList.add(SELECT_CONTENT_RELTYPE);
         mulValList.add(SELECT_CONTENT_HASFILE);
         mulValList.add(SELECT_CONTENT_ID2);
         mulValList.add(SELECT_CONTENT_RELTYPE2);
         mulValList.add(SELECT_CONTENT_HASFILE2);
         mulValList.add(SELECT_HOLDER_ID2);
         mulValList.add(SELECT_HOLDER_GRANTEE2);
         mulValList.add(SELECT_IS_VERSION_OBJECT);
         mulValList.add(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
         mulValList.add(SELECT_SUB_VAULTS_IDS);
         mulValList.add(SELECT_VAULTED_OBJECT_IDS);
         mulValList.add(SELECT_RATE_PERIOD_RATE);
         mulValList.add(SELECT_RATE_PERIOD_START_EFFECTIVITY);
         mulValList.add(SELECT_IMAGE_HOLDER_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_FORMAT_GENERIC);
         mulValList.add(SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_SMALL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_MEDIUM_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_LARGE_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_IMAGE_FILE_NAMES);
         mulValList.add("to[SupplierBuyerLineItem].from.to[Supplier Line Item].from.id");
         mulValList.add("to[Supplier Buyer Line Item].from.to[Supplier Line Item].from.policy");
         mulValList.add("from[Pending Line Item Attribute Group].id");
         mulValList.add("from[Line Item Supplier Exception].id");
         mulValList.add("from[Line Item Supplier Exception].to.id");
         mulValList.add("from[Package RFQ].to.current");
         mulValList.add("from[Package RFQ].to.from[RFQ Quotation].to.current");
         mulValList.add("from[Sourcing Document].to.id");
         mulValList.add("from[Line Item].to.id");
         mulValList.add("from[RFQ Quotation].to.current");
         mulValList.add("from[RFQ Quotation].to.id");
         mulValList.add("from[RFQ Supplier].to.id");
         mulValList.add("from[Package RFQ].to.current");
         mulValList.add("from[Package RFQ].to.id");
         mulValList.add("from[RFQ Quotation].attribute[Percentage]");
         mulValList.add("to[Vaulted Documents].from.name");
         mulValList.add("to[Vaulted Documents].from.id");
         mulValList.add("to[Vaulted Documents].from.id");
         mulValList.add("to[Vaulted Documents].id");
         mulValList.add("from[Line Item].to.from[Attribute Group].to.attribute[attribute_AttributeFilter]");
         mulValList.add("from[Line Item].to.from[Attribute Group].to.attribute[attribute_Company Attributes]");
         mulValList.add("from[Default Line Item UDA Recurring Cost].id");
         mulValList.add("from[Default Line Item UDA Non-recurring Cost].id");
         mulValList.add("from[Default Line Item UDA Miscellaneous].id");
         mulValList.add("from[Supplier Line Item Price Period].id");
         mulValList.add("grantee");
         mulValList.add("to[Line Item Split].from.to[Line Item].from.grantee");
         mulValList.add("to[Line Item].from.grantee");
         mulValList.add("to[Line Item].from.grantee");
         mulValList.add("from[ECR Reference].to.to[Supplier Line Item].from.grantee");
         mulValList.add("from[Supplier Line Item].to.id");
         mulValList.add("from[Supplier Line Item].to.vault");
         mulValList.add("from[Supplier Line Item].id");
         mulValList.add("previous.from[RFQ Supplier].to.id");

         // Plain "ownership" is added here alongside its sub-selects "ownership.access" and
         // "ownership.comment".
         mulValList.add("ownership");
         mulValList.add("ownership.access");
         mulValList.add("ownership.comment");
         mulValList.add("to[Assigned Tasks].from.name");
         mulValList.add("from[Opportunity RPN].attribute[Opportunity RPN Value]");
         mulValList.add("from[Risk RPN].attribute[Effective Date]");
         mulValList.add("from[Quality Metric].attribute[Sigma]");
         mulValList.add("from[Quality Metric].attribute[Title]");
         mulValList.add("from[Quality Metric].originated[connection]");
         mulValList.add("from[Risk RPN].attribute[Risk RPN Value]");
         mulValList.add("from[Risk Item].to.id");
         mulValList.add("from[Risk Item].to.name");
         mulValList.add("to[Assigned Risk].from.attribute[First Name]");

         mulValList.add("to[Assigned Risk].from.attribute[Last Name]");
         mulValList.add("to[Subtask].from.state");
         mulValList.add(SELECT_ORGANIZATION_LIST_ID);
         mulValList.add(SELECT_ORGANIZATION_LIST_NAME);
         mulValList.add(SELECT_ASSIGNED_BUYER_NAME);
         mulValList.add(SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
         mulValList.add(SELECT_ACTIVE_FILE_LOCKER);
         mulValList.add(SELECT_ACTIVE_FILE_VERSION_ID);
         mulValList.add(SELECT_ACTIVE_FILE_VERSION_LAST_ID);
         mulValList.add(SELECT_ACTIVE_FILE_LOCKED);
         mulValList.add(SELECT_ACTIVE_FILE_VERSION);
         mulValList.add(SELECT_MASTER_FILE_FORMAT);
         // The two literals are joined into the selectable "policy.format".
         mulValList.add("policy." + "format");
         mulValList.add(SELECT_MASTER_FILE_NAME);
         mulValList.add(SELECT_MASTER_FORMATS);
         mulValList.add(SELECT_FOLDER_ID);

        return mulValList;
    }

}
