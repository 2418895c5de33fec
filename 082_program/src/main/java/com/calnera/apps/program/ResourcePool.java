package com.calnera.apps.program;

import com.calnera.apps.common.Organization;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Wraps a Resource Pool object by id. Manager calls go through an Organization on the same id, and
 * people assignment goes through the emxResourcePool JPO.
 */
public class ResourcePool extends DomainObject {

	/**
	 * The constructor method.
	 * 
	 * @throws Exception
	 *             if the operation fails.
	 */
	public ResourcePool(String resoucePoolId) throws Exception {
		super(resoucePoolId);
	}

	/**
	 * Method performs Assign User Resource Manager under resource pool.
	 * 
	 * @param context
	 *            an instance denoting values like user details, FTE display
	 *            interval.
	 * @param peoplesToAssign
	 *            Contains the peoples which should be associated with Resource
	 *            Pool as Resource Manager.
	 * @return void
	 */
	public void assignResourceManagers(Context context, StringList peoplesToAssign) throws Exception {
		// A null context is rejected here, before the Organization call.
		if (context == null) {
			throw new MatrixException("Null context");

		}
		// A new Organization is built on this pool's id on each call, and the list is passed on as
		// given.
		Organization obj = new Organization(getId());
		obj.assignResourceManagers(context, peoplesToAssign);
	}

	/**
	 * Method performs get Resource Manager details.
	 * 
	 * @param context
	 *            an instance denoting values like user details, FTE display
	 *            interval.
	 * @param selectList
	 *            Contains the values, of object.
	 * @return MapList details of Resource Manager.
	 */
	public MapList getResourceManagers(Context context, StringList selectList) throws Exception {
		if (context == null) {
			throw new MatrixException("Null context");

		}
		Organization obj = new Organization(getId());
		return obj.getResourceManagers(context, selectList);
	}
	
	/**
	 * Assign peoples to ProjectSpace
	 * @param context
	 * @param projectIds
	 * @param peoplesToAssign
	 */
	public void assignPeoplesToProjectSpace(Context context, StringList projectIds, StringList peoplesToAssign) throws Exception {
		// The argument checks sit inside the try, so their MatrixException comes back wrapped in a
		// second MatrixException. Only null is rejected; empty lists pass through.
		try {
		if (context == null) {
			throw new MatrixException("Illegal Argument Exception context");
		}
		if (projectIds == null) {
			throw new MatrixException("Illegal Argument Exception ProjectId");
		}
		if (peoplesToAssign == null) {
			throw new MatrixException("Illegal Argument Exception PeoplesToAssign");
		}
		String[] methodArgs = new String[1];
		HashMap programMap = new HashMap();

		// Key spellings, including PeoplesToassign, must stay exactly as the JPO reads them.
		programMap.put("ProjectIds", projectIds);
		programMap.put("PeoplesToassign", peoplesToAssign);
		methodArgs = JPO.packArgs(programMap);

		// This pool's id is the JPO constructor argument, so the JPO works on this pool. No result
		// is returned.
		JPO.invoke(context, "emxResourcePool", new String[] { getId() }, "assignPeoplesToProjectSpace", methodArgs, void.class);
		
		} catch (Exception e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
	}

	/**
	 * This method will assign Peoples to resource Request
	 * @param Context
	 * @param StringList peoplesToAssign
	 * @param String resourceRequestId
	 * @throws MatrixException
	 */
	public void assignPeoplesToResourceRequest(Context context, StringList peoplesToAssign, String resourceRequestId) throws MatrixException{
		try {
			if (context == null) {
				throw new MatrixException("IllegalArgumentException: context");
			}
			if (resourceRequestId == null) {
				throw new MatrixException("Illegal Argument Exception ResourceRequestId");
			}
			if (peoplesToAssign == null) {
				throw new MatrixException("Illegal Argument Exception PeoplesToAssign");
			}

			HashMap programMap = new HashMap();
			// This key is spelled PeoplesToAssign, unlike the key in assignPeoplesToProjectSpace.
			// Each must stay as its own JPO method expects.
			programMap.put("PeoplesToAssign", peoplesToAssign);
			programMap.put("ResourceRequestId", resourceRequestId);
			String[] methodArgs = JPO.packArgs(programMap);

			JPO.invoke(context, "emxResourcePool", new String[] {getId()}, "assignPeoplesToResourceRequest", methodArgs, void.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
	}
}
