/*
 * Builds one edit flag per table row, in row order: true when the row's type is the sample size or
 * point of measure type, false for every other type.
 */
package com.calnera.apps.app.sr.task;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.sr.SampleRequestConstants;

import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * EditAccessForVendorQA
 * 
 */
public class EditAccessForVendorQA implements Task < StringList >
{

    /** The programMap. */
    private ProgramMap programMap = null;

    /**
     * Constructor with parameter
     * 
     * @param programMap
     *            mapping program accesses for mediator node
     */
    public EditAccessForVendorQA( ProgramMap programMap )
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
    public StringList execute()
    {

        StringList returnStr = new StringList();

        List< Map < String , String > > objList = (List) this.programMap.getObjectList();

        int len = objList.size();

        for ( int i = 0; i < len; i++ )
        {
            String type = objList.get( i ).get( "type" );
            // A row with no "type" entry yields null, which both equals checks reject, so that row
            // gets false.
            if ( SampleRequestConstants.TYPE_SAMPLE_SIZE.equals( type ) || SampleRequestConstants.TYPE_POINT_OF_MEASURE.equals( type ) )
            {
                returnStr.add( true );
            }
            else
            {
                returnStr.add( false );
            }
        }
        return returnStr;
    }
}
