/*
 * Computes a supplier/factory column by handing the rows to a configurable program. It copies the
 * program map and sets RowEditable on each row whose flag is missing or show: readonly when the
 * sample-order selectable is true, show otherwise. Rows with any other flag stay as they are. The
 * updated rows replace objectList in the copy, and the program and function named in the column
 * settings are invoked with it and their vector is returned. Without both settings, each row gets
 * an empty string; an empty row list or any failure gives an empty vector.
 */
package com.calnera.apps.app.sr.task;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;

/**
 * GetSupplierFactoryValues
 */
public class GetSupplierFactoryValues implements Task<Vector>
{
    /** The SELECT_SO */
	public static final String SELECT_SO = new ExpressionBuilder()
    		.to( SampleRequestConstants.REL_SAMPLE_ORDER ).toString();
    
    /**
     * Setting keys naming the program and the function that produce the column values.
     */
    public static final String CUSTOM_PROGRAM = "zymCustomProgram";
  
    public static final String CUSTOM_FUNCTION = "zymCustomFunction";
  
    /** The programMap. */
    private ProgramMap programMap = null;

    /**
     * Constructor with parameter
     * 
     * @param programMap
     *            mapping program accesses for mediator node
     */
    public GetSupplierFactoryValues( ProgramMap programMap )
    {
        super();
        this.programMap = programMap;
    }

    @SuppressWarnings("unchecked")
	@Override
    public Vector execute()
    {
        Vector vec = new Vector();
	    Context context = RunningState.getContext();

        try
        {
            @SuppressWarnings("rawtypes")
			HashMap inputMap = new HashMap();
            // Works on a copy, so the caller's program map keeps its own objectList entry.
            inputMap.putAll( programMap );
            Map<String, Object> settings = ArgsExtractHelper.getSettingMap( inputMap );
            
            String [] args = null;
            String [] funcArgs = null;
            List < Map < String , String > > objectList = (List < Map < String , String > >) inputMap.get( "objectList" );
            int len = objectList.size();
            String[] objectIds = Collections.valuesFromMaps((List) objectList, "id", new String[0]);
            
            ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
            List<Map<String, String>> objectData = retriever.getData(new String[]{SELECT_SO});
            MapList objects = new MapList();
            
            for ( int i = 0; i < len; i++ )
            {
                // Each row map is copied, so setting RowEditable never changes the caller's row
                // maps.
                Map<String, String> obj = new HashMap<>(objectList.get(i));
                Map<String, String> data = objectData.get(i);
                String rowedit = obj.get("RowEditable");
                if ( rowedit == null || rowedit.equals( "show" ) )
                {
                    if ( rowedit != null )
                    {
                        obj.remove( "RowEditable" );
                    }

                	// A case-insensitive true from the selectable locks the row; null or any other
                	// value leaves it editable.
                	if (Boolean.parseBoolean(data.get(SELECT_SO))) {
                        obj.put( "RowEditable", "readonly" );
                    } else {
                	    obj.put( "RowEditable", "show" );
                    }
                }
                
                objects.add(obj);
            }
            
            inputMap.remove( "objectList" );
            
            if (len > 0) {
                ( (HashMap<String, Object>) inputMap ).put( "objectList", objects );
    
                // The same map is packed twice, once as the program arguments and once as the
                // function arguments for JPO.invoke.
                args = JPO.packArgs( inputMap );
                funcArgs = JPO.packArgs( inputMap );
                String customProgram = (String) settings.get( CUSTOM_PROGRAM );
                String customFunction = (String) settings.get( CUSTOM_FUNCTION );
                // The fallback fills this with len empty strings, so the result still has one cell
                // per row.
                Vector output = new Vector(len);
                if ( customProgram != null && customProgram.length() > 0 && customFunction != null && customFunction.length() > 0 )
                {
                    // The function's vector is used as returned, so its length is whatever that
                    // function produces.
                    output = (Vector) JPO.invoke( context , customProgram , args , customFunction , funcArgs , Vector.class );
                }
                else 
                {
                    for ( int i = 0; i < len; i++) {
                    	output.add("");
                    }
                }
                vec.addAll( output );
            }
        }
        catch ( Exception e )
        {
            LogUtil.error( SampleRequestConstants.PACKAGE_NAME , e.toString() , e );
        }
        return vec;
    }
}
