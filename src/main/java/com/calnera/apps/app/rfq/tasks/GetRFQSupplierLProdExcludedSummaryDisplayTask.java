/*
 * Builds the excluded-items cell for each supplier row of an RFQ page, taking the RFQ id from the
 * request parameter "objectId". Rows whose type equals Company get an HTML snippet. RFQHelper
 * lists that supplier's excluded line items for the RFQ, and the snippet gets a line break for
 * each one with a connected RTS Part. Other rows get a blank. Exceptions are only logged: rows
 * done before a failure keep their values, later rows get none, and the vector is still returned.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MapHelper;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

import org.apache.ecs.xhtml.br;

/**
 * This class is used to get summary of excluded items for supplier column
 * 
 */

public class GetRFQSupplierLProdExcludedSummaryDisplayTask implements
		Task<Vector<String>> {

	protected ProgramMap programMap = null;

	public GetRFQSupplierLProdExcludedSummaryDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Vector<String> execute() {

		Context context = RunningState.getContext();

		HashMap paramList = (HashMap) programMap.get("paramList");
		MapList objectList = (MapList) programMap.get("objectList");
		Vector<String> columnValues = new Vector<String>();

		// The type comparison below is exact equality, so any other type name gets a blank.
		String companyTypeStr = PropertyUtil.getSchemaProperty(
				RunningState.getContext(), "type_Company");

		// Scopes the excluded-item lookup to this RFQ.
		String rfqId = MapHelper.getStringValue(paramList, "objectId");

		try {
			if (objectList != null) {
				int size = objectList.size();
				for (int i = 0; i < size; i++) {
					String supplierId = (String) ((Map) objectList.get(i))
							.get("id");

					DomainObject object = DomainObject.newInstance(context,
							supplierId);
					String currentSupplierType = object.getInfo(context,
							"type");
					if (currentSupplierType.equals(companyTypeStr)) {
						MapList excludedLineItems = RFQHelper
								.getAllExcludedLineItems(context, supplierId,
										rfqId);
						// A null list gives a blank. An empty list gives an empty snippet's
						// string.
						if (excludedLineItems != null) {
							HTMLSnippet htmlSnippet = new HTMLSnippet();
							for (Iterator iter = excludedLineItems.iterator(); iter
									.hasNext();) {
								Map lineItem = (Map) iter.next();
								if (lineItem != null) {
									String lineItemId = (String) lineItem.get("id");
									DomainObject lineItemObj = DomainObject
											.newInstance(context, lineItemId);
									if (lineItemObj != null) {
										// Looks up the RTS Part related to the line item, using
										// the true flag passed here. A null result adds nothing.
										DomainObject partList = ConnectionHelper
												.getRelatedType(
														context,
														lineItemObj,
														"relationship_RTSPart",
														true);
										// One line break is appended per excluded line item whose
										// RTS Part lookup finds a part.
										if (partList != null) {
											htmlSnippet
													.append(new HTMLSnippet(
															new br()));
										}
									}
								}

							}
							// For example, three excluded items of which two have parts yield two
							// line-break elements.
							columnValues.add(htmlSnippet.toString());
						} else {
							columnValues.add("");
						}
					} else {
						columnValues.add("");
					}
				}
			}
		} catch (Exception ex) {
			// Log the exception for debugging purposes.
			LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
		}

		// After a caught exception this vector can hold fewer entries than objectList has rows.
		return columnValues;
	}
}
