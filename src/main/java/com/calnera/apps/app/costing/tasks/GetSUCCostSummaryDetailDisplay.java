/*
 * Produces one display value per table row in objectList, kept in row order. Each row gives an id:
 * for business-object columns, a segment of the "~"-joined row id picked by fromType; for
 * relationship columns, the value under the key named in the "Rel Expr" setting. All non-empty ids
 * are read in one batch, and each value can be wrapped in a tree link. Rows without an id get an
 * empty string.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.app.util.html.TableLinkSnippet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetSUCCostSummaryDetailDisplay implements Task<Vector<String>> {

	protected ProgramMap programMap = null;
	protected String fromType = null;
	
	// index of suc, luc or channel id in objectlist.id
	private int TYPE_FLAG;

    private static final String REL_EXPR = "Rel Expr";
    private static final String SHOW_LINK = "Show Link";
	
	/**
	 * Maps fromType to the id segment: products 0, supplier unit cost 1, landed unit cost 2,
	 * channel 3. Any other type leaves the default of 0.
	 */
	public GetSUCCostSummaryDetailDisplay(ProgramMap programMap, String fromType){
		this.programMap = programMap;
		this.fromType = fromType;
		if(StyleConstants.TYPE_PRODUCTS.equals(fromType))
		{
			TYPE_FLAG = 0;
		}else if(SUCConstants.TYPE_SUPPLIER_UNIT_COST.equals(fromType))
		{
			TYPE_FLAG = 1;
		}else if(LUCConstants.TYPE_LANDED_UNIT_COST.equals(fromType))
		{
			TYPE_FLAG = 2;
		}else if(LUCConstants.TYPE_CHANNEL.equals(fromType))
		{
			TYPE_FLAG = 3;
		}
	}

	@Override
	public Vector<String> execute() {
		Vector<String> values = new Vector<String>();

        HashMap columnMap = (HashMap)programMap.get("columnMap");
        String expr = (String)columnMap.get("expression_businessobject");   // Check if using Business Object Expression
        String fieldName = (String)columnMap.get("name");
        String showLink = (String) ((Map)columnMap.get("settings")).get(SHOW_LINK);
        // A business object expression takes precedence. Only when it is absent is the
        // relationship expression used.
        boolean isBusinessObject = (expr != null);
        if(!isBusinessObject)
        {
        	expr = (String)columnMap.get("expression_relationship");
        }
        
    	// allValues keeps one entry per row, empty ids included, so the output stays aligned with
    	// objectList. Only the non-empty ids go into the batch read.
    	List<String> allValues = new ArrayList<String>();   // All values correspond to objectlist
    	List<String> actuealValues = new ArrayList<String>();  // Filtered values
    	if(isBusinessObject)
    	{
    		getActualObjIds(allValues, actuealValues);
    	}else
    	{
    		String relExpr = (String) ((Map)columnMap.get("settings")).get(REL_EXPR);
    		getActualRelIds(allValues, actuealValues, relExpr);
    	}
    	
    	// Results are keyed by id, so rows that share an id resolve to the same map.
    	Map<String, Map<String, String>> actualRawData = new HashMap<String, Map<String, String>>();
    	if(0 < actuealValues.size())
    	{
        	List<Map<String, String>> infos;
        	if(isBusinessObject)
        	{
        		infos = new ObjectInfoRetriever(actuealValues.toArray(new String[] {}))
        			.getData(new String[]{"id", expr});
        		
        	}else{
        		infos = new RelationshipInfoRetriever(actuealValues.toArray(new String[] {}))
    					.getData(new String[]{"id", expr});
        	}
        	for (Map<String, String> map : infos) {
        		actualRawData.put(map.get("id"), map);
			}
    	}
        

    	for (String objId : allValues) {
    		if(null != objId && 0 < objId.length()){
    			String value = actualRawData.get(objId).get(expr);
    			// The "Show Link" setting is matched case-insensitively against "true", and the
    			// link opens the tree page for the row's id.
    			if("true".equalsIgnoreCase(showLink))
    			{
                    HTMLSnippet htmlSnippet = new HTMLSnippet();
                    String link = "../common/emxTree.jsp?objectId=" + objId;
                    URLBuilder url = new URLBuilder(link);
                    htmlSnippet.append(new TableLinkSnippet(url.toString(), value, null, ""));
                    
                    value = htmlSnippet.toString();                    
    			}
				values.add(value);
			}else{
				values.add("");
			}
		}

		return values;
	}

	private void getActualObjIds(List<String> allObjIds, List<String> actuealObjIds){
        List objectList = (List) programMap.get("objectList");
		int size = objectList.size();
		for(int idx = 0; idx < size; idx++)
		{
			String relObjDS = (String) ((Map) objectList.get(idx)).get("id");
			// The segment at TYPE_FLAG is taken from the row id as split by
			// CostingHelper.splitObjIds.
			String objId = CostingHelper.splitObjIds(relObjDS)[TYPE_FLAG];
			allObjIds.add(objId);

			if(null != objId && 0 < objId.length()){
				actuealObjIds.add(objId);
			}
		}
	}
	private void getActualRelIds(List<String> allValues, List<String> actuealValues, String relExpr)
	{
        List objectList = (List) programMap.get("objectList");
        int size = objectList.size();
        for(int i=0; i< size; i++)
        {
	    	// Relationship ids are read from the row map under the key given by the "Rel Expr"
	    	// setting, not from the joined row id.
	    	String objId = (String) ((Map) objectList.get(i)).get(relExpr);
	        allValues.add(objId);
        	if(null != objId && 0 < objId.length()){
        		actuealValues.add(objId);
        	}
        }
	}
	

}
