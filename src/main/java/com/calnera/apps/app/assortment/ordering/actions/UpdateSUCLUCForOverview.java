/*
 * Reconnects an assortment order to a new production SUC or LUC, then fills in supplier, facility
 * and country-of-origin details that the order still lacks, taking them from the resulting SUC. An
 * updateType of "SUC" handles the SUC connection; any other non-null value handles the LUC
 * connection, which also pulls in the SUC linked to that LUC. Both paths leave productionSuc set
 * when there is a new SUC to copy from. The shared tail only fills empty values and never replaces
 * ones already present.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ordering.data.UpdateSUCLUCConnectioinForOverview;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateSUCLUCForOverview implements BusinessProcessAction {

	private String objectId = null;
	private String updateType = null;
	private String newValue = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public Response execute() {
		try {
			// A null updateType or an empty objectId makes the action a no-op that still reports
			// success; a null newValue is handled later as a request to clear.
			if (updateType == null || objectId == null || objectId.length() == 0) {
				return new Response();
			}

			CurrentAssortmentOrder order = new CurrentAssortmentOrder(objectId);
			// Trade terms and trade point of the currently connected SUC are read before any
			// change, so the SUC path can tell whether the switch changed either of them.
			String sucTradeTermSel = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to()
					.attribute(AOConstants.ATTR_TRADE_TERMS);
			String sucTradePointSel = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to()
					.attribute(AOConsts.ATTR_TRADE_POINT);
			List<String> selList = new ArrayList<String>();
			selList.add(sucTradeTermSel);
			selList.add(sucTradePointSel);
			Map oldResult = order.getData(selList);

			String orginalTradeTerms = (String) oldResult.get(sucTradeTermSel);
			// Missing values become empty strings, so the later comparisons cannot hit null and
			// treat absent and empty as equal.
			orginalTradeTerms = orginalTradeTerms == null ? "" : orginalTradeTerms;
			String orginalTradePoint = (String) oldResult.get(sucTradePointSel);
			orginalTradePoint = orginalTradePoint == null ? "" : orginalTradePoint;

			SurrogateObject productionSuc = null;
			// The match is exact and case-sensitive; any other value, such as "suc" or "LUC",
			// takes the LUC path.
			if (getUpdateType().equals("SUC")) {
				List<String> subProductSelects = new ArrayList<String>();
				String subProductProductSel = new ExpressionBuilder()
						.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id().toString();
				subProductSelects.add("type");
				subProductSelects.add(subProductProductSel);
				List<Map> subProducts = null;
				// Sub products are gathered before anything changes, and only when isSetAssortment
				// holds; they are used only when the SUC is cleared.
				if (order.isSetAssortment()) {
					subProducts = order.getRelatedObjects(AAConstants.REL_ASSORTMENT_SUB_PRODUCT,
							AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT, true, true, 1, subProductSelects, null, "", "",
							null, null, null);
				}
				// A non-empty newValue is the id of the SUC to connect; an empty or null one
				// clears the SUC instead.
				if (newValue != null && getNewValue().length() != 0) {
					productionSuc = new SurrogateObject(getNewValue());
					UpdateSUCLUCConnectioinForOverview updateSuc = new UpdateSUCLUCConnectioinForOverview(
							AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST, order, productionSuc, true);
					new UpdateExecutor().execute(updateSuc);
					// The values are read again after the connection update so the old and new
					// trade values can be compared.
					Map newResult = order.getData(selList);
					String newTradeTerms = (String) newResult.get(sucTradeTermSel);
					newTradeTerms = newTradeTerms == null ? "" : newTradeTerms;
					String newTradePoint = (String) newResult.get(sucTradePointSel);
					newTradePoint = newTradePoint == null ? "" : newTradePoint;
					// The comparison ignores case, so "FOB" becoming "fob" counts as no change;
					// unchanged terms with the trade point going from A to B still trigger the AC
					// date feedback.
					if (!orginalTradeTerms.equalsIgnoreCase(newTradeTerms)
							|| !orginalTradePoint.equalsIgnoreCase(newTradePoint)) {
						order.feedbackACDate();
					}

					// Drop the landed unit cost connection when it points to a different SUC
					String lucSucSel = new ExpressionBuilder().relationship(AOConstants.REL_LANDED_UNIT_COST).to()
							.id().toString();
					List<String> lucSelects = new ArrayList<String>();
					lucSelects.add("id");
					lucSelects.add(lucSucSel);
					List<String> lucRelSelects = new ArrayList<String>();
					lucRelSelects.add("id[connection]");
					Map productionLuc = order.getProductionLandedUnitCost(lucSelects, lucRelSelects);
					if (productionLuc != null && productionLuc.size() > 0) {
						String lucSucId = (String) productionLuc.get(lucSucSel);
						// A LUC whose own SUC id is null also differs from newValue, so it is
						// disconnected too; a LUC linked to the new SUC id is kept.
						if (!getNewValue().equals(lucSucId)) {
							String lucRelId = (String) productionLuc.get("id[connection]");
							SurrogateRelationship.disconnect(new String[] { lucRelId });
						}
					}
				} else {
					// Clearing drops the SUC, recomputes the AC date unconditionally and detaches
					// the SUC from each gathered sub product. productionSuc stays null, so the
					// fill-in steps below find no new values.
					order.disconnectProductionSupplierUnitCost();
					order.feedbackACDate();
					if (subProducts != null) {
						for (Map subProduct : subProducts) {
							new AssortmentSubProduct((String) subProduct.get("id")).disconnectAssortmentSUCSubProduct();
						}
					}
				}
			} else {
				// An empty LUC value only removes the LUC connection and returns before the
				// fill-in steps.
				if (getNewValue() == null || getNewValue().length() == 0) {
					order.disconnectProductionLandedUnitCost();
					return new Response();
				}

				SurrogateObject newAPL = new SurrogateObject(getNewValue());
				UpdateSUCLUCConnectioinForOverview updateLuc = new UpdateSUCLUCConnectioinForOverview(
						AOConsts.REL_PRODUCTION_LANDED_UNIT_COST, order, newAPL, true);
				new UpdateExecutor().execute(updateLuc);
				ExpressionBuilder sucSel = new ExpressionBuilder();
				sucSel.from(AOConstants.REL_LANDED_UNIT_COST).to().id();
				// The SUC is read from the newly connected LUC; if that LUC has none, the action
				// ends here with success and the order's SUC is left as it was.
				String sucId = newAPL.getData(sucSel.toString());
				if (sucId == null || sucId.length() == 0) {
					return new Response();
				} else {
					productionSuc = new SurrogateObject(sucId);
					boolean disconnectSucNeed = true;

					String oldSucId = order.getData(new ExpressionBuilder()
							.relationship(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id().toString());
					// The SUC is replaced only when the LUC's SUC differs from the one already on
					// the order; when they match, it stays connected but still feeds the fill-in
					// steps.
					if (sucId.equals(oldSucId)) {
						disconnectSucNeed = false;
					}
					if (disconnectSucNeed) {
						order.disconnectProductionSupplierUnitCost();
						order.connectTo(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST, productionSuc);
					}

				}
			}

			ExpressionBuilder productionAPLSel = new ExpressionBuilder();
			productionAPLSel.from(AOConsts.REL_FG_SUPPLIER).to().id();

			ExpressionBuilder fPLPortSel = new ExpressionBuilder();
			fPLPortSel.from(AOConsts.REL_FG_FACILITY).to().id();

			ExpressionBuilder orginalRegionAttr = new ExpressionBuilder();
			orginalRegionAttr.attribute(AOConsts.ATTR_COUNTRY_OF_ORIGIN);

			ExpressionBuilder orginalTradePointAttr = new ExpressionBuilder();
			orginalTradePointAttr.attribute(AOConsts.ATTR_TRADE_POINT);

			ExpressionBuilder shipModeSel = new ExpressionBuilder();
			shipModeSel.from(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_SHIP_MODE);

			ExpressionBuilder shipPortSel = new ExpressionBuilder();
			shipPortSel.from(AOConsts.REL_ASSORTMENT_ORDER).to()
					.from(AAConsts.REL_SELECTED_FINAL_DESTINATION).to().name();

			ExpressionBuilder dropDateSel = new ExpressionBuilder();
			dropDateSel.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_DROP_DATE).to()
					.attribute(AAConstants.ATTR_DELIVERY_DATE1);

			ExpressionBuilder poTermSel = new ExpressionBuilder();
			poTermSel.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(AOConstants.ATTR_TRADE_TERMS);

			ExpressionBuilder poTradePointSel = new ExpressionBuilder();
			poTradePointSel.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to()
					.attribute(AOConsts.ATTR_TRADE_POINT);

			// These values are read from the order itself after the SUC or LUC change, and they
			// decide which fields still need filling.
			List<String> query = new ArrayList<String>();
			query.add(productionAPLSel.toString());
			query.add(fPLPortSel.toString());
			query.add(orginalRegionAttr.toString());
			Map<String, String> result = order.getData(query);
			String productionAPL = result.get(productionAPLSel.toString());
			String fPLPort = result.get(fPLPortSel.toString());
			String origingalRegion = result.get(orginalRegionAttr.toString());

			ExpressionBuilder newproductionAPLSel = new ExpressionBuilder();
			newproductionAPLSel.from(AOConsts.REL_FG_SUPPLIER).to().id();

			ExpressionBuilder newfPLPortSel = new ExpressionBuilder();
			newfPLPortSel.from(AOConsts.REL_FG_FACILITY).to().id();

			ExpressionBuilder neworginalRegionAttr = new ExpressionBuilder();
			neworginalRegionAttr.attribute(AOConsts.ATTR_COUNTRY_OF_ORIGIN);

			ExpressionBuilder neworginalTradePointAttr = new ExpressionBuilder();
			neworginalTradePointAttr.attribute(AOConsts.ATTR_TRADE_POINT);

			List<String> newquerySelfrom = new ArrayList<String>();
			newquerySelfrom.add(newproductionAPLSel.toString());
			newquerySelfrom.add(newfPLPortSel.toString());
			newquerySelfrom.add(neworginalRegionAttr.toString());
			newquerySelfrom.add(neworginalTradePointAttr.toString());
			String newproductionAPL = "";
			String newfPLPort = "";
			String neworiginalRegion = "";
			// With no new SUC, all three values stay empty and none of the fill-in conditions
			// below can fire.
			if (productionSuc != null) {
				Map<String, String> newresult = productionSuc.getData(newquerySelfrom);
				newproductionAPL = newresult.get(newproductionAPLSel.toString());
				newfPLPort = newresult.get(newfPLPortSel.toString());
				neworiginalRegion = newresult.get(neworginalRegionAttr.toString());
			}

			// Attribute changes are collected so they are written in one setAttributeValues call,
			// and only if there is at least one.
			Map<String, String> myMap = new HashMap<String, String>();
			// The FG supplier is connected only when the order has none and the SUC has one; an
			// existing supplier is never replaced.
			if ((productionAPL == null || productionAPL.length() == 0) && newproductionAPL != null
					&& newproductionAPL.length() > 0) {
				SurrogateObject productionProductionAPL = new SurrogateObject(newproductionAPL);
				UpdateSUCLUCConnectioinForOverview updateAPL = new UpdateSUCLUCConnectioinForOverview(
						AOConsts.REL_FG_SUPPLIER, order, productionProductionAPL, true);
				new UpdateExecutor().execute(updateAPL);
			}

			// If the order has no facility, the SUC's facility is connected and the lading port
			// and AC date are recomputed from it. If both already have one, for example F1 on the
			// order and F2 on the SUC, F1 is kept but the AC date is still recomputed.
			if (fPLPort == null || fPLPort.length() == 0) {
				if (newfPLPort != null && newfPLPort.length() > 0) {
					SurrogateObject productionFPLPort = new SurrogateObject(newfPLPort);
					UpdateSUCLUCConnectioinForOverview updateAPL = new UpdateSUCLUCConnectioinForOverview(
							AOConsts.REL_FG_FACILITY, order, productionFPLPort, true);
					new UpdateExecutor().execute(updateAPL);
					order.feedbackLadingPort(productionFPLPort);
					order.feedbackACDate();
				}
			} else if (fPLPort != null && fPLPort.length() > 0 && newfPLPort != null && newfPLPort.length() > 0) {
				order.feedbackACDate();
			}

			// "Unassigned" counts as no value on both sides, so an order showing Unassigned takes
			// the SUC's country, but an SUC showing Unassigned never overwrites anything.
			if ((origingalRegion == null || origingalRegion.length() == 0 || origingalRegion.equals("Unassigned"))
					&& neworiginalRegion != null && neworiginalRegion.length() > 0
					&& !neworiginalRegion.equals("Unassigned")) {
				myMap.put(AOConsts.ATTR_COUNTRY_OF_ORIGIN, neworiginalRegion);
			}
			if (myMap.size() > 0) {
				order.setAttributeValues(myMap);
			}

			return new Response();

		} catch (Exception err) {
			List<Message> errorMessages = new ArrayList<Message>();
			errorMessages.add(new Message(err.getMessage()));
			return new Response(Response.Status.ABORT, errorMessages);
		}
	}
}
