/*
 * Holds string constants for requirement-management code. Schema names for attributes, policies,
 * relationships and types are looked up once through PropertyUtil.getSchemaProperty while the
 * class initializes. Alongside them sit fixed literals for states, symbolic keys, reorder
 * operation names, a select expression, resource bundle names, a mode and a flag. Each looked-up
 * value is fixed once the class has loaded, so whatever the lookup returned at that moment is what
 * every reader sees. The fixed literals are compile-time constants and are inlined into the code
 * that uses them.
 */
package com.calnera.apps.requirements;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Because it implements DomainConstants, every constant of that interface can also be reached
 * through this class name, and a subclass gets both sets by simple name.
 */
public class RequirementsConstants implements DomainConstants
{
//  Attributes
    /** @deprecated */
    public static final String ATTRIBUTE_LINK_STATUS = PropertyUtil.getSchemaProperty("attribute_LinkStatus");
    /** @deprecated */
    public static final String ATTRIBUTE_CONTENT_DATA = PropertyUtil.getSchemaProperty("attribute_ContentData");
    /** @deprecated */
    public static final String ATTRIBUTE_CONTENT_TYPE = PropertyUtil.getSchemaProperty("attribute_ContentType");
    /** @deprecated */
    public static final String ATTRIBUTE_CONTENT_TEXT = PropertyUtil.getSchemaProperty("attribute_ContentText");

//  Select values
    /** @deprecated */
    public static final String SELECT_LINK_STATUS = "attribute["+ATTRIBUTE_LINK_STATUS+"]";

//  Policies
    /** @deprecated */
    public static final String POLICY_REQUIREMENT = PropertyUtil.getSchemaProperty("policy_SoftwareUserRequirement");
    /** @deprecated */
    public static final String POLICY_CHAPTER = PropertyUtil.getSchemaProperty("policy_Chapter");
    /** @deprecated */
    public static final String POLICY_COMMENT = PropertyUtil.getSchemaProperty("policy_Comment");
    /** @deprecated */
    public static final String POLICY_DECISION = PropertyUtil.getSchemaProperty("policy_Decision");
    /** @deprecated */
    public static final String POLICY_REQUIREMENT_SPECIFICATION = PropertyUtil.getSchemaProperty("policy_RequirementSpecification");
    /** @deprecated */
    public static final String POLICY_REQUIREMENT_VERSION = PropertyUtil.getSchemaProperty("policy_RequirementVersion");
    /** @deprecated */
    public static final String POLICY_REQUIREMENT_GROUP = PropertyUtil.getSchemaProperty("policy_RequirementGroup");

//  Relationships
    /** @deprecated */
    public static final String RELATIONSHIP_DERIVED_REQUIREMENT = PropertyUtil.getSchemaProperty("relationship_DerivedRequirement");
    /** @deprecated */
    public static final String RELATIONSHIP_SPECIFICATION_STRUCTURE = PropertyUtil.getSchemaProperty("relationship_SpecificationStructure");
    /** @deprecated */
    public static final String RELATIONSHIP_REQUIREMENT_DECISION = PropertyUtil.getSchemaProperty("relationship_RequirementDecision");
    /** @deprecated */
    public static final String RELATIONSHIP_REQUIREMENT_VERSION = PropertyUtil.getSchemaProperty("relationship_RequirementVersion");
    /** @deprecated */
    public static final String RELATIONSHIP_REQUIREMENT_GROUP_CONTENT = PropertyUtil.getSchemaProperty("relationship_RequirementGroupContent");
    /** @deprecated */
    public static final String RELATIONSHIP_SUB_REQUIREMENT_GROUP = PropertyUtil.getSchemaProperty("relationship_SubRequirementGroup");
    /** @deprecated */
    public static final String RELATIONSHIP_PARAMETER_USAGE = PropertyUtil.getSchemaProperty("relationship_ParameterUsage");
    /** @deprecated */
    public static final String RELATIONSHIP_PARAMETER_AGGREGATION = PropertyUtil.getSchemaProperty("relationship_ParameterAggregation");
    /** @deprecated */
    public static final String RELATIONSHIP_CLONE = PropertyUtil.getSchemaProperty("relationship_Clone");
 
//  States
        /** @deprecated */
    public static final String STATE_ACTIVE = "Active";
    /** @deprecated */
    public static final String STATE_PRELIMINARY = "Preliminary";
    /** @deprecated */
    public static final String STATE_DRAFT = "Draft";
    /** @deprecated */
    public static final String STATE_REVIEW = "Review";
    /**
     * Unlike the four states above, Release and Obsolete carry no deprecation tag. All six are
     * plain literal state names, not schema lookups.
     */
    public static final String STATE_RELEASE = "Release";
    /**
     * Obsolete sits beside Release as an untagged state literal, so code compares against the
     * exact text Obsolete.
     */
    public static final String STATE_OBSOLETE = "Obsolete";

//  Types
    /** @deprecated */
    public static final String TYPE_CHAPTER = PropertyUtil.getSchemaProperty("type_Chapter");
    /** @deprecated */
    public static final String TYPE_COMMENT = PropertyUtil.getSchemaProperty("type_Comment");
    /** @deprecated */
    public static final String TYPE_DECISION = PropertyUtil.getSchemaProperty("type_Decision");
    /** @deprecated */
    public static final String TYPE_CUSTOMER_REQUIREMENT = PropertyUtil.getSchemaProperty("type_CustomerRequirement");
    /** @deprecated */
    public static final String TYPE_SUB_SYSTEM_REQUIREMENT_SPECIFICATION = PropertyUtil.getSchemaProperty("type_SubSystemRequirementSpecification");
    /** @deprecated */
    public static final String TYPE_REQUIREMENT_GROUP = PropertyUtil.getSchemaProperty("type_RequirementGroup");
    /** @deprecated */
    public static final String TYPE_PARAMETER = PropertyUtil.getSchemaProperty("type_PlmParameter");

//  Symbolic Names
    public static final String SYMBOLIC_TYPE_CHAPTER = "type_Chapter";
    /**
     * Symbolic names are the raw keys, not looked-up values. Most repeat a key passed to
     * getSchemaProperty above, but type_Requirement has no looked-up counterpart in this class.
     */
    public static final String SYMBOLIC_TYPE_REQUIREMENT = "type_Requirement";
    public static final String SYMBOLIC_TYPE_COMMENT = "type_Comment";
    public static final String SYMBOLIC_TYPE_PARAMETER = "type_PlmParameter";
    /**
     * These relationship keys are the same strings passed to getSchemaProperty for the matching
     * RELATIONSHIP_ fields, so code that resolves them itself can do so later than class load.
     */
    public static final String SYMBOLIC_RELATIONSHIP_SPECIFICATION_STRUCTURE = "relationship_SpecificationStructure";
    public static final String SYMBOLIC_RELATIONSHIP_DERIVED_REQUIREMENT = "relationship_DerivedRequirement";
    /**
     * The key here is relationship_RequirementBreakdown, not the relationship_SubRequirementGroup
     * key behind RELATIONSHIP_SUB_REQUIREMENT_GROUP, so the two constants are built from different
     * keys despite their similar names.
     */
    public static final String SYMBOLIC_RELATIONSHIP_SUB_REQUIREMENT = "relationship_RequirementBreakdown";
    /**
     * The field names drop the RELATIONSHIP_ prefix, but the values are the same parameter keys
     * used for RELATIONSHIP_PARAMETER_USAGE and RELATIONSHIP_PARAMETER_AGGREGATION.
     */
    public static final String SYMBOLIC_PARAMETER_RELATIONSHIP = "relationship_ParameterUsage";
    public static final String SYMBOLIC_PARAMETER_AGGREGATION_RELATIONSHIP = "relationship_ParameterAggregation";
    public static final String SYMBOLIC_RELATIONSHIP_CLONE = "relationship_Clone";

//  Reorder operations
    public static final String REORDER_OP_CUT = "Cut";
    /**
     * Copy joins Cut and Paste as the three reorder operation names, each held as capitalised
     * text.
     */
    public static final String REORDER_OP_COPY = "Copy";
    /**
     * Paste completes the set of reorder operation names begun by Cut.
     */
    public static final String REORDER_OP_PASTE = "Paste";

//  Select values
    public static final String SELECT_READ_ACCESS = "current.access[read]";

//  Miscellaneous
    public static final String DENIED = "#DENIED!";

//  Property file names
    public static final String BUNDLE_FRAMEWORK = "emxFrameworkStringResource";
    /**
     * Like the framework bundle name above, this is a bare base name with no locale suffix or file
     * extension.
     */
    public static final String BUNDLE_REQUIREMENTS = "emxRequirementsStringResource";

//  Modes
    public static final String COPY_WITH_LINK = "CopyWithLink";

//  Flags
    public static final String FROM_WEB_APP = "fromWebApp";
}
