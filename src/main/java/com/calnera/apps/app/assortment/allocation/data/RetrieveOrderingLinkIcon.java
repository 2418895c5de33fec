/*
 * Builds a one-line text summary of the released allocation behind each current assortment
 * allocation, and returns rows in the same order as the input ids. A first pass records, per
 * input, its own id and its released allocation id, or "" when there is none. A second pass
 * fetches all collected allocation ids in one batch. That pass joins marketing name, customer
 * choice description, channel, formatted drop date, ship mode and destination into a description,
 * keyed by allocation id. When readable is false, every row gets an empty DISPLAY_VALUE.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RetrieveOrderingLinkIcon extends RetrieveTableColumnDataResultQuery {

	/**
	 * Chooses between building descriptions and returning all-empty rows; the first batch fetch
	 * happens either way.
	 */
	protected boolean readable = true;
	public RetrieveOrderingLinkIcon(){}
		
	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public static final String DISPLAY_ID = "DISPLAY_ID";
	
	@SuppressWarnings("unchecked")
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		
		String raaSelect = new ExpressionBuilder().from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).to().id().toString();

        // Selects the released allocation id, type and own id for every input object in a single
        // fetch.
        List<Map> objectInfos = (List)new ObjectInfoRetriever(this.objectIds).getData(new String[]{raaSelect, "type", "id"});
        
		List <Map<String, ?>> result = new ArrayList<>();
        if(isReadable()){
        	List<Map> rafos = new ArrayList<>();
          
            // Keys into the intermediate per-input maps; they never reach the returned rows.
            String raaIdKey = "RAAId";
            String caaIdKey = "CAAId";

            List<String> selectableList = new ArrayList<>();
            
            // Exactly one intermediate map is added per fetched object, so the final loop yields
            // rows in the same order as the inputs.
            for(Map info : objectInfos){
	                Map rafo = new HashMap();
	                String type = (String) info.get("type");
	                rafo.put(caaIdKey, (String) info.get("id"));
	                
	                if (AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION.equals(type)) {
	                	
		                String raaId  = (String) info.get(raaSelect);
		                if (raaId != null && raaId.length() > 0){
		                	// Inputs sharing one allocation add its id more than once;
		                	// descriptionMap keys by id, so every such row still finds the same
		                	// description.
		                	selectableList.add(raaId);
		                	rafo.put(raaIdKey, raaId);
		                }else {
		                	// An empty string marks "no allocation" for the final loop, which
		                	// tests its length instead of null.
		                	rafo.put(raaIdKey, "");
		                }	
		        	
	                }else {
	                	rafo.put(raaIdKey, "");
	                }
		                
		            rafos.add(rafo);
            }//for each objectInfo
            
            Map<String, String> descriptionMap = new HashMap<>();
            // Skips the second fetch entirely when no input has a released allocation.
            if (selectableList.size() > 0) {
        			
            	String rasSel = new ExpressionBuilder().relationship(AAConsts.REL_ASSORTMENT_ALLOCATION).to().attribute(AAConstants.ATTR_MARKETING_NAME);
            	String caaSel = new ExpressionBuilder().relationship(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().description().toString();
            	String channelSel = new ExpressionBuilder().relationship(AAConsts.REL_ALLOCATION_CHANNEL).to().name().toString();
            	String dropDate1Sel = new ExpressionBuilder().relationship(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1);
            	String shipModeSel = new ExpressionBuilder().attribute(AAConsts.ATTR_SHIP_MODE);
            	String destinationSel = new ExpressionBuilder().relationship(AAConsts.REL_SELECTED_FINAL_DESTINATION).to().name().toString();
	        	
	        	ObjectInfoRetriever retriever = new ObjectInfoRetriever(selectableList.toArray(new String[0]));
		        
		        List<Map<String, String>> raaInfoList = retriever.getData(new String[]{rasSel, caaSel, channelSel, dropDate1Sel, shipModeSel, destinationSel, "id"});
		        
		        for(Map<String, String> raaInfo: raaInfoList) {
		        	
		        	// A selectable absent from the result map becomes an empty segment rather than
		        	// the text "null" in the formatted description.
		        	String marketingName = raaInfo.containsKey(rasSel) ? raaInfo.get(rasSel) : "";
		        	String customerChoiceDescription = raaInfo.containsKey(caaSel) ? raaInfo.get(caaSel) : "";
		        	String channel = raaInfo.containsKey(channelSel) ? raaInfo.get(channelSel) : "";
		        	String dropDate1 = raaInfo.containsKey(dropDate1Sel) ? raaInfo.get(dropDate1Sel) : "";
		        	String shipMode = raaInfo.containsKey(shipModeSel) ? raaInfo.get(shipModeSel) : "";
		        	String destination = raaInfo.containsKey(destinationSel) ? raaInfo.get(destinationSel) : "";
		        	
		        	MatrixDateFormat format = new MatrixDateFormat();
		        	
		        	String dropDate1Formatted = "";
		        	
		        	// An unparseable drop date is logged and leaves the date segment empty, so the
		        	// row still gets a description.
		        	try {
		        		if(dropDate1 != null && dropDate1.length() > 0) {
		        			Date dropDate1Date = format.parse(dropDate1);
		        			// Formats as abbreviated US English month, unpadded day and four-digit
		        			// year, separated by spaces.
		        			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy", Locale.US);
		        			dropDate1Formatted = dateFormat.format(dropDate1Date);
		        		}
		        	} catch(ParseException ex) {
						LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
					}
		        	
		        	// All six segments are always present, so missing values show up as adjacent
		        	// separators such as ", , ".
		        	String description = String.format("%s, %s, %s, %s, %s, %s", marketingName, customerChoiceDescription, channel, dropDate1Formatted, shipMode, destination);
		        	
		        	// Keyed by the allocation's own id, which matches the raaId stored for each
		        	// input in the first pass.
		        	descriptionMap.put(raaInfo.get("id"), description);
		        }
            }
            
            for(Map rafo:rafos){
                Map row = new HashMap();
                String raaId = (String) rafo.get(raaIdKey);
                if (raaId.length() == 0){
                	row.put("DISPLAY_VALUE", "");
                }else {
                	// DISPLAY_ID carries the input object's id, and it is set only for rows that
                	// have an allocation.
                	row.put("DISPLAY_VALUE", descriptionMap.containsKey(raaId) ? descriptionMap.get(raaId) : "");
                	row.put(DISPLAY_ID, rafo.get(caaIdKey));
                }
                result.add(row);
            }
            
            objectInfos = null;
            rafos = null;
            selectableList = null;
         	
        } else {
            // One empty row per input keeps the result aligned with objectIds even without
            // lookups.
            int size = objectIds.length;
            for(int i = 0; i < size; i++){
                Map row = new HashMap();
                row.put("DISPLAY_VALUE", "");
                result.add(row);
            }
        }
		
		return result;
	}

}
