/*
 * Expands a composite summary id such as "P1~T1,T2". It takes the part after "~", splits it on
 * commas, and reads the configured select items for every id in one ObjectInfoRetriever call.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.io.Serializable;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrieveAOTimelineSummaryPTnAExpandQuery extends BaseObjectQuery {
	
	/**
	 * Set through the setter before execute; it is passed straight to the retriever.
	 */
	private String[] selectObjItems = null;
	
	public String[] getSelectObjItems() {
		return selectObjItems;
	}

	public void setSelectObjItems(String[] selectObjItems) {
		this.selectObjItems = selectObjItems;
	}

	@Override
	public Serializable execute() {
		// The greedy first group makes the match split at the last "~". For example, "a~b~c" gives
		// group 2 as "c". An id with no "~", or with an empty side, returns an empty list.
		Pattern pattern = Pattern.compile("(.+)~(.+)");
		Matcher m = pattern.matcher(getObjectId());
		if(!m.matches() || m.groupCount() != 2)
			return (Serializable)Collections.EMPTY_LIST;
		
		String PTnAStrIdList = m.group(2);
		String[] pTnAIdList = PTnAStrIdList.split(",");
		
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(pTnAIdList);
		
		return (Serializable)retriever.getData(selectObjItems);
	}
}
