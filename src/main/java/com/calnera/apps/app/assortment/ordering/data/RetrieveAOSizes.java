/*
 * Lists the sizes defined on the measurement chart linked to an assortment order or allocation, as
 * rows for a table column. execute first reads, for the single objectId, its own type plus the
 * type and id of the object reached through the assortment-order relationship and then
 * relationshipName. If that object qualifies and has an id, it is expanded along Product Sizes to
 * its size scales, and each scale along Defined Sizes to its sizes. Every named size becomes one
 * map of id, name and type in the returned list. setProgramMap and setObjectId must both be called
 * before execute.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveAOSizes extends RetrieveQuery
{
    /**
     * The object whose sizes are listed; it is both the value of the id filter in buildCondition
     * and the starting point of the lookup in execute.
     */
    private String objectId = "";

    /**
     * Must be set before execute runs, because execute reads its "columnMap" entry directly.
     */
    private Map programMap = null;
    
    /**
     * The relationship followed from the object reached through the assortment-order relationship,
     * and then from that object to its size scales in the unused typesList expression.
     */
    private String relationshipName = AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART;

    private String showStatus = "false";
    
    private static final int ARR_COUNT = 3;
    private String objectIds[] = null;

    
    public static final String DISPLAY_ID = "DISPLAY_ID";
    
    protected List<Map> objectList = null;    

    public Map getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(Map programMap)
    {
        this.programMap = programMap;    
    }
    
    public String getObjectId()
    {
        return objectId;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;    
    }

    
    /**
     * Declares the object type this query is run against.
     */
    public String getType()
    {
        return AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER;
    }

    /**
     * Builds a where clause of the form id == objectId, so the inherited query is limited to the
     * one object set through setObjectId.
     */
    protected String buildCondition()
    {
        ExpressionBuilder exprCommand = new ExpressionBuilder();
        exprCommand.id();
        FilterCondition fcWhere = new FilterCondition(exprCommand.toString(),
        ConditionOperator.EQUAL, objectId);
        return fcWhere.toString();
    }
    
    /**
     * The select list for the inherited query: id, name, revision and a modify-access check on the
     * object.
     */
    public String[] getSelectObjItems()
    {
        
        String SELECT_ID = "id";
        String SELECT_NAME = "name";
        String SELECT_REV = "revision";

        // Asks whether the current user has modify access in the object's current state.
        String SELECT_ALLOCATION_MODIFY_ACCESS_EXPR = "current.access[modify]";

        String[] selectStatements = {SELECT_ID, SELECT_NAME, SELECT_REV, SELECT_ALLOCATION_MODIFY_ACCESS_EXPR};
        return selectStatements;
    }

  
    /**
     * @see com.calnera.apps.app.core.data.RetrieveQuery#execute()
     */
    public Serializable execute()
    {
        List relatedObjects = (List)super.execute();
        
        List<Map> displayList = new ArrayList<Map>();

        HashMap columnMap = (HashMap) programMap.get("columnMap");
        
        // Index 0 is the object's own type; indexes 1 and 2 take the type and id of the object two
        // hops away, first along the assortment-order relationship and then along
        // relationshipName.
        String[] expressions = new String[ARR_COUNT];
        expressions[0] = "type";
        expressions[1] = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to()
                .from(relationshipName).to().type().toString();
        expressions[2] = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to()
                .from(relationshipName).to().id().toString();
        
        ObjectInfoRetriever retrieveQuery = new ObjectInfoRetriever(new String[]{objectId});
        
        List rowList = retrieveQuery.getData(expressions);
        
        List<Map> rows = new ArrayList<Map>();
        Map rowMap = new HashMap();
        
        // The retriever was given only objectId, so its one result row is the first entry.
        Map current = (Map)rowList.get(0);
        String currentObjType = (String)current.get(expressions[0]);
        String currentMChartName = (String)current.get(expressions[1]);
        
        
        // Continues when the object itself is a current allocation or current order, or when the
        // object two hops away is a measurement chart.
        if(currentObjType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION) || currentObjType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER) ||
        		currentMChartName.equals(AAConstants.TYPE_MEASUREMENT_CHART)) {
        	String currentAlObjId = (String)current.get(expressions[2]);
            // The related id must be present, non-empty and not the literal text "null"; otherwise
            // no sizes are looked up and displayList stays empty.
            if(currentAlObjId!=null && !"null".equals(currentAlObjId) && !"".equals(currentAlObjId)){
	            StringList typesList = new StringList(new ExpressionBuilder().from(relationshipName).to().from(ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES).to().from(ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES).to().id().toString());
	            
	            SurrogateObject mcSO = new SurrogateObject(currentAlObjId);
	            List relSelectList = new StringList();
	            relSelectList.add("id");
	            relSelectList.add("type");
	            relSelectList.add("name");
	            List relSelectList2 = new StringList();
	            relSelectList2.add("id[connection]");
	
	            // Level to retrieve for this query
	            short level = 1;
	            
	            String objectWhereClause = "";
	            String relationshipWhereClause = "";
	            String postPattern = "";
	            
	            List<Map> relatedObjectList = new ArrayList<Map>();
	            List<Map> definedSizes = new ArrayList<Map>();
	            
	            // One level of Product Sizes from the chart, limited to Size Scale objects; the
	            // first select list asks for id, type and name, the second for the connection id.
	            relatedObjectList =  mcSO.getRelatedObjects(
	            		ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES,
	            		ApparelDomainConstants.TYPE_SIZE_SCALE,
	                    false,
	                    true,
	                    level,
	                    relSelectList,
	                    relSelectList2,
	                    objectWhereClause,
	                    relationshipWhereClause,
	                    postPattern,
	                    postPattern,
	                    null);
	            
	            // Each size scale is expanded one level along Defined Sizes to Size objects, and
	            // the results are joined in scale order; for example, scales holding 3 and 2 sizes
	            // give five entries in definedSizes.
	            if(relatedObjectList != null && relatedObjectList.size() > 0){
	            	for (int i = 0; i < relatedObjectList.size(); i++) {
	                    Map map = relatedObjectList.get(i);
	                    String objId = (String)map.get("id");
	                    SurrogateObject sObject = new SurrogateObject(objId);
	                    List<Map> scaleSizes = sObject.getRelatedObjects(
	                    		ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES,
		                    	ApparelDomainConstants.TYPE_SIZE,
		                        false,
		                        true,
		                        level,
		                        relSelectList,
		                        relSelectList2,
		                        objectWhereClause,
		                        relationshipWhereClause,
		                        postPattern,
		                        postPattern,
		                        null);
	                    if (scaleSizes != null) {
	                    	definedSizes.addAll(scaleSizes);
	                    }
	                }
	            }
	            
	            String objId = "";
	            String sType = "";
	            
	            // Only entries whose type is exactly TYPE_SIZE and whose name is non-empty become
	            // display rows, so five defined sizes with one unnamed size give four rows.
	            if(definedSizes != null && definedSizes.size() > 0){
	            	for (int i = 0; i < definedSizes.size(); i++) {
	                    Map map = definedSizes.get(i);
	                    objId = (String)map.get("id");
	                    sType = (String)map.get("type");
	                    Map sizesMap= new HashMap();
	  	                if(sType.equals(ApparelDomainConstants.TYPE_SIZE)){
	  	                	
	  	                	String sizeName = (String)map.get("name");
	  	                	StringBuilder sizeValue =new StringBuilder();
	  	                	
	  	                	if(sizeName!=null && sizeName.length()>0) {
	  	                		sizeValue.append(sizeName);
	  	                		sizesMap.put("id", objId);
	  	                		sizesMap.put("name", sizeValue.toString());
	  	                		sizesMap.put("type", sType);
	  	                		displayList.add(sizesMap);
	  	                	}	                	
	  	                }
	                }
	            } else {
	            	// No sizes valued
					rowMap.put("DISPLAY_VALUE","");
					// When no sizes were found, one row with a blank DISPLAY_VALUE is returned
					// instead of an empty list.
					displayList.add(rowMap);
	            }
            }
        } else {
        	rowMap.put("DISPLAY_VALUE","");
        }
        
        return (Serializable) displayList;
     
    }
        
}
