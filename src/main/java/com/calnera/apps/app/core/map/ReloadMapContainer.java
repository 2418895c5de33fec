package com.calnera.apps.app.core.map;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * The com.calnera.apps.app.core.map.ReloadMapContainer class represents a map
 * of re-load values for form controls.
 */
public class ReloadMapContainer implements MapContainer {

	/**
	 * Name used to retrieve a range of values associated with a form control
	 * from the reload map.
	 */
	public static final String RANGE_VALUES = "RangeValues";

	/**
	 * Name used to retrieve a range of display values associated with a form
	 * control from the reload map.
	 */
	public static final String RANGE_DISPLAY_VALUES = "RangeDisplayValue";

	/**
	 * Name used to retrieve selected value associated with a form control from
	 * the reload map.
	 */
	public static final String SELECTED_VALUES = "SelectedValues";

	/**
	 * Name used to retrieve selected display value associated with a form
	 * control from the reload map.
	 */
	public static final String SELECTED_DISPLAY_VALUES = "SelectedDisplayValues";

	/**
	 * Created by the no-argument constructor, which every other constructor calls first, so put
	 * never finds it null.
	 */
	private Map<String, Object> reloadMap = null;

	public ReloadMapContainer() {

		// createMap ignores its key argument.
		this.createMap(null);
	}

	/**
	 * Prepares a re-load map holding the range and the selected value of a
	 * control.
	 *
	 * @param alRangeValue
	 *            - List of all possible values for a given field.
	 * @param alRangeDisplayValue
	 *            - List of display values for a field.
	 * @param selectedValue
	 *            - Selected field value.
	 * @param selectedDisplayValue
	 *            - Display value of the selected value of a field.
	 */
	public ReloadMapContainer(List<String> alRangeValue, List<String> alRangeDisplayValue, String selectedValue, String selectedDisplayValue) {

		// Must run first, because the setters put into reloadMap and this call creates it.
		this();
		setRangeValuesPair(alRangeValue, alRangeDisplayValue);
		setSelectedValuePair(selectedValue, selectedDisplayValue);
	}

	/**
	 * Prepares a re-load map holding the range and the selected values of a
	 * control. This signature supports reloading of multivalue controls.
	 *
	 * @param alRangeValue
	 *            - List of all possible values for a given field.
	 * @param alRangeDisplayValue
	 *            - List of display values for a field.
	 * @param alSelectedValues
	 *            - Selected field values.
	 * @param alSelectedDisplayValues
	 *            - Display values of the selected values of a field.
	 */
	public ReloadMapContainer(List<String> alRangeValue, List<String> alRangeDisplayValue, List<String> alSelectedValues, List<String> alSelectedDisplayValues) {

		this();
		setRangeValuesPair(alRangeValue, alRangeDisplayValue);
		setSelectedValuesPair(alSelectedValues, alSelectedDisplayValues);
	}

	/**
	 * Prepares a re-load map holding only the selected value of a control.
	 * 
	 * @param selectedValues
	 *            - field value
	 * @param selectedDisplayValues
	 *            - field display value
	 * 
	 */
	public ReloadMapContainer(String selectedValues, String selectedDisplayValues) {

		this();
		setSelectedValuePair(selectedValues, selectedDisplayValues);
	}

	/**
	 * A null list leaves its key absent rather than mapping it to null.
	 */
	private void setRangeValuesPair(List<String> alRangeValue, List<String> alRangeDisplayValue) {

		if (alRangeValue != null) {
			this.put(RANGE_VALUES, createStringList(alRangeValue));
		}
		if (alRangeDisplayValue != null) {
			this.put(RANGE_DISPLAY_VALUES, createStringList(alRangeDisplayValue));
		}
	}

	private void setSelectedValuesPair(List<String> alSelectedValues, List<String> alSelectedDisplayValues) {

		if (alSelectedValues != null) {
			this.put(SELECTED_VALUES, createStringList(alSelectedValues));
		}
		if (alSelectedDisplayValues != null) {
			this.put(SELECTED_DISPLAY_VALUES, createStringList(alSelectedDisplayValues));
		}
	}

	/**
	 * Both keys are always written, even when the value is null, so containsKey is true for both
	 * afterwards.
	 */
	private void setSelectedValuePair(String selectedValue, String selectedDisplayValue) {

		this.put(SELECTED_VALUES, selectedValue);
		this.put(SELECTED_DISPLAY_VALUES, selectedDisplayValue);
	}

	/**
	 * Copies the values into a new StringList, so later changes to the caller's list do not reach
	 * the map. Null elements are copied as null.
	 */
	private StringList createStringList(List<String> valuesList) {

		StringList list = new StringList();
		for (Object object : valuesList) {
			list.add((String) object);
		}
		return list;
	}

	/**
	 * Returns the same map on every call, so later puts are visible through it.
	 */
	@Override
	public Map<String, ?> createMap(String key) {

		if (this.reloadMap == null) {
			this.reloadMap = new HashMap<>();
		}
		return this.reloadMap;
	}

	public void put(String name, Object value) {
		this.reloadMap.put(name, value);
	}

	@Override
	public Object getContained() {

		// Returns the live map, not a copy.
		return reloadMap;
	}
}
