/*
 * Copies non-empty values read from an SUC object into attributes of the assortment TnA detail
 * linked to an assortment order. If the order has no linked detail, nothing is read from the SUC
 * and nothing is written.
 */
package com.calnera.apps.app.assortment.xmodule.tna;

import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackSUCValueToAsstTnAMatDetail {
	private String aoId = "";
	private String sucId = "";
	/**
	 * Maps a select expression on the SUC object (key) to the target attribute name (value). It
	 * must be set before execute runs, because execute iterates it without a null check.
	 */
	private Map<String, String> valueExpressionMap = null;

	public FeedbackSUCValueToAsstTnAMatDetail(String aoId, String sucId) {
		super();
		this.aoId = aoId;
		this.sucId = sucId;
	}

	public String getAoId() {
		return aoId;
	}

	public void setAoId(String aoId) {
		this.aoId = aoId;
	}

	public String getSucId() {
		return sucId;
	}

	public void setSucId(String sucId) {
		this.sucId = sucId;
	}

	public Map getValueExpressionMap() {
		return valueExpressionMap;
	}

	public void setValueExpressionMap(Map valueExpressionMap) {
		this.valueExpressionMap = valueExpressionMap;
	}

	public void execute() {
		String expressionOfASSTTNAMATERIALDETAIL = new ExpressionBuilder().to(
				AOConstants.REL_ASSORTMENT_TNA_DETAIL).from().id().toString();
		String asstTnAMatId = new SurrogateObject(getAoId())
				.getData(expressionOfASSTTNAMATERIALDETAIL);
		if (asstTnAMatId != null && asstTnAMatId.length() > 0) {
			SurrogateObject so = new SurrogateObject(getSucId());
			List selectables = new ArrayList();
			Map attValues = new HashMap();
			for (Map.Entry<String, String> entry : valueExpressionMap.entrySet()) {
				selectables.add(entry.getKey());
			}
			Map sucAttributeValues = so.getData(selectables);
			for (Map.Entry<String, String> entry : valueExpressionMap.entrySet()) {
				String tempValue = (String) sucAttributeValues.get(entry
						.getKey());
				// Empty or missing values are left out of the write. Example: for {exprA→AttrX,
				// exprB→AttrY}, where the SUC returns exprA="5" and exprB="", only AttrX=5 is
				// written.
				if (tempValue != null && tempValue.length() > 0) {
					attValues.put(entry.getValue(), tempValue);
				}
			}
			// All collected attributes are written in one call on the detail object.
			new SurrogateObject(asstTnAMatId).setAttributeValues(attValues);
		}
	}
}
