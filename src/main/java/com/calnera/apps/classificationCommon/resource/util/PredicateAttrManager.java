package com.calnera.apps.classificationCommon.resource.util;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.library.resource.util.LibraryPredAttrMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

public class PredicateAttrManager {
	final static String DEFAULT_CADMASTER_VALUE = "3DEXPERIENCE";

	/*
	 * Returns the attribute value from what is present in the map passed to it
	 */
	public static String getAttributeValue(Context context, Map resultObj, String strPredicate,
			Set<String> person_predicateSet) {
		String attrValue = null;
		String systemAttributeValue = null;
		List<String> systemAttribute;
		try {
			systemAttribute = getDBAttribute(strPredicate);
			if (null != systemAttribute) {
				if (strPredicate.equals("ds6w:status")) {
					 systemAttributeValue = getNlsState(context, resultObj);
					if (systemAttributeValue != null) {
						attrValue = systemAttributeValue;
					}
				} else {
					if (systemAttribute.size() > 1) {
						systemAttributeValue = getComputedAttribute(resultObj, systemAttribute);
						// In case cadMaster is blank in output result, set CAD Master attribute value
						// as "3DEXPERIENCE"
						if (null == systemAttributeValue || systemAttributeValue.isEmpty()) {
							if (strPredicate.equals("ds6w:cadMaster")) {
								systemAttributeValue = DEFAULT_CADMASTER_VALUE;
							}
						}
						attrValue = systemAttributeValue;
					} else if (systemAttribute.size() == 1) {
						String attribute = systemAttribute.get(0);
						systemAttributeValue = null != attribute && null != resultObj.get(attribute)
								? resultObj.get(attribute).toString()
								: "";
						if (person_predicateSet.contains(strPredicate)) {
							systemAttributeValue = PersonUtil.getFullName(context, systemAttributeValue);
						}

						attrValue = systemAttributeValue;
					}
				}
			}

		} catch (MatrixException matrixExp) {

		}
		return attrValue;
	}

	/**
	 * Returns the database selects for a single predicate.
	 * 
	 * @param attribute
	 */
	public static List<String> getDBAttribute(String attribute) {
		List<String> attr = new ArrayList<String>();
		attr.add(attribute);
		return getDBAttributes(attr);
	}

	/**
	 * Returns the database selects for a list of predicates.
	 * 
	 * @param listAttribute
	 */
	public static List<String> getDBAttributes(List<String> listAttribute) {
		List<String> dbAttributeList = new ArrayList<String>();
		int len = listAttribute.size();
		for (int i = 0; i < len; i++) {
			String currentAttribute = listAttribute.get(i);
			if (null != currentAttribute && !currentAttribute.isEmpty()) {
				List<String> attributes = new ArrayList<String>();
				if (currentAttribute.startsWith("ds6w")) {
					// value in ds6w:field onwards
					attributes = LibraryPredAttrMap.PRED_ATTR_NAMES.get(currentAttribute);
					if (currentAttribute.equals("ds6w:status")) {
						attributes.add("policy");
					}
				} else if (currentAttribute.equals("mxid")) {
					attributes.add("id");
				} else if (currentAttribute.equals("flattenedtaxonomies")
						|| currentAttribute.equals("classification")) {
					// do not add it to select list or do not fetch them
					continue;
				} else {
					attributes.add(currentAttribute);
				}
				if (null != attributes && !attributes.isEmpty()) {
					dbAttributeList.addAll(attributes);
				}
			}
		}
		return dbAttributeList;
	}

	/**
	 * Returns the first non-blank value among the given selects.
	 * 
	 * @param resultObj
	 * @param attributesList
	 * @return
	 * @throws MatrixException
	 */
	private static String getComputedAttribute(Map resultObj, List<String> attributesList) throws MatrixException {
		String systemAttributeValue = null;
		int len = attributesList.size();
		for (int i = 0; i < len; i++) {
			String attribute = attributesList.get(i);
			if (!attribute.isEmpty()) {
				systemAttributeValue = (null != resultObj.get(attribute)) ? resultObj.get(attribute).toString() : null;
				if (systemAttributeValue != null && !systemAttributeValue.trim().isEmpty()) {
					break;
				}
			}
		}
		if (null == systemAttributeValue) {
			systemAttributeValue = "";
		}
		return systemAttributeValue;
	}

	/**
	 * Returns the translated state name, or the raw state if no translation exists.
	 * 
	 * @param context
	 * @param resultObj
	 * @return
	 * @throws MatrixException
	 */
	private static String getNlsState(Context context, Map resultObj) throws MatrixException {
		String state = null;
		try {
			String policy = (String) resultObj.get("policy");
			String current = (String) resultObj.get("current");
			state = EnoviaResourceBundle.getStateI18NString(context, policy, current,
					context.getSession().getLanguage());
			if (state.startsWith("emxFramework.")) {
				state = current;
			}
		} catch (Exception e) {
		}
		return state;
	}
}
