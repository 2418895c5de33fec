/*
 * Static entry points that table, form and trigger programs call, passing a Context and a String[]
 * args. Most methods unpack args into a ProgramMap and pass an object id, a sub-map or the whole
 * map to one task object. They run that task through FrameworkMediator.executeTask and return its
 * result as the method's declared type. A few methods do the work themselves instead: they read
 * data through SurrogateObject, SurrogateRelationship or DomainObject, build HTML with the ECS
 * xhtml classes, or assemble filter choice maps, and these wrap their reads and message lookups in
 * RunningState.begin and end. The class declares no fields; checkQuotationCostSummaryEditAccess
 * reads cost ids from the RunningState container, which other code must have filled.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.util.AccessProgramHelper;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.actions.data.GetAttributeRange;
import com.calnera.apps.app.core.actions.data.GetStateRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.ps.tasks.GetPackBOMAllTask;
import com.calnera.apps.app.costing.ps.tasks.GetPackFabricTrimBOMAllTask;
import com.calnera.apps.app.costing.ps.tasks.GetPackNSetBOMDetailsTask;
import com.calnera.apps.app.costing.ps.tasks.GetPackNSetFabricTrimBOMDetailsTask;
import com.calnera.apps.app.costing.ps.tasks.GetPackNSetNonFabricTrimBOMDetailsTask;
import com.calnera.apps.app.costing.ps.tasks.GetSetBOMAllTask;
import com.calnera.apps.app.costing.ps.tasks.GetSetFabricTrimBOMAllTask;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.ps.tasks.CheckReferenceSupplierAccess;
import com.calnera.apps.app.costing.suc.tasks.GetMaterialCostReferenceColumnDisplayTask;
import com.calnera.apps.app.costing.tasks.CostingHelper;
import com.calnera.apps.app.costing.tasks.GetBomVariantRangeTask;
import com.calnera.apps.app.costing.tasks.GetColValuesByRelExpr;
import com.calnera.apps.app.costing.tasks.GetCostingWorkbenchDetailDisplayTask;
import com.calnera.apps.app.costing.tasks.GetRFQWorkbenchListTask;
import com.calnera.apps.app.costing.tasks.GetRangeValueByFindObject;
import com.calnera.apps.app.costing.tasks.UpdateColValuesByExpr;
import com.calnera.apps.app.poa.POAConstants;
import com.calnera.apps.app.product.xmodule.reference.ConnectRefreshReferenceTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckCostByTypeSummaryCommandAccessTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckMiscCostByTypeSummaryCommandAccessTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckNoPackRFQStatusAndChannelObjectIdTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckNoSetRFQStatusAndChannelObjectIdTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckPackRFQStatusAndChannelObjectIdTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckQuotationCostItemEditAccessTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckQuotationMiscCostEditAccessTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckQuotationPackColumnAccess;
import com.calnera.apps.app.rfq.ps.tasks.CheckQuotationProductTimeFrameEditAccessTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckRFQProductTableEditAccessTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckRFQStatusAndChannelObjectIdTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckReferenceSupplierEditAccessTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckSetRFQStatusAndChannelObjectIdTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckValidPackRFQChannelObjectIdTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckValidRFQChannelObjectIdTask;
import com.calnera.apps.app.rfq.ps.tasks.CheckValidSetRFQChannelObjectIdTask;
import com.calnera.apps.app.rfq.ps.tasks.CreatePackSetFullPackageMaterialCostFromBOMTask;
import com.calnera.apps.app.rfq.ps.tasks.CreatePackSetQuotationCMTCostFromBOMTask;
import com.calnera.apps.app.rfq.ps.tasks.CreateSUCInvoker;
import com.calnera.apps.app.rfq.ps.tasks.GetCMTRFQMaterialComponentDerivedTypeTask;
import com.calnera.apps.app.rfq.ps.tasks.GetIsPrimaryRangeDropDown;
import com.calnera.apps.app.rfq.ps.tasks.GetPackNSetQuotationCostDetails;
import com.calnera.apps.app.rfq.ps.tasks.GetPackQuotationCostDetails;
import com.calnera.apps.app.rfq.ps.tasks.GetPackSetProductDropDownRangeTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotaCategoryRangeTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationCMTCostByTypeSummaryTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationCMTCostTotalQuantityDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationCMTMtrlCostByTypeSummaryTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationCMTMtrlTotalQuantityDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationCostByTypeColumnDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationCostItemCommonDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationCostItemTotalCostDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationFactoryDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationFirstColumnDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationFullPackageMtrlCostByTypeTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationFullPackageTotalQuantityDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationIsPrimaryDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationLineItemDetailsTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationMiscCostByTypeSummaryTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationMiscCostSummaryItemRemarkDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationPackDummyHeaderTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationPackNSetDummyHeaderTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationProductAttributeDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationProductNameDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationProductReferenceDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationRFQProductCommentDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationReferenceSupplierDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetQuotationShippingImportCostByTypeSummaryTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQCMTMaterialCostAllowAlternativeDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQCMTMaterialCostTypeDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQCMTMtrlTotalCostDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQPackCMTMaterialCostListTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQPackCountDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQPackNSetDummyTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQPackTotalQuantityDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQProductAttributeDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQProductNameDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQProductReferenceDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQProductsDetailsTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQReferenceSupplierDisplayTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQSetCMTMaterialCostListDetailsTask;
import com.calnera.apps.app.rfq.ps.tasks.GetRFQSetPackNewMaterialCostSubProdListTask;
import com.calnera.apps.app.rfq.ps.tasks.PostProcessAddCMTRFQSetPackMaterialCostItemsTask;
import com.calnera.apps.app.rfq.ps.tasks.QuotationProductAttributeConstants;
import com.calnera.apps.app.rfq.ps.tasks.RFQProductAttributeConstants;
import com.calnera.apps.app.rfq.ps.tasks.ReloadQuotationMaterialCostUOMRangeTask;
import com.calnera.apps.app.rfq.ps.tasks.RetrieveRFQSetPackLineItemExistingMaterialItemsTask;
import com.calnera.apps.app.rfq.ps.tasks.UpdateQuotationCMTMtrlQtyTask;
import com.calnera.apps.app.rfq.ps.tasks.UpdateQuotationCostItemColumnTask;
import com.calnera.apps.app.rfq.ps.tasks.UpdateQuotationMaterialCostAttributeTask;
import com.calnera.apps.app.rfq.ps.tasks.UpdateRFQReferenceSupplierTask;
import com.calnera.apps.app.rfq.tasks.AcceptQuotationCreateSUCLUCTask;
import com.calnera.apps.app.rfq.tasks.AddDoucmentsFromProductTask;
import com.calnera.apps.app.rfq.tasks.AddLineItemWithProductsForCMTRFQTask;
import com.calnera.apps.app.rfq.tasks.CheckLineItemIsCMTTypeTask;
import com.calnera.apps.app.rfq.tasks.CheckQuotationIsLDPorDDPSecurityTask;
import com.calnera.apps.app.rfq.tasks.CheckQuotationTradeTermIsFOBTask;
import com.calnera.apps.app.rfq.tasks.CheckRFQStatusSecurityTask;
import com.calnera.apps.app.rfq.tasks.CheckValidChannelObjectIdTask;
import com.calnera.apps.app.rfq.tasks.CreateCMTRFQTask;
import com.calnera.apps.app.rfq.tasks.CreateFullPackageMaterialCostFromBOMTask;
import com.calnera.apps.app.rfq.tasks.CreateFullPackageRFQTask;
import com.calnera.apps.app.rfq.tasks.CreateNewRoundRFQTask;
import com.calnera.apps.app.rfq.tasks.CreateQuotationCMTCostFromBOMTask;
import com.calnera.apps.app.rfq.tasks.DeleteRFQTask;
import com.calnera.apps.app.rfq.tasks.EditAccessForSelectedSizeTask;
import com.calnera.apps.app.rfq.tasks.ExpandQuotationCostSummaryItemsTask;
import com.calnera.apps.app.rfq.tasks.GetCMTMaterialPurchaseCostChooserColumn;
import com.calnera.apps.app.rfq.tasks.GetChannelRangeTask;
import com.calnera.apps.app.rfq.tasks.GetColumnVolumeDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetDefaultAttributeRangeTask;
import com.calnera.apps.app.rfq.tasks.GetDefaultPurchaseCostColumnDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetIncludeColumnDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetLandedQuotationCostValueDisplayVectorTask;
import com.calnera.apps.app.rfq.tasks.GetLandedQuotationCostValueForCompareTask;
import com.calnera.apps.app.rfq.tasks.GetMarketingNameDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetMaterialCostAlternativeSourceIconDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetMaterialPurchaseCostChooserColumnDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetOtherCostItemsProductRangeTask;
import com.calnera.apps.app.rfq.tasks.GetProductBOMListTask;
import com.calnera.apps.app.rfq.tasks.GetProductDocumentsVectorTask;
import com.calnera.apps.app.rfq.tasks.GetProductPrimaryImageVectorTask;
import com.calnera.apps.app.rfq.tasks.GetProductsComponentMaterialTask;
import com.calnera.apps.app.rfq.tasks.GetProductsMarketingNameColumnDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationColumnVolumeDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationCostSummaryDisplayVector;
import com.calnera.apps.app.rfq.tasks.GetQuotationCostSummaryDynamicColumns;
import com.calnera.apps.app.rfq.tasks.GetQuotationCostSummaryItemCostDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationCostSummaryItemNameDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationCostSummaryItemRemarkDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationCustomerChoiceDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationDefaultTradePointValueTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationLineItemTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationMarketingNameDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationMaterialCostIsNewAlternativeMaterialEditAccessTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationOtherCostItemsTypeRange;
import com.calnera.apps.app.rfq.tasks.GetQuotationQuotaChargeDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetQuotationSelectedSizeDisplayValues;
import com.calnera.apps.app.rfq.tasks.GetRFQAddOtherCostItemsTypeRange;
import com.calnera.apps.app.rfq.tasks.GetRFQAnalysisCostValueDisplayVectorTask;
import com.calnera.apps.app.rfq.tasks.GetRFQErrorIndicatorHTMLOutputTask;
import com.calnera.apps.app.rfq.tasks.GetRFQEstProdLeadTimeDisplayValuesTask;
import com.calnera.apps.app.rfq.tasks.GetRFQGarmentWeightUnitRangeTask;
import com.calnera.apps.app.rfq.tasks.GetRFQLandedQuotationViewLandedCOIRangeFilterTask;
import com.calnera.apps.app.rfq.tasks.GetRFQLatestQuoteDateDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetRFQLineItemProductExceptionMarketingNameDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetRFQLineItemsProductExclusionSummary;
import com.calnera.apps.app.rfq.tasks.GetRFQLineItemsSupplierExclusionSummary;
import com.calnera.apps.app.rfq.tasks.GetRFQMiscellaneousCostVectorTask;
import com.calnera.apps.app.rfq.tasks.GetRFQMyDeskAlternativeSourceDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetRFQMyDeskLSUCDisplayVectorTask;
import com.calnera.apps.app.rfq.tasks.GetRFQOverviewQuoteDateDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetRFQProductsList;
import com.calnera.apps.app.rfq.tasks.GetRFQQuotationMyDeskColumnDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetRFQQuotationMyDeskQuotaChargeDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetRFQShippingImportCostVectorTask;
import com.calnera.apps.app.rfq.tasks.GetRFQSupplierLProdExcludedSummaryDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetSeasonalPlanCostingWorkbenchLandedCOIListTask;
import com.calnera.apps.app.rfq.tasks.GetSeasonalPlanCostingWorkbenchSupplierListTask;
import com.calnera.apps.app.rfq.tasks.GetSeasonalPlanQuotationQuotaChargeDisplayTask;
import com.calnera.apps.app.rfq.tasks.GetTradePointFromRFQforQuotationLineItemTask;
import com.calnera.apps.app.rfq.tasks.PostProcessAddCMTRFQMaterialCostItemsTask;
import com.calnera.apps.app.rfq.tasks.PostProcessEditRFQPropertiesTask;
import com.calnera.apps.app.rfq.tasks.PostProcessLandedQuotationView;
import com.calnera.apps.app.rfq.tasks.PostProcessLandedQuotationViewForPro;
import com.calnera.apps.app.rfq.tasks.PostProcessQuotationAddOtherCostItems;
import com.calnera.apps.app.rfq.tasks.PromoteRFQToCompletedState;
import com.calnera.apps.app.rfq.tasks.RFQQuotationCostType;
import com.calnera.apps.app.rfq.tasks.ReloadRFQQuotationCostTypeRange;
import com.calnera.apps.app.rfq.tasks.RetrieveQuotationCostSummaryItemsTask;
import com.calnera.apps.app.rfq.tasks.RetrieveRFQLineItemExistingFabricTrimBOMItemsTask;
import com.calnera.apps.app.rfq.tasks.TriggerDeleteRFQLineCheckTask;
import com.calnera.apps.app.rfq.tasks.UpdateLineItemCoutryOfOriginTask;
import com.calnera.apps.app.rfq.tasks.UpdateQuotationAttributeWeightTask;
import com.calnera.apps.app.rfq.tasks.UpdateQuotationCostSummaryTask;
import com.calnera.apps.app.rfq.tasks.UpdateQuotationFactoryTask;
import com.calnera.apps.app.rfq.tasks.UpdateQuotationProductsProcessTask;
import com.calnera.apps.app.rfq.tasks.UpdateQuotationSelectedSizeTask;
import com.calnera.apps.app.rfq.tasks.UpdateRFQAttributeWeightTask;
import com.calnera.apps.app.rfq.tasks.UpdateRFQCostTypeTask;
import com.calnera.apps.app.rfq.tasks.UpdateRFQMiscellaneousCostTask;
import com.calnera.apps.app.rfq.tasks.UpdateRFQProductAttributeTask;
import com.calnera.apps.app.rfq.tasks.UpdateRFQProductsPostProcessTask;
import com.calnera.apps.app.rfq.tasks.UpdateShippingImportCostTask;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.input;

/**
 * Every method is static and the class keeps no instance state, so callers never create an object
 * of it. Each method is a separate entry point; none depends on another having run first, except
 * getLineItemAllProductsRange, which delegates to getProductDropDown.
 */
public class RFQTaskManager {

	/**
	 * Supplies an attribute range for fields that start with no value. The task reads its input
	 * from the unpacked program map.
	 */
	public static Serializable getDefaultBlankAttributeRange(Context context, String[] args) throws Exception {
		// The whole args array becomes a ProgramMap and is handed to the task untouched; nothing
		// is pulled out here, so which keys matter is decided by GetDefaultAttributeRangeTask.
		ProgramMap pMapParam = new ProgramMap(args);
		GetDefaultAttributeRangeTask getAttributeForRangeTask = new GetDefaultAttributeRangeTask();
		getAttributeForRangeTask.setProgramMap(pMapParam);
		// The task result goes back as Serializable with no conversion in between, so whatever the
		// range task builds is what the form field receives.
		return FrameworkMediator.executeTask(context, getAttributeForRangeTask);
	}

	/**
	 * Most methods below follow one pattern: unpack args into a ProgramMap, build one task, run it
	 * through FrameworkMediator, and cast the result to the caller's expected type. If the task
	 * returns a different type, the cast throws ClassCastException.
	 */
	public static List<Map> getRFQProducts(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		// objectId is read with a plain get on the top-level map. A program map without that key
		// yields null, and the null id is handed to the task as it is.
		String objectId = (String) pMapParam.get("objectId");
		GetRFQProductsList getRFQProductsListTask = new GetRFQProductsList();
		getRFQProductsListTask.setObjectId(objectId);
		// The raw List cast lets the result be returned as List<Map>. That conversion is
		// unchecked, so nothing here verifies that the elements really are maps.
		return (List) FrameworkMediator.executeTask(context, getRFQProductsListTask);
	}

	public static Object updateRFQProductAttributeColumn(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		// Only the program map is given to the update task; the edited values, ids and settings it
		// needs are read inside the task, not prepared here.
		UpdateRFQProductAttributeTask updateAttributeTask = new UpdateRFQProductAttributeTask();
		updateAttributeTask.setProgramMap(pMapParam);
		// The task result is returned as a plain Object, so the caller receives exactly what the
		// update task produced, with no wrapping or checking.
		return FrameworkMediator.executeTask(context, updateAttributeTask);
	}

	public static Serializable getRFQGarmentWeightUnitRange(Context context, String[] args) throws Exception {
		// No args are read at all, so every call builds the same task with no caller input and
		// gets the weight unit range the task computes on its own.
		return FrameworkMediator.executeTask(context, new GetRFQGarmentWeightUnitRangeTask());
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getColumnVolumeDisplay(Context context, String[] args) throws Exception {
		// The volume column passes the program map to the task with no extra settings, unlike the
		// marketing name columns, which also set an order number.
		ProgramMap pMapParam = new ProgramMap(args);
		GetColumnVolumeDisplayTask task = new GetColumnVolumeDisplayTask();
		task.setProgramMap(pMapParam);
		return FrameworkMediator.executeTask(context, task);
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getQuotationVolumnVector(Context context, String[] args) throws Exception {
		// This is the quotation counterpart of getColumnVolumeDisplay. It has the same program map
		// handling and differs only in the task class it runs.
		ProgramMap pMapParam = new ProgramMap(args);
		GetQuotationColumnVolumeDisplayTask task = new GetQuotationColumnVolumeDisplayTask();
		task.setProgramMap(pMapParam);
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * The RFQ and quotation marketing name columns pass different order numbers (4 here, 6 for
	 * quotations) to otherwise similar tasks. The task uses the number, so keep it paired with the
	 * right column.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getRFQMarketingNameDisplay(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		GetMarketingNameDisplayTask task = new GetMarketingNameDisplayTask();
		// Both setters run before executeTask, so the task has the order number and the program
		// map when it executes; calling executeTask first would leave them unset.
		task.setOrderNumber(4);
		task.setProgramMap(pMapParam);
		return FrameworkMediator.executeTask(context, task);
	}

	public static MapList getQuotationLineItem(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Only the objectId string is given to the task, so other table parameters in the program
		// map never reach GetQuotationLineItemTask.
		String objectId = (String) programMap.get("objectId");
		GetQuotationLineItemTask getQuotationLineItemTask = new GetQuotationLineItemTask();
		getQuotationLineItemTask.setObjectId(objectId);
		// The MapList comes straight from the task and is returned without copying or filtering.
		return FrameworkMediator.executeTask(context, getQuotationLineItemTask);
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getQuotationMarketingNameDisplay(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		GetQuotationMarketingNameDisplayTask task = new GetQuotationMarketingNameDisplayTask();
		// The quotation column uses its own task class with order number 6, while the RFQ column
		// above uses GetMarketingNameDisplayTask with 4.
		task.setOrderNumber(6);
		task.setProgramMap(pMapParam);
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Returns the negation of the line-item channel check, so it is true when the task reports the
	 * object id as not valid. checkValidLineItemObjectId returns the same check without negation.
	 */
	public static boolean checkRFQChannelNoObjectId(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The id is checked as a line item because TYPE_LINE_ITEM is set as the type below,
		// whatever kind of object the caller's objectId names.
		String rfqProductAttributeId = (String) programMap.get("objectId");
		CheckValidChannelObjectIdTask checkValidChannelObjectIdTask = new CheckValidChannelObjectIdTask();
		// Type and id are set here through setters, while checkValidLineItemObjectId passes the
		// same two values to the task's constructor; both forms feed the same check.
		checkValidChannelObjectIdTask.setType(RFQConstants.TYPE_LINE_ITEM);
		checkValidChannelObjectIdTask.setObjectId(rfqProductAttributeId);
		// The Boolean cast unboxes the result. A null task result throws NullPointerException
		// here, and the same holds for every boolean and int return in this class.
		return !((FrameworkMediator.executeTask(context, checkValidChannelObjectIdTask))).booleanValue();
	}

	public static boolean checkRFQStatusAndChannelObjectId(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String rfqProductAttributeId = (String) programMap.get("objectId");
		// The id is passed to the task's constructor, and the task's Boolean is unboxed into the
		// primitive return value.
		return FrameworkMediator.executeTask(context, new CheckRFQStatusAndChannelObjectIdTask(rfqProductAttributeId));
	}

	/**
	 * Both tasks always run; the result is true only when the RFQ channel task returns true and
	 * the status security task returns false.
	 */
	public static boolean checkNoRFQStatusAndChannelObjectId(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String rfqProductAttributeId = (String) programMap.get("objectId");
		// This is the same task that checkValidRFQChannelObjectId returns directly; here its
		// result is only the first half of the combined answer.
		boolean isInvalidRFQ = FrameworkMediator.executeTask(context, new CheckValidRFQChannelObjectIdTask(rfqProductAttributeId));
		CheckRFQStatusSecurityTask checkStatusTask = new CheckRFQStatusSecurityTask();
		checkStatusTask.setObjectId(rfqProductAttributeId);
		boolean isNotInvalidStatus = !FrameworkMediator.executeTask(context, checkStatusTask);
		// Worked cases: channel true and status false gives true; channel true and status true
		// gives false; channel false gives false whatever the status task returned.
		return isInvalidRFQ && isNotInvalidStatus;
	}

	public static HashMap updateRFQProductsPostProcess(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		// The post-process task receives the whole program map, and its HashMap goes back to the
		// form framework unchanged.
		UpdateRFQProductsPostProcessTask updateRFQProductsPostProcessTask = new UpdateRFQProductsPostProcessTask();
		updateRFQProductsPostProcessTask.setProgramMap(pMapParam);
		return FrameworkMediator.executeTask(context, updateRFQProductsPostProcessTask);
	}

	public static void updateRFQCostType(Context context, String[] args) throws Exception {
		UpdateRFQCostTypeTask task = new UpdateRFQCostTypeTask();
		// This task receives the raw args array rather than an unpacked ProgramMap.
		task.setArgs(args);
		// The task's result is discarded; the method returns nothing and runs the task only for
		// the update it performs.
		FrameworkMediator.executeTask(context, task);
	}

	public static void updateRFQAttributeWeightValue(Context context, String[] args) throws Exception {
		// The weight value and weight unit entry points build the same
		// UpdateRFQAttributeWeightTask from the same program map. The getUnit flag below is the
		// only difference between them.
		ProgramMap pMapParam = new ProgramMap(args);
		UpdateRFQAttributeWeightTask task = new UpdateRFQAttributeWeightTask();
		task.setProgramMap(pMapParam);
		task.setGetUnit(false);// false, it means the caller wants to update the weight value.
		FrameworkMediator.executeTask(context, task);
	}

	public static void updateRFQAttributeWeightUOM(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		UpdateRFQAttributeWeightTask task = new UpdateRFQAttributeWeightTask();
		task.setProgramMap(pMapParam);
		task.setGetUnit(true);// true, it means the caller wants to update the weight unit.
		FrameworkMediator.executeTask(context, task);
	}

	public static void updateQuotationAttributeWeightValue(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		// The quotation weight updates mirror the RFQ pair above, using
		// UpdateQuotationAttributeWeightTask. Again the getUnit flag alone separates the value
		// update from the unit update.
		UpdateQuotationAttributeWeightTask task = new UpdateQuotationAttributeWeightTask();
		task.setProgramMap(pMapParam);
		task.setGetUnit(false);// false, it means the caller wants to update the weight value.
		FrameworkMediator.executeTask(context, task);
	}

	public static void updateQuotationAttributeWeightUOM(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		UpdateQuotationAttributeWeightTask task = new UpdateQuotationAttributeWeightTask();
		task.setProgramMap(pMapParam);
		task.setGetUnit(true);// true, it means the caller wants to update the weight unit.
		FrameworkMediator.executeTask(context, task);
	}

	/**
	 * The RFQ type is the fixed string "CMT"; other RFQ types answer false.
	 */
	public static boolean checkLineItemIsCMTType(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The line item id is read from the top-level objectId key; a missing key gives null,
		// which goes to the task unchanged.
		String lineItemId = (String) programMap.get("objectId");
		CheckLineItemIsCMTTypeTask checkCMTTask = new CheckLineItemIsCMTTypeTask();
		checkCMTTask.setObjectId(lineItemId);
		checkCMTTask.setRfqType("CMT");
		return FrameworkMediator.executeTask(context, checkCMTTask).booleanValue();
	}

	public static void updateQuotationFactory(Context context, String[] args) throws Exception {
		// The factory update gives the whole program map to the task and discards its result, so
		// the caller gets no status back from this method.
		ProgramMap pMapParam = new ProgramMap(args);
		UpdateQuotationFactoryTask task = new UpdateQuotationFactoryTask();
		task.setProgramMap(pMapParam);
		FrameworkMediator.executeTask(context, task);
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getQuotationFactoryDisplay(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		// The display task takes the program map in its constructor rather than through a setter;
		// either way the task receives the same unpacked map.
		return FrameworkMediator.executeTask(context, new GetQuotationFactoryDisplayTask(pMapParam));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getQuotationCustomerChoiceDisplay(Context context, String[] args) throws Exception {
		ProgramMap progrMap = new ProgramMap(args);
		// Only the object list is taken from the program map, so the task sees the table rows but
		// not the request, column or param maps.
		List mapList = progrMap.getObjectList();

		GetQuotationCustomerChoiceDisplayTask task = new GetQuotationCustomerChoiceDisplayTask();
		task.setObjectList(mapList);
		return FrameworkMediator.executeTask(context, task);
	}

	public static void updateLineItemCountryofOrigin(Context context, String[] args) throws Exception {
		ProgramMap pMap = new ProgramMap(args);
		// Only the param map part of the program map reaches the task; the request map, column map
		// and object list are not passed.
		ParamMap paramMap = pMap.getParamMap();
		UpdateLineItemCoutryOfOriginTask task = new UpdateLineItemCoutryOfOriginTask();
		task.setParamMap(paramMap);
		// No result is returned to the caller, so the country of origin update reports nothing
		// back through this method.
		FrameworkMediator.executeTask(context, task);

	}

	/**
	 * Both helpers are always called. The field shows only when record currency is allowed and the
	 * form is in read mode.
	 */
	public static boolean isReadAndShowRecordCurrency(Context context, String[] args) throws Exception {
		// Both helpers receive the raw args array rather than a ProgramMap built here, and both
		// run before the && combines their answers.
		boolean b = UtilHelper.allowShowRecordCurrency(context, args);
		boolean isReadForm = AccessProgramHelper.isReadForm(context, args);
		return b && isReadForm;
	}

	/**
	 * Column programs must hand back a Vector of Strings. The task result is cast unchecked, so at
	 * run time its elements may be other types; each one is replaced by its toString(). The task
	 * result and each of its elements must be non-null, or the copy or toString() throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getRFQErrorIndicatorHTMLOutput(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		GetRFQErrorIndicatorHTMLOutputTask task = new GetRFQErrorIndicatorHTMLOutputTask();
		task.setProgramMap(pMapParam);
		// The double cast through the raw Collection type skips the generic check. The String
		// conversion in the loop below is what makes the Vector<String> return type hold at run
		// time.
		Collection<String> collection = (Collection<String>) (Collection) FrameworkMediator.executeTask(context, task);
		Vector<String> v = null;
		// A non-Vector result is copied into a new Vector. A Vector result is rewritten in place,
		// so the returned instance is the same one the task produced.
		if (!(collection instanceof Vector)) {
			v = new Vector<String>(collection);
		} else {
			// The instanceof test looks at the runtime object, so a subclass of Vector also takes
			// this branch and has its elements replaced in place.
			v = (Vector<String>) collection;
		}
		// The copy and the source hold the same number of elements, so the source size bounds the
		// loop over v.
		int size = collection.size();
		// The loop runs once per element in order, replacing element i with its string form at the
		// same position, so row order is kept.
		for (int i = 0; i < size; i++) {
			v.setElementAt(v.get(i).toString(), i);
		}
		return v;
	}

	public static HashMap updateQuotationProductsProcess(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		UpdateQuotationProductsProcessTask updateRFQProductsPostProcessTask = new UpdateQuotationProductsProcessTask();
		updateRFQProductsPostProcessTask.setProgramMap(pMapParam);
		// The explicit HashMap cast requires the task to produce a HashMap; any other Map type
		// throws ClassCastException here.
		return (HashMap) FrameworkMediator.executeTask(context, updateRFQProductsPostProcessTask);
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getRFQOverviewQuoteDateDisplay(Context context, String[] args) throws Exception {
		ProgramMap progrMap = new ProgramMap(args);
		// As in getQuotationCustomerChoiceDisplay, only the object list is handed to the task, so
		// the quote date column works from the rows alone.
		List mapList = progrMap.getObjectList();

		GetRFQOverviewQuoteDateDisplayTask task = new GetRFQOverviewQuoteDateDisplayTask();
		task.setObjectList(mapList);
		return FrameworkMediator.executeTask(context, task);
	}

	public static String getRFQLatestQuoteDateDisplay(Context context, String[] args) throws Exception {
		ProgramMap progrMap = new ProgramMap(args);
		// The RFQ id is read from the request map rather than the top-level objectId used by most
		// methods here.
		String rfqOID = progrMap.getRequestMap().getObjectId();
		// The id taken from the request map is the only input the task gets; no other part of the
		// program map is passed along.
		GetRFQLatestQuoteDateDisplayTask task = new GetRFQLatestQuoteDateDisplayTask();
		task.setObjectId(rfqOID);
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Fabric/trim and non-fabric/trim BOM lists use the same task and differ only in the
	 * fabric/trim flag.
	 */
	public static MapList getQuotationIsFabricTrimBOMList(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The line item id comes from ProgramMap.getObjectId() and is the only value passed,
		// together with the fabric/trim flag set below.
		String objectId = programMap.getObjectId();
		GetProductBOMListTask task = new GetProductBOMListTask();
		task.setObjectId(objectId);
		task.setFabricTrim(true);
		return FrameworkMediator.executeTask(context, task);

	}

	public static HashMap createFullPackageMaterialCostFromBOM(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Creation from the BOM gives the whole program map to the task, which reads the rows to
		// create from it; the HashMap it returns goes back to the caller as is.
		CreateFullPackageMaterialCostFromBOMTask task = new CreateFullPackageMaterialCostFromBOMTask();
		task.setProgramMap(programMap);
		return FrameworkMediator.executeTask(context, task);
	}

	public static MapList getQuotationIsNotFabricTrimBOMList(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String lineItemOId = programMap.getObjectId();
		GetProductBOMListTask task = new GetProductBOMListTask();
		task.setObjectId(lineItemOId);
		task.setFabricTrim(false);
		return FrameworkMediator.executeTask(context, task);

	}

	public static HashMap createQuotationCMTCostFromBOM(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// This is the CMT cost counterpart of createFullPackageMaterialCostFromBOM, with the same
		// program map handling and a different task class.
		CreateQuotationCMTCostFromBOMTask task = new CreateQuotationCMTCostFromBOMTask();
		task.setProgramMap(programMap);
		return FrameworkMediator.executeTask(context, task);
	}

	public static boolean checkQuotationIsLDPorDDPSecurity(Context context, String[] args) throws Exception {
		// The id is taken from a new ProgramMap in one step and passed to the task constructor;
		// the Boolean result is unboxed into the return.
		String objectId = new ProgramMap(args).getObjectId();
		return FrameworkMediator.executeTask(context, new CheckQuotationIsLDPorDDPSecurityTask(objectId));
	}

	public static MapList getRFQProductsDetails(Context context, String[] args) throws Exception {
		ProgramMap pMapParams = new ProgramMap(args);
		GetRFQProductsDetailsTask retrieveProductsDetailsTask = new GetRFQProductsDetailsTask();
		// The product details list is built entirely by the task from the program map and returned
		// as the table's row list.
		retrieveProductsDetailsTask.setProgramMap(pMapParams);
		return FrameworkMediator.executeTask(context, retrieveProductsDetailsTask);
	}

	/**
	 * Same line-item channel check as checkRFQChannelNoObjectId, returned without negation.
	 */
	public static boolean checkValidLineItemObjectId(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		return FrameworkMediator.executeTask(context, new CheckValidChannelObjectIdTask(RFQConstants.TYPE_LINE_ITEM, objectId));
	}

	public static boolean checkValidRFQChannelObjectId(Context context, String[] args) throws Exception {
		// The RFQ, pack and set channel checks below share one shape: read objectId, pass it to a
		// one-argument task constructor, and return the unboxed Boolean. Only the task class
		// differs between them.
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		return FrameworkMediator.executeTask(context, new CheckValidRFQChannelObjectIdTask(objectId));
	}

	public static boolean checkValidPackRFQChannelObjectId(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		return FrameworkMediator.executeTask(context, new CheckValidPackRFQChannelObjectIdTask(objectId));
	}

	public static boolean checkValidSetRFQChannelObjectId(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		return FrameworkMediator.executeTask(context, new CheckValidSetRFQChannelObjectIdTask(objectId));
	}

	/**
	 * The pack and set status-and-channel checks mirror checkRFQStatusAndChannelObjectId, each
	 * with its own task class taking the same objectId.
	 */
	public static boolean checkPackRFQStatusAndChannelObjectId(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		return FrameworkMediator.executeTask(context, new CheckPackRFQStatusAndChannelObjectIdTask(objectId));
	}

	public static boolean checkSetRFQStatusAndChannelObjectId(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		return FrameworkMediator.executeTask(context, new CheckSetRFQStatusAndChannelObjectIdTask(objectId));
	}

	public static boolean checkNoPackRFQStatusAndChannelObjectId(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The negated pack and set variants leave the whole decision to a single task each, unlike
		// checkNoRFQStatusAndChannelObjectId, which combines two task results in this class.
		String objectId = (String) programMap.get("objectId");
		return FrameworkMediator.executeTask(context, new CheckNoPackRFQStatusAndChannelObjectIdTask(objectId));
	}

	public static boolean checkNoSetRFQStatusAndChannelObjectId(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		return FrameworkMediator.executeTask(context, new CheckNoSetRFQStatusAndChannelObjectIdTask(objectId));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getRFQReferenceSupplierDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The reference supplier column task takes the program map in its constructor and builds
		// the column values from it.
		return FrameworkMediator.executeTask(context, new GetRFQReferenceSupplierDisplayTask(programMap));

	}

	public static StringList checkReferenceSupplierEditAccess(Context context, String[] args) throws Exception {
		// The edit access task builds the StringList from the program map, and the list is
		// returned unchanged to the table framework.
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new CheckReferenceSupplierEditAccessTask(programMap));
	}

	public static HashMap updateRFQReferenceSupplier(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The reference supplier update returns the task's HashMap directly; no keys are added or
		// checked here.
		return (FrameworkMediator.executeTask(context, new UpdateRFQReferenceSupplierTask(programMap)));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductDescriptionDisplayTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Product reference columns share one task and differ by the select constant and the
		// boolean flag. The flag differs per column, so copy it with the select when adding a
		// column.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductReferenceDisplayTask(programMap, RFQProductAttributeConstants.SEL_PRODUCT_DESCRIPTION,
				true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductFCUnitsDisplayTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// FC units pass false, like material program and season; description and style number pass
		// true.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductReferenceDisplayTask(programMap, RFQProductAttributeConstants.SEL_FC_UNITS, false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductMtrlProgramDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductReferenceDisplayTask(programMap, RFQProductAttributeConstants.SEL_MTRL_PROGRAM, false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductNameDisplayTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Product name uses its own task rather than the shared reference task, so it takes
		// neither a select constant nor a flag.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductNameDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductSeasonDisplayTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductReferenceDisplayTask(programMap, RFQProductAttributeConstants.SEL_SEASON, false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductStyleNoDisplayTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductReferenceDisplayTask(programMap, RFQProductAttributeConstants.SEL_STYLE_NO, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductProductionTimeFrameDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Product attribute columns follow the same pairing of select constant and flag.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductAttributeDisplayTask(programMap, RFQProductAttributeConstants.SEL_PRODUCTION_TIME_FRAME,
				false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductPackMethodDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Among the RFQ attribute columns, weight, weight UOM and comments pass true. Production
		// time frame, pack method, fold/hang method, dimension UOM, length, width and height pass
		// false.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductAttributeDisplayTask(programMap, RFQProductAttributeConstants.SEL_PACK_METHOD, false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductFoldHangMethodDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductAttributeDisplayTask(programMap, RFQProductAttributeConstants.SEL_FOLD_HANG_METHOD, false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductProductWeightDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductAttributeDisplayTask(programMap, RFQProductAttributeConstants.SEL_PRODUCT_WEIGHT, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductProductWeightUOMDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductAttributeDisplayTask(programMap, RFQProductAttributeConstants.SEL_PRODUCT_WEIGHT_UOM, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductProductDimensionUOMDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductAttributeDisplayTask(programMap, RFQProductAttributeConstants.SEL_PRODUCT_DIMENSION_UOM,
				false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductLengthDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductAttributeDisplayTask(programMap, RFQProductAttributeConstants.SEL_LENGTH, false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductWidthDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductAttributeDisplayTask(programMap, RFQProductAttributeConstants.SEL_WIDTH, false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductHeightDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductAttributeDisplayTask(programMap, RFQProductAttributeConstants.SEL_HEIGHT, false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQProductCommentsDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQProductAttributeDisplayTask(programMap, RFQProductAttributeConstants.SEL_COMMENTS, true));
	}

	public static StringList checkRFQProductTableEditAccess(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The table edit access list comes entirely from the task; this method only unpacks args
		// and forwards the map.
		return FrameworkMediator.executeTask(context, new CheckRFQProductTableEditAccessTask(programMap));
	}

	/**
	 * Builds the rows for a set RFQ's CMT material cost list. When the RFQ is a product pack only
	 * the first row the task returns is kept; otherwise every row is copied.
	 */
	public static MapList getRFQSetCMTMaterialCostList(Context context, String[] args) throws Exception {
		// The result list is created fresh here, so the caller receives a new MapList rather than
		// the list object the task returned.
		MapList mapList = new MapList();
		try {
			// SurrogateObject reads need a begun RunningState. end() is in finally so the state is
			// released even when the read or the task throws.
			RunningState.begin(context);
			ProgramMap programMap = new ProgramMap(args);
			String setRFQId = programMap.getObjectId();
			// The flag is read across REL_RFQ_PRODUCT_ATTRIBUTES. parseBoolean turns a missing or
			// non-"true" value into false, and false means every row is kept.
			boolean isProductPack = Boolean.parseBoolean(new SurrogateObject(setRFQId).getData(new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES)
					.to().attribute(RFQConstants.ATTR_IS_PRODUCT_PACK)));
			// The dummy row task runs after the flag read and inside the same begun RunningState,
			// so both reads happen within one begin/end pair.
			MapList tmpList = FrameworkMediator.executeTask(context, new GetRFQPackNSetDummyTask(programMap));
			// A pack with an empty list adds nothing, so the result is empty rather than failing
			// on get(0).
			if (isProductPack && tmpList != null && tmpList.size() > 0) {
				// For a pack RFQ whose task returned three rows, only the first row is kept and
				// the result has one entry.
				mapList.add(tmpList.get(0));
			} else {
				mapList.addAll(tmpList);
			}
		} finally {
			RunningState.end();
		}
		return mapList;
	}

	public static MapList getRFQSetCMTMaterialCostListDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The details list is built by the task alone; unlike getRFQSetCMTMaterialCostList, no
		// pack flag is read here.
		return FrameworkMediator.executeTask(context, new GetRFQSetCMTMaterialCostListDetailsTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getCMTRFQMaterialComponentDerivedType(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The derived type column comes from the task as a raw Vector, returned without element
		// conversion.
		return FrameworkMediator.executeTask(context, new GetCMTRFQMaterialComponentDerivedTypeTask(programMap));
	}

	public static MapList getRFQSetBOM_All(Context context, String[] args) throws Exception {
		// The set and pack BOM lists each give the program map to one task class. The task class
		// chosen decides set versus pack and all rows versus fabric/trim rows; nothing else
		// differs between these methods.
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetSetBOMAllTask(programMap));
	}

	public static MapList getRFQSetBOMDetails_All(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetPackNSetBOMDetailsTask(programMap));
	}

	public static MapList getRFQPackBOM_All(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetPackBOMAllTask(programMap));
	}

	public static MapList getRFQPackSetFabricTrimBOMDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetPackNSetFabricTrimBOMDetailsTask(programMap));
	}

	public static MapList getRFQPackSetNonFabricTrimBOMDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetPackNSetNonFabricTrimBOMDetailsTask(programMap));
	}

	public static MapList getRFQPackCMTMaterialCostListTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The pack CMT material cost list is built by its own task; no pack flag or row trimming
		// is applied here, unlike the set list above.
		return FrameworkMediator.executeTask(context, new GetRFQPackCMTMaterialCostListTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQPackCountDisplayTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Pack count and pack total quantity columns each use a dedicated task and return its
		// Vector through a raw cast.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQPackCountDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQPackTotalQuantityDisplayTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQPackTotalQuantityDisplayTask(programMap));
	}

	public static MapList getQuotationLineItemDetailsTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The quotation line item details come from one task that takes the whole program map.
		return FrameworkMediator.executeTask(context, new GetQuotationLineItemDetailsTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCOODisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Every quotation product attribute column in this group passes true: country of origin,
		// point of shipment, weight, weight UOM, quota category, quota charge, tariff code and
		// comments.
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductAttributeDisplayTask(programMap,
				QuotationProductAttributeConstants.SEL_COUNTRY_OF_ORIGIN, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationTradePointDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductAttributeDisplayTask(programMap,
				QuotationProductAttributeConstants.SEL_POINT_OF_SHIPMENT, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationWeightDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductAttributeDisplayTask(programMap,
				QuotationProductAttributeConstants.SEL_PRODUCT_WEIGHT, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationWeightUOMDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductAttributeDisplayTask(programMap,
				QuotationProductAttributeConstants.SEL_PRODUCT_WEIGHT_UOM, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationQuotaCategoryDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductAttributeDisplayTask(programMap,
				QuotationProductAttributeConstants.SEL_QUOTA_CATEGORY, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationQuotaChargeDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductAttributeDisplayTask(programMap,
				QuotationProductAttributeConstants.SEL_QUOTA_CHARGE, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationHTSDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductAttributeDisplayTask(programMap,
				QuotationProductAttributeConstants.SEL_TARIFF_CODE, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCommentsDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator
				.executeTask(context, new GetQuotationProductAttributeDisplayTask(programMap, QuotationProductAttributeConstants.SEL_COMMENTS, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationMtrlProgramDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The quotation reference columns pass false for material program and season and true for
		// description and style number, the same split the RFQ reference columns use.
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductReferenceDisplayTask(programMap, QuotationProductAttributeConstants.SEL_MTRL_PROGRAM,
				false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationSeasonDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductReferenceDisplayTask(programMap, QuotationProductAttributeConstants.SEL_SEASON, false));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationProductDescriptionDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductReferenceDisplayTask(programMap,
				QuotationProductAttributeConstants.SEL_PRODUCT_DESCRIPTION, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationStyleNoDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductReferenceDisplayTask(programMap, QuotationProductAttributeConstants.SEL_STYLE_NO, true));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationProductNameDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Quotation product name uses a dedicated task, like its RFQ counterpart, and so passes no
		// select constant or flag.
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationProductNameDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationReferenceSupplierDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationReferenceSupplierDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationIsPrimaryDisplay(Context context, String[] args) throws Exception {

		ProgramMap programMap = new ProgramMap(args);
		// The primary flag column is built by its own task from the program map.
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationIsPrimaryDisplayTask(programMap));
	}

	/**
	 * Shared by the Set cost list methods. The relationship pattern and type pattern passed in
	 * must name the same cost kind, or the header finds no matching rows.
	 */
	public static MapList getQuotationDummyHeader(Context context, String[] args, String relPattern, String objPattern) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// relPattern and objPattern go to the task constructor in that order; swapping them would
		// pass the type where the relationship is expected.
		return FrameworkMediator.executeTask(context, new GetQuotationPackNSetDummyHeaderTask(programMap, relPattern, objPattern));
	}

	/**
	 * Shared by the Pack cost list methods, with the same pairing rule for the two patterns.
	 */
	public static MapList getRFQPackDummyHeader(Context context, String[] args, String relPattern, String objPattern) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Pack headers use GetQuotationPackDummyHeaderTask and set headers use
		// GetQuotationPackNSetDummyHeaderTask; the arguments passed are the same.
		return FrameworkMediator.executeTask(context, new GetQuotationPackDummyHeaderTask(programMap, relPattern, objPattern));
	}

	public static MapList getRFQQuotationPackCMTCost(Context context, String[] args) throws Exception {
		// Each header method pairs a relationship constant with its type constant. Here the
		// quotation CMT cost relationship goes with the quotation CMT cost type.
		return getRFQPackDummyHeader(context, args, RFQConstants.REL_RFQ_QUOTATION_CMT_COST, RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST);
	}

	/**
	 * Pack detail lists use GetPackQuotationCostDetails with no sort keys; only the Set variants
	 * below pass sort settings.
	 */
	public static MapList getRFQQuotationPackCMTCostDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetPackQuotationCostDetails(programMap, RFQConstants.REL_RFQ_QUOTATION_CMT_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST));
	}

	public static MapList getRFQQuotationPackMiscCost(Context context, String[] args) throws Exception {
		// Miscellaneous cost headers pair REL_RFQ_QUOTATION_MISCELLANEOUS_COST with
		// TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST, the same pair the detail and total cost methods
		// use.
		return getRFQPackDummyHeader(context, args, RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST, RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST);
	}

	public static MapList getRFQQuotationPackMiscCostDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetPackQuotationCostDetails(programMap, RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST));
	}

	public static MapList getRFQQuotationPackFullPackageMtrlCost(Context context, String[] args) throws Exception {
		return getRFQPackDummyHeader(context, args, RFQConstants.REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST);
	}

	public static MapList getRFQQuotationPackFullPackageMtrlCostDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetPackQuotationCostDetails(programMap, RFQConstants.REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST));
	}

	public static MapList getRFQQuotationPackCMTMtrlCost(Context context, String[] args) throws Exception {
		// The CMT material pair is REL_CMT_RFQ_QUOTATION_MATERIAL_COST with
		// TYPE_CMT_RFQ_MATERIAL_COST; the pack and set detail and the quotation total cost methods
		// use the same two constants.
		return getRFQPackDummyHeader(context, args, RFQConstants.REL_CMT_RFQ_QUOTATION_MATERIAL_COST, RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST);
	}

	public static MapList getRFQQuotationPackCMTMtrlCostDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetPackQuotationCostDetails(programMap, RFQConstants.REL_CMT_RFQ_QUOTATION_MATERIAL_COST,
				RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST));
	}

	public static MapList getRFQQuotationSetCMTCost(Context context, String[] args) throws Exception {
		return getQuotationDummyHeader(context, args, RFQConstants.REL_RFQ_QUOTATION_CMT_COST, RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST);
	}

	/**
	 * Set quotations sort CMT cost rows ascending by cost type, compared as a String. The sort key
	 * in the map and the key passed last must be the same expression.
	 */
	public static MapList getRFQQuotationSetCMTCostDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// sortAttr is built once and used both as the map key and as the sort argument, so the two
		// stay identical by construction.
		String sortAttr = new ExpressionBuilder().attribute(RFQConstants.ATTR_CMT_COST_TYPE);
		// sortTypeMap maps each sort expression to the comparison type the task uses for it.
		Map sortTypeMap = new HashMap();
		sortTypeMap.put(sortAttr, "String");
		return FrameworkMediator.executeTask(context, new GetPackNSetQuotationCostDetails(programMap, RFQConstants.REL_RFQ_QUOTATION_CMT_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST, sortTypeMap, GetPackNSetQuotationCostDetails.SortDirection.ASCENDING, sortAttr));
	}

	public static MapList getRFQQuotationSetMiscCost(Context context, String[] args) throws Exception {
		return getQuotationDummyHeader(context, args, RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST, RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST);
	}

	/**
	 * Same pattern as the CMT cost details, keyed on the miscellaneous cost type.
	 */
	public static MapList getRFQQuotationSetMiscCostDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Only the attribute changes from the CMT version: the miscellaneous cost type is the
		// single sort key, compared as text.
		String sortAttr = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE);
		Map sortTypeMap = new HashMap();
		sortTypeMap.put(sortAttr, "String");
		return FrameworkMediator.executeTask(context, new GetPackNSetQuotationCostDetails(programMap, RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST, sortTypeMap, GetPackNSetQuotationCostDetails.SortDirection.ASCENDING, sortAttr));
	}

	public static MapList getRFQQuotationSetFullPackageMtrlCost(Context context, String[] args) throws Exception {
		return getQuotationDummyHeader(context, args, RFQConstants.REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST);
	}

	/**
	 * Unlike the other set detail methods, full package material cost rows are requested with no
	 * sort keys.
	 */
	public static MapList getRFQQuotationSetFullPackageMtrlCostDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetPackNSetQuotationCostDetails(programMap, RFQConstants.REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST));
	}

	public static MapList getRFQQuotationSetCMTMtrlCost(Context context, String[] args) throws Exception {
		return getQuotationDummyHeader(context, args, RFQConstants.REL_CMT_RFQ_QUOTATION_MATERIAL_COST, RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST);
	}

	/**
	 * Rows sort first by the derived type of the component reached through
	 * REL_RFQ_MATERIAL_COST_COMPONENT, then by its sort-order attribute, both ascending.
	 */
	public static MapList getRFQQuotationSetCMTMtrlCostDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Both sort expressions go through the same from REL_RFQ_MATERIAL_COST_COMPONENT and
		// torel() hop, so they read values from the same place.
		String sortAttr = new ExpressionBuilder().from(RFQConstants.REL_RFQ_MATERIAL_COST_COMPONENT).torel().attribute(SUCConstants.ATTR_SORT_ORDER);
		// Appending ".derived" turns the type select into the derived-type select, so subtypes
		// group under their parent type.
		String sortType = new ExpressionBuilder().from(RFQConstants.REL_RFQ_MATERIAL_COST_COMPONENT).torel().to().type().toString() + ".derived";
		// Two keys go into one map, each with its own comparison type: text for the derived type
		// and real for the sort order.
		Map sortTypeMap = new HashMap();
		sortTypeMap.put(sortType, "String");
		// Sort order is compared as a real number, so 9 sorts before 10. Compared as a String,
		// "10" would come before "9".
		sortTypeMap.put(sortAttr, "real");
		// For two rows of the same derived type with sort orders 10 and 9, the row with 9 comes
		// first. Rows of different derived types are ordered by the type text before sort order is
		// compared.
		return FrameworkMediator.executeTask(context, new GetPackNSetQuotationCostDetails(programMap, RFQConstants.REL_CMT_RFQ_QUOTATION_MATERIAL_COST,
				RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST, sortTypeMap, GetPackNSetQuotationCostDetails.SortDirection.ASCENDING, sortType, sortAttr));
	}

	public static MapList getRFQQuotationPackShippingImportCost(Context context, String[] args) throws Exception {
		// Shipping/import headers pair REL_RFQ_QUOTATION_IMPORT_COST with
		// TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST. The two constant names differ in wording, so
		// copy both together when adding a similar method.
		return getRFQPackDummyHeader(context, args, RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST, RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST);
	}

	public static MapList getRFQQuotationSetShippingImportCost(Context context, String[] args) throws Exception {
		return getQuotationDummyHeader(context, args, RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST, RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST);
	}

	public static MapList getRFQQuotationPackShippingImportCostDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The pack shipping/import details use the same relationship and type pair as the header,
		// with no sort keys.
		return FrameworkMediator.executeTask(context, new GetPackQuotationCostDetails(programMap, RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST));
	}

	/**
	 * Same pattern, keyed on the shipping/import description.
	 */
	public static MapList getRFQQuotationSetShippingImportCostDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The description attribute is the single sort key and is compared as text, ascending.
		String sortAttr = new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
		Map sortTypeMap = new HashMap();
		sortTypeMap.put(sortAttr, "String");
		return FrameworkMediator.executeTask(context, new GetPackNSetQuotationCostDetails(programMap, RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST, sortTypeMap, GetPackNSetQuotationCostDetails.SortDirection.ASCENDING, sortAttr));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationFirstColumnDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The first column of the quotation cost tables comes from a dedicated display task built
		// from the program map.
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationFirstColumnDisplayTask(programMap));
	}

	public static StringList checkQuotationCostItemEditAccessTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Cost item edit access is decided in the task and returned as the StringList the table
		// expects.
		return FrameworkMediator.executeTask(context, new CheckQuotationCostItemEditAccessTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static HashMap getProductDropDown(Context context, String lineItemRelId) throws Exception {
		// This method takes a line item relationship id rather than args.
		// getLineItemAllProductsRange supplies it from the request map, and a null id is passed to
		// the task unchanged.
		return FrameworkMediator.executeTask(context, new GetPackSetProductDropDownRangeTask(lineItemRelId));
	}

	public static MapList getQuotationCMTMtrlCostByTypeSummaryTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The cost-by-type summary lists each wrap one task per cost kind: CMT material, full
		// package material, CMT, shipping/import and miscellaneous.
		return FrameworkMediator.executeTask(context, new GetQuotationCMTMtrlCostByTypeSummaryTask(programMap));
	}

	public static MapList getQuotationFullPackageMtrlCostByTypeSummaryTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationFullPackageMtrlCostByTypeTask(programMap));
	}

	public static MapList getQuotationCMTCostByTypeSummaryTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationCMTCostByTypeSummaryTask(programMap));
	}

	public static MapList getQuotationShippingImportCostByTypeSummaryTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationShippingImportCostByTypeSummaryTask(programMap));
	}

	public static MapList getQuotationMiscCostByTypeSummaryTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationMiscCostByTypeSummaryTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQCostByTypeSummaryCostType(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The cost-by-type columns share one task and pick the column through the ColumnName enum:
		// CostBy for the cost type column, Total for the total column.
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationCostByTypeColumnDisplayTask(programMap,
				GetQuotationCostByTypeColumnDisplayTask.ColumnName.CostBy));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQCostByTypeSummaryTotal(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationCostByTypeColumnDisplayTask(programMap, GetQuotationCostByTypeColumnDisplayTask.ColumnName.Total));
	}

	public static boolean checkCostByTypeSummaryCommandAccessTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The command access check returns the task's Boolean unboxed, so a null result throws
		// NullPointerException before reaching the caller.
		return FrameworkMediator.executeTask(context, new CheckCostByTypeSummaryCommandAccessTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static HashMap createPackSetQuotationCMTCostFromBOMTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Creating CMT cost and full package material cost from BOM for pack or set quotations
		// uses these two tasks, each given the whole program map.
		return FrameworkMediator.executeTask(context, new CreatePackSetQuotationCMTCostFromBOMTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static HashMap createPackSetFullPackageMaterialCostFromBOMTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new CreatePackSetFullPackageMaterialCostFromBOMTask(programMap));
	}

	public static MapList getPackFabricTrimBOMAll(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Fabric/trim BOM lists for pack and set each have their own task; the program map is the
		// only input.
		return FrameworkMediator.executeTask(context, new GetPackFabricTrimBOMAllTask(programMap));
	}

	public static MapList getSetFabricTrimBOMAll(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetSetFabricTrimBOMAllTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCostItemCommonDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Display and update of the common cost item column use separate tasks, each given a
		// program map built from that call's args.
		return FrameworkMediator.executeTask(context, new GetQuotationCostItemCommonDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static HashMap updateQuotationCostItemCommon(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new UpdateQuotationCostItemColumnTask(programMap));
	}

	public static boolean checkQuotationPackColumnAccess(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The pack column access check returns the task's unboxed Boolean.
		return FrameworkMediator.executeTask(context, new CheckQuotationPackColumnAccess(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCMTMtrlTotalQuantityDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The total quantity columns for CMT material, full package and CMT cost each use a
		// dedicated task and return its Vector without conversion.
		return FrameworkMediator.executeTask(context, new GetQuotationCMTMtrlTotalQuantityDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationFullPackageTotalQuantityDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationFullPackageTotalQuantityDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCMTCostTotalQuantityDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationCMTCostTotalQuantityDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static HashMap processActionsOnSUCCreationFromRFQ(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// SUC creation from an RFQ runs CreateSUCInvoker on the program map and returns its
		// HashMap to the caller.
		return FrameworkMediator.executeTask(context, new CreateSUCInvoker(programMap));
	}

	public static HashMap getIsPrimaryRangeDropDown(Context context, String[] args) throws Exception {
		// No args are read, so the primary flag range is built by the task without caller input.
		return FrameworkMediator.executeTask(context, new GetIsPrimaryRangeDropDown());
	}

	public static HashMap updateQuotationCMTMtrlQtyTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The CMT material quantity update returns the task's HashMap directly to the caller.
		return FrameworkMediator.executeTask(context, new UpdateQuotationCMTMtrlQtyTask(programMap));

	}

	public static HashMap getQuotaCategoryRangeTask(Context context, String[] args) throws Exception {
		// Like the primary range, the quota category range takes no input from the args.
		return FrameworkMediator.executeTask(context, new GetQuotaCategoryRangeTask());
	}

	public static StringList checkQuotationProductTimeFrameEditAccess(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Production time frame edit access is computed in the task from the program map.
		return FrameworkMediator.executeTask(context, new CheckQuotationProductTimeFrameEditAccessTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationRFQProductCommentDisplayTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The RFQ product comment shown on quotations comes from its own task, returned through a
		// raw Vector cast.
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationRFQProductCommentDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCMTTotalCostDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The total cost columns pair each quotation cost relationship with its type, matching the
		// header and detail methods above.
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationCostItemTotalCostDisplayTask(programMap, RFQConstants.REL_RFQ_QUOTATION_CMT_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationMiscTotalCostDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationCostItemTotalCostDisplayTask(programMap, RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationImportTotalCostDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationCostItemTotalCostDisplayTask(programMap, RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCMTMtrlTotalCostDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationCostItemTotalCostDisplayTask(programMap, RFQConstants.REL_CMT_RFQ_QUOTATION_MATERIAL_COST,
				RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationFullPackMtrlTotalCostDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationCostItemTotalCostDisplayTask(programMap, RFQConstants.REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQCMTMtrlTotalCostDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The RFQ-level CMT material total uses REL_RFQ_CMT_MATERIAL_COST, not the quotation
		// relationship, together with the same CMT material type.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQCMTMtrlTotalCostDisplayTask(programMap, RFQConstants.REL_RFQ_CMT_MATERIAL_COST,
				RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST));
	}

	public static HashMap postProcessEditRFQProperties(Context context, String[] args) throws Exception {
		// The object id comes from the param map, which carries the edited object on form
		// post-processing.
		ParamMap paramMap = new ProgramMap(args).getParamMap();
		// Only the id reaches the task, so any other edited values in the param map are not passed
		// to PostProcessEditRFQPropertiesTask.
		String objectId = paramMap.getObjectId();
		return FrameworkMediator.executeTask(context, new PostProcessEditRFQPropertiesTask(objectId));
	}

	public static boolean checkQuotationTradeTermIsFOB(Context context, String[] args) throws Exception {
		String objectId = new ProgramMap(args).getObjectId();
		// The FOB check gets only the object id and returns the task's Boolean unboxed.
		return FrameworkMediator.executeTask(context, new CheckQuotationTradeTermIsFOBTask(objectId));
	}

	public static Vector<String> getTradePointFromRFQforQuotationLineItem(Context context, String[] args) throws Exception {
		ProgramMap pMapParam = new ProgramMap(args);
		// The trade point column sets the program map through a setter, then runs the task.
		GetTradePointFromRFQforQuotationLineItemTask task = new GetTradePointFromRFQforQuotationLineItemTask();
		task.setProgramMap(pMapParam);
		return FrameworkMediator.executeTask(context, task);
	}

	public static MapList getProductDocumnetsVector(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The product documents list is returned as the task's MapList.
		return FrameworkMediator.executeTask(context, new GetProductDocumentsVectorTask(programMap));
	}

	public static void addDoucmentsFromProduct(Context context, String[] args) throws Exception {

		ProgramMap programMap = new ProgramMap(args);
		// Adding documents from a product discards the task result; the caller learns nothing back
		// from this method.
		FrameworkMediator.executeTask(context, new AddDoucmentsFromProductTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getMaterialPurchaseCostChooserColumn(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// This chooser column uses GetCMTMaterialPurchaseCostChooserColumn, while
		// getMaterialPurchaseCostChooserColumnDisplay uses a different task; the two are not
		// interchangeable.
		return FrameworkMediator.executeTask(context, new GetCMTMaterialPurchaseCostChooserColumn(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getRFQShippingImportCostVector(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The shipping/import cost vector is cast to a raw Vector and returned as Vector<String>
		// without converting its elements.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQShippingImportCostVectorTask(programMap));
	}

	/**
	 * The int result is the status code from the update task, unboxed from its Integer result.
	 */
	public static int updateRFQShippingImportCost(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The update's Integer result is unboxed into the int status returned to the caller.
		return FrameworkMediator.executeTask(context, new UpdateShippingImportCostTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getRFQMiscellaneousCostVector(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The miscellaneous cost display and update below follow the same display/update pairing
		// as the shipping/import cost methods above.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQMiscellaneousCostVectorTask(programMap));
	}

	public static int updateRFQMiscellaneousCost(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new UpdateRFQMiscellaneousCostTask(programMap));
	}

	/**
	 * The image is found by following REL_RTS_PART from the product to the object at its far end.
	 * The expression takes the form "from[<relationship>].to".
	 */
	public static Vector<String> getProductPrimaryImageForRFQModule(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// For a relationship constant R the path is the string "from[R].to", built by
		// concatenation.
		String sProductPrimaryImageEBOMPath = "from[" + RFQConstants.REL_RTS_PART + "].to";
		return FrameworkMediator.executeTask(context, new GetProductPrimaryImageVectorTask(programMap, sProductPrimaryImageEBOMPath));
	}

	/**
	 * The quotation module uses the identical path, so both image columns resolve the same object
	 * for the same product.
	 */
	public static Vector<String> getProductPrimaryImageForQuotationModule(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String sProductPrimaryImageEBOMPath = "from[" + RFQConstants.REL_RTS_PART + "].to";
		return FrameworkMediator.executeTask(context, new GetProductPrimaryImageVectorTask(programMap, sProductPrimaryImageEBOMPath));
	}

	/**
	 * The task's result is not used; only its side effect matters to callers.
	 */
	public static void connectReferenceTimestamp(Context context, String objectId, String columnName) throws Exception {
		FrameworkMediator.executeTask(context, (Task) new ConnectRefreshReferenceTask(objectId, columnName));
	}

	/**
	 * Trigger check for deleting an RFQ line item.
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param args    holds parameters passed from JPO call
	 * @return the result code of the check
	 * @throws Exception if the operation fails
	 */
	public static int triggerDeleteRFQCheck(Context context, String[] args) throws Exception {
		// Trigger programs receive positional arguments, not a packed program map. args[0] is the
		// object id, and an empty array throws ArrayIndexOutOfBoundsException.
		String objectId = args[0];
		// The int returned is the check's result code. The task must return an Integer, because a
		// null result fails on unboxing.
		return FrameworkMediator.executeTask(context, new TriggerDeleteRFQLineCheckTask(objectId));
	}

	/**
	 * Takes the object id directly instead of packed args, so it is for Java callers rather than
	 * table or form programs.
	 */
	public static int promoteRFQToCompletedState(Context context, String objectId) throws Exception {
		return FrameworkMediator.executeTask(context, new PromoteRFQToCompletedState(objectId));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQQuotationMyDeskColumnDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The My Desk column and quota charge display each use a dedicated task fed the program
		// map.
		return FrameworkMediator.executeTask(context, new GetRFQQuotationMyDeskColumnDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationMyDeskQuotaChargeDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetRFQQuotationMyDeskQuotaChargeDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCostSummaryDisplayVector(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The cost summary display vector comes from the task without a cast, so its element type
		// is whatever the task put in it.
		return FrameworkMediator.executeTask(context, new GetQuotationCostSummaryDisplayVector(programMap));
	}

	public static String getQuotationDefaultTradePointValue(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The default trade point value is the task's String, returned as the field's default.
		return FrameworkMediator.executeTask(context, new GetQuotationDefaultTradePointValueTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getRFQMyDeskLSUCDisplayVector(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The My Desk LSUC and excluded-summary columns are raw Vector casts of their task
		// results.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQMyDeskLSUCDisplayVectorTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getRFQSupplierLProductExcludedSummaryDisplayVector(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQSupplierLProdExcludedSummaryDisplayTask(programMap));
	}

	public static int updateQuotationSelectedSize(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The selected size update returns the task's Integer unboxed as the status.
		return FrameworkMediator.executeTask(context, new UpdateQuotationSelectedSizeTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationSelectedSizeDisplayValues(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationSelectedSizeDisplayValues(programMap));
	}

	public static StringList getEditAccessForSelectedSize(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Selected size edit access comes from EditAccessForSelectedSizeTask as a StringList.
		return FrameworkMediator.executeTask(context, new EditAccessForSelectedSizeTask(programMap));
	}

	public static boolean checkMiscCostByTypeSummaryCommandAccessTask(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new CheckMiscCostByTypeSummaryCommandAccessTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQEstProdLeadTimeDisplayValues(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The lead time display values are returned through a raw Vector cast.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQEstProdLeadTimeDisplayValuesTask(programMap));
	}

	/**
	 * Renders the "include landing factors" form field as a checkbox plus a hidden input wrapped
	 * in a div, and returns the markup string.
	 */
	public static String getIncludeLandingFactors(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// fieldMap is fetched with a plain get; a program map without it makes the get on the next
		// line throw NullPointerException.
		Map<String, Object> fieldMap = (Map) programMap.get("fieldMap");
		// The field name is used twice below: as the checkbox name and, with "Id" appended, as its
		// id.
		String fieldName = (String) fieldMap.get("name");
		// The field map must carry a "settings" map; a field without settings throws
		// NullPointerException here.
		Map<String, String> settings = (Map) fieldMap.get("settings");
		// The setting is read from the settings map as a String; a missing setting gives null,
		// which the test below treats as not set.
		String bringFromOriginalRound = settings.get("BringFromOriginalRound");
		// isChecked starts false and changes only through the attribute read below, so every path
		// that skips that read renders an unchecked box.
		boolean isChecked = false;
		// Only fields with BringFromOriginalRound set to "true" (case ignored) copy the stored
		// attribute. Any other field always starts unchecked.
		if (bringFromOriginalRound != null && Boolean.parseBoolean(bringFromOriginalRound)) {
			// The requestMap entry must be a Map. Without it, the cast of null succeeds and the
			// get throws NullPointerException.
			String objectId = (String) ((Map) programMap.get("requestMap")).get("objectId");
			// With no object id in the request, for example on a create form, the box starts
			// unchecked.
			if (objectId != null && objectId.length() > 0) {
				// The stored attribute must read "true" (case ignored) for the box to start
				// checked; an empty or any other value leaves it unchecked.
				isChecked = Boolean.parseBoolean(DomainObject.newInstance(context, objectId).getAttributeValue(context, RFQConstants.ATTR_INCLUDE_LANDING_FACTORS));
			}
		}
		// The checkbox element is built in code, so its markup carries only the attributes set
		// here.
		input checkbox = new input();
		checkbox.setType("checkbox");
		// The id is the field name with "Id" appended: a field named "X" gets id "XId".
		checkbox.setID(fieldName + "Id");
		checkbox.setName(fieldName);
		// The checkbox submits an empty value when checked and, as with any HTML checkbox, nothing
		// at all when unchecked. So the submitted checkbox alone does not carry the state.
		checkbox.setValue("");
		// The checked state comes from isChecked, so the visible box and the hidden input below
		// always start with the same state.
		checkbox.setChecked(isChecked);
		// The handler calls a function on the parent frame, so this field only works inside a page
		// whose parent defines zymRFQCreateFormToggleControls.
		checkbox.setOnChange("javascript:parent.zymRFQCreateFormToggleControls(this.checked);");

		input hidden = new input();
		hidden.setType("hidden");
		// Because the hidden input's name is fixed, two such fields on one form would both submit
		// IncludeLandingFactorName.
		hidden.setName("IncludeLandingFactorName");
		// The hidden input carries the initial state as the literal "true" or "false", under the
		// fixed name IncludeLandingFactorName rather than the field name.
		hidden.setValue(isChecked ? Boolean.TRUE.toString() : Boolean.FALSE.toString());

		// The div wraps the checkbox first and the hidden input second, and toString renders both
		// as one markup string.
		div divTag = new div();
		divTag.addElement(checkbox);
		divTag.addElement(hidden);

		return divTag.toString();
	}

	public static MapList getProductsComponentMaterial(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The component material list is built by the task from the program map.
		return FrameworkMediator.executeTask(context, new GetProductsComponentMaterialTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getProductsMarketingName(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The products marketing name and include columns are raw Vector casts of their task
		// results.
		return (Vector) FrameworkMediator.executeTask(context, new GetProductsMarketingNameColumnDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getIncludeColumnDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetIncludeColumnDisplayTask(programMap));
	}

	public static HashMap createCMTRFQ(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The CMT RFQ and full package RFQ creation methods cast the task result to HashMap; any
		// other result type throws ClassCastException.
		return (HashMap) FrameworkMediator.executeTask(context, new CreateCMTRFQTask(programMap));
	}

	public static HashMap createFullPackageRFQ(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (HashMap) FrameworkMediator.executeTask(context, new CreateFullPackageRFQTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getDefaultPurchaseCostColumnDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The default purchase cost column and the chooser display column each use a dedicated
		// task.
		return (Vector) FrameworkMediator.executeTask(context, new GetDefaultPurchaseCostColumnDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getMaterialPurchaseCostChooserColumnDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetMaterialPurchaseCostChooserColumnDisplayTask(programMap));
	}

	/**
	 * The reference fabric/trim cost vector is computed before the task and passed in. The
	 * column's "Relationship" setting names the relationship the task reads; when the setting is
	 * missing the task receives null.
	 */
	public static Vector getMaterialCostReferenceInfo(Context context, String[] args) throws Exception {
		ProgramMap programMap = null;
		// The reference vector is built by RFQHelper from the raw args before any ProgramMap
		// exists here, so it does not share the ProgramMap instance created next.
		Vector refernceFabricTrimCost = RFQHelper.getRFQCMTMaterialCostReferenceDisplayVector(context, args);
		programMap = new ProgramMap(args);
		// If getSettings() returns null, the get on the next line throws NullPointerException.
		Map settings = programMap.getColumnMap().getSettings();
		String strRelName = (String) settings.get("Relationship");
		GetMaterialCostReferenceColumnDisplayTask task = new GetMaterialCostReferenceColumnDisplayTask(programMap);
		task.setRelName(strRelName);
		// Both the relationship name and the precomputed vector are set before executeTask, so the
		// task has both inputs when it runs.
		task.setReferenceFabricTrimCost(refernceFabricTrimCost);
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	public static MapList getExistingFabricTrimBOMItems(Context context, String[] args) throws Exception {
		// Only the line item id reaches the task, so the existing fabric/trim items are found from
		// that id alone.
		String lineItemId = (String) new ProgramMap(args).get("objectId");
		return FrameworkMediator.executeTask(context, new RetrieveRFQLineItemExistingFabricTrimBOMItemsTask(lineItemId));
	}

	public static HashMap postProcessOnAddCMTRFQMaterialCost(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The post-process result is cast to HashMap and returned to the add dialog's caller.
		return (HashMap) FrameworkMediator.executeTask(context, new PostProcessAddCMTRFQMaterialCostItemsTask(programMap));
	}

	public static StringList isNewAlternativeMaterialEditAccess(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// New alternative material edit access is decided by the task and returned as its
		// StringList.
		return FrameworkMediator.executeTask(context, new GetQuotationMaterialCostIsNewAlternativeMaterialEditAccessTask(programMap));
	}

	public static int updateQuotationMaterialCostAttributeValue(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The material cost attribute update returns the task's Integer unboxed.
		return FrameworkMediator.executeTask(context, new UpdateQuotationMaterialCostAttributeTask(programMap));
	}

	public static HashMap reloadMaterialCostUOM(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The UOM range reload casts its task result to HashMap.
		return (HashMap) FrameworkMediator.executeTask(context, new ReloadQuotationMaterialCostUOMRangeTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getAlternativeSourceIconDisplayVector(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The alternative source icon column is returned as the task's Vector, with no cast.
		return FrameworkMediator.executeTask(context, new GetMaterialCostAlternativeSourceIconDisplayTask(programMap));
	}

	public static HashMap<String, String> addLineItemWithProductsForCMTRFQ(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Adding a line item with products returns the task's map, cast to HashMap.
		return (HashMap) FrameworkMediator.executeTask(context, new AddLineItemWithProductsForCMTRFQTask(programMap));
	}

	public static HashMap<String, String> createNewRoundRFQ(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// A new round RFQ is created by the task from the program map; its map result is cast to
		// HashMap.
		return (HashMap) FrameworkMediator.executeTask(context, new CreateNewRoundRFQTask(programMap));
	}

	/**
	 * The two accept entry points build the same task and differ only in the integer passed (2
	 * here, 3 in acceptQuotationCreateSUCLUC). The task decides what each value does.
	 */
	public static HashMap<String, String> acceptQuotationCreateSUC(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (HashMap) FrameworkMediator.executeTask(context, new AcceptQuotationCreateSUCLUCTask(programMap, 2));
	}

	public static HashMap<String, String> acceptQuotationCreateSUCLUC(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (HashMap) FrameworkMediator.executeTask(context, new AcceptQuotationCreateSUCLUCTask(programMap, 3));
	}

	/**
	 * True only when the parent object's current state is exactly "Preliminary", compared
	 * case-sensitively. A null state gives false because equals is called on the literal.
	 */
	public static boolean createAltMaterialAccessCheck(Context context, String[] args) throws Exception {

		try {
			// The surrogate read needs a begun RunningState; end() in finally releases it on both
			// the return and the exception path.
			RunningState.begin(context);
			ProgramMap programMap = new ProgramMap(args);
			// parentOID, not objectId, names the object whose state is checked. A missing key
			// gives a null id that goes straight to newInstance.
			String parentOID = (String) programMap.get("parentOID");
			// The instance comes from SurrogateObjectFactory here, while
			// getRFQSetCMTMaterialCostList constructs SurrogateObject directly.
			SurrogateObject obj = SurrogateObjectFactory.getInstance().newInstance(parentOID);

			// For a current state of "preliminary" in lower case the result is false, since only
			// the exact literal matches.
			return "Preliminary".equals(obj.getData("current"));
		} finally {
			RunningState.end();
		}
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getQuotationShippingImportQuotaChargeDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The quotation and seasonal plan quota charge columns use different tasks with the same
		// program map input.
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationQuotaChargeDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getSeasonalPlanQuotationShippingImportQuotaChargeDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetSeasonalPlanQuotationQuotaChargeDisplayTask(programMap));
	}

	public static MapList getQuotationCostSummaryItems(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The cost summary table programs (items, expanded rows, dynamic columns, and the name,
		// cost and remark cells) each use their own task.
		return FrameworkMediator.executeTask(context, new RetrieveQuotationCostSummaryItemsTask(programMap));
	}

	public static MapList getQuotationCostSummaryExpandItems(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new ExpandQuotationCostSummaryItemsTask(programMap));
	}

	public static MapList getQuotationCostSummaryDynamicCols(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationCostSummaryDynamicColumns(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCostSummaryItemNameDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationCostSummaryItemNameDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCostSummaryItemCostDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetQuotationCostSummaryItemCostDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationCostSummaryItemRemarkDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationCostSummaryItemRemarkDisplayTask(programMap));
	}

	public static int updateQuotationCostSummaryColumns(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The cost summary column update returns the task's Integer unboxed as the status.
		return FrameworkMediator.executeTask(context, new UpdateQuotationCostSummaryTask(programMap));
	}

	public static Map getOtherCostItemsProductRange(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The product range for other cost items is returned as the task's Map.
		return FrameworkMediator.executeTask(context, new GetOtherCostItemsProductRangeTask(programMap));
	}

	public static HashMap postProcessQuotationAddOtherCostItems(Context context, String[] args) throws Exception {
		// The ProgramMap is built inline and passed straight to the post-process task; the result
		// is cast to HashMap.
		return (HashMap) FrameworkMediator.executeTask(context, new PostProcessQuotationAddOtherCostItems(new ProgramMap(args)));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getRFQMyDeskAlternativeSourceDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The My Desk alternative source column is a raw Vector cast of the task result.
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQMyDeskAlternativeSourceDisplayTask(programMap));
	}

	/**
	 * Editable only for tables whose normalized name contains "zymRFQLandedQuotationView". The
	 * match is a case-sensitive substring, so a customized table name that keeps that text still
	 * qualifies. A null or empty name gives false.
	 */
	public static boolean checkRFQViewEditAccess(Context context, String[] args) throws Exception {
		// selectedTable is read from the top-level map and normalized by CostingHelper before the
		// substring test on the next line.
		String selectedTableName = (String) new ProgramMap(args).get("selectedTable");
		selectedTableName = CostingHelper.handleCustomerViewTableName(selectedTableName);
		return selectedTableName != null && selectedTableName.length() > 0 && selectedTableName.contains("zymRFQLandedQuotationView");
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getColValuesByRelExpr(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Column values are read through GetColValuesByRelExpr and written back through
		// UpdateColValuesByExpr in the method below.
		return (Vector) FrameworkMediator.executeTask(context, new GetColValuesByRelExpr(programMap));
	}

	public static int updateColValuesByExpr(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new UpdateColValuesByExpr(programMap));
	}

	public static Map<String, String> postProcessLandedQuotationView(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The landed quotation view post-process result is cast to Map and returned as Map<String,
		// String> without checking entries.
		return (Map) FrameworkMediator.executeTask(context, new PostProcessLandedQuotationView(programMap));
	}

	public static MapList getRFQLineItemsSupplierExclusionView(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		GetRFQLineItemsSupplierExclusionSummary task = new GetRFQLineItemsSupplierExclusionSummary(programMap);
		// Exclusion and inclusion views share one task class and differ only in setExclude: true
		// for the exclusion view, false for the inclusion view.
		task.setExclude(true);
		return FrameworkMediator.executeTask(context, task);
	}

	public static MapList getRFQLineItemsSupplierInclusionView(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		GetRFQLineItemsSupplierExclusionSummary task = new GetRFQLineItemsSupplierExclusionSummary(programMap);
		task.setExclude(false);
		return FrameworkMediator.executeTask(context, task);
	}

	public static MapList getRFQLineItemsProductExclusionView(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The product exclusion and inclusion views follow the same setExclude pairing as the
		// supplier views, with the product summary task.
		GetRFQLineItemsProductExclusionSummary task = new GetRFQLineItemsProductExclusionSummary(programMap);
		task.setExclude(true);
		return FrameworkMediator.executeTask(context, task);
	}

	public static MapList getRFQLineItemsProductInclusionView(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		GetRFQLineItemsProductExclusionSummary task = new GetRFQLineItemsProductExclusionSummary(programMap);
		task.setExclude(false);
		return FrameworkMediator.executeTask(context, task);
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQLineItemProductExceptionMarketingNameDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The exception marketing name column is returned as the task's Vector.
		return FrameworkMediator.executeTask(context, new GetRFQLineItemProductExceptionMarketingNameDisplayTask(programMap));
	}

	public static MapList getSPRFQWorkbenchList(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The workbench list comes from GetRFQWorkbenchListTask, given the whole program map.
		return FrameworkMediator.executeTask(context, new GetRFQWorkbenchListTask(programMap));
	}

	/**
	 * The costing workbench detail columns share one task and differ only in the integer index
	 * passed (0 to 4, or -1 here and in the icon columns). The task, not this class, gives the
	 * index its meaning, so changing a number changes what that column shows.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getCWProductDetailDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetCostingWorkbenchDetailDisplayTask(programMap, 0));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getCWLineItemDetailDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetCostingWorkbenchDetailDisplayTask(programMap, 1));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getCWRFQDetailDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetCostingWorkbenchDetailDisplayTask(programMap, 2));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getCWQuotaDetailDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetCostingWorkbenchDetailDisplayTask(programMap, 3));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getCWLFDDetailDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetCostingWorkbenchDetailDisplayTask(programMap, 4));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getCWRelDetailDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// -1 is also the index the two icon columns below use; they differ from this column only
		// by the icon map they set.
		return (Vector) FrameworkMediator.executeTask(context, new GetCostingWorkbenchDetailDisplayTask(programMap, -1));
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getCWProductStatusIconDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Each key is passed as given to the task along with a relative image path. The paths
		// resolve against the page that renders the table.
		Map<String, String> mpIconStr = new HashMap<String, String>();
		mpIconStr.put("Accepted", "../zym/images/iconSmallAccepted.gif");
		mpIconStr.put("Rejected", "../zym/images/iconSmallRejected.gif");
		GetCostingWorkbenchDetailDisplayTask task = new GetCostingWorkbenchDetailDisplayTask(programMap, -1);
		// The icon map is set after construction and before executeTask, so it is in place when
		// the task builds the column.
		task.setMpShowIcon(mpIconStr);
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getCWNoBidIconDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Same pattern as the product status icons, with a single "No Bid" entry.
		Map<String, String> mpIconStr = new HashMap<String, String>();
		mpIconStr.put("No Bid", "../zym/images/iconSmallNoBid.gif");
		GetCostingWorkbenchDetailDisplayTask task = new GetCostingWorkbenchDetailDisplayTask(programMap, -1);
		task.setMpShowIcon(mpIconStr);
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	public static HashMap getCWCOIFilterList(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The COI filter choices come from the seasonal plan COI list task, cast to HashMap.
		return (HashMap) FrameworkMediator.executeTask(context, new GetSeasonalPlanCostingWorkbenchLandedCOIListTask(programMap));
	}

	/**
	 * The channel filter choices come from the attribute range for the same args, with the channel
	 * definition attribute used as the select expression.
	 */
	public static HashMap getCWChannelFilterList(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The range list is handed to the task as its data list before the task runs.
		StringList sList = UtilHelper.getAttributeRange(context, args);
		GetRangeValueByFindObject r1 = new GetRangeValueByFindObject(programMap);
		r1.setDataList(sList);
		r1.setSelExpr(new ExpressionBuilder().attribute(RFQConstants.ATTR_CHANNEL_DEFINITION));
		// setAll1(true) is set on the task; what it changes is decided inside
		// GetRangeValueByFindObject.
		r1.setAll1(true);
		return FrameworkMediator.executeTask(context, r1);
	}

	public static MapList getCWSupplierFilterList(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The supplier filter is returned as a MapList, not a choices map like the other filter
		// methods.
		return FrameworkMediator.executeTask(context, new GetSeasonalPlanCostingWorkbenchSupplierListTask(programMap));
	}

	/**
	 * Builds the country-of-origin filter: an "All" entry first, then the attribute's range values
	 * in the order the range command returns them.
	 */
	public static HashMap getCWCOOFilterList(Context context, String[] args) throws Exception {

		try {
			RunningState.begin(context);
			// Message lookup needs a begun RunningState. The display label is localized, but the
			// stored value stays the literal "All".
			String allLable = new Message("emxSourcingAccelerator.Filter.All").toString();
			// Two parallel lists are built so that index i of the values and of the display values
			// describe the same choice.
			StringList disValList = new StringList();
			StringList valList = new StringList();
			valList.add("All");
			disValList.add(allLable);

			// This empty map is replaced by execute()'s result below; only the map the range
			// command returns is handed back.
			HashMap map = new HashMap();

			GetAttributeRange getAttributeRangeCommand = new GetAttributeRange();
			// No blank entry is requested, so "All" is the only entry with no country. A range of
			// A and B gives values [All, A, B] and display values [localized All, A's label, B's
			// label].
			getAttributeRangeCommand.setDefaultBlank(false);
			getAttributeRangeCommand.setAttributeName(RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
			// The cast requires execute() to return a HashMap; another Map type throws
			// ClassCastException.
			map = (HashMap) getAttributeRangeCommand.execute();
			// The range command's map must contain both "field_choices" and
			// "field_display_choices". Its two lists are replaced by the prefixed copies, and the
			// rest of that map is returned as it came.
			valList.addAll((Collection) map.get("field_choices"));
			disValList.addAll((Collection) map.get("field_display_choices"));
			// Both keys are overwritten after both lists are filled, so the two lists stay the
			// same length when each source list matched the other.
			map.put("field_choices", valList);
			map.put("field_display_choices", disValList);
			return map;
		} finally {
			RunningState.end();
		}

	}

	/**
	 * The RFQ status filter lists the states of the RFQ policy and of the cancelled-RFQ policy
	 * together.
	 */
	public static HashMap getCWRFQStatusFilterList(Context context, String[] args) throws Exception {
		// Passing both policy names gives one combined state list; the true and null arguments go
		// to UtilHelper unchanged, and it decides their effect.
		return (HashMap) UtilHelper.getPolicyStates(context, new String[] { POAConstants.POLICY_RFQ_APP, POAConstants.POLICY_RFQ_CANCELLED }, true, null);
	}

	/**
	 * The quotation status filter lists the states of both quotation policies together.
	 */
	public static HashMap getCWQuotationStatusFilterList(Context context, String[] args) throws Exception {
		// Same call shape as the RFQ status filter, with the two quotation policies from
		// SupplierConstants.
		return (HashMap) UtilHelper.getPolicyStates(context, new String[] { SupplierConstants.POLICY_RFQQUOTATIONAPP, SupplierConstants.POLICY_RFQQUOTATIONCANCELLED }, true,
				null);
	}

	public static Map getOtherCostItemsTypeRange(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The other cost item type range is the task's Map, returned unchanged.
		return FrameworkMediator.executeTask(context, new GetRFQAddOtherCostItemsTypeRange(programMap));
	}

	/**
	 * Positional trigger-style arguments: args[0] is the attribute name, args[2] the relationship
	 * id, and an optional args[3] of "true" asks for date formatting. With fewer than three
	 * arguments the result is the empty string.
	 */
	public static String getLineItemQuotationValue(Context context, String[] args) throws Exception {
		// args[0] is read before the length check, so an empty args array throws
		// ArrayIndexOutOfBoundsException even though the check below allows short arrays.
		String attrName = args[0];
		// value starts as the empty string, which is what callers get when fewer than three
		// arguments arrive.
		String value = "";
		try {
		RunningState.begin(context);
		if (args.length >= 3) {
			// args[2] is the relationship id; args[1] is never read by this method.
			String relID = args[2];
			// The attribute is read from the relationship given by args[2], not from an object.
			value = new SurrogateRelationship(relID).getData(attrName);
			// Formatting runs only for a non-empty value and only when args[3] parses as true,
			// ignoring case. An empty value is returned unchanged, so callers never get a
			// formatted blank.
			if (value.length() > 0 && args.length >= 4 && Boolean.parseBoolean(args[3])) {
				try {
					// This begin nests inside the one opened above, and its end in the inner
					// finally runs before the outer end below.
					RunningState.begin(context);
					// The date is rendered in the session's time zone but always with Locale.US.
					// The output format therefore does not follow the user's locale. The session
					// time zone is only available while RunningState is begun, which is why begin
					// comes right before this call.
					value = UtilHelper.getDateFormattedDisplayValue(value, RunningState.getSessionTimeZone().doubleValue(), Locale.US);
				} finally {
					RunningState.end();
				}
			}

		}
		} finally {
			// The outer end runs on every path, including when args has fewer than three entries
			// and no read happened.
			RunningState.end();
		}

		return value;
	}

	/**
	 * Returns one Boolean per row of objectList, in row order, telling the table whether that cell
	 * is editable. The caller matches entries to rows by position, so every path through the loop
	 * must add exactly one entry.
	 */
	public static StringList checkQuotationCostSummaryEditAccess(Context context, String[] args) throws Exception {
		StringList acessList = new StringList();
		ProgramMap programMap = new ProgramMap(args);
		// A program map without objectList makes the size() call on the next line throw
		// NullPointerException.
		MapList objectList = (MapList) programMap.get("objectList");
		int size = objectList.size();
		// The column name decides the "cost column" rule below. The test is a case-sensitive
		// substring match on "Cost", so "TotalCost" counts and "costRemark" does not.
		String columnName = programMap.getColumnMap().getName();
		// The container is read directly, without a begin call in this method, so its contents
		// come from whatever filled the current RunningState.
		Map map = RunningState.getContainer();
		// The table's "id" setting becomes part of the cache key for row type 4. The setting keyed
		// by TYPE_PRODUCTS marks a set-product table when it equals TYPE_PRODUCT_SET.
		Map fieldMap = ArgsExtractHelper.getSettingMap(programMap);
		String tableId = (String) fieldMap.get("id");
		// equals is called on the constant, so a missing setting gives false rather than an
		// exception.
		boolean isSetProduct = RFQConstants.TYPE_PRODUCT_SET.equals(fieldMap.get(RFQConstants.TYPE_PRODUCTS));
		boolean isCostColumn = (columnName.indexOf("Cost") >= 0 ? true : false);
		for (int i = 0; i < size; i++) {
			Map objMap = (Map) objectList.get(i);
			// The row map's "id" entry carries the "~" layout; a row without it throws
			// NullPointerException on split.
			String rowId = (String) objMap.get("id");
			// Row ids are "~"-separated. Index 1 is the parent index, index 2 the row type and the
			// last part the cost index, and all three must parse as integers. For "r~3~4~7" the
			// parent is 3, the type 4 and the cost 7. An id with fewer than three parts throws
			// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
			String ids[] = rowId.split("~");
			int rowParentIndex = Integer.valueOf(ids[1]);
			int rowTypeIndex = Integer.valueOf(ids[2]);
			// The cost index is the last part, so for "r~3~4~9~7" the 9 is ignored and the cost
			// index is 7.
			int costOId = Integer.valueOf(ids[ids.length - 1]);
			// Only row type 12 is handled as the last row; every other type number falls through
			// to the rules below.
			boolean isLastRow = rowTypeIndex == 12 ? true : false;
			// In a set-product table only the last row can be edited, and only in a cost column.
			// Every other row is read-only whatever the column.
			if (isSetProduct) {
				if (isLastRow) {
					// Worked case: in a set product table, a type 12 row in column "TotalCost"
					// gets TRUE; the same row in column "Remark" gets FALSE.
					acessList.add(isCostColumn ? Boolean.TRUE : Boolean.FALSE);
				} else {
					acessList.add(Boolean.FALSE);
				}

			} else {
				// Outside set products, the last row is read-only for non-cost columns and
				// editable for cost columns.
				if (isLastRow && !isCostColumn) {
					// A type 12 row in a cost column skips this branch; since 12 is not 4, it ends
					// in the final else as TRUE.
					acessList.add(Boolean.FALSE);
				} else if (rowTypeIndex == 4) {
					// The key is the plain concatenation of parent index, row type, cost index and
					// table id, with no separator. Parent 3, type 4, cost 7 and table "T1" give
					// "347T1". Keys are looked up in the RunningState container, so whatever fills
					// that container must build them the same way.
					String costId = (String) map.get("" + rowParentIndex + rowTypeIndex + costOId + tableId);
					// No cached cost object for this row means nothing restricts it, so the cell
					// stays editable.
					if (costId == null) {
						// Rows of type 4 with no cached entry, and rows of every type other than 4
						// and 12, are editable.
						acessList.add(Boolean.TRUE);
					} else {
						// The name match is exact and case-sensitive.
						boolean isBA = "Buying Agent".equals((String) objMap.get("name"));
						// The attribute is read from the cached cost object even when the row is
						// not named "Buying Agent"; the name matters only in the final
						// combination.
						String buyingAgentCostBy = new DomainObject(costId).getAttributeValue(context,
								RFQConstants.ATTR_MISCELLANEOUS_COST_BY);
						// A "Buying Agent" row whose cost-by attribute is "%" is locked. Any other
						// name, or any other cost-by value, leaves the cell editable.
						boolean isCostByPercentage = "%".equals(buyingAgentCostBy);
						acessList.add(isBA && isCostByPercentage ? Boolean.FALSE : Boolean.TRUE);
					}

				} else {
					acessList.add(Boolean.TRUE);
				}
			}

		}
		return acessList;
	}

	/**
	 * Returns one localized "All" label per table row, so the column lines up with objectList. A
	 * null object list gives an empty Vector.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getOtherCostItemsDefaultDisplayValues(Context context, String[] args) throws Exception {
		// A raw Vector is returned as Vector<String>; it only ever holds the String label added
		// below.
		Vector displayValues = new Vector();
		List mapList = new ProgramMap(args).getObjectList();
		if (mapList != null) {
			int size = mapList.size();
			// The label is looked up once, inside a begun RunningState, and reused for every row.
			RunningState.begin(context);
			// An empty object list still runs the lookup but adds no labels, so the result is an
			// empty Vector.
			String allLable = new Message("emxSourcingAccelerator.Filter.All").toString();
			RunningState.end();
			for (int i = 0; i < size; i++) {
				displayValues.add(allLable);
			}
		}

		return displayValues;
	}

	public static Map getQuotationOtherCostItemsTypeRange(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetQuotationOtherCostItemsTypeRange(programMap));
	}

	/**
	 * Season columns are hidden only when hideSeason parses as true, ignoring case. A missing
	 * parameter or any other value leaves them shown.
	 */
	public static Boolean checkSeasonColumnsAccess(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String str = (String) programMap.get("hideSeason");
		// Traces: "TRUE" gives false, so the columns are hidden; "yes" gives true, so they are
		// shown.
		return !Boolean.valueOf(Boolean.parseBoolean(str));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQCMTMaterialCostTypeDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The material cost type and allow-alternative columns each return their task's Vector
		// unchanged.
		return FrameworkMediator.executeTask(context, new GetRFQCMTMaterialCostTypeDisplayTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQCMTMaterialCostAllowAlternativeDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new GetRFQCMTMaterialCostAllowAlternativeDisplayTask(programMap));
	}

	public static MapList getRFQSetPackNewMaterialCostSubProdListTask(Context context, String[] args) throws Exception {
		// Only the set RFQ id reaches the task, so the sub-product list is found from that id
		// alone.
		String setRFQId = new ProgramMap(args).getObjectId();
		return FrameworkMediator.executeTask(context, new GetRFQSetPackNewMaterialCostSubProdListTask(setRFQId));
	}

	public static MapList retrieveRFQSetPackLineItemExistingMaterialItems(Context context, String[] args) throws Exception {
		String setRFQId = new ProgramMap(args).getObjectId();
		// Existing material items are retrieved from the same id source as the sub-product list
		// above.
		return FrameworkMediator.executeTask(context, new RetrieveRFQSetPackLineItemExistingMaterialItemsTask(setRFQId));
	}

	public static HashMap postProcessAddCMTRFQSetPackMaterialCostItems(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The set/pack add post-process result is cast to HashMap.
		return (HashMap) FrameworkMediator.executeTask(context, new PostProcessAddCMTRFQSetPackMaterialCostItemsTask(programMap));
	}

	/**
	 * The line item relationship id comes from the request map key "relId", not from objectId.
	 */
	public static HashMap getLineItemAllProductsRange(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		Map requestMap = programMap.getRequestMap();
		// A request without relId passes null to getProductDropDown and from there to the task.
		String relID = (String) requestMap.get("relId");
		return getProductDropDown(context, relID);
	}

	public static Map reloadRFQQuotationAddCMTCostTypeRange(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The three reload methods share ReloadRFQQuotationCostTypeRange and pick the cost kind
		// through RFQQuotationCostType: CMT_COST, SHIP_IMPORT_COST or MISC_COST.
		return FrameworkMediator.executeTask(context, new ReloadRFQQuotationCostTypeRange(programMap, RFQQuotationCostType.CMT_COST));
	}

	public static Map reloadRFQQuotationAddShippingCostTypeRange(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new ReloadRFQQuotationCostTypeRange(programMap, RFQQuotationCostType.SHIP_IMPORT_COST));
	}

	public static Map reloadRFQQuotationAddMiscTypeRange(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context, new ReloadRFQQuotationCostTypeRange(programMap, RFQQuotationCostType.MISC_COST));
	}

	@SuppressWarnings("unchecked")
	public static Vector getQuotationMiscCostSummaryRemarkItemDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The miscellaneous cost remark column uses its own task, separate from the cost summary
		// remark task above.
		return FrameworkMediator.executeTask(context, new GetQuotationMiscCostSummaryItemRemarkDisplayTask(programMap));
	}

	/**
	 * An empty or missing object id gives false without building a Quotation.
	 */
	public static boolean checkQuotationContainSetProduct(Context context, String[] args) throws Exception {
		String objectId = new ProgramMap(args).getObjectId();
		boolean isQuotationContainSetProduct = false;
		if (objectId != null && objectId.length() > 0) {
			// Quotation is built with the context and id, and containSetProduct receives the
			// context again for its read.
			Quotation quotation = new Quotation(context, objectId);
			isQuotationContainSetProduct = quotation.containSetProduct(context);
		}
		return isQuotationContainSetProduct;
	}

	/**
	 * Returns the localized "Latest" label as the default round value. Message lookup needs a
	 * begun RunningState.
	 */
	public static String getDefaultRoundNo(Context context, String[] args) throws Exception {
		String latest = "";
		RunningState.begin(context);
		// The key is looked up inside the begun state, and the localized label replaces the empty
		// default.
		latest = new Message("emxSourcingAccelerator.Common.Latest").toString();
		RunningState.end();
		return latest;
	}

	public static Boolean checkReferenceSupplierAccess(Context context, String[] args) throws Exception {
		ProgramMap paramMap = new ProgramMap(args);
		// The reference supplier access check returns the task's Boolean as an object, so a null
		// result reaches the caller instead of failing on unboxing.
		return FrameworkMediator.executeTask(context, new CheckReferenceSupplierAccess(paramMap));
	}

	/**
	 * The quotation state filter covers both quotation policies, adds an "All" entry and drops the
	 * "Preliminary" state.
	 */
	public static Map getRFQQuoationStateRangeForRFQMyDesk(Context context, String[] args) throws Exception {
		// This empty map is replaced by execute()'s result, cast to HashMap.
		Map map = new HashMap();
		// GetStateRange runs while RunningState is begun.
		RunningState.begin(context);
		GetStateRange getStateRange = new GetStateRange();
		getStateRange.setHasAll(true);
		// The state named "Preliminary" here is the same literal that createAltMaterialAccessCheck
		// compares against.
		getStateRange.setRemoveStateItem(new String[] { "Preliminary" });
		getStateRange.setPolicyName(new String[] { RFQConstants.POLICY_RFQQUOTATIONAPP, RFQConstants.POLICY_RFQQUOTATIONCANCELLED });
		map = (HashMap) getStateRange.execute();
		RunningState.end();
		return map;
	}

	public static Map<String, String> postProcessLandedQuotationViewForPro(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The "for Pro" post-process variant is cast to Map, like postProcessLandedQuotationView.
		return (Map) FrameworkMediator.executeTask(context, new PostProcessLandedQuotationViewForPro(programMap));
	}

	public static void deleteRFQObjects(Context context, String[] args) throws Exception {
		// The raw args array goes to the task unchanged, so its layout is defined by the task.
		FrameworkMediator.executeTask(context, new DeleteRFQTask(args));
	}

	public static HashMap getRFQMyDeskLandedQuotationViewCOIFilterList(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (HashMap) FrameworkMediator.executeTask(context, new GetRFQLandedQuotationViewLandedCOIRangeFilterTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getLandedQuotationCostValueDisplayVector(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The landed quotation and RFQ analysis cost columns each return their task's Vector
		// through a raw cast.
		return (Vector) FrameworkMediator.executeTask(context, new GetLandedQuotationCostValueDisplayVectorTask(programMap));
	}

	@SuppressWarnings("unchecked")
	public static Vector getRFQAnalysisCostValueDisplayVector(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return (Vector) FrameworkMediator.executeTask(context, new GetRFQAnalysisCostValueDisplayVectorTask(programMap));
	}

	public static String getLandedQuotationCostValueForCompare(Context context, String[] args) throws Exception {
		// The raw args array goes to the task unchanged; the result must be a String.
		return FrameworkMediator.executeTask(context, new GetLandedQuotationCostValueForCompareTask(args));
	}

	public static StringList checkQuotationMiscCostEditAccess(Context context, String[] args) throws Exception {
		// The ProgramMap is built inline and given to the misc cost edit access task.
		return FrameworkMediator.executeTask(context, new CheckQuotationMiscCostEditAccessTask(new ProgramMap(args)));
	}

	/**
	 * The object id comes from the request map, not from the top-level program map.
	 */
	public static HashMap getBomVariantRange(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		Map requestMap = programMap.getRequestMap();
		// A request without objectId gives null, which goes to GetBomVariantRangeTask unchanged.
		String objectId = (String) requestMap.get("objectId");
		return FrameworkMediator.executeTask(context, new GetBomVariantRangeTask(objectId));
	}

	public static HashMap getChannelRange(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);

		// The channel range is built by the task from the whole program map and returned as its
		// HashMap.
		return FrameworkMediator.executeTask(context, new GetChannelRangeTask(programMap));
	}
}
