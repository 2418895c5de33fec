/*
 * Builds a size column for a table. A row qualifies when it is a current assortment allocation or
 * order, or when its object across the configured relationship is a measurement chart. For such a
 * row the code follows that object to its size scales and their sizes and emits one display entry
 * per named size. relationshipName must be set before prepareResultList runs, because every
 * traversal starts from it. One input row can yield zero, one or several entries, so the result
 * list is not aligned with objectIds.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetAASizeColumnValue extends RetrieveTableColumnDataResultQuery {


    /**
     * Relationship from each row object to the object whose size scales are read; every select
     * expression and traversal in prepareResultList is built on it.
     */
    private String relationshipName = "";
    private String showStatus = "false";
    /**
     * Length of the select array: the row's own type, plus the type and id of the object across
     * relationshipName.
     */
    private static final int ARR_COUNT = 3;
    /** Key for the id of the displayed object */
    public static final String DISPLAY_ID = "DISPLAY_ID";
    protected List<Map> objectList = null;

	public String getRelationshipName()
	{
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName)
	{
		this.relationshipName = relationshipName;
	}

	public String getShowStatus()
	{
		return showStatus;
	}

	public void setShowStatus(String showStatus)
	{
		this.showStatus = showStatus;
	}

	public List<Map> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<Map> objectList) {
		this.objectList = objectList;
	}


	@Override
	protected List<Map<String, ?>> prepareResultList() {
		//region Local Varables
		int length = this.objectIds.length;

        HashMap columnMap = (HashMap)this.programMap.get("columnMap");
		String sExpBo = (String)columnMap.get("expression_businessobject");

		String[] baseTypeValueExpressions = new String[ARR_COUNT];

		baseTypeValueExpressions[0] = "type";
        baseTypeValueExpressions[1]= new ExpressionBuilder().from(this.relationshipName).to().type().toString();
        baseTypeValueExpressions[2]= new ExpressionBuilder().from(this.relationshipName).to().id().toString();

        ObjectInfoRetriever iretriever = new ObjectInfoRetriever(this.objectIds); 

        List<Map> baseTypeObjectList = (List)iretriever.getData(baseTypeValueExpressions);

        List results = new ArrayList<Map>();
		//endregion Local Varables

        for (int j = 0; j < length; ++j) {
        	Map traversedMap = new HashMap();
        	Map baseTypeObject = baseTypeObjectList.get(j);
        	String sObj = (String)baseTypeObject.get(baseTypeValueExpressions[0]);
        	String sType = (String)baseTypeObject.get(baseTypeValueExpressions[1]);
            // A row gets only a blank map unless it is a current assortment allocation or order,
            // or its related object is a measurement chart. That blank map is never added to
            // results, so such rows produce no entry.
            if (!sObj.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION) 
            		&& !sObj.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)
            		&& !sType.equals(AAConstants.TYPE_MEASUREMENT_CHART)) {
                traversedMap.put("DISPLAY_VALUE", "");
            } else {
            	String xyzObj = (String)baseTypeObject.get(baseTypeValueExpressions[2]);
            	// The related id counts as absent when it is null, empty or the literal text null;
            	// in that case the row also produces no entry.
            	if (xyzObj != null && !"null".equals(xyzObj) && !"".equals(xyzObj)) {
            		StringList productSizeSelectables = new StringList(new ExpressionBuilder().from(relationshipName).to()
                    .from(ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES).to()
                    .from(ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES).to().id().toString());
		    		SurrogateObject   sizeProperty = new SurrogateObject(xyzObj);
		    		StringList objectSelects = new StringList();
		    		objectSelects.add("id");
		    		objectSelects.add("type");
		    		objectSelects.add("name");

		    		StringList relSelects = new StringList();
		    		relSelects.add("id[connection]");

		    		List<Map> listSizedSubProductRelationshipData = new ArrayList<Map>();
		    		List<Map>  listSizedInterimVariantRelationshipData  = new ArrayList();

		    		// Size scales one level away over the product sizes relationship, each with
		    		// its id, type and name plus the connection id.
		    		listSizedSubProductRelationshipData = sizeProperty.getRelatedObjects(ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES,ApparelDomainConstants.TYPE_SIZE_SCALE,true,true,1,objectSelects,relSelects,
		    																						"","","","",null);

		    		if(listSizedSubProductRelationshipData !=null && listSizedSubProductRelationshipData.size()>0 ){
		    			for (int i = 0; i < listSizedSubProductRelationshipData.size(); i++) {
		    				Map mapSizeRelationshipData = listSizedSubProductRelationshipData.get(i);
		    				String sizeScaleId = (String)mapSizeRelationshipData.get("id");
		    				SurrogateObject sizedInterimVariantObject = new SurrogateObject(sizeScaleId);
		    				// The size list is reassigned for each scale, so with several scales
		    				// only the sizes of the last one reach the loop below. For example,
		    				// scales X then Y yield only the sizes of Y.
		    				listSizedInterimVariantRelationshipData = sizedInterimVariantObject.getRelatedObjects(ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES,ApparelDomainConstants.TYPE_SIZE,true,true,1,objectSelects,relSelects,
		    																														"","","","",null);
		    			}
		    		}
		        	Map productSizeMap = sizeProperty.getData(productSizeSelectables);
		    		StringList sizedInterimVariantObjectIds = new StringList(this.objectIds);
		    		String valueToBeDisplayed = "";
		    		if(listSizedInterimVariantRelationshipData != null && listSizedInterimVariantRelationshipData.size()>0){
		    			for (int i = 0; i < listSizedInterimVariantRelationshipData.size(); i++) {
		    				Map traversedMapForInterimVariant = listSizedInterimVariantRelationshipData.get(i);
		    				String basetypeSizedInterimVariant = (String)traversedMapForInterimVariant.get("id");
		    				String basevalueTypeSizedInterimVariant = (String)traversedMapForInterimVariant.get("type");
		    				Map traversedMapForSize = new HashMap();
		    				// Only objects of the size type with a non-empty name become entries,
		    				// each carrying the size name as DISPLAY_VALUE and its id as
		    				// DISPLAY_ID. For example, sizes S, M and L give three entries for one
		    				// row.
		    				if(basevalueTypeSizedInterimVariant.equals(ApparelDomainConstants.TYPE_SIZE)){
		    					String objectName = (String)traversedMapForInterimVariant.get("name");
		    					StringBuilder valueToDisplay = new StringBuilder();
		    					if(objectName != null && objectName.length() > 0){
		    						valueToDisplay.append(objectName);
		    						traversedMapForSize.put("DISPLAY_VALUE", valueToDisplay.toString());
		    						traversedMapForSize.put("DISPLAY_ID", basetypeSizedInterimVariant);
		    						results.add(traversedMapForSize);
		    					}
		    				}
		    			}
		    		}else{
		    			// A single blank entry is added only when no sizes were found, so that row
		    			// still yields one entry.
		    			traversedMap.put("DISPLAY_VALUE", "");
		    			results.add(traversedMap);
		    		}
            		
            	}
            }
        }
		return results;
	}

}
