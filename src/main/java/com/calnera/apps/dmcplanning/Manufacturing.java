package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;

import matrix.db.Context;
import matrix.util.StringList;

/** Interface has method prototypes for ManufacturingPlanMaster */
public interface Manufacturing{

	/**
	 * This will get the Connected ManufacturingPlans
	 */
	public MapList getManufacturingPlans(Context             			  context,
					  StringList         			  objectSelects,
					  StringList                     relationshipSelects,
					  int                            expansionLevel,
					  int                             objectLimit)
	throws Exception;

	/**
	 * This will get the Manufacturing Plan's BreakDown Relationships
	 */
	public MapList getManufacturingPlanBreakdowns ( Context                  context,
					 StringList               objectSelects,
					 StringList               relationshipSelects,
					 int                      expansionLevel,
					 int                      objectLimit)
	throws Exception;

	/**
	 * This will get where the Manufacturing Plan is used
	 */
	public MapList getManufacturingPlanWhereUsed (	Context 		 	context,
							StringList 		  	objectSelects,
							StringList 		 	relationshipSelects,
							int				  	expansionLevel,
							int					objectLimit)
	throws Exception;
	
	/**
	 * This will get the Archived Manufacturing Plans
	 */
	public MapList getArchivedManufacturingPlan ( Context              		  context,
													 StringList         		  objectSelects,
													 StringList                  relationshipSelects,
													 int                         expansionLevel,
													 int                          objectLimit)
	throws Exception;
	
	/**
	 * This will create a Manufacturing Plan
	 */
	public String createManufacturingPlan (Context 	     context
	         ,String               manufacturingPlanTypeName
	         ,String               manufacturingPlanName
	         ,String                manufacturingPlanPolicy
	         ,String               manufacturingPlanRevision
	         ,String               manufacturingPlanDescription
	         ,String              vaultName
	         ,String             userName
	         ,HashMap            		  attrMap
	         ,String             mainProductId)
	     throws Exception;
}
