/*
 * Moves objects to another policy by opening each object, setting its policy and closing it.
 * Archiving sets the archived policy from ManufacturingPlanConstants, while the three-argument
 * reactivation sets whatever policy the caller passes. The list forms loop over the single-id
 * forms in list order. Each call builds its own DomainObject from the id rather than acting on
 * this instance.
 */
package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class ArchiveUtil extends DomainObject implements Archive {

	public ArchiveUtil() throws Exception {
		super();
	}

	public ArchiveUtil(String _id) throws Exception {
		super(_id);
	}

	public ArchiveUtil(BusinessObject bo) throws FrameworkException {
		super(bo);
	}

	public ArchiveUtil(DecoratedOid oid) throws Exception {
		super(oid.getOID());
	}

	/**
	 * Opens the object, switches it to the archived policy, then closes it. Any failure is
	 * rethrown as a FrameworkException whose message is the caught exception's toString text.
	 */
	@Override
	public boolean archive(Context context, String objectId) throws Exception {
		try {
			DomainObject objManufacturingPlanObject = new DomainObject(objectId);
			objManufacturingPlanObject.open(context);
			objManufacturingPlanObject.setPolicy(context,ManufacturingPlanConstants.POLICY_ARCHIVED);
			objManufacturingPlanObject.close(context);
			return true;
		} catch (Exception e) {
			throw new FrameworkException(e.toString() + "");
		}
	}


	/**
	 * Method to archive the passed objects by moving them to the Archived policy
	 * 
	 * @param context
	 * @param selectedRowsList ids of the objects to archive
	 * @return boolean
	 * @throws Exception
	 */
    @Override
    public boolean archive(Context context, StringList selectedRowsList)
                    throws Exception {
    try{
           // Ids are archived in list order, and the first failure ends the loop. For example,
           // with three ids where the second fails, the first stays archived and the third is
           // never touched. An empty list returns true without doing any work.
           for(int objectCount=0; objectCount < selectedRowsList.size(); objectCount++){
        	   archive(context,(String)selectedRowsList.get(objectCount));
           }
           return true;
    } catch (Exception e) {
           throw new FrameworkException(
                           "Archiveutyil.archive ====" + e);

    }
    }	
	@Override
	public boolean reActivate(Context context, String objectId) throws Exception
	{	
		return false;
	}
	
	/**
	 * Method to reactivate the passed objects by setting the given policy
	 * 
	 * @param context
	 * @param StringList
	 * @return boolean
	 * @throws Exception
	 */
	
	public boolean reActivate(Context context,StringList objectList,String podPolicy)
            throws Exception {
		// This loop catches nothing, so the single-object FrameworkException reaches the caller
		// unchanged. Any ids earlier in the list will already have changed policy by then.
		for(int objectCount=0; objectCount < objectList.size(); objectCount++){
			reActivate(context,(String)objectList.get(objectCount),podPolicy);
		}
		return true;
	}
	
	@Override
	public boolean reActivate(Context context, StringList selectedRowsList) throws Exception
	{
		return false;
		
	}

	public boolean reActivate(Context context, String objectId , String Policy) throws Exception {
		try {
			DomainObject objManufacturingPlanObject = new DomainObject(objectId);
			objManufacturingPlanObject.open(context);
			objManufacturingPlanObject.setPolicy(context,Policy);
			objManufacturingPlanObject.close(context);
			return true;
		} catch (Exception e) {
			throw new FrameworkException(e.toString() + "");
		}
	}
}
