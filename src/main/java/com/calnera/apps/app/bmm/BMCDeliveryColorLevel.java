/*
 * Manages a delivery color-level object hung under a demand line. createInstance copies
 * color-level flags into the new object, connects the selected color levels, and then connects the
 * demand line. Shipment tracking objects are added one at a time and connected to this object;
 * deleteInstance removes them together with this object in a single call. sumQty totals a quantity
 * over a temporary business-object query evaluated through EvalExpressionCommand.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.mql.EvalExpressionCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BMCDeliveryColorLevel extends AbstractBMCDeliveryColorLevel implements Serializable {

	private static final long serialVersionUID = 20090406L;

	public BMCDeliveryColorLevel() {
		super();
	}


	public BMCDeliveryColorLevel(String objId) {
		super(objId);
	}


	// Constructor
	public BMCDeliveryColorLevel(SurrogateObject s) {
		this(s.getObjectId());
	}


	/**
	 *
	 * @return - Map :MapOfNewObject with key as id AND id[connection]
	 */
	public Map<String, String> addShipmenTrackingDetail(){

		Map<String, String> MapOfNewObject = new HashMap<String, String>();
		// Create a shipment tracking object
		BMCShipmentTracking objShipmentTracking = new BMCShipmentTracking();
		objShipmentTracking.createInstance();
		// Connect with current delivery color object
		SurrogateRelationship objSurrogateRelationship = this.connectTo(BMMConsts.REL_BMC_SHIPMENT_TRACKING, objShipmentTracking);

		// Both ids are read after connectTo, so the map carries the new object and the connection
		// created for it.
		String strShipmentId  = objShipmentTracking.getObjectId();
		String strConnectionId= objSurrogateRelationship.getId();

		MapOfNewObject.put("id", strShipmentId);
		MapOfNewObject.put("id[connection]", strConnectionId);
		return MapOfNewObject;
	}


	/**
	 * The demand line's own id is wrapped as a BMCColorLevel, so the copied attributes and
	 * selected color levels come from that same object.
	 */
	public void createInstance(
			BMCDemandLine bmcDemandLine){
		List arl_BMCDemandLineSelects = new ArrayList();
		arl_BMCDemandLineSelects.add("id");

		Map  mapBMCDemandLine  =  bmcDemandLine.getBMCDemandLine( arl_BMCDemandLineSelects, null);

		String strBMCDemandLineId = (String) mapBMCDemandLine.get("id");

		BMCColorLevel bmcColorLevel = new BMCColorLevel(strBMCDemandLineId);

		// These five attribute values are passed to create as its attribute map, so the new object
		// starts with them.
		Map colorLevelInfo = bmcColorLevel.getAttributeValues(
		        								new String[] { BMMConsts.ATTR_IS_GREIGE,
		        											   BMMConsts.ATTR_IS_NO_SIZE,
		        											   BMMConsts.ATTR_IS_OTHER,
		        											   BMMConsts.ATTR_TRIM_FINISH,
		        											   BMMConsts.ATTR_TRIM_SIZE});
		 this.create(
	        		this.getSymbolicTypeName(),
	        		this.getSymbolicDefaultPolicyName(),
	        		null,
	        		null,
	        		null,
	        		"",
	        		colorLevelInfo);

		 List colorLevelSelectList = new ArrayList();
         colorLevelSelectList.add("id");
         List arl_BMCDemandLineSelected = bmcColorLevel.getBMCSelectedColorLevel( colorLevelSelectList, null);
         // Each selected color level of the demand line is connected here, before the delivery
         // demand line itself is connected.
         for (Iterator iter = arl_BMCDemandLineSelected.iterator(); iter.hasNext();) {
        	 Map selectedColorLevel = (Map) iter.next();
        	 SurrogateObject objSelectedColorLevel = new SurrogateObject((String)selectedColorLevel.get("id"));
        	 this.connectBMCSelectedColorLevel(objSelectedColorLevel);
		}


        this.connectBMCDeliveryDemandLine(bmcDemandLine);
	}

	/**
	 * Collects the ids of all connected shipment tracking objects, adds this object's id last, and
	 * deletes them all in one deleteObjects call.
	 */
	public void deleteInstance(){

		List <String> arl_BMCDeliverySelect = new ArrayList <String>();
		arl_BMCDeliverySelect.add("id");

		List <String> arl_ObjId = new ArrayList <String>();

		List arl_ShipmentTrackingSelects = getBMCShipmentTracking(arl_BMCDeliverySelect, null);
		for (Iterator iter = arl_ShipmentTrackingSelects.iterator(); iter.hasNext();) {
			Map mapShipmentTrackingId = (Map) iter.next();
			arl_ObjId.add((String) mapShipmentTrackingId.get("id"));
		}
		arl_ObjId.add(this.getObjectId());
		SurrogateObject.deleteObjects(arl_ObjId.toArray(new String [arl_ObjId.size()]));
	}

	/**
	 * Builds temp query bus "<type>" "*" "*" where '<whereExpression>' and evaluates "sum " plus
	 * strTotalQuantity over its results. whereExpression is inserted between single quotes exactly
	 * as given, and the evaluated result is returned cast to String.
	 */
	public String sumQty (String shipmentTrackingType, String whereExpression, String strTotalQuantity){

		StringBuilder sbQueryString = new StringBuilder();
		Object obj = null;
		sbQueryString.append("temp query bus");
		sbQueryString.append(" \"");
		sbQueryString.append(shipmentTrackingType);
		sbQueryString.append("\" ");
		sbQueryString.append(" \"");
		sbQueryString.append("*");
		sbQueryString.append("\" ");
		sbQueryString.append(" \"");
		sbQueryString.append("*");
		sbQueryString.append("\" ");
		sbQueryString.append("where ");
		sbQueryString.append("'");
		sbQueryString.append(whereExpression);
		sbQueryString.append("'");
		sbQueryString.append(" ");

		String sum ="sum ";
		sum+=strTotalQuantity;

		EvalExpressionCommand eval = new EvalExpressionCommand(sum,sbQueryString.toString());
		obj = eval.execute();
		return (String)obj;

	}
}
