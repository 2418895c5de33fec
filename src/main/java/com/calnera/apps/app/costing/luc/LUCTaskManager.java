/*
 * Static entry points that each unpack a caller's packed String[] args into a ProgramMap, pick out
 * an object id or pass the whole map on, build one task object and run it through
 * FrameworkMediator.executeTask, returning the task's result unchanged or adapted. The methods
 * share no state, so each call stands alone and they can be called in any order. A few do real
 * work here: getDefaultFinalDestination filters a default against the host company address list,
 * and checkLUCCreateFieldsVisible chains two access checks. The edit-duty reload methods resolve a
 * related object before running their tasks, and getHTSNumberColumnDisplayValues reads one
 * attribute for every table row in a single batch.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.util.OrganizationHelper;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.ReloadMapContainer;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.ps.tasks.BringSUCSubProductCostToLUCTask;
import com.calnera.apps.app.costing.luc.ps.tasks.BringSUCSubProductMiscCostDataToLUCTask;
import com.calnera.apps.app.costing.luc.ps.tasks.BringSUCSubProductShippingImportCostDataToLUCTask;
import com.calnera.apps.app.costing.luc.ps.tasks.CalculateDutiableValuesTask;
import com.calnera.apps.app.costing.luc.ps.tasks.CalculateQuotedDutyTask;
import com.calnera.apps.app.costing.luc.ps.tasks.CalculateTotalDutyTask;
import com.calnera.apps.app.costing.luc.ps.tasks.CheckCellEditAccessTask;
import com.calnera.apps.app.costing.luc.ps.tasks.CreateLUCSubProductTask;
import com.calnera.apps.app.costing.luc.ps.tasks.GetDutyRateTask;
import com.calnera.apps.app.costing.luc.ps.tasks.GetFabricInspectionTotalQuantityValueTask;
import com.calnera.apps.app.costing.luc.ps.tasks.GetPackSetLucSucQuotedDutyVectorTask;
import com.calnera.apps.app.costing.luc.ps.tasks.GetSetFabricInspectionFromSubProductTask;
import com.calnera.apps.app.costing.luc.ps.tasks.GetSetFabricInspectionSubProductListTask;
import com.calnera.apps.app.costing.luc.ps.tasks.InvalidateLUCForProductComponentChangeTask;
import com.calnera.apps.app.costing.luc.ps.tasks.RetreiveSetProductDutyTask;
import com.calnera.apps.app.costing.luc.ps.tasks.RetrieveDutyCOIDisplayTask;
import com.calnera.apps.app.costing.luc.ps.tasks.RetrieveDutyCOODisplayTask;
import com.calnera.apps.app.costing.luc.ps.tasks.RetrieveDutyImportItemDisplayTask;
import com.calnera.apps.app.costing.luc.ps.tasks.RetrieveDutyProductNameTask;
import com.calnera.apps.app.costing.luc.ps.tasks.RetrieveQuotaCatgoryListTask;
import com.calnera.apps.app.costing.luc.ps.tasks.SearchHTSNumberTask;
import com.calnera.apps.app.costing.luc.ps.tasks.UpdateDutyAttributeCountryOfImportTask;
import com.calnera.apps.app.costing.luc.ps.tasks.UpdateDutyAttributeImportItemTask;
import com.calnera.apps.app.costing.luc.ps.tasks.UpdateDutyAttributeWeightUOMValueTask;
import com.calnera.apps.app.costing.luc.ps.tasks.UpdateDutyAttributeWeightValueTask;
import com.calnera.apps.app.costing.luc.tasks.BringSUCCMTDataToLUCTask;
import com.calnera.apps.app.costing.luc.tasks.BringSUCMaterialDataToLUCTask;
import com.calnera.apps.app.costing.luc.tasks.BringSUCMiscCostDataToLUCTask;
import com.calnera.apps.app.costing.luc.tasks.BringSUCShippingImportCostDataToLUCTask;
import com.calnera.apps.app.costing.luc.tasks.CheckCreateLUCDialogColAccessTask;
import com.calnera.apps.app.costing.luc.tasks.CheckDefaultChannelColumnAccessTask;
import com.calnera.apps.app.costing.luc.tasks.CheckLUCActivationTask;
import com.calnera.apps.app.costing.luc.tasks.CheckLUCCostSummaryColumnEditAccessTask;
import com.calnera.apps.app.costing.luc.tasks.CheckLUCCreateFieldsVisibleTask;
import com.calnera.apps.app.costing.luc.tasks.ExpandLUCCostSummaryListTask;
import com.calnera.apps.app.costing.luc.tasks.GetAverageVolumeWeightUOMDropDownProgramHTMLOutputTask;
import com.calnera.apps.app.costing.luc.tasks.GetAverageVolumeWeightValueTask;
import com.calnera.apps.app.costing.luc.tasks.GetCostSummaryCostDisplayTask;
import com.calnera.apps.app.costing.luc.tasks.GetCostSummaryDutiableDisplayTask;
import com.calnera.apps.app.costing.luc.tasks.GetCountryOfImportDefaultValueTask;
import com.calnera.apps.app.costing.luc.tasks.GetDefaultHTSNumberOIDTask;
import com.calnera.apps.app.costing.luc.tasks.GetDefaultHTSNumberTask;
import com.calnera.apps.app.costing.luc.tasks.GetDefaultQuotaCategoryTask;
import com.calnera.apps.app.costing.luc.tasks.GetDefaultShipModeTask;
import com.calnera.apps.app.costing.luc.tasks.GetExpressionValueForFieldDisplayTask;
import com.calnera.apps.app.costing.luc.tasks.GetFinalDestinationRangeList;
import com.calnera.apps.app.costing.luc.tasks.GetLUCChannelListTask;
import com.calnera.apps.app.costing.luc.tasks.GetLUCColumnSUCQuotedDutyValueTask;
import com.calnera.apps.app.costing.luc.tasks.GetLUCCostSummaryCostModifyIndicatorTask;
import com.calnera.apps.app.costing.luc.tasks.GetLUCCostSummaryListTask;
import com.calnera.apps.app.costing.luc.tasks.GetLUCCostSummaryRemarksTask;
import com.calnera.apps.app.costing.luc.tasks.GetLUCDefaultChannelIconTask;
import com.calnera.apps.app.costing.luc.tasks.GetLUCMiscCostTypeRangeTask;
import com.calnera.apps.app.costing.luc.tasks.GetLUCTotalCostDisplayTask;
import com.calnera.apps.app.costing.luc.tasks.GetQuotaCategoryRangeList;
import com.calnera.apps.app.costing.luc.tasks.GetSUCCountryOfImportTask;
import com.calnera.apps.app.costing.luc.tasks.GetSUCDescriptionTask;
import com.calnera.apps.app.costing.luc.tasks.PostProcessAddMiscCost;
import com.calnera.apps.app.costing.luc.tasks.PostProcessEditLUCFreightTask;
import com.calnera.apps.app.costing.luc.tasks.PostProcessLUCCostSummaryTask;
import com.calnera.apps.app.costing.luc.tasks.ReloadAverageVolumeWeightUOMDropDownProgramHTMLOutputTask;
import com.calnera.apps.app.costing.luc.tasks.ReloadCurrencyValueTask;
import com.calnera.apps.app.costing.luc.tasks.ReloadFieldLUCCalculationMethodValueTask;
import com.calnera.apps.app.costing.luc.tasks.ReloadFieldLUCFreightUnitCostValueTask;
import com.calnera.apps.app.costing.luc.tasks.ReloadFieldLUCVolumnValueTask;
import com.calnera.apps.app.costing.luc.tasks.ReloadFinalDestinationValueTask;
import com.calnera.apps.app.costing.luc.tasks.ReloadLUCAverageVolumeValueTask;
import com.calnera.apps.app.costing.luc.tasks.ShowCountryOfImportReadTask;
import com.calnera.apps.app.costing.luc.tasks.UpdateAverageVolumeOrWeightTask;
import com.calnera.apps.app.costing.luc.tasks.UpdateAverageVolumeOrWeightUOMTask;
import com.calnera.apps.app.costing.luc.tasks.UpdateDutyRateTask;
import com.calnera.apps.app.costing.luc.tasks.UpdateFinishedGoodProductionOffice;
import com.calnera.apps.app.costing.luc.tasks.UpdateLUCCostSummaryTask;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.tasks.GetCostSummaryItemDisplayTask;
import com.calnera.apps.app.costing.tasks.GetProductPrimaryImage;
import com.calnera.apps.app.product.xmodule.reference.ConnectRefreshReferenceTask;
import com.calnera.apps.app.so.tasks.RetrieveEmptyRowsTask;
import com.calnera.apps.domain.util.MapList;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Holds no fields. The String[] methods unpack args themselves; the methods that take ids and
 * quantities directly are for Java callers that already hold those values.
 */
public class LUCTaskManager {
  
  /**
   * The id comes from the top-level "objectId" key of the program map, not from the request map,
   * and the task's list is returned as is.
   */
  public static List<Map> getLUCChannelList(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    String objectId = (String)programMap.get("objectId");
    return FrameworkMediator.executeTask(context, new GetLUCChannelListTask(objectId));
  }

  /**
   * Same shape as getLUCChannelList: top-level "objectId" in, task result out, with only the task
   * type changing.
   */
  public static List<Map> getLUCCostSummaryList(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    String objectId = (String)programMap.get("objectId");
    return FrameworkMediator.executeTask(context, new GetLUCCostSummaryListTask(objectId));
  }

  /**
   * These column methods give the whole program map to the task so it can read whatever keys it
   * needs; the Vector the task builds is returned without change.
   */
  public static Vector getLUCCostSummaryItemList(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    return FrameworkMediator.executeTask(context, new GetCostSummaryItemDisplayTask(programMap));
  }

  public static Vector getLUCCostSummaryCostList(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    return FrameworkMediator.executeTask(context, new GetCostSummaryCostDisplayTask(programMap));
  }  
  
  public static Vector getLUCCostSummaryDuitableList(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    return FrameworkMediator.executeTask(context, new GetCostSummaryDutiableDisplayTask(programMap));
  }    

  /**
   * The expand task also gets the full program map; its MapList is returned directly.
   */
  public static MapList expandLUCCostSummaryList(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    return FrameworkMediator.executeTask(context, new ExpandLUCCostSummaryListTask(programMap));
  }

  /**
   * The CMT and material copy tasks are handed the Context as well as the ids and quantity, while
   * the sub-product cost task below gets only the ids and quantity.
   */
  public static void bringSUCCMTDataToLUC(Context context, String lucId, String sucId, BigDecimal quantity) throws Exception {
    FrameworkMediator.executeTask(context, new BringSUCCMTDataToLUCTask(context, lucId, sucId, quantity));
  }
  
  public static void bringSUCMaterialDataToLUC(Context context, String lucId, String sucId, BigDecimal quantity) throws Exception {
    FrameworkMediator.executeTask(context, new BringSUCMaterialDataToLUCTask(context, lucId, sucId, quantity));
  }
  
  /**
   * Fire-and-forget: any result from the mediator is dropped, and failures come back only as the
   * declared exception.
   */
  public static void bringSUCSubProductCostToLUC(Context context, String lucId, String sucId, BigDecimal quantity) throws Exception {
    FrameworkMediator.executeTask(context, new BringSUCSubProductCostToLUCTask(lucId, sucId, quantity));
  }
  
  /**
   * The task receives both the parsed map and the raw args array; returnMap starts as null and
   * takes whatever the task returns.
   */
  public static HashMap postProcessEditLUCFreight(Context context, String[] args) throws Exception {
    HashMap returnMap = null;
    ProgramMap programMap = new ProgramMap(args);
    returnMap = FrameworkMediator.executeTask(context, new PostProcessEditLUCFreightTask(programMap, args));
    return returnMap;
  }

  public static Object reloadFieldLUCVolumnValue(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);

    // Reload tasks are built with no constructor input, so setProgramMap must run before
    // executeTask or the task has no request data to work from.
    ReloadFieldLUCVolumnValueTask reloadFieldLUCVolumnValueTask = new ReloadFieldLUCVolumnValueTask();
    reloadFieldLUCVolumnValueTask.setProgramMap(programMap);  
    ReloadMapContainer mapContainer = FrameworkMediator.executeTask(context, reloadFieldLUCVolumnValueTask); //you must execute the task through the FrameworkMediator object
    return mapContainer.getContained(); //return the contained object, do not return 'mapContainer'

  }
  
  /**
   * The object id comes from the request map here, not the top-level key used by the list methods.
   */
  public static String getLUCFreightUnitCostDisplay(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    String objectId = programMap.getRequestMap().getObjectId();
    
    ExpressionBuilder expressionBuilder = new ExpressionBuilder();
    // The attribute selector expression is built first, and a generic display task then reads that
    // expression from the object for the form field.
    String attributeFreight = expressionBuilder.attribute(LUCConstants.ATTR_FREIGHT_UNIT_COST);
    
    return FrameworkMediator.executeTask(context, new GetExpressionValueForFieldDisplayTask(objectId, attributeFreight));
  }
  
  public static Object reloadFieldLUCFreightUnitCostValue(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);

    ReloadFieldLUCFreightUnitCostValueTask reloadFieldLUCFreightUnitCostValueTask = new ReloadFieldLUCFreightUnitCostValueTask();
    reloadFieldLUCFreightUnitCostValueTask.setProgramMap(programMap);  
    ReloadMapContainer mapContainer = FrameworkMediator.executeTask(context, reloadFieldLUCFreightUnitCostValueTask); //you must execute the task through the FrameworkMediator object
    return mapContainer.getContained();
  }  
  
  /**
   * Reuses the generic display task with a different attribute; the local named attributeFreight
   * holds the calculation-method expression here, not a freight one.
   */
  public static String getLUCCalculationMethodDisplay(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    String objectId = programMap.getRequestMap().getObjectId();
    
    ExpressionBuilder expressionBuilder = new ExpressionBuilder();
    String attributeFreight = expressionBuilder.attribute(LUCConstants.ATTR_CALCULATION_METHOD);
    
    return FrameworkMediator.executeTask(context, new GetExpressionValueForFieldDisplayTask(objectId, attributeFreight));
  }  
  
  /**
   * Same reload pattern as the volume and freight reloads: set the program map, execute, then
   * unwrap the container.
   */
  public static Object reloadFieldLUCCalculationMethodValue(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);

    ReloadFieldLUCCalculationMethodValueTask reloadFieldLUCCalculationMethodValueTask = new ReloadFieldLUCCalculationMethodValueTask();
    reloadFieldLUCCalculationMethodValueTask.setProgramMap(programMap);  
    ReloadMapContainer mapContainer = FrameworkMediator.executeTask(context, reloadFieldLUCCalculationMethodValueTask); //you must execute the task through the FrameworkMediator object
    return mapContainer.getContained();
  }   
  
  /**
   * Reload for the average volume field, following the same set-map, execute, unwrap order.
   */
  public static Object reloadLUCAverageVolumeValue(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);

    ReloadLUCAverageVolumeValueTask reloadLUCAverageVolumeValueTask = new ReloadLUCAverageVolumeValueTask();
    reloadLUCAverageVolumeValueTask.setProgramMap(programMap);  
    ReloadMapContainer mapContainer = FrameworkMediator.executeTask(context, reloadLUCAverageVolumeValueTask); //you must execute the task through the FrameworkMediator object
    return mapContainer.getContained();
  }  

  /**
   * Both total-cost columns use the same display task and differ only in the attribute expression:
   * total SUC cost here, total cost in the method below.
   */
  public static Vector<String> getLUCTotalSUCCostDisplay(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    
    ExpressionBuilder expressionBuilder = new ExpressionBuilder();
    String attributeTotalSUCCostExpression = expressionBuilder.attribute(LUCConstants.ATTR_TOTAL_SUC_COST);
    return FrameworkMediator.executeTask(context, new GetLUCTotalCostDisplayTask(programMap, attributeTotalSUCCostExpression));
  }
  
  public static Vector<String> getLUCTotalLUCCostDisplay(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    
    ExpressionBuilder expressionBuilder = new ExpressionBuilder();
    String attributeTotalLUCCostExpression = expressionBuilder.attribute(LUCConstants.ATTR_TOTAL_COST);
    return FrameworkMediator.executeTask(context, new GetLUCTotalCostDisplayTask(programMap, attributeTotalLUCCostExpression));
  }
  
  /**
   * The sub-product task is built from the SUC id and the sub-product info list only, and nothing
   * is returned to the caller.
   */
  public static void createLUCSubProductTask(Context context, String lucId, String sucId, MapList subProductInfoList) throws Exception{
      FrameworkMediator.executeTask(context, new CreateLUCSubProductTask(sucId, subProductInfoList));
  }
  
  public static HashMap updateFinishedGoodProductionOffice(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new UpdateFinishedGoodProductionOffice(programMap, args));
  }
  
  /**
   * Runs the same task as getSetFabricInspectionSubProductList but with an empty expression
   * string; the second constructor argument is the only difference.
   */
  public static List<Map> getLUCSubProductList(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      String parentId = (String)programMap.get("objectId");
      return FrameworkMediator.executeTask(context, new GetSetFabricInspectionSubProductListTask(parentId, ""));
  }
  
  public static List<Map> getSetFabricInspectionSubProductList(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      String parentId = (String)programMap.get("objectId");
      // Passes an expression that starts from the LUC material inspection relationship, giving the
      // shared sub-product list task a relationship to follow.
      ExpressionBuilder excBuilder = new ExpressionBuilder().from(LUCConstants.REL_LUC_MATERIAL_INSPECTION);
      return FrameworkMediator.executeTask(context, new GetSetFabricInspectionSubProductListTask(parentId, excBuilder.toString()));
  }
  
  /**
   * All the set and duty list methods here read the parent id from the top-level "objectId" key
   * before building their tasks.
   */
  public static List<Map> getSetFabricInspectionFromSubProduct(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      String parentId = (String)programMap.get("objectId");
      return FrameworkMediator.executeTask(context, new GetSetFabricInspectionFromSubProductTask(parentId));
  }
  
  public static List<Map> retreiveSetProductDuty(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      String parentId = (String)programMap.get("objectId");
      return FrameworkMediator.executeTask(context, new RetreiveSetProductDutyTask(parentId));
  }
  
  public static Vector<String> retrieveDutyProductNameDisplay(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new RetrieveDutyProductNameTask(programMap));
  }

  /**
   * The args are not read; the quota category task takes no input.
   */
  public static Map retrieveQuotaCatgoryList(Context context, String[] args) throws Exception {
      return FrameworkMediator.executeTask(context, new RetrieveQuotaCatgoryListTask());
  }
  
  public static Vector<String> retrieveDutyCOODisplay(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new RetrieveDutyCOODisplayTask(programMap));
  }
  
  public static List<Map> searchHTSNumber(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new SearchHTSNumberTask(programMap));
  }
  
  public static String getProductPrimaryImage(Context context, String[] args) throws Exception {
    ProgramMap programMap = new ProgramMap(args);
    // The LUC id is read from the param map, which differs from the request-map id used by most
    // field methods.
    String lucId = programMap.getParamMap().getObjectId();
    
    // luc -> suc -> product
    String selector = "from["+LUCConstants.REL_LANDED_UNIT_COST+"].to.to["+SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST+"].from";
    // Image data is optional: it stays null when the request map is absent, and is otherwise
    // whatever sits under "ImageData", cast to HashMap.
    HashMap imageData = null;
    if(programMap.getRequestMap() != null) {
        imageData = (HashMap)programMap.getRequestMap().get("ImageData");
    }
    
    // The selector and the optional image data go to the image task together with the LUC id.
    return FrameworkMediator.executeTask(context, new GetProductPrimaryImage(lucId,selector, imageData));
  }
  
  /**
   * Update methods return nothing, so callers see only success or a thrown exception.
   */
  public static void updateDutyAttributeWeightValue(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      FrameworkMediator.executeTask(context, new UpdateDutyAttributeWeightValueTask(programMap));
  }
  
  public static void updateDutyAttributeWeightUOM(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      FrameworkMediator.executeTask(context, new UpdateDutyAttributeWeightUOMValueTask(programMap));
  }
  
  /**
   * The access task gets the full program map and returns a list of strings.
   */
  public static List<String> checkCellEditAccess(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new CheckCellEditAccessTask(programMap));
  }
  
  /**
   * The dutiable, total and quoted duty columns each hand the full map to their own calculation
   * task and return its Vector.
   */
  public static Vector<String> calculateDutiableValues(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new CalculateDutiableValuesTask(programMap));
  }
  
  public static Vector<String> calculateTotalDuty(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new CalculateTotalDutyTask(programMap));
  }
  
  public static Vector<String> calculateQuotedDuty(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new CalculateQuotedDutyTask(programMap));
  }
  
  public static Vector<String> retrieveDutyImportItemDisplay(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new RetrieveDutyImportItemDisplayTask(programMap));
  }
  
  public static Vector<String> retrieveDutyCOIDisplay(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new RetrieveDutyCOIDisplayTask(programMap));
  }
  
  /**
   * Positional args, not a packed program map: index 0 is the product id, index 2 the parent type
   * and index 3 the LUC id, while index 1 is not read.
   */
  public static Void invalidateLUCForProductComponentChanged(Context context, String[] args) throws Exception {
    // Both ids are read before the type check, so an array shorter than four elements throws
    // ArrayIndexOutOfBoundsException even when the parent type would not match.
    String productId = args[0];
    String lucId = args[3];
    
    String parentType = args[2];
    // For any parent type other than the landed unit cost type the method returns null at once and
    // no invalidation task runs.
    if(!parentType.equals(LUCConstants.TYPE_LANDED_UNIT_COST)){
      return null;
    }
        
    return FrameworkMediator.executeTask(context, new InvalidateLUCForProductComponentChangeTask(productId, lucId));
  }
  
  /**
   * The result of the reference task is discarded; the explicit cast to Task is what executeTask
   * receives.
   */
  public static void connectReferenceTimestamp(Context context, String objectId, String referenceId) throws Exception{
      FrameworkMediator.executeTask(context, (Task) new ConnectRefreshReferenceTask(objectId, referenceId));
  }
  
  /**
   * The mediator's result is unboxed into a primitive boolean for the caller.
   */
  public static boolean isActivationAllowed(Context context, String jpoName, String jpoMethodName, String objectId) throws Exception{
      return FrameworkMediator.executeTask(context, new CheckLUCActivationTask(jpoName, jpoMethodName, objectId));
  }
  
  /**
   * The request-map id is given to the constructor and the full program map is set afterwards, so
   * the task has both before it executes.
   */
  public static String getLUCColumnSUCQuotedDutyValue(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      String newAlternateId = programMap.getRequestMap().getObjectId();
      GetLUCColumnSUCQuotedDutyValueTask getLUCColumnSUCQuotedDutyValueTask = new GetLUCColumnSUCQuotedDutyValueTask(newAlternateId);
      getLUCColumnSUCQuotedDutyValueTask.setProgramMap(programMap);
      return FrameworkMediator.executeTask(context, getLUCColumnSUCQuotedDutyValueTask);
  }
  
  public static void UpdateDutyAttributeImportItem(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      FrameworkMediator.executeTask(context, new UpdateDutyAttributeImportItemTask(programMap));
  }
  
  /**
   * The ship mode default is worked out from the full program map by the task.
   */
  public static String getDefaultShipMode(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new GetDefaultShipModeTask(programMap));
  }
  
  /**
   * The SUC description and country of import both take the request-map object id as the parent
   * id.
   */
  public static String getSUCDescription(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      String parentId = programMap.getRequestMap().getObjectId();
      return FrameworkMediator.executeTask(context, new GetSUCDescriptionTask(parentId));
  }

  public static String getSUCCountryOfImport(Context context, String[] args) throws Exception {
      ProgramMap programMap = new ProgramMap(args);
      String parentId = programMap.getRequestMap().getObjectId();
      return FrameworkMediator.executeTask(context, new GetSUCCountryOfImportTask(parentId));
  }  

    /**
     * Uses the program map's own getObjectId, unlike the request-map lookups around it.
     */
    public static boolean showCountryOfImportRead(Context context, String[] args) throws Exception{
        ProgramMap programMap = new ProgramMap(args);
        String lucId = programMap.getObjectId();
        return FrameworkMediator.executeTask(context, new ShowCountryOfImportReadTask(lucId));
    }  
    
  /**
   * The task gets both the request-map id and the full map.
   */
  public static String getDefaultQuotaCategory(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      String id = programMap.getRequestMap().getObjectId();
      return FrameworkMediator.executeTask(context, new GetDefaultQuotaCategoryTask(id, programMap));
  }
  
  /**
   * Returns the default final destination only when it names a host company address; every other
   * outcome yields "".
   */
  public static String getDefaultFinalDestination(Context context, String[] args) throws Exception{

      ProgramMap programMap = new ProgramMap(args);
      String id = programMap.getRequestMap().getObjectId();
      // The default value is read from the distribution center attribute.
      GetCountryOfImportDefaultValueTask task = new GetCountryOfImportDefaultValueTask(id, LUCConstants.ATTR_DISTRIBUTION_CENTER);
      // With no match the task returns "" rather than null, which the check below treats as no
      // default.
      task.setNoMatchValue("");
      String finalDestination = FrameworkMediator.executeTask(context, task);
      // A null or empty default skips loading the host company address list and returns "".
      if(finalDestination != null && finalDestination.length() > 0){
          MapList mapList = OrganizationHelper.getHostCompanyAddressList(context, args);
          int size = mapList.size();
          // Walks the address list and returns the default on the first entry whose "name" equals
          // it. Example: default "X" with entries named "A" and "X" returns "X"; with only "A" the
          // loop ends and "" is returned.
          for(int i = 0; i < size; i++){
              if(finalDestination.equals(((Map)mapList.get(i)).get("name"))){
                  return finalDestination;
              }
          }
          return "";
      }
      return "";
  }
  
  /**
   * The raw args go straight to the range-list task with no program map parsing.
   */
  public static Map<String, StringList> getFinalDestinationRangeList(Context context, String[] args) throws Exception{
      return FrameworkMediator.executeTask(context, new GetFinalDestinationRangeList(args));
  }
  

  /**
   * Uses the same default-value task as getDefaultFinalDestination but on the currency attribute,
   * and returns the value without checking it against the address list.
   */
  public static String getDefaultCurrency(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      String id = programMap.getRequestMap().getObjectId();
      GetCountryOfImportDefaultValueTask task = new GetCountryOfImportDefaultValueTask(id, SUCConstants.ATTR_CURRENCY);
      // With no match the result is the literal "Unassigned" instead of "".
      task.setNoMatchValue("Unassigned");
      return FrameworkMediator.executeTask(context, task);
  }
  
  /**
   * Unlike the earlier reloads, the task result is returned directly as Serializable and no
   * container is unwrapped.
   */
  public static Serializable reloadFinalDestinationValue(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      ReloadFinalDestinationValueTask reloadFinalDestinationValueTask = new ReloadFinalDestinationValueTask();
      reloadFinalDestinationValueTask.setProgramMap(programMap);

      return FrameworkMediator.executeTask(context, reloadFinalDestinationValueTask);
  }
  
  public static Serializable reloadCurrencyValue(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      ReloadCurrencyValueTask reloadCurrencyValueTask = new ReloadCurrencyValueTask();
      reloadCurrencyValueTask.setProgramMap(programMap);

      return FrameworkMediator.executeTask(context, reloadCurrencyValueTask);
  }
  
  /**
   * The args are ignored; the range is set up entirely from fixed settings.
   */
  public static Serializable getQuotaCategoryRangeList(Context context, String[] args) throws Exception{
      GetQuotaCategoryRangeList task = new GetQuotaCategoryRangeList();
      // A blank default, the quota category type and an empty where condition are all set before
      // execution.
      task.setDefaultBlank(true);
      task.setType(LUCConstants.TYPE_QUOTA_CATEGORY);
      task.setWhereCondition("");
      return FrameworkMediator.executeTask(context, task);
  }
  
  /**
   * The HTS number and its OID come from separate tasks, each given the request-map id and the
   * full map.
   */
  public static String getDefaultHTSNumber(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      String id = programMap.getRequestMap().getObjectId();
      return FrameworkMediator.executeTask(context, new GetDefaultHTSNumberTask(id, programMap));
  }
  
  public static String getDefaultHTSNumberOID(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      String id = programMap.getRequestMap().getObjectId();
      return FrameworkMediator.executeTask(context, new GetDefaultHTSNumberOIDTask(id, programMap));
  }
    
  /**
   * The LUC id comes from the param map.
   */
  public static String getAvgVolumeWeightValue(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      String lucId = programMap.getParamMap().getObjectId();
      return FrameworkMediator.executeTask(context, new GetAverageVolumeWeightValueTask(lucId));
  }   
  
  /**
   * The drop-down task receives both the raw args and the parsed map.
   */
  public static String getAverageVolumnWeightUOMDropDownProgramHTMLOutput(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      
      return FrameworkMediator.executeTask(context, new GetAverageVolumeWeightUOMDropDownProgramHTMLOutputTask(args, programMap));
  }
  
  /**
   * Same reload pattern, with getContained called inline on the executeTask result.
   */
  public static Object reloadAverageVolumnWeightUOMDropDownProgramHTMLOutput(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      ReloadAverageVolumeWeightUOMDropDownProgramHTMLOutputTask reloadAverageVolumeWeightUOMDropDownProgramHTMLOutputTask = new ReloadAverageVolumeWeightUOMDropDownProgramHTMLOutputTask();
      reloadAverageVolumeWeightUOMDropDownProgramHTMLOutputTask.setProgramMap(programMap);

      return FrameworkMediator.executeTask(context, reloadAverageVolumeWeightUOMDropDownProgramHTMLOutputTask).getContained();
  }
  
  /**
   * The fully configured search-button task is built by the helper below and run here, returning
   * its string output.
   */
  public static String renderFormCustomSearchButtonForHTSNumber(Context context, String[] args) throws Exception{
      return FrameworkMediator.executeTask(context, getRenderFormCustomSearchButtonForHTSNumber(new ProgramMap(args)));
  }
  
  /**
   * Shared with reloadHTSNubmerForEditDutyCost, which also sets a display value on the returned
   * task before running it; changing a setting here changes both callers.
   */
  private static RenderFormCustomSearchButtonForHTSNumber getRenderFormCustomSearchButtonForHTSNumber(ProgramMap programMap) throws Exception{
      RenderFormCustomSearchButtonForHTSNumber task = new RenderFormCustomSearchButtonForHTSNumber(programMap);
      // The form, frame, header key, change script, search page, program, resource file, search
      // type and result table are fixed strings the task uses to render the search control.
      task.setFormName("editDataForm");
      task.setFrameName("formEditDisplay");
      task.setFrameName("formEditDisplay");
      task.setHeader("emxSourcingAccelerator.Common.Select");
      task.setOnChangeScript("zymLUCDutyEditFormHTSNumberOnChangeEvent();");
      task.setReferenceSearchColumnName("QuotaCategory");
      task.setSearchPage("LUCDutyEditForm.HTSNumber");
      task.setSearchProgram("zymRFQ:searchHTSNumber");
      task.setSearchResourceFile("zymSearchUpdateStringResource");
      task.setSearchType("type_TariffCode");
      task.setShowClearButton("true");
      task.setTableName("zymBasicSearchResultList");
      
      return task;
  }
  
  /**
   * The duty-rate task's Void result is passed through, which is always null.
   */
  public static Void updateDutyRate(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new UpdateDutyRateTask(programMap));
  }
  
  /**
   * Returns the task's StringList of column access results.
   */
  public static StringList checkEnhanceCostSummaryColumnEditAccess(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new CheckLUCCostSummaryColumnEditAccessTask(programMap));
  }
  
  /**
   * The update task's Integer result is passed back to the caller unchanged.
   */
  public static Integer updateLUCCostSummary(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new UpdateLUCCostSummaryTask(programMap));
  }
  
  public static Vector<String> getLUCCostSummaryCostModifyIndicator(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new GetLUCCostSummaryCostModifyIndicatorTask(programMap));
  }
  
  public static Vector<String> getLUCCostSummaryRemarks(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new GetLUCCostSummaryRemarksTask(programMap));
  }
  
  public static Map<String, String> postProcessUpdateCostSummary(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new PostProcessLUCCostSummaryTask(programMap));
  }
  
  public static Map<String, StringList> getLUCMiscCostTypeRange(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new GetLUCMiscCostTypeRangeTask(programMap));
  }
  
  /**
   * Builds a set of blank rows for a table through a shared empty-rows task.
   */
  public static MapList getEmptyRows(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      // The row count is forced to "3" and overwrites any "rowCount" the caller already sent.
      programMap.put("rowCount", "3");
      return (MapList) FrameworkMediator.executeTask(context, (Task) new RetrieveEmptyRowsTask(programMap));
  }
  
  /**
   * The raw args are given straight to the misc cost post-process task.
   */
  public static Map<String, String> postProcessAddMiscCostItems(Context context, String[] args) throws Exception{
      return FrameworkMediator.executeTask(context, new PostProcessAddMiscCost(args));
  }
  
  /**
   * Runs the LUC-level copy first and then the sub-product copy; if the first throws, the second
   * never runs.
   */
  public static void bringSUCMiscCostDataToLUC(Context context, String lucId, String alteranteId, BigDecimal quantity) throws Exception{
      FrameworkMediator.executeTask(context, new BringSUCMiscCostDataToLUCTask(lucId, alteranteId, quantity));
      // The sub-product task gets only the alternate id and quantity, not the LUC id.
      FrameworkMediator.executeTask(context, new BringSUCSubProductMiscCostDataToLUCTask(alteranteId, quantity));
  }
  
  public static void bringSUCShippingImportCostDataToLUC(Context context, String lucId, String alteranteId, BigDecimal quantity)
          throws Exception{
      // Follows the same two-step order as the misc cost copy: LUC-level first, then sub-products.
      FrameworkMediator.executeTask(context, new BringSUCShippingImportCostDataToLUCTask(lucId, alteranteId, quantity));
      FrameworkMediator.executeTask(context, new BringSUCSubProductShippingImportCostDataToLUCTask(alteranteId, quantity));
  }
  
  public static Vector getDefaultChannelIcon(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new GetLUCDefaultChannelIconTask(programMap));
  }
  
  /**
   * The object id from the program map is passed to the task as a relationship id.
   */
  public static Boolean checkProductColumnsAccess(Context context, String[] args) throws Exception{
      String relationshipId = new ProgramMap(args).getObjectId();
      return FrameworkMediator.executeTask(context, new CheckDefaultChannelColumnAccessTask(relationshipId));
  }
  
  public static Vector<String> getPackSetLucSucQuotedDutyVector(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      programMap.getRequestMap().getObjectId();
      return FrameworkMediator.executeTask(context, new GetPackSetLucSucQuotedDutyVectorTask(programMap));
  }
  
  public static void UpdateDutyAttributeCountryOfImport(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      FrameworkMediator.executeTask(context, new UpdateDutyAttributeCountryOfImportTask(programMap));
  }
  
  public static Vector<String> getDutyRate(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new GetDutyRateTask(programMap));
  }
  
  public static Vector<String> getFabricInspectionTotalQuantityValue(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      return FrameworkMediator.executeTask(context, new GetFabricInspectionTotalQuantityValueTask(programMap));
  }
  
  /**
   * The id comes from the program map's getObjectId.
   */
  public static Boolean checkCreateLUCDialogColAccess(Context context, String[] args) throws Exception{
      String objectId = new ProgramMap(args).getObjectId();
      return FrameworkMediator.executeTask(context, new CheckCreateLUCDialogColAccessTask(objectId));
  }
  
  /**
   * Grants create-form field access by combining two checks, with one field exempt from the second
   * check.
   */
  public static Boolean checkLUCCreateFieldsVisible(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      // Prefers the request-map id and falls back to the top-level object id when it is null or
      // empty.
      String objectId = programMap.getRequestMap().getObjectId();
      if(objectId == null || objectId.length() == 0){
          objectId = programMap.getObjectId();
      }
      Boolean access = FrameworkMediator.executeTask(context, new CheckLUCCreateFieldsVisibleTask(objectId));
      // The field name is read from the "SETTINGS" map inside the program map.
      String fieldName = (String)((Map)programMap.get("SETTINGS")).get("fieldName");
      // For the projected date of import field only the first check decides.
      if("projectedDateOfImport".equals(fieldName)){
          return access;
      }else if(access){
          return FrameworkMediator.executeTask(context, new CheckCreateLUCDialogColAccessTask(objectId));
      }else{
          return false;
      }
  }
  
  /**
   * No checked exceptions are declared, so failures are logged and rethrown as FrameworkException.
   */
  public static Object reloadQuotaCategoryValue(Context context, String[] args){
      String result = "";
      // Reuses getDefaultQuotaCategory, so the same request-map id and task apply.
      try {
          result = getDefaultQuotaCategory(context, args);
      } catch (Exception e) {
          LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
          throw new FrameworkException(e);
      }
      return constructReloadMap(result);
  }
  
  /**
   * Reload results put the same string under both "SelectedValues" and "SelectedDisplayValues", so
   * the shown text and the stored value match.
   */
  private static HashMap<String, String> constructReloadMap(String value){
      HashMap<String, String> returnMap = new HashMap<String, String>();
      returnMap.put("SelectedValues", value);
      returnMap.put("SelectedDisplayValues", value);
      
      return returnMap;
  }
  
  /**
   * Gets the HTS number field markup by calling a JPO method by name rather than through a task.
   */
  public static Object reloadHTSNubmerValue(Context context, String[] args){
      String result = "";
      try {
          // The args are passed through unchanged and the result is expected as a String.
          result = (String) JPO.invoke(context, "zymUtil", null, "getCreateFormCustomSearchButtonWithoutSearchFormProgramHTMLOutput", args , String.class );
      } catch (Exception e) {
          LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
          throw new FrameworkException(e);
      }
      return constructReloadMap(result);
  }
  
  /**
   * The update values come from the nested "paramMap" entry rather than the top level of the
   * program map.
   */
  public static int updateAverageVolumeorWeightUOM(Context context, String[] args) throws Exception{
      HashMap programMap = (HashMap)(new ProgramMap(args)).get("paramMap");
      String lucId = (String) programMap.get("objectId");
      // The keys "Old value" and "New Value" differ in capitalisation and must match what the
      // caller sends exactly.
      String oldValue = (String) programMap.get("Old value");
      String newValue = (String) programMap.get("New Value");
      return FrameworkMediator.executeTask(context, new UpdateAverageVolumeOrWeightUOMTask(lucId, newValue, oldValue));
  }  
  
  /**
   * Same key lookups as the UOM update, but it runs the value-update task instead.
   */
  public static int updateAverageVolumeorWeight(Context context, String[] args) throws Exception{
      HashMap programMap = (HashMap)(new ProgramMap(args)).get("paramMap");
      String lucId = (String) programMap.get("objectId");
      String oldValue = (String) programMap.get("Old value");
      String newValue = (String) programMap.get("New Value");
      return FrameworkMediator.executeTask(context, new UpdateAverageVolumeOrWeightTask(lucId, newValue, oldValue));
  }  

  /**
   * For the edit duty cost form the default quota category comes from the object related to the
   * request's parent, not from the form object itself.
   */
  public static Object reloadQuotaCategoryForEditDutyCost(Context context, String[] args){
      String result = "";
      try {
          ProgramMap paramMap = new ProgramMap(args);
          // The local named lucId holds the id returned by getRelatedSUCIdByLUCId for the parent
          // object id.
          String lucId = getRelatedSUCIdByLUCId(context, paramMap.getRequestMap().getParentObjectId());
          result = FrameworkMediator.executeTask(context, new GetDefaultQuotaCategoryTask(lucId, paramMap));
      } catch (Exception e) {
          LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
          throw new FrameworkException(e);
      }
      return constructReloadMap(result);
  }
  
  /**
   * Resolves the related object, takes its default HTS number and renders the search button with
   * that number as its display value.
   */
  public static Object reloadHTSNubmerForEditDutyCost(Context context, String[] args){
      String result = "";
      try {
          ProgramMap paramMap = new ProgramMap(args);
          String lucId = getRelatedSUCIdByLUCId(context, paramMap.getRequestMap().getParentObjectId());
          String htsNumber = FrameworkMediator.executeTask(context, new GetDefaultHTSNumberTask(lucId, paramMap));

          // Uses the shared configuration and then sets the display value before running the
          // render task.
          RenderFormCustomSearchButtonForHTSNumber task = getRenderFormCustomSearchButtonForHTSNumber(paramMap);
          task.setDisplayValue(htsNumber);
          result = FrameworkMediator.executeTask(context, task);
      } catch (Exception e) {
          LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
          throw new FrameworkException(e);
      }
      return constructReloadMap(result);
  }
  
  /**
   * Reads the id at the far end of the landed unit cost relationship from the given object; errors
   * are logged and rethrown as FrameworkException.
   */
  private static String getRelatedSUCIdByLUCId(Context context, String lucId){
      String result = "";
      // RunningState is begun before the read and ended in the finally block, so it is closed on
      // both success and failure.
      RunningState.begin(context);
      try {
          SurrogateObject surrogateObject = new SurrogateObject(lucId);
          // The expression follows from the object along the landed unit cost relationship and
          // selects the target's id.
          result = surrogateObject.getData(new ExpressionBuilder().from(LUCConstants.REL_LANDED_UNIT_COST).to().id().toString());
      } catch (Exception e) {
          LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
          throw new FrameworkException(e);
      } finally {
          // Runs even when the read throws, keeping begin and end paired.
          RunningState.end();
      }
      
      return result;
  }
  
  /**
   * Builds the HTS number column by reading the tariff code attribute for every row in one
   * retrieval rather than one lookup per row.
   */
  public static Vector<String> getHTSNumberColumnDisplayValues(Context context, String[] args) throws Exception{
      ProgramMap programMap = new ProgramMap(args);
      
      Vector returnVec = new Vector();
      
      try{
          // Begins inside the try so that the finally block always ends it, including when the
          // list access throws.
          RunningState.begin(context);
          List objectList = programMap.getObjectList();
          int rowCount = objectList.size();
          // An empty object list skips the retrieval and returns an empty Vector.
          if(rowCount > 0){
              ExpressionBuilder builder = new ExpressionBuilder();
              String expression = builder.attribute(LUCConstants.ATTR_TARIFF_CODE);
              // The array is sized to the row count and filled with each row's "id" in iteration
              // order. Example: rows with ids a and b give the array [a, b].
              String[] objectIds = new String[rowCount];
              int index = 0;
              for(Iterator<Map> ifr = objectList.iterator(); ifr.hasNext();){
                  Map data = ifr.next();
                  objectIds[index] = (String)data.get("id");
                  index ++;
              }
              // One retriever reads the tariff code expression for all the collected ids at once.
              ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
              // The double cast through a raw List turns the retriever's result into a list of
              // maps keyed by expression.
              List<Map>  tariffCodeDataList = (List<Map>) (List) objectInfoRetriever.getData(new String[]{expression});
              for(Iterator<Map> ifr = tariffCodeDataList.iterator(); ifr.hasNext();){
                  returnVec.add(ifr.next().get(expression));
              }
          }
      }catch(Exception e){
          // Errors are wrapped in FrameworkException without logging, unlike the reload helpers
          // above.
          throw new FrameworkException(e);
      }finally{
          RunningState.end();
      }
      return returnVec;
  }
}
