/*
 * Works out a default value string for one attribute of a material. There is no lookup without a
 * material id, and the result is "0". A material of the Trim kind returns its own attribute value.
 * Any other material returns the highest numeric value of that attribute across its approved color
 * and print connections.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.material.trim.TrimConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data Service Used to Retrieve Material default Values
 */
public class RetrieveMaterialDefaultValueQuery extends BaseQueryDataService {

	private String materialId;
	private String attributeName;

	public RetrieveMaterialDefaultValueQuery(String materialId, String attributeName) {
		this.materialId = materialId;
		this.attributeName = attributeName;
	}

	public RetrieveMaterialDefaultValueQuery() {

	}

	public String getMaterialId() {
		return materialId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public Serializable execute() {
		// Returned unchanged when materialId is null or empty.
		String defaultValue = "0";

		if (materialId != null && materialId.length() > 0) {
			// check if material type is Trim
			SurrogateObject material = new SurrogateObject(materialId);
			if (material.isKindOf(TrimConstants.TYPE_TRIM)) {
				// The trim's attribute value is returned as stored, not turned into a number.
				defaultValue = material.getAttributeValue(getAttributeName());
			} else // other materials: highest value on the approved colors and prints
			{
				defaultValue = getMaximumAttributeValue(material);
			}
		}

		return defaultValue;
	}

	/**
	 * The attribute is selected on the REL_APPROVED_COLORS connections one level out, limited to
	 * color or print objects, so each value comes from the connection rather than from the related
	 * object.
	 */
	private String getMaximumAttributeValue(SurrogateObject material) {
		String type = TrimConstants.TYPE_COLOR + "," + TrimConstants.TYPE_PRINT;
		String strAttribute = new ExpressionBuilder().attribute(getAttributeName());
		List<String> selectRel = new ArrayList<String>();
		selectRel.add("id[connection]");
		selectRel.add(strAttribute);

		List<String> selectBus = new ArrayList<String>();
		selectBus.add("id");
		List<Map> relatedObject = material.getRelatedObjects(TrimConstants.REL_APPROVED_COLORS, type, false, true, (short) 1, selectBus, selectRel, "", "");
		// Starting at 0 means negative values never win, and no connections or only blank values
		// give "0.0"; for "3", "" and "7.5" the result is "7.5". A non-numeric value makes
		// parseDouble throw NumberFormatException, which is passed on to the caller.
		double maxValue = 0;
		for (Map connectionMap : relatedObject) {
			String value = (String) connectionMap.get(strAttribute);
			if (value == null || value.length() == 0)
				continue;

			double lineValue = Double.parseDouble(value);
			if (lineValue > maxValue) {
				maxValue = lineValue;
			}
		}

		return Double.toString(maxValue);
	}
}
