/*
 * Wraps specification objects and supplies their hierarchical change support.
 * getHierarchicalParent and getOrderForOperation work exactly like those in Requirement.
 */
package com.calnera.apps.requirements;

import com.lanvebex.requirements.ReqSchemaUtil;
import com.calnera.apps.common.HierarchicalChangeSupport;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.productline.ProductLineCommon;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class RequirementSpecification extends ProductLineCommon implements HierarchicalChangeSupport
{

	public RequirementSpecification() throws Exception
	{
		super();
	}

	public RequirementSpecification(String id) throws Exception
	{
		super(id);
	}

	public RequirementSpecification(BusinessObject bo) throws Exception
	{
		super(bo);
	}

	/**
	 * Unwraps the decorated id with getOID and builds from that plain id string.
	 */
	public RequirementSpecification(DecoratedOid oid) throws Exception
	{
		super(oid.getOID());
	}

    /**
     * This method gives Parent for HierarchicalChangeSupport Interface
     */
    public MapList getHierarchicalParent(Context context) throws MatrixException
    {
        MapList parentList = new MapList();
      try
      {
          // Parents are found over the specification structure relationship, the same relationship
          // Requirement uses.
          String Specification_Structure = ReqSchemaUtil.getSpecStructureRelationship(context);
          StringList slObjectSelect = new StringList();
          slObjectSelect.addElement(SELECT_ID);
          slObjectSelect.addElement(SELECT_NAME);
          slObjectSelect.addElement(SELECT_TYPE);
          slObjectSelect.addElement(SELECT_OWNER);
          slObjectSelect.addElement(SELECT_REVISION);
          StringBuffer sbSelectable = new StringBuffer();
          sbSelectable.append("current.revisionable");
          slObjectSelect.addElement(sbSelectable.toString());
          // The call uses type pattern "*", to direction only and one level, so only direct
          // parents are returned with id, name, type, owner, revision and the current state's
          // revisionable flag.
          return getRelatedObjects(
                  context,
                  Specification_Structure,
                  "*",
                  slObjectSelect,
                  null,
                  true,
                  false,
                  (short)1,
                  null,
                  null,
                  0);
      }
      catch(Exception e)
      {
          // Any lookup failure is rethrown as MatrixException, the exception the interface method
          // declares.
          throw new MatrixException(e);
      }
    }
    /**
     * This method gives the order for HierarchicalChangeSupport Interface
     */
    public int getOrderForOperation(String operationName) throws MatrixException
    {
        // Revise ranks 0 and Release 1; any other name, including null, gets 2, with equals called
        // on the literal so null never throws.
        if("Revise".equals(operationName))
            return 0;
        else if("Release".equals(operationName))
            return 1;
        else
            return 2;
    }

}
