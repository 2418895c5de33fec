/*
 * Expands a sample request into its sample sizes and points of measure for a structure table. It
 * queries those two types over the sample and build measurement relationships, leaving out
 * Inactive objects, down to the requested level. It can narrow the result to one sample size and
 * its points of measure, marks rows read-only according to the table, and appends a marker map
 * requesting multi-level expansion.
 */
package com.calnera.apps.app.sr.task;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RetrieveBuildSamples return MapList for related build samples and point of measures.
 * 
 */
public class RetrieveBuildSamples implements Task < MapList >
{

    /** The default expand level. */
    private static final String DEFAULT_EXPAND_LEVEL = "1";

    /** The key for expand level. */
    private static final String EXPAND_LEVEL_KEY = "expandLevel";

    /** The value indicating all levels to expand. */
    private static final String ALL_LEVEL = "All";

    /**
     * Program map keys for the table being shown and an optional sample size id to filter on;
     * SAMPLE_TABLE is also the default table.
     */
    private static final String SELECTED_TABLE = "selectedTable";
    
    private static final String SAMPLE_SIZE_FILTER = "FAOBuildSampleSizeFilter";
    
    private static final String SAMPLE_TABLE = "FAOBuildSamples"; 
    
    /** The programMap. */
    private ProgramMap programMap = null;

    /**
     * Constructor with parameter
     * 
     * @param programMap
     *            mapping program accesses for mediator node
     */
    public RetrieveBuildSamples( ProgramMap programMap )
    {
        super();
        this.programMap = programMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.common.util.mediator.Task#execute()
     */
    @Override
    public MapList execute()
    {
        MapList buildSampleList = new MapList();
        
        String parentId = this.programMap.getObjectId();
        
        String expandLevelStr = ( String ) this.programMap.get( EXPAND_LEVEL_KEY );
        // "All" (any case) is passed on as level 0. Any other value must parse as an integer, so a
        // missing or non-numeric level throws here.
        int expandLevel = 0;
        if (!ALL_LEVEL.equalsIgnoreCase(expandLevelStr))
        {
        	expandLevel = Integer.parseInt(expandLevelStr);
        }
        
        String selectedTable = (String) this.programMap.get( SELECTED_TABLE );
        
        String sampleSizeFilter = (String) this.programMap.get( SAMPLE_SIZE_FILTER );
        
        SurrogateObject so = new SurrogateObject( parentId );
        
        List < String > objectSelects = new ArrayList<String> ();
        
        objectSelects.add( "id" );
        objectSelects.add( "type" ); 
        objectSelects.add( "name" );
    
        List < String > relSelects = new ArrayList<String>();
        
        // The connection id is selected for each relationship in the result.
        relSelects.add("id[connection]");
        
        String objectWhere = "";
        String relWhere = "";
        String relPattern = SampleRequestConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS + "," + SampleRequestConstants.RELATIONSHIP_BUILD_MEASUREMENTS; 
        String objectPattern = SampleRequestConstants.TYPE_SAMPLE_SIZE + "," + SampleRequestConstants.TYPE_POINT_OF_MEASURE;
        
        ExpressionBuilder builder = new ExpressionBuilder();
        
        // Leaves out related objects whose current state is Inactive; its text is passed to
        // getRelatedObjects.
        FilterCondition stateCondition = new FilterCondition( new FilterColumn( builder.current().toString()),
                ConditionOperator.NOT_EQUAL , "Inactive");
        
        // A missing or empty table name falls back to SAMPLE_TABLE, which makes every row
        // read-only below.
        if (selectedTable == null || selectedTable.length() == 0) {
        	selectedTable = SAMPLE_TABLE;
        }
        
        List relatedObjects = so.getRelatedObjects( relPattern , objectPattern , false , true , expandLevel ,
                objectSelects , relSelects , stateCondition.toString() , null , null , null , null );
        
        // id of the most recent level-1 sample size, used to filter its level-2 points of measure
        String lastLevelOne = "";
        for ( Map obj : (List < Map >) relatedObjects ) 
        {
        	String id = ( String ) obj.get( "id" );
        	String type = (String) obj.get( "type" );
        	String levelVal = ( String ) obj.get( "level" );
        	// Rows without a level are treated as level 1.
        	if (levelVal == null || levelVal.length() == 0) {
        		levelVal = DEFAULT_EXPAND_LEVEL;
        	}
        	int level = Integer.valueOf( levelVal );
           
        	// Each level-1 row that is not a point of measure becomes the current parent, so the
        	// level-2 points after it are judged against it; this relies on each parent coming
        	// before its children.
        	if (!type.equalsIgnoreCase( SampleRequestConstants.TYPE_POINT_OF_MEASURE ) && level == 1) {
        		lastLevelOne = id;
        	}
        	
        	// With a filter set, level-2 points of measure are kept only under the chosen sample
        	// size, points at other levels are always kept, and other rows are kept only if their
        	// id equals the filter. For example, with filter S1 and rows S1, P, S2, P (both P at
        	// level 2), only S1 and the first P remain.
        	if (sampleSizeFilter != null && sampleSizeFilter.length() > 0) {
        		if (type.equalsIgnoreCase( SampleRequestConstants.TYPE_POINT_OF_MEASURE )) {
        			if (level == 2) {
        				if (!lastLevelOne.equals(sampleSizeFilter)) {
        					continue;
        				}
        			}
        		} else if (!id.equals( sampleSizeFilter )) {
        			continue;
        		}
        	}
        	
        	// In the default sample table every row is read-only; in other tables only points of
        	// measure stay editable.
        	if (SAMPLE_TABLE.equalsIgnoreCase(selectedTable) || !type.equalsIgnoreCase( SampleRequestConstants.TYPE_POINT_OF_MEASURE )) {
        		obj.put( "RowEditable", "readonly" );
        	}
        	buildSampleList.add( obj );
        }
        
        HashMap < String, String > expandFlag = new HashMap< String, String >();
        
        expandFlag.put("expandMultiLevelsJPO",Boolean.TRUE.toString());
        
        // The marker is appended after the rows, so even an empty result holds one entry.
        buildSampleList.add( expandFlag ); 
              
        return buildSampleList;
    }
}
