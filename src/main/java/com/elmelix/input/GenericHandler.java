/*
 * Turns a sequence of input rows, each carrying a numeric level, into parent and child object maps
 * and hands finished objects to a FunctionalExcel. createObject builds an object from one row
 * using the column mapping in preReqColumn. addFSRow then uses a stack and the previous row's
 * level to find the parent, links the two with an EBOM relationship, and writes out objects once
 * no later row can attach to them. The stack and previousLevel carry state between calls, so rows
 * must arrive in order, and the call whose index is totalObjects - 1 flushes the stack.
 */
package com.elmelix.input;

import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * This class is used to generate functional excel input file for different
 * type of objects
 */
public class GenericHandler implements DL_InputConstants {
	/** Attributes */
	PropertiesUtil props;
	String strSheetKey = "";
	/**
	 * Expected row count; addFSRow treats index totalObjects - 1 as the last row.
	 */
	int totalObjects;

	/**
	 * Constructor
	 */
	public GenericHandler(PropertiesUtil props, String strSheetKey, Integer totalObjects) {
		this.totalObjects = totalObjects;
		this.props = props;
		this.strSheetKey = strSheetKey;
	}

	/** Attributes */
	Stack<Map<String, Object>> objectStack = new Stack<>();
	/**
	 * Starts at -1 so a first row at level 0 or deeper takes the deeper branch, pops an empty
	 * stack and gets no parent.
	 */
	int previousLevel = -1;

	/**
	 * Method for Generating Functional excel for objects
	 * 
	 * @args inputRow : column data for one of the row from input file
	 * @return void
	 */
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, Object> preReqColumn,
			Map<String, String> inputRow, int iCurrentRowIndex) {

		Map<String, Object> currentObject = new HashMap<>();
		Map<String, Object> parentObject = null;

		createObject(currentObject, preReqColumn, inputRow);

		int currentLevel = 0;

		// The level is read from the object's TESTCASEID entry. A missing or empty value counts as
		// 0, and non-numeric text throws NumberFormatException.
		String level = (String) currentObject.get("TESTCASEID");

		if (level != null && !("".equals(level)))
			currentLevel = Integer.parseInt(level);

		// Example with levels 0,1,2,1,0: A(0) gets no parent, and B(1) then C(2) each pop the
		// previous row as parent, leaving the stack as A,B,C. D(1) pops and writes C, then B,
		// stops at A and becomes A's child. E(0) writes D and A and is pushed alone.
		if (currentLevel > previousLevel) {
			parentObject = pop();
		} else if (currentLevel == previousLevel) {
			functionalExcel.addObject(pop());
			parentObject = pop();
		} else if (currentLevel < previousLevel) {

			// Writes each stacked object at this level or deeper; the first shallower one becomes
			// the parent and is pushed back in addChildObject. An empty stack ends the loop with
			// no parent.
			while ((parentObject = pop()) != null) {

				int parentLevel = 0;

				String parentLevelText = (String) parentObject.get("TESTCASEID");

				if (parentLevelText != null && !("".equals(parentLevelText))) {
					parentLevel = Integer.parseInt(parentLevelText);
				}
				if (parentLevel < currentLevel) {
					break;
				} else {
					functionalExcel.addObject(parentObject);
				}
			}

		}

		addChildObject(parentObject, currentObject, currentLevel, preReqColumn);

		// On the last row, for example index 4 of 5, the rest of the stack is written, deepest
		// first.
		if ((totalObjects - iCurrentRowIndex) == 1) {
			while (!objectStack.isEmpty()) {
				functionalExcel.addObject(pop());
			}
		}
	}

	/**
	 * Method to add the current object as child of the parent object and push
	 * both to the stack
	 */
	public void addChildObject(Map<String, Object> parentObject, Map<String, Object> currentObject, int currentLevel,
			Map<String, Object> preReqColumn) {

		// addFSRow popped the parent, so it is pushed back beneath the child to stay open for
		// later siblings. The link is a "to" EBOM relationship whose Quantity comes from the QTY
		// entry of preReqColumn.
		if (parentObject != null) {
			Map<String, String> attrMap = new HashMap<String, String>();
			attrMap.put("Quantity", (String) preReqColumn.get("QTY"));
			CommonUtil.addChild(parentObject, currentObject, "to", "EBOM", attrMap);
			push(parentObject);
		}

		push(currentObject);
		previousLevel = currentLevel;
	}

	public void createObject(Map<String, Object> currentObject, Map<String, Object> preReqColumn,
			Map<String, String> inputRow) {

		Set<String> inputRowKeys = inputRow.keySet();
		Map<String, Object> fromObjectColumns = new HashMap<>();
		Map<String, Object> defaultColumns = new HashMap<>();
		Map<String, String> object = new HashMap<>();
		Map<String, String> fromAttrMap = new HashMap<>();
		Map<String, String> relAttrMap = new HashMap<>();
		String[] columnName;

		Iterator<Map.Entry<String, Object>> columnIterator = preReqColumn.entrySet().iterator();

		// The FROM_OBJECT_COLUMNS entry maps object keys to input column names. Every other entry
		// is merged into one map of default values, with a later entry overwriting an earlier one
		// on the same key.
		while (columnIterator.hasNext()) {
			Map.Entry<String, Object> columnEntry = columnIterator.next();
			if (columnEntry.getKey().equals("FROM_OBJECT_COLUMNS")) {
				getUniqueKeyMap(columnEntry, fromObjectColumns);
			} else {
				getUniqueKeyMap(columnEntry, defaultColumns);
			}
		}

		Set<String> fromKeySet = fromObjectColumns.keySet();
		Set<String> defaultKeySet = defaultColumns.keySet();
		int i, count;
		String identifier, fromKey, value, checkValue, defaultValue, inputRowValue = null;

		for (String iterator : fromKeySet) {
			fromKey = iterator;
			identifier = (String) fromObjectColumns.get(fromKey);

			// An empty mapping takes the default for that key, if there is one, without reading
			// the input row.
			if (identifier.isEmpty()) {
				if (defaultKeySet.contains(fromKey)) {
					object.put(fromKey, (String) defaultColumns.get(fromKey));
				}
				continue;
			}

			// Keys ending in ATTR map to a comma-separated list of input columns, and each
			// non-empty one becomes an attribute. For example, FROM_ATTR -> "Weight,Color" with
			// Weight=5 and Color empty gives fromAttrMap {Weight=5}. Keys starting with REL fill
			// the relationship attributes instead.
			if (fromKey.endsWith("ATTR")) {
				columnName = identifier.split(",");
				count = columnName.length;
				for (i = 0; i < count; i++) {
					value = columnName[i];
					checkValue = inputRow.get(value);
					if (checkValue == null || checkValue.isEmpty()) {
						continue;
					}
					if (inputRowKeys.contains(value) && fromKey.startsWith("REL")) {
						relAttrMap.put(value, inputRow.get(value));
					} else {
						fromAttrMap.put(value, inputRow.get(value));
					}

				}
			} else {
				// Otherwise the identifier names one input column. A non-empty value wins, an
				// empty one falls back to the default, and a column absent from the row sets
				// nothing.
				if (inputRowKeys.contains(identifier)) {
					defaultValue = inputRow.get(identifier);
					if (!defaultValue.isEmpty()) {
						object.put(fromKey, defaultValue);
						continue;
					} else if (defaultKeySet.contains(fromKey)) {
						object.put(fromKey, (String) defaultColumns.get(fromKey));
						continue;
					}
				}
			}

		}
		// Any key not set above is passed as null.
		CommonUtil.addParentDetails(currentObject, object.get("LEVEL_ID"), object.get("FROM_TYPE"),
				object.get("FROM_NAME"), object.get("FROM_REVISION"), object.get("FROM_POLICY"),
				object.get("FROM_STATE"), fromAttrMap);

		String toRelationshipName = object.get("TO_RELATIONSHIP");
		String fromRelationshipName = object.get("FROM_RELATIONSHIP");

		String key = null, direction = null;

		// The relationship name comes from TO_RELATIONSHIP when it is non-empty, otherwise from
		// FROM_RELATIONSHIP.
		if (toRelationshipName != null && !("".equals(toRelationshipName))) {
			direction = toRelationshipName;
			key = getDirection(direction, object, key);
		} else {
			direction = fromRelationshipName;
			key = getDirection(direction, object, key);
		}

		// The direction depends on which object key holds that name: a key starting with TO gives
		// a "to" relationship, anything else a "from" one. Both use the TO_* target fields and the
		// REL attributes.
		if ((toRelationshipName != null && !("".equals(toRelationshipName)))
				|| (fromRelationshipName != null && !("".equals(fromRelationshipName)))) {
			if (key.toString().startsWith("TO")) {
				CommonUtil.addChild(currentObject, "to", toRelationshipName, object.get("TO_TYPE"),
						object.get("TO_NAME"), object.get("TO_REVISION"), object.get("TO_POLICY"),
						object.get("TO_STATE"), relAttrMap);
			} else {
				CommonUtil.addChild(currentObject, "from", fromRelationshipName, object.get("TO_TYPE"),
						object.get("TO_NAME"), object.get("TO_REVISION"), object.get("TO_POLICY"),
						object.get("TO_STATE"), relAttrMap);
			}

		}

	}

	/**
	 * Returns the first key, in the map's iteration order, whose value equals value. It returns
	 * the passed-in key when nothing matches or value is null.
	 */
	public String getDirection(String value, Map<String, String> object, String key) {
		for (Map.Entry e : object.entrySet()) {
			if (value != null && value.equals(e.getValue())) {
				key = (String) e.getKey();
				break;
			}
		}
		return key;
	}

	/**
	 * Copies the nested map held by columnEntry into keyMap, converting keys and values with
	 * toString. A null value therefore throws NullPointerException.
	 */
	public void getUniqueKeyMap(Map.Entry<String, Object> columnEntry, Map<String, Object> keyMap) {
		Iterator<Map.Entry<String, Object>> entryIterator = ((Map<String, Object>) columnEntry.getValue())
				.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Map.Entry pair = (Map.Entry) entryIterator.next();
			keyMap.put(pair.getKey().toString(), pair.getValue().toString());
		}
	}

	/**
	 * Method to pop the data from the stack
	 */
	private Map<String, Object> pop() {
		// Returns null instead of throwing on an empty stack; addFSRow reads null as "no parent".
		if (objectStack.isEmpty()) {
			return null;
		}
		return objectStack.pop();
	}

	/**
	 * Method to push the data to the stack
	 */
	private void push(Map<String, Object> object) {
		if (objectStack == null)
			objectStack = new Stack<>();
		objectStack.push(object);
	}
}
