/*
 * Fills the supplier or factory column on an assortment order overview. The column definition in
 * the program map supplies a display-value expression and a column name, and the expression
 * property supplies the id expression. Both expressions are also prefixed with the assortment
 * sub-product relationship path, so one batch query reads each row's own values and its related
 * product's values. Current assortment order rows use their own values. Sub-product rows in the
 * Factory column prefer the related product's values and fall back to their own. Rows of other
 * types, or rows with no id, show an empty value.
 */
package com.calnera.apps.app.assortment.ordering.data;

import static com.calnera.apps.app.core.actions.ui.TextColumn.DISPLAY_VALUE;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class files to retrieve the Data for Supplier and Factory on Product Physical ID on the Overview page of Assortment Order 
 *
 * 
 */
public class RetrieveAOOverViewSupplierOrFactoryDisplay extends RetrieveTableColumnDataResultQuery {

	/**
	 * A column named exactly this switches sub-product rows to the related-product lookup.
	 */
	private static final String COLUMN_FACTORY = "Factory";
	
	
    /**
     * Select used as the key for the shown object's id, both directly and after the relationship
     * path.
     */
    private String expression = "";
    
    protected boolean readable = true;
    
    private static final int ARR_COUNT = 3;
    
    /**
     * Result-map key that carries the shown object's id next to DISPLAY_VALUE.
     */
    public static final String DISPLAY_ID  = "DISPLAY_ID";
    public boolean isReadable() {
		return readable;
	}


	public void setReadable(boolean readable) {
		this.readable = readable;
	}
    
	public String getExpression() {
		return expression;
	}


	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	
	protected List< Map < String, ? > > prepareResultList()	{		
		int noOfObjects = objectIds.length;
	
		// columnMap supplies the display-value expression and the column name, which selects the
		// Factory behaviour.
		java.util.HashMap columnMap = (HashMap)programMap.get("columnMap");		
				
		String businessObjectExpression = (String)columnMap.get("expression_businessobject");
		String columnName = (String)columnMap.get("name"); 
		boolean bFactory = false;		
		
		if(COLUMN_FACTORY.equals(columnName)) {
			bFactory = true;
		} else {
			bFactory = false;
		}
		
		ExpressionBuilder relExpIdToBuilder = null;
		relExpIdToBuilder = new ExpressionBuilder();
		// Path to the product across the assortment sub-product relationship; the trailing dot
		// lets a plain select be appended.
		String toRelationship = relExpIdToBuilder.from(AOConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().toString();
		
		StringBuffer relationshipBuf = new StringBuffer();
		relationshipBuf.append(toRelationship);
		relationshipBuf.append(".");
    	String relationship = relationshipBuf.toString();		
				
		
		String pidFactoryExpression = "";
		String pidSupplierExpression = "";
		
		StringBuffer pidBufFac = new StringBuffer();
		pidBufFac.append(relationship);		
		pidBufFac.append(expression);	
		pidFactoryExpression = pidBufFac.toString();
		
		
		StringBuffer pidBufSupp = new StringBuffer();
		pidBufSupp.append(relationship);		
		pidBufSupp.append(businessObjectExpression);	
		// Despite its name, this reads the display value (businessObjectExpression) through the
		// relationship, pairing with the id read by pidFactoryExpression.
		pidSupplierExpression = pidBufSupp.toString();
		
		
		
		// Five selects in one query: own id, own value, type, related id and related value. Each
		// string is also its key in the returned maps.
		String[] relationshipExpression = {expression, businessObjectExpression,"type", pidFactoryExpression, pidSupplierExpression};				
		ObjectInfoRetriever objectInfoRetrieverRelationships = new ObjectInfoRetriever(objectIds);
		List< Map < String, String> > objectList = objectInfoRetrieverRelationships.getData(relationshipExpression);

    	List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
    	Map<String, String> resultMap = null;
		Map<String, String> objectMap = null;
    	
    	String columnValue = null;
    	String objectId = null;
    	String type = null;
    	
	   if (isReadable()) {	    	
	    	for( int i = 0 ; i < noOfObjects ; i++) {
	    		resultMap = new HashMap<String, String>();			
				
				objectMap = objectList.get(i);
				type = objectMap.get("type");
				objectId = null;
				columnValue = null;
				
				if(type.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)){
					objectId = objectMap.get(expression);
					columnValue = objectMap.get(businessObjectExpression);
				}else if(type.equals(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)){
					if(bFactory) {
						// Prefer the factory of the related product, fall back to the row's own
						objectId = objectMap.get(pidFactoryExpression);
						columnValue = objectMap.get(pidSupplierExpression);
						// Example: a sub-product row whose related product has no factory id falls
						// back to the id and value read by expression and
						// businessObjectExpression.
						if(objectId==null || objectId.length()==0) {
			    			objectId = objectMap.get(expression);
			    			columnValue = objectMap.get(businessObjectExpression);
						}
		    		} else {
		    			objectId = objectMap.get(expression);
		    			columnValue = objectMap.get(businessObjectExpression);
		    		}
				}
				
				
    			// A value is shown only with a non-empty id, which is also returned under
    			// DISPLAY_ID. Rows of any other type leave both null and end up here as empty.
    			if(objectId!=null && objectId.length()>0) {
    				resultMap.put(DISPLAY_VALUE, columnValue);
    				resultMap.put(DISPLAY_ID, objectId);
				} else {
    				resultMap.put(DISPLAY_VALUE, "");							
    			}
	    				
				resultList.add(resultMap);
	    	}				
	    } else {	    	
    		// One blank map per object keeps the result aligned with objectIds; the batch query
    		// above has already run.
    		for( int i = 0 ; i < objectIds.length ; i++) {
    			resultMap = new HashMap<String, String>();		
    			resultMap.put(DISPLAY_VALUE, "");
    			resultList.add(resultMap);
    		}	    	
	    }
    	return resultList;
	}
}
