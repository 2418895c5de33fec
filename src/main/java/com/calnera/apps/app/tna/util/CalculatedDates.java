/*
 * Maps a dependency type code (FS, SF or FF) to the task date attribute, constraint type label and
 * update field name that go with it. value looks the code up in a static map built once from all
 * constants, and falls back to FS for codes not in the map.
 */
package com.calnera.apps.app.tna.util;

import com.calnera.apps.app.tna.TnAConsts;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public enum CalculatedDates {

	FS("FS", TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, "Must Finish On",
			"finishDate"), SF("SF",
			TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, "Must Start On",
			"startDate"), FF("FF",
			TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, "Must Start On",
			"startDate");
	private final String attributeName;
	private final String taskConstraintType;
	private final String updateField;
	private final String dependencyType;
	private static final Map<String, CalculatedDates> map;

	static {
		Map<String, CalculatedDates> tempMap = new TreeMap<String, CalculatedDates>();
		for (CalculatedDates v : CalculatedDates.values()) {
			tempMap.put(v.getDependencyType(), v);
		}
		map = Collections.unmodifiableMap(tempMap);
	}

	private CalculatedDates(String dependencyType, String attributeName,
			String taskConstraintType, String updateField) {
		this.dependencyType = dependencyType;
		this.attributeName = attributeName;
		this.taskConstraintType = taskConstraintType;
		this.updateField = updateField;
	}

	/**
	 * toString gives the date attribute name, not the constant's code, so code that needs the code
	 * must call getDependencyType.
	 */
	@Override
	public String toString() {
		return this.attributeName;
	}

	public String getTaskConstraintType() {
		return taskConstraintType;
	}

	public String getUpdateField() {
		return updateField;
	}

	public String getDependencyType() {
		return dependencyType;
	}

	/**
	 * For example, value("SF") returns SF with update field "startDate", while value("XY") returns
	 * FS.
	 */
	public static CalculatedDates value(final String input) {
		CalculatedDates output;
		output = map.get(input);
		if (output == null) {
			output = FS;
		}
		return output;
	}
}
