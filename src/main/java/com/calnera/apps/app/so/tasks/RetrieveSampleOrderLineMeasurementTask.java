/*
 * Loads the measurement rows (sample sizes and points of measure) under a sample order or sample
 * object and filters them for a measurement table. A one-level expansion over the
 * sample-measurement relationships is tried first. If it returns nothing, the
 * sample-order-measurement relationships are tried. Rows can then be narrowed to one sample size
 * by the "zymSampleOrderSampleSizeFilter" value and are marked read-only by table. A marker map
 * asking for multi-level expansion is appended at the end, even after a logged failure.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveSampleOrderLineMeasurementTask
    implements Task<MapList>
{
//  Definition of the keys 
    private static final String EMX_EXPAND_FILTER   = "emxExpandFilter";
    private static final String SELECTED_TABLE      = "selectedTable";
    private static final String ZYM_SAMPLE_ORDER_SAMPLE_SIZE_FILTER = "zymSampleOrderSampleSizeFilter";
   
 //   Input parameters
    private ProgramMap programMap = null;

/**
 * Constructs a new RetrieveSampleOrderLineMeasurementTask object.
 * @param paramProgramMap
 */
    public RetrieveSampleOrderLineMeasurementTask(ProgramMap paramProgramMap)
    {
        programMap = paramProgramMap;
    }

    @Override
    public MapList execute()
    {   
        MapList tempList = new MapList();   
        MapList wasMeasurementsList = new MapList();
        RunningState.getContext();
        try
        {
            String objectId = programMap.getObjectId();
            String expandFilter  = (String) programMap.get(EMX_EXPAND_FILTER);
            String selectedTable = (String) programMap.get(SELECTED_TABLE);
            String sampleSizeFilter = (String) programMap.get(ZYM_SAMPLE_ORDER_SAMPLE_SIZE_FILTER);
            SurrogateObject sampleOrderObject = new SurrogateObject(objectId);

            // When a size filter is set, the context object is a different object, and it is
            // itself a sample size, the empty list is returned at once, without the trailing
            // marker map.
            if(sampleSizeFilter != null && sampleSizeFilter.length() > 0 && !objectId.equals(sampleSizeFilter) &&
            		sampleOrderObject.isKindOf(SampleOrderConstants.TYPE_SAMPLE_SIZE))
            		return tempList;

            StringList objectSelects = new StringList(2);
            objectSelects.add(DomainObject.SELECT_ID);
            objectSelects.add(DomainObject.SELECT_TYPE);
            objectSelects.add(DomainObject.SELECT_NAME);

            StringList relSelects = new StringList(1);
            relSelects.add(DomainObject.SELECT_RELATIONSHIP_ID);
            String objectWhere = "";
            String relationshipPattern = "";
            // Type and relationship patterns are comma-joined lists, so one expansion matches
            // either type over either relationship.
            String typePattern = SampleOrderConstants.TYPE_SAMPLE_SIZE +","+SampleOrderConstants.TYPE_POINT_OF_MEASURE;
            String relationshipPatternSample = SampleOrderConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS +","+SampleOrderConstants.RELATIONSHIP_BUILD_MEASUREMENTS;
            
            StringBuffer objectWhereSB = new StringBuffer();

            objectWhereSB.append("current != 'Inactive'");

            if (expandFilter == null || expandFilter.length() == 0)
            {
                expandFilter = "1";
            }
            if(selectedTable == null || selectedTable.length() == 0)
            {
                // Without a table name, the code behaves as for "FAOBuildSamples", which later
                // makes every kept row read-only.
                selectedTable = "FAOBuildSamples";
            }
          
            tempList.addAll(sampleOrderObject.getRelatedObjects(relationshipPatternSample,
                    typePattern, 
                    false, //toDirection
                    true,  //fromDirection
                    1,     //recursionLevel
                    objectSelects,  //objectSelects
                    relSelects,     //relationshipSelects
                    objectWhereSB.toString(), //objectWhere
                    null,          //relationshipWhere
                    null, null, null));
            
            // The sample-order relationships are queried only when the first expansion returned no
            // rows; results are never merged from both.
            if(tempList == null || tempList.size() == 0)
            {
            	String relationshipPatternSampleOrder = SampleOrderConstants.RELATIONSHIP_SAMPLE_ORDER_MEASUREMENTS +","+SampleOrderConstants.RELATIONSHIP_BUILD_MEASUREMENTS;
            
            	tempList.addAll(sampleOrderObject.getRelatedObjects(relationshipPatternSampleOrder,
                        typePattern, 
                        false, //toDirection
                        true,  //fromDirection
                        1,     //recursionLevel
                        objectSelects,  //objectSelects
                        relSelects,     //relationshipSelects
                        objectWhereSB.toString(), //objectWhere
                        null,          //relationshipWhere
                        null, null, null));
            }
            
            if (tempList == null)
            {
            	tempList = new MapList();
            }

            // Filter by the sample size filter, tracking the current level-1 sample size
            String sampleSizeId = "";
            
            // `sampleSizeId` carries the most recent level-1 non-POM row, so later POM rows are
            // judged against the size they follow; this depends on the rows arriving in expansion
            // order.
            for(int otherPage =0 ; otherPage < tempList.size(); otherPage++)
            {
                Map relObjSelects = (Map)tempList.get(otherPage);
                String typeName     = (String)relObjSelects.get(DomainObject.SELECT_TYPE);
                String id = (String)relObjSelects.get(DomainObject.SELECT_ID);
                String levelString = (String)relObjSelects.get(DomainObject.SELECT_LEVEL);
                if(levelString == null || levelString.length() ==0){
                	levelString ="1";
                }
                // Rows without a level value are treated as level 1.
                int level = Integer.valueOf(levelString);
                boolean isPOM = typeName.equalsIgnoreCase(SampleOrderConstants.TYPE_POINT_OF_MEASURE);
                if(!isPOM){
                	if(level == 1){
                		sampleSizeId = id;
                	}
                }
                // With a filter, non-POM rows are kept only when their ID equals the filter. POM
                // rows are dropped only at level 2 under a different size. For example, with
                // filter S1 the rows S1, POM under S1 and a level-1 POM are kept, while S2 and its
                // POM are dropped.
                if(sampleSizeFilter == null || sampleSizeFilter.length() <=0 ||  
                		((isPOM || id.equals(sampleSizeFilter)) && (!isPOM || level != 2 || sampleSizeId.equals(sampleSizeFilter)))){
                	// For "FAOBuildSamples" every kept row is read-only; for other tables only
                	// sample size rows are, which leaves POM rows editable.
                	if("FAOBuildSamples".equalsIgnoreCase(selectedTable))
                	{
                		relObjSelects.put("RowEditable","readonly");
                	}
                	else if(!isPOM){
                		relObjSelects.put("RowEditable","readonly");
                	}

                	wasMeasurementsList.add(relObjSelects);
                }
            }

        }
        catch (Exception e)
        {
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
        }
        // This marker map is added as a plain row at the end of the result, so consumers must skip
        // the entry that has no ID.
        Map expandMultiLevelsJPO = new HashMap();
        expandMultiLevelsJPO.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
        wasMeasurementsList.add(expandMultiLevelsJPO);
        return wasMeasurementsList;
    }
}
