/*
 * Produces a combined bill-of-materials list for a pack. The pack's own BOM rows come first. For
 * each one-product component of the pack, it then adds the BOM rows of the object reached over the
 * selected material relationship. Before those added rows are appended, blank usage, standard cost
 * and sort values default to "0", and comp_type is filled from type. Color columns from the pack
 * BOM are also copied under their component color ids. The object id comes from the program map,
 * and any exception is rethrown wrapped in the core FrameworkException.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveProductBOM extends RetrieveQuery {

		private String objectId = "";
		/**
		 * Must be set before execute, because getObjectId reads the "objectId" entry from this
		 * map.
		 */
		private Map programMap = null;
		
		private String type = "";
		
		/**
		 * Always returns an empty condition string.
		 */
		@Override
		protected String buildCondition() {
					
			StringBuilder buffer = new StringBuilder();
		
			return buffer.toString();
		}
		
		@Override
		public Serializable execute() 
		{
			List<Map> resultList = new ArrayList<>();
			
			try 
			{			
				BOMHolder bomh = new BOMHolder(RunningState.getContext(), getObjectId());
				List<Map> bomList =  bomh.getBOMComponentDetails(RunningState.getContext());
				
				resultList.addAll(bomList);
				
				// Color mappings are taken only from the pack's own BOM rows, then applied to
				// every row of every product BOM below.
				List<Map> colorMapping = returnColorMapping(bomList);
				
				List<String> objSelectList = new ArrayList<>();
				objSelectList.add("id");
				
				List rel = new ArrayList();
				
				SurrogateObject pack = new SurrogateObject(getObjectId());
				// Reads one level of one-product components over the component list relationship,
				// selecting only their ids.
				List<Map> products = (List<Map>) pack.getRelatedObjects(AAConstants.REL_COMPONENT_LIST, AAConstants.TYPE_ONE_PRODUCT_COMPONENT, true, true, 1, objSelectList, rel, "", "", "", "", null);
				
				String [] ids = Collections.valuesFromMaps((List)products, "id", new String [0]);
				
				ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
				
				ExpressionBuilder builder = new ExpressionBuilder();
				builder.from(ProductEnhanceConstants.REL_SELECTED_MATERIAL).to().id();
				
				// The selected-material selectable is added after "id"; the same builder string is
				// later used as the key into each product map.
				objSelectList.add(builder.toString());
				
				List<Map> productInfos = (List)retriever.getData(objSelectList.toArray(new String[objSelectList.size()]));
				
				String productIdStr = "";
				
				List<Map> bomE = new ArrayList<>();
				for(Map info : productInfos)
				{
					productIdStr = (String) info.get(builder.toString());
					
					BOMHolder bomhE = new BOMHolder(RunningState.getContext(), productIdStr);
					bomE =  bomhE.getBOMComponentDetails(RunningState.getContext());
					
					Map modifiedColorMapping = new HashMap();
					// A null or empty BOM adds nothing to the result.
					if((bomE != null)  && (bomE.size() > 0))
					{
						for(Map bm : bomE)
						{
							// An absent or blank usage becomes "0", the plain string of
							// BigDecimal.ZERO.
							bm.put("comp_usge", (bm.get("comp_usge") != null && bm.get("comp_usge").toString().length() != 0) ? bm.get("comp_usge") : BigDecimal.ZERO.toPlainString());
								
							bm.put("attribute["+ApparelSourcingDomainConstants.ATTR_STANDARD_COST+"]", (bm.get("attribute["+ApparelSourcingDomainConstants.ATTR_STANDARD_COST+"]") != null && bm.get("attribute["+ApparelSourcingDomainConstants.ATTR_STANDARD_COST+"]").toString().length() != 0) ? bm.get("attribute["+ApparelSourcingDomainConstants.ATTR_STANDARD_COST+"]") : BigDecimal.ZERO.toPlainString());
							
							bm.put("comp_sort", (bm.get("comp_sort") != null && bm.get("comp_sort").toString().length() != 0) ? bm.get("comp_sort") : BigDecimal.ZERO.toPlainString());
							
							// A non-blank "type" overrides comp_type; otherwise the existing
							// comp_type is kept.
							bm.put("comp_type", (bm.get("type") != null && bm.get("type").toString().length() > 0) ? bm.get("type") : bm.get("comp_type"));
							
							// Each mapping returns a full copy of the row plus new keys; putAll
							// merges it back, so later mappings also see keys added by earlier
							// ones.
							for( Map c : colorMapping)
							{
								modifiedColorMapping = modifyColorMapping(bm, (String)c.get("value"), (String)c.get("ccId"));
								bm.putAll(modifiedColorMapping);
							}
						}
						// Each non-empty batch is appended after the rows already in the list,
						// so the pack's rows come first, followed by each product's rows in order.
						resultList.addAll(bomE);
					}
				}
			} 
			catch(com.calnera.apps.domain.util.FrameworkException e) 
			{
				// The domain FrameworkException is matched before the general Exception clause,
				// and both are rethrown as the core FrameworkException.
				throw new com.calnera.apps.app.core.FrameworkException(e);
			}
			catch(Exception e) 
			{
				throw new com.calnera.apps.app.core.FrameworkException(e);
			}
			
			return (Serializable) resultList;
		    
		}
		
		public String getType()
		{
			return type;
		}
		
		public Map getProgramMap() {
			return programMap;
		}

		public void setProgramMap(Map programMap) {
			this.programMap = programMap;
		}

		public String getObjectId() {
			
			// Reads the id from the program map, not from the objectId field that setObjectId
			// writes.
			return (String) getProgramMap().get("objectId");
		}

		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}

		/**
		 * Retreives all color related attributes and returns a list which stores 2 values
		 * Display value of CCA_CLR.*.colorValue and Object ID extracted from it
		 * @param bomlist BOM component rows
		 * @return maps holding "value" and "ccId"
		 */
		private List<Map> returnColorMapping(List<Map> bomlist)
		{
			
			@SuppressWarnings("unused")
			String colorValue = "";
			@SuppressWarnings("unused")
			String colorTagValue = "";
			
			Map colorMappingMap = null;
			List colorMappingList = new ArrayList();
			
			// Mappings from every row are collected in order, and duplicates are kept.
			for (Map bom : bomlist)
			{
				for(Map.Entry<String, String>bomC : ((Map<String, String>) bom).entrySet())
				{
					String key = bomC.getKey();
					int colorIndex;
					// The match uses contains, so the key is accepted wherever the text appears in
					// it.
					if(key.contains("CCA_CLR"))
					{								
						colorMappingMap = new HashMap();
						colorMappingMap.put("value", bom.get(key));
						
						// id follows the leading "CCA_CLR" prefix
						colorIndex = "CCA_CLR".length();
						// A key "CCA_CLRabc" gives ccId "abc"; the cut is always at index 7, the
						// prefix length.
						String ccId = key.substring(colorIndex, key.length());
						
						colorMappingMap.put("ccId", ccId);
						colorMappingList.add(colorMappingMap);
					}
				}
			}
			return colorMappingList;
		}

		/**
		 * For each key containing the given value, adds a copy of its entry under the key
		 * with that value and everything after it replaced by the given key suffix
		 * @param returnMap source map
		 * @param value text to look for in the keys
		 * @param key replacement suffix
		 * @return copy of the source map with the added entries
		 */
		private Map modifyColorMapping(Map<String,String> returnMap, String value, String key)
		{
			Map modifiedMap = new HashMap();
			
			String newKey = "";
			String colorValue = "";
			
			String returnMapKey = "";
			Map tempMap= new HashMap();
			// Entries are added to a copy, so returnMap is not modified while its entries are
			// being iterated.
			tempMap.putAll(returnMap);
			for( Map.Entry<String, String> e : returnMap.entrySet())
			{
				returnMapKey = e.getKey();
				if(returnMapKey.contains(value))
				{
					int index = returnMapKey.indexOf(value);
					// For a key "X_red_size" with value "red" and key "42", the new key is "X_42".
					newKey = returnMapKey.substring(0, index) + key;
					colorValue = returnMap.get(returnMapKey);
					
					tempMap.put(newKey, colorValue);
				}
			}			
			return tempMap;
		}
}
