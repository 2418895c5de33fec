/*
 * Connects part relationships to the effectivity framework through the collaboration effectivity
 * interface. Each method creates a framework instance or calls its static methods, and rethrows
 * any exception as a MatrixException. Reads return a relationship's validated XML expression or
 * the ids of an effectivity's configuration contexts. Writes set or clear a relationship's
 * expression, or add or remove model contexts on an effectivity.
 */
package com.calnera.vplmintegration.impl;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.vplmcollaborationitf.itf.IVPLMCollabEffectivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class VPLMSyncEffectivityForPart implements IVPLMCollabEffectivity {
	public String getEffectivity(Context context, String relationshipId) throws MatrixException {

		MapList clauses = null;
		EffectivityFramework ef = new EffectivityFramework();

		java.util.Map validEffectivity = null;
		try {
			validEffectivity = ef.getRelValidatedEffectivity(context,
					relationshipId);
		} catch (Exception e) {
			throw new MatrixException(e);
		}

		// The result is the "xmlExpression" entry of the validated map, so a map without that key
		// yields null.
		String retEffectivity = (String) validEffectivity.get("xmlExpression");
		return retEffectivity;
	}

	public void manageEffectivity(Context context, String objectId,
			String parentId, String actionName, Hashtable arguments)
			throws MatrixException {
		return;
	}

	public void setEffectivity(Context context, String relationshipId,
			String effectivity, Hashtable mapUserData) throws MatrixException {

		EffectivityFramework ef = new EffectivityFramework();
		try {
			// The effectivity comes before the relationship id here, the reverse of this method's
			// own parameter order.
			ef.setRelValidatedEffectivity(context,
					effectivity, relationshipId, null);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	public void unsetEffectivity(Context context, String relationshipId,
			Hashtable mapUserData) throws MatrixException {
		EffectivityFramework ef = new EffectivityFramework();
		try {
			// Clearing writes an empty expression straight to the relationship instead of going
			// through the validated setter that setEffectivity uses.
			ef.setRelExpression(context, relationshipId, "");
		} catch (Exception e) {
			// Only the message is carried over here, whereas the other methods pass the exception
			// itself.
			throw new MatrixException(e.getMessage());
		}
	}

	public List<String> getAttachedModelIds(Context context,
			String effectivityId) throws MatrixException {
		List<String> modelIdsList = new ArrayList<String>();
		try {
			MapList configurationContextList = EffectivityFramework
					.getConfigurationContexts(context, effectivityId);
			for (Iterator configContextItr = configurationContextList
					.iterator(); configContextItr.hasNext();) {
				Map configContextObjMap = (Map) configContextItr.next();
				// Each context map adds its "id" entry in list order, so an empty context list
				// returns an empty list.
				String configContextObjId = (String) configContextObjMap.get("id");
				modelIdsList.add(configContextObjId);
			}
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return modelIdsList;
	}

	public void attachModels(Context context, List<String> modelIdsList,
			String effId, Hashtable mapUserData) throws MatrixException {
		// The ids are copied into a StringList because the framework call takes that type; an
		// empty input still reaches the framework.
		StringList modelIds = new StringList();
		for (String modelId : modelIdsList) {
			modelIds.add(modelId);
		}
		try {
			EffectivityFramework.addConfigurationContext(context, modelIds,
					effId);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	public void detachModels(Context context, List<String> modelIdsList,
			String effId, Hashtable mapUserData) throws MatrixException {
		// The array matches the list in size and order, so three ids give an array of length
		// three. The framework receives the effectivity id before the model ids, the reverse of
		// addConfigurationContext.
		String arrayModelIds[] = new String[modelIdsList.size()];
		for (int modelIndex = 0; modelIndex < modelIdsList.size(); modelIndex++){
			arrayModelIds[modelIndex] = modelIdsList.get(modelIndex);
		}
		try {
			EffectivityFramework.removeConfigurationContext(context, effId,
					arrayModelIds);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

}
