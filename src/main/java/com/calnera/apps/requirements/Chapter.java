/*
 * Wraps a chapter object on top of the product line base class and answers two questions used in
 * hierarchical change handling. getHierarchicalParent reads the objects that sit on the "to" side
 * of the specification structure relationship, one level deep, and returns one map of selected
 * values per object. getOrderForOperation turns an operation name into a small fixed rank.
 */
package com.calnera.apps.requirements;

import com.lanvebex.requirements.ReqSchemaUtil;
import com.calnera.apps.common.HierarchicalChangeSupport;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.productline.ProductLineCommon;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Chapter extends ProductLineCommon implements HierarchicalChangeSupport
{

	 	public Chapter() throws Exception
		{
			super();
		}

		public Chapter(String id) throws Exception
		{
			super(id);
		}

		public Chapter(BusinessObject object) throws Exception
		{
			super(object);
		}

		public Chapter(DecoratedOid doid) throws Exception
		{
			super(doid.getOID());
		}
	/**
	 * Any failure, including the relationship name lookup, is rethrown wrapped in MatrixException,
	 * so callers see only that checked type and never a partial list.
	 */
	public MapList getHierarchicalParent(Context context) throws MatrixException{
		MapList parentList = new MapList();
		try{
			String stRelName =  ReqSchemaUtil.getSpecStructureRelationship(context);
			StringList busselects = new StringList();
			busselects.addElement(DomainConstants.SELECT_ID);
			busselects.addElement(DomainConstants.SELECT_NAME);
			busselects.addElement(DomainConstants.SELECT_TYPE);
			busselects.addElement(DomainConstants.SELECT_OWNER);
			busselects.addElement(DomainConstants.SELECT_REVISION);
			StringBuffer attribSelect = new StringBuffer();
			// Added as a raw select key, so each result map also carries this value under the
			// literal key current.revisionable.
			attribSelect.append("current.revisionable");

			busselects.addElement(attribSelect.toString());
			// By the argument labels, the recursion level of 1 limits the result to directly
			// connected objects.
			parentList =  getRelatedObjects(
					context,
					stRelName,       // relationship pattern
					"*",                  // object pattern
					busselects,                    // object selects
					null,                    // relationship selects
					true,                   // to direction
					false,                   // from direction
					(short) 1,           // recursion level
					null,                   // object where clause
					null, 0);

		}catch(Exception e){
			throw new MatrixException(e);
		}
		return parentList;
	}
	/**
	 * Revise gives 0 and Release gives 1; any other name, including null, gives 2, and matching is
	 * exact and case-sensitive.
	 */
	public int getOrderForOperation(String operation) throws MatrixException{
		if("Revise".equals(operation)){
			return 0;
		}else if ("Release".equals(operation)){
			return 1;
		}
		return 2;
	}
}
