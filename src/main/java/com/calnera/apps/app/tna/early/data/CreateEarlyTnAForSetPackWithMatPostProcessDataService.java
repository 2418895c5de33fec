/*
 * Creates a set-pack early TnA together with its material details in one step. execute first runs
 * ApplyEarlyTnAForSetPackPostProcessDataService to create the TnA and its product detail. Then,
 * for each material row in data, it creates a TnAMaterialDetail from the row's attributes and
 * links it to its template, material, component and TnA. Each material detail is then attached to
 * a sub-product detail through the inherited attachProductDetail. After all rows, events are
 * built, calculated dates are copied to plan dates, and the TnA id is put into the running
 * container. Form data, time zone and data must be set before execute.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.common.transitmatrix.TransitDate;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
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

public class CreateEarlyTnAForSetPackWithMatPostProcessDataService extends AddMaterialToSetPackEarlyTnAProcessDataService implements CreateEarlyTnAWithMaterialAction {

    /**
     * Material rows; must be non-null when execute runs.
     */
    private List<Map<String, ?>> data = null;
	private Map<String, ?> productDetailFormData;
	private Double timeZone;
	/**
	 * Set by execute and returned by getEarlyTnAObject; null before execute.
	 */
	private EarlyTnA tnaObj;
	
	
	public CreateEarlyTnAForSetPackWithMatPostProcessDataService() {
        super();
    }

	public Map<String, ?> getProductDetailFormData() {
		return productDetailFormData;
	}

	@Override
	public void setProductDetailFormData(Map<String, ?> productDetailFormData) {
		this.productDetailFormData = productDetailFormData;
	}

	public Double getTimeZone() {
		return timeZone;
	}

	@Override
	public void setTimeZone(Double timeZone) {
		this.timeZone = timeZone;
	}


	public List<Map<String, ?>> getData() {
		return data;
	}

	@Override
	public void setData(List<Map<String, ?>> data) {
		this.data = data;
	}

	@Override
	public void execute() {
	
		ApplyEarlyTnAForSetPackPostProcessDataService tempTnaObj = new ApplyEarlyTnAForSetPackPostProcessDataService();
		
		tempTnaObj.setProductDetailFormData(productDetailFormData);
		tempTnaObj.setTimeZone(timeZone);
		
		tempTnaObj.execute();
		// The TnA is kept even when data is empty, so callers can still read its id.
		tnaObj = tempTnaObj.getEarlyTnAObject();
		
		// With no material rows nothing else happens, and "objectId" is not put into the
		// container.
		if(data.size() > 0){
			List<String> idSelect = new ArrayList<String>();
			idSelect.add("id");
			List<Map> productDetailList = tnaObj.getProductDetail(idSelect);
			// Takes the first product detail of the new TnA as the one every material belongs to.
			String productDetailId =  (String)productDetailList.get(0).get("id");
			TnAProductDetail productDetail =new TnAProductDetail(productDetailId);
			// This map is passed to every attachProductDetail call, so materials of the same
			// product share one sub-product detail.
			Map tnAAllProductDetail = getTnAAllProductDetail(tnaObj);
			TnAMaterialDetail materialDetail = null;
			List<TnAMaterialDetail> matDetailObjList  = new ArrayList<TnAMaterialDetail>();
			String mtrlId = null;
			String mtrlTemplateId = null;
			String isDependency = Boolean.FALSE.toString();
			String leadTimeBulk = null;
			String prodDyingLeadTime = null;
			String shipToCountry = null;
			String factoryLocation = null;
			String shipMode = null;
			String materialLadingPort = null;
			String connectionId = null;
			Map attrMap = null;
			// The form data must hold a date value; the same date is passed to the transit lookup
			// for every row.
			String calculatedDate =  productDetailFormData.get(TnAConstants.FIELD_NAME_DATE).toString();
			for(Map connectMap : data){
				mtrlId = (String)connectMap.get("mtrlId");
				mtrlTemplateId = (String)connectMap.get("MaterialTemplate");
				// Only presence counts: any non-null value, including the string "false", yields
				// "true".
				isDependency = (Boolean.valueOf(connectMap.get("DependencyMaterial") != null)).toString() ;
				leadTimeBulk = (String)connectMap.get("BulkLeadTime");
				prodDyingLeadTime = (String)connectMap.get("ProdDyingLeadTime");
				shipToCountry = (String)connectMap.get("ShipToCountry");
				factoryLocation = (String)connectMap.get("FactoryLocation");
				shipMode = (String)connectMap.get("ShipMode");
				materialLadingPort = (String)connectMap.get("MaterialLadingPort");
				connectionId = (String)connectMap.get("id[connection]");
				attrMap = new HashMap();
				attrMap.put(TnAConsts.ATTR_DEPENDENCY_MATERIAL, isDependency );
				attrMap.put(TnAConsts.ATTR_LEAD_TIME_BULK, leadTimeBulk);
				attrMap.put(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME, prodDyingLeadTime);
				attrMap.put(TnAConsts.ATTR_SHIP_TO_COUNTRY, shipToCountry);
				attrMap.put(TnAConsts.ATTR_FACTORY_LOCATION, factoryLocation);
				attrMap.put(TnAConsts.ATTR_SHIP_MODE, shipMode);
				attrMap.put(TnAConsts.ATTR_LADING_PORT, materialLadingPort);
				// Country of origin is read from the material object itself, not from the row.
				attrMap.put(TnAConsts.ATTR_COUNTRY_OF_ORIGIN, new SurrogateObject(mtrlId).getAttributeValue(TnAConsts.ATTR_COUNTRY_OF_ORIGIN));

				String transitTime = new TransitDate().lookupTransitTime(shipMode, materialLadingPort, factoryLocation, calculatedDate) ;
				// Transit time is stored only when the lookup returns a non-empty string.
				if(transitTime != null &&  transitTime.length()> 0) {
					attrMap.put(TnAConsts.ATTR_TRANSIT_TIME, transitTime);
				}
				materialDetail = new TnAMaterialDetail();
				materialDetail.createInstance(attrMap);
				materialDetail.connectSelectedTnATemplate(new SurrogateObject(mtrlTemplateId));
				materialDetail.connectTnAMaterial(new SurrogateObject(mtrlId));
				materialDetail.connectTnAComponent(connectionId);
				tnaObj.connectTnADetail(materialDetail);
				// Dependency materials are also related directly to the product detail.
				if(Boolean.parseBoolean(isDependency))
					productDetail.connectTnADependencyMaterial(materialDetail);
				
				attachProductDetail(tnaObj, materialDetail, connectMap, productDetail, tnAAllProductDetail);
				
				matDetailObjList.add(materialDetail);
			}


			//
			// we need to start the group workflow 
			//
			new EventsBuilder(tnaObj,productDetail,matDetailObjList).build();
			// Runs only after every material detail exists and the events have been built.
			tnaObj.copyCalculatedDateToPlanDate();
			// Puts the TnA id into the running container for later steps in the same running
			// state.
			RunningState.getContainer().put("objectId",tnaObj.getObjectId());
		
		}
	}
	
	@Override
	public EarlyTnA getEarlyTnAObject() {

		return tnaObj;
	}

}
