/*
 * Fills a table column with the finished-good production office related to each row object. One
 * batch query reads that office's id and name. Each row shows the name as DISPLAY_VALUE and the id
 * under DISPLAY_ID; rows with no related id get an empty value and no DISPLAY_ID. When readable is
 * false every row is blank, though the batch query still runs first.
 */
package com.calnera.apps.app.assortment.ordering.data;

import static com.calnera.apps.app.core.actions.ui.TextColumn.DISPLAY_VALUE;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class files to retrieve the Data for Finished Good Production Office
 *
 */
public class RetrieveAOFGPOAWithTotal extends RetrieveTableColumnDataResultQuery {
	
	/**
	 * Checked once per call; false makes every row blank whatever data was found.
	 */
	protected boolean readable = true;
	
    private String expression = "";

    private static final int ARR_COUNT = 2;
    /**
     * Result-map key that carries the related object's id next to DISPLAY_VALUE, set only for rows
     * that have an id.
     */
    public static final String DISPLAY_ID  = "DISPLAY_ID";
	public String getExpression() {
		return expression;
	}


	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public boolean isReadable() {
		return readable;
	}


	public void setReadable(boolean readable) {
		this.readable = readable;
	}
	
	protected List< Map < String, ? > > prepareResultList() {		
		int noOfObjects = objectIds.length;

		ExpressionBuilder relExpIdBuilder = null;
		ExpressionBuilder relExpNameBuilder = null;

		String[] relationshipExpression = new String[ARR_COUNT];

		relExpIdBuilder = new ExpressionBuilder();
		relExpNameBuilder = new ExpressionBuilder();
		// Index 0 is the related id and index 1 its name; the loop uses the same array entries as
		// keys into each returned map.
		relationshipExpression[0] = relExpIdBuilder.from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id().toString();
		relationshipExpression[1] = relExpNameBuilder.from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().name().toString();		

		ObjectInfoRetriever objectInfoRetrieverRelationships = new ObjectInfoRetriever(objectIds);
		List< Map < String, String> > objList = objectInfoRetrieverRelationships.getData(relationshipExpression);
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
		
		Map<String, String> objMap = null;
		Map<String, String> resultMap = null;
		String comGroupRevId = null;
		String assignDisplayVal = null;
    	
	   if (isReadable()) {
			for( int i = 0 ; i < noOfObjects ; i++) {
					
				resultMap = new HashMap<String, String>();			
					
				objMap = objList.get(i);
				comGroupRevId = objMap.get(relationshipExpression[0]);
				// A missing or empty id decides the row. The name is taken as returned, with no
				// check of its own.
				if (comGroupRevId != null && comGroupRevId.length() > 0) {
					assignDisplayVal = objMap.get(relationshipExpression[1]);
					resultMap.put(DISPLAY_VALUE, assignDisplayVal);
					resultMap.put(DISPLAY_ID, comGroupRevId);
    			} else {
    				resultMap.put(DISPLAY_VALUE, "");							
    			}
				resultList.add(resultMap);
			}				
	    } else {	    	
    		// Still emits one blank map per object so the column stays aligned with objectIds.
    		for( int i = 0 ; i < objectIds.length ; i++) {
    			resultMap = new HashMap<String, String>();		
    			resultMap.put(DISPLAY_VALUE, "");
    			resultList.add(resultMap);
    		}	    	
	    }
    	return resultList;
	}
}
