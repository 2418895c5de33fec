/*
 * Copies a changed plan date onto a BMC attribute of the TnA when the attribute is exactly
 * "attribute_PlanDate" and the edited event's name is mapped. It reads the TnA id and component id
 * from the material detail, reformats the new date and hands all of this to
 * UpdateEarlyTnAFeedbackAsstBMCAttrValueDataSerivce.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.data.AbstractUpdateTnAEventDetailDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UpdateEarlyTnAPlanDateFeedbackAsstBMCValueDataSerivce extends
		AbstractUpdateTnAEventDetailDataService {
	/**
	 * Event name to BMC attribute name; events missing from the map, or a null map, leave the BMC
	 * untouched.
	 */
	private Map<String, String> nameAttributeMap;
	private String eventName;

	private static final String SELECT_TNA_ID_EXPR = new ExpressionBuilder()
			.to(TnAConsts.REL_TNA_DETAIL).from().id().toString();
	private static final String SELECT_COMPONENT_ID_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_TNA_COMPONENT).to().id().toString();

	private static final String ATTR_PLAN_DATE = "attribute_PlanDate";

	/**
	 * @return the nameAttributeMap
	 */
	public Map<String, String> getNameAttributeMap() {
		return nameAttributeMap;
	}

	/**
	 * @param nameAttributeMap
	 *            the nameAttributeMap to set
	 */
	public void setNameAttributeMap(Map<String, String> nameAttributeMap) {
		this.nameAttributeMap = nameAttributeMap;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void execute() {
		// Only the plan date of mapped events is synchronized to the
		// BMC (key resource) properties.

		if (getEventName() != null
				&& getEventName().length() > 0
				&& getNameAttributeMap() != null
				&& getNameAttributeMap().containsKey(getEventName())
				&& ATTR_PLAN_DATE.equals(getAttributeName())) {

			String detailId = getDetailId();
			List selectables = new ArrayList();
			selectables.add(SELECT_COMPONENT_ID_EXPR);
			selectables.add(SELECT_TNA_ID_EXPR);
			SurrogateObject material = new SurrogateObject(detailId);
			// A product detail is swapped for its dependency material detail, so both ids are read
			// from that material.
			if (material.isKindOf(TnAConsts.TYPE_TNA_PRODUCT_DETAIL)) {
				TnAProductDetail product = new TnAProductDetail(detailId);
				material = product.getDependencyMaterialDetail();
			}
			Map fieldMap = material.getData(selectables);
			MatrixDateFormat dateFormat = new MatrixDateFormat();
			// The input string is parsed with the time zone offset from getTimeZone and then
			// re-formatted, so the BMC receives the MatrixDateFormat output rather than the raw
			// input.
			Date date = MatrixDateFormat.getFormattedInputDate(getNewValue(),
					getTimeZone().doubleValue());
			String dateString = dateFormat.format(date);

			UpdateEarlyTnAFeedbackAsstBMCAttrValueDataSerivce updateBMCService = new UpdateEarlyTnAFeedbackAsstBMCAttrValueDataSerivce();
			updateBMCService.setBmcAttributeName(getNameAttributeMap().get(
					getEventName()));
			updateBMCService.setBmcAttributeValue(dateString);
			// Both ids come from the material's fieldMap; if an expression finds nothing, null is
			// passed on.
			updateBMCService.setTnaId((String) fieldMap
					.get(SELECT_TNA_ID_EXPR));
			updateBMCService.setMaterialDetailComponentId((String) fieldMap
					.get(SELECT_COMPONENT_ID_EXPR));
			updateBMCService.execute();
		}
	}
}
