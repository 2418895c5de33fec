package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.domain.DomainConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The query class to retrieve the product template drop down list range
 * for the UI components.
 *
 */
@SuppressWarnings("serial")
public class RetrieveProductTemplateColRangesQuery extends ObjectsQuery {
	
	
	/**
	 * Store the product template field range queries by object type.
	 */
	private Map<String, AbstractGetProductTemplateFieldRangesQuery> queries;
	
	/**
	 * Store the default query which executes to get product field drop down list range data
	 */
	private static final String DEFAULT_QUERY_KEY = "DefaultQuery";
	

	
	/**
	 * Store the key of product template option value list
	 */
	private static final String PRODUCT_TEMPLATE_OPTIONS = "ProductTemplateOptions";
	
	/**
	 * Store the key of default attribute drop down option value id.
	 */
	private static final String DEFAULT_SELECT_ID = "DefaultSelectId";
	/**
	 * Store the key of default attribute drop down option value display.
	 */
	private static final String DEFAULT_SELECT_DISPLAY = "DefaultSelectDisplay";
	
	/**
	 * The temp selected product template
	 */
	private String selectedProductTemplate;

   
	/**
	 * Queries are keyed by object type name. The entry under "DefaultQuery" is used for any type
	 * without its own entry.
	 */
	public Map<String, AbstractGetProductTemplateFieldRangesQuery> getQueries() {
		return queries;
	}
	public void setQueries(Map<String, AbstractGetProductTemplateFieldRangesQuery> queries) {
		this.queries = queries;
	}
	
	public String getSelectedProductTemplate() {
		return selectedProductTemplate;
	}
	
	/**
	 * Chooses the default option when an object has more than one product template.
	 */
	public void setSelectedProductTemplate(String selectedProductTemplate) {
		this.selectedProductTemplate = selectedProductTemplate;
	}
	 /**
     * Execute the product template field column range query for multiple objects.
     */
	public Serializable execute() {
		
		List productTemplateOptions = new ArrayList();
		String[] objectIds = getObjectIds();
		if(objectIds != null){
			for(int i=0; i<objectIds.length; i++) {
				// One map per object id, in the order of getObjectIds.
				Map objectProductTemplates = new HashMap();
				
				List productTemplates = getProductTemplates(objectIds[i]);
				
				objectProductTemplates.put(PRODUCT_TEMPLATE_OPTIONS, productTemplates);
				
				if(productTemplates != null){
				
				// A single option always becomes the default, whatever selectedProductTemplate
				// holds.
				if(productTemplates.size() == 1){
				
				
					String defaultId = (String)((Map)productTemplates.get(0)).get(DomainConstants.SELECT_ID);
					String defaultDispaly = (String)((Map)productTemplates.get(0)).get(DomainConstants.SELECT_DESCRIPTION);
					
					objectProductTemplates.put(DEFAULT_SELECT_ID, defaultId);
					objectProductTemplates.put(DEFAULT_SELECT_DISPLAY, defaultDispaly);
				
				}else{
				
				    // With several options, a default is set only if one option's id equals
				    // selectedProductTemplate. With none matching, or with an empty list, no
				    // default keys are added.
				    for (Iterator iterator = productTemplates.iterator(); iterator.hasNext();) {
                        Map object = (Map) iterator.next();
                        
                        String id = (String) object.get(DomainConstants.SELECT_ID);
                        String description = (String) object.get(DomainConstants.SELECT_DESCRIPTION);
                        
                        // selectedProductTemplate must be set whenever an object has two or more
                        // options.
                        if(selectedProductTemplate.equals(id)) {
                            objectProductTemplates.put(DEFAULT_SELECT_ID, id);
                            objectProductTemplates.put(DEFAULT_SELECT_DISPLAY, description);
                            break;
                        }
                    }
				}
				}
				
				productTemplateOptions.add(objectProductTemplates);
			}
		}
		
		return (Serializable)productTemplateOptions;
	}
	private List<Map<String, String>> getProductTemplates(String objectId) {
		
		String type = new SurrogateObject(objectId).getData(DomainConstants.SELECT_TYPE);
		
		// The type comes from the object itself, so objects of different types in one call can use
		// different queries.
		AbstractGetProductTemplateFieldRangesQuery query = queries.get(type);
		
		if(query == null){
		    
			query = queries.get(DEFAULT_QUERY_KEY);
		}
		// One query instance is shared by every object of the same type. Its object id is
		// overwritten each time, and the result is read straight after execute.
		query.setObjectId(objectId);
		getExecutor().execute(query);

		return (List)query.getResult();
		
	}

    
}
