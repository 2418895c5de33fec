/*
 * Extends the common part object with library operations that run through the emxClassification
 * JPO or through direct database calls. deleteObjects hands this object's id to that JPO.
 * removeObjects disconnects listed items from a parent, but only items with nothing below them.
 * getObjectTNR formats type, name and revision for display. The database methods use the caller's
 * Context and pass any exception up.
 */
package com.calnera.apps.library;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

public class Part extends com.calnera.apps.common.Part
{

   /**
    * Name of the JPO that both getJpoClassName and deleteObjects pass to the framework.
    */
   public static final String PART_JPO = "emxClassification";

   public Part() throws Exception
   {
   }

   // Constructor From TEUnit
   public Part(DecoratedOid oid)
      throws Exception
   {
      super(oid.getOID());
   }

   // Constructor From OID
   public Part(String id) throws Exception
   {
      super(id);
   }
   /**
    * Constructor From BusinessObject
    */

   public Part(BusinessObject obj) throws Exception
   {
      super(obj);
   }

   public String getJpoClassName()
   {
      return PART_JPO;
   }
   public String deleteObjects(Context context) throws Exception{
	   String objectId = this.getObjectId();
	   String strReturn="";
	   HashMap paramMap = new HashMap();
       try{        
          
          // The JPO reads its target from the "id" key, so this object's id is its only input; the
          // string it returns comes back unchanged.
          paramMap.put("id",objectId);
          String[] jpoargs = JPO.packArgs(paramMap);
          strReturn =  (String)JPO.invoke(context, PART_JPO, new String[]{""}, "deleteLCObjects", jpoargs, String.class);
       }catch(Exception e){
    	   throw e;
       }
       return strReturn;
     }

	/**
	 * Returns the ids that stayed connected, each followed by " ,"; for example, keeping A and B
	 * gives "A ,B ,". An empty array, or removing every item, gives "".
	 */
	public String removeObjects(Context context, String[] itemids,
			String relType, String parentId) throws Exception {
		String itemsText = "";

		DomainObject partFamily = new DomainObject(parentId);
		RelationshipType relationshipType = new RelationshipType(relType);
		String relationships = LibraryCentralConstants.RELATIONSHIP_SUBCLASS
				+ ","
				+ LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM;
		boolean disconnected = false;
		int itemsSize = itemids.length;
		StringList selects = new StringList();
		selects.add(DomainConstants.SELECT_ID);
		for (int i = 0; i < itemsSize; i++) {
			disconnected = false;
			DomainObject item = new DomainObject(itemids[i]);
			// Looks one level out from this item, in the from direction only, along the subclass
			// and classified item relationships, and fetches only ids; any hit means the item is
			// still in use.
			MapList result = item.getRelatedObjects(context, relationships, // relationship
																				// pattern
					"*", // object pattern
					selects, // object selects
					null, // relationship selects
					false, // to direction
					true, // from direction
					(short) 1, // recursion level
					null, // object where clause
					null );
			// Only items without subclasses or classified items are disconnected
			if (result.size() == 0) {
				// Disconnects the parent object from the item through the relationship type the
				// caller named.
				partFamily.disconnect(context, relationshipType, true, item);
				disconnected = true;
			} else
				itemsText += itemids[i] + " ,";
		}
		return itemsText;
	}
    
	

	/**
	 * Returns "type  name/revision" with two spaces after the type; for example, Part, P-100 and A
	 * give "Part  P-100/A". All three values come from one getInfo call.
	 */
	public String getObjectTNR(Context context) throws Exception
	{
		StringBuffer objectBuffer = new StringBuffer();
		StringList objectSelects = new StringList();
		objectSelects.add(Part.SELECT_TYPE);
		objectSelects.add(Part.SELECT_NAME);
		objectSelects.add(Part.SELECT_REVISION);

		try 
		{
			Map objectDetails =  this.getInfo(context,objectSelects);
			String name   =  (String) objectDetails.get(Part.SELECT_NAME);
			String type   = (String) objectDetails.get(Part.SELECT_TYPE);
			String revision = (String) objectDetails.get(Part.SELECT_REVISION);
			objectBuffer.append(type);
			objectBuffer.append("  "+name);
			objectBuffer.append("/"+revision);

		}catch (Exception e) 
		{
			throw e;
		}
		return objectBuffer.toString();
	}

	
	
}
