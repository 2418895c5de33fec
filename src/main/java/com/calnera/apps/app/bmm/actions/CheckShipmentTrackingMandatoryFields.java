/*
 * Validation rule that checks every shipment tracking record of a delivery color level for a ship
 * mode, an actual material date and a positive delivery quantity. validate casts the target to
 * BMCDeliveryColorLevel and reads the records through getData. It stops at the first missing or
 * invalid field and stores an ErrorMessageBuilder for that field. createMessage turns the stored
 * builder into the error message, so it gives a message only after validate has failed on the same
 * instance.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckShipmentTrackingMandatoryFields implements Rule, MessageProvider {

	private Checkee target;

	/**
	 * Holds a message key and its parameter keys. Each parameter is wrapped in its own Message, so
	 * parameters are passed as message keys, not as literal text.
	 */
	private class ErrorMessageBuilder {

		private String messageKey = null;
		private String[] msgValues = null;

		public ErrorMessageBuilder(String messageKey, String... msgValues) {
			this.messageKey = messageKey;
			this.msgValues = msgValues;
		}

		public Message getMessage() {
			Message errorMessage = new Message(this.messageKey, Message.MessageType.ERROR);

			for (int i = 0; i < this.msgValues.length; i++) {
				errorMessage.setParameter(i, new Message(this.msgValues[i]));
			}
			return errorMessage;
		}

	}

	/**
	 * Fixed keys under which getData stores the attribute values so validate can read them by
	 * name.
	 */
	private static final String SELECT_SHIP_MODE = "ShipMode";
	private static final String SELECT_ACTUAL_MATERIAL_AC_DATE = "ActualMaterialACDate";
	private static final String SELECT_DELIVERY_QTY = "DeliveryQty";

	private List<Map> getData() {
		// Throws ClassCastException if the target is not a BMCDeliveryColorLevel.
		BMCDeliveryColorLevel colorLevel = (BMCDeliveryColorLevel) this.target;
		String shipMode = new ExpressionBuilder()
				.attribute(BMMConsts.ATTR_SHIP_MODE).toString();
		String ActualMaterialACData= new ExpressionBuilder()
				.attribute(BMMConsts.ATTR_ACTUAL_MATERIAL_AC_DATE).toString();
		String DeliveryQty= new ExpressionBuilder()
				.attribute(BMMConsts.ATTR_DELIVERY_QTY).toString();
		List selects = new ArrayList();
		selects.add("id");
		selects.add(shipMode);
		selects.add(ActualMaterialACData);
		selects.add(DeliveryQty);
		List listMap = colorLevel.getBMCShipmentTracking(selects, null);
		for(Iterator iter = listMap.iterator();iter.hasNext();){
			Map map = (Map) iter.next();
			map.put(SELECT_SHIP_MODE, map.get(shipMode));
			map.put(SELECT_ACTUAL_MATERIAL_AC_DATE, map.get(ActualMaterialACData));
			map.put(SELECT_DELIVERY_QTY, map.get(DeliveryQty));
		}
		return listMap;
	}

	/**
	 * Null until a validate call fails; createMessage reads it.
	 */
	private ErrorMessageBuilder errorMessage = null;

	@Override
	public boolean validate(Checkee target) {
		this.target = target;
		List datas = getData();
		// Fields are checked in the order ship mode, date, quantity, and the first failing record
		// ends the loop; an empty record list passes.
		for (int i = 0; i < datas.size(); i++) {
			Map map = (Map) datas.get(i);
			String shipMode = map.get(SELECT_SHIP_MODE).toString();
			String actualDate = map.get(SELECT_ACTUAL_MATERIAL_AC_DATE).toString();
			String deliveryQty = map.get(SELECT_DELIVERY_QTY).toString();
			// Ship mode fails when it is empty or equals "Unassigned" in any letter case.
			if ((shipMode == null) || (shipMode.length() == 0) || (shipMode.equalsIgnoreCase("Unassigned"))) {
				this.errorMessage = new ErrorMessageBuilder("E0032", new String[] { "emxSourcingAccelerator.BMC.MaterialShipMode" });

				return false;
			}
			if ((actualDate == null) || (actualDate.length() == 0)) {
				this.errorMessage = new ErrorMessageBuilder("E0032", new String[] { "emxSourcingAccelerator.BMC.ActualMaterialACDate" });

				return false;
			}
			if ((deliveryQty == null) || (deliveryQty.length() == 0)) {
				this.errorMessage = new ErrorMessageBuilder("E0032", new String[] { "emxSourcingAccelerator.BMC.DeliveryQty" });

				return false;
			}
			// The quantity must parse to a number above zero: "0" or "-1" fail with the
			// zero-quantity message and "2" passes. A non-numeric value throws
			// NumberFormatException out of validate.
			if ((deliveryQty != null) && (deliveryQty.length() > 0)) {
				BigDecimal actualQty = new BigDecimal(deliveryQty);
				if (actualQty.compareTo(BigDecimal.ZERO) <= 0) {
					this.errorMessage = new ErrorMessageBuilder("E0092", new String[] { "emxSourcingAccelerator.BMM.DeliveryQtyIsZero" });

					return false;
				}
			}
		}
		return true;
	}

	@Override
	public Message createMessage(Result result, Checkee target) {
		// Returns null when validate has not failed on this instance.
		return this.errorMessage == null ? null : this.errorMessage.getMessage();
	}

}
