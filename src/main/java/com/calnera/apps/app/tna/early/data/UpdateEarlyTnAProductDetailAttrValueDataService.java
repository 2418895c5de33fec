/*
 * Writes newValue into one attribute of the first product detail of the TnA given by objectId,
 * then optionally records the old and new values in the RunningState container under the attribute
 * name, so later services in the same run can see what changed.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.tna.early.EarlyTnA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateEarlyTnAProductDetailAttrValueDataService extends
		BaseUpdateDataService {
	private String objectId = null;
	private String newValue = "";
	private String oldValue = "";
	private String attributeName = "";
	/**
	 * Built lazily on first use from id plus attributeName and then kept, so setting attributeName
	 * afterwards does not change the selectables.
	 */
	private List<String> selectObjItems = null;
	private boolean putValueToContainer = false;
	
	private static final String UPDATED_SUCCESS_FLAG = "Updated";	

	public UpdateEarlyTnAProductDetailAttrValueDataService() {
		super();
	}

	/**
	 * @return Returns the objectId.
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId
	 *            The objectId to set.
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * @return Returns the value.
	 */
	public String getOldValue() {
		return oldValue;
	}

	/**
	 * @param value
	 *            The value to set.
	 */
	public void setOldValue(String value) {
		this.oldValue = value;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String value) {
		this.newValue = value;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		// Names containing "$" are resolved through Expression, so getAttributeName, the
		// selectables and the container key all use the resolved form; a null name throws here.
		if (attributeName.indexOf("$")>-1) {
			this.attributeName = new Expression(attributeName)
					.toActualExpression();
		} else {
			this.attributeName = attributeName;
		}
	}

	public List<String> getSelectObjItems() {
		if (selectObjItems == null) {
			selectObjItems = new ArrayList<>();
			selectObjItems.add("id");
			if (attributeName != null)
				selectObjItems.add(getAttributeName());
		}
		return selectObjItems;
	}

	public boolean isPutValueToContainer() {
		return putValueToContainer;
	}

	public void setPutValueToContainer(boolean putValueToContainer) {
		this.putValueToContainer = putValueToContainer;
	}

	public void execute() {
		if (newValue != null && !newValue.equals(oldValue)) {
			EarlyTnA tnA = new EarlyTnA(getObjectId());
			List productDetail = tnA.getProductDetail(getSelectObjItems());
			// With no product detail nothing is written, yet the container entry below is still
			// recorded.
			if(productDetail.size()>0){
				Map fieldMap = (Map) productDetail.get(0);
				String id = (String) fieldMap.get("id");
				SurrogateObject prodObject = new SurrogateObject(id);
				prodObject.setAttributeValue(getAttributeName(), newValue);
			}
			
			if(isPutValueToContainer()){
				Map executionContainer = RunningState.getContainer();
				Object fieldValueMap = new HashMap();
				((Map)fieldValueMap).put("Old value", getOldValue());
				((Map)fieldValueMap).put("New Value", getNewValue());
				((Map)fieldValueMap).put(UPDATED_SUCCESS_FLAG, new Boolean(!getNewValue().equalsIgnoreCase(getOldValue())));
				executionContainer.put(getAttributeName(), fieldValueMap);
			}
		}
	}

}
