package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import matrix.util.StringList;

/**
 * <p>
 * 
 * This task is responsible for retrieving the Fabric and Trim BOM Items that are not yet
 * referenced
 * </p>
 */
public abstract class RetrieveExistingFabricTrimBOMItemsTask extends
		com.calnera.apps.app.costing.tasks.RetrieveFabricTrimBOMItemsTask {

	/**
	 * Construct {@link RetrieveExistingFabricTrimBOMItemsTask} with SUC
	 * 
	 * @param suc
	 *            the SUC object id
	 */
	public RetrieveExistingFabricTrimBOMItemsTask(String suc) {
		super(suc);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.calnera.apps.app.costing.tasks.RetrieveFabricTrimBOMItemsTask#execute()
	 */
	@Override
	public MapList execute() {
		// Items are matched below by their "id[connection]" value, so a component on two BOM
		// connections is judged once per connection.
		MapList bomItems = super.execute();
		MapList filtered = new MapList();
		try {
			// list of already referenced component in ACG
			MapList currentReferencedList = buildCurrentReferencedComponent();
			// contains() on this list is a linear scan, so filtering costs referenced rows times
			// BOM items.
			ArrayList currentReferencedIds = new ArrayList();
			String selectExp = buildSelectComponentExp();
			// collect object IDDs of already referenced component in ACG
			for (Iterator iter = currentReferencedList.iterator(); iter.hasNext();) {
				Map info = (Map) iter.next();
				// The key must be the same string passed as a select through buildSelectItem. A
				// row without it stores null, and a BOM item with no "id[connection]" then matches
				// and is dropped.
				currentReferencedIds.add((String) info.get(selectExp));
			}
			// keep only the BOM items not yet referenced by a component ACG
			for (Iterator iter2 = bomItems.iterator(); iter2.hasNext();) {
				Map bomItemInfo = (Map) iter2.next();
				if (!currentReferencedIds.contains((String) bomItemInfo.get("id[connection]"))) {
					filtered.add(bomItemInfo);
				}
			}
		} catch (Exception exception) {
			// Any failure is logged and rethrown, so callers never get a partially filtered list.
			LogUtil.error(getClass().getPackage().getName(), exception.toString(), exception);
			throw new FrameworkException(exception);
		}
		return filtered;
	}

	/**
	 * 
	 * Build list of selectable to hold Component id and Component connection id
	 * 
	 * @return list of custom selectable
	 */
	protected StringList buildSelectItem() {
		StringList items = new StringList();
		// "id" plus the component expression; subclasses pass this list as selects so the key read
		// in execute() is present in each row.
		items.add("id");
		items.add(buildSelectComponentExp());
		return items;
	}

	/**
	 * Build list of current referenced component in ACG
	 * 
	 * @return list of current referenced component
	 * @throws Exception
	 */
	protected abstract MapList buildCurrentReferencedComponent() throws Exception;

	/**
	 * Build custom select expression for getting Component object id from ACG
	 * 
	 * @return custom select expression
	 */
	protected abstract String buildSelectComponentExp();
}
