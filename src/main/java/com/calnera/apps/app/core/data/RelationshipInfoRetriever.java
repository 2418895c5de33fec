/*
 * Reads selectable values for a set of relationship ids through DomainRelationship.getInfo under
 * the running context, to supply the InfoRetriever base.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RelationshipInfoRetriever extends InfoRetriever {
	public RelationshipInfoRetriever(String... objectIds) {
		super(objectIds);
	}

	protected List<Map<String, String>> getInfo(String[] objectIds,
			StringList selects) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();

		try {
			MapList infos = DomainRelationship.getInfo(RunningState
					.getContext(), objectIds, selects);
			// A null MapList becomes an empty list, so callers get an empty result and never null.
			result = infos == null ? result : infos;
		} catch (FrameworkException ex) {
			// The domain-level FrameworkException is rethrown wrapped in the app-level
			// FrameworkException of the same simple name.
			throw new com.calnera.apps.app.core.FrameworkException(ex);
		}

		return result;
	}
}
