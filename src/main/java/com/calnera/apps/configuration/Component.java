/*
 * Declares the contract for fetching a feature structure as a MapList, given patterns, selects,
 * direction, depth, object limit, where clauses and a filter.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.StringList;

public interface Component {
	/**
	 * In ComponentFeature, null or empty patterns fall back to the logical-feature type and
	 * relationship, and any failure is rethrown as FrameworkException.
	 */
	public MapList getLogicalFeatureStructure(Context context, String strObjectPattern, String strRelationshipPattern,
			StringList strListObjSelects, StringList strListRelSelects, boolean blnGetTo, boolean blnGetFrom,
			int nRecurseToLevel, int nObjectLimit, String strBusWhere, String strRelWhere, short rtnType, String  filter)
			throws Exception;
}
