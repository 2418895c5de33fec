/*
 * Builds the choice lists for a field that picks a production office or agent. It turns an
 * optional symbolic policy and state into a real state name, then builds a where clause requiring
 * the last revision, that state when one was given, and a capability relationship leading to the
 * object named FINISH_GOODS_POA. It queries both types with that clause and returns ids under
 * field_choices and names under field_display_choices, each list headed by an empty entry.
 */
package com.calnera.apps.app.sr.task;

import com.calnera.apps.app.common.util.UtilConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.TempQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * GetAttributeRangeForPOA
 * 
 */
public class GetAttributeRangeForPOA implements Task < HashMap >
{

    /** The programMap. */
    @SuppressWarnings( "unused" )
    private ProgramMap programMap = null;

    /**
     * Symbolic policy name; the state filter applies only when both it and symState are non-empty.
     */
    private String symPolicy;

    private String symState = null;

    private static final String LAST = "last";

    private final static String FINISH_GOODS_POA = "Finish Goods Production Office/Agent";

    /**
     * Constructor with parameter
     * 
     * @param programMap
     *            - mapping program accesses for mediator node
     * @param symPolicy
     *            - policy name defined in the mapping program
     * @param symState
     *            - state name defined in the mapping program
     */
    public GetAttributeRangeForPOA( ProgramMap programMap , String symPolicy , String symState ) 
    {
        super();
        this.programMap = programMap;
        this.symPolicy = symPolicy;
        this.symState = symState;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.common.util.mediator.Task#execute()
     */
    @SuppressWarnings( { "unchecked" } )
    @Override
    public HashMap execute()
    {
        String currentState = null;
        boolean isState = false;
        // If either symbolic name is missing or empty, no state filter is added and currentState
        // becomes an empty string.
        if ( symState != null && symState.length() > 0 && symPolicy != null && symPolicy.length() > 0 )
        {
            isState = true;
        }

        Context context = RunningState.getContext();

        try
        {
            if ( isState )
            {
                // Translates the symbolic policy and state into the actual state name through the
                // framework lookup.
                currentState = FrameworkUtil.lookupStateName( context , symPolicy , symState );
            }
            else
            {
                currentState = "";
            }
        }

        catch ( FrameworkException e )
        {
            e.printStackTrace();
        }

        String strRevisionSelectable = new ExpressionBuilder().revision().toString();
        // Keeps only the latest revision of each object by comparing the revision selectable with
        // "last".
        FilterCondition revisionCondition = new FilterCondition( strRevisionSelectable , ConditionOperator.EQUAL , LAST );
        String strStateSelectable = new ExpressionBuilder().current().toString();
        // Built in every case but added to the clause only when isState is true.
        FilterCondition stateCondition = new FilterCondition( strStateSelectable , ConditionOperator.EQUAL , currentState );
        String fromToNameExpr = new ExpressionBuilder().from( SupplierConstants.REL_CAPABILITY ).to().name().toString();
        FilterCondition fromToCon = new FilterCondition( fromToNameExpr , ConditionOperator.EQUAL , FINISH_GOODS_POA );
        FilterCondition linkedCon = new FilterCondition();
        // The first condition is added with NONE and the later ones with AND, giving revision AND
        // (state AND, when present) capability target.
        linkedCon.addCondition( LogicalOperator.NONE , revisionCondition );

        if ( isState )
        {
            linkedCon.addCondition( LogicalOperator.AND , stateCondition );
        }
        linkedCon.addCondition( LogicalOperator.AND , fromToCon );

        String whereStr = linkedCon.toString();
        // A comma-separated type pattern lets one query cover both production offices and agents.
        String types = MPOConstants.TYPE_PRODUCTION_OFFICE + "," + MPOConstants.TYPE_AGENT;

        StringList fieldRanges = null;
        StringList fieldDisplayRanges = null;

        try
        {
            Map < String , String > value = null;
            String idString = "";

            @SuppressWarnings( "rawtypes" )
            List records = new TempQuery().findObjects( types , "*" , "*" , whereStr , new String[] { "name" , "id" } );
            // Sized for the blank entry plus one per record; for example 3 records give lists of
            // 4, with index 0 empty.
            fieldDisplayRanges = new StringList( records.size() + 1 );
            fieldRanges = new StringList( records.size() + 1 );
            // The blank first entry offers an empty choice and keeps ids and names at matching
            // indexes in the two lists.
            fieldDisplayRanges.add( "" );
            fieldRanges.add( "" );
            for ( int i = 0; i < records.size(); i++ )
            {
                value = (Map < String , String >) records.get( i );
                idString = value.get( "id" );

                fieldDisplayRanges.add( value.get( "name" ) );
                fieldRanges.add( idString );
            }
        }
        catch ( Exception e )
        {
            // If the query fails before the lists are created they stay null, and the map is still
            // returned with those values.
            LogUtil.error( UtilConstants.PACKAGE_NAME , e.toString() , e );

        }
        // Ids go under field_choices and names under field_display_choices, index for index.
        HashMap returnMap = new HashMap();
        returnMap.put( "field_choices" , fieldRanges );
        returnMap.put( "field_display_choices" , fieldDisplayRanges );
        return returnMap;
    }

}
