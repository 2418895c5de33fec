package com.calnera.apps.library.resource.util;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This class contains method for generation of attribute names from DB and computation of attribute values
 */
public class PredicateAttrManager {

	final static String DEFAULT_CADMASTER_VALUE = "3DEXPERIENCE";

	/*
	 * This method computes an attribute value on the basis of list of keys
	 */
	public static String getAttributeValue(Context ctx, Map members, String srvKey, Set<String> personPredicates) {
		// Stays null for an unmapped predicate, when the state lookup fails, or when a
		// MatrixException is thrown.
		String res = null;
		try {
			List<String> dbkeys = getDBAttribute(srvKey);
			if (null != dbkeys) {
				// Status relies on the "current" and "policy" selects that getDBAttributes adds
				// for this key.
				if (srvKey.equals("ds6w:status")) {
					String state = getNlsState(ctx, members);
					if (null != state) {
						res = state;
					}
				}
				else {

					if (dbkeys.size() > 1) {
						res = getComputedAttribute(members, dbkeys);
						if ((null == res || res.isEmpty()) && srvKey.equals("ds6w:cadMaster")) {
							res = DEFAULT_CADMASTER_VALUE;
						}
					}
					else if (dbkeys.size() == 1) {
						String key = dbkeys.get(0);
						// A missing value becomes "" rather than null, so the key is still emitted
						// by getResponse.
						res = key != null && members.get(key) != null ? members.get(key).toString() : "";
						if(personPredicates.contains(srvKey)) {
							res = PersonUtil.getFullName(ctx, res);
						}
					}
				}
			}
		} catch (MatrixException me) {
		}
		return res;
	}

	/*
	 * This method returns the DB attributes list for a single attributes
	 */
	public static List<String> getDBAttribute(String firstKey) {
		List<String> keys = new ArrayList();
		keys.add(firstKey);
		return getDBAttributes(keys);
	}

	/*
	 * This method returns the list of DB attributes for different keys implying global ids
	 */
	public static List<String> getDBAttributes(List<String> lKeys) {
		// Input order is kept and duplicates are not removed. For example,
		// ["ds6w:label","ds6w:identifier"] yields 5 selects, with "name" twice.
		List<String> lVDBaliases = new ArrayList();
		int lKeySize = lKeys.size();
		for (int m = 0; m < lKeySize; m++) {
			String lkey = lKeys.get(m);
			if (null == lkey || lkey.isEmpty())
				continue;
			List<String> vDBaliases = new ArrayList();
			if (lkey.startsWith("ds6w")) {
				// An unmapped ds6w key gives null here and is skipped by the null check below.
				vDBaliases = LibraryPredAttrMap.PRED_ATTR_NAMES.get(lkey);

				if (lkey.equals("ds6w:status")) {
					// copy so the shared mapping is not modified
					vDBaliases = new ArrayList<String>(vDBaliases);
					vDBaliases.add("policy");
				}

			} else if (lkey.equals("mxid")) {
				vDBaliases.add("id");
			} else if (lkey.equals("flattenedtaxonomies") || lkey.equals("classification")) {
				// These keys contribute no select.
				continue;
			} else
				vDBaliases.add(lkey);
			if (null != vDBaliases) {
				lVDBaliases.addAll(vDBaliases);
			}
		}
		return lVDBaliases;
	}

	/*
	 * This method returns the first non-blank value among the given keys
	 */
	static String getComputedAttribute(Map members, List<String> lDBKeys) throws MatrixException {
		// Returns the first non-blank value in key order, or "" when every key is missing.
		String s = null;
		for (int i = 0; i < lDBKeys.size(); i++) {
			String dbAlias = lDBKeys.get(i);
			if (!dbAlias.isEmpty()) {
				s = null != members.get(dbAlias) ? members.get(dbAlias).toString() : null;
				if ((s == null) || (s.trim().isEmpty())) {
					continue;
				}
				break;
			}
		}
		if (null == s)
			s = "";
		return s;
	}
	
	/*
	 * This method retrieves the localized name of the state
	 */
	private static String getNlsState(Context ctx, Map members) throws MatrixException {
		String state = null;
		try {
			String policy = (String) members.get("policy");
			String aliasState = (String) members.get("current");
			state = EnoviaResourceBundle.getStateI18NString(ctx, policy, aliasState, ctx.getSession().getLanguage());
			// An unresolved resource key comes back as the key itself, so the raw state name is
			// used instead.
			if (state.startsWith("emxFramework.")) {
				state = aliasState;
			}
		} catch (Exception e) {
			// No alternative way to obtain, therefore state can be null
		}
		return state;
	}
}
