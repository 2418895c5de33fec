package com.calnera.apps.app.assortment.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Responsible to returning Collection<String> for displaying sub-product planned or production units in assortment pack
 * table. if the sub-product value is missing, the assortment product value is used
 * 
 */
public class GetAssortmentPackUnitDisplayValues implements MultiTextAction {
	/**
	 * assortment pack or set query result
	 */
	private List<Map<String, ?>> objectList;
	/**
	 * key which identifies the unit value in query result
	 */
	private String keyIdentifier = null;
	/**
	 * attribute for assortment pack or set
	 */
	private String attributeName = null;

	/**
	 * @return the objectList
	 */
	public List<Map<String, ?>> getObjectList() {
		return objectList;
	}

	/**
	 * @param objectList
	 *            the objectList to set
	 */
	public void setObjectList(List<Map<String, ?>> objectList) {
		this.objectList = objectList;
	}

	/**
	 * @return the attributeName
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * @param attributeName
	 *            the attributeName to set
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * @return the keyIdentifier
	 */
	public String getKeyIdentifier() {
		return keyIdentifier;
	}

	/**
	 * @param keyIdentifier
	 *            the keyIdentifier to set
	 */
	public void setKeyIdentifier(String keyIdentifier) {
		this.keyIdentifier = keyIdentifier;
	}

	/**
	 * main function responsible for calculating and returning units
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Collection<String> execute() {
		// select to query assortment product attribute value
		String attributePlSelect = new ExpressionBuilder().attribute(attributeName);
		// select to query sub-product attribute value
		String attributeSelect = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().attribute(attributeName);
		// array to hold the objects
		String[] objectArr = Collections.valuesFromMaps(objectList, "id", new String[0]);
		// object info retriever object
		ObjectInfoRetriever lookup = new ObjectInfoRetriever(objectArr);
		// Row i of unitList is read for object i, so the results must come back in objectList
		// order.
		List<Map<String, ?>> unitList = (List)lookup.getData(new String[] { attributePlSelect, attributeSelect });
		Collection<String> unitCollection = new ArrayList<String>();

		// An empty objectList gives an empty collection.
		if (objectList != null && objectList.size() > 0) {

			for (int i = 0; i < objectList.size(); i++) {
				String packSize = (String) objectList.get(i).get(keyIdentifier);
				Map<String, String> unitMap = (Map<String, String>) unitList.get(i);
				String subProductUnit = unitMap.get(attributeSelect);
				// The sub-product value wins whenever it is not null, even when it is empty. Only
				// null falls back to the assortment product value.
				String plProductUnit = subProductUnit == null ? unitMap.get(attributePlSelect) : subProductUnit;
				String displayUnit = "";
				if (packSize != null && packSize.length() > 0 && plProductUnit != null && plProductUnit.length() > 0) {
					// Display value is pack size times unit, e.g. pack size "3" and unit "12" give
					// "36". Non-numeric text raises NumberFormatException.
					displayUnit = String.valueOf(Integer.valueOf(packSize).intValue() * Integer.valueOf(plProductUnit).intValue());
				}
				// A missing pack size or unit adds an empty string, keeping one entry per row of
				// objectList.
				unitCollection.add(displayUnit == null ? "" : displayUnit);
			}

		}

		return unitCollection;
	}

}
