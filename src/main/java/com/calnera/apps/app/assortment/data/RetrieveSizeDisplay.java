/*
 * Builds the "Size" column: for every row it reads the type and id, and for current assortment
 * allocation or order rows it expands the Size objects one level along relationshipName. It joins
 * their names into DISPLAY_VALUE and their ids into DISPLAY_ID, and gives other rows an empty
 * DISPLAY_VALUE and no DISPLAY_ID. relationshipName must be set before prepareResultList runs,
 * because every relationship select and the expansion are built from it; while it is still empty
 * those expressions name no relationship.
 */
package com.calnera.apps.app.assortment.data;

import static com.calnera.apps.app.core.actions.ui.TextColumn.DISPLAY_VALUE;
import static com.calnera.apps.app.core.data.Selectables.*;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * This class is used to get the value of the "Size" column
 */

public class RetrieveSizeDisplay extends RetrieveTableColumnDataResultQuery
{
	private String relationshipName = "";
	/**
	 * Sizes the select array; arr[3] (type) and arr[4] (id) are the only entries read back from
	 * each row.
	 */
	private static final int ARR_COUNT = 6;
	
	public static final String DISPLAY_ID = "DISPLAY_ID";

    public String getRelationshipName() {
		return this.relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}
	
	protected List<Map<String, ?>> prepareResultList()
	{		
		int size = objectIds.length;
		HashMap<String, String> columnMap = (HashMap<String, String>)programMap.get("columnMap");
		String expression_businessobject = columnMap.get("expression_businessobject");
		List<Map<String, ?>> retInfo;
		String[] arr = new String[ARR_COUNT];
		arr[0] = new ExpressionBuilder().from(relationshipName).to().id().toString();
		arr[1] = new ExpressionBuilder().from(relationshipName).to().name().toString();
		arr[2] = new ExpressionBuilder().from(relationshipName).to().current().toString();
		arr[3] = SELECT_TYPE;
		arr[4] = SELECT_ID;
		arr[5] = new ExpressionBuilder().from(relationshipName).to().type().toString();
		StringList objectSelects = new StringList();
		objectSelects.add(arr[0]);
		objectSelects.add(arr[1]);
		objectSelects.add(arr[2]);
		// retInfo is indexed by the same counter as objectIds below, so row n of the result
		// belongs to objectIds[n].
		retInfo = (List<Map<String, ?>>)(List)(new ObjectInfoRetriever(objectIds)).getData(arr);
		StringList sl = new StringList(2);
		sl.add(SELECT_ID);
		sl.add(SELECT_NAME);
		
		StringList relSels = new StringList(1);
		relSels.add(SELECT_RELATIONSHIP_ID);
		List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
		try {
			// Exactly one map is added per object id on every branch, which keeps the result
			// aligned with the table rows.
			for (int ctr=0; ctr<size; ctr++)
			{
				Map<String, Object> m = new HashMap<String, Object>();
				Map<String, ?> oneObjectInfo = (Map<String, ?>)retInfo.get(ctr);
				String type = (String)oneObjectInfo.get(arr[3]);
				if (type.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION) || type.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
					String id = (String)oneObjectInfo.get(arr[4]);
					DomainObject bo = DomainObject.newInstance(RunningState.getContext(), id);
					// Following DomainObject.getRelatedObjects, the false and true flags expand
					// only in the from direction, (short)1 stops at one level, the two empty
					// strings apply no where clauses and 0 sets no result limit.
					MapList ml =  bo.getRelatedObjects(RunningState.getContext(), relationshipName, AAConstants.TYPE_SIZE, sl, relSels, false, true, (short)1, "", "", 0);
					StringList sizesName = new StringList(ml.size());
					StringList sizesId = new StringList(ml.size());
					for (int i = 0; i < ml.size(); i++) {
						Map<String, ?> mMap = (Map<String, ?>)ml.get(i);
						String name = (String)mMap.get(SELECT_NAME);
						String sizeId = (String)mMap.get(SELECT_ID);
						sizesName.add(name);
						sizesId.add(sizeId);
					}
					if (sizesName != null && sizesName.size() > 0) {
						StringBuilder strB = new StringBuilder();
						StringBuilder strB_id = new StringBuilder();
						// Names that are null or empty are skipped together with their ids. Names
						// get a comma only when not at the last index, while ids always get one:
						// sizes S (id a) and M (id b) give DISPLAY_VALUE "S,M" and DISPLAY_ID
						// "a,b,".
						for (int size_ctr=0; size_ctr<sizesName.size(); size_ctr++)
						{
							String sizeName = (String)sizesName.get(size_ctr);
							String sizeId = (String)sizesId.get(size_ctr);
							if (sizeName != null && sizeName.length() > 0)
							{
								strB.append(sizeName);
								strB_id.append(sizeId);
								if (size_ctr < sizesName.size() - 1) // Not the last one
								{
									strB.append(",");
								}
								strB_id.append(",");
							}	
							// put the values in the map
							m.put(DISPLAY_VALUE, strB.toString());
							// Both keys are overwritten on each pass, so the map ends up holding
							// the fully joined strings after the last size.
							m.put(DISPLAY_ID, strB_id.toString());
						}
						result.add(m);
					} else {
						// An allocation or order with no related Size gets both keys set to empty
						// strings.
						m.put(DISPLAY_ID, "");
						m.put(DISPLAY_VALUE, "");
						result.add(m);
					}
				} else {
					// Rows of any other type get only DISPLAY_VALUE.
					m.put(DISPLAY_VALUE, "");
					result.add(m);
				}
			}
		} catch (Exception e) {
			// Checked exceptions from the expansion are rethrown unchecked, which aborts the whole
			// column instead of a single row.
			throw new RuntimeException(e);
		}
				
		return result;
	}
}
