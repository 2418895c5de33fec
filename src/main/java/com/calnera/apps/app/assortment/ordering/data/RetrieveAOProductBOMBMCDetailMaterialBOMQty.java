/*
 * Shows the BOM quantity with its unit of measure for Assortment BMC Detail rows in a table
 * column. getBatchBMCResults reads, for all detail rows at once, the quantity and net usage on the
 * BMC component connection and the component's unit of measure, keyed by object id.
 * prepareResultList then builds one result row per column row, in order. A detail row shows its
 * quantity if set, otherwise its net usage, followed by the localized unit text; any other row, or
 * a detail row with neither value, shows empty text. getQuantityBySizeOnComponent separately
 * regroups a size=quantity list by equal quantities.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class files to retrieve the BOM quantity with its unit of measure for Assortment BMC Detail rows
 * 
 */
public class RetrieveAOProductBOMBMCDetailMaterialBOMQty extends RetrieveTableColumnDataResultQuery {

	/**
	 * Net usage attribute on the assortment BMC component relationship itself (torel), used as the
	 * fallback quantity.
	 */
	private static final String NET_USAGE_EXPR 	= new ExpressionBuilder()
												.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
												.torel().attribute(StyleConstants.ATTRIBUTE_NET_USAGE).toString();

	/**
	 * Quantity attribute on the same relationship; it takes precedence over net usage when
	 * non-empty.
	 */
	private static final String QUANTITY_BY_SIZE_EXPR = new ExpressionBuilder()
												.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
												.torel().attribute(DomainConstants.ATTRIBUTE_QUANTITY).toString();
	
	/**
	 * Unit of measure on the object at the far end of that relationship, used to build the
	 * resource key.
	 */
	private static final String ATTR_UNIT_OF_MEASURE = new ExpressionBuilder()
												.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
												.torel().to().attribute(SUCConstants.ATTR_UNIT_OF_MEASURE).toString();	

	/**
	 * Keys and display types written into each result row; DISPLAY_TYPE tells the column whether
	 * the value is plain text or HTML.
	 */
	public static final String DISPLAY_VALUE        = "DISPLAY_VALUE";
	public static final String DISPLAY_TYPE    		= "DISPLAY_TYPE";
	public static final String TEXT            		= "TEXT";
	public static final String HTML            		= "HTML";

	
	
    @Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> results = new ArrayList< Map<String, ?> >();
		// All lookups happen once here, and the loop only reads from this map.
		Map<String, Map<String,?>> batchResults = getBatchBMCResults();
		
		for (TableColumnRowInfo rowInfo : columnRowInfos) {
			String typeName = rowInfo.getTypeName();
			String objectId = rowInfo.getObjectId();
			Map resultRow = new HashMap();
			
			if (typeName != null && typeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
				// Rows are matched to query results by object id, not by position.
				Map bmcResult = batchResults.get(objectId);
				String quantityBySize = (String) bmcResult.get(QUANTITY_BY_SIZE_EXPR);
				String netUsage = (String) bmcResult.get(NET_USAGE_EXPR);
				
				boolean hasQuantityBySize = quantityBySize != null && quantityBySize.length() > 0;
				boolean hasNetUsage = netUsage != null && netUsage.length() > 0;
				
				// When both values are missing or empty, the cell is blank text and no unit lookup
				// is made.
				if (!hasQuantityBySize && !hasNetUsage) {
					resultRow.put( DISPLAY_TYPE, TEXT );
	                resultRow.put( DISPLAY_VALUE, "");
				} else {
					StringBuffer uomStrBuffer = new StringBuffer(15);
					
					String unitOfMeasure = (String) bmcResult.get(ATTR_UNIT_OF_MEASURE);
					
					
				            String unitOfMeasURL = "";
				            // The literal string "null" also counts as absent. Example: the unit
				            // "Square Meter" gives the key
				            // emxFramework.Range.Unit_of_Measure.Square_Meter, with spaces turned
				            // into underscores.
				            if( unitOfMeasure != null && !"null".equals(unitOfMeasure) && !unitOfMeasure.equals("")){
				                  uomStrBuffer.append("emxFramework.Range.Unit_of_Measure.");
				                  uomStrBuffer.append(unitOfMeasure);
				                  unitOfMeasURL = uomStrBuffer.toString();
				                  unitOfMeasURL = unitOfMeasURL.replace(" ", "_");
				                  uomStrBuffer = new StringBuffer(unitOfMeasURL);
				            }
				            
				            String uomText = "";
				            
				            try{
				            	// The key is looked up in the emxApparelAcceleratorStringResource
				            	// bundle for the context locale. A failure is logged and leaves
				            	// uomText empty, so the quantity is shown without a unit.
				            	uomText = EnoviaResourceBundle.getProperty( RunningState.getContext(), "emxApparelAcceleratorStringResource", RunningState.getContext().getLocale(), uomStrBuffer.toString() );
				            }catch (Exception e) {
				            	LogUtil.error(AAConstants.PACKAGE_NAME, e.getMessage());
							}
				            
				            
				           
			            // Example: quantity 12 with unit text m gives "12 m" as TEXT. Net usage
			            // alone uses the same layout but is marked HTML.
			            if (hasQuantityBySize) {
			                  String strQuantityBySize = quantityBySize + " " + uomText;
			                  resultRow.put( DISPLAY_TYPE, TEXT );
			                  resultRow.put( DISPLAY_VALUE, strQuantityBySize );
			            } else if(hasNetUsage){
			                  resultRow.put( DISPLAY_TYPE, HTML );
			                  resultRow.put( DISPLAY_VALUE, netUsage + " " +  uomText);
			            }
		    }
			} else {
				// Rows of any other type get a blank text cell, so the result keeps one entry per
				// column row.
				resultRow.put( DISPLAY_TYPE, TEXT );
	            resultRow.put( DISPLAY_VALUE, "");
			}
			
			results.add(resultRow);
		}
		
		return results;
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, ?>> getBatchBMCResults() {
		Map<String, Map<String,?>> batchResults = new HashMap<String, Map<String,?>>();
		
		List<String> selects = new ArrayList<String>();
		selects.add("id");
		
		selects.add(QUANTITY_BY_SIZE_EXPR);
		selects.add(NET_USAGE_EXPR);
		selects.add(ATTR_UNIT_OF_MEASURE);
		
		List<String> objectIdList = new ArrayList<String>();
		for (TableColumnRowInfo rowInfo : columnRowInfos) {
			String typeName = rowInfo.getTypeName();
			String objectId = rowInfo.getObjectId();
			
			if (typeName != null && typeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
				objectIdList.add(objectId);
			}
		}
	
		
		
		ObjectInfoRetriever objInfo = new ObjectInfoRetriever(objectIdList.toArray(new String[0]));
		List< Map <String, ? > > results = null;
		// Each select string doubles as its key in the returned maps, which is how
		// prepareResultList reads them through the same constants.
		results = (List) objInfo.getData(selects.toArray(new String[0]));

		for (Map<String, ?> result : results) {
			batchResults.put((String)result.get("id"),result);
		}
		
		return batchResults;
	}
	
	/**
	 * Regroups a comma-separated size=quantity list so that sizes sharing a quantity appear
	 * together. Example: "S=1,M=2,L=1" builds 1.0 to "S,L" and 2.0 to "M", printed as "S,L=1.0,
	 * M=2.0" in HashMap iteration order, which is not fixed. Null or empty input is returned
	 * unchanged.
	 */
	public String getQuantityBySizeOnComponent(String quantitySizeMap){
		
		if(quantitySizeMap != null && !quantitySizeMap.equals("")){

			String sep = ",";
			HashMap reducedSizeQtyMap 	= new HashMap();
			String[] qtySizeArr 		= null;
			int		length				= 0;
			
			qtySizeArr 	= quantitySizeMap.split(sep);
			length 		= qtySizeArr.length;
			for(int i=0; i < length; i++){
				boolean keepAdding = true;
				String[] keyPair = qtySizeArr[i].split("=");
				// Quantities are compared as Float, so "1" and "1.0" count as equal. An entry
				// without = or with a non-numeric quantity throws.
				Float key = new Float(keyPair[1]);
				
				// A quantity already seen was grouped when its first occurrence scanned ahead, so
				// later occurrences are skipped.
				if(!reducedSizeQtyMap.containsKey(key)){
					reducedSizeQtyMap.put(key, keyPair[0]);
				}else{
					keepAdding = false;
				}
				
				

				if(keepAdding){
					// Group all sizes that share the same quantity under one key
					for(int j=i+1; j < length; j++){
						String nextValue = null;
						String[] qtySizeCur = qtySizeArr[j].split("=");
						
						nextValue = qtySizeCur[1];
						
						if(key.compareTo(new Float(nextValue)) == 0){
							String value = null;
							value = (String)reducedSizeQtyMap.get(key);
							value = value+","+qtySizeCur[0];
								
							reducedSizeQtyMap.remove(key);
							reducedSizeQtyMap.put(key, value);
						}
					}
				}
			}
			
			Set keys = reducedSizeQtyMap.keySet();
			Iterator itr = keys.iterator();
			
			StringBuffer finalsizesQuantityOnComp = new StringBuffer();
			while(itr.hasNext()){
				Float key = (Float)itr.next();
				
				String value = null;
				value = (String)reducedSizeQtyMap.get(key);
				
				finalsizesQuantityOnComp.append(value);
				// Entries are joined with ", ", and the last one has no trailing separator.
				if(itr.hasNext()){
					finalsizesQuantityOnComp.append("=");
					finalsizesQuantityOnComp.append(key.toString());
					finalsizesQuantityOnComp.append(", ");
				} else{
					finalsizesQuantityOnComp.append("=");
					finalsizesQuantityOnComp.append(key.toString());
				}
			}
			
			
			return finalsizesQuantityOnComp.toString();
			
		}else{
			return quantitySizeMap;
		}
		
	}


}
