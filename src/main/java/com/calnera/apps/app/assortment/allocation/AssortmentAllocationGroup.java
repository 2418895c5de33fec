/*
 * Represents an assortment allocation group object and creates a new one under a fixed type and
 * policy, turning checked failures into the unchecked FrameworkException.
 */
package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.HashMap;

public class AssortmentAllocationGroup extends AbstractAssortmentAllocationGroup implements Serializable
{
	private static final long serialVersionUID = 20081204L;

	public AssortmentAllocationGroup()
	{
	}

	public AssortmentAllocationGroup(String iObjectId)
	{
		super(iObjectId);
	}

	public AssortmentAllocationGroup(SurrogateObject srgObj)
	{
		super(srgObj.getObjectId());
	}

	/**
	 * Create the Allocation Group Object.
	 */
	public void createAllocationGroup() {
        try {
            // Type and policy are given by symbolic names; the remaining string arguments are
            // empty and the attribute map is empty.
            this.create("type_AssortmentAllocationGroup",
                        "policy_AssortmentAllocationGroup", "", "", "",
                        "", new HashMap());
        }catch(RuntimeException frameworkException) {
            throw frameworkException;
        }catch(Exception exp) {
            throw new FrameworkException(exp);
        }
	}
}
