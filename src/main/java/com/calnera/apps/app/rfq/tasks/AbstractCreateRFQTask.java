/*
 * Creates a request-for-quote object from values a subclass gathers into the form data map, inside
 * one database transaction, and reports the outcome as a result map with "Action", message and
 * "objectId" entries. The constructor reads the product ids from the request map and then lets the
 * subclass fill the form data. execute turns that data into an attribute map and runs the subclass
 * currency check, which can stop creation before any transaction starts. It then creates the
 * object under a pushed context and passes the new id and the form dialog values to RFQHelper. It
 * commits only if no abort action or message came back; on any exception it pops the context,
 * aborts the transaction and records the error.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.rfq.RequestForQuote;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;

public abstract class AbstractCreateRFQTask implements Task<HashMap<String, String>> {
  private static final String FIELD_NAME = "Name";

  private static final String FIELD_AUTO_NAME_CHECK = "zymAutoNameCheck";

  private static final String FIELD_DESCRIPTION = ApparelSourcingDomainConstants.ATTR_DESCRIPTION;

  private static final String FIELD_BID_TYPE = "BidType";

  private static final String FIELD_RFQ_TYPE = "RFQType";

  private static final String FIELD_DUE_DATE = "DueDate";

  /**
   * buildDefaultAttrMap converts this value, not the plain due date, into the quote-requested-by
   * date attribute, using the request's time zone and the context locale.
   */
  private final static String FIELD_MS_DUE_DATE = "DueDate_msvalue";

  private static final String FIELD_LUC_CURRENCY = "LUCCurrency";

  private static final String FIELD_COUNTRY_OF_IMPORT_EDIT = "CountryOfImportEdit";

  private static final String FIELD_SHIPPING_TERMS = "ShippingTerms";

  private static final String FIELD_TRADE_POINT = "TradePoint";

  private static final String FIELD_FGPOA = "FGPOA";

  private static final String FIELD_SOURCING_MEMBER = "SourcingMember";

  private static final String FIELD_INCLUDE_LANDING_FACTORS = "IncludeLandingFactors";

  protected static final String FIELD_BOMVARIANT = "BOMVariant";

  private static final String FIELD_CHANNEL_DEFINITION = "ChannelDefinition";

  private static final String FIELD_DISTRIBUTION_CENTER = "DistributionCenter";

  private static final String FIELD_PROJECTED_DATE_OF_IMPORT = "ProjectedDateOfImport";

  /**
   * When this holds a non-empty id, execute connects the new object to it through the sourcing
   * member relationship.
   */
  private static final String SOURCING_MEMBER_OID = "SourcingMemberOID";

  private static final String FIELD_CURRENCY = ApparelSourcingDomainConstants.ATTR_CURRENCY;

  private static final String FIELD_SHIP_MODE = "LUCShipMode";

  /**
   * Supplies the request map (product ids and "timeZone"), "tableData" and "paramMap", from which
   * the form dialog values are built.
   */
  private ProgramMap programMap = null;

  private static final String NAME_GENERATOR = "Name Generator";

  /**
   * Filled by the subclass in buildFormData and keyed by the FIELD_ constants; when it is null,
   * buildDefaultAttrMap and buildFormDialogInputInfo add no form values.
   */
  private Map<String, Object> formData = null;

  /**
   * Kept as the raw request string and not split here; it is passed on under "productIds" and is
   * needed for the product details step in execute.
   */
  private String productIds = null;

  public String getProductIds() {
    return productIds;
  }

  public void setProductIds(String productIds) {
    this.productIds = productIds;
  }

  /**
   * Product ids are read before buildFormData runs, so the subclass can use getProductIds there.
   * Because buildFormData runs inside this constructor, it runs before any subclass field
   * initializer or constructor body.
   */
  public AbstractCreateRFQTask(ProgramMap programMap) {
    this.programMap = programMap;
    buildProductIds();
    buildFormData();
  }

  public Map<String, Object> getFormData() {
    return formData;
  }

  public void setFormData(Map<String, Object> formData) {
    this.formData = formData;
  }

  public ProgramMap getProgramMap() {
    return programMap;
  }

  public void setProgramMap(ProgramMap programMap) {
    this.programMap = programMap;
  }

  private void buildProductIds() {
    setProductIds((String) getProgramMap().getRequestMap().get("productIds"));
  }

  /**
   * Returns early with the subclass's map when the currency check aborts; otherwise the result map
   * comes from RFQHelper.processActionsOnRFQCreation, with "objectId" added.
   */
  public HashMap<String, String> execute() {
    // Starts as an empty map so the catch block has a map to write into if buildDefaultAttrMap
    // throws before it is replaced.
    HashMap map = new HashMap();
    String name = (String) formData.get(FIELD_NAME);
    String description = (String) formData.get(FIELD_DESCRIPTION);
    Context context = RunningState.getContext();
    boolean contextPushed = false;
    try {
      // Built before the currency check and outside the transaction; a failure here, such as in
      // date conversion, goes straight to the catch with nothing to roll back.
      HashMap attrMap = buildDefaultAttrMap();

      map = checkForCurrency();
      String action = (String) map.get("Action");
      String message = (String) map.get(RFQConstants.MESSAGE);
      // Either an "abort" action (any case) or any non-empty message stops creation here, before a
      // transaction exists; for example {"Action":"abort"} or a message "x" is returned unchanged.
      if ("abort".equalsIgnoreCase(action) || (message != null && message.length() > 0)) {
        return map;
      }

      HashMap requestMap = buildRelatedObjectEntryMap();

      ContextUtil.startTransaction(context, true);

      // User and company are read before pushContext; the user later becomes owner and originator,
      // and the company id goes to the helpers.
      String strUser = context.getUser();
      String currentUserCompanyId = SecurityHelper.getCurrentUserCompany(context).getId();

      SecurityHelper.pushContext(context);
      // Tells the catch block whether a popContext is still owed.
      contextPushed = true;
      RequestForQuote rfq = new RequestForQuote(context);
      String oid = rfq.create(context, "type_RequestToSupplier", name, description, "",
          attrMap);

      HashMap paramMap = new HashMap();
      paramMap.put("objectId", oid);
      // The related-object map gains the new object id under paramMap and the company id before it
      // is packed as JPO arguments for the helper calls.
      requestMap.put("paramMap", paramMap);
      requestMap.put("CompanyId", currentUserCompanyId);
      String[] methodargs = JPO.packArgs(requestMap);

      String sourcingMemberOId = (String) formData.get(SOURCING_MEMBER_OID);
      if (sourcingMemberOId != null && sourcingMemberOId.length() > 0) {
        rfq.addFromObject(context, new RelationshipType(RFQConstants.REL_SOURCING_MEMBER),
            sourcingMemberOId);
      }

      // Replaces the currency-check map; from here on, the helper's "Action" and message decide
      // the product step and whether to commit.
      map = RFQHelper.processActionsOnRFQCreation(context, methodargs);

      action = (String) map.get("Action");
      // Product details are processed only when the helper says "continue" and the product id
      // string is non-empty.
      if ("continue".equalsIgnoreCase(action) && productIds != null && productIds.length() > 0) {
        RFQHelper.processRFQDetailsWithProducts(context, JPO.packArgs(requestMap));
      }

      String val = (String) formData.get("IncludeLandingFactorName");
      // The attribute is written only when the value parses as true (case-insensitive "true");
      // "false", other text or a missing value leave it as created.
      if (Boolean.parseBoolean(val))
        rfq.setAttributeValue(context, RFQConstants.ATTR_INCLUDE_LANDING_FACTORS, val);

      // The id is put in the result whether the transaction later commits or aborts.
      map.put("objectId", oid);
      rfq.setOwner(context, strUser);
      rfq.setAttributeValue(context, RFQConstants.ATTR_ORIGINATOR, strUser);
      SecurityHelper.popContext(context);
      contextPushed = false;
      message = (String) map.get(RFQConstants.MESSAGE);
      // The commit needs a non-abort action and an empty message; otherwise the transaction, if
      // still active, is aborted.
      if (!("abort".equalsIgnoreCase(action)) && (message == null || message.length() <= 0)) {
        ContextUtil.commitTransaction(context);
      } else {
        if (context.isTransactionActive()) {
          ContextUtil.abortTransaction(context);
        }
      }
    } catch (Exception e) {
      if (contextPushed) {
        try {
          // A failure to pop is only logged, so the transaction abort below still runs.
          SecurityHelper.popContext(context);
        } catch (Exception popException) {
          LogUtil.error(getClass().getPackage().getName(), popException.toString(), popException);
        }
      }
      try {
        if (context.isTransactionActive()) {
          ContextUtil.abortTransaction(context);
        }
      } catch (Exception matrixException) {
        // If the abort itself fails, that exception leaves as a FrameworkException, and the
        // original error is neither logged nor put in the map.
        throw new FrameworkException(matrixException);
      }
      LogUtil.error(getClass().getPackage().getName(), e.toString(), e);
      // The caller sees the exception message and an "abort" action, added to whichever map was
      // current when the failure happened.
      map.put(RFQConstants.MESSAGE, e.getMessage());
      map.put("Action", "abort");
    }
    return map;
  }

  /**
   * The entries are merged into the top level of the related-object map; null is allowed and adds
   * nothing.
   */
  protected abstract HashMap<String, Object> buildDefaultInputMaterialCostInfo();

  /**
   * Must set formData; it is called from the constructor after product ids are read.
   */
  protected abstract void buildFormData();

  /**
   * Returns an empty map when formData is null; otherwise only fields that are non-null and
   * non-empty become attributes. Ship mode is read twice from the same key, so the second put
   * stores the same value again.
   */
  private HashMap<String, String> buildDefaultAttrMap() {

    HashMap attrMap = new HashMap();
    Context context = RunningState.getContext();
    if (formData != null) {

      String bidType = (String) formData.get(FIELD_BID_TYPE);
      String rfqType = (String) formData.get(FIELD_RFQ_TYPE);
      String date = (String) formData.get(FIELD_DUE_DATE);

      String msdate = (String) formData.get(FIELD_MS_DUE_DATE);
      // The time zone comes from the "requestMap" entry of the program map, which must be a
      // HashMap.
      String strZone = (String) ((HashMap) programMap.get("requestMap")).get("timeZone");
      String fmsdate = eMatrixDateFormat.getDateValue(context, msdate, strZone, context.getLocale());

      String impCountry = (String) formData.get(FIELD_COUNTRY_OF_IMPORT_EDIT);
      String shipTerm = (String) formData.get(FIELD_SHIPPING_TERMS);
      String tradePoint = (String) formData.get(FIELD_TRADE_POINT);
      String shipMode = (String) formData.get(FIELD_SHIP_MODE);
      String currency = (String) formData.get(FIELD_CURRENCY);
      String channelDefinition = (String) formData.get(FIELD_CHANNEL_DEFINITION);
      String distributionCenter = (String) formData.get(FIELD_DISTRIBUTION_CENTER);
      String projectedDateOfImport = (String) formData.get(FIELD_PROJECTED_DATE_OF_IMPORT);
      String shipMode1 = (String) formData.get(FIELD_SHIP_MODE);
      String lucCurrency = (String) formData.get(FIELD_LUC_CURRENCY);

      if (validateStringValue(bidType))
        attrMap.put(RFQConstants.ATTR_QUOTATION_RESPONSE_REVIEW, bidType);
      if (validateStringValue(rfqType))
        attrMap.put(RFQConstants.ATTR_RFQ_TYPE, rfqType);
      if (validateStringValue(fmsdate))
        attrMap.put(RFQConstants.ATTR_QUOTE_REQUESTED_BY_DATE, fmsdate);
      if (validateStringValue(impCountry))
        attrMap.put(RFQConstants.ATTR_COUNTRY_OF_IMPORT, impCountry);
      if (validateStringValue(shipTerm))
        attrMap.put(RFQConstants.ATTR_SHIPPING_TERMS, shipTerm);
      if (validateStringValue(tradePoint))
        attrMap.put(RFQConstants.ATTR_POINT_OF_SHIPMENT, tradePoint);
      if (validateStringValue(shipMode))
        attrMap.put(RFQConstants.ATTR_SHIP_MODE, shipMode);
      if (validateStringValue(currency))
        attrMap.put(RFQConstants.ATTR_CURRENCY, currency);
      if (validateStringValue(channelDefinition))
        attrMap.put(RFQConstants.ATTR_CHANNEL_DEFINITION, channelDefinition);
      if (validateStringValue(distributionCenter)) {
        // The form holds a value that is resolved to an object, and the attribute stores that
        // object's name.
        SurrogateObject distribution = SurrogateObjectFactory.getInstance()
            .newInstance(distributionCenter);
        attrMap.put(RFQConstants.ATTR_DISTRIBUTION_CENTER, distribution.getName());
      }
      if (validateStringValue(projectedDateOfImport))
        attrMap.put(RFQConstants.ATTR_PROJECTED_DATE_OF_IMPORT, projectedDateOfImport);
      if (validateStringValue(shipMode1))
        attrMap.put(RFQConstants.ATTR_SHIP_MODE, shipMode1);
      if (validateStringValue(lucCurrency))
        attrMap.put(RFQConstants.ATTR_LUC_CURRENCY, lucCurrency);

    }
    return attrMap;
  }

  /**
   * Only null and "" fail; a string of spaces counts as a value.
   */
  protected boolean validateStringValue(String val) {
    return val != null && val.length() > 0;
  }

  /**
   * Puts the form dialog values under "requestMap", then merges the subclass entries on top, so a
   * subclass entry keyed "requestMap" would replace them.
   */
  private HashMap<String, Object> buildRelatedObjectEntryMap() {
    HashMap relObjectMap = new HashMap();

    // Build formDialog Input Info
    HashMap<String, String> formDialogMap = buildFormDialogInputInfo();

    relObjectMap.put("requestMap", formDialogMap);

    // build Default Input Material Cost Info

    HashMap<String, Object> defaultInputMaterialInfoMap = buildDefaultInputMaterialCostInfo();
    if (defaultInputMaterialInfoMap != null) {
      relObjectMap.putAll(defaultInputMaterialInfoMap);
    }
    return relObjectMap;
  }

  /**
   * Copies FGPOA, sourcing member and currency, including null values, when formData exists. The
   * BOM variant comes from the RequestMap inside tableData when tableData is present; otherwise it
   * comes from the paramMap objectId, but only if that object is a kind of BOM variant.
   */
  private HashMap<String, String> buildFormDialogInputInfo() {
    HashMap formDialogMap = new HashMap();
    String fgpoa = null;
    String sourcingmember = null;
    String currency = null;
    if (formData != null) {
      fgpoa = (String) formData.get(FIELD_FGPOA);
      sourcingmember = (String) formData.get(FIELD_SOURCING_MEMBER);
      currency = (String) formData.get(FIELD_CURRENCY);
      formDialogMap.put(FIELD_FGPOA, fgpoa);
      formDialogMap.put(FIELD_SOURCING_MEMBER, sourcingmember);
      formDialogMap.put(FIELD_CURRENCY, currency);
      HashMap tabDataMap = null;
      String bvOID = null;
      tabDataMap = (HashMap) programMap.get("tableData");
      if (tabDataMap != null) {
        HashMap requestMap = (HashMap) tabDataMap.get("RequestMap");
        bvOID = (String) requestMap.get(FIELD_BOMVARIANT);
        formDialogMap.put(FIELD_BOMVARIANT, bvOID);
      }

      else {
        // Any failure here, such as a missing paramMap, is swallowed and leaves no BOM variant
        // entry.
        try {
          String objectId = (String) ((HashMap) programMap.get("paramMap")).get("objectId");

          if (!UIUtil.isNullOrEmpty(objectId)
              && new DomainObject(objectId).isKindOf(RunningState.getContext(),
                  ApparelDomainConstants.TYPE_BOM_VARIANT)) {
            bvOID = objectId;
            formDialogMap.put(FIELD_BOMVARIANT, bvOID);
          }
        } catch (Exception e) {
        }
      }

    }
    // Product ids are added even when formData is null.
    if (productIds != null && productIds.length() > 0)
      formDialogMap.put("productIds", productIds);
    return formDialogMap;
  }

  /**
   * Falls back to the current time in milliseconds, as a string, when no name is given, and
   * returns the new object's id.
   */
  private String createRFQ(Context context, String name, String desc, Map attributes)
      throws Exception {
    String generatedName = name;
    if (generatedName == null)
      generatedName = String.valueOf(System.currentTimeMillis());
    RequestForQuote requestForQuote = new RequestForQuote(context);
    requestForQuote.create(context, "type_RequestToSupplier", generatedName, desc, "",
        attributes);

    return requestForQuote.getObjectId();
  }

  /**
   * The result must not be null, since execute reads "Action" and the message from it straight
   * away; an empty map lets creation go on.
   */
  private HashMap checkForCurrency() {
    HashMap map = new HashMap();
    map = checkHasExchangeRateToMaterialCurrency();
    return map;
  }

  /**
   * Return "Action"="abort" or a non-empty message under RFQConstants.MESSAGE to stop creation
   * before the transaction starts.
   */
  protected abstract HashMap checkHasExchangeRateToMaterialCurrency();

}
