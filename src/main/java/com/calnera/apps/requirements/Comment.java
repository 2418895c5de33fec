/*
 * Wraps a comment object with the same hierarchical change support as a chapter.
 * getHierarchicalParent lists the objects connected one level up through the specification
 * structure relationship, each as a map of id, name, type, owner, revision and
 * current.revisionable. getOrderForOperation ranks operation names for the caller.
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

public class Comment extends ProductLineCommon implements HierarchicalChangeSupport
{

	 	public Comment() throws Exception
		{
			super();
		}

		public Comment(String id) throws Exception
		{
			super(id);
		}

		public Comment(BusinessObject object) throws Exception
		{
			super(object);
		}

		public Comment(DecoratedOid doid) throws Exception
		{
			super(doid.getOID());
		}
	/**
	 * Exceptions of any kind are converted to MatrixException; the empty list created first is
	 * only returned when the lookup succeeds.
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
			// The string is passed unchanged as a select, and the result maps use it as their key.
			attribSelect.append("current.revisionable");

			busselects.addElement(attribSelect.toString());
			// Per the labels, only the "to" direction is followed and the relationship selects are
			// null, so the maps hold object data only.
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
	 * Revise maps to 0, Release to 1, everything else (null too) to 2.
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
