/*
 * Serves as the static entry layer for supplier unit cost (SUC) screens, tables, triggers and
 * costing-workbench queries, each method receiving packed JPO arguments or positional strings.
 * Most methods rebuild a ProgramMap from the args, build one task object and return whatever
 * FrameworkMediator.executeTask yields for it. Other methods do their work inline: they filter
 * trim and fabric cost types, build workbench filter choice lists, and compute enhanced
 * cost-summary cells from tilde-separated row ids. The class keeps no fields, so requests share
 * state only through the context and the RunningState.begin/end pairs that bracket direct domain
 * access. Methods that call RunningState.begin must reach RunningState.end, which most do in a
 * finally block.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.data.share.GetBrandDivisionDefaultConfigurationValues;
import com.calnera.apps.app.common.data.share.RetrievePOARangeWithCurrentUser;
import com.calnera.apps.app.common.data.share.RetrievePOAWithCurrentUser;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.html.HTMLSnippet;
import com.calnera.apps.app.core.map.FieldSettingsMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.luc.LUC;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LandedUnitCost;
import com.calnera.apps.app.costing.suc.ps.tasks.GetPackSetSUCLUCCostChangeIndicatorColumnDisplay;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCMaterialPackCountValueTask;
import com.calnera.apps.app.costing.suc.tasks.AddCMTCostFromBOMTask;
import com.calnera.apps.app.costing.suc.tasks.AddCMTMaterialCostFromBOMTask;
import com.calnera.apps.app.costing.suc.tasks.AddFullPackageMaterialCostFromBOMTask;
import com.calnera.apps.app.costing.suc.tasks.CheckSUCActivationTask;
import com.calnera.apps.app.costing.suc.tasks.CheckSelectableMC;
import com.calnera.apps.app.costing.suc.tasks.CreateCMTSUCFromProductTask;
import com.calnera.apps.app.costing.suc.tasks.CreateFullPackageSUCFromProductTask;
import com.calnera.apps.app.costing.suc.tasks.GetAlternativeMaterialDescriptionColumnDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetCMTMaterialPurchaseCostChooserColumn;
import com.calnera.apps.app.costing.suc.tasks.GetCheckboxColumnDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetCostSummaryCostDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetCostSummaryDutiableDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetCostSummaryItemDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetCreateSUCQtyUOMRangeTask;
import com.calnera.apps.app.costing.suc.tasks.GetCustomExpressionValuesTask;
import com.calnera.apps.app.costing.suc.tasks.GetDefaultPurchaseCostColumnDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetLUCorChannelDetailDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetMaterialCostReferenceColumnDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetMaterialPurchaseCostChooserColumnDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetMeasurementChartRangeTask;
import com.calnera.apps.app.costing.suc.tasks.GetMeasurementChartValueTask;
import com.calnera.apps.app.costing.suc.tasks.GetProductsComponentMaterialTask;
import com.calnera.apps.app.costing.suc.tasks.GetRelatedLUCWithChannelTask;
import com.calnera.apps.app.costing.suc.tasks.GetSUCFinanceChargeCostVectorTask;
import com.calnera.apps.app.costing.suc.tasks.GetSUCMaterialCostIsNewAlternativeMaterialEditAccessTask;
import com.calnera.apps.app.costing.suc.tasks.GetSUCMiscellaneousCostVectorTask;
import com.calnera.apps.app.costing.suc.tasks.GetSUCShippingImportCostVectorTask;
import com.calnera.apps.app.costing.suc.tasks.GetSelectSizesDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetSelectedSizeDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetSelectedSizeDisplayValues;
import com.calnera.apps.app.costing.suc.tasks.GetSizeCategoryDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.GetSizeScaleDisplayTask;
import com.calnera.apps.app.costing.suc.tasks.PolicySUCStateSourcingEstimatedPromoteActionTask;
import com.calnera.apps.app.costing.suc.tasks.ReloadFieldFactory;
import com.calnera.apps.app.costing.suc.tasks.ReloadSelectSizesTask;
import com.calnera.apps.app.costing.suc.tasks.ReloadSizeCategoryTask;
import com.calnera.apps.app.costing.suc.tasks.ReloadSizeScaleTask;
import com.calnera.apps.app.costing.suc.tasks.RetrieveCostSummaryItemDetailsTask;
import com.calnera.apps.app.costing.suc.tasks.RetrieveCostSummaryItemsTask;
import com.calnera.apps.app.costing.suc.tasks.RetrieveFabricTrimBOMItemsTask;
import com.calnera.apps.app.costing.suc.tasks.RetrieveNonFabricTrimBOMItemsTask;
import com.calnera.apps.app.costing.suc.tasks.RetrieveSUCExistingFabricTrimBOMItemsTask;
import com.calnera.apps.app.costing.suc.tasks.RetrieveSUCLUCTask;
import com.calnera.apps.app.costing.suc.tasks.RetrieveSelectedProductsTask;
import com.calnera.apps.app.costing.suc.tasks.TriggerDeleteSUCRecordTask;
import com.calnera.apps.app.costing.suc.tasks.UpdateCostSummaryTask;
import com.calnera.apps.app.costing.suc.tasks.UpdateEnhanceSUCCostSummaryTask;
import com.calnera.apps.app.costing.suc.tasks.UpdateMaterialPurchaseCostTask;
import com.calnera.apps.app.costing.suc.tasks.UpdateSUCFinanceChargeCostTask;
import com.calnera.apps.app.costing.suc.tasks.UpdateSUCMaterialCostAttributeTask;
import com.calnera.apps.app.costing.suc.tasks.UpdateSUCMiscellaneousCostTask;
import com.calnera.apps.app.costing.suc.tasks.UpdateSUCShippingImportCostTask;
import com.calnera.apps.app.costing.suc.tasks.UpdateSelectedSizeTask;
import com.calnera.apps.app.costing.suc.tasks.UpdateTotalNegotiatedCostTask;
import com.calnera.apps.app.costing.tasks.CheckSPCostingWorkbenchCommandAccess;
import com.calnera.apps.app.costing.tasks.CostingHelper;
import com.calnera.apps.app.costing.tasks.GetAddOtherCostItemsItemRange;
import com.calnera.apps.app.costing.tasks.GetAddOtherCostItemsTypeRange;
import com.calnera.apps.app.costing.tasks.GetBomVariantRangeTask;
import com.calnera.apps.app.costing.tasks.GetCWSeasonalPlanFilterList;
import com.calnera.apps.app.costing.tasks.GetCWSupplierFilterList;
import com.calnera.apps.app.costing.tasks.GetChannelPriceDisplayVectorTask;
import com.calnera.apps.app.costing.tasks.GetCostingWorkbenchChannelPriceValue;
import com.calnera.apps.app.costing.tasks.GetCostingWorkbenchChannelStyleValue;
import com.calnera.apps.app.costing.tasks.GetCostingWorkbenchDetailDisplayTask;
import com.calnera.apps.app.costing.tasks.GetCostingWorkbenchLUCOrSUCValue;
import com.calnera.apps.app.costing.tasks.GetCostingWorkbenchListTask;
import com.calnera.apps.app.costing.tasks.GetCostingWorkbenchObjectValue;
import com.calnera.apps.app.costing.tasks.GetCostingWorkbenchQuotaCharge;
import com.calnera.apps.app.costing.tasks.GetCostingWorkbenchSUCCustomerChoiceValue;
import com.calnera.apps.app.costing.tasks.GetCostingWorkbenchWholesalePriceValue;
import com.calnera.apps.app.costing.tasks.GetCustomerChoicesRangeTask;
import com.calnera.apps.app.costing.tasks.GetOtherCostItemsProductRange;
import com.calnera.apps.app.costing.tasks.GetProductPrimaryImage;
import com.calnera.apps.app.costing.tasks.GetRegularSizeRangeTask;
import com.calnera.apps.app.costing.tasks.GetSUCCustomerChoiceColValue;
import com.calnera.apps.app.costing.tasks.PostProcessAddOtherCostItems;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.fabric.FabricHelper;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.so.tasks.RetrieveEmptyRowsTask;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * SUC's business logic class, it delegates SUC's JPO methods to tasks
 * executed through the Mediator design pattern.
 */
public class SUCTaskManager {

    /**
     * retrieve the cost summary item for display.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static MapList getCostSummaryItems(Context context, String[] args)
            throws Exception {
        // Only the objectId entry of the unpacked arguments reaches the task, so any other
        // request, column or table data in args is not visible to it.
        String objectId = (String) (new ProgramMap(args)).get("objectId");
        return FrameworkMediator.executeTask(context,
                new RetrieveCostSummaryItemsTask(objectId));
    }

    /**
     * retrieve the details of Cost Summary Item for display.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static MapList getCostSummaryItemDetails(Context context,
            String[] args) throws Exception {
        // The whole ProgramMap is handed to the task, so it can read the row list, request map and
        // column settings itself; nothing is filtered here.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new RetrieveCostSummaryItemDetailsTask(programMap));
    }

    /**
     * get "Cost Summary Item" column display value.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Vector getSUCCostSummaryItemDisplay(Context context,
            String[] args) throws Exception {
        // The Vector the task produces is returned unchanged, so its order and size are decided by
        // the task and not by this method.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetCostSummaryItemDisplayTask(programMap));
    }

    /**
     * get "cost summary cost" column display value.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Vector getSUCCostSummaryCostDisplay(Context context,
            String[] args) throws Exception {
        // Same delegation shape as the item column: a fresh ProgramMap per call, so no column
        // state carries over between table renders.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetCostSummaryCostDisplayTask(programMap));
    }

    /**
     * get "cost summary dutiable" column display value.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Vector getSUCCostSummaryDutiableDisplay(Context context,
            String[] args) throws Exception {
        // The dutiable column of the original cost summary is produced entirely by the task; the
        // enhanced summary's dutiable column is built inline further below.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetCostSummaryDutiableDisplayTask(programMap));
    }

    /**
     * update the Cost Summary's attribute: Cost.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static int updateTotalNegotiatedCost(Context context, String[] args)
            throws Exception {
        // The int returned by the task is passed straight back as the update status of the edited
        // cell.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new UpdateTotalNegotiatedCostTask(programMap));
    }

    /**
     * update SUC's attribute "Total Negotiated Cost" after updating the cost
     * summary.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> postProcessUpdateCostSummary(
            Context context, String[] args) throws Exception {
        // The Map returned by the task is the post-process result handed back to the form
        // framework as is.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new UpdateCostSummaryTask(programMap));
    }

    /**
     * update the Material Purchase Cost's attribute: Negotiated Cost.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static int updateMaterialPurchaseCost(Context context, String[] args)
            throws Exception {
        // Status comes from the task unchanged; this method adds no checks on the edited value.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new UpdateMaterialPurchaseCostTask(programMap));
    }

    /**
     * retrieve the fabric material BOMs' item for selection, displaying
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static MapList getFabricTrimBOMItems(Context context, String[] args)
            throws Exception {
        // The task receives only the SUC id; fabric and non-fabric BOM retrieval differ only in
        // the task class chosen.
        String objectId = (String) (new ProgramMap(args)).get("objectId");
        return FrameworkMediator.executeTask(context,
                new RetrieveFabricTrimBOMItemsTask(objectId));
    }

    /**
     * retrieve the non-fabric material BOMs' item for selection, displaying
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static MapList getNonFabricTrimBOMItems(Context context,
            String[] args) throws Exception {
        // Mirrors getFabricTrimBOMItems with the non-fabric task, again passing only objectId.
        String objectId = (String) (new ProgramMap(args)).get("objectId");
        return FrameworkMediator.executeTask(context,
                new RetrieveNonFabricTrimBOMItemsTask(objectId));
    }

    /**
     * Modifys needed to execute the add full package material cost from BOM
     * JPO.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static String addFullPackageMaterialCostFromBOM(Context context,
            String[] args) throws Exception {
        // The task receives the whole program map so it can read the selected BOM rows and the
        // target SUC from it; its String result is returned as is.
        ProgramMap prgMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new AddFullPackageMaterialCostFromBOMTask(prgMap));
    }

    /**
     * Modifys needed to execute the addCMTCostFromBOM JPO.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static String addCMTCostFromBOM(Context context, String[] args)
            throws Exception {
        // Same pattern as the full-package variant, with the CMT task class.
        ProgramMap prgMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new AddCMTCostFromBOMTask(prgMap));
    }

    /**
     * get material purchase cost chooser column display value.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Vector getMaterialPurchaseCostChooserColumn(Context context,
            String[] args) throws Exception {
        // The task run here is GetCMTMaterialPurchaseCostChooserColumn, which differs from the
        // task run by getMaterialPurchaseCostChooserColumnDisplayTask, so the two entry points are
        // not interchangeable.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetCMTMaterialPurchaseCostChooserColumn(programMap));
    }

    /**
     * To add "force for activation checking and HTML file name" for the promote
     * action for workflow.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    public static int policySUCStateSourcingEstimatedPromoteAction(
            Context context, String[] args) throws Exception {
        // The object id comes from args[0] as a plain positional string, not from a packed map, so
        // callers must pass the SUC id first.
        String objectId = args[0];
        return FrameworkMediator.executeTask(context,
                new PolicySUCStateSourcingEstimatedPromoteActionTask(objectId));
    }

    /**
     * get shipping & import cost vector.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Vector<String> getSUCShippingImportCostVector(Context context,
            String[] args) throws Exception {
        // The task result is cast to a raw Vector and returned as Vector<String>; the unchecked
        // annotation covers that conversion.
        ProgramMap programMap = new ProgramMap(args);
        return (Vector) FrameworkMediator.executeTask(context,
                new GetSUCShippingImportCostVectorTask(programMap));
    }

    /**
     * update shipping & import cost.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    public static int updateSUCShippingImportCost(Context context,
            String[] args) throws Exception {
        // The int status of the task is returned; the cost values themselves come from the program
        // map the task reads.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new UpdateSUCShippingImportCostTask(programMap));
    }

    /**
     * get miscellaneous cost vector.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Vector<String> getSUCMiscellaneousCostVector(Context context,
            String[] args) throws Exception {
        // Same raw-Vector cast as the shipping and import vector, for the miscellaneous cost
        // column.
        ProgramMap programMap = new ProgramMap(args);
        return (Vector) FrameworkMediator.executeTask(context,
                new GetSUCMiscellaneousCostVectorTask(programMap));
    }

    /**
     * update miscellaneous cost.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    public static int updateSUCMiscellaneousCost(Context context, String[] args)
            throws Exception {
        // Delegates the miscellaneous cost update; returns the task's status code unchanged.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new UpdateSUCMiscellaneousCostTask(programMap));
    }

    /**
     * get finance charge cost vector.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Vector<String> getSUCFinanceChargeCostVector(Context context,
            String[] args) throws Exception {
        // Finance charge cost column, built by its own task from the full program map.
        ProgramMap programMap = new ProgramMap(args);
        return (Vector) FrameworkMediator.executeTask(context,
                new GetSUCFinanceChargeCostVectorTask(programMap));
    }

    /**
     * update finance charge cost.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    public static int updateSUCFinanceChargeCost(Context context, String[] args)
            throws Exception {
        // Returns the finance charge update status from the task.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new UpdateSUCFinanceChargeCostTask(programMap));
    }

    /**
     * Get the primary image for the product.
     * 
     * @param context
     * @param args
     * @return
     */
    public static String getProductPrimaryImage(Context context, String[] args)
            throws Exception {
        ProgramMap programMap = new ProgramMap(args);
        // The object id is read from the param map rather than from the top-level map used by most
        // other methods here.
        String objectId = programMap.getParamMap().getObjectId();
        // Selectable that goes from the SUC backwards across the REL_PRODUCT_SUPPLIER_UNIT_COST
        // relationship to the object at its from end; the image task resolves the image against
        // that object.
        String relationship = "to[" + SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST
                + "].from";
        // imageData stays null when there is no request map or no ImageData entry, and the task
        // then receives null for it.
        HashMap imageData = null;
        if (programMap.getRequestMap() != null) {
            imageData = (HashMap) programMap.getRequestMap().get("ImageData");
        }

        return FrameworkMediator
                .executeTask(context, new GetProductPrimaryImage(objectId,
                        relationship, imageData));
    }

    /**
     * Judge is there related cost (other cost), if yes, then return false,<br>
     * if no, return true.<br>
     * for SUC' activation checking;
     * 
     * @param context
     * @param relName
     * @param parentId
     * @param targetType
     * @return
     * @throws Exception
     */
    public static boolean isActivationAllowed(Context context,
            String relName, String parentId, String targetType) throws Exception {
        // Arguments are passed directly rather than unpacked, so this is meant for Java callers
        // such as the activation check, not for JPO invocation.
        return FrameworkMediator.executeTask(context,
                new CheckSUCActivationTask(relName, parentId, targetType));
    }

    /**
     * trigger to delete the SUC record's related costs.
     * 
     * @param context
     * @param args
     * @return
     */
    public static int triggerDeleteSUCRecord(Context context, String args[])
            throws Exception {
        String objectId = args[0];
        // contextPushed records whether a transaction was already active on entry; it is read only
        // in the failure path below.
        boolean contextPushed = false;
        contextPushed = context.isTransactionActive();
        try {
            FrameworkMediator.executeTask(context,
                    new TriggerDeleteSUCRecordTask(objectId));
        } catch (Exception ex) {
            // The transaction is aborted here only when contextPushed is false.
            if (!contextPushed)
                ContextUtil.abortTransaction(context);
            // The error is written to standard error and then also sent as a user notice, so both
            // the server log and the session see it.
            System.err
                    .println("Error in zymSUC.triggerDeleteRelatedCosts()\n"
                            + ex);
            // The exception text is passed as the $1 parameter of an MQL notice command rather
            // than concatenated into the command string.
            MqlUtil.mqlCommand(context, "notice \"$1\"",
                    new String[] { "Error deleting children costs : "
                            + ex.toString() + "" });
            // Returning 1 rather than rethrowing reports the failure to the trigger caller; the
            // normal path returns 0.
            return 1;
        }
        return 0;
    }

    /**
     * get the products related to the SUC.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static MapList getSelectedProducts(Context context, String[] args)
            throws Exception {
        // The selected-products task reads whatever it needs from the full program map.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new RetrieveSelectedProductsTask(programMap));
    }
    
    /**
     * get the LUC of the SUC.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static MapList getSUCLUC(Context context, String[] args)
            throws Exception {

        // The raw args array is passed on without being turned into a ProgramMap, so the task
        // unpacks them itself.
        return FrameworkMediator.executeTask(context,
                new RetrieveSUCLUCTask(args));
    }

    /**
     * Get measurement chart range values.
     * 
     * @param context
     * @param args
     * @return
     */
    @SuppressWarnings("unchecked")
    public static HashMap getMeasurementChartRange(Context context,
            String[] args) throws Exception {
        // Range methods return a HashMap of choices for a form field; this one builds it entirely
        // in the task.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetMeasurementChartRangeTask(programMap));
    }

    /**
     * Method to reload the Size Category range values
     * 
     * @param context
     * @param args
     * @return
     */
    @SuppressWarnings("unchecked")
    public static HashMap reloadSizeCategory(Context context, String[] args)
            throws Exception {
        // Reload methods return the refreshed range map that a form uses to repopulate a dependent
        // field; the size category one is fully task-driven.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new ReloadSizeCategoryTask(programMap));
    }

    /**
     * Method to reload the Size Scale range values
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static HashMap reloadSizeScale(Context inContext, String[] inArgs)
            throws Exception {
        // Same reload shape for the size scale field; the in-prefixed parameter names carry no
        // extra meaning.
        ProgramMap programMap = new ProgramMap(inArgs);
        return FrameworkMediator.executeTask(inContext,
                new ReloadSizeScaleTask(programMap));
    }

    /**
     * Method to reload the Size range values
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static HashMap reloadSelectSizes(Context inContext, String[] inArgs)
            throws Exception {
        // Reload for the select-sizes field, again returning the task's map as is.
        ProgramMap programMap = new ProgramMap(inArgs);
        return FrameworkMediator.executeTask(inContext,
                new ReloadSelectSizesTask(programMap));
    }

    /**
     * Method to get the Select Size Display for basic Table When Size Schema is
     * selected.
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    public static String getMeasurementChartValue(Context inContext,
            String[] inArgs) throws Exception {
        // Returns the HTML or text the task builds for the measurement chart field.
        ProgramMap programMap = new ProgramMap(inArgs);
        return FrameworkMediator.executeTask(inContext,
                new GetMeasurementChartValueTask(programMap));
    }

    /**
     * Method to get the Size Category Display
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    public static String getSizeCategoryDisplay(Context inContext,
            String[] inArgs) throws Exception {
        // Display value of the size category field, produced by its task.
        ProgramMap programMap = new ProgramMap(inArgs);
        return FrameworkMediator.executeTask(inContext,
                new GetSizeCategoryDisplayTask(programMap));
    }

    /**
     * Method to get the Size Scale Display
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    public static String getSizeScaleDisplay(Context inContext, String[] inArgs)
            throws Exception {
        // Display value of the size scale field, produced by its task.
        ProgramMap programMap = new ProgramMap(inArgs);
        return FrameworkMediator.executeTask(inContext,
                new GetSizeScaleDisplayTask(programMap));
    }

    /**
     * Method to get the Select Sizes Display
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    public static String getSelectSizesDisplay(Context inContext,
            String[] inArgs) throws Exception {
        // Display value of the select-sizes field, produced by its task.
        ProgramMap programMap = new ProgramMap(inArgs);
        return FrameworkMediator.executeTask(inContext,
                new GetSelectSizesDisplayTask(programMap));
    }

    /**
     * Method to update the selected size
     * 
     * @param inContext
     * @param inObjectId
     * @param inRelationshipIdData
     * @param inNewValue
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static int updateSelectedSize(Context inContext, String inObjectId,
            String inRelationshipIdData, String inNewValue) throws Exception {
        // An empty or null object id returns -1 without calling the task; the relationship data is
        // checked the same way on the next guard.
        if (inObjectId == null || inObjectId.length() == 0)
            return -1;
        if (inRelationshipIdData == null || inRelationshipIdData.length() == 0)
            return -1;
        // The third task argument is always passed as an empty string, so only the object id,
        // relationship data and new value vary per call.
        return FrameworkMediator.executeTask(inContext,
                new UpdateSelectedSizeTask(inObjectId, inRelationshipIdData,
                        "", inNewValue));
    }

    /**
     * Method to get the Selected Size Display
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    public static String getSelectedSizeDisplay(Context inContext,
            String[] inArgs) throws Exception {
        ProgramMap programMap = null;
        // A single argument is taken as a bare object id: it is wrapped in a map under objectId
        // and packed again, so the task always receives a ProgramMap whatever the caller's form.
        if (inArgs.length == 1) {
            Map programMapMain = new HashMap();
            programMapMain.put("objectId", inArgs[0]);
            String[] newArgs = JPO.packArgs(programMapMain);
            programMap = new ProgramMap(newArgs);
        } else {
            // Any other argument count is treated as an already packed program map.
            programMap = new ProgramMap(inArgs);
        }

        return FrameworkMediator.executeTask(inContext,
                new GetSelectedSizeDisplayTask(programMap));
    }

    /**
     * Method to change measurement chart even after selecting measurement chart
     * and fill the details of chart into select sizes
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    public static Boolean canSelectMeasurementChart(Context inContext,
            String[] inArgs) throws Exception {
        // The Boolean from CheckSelectableMC decides whether the measurement chart can still be
        // chosen.
        ProgramMap programMap = new ProgramMap(inArgs);
        return FrameworkMediator.executeTask(inContext,
                new CheckSelectableMC(programMap));
    }

    /**
     * Method to get the values of Select Size Display
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    public static Vector getSelectedSizeDisplayValues(Context inContext,
            String[] inArgs) throws Exception {
        // Column values for the selected-size display come straight from the task's Vector.
        ProgramMap programMap = new ProgramMap(inArgs);
        return FrameworkMediator.executeTask(inContext,
                new GetSelectedSizeDisplayValues(programMap));
    }

    /**
     * Runs the costing-package GetChannelPriceDisplayVectorTask, the same task as
     * getCWChannelPriceDisplayVector; getChannelPriceDisplayVector further below runs a different
     * class of the same simple name from the suc.tasks package.
     */
    public static Vector<String> getChennelPriceDisplayVector(Context context,
            String[] args) throws Exception {
        ProgramMap programMap = new ProgramMap(args);
        return (Vector) FrameworkMediator.executeTask(context,
                new GetChannelPriceDisplayVectorTask(programMap));
    }

    public static Vector getCustomExpressionValues(Context context,
            String[] args) throws Exception {
        // The task evaluates the custom expressions from the full program map and its Vector is
        // returned as is.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetCustomExpressionValuesTask(programMap));
    }

    /**
     * SUC retrieve the component material of the product.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static MapList getProductComponentMaterial(Context context,
            String[] args) throws Exception {
        // The component material list for the SUC's product is assembled by the task from the
        // program map.
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetProductsComponentMaterialTask(programMap));
    }

    /**
     * get "Include" column display value for select programs table.
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Vector getIncludeCheckboxColumnDisplay(Context inContext,
            String[] inArgs) throws Exception {
        ProgramMap programMap = new ProgramMap(inArgs);
        // The column's name setting is used as the prefix of each checkbox name and id, so two
        // Include columns with the same name would produce the same control names.
        Map columnMap = (Map) programMap.get("columnMap");
        String name = (String) columnMap.get("name");

        GetCheckboxColumnDisplayTask task = new GetCheckboxColumnDisplayTask(
                programMap);
        task.setInputType("checkbox");
        // %1$s is a java.util.Formatter positional placeholder; name, id and click handler formats
        // all use it, so one argument per row fills every place it appears.
        task.setNameFormat(name + "%1$s");
        task.setIdFormat(name + "%1$s");
        // Clicking toggles the row's controls in the frame two levels up and then saves the field,
        // using the same placeholder value as the control's id.
        task
                .setOnClickFormat("parent.parent.toggleControls(this.checked,'%1$s');saveFieldObj(this);");
        // Include checkboxes always start unchecked, unlike the dutiable column, whose default
        // comes from a column setting.
        task.setChecked(false);
        return FrameworkMediator.executeTask(inContext, task);

    }
    
    /**
     * get "Dutiable" column display value.
     * 
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Vector getDutiableCheckboxColumnDisplay(Context inContext,
            String[] inArgs) throws Exception {
        ProgramMap programMap = new ProgramMap(inArgs);
        Map columnMap = (Map) programMap.get("columnMap");
        String name = (String) columnMap.get("name");
        
        // The column map is expected to carry a settings map; its Default Checked entry decides
        // the initial state of every checkbox in the column.
        String defaultCheckedName = (String) ((Map) columnMap.get("settings"))
                .get("Default Checked");
        // With no Default Checked setting the boxes start checked; with a setting,
        // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" yields
        // unchecked.
        boolean checkedValue = true;
        if (defaultCheckedName != null) {
            checkedValue = Boolean.parseBoolean(defaultCheckedName);
        }

        GetCheckboxColumnDisplayTask task = new GetCheckboxColumnDisplayTask(
                programMap);
        task.setInputType("checkbox");
        task.setNameFormat(name + "%1$s");
        task.setIdFormat(name + "%1$s");
        // Unlike the Include column, the click only saves the field and toggles no other controls.
        task
                .setOnClickFormat("saveFieldObj(this);");
        task.setChecked(checkedValue);
        return FrameworkMediator.executeTask(inContext, task);

    }

    /**
     * Wraps the GetMaterialPurchaseCostChooserColumnDisplayTask in the usual ProgramMap delegation
     * and casts its result to a raw Vector.
     */
    @SuppressWarnings("unchecked")
    public static Vector 
	getMaterialPurchaseCostChooserColumnDisplayTask(
			Context inContext, String[] inArgs) throws Exception {
        ProgramMap programMap = new ProgramMap(inArgs);
    	return (Vector) FrameworkMediator.executeTask(inContext,
    			new GetMaterialPurchaseCostChooserColumnDisplayTask(programMap));
    }
    
    /**
     * list the available cost type list for the trim material.
     *  get the available cost type for display for trim material.
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static MapList getAvailableTrimCostTypeList(Context inContext, String[] inArgs) throws Exception {
    	ProgramMap programMap = new ProgramMap(inArgs);

    	// The program map's object id is the related cost whose trim costs are listed; productId
    	// and the EBOM relationship id locate the trim and its size mapping.
    	String relatedCostId = programMap.getObjectId();
    	String fabricTrimId = (String) programMap.get("productId");
    	DomainObject fabricTrimObject = new DomainObject(fabricTrimId);
    	
    	// The EBOM relationship id is read under the key held by
    	// ApparelDomainConstants.RELATIONSHIP_EBOM, so the caller must store it under that key.
    	String ebomRelId = (String) programMap.get(ApparelDomainConstants.RELATIONSHIP_EBOM);
    	
    	// trimSizeId stays null when no mapping yields a trim size; the filter below then ignores
    	// size and keeps every unexpired Bulk cost.
    	String trimSizeValue = "",trimSizeId = null;
    	String customerChoiceData = (String)programMap.get("CustomerChoiceData");
    	StringList customeChoice = new StringList();
        // CustomerChoiceData is a pipe-separated id list; the last split element is dropped, so a
        // split giving three elements leaves two color way ids.
        if (!UIUtil.isNullOrEmpty(customerChoiceData)) {
            customeChoice = FrameworkUtil.split(customerChoiceData, "|");
            //remove the trailing element after the last separator
            customeChoice.remove(customeChoice.size() - 1);
        }
    	
    	
    	//one of them is empty
		String packSetSizeSelected = (String)programMap.get("PackSetSizeSelected");
		// sizeSelected wins when it is non-empty; otherwise packSetSizeSelected is used, and the
		// else branch expects it to name an object.
		String sizeSelected = (String)programMap.get("SizeSelected");
    	
		//use the selected size, otherwise the selected pack set size
		if(!UIUtil.isNullOrEmpty(sizeSelected)){
			// The size object's name builds the attribute key on the EBOM relationship; for a size
			// named M the attribute read is M_Mapping.
			String sizeSelectName = (new DomainObject(sizeSelected)).getInfo(inContext, "name");	             

    		DomainRelationship ebomRel = new DomainRelationship(ebomRelId);
	
			String sizeMappingKey = sizeSelectName + "_Mapping";

			String sizeTrimMapping = ebomRel.getAttributeValue(inContext, sizeMappingKey);
			
    		//find the size
    		StringList mappingArray = FrameworkUtil.split(sizeTrimMapping, "|");
    		// The mapping needs at least three pipe-separated parts: parts 1 and 2 are used as
    		// name and revision of a TYPE_TRIM_SIZE object in the context's vault, and part 0 is
    		// not used. Fewer parts leave trimSizeId null.
    		if(mappingArray.size() >=3){
    	    	BusinessObject trimObj = new BusinessObject(SUCConstants.TYPE_TRIM_SIZE
    	    			,(String) mappingArray.get(1),(String) mappingArray.get(2),inContext.getVault().toString());
         		// getId resolves the business object found by type, name, revision and vault to
         		// its object id for comparison with each cost row's id.
         		trimSizeId = (new DomainObject(trimObj)).getId(inContext);
    		}

		}else{
			//packsetSize selected is not null
			String sizeSelectName = (new DomainObject(packSetSizeSelected)).getInfo(inContext, "name");	             

    		DomainRelationship ebomRel = new DomainRelationship(ebomRelId);
	
			String sizeMappingKey = sizeSelectName + "_Mapping";

			String sizeTrimMapping = ebomRel.getAttributeValue(inContext, sizeMappingKey);
			
    		//find the size
    		StringList mappingArray = FrameworkUtil.split(sizeTrimMapping, "|");
    		// The same three-part rule applies to the pack-set mapping; a shorter mapping leaves
    		// trimSizeId null.
    		if(mappingArray.size() >=3){
    	    	BusinessObject trimObj = new BusinessObject(SUCConstants.TYPE_TRIM_SIZE, (String) mappingArray.get(1),(String) mappingArray.get(2),inContext.getVault().toString());
         		trimSizeId = (new DomainObject(trimObj)).getId(inContext);
    		}

		}
        
        // find the size reference cost of the fabric trim.
		Map trimRequestMap = new HashMap();
		// The related cost id is packed as objectId for the getRelateTrimCost method of the
		// zymFabricExtend program, which returns the candidate cost rows as a MapList.
		trimRequestMap.put("objectId", relatedCostId);
		
		MapList relateCost = (MapList)JPO.invoke(inContext, "zymFabricExtend", null, 
				"getRelateTrimCost", JPO.packArgs(trimRequestMap), MapList.class);
    	
    	MapList filteredCost = new MapList();
    	
        /**
         * 1. filter the cost items: bulk cost type, matching trim size and
         * not expired.
         */
        Date currentDate = UtilHelper.getCurrentDate();
        // Each row needs a non-empty id[connection] to be kept, because its expiration date is
        // read from that relationship.
        for (int i = 0; i < relateCost.size(); i++) {
            Map tmpMap = (Map) relateCost.get(i);
            
            //get the cost type, if the to object is the trim size and
            //has bulk cost type, then selected, if not, not selectable.
            //1. check the cost type;
            //2. if matched, then , check the trim size;
            if (trimSizeId != null
                    && tmpMap.get("id").equals(trimSizeId)
                    && tmpMap.get(
                            "attribute[" + FabricConstants.ATTR_COST_TYPE + "]").equals(
                            "Bulk")) {
                String relId = (String) tmpMap.get("id[connection]");
                if (relId != null && relId.length() > 0) {
                    String expirationDateStr = DomainRelationship.newInstance(
                            inContext, relId).getAttributeValue(
                            inContext,
                            PropertyUtil.getSchemaProperty(inContext,
                                    "attribute_ExpirationDate"));
                    // An empty or missing expiration date keeps the row; a date that parses is
                    // kept when it is on or after the current date, so a cost expiring exactly now
                    // still passes (compareTo returns 0).
                    if (expirationDateStr != null
                            && expirationDateStr.length() > 0) {
                        Date expirationDateObj = UtilHelper
                                .getDate(expirationDateStr);
                        // A date string that UtilHelper.getDate cannot turn into a Date gives null
                        // here, and the row is then dropped.
                        if (expirationDateObj != null
                                && expirationDateObj.compareTo(currentDate) >= 0) {
                            filteredCost.add(tmpMap);
                        }
                    } else 
					{
                        filteredCost.add(tmpMap);
                    }
                }
            } else if (trimSizeId == null
                    && tmpMap.get(
                            "attribute[" + FabricConstants.ATTR_COST_TYPE + "]").equals(
                            "Bulk")) {
                String relId = (String) tmpMap.get("id[connection]");
                if (relId != null && relId.length() > 0) {
                    String expirationDateStr = DomainRelationship.newInstance(
                            inContext, relId).getAttributeValue(
                            inContext,
                            PropertyUtil.getSchemaProperty(inContext,
                                    "attribute_ExpirationDate"));
                    if (expirationDateStr != null
                            && expirationDateStr.length() > 0) {
                        Date expirationDateObj = UtilHelper
                                .getDate(expirationDateStr);
                        if (expirationDateObj != null
                                && expirationDateObj.compareTo(currentDate) >= 0) {
                            filteredCost.add(tmpMap);
                        }
                    } else 
					{
                        filteredCost.add(tmpMap);
                    }
                }
            }
        }//end for
        
		// filter with color way.
		String costIdExpr = new ExpressionBuilder().torel().to().id()
				.toString();
		MapList filtedList2 = new MapList();
		// Color way filtering runs only when at least one customer choice id remains after the
		// trailing element was removed; otherwise the size-filtered list is returned as is.
		if (customeChoice != null && customeChoice.size() > 0) {
			// Rows are collected in customer-choice order, not in their original order; a cost
			// matching a color way listed twice is added twice.
			for (int i = 0; i < customeChoice.size(); i++) {
				String colorWayId = (String) customeChoice.get(i);
				for (int j = 0; j < filteredCost.size(); j++) {
					Map costItemMap = (Map) filteredCost.get(j);
					// A row without the to-end id makes get return null and equals throw; the
					// catch skips such a row instead of failing the whole list.
					try {
						if (costItemMap.get(costIdExpr).equals(
								colorWayId)) {
							filtedList2.add(costItemMap);
						}
					} catch (Exception ex) {
						// skip cost items without a color way
					}

				}
			}
			// The color way result replaces the size-filtered list, so a cost must pass both
			// filters to be returned.
			filteredCost = filtedList2;
		}
		
		return filteredCost;
	}
    
    /**
     * list the available cost type list for the fabric material.
     *  get the available cost type for display for fabric material.
     * @param inContext
     * @param inArgs
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static MapList getAvailableFabricCostTypeList(Context inContext, String[] inArgs) throws Exception {
    	ProgramMap programMap = new ProgramMap(inArgs);
    	// The related cost id is handed to FabricHelper, which does the actual query; this method
    	// only builds the selectables and where clauses.
    	String relatedCostId = programMap.getObjectId();
    	
    	StringList customeChoice = new StringList();
    	
        // Selectables for the fabric side (id and marketing name) and for the connection
        // (id[connection]) are passed through to the helper.
        StringList fabricTrimSelectables = new StringList(1);
        fabricTrimSelectables.addElement("id");
        fabricTrimSelectables.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME+"]");
        
        StringList connectSelectables = new StringList(1);
        connectSelectables.addElement("id[connection]");
        
        //other conditions.
        FilterCondition typeCond = 
            new FilterCondition(new ExpressionBuilder().attribute(FabricConstants.ATTR_COST_TYPE)
            		, ConditionOperator.EQUAL, "Bulk");

        //get the relationship between;
        String customerChoiceData = (String)programMap.get("CustomerChoiceData");
        // alignSizeExpr accumulates the color way conditions joined by ||; it stays empty when no
        // customer choice data was sent.
        String alignSizeExpr = "";
        
        StringBuilder colorwayCondBuilder = new StringBuilder();
        if (!UIUtil.isNullOrEmpty(customerChoiceData)) {
        	customeChoice = FrameworkUtil.split(customerChoiceData, "|");
        	StringBuilder whereBuilder = null;
        	// With more than two split elements, every element except the last is used; for [a, b,
        	// x] the loop runs for a and b and yields condA||condB, the separator being added
        	// after every element but the last used one.
        	if(customeChoice != null
        			&& customeChoice.size() > 2){
	            //the last element after the trailing separator is skipped
	            for(int i=0; i<customeChoice.size() - 1; i++){
	                whereBuilder = new StringBuilder();
					String mktColorWayId = (String)customeChoice.get(i);
					// Each color way id is turned into its marketing name, and the condition
					// matches cost rows by that name, not by id.
					DomainObject mktColorWay = new DomainObject(mktColorWayId);
					String mktName = mktColorWay.getAttributeValue(inContext
							, ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME);
					FilterCondition colorWayCond =  new FilterCondition(new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME)
	            		, ConditionOperator.EQUAL, mktName);
					if(i + 1 < customeChoice.size() - 1){
						whereBuilder.append(colorWayCond).append("||");
					}else{
						whereBuilder.append(colorWayCond);
					}
					alignSizeExpr += whereBuilder.toString();
	            }
        	} else {
        		// With one or two split elements only the first element is used, as a single
        		// marketing-name condition.
        		DomainObject mktColorWay = new DomainObject(customeChoice.get(0).toString());
        		String mktName = mktColorWay.getAttributeValue(inContext, ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME);
        		FilterCondition colorWayCond =  new FilterCondition(new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME)
                		, ConditionOperator.EQUAL, mktName);
        		alignSizeExpr = colorWayCond.toString();
        	}
            
            // The joined conditions are wrapped in parentheses so that the || terms group together
            // when the helper combines them with other clauses.
            colorwayCondBuilder.append("(").append(alignSizeExpr).append(")");
        }
        
        //combine the 2 where conditions
        StringBuilder whereBuilder = new StringBuilder(typeCond.toString());
        	
    	return FabricHelper.getSelectedMaterialAvailableCostTypeList(inContext, 
        		relatedCostId, colorwayCondBuilder.toString(), whereBuilder.toString()
        		, fabricTrimSelectables, connectSelectables);
    }
    
    /**
     * get the quantity UOM range vector, return this for quantity UOM range.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Vector getCreateSUCQtyUOMRange(Context context, String[] args)
            throws Exception {
        // The quantity UOM range comes from the task as a Vector and is cast without further
        // checks.
        ProgramMap programMap = new ProgramMap(args);
        return (Vector) FrameworkMediator.executeTask(context,
                new GetCreateSUCQtyUOMRangeTask(programMap));
    }
    
    /**
     * get the brand division default configuration value for the field.
     * 
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    public static String getBrandDivisionDefaultConfigurationValue(Context context, String[] args)
            throws Exception {
    	try{
    		// RunningState brackets the direct task execute call; the finally block ends it even
    		// when the query throws.
    		RunningState.begin(context);
    		ProgramMap programMap = new ProgramMap(args);
    		// The object id comes from the request map, and the field's settings are passed to the
    		// query so it can pick the configuration entry for this field.
    		String suId = programMap.getRequestMap().getObjectId();
    		FieldSettingsMap settingMap = programMap.getFieldMap().getSettings();
    		// The returned rows are keyed by the attribute expression of ATTR_ITEM_VALUE, so the
    		// same ExpressionBuilder form is used to read the value back.
    		String attrName = new ExpressionBuilder().attribute(
    				GetBrandDivisionDefaultConfigurationValues.ATTR_ITEM_VALUE);
    		
    		List<Map> resultList =
       				(List<Map>) 
       				new GetBrandDivisionDefaultConfigurationValues(suId, settingMap).execute();

			// Only the first row's item value is used; a null or empty result yields an empty
			// string rather than null.
			return (resultList != null && resultList.size() > 0 ) ?
				(String)resultList.get(0).get(attrName) : "";
    	} finally {
    		
    		RunningState.end();
    	}
    }

    /**
     * Runs ReloadFieldFactory directly rather than through the mediator, so the RunningState
     * bracket is set up here around its execute call.
     */
    public static HashMap reloadFieldFactory(Context context, String[] args)
            throws Exception {
    	try{
    		RunningState.begin(context);
            ProgramMap progMap = new ProgramMap(args);
            ReloadFieldFactory reloadFieldFactory  = new ReloadFieldFactory();
            reloadFieldFactory.setProgramMap(progMap);
            return(HashMap) reloadFieldFactory.execute();
            
    	} finally {
    		
    		RunningState.end();
    	}
    }

    /**
     * Retrieves the POA range for the current user under the fixed key FGPOA inside a RunningState
     * bracket and returns the task's map as a HashMap.
     */
    @SuppressWarnings("unchecked")
	public static HashMap getPOARangeWithCurrentUser(Context context, String[] args)
			throws Exception {
		try{
    		RunningState.begin(context);

    		RetrievePOARangeWithCurrentUser retrievetask = 
				new RetrievePOARangeWithCurrentUser("FGPOA");
    		return (HashMap) retrievetask.execute();
    			
		} finally {
    		
    		RunningState.end();
    	}
	}
    
    /**
     * Uses the same FGPOA key as the range method, but only returns a single default name.
     */
    @SuppressWarnings("unchecked")
	public static String getDefaultPOAWithCurrentUser(Context context, String[] args)
			throws Exception {
    	try{
    		RunningState.begin(context);
			String result = "";
    		RetrievePOAWithCurrentUser retrievetask = 
				new RetrievePOAWithCurrentUser("FGPOA");
    		// The result is cast through raw ArrayList to a list of maps; each map is expected to
    		// carry a name entry.
    		ArrayList<Map> resultSetList = (ArrayList<Map>) (ArrayList) retrievetask.execute();
    		// A name is returned only when exactly one POA is found; zero or several results give
    		// an empty string, so no default is picked among several.
    		if (resultSetList != null && resultSetList.size() == 1) {
    			result = (String) resultSetList.get(0).get("name");
    		}
			return result;
    	} finally {
    		
    		RunningState.end();
    	}
		
    }

	/**
	 * Builds fixed form HTML for the Name field with an AutoName checkbox, independent of context
	 * and args.
	 */
	public static String getAutoNameHTMLOutput(Context context, String[] args) 
			throws Exception {
		StringBuilder result = new StringBuilder();
	    result.append("<input type=\"text\" name=\"Name\" id=\"Name\" value=\"\" fieldlabel=\"Name\" size=\"20\"/>");
        // The checkbox calls onAutoNameClick in the page with itself as argument; its name
        // zymAutoNameCheck is what the form posts when it is checked.
        result.append("<input type=\"checkbox\" value=\"true\" name=\"zymAutoNameCheck\" onclick=\"onAutoNameClick(this)\"/> AutoName");
        result.append("<script language=\"JavaScript\">");
        // Two validation routines, required field and bad name characters, are queued on the
        // page's myValidationRoutines array for the Name field, each in its own script block.
        result.append("myValidationRoutines.push(['validateRequiredField', 'Name']);");
        result.append("</script><script language=\"JavaScript\">");
        result.append("myValidationRoutines.push(['validateForBadNameCharacters', 'Name']);");
        result.append("</script>");
        return result.toString();
	}
	
	/**
	 * The request map's type entry is a symbolic name, and PropertyUtil.getSchemaProperty resolves
	 * it to the actual schema name shown as the cost type.
	 */
	public static String getDisplayCostType(Context context, String[] args)
			throws Exception {
		String suId = (String) new ProgramMap(args).getRequestMap().get("type");
		return PropertyUtil.getSchemaProperty(context, suId);
	}

    /**
     * Runs the CMT SUC creation task inside a RunningState bracket that the finally block always
     * closes, returning its result as a HashMap.
     */
    @SuppressWarnings("unchecked")
    public static HashMap createCMTSUCFromProduct(Context inContext, String[] inArgs)
            throws Exception {
        try {
            RunningState.begin(inContext);
            ProgramMap programMap = new ProgramMap(inArgs);
            return(HashMap) FrameworkMediator.executeTask(inContext, new CreateCMTSUCFromProductTask(programMap));

        } finally {
            RunningState.end();
        }
    }
	
	/**
	 * Grants access only when the request type equals type_CMTSUC, compared without regard to
	 * case; a missing type gives false.
	 */
	public static boolean accessIncludeBOMCostCheck(Context context, String[] args)
			throws Exception {
        String sucType = (String) (new ProgramMap(args)).get("type");
        if ("type_CMTSUC".equalsIgnoreCase(sucType)) {
        	return true;
        } else {
        	return false;
        }
    }

	/**
	 * Same bracket and delegation as the CMT creation method, with the full-package creation task.
	 */
	@SuppressWarnings("unchecked")
    public static HashMap createFullPackageSUCFromProduct(Context inContext, String[] inArgs)
            throws Exception {
        try {
            RunningState.begin(inContext);
            ProgramMap programMap = new ProgramMap(inArgs);
            return(HashMap) FrameworkMediator.executeTask(inContext, new CreateFullPackageSUCFromProductTask(programMap));

        } finally {
            RunningState.end();
        } 
    }

	@SuppressWarnings("unchecked")
    public static Vector getMaterialCostReference(Context inContext, String[] inArgs) 
    	throws Exception {
		// The CMT material cost reference vector is computed first by SUCHelper from the raw args
		// and then given to the task as the reference fabric and trim cost values.
		Vector cmtMaterialCostReferenceDisplayVector = SUCHelper.
			getSUCCMTMaterialCostReferenceDisplayVector(inContext, inArgs);

		ProgramMap programMap = new ProgramMap(inArgs);
		GetMaterialCostReferenceColumnDisplayTask  task = 
				new GetMaterialCostReferenceColumnDisplayTask(programMap);
		// The task is told which relationship links a material cost to its selected material cost
		// before it runs.
		task.setRelName( SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST);
		task.setReferenceFabricTrimCost(cmtMaterialCostReferenceDisplayVector);
		return (Vector) FrameworkMediator.executeTask(inContext, task);
	}

	/**
	 * Decides alternative-material access from the parent object given as parentOID, inside a
	 * RunningState bracket.
	 */
	@SuppressWarnings("unchecked")
    public static boolean showMaterialCostAllowAltAccess(Context inContext, String[] inArgs) 
			throws Exception {
		try{
    		RunningState.begin(inContext);
			ProgramMap programMap = new ProgramMap(inArgs);
			String quotationId = (String) programMap.get("parentOID");
			SurrogateObjectFactory sof = SurrogateObjectFactory.getInstance();
			// Reads from[REL_SUC_QUOTATION] on the parent; the value is parsed as a boolean, so
			// only a "true" result (any case) grants access.
			String result = sof.newInstance(quotationId)
					.getData(new ExpressionBuilder().from(RFQConstants.REL_SUC_QUOTATION).toString());
			return Boolean.parseBoolean(result);
		} finally {
			RunningState.end();
		}
	}

	@SuppressWarnings("unchecked")
    public static Vector<String> getAlternativeMaterialDescriptionColumnDisplay(
			Context inContext, String[] inArgs) throws Exception {

       ProgramMap programMap = new ProgramMap(inArgs);
		// The original alternative-source display vector is built by SUCHelper and passed into the
		// task, which produces the final column.
		Vector originalAlterSoureceDisplay = SUCHelper.
	    	getAlternativeSourceDisplayVector(inContext,inArgs);

		GetAlternativeMaterialDescriptionColumnDisplayTask  task = 
			new GetAlternativeMaterialDescriptionColumnDisplayTask(programMap);
		task.setOriginalAlterSoureceDisplay(originalAlterSoureceDisplay);
		return (Vector) FrameworkMediator.executeTask(inContext, task);
	}

	@SuppressWarnings("unchecked")
    public static MapList getExistingFabricTrimBOMItems(Context context, String[] args)
            throws Exception {
        // Only the SUC id reaches the task that lists BOM items already used by the SUC.
        String objectId = (String) (new ProgramMap(args)).get("objectId");
        return FrameworkMediator.executeTask(context,
                new RetrieveSUCExistingFabricTrimBOMItemsTask(objectId));
    }
	
	/**
	 * Adds CMT material costs from selected BOM rows through its task and returns the task's
	 * String result.
	 */
	@SuppressWarnings("unchecked")
    public static String 
		addCMTMaterialCostFromBOM(Context context, String[] args)
            throws Exception {
        ProgramMap prgMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new AddCMTMaterialCostFromBOMTask(prgMap));
	}

	/**
	 * Column display for the default purchase cost, built entirely by the task.
	 */
	@SuppressWarnings("unchecked")
    public static Vector 
	getDefaultPurchaseCostColumnDisplay(Context context, String[] args)
			throws Exception {
        ProgramMap prgMap = new ProgramMap(args);
        return (Vector) FrameworkMediator.executeTask(context,
                new GetDefaultPurchaseCostColumnDisplayTask(prgMap));
		
	}

	/**
	 * Returns the per-row edit access list built by the task, as a StringList.
	 */
	@SuppressWarnings("unchecked")
    public static StringList isNewAlternativeMaterialEditAccess(Context inContext, String [] args)
    	throws Exception {
		 ProgramMap prgMap = new ProgramMap(args);
		 return FrameworkMediator.executeTask(inContext,
                 new GetSUCMaterialCostIsNewAlternativeMaterialEditAccessTask(prgMap));
		}
	
	/**
	 * Cell update for an SUC material cost attribute; the task's int status is returned unchanged.
	 */
	@SuppressWarnings("unchecked")
	public static int 
		updateSUCMaterialCostAttributeValue(Context inContext, String inArgs[])
        throws Exception {
		ProgramMap programMap = new ProgramMap(inArgs);
		return FrameworkMediator.executeTask(inContext, 
				new UpdateSUCMaterialCostAttributeTask(programMap));
	}

	/**
	 * The whole costing workbench list is built by the task; compare getSPCostingWorkbenchList,
	 * which limits it to a seasonal plan.
	 */
	@SuppressWarnings("unchecked")
	public static MapList 
		getCostingWorkbenchList(Context context, String[] args) 
		throws Exception {
        return FrameworkMediator.executeTask(context,
                new GetCostingWorkbenchListTask(new ProgramMap(args)));
	}

	/**
	 * The four CW detail display methods share one task class and differ only in the level
	 * integer; this one passes 0.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getCWProductDetailDisplay(Context context, String[] args)
			throws Exception {
        ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context,
                new GetCostingWorkbenchDetailDisplayTask(programMap, 0));
	}

	/**
	 * Same detail task as the product column, with level 1.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getCWSUCDetailDisplay(Context context, String[] args)
			throws Exception {
         ProgramMap programMap = new ProgramMap(args);
		 return (Vector) FrameworkMediator.executeTask(context,
                new GetCostingWorkbenchDetailDisplayTask(programMap, 1));
	}

	/**
	 * Same detail task with level 2.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getCWLUCDetailDisplay(Context context, String[] args)
			throws Exception {
         ProgramMap programMap = new ProgramMap(args);
		 return (Vector) FrameworkMediator.executeTask(context,
                new GetCostingWorkbenchDetailDisplayTask(programMap, 2));
	}

	/**
	 * Same detail task with level 3.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getCWLUCChannelDetailDisplay(Context context, String[] args)
			throws Exception {
         ProgramMap programMap = new ProgramMap(args);
		 return (Vector) FrameworkMediator.executeTask(context,
                new GetCostingWorkbenchDetailDisplayTask(programMap, 3));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getCWChannelPriceDisplayVector(Context context, String[] args)
		throws Exception {
        // Uses the costing-package channel price task, the same one as
        // getChennelPriceDisplayVector.
        ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context,
				new GetChannelPriceDisplayVectorTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getCWSUCCustomerChoiceColValue(Context context, String[] args)
			throws Exception{
        ProgramMap programMap = new ProgramMap(args);
        // The SUC type constant is passed as the task's sucRelName argument.
        String sucRelName = SUCConstants.TYPE_SUPPLIER_UNIT_COST;
		return (Vector) FrameworkMediator.executeTask(context,
				new GetSUCCustomerChoiceColValue(programMap, sucRelName));
	}

	/**
	 * Returns a fixed three-entry filter whose display choices equal the stored choices: All,
	 * Default SUC/LUC, Default SUC.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static HashMap 
		getCWDefaultFilterList(Context context, String[] args) throws Exception {
		HashMap filterMap = new HashMap();
		StringList choiceList = new StringList();
		StringList displayChoiceList = new StringList();
		choiceList.add("All");
		choiceList.add("Default SUC/LUC");
		choiceList.add("Default SUC");
		displayChoiceList.addAll(choiceList);
		filterMap.put("field_choices", choiceList);
		filterMap.put("field_display_choices", displayChoiceList);
		return filterMap;
	}

	@SuppressWarnings("unchecked")
	public static HashMap getCWSeasonFilterList(Context context, String[] args)
		throws Exception {
		// Reuses the RFQ season filter and only relabels its wildcard entry.
		HashMap filterMap = (HashMap) RFQHelper.getRFQsSeasonForMyDesk(context, args);
		StringList choiceList = (StringList) filterMap.get("field_choices");
		StringList displayChoiceList = (StringList) filterMap.get("field_display_choices");
		// Both lists must contain "*", which is replaced by "All" in place; the map returned from
		// RFQHelper is modified and returned, not copied here.
		choiceList.set(choiceList.indexOf("*"), "All");
		displayChoiceList.set(displayChoiceList.indexOf("*"), "All");
		return filterMap;
	}

	/**
	 * Seasonal plan choices are listed by their task as a MapList.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getCWSeasonalPlanFilterList(Context context, String[] args)
		throws Exception {
        ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetCWSeasonalPlanFilterList(programMap));
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static HashMap getCWCOIFilterList(Context context, String[] args)
			throws Exception {
		HashMap filterMap = new HashMap();
		
		// Reads the country-of-import attribute of every landed unit cost object found by
		// FindObject.
		String expr = new ExpressionBuilder()
			.attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
		// RunningState encloses only the query; results are processed after it has ended.
		RunningState.begin(context);
		FindObject find = new FindObject();
		find.setType(LUCConstants.TYPE_LANDED_UNIT_COST);
		find.setSelectableItems(new String[]{expr});
		List<Map> retList = find.getSelectableResults();
		RunningState.end();
      
		StringList choiceList = new StringList();
		StringList displayChoiceList = new StringList();
		// A HashSet removes repeated countries before sorting, so each country appears once.
		Set<String> coiSet = new HashSet<String>();
		for (Map map : retList){
			coiSet.add((String) map.get(expr));
		}
		choiceList.addAll(coiSet);
		// After sorting, All is put at index 0 of both lists; for LUCs with countries US, CN and
		// US the choices are All, CN, US.
		choiceList.sort();
		displayChoiceList.addAll(choiceList);
		choiceList.add(0, "All");
		displayChoiceList.add(0, "All");
		filterMap.put("field_choices", choiceList);
		filterMap.put("field_display_choices", displayChoiceList);
		return filterMap;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static HashMap 
		getCWChannelFilterList(Context context, String[] args) 
		throws Exception {
		HashMap filterMap = new HashMap();

		// The where condition keeps channels for which to[REL_LUC_CHANNEL_PRICE] is True, that is,
		// channels with at least one such relationship ending at them.
		String exp = new ExpressionBuilder()
			.to(LUCConstants.REL_LUC_CHANNEL_PRICE).toString();
		FilterCondition fc = new FilterCondition(new FilterColumn(exp), 
			ConditionOperator.EQUAL, "True");
		RunningState.begin(context);
		FindObject find = new FindObject();
		find.setType(LUCConstants.TYPE_CHANNEL);
		find.setWhereCondition(fc.toString());
		find.setSelectableItems(new String[]{"name"});
		List<Map> retList = find.getSelectableResults();
		RunningState.end();
      
		StringList choiceList = new StringList();
		StringList displayChoiceList = new StringList();
		// Channel names are de-duplicated, sorted and prefixed with All, the same way as the
		// country filter.
		Set<String> channelSet = new HashSet<String>();
		for (Map map : retList){
			channelSet.add((String) map.get("name"));
		}
		choiceList.addAll(channelSet);
		choiceList.sort();
		displayChoiceList.addAll(choiceList);
		choiceList.add(0, "All");
		displayChoiceList.add(0, "All");
		filterMap.put("field_choices", choiceList);
		filterMap.put("field_display_choices", displayChoiceList);
		return filterMap;
	}
	
	@SuppressWarnings("unchecked")
	public static MapList 
		getCWSupplierFilterList(Context context, String[] args) 
			throws Exception {
		// The .derived suffix compares the type that the from-end type is derived from, so
		// suppliers match when that type equals the SUC type.
		String expr = 
			new ExpressionBuilder().to(LUCConstants.REL_FG_SUPPLIER).from().type().toString() +".derived";
		FilterCondition fc = new FilterCondition(new FilterColumn(expr), 
				ConditionOperator.EQUAL, SUCConstants.TYPE_SUPPLIER_UNIT_COST);
		ProgramMap programMap = new ProgramMap(args);
		GetCWSupplierFilterList getCWSupplierFilterList= 
				new GetCWSupplierFilterList(programMap);
		// The where condition is set on the task before it runs; the task receives the rest of its
		// input from the program map.
		getCWSupplierFilterList.setWhereCondition(fc.toString());
		return FrameworkMediator.executeTask(context, getCWSupplierFilterList);
	}

	/**
	 * Hides the product columns only when showProductColumns is exactly "false" ignoring case; a
	 * missing or other value shows them.
	 */
	public static boolean checkProductColumnsAccess(Context context, String[] args)
		throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String showProductColumns = (String) programMap.get("showProductColumns");
		if ("false".equalsIgnoreCase(showProductColumns))
			return false;
		
		return true;
	}
	
	/**
	 * the material program columns follow the access of the product columns.
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public static boolean checkMatlProgramColumnAccess(Context context, String[] args)
		throws Exception {
		
		// Delegates to the product column check, so both column groups are shown or hidden
		// together by showProductColumns.
		return SUCTaskManager.checkProductColumnsAccess(context, args);
	}
	
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getCWLUCOrSUCCurrencyAndCostDisplay(Context context, String[] args)
			throws Exception {
		
		ProgramMap programMap = new ProgramMap(args);
		Vector v = new Vector();
		
        // objectList and the column expression are saved first because both are overwritten inside
        // the loop while each row is rendered alone.
        List objectList = (List)programMap.get("objectList");
		HashMap columnMap = (HashMap) programMap.get("columnMap");
        String expr = (String) columnMap.get("expression_businessobject");
        
        // The LUC Replace Expr setting is an optional expression used instead of the column's own
        // expression for LUC channel rows.
        String lucExpr = (String) ((Map)columnMap.get("settings"))
			.get("LUC Replace Expr");
        int level = 0;
		for(Object object : objectList){
			Map map = (Map) object;
			String relId = (String) map.get("id");
			
			// The third element from CostingHelper.splitObjIds is the channel relationship id; a
			// non-empty value marks the row as level 2, otherwise it is level 1.
			String channelRelId = CostingHelper.splitObjIds(relId)[2];
	        /**
	         *  1. level check;
	         */
	        if (channelRelId != null && channelRelId.length() > 0) {
	            level = 2;
	        } else {
	            level = 1;
	        }
	        
	        /**
	         *  2. replace the expression field
	         */
	        if (level == 2 && lucExpr != null) {
		        // A level 2 row uses the LUC expression when the setting exists; every other row
		        // uses the original expression, reset on each pass so one row's choice does not
		        // leak to the next.
		        columnMap.put("expression_businessobject", lucExpr);
	        } else {
		        columnMap.put("expression_businessobject", expr);
	        }
	        
	       /**
	        *  3. replace the input
	        */
	        List<Map> list = new ArrayList<Map>();
	        // The detail task is run with a one-row objectList, so each call renders exactly the
	        // current row at its own level and the results are appended in row order.
	        list.add(map);
	        programMap.put("objectList", list);
	        
	        /**
	         *  4. get the display
	         */

	        Vector<String> tmpV = FrameworkMediator.executeTask(context,
	                new GetCostingWorkbenchDetailDisplayTask(programMap, level));
	        
			v.addAll(tmpV);
		}

		//recover the original object list
	    programMap.put("objectList", objectList);
        
		return v;

	}

	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getCWLUCOrSUCQuotaChargeDisplay(Context context, String[] args)
			throws Exception {
		
		ProgramMap programMap = new ProgramMap(args);
		Vector v = new Vector();
        List objectList = (List)programMap.get("objectList");
        //1. get each LUC's quota charge;
        for(Object object : objectList){
			Map map = (Map) object;
			String relId = (String) map.get("id");
			
			// The same split gives the channel relationship id as the third element and the SUC
			// relationship id as the second.
			String channelRelId = CostingHelper.splitObjIds(relId)[2];
			String sucRelId = CostingHelper.splitObjIds(relId)[1];
			
			//1.1 LUC 
	        if (channelRelId != null && channelRelId.length() > 0) {
	        	// A channel id means an LUC row, whose quota charge is read through an LUC built
	        	// from that id.
	        	LandedUnitCost luc = (LandedUnitCost) new LUC(context, channelRelId);
	        	v.add(luc.getQuotaCharge(context));
	        }else if(sucRelId != null && sucRelId.length()>0){
	        	//1.2 SUC
	        	SupplierUnitCost suc = new SupplierUnitCost(context, sucRelId);
	        	// Without a channel id but with an SUC id, the SUC's own quota charge is used;
	        	// rows with neither get an empty string, so the vector keeps one entry per row.
	        	v.add(suc.getQuotaCharge(context));
	        }else{
	        //1.3 none valid object level;
	        	v.add("");
	        }

			
        }
		
		return v;

	}
	
	public static boolean checkDetailCostingCommandAccess(
			Context context, String[] args) throws Exception {
		// The selected table name is first normalised by
		// CostingHelper.handleCustomerViewTableName, and the command is hidden only when the
		// result is zymCostingWorkbenchList, ignoring case.
		ProgramMap programMap = new ProgramMap(args);
        //get the SUC table name 
        String selectedTable = (String)programMap.get("selectedTable");
        //Map the combination table name to single Customer level
        String newTableName = CostingHelper.handleCustomerViewTableName(selectedTable);
		if ("zymCostingWorkbenchList".equalsIgnoreCase(newTableName)) {
			return false;
		}
		return true;
	}


	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getEnhanceCostSummaryCostModifyIndicator(Context context
			, String[] args) throws Exception {
		Vector v = new Vector();
		ProgramMap programMap = new ProgramMap(args);
		MapList mList = (MapList) programMap.get("objectList");
		int total = mList.size();
		
        Map paraMap = (Map) programMap.get("paramList");
        String objectId = (String) paraMap.get("objectId");
        DomainObject obj = DomainObject.newInstance(context, objectId);
        // Whether the SUC is a pack is read from its ATTR_IS_PRODUCT_PACK attribute, and this
        // choice applies to every row in the table.
        Boolean isPack = Boolean.parseBoolean(obj.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK));
		for(int index = 0; index < total; index++){
			Map map = (Map) mList.get(index);
			String id = (String) map.get("id");
			//id format: sourceObjectId~cmtLevel~...~costLevel
			String[] infoArray = id.split("~");
			String sourceObjectId = infoArray[0];
			int cmtLevel = Integer.valueOf(infoArray[1]).intValue();
			int costLevel = Integer.valueOf(infoArray[infoArray.length - 1]).intValue();
			// Only CMT level 0, cost level 3 rows get an indicator; all others add an empty string
			// so row positions stay aligned.
			if (cmtLevel == 0 && costLevel == 3) {
				// The source object id is wrapped as a one-row objectList and packed again, so the
				// helper or task receives args in the same shape as a normal column call.
				Map objMap = new HashMap();
				objMap.put("id", sourceObjectId);
				MapList mapList = new MapList();
				mapList.add(objMap);
				Map reqMap = new HashMap();
				reqMap.put("objectList", mapList);
				String[] newArgs = JPO.packArgs(reqMap);
				
				// Packs use the pack-set change indicator task executed inside its own
				// RunningState bracket; other SUCs use SUCHelper.showCostModifiedIconImage.
				if (isPack) {
            		RunningState.begin(context);
            		GetPackSetSUCLUCCostChangeIndicatorColumnDisplay getPackSetSUCLUCCostChangeIndicatorColumnDisplay = new GetPackSetSUCLUCCostChangeIndicatorColumnDisplay(new ProgramMap(newArgs));
    				v.addAll(getPackSetSUCLUCCostChangeIndicatorColumnDisplay.execute());
    				RunningState.end();
				} else {
					v.addAll(SUCHelper.showCostModifiedIconImage(context, newArgs));
				}
			} else {
				v.add("");
			}
		}
		return v;
	}
	
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getEnhanceCostSummaryRemark(Context context
			, String[] args) throws Exception {
    	
		// RunningState is begun at the start and ended only after the loop, so every domain read
		// in the loop runs inside it.
		RunningState.begin(context);
		Vector v = new Vector();
		ProgramMap programMap = new ProgramMap(args);
		MapList mList = (MapList) programMap.get("objectList");
		String id = (String) programMap.getParamList().get("objectId");
		DomainObject obj = new DomainObject(id);
		// Here the pack test is a type check for a full-package SUC, unlike the attribute-based
		// test in the cost modify indicator.
		boolean isPack = obj.isKindOf(context, SUCConstants.TYPE_FULL_PACKAGE_SUC);
		int total = mList.size();
		for(int index = 0; index < total; index++){
			Map map = (Map) mList.get(index);
			String costId = (String) map.get("id");
			//id format: sourceObjectId~cmtLevel~...~costLevel
			String[] infoArray = costId.split("~");
			String sourceObjectId = infoArray[0];
			int cmtLevel = Integer.valueOf(infoArray[1]).intValue();
			int costLevel = Integer.valueOf(infoArray[infoArray.length - 1]).intValue();
			// For CMT level 1, cost level 3 the row's CostCount is shown; rows whose name contains
			// ATTRIBUTE_OTHER show the source object's remarks instead, or an empty string for
			// full-package SUCs.
			if (cmtLevel == 1 && costLevel == 3) {
				String costCount = (String) map.get("CostCount");
				String costName = (String) map.get("name");
				if (costName.contains(ApparelDomainConstants.ATTRIBUTE_OTHER)) {
					costCount = isPack ? "" : new DomainObject(sourceObjectId).getAttributeValue(context, SUCConstants.ATTR_REMARKS);
				}
				
				v.add(costCount != null ? costCount : "");
			} else if (cmtLevel == 1 && (costLevel == 4 || costLevel == 5)) {
				v.add((new DomainObject(sourceObjectId)).getAttributeValue(context, SUCConstants.ATTR_REMARKS));
			} else if (cmtLevel == 1 && costLevel == 6) {
				String costName = (String) map.get("name");
				// A Buying Agent row costed by percentage shows the commission rate message with
				// the percentage inserted as parameter 0; other level 6 rows show remarks.
				boolean isBuyingAgent = "Buying Agent".equals(costName);
				DomainObject otherCostObj = new DomainObject(sourceObjectId);
				boolean percent = "%".equals(otherCostObj.getAttributeValue(context, SUCConstants.ATTR_MISC_COST_BY));
				if (isBuyingAgent && percent) {
					String rateStrg = otherCostObj.getAttributeValue(context, SUCConstants.ATTR_MISC_COST_PERCENTAGE);
					Message message = new Message("emxSourcingAccelerator.common.CommissionRate");
					message.setParameter(0, rateStrg);
					v.add(message.toString());
				} else {
					v.add((new DomainObject(sourceObjectId)).getAttributeValue(context, SUCConstants.ATTR_REMARKS));
				}
			} else if (cmtLevel == 0 && costLevel == 1) {
				// For CMT level 0, cost level 1 the remark shows a pack count only when the type
				// at the from end of the REL_PRODUCT_SUPPLIER_UNIT_COST relationship equals
				// TYPE_PRODUCT_PACK.
				DomainObject productObj = new DomainObject(sourceObjectId);
				StringBuilder costTypeExpr = new StringBuilder();
				costTypeExpr.append(new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
						.from().type().toString());
				String costTypeName = costTypeExpr.toString();
				StringBuilder packCountExpr = new StringBuilder();
				packCountExpr.append(new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
						.from().attribute(SUCConstants.ATTR_PACK_COUNT).toString());
				String packCountName = packCountExpr.toString();
				// Both selectables are fetched in one getInfo call and read back by the same
				// expression strings used as keys.
				StringList selectList = new StringList();
				selectList.add(costTypeName);
				selectList.add(packCountName);
				Map info = productObj.getInfo(context, selectList);
				String costType = (String) info.get(costTypeName);
				if (SUCConstants.TYPE_PRODUCT_PACK.equals(costType)) {
					String packCount = (String) info.get(packCountName);
					Message message = new Message("emxSourcingAccelerator.Attribute.PackCount");
					// The cell text is the pack-count label, a colon and the count, so a count of
					// 6 gives the label followed by :6.
					v.add(message.toString() + ":" + packCount);
				} else {
					v.add("");
				}
			} else {
				v.add("");
			}
		}
		RunningState.end();
		return v;
	}
	
	public static Vector<String> getEnhanceCostSummaryDutiable(Context context, String[] args) throws Exception {
    	Vector v = new Vector();
		ProgramMap programMap = new ProgramMap(args);
		MapList mList = (MapList) programMap.get("objectList");
		int total = mList.size();
		for(int index = 0; index < total; index++){
			Map map = (Map) mList.get(index);
			String costId = (String) map.get("id");
			//id format: sourceObjectId~cmtLevel~...~costLevel
			String[] infoArray = costId.split("~");
			String sourceObjectId = infoArray[0];
			int cmtLevel = Integer.valueOf(infoArray[1]).intValue();
			int costLevel = Integer.valueOf(infoArray[infoArray.length - 1]).intValue();
			// Dutiable values exist only for CMT level 1 rows with cost levels 3 to 6; other rows
			// get an empty string.
			if (cmtLevel == 1 && (costLevel == 3 || costLevel == 4 || costLevel == 5 || costLevel == 6)) {
				// Each qualifying row is handed to SUCHelper.getDutiableValue as its own one-row
				// objectList, and its result entries are appended.
				Map objMap = new HashMap();
				objMap.put("id", sourceObjectId);
				MapList mapList = new MapList();
				mapList.add(objMap);
				Map reqMap = new HashMap();
				reqMap.put("objectList", mapList);
				String[] newArgs = JPO.packArgs(reqMap);
				v.addAll(SUCHelper.getDutiableValue(context, newArgs));
			} else {
				v.add("");
			}
		}
		return v;
	}
	
	public static int updateEnhanceCostSummaryDutiable(Context context, String[] args) throws Exception {
    	// This update reads the raw unpacked map rather than a ProgramMap; objectId in the param
    	// map is the tilde-separated row id, not a business object id.
    	HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap)programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String oldValue = (String) paramMap.get("Old value");
        String newValue = (String) paramMap.get("New Value");
        Map columnMap = (Map) programMap.get("columnMap");
		String costId = objectId;
		//id format: sourceObjectId~cmtLevel~...~costLevel
		String[] infoArray = costId.split("~");
		String sourceObjectId = infoArray[0];
		int cmtLevel = Integer.valueOf(infoArray[1]).intValue();
		int costLevel = Integer.valueOf(infoArray[infoArray.length - 1]).intValue();
		// Only CMT level 1, cost level 4 rows are written; every other row returns 0 without any
		// change.
		if (cmtLevel == 1 && costLevel == 4) {
			// A new param map is built with the source object id in place of the row id, keeping
			// the old and new values, so the checkbox update helper writes to the real object.
			Map parMap = new HashMap();
			Map pMap = new HashMap();
			pMap.put("objectId", sourceObjectId);
			pMap.put("Old value", oldValue);
			pMap.put("New Value", newValue);
			parMap.put("paramMap", pMap);
			parMap.put("columnMap", columnMap);
			return UtilHelper.updateCheckboxBooleanAttributeValue(context, JPO.packArgs(parMap));
		}
		return 0;
	}
	
	@SuppressWarnings("unchecked")
	public static StringList 
		checkEnhanceCostSummaryColumnEditAccess(Context context, String[] args) throws Exception {
    	StringList returnList = new StringList();
		ProgramMap programMap = new ProgramMap(args);
		MapList mList = (MapList) programMap.get("objectList");
		int total = mList.size();
		for(int index = 0; index < total; index++){
			Map map = (Map) mList.get(index);
			String costId = (String) map.get("id");
			//id format: sourceObjectId~cmtLevel~...~costLevel
			String[] infoArray = costId.split("~");
			String sourceObjectId = infoArray[0];
			int cmtLevel = Integer.valueOf(infoArray[1]).intValue();
			int costLevel = Integer.valueOf(infoArray[infoArray.length - 1]).intValue();
    		// The column name is read from the column map on every row; it picks which rule
    		// applies for level 5 and 6 rows and for the level 0 Cost column.
    		String columnName = (String)((HashMap) programMap.get("columnMap")).get("name");
			String costName = (String) map.get("name");
			// Boolean objects are added to the StringList: CMT level 1 rows at cost levels 3 and 4
			// are always editable.
			if (cmtLevel == 1 && (costLevel == 3 || costLevel == 4)) {
				returnList.add(Boolean.TRUE);
			} else if (cmtLevel == 1 && costLevel == 5) {
				// At cost level 5 only the MaterialCostDutiable column is locked, and not for the
				// quota charge row; for example a quota charge row stays editable in that column.
				boolean isQuotaCost = CostingConstants.QUOTA_CHARGE.equals(costName);
				returnList.add("MaterialCostDutiable".equals(columnName) && !isQuotaCost ? Boolean.FALSE : Boolean.TRUE);
			} else if (cmtLevel == 1 && costLevel == 6) {
				// At cost level 6 the Cost and Remarks cells are locked for a Buying Agent row
				// costed by percentage, since its remark is the generated commission text; other
				// level 6 cells are editable.
				boolean costOrRemarks = "Cost".equals(columnName) || "Remarks".equals(columnName);
				boolean isBuyingAgent = "Buying Agent".equals(costName);
				boolean percent = "%".equals((new DomainObject(sourceObjectId)).getAttributeValue(context, SUCConstants.ATTR_MISC_COST_BY));
				returnList.add(costOrRemarks && (isBuyingAgent && percent) ? Boolean.FALSE : Boolean.TRUE);
			} else if (cmtLevel == 0 && costLevel == 2 && ("Cost".equals(columnName))) {
				returnList.add(Boolean.TRUE);
			} else {
				returnList.add(Boolean.FALSE);
			}
		}
		return returnList;
	}
	
	public static boolean checkEnhanceCostSummaryColumnAccess(Context context, String[] args)
		throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String inAggregateState = (String)programMap.get("isPreference");
		String forExchangeRate = (String)programMap.get("convertCurrency");
		// The columns are shown only when neither isPreference nor convertCurrency is true;
		// Boolean.valueOf treats a missing entry as false, so absent flags show the columns.
		return !Boolean.valueOf(inAggregateState) && !Boolean.valueOf(forExchangeRate);
	}

	@SuppressWarnings("unchecked")
	public static int updateEnhanceSUCCostSummary(Context context, String[] args)
		throws Exception { 
        ProgramMap programMap = new ProgramMap(args);
        // Cell updates in the enhanced summary are delegated to their own task, which reads the
        // edited row from the program map.
        return FrameworkMediator.executeTask(context,
                new UpdateEnhanceSUCCostSummaryTask(programMap));
	}
	
	@SuppressWarnings("unchecked")
	public static MapList 
		getEmptyRows(Context context, String[] args) 
			throws Exception {

        ProgramMap programMap = new ProgramMap(args);
        // The rowCount entry is set to 8 before the task runs, so the table is seeded with that
        // many blank rows.
        programMap.put("rowCount", "8");
        // The explicit Task cast is kept on the argument passed to the mediator.
        return (MapList) FrameworkMediator.executeTask(context, 
				(Task)new RetrieveEmptyRowsTask(programMap));
	}
	
	@SuppressWarnings("unchecked")
	public static Map getOtherCostItemsCostItemRange(Context context, String[] args)
		throws Exception {
		// Item choices for the add-other-cost-items form are built by their task from the program
		// map.
		ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetAddOtherCostItemsItemRange(programMap));
    }
	
	@SuppressWarnings("unchecked")
	public static Map getOtherCostItemsTypeRange(Context context, String[] args)
		throws Exception {
		// Type choices for the same form are built by their own task.
		ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetAddOtherCostItemsTypeRange(programMap));
    }
	
	@SuppressWarnings("unchecked")
	public static HashMap 
		postProcessAddOtherCostItems(Context context, String[] args) 
			throws Exception {
        // The post-process result of adding other cost items is returned as a HashMap.
        ProgramMap programMap = new ProgramMap(args);
        return (HashMap) FrameworkMediator.executeTask(context,
                new PostProcessAddOtherCostItems(programMap));
		
	}

	@SuppressWarnings("unchecked")
	public static MapList getRelatedLUCWithChannel(Context context, String[] args)
		throws Exception {
        // Only the object id is passed to the task that lists related LUCs with their channels.
        String objectId = (String) (new ProgramMap(args)).get("objectId");
        return FrameworkMediator.executeTask(context,
                new GetRelatedLUCWithChannelTask(objectId));
    }
	
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getLUCChannelDetailDisplay(Context context, String[] args)
			throws Exception {
         // The LUC-or-channel display task is told which object type this column renders; here it
         // is the channel type.
         ProgramMap programMap = new ProgramMap(args);
         String type = LUCConstants.TYPE_CHANNEL;
		 return (Vector) FrameworkMediator.executeTask(context,
                new GetLUCorChannelDetailDisplayTask(programMap, type));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getLUCDetailDisplay(Context context, String[] args)
			throws Exception {
         // Same task as the channel column, given the landed unit cost type.
         ProgramMap programMap = new ProgramMap(args);
         String type = LUCConstants.TYPE_LANDED_UNIT_COST;
		 return (Vector) FrameworkMediator.executeTask(context,
                new GetLUCorChannelDetailDisplayTask(programMap, type));
	}
	
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getChannelPriceDisplayVector(Context context, String[] args)
		throws Exception {
		
        // The fully qualified name picks the suc.tasks version of GetChannelPriceDisplayVectorTask
        // rather than the imported costing-package class of the same simple name.
        ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context,
				new com.calnera.apps.app.costing.suc.tasks.GetChannelPriceDisplayVectorTask(programMap));
	}
	
	@SuppressWarnings("unchecked")
	public static MapList 
		getSPCostingWorkbenchList(Context context, String[] args) 
		throws Exception {
		
		ProgramMap programMap = new ProgramMap(args);
		// The program map's object id is the seasonal plan, and the task is told not to require an
		// SUC, unlike the general workbench list.
		String seasonalPlanId = programMap.getObjectId();
		GetCostingWorkbenchListTask task = new GetCostingWorkbenchListTask(programMap);
		task.setSeasonalPlanId(seasonalPlanId);
		task.setSUCRequired(false);
		return FrameworkMediator.executeTask(context, task);
	}
	
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getCWProductDefaultCost(Context context, String[] args)
			throws Exception {
		Vector v = new Vector();
		ProgramMap programMap = new ProgramMap(args);
		List<Map> objectList = programMap.getObjectList();
		
		String relId = null;
		String sucRelId = null;
		String luc2Id = null;
		String[] values = null;
		String productRelId = null;
		HTMLSnippet defaultCostImage = null;
		
		for (Map map : objectList) {
			relId = (String)map.get("id");
			// Each row supplies its tilde-joined relationship id and the LUC connection id; the
			// split yields the product relationship id first and the SUC relationship id second.
			luc2Id = (String)map.get("id[connection]");
			values = CostingHelper.splitObjIds(relId);
			productRelId = values[0];
			sucRelId = values[1];
			// Rows without a product relationship id get an empty cell.
			if (productRelId == null || productRelId.length() == 0) {
				v.add("");
			} else {
				// A row that CostingHelper.isDefaultCost reports as the default cost gets the gray
				// task icon titled Default Cost; others get an empty string.
				if (CostingHelper.isDefaultCost(context, productRelId, sucRelId, values[2], luc2Id)) {
					defaultCostImage = new HTMLSnippet(
							HTMLSnippet.createImageTag
							("../common/images/iconSmallTaskGray.gif"
							, "Default Cost"));
					v.add(defaultCostImage.toString());
				} else {
					v.add("");
				}
			}
		}
		return v;
	}
	
	public static boolean checkSUCDefaultColumnsAccess(
			Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String productId = programMap.getObjectId();
		DomainObject productObject = new DomainObject(productId);
		// The columns are shown when the product has a REL_PRODUCT_DEFAULT_COST relationship
		// ending at it; the selectable's text is parsed as a boolean.
		String selectable = "to[" + CostingConstants.REL_PRODUCT_DEFAULT_COST + "]";
		String showDefaultColumns = productObject.getInfo(context, selectable);
		return Boolean.parseBoolean(showDefaultColumns);
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getSUCDefaultColumnValues(Context context, String[] args)
			throws Exception {
		Vector v = new Vector();
		ProgramMap programMap = new ProgramMap(args);
		List<Map> objectList = programMap.getObjectList();
		
		String relId = null;
		String sucRelId = null;
		String luc2Id = null;
		String[] values = null;
		String productRelId = null;
		HTMLSnippet defaultCostImage = null;
		com.calnera.apps.app.core.map.ParamList paramMap = programMap.getParamList();
		// The parent object id comes from parentOID in the param list, and the object at the from
		// end of its REL_PRODUCT_SUPPLIER_UNIT_COST relationship is used as productId for all
		// rows.
		productRelId = (String) paramMap.get("parentOID");
		String productId = new DomainObject(productRelId).getInfo(context, "to[" + SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST + "].from.id");
		
		for (Map map : objectList) {
			relId = (String)map.get("id");
			luc2Id = (String)map.get("id[connection]");
			sucRelId = relId;
			// Row ids containing a hyphen get an empty cell; for other ids the part before the
			// first tilde is used as the SUC relationship id, so a~b becomes a.
			if (relId.indexOf("-") < 0) {
				if (relId.contains("~")){
					sucRelId = relId.split("~")[0];
				}
				// A null LUC connection id is passed as an empty string to the default cost check.
				if (CostingHelper.isDefaultCost(context, productId, productRelId, sucRelId, luc2Id == null ? "" : luc2Id)) {
					defaultCostImage = new HTMLSnippet(
							HTMLSnippet.createImageTag
							("../common/images/iconSmallTaskGray.gif"
							, "Default Cost"));
					v.add(defaultCostImage.toString());
				} else {
					v.add("");
				}
			} else {
				v.add("");
			}
		}
		return v;
	}
	
	public static boolean checkSeasonColumnsAccess(Context context, String[] args)
		throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Same rule as the product columns: only an explicit false, ignoring case, hides the
		// season columns.
		String showSeason = (String) programMap.get("showSeason");
		if ("false".equalsIgnoreCase(showSeason))
			return false;
		
		return true;
	}
	
	
	
	public static boolean checkSPCostingWorkbenchCommandAccess(Context context, String[] args)
		throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Access for the seasonal plan workbench command is decided by its task from the program
		// map.
		return FrameworkMediator.executeTask(context, 
				new CheckSPCostingWorkbenchCommandAccess(programMap));
	}
	
	//task adapter for AWC query JPO
	
	public static String getCostingWorkbenchSUCValue(Context context, String[] args)
		throws Exception {
		// These adapters take positional string arguments: args[0] is the object id and args[2]
		// the seasonal plan id, while args[1] is not read here.
		String productId = args[0];
		String seasonalPlanId = args[2];
		return FrameworkMediator.executeTask(context, 
				new GetCostingWorkbenchObjectValue(productId, seasonalPlanId
						, CostingWorkbenchLevel.SUC));
	}

	public static String getCostingWorkbenchChannelValue(Context context, String[] args)
		throws Exception {
		// Channel value uses the product relationship id from args[0] and the seasonal plan from
		// args[2], at CHANNEL level.
		String productRelId = args[0];
		String seasonalPlanId = args[2];
		return FrameworkMediator.executeTask(context, 
				new GetCostingWorkbenchObjectValue(productRelId, seasonalPlanId
						, CostingWorkbenchLevel.CHANNEL));
	}

	public static String getCostingWorkbenchProductValue(Context context, String[] args)
		throws Exception {
		// Product value uses the same positions as the SUC value, at PRODUCT level.
		String productId = args[0];
		String seasonalPlanId = args[2];
		return FrameworkMediator.executeTask(context, 
				new GetCostingWorkbenchObjectValue(productId, seasonalPlanId
						, CostingWorkbenchLevel.PRODUCT));
	}
	
	public static String getCostingWorkbenchLUCValue(Context context, String[] args)
		throws Exception {
		// LUC value takes the LUC id from args[0] and the seasonal plan from args[2].
		String lucId = args[0];
		String seasonalPlanId = args[2];
		return FrameworkMediator.executeTask(context, 
				new GetCostingWorkbenchObjectValue(lucId, seasonalPlanId
						, CostingWorkbenchLevel.LUC));
	}

	public static String getCostingWorkbenchSUCCustomerChoice(Context context, String[] args)
		throws Exception {
		String seasonalPlanId = args[2];
		// Only args[2] is read; the product id comes from CostingWorkbenchLevel.SUC.getObjectId
		// for that seasonal plan.
		String productId = CostingWorkbenchLevel.SUC.getObjectId(seasonalPlanId);
		return FrameworkMediator.executeTask(context, 
				new GetCostingWorkbenchSUCCustomerChoiceValue(productId));
	}

	public static String getCostingWorkbenchLUCOrSUCValue(Context context, String[] args)
		throws Exception {
		// Unlike its siblings, this adapter reads the seasonal plan from args[3], with the product
		// relationship id in args[0] and the SUC id in args[1].
		String seasonalPlanId = args[3];
		String productRelId = args[0];
		String sucId = args[1];
		return FrameworkMediator.executeTask(context, 
				new GetCostingWorkbenchLUCOrSUCValue(productRelId, sucId, seasonalPlanId));
	}

	public static String getCostingWorkbenchChannelStyleValue(Context context, String[] args)
		throws Exception {
		// args[0] is the relationship id the channel style is read for, and args[2] the seasonal
		// plan.
		String cintRelId = args[0];
		String seasonalPlanId = args[2];
		return FrameworkMediator.executeTask(context, 
				new GetCostingWorkbenchChannelStyleValue(cintRelId, seasonalPlanId));
	}

	public static String getCostingWorkbenchLUCChannelPriceValue(Context context, String[] args)
		throws Exception {
		String cintRelId = args[0];
		RunningState.begin(context);
		// With fewer than three arguments there is no LUC relationship id and an empty string is
		// returned; otherwise the LUC relationship's data is read using args[0] as the selectable.
		if (args.length >= 3) {
			String lucRelId = args[2];
			String value = new SurrogateRelationship(lucRelId).getData(cintRelId);
			// RunningState is ended on each return path, since this method has no finally block.
			RunningState.end();
			return value;
		}
		RunningState.end();
		return "";
	}
	
	public static String getCostingWorkbenchChannelPriceValue(Context context, String[] args)
		throws Exception {
		String productRelId = args[0];
		String seasonalPlanId = args[2];
		// The channel relationship id is optional in args[3]; without it the price value is an
		// empty string.
		if (args.length >= 4) {
			String cintRelId = args[3];
			return FrameworkMediator.executeTask(context, 
					new GetCostingWorkbenchChannelPriceValue(productRelId, seasonalPlanId
							, cintRelId));
		}
		return "";
	}
	
	public static String getCostingWorkbenchWholesalePriceValue(Context context, String[] args)
		throws Exception {
		// The wholesale price uses args[1] as the product relationship id, and the seasonal plan
		// in args[2] must be present or the result is empty.
		String productRelId = args[1];
		if (args.length >= 3) {
			String seasonalPlanId = args[2];
			return FrameworkMediator.executeTask(context, 
				new GetCostingWorkbenchWholesalePriceValue(productRelId, seasonalPlanId));
		}
		return "";
	}
	
	public static String getCostingWorkbenchQuotaCharge(Context context, String[] args)
		throws Exception {
		// The quota charge needs only the product relationship id, taken from args[1].
		String productRelId = args[1];
		return FrameworkMediator.executeTask(context, 
			new GetCostingWorkbenchQuotaCharge(productRelId));
	}
	
	@SuppressWarnings("unchecked")
	public static Map getOtherCostItemsProductRange(Context context, String[] args)
		throws Exception {
		// Product choices for the add-other-cost-items form come from their task.
		ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetOtherCostItemsProductRange(programMap));
	}
	
	public static boolean checkAddOtherCostItemProdColAccess(Context context, String[] args)
	    throws Exception {
		String productId = new ProgramMap(args).getObjectId();
		// RunningState encloses only the SUCPackSet construction; isSetSUC then runs with the
		// context passed to it after the bracket has ended.
		RunningState.begin(context);
		SUCPackSet sucPackSet = new SUCPackSet(productId);
		RunningState.end();
	    return sucPackSet.isSetSUC(context);
	}
	
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getSUCMaterialPackCountValue(Context context, String[] args)
		throws Exception {
		ProgramMap prgMap = new ProgramMap(args);
		// Pack count values for SUC material rows are computed by the pack-set task.
		return (Vector) FrameworkMediator.executeTask(context, 
				new GetSUCMaterialPackCountValueTask(prgMap));
	}
	
	public static int triggerSUCMaterialCostAttributeGroupDeleteAction(
			Context context, String args[]) throws Exception {
        try {
            // This trigger opens its own transaction, commits after the markup deletion and aborts
            // on any exception, so a failed deletion leaves no partial change.
            ContextUtil.startTransaction(context, true);
            RunningState.begin(context);
    		// args[0] identifies the attribute group whose alternative material cost markup is
    		// deleted.
    		String attrIdentifier = args[0];
    		new SUCMaterialCostAttributeGroup(attrIdentifier).deleteAltMaterialCostMarkup();
    		ContextUtil.commitTransaction(context);
    	
        } catch (Exception ex) {
        	ContextUtil.abortTransaction(context);
            MqlUtil.mqlCommand(context, "notice \"$1\"",
                    new String[] { "Error deleting children costs : " + ex.toString() + "" });
            // A failure is reported through an MQL notice with the error text as $1 and returns 1;
            // RunningState is ended in finally on both paths.
            return 1;
        } finally {
        	RunningState.end();
        }
        return 0;
	}
	
	@SuppressWarnings("unchecked")
	public static Vector<String> 
		getCostingWorkbenchAverageColumnValues(Context context, String[] args)
		throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		HashMap columnMap = (HashMap) programMap.get("columnMap");
		// The cell values are the entries under the column's expression in each row map, taken in
		// row order through Collections.valuesFromMaps.
		String expr = (String) columnMap.get("expression_businessobject");
		MapList objectList = (MapList) programMap.get("objectList");
		Vector v = new Vector();
		int size = objectList.size();
		// An empty object list returns an empty vector without reading the column expression's
		// values.
		if (size > 0) {
			String[] values = new String[size];
			v.addAll(Arrays.asList(Collections.valuesFromMaps(objectList, expr, new String[0])));
		}
		return v;
	}
	
	
	@SuppressWarnings("unchecked")
	public static 
		HashMap getBomVariantRange(Context context, String[] args) throws Exception {
		// The product id comes from the request map's objectId and is passed to
		// getBomVariantDropDown, which Java callers can also use with a plain id.
		String productId = (String) new ProgramMap(args).getRequestMap().get("objectId");
		return getBomVariantDropDown(context, productId);
	}
	
	@SuppressWarnings("unchecked")
	public static HashMap getBomVariantDropDown(Context context, String productId)
			throws Exception {
		// BOM variant choices for a product id are built by their task.
		return FrameworkMediator.executeTask(context,
				new GetBomVariantRangeTask(productId));
	}
	
	@SuppressWarnings("unchecked")
	public static HashMap 
		getCustomerChoicesRange(Context context, String[] args) throws Exception  {
		// Customer choice range comes from its task as a HashMap of choices.
		ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetCustomerChoicesRangeTask(programMap));
	}
	
	@SuppressWarnings("unchecked")
	public static 
		HashMap getRegularSizeRange(Context context, String[] args) throws Exception  {
		// Regular size range is built by its task from the program map.
		ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context,
                new GetRegularSizeRangeTask(programMap));
	}

	public static Object getVariantSUCIndication(Context context, String[] args)
			throws Exception  {
		Map inputMap = (Map)JPO.unpackArgs(args);
		MapList mapList = (MapList)inputMap.get("objectList");
		int size = mapList.size();
		// The result holds one HTML image tag per row of objectList, in the same order.
		Vector resultVec = new Vector(size);
		try {
			for (int i = 0; i < size; i++) {
				StringBuilder html = new StringBuilder();
				Map m = (Map)mapList.get(i);
				String sucId = (String)m.get("id");
				SupplierUnitCost suc = new SupplierUnitCost(context,sucId);
				// Variant SUCs get the status icon with a title naming the variant; others get a
				// spacer image, so every row has an image of some kind.
				boolean isVariant = suc.isVariantSUC(context); 
				if(isVariant){
					String variantName = suc.getVariantName(context);
					if (variantName != null) {
						// The variant name goes into a single-quoted HTML title attribute, so &, '
						// and < are escaped. The & is replaced first so the entities added
						// afterwards are not escaped twice. For example, "A&B's" becomes
						// "A&amp;B&#39;s".
						variantName = variantName.replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;");
					}
					html.append("<img src='../fao/images/iconStatusSameForAllDimensions.gif' border='0' title='Variant SUC for Variant - ");
					html.append(variantName);
					html.append("' />");
				} 
				else{
					html.append("<img src='../common/images/utilSpacer.gif' border='0'/>");
				}
				// An exception on any row is printed and ends the loop, so the vector then holds
				// only the rows built before it.
				resultVec.add(html.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultVec;
	}

	public static boolean hasAccessForVariantBOM(Context context, String[] args)
	throws Exception{
		// Access defaults to true and is withdrawn only by the version check below.
		boolean access = true;
		HashMap inputMap = (HashMap)JPO.unpackArgs(args);
		String productId = (String)inputMap.get("objectId");
		StringList selects = new StringList(3);
		// All three selectables are built from schema names resolved through PropertyUtil and
		// fetched in one getInfo call; the map is read back with the same strings as keys.
		selects.add("attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_IsVersion") + "]");
		selects.add("type.kindof[" + PropertyUtil.getSchemaProperty(context, "type_ProductPack") +"]");
		selects.add("type.kindof[" + PropertyUtil.getSchemaProperty(context, "type_ProductSet") +"]");
		DomainObject pdo = DomainObject.newInstance(context, productId);

		Map datamap = pdo.getInfo(context, selects);

		String isProductVersion = (String)datamap.get("attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_IsVersion") + "]");
		String isProductPack = (String)datamap.get("type.kindof[" + PropertyUtil.getSchemaProperty(context, "type_ProductPack") +"]");
		String isProductSet = (String)datamap.get("type.kindof[" + PropertyUtil.getSchemaProperty(context, "type_ProductSet") +"]");

		// The IsVersion attribute is compared with exactly TRUE, so a product marked as a version
		// gets no access while any other value keeps access.
		if(isProductVersion.equals("TRUE")){
			access = false;
		}

		return access;
	}
}
