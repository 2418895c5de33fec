package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Retrieves TnA events for a product or material detail object. 
 */

public class RetrieveTnAEventsExpandQuery extends BaseObjectQuery
{
	private Map<String, BaseObjectQuery> tnaEventQueries;
	private TnAEventRow[] expandRows;
	private String tnaDetailId = "";
	private String tnaId = "";
	private String[] selectTnAItems;
	
	// Related TnA event definitions.
	private static final String SELECT_TNA_EVENT_DEF_ID = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().id().toString();
	
	/**
	 * Row id format. Detail D1 with row name Cut gives "D1~Cut".
	 */
	private static final String ID_FORMAT = "%1$s~%2$s";
	/**
	 * Per-definition column names: definition id X yields "X_Date" and, below, "X_Editable".
	 */
	private static final String DATE_COL_FORMAT = "%1$s_Date";	
	private static final String COL_EDIDABLE = "%1$s_Editable";	
		
	private static final String TNA_DETAIL_ID = "TnA Detail Id";
	
	/**
	 * Gets a Map of optional queries to use for fetching TnA events.
	 * 
	 * @return A Map of <code>BaseObjectQuery</code> instances indexed by TnA detail type.
	 */
	public Map<String, BaseObjectQuery> getTnaEventQueries()
	{
		return this.tnaEventQueries;
	}
	
	/**
	 * Sets one or more optional queries to use for fetching TnA events.
	 * 
	 * @param tnaEventQueries - A Map of <code>BaseObjectQuery</code> instances indexed
	 * by TnA detail type.
	 */
	public void setTnaEventQueries(Map<String, BaseObjectQuery> tnaEventQueries)
	{
		this.tnaEventQueries = tnaEventQueries;
	}

	/**
	 * Gets the currently defined TnA events to expand.
	 * 
	 * @return Array of <code>TnAEventRow</code> instances; otherwise, <code>null</code>
	 * if not defined.
	 */
	public TnAEventRow[] getExpandRows()
	{
		return this.expandRows;
	}
	
	/**
	 * Sets the TnA events to expand.
	 * 
	 * @param expandRows - An Array of <code>TnAEventRow</code> instances.
	 */
	public void setExpandRows(TnAEventRow[] expandRows)
	{
		this.expandRows = expandRows;
	}
	
	/**
	 * Gets the identifier of the TnA Product/Material Detail object whose related 
	 * TnA Event objects should be fetched.
	 * 
	 * @return Detail object identifier; otherwise, an empty <code>String</code> if
	 * not defined.
	 */
	public String getTnaDetailId()
	{
		return this.tnaDetailId;
	}
	
	/**
	 * Sets the identifier of the TnA Product/Material Detail object whose related 
	 * TnA Event objects should be fetched.
	 * 
	 * @param tnaDetailId - Detail object identifier.
	 */
	public void setTnaDetailId(String tnaDetailId)
	{
		this.tnaDetailId = tnaDetailId;
	}

	/**
	 * Gets the identifier of the TnA object that contains information to be added to the data.
	 * 
	 * @return TnA object identifier; otherwise, an empty <code>String</code> if not defined.
	 */
	public String getTnaId()
	{
		return this.tnaId;
	}
	
	/**
	 * Sets the identifier of the TnA object that contains information to be added to the data.
	 * 
	 * @param tnaId - TnA object identifier.
	 */
	public void setTnaId(String tnaId)
	{
		this.tnaId = tnaId;
	}
	
	/**
	 * Gets the TnA attributes to select and add to the data.
	 * 
	 * @return An array of <code>String</code> attribute names.
	 */
	public String[] getSelectTnAItems()
	{
		return this.selectTnAItems;
	}
	
	/**
	 * Sets the TnA attributes to select and add to the data.
	 * 
	 * 
	 * @param selectTnAItems - An array of <code>String</code> attribute names.
	 */
	public void setSelectTnAItems(String[] selectTnAItems)
	{
		this.selectTnAItems = selectTnAItems;
	}
	
	/**
	 * @see com.calnera.apps.app.core.data.BaseQueryDataService#execute()
	 */
	@SuppressWarnings("unchecked")
	public Serializable execute()
	{
		// Set to the ID of the TnA Product/Material Detail object to refresh. 
		String detailId = this.getTnaDetailId();
		
		TnADetail tnaDetailObj = new TnADetail(detailId);
		
		// Retrieve TnA events based on detail object type.
		String tnaDetailType = tnaDetailObj.getData("type");
		List<Map> tnaEvents = null;
		// The event query is picked by the detail object's type. A type with no entry yields no
		// events and therefore no rows. tnaEventQueries must be set.
		BaseObjectQuery tnaEventDetailQuery = this.getTnaEventQueries().get(tnaDetailType);
		if(tnaEventDetailQuery != null){
			tnaEvents = (List<Map>)tnaEventDetailQuery.runWithResult();
		}
		
		List<Map> rows = new ArrayList<Map>();
		// No events means an empty result, even when expand rows are set.
		if(tnaEvents != null && tnaEvents.size() > 0){
			TnAEventRow[] eventRows = this.getExpandRows();
			String selectableTnAId = this.getTnaId();
			Map<String, String> tnaAttributes = new HashMap<String, String>();
			// TnA attributes are added only when both a TnA id and select items are set. Their
			// type and id are removed so that putAll below does not overwrite the row's own type
			// and id.
			if(selectableTnAId != null && selectableTnAId.length() > 0 && getSelectTnAItems() != null){
				// Retrieve the selectable TnA attribute values
				TimeAndAction tnaObj = new TimeAndAction(selectableTnAId);
				tnaAttributes = tnaObj.getData(this.getSelectTnAItems());
				tnaAttributes.remove("type");
				tnaAttributes.remove("id");
			}
			// Add the Select TnA items to the returned row structure
			Map<String, String> row;
						
			TnAEventRow eventRow = null;
			// One output row is produced per expand row, each with one date column per event.
			// expandRows must be set whenever events exist.
			for(int x=0; x<eventRows.length;x++){
				row = new HashMap<String, String>();
				
				// Add row-specific fields.
				eventRow = eventRows[x];
				String rowName = eventRow.getName();
				row.put("name", rowName);
				row.put("id", String.format(ID_FORMAT, detailId, rowName));
				row.put("type", TnAConsts.TYPE_TNA_EVENT);
				
				// Add a detail obj id field to keep track of the the detail object
				row.put(TNA_DETAIL_ID, detailId);
				
				// Add select TnA field(s).
				row.putAll(tnaAttributes);
				
				// Add dynamic field(s)
				// Add date value(s).
		 		String eventDateExpr = eventRow.getAttribute();
				for(Iterator iter = tnaEvents.iterator(); iter.hasNext();){
					Map<String, String> eventMap = (Map<String, String>)iter.next();
					String eventDefId = eventMap.get(SELECT_TNA_EVENT_DEF_ID);
					String colName = String.format(DATE_COL_FORMAT, eventDefId);					
					String eventId = eventMap.get("id");
					// Each event adds its date, read with the row's attribute expression, and its
					// event id keyed by the definition id. A later event with the same definition
					// overwrites an earlier one.
					row.put(colName, eventMap.get(eventDateExpr));
					row.put(eventDefId, eventId);
					
					// The date column is editable only for events of this detail object
					colName = String.format(COL_EDIDABLE, eventDefId);
					// Event maps are expected to carry the owning detail id under the event id as
					// key. A date is therefore editable only where that owner equals this detail.
					String eventDetailId = (eventMap.get(eventId));
					row.put(colName, Boolean.toString(eventDetailId != null && eventDetailId.equals(detailId)));
				}
				
				// Add the comments field, if applicable
				String commentFieldExpr = eventRow.getComments();
				// Read from the detail object using this row's comments expression.
				String commentsValue = tnaDetailObj.getAttributeValue(commentFieldExpr);
				row.put(TnAConstants.COLUMN_NAME_COMMENT, commentsValue);				
				row.put("level","1");
				rows.add(row);
			}
		}

		return (Serializable) rows;
	}
}
