/*
 * Filters a caller-supplied list of material items, dropping those already referenced as
 * components by the pack or set. execute asks the subclass for the current referenced rows and
 * collects their component ids under the key given by buildSelectComponentExp. It then keeps each
 * item whose "id[connection]" is not among them. setMapList must be called before execute.
 * Failures are logged and rethrown as FrameworkException.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public abstract class RetrievePackNSetExistingFabricTrimBOMItemsTask implements Task<MapList> {
	private String objectId = null;

	/**
	 * Input list to be filtered. It stays null until setMapList is called, and execute then fails
	 * with a FrameworkException.
	 */
	private MapList mapList = null;

	public void setMapList(MapList mapList) {
		this.mapList = mapList;
	}

	public RetrievePackNSetExistingFabricTrimBOMItemsTask(String productStylePackObjectId) {
		this.objectId = productStylePackObjectId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public MapList execute() {
		MapList newMapList = new MapList();
		List referencedComponentList = null;
		try {
			referencedComponentList = (List)buildCurrentReferencedComponent();
			// Lookups in this list are linear. If a referenced row lacks the key, null is stored,
			// which also drops any item that has no "id[connection]".
			List<String> hasReferencedComponentOIDList = new ArrayList<String>();

			String expresionString = buildSelectComponentExp();
			for (Iterator iterator = referencedComponentList.iterator(); iterator.hasNext();) {
				Map<String, Object> componentMap = (Map)iterator.next();
				String componentOID = (String)componentMap.get(expresionString);

				hasReferencedComponentOIDList.add(componentOID);
			}
			for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
				Map<String, String> materialItemMap = (Map)iterator.next();
				String materialObjectId = materialItemMap.get("id[connection]");
				// Example: referenced ids {A, B} and items with connection ids A and C return only
				// the C item, in the original order.
				if(hasReferencedComponentOIDList.contains(materialObjectId)) continue;
				newMapList.add(materialItemMap);
			}
		} catch (Exception e) {
			LogUtil.error(getClass().getPackage().getName(), e.toString(),  e);
			throw new FrameworkException(e);
		}
		return newMapList;
	}

	/**
	 * Builds the same id-plus-component select pair that the subclass query uses, so result rows
	 * carry the key read in execute.
	 */
	protected StringList buildSelectItem() {
		StringList selectItem = new StringList();
		selectItem.add("id");
		selectItem.add(buildSelectComponentExp());
		return selectItem;
	}

	/**
	 * Must return rows in which the component id sits under the key returned by
	 * buildSelectComponentExp.
	 */
	@SuppressWarnings("rawtypes")
	protected abstract List<Map> buildCurrentReferencedComponent() throws Exception;
	protected abstract String buildSelectComponentExp() ;
}
