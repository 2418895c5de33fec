// Stand-in for the host's requirements schema helper (com.lanvebex.requirements.ReqSchemaUtil): the schema
// (actual) names of the requirement types, relationships, attributes and policies, read through their
// symbolic names (KIND_NameWithoutSpaces) from the kernel.
package com.lanvebex.requirements;

import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ReqSchemaUtil {
    public static String getSchemaProperty(Context context, String symbolicName) {
        return PropertyUtil.getSchemaProperty(context, symbolicName);
    }

    /** The relationships of a specification structure: specification structure and sub requirement. */
    public static String getExtendedSpecStructureRelationships(Context context) {
        return getSpecStructureRelationship(context) + "," + getSubRequirementRelationship(context);
    }

    /** The type and all the types derived from it, at every level. */
    public static StringList getDerivedTypesFromCache(Context context, String rootType) throws MatrixException {
        StringList types = new StringList();
        types.add(rootType);
        String derived = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", rootType, "derivative", "|");
        if (derived != null && derived.length() > 0) {
            for (String t : derived.split("\\|")) if (!types.contains(t)) types.add(t);
        }
        return types;
    }

    public static boolean isRequirement(Context context, String objectType) throws MatrixException {
        return getDerivedTypesFromCache(context, getRequirementType(context)).contains(objectType);
    }

    public static boolean isParameter(Context context, String objectType) throws MatrixException {
        return getDerivedTypesFromCache(context, getParameterType(context)).contains(objectType);
    }

    public static String getActiveVersionRelationship(Context context) { return getSchemaProperty(context, "relationship_ActiveVersion"); }
    public static String getBusinessUnitProjectRelationship(Context context) { return getSchemaProperty(context, "relationship_BusinessUnitProject"); }
    public static String getCandidateItemRelationship(Context context) { return getSchemaProperty(context, "relationship_CandidateItem"); }
    public static String getChapterPolicy(Context context) { return getSchemaProperty(context, "policy_Chapter"); }
    public static String getChapterType(Context context) { return getSchemaProperty(context, "type_Chapter"); }
    public static String getCheckinReasonAttribute(Context context) { return getSchemaProperty(context, "attribute_CheckinReason"); }
    public static String getCloneRelationship(Context context) { return getSchemaProperty(context, "relationship_Clone"); }
    public static String getCommentPolicy(Context context) { return getSchemaProperty(context, "policy_Comment"); }
    public static String getCommentType(Context context) { return getSchemaProperty(context, "type_Comment"); }
    public static String getCommittedItemRelationship(Context context) { return getSchemaProperty(context, "relationship_CommittedItem"); }
    public static String getCommittedRequirementAttribute(Context context) { return getSchemaProperty(context, "attribute_CommittedRequirement"); }
    public static String getCompanyProjectRelationship(Context context) { return getSchemaProperty(context, "relationship_CompanyProject"); }
    public static String getContentDataAttribute(Context context) { return getSchemaProperty(context, "attribute_ContentData"); }
    public static String getContentTextAttribute(Context context) { return getSchemaProperty(context, "attribute_ContentText"); }
    public static String getContentTypeAttribute(Context context) { return getSchemaProperty(context, "attribute_ContentType"); }
    public static String getControlledFolderType(Context context) { return getSchemaProperty(context, "type_ControlledFolder"); }
    public static String getDecisionRelationship(Context context) { return getSchemaProperty(context, "relationship_Decision"); }
    public static String getDecisionType(Context context) { return getSchemaProperty(context, "type_Decision"); }
    public static String getDerivedRequirementRelationship(Context context) { return getSchemaProperty(context, "relationship_DerivedRequirement"); }
    public static String getDerivedRequirementSpecificationRelationship(Context context) { return getSchemaProperty(context, "relationship_DerivedRequirementSpecification"); }
    public static String getDesignatedUserAttribute(Context context) { return getSchemaProperty(context, "attribute_DesignatedUser"); }
    public static String getDifficultyAttribute(Context context) { return getSchemaProperty(context, "attribute_Difficulty"); }
    public static String getDocumentType(Context context) { return getSchemaProperty(context, "type_Document"); }
    public static String getDocumentsType(Context context) { return getSchemaProperty(context, "type_Documents"); }
    public static String getEstimatedCostAttribute(Context context) { return getSchemaProperty(context, "attribute_EstimatedCost"); }
    public static String getFeatureListFromRelationship(Context context) { return getSchemaProperty(context, "relationship_FeatureListFrom"); }
    public static String getFeatureListToRelationship(Context context) { return getSchemaProperty(context, "relationship_FeatureChildren"); }
    public static String getFeatureListType(Context context) { return getSchemaProperty(context, "type_FeatureList"); }
    public static String getFeatureType(Context context) { return getSchemaProperty(context, "type_Feature"); }
    public static String getFeatureUseCaseRelationship(Context context) { return getSchemaProperty(context, "relationship_FeatureUseCase"); }
    public static String getFeaturesType(Context context) { return getSchemaProperty(context, "type_Features"); }
    public static String getLatestVersionRelationship(Context context) { return getSchemaProperty(context, "relationship_LatestVersion"); }
    public static String getLinkStatusAttrubite(Context context) { return getSchemaProperty(context, "attribute_LinkStatus"); }
    public static String getLinkedFoldersRelationship(Context context) { return getSchemaProperty(context, "relationship_LinkedFolders"); }
    public static String getMemberRelationship(Context context) { return getSchemaProperty(context, "relationship_Member"); }
    public static String getModelType(Context context) { return getSchemaProperty(context, "type_Model"); }
    public static String getNotesAttribute(Context context) { return getSchemaProperty(context, "attribute_Notes"); }
    public static String getOriginatingRequirementRelationship(Context context) { return getSchemaProperty(context, "relationship_OriginatingRequirement"); }
    public static String getParameterAggregationRelationship(Context context) { return getSchemaProperty(context, "relationship_ParameterAggregation"); }
    public static String getParameterType(Context context) { return getSchemaProperty(context, "type_PlmParameter"); }
    public static String getParameterUsageRelationship(Context context) { return getSchemaProperty(context, "relationship_ParameterUsage"); }
    public static String getPriorityAttribute(Context context) { return getSchemaProperty(context, "attribute_Priority"); }
    public static String getProductFeaturePolicy(Context context) { return getSchemaProperty(context, "policy_ProductFeature"); }
    public static String getProductPolicy(Context context) { return getSchemaProperty(context, "policy_Product"); }
    public static String getProductRequirementRelationship(Context context) { return getSchemaProperty(context, "relationship_ProductRequirement"); }
    public static String getProductsRelationship(Context context) { return getSchemaProperty(context, "relationship_Products"); }
    public static String getProductsType(Context context) { return getSchemaProperty(context, "type_Products"); }
    public static String getProgramProjectRelationship(Context context) { return getSchemaProperty(context, "relationship_ProgramProject"); }
    public static String getProjectSpaceType(Context context) { return getSchemaProperty(context, "type_ProjectSpace"); }
    public static String getProjectVaultsRelationship(Context context) { return getSchemaProperty(context, "relationship_ProjectVaults"); }
    public static String getPublishSubscribeRelationship(Context context) { return getSchemaProperty(context, "relationship_PublishSubscribe"); }
    public static String getReferenceDocumentRelationship(Context context) { return getSchemaProperty(context, "relationship_ReferenceDocument"); }
    public static String getRequirementCategoryAttribute(Context context) { return getSchemaProperty(context, "attribute_RequirementCategory"); }
    public static String getRequirementClassificationAttribute(Context context) { return getSchemaProperty(context, "attribute_RequirementClassification"); }
    public static String getRequirementGroupContentRelationship(Context context) { return getSchemaProperty(context, "relationship_RequirementGroupContent"); }
    public static String getRequirementGroupPolicy(Context context) { return getSchemaProperty(context, "policy_RequirementGroup"); }
    public static String getRequirementGroupType(Context context) { return getSchemaProperty(context, "type_RequirementGroup"); }
    public static String getRequirementPolicy(Context context) { return getSchemaProperty(context, "policy_SoftwareUserRequirement"); }
    public static String getRequirementSatisfiedByRelationship(Context context) { return getSchemaProperty(context, "relationship_RequirementSatisfiedBy"); }
    public static String getRequirementSpecificationPolicy(Context context) { return getSchemaProperty(context, "policy_RequirementSpecification"); }
    public static String getRequirementSpecificationType(Context context) { return getSchemaProperty(context, "type_RequirementSpecification"); }
    public static String getRequirementType(Context context) { return getSchemaProperty(context, "type_Requirement"); }
    public static String getRequirementUseCaseRelationship(Context context) { return getSchemaProperty(context, "relationship_RequirementUseCase"); }
    public static String getRequirementValidationRelationship(Context context) { return getSchemaProperty(context, "relationship_RequirementValidation"); }
    public static String getRequirementVersionPolicy(Context context) { return getSchemaProperty(context, "policy_RequirementVersion"); }
    public static String getRequirementVersionRelationship(Context context) { return getSchemaProperty(context, "relationship_RequirementVersion"); }
    public static String getSpecStructureRelationship(Context context) { return getSchemaProperty(context, "relationship_SpecificationStructure"); }
    public static String getSpecificationType(Context context) { return getSchemaProperty(context, "type_SoftwareRequirementSpecification"); }
    public static String getSponsoringCustomerAttribute(Context context) { return getSchemaProperty(context, "attribute_SponsoringCustomer"); }
    public static String getStatusAttribute(Context context) { return getSchemaProperty(context, "attribute_Status"); }
    public static String getSubRequirementGroupRelationship(Context context) { return getSchemaProperty(context, "relationship_SubRequirementGroup"); }
    public static String getSubRequirementRelationship(Context context) { return getSchemaProperty(context, "relationship_SubRequirement"); }
    public static String getSubTestCaseRelationship(Context context) { return getSchemaProperty(context, "relationship_SubTestCase"); }
    public static String getSubUseCaseRelationship(Context context) { return getSchemaProperty(context, "relationship_SubUseCase"); }
    public static String getSubVaultsRelationship(Context context) { return getSchemaProperty(context, "relationship_SubVaults"); }
    public static String getSynopsisAttribute(Context context) { return getSchemaProperty(context, "attribute_Synopsis"); }
    public static String getTestCaseType(Context context) { return getSchemaProperty(context, "type_TestCase"); }
    public static String getThreadRelationship(Context context) { return getSchemaProperty(context, "relationship_Thread"); }
    public static String getTitleAttribute(Context context) { return getSchemaProperty(context, "attribute_Title"); }
    public static String getTreeOrderAttribute(Context context) { return getSchemaProperty(context, "attribute_TreeOrder"); }
    public static String getUseCaseEstimatedDurationAttribute(Context context) { return getSchemaProperty(context, "attribute_UseCaseEstimatedDuration"); }
    public static String getUseCaseType(Context context) { return getSchemaProperty(context, "type_UseCase"); }
    public static String getUseCaseValidationRelationship(Context context) { return getSchemaProperty(context, "relationship_UseCaseValidation"); }
    public static String getUserRequirementImportanceAttribute(Context context) { return getSchemaProperty(context, "attribute_UserReqImportance"); }
    public static String getValidationStatusAttribute(Context context) { return getSchemaProperty(context, "attribute_ValidationStatus"); }
    public static String getVersionPolicy(Context context) { return getSchemaProperty(context, "policy_Version"); }
    public static String getWorkspaceVaultType(Context context) { return getSchemaProperty(context, "type_WorkspaceVault"); }
    public static String getVaultedDocumentsRev2Relationship(Context context) { return getSchemaProperty(context, "relationship_VaultedDocumentsRev2"); }
}
