package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.common.transitmatrix.TransitDate;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.early.EarlyTnA;
import com.calnera.apps.app.tna.util.EventsBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the default data service for creating Early Time and Action planning
 * object
 */
public class CreateEarlyTnAPostProcessDataService extends BaseUpdateDataService {

  /**
   * Form values keyed by field name. The description, CalculatedFrom and date entries are read
   * with toString(), so they must be present. The other entries are cast to String, so they must
   * be strings or absent.
   */
  protected Map<String, ?> productDetailFormData;
  /**
   * Time zone offset passed to the date parser. It is unboxed with doubleValue(), so it must be
   * set whenever the form date is non-empty.
   */
  private Double timeZone;

  /**
   * Product detail form data obtained from product search form
   */
  public Map<String, ?> getProductDetailFormData() {
    return productDetailFormData;
  }

  /**
   * Product detail form data obtained from product search form
   */
  public void setProductDetailFormData(Map<String, ?> productDetailFormData) {
    this.productDetailFormData = productDetailFormData;
  }

  public Double getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(Double timeZone) {
    this.timeZone = timeZone;
  }

  /**
   * Null until createEarlyTnA has run; after that it holds the object made by the latest call.
   */
  private EarlyTnA earlyTnAObject = null;

  public EarlyTnA getEarlyTnAObject() {
    return earlyTnAObject;
  }

  @Override
  public void execute() {
    // Both objects are created before they are connected. Events are then built from both, and
    // copyCalculatedDateToPlanDate runs only after the events exist.
    EarlyTnA earlyTnA = createEarlyTnA();
    TnAProductDetail productDetail = attachProductDetail();

    earlyTnA.connectTnADetail(productDetail);

    // This flow has no material details, hence the null list.
    new EventsBuilder(earlyTnA, productDetail, null).build();

    earlyTnA.copyCalculatedDateToPlanDate();

    // Publishes the new object id under "objectId" in the running-state container.
    RunningState.getContainer().put("objectId", earlyTnA.getObjectId());
  }

  /**
   * Create Early Tna object
   *
   * @return EarlyTnA class created
   */
  protected EarlyTnA createEarlyTnA() {
    Map attribs = new HashMap();
    String title = productDetailFormData.get(TnAConstants.FIELD_NAME_DESCRIPTION).toString();
    String calculatedFrom = productDetailFormData.get("CalculatedFrom").toString();
    String dateOfStartCalculation = productDetailFormData.get(TnAConstants.FIELD_NAME_DATE).toString();
    // Any value for the checkbox, even "false", counts as checked. Only a missing key gives
    // "false".
    String autoShifNonWorkingDay = productDetailFormData.get("AutoShifNonWorkingDay") == null ? Boolean.FALSE.toString() : Boolean.TRUE.toString();

    // format date.
    if (dateOfStartCalculation.length() > 0) {
      // An empty date leaves the start-calculation attribute unset. A non-empty date is parsed in
      // the form's time zone and stored in Matrix date format.
      MatrixDateFormat dateFormat = new MatrixDateFormat();
      dateOfStartCalculation = dateFormat.format(
          MatrixDateFormat.getFormattedInputDate(dateOfStartCalculation, getTimeZone().doubleValue()));
      attribs.put(TnAConsts.ATTR_DATE_OF_START_CALCULATION, dateOfStartCalculation);
    }

    attribs.put(TnAConsts.ATTR_CALCULATED_FROM, calculatedFrom);
    attribs.put(TnAConsts.ATTR_AUTO_SHIFT_NON_WORKING_DAY, autoShifNonWorkingDay);

    EarlyTnA earlyTnA = new EarlyTnA();

    earlyTnA.createInstance(title, attribs);
    earlyTnAObject = earlyTnA;

    return earlyTnA;
  }

  /**
   * Creates the product detail object from the form data.
   *
   * @return TnAProductDetail object
   */
  protected TnAProductDetail attachProductDetail() {
    Map attribs = new HashMap();

    // A missing key gives null, and the attribute is then stored as null. A non-String value
    // throws ClassCastException.
    String countryOfImport = (String) productDetailFormData.get("CountryOfImport");
    String finalDestination = (String) productDetailFormData.get("FinalDestination");
    String productLeadTime = (String) productDetailFormData.get("ProductionLeadTime");
    String additionalRemarks = (String) productDetailFormData.get("AdditionalProcessRemarks");
    String countryOfOrigin = (String) this.productDetailFormData.get("CountryOfOrigin");
    String shipMode = (String) this.productDetailFormData.get("ShipMode");
    String ladingPort = (String) this.productDetailFormData.get("LadingPort");
    // The transit lookup gets the raw form date, not the reformatted value stored on the early
    // TnA.
    String dateOfStartCalculation = productDetailFormData.get(TnAConstants.FIELD_NAME_DATE).toString();

    // put the results to the attribs
    attribs.put(TnAConsts.ATTR_COUNTRY_OF_IMPORT, countryOfImport);
    attribs.put(TnAConsts.ATTR_PRODUCTION_LEAD_TIME, productLeadTime);

    //setting the countryoforigin, shipmode and ladingport
    attribs.put(TnAConsts.ATTR_COUNTRY_OF_ORIGIN, countryOfOrigin);
    attribs.put(TnAConsts.ATTR_SHIP_MODE, shipMode);
    attribs.put(TnAConsts.ATTR_LADING_PORT, ladingPort);

    // Unlike the attributes above, remarks are stored only when non-empty.
    if (additionalRemarks != null && additionalRemarks.length() > 0) {
      attribs.put(TnAConsts.ATTR_ADDITIONAL_PROCESS_REMARKS, additionalRemarks);
    }

    String finalDestinationName = null;
    // FinalDestination holds an object id. The transit lookup uses the destination's name, not the
    // id.
    if (finalDestination != null && finalDestination.length() > 0) {
      SurrogateObject dest = new SurrogateObject(finalDestination);
      finalDestinationName = dest.getName();
    }

    //setting the Transit Time
    TransitDate transitDate = new TransitDate();
    String tt = transitDate.lookupTransitTime(shipMode, ladingPort, finalDestinationName, dateOfStartCalculation);
    // A null or empty lookup result leaves the transit time attribute unset.
    if (tt != null && tt.length() > 0) {
      attribs.put(TnAConsts.ATTR_TRANSIT_TIME, tt);
    }

    TnAProductDetail productDetail = new TnAProductDetail();

    // The detail object is created first, so connectProductDetail always works on an existing
    // instance.
    productDetail.createInstance(attribs);
    //connect the productDetail with other object

    connectProductDetail(productDetail, (String) productDetailFormData.get("ProductTemplate")
        , (String) productDetailFormData.get("objectId")
        , finalDestination
        , (String) productDetailFormData.get("BOMVariant"));
    return productDetail;
  }

  /**
   * This API is used to Connect the TnaProductDetail with other
   * object
   *
   * @param productDetail This is the TnAProductDetail object
   * @param productTemplateOid This is the object id of the selected Tna
   * Template
   * @param productOid This is the object id of the selected Product
   * @param finalDestinationOid This is the object id of the selected Final
   * Destination
   * @param productVariantId This is the object id of the selected product
   * variant
   *
   */
  protected void connectProductDetail(TnAProductDetail productDetail, String productTemplateOid, String productOid,
      String finalDestinationOid, String productVariantId) {
    //This is where selected Template Oid is connected
    SurrogateObject selectedTemplate = new SurrogateObject(productTemplateOid);

    // Template, product and final destination are connected whatever their ids are, even null or
    // empty. Only the variant is optional.
    productDetail.connectSelectedTnATemplate(selectedTemplate);

    //This is where selected Product Oid is connected
    SurrogateObject product = new SurrogateObject(productOid);

    productDetail.connectTnAProduct(product);

    //This is where selected Final Destination Oid is connected
    SurrogateObject selFinalDest = new SurrogateObject(finalDestinationOid);

    productDetail.connectSelectedFinalDestination(selFinalDest);

    if (productVariantId != null && !productVariantId.equals("")) {

      //This is where selected Product Variant Id is connected after conversion to surrogate object from string
      SurrogateObject productVariant = new SurrogateObject(productVariantId);

      productDetail.connectTnAProductVariant(productVariant);
    }

  }

}
