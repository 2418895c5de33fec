/*
 * Checks in one pass that every setting name the application reads with no fallback value can be
 * resolved through the settings files. The names sit in a single text block. The test splits it on
 * whitespace and looks up each name through EnoviaResourceBundle.getProperty, using one creator
 * context taken from KernelSeed. A lookup that throws FrameworkException records its name instead
 * of ending the test, so one run reports every unresolved name together. KernelSeed.ensure runs
 * before the context is taken, the same order every test class here follows.
 */
package com.calnera.apps.domain.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/**
 * Settings that the code reads by name with no default (outside a catch that gives one): each resolves through
 * the settings files, so no job stops at "Missing resource for key".
 */
class SettingsKeysTest {
    /**
     * Setting names separated by whitespace, several to a line where they fit. Line breaks and
     * runs of spaces carry no meaning, because the test splits on any whitespace. Each name is
     * looked up exactly as written, letter case and spelling included, so editing a name here
     * tests a different key rather than the same one. A name listed twice is looked up twice and,
     * if it is missing, is reported twice. A new read-without-default in the application is
     * covered only once its name is added here, since nothing in the test finds names by itself.
     */
    private static final String KEYS = """
            DMCPLanning.FeatureSelectedInputSwitch.Limit DMCPLanning.ManufacturingPlanMaster.PrefixPattern
            DMCPlanning.StatusImage.MPBCompliant DMCPlanning.StatusImage.MPBCompliantWithRetrofit
            DMCPlanning.StatusImage.MPBNotCompliant EffectivityFramework.DefaultFilter.StartDate
            eServiceApplicationProgramCentral.SlipThresholdYellowRed
            eServiceEngineeringCentral.ImportEBOM.PolicyColumnRequiredInExcel
            eServiceEngineeringCentral.PolicyClassifications.Configured
            eServiceEngineeringCentral.PolicyClassifications.ProductionAndDevelopment
            eServiceLibraryCentral.Import.Approver eServiceLibraryCentral.Import.Owner
            eServiceLibraryCentral.Import.Vault eServiceProgramCentral.ResourceLoading.RedThreshold
            eServiceProgramCentral.ResourceLoading.YellowThreshold
            eServiceSuiteConfiguration.ConfigurationFeatureCopyFrom.IncludedData
            eServiceSuiteConfiguration.LogicalFeatureCopyFrom.IncludedData
            eServiceSuiteConfiguration.ManufacturingFeatureCopyFrom.IncludedData
            eServiceSuiteRequirements.SCE.EnableReorder eServiceSuites.eMatrixDateFormat
            eServiceSuites.eMatrixInputDateFormat ematrix.common.disableAllExports
            emxApparel.ApparelBOM.DisplayVariantName emxApparel.ApparelBOM.FreezePaneColumns
            emxApparel.ApparelBOM.Groups emxApparel.BOM.Action.DefaultExcludePolicy emxApparel.BOM.Action.DefaultTable
            emxApparel.BOM.colorway.Option emxApparel.BOM.material.Option emxApparel.Clipboard.Display
            emxApparel.Clipboard.DisplayChoice.ExcludeStates emxApparel.Common.DisplayArticleNumber
            emxApparel.Common.FinishAndArticleNoDelimiter emxApparel.DisplayFields.AllSelects
            emxApparel.FootwearBOM.Groups emxApparel.PH.Attributes emxApparel.Product.FinalState
            emxApparel.SeasonalLibrary.NotConnected.Type emxApparel.SubComponent.ValidTypes
            emxApparel.VersionPurpose.ProductFamilyVersion emxApparel.type_Placeholder.ValidStates
            emxApparel.type_ProductBrief.ValidStates emxApparel.type_Products.ValidStates
            emxApparel.type_SeasonalPlan.ValidStates emxBOMPartManagement.AllowUnReleasedRevs
            emxComponents.CommonDocument.EnforceAutoNameDuringDocumentClone
            emxComponents.CommonDocument.NameWithAutonumberSuffix emxComponents.DocumentNameDelimiter
            emxComponents.ImageManager.ImageUtility.Directory emxComponents.ImageManager.ImageUtility.Name
            emxComponents.ImageManager.ViewerThumbnailFormat emxComponents.ImageUtility.Transparency.nConvert
            emxComponents.Issue.Attributes.CreateExclude emxComponents.MultipleDocumentSeparatorDelimiter
            emxComponents.Package.CompanyName emxComponents.Package.LoginUser emxComponents.Package.TruncateRevision
            emxComponents.RouteTemplate.EnableCreationFor emxComponents.Routes.ShowCommentsForTaskApproval
            emxComponents.UserSubRoles.ExternalProjectUser emxComponents.UserSubRoles.ProjectUser
            emxComponents.rolesRequireGroupPerCompany emxComponentsRoutes.InboxTask.IgnoreComments
            emxConfiguration.Copy.MultiLevelSelection.Enabled emxConfiguration.FeatureSelectedInputSwitch.Limit
            emxConfiguration.MandatoryFeatures.InheritanceNotAllowedStates
            emxConfiguration.PreviewBOM.EnableCustomPartMode emxEngineeringCentral.Access.ChangePolicy
            emxEngineeringCentral.Common.DefaultProject emxEngineeringCentral.EBOMUniqueness
            emxEngineeringCentral.EBOMUniquenessOperator emxEngineeringCentral.FindNumberLength
            emxEngineeringCentral.FindNumberUnique emxEngineeringCentral.MaximumDisplay.QueryLimit
            emxEngineeringCentral.MyView.DefaultNoOfDays emxEngineeringCentral.OCDX.StateMapping
            emxEngineeringCentral.Policy.EnablePartPolicyEditing emxEngineeringCentral.Qty.AllowEADecimal
            emxEngineeringCentral.ReferenceDesignatorQtyValidation emxEngineeringCentral.ReferenceDesignatorUnique
            emxEngineeringCentral.ReleaseState.Default emxEngineeringCentral.Role.PartPolicyEditingRoles
            emxEngineeringCentral.StructureBrowser.FNIncrement emxEnterpriseChange.Allow.MultipleChangeDeliverable
            emxEnterpriseChange.AllowChangeTaskDependencies emxEnterpriseChange.ChangeDiscipline.AllChangeTypes
            emxEnterpriseChange.Display.Infinity emxFramework.3DSearch.InContext.DefaultBasicAttributes
            emxFramework.3DSearch.InContext.DefaultSortColumn emxFramework.AutoFilter.DefaultProperty
            emxFramework.Common.defaultPageTitle emxFramework.DefaultCheckoutDirectory emxFramework.DefaultRMB.Menu
            emxFramework.DefaultSearchVaults emxFramework.DigitSeparator emxFramework.DynamicURLEnabled
            emxFramework.ENOBUPS_AP.HomePage emxFramework.EnableShowAccessCheck emxFramework.External.Authentication
            emxFramework.ExternalAuthetication.MatrixUserNotFound.TargetJSP
            emxFramework.FormCalculations.DecimalPrecision emxFramework.FreezePane.ExpandSelectLimit
            emxFramework.Freezepane.view emxFramework.GenericSearch.Types emxFramework.Javascript.BadChars
            emxFramework.Javascript.BadCharsForCheckinDesc emxFramework.Javascript.DelimiterBadChars
            emxFramework.Javascript.FileNameBadChars emxFramework.Javascript.NameBadChars
            emxFramework.Lifecycle.AdHocRouteName emxFramework.Meeting.EnableMails emxFramework.NotificationAgent
            emxFramework.PaginationRange emxFramework.QuickFileAccess.RelationShips.Default
            emxFramework.Routes.EnableFDA emxFramework.Routes.EnableMails
            emxFramework.SBTableCalculations.DecimalPrecision emxFramework.Search.QueryLimit
            emxFramework.Search.Range.Limit emxFramework.Shortcut.UserCreatedCollection.count
            emxFramework.ShowMassUpdate emxFramework.Toolbar.MaximumLength emxFramework.Types.ExclusionList
            emxFramework.UIActionbarMenu.Label emxFramework.UIForm.Checkbox.BooleanValues
            emxFramework.UITable.Customization emxFramework.UnitOfMeasure.Deafult emxFramework.UserDefined.Language
            emxFramework.smallIcon.defaultType emxFramework.smallIcon.type_Experiment emxFramework.smallIcon.type_Gate
            emxFramework.smallIcon.type_Milestone emxFramework.smallIcon.type_Phase
            emxFramework.smallIcon.type_ProjectConcept emxFramework.smallIcon.type_ProjectSpace
            emxFramework.smallIcon.type_ProjectTemplate emxFramework.smallIcon.type_Task emxLogin.LoginPage
            emxMBOM.AlternatePart.AllowMultipleReplace emxMBOM.ChangeSequence.PreventSequenceChangeAcrossMakeBuyChange
            emxMBOM.ComaprisionReport.ValidateMCOStateOnDateEnquiry emxMBOM.Common.DesignPurchaseCodeForBuy
            emxMBOM.Common.ProductMakeBuyCodeBuy emxMBOM.Common.ProductMakeBuyCodeMake emxMBOM.Common.StartDateOffset
            emxMBOM.ComparisonReport.Attributes.SelectableList emxMBOM.CorporatePlant.Name
            emxMBOM.MBOM.AllowHolidayCheck emxMBOM.MBOM.EBOMAttributesToCopy emxMBOM.MBOM.GenerateMBOMInCorporatePlant
            emxMBOM.MBOM.SystemECOName emxMBOM.MBOM_MANUFACTURING_PART_POLICIES emxMBOM.MCO.DefaultEffectivityDate
            emxMBOM.PlantUIName.MBOMTable emxMBOM.WIPPlant.Name emxMetrics.Background.Polling.TimeInterval
            emxMetrics.Background.Polling.TimeOutLimit emxPLBOM.Quantity.DecimalValueSupport
            emxProduct.BackgroundJob.MandatoryRules.onCreate emxProduct.ProductConfiguration.DatabaseChooserLimit
            emxProduct.ProductConfiguration.DropDownLimit
            emxProduct.ProductVariant.InheritMandatoryRules.BackGroundJob emxProduct.ProudctConfiguration.ChooserLimit
            emxProgramCentral.Bridge.enabled emxProgramCentral.ChangeProjectOwnerShip.AllLevelRel
            emxProgramCentral.ChangeProjectOwnerShip.AllLevelTypes
            emxProgramCentral.ChangeProjectOwnerShip.FirstLevelRel
            emxProgramCentral.ChangeProjectOwnerShip.FirstLevelTypes
            emxProgramCentral.Chart.OpportunityGrid.Color.Severity1
            emxProgramCentral.Chart.OpportunityGrid.Color.Severity2
            emxProgramCentral.Chart.OpportunityGrid.Color.Severity3 emxProgramCentral.Chart.RiskGrid.Color.Severity1
            emxProgramCentral.Chart.RiskGrid.Color.Severity2 emxProgramCentral.Chart.RiskGrid.Color.Severity3
            emxProgramCentral.Chart.TaskState.Color.Active emxProgramCentral.Chart.TaskState.Color.Assign
            emxProgramCentral.Chart.TaskState.Color.Completed emxProgramCentral.Chart.TaskState.Color.Review
            emxProgramCentral.Chart.TaskStatus.Color.Completed emxProgramCentral.Chart.TaskStatus.Color.LateStart
            emxProgramCentral.Chart.TaskStatus.Color.Overdue emxProgramCentral.Chart.TaskStatus.Color.Pending
            emxProgramCentral.EnableManualDateEntry emxProgramCentral.EnforceMandatoryTasks
            emxProgramCentral.ProjectDoNotSendReminder emxProgramCentral.ResourceLoadingReport.FractionalDigits
            emxProgramCentral.ResourceRequest.TimeframeConfig emxProgramCentral.TaskDoNotSendReminder
            emxProgramCentral.TileStatus.MemberInterval emxProgramCentral.TileStatusColor.MODERATE
            emxProgramCentral.TileStatusColor.OK emxProgramCentral.TileStatusColor.SEVERE
            emxProgramCentral.VPLMMapping.CreateChildActions emxProgramCentral.VPLMMapping.DeleteAction
            emxProgramCentral.WBS.TaskAssignment.promoteTaskToAssignStateAutomaticallyMode
            emxProgramCentral.showRDORoles emxRequirements.CloneTypes.type_RequirementSpecificationWithParameters
            emxRequirements.DeleteVersion emxRequirements.ExcelCapture.AvailableTypes
            emxRequirements.ExcelCapture.UnallowedAttributes
            emxRequirements.Requirement.UpdateRevision.ParentStateCheck
            emxRequirements.RichTextEditor.UseDotNETControlWhenAvailable emxSourcing.AllowUserEditAccess
            emxSourcing.BackGroundRFQSize emxSourcing.Cost.AttributesToExclude emxSourcing.Cost.CostTypeName
            emxSourcing.CreateCostObject.DefaultCostValueType
            emxSourcing.CreateCostObject.DefaultProductionMakeBuyCode emxSourcing.CreateOwnTemplates
            emxSourcing.DefaultAttributeValue emxSourcing.EnableXMLCompression emxSourcing.ExportStringBufferSize
            emxSourcing.NotifySuppliersOnRTSSentModify emxSourcing.PreCreateSupplierLineItemAttributeGroups
            emxSourcing.RTSQuotationOptionalDemote
            emxSourcing.Range.Line_Item_Template_Scope.Private_-_Specific_Line_Item
            emxSourcing.Range.Line_Item_Template_Scope.Public_-_All_Line_Item
            emxSourcing.Range.Line_Item_Template_Scope.Public_-_Specific_Line_Item
            emxSourcing.SearchIncludesCancelledRTSs emxSourcing.UDA_Miscellaneous emxSourcing.UDA_Non-recurring_Cost
            emxSourcing.UDA_Recurring_Cost emxSourcing.isSetupAsPublicExchange
            emxSourcing.sendNotificationByLoggedInUser emxSourcingAccelerator.AgentProcess.AllocationPOA
            emxSourcingAccelerator.AgentProcess.FGPOA emxSourcingAccelerator.AgentProcess.MPOA
            emxSourcingAccelerator.AgentProcess.QCPOA emxSourcingAccelerator.Currency.Default
            emxSourcingAccelerator.FactoryProcess.FGFactory emxSourcingAccelerator.FactoryProcess.Mill
            emxSourcingAccelerator.POAAllocation.isHideDeltaAndTargetRows
            emxSourcingAccelerator.RFQQuotation.FactoryMandatoryForPromotion
            emxSourcingAccelerator.SourcingPlan.POAAllocation.Backport
            emxSourcingAccelerator.SupplierProcess.FGSupplier emxSourcingAccelerator.SupplierProcess.GarmentTesting
            emxSourcingAccelerator.SupplierProcess.MaterialTesting emxSourcingAccelerator.SupplierProcess.TrimSupplier
            emxSupplierCentral.SingleProjectCollabarativeSpace.Default emxSystem.Route.StateBlockNone.Type
            emxUnitTracking.AllocateOrInstall
            """;

    /**
     * The test covers only the names in KEYS and only the settings the kernel resolves at run
     * time. It does not check any value, only that each name resolves.
     */
    @Test
    void everySettingReadWithoutDefaultResolves() throws Exception {
        // ensure comes first, so the lookups below run against a kernel that KernelSeed has
        // prepared; creator() is called only after it.
        KernelSeed.ensure();
        // A single creator context is taken once and passed to every lookup in the loop.
        Context context = KernelSeed.creator();
        // Unresolved names collect here in the order they appear in KEYS, and an empty list at the
        // end means every lookup succeeded.
        List<String> missing = new ArrayList<>();
        // trim drops the text block's closing line break and any leading space, so the split never
        // yields an empty first token that would be looked up as a name. \\s+ treats a newline and
        // a run of spaces alike. For example, " a b\n" splits to "", "a", "b" without trim and to
        // "a", "b" with it.
        for (String key : KEYS.trim().split("\\s+")) {
            // The try covers a single lookup, so a failure on one name moves on to the next name
            // instead of leaving the loop. EnoviaResourceBundle and FrameworkException need no
            // import because they belong to this test's own package.
            try {
                // Only whether the name resolves matters here. The returned value is discarded, so
                // a setting that resolves to an empty value still passes.
                EnoviaResourceBundle.getProperty(context, key);
            } catch (FrameworkException e) {
                // Only FrameworkException counts as a missing name. Any other exception escapes
                // the loop and ends the test as an error, and the names after it are not looked
                // up.
                missing.add(key);
            }
        }
        // Comparing against an empty list, rather than asserting that the list is empty, makes a
        // failure message print every unresolved name at once.
        assertEquals(List.of(), missing);
    }
}
