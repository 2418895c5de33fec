/*
 * Overrides the parent's line-item step to show the total quota charge instead of an attribute. It
 * finds the RFQQuotationProductAttributes object hung off the connection. Unless that object's bid
 * is "No Bid", it adds the LineItemQuotation total. Failures are logged and become blanks rather
 * than being rethrown as in the parent. The attribute name, translation flag and selectables it
 * receives are not used.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

public class GetRFQQuotationMyDeskQuotaChargeDisplayTask extends GetRFQQuotationMyDeskColumnDisplayTask {

	public GetRFQQuotationMyDeskQuotaChargeDisplayTask(ProgramMap programMap) {
		super(programMap);
	}

	@Override
	protected void processRel2RelAttribute(String connectionId, List<String> selectables, String attrName
			, boolean needTransAttr, String SEL_QUOTATION_QPA_ATTR, Vector<String> columnValues){
		Context context = RunningState.getContext();
		try {
			if (connectionId != null && connectionId.length() > 0) {

				Map connInfo = ConnectionHelper.getRelatedObjectFromRelToRel(
						context,
						connectionId,
						"relationship_RFQQuotationProductAttributes",
						"type_RFQQuotationProductAttributes");

					if (connInfo != null) {
						DomainObject connedObj
						= DomainObject.newInstance(context, (String) connInfo.get("id"));

						String noBid = connedObj.getAttributeValue(context, RFQConstants.ATTR_QUOTATION_BID);
						// The comparison here is case-sensitive, unlike the parent's
						// equalsIgnoreCase, so a bid of "no bid" still shows the charge.
						if(noBid == null || !noBid.equals("No Bid")){
							// the line item quotation of this connection gives the total quota charge
							LineItemQuotation lineitemQutoation = new LineItemQuotation(connectionId);
							BigDecimal zymTotalQuotaCharge = lineitemQutoation.getTotalQuotaCharge();
							// toPlainString avoids exponent notation, so a total of 1E+3 shows as
							// "1000".
							columnValues.add(
									zymTotalQuotaCharge.toPlainString());
						}
						else {
							columnValues.add("");
						}
					} else {
						columnValues.add("");
					}
				} else {
					columnValues.add("");
				}
		} catch (Exception ex) {
			// Log the exception for debugging purposes.
			LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
			// A blank keeps one entry per line-item row even when lookup or calculation fails.
			columnValues.add("");
		}
	}
}
