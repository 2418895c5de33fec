/*
 * Represents an assignee object, with constructors that pass an id string, BusinessObject, or
 * DecoratedOid's OID to ProductLineCommon.
 */
package com.calnera.apps.productline;

import com.calnera.apps.domain.util.DecoratedOid;

import matrix.db.BusinessObject;

public class Assignee extends ProductLineCommon
{
	public Assignee() throws Exception
	{
	}
    
	public Assignee(String id) throws Exception
	{
		super(id);
	}

	public Assignee(BusinessObject boAssignee) throws Exception
	{
		super(boAssignee);
	}
    
    /**
     * Delegates through the unwrapped OID, so a null argument throws NullPointerException.
     */
    public Assignee(DecoratedOid doAssignee) throws Exception{
        super(doAssignee.getOID());
    }
}
