/*
 * Reads the is-primary-material attribute of each relationship id in componentIds and adds a
 * DependencyMaterial flag to each returned row. The flag is "True" only when exactly one
 * relationship is primary. If more than one is primary, every flag is reset to "False". The
 * relationship info list is returned with the added key.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import matrix.util.StringList;

/**
 * Data Service that marks the single primary material among the given components as the dependency material.
 */
public class RetrieveProductComponentsDepMatColQuery extends ObjectsQuery {
	private String[] componentIds;
	private static final String DEPENDENCY_MATERIAL = "DependencyMaterial";
	/**
	 * Used as the selectable in getInfo and as the key for reading each returned row.
	 */
	private static final String SELECT_ATTR_IS_PRIMARY_MATERIAL = new ExpressionBuilder().attribute(ProductEnhanceConstants.ATTR_IS_PRIMARY_MATERIAL);

	public void setComponentIds(String[] componentIds) {
		this.componentIds = componentIds;
	}

	public String[] getComponentIds() {
		return this.componentIds;
	}

	public Serializable execute() {
		String[] ids = getObjectIds();
		ObjectInfoRetriever data = new ObjectInfoRetriever(ids);
		StringList objectSelects = new StringList();
		objectSelects.add(SELECT_ATTR_IS_PRIMARY_MATERIAL);
		MapList mlReceivingRelatedObject = null;
		try {
			// componentIds are read as relationship ids; a FrameworkException is rethrown wrapped
			// in a RuntimeException.
			mlReceivingRelatedObject = DomainRelationship.getInfo(RunningState.getContext(), componentIds, objectSelects);
		} catch (FrameworkException e) {
			throw new RuntimeException(e);
		}

		boolean isPrimary;
		// Holds the positions of the rows flagged primary, so they can be reset in a second pass.
		Set<Integer> trueValIndexSet = new HashSet<Integer>();

		for (int i = 0, size = mlReceivingRelatedObject.size(); i < size; i++) {
			Map map = (Map) mlReceivingRelatedObject.get(i);
			// parseBoolean accepts "true" in any letter case; null or any other text counts as not
			// primary.
			isPrimary = Boolean.parseBoolean((String) map.get(SELECT_ATTR_IS_PRIMARY_MATERIAL));

			map.put(DEPENDENCY_MATERIAL, isPrimary ? "True" : "False");
			if (isPrimary) {
				trueValIndexSet.add(i);
			}
		}

		// more than one primary material: none is taken as the dependency material
		if (trueValIndexSet.size() > 1) {
			for (Integer index : trueValIndexSet) {
				Map map = (Map) mlReceivingRelatedObject.get(index);
				map.put(DEPENDENCY_MATERIAL, "False");
			}
		}

		return (Serializable) mlReceivingRelatedObject;
	}
}
