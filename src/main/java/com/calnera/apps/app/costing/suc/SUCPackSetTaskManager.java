/*
 * Routes pack and set SUC screen requests, each arriving as a packed JPO argument array, to task
 * objects. Most methods wrap the array in a ProgramMap and build one task, sometimes setting
 * relationship, type or attribute names from SUCConstants on it. They then pass it with the
 * caller's Context to FrameworkMediator.executeTask and return the task's result unchanged. Some
 * methods do the work themselves: they reorder result lists, append control rows, build fixed
 * range maps, write checkbox attributes to DomainObject, and compute per-row edit access. Calls
 * made outside the mediator are bracketed by RunningState.begin and RunningState.end.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.RangeProgramHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.data.GetAttributeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.ps.tasks.GetPackBOMAllTask;
import com.calnera.apps.app.costing.ps.tasks.GetPackNSetBOMDetailsTask;
import com.calnera.apps.app.costing.ps.tasks.GetSetBOMAllTask;
import com.calnera.apps.app.costing.suc.ps.tasks.AddCMTPackSetMaterialCostFromBOMTask;
import com.calnera.apps.app.costing.suc.ps.tasks.AddFullPackageMaterialCostForSetTask;
import com.calnera.apps.app.costing.suc.ps.tasks.AddPackSetCMTCostFromBOMTask;
import com.calnera.apps.app.costing.suc.ps.tasks.AddPackSetMaterialCostFromBOMTask;
import com.calnera.apps.app.costing.suc.ps.tasks.AddSUCPackSetShippingImportCostItemTask;
import com.calnera.apps.app.costing.suc.ps.tasks.ApplyNewSucValueTask;
import com.calnera.apps.app.costing.suc.ps.tasks.CheckBusinessObjectTask;
import com.calnera.apps.app.costing.suc.ps.tasks.CheckCellAcessTask;
import com.calnera.apps.app.costing.suc.ps.tasks.CheckCellShipModeAcessForSetSUC;
import com.calnera.apps.app.costing.suc.ps.tasks.CopyPackSetSUCTask;
import com.calnera.apps.app.costing.suc.ps.tasks.CopyPackSetWithSelectedAlternatesTask;
import com.calnera.apps.app.costing.suc.ps.tasks.CreateCMTSUCFromPackSetTask;
import com.calnera.apps.app.costing.suc.ps.tasks.CreateFullPackageSUCFromPackSetTask;
import com.calnera.apps.app.costing.suc.ps.tasks.CreatePackSUCFromSubProductSUCTask;
import com.calnera.apps.app.costing.suc.ps.tasks.CreateSUCFromPackTask;
import com.calnera.apps.app.costing.suc.ps.tasks.CreateSetSUCFromSubProductSUCsTask;
import com.calnera.apps.app.costing.suc.ps.tasks.EditSetMisCostTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetAlternateSourcesMarketingNameTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetApplyNewSucValueSUCTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetAttributeRangeTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetCostSheetPOADisplay;
import com.calnera.apps.app.costing.suc.ps.tasks.GetFieldDefaultValueToCreateSetSUCTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetIsPrimaryRadioButtonTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetNonFabricTrimBOMMaterialTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetObjectBooleanValueTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetObjectCostNet;
import com.calnera.apps.app.costing.suc.ps.tasks.GetPackCMTCostTotalQuantityTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetPackOrSetExitingMaterialCostTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetPackSetAlternateSourcesTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetPackSetSUCLUCBOMChangeIndicatorColumnDisplay;
import com.calnera.apps.app.costing.suc.ps.tasks.GetPackSetSUCLUCCostChangeIndicatorColumnDisplay;
import com.calnera.apps.app.costing.suc.ps.tasks.GetPackSetSUCLUCNameColumnDisplay;
import com.calnera.apps.app.costing.suc.ps.tasks.GetPackSetSucSubProductTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetPackSetTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetRelatedPackSetSUCLUCTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCCMTCostViewCostByMaterialTypeTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCColumnCostSummaryValuesTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCCostSummaryItemsTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCCostSummaryTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCCostSummaryValuesTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCMaterialCostViewCostByMaterialTypeTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCShippingImportAttributeSetTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCViewCMTCostbyCMTtypeDataTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCViewCMTCostbyCMTtypeTotalDataTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSUCVolumeVectorTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSelectedSubSUCRangeTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSetSUCHTSStateDateDisplayStringTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetShippingImportCostNetTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSubProductSUCDataTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSubProductSupplierHTMLValuesTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSucSubProductSetMarketingName;
import com.calnera.apps.app.costing.suc.ps.tasks.GetSucSubProductTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetTotalFabricCostTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetTotalQuantityTask;
import com.calnera.apps.app.costing.suc.ps.tasks.GetViewCostByOneTableColumnTask;
import com.calnera.apps.app.costing.suc.ps.tasks.InvalidateSUCForProductComponentChangeTask;
import com.calnera.apps.app.costing.suc.ps.tasks.PostEditSUCSetShippingImportAttributeTask;
import com.calnera.apps.app.costing.suc.ps.tasks.PostProcessAddMiscCostTask;
import com.calnera.apps.app.costing.suc.ps.tasks.PostProcessAddPackSetCMTCostTask;
import com.calnera.apps.app.costing.suc.ps.tasks.PostProcessEditCMTCostPackTask;
import com.calnera.apps.app.costing.suc.ps.tasks.PostProcessEditCMTCostSetTask;
import com.calnera.apps.app.costing.suc.ps.tasks.PostProcessEditFullPackageMaterialCostForSetTask;
import com.calnera.apps.app.costing.suc.ps.tasks.PostProcessPackSetEditShippingImportCostTask;
import com.calnera.apps.app.costing.suc.ps.tasks.PostProcessSupplierDetailTask;
import com.calnera.apps.app.costing.suc.ps.tasks.ProcessEditSUCSetShippingImportAttributeTask;
import com.calnera.apps.app.costing.suc.ps.tasks.ProcessPackSetSUCEditMaterialCostTask;
import com.calnera.apps.app.costing.suc.ps.tasks.RefreshPackSetSUCBOMChangeTask;
import com.calnera.apps.app.costing.suc.ps.tasks.ReloadFieldCustomerChoiceValueTask;
import com.calnera.apps.app.costing.suc.ps.tasks.ReloadFieldExpressionValueTask;
import com.calnera.apps.app.costing.suc.ps.tasks.SearchSetSucHTSTask;
import com.calnera.apps.app.costing.suc.ps.tasks.UpdateCheckboxCMTCostTypeAttributeValueTask;
import com.calnera.apps.app.costing.suc.ps.tasks.UpdateInputDescriptionAttributeValueTask;
import com.calnera.apps.app.costing.suc.ps.tasks.UpdateNegotiatedCostTask;
import com.calnera.apps.app.costing.suc.ps.tasks.UpdatePackSetMaterialPurchaseCostTask;
import com.calnera.apps.app.costing.suc.ps.tasks.UpdateSetSUCCostSummaryTask;
import com.calnera.apps.app.costing.suc.ps.tasks.UpdateShippingImportAttributeWeightValueTask;
import com.calnera.apps.app.product.xmodule.reference.ConnectRefreshReferenceTask;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Has only static methods and no fields, so separate calls share nothing except the Context passed
 * in and whatever the tasks persist.
 */
public class SUCPackSetTaskManager {

	/**
	 * Builds a CreateSUCFromPackTask from the unpacked arguments and returns the HashMap that the
	 * mediator hands back.
	 */
	public static HashMap processActionsOnSUCCreationFromPack(Context context,
			String[] argsArray) throws Exception {

		CreateSUCFromPackTask task = new CreateSUCFromPackTask(new ProgramMap(argsArray));

		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Answers either from SUCHelper or from GetPackSetTask, depending on which table the request
	 * came from.
	 */
	public static MapList getPackSet(Context context, String[] argsArray)
			throws Exception {
		ProgramMap programMap = new ProgramMap(argsArray);
		// The table name can carry a prefix before a "~", so it is normalised before it is
		// compared.
		String selectedTable = (String) programMap
				.get((Object) "selectedTable");
		// Keeps only the text after the first "~", so "abc~zymCostingWorkbenchList" becomes
		// "zymCostingWorkbenchList" and a value without "~" is left as it is.
		if (selectedTable != null && selectedTable.contains("~")) {
			selectedTable = selectedTable.substring(selectedTable.indexOf("~") + 1);
		}
		// The null and length checks come before equals. A missing or empty selectedTable
		// therefore falls through to the task branch.
		if (selectedTable!=null && selectedTable.length()>0 && "zymCostingWorkbenchList".equals(selectedTable)) {
			// For the costing workbench list, the original argsArray is passed to
			// SUCHelper.getProductSUCCosting, not the parsed map, and GetPackSetTask is never
			// built.
			return SUCHelper.getProductSUCCosting(context, argsArray);
		} else {
		// Every other table, including a missing one, is served by GetPackSetTask using the parsed
		// ProgramMap.
		GetPackSetTask pGetPackSetTask = new GetPackSetTask(programMap);
		return FrameworkMediator.executeTask(context,
				pGetPackSetTask);
		}

	}

	/**
	 * Applies the same "~" prefix stripping and workbench test as getPackSet.
	 */
	public static MapList getRelatedPackSetSUCLUC(Context context, String[] argsArray)
			throws Exception {
		ProgramMap programMap = new ProgramMap(argsArray);
		String selectedTable = (String) programMap
				.get((Object) "selectedTable");
		if (selectedTable != null && selectedTable.contains("~")) {
			selectedTable = selectedTable.substring(selectedTable.indexOf("~") + 1);
		}
		if (selectedTable!=null && selectedTable.length()>0 && "zymCostingWorkbenchList".equals(selectedTable)) {
			// The workbench list shows no related SUC rows, so an empty MapList is returned
			// without running any task.
			return new MapList();
		} else {
			// For other tables, GetRelatedPackSetSUCLUCTask gets the parsed map and its MapList is
			// returned.
			GetRelatedPackSetSUCLUCTask task = new GetRelatedPackSetSUCLUCTask(programMap);
			return FrameworkMediator.executeTask(context,
				task);
		}
	}

	/**
	 * Runs GetSubProductSUCDataTask and returns its String result directly.
	 */
	public static String getSubProductSUCData(Context context,
			String[] argsArray) throws Exception {
		GetSubProductSUCDataTask task = new GetSubProductSUCDataTask(new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Runs CreatePackSUCFromSubProductSUCTask on the unpacked arguments and returns its HashMap.
	 */
	public static HashMap processActionsOnPackSUCCreationFromSubSUC(
			Context context, String[] argsArray) throws Exception {
		CreatePackSUCFromSubProductSUCTask task = new CreatePackSUCFromSubProductSUCTask(new ProgramMap(argsArray));

		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Builds the same CreatePackSUCFromSubProductSUCTask as
	 * processActionsOnPackSUCCreationFromSubSUC. For the same arguments, both entry points do the
	 * same work.
	 */
	public static HashMap createSubProductMisCost(Context context,
			String[] argsArray) throws Exception {
		CreatePackSUCFromSubProductSUCTask task = new CreatePackSUCFromSubProductSUCTask(new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * The four getPackSetSucSubProductFor* methods share one task class. Only the expand
	 * relationship and object type differ; here they select shipping and import cost attribute
	 * groups.
	 */
	public static MapList getPackSetSucSubProductForShippingImportCost(
			Context context, String[] argsArray) throws Exception {
		GetPackSetSucSubProductTask getPackSetSucSubProductTask = new GetPackSetSucSubProductTask(
				new ProgramMap(argsArray));
		getPackSetSucSubProductTask
				.setExpandRelName(SUCConstants.REL_SUC_SHIP_IMPORT_COST);
		getPackSetSucSubProductTask
				.setExpandObjType(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
		return FrameworkMediator.executeTask(context,
				getPackSetSucSubProductTask);
	}

	/**
	 * Points the shared sub-product task at miscellaneous cost attribute groups.
	 */
	public static MapList getPackSetSucSubProductForMisCost(Context context,
			String[] argsArray) throws Exception {
		GetPackSetSucSubProductTask getPackSetSucSubProductTask = new GetPackSetSucSubProductTask(
				new ProgramMap(argsArray));
		getPackSetSucSubProductTask
				.setExpandRelName(SUCConstants.REL_SUC_MISC_COST);
		getPackSetSucSubProductTask
				.setExpandObjType(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP);
		return FrameworkMediator.executeTask(context,
				getPackSetSucSubProductTask);
	}

	/**
	 * Points the shared sub-product task at material cost attribute groups.
	 */
	public static MapList getPackSetSucSubProductForMaterialCost(
			Context context, String[] argsArray) throws Exception {
		GetPackSetSucSubProductTask getPackSetSucSubProductTask = new GetPackSetSucSubProductTask(
				new ProgramMap(argsArray));
		getPackSetSucSubProductTask
				.setExpandRelName(SUCConstants.REL_SUC_MATERIAL_COST);
		getPackSetSucSubProductTask
				.setExpandObjType(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);
		return FrameworkMediator.executeTask(context,
				getPackSetSucSubProductTask);
	}

	/**
	 * Points the shared sub-product task at CMT cost attribute groups.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getPackSetSucSubProductForCMTCost(Context context,
			String[] argsArray) throws Exception {
		GetPackSetSucSubProductTask getPackSetSucSubProductTask = new GetPackSetSucSubProductTask(
				new ProgramMap(argsArray));
		getPackSetSucSubProductTask.setExpandRelName(SUCConstants.REL_SUC_CMT_COST);
		getPackSetSucSubProductTask.setExpandObjType(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
		return FrameworkMediator.executeTask(context, getPackSetSucSubProductTask);
		
	}

	/**
	 * This task is also given the raw argsArray and the Context in its constructor, as well as the
	 * parsed map.
	 */
	public static Vector<String> getSucSubProductSetMarketingName(
			Context context, String[] argsArray) throws Exception {
		GetSucSubProductSetMarketingName getSucSubProductSetMarketingName = new GetSucSubProductSetMarketingName(
				new ProgramMap(argsArray), argsArray, context);
		return FrameworkMediator.executeTask(context,
				getSucSubProductSetMarketingName);
	}

	/**
	 * GetSucSubProductTask is configured with a relationship type and an object type, so it
	 * returns the miscellaneous cost rows connected to the SUC.
	 */
	public static MapList getSetMisCost(Context context, String[] argsArray)
			throws Exception {
		GetSucSubProductTask pGetSetMisCost = new GetSucSubProductTask(
				new ProgramMap(argsArray));
		pGetSetMisCost.setRelType(SUCConstants.REL_SUC_MISC_COST);
		pGetSetMisCost
				.setObjectType(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP);
		return FrameworkMediator.executeTask(context, pGetSetMisCost);
	}

	/**
	 * The mediator result is cast to String, so the task is expected to return a String or null.
	 */
	public static String postProcessAddMiscCost(Context context,
			String[] argsArray) throws Exception {
		PostProcessAddMiscCostTask task = new PostProcessAddMiscCostTask(
				new ProgramMap(argsArray));
		return (String) FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Runs the CMT-cost-by-type data task and returns its MapList without change.
	 */
	public static MapList getSUCViewCMTCostbyCMTtypeData(Context context,
			String[] argsArray) throws Exception {
		GetSUCViewCMTCostbyCMTtypeDataTask task = new GetSUCViewCMTCostbyCMTtypeDataTask(
				new ProgramMap(argsArray));
		MapList columnValuesList = FrameworkMediator.executeTask(
				context, task);

		return columnValuesList;
	}

	/**
	 * Returns the total row data for the CMT-cost-by-type view as the task's raw Vector.
	 */
	public static Vector getSUCViewCMTCostbyCMTtypeTotalData(Context context,
			String[] argsArray) throws Exception {
		GetSUCViewCMTCostbyCMTtypeTotalDataTask task = new GetSUCViewCMTCostbyCMTtypeTotalDataTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * GetObjectBooleanValueTask reads whichever boolean attribute it is given. This one reads the
	 * dutiable flag and uses the task's default display form.
	 */
	public static Vector<String> getDutiableValueForSUCSubProduct(
			Context context, String[] argsArray) throws Exception {

		GetObjectBooleanValueTask task = new GetObjectBooleanValueTask(
				new ProgramMap(argsArray));
		task.setBooleanAttrName(SUCConstants.ATTR_DUTIABLE);
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Reads the same dutiable attribute as the method above but sets displayByTrueFalse. Only the
	 * display form of the values changes.
	 */
	public static Vector<String> getDutiableValueByTFForSUCSubProduct(
			Context context, String[] argsArray) throws Exception {

		GetObjectBooleanValueTask task = new GetObjectBooleanValueTask(
				new ProgramMap(argsArray));
		task.setDisplayByTrueFalse(true);
		task.setBooleanAttrName(SUCConstants.ATTR_DUTIABLE);
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Reads the PO value flag through the same boolean task.
	 */
	public static Vector<String> getPOValueForSUCSubProduct(Context context,
			String[] argsArray) throws Exception {
		GetObjectBooleanValueTask task = new GetObjectBooleanValueTask(
				new ProgramMap(argsArray));
		task.setBooleanAttrName(SUCConstants.ATTR_PO_VALUE);
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Returns the boolean produced by the post-process task after CMT cost rows are added to a
	 * pack or set.
	 */
	public static boolean postProcessAddPackSetCMTCost(Context context,
			String[] argsArray) throws Exception {
		PostProcessAddPackSetCMTCostTask task = new PostProcessAddPackSetCMTCostTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Post-process hook for CMT cost edits on a set; the task's HashMap goes back to the caller.
	 */
	public static HashMap postProcessEditCMTCostSet(Context context,
			String[] argsArray) throws Exception {
		PostProcessEditCMTCostSetTask task = new PostProcessEditCMTCostSetTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Runs the CMT cost view grouped by material type and returns the task's MapList.
	 */
	public static MapList getSUCCMTCostViewCostByMaterialType(Context context,
			String[] argsArray) throws Exception {
		GetSUCCMTCostViewCostByMaterialTypeTask task = new GetSUCCMTCostViewCostByMaterialTypeTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Fetches CMT cost attribute groups through GetSucSubProductTask, using the same pattern as
	 * getSetMisCost but with CMT relationship and type.
	 */
	public static MapList getCMTCost(Context context, String[] argsArray)
			throws Exception {
		GetSucSubProductTask getCMTCostTask = new GetSucSubProductTask(
				new ProgramMap(argsArray));
		getCMTCostTask.setRelType(SUCConstants.REL_SUC_CMT_COST);
		getCMTCostTask.setObjectType(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
		return FrameworkMediator.executeTask(context, getCMTCostTask);
	}

	/**
	 * Builds the range of the CMT cost type attribute without going through the mediator.
	 * RunningState must therefore be opened here.
	 */
	public static HashMap getCMTCostTypeRange(Context context,
			String[] argsArray) throws Exception {
		try {
			// Opened before GetAttributeRange runs, because that action is invoked directly and
			// not through FrameworkMediator.
			RunningState.begin(context);

			GetAttributeRange pGetAttributeRange = new GetAttributeRange();

			pGetAttributeRange.setAttributeName(SUCConstants.ATTR_CMT_COST_TYPE);

			return (HashMap) pGetAttributeRange.execute();
		} catch (Exception e) {

			// The exception is rethrown unchanged; the catch exists only so that the finally block
			// runs on the failure path.
			throw e;

		} finally {
			// Always runs, so running state is closed whether the range lookup succeeds or throws.
			RunningState.end();
		}
	}

	/**
	 * Runs the checkbox update task for its side effect and ignores its result.
	 */
	public static int updateCheckboxCMTCostTypeAttributeValue(Context context,
			String[] argsArray) throws Exception {

		UpdateCheckboxCMTCostTypeAttributeValueTask updateCheckboxTask = new UpdateCheckboxCMTCostTypeAttributeValueTask(
				new ProgramMap(argsArray));
		FrameworkMediator.executeTask(context, updateCheckboxTask);
		// Returns 0 whenever the task did not throw; a failure reaches the caller as an exception,
		// not as a nonzero code.
		return 0;
	}

	/**
	 * Post-process hook for CMT cost edits on a pack, the counterpart of
	 * postProcessEditCMTCostSet.
	 */
	public static HashMap postProcessEditCMTCostPack(Context context,
			String[] argsArray) throws Exception {
		PostProcessEditCMTCostPackTask task = new PostProcessEditCMTCostPackTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Runs the description update task and, like the checkbox update, returns 0 only when no
	 * exception was thrown.
	 */
	public static int updateInputDescriptionAttributeValue(Context context,
			String[] argsArray) throws Exception {
		UpdateInputDescriptionAttributeValueTask updateInputDesTask = new UpdateInputDescriptionAttributeValueTask(
				new ProgramMap(argsArray));
		FrameworkMediator.executeTask(context, updateInputDesTask);
		return 0;
	}

	/**
	 * Builds GetPackSetSucSubProductTask without setting an expand relationship or type, so
	 * whatever the task uses by default applies.
	 */
	public static MapList getShoppingImportPackSet(Context context,
			String[] argsArray) throws Exception {
		GetPackSetSucSubProductTask getShoppingImportPackSetTask = new GetPackSetSucSubProductTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context,
				getShoppingImportPackSetTask);
	}

	/**
	 * Fetches shipping and import cost attribute groups for a set by relationship and object type.
	 */
	public static MapList getShoppingImportForSet(Context context,
			String[] argsArray) throws Exception {
		GetSucSubProductTask pGetSetMisCost = new GetSucSubProductTask(
				new ProgramMap(argsArray));
		pGetSetMisCost.setRelType(SUCConstants.REL_SUC_SHIP_IMPORT_COST);
		pGetSetMisCost.setObjectType(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
		return FrameworkMediator.executeTask(context, pGetSetMisCost);
	}

	/**
	 * Returns the task's boolean outcome for adding a shipping or import cost item.
	 */
	public static boolean addSUCPackSetShippingImportCostItem(Context context,
			String[] argsArray) throws Exception {
		AddSUCPackSetShippingImportCostItemTask addShippingImportCostTask = new AddSUCPackSetShippingImportCostItemTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context,
				addShippingImportCostTask);
	}

	/**
	 * Range lookup for the shipping and import description attribute, bracketed by RunningState
	 * like the CMT cost type range.
	 */
	public static HashMap getShippingImportDescriptionRange(Context context,
			String[] argsArray) throws Exception {

		try {

			RunningState.begin(context);

			GetAttributeRange getAttributeRange = new GetAttributeRange();

			getAttributeRange
					.setAttributeName(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);

			// Turns off the default blank entry for this range. The CMT cost type range does not
			// call this setter.
			getAttributeRange.setDefaultBlank(false);

			return (HashMap) getAttributeRange.execute();

		} finally {

			// Closes running state on both the success and exception paths; there is no catch, so
			// exceptions propagate directly.
			RunningState.end();
		}
	}

	/**
	 * Configures the one-column cost view for shipping and import costs, keyed by the description
	 * attribute.
	 */
	public static MapList getSUCShippingImportViewCostByDescription(
			Context context, String[] argsArray) throws Exception {
		GetViewCostByOneTableColumnTask task = new GetViewCostByOneTableColumnTask(
				new ProgramMap(argsArray));

		// Relationship and type expressions are comma-joined pairs: the sub-product hop first,
		// then the cost group hop. Their order matches the traversal from SUC to cost group.
		task.setRelExpression(SUCConstants.REL_SUC_SUB_PRODUCT + ","
				+ SUCConstants.REL_SUC_SHIP_IMPORT_COST);
		task.setTypeExpression(SUCConstants.TYPE_SUC_SUB_PRODUCT + ","
				+ SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
		// Objects of this type are the rows read. The cost net attribute supplies the value and
		// the description attribute supplies the grouping column.
		task.setFindObjectType(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
		task.setCostNetAttribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
		task.setCostTypeAttribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
		return FrameworkMediator.executeTask(context, task);
	}

	public static HashMap postProcessPackSetEditShippingImportCost(
			Context context, String[] argsArray) throws Exception {

		PostProcessPackSetEditShippingImportCostTask task = new PostProcessPackSetEditShippingImportCostTask(
				new ProgramMap(argsArray));

		return FrameworkMediator.executeTask(context, task);
	}

	@SuppressWarnings("unchecked")
	public static MapList getSUCShippingImportAttributeSet(Context context,
			String[] argsArray) throws Exception {
		GetSUCShippingImportAttributeSetTask task = new GetSUCShippingImportAttributeSetTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Returns SUC sub-products in a fixed order: by selected-component sort order, then by product
	 * name.
	 */
	public static MapList getSUCShippingImportAttributeSetItems(
			Context context, String[] argsArray) throws Exception {
		GetSucSubProductTask getSucSubProductTask = new GetSucSubProductTask(
				new ProgramMap(argsArray));
		getSucSubProductTask.setRelType(SUCConstants.REL_SUC_SUB_PRODUCT);
		getSucSubProductTask.setObjectType(SUCConstants.TYPE_SUC_SUB_PRODUCT);
		// Builds a selectable for the sort order attribute on the selected-component relationship,
		// reached from the sub-product.
		ExpressionBuilder packSortOrderExpBuilder = new ExpressionBuilder();
		String selectedTableSortOrderSelectable = packSortOrderExpBuilder
				.from(SUCConstants.REL_SUC_SELECTED_COMPONENT).torel()
				.attribute(SUCConstants.ATTR_SORT_ORDER);
		// Builds a selectable for the name of the product connected through the
		// product-to-sub-product relationship.
		ExpressionBuilder expBuilderToPRoduct = new ExpressionBuilder();
		String sucSubProductName = expBuilderToPRoduct.from(
				SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().name()
				.toString();
		// Both selectables are added to the task's select list, so each returned map holds the
		// values used as sort keys.
		getSucSubProductTask.setExtraSelectItems(
				selectedTableSortOrderSelectable, sucSubProductName);
		MapList resultMapList = FrameworkMediator.executeTask(
				context, getSucSubProductTask);
		// Sort order is compared as a real number, so "2" sorts before "10"; a String comparison
		// would put "10" first.
		resultMapList.addSortKey(selectedTableSortOrderSelectable, "ascending",
				"real");
		// The product name is the second sort key and only breaks ties between rows with equal
		// sort order.
		resultMapList.addSortKey(sucSubProductName, "ascending", "String");
		resultMapList.sort();
		return resultMapList;
	}

	/**
	 * Post-edit hook for the shipping and import attribute set form on a set SUC.
	 */
	public static HashMap postEditSUCSetShippingImportAttribute(Context context,
			String[] argsArray) throws Exception {
		PostEditSUCSetShippingImportAttributeTask task = new PostEditSUCSetShippingImportAttributeTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context, task);
	}

	/**
	 * The weight update task is built with its no-argument constructor and given the program map
	 * through a setter.
	 */
	public static void updateShippingImportAttributeWeightValue(
			Context context, String[] argsArray) throws Exception {
		ProgramMap programMap = new ProgramMap(argsArray);
		UpdateShippingImportAttributeWeightValueTask updateShippingImportAttributeWeightValueTask = new UpdateShippingImportAttributeWeightValueTask();
		updateShippingImportAttributeWeightValueTask
				.setProgramMap(programMap);
		// getUnit false makes this entry point the weight-value variant; the UOM method below is
		// identical except that it passes true.
		updateShippingImportAttributeWeightValueTask.setGetUnit(false);
		FrameworkMediator.executeTask(context,
				updateShippingImportAttributeWeightValueTask);
	}

	public static void updateShippingImportAttributeWeightValueUOM(
			Context context, String[] argsArray) throws Exception {
		ProgramMap programMap = new ProgramMap(argsArray);
		UpdateShippingImportAttributeWeightValueTask updateShippingImportAttributeWeightValueUOMTask = new UpdateShippingImportAttributeWeightValueTask();
		updateShippingImportAttributeWeightValueUOMTask.setProgramMap(programMap);
		// getUnit true is the only difference from updateShippingImportAttributeWeightValue.
		updateShippingImportAttributeWeightValueUOMTask.setGetUnit(true);
		FrameworkMediator.executeTask(context,
				updateShippingImportAttributeWeightValueUOMTask);
	}

	/**
	 * Runs EditSetMisCostTask and casts the mediator result to HashMap.
	 */
	public static HashMap editSetMisCost(Context context, String[] argsArray)
			throws Exception {
		return (HashMap) FrameworkMediator.executeTask(context,
				new EditSetMisCostTask(new ProgramMap(argsArray)));

	}

	/**
	 * Returns the total quantity column for pack CMT cost as a raw Vector.
	 */
	public static Vector<String> getPackCMTCostTotalQuantity(Context context,
			String[] argsArray) throws Exception {
		return (Vector) FrameworkMediator.executeTask(context,
				new GetPackCMTCostTotalQuantityTask(new ProgramMap(argsArray)));
	}

	/**
	 * Reloads a form field's expression-based value through its task.
	 */
	public static HashMap reloadFieldExpressionValue(Context context,
			String[] argsArray) throws Exception {
		return (HashMap) FrameworkMediator.executeTask(context,
				new ReloadFieldExpressionValueTask(new ProgramMap(argsArray)));
	}

	/**
	 * Returns the range map of selectable sub-product SUCs from GetSelectedSubSUCRangeTask.
	 */
	public static HashMap getSelectedSubSUCRange(Context context,
			String[] argsArray) throws Exception {

		return (HashMap) FrameworkMediator.executeTask(context,
				new GetSelectedSubSUCRangeTask(new ProgramMap(argsArray)));
	}

	/**
	 * Supplies the default value for a field on the set SUC creation form.
	 */
	public static String getFieldDefaultValueToCreateSetSUC(Context context,
			String[] argsArray) throws Exception {

		return FrameworkMediator.executeTask(context,
				new GetFieldDefaultValueToCreateSetSUCTask(new ProgramMap(argsArray)));
	}

	/**
	 * Copies a pack or set SUC and returns the task's String result.
	 */
	public static String copyPackSetSUC(Context context, String[] argsArray)
			throws Exception {

		return FrameworkMediator.executeTask(context,
				new CopyPackSetSUCTask(new ProgramMap(argsArray)));
	}

	/**
	 * Creates a set SUC from the chosen sub-product SUCs and returns the task's HashMap.
	 */
	public static HashMap processActionsOnSetSUCCreationFromSubSUCs(
			Context context, String[] argsArray) throws Exception {

		return FrameworkMediator.executeTask(context,
				new CreateSetSUCFromSubProductSUCsTask(new ProgramMap(argsArray)));
	}

	/**
	 * Reloads a form field's customer choice value through its task.
	 */
	public static HashMap reloadFieldCustomerChoiceValue(Context context,
			String[] argsArray) throws Exception {

		return (HashMap) FrameworkMediator.executeTask(context,
				new ReloadFieldCustomerChoiceValueTask(new ProgramMap(argsArray)));
	}

	/**
	 * GetObjectCostNet reads one cost net attribute from objects of a given type found through a
	 * given relationship. Here it reads the miscellaneous cost net.
	 */
	public static Vector getMiscellaneousCostNet(Context context,
			String[] argsArray) throws Exception {
		GetObjectCostNet getObjectCostNetTask = new GetObjectCostNet(new ProgramMap(
				argsArray));
		getObjectCostNetTask.setCostNetAttrName(SUCConstants.ATTR_MISC_COST_NET);
		getObjectCostNetTask.setBusinessObjectType(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP);
		getObjectCostNetTask.setRelationshipName(SUCConstants.REL_SUC_MISC_COST);
		return (Vector) FrameworkMediator.executeTask(context,
				getObjectCostNetTask);
	}

	/**
	 * Shipping and import cost net uses its own task rather than GetObjectCostNet.
	 */
	public static Vector getShippingImportCostNet(Context context,
			String[] argsArray) throws Exception {
		return (Vector) FrameworkMediator.executeTask(context,
				new GetShippingImportCostNetTask(new ProgramMap(argsArray)));
	}

	/**
	 * Reuses GetObjectCostNet with the total CMT cost attribute on CMT cost groups.
	 */
	public static Vector getCalculatedCost(Context context, String[] argsArray)
			throws Exception {
		GetObjectCostNet getObjectCostNetTask = new GetObjectCostNet(new ProgramMap(
				argsArray));
		getObjectCostNetTask.setCostNetAttrName(SUCConstants.ATTR_TOTAL_CMT_COST);
		getObjectCostNetTask.setBusinessObjectType(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
		getObjectCostNetTask.setRelationshipName(SUCConstants.REL_SUC_CMT_COST);
		return (Vector) FrameworkMediator.executeTask(context,
				getObjectCostNetTask);
	}

	/**
	 * Lists full package material cost rows sorted by material type. Rows whose type equals
	 * ApparelDomainConstants.ATTRIBUTE_OTHER go last, and a control row follows them.
	 */
	public static MapList getFullPackageSucMaterailCost(Context context,
			String[] argsArray) throws Exception {
		// The selectable is the full package material type attribute. It is both requested from
		// the task and used later as the sort key.
		ExpressionBuilder packSortOrderExpBuilder = new ExpressionBuilder();
		String selectedTableSortOrderSelectable = packSortOrderExpBuilder
				.attribute(SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE);
		GetSucSubProductTask getSucSubProductTask = new GetSucSubProductTask(
				new ProgramMap(argsArray));
		getSucSubProductTask.setRelType(SUCConstants.REL_SUC_MATERIAL_COST);
		getSucSubProductTask.setObjectType(SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP);
		// IsExpandLevel false is passed to the task, as in getSUCCMTMatrerialCostingForPackSet.
		getSucSubProductTask.setIsExpandLevel(false);
		getSucSubProductTask.setExtraSelectItems(selectedTableSortOrderSelectable);
		MapList resultMapList = FrameworkMediator.executeTask(
				context, getSucSubProductTask);

		int size = resultMapList.size();
		// With zero or one row no reordering is done, but the control row is still appended below.
		if (size > 1) {
			MapList otherBusObjectList = new MapList();			
			// Walks backwards so that remove(i) never shifts rows that have not been visited. The
			// collected rows therefore end up in reverse of their original order.
			for (int i = size-1; i >= 0; i--) {
				Map busObject = (Map) resultMapList.get(i);
				String materialType = (String) busObject
						.get(selectedTableSortOrderSelectable);
				// Example: types [B, O1, A, O2], where O1 and O2 are both the "other" value. The
				// loop collects O2 then O1, which leaves [B, A].
				if(ApparelDomainConstants.ATTRIBUTE_OTHER.equals(materialType)) {					
					otherBusObjectList.add(busObject);
					resultMapList.remove(i);
				}
			}

			// The remaining [B, A] are sorted as strings to [A, B].
			resultMapList.addSortKey(selectedTableSortOrderSelectable,
					"ascending", "String");
			resultMapList.sort();

			if(otherBusObjectList.size()>0) {
				// The other-type rows are appended after the sorted rows, so the example ends as
				// [A, B, O2, O1].
				resultMapList.addAll(otherBusObjectList);
			}
		}

		// A control map with expandMultiLevelsJPO set to "true" is always added as the last
		// element. Callers that iterate the rows must tell it apart from data rows.
		HashMap controlMap = new HashMap();
		controlMap
				.put("expandMultiLevelsJPO", "true");
		resultMapList.add(controlMap);

		return resultMapList;

	}

	/**
	 * Runs AddFullPackageMaterialCostForSetTask for a set.
	 */
	public static HashMap addFullPackageMaterialCostForSet(Context context,
			String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context,
				new AddFullPackageMaterialCostForSetTask(new ProgramMap(argsArray)));
	}

	/**
	 * The pack entry point runs the same AddFullPackageMaterialCostForSetTask as the set entry
	 * point.
	 */
	public static HashMap addFullPackageMaterialCostForPack(Context context,
			String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context,
				new AddFullPackageMaterialCostForSetTask(new ProgramMap(argsArray)));
	}

	/**
	 * Lists sub-products that have material cost groups, ordered by the selected-component sort
	 * order.
	 */
	public static MapList getSucSubProductForMaterialCost(Context context,
			String[] argsArray) throws Exception {
		ExpressionBuilder packSortOrderExpBuilder = new ExpressionBuilder();
		// Here the path is from(...).to() on the selected component relationship.
		// getSUCShippingImportAttributeSetItems uses torel() on the same relationship instead.
		String sortOrderAttr = packSortOrderExpBuilder
				.from(SUCConstants.REL_SUC_SELECTED_COMPONENT).to()
				.attribute(SUCConstants.ATTR_SORT_ORDER);
		GetSucSubProductTask getSucSubProductTask = new GetSucSubProductTask(
				new ProgramMap(argsArray));
		getSucSubProductTask.setRelType(SUCConstants.REL_SUC_SUB_PRODUCT);
		getSucSubProductTask.setObjectType(SUCConstants.TYPE_SUC_SUB_PRODUCT);
		// checkHaveExpandObject, together with the expand relationship and type, tells the task to
		// check each sub-product for connected material cost groups.
		getSucSubProductTask.setCheckHaveExpandObject(true);
		getSucSubProductTask
				.setExpandRelName(SUCConstants.REL_SUC_MATERIAL_COST);
		getSucSubProductTask
				.setExpandObjType(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);
		// Marks the task result as read-only.
		getSucSubProductTask.setReadOnly(true);
		getSucSubProductTask.setExtraSelectItems(sortOrderAttr);
		MapList resultMapList = FrameworkMediator.executeTask(
				context, getSucSubProductTask);

		// Sorting is skipped for zero or one row. Otherwise rows are ordered numerically by sort
		// order.
		if (resultMapList.size() > 1) {
			resultMapList.addSortKey(sortOrderAttr, "ascending", "real");
			resultMapList.sort();
		}
		return resultMapList;
	}

	/**
	 * Same set-up as getSucSubProductForMaterialCost, but the expand type is the full package
	 * material cost group and no sort is applied.
	 */
	public static MapList getSucSubProductForFullMaterialCost(Context context,
			String[] argsArray) throws Exception {
		GetSucSubProductTask getSucSubProductTask = new GetSucSubProductTask(
				new ProgramMap(argsArray));
		getSucSubProductTask.setRelType(SUCConstants.REL_SUC_SUB_PRODUCT);
		getSucSubProductTask.setObjectType(SUCConstants.TYPE_SUC_SUB_PRODUCT);
		getSucSubProductTask.setCheckHaveExpandObject(true);
		getSucSubProductTask
				.setExpandRelName(SUCConstants.REL_SUC_MATERIAL_COST);
		getSucSubProductTask
				.setExpandObjType(SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP);
		getSucSubProductTask.setReadOnly(true);
		return FrameworkMediator.executeTask(context,
				getSucSubProductTask);
	}

	/**
	 * Lists CMT material cost rows for a pack or set, grouped by the type of the selected material
	 * and then by component sort order, and appends a control row.
	 */
	public static MapList getSUCCMTMatrerialCostingForPackSet(Context context,
			String[] argsArray) throws Exception {
		ExpressionBuilder packSortOrderExpBuilder = new ExpressionBuilder();
		// Sort order is read from the object at the from end of the material cost component
		// relationship that points to each row.
		String selectedTableSortOrderSelectable = packSortOrderExpBuilder
				.to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).from()
				.attribute(SUCConstants.ATTR_SORT_ORDER);
		ExpressionBuilder packTypeExpBuilder = new ExpressionBuilder();
		// Follows the same component hop, then the selected material relationship, and selects the
		// connected material's type.
		String packTypeAttr = packTypeExpBuilder
				.to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).from()
				.from(SUCConstants.REL_SELECTED_MATERIAL).to().type()
				.toString();
		// The ".derived" suffix makes the selectable return the type's parent type rather than the
		// exact type. Materials of sibling subtypes therefore group together.
		packTypeAttr += ".derived";
		GetSucSubProductTask getSucSubProductTask = new GetSucSubProductTask(
				new ProgramMap(argsArray));
		getSucSubProductTask.setRelType(SUCConstants.REL_SUC_MATERIAL_COST);
		getSucSubProductTask.setObjectType(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);
		getSucSubProductTask.setIsExpandLevel(false);
		getSucSubProductTask.setExtraSelectItems(
				selectedTableSortOrderSelectable, packTypeAttr);
		MapList resultMapList = FrameworkMediator.executeTask(
				context, getSucSubProductTask);

		// The type is the primary key (String) and sort order the secondary key (real). A single
		// row is not sorted.
		if (resultMapList.size() > 1) {
			resultMapList.addSortKey(packTypeAttr, "ascending", "String");
			resultMapList.addSortKey(selectedTableSortOrderSelectable,
					"ascending", "real");
			resultMapList.sort();
		}

		// As in getFullPackageSucMaterailCost, the "expandMultiLevelsJPO" control map is appended
		// after the data rows in every case.
		HashMap controlMap = new HashMap();
		controlMap
				.put("expandMultiLevelsJPO", "true");
		resultMapList.add(controlMap);
		return resultMapList;
	}

	/**
	 * Reads the additional-cost dutiable flag through the boolean value task.
	 */
	public static Vector<String> getAddtionalDutiableValueForSUCSubProduct(
			Context context, String[] argsArray) throws Exception {
		GetObjectBooleanValueTask task = new GetObjectBooleanValueTask(
				new ProgramMap(argsArray));
		task.setBooleanAttrName(SUCConstants.ATTR_ADDITIONAL_COST_DUTIABLE);
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Reads the additional-cost PO value flag.
	 */
	public static Vector<String> getAdditionalCostPoValueSUCSubProduct(
			Context context, String[] argsArray) throws Exception {
		GetObjectBooleanValueTask task = new GetObjectBooleanValueTask(
				new ProgramMap(argsArray));
		task.setBooleanAttrName(SUCConstants.ATTR_ADDITIONAL_COST_POVALUE);
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Reads the finance charge dutiable flag.
	 */
	public static Vector<String> getFinanceChargeDutiableForSUCSubProduct(
			Context context, String[] argsArray) throws Exception {
		GetObjectBooleanValueTask task = new GetObjectBooleanValueTask(new ProgramMap(
				argsArray));
		task.setBooleanAttrName(SUCConstants.ATTR_FINANCE_CHARGE_DUTIABLE);
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Reads the finance charge PO value flag.
	 */
	public static Vector<String> getFinanceChargePoValueForSUCSubProduct(
			Context context, String[] argsArray) throws Exception {
		GetObjectBooleanValueTask task = new GetObjectBooleanValueTask(
				new ProgramMap(argsArray));
		task.setBooleanAttrName(SUCConstants.ATTR_FINANCE_CHARGE_POVALUE);
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Returns the total fabric cost column from GetTotalFabricCostTask.
	 */
	public static Vector getTotalFabricCost(Context context, String[] argsArray)
			throws Exception {
		return (Vector) FrameworkMediator.executeTask(context,
				new GetTotalFabricCostTask(new ProgramMap(argsArray)));
	}

	/**
	 * Runs the same GetTotalFabricCostTask with no extra set-up as getTotalFabricCost, so both
	 * return the same values for the same arguments.
	 */
	public static Vector getTotalFabricCostForFullPackage(Context context,
			String[] argsArray) throws Exception {
		return (Vector) FrameworkMediator.executeTask(context,
				new GetTotalFabricCostTask(new ProgramMap(argsArray)));
	}

	/**
	 * Returns the material cost view grouped by material type.
	 */
	public static MapList getSUCMaterialCostViewCostByMaterialType(
			Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context,
				new GetSUCMaterialCostViewCostByMaterialTypeTask(new ProgramMap(
						argsArray)));
	}

	/**
	 * Calls postProcessEditCMTMaterialCost on the task directly instead of using the mediator.
	 * RunningState is therefore managed here.
	 */
	public static HashMap postProcessEditSUCMaterialCost(Context context,
			String[] argsArray) throws Exception {

		try {
			RunningState.begin(context);
			return new ProcessPackSetSUCEditMaterialCostTask(new ProgramMap(argsArray))
					.postProcessEditCMTMaterialCost();
		} catch (Exception e) {

			throw e;

		} finally {
			RunningState.end();
		}
	}

	/**
	 * Pre-process counterpart: runs the table pre-process script method of the same task class,
	 * within the same RunningState bracket.
	 */
	public static HashMap preProcessEditSUCMaterialCost(Context context,
			String[] argsArray) throws Exception {

		try {
			RunningState.begin(context);
			return new ProcessPackSetSUCEditMaterialCostTask(new ProgramMap(argsArray))
					.execCMTMaterialCostTablePreProcScript();
		} catch (Exception e) {

			throw e;

		} finally {
			RunningState.end();
		}
	}

	/**
	 * Post-process hook for full package material cost edits on a set.
	 */
	public static HashMap postProcessEditFullPackageMaterialCostForSet(
			Context context, String[] argsArray) throws Exception {
		return (HashMap) FrameworkMediator
				.executeTask(context, new PostProcessEditFullPackageMaterialCostForSetTask(
						new ProgramMap(argsArray)));
	}

	/**
	 * The pack entry point runs the same set task as postProcessEditFullPackageMaterialCostForSet.
	 */
	public static HashMap postProcessEditFullPackageMaterialCostForPack(
			Context context, String[] argsArray) throws Exception {
		return (HashMap) FrameworkMediator
				.executeTask(context, new PostProcessEditFullPackageMaterialCostForSetTask(
						new ProgramMap(argsArray)));
	}

	/**
	 * Returns per-cell edit access as a StringList from CheckCellAcessTask.
	 */
	public static StringList checkCellAcess(Context context, String[] argsArray)
			throws Exception {

		return FrameworkMediator.executeTask(context,
				new CheckCellAcessTask(new ProgramMap(argsArray)));

	}

	/**
	 * Returns per-cell ship mode edit access for a set SUC.
	 */
	public static StringList checkCellShipModeAcessForSetSUC(Context context,
			String[] argsArray) throws Exception {
		ProgramMap programMap = new ProgramMap(argsArray);

		return FrameworkMediator.executeTask(context,
				new CheckCellShipModeAcessForSetSUC(programMap));

	}

	/**
	 * Returns the total quantity column through GetTotalQuantityTask.
	 */
	public static Vector<String> getTotalQuantity(Context context,
			String[] argsArray) throws Exception {
		return (Vector) FrameworkMediator.executeTask(context,
				new GetTotalQuantityTask(new ProgramMap(argsArray)));

	}

	/**
	 * Configures the one-column cost view for CMT costs: the value is total CMT cost and the
	 * grouping column is the CMT cost type attribute.
	 */
	@SuppressWarnings("unchecked")
    public static MapList getViewCostByCMTType(Context context, String[] argsArray) throws Exception {
		
		
		GetViewCostByOneTableColumnTask task = new GetViewCostByOneTableColumnTask(
				new ProgramMap(argsArray));
		
		// The relationship and type pairs follow the hop from sub-product to CMT cost group, in
		// the same order as the shipping view.
		task.setRelExpression(SUCConstants.REL_SUC_SUB_PRODUCT + ","
				+ SUCConstants.REL_SUC_CMT_COST);
		
		task.setTypeExpression(SUCConstants.TYPE_SUC_SUB_PRODUCT + ","
				+ SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
		
		task.setFindObjectType(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
		
		task.setCostNetAttribute(SUCConstants.ATTR_TOTAL_CMT_COST);
		task.setCostTypeAttribute(SUCConstants.ATTR_CMT_COST_TYPE);
		return FrameworkMediator.executeTask(context, task);
		
	}

	/**
	 * Returns the full set BOM from GetSetBOMAllTask, header rows included.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getSetMaterialCostBOMSucSubProductLevel(
			Context context, String[] argsArray) throws Exception {
		GetSetBOMAllTask getSetBOMAllTaskTask = new GetSetBOMAllTask(new ProgramMap(
				argsArray));
		return FrameworkMediator.executeTask(context,
				getSetBOMAllTaskTask);
	}

	/**
	 * Returns the pack and set BOM detail rows used for labels, packings and fabrics.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getCostingBOMLabelsPackingsFabrics(Context context,
			String[] argsArray) throws Exception {
		GetPackNSetBOMDetailsTask getPackNSetBOMDetailsTask = new GetPackNSetBOMDetailsTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context,
				getPackNSetBOMDetailsTask);
	}

	/**
	 * Returns the name column values for related pack and set SUC rows.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getPackSetSUCLUCNameColumnDisplay(
			Context context, String[] argsArray) throws Exception {
		GetPackSetSUCLUCNameColumnDisplay task = new GetPackSetSUCLUCNameColumnDisplay(
				new ProgramMap(argsArray));
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Returns the cost-change indicator column; showRefreshMaterialCostChangeButtonAccessCheck
	 * also uses it.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getPackSetSUCLUCCostChangeIndicatorColumnDisplay(
			Context context, String[] argsArray) throws Exception {

		GetPackSetSUCLUCCostChangeIndicatorColumnDisplay task = new GetPackSetSUCLUCCostChangeIndicatorColumnDisplay(
				new ProgramMap(argsArray));
		return (Vector) FrameworkMediator.executeTask(context, task);
	}

	/**
	 * Returns the BOM-change indicator column; showRefreshBOMChangeButtonAccessCheck also uses it.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getPackSetSUCLUCBOMChangeIndicatorColumnDisplay(
			Context context, String[] argsArray) throws Exception {

		GetPackSetSUCLUCBOMChangeIndicatorColumnDisplay task = new GetPackSetSUCLUCBOMChangeIndicatorColumnDisplay(
				new ProgramMap(argsArray));
		return (Vector) FrameworkMediator.executeTask(context, task);
	}
	
	/**
	 * Decides whether the refresh-BOM-change button shows, by running the BOM-change indicator
	 * column task with the current object as a row.
	 */
	@SuppressWarnings("unchecked")
	public static boolean showRefreshBOMChangeButtonAccessCheck(
			Context context, String[] argsArray) throws Exception {

		ProgramMap programMap = new ProgramMap(argsArray);
		// Copies the incoming objectList into a new list, so appending the current object's row
		// does not modify the caller's list.
		List objectList = new ArrayList();
		if (programMap.containsKey("objectList")) {
			objectList.addAll((List) programMap.get("objectList"));
		}		
		// programArgMap is a shallow copy of the incoming map. Putting objectList on it below
		// replaces that key only in the copy.
		HashMap programArgMap = new HashMap();
		programArgMap.putAll(programMap);
		boolean isEnable = false;
		String objectId = (String) programMap.get("objectId");
		Map idMap = new HashMap();
		idMap.put("id", objectId);
		// The current objectId is added as a row map with key "id", placed after any rows already
		// present.
		objectList.add(idMap);
		programArgMap.put("objectList", objectList);
		// The arguments are repacked so that the indicator task is built from a normal packed
		// argument array.
		String[] packedArgs =  JPO.packArgs(programArgMap);
				
		GetPackSetSUCLUCBOMChangeIndicatorColumnDisplay task = new GetPackSetSUCLUCBOMChangeIndicatorColumnDisplay(
				new ProgramMap(packedArgs));
		Vector results = (Vector) FrameworkMediator.executeTask(context, task);
		// Only the first result is tested: the button is enabled when that value is not blank
		// after trimming. A null or empty result Vector leaves it disabled.
		if (results != null && results.size() > 0) {
			String value = (String) results.get(0);
			isEnable = value.trim().length() > 0;
		}

		return isEnable;
	}
	/**
	 * Same construction as showRefreshBOMChangeButtonAccessCheck, but the test uses the
	 * cost-change indicator column task.
	 */
	@SuppressWarnings("unchecked")
	public static boolean showRefreshMaterialCostChangeButtonAccessCheck(
			Context context, String[] argsArray) throws Exception {

		ProgramMap programMap = new ProgramMap(argsArray);
		List objectList = new ArrayList();
		if (programMap.containsKey("objectList")) {
			objectList.addAll((List) programMap.get("objectList"));
		}		
		HashMap programArgMap = new HashMap();
		programArgMap.putAll(programMap);
		boolean isEnable = false;
		String objectId = (String) programMap.get("objectId");
		Map idMap = new HashMap();
		idMap.put("id", objectId);
		objectList.add(idMap);
		programArgMap.put("objectList", objectList);
		String[] packedArgs =  JPO.packArgs(programArgMap);
				
		GetPackSetSUCLUCCostChangeIndicatorColumnDisplay task = new GetPackSetSUCLUCCostChangeIndicatorColumnDisplay(
				new ProgramMap(packedArgs));
		Vector results = (Vector) FrameworkMediator.executeTask(context, task);
		if (results != null && results.size() > 0) {
			String value = (String) results.get(0);
			isEnable = value.trim().length() > 0;
		}

		return isEnable;
	}

	/**
	 * Runs the BOM-change refresh for the pack or set SUC and returns nothing.
	 */
	@SuppressWarnings("unchecked")
	public static void refreshPackSetSUCBOMChangeTask(Context context,
			String[] argsArray) throws Exception {
		RefreshPackSetSUCBOMChangeTask task = new RefreshPackSetSUCBOMChangeTask(
				new ProgramMap(argsArray));
		FrameworkMediator.executeTask(context, task);
	}
	
	/**
	 * Reads the quota charge dutiable flag. Among the boolean readers in this class, only this one
	 * sets ShouldDisplayForPNSuc.
	 */
	public static Vector<String> getQuotaChargeDutiable(Context context, String[] argsArray) throws Exception {
		GetObjectBooleanValueTask task = new GetObjectBooleanValueTask(
				new ProgramMap(argsArray));
		task.setBooleanAttrName(SUCConstants.ATTR_QUOTA_CHARGE_DUTIABLE);
		task.setShouldDisplayForPNSuc(true);
		
		return (Vector) FrameworkMediator.executeTask(context, task);
	}
	/**
	 * Reads the quota charge PO value flag without the pack and set display option.
	 */
	public static Vector<String> getQuotaChargePOValue(Context context, String[] argsArray) throws Exception {
		GetObjectBooleanValueTask task = new GetObjectBooleanValueTask(
				new ProgramMap(argsArray));
		task.setBooleanAttrName(SUCConstants.ATTR_QUOTA_CHARGE_PO_VALUE);
		
		return (Vector) FrameworkMediator.executeTask(context, task);
	}
	
	/**
	 * Lists SUC sub-products by relationship and type, with no expand or extra selects.
	 */
	public static MapList getSucSubProduct(Context context, String[] argsArray) throws Exception {
		GetSucSubProductTask task = new GetSucSubProductTask(new ProgramMap(argsArray));
		task.setRelType(SUCConstants.REL_SUC_SUB_PRODUCT);
		task.setObjectType(SUCConstants.TYPE_SUC_SUB_PRODUCT);
		return FrameworkMediator.executeTask(context, task);
	}
	/**
	 * Returns the SUC rows offered by the apply-new-SUC-value feature.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getApplyNewSucValueSUC(Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context, new GetApplyNewSucValueSUCTask(new ProgramMap(argsArray)));
	}
	/**
	 * Post-process hook for the supplier detail form.
	 */
	public static HashMap postProcessSupplierDetail(Context context, String[] argsArray) throws Exception {
		return  FrameworkMediator.executeTask(context, new PostProcessSupplierDetailTask(new ProgramMap(argsArray)));
	}
	/**
	 * Returns the HTML or values for the primary selection radio button column.
	 */
	public static Vector getIsPrimaryRadioButton(Context context, String[] argsArray) throws Exception {
		return  FrameworkMediator.executeTask(context, new GetIsPrimaryRadioButtonTask(new ProgramMap(argsArray)));
	}


	/**
	 * Applies the new SUC value and returns the task's Boolean result.
	 */
	@SuppressWarnings("unchecked")
	public static Boolean applyNewSucValue(Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context, new ApplyNewSucValueTask(new ProgramMap(argsArray)));
	}	

	/**
	 * Returns the top-level cost summary rows.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getSUCCostSummary(Context context, String[] argsArray) throws Exception {
		return  FrameworkMediator.executeTask(context, new GetSUCCostSummaryTask(new ProgramMap(argsArray)));
	}
	/**
	 * Returns the item rows beneath the cost summary.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getSUCCostSummaryItems(Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context, new GetSUCCostSummaryItemsTask(new ProgramMap(argsArray)));
	}

	/**
	 * Returns the cost summary value column.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getSUCCostSummaryValues(Context context, String[] argsArray) throws Exception {
		return (Vector) FrameworkMediator.executeTask(context, new GetSUCCostSummaryValuesTask(new ProgramMap(argsArray)));
	}

	/**
	 * Updates the negotiated cost and returns the task's Integer result.
	 */
	@SuppressWarnings("unchecked")
	public static Integer updateNegotiatedCost(Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context, new UpdateNegotiatedCostTask(new ProgramMap(argsArray)));
	}

	/**
	 * Updates the material purchase cost; the declared Void return means the result is always
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public static Void updatePackSetMaterialPurchaseCost(Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context, new UpdatePackSetMaterialPurchaseCostTask(new ProgramMap(argsArray)));
	}

	/**
	 * Runs the same GetSetBOMAllTask as getSetMaterialCostBOMSucSubProductLevel.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getMaterialCostBOM(Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context, new GetSetBOMAllTask(new ProgramMap(argsArray)));
	}

	/**
	 * Returns the full pack BOM from GetPackBOMAllTask, header rows included.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getPackMaterialCostBOMSucSubProductLevel(Context context, String[] argsArray) 
			throws Exception {
		return FrameworkMediator.executeTask(context, 
				new GetPackBOMAllTask(new ProgramMap(argsArray)));
	}
	/**
	 * Adds CMT cost rows from BOM selections and returns the task's String result.
	 */
	@SuppressWarnings("unchecked")
	public static String addPackSetCMTCostFromBOM(Context context, String[] argsArray) 
			throws Exception {
		return FrameworkMediator.executeTask(context, 
				new AddPackSetCMTCostFromBOMTask(new ProgramMap(argsArray)));
	}
	/**
	 * Two steps: the BOM detail rows are fetched through the mediator, then passed to
	 * GetNonFabricTrimBOMMaterialTask for filtering.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getNonFabricTrimBOMMaterial(Context context, String[] argsArray) 
			throws Exception {
		MapList getFabricTrimMapList = FrameworkMediator.executeTask(context, new GetPackNSetBOMDetailsTask(
				new ProgramMap(argsArray)));		
		GetNonFabricTrimBOMMaterialTask task = new GetNonFabricTrimBOMMaterialTask();
		task.setMapList(getFabricTrimMapList);
		// execute() is called directly rather than through FrameworkMediator, and the task keeps
		// its default for the add-CMT-from-BOM flag.
		return task.execute();
	}

	/**
	 * Takes the two object ids as plain parameters rather than a packed array, so Java callers use
	 * it directly.
	 */
	public static void connectReferenceTimestamp(Context ctx, String referenceId, String objId) throws Exception {

		Task connectRefTs = new ConnectRefreshReferenceTask(referenceId, objId);
		FrameworkMediator.executeTask(ctx, connectRefTs);
	}
	
	/**
	 * argsArray is read by position: index 0 is the object id, 2 its type and 3 the changed item
	 * id. It must therefore hold at least four elements.
	 */
	public static Void invalidateSUCForProductComponentChanged(Context context, String[] argsArray) throws Exception {
		Void resultobject = null;
		String objectId = argsArray[0];
		String changedItemId = argsArray[3];
		String thisObjectType = argsArray[2];
		// Only CMT and full package SUC types are invalidated. For other types no task runs and
		// null is returned.
		if(thisObjectType.equals(SUCConstants.TYPE_CMT_SUC) || thisObjectType.equals(SUCConstants.TYPE_FULL_PACKAGE_SUC)){
			resultobject = FrameworkMediator.executeTask(context, new InvalidateSUCForProductComponentChangeTask(objectId, changedItemId));
		}
		
		return resultobject;
	}
	
	/**
	 * Same two-step BOM filtering as getNonFabricTrimBOMMaterial, but with the add-CMT-from-BOM
	 * flag set to false and the filter run through the mediator.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getFabricTrimBOMMaterial(Context context, String[] argsArray) 
			throws Exception {
		MapList getFabricTrimMapList = FrameworkMediator.executeTask(context, new GetPackNSetBOMDetailsTask(
				new ProgramMap(argsArray)));
		GetNonFabricTrimBOMMaterialTask task = new GetNonFabricTrimBOMMaterialTask();
		task.setGetBomForAddCMTCostFromBOM(false);
		task.setMapList(getFabricTrimMapList);
		return FrameworkMediator.executeTask(context, task);
	}
	@SuppressWarnings("unchecked")
	public static String addPackSetMaterialCostFromBom(Context context, String[] argsArray) 
			throws Exception {
		return FrameworkMediator.executeTask(context, new AddPackSetMaterialCostFromBOMTask(new ProgramMap(argsArray)));
	}

	/**
	 * Starts from the simple range helper's map and adds one blank option after the existing ones.
	 */
	public static HashMap getQuotaCategoryRange(Context context, String[] argsArray) throws Exception {
		HashMap rangeMap = RangeProgramHelper.getSimpleRange(context, argsArray);
		StringList field_choices = (StringList)rangeMap.get("field_choices");
		StringList field_display_choices = (StringList)rangeMap.get("field_display_choices");
		// Append a blank choice to the range
		field_choices.add("");
		// The display list gets a matching blank, so choice and display stay paired by index.
		field_display_choices.add("");
		// The lists were changed in place, so these puts store the same references again.
		rangeMap.put("field_choices", field_choices);
		rangeMap.put("field_display_choices", field_display_choices);

		return rangeMap;
	}

	/**
	 * Builds a fixed two-option range: stored values "1" and "0" are shown as "TRUE" and "FALSE",
	 * paired by position.
	 */
	public static Map getDutiableByTFRange(Context context, String[] argsArray) throws Exception {
		HashMap returnMap = new HashMap();

		StringList choices = new StringList();
 		choices.add("1");
 		choices.add("0");

 		StringList rangeDisplays = new StringList();

 		rangeDisplays.add("TRUE");
 		rangeDisplays.add("FALSE");

 		returnMap.put("field_choices", choices);
 		returnMap.put("field_display_choices", rangeDisplays);
 		return returnMap;
	}
	/**
	 * Returns the set BOM without its header-level rows.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getSetSubProductBOM(Context context, String[] argsArray) throws Exception {
		MapList bomMapList = FrameworkMediator.executeTask(context, new GetSetBOMAllTask(new ProgramMap(argsArray)));
		MapList filteredMapList = new MapList();
		int size = bomMapList.size();
		for (int i = 0; i < size; i++) {
			Map bomMap = (Map) bomMapList.get(i);
			// Boolean.parseBoolean gives true only for "true" in any letter case. Rows with the
			// flag missing, null or any other value are kept; only rows flagged as header level
			// are dropped.
			if(!Boolean.parseBoolean((String) bomMap.get("IsPackNSetHeaderLevel"))) {
				filteredMapList.add(bomMap);
			}
		}
		return filteredMapList;
	}

	/**
	 * Pack counterpart of getSetSubProductBOM, using the same header-level filter on
	 * GetPackBOMAllTask rows.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getPackSubProductBOM(Context context, String[] argsArray) throws Exception {
		MapList bomMapList = FrameworkMediator.executeTask(context, new GetPackBOMAllTask(new ProgramMap(argsArray)));
		MapList filteredMapList = new MapList();
		int size = bomMapList.size();
		for (int i = 0; i < size; i++) {
			Map bomMap = (Map) bomMapList.get(i);
			if(!Boolean.parseBoolean((String) bomMap.get("IsPackNSetHeaderLevel"))) {
				filteredMapList.add(bomMap);
			}
		}
		return filteredMapList;
	}
	/**
	 * Runs CheckBusinessObjectTask with its default type to check. isFullPackageSUC differs only
	 * by setting the full package type.
	 */
	@SuppressWarnings("unchecked")
	public static boolean isCMTSUC(Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context, new CheckBusinessObjectTask(new ProgramMap(argsArray)));
	}
	@SuppressWarnings("unchecked")
	public static boolean isFullPackageSUC(Context context, String[] argsArray) throws Exception {
		CheckBusinessObjectTask task = new CheckBusinessObjectTask(new ProgramMap(argsArray));
		// Makes the same check test for the full package SUC type.
		task.setCheckBussinessObjType(SUCConstants.TYPE_FULL_PACKAGE_SUC) ;
		return FrameworkMediator.executeTask(context, task);
	}
	/**
	 * Searches the set SUC's HTS entries through the task.
	 */
	@SuppressWarnings("unchecked")
	public static MapList searchSetSucHTS(Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context, new SearchSetSucHTSTask(new ProgramMap(argsArray)));
	}
	
	/**
	 * Here the stored choices are "Yes" and "No", shown as "1" and "0". This is the reverse
	 * direction of the pairing in getDutiableByTFRange.
	 */
	public static Map getDutiableRangeWithCheckBox(Context context, String[] argsArray) throws Exception {
		HashMap returnMap = new HashMap();

		StringList choices = new StringList();
 		choices.add("Yes");
 		choices.add("No");

 		StringList rangeDisplays = new StringList();

 		rangeDisplays.add("1");
 		rangeDisplays.add("0");

 		returnMap.put("field_choices", choices);
 		returnMap.put("field_display_choices", rangeDisplays);
 		return returnMap;
	}
	/**
	 * Writes the quota charge dutiable attribute on the edited object from the form's new value
	 * and returns null.
	 */
	public static HashMap updateSetSucQuotaChargeDutiable(Context context, String[] argsArray) throws Exception {
		ProgramMap programMap = new ProgramMap(argsArray);
		ParamMap paramMap = programMap.getParamMap();
		String newValue = paramMap.getNewValue();
		String objectId = paramMap.getObjectId();
		DomainObject domainObject = new DomainObject(objectId);
		// The comparison ignores case: "YES" or "yes" gives "1", while "No", an empty string or
		// null gives "0". Any value other than yes is stored as "0".
		newValue = (newValue!=null && newValue.length()>0 && newValue.toLowerCase().equals("Yes".toLowerCase()))?"1":"0";
		domainObject.setAttributeValue(context, SUCConstants.ATTR_QUOTA_CHARGE_DUTIABLE, newValue);
		return null;
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> getSetSUCHTSStateDateDisplayString(Context context, String[] argsArray) throws Exception{
		return (Vector) FrameworkMediator.executeTask(context, new GetSetSUCHTSStateDateDisplayStringTask((new ProgramMap(argsArray))));
	}
	
	public static HashMap getMiscellaneousCostTypeRange(Context context, String[] args) throws Exception {
		return FrameworkMediator.executeTask(context,
				new GetAttributeRangeTask(new ProgramMap(args), SUCConstants.ATTR_MISC_COST_TYPE));
	}
	
	@SuppressWarnings("unchecked")
	public static Vector<String> getSUCVolumeVector(Context context, String[] argsArray) throws Exception{
		return (Vector) FrameworkMediator.executeTask(context, new GetSUCVolumeVectorTask((new ProgramMap(argsArray))));
	}
	
	@SuppressWarnings("unchecked")
	public static MapList getPackSetAlternateSources(Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context, new GetPackSetAlternateSourcesTask(new ProgramMap(argsArray)));
	}
	
	@SuppressWarnings("unchecked")
	public static Vector<String> getAlternateSourcesMarketingName(Context context, String[] argsArray) throws Exception {
		return (Vector) FrameworkMediator.executeTask(context, new GetAlternateSourcesMarketingNameTask(new ProgramMap(argsArray)));
	}
	
	/**
	 * Returns the copy result map only when it has no error message; otherwise it fails with that
	 * message.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, String> copyPackSetWithSelectedAlternates(Context context, String[] argsArray) throws Exception {
		HashMap copyInfoMap = (HashMap) FrameworkMediator.executeTask(context, new CopyPackSetWithSelectedAlternatesTask(new ProgramMap(argsArray)));
		String errorMsg = (String)copyInfoMap.get("errorMsg");
		// A missing or empty "errorMsg" counts as success.
		if(copyInfoMap!=null && (errorMsg==null || errorMsg.length()==0) ){
			return copyInfoMap;
		}else{
			// The task's error text becomes the exception message, so the caller reports it
			// instead of receiving a partial map.
			throw new Exception(errorMsg);
		}
	}
	/**
	 * A general checkbox writer: the attribute to set comes from the column's "Admin Type"
	 * setting, not from a fixed constant.
	 */
	public static HashMap updateCheckboxBooleanAttributeValue(Context context, String[] argsArray) throws Exception {
		ProgramMap programMap = new ProgramMap(argsArray);
		ParamMap paramMap = programMap.getParamMap();
		String newValue = paramMap.getNewValue();
		Map settingMap  = ArgsExtractHelper.getSettingMap(programMap);
		String schemaName = (String) settingMap.get("Admin Type");
		// The setting holds a symbolic name, which PropertyUtil.getSchemaProperty resolves to the
		// actual attribute name before the write.
		schemaName = PropertyUtil.getSchemaProperty(context, schemaName);
		String objectId = paramMap.getObjectId();
		DomainObject domainObject = new DomainObject(objectId);
		// Uses the same case-insensitive yes-to-"1" mapping as updateSetSucQuotaChargeDutiable;
		// every other value, null included, is stored as "0".
		newValue = (newValue!=null && newValue.length()>0 && newValue.toLowerCase().equals("Yes".toLowerCase()))?"1":"0";
		domainObject.setAttributeValue(context, schemaName, newValue);
		return null;
	}
	@SuppressWarnings("unchecked")
	public static Vector<String> getSubProductSupplierColumnHTMLValues(
			Context context, String[] argsArray) throws Exception {
		// Unpacks the arguments directly because the SUC id comes from the nested "paramList" map.
		Map programMap = (Map) JPO.unpackArgs(argsArray);
		Map paramList = (Map) programMap.get("paramList");
		String subProductSUCId = (String) paramList.get("objectId");
		SupplierUnitCost subProductSUC = new SupplierUnitCost(context, subProductSUCId);
		String isIssued = subProductSUC.getAttributeValue(context, SUCConstants.ATTR_IS_ISSUED);
		// parseBoolean gives false for a missing or non-"true" attribute value, so such SUCs take
		// the generic branch.
		boolean isSucIssued = Boolean.parseBoolean(isIssued);
		Vector<String> retVector = new Vector<String>();
		// The supplier HTML task runs only when the table is in edit mode and the SUC is issued.
		// Otherwise the standard custom search button HTML from UtilHelper is returned.
		if(ArgsExtractHelper.getIsEditingTable(programMap) && isSucIssued){
			GetSubProductSupplierHTMLValuesTask task = new GetSubProductSupplierHTMLValuesTask(
					new ProgramMap(argsArray));
			return (Vector) FrameworkMediator.executeTask(context, task);
		} else {
			return UtilHelper.getTableCustomSearchButtonProgramHTMLOutput(
						context, argsArray);
		}
	}
	/**
	 * Pre-process hook for editing the set SUC shipping and import attribute form.
	 */
	public static HashMap preProcessEditSUCSetShippingImportAttribute(
			Context context, String[] argsArray) throws Exception {
		ProcessEditSUCSetShippingImportAttributeTask task = new ProcessEditSUCSetShippingImportAttributeTask(
				new ProgramMap(argsArray));
		return FrameworkMediator.executeTask(context, task);
	}
	/**
	 * Creates a CMT SUC from a pack or set and returns the task's HashMap.
	 */
	public static HashMap createCMTSUCFromPackSet(Context context, String[] argsArray) 
			throws Exception {
		return (HashMap) FrameworkMediator.executeTask(context,
				new CreateCMTSUCFromPackSetTask(new ProgramMap(argsArray)));
	}
	/**
	 * Creates a full package SUC from a pack or set.
	 */
	public static HashMap createFullPackageSUCFromPackSet(Context context, String[] argsArray) 
			throws Exception {
		return (HashMap) FrameworkMediator.executeTask(context,
				new CreateFullPackageSUCFromPackSetTask(new ProgramMap(argsArray)));
	}
	/**
	 * Computes an edit flag for each row of the cost summary table, as Boolean values in
	 * objectList order.
	 */
	@SuppressWarnings("unchecked")
	public static StringList checkSetSUCCostSummaryColumnEditAccess(Context context, String[] argsArray) throws Exception {
		StringList resultList = new StringList();
		ProgramMap programMap = new ProgramMap(argsArray);
		// The column name matters only for total negotiated cost rows, where it decides
		// editability.
		String columnName = programMap.getColumnMap().getName();
		MapList objectList = (MapList) programMap.get("objectList");
		int size = objectList.size();
		for (int i = 0; i < size; i++) {
			Map objInfoMap = (Map) objectList.get(i);
			String rowId = (String) objInfoMap.get("id");
			String cellEditableActionName = (String) objInfoMap.get("CellEditable");
			// The check is index > 0, so the marker must follow some prefix. For
			// "x~TotalNegotiatedCost" the index is 1 and the row counts as a total row, while an
			// id that starts with the marker gives 0 and does not.
			int lastIndexOfCostSummary = rowId.indexOf("~TotalNegotiatedCost");
			if (lastIndexOfCostSummary>0) {
				// Total negotiated cost rows are editable only in the column named "SUC".
				resultList.add(Boolean.valueOf( ("SUC".equals(columnName))?true:false));
			}else {
				// Other rows are editable unless their CellEditable value is exactly "readonly"; a
				// missing value leaves the row editable.
				resultList.add(Boolean.valueOf( !("readonly".equals(cellEditableActionName))?true:false) );
			}	
		}
		return resultList;
	}
	/**
	 * Computes edit flags for the dutiable column of the cost summary, one Boolean per row in
	 * objectList order.
	 */
	@SuppressWarnings("unchecked")
	public static StringList checkSetSUCCostSummaryDuitableColumnEditAccess(Context context, String[] argsArray) throws Exception {
		StringList resultList = new StringList();
		ProgramMap programMap = new ProgramMap(argsArray);
		MapList objectList = (MapList) programMap.get("objectList");
		int size = objectList.size();
		for (int i = 0; i < size; i++) {
			Map objInfoMap = (Map) objectList.get(i);
			String rowId = (String) objInfoMap.get("id");
			int lastIndexOfCostSummary = rowId.indexOf("~TotalNegotiatedCost");
			if (lastIndexOfCostSummary>0) {
				// Total negotiated cost rows are never editable in this column.
				resultList.add(Boolean.valueOf(false));
			}else {
				String parentId = (String) objInfoMap.get("id[parent]");
				// Children of the total shipping and import cost row are editable only when the
				// parent id also contains the quota charge marker after index 0.
				if(parentId != null && parentId.indexOf("~TotalShippingImportCost")>0){
					if(parentId.indexOf(SUCConstants.QUOTA_CHARGE) > 0){
						resultList.add(Boolean.valueOf(true));
					}else{
						resultList.add(Boolean.valueOf(false));
					}
				}else{
				// All other rows, including those with no parent id, are editable.
				resultList.add(Boolean.valueOf(true));
				}
			}	
		}
		return resultList;
	}
	/**
	 * Saves cost summary edits through the task and returns its int result.
	 */
	@SuppressWarnings("unchecked")
	public static int updateSetSUCCostSummary(Context context, String[] argsArray) throws Exception {
		ProgramMap programMap = new ProgramMap(argsArray);
		return  FrameworkMediator.executeTask(context, new UpdateSetSUCCostSummaryTask(programMap));
	}
	/**
	 * Returns the per-column cost summary values.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getSUCColumnCostSummaryValues(Context context, String[] argsArray) throws Exception {
		return (Vector) FrameworkMediator.executeTask(context, new GetSUCColumnCostSummaryValuesTask(new ProgramMap(argsArray)));
	}
	
	/**
	 * Returns the non-header set BOM rows that already have material cost, by running a lookup for
	 * each row.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getCMTSetSubProductBOM(Context context, String[] argsArray) throws Exception {
		MapList bomMapList = FrameworkMediator.executeTask(context, new GetSetBOMAllTask(new ProgramMap(argsArray)));
		MapList filteredMapList = new MapList();
		int size = bomMapList.size();
		for (int i = 0; i < size; i++) {
			Map bomMap = (Map) bomMapList.get(i);
			if(!Boolean.parseBoolean((String) bomMap.get("IsPackNSetHeaderLevel"))) {
				// A new ProgramMap is built for each row, so the objectId replaced here never
				// carries over to the next row's lookup.
				ProgramMap programMap = new ProgramMap(argsArray);
				programMap.put("objectId", bomMap.get("id"));
				// One task runs per non-header row, so time grows with BOM size.
				MapList existingCost = FrameworkMediator.executeTask(context, 
						new GetPackOrSetExitingMaterialCostTask(programMap));
				// A row is kept only when its lookup returns at least one existing cost; a null or
				// empty result drops it.
				if(existingCost != null && existingCost.size() > 0){
					filteredMapList.add(bomMap);
				}
			
			}
		}
		return filteredMapList;
	}

	/**
	 * Pack counterpart of getCMTSetSubProductBOM. It applies the same header filter and
	 * existing-cost check to GetPackBOMAllTask rows.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getCMTPackSubProductBOM(Context context, String[] argsArray) throws Exception {
		MapList bomMapList = FrameworkMediator.executeTask(context, new GetPackBOMAllTask(new ProgramMap(argsArray)));
		MapList filteredMapList = new MapList();
		int size = bomMapList.size();
		for (int i = 0; i < size; i++) {
			Map bomMap = (Map) bomMapList.get(i);
			if(!Boolean.parseBoolean((String) bomMap.get("IsPackNSetHeaderLevel"))) {
				ProgramMap programMap = new ProgramMap(argsArray);
				programMap.put("objectId", bomMap.get("id"));
				MapList existingCost = FrameworkMediator.executeTask(context, 
						new GetPackOrSetExitingMaterialCostTask(programMap));
				if(existingCost != null && existingCost.size() > 0){
					filteredMapList.add(bomMap);
				}
			}
		}
		return filteredMapList;
	}
	/**
	 * Returns the existing fabric and trim cost items for the object in the arguments; the BOM
	 * filters above call the same task once per row.
	 */
	@SuppressWarnings("unchecked")
	public static MapList getPackNSetExistingFabricTrimBOMItems(Context context, String[] argsArray) throws Exception {
		return FrameworkMediator.executeTask(context, new GetPackOrSetExitingMaterialCostTask(new ProgramMap(argsArray)));
	}
	/**
	 * Adds CMT pack or set material cost rows from BOM selections and returns the task's String
	 * result.
	 */
	@SuppressWarnings("unchecked")
	public static String addCMTPackSetMaterialCostFromBom(Context context, String[] argsArray) 
			throws Exception {
		return FrameworkMediator.executeTask(context, new AddCMTPackSetMaterialCostFromBOMTask(
				(new ProgramMap(argsArray))));
	}
	/**
	 * Returns the display values for the cost sheet POA column.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getCostSheetPOADisplay(Context context, String[] argsArray) throws Exception{
		return (Vector) FrameworkMediator.executeTask(context, new GetCostSheetPOADisplay((new ProgramMap(argsArray))));
	}
}
