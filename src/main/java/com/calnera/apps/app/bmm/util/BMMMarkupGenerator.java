/*
 * Builds a markup snapshot of one BMC assortment demand line and checks it in as a markup object.
 * getData gathers the values once into a cached map. Select expressions of the first configured
 * markup type are read off the assortment BMC detail, and those of the second type off the SUC
 * material cost item. Computed values are then added under column keys: color/print, size/finish,
 * article number, quantities, FOB and invoice costs, and line state, currency and UOM.
 * setupMarkupContents translates and reformats that map in place and writes each labelled column
 * onto one BusElement. commonMarkupCheckin then replaces the markup held under the chosen
 * relationship. getData, getLatestSUCData and the markup build share the cached map, so whichever
 * call fills it first fixes its content.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.CreateSuperCrossModuleObject;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.bmm.GetSuperAttributeValues;
import com.calnera.apps.app.bmm.data.GetAssortmentSizeList;
import com.calnera.apps.app.bmm.data.GetCCAColorPrintFinish;
import com.calnera.apps.app.bmm.data.RetrieveAOSUCMaterialCostAttributeGroup;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.markup.BusElement;
import com.calnera.apps.app.core.markup.MarkupCheckin;
import com.calnera.apps.app.core.markup.config.MarkupColumn;
import com.calnera.apps.app.core.markup.config.MarkupColumn.MarkupAttributeType;
import com.calnera.apps.app.core.markup.config.MarkupConfigFactory;
import com.calnera.apps.app.core.markup.config.MarkupConfigurator;
import com.calnera.apps.app.core.markup.config.MarkupType;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimExtHelper;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.i18nNow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * @ui - bmm markup generator
 *
 */
public class BMMMarkupGenerator {

  /**
   * Column key that postProcessMarkupData overwrites with the factory name joined to the
   * translated country of origin. For set products, extractSelectedItems swaps its configured
   * expression for the set-product factory path.
   */
  private static final String COL_FG_FACTORY_COO = "colFGFactoryCOO";
  /** Supplier */
  private static final String COL_FG_SUPPLIER = "colFGSupplier";
  /** Material Arrival Date */
  private static final String COL_MATERIAL_ARRIVAL_DATE = "colMaterialArrivalDate";
  /** Material AC Date */
  private static final String COL_MATERIAL_AC_DATE = "colMaterialACDate";
  /** Color Commit Due Date */
  private static final String COL_COLOR_COMMIT_DUE_DATE = "colColorCommitDueDate";
  /** Greige Commit Due Date */
  private static final String COL_GREIGE_COMMIT_DUE_DATE = "colGreigeCommitDueDate";
  /** Invoice Cost */
  private static final String COL_INVOICE_COST = "colInvoiceCost";
  /**
   * Freight Terms Location
   */
  private static final String COL_FREIGHT_TERMS_LOCATION = "colFreightTermsLocation";
  /**
   * Column whose raw trade-term value is replaced by its translated range display value in
   * postProcessMarkupData.
   */
  private static final String COL_FREIGHT_TERMS  = "colFreightTerms";
  /** Material Ship Mode */
  private static final String COL_MATERIAL_SHIP_MODE = "colMaterialShipMode";
  /** Assmt Demand Qty */
  private static final String COL_ASSMT_DEMAND_QTY = "colAssmtDemandQty";
  /** FG Qty */
  private static final String COL_FG_QTY = "colFGQty";
  /** Material Qty */
  private static final String COL_MATERIAL_QTY = "colMaterialQty";
  /** Material Currency */
  private static final String COL_MATERIAL_CURRENCY = "colMaterialCurrency";
  /** Material UOM */
  private static final String COL_MATERIAL_UOM = "colMaterialUOM";
  /**
   * Column keys filled directly by getCustomAssortmentDetailMarkupData, getBMCLineValues and
   * getFOBCost rather than through a configured expression. They are also the keys of LABEL_MAP,
   * so they decide what reaches the BusElement.
   */
  private static final String COL_MARKETING_NAME = "colMarketingName";
  private static final String COL_ARTICLE_NUMBER = "colArticleNumber";
  private static final String COL_SIZE_FINISH = "colSizeFinish";
  private static final String COL_MATERIAL_COLORPP = "colMaterialColorPP";
  private static final String COL_HEADER_CHANGE_TYPE = "colHeaderChangeType";
  private static final String COL_BMC_ASSORTMENT_LINE_BUS_OID = "colBMCAssortmentLineBusOID";
  private static final String COL_BMC_ASSORTMENT_LINE_OID = "colBMCAssortmentLineOID";
  private static final String COL_BMC_ASSORTMENT_LINE_NAME = "colBMCAssortmentLineName";
  private static final String COL_DEMAND_LINE_STATUS = "colDemandLineStatus";
  private static final String COL_FOB_COST = "colFOBCost";
  /**
   * Column key to BusElement attribute label. It is insertion-ordered, so attributes are written
   * in the order of the puts in the single-argument constructor. Only that constructor fills it;
   * with the other constructors convertDataToBusElement writes no attributes.
   */
  private final Map<String, String> LABEL_MAP = new LinkedHashMap<String, String>();

  /**
   * Module code and key passed together to MarkupConfigFactory to load the column layout used by
   * every markup type below.
   */
  private static final String MODULE_CODE = "bmm";
  private static final String CONFIG_KEY = "assortment";

  /**
   * Currency attribute reached from the demand line through the BMC demand line relationship to
   * its color level. It is the target currency of the invoice cost conversion.
   */
  private static final String ATTR_BMC_CURRENCY_SELECT_KEY = new ExpressionBuilder()
      .to(BMMConsts.REL_BMC_DEMAND_LINE).from().to(BMMConsts.REL_BMC_COLOR_LEVEL).from()
      .attribute(BMMConsts.ATTR_CURRENCY);
  /**
   * Id of the assortment that the BMC detail is attached to, used to build the super cross-module
   * assortment object.
   */
  private static final String ASSORTMENT_OID_SELECT_KEY =
      new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().id().toString();

  /**
   * Plain qty-by-size attribute select, passed as the per-size quantity key when listing
   * assortment sizes and when totalling quantities by size.
   */
  private static final String ATTR_QTY_BY_SIZE_SELECT_KEY =
      new ExpressionBuilder().attribute(AAConstants.ATTR_QTY_BY_SIZE).toString();
  /**
   * Type of the relationship's to-end. A ".derived" suffix is appended later to test whether a
   * selected material is a trim.
   */
  private static final String REL_SELECTED_MATERIAL_TYPE_SELECT_KEY =
      new ExpressionBuilder().to().type().toString();
  /**
   * Quantity-by-size attribute on the relationship the component was reached through. Its text is
   * "size=qty" pairs parsed by convertToMap.
   */
  private static final String ATTR_QUANTITY_BY_SIZE_SELECT_KEY =
      new ExpressionBuilder().torel().attribute(SUCConstants.ATTRIBUTE_QUANTITY_BY_SIZE);
  /**
   * Supplier name reached through the assortment sub-product BMC detail. For set products it
   * replaces the configured FG supplier expression.
   */
  private String selectSupplerForSetProduct = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from()
      .from(AOConsts.REL_FG_SUPPLIER).to().name().toString();

  /**
   * Facility name reached through the assortment sub-product BMC detail. For set products it
   * replaces the configured factory/COO expression.
   */
  private String selectFactoryForSetProduct =  new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from()
      .from(AOConsts.REL_FG_FACILITY).to().name().toString();
  /**
   * Demand line being marked up; owner of the markup object and source of state, currency, UOM and
   * unit rates.
   */
  private BMCAssortmentLine objDemandLine;
  /**
   * BMC detail that the assortment-side columns, component data and quantities are read from.
   */
  private AssortmentBMCDetail assortmentBMCDetail;
  /**
   * SUC material cost item that the second markup type's columns and the invoice cost are read
   * from. When null, those columns stay empty and the invoice cost is "".
   */
  private SurrogateObject objSUCMaterialCostItem;
  /**
   * Set by every constructor from the demand line before initAssortmentSelectExpr runs. It chooses
   * sub-product paths for factory, supplier and country.
   */
  private boolean isConnectSetProduct = false;

  /**
   * Loaded when the object is built. getMarkupType index 0 holds the assortment columns and index
   * 1 holds the SUC columns.
   */
  private MarkupConfigurator markupConfig = MarkupConfigFactory.getInstance().getConfig(MODULE_CODE, CONFIG_KEY);
  private List<MarkupType> markupTypes = markupConfig.getMarkupType();
  /**
   * Column name to actual select expression, filled alongside resultMap. getData uses it to copy
   * expression results under column keys, and postProcessMarkupData uses it to find raw values.
   */
  private Map<String,String> actualExprMapping = null;
  /**
   * Cached result of getData or getLatestSUCData. It stays non-null after the first call, so later
   * calls return it without querying again.
   */
  private Map<String,String> resultMap = null;
  /**
   * Guards postProcessMarkupData so the cached map is translated only once, even when a markup is
   * checked in more than once on this object.
   */
  private boolean markupDataPostProcessed = false;
  
  /**
   * Select for the FG facility's country. Fetched with the assortment columns and then removed
   * from the map in postProcessMarkupData.
   */
  private String aoAttrCountryOfOriginSelectKey;

  /**
   * Resolves the current BMC detail and queries the SUC material cost item. Only this constructor
   * fills LABEL_MAP.
   */
  public BMMMarkupGenerator(BMCAssortmentLine demandLine) {
    objDemandLine = demandLine;
    assortmentBMCDetail = objDemandLine.getCurrentAssortmentBMCDetail();
    List<String> selectList = new ArrayList<String>();
    selectList.add(DomainConstants.SELECT_ID);
    // Must run after assortmentBMCDetail is set, since it queries the same demand line. The select
    // list asks only for the id.
    initSUCMaterialCostGroup(demandLine, selectList);
    isConnectSetProduct = objDemandLine.isConnectSetProduct();
    // Needs isConnectSetProduct already assigned, otherwise the non-set-product path would always
    // be chosen.
    initAssortmentSelectExpr();
    LABEL_MAP.put(COL_BMC_ASSORTMENT_LINE_NAME, "Name");
    LABEL_MAP.put(COL_BMC_ASSORTMENT_LINE_OID, "objectId");
    LABEL_MAP.put(COL_BMC_ASSORTMENT_LINE_BUS_OID, "busoid");
    LABEL_MAP.put(COL_HEADER_CHANGE_TYPE, "ChangeType");
    LABEL_MAP.put(COL_MATERIAL_COLORPP, "Material Color");
    LABEL_MAP.put(COL_SIZE_FINISH, "Size/Finish");
    LABEL_MAP.put(COL_ARTICLE_NUMBER, "Article #");
    LABEL_MAP.put(COL_MARKETING_NAME, "Marketing Name");
    LABEL_MAP.put(COL_DEMAND_LINE_STATUS, "Status");
    LABEL_MAP.put(COL_MATERIAL_CURRENCY, "Material Currency");
    LABEL_MAP.put(COL_MATERIAL_UOM, "Material UOM");
    LABEL_MAP.put(COL_MATERIAL_QTY, "Material Qty");
    LABEL_MAP.put(COL_FG_QTY, "FG Qty");
    LABEL_MAP.put(COL_ASSMT_DEMAND_QTY, "Assmt Demand Qty");
    LABEL_MAP.put(COL_MATERIAL_SHIP_MODE, "Material Ship Mode");
    LABEL_MAP.put(COL_FREIGHT_TERMS,"Freight Terms");
    LABEL_MAP.put(COL_FREIGHT_TERMS_LOCATION, "Freight Terms Location");
    LABEL_MAP.put(COL_FOB_COST, "FOB Cost");
    LABEL_MAP.put(COL_INVOICE_COST, "Invoice Cost");
    LABEL_MAP.put(COL_GREIGE_COMMIT_DUE_DATE, "Greige Commit Due Date");
    LABEL_MAP.put(COL_COLOR_COMMIT_DUE_DATE, "Color Commit Due Date");
    LABEL_MAP.put(COL_MATERIAL_AC_DATE, "Material AC Date");
    LABEL_MAP.put(COL_MATERIAL_ARRIVAL_DATE, "Material Arrival Date");
    LABEL_MAP.put(COL_FG_SUPPLIER,  "FG Supplier");
    LABEL_MAP.put(COL_FG_FACTORY_COO, "FG Factory/COO");
  }

  /**
   * Runs the SUC material cost attribute group query with the given selects. It keeps an item only
   * when the result map carries an id, so a null or id-less result leaves objSUCMaterialCostItem
   * null.
   */
  private void initSUCMaterialCostGroup(BMCAssortmentLine demandLine,List<String> selectList) {
    RetrieveAOSUCMaterialCostAttributeGroup aoSUCMaterialCostAttributeGroup =
        new RetrieveAOSUCMaterialCostAttributeGroup(demandLine);
    
    aoSUCMaterialCostAttributeGroup.setSelectObjItems(selectList);
    Map<String, String> aoSUCMaterialCostData =
        (Map<String, String>) aoSUCMaterialCostAttributeGroup.execute();
    if (aoSUCMaterialCostData != null && aoSUCMaterialCostData.containsKey(DomainConstants.SELECT_ID)) {
      objSUCMaterialCostItem =
          new SurrogateObject(aoSUCMaterialCostData.get(DomainConstants.SELECT_ID));}
    else {
      objSUCMaterialCostItem = null;
    }
  }

  /**
   * Sets the country-of-origin select only when it is still null or empty. Set products reach the
   * facility through the sub-product BMC detail and read AAConstants.ATTR_COUNTRY. Other products
   * go through the assortment BMC detail and read AOConstants.ATTR_COUNTRY.
   */
  private void initAssortmentSelectExpr() {
    if (aoAttrCountryOfOriginSelectKey == null
        || aoAttrCountryOfOriginSelectKey.length() == 0) {
    
      if(isConnectSetProduct) {
        aoAttrCountryOfOriginSelectKey = new ExpressionBuilder()
            .to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from().from(AOConsts.REL_FG_FACILITY).to()
            .attribute(AAConstants.ATTR_COUNTRY);
        
      }else {
      aoAttrCountryOfOriginSelectKey = new ExpressionBuilder()
          .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(AOConsts.REL_FG_FACILITY).to()
          .attribute(AOConstants.ATTR_COUNTRY);
      }
    }
  }


  /**
   * Takes the BMC detail and SUC item from the caller without querying. A null SUC item leaves the
   * SUC columns and invoice cost empty.
   */
  public BMMMarkupGenerator(BMCAssortmentLine demandLine, AssortmentBMCDetail assortmtBMCDetail,
      SurrogateObject objSUCICostItem) {
    objDemandLine = demandLine;
    assortmentBMCDetail = assortmtBMCDetail;
    objSUCMaterialCostItem = objSUCICostItem;
    isConnectSetProduct = objDemandLine.isConnectSetProduct();
    initAssortmentSelectExpr();
  }

  /**
   * Queries the SUC item like the first constructor but uses the given BMC detail instead of the
   * line's current one.
   */
  public BMMMarkupGenerator(BMCAssortmentLine demandLine, AssortmentBMCDetail assortmtBMCDetail) {
    objDemandLine = demandLine;
    assortmentBMCDetail = assortmtBMCDetail;
    List<String> selectList = new ArrayList<String>();
    selectList.add(DomainConstants.SELECT_ID);
    initSUCMaterialCostGroup(demandLine, selectList);
    isConnectSetProduct = objDemandLine.isConnectSetProduct();
    initAssortmentSelectExpr();
  }

  /**
   * markup checkin to 'BMC Assortment Markup' Markup type
   *
   * @param isZerothMarkup
   */
  public void markupCheckin(final boolean isZerothMarkup) {
    // Zeroth markups go through createZerothMarkup, other markups through create.
    commonMarkupCheckin(isZerothMarkup, BMMConstants.REL_BMC_ASSORTMENT_MARKUP,
        BMMConstants.FORMAT_BMC_ASSORTMENT_MARKUP_XML, "type_BMCAssortmentMarkup");
  }

  /**
   * Prepares a check-in owned by the demand line and attached from it through markupRelName. The
   * policy is fixed for both markup types. Zeroth flow starts false; commonMarkupCheckin picks
   * createZerothMarkup explicitly when needed.
   */
  private MarkupCheckin setupMarkupCheckin(final String markupRelName, final String markupFormatName, final String markupType) {
    MarkupCheckin mkupChk = new MarkupCheckin(objDemandLine.getObjectId());
    mkupChk.setFromRel(true);
    mkupChk.setMarkupFormat(markupFormatName);
    mkupChk.setRelMarkup(markupRelName);
    mkupChk.setSymPolicyMarkup("policy_BMCAssortmentMarkup");
      mkupChk.setSymTypeMarkup(markupType);
      mkupChk.setZerothMarkupFlow(false);
      return mkupChk;
  }

  /**
    * markup checkin to 'BMC Assortment Markup Potential' Markup type
   */
  public void markupCheckinWithPotentialChanges() {
    // Always a regular markup, never a zeroth one, under the potential-markup relationship, format
    // and type.
    commonMarkupCheckin(false, BMMConstants.REL_BMC_ASSORTMENT_MARKUP_POTENTIAL,
        BMMConstants.FORMAT_BMC_ASSORTMENT_MARKUP_POTENTIAL_XML,
        "type_BMCAssortmentMarkupPotential");
  }

  /**
   * Deletes the markup object currently related through markupRelName before creating the new one,
   * so the new markup replaces it. The content comes from setupMarkupContents, so the first call
   * may trigger the full getData queries.
   */
  private void commonMarkupCheckin(final boolean isZerothMarkup, final String markupRelName,
      final String markupFormatName, final String markupType) {
    List<String> selectList = new ArrayList<String>();
    selectList.add(DomainConstants.SELECT_ID);
    // The trailing true and null are passed straight to getRelatedObject. A null result means
    // nothing is deleted.
    Map markupRelMap = objDemandLine.getRelatedObject(markupRelName, true, selectList, null);
    if (markupRelMap != null) {
      String markupObjId = (String) markupRelMap.get(DomainConstants.SELECT_ID);
      SurrogateObject.deleteObjects(new String[] {markupObjId});
    }
    MarkupCheckin mkupChk = setupMarkupCheckin(markupRelName, markupFormatName, markupType);
    mkupChk.setBusElement(setupMarkupContents());
    if (isZerothMarkup) {
      mkupChk.createZerothMarkup();
    } else {
      mkupChk.create();
    }
  }

  /**
   * Reads only the first markup type. Its configured selects, plus the country-of-origin select,
   * are fetched from the BMC detail, and the results are merged into markupColValueMap keyed by
   * select expression. Column-to-expression pairs go into actualExprMapping so later steps can
   * find values by column.
   */
  private void retrieveAssortmentBMCDetailMarkupData(MarkupConfigurator markupConfig, Map<String,String> markupColValueMap,Map<String,String> actualExprMapping) {
    List<MarkupType> mkTypeList=markupConfig.getMarkupType();
    List selectedList=new ArrayList();
    int typeSize=mkTypeList.size();
    if(mkTypeList!=null&&typeSize>0){
      MarkupType mkupType=mkTypeList.get(0);
      selectedList=extractSelectedItems(mkupType);
      // Added to the select list but not to actualExprMapping. postProcessMarkupData reads this
      // raw key and removes it.
      selectedList.add(aoAttrCountryOfOriginSelectKey);
      Map labelsMap=constructColumnActualExpressionMapping(mkupType);
      actualExprMapping.putAll(labelsMap);
      Map mkupValueMap=assortmentBMCDetail.getAssortmentData(selectedList);
      if(mkupValueMap!=null) {
        markupColValueMap.putAll((Map<String, String>) mkupValueMap);
    }
  }
    }

  /**
   * Mirrors the assortment step for the second markup type against the SUC item. The column
   * mapping is recorded even when the SUC item is null, so later lookups by column still resolve
   * to an expression.
   */
  private void retrieveSUCMarkupData(MarkupConfigurator markupConfig,
      Map<String,String> markupColValueMap, Map<String,String> actualExprMapping) {

    List<MarkupType> mktTypeList = markupConfig.getMarkupType();
    List selectedList = new ArrayList();
    int typeSize = mktTypeList.size();
    if (mktTypeList != null && typeSize > 1) {

      MarkupType mkupType = mktTypeList.get(1);
      selectedList = extractSelectedItems(mkupType);

      Map labelsMap = constructColumnActualExpressionMapping(mkupType);
      actualExprMapping.putAll(labelsMap);
      if (this.objSUCMaterialCostItem != null) {
        Map mkupValueMap = objSUCMaterialCostItem.getData(selectedList);
        if (mkupValueMap != null) {
          markupColValueMap.putAll((Map<String, String>) mkupValueMap);
        }
      }
    }
  }

  /**
   * Rewrites raw values for display, in place. Country code becomes a translated range value;
   * freight terms and location are translated; dates are reformatted; state is translated by its
   * policy; marketing name falls back to the product; material quantity is flagged with "*" when
   * computed by size.
   */
  private void postProcessMarkupData(Map<String,String> markupColValueMap,
      Map<String,String> actualExprMapping) {
    // Factory "F1" with country translated as "Vietnam" gives "F1/Vietnam". With no country it
    // stays "F1", and with no factory value it becomes "" or "/Vietnam".
    String factoryCOO = markupColValueMap.get(aoAttrCountryOfOriginSelectKey);
    String displayCOO = factoryCOO == null ? ""
        : translateDisplayValue(AOConsts.ATTR_COUNTRY_OF_ORIGIN, factoryCOO);
    markupColValueMap.remove(aoAttrCountryOfOriginSelectKey);
    String factoryExpr = actualExprMapping.get(COL_FG_FACTORY_COO);
    String factory = markupColValueMap.containsKey(factoryExpr)?markupColValueMap.get(factoryExpr):""; 
    markupColValueMap.put(COL_FG_FACTORY_COO, factory
        + ((displayCOO == null || displayCOO.length() == 0) ? "" : ("/" + displayCOO)));


    String actualExpr = actualExprMapping.get(COL_FREIGHT_TERMS);
    String lookupValue = markupColValueMap.get(actualExpr);
    // Missing terms become "" rather than being translated.
    lookupValue = lookupValue == null ? ""
        : translateDisplayValue(SUCConstants.ATTR_TRADE_TERM, lookupValue);
    markupColValueMap.put(COL_FREIGHT_TERMS, lookupValue);

    actualExpr = actualExprMapping.get(COL_FREIGHT_TERMS_LOCATION);
    lookupValue = markupColValueMap.get(actualExpr);
    lookupValue = lookupValue == null ? ""
        : translateDisplayValue(BMMConsts.ATTR_TRADE_POINT, lookupValue);
    markupColValueMap.put(COL_FREIGHT_TERMS_LOCATION, lookupValue);

    String[] attrDateColNames =
        {COL_GREIGE_COMMIT_DUE_DATE, COL_COLOR_COMMIT_DUE_DATE, COL_MATERIAL_AC_DATE,
            COL_MATERIAL_ARRIVAL_DATE};
    // Dates that are missing or empty keep whatever the map already holds under the column key and
    // are not reformatted.
    for (String attrDateColName : attrDateColNames) {
      actualExpr = actualExprMapping.get(attrDateColName);
      actualExpr=markupColValueMap.get(actualExpr);
      if (actualExpr != null && actualExpr.length() > 0) {
        actualExpr =
            new MatrixDateFormat().formatDateToDisplayFormat(actualExpr);
        markupColValueMap.put(attrDateColName, actualExpr);
      }
    }
    // The raw current state is uppercased and spaces become underscores to match a
    // DemandLineStates constant. For example, "Pending Review" becomes "PENDING_REVIEW", and that
    // constant's policy is used for translation. A state with no matching constant makes
    // Enum.valueOf throw IllegalArgumentException.
    actualExpr = actualExprMapping.get(COL_DEMAND_LINE_STATUS);
    String stateValue = markupColValueMap.get(actualExpr);
    if (stateValue != null && stateValue.length() != 0) {
      actualExpr = stateValue.toUpperCase();
      actualExpr = actualExpr.replace(' ', '_');
      DemandLineStates state = Enum.valueOf(DemandLineStates.class, actualExpr);
      String statePolicy = state.getPolicy();
      actualExpr = translateStateValue(statePolicy, stateValue);
      markupColValueMap.put(COL_DEMAND_LINE_STATUS, actualExpr);
    }

    // The marketing name is read from the product only when the configured column is empty. With
    // no product it is set to "".
    actualExpr = actualExprMapping.get(COL_MARKETING_NAME);
    String value = markupColValueMap.get(actualExpr);
    if (value == null || value.length() == 0) {
      SurrogateObject objProduct = objDemandLine.getProductObject();
      if (objProduct == null) {
        markupColValueMap.put(COL_MARKETING_NAME, "");
      } else {
        value = objProduct.getAttributeValue(AAConstants.ATTR_MARKETING_NAME);
        markupColValueMap.put(COL_MARKETING_NAME, value);
      }
    }
    // The flag is written as "TRUE" or "FALSE" by getCustomAssortmentDetailMarkupData;
    // parseBoolean ignores case. For example, "12.5" becomes "12.5*".
    String materialQtyBySizeFlag = markupColValueMap.get("IsMaterialQtyBySize");
    boolean isByMaterialQtyBySize = Boolean.parseBoolean(materialQtyBySizeFlag);
    if (isByMaterialQtyBySize) {
      value = markupColValueMap.get(COL_MATERIAL_QTY);
      markupColValueMap.put(COL_MATERIAL_QTY, value + "*");
    }
  }

  /**
   * Merges the columns of all markup types into one column-to-attribute-type map; a column name
   * repeated in a later type overrides the earlier one. Each LABEL_MAP column is then written
   * under its label, with missing values as "". Types other than ADD_CUSTOM and SET_ELEMENT are
   * skipped.
   */
  private void convertDataToBusElement(List<MarkupType> mkupTypes, Map<String,String> valueMap,
      BusElement preChgBusElement) {
    HashMap<String,MarkupAttributeType> colNameToMarkupAttrTypeMap;
    colNameToMarkupAttrTypeMap = new HashMap<>();
    for (MarkupType mkupType : mkupTypes) {
      List<MarkupColumn> mkupColumns = mkupType.getMarkupColumns();
      for (MarkupColumn mkupColumn : mkupColumns) {
        MarkupAttributeType markupAttrType = mkupColumn.getMarkupAttributeType();
        colNameToMarkupAttrTypeMap.put(mkupColumn.getColumnName(), markupAttrType);
      }
    }
    Set<String> attributeNameSet = LABEL_MAP.keySet();
    for (String attrName : attributeNameSet) {
      MarkupAttributeType markupAttrType = colNameToMarkupAttrTypeMap.get(attrName);
      String value = valueMap.get(attrName);
      if (value == null) {
        value = "";
      }
      if (markupAttrType.equals(MarkupAttributeType.ADD_CUSTOM)) {
        preChgBusElement.addCustomAttribute(LABEL_MAP.get(attrName), value);
      } else if (markupAttrType.equals(MarkupAttributeType.SET_ELEMENT)) {
        preChgBusElement.setElementAttribute(LABEL_MAP.get(attrName), value);
      }
    }
  }

  /**
   * Returns a list holding one BusElement, built from the cached and post-processed map.
   */
  private List<BusElement> setupMarkupContents() {
    List<BusElement> preChgBusElements = new ArrayList<BusElement>();
    Map<String,String> markupData=getData();  
    // markupData and resultMap are the same cached map, so postProcessMarkupData edits it in place
    // and the BusElement gets the translated and reformatted values. It has to run after getData
    // has filled the map, and only once per cached map.
    if (!markupDataPostProcessed) {
      postProcessMarkupData(resultMap, actualExprMapping);
      markupDataPostProcessed = true;
    }

    // Receives markupData, which is the same map object that was just post-processed through
    // resultMap.
    BusElement el = new BusElement();
    convertDataToBusElement(markupTypes,markupData, el);
    
    preChgBusElements.add(el);
    return preChgBusElements;
  }

  /**
   * Fills the cache once in a fixed order. Configured assortment and SUC selects come first,
   * because the custom assortment step needs actualExprMapping to know where to store material
   * quantity. Custom SUC and line values follow. Finally every column whose value sits only under
   * its expression is copied under the column key as well, e.g. column colX mapped to
   * "attribute[Y]" gets the value of "attribute[Y]".
   */
  public Map<String,String> getData() {
    if (resultMap == null) {
      actualExprMapping=new HashMap<>();
      resultMap=new HashMap<>();
      retrieveAssortmentBMCDetailMarkupData(markupConfig, resultMap, actualExprMapping);
      retrieveSUCMarkupData(markupConfig, resultMap, actualExprMapping);
      getCustomAssortmentDetailMarkupData(resultMap, actualExprMapping);
      getCustomSUCMarkupData(resultMap);
      getBMCLineValues(resultMap);
      for (String k : actualExprMapping.keySet()) {
        if (!resultMap.containsKey(k)) {
          String v = actualExprMapping.get(k);
          if (resultMap.containsKey(v)) {
            resultMap.put(k, resultMap.get(v));
          }
        }
      }
    }
    return resultMap;
  }

  /**
   * Returns the SUC item given to or resolved by the constructor; it may be null.
   */
  public SurrogateObject getAssortmentSUCMaterialCostItem() {
    return objSUCMaterialCostItem;
  }

  /**
   * Adds the computed assortment columns. The BMC component relationship yields the selected
   * choice, which gives color/print, trim size and finish, and article number. Per-size or plain
   * quantities give material, FG and demand quantities, and getFOBCost adds the FOB cost. Any
   * exception has its stack trace printed and is rethrown wrapped in FrameworkException.
   */
  private void getCustomAssortmentDetailMarkupData(final Map<String, String> resultMap, final Map<String,String> actualExprMapping) {
    try {
      List<String> selectList = new ArrayList<String>();
      String SELECT_REL_ID = new ExpressionBuilder().torel().id().toString();


      selectList.add(DomainConstants.SELECT_ID);
      selectList.add(SELECT_REL_ID);
      // The selects ask for the component's id and the id of the relationship it is connected by.
      // That relationship is where choice data and quantity by size live.
      Map result = this.assortmentBMCDetail.getAssortmentBMCComponent(selectList, null);

      String bmcComponentRelId = (String) result.get(SELECT_REL_ID);
      DomainRelationship bmcCompDomRel = new DomainRelationship(bmcComponentRelId);

      String SELECT_SELECTED_CHOICE_ID =
          new ExpressionBuilder().frommid(AAConstants.REL_SELECTED_CHOICE).id().toString();

      String SELECT_COMPONENT_CLONE_CHOICE_ID = new ExpressionBuilder()
          .tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().frommid(AAConstants.REL_SELECTED_CHOICE)
          .id().toString();

      String SELECT_Type_IS_DERIVED_FROM =
          REL_SELECTED_MATERIAL_TYPE_SELECT_KEY + ".derived";

      String SELECT_CoType_ID = new ExpressionBuilder().to().id().toString();

      StringList compRelSelects = new StringList();

      compRelSelects.add(SELECT_SELECTED_CHOICE_ID);
      compRelSelects.add(SELECT_Type_IS_DERIVED_FROM);
      compRelSelects.add(SELECT_CoType_ID);
      compRelSelects.add(SELECT_COMPONENT_CLONE_CHOICE_ID);
      Hashtable relData =
          bmcCompDomRel.getRelationshipData(RunningState.getContext(), compRelSelects);
      String colorPrintName = "", sizeFinish = "";
      String articleNumber = "";
      // When the direct selected choice is empty, the choice reached through the component clone
      // relationship is used instead.
      String selectedChoiceRelId = getValue(relData.get(SELECT_SELECTED_CHOICE_ID));

      if (selectedChoiceRelId == null || selectedChoiceRelId.trim().isEmpty()) {
        selectedChoiceRelId = getValue(relData.get(SELECT_COMPONENT_CLONE_CHOICE_ID));
      }
      if (relData != null && selectedChoiceRelId != null) {
        DomainRelationship domrelSelectedChoice = new DomainRelationship(selectedChoiceRelId);
        // Holds the first entry of the to-end's derived types when the select returns a list. It
        // is compared against the trim type to choose the trim branch.
        String typeTo = getValue(relData.get(SELECT_Type_IS_DERIVED_FROM));
        Map colorPrintMap = getMaterialColorPrint(domrelSelectedChoice);
        if (colorPrintMap != null)
          colorPrintName = (String) colorPrintMap.get(DomainConstants.SELECT_NAME);
        // Trims get a "size/finish" text and an article number from the precise choice. Other
        // materials with a color or print get an article number from that color or print.
        if (typeTo.equals(BMMConstants.TYPE_TRIM)) {
          String SELECT_TRIM_SIZE =
              new ExpressionBuilder().fromrel().attribute(AAConstants.ATTR_TRIM_SISE);
          String SELECT_TRIM_FINISH =
              new ExpressionBuilder().frommid(AAConstants.REL_PRECISE_CHOICE).to()
                  .attribute(AAConstants.ATTR_TRIM_FINISH);
          String SELECT_OTHER = new ExpressionBuilder().attribute(AAConstants.ATTR_OTHER);
          String SELECT_ARTICLE_NUMBER = new ExpressionBuilder()
              .frommid(AAConstants.REL_PRECISE_CHOICE).to()
              .attribute(BMMConstants.ATTR_ARTICLE_NUMBER);

          StringList trimOps = new StringList();
          trimOps.add(SELECT_TRIM_SIZE);
          trimOps.add(SELECT_TRIM_FINISH);
          trimOps.add(SELECT_OTHER);
          trimOps.add(SELECT_ARTICLE_NUMBER);
          Hashtable trimInfo = domrelSelectedChoice
              .getRelationshipData(RunningState.getContext(), trimOps);

          // Trim size + Trim Finish / DTM
          String size = getValue(trimInfo.get(AAConstants.ATTR_TRIM_SISE));
          String trimColorPrintName = getValue(trimInfo.get(AAConstants.ATTR_TRIM_FINISH));
          // With no finish, the last space-separated word of the size is dropped. For example, "10
          // mm" becomes "10". lastIndex must be above 0, so a size starting with a space is kept
          // whole.
          if ((trimColorPrintName == null || trimColorPrintName.length() == 0) && size != null
              && size.length() > 0) {
            int lastIndex = size.lastIndexOf(" ");
            if (lastIndex > 0) {
              size = size.substring(0, lastIndex);
            }
          }

          if (size != null && size.length() > 0) {

            // When a finish exists, the article number comes from the precise choice's attribute
            // and is also used to format the finish for display.
            if (trimColorPrintName != null && trimColorPrintName.length() > 0) {
              trimColorPrintName =
                  GetCCAColorPrintFinish.getTrimFinishDisplayFormat(trimColorPrintName,
                      getValue(trimInfo.get(BMMConstants.ATTR_ARTICLE_NUMBER)));
              articleNumber = getValue(trimInfo.get(BMMConstants.ATTR_ARTICLE_NUMBER));
            } else {
              // Without a finish, DTM is used when no color/print was found or a real color/print
              // object exists. That object is looked up by size on the to-end product to get the
              // article number. When only the "Other" name came back (no id), it moves into
              // size/finish and the material color is cleared.
              if (colorPrintMap == null || colorPrintMap.containsKey(DomainConstants.SELECT_ID)) {
                trimColorPrintName = BMMConstants.DISPLAY_DTM;
                String productObjectId = getValue(relData.get(SELECT_CoType_ID));
                SurrogateObject suProduct = new SurrogateObject(productObjectId);
                SurrogateObject trimSize =
                    TrimExtHelper.getMaterialTrimSize(suProduct, size, null, true);
                articleNumber =
                    BMCColorLevel.getArticleNumber(suProduct, trimSize, (SurrogateObject)null);

              } else {
                trimColorPrintName = colorPrintName;
                colorPrintName = "";
              }
            }
            // For example, size "10" with DTM gives "10/" followed by the DTM display text.
            // Size/finish stays "" when the size is empty.
            sizeFinish = size + "/" + trimColorPrintName;
          }

        } else if (colorPrintMap != null) {
          String colorPrintObjectId = (String) colorPrintMap.get(DomainConstants.SELECT_ID);
          if (colorPrintObjectId != null && colorPrintObjectId.length() > 0) {
            String productObjectId = getValue(relData.get(SELECT_CoType_ID));
            SurrogateObject objProduct = new SurrogateObject(productObjectId);
            articleNumber = BMCColorLevel.getArticleNumber(objProduct, null,
                new SurrogateObject(colorPrintObjectId));
          }
        }

      }
      // These three columns are always written, as "" when no choice or color was resolved.
      resultMap.put(COL_ARTICLE_NUMBER, articleNumber);
      resultMap.put(COL_MATERIAL_COLORPP, colorPrintName);
      resultMap.put(COL_SIZE_FINISH, sizeFinish);

      List<String> selectBYSize = new ArrayList<String>();
      selectBYSize.add(DomainConstants.SELECT_ID);
      selectBYSize.add(ATTR_QUANTITY_BY_SIZE_SELECT_KEY);
      // A second component query, this time for the quantity-by-size text on the component
      // relationship. An empty or missing value selects the plain-quantity branch below.
      String qtyBySizeMap =
          (String) assortmentBMCDetail.getAssortmentBMCComponent(selectBYSize, null)
              .get(ATTR_QUANTITY_BY_SIZE_SELECT_KEY);
      List<String> assortSelect = new ArrayList<String>();
      assortSelect.add(ASSORTMENT_OID_SELECT_KEY);
      assortSelect.add(DomainConstants.SELECT_CURRENT);

      Map assortResult = assortmentBMCDetail.getAssortmentData(assortSelect);
      String assortmentOid = (String) assortResult.get(ASSORTMENT_OID_SELECT_KEY);
      String assorstmentCurrentState = (String) assortResult.get(DomainConstants.SELECT_CURRENT);
      // Super object of the assortment; it is the source of the size list and of the allocation
      // quantities.
      SurrogateObject superAssorment =
          (SurrogateObject) new CreateSuperCrossModuleObject(assortmentOid).execute();

      String fgQty = "";
      String fgAllocationQty = "";
      // Demand starts at "0" and stays so for cancelled assortments or when quantities are
      // missing.
      String demandQty = "0";
      String SELECT_UNIT_OF_MEASURE = new ExpressionBuilder()
          .from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
          .frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).to()
          .attribute(FabricConstants.ATTR_UNIT_OF_MEASURE);
      String materialUOMTo = this.assortmentBMCDetail.getData(SELECT_UNIT_OF_MEASURE);

      // Ratio that converts material quantities into the line's UOM. true is passed here, while
      // the cost conversions pass false.
      BigDecimal uomRatio = objDemandLine.getBMCMaterialUnitRate(materialUOMTo, true);
      // By-size branch: sizes come from the assortment, or from the sub-product for set products,
      // and are totalled against the "size=qty" map.
      if (qtyBySizeMap != null && qtyBySizeMap.length() != 0) {
        Map<String, String> qtyBySizeMapValue = convertToMap(qtyBySizeMap);

        List<String> sizePSList = new ArrayList<String>();
        sizePSList.addAll(selectBYSize);
        sizePSList.add(DomainConstants.SELECT_NAME);

        List<String> qtyBySizeList = new ArrayList<String>();
        qtyBySizeList.add(ATTR_QTY_BY_SIZE_SELECT_KEY);

        List<Map<String, String>> sizeList;
        boolean isConnectSetProduct = objDemandLine.isConnectSetProduct();

        if (!isConnectSetProduct) {
          GetAssortmentSizeList assSizePS = new GetAssortmentSizeList(superAssorment, sizePSList,
              qtyBySizeList);
          sizeList = (List<Map<String, String>>) assSizePS.execute();
        } else {
          String id = assortmentBMCDetail
              .getData(new ExpressionBuilder()
                  .to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from().id().toString());
          AssortmentSubProduct objSubProduct = new AssortmentSubProduct(id);
          GetAssortmentSizeList assSizePS = new GetAssortmentSizeList(objSubProduct, sizePSList,
              qtyBySizeList);
          sizeList = (List<Map<String, String>>) assSizePS.execute();
        }

        Map<String, String> sizeQtyResult = assortmentBMCDetail.calculateTotalQtyForAssormentQtyBySize(
            (List)sizeList, qtyBySizeMapValue, ATTR_QTY_BY_SIZE_SELECT_KEY);
        fgAllocationQty = sizeQtyResult.get(BMMConsts.ATTR_ALLOCATED_QTY);
        String materialQty = sizeQtyResult.get(BMMConsts.ATTR_MATERIAL_QUANTITY);
        // For example, a material total of "12.50" with ratio 1 gives 12.50. Rounding applies only
        // to positive values, and stripTrailingZeros then yields "12.5". The result is stored
        // under the material quantity column's expression key, so getData later copies it to the
        // column.
        BigDecimal oMaterialQty = new BigDecimal(materialQty).multiply(uomRatio);
        if(BigDecimal.ZERO.compareTo(oMaterialQty)<0)
        oMaterialQty = MathHelper.round("emxSourcingAccelerator.BMM", oMaterialQty);
        resultMap.put(actualExprMapping.get(COL_MATERIAL_QTY),oMaterialQty.stripTrailingZeros().toPlainString());
        resultMap.put("IsMaterialQtyBySize", "TRUE");
        // For a non-cancelled assortment, demand is the size total's demand × ratio, times the
        // pack count for pack products. For example, 40 × 1 × 6 = 240 before rounding.
        if (!BMCStates.CANCEL.getState().equals(assorstmentCurrentState)) {
          BigDecimal assortmentDemandQty = new BigDecimal(sizeQtyResult.get(BMMConsts.ATTR_DEMAND))
              .multiply(uomRatio);
          if (objDemandLine.isConnectPackProduct()) {
            String packCount = objDemandLine.getAttributeValue(AAConstants.ATTR_PACK_COUNT);
            assortmentDemandQty = assortmentDemandQty.multiply(new BigDecimal(packCount));
          }
          demandQty = MathHelper.round("emxSourcingAccelerator.BMM.Demand", assortmentDemandQty)
              .toPlainString();
        }
      } else {
        // Plain branch: FG quantity comes from the BMC detail's quantity attribute, paired with
        // the assortment's allocation quantity. When that allocation is empty, the allocated
        // quantity and the material supplier quantity are used, with "0" as the supplier fallback.
        Map<String, String> data = (Map<String, String>) new GetSuperAttributeValues(
            superAssorment, AAConsts.ATTR_ALLOCATION_QTY, AOConsts.ATTR_ALLOCATED_QTY).execute();
        fgAllocationQty = data.get(AAConsts.ATTR_ALLOCATION_QTY);
        fgQty = assortmentBMCDetail.getAttributeValue(BMCConsts.ATTR_QUANTITY);
        if (fgAllocationQty == null || fgAllocationQty.length() == 0) {
          fgAllocationQty = data.get(AOConsts.ATTR_ALLOCATED_QTY);
          fgQty = assortmentBMCDetail.getMaterialSupplierQty();
          if (fgQty == null || fgQty.length() == 0) {
            fgQty = "0";
          }
        }
        // Material quantity is the FG quantity converted by the UOM ratio, or zero when no FG
        // quantity was read.
        BigDecimal materialQty = (fgQty == null || fgQty.length() == 0) ? BigDecimal.ZERO
            : new BigDecimal(fgQty).multiply(uomRatio);

        if (!BMCStates.CANCEL.getState().equals(assorstmentCurrentState)) {
          // The demand stays "0" when either quantity is empty.
          if (fgQty == null || fgQty.length() <= 0 || fgAllocationQty == null
              || fgAllocationQty.length() <= 0) {

          } else {
            // Demand is allocation × material quantity, times the pack count for pack products.
            // For example, allocation 100, FG qty 2 and ratio 1 give 200.
            BigDecimal assortmentDemandQty = MathHelper.multiply(MathHelper.getContext(),
                new BigDecimal(fgAllocationQty), new BigDecimal[] {materialQty});
            if(objDemandLine.isConnectPackProduct()) {
               String packCount=objDemandLine.getAttributeValue(AAConstants.ATTR_PACK_COUNT);
               assortmentDemandQty=assortmentDemandQty.multiply(new BigDecimal(packCount));
      }
            demandQty = MathHelper
                .round("emxSourcingAccelerator.BMM.Demand", assortmentDemandQty).toPlainString();
          }
        }
        // Only positive values are rounded; zero or negative quantities keep their scale before
        // stripTrailingZeros.
        if(BigDecimal.ZERO.compareTo(materialQty)<0) 
         materialQty = MathHelper.round("emxSourcingAccelerator.BMM", materialQty);
        resultMap.put("IsMaterialQtyBySize", "FALSE");
        resultMap.put(actualExprMapping.get(COL_MATERIAL_QTY), materialQty.stripTrailingZeros().toPlainString());

      }

      // The FG column shows the allocation quantity. The by-size branch takes it from the size
      // totals, and the plain branch from the allocation or allocated attribute.
      resultMap.put(COL_FG_QTY, fgAllocationQty);

      resultMap.put(COL_ASSMT_DEMAND_QTY, demandQty);

      // Calculate FOB Cost

      getFOBCost(resultMap);

    } catch (Exception ex) {

      ex.printStackTrace();

      throw new FrameworkException(ex);
    }
  }

  /**
   * Normalizes a select result. A StringList yields its first entry or "" when empty, null yields
   * "", and anything else is cast to String.
   */
  private String getValue(Object obj) {
    String trimArticleNumber = "";
    if (obj != null) {
      if (obj instanceof StringList) {
        StringList types = (StringList) obj;
        if (types.size() > 0) {
          return (String) types.get(0);
        }
      } else {
        return (String) obj;
      }
    }
    return trimArticleNumber;
  }

  /**
   * Writes the FOB cost converted into the line's currency and UOM, or "" when the BMC detail has
   * no FOB cost. For example, 3.00 with exchange rate 1.10 and ratio 1 rounds to 3.30 under the
   * BMM rounding setting.
   */
  private void getFOBCost(Map<String, String> resultMap) {
    String FOB_COST =
        new ExpressionBuilder().attribute(BMCConsts.ATTR_MATERIAL_FOB_COST).toString();
    String SUC_ATTR_CURRENCY = new ExpressionBuilder()
        .from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
        .frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to()
        .attribute(SUCConstants.ATTR_CURRENCY).toString();
    List<String> selectList = new ArrayList<String>();
    selectList.add(FOB_COST);
    selectList.add(SUC_ATTR_CURRENCY);
    Map suc_FOB = assortmentBMCDetail.getData(selectList);
    String sucCurrency = (String) suc_FOB.get(SUC_ATTR_CURRENCY);
    String fobCost = (String) suc_FOB.get(FOB_COST);
    String fobCostPerUOM = "";
    if (fobCost != null && fobCost.length() > 0) {
      String bmc_currency = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from()
          .to(BMMConsts.REL_BMC_COLOR_LEVEL).from().attribute(BMMConsts.ATTR_CURRENCY);
      String bmclineCurrency = objDemandLine.getData(bmc_currency);
      // Default rate of 1; it is replaced by the looked-up rate, and a lookup failure is logged
      // and rethrown wrapped.
      String exchangeRate = "1";
      try {
        exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(),
            RunningState.getHostCompany(), sucCurrency, bmclineCurrency);
      } catch (Exception ex) {
        LogUtil.error(BMMConsts.PACKAGE_NAME, ex.toString(), ex);
        throw new FrameworkException(ex);
      }
      String unitOfMassForSUCTo =
          new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
              .frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).to()
              .attribute(FabricConstants.ATTR_UNIT_OF_MEASURE).toString();
      String unitOfmaterialTo = assortmentBMCDetail.getData(unitOfMassForSUCTo);
      // false is passed here, as for the invoice cost, unlike the true used for material
      // quantities.
      BigDecimal uomRatioSUCCost = objDemandLine.getBMCMaterialUnitRate(unitOfmaterialTo, false);

      fobCostPerUOM =
          MathHelper.round("emxSourcingAccelerator.BMM", new BigDecimal(fobCost)
              .multiply(new BigDecimal(exchangeRate)).multiply(uomRatioSUCCost)).toPlainString();
    }
    resultMap.put(COL_FOB_COST, fobCostPerUOM);
  }

  // Returns the name and id of the color or print reached through the selected choice,
  // the "Other" display name when the Other flag is set, or null otherwise
  private Map getMaterialColorPrint(DomainRelationship selectedChoiceRelationship)
      throws Exception {

    // Reads two values from the choice relationship: the from-mid precise choice select, read as a
    // boolean, and the Other attribute.
    StringList relSelects = new StringList();
    String SELECT_RELATION_TYPE_NAME =
        new ExpressionBuilder().frommid(AAConstants.REL_PRECISE_CHOICE).toString();
    String SELECT_OTHER = new ExpressionBuilder().attribute(AAConstants.ATTR_OTHER);
    relSelects.add(SELECT_RELATION_TYPE_NAME);
    relSelects.add(SELECT_OTHER);
    Hashtable relationTypeMap = selectedChoiceRelationship
        .getRelationshipData(RunningState.getContext(), relSelects);

    String relValue = getValue(relationTypeMap.get(SELECT_RELATION_TYPE_NAME));

    // When the precise-choice select reads true (case-insensitive), the precise choice connections
    // are queried for a to-end of type Color or Print. The first match supplies the name and id.
    // With no match, null is returned.
    if (Boolean.parseBoolean(relValue)) {
      FilterCondition colorFilter =
          new FilterCondition(new ExpressionBuilder().to().type().toString(),
              ConditionOperator.EQUAL, BMCConstants.TYPE_COLOR);
      FilterCondition printFilter =
          new FilterCondition(new ExpressionBuilder().to().type().toString(),
              ConditionOperator.EQUAL, BMCConstants.TYPE_PRINT);

      FilterCondition finalFilter = new FilterCondition();
      finalFilter.addCondition(LogicalOperator.NONE, colorFilter);
      finalFilter.addCondition(LogicalOperator.OR, printFilter);

      String SELECT_OBJ_TO_ID = new ExpressionBuilder().to().id().toString();
      String SELECT_OBJ_TO_NAME = new ExpressionBuilder().to().name().toString();
      QueryConnection queryConn =
          new QueryConnection(new String[] {SELECT_OBJ_TO_ID, SELECT_OBJ_TO_NAME});
      List materialList = queryConn.getRelationDetails(null, null, null,
          selectedChoiceRelationship.toString(), AAConstants.REL_PRECISE_CHOICE,
          finalFilter.toString());
      Map colorPrint;
      if (materialList != null && materialList.size() > 0) {
        Map materialMap = (Map) materialList.get(0);
        colorPrint = new HashMap();
        colorPrint.put(DomainConstants.SELECT_NAME, materialMap.get(SELECT_OBJ_TO_NAME));
        colorPrint.put(DomainConstants.SELECT_ID, materialMap.get(SELECT_OBJ_TO_ID));
        return colorPrint;
      }
    } else if (Boolean.parseBoolean(getValue(relationTypeMap.get(AAConstants.ATTR_OTHER)))) {
      Map<String, String> colorPrint = new HashMap<String, String>();
      colorPrint.put(DomainConstants.SELECT_NAME, BMMConstants.DISPLAY_OTHER);
      return colorPrint;
    }

    return null;
  }

  /**
   * Fills the cache with only the SUC-side columns and invoice cost. Once resultMap exists, from
   * this method or getData, the cached map is returned as is.
   */
  public Map<String, String> getLatestSUCData() {
    // if target Map is not cached,retrieve data from Source
    if (resultMap == null) {
      actualExprMapping = new HashMap<>();
      resultMap = new HashMap<>();
      retrieveSUCMarkupData(this.markupConfig, resultMap, actualExprMapping);
      getCustomSUCMarkupData(resultMap);
      for (String k : actualExprMapping.keySet()) {
        if (!resultMap.containsKey(k)) {
          String v = actualExprMapping.get(k);
          if (resultMap.containsKey(v)) {
            resultMap.put(k, resultMap.get(v));
          }
        }
      }
    }
    return resultMap;
  }

  /**
   * The invoice cost is the SUC purchase cost converted into the line's color-level currency and
   * the line's UOM. It is "" when there is no SUC item or no purchase cost. For example, rate 1.2,
   * cost 5 and unit rate 1 give 6.00 before rounding. Runtime exceptions are logged and rethrown
   * unchanged; checked ones are wrapped.
   */
  private void getCustomSUCMarkupData(final Map<String, String> resultMap) {

    String currentSUCCost = "";
    try {
      if (objSUCMaterialCostItem != null) {
        String[] SUCselect = new String[] { SUCConstants.ATTR_PURCHASE_COST,
            SUCConstants.ATTR_PURCHASE_COST_UOM, SUCConstants.ATTR_CURRENCY };

        Map<String, String> mapResults = objSUCMaterialCostItem
            .getAttributeValues(SUCselect);

        String sucPurchaseCost = mapResults.get(SUCConstants.ATTR_PURCHASE_COST);
        String sucPurchaseCostUOM = mapResults.get(SUCConstants.ATTR_PURCHASE_COST_UOM);
        String sucCostCurrency = mapResults.get(SUCConstants.ATTR_CURRENCY);

        String currentBMCMaterialCostCurrency = objDemandLine.getData(ATTR_BMC_CURRENCY_SELECT_KEY);

        // The rate is looked up whenever a SUC item exists, even when the purchase cost later
        // proves null.
        String exchangeRate = com.calnera.apps.app.common.util.UtilHelper.getExchangeRate(RunningState.getContext(),
            RunningState.getHostCompany(), sucCostCurrency, currentBMCMaterialCostCurrency);
        if (sucPurchaseCost != null) {
          BigDecimal unitRate = objDemandLine.getBMCMaterialUnitRate(sucPurchaseCostUOM, false);
          currentSUCCost = MathHelper.round("emxSourcingAccelerator.BMM",
              MathHelper.multiply(MathHelper.getContext(), new BigDecimal(exchangeRate),
                  new BigDecimal[] {new BigDecimal(sucPurchaseCost), unitRate}))
              .toPlainString();
        }
      }
      resultMap.put(COL_INVOICE_COST, currentSUCCost);
    } catch (RuntimeException ex) {
      LogUtil.error(BMMConsts.PACKAGE_NAME, ex.toString(), ex);
      throw ex;
    } catch (Exception ex) {
      LogUtil.error(BMMConsts.PACKAGE_NAME, ex.toString(), ex);
      throw new FrameworkException(ex);
    }

  }

  /**
   * Copies the line's current state, name, color-level currency and material quantity UOM into
   * fixed columns. The state stays raw here and is translated later in postProcessMarkupData.
   */
  private void getBMCLineValues(final Map<String, String> resultMap) {
    String SELECT_CURRENCY = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from()
        .to(BMMConsts.REL_BMC_COLOR_LEVEL).from().attribute(BMMConsts.ATTR_CURRENCY);
    
    String SELECT_MATERIAL_QTY_UOM =
        new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from()
            .to(BMMConsts.REL_BMC_COLOR_LEVEL).from().attribute(BMMConsts.ATTR_MATERIAL_QTY_UOM);
            List<String> selectList = new ArrayList<String>();
            selectList.add(DomainConstants.SELECT_CURRENT);
            selectList.add(DomainConstants.SELECT_NAME);
            selectList.add(SELECT_CURRENCY);
            selectList.add(SELECT_MATERIAL_QTY_UOM);
            Map bmcLineValues=objDemandLine.getData(selectList);
    ((Map) resultMap).put(COL_DEMAND_LINE_STATUS, bmcLineValues.get(DomainConstants.SELECT_CURRENT));
    ((Map) resultMap).put(COL_MATERIAL_CURRENCY, bmcLineValues.get(SELECT_CURRENCY));
    ((Map) resultMap).put(COL_MATERIAL_UOM, bmcLineValues.get(SELECT_MATERIAL_QTY_UOM));
    ((Map) resultMap).put(COL_BMC_ASSORTMENT_LINE_BUS_OID, bmcLineValues.get(DomainConstants.SELECT_NAME));
    ((Map) resultMap).put(COL_BMC_ASSORTMENT_LINE_NAME, bmcLineValues.get(DomainConstants.SELECT_NAME));
    ((Map) resultMap).put(COL_BMC_ASSORTMENT_LINE_OID, bmcLineValues.get(DomainConstants.SELECT_NAME));

  }

  /**
   * Converts the String in the format of "key=value" into a new hashMap
   *
   * @param input
   * @return Map <String, String>
   */
  private Map<String, String> convertToMap(final String input) {
    // Each comma-separated entry must hold "key=value"; keys and values are trimmed. For example,
    // "S=2, M=3" gives {S=2, M=3}. An entry without "=" throws ArrayIndexOutOfBoundsException, and
    // a repeated key keeps its last value.
    Map<String, String> map = new HashMap<String, String>();
    String[] values = input.split(",");
    for (String value : values) {
      String[] keyValueString = value.split("=");
      String key = keyValueString[0].trim();
      String entryValue = keyValueString[1].trim();
      map.put(key, entryValue);
    }
    return map;
  }

/**
 * Returns the actual select expression of each column that has one, skipping columns with null or
 * empty expressions. For set products, the factory/COO and supplier columns use the sub-product
 * paths. It must match constructColumnActualExpressionMapping so the fetched keys line up with the
 * mapping.
 */
private List<String> extractSelectedItems(MarkupType mkType) {
    List<MarkupColumn> mkColumnList = mkType.getMarkupColumns();

    List<String> selectedItems = new ArrayList<String>();
    for (MarkupColumn mkColumn : mkColumnList) {
      String selectKey = null;
      String actExpression = mkColumn.getExpression();
      String colName = mkColumn.getColumnName();
      if (actExpression != null && actExpression.length() > 0) {
        Expression e = new Expression(actExpression);
        selectKey = e.toActualExpression();
        if(isConnectSetProduct) {
          if(colName.equals(COL_FG_FACTORY_COO)) {
            selectKey = selectFactoryForSetProduct;
          }
          else if(COL_FG_SUPPLIER.equals(colName)) {
            selectKey = selectSupplerForSetProduct;
          }
        }
        selectedItems.add(selectKey);
      }
    }
    return selectedItems;
  }

/**
 * Builds column name to actual select expression with the same skipping and set-product
 * substitution as extractSelectedItems. Columns without an expression get no entry.
 */
private Map<String,String> constructColumnActualExpressionMapping(final MarkupType markupType) {
    List<MarkupColumn> mkColumnList = markupType.getMarkupColumns();
    Map<String,String> exprColumnValueMapping = new HashMap<>();
    for (MarkupColumn mkColumn : mkColumnList) {
      String selectKey = null;
      String actExpression = mkColumn.getExpression();
      String colName = mkColumn.getColumnName();
      if (actExpression != null && actExpression.length() > 0) {
        Expression e = new Expression(actExpression);
        selectKey = e.toActualExpression();
        if(isConnectSetProduct) {
          if(colName.equals(COL_FG_FACTORY_COO)) {
            selectKey = selectFactoryForSetProduct;
          }
          else if(COL_FG_SUPPLIER.equals(colName)) {
            selectKey = selectSupplerForSetProduct;
          }
        }
        exprColumnValueMapping.put(colName, selectKey);
      }
    }
    return exprColumnValueMapping;
  }

/**
 * Looks up the display text of an attribute range value in the session language. A MatrixException
 * is logged and rethrown as FrameworkException.
 */
private String translateDisplayValue(String attrName, String value) {
    try {
      return i18nNow.getRangeI18NString(attrName, value,
          RunningState.getContext().getSession().getLanguage());
    } catch (MatrixException me) {
      LogUtil.error(Constants.PACKAGE_NAME, "cannot translate range value:" + value, me);
      throw new FrameworkException(me);
    }
  }

/**
 * Looks up the display name of a policy state in the session language, with the same logging and
 * wrapping as range translation.
 */
private String translateStateValue(String policyName, String stateValue) {
    try {
      return i18nNow.getStateI18NString(policyName, stateValue,
          RunningState.getContext().getSession().getLanguage());
    } catch (MatrixException me) {
      LogUtil.error(Constants.PACKAGE_NAME, "cannot translate state value:" + stateValue, me);
      throw new FrameworkException(me);
    }
  }

  @SuppressWarnings("unused")
private static String getTempWorkspacePath() {
    try {
      String workspacePath = RunningState.getContext().createWorkspace();
      workspacePath = workspacePath.replace("\\", "/") + "/";
      return workspacePath;
    } catch (MatrixException me) {
      throw new FrameworkException(me);
    }
  }
}
