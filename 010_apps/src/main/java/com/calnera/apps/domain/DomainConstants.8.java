package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

/**
 * Implementing classes inherit every field of this interface and of MultiValueSelects.
 * Implementing it alone does not trigger the schema lookups until a non-constant field is read.
 */
public interface DomainConstants extends MultiValueSelects {

      /**
       * Every schema lookup below runs in this interface's static initializer, in textual order,
       * with this anonymous context, so it must stay the first field. An exception thrown by any
       * lookup surfaces as ExceptionInInitializerError, and later uses of the interface then fail
       * with NoClassDefFoundError.
       */
      public static final Context context1 = PropertyUtil.getAnonymousContext();

      /**
       * Values from getSchemaProperty are not compile-time constants, so callers read them at run
       * time, and the first such read initializes this interface. Changing a symbolic key takes
       * effect without recompiling callers.
       */
      public static final String RELATIONSHIP_PUBLISH_SUBSCRIBE = PropertyUtil.getSchemaProperty(context1,"relationship_PublishSubscribe");

      public static final String RELATIONSHIP_PUSHED_SUBSCRIPTION = PropertyUtil.getSchemaProperty(context1,"relationship_PushedSubscription");

      public static final String RELATIONSHIP_SUBSCRIBED_PERSON = PropertyUtil.getSchemaProperty(context1,"relationship_SubscribedPerson");
      
      public static final String RELATIONSHIP_SECURITYCONTEXT_ORGANIZATION = PropertyUtil.getSchemaProperty(context1,"relationship_SecurityContextOrganization");

      public static final String RELATIONSHIP_SECURITYCONTEXT_PROJECT = PropertyUtil.getSchemaProperty(context1,"relationship_SecurityContextProject");

      public static final String ATTRIBUTE_EVENT_TYPE = PropertyUtil.getSchemaProperty(context1,"attribute_EventType");

      public static final String ATTRIBUTE_ISRECURSIVE = PropertyUtil.getSchemaProperty(context1,"attribute_IsRecursive");
      public static final String RELATIONSHIP_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty(context1, "relationship_ManufacturingResponsibility");
      public static final String RELATIONSHIP_MANUFACTURER_EQUIVALENT = PropertyUtil.getSchemaProperty(context1, "relationship_ManufacturerEquivalent");
      public static final String ATTRIBUTE_POSTAL_CODE = PropertyUtil.getSchemaProperty(context1, "attribute_PostalCode");
      public static final String ATTRIBUTE_COUNTRY = PropertyUtil.getSchemaProperty(context1, "attribute_Country");
      public static final String RELATIONSHIP_LOCATION_EQUIVALENT = PropertyUtil.getSchemaProperty(context1, "relationship_LocationEquivalent");
      public static final String RELATIONSHIP_ALLOCATION_RESPONSIBILITY = PropertyUtil.getSchemaProperty(context1, "relationship_AllocationResponsibility");

      /**
       * Each selectable is concatenated from a constant declared above it, and Java rejects a
       * forward reference by simple name in an interface field initializer. Keep each relationship
       * or attribute above its selects. If the relationship resolved to "Location Equivalent",
       * this would be "from[Location Equivalent].to.id".
       */
      public static final String SELECT_LOCATION_EQUIVALENT_TO_ID = "from[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].to.id";
      /**
       * "to[R].from.x" reads objects on the from side of R where this object is the to end.
       * "from[R].to.x" reads the opposite direction.
       */
      public static final String SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.id";
      /**
       * The "relationship[...]" prefix differs from the from[...] and to[...] forms used
       * elsewhere, so it yields a separate selectable string.
       */
      public static final String SELECT_ALLOCATION_RESPONSIBILITY_REL_ID = "relationship[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].id";
      public static final String SELECT_MANUFACTURING_RESPONSIBILITY_FROM_ID = "to[" + RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +"].from.id";

      public static final String TYPE_LOCATION_EQUIVALENT_OBJECT= PropertyUtil.getSchemaProperty(context1, "type_LocationEquivalentObject");
      public static final String TYPE_APPLICATION_PART= PropertyUtil.getSchemaProperty(context1, "type_ApplicationPart");

      public static final String POLICY_LOCATION_EQUIVALENT  = PropertyUtil.getSchemaProperty(context1, "policy_LocationEquivalent");
      public static final String POLICY_APPLICATION_PART  = PropertyUtil.getSchemaProperty(context1, "policy_ApplicationPart");

      public static final String RELATIONSHIP_CONTEXT_ASSEMBLY = PropertyUtil.getSchemaProperty(context1, "relationship_ContextAssembly");
      public static final String RELATIONSHIP_CONTEXT_ORGANIZATION = PropertyUtil.getSchemaProperty(context1, "relationship_ContextOrganization");
      public static final String RELATIONSHIP_APPLICATION_PART= PropertyUtil.getSchemaProperty(context1, "relationship_ApplicationPart");

      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_NAME = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.name";
      /**
       * This builds the same string as SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID, so either name
       * selects the same values.
       */
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_ID = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.id";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_TYPE = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.type";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_REVISION = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.revision";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_NAME = "from[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].to.name";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_ID = "from[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].to.id";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_TYPE = "from[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].to.type";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_REVISION = "from[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].to.revision";
      /**
       * These have no relationship prefix, so they name an end of the relationship being selected
       * rather than a path from an object. They are compile-time constants and are inlined into
       * callers.
       */
      public static final String SELECT_TO_REVISION = "to.revision";
      public static final String SELECT_FROM_TYPE = "from.type";
      public static final String SELECT_FROM_REVISION = "from.revision";
      public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID = "from[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT +"].to.id";
      public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_TYPE = "from[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT +"].to.type";
      public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_NAME = "from[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT +"].to.name";
      public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_REVISION = "from[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT +"].to.revision";
      /**
       * This builds the same string as SELECT_LOCATION_EQUIVALENT_TO_ID.
       */
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_ID = "from[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].to.id";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_TYPE = "from[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].to.type";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_NAME = "from[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].to.name";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_REVISION = "from[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].to.revision";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_ID = "to[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].from.id";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_TYPE = "to[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].from.type";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_NAME = "to[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].from.name";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_REVISION = "to[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].from.revision";

      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_ID = "from[" + RELATIONSHIP_APPLICATION_PART +"].to.id";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_TYPE = "from[" + RELATIONSHIP_APPLICATION_PART +"].to.type";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_NAME = "from[" + RELATIONSHIP_APPLICATION_PART +"].to.name";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_REVISION = "from[" + RELATIONSHIP_APPLICATION_PART +"].to.revision";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_ID = "to[" + RELATIONSHIP_APPLICATION_PART +"].from.id";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_TYPE = "to[" + RELATIONSHIP_APPLICATION_PART +"].from.type";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_NAME = "to[" + RELATIONSHIP_APPLICATION_PART +"].from.name";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_REVISION = "to[" + RELATIONSHIP_APPLICATION_PART +"].from.revision";
      public static final String SELECT_RELATIONSHIP_CONTEXT_ASSEMBLY_FROM_ID = "to[" + RELATIONSHIP_CONTEXT_ASSEMBLY +"].from.id";

      public static final String SELECT_ATTRIBUTE_ISRECURSIVE = "attribute[" + ATTRIBUTE_ISRECURSIVE + "]";
      public static final String SELECT_ATTRIBUTE_EVENT_TYPE = "attribute[" + ATTRIBUTE_EVENT_TYPE + "]";
      public static final String SELECT_SUBSCRIBED_PERSON_NAME = "from[" + RELATIONSHIP_SUBSCRIBED_PERSON + "].to.name";
      public static final String SELECT_PUSHED_SUBSCRIPTION_NAME = "from[" + RELATIONSHIP_PUSHED_SUBSCRIPTION + "].to.name";
      public static final String SELECT_SUBSCRIBED_PERSON_REL_ID = "from[" + RELATIONSHIP_SUBSCRIBED_PERSON + "].id";
      public static final String SELECT_PUSHED_SUBSCRIPTION_REL_ID = "from[" + RELATIONSHIP_PUSHED_SUBSCRIPTION + "].id";
      public static final String SELECT_PUBLISH_SUBSCRIBE_ID = "from[" + RELATIONSHIP_PUBLISH_SUBSCRIBE + "].to.id";
      /**
       * The attribute select follows from[...] directly, with no ".to", so it reads the attribute
       * on each Subscribed Person relationship rather than on the object at its far end.
       */
      public static final String SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_ISRECURSIVE = "from[" + RELATIONSHIP_SUBSCRIBED_PERSON + "]." + SELECT_ATTRIBUTE_ISRECURSIVE;

      public static final String SELECT_RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION_TO_NAME = "from[" + RELATIONSHIP_SECURITYCONTEXT_ORGANIZATION + "].to.name";
      public static final String SELECT_RELATIONSHIP_SECURITY_CONTEXT_PROJECT_TO_NAME = "from[" + RELATIONSHIP_SECURITYCONTEXT_PROJECT + "].to.name";



      public static final String INTERFACE_CLASSIFICATION_TAXONOMIES = PropertyUtil.getSchemaProperty(context1, "interface_ClassificationTaxonomies");
      public static final String INTERFACE_CLASSIFICATION_ATTRIBUTE_GROUPS = PropertyUtil.getSchemaProperty(context1, "interface_ClassificationAttributeGroups");
      public static final String INTERFACE_CLASSIFICATION_SEARCH_FILTER = PropertyUtil.getSchemaProperty(context1, "interface_ClassificationSearchFilter");
      public static final String INTERFACE_CLASSIFICATION_ORPHANS = PropertyUtil.getSchemaProperty(context1, "interface_ClassificationOrphans");

      public static final String ATTRIBUTE_NOTIFICATION_TYPE = PropertyUtil.getSchemaProperty(context1, "attribute_NotificationType");
      public static final String SELECT_ATTRIBUTE_NOTIFICATION_TYPE = "attribute[" + ATTRIBUTE_NOTIFICATION_TYPE + "]";
      /**
       * As with the recursive flag, this reads the notification type from the relationship
       * instances, not from the connected objects.
       */
      public static final String SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_NOTIFICATION_TYPE = "from[" + RELATIONSHIP_SUBSCRIBED_PERSON + "]." + SELECT_ATTRIBUTE_NOTIFICATION_TYPE;

      public static final String TYPE_CONTROLLED_FOLDER = PropertyUtil.getSchemaProperty(context1,"type_ControlledFolder");
      public static final String POLICY_CONTROLLED_FOLDER = PropertyUtil.getSchemaProperty(context1,"policy_ControlledFolder");
      /**
       * The four-argument form resolves the state symbol inside the named policy, so
       * "state_Create" here and for the resource request policy are separate lookups.
       * POLICY_CONTROLLED_FOLDER must be declared above, or it fails to compile.
       */
      public static final String STATE_CONTROLLED_FOLDER_CREATE = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_CONTROLLED_FOLDER, 
      														"state_Create");
      public static final String STATE_CONTROLLED_FOLDER_RELEASE = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_CONTROLLED_FOLDER, 
      														"state_Release");
      public static final String STATE_CONTROLLED_FOLDER_SUPERCEDED = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_CONTROLLED_FOLDER, 
      														"state_Superceded");

      //Resource Management Start
      public static final String TYPE_CHANGE_PROJECT = PropertyUtil.getSchemaProperty(context1,"type_ChangeProject");
      public static final String TYPE_CHANGE_TASK = PropertyUtil.getSchemaProperty(context1,"type_ChangeTask");
      public static final String RELATIONSHIP_LEAD_RESPONSIBILITY = PropertyUtil.getSchemaProperty(context1,"relationship_LeadResponsibility");
      /**
       * The lookup key is plural, "relationship_ResourceManagers", while the constant name is
       * singular.
       */
      public static final String RELATIONSHIP_RESOURCE_MANAGER = PropertyUtil.getSchemaProperty(context1,"relationship_ResourceManagers");
      public static final String RELATIONSHIP_RESOURCE_POOL = PropertyUtil.getSchemaProperty(context1,"relationship_ResourcePool");
      public static final String RELATIONSHIP_ORGANIZATION_PLANT = PropertyUtil.getSchemaProperty(context1,"relationship_OrganizationPlant");
      public static final String RELATIONSHIP_RESOURCE_REQUEST_SKILL = PropertyUtil.getSchemaProperty(context1,"relationship_ResourceRequestSkill");
      public static final String RELATIONSHIP_RESOURCE_PLAN = PropertyUtil.getSchemaProperty(context1,"relationship_ResourcePlan");
      public static final String RELATIONSHIP_REQUESTED = PropertyUtil.getSchemaProperty(context1,"relationship_Requested");
      public static final String RELATIONSHIP_ALLOCATED = PropertyUtil.getSchemaProperty(context1,"relationship_Allocated");
      public static final String RELATIONSHIP_HAS_BUSINESS_SKILL = PropertyUtil.getSchemaProperty(context1,"relationship_hasBusinessSkill");

      public static final String TYPE_ALLOCATION = PropertyUtil.getSchemaProperty(context1,"type_Allocation");
      public static final String TYPE_RESOURCE_REQUEST = PropertyUtil.getSchemaProperty(context1,"type_ResourceRequest");

      public static final String POLICY_RESOURCE_REQUEST = PropertyUtil.getSchemaProperty(context1,"policy_ResourceRequest");

      public static final String ATTRIBUTE_COMPETENCY = PropertyUtil.getSchemaProperty(context1,"attribute_Competency");
      public static final String ATTRIBUTE_PROJECT_AVAILABILITY = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectAvailability");
      public static final String ATTRIBUTE_FTE = PropertyUtil.getSchemaProperty(context1,"attribute_FTE");
      public static final String ATTRIBUTE_RESOURCE_STATE = PropertyUtil.getSchemaProperty(context1,"attribute_ResourceState");

      public static final String TYPE_BUSINESS_SKILL = PropertyUtil.getSchemaProperty(context1,"type_BusinessSkill");
      public static final String TYPE_BUSINESS_GROUP = PropertyUtil.getSchemaProperty(context1,"type_BusinessGroup");
      public static final String TYPE_BUSINESS_ROLE = PropertyUtil.getSchemaProperty(context1,"type_BusinessRole");
      /**
       * These are bare selectables, not attribute paths. As compile-time constants they are
       * inlined into callers.
       */
      public static final String SELECT_ORGANIZATION = "organization";
      public static final String SELECT_PROJECT = "project";

      /**
       * The states resolve within POLICY_RESOURCE_REQUEST, which must stay declared above this
       * line.
       */
      public static final String STATE_RESOURCE_REQUEST_CREATE = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_RESOURCE_REQUEST,
      														"state_Create");
      public static final String STATE_RESOURCE_REQUEST_REQUESTED = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_RESOURCE_REQUEST,
      														"state_Requested");
      public static final String STATE_RESOURCE_REQUEST_PROPOSED = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_RESOURCE_REQUEST,
      														"state_Proposed");
      public static final String STATE_RESOURCE_REQUEST_COMMITTED = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_RESOURCE_REQUEST,
      														"state_Committed");
      public static final String STATE_RESOURCE_REQUEST_REJECTED = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_RESOURCE_REQUEST,
      														"state_Rejected");

      /**
       * These are plain literals and compile-time constants, so javac copies them into every
       * caller. Changing one needs callers recompiled. Reading one does not initialize the
       * interface, and no schema lookup touches it.
       */
      public static final String ATTRIBUTE_RESOURCE_STATE_RANGE_REQUESTED = "Requested";
      public static final String ATTRIBUTE_RESOURCE_STATE_RANGE_PROPOSED = "Proposed";
      public static final String ATTRIBUTE_RESOURCE_STATE_RANGE_COMMITTED = "Committed";
      public static final String ATTRIBUTE_RESOURCE_STATE_RANGE_REJECTED = "Rejected";

      public static final String RELATIONSHIP_SUBSKILL = PropertyUtil.getSchemaProperty(context1,"relationship_SubSkill");

      public static final String ATTRIBUTE_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_StartDate");
      public static final String ATTRIBUTE_END_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EndDate");

      /**
       * The lookup key is "attribute_ScheduleFrom". The constant name adds PROJECT, so search by
       * key when tracing use.
       */
      public static final String ATTRIBUTE_PROJECT_SCHEDULE_FROM = PropertyUtil.getSchemaProperty(context1,"attribute_ScheduleFrom");

      public static final String ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE = PropertyUtil.getSchemaProperty(context1, "attribute_DefaultConstraintType");

      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE = PropertyUtil.getSchemaProperty(context1, "attribute_TaskConstraintType");

      public static final String ATTRIBUTE_TASK_CONSTRAINT_DATE = PropertyUtil.getSchemaProperty(context1, "attribute_TaskConstraintDate");

      /**
       * These range values are fixed literals, not resolved through the schema, so they must match
       * the attribute's defined ranges exactly. Any change needs callers recompiled.
       */
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_ASAP = "As Soon As Possible";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_ALAP = "As Late As Possible";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_FNET = "Finish No Earlier Than";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_FNLT = "Finish No Later Than";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_MFON = "Must Finish On";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_MSON = "Must Start On";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_SNET = "Start No Earlier Than";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_SNLT = "Start No Later Than";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_EMPTY = "";


      /**
       * This depends on ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE above, so it must stay below that line.
       */
      public static final String SELECT_DEFAULT_CONSTRAINT_TYPE = "attribute[" + ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE + "]";
      public static final String ATTRIBUTE_ESTIMATED_DURATION_KEYWORD_VALUES = PropertyUtil.getSchemaProperty(context1,"attribute_EstimatedDurationKeywordValues");
      public static final String ATTRIBUTE_ESTIMATED_DURATION_KEYWORD = PropertyUtil.getSchemaProperty(context1, "attribute_EstimatedDurationKeyword");

}
