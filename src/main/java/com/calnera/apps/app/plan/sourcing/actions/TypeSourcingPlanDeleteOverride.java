/*
 * Runs when a sourcing plan is deleted and removes the objects that hang off it. It collects
 * nodes, attribute values, attributes and seasons reachable up to three levels over the node,
 * attribute value set, attribute and period relationships, removes duplicate ids, and deletes them
 * in one call. It then looks up the revision one below the plan's revision, with the same type,
 * name and vault, and deletes the first match.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TypeSourcingPlanDeleteOverride extends AbstractSuperUserBusinessProcessAction {

	public Response doAction ( ) {
		//
		// Delete the Nodes and Period.
		//
		SourcingPlan plan = new SourcingPlan ( this.object.getObjectId ( ) );
		
		List<String> selectables = new ArrayList<String> ( );
		
		selectables.add ( "id" );
		selectables.add ( "type" );
		selectables.add ( "name" );
		//
		// Compose the relationships.
		//
		StringBuilder sb = new StringBuilder ( );
		
		sb.append ( PlanConsts.REL_SRC_PLAN_NODE );
		sb.append ( "," );
		sb.append ( PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET );
		sb.append ( "," );
		sb.append ( PlanConsts.REL_SRC_PLAN_ATTRIBUTE );
		sb.append ( "," );
		sb.append ( PlanConsts.REL_SRC_PLAN_PERIOD );
		
		String relPattern = sb.toString ( );
		//
		// Compose the types.
		//
		sb = new StringBuilder ( );
		
		sb.append ( PlanConsts.TYPE_SOURCING_PLAN_NODE );
		sb.append ( "," );
		sb.append ( PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE );
		sb.append ( "," );
		sb.append ( PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE );
		sb.append ( "," );
		sb.append ( SPCTConsts.TYPE_SOURCING_PLAN_SEASON );
		
		String typePattern = sb.toString ( );
		
		// The lookup walks up to three levels deep, so one object can be reached by several paths;
		// the ids are therefore deduplicated below before deletion.
		List<Map<String, Object>> objList = (List) plan.getRelatedObjects ( relPattern, typePattern, true, true, 3, selectables,
		                                               null, "", "", "", "", null );
		if ( objList.size ( ) > 0 ) {
			String					id;
			List<String>				ids = new ArrayList<String> ( );
						
			for ( Map<String, Object> objMap : objList ) {
				id = (String) objMap.get ( "id" );
				
				if ( ids.indexOf ( id ) < 0 ) {
					ids.add ( id );
				}
			}
										
			SurrogateObject.deleteObjects ( ids.toArray ( new String[ids.size ( )] ) );
		}
		
		//
		// Delete the previous revision.
		//
		FindObject findObject = new FindObject();
		
		findObject.setType ( plan.getTypeName ( ) );
		findObject.setName ( plan.getName ( ) );
		findObject.setVault ( plan.getVault ( ) );
		// The revision must parse as an integer. For example "3" becomes "2"; a non-numeric
		// revision throws NumberFormatException, and revision "0" searches for "-1".
		findObject.setRevision ( String.valueOf ( Integer.valueOf ( plan.getRevision ( ) ).intValue ( ) - 1 ) );
		findObject.setWhereCondition ( "" );
		findObject.setSelectableItems ( new String[] { "id" } );
		
		List<Map<String, ?>>	objectList = findObject.getSelectableResults ( );
		
		if ( objectList != null && objectList.size ( ) > 0 ) {
			// Only the first result is deleted, even if the search returns several objects.
			Map<String, ?> data = objectList.get ( 0 );
			String id = (String) data.get ( "id" );
			SurrogateObject.deleteObjects ( new String[] { id } );
		}
		
		return Response.SUCCESS;
	}
}
