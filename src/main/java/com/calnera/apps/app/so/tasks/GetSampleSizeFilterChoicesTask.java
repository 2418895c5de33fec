/*
 * Builds the choices for a sample size filter field. Starting from one object id, it collects
 * sample order lines: the object itself if it is one, otherwise the lines connected to it. It then
 * gathers the active sample sizes linked to each line and returns their ids and names as two
 * parallel lists under the field keys. The lists begin with an empty value paired with a localized
 * Select label, and stay empty when no sizes are found.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetSampleSizeFilterChoicesTask implements Task<HashMap> {
	private static final String VALUE_KEY 		  	  = "field_choices";
	private static final String DISPLAY_KEY 		  = "field_display_choices";
	/**
	 * Where clause used by both sample size queries, so only sizes in the Active state are
	 * offered.
	 */
	private static final String BASE_FILTER 		  = "current == Active";
	
	private ProgramMap programMap = null;

	public GetSampleSizeFilterChoicesTask(ProgramMap programMap){
		this.programMap = programMap;
	}

	@Override
	public HashMap execute(){
		HashMap   result		= new HashMap();
		StringList values		= new StringList();
		StringList displays  	= new StringList();

		List sampleSizesMapList = new ArrayList();
		
		String objectId	= (String) programMap.get("objectId");
		// The id is taken from the top level first. The nested requestMap is consulted only when
		// that id is missing or empty.
		if(null==objectId||objectId.length()==0){
			Map requestMap	= (Map)programMap.get("requestMap");
			if(requestMap!=null)
				objectId	= (String)requestMap.get("objectId");
		}
		
		ArrayList sampleOrderLinesObjIds = new ArrayList();

		List objSelects	 = new ArrayList();
		objSelects.add("id");
		objSelects.add("name");
		List relSelects  = new ArrayList();
		relSelects.add("id[connection]");
		
		SurrogateObject surrogateObject = new SurrogateObject(objectId);
		
		// A sample order line is used directly, so its own sizes are listed without walking a
		// relationship.
		if(surrogateObject.isKindOf(SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE)) {
			sampleOrderLinesObjIds.add(objectId);
		} else {

			// Otherwise the lines connected through the sample order line relationship are
			// collected by id. No filter is passed, so every linked line is used.
			List sampleOrderLines  = surrogateObject.getRelatedObjects(
				  SampleOrderConstants.REL_SAMPLE_ORDER_LINE //relationship pattern
				, SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE //object pattern
				, false
				, true
				, 1 //recursion level
				, objSelects //object selects
				, relSelects //relationship selects
				, ""
				, ""
				, ""
				, ""
				, null);
			
			if(sampleOrderLines != null && sampleOrderLines.size() > 0) {
				for(Object sampleOrderLine : sampleOrderLines) {
					Map sampleOrderLineMap = (Map) sampleOrderLine;
					sampleOrderLinesObjIds.add((String)sampleOrderLineMap.get("id"));
				}
			}
			
		}
		
		String relationshipMeasurements  = SampleOrderConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS;
		String relationshipOrderMeasurements  = SampleOrderConstants.RELATIONSHIP_SAMPLE_ORDER_MEASUREMENTS;
		String sampleSizeObjectPattern  = SampleOrderConstants.TYPE_SAMPLE_SIZE;

		for(Object sampleOrderLinesObjId : sampleOrderLinesObjIds) {
			surrogateObject = new SurrogateObject((String)sampleOrderLinesObjId);
			  
			List sampleSizes  = surrogateObject.getRelatedObjects(
				  relationshipMeasurements 
				, sampleSizeObjectPattern 
				, false
				, true
				, 1
				, objSelects
				, relSelects
				, BASE_FILTER
				, ""
				, ""
				, ""
				, null);
			
			// fall back to the sample order measurements relationship
			if(sampleSizes == null || sampleSizes.size() == 0) {
				// The second relationship is queried only when the first returns null or nothing.
				// A line with sizes on both relationships therefore lists only the first set.
				sampleSizes  = surrogateObject.getRelatedObjects(
						relationshipOrderMeasurements 
						, sampleSizeObjectPattern 
						, false
						, true
						, 1
						, objSelects
						, relSelects
						, BASE_FILTER
						, ""
						, ""
						, ""
						, null);
			}

			if(sampleSizes != null && sampleSizes.size() > 0) {
				// Sizes from every line are appended without removing duplicates, so a size shared
				// by two lines appears twice.
				sampleSizesMapList.addAll(sampleSizes);
			}
		}
		
		if(sampleSizesMapList.size() > 0) {
			// The maps are translated and then sorted by name before the lists are built. Ids and
			// names come from the same map, so they stay paired after sorting.
			List objectMaps = Collections.toTranslatedMapList(sampleSizesMapList, new TranslationFieldInfo());
			Collections.sort(objectMaps, true, new String[]{"name"});

			List<Map<String,String>> data = Collections.toStringMapList(objectMaps);

			// The empty value at index 0 pairs with the Select label so the field can show no
			// selection. Index k+1 then holds the k-th sorted size.
			values.add("");
			displays.add(new Message("emxApparel.Common.Select", "emxApparelAcceleratorStringResource").toString());
			
			String value = "";
			for (Map<String,String> datum : data) {
				displays.add(datum.get("name"));
				value = datum.get("id");
				values.add(value);
			}
		}

		// Both keys are always put in the result, even when the lists are empty.
		result.put(VALUE_KEY, values);
		result.put(DISPLAY_KEY, displays);

		return result;
	}
}
