/*
 * Reads the column's business object expression from the column map and fetches it, with "id" and
 * an optional alternate id expression, for all input ids in one batch. It then returns one row per
 * input with DISPLAY_VALUE, DISPLAY_TYPE and DISPLAY_ID.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.html.EscapeChars;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides display data for a table column from the column's business object expression,
 * optionally with an alternate object id for linking.
 */
public class RetrieveOrderingStatusData extends RetrieveTableColumnDataResultQuery{

	protected boolean allowLink = false;
	/**
	 * When set to a non-empty expression, it is added to the fetch and its result becomes each
	 * row's DISPLAY_ID.
	 */
	protected String alternameOIDExpressoion = null;
	public RetrieveOrderingStatusData(){}
		
	
	public String getAlternameOIDExpressoion() {
		return alternameOIDExpressoion;
	}


	public void setAlternameOIDExpressoion(String alternameOIDExpressoion) {
		this.alternameOIDExpressoion = alternameOIDExpressoion;
	}


	public boolean isAllowLink() {
		return allowLink;
	}


	public void setAllowLink(boolean allowLink) {
		this.allowLink = allowLink;
	}



	public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
	public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
	public static final String DISPLAY_ID = "DISPLAY_ID";
	public static final String HTML = "HTML";
	public static final String TEXT = "TEXT";
	
	@SuppressWarnings("unchecked")
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		int size = this.objectIds.length;
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) this.programMap.getColumnMap();
		
		// The same expression string is used both as a selectable and as the key for reading each
		// fetched map.
		String path = (String) data.get("expression_businessobject");
		
		String[] selectables = null;
		if (alternameOIDExpressoion != null && alternameOIDExpressoion.length() >0)
			selectables = new String[] {"id", path, alternameOIDExpressoion};
		else
			selectables = new String[] {"id", path};
			
        List<Map> objectInfos = (List)new ObjectInfoRetriever(this.objectIds).getData(selectables);

		List <Map<String, ?>> result = new ArrayList<Map<String, ?>>();
		// objectInfos.get(i) assumes the retriever returns one map per id, in input order.
		for(int i = 0; i < size; i++) {
				Map resultMap = new HashMap();
				Map info = objectInfos.get(i);
				resultMap.put(DISPLAY_ID, (String) info.get(alternameOIDExpressoion));
				String value = (String) info.get(path);
				// A missing value becomes "" so DISPLAY_VALUE is never null.
				if (value == null) {
					value = "";
				}
				resultMap.put(DISPLAY_VALUE, allowLink ? EscapeChars.forHTML(value) : value);
				// allowLink also sets DISPLAY_TYPE. With it, the value is escaped for HTML display.
				if (allowLink) {
					resultMap.put(DISPLAY_TYPE, HTML);
				}else {
					resultMap.put(DISPLAY_TYPE, TEXT);
				}
				result.add(resultMap);
		}
		
		objectInfos = null;
		
		return result;
	}
}
