package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

//########################################################################
//# This package provides the business object with all required methods
//# as defined in ManufacturingMaster by associating it with
//# Manufacturing.
//########################################################################

/** This package provides the business object with all required methods
 as defined in ManufacturingPlanMaster by associating it with
						Manufacturing.  */

public class ComponentFeature extends DomainObject implements Manufacturing
{
	//== Instance Variables ================================================
	private ComponentFeature				componentFeature 		 = null;
	private Manufacturing				manufacturing 	   = null;

	/**  Constructs a newly allocated object that isn't represents
	 a BusinessObject in the ENOVIA database.
	 @throws Exception
	 */
	public ComponentFeature()
	throws Exception
	{
		super();
	}

	/** Constructs a newly allocated <code>ComponentFeature</code>
	 object that represents a business object
	 in the ENOVIA database.
	 @param id a <code>String</code> containing the object id of the
	 ENOVIA database object.
	 @throws Exception if operation fails
	 */
	public ComponentFeature(String id)
	throws Exception
	{
		super(id);
	}

	//   ==========================================
	/**  Constructs a newly allocated object that represents a
	 type business object in the ENOVIA database
	 and sets the property to None.
	 @param()The business object that represents a type in the database.
	 @throws Exception if operation fails
	 */
	public ComponentFeature(BusinessObject bo)
	throws Exception
	{   super(bo);
	}

	/**
	 * Method to pass DecoratedOid and will get the equivalent object of type
	 * DomainObject
	 *
	 * @param oid decorated oid of an object.
	 * @exception Exception
	 *                if the operation fails
	 */
	public ComponentFeature(DecoratedOid oid) throws Exception {
		// oid.getOID() is evaluated before the superclass constructor runs, so a null oid throws
		// NullPointerException.
		super(oid.getOID());
	}
	/**
	 * Method not supported
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @return never returns normally
	 * @throws FrameworkException always
	 */
	@Override
	public MapList getManufacturingPlanBreakdowns ( Context                  context,
                                                 StringList               objectSelects,
                                                 StringList               relationshipSelects,
                                                 int                      expansionLevel,
                                                 int                       objectLimit)
    throws Exception
    {
		
		// Always throws; a breakdown is only produced from a Manufacturing Plan, so callers must
		// expand from one instead of from a ComponentFeature.
		throw new FrameworkException("Manufacturing Plan Breakdown can be done only in the context of Manufacturing Plan");
		
    }



	/**
	 * Method not supported
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @return never returns normally
	 * @throws FrameworkException always
	 */
	@Override
	public MapList getManufacturingPlanWhereUsed (	Context 		 	context,
												 	StringList 		  	objectSelects,
												 	StringList 		 	relationshipSelects,
												 	int				  	expansionLevel,
												 	int					objectLimit)
	throws Exception
	{
		// Always throws for the same reason; where-used is only answered from a Manufacturing
		// Plan.
		throw new FrameworkException("Manufacturing Plan Where Used can be done only in the context of Manufacturing Plan");
	}
	
	/**
	 * Gets the Manufacturing Plans of this object through ManufacturingPlan
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @return MapList containing the Manufacturing Plans linked to this object.
	 * @throws Exception
	 */
	@Override
	public MapList getManufacturingPlans(Context             			  context,
                                           StringList         			  objectSelects,
                                           StringList                     relationshipSelects,
                                           int                            expansionLevel,
                                           int                             objectLimit)
                         throws Exception
      {
		// Delegates by wrapping this object's id in a new ManufacturingPlan; all arguments pass
		// through unchanged.
		return new ManufacturingPlan(this.getId()).getManufacturingPlans(context , objectSelects , relationshipSelects , expansionLevel ,objectLimit);
      }


	/**
	 * Gets the archived Manufacturing Plans of this object through ManufacturingPlan
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @return MapList containing the archived Manufacturing Plans linked to this object.
	 * @throws Exception
	 */
	@Override
	public MapList getArchivedManufacturingPlan ( Context              		  context,
                                                 StringList         		  objectSelects,
                                                 StringList                  relationshipSelects,
                                                 int                         expansionLevel,
                                                 int                          objectLimit)
    throws Exception
    {
		// Same delegation as getManufacturingPlans.
		return new ManufacturingPlan(this.getId()).getArchivedManufacturingPlan(context , objectSelects , relationshipSelects , expansionLevel ,objectLimit);
    }


	/**
	 * Method not supported
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @return always null
	 * @throws Exception
	 */
	@Override
	public String createManufacturingPlan (Context 	    context
         ,String               manufacturingPlanTypeName
         ,String               manufacturingPlanName
         ,String                manufacturingPlanPolicy
         ,String               manufacturingPlanRevision
         ,String               manufacturingPlanDescription
         ,String              vaultName
         ,String             userName
         ,HashMap            		  attrMap
         ,String             mainProductId)
     throws Exception
     {
		// Always returns null and creates nothing; every argument is ignored, so callers must
		// treat null as meaning no plan was created.
		return null;
     }
}
