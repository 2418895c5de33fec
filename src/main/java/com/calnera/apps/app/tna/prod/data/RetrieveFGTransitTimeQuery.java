package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.common.transitmatrix.TransitDate;
import com.calnera.apps.app.core.data.ObjectsQuery;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Takes in FG materials and gets the corresponding transit time between the from point and the to point
 * for each of them, stored in the material's data map.
 * Only the first result of the ship mode query is used for the ship mode.
 */
public class RetrieveFGTransitTimeQuery extends ObjectsQuery
{

	private ObjectsQuery shipModeQuery= null;
	private String fromPointExprKey = "";
	private String toPointExprKey = "";
	private String deliveryDate1ExprKey ="";
	private String shipModeExpr="";
	/**
	 * Each material map in this list is updated in place with a TransitTime entry.
	 */
	private List<Map<String,?>> data = null;
	private static final String KEY_TRANSIT_TIME = "TransitTime";
	
	/**
	 * Returns the ShipMode expression.
	 */
	public String getShipModeExpr() {
		return shipModeExpr;
	}
	
	/**
	 * Sets the ship mode expression.
	 * @param shipModeExpr
	 */
	public void setShipModeExpr(String shipModeExpr) {
		this.shipModeExpr = shipModeExpr;
	}
	
	/**
	 * Returns the FromPointExpression using which the from point has to be derived
	 */
	public String getFromPointExprKey() {
		return fromPointExprKey;
	}

	/**
	 * Sets the FromPoint expression (from the resource's data map)
	 * which will be used to get the from point
	 */
	public void setFromPointExprKey(String fromPointExpr) {
		this.fromPointExprKey= fromPointExpr;
	}

	/**
	 * Returns the ToPointExpression using which the to point has to be derived
	 */
	public String getToPointExprKey() {
		return toPointExprKey;
	}

	/**
	 * Sets the ToPoint expression (from the resource's data map)
	 * which will be used to get the To point
	 */
	public void setToPointExprKey(String fromPointExpr) {
		this.toPointExprKey = fromPointExpr;
	}
	
	/**
	 * Gets the deliveryDate1 expression key
	 * @return
	 */
	public String getDeliveryDate1ExprKey() {
		return deliveryDate1ExprKey;
	}
	/**
	 * Sets the delivery data1 expression key
	 * @param deliveryDate1Expr
	 */
	public void setDeliveryDate1ExprKey(String deliveryDate1Expr) {
		this.deliveryDate1ExprKey = deliveryDate1Expr;
	}	
	/**
	 * Returns the shipmode query which will be used to get the ship mode of each material.
	 */
	public ObjectsQuery getShipModeQuery() {
		return shipModeQuery;
	}
	
	/**
	 * Sets the shipmode query.
	 */
	public void setShipModeQuery(ObjectsQuery shipModeQuery) {
		this.shipModeQuery = shipModeQuery;
	}

	public List<Map<String,?>> getData() {
		return data;
	}

	public void setData(List<Map<String,?>> data) {
		this.data = data;
	}

	/**
	 * data must be set before this runs; a null list throws NullPointerException in the loop.
	 */
	public Serializable execute()
	{
		TransitDate transitDate = new TransitDate();
		String fromPoint = null;
		String toPoint=null;				
		for(Map materialData:data) {
			String materialId = (String)materialData.get("id");
			ObjectsQuery _shipModeQuery = getShipModeQuery();
			//Get ship mode type
			String shipModeType=null;
			if(_shipModeQuery != null) {			
				// The one ship mode query is re-pointed at each material in turn, replacing its
				// object ids every time.
				_shipModeQuery.setObjectIds(new String[]{materialId});
				List<Map<String,String>> shipModeWrapperList = (List<Map<String,String>>)_shipModeQuery.runWithResult();
				//Once we find the ship mode type we are done
				if(shipModeWrapperList!=null && shipModeWrapperList.size() >0) {
					// Only the first result row counts; shipModeExpr is the key read from that
					// row.
					Map<String,String> shipModeWrapper = shipModeWrapperList.get(0);
					shipModeType = shipModeWrapper.get(shipModeExpr);
				}
			}	
			//Get from point
			fromPoint = (String)materialData.get(getFromPointExprKey());
			toPoint = (String)materialData.get(getToPointExprKey());
			//get the delivery time
			String deliveryDate1= (String)materialData.get(getDeliveryDate1ExprKey());			
			// Stays empty when ship mode, from point, to point or delivery date is missing, so
			// every material still gets the key.
			String transitTime ="";
			if(shipModeType != null && fromPoint != null && toPoint != null && deliveryDate1 != null) {
				transitTime = transitDate.getTransitTime(shipModeType,fromPoint,toPoint,deliveryDate1);
			}
			materialData.put(KEY_TRANSIT_TIME, transitTime);
		}//end of loop
				
		// Returns the list that was passed in, now holding the transit times.
		return (Serializable)data;
	}
}
