/*
 * Builds an early time-and-action plan from a product form plus a table of material rows. execute
 * uses the inherited methods to create the plan and its product detail, then turns each included
 * row into a material detail. Every material detail is linked both to the product detail and to
 * the plan, and the events builder runs over all of them before calculated dates are copied into
 * plan dates. setData and the inherited product form data must be set before execute. The new
 * plan's object id is put into the running-state container.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.common.transitmatrix.TransitDate;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.TableUpdateDataService;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.early.EarlyTnA;
import com.calnera.apps.app.tna.early.actions.CreateEarlyTnAWithMaterialAction;
import com.calnera.apps.app.tna.util.EventsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains the default implementation of CreateEarlyTnAWithMaterialAction
 * interface.
 */
public class CreateEarlyTnAWithMaterialDetailsPostProcessDataService extends
    CreateEarlyTnAPostProcessDataService implements
    CreateEarlyTnAWithMaterialAction, TableUpdateDataService {

  /**
   * Rows supplied through setData; attachMaterialDetail iterates them, so execute needs them set
   * beforehand.
   */
  private List<Map<String, ?>> data = null;
  /**
   * Set by attachMaterialDetail to the material detail of the last included row whose
   * DependencyMaterial value is non-null; null when no such row exists.
   */
  private TnAMaterialDetail tnaDependencyMaterialDetailObj = null;

  @Override
  public void setData(List<Map<String, ?>> data) {
    this.data = data;
  }

  @Override
  public void execute() {

    EarlyTnA earlyTnA = createEarlyTnA();
    TnAProductDetail productDetail = attachProductDetail();

    // This must run before the null check below, because building the rows is what sets the
    // dependency material field.
    List<TnAMaterialDetail> materialDetail = attachMaterialDetail();

    earlyTnA.connectTnADetail(productDetail);
    // Each material detail gets two links: one under the product detail and one directly to the
    // plan.
    for (TnAMaterialDetail materialDetailObj : materialDetail) {
      productDetail.connectTnAProductMaterial(materialDetailObj);
      earlyTnA.connectTnADetail(materialDetailObj);
    }
    
    if(tnaDependencyMaterialDetailObj != null){
      productDetail.connectTnADependencyMaterial(tnaDependencyMaterialDetailObj);
    }

    // Unlike the parent class, the material list is passed to the events builder, so material
    // events are built together with product events.
    new EventsBuilder(earlyTnA, productDetail, materialDetail).build();

    earlyTnA.copyCalculatedDateToPlanDate();

   RunningState.getContainer().put("objectId", earlyTnA.getObjectId());
  }

  /**
   * Creates a material detail object for each row included in TnA.
   * @return list of TnAMaterialDetail objects
   */
  private List<TnAMaterialDetail> attachMaterialDetail() {

    List<TnAMaterialDetail> materialDetails = new ArrayList<TnAMaterialDetail>();
    String transitTime = "";
    TransitDate transitDate = new TransitDate();
    String startDateCalculation = productDetailFormData.get(TnAConstants.FIELD_NAME_DATE).toString();

    // Rows whose IncludeInTnA value is null or empty are skipped, so the returned list can be
    // shorter than the data; any non-empty value, even "false", includes the row.
    for (Map<String, ?> row : data) {

      String includeIntna = (String) row.get("IncludeInTnA");
      if (includeIntna != null && !includeIntna.equals("")) {
        String materialObjectId = (String) row.get("mtrlId");
        String materialTemplate = (String) row.get("MaterialTemplate");
        // Only the presence of a value counts: any non-null DependencyMaterial entry gives "true",
        // and a missing one gives "false".
        String dependencyMaterial = Boolean.toString(row.get("DependencyMaterial") != null);
        String bulkLeadTime = (String) row.get("BulkLeadTime");
        String prodDyeLeadTime = (String) row.get("ProdDyingLeadTime");
        String shipToCountry = (String) row.get("ShipToCountry");
        String factoryLocation = (String) row.get("FactoryLocation");
        String shipMode = (String) row.get("ShipMode");
        String materialLadingPort = (String) row.get("MaterialLadingPort");
        Map attribs = new HashMap();

        attribs.put(TnAConsts.ATTR_DEPENDENCY_MATERIAL, dependencyMaterial);
        attribs.put(TnAConsts.ATTR_LEAD_TIME_BULK, bulkLeadTime);
        attribs.put(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME, prodDyeLeadTime);
        attribs.put(TnAConsts.ATTR_SHIP_TO_COUNTRY, shipToCountry);
        attribs.put(TnAConsts.ATTR_FACTORY_LOCATION, factoryLocation);

        attribs.put(TnAConsts.ATTR_SHIP_MODE, shipMode);
        attribs.put(TnAConsts.ATTR_LADING_PORT, materialLadingPort);

        SurrogateObject materialObject = new SurrogateObject(materialObjectId);

        // Country of origin comes from the material object's own attribute, not from the row.
        attribs.put(TnAConsts.ATTR_COUNTRY_OF_ORIGIN, materialObject.getAttributeValue(TnAConsts.ATTR_COUNTRY_OF_ORIGIN));
        // Transit time is looked up per row by ship mode, material lading port and factory
        // location, using the form's start date; it is stored only when the lookup returns a
        // non-empty value.
        transitTime = transitDate.lookupTransitTime(shipMode, materialLadingPort, factoryLocation, startDateCalculation);
        if(transitTime != null && transitTime.length() > 0)
          attribs.put(TnAConsts.ATTR_TRANSIT_TIME, transitTime);

        TnAMaterialDetail materialDetailObject = new TnAMaterialDetail();
        materialDetailObject.createInstance(attribs);

        SurrogateObject tnaTemplate = new SurrogateObject(materialTemplate);

        materialDetailObject.connectSelectedTnATemplate(tnaTemplate);
        //Connecting with Material
        SurrogateObject material = new SurrogateObject(materialObjectId);
        materialDetailObject.connectTnAMaterial(material);
        
        //Connecting with Component
        materialDetailObject.connectTnAComponent((String)row.get("id[connection]"));
        
        
        // When several rows are dependency materials, each one overwrites the field, so only the
        // last of them is linked to the product detail.
        if(Boolean.parseBoolean(dependencyMaterial)){
          tnaDependencyMaterialDetailObj = materialDetailObject;
        }

        materialDetails.add(materialDetailObject);
      }
    }
    return materialDetails;
  }
}
