/*
 * Validates ship-to rows from an edited table and adds them as shipment lines to every selected
 * sample order line. It then gives each allocation of those lines that has no delivery-tracking
 * connection one blank delivery line. Rows are read from paramMap by field name plus row index,
 * and blank rows are skipped. A kept row needs a company and an address, and its quantity must
 * parse as a number. For each line, the existing allocation quantities plus all new quantities may
 * not exceed the line's total order quantity. Any rejection or exception returns Action Stop with
 * a message; success returns Continue with an empty message.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.DeliveryTracking;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.so.SampleOrderLineItem;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Task class for handling the 'Add Shipment Lines' command
 * 
 * 
 */
public class AddShipmentLinesTask implements Task<HashMap> {
	/**
	 * Keys for the table data, its request map, the parameter map, the row list and the
	 * comma-separated selected line ids inside the program map.
	 */
	private static final String DATA_KEY = "tableData";
	private static final String PARAM_KEY = "paramMap";
	private static final String REQUEST_KEY = "RequestMap";
	private static final String LIST_KEY = "ObjectList";
	private static final String SELECTED_KEY = "selectedRowObjectId";

	/**
	 * Ship-to field base names. Row i is read under the name plus i, for example ShipToCompany0
	 * for the first row.
	 */
	private static final String SHIPTO_FIELD_COMPANY = "ShipToCompany";
	private static final String SHIPTO_FIELD_ADDR = ApparelSourcingDomainConstants.ATTR_ADDRESS;
	private static final String SHIPTO_FIELD_QTY = ApparelSourcingDomainConstants.ATTR_QUANTITY;
	private static final String SHIPTO_FIELD_REMARK = "Remarks";

	/**
	 * Field keys for the single blank delivery line created for each new allocation.
	 */
	private static final String DELIVERY_FIELD_SHIPDATE = "ShipDate";
    private static final String DELIVERY_FIELD_SHIPQTY = "ShipQty";
    private static final String DELIVERY_FIELD_RECVDATE = "ReceiptDate";
    private static final String DELIVERY_FIELD_RECVQTY = "ReceiptQty";
    private static final String DELIVERY_FIELD_CARRIER = ApparelSourcingDomainConstants.ATTR_CARRIER;
    private static final String DELIVERY_FIELD_REFNO = "WarehouseReferenceNo";


	/**
	 * Input map from the caller, read by execute.
	 */
	private ProgramMap programMap = null;

	public AddShipmentLinesTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public HashMap execute() {
		HashMap resultMap = new HashMap();

		String objectId = programMap.getObjectId();
		if (objectId == null || objectId.length() == 0) {
			Map reqMap = (Map) programMap.get("requestMap");
			if (reqMap != null) {
				objectId = (String) reqMap.get("objectId");
			}
		}

		Map tableData = (Map) programMap.get(DATA_KEY);
		Map requestMap = (Map) tableData.get(REQUEST_KEY);
		Map paramMap = (Map) programMap.get(PARAM_KEY);
		List objectList = (List) tableData.get(LIST_KEY);
		String selIdString = (String) (requestMap.get(SELECTED_KEY));
		String[] selIdArray = selIdString.split(",");

		// With no rows or no ids, the map is returned empty, without an Action entry. The
		// all-blank case below instead stops with a message.
		if (objectList.size() == 0 || selIdArray.length == 0) {
			return resultMap;
		}

		//
		// If a row has all blanks, then it won't be added
		//
		ArrayList validIndexList = new ArrayList();
		// addedQtyList holds one parsed quantity per kept row, 0.0 when blank, in the same order
		// as shipmentLineList.
		ArrayList addedQtyList = new ArrayList();
		List shipmentLineList = new ArrayList();

		for (int i = 0; i < objectList.size(); ++i) {
			String scn = (String) (paramMap.get(SHIPTO_FIELD_COMPANY + i));
			String sca = (String) (paramMap.get(SHIPTO_FIELD_ADDR + i));
			String scq = (String) (paramMap.get(SHIPTO_FIELD_QTY + i));
			String scr = (String) (paramMap.get(SHIPTO_FIELD_REMARK + i));

			boolean bSCN = ((scn != null) && (scn.length() > 0));
			boolean bSCA = ((sca != null) && (sca.length() > 0));
			boolean bSCQ = ((scq != null) && (scq.length() > 0));
			boolean bSCR = ((scr != null) && (scr.length() > 0));

			// A row with all four fields blank is skipped. A partly filled row goes on to
			// validation.
			if(!(bSCN || bSCA || bSCQ || bSCR)) {
				continue;
			}

			Map oneShipmentLine = new HashMap();

			// The first kept row that lacks a company, or then an address, stops the whole command
			// before anything is written.
			if (!bSCN) {
				resultMap.put("Action", "Stop");
                resultMap.put(StringConstants.MESSAGE_KEY , (new Message("emxSourcingAccelerator.Alert.ShipToBlank").toString()));
				return resultMap;
			}

			if (!bSCA) {
				resultMap.put("Action", "Stop");
                resultMap.put(StringConstants.MESSAGE_KEY , (new Message("emxSourcingAccelerator.Alert.ShipToAddressBlank").toString()));
				return resultMap;
			}

			oneShipmentLine.put(SHIPTO_FIELD_COMPANY, (bSCN ? scn : ""));
			oneShipmentLine.put(SHIPTO_FIELD_ADDR, (bSCA ? sca : ""));
			if (bSCQ) {
				double addedQty = 0.0;
				try {
					// A quantity that does not parse, for example "ten", stops the command with
					// the parser's message.
					addedQty = Double.parseDouble(scq);
				} catch (Exception eee) {
					resultMap.put("Action", "Stop");
					resultMap.put(StringConstants.MESSAGE_KEY , eee.getMessage());
					return resultMap;
				}
				addedQtyList.add(new Double(addedQty));
			} else {
				addedQtyList.add(new Double(0.0));
			}

			// The quantity text as entered goes into the line, while its parsed value goes to
			// addedQtyList for the limit check.
			oneShipmentLine.put(SHIPTO_FIELD_QTY, (bSCQ ? scq : "0"));
			oneShipmentLine.put(SHIPTO_FIELD_REMARK, (bSCR ? scr : ""));
			shipmentLineList.add(oneShipmentLine);
			validIndexList.add(i);
		}

		// If every row was blank, this is reported as a missing ship-to company.
		if (validIndexList.size() == 0) {
			resultMap.put("Action", "Stop");
            resultMap.put(StringConstants.MESSAGE_KEY , (new Message("emxSourcingAccelerator.Alert.ShipToBlank").toString()));
			return resultMap;
		}

		//
		// check if the total shipments quantity is large the source supply
		// quantity
		//
		String suppQuantityAttr = "attribute["
				+ SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY + "]";

		// These selects serve both the allocation lookup in the check and the allocation expansion
		// after the writes. suppQuantityAttr supplies each allocation's order quantity.
		StringList busSelects = new StringList();
		busSelects.add("id");
		busSelects.add("type");
		busSelects.add("name");
		busSelects.add("current");
		busSelects.add(suppQuantityAttr);

		StringList relSelects = new StringList();
		relSelects.add("id[connection]");

		try {
			List<SampleOrderLineItem> checkedLines = new ArrayList<SampleOrderLineItem>();
			for (String selectedId : selIdArray) {
				// Blank ids, such as the one left by a trailing comma, are skipped.
				if(selectedId.trim().length() == 0)
					continue;

				// Both totals start again at zero for each selected line.
				double totalSQV = 0.0;
				double existingAQV = 0.0;
				SampleOrderLineItem soLine = new SampleOrderLineItem(
						RunningState.getContext(), selectedId);
				// A missing or empty total leaves totalSQV at 0, so any positive existing or new
				// quantity fails the check.
				String sqv = soLine.getAttributeValue(RunningState.getContext(),
						SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY);
				if (sqv != null && sqv.length() > 0) {
					totalSQV = Double.valueOf(sqv);
				}

				//
				// total the built-up shipmet quantities
				//
				String aqv = "";
				MapList soAllocationObjs = soLine.getRelatedAllocationDetails(RunningState.getContext(),
						busSelects,
						relSelects);
				if (soAllocationObjs != null && soAllocationObjs.size() > 0) {
					for (int i = 0; i < soAllocationObjs.size(); ++i) {
						Map oneObj = (Map) soAllocationObjs.get(i);
						aqv = (String) oneObj.get(suppQuantityAttr);
						if (aqv != null && aqv.length() > 0) {
							existingAQV += Double.valueOf(aqv);
						}
					}
				}

				//
				// total up the quantities that is going to be built-up
				//
				for (Object addedQty : addedQtyList) {
					// Every new row is counted against each selected line, because each line
					// receives all rows. Example: a total of 100, existing allocations of 60 and
					// 30, and new rows of 5 and 10 give 105, so the command stops.
					existingAQV += ((Double) (addedQty)).doubleValue();
				}

				// The check runs per line. Nothing is written until every selected line has
				// passed it.
				if (existingAQV > totalSQV) {
					// A sum equal to the total passes. Only a sum above it raises this warning,
					// with the ship-quantity and order-quantity labels as its parameters.
					Message msg = new Message(
							"emxSourcingAccelerator.Warning.E0025");
					ArrayList subs = new ArrayList();
					subs.add(new Message("emxFramework.Attribute.ShipQty"));
					subs.add(new Message(
							"emxFramework.Attribute.OrderQuantity"));

					msg.setParameters(subs);
					resultMap.put("Action", "Stop");
					resultMap.put(StringConstants.MESSAGE_KEY , msg.toString());
					return resultMap;
				}

				// Lines that passed are kept, so the writes below reuse the same objects.
				checkedLines.add(soLine);
			}

			// An exception here leaves the lines handled so far updated and is returned as Stop.
			for (SampleOrderLineItem soLine : checkedLines) {
				soLine.addShipmentLines(RunningState.getContext(), (ArrayList) shipmentLineList, false);

				//Add Delivery Lines
				MapList allocationList =  soLine.getRelatedObjects(RunningState.getContext(),
						SampleOrderConstants.REL_SAMPLE_ORDER_ALLOCATION, //String relationshipPattern
						SampleOrderConstants.TYPE_SAMPLE_ORDER_ALLOCATION, //String objectPattern
						busSelects, //StringList objectSelects
						relSelects, //StringList relationshipSelects
						false, //boolean getTo
						true, //boolean getFrom
						(short) 1, //short recurseToLevel
						"from["+ SampleOrderConstants.REL_DELIVERY_TRACKING+"] == False", //String objectWhere
						""); //String relationshipWhere

				//For newly added allocation if no delivery line is present add it
				if(allocationList!=null && allocationList.size()>0){
					// One delivery line with empty dates and fields and zero quantities is built
					// once and reused for every matching allocation.
					List<Map> deliveryLineList = new ArrayList<Map>();
					Map<String,String> oneDeliveryLine = new HashMap<String, String>();
					oneDeliveryLine.put(DELIVERY_FIELD_SHIPDATE, "");
	                oneDeliveryLine.put(DELIVERY_FIELD_SHIPQTY, "0");
	                oneDeliveryLine.put(DELIVERY_FIELD_RECVDATE, "");
	                oneDeliveryLine.put(DELIVERY_FIELD_RECVQTY, "0");
	                oneDeliveryLine.put(DELIVERY_FIELD_CARRIER, "");
	                oneDeliveryLine.put(DELIVERY_FIELD_REFNO, "");
	                deliveryLineList.add(oneDeliveryLine);
	                // The expansion's where clause keeps only allocations with no outgoing
	                // delivery-tracking connection, so allocations that already have delivery
	                // lines get no second one.
	                for (int i = 0; i < allocationList.size(); i++) {
	                	Map<String,String> allocationMap = (Map<String,String>) allocationList.get(i);
	                	String allocationId = allocationMap.get("id");
	                	DeliveryTracking.addDeliveryLines(RunningState.getContext(), allocationId, (ArrayList) (List) deliveryLineList);
                    }
				}

			}
			resultMap.put("Action", "Continue");
			resultMap.put(StringConstants.MESSAGE_KEY , "");
		} catch (Exception eee) {
			// Exceptions from the lookups or the writes are logged and returned as Stop with the
			// exception message.
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, eee.toString(), eee);
			resultMap.put("Action", "Stop");
			resultMap.put(StringConstants.MESSAGE_KEY , eee.getMessage());
		}
		return resultMap;
	}
}
